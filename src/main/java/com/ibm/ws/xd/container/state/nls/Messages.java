package com.ibm.ws.xd.container.state.nls;

import java.util.ListResourceBundle;

/**
 * Messages of the container state sensors. Placeholders like {0} are positional.
 */
public class Messages extends ListResourceBundle {
	public Object[][] getContents() { return resources; }
	static final private Object [][] resources = {
		{ "PC_BBFindErr",
			"The bulletin board {0} cannot be found: {1}." },
		{ "BB_SubscribeFailed",
			"The subscription to the balancer state of node {1} in cell {0} failed: {2}." },
	};
}
