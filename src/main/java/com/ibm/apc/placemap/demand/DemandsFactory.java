package com.ibm.apc.placemap.demand;

import java.io.Serializable;

/**
 * Creates empty Demands sets for a map's ExtantDemands; map builders get it from
 * NameCreators.getDemandsFactory().
 */
public interface DemandsFactory extends Serializable {

    public Demands create(ExtantDemands extantDemands);
}
