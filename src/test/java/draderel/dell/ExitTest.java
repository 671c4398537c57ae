/*
 * Checks the exit confirmation from the main menu, after 否 to the sound question leaves sound off.
 * A first 退出 followed by 否 returns to the same menu and leaves Main running. A second 退出 followed
 * by 是 finishes Main and ends the game thread. The checks then read the last frame drawn and the
 * saved options.
 */
package draderel.dell;

import static draderel.dell.GameStart.startMain;
import static draderel.dell.GameStart.tap;
import static draderel.dell.GameStart.waitFor;
import static draderel.dell.StartTest.MAIN_MENU;
import static draderel.dell.StartTest.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExitTest {
    @Test
    public void exitAsksThenNoStaysAndYesEnds() {
        Main main = startMain().get();
        waitForDialog("打开音效？");
        tap(main, 240, 267); // 否: the sound stays off
        assertEquals(MAIN_MENU, waitForDialog("打地鼠"));

        tap(main, 240, 497); // 退出
        assertEquals(Arrays.asList("退出程序？", "是", "否"), waitForDialog("退出程序？"));
        tap(main, 240, 267); // 否
        assertEquals(MAIN_MENU, waitForDialog("打地鼠"));
        // 否 must only close the confirmation, so nothing has started finishing the activity.
        assertFalse(main.isFinishing());

        tap(main, 240, 497);
        waitForDialog("退出程序？");
        tap(main, 240, 197); // 是
        assertTrue(waitFor(main::isFinishing, 10000));
        // The checks below read what the exit path leaves behind, so they wait until the game
        // thread, which runs apart from the activity, has ended.
        assertTrue(waitFor(() -> !Main.gameThread.isAlive(), 5000));
        // The exit path faded out and saved the options: sound off.
        assertEquals(0xFF000000, SurfaceShadow.of(GameStart.surface(main)).getFrame().getPixel(240, 400));
        // Slot 0 of saved block 1 holds the sound choice; 1 matches the 否 given at the sound
        // question.
        assertEquals(1, Storage.loadData(1)[0]);
    }
}
