package draderel.dell;

import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * Nearly all game state here is static, so it is set once when the class loads and shared by every
 * Game. Constructing a new Game does not reset time, score, gameover, simonSaysTries or the mole
 * tables; they keep what the last game left unless assigned again.
 */
public class Game extends Entity
{

	// Game part sprites
    private static final int SPRITE_CORK_PICKUP = 1;
    private static final int SPRITE_TIME_PICKUP = 2;

    private static final int SPRITE_CLASSIC = 3;
    private static final int SPRITE_MOLES = 4;
    
    private static final int SPRITE_MOLES_HELMET = 5;
    /**
     * Mallet sprites keep the order of the MALLET_ kinds, so SPRITE_MALLET_NORMAL plus a kind
     * gives 6, 7 and 8.
     */
    private static final int SPRITE_MALLET_NORMAL = 6;
    private static final int SPRITE_MALLET_BAT = 7;
    private static final int SPRITE_MALLET_POWER = 8;

    private static final int SPRITE_POWER_PICKUP = 9;
    private static final int SPRITE_BAT_PICKUP = 10;
    private static final int SPRITE_FX = 11;
    private static final int SPRITE_CORK_FILLER = 12;
    private static final int SPRITE_READY_MALLET_BAR = 13;
    private static final int SPRITE_SMOKE = 14;
    private static final int SPRITE_STARS = 15;
	
    private static final int SPRITE_LIGHTS = 16;
    
    /**
     * Sprite ids run from 1 to SPRITE_LIGHTS, so this count is 17. Slot 0 of an array sized by it
     * has no named sprite.
     */
    private static final int GAME_PAK_SPRITES_COUNT = SPRITE_LIGHTS + 1;
    /**
     * This literal equals GAME_PAK_SPRITES_COUNT, but it does not follow SPRITE_LIGHTS if a sprite
     * id is added.
     */
    private static final int GAME_SPRITE_COUNT = 17;
    private static final int SCOREBOARD_PAK_SPRITES_COUNT = 18;
    private static final int GAME_SOUND_COUNT = 10;

    // Game modes
    public static final int GAME_CLASSIC = 0;
    public static final int GAME_CORK = 1;
    public static final int GAME_SIMON = 2;
    /**
     * Game modes run from 0 to 3. whatHighscoreToShow uses the same numbering.
     */
    public static final int GAME_MASTER = 3;
    
    /**
     * Mallet kinds run from 0 to 2. The mallet sprites and the mallet sound blocks keep this same
     * order.
     */
    private static final int MALLET_NORMAL = 0;
    private static final int MALLET_BAT = 1;
    private static final int MALLET_POWER = 2;

    // Pause
    private static final boolean USE_MOTO_PAUSE_SCREEN = false;

	// Pause Menu
    private static final int CURRENT_OPTION_PAUSE_YOFFSET = 4;
    private static final int CURRENT_OPTION_PAUSE_ARROW_SPACE_OFFSET = 3;

    private static final int CURRENT_SCORE_YOFFSET = 3;

    private static final int BIG_ROTATING_STAR_FRAME = 8;
    private static final int SMALL_ROTATING_STAR_FRAME = 7;

    private static final int PIXEL_OFF = 0;
    private static final int PIXEL_ON = 1;
    private static final int PIXEL_TURNED_ON = 2;
    private static final int PIXEL_TURNED_OFF = 3;
    
    // How many moles will there be
    public static final int NUMBER_OF_MOLES = 5;
    private static final int MOLE_COUNT = 5;

    private static final int NUMBER_OF_PARTICLES = 120;

    private static final int GAMETIME_FACTOR = 1;
    
    // ROTATING STARS
    private static final int PARTICLE_ROTATING_STAR_OFFSET_X = 0;
    private static final int PARTICLE_ROTATING_STAR_OFFSET_Y = 0;

    // NORMAL MALLET
    private static final int NORMAL_MALLET_X_OFFSET = 0;
    private static final int NORMAL_MALLET_Y_OFFSET = 0;
    // BAT MALLET
    private static final int BAT_MALLET_X_OFFSET = 20;
    private static final int BAT_MALLET_Y_OFFSET = 16;
    // POWER MALLET
    private static final int POWER_MALLET_X_OFFSET = -16;
    private static final int POWER_MALLET_Y_OFFSET = -10;
    
