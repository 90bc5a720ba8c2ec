/*
 * Maps colour ids to display entries using two fixed tables, one for body colours and one for
 * interior colours. A lookup searches the chosen table in order, and if no id matches it falls
 * back to entry 0, so a lookup never returns null.
 */
package com.cydaza.model;

import com.cydaza.brand.aodi.R;

/**
 * A body or interior colour choice: the id sent to the server, its name and its swatch drawable.
 * Entry 0 of each table is "no limit".
 */
public class CarColor {
	/**
	 * These fields are public and not final, so a change made through one shared table entry is
	 * seen by every caller that later looks up that id.
	 */
	public String id;
	public String name;
	public int rid;

	/**
	 * Ids are not the same as array positions here: entry 0 has id "", entry 1 has id "0", and the
	 * entry with id "13" uses the drawable color_publish14.
	 */
	public static final CarColor[] AllCarColor = { new CarColor("", "不限颜色", R.drawable.color_publish15),
			new CarColor("0", "其他颜色", R.drawable.color_publish00),
			new CarColor("1", "黑色", R.drawable.color_publish01),
			new CarColor("2", "白色", R.drawable.color_publish02),
			new CarColor("3", "灰色", R.drawable.color_publish03),
			new CarColor("4", "咖啡色", R.drawable.color_publish04),
			new CarColor("5", "红色", R.drawable.color_publish05),
			new CarColor("6", "蓝色", R.drawable.color_publish06),
			new CarColor("7", "绿色", R.drawable.color_publish07),
			new CarColor("8", "黄色", R.drawable.color_publish08),
			new CarColor("9", "橙色", R.drawable.color_publish09),
			new CarColor("10", "香槟色", R.drawable.color_publish10),
			new CarColor("11", "紫色", R.drawable.color_publish11),
			new CarColor("12", "多彩色", R.drawable.color_publish12),
			new CarColor("13", "银色", R.drawable.color_publish14) };

	/**
	 * Interior ids run "1" and then "0", so the array index is not the id; always look an entry up
	 * by its id.
	 */
	public static final CarColor[] AllInnerColor = { new CarColor("", "不限内饰", R.drawable.color_publish15),
			new CarColor("1", "深色", R.drawable.color_publish13),
			new CarColor("0", "浅色", R.drawable.color_publish03) };

	public CarColor(String id, String name, int rid) {
		this.id = id;
		this.name = name;
		this.rid = rid;
	}

	/** An unknown or empty id gives the "no limit" entry. */
	public static CarColor getCarColor(String id) {
		return find(AllCarColor, id);
	}

	public static CarColor getInnerColor(String id) {
		return find(AllInnerColor, id);
	}

	private static CarColor find(CarColor[] colors, String id) {
		for (CarColor c : colors) {
			// Calls equals on c.id, which is never null in these tables, so a null argument
			// matches nothing and drops through to colors[0]. For example, getCarColor("5")
			// returns entry 6, while getCarColor("99") returns entry 0.
			if (c.id.equals(id)) return c;
		}
		return colors[0];
	}
}
