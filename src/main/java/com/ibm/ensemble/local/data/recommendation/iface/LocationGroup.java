package com.ibm.ensemble.local.data.recommendation.iface;

import java.util.Set;

/**
 * Each exclusion is itself a BasicLocationGroup naming virtual servers and hosts that are
 * incompatible in location with this group.
 */
public interface LocationGroup extends BasicLocationGroup {
	
	
	
	/**
	 * Returns the exclusions for this location group.
	 * @return
	 */
	public Set<LocationGroupExclusion> getExclusions();
	
	/** Returns the context for this location group.
	 * A HS being in the a location group is compatible for security reasons with other situated in other location groups.
	 * @return
	 */
	public Set<GeneralContext> getContext();
}//LocationGroup
