/*
 * Runs the mole-hitting play screen for four modes, classic, cork, Simon and master, chosen by
 * currentGameMode. loadResources builds the sprites, the bit-masked images for the 127 x 80 pixel
 * scoreboard, and the sounds. After that, each update dispatches to one mode loop and paint draws
 * the machine, scoreboard, holes, effects and mallet. Almost all state is static and shared: moles
 * keeps one row per hole, particle keeps effect slots tied to a hole, and scoreboardState picks
 * what updateScoreBoard redraws on even frames. Each mode loop calls updateMallet to turn key
 * clicks into hits and updateMoles to step the holes and end waves; pickups start scoreboard
 * minigames paid by addBonus, and game over leads to name entry, handleHighScore and resetGame.
 */
package draderel.dell;

import android.graphics.Bitmap;
import draderel.dell.of.OfInfo;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Overrides the Entity hooks update, paint, paintOverlay, getPixelWidth and getPixelHeight.
 * loadResources creates one shared instance, kept in game, and startGame hands that instance to
 * Screen.show.
 */
public class Game extends Entity
{

	// Game part sprites
    private static final int SPRITE_CORK_PICKUP = 1;
    private static final int SPRITE_TIME_PICKUP = 2;

    private static final int SPRITE_CLASSIC = 3;
    private static final int SPRITE_MOLES = 4;
    
    private static final int SPRITE_MOLES_HELMET = 5;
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
    
    private static final int GAME_PAK_SPRITES_COUNT = SPRITE_LIGHTS + 1;
    private static final int GAME_SPRITE_COUNT = 17;
    private static final int SCOREBOARD_PAK_SPRITES_COUNT = 18;
    private static final int GAME_SOUND_COUNT = 10;

    // Game modes
    public static final int GAME_CLASSIC = 0;
    public static final int GAME_CORK = 1;
    public static final int GAME_SIMON = 2;
    public static final int GAME_MASTER = 3;
    
    /**
     * The mallet kinds are used three ways: as the row of malletData, as an offset from
     * SPRITE_MALLET_NORMAL to pick sprite 6, 7 or 8, and, multiplied by three, to pick a sound in
     * playHitSound. Their order must stay in step with all three.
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
     * One row per mallet kind. Entry 0 is the frame divisor for the return swing: 2 makes the
     * normal mallet step on every second frame, and 1 makes the others step on every frame.
     * Entries 1 and 2 are x and y offsets added to the mallet position; rows 1 and 2 repeat the
     * BAT and POWER offset constants declared above.
     */
    private int[][] malletData = { { 2, 0, 0 }, { 1, 20, 16 }, { 1, -16, -10 } };
    
    /** Place of clock on scoreboard. */
    private static final int TIME_CLOCK_Y_OFFSET = 0;

    // Default playingfield size
    public static final int PLAYINGFIELD_YPOS = 245 - Screen.MACHINE_YPOS;
    
    public static final int PLAYINGFIELD_HOLES_IN_FIRST_ROW = 2;
    public static final int PLAYINGFIELD_ROWS = 2;
    public static final int PLAYINGFIELD_HOLES_IN_NORMAL_ROW = 3;
    public static final int PLAYINGFIELD_NUMBER_OF_HOLES = 5;
    
    public static final int PLAYINGFIELD_WIDTH = 260;
    
    /**
     * Set by loadResources to a twentieth of the screen height, for example 40 on an
     * 800-pixel-high screen.
     */
    static int bottomMargin;
    public static final int PLAYINGFIELD_HEIGHT = 165;
    
    /**
     * This value, like PLAYINGFIELD_YPOS, is computed once when the class is initialised, from
     * whatever Screen.MACHINE_XPOS holds at that moment. initMoles adds the current MACHINE_XPOS
     * back when it places the holes, so the machine offset set later in loadResources still
     * reaches the hole positions.
     */
    public static final int PLAYINGFIELD_XPOS = 22 - Screen.MACHINE_XPOS;
    
    /**
     * Side of a name-entry button. createEnterNameButtons uses BUTTON_SIZE_SMALL instead when
     * Screen.useSmallButtons is set.
     */
    private static final int BUTTON_SIZE = 55;
    private static final int BUTTON_SIZE_SMALL = 41;
    private static final int MIN_SPACE_BETWEEN_BUTTONS = 13;
    
    private static final int READYHAMMERBAR_YPOS = Screen.SCOREBOARD_YPOS - 15;
    
    // If the smaller resolution is used
    public static final boolean USE_SMALLER_PACKAGE = false;
    
    public static final boolean USE_SMALL_MEM_FOOT_PRINT = false;
    
    public static final boolean SLOW_DEVICE = false;
    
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
    
    Game instance = this;

    /** The game that GameThread shows; the first loadResources creates it. */
    static Game game;

    /** The same generator as Screen.random. */
    static final java.util.Random random = Screen.random;
    
	/**
	 * The value stored in scoreBoard for a lit pixel; 0 is an unlit pixel. invertScoreBoard swaps
	 * between exactly these two values.
	 */
	public static final int FULL_BRIGHT = 16771973;
	private static final int SEMI_BRIGHT = 13075488;
	private static final int SEMI_DARK = 5519889;
	private static final int FULL_DARK = 0;
	
	/**
	 * Multiplier used in every score award. For example, a first knocked-out mole at difficulty 0
	 * pays 1 * 2 + 5 * 79 + 5 = 402 in updateMoles.
	 */
	public static final int SCORE_MULTI = 79;
    
    private static final int MINIGAME_CREATE_POS_OFFSET = 0;
    
    /**
     * Time in milliseconds of the last mole attack or successful hit. Classic and cork call
     * runMoleAttack once 12000 ms pass without either. updateMiniGame moves it forward on every
     * call, so time spent in a minigame does not count toward the next attack.
     */
    public static long lastAttackTime = -1L;
    
	/**
	 * Seconds left in the main game. It drops by one per 1000 ms while isMainGameRunning is set,
	 * and the game ends only on the tick that takes it below 0, so a value of 0 still plays one
	 * more second.
	 */
	public static int time = 200;
	/**
	 * score is the true total. currentScore is the figure shown on the board; updateScore moves it
	 * toward score a little on each update.
	 */
	public static int score = 0;
	public static int currentScore = 0;
	/**
	 * resetGame loads this from Storage.getHighscore for the current mode. updateScore then raises
	 * it along with currentScore once the stored value is passed.
	 */
	public static int currentHighscore = 0;
	/**
	 * Timestamp of the last one-second tick. resetGame sets it to 0, so the first running update
	 * takes a second off at once. The minigames reuse it to count down minigameTime.
	 */
	private static long milli = 0L;
	
	// STATES
	public static boolean gameover = false;
	
	/**
	 * Together with gameover and levelCompleted, this flag picks the branch each mode loop takes.
	 * In every mode loop, gameover is checked in a way that beats the other two flags.
	 */
	public static boolean minigame = false;
	
	public static boolean levelCompleted = false;
	/**
	 * Set together with levelCompleted when a master round ends with a wrong pick, or when a Simon
	 * player hits the wrong hole. It sends the level-complete branch down the try-again path
	 * instead of the wave-bonus path.
	 */
	public static boolean masterTryAgain = false;
	
	/** Is the sequence highlighted? */
	private static boolean showSequence = false;
	
	private static int simonSaysTries = 5;
	
	/**
	 * Gates the second timer and the mole-attack timer. It turns true when the BEGIN intro
	 * finishes its wipe, when a minigame is reset, or when a Simon tune has been replayed.
	 */
	public static boolean isMainGameRunning = false;
	
	/**
	 * Time left at the end of a wave, or -1 before the next wave is set up. The level-complete
	 * branches test for -1 to run their one-time setup, and later base the next wave's time on the
	 * stored value.
	 */
	private static int oldTime = -1;
	
	/**
	 * Seconds shown during a minigame, counted down through milli. It also feeds the minigame
	 * payout (minigameTime + 20) * (difficulty + 1) * SCORE_MULTI.
	 */
	private static int minigameTime = 0;
	private static long minigameMilli = 0L;
	/**
	 * 0 when no minigame is running, otherwise the MINIGAME_ value that setMiniGame drew.
	 */
	private static int currentMiniGame = 0;
	
    private static final int CREATE_UP = 1;
    private static final int CREATE_DOWN = 2;
    
    private static final int MINIGAME_HIT_HARD = 1;
    private static final int MINIGAME_CAR_GAME = 2;
    private static final int MINIGAME_FROGGER = 3;

    /**
     * Values held in currentPickup and passed to addBonus. CORK_PICKUP, POWER_PICKUP and
     * BAT_PICKUP equal the mole types 3, 4 and 5 whose hit starts them, and TIME_PICKUP below
     * equals type 2.
     */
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
    
    /**
     * The pickup whose minigame is running or last ran. addBonus pays it on a win, and while it
     * equals CORK_PICKUP the hole in corkMalletHitIndex is held empty by updateMoles and
     * resetMole.
     */
    private static int currentPickup = NONE_PICKUP;
    private static int currentPickupIndex = 0;
    
    private static final int CORK_OFFSET_X = 0;
    private static final int CORK_OFFSET_Y = 0;
    
    private static boolean miniGameAnimationRunningBack = false;
    
    /**
     * Distance scrolled in the car minigame, 3 per updateCarPos call. The finish line is drawn at
     * column carMaxDist - carCurrentDist, so it scrolls in from the right.
     */
    private static int carCurrentDist = 0;
    
    // Max scroll distance of the car.
    private static int carMaxDist = 381;
    
    /**
     * Up to four obstacle cars, one per row as {lane, x, delay}. Lane -1 marks a free row, 0 the
     * upper lane and 1 the lower lane; x is a scoreboard column.
     */
    private static int carGameWorld[][] = new int[4][3];
    
    /** The number of moles in one wave. */
    private static int MAX_MOLES_IN_WAVE = 8;
    
    /**
     * The number of moles left in wave. Copied once at class load from MAX_MOLES_IN_WAVE, which
     * must stay declared above; changing MAX_MOLES_IN_WAVE later does not change this value.
     */
    private static int molesLeft = MAX_MOLES_IN_WAVE;
    
    /**
     * Growth factor for calcExtraMoles with 8 fractional bits, so 256 stands for 1. Each call adds
     * an eighth, so from a reset the extra moles per wave run 1, 1, 1, 1, 1, 2 (288, 324, 364,
     * 409, 460, 517).
     */
    private static int addMoleFactor = 256;
    
    /**
     * Source of calcNewTime in the master mode, also with 8 fractional bits: 8960 stands for 35
     * seconds. Each call removes a 1/(6 - difficulty) share.
     */
    private static int timeFactor = 0;
    
    /**
     * Counts completed waves. It speeds up the Simon replay, shortens replay show times, and adds
     * 4 per wave, capped at +100, to the pickup roll in resetMole.
     */
    private static int currentWave = 0; 
    /**
     * In the cork mode, the number of corks that have finished falling in and not been pushed out.
     * updateMoles ends the wave when all five are in.
     */
    private static int currentSubWave = 0; 
    
    /**
     * When set, the next cork-mode resetMole on a hole that holds no cork turns that hole into a
     * cork pickup and clears the flag.
     */
    private static boolean activateCorkPickup = false;
    
    /**
     * Set by a won cork minigame. The next cork-mode resetMole on a hole without a cork drops a
     * cork there.
     */
    private static boolean mayDropCork = false;
    
    /**
     * Asks the next mole that finishes turning back (state 7) to laugh once, with the giggle
     * sound. Lost minigames set it.
     */
    private static boolean turnBackLaugh = false;
    
    private static int molesVisible = 0;
    
    /** Current game mode. */
    // 0 = classic, 1 = cork game, 2 = simon says, 3 = master mind
    public static int currentGameMode = GAME_CLASSIC;
    
    private static final int SCOREBOARD_MINIGAME_CAR_GOOD = 16;
    
    /* Simon Says matrix */
    public static final int[][] SIMON_SEQUENCE = { { 5, 4, 3, 3, 4, 3, 2, 2, 5, 3, 1, 1, 2, 3, 2, 5, 5, 4, 3, 3, 4, 3, 2, 2, 5, 3, 4, 2, 1, 5,
            1 }, { 1, 1, 3, 3, 2, 2, 5, 3, 4, 2, 3, 1, 2, 5, 1 }, { 1, 2, 3, 5, 4, 5, 3, 2, 1, 2, 3, 2, 4, 5, 3, 2, 1, 2, 3, 5, 4, 5, 3, 2, 3, 4,
            5, 2, 4, 3, 2 }, { 3, 1, 1, 2, 3, 5, 4, 4, 3, 1, 1, 2, 3, 4, 2, 2, 5, 1, 1, 5, 4, 1, 1, 2, 3, 4, 1, 2, 3, 3, 3 }, { 3, 2, 3, 4, 3, 1,
            1, 3, 5, 5, 2, 2, 3, 1, 1, 2, 3, 2, 3, 4, 3, 1, 1, 3, 5, 5, 2, 2, 1 }, { 4, 2, 3, 5, 5, 4, 2, 1, 2, 1, 3, 3, 3, 4, 2, 1, 5, 5, 5, 4, 2,
            2, 2, 4, 3, 3, 3, 4, 1 }, { 1, 3, 5, 4, 3, 2, 1, 3, 5, 2, 5, 2, 1, 3, 5, 4, 3, 2, 1 }, { 1, 1, 3, 2, 2, 5, 4, 3, 4, 3, 2, 4, 1, 1, 3,
            2, 2, 5, 4, 3, 2, 1 }, { 5, 4, 3, 2, 2, 3, 4, 3, 2, 1, 1, 2, 3, 4, 5, 4, 3, 2, 1, 2, 3, 4, 3, 4, 5, 4, 3, 2, 2, 3, 4, 3, 2, 1, 1, 2,
            3, 4, 5, 4, 3, 2, 1, 5, 4, 4 }, { 1, 2, 2, 4, 3, 3, 5, 4, 2, 3, 4, 2, 1, 2, 2, 4, 3, 3, 5, 4, 2, 3, 4 } };
    
    /**
     * Note table for SIMON_SEQUENCE, one row per tune. Every entry in the tunes is 1 to 5 and is
     * read twice: through SIMON_SEQUENCE_HOLES for the hole and through this row for the sound.
     * Column 0 is not reached, and columns 1 to 5 hold ids among the sounds 1 to 10 that
     * loadResources loads. The tunes differ in length, so currentSequenceMax is capped at length -
     * 1 of the chosen tune.
     */
    public static final int[][] SIMON_SEQUENCE_NOTES = { { 0, 1, 2, 3, 4, 5 }, { 0, 1, 2, 3, 4, 5 }, { 0, 2, 5, 7, 8, 9 }, { 0, 3, 5, 6, 7, 8 },
            { 0, 1, 2, 3, 4, 5 }, { 0, 1, 3, 4, 5, 6 }, { 0, 1, 2, 3, 4, 5 }, { 0, 1, 2, 3, 5, 6 }, { 0, 2, 3, 4, 5, 6 },
            { 0, 2, 5, 6, 7, 9 } };

    /**
     * Maps a tune entry to a hole number, which is the hole index plus one: 1 goes to hole 5, 2 to
     * 2, 3 to 4, 4 to 1 and 5 to 3. For example, tune 0 opens with 5, so the player must first hit
     * hole 3, which is moles row 2.
     */
    public static final int[] SIMON_SEQUENCE_HOLES = { 0, 5, 2, 4, 1, 3 };
    
    /**
     * currentSequenceMax is how many notes make up this round, currentSequenceCount how many have
     * been shown, and currentPlayerSequenceCount how many the player has matched. updateMoles
     * completes the round when the last count reaches the first.
     */
    public static int currentSequenceMax = 5;
    public static int currentSequence = 0;
    public static int currentSequenceCount = 0;
	public static int currentPlayerSequenceCount = 0;
    
    private static final int EFFECT_EMPTY = 0;
    private static final int EFFECT_STAR = 1;
    private static final int EFFECT_SMOKE = 2;
    private static final int EFFECT_SMALL_ROTATING_STAR = 3;
    
    private static final int EFFECT_SHOCKWAVE = 4;
    private static final int EFFECT_SHOCKWAVE_X_OFFSET = 5;
    private static final int EFFECT_SHOCKWAVE_Y_OFFSET = 23;
    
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
	
	private static final int MOLE_EFFECT_STATE = 8;
	private static final int MOLE_EFFECT_CURRENT_FRAME = 9;
	
    /**
     * Values of column 2 of a mole row. updateMoles compares the literal numbers rather than these
     * names, stepping 0 to 1 to 3 to 2 and back to 0, with 4 a laugh, 5 a hit, and 6 then 7 a turn
     * away and back while a minigame runs or a wave ends.
     */
    private static final int MOLE_HIDING = 0;
    private static final int MOLE_COMMING_OUT = 1;
	private static final int MOLE_BACK_HIDING = 2;
	private static final int MOLE_NORMAL = 3;
    private static final int MOLE_GIGGELING = 4;
	private static final int MOLE_TURN_TO_SCREEN = 6;
	private static final int MOLE_TURN_TO_PLAYER = 7;
	private static final int MOLE_IS_HITABLE = 6;
    private static final int MOLE_HIT = 5;
    private static final int MOLE_HIT_COUNT = 7;

    /**
     * Effect slots, each {type, x, y, vx, vy, frame, extra, hole}. Type 0 is free, 2 smoke, 3 a
     * star circling the hole and 4 a flying star. x and y carry 8 fractional bits and are painted
     * with >> 8. Column 6 holds the orbit angle for type 3 and the remaining lifetime for type 4.
     */
    private static int particle[][] = new int[NUMBER_OF_PARTICLES][8];
    
    /**
     * Values of malletState. The local names in updateMallet call 1 on-duty and 2 hit. The same
     * value indexes frameSequences and ticksPerFrame of the mallet sprite.
     */
    private static final int MALLET_STATE_NORMAL = 0;
    private static final int MALLET_STATE_HIT = 1;
    private static final int MALLET_STATE_BACK = 2;
    
	private static final boolean USE_ALL_PIXELS_IN_SCOREBOARD = true;
	
	private static final boolean SCOREBOARD_FASTER_MINIGAME = false;
	public static final boolean SCOREBOARD_DRAW_USING_NOKIA = false;
    
	/**
	 * Indexed by the SPRITE_ constants 1 to 16. loadResources fills it once and later loads reuse
	 * it.
	 */
	static SpriteResource[] sprites = null;

    // CAR GAME VARIABLES
    private static boolean isPlayingCrashAnimation = false;
    private static boolean isPlayingCrashAnimationDone = false;
    private static int crashAnimationCount = 0;
    private static final int SFX_NUMBERS_OF_SOUNDS_TO_EACH_MALLET = 3;

	boolean done = false;
	/**
	 * Variable used for special effects in the wipe.
	 */
	private int wipeCount = 0;
	/**
	 * Makes each mode report its final score to OfInfo.gameOver only once per game; resetGame sets
	 * it again.
	 */
	private static boolean UPDATE_SCORE = true;
	
	/** This keeps track of which animation frame is being played */
	// Static data
	// others
	private static int currentFrame = 0;
	
	/**
	 * Position at which paintMallet draws the mallet. updateMallet recomputes it on each swing
	 * frame from the target hole and malletData.
	 */
	private int malletXpos = 0;
	private int malletYpos = 0;
	
	private static int currentEnterNameItem = 0;
    /**
     * Glyph codes of the name being typed, at most 13. currentHighScoreNameLength says how many
     * are in use.
     */
    static int[] playerName = new int[13];

	private static final int OFFSET_X_ENTER_NAME_ARROW = 4;
	
	static int currentLetterPos = 0;

	private static int scoreboardAnimationCounterNoAnimation = 0;

	// ~ The pause menu stuff ---------------------------------------------------------
	
	/** The item you are on in pause menu. */
	private static int currentPauseItem = 0;
	/**
	 * The options entry that SCOREBOARD_OPTIONS shows. 0 shows the on/off state of option 0, and
	 * any other value shows option 2.
	 */
	private static int currentSubPauseItem = 0;

	private static boolean gamePaused = false;
	private static boolean gameOptions = false;
	private static boolean gameEnd = false;
	
	/**
	 * While set, update runs the name-entry menu, and updateGameover skips its work.
	 * updateGameover sets it when isScoreInHighscore passes.
	 */
	private static boolean enterNameToHighScore = false;
	
	static final int EASY = 0;
	static final int NORMAL = 1;
	static final int HARD = 2;
	
	// VAR
	public static int difficulty = EASY;
	
	/**
	 * Fallback table that resetHighScores uses for any mode without stored data. Name i goes with
	 * score i, highest first, which is the order handleHighScore's insertion relies on.
	 */
	static final String[] DEFAULT_NAMES = { "WHAC", "BONK", "ACE", "HAMMER", "DIGGY", "MALLET", "MOLE", "WHAMO", "BOPPER", "THUMP" };
	static final int[] DEFAULT_SCORES = { 50000, 45000, 40000, 35000, 30000, 25000, 20000, 15000, 10000, 5000 };
	
	public static int whatHighscoreToShow = GAME_CLASSIC;
	
	/**
	 * True when the tables in memory differ from what was last stored. saveHighScores writes only
	 * then and leaves it set if a slot fails.
	 */
	static boolean highscoreIsDirty = false;
	/**
	 * One row of ten entries per game mode, kept sorted from highest to lowest score.
	 * handleHighScore reuses the name Text objects in place.
	 */
	static int[][] highscoreValues = new int[4][DEFAULT_NAMES.length];
	static Text[][] highscoreNames = new Text[4][DEFAULT_NAMES.length];
	static Text highscoreName = new Text();
	
	/**
	 * Makes the Simon replay try the next note on every update, not only on its timed frames,
	 * until a hole is free to show it.
	 */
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

	private static int activeCheat = 0;

	/**
	 * Key code that each hole's touch area reports, by hole index. addGameTouchButtons pairs entry
	 * i with moles[i].
	 */
	private static int[] mapKeys = { 10, 8, 13, 12, 11 };
	
	/**
	 * Which of the twelve machine lights are lit. updateLights points it at one row of a pattern
	 * table rather than copying it.
	 */
	private static boolean[] lights = new boolean[12];
	
	/**
	 * Two rows per pattern, which updateLights alternates: lightsOn keeps every light lit,
	 * lightsFlash switches all of them on and off, and lightsStep swaps the odd and even lights.
	 */
	private static boolean lightsOn[][] = { { true, true, true, true, true, true, true, true, true, true, true, true },
            { true, true, true, true, true, true, true, true, true, true, true, true } };
	private static boolean lightsFlash[][] = { { true, true, true, true, true, true, true, true, true, true, true, true },
            { false, false, false, false, false, false, false, false, false, false, false, false } };
	private static boolean lightsStep[][] = { { true, false, true, false, true, false, true, false, true, false, true, false },
            { false, true, false, true, false, true, false, true, false, true, false, true } };
	private static int lightFrame = 0;
	
    private static final int LIGHT_ON = 0;
    private static final int LIGHT_STEP = 1;
    private static final int LIGHT_FLASH = 2;
    
    /**
     * updateScoreBoard sets this for each scoreboard state: steady for normal boards, stepping for
     * help, menus and minigames, and flashing for most animations.
     */
    private static int lightState = 0;

    private static final int LIGHT_STATE_ON = 0;
    private static final int LIGHT_STATE_STEP = 1;
    private static final int LIGHT_STATE_FLASH = 2;
    
	// BUTTON STUFF ----------------------------------------------------------------------
	
    private static final int BUTTON_START_X_POS = 15; 
    private static final int BUTTON_START_Y_POS = 41;
    /**
     * Offsets from a hole's stored position to the corner of its touch area in
     * addGameTouchButtons.
     */
    private static final int HOLE_TOUCH_BUTTON_X_OFFSET = 29; 
    private static final int HOLE_TOUCH_BUTTON_Y_OFFSET = 67; 
    private static final int BUTTONS_IN_A_ROW = 5;
    
    /**
     * The name-entry button under a touch that has not yet become an action, or -1.
     * paintEnterHighScoreMenu draws that button highlighted.
     */
    private int highlightedButtonIndex = -1;

	// ---- MALLET ---------------------------
	
	private static int malletHitIndex = -1;
	/** Current sprite index for mallet. */
	private static int malletCurrentFrame = 0;
	
	/**
	 * One of the MALLET_STATE_ values; 0 means idle, and only then does paint skip the mallet.
	 */
	private static int malletState = 0;
	
	/**
	 * Cool-down between swings. updateMallet decrements it on every call and accepts a new swing
	 * only once it is below 0.
	 */
	private static int malletCount = 0;
	
	/** Current used mallet. */
	private static int currentMallet = 0;
	
	/** Mallet timer variables. */
	private static int currentMalletTime = 0;
	
	/**
	 * Time of the last one-second step of currentMalletTime. addBonus sets that time to 15 and
	 * stamps this field. The mode loops step it down once per 1000 ms and restore their default
	 * mallet once it is below 0.
	 */
	private static long currentMalletTimeMilli = 0;
	
	/**
	 * Stops the master try-again branch from calling resetMasterMind more than once before play
	 * resumes; the next normal master update clears it.
	 */
	private static boolean hasBeenRestarted = false;
	
	/**
	 * Set when OK is pressed with a name typed. The entry is committed only after Dialog's mallet
	 * animation has finished.
	 */
	private boolean waitForMalletAnimation = false;
	// ----------------------------------------
	
