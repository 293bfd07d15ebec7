/*
 * Models one host: it holds a set of placed VMs and one HostResource per resource type, built from
 * the HostSetting. createVM and deleteVM change the VM set and then call repartition, which
 * recomputes every VM's allocated amount from the reservations, limits and the host capacity left
 * after the hypervisor share. Metrics are summed from the VMs' own arrays. None of the methods
 * takes the lock, so callers that share a host across threads must bracket their calls with lock()
 * and free().
 */
package com.ibm.CloudSimulator;

import com.ibm.ensemble.test.env.Environment.EnsembleType;
import com.ibm.ensemble.test.env.Environment.OperationalState;
import com.ibm.ensemble.test.env.Environment.ResourceType;
import com.ibm.ensemble.test.env.HostResourceSetting;
import com.ibm.ensemble.test.env.HostSetting;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A host in the simulated cloud 
 *
 */

class Host {
	
	/**
	 * Membership tests here rely on VM equals and hashCode; the getters hand out this live set,
	 * not a copy.
	 */
	private Set<VM> vmsSet= new HashSet<VM>();
	/**
	 * Filled once by the constructor; repartition walks its keys, so only resource types the host
	 * defines are ever allocated.
	 */
	private Map<ResourceType, HostResource> hostResourcesMap= new HashMap<ResourceType, HostResource>();
	
	private String hostId;
    private String hostName;
    private Integer coreNum;
    private Integer mpioCount;
    private EnsembleType platformType = null;
    /**
     * Stays null until setPageSize is called, and while it is null the hashed page table check in
     * CompatibilityUtils is skipped.
     */
    private Long pageSize = null;
    
    /**
     * coreNum is assigned before the loop because each HostResource multiplies its CPU capacity by
     * it.
     */
    Host (HostSetting hostSetting, EnsembleType type) {
    	hostId = hostSetting.getHostId();
    	hostName = hostSetting.getHostName();
    	coreNum = hostSetting.getCoreNum(); 
    	mpioCount = hostSetting.getMpioCount();
    	platformType = type;
    	for (HostResourceSetting hostResourceSetting: hostSetting.getHostResources().values()) {
    		HostResource hostResource = new HostResource(hostResourceSetting, type, coreNum);
    		hostResourcesMap.put(hostResourceSetting.getResourceType(),hostResource);
    	}
    }

    EnsembleType getPlatformType () {
    	return platformType;
    }
    
    Long getPageSize () {
    	return pageSize;
    }
    
    void setPageSize (Long pageSize) {
    	this.pageSize = pageSize;
    }
    
    HostResource getHostResource(ResourceType resourceName) {
		return hostResourcesMap.get(resourceName);
	}
    
    Integer getVmNum () {
    	return vmsSet.size();
    }
     
    Long getOverallCpu () {
		HostResource resource = hostResourcesMap.get(ResourceType.CPU);
		// Example: CPU total 1000 and forHyper 50 on 4 cores gives 4 × 950 = 3800.
		return coreNum * (resource.getTotal() - resource.getForHyper());
	}

	void setHostId(String hostId) {
		this.hostId = hostId;
	}
	/*
	 * Deletion flag and lock for access from several threads.
	 */
	private volatile boolean toBeDeleted = false;
	private final Lock lock = new ReentrantLock();
	/**
	 * Index into getStackTrace as read by vmInHost: frame 0 is getStackTrace, 1 is vmInHost and 2
	 * its caller, so 3 names the method one level above that.
	 */
	private final int CALLING = 3; // in stack trace
	
	/**
	 * The field is volatile, so isToBeDeleted can read it without taking the monitor.
	 */
	synchronized void setToBeDeleted() {
		toBeDeleted = true;
	}
	
	boolean isToBeDeleted() {
		return toBeDeleted;
	}
	
