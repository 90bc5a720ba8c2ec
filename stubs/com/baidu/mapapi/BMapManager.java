// Stand-in for the Baidu map SDK's BMapManager: the engine the map views run on. The stand-in's
// MapView draws by itself, so the engine checks no key and has nothing to start or stop.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {
	}

	public void init(String key, MKGeneralListener listener) {
	}

	public void start() {
	}

	public void stop() {
	}
}
