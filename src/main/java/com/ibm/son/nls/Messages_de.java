/*
 * German texts for only ten of the overlay message keys. Keys absent here, such as SON_BootedSec,
 * SON_BuffStats or SON_StopInboundTcp, are found through the parent chain in the base Messages
 * bundle and so appear in English.
 */
package com.ibm.son.nls;

import java.util.ListResourceBundle;

public class Messages_de extends ListResourceBundle
{
	public Object[][] getContents() { return resources; }
	/**
	 * SON_Booted is defined here and in the other ten-key translations but not in the base,
	 * English or Portuguese tables, so it resolves only through a bundle that lists it.
	 */
	static private final Object [][] resources = {
		{ "SON_Booted",
			"ODCF8520I: Die Peer-Infrastruktur ist betriebsbereit: {0}" },
		{ "SON_EThrow",
			"ODCF8601E: Unerwarteter Fehler: {0}" },
		{ "SON_MeGone", 
			"ODCF8540W: Dem Prozess wurde mitgeteilt, dass er nicht mehr zur SON-Schablone gehört." },
		{ "SON_NbrAddL",
			"ODCF8532I: Die Nachbarstation {0} wurde hinzugefügt. Die definierte Nachbarstation ist jetzt {1}." },
		{ "SON_NbrAddS",
			"ODCF8531I: Die Nachbarstation {0} wurde hinzugefügt. Die definierte Größe für die Nachbarstation ist jetzt {1}." },
		{ "SON_NbrSubL",
			"ODCF8534I: Die Nachbarstation {0} wurde entfernt. Die definierte Nachbarstation ist jetzt {1}." },
		{ "SON_NbrSubS",
			"ODCF8533I: Die Nachbarstation {0} wurde entfernt. Die definierte Größe für die Nachbarstation ist jetzt {1}." },
		{ "SON_NetStats", 
			"ODCF8530I: Die kumulativen Netzstatistik für {0} sind {1}. Die Raten seit den letzten Statistiken sind {2}." },
		{ "SON_Setup",
			"ODCF8510I: Die Peer-Infrastruktur wird konfiguriert: {0}" },
		{ "SON_WThrow", 
			"ODCF8602W: Unerwartete Warnung: {0}" }
	};
}
