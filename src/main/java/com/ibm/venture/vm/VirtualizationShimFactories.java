/*
 * Process-wide single registry of factories that produce VirtualizationShim instances, built on
 * the multi-factory base class.
 */
package com.ibm.venture.vm;

import com.ibm.vespa.util.factory.VSPBasicMultiFactory;

public class VirtualizationShimFactories
extends VSPBasicMultiFactory<VirtualizationShim> {
	
	private static VirtualizationShimFactories instance = null;
	
	private VirtualizationShimFactories() {
		super();
	}
	
	/**
	 * Creates the instance lazily on first call; synchronized so that concurrent first calls
	 * cannot build two.
	 */
	public static synchronized VirtualizationShimFactories getInstance() {
		if (instance == null) {
			instance = new VirtualizationShimFactories();
		}
		return instance;
	}

}
