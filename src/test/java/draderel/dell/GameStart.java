package draderel.dell;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import cn.weltalin.asxhl2007.uiframework.splash.LogoActivity;
import draderel.dell.of.MainActivity;

/**
 * The start of the game under Robolectric, the host's part only: the application from the
 * manifest, the launcher activity, the logo splash it starts (on the main looper's clock), then
 * Main, which the SurfaceShadow hands a surface; the game thread runs in real time. It plays the
 * steps of -Dsteps, comma-separated: wait:MS, tap:X:Y (surface pixels, 480 x 800 here),
 * key:KEYCODE_NAME. Each frame the logos and the game show goes to BUILDDIR/frames/NNNNN.png, a
 * frame equal to the one before it skipped. Not a test (surefire's default run leaves it out):
 * mvn -B test -Dtest=GameStart -Dsurefire.failIfNoSpecifiedTests=false -Dsteps=wait:8000
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {
    @Test
    public void run() throws Exception {
        File dir = new File(System.getProperty("buildDir", "target"), "frames");
        dir.mkdirs();
        for (File f : dir.listFiles())
            f.delete();
        Bitmap[] last = { null };
        int[] count = { 0 };
        Consumer<Bitmap> save = frame -> {
            if (last[0] != null && frame.sameAs(last[0]))
                return;
            last[0] = frame;
            try (OutputStream out = new FileOutputStream(new File(dir, String.format("%05d.png", count[0]++)))) {
                frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        };
        SurfaceShadow.frameListener = (view, frame) -> save.accept(frame);
        Main main = startFromLauncher(save).get();
        for (String step : System.getProperty("steps", "wait:8000").split(","))
            play(main, step.trim());
        SurfaceShadow.frameListener = null;
        System.out.println(count[0] + " frames in " + dir + (main.isFinishing() ? "; Main finished" : ""));
    }

    /**
     * Starts the launcher as a device does: MainActivity shows the logos, whose end starts Main.
     * The logos run on the main looper's clock; every 100 ms of it their window is drawn to save.
     */
    static ActivityController<Main> startFromLauncher(Consumer<Bitmap> save) {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        LogoActivity logos = Robolectric.buildActivity(LogoActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        Intent main;
        // The logos take a few seconds of the clock; a minute bounds it.
        for (int ms = 0; (main = shadowOf(logos).getNextStartedActivity()) == null && ms < 60000; ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View window = logos.getWindow().getDecorView();
            // A device's frame draws at the clock's time; animations take their start from it.
            ReflectionHelpers.setField(ReflectionHelpers.getField(window, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(frame));
            save.accept(frame);
        }
        return startMain(main);
    }

    /** Creates Main, which builds the SurfaceView and the game thread. */
    static ActivityController<Main> startMain() {
        return startMain(null);
    }

    static ActivityController<Main> startMain(Intent intent) {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class, intent).setup();
        // A device's window focuses its one focusable view, so that keys reach it.
        surface(controller.get()).requestFocus();
        return controller;
    }

    static SurfaceView surface(Main main) {
        return (SurfaceView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
    }

    static void play(Main main, String step) {
        String[] parts = step.split(":");
        switch (parts[0]) {
        case "wait":
            waitFor(() -> false, Long.parseLong(parts[1]));
            break;
        case "tap":
            tap(main, Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
            break;
        case "key":
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.keyCodeFromString(parts[1])));
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.keyCodeFromString(parts[1])));
            break;
        default:
            throw new IllegalArgumentException("step " + step);
        }
    }

    /** A finger down at (x, y) of the surface, up 100 ms later, and nothing else for 100 ms. */
    static void tap(Main main, int x, int y) {
        SurfaceView v = surface(main);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        waitFor(() -> false, 100);
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> false, 100);
    }

    /**
     * Waits in real time until the condition holds, at most ms; meanwhile the main looper runs
     * what the game posts to it, its clock kept in step.
     */
    static boolean waitFor(BooleanSupplier condition, long ms) {
        long end = System.nanoTime() + ms * 1000000;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end)
                return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return true;
    }
}