	/**
	 * Each lock() must be matched by free() on the same thread, because ReentrantLock.unlock
	 * throws IllegalMonitorStateException for a thread that does not hold it. Neither holds the host's
	 * monitor: a thread waiting in lock() would keep the holder out of free().
	 */
	void lock() {
		lock.lock();
	}

	void free() {
		lock.unlock();
	}
	
	/**
	 * Returns false and prints a stack trace when the VM is not on this host; nothing is changed.
	 */
	boolean vmInHost(VM vm) {
		if (getVmsSet().contains(vm)) {
			return true;
		} else {
			final String METHOD = Thread.currentThread().getStackTrace()[CALLING].getMethodName();
			System.err.println("Failed to " + METHOD + ": vmId = " + vm.getId() + " was not found in host");

			StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
			for (int n = CALLING; n < stackTrace.length; n++) {
				System.err.println(stackTrace[n]);
			}
			
			return false;
		}
	}
	
	/**
	 * Example: available memory 9500, VM A with reservation 2000 and limit 6000, VM B with 1000
	 * and 5000; the minimum sum is 3000 and the maximum sum 11000 exceeds 9500, so avail = 6500
	 * and given = 8000, A gets 2000+6500×4000/8000 = 5250 and B gets 4250. When the maximums fit,
	 * each VM gets its limit, and a null limit counts as the host total.
	 */
	private void repartition() {
		// For each resource get the sum of minimums and maximums from all vms
		for (ResourceType resourceName:getHostResourcesMap().keySet()) {
			HostResource hostResource = getHostResourcesMap().get(resourceName);
			Long totalRequestedMin = 0L;
			Long totalRequestedMax = 0L;
			boolean vmRes = true;
			for (VM vm: getVmsSet()) {
				VMResource vmResource = vm.getVMResource(resourceName);
				if (vmResource == null) {
					vmRes = false;
					break;
				}
				totalRequestedMin = totalRequestedMin + vmResource.getReservation();
				Long limit = vmResource.getLimit();
				if (limit == null) limit = hostResource.getTotal();
				totalRequestedMax = totalRequestedMax + limit;
			}
			// This skips only this resource type, so the other resource types are still
			// allocated.
			if(!vmRes) {
				// Some VM does not define this resource
				continue;
			}
			for (VM vm: getVmsSet()) {
				VMResource vmResource = vm.getVMResource(resourceName);
				Long vmMaxRequested = vmResource.getLimit();
				if (vmMaxRequested == null) vmMaxRequested = hostResource.getTotal();
				Long hostAvailable;
				if (resourceName.equals(ResourceType.CPU)) {
					hostAvailable = coreNum * (hostResource.getTotal() - hostResource.getForHyper());
				} else {
					hostAvailable = hostResource.getTotal() - hostResource.getForHyper();
				}
				// When given is 0, every VM has its limit equal to its reservation, so each simply
				// gets its reservation.
				if (totalRequestedMax > hostAvailable) {
					Long avail = hostAvailable - totalRequestedMin;
					Long given = totalRequestedMax - totalRequestedMin;
					Long vmMinRequested = vmResource.getReservation();
					Long range = vmMaxRequested - vmMinRequested; 
					if (given > 0) {
						vmResource.setAllocated(vmMinRequested + (avail * range) / given);
					} else {
						vmResource.setAllocated(vmMinRequested);	
					}
				} else {
					vmResource.setAllocated(vmMaxRequested);
				}
			}
		}
	}
	
	
    String getHostId () {
    	return hostId;
    }
        
