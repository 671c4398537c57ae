package draderel.dell;

import static draderel.dell.ClassicTest.getInt;
import static draderel.dell.ClassicTest.is;
import static draderel.dell.ClassicTest.moles;
import static draderel.dell.ClassicTest.playMiniGame;
import static draderel.dell.ClassicTest.tapHole;
import static draderel.dell.ClassicTest.upHole;
import static draderel.dell.GameStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CorkTest {
    @Test
    public void aWonCorkPlugsAHoleWhoseMovingCorkMustBeHit() {
        Main main = ClassicTest.startGame(1, 2, false).get();
        assertEquals(1, Game.currentGameMode);

        // Whack the moles until a cork pick-up comes out; hitting it runs the mini-game that wins
        // the cork, which falls into that hole.
        int plugged = -1;
        long end = System.currentTimeMillis() + 75000;
        while (plugged < 0 && !Game.gameover && System.currentTimeMillis() < end) {
            int cork = upHole(3), mole = upHole(0) >= 0 ? upHole(0) : upHole(1);
            if (Game.minigame) {
                playMiniGame(main);
            } else if (cork >= 0) {
                tapHole(main, cork);
                if (waitFor(() -> Game.minigame, 1000)) {
                    playMiniGame(main);
                    if (waitFor(() -> moles()[cork][4] == 6 && moles()[cork][2] == 3, 3000))
                        plugged = cork;
                }
            } else if (mole >= 0 && !is("levelCompleted")) {
                tapHole(main, mole);
            } else {
                waitFor(() -> false, 20);
            }
        }
        assertTrue("a cork was won", plugged >= 0);
        int hole = plugged, y = moles()[hole][1];
        assertEquals(y, moles()[hole][10]);
        assertEquals(1, getInt("currentSubWave"));

        // The cork starts to move after a while; a hit pushes it back in, and the hole stays plugged.
        assertTrue(waitFor(() -> moles()[hole][2] == 4, 12000));
        tapHole(main, hole);
        assertTrue(waitFor(() -> moles()[hole][2] == 3, 1000));
        assertEquals(6, moles()[hole][4]);
        assertEquals(1, getInt("currentSubWave"));

        // Left moving, the cork is pushed out of the hole, and the hole is open again.
        assertTrue(waitFor(() -> moles()[hole][2] == 4, 12000));
        assertTrue(waitFor(() -> moles()[hole][4] != 6, 8000));
        assertEquals(0, getInt("currentSubWave"));
    }
}
