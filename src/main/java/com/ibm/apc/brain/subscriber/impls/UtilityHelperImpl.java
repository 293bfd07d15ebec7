package com.ibm.apc.brain.subscriber.impls;

import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.subscriber.BLCIsSortedUtilityHelper;
import com.ibm.apc.brain.utility.GroupUtility;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.type.PrimCntr;

/**
 * Helpers are identified by BLCI name alone; the ordering is left to subclasses.
 */
public abstract class UtilityHelperImpl implements BLCIsSortedUtilityHelper, Comparable<UtilityHelperImpl>
{
    // The ApplGroup this helper was selected for
    protected final ApplGroup applGroup;
    // This is the utility of the most important but unplaced Appl. A null
    // indicates that there are no such Appls (the null convention is used to
    // indicate plus infinity).
    protected final GroupUtility maxInstUtilityOfStopping;
    // The PrimInstName of the BLCI instance
    protected final PrimInstName<PrimCntr> blciName;
    // Store the available LDcap on this VM
    protected final float availableLDcap;
    // Store the available LIDcap on this VM
    protected final float availableLIDcap;
    // The PlaceMapWrapper of interest
    protected final PlaceMapWrapper map;


    /**
     * True constructor.
     * 
     * @param blciName
     *            The PrimInstName of the underlying BLCI
     * @param applGroup
     *            The ApplGroup of interest
     * @param maxUtilityOfStopping
     *            The utility of the lowest utility Appl having
     *            examined the list of unplaced Appls with
     *            highest utility first
     * @param availableLDcap
     *            The available LD capacity of the VM after its
     *            Appls with been stopped
     * @param availableLIDcap
     *            The available LID capacity of the VM after its
     *            Appls with been stopped
     * @param map
     *            The PlaceMapWrapper of interest
     */
    public UtilityHelperImpl(PrimInstName<PrimCntr> blciName,
            ApplGroup applGroup, GroupUtility maxUtilityOfStopping,
            float availableLDcap, float availableLIDcap, PlaceMapWrapper map)
    {
        this.blciName = blciName;
        this.applGroup = applGroup;
        this.maxInstUtilityOfStopping = maxUtilityOfStopping;
        this.availableLDcap = availableLDcap;
        this.availableLIDcap = availableLIDcap;
        this.map = map;
    }

    public PrimInstName<PrimCntr> getBLCIname()
    {
        return this.blciName;
    }

    public ApplGroup getApplGroup()
    {
        return this.applGroup;
    }

    public GroupUtility getMaxInstUtilityOfStopping()
    {
        // May return null, meaning there is no unplaced Appl, which is treated as plus infinity
        // when comparing.
        return this.maxInstUtilityOfStopping;
    }

    public String toString()
    {
        return ( this.blciName + " [maxInstUtilityOfStopping=" + this.maxInstUtilityOfStopping + "]");
    }

    public int hashCode()
    {
        // Equality and the hash use only the BLCI name, so helpers for one BLCI with different
        // groups, utilities or capacities are equal.
        return this.blciName.hashCode();
    }

    public boolean equals( Object o )
    {
        boolean eqs;

        // Only the BLCI names are compared; the group, utility and capacities play no part.
        if ( (null != o) && (o instanceof UtilityHelperImpl) ) {
            PrimInstName<PrimCntr> itsBlciName = ((UtilityHelperImpl) o).blciName;

            if ( (null != itsBlciName)
                    && (this.blciName.equals(itsBlciName)) ) {
                eqs = true;
            }
            else {
                eqs = false;
            }
        }
        else {
            eqs = false;
        }

        return eqs;
    }

    public abstract int compareTo( UtilityHelperImpl o );
}
