/*
 * Scaling group described by name, VSG type and offering name, overall min and max, its member
 * VMs, disk, core and memory sizing, a desired state and the names of its eligible pools;
 * deep-copyable and serializable.
 */
package com.ibm.apc.dp.mapper;

import com.ibm.vespa.util.copyable.VSPDeepCopyable;
import com.ibm.vespa.util.nym.VSPPolyonymous;
import com.ibm.vespa.util.subscriber.VSPArtefact;

import java.io.Serializable;
import java.util.Collection;

public interface APCDPVSG
	extends VSPDeepCopyable<APCDPVSG>, VSPPolyonymous<String>,
		VSPArtefact, Serializable {

	public String getName();
	
	public String getVSGType();
	public String getOfferingName();
	
	public int getMinOverall();
	public int getMaxOverall();
	
	/**
	 * List of VMs in this Scaling Group.
	 */
	public Collection<String> getMembers();
	
	public float getDiskSize();
	public int getMinCoreCount();
	public float getMinMemory();
	
	

	public APCDPOfferingDesiredState getDesiredState();
		
	public Collection<String> getEligiblePools();
	
}
