/*
 * Holds one virtual server's id and its required memory, CPU and VCPU amounts. No setters exist,
 * so the values are fixed once constructed, and RecommendationImpl keys its requirement table by
 * getId.
 */
package com.ibm.ensemble.local.data.recommendation;

import com.ibm.ensemble.local.data.recommendation.iface.VSRequirementInfo;

public class VSRequirementInfoImpl implements VSRequirementInfo {

		
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\nProgram License Number: L-LHIH-7RRKU8\n(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	private transient String id = null;
	private transient long requiredMemory = 0;
	private transient long requiredCPU = 0;
	private transient long requiredVCPU = 0;
	
	/**
	 * No range or null checks are made, so negative amounts or a null id are stored as given. A
	 * null id later fails as a Hashtable key in RecommendationImpl.setVSResources.
	 */
	public VSRequirementInfoImpl(String id, long requiredMemory, long requiredCPU, long requiredVCPU){
		this.id = id;
		this.requiredMemory = requiredMemory;
		this.requiredCPU = requiredCPU;
		this.requiredVCPU = requiredVCPU;
	}

	public String getId() {
		return id;
	}
	
	public long getRequiredMemory() {
		return requiredMemory;
	}

	public long getRequiredCPU() {
		return requiredCPU;
	}
	
	public long getRequiredVCPU() {
		return requiredVCPU;
	}
}//VSRequirementInfoImpl
