/*
 * Drives the splash screen under Robolectric: a plain launcher activity calls showLogo, and the
 * intent it starts is used to build LogoActivity. A shared listener records each callback's name,
 * and for show and end callbacks also the uptime. The tests then advance the main looper's clock
 * or tap the logo view, and compare the recorded sequence of show, skip and end events with the
 * expected one. JUnit makes a new instance for each test method, so each test starts with empty
 * lists.
 */
package cn.weltalin.asxhl2007.uiframework.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import draderel.dell.R;

@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {
	/**
	 * Callback names in arrival order, such as "show0", "skip0" or "end"; the tests compare its
	 * toString.
	 */
	private final List<String> calls = new ArrayList<>();
	/**
	 * Uptime of each show and end callback; skips add nothing here, so after a tap its indexes no
	 * longer match those of calls.
	 */
	private final List<Long> times = new ArrayList<>();
	private final LogoListener listener = new LogoListener() {
		public void onShow(Context context, int index) {
			calls.add("show" + index);
			times.add(SystemClock.uptimeMillis());
			// Restyling the shared logo view during the second logo lets the first test check that
			// a listener's change to the background takes effect.
			if (index == 1)
				LogoActivity.getLogoView().setBackground(Color.BLACK);
		}

		public void onLogoEnd(Context context) {
			calls.add("end");
			times.add(SystemClock.uptimeMillis());
			((Activity) context).finish();
		}

		public void onInterrupt(Context context, int currentIndex) {
			calls.add("skip" + currentIndex);
		}
	};
	/**
	 * Three drawables, so a full run yields show0, show1 and show2, then end.
	 */
	private static final int[] LOGOS = { R.drawable.logo_cm_mm, R.drawable.game_intro_bb_05, R.drawable.draderel };

	/** Runs showLogo from a launcher activity, then the LogoActivity it starts. */
	private Activity splash(boolean interrupt) {
		// The launcher only gives showLogo a context to start an activity from; the intent it
		// records is picked up below.
		Activity launcher = Robolectric.setupActivity(Activity.class);
		// Passes the logos, a 4000 ms frame time, whether taps skip, a white starting background,
		// the recording listener and a final false.
		LogoActivity.showLogo(launcher, LOGOS, 4000, interrupt, Color.WHITE, listener, false);
		// getNextStartedActivity returns the intent showLogo sent, so the LogoActivity is built
		// with its extras and then run through create, start and resume.
		return Robolectric.buildActivity(LogoActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
	}

	private static int background() {
		// The cast assumes the logo view's background was set as a plain color.
		return ((ColorDrawable) LogoActivity.getLogoView().getBackground()).getColor();
	}

	private static void idle(long ms) {
		// Advances the paused main looper's clock and runs every task due by then, so the timed
		// fades pass without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void logosFadeInHoldAndOutThenEndOnce() {
		Activity activity = splash(true);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertEquals(Color.WHITE, background());
		ImageView logo = (ImageView) LogoActivity.getLogoView().getChildAt(0);
		// left plus right equals the parent width only when both margins are equal, so the first
		// logo is centred horizontally.
		assertEquals(0, logo.getLeft() + logo.getRight() - LogoActivity.getLogoView().getWidth());
		// At 5000 ms the first 4000 ms frame is over and show1 has fired, but show2, due at 8000
		// ms, has not.
		idle(5000);
		assertEquals("[show0, show1]", calls.toString());
		assertEquals(Color.BLACK, background());
		idle(20000);
		// Another 20000 ms is well past 12000 ms, when the third frame ends.
		assertEquals("[show0, show1, show2, end]", calls.toString());
		// each logo takes its frameTime: fade in 1 s, hold 2 s, fade out 1 s (the last one stays)
		for (int i = 1; i < times.size(); i++)
			assertEquals(4000, times.get(i) - times.get(i - 1), 100);
		assertTrue(activity.isFinishing());
		// After the end the logo view still holds one child, the last image.
		assertEquals(1, LogoActivity.getLogoView().getChildCount());
	}

	@Test
	public void tapSkipsToTheNextLogoAndEndsAfterTheLast() {
		Activity activity = splash(true);
		View view = LogoActivity.getLogoView();
		// With interrupt on, each tap reports skipN for the current logo and moves straight to the
		// next one; no looper time is needed.
		view.performClick();
		view.performClick();
		assertEquals("[show0, skip0, show1, skip1, show2]", calls.toString());
		view.performClick();
		idle(20000);
		// The idle lets any pending end callback run; this later tap must add no second skip or
		// end.
		view.performClick();
		assertEquals("[show0, skip0, show1, skip1, show2, skip2, end]", calls.toString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tapIsIgnoredWithoutInterrupt() {
		splash(false);
		LogoActivity.getLogoView().performClick();
		// Without interrupt the tap records no skip, and the first logo stays.
		assertEquals("[show0]", calls.toString());
	}
}
