/*
 * Italian texts for ten overlay message keys; missing keys such as SON_BuffStats resolve to the
 * English base entries.
 */
package com.ibm.son.nls;

import java.util.ListResourceBundle;

public class Messages_it extends ListResourceBundle {
	/**
	 * Returns the shared static table; ListResourceBundle reads it on the first lookup.
	 */
	public Object[][] getContents() { return resources; }
	/**
	 * L''infrastruttura doubles its quote for MessageFormat: a lone quote would open a quoted
	 * span, and the {0} after it would print literally instead of being filled.
	 */
	static private final Object [][] resources = {
		{ "SON_Booted",
			"ODCF8520I: L''infrastruttura peer è operativa: {0}." },
		{ "SON_EThrow",
			"ODCF8601E: Errore imprevisto: {0}." },
		{ "SON_MeGone", 
			"ODCF8540W: È stato indicato che questo processo non fa parte della sovrapposizione SON." },
		{ "SON_NbrAddL",
			"ODCF8532I: Aggiunto computer adiacente {0}; il computer adiacente impostato è ora {1}." },
		{ "SON_NbrAddS",
			"ODCF8531I: Aggiunto computer adiacente {0}; la dimensione impostata per tale computer è ora {1}." },
		{ "SON_NbrSubL",
			"ODCF8534I: Rimosso computer adiacente {0}; il computer adiacente impostato è ora {1}." },
		{ "SON_NbrSubS",
			"ODCF8533I: Rimosso computer adiacente {0}; la dimensione impostata per tale computer è ora {1}." },
		{ "SON_NetStats", 
			"ODCF8530I: Le statistiche di rete cumulative per {0} sono {1}; le percentuali dalle statistiche precedenti sono {2}." },
		{ "SON_Setup",
			"ODCF8510I: Configurazione infrastruttura peer: {0}." },
		{ "SON_WThrow", 
			"ODCF8602W: Avvertenza imprevista: {0}." }
	};
}
