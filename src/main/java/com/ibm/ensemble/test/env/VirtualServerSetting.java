/*
 * Describes one virtual server: its state, labels, CPU count, optional mpio demand and its
 * resources keyed by resource type. consistentWith checks another server against this one for
 * tests, hands each per-resource check to VMResourceSetting.consistentWith and prints the first
 * failure it finds.
 */
package com.ibm.ensemble.test.env;

import java.util.HashMap;
import java.util.Map;

import com.ibm.ensemble.test.env.Environment.OperationalState;
import com.ibm.ensemble.test.env.Environment.ResourceType;

public class VirtualServerSetting {

	private OperationalState operationalState;
	private String securityLabel;
	private String virtualServerName;
	private String virtualServerId;
	private boolean isEncapsulated;
	private Integer numOfCPUs;
	private Integer mpioDemand = null;
	
	/**
	 * At most one resource per type, since the type is the key.
	 */
	private Map<ResourceType,VMResourceSetting> vmResources = new HashMap<ResourceType,VMResourceSetting>();
	
	public OperationalState getOperationalState() {
		return operationalState;
	}

	public void setOperationalState(OperationalState operationalState) {
		this.operationalState = operationalState;
	}

	public String getSecurityLabel() {
		return securityLabel;
	}

	public void setSecurityLabel(String securityLabel) {
		this.securityLabel = securityLabel;
	}

	public String getVirtualServerName() {
		return virtualServerName;
	}

	public void setVirtualServerName(String virtualServerName) {
		this.virtualServerName = virtualServerName;
	}

	public String getVirtualServerId() {
		return virtualServerId;
	}

	public void setVirtualServerId(String virtualServerId) {
		this.virtualServerId = virtualServerId;
	}

	public boolean isEncapsulated() {
		return isEncapsulated;
	}

	public void setEncapsulated(boolean isEncapsulated) {
		this.isEncapsulated = isEncapsulated;
	}

	public Integer getNumOfCPUs() {
		return numOfCPUs;
	}

	public void setNumOfCPUs(Integer numOfCPUs) {
		this.numOfCPUs = numOfCPUs;
	}

	public Integer getMpioDemand() {
		return mpioDemand;
	}

	public void setMpioDemand(Integer mpioDemand) {
		this.mpioDemand = mpioDemand;
	}

	public Map<ResourceType, VMResourceSetting> getVmResources() {
		return vmResources;
	}

	/**
	 * Keys by the resource's own type, so adding a second resource of the same type replaces the
	 * first.
	 */
	public void addVmResources(VMResourceSetting vmResource) {
		this.vmResources.put(vmResource.getResourceType(), vmResource);
	}
	
	public VMResourceSetting getResourceByType(ResourceType resourceType) {
		return this.vmResources.get(resourceType);
	}
	
	/**
	 * Compares only the encapsulation flag and the resource map; name, id, state, security label,
	 * CPU count and mpio demand are ignored. Returns false at the first difference.
	 */
	public boolean consistentWith(VirtualServerSetting virtualServer) {
    	
    	// verify isEncapsulated
     	if(this.isEncapsulated() != virtualServer.isEncapsulated) {
    		System.out.println("Comparison failed at isEncapsulated");
    		return false;				
    	}
     	
     	// Verify vmResources collection
     	Map<ResourceType,VMResourceSetting> vmResourceMapA = this.getVmResources();
     	Map<ResourceType,VMResourceSetting> vmResourceMapB = virtualServer.getVmResources();

     	// verify that for each vmResource of A, exist a vmResource in B with same type,
     	// and they are consistent
     	for(ResourceType vmRType : vmResourceMapA.keySet()) {
     		if(!vmResourceMapB.containsKey(vmRType)) { 
	    		System.out.println("Comparison failed at vmResource id = " +
	    				vmRType.name() + "contained only in this");
	    		return false;    			
     		}
     		VMResourceSetting vmResourceA = vmResourceMapA.get(vmRType);
     		VMResourceSetting vmResourceB = vmResourceMapB.get(vmRType);
     		if(!vmResourceA.consistentWith(vmResourceB)) {
        		System.out.println("Comparison failed at vmResource type = " +
        				vmRType.name() + ": vmResources not consistent");
        		return false;
     		}    			     			     			
     	}
     	
     	// verify that for each vmResource of B, exist a vmResource in A with same type
     	for(ResourceType vmRType : vmResourceMapB.keySet()) {
     		if(!vmResourceMapA.containsKey(vmRType)) { 
	    		System.out.println("Comparison failed at vmResource type = " +
	    				vmRType.name() + "contained only in argument");
	    		return false;    			
     		}
     	}
     	
		// Reached when both maps hold the same types and each pair of resources is consistent.
		return true;
	}

	
	

}
