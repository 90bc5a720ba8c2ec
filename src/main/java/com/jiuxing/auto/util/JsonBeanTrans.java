/*
 * Wraps one shared, thread-safe Gson for both directions; the Type keeps a generic body from
 * coming back as plain maps.
 */
package com.jiuxing.auto.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Turns beans into JSON and back with Gson, by field name. The type is the full generic type
 * (from a TypeToken), so the body of a message comes back as its real class.
 */
public class JsonBeanTrans {
	private static final Gson gson = new Gson();

	public static String bean2json(Object bean, Type type) {
		return gson.toJson(bean, type);
	}

	/**
	 * Throws Gson's JsonSyntaxException on text that is not JSON of that type; callers catch it.
	 */
	public static Object json2bean(String json, Type type) {
		// A null or empty string gives null rather than throwing.
		return gson.fromJson(json, type);
	}
}
