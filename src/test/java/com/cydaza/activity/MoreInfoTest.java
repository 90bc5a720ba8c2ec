/*
 * Drives the MoreInfo screen and checks where each of its rows and buttons leads. Each test builds
 * a fresh MoreInfo, clicks a view by id, and either turns the started intent into an activity of
 * the expected class with next() or inspects the raw Intent through the shadow. title() reads the
 * shared action-bar title, so the screens reached can be told apart by their heading.
 */
package com.cydaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cydaza.AppTestBase;
import com.cydaza.brand.aodi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MoreInfoTest extends AppTestBase {

	private MoreInfo more() {
		// setup() runs create, start and resume, so the views are laid out and clickable when the
		// test receives the activity.
		return Robolectric.buildActivity(MoreInfo.class).setup().get();
	}

	private static String title(android.app.Activity a) {
		return ((TextView) a.findViewById(R.id.action_bar_toptitle)).getText().toString();
	}

	@Test
	public void rowsOpenFeedbackCompanyAboutAndOtherApps() {
		MoreInfo more = more();
		// One MoreInfo serves all four rows. Each click starts a separate screen, and next()
		// checks that screen's class.
		more.findViewById(R.id.yjfk_ll).performClick();
		assertEquals("意见反馈", title(next(more, FeedbackShow.class)));

		more.findViewById(R.id.qiche51_ll).performClick();
		Auto51Show company = next(more, Auto51Show.class);
		assertEquals("公司介绍", title(company));
		WebView content = (WebView) company.findViewById(R.id.content_wv);
		// The company screen loads its text with loadDataWithBaseURL, so the shadow's last load
		// holds the page content that is checked.
		assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("二手车"));

		more.findViewById(R.id.about_ll).performClick();
		AboutShow about = next(more, AboutShow.class);
		assertEquals("V 1.0", ((TextView) about.findViewById(R.id.version_tv)).getText().toString());

		more.findViewById(R.id.more_ll).performClick();
		MoreSoft soft = next(more, MoreSoft.class);
		soft.findViewById(R.id.moresoft1_ll).performClick();
		// This row opens no screen of the app. It yields a view intent whose data ends in a
		// package file name, so the intent itself is checked.
		Intent download = shadowOf(soft).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertTrue(download.getDataString().endsWith("personal_latest.apk"));
	}

	@Test
	public void featureTourShowsGuideAndLastPageCloses() {
		MoreInfo more = more();
		more.findViewById(R.id.tsjs_ll).performClick();
		SplashActivity tour = next(more, SplashActivity.class);
		// Opened from here, SplashActivity hides its splash image and shows the guide pages at
		// once.
		assertEquals(View.GONE, tour.findViewById(R.id.splash_img).getVisibility());
		ViewGroup pages = (ViewGroup) tour.findViewById(R.id.show_pv);
		assertEquals(View.VISIBLE, pages.getVisibility());
		// Child 3 is the fourth and last page. Its begin button must close the tour without
		// starting anything after it.
		pages.getChildAt(3).findViewById(R.id.begin_bu).performClick();
		assertTrue(tour.isFinishing());
		assertEquals(null, shadowOf(tour).getNextStartedActivity());
	}

	@Test
	public void hotlineOpensTheDialer() {
		MoreInfo more = more();
		more.findViewById(R.id.fwrx_bu).performClick();
		Intent dial = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
		// The dialer starts on top and MoreInfo itself stays open.
		assertFalse(more.isFinishing());
	}
}
