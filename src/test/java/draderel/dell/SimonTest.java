package draderel.dell;

import static draderel.dell.GameStart.waitFor;
import static draderel.dell.ClassicTest.get;
import static draderel.dell.ClassicTest.moles;
import static draderel.dell.ClassicTest.tapHole;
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
    /** The notes' sounds: Sound id n is R.raw.mus0n. */
    static final int[] NOTES = { 0, R.raw.mus01_c1_101, R.raw.mus02_d1_102, R.raw.mus03_e1_103, R.raw.mus04_f1_104,
            R.raw.mus05_g1_105, R.raw.mus06_a1_106, R.raw.mus07_h1_107, R.raw.mus08_c2_108, R.raw.mus09_d2_109 };

    static ShadowSoundPool soundPool() throws ReflectiveOperationException {
        Field f = Sound.class.getDeclaredField("pool");
        f.setAccessible(true);
        return shadowOf((SoundPool) f.get(null));
    }

    static boolean showing() {
        return (Boolean) get("showSequence");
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
        int[][] moles = moles();
        assertTrue(waitFor(() -> moles[h][2] == 3 && moles[h][6] == 1, 5000));
        tapHole(main, h);
    }

    @Test
    public void sequenceIsShownWithNotesRepeatedAndGrows() throws Exception {
        Main main = ClassicTest.startGame(2, 0, true).get();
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
        int tries = (Integer) get("simonSaysTries"), sequence = Game.currentSequence;
        whack(main, (hole(0) + 1) % 5);
        assertTrue(waitFor(() -> Game.levelCompleted, 3000));
        assertEquals(tries - 1, get("simonSaysTries"));
        assertTrue(waitFor(() -> showing(), 10000));
        assertEquals(sequence, Game.currentSequence);

        // Left alone, the player's time runs out: game over.
        assertTrue(waitFor(() -> Game.gameover, 120000));
        assertFalse(main.isFinishing());
    }
}