	/* High Score */
	private static int enterNameButtons[][] = new int[34][5];
	/**
	 * enterNameButtons holds rows {x, y, width, height, enabled} built by createEnterNameButtons:
	 * row 0 is the name display, 1 to 30 the letters, 31 space, 32 delete and 33 OK. Drawing uses
	 * x, y, width and the enabled column; hit tests also use the height.
	 */
	private static Text enterNameButtonsText[] = new Text[34];
	
	/**
	 * Glyph codes of the 30 letters taken from STR_INPUT_LETTERS, in button order; button i shows
	 * letters[i - 1].
	 */
	private static int letters[] = new int[30];

	private static int currentHighScoreNameLength = 0;

	/**
	 * Glyph code of a space, kept in a one-element array.
	 */
	private static int spaceLetter[] = new int[1];

    private static final int TOTAL_HIGHSCORE_LETTERS = 30;
	
	/**
	 * Extra touch rectangle for OK, as {x, y, w, h}; createEnterNameButtons fills it.
	 */
	private static int okRect[] = new int[4];
	
    static Text enterName;
    static Text titleEnterName;
    
	// DEL and END text
	static Text del;
	static Text end;
    
    private static Text lastScoreText;
	
	private static boolean showMinigameHelp = true;
	private static boolean miniGameFail = false;
	
	//TODO: Choose another name that is not confusing
	private static int[] scoreBoard = null;
	
	/**
	 * scoreBoard and scoreBoardState have the same size, 40 * 254 = 10160 = 127 * 80, one entry
	 * per board pixel row by row. scoreBoard holds 0 or FULL_BRIGHT and is what paintScoreBoard
	 * draws. invertScoreBoard uses this array's length as the pixel count.
	 */
	private static byte[] scoreBoardState = null;
	
	private static Image imgScoreBoard = null;
	
	private static boolean forceRepaintScoreBoard = true;
	
	/**
	 * Shared progress of whatever scoreboardState shows. Done turns true when
	 * playScoreBoardAnimation reaches the end. The counter then counts inversions, or in the
	 * wave-end and minigame branches marks which phase is running.
	 */
	private static boolean scoreboardAnimationDone = false;
	private static int scoreboardAnimationCounter = 0;
	
	/**
	 * Selects what updateScoreBoard draws; it holds one of the SCOREBOARD_ values.
	 */
	private static int scoreboardState = 20;
	
	private static int scoreboardStateBeforePause = 0;
	
	// MINIGAME VARIABLES
	private static int minigameX = 0;
	/**
	 * minigameX and this step move the hit-hard marker, in scoreboard columns from the bar's left
	 * edge; updateMiniGame flips the sign to bounce.
	 */
	private static int minigameVelX = 5;
	
	static private long tmpTime = 0;
	
	/**
	 * Shared by every scoreboard animation. Each animation repeats its first frame until this
	 * passes 3, and resetAnimationCounter clears it.
	 */
	private static int holdFirstFrame = 0;
	
	private static int firstUpdateIndex = 10159;
	private static int lastUpdateIndex = 0;
	private static int clearScoreBoardStartpoint = 1;
	private static int scoreBoardUpdateCount = 0;

	/**
	 * ScoreBoardString entries drawn over the scoreboard at paint time. drawMiniGameHelp queues
	 * them.
	 */
	static Vector scoreBoardTextDraws = new Vector();
	
	/**
	 * The master mode's secret, one 0 or 1 per hole. pickedMasterMoles below holds the player's
	 * picks: the type of the mole last hit in each hole, or -1. A round is won when all five
	 * match.
	 */
	private static int[] masterMoles = new int[5];
	private static int[] pickedMasterMoles = new int[5];
	
	/**
	 * One row per hole: 0 x, 1 y, 2 state, 3 animation tick, 4 type, 5 timer (-1 when the hole is
	 * idle), 6 hittable flag, 7 stun amount, 8 effect bits, 9 effect frame, 10 cork y. Types are 0
	 * mole, 1 helmeted mole, 2 time pickup, 3 cork pickup, 4 power pickup, 5 bat pickup and 6 a
	 * cork.
	 */
	private static int[][] moles = new int[5][11];
	/**
	 * Size of the first mole frame, read in initMoles. It is used to place the holes and to size
	 * their touch areas.
	 */
	private static int holeWidth = 0;
	private static int holeHeight = 0;
    
	// Frogger variables
	private static int[][] froggerCrateState = new int[3][3];

	/**
	 * Direction values 1 and 2, used by currentFroggerState and by column 0 of each
	 * froggerCrateState row. A crate row is {direction, height with 8 fractional bits, speed}, and
	 * resetGame gives each crate a speed of 150 to 399 once.
	 */
	private static final int FROGGER_UP = 1;
	private static final int FROGGER_DOWN = 2;
	
    /**
     * Frame index of each frogger mole, from 0 when ducked up to minigameFroggerGame.length - 2
     * when fully up; the last frame of that image set is the crate.
     */
    private static int[][] froggerMoleState = new int[5][1];

	/**
	 * Index of the frogger mole the player controls. It moves right each time a mole ducks back to
	 * 0.
	 */
	private static int currentFroggerPos = 0;
	private static int currentFroggerState = 1; // 1 = going up, 2 = going down
	
	// Help screen
	static int helpHeight = 0;
	/**
	 * helpHeight and this target give the help band's size in scoreboard rows; the target stays -1
	 * until drawMiniGameHelp sets it. helpMoving is 1 while opening and 2 while closing, and
	 * minigameHelpCount waits before a key may close the band.
	 */
	private static int helpGotoHeight = -1;
	private static int helpMoving = 1;
	private static int minigameHelpCount = 0;
	
	/**
	 * Scoreboard images laid out as [frame][0], the bit mask, and [frame][1], the header;
	 * loadResources fills them.
	 */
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
	
	// score board
	private static byte[][][] fontBig;
	private static byte[][][] fontSmall;
	
	private static byte[][][] icons;
	
	private static byte[][][] logo;
	
	private static byte[][][] minigameCarGame_CRASH;
	private static byte[][][] minigameChanllengeWin;
	private static byte[][][] tryAgain;
	
	// ANIMATION DATA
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
    private static final int SFX_ENDS_WIDTH = 22;
    private static final int SFX_MOLE_GIGGLE = 23;
    private static final int SFX_PICKUP = 24;
    private static final int SFX_CORK_FLY_AWAY = 25;
    
    static final int SFX_NORMAL_START = 14;
    private static final int HIT_MOLE_MISS_MIDI = 1;
    private static final int HIT_MOLE_MIDI = 3;
    private static final int HIT_MOLE_HELMET_MIDI = 7;
    
    private static final int NUMBER_OF_CAR_FRAMES = 3;
    
    private static int lastScore = 0;
    /**
     * Frame and lane of the last obstacle spawned. updateCarPos waits 33 - 3 * difficulty frames
     * between spawns and rerolls the lane once if it repeats.
     */
    private static int lastCarFrame = 0;
    private static int lastCarLane = 0;
    
    /**
     * Half the width of the player car image. It serves as the obstacle length in checkCollisions
     * and as spacing in carGameDone.
     */
    private static int carSize = 0;
    
    /**
     * Player lane in the car minigame, toggled by any press: 0 is the upper lane and 1 the lower.
     */
    private int currentCarLane = 1;
    
    /**
     * Combo tracking. Each knocked-out mole stamps lastHitTime and raises hitCount, and the mode
     * loops drop hitCount to 0 after 1750 ms without a hit.
     */
    public long lastHitTime = 0L;
    public int hitCount = 0;
    
    /**
     * Lets SCOREBOARD_MASTER_TRY_AGAIN draw the picks and the try-again image; updateMasterMind
     * sets it.
     */
    private boolean paintResult = false;
    
    private static final int SFX_STARTS_FROM = 14;
	
	/**
	 * Starts at -1, which is outside any array index. Set to -1 once the cork has dropped.
	 */
	private static int corkMalletHitIndex = -1;
    
    private static final int MAX_MOLES_IN_SCOREBOARD = 8;


    static void loadWorldMusic(final int advanceProgress) throws IOException {
    }

    /**
     * Loads everything Game needs and reports progress in eleven shares of pegel. For example,
     * pegel 115 gives pegelStep 10. The first load hands out 10, then 50 to loadPackage, then 10,
     * 10, 10, 10, and finally the remaining 15, for a total of 115. Later calls keep the sprites
     * and images and redo only the sounds, machine position, holes, reset and buttons; the first
     * share plus the rest still add up to pegel.
     */
    static void loadResources(int pegel) throws IOException {
        int pegelStep = pegel / 11;

        // The scoreboard buffers are created once and zeroed; resetGame clears them again on every
        // restart.
        if (scoreBoard == null) {
            scoreBoard = new int[40 * 254];
            scoreBoardState = new byte[40 * 254];
            for (int i = 0; i < scoreBoard.length; i++) {
                scoreBoard[i] = 0;
                scoreBoardState[i] = 0;
            }
        }
        Screen.advanceProgress(pegelStep);
        pegel -= pegelStep;

        // A single Game instance is kept across loads, and startGame shows that instance.
        if (game == null) {
            game = new Game();
        }

        bottomMargin = Screen.height / 20;

        if (sprites == null) {
            Storage pak = Storage.loadPackage("/game", null, false, pegelStep * 5);
            pegel -= pegelStep * 5;

            sprites = new SpriteResource[18];
            sprites[SPRITE_CORK_PICKUP] = pak.getSpriteData(SPRITE_CORK_PICKUP);
            sprites[SPRITE_TIME_PICKUP] = pak.getSpriteData(SPRITE_TIME_PICKUP);
            sprites[SPRITE_MOLES] = pak.getSpriteData(SPRITE_MOLES);
            sprites[SPRITE_MOLES_HELMET] = pak.getSpriteData(SPRITE_MOLES_HELMET);
            sprites[SPRITE_CLASSIC] = pak.getSpriteData(SPRITE_CLASSIC);
            sprites[SPRITE_MALLET_NORMAL] = pak.getSpriteData(SPRITE_MALLET_NORMAL);
            sprites[SPRITE_MALLET_POWER] = pak.getSpriteData(SPRITE_MALLET_POWER);
            sprites[SPRITE_MALLET_BAT] = pak.getSpriteData(SPRITE_MALLET_BAT);
            sprites[SPRITE_POWER_PICKUP] = pak.getSpriteData(SPRITE_POWER_PICKUP);
            sprites[SPRITE_BAT_PICKUP] = pak.getSpriteData(SPRITE_BAT_PICKUP);
            sprites[SPRITE_FX] = pak.getSpriteData(SPRITE_FX);
            sprites[SPRITE_CORK_FILLER] = pak.getSpriteData(SPRITE_CORK_FILLER);
            sprites[SPRITE_READY_MALLET_BAR] = pak.getSpriteData(SPRITE_READY_MALLET_BAR);
            sprites[SPRITE_SMOKE] = pak.getSpriteData(SPRITE_SMOKE);
            sprites[SPRITE_STARS] = pak.getSpriteData(SPRITE_STARS);
            sprites[SPRITE_LIGHTS] = pak.getSpriteData(SPRITE_LIGHTS);
            // The machine sprite is converted to RGB_565, a format without alpha, and both mole
            // sprites to ARGB_4444, which keeps four bits of alpha.
            sprites[SPRITE_CLASSIC].convertToConfig(Bitmap.Config.RGB_565);
            sprites[SPRITE_MOLES].convertToConfig(Bitmap.Config.ARGB_4444);
            sprites[SPRITE_MOLES_HELMET].convertToConfig(Bitmap.Config.ARGB_4444);

            // Scoreboard images are read as bit masks from numbered entries. The forms with two
            // extra numbers select a frame range within the same entry, which is how one entry
            // supplies several image sets.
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
            minigameHitHardAnimationGood = Storage.getScoreboardBitData("/10", 0, 5);
            minigameHitHardAnimationBad = Storage.getScoreboardBitData("/10", 0, 3);
            minigameHitHardGame = Storage.getScoreboardBitData("/10", 5, 7);
            minigameCarGameGood = Storage.getScoreboardBitData("/12");
            minigameCarGame_CAR = Storage.getScoreboardBitData("/11", 0, 3);
            minigameCarGame_OBS = Storage.getScoreboardBitData("/11", 3, 6);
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
            // The arrow images are cut from Screen.arrows frame by frame with extractImageData.
            // That gives them the same {width, height, position, count} header as the loaded
            // images.
            scoreboardArrow = new byte[Screen.arrows.frameCount][][];
            for (int i = 0; i < Screen.arrows.frameCount; i++) {
                scoreboardArrow[i] = extractImageData(Screen.arrows, i, false, -1, true);
            }

            System.gc();
            System.gc();
            Game.enterName = Text.getTextObject(Text.STR_INPUT_LETTERS);

            System.gc();
            // The OK and delete labels and the enter-name title are measured for a 62-column
            // scoreboard width.
            end = Text.getTextObject(Text.STR_INPUT_OK);
            Text.initScoreboardStringDimensions(Text.STR_INPUT_OK, 62);
            del = Text.getTextObject(Text.STR_INPUT_DELETE);
            Text.initScoreboardStringDimensions(Text.STR_INPUT_DELETE, 62);

            System.gc();
            titleEnterName = Text.getTextObject(Text.STR_ENTER_NAME);
            titleEnterName.initScoreboardDimensions(62);
            Text.initScoreboardStringDimensions(Text.STR_INPUT_OK, 62);

            Screen.advanceProgress(pegelStep);
            pegel -= pegelStep;
        }

        // Sound ids 1 to 10 are the notes that SIMON_SEQUENCE_NOTES refers to.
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
        Sound.loadSound(MUSIC_GOOD, R.raw.mus12_good, 1);
        Sound.loadSound(MUSIC_BAD, R.raw.mus13_bad, 1);
        Sound.loadSound(MUSIC_MINIGAME_START, R.raw.mus26_minigame_begin, 1);
        Sound.loadSound(MUSIC_MINIGAME_GOOD, R.raw.mus27_minigame_end_good, 1);
        Sound.loadSound(MUSIC_MINIGAME_BAD, R.raw.mus28_minigame_end_bad, 1);

        // effects
        Sound.loadSound(14, R.raw.sfx14_normal_no_hit, 3);
        // Sound 15 is loaded only if it is not loaded yet, so repeated loads leave the existing
        // one in place.
        if (!Sound.isLoaded(15)) {
            Sound.loadSound(15, R.raw.sfx15_normal_hit, 3);
        }
        // Effect sounds 14 to 22 come in threes per mallet, in the order miss, hit, helmet hit.
        // playHitSound relies on this order by adding currentMallet * 3 to 14.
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

        // Centres frame 1 of sprites[SPRITE_CLASSIC] horizontally. Example: screen 480 and frame
        // 320 give (480 - 320) >> 1 = 80. A frame taller than the screen is raised by 40.
        Screen.MACHINE_XPOS = (Screen.width - sprites[SPRITE_CLASSIC].getFrameWidth(1)) >> 1;
        Screen.MACHINE_YPOS = sprites[SPRITE_CLASSIC].getFrameHeight(1) > Screen.height ? -40 : 0;
        // The scoreboard sits at a fixed offset inside the machine image, so it moves with
        // MACHINE_XPOS and MACHINE_YPOS.
        Screen.SCOREBOARD_XPOS = Screen.MACHINE_XPOS + 64;
        Screen.SCOREBOARD_YPOS = Screen.MACHINE_YPOS + 142;

        // The order matters here. initMoles places the holes relative to the MACHINE_ values set
        // above. resetGame resets moles and calls initCarMiniGame, which reads
        // minigameCarGame_CAR. The name buttons need the letter texts.
        initGUI();
        initMoles();
        resetGame();
        createEnterNameButtons();
        Screen.advanceProgress(pegel);
    }

    static void unloadResources() {
    }

    /**
     * Registers touch group 0x01. The first area runs from (0, 0), screen-wide and 50 pixels short
     * of the screen height, with code -7; then one area per hole follows. A hole area is holeWidth
     * wide and a third taller than the hole, starting a third of its height above it. For example,
     * holeHeight 60 gives an 80-high area starting 20 above.
     */
    public static void addGameTouchButtons() {
        Screen.addTouchButton(0, 0, Screen.width, Screen.height - 50, -7, (byte) 0x01);

        int areaHeight = holeHeight + (holeHeight / 3);
        for (int i = 0; i < moles.length; i++) {
            Screen.addTouchButton(HOLE_TOUCH_BUTTON_X_OFFSET + moles[i][0], -(holeHeight / 3) + HOLE_TOUCH_BUTTON_Y_OFFSET + moles[i][1],
                    holeWidth, areaHeight, mapKeys[i], (byte) 0x01);
        }
    }

    /**
     * With newGame a new secret is drawn; without it the secret stays and each hole is reset for
     * another try. Picks are cleared either way. Math.abs(nextInt()) % 2 yields 0 or 1.
     */
    private static void resetMasterMind(boolean newGame) {
        for (int i = 0; i < NUMBER_OF_MOLES; i++) {
            if (newGame) {
                masterMoles[i] = Math.abs(random.nextInt()) % 2;
            } else {
                Game.resetMole(i, true, true, false);
            }
            pickedMasterMoles[i] = -1;
        }
    }

    /**
     * Prepares a Simon round. With forceNewGame and newGame, currentSequenceMax is made large so a
     * new tune is chosen, starting at difficulty + 3 notes. Otherwise newGame lengthens the tune
     * by calcExtraMoles() + difficulty, capped at length - 1 of the tune. For example, difficulty
     * 1 and 6 notes become 6 + 1 + 1 = 8. Without newGame the length stays the same for a retry.
     */
    private static void resetSimonSays(boolean newGame, boolean forceNewGame) {
        if (forceNewGame && newGame) {
            Game.currentSequenceMax = 1000;
        }

        if (newGame) {
            if (Game.currentSequenceMax >= Game.SIMON_SEQUENCE[Game.currentSequence].length - 1) {
                int old = currentSequence;
                // The loop redraws until the tune differs from the previous one, which needs more
                // than one row in SIMON_SEQUENCE; there are ten.
                do {
                    Game.currentSequence = Math.abs(Screen.random.nextInt() % Game.SIMON_SEQUENCE.length);
                } while (Game.currentSequence == old);
                Game.currentSequenceMax = Game.difficulty + 3;
            } else {
                Game.currentSequenceMax += Game.calcExtraMoles() + Game.difficulty;
            }
            if (Game.currentSequenceMax > Game.SIMON_SEQUENCE[Game.currentSequence].length - 1) {
                Game.currentSequenceMax = Game.SIMON_SEQUENCE[Game.currentSequence].length - 1;
            }
        }

        // The counters and flags are cleared, and showSequence is set so that updateSimonSays
        // replays the tune before the player may act.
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

        // A timer of -1 marks every hole idle, so only the replay raises moles.
        for (int i = 0; i < NUMBER_OF_MOLES; i++) {
            Game.moles[i][5] = -1;
        }
    }

