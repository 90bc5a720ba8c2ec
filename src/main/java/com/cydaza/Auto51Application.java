/*
 * The application object: it carries the map engine shared by the map screens and the static flag
 * that says whether the map key was accepted.
 */
package com.cydaza;

import android.app.Application;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

/**
 * The application object. It holds the map engine that the map screens share (created by the first
 * of them) and whether the map key was accepted, which location needs.
 */
public class Auto51Application extends Application {
	/** Whether the map key was accepted; location is started only while it is. */
	public static boolean m_bKeyRight = true;

	/**
	 * Null until a map screen creates it.
	 */
	public BMapManager mBMapMan = null;

	/**
	 * The listener the map engine is initialised with.
	 */
	public static class MyGeneralListener implements MKGeneralListener {
	}
}
