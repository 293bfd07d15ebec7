package com.ibm.ensemble.local.data.recommendation;

import com.ibm.ensemble.local.data.recommendation.iface.LocationGroupExclusion;

/**
 * A location group exclusion: a group of virtual servers together with
 * their possible target host systems.
 *
 */
public class LocationGroupExclusionImpl extends BasicLocationGroupImpl implements LocationGroupExclusion {

}
