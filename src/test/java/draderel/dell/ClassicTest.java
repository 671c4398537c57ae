package draderel.dell;

import static draderel.dell.GameStart.startMain;
import static draderel.dell.GameStart.tap;
import static draderel.dell.GameStart.waitFor;
import static draderel.dell.StartTest.MAIN_MENU;
import static draderel.dell.StartTest.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Score;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClassicTest {
    /** Starts Main, answers the sound question, picks Play, the mode and the difficulty (menu rows 70 px apart). */
    static ActivityController<Main> startGame(int mode, int difficulty, boolean sound) {
        ActivityController<Main> controller = startMain();
        Main main = controller.get();
        waitForDialog("打开音效？");
        tap(main, 240, sound ? 197 : 267);
        waitForDialog("打地鼠");
        tap(main, 240, 147);
        waitForDialog("开始");
        tap(main, 240, 147 + 70 * mode);
        assertTrue(waitFor(() -> StartTest.shown().contains("简单"), 20000));
        tap(main, 240, 147 + 70 * difficulty);
        assertTrue(waitFor(() -> Game.game != null && Screen.rootEntity == Game.game, 20000));
        return controller;
    }

    static Object get(String name) {
        try {
            Field f = Game.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(Game.game);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static int getInt(String name) {
        return (Integer) get(name);
    }

    static boolean is(String name) {
        return (Boolean) get(name);
    }

    static int[][] moles() {
        return (int[][]) get("moles");
    }

    /** A finger on hole i's touch area, which reaches a third of the hole above it. */
    static void tapHole(Main main, int i) {
        int[] m = moles()[i];
        tap(main, 29 + m[0] + getInt("holeWidth") / 2, 67 + m[1] + getInt("holeHeight") / 3);
    }

    /** The first hole whose occupant of that type is up and can be hit, or -1. */
    static int upHole(int type) {
        int[][] moles = moles();
        for (int i = 0; i < moles.length; i++)
            if (moles[i][4] == type && moles[i][2] == 3 && moles[i][6] == 1)
                return i;
        return -1;
    }

    /** Plays the running scoreboard mini-game to its end, as a player who wins it, at most 20 s. */
    static void playMiniGame(Main main) {
        long end = System.currentTimeMillis() + 20000;
        while (Game.minigame && System.currentTimeMillis() < end) {
            int game = getInt("currentMiniGame"), phase = getInt("scoreboardAnimationCounter");
            boolean act;
            if (is("showMinigameHelp")) {
                act = game != 2 || phase == 1;
            } else if (game == 1) {
                // hit hard: touch while the arrow is in the middle
                act = phase == 0 && is("scoreboardAnimationDone");
            } else if (game == 2) {
                // car game: change lanes when a car comes near in ours and the other is free
                act = false;
                if (phase == 1 && !is("isPlayingCrashAnimation")) {
                    int lane = getInt("currentCarLane"), size = getInt("carSize");
                    boolean near = false, otherNear = false;
                    for (int[] car : (int[][]) get("carGameWorld")) {
                        boolean close = car[1] > -size && car[1] < size * 2 + 25;
                        near |= close && car[0] == lane;
                        otherNear |= close && car[0] == 1 - lane;
                    }
                    act = near && !otherNear;
                }
            } else {
                // frogger: send the mole down once it is all the way up
                int pos = getInt("currentFroggerPos");
                act = ((int[][]) get("froggerMoleState"))[pos][0] == ((byte[][][]) get("minigameFroggerGame")).length - 2
                        && getInt("currentFroggerState") == 1;
            }
            if (act)
                tap(main, 240, 600);
            else
                waitFor(() -> false, 20);
        }
    }

    @Test
    public void classicGameToItsEndAndTheNameIntoTheTable() throws Exception {
        Main main = startGame(0, 2, false).get();
        assertEquals(0, Game.currentGameMode);
        assertEquals(2, Game.difficulty);

        // Whack until a plain mole and a helmet mole have been hit and a pick-up's mini-game won.
        boolean plainHit = false, helmetHit = false, miniGameWon = false;
        long start = System.currentTimeMillis();
        while (!(plainHit && helmetHit && miniGameWon) && !Game.gameover && System.currentTimeMillis() - start < 60000) {
            if (is("levelCompleted")) {
                waitFor(() -> false, 20);
                continue;
            }
            int pickup = upHole(2) >= 0 ? upHole(2) : upHole(4);
            if (!miniGameWon && System.currentTimeMillis() - start > 20000) {
                // No pick-up has come out in 20 s: put a time pick-up into a hidden hole, as
                // resetMole does.
                int[][] moles = moles();
                int hidden = -1;
                for (int i = 0; i < moles.length && hidden < 5; i++) {
                    if (moles[i][4] >= 2)
                        hidden = 5;
                    else if (moles[i][2] == 0)
                        hidden = i;
                }
                if (hidden >= 0 && hidden < 5) {
                    moles[hidden][3] = moles[hidden][5] = moles[hidden][6] = 0;
                    moles[hidden][4] = 2;
                }
            }
            int plain = upHole(0), helmet = upHole(1);
            int left = getInt("molesLeft"), score = Game.score;
            if (!miniGameWon && pickup >= 0) {
                int type = moles()[pickup][4];
                tapHole(main, pickup);
                if (waitFor(() -> Game.minigame, 1000)) {
                    int time = Game.time;
                    playMiniGame(main);
                    assertTrue("the mini-game ends", !Game.minigame);
                    // The reward of a won mini-game: time and score for a time pick-up, the power
                    // mallet for a power pick-up.
                    miniGameWon = type == 2 ? Game.score - score >= 20 * 3 * 79 && Game.time >= time + 2
                            : getInt("currentMallet") == 2;
                }
            } else if (!helmetHit && helmet >= 0) {
                // The first hit knocks the helmet off: no score, the mole stays up; the second one scores.
                tapHole(main, helmet);
                if (waitFor(() -> moles()[helmet][4] == 0, 600) && moles()[helmet][2] != 0) {
                    assertEquals(left, getInt("molesLeft"));
                    assertEquals(score, Game.score);
                    tapHole(main, helmet);
                    helmetHit = waitFor(() -> getInt("molesLeft") == left - 1, 1000);
                    if (helmetHit)
                        assertTrue(Game.score > score);
                }
            } else if (plain >= 0) {
                tapHole(main, plain);
                if (waitFor(() -> getInt("molesLeft") == left - 1, 1000) && !plainHit) {
                    assertTrue(Game.score > score);
                    plainHit = true;
                }
            } else {
                waitFor(() -> false, 20);
            }
        }
        assertTrue(plainHit);
        assertTrue(helmetHit);
        assertTrue(miniGameWon);

        // Left alone, the game runs out of time; its score goes to the classic leaderboard, too low
        // for an achievement.
        assertTrue(waitFor(() -> Game.gameover, 70000));
        int score = Game.score;
        assertTrue(score > 5000);
        assertTrue(waitFor(() -> !Score.submitted.isEmpty(), 2000));
        assertEquals(1, Score.submitted.size());
        assertEquals("916947972", Score.submitted.get(0).leaderboardID);
        assertEquals(score, Score.submitted.get(0).score);
        assertTrue(Achievement.unlocked.isEmpty());

        // The score beats the table's last entry: the name entry comes up. A, B, Delete, Space, C, OK.
        assertTrue(waitFor(() -> is("enterNameToHighScore"), 20000));
        int[][] keys = { { 61, 134 }, { 150, 134 }, { 284, 596 }, { 106, 596 }, { 239, 134 }, { 417, 596 } };
        for (int[] k : keys) {
            tap(main, k[0], k[1]);
            waitFor(() -> false, 300);
        }
        assertEquals(MAIN_MENU, waitForDialog("打地鼠"));
        int rank = 0;
        while (Game.highscoreValues[0][rank] > score)
            rank++;
        assertEquals(score, Game.highscoreValues[0][rank]);
        assertEquals("A C", Game.highscoreNames[0][rank]._debugToString());

        // A new start reads the tables from slots 3 to 6 of the app's storage.
        Game.highscoreValues = new int[4][10];
        Game.highscoreNames = new Text[4][10];
        Storage.getHighscore(0);
        assertEquals(score, Game.highscoreValues[0][rank]);
        assertEquals("A C", Game.highscoreNames[0][rank]._debugToString());
        assertTrue(!main.isFinishing());
    }
}
