package draderel.dell;

import android.graphics.Bitmap;
import java.io.IOException;

public class Game extends Entity {

    static Text titleEnterName;
    static Text enterName;
    static Text end;
    static Text del;

    private static boolean UPDATE_SCORE = true;
    private static int currentFrame = 0;

    static int bottomMargin;

    static int[] playerName = new int[13];
    static int currentLetterPos = 0;

    private static byte[][][] logo;
    private static byte[][][] begin;
    private static byte[][][] moleAttack;
    private static byte[][][] moleHit;
    private static byte[][][] moleMiss;
    private static byte[][][] minigameChanllengeWin;
    private static byte[][][] gameoverScoreboard;
    private static byte[][][] icons;
    private static byte[][][] fontBig;
    private static byte[][][] fontSmall;

    private static byte[][][] minigameHitHardAnimationGood;
    private static byte[][][] minigameHitHardAnimationBad;
    private static byte[][][] minigameHitHardGame;
    private static byte[][][] minigameCarGame_CAR;
    private static byte[][][] minigameCarGame_OBS;
    private static byte[][][] minigameCarGame_CRASH;
    private static byte[][][] minigameCarGameGood;
    private static byte[][][] minigameCarGame_TRACK;
    private static byte[][][] minigameCarGame_FINISH_LINE;
    private static byte[][][] minigameFroggerGame;
    private static byte[][][] waveComplete;
    private static byte[][][] tryAgain;
    public static byte[][][] scoreboardArrow;

    static Text highscoreName;
    static private int currentPauseItem = 0;
    static private int currentSubPauseItem = 0;
    static private boolean enterNameToHighScore = false;

    public static int difficulty = 0;
    public static long lastAttackTime = -1L;

    public static int time = 200;
    public static int score = 0, currentScore = 0;
    public static int currentHighscore = 0;
    private static long milli = 0;
    public static boolean gameover = false;
    public static boolean minigame = false;
    public static boolean levelCompleted = false;
    public static boolean masterTryAgain = false;
    private static boolean showSequence = false;
    public static boolean isMainGameRunning = false;
    private static int oldTime = -1;
    private static int currentMiniGame = 0;
    private static int MAX_MOLES_IN_WAVE;
    private static int molesLeft;
    private static int addMoleFactor;
    private static int timeFactor;
    private static int currentWave;
    private static int currentSubWave;
    private static boolean activateCorkPickup;
    private static boolean mayDropCork;
    private static boolean turnBackLaugh;

    // 0 = classic, 1 = cork game, 2 = simon says, 3 = master mind
    public static int currentGameMode;
    public static final int[][] SIMON_SEQUENCE;
    public static int currentSequenceMax, currentSequence;
    public static int currentSequenceCount, currentPlayerSequenceCount;
    private static int corkMalletHitIndex;
    private static int[][] particle;
    static SpriteResource[] sprites;
    private static boolean isPlayingCrashAnimation;
    private static boolean isPlayingCrashAnimationDone;
    private static int crashAnimationCount;
    private static int froggerCrateState[][];
    private static int[] mapKeys;
    private static boolean[] lights;
    private static int[] scoreBoard;
    private static byte[] scoreBoardState;
    private static int scoreboardState;
    private static int[] masterMoles;
    private static int[] pickedMasterMoles;
    private static int[][] moles;
    private static int holeWidth;
    private static int holeHeight;
    private static int malletHitIndex;
    private static int malletCurrentFrame;
    private static int malletState;
    private static int currentMallet;

