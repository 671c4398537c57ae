package draderel.dell;

/**
 * Each sprite set is indexed by frame. Entry [f][0] holds the pixels and [f][1] holds width then
 * height as bytes. The mask & 0xFF reads those as 0 to 255 rather than as signed values.
 */
public class Game extends Entity {
    private static byte[][][] begin;
    private static byte[][][] fontBig;
    private static byte[][][] fontSmall;
    private static byte[][][] gameoverScoreboard;
    private static byte[][][] icons;
    private static byte[][][] logo;
    private static byte[][][] minigameCarGameGood;
    private static byte[][][] minigameCarGame_CAR;
    private static byte[][][] minigameCarGame_CRASH;
    private static byte[][][] minigameCarGame_FINISH_LINE;
    private static byte[][][] minigameCarGame_OBS;
    private static byte[][][] minigameCarGame_TRACK;
    private static byte[][][] minigameChanllengeWin;
    private static byte[][][] minigameFroggerGame;
    private static byte[][][] minigameHitHardAnimationBad;
    private static byte[][][] minigameHitHardAnimationGood;
    private static byte[][][] minigameHitHardGame;
    private static byte[][][] moleAttack;
    private static byte[][][] moleHit;
    private static byte[][][] moleMiss;
    public static byte[][][] scoreboardArrow;
    private static byte[][][] tryAgain;
    private static byte[][][] waveComplete;
    private static int currentFrame = 0;
    private static int currentPauseItem = 0;
    private static int currentSubPauseItem = 0;
    public static int currentScore = 0;
    public static int currentHighscore = 0;
    public static boolean gameover = false;
    private static boolean showSequence = false;
    public static boolean isMainGameRunning = false;
    private static int minigameTime = 0;
    private static int carCurrentDist = 0;
    /**
     * This is the finish line's starting x in the car game. It is measured from the left edge of
     * the board.
     */
    private static int carMaxDist = 381;
    private static int[][] carGameWorld;
    private static int molesLeft;
    public static int currentSequenceMax;
    public static int currentPlayerSequenceCount;
    private static boolean isPlayingCrashAnimation;
    private static boolean isPlayingCrashAnimationDone;
    private static int crashAnimationCount;
    private static int[][] froggerCrateState;
    private static int[][] froggerMoleState;
    private static int lightState;
    private static boolean showMinigameHelp;
    private static boolean scoreboardAnimationDone;
    private static int scoreboardAnimationCounter;
    private static int scoreboardState;
    private static int minigameX;
    private static int[] masterMoles;
    private static int[] pickedMasterMoles;
    private static int[][] moles;
    private static int carSize;
    private int currentCarLane = 1;
    private boolean paintResult = false;

