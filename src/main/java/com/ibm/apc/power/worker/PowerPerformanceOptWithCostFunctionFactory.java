package com.ibm.apc.power.worker;

import com.ibm.apc.placemap.supermap.PowerPerfPlacement;
import com.ibm.apc.placemap.supermap.PowerPerfPlacementFactory;

/**
 * Factory for power-performance optimisation instances.
 */
public class PowerPerformanceOptWithCostFunctionFactory implements
		PowerPerfPlacementFactory {

	/**
	 * Full java class name
	 */
	private static final String fullClassName = PowerPerformanceOptWithCostFunctionFactory.class
			.getName();

	/**
	 * Short java class name
	 */
	private static final String shortClassName = fullClassName
			.substring(fullClassName.lastIndexOf('.') + 1);

	/**
	 * Created on the first getInstance call. Access goes only through the synchronized
	 * getInstance, so only one factory is ever made.
	 */
	private static PowerPerformanceOptWithCostFunctionFactory instance = null;

	private PowerPerformanceOptWithCostFunctionFactory() {
		// nothing doing
	}

	/**
	 * Return an instance of the factory.
	 * 
	 * @return A non-null instance
	 */
	public static synchronized PowerPerformanceOptWithCostFunctionFactory getInstance() {
		if (instance == null) {
			instance = new PowerPerformanceOptWithCostFunctionFactory();
		}

		// Return the result
		return instance;
	}

	@Override
	public PowerPerfPlacement createInstance() {
		// Returns a new placement object on every call. It keeps all working state in locals of
		// place.
		return new PowerPerformanceOptWithCostFunction();
	}

	/**
	 * Return a string representation of this object: the short class name in
	 * braces.
	 */
	@Override
	public String toString() {
		// The result is, for example, "{PowerPerformanceOptWithCostFunctionFactory}".
		StringBuilder sb = new StringBuilder();

		sb.append('{');
		sb.append(shortClassName);
		sb.append('}');

		// Return the result
		return sb.toString();
	}
}
