/*
 * Runs the ad placeholder client against an in-process AdServer, started for each test on a port
 * it picks, and registers one MMPage, "game.Main", with an MMApp pointed at that server's url.
 * Placeholder views go into a FrameLayout set as the activity's content. Helpers pump the main
 * looper while ads and images are fetched, and read which bitmap the view's ViewFlipper shows. The
 * assertions cover the query strings the server logged, view visibility, rotation, click events
 * and when failed requests are sent again. The server is stopped after each test.
 */
package com.melvafen.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.melvafen.adserver.AdServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
// Real graphics also mark the window visible, which the placeholder view waits for.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MMPlaceHolderTest {
	/**
	 * The landing URL every served ad carries; the click test expects it as the opened intent's
	 * data.
	 */
	static final String LAND = "https://ads.invalid/land?a=1&b=2";
	AdServer server;
	/**
	 * Field initializers run for each test instance, so every test gets its own activity, layout
	 * and page.
	 */
	Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	FrameLayout layout = new FrameLayout(activity);
	MMPage page = new MMPage("game.Main");

	@After
	public void stop() {
		// Each test calls serve, so server is set here; in the retry test this stops the second
		// server.
		server.stop();
	}

	/** Starts the stand-in with the ads and registers the page with an app pointed at it. */
	void serve(AdServer.Ad... ads) throws Exception {
		// Port 0 lets the server choose a free port; url() then gives the address handed to MMApp.
		server = new AdServer(0, ads);
		new MMApp(server.url()).addPage(page);
		// Attaches the layout to the activity, so placeholder views added to it later sit in a
		// live window.
		activity.setContentView(layout);
	}

	static AdServer.Ad ad(String id, String event, int color, String... keywords) {
		// The flight id is the ad id with an F in front; A1 gives FA1, as in the click event
		// query.
		return new AdServer.Ad("F" + id, id, event, LAND, color, keywords);
	}

	/** Runs the main looper until the condition holds, at most 5 seconds. */
	static boolean await(BooleanSupplier done) throws InterruptedException {
		// 250 rounds with a 20 ms sleep bound the wait near 5 s; idle runs posted main-thread
		// work, and the sleep gives background requests time to finish.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Checks once more, so a condition met during the last sleep still counts.
		return done.getAsBoolean();
	}

	static Bitmap shown(MMPlaceHolderView view) {
		// Child 0 of the placeholder view is the ViewFlipper of ad images; child 1 is the
		// click-through button the tests use below.
		ViewFlipper flipper = (ViewFlipper) view.getChildAt(0);
		// Returns null while the flipper is hidden, so a non-null bitmap means an ad is actually
		// on screen.
		if (flipper.getVisibility() != View.VISIBLE)
			return null;
		BitmapDrawable d = (BitmapDrawable) ((ImageView) flipper.getCurrentView()).getDrawable();
		return d == null ? null : d.getBitmap();
	}

	MMPlaceHolderView view() {
		// The placeholder's view is the only child of layout, as the remove test checks.
		return (MMPlaceHolderView) layout.getChildAt(0);
	}

	@Test
	public void showsTheMatchingAdOnceLoaded() throws Exception {
		serve(ad("A1", "click", 0xFFFF0000, "sport"), ad("A2", "click", 0xFF0000FF, "puzzle"));
		page.setKeywords(new String[] { "arcade", "puzzle" });
		MMPlaceHolder banner = page.createPlaceHolder("banner", new FrameLayout.LayoutParams(320, 50));
		banner.setKeywords(new String[] { "moles" });
		page.setShowAdsOnlyAfterLoaded(true);
		page.showFirstPlaceHolderAd(activity, layout);
		// With showAdsOnlyAfterLoaded set, the view stays GONE until an ad has loaded.
		assertEquals(View.GONE, view().getVisibility());

		assertTrue(await(() -> shown(view()) != null));
		assertEquals(View.VISIBLE, view().getVisibility());
		// Only A2 shares a keyword, puzzle, with the page, so it is the ad that matches.
		assertEquals("A2", banner.getAd(0).getAdId());
		assertEquals(LAND, banner.getAd(0).getInteractionUrl());
		assertSame(banner.getAd(0).getBitmap(), shown(view()));
		assertTrue(server.requests.contains("service=PageViewRequest&contextFullName=game.Main"));
		// The page's keywords come first, then the placeholder's, joined by commas encoded as %2C.
		assertTrue(server.requests.contains("service=AdRequest&contextFullName=game.Main"
				+ "&placeHolderName=banner&keyword=arcade%2Cpuzzle%2Cmoles&eventName=impression"));
		// The image is fetched from /c/ plus the ad id plus .png.
		assertTrue(server.requests.contains("/c/A2.png"));
	}

	@Test
	public void severalAdsRotate() throws Exception {
		serve(ad("A1", "click", 0xFFFF0000), ad("A2", "view", 0xFF00FF00), ad("A3", "click", 0xFF0000FF));
		MMPlaceHolder banner = page.createPlaceHolder("banner", new FrameLayout.LayoutParams(320, 50));
		// Asks for two ads per request and rotates them every 200 ms.
		banner.setMultiMatch(2, 200);
		banner.showAd(activity, layout);

		assertTrue(await(() -> banner.getAdsCount() >= 2 && shown(view()) == banner.getAd(0).getBitmap()));
		assertTrue(server.requests.contains("service=AdRequest&contextFullName=game.Main"
				+ "&placeHolderName=banner&multiMatch=2&eventName=impression"));
		// The second ad is a "view" ad: it shows without the click-through button.
		assertTrue(await(() -> shown(view()) != null && shown(view()) == banner.getAd(1).getBitmap()));
		assertEquals(View.INVISIBLE, view().getChildAt(1).getVisibility());
		assertTrue(await(() -> shown(view()) == banner.getAd(0).getBitmap()));
		// shown again while a rotation is pending: still one rotation, and each timer's thread ends
		banner.showAd(activity, layout);
		for (int i = 1; i < 5; i++) {
			MMAd next = banner.getAd(i % 2);
			assertTrue(await(() -> shown(view()) == next.getBitmap()));
			Thread.sleep(50);
			// Timer threads get names starting with "Timer-" by default; at most one alive means
			// each rotation timer's thread ends and no second rotation runs.
			assertTrue(Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count() <= 1);
		}
		page.removePlaceHolder(0); // stops the rotation
	}

	@Test
	public void clickSendsTheEventAndOpensTheAd() throws Exception {
		serve(ad("A1", "click", 0xFFFF0000));
		MMPlaceHolder banner = page.createPlaceHolder("banner", new FrameLayout.LayoutParams(320, 50));
		banner.showAd(activity, layout);
		assertTrue(await(() -> shown(view()) != null));

		// Child 1 is the click-through button; performClick returns true only when a click
		// listener handled the click.
		assertTrue(view().getChildAt(1).performClick());
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(LAND, opened.getDataString());
		// The event request carries the flight and ad ids of the clicked ad.
		String event = "service=EventRequest&contextFullName=game.Main&placeHolderName=banner"
				+ "&flightId=FA1&adId=A1&eventName=click";
		assertTrue(await(() -> server.requests.contains(event)));
	}

	@Test
	public void removePlaceHolderTakesItOffPageAndLayout() throws Exception {
		serve(ad("A1", "click", 0xFFFF0000));
		MMPlaceHolder banner = page.createPlaceHolder("banner", new FrameLayout.LayoutParams(320, 50));
		MMPlaceHolder box = new MMPlaceHolder("box", new FrameLayout.LayoutParams(300, 250));
		page.addPlaceHolder(box);
		banner.showAd(activity, layout);
		assertTrue(await(() -> shown(view()) != null));

		// Removing index 0 drops banner, so box moves to index 0.
		page.removePlaceHolder(0);
		assertEquals(1, page.getPlaceHolderCount());
		assertSame(box, page.getPlaceHolder(0));
		// box was never shown, so removing banner leaves the layout empty.
		assertEquals(0, layout.getChildCount());
		assertNull(banner.getParentPage());
	}

	@Test
	public void aReplyWithoutMatchShowsNothingAndIsNotRetried() throws Exception {
		// The only ad needs the keyword sport, which this request does not send, so the reply
		// holds no match.
		serve(ad("A1", "click", 0xFFFF0000, "sport"));
		MMPlaceHolder banner = page.createPlaceHolder("banner", new FrameLayout.LayoutParams(320, 50));
		banner.setShowAdsOnlyAfterLoaded(true);
		banner.showAd(activity, layout);
		assertTrue(await(() -> adRequests() > 0));
		// Lets any late request arrive before the count is taken.
		Thread.sleep(300);
		long sent = adRequests();
		banner.showAd(activity, layout);
		Thread.sleep(300);

		assertEquals(0, banner.getAdsCount());
		assertEquals(View.GONE, view().getVisibility());
		// The second showAd sent no new AdRequest after the empty reply.
		assertEquals(sent, adRequests());
	}

	@Test
	public void aFailedAdRequestIsRetriedWhenShownAgain() throws Exception {
		serve(ad("A1", "click", 0xFFFF0000));
		// Keeps the port, so a new server can later listen at the same url that MMApp already
		// holds.
		int port = Uri.parse(server.url()).getPort();
		server.stop();
		MMPlaceHolder banner = page.createPlaceHolder("banner", new FrameLayout.LayoutParams(320, 50));
		banner.showAd(activity, layout);
		// Gives the first request time to fail against the stopped server.
		Thread.sleep(300);
		server = new AdServer(port, ad("A1", "click", 0xFFFF0000));
		banner.showAd(activity, layout);

		// The bitmap can only come from the new server, so the second showAd sent the request
		// again.
		assertTrue(await(() -> shown(view()) != null));
	}

	@Test
	public void aFailedImageIsTriedAgainOnlyAfterTheRotateTime() throws Exception {
		serve(ad("A1", "click", 0xFFFF0000));
		MMPlaceHolder banner = page.createPlaceHolder("banner", new FrameLayout.LayoutParams(320, 50));
		// One ad per request, with a 2000 ms rotate time.
		banner.setMultiMatch(1, 2000);
		banner.showAd(activity, layout);
		// waits without running the main looper, so the image download has not started yet
		for (int i = 0; i < 250 && banner.getAdsCount() == 0; i++)
			Thread.sleep(20);
		server.stop(); // the image download that the loaded ad starts fails
		long start = System.currentTimeMillis();
		// Waits just over a second, half the rotate time, pumping the looper so the image download
		// starts and fails.
		await(() -> System.currentTimeMillis() - start > 1000);
		page.removePlaceHolder(0);

		// Exactly one error is logged, so the failed image was not fetched again within that
		// second.
		assertEquals(1, ShadowLog.getLogsForTag("MMPlaceHolder").stream().filter(l -> l.type == Log.ERROR).count());
	}

	long adRequests() {
		// Counts only ad requests, not page views, images or events.
		return server.requests.stream().filter(q -> q.startsWith("service=AdRequest")).count();
	}
}
