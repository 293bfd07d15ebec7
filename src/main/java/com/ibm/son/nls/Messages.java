/*
 * Supplies the base table of overlay status, statistics and error texts. ResourceBundle.getBundle
 * falls back to it when no locale-specific Messages bundle holds a key. Each entry pairs a string
 * key with a text whose {n} markers are filled by argument position, so the same key takes the
 * same arguments in every translation.
 */
package com.ibm.son.nls;

import java.util.ListResourceBundle;

/**
 * Ends every locale's parent chain, so keys that the shorter translations omit, such as
 * SON_MemMgr_Nums, are still answered here in English.
 */
public class Messages extends ListResourceBundle {
	/**
	 * ListResourceBundle calls this once and copies the pairs into a map, so row order is free and
	 * a repeated key keeps only its last value.
	 */
	public Object[][] getContents() { return resources; }
	static final private Object [][] resources = {
		{ "SON_BootedSec", 
			"ODCF8517I: The unstructured overlay is operational, with security: {0}." },
		{ "SON_BootedUnsec", 
			"ODCF8516I: The unstructured overlay is operational, without security: {0}." },
		{ "SON_BuffStats",
			"ODCF8550I: The current {1} protocol statistics for the unstructured overlay member {0} are {2}." },
		{ "SON_EThrow", 
			"ODCF8601E: Unexpected error: {0}." },
		{ "SON_MeGone", 
			"ODCF8540W: This process was told it is not part of the SON overlay." },
		{ "SON_MemMgr_Nums", 
			"ODCF8535I: At {0}, the cumulative counts for the overlay member manager are {1}; the previous report was at {2} and the changes since then are {3}." },
		{ "SON_NbrAddL",
			"ODCF8532I: Added neighbor {0}, neighbor set is now {1}." },
		{ "SON_NbrAddS",
			"ODCF8531I: Added neighbor {0}, neighbor set size is now {1}." },
		{ "SON_NbrSubL",
			"ODCF8534I: Removed neighbor {0}, neighbor set is now {1}." },
		{ "SON_NbrSubS",
			"ODCF8533I: Removed neighbor {0}, neighbor set size is now {1}." },
		{ "SON_NetStats", 
			"ODCF8530I: Cumulative network statistics for {0} are {1}, rates since previous stats are {2}." },
		{ "SON_Setup", 
			"ODCF8510I: The unstructured overlay is setting up: {0}." },
		{ "SON_StopInboundTcp", 
			"ODCF8525I: The unstructured overlay is stopping its inbound TCP channel." },
		{ "SON_StopOutboundTcp", 
			"ODCF8526I: The unstructured overlay is stopping its outbound TCP channel." },
		{ "SON_WThrow",
			"ODCF8602W: Unexpected warning: {0}." }
	};
}
