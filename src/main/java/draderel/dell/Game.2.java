package draderel.dell;
import java.io.IOException;
import java.util.Vector;

public class Game extends Entity {

    private static int[][] carGameWorld = new int[4][3];

    private static int MAX_MOLES_IN_WAVE = 8;
    /**
     * Copied once at class load from MAX_MOLES_IN_WAVE, which must stay declared above; changing
     * MAX_MOLES_IN_WAVE later does not change this value.
     */
    private static int molesLeft = MAX_MOLES_IN_WAVE;
    private static int addMoleFactor = 256;
    private static int timeFactor = 0;
    private static int currentWave = 0;
    private static int currentSubWave = 0;
    private static boolean activateCorkPickup = false, mayDropCork = false;
    private static boolean turnBackLaugh = false;
    private static int molesVisible = 0;

    public static int currentGameMode = 0;

    /**
     * Ten rows of different lengths; the shortest has 15 entries. Every entry lies between 1 and
     * 5.
     */
    public static final int[][] SIMON_SEQUENCE = { { 5, 4, 3, 3, 4, 3, 2, 2, 5, 3, 1, 1, 2, 3, 2, 5, 5, 4, 3, 3, 4, 3, 2, 2, 5, 3, 4, 2, 1, 5,
            1 }, { 1, 1, 3, 3, 2, 2, 5, 3, 4, 2, 3, 1, 2, 5, 1 }, { 1, 2, 3, 5, 4, 5, 3, 2, 1, 2, 3, 2, 4, 5, 3, 2, 1, 2, 3, 5, 4, 5, 3, 2, 3, 4,
            5, 2, 4, 3, 2 }, { 3, 1, 1, 2, 3, 5, 4, 4, 3, 1, 1, 2, 3, 4, 2, 2, 5, 1, 1, 5, 4, 1, 1, 2, 3, 4, 1, 2, 3, 3, 3 }, { 3, 2, 3, 4, 3, 1,
            1, 3, 5, 5, 2, 2, 3, 1, 1, 2, 3, 2, 3, 4, 3, 1, 1, 3, 5, 5, 2, 2, 1 }, { 4, 2, 3, 5, 5, 4, 2, 1, 2, 1, 3, 3, 3, 4, 2, 1, 5, 5, 5, 4, 2,
            2, 2, 4, 3, 3, 3, 4, 1 }, { 1, 3, 5, 4, 3, 2, 1, 3, 5, 2, 5, 2, 1, 3, 5, 4, 3, 2, 1 }, { 1, 1, 3, 2, 2, 5, 4, 3, 4, 3, 2, 4, 1, 1, 3,
            2, 2, 5, 4, 3, 2, 1 }, { 5, 4, 3, 2, 2, 3, 4, 3, 2, 1, 1, 2, 3, 4, 5, 4, 3, 2, 1, 2, 3, 4, 3, 4, 5, 4, 3, 2, 2, 3, 4, 3, 2, 1, 1, 2,
            3, 4, 5, 4, 3, 2, 1, 5, 4, 4 }, { 1, 2, 2, 4, 3, 3, 5, 4, 2, 3, 4, 2, 1, 2, 2, 4, 3, 3, 5, 4, 2, 3, 4 } };

    /**
     * One row for each SIMON_SEQUENCE row. Each row has six entries, so any SIMON_SEQUENCE value
     * from 1 to 5 is a valid index here, and so is 0.
     */
    public static final int[][] SIMON_SEQUENCE_NOTES = { { 0, 1, 2, 3, 4, 5 }, { 0, 1, 2, 3, 4, 5 }, { 0, 2, 5, 7, 8, 9 }, { 0, 3, 5, 6, 7, 8 },
            { 0, 1, 2, 3, 4, 5 }, { 0, 1, 3, 4, 5, 6 }, { 0, 1, 2, 3, 4, 5 }, { 0, 1, 2, 3, 5, 6 }, { 0, 2, 3, 4, 5, 6 },
            { 0, 2, 5, 6, 7, 9 } };

    /**
     * Six entries holding each of 0 to 5 exactly once.
     */
    public static final int[] SIMON_SEQUENCE_HOLES = { 0, 5, 2, 4, 1, 3 };

    /**
     * Starts at 5, which every SIMON_SEQUENCE row can supply, since the shortest row has 15
     * entries.
     */
    public static int currentSequenceMax = 5;
    public static int currentSequence = 0;
    public static int currentSequenceCount = 0;
    public static int currentPlayerSequenceCount = 0;

    /**
     * Starts at -1, which is outside any array index.
     */
    private static int corkMalletHitIndex = -1;

    private static int[][] particle = new int[120][8];

    static SpriteResource[] sprites = null;

    private static boolean isPlayingCrashAnimation = false;
    private static boolean isPlayingCrashAnimationDone = false;
    private static int crashAnimationCount = 0;

