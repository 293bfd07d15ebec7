package com.ibm.ensemble.local.data.recommendation;

import com.ibm.ensemble.local.data.recommendation.iface.GeneralContext;
import com.ibm.ensemble.local.data.recommendation.iface.LocationGroup;
import com.ibm.ensemble.local.data.recommendation.iface.LocationGroupExclusion;

import java.util.Set;

/**
 * A location group: a group of virtual servers together with their
 * possible target host systems, plus the location group exclusions
 * and the general context of the group.
 *
 */
public class LocationGroupImpl extends BasicLocationGroupImpl implements LocationGroup {

// Instance variables

    // Location Group exclusions.
    private transient Set <LocationGroupExclusion> lgeSet = null;
    // Location Group general context set.
    private transient Set <GeneralContext> gcSet = null;

// Methods for the LocationGroup Interface

    /**
     * Get location group exclusions.
     * @return location group exclusions.
     */
    public Set <LocationGroupExclusion> getExclusions() {
        // Null until setExclusions is called. dump() iterates this set and fails on null.
        return lgeSet;
    }

    /**
     * Set location group exclusions.
     * @param lgeSet - location group exclusions.
     */
    public void setExclusions(Set <LocationGroupExclusion> lgeSet){
        // Stores the reference as passed. Passing null restores the state that makes dump() fail.
        this.lgeSet = lgeSet;
    }

    /**
     * Get location group context set.
     * @return location group context set.
     */
    public Set <GeneralContext> getContext() {
        // Null until setContext is called. dump() iterates this set and fails on null.
        return gcSet;
    }

    /**
     * Set location group context set.
     * @param gcSet - location group context set.
     */
    public void setContext(Set <GeneralContext> gcSet){
        // Stores the reference as passed, so the caller's set is shared with this group.
        this.gcSet = gcSet;
    }
    
}
