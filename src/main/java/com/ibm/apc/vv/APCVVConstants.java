/*
 * Holds two marker strings, one opening and one closing, that bracket a VV map dump.
 */
package com.ibm.apc.vv;

/**
 * Constants for the VV layer.
 */
public class APCVVConstants {
	public static final String VVMAP_DUMP_IN_SUB_BUILDER_BEGIN = "++BEGIN APCVVMAP DUMP IN SUBBUILDER++";
	public static final String VVMAP_DUMP_IN_SUB_BUILDER_END = "++END APCVVMAP DUMP IN SUBBUILDER++";
}
