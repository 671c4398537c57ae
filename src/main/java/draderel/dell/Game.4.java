package draderel.dell;

import draderel.dell.of.OfInfo;

/**
 * Game logic for the cork and Simon Says modes, and the high score name entry
 * screen.
 */
public class Game extends Entity {
    private static byte[][][] begin;
    private static boolean UPDATE_SCORE = true;
    private static int currentFrame = 0;
    private static int scoreboardAnimationCounterNoAnimation = 0;
    public static int difficulty = 0;
    public static long lastAttackTime = -1L;
    public static int time = 200;
    public static int score = 0;
    public static int currentScore = 0;
    private static long milli = 0L;
    public static boolean gameover = false;
    public static boolean minigame = false;
    public static boolean levelCompleted = false;
    public static boolean masterTryAgain = false;
    private static boolean showSequence = false;
    public static boolean isMainGameRunning = false;
    private static int oldTime = -1;
    private static int MAX_MOLES_IN_WAVE;
    private static int molesLeft;
    private static int currentWave;
    private static boolean activateCorkPickup;
    private static boolean mayDropCork;
    private static boolean scoreboardAnimationDone;
    private static int scoreboardAnimationCounter;
    private static int scoreboardState;
    private static int[][] moles;
    private static int currentMallet;
    private static int currentMalletTime;
    private static long currentMalletTimeMilli;
    public boolean forceMoleOntoScreen = false;

    /* Simon Says matrix */

    public static final int[][] SIMON_SEQUENCE;

    public static final int[] SIMON_SEQUENCE_HOLES;

    public static int currentSequenceMax;
    public static int currentSequence;

    public static int currentSequenceCount;

    private static boolean[] lights;
    private static boolean[][] lightsOn;
    private static boolean[][] lightsFlash;
    private static boolean[][] lightsStep;
    private static int lightFrame;
    private static int lightState;

    private static final int LIGHT_STATE_ON = 0;
    private static final int LIGHT_STATE_STEP = 1;
    private static final int LIGHT_STATE_FLASH = 2;

    private void updateLights() {
        // Every fourth frame, the lights alternate between rows 0 and 1 of the array chosen by
        // lightState.
        if (currentFrame % 4 == 0) {
            if (lightState == LIGHT_STATE_ON) {
                if (lightFrame == 0) {
                    lightFrame = 1;
                    lights = lightsOn[lightFrame];
                } else if (lightFrame == 1) {
                    lightFrame = 0;
                    lights = lightsOn[lightFrame];
                }
            } else if (lightState == LIGHT_STATE_STEP) {
                if (lightFrame == 0) {
                    lightFrame = 1;
                    lights = lightsStep[lightFrame];
                } else if (lightFrame == 1) {
                    lightFrame = 0;
                    lights = lightsStep[lightFrame];
                }
            } else if (lightState == LIGHT_STATE_FLASH) {
                if (lightFrame == 0) {
                    lightFrame = 1;
                    lights = lightsFlash[lightFrame];
                } else if (lightFrame == 1) {
                    lightFrame = 0;
                    lights = lightsFlash[lightFrame];
                }
            }
        }
    }

    /* High Score */

    private static int[][] enterNameButtons;
    private static Text[] enterNameButtonsText;
    private static int[] letters;
    private static int currentHighScoreNameLength;

    /**
     * Capacity of a high score name, in characters.
     */
    static int[] playerName = new int[13];
    private static int[] spaceLetter;

    private static final int TOTAL_HIGHSCORE_LETTERS = 30;
    private static int[] okRect;

    private static final void initLetterArray() {
        for (int i = 0; i < TOTAL_HIGHSCORE_LETTERS; ++i) {
            // Fills letters 0 to 29 from the character table. The button for index i shows
            // letters[i - 1].
            letters[i] = Text.getTextObject(16777246).getCharAt(i);
        }

        spaceLetter[0] = Text.getChar(' ', 1);
    }

