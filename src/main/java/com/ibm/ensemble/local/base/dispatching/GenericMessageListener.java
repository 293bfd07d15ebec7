package com.ibm.ensemble.local.base.dispatching;

/**
 * This interface is used to dispatch a generic message.
 */

public interface GenericMessageListener {

	static final String COPYRIGHT =
			"\n\n(C) Copyright Example Vendor 2009, 2010.\n\n";

	/**
	 * Called on a pool thread. Anything thrown is logged by GenericElementProcessor and does not
	 * reach the submitter.
	 */
	void onMessage(Object message);
}
