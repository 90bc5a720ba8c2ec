/*
 * Follows app start from StartActivity through the splash screen to the home list under several
 * backend answers. The splash checks the app version with the server and shows the guide only on
 * the first start. It then loads a web ad whose timeout opens MainCarList. The tests advance the
 * main looper's clock by hand so those timers fire. The auto.server and backend.version system
 * properties decide where requests go and which version the server reports.
 */
package com.cydaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.cydaza.AppTestBase;
import com.cydaza.AutoManager;
import com.cydaza.SysState;
import com.cydaza.brand.aodi.R;
import com.cydaza.pull.gridview.PullToRefreshListView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class LaunchTest extends AppTestBase {

	private SplashActivity start() {
		// ACTION_MAIN starts the launcher activity as a launch from the home screen would, and it
		// opens the splash.
		StartActivity start = Robolectric.buildActivity(StartActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		return next(start, SplashActivity.class);
	}

	@Test
	public void firstStartShowsGuideChecksVersionAndReachesHomeList() {
		// Clearing the stored location lets the test see the splash fill it in again.
		AutoManager.setLocation(RuntimeEnvironment.getApplication(), null);
		SplashActivity splash = start();
		assertNotNull(AutoManager.getLocation());
		// show_pv, the guide, is visible on a first start.
		assertEquals(View.VISIBLE, splash.findViewById(R.id.show_pv).getVisibility());
		// 9030 says the version is current, so the web ad is shown; it never finishes here and
		// its timeout opens the home list.
		WebView ad = (WebView) splash.findViewById(R.id.ad_webview);
		// Half a second of clock lets the version check start; the ad URL is then waited for,
		// since the reply arrives off the main thread.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		waitFor(() -> shadowOf(ad).getLastLoadedUrl() != null);
		// Twelve seconds run past the ad timeout, which opens the home list.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		MainCarList home = next(splash, MainCarList.class);
		PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.usedcar_list);
		waitFor(() -> list.getRefreshableView().getAdapter() != null);
		assertTrue(list.getRefreshableView().getAdapter().getCount() > 0);
	}

	@Test
	public void guideLeftByBackOpensOneHomeList() {
		SplashActivity splash = start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		waitFor(() -> shadowOf((WebView) splash.findViewById(R.id.ad_webview)).getLastLoadedUrl() != null);
		// Pressing back while the ad shows opens the home list at once and finishes the splash.
		splash.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		next(splash, MainCarList.class);
		assertTrue(splash.isFinishing());
		// The ad timer of the finished splash opens nothing more.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void emptyVersionReplyStillGoesOnToHomeList() throws IOException {
		// A local server that answers every path with 200 and no body (length -1) gives an empty
		// version reply.
		HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		empty.createContext("/", ex -> ex.sendResponseHeaders(200, -1));
		empty.start();
		System.setProperty("auto.server", "http://localhost:" + empty.getAddress().getPort() + "/");
		try {
			SplashActivity splash = start();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			waitFor(() -> shadowOf((WebView) splash.findViewById(R.id.ad_webview)).getLastLoadedUrl() != null);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
			// The home list must still be the activity the splash starts, even though the version
			// reply was empty.
			assertEquals(MainCarList.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		} finally {
			// Stopped in finally so the port is freed even when an assertion fails.
			empty.stop(0);
		}
	}

	@Test
	public void laterStartHidesGuideAndOlderVersionOffersUpgrade() {
		// The server reports 9.0, so the installed version counts as older.
		System.setProperty("backend.version", "9.0");
		SysState.SaveState(RuntimeEnvironment.getApplication()); // one open already counted
		try {
			SplashActivity splash = start();
			// The guide is hidden because one open has already been saved.
			assertEquals(View.GONE, splash.findViewById(R.id.show_pv).getVisibility());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			// The upgrade dialog appears after the version reply and names the offered version.
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(shadowOf(dialog).getMessage().toString().contains("9.0"));
			// 取消 on an optional upgrade goes on with the start.
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
			next(splash, MainCarList.class);
		} finally {
			// Cleared in finally so other tests see the default version.
			System.clearProperty("backend.version");
		}
	}
}
