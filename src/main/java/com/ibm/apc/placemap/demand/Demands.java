package com.ibm.apc.placemap.demand;

import com.ibm.vespa.util.copyable.VSPDeepCopyable;

import java.io.Serializable;

/**
 * A value per Demand. A value of 0 (or NaN) means the demand is absent. Iterate with getFirst and
 * getNext, which return null at the end.
 */
public interface Demands extends Serializable, VSPDeepCopyable<Demands> {

    /**
     * One demand and its value, as handed out while iterating.
     */
    public interface DemandValPair {
        public Demand getDemand();

        public float getVal();
    }

    public float getDemand(Demand demand);

    public boolean haveDemand(Demand demand);

    public void setDemand(Demand demand, float value);

    public Demands deepCopy();

    public DemandValPair getFirst();

    public DemandValPair getNext(DemandValPair pair);
}