    private static void createEnterNameButtons() {
        initLetterArray();

        int bs = 55;
        if (Screen.useSmallButtons)
            bs = 41;

        // Five buttons with six equal gaps fill the width. With width 320 and 55-pixel buttons,
        // (320 - 275) / 6 = 7.
        int xMargin = (Screen.width - bs * 5) / 6;
        int yMargin = 30;
        int xSpaceDistance = xMargin;
        // The vertical gap is two thirds of the horizontal one, using integer division. With a
        // horizontal gap of 7 it is 4.
        int ySpaceDistance = xMargin * 2 / 3;
        int y = yMargin;

        currentHighScoreNameLength = 0;

        // create text area
        enterNameButtons[0][0] = xMargin;
        enterNameButtons[0][1] = yMargin;
        enterNameButtons[0][2] = Screen.width - xMargin * 2;
        enterNameButtons[0][3] = bs;
        enterNameButtons[0][4] = 1;
        enterNameButtonsText[0] = Text.getTextObject(16777245);
        enterNameButtonsText[0].initDimensions(1, 0);

        // create the buttons
        int x = xMargin;
        // Buttons are indexed as 0 for the name display, 1 to 30 for letters, 31 for space, 32 for
        // delete and 33 for OK. enterNameButtons and enterNameButtonsText therefore need at least
        // 34 entries.
        for (int i = 1; i < TOTAL_HIGHSCORE_LETTERS + 1; ++i) {
            // start a new row every five letters
            if ((i - 1) % 5 == 0) {
                x = ySpaceDistance;
                x += bs;
                y += x;
                x = xMargin;
            }

            enterNameButtons[i][0] = x;
            enterNameButtons[i][1] = y;
            enterNameButtons[i][2] = bs;
            enterNameButtons[i][3] = bs;
            enterNameButtons[i][4] = 1;
            Debug.println("index: " + i);
            enterNameButtonsText[i] = new Text();
            enterNameButtonsText[i].convertString(letters, i - 1, 1, 0, false);
            enterNameButtonsText[i].initDimensions(1, 0);

            x += xSpaceDistance;

            x += bs;
        }

        // go down one row and create the last three buttons

        x = xSpaceDistance;
        x += bs;
        y += x;
        x = xMargin;

        // space button
        enterNameButtons[31][0] = x;
        enterNameButtons[31][1] = y;
        // Space is two buttons wide plus the gap between them, so it fills columns 0 and 1. Delete
        // fills columns 2 and 3, and OK sits in column 4.
        enterNameButtons[31][2] = bs * 2 + xSpaceDistance;
        enterNameButtons[31][3] = bs;
        enterNameButtons[31][4] = 1;
        enterNameButtonsText[31] = Text.getTextObject(65568);
        enterNameButtonsText[31].initDimensions(1, enterNameButtons[31][2]);

        // delete button
        x += bs * 2 + xSpaceDistance * 2;
        enterNameButtons[32][0] = x;
        enterNameButtons[32][1] = y;
        enterNameButtons[32][2] = bs * 2 + xSpaceDistance;
        enterNameButtons[32][3] = bs;
        enterNameButtons[32][4] = 1;
        enterNameButtonsText[32] = Text.getTextObject(65567);
        enterNameButtonsText[32].initDimensions(1, enterNameButtons[32][2]);

        // ok button
        x += bs * 2 + xSpaceDistance * 2;
        enterNameButtons[33][0] = x;
        enterNameButtons[33][1] = y;
        enterNameButtons[33][2] = bs;
        enterNameButtons[33][3] = bs;
        enterNameButtons[33][4] = 1;
        enterNameButtonsText[33] = Text.getTextObject(16777249);
        enterNameButtonsText[33].initDimensions(1, 0);

        // with small buttons the ok button also reacts to the screen area below and to the right of it
        if (Screen.useSmallButtons) {
            okRect[0] = enterNameButtons[33][0];
            okRect[1] = enterNameButtons[33][1];
            okRect[2] = Screen.width - okRect[0];
            okRect[3] = Screen.height - okRect[1];
        } else {
            okRect[0] = -1;
            okRect[1] = -1;
            okRect[2] = -1;
            okRect[3] = -1;
        }
    }

    private static boolean enterNameToHighScore = false;
    private boolean waitForMalletAnimation = false;
    private int highlightedButtonIndex = -1;

