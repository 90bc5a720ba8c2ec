/*
 * Exercises the frame shared by the home and feedback screens: the bottom tabs, the back-key exit
 * dialog, the loading dialog around requests and the batched upload of statistics records. Each
 * test builds its activity with Robolectric. It uses waitFor to pump the main looper until the
 * background request has delivered, because most assertions only hold after a reply.
 */
package com.cydaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydaza.AppTestBase;
import com.cydaza.SysState;
import com.cydaza.brand.aodi.R;
import com.cydaza.pull.gridview.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BasicFrameTest extends AppTestBase {

	/**
	 * Waits for the adapter because the home screen's first request is asynchronous; checking tabs
	 * or dialogs before that would race it.
	 */
	private MainCarList home() {
		MainCarList home = Robolectric.buildActivity(MainCarList.class).setup().get();
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.usedcar_list)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null);
		return home;
	}

	@Test
	public void bottomTabsOpenTheirScreens() {
		MainCarList home = home();
		assertEquals(View.VISIBLE, home.findViewById(R.id.main_bottom_ll).getVisibility());
		assertEquals(View.INVISIBLE, home.findViewById(R.id.title_back).getVisibility());
		// The home tab on the home screen starts no new screen.
		home.findViewById(R.id.main_bottom_sy).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		home.findViewById(R.id.main_bottom_dy).performClick();
		assertEquals(LayoutSubscriptionList.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.main_bottom_sc).performClick();
		Intent fav = shadowOf(home).getNextStartedActivity();
		assertEquals(UsedCarList.class.getName(), fav.getComponent().getClassName());
		// The favourites tab reuses UsedCarList, told apart by this int extra; 0 is what a missing
		// extra would give.
		assertEquals(10030, fav.getIntExtra("key_carlist_type", 0));
		home.findViewById(R.id.main_bottom_gd).performClick();
		MoreInfo more = next(home, MoreInfo.class);
		assertEquals("更多信息", ((TextView) more.findViewById(R.id.action_bar_toptitle)).getText().toString());
	}

	@Test
	public void backOnATabAsksToExit() {
		MainCarList home = home();
		// onKeyDown is called directly, so no key dispatch through the window is needed.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出奥迪二手车？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs whatever the positive button posted before the started intent and the finishing
		// state are read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent exit = shadowOf(home).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), exit.getComponent().getClassName());
		// Tested as a bit mask because other flags may be set alongside CLEAR_TOP.
		assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(home.isFinishing());
	}

	@Test
	public void requestsShowTheLoadingDialogUntilTheReply() {
		// home() already waited for the first reply, so the loading dialog has been shown and
		// dismissed by now.
		home();
		boolean shown = false;
		// Scans every dialog shown so far, since the latest may be a different one, and matches on
		// the view id plus the exact text.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.findViewById(R.id.loading_tv) != null
					&& "请稍候，数据获取中...".equals(((TextView) d.findViewById(R.id.loading_tv)).getText().toString()))
				shown = true;
		assertTrue(shown);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void fifthStatisticsRecordUploadsThem() {
		// Four records go straight into the static queue, so the record that sending feedback adds
		// is the fifth.
		for (int i = 0; i < 4; i++)
			SysState.statisticsList.add("2024-01-01 00:00:00|7|u|S01|x" + i);
		FeedbackShow feedback = Robolectric.buildActivity(FeedbackShow.class).setup().get();
		((EditText) feedback.findViewById(R.id.editText)).setText("很好用");
		((EditText) feedback.findViewById(R.id.name_et)).setText("张先生");
		((EditText) feedback.findViewById(R.id.phone_et)).setText("13900139000");
		// All three fields are filled in first; the screen finishes only after the send has gone
		// through.
		feedback.findViewById(R.id.send_bt).performClick();
		waitFor(() -> feedback.isFinishing());
		// The fifth record (S08) started the upload, which empties the queue; the reply is no error.
		waitFor(() -> SysState.statisticsList.isEmpty() && !ShadowDialog.getLatestDialog().isShowing());
		// A failed upload would leave the network-error toast, so its absence is the success
		// check.
		assertFalse("网络通讯异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
	}
}
