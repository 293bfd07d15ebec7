/*
 * French texts for ten overlay message keys, with the rest taken from the base bundle.
 */
package com.ibm.son.nls;

import java.util.ListResourceBundle;

public class Messages_fr extends ListResourceBundle {
	public Object[][] getContents() { return resources; }
	/**
	 * Apostrophes are written doubled, as in l''infrastructure, because MessageFormat treats a
	 * single quote as the start of quoted text; formatted that way, the doubled pair prints as one
	 * quote and {0} is still replaced.
	 */
	static private final Object [][] resources = {
		{ "SON_Booted",
			"ODCF8520I: Opérativité de l''infrastructure homologue : {0}." },
		{ "SON_EThrow",
			"ODCF8601E: Erreur inattendue : {0}." },
		{ "SON_MeGone", 
			"ODCF8540W: Ce processus a été informé qu''il ne fait pas partie de la superposition SON." },
		{ "SON_NbrAddL",
			"ODCF8532I: Voisin {0} ajouté. L''ensemble de voisins est maintenant égal à {1}." },
		{ "SON_NbrAddS",
			"ODCF8531I: Voisin {0} ajouté. La taille définie du voisin est maintenant égale à {1}." },
		{ "SON_NbrSubL",
			"ODCF8534I: Voisin {0} supprimé. L''ensemble de voisins est maintenant {1}." },
		{ "SON_NbrSubS",
			"ODCF8533I: Voisin {0} supprimé. La taille définie du voisin est maintenant égale à {1}." },
		{ "SON_NetStats", 
			"ODCF8530I: Statistiques cumulées du réseau pour {0} : {1}. Taux depuis les statistiques précédentes : {2}." },
		{ "SON_Setup",
			"ODCF8510I: Configuration de l''infrastructure homologue : {0}." },
		{ "SON_WThrow", 
			"ODCF8602W: Avertissement inattendu : {0}." }
	};
}
