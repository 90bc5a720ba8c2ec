// Stand-in for the Baidu map SDK's general listener, which BMapManager.init takes. The stand-in
// checks no key and needs no network, so it never reports an error through it.
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