    private void paintEnterHighScoreMenu(Graphics g) {
        // Dims the whole screen with a half-transparent black fill (alpha 0x7F) before the buttons
        // are drawn.
        g.fillAlphaRect(Screen.left, Screen.top, Screen.width, Screen.height, 0x7F000000);

        boolean b = false;
        for (int i = 0; i < enterNameButtons.length; i++) {
            b = false;

            if (i == highlightedButtonIndex)
                b = true;

            DialogItem.drawMenuButton(g, enterNameButtonsText[i], 0, enterNameButtons[i][0],
                    enterNameButtons[i][1], enterNameButtons[i][2], enterNameButtons[i][3] == 1, b);
        }
    }

    private void updateEnterHighScoreMenu() {
        // A tap on OK only arms this flag. The name is committed after the mallet animation
        // finishes, and until then input is ignored.
        if (waitForMalletAnimation) {
            if (!Dialog.isMalletAnimationDone()) {
                Dialog.updateMalletAnimation();
                return;
            }

            waitForMalletAnimation = false;

            // Errors from saving the high score are caught so that the reset below still runs and
            // the game always leaves the name screen.
            try {
                handleHighScore();
            } catch (Exception e) {
                e.printStackTrace();
            }

            enterNameToHighScore = false;
            score = 0;

            resetGame();

            gameover = false;
            game.set(1, true);
        }

        highlightedButtonIndex = -1;

        if (Screen.touchState != 0) {
            // Starts at 1 because index 0 is the name display, which is drawn but does not react
            // to touch. Only the first button hit is handled.
            for (int i = 1; i < enterNameButtons.length; ++i) {
                if (rectButtonContaining(enterNameButtons[i], Screen.touchCurrentX, Screen.touchCurrentY)
                        || (i == 33 && rectButtonContaining(okRect, Screen.touchCurrentX, Screen.touchCurrentY))) {
                    // Touch states 1 and 2 only highlight the button. Any other non-zero state
                    // acts on it and consumes the touch.
                    if (Screen.touchState != 1 && Screen.touchState != 2) {
                        Dialog.startMalletAnimation(Screen.touchCurrentX, Screen.touchCurrentY);

                        if (i == 33) // DONE
                        {
                            if (currentHighScoreNameLength > 0) {
                                Debug.println("OK: put name on highscore!");

                                waitForMalletAnimation = true;
                            }
                        } else if (i == 32) // DELETE
                        {
                            // Delete only shortens the length. Old entries in playerName are left
                            // in place but are never displayed.
                            if (currentHighScoreNameLength > 0) {
                                currentHighScoreNameLength--;
                                enterNameButtonsText[0] = new Text();
                                enterNameButtonsText[0].convertString(playerName, 0, currentHighScoreNameLength, 0,
                                        false);
                            }
                        } else if (i == 31) // SPACE
                        {
                            // A space cannot start the name, and like letters it cannot grow the
                            // name past playerName.length (13).
                            if (currentHighScoreNameLength > 0
                                    && currentHighScoreNameLength < playerName.length) {
                                Debug.println("space");

                                playerName[currentHighScoreNameLength++] = spaceLetter[0];
                                enterNameButtonsText[0] = new Text();
                                enterNameButtonsText[0].convertString(playerName, 0, currentHighScoreNameLength, 0,
                                        false);
                            }
                        } else // ADD LETTER
                        {
                            Debug.println("add letter");
                            if (currentHighScoreNameLength == 0) {
                                playerName[currentHighScoreNameLength++] = letters[i - 1];
                                enterNameButtonsText[0] = new Text();
                                enterNameButtonsText[0].convertString(playerName, 0, currentHighScoreNameLength, 0,
                                        false);
                            } else if (currentHighScoreNameLength < playerName.length) {
                                playerName[currentHighScoreNameLength++] = letters[i - 1];
                                enterNameButtonsText[0] = new Text();
                                enterNameButtonsText[0].convertString(playerName, 0, currentHighScoreNameLength, 0,
                                        false);
                            }
                        }

                        enterNameButtonsText[0].initDimensions(1, 0);

                        Debug.println("currentHighScoreNameLength: " + currentHighScoreNameLength);

                        Screen.touchConsumed();
                    } else {
                        highlightedButtonIndex = i;
                    }

                    break;
                }
            }
        }
        Dialog.updateMalletAnimation();
    }

    @Override
    void paintOverlay(Graphics g) {
    }

    static void setCameraFollowEntity(int x, int y) {
    }

    static void initGUI() {

    }