    /**
     * The VM is added before the checks so that the loop over existing VMs also covers it and each
     * failure can roll it back through deleteVM, which repartitions again. A duplicate returns
     * false with no change.
     */
    boolean createVM(VM newVM) {
    	
    	String vmId = newVM.getId();
    	if (getVmsSet().contains(newVM)) {
    		System.err.println("Try to create existing VM, vmId = " + vmId);
    		
    		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
    		for (int n = 2; n < stackTrace.length; n++) {
    			System.err.println(stackTrace[n]);
    		}
    		
    		return false;
    	}
    	// A demand above the host's MPIO count is lowered to that count rather than rejected.
    	if (newVM.getMpioDemand() != null && mpioCount != null && newVM.getMpioDemand() > mpioCount) {
    		newVM.setMpioDemand(mpioCount);
    	}
    	getVmsSet().add(newVM);
    	
    	// For all resources defined in the new VM
    	for (ResourceType resourceName: newVM.getResourceNames() ) {   		
    		VMResource newVMResource = newVM.getVMResource(resourceName);
    		
    		HostResource hostResource = getHostResourcesMap().get(resourceName);
    		
    		// If resourceName is not defined on host
    		if (hostResource == null) {
    			System.err.println("Failed to create VM vmId = " + vmId 
	    				+ " Resource " + resourceName + " is not defined on host " 
	    				+ " Max available = " + hostId);
    			
    			StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
	    		for (int n = 2; n < stackTrace.length; n++) {
	    			System.err.println(stackTrace[n]);
	    		}

    			deleteVM(newVM);
    			return false;
    		}
    		
    		Long minVMRequested = newVMResource.getReservation();
    		Long maxHostAvailable = hostResource.getMaxAvailable();
    		    		
    		// Only the host's maxAvailable is compared here; the reservations of VMs already
    		// placed are not summed.
    		if (minVMRequested > maxHostAvailable) {
    			System.err.println("Failed to create VM vmId = " + vmId 
	    				+ " Requested " + resourceName + " min = " + minVMRequested 
	    				+ " Max available = " + maxHostAvailable);
    			
    			StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
	    		for (int n = 2; n < stackTrace.length; n++) {
	    			System.err.println(stackTrace[n]);
	    		}

    			deleteVM(newVM);
    			return false;
    		} 
    		
    		// Check that other VMs recognize this resourceType
    		for (VM vm: getVmsSet()) {
    			VMResource vmResource = vm.getVMResource(resourceName);
    			if (vmResource == null) {
    				System.err.println("Failed to create VM vmId = " + vmId 
    	    				+ " At least one VM vmId = " + vm.getId() +
    	    				" does not recognize the resource " + resourceName);
    				StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
    	    		for (int n = 2; n < stackTrace.length; n++) {
    	    			System.err.println(stackTrace[n]);
    	    		}

        			deleteVM(newVM);
        			return false;
    			}
    		}
    	}
	   
    	// Update host and running VMs resources
    	repartition();
    	return true;
    }
    
  
    boolean deleteVM(VM vm) {
    	if (!getVmsSet().contains(vm)) {
    		System.err.println("Try to delete non existing VM, vmId = " + vm.getId());
    		
    		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
    		for (int n = 2; n < stackTrace.length; n++) {
    			System.err.println(stackTrace[n]);
    		}
    		
    		return false;
    	}
    	getVmsSet().remove(vm);
    	repartition();
    	return true;
    }
    
    /**
     * Returns a copy taken before clearing; no repartition runs, so the removed VMs keep their
     * last allocations.
     */
    Set<VM> clean() {
    	Set<VM> vmsSetBeforeClear = new HashSet<VM>(getVmsSet());
    	getVmsSet().clear();
    	return vmsSetBeforeClear;
    }
    
    boolean setVmOperationalState (VM vm, OperationalState vmOperationalState) {
    	if (!getVmsSet().contains(vm)) {
    		System.err.println("Try to start non existing VM, vmId = " + vm.getId());
    		
    		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
    		for (int n = 2; n < stackTrace.length; n++) {
    			System.err.println(stackTrace[n]);
    		}
    		
    		return false;
    	}
    	vm.setVmOperationalState(vmOperationalState);
    	return true;
    }
    
