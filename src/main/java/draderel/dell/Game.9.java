package draderel.dell;

import javax.microedition.lcdui.Graphics;

public class Game extends Entity {

    // Static data
    private static int currentFrame = 0;
    private static boolean enterNameToHighScore = false;
    public static int difficulty = 0;
    /**
     * -1 until the first hit, then the time of the latest hit in milliseconds.
     */
    public static long lastAttackTime = -1;
    public static boolean gameover = false;
    public static boolean minigame = false;
    public static boolean levelCompleted = false;
    public static boolean masterTryAgain = false;
    private static boolean showSequence = false;
    private static int simonSaysTries = 5;
    private static int minigameTime = 0;
    private static long minigameMilli = 0;
    private static int currentMiniGame = 0;
    private static int currentPickup = 0;
    private static int molesLeft;
    private static int currentWave;
    private static int currentSubWave;
    private static boolean activateCorkPickup;
    private static boolean mayDropCork;
    public static int currentGameMode;
    public static final int[][] SIMON_SEQUENCE;
    public static final int[][] SIMON_SEQUENCE_NOTES;
    public static final int[] SIMON_SEQUENCE_HOLES;
    public static int currentSequence;
    public static int currentPlayerSequenceCount;
    /**
     * Set to -1 once the cork has dropped.
     */
    private static int corkMalletHitIndex;
    static SpriteResource[] sprites;
    private static boolean scoreboardAnimationDone;
    private static int scoreboardAnimationCounter;
    private static int scoreboardState;
    private static int[] pickedMasterMoles;

    /**
     * One row per hole. [0] and [1] are the hole position. [2] is the animation state and [3] its
     * tick counter. [4] is the type: 0 and 1 are moles, 2 to 5 start a mini game, 3 is the cork
     * pickup, 6 the cork. [5] is the duration. [6] == 1 lets a hit land. [7], [8] and [9] are
     * stun, animation kind and twinkle.
     */
    private static int[][] moles;
    private static int malletHitIndex;
    private static int malletCurrentFrame;
    /**
     * 0 is idle and not painted, 1 is swinging, 2 is returning after a hit or miss. The value also
     * selects the row of the mallet sprite's frame sequences.
     */
    private static int malletState;
    private static int malletCount;

    public int hitCount = 0;

    private static int currentMallet;
    private int malletXpos = 0;
    private int malletYpos = 0;
    /**
     * Per mallet: [0] the frame divisor for the return animation, [1] the x offset, [2] the y
     * offset.
     */
    private int[][] malletData;