    private static void showProgressBar(boolean show) {
    }

    static void paintGUI(Graphics g) {
    }

    /* HIGH SCORE */

    private void updateEnterNameHighscore() {

    }

    public long lastHitTime = 0;
    public int hitCount = 0;

    private void updateCork() {
        if (!gameover && !levelCompleted && !minigame) {
            updateMallet();

            if (currentFrame == 30) {
                scoreboardState = 1;
            }

            updateScoreBoard();

            updateMoles();

            if (isMainGameRunning) {
                // Once the main game is running, a mole attack starts at most once every 12
                // seconds.
                if (System.currentTimeMillis() - lastAttackTime > 12000 && lastAttackTime != 1) {
                    lastAttackTime = System.currentTimeMillis();

                    runMoleAttack();
                }

                // The hit streak resets after 1.75 seconds without a hit.
                if (System.currentTimeMillis() - lastHitTime > 1750) {
                    hitCount = 0;
                }

                if (System.currentTimeMillis() - milli > 1000) {
                    time--;

                    milli = System.currentTimeMillis();

                    // Game over comes only once time drops below zero, so the final 0 second is
                    // still played. time is then clamped back to 0 for display.
                    if (time < 0) {
                        time = 0;
                        gameover = true;
                        scoreboardState = 12;
                        scoreboardAnimationDone = false;
                        Sound.playSfx(655373, 1536);
                    }
                }
            }

            // The current mallet counts down once per second while currentMalletTime is zero or
            // more. Once it goes negative, the cork game falls back to mallet 0.
            if (currentMalletTime >= 0) {
                if (System.currentTimeMillis() - currentMalletTimeMilli > 1000) {
                    currentMalletTime--;
                    currentMalletTimeMilli = System.currentTimeMillis();
                }
            } else {
                currentMallet = 0;
            }

            updateScore();
        } else if (minigame && !gameover) {
            updateMiniGame();
        } else if (levelCompleted && !gameover) {
            // Level end runs in phases keyed on scoreboardAnimationCounter: 0 plays the
            // level-complete board (state 11), 1 switches back to the normal board and moves to 2,
            // and 2 counts the time bonus.
            if (scoreboardAnimationDone == false && scoreboardAnimationCounter == 0) {
                scoreboardState = 11;

                updateMallet();
                updateMoles();
                updateScoreBoard();
            } else if (scoreboardAnimationDone && scoreboardAnimationCounter == 1) {
                scoreboardAnimationDone = false;
                scoreboardState = getNormalScoreboard();
                scoreboardAnimationCounter = 2;

                updateMallet();
                updateMoles();
                updateScoreBoard();
            } else {
                // oldTime == -1 marks that the wave setup has not run yet. Storing time here makes
                // the setup run once per completed level, and oldTime is set back to -1 when the
                // bonus count finishes.
                if (oldTime == -1) {
                    currentWave++;

                    // calculate number of moles

                    oldTime = time;

                    // The mole count grows with every wave because the previous maximum is carried
                    // forward. The extra moles and the difficulty are added on top.
                    MAX_MOLES_IN_WAVE = MAX_MOLES_IN_WAVE + calcExtraMoles() + difficulty;

                    molesLeft = MAX_MOLES_IN_WAVE;

                    for (int i = 0; i < 5; i++) {
                        resetMole(i, true, true, false);
                    }
                }

                // add time points

                if (time > 0) {
                    // The bonus is taken only on every sixth frame, so it builds up over time.
                    // This branch keeps running until time is no longer above zero.
                    if (currentFrame % 6 == 0) {
                        scoreboardAnimationCounterNoAnimation = 0;

                        getTimeBonus();
                    }
                }

                updateScore();
                updateMoles();

                updateMallet();

                if (time <= 0) {
                    // start score board animation

                    if (scoreboardAnimationDone == false) {
                        if (currentFrame % 2 == 0)
                            scoreboardAnimationDone = playScoreBoardAnimation(begin, true, false, true);
                    } else {
                        scoreboardState = 31;
                        resetAnimationCounter(begin);
                        scoreboardAnimationCounter = 0;
                        scoreboardAnimationDone = false;
                        activateCorkPickup = false;
                        mayDropCork = false;

                        // The next wave gets the time left at level end plus 25 seconds. For
                        // example, 40 seconds left gives 65.
                        time = oldTime + 25;
                        oldTime = -1;

                        levelCompleted = false;
                    }
                }

                updateScoreBoard();
            }
        } else if (gameover) {
            // UPDATE_SCORE makes the game-over result go to OfInfo only once. Without it, the
            // result would be sent on every frame spent in the game-over state.
            if (UPDATE_SCORE) {
                OfInfo.gameOver(OfInfo.Mode.Cork, difficulty, currentScore);
                UPDATE_SCORE = false;
            }

            updateGameover();
        }
    }

