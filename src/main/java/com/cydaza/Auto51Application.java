package com.cydaza;

import android.app.Application;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.hh.util.Tools;

/**
 * The application object. It holds the map engine that the map screens share (created by the first
 * of them) and whether the map key was accepted, which location needs.
 */
public class Auto51Application extends Application {
	/** False once the map engine has refused the key. */
	public static boolean m_bKeyRight = true;

	public BMapManager mBMapMan = null;

	/**
	 * Hears the map engine's network and key check results.
	 */
	public static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {
			Tools.debug("map", "network state error:" + iError);
		}

		@Override
		public void onGetPermissionState(int iError) {
			Tools.debug("map", "permission state error:" + iError);
			if (iError != 0) {
				m_bKeyRight = false;
			}
		}
	}
}