    /**
     * This is set per instance, unlike the static mallet state below.
     */
    private int[][] malletData;
    
    /** Place of clock on scoreboard. */
    private static final int TIME_CLOCK_Y_OFFSET = 0;

    // Default playingfield size
    public static final int PLAYINGFIELD_YPOS;
    
    public static final int PLAYINGFIELD_HOLES_IN_FIRST_ROW = 2;
    public static final int PLAYINGFIELD_ROWS = 2;
    public static final int PLAYINGFIELD_HOLES_IN_NORMAL_ROW = 3;
    /**
     * Two rows of two and three holes give 2 + 3 = 5. This matches NUMBER_OF_MOLES and MOLE_COUNT,
     * so keep all three in step.
     */
    public static final int PLAYINGFIELD_NUMBER_OF_HOLES = 5;
    
    public static final int PLAYINGFIELD_WIDTH = 260;
    
    static int bottomMargin;
    public static final int PLAYINGFIELD_HEIGHT = 165;
    
    /**
     * This is a blank static final, so Java requires exactly one assignment in a static
     * initializer. Its value is fixed once the class is loaded.
     */
    public static final int PLAYINGFIELD_XPOS;
    
    private static final int BUTTON_SIZE = 55;
    private static final int BUTTON_SIZE_SMALL = 41;
    /**
     * Five small buttons with four minimum gaps take 5 * 41 + 4 * 13 = 257 pixels. That is just
     * inside the 260 pixel field width.
     */
    private static final int MIN_SPACE_BETWEEN_BUTTONS = 13;
    
    /**
     * This is also a blank final, assigned once during class initialization.
     */
    private static final int READYHAMMERBAR_YPOS;
    
    // If the smaller resolution is used
    public static final boolean USE_SMALLER_PACKAGE = false;
    
    public static final boolean USE_SMALL_MEM_FOOT_PRINT = false;
    
    public static final boolean SLOW_DEVICE = false;
    
    /**
     * Scoreboard state ids are spread through the class and run from 0 to 32, with 6 unused. A new
     * state needs a number that is not yet taken.
     */
    private static final int SCOREBOARD_EMPTY = 0;
    private static final int SCOREBOARD_BEGIN = 1;
    private static final int SCOREBOARD_HIT = 2;
    private static final int SCOREBOARD_MISS = 3;
    private static final int SCOREBOARD_MOLE_ATTACK = 4;
    private static final int SCOREBOARD_NORMAL_CLASSIC = 5;
    private static final int SCOREBOARD_INVERT = 7;
    private static final int SCOREBOARD_MINIGAME_HIT_HARD_GAME = 8;
    private static final int SCOREBOARD_MINIGAME_HIT_HARD_GOOD = 9;
    private static final int SCOREBOARD_MINIGAME_HIT_HARD_BAD = 10;
    private static final int SCOREBOARD_MINIGAME_CAR_START = 14;
    private static final int SCOREBOARD_MINIGAME_CAR_GAME = 15;
    
    private static final int SCOREBOARD_NORMAL_SIMONSAYS = 18;
    
    private static final int SCOREBOARD_CORK_HELP = 25;
    private static final int SCOREBOARD_NORMAL_HELP = 26;
    private static final int SCOREBOARD_GAME_END = 29;
    private static final int SCOREBOARD_LOGO = 31;
    private static final int SCOREBOARD_LOGO_TO_HELP = 32;

    // Scoreboard icons
    private static final int SCOREBOARD_ICON_SOCKET_EMPTY = 0;
    private static final int SCOREBOARD_ICON_SOCKET_COMPLETE = 1;
    private static final int SCOREBOARD_ICON_SOCKET_ERROR = 2;
    private static final int SCOREBOARD_ICON_SOCKET_QUESTION = 3;
    private static final int SCOREBOARD_ICON_SOCKET_WARNING = 4;
    private static final int SCOREBOARD_ICON_MOLE = 5;
    private static final int SCOREBOARD_ICON_CLOCK = 6;
    private static final int SCOREBOARD_ICON_COMPLETE = 7;
    private static final int SCOREBOARD_ICON_CRATE = 8;
    
