package draderel.dell;

import static draderel.dell.GameStart.tap;
import static draderel.dell.GameStart.waitFor;
import static draderel.dell.StartTest.MAIN_MENU;
import static draderel.dell.StartTest.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PauseTest {
    static final List<String> PAUSE_MENU = Arrays.asList("继续", "选项", "主菜单");

    @Test
    public void suspendAndPauseSoftkeyOpenThePauseMenu() {
        ActivityController<Main> controller = PlayTest.startClassicGame();
        Main main = controller.get();

        // Leaving the app pauses the game; back in it, Continue returns to the game.
        controller.pause().resume();
        assertEquals(PAUSE_MENU, waitForDialog("继续"));
        tap(main, 240, 147);
        assertTrue(waitFor(() -> Screen.rootEntity == Game.game, 5000));

        // The pause softkey, then Main menu, ends the game.
        tap(main, 415, 775);
        assertEquals(PAUSE_MENU, waitForDialog("继续"));
        tap(main, 240, 287);
        assertEquals(MAIN_MENU, waitForDialog("打地鼠"));
    }
}
