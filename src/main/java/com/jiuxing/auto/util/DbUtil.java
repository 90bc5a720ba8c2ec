/*
 * Parses a tab-separated data file into provinces (P lines), cities (C lines) and car rows (B, F
 * and M lines) on the first lookup, and keeps them in static maps for the life of the process.
 * Every public lookup calls load first; load is synchronized and returns at once when provinces is
 * set. The tables are assigned only after the whole file has parsed, so a failed read leaves them
 * null and the next call tries again. The maps keep insertion order, so lists come out in file
 * order; the Context arguments are unused.
 */
package com.jiuxing.auto.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The local region table: provinces and cities with their ids, read once from regions.txt beside
 * this class on the class path (see that file for its format). Lookups never return null: an
 * unknown id or name gives "".
 */
public class DbUtil {
	private static final String DATA_FILE = "regions.txt";
	/**
	 * Returned for an empty province id only.
	 */
	private static final String ALL_COUNTRY = "全国";

	private static Map<String, String> provinces;
	private static Map<String, City> cities;
	/** Brand (B), series (F) and model (M) lines of the data file, fields as in the file. */
	private static List<String[]> carLines;

	/**
	 * lat and lng are degrees, from the C line's fifth and sixth fields.
	 */
	private static class City {
		String id;
		String name;
		String provinceId;
		double lat;
		double lng;
	}

	private static synchronized void load() {
		if (provinces != null) {
			return;
		}
		Map<String, String> p = new LinkedHashMap<String, String>();
		Map<String, City> c = new LinkedHashMap<String, City>();
		List<String[]> cars = new ArrayList<String[]>();
		// Resolved relative to this class's package, so the file must sit on the same package
		// path.
		InputStream in = DbUtil.class.getResourceAsStream(DATA_FILE);
		if (in == null) {
			throw new IllegalStateException("region data missing: " + DATA_FILE);
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Blank lines and lines starting with # are skipped.
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				// A P or C line with too few fields throws ArrayIndexOutOfBoundsException, and a
				// non-numeric coordinate NumberFormatException; neither is caught, so the load
				// fails; split also drops trailing empty fields.
				String[] f = line.split("\t");
				if ("P".equals(f[0])) {
					// A repeated id keeps the later line's value but the first line's place in the
					// order.
					p.put(f[1], f[2]);
				} else if ("C".equals(f[0])) {
					City city = new City();
					city.id = f[1];
					city.name = f[2];
					city.provinceId = f[3];
					city.lat = Double.parseDouble(f[4]);
					city.lng = Double.parseDouble(f[5]);
					c.put(city.id, city);
				} else if ("B".equals(f[0]) || "F".equals(f[0]) || "M".equals(f[0])) {
					// Car lines are kept whole, type letter included, and filtered on each query.
					cars.add(f);
				}
			}
			reader.close();
		} catch (IOException e) {
			throw new IllegalStateException("region data unreadable: " + DATA_FILE, e);
		}
		// Assigned only after a full parse; a non-null provinces is what marks the load as done.
		provinces = p;
		cities = c;
		carLines = cars;
	}

	/**
	 * The province's name; an empty id is the whole country, "全国".
	 */
	public static String getProvinceNameById(Context context, String provinceId) {
		if (TextUtils.isEmpty(provinceId)) {
			return ALL_COUNTRY;
		}
		load();
		String name = provinces.get(provinceId);
		// An unknown id gives "", not the country name.
		return name == null ? "" : name;
	}

	public static String getCityNameById(Context context, String cityId) {
		if (TextUtils.isEmpty(cityId)) {
			return "";
		}
		load();
		City city = cities.get(cityId);
		return city == null ? "" : city.name;
	}

	public static String getCityIdByName(Context context, String cityName) {
		if (TextUtils.isEmpty(cityName)) {
			return "";
		}
		load();
		// Linear scan with an exact match; when names repeat, the first city in file order wins.
		for (City city : cities.values()) {
			if (city.name.equals(cityName)) {
				return city.id;
			}
		}
		return "";
	}

	/**
	 * The province ids in the table's order (the region picker's list).
	 */
	public static List<String> getProvinceIds(Context context) {
		load();
		return new ArrayList<String>(provinces.keySet());
	}

	/**
	 * The ids of the province's cities in the table's order.
	 */
	public static List<String> getCityIds(Context context, String provinceId) {
		load();
		List<String> ids = new ArrayList<String>();
		for (City city : cities.values()) {
			// An unknown or null province id gives an empty list.
			if (city.provinceId.equals(provinceId)) {
				ids.add(city.id);
			}
		}
		return ids;
	}

	/** The brands, each {id, name}, in the file's order. */
	public static List<String[]> getBrands(Context context) {
		return carRows("B", null);
	}

	/** The brand's series, each {id, name, brand id}. */
	public static List<String[]> getKinds(Context context, String brandId) {
		return carRows("F", brandId);
	}

	/** The series' models, each {id, name, series id, year "yyyyMM"}. */
	public static List<String[]> getModels(Context context, String kindId) {
		return carRows("M", kindId);
	}

	private static List<String[]> carRows(String type, String parentId) {
		load();
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] f : carLines) {
			// A null parentId selects every row of the type; otherwise the fourth field, the
			// parent id, must match exactly.
			if (f[0].equals(type) && (parentId == null || f[3].equals(parentId))) {
				// Drops the type letter: an F line "F", "12", "Name", "3" becomes {"12", "Name",
				// "3"}.
				rows.add(java.util.Arrays.copyOfRange(f, 1, f.length));
			}
		}
		return rows;
	}

	/**
	 * The id of the province the city lies in, "" for an unknown city.
	 */
	public static String getProvinceIdByCityId(Context context, String cityId) {
		if (TextUtils.isEmpty(cityId)) {
			return "";
		}
		load();
		City city = cities.get(cityId);
		return city == null ? "" : city.provinceId;
	}

	/**
	 * The id of the city in the table nearest to the point (degrees), by straight-line distance
	 * on the sphere.
	 */
	public static String getCityIdByLocation(Context context, double latitude, double longitude) {
		load();
		// With no cities the result stays ""; on a tie the earlier city in file order is kept.
		String nearest = "";
		double best = Double.MAX_VALUE;
		for (City city : cities.values()) {
			double d = distance(latitude, longitude, city.lat, city.lng);
			if (d < best) {
				best = d;
				nearest = city.id;
			}
		}
		return nearest;
	}

	/**
	 * Haversine formula giving the central angle in radians, not kilometres; ranking needs only
	 * the order, so the Earth's radius is left out.
	 */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		// The min keeps rounding from pushing asin past its domain for nearly opposite points.
		return 2 * Math.asin(Math.min(1, Math.sqrt(a)));
	}
}