    private static final int HOLD_FRAME_COUNT = 3;
    
    /**
     * This refers to this object. Unlike the static state, it is set separately for each Game.
     */
    Game instance = this;
    
	public static final int FULL_BRIGHT = 16771973;
	private static final int SEMI_BRIGHT = 13075488;
	private static final int SEMI_DARK = 5519889;
	private static final int FULL_DARK = 0;
	
	public static final int SCORE_MULTI = 79;
    
    private static final int MINIGAME_CREATE_POS_OFFSET = 0;
    
    public static long lastAttackTime = -1L;
    
	public static int time = 200;
	public static int score = 0;
	public static int currentScore = 0;
	public static int currentHighscore = 0;
	private static long milli = 0L;
	
	public static boolean gameover = false;
	
	public static boolean minigame = false;
	
	public static boolean levelCompleted = false;
	public static boolean masterTryAgain = false;
	
	/** Is the sequence highlighted? */
	private static boolean showSequence = false;
	
	private static int simonSaysTries = 5;
	
	public static boolean isMainGameRunning = false;
	
	private static int oldTime = -1;
	
	private static int minigameTime = 0;
	private static long minigameMilli = 0L;
	/**
	 * 0 matches none of the MINIGAME_ ids, which start at 1.
	 */
	private static int currentMiniGame = 0;
	
    private static final int CREATE_UP = 1;
    private static final int CREATE_DOWN = 2;
    
    private static final int MINIGAME_HIT_HARD = 1;
    private static final int MINIGAME_CAR_GAME = 2;
    private static final int MINIGAME_FROGGER = 3;

    private static final int NONE_PICKUP = 0;
    private static final int CORK_PICKUP = 3;
    private static final int POWER_PICKUP = 4;
    private static final int BAT_PICKUP = 5;
    private static final int CORK_FILLER = 6;
    
    private static final int CORK_NORMAL = 3;
    private static final int CORK_FALLING_DOWN = 1;
    private static final int CORK_PUSHED_AWAY = 2;
    private static final int CORK_MOVEMENT = 4;
    
    private static final int TIME_PICKUP = 2;
    
    private static int currentPickup = NONE_PICKUP;
    private static int currentPickupIndex = 0;
    
    private static final int CORK_OFFSET_X = 0;
    private static final int CORK_OFFSET_Y = 0;
    
    private static boolean miniGameAnimationRunningBack = false;
    
    private static int carCurrentDist = 0;
    
    // Max scroll distance of the car.
    private static int carMaxDist = 381;
    
    private static int carGameWorld[][];
    
    /** The number of moles in one wave. */
    private static int MAX_MOLES_IN_WAVE;
    
    /** The number of moles left in wave. */
    private static int molesLeft;
    
    private static int addMoleFactor;
    
    private static int timeFactor;
    
    private static int currentWave; 
    private static int currentSubWave; 
    
    private static boolean activateCorkPickup;
    
    private static boolean mayDropCork;
    
    private static boolean turnBackLaugh;
    
    private static int molesVisible;
    
    /** Current game mode. */
    public static int currentGameMode;
    
    /**
     * This belongs to the scoreboard state ids above. Its 16 sits between
     * SCOREBOARD_MINIGAME_CAR_GAME and SCOREBOARD_NORMAL_CORK.
     */
    private static final int SCOREBOARD_MINIGAME_CAR_GOOD = 16;
    
    /**
     * These are blank finals, so the array references are fixed at class load. Their elements stay
     * writable.
     */
    public static final int[][] SIMON_SEQUENCE;
    
    public static final int[][] SIMON_SEQUENCE_NOTES;

    public static final int[] SIMON_SEQUENCE_HOLES;
    
    public static int currentSequenceMax;
    public static int currentSequence;
    public static int currentSequenceCount;
	public static int currentPlayerSequenceCount;
    
    private static final int EFFECT_EMPTY = 0;
    private static final int EFFECT_STAR = 1;
    private static final int EFFECT_SMOKE = 2;
    private static final int EFFECT_SMALL_ROTATING_STAR = 3;
    
