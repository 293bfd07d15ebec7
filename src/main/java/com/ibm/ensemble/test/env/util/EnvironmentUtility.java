/*
 * Builds test environment settings through two stateless factories, each returning a new object
 * per call. The virtual server factory sets identity, CPU count, encapsulation, security label,
 * mpio demand and a started state. It then attaches a memory resource in MB and a CPU resource in
 * Mhz, each holding a reservation, a limit and shares. The host factory sets identity, core and
 * mpio counts, then attaches CPU and memory resources that hold only totals.
 */
package com.ibm.ensemble.test.env.util;

import com.ibm.ensemble.test.env.Environment;
import com.ibm.ensemble.test.env.HostResourceSetting;
import com.ibm.ensemble.test.env.HostSetting;
import com.ibm.ensemble.test.env.VMResourceSetting;
import com.ibm.ensemble.test.env.VirtualServerSetting;

/**
 * 
 * Provide easy creation and manipulation of environment.
 */
public class EnvironmentUtility {
	
	/*
	 *	Creates a virtual server setting.
	 */
	public static VirtualServerSetting createVirtualSystem (final String vsId, final String  name,  final Boolean isEncapsulated, final Long maxMemoryAlloc, final Long minMemoryAlloc, final Long memDesired, final Integer memoryShares, final Long maxCpuSpeed, final Long minCpuSpeed, final Long cpuDesired, final Integer cpuShares, final Integer vcpus, final String securityLabel, final Integer mpioDemand  ){
		VirtualServerSetting vs = new VirtualServerSetting();
		vs.setVirtualServerId(vsId);
		vs.setVirtualServerName(name);
		vs.setNumOfCPUs(vcpus);
		vs.setEncapsulated(isEncapsulated);
		vs.setSecurityLabel(securityLabel);
		// Each server built here starts in the VM_STARTED state, whatever arguments are passed.
		vs.setOperationalState(Environment.OperationalState.VM_STARTED);
		vs.setMpioDemand(mpioDemand);
		
		VMResourceSetting memRes = new VMResourceSetting();
		memRes.setResourceType(Environment.ResourceType.MEMORY);
		memRes.setAllocationUnits(Environment.AllocationUnits.MB);
		// The min argument becomes the reservation and the max becomes the limit, e.g.
		// minMemoryAlloc 512 and maxMemoryAlloc 2048 give a reservation of 512 MB and a limit of
		// 2048 MB.
		memRes.setReservation(minMemoryAlloc);
		memRes.setLimit(maxMemoryAlloc);
		memRes.setShares(memoryShares);
		vs.addVmResources(memRes);
		
		VMResourceSetting cpuRes = new VMResourceSetting();
		cpuRes.setResourceType(Environment.ResourceType.CPU);
		cpuRes.setAllocationUnits(Environment.AllocationUnits.Mhz);
		// CPU uses the same mapping: minCpuSpeed is the reservation and maxCpuSpeed the limit,
		// both in Mhz.
		cpuRes.setReservation(minCpuSpeed);
		cpuRes.setLimit(maxCpuSpeed);
		cpuRes.setShares(cpuShares);
		vs.addVmResources( cpuRes);
		
		return vs;
	}
	
	/*
	 *	Creates a host setting.
	 */
	public static HostSetting createHost(final String hsId, final String hostName, final Long totalMemorySize, final Long cpuStrength, Integer coreNumber, final Integer mpioCount) {
		HostSetting host = new HostSetting();
		host.setHostId(hsId);
		host.setHostName(hostName);
		host.setCoreNum(coreNumber);
		host.setMpioCount(mpioCount);

		// Host resources carry only a total capacity, with no reservation, limit or shares.
		HostResourceSetting cpuRes = new HostResourceSetting();
		cpuRes.setResourceType(Environment.ResourceType.CPU);
		cpuRes.setAllocationUnits(Environment.AllocationUnits.Mhz);
		cpuRes.setTotal(cpuStrength);
		host.addHostResource(cpuRes);
		
		HostResourceSetting memRes = new HostResourceSetting();
		memRes.setResourceType(Environment.ResourceType.MEMORY);
		memRes.setAllocationUnits(Environment.AllocationUnits.MB);
		memRes.setTotal(totalMemorySize);
		host.addHostResource( memRes);

		return host;
	}
}
