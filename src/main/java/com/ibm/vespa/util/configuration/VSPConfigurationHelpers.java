package com.ibm.vespa.util.configuration;

/**
 * Reads the values of a {@link VSPConfiguration} as booleans and numbers. The getAs forms throw
 * {@link NumberFormatException} when a number is not set or not a number; the getWithDefault
 * forms give the default then.
 */
public class VSPConfigurationHelpers {

	/**
	 * @return true when the value is "true" in any case (surrounding blanks ignored), else false
	 *         (also when the property is not set).
	 */
	public static boolean getAsBoolean(VSPConfiguration config, String key) {
		return processValAsBoolean(config.getProperty(key));
	}

	public static int getAsInt(VSPConfiguration config, String key) {
		return processValAsInt(value(config, key));
	}

	public static long getAsLong(VSPConfiguration config, String key) {
		return Long.parseLong(value(config, key).trim());
	}

	public static float getAsFloat(VSPConfiguration config, String key) {
		return Float.parseFloat(value(config, key).trim());
	}

	public static int getWithDefaultAsInt(VSPConfiguration config, String key, int defaultVal) {
		try {
			return getAsInt(config, key);
		} catch (NumberFormatException e) {
			return defaultVal;
		}
	}

	public static float getWithDefaultAsFloat(VSPConfiguration config, String key, float defaultVal) {
		try {
			return getAsFloat(config, key);
		} catch (NumberFormatException e) {
			return defaultVal;
		}
	}

	public static boolean processValAsBoolean(String val) {
		return val != null && Boolean.parseBoolean(val.trim());
	}

	/**
	 * @throws NumberFormatException when val is null or not an int.
	 */
	public static int processValAsInt(String val) {
		if (val == null) {
			throw new NumberFormatException("No value");
		}
		return Integer.parseInt(val.trim());
	}

	private static String value(VSPConfiguration config, String key) {
		String val = config.getProperty(key);
		if (val == null) {
			throw new NumberFormatException("Property " + key + " is not set");
		}
		return val;
	}
}
