// Stand-in for the Baidu mobile statistics SDK's StatService. Nothing is uploaded: it writes each
// screen shown and left, and every event, to the log (tag "stat").
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
	private static final String TAG = "stat";

	public static void onResume(Context context) {
		Log.i(TAG, "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "pause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.i(TAG, context.getClass().getSimpleName() + ":" + eventId + ":" + label);
	}
}