    /* ---------------------------------------------------------------*/
    private static void resetMole(final int index, final boolean forceActive, final boolean resetCork, final boolean showSequenceRunning) {
        // Runs only when the caller's flag equals showSequence. updateMallet passes false, so its
        // calls do nothing while a sequence is being shown.
        if (showSequence == showSequenceRunning) {

            // Java's % keeps the sign of nextInt(), so the roll is -99..99 before the wave bonus
            // of 4 per wave, capped at 100 from wave 26. Wave 10 gives -59..139, and the pickup
            // branch below needs more than 85.
            int ran = Screen.random.nextInt() % 100 + (currentWave > 25 ? 100 : currentWave * 4);

            // A completed level forces the roll to 0, so the pickup branch is never taken.
            if (levelCompleted) {
                ran = 0;
            }
            // Mode 1 only. A hole already holding the cork (type 6) is skipped, and the one-shot
            // flag stays set for another hole.
            if (currentGameMode == 1 && activateCorkPickup && moles[index][4] != 6) {
                // Put the cork pickup into this hole
                moles[index][2] = 0;
                moles[index][3] = 0;
                moles[index][4] = 3;
                moles[index][5] = 0;
                moles[index][6] = 0;
                activateCorkPickup = false;
            } else if (currentGameMode == 1 && mayDropCork && moles[index][4] != 6) {
                // Drop the cork into this hole
                moles[index][2] = 1;
                moles[index][3] = 0;
                moles[index][4] = 6;
                moles[index][5] = 0;
                moles[index][6] = 0;
                moles[index][10] = 0;

                // Dropping the cork ends the cork pickup: currentPickup goes back to 0 and
                // corkMalletHitIndex to -1, which lifts the guard on that hole.
                currentPickup = 0;
                corkMalletHitIndex = -1;

                mayDropCork =
                        false;

            } else if (ran > 85 && molesLeft - 5 + currentSubWave >= 0 && moles[index][4] != 6 && currentGameMode != 3 && currentGameMode != 2) {
                // A hole whose cork pickup was struck stays untouched while that pickup's mini
                // game (currentPickup 3) is running. The same guard repeats in the later branches.
                if (index == corkMalletHitIndex && currentPickup == 3) {
                    return;
                }
                // 86..89 gives pickup type 2 and 90..99 gives type 4. A roll of 100 or more
                // matches none of these, and the hole's fields stay as they were.
                if (ran < 90) {
                    moles[index][2] = 0;
                    moles[index][3] = 0;
                    moles[index][4] = 2;
                    moles[index][5] = 0;
                    moles[index][6] = 0;
                } else if (ran < 96) {
                    moles[index][2] = 0;
                    moles[index][3] = 0;
                    moles[index][4] = 4;
                    moles[index][5] = 0;
                    moles[index][6] = 0;
                } else if (ran < 100) {
                    moles[index][2] = 0;
                    moles[index][3] = 0;
                    moles[index][4] = 4;
                    moles[index][5] = 0;
                    moles[index][6] = 0;
                }
            } else if (molesLeft - 5 + currentSubWave >= 0 && moles[index][4] != 6) {
                if (index == corkMalletHitIndex && currentPickup == 3) {
                    return;
                }
                moles[index][2] = 0;
                moles[index][3] = 0;
                if (currentGameMode == 3) {
                    moles[index][4] = Math.abs(Screen.random.nextInt() % 2);
                    System.out.println("Game.resetMole(): init mole for master mind!");
                } else {
                    // + binds before >, so the sum is compared: a roll of 0..19 plus 5 per
                    // difficulty level. Difficulty 0 gives type 1 for rolls 16..19 (4 in 20),
                    // difficulty 1 for 11..19 (9 in 20), and difficulty 3 for every roll but 0.
                    moles[index][4] = Math.abs(Screen.random.nextInt() % 20) + difficulty * 5 > 15 ? 1 : 0;
                }
                if (currentGameMode == 2 && showSequence) {
                    // The display time shrinks as waves rise but never drops below 3: wave 4 gives
                    // 6, and wave 7 and later give 3.
                    moles[index][5] = (10 - currentWave) > 3 ? (10 - currentWave) : 3;
                } else {
                    // Math.abs keeps the remainder at 0..9, so the duration is 8..17.
                    moles[index][5] = Math.abs(Screen.random.nextInt() % 10) + 8; // Duration
                }
                moles[index][6] = 0;
            } else if (moles[index][4] != 6) {
                if (index == corkMalletHitIndex && currentPickup == 3) {
                    return;
                }
                moles[index][2] = 0;
                moles[index][3] = 0;
                moles[index][4] = moles[index][4] = Math.abs(Screen.random.nextInt() % 2);
                if (forceActive) {
                    if (currentGameMode == 2 && showSequence) {
                        moles[index][5] = (10 - currentWave) > 3 ? (10 - currentWave) : 3;
                    } else {
                        moles[index][5] = Math.abs(Screen.random.nextInt() % 10) + 8; // Duration
                    }
                } else {
                    moles[index][5] = -1; // Duration
                }
                moles[index][6] = 0;
            } else if (moles[index][4] == 6 && resetCork) {

                moles[index][2] = 0;
                moles[index][3] = 0;
                moles[index][4] = moles[index][4] = Math.abs(Screen.random.nextInt() % 2);
                if (forceActive) {
                    // Range 6..15.
                    moles[index][5] = Math.abs(Screen.random.nextInt() % 10) + 6; // Duration
                } else {
                    moles[index][5] = -1; // Duration
                }
                moles[index][6] = 0;

            }
            // Whenever the animation state is 0, the stun, animation and twinkle fields are
            // cleared, so nothing carries over from the hole's previous state.
            if (moles[index][2] == 0) {
                moles[index][8] = 0;
                moles[index][9] = 0;
                moles[index][7] = 0;
            }


        }
    }

   