    private static final int EFFECT_SHOCKWAVE = 4;
    private static final int EFFECT_SHOCKWAVE_X_OFFSET = 5;
    private static final int EFFECT_SHOCKWAVE_Y_OFFSET = 23;
    
    /**
     * This shares the value 4 with EFFECT_SHOCKWAVE, so an effect of 4 matches both names.
     */
    private static final int EFFECT_STARS = 4;
    private static final int EFFECT_STAR_X_OFFSET = 26;
    private static final int EFFECT_STAR_Y_OFFSET = 23;
    
    private static final int MOLE_CORK_Y_POS = 10;
    
    private static final int SPACE_OFFSET_BETWEEN_HOLES_IN_CORK_AND_MASTER = 0;
    private static final int Y_OFFSET_HOLES_IN_CORK_AND_MASTER = 0;
	
	/** Indexes into the data row of a mole. */
	private static final int MOLE_XPOS = 0;
	private static final int MOLE_YPOS = 1;
	private static final int MOLE_STATE = 2;
	private static final int MOLE_CURRENTFRAME = 3;
	private static final int MOLE_TYPE = 4;
	
	/**
	 * The effect fields skip indexes 5 to 7. Each mole row must therefore hold at least 10 ints to
	 * reach MOLE_EFFECT_CURRENT_FRAME.
	 */
	private static final int MOLE_EFFECT_STATE = 8;
	private static final int MOLE_EFFECT_CURRENT_FRAME = 9;
	
    private static final int MOLE_HIDING = 0;
    private static final int MOLE_COMMING_OUT = 1;
	private static final int MOLE_BACK_HIDING = 2;
	private static final int MOLE_NORMAL = 3;
    private static final int MOLE_GIGGELING = 4;
	private static final int MOLE_TURN_TO_SCREEN = 6;
	private static final int MOLE_TURN_TO_PLAYER = 7;
	/**
	 * This shares the value 6 with MOLE_TURN_TO_SCREEN, so a state test against one of them is
	 * also true for the other.
	 */
	private static final int MOLE_IS_HITABLE = 6;
    private static final int MOLE_HIT = 5;
    private static final int MOLE_HIT_COUNT = 7;

    private static int particle[][];
    
    private static final int MALLET_STATE_NORMAL = 0;
    private static final int MALLET_STATE_HIT = 1;
    private static final int MALLET_STATE_BACK = 2;
    
	private static final boolean USE_ALL_PIXELS_IN_SCOREBOARD = true;
	
	private static final boolean SCOREBOARD_FASTER_MINIGAME = false;
	public static final boolean SCOREBOARD_DRAW_USING_NOKIA = false;
    
	static SpriteResource[] sprites;

    private static boolean isPlayingCrashAnimation;
    private static boolean isPlayingCrashAnimationDone;
    private static int crashAnimationCount;
    private static final int SFX_NUMBERS_OF_SOUNDS_TO_EACH_MALLET = 3;

	boolean done = false;
	private int wipeCount = 0;
	private static boolean UPDATE_SCORE = true;
	
	private static int currentFrame = 0;
	
	private int malletXpos = 0;
	private int malletYpos = 0;
	
	private static int currentEnterNameItem = 0;
    /**
     * This holds at most 13 letter codes for a highscore name.
     */
    static int[] playerName = new int[13];

	private static final int OFFSET_X_ENTER_NAME_ARROW = 4;
	
	static int currentLetterPos = 0;

	private static int scoreboardAnimationCounterNoAnimation = 0;

	// ~ The pause menu stuff ---------------------------------------------------------
	
	/** The item you are on in pause menu. */
	private static int currentPauseItem = 0;
	private static int currentSubPauseItem = 0;

	private static boolean gamePaused = false;
	private static boolean gameOptions = false;
	private static boolean gameEnd = false;
	
	private static boolean enterNameToHighScore = false;
	
	static final int EASY = 0;
	static final int NORMAL = 1;
	static final int HARD = 2;
	
	public static int difficulty = EASY;
	
	/**
	 * These are blank finals, assigned once in a static initializer.
	 */
	static final String[] DEFAULT_NAMES;
	static final int[] DEFAULT_SCORES;
	
