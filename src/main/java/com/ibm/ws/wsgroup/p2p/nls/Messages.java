/*
 * Supplies the P2P group service's message texts as a list resource bundle, each entry pairing a
 * key with a text.
 */
package com.ibm.ws.wsgroup.p2p.nls;

import java.util.ListResourceBundle;

/**
 * Messages of the P2P group services. Placeholders like {0} are positional.
 */
public class Messages extends ListResourceBundle {
	public Object[][] getContents() { return resources; }
	/**
	 * getContents returns this array itself, not a copy, so each row is read as declared here.
	 */
	static final private Object [][] resources = {
		{ "P2P_Starting",
			"The P2P group service of process {0} is starting with boot helpers {1}." },
		{ "P2P_Started",
			"The P2P group service of process {0} has joined the overlay." },
		{ "P2P_EThrow",
			"Unexpected error in the P2P group service: {0}." },
		{ "ODCF8040",
			"ODCF8040I: Member {0} joined the group." },
		{ "ODCF8041",
			"ODCF8041I: Member {0} left the group." },
	};
}