    /**
     * count is period divided by the metrics cycle and truncated; for example 60000 with a cycle
     * of 10000 gives 6 slots per resource type. A null from any VM makes the whole result null,
     * and a VM map without a type adds nothing to that type.
     */
    Map<ResourceType, long[]> getHostMetrics (long upTo, long period) {
    	long metricsCycle = Cloud.getInstance().getMetricsCycle();
    	int count = (int)(period/metricsCycle);
    	Map<ResourceType, long[]> hostMetrics = new HashMap<ResourceType, long[]>();
    	Set<ResourceType> resourceNames = getHostResourcesMap().keySet();
    	for(ResourceType resourceName:resourceNames) {
    		long hostAllocated[] = new long[count];
    		Arrays.fill(hostAllocated, 0);
    		hostMetrics.put(resourceName, hostAllocated);
    	}
    	for(VM vm:getVmsSet()) {
    		Map<ResourceType, long[]> vmMetrics = vm.getMetrics(upTo, period);
    		if (vmMetrics == null) {
    			return null;
    		}
    		for(ResourceType resourceName:resourceNames) {
    			if (vmMetrics.containsKey(resourceName)) {
    				long[] vmResourceMetrics = vmMetrics.get(resourceName);
    				long[] hostAllocated = hostMetrics.get(resourceName);
    				for (int n = 0; n < count; n++) {
    					// Only the first count entries of each VM array are read.
    					hostAllocated[n] += vmResourceMetrics[n];
    				}
    			}
    		}
    	}
    	return hostMetrics;
    }
    
    /**
     * Converts a sample count to a period, for example 6 × 10000 = 60000, which getHostMetrics
     * divides back to 6 slots.
     */
    Map<ResourceType, long[]> getMetrics (long upTo, int count) {
    	long metricsCycle = Cloud.getInstance().getMetricsCycle();
    	long period = count * metricsCycle;
    	return getHostMetrics(upTo, period);
    }
    
    Map<ResourceType, long[]> getVMMetrics (VM vm, long upTo, long period) {
    	if (!getVmsSet().contains(vm)) {
    		System.err.println("Try to set metrics of non existing VM, vmId = " + vm.getId());
    		
    		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
    		for (int n = 2; n < stackTrace.length; n++) {
    			System.err.println(stackTrace[n]);
    		}
    		
    		return null;
    	}
    	return vm.getMetrics(upTo, period);
    }
    
    /**
     * Same live set as getVmsSet.
     */
    Set<VM> getVMsSet() {
    	return getVmsSet();
    }
    
    void setHostName(String hostName) {
    	this.hostName = hostName;
    }
    
    String getHostName () {
    	return hostName;
    }

	void setCoreNum(Integer coreNum) {
		this.coreNum = coreNum;
	}

	Integer getCoreNum() {
		return coreNum;
	}

	Map<ResourceType, HostResource> getHostResourcesMap() {
		return hostResourcesMap;
	}

	/**
	 * @return the vmsSet
	 */
	Set<VM> getVmsSet() {
		return vmsSet;
	}
	
	/**
	 * Only the VMs on the host at call time get the new begin time.
	 */
	void setMetricsBeginTime(long timeInMiliSeconds) {
		for(VM vm:vmsSet) {
			vm.setMetricsBeginTime(timeInMiliSeconds);
		}
	}
	
	/**
	 * Long.MAX_VALUE means no out-of-service time is set; the setter keeps only the earliest time,
	 * so setting 5000 and then 8000 leaves 5000.
	 */
	private long outOfServiceTime = Long.MAX_VALUE;
	
	void setOutOfServiceTime(long time) {
		if (time < outOfServiceTime) {
			outOfServiceTime = time;
		}
	}
	
	boolean outOfService() {
		// The comparison is strict and uses wall-clock milliseconds.
		if(System.currentTimeMillis() > outOfServiceTime) {
			return true;
		}
		return false;
	}
	
	Integer getMpioCount() {
		return mpioCount;
	}
	
 }
