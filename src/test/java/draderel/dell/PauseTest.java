/*
 * Plays a classic game and checks the pause menu three ways. Pausing and resuming the activity
 * opens it, and 继续 returns to play. Its options change whether a mole hit vibrates or plays a
 * sound. The pause softkey followed by 主菜单 leads back to the main menu. The hit helper polls the
 * mole table that the game thread changes in real time.
 */
package draderel.dell;

import static draderel.dell.GameStart.tap;
import static draderel.dell.GameStart.waitFor;
import static draderel.dell.StartTest.MAIN_MENU;
import static draderel.dell.StartTest.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PauseTest {
    /**
     * The pause menu's texts as StartTest.shown lists them; the first, 继续, is the one
     * waitForDialog waits for.
     */
    static final List<String> PAUSE_MENU = Arrays.asList("继续", "选项", "主菜单");

    /** Taps plain moles that are up until one is hit. */
    static void hit(Main main) throws ReflectiveOperationException {
        int[][] moles = ClassicTest.moles();
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            for (int h = 0; h < 5; h++) {
                int[] m = moles[h];
                // Column 2 at 3, column 4 at 0 and column 6 at 1 are the checks these tests use
                // for a plain mole that is up and can be hit.
                if (m[2] == 3 && m[4] == 0 && m[6] == 1) {
                    ClassicTest.tapHole(main, h);
                    // Column 2 turning to 5 within 600 ms is taken as the hit landing.
                    if (waitFor(() -> m[2] == 5, 600))
                        return;
                    // After a miss, all five holes are scanned again after a short pause, since
                    // the mole may already have gone down.
                    break;
                }
            }
            waitFor(() -> false, 40);
        }
        // Thirty seconds without a hit fails the test instead of looping on.
        fail("no hit");
    }

    @Test
    public void suspendAndPauseSoftkeyOpenThePauseMenu() throws Exception {
        // The controller is kept so that the activity's pause and resume can be driven.
        ActivityController<Main> controller = ClassicTest.startGame(0, 0, false);
        Main main = controller.get();

        // Leaving the app pauses the game; back in it, Continue returns to the game.
        controller.pause().resume();
        assertEquals(PAUSE_MENU, waitForDialog("继续"));
        tap(main, 240, 147);
        // rootEntity returning to Game.game is the sign that the menu has closed and play has
        // resumed.
        assertTrue(waitFor(() -> Screen.rootEntity == Game.game, 5000));

        // Sound is off and vibration on: a hit vibrates and plays no sound.
        ShadowSoundPool pool = SimonTest.soundPool();
        ShadowVibrator vibrator = shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE));
        hit(main);
        // The shadow records the length of the last vibration asked for; a hit asks for 100 ms.
        assertEquals(100, vibrator.getMilliseconds());
        assertFalse(pool.wasResourcePlayed(R.raw.sfx15_normal_hit));

        // Options turns sound on and vibration off: a hit then plays its sound and does not vibrate.
        tap(main, 415, 775);
        // During play, the tap at 415, 775 reopens the pause menu.
        assertEquals(PAUSE_MENU, waitForDialog("继续"));
        tap(main, 240, 217);
        waitForDialog("选项");
        // In options, 240, 147 toggles 声音 and 240, 217 toggles 振动; each new label is awaited
        // before the next tap.
        tap(main, 240, 147);
        assertTrue(waitFor(() -> StartTest.shown().contains("声音 开"), 5000));
        tap(main, 240, 217);
        assertTrue(waitFor(() -> StartTest.shown().contains("振动 关"), 5000));
        tap(main, 415, 775);
        assertEquals(PAUSE_MENU, waitForDialog("继续"));
        tap(main, 240, 147);
        assertTrue(waitFor(() -> Screen.rootEntity == Game.game, 5000));
        // Clears the recorded vibration so that the next check sees only the coming hit.
        ShadowVibrator.reset();
        hit(main);
        assertEquals(0, vibrator.getMilliseconds());
        assertTrue(pool.wasResourcePlayed(R.raw.sfx15_normal_hit));

        // The pause softkey, then Main menu, ends the game.
        tap(main, 415, 775);
        assertEquals(PAUSE_MENU, waitForDialog("继续"));
        // The third item, 主菜单, ends the game.
        tap(main, 240, 287);
        assertEquals(MAIN_MENU, waitForDialog("打地鼠"));
    }
}