    private static int[][] froggerCrateState = new int[3][3];
    private static int[][] froggerMoleState = new int[5][1];
    private static int currentFroggerPos = 0;
    private static int currentFroggerState = 1;

    private static int activeCheat = 0;

    private static int mapKeys[] = { 10, 8, 13, 12, 11 };

    private static final int READYHAMMERBAR_YPOS = Screen.SCOREBOARD_YPOS - 15;

    private static boolean lights[] = new boolean[12];

    /**
     * These three tables each hold two rows of 12, one value per entry in lights. In lightsStep
     * the two rows alternate, so each light is set in exactly one row.
     */
    private static boolean lightsOn[][] = { { true, true, true, true, true, true, true, true, true, true, true, true },
            { true, true, true, true, true, true, true, true, true, true, true, true } };
    private static boolean lightsFlash[][] = { { true, true, true, true, true, true, true, true, true, true, true, true },
            { false, false, false, false, false, false, false, false, false, false, false, false } };
    private static boolean lightsStep[][] = { { true, false, true, false, true, false, true, false, true, false, true, false },
            { false, true, false, true, false, true, false, true, false, true, false, true } };
    private static int lightFrame = 0;
    private static int lightState = 0;

    /**
     * Kept the same length as enterNameButtonsText, 34, so one index covers both.
     */
    private static int[][] enterNameButtons = new int[34][5];
    private static Text enterNameButtonsText[] = new Text[34];
    private static int[] letters = new int[30];
    private static int currentHighScoreNameLength = 0;
    private static int[] spaceLetter = new int[1];
    private static int[] okRect = new int[4];

    private static boolean hasBeenRestarted = false, showMinigameHelp = true, miniGameFail = false;

    private static int[] scoreBoard = null;
    private static byte[] scoreBoardState = null;
    private static Image imgScoreBoard = null;
    private static boolean forceRepaintScoreBoard = true;
    private static boolean scoreboardAnimationDone = false;
    private static int scoreboardAnimationCounter = 0;
    private static int scoreboardState = 20;
    private static int scoreboardStateBeforePause = 0;
    private static int minigameX = 0, minigameVelX = 5;
    private static long tmpTime = 0;
    private static int holdFirstFrame = 0;
    private static int firstUpdateIndex = 10159;
    private static int lastUpdateIndex = 0;
    private static int clearScoreBoardStartpoint = 1;
    private static int scoreBoardUpdateCount = 0;

    private static int[] masterMoles = new int[5];
    private static int[] pickedMasterMoles = new int[5];
    /**
     * Relative to the machine origin: adding Screen.MACHINE_XPOS gives back 22, and
     * Screen.MACHINE_YPOS gives back 245 for the y position.
     */
    public static final int PLAYINGFIELD_XPOS = 22 - Screen.MACHINE_XPOS;
    public static final int PLAYINGFIELD_YPOS = 245 - Screen.MACHINE_YPOS;
    private static int[][] moles = new int[5][11];
    private static int holeWidth = 0, holeHeight = 0;
    private static int malletHitIndex = -1;
    private static int malletCurrentFrame = 0;

    private static int malletState = 0;
    private static int malletCount = 0;

    private static int currentMallet = 0;
    private static int currentMalletTime = 0;
    private static long currentMalletTimeMilli = 0;

    static Vector scoreBoardTextDraws = new Vector();
    static int helpHeight = 0;
    private static int helpGotoHeight = -1;
    private static int helpMoving = 1;

    private static int minigameHelpCount = 0;

    /**
     * An instance field, so each Game object gets its own copy, unlike the static state around it.
     */
    private int[][] malletData = { { 2, 0, 0 }, { 1, 20, 16 }, { 1, -16, -10 } };

    /**
     * Paired by index with DEFAULT_SCORES, and both need the same length. The scores fall by 5000
     * from 50000 to 5000.
     */
    static final String[] DEFAULT_NAMES = { "WHAC", "BONK", "ACE", "HAMMER", "DIGGY", "MALLET", "MOLE", "WHAMO", "BOPPER", "THUMP" };
    static final int[] DEFAULT_SCORES = { 50000, 45000, 40000, 35000, 30000, 25000, 20000, 15000, 10000, 5000 };

    static boolean highscoreIsDirty = false;
    /**
     * Four tables, each sized from DEFAULT_NAMES.length, so adding a default name widens every
     * table.
     */
    static int[][] highscoreValues = new int[4][DEFAULT_NAMES.length];
    static Text[][] highscoreNames = new Text[4][DEFAULT_NAMES.length];
    static Text highscoreName = new Text();

    private static int lastScore = 0;
    private static int lastCarFrame = 0;
    private static int lastCarLane = 0;

    private static int carSize = 0;

    static void loadWorldMusic(final int advanceProgress) throws IOException {
    }
}
