/*
 * Holds process-wide state in static fields. Init and Destroy bracket SysState, and getUuUserId
 * makes and persists an install id. setLocation maps each location to a city and province through
 * DbUtil lookups, and getCityId, getCityName and getLocalInfo then read the results. The fields
 * are volatile, so readers on other threads see each latest value.
 */
package com.cydaza;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.cydaza.model.SelLocalInfo;
import com.hh.util.Tools;
import com.jiuxing.auto.util.DbUtil;

import java.util.UUID;

/**
 * App-wide state outside the user's session: starts and ends SysState, keeps this install's id,
 * and the device's last location with the city it lies in (the nearest city of the region table).
 * Until a location arrives, the city is unknown: its name and id are "".
 */
public class AutoManager {
	private static final String KEY_UUUSERID = "key_uuuserid";

	private static volatile Location location;
	private static volatile String cityId = "";
	private static volatile String cityName = "";
	private static volatile String provinceId = "";
	private static volatile String provinceName = "";

	public static void Init(Context con) {
		SysState.InitState(con);
	}

	public static void Destroy(Context con) {
		SysState.DestroyState(con);
	}

	/**
	 * This install's id, made once and kept in the default preferences.
	 */
	public static synchronized String getUuUserId(Context con) {
		// The id lives in the default preferences, so it survives restarts.
		SharedPreferences sprefs = PreferenceManager.getDefaultSharedPreferences(con);
		String id = sprefs.getString(KEY_UUUSERID, "");
		if (TextUtils.isEmpty(id)) {
			// A random UUID with its dashes removed gives 32 hex characters; synchronized keeps
			// two first callers from making two different ids.
			id = UUID.randomUUID().toString().replace("-", "");
			sprefs.edit().putString(KEY_UUUSERID, id).commit();
		}
		return id;
	}

	/**
	 * Keeps the device's location and takes the nearest city as the current one.
	 */
	public static void setLocation(Context con, Location locat) {
		location = locat;
		// A null location clears getLocation but keeps the last city and province.
		if (locat == null) {
			return;
		}
		// The province follows from the city id, and both names follow from their ids.
		String cid = DbUtil.getCityIdByLocation(con, locat.getLatitude(), locat.getLongitude());
		String pid = DbUtil.getProvinceIdByCityId(con, cid);
		provinceId = pid;
		provinceName = DbUtil.getProvinceNameById(con, pid);
		cityName = DbUtil.getCityNameById(con, cid);
		cityId = cid;
		Tools.debug("location city:" + cityName + "(" + cityId + ")");
	}

	/** The last location, or null while there is none. */
	public static Location getLocation() {
		return location;
	}

	public static String getCityId() {
		return cityId;
	}

	public static String getCityName() {
		return cityName;
	}

	/**
	 * The current region as a new SelLocalInfo (all fields "" while the city is unknown).
	 */
	public static SelLocalInfo getLocalInfo() {
		SelLocalInfo info = new SelLocalInfo();
		info.setSelProvinceId(provinceId);
		info.setSelProvince(provinceName);
		info.setSelCityId(cityId);
		info.setSelCity(cityName);
		return info;
	}
}