    /**
     * Returns all shared state to the start of a game in currentGameMode: scores, mallet, holes,
     * particles, scoreboard and tune counters, then the mode's time, wave size and first board.
     * Classic starts with 40 seconds. Cork starts with 80 - 6 * difficulty, which is 68 at
     * difficulty 2. Master and Simon start with 50.
     */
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
        // The high score shown on the board starts from the stored value for this mode.
        currentHighscore = Storage.getHighscore(currentGameMode);
        highscoreName = new Text();
        playerName = new int[13];
        currentLetterPos = 0;
        lastAttackTime = -1;
        currentWave = 0;
        currentSubWave = 0;
        malletHitIndex = 0;
        malletCurrentFrame = 0;
        Game.currentMallet = MALLET_NORMAL;
        malletState = MALLET_STATE_NORMAL;
        // Columns 0 and 1, the hole position set by initMoles, are kept; every other column is
        // zeroed before the per-mode reset below.
        for (int i = 0; i < NUMBER_OF_MOLES; i++) {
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

        // Crate speeds are drawn only on the first reset; afterwards column 0 is 1 or 2 and this
        // block is skipped. Each speed is redrawn until it reaches at least 150, so it ends up in
        // 150 to 399.
        if (froggerCrateState[0][0] == 0) {
            for (int i = 0; i < froggerCrateState.length; i++) {
                froggerCrateState[i][0] = 1;
                froggerCrateState[i][1] = 0;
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
        for (int i = 0; i < scoreBoard.length; i++) {
            scoreBoard[i] = 0;
            scoreBoardState[i] = 0;
        }

        Game.currentSequenceMax = 0;
        Game.currentSequence = 0;
        Game.currentSequenceCount = 0;
        Game.currentPlayerSequenceCount = 0;

        // Classic starts with waves of 8 moles and the BEGIN intro on the board.
        if (currentGameMode == GAME_CLASSIC) {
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

            for (int i = 0; i < NUMBER_OF_MOLES; i++) {
                resetMole(i, true, true, true);
            }
            oldTime = -1;
            currentMiniGame = 0;
            scoreboardState = SCOREBOARD_BEGIN;
        } else if (currentGameMode == GAME_CORK) {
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

            for (int i = 0; i < molesLeft; i++) {
                resetMole(i, true, false, false);
            }
            oldTime = -1;
            currentMiniGame = 0;
            scoreboardState = SCOREBOARD_BEGIN;
        } else if (currentGameMode == GAME_MASTER) {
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

            // Each hole gets a random mole, and each position of the secret gets a random 0 or 1.
            for (int i = 0; i < NUMBER_OF_MOLES; i++) {
                resetMole(i, true, false, false);
                masterMoles[i] = Math.abs(random.nextInt()) % 2;
                pickedMasterMoles[i] = -1;
            }
            oldTime = -1;
            currentMiniGame = 0;
            scoreboardState = SCOREBOARD_BEGIN;
        } else if (currentGameMode == GAME_SIMON) {
            // resetSimonSays picks a first tune. The lines after it choose the tune again and set
            // the first round to difficulty + 3 notes. Simon starts on the logo-to-help board
            // instead of BEGIN.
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

            for (int i = 0; i < NUMBER_OF_MOLES; i++) {
                resetMole(i, true, true, false);
                moles[i][5] = -1;
            }
            oldTime = -1;
            currentMiniGame = 0;
            scoreboardState = SCOREBOARD_LOGO_TO_HELP;
        }

        initCarMiniGame();

        // The attack timer starts now, so the first mole attack comes no earlier than 12000 ms
        // after this.
        lastAttackTime = System.currentTimeMillis();
    }

    /**
     * Reports only whether save slot 0 holds any data; nothing is read back from it.
     */
    static boolean loadSavedGame() {
        byte[] loadedData = Storage.loadData(0);
        return loadedData != null;
    }

    private static void saveGame() {
        byte[] dataToSave = new byte[4];
        Storage.saveData(0, dataToSave, 0, dataToSave.length);
    }

    /**
     * Clears Dialog's mallet animation and shows the shared instance. loadResources must have
     * created game before this is called.
     */
    static void startGame() {
        Dialog.resetMalletAnimation();
        Screen.show(game, 40, 1, 0);
    }

    private static void initSequence() {
    }

    private static void increaseSequence() {
    }

    /**
     * Per-frame entry point. It updates the lights, then runs either the name-entry menu or a
     * pause check, then the mode loop, then a second pause check on the same key bit, then
     * advances the frame counter. Neither pause check fires during game over; the second also
     * skips name entry.
     */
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
            // The pause flag is cleared just above so the request acts once. Touch group 0x01 is
            // removed for the menu and added again after Dialog.showPauseMenu.
            Screen.removeTouchButtons((byte) 0x01, 0);
            Dialog.showPauseMenu();
            addGameTouchButtons();
            Screen.setSoftkeyLabel(0, -1);
            Screen.setSoftkeyLabel(1, -21);
        }

        if (currentGameMode == GAME_CLASSIC) {
            updateClassic();
        } else if (currentGameMode == GAME_CORK) {
            updateCork();
        } else if (currentGameMode == GAME_MASTER) {
            updateMasterMind();
        } else if (currentGameMode == GAME_SIMON) {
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

        // currentFrame is only ever increased, here, after all updates. Every modulus test within
        // one update therefore sees the same value, and the first odd/even split drives most
        // timing.
        currentFrame++;
    }

    /**
     * Draws back to front: background fill, machine, scoreboard, holes with their effects and
     * mallet, lights, the name-entry overlay, then either a 0x7F000000 dim when this is not
     * Screen.rootEntity or the softkey labels. The name-entry mallet comes last so it sits above
     * the dim.
     */
    @Override
    public void paint(Graphics g) {
        g.setColor(0x024493);
        g.fillRect(Screen.left, Screen.top, Screen.right, Screen.bottom);

        sprites[SPRITE_CLASSIC].getImageBoundingRect(1);

        // Frame 0 of sprites[SPRITE_CLASSIC] is replaced with Main.gameBg on every paint, before
        // the machine is drawn.
        sprites[SPRITE_CLASSIC].getFrames()[0] = Main.gameBg;
        sprites[SPRITE_CLASSIC].paint(g, Screen.MACHINE_XPOS, Screen.MACHINE_YPOS, 1, 0);

        paintScoreBoard(g);
        paintMoles(g);

        paintLights(g);

        if (enterNameToHighScore) {
            paintEnterHighScoreMenu(g);
        }

        if (this != Screen.rootEntity) {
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
        // point of sprites[SPRITE_CLASSIC]. refPoints needs at least lights.length entries.
        int halfWidth = sprites[SPRITE_LIGHTS].getFrameWidth(1) / 2;
        int halfHeight = sprites[SPRITE_LIGHTS].getFrameHeight(1) / 2;

        for (int i = 0; i < lights.length; i++) {
            if (lights[i]) {
                sprites[SPRITE_LIGHTS].paint(g, Screen.MACHINE_XPOS + (sprites[SPRITE_CLASSIC].refPoints[i][0] - halfWidth), Screen.MACHINE_YPOS + (sprites[SPRITE_CLASSIC].refPoints[i][1] - halfHeight), 1, 0);
            }
        }
    }

    /**
     * Steps the machine lights through the pattern that lightState selects.
     */
    private void updateLights() {
        // Changes happen on every fourth frame and alternate two rows, so each pattern repeats
        // every eight frames. A new lightState shows at the next change.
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

    /**
     * Caches the glyph codes of the first 30 characters of STR_INPUT_LETTERS, so that string must
     * hold at least 30 characters.
     */
    private static final void initLetterArray() {
        for (int i = 0; i < TOTAL_HIGHSCORE_LETTERS; ++i) {
            letters[i] = Text.getTextObject(Text.STR_INPUT_LETTERS).getCharAt(i);
        }

        spaceLetter[0] = Text.getChar(' ', 1);
    }

    /**
     * Lays out the name-entry screen. At width 480 with 55-pixel buttons: xMargin is (480 - 275) /
     * 6 = 34 and ySpaceDistance is 22. The name box is at (34, 30), 412 wide. Letter rows come
     * every 77 pixels from y 107, with columns at x 34, 123, 212, 301 and 390. The bottom row
     * holds space at x 34 and delete at x 212, each 144 wide, and OK at x 390.
     */
    private static void createEnterNameButtons() {
        initLetterArray();

        int buttonSize = BUTTON_SIZE;
        if (Screen.useSmallButtons)
            buttonSize = BUTTON_SIZE_SMALL;

        int xMargin = (Screen.width - buttonSize * BUTTONS_IN_A_ROW) / 6;
        int yMargin = 30;
        int xSpaceDistance = xMargin;
        int ySpaceDistance = xMargin * 2 / 3;
        int y = yMargin;

        // The typed name is emptied together with the layout.
        currentHighScoreNameLength = 0;

        // create text area
        enterNameButtons[0][0] = xMargin;
        enterNameButtons[0][1] = yMargin;
        enterNameButtons[0][2] = Screen.width - xMargin * 2;
        enterNameButtons[0][3] = buttonSize;
        enterNameButtons[0][4] = 1;
        enterNameButtonsText[0] = Text.getTextObject(Text.STR_ENTER_NAME);
        enterNameButtonsText[0].initDimensions(1, 0);

        // create the buttons
        int x = xMargin;
        for (int i = 1; i < TOTAL_HIGHSCORE_LETTERS + 1; ++i) {
            // start a new row every five letters
            if ((i - 1) % BUTTONS_IN_A_ROW == 0) {
                // x is borrowed as scratch here: y grows by ySpaceDistance + buttonSize, then x
                // returns to the left margin for the new row.
                x = ySpaceDistance;
                x += buttonSize;
                y += x;
                x = xMargin;
            }

            enterNameButtons[i][0] = x;
            enterNameButtons[i][1] = y;
            enterNameButtons[i][2] = buttonSize;
            enterNameButtons[i][3] = buttonSize;
            enterNameButtons[i][4] = 1;
            Debug.println("index: " + i);
            enterNameButtonsText[i] = new Text();
            // Each letter button shows one glyph, letters[i - 1].
            enterNameButtonsText[i].convertString(letters, i - 1, 1, 0, false);
            enterNameButtonsText[i].initDimensions(1, 0);

            x += xSpaceDistance;

            x += buttonSize;
        }

        // go down one row and create the last three buttons

        x = xSpaceDistance;
        // Same scratch step as in the loop, but it adds xSpaceDistance rather than ySpaceDistance.
        // The gap above the last row is therefore xMargin, 34 rather than 22 in the example.
        x += buttonSize;
        y += x;
        x = xMargin;

        // space button
        enterNameButtons[31][0] = x;
        enterNameButtons[31][1] = y;
        // Space and delete are each two buttons plus one gap wide. Space covers letter columns 1
        // and 2, delete covers 3 and 4, and OK sits under column 5.
        enterNameButtons[31][2] = buttonSize * 2 + xSpaceDistance;
        enterNameButtons[31][3] = buttonSize;
        enterNameButtons[31][4] = 1;
        enterNameButtonsText[31] = Text.getTextObject(Text.STR_INPUT_SPACE);
        enterNameButtonsText[31].initDimensions(1, enterNameButtons[31][2]);

        // delete button
        x += buttonSize * 2 + xSpaceDistance * 2;
        enterNameButtons[32][0] = x;
        enterNameButtons[32][1] = y;
        enterNameButtons[32][2] = buttonSize * 2 + xSpaceDistance;
        enterNameButtons[32][3] = buttonSize;
        enterNameButtons[32][4] = 1;
        enterNameButtonsText[32] = Text.getTextObject(Text.STR_INPUT_DELETE);
        enterNameButtonsText[32].initDimensions(1, enterNameButtons[32][2]);

        // ok button
        x += buttonSize * 2 + xSpaceDistance * 2;
        enterNameButtons[33][0] = x;
        enterNameButtons[33][1] = y;
        enterNameButtons[33][2] = buttonSize;
        enterNameButtons[33][3] = buttonSize;
        enterNameButtons[33][4] = 1;
        enterNameButtonsText[33] = Text.getTextObject(Text.STR_INPUT_OK);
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

    /**
     * Dims the screen and draws all 34 buttons. Column 4 is 1 for each button as built, so every
     * button is drawn as enabled.
     */
    private void paintEnterHighScoreMenu(Graphics g) {
        g.fillAlphaRect(Screen.left, Screen.top, Screen.width, Screen.height, 0x7F000000);

        boolean highlighted = false;
        for (int i = 0; i < enterNameButtons.length; i++) {
            highlighted = false;

            if (i == highlightedButtonIndex)
                highlighted = true;

            DialogItem.drawMenuButton(g, enterNameButtonsText[i], 0, enterNameButtons[i][0],
                    enterNameButtons[i][1], enterNameButtons[i][2], enterNameButtons[i][4] == 1, highlighted);
        }
    }

    /**
     * Handles the name-entry screen. After OK, input waits until Dialog's mallet animation ends.
     * The name is then committed with handleHighScore, whose exceptions are only printed, and the
     * game resets. Otherwise the first button under the touch, index 1 to 33 with okRect also
     * counting for OK, is highlighted while touchState is 1 or 2. Any other nonzero state acts on
     * that button.
     */
    private void updateEnterHighScoreMenu() {
        if (waitForMalletAnimation) {
            if (!Dialog.isMalletAnimationDone()) {
                Dialog.updateMalletAnimation();
                return;
            }

            waitForMalletAnimation = false;

            try {
                handleHighScore();
            } catch (Exception e) {
                e.printStackTrace();
            }

            enterNameToHighScore = false;
            score = 0;

            resetGame();

            gameover = false;
            // Entity flag 1 is set on game after the reset, the same way updateGameover does when
            // no name is entered.
            game.set(1, true);
        }

        highlightedButtonIndex = -1;

        if (Screen.touchState != 0) {
            for (int i = 1; i < enterNameButtons.length; ++i) {
                if (rectButtonContaining(enterNameButtons[i], Screen.touchCurrentX, Screen.touchCurrentY)
                        || (i == 33 && rectButtonContaining(okRect, Screen.touchCurrentX, Screen.touchCurrentY))) {
                    if (Screen.touchState != 1 && Screen.touchState != 2) {
                        Dialog.startMalletAnimation(Screen.touchCurrentX, Screen.touchCurrentY);

                        if (i == 33) // DONE
                        {
                            // OK is accepted only with at least one character typed.
                            if (currentHighScoreNameLength > 0) {
                                Debug.println("OK: put name on highscore!");

                                waitForMalletAnimation = true;
                            }
                        } else if (i == 32) // DELETE
                        {
                            if (currentHighScoreNameLength > 0) {
                                currentHighScoreNameLength--;
                                enterNameButtonsText[0] = new Text();
                                enterNameButtonsText[0].convertString(playerName, 0, currentHighScoreNameLength, 0,
                                        false);
                            }
                        } else if (i == 31) // SPACE
                        {
                            // A space may not start the name, and it is refused once 13 characters
                            // are typed.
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
                            // A letter is appended while fewer than playerName.length (13) are
                            // typed. The display text in row 0 is rebuilt from playerName each
                            // time.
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

    /**
     * Cork-mode frame. In play it swings the mallet, draws the board, steps the holes, and runs
     * the 12000 ms attack, combo and second timers and the mallet countdown. After a wave it shows
     * the wave-complete animation, grows the wave by calcExtraMoles() + difficulty, converts the
     * remaining time to score, and restarts with oldTime + 25 seconds. Game over reports the score
     * once and hands over to updateGameover.
     */
    private void updateCork() {
        if (!gameover && !levelCompleted && !minigame) {
            updateMallet();

            if (currentFrame == 30) {
                scoreboardState = SCOREBOARD_BEGIN;
            }

            updateScoreBoard();

            updateMoles();

            if (isMainGameRunning) {
                if (System.currentTimeMillis() - lastAttackTime > 12000 && lastAttackTime != 1) {
                    lastAttackTime = System.currentTimeMillis();

                    runMoleAttack();
                }

                if (System.currentTimeMillis() - lastHitTime > 1750) {
                    hitCount = 0;
                }

                // For example, time 1 ticks to 0 and play continues. The next tick takes it to -1,
                // which is clamped to 0 and ends the game with the bad jingle.
                if (System.currentTimeMillis() - milli > 1000) {
                    time--;

                    milli = System.currentTimeMillis();

                    if (time < 0) {
                        time = 0;
                        gameover = true;
                        scoreboardState = SCOREBOARD_GAMEOVER;
                        scoreboardAnimationDone = false;
                        Sound.playSfx(MUSIC_BAD, 1536);
                    }
                }
            }

            // Once a powered-up mallet's seconds fall below 0, the normal mallet is restored on
            // each update.
            if (currentMalletTime >= 0) {
                if (System.currentTimeMillis() - currentMalletTimeMilli > 1000) {
                    currentMalletTime--;
                    currentMalletTimeMilli = System.currentTimeMillis();
                }
            } else {
                currentMallet = MALLET_NORMAL;
            }

            updateScore();
        } else if (minigame && !gameover) {
            updateMiniGame();
        } else if (levelCompleted && !gameover) {
            // There are three level-complete phases. First the wave-complete animation plays, and
            // it sets the counter to 1 when done. Next the board switches back to the normal state
            // and the counter is marked 2. Finally the bonus tally below runs until the time is
            // used up.
            if (scoreboardAnimationDone == false && scoreboardAnimationCounter == 0) {
                scoreboardState = SCOREBOARD_WAVE_COMPLETED;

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
                // oldTime -1 means the next wave has not been set up yet. Storing the remaining
                // time makes this block run once per wave.
                if (oldTime == -1) {
                    currentWave++;

                    // calculate number of moles

                    oldTime = time;

                    MAX_MOLES_IN_WAVE = MAX_MOLES_IN_WAVE + calcExtraMoles() + difficulty;

                    molesLeft = MAX_MOLES_IN_WAVE;

                    for (int i = 0; i < NUMBER_OF_MOLES; i++) {
                        resetMole(i, true, true, false);
                    }
                }

                // add time points

                if (time > 0) {
                    // Every sixth frame getTimeBonus turns remaining seconds into score, until
                    // time reaches 0 or less.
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
                        // The begin images play again, advancing on even frames, before the next
                        // wave opens with the logo.
                        if (currentFrame % 2 == 0)
                            scoreboardAnimationDone = playScoreBoardAnimation(begin, true, false, true);
                    } else {
                        scoreboardState = SCOREBOARD_LOGO;
                        resetAnimationCounter(begin);
                        scoreboardAnimationCounter = 0;
                        scoreboardAnimationDone = false;
                        activateCorkPickup = false;
                        mayDropCork = false;

                        // The next wave gets the time left when the wave ended plus 25; for
                        // example, 18 seconds left gives 43.
                        time = oldTime + 25;
                        oldTime = -1;

                        levelCompleted = false;
                    }
                }

                updateScoreBoard();
            }
        } else if (gameover) {
            if (UPDATE_SCORE) {
                OfInfo.gameOver(OfInfo.Mode.Cork, difficulty, currentScore);
                UPDATE_SCORE = false;
            }

            updateGameover();
        }
    }

    /**
     * Simon-mode frame with four phases. First comes the logo-to-help intro, then the replay of
     * the tune while showSequence is set. Then comes free play, in which the player repeats the
     * tune with the bat. Last comes the round end, which either shows try again and replays the
     * same length, or tallies the time bonus and lengthens the tune. Time ticks only during free
     * play.
     */
    private void updateSimonSays() {
        if (!gameover && !levelCompleted && !minigame && !showSequence && scoreboardState != SCOREBOARD_LOGO_TO_HELP) {
            updateMallet();

            if (scoreboardState != SCOREBOARD_LOGO_TO_HELP) {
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
                        scoreboardState = SCOREBOARD_GAMEOVER;
                        scoreboardAnimationDone = false;
                        Sound.playSfx(MUSIC_BAD, 1536);
                    }
                }
            }

            if (currentMalletTime >= 0) {
                if (System.currentTimeMillis() - currentMalletTimeMilli > 1000) {
                    currentMalletTime--;
                    currentMalletTimeMilli = System.currentTimeMillis();
                }
            } else {
                // Outside a powered-up period the Simon mallet is the bat, whose hit branch in
                // updateMallet checks the tune.
                currentMallet = MALLET_BAT;
            }

            updateScore();
        } else if (scoreboardState == SCOREBOARD_LOGO_TO_HELP && !gameover) {
            updateScoreBoard();
        } else if (showSequence && !gameover) {
            // show the sequence of moles the player has to repeat

            if (currentSequenceCount >= currentSequenceMax) {
                // Once every note has been shown, play starts when the hole of the last note is
                // both idle (timer -1) and hidden (state 0).
                if (moles[SIMON_SEQUENCE_HOLES[SIMON_SEQUENCE[currentSequence][currentSequenceCount - 1]] - 1][5] == -1
                        && moles[SIMON_SEQUENCE_HOLES[SIMON_SEQUENCE[currentSequence][currentSequenceCount - 1]]
                                - 1][2] == 0) {
                    // reset moles

                    showSequence = false;
                    scoreboardState = getNormalScoreboard();
                    isMainGameRunning = true;

                    for (int i = 0; i < NUMBER_OF_MOLES; i++) {
                        resetMole(i, true, false, false);
                    }
                }
            } else {
                // The next note is tried every max(18 - currentWave, 2) frames: every 18 frames in
                // wave 0 and every 2 from wave 16 on. It is also tried on each frame while
                // forceMoleOntoScreen is set.
                if (currentFrame % (18 - currentWave > 2 ? 18 - currentWave : 2) == 0 || forceMoleOntoScreen) {
                    // The note's hole must be idle and either hidden, or sinking and no longer
                    // hittable.
                    if (moles[SIMON_SEQUENCE_HOLES[SIMON_SEQUENCE[currentSequence][currentSequenceCount]] - 1][5] == -1
                            && ((moles[SIMON_SEQUENCE_HOLES[SIMON_SEQUENCE[currentSequence][currentSequenceCount]] - 1][6] == 0
                                    && moles[SIMON_SEQUENCE_HOLES[SIMON_SEQUENCE[currentSequence][currentSequenceCount]]
                                            - 1][2] == 2)
                                    || (moles[SIMON_SEQUENCE_HOLES[SIMON_SEQUENCE[currentSequence][currentSequenceCount]]
                                            - 1][2] == 0))) {
                        forceMoleOntoScreen = true;

                        // activate mole here

                        if (moles[SIMON_SEQUENCE_HOLES[SIMON_SEQUENCE[currentSequence][currentSequenceCount]]
                                - 1][6] == 0
                                && moles[SIMON_SEQUENCE_HOLES[SIMON_SEQUENCE[currentSequence][currentSequenceCount]]
                                        - 1][2] == 2) {
                            // A hole that is still sinking is turned round to rising, with its
                            // tick counter halved so the rise starts part way through.
                            moles[SIMON_SEQUENCE_HOLES[SIMON_SEQUENCE[currentSequence][currentSequenceCount]]
                                    - 1][2] = 1;
                            moles[SIMON_SEQUENCE_HOLES[SIMON_SEQUENCE[currentSequence][currentSequenceCount]]
                                    - 1][3] = moles[SIMON_SEQUENCE_HOLES[SIMON_SEQUENCE[currentSequence][currentSequenceCount]]
                                            - 1][3] / 2;

                            forceMoleOntoScreen = false;
                        } else if (moles[SIMON_SEQUENCE_HOLES[SIMON_SEQUENCE[currentSequence][currentSequenceCount]]
                                - 1][5] == -1) {
                            // A hidden hole is reset with showSequenceRunning true, which matches
                            // showSequence, so resetMole acts on it. resetMole gives it a timer of
                            // max(10 - currentWave, 3), and updateMoles raises a hole with a timer
                            // at once during the replay.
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
                // Try again is shown while updateScoreBoard counts up to 15; it counts on even
                // frames only, so this takes about 30 updates. Every raised mole is sent down and
                // made idle.
                if (scoreboardAnimationCounter < 15) {
                    scoreboardState = SCOREBOARD_SIMON_TRY_AGAIN;

                    updateMallet();
                    updateMoles();
                    updateScoreBoard();

                    for (int i = 0; i < NUMBER_OF_MOLES; i++) {
                        if (moles[i][2] != 0) {
                            moles[i][2] = 2; // initiate popout of mole
                            moles[i][5] = -1;
                        }
                    }
                } else {
                    // resetSimonSays(false, false) keeps the tune and its length. The help text
                    // stays on the board while the tune is replayed.
                    resetSimonSays(false, false);

                    levelCompleted = false;
                    masterTryAgain = false;

                    scoreboardAnimationDone = false;
                    scoreboardAnimationCounter = 0;

                    clearScoreBoard();

                    scoreboardState = SCOREBOARD_SIMON_HELP;

                    updateMallet();
                    updateMoles();
                    updateScoreBoard();
                }
            } else {
                if (scoreboardAnimationDone == false && scoreboardAnimationCounter == 0) {
                    scoreboardState = SCOREBOARD_WAVE_COMPLETED;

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
                        // Simon drains the remaining time every fourth frame, rather than every
                        // sixth frame as the other modes do.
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

                        scoreboardState = SCOREBOARD_SIMON_HELP;

                        resetAnimationCounter(begin);

                        scoreboardAnimationCounter = 0;

                        scoreboardAnimationDone = false;

                        // For example, 30 seconds left and an 8-note round give 30 + 7 + 2 = 39
                        // seconds for the next round.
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

	/**
	 * Master-mode frame. Play works like classic but without mole attacks. updateMoles ends a
	 * round when all five holes are idle and compares the picks with masterMoles. A wrong round
	 * shows try again for 30 board steps and keeps the same secret. A right round tallies the
	 * bonus and starts a new secret with calcNewTime() more seconds, at least 8.
	 */
	private void updateMasterMind() {
		if (!gameover && !levelCompleted && !minigame) {
			updateMallet();
			// Cleared during play so the next try-again round can reset the holes once.
			hasBeenRestarted = false;
			if (currentFrame == 30) {
				scoreboardState = SCOREBOARD_BEGIN;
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
						scoreboardState = SCOREBOARD_GAMEOVER;
						scoreboardAnimationDone = false;
						Sound.playSfx(MUSIC_BAD, 1536);
					}
				}
			}

			if (currentMalletTime >= 0) {
				if (System.currentTimeMillis() - currentMalletTimeMilli > 1000) {
					currentMalletTime--;
					currentMalletTimeMilli = System.currentTimeMillis();
				}
			} else {
				currentMallet = MALLET_NORMAL;
			}

			updateScore();
		} else if (minigame && !gameover) {
			updateMiniGame();
		} else if (levelCompleted && !gameover) {

			if (masterTryAgain) {
				if (scoreboardAnimationCounter < 30) {
					scoreboardState = SCOREBOARD_MASTER_TRY_AGAIN;
					updateMallet();
					updateMoles();
					updateScoreBoard();
					paintResult = true;
				} else {
					levelCompleted = masterTryAgain = false;
					scoreboardAnimationDone = false;
					scoreboardAnimationCounter = 0;
					scoreboardState = SCOREBOARD_INVERT;
					updateMallet();
					updateMoles();
					updateScoreBoard();
					if (!hasBeenRestarted) {
						resetMasterMind(false);
						hasBeenRestarted = true;
					}
				}
			} else {

				if (!scoreboardAnimationDone && scoreboardAnimationCounter == 0) {
					scoreboardState = SCOREBOARD_WAVE_COMPLETED;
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
					if (oldTime == -1) { // start of a new wave
						oldTime = time;
						molesLeft = MAX_MOLES_IN_WAVE;

						currentWave++;

						for (int i = 0; i < NUMBER_OF_MOLES; i++) {
							resetMole(i, true, false, false);
						}
					}

					// every sixth frame the remaining time is turned into bonus
					if (time > 0) {
						if (currentFrame % 6 == 0)
						{
							scoreboardAnimationCounterNoAnimation = 0;
							getTimeBonus();
						}

					}

					updateScore();
					updateMoles();
					updateMallet();
					if (time <= 0) {
						if (!scoreboardAnimationDone) {
							if (currentFrame % 2 == 0) {
								scoreboardAnimationDone = playScoreBoardAnimation(begin, true, false, true);
							}
						} else {
							scoreboardState = SCOREBOARD_LOGO;
							resetAnimationCounter(begin);
							scoreboardAnimationCounter = 0;
							scoreboardAnimationDone = false;

							// At difficulty 0 the first call gives 7467 >> 8 = 29 seconds and the
							// next gives 6223 >> 8 = 24. The floor below keeps the added time at 8
							// or more.
							int addTime = calcNewTime();

							if (addTime < 8) {
								addTime = 8;
							}

							time = oldTime + addTime;
							oldTime = -1;
							levelCompleted = false;

							if (!hasBeenRestarted) {
								resetMasterMind(true);
							}
						}
					}

					updateScoreBoard();
				}
			}

		} else if (gameover) {
			if(UPDATE_SCORE)
			{
				OfInfo.gameOver(OfInfo.Mode.Master, difficulty, currentScore);
				UPDATE_SCORE = false;
			}
			updateGameover();
		}
	}

	/**
	 * Classic-mode frame with the same phases as updateCork. Waves grow by 1 + calcExtraMoles() +
	 * difficulty moles, and the next wave starts with 17 - 2 * difficulty extra seconds.
	 */
	private void updateClassic() {
		if (!gameover && !levelCompleted && !minigame) {
			updateMallet();
			if (currentFrame == 30) {
				scoreboardState = SCOREBOARD_BEGIN;
			}

			updateScoreBoard();
			updateMoles();

			if (isMainGameRunning) {
				// A mole attack fires once 12000 ms pass without a hit or an attack while the game
				// is running.
				if (System.currentTimeMillis() - lastAttackTime > 12000 && lastAttackTime != -1) {
					runMoleAttack();
					lastAttackTime = System.currentTimeMillis();
				}

				if (System.currentTimeMillis() - lastHitTime > 1750) {
					hitCount = 0;
				}
				if (System.currentTimeMillis() - milli > 1000) {

					time--;
					milli = System.currentTimeMillis();
					if (time < 0) {
						time = 0;
						gameover = true;
						scoreboardState = SCOREBOARD_GAMEOVER;
						scoreboardAnimationDone = false;
						Sound.playSfx(MUSIC_BAD, 1536);
					}
				}
			}

			if (currentMalletTime >= 0) {
				if (System.currentTimeMillis() - currentMalletTimeMilli > 1000) {
					currentMalletTime--;
					currentMalletTimeMilli = System.currentTimeMillis();
				}
			} else {
				currentMallet = MALLET_NORMAL;
			}

			updateScore();
		} else if (minigame && !gameover) {
			updateMiniGame();
		} else if (levelCompleted && !gameover) {

			if (!scoreboardAnimationDone && scoreboardAnimationCounter == 0) {
				scoreboardState = SCOREBOARD_WAVE_COMPLETED;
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
					// initialize the next wave
					currentWave++;
					oldTime = time;
					// For example, a wave of 8 at difficulty 0 on the first calcExtraMoles() call
					// becomes 8 + 1 + 1 = 10.
					MAX_MOLES_IN_WAVE += (1 + calcExtraMoles() + difficulty);
					molesLeft = MAX_MOLES_IN_WAVE;

					for (int i = 0; i < NUMBER_OF_MOLES; i++) {
						resetMole(i, true, false, false);
					}

				}

				// every sixth frame the remaining time is turned into bonus
				if (time > 0) {
					if (currentFrame % 6 == 0)
					{
						scoreboardAnimationCounterNoAnimation = 0;
						getTimeBonus();
					}
				}

				updateScore();
				updateMoles();
				updateMallet();
				if (time <= 0) {
					if (!scoreboardAnimationDone) {
						if (currentFrame % 2 == 0) {
							scoreboardAnimationDone = playScoreBoardAnimation(begin, true, false, true);
						}
					} else {
						scoreboardState = SCOREBOARD_LOGO;
						resetAnimationCounter(begin);
						scoreboardAnimationCounter = 0;
						scoreboardAnimationDone = false;
						// For example, 20 seconds left at difficulty 1 gives 20 + 17 - 2 = 35.
						time = oldTime + 17 - (difficulty * 2);
						oldTime = -1;
						levelCompleted = false;
					}
				}

				updateScoreBoard();
			}

		} else if (gameover) {
			if(UPDATE_SCORE)
			{
				OfInfo.gameOver(OfInfo.Mode.Classic, difficulty, currentScore);
				UPDATE_SCORE = false;
			}
			updateGameover();
		}
	}

	/**
	 * Game-over sequence, which does nothing while the name entry is open. The game-over images
	 * play on every fourth frame, then the board inverts ten times on even frames. It then waits
	 * until music and sound have stopped before opening the name entry or restarting.
	 */
	private void updateGameover() {
		if (!enterNameToHighScore) {
			if (!scoreboardAnimationDone) {
				if (currentFrame % 4 == 0) {
					clearScoreBoard();
					scoreboardAnimationDone = playScoreBoardAnimation(gameoverScoreboard, true,
							false, true);
				}
			} else {
				// The counter was reset when the images started, so it counts the ten inversions
				// here.
				if (scoreboardAnimationCounter < 10) {
					if (currentFrame % 2 == 0) {
						scoreboardAnimationCounter++;
						invertScoreBoard();
					}
				} else if (!Sound.isMusicPlaying()
						&& !Sound.isSoundPlaying()) {
					resetAnimationCounter(gameoverScoreboard);
					scoreboardAnimationCounter = 0;
					scoreboardAnimationDone = false;
					// A score that enters the mode's table opens the name entry first.
					if (isScoreInHighscore()) {
						enterNameToHighScore = true;
					} else {
						resetGame();
						gameover = false;
						game.set(1, true);
					}
				}
			}

			updateScoreBoard();
			updateScoreBoardPixels();
			updateMoles();
			updateMallet();
		}
	}
	
	/**
	 * Runs the current minigame on the scoreboard and keeps moving lastAttackTime forward, so no
	 * mole attack is due right after the minigame. A win pays currentPickup through addBonus, and
	 * a loss pays NONE_PICKUP, which releases the cork hole.
	 */
	private void updateMiniGame() {
		lastAttackTime = System.currentTimeMillis();

		if (currentMiniGame == MINIGAME_FROGGER) { // frogger
			scoreboardState = SCOREBOARD_MINIGAME_FROGGER;

			if (!showMinigameHelp) {
				// A press is any clicked key with a bit set outside the value 6.
				if (((Screen.getKeysClicked() & 0x2000000) != 0)
						|| ((Screen.getKeysClicked() & 0x100) != 0)
						|| ((Screen.getKeysClicked() & ~6) != 0)) {
					// A press only reverses the climbing mole when it is on its top frame.
					if (froggerMoleState[currentFroggerPos][0] == minigameFroggerGame.length - 2
							&& currentFroggerState == 1) {
						currentFroggerState = 2; // down
					}
				}

				// The controlled mole moves one frame on every second update: up to its top frame,
				// and after a press back down to 0, at which point control passes to the next
				// mole.
				if(currentFrame % 2 == 0)
				{
					if (currentFroggerState == 1) { // up
						if (froggerMoleState[currentFroggerPos][0] < minigameFroggerGame.length - 2) {
							froggerMoleState[currentFroggerPos][0]++;
						} else {
							// Reaching the top with the last mole wins the frogger game.
							if (currentFroggerPos == froggerMoleState.length - 1) { // Done
								resetMiniGame();
								scoreboardState = SCOREBOARD_INVERT;
								addBonus(currentPickup);
								Sound.playSfx(MUSIC_MINIGAME_GOOD, 1536);
							}
						}
					}

					if (currentFroggerState == 2) { // down
						if (froggerMoleState[currentFroggerPos][0] > 0) {
							froggerMoleState[currentFroggerPos][0]--;
						} else {
							currentFroggerPos++;
							if (currentFroggerPos >= froggerMoleState.length - 1) {
								currentFroggerPos = froggerMoleState.length - 1;
							}
							currentFroggerState = 1;
						}
					}
				}

				// Crates bob between 0 and four fifths of the crate image height. For example, a
				// 20-row crate stops at 16 rows, stored as 16 << 8 = 4096.
				for (int i = 0; i < froggerCrateState.length; i++) {
					if (froggerCrateState[i][0] == 1) {
						froggerCrateState[i][1] += froggerCrateState[i][2];
						if ((froggerCrateState[i][1] >> 8) >= ((minigameFroggerGame[minigameFroggerGame.length - 1][1][1] & 0xff) * 4 / 5)) {
							froggerCrateState[i][1] = ((((minigameFroggerGame[minigameFroggerGame.length - 1][1][1] & 0xff) * 4 / 5)) << 8);
							froggerCrateState[i][0] = 2;
						}
					} else if (froggerCrateState[i][0] == 2) {
						froggerCrateState[i][1] -= froggerCrateState[i][2];
						if (froggerCrateState[i][1] <= 0) {
							froggerCrateState[i][1] = 0;
							froggerCrateState[i][0] = 1;
						}
					}

					// Only crate pos - 1, the one drawn with the controlled mole, can catch it.
					// The test compares 57 - h + H / 5 with M / 2 + 57 - 3 * frame, where h is the
					// crate height, H the crate image height and M the first mole frame height.
					// With H 20, M 24 and h 0, frame 3 gives 61 > 60 and is caught, while frame 2
					// gives 61 against 63 and is not.
					if (currentFroggerPos - 1 == i) {
						int startY = 57;
						int crateStartY = startY - (minigameFroggerGame[minigameFroggerGame.length - 1][1][1] & 0xff);
						int cratePos = crateStartY
								- (froggerCrateState[i][1] >> 8)
								+ (minigameFroggerGame[minigameFroggerGame.length - 1][1][1] & 0xff)
								+ ((minigameFroggerGame[minigameFroggerGame.length - 1][1][1] & 0xff) / 5);
						int molePos = ((minigameFroggerGame[0][1][1] & 0xff) / 2)
								+ startY - (froggerMoleState[currentFroggerPos][0] * 3);

						if (cratePos + 0 > molePos) {
							resetMiniGame();
							addBonus(NONE_PICKUP);
							scoreboardState = SCOREBOARD_INVERT;
							turnBackLaugh = true;
						}
					}
				}

				// The minigame clock reuses milli, and the minigame is lost once it falls below 0.
				if (System.currentTimeMillis() - milli > 1000) {
					minigameTime--;
					milli = System.currentTimeMillis();
					if (minigameTime < 0) {
						addBonus(NONE_PICKUP);
						minigameTime = 0;
						resetMiniGame();
						invertScoreBoard();
						turnBackLaugh = true;
					}
				}
			}
			else
			{
				updateMiniGameHelp(MINIGAME_FROGGER);
			}
		} else if (currentMiniGame == MINIGAME_HIT_HARD) { // hit hard minigame
			// scoreboardAnimationCounter doubles as the phase: 0 playing, 1 the win animation, 2
			// the loss animation.
			if (scoreboardAnimationCounter == 0) {
				scoreboardState = SCOREBOARD_MINIGAME_HIT_HARD_GAME; // minigame state hit hard minigame
				
				if (showMinigameHelp) {
					updateMiniGameHelp(MINIGAME_HIT_HARD);
				}
				else {
					scoreboardAnimationDone = false;
	
					// The marker bounces when its right edge passes the bar width or its x goes
					// below 0.
					minigameX += minigameVelX;
	
					if (((minigameHitHardGame[0][1][0] & 0xff) < minigameX
							+ (minigameHitHardGame[1][1][0] & 0xff))
							|| minigameX < 0) {
						minigameVelX *= -1;
					}
	
					// inside the "success" zone around the middle
					if ((minigameX + 5 < (((minigameHitHardGame[0][1][0] & 0xff) >> 1) + 18)
							&& (((minigameHitHardGame[0][1][0] & 0xff) >> 1) - 18) < minigameX + 5)) {
						// For example, a 100-column bar has its middle at 50, so the zone is 32 <
						// x + 5 < 68, which means marker x 28 to 62.
						scoreboardAnimationDone = true;
					}
	
					if (((Screen.getKeysClicked() & 0x2000000) != 0)
							|| ((Screen.getKeysClicked() & 0x100) != 0)
							|| ((Screen.getKeysClicked() & ~6) != 0)) {
						if (scoreboardAnimationDone) {
							clearScoreBoard();
							// A press inside the zone pays here with 3 - difficulty seconds and
							// (minigameTime + 20) * (difficulty + 1) * SCORE_MULTI points, for
							// example 24 * 79 = 1896 with 4 seconds left at difficulty 0. It pays
							// again through addBonus(currentPickup) when the win animation ends.
							time += 3 - difficulty;
							score += (minigameTime + 20) * (difficulty + 1) * SCORE_MULTI;
							scoreboardState = SCOREBOARD_MINIGAME_HIT_HARD_GOOD; // minigame state win hit hard minigame
							scoreboardAnimationCounter = 1; // win hit hard minigame
							scoreboardAnimationDone = false;
							Sound.playSfx(MUSIC_MINIGAME_GOOD, 1536);
						} else {
							clearScoreBoard();
							addBonus(NONE_PICKUP);
							scoreboardState = SCOREBOARD_MINIGAME_HIT_HARD_BAD; // minigame state lose hit hard minigame
							scoreboardAnimationCounter = 2;
							scoreboardAnimationDone = false;
							turnBackLaugh = true;
						}
					}
	
					if (System.currentTimeMillis() - milli > 1000) {
						minigameTime--;
						milli = System.currentTimeMillis();
						if (minigameTime < 0) {
							clearScoreBoard();
							scoreboardState = SCOREBOARD_MINIGAME_HIT_HARD_BAD; // minigame state lose hit hard minigame
							scoreboardAnimationCounter = 2;
							scoreboardAnimationDone = false;
							minigameTime = 0;
							resetMiniGame();
							turnBackLaugh = true;
							addBonus(NONE_PICKUP);
						}
					}
				}
			} else if (scoreboardAnimationCounter == 1) { // win
				if (scoreboardAnimationDone) {
					scoreboardState = getNormalScoreboard();
					minigameTime = 0;
					resetMiniGame();
					resetAnimationCounter(minigameHitHardAnimationGood);
					scoreboardAnimationDone = false;
					minigame = false;
					addBonus(currentPickup);
				}
			} else if (scoreboardAnimationCounter == 2) { // lose
				if (scoreboardAnimationDone) {
					scoreboardState = SCOREBOARD_INVERT;
					minigameTime = 0;
					resetMiniGame();
					addBonus(NONE_PICKUP);
					resetAnimationCounter(minigameHitHardAnimationBad);
					scoreboardAnimationDone = false;
					minigame = false;
					turnBackLaugh = true;
				}
			}
		} else if (currentMiniGame == MINIGAME_CAR_GAME) { // the car game
			// Phase 0 waits for SCOREBOARD_MINIGAME_CAR_START to reset the track on one board
			// step, then switches to the race.
			if (scoreboardAnimationCounter == 0) {
				scoreboardState = SCOREBOARD_MINIGAME_CAR_START;
				if (scoreboardAnimationDone) {
					scoreboardState = SCOREBOARD_MINIGAME_CAR_GAME;
					scoreboardAnimationCounter = 1;
					scoreboardAnimationDone = false;
					clearScoreBoard();
				}
			} else if (scoreboardAnimationCounter == 1) {
				if (showMinigameHelp) {
					updateMiniGameHelp(MINIGAME_CAR_GAME);
				}
				else {
					if (!isPlayingCrashAnimation) {
						if (((Screen.getKeysClicked() & 0x2000000) != 0)
								|| ((Screen.getKeysClicked() & 0x100) != 0)
								|| ((Screen.getKeysClicked() & ~6) != 0)) {
							// Any press switches lanes.
							if (currentCarLane == 0) {
								currentCarLane = 1;
							} else {
								currentCarLane = 0;
							}
						}
						
						// move the cars
						updateCarPos();
						
						// check for a crash with an enemy car
						if (checkCollisions())
						{
							isPlayingCrashAnimation = true;
							isPlayingCrashAnimationDone = false;
							crashAnimationCount = 0;
						}
						
						// car game won
						if (carGameDone())
						{
							// Reaching the finish wins; the win animation pays currentPickup once
							// it ends in phase 2.
							clearScoreBoard();
							scoreboardState = SCOREBOARD_MINIGAME_CAR_GOOD;
							scoreboardAnimationCounter = 2;
							scoreboardAnimationDone = false;
							minigameTime = 0;
							Sound.playSfx(MUSIC_MINIGAME_GOOD, 1536);
						}
					} else {
						// crash animation finished: the player lost
						if (isPlayingCrashAnimationDone) {
							isPlayingCrashAnimation = false;
							isPlayingCrashAnimationDone = false;
							crashAnimationCount = 0;
							clearScoreBoard();
							scoreboardState = getNormalScoreboard();
							scoreboardAnimationCounter = 0;
							scoreboardAnimationDone = false;
							minigameTime = 0;
							resetMiniGame();
							turnBackLaugh = true;
							addBonus(NONE_PICKUP);
						}
					}
				}
			} else if (scoreboardAnimationCounter == 2) {
				if (scoreboardAnimationDone) {
					resetAnimationCounter(minigameCarGameGood);
					clearScoreBoard();
					scoreboardState = getNormalScoreboard();
					scoreboardAnimationCounter = 0;
					scoreboardAnimationDone = false;
					minigameTime = 0;
					resetMiniGame();
					addBonus(currentPickup);
				}
			}
		}

		// The mallet, board and holes keep running under every minigame, and updateMallet ignores
		// input while minigame is set.
		updateMallet();
		updateScoreBoard();
		updateMoles();
	}

	
	/**
	 * this updates the score so that it counts up, it needs to be called on
	 * every update in order to function
	 */
	private void updateScore() {
		if (score != currentScore) {
			// For example, score 1000 and currentScore 0 show 250, then 437, then 577, and so on;
			// once the gap is below 4 the shift gives 0 and the display steps by 1.
			int diff = (score - currentScore) >> 2;
			if (diff > 0) {
				currentScore += diff;
			} else {
				currentScore++;
			}
		}
		
		// if the score is higher than the highscore, then update the highscore
		if (currentScore > currentHighscore) {
			currentHighscore = currentScore;
		}
	}

	private void paintClassic(Graphics g) {
		paintMoles(g);
	}

	private void paintCork(Graphics g) {
		paintMoles(g);
	}

	private void paintSimonSays(Graphics g) {
		paintMoles(g);
	}

	private void paintMasterMind(Graphics g) {
		paintMoles(g);
	}

    /**
     * This redraws the scoreboard according to scoreboardState. Animated states hand control back
     * through getNormalScoreboard. The 127 and 80 used throughout are the board extents for
     * centring. Each sprite set is indexed by frame. Entry [f][0] holds the pixels and [f][1] holds
     * width then height as bytes. The mask & 0xFF reads those as 0 to 255 rather than as signed
     * values.
     */
    private void updateScoreBoard()
    {
        // During game over this does nothing, and updateGameover drives the board instead.
        if(!gameover)
        {
            // The state machine advances only on even frames, so every counter below moves once
            // per two updates. For example, the logo's 6 inversions take 14 updates after its
            // images.
            if(currentFrame % 2 == 0)
            {
                if(scoreboardState == SCOREBOARD_EMPTY) //normal state
                {
                    // SCOREBOARD_EMPTY leaves the pixels as they are; getTimeBonus selects it when
                    // the tally ends.
                    lightState = LIGHT_STATE_ON;
                }
                else if(scoreboardState == SCOREBOARD_NORMAL_CLASSIC)
                {
                    // Classic board: a crate for each full eight moles left, then one mole icon
                    // per remaining mole. For example, molesLeft 20 gives (20 - 1) / 8 = 2 crates
                    // and (20 - 1) % 8 + 1 = 4 moles, while molesLeft 0 draws neither.
                    int xpos = 5;
                    int ypos = 80 - ((icons[5][1][1] & 0xFF) + 3) * 2 + 5;
                    lightState = LIGHT_STATE_ON;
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
                else if(scoreboardState == SCOREBOARD_NORMAL_CORK) {
                    lightState = LIGHT_STATE_ON;
                    clearScoreBoard();

                    //Draw moles
                    int xpos, ypos;
                    // Cork board: one socket per hole, two on the upper row and three below, each
                    // row drawn right to left. A cork hole shows icon 1 when seated (state 3),
                    // icon 4 when laughing (state 4), and the empty socket otherwise.
                    int totalWidth = (icons[0][1][0] & 0xFF) + (icons[0][1][0] & 0xFF) / 2;
                    xpos = 127 - (icons[0][1][0] & 0xFF) * 2 - (icons[0][1][0] & 0xFF) / 4;
                    ypos = 80 - ((icons[0][1][1] & 0xFF) + 3) * 2 + 0;

                    for (int i = 0; i < 2; i++) {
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

                    for (int i = 2; i < NUMBER_OF_MOLES; i++) {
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
                    // The remaining hits follow glyph 10 and show as 0 once molesLeft is negative.
                    // Each digit is right-aligned within the width of the 0 digit.
                    String digits = "" + molesLeft;
                    if(molesLeft < 0)
                        digits = "0";
                    for (int i = 0; i < digits.length(); i++) {
                        int digit = Integer.parseInt("" + digits.charAt(i));
                        addPixelsToScoreBoard(fontSmall[digit][0], (fontSmall[0][1][0] & 0xFF) - (fontSmall[digit][1][0] & 0xFF) + xpos, ypos, fontSmall[digit][1][0] & 0xFF, fontSmall[digit][1][1] & 0xFF);
                        xpos += (fontSmall[0][1][0] & 0xFF) + 3;
                    }

                    drawTimeScoreBoard(-1);

                    //Draw current score
                    xpos = (127 - ((fontBig[0][1][0] & 0xFF) + 2) * 9) >> 1;
                    ypos = ((80 - (fontBig[0][1][1] & 0xFF)) / 4) + 3;
                    // The score is nine digits wide. Leading positions use the 0 image, and each
                    // digit is centred in the width of 0; for example, 4321 draws five zeros and
                    // then 4, 3, 2, 1.
                    digits = "" + currentScore;
                    for (int i = 0; i < 9 - digits.length(); i++) {
                        addPixelsToScoreBoard(fontBig[0][0], xpos, ypos, fontBig[0][1][0] & 0xFF, fontBig[0][1][1] & 0xFF);
                        xpos += (fontBig[0][1][0] & 0xFF) + 2;
                    }
                    for (int i = 0; i < digits.length(); i++) {
                        int digit = Integer.parseInt("" + digits.charAt(i));
                        addPixelsToScoreBoard(fontBig[digit][0], (((fontBig[0][1][0] & 0xFF) - (fontBig[digit][1][0] & 0xFF)) >> 1) + xpos, ypos, fontBig[digit][1][0] & 0xFF, fontBig[digit][1][1] & 0xFF);
                        xpos += (fontBig[0][1][0] & 0xFF) + 2;
                    }

                    //Draw highscore
                    xpos = 14;
                    ypos = 5;
                    digits = "" + currentHighscore;
                    for (int i = 0; i < 9 - digits.length(); i++) {
                        addPixelsToScoreBoard(fontSmall[0][0], xpos, ypos, fontSmall[0][1][0] & 0xFF, fontSmall[0][1][1] & 0xFF);
                        xpos += (fontSmall[0][1][0] & 0xFF) + 1;
                    }
                    for (int i = 0; i < digits.length(); i++) {
                        int digit = Integer.parseInt("" + digits.charAt(i));
                        addPixelsToScoreBoard(fontSmall[digit][0], (((fontSmall[0][1][0] & 0xFF) - (fontSmall[digit][1][0] & 0xFF)) >> 1) + xpos, ypos, fontSmall[digit][1][0] & 0xFF, fontSmall[digit][1][1] & 0xFF);
                        xpos += (fontSmall[0][1][0] & 0xFF) + 1;
                    }
                } //Master mole picking screen
                else if(scoreboardState == SCOREBOARD_NORMAL_MASTERMIND) {
                    // Master board: one socket per hole, showing icon 1 when the pick matches
                    // masterMoles, icon 2 when it differs, and icon 3 when nothing is picked yet.
                    lightState = LIGHT_STATE_ON;
                    clearScoreBoard();

                    //Draw sockets
                    int xpos, ypos;
                    int totalWidth = (icons[0][1][0] & 0xFF) + (icons[0][1][0] & 0xFF) / 2;
                    xpos = 127 - (icons[0][1][0] & 0xFF) * 3;
                    ypos = 80 - ((icons[0][1][1] & 0xFF) + 3) * 2 + 0;

                    for (int i = 0; i < 2; i++) {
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
                    xpos = 127 - totalWidth - (icons[0][1][0] & 0xFF) + (icons[0][1][0] & 0xFF) / 4;
                    ypos = 80 - ((icons[0][1][1] & 0xFF) + 3) + 0;

                    for (int i = 2; i < NUMBER_OF_MOLES; i++) {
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
                    String digits = "" + currentScore;
                    for (int i = 0; i < 9 - digits.length(); i++) {
                        addPixelsToScoreBoard(fontBig[0][0], xpos, ypos, fontBig[0][1][0] & 0xFF, fontBig[0][1][1] & 0xFF);
                        xpos += (fontBig[0][1][0] & 0xFF) + 2;
                    }
                    for (int i = 0; i < digits.length(); i++) {
                        int digit = Integer.parseInt("" + digits.charAt(i));
                        addPixelsToScoreBoard(fontBig[digit][0], (((fontBig[0][1][0] & 0xFF) - (fontBig[digit][1][0] & 0xFF)) >> 1) + xpos, ypos, fontBig[digit][1][0] & 0xFF, fontBig[digit][1][1] & 0xFF);
                        xpos += (fontBig[0][1][0] & 0xFF) + 2;
                    }

                    //Draw highscore
                    xpos = 14;
                    ypos = 5;
                    digits = "" + currentHighscore;
                    for (int i = 0; i < 9 - digits.length(); i++) {
                        addPixelsToScoreBoard(fontSmall[0][0], xpos, ypos, fontSmall[0][1][0] & 0xFF, fontSmall[0][1][1] & 0xFF);
                        xpos += (fontSmall[0][1][0] & 0xFF) + 1;
                    }
                    for (int i = 0; i < digits.length(); i++) {
                        int digit = Integer.parseInt("" + digits.charAt(i));
                        addPixelsToScoreBoard(fontSmall[digit][0], (((fontSmall[0][1][0] & 0xFF) - (fontSmall[digit][1][0] & 0xFF)) >> 1) + xpos, ypos, fontSmall[digit][1][0] & 0xFF, fontSmall[digit][1][1] & 0xFF);
                        xpos += (fontSmall[0][1][0] & 0xFF) + 1;
                    }
                } //Picking result with try again
                else if(scoreboardState == SCOREBOARD_MASTER_TRY_AGAIN) {
                    // Repeats the master board with the try-again image on top, and only while
                    // paintResult is set. The counter raised here ends the phase in
                    // updateMasterMind at 30.
                    lightState = LIGHT_STATE_STEP;
                    clearScoreBoard();
                    int xpos, ypos;
                    int totalWidth = (icons[0][1][0] & 0xFF) + (icons[0][1][0] & 0xFF) / 2;
                    xpos = 127 - (icons[0][1][0] & 0xFF) * 3;
                    ypos = 80 - ((icons[0][1][1] & 0xFF) + 3) * 2 + 0;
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

                        for (int i = 2; i < NUMBER_OF_MOLES; i++) {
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
                } else if(scoreboardState == SCOREBOARD_NORMAL_SIMONSAYS) //remaining sequence count
                {
                    // Simon board: crates and moles for the notes still to play, as in classic but
                    // with count / 8 crates and count % 8 moles, so 8 notes left show one crate
                    // and no moles.
                    lightState = LIGHT_STATE_ON;
                    clearScoreBoard();
                    //Draw moles
                    int xpos = 5;
                    int ypos = 80 - ((icons[5][1][1] & 0xFF) + 3) * 2 + 5;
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
                else if(scoreboardState == SCOREBOARD_SIMON_TRY_AGAIN) {
                    lightState = LIGHT_STATE_STEP;
                    clearScoreBoard();
                    //Draw try again
                    int ypos = 13;
                    int xpos = (127 - (tryAgain[0][1][0] & 0xFF)) >> 1;
                    addPixelsToScoreBoard(tryAgain[0][0], xpos, ypos, tryAgain[0][1][0] & 0xFF, tryAgain[0][1][1] & 0xFF);
                    scoreboardAnimationCounter++;
                } //intro animation
                else if(scoreboardState == SCOREBOARD_BEGIN) {
                    // Intro: the begin images play, then scoreboardWipe(3, false, 6, 2) runs both
                    // vertical sweeps, advancing 12 per step and finishing on its 8th call when
                    // the count passes 83. After that the logo follows and the main game starts
                    // running.
                    lightState = LIGHT_STATE_FLASH;
                    if (scoreboardAnimationDone == false) {
                        scoreboardAnimationDone = playScoreBoardAnimation(begin, true, false, true);
                    } else {
                        if (scoreboardWipe(3, false, 6, 2)) //right
                        {
                            clearScoreBoard();
                            scoreboardState = SCOREBOARD_LOGO;
                            resetAnimationCounter(begin);
                            scoreboardAnimationCounter = 0;
                            scoreboardAnimationDone = false;
                            isMainGameRunning = true;
                        }
                    }
                } //hit animation
                else if(scoreboardState == SCOREBOARD_HIT) {
                    lightState = LIGHT_STATE_FLASH;
                    if (scoreboardAnimationDone == false) {
                        scoreboardAnimationDone = playScoreBoardAnimation(moleHit, true, false, true);
                    } else {
                        // The post-increment lets 4 inversions run, and the fifth step returns to
                        // the normal board. MISS uses 3, LOGO 6, MOLE_ATTACK 10 and INVERT 8 in
                        // the same way.
                        if ((scoreboardAnimationCounter++) < 4) {
                            invertScoreBoard();

                        } else {
                            scoreboardState = getNormalScoreboard();
                            resetAnimationCounter(moleHit);
                            scoreboardAnimationCounter = 0;
                            scoreboardAnimationDone = false;
                        }
                    }
                } // miss animation
                else if(scoreboardState == SCOREBOARD_MISS) {
                    lightState = LIGHT_STATE_FLASH;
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
                else if(scoreboardState == SCOREBOARD_LOGO) {
                    lightState = LIGHT_STATE_FLASH;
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
                else if(scoreboardState == SCOREBOARD_LOGO_TO_HELP) {
                    lightState = LIGHT_STATE_STEP;
                    if (scoreboardAnimationDone == false) {
                        clearScoreBoard();
                        scoreboardAnimationDone = playScoreBoardAnimation(logo, true, false, true);
                    } else {
                        if ((scoreboardAnimationCounter++) < 6) {

                            invertScoreBoard();

                        } else {
                            // Simon's logo leads to its help text and starts the replay of the
                            // tune.
                            scoreboardState = SCOREBOARD_SIMON_HELP;
                            resetAnimationCounter(logo);
                            scoreboardAnimationCounter = 0;
                            scoreboardAnimationDone = false;
                            showSequence = true;
                        }
                    }
                }//attack screen
                else if(scoreboardState == SCOREBOARD_MOLE_ATTACK) {
                    lightState = LIGHT_STATE_FLASH;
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
                else if(scoreboardState == SCOREBOARD_INVERT) {
                    lightState = LIGHT_STATE_FLASH;
                    if ((scoreboardAnimationCounter++) < 8) {

                        invertScoreBoard();

                    } else {
                        scoreboardAnimationCounter = 0;
                        scoreboardState = getNormalScoreboard();
                    }
                } //hitbar game
                else if(scoreboardState == SCOREBOARD_MINIGAME_HIT_HARD_GAME && !gameover) {
                    lightState = LIGHT_STATE_STEP;
                    clearScoreBoard();
                    // Hit-hard board: the bar centred, the marker above it at minigameX from the
                    // bar's left edge, the minigame clock, and the help band until it is
                    // dismissed.
                    drawTimeScoreBoard(minigameTime);
                    int xpos = (127 - (minigameHitHardGame[0][1][0] & 0xFF)) >> 1;
                    int ypos = (80 - (minigameHitHardGame[0][1][1] & 0xFF)) >> 1;
                    addPixelsToScoreBoard(minigameHitHardGame[0][0], xpos, ypos, minigameHitHardGame[0][1][0] & 0xFF, minigameHitHardGame[0][1][1] & 0xFF);
                    ypos -= 2 + (minigameHitHardGame[1][1][1] & 0xFF);
                    addPixelsToScoreBoard(minigameHitHardGame[1][0], minigameX + xpos, ypos, minigameHitHardGame[1][1][0] & 0xFF, minigameHitHardGame[1][1][1] & 0xFF);

					if(showMinigameHelp)
					{
						drawMiniGameHelp(Text.STR_MINIGAME_HELP_HIT_HARD);
					}
                } // hitbar good animation
                else if(scoreboardState == SCOREBOARD_MINIGAME_HIT_HARD_GOOD) {
                    lightState = LIGHT_STATE_FLASH;
                    if (scoreboardAnimationDone == false) {
                        scoreboardAnimationDone = playScoreBoardAnimation(minigameHitHardAnimationGood, true, false, true);
                    }
                }// hitbar bad animation
                else if(scoreboardState == SCOREBOARD_MINIGAME_HIT_HARD_BAD) {
                    lightState = LIGHT_STATE_FLASH;
                    if (scoreboardAnimationDone == false) {
                        scoreboardAnimationDone = playScoreBoardAnimation(minigameHitHardAnimationBad, true, false, true);
                    }
                } //car game
                else if(scoreboardState == SCOREBOARD_MINIGAME_CAR_START) {
                    lightState = LIGHT_STATE_STEP;
                    if (scoreboardAnimationDone == false) {
                        // The start state only resets the car game and reports done;
                        // updateMiniGame then switches to the race.
                        clearScoreBoard();
                        scoreboardAnimationDone = true;
                        initCarMiniGame();
                    } else {
                        clearScoreBoard();
                    }
                } //car game
                else if(scoreboardState == SCOREBOARD_MINIGAME_CAR_GAME) {
                    lightState = LIGHT_STATE_STEP;
                    clearScoreBoard();
                    // Race board: the track first, then the finish line scrolling in from
                    // carMaxDist - carCurrentDist. After that it draws either the crash frames in
                    // the player's lane, or the player car and the obstacles, whose images cycle
                    // through 3 frames with currentFrame.
                    addPixelsToScoreBoard(minigameCarGame_TRACK[0][0], 0, 0, minigameCarGame_TRACK[0][1][0] & 0xFF, minigameCarGame_TRACK[0][1][1] & 0xFF);
                    addPixelsToScoreBoard(minigameCarGame_FINISH_LINE[0][0], carMaxDist - carCurrentDist, 0, minigameCarGame_FINISH_LINE[0][1][0] & 0xFF, minigameCarGame_FINISH_LINE[0][1][1] & 0xFF);

					if(isPlayingCrashAnimation)
					{
						lightState = LIGHT_STATE_FLASH;
						int xpos = carSize;
						int ypos;
						if(currentCarLane == 0)
							ypos = 0;
						else
							ypos = 80 - (minigameCarGame_CRASH[0][1][1] & 0xFF);
						addPixelsToScoreBoard(minigameCarGame_CRASH[crashAnimationCount][0], xpos, ypos, minigameCarGame_CRASH[0][1][0] & 0xFF, minigameCarGame_CRASH[0][1][1] & 0xFF);
						// The crash counts as done once the frame counter reaches length - 2; the
						// check happens before the counter is raised.
						if(crashAnimationCount++ >= minigameCarGame_CRASH.length - 2)
						{
							isPlayingCrashAnimationDone = true;
						}
					}
					else
					{
						if(currentCarLane == 0)
							addPixelsToScoreBoard(minigameCarGame_CAR[currentFrame % NUMBER_OF_CAR_FRAMES][0], 0, 10, minigameCarGame_CAR[0][1][0] & 0xFF, minigameCarGame_CAR[0][1][1] & 0xFF);
						else if(currentCarLane == 1)
							addPixelsToScoreBoard(minigameCarGame_CAR[currentFrame % NUMBER_OF_CAR_FRAMES][0], 0, 80 - ((minigameCarGame_CAR[0][1][1] + 10) & 0xFF), minigameCarGame_CAR[0][1][0] & 0xFF, minigameCarGame_CAR[0][1][1] & 0xFF);
						for(int i = 0; i < carGameWorld.length; i++)
						{
							if(carGameWorld[i][0] == 0)
							{
								addPixelsToScoreBoard(minigameCarGame_OBS[(currentFrame + i) % NUMBER_OF_CAR_FRAMES][0], carGameWorld[i][1], 10, minigameCarGame_OBS[0][1][0] & 0xFF, minigameCarGame_OBS[0][1][1] & 0xFF);
							}
							else if(carGameWorld[i][0] == 1)
							{
								addPixelsToScoreBoard(minigameCarGame_OBS[(currentFrame + i) % NUMBER_OF_CAR_FRAMES][0], carGameWorld[i][1], 80 - ((minigameCarGame_OBS[0][1][1] + 10) & 0xFF), minigameCarGame_OBS[0][1][0] & 0xFF, minigameCarGame_OBS[0][1][1] & 0xFF);
							}
						}
					}

					if(showMinigameHelp)
					{
						drawMiniGameHelp(Text.STR_MINIGAME_HELP_RELOAD);
					}
                } // car game good animation
                else if(scoreboardState == SCOREBOARD_MINIGAME_CAR_GOOD) {
                    lightState = LIGHT_STATE_FLASH;
                    if (scoreboardAnimationDone == false && currentFrame % 4 == 0) {
                        scoreboardAnimationDone = playScoreBoardAnimation(minigameCarGameGood, true, false, true);
                    }
                }// wave complete animation
                else if(scoreboardState == SCOREBOARD_WAVE_COMPLETED) {
                    lightState = LIGHT_STATE_FLASH;
                    if (scoreboardAnimationDone == false) {
                        clearScoreBoard();
                        scoreboardAnimationDone = playScoreBoardAnimation(waveComplete, true, false, true);
                    } else {
                        resetAnimationCounter(waveComplete);
                        // A counter of 1 tells the mode's level-complete branch to switch back to
                        // the normal board.
                        scoreboardAnimationCounter = 1;
                    }
                } // game over animation
                else if(scoreboardState == SCOREBOARD_GAMEOVER) {
                    lightState = LIGHT_STATE_STEP;
                    if (scoreboardAnimationDone == false) {
                        clearScoreBoard();
                        scoreboardAnimationDone = playScoreBoardAnimation(gameoverScoreboard, true, false, true);
                    }
                }  // minigame completed animation
                else if(scoreboardState == SCOREBOARD_WON_MINIGAME_TIME) {
                    lightState = LIGHT_STATE_FLASH;
                    if (scoreboardAnimationDone == false) {
                        clearScoreBoard();
                        scoreboardAnimationDone = playScoreBoardAnimation(minigameChanllengeWin, true, false, true);
                    } else {
                        resetAnimationCounter(minigameChanllengeWin);
                        scoreboardAnimationDone = false;
                        scoreboardState = getNormalScoreboard();
                    }
                } //minigame frogger
                else if(scoreboardState == SCOREBOARD_MINIGAME_FROGGER) {
                    lightState = LIGHT_STATE_STEP;
                    clearScoreBoard();
                    // Frogger board: five moles side by side, each with a crate centred on its
                    // right between the first and last mole, and each crate lifted by its height.
                    // Rows 0 to 15 are then cleared for the clock, and rows 16 and 17 are lit as a
                    // bar.
                    int dist = ((minigameFroggerGame[minigameFroggerGame.length - 2][1][0] & 0xFF) - (minigameFroggerGame[minigameFroggerGame.length - 1][1][0] & 0xFF)) / 2;
                    int xpos = 0, ypos = 57;
                    int crateStartY = ypos - (minigameFroggerGame[minigameFroggerGame.length - 1][1][1] & 0xFF);
                    for (int i = 0; i < froggerMoleState.length; i++) {
                        // crates sit between the first and the last mole
                        if (i != 0 && i != froggerMoleState.length - 1) {
                            addPixelsToScoreBoard(minigameFroggerGame[minigameFroggerGame.length - 1][0], xpos + dist, crateStartY - (froggerCrateState[i - 1][1] >> 8), minigameFroggerGame[minigameFroggerGame.length - 1][1][0] & 0xFF, minigameFroggerGame[minigameFroggerGame.length - 1][1][1] & 0xFF);
                        }
                        int diffY = (minigameFroggerGame[0][1][1] & 0xFF) / 3;
                        addPixelsToScoreBoard(minigameFroggerGame[froggerMoleState[i][0]][0], xpos, ypos - diffY, minigameFroggerGame[froggerMoleState[i][0]][1][0] & 0xFF, minigameFroggerGame[froggerMoleState[i][0]][1][1] & 0xFF);
                        xpos += minigameFroggerGame[0][1][0] & 0xFF;
                    }
                    removePixelsFromScoreBoard(0, 0, 127, 16);
                    forcePixelsOnScoreBoard(0, 16, 127, 2);
                    drawTimeScoreBoard(minigameTime);

					if(showMinigameHelp)
					{
						drawMiniGameHelp(Text.STR_MINIGAME_HELP_FROGGER);
					}
                } // intro text 1
                else if(scoreboardState == SCOREBOARD_SIMON_HELP) {
                    lightState = LIGHT_STATE_STEP;
                    clearScoreBoard();
                    Text text = Text.getTextObject(Text.STR_SIMON_SAYS_INGAME_HELP);
                    text.initScoreboardDimensions(62);
                    Text.initScoreboardStringDimensions(Text.STR_SIMON_SAYS_INGAME_HELP, 62);
                    // The help text is centred vertically. Shift binds looser than minus, so this
                    // is (80 - lines * font height) >> 1.
                    int ypos = 80 - text.lineCount * Text.getScoreboardFontHeight() >> 1;
                    text.drawScoreboardText(2, ypos, true, 62);
                } // intro text 2
                else if(scoreboardState == SCOREBOARD_MASTER_HELP)
                {
                    lightState = LIGHT_STATE_STEP;
                    Text text = Text.getTextObject(Text.STR_MASTER_MIND_INGAME_HELP);
                    text.initScoreboardDimensions(62);
                    Text.initScoreboardStringDimensions(Text.STR_MASTER_MIND_INGAME_HELP, 62);
                    int ypos = 80 - text.lineCount * Text.getScoreboardFontHeight() >> 1;
                    text.drawScoreboardText(2, ypos, true, 62);
                } // intro text 3
                else if(scoreboardState == SCOREBOARD_CORK_HELP) {
                    lightState = LIGHT_STATE_STEP;
                    Text text = Text.getTextObject(Text.STR_CORK_INGAME_HELP);
                    text.initScoreboardDimensions(62);
                    Text.initScoreboardStringDimensions(Text.STR_CORK_INGAME_HELP, 62);
                    int ypos = 80 - text.lineCount * Text.getScoreboardFontHeight() >> 1;
                    text.drawScoreboardText(2, ypos, true, 62);
                } // intro text 4
                else if(scoreboardState == SCOREBOARD_NORMAL_HELP) {
                    lightState = LIGHT_STATE_STEP;
                    Text text = Text.getTextObject(Text.STR_NORMAL_INGAME_HELP);
                    text.initScoreboardDimensions(62);
                    Text.initScoreboardStringDimensions(Text.STR_NORMAL_INGAME_HELP, 62);
                    int xpos = (127 - (text.getScoreBoardPixelWidth() * 2) >> 1) - scoreboardArrow[0][1][1] * 2;
                    int ypos = 80 - text.lineCount * Text.getScoreboardFontHeight() >> 1;
                    text.drawScoreboardText(2, ypos, true, 62);
                } //pause menu
                else if(scoreboardState == SCOREBOARD_PAUSE) {
                    lightState = LIGHT_STATE_STEP;
                    clearScoreBoard();
                    // Pause board: the current pause item, with arrows beside it.
                    Text text = Text.getTextObject(Dialog.PAUSE_MENU[currentPauseItem]);
                    int ypos = 80 - Text.getScoreboardFontHeight() >> 1;
                    text.initScoreboardDimensions(0);
                    drawScoreboardArrows(3 + (text.getScoreBoardPixelWidth() * 2), ypos);
                    text.drawScoreboardText(2, ypos + 4, true, 123);
                } // options
                else if(scoreboardState == SCOREBOARD_OPTIONS) {
                    lightState = LIGHT_STATE_STEP;
                    clearScoreBoard();
                    // currentSubPauseItem 0 shows the on/off state of option 0, and any other item
                    // shows option 2.
                    Text onOff = Text.getTextObject(Dialog.ON_OFF[(Storage.isOptionOn((currentSubPauseItem == 0 ? 0 : 2)) ? 0 : 1)]);
                    onOff.initScoreboardDimensions(0);
                    Text text = Text.getTextObject(Dialog.OPTIONS_MENU[currentSubPauseItem]);
                    text.initScoreboardDimensions(0);
                    // The label and its on/off state are centred as one line with a 10-column gap.
                    // Text widths are doubled from getScoreBoardPixelWidth.
                    int textX = (127 - (text.getScoreBoardPixelWidth() * 2) - (onOff.getScoreBoardPixelWidth() * 2) - (5 * 2)) >> 1;
                    text.drawScoreboardText(textX, ((80 - Text.getScoreboardFontHeight()) >> 1) + 4, false, 123);
                    drawScoreboardArrows((3 + (text.getScoreBoardPixelWidth() * 2) + (5 * 2) + (onOff.getScoreBoardPixelWidth() * 2)), ((80 - Text.getScoreboardFontHeight()) >> 1));
                    textX += (text.getScoreBoardPixelWidth() * 2) + (5 * 2);
                    onOff.drawScoreboardText(textX, ((80 - Text.getScoreboardFontHeight()) >> 1) + 4, false, 123);
                }
				else if(scoreboardState == SCOREBOARD_GAME_END)
				{

				}
                else if(scoreboardState == SCOREBOARD_ENTER_NAME)
                {
                    clearScoreBoard();
                }
            }
            if (!gameover) {
                updateScoreBoardPixels();
            }
        }
    }

	/**
	 * Rewinds an animation by zeroing the play position kept in frame 0's header, and clears the
	 * shared first-frame hold. A null animation is ignored.
	 */
	public static void resetAnimationCounter(byte[][][] animation) {
		if (animation != null) {
			animation[0][1][2] = 0;
			holdFirstFrame = 0;
		}
	}

	/**
	 * Advances the animation by one frame on the scoreboard.
	 * 
	 * @param animation
	 * @param holdLastFrame
	 * @param revers
	 * @return true when the animation has stopped
	 */
	private boolean playScoreBoardAnimation(byte[][][] animation, boolean holdLastFrame, boolean revers, boolean holdFirstAnimation) {
		boolean stopAnimation = false;
		int x = 0;
		int y = 0; 

		if (animation != null) {						
			if (!revers) {
				// Forward play: the frame at the play position is drawn centred. For example, a 31
				// x 20 frame goes to ((127 - 31) >> 1, (80 - 20) >> 1) = (48, 30). With
				// holdFirstAnimation the first frame is drawn five times before the position
				// moves, because holdFirstFrame counts from 0 to 4 first and is cleared only by
				// resetAnimationCounter.
				if (animation[0][1][2] < animation[0][1][3]) {
					// Adding pixels never clears any, so the previous frame's rectangle is wiped
					// first. Otherwise pixels of a larger earlier frame would stay lit.
					if (animation[0][1][2] > 0) {
						x = (127 - (animation[animation[0][1][2] - 1][1][0] & 0xFF)) >> 1;
						y = (80 - (animation[animation[0][1][2] - 1][1][1] & 0xFF)) >> 1;									
						removePixelsFromScoreBoard(x, y, animation[animation[0][1][2] - 1][1][0] & 0xFF, animation[animation[0][1][2] - 1][1][1] & 0xFF);
					}
					if (animation[0][1][2] < animation[0][1][3]) {
						x = (127 - (animation[animation[0][1][2]][1][0] & 0xFF)) >> 1;
						y = (80 - (animation[animation[0][1][2]][1][1] & 0xFF)) >> 1;
						addPixelsToScoreBoard(animation[animation[0][1][2]][0], x,y, animation[animation[0][1][2]][1][0] & 0xFF, animation[animation[0][1][2]][1][1] & 0xFF);
					} else {
						x = (127 - (animation[animation[0][1][3] - 1][1][0] & 0xFF)) >> 1;
						y = (80 - (animation[animation[0][1][3] - 1][1][1] & 0xFF)) >> 1;
						addPixelsToScoreBoard(animation[animation[0][1][3] - 1][0], x,y, animation[animation[0][1][3] - 1][1][0] & 0xFF, animation[animation[0][1][3] - 1][1][1] & 0xFF);
					}					
					if(holdFirstFrame <= 3 && holdFirstAnimation) {
						holdFirstFrame++;
					} else {
						animation[0][1][2]++;
					}
					
				} else {
					// Past the end, holdLastFrame redraws the last frame and reports done. Each
					// call in this class passes true, so callers keep seeing true until they
					// rewind.
					if (holdLastFrame) {
						x = (127 - (animation[animation[0][1][3] - 1][1][0] & 0xFF)) >> 1;
						y = (80 - (animation[animation[0][1][3] - 1][1][1] & 0xFF)) >> 1;
						addPixelsToScoreBoard(animation[animation[0][1][3] - 1][0], x,y, animation[animation[0][1][3] - 1][1][0] & 0xFF, animation[animation[0][1][3] - 1][1][1] & 0xFF);						
						stopAnimation = true;
					} else {
						// un paint
						if (animation[0][1][2] > 0) {
							x = (127 - (animation[animation[0][1][3] - 1][1][0] & 0xFF)) >> 1;
							y = (80 - (animation[animation[0][1][3] - 1][1][1] & 0xFF)) >> 1;
							removePixelsFromScoreBoard(x, y, animation[animation[0][1][3] - 1][1][0] & 0xFF, animation[animation[0][1][3] - 1][1][1] & 0xFF);
						}
						resetAnimationCounter(animation);												
						if (animation[0][1][2] < animation[0][1][3]) {
							x = (127 - (animation[animation[0][1][2]][1][0] & 0xFF)) >> 1;
							y = (80 - (animation[animation[0][1][2]][1][1] & 0xFF)) >> 1;
							addPixelsToScoreBoard(animation[animation[0][1][2]][0],x,y, animation[animation[0][1][2]][1][0] & 0xFF, animation[animation[0][1][2]][1][1] & 0xFF);
						}

						stopAnimation = true;
					}
				}
			} else {
				// revers
				if (animation[0][1][2] > 0) {
					if (animation[0][1][2] < animation[0][1][3] - 1) {
						x = (127 - (animation[animation[0][1][2]][1][0] & 0xFF)) >> 1;
						y = (80 - (animation[animation[0][1][2]][1][1] & 0xFF)) >> 1;
						removePixelsFromScoreBoard(x, y, animation[animation[0][1][2]][1][0] & 0xFF, animation[animation[0][1][2]][1][1] & 0xFF);
					}
					animation[0][1][2]--;
					if (animation[0][1][2] >= 0) {
						x = (127 - (animation[animation[0][1][2]][1][0] & 0xFF)) >> 1;
						y = (80 - (animation[animation[0][1][2]][1][1] & 0xFF)) >> 1;
						addPixelsToScoreBoard(animation[animation[0][1][2]][0], x, y, animation[animation[0][1][2]][1][0] & 0xFF, animation[animation[0][1][2]][1][1] & 0xFF);
					} else {
						x = (127 - (animation[0][1][0] & 0xFF)) >> 1;
						y = (80 - (animation[0][1][1] & 0xFF)) >> 1;
						addPixelsToScoreBoard(animation[0][0], x, y, animation[0][1][0] & 0xFF, animation[0][1][1] & 0xFF);
					}
				} else {
					// last un paint
					if (holdLastFrame) {
						x = (127 - (animation[0][1][0] & 0xFF)) >> 1;
						y = (80 - (animation[0][1][1] & 0xFF)) >> 1;
						addPixelsToScoreBoard(animation[0][0], x, y, animation[0][1][0] & 0xFF, animation[0][1][1] & 0xFF);
						stopAnimation = true;
					} else {
						if (animation[0][1][2] >= 0) {
							x = (127 - (animation[0][1][0] & 0xFF)) >> 1;
							y = (80 - (animation[0][1][1] & 0xFF)) >> 1;
							removePixelsFromScoreBoard(x, y, animation[0][1][0] & 0xFF, animation[0][1][1] & 0xFF);
						}
						stopAnimation = true;
					}
				}
			}
		} else {
			stopAnimation = true;
		}
		return stopAnimation;
	}
	
	private static void updateScoreBoardPixels() {
		
	}
	
	private static int findNewLastIndex() {
		for (int i = lastUpdateIndex; i >= 0; i--) {
			if (scoreBoardState[i] > 1)	{
				lastUpdateIndex = i;
				return i;
			}
		}
		lastUpdateIndex = 0;
		return 0;
	}

	private static int findNewFirstIndex() {
		for (int i = firstUpdateIndex; i < scoreBoardState.length; i++) {
			if (scoreBoardState[i] > 1) {
				firstUpdateIndex = i;
				return i;
			}
		}
		firstUpdateIndex = scoreBoardState.length - 1;
		return scoreBoardState.length - 1;
	}
	
	/**
	 * Lights the set bits of a mask laid out width bits per row, at (x, y). For example, with
	 * width 5, bit 12 is column 2 of row 2, so at x 10, y 3 it lands at 12 + 2 * 127 + 3 * 127 =
	 * 647. Columns at 0 or from 127 on are skipped, as are positions outside 1 to 10159. Clear
	 * bits leave pixels as they were.
	 */
	public static void addPixelsToScoreBoard(byte[] pixel, int x, int y, int width, int height) {			
		int updatePos = 0;
		int rowOffset = y * 127;			
		
		for (int i = 0; i < pixel.length; i++) {
			if (pixel[i] != 0) {				
				for (int p = 0; p < 8; p++) {
					if ((pixel[i] & (1 << p)) != 0)	{					
						int pixelIndex = i * 8 + p;						
						if (pixelIndex % width + x > 0 && pixelIndex % width + x < 127) {
							updatePos = pixelIndex % width + x+ pixelIndex / width * 127+ rowOffset;
							if (updatePos > 0 && updatePos < scoreBoard.length) {
								scoreBoard[updatePos] = FULL_BRIGHT;
							}
						}
					}
				}
			}
		}
		forceRepaintScoreBoard = true;
	}

	/**
	 * Darkens every pixel of a width x height rectangle at (x, y), with positions worked out as in
	 * addPixelsToScoreBoard.
	 */
	private static void removePixelsFromScoreBoard(int x, int y, int width, int height) {
		int updatePos = 0;
		int length = width * height;
		int rowOffset = y * 127;

		for (int i = 0; i < length; i++) {
			updatePos = i % width + x + i / width * 127 + rowOffset;
			if (updatePos > 0 && updatePos < scoreBoard.length) {
				scoreBoard[updatePos] = 0;
			}
		}
		forceRepaintScoreBoard = true;
	}

	/**
	 * Walks the same rectangle as removePixelsFromScoreBoard but lights every pixel; it is used
	 * for the wipe bars, the frogger bar and the help band borders.
	 */
	private static void forcePixelsOnScoreBoard(int x, int y, int width, int height) {
		int updatePos = 0;
		int length = width * height;
		int rowOffset = y * 127;
		
		for (int i = 0; i < length; i++) {
			updatePos = i % width + x + i / width * 127 + rowOffset;
			if (updatePos > 0 && updatePos < scoreBoard.length) {
				scoreBoard[updatePos] = FULL_BRIGHT;
			}
		}		
		forceRepaintScoreBoard = true;
	}
	
	/**
	 * Swaps lit and dark on every pixel, including index 0. Repeated on alternate steps, it makes
	 * the board blink.
	 */
	private void invertScoreBoard() {
		firstUpdateIndex = 0;
		lastUpdateIndex = scoreBoardState.length - 1;
		for (int i = 0; i < scoreBoardState.length; i++) {
			if (scoreBoard[i] != 0) {
				scoreBoard[i] = 0;
			} else {
				scoreBoard[i] = FULL_BRIGHT;
			}			
		}
	}
	
	/**
	 * Draws one step of a bar sweep. Direction bits can be combined: 1 bottom-up, 2 top-down, 4
	 * left-right, 8 right-left. wipeCount advances by widthScreen * lastOffset per call. The wipe
	 * ends, clearing the board, resetting the count and returning true, once the count passes 83
	 * rows or 130 columns.
	 */
	private boolean scoreboardWipe(int direction, boolean animateWipeOff, int widthScreen, int lastOffset) {
		
		//		Bottom to Top
		if ((direction & 1) == 1) {
			if (wipeCount > 3 && animateWipeOff) {
				removePixelsFromScoreBoard(0, 80 - (wipeCount - 3), 127, widthScreen + 8);
			}			
			if (widthScreen > 3) {
				forcePixelsOnScoreBoard(0, 80 - (wipeCount + 6 + widthScreen), 127, 5);
			}
			forcePixelsOnScoreBoard(0, 80 - (wipeCount + 7), 127, 7);
			
			if (wipeCount > 83) {
				wipeCount = 0;
				clearScoreBoard();
				return true;
			}
		}
		
//		Top to bottom
		if ((direction & 2) == 2) {
			if (wipeCount > 3 && animateWipeOff) {
				removePixelsFromScoreBoard(0, (wipeCount - 3), 127, widthScreen);
			}
			if (widthScreen > 3) {
				forcePixelsOnScoreBoard(0, wipeCount - 6, 127, 7);
			}
			forcePixelsOnScoreBoard(0, wipeCount, 127, 7);			

			if (wipeCount > 83) {
				wipeCount = 0;
				clearScoreBoard();
				return true;
			}
		}
		
//		Left to Right
		if ((direction & 4) == 4) {
			
			if (wipeCount > 3 && animateWipeOff) {
				removePixelsFromScoreBoard((wipeCount - 3), 0, widthScreen, 80);				
			}
			forcePixelsOnScoreBoard(wipeCount + 3, 0, 3, 80);			
			if (wipeCount > 130) {
				wipeCount = 0;
				clearScoreBoard();
				return true;
			}
		}
		

//		Right to Left
		if ((direction & 8) == 8) {
			
			if (wipeCount > 3 && animateWipeOff) {
				removePixelsFromScoreBoard((127 - wipeCount - 3), 0, widthScreen, 80);				
			}
			forcePixelsOnScoreBoard((127 - wipeCount + 3), 0, 3, 80);			
			if (wipeCount > 130) {
				wipeCount = 0;
				clearScoreBoard();
				return true;
			}
		}
		wipeCount += widthScreen * lastOffset;
		return false;
	}
	
	/**
	 * Darkens the board. The start index flips between 0 and 1 on each call, so index 0 is cleared
	 * on every second call.
	 */
	private void clearScoreBoard() {
		
		if (clearScoreBoardStartpoint == 0) {
			clearScoreBoardStartpoint = 1;
		} else {
			clearScoreBoardStartpoint = 0;
		}	
		for (int i = clearScoreBoardStartpoint; i < scoreBoard.length; i++) {
			if (scoreBoard[i] != 0) {
				scoreBoard[i] = 0;
			}
		}
		forceRepaintScoreBoard = true;
	}
	
	/**
	 * Builds a scoreboard image from sprite frame imageIndex + 1: [0] is the bit mask of its
	 * bounding rectangle, and [1] is the header {width, height, play position 0, frame count}.
	 * Sizes are stored as bytes and read back with & 0xFF, so up to 255 survives. numberOfFrames
	 * -1 takes the sprite's frameCount.
	 */
	private static byte[][] extractImageData(SpriteResource sprite, int imageIndex, boolean imageDestructable, int numberOfFrames, boolean makeItBigger) {
		short[] dim = sprite.getImageBoundingRect(imageIndex + 1);
		byte[][] imgData = new byte[2][];
		
		if (imageDestructable == true) {
			imgData = new byte[6][];
		}
		
		if (makeItBigger) {
			int data[] = sprite.getPixels(imageIndex+1, dim[0], dim[1], dim[2], dim[3], null, 0, dim[2]);
			imgData[0] = fromIntArrToBitMaskBigger(data, dim[2], dim[3]);
			imgData[1] = new byte[4];
			imgData[1][0] = (byte) (dim[2] * 1);
			imgData[1][1] = (byte) (dim[3] * 1);
			imgData[1][2] = 0;
		} else {
			int data[] = sprite.getPixels(imageIndex + 1, dim[0], dim[1], dim[2], dim[3], null, 0, dim[2]);
			imgData[0] = fromIntArrToBitMask(data);
			imgData[1] = new byte[4];
			imgData[1][0] = (byte) dim[2];
			imgData[1][1] = (byte) dim[3];
			imgData[1][2] = 0;
		}
		
		if(numberOfFrames != -1) {
			imgData[1][3] = (byte)numberOfFrames; 
		} else {
			imgData[1][3] = (byte) sprite.frameCount;
		}				
		return imgData;
	}
	
	/**
	 * Renders the scoreboard in its current state
	 */
	private static void paintScoreBoard(Graphics g) {
		// Draws the 127 x 80 buffer at the scoreboard position with 1.83 as both scale factors,
		// then draws the queued strings over it.
		g.drawRGB(scoreBoard, 0, 127, Screen.SCOREBOARD_XPOS, Screen.SCOREBOARD_YPOS, 127, 80, false, 1.83f, 1.83f);	
		drawScoreboardStrings();
	}
	
	@Override
	int getPixelWidth() {
		return Screen.width;
	}
	
	@Override
	int getPixelHeight() {
		return Screen.height;
	}
	
	/**
	 * Reads the hole size from the first mole frame and places the five holes: 0 and 1 on the
	 * upper row, 2 to 4 on the lower, each row right to left. With a 60-pixel hole the upper slots
	 * are (260 - 60) / 2 = 100 wide with an inset of 20. That puts hole 0 at 150 and hole 1 at 50
	 * past PLAYINGFIELD_XPOS + MACHINE_XPOS, and the lower holes at 185, 99 and 13. In every mode
	 * except Simon each hole is also reset.
	 */
	private static void initMoles() {
		holeWidth = sprites[SPRITE_MOLES].getImageBoundingRect(1)[2];
		holeHeight = sprites[SPRITE_MOLES].getImageBoundingRect(1)[3];										
		int inset = 0;
		int slotWidth = 0;

		if(currentGameMode == GAME_CLASSIC) {
			MAX_MOLES_IN_WAVE = 8;
			molesLeft = MAX_MOLES_IN_WAVE;
		} else if(currentGameMode == GAME_CORK) {
			MAX_MOLES_IN_WAVE = 5;
			molesLeft = MAX_MOLES_IN_WAVE;
		}
		
		for (int i = 0; i < moles.length; i++) {
			if (2 > i) {
				slotWidth = (PLAYINGFIELD_WIDTH - holeWidth) / 2;
				inset = (slotWidth- holeWidth) >> 1;
				moles[i][0] = (PLAYINGFIELD_XPOS + (holeWidth / 2) + (1 - i) * slotWidth + inset) + Screen.MACHINE_XPOS;
				// The upper row is centred in an 82-pixel band below PLAYINGFIELD_YPOS, and the
				// lower row mirrors it against PLAYINGFIELD_HEIGHT.
				moles[i][1] = ((82 - holeHeight) >> 1) + PLAYINGFIELD_YPOS + Screen.MACHINE_YPOS;
			} else {
				// The remaining moles use 86-wide slots placed right to left, and are
				// bottom-aligned against PLAYINGFIELD_HEIGHT.
				slotWidth = 86;
				inset = (slotWidth - holeWidth) >> 1;
				moles[i][0] = (PLAYINGFIELD_XPOS + (2 - (i - 2)) * slotWidth + inset) + Screen.MACHINE_XPOS;
				moles[i][1] = (PLAYINGFIELD_HEIGHT) - ((82 - holeHeight) >> 1) - holeHeight + PLAYINGFIELD_YPOS + Screen.MACHINE_YPOS;
			}
			if(currentGameMode != GAME_SIMON) {
				resetMole(i, true, false, false);
			}
		}
	}

    // Game loop.
    private void paintMoles(Graphics g) {
		// Paints in layers. First come the holes and cork fills, then back effects and circling
		// stars, then each raised mole or pickup followed by its smoke and flying stars. Last come
		// front effects, the near half of the orbits, and the mallet. Holes 0 and 2 pass 2 as the
		// last paint argument and the others 0, matching updateMallet's different placement for
		// those holes.
		int m = 0;
		try {
			for(int i = 0; i < moles.length; i++) {
				m = i;
				if (moles[i][4] == 6 && moles[i][2] != 0) {
					int ticksPerFrame = sprites[SPRITE_MOLES].ticksPerFrame[moles[i][2]];
					if (i == 0 || i == 2) {
						sprites[SPRITE_MOLES].paint(g,
								moles[i][0], moles[i][1],
								sprites[SPRITE_MOLES].frameSequences[0][0], 2);
					} else {
						sprites[SPRITE_MOLES].paint(g,
								moles[i][0], moles[i][1],
								sprites[SPRITE_MOLES].frameSequences[0][0], 0);
					}
					// A cork is drawn from SPRITE_CORK_FILLER at column 10, the y that updateMoles
					// moves while the cork falls in or is pushed out.
					ticksPerFrame = sprites[SPRITE_CORK_FILLER].ticksPerFrame[moles[i][2]];
					sprites[SPRITE_CORK_FILLER].paint(g,
							moles[i][0] + 0, moles[i][10] + 0,
							sprites[SPRITE_CORK_FILLER].frameSequences[moles[i][2]][moles[i][3] / ticksPerFrame], 0);

				} else if (moles[i][2] == 0) {
					if (i == 0 || i == 2){
						sprites[SPRITE_MOLES].paint(g,
								moles[i][0], moles[i][1],
								sprites[SPRITE_MOLES].frameSequences[moles[i][2]][moles[i][3]], 2);
					} else {
						sprites[SPRITE_MOLES].paint(g,
								moles[i][0], moles[i][1],
								sprites[SPRITE_MOLES].frameSequences[moles[i][2]][moles[i][3]], 0);
					}

				}
			}
			for (int i = 0; i < moles.length; i++)
				paintEffect(g, i, true);
			paintParticle(g, true);
			for (int i = 0; i < moles.length; i++) {
				m = i;


				if (moles[i][2] != 0) {
					int ticksPerFrame = sprites[SPRITE_MOLES].ticksPerFrame[moles[i][2]];
					// Pickups draw the empty hole first, then the pickup sprite offset by
					// getFloatingXPos and getFloatingYPos. Type 1 uses the helmet sprite and type
					// 0 the plain one, each at frame column 3 / ticksPerFrame of the state's
					// sequence.
					if (moles[i][4] == 5) {
						if (i == 0 || i == 2)
							sprites[SPRITE_MOLES].paint(g,
									moles[i][0], moles[i][1],
									sprites[SPRITE_MOLES].frameSequences[0][0], 2);
						else
							sprites[SPRITE_MOLES].paint(g,
									moles[i][0], moles[i][1],
									sprites[SPRITE_MOLES].frameSequences[0][0], 0);

						ticksPerFrame = sprites[SPRITE_BAT_PICKUP].ticksPerFrame[moles[i][2]];
						sprites[SPRITE_BAT_PICKUP].paint(g,
								moles[i][0] + getFloatingXPos(i), moles[i][1] + getFloatingYPos(i),
								sprites[SPRITE_BAT_PICKUP].frameSequences[moles[i][2]][moles[i][3] / ticksPerFrame], 0);
					} else if (moles[i][4] == 4) {
						if (i == 0 || i == 2)
							sprites[SPRITE_MOLES].paint(g,
									moles[i][0], moles[i][1],
									sprites[SPRITE_MOLES].frameSequences[0][0], 2);
						else
							sprites[SPRITE_MOLES].paint(g,
									moles[i][0], moles[i][1],
									sprites[SPRITE_MOLES].frameSequences[0][0], 0);

						ticksPerFrame = sprites[SPRITE_POWER_PICKUP].ticksPerFrame[moles[i][2]];
						sprites[SPRITE_POWER_PICKUP].paint(g,
								moles[i][0] + getFloatingXPos(i), moles[i][1] + getFloatingYPos(i),
								sprites[SPRITE_POWER_PICKUP].frameSequences[moles[i][2]][moles[i][3] / ticksPerFrame], 0);
					} else if (moles[i][4] == 3) {
						if (i == 0 || i == 2)
							sprites[SPRITE_MOLES].paint(g,
									moles[i][0], moles[i][1],
									sprites[SPRITE_MOLES].frameSequences[0][0], 2);
						else
							sprites[SPRITE_MOLES].paint(g,
									moles[i][0], moles[i][1],
									sprites[SPRITE_MOLES].frameSequences[0][0], 0);

						ticksPerFrame = sprites[SPRITE_CORK_PICKUP].ticksPerFrame[moles[i][2]];
						sprites[SPRITE_CORK_PICKUP].paint(g,
								moles[i][0] + getFloatingXPos(i), moles[i][1] + getFloatingYPos(i),
								sprites[SPRITE_CORK_PICKUP].frameSequences[moles[i][2]][moles[i][3] / ticksPerFrame], 0);
					} else if (moles[i][4] == 2) {
						if (i == 0 || i == 2)
							sprites[SPRITE_MOLES].paint(g,
									moles[i][0], moles[i][1],
									sprites[SPRITE_MOLES].frameSequences[0][0], 2);
						else
							sprites[SPRITE_MOLES].paint(g,
									moles[i][0], moles[i][1],
									sprites[SPRITE_MOLES].frameSequences[0][0], 0);

						ticksPerFrame = sprites[SPRITE_TIME_PICKUP].ticksPerFrame[moles[i][2]];
						sprites[SPRITE_TIME_PICKUP].paint(g, moles[i][0] + getFloatingXPos(i), moles[i][1] + getFloatingYPos(i),
								sprites[SPRITE_TIME_PICKUP].frameSequences[moles[i][2]][moles[i][3] / ticksPerFrame], 0);
					} else if (moles[i][4] == 1) {
						if (i == 0 || i == 2) {
							sprites[SPRITE_MOLES_HELMET].paint(g,
									moles[i][0], moles[i][1],
									sprites[SPRITE_MOLES_HELMET].frameSequences[moles[i][2]][moles[i][3] / ticksPerFrame], 2);
						} else {
							sprites[SPRITE_MOLES_HELMET].paint(g,
									moles[i][0], moles[i][1],
									sprites[SPRITE_MOLES_HELMET].frameSequences[moles[i][2]][moles[i][3] / ticksPerFrame], 0);
						}
					} else if (moles[i][4] == 0) {
						if (i == 0 || i == 2) {
							sprites[SPRITE_MOLES].paint(g,
									moles[i][0], moles[i][1],
									sprites[SPRITE_MOLES].frameSequences[moles[i][2]][moles[i][3] / ticksPerFrame], 2);
						} else {
							sprites[SPRITE_MOLES].paint(g,
									moles[i][0], moles[i][1],
									sprites[SPRITE_MOLES].frameSequences[moles[i][2]][moles[i][3] / ticksPerFrame], 0);
						}
					}
				}
				paintParticle(g, i);

			}
		} catch (Exception e) {
			if (m == 0 || m == 2)
				sprites[SPRITE_MOLES].paint(g,
						moles[m][0], moles[m][1],
						sprites[SPRITE_MOLES].frameSequences[0][0], 2);
			else
				sprites[SPRITE_MOLES].paint(g,
						moles[m][0], moles[m][1],
						sprites[SPRITE_MOLES].frameSequences[0][0], 0);

			resetMole(m, true, true, showSequence);
			e.printStackTrace();
		}
		for (int i = 0; i < moles.length; i++)
			paintEffect(g, i, false);
		paintParticle(g, false);
		if (malletState != MALLET_STATE_NORMAL)
			paintMallet(g);

	}

	private void updateMoles() {
		int molesInactive = 0;
		// roll is in 0..9 and is drawn once per update, so every mole shares it this frame.
		int roll = Math.abs(Screen.random.nextInt() % 10);
		for(int i = 0; i < moles.length; i++) {
			if(i == corkMalletHitIndex && currentPickup == CORK_PICKUP)
                resetMoleEmpty(i);

			if(currentFrame % 60 == 0 && !showSequence) {
				if(moles[i][5] == -1 && molesLeft - 5 > 0) {
					resetMole(i, true, false, false);
				}
			}

			if(moles[i][4] == 6) {
				if (moles[i][2] == 1) {
                    int animationLength = sprites[SPRITE_CORK_FILLER].frameSequences[moles[i][2]].length;
					moles[i][10] = moles[i][1] * moles[i][3] / animationLength;
					if(runMoleAnimation(i, true)) {
						moles[i][2] = 3;
						moles[i][5] = Screen.random.nextInt() % ((difficulty + 1) * 5);
						moles[i][3] = 0;
						moles[i][6] = 1;
						moles[i][10] = moles[i][1];
						currentSubWave++;
					}
				} else if (moles[i][2] == 2) {
                    int animationLength = sprites[SPRITE_CORK_FILLER].frameSequences[moles[i][2]].length;
					moles[i][10] = moles[i][1] * (animationLength -  moles[i][3]) / animationLength;
					if(runMoleAnimation(i, true)) {
						resetMole(i, true, true, false);
						currentSubWave--;

					}
				} else if (moles[i][2] == 3) {
					if(!minigame && moles[i][5]++ >= 200 - (difficulty * 10)) {
						moles[i][2] = 4;
						moles[i][5] = 0;
						moles[i][3] = 0;
						moles[i][6] = 1;
					}
					molesInactive++;


					//laugh
				} else if (moles[i][2] == 4) {
					runMoleAnimation(i, false);
					if(!minigame && moles[i][5]++ >= 120 - (difficulty * 5)) {
						Sound.playSfx(SFX_CORK_FLY_AWAY, 0);
						moles[i][2] = 2;
						moles[i][5] = 0;
						moles[i][3] = 0;
						moles[i][6] = 0;
					}
					molesInactive++;
				}

			} else if(moles[i][4] > 1) {

					   if (moles[i][2] == 0) {
					moles[i][2] = 1;
					moles[i][5] = 0;
					moles[i][3] = 0;

				} else if (moles[i][2] == 1) {
					if(runMoleAnimation(i, true)) {
						moles[i][2] = 3;
						moles[i][5] = 0;
						moles[i][3] = 0;
						moles[i][6] = 1;
					}
				} else if (moles[i][2] == 3) {
					if(moles[i][5]++ > (3 - difficulty) * 15) {
						moles[i][2] = 2;
						moles[i][5] = 0;
						moles[i][3] = 0;
						moles[i][6] = 0;
						removeParticle(i);
					}
				} else if (moles[i][2] == 2) {
					if(runMoleAnimation(i, true))
						resetMole(i, false, false, false);
				}
			} else if (moles[i][2] == 0) {
				if(moles[i][5] > -1) {
					if(showSequence) {
                        moles[i][2] = 1;
                        moles[i][5] = 0;
                        moles[i][3] = 0;
                    }
                    else if(moles[i][5] + roll > 50) {
                        moles[i][2] = 1;
                        moles[i][5] = 0;
                        moles[i][3] = 0;
                    }
					else
						moles[i][5] += 1;
				} else
					molesInactive++;
			} else if (moles[i][2] == 1) {
				if(runMoleAnimation(i, true)) {
					moles[i][2] = 3;
					moles[i][5] = Math.abs(Screen.random.nextInt() % 50);
					moles[i][3] = 0;
                    if(showSequence) {
                        Sound.play(SIMON_SEQUENCE_NOTES[currentSequence][SIMON_SEQUENCE[currentSequence][currentSequenceCount]], 1024);
                        currentSequenceCount++;
                    }
                }
				if(moles[i][3] > sprites[SPRITE_MOLES].frameSequences[moles[i][2]].length / 2)
					moles[i][6] = 1;
			} else if (moles[i][2] == 3) {
				if(!minigame && !levelCompleted) {
                    if (moles[i][5] > 25 && !showSequence) {
                        if (moles[i][5] + roll > 50) {
                            moles[i][2] = 4;
                            moles[i][5] = 0;
                            moles[i][3] = 0;
                        }
                    } else {
						if(!showSequence) {
							if(currentGameMode == GAME_SIMON) {
								moles[i][2] = 3;
								moles[i][5] = 0;
								moles[i][3] = 0;
							} else if(moles[i][5] + roll + (difficulty * 2) > 28) {
								moles[i][2] = 2;
								moles[i][5] = 0;
								moles[i][3] = 0;
							}
						} else {
							moles[i][2] = 2;
							moles[i][5] = 0;
							moles[i][3] = 0;
						}
                    }
				} else {
					moles[i][2] = 6;
					moles[i][5] = Math.abs(Screen.random.nextInt() % 10);
					moles[i][3] = 0;
				}
				moles[i][5] += 1;

				//laugh
			} else if (moles[i][2] == 4) {
				if(runMoleAnimation(i, true)) {
					moles[i][2] = 3;
					moles[i][5] = Math.abs(Screen.random.nextInt() % 50);
					moles[i][3] = 0;
				}
            } else if(moles[i][2] == 5) {
                if(moles[i][5]++ > 4) {
					if(currentGameMode == GAME_SIMON) {
						if(runMoleAnimation(i, true)) {
							moles[i][2] = 3;
							moles[i][5] = Math.abs(Screen.random.nextInt() % 50);
							moles[i][3] = 0;
							score += ((difficulty + 1) * 5 * SCORE_MULTI + 2);
						}
					} else {
						if (runMoleAnimation(i, true)) {
							if (moles[i][7] >= 2) {
								lastHitTime = System.currentTimeMillis();
								hitCount++;
								molesLeft--;

								if (hitCount > 4 && currentGameMode != GAME_MASTER) {
									clearScoreBoard();
									if (molesLeft > 2)
										scoreboardState = SCOREBOARD_HIT;

									score += ((hitCount) * (difficulty + 1) * 5 * SCORE_MULTI);
								}
								score += hitCount * 2 + ((difficulty + 1) * 5 * SCORE_MULTI + 5);

								removeParticle(i);
								resetMole(i, false, false, false);
							} else {
								moles[i][2] = 3;
								moles[i][5] = Math.abs(Screen.random.nextInt() % 50);
								moles[i][3] = 0;
								score += ((difficulty + 1) * 5 * SCORE_MULTI + 5);
							}
						}
					}
                }
				//pop back down
			} else if (moles[i][2] == 2) {
				if(runMoleAnimation(i, true)) {
					moles[i][2] = 0;
					moles[i][5] = Math.abs(Screen.random.nextInt() % 10);
					moles[i][3] = 0;
					if(currentGameMode == GAME_MASTER) {
						if(moles[i][4] == 0)
							moles[i][4] = Math.abs(Screen.random.nextInt() % 4) > 2 ? 0 : 1;
						else if(moles[i][4] == 1)
							moles[i][4] = Math.abs(Screen.random.nextInt() % 4) > 2 ? 1 : 0;
					} else if(currentGameMode == GAME_SIMON && showSequence) {
						moles[i][5] = -1;

					}
				}
				if(moles[i][3] > sprites[SPRITE_MOLES].frameSequences[moles[i][2]].length / 2) {
					moles[i][6] = 0;
					removeParticle(i);
				}
			} else if(moles[i][2] == 6) {
				if(runMoleAnimation(i, true)) {
					if(!minigame && !levelCompleted) {
						moles[i][2] = 7;
						moles[i][5] = Math.abs(Screen.random.nextInt() % 10);
						moles[i][3] = 0;
					}
				}

				//if the animation has run bring the mole back
			} else if(moles[i][2] == 7) {
				if(runMoleAnimation(i, true)) {
					if(turnBackLaugh) {
						moles[i][2] = 4;
						moles[i][5] = Math.abs(Screen.random.nextInt() % 10);
						moles[i][3] = 0;
						Sound.playSfx(SFX_MOLE_GIGGLE, 1536);
						turnBackLaugh = false;
					} else {
						moles[i][2] = 3;
						moles[i][5] = Math.abs(Screen.random.nextInt() % 10);
						moles[i][3] = 0;
					}
				}
			}

		}
		if(molesInactive == 5) {
			if(currentGameMode == GAME_CLASSIC) {
				if(!levelCompleted)
					Sound.playSfx(MUSIC_GOOD, 1536);
			    levelCompleted = true;
            } else if(currentGameMode == GAME_CORK) {
				if(currentSubWave == 5) {
					if(!levelCompleted)
						Sound.playSfx(MUSIC_GOOD, 1536);
				    levelCompleted = true;
					currentSubWave = 0;
					time += MAX_MOLES_IN_WAVE;
				} else {
					molesLeft = MAX_MOLES_IN_WAVE;
					activateCorkPickup = true;
					for (int i = 0; i < NUMBER_OF_MOLES; i++)
						resetMole(i, true, false, false);
				}
			} else if(currentGameMode == GAME_MASTER) {
				int matches = 0;
				for(int i = 0; i < pickedMasterMoles.length; i++) {
					if(pickedMasterMoles[i] == masterMoles[i])
						matches += 1;
				}
				if(matches == 5) {
					if(!levelCompleted)
						Sound.playSfx(MUSIC_GOOD, 1536);
					levelCompleted = true;
				} else {
					if(!levelCompleted)
						Sound.playSfx(MUSIC_GOOD, 1536);
					levelCompleted = true;
					masterTryAgain = true;
				}
            }
		} else {
			if(currentGameMode == GAME_SIMON) {
				if(currentPlayerSequenceCount >= currentSequenceMax)
					levelCompleted = true;
			}
		}
		updateParticle();
	}

	private static void resetMoleEmpty(int index) {
		moles[index][2] = 0;
		moles[index][3] = 0;
		moles[index][4] = 0;
		moles[index][5] = 0;
		moles[index][6] = 0;
	}

    /* ---------------------------------------------------------------*/
    private static void resetMole(final int index, final boolean forceActive, final boolean resetCork, final boolean showSequenceRunning) {
        if (showSequence == showSequenceRunning) {

            int roll = Screen.random.nextInt() % 100 + (currentWave > 25 ? 100 : currentWave * 4);

            if (levelCompleted) {
                roll = 0;
            }
            if (currentGameMode == GAME_CORK && activateCorkPickup && moles[index][4] != 6) {
                // Put the cork pickup into this hole
                moles[index][2] = 0;
                moles[index][3] = 0;
                moles[index][4] = 3;
                moles[index][5] = 0;
                moles[index][6] = 0;
                activateCorkPickup = false;
            } else if (currentGameMode == GAME_CORK && mayDropCork && moles[index][4] != 6) {
                // Drop the cork into this hole
                moles[index][2] = 1;
                moles[index][3] = 0;
                moles[index][4] = 6;
                moles[index][5] = 0;
                moles[index][6] = 0;
                moles[index][10] = 0;

                currentPickup = NONE_PICKUP;
                corkMalletHitIndex = -1;

                mayDropCork =
                        false;

            } else if (roll > 85 && molesLeft - 5 + currentSubWave >= 0 && moles[index][4] != 6 && currentGameMode != GAME_MASTER && currentGameMode != GAME_SIMON) {
                if (index == corkMalletHitIndex && currentPickup == CORK_PICKUP) {
                    return;
                }
                if (roll < 90) {
                    moles[index][2] = 0;
                    moles[index][3] = 0;
                    moles[index][4] = 2;
                    moles[index][5] = 0;
                    moles[index][6] = 0;
                } else if (roll < 96) {
                    moles[index][2] = 0;
                    moles[index][3] = 0;
                    moles[index][4] = 4;
                    moles[index][5] = 0;
                    moles[index][6] = 0;
                } else if (roll < 100) {
                    moles[index][2] = 0;
                    moles[index][3] = 0;
                    moles[index][4] = 4;
                    moles[index][5] = 0;
                    moles[index][6] = 0;
                }
            } else if (molesLeft - 5 + currentSubWave >= 0 && moles[index][4] != 6) {
                if (index == corkMalletHitIndex && currentPickup == CORK_PICKUP) {
                    return;
                }
                moles[index][2] = 0;
                moles[index][3] = 0;
                if (currentGameMode == GAME_MASTER) {
                    moles[index][4] = Math.abs(Screen.random.nextInt() % 2);
                    System.out.println("Game.resetMole(): init mole for master mind!");
                } else {
                    moles[index][4] = Math.abs(Screen.random.nextInt() % 20) + difficulty * 5 > 15 ? 1 : 0;
                }
                if (currentGameMode == GAME_SIMON && showSequence) {
                    moles[index][5] = (10 - currentWave) > 3 ? (10 - currentWave) : 3;
                } else {
                    moles[index][5] = Math.abs(Screen.random.nextInt() % 10) + 8; // Duration
                }
                moles[index][6] = 0;
            } else if (moles[index][4] != 6) {
                if (index == corkMalletHitIndex && currentPickup == CORK_PICKUP) {
                    return;
                }
                moles[index][2] = 0;
                moles[index][3] = 0;
                moles[index][4] = Math.abs(Screen.random.nextInt() % 2);
                if (forceActive) {
                    if (currentGameMode == GAME_SIMON && showSequence) {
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
                moles[index][4] = Math.abs(Screen.random.nextInt() % 2);
                if (forceActive) {
                    moles[index][5] = Math.abs(Screen.random.nextInt() % 10) + 6; // Duration
                } else {
                    moles[index][5] = -1; // Duration
                }
                moles[index][6] = 0;

            }
            if (moles[index][2] == 0) {
                moles[index][8] = 0;
                moles[index][9] = 0;
                moles[index][7] = 0;
            }


        }
    }

   


    private boolean runMoleAnimation(final int moleIndex, final boolean holdLastFrame) {

        boolean animationDone;
        if (moles[moleIndex][4] == 6) {
            animationDone = runCorkAnimation(moleIndex, holdLastFrame);
        } else if (moles[moleIndex][4] > 1) {
            animationDone = runPickUpAnimation(moleIndex, holdLastFrame);
        } else {

            int ticksPerFrame = sprites[SPRITE_MOLES].ticksPerFrame[moles[moleIndex][2]];
            if (moles[moleIndex][3] / ticksPerFrame == sprites[SPRITE_MOLES].frameSequences[moles[moleIndex][2]].length - 1 && holdLastFrame) {
                animationDone = true;

            } else {
                moles[moleIndex][3]++;

                if (moles[moleIndex][3] / ticksPerFrame >= sprites[SPRITE_MOLES].frameSequences[moles[moleIndex][2]].length - 1) {
                    if (holdLastFrame) {
                        moles[moleIndex][3] = sprites[SPRITE_MOLES].frameSequences[moles[moleIndex][2]].length * ticksPerFrame - 1;
                        return true;
                    }
                    moles[moleIndex][3] = 0;
                }
                animationDone = false;
            }
        }

        return animationDone;
    }

    private boolean runPickUpAnimation(final int moleIndex, final boolean holdLastFrame) {

        boolean animationDone;
        int ticksPerFrame = sprites[SPRITE_CORK_PICKUP].ticksPerFrame[moles[moleIndex][2]];
        if (moles[moleIndex][3] / ticksPerFrame == sprites[SPRITE_TIME_PICKUP].frameSequences[moles[moleIndex][2]].length - 1 && holdLastFrame) {
            animationDone = true;

        } else {
            moles[moleIndex][3]++;

            if (moles[moleIndex][3] / ticksPerFrame >= sprites[SPRITE_TIME_PICKUP].frameSequences[moles[moleIndex][2]].length - 1) {
                if (holdLastFrame) {
                    moles[moleIndex][3] = sprites[SPRITE_TIME_PICKUP].frameSequences[moles[moleIndex][2]].length * ticksPerFrame - 1;
                    return true;
                }
                moles[moleIndex][3] = 0;
            }
            animationDone = false;
        }

        return animationDone;
    }

    private boolean runCorkAnimation(final int moleIndex, final boolean holdLastFrame) {

        boolean animationDone;

        int ticksPerFrame = sprites[SPRITE_CORK_FILLER].ticksPerFrame[moles[moleIndex][2]];
        if (moles[moleIndex][3] / ticksPerFrame == sprites[SPRITE_CORK_FILLER].frameSequences[moles[moleIndex][2]].length - 1 && holdLastFrame) {
            animationDone = true;

        } else {
            moles[moleIndex][3]++;

            if (moles[moleIndex][3] / ticksPerFrame >= sprites[SPRITE_CORK_FILLER].frameSequences[moles[moleIndex][2]].length - 1) {
                if (holdLastFrame) {
                    moles[moleIndex][3] = sprites[SPRITE_CORK_FILLER].frameSequences[moles[moleIndex][2]].length * ticksPerFrame - 1;
                    return true;
                }
                moles[moleIndex][3] = 0;
            }
            animationDone = false;
        }

        return animationDone;
    }

    private void updateMallet() {
        final int MALLET_IDLE_STATE = 0;
        final int MALLET_ONDUTY_STATE = 1;
        final int MALLET_HIT_STATE = 2;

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
            if (malletCurrentFrame == 0) {
                short[] dim = sprites[currentMallet + SPRITE_MALLET_NORMAL].getImageBoundingRect(1);

                if (malletHitIndex == 2 || malletHitIndex == 0) {
                    malletXpos = moles[malletHitIndex][0] + dim[2] / 4;
                } else {
                    malletXpos = Screen.width - (dim[0] + dim[2]);
                }

                dim = sprites[SPRITE_MOLES].getImageBoundingRect(1);

                malletYpos = moles[malletHitIndex][1] - dim[2] / 2 + malletData[currentMallet][2];
            } else {
                short[] dim = sprites[SPRITE_MOLES].getImageBoundingRect(1);

                malletXpos = moles[malletHitIndex][0] + dim[2] / 4 + malletData[currentMallet][1];

            }

            malletAnimationDone = runMalletAnimation(true);

            if (malletAnimationDone) {
                malletState = MALLET_HIT_STATE;
                malletCurrentFrame = 0;
                if (moles[malletHitIndex][6] == 1) {
                    if (currentGameMode != GAME_SIMON) {
                        playHitSound(true, malletHitIndex);
                    }
                    lastAttackTime = System.currentTimeMillis();

                    if (moles[malletHitIndex][4] == 6) {
                        // Cork hit
                        moles[malletHitIndex][2] = 3;
                        moles[malletHitIndex][5] = Screen.random.nextInt() % ((difficulty + 1) * 5);
                        moles[malletHitIndex][3] = 0;
                        moles[malletHitIndex][6] = 1;
            
                        setMalletCount(1);
                    } else if (moles[malletHitIndex][4] == 4) {
                        setMiniGame(POWER_PICKUP, malletHitIndex);
                        resetMoleEmpty(malletHitIndex);
                        resetMole(malletHitIndex, false, false, false);
                        setMalletCount(1);
                    } else if (moles[malletHitIndex][4] == 5) {
                        setMiniGame(BAT_PICKUP, malletHitIndex);
                        resetMoleEmpty(malletHitIndex);
                        resetMole(malletHitIndex, false, false, false);
                        setMalletCount(1);
                    } else if (moles[malletHitIndex][4] == 3) {
                        setMiniGame(CORK_PICKUP, malletHitIndex);
                        corkMalletHitIndex = malletHitIndex;
                        resetMoleEmpty(malletHitIndex);
                        setMalletCount(1);
                    } else if (moles[malletHitIndex][4] == 2) {
                        setMiniGame(TIME_PICKUP, malletHitIndex);
                        resetMoleEmpty(malletHitIndex);
                        resetMole(malletHitIndex, false, false, false);
                        setMalletCount(1);
                    }
                    else if (moles[malletHitIndex][4] == 0) {
                        if (currentMallet == MALLET_BAT) {
                            if (currentGameMode == GAME_SIMON) {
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
                            } else {
                                moles[malletHitIndex][7] = moles[malletHitIndex][7] + 3; // Stun effect
                                addParticle(malletHitIndex, 3);

                                addParticle(malletHitIndex, 4);
                        
                                moles[malletHitIndex][9] = 0; // twinkle

                                moles[malletHitIndex][8] = 1; // Stun animation
                            }
                        } else {
                            if (currentGameMode == GAME_MASTER) {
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
                    else if (currentGameMode != GAME_MASTER && currentGameMode != GAME_SIMON) {
                        if (currentMallet == MALLET_NORMAL ||currentMallet == MALLET_BAT ) {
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
                        if (currentGameMode == GAME_MASTER) {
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
                        if (currentMallet == MALLET_BAT) {

                            moles[malletHitIndex][2] = 5;
                            moles[malletHitIndex][5] = 0;
                            moles[malletHitIndex][3] = 0; // for hit animation 

                            setMalletCount(1);
                            if (currentGameMode == GAME_SIMON) {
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
                    if(hitCount > 4 ){
                        clearScoreBoard();
                        scoreboardState =SCOREBOARD_MISS;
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
            if (malletCurrentFrame == sprites[currentMallet + SPRITE_MALLET_NORMAL].frameSequences[malletState].length - 1) {

                short[] dim = sprites[currentMallet + SPRITE_MALLET_NORMAL].getImageBoundingRect(1);
                if (malletHitIndex == 2 || malletHitIndex == 0) {
                    malletXpos = moles[malletHitIndex][0] + dim[2] / 4 + malletData[currentMallet][1];
                    
                } else {
                    malletXpos = Screen.width - (dim[0] + dim[2]) + malletData[currentMallet][1];
                }

                dim = sprites[SPRITE_MOLES].getImageBoundingRect(1);
                malletYpos = moles[malletHitIndex][1] - (dim[2] / 2) + malletData[currentMallet][2];
            } else {
                short[] dim = sprites[SPRITE_MOLES].getImageBoundingRect(1);
                malletXpos = moles[malletHitIndex][0] + dim[2] / 4 + malletData[currentMallet][1];
            }

        }
    }


    private void setMalletCount(final int amount) {

        if (currentMallet == MALLET_NORMAL) {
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
        else if(currentMallet == MALLET_BAT){
                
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
        else if (currentMallet == MALLET_POWER) {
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
    
    private boolean runMalletAnimation(final boolean holdLastFrame) {

        boolean animationDone;
        int ticksPerFrame = sprites[currentMallet + SPRITE_MALLET_NORMAL].ticksPerFrame[malletState];
        if (malletCurrentFrame == sprites[currentMallet + SPRITE_MALLET_NORMAL].frameSequences[malletState].length - 1 && holdLastFrame) {
            malletCurrentFrame = sprites[currentMallet + SPRITE_MALLET_NORMAL].frameSequences[malletState].length - 1;
            animationDone = true;

        } else {
            malletCurrentFrame++;

            if (malletCurrentFrame / ticksPerFrame >= sprites[currentMallet + SPRITE_MALLET_NORMAL].frameSequences[malletState].length - 1) {
                if (holdLastFrame) {
                    malletCurrentFrame = sprites[currentMallet + SPRITE_MALLET_NORMAL].frameSequences[malletState].length - 1;
                    return true;
                }
                malletCurrentFrame = 0;
            }
            animationDone = false;

        }

        return animationDone;
    }

    private void paintMallet(final Graphics g) {

        if (malletState != MALLET_STATE_NORMAL) {
            sprites[currentMallet + SPRITE_MALLET_NORMAL].paint(g, this.malletXpos, this.malletYpos,
                    sprites[currentMallet + SPRITE_MALLET_NORMAL].frameSequences[malletState][malletCurrentFrame], 0);
        }



    }
    
    // Mini Game

    private void setMiniGame(final int pickup, final int index) {
        clearScoreBoard();
        minigame = true;
        currentMiniGame = Math.abs(Screen.random.nextInt() % 3) + 1;
        if (currentMiniGame == MINIGAME_FROGGER) {
            minigameTime = (7);
        } else {
            minigameTime = (7 - difficulty);
        }

        minigameMilli = System.currentTimeMillis();
        currentPickup = pickup;
        scoreboardAnimationCounter = 0;

        scoreboardAnimationDone = false;
        Sound.playSfx(MUSIC_MINIGAME_START, 1536);
    }

    private void setMiniGame(final int customMiniGame, final int pickup, final int index) {
        clearScoreBoard();
        minigame = true;
        currentMiniGame = customMiniGame;
        minigameTime = (7 - difficulty);

        minigameMilli = System.currentTimeMillis();
        currentPickup = pickup;
        scoreboardAnimationCounter = 0;

        scoreboardAnimationDone = false;
        Sound.playSfx(MUSIC_MINIGAME_START, 1536);
    }

	public class ScoreBoardString {
		public int x, y;
		public boolean center;
		public int spaceavailable;
		public Text text;

		public ScoreBoardString(int x, int y, boolean center, int space, Text text) {
			this.x = x;
			this.y = y;
			this.center = center;
			this.spaceavailable = space;
			this.text = text;
		}
	}
    
private void resetMiniGame() {
        minigame = false;
        currentMiniGame = 0;
        scoreboardState = getNormalScoreboard();
        isMainGameRunning = true;
        scoreboardAnimationCounter = 0;
        scoreboardAnimationDone = false;
        showMinigameHelp = true;
        
        resetAnimationCounter(minigameHitHardAnimationGood);
        resetAnimationCounter(minigameHitHardAnimationBad);
        resetAnimationCounter(minigameCarGameGood);
        resetCarGame();
        resetFrogger();
}

    private void addBonus(int pickup) {
        
        if (pickup == TIME_PICKUP) {
            time += 5 - difficulty;
            score += (minigameTime + 20) * (difficulty + 1) * SCORE_MULTI;
            scoreboardState = SCOREBOARD_WON_MINIGAME_TIME;
        } else if (pickup == CORK_PICKUP) {
            time += 4 - difficulty;
            score += (minigameTime + 20) * (difficulty + 1) * SCORE_MULTI;
            mayDropCork = true;
            resetMole(corkMalletHitIndex, false, false, false);
        } else if (pickup == BAT_PICKUP) {
            currentMallet = MALLET_BAT;
            currentMalletTime = 15;
            currentMalletTimeMilli = System.currentTimeMillis();
        } else if (pickup == POWER_PICKUP) {
            currentMallet = MALLET_POWER;
            currentMalletTime = 15;
            currentMalletTimeMilli = System.currentTimeMillis();
        } else if (pickup == NONE_PICKUP) {
            corkMalletHitIndex = -1;
        }
    }
    
    private void addObstecleToCarGame() {
    }

	private boolean carGameDone() {
		return (carCurrentDist >= carMaxDist - carSize * 2);
	}
	
	private void resetCarGame() {
		initCarMiniGame();
		carCurrentDist = 0;
	}

	private void resetFrogger() {
		currentFroggerPos = 0;
		currentFroggerState = 1;
		for (int i = 0; i < froggerMoleState.length; i++) {
			froggerMoleState[i][0] = 0;
		}
	}

	private void paintEffect(Graphics g, int index, boolean paintBack) {
		if (moles[index][8] != 0) {
			int frame = sprites[SPRITE_FX].frameSequences[moles[index][8] & 4][moles[index][9]];
			if (paintBack == false) {
				if ((moles[index][8] & 1) != 0) {
					sprites[SPRITE_FX].paint(g, moles[index][0] + EFFECT_STAR_X_OFFSET, moles[index][1] + EFFECT_STAR_Y_OFFSET, 1, 0);
				}
			} else {
				if ((moles[index][8] & 4) != 0) {
					sprites[SPRITE_FX].paint(g, moles[index][0] - ((sprites[SPRITE_FX].box[2] - sprites[SPRITE_MOLES].box[2]) >> 1) + EFFECT_SHOCKWAVE_X_OFFSET, moles[index][1]
							+ ((sprites[SPRITE_FX].box[3] - sprites[SPRITE_MOLES].box[3]) >> 4) + EFFECT_SHOCKWAVE_Y_OFFSET, frame, 0);
				}
				if (moles[index][8] != 0) {
					if (moles[index][8] != 0) {
						if (++moles[index][9] >= sprites[SPRITE_FX].frameSequences[moles[index][8] & 4].length) {
							moles[index][9] = 0;
							moles[index][8] = 0;
						}
					}
				}
			}
		}
	}

	private void addParticle(int index, int type) {
		int lastP = -1;
		int angle = 1;
		int xCenter;
		int yCenter;
		int xspeed;
		int yspeed;
		int xLength, yLength;
		int p = 0;
		if ((type & 3) == 3) {			
			xCenter = (moles[index][0] + (sprites[SPRITE_MOLES].getFrameWidth(1) >> 1) + (sprites[SPRITE_MOLES].getFrameWidth(1) >> 2)) << 8;
			yCenter = (moles[index][1] + sprites[SPRITE_MOLES].getFrameHeight(1)) << 8;
			xLength = (sprites[SPRITE_MOLES].getFrameWidth(1) >> 1) + 0;
			yLength = (sprites[SPRITE_MOLES].getFrameHeight(1) >> 2) + 0;
			for (p = 0; p < 6; p++) {
				for (int i = 0; i < particle.length && lastP != p; i++) {
					if (particle[i][0] == 0 && lastP != p) {
						particle[i][0] = type;
						particle[i][7] = index;
						particle[i][1] = (xLength * cos(angle)) - (xLength * sin(angle)) + xCenter;
						particle[i][2] = ((sin(angle) * yLength) + (cos(angle) * yLength)) + yCenter;
						particle[i][3] = ((angle % 360) > 180) ? 1 : -1;
						particle[i][4] = 0;
						particle[i][5] = (particle[i][3] > 0) ? BIG_ROTATING_STAR_FRAME : SMALL_ROTATING_STAR_FRAME;
						particle[i][6] = angle;
						angle += 60;
						lastP = p;
					}
				}
			}

		}
		if ((type & 2) == 2) {
			xCenter = (moles[index][0] + (sprites[SPRITE_MOLES].getFrameWidth(1) >> 1) + (sprites[SPRITE_MOLES].getFrameWidth(1) >> 2)) << 8;
			yCenter = (moles[index][1] + sprites[SPRITE_MOLES].getFrameHeight(1) + sprites[SPRITE_MOLES].getFrameHeight(1) / 2) << 8;
			xspeed = 597;
			yspeed = 341;
			for (p = 0; p < 5; p++) {
				angle += (60 + ((Screen.random.nextInt() % 10)));
				for (int i = 0; i < particle.length && lastP != p; i++) {
					if (particle[i][0] == 0 && lastP != p) {
						int speedOffset = Math.abs(Screen.random.nextInt() % 1023);
						particle[i][0] = type;
						particle[i][7] = index;
						particle[i][1] = xCenter;
						particle[i][2] = yCenter;
						particle[i][3] = (((xspeed + speedOffset) * cos(angle)) - ((xspeed + speedOffset) * sin(angle))) >> 7;
						particle[i][4] = (((yspeed + speedOffset) * sin(angle)) + ((yspeed + speedOffset) * cos(angle))) >> 7;

						particle[i][5] = Math.abs(Screen.random.nextInt() % (sprites[SPRITE_SMOKE].frameCount / 2));

						lastP = p;
					}
				}
			}
		}
		if ((type & 4) == 4) {
			xCenter = (moles[index][0] + (sprites[SPRITE_MOLES].getFrameWidth(1) >> 1) + (sprites[SPRITE_MOLES].getFrameWidth(1) >> 2)) << 8;
			yCenter = (moles[index][1] + sprites[SPRITE_MOLES].getFrameHeight(1) + sprites[SPRITE_MOLES].getFrameHeight(1) / 2) << 8;
			xspeed = 1365;
			yspeed = 1109;
			for (p = 0; p < 6; p++) {
				angle += (60 + ((Screen.random.nextInt() % 10)));
				for (int i = 0; i < particle.length && lastP != p; i++) {
					if (particle[i][0] == 0 && lastP != p) {
						int speedOffset = Math.abs(Screen.random.nextInt() % 1535);
						particle[i][0] = type;
						particle[i][7] = index;
						particle[i][1] = xCenter;
						particle[i][2] = yCenter;
						particle[i][3] = (((xspeed + speedOffset) * cos(angle)) - ((xspeed + speedOffset) * sin(angle))) >> 7;
						particle[i][4] = (((yspeed + speedOffset) * sin(angle)) + ((yspeed + speedOffset) * cos(angle))) >> 7;
						particle[i][5] = Math.abs(Screen.random.nextInt() % (sprites[SPRITE_STARS].frameCount / 2)) + 1;
						particle[i][6] = Math.abs(Screen.random.nextInt() % (sprites[SPRITE_SMOKE].frameCount));
						Debug.println("current frame:"+particle[i][6]);
						lastP = p;
					}
				}
			}
		}
	}

	private void updateParticle() {
		for (int i = 0; i < particle.length; i++) {
			if (particle[i][0] != 0) {
				if (particle[i][0] == 3) {
					int xCenter = (moles[particle[i][7]][0] + (sprites[SPRITE_MOLES].getFrameWidth(1) >> 1) + (sprites[SPRITE_MOLES].getFrameWidth(1) >> 2)) << 8;
					int yCenter = (moles[particle[i][7]][1] + sprites[SPRITE_MOLES].getFrameHeight(1)) << 8;
					int xLength = sprites[SPRITE_MOLES].getFrameWidth(1) / 2 + 0;
					int yLength = sprites[SPRITE_MOLES].getFrameHeight(1) / 5 + 0;
					particle[i][1] = (xLength * cos(particle[i][6])) - (xLength * sin(particle[i][6])) + xCenter;
					particle[i][2] = yCenter - ((sin(particle[i][6]) * yLength) + (cos(particle[i][6]) * yLength)) + (((yLength >> 1) * sin(particle[i][6] * 3)) + ((yLength >> 1) * cos(particle[i][6] * 2)));
					particle[i][3] = ((particle[i][6] % 360) > 180) ? 1 : -1;
					particle[i][4] = 0;
					particle[i][5] = (particle[i][3] > 0) ? BIG_ROTATING_STAR_FRAME : SMALL_ROTATING_STAR_FRAME;
					particle[i][6] += 5;
					particle[i][5] = (particle[i][3] > 0) ? BIG_ROTATING_STAR_FRAME : SMALL_ROTATING_STAR_FRAME;
				} else if (particle[i][0] == 2) {
					particle[i][1] += particle[i][3];
					particle[i][2] += particle[i][4];
					particle[i][3] = (particle[i][3] * 13) / 20;
					particle[i][4] = (particle[i][4] * 13) / 20;
					if ((currentFrame % 2) == 0 || (i % 2) == 0) {
						if (++particle[i][5] > sprites[SPRITE_SMOKE].frameCount - 1) {
							particle[i][0] = 0;
							particle[i][1] = 0;
							particle[i][2] = 0;
							particle[i][3] = 0;
							particle[i][4] = 0;
							particle[i][5] = 0;
						}
					}
				} else if (particle[i][0] == 4) {
					particle[i][1] += particle[i][3];
					particle[i][2] += particle[i][4];
					particle[i][3] = (particle[i][3] * 13) / 20;
					particle[i][4] = (particle[i][4] * 13) / 20;
					if ((currentFrame % 2) == 0 || (i % 2) == 0) {
						Debug.println("current frame:"+particle[i][6]);
						if (--particle[i][6] <= 0) {
							particle[i][0] = 0;
							particle[i][1] = 0;
							particle[i][2] = 0;
							particle[i][3] = 0;
							particle[i][4] = 0;
							particle[i][5] = 0;
						} else if (particle[i][6] == 1) {
							particle[i][5] += 3;
						}
					}
				}
			}
		}

	}

	private void removeParticle(int index) {
		for (int i = 0; i < particle.length; i++) {
			if (particle[i][7] == index && particle[i][0] == 3) {
				particle[i][0] = 0;
			}
		}
	}

	private void paintParticle(Graphics g, int moleIndex) {
		for (int i = 0; i < particle.length; i++) {
			if (particle[i][0] == 2 && particle[i][7] == moleIndex) {
				sprites[SPRITE_SMOKE].paint(g, particle[i][1] >> 8, particle[i][2] >> 8, particle[i][5], 0);
			} else if (particle[i][0] == 4 && particle[i][7] == moleIndex) {
				sprites[SPRITE_STARS].paint(g, particle[i][1] >> 8, particle[i][2] >> 8, particle[i][5], 0);
			}
		}
	}

	private void paintParticle(Graphics g, boolean paintBack) {
		if (paintBack) {
			for (int i = 0; i < particle.length; i++) {
				if (particle[i][0] == 3) {
					sprites[SPRITE_FX].paint(g, particle[i][1] >> 8, particle[i][2] >> 8, particle[i][5], 0);
				}
			}
		} else {
			for (int i = 0; i < particle.length; i++) {
				if (particle[i][0] == 3 && particle[i][5] == BIG_ROTATING_STAR_FRAME) {
					sprites[SPRITE_FX].paint(g, particle[i][1] >> 8, particle[i][2] >> 8, particle[i][5], 0);
				}
			}

		}
	}

	private int getNormalScoreboard() {
		return (currentGameMode == GAME_CLASSIC) ? SCOREBOARD_NORMAL_CLASSIC : (currentGameMode == GAME_SIMON) ? SCOREBOARD_NORMAL_SIMONSAYS : (currentGameMode == GAME_CORK) ? SCOREBOARD_NORMAL_CORK : SCOREBOARD_NORMAL_MASTERMIND;
	}

	private void getTimeBonus() {
		if (time > 15) {
			if (time > 10) {
				score += ((time + ((difficulty + 1) * 2)) * 40) + 79;
				time -= 10;
			}
		} else {
			score += ((time-- + ((difficulty + 1) * 2)) * 4) + 79;
			if (time <= 0) {
                scoreboardState = SCOREBOARD_EMPTY;

                clearScoreBoard();
                time--;
			}
		}
	}

	private void resetPause() {
		currentPauseItem = 0;
		currentSubPauseItem = 0;
		gamePaused = false;
		scoreboardState = scoreboardStateBeforePause;
		Screen.setSoftkeyLabel(0, -1);
		Screen.setSoftkeyLabel(1, -21);
	}

	public static void drawScoreboardStrings() {
		for (int i = 0; i < scoreBoardTextDraws.size(); i++) {
			ScoreBoardString scBoardString = ((ScoreBoardString) scoreBoardTextDraws.elementAt(i));
			scBoardString.text.drawScoreboardText(scBoardString.x, scBoardString.y, scBoardString.center, scBoardString.spaceavailable);
		}
		if ((currentFrame % 2) == 0) {
			scoreBoardTextDraws.removeAllElements();
		}
	}

	private void drawMiniGameHelp(int text) {
		Text helpText = Text.getTextObject(text);
		helpText.initScoreboardDimensions(62);
		Text.initScoreboardStringDimensions(text, 62);
		if (helpGotoHeight == -1) {			
			helpGotoHeight = ((Text.getScoreboardFontHeight() / 2 ) * helpText.lineCount) + 4;
		}
		int ypos = (80 - helpHeight + 3) >> 1;
		removePixelsFromScoreBoard(0, ypos - 4, 127, helpHeight + 3);
		if (helpHeight > 0) {			
			forcePixelsOnScoreBoard(0, ypos - 6, 127, 2);
			forcePixelsOnScoreBoard(0, ypos - 2 + helpHeight, 127, 2);
		}
		if (helpGotoHeight == helpHeight && helpMoving == 1) {
			scoreBoardTextDraws.add(new ScoreBoardString(2, ypos, true, 123, helpText));
		}
	}

	private void updateMiniGameHelp(int minigameType) {
		if (helpHeight != helpGotoHeight) {
			if (helpMoving == 1) {
				int diff = (helpGotoHeight - helpHeight) >> 2;
				helpHeight += diff;
				if (diff == 0) {
					++helpHeight;
				}
			} else if (helpMoving == 2) {
				int diff = (0 - helpHeight) >> 2;
				helpHeight += diff;
				if (diff == 0) {
					--helpHeight;
				}
			}
		} else {
			if (helpMoving == 1) {
				if (minigameHelpCount++ > 6) {
					if ((Screen.getKeysClicked() & 0x2000000) != 0 || (Screen.getKeysClicked() & 0x100) != 0 || (Screen.getKeysClicked() & ~6) != 0) {
						helpMoving = 2;
						helpGotoHeight = 0;
						minigameHelpCount = 0;
					}
				}
			} else if (helpMoving == 2) {
				helpGotoHeight = -1;
				helpMoving = 1;
				showMinigameHelp = false;
			} else {
				helpGotoHeight = -1;
				helpMoving = 1;
				showMinigameHelp = false;
			}
		}
	}

    
	static boolean handleHighScore() throws IOException {
		int i = highscoreValues[Game.currentGameMode].length - 1;
		int gameScore = Game.score;
		Game.highscoreName = Game.enterNameButtonsText[0];
		boolean entered;
		if (gameScore > Game.highscoreValues[Game.currentGameMode][i])
		{
			Text highScorePushedOut = Game.highscoreNames[Game.currentGameMode][i];
			int next = i - 1;
			for (; i > 0 && (Game.highscoreValues[Game.currentGameMode][next] <= gameScore); i--, next--)
			{
				Game.highscoreValues[Game.currentGameMode][i] = Game.highscoreValues[Game.currentGameMode][next];
				Game.highscoreNames[Game.currentGameMode][i] = Game.highscoreNames[Game.currentGameMode][next];
			}
			Game.highscoreValues[Game.currentGameMode][i] = gameScore;
			Game.highscoreNames[Game.currentGameMode][i] = (highScorePushedOut == null ? new Text() : highScorePushedOut);
			Game.highscoreNames[Game.currentGameMode][i].empty();
			Game.highscoreNames[Game.currentGameMode][i].copy(Game.highscoreName, 0, false);
			Game.highscoreIsDirty = true;
			Game.saveHighScores();
			entered = true;
		}
		else
		{
			entered = false;
		}
		return entered;
	}

	static void resetHighScores(boolean load) {
		  for (int mode = 0; mode < 4; mode++)
		  {
		   try
		   {
			    byte[] data = load ? Storage.loadData((mode + 3)) : null;
			    ByteArrayInputStream bis = null;
			    int count = 0;
			    if (data != null)
			    {
			     bis = new ByteArrayInputStream(data);
			     count = Game.highscoreNames[mode].length;
			     Game.highscoreIsDirty = false;
			    }
			    else
			    {
			     Game.highscoreIsDirty = true;
			    }
			    for (int i = 0; i < Game.highscoreValues[mode].length; i++)
			    {
			     if (Game.highscoreNames[mode][i] == null)
			     {
			      Game.highscoreNames[mode][i] = new Text();
			     }
			     if (i < count)
			     {
			      Game.highscoreValues[mode][i] = Storage.readInteger(bis);
			      Game.highscoreNames[mode][i].read(bis);
			     }
			     else
			     {
			      Game.highscoreValues[mode][i] = DEFAULT_SCORES[i];
			      Game.highscoreNames[mode][i].convertString(Game.DEFAULT_NAMES[i]);
			     }
			    }
		    }
		   catch (IOException ex)
		   {
		    resetHighScores(false);
		   }
		  }
	 }

	 static void saveHighScores()
	 {
	 	Debug.println("Game.saveHighScores()");
	  // Writes nothing unless something changed; a failed slot leaves the flag set, so a later
	  // save tries again.
	  if (Game.highscoreIsDirty)
	  {
	   Game.highscoreIsDirty = false;
	   for (int mode = 0; mode < 4; mode++)
	   {
	    try
	    {
	     ByteArrayOutputStream bos = new ByteArrayOutputStream(256);
	     for (int i = 0; i < Game.highscoreValues[mode].length; i++)
	     {
	      if (Game.highscoreNames[mode][i] != null)
	      {
	       Storage.writeInteger(bos, Game.highscoreValues[mode][i]);
	       Game.highscoreNames[mode][i].write(bos);
	      }
	     }
	     byte[] data = bos.toByteArray();
	     if (!Storage.saveData((mode + 3), data, 0, data.length))
	     {
	      Game.highscoreIsDirty = true;
	     }
	    }
	    catch (IOException ex)
	    {
	     Game.highscoreIsDirty = true;
	    }
	   }
	  }
	 }
    
    
    static void showHighscores(Entity last, int align, int state){
        Dialog highscoreDlg = new Dialog();
        // parent
        Dialog.background = last;
        int next = 0;
        
        // three items per entry: position and name, score, spacer
        DialogItem[] items = new DialogItem[(highscoreValues[state].length<<1) + highscoreValues[state].length];
        
        if ( highscoreNames[state][0] == null ){
            resetHighScores( true ); // error, let's set to default and save ...
            saveHighScores();
        }
                    
        for (int i = 0; i < highscoreValues[state].length; i++) {
            if ( highscoreNames[state][i] != null ){
                Text number = new Text();
                number.convertString( (i + 1) + ". " ); // e.g. "1. "
                number.initDimensions( 1, 0 );                
                number.copy( highscoreNames[state][i], number.getLength(), false );
                items[next++] = new DialogItem( i == 0 ? 0 : Dialog.MARGIN, 0, 0, 0 ).initStringItem( 0, number, 1, 1024 );
                items[next++] = new DialogItem().initStringItem( 0, new Text(highscoreValues[state][i], 0) , 1, 1024 );
                items[next++] = new DialogItem().initSpacerItem( 10 );
            }
        }
        
        highscoreDlg.initDialog( items, -1, -1, -23, -1, align | 0x4000000,  0);
        highscoreDlg.showDialog(40, true, 0);
        highscoreDlg.finishDialog(true);
    }
    
    // returns true if player's score is greater than lowest highscore
    boolean isScoreInHighscore(){
        
        if ( highscoreNames[0] == null ){
            resetHighScores( true );
            saveHighScores();
        }

        return score > highscoreValues[currentGameMode][highscoreValues[currentGameMode].length-1];
    }
    
    int getNumberOfBars(){
        int n = 0;
        if ( malletState == MALLET_STATE_NORMAL ){
            if ( currentMallet == MALLET_NORMAL ){
                n = ( 6 - malletCount ) * 2;
            }
            if ( currentMallet == MALLET_BAT )
                n = ( 1 - malletCount ) * 15;
            if ( currentMallet == MALLET_POWER )
                n = ( 4 - malletCount ) * 3;
        } else if (malletState == MALLET_STATE_HIT ) {
            n = 0;
        } else if ( malletState == MALLET_STATE_BACK ) {
            n = 0;
        }
        return n;
    }
    
    void runMoleAttack() {
        scoreboardState = SCOREBOARD_MOLE_ATTACK;
        for ( int i = 0; i < moles.length; i++ ){
            if ( moles[i][2] == 0 ){
                resetMole( i, true, false, false );
            }
            if ( moles[i][2] != 0 && moles[i][4] == 6 && moles[i][2] == 3  ) {
                moles[i][2] = 4;
                moles[i][5] = 0;
                moles[i][3] = 0;
                moles[i][6] = 1; // one laugh
            }
        }        
    }
    
    private static int getFloatingXPos( int i ){
        int countingExp = 2;
        int diff = ( ( moles[i][5] * 45 ) % 360 );
        diff = ( ( ( cos( diff ) *countingExp) - ( sin( diff ) *countingExp)) >> 8 );
        return diff;
    }
    
    private static int getFloatingYPos( int i ){
        int countingExp = 2;
        int diff = ( ( moles[i][5] * 45 ) % 360 );
        diff = ( (
                moles[i][1] -
                        (
                        (
                        (
                        ( sin( diff ) * countingExp ) +
                        ( cos( diff ) * countingExp ))
                        + ( sin( diff*3 ) * (countingExp>>1) ) )
                        + ( ( cos( diff*2 )  * (countingExp>>1) ) ) ) ) >> 8 );
        return diff;
    }
    
    private void drawTimeScoreBoard( int otherTime ){
        if ( !gameover ){
            // blink when time is running out
            if ( ( otherTime == -1 && time > 5 ) || System.currentTimeMillis() % 1000 > 500 || levelCompleted ){
                int x = 83, y = 4;
                String digits;
                addPixelsToScoreBoard(icons[6][0], x, y, icons[6][1][0] & 0xff, icons[6][1][1] & 0xff );
                x += ( icons[6][1][0] & 0xff ) + 1;
                y = 7;
                addPixelsToScoreBoard(fontSmall[10][0], x, y, fontSmall[10][1][0] & 0xff, fontSmall[10][1][1] & 0xff );
                x += ( fontSmall[10][1][0] & 0xff ) + 4 ;
                if ( otherTime == -1 ){
                    digits = "" + time;
                    if ( time < 0 )
                        digits = "0";
                } else {
                    digits = "" + otherTime;
                    if ( otherTime < 0 )
                        digits = "0";
                }
                for (int i = 0; i < digits.length(); i++) {
                    int digit = Integer.parseInt("" + digits.charAt(i));
                    addPixelsToScoreBoard(fontSmall[digit][0], 
                            x + ( ( fontSmall[0][1][0] & 0xff ) - ( fontSmall[digit][1][0] & 0xff ) ),
                            y, 
                            fontSmall[digit][1][0] & 0xff, 
                            fontSmall[digit][1][1] & 0xff );
                    x += ( fontSmall[0][1][0] & 0xff ) + 1;
                }
                return;
            }
        }
    }
    
    private void drawScoreboard_score(){
        // draw current score
        if ( !gameover ) {
            int x = ( 127 - ( ( ( ( fontBig[0][1][0] & 0XFF ) + 2 ) * 9 ) ) ) >> 1 , y = ( 80 - ( fontBig[0][1][1] & 0xff ) ) * 2 / 5;
            String digits = "" + currentScore;
            for ( int i = 0; i < ( 9 - digits.length() ); i++ ){
                addPixelsToScoreBoard(fontBig[0][0], x , y , fontBig[0][1][0] & 0xff, fontBig[0][1][1] & 0xff );
                x += ( fontBig[0][1][0] & 0xff ) + 2;
            }
            for ( int i = 0; i < digits.length(); i++ ){
                int digit = Integer.parseInt("" + digits.charAt(i));
                addPixelsToScoreBoard(fontBig[digit][0], 
                        x + ( ( ( fontBig[0][1][0] & 0xff ) - ( fontBig[digit][1][0] & 0xff ) ) >> 1 ) , 
                        y, 
                        fontBig[digit][1][0] & 0xff, 
                        fontBig[digit][1][1] & 0xff );
                x += ( fontBig[0][1][0] & 0xff ) + 2;
            }

            // draw current highscore
            x = 14;
            y = 5;
            digits = "" + currentHighscore;
            for ( int i = 0; i < ( 9 - digits.length() ); i++ ){
                addPixelsToScoreBoard(fontSmall[0][0], 
                         x, y,
                        fontSmall[0][1][0] & 0xff, 
                        fontSmall[0][1][1] & 0xff );
                    x += ( fontSmall[0][1][0] & 0xff ) + 1;
            }
            for (int i = 0; i < digits.length(); i++) {
                int digit = Integer.parseInt("" + digits.charAt(i));
                addPixelsToScoreBoard(fontSmall[digit][0], 
                        x + ( ( ( fontSmall[0][1][0] & 0xff ) - ( fontSmall[digit][1][0] & 0xff ) ) >> 1  ),
                        y,
                        fontSmall[digit][1][0] & 0xff,
                        fontSmall[digit][1][1] & 0xff );
                x += ( fontSmall[0][1][0] & 0xff ) + 1;
            }

        }
    }

    private void drawScoreboardArrows( int textWidth, int textY ){
        if ( !gameover ) {
            int ydiff = Text.getScoreboardFontHeight() - ( scoreboardArrow[0][1][1] & 0xff );
            ydiff >>= 1;
            int x = ( 127 - textWidth ) >> 1, y = textY + ydiff;
            x -= ( scoreboardArrow[0][1][0] & 0xff );
            // Arrows flank a centered text of width textWidth and slide outward 0 to 7 pixels as
            // the frame count advances.
            addPixelsToScoreBoard( scoreboardArrow[ 1 ][0], x - (  currentFrame % 8 ), y, scoreboardArrow[1][1][0] & 0xff, scoreboardArrow[1][1][1] & 0xff );
            x += (scoreboardArrow[0][1][0] & 0xff)*1+textWidth;
            addPixelsToScoreBoard( scoreboardArrow[ 0 ][0], (  currentFrame % 8 ) + x, y, scoreboardArrow[0][1][0] & 0xff, scoreboardArrow[0][1][1] & 0xff );
        }
    }

    private void makeActiveMolesLaugh() {
        for (int i = 0; i < moles.length; i++) {
            if (moles[i][2] != 0 && moles[i][4] < 2) {
                moles[i][2] = 4;
                moles[i][5] = 0;
                moles[i][3] = 0;
                moles[i][6] = 1; // one laugh
            }
        }
        Sound.playSfx( SFX_MOLE_GIGGLE, 0x600 );
        turnBackLaugh = false;
    }

    private void playHitSound( boolean didItHit, int moleIndex ){
        if ( currentGameMode != GAME_SIMON ){
            if ( didItHit ){
                if ( ( moles[moleIndex][4] ) == 0 ){
                    Sound.playSfx( SFX_NORMAL_START + 1 + ( currentMallet * SFX_NUMBERS_OF_SOUNDS_TO_EACH_MALLET), 0 );
                    if ( currentMallet == MALLET_POWER ) {
                        Screen.vibrate( 300 );
                    } else {
                        Screen.vibrate( 100 );
                    }
                } else if ( ( moles[moleIndex][4] ) == 1 ){
                    Sound.playSfx( SFX_NORMAL_START + 2 + ( currentMallet * SFX_NUMBERS_OF_SOUNDS_TO_EACH_MALLET), 0 ); 
                    if ( currentMallet == MALLET_POWER ) {
                        Screen.vibrate( 300 );
                    } else {
                        Screen.vibrate( 100 );
                    }
                } else if ( ( moles[moleIndex][4] ) == 6 ){
                    Sound.playSfx( SFX_NORMAL_START + ( currentMallet * SFX_NUMBERS_OF_SOUNDS_TO_EACH_MALLET), 0 );
                } else {
                    Sound.playSfx( SFX_PICKUP, 0 );
                }
            } else {
                Sound.playSfx( SFX_NORMAL_START + ( currentMallet * SFX_NUMBERS_OF_SOUNDS_TO_EACH_MALLET), 0 );
            }
        }
    }
    
    private void updateCarPos(){
        for ( int i = 0; i < carGameWorld.length; i++ ){
            if ( carGameWorld[i][0] != -1 ){ // car is active
                if ( carGameWorld[i][2]-- <= 0  ){
                    carGameWorld[i][1] -= 5;
                }
                if ( carGameWorld[i][1] <= -( carSize * 2 ) ){
                    carGameWorld[i][0] = -1;
                }
            } else if ( ( currentFrame - lastCarFrame >= 33 - ( difficulty * 3 ) ) && carGameWorld[i][0] == -1 ){
                carGameWorld[i][0] = Math.abs( Screen.random.nextInt() % 2 );
                if ( carGameWorld[i][0] == lastCarLane )
                    carGameWorld[i][0] = Math.abs( Screen.random.nextInt() % 2 );
                carGameWorld[i][1] = ( carSize >> 2 ) + 127;
                carGameWorld[i][2] = 0; // delay before moving
                lastCarLane = carGameWorld[i][0];
                lastCarFrame = currentFrame;
            }
        }
        carCurrentDist += 3;
    }

    private boolean checkCollisions(){
        for ( int i = 0; i < carGameWorld.length; i++ ){
            if ( currentCarLane == carGameWorld[i][0] ){
                if ( carSize * 2 >= carGameWorld[i][1] && carSize * 2 <= carGameWorld[i][1] + carSize ){
                    return true;
                } else if ( carSize >= carGameWorld[i][1] && carSize <= carGameWorld[i][1] + carSize ){
                    return true;
                }
            }
        }
        return false;
    }
    
    private static void initCarMiniGame(){
        carCurrentDist = 0;
        carSize = ( minigameCarGame_CAR[0][1][0] & 0xff ) / 2;
        lastCarFrame = currentFrame;
        for ( int i = 0; i < carGameWorld.length; i++ ){
            carGameWorld[i][0] = -1;
            carGameWorld[i][1] = -1;
            carGameWorld[i][2] = -1;
        }
    }
    
    private static int calcExtraMoles(){
        addMoleFactor += ( addMoleFactor / 8 );
        return addMoleFactor >> 8;
    }
    
    private static int calcNewTime(){
        timeFactor = timeFactor - (timeFactor/(6-difficulty));
        return ( timeFactor >> 8 );
    }

    /**
     * Is (x, y) inside rect {x, y, w, h}? A rect of width -1 contains nothing.
     */
    static boolean rectButtonContaining(int[] rect, int x, int y) {
        return x >= rect[0] && x < rect[0] + rect[2] && y >= rect[1] && y < rect[1] + rect[3];
    }

    /**
     * One bit per pixel, row-major, the lowest bit first: set for a pixel that is not transparent.
     */
    static byte[] fromIntArrToBitMask(int[] pixels) {
        byte[] mask = new byte[(pixels.length + 7) / 8];
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] >>> 24) != 0) {
                mask[i >> 3] |= 1 << (i & 7);
            }
        }
        return mask;
    }

    /**
     * The mask of a w x h image at scale 1, as the header that extractImageData writes says.
     */
    static byte[] fromIntArrToBitMaskBigger(int[] pixels, int w, int h) {
        return fromIntArrToBitMask(pixels);
    }
}
