package com.ibm.apc.xd.mapper;

import com.ibm.vespa.util.copyable.VSPDeepCopyable;
import com.ibm.vespa.util.subscriber.VSPArtefact;
import com.ibm.ws.xd.placement.bizgrid.JobForPlacement;

import java.io.Serializable;

/**
 * This holds the bits we care about for LRJs.
 */
public interface APCXDLRJ extends VSPArtefact, Comparable<APCXDLRJ>, VSPDeepCopyable<APCXDLRJ>, Serializable {

	/**
	 * Comparable, deep-copyable and serializable, like the other mapper artefacts.
	 */
	/** The origin id of the cell this artefact comes from. */
	int getOriginID();

	String getFullName();

	JobForPlacement getJFP();

	int getInitialSizeOverrideMB();

}
