/*
 * Stateless static helpers the screens share; each reads what it needs from the given Context or
 * the platform and keeps nothing between calls. The only state written is one flag in the default
 * shared preferences when a shortcut is requested.
 */
package com.hh.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.cydaza.activity.StartActivity;
import com.cydaza.brand.aodi.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Small helpers the screens share: logging, device checks, unit conversion, links.
 */
public class Tools {
	/**
	 * Tag used by the one-argument debug.
	 */
	private static final String TAG = "auto";
	/** Read by StartActivity: the home screen shortcut has been asked for once. */
	private static final String KEY_ADDSHORTCUT = "key_addshortcut";
	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	/** A mobile number (11 digits from 13x to 19x) or a fixed line with its area code. */
	private static final Pattern PHONE = Pattern.compile("^(1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8})$");

	public static void debug(String msg) {
		// String.valueOf turns a null message into "null", so Log never receives null.
		Log.d(TAG, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	/**
	 * level is the log level's letter: 'e', 'w', 'i', 'v'; any other gives debug.
	 */
	public static void debug(char level, String tag, String msg) {
		String m = String.valueOf(msg);
		switch (level) {
		case 'e':
			Log.e(tag, m);
			break;
		case 'w':
			Log.w(tag, m);
			break;
		case 'i':
			Log.i(tag, m);
			break;
		case 'v':
			Log.v(tag, m);
			break;
		default:
			Log.d(tag, m);
			break;
		}
	}

	/** True when a network is connected. */
	public static boolean checkNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service is reported as no network.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when no network is active.
		return info != null && info.isConnected();
	}

	/** True when the external storage is mounted and writable. */
	public static boolean CheckSDCard() {
		// Compares the state string exactly, so a read-only mount gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Asks the launcher for a home screen shortcut that starts the app, and records in the default
	 * preferences ("key_addshortcut") that it has been asked for.
	 */
	public static void addShortCut(Context context) {
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		// Explicit component so the shortcut opens StartActivity itself.
		launch.setClass(context, StartActivity.class);

		Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
		// Asks the launcher not to add a second shortcut with the same name.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
		// A broadcast gets no reply, so success is unknown; the flag below is written either way.
		context.sendBroadcast(shortcut);

		SharedPreferences sprefs = PreferenceManager.getDefaultSharedPreferences(context);
		// commit writes synchronously on the calling thread.
		sprefs.edit().putBoolean(KEY_ADDSHORTCUT, true).commit();
	}

	/** The app's versionName from its manifest, "" if it cannot be read. */
	public static String getAppVersionName(Context context) {
		try {
			String name = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
			// versionName can be absent from the manifest, hence the null check.
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to nearest: 11 dp at density 1.5
		// is 16.5, giving 17 px; negative inputs still truncate toward zero.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse: 17 px at density 1.5 is 11.33, giving 11 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/** Opens the address in whatever views it (the browser, for a web page). */
	public static void gotoUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Throws ActivityNotFoundException when nothing handles the address.
		context.startActivity(intent);
	}

	/** Now, as "yyyy-MM-dd HH:mm:ss". */
	public static String getTimeStamp() {
		// Locale.CHINA fixes the digits; the time is in the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	public static boolean isPhoneNumberValid(String phoneNumber) {
		// Whole-string match, so spaces, a country prefix or a plus sign fail.
		return !TextUtils.isEmpty(phoneNumber) && PHONE.matcher(phoneNumber).matches();
	}
}
