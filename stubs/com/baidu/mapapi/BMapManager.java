// Stand-in for the Baidu map SDK's BMapManager: the engine the map views run on. It does no key
// check; init accepts any key and start/stop only track whether the engine runs.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private boolean inited;
	private boolean started;

	public BMapManager(Context context) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		inited = true;
		return true;
	}

	public boolean start() {
		if (!inited) {
			return false;
		}
		started = true;
		return true;
	}

	public boolean stop() {
		if (!started) {
			return false;
		}
		started = false;
		return true;
	}
}