    /**
     * Advances one hole's animation by one tick and returns true once it is held on its last
     * frame.
     */
    private boolean runMoleAnimation(final int moleIndex, final boolean holdLastFrame) {

        boolean hitState;
        // Type 6 uses the cork sprite, types above 1 the pickup sprites, and types 0 and 1 sprite
        // 4.
        if (moles[moleIndex][4] == 6) {
            hitState = runCorkAnimation(moleIndex, holdLastFrame);
        } else if (moles[moleIndex][4] > 1) {
            hitState = runPickUpAnimation(moleIndex, holdLastFrame);
        } else {

            int ticksPerFrame = sprites[4].ticksPerFrame[moles[moleIndex][2]];
            // Index 3 counts ticks, and the shown frame is counter / ticksPerFrame, which must be
            // nonzero. With holdLastFrame the counter is parked at length * ticksPerFrame - 1,
            // which still divides to the last frame: length 4 and 3 ticks give 11, and 11 / 3 = 3.
            // Without it the counter wraps to 0 on reaching the last frame index.
            if (moles[moleIndex][3] / ticksPerFrame == sprites[4].frameSequences[moles[moleIndex][2]].length - 1 && holdLastFrame) {
                hitState = true;

            } else {
                moles[moleIndex][3]++;

                if ((int) (moles[moleIndex][3] / ticksPerFrame) >= sprites[4].frameSequences[moles[moleIndex][2]].length - 1) {
                    if (holdLastFrame) {
                        moles[moleIndex][3] = (int) sprites[4].frameSequences[moles[moleIndex][2]].length * ticksPerFrame - 1;
                        return true;
                    }
                    moles[moleIndex][3] = 0;
                }
                hitState = false;
            }
        }

        return hitState;
    }

    private boolean runPickUpAnimation(final int moleIndex, final boolean holdLastFrame) {

        boolean hitState;
        int ticksPerFrame = sprites[1].ticksPerFrame[moles[moleIndex][2]];
        if (moles[moleIndex][3] / ticksPerFrame == sprites[2].frameSequences[moles[moleIndex][2]].length - 1 && holdLastFrame) {
            hitState = true;

        } else {
            moles[moleIndex][3]++;

            if ((int) (moles[moleIndex][3] / ticksPerFrame) >= sprites[2].frameSequences[moles[moleIndex][2]].length - 1) {
                if (holdLastFrame) {
                    moles[moleIndex][3] = (int) sprites[2].frameSequences[moles[moleIndex][2]].length * ticksPerFrame - 1;
                    return true;
                }
                moles[moleIndex][3] = 0;
            }
            hitState = false;
        }

        return hitState;
    }

    private boolean runCorkAnimation(final int moleIndex, final boolean holdLastFrame) {

        boolean hitState;

        int ticksPerFrame = sprites[12].ticksPerFrame[moles[moleIndex][2]];
        if (moles[moleIndex][3] / ticksPerFrame == sprites[12].frameSequences[moles[moleIndex][2]].length - 1 && holdLastFrame) {
            hitState = true;

        } else {
            moles[moleIndex][3]++;

            if ((int) (moles[moleIndex][3] / ticksPerFrame) >= sprites[12].frameSequences[moles[moleIndex][2]].length - 1) {
                if (holdLastFrame) {
                    moles[moleIndex][3] = (int) sprites[12].frameSequences[moles[moleIndex][2]].length * ticksPerFrame - 1;
                    return true;
                }
                moles[moleIndex][3] = 0;
            }
            hitState = false;
        }

        return hitState;
    }

