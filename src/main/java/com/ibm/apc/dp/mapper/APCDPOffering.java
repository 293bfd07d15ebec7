/*
 * Offering with a name and the IDs of its VSGs; deep-copyable, named through VSPPolyonymous, an
 * artefact, and serializable.
 */
package com.ibm.apc.dp.mapper;

import com.ibm.vespa.util.copyable.VSPDeepCopyable;
import com.ibm.vespa.util.nym.VSPPolyonymous;
import com.ibm.vespa.util.subscriber.VSPArtefact;

import java.io.Serializable;
import java.util.Collection;

public interface APCDPOffering
	extends VSPDeepCopyable<APCDPOffering>, VSPPolyonymous<String>,
		VSPArtefact, Serializable {

	public String getName();
	public Collection<String> getVSGIDs();
	

}
