/*
 * Builds objects from JSON by reflection. decodeSchema creates an instance and copies matching
 * string values into its public String fields. decodeSchemaArray applies it to each element of a
 * named JSON array.
 */
package com.fentenix.interfaces.network.framwork;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads schemas from JSON: each public String field takes the JSON value of the same name. */
public final class ABSIO {
	private ABSIO() {
	}

	public static <T> T decodeSchema(Class<T> c, JSONObject json) throws JSONException {
		T schema;
		try {
			// The class needs a public no-argument constructor; otherwise the reflective failure
			// becomes an IllegalArgumentException.
			schema = c.getConstructor().newInstance();
			for (Field f : c.getFields()) {
				// Only public, non-static String fields are filled, including inherited ones. Keys
				// absent from the JSON leave the field at its default.
				if (!Modifier.isStatic(f.getModifiers()) && f.getType() == String.class && json.has(f.getName())) {
					f.set(schema, json.getString(f.getName()));
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("cannot decode " + c.getName(), e);
		}
		return schema;
	}

	@SuppressWarnings("unchecked")
	public static <T> T[] decodeSchemaArray(Class<T> c, String key, JSONObject json) throws JSONException {
		// getJSONArray throws JSONException if the key is missing or is not an array.
		JSONArray array = json.getJSONArray(key);
		T[] schemas = (T[]) Array.newInstance(c, array.length());
		for (int i = 0; i < schemas.length; i++) {
			schemas[i] = decodeSchema(c, array.getJSONObject(i));
		}
		return schemas;
	}
}
