/*
 * Spanish texts for ten of the overlay message keys; lookups for the others fall back to the
 * English base bundle. Placeholders keep the base numbering, so {0} in SON_NbrAddL is still the
 * neighbor and {1} the set.
 */
package com.ibm.son.nls;

import java.util.ListResourceBundle;

public class Messages_es extends ListResourceBundle
{
	public Object[][] getContents() { return resources; }
	/**
	 * Holds no SON_MemMgr_Nums entry, so that four-argument report is printed from the base
	 * pattern even under a Spanish locale.
	 */
	static final private Object [][] resources = {
		{ "SON_Booted",
			"ODCF8520I: La infraestructura de igual está operativa: {0}." },
		{ "SON_EThrow",
			"ODCF8601E: Error inesperado: {0}." },
		{ "SON_MeGone", 
			"ODCF8540W: Se indicó a este proceso que no forma parte del preformato de SON." },
		{ "SON_NbrAddL",
			"ODCF8532I: Se ha añadido el equipo próximo {0}, el conjunto del equipo próximo es ahora {1}." },
		{ "SON_NbrAddS",
			"ODCF8531I: Se ha añadido el equipo próximo {0}, el tamaño del conjunto del equipo próximo es ahora {1}." },
		{ "SON_NbrSubL",
			"ODCF8534I: Se ha eliminado el equipo próximo {0}, el conjunto del equipo próximo es ahora {1}." },
		{ "SON_NbrSubS",
			"ODCF8533I: Se ha eliminado el equipo próximo {0}, el tamaño del conjunto del equipo próximo es ahora {1}." },
		{ "SON_NetStats", 
			"ODCF8530I: Las estadísticas de red acumulativas para {0} son {1}, las proporciones desde las estadísticas anteriores son {2}." },
		{ "SON_Setup",
			"ODCF8510I: Configuración de la infraestructura de igual: {0}." },
		{ "SON_WThrow", 
			"ODCF8602W: Aviso inesperado: {0}." }
	};
}
