/*
 * Gathers default limits, demand tolerances and the marker strings that bracket dumped placement
 * data.
 */
package com.ibm.apc.placemap.impl.basics;

public class PlaceConstants {
	public static final String RESOURCE_BUNDLE_NAME = null;

	/**
	 * With Integer.MAX_VALUE as the upper bound and 0 as the lower one, these defaults place no
	 * limit on any non-negative count.
	 */
	public static final int DEFAULT_MAX_INSTANCES = Integer.MAX_VALUE;
	public static final int DEFAULT_MIN_INSTANCES = 0;
	
	public static final int DEFAULT_MAX_OVERALL_INSTANCES = Integer.MAX_VALUE;
	public static final int DEFAULT_MIN_OVERALL_INSTANCES = 0;

	public static final int DEFAULT_MAX_NODES = Integer.MAX_VALUE;
	public static final int DEFAULT_MIN_NODES = 0;

	public static final float DEFAULT_THICKNESS = Float.MAX_VALUE;

	public static final boolean DEFAULT_ALLOC_RESTRICTION = true;

	/**
	 * DEMAND_VALUE_CLOSE_ENOUGH is four orders of magnitude smaller than
	 * DEMAND_VALUE_TO_CARE_ABOUT; the casts narrow the double literals to float.
	 */
	public static final float DEMAND_VALUE_CLOSE_ENOUGH = (float) (1e-5);
	public static final float DEMAND_VALUE_TO_CARE_ABOUT = (float) (0.1);

	/**
	 * Each BEGIN constant pairs with an END constant of the same prefix, so one dump can be cut
	 * from the surrounding text.
	 */
	public static final String INPUT_DUMP_BEGIN = "**BEGIN PLACEMENT INPUT DUMP**";
	public static final String INPUT_DUMP_END = "**END PLACEMENT INPUT DUMP**";
	public static final String OUTPUT_DUMP_BEGIN = "**BEGIN PLACEMENT OUTPUT DUMP**";
	public static final String OUTPUT_DUMP_END = "**END PLACEMENT OUTPUT DUMP**";
	/**
	 * %03d pads the round number to three digits, so String.format(ROUND_INPUT_DUMP_BEGIN_FMT, 7)
	 * gives "**START BRAIN ROUND 007 INPUT DUMP**"; numbers above 999 print in full.
	 */
	public static final String ROUND_INPUT_DUMP_BEGIN_FMT = "**START BRAIN ROUND %03d INPUT DUMP**";
	public static final String ROUND_INPUT_DUMP_END_FMT = "**END BRAIN ROUND %03d INPUT DUMP**";
	public static final String ROUND_OUTPUT_DUMP_BEGIN_FMT = "**START BRAIN ROUND %03d OUTPUT DUMP**";
	public static final String ROUND_OUTPUT_DUMP_END_FMT = "**END BRAIN ROUND %03d OUTPUT DUMP**";
	public static final String SLEW_R_INPUT_DUMP_BEGIN_FMT = "**START SLEWING ROUND %03d INPUT DUMP**";
	public static final String SLEW_R_INPUT_DUMP_END_FMT = "**END SLEWING ROUND %03d INPUT DUMP**";
	public static final String SLEW_R_OUTPUT_DUMP_BEGIN_FMT = "**START SLEWING ROUND %03d OUTPUT DUMP**";
	public static final String SLEW_R_OUTPUT_DUMP_END_FMT = "**END SLEWING ROUND %03d OUTPUT DUMP**";
	/**
	 * %s accepts any argument and inserts its toString result.
	 */
	public static final String PIN_OUTPUT_DUMP_BEGIN_FMT = "**START PINNING %s OUTPUT DUMP**";
	public static final String PIN_OUTPUT_DUMP_END_FMT = "**END PINNING %s OUTPUT DUMP**";
	public static final String SLEW_PIN_OUTPUT_DUMP_BEGIN_FMT = "**START SLEWING PINNING %s OUTPUT DUMP**";
	public static final String SLEW_PIN_OUTPUT_DUMP_END_FMT = "**END SLEWING PINNING %s OUTPUT DUMP**";
	/**
	 * These two carry no format specifier, so String.format returns them unchanged.
	 */
	public static final String REPLACE_INPUT_DUMP_BEGIN_FMT = "**START AFTER-REPLACELOADMATRIX DUMP**";
	public static final String REPLACE_INPUT_DUMP_END_FMT = "**END AFTER-REPLACELOADMATRIX DUMP**";

	/**
	 * Same three-digit round padding as the brain round markers.
	 */
	public static final String BEFORE_ROUND_SLEWING_START_FMT = "**START BEFORE BB-SLEW (PERF ROUND %03d) OUTPUT DUMP**";
	public static final String BEFORE_ROUND_SLEWING_END_FMT = "**END BEFORE BB-SLEW (PERF ROUND %03d) OUTPUT DUMP**";
}
