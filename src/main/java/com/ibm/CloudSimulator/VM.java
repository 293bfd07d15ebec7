/*
 * Models a simulated virtual machine built from a server setting: its identity, placement, CPU
 * count, security label, operational state, and one resource per resource type, each with its own
 * usage generator. getMetrics asks every resource for usage samples over a window and collects
 * them by type. The VM also keeps the last two commands sent to it and the CPU strengths set for
 * it.
 */
package com.ibm.CloudSimulator;

import com.ibm.ensemble.test.env.Environment.OperationalState;
import com.ibm.ensemble.test.env.Environment.ResourceType;
import com.ibm.ensemble.test.env.MetricsGeneratorSetting;
import com.ibm.ensemble.test.env.VMResourceSetting;
import com.ibm.ensemble.test.env.VirtualServerSetting;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class VM {
	private String id;
	private boolean isEncapsulated;
	private String hostId;
	private String name;
	private Integer numOfCPUs;
	private String secLabel;
	private Integer mpioDemand;
	/**
	 * A new VM starts shut down and with no command history.
	 */
	private OperationalState vmOperationalState = OperationalState.VM_SHUTDOWN;
	private EMCommand beforeLastCommand = EMCommand.NONE;
	private EMCommand lastCommand = EMCommand.NONE;
	private Long sourceCpu = null;
	private Long destCpu = null;

	/**
	 * One resource per type; if the settings repeat a type, only the last one is kept.
	 */
	private Map<ResourceType,VMResource> resourcesMap = new HashMap<ResourceType,VMResource>();

	VM(VirtualServerSetting virtualServerSetting, String hostId) {

		id = virtualServerSetting.getVirtualServerId();
		isEncapsulated = virtualServerSetting.isEncapsulated();
		setHostId(hostId);
		name = virtualServerSetting.getVirtualServerName();
		numOfCPUs = virtualServerSetting.getNumOfCPUs();
		secLabel = virtualServerSetting.getSecurityLabel();
		mpioDemand = virtualServerSetting.getMpioDemand();
		for(VMResourceSetting resourceSetting : virtualServerSetting.getVmResources().values()) {
			VMResource vmResource = new VMResource(resourceSetting);
			resourcesMap.put(resourceSetting.getResourceType(),vmResource);
		}
	}

	/**
	 * Keeps a two-deep history: the previous last command moves to beforeLastCommand.
	 */
	void addEMCommand(EMCommand command) {
		beforeLastCommand = lastCommand;
		lastCommand = command;
	}
	
	EMCommand getLastCommand() {
		return lastCommand;
	}
	
	EMCommand getBeforeLastCommand() {
		return beforeLastCommand;
	}
	
	void setCpuStrength(Long sourceCPU, Long destCPU) {
		sourceCpu = sourceCPU;
		destCpu = destCPU;
	}
	
	Long getSourceCpu() {
		return sourceCpu;
	}
	
	Long getDestCpu() {
		return destCpu;
	}
	
	String getId() {
		return id;
	}

	void setId(String vmId) {
		id = vmId;
	}
	
	/**
	 * Returns the internal map itself, so changes made through it affect this VM.
	 */
	Map<ResourceType,VMResource> getResourcesMap() {
		return resourcesMap;
	}
	
	VMResource getVMResource(ResourceType resourceName) {
		return resourcesMap.get(resourceName);
	}
	
	Set<ResourceType> getResourceNames() {
		return resourcesMap.keySet();
	}
	
	/**
	 * Each value is that resource generator's sample array, or null when the generator rejects the
	 * window.
	 */
	Map<ResourceType,long[]> getMetrics(long upTo, long period){
		Map<ResourceType,long[]> metrics = new HashMap<ResourceType,long[]>();
		for(ResourceType resourceName : resourcesMap.keySet()) {
			long[] usageHistory = resourcesMap.get(resourceName).getUsageHistory(upTo, period);
			metrics.put(resourceName, usageHistory);
		}
		return metrics;
	}
	
	Map<ResourceType,long[]> getMetrics(long upTo, int count){
		long metricsCycle = Cloud.getInstance().getMetricsCycle();
		// Converts a sample count into a window length: 3 samples with a 1000 ms cycle ask for a
		// 3000 ms window.
		long period = count * metricsCycle;
		return getMetrics(upTo, period);
	}

	/**
	 * Returns false at the first type this VM lacks; generators for types visited before it in the
	 * map's iteration order have already been replaced.
	 */
	boolean setVmMetricsGenerator(Map<ResourceType, MetricsGeneratorSetting> metricsGenerators) {
		for(ResourceType resourceType : metricsGenerators.keySet()) {
			if(!resourcesMap.containsKey(resourceType))
				return false;
			VMResource vmResource = resourcesMap.get(resourceType);
			vmResource.setMetricsGenerator(metricsGenerators.get(resourceType));
		}
		return true;
	}

	void setVmOperationalState(OperationalState vmOperationalState) {
		this.vmOperationalState = vmOperationalState;
	}

	OperationalState getVmOperationalState() {
		return vmOperationalState;
	}

	String getName() {
		return name;
	}

	Integer getNumOfCPUs() {
		return numOfCPUs;
	}

	String getSecLabel() {
		return secLabel;
	}

	void setHostId(String hostId) {
		this.hostId = hostId;
	}

	String getHostId() {
		return hostId;
	}

	/**
	 * Resets the origin of every resource's generator; generators that ignore begin times are
	 * unaffected.
	 */
	void setMetricsBeginTime(long timeInMiliSeconds){
		for(VMResource vmResource : resourcesMap.values()){
			vmResource.setBeginTime(timeInMiliSeconds);
		}
	}

	boolean isEncapsulated() {
		return isEncapsulated;
	}

	Integer getMpioDemand() {
		return mpioDemand;
	}

	void setMpioDemand(Integer mpioDemand) {
		this.mpioDemand = mpioDemand;
	}

}