    private void updateSimonSays() {
        if (!gameover && !levelCompleted && !minigame && !showSequence && scoreboardState != 32) {
            updateMallet();

            if (scoreboardState != 32) {
                isMainGameRunning = true;
            }

            updateScoreBoard();

            updateMoles();

            if (isMainGameRunning) {
                if (System.currentTimeMillis() - lastHitTime > 1750) {
                    hitCount = 0;
                }

                if (System.currentTimeMillis() - milli > 1000) {
                    time--;

                    milli = System.currentTimeMillis();

                    if (time < 0) {
                        time = 0;
                        gameover = true;
                        scoreboardState = 12;
                        scoreboardAnimationDone = false;
                        Sound.playSfx(655373, 1536);
                    }
                }
            }

            if (currentMalletTime >= 0) {
                if (System.currentTimeMillis() - currentMalletTimeMilli > 1000) {
                    currentMalletTime--;
                    currentMalletTimeMilli = System.currentTimeMillis();
                }
            } else {
                // In Simon Says the fallback mallet is 1, not 0.
                currentMallet = 1;
            }

            updateScore();
        } else if (scoreboardState == 32 && !gameover) {
            updateScoreBoard();
        } else if (showSequence && !gameover) {
            // show the sequence of moles the player has to repeat

            if (currentSequenceCount >= currentSequenceMax) {
                // The sequence has ended, but control passes to the player only once the last
                // shown mole is idle (slot 5 is -1 and slot 2 is 0). The hole number from
                // SIMON_SEQUENCE_HOLES is one-based, so it is lowered by one to index moles.
                if (moles[SIMON_SEQUENCE_HOLES[SIMON_SEQUENCE[currentSequence][currentSequenceCount - 1]] - 1][5] == -1
                        && moles[SIMON_SEQUENCE_HOLES[SIMON_SEQUENCE[currentSequence][currentSequenceCount - 1]]
                                - 1][2] == 0) {
                    // reset moles

                    showSequence = false;
                    scoreboardState = getNormalScoreboard();
                    isMainGameRunning = true;

                    for (int i = 0; i < 5; i++) {
                        resetMole(i, true, false, false);
                    }
                }
            } else {
                // Moles in the sequence are spaced max(18 - currentWave, 2) frames apart. Wave 5
                // gives one every 13 frames, and wave 16 or later one every 2 frames. While
                // forceMoleOntoScreen is set, the frame check is skipped so a blocked mole is
                // retried on every frame.
                if (currentFrame % (18 - currentWave > 2 ? 18 - currentWave : 2) == 0 || forceMoleOntoScreen) {
                    if (moles[SIMON_SEQUENCE_HOLES[SIMON_SEQUENCE[currentSequence][currentSequenceCount]] - 1][5] == -1
                            && ((moles[SIMON_SEQUENCE_HOLES[SIMON_SEQUENCE[currentSequence][currentSequenceCount]] - 1][6] == 0
                                    && moles[SIMON_SEQUENCE_HOLES[SIMON_SEQUENCE[currentSequence][currentSequenceCount]]
                                            - 1][2] == 2)
                                    || (moles[SIMON_SEQUENCE_HOLES[SIMON_SEQUENCE[currentSequence][currentSequenceCount]]
                                            - 1][2] == 0))) {
                        // Stays true unless one of the two activation branches below clears it.
                        // This keeps the retry running on the following frames.
                        forceMoleOntoScreen = true;

                        // activate mole here

                        if (moles[SIMON_SEQUENCE_HOLES[SIMON_SEQUENCE[currentSequence][currentSequenceCount]]
                                - 1][6] == 0
                                && moles[SIMON_SEQUENCE_HOLES[SIMON_SEQUENCE[currentSequence][currentSequenceCount]]
                                        - 1][2] == 2) {
                            // The target mole is in state 2 (popping out, per the comment in the
                            // retry branch) with slot 6 at 0. Rather than waiting, it is sent back
                            // in with state 1 and its slot 3 value halved.
                            moles[SIMON_SEQUENCE_HOLES[SIMON_SEQUENCE[currentSequence][currentSequenceCount]]
                                    - 1][2] = 1;
                            moles[SIMON_SEQUENCE_HOLES[SIMON_SEQUENCE[currentSequence][currentSequenceCount]]
                                    - 1][3] = moles[SIMON_SEQUENCE_HOLES[SIMON_SEQUENCE[currentSequence][currentSequenceCount]]
                                            - 1][3] / 2;

                            forceMoleOntoScreen = false;
                        } else if (moles[SIMON_SEQUENCE_HOLES[SIMON_SEQUENCE[currentSequence][currentSequenceCount]]
                                - 1][5] == -1) {
                            resetMole(SIMON_SEQUENCE_HOLES[SIMON_SEQUENCE[currentSequence][currentSequenceCount]] - 1,
                                    true, false, true);

                            forceMoleOntoScreen = false;
                        }
                    } else {
                        // try again on the next frame
                        forceMoleOntoScreen = true;
                    }
                }
            }

            updateScoreBoard();
            updateMoles();
            updateScore();
        } else if (levelCompleted && !gameover) {
            if (masterTryAgain) {
                // After a wrong sequence, the try-again board (state 22) shows for 15 animation
                // counts, and every mole still on screen is sent out. After that the same sequence
                // restarts, with false passed to resetSimonSays, while a completed round passes
                // true.
                if (scoreboardAnimationCounter < 15) {
                    scoreboardState = 22;

                    updateMallet();
                    updateMoles();
                    updateScoreBoard();

                    for (int i = 0; i < 5; i++) {
                        if (moles[i][2] != 0) {
                            moles[i][2] = 2; // initiate popout of mole
                            moles[i][5] = -1;
                        }
                    }
                } else {
                    resetSimonSays(false, false);

                    levelCompleted = false;
                    masterTryAgain = false;

                    scoreboardAnimationDone = false;
                    scoreboardAnimationCounter = 0;

                    clearScoreBoard();

                    scoreboardState = 23;

                    updateMallet();
                    updateMoles();
                    updateScoreBoard();
                }
            } else {
                if (scoreboardAnimationDone == false && scoreboardAnimationCounter == 0) {
                    scoreboardState = 11;

                    updateMallet();
                    updateMoles();
                    updateScoreBoard();
                } else if (scoreboardAnimationDone && scoreboardAnimationCounter == 1) {
                    scoreboardAnimationDone = false;
                    scoreboardState = getNormalScoreboard();
                    scoreboardAnimationCounter = 2;

                    updateMallet();
                    updateMoles();
                    updateScoreBoard();
                } else {
                    if (oldTime == -1) {
                        oldTime = time;

                        molesLeft = MAX_MOLES_IN_WAVE;

                        currentWave++;
                    }

                    // add time points

                    if (time > 0) {
                        if (currentFrame % 4 == 0) {
                            getTimeBonus();
                        }
                    }

                    updateScore();
                    updateMoles();

                    updateMallet();

                    if (time <= 0) {
                        // show score board

                        clearScoreBoard();

                        scoreboardState = 23;

                        resetAnimationCounter(begin);

                        scoreboardAnimationCounter = 0;

                        scoreboardAnimationDone = false;

                        // The next round gets the time left plus 7 seconds plus a quarter of the
                        // sequence length, using integer division. For example, 40 left with a
                        // 10-step sequence gives 40 + 7 + 2 = 49.
                        time = oldTime + 7 + currentSequenceMax / 4;
                        oldTime = -1;

                        levelCompleted = false;
                        resetSimonSays(true, false);
                    }

                    updateScoreBoard();
                }
            }
        } else if (gameover) {
            if (UPDATE_SCORE) {
                OfInfo.gameOver(OfInfo.Mode.Simon, difficulty, currentScore);
                UPDATE_SCORE = false;
            }
            updateGameover();
        }

    }
}
