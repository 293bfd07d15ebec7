/*
 * Represents a named group of applications. It keeps their names in an insertion-ordered set with
 * no duplicates, together with a capped LD demand value that starts at Float.MAX_VALUE. addAppl
 * links both sides: it stamps the group name onto the application and then records the
 * application's name. The copy constructor gives the copy its own name set, so later additions and
 * removals on either group do not affect the other. Equality and hashing use only the group name.
 */
package com.ibm.apc.placemap.impl.artefacts;

import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.basics.PlaceMapException;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimGrup;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;

public abstract class
ApplGroupAbstractImpl
        implements 
            ApplGroup
{
    private static final long serialVersionUID = 3609076068047849313L;

    private final PrimName<PrimGrup> name;
    /**
     * Float.MAX_VALUE until setCappedLDDemand is called, which reads as no cap.
     */
    private float cappedLDDemand = Float.MAX_VALUE;
    protected final Collection<PrimName<PrimAppl>> appls;

    public ApplGroupAbstractImpl(PrimName<PrimGrup> name)
    {
        this.name = name;
        this.appls = VSPGenericsHelpers.<PrimName<PrimAppl>>newLinkedHashSet();
    }

    protected ApplGroupAbstractImpl(ApplGroupAbstractImpl that)
    {
        this.name = that.name;
        // The copy gets its own collection holding the source's appl names, in the same order.
        this.appls = VSPGenericsHelpers.<PrimName<PrimAppl>>newLinkedHashSet();
        this.appls.addAll(that.appls);
        this.cappedLDDemand = that.cappedLDDemand;
    }

    public String
    toString()
    {
        return this.getName().toString();
    }

    public int
    hashCode()
    {
        return this.getName().hashCode();
    }

    public boolean
    equals(Object o)
    {
        boolean retVal = false;
        // Any ApplGroup with an equal name is equal, matching the name-based hashCode.
        if (o == this)
                retVal = true;
        else if ((o != null) && (o instanceof ApplGroup))
        {
            ApplGroup that = (ApplGroup)o;
            if (this.getName().equals(that.getName()))
                    retVal = true;
        }
        return retVal;
    }

    public PrimName<PrimGrup>
    getName()
    {
        return this.name;
    }

    public boolean
    addAppl(
            Appl appl)
            throws
                PlaceMapException
    {
        String msg = null;
        PrimName<PrimAppl> applName = appl.getName();
        // The group name is stamped before the name is recorded. If setApplGroupName throws
        // because the application already belongs to a group, this set stays unchanged.
        if (this.appls.contains(applName) == false)
        {
            appl.setApplGroupName(this.getName());
            this.appls.add(applName);
        }
        else
            msg = "addAppl(" + appl
                  + ") ERROR: There is already an application "
                  + "with the same name in the group.";

        // A duplicate name throws instead of returning false, so true is the only value ever
        // returned.
        if (msg != null)
            throw new PlaceMapException(msg);
        else
            return true;
    }

    public boolean
    delAppl(
            PrimName<PrimAppl> applName)
    {
        // Only the name is removed; the application keeps the group name it was given. The method
        // returns true even when the name was not present.
        this.appls.remove(applName);
        return true;
    }

    public void
    setCappedLDDemand(
                      float newCappedLDDemand)
    {
        this.cappedLDDemand = newCappedLDDemand;
    }

    public float
    getCappedLDDemand()
    {
        return this.cappedLDDemand;
    }

    public Collection<PrimName<PrimAppl>>
    getApplications()
    {
        // Returns the live set, so callers' changes affect the group directly.
        return this.appls;
    }
}
