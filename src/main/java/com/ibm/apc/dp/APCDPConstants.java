/*
 * Marker strings that bracket the dumps of the DP map and the initial map written from the
 * sub-builder.
 */
package com.ibm.apc.dp;

public class APCDPConstants
{

    /**
     * Each BEGIN marker pairs with the END marker of the same map kind.
     */
    public final static String DPMAP_DUMP_IN_SUB_BUILDER_BEGIN = "++BEGIN APCDPMAP DUMP IN SUBBUILDER++";
    public final static String DPMAP_DUMP_IN_SUB_BUILDER_END = "++END APCDPMAP DUMP IN SUBBUILDER++";
    public final static String DPINITIALMAP_DUMP_IN_SUB_BUILDER_BEGIN = "++BEGIN APCDPINITIALMAP DUMP IN SUBBUILDER++";
    public final static String DPINITIALMAP_DUMP_IN_SUB_BUILDER_END = "++END APCDPINITIALMAP DUMP IN SUBBUILDER++";

}
