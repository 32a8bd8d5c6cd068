/*
 * Robolectric tests drive Promotion, PromotionActivity and OpenFacebookBinding against the local
 * PromotionServer. All plain HTTP is routed to that server through the JVM proxy settings, so
 * requests to promotions.example reach it. playUnity follows the launch path: it waits for an
 * interstitial to start, builds it, clicks validate and then opens Facebook. The other tests check
 * load error codes, skipping of installed or exhausted apps, banner sizing and the Facebook
 * fallback.
 */
package com.veldanix.promotionLauncher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.heyzap.R;
import com.unity3d.player.UnityPlayer;
import com.veldanix.promotion.Promotion;
import com.veldanix.promotion.PromotionActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import promotions.PromotionServer;
import unnamed.OpenFacebookBinding;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {
	/**
	 * Each test instance builds a fresh activity and stores it in UnityPlayer.currentActivity, so
	 * code that reads that field gets this activity.
	 */
	private Activity activity = UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
	private Promotion promotion;
	
	// promotions.example: the server stand-in
	@BeforeClass
	public static void startServer() throws Exception {
		// Standard Java HTTP connections honour these properties, so every http URL goes to the
		// local server. The Host header still names the requested host, and the server reuses it
		// to build banner URLs.
		System.setProperty("http.proxyHost", "127.0.0.1");
		// Port 0 lets the server pick a free port, which is read back here.
		System.setProperty("http.proxyPort", "" + PromotionServer.start(0).getAddress().getPort());
	}
	
	// Unity's part: prints and returns what starts
	Intent[] playUnity() throws InterruptedException {
		MainActivity.onCreate(null);
		// Polls up to 100 times at 100 ms, about 10 seconds, idling the main looper each time so
		// posted callbacks run, until some activity has been started.
		for (int i=0; i<100 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// getNextStartedActivity removes the intent from the queue, while the peek above leaves
		// it.
		Intent shown = shadowOf(activity).getNextStartedActivity();
		// The started intent is replayed into a real PromotionActivity so its layout and buttons
		// can be inspected.
		Activity interstitial = Robolectric.buildActivity(PromotionActivity.class, shown).setup().get();
		View banner = interstitial.findViewById(R.id.banner_image);
		interstitial.findViewById(R.id.validateBtn).performClick();
		Intent store = shadowOf(interstitial).getNextStartedActivity();
		OpenFacebookBinding._OpenFacebook("1234567890", "puckMadness");
		// The third intent is whatever _OpenFacebook started on the Unity activity.
		Intent[] started = {shown, store, shadowOf(activity).getNextStartedActivity()};
		System.out.println(shown.getComponent().getShortClassName() + " for " + shown.getStringExtra(Promotion.EXTRA_PACKAGE_NAME) + ", banner "
				+ banner.getWidth() + "x" + banner.getHeight() + "; validate opens " + store.getData() + "; _OpenFacebook opens " + started[2].getData());
		return started;
	}
	
	@Test
	public void unityStartShowsTheFirstQualifyingApp() throws Exception {
		Intent[] started = playUnity();
		assertEquals(PromotionActivity.class.getName(), started[0].getComponent().getClassName());
		assertEquals("com.veldanix.rocketrally", started[0].getStringExtra(Promotion.EXTRA_PACKAGE_NAME));
		assertTrue(new File(started[0].getStringExtra(Promotion.EXTRA_TMP_IMAGE_PATH)).isFile());
		assertEquals("market://details?id=com.veldanix.rocketrally", started[1].getDataString());
		assertEquals("fb://page/1234567890", started[2].getDataString());
	}
	
	// 0 once loaded, else the error code
	private int loadAndShow(String page) throws Exception {
		// Hands the listener's result from the loader thread to the test thread.
		final LinkedBlockingQueue<Integer> heard = new LinkedBlockingQueue<Integer>();
		promotion = new Promotion(activity);
		promotion.setListener(new Promotion.Listener() {
			@Override
			public void onPromotionLoaded(Promotion promotion) {
				heard.add(0);
			}
			
			@Override
			public void onPromotionFailedToLoad(Promotion promotion, int errorCode) {
				heard.add(errorCode);
			}
		});
		promotion.loadCampaign("http://promotions.example/iphone/pushnotification/" + page + "&app=puckMadness");
		// poll gives null after 10 seconds without a callback, and unboxing that into int throws
		// NullPointerException, failing the test.
		int heardCode = heard.poll(10, TimeUnit.SECONDS);
		// show is called whatever the outcome, so a failed or empty load must not start anything.
		promotion.show();
		return heardCode;
	}
	
	@Test
	public void promotionReportsFailuresAndSkipsInstalledAndUsedUpApps() throws Exception {
		// The server answers 404 for any page other than interstitiel_android.php.
		assertEquals(1, loadAndShow("missing.php?"));
		assertEquals(2, loadAndShow("interstitiel_android.php?orientation=landscape")); // the stand-in has no landscape banners
		// Marking rocketrally as installed makes the next load skip it, so tiletumble is expected
		// instead.
		shadowOf(activity.getPackageManager()).addPackage("com.veldanix.rocketrally");
		assertEquals(0, loadAndShow("interstitiel_android.php?orientation=portrait"));
		assertTrue(promotion.isLoaded());
		assertEquals("com.veldanix.tiletumble", shadowOf(activity).getNextStartedActivity().getStringExtra(Promotion.EXTRA_PACKAGE_NAME));
		// tileTumble had its one display
		assertEquals(0, loadAndShow("interstitiel_android.php?orientation=portrait"));
		// The load succeeds, but every remaining app is installed or used up, so nothing is
		// offered or started.
		assertFalse(promotion.hasPromotion());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
	
	private View openBanner(String image) {
		Intent intent = new Intent().putExtra(Promotion.EXTRA_PACKAGE_NAME, "com.veldanix.rocketrally")
				.putExtra(Promotion.EXTRA_TMP_IMAGE_PATH, "stubs/promotions/banners/" + image + "_portrait.png");
		return Robolectric.buildActivity(PromotionActivity.class, intent).setup().get().findViewById(R.id.banner_image);
	}
	
	@Test
	public void interstitialFitsTheBannerAndClosesOrOpensTheStore() {
		// on a 320x470 screen: 90% of the width for a 240x120 banner, of the height for a 120x200 one
		View banner = openBanner("puckMadness");
		// 320 * 0.9 = 288 wide, and the 2:1 banner gives 144 high.
		assertEquals("288x144", banner.getWidth() + "x" + banner.getHeight());
		banner = openBanner("rocketRally");
		// 470 * 0.9 = 423 high, and 423 * 120 / 200 = 253.8, cut to 253 wide.
		assertEquals("253x423", banner.getWidth() + "x" + banner.getHeight());
		Activity interstitial = (Activity)banner.getContext();
		interstitial.findViewById(R.id.closeBtn).performClick();
		// Closing finishes the interstitial without starting the store.
		assertTrue(interstitial.isFinishing());
		assertNull(shadowOf(interstitial).getNextStartedActivity());
		banner.performClick();
		assertEquals("market://details?id=com.veldanix.rocketrally", shadowOf(interstitial).getNextStartedActivity().getDataString());
	}
	
	@Test
	public void openFacebookOpensThePageWhereNoAppTakesIt() {
		// With activity checks on, starting an intent that no activity resolves throws. Only the
		// http page is registered, so the test expects _OpenFacebook to end on the web URL.
		shadowOf(activity.getApplication()).checkActivities(true);
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/puckMadness")), new ResolveInfo());
		OpenFacebookBinding._OpenFacebook("42", "puckMadness");
		assertEquals("http://www.facebook.com/puckMadness", shadowOf(activity).getNextStartedActivity().getDataString());
	}
	
	// The example (see README)
	@RunWith(RobolectricTestRunner.class)
	public static class UnityExample {
		@Test
		public void run() throws Exception {
			// Sends Android log output to the console so the example run shows it.
			ShadowLog.stream = System.out;
			new PluginTest().playUnity();
		}
	}
}
