package com.ibm.vespa.vmpublisher.util;

import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Helpers for logging endpoint configurations.
 */
public class Utilities {

	/** Shown in place of a password value. */
	public static final String fsMask = "********";

	/**
	 * The properties as text, with the value of every key naming a password masked, so that a
	 * configuration can be logged.
	 *
	 * @param props the properties, may be null
	 * @return the text, keys in sorted order
	 */
	public static String toStringNoPW(Properties props) {
		if (props == null)
			return "null";
		Map<String,Object> shown = new TreeMap<String,Object>();
		for (Map.Entry<Object,Object> e : props.entrySet()) {
			String key = String.valueOf(e.getKey());
			shown.put(key, key.toLowerCase().contains("password") ? fsMask : e.getValue());
		}
		return shown.toString();
	}
}