    static void loadResources(int pegel) throws IOException {
        // Progress is budgeted in elevenths of pegel. Each advanceProgress inside the sprite block
        // is matched by a subtraction, and the two at 181–182 cover the one at 171. Whatever is
        // left, rounding included, is advanced at the end, so the total always equals pegel.
        // Example: pegel 100 gives step 9; ten steps use 90 and the last call adds 10. When
        // sprites are already loaded, only one step is used and the rest, 91, is advanced at the
        // end.
        int pegelStep = pegel / 11;

        if (scoreBoard == null) {
            // Two parallel arrays of 40 * 254 = 10160 cells. resetGame clears both using
            // scoreBoard.length, so they must keep the same length.
            scoreBoard = new int[40 * 254];
            scoreBoardState = new byte[40 * 254];
            for (int i = 0; i < scoreBoard.length; i++) {
                scoreBoard[i] = 0;
                scoreBoardState[i] = 0;
            }
        }
        Screen.advanceProgress(pegelStep);
        pegel -= pegelStep;

        if (game == null) {
            game = new Game();
        }

        // One twentieth of the screen height, e.g. 800 gives 40.
        bottomMargin = Screen.height / 20;

        // Sprites, bitmaps and texts load only on the first call. Sounds below load on every call.
        if (sprites == null) {
            Storage pak = Storage.loadPackage("/game", null, false, pegelStep * 5);
            pegel -= pegelStep * 5;

            sprites = new SpriteResource[18];
            sprites[1] = pak.getSpriteData(1);
            sprites[2] = pak.getSpriteData(2);
            sprites[4] = pak.getSpriteData(4);
            sprites[5] = pak.getSpriteData(5);
            sprites[3] = pak.getSpriteData(3);
            sprites[6] = pak.getSpriteData(6);
            sprites[8] = pak.getSpriteData(8);
            sprites[7] = pak.getSpriteData(7);
            sprites[9] = pak.getSpriteData(9);
            sprites[10] = pak.getSpriteData(10);
            sprites[11] = pak.getSpriteData(11);
            sprites[12] = pak.getSpriteData(12);
            sprites[13] = pak.getSpriteData(13);
            sprites[14] = pak.getSpriteData(14);
            sprites[15] = pak.getSpriteData(15);
            sprites[16] = pak.getSpriteData(16);
            // RGB_565 drops the alpha channel. ARGB_4444 keeps alpha at 4 bits per channel.
            sprites[3].convertToConfig(Bitmap.Config.RGB_565);
            sprites[4].convertToConfig(Bitmap.Config.ARGB_4444);
            sprites[5].convertToConfig(Bitmap.Config.ARGB_4444);

            icons = Storage.getScoreboardBitData("/07");
            fontSmall = Storage.getScoreboardBitData("/08");
            fontBig = Storage.getScoreboardBitData("/09");

            System.gc();
            moleAttack = Storage.getScoreboardBitData("/01");
            moleHit = Storage.getScoreboardBitData("/02");
            moleMiss = Storage.getScoreboardBitData("/03");
            begin = Storage.getScoreboardBitData("/05");
            Screen.advanceProgress(pegelStep);
            pegel -= pegelStep;
            // Both ranges start at frame 0 of "/10", so the good and bad animations share their
            // leading frames.
            minigameHitHardAnimationGood = Storage.getScoreboardBitData("/10", 0, 5);
            minigameHitHardAnimationBad = Storage.getScoreboardBitData("/10", 0, 3);
            minigameHitHardGame = Storage.getScoreboardBitData("/10", 5, 7);
            minigameCarGameGood = Storage.getScoreboardBitData("/12");
            minigameCarGame_CAR = Storage.getScoreboardBitData("/11", 0, 3);
            minigameCarGame_OBS = Storage.getScoreboardBitData("/11", 3, 6);
            // The offsets resolve to frames 9..14 for the crash, 6..7 for the track and 7..8 for
            // the finish line of "/11".
            minigameCarGame_CRASH = Storage.getScoreboardBitData("/11", 6 + 3, 6 + 8);
            minigameCarGame_TRACK = Storage.getScoreboardBitData("/11", 6 + 0, 6 + 1);
            minigameCarGame_FINISH_LINE = Storage.getScoreboardBitData("/11", 6 + 1, 6 + 2);
            logo = Storage.getScoreboardBitData("/18");

            Screen.advanceProgress(pegelStep);

            waveComplete = Storage.getScoreboardBitData("/13");
            gameoverScoreboard = Storage.getScoreboardBitData("/14");

            minigameChanllengeWin = Storage.getScoreboardBitData("/15");
            minigameFroggerGame = Storage.getScoreboardBitData("/16");
            tryAgain = Storage.getScoreboardBitData("/17");

            Screen.advanceProgress(pegelStep);
            pegel -= pegelStep;
            pegel -= pegelStep;

            System.gc();
            // One arrow bitmap per frame of Screen.arrows, which must be loaded before this point.
            scoreboardArrow = new byte[Screen.arrows.frameCount][][];
            for (int i = 0; i < Screen.arrows.frameCount; i++) {
                scoreboardArrow[i] = extractImageData(Screen.arrows, i, false, -1, true);
            }

            System.gc();
            System.gc();
            Game.enterName = Text.getTextObject(0x1000000 | 30);

            System.gc();
            end = Text.getTextObject(0x1000000 | 33);
            Text.initScoreboardStringDimensions(0x1000000 | 33, 62);
            del = Text.getTextObject(0x10000 | 31);
            Text.initScoreboardStringDimensions(0x10000 | 31, 62);

            System.gc();
            titleEnterName = Text.getTextObject(0x1000000 | 29);
            titleEnterName.initScoreboardDimensions(62);
            Text.initScoreboardStringDimensions(0x1000000 | 33, 62);

            Screen.advanceProgress(pegelStep);
            pegel -= pegelStep;
        }

        Sound.loadSound(1, R.raw.mus01_c1_101, 3);
        Sound.loadSound(2, R.raw.mus02_d1_102, 3);
        Sound.loadSound(3, R.raw.mus03_e1_103, 3);
        Sound.loadSound(4, R.raw.mus04_f1_104, 3);
        Sound.loadSound(5, R.raw.mus05_g1_105, 3);
        Sound.loadSound(6, R.raw.mus06_a1_106, 3);
        Sound.loadSound(7, R.raw.mus07_h1_107, 3);
        Sound.loadSound(8, R.raw.mus08_c2_108, 3);
        Sound.loadSound(9, R.raw.mus09_d2_109, 3);
        Sound.loadSound(10, R.raw.mus10_e2_110, 3);

        // minigame sounds
        Sound.loadSound(655372, R.raw.mus12_good, 1);
        Sound.loadSound(655373, R.raw.mus13_bad, 1);
        Sound.loadSound(589850, R.raw.mus26_minigame_begin, 1);
        Sound.loadSound(589851, R.raw.mus27_minigame_end_good, 1);
        Sound.loadSound(589852, R.raw.mus28_minigame_end_bad, 1);

        // effects
        Sound.loadSound(14, R.raw.sfx14_normal_no_hit, 3);
        // Sound 15 is loaded only when absent. The other sounds load again on every call.
        if (!Sound.isLoaded(15)) {
            Sound.loadSound(15, R.raw.sfx15_normal_hit, 3);
        }
        Sound.loadSound(16, R.raw.sfx16_normal_hit_helmet, 3);
        Sound.loadSound(17, R.raw.sfx17_bat_no_hit, 3);
        Sound.loadSound(18, R.raw.sfx18_bat_hit, 3);
        Sound.loadSound(19, R.raw.sfx19_bat_hit_helmet, 3);
        Sound.loadSound(20, R.raw.sfx20_power_no_hit, 3);
        Sound.loadSound(21, R.raw.sfx21_power_hit, 3);
        Sound.loadSound(22, R.raw.sfx22_power_hit_helmet, 3);
        Sound.loadSound(23, R.raw.sfx23_giddy, 3);
        Sound.loadSound(24, R.raw.sfx24_pickup, 3);
        Sound.loadSound(25, R.raw.sfx25_cork, 3);

        // Centres frame 1 of sprites[3] horizontally. Example: screen 480 and frame 320 give (480
        // - 320) >> 1 = 80. A frame taller than the screen is raised by 40.
        Screen.MACHINE_XPOS = (Screen.width - sprites[3].getFrameWidth(1)) >> 1;
        Screen.MACHINE_YPOS = sprites[3].getFrameHeight(1) > Screen.height ? -40 : 0;
        // The scoreboard sits at a fixed offset of 64, 142 from the machine's origin.
        Screen.SCOREBOARD_XPOS = Screen.MACHINE_XPOS + 64;
        Screen.SCOREBOARD_YPOS = Screen.MACHINE_YPOS + 142;

        // resetGame indexes moles, particle, froggerCrateState, masterMoles and
        // gameoverScoreboard, so these must exist before it runs.
        initGUI();
        initMoles();
        resetGame();
        createEnterNameButtons();
        Screen.advanceProgress(pegel);
    }

