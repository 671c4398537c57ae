package draderel.dell;

import static draderel.dell.GameStart.startMain;
import static draderel.dell.GameStart.tap;
import static draderel.dell.GameStart.waitFor;
import static draderel.dell.PlayTest.gameField;
import static draderel.dell.StartTest.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimonTest {
    /** The touch points of holes 0-4. */
    static final int[][] HOLES = { { 291, 349 }, { 191, 349 }, { 326, 432 }, { 240, 432 }, { 154, 432 } };
    /** The notes' sounds: Sound id n is R.raw.mus0n. */
    static final int[] NOTES = { 0, R.raw.mus01_c1_101, R.raw.mus02_d1_102, R.raw.mus03_e1_103, R.raw.mus04_f1_104,
            R.raw.mus05_g1_105, R.raw.mus06_a1_106, R.raw.mus07_h1_107, R.raw.mus08_c2_108, R.raw.mus09_d2_109 };

    /** Starts Main with the sound on and picks Play, the mode at menu y (its title given) and easy. */
    static Main startGame(int modeY, String mode) {
        Main main = startMain().get();
        waitForDialog("打开音效？");
        tap(main, 240, 197);
        waitForDialog("打地鼠");
        tap(main, 240, 147);
        waitForDialog("开始");
        tap(main, 240, modeY);
        waitForDialog(mode);
        tap(main, 240, 147);
        assertTrue(waitFor(() -> Game.game != null && Screen.rootEntity == Game.game, 20000));
        return main;
    }

    static ShadowSoundPool soundPool() throws ReflectiveOperationException {
        Field f = Sound.class.getDeclaredField("pool");
        f.setAccessible(true);
        return shadowOf((SoundPool) f.get(null));
    }

    /** A field of Game, read where no checked exception may be thrown. */
    static Object field(String name) {
        try {
            return gameField(name);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static boolean showing() {
        return (Boolean) field("showSequence");
    }

    /** The hole of step i of the current sequence. */
    static int hole(int i) {
        return Game.SIMON_SEQUENCE_HOLES[Game.SIMON_SEQUENCE[Game.currentSequence][i]] - 1;
    }

    static int note(int i) {
        return NOTES[Game.SIMON_SEQUENCE_NOTES[Game.currentSequence][Game.SIMON_SEQUENCE[Game.currentSequence][i]]];
    }

    /** Taps hole h once its mole is up and can be hit. */
    static void whack(Main main, int h) throws ReflectiveOperationException {
        int[][] moles = (int[][]) gameField("moles");
        assertTrue(waitFor(() -> moles[h][2] == 3 && moles[h][6] == 1, 5000));
        tap(main, HOLES[h][0], HOLES[h][1]);
    }

    @Test
    public void sequenceIsShownWithNotesRepeatedAndGrows() throws Exception {
        Main main = startGame(287, "模仿模式");
        assertEquals(2, Game.currentGameMode);

        // The sequence is shown, each mole with its note; then the player's turn comes.
        assertTrue(waitFor(() -> !showing() && Game.isMainGameRunning, 30000));
        int length = Game.currentSequenceMax;
        ShadowSoundPool pool = soundPool();
        for (int i = 0; i < length; i++)
            assertTrue("note " + i, pool.wasResourcePlayed(note(i)));
        pool.clearPlayed();

        // Repeating it by taps plays the notes again, and the next sequence is longer.
        for (int i = 0; i < length; i++) {
            int step = i;
            whack(main, hole(i));
            assertTrue(waitFor(() -> Game.currentPlayerSequenceCount > step, 3000));
            assertTrue("note " + i, pool.wasResourcePlayed(note(i)));
        }
        assertTrue(waitFor(() -> showing() && Game.currentSequenceMax > length, 60000));

        // A wrong touch in the next turn costs a try, and the same sequence is shown again.
        assertTrue(waitFor(() -> !showing() && Game.isMainGameRunning, 30000));
        int tries = (Integer) gameField("simonSaysTries"), sequence = Game.currentSequence;
        whack(main, (hole(0) + 1) % 5);
        assertTrue(waitFor(() -> Game.levelCompleted, 3000));
        assertEquals(tries - 1, gameField("simonSaysTries"));
        assertTrue(waitFor(() -> showing(), 10000));
        assertEquals(sequence, Game.currentSequence);

        // Left alone, the player's time runs out: game over.
        assertTrue(waitFor(() -> Game.gameover, 120000));
        assertFalse(main.isFinishing());
    }
}
