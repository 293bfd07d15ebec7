/*
 * Serializable map of DP objects: three collections of offerings, VSGs and pools for iteration,
 * and a lookup of each kind by full name.
 */
package com.ibm.apc.dp.mapper;

import com.ibm.apc.mapper.APCMap;

import java.io.Serializable;
import java.util.Collection;

public interface APCDPMap
	extends APCMap, Serializable {
	
	// Map Arrays (for iterating) 
	
	
	public Collection<APCDPOffering> getDPOfferingRef();
	public Collection<APCDPVSG> getDPVSGRef();
	public Collection<APCDPPool> getDPPoolRef();

	
	// Lookup objects
		
	public APCDPOffering getDPOffering(String fullDPOfferingName);
	
	public APCDPVSG getDPVSG(String fullDPVSGName);
	
	public APCDPPool getDPPool(String fullDPPoolName);

}