    /**
     * Per-tick mallet logic: a key starts a swing, the hit is resolved when the swing animation
     * ends, and the return animation then brings the mallet back to idle.
     */
    private void updateMallet() {
        final int MALLET_IDLE_STATE = 0;
        final int MALLET_ONDUTY_STATE = 1;
        final int MALLET_HIT_STATE = 2;

        // malletCount-- runs before the other tests, so the count drops on every tick, not only
        // when a swing can start. setMalletCount stores 0, so a new swing is accepted on the
        // second tick after it: 0 fails "< 0" and becomes -1, then -1 passes.
        if (malletCount-- < 0 && !minigame && !gameover && !enterNameToHighScore && !levelCompleted
                && (malletState == MALLET_IDLE_STATE || malletState == MALLET_HIT_STATE)) {

            // Attack Control: one key per hole
            if ((Screen.getKeysClicked() & 0x800000) != 0) {
                malletHitIndex = 0;
                malletCurrentFrame = 0;
                malletState = MALLET_ONDUTY_STATE;
                setMalletCount(0);

            }
            if ((Screen.getKeysClicked() & 0x200000) != 0) {
                malletHitIndex = 1;
                malletCurrentFrame = 0;
                malletState = MALLET_ONDUTY_STATE;
                setMalletCount(0);

            }
            if ((Screen.getKeysClicked() & 0x4000000) != 0) {
                malletHitIndex = 2;
                malletCurrentFrame = 0;
                malletState = MALLET_ONDUTY_STATE;
                setMalletCount(0);

            }
            if ((Screen.getKeysClicked() & 0x2000000) != 0) {
                malletHitIndex = 3;
                malletCurrentFrame = 0;
                malletState = MALLET_ONDUTY_STATE;
                setMalletCount(0);

            }
            if ((Screen.getKeysClicked() & 0x1000000) != 0) {
                malletHitIndex = 4;
                malletCurrentFrame = 0;
                malletState = MALLET_ONDUTY_STATE;
                setMalletCount(0);

            }
        }

        boolean malletAnimationDone;
        if (malletState == MALLET_ONDUTY_STATE) {
            // The position is fixed on the first frame of the swing. Holes 0 and 2 align to the
            // hole's x plus a quarter of element 2 of the bounding rectangle, and the other holes
            // to the right screen edge.
            if (malletCurrentFrame == 0) {
                short[] idleDim = sprites[currentMallet + 6].getImageBoundingRect(1);
                short[] activeDim = sprites[6].getImageBoundingRect(1);
                short malletShiftX = (short) ((idleDim[2] - activeDim[2]) / 2);
                short malletShiftY = (short) ((idleDim[3] - activeDim[3]) / 2);

                if (malletHitIndex == 2 || malletHitIndex == 0) {
                    malletXpos = moles[malletHitIndex][0] + idleDim[2] / 4;
                } else {
                    malletXpos = Screen.width - (idleDim[0] + idleDim[2]);
                }

                idleDim = sprites[currentMallet + 4].getImageBoundingRect(1);

                malletYpos = moles[malletHitIndex][1] - (int) (idleDim[2] / 2) + malletData[currentMallet][2];
            } else {
                short[] idleDim = sprites[4].getImageBoundingRect(1);
                short[] activeDim = sprites[6].getImageBoundingRect(1);

                short malletShift = (short) ((activeDim[2] - idleDim[2]) / 2);

                malletXpos = moles[malletHitIndex][0] + idleDim[2] / 4 + malletData[currentMallet][1];

            }

            malletAnimationDone = runMalletAnimation(true);

            if (malletAnimationDone) {
                malletState = MALLET_HIT_STATE;
                malletCurrentFrame = 0;
                // Any value other than 1 in [6] counts as a miss below.
                if (moles[malletHitIndex][6] == 1) {
                    if (currentGameMode != 2) {
                        playHitSound(true, malletHitIndex);
                    }
                    lastAttackTime = System.currentTimeMillis();

                    if (moles[malletHitIndex][4] == 6) {
                        // Cork hit
                        moles[malletHitIndex][2] = 3;
                        // Can be negative: with difficulty 0 the remainder is -4..4.
                        moles[malletHitIndex][5] = Screen.random.nextInt() % ((difficulty + 1) * 5);
                        moles[malletHitIndex][3] = 0;
                        moles[malletHitIndex][6] = 1;
            
                        setMalletCount(1);
                    } else if (moles[malletHitIndex][4] == 4) {
                        setMiniGame(4, malletHitIndex);
                        resetMoleEmpty(malletHitIndex);
                        resetMole(malletHitIndex, false, false, false);
                        setMalletCount(1);
                    } else if (moles[malletHitIndex][4] == 5) {
                        setMiniGame(5, malletHitIndex);
                        resetMoleEmpty(malletHitIndex);
                        resetMole(malletHitIndex, false, false, false);
                        setMalletCount(1);
                    } else if (moles[malletHitIndex][4] == 3) {
                        // No resetMole here. The hole is recorded in corkMalletHitIndex, so later
                        // resets skip it until the cork drops.
                        setMiniGame(3, malletHitIndex);
                        corkMalletHitIndex = malletHitIndex;
                        resetMoleEmpty(malletHitIndex);
                        setMalletCount(1);
                    } else if (moles[malletHitIndex][4] == 2) {
                        setMiniGame(2, malletHitIndex);
                        resetMoleEmpty(malletHitIndex);
                        resetMole(malletHitIndex, false, false, false);
                        setMalletCount(1);
                    }
                    else if (moles[malletHitIndex][4] == 0) {
                        if (currentMallet == 1) {
                            if (currentGameMode == 2) {
                                moles[malletHitIndex][7] = moles[malletHitIndex][7] + 3; // Stun effect
                                moles[malletHitIndex][9] = 0; // twinkle

                                moles[malletHitIndex][8] = 1; // Stun animation

                                // The hit hole must match the next hole of the sequence
                                if (SIMON_SEQUENCE_HOLES[SIMON_SEQUENCE[currentSequence][currentPlayerSequenceCount]] == malletHitIndex + 1) {
                                    Sound.stopAll();
                                    Sound.playSfx(SIMON_SEQUENCE_NOTES[currentSequence][SIMON_SEQUENCE[currentSequence][currentPlayerSequenceCount]], 1024);

                                    currentPlayerSequenceCount++;
                                } else {
                                    // A wrong hole ends the level with a retry and costs one of
                                    // the tries, which start at 5.
                                    levelCompleted = true;
                                    masterTryAgain = true;
                                    simonSaysTries--;
                                }
                            } else {
                                moles[malletHitIndex][7] = moles[malletHitIndex][7] + 3; // Stun effect
                                addParticle(malletHitIndex, 3);

                                addParticle(malletHitIndex, 4);
                        
                                moles[malletHitIndex][9] = 0; // twinkle

                                moles[malletHitIndex][8] = 1; // Stun animation
                            }
                        } else {
                            if (currentGameMode == 3) {
                                // Mode 3 records the struck mole's type for this hole.
                                pickedMasterMoles[malletHitIndex] = moles[malletHitIndex][4];
                            }
                            moles[malletHitIndex][7] = moles[malletHitIndex][7] + 3; // Stun effect
                            moles[malletHitIndex][8] = 5; // Attack animation
                            addParticle(malletHitIndex, 2);
                        
                            addParticle(malletHitIndex, 4);
                      
                            moles[malletHitIndex][9] = 0; // twinkle
                        }
                        moles[malletHitIndex][2] = 5;
                        moles[malletHitIndex][5] = 0;
                        moles[malletHitIndex][3] = 0; // for hit animation

                      
                        setMalletCount(1);
                    }
                    else if (currentGameMode != 3 && currentGameMode != 2) {
                        if (currentMallet == 0 ||currentMallet == 1 ) {
                           moles[malletHitIndex][4] = 0;
                            
                            setMalletCount(1);
                    

                            addParticle(malletHitIndex, 3); 
                            addParticle(malletHitIndex, 4);                             
                            moles[malletHitIndex][9] = 0; // twinkle

                            moles[malletHitIndex][8] = 1; // Stun animation

                        } else {

                            addParticle(malletHitIndex, 2);
                           
                            addParticle(malletHitIndex, 4);
                            
                            moles[malletHitIndex][2] = 5;
                            moles[malletHitIndex][5] = 0;
                            moles[malletHitIndex][3] = 0; // for hit animation
                            moles[malletHitIndex][7] = moles[malletHitIndex][7] + 3; // Stun effect
                            moles[malletHitIndex][8] = 4; // Stun animation    
                            moles[malletHitIndex][9] = 0; // twinkle
                            
                            setMalletCount(1);
                        }
                    }
                    else {
                        if (currentGameMode == 3) {
                            pickedMasterMoles[malletHitIndex] = moles[malletHitIndex][4];

                            addParticle(malletHitIndex, 2);
                            
                            addParticle(malletHitIndex, 4);
                            
                            moles[malletHitIndex][2] = 5;
                            moles[malletHitIndex][5] = 0;
                            moles[malletHitIndex][3] = 0; // for hit animation
                            moles[malletHitIndex][7] = moles[malletHitIndex][7] + 3; // Stun effect
                          
                            moles[malletHitIndex][8] = 4; // Stun animation    
                            moles[malletHitIndex][9] = 0; // twinkle
                            setMalletCount(1);
                        }
                        if (currentMallet == 1) {

                            moles[malletHitIndex][2] = 5;
                            moles[malletHitIndex][5] = 0;
                            moles[malletHitIndex][3] = 0; // for hit animation 

                            setMalletCount(1);
                            if (currentGameMode == 2) {
                                moles[malletHitIndex][7] = moles[malletHitIndex][7] + 3; // Stun effect
                                moles[malletHitIndex][9] = 0; // twinkle

                                moles[malletHitIndex][8] = 1; // Stun animation  

                                // The hit hole must match the next hole of the sequence
                                if (SIMON_SEQUENCE_HOLES[SIMON_SEQUENCE[currentSequence][currentPlayerSequenceCount]] == malletHitIndex + 1) {
                                    Sound.stopAll();
                                    Sound.playSfx(SIMON_SEQUENCE_NOTES[currentSequence][SIMON_SEQUENCE[currentSequence][currentPlayerSequenceCount]], 1024);

                                    currentPlayerSequenceCount++;
                                } else {
                                    levelCompleted = true;
                                    masterTryAgain = true;
                                    simonSaysTries--;
                                }
                            }

                        }


                    }
                }     else {
                    playHitSound(false, malletHitIndex);
                    setMalletCount(2); // Mallet miss
                    // On a miss, once hitCount exceeds 4, the scoreboard is cleared and put in
                    // state 3, and the count starts over.
                    if(hitCount > 4 ){
                        clearScoreBoard();
                        scoreboardState =3;
                        hitCount  = 0;
                    }
                }

            }
        } else if (malletState == MALLET_HIT_STATE && malletCount-- < 0) {
            // Reset Animation
            if ((currentFrame % malletData[currentMallet][0] == 0)) {
                malletAnimationDone = runMalletAnimation(true);

                if (malletAnimationDone) {
                    malletState = MALLET_IDLE_STATE;
                    malletCurrentFrame = 0;
                    setMalletCount(3);
                }

            }
            // If 501 has just run, malletState is idle, so this compares against the idle
            // sequence.
            if (malletCurrentFrame == sprites[currentMallet + 6].frameSequences[malletState].length - 1) {

                short[] dim = sprites[currentMallet + 6].getImageBoundingRect(1);
                if (malletHitIndex == 2 || malletHitIndex == 0) {
                    malletXpos = moles[malletHitIndex][0] + dim[2] / 4 + malletData[currentMallet][1];
                    
                } else {
                    malletXpos = Screen.width - (dim[0] + dim[2]) + malletData[currentMallet][1];
                }

                dim = sprites[4].getImageBoundingRect(1);
                malletYpos = moles[malletHitIndex][1] - ((int) dim[2] / 2) + malletData[currentMallet][2];
            } else {
                short[] dim = sprites[4].getImageBoundingRect(1);
                malletXpos = moles[malletHitIndex][0] + dim[2] / 4 + malletData[currentMallet][1];
            }

        }
    }