    static void unloadResources() {
    }

    public static void addGameTouchButtons() {
        // A full-width touch area with key -7 covers all but the bottom 50 pixels. It is added
        // before the per-mole areas.
        Screen.addTouchButton(0, 0, Screen.width, Screen.height - 50, -7, (byte) 0x01);

        // Each mole area reaches a third of a hole above the hole. Example: holeHeight 60 starts
        // 20 pixels higher and is 80 tall. mapKeys needs an entry for every mole.
        int tmpHeight = holeHeight + (holeHeight / 3);
        for (int i = 0; i < moles.length; i++) {
            Screen.addTouchButton(29 + moles[i][0], -(holeHeight / 3) + 67 + moles[i][1],
                    holeWidth, tmpHeight, mapKeys[i], (byte) 0x01);
        }
    }

    private static void resetMasterMind(boolean newGame) {
        for (int i = 0; i < 5; i++) {
            if (newGame) {
                // The result is always 0 or 1, even for Integer.MIN_VALUE, whose absolute value
                // stays negative but whose remainder by 2 is 0.
                masterMoles[i] = Math.abs(random.nextInt()) % 2;
            } else {
                Game.resetMole(i, true, true, false);
            }
            // -1 marks a slot the player has not picked yet.
            pickedMasterMoles[i] = -1;
        }
    }

