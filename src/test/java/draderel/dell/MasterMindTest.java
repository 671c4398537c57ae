package draderel.dell;

import static draderel.dell.GameStart.waitFor;
import static draderel.dell.ClassicTest.get;
import static draderel.dell.ClassicTest.moles;
import static draderel.dell.ClassicTest.tapHole;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MasterMindTest {
    /**
     * Whacks hole h when its mole is up as the kind wanted (the hidden kind or the other one),
     * until the hit is marked on the scoreboard.
     */
    static void pick(Main main, int h, boolean right) throws ReflectiveOperationException {
        int[][] moles = moles();
        int[] hidden = (int[]) get("masterMoles"), picked = (int[]) get("pickedMasterMoles");
        long end = System.currentTimeMillis() + 30000;
        while (picked[h] == -1 && System.currentTimeMillis() < end) {
            if (waitFor(() -> moles[h][2] == 3 && moles[h][6] == 1 && (moles[h][4] == hidden[h]) == right, 1000)) {
                tapHole(main, h);
                waitFor(() -> picked[h] != -1, 600);
            }
        }
        assertEquals(right, picked[h] == hidden[h]);
    }

    @Test
    public void hitsMarkHolesAndFiveCompletesFinishAWave() throws Exception {
        Main main = ClassicTest.startGame(3, 0, true).get();
        assertEquals(3, Game.currentGameMode);
        assertTrue(waitFor(() -> Game.isMainGameRunning, 10000));

        // A wrong kind marks its hole X; with an X among the five the wave is tried again.
        pick(main, 0, false);
        for (int h = 1; h < 5; h++)
            pick(main, h, true);
        assertTrue(waitFor(() -> Game.levelCompleted && Game.masterTryAgain, 5000));
        assertTrue(waitFor(() -> !Game.levelCompleted, 10000));
        assertEquals(0, get("currentWave"));

        // Five completes finish the wave.
        for (int h = 0; h < 5; h++)
            pick(main, h, true);
        assertTrue(waitFor(() -> Game.levelCompleted && !Game.masterTryAgain, 5000));
        assertTrue(waitFor(() -> (Integer) get("currentWave") == 1, 10000));

        // Left alone, the time runs out: game over.
        assertTrue(waitFor(() -> Game.gameover, 120000));
        assertFalse(main.isFinishing());
    }
}