	public static int whatHighscoreToShow = GAME_CLASSIC;
	
	static boolean highscoreIsDirty;
	static int[][] highscoreValues;
	static Text[][] highscoreNames;
	static Text highscoreName;
	
	public boolean forceMoleOntoScreen = false;
	
	private static final boolean SCOREBOARD_NO_ANIMATION = false;
	
	private static final int SCOREBOARD_NORMAL_CORK = 17;
	private static final int SCOREBOARD_NORMAL_MASTERMIND = 19;
	private static final int SCOREBOARD_ENTER_NAME = 30;
	
	private static final int SCOREBOARD_WON_MINIGAME_TIME = 13;
	private static final int SCOREBOARD_GAMEOVER = 12;
	
	private static final int SCOREBOARD_WAVE_COMPLETED = 11;
	private static final int SCOREBOARD_MASTER_HELP = 24;
	private static final int SCOREBOARD_SIMON_HELP = 23;
	
	private static final int SCOREBOARD_MINIGAME_FROGGER = 20;
	private static final int SCOREBOARD_MASTER_TRY_AGAIN = 21;
	private static final int SCOREBOARD_SIMON_TRY_AGAIN = 22;
		
	private static final int SCOREBOARD_PAUSE = 27;
	private static final int SCOREBOARD_OPTIONS = 28;
	
	public static final int MUSIC_MENU = 655371;
		
	private static final int MUSIC_GOOD = 655372;
	private static final int MUSIC_BAD = 655373;
	
	// Minigame music
	private static final int MUSIC_MINIGAME_START = 589850;
	private static final int MUSIC_MINIGAME_GOOD = 589851;
	private static final int MUSIC_MINIGAME_BAD = 589852;
	
	static final boolean MUSIC_ON = true;
	private static final boolean INGAME_MUSIC = true;
	
	public static final boolean ONLY_FROGGER_MINI_GAME = false;

	private static int activeCheat;

	private static int[] mapKeys;
	
	private static boolean[] lights;
	
	private static boolean lightsOn[][];
	private static boolean lightsFlash[][];
	private static boolean lightsStep[][];
	private static int lightFrame;
	
    private static final int LIGHT_ON = 0;
    private static final int LIGHT_STEP = 1;
    private static final int LIGHT_FLASH = 2;
    
    private static int lightState;
    
	// BUTTON STUFF ----------------------------------------------------------------------
	
    private static final int BUTTON_START_X_POS = 15; 
    private static final int BUTTON_START_Y_POS = 41;
    private static final int HOLE_TOUCH_BUTTON_X_OFFSET = 29; 
    private static final int HOLE_TOUCH_BUTTON_Y_OFFSET = 67; 
    private static final int BUTTONS_IN_A_ROW = 5;
    
    /**
     * -1 is not a valid index, so it must be checked before it is used on a button array.
     */
    private int highlightedButtonIndex = -1;

	// ---- MALLET ---------------------------
	
	private static int malletHitIndex;
	/** Current sprite index for mallet. */
	private static int malletCurrentFrame;
	
	/** States of the mallet. */
	private static int malletState;
	
	private static int malletCount;
	
	/** Current used mallet. */
	private static int currentMallet;
	
	/** Mallet timer variables. */
	private static int currentMalletTime;
	
	private static long currentMalletTimeMilli;
	
	private static boolean hasBeenRestarted;
	
	private boolean waitForMalletAnimation = false;
	// ----------------------------------------
	
	private static int enterNameButtons[][];
	private static Text enterNameButtonsText[];
	
	private static int letters[];

	private static int currentHighScoreNameLength;

	private static int spaceLetter[];
	
	private static int okRect[];
	
    static Text enterName;
    static Text titleEnterName;
    
	// DEL and END text
	static Text del;
	static Text end;
    
    private static Text lastScoreText;
	
	private static boolean showMinigameHelp;
	private static boolean miniGameFail;
	
	private static int[] scoreBoard;
	
	private static byte[] scoreBoardState;
	
	private static Image imgScoreBoard;
	
	private static boolean forceRepaintScoreBoard;
	
	private static boolean scoreboardAnimationDone;
	private static int scoreboardAnimationCounter;
	