    private static void resetSimonSays(boolean newGame, boolean forceNewGame) {
        // A maximum of 1000 pushes the check below into the branch that picks a fresh sequence
        // whenever the sequence is at most 1001 long.
        if (forceNewGame && newGame) {
            Game.currentSequenceMax = 1000;
        }

        if (newGame) {
            if (Game.currentSequenceMax >= Game.SIMON_SEQUENCE[Game.currentSequence].length - 1) {
                int old = currentSequence;
                do {
                    // The modulo is taken before Math.abs, so the result stays in 0..length-1 even
                    // when nextInt returns Integer.MIN_VALUE. The loop rerolls until the index
                    // differs from the previous one, so SIMON_SEQUENCE needs at least two
                    // sequences or it never ends.
                    Game.currentSequence = Math.abs(Screen.random.nextInt() % Game.SIMON_SEQUENCE.length);
                } while (Game.currentSequence == old);
                Game.currentSequenceMax = Game.difficulty + 3;
            } else {
                // Otherwise the sequence grows by calcExtraMoles() + difficulty per round. The
                // clamp below keeps it at the last valid index of the chosen sequence.
                Game.currentSequenceMax += Game.calcExtraMoles() + Game.difficulty;
            }
            if (Game.currentSequenceMax > Game.SIMON_SEQUENCE[Game.currentSequence].length - 1) {
                Game.currentSequenceMax = Game.SIMON_SEQUENCE[Game.currentSequence].length - 1;
            }
        }

        Game.currentSequenceCount = 0;
        Game.currentPlayerSequenceCount = 0;
        Game.milli = 0;
        Game.levelCompleted = false;
        Game.gameover = false;
        Game.minigame = false;
        Game.showSequence = true;
        Game.isMainGameRunning = false;
        Game.molesLeft = 60;
        Game.MAX_MOLES_IN_WAVE = 30;

        for (int i = 0; i < 5; i++) {
            Game.moles[i][5] = -1;
        }
    }

