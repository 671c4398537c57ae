/*
 * Checks the start of Main up to the main menu. Frames from SurfaceShadow show the loading bar
 * going from empty to full before the sound question appears. Answering 是 turns sound on and leads
 * to the main menu. The shown and waitForDialog helpers read the dialog on screen by reflection,
 * and the other tests use them.
 */
package draderel.dell;

import static draderel.dell.GameStart.startMain;
import static draderel.dell.GameStart.tap;
import static draderel.dell.GameStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    /**
     * Title first, then the items in order; the other tests compare against it after each return
     * to the menu.
     */
    static final List<String> MAIN_MENU = Arrays.asList("打地鼠", "开始", "帮助", "示例游戏中心", "关于", "选项", "退出");

    /** The title and the item texts of the dialog on screen, or an empty list. */
    static List<String> shown() {
        List<String> texts = new ArrayList<>();
        // Read once, so that the type check and the reflection work on the same object while the
        // game thread may replace it.
        Object root = Screen.rootEntity;
        if (!(root instanceof Dialog))
            return texts;
        try {
            Field title = Dialog.class.getDeclaredField("title"), items = Dialog.class.getDeclaredField("items");
            title.setAccessible(true);
            items.setAccessible(true);
            int id = title.getInt(root);
            // A negative id means no title, so the list then starts with the first item.
            if (id >= 0)
                texts.add(Text._debugToString(id));
            for (DialogItem item : (DialogItem[]) items.get(root))
                if (item != null && item.text != null)
                    texts.add(item.text._debugToString());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return texts;
    }

    /** Waits up to 20 s for the dialog whose first text is first. */
    static List<String> waitForDialog(String first) {
        AtomicReference<List<String>> texts = new AtomicReference<>();
        waitFor(() -> {
            texts.set(shown());
            return texts.get().size() > 0 && texts.get().get(0).equals(first);
        }, 20000);
        // The last list seen is returned even after a timeout, so a caller's assertEquals shows
        // what was on screen.
        return texts.get();
    }

    @Test
    public void loadingThenSoundQuestionThenMainMenu() {
        // Widths of the progress bar's fill on the frames before the first dialog.
        List<Integer> bars = new ArrayList<>();
        SurfaceShadow.frameListener = (view, frame) -> {
            // Frames drawn while no root entity exists belong to the loading screen, before any
            // dialog.
            if (Screen.rootEntity != null)
                return;
            int w = 0;
            // Counts fill-coloured pixels along row 450 from x 62, up to the full 356; an empty
            // bar records 0.
            while (w < 356 && frame.getPixel(62 + w, 450) == 0xFFFFD84A)
                w++;
            // Frames may arrive from another thread, so the list is locked both here and where it
            // is read.
            synchronized (bars) {
                bars.add(w);
            }
        };
        Main main = startMain().get();
        assertEquals(Arrays.asList("打开音效？", "是", "否"), waitForDialog("打开音效？"));
        SurfaceShadow.frameListener = null;
        synchronized (bars) {
            assertTrue(bars.toString(), bars.contains(0) && bars.contains(356));
        }
        // Before the answer, option 0 holds 1; 是 sets it to 0.
        assertEquals(1, Storage.optionSelections[0]);

        tap(main, 240, 197);
        assertEquals(MAIN_MENU, waitForDialog("打地鼠"));
        assertEquals(0, Storage.optionSelections[0]);
        assertTrue(Main.gameThread.isAlive());
    }
}
