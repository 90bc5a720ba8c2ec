// Stand-in for the Baidu mobile statistics SDK's StatService. Nothing is uploaded: it records
// which screen is showing and every event, in static lists a test can read.
package com.baidu.mobstat;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatService {
	/** One event: the screen it was raised on, its id and its label. */
	public static class Event {
		public final String page;
		public final String eventId;
		public final String label;

		Event(String page, String eventId, String label) {
			this.page = page;
			this.eventId = eventId;
			this.label = label;
		}

		@Override
		public String toString() {
			return page + ":" + eventId + ":" + label;
		}
	}

	private static final List<String> pages = Collections.synchronizedList(new ArrayList<String>());
	private static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
	private static String currentPage;

	/** The screens in the order they were resumed (simple class names). */
	public static List<String> getPages() {
		return pages;
	}

	/** The screen resumed last and not yet paused, or null. */
	public static String getCurrentPage() {
		return currentPage;
	}

	/** The events in the order they were raised. */
	public static List<Event> getEvents() {
		return events;
	}

	public static void onResume(Context context) {
		currentPage = context.getClass().getSimpleName();
		pages.add(currentPage);
	}

	public static void onPause(Context context) {
		if (context.getClass().getSimpleName().equals(currentPage)) {
			currentPage = null;
		}
	}

	public static void onEvent(Context context, String eventId, String label) {
		events.add(new Event(context.getClass().getSimpleName(), eventId, label));
	}
}
