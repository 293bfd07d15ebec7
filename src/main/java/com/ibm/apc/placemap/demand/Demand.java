package com.ibm.apc.placemap.demand;

import java.io.Serializable;

/**
 * One kind of resource demand (CPU, RAM, disk, ...). Its type index is the slot that ExtantDemands
 * assigned to it, used by Demands as an array index.
 */
public interface Demand extends Serializable {

    public DemandFlavour getFlavour();

    public String getName();

    /**
     * The object this demand was registered under; ExtantDemands looks demands up by it.
     */
    public Object getBlindObject();

    public int getTypeIndex();

    public void setTypeIndex(int newTypeIndex);

    public int getSubTypeIndex();

    public void setSubTypeIndex(int newSubTypeIndex);
}