    private void setMalletCount(final int amount) {

        // Every branch stores 0. A currentMallet outside 0..2 or an amount outside 0..3 leaves
        // malletCount unchanged.
        if (currentMallet == 0) {
            if (amount == 0) {
                malletCount = 0;
            } else if (amount == 1) {
                malletCount = 0;
            } else if (amount == 2) {
                malletCount = 0;
            } else if (amount == 3) {
                malletCount = 0;
            }
        }
        else if(currentMallet == 1){
                
        if (amount == 0) {
            malletCount = 0;
        } else if (amount == 1) {
            malletCount = 0;
        } else if (amount == 2) {
            malletCount = 0;
        } else if (amount == 3) {
            malletCount = 0;
        }


        }
        else if (currentMallet == 2) {
            if (amount == 0) {
                malletCount = 0;
            } else if (amount == 1) {
                malletCount = 0;
            } else if (amount == 2) {
                malletCount = 0;
            } else if (amount == 3) {
                malletCount = 0;
            }
        }
    }
    
    /**
     * Advances the mallet by one tick and returns true when the held last frame is reached.
     */
    private boolean runMalletAnimation(final boolean holdLastFrame) {

        boolean hitState;
        int ticksPerFrame = sprites[currentMallet + 6].ticksPerFrame[malletState];
        // paintMallet uses malletCurrentFrame directly as an index into the frame sequence, so
        // holding parks it at length - 1 rather than at a tick count.
        if (malletCurrentFrame == sprites[currentMallet + 6].frameSequences[malletState].length - 1 && holdLastFrame) {
            malletCurrentFrame = (int) sprites[currentMallet + 6].frameSequences[malletState].length - 1;
            hitState = true;

        } else {
            malletCurrentFrame++;

            if ((int) (malletCurrentFrame / ticksPerFrame) >= sprites[currentMallet + 6].frameSequences[malletState].length - 1) {
                if (holdLastFrame) {
                    malletCurrentFrame = (int) sprites[currentMallet + 6].frameSequences[malletState].length - 1;
                    return true;
                }
                malletCurrentFrame = 0;
            }
            hitState = false;

        }

        return hitState;
    }

