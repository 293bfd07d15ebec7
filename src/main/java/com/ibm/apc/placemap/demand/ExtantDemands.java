package com.ibm.apc.placemap.demand;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * Registry of all the demands a map knows, classified by flavour, with one driving demand per
 * flavour. Demands cannot be removed once added.
 */
public interface ExtantDemands extends Serializable {

    public ExtantDemands dup();

    /**
     * Registers the demand and assigns its type index.
     *
     * @return false if it, or a demand with the same blind object, is already registered
     */
    public boolean addDemand(Demand demand);

    /**
     * Makes the registered demand the driving one of its flavour, if that flavour has none yet.
     */
    public boolean setDemandAsDriving(Demand demand);

    public Demand getDemandByName(String name);

    public Demand getDrivingDemand(DemandFlavour flavour);

    public Demand getDrivingLIDdemand();

    public Demand getDrivingLDdemand();

    public List<Demand> getDemandsByFlavour(DemandFlavour flavour);

    public Collection<Demand> getAllDemands();

    public Demand getDemandByBlindObject(Object object);

    public int size();

    public Demand getDemandByIndex(int demIndex);
}
