/*
 * Callbacks that entitlement code uses to fetch a bucket by ID, a host's per-core PVU cost, and
 * vCPU counts for a VM or a virtualization stack.
 */
package com.ibm.entitlements.ec;

import com.ibm.entitlements.boe.BucketOfEntitlements;
import com.ibm.entitlements.core.id.BoEID;

import java.util.Collection;

public interface ECBackToTheMap {
    
	public BucketOfEntitlements getBoE(BoEID boeID);

	public int getPerCorePVUcost(Object host);
	
	public int computevCPUs(Object toVM);  // sizing method

	public int computevCPUsForStack(Collection<?> virtualizationStack,
			Object rootObject);

}
