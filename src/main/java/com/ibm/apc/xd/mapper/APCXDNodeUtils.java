package com.ibm.apc.xd.mapper;

/**
 * Utils for the node - wraps the minutiae of node naming.
 */
public class APCXDNodeUtils {

	// static only
	private APCXDNodeUtils() {
	}

	public static String getFullName(String cellName, String nodeName) {
		// A null cell or node becomes the text "null". For example, cell c1 and node n1 give
		// "c1/n1".
		return new StringBuilder(String.valueOf(cellName)).append("/").append(nodeName).toString();
	}

}
