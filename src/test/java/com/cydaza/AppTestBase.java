/*
 * Gives every subclass test a fresh backend server on a free port before each test. It writes the
 * server's address into the auto.server property, runs AutoManager.Init and fixes the device
 * location. After the test it stops the server, and also the second server if one was started.
 * Static helpers send raw requests, publish a listing, pump the main looper until a condition
 * holds, and build whichever activity a screen just started. answerGarbage repoints the property
 * at a second local server, and it stays pointed there until a test writes the main server's port
 * back.
 */
package com.cydaza;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import com.sun.net.httpserver.HttpServer;

/** Starts the backend stand-in for each test, points the app at it and loads the saved state as the app's start does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Set in startServer and stopped in stopServer; subclasses read its port to restore
	 * auto.server or to build expected URLs.
	 */
	protected BackendServer server;
	/**
	 * Non-null only after answerGarbage ran, which is why stopServer checks it before stopping.
	 */
	private HttpServer garbage;

	@Before
	public void startServer() {
		// Port 0 lets the server take any free port, so repeated runs don't collide; getPort
		// reports the port actually bound.
		server = BackendServer.start(0);
		// Written before AutoManager.Init so that init already runs with this test's address in
		// place.
		System.setProperty("auto.server", "http://localhost:" + server.getPort() + "/");
		AutoManager.Init(RuntimeEnvironment.getApplication());
		// The location stand-in's default place, as the app's start sets it.
		locateAt(31.24087106905, 121.51909733383);
	}

	/** Puts the device at the given place, as the location client reports it. */
	public static void locateAt(double lat, double lng) {
		Location here = new Location("test");
		here.setLatitude(lat);
		here.setLongitude(lng);
		AutoManager.setLocation(RuntimeEnvironment.getApplication(), here);
	}

	@After
	public void stopServer() {
		server.stop();
		// A delay of 0 stops the second server without waiting for exchanges still open.
		if (garbage != null) garbage.stop(0);
	}

	/** Points the app at a server on this machine that answers every request with text that is no message. */
	protected void answerGarbage() throws IOException {
		// Bound to the loopback address on a free port with the default backlog.
		garbage = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		garbage.createContext("/", ex -> {
			// Every path gets the same ASCII body with status 200, so only the content differs
			// from a normal reply.
			byte[] data = "no message".getBytes(StandardCharsets.US_ASCII);
			ex.sendResponseHeaders(200, data.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(data);
			}
		});
		garbage.start();
		// The main server keeps running; only the property moves to the new port.
		System.setProperty("auto.server", "http://localhost:" + garbage.getAddress().getPort() + "/");
	}

	/** Sends a request to the stand-in as the app does (Base64 of the JSON text) and returns the reply. */
	public static String sendJson(String json) {
		// The JSON is encoded as UTF-8 and then Base64, and a null reply fails the calling test at
		// once.
		String reply = MessageTool.SendMessageToServer(Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
		assertNotNull(reply);
		return reply;
	}

	/** A seller publishes one more Audi A4L in 上海 for 20万 (service 9039). */
	public static void publishAudi(String email) {
		// The email is spliced into the JSON unescaped, so it must contain no quote or backslash.
		sendJson("{\"header\":{\"service\":9039},\"body\":{\"email\":\"" + email + "\",\"mobile\":\"13800138000\","
				+ "\"price\":\"20\",\"vehicleKey\":\"10101\",\"provinceId\":\"310000\",\"zoneId\":\"310100\"}}");
	}

	/** Runs the main looper until the condition holds (background requests included), failing after 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is wall-clock time; each pass runs queued main-looper work and then sleeps
		// 20 ms so background threads can post their results.
		long end = System.currentTimeMillis() + 10000;
		// The condition is checked first, so one that already holds returns after just the final
		// idle.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// A last idle runs the work queued by whatever made the condition true, so callers see a
		// settled UI.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the screen the given activity asked for, as the host would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		// getNextStartedActivity removes the intent from the queue, so each started screen can be
		// taken only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// A null intent and a different target class both fail, with the intent in the message.
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName()))
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
		// setup() takes the activity through create, start, post-create, resume and visible before
		// it is returned.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}
}
