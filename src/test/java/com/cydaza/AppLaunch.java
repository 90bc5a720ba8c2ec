/*
 * Drives a full cold start under Robolectric, starting from the start screen launched with a
 * launcher intent. AppTestBase.next takes each started intent in turn, through the splash, to the
 * home list. The main looper is pumped until the home list has an adapter or shows its notice, and
 * then the title and one line per car row are printed. It uses AppTestBase's static helpers but
 * does not extend it, so no server is started here and the address property must already be set.
 */
package com.cydaza;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;

import com.cydaza.activity.MainCarList;
import com.cydaza.activity.SplashActivity;
import com.cydaza.activity.StartActivity;
import com.cydaza.brand.aodi.R;
import com.cydaza.model.CarViewResult;
import com.cydaza.pull.gridview.PullToRefreshListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Launches the app as the launcher does, against the backend stand-in that already runs at the
 * address in the system property auto.server, follows the start to the home list and prints its
 * rows. Not a test of CI (its name matches no surefire include); run it by name:
 * mvn -q -o test -Dtest=AppLaunch -Dsurefire.failIfNoSpecifiedTests=false -Dauto.server=http://localhost:8899/
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunch {

	@Test
	public void launch() {
		// Checked before any activity is built, so a missing property fails with the instruction
		// instead of as a later waitFor timeout.
		if (System.getProperty("auto.server") == null) {
			throw new IllegalStateException("start backend.BackendServer and pass -Dauto.server=http://localhost:8899/");
		}
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
		SplashActivity splash = AppTestBase.next(start, SplashActivity.class);
		// The version check runs first; then the splash waits for the web ad, which gives up after
		// about ten seconds and opens the home list.
		AppTestBase.waitFor(() -> {
			// Advances the simulated main-looper clock by 500 ms on each poll, so delayed posts
			// such as the splash timeout can fire, while waitFor's 10 s wall-clock limit still
			// bounds the loop.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return shadowOf(splash).peekNextStartedActivity() != null;
		});
		MainCarList home = AppTestBase.next(splash, MainCarList.class);
		PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.usedcar_list);
		View notice = home.findViewById(R.id.notice_tv);
		// Either end state stops the wait; waiting only for the adapter would time out whenever
		// the notice is shown instead.
		AppTestBase.waitFor(() -> list.getRefreshableView().getAdapter() != null || notice.getVisibility() == View.VISIBLE);

		System.out.println("首页: " + ((android.widget.TextView) home.findViewById(R.id.action_bar_toptitle)).getText());
		ListAdapter rows = list.getRefreshableView().getAdapter();
		// A null adapter (the notice case) and an empty one print the same line and end the run.
		if (rows == null || rows.getCount() == 0) {
			System.out.println("(no cars)");
			return;
		}
		// Rows are numbered from one, and every item is cast to CarViewResult.
		for (int i = 0; i < rows.getCount(); i++) {
			CarViewResult car = (CarViewResult) rows.getItem(i);
			System.out.println((i + 1) + ". " + car.getVehicleMsg() + " | ¥ " + car.getPrice() + " | "
					+ car.getAge() + " | " + car.getMileage() + " | " + car.getZone());
		}
	}
}