	private static int scoreboardState;
	
	private static int scoreboardStateBeforePause;
	
	private static int minigameX;
	private static int minigameVelX;
	
	static private long tmpTime;
	
	private static int holdFirstFrame;
	
	private static int firstUpdateIndex;
	private static int lastUpdateIndex;
	private static int clearScoreBoardStartpoint;
	private static int scoreBoardUpdateCount;

	static Vector scoreBoardTextDraws;
	
	private static int[] masterMoles;
	private static int[] pickedMasterMoles;
	
	private static int[][] moles;
	private static int holeWidth;
	private static int holeHeight;
    
	// Frogger variables
	private static int[][] froggerCrateState;

	/**
	 * These have the same values as CREATE_UP and CREATE_DOWN.
	 */
	private static final int FROGGER_UP = 1;
	private static final int FROGGER_DOWN = 2;
	
    private static int[][] froggerMoleState;

	private static int currentFroggerPos;
	private static int currentFroggerState;
	
	// Help screen
	static int helpHeight;
	private static int helpGotoHeight;
	private static int helpMoving;
	private static int minigameHelpCount;
	
	private static byte[][][] moleMiss;
	private static byte[][][] moleHit;
	private static byte[][][] moleAttack;
	public static byte[][][] scoreboardArrow;
	private static byte[][][] waveComplete;
	private static byte[][][] minigameHitHardGame;
	private static byte[][][] minigameHitHardAnimationGood;
	private static byte[][][] minigameHitHardAnimationBad;
	private static byte[][][] minigameCarGame_TRACK;
	private static byte[][][] minigameCarGame_OBS;
	private static byte[][][] minigameCarGame_CAR;
	private static byte[][][] minigameCarGame_FINISH_LINE;
	private static byte[][][] minigameCarGameGood;
	private static byte[][][] minigameFroggerGame;
	
	private static byte[][][] fontBig;
	private static byte[][][] fontSmall;
	
	private static byte[][][] icons;
	
	private static byte[][][] logo;
	
	private static byte[][][] minigameCarGame_CRASH;
	private static byte[][][] minigameChanllengeWin;
	private static byte[][][] tryAgain;
	
	private static byte[][][] begin;
	
	private static byte[][][] gameoverScoreboard;
    
	// The game specific sound constants
	static final boolean SFX_ON = true;
	private static final boolean SOUND_FX = true;
	private static final boolean SOUND_INGAME = true;
	static final boolean SOUND_REALLOCATE = false;
	static final int SOUND_ID_OFFSET = 0;
	
	static final int SFX_MENU_BEEP = 0;
    private static final int SFX_BAT_START = 17;
    private static final int SFX_POWER_START = 20;
    /**
     * This is the last sound of the power block, since 20 + 3 - 1 = 22. The giggle at 23 follows
     * right after it.
     */
    private static final int SFX_ENDS_WIDTH = 22;
    private static final int SFX_MOLE_GIGGLE = 23;
    private static final int SFX_PICKUP = 24;
    private static final int SFX_CORK_FLY_AWAY = 25;
    
    /**
     * Each mallet owns three consecutive sounds starting here. 14 + 3 * kind gives 14, 17 and 20,
     * which matches SFX_BAT_START and SFX_POWER_START.
     */
    static final int SFX_NORMAL_START = 14;
    private static final int HIT_MOLE_MISS_MIDI = 1;
    private static final int HIT_MOLE_MIDI = 3;
    private static final int HIT_MOLE_HELMET_MIDI = 7;
    
    private static final int NUMBER_OF_CAR_FRAMES = 3;
    
    private static int lastScore;
    private static int lastCarFrame;
    private static int lastCarLane;
    
    private static int carSize;
    
    private int currentCarLane = 1;
    
    public long lastHitTime = 0L;
    public int hitCount = 0;
    
    private boolean paintResult = false;
    
    /**
     * It has the same value as SFX_NORMAL_START, the first mallet sound.
     */
    private static final int SFX_STARTS_FROM = 14;
	
	private static int corkMalletHitIndex;
    
    private static final int MAX_MOLES_IN_SCOREBOARD = 8;
}