    /**
     * This redraws the scoreboard according to scoreboardState. Animated states hand control back
     * through getNormalScoreboard. The 127 and 80 used throughout are the board extents for
     * centring.
     */
    private void updateScoreBoard()
    {
        if(!gameover)
        {
            // The board is redrawn only on even frames. Animation steps and the counters below
            // therefore advance once per two frames.
            if(currentFrame % 2 == 0)
            {
                if(scoreboardState == 0) //normal state
                {
                    lightState = 0;
                }
                else if(scoreboardState == 5)
                {
                    int xpos = 5;
                    // Each icons[8] stands for eight remaining moles, and the lower row draws the
                    // remainder with icons[5]. With molesLeft = 19 there are 18 / 8 = 2 group
                    // icons and 18 % 8 + 1 = 3 hammers. With molesLeft = 8 there are 0 groups and
                    // 8 hammers. With molesLeft = 0, Java's truncating division and remainder give
                    // 0 and -1, so nothing is drawn.
                    int ypos = 80 - ((icons[5][1][1] & 0xFF) + 3) * 2 + 5;
                    lightState = 0;
                    clearScoreBoard();
                    for(int i = 0; i < (molesLeft - 1) / 8; i++) {
                        addPixelsToScoreBoard(icons[8][0], xpos, ypos, icons[8][1][0] & 0xFF, icons[8][1][1] & 0xFF);
                        xpos += (icons[5][1][0] & 0xFF) + 2;
                    }
                    xpos = 5 + 1;
                    ypos = 80 - ((icons[5][1][1] & 0xFF) + 3);
                    for(int i = 0; i <= (molesLeft - 1) % 8; i++) {
                        addPixelsToScoreBoard(icons[5][0], xpos, ypos, icons[5][1][0] & 0xFF, icons[5][1][1] & 0xFF);
                        xpos += (icons[5][1][0] & 0xFF) + 2;
                    }
                    drawTimeScoreBoard(-1);
                    drawScoreboard_score();
                }
                else if(scoreboardState == 17) {
                    lightState = 0;
                    clearScoreBoard();

                    //Draw moles
                    int xpos, ypos;
                    // Icons are spaced 1.5 widths apart, with two on the upper row and three
                    // below. With a 16 by 16 icon that is a spacing of 24, a first x of 127 - 32 -
                    // 4 = 91, and y values of 42 and 61.
                    int totalWidth = (icons[0][1][0] & 0xFF) + (icons[0][1][0] & 0xFF) / 2;
                    xpos = 127 - (icons[0][1][0] & 0xFF) * 2 - (icons[0][1][0] & 0xFF) / 4;
                    ypos = 80 - ((icons[0][1][1] & 0xFF) + 3) * 2 + 0;

                    for (int i = 0; i < 2; i++) {
                        // A mole whose column 4 is 6 shows icons[1] when column 2 is 3 and
                        // icons[4] when it is 4. Every other mole shows icons[0]. All of them are
                        // sized by icons[0].
                        if (moles[i][4] == 6) {
                            if (moles[i][2] == 3) {
                                addPixelsToScoreBoard(icons[1][0], xpos, ypos, icons[0][1][0] & 0xFF, icons[0][1][1] & 0xFF);
                            } else if (moles[i][2] == 4) {
                                addPixelsToScoreBoard(icons[4][0], xpos, ypos, icons[0][1][0] & 0xFF, icons[0][1][1] & 0xFF);
                            } else {
                                addPixelsToScoreBoard(icons[0][0], xpos, ypos, icons[0][1][0] & 0xFF, icons[0][1][1] & 0xFF);
                            }
                        } else {
                            addPixelsToScoreBoard(icons[0][0], xpos, ypos, icons[0][1][0] & 0xFF, icons[0][1][1] & 0xFF);
                        }
                        xpos -= totalWidth;
                    }
                    totalWidth = (icons[0][1][0] & 0xFF) + (icons[0][1][0] & 0xFF) / 2;
                    xpos = 127 - totalWidth;
                    ypos = 80 - ((icons[0][1][1] & 0xFF) + 3) + 0;

                    for (int i = 2; i < 5; i++) {
                        if (moles[i][4] == 6) {
                            if (moles[i][2] == 3) {
                                addPixelsToScoreBoard(icons[1][0], xpos, ypos, icons[0][1][0] & 0xFF, icons[0][1][1] & 0xFF);
                            } else if (moles[i][2] == 4) {
                                addPixelsToScoreBoard(icons[4][0], xpos, ypos, icons[0][1][0] & 0xFF, icons[0][1][1] & 0xFF);
                            } else {
                                addPixelsToScoreBoard(icons[0][0], xpos, ypos, icons[0][1][0] & 0xFF, icons[0][1][1] & 0xFF);
                            }
                        } else {
                            addPixelsToScoreBoard(icons[0][0], xpos, ypos, icons[0][1][0] & 0xFF, icons[0][1][1] & 0xFF);
                        }
                        xpos -= totalWidth;
                    }

                    //Draw hammer
                    xpos = 5 + 1;
                    ypos = 80 - ((icons[5][1][1] & 0xFF) + 3) * 2;
                    addPixelsToScoreBoard(icons[5][0], xpos, ypos, icons[5][1][0] & 0xFF, icons[5][1][1] & 0xFF);

                    //Draw multiply
                    xpos += (icons[5][1][0] & 0xFF) + 3;
                    ypos += 4;
                    addPixelsToScoreBoard(fontSmall[10][0], xpos, ypos, fontSmall[10][1][0] & 0xFF, fontSmall[10][1][1] & 0xFF);

                    //Draw remaining hits
                    xpos += ((fontSmall[10][1][0] & 0xFF) + 3) - 0;
                    ypos -= 3;
                    // A '-' character would make Integer.parseInt throw, so a negative count is
                    // shown as a single 0.
                    String tmp = "" + molesLeft;
                    if(molesLeft < 0)
                        tmp = "0";
                    for (int i = 0; i < tmp.length(); i++) {
                        int tmpIndex = Integer.parseInt("" + tmp.charAt(i));
                        // Digits are right-aligned inside a slot as wide as digit 0. The score
                        // rows below centre them with >> 1 instead.
                        addPixelsToScoreBoard(fontSmall[tmpIndex][0], (fontSmall[0][1][0] & 0xFF) - (fontSmall[tmpIndex][1][0] & 0xFF) + xpos, ypos, fontSmall[tmpIndex][1][0] & 0xFF, fontSmall[tmpIndex][1][1] & 0xFF);
                        xpos += (fontSmall[0][1][0] & 0xFF) + 3;
                    }

                    drawTimeScoreBoard(-1);

                    //Draw current score
                    xpos = (127 - ((fontBig[0][1][0] & 0xFF) + 2) * 9) >> 1;
                    ypos = ((80 - (fontBig[0][1][1] & 0xFF)) / 4) + 3;
                    // The digits go through Integer.parseInt one character at a time, so
                    // currentScore must not be negative. Scores are zero-padded to nine digits. A
                    // score longer than nine digits gets no padding and runs past the right edge.
                    tmp = "" + currentScore;
                    for (int i = 0; i < 9 - tmp.length(); i++) {
                        addPixelsToScoreBoard(fontBig[0][0], xpos, ypos, fontBig[0][1][0] & 0xFF, fontBig[0][1][1] & 0xFF);
                        xpos += (fontBig[0][1][0] & 0xFF) + 2;
                    }
                    for (int i = 0; i < tmp.length(); i++) {
                        int tmpIndex = Integer.parseInt("" + tmp.charAt(i));
                        addPixelsToScoreBoard(fontBig[tmpIndex][0], (((fontBig[0][1][0] & 0xFF) - (fontBig[tmpIndex][1][0] & 0xFF)) >> 1) + xpos, ypos, fontBig[tmpIndex][1][0] & 0xFF, fontBig[tmpIndex][1][1] & 0xFF);
                        xpos += (fontBig[0][1][0] & 0xFF) + 2;
                    }

                    //Draw highscore
                    xpos = 14;
                    ypos = 5;
                    tmp = "" + currentHighscore;
                    for (int i = 0; i < 9 - tmp.length(); i++) {
                        addPixelsToScoreBoard(fontSmall[0][0], xpos, ypos, fontSmall[0][1][0] & 0xFF, fontSmall[0][1][1] & 0xFF);
                        xpos += (fontSmall[0][1][0] & 0xFF) + 1;
                    }
                    for (int i = 0; i < tmp.length(); i++) {
                        int tmpIndex = Integer.parseInt("" + tmp.charAt(i));
                        addPixelsToScoreBoard(fontSmall[tmpIndex][0], (((fontSmall[0][1][0] & 0xFF) - (fontSmall[tmpIndex][1][0] & 0xFF)) >> 1) + xpos, ypos, fontSmall[tmpIndex][1][0] & 0xFF, fontSmall[tmpIndex][1][1] & 0xFF);
                        xpos += (fontSmall[0][1][0] & 0xFF) + 1;
                    }
                } //Master mole picking screen
                else if(scoreboardState == 19) {
                    lightState = 0;
                    clearScoreBoard();

                    //Draw sockets
                    int xpos, ypos;
                    int totalWidth = (icons[0][1][0] & 0xFF) + (icons[0][1][0] & 0xFF) / 2;
                    xpos = 127 - (icons[0][1][0] & 0xFF) * 3;
                    ypos = 80 - ((icons[0][1][1] & 0xFF) + 3) * 2 + 0;

                    for (int i = 0; i < 2; i++) {
                        // An entry of -1 means the slot is not picked yet and shows icons[3]. A
                        // match with masterMoles shows icons[1] and a mismatch icons[2]. Both
                        // arrays are read at indices 0 to 4.
                        if (pickedMasterMoles[i] != -1) {
                            if (pickedMasterMoles[i] == masterMoles[i]) //current and picked is the same -> success
                            {
                                addPixelsToScoreBoard(icons[1][0], xpos, ypos, icons[1][1][0] & 0xFF, icons[1][1][1] & 0xFF);
                            } else if (pickedMasterMoles[i] != masterMoles[i]) {
                                addPixelsToScoreBoard(icons[2][0], xpos, ypos, icons[2][1][0] & 0xFF, icons[2][1][1] & 0xFF);
                            }
                        } else {
                            addPixelsToScoreBoard(icons[3][0], xpos, ypos, icons[3][1][0] & 0xFF, icons[3][1][1] & 0xFF);
                        }
                        xpos -= totalWidth;
                    }

                    totalWidth = (icons[0][1][0] & 0xFF) + (icons[0][1][0] & 0xFF) / 2;
                    // The lower row of three starts left of the upper row. With a width of 16 the
                    // upper row starts at 127 - 48 = 79 and the lower at 127 - 24 - 16 + 4 = 91.
                    xpos = 127 - totalWidth - (icons[0][1][0] & 0xFF) + (icons[0][1][0] & 0xFF) / 4;
                    ypos = 80 - ((icons[0][1][1] & 0xFF) + 3) + 0;

                    for (int i = 2; i < 5; i++) {
                        if (pickedMasterMoles[i] != -1) {
                            if (pickedMasterMoles[i] == masterMoles[i]) {
                                addPixelsToScoreBoard(icons[1][0], xpos, ypos, icons[1][1][0] & 0xFF, icons[1][1][1] & 0xFF);
                            } else if (pickedMasterMoles[i] != masterMoles[i]) {
                                addPixelsToScoreBoard(icons[2][0], xpos, ypos, icons[2][1][0] & 0xFF, icons[2][1][1] & 0xFF);
                            }
                        } else {
                            addPixelsToScoreBoard(icons[3][0], xpos, ypos, icons[3][1][0] & 0xFF, icons[3][1][1] & 0xFF);
                        }
                        xpos -= totalWidth;
                    }
                    drawTimeScoreBoard(-1);

                    //Draw current score
                    xpos = (127 - ((fontBig[0][1][0] & 0xFF) + 2) * 9) >> 1;
                    ypos = ((80 - (fontBig[0][1][1] & 0xFF)) / 4) + 3;
                    String tmp = "" + currentScore;
                    for (int i = 0; i < 9 - tmp.length(); i++) {
                        addPixelsToScoreBoard(fontBig[0][0], xpos, ypos, fontBig[0][1][0] & 0xFF, fontBig[0][1][1] & 0xFF);
                        xpos += (fontBig[0][1][0] & 0xFF) + 2;
                    }
                    for (int i = 0; i < tmp.length(); i++) {
                        int tmpIndex = Integer.parseInt("" + tmp.charAt(i));
                        addPixelsToScoreBoard(fontBig[tmpIndex][0], (((fontBig[0][1][0] & 0xFF) - (fontBig[tmpIndex][1][0] & 0xFF)) >> 1) + xpos, ypos, fontBig[tmpIndex][1][0] & 0xFF, fontBig[tmpIndex][1][1] & 0xFF);
                        xpos += (fontBig[0][1][0] & 0xFF) + 2;
                    }

                    //Draw highscore
                    xpos = 14;
                    ypos = 5;
                    tmp = "" + currentHighscore;
                    for (int i = 0; i < 9 - tmp.length(); i++) {
                        addPixelsToScoreBoard(fontSmall[0][0], xpos, ypos, fontSmall[0][1][0] & 0xFF, fontSmall[0][1][1] & 0xFF);
                        xpos += (fontSmall[0][1][0] & 0xFF) + 1;
                    }
                    for (int i = 0; i < tmp.length(); i++) {
                        int tmpIndex = Integer.parseInt("" + tmp.charAt(i));
                        addPixelsToScoreBoard(fontSmall[tmpIndex][0], (((fontSmall[0][1][0] & 0xFF) - (fontSmall[tmpIndex][1][0] & 0xFF)) >> 1) + xpos, ypos, fontSmall[tmpIndex][1][0] & 0xFF, fontSmall[tmpIndex][1][1] & 0xFF);
                        xpos += (fontSmall[0][1][0] & 0xFF) + 1;
                    }
                } //Picking result with try again
                else if(scoreboardState == 21) {
                    lightState = 1;
                    clearScoreBoard();
                    int xpos, ypos;
                    int totalWidth = (icons[0][1][0] & 0xFF) + (icons[0][1][0] & 0xFF) / 2;
                    xpos = 127 - (icons[0][1][0] & 0xFF) * 3;
                    ypos = 80 - ((icons[0][1][1] & 0xFF) + 3) * 2 + 0;
                    // scoreboardAnimationCounter advances on every redraw whether or not
                    // paintResult lets the result be painted.
                    if (paintResult) {
                        for (int i = 0; i < 2; i++) {
                            if (pickedMasterMoles[i] != -1) {
                                if (pickedMasterMoles[i] == masterMoles[i])
                                {
                                    addPixelsToScoreBoard(icons[1][0], xpos, ypos, icons[1][1][0] & 0xFF, icons[1][1][1] & 0xFF);
                                } else if (pickedMasterMoles[i] != masterMoles[i]) {
                                    addPixelsToScoreBoard(icons[2][0], xpos, ypos, icons[2][1][0] & 0xFF, icons[2][1][1] & 0xFF);
                                }
                            } else {
                                addPixelsToScoreBoard(icons[3][0], xpos, ypos, icons[3][1][0] & 0xFF, icons[3][1][1] & 0xFF);
                            }
                            xpos -= totalWidth;
                        }
                        totalWidth = (icons[0][1][0] & 0xFF) + (icons[0][1][0] & 0xFF) / 2;
                        xpos = 127 - totalWidth - (icons[0][1][0] & 0xFF) + (icons[0][1][0] & 0xFF) / 4;
                        ypos = 80 - ((icons[0][1][1] & 0xFF) + 3) + 0;

                        for (int i = 2; i < 5; i++) {
                            if (pickedMasterMoles[i] != -1) {
                                if (pickedMasterMoles[i] == masterMoles[i]) {
                                    addPixelsToScoreBoard(icons[1][0], xpos, ypos, icons[1][1][0] & 0xFF, icons[1][1][1] & 0xFF);
                                } else if (pickedMasterMoles[i] != masterMoles[i]) {
                                    addPixelsToScoreBoard(icons[2][0], xpos, ypos, icons[2][1][0] & 0xFF, icons[2][1][1] & 0xFF);
                                }
                            } else {
                                addPixelsToScoreBoard(icons[3][0], xpos, ypos, icons[3][1][0] & 0xFF, icons[3][1][1] & 0xFF);
                            }
                            xpos -= totalWidth;
                        }

                        //Draw try again
                        xpos = (127 - (tryAgain[0][1][0] & 0xFF)) >> 1;
                        addPixelsToScoreBoard(tryAgain[0][0], xpos, 3, tryAgain[0][1][0] & 0xFF, tryAgain[0][1][1] & 0xFF);
                    }
                    scoreboardAnimationCounter++;
                } else if(scoreboardState == 18) //remaining sequence count
                {
                    lightState = 0;
                    clearScoreBoard();
                    //Draw moles
                    int xpos = 5;
                    int ypos = 80 - ((icons[5][1][1] & 0xFF) + 3) * 2 + 5;
                    // Here the count is currentSequenceMax - currentPlayerSequenceCount, and the
                    // lower row draws remaining % 8 with a strict bound. A remainder of 19 shows 2
                    // group icons and 3 hammers. A remainder of 8 shows one group icon and no
                    // hammers.
                    for (int i = 0; i < (currentSequenceMax - currentPlayerSequenceCount) / 8; i++) {
                        addPixelsToScoreBoard(icons[8][0], xpos, ypos, icons[8][1][0] & 0xFF, icons[8][1][1] & 0xFF);
                        xpos += (icons[5][1][0] & 0xFF) + 2;
                    }
                    xpos = 5 + 1;
                    ypos = 80 - ((icons[5][1][1] & 0xFF) + 3);
                    for (int i = 0; i < (currentSequenceMax - currentPlayerSequenceCount) % 8; i++) {
                        addPixelsToScoreBoard(icons[5][0], xpos, ypos, icons[5][1][0] & 0xFF, icons[5][1][1] & 0xFF);
                        xpos += (icons[5][1][0] & 0xFF) + 2;
                    }
                    drawTimeScoreBoard(-1);
                    drawScoreboard_score();
                } //try again screen
                else if(scoreboardState == 22) {
                    lightState = 1;
                    clearScoreBoard();
                    //Draw try again
                    int ypos = 13;
                    int xpos = (127 - (tryAgain[0][1][0] & 0xFF)) >> 1;
                    addPixelsToScoreBoard(tryAgain[0][0], xpos, ypos, tryAgain[0][1][0] & 0xFF, tryAgain[0][1][1] & 0xFF);
                    // The counter advances on every redraw here too, even though the picture never
                    // changes.
                    scoreboardAnimationCounter++;
                } //intro animation
                else if(scoreboardState == 1) {
                    lightState = 2;
                    if (scoreboardAnimationDone == false) {
                        scoreboardAnimationDone = playScoreBoardAnimation(begin, true, false, true);
                    } else {
                        // playScoreBoardAnimation returns true once the last frame has been shown.
                        // Only then does the wipe run. Only when the wipe reports true does the
                        // main game start, via state 31.
                        if (scoreboardWipe(3, false, 6, 2)) //right
                        {
                            clearScoreBoard();
                            scoreboardState = 31;
                            scoreboardState = 31;
                            resetAnimationCounter(begin);
                            scoreboardAnimationCounter = 0;
                            scoreboardAnimationDone = false;
                            isMainGameRunning = true;
                        }
                    }
                } //hit animation
                else if(scoreboardState == 2) {
                    lightState = 2;
                    if (scoreboardAnimationDone == false) {
                        scoreboardAnimationDone = playScoreBoardAnimation(moleHit, true, false, true);
                    } else {
                        // The post-increment gives exactly four inversions, for counts 0 to 3,
                        // before the normal board returns. Miss uses 3, the level logo 6, attack
                        // 10 and blink 8.
                        if ((scoreboardAnimationCounter++) < 4) {
                            invertScoreBoard();

                        } else {
                            // The counter, the done flag and the sprite's animation counter are
                            // all reset on exit. The next state that plays a sprite then starts
                            // from its first frame.
                            scoreboardState = getNormalScoreboard();
                            resetAnimationCounter(moleHit);
                            scoreboardAnimationCounter = 0;
                            scoreboardAnimationDone = false;
                        }
                    }
                } // miss animation
                else if(scoreboardState == 3) {
                    lightState = 2;
                    if (scoreboardAnimationDone == false) {
                        clearScoreBoard();
                        scoreboardAnimationDone = playScoreBoardAnimation(moleMiss, true, false, true);
                    } else {
                        if ((scoreboardAnimationCounter++) < 3) {

                            invertScoreBoard();

                        } else {
                            scoreboardState = getNormalScoreboard();
                            resetAnimationCounter(moleMiss);
                            scoreboardAnimationCounter = 0;
                            scoreboardAnimationDone = false;
                        }
                    }
                }
                // start new level
                else if(scoreboardState == 31) {
                    lightState = 2;
                    if (scoreboardAnimationDone == false) {
                        clearScoreBoard();
                        scoreboardAnimationDone = playScoreBoardAnimation(logo, true, false, true);
                    } else {
                        if ((scoreboardAnimationCounter++) < 6) {

                            invertScoreBoard();

                        } else {
                            scoreboardState = getNormalScoreboard();
                            resetAnimationCounter(logo);
                            scoreboardAnimationCounter = 0;
                            scoreboardAnimationDone = false;
                        }
                    }
                } //start new level, then show the sequence
                else if(scoreboardState == 32) {
                    lightState = 1;
                    if (scoreboardAnimationDone == false) {
                        clearScoreBoard();
                        scoreboardAnimationDone = playScoreBoardAnimation(logo, true, false, true);
                    } else {
                        if ((scoreboardAnimationCounter++) < 6) {

                            invertScoreBoard();

                        } else {
                            // Unlike state 31, this one continues to intro text state 23 and sets
                            // showSequence instead of returning to the normal board.
                            scoreboardState = 23;
                            resetAnimationCounter(logo);
                            scoreboardAnimationCounter = 0;
                            scoreboardAnimationDone = false;
                            showSequence = true;
                        }
                    }
                }//attack screen
                else if(scoreboardState == 4) {
                    lightState = 2;
                    if (scoreboardAnimationDone == false) {
                        scoreboardAnimationDone = playScoreBoardAnimation(moleAttack, true, false, true);
                    } else {
                        if ((scoreboardAnimationCounter++) < 10) {

                            invertScoreBoard();

                        } else {
                            scoreboardState = getNormalScoreboard();
                            resetAnimationCounter(moleAttack);
                            scoreboardAnimationCounter = 0;
                            scoreboardAnimationDone = false;
                        }
                    }
                }//blink the current board
                else if(scoreboardState == 7) {
                    lightState = 2;
                    if ((scoreboardAnimationCounter++) < 8) {

                        invertScoreBoard();

                    } else {
                        scoreboardAnimationCounter = 0;
                        scoreboardState = getNormalScoreboard();
                    }
                } //hitbar game
                else if(scoreboardState == 8 && !gameover) {
                    lightState = 1;
                    clearScoreBoard();
                    drawTimeScoreBoard(minigameTime);
                    int xpos = (127 - (minigameHitHardGame[0][1][0] & 0xFF)) >> 1;
                    int ypos = (80 - (minigameHitHardGame[0][1][1] & 0xFF)) >> 1;
                    addPixelsToScoreBoard(minigameHitHardGame[0][0], xpos, ypos, minigameHitHardGame[0][1][0] & 0xFF, minigameHitHardGame[0][1][1] & 0xFF);
                    ypos -= 2 + (minigameHitHardGame[1][1][1] & 0xFF);
                    // The marker's x is minigameX, counted from the bar's left edge. It sits 2
                    // pixels above the bar.
                    addPixelsToScoreBoard(minigameHitHardGame[1][0], minigameX + xpos, ypos, minigameHitHardGame[1][1][0] & 0xFF, minigameHitHardGame[1][1][1] & 0xFF);

					if(showMinigameHelp)
					{
						drawMiniGameHelp(47);
					}
                } // hitbar good animation
                else if(scoreboardState == 9) {
                    lightState = 2;
                    if (scoreboardAnimationDone == false) {
                        scoreboardAnimationDone = playScoreBoardAnimation(minigameHitHardAnimationGood, true, false, true);
                    }
                }// hitbar bad animation
                else if(scoreboardState == 10) {
                    lightState = 2;
                    if (scoreboardAnimationDone == false) {
                        scoreboardAnimationDone = playScoreBoardAnimation(minigameHitHardAnimationBad, true, false, true);
                    }
                } //car game
                else if(scoreboardState == 14) {
                    lightState = 1;
                    if (scoreboardAnimationDone == false) {
                        clearScoreBoard();
                        // The done flag is set before initCarMiniGame, so the car game is
                        // initialised only once per entry into state 14. Later redraws only clear
                        // the board.
                        scoreboardAnimationDone = true;
                        initCarMiniGame();
                    } else {
                        clearScoreBoard();
                    }
                } //car game
                else if(scoreboardState == 15) {
                    lightState = 1;
                    clearScoreBoard();
                    addPixelsToScoreBoard(minigameCarGame_TRACK[0][0], 0, 0, minigameCarGame_TRACK[0][1][0] & 0xFF, minigameCarGame_TRACK[0][1][1] & 0xFF);
                    // The finish line starts at x = 381, off the right edge. It scrolls left as
                    // carCurrentDist grows and reaches the edge at x = 127 when carCurrentDist is
                    // 254.
                    addPixelsToScoreBoard(minigameCarGame_FINISH_LINE[0][0], carMaxDist - carCurrentDist, 0, minigameCarGame_FINISH_LINE[0][1][0] & 0xFF, minigameCarGame_FINISH_LINE[0][1][1] & 0xFF);

					if(isPlayingCrashAnimation)
					{
						lightState = 2;
						int xpos = carSize;
						int ypos;
						if(currentCarLane == 0)
							ypos = 0;
						else
							ypos = 80 - (minigameCarGame_CRASH[0][1][1] & 0xFF);
						// Every crash frame is drawn with frame 0's size, so all frames must share
						// it. Completion is flagged after drawing index length - 2. The count
						// keeps rising while isPlayingCrashAnimation stays set, and the index must
						// stay below length.
						addPixelsToScoreBoard(minigameCarGame_CRASH[crashAnimationCount][0], xpos, ypos, minigameCarGame_CRASH[0][1][0] & 0xFF, minigameCarGame_CRASH[0][1][1] & 0xFF);
						if(crashAnimationCount++ >= minigameCarGame_CRASH.length - 2)
						{
							isPlayingCrashAnimationDone = true;
						}
					}
					else
					{
						if(currentCarLane == 0)
							addPixelsToScoreBoard(minigameCarGame_CAR[currentFrame % 3][0], 0, 10, minigameCarGame_CAR[0][1][0] & 0xFF, minigameCarGame_CAR[0][1][1] & 0xFF);
						else if(currentCarLane == 1)
							addPixelsToScoreBoard(minigameCarGame_CAR[currentFrame % 3][0], 0, 80 - ((minigameCarGame_CAR[0][1][1] + 10) & 0xFF), minigameCarGame_CAR[0][1][0] & 0xFF, minigameCarGame_CAR[0][1][1] & 0xFF);
						// Column 0 of a carGameWorld row is the lane, and only 0 and 1 are drawn.
						// Column 1 is the x position. Adding i to the frame index makes
						// neighbouring obstacles animate out of step.
						for(int i = 0; i < carGameWorld.length; i++)
						{
							if(carGameWorld[i][0] == 0)
							{
								addPixelsToScoreBoard(minigameCarGame_OBS[(currentFrame + i) % 3][0], carGameWorld[i][1], 10, minigameCarGame_OBS[0][1][0] & 0xFF, minigameCarGame_OBS[0][1][1] & 0xFF);
							}
							else if(carGameWorld[i][0] == 1)
							{
								addPixelsToScoreBoard(minigameCarGame_OBS[(currentFrame + i) % 3][0], carGameWorld[i][1], 80 - ((minigameCarGame_OBS[0][1][1] + 10) & 0xFF), minigameCarGame_OBS[0][1][0] & 0xFF, minigameCarGame_OBS[0][1][1] & 0xFF);
							}
						}
					}

					if(showMinigameHelp)
					{
						drawMiniGameHelp(46);
					}
                } // car game good animation
                else if(scoreboardState == 16) {
                    lightState = 2;
                    // Combined with the even-frame check, this animation advances only on every
                    // fourth frame.
                    if (scoreboardAnimationDone == false && currentFrame % 4 == 0) {
                        scoreboardAnimationDone = playScoreBoardAnimation(minigameCarGameGood, true, false, true);
                    }
                }// wave complete animation
                else if(scoreboardState == 11) {
                    lightState = 2;
                    if (scoreboardAnimationDone == false) {
                        clearScoreBoard();
                        scoreboardAnimationDone = playScoreBoardAnimation(waveComplete, true, false, true);
                    } else {
                        resetAnimationCounter(waveComplete);
                        // The done flag stays true and the state is never changed here. The board
                        // remains on the last frame until other code leaves state 11.
                        scoreboardAnimationCounter = 1;
                    }
                } // game over animation
                else if(scoreboardState == 12) {
                    lightState = 1;
                    if (scoreboardAnimationDone == false) {
                        clearScoreBoard();
                        scoreboardAnimationDone = playScoreBoardAnimation(gameoverScoreboard, true, false, true);
                    }
                }  // minigame completed animation
                else if(scoreboardState == 13) {
                    lightState = 2;
                    if (scoreboardAnimationDone == false) {
                        clearScoreBoard();
                        scoreboardAnimationDone = playScoreBoardAnimation(minigameChanllengeWin, true, false, true);
                    } else {
                        resetAnimationCounter(minigameChanllengeWin);
                        scoreboardAnimationDone = false;
                        // This animation is shown once and then returns straight to the normal
                        // board.
                        scoreboardState = getNormalScoreboard();
                    }
                } //minigame frogger
                else if(scoreboardState == 20) {
                    lightState = 1;
                    clearScoreBoard();
                    // The last frame of minigameFroggerGame is the crate and the second-last sets
                    // the slot it is centred in. Widths of 20 and 12 give an offset of 4.
                    int dist = ((minigameFroggerGame[minigameFroggerGame.length - 2][1][0] & 0xFF) - (minigameFroggerGame[minigameFroggerGame.length - 1][1][0] & 0xFF)) / 2;
                    int xpos = 0, ypos = 57;
                    int crateStartY = ypos - (minigameFroggerGame[minigameFroggerGame.length - 1][1][1] & 0xFF);
                    for (int i = 0; i < froggerMoleState.length; i++) {
                        // crates sit between the first and the last mole
                        if (i != 0 && i != froggerMoleState.length - 1) {
                            // Crate heights are fixed point with 8 fractional bits, so 0x0500
                            // lifts a crate 5 pixels. Only the inner moles get a crate, at index i
                            // - 1. froggerCrateState therefore needs at least
                            // froggerMoleState.length - 2 rows.
                            addPixelsToScoreBoard(minigameFroggerGame[minigameFroggerGame.length - 1][0], xpos + dist, crateStartY - (froggerCrateState[i - 1][1] >> 8), minigameFroggerGame[minigameFroggerGame.length - 1][1][0] & 0xFF, minigameFroggerGame[minigameFroggerGame.length - 1][1][1] & 0xFF);
                        }
                        int diffY = (minigameFroggerGame[0][1][1] & 0xFF) / 3;
                        addPixelsToScoreBoard(minigameFroggerGame[froggerMoleState[i][0]][0], xpos, ypos - diffY, minigameFroggerGame[froggerMoleState[i][0]][1][0] & 0xFF, minigameFroggerGame[froggerMoleState[i][0]][1][1] & 0xFF);
                        xpos += minigameFroggerGame[0][1][0] & 0xFF;
                    }
                    // Order matters here. The top 16 rows are wiped after the sprites are drawn,
                    // so nothing overlaps that band. A 2-row line is then forced at y 16, and the
                    // time is drawn last so the wipe does not erase it.
                    removePixelsFromScoreBoard(0, 0, 127, 16);
                    forcePixelsOnScoreBoard(0, 16, 127, 2);
                    drawTimeScoreBoard(minigameTime);

					if(showMinigameHelp)
					{
						drawMiniGameHelp(45);
					}
                } // intro text 1
                else if(scoreboardState == 23) {
                    lightState = 1;
                    clearScoreBoard();
                    Text tmp = Text.getTextObject(16777260);
                    tmp.initScoreboardDimensions(62);
                    Text.initScoreboardStringDimensions(16777260, 62);
                    // Shift binds looser than minus, so this is (80 - lines * fontHeight) >> 1,
                    // which centres the text block vertically. For example, 3 lines of height 10
                    // give (80 - 30) >> 1 = 25.
                    int ypos = 80 - tmp.lineCount * Text.getScoreboardFontHeight() >> 1;
                    tmp.drawScoreboardText(2, ypos, true, 62);
                } // intro text 2
                else if(scoreboardState == 24)
                {
                    lightState = 1;
                    // Unlike state 23, this state does not clear first, so the text is drawn over
                    // whatever the board already holds.
                    Text tmp = Text.getTextObject(16777259);
                    tmp.initScoreboardDimensions(62);
                    Text.initScoreboardStringDimensions(16777259, 62);
                    int ypos = 80 - tmp.lineCount * Text.getScoreboardFontHeight() >> 1;
                    tmp.drawScoreboardText(2, ypos, true, 62);
                } // intro text 3
                else if(scoreboardState == 25) {
                    lightState = 1;
                    Text tmp = Text.getTextObject(16777258);
                    tmp.initScoreboardDimensions(62);
                    Text.initScoreboardStringDimensions(16777258, 62);
                    int ypos = 80 - tmp.lineCount * Text.getScoreboardFontHeight() >> 1;
                    tmp.drawScoreboardText(2, ypos, true, 62);
                } // intro text 4
                else if(scoreboardState == 26) {
                    lightState = 1;
                    Text tmp = Text.getTextObject(16777257);
                    tmp.initScoreboardDimensions(62);
                    Text.initScoreboardStringDimensions(16777257, 62);
                    int xpos = (127 - (tmp.getScoreBoardPixelWidth() * 2) >> 1) - scoreboardArrow[0][1][1] * 2;
                    int ypos = 80 - tmp.lineCount * Text.getScoreboardFontHeight() >> 1;
                    tmp.drawScoreboardText(2, ypos, true, 62);
                } //pause menu
                else if(scoreboardState == 27) {
                    lightState = 1;
                    clearScoreBoard();
                    Text tmp = Text.getTextObject(Dialog.PAUSE_MENU[currentPauseItem]);
                    int ypos = 80 - Text.getScoreboardFontHeight() >> 1;
                    tmp.initScoreboardDimensions(0);
                    // Widths from getScoreBoardPixelWidth are doubled in every layout sum on these
                    // text screens.
                    drawScoreboardArrows(3 + (tmp.getScoreBoardPixelWidth() * 2), ypos);
                    tmp.drawScoreboardText(2, ypos + 4, true, 123);
                } // options
                else if(scoreboardState == 28) {
                    lightState = 1;
                    clearScoreBoard();
                    // Sub item 0 reads option 0 and every other item reads option 2. ON_OFF index
                    // 0 is used when the option is on, 1 when it is off.
                    Text onOff = Text.getTextObject(Dialog.ON_OFF[(Storage.isOptionOn((currentSubPauseItem == 0 ? 0 : 2)) ? 0 : 1)]);
                    onOff.initScoreboardDimensions(0);
                    Text tmp = Text.getTextObject(Dialog.OPTIONS_MENU[currentSubPauseItem]);
                    tmp.initScoreboardDimensions(0);
                    // This centres the label, a 10-pixel gap and the on or off value as one group.
                    // Widths of 20 and 8 give (127 - 40 - 16 - 10) >> 1 = 30, with the value drawn
                    // at 30 + 40 + 10 = 80.
                    int tmpWidth = (127 - (tmp.getScoreBoardPixelWidth() * 2) - (onOff.getScoreBoardPixelWidth() * 2) - (5 * 2)) >> 1;
                    tmp.drawScoreboardText(tmpWidth, ((80 - Text.getScoreboardFontHeight()) >> 1) + 4, false, 123);
                    drawScoreboardArrows((3 + (tmp.getScoreBoardPixelWidth() * 2) + (5 * 2) + (onOff.getScoreBoardPixelWidth() * 2)), ((80 - Text.getScoreboardFontHeight()) >> 1));
                    tmpWidth += (tmp.getScoreBoardPixelWidth() * 2) + (5 * 2);
                    onOff.drawScoreboardText(tmpWidth, ((80 - Text.getScoreboardFontHeight()) >> 1) + 4, false, 123);
                }
				else if(scoreboardState == 29)
				{

				}
                else if(scoreboardState == 30)
                {
                    clearScoreBoard();
                }
            }
            if (!gameover) {
                // This runs every frame, including odd frames where nothing was redrawn. Nothing
                // here runs once gameover is set.
                updateScoreBoardPixels();
            }
        }
    }
}
