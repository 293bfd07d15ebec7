package com.ibm.ensemble.local.events;

import java.util.Map;

/**
 * 
 * Event to notify listeners of changes in the Ensemble.
 * 
 * 
 */
public interface EnsembleEvent extends Map<String, Object> {

	public static final String COPYRIGHT = "\n\n" + "(C) Copyright IBM Corp. " + "2009, 2010" + ".\n\n";

	public String toString();

	public void postEvent(EnsembleEvent eventStructure);
	public EnsembleEvent createEventStructure();

}
