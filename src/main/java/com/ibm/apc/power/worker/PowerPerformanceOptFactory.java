/*
 * Hands out one shared factory, made on first request, whose createInstance gives a new
 * PowerPerformanceOpt on each call.
 */
package com.ibm.apc.power.worker;

import com.ibm.apc.placemap.supermap.PowerPerfPlacement;
import com.ibm.apc.placemap.supermap.PowerPerfPlacementFactory;

public class PowerPerformanceOptFactory implements PowerPerfPlacementFactory {
	private static final String fullClassName = PowerPerformanceOptFactory.class.getName();
	/**
	 * Keeps the text after the last dot of the class name.
	 */
	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
	
	private static PowerPerformanceOptFactory instance = null;
	
	private PowerPerformanceOptFactory() {
	}
	
	/**
	 * Get an instance of this class.
	 * 
	 * @return
	 *  A PowerPerformanceOptFactory instance.
	 */
	public static synchronized PowerPerformanceOptFactory getInstance() {
		// The method is synchronized, so callers racing on the first request still get the same
		// object.
		if (instance == null) instance = new PowerPerformanceOptFactory();
		return instance;
	}

	public PowerPerfPlacement createInstance() {
		// A fresh placer on each call, so separate callers share no placer.
		return new PowerPerformanceOpt();
	}

	@Override
	public String toString() {
		return "{"+shortClassName+"}";
	}
}
