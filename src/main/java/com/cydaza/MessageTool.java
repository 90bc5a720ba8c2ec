/*
 * Posts one request and returns the reply body, both as Base64 text, through HttpURLConnection;
 * every failure becomes a null return.
 */
package com.cydaza;

import com.hh.util.Tools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The one way the app talks to its server. The address is the system property "auto.server".
 */
public class MessageTool {
	/**
	 * Used when the auto.server property is unset.
	 */
	private static final String DEFAULT_SERVER = "http://localhost:8899/";
	/**
	 * In milliseconds: 10 s to connect and 30 s between reads.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * Posts the Base64 request text and returns the reply body (Base64 text). Blocks, so callers
	 * run it off the UI thread. Returns null for a null request and on any network or HTTP error;
	 * callers treat null as a network error.
	 */
	public static String SendMessageToServer(String base64) {
		if (base64 == null) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			URL url = new URL(System.getProperty("auto.server", DEFAULT_SERVER));
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
			// Base64 is ASCII, so the UTF-8 bytes match the text one to one; the fixed length lets
			// the body stream without buffering.
			byte[] data = base64.getBytes("UTF-8");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			// Any status other than 200 counts as failure, and the body is left unread.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Tools.debug('e', "NET", "server answered " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			// Reads the whole body in 4 KB chunks before converting it to text.
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bout.write(buf, 0, n);
			}
			in.close();
			return new String(bout.toByteArray(), "UTF-8");
		} catch (Exception e) {
			Tools.debug('e', "NET", "SendMessageToServer: " + e);
			return null;
		} finally {
			// Runs on every path, including the null returns that happen after connecting.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