    private static void resetGame() {
        UPDATE_SCORE = true;

        game.reset();
        Screen.setSoftkeyLabel(0, -1);
        Screen.setSoftkeyLabel(1, -21);

        isPlayingCrashAnimation = false;
        isPlayingCrashAnimationDone = false;
        crashAnimationCount = 0;

        resetAnimationCounter(gameoverScoreboard);

        addMoleFactor = 256;

        corkMalletHitIndex = -1;
        mayDropCork = false;

        currentPauseItem = 0;
        currentSubPauseItem = 0;
        turnBackLaugh = false;
        enterNameToHighScore = false;

        score = 0;
        currentScore = 0;
        // The high score is kept per game mode.
        currentHighscore = Storage.getHighscore(currentGameMode);
        highscoreName = new Text();
        playerName = new int[13];
        currentLetterPos = 0;
        lastAttackTime = -1;
        currentWave = 0;
        currentSubWave = 0;
        malletHitIndex = 0;
        malletCurrentFrame = 0;
        Game.currentMallet = 0;
        malletState = 0;
        for (int i = 0; i < 5; i++) {
            Game.moles[i][2] = 0;
            Game.moles[i][3] = 0;
            Game.moles[i][4] = 0;
            Game.moles[i][5] = 0;
            Game.moles[i][6] = 0;
            Game.moles[i][7] = 0;
            Game.moles[i][8] = 0;
            Game.moles[i][9] = 0;
            Game.moles[i][10] = 0;
        }

        for (int i = 0; i < particle.length; i++) {
            for (int j = 0; j < particle[i].length; j++) {
                particle[i][j] = 0;
            }
        }

        // Crates are set up only while the first crate's flag is still 0. After the first reset it
        // is 1, so later resets keep the crate state.
        if (froggerCrateState[0][0] == 0) {
            for (int i = 0; i < froggerCrateState.length; i++) {
                froggerCrateState[i][0] = 1;
                froggerCrateState[i][1] = 0;
                // Rerolls until the value lies in 150..399, because Math.abs(x % 400) gives
                // 0..399. A value already at 150 or more is kept.
                while (froggerCrateState[i][2] < 150) {
                    froggerCrateState[i][2] = Math.abs(random.nextInt() % 400);
                }
            }
        }

        System.gc();
        if (scoreBoard == null) {
            scoreBoard = new int[40 * 254];
            scoreBoardState = new byte[40 * 254];
        }
        // Cleared on every reset, including right after allocation.
        for (int i = 0; i < scoreBoard.length; i++) {
            scoreBoard[i] = 0;
            scoreBoardState[i] = 0;
        }

        Game.currentSequenceMax = 0;
        Game.currentSequence = 0;
        Game.currentSequenceCount = 0;
        Game.currentPlayerSequenceCount = 0;

        if (currentGameMode == 0) {
            time = 40;
            milli = 0;
            levelCompleted = false;
            gameover = false;
            minigame = false;
            masterTryAgain = false;
            showSequence = false;
            isMainGameRunning = false;
            currentWave = 0;
            molesLeft = 8;
            MAX_MOLES_IN_WAVE = 8;

            for (int i = 0; i < 5; i++) {
                resetMole(i, true, true, true);
            }
            oldTime = -1;
            currentMiniGame = 0;
            scoreboardState = 1;
        } else if (currentGameMode == 1) {
            // Cork mode time shrinks by 6 per difficulty level: 0 gives 80, 5 gives 50.
            time = (80 - (Game.difficulty * 6)) * 1;
            milli = 0;
            levelCompleted = false;
            gameover = false;
            minigame = false;
            masterTryAgain = false;
            showSequence = false;
            isMainGameRunning = false;
            molesLeft = 5;
            MAX_MOLES_IN_WAVE = 5;
            activateCorkPickup = false;
            mayDropCork = false;

            // The bound is molesLeft, which was just set to 5.
            for (int i = 0; i < molesLeft; i++) {
                resetMole(i, true, false, false);
            }
            oldTime = -1;
            currentMiniGame = 0;
            scoreboardState = 1;
        } else if (currentGameMode == 3) {
            time = 50;
            timeFactor = 8960;
            milli = 0;
            Game.levelCompleted = false;
            gameover = false;
            minigame = false;
            masterTryAgain = false;
            showSequence = false;
            isMainGameRunning = false;
            molesLeft = 5;
            MAX_MOLES_IN_WAVE = 5;
            activateCorkPickup = false;
            mayDropCork = false;

            for (int i = 0; i < 5; i++) {
                resetMole(i, true, false, false);
                masterMoles[i] = Math.abs(random.nextInt()) % 2;
                pickedMasterMoles[i] = -1;
            }
            oldTime = -1;
            currentMiniGame = 0;
            scoreboardState = 1;
        } else if (currentGameMode == 2) {
            // Most of what this sets is overwritten below. The sequence index, its maximum and the
            // mole counts all take the values assigned in this branch.
            resetSimonSays(true, true);

            time = 50;
            milli = 0;
            levelCompleted = false;
            gameover = false;
            minigame = false;
            masterTryAgain = false;
            showSequence = true;
            Game.currentSequence = Math.abs(Screen.random.nextInt() % Game.SIMON_SEQUENCE.length);
            Game.currentSequenceMax = Game.difficulty + 3;
            Game.currentSequenceCount = 0;
            isMainGameRunning = false;
            molesLeft = 5 * 7;
            MAX_MOLES_IN_WAVE = 5 * 7;
            activateCorkPickup = false;
            mayDropCork = false;

            for (int i = 0; i < 5; i++) {
                resetMole(i, true, true, false);
                moles[i][5] = -1;
            }
            oldTime = -1;
            currentMiniGame = 0;
            // Simon says starts the scoreboard in state 32, the other modes in state 1.
            scoreboardState = 32;
        }

        initCarMiniGame();

        // Replaces the -1 set above, so timing counts from the end of the reset.
        lastAttackTime = System.currentTimeMillis();
    }

