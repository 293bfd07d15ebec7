/*
 * Brazilian Portuguese texts for ten overlay message keys. Its parent chain runs through
 * Messages_pt before the base bundle, so keys absent here, such as SON_StopOutboundTcp, are
 * answered with the English wording stored in Messages_pt.
 */
package com.ibm.son.nls;

import java.util.ListResourceBundle;

public class Messages_pt_BR extends ListResourceBundle {
	public Object[][] getContents() { return resources; }
	/**
	 * SON_Booted shadows nothing in Messages_pt, which lacks that key; only bundles that define it
	 * can answer it.
	 */
	static private final Object [][] resources = {
		{ "SON_Booted",
			"ODCF8520I: A infra-estrutura no mesmo nível está operacional: {0}." },
		{ "SON_EThrow",
			"ODCF8601E: Erro inesperado: {0}." },
		{ "SON_MeGone", 
			"ODCF8540W: Esse processo foi relatado como não fazendo parte da sobreposição SON." },
		{ "SON_NbrAddL",
			"ODCF8532I: O vizinho {0} foi incluído, o conjunto de vizinhos é agora {1}." },
		{ "SON_NbrAddS",
			"ODCF8531I: O vizinho {0} foi incluído, o tamanho do conjunto de vizinhos é agora {1}." },
		{ "SON_NbrSubL",
			"ODCF8534I: O vizinho {0} foi removido, o conjunto de vizinhos é agora {1}." },
		{ "SON_NbrSubS",
			"ODCF8533I: O vizinho {0} foi removido, o tamanho do conjunto de vizinhos é agora {1}." },
		{ "SON_NetStats", 
			"ODCF8530I: As estatísticas de rede acumulativas para {0} são {1}, as taxas desde as estatísticas anteriores são {2}." },
		{ "SON_Setup",
			"ODCF8510I: A infra-estrutura no mesmo nível está sendo configurada: {0}." },
		{ "SON_WThrow", 
			"ODCF8602W: Aviso inesperado: {0}." }
	};
}
