/*
 * Holds one demand's name, flavour and blind object, which are fixed at construction, plus a type
 * index and a sub-type index that start at -1 and are set later. ExtantDemandsImpl.addDemand sets
 * the type index to the demand's registration slot, and DemandsImpl then uses that slot as an
 * array position.
 */
package com.ibm.apc.placemap.impl.demand;

import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.DemandFlavour;

public abstract class DemandAbstract implements Demand {

    private static final long serialVersionUID = 6003476537360122389L;

    final String name;

    final DemandFlavour flavour;

    final Object blindObject;

    /**
     * Stays -1 until addDemand assigns the next registration slot (0, 1, 2, …). DemandsImpl reads
     * and writes this demand's value and chain links at that position.
     */
    private int typeIndex = -1;

    private int subTypeIndex = -1;

    public DemandAbstract(final String name, final DemandFlavour flavour,
            final Object object) {
        this.name = name;
        this.flavour = flavour;
        this.blindObject = object;
    }

    /**
     * {@inheritDoc}
     */
    public DemandFlavour getFlavour() {
        return flavour;
    }

    /**
     * {@inheritDoc}
     */
    public String getName() {
        return name;
    }

    /**
     * {@inheritDoc}
     */
    public Object getBlindObject() {
        return blindObject;
    }

    /**
     * {@inheritDoc}
     */
    public void setTypeIndex(final int newTypeIndex) {
        typeIndex = newTypeIndex;
    }

    /**
     * {@inheritDoc}
     */
    public void setSubTypeIndex(final int newSubTypeIndex) {
        subTypeIndex = newSubTypeIndex;
    }

    /**
     * {@inheritDoc}
     */
    public int getTypeIndex() {
        return typeIndex;
    }

    /**
     * {@inheritDoc}
     */
    public int getSubTypeIndex() {
        return subTypeIndex;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Returns the name, so DemandsImpl's sorter, which compares toString results, orders
        // demands by name.
        return getName();
    }

}
