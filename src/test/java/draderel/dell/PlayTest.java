package draderel.dell;

import static draderel.dell.GameStart.startMain;
import static draderel.dell.GameStart.tap;
import static draderel.dell.GameStart.waitFor;
import static draderel.dell.StartTest.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {
    /** Starts Main, turns the sound off and picks Play, the classic mode and easy. */
    static ActivityController<Main> startClassicGame() {
        ActivityController<Main> controller = startMain();
        Main main = controller.get();
        waitForDialog("打开音效？");
        tap(main, 240, 267);
        waitForDialog("打地鼠");
        tap(main, 240, 147);
        waitForDialog("开始");
        tap(main, 240, 147);
        waitForDialog("普通模式");
        tap(main, 240, 147);
        assertTrue(waitFor(() -> Game.game != null && Screen.rootEntity == Game.game, 20000));
        return controller;
    }

    static Object gameField(String name) throws ReflectiveOperationException {
        Field f = Game.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    @Test
    public void classicGameScoresAWhackedMole() throws Exception {
        Main main = startClassicGame().get();
        assertEquals(0, Game.currentGameMode);
        assertEquals(0, Game.score);
        int[][] moles = (int[][]) gameField("moles");
        int w = (Integer) gameField("holeWidth"), h = (Integer) gameField("holeHeight");
        // Tap the touch area of a mole that is up (state 3, a plain or helmet mole) until a hit scores.
        long end = System.currentTimeMillis() + 30000;
        while (Game.score == 0 && System.currentTimeMillis() < end) {
            for (int[] m : moles) {
                if (m[2] == 3 && m[4] <= 1) {
                    tap(main, 29 + m[0] + w / 2, 67 + m[1] + h / 3);
                    waitFor(() -> Game.score > 0, 600);
                    break;
                }
            }
            waitFor(() -> false, 40);
        }
        assertTrue(Game.score > 0);
    }
}
