/*
 * Holds the placement limits shared by every application kind: minimum and maximum BLCI and
 * overall instance counts, per-container-instance thickness limits, the set of container instances
 * the application may use, per-container instance caps, and a group name that can be set only
 * once. The constructor normalises the inputs before anything reads them. Null thickness limits
 * mean no limit is recorded, and null allocation restrictions mean every container instance is
 * allowed. The public thickness getter turns the internal -1.0F "no limit" marker into
 * Float.MAX_VALUE. Equality and hashing use only the application name.
 */
package com.ibm.apc.placemap.impl.artefacts;

import com.ibm.apc.placemap.OperationalMode;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.basics.PlaceMapException;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.demand.ExtantDemands;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimGrup;
import com.ibm.entitlements.core.id.ECID;
import com.ibm.entitlements.ec.EntitlementClient;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.tproperties.VSPProperties;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Base-class with the common interface for LongRunnings & Transactional
 * Applications.
 **/
public abstract class
ApplAbstractImpl
        extends
            PrimAbstractImpl<PrimAppl>
        implements
            Appl
{
    private static final long serialVersionUID = 2550198249078926146L;

    private PrimName<PrimGrup> applGroupName;

    /**
     * Holds only positive caps, so a missing key and a value of 0 both read as 0 through
     * getMaxInstsInCntr.
     */
    final Map<PrimName<PrimCntr>, Integer> maxInstsInCntr;

    /**
     * Null means no limits are recorded; setThicknessLimit creates the map the first time it is
     * called.
     */
    Map<PrimInstName<PrimCntr>, Float> thicknessLimits;
    private int minNodes;
    private int maxNodes;
    private int maxInstancesOverall;
    private int minInstancesOverall;
    /**
     * Null means the application is unrestricted, and getAllocationRestriction then returns true
     * for any container instance.
     */
    final Set<PrimInstName<PrimCntr>> allocationRestrictions;

    public ApplAbstractImpl(
                            PrimName<PrimAppl> applName,
                            OperationalMode operationalMode,
                            Map<PrimInstName<PrimCntr>, Float> thicknessLimits,
                            int minBLCIs,
                            int maxBLCIs,
                            int minInstancesOverall,
                            int maxInstancesOverall,
                            boolean isAdministrative,
                            boolean isDisposable,
                            Collection<PrimInstName<PrimCntr>> allocationRestrictions,
                            Map<PrimName<PrimCntr>, Integer> maxInstsInCntr,
                            ExtantDemands extantDemands,
                            Demands demands,
                            Map<ECID, EntitlementClient> ecs,
                            VSPProperties properties)
    {
        super(applName,
                operationalMode,
                isAdministrative,
                isDisposable,
                extantDemands,
                demands,
                ecs,
                properties);
        // A null argument stays null here, because a null field carries the "no limits" or
        // "unrestricted" meaning used by the getters below.
        this.thicknessLimits = (thicknessLimits == null) ? null : VSPGenericsHelpers.<PrimInstName<PrimCntr>, Float>newHashMap(thicknessLimits);
        this.allocationRestrictions = (allocationRestrictions == null) ? null : VSPGenericsHelpers.newHashSet(allocationRestrictions);
        // The maxInstsInCntr argument must be non-null because its entries are iterated. Only
        // entries with a non-null, positive value are kept, in input order; for example {A=3, B=0,
        // C=null} becomes {A=3}.
        this.maxInstsInCntr = VSPGenericsHelpers.<PrimName<PrimCntr>, Integer>newLinkedHashMap();
        for (Map.Entry<PrimName<PrimCntr>, Integer> e : maxInstsInCntr.entrySet())
                if ((e.getValue() != null) && (e.getValue() > 0))
                        this.maxInstsInCntr.put(e.getKey(), e.getValue());

        // These go through the public setters, so a subclass that overrides them sees the
        // constructor's values.
        setMinBLCIs(minBLCIs);
        setMaxBLCIs(maxBLCIs);
        setMinOverall(minInstancesOverall);
        setMaxOverall(maxInstancesOverall);
    }

    protected ApplAbstractImpl(ApplAbstractImpl that)
    {
        // Passes the source's own thickness, restriction and cap collections through the primary
        // constructor, which rebuilds them for this object.
        this(that.getName(),
                that.getOperationalMode(),
                that.thicknessLimits,
                that.getMinBLCIs(),
                that.getMaxBLCIs(),
                that.getMinOverall(),
                that.getMaxOverall(),
                that.getIsAdministrative(),
                that.getIsDisposable(),
                that.allocationRestrictions,
                that.maxInstsInCntr,
                that.extantDemands,
                that.getDemands(),
                that.getEntitlementClientsForDup(),
                that.getProperties());
        // Assigned directly after construction, because the primary constructor takes no group
        // name and setApplGroupName would refuse a second assignment.
        this.applGroupName = that.getApplGroupName();
        setBlindObject(that.getBlindObject());
    }

    public boolean
    equals(Object o)
    {
        boolean retVal = false;
        // Any Appl with an equal name is equal, whatever its implementation class, which keeps
        // equals consistent with the name-based hashCode.
        if (o == this)
                retVal = true;
        else if ((o != null) && (o instanceof Appl))
        {
            Appl that = (Appl)o;
            if (this.getName().equals(that.getName()))
                    retVal = true;
        }
        return retVal;
    }

    public int
    hashCode()
    {
        return this.getName().hashCode();
    }

    public String
    toString()
    {
        return this.getName().toString();
    }

    public PrimName<PrimGrup>
    getApplGroupName()
    {
        return this.applGroupName;
    }

    public boolean
    getAllocationRestriction(PrimInstName<PrimCntr> blciName)
    {
        // Null restrictions allow every container instance; otherwise only the listed instances
        // are allowed.
        return (this.allocationRestrictions == null)
                ? true
                : this.allocationRestrictions.contains(blciName);
    }

    public int
    getMinOverall()
    {
        return this.minInstancesOverall;
    }

    public int
    getMaxOverall()
    {
        return this.maxInstancesOverall;
    }

    public int
    getMaxBLCIs()
    {
        return this.maxNodes;
    }

    public int
    getMinBLCIs()
    {
        return this.minNodes;
    }

    public void
    setMinOverall(
                  int minOverall)
    {
        this.minInstancesOverall = minOverall;
    }

    public void
    setMaxOverall(
                  int maxOverall)
    {
        this.maxInstancesOverall = maxOverall;
    }

    public void
    setMinBLCIs(
                int minNodes)
    {
        this.minNodes = minNodes;
    }

    public void
    setMaxBLCIs(
                int maxNodes)
    {
        this.maxNodes = maxNodes;
    }

    // Note that this is externally 'pegged' to Float.MAX_VALUE rather
    // than the internal -1.0F.
    public float
    getThicknessLimit(
                      PrimInstName<PrimCntr> cntrInstName)
    {
        // The internal value is 0 for a disallowed instance and -1.0F for an allowed one without a
        // limit, so only the second case becomes MAX.
        float retVal = this.getThicknessLimitInternal(cntrInstName);
        if (retVal < 0.0F) // externally peg unspecified thick to MAX
            retVal = Float.MAX_VALUE;
        return retVal;
    }

    public Map<PrimInstName<PrimCntr>, Float>
    getThicknessLimitMap()
    {
        // Returns a separate map, so callers change limits only through setThicknessLimit.
        return (this.thicknessLimits == null) ? null : VSPGenericsHelpers.newHashMap(this.thicknessLimits);
    }

    public void
    setThicknessLimit(
                      PrimInstName<PrimCntr> cntrInstName, float thicknessLimit)
    {
        if (this.thicknessLimits == null)
                this.thicknessLimits = VSPGenericsHelpers.newHashMap();
        this.thicknessLimits.put(cntrInstName, thicknessLimit);
    }

    protected float
    getThicknessLimitInternal(
                              PrimInstName<PrimCntr> cntrInstName)
    {
        // Example: with restrictions {c1} and limits {c1=2.5}, c1 gives 2.5, c2 gives 0, and c1
        // with no limit entry gives -1.0F.
        float retVal = 0.0F;
        if (this.getAllocationRestriction(cntrInstName) == true)
        {
            Float thickValue;
            if (this.thicknessLimits == null)
                    thickValue = null;
            else
                    thickValue = this.thicknessLimits.get(cntrInstName);
            retVal = (thickValue != null) ? thickValue : -1.0F;
        }
        return retVal;
    }

    public void
    setApplGroupName(
                     PrimName<PrimGrup> applGroupName)
            throws
                PlaceMapException
    {
        // Assignment happens only while no group is set; a second call throws, even with the same
        // name.
        if (this.applGroupName == null)
                this.applGroupName = applGroupName;
        else
            throw new PlaceMapException("setApplicationGroup(" + applGroupName
                                        + ") ERROR: This application already has a group assigned ("
                                        + this.applGroupName + ").");
    }

    public int
    getMaxInstsInCntr(
                      PrimName<PrimCntr> ccntrName)
    {
        int retVal = 0;
        if (maxInstsInCntr != null)
        {
            // Only positive caps are stored, so 0 uniquely means no cap is recorded for that
            // container.
            Integer tmpRetVal = this.maxInstsInCntr.get(ccntrName);
            if (tmpRetVal != null)
                    retVal = tmpRetVal;
        }
        return retVal;
    }

    public Map<PrimName<PrimCntr>, Integer>
    getMaxInstsInCntrs()
    {
        // Returns the field map itself, so changes made through it act on this application.
        return this.maxInstsInCntr;
    }

    public void
    setMaxInstsInCntr(
                      PrimName<PrimCntr> cntrName, int maxInsts)
    {
        // A value of zero or below removes the entry, which keeps the positive-only rule from the
        // constructor.
        if (maxInsts > 0)
                this.maxInstsInCntr.put(cntrName, maxInsts);
        else
                this.maxInstsInCntr.remove(cntrName);
    }
}
