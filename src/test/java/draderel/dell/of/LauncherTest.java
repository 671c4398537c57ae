/*
 * Drives the launcher and the splash screen under Robolectric. MainActivity finishes and starts
 * LogoActivity. The test then advances the main looper clock in 100 ms steps, recording the logo
 * view's background each time its first child changes. It stops once LogoActivity starts another
 * activity or 30 seconds of clock time pass.
 */
package draderel.dell.of;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.weltalin.asxhl2007.uiframework.splash.LogoActivity;
import draderel.dell.Main;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	@Test
	public void mmLogosOnWhiteTurnBlackThenMainStarts() {
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(launcher.isFinishing());
		LogoActivity logos = Robolectric.buildActivity(LogoActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
		// The background of each logo shown, while the splash runs on the clock.
		List<Integer> backgrounds = new ArrayList<>();
		Object logo = null;
		Intent main = null;
		// At most 300 steps of 100 ms. If no activity starts in that time, main stays null and the
		// check of its component fails.
		for (int ms = 0; main == null && ms < 30000; ms += 100) {
			// The check compares by reference, so each new child view counts as a new logo, and
			// the background is read only once per logo.
			if (LogoActivity.getLogoView().getChildAt(0) != logo) {
				logo = LogoActivity.getLogoView().getChildAt(0);
				backgrounds.add(((ColorDrawable) LogoActivity.getLogoView().getBackground()).getColor());
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			main = shadowOf(logos).getNextStartedActivity();
		}
		// Three logos were shown: the first on white, the next two on black.
		assertEquals(List.of(Color.WHITE, Color.BLACK, Color.BLACK), backgrounds);
		assertEquals(Main.class.getName(), main.getComponent().getClassName());
		assertTrue(logos.isFinishing());
	}
}
