/*
 * Pool with a name, a storage ID and a collection of PM IDs; deep-copyable, named through
 * VSPPolyonymous, and serializable.
 */
package com.ibm.apc.dp.mapper;

import com.ibm.vespa.util.copyable.VSPDeepCopyable;
import com.ibm.vespa.util.nym.VSPPolyonymous;
import com.ibm.vespa.util.subscriber.VSPArtefact;

import java.io.Serializable;
import java.util.Collection;

public interface APCDPPool
		extends VSPDeepCopyable<APCDPPool>, VSPPolyonymous<String>, 
				VSPArtefact, Serializable {

	public String getName();
	public String getStorageID();
	public Collection<String> getPMIDs();
	
}
