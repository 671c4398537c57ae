/*
 * Tests the intro splash views: each view is shown in an activity and driven through Robolectric's
 * main-looper clock, and its callback calls are recorded in order. The shared run helper checks
 * the title and three stars, the sound question appearing after one second, the placement of the
 * yes and no buttons, the logo after the answer, the animation two seconds later, and the end
 * callback time. The surface-based view is also checked through SurfaceShadow for redrawing after
 * its surface comes back.
 */
package cn.weltalin.asxhl2007.uiframework.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import cn.weltalin.asxhl2007.uiframework.disuse.CMAnimationView;
import cn.weltalin.asxhl2007.uiframework.layout.PerfectLayout;
import cn.weltalin.asxhl2007.uiframework.media.MediaPlayer;
import draderel.dell.R;
import draderel.dell.SurfaceShadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceShadow.class)
public class CMFrameAnimationViewTest {
	private static final int TITLE = R.drawable.logo_cm_mm, LEFT = R.drawable.game_intro_bb_05, RIGHT = R.drawable.draderel;
	private Activity activity;
	private final List<String> calls = new ArrayList<>();
	/**
	 * Time of the end callback; run compares it with the moment of the answer.
	 */
	private long endAt;
	private final CMACallback callback = new CMACallback() {
		public void onAnimationEnd(Context context) {
			calls.add("end");
			endAt = SystemClock.uptimeMillis();
		}

		public void onSoundActive(Context context, boolean active) {
			calls.add("sound " + active);
		}
	};

	@Before
	public void setUp() {
		// A fresh activity for each test, so views from one test never stay in the next.
		activity = Robolectric.setupActivity(Activity.class);
	}

	/**
	 * Shows an intro view in the activity and runs it: title and stars, the sound question after a
	 * second, the logo, the animation 2 s later, then the end after endMs.
	 */
	private void run(PerfectLayout view, boolean yes, long endMs, boolean playsSound) {
		// Cleared so that one test can run several views in turn.
		calls.clear();
		activity.setContentView(view);
		assertEquals(1, count(view, TITLE));
		assertEquals(3, count(view, R.drawable.star));
		// At 900 ms the question must not be there yet; the next 100 ms bring it, so it appears at
		// one second.
		idle(900);
		assertNull(find(view, "是"));
		idle(100);
		assertNotNull(find(view, activity.getString(R.string.soundask_txt)));
		// 是 sits in the bottom-left corner of the display, 否 in the bottom-right one
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		View yesButton = find(view, "是"), noButton = find(view, "否");
		assertEquals(0, yesButton.getLeft());
		assertEquals(dm.heightPixels, yesButton.getBottom());
		assertEquals(dm.widthPixels, noButton.getRight());
		assertEquals(dm.heightPixels, noButton.getBottom());
		// Baseline for the end timing, taken before the click because the looper clock does not
		// move during the click.
		long answered = SystemClock.uptimeMillis();
		// The answer must reach onSoundActive at once, before any looper time passes.
		find(view, yes ? "是" : "否").performClick();
		assertEquals("[sound " + yes + "]", calls.toString());
		assertEquals(1, count(view, R.drawable.logo0));
		assertNull(find(view, "是"));

		idle(2000);
		assertTrue(animating(view));
		// The pool field is null when the wrapper never built one, which counts as no sound
		// played.
		SoundPool sp = ReflectionHelpers.getField(MediaPlayer.getInstance(activity), "sp");
		assertEquals(playsSound, sp != null && shadowOf(sp).wasResourcePlayed(R.raw.sound1));
		view.performClick(); // a tap before the end does nothing
		assertEquals(1, calls.size());
		idle(endMs);
		view.performClick();
		assertEquals("[sound " + yes + ", end]", calls.toString());
		// For example, an endMs of 4500 means the end must come 6500 ms after the answer, give or
		// take 50 ms.
		assertEquals(2000 + endMs, endAt - answered, 50);
	}

	@Test
	public void cmFrameAnimationViewDrawsItsAnimationOnASurface() throws InterruptedException {
		run(new CMFrameAnimationView(activity, TITLE, LEFT, RIGHT, 3, callback), true, 4500, true);
		SurfaceView lb = (SurfaceView) find(activity.getWindow().getDecorView(), SurfaceView.class);
		// Polls for up to 5 s until the drawing thread has put a first frame on the surface.
		for (int i = 0; i < 100 && SurfaceShadow.of(lb).getFrame() == null; i++)
			Thread.sleep(50);
		// no canvas while the surface is gone; the drawing thread lives on and draws once it is back
		SurfaceShadow.of(lb).surfaceGone = true;
		Thread.sleep(200);
		AtomicInteger frames = new AtomicInteger();
		SurfaceShadow.frameListener = (v, frame) -> frames.incrementAndGet();
		SurfaceShadow.of(lb).surfaceGone = false;
		for (int i = 0; i < 100 && frames.get() == 0; i++)
			Thread.sleep(50);
		SurfaceShadow.frameListener = null;
		assertTrue(frames.get() > 0);
		((SurfaceHolder.Callback) lb).surfaceDestroyed(lb.getHolder());
		assertNotNull(SurfaceShadow.of(lb).getFrame());
	}

	@Test
	public void cmFrameAnimationView2And3RunTheirFrames() {
		run(new CMFrameAnimationView2(activity, TITLE, LEFT, RIGHT, 3, callback), true, 4000, true);
		// Answering no must leave sound1 unplayed.
		run(new CMFrameAnimationView3(activity, TITLE, LEFT, RIGHT, 3, callback), false, 4000, false);
	}

	@Test
	public void disuseViewsBuildOnAnActivity() {
		// Even after a yes, this view is expected not to play sound1, and it ends 3000 ms after
		// its animation starts.
		run(new cn.weltalin.asxhl2007.uiframework.disuse.CMFrameAnimationView(activity, TITLE, LEFT, RIGHT, 3, callback),
				true, 3000, false);
		CMAnimationView view = new CMAnimationView(activity);
		activity.setContentView(view);
		assertTrue(view.isShown());
	}

	private static void idle(long ms) {
		// Advances the fake main-looper clock and runs every task posted to fall due within that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The first view in the tree that shows the text, or is of the class. */
	private static View find(View v, Object what) {
		// Since && binds tighter than ||, a view matches either by being of the given class or by
		// being a TextView whose text equals the string.
		if (what instanceof Class && ((Class<?>) what).isInstance(v) || v instanceof TextView && ((TextView) v).getText().toString().equals(what))
			return v;
		// Searches depth-first and returns the first match; the ViewGroup check in the loop
		// condition keeps leaf views from being cast.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), what);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The views in the tree whose background is the drawable. */
	private static int count(View v, int resId) {
		Drawable bg = v.getBackground();
		// The drawable's shadow tells which resource it was created from, so only backgrounds
		// loaded from resId count.
		int n = bg != null && shadowOf(bg).getCreatedFromResId() == resId ? 1 : 0;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			n += count(((ViewGroup) v).getChildAt(i), resId);
		return n;
	}

	/** A running frame animation, or the animation surface, in the tree. */
	private static boolean animating(View v) {
		// A SurfaceView counts as animating because the surface view draws its animation on it
		// instead of in a background.
		if (v instanceof SurfaceView || v.getBackground() instanceof AnimationDrawable
				&& ((AnimationDrawable) v.getBackground()).isRunning())
			return true;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (animating(((ViewGroup) v).getChildAt(i)))
				return true;
		return false;
	}
}
