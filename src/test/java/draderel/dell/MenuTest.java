package draderel.dell;

import static draderel.dell.GameStart.play;
import static draderel.dell.GameStart.startMain;
import static draderel.dell.GameStart.surface;
import static draderel.dell.GameStart.tap;
import static draderel.dell.GameStart.waitFor;
import static draderel.dell.StartTest.MAIN_MENU;
import static draderel.dell.StartTest.shown;
import static draderel.dell.StartTest.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;

import draderel.dell.of.VersionInfo;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The main menu's help, high scores, about, options and reset, each from the start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {
    static final List<String> OPTIONS = Arrays.asList("选项", "声音 开", "振动 开", "重置程序");
    private Main main;

    /**
     * One start for the five screens: the game thread lives once per process (Main keeps it), so
     * each job runs in turn from the main menu, which it leaves shown.
     */
    @Test
    public void eachScreenOpensFromTheMainMenuAndDoesItsWork() throws Exception {
        // The host gives the menu music its media, so that it plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        main = startMain().get();
        waitForDialog("打开音效？");
        tap(main, 240, 197); // 是
        assertEquals(MAIN_MENU, waitForDialog("打地鼠"));

        help();
        highScores();
        about();
        reset();
        options();
    }

    /** The how-to-play texts, a drag and the D-pad scroll them. */
    private void help() {
        tap(main, 240, 217);
        List<String> help = waitForDialog("游戏方法");
        assertEquals(19, help.size());
        assertEquals(Arrays.asList("鼹鼠", Text._debugToString(Text.STR_HELP_MOLES)), help.subList(1, 3));
        assertEquals(VersionInfo.txtData[62], help.get(18));

        // A drag up moves the texts with the finger, the D-pad back a step.
        SurfaceView v = surface(main);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 600, 0));
        waitFor(() -> false, 200);
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 240, 450, 0));
        waitFor(() -> false, 200);
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 240, 400, 0));
        waitFor(() -> false, 200);
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 240, 400, 0));
        assertTrue(waitFor(() -> scroll() > 0, 2000));
        int dragged = scroll();
        play(main, "key:KEYCODE_DPAD_UP");
        assertTrue(waitFor(() -> scroll() == dragged - 40, 2000));

        tap(main, 415, 775); // Back
        assertEquals(MAIN_MENU, waitForDialog("打地鼠"));
    }

    /** The chosen mode's table: the defaults, then a saved one. */
    private void highScores() {
        // Nothing saved: the classic table holds the defaults.
        tap(main, 240, 287);
        waitForDialog("示例游戏中心");
        tap(main, 240, 147);
        assertEquals(Arrays.asList("1. WHAC", "50000", "2. BONK", "45000"), waitForDialog("1. WHAC").subList(0, 4));
        assertEquals(Game.GAME_CLASSIC, Game.whatHighscoreToShow);
        tap(main, 415, 775);
        waitForDialog("打地鼠");

        // A simon table saved as a game saves it, read back as a later start reads it.
        Game.highscoreValues[Game.GAME_SIMON][0] = 77777;
        Game.highscoreNames[Game.GAME_SIMON][0].convertString("TESTER");
        Game.highscoreIsDirty = true;
        Game.saveHighScores();
        for (Text[] names : Game.highscoreNames)
            Arrays.fill(names, null);
        tap(main, 240, 287);
        waitForDialog("示例游戏中心");
        tap(main, 240, 287);
        assertEquals(Arrays.asList("1. TESTER", "77777", "2. BONK"), waitForDialog("1. TESTER").subList(0, 3));
        assertEquals(Game.GAME_SIMON, Game.whatHighscoreToShow);
        tap(main, 415, 775);
        assertEquals(MAIN_MENU, waitForDialog("打地鼠"));
    }

    private void about() {
        tap(main, 240, 357);
        assertEquals(Arrays.asList("关于", VersionInfo.txtData[25]), waitForDialog("关于"));
        tap(main, 415, 775);
        assertEquals(MAIN_MENU, waitForDialog("打地鼠"));
    }

    /** Sound (the music stops and plays at once) and vibration, kept across starts. */
    private void options() throws Exception {
        assertTrue(waitFor(Sound::isMusicPlaying, 5000));
        tap(main, 240, 427);
        assertEquals(OPTIONS, waitForDialog("选项"));
        tap(main, 240, 147); // 声音: off, the music stops
        assertTrue(waitFor(() -> shown().contains("声音 关"), 5000));
        assertFalse(Sound.isMusicPlaying());
        tap(main, 240, 147); // on again, the music plays
        assertTrue(waitFor(() -> shown().contains("声音 开") && Sound.isMusicPlaying(), 5000));
        tap(main, 240, 147);
        assertTrue(waitFor(() -> shown().contains("声音 关"), 5000));
        tap(main, 240, 217); // 振动: off
        assertTrue(waitFor(() -> shown().equals(Arrays.asList("选项", "声音 关", "振动 关", "重置程序")), 5000));
        tap(main, 415, 775);
        assertEquals(MAIN_MENU, waitForDialog("打地鼠"));
        assertFalse(Sound.isMusicPlaying());

        // Quit, then a new start's Storage reads the options back.
        tap(main, 240, 497);
        waitForDialog("退出程序？");
        tap(main, 240, 197);
        assertTrue(waitFor(() -> !Main.gameThread.isAlive(), 10000));
        Storage.init(0);
        assertEquals(1, Storage.optionSelections[0]);
        assertEquals(1, Storage.optionSelections[2]);
    }

    /** 否 keeps the changed options and table, 是 restores the defaults. */
    private void reset() {
        Storage.getHighscore(Game.GAME_MASTER);
        Game.highscoreValues[Game.GAME_MASTER][0] = 88888;
        Game.highscoreIsDirty = true;
        Game.saveHighScores();
        tap(main, 240, 427);
        waitForDialog("选项");
        tap(main, 240, 147);
        assertTrue(waitFor(() -> shown().contains("声音 关"), 5000));
        tap(main, 240, 217);
        List<String> changed = Arrays.asList("选项", "声音 关", "振动 关", "重置程序");
        assertTrue(waitFor(() -> shown().equals(changed), 5000));

        String sure = Text._debugToString(Text.STR_RESET_APP_SURE);
        tap(main, 240, 287);
        assertEquals(Arrays.asList(sure, "是", "否"), waitForDialog(sure));
        tap(main, 240, 267); // 否
        assertEquals(changed, waitForDialog("选项"));
        assertEquals(88888, Game.highscoreValues[Game.GAME_MASTER][0]);

        tap(main, 240, 287);
        waitForDialog(sure);
        tap(main, 240, 197); // 是
        assertEquals(OPTIONS, waitForDialog("选项"));
        // The tables are the defaults, in memory and saved.
        assertEquals(50000, Game.highscoreValues[Game.GAME_MASTER][0]);
        for (Text[] names : Game.highscoreNames)
            Arrays.fill(names, null);
        assertEquals(50000, Storage.getHighscore(Game.GAME_MASTER));
        tap(main, 415, 775);
        assertEquals(MAIN_MENU, waitForDialog("打地鼠"));
        assertEquals(0, Storage.loadData(1)[2]);
    }

    private static int scroll() {
        try {
            Field f = Dialog.class.getDeclaredField("scroll");
            f.setAccessible(true);
            return f.getInt(Screen.rootEntity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
