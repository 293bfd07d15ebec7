/*
 * Holds an overlay's settings: a list of boot helper strings, a UDP and a TCP local port, and a
 * temporary directory name. Both constructors fill the same fields. They differ only in whether
 * one helper or a whole collection is copied into a new list, and both end by calling setConfig,
 * which does nothing here.
 */
package com.ibm.ws.vm.runtime.effecter.test;

import java.util.ArrayList;
import java.util.Collection;

public class Overlay {

	private ArrayList<String> bootHelperList;
	private int localPortUDP, localPortTCP;

	private String tempDirName;
	
	public Overlay(Collection<String> bootHelpers, int newLocalPortUDP, int newLocalPortTCP, String newTempDirName) {
		
		boolean addSuccess = false;
		
		localPortUDP = newLocalPortUDP;
		localPortTCP = newLocalPortTCP;
		bootHelperList = new ArrayList<String>();

		tempDirName = newTempDirName;

		// addAll returns false for an empty collection, so with assertions enabled an empty
		// bootHelpers fails the assert below; a null collection throws NullPointerException.
		addSuccess = bootHelperList.addAll(bootHelpers);
		assert addSuccess;
		
		setConfig();
	}
	
	public Overlay(String newBootHelper, int newLocalPortUDP, int newLocalPortTCP, String newTempDirName) {
		
		boolean addSuccess = false;
		
		localPortUDP = newLocalPortUDP;
		localPortTCP = newLocalPortTCP;
		bootHelperList = new ArrayList<String>();

		tempDirName = newTempDirName;

		addSuccess = (bootHelperList.add(newBootHelper)); 

		assert addSuccess;
		
		setConfig();
	}
	
	public void setConfig() {
	}
	
}