    private void paintMallet(final Graphics g) {

        if (malletState != 0) {
            sprites[currentMallet + 6].paint(g, this.malletXpos, this.malletYpos,
                    sprites[currentMallet + 6].frameSequences[malletState][malletCurrentFrame], 0);
        }



    }
    
    // Mini Game

    private void setMiniGame(final int pickup, final int index) {
        // Starts a mini game: the scoreboard is cleared, the start time stored and the scoreboard
        // animation restarted.
        clearScoreBoard();
        minigame = true;
        // Mini games 1..3. Game 3 always gets 7, and the others lose 1 per difficulty level:
        // difficulty 2 gives 5, and difficulty 7 would give 0.
        currentMiniGame = Math.abs(Screen.random.nextInt() % 3) + 1;
        if (currentMiniGame == 3) {
            minigameTime = (7);
        } else {
            minigameTime = (7 - difficulty);
        }

        minigameMilli = System.currentTimeMillis();
        currentPickup = pickup;
        scoreboardAnimationCounter = 0;

        scoreboardAnimationDone = false;
        Sound.playSfx(589850, 1536);
    }

    /**
     * Works like the random overload, but the caller picks the game and the time is always 7 -
     * difficulty, game 3 included.
     */
    private void setMiniGame(final int customMiniGame, final int pickup, final int index) {
        clearScoreBoard();
        minigame = true;
        currentMiniGame = customMiniGame;
        minigameTime = (7 - difficulty);

        minigameMilli = System.currentTimeMillis();
        currentPickup = pickup;
        scoreboardAnimationCounter = 0;

        scoreboardAnimationDone = false;
        Sound.playSfx(589850, 1536);
    }

    
}
