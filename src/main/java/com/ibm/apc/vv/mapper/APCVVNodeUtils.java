package com.ibm.apc.vv.mapper;

/**
 * Utilities class for VV nodes. Contains methods to create a node name
 * and the like.
 */
public class APCVVNodeUtils {
	/**
	 * Constructor. This class consists solely of static methods, so we
	 * make it inaccessible.
	 */
	private APCVVNodeUtils() {
		// All methods are static
	}

	/**
	 * Gets the full name for a node given its cell and
	 * node names.
	 * 
	 * @return see above
	 */
	public static String getFullName(String cellName, String nodeName) {
		// For example, ("c1", "n1") gives "c1#n1". A null cell or node name appears as "null".
		final StringBuilder sb = new StringBuilder(String.valueOf(cellName)).append('#').append(nodeName);

		return sb.toString();
	}
}
