package com.ibm.ensemble.local.data.recommendation.iface;

/**
 * Specifies the location groups that are incompatible in location with a certain
 * location group.
 */
public interface LocationGroupExclusion extends BasicLocationGroup {
	
	

}//LocationGroupExclusion