    static boolean loadSavedGame() {
        byte[] loadedData = Storage.loadData(0);
        // True whenever slot 0 holds any data. The content is not read.
        return loadedData != null;
    }

    private static void saveGame() {
        byte[] dataToSave = new byte[4];
        Storage.saveData(0, dataToSave, 0, dataToSave.length);
    }

    static void startGame() {
        Dialog.resetMalletAnimation();
        Screen.show(game, 40, 1, 0);
    }

    private static void initSequence() {
    }

    private static void increaseSequence() {
    }

    @Override
    void update() {
        // update machine lights
        updateLights();

        if (enterNameToHighScore) {
            updateEnterHighScoreMenu();

            Screen.setSoftkeyLabel(0, -1);
            Screen.setSoftkeyLabel(1, -1);
        } else if ((is(524288) || (Screen.getKeysClicked() & 0x400) != 0) && !gameover) {
            // pause the game
            set(524288, false);
            // Touch areas tagged 0x01 are removed while the menu runs and added again after it
            // returns.
            Screen.removeTouchButtons((byte) 0x01, 0);
            Dialog.showPauseMenu();
            addGameTouchButtons();
            Screen.setSoftkeyLabel(0, -1);
            Screen.setSoftkeyLabel(1, -21);
        }

        if (currentGameMode == 0) {
            updateClassic();
        } else if (currentGameMode == 1) {
            updateCork();
        } else if (currentGameMode == 3) {
            updateMasterMind();
        } else if (currentGameMode == 2) {
            updateSimonSays();
        }

        if ((Screen.getKeysClicked() & 0x400) != 0 && !enterNameToHighScore && !gameover) {
            // pause the game
            Screen.removeTouchButtons((byte) 0x01, 0);
            Dialog.showPauseMenu();
            addGameTouchButtons();
            Screen.setSoftkeyLabel(0, -1);
            Screen.setSoftkeyLabel(1, -21);
        }

        currentFrame++;
    }

    @Override
    public void paint(Graphics g) {
        g.setColor(0x024493);
        g.fillRect(Screen.left, Screen.top, Screen.right, Screen.bottom);

        sprites[3].getImageBoundingRect(1);

        // Frame 0 of sprites[3] is replaced with Main.gameBg on every paint, before the machine is
        // drawn.
        sprites[3].getFrames()[0] = Main.gameBg;
        sprites[3].paint(g, Screen.MACHINE_XPOS, Screen.MACHINE_YPOS, 1, 0);

        paintScoreBoard(g);
        paintMoles(g);

        paintLights(g);

        if (enterNameToHighScore) {
            paintEnterHighScoreMenu(g);
        }

        if (this != Screen.rootEntity) {
            // ((byte) 0x7f) << 24 is 0x7F000000, black at 127 of 255 alpha. This dims the game
            // while another entity is the root. Softkey labels are drawn only when this entity is
            // the root.
            g.fillAlphaRect(Screen.left, Screen.top, Screen.width, Screen.height, ((byte) 0x7f) << 24);
        } else {
            Screen.drawSoftkeyLabels(g);
        }
        if (enterNameToHighScore) {
            Dialog.paintMallet(g);
        }
    }

    private void paintLights(Graphics g) {
        // Half the light's size is subtracted so each light is centred on the matching reference
        // point of sprites[3]. refPoints needs at least lights.length entries.
        int width = sprites[16].getFrameWidth(1) / 2;
        int height = sprites[16].getFrameHeight(1) / 2;

        for (int i = 0; i < lights.length; i++) {
            if (lights[i]) {
                sprites[16].paint(g, Screen.MACHINE_XPOS + (int) (sprites[3].refPoints[i][0] - width), Screen.MACHINE_YPOS + (int) (sprites[3].refPoints[i][1] - height), 1, 0);
            }
        }
    }
}
