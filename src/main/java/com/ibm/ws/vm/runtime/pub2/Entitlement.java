/*
 * Process-wide holder for one Entitlement. getInstance creates it lazily unless setInstance has
 * installed another, and this version reports both node stats as ENTC_VALUE_DEFAULT whatever the
 * arguments.
 */
package com.ibm.ws.vm.runtime.pub2;

public class Entitlement {

	public static double ENTC_VALUE_DEFAULT = -1;
	
	private static Entitlement fsInstance = null;

	/**
	 * @param e
	 */
	public static synchronized void setInstance(Entitlement e) {
		// Passing null makes the next getInstance call create a fresh default instance.
		fsInstance = e;
	}
	/**
	 * @return
	 */
	public static synchronized Entitlement getInstance() {
		if (fsInstance == null) {
			fsInstance = new Entitlement();
		}
		return fsInstance;
	}
	/**
	 * @param nodeName
	 */
	public double[] getNodeStats(String cellName,String nodeName,boolean isForeign) {
		double[] returnStats = new double[2];
		returnStats[0] = ENTC_VALUE_DEFAULT;
		returnStats[1] = ENTC_VALUE_DEFAULT;
		return returnStats;
	}
}
