/*
 * Wraps an application instance so that equality and hash code follow the instance alone, leaving
 * the ordering to subclasses through compareTo. Two wrappers around equal instances are equal even
 * when they are different subclasses or carry different extra data.
 */
package com.ibm.apc.brain.pinning.helpers;

import com.ibm.apc.placemap.artefacts.ApplInstance;

/**
 * abstract class which sets up equals, and hashcode, but not compareTo
 *
 */
public abstract class CompareMeAbstract implements Comparable<CompareMeAbstract>
{

    /** inst */
    public final ApplInstance inst;

    /**
     * 
     * @param inst
     */
    public CompareMeAbstract(ApplInstance inst)
    {
        this.inst = inst;
    }

    @Override
    public int hashCode()
    {
        return inst.hashCode();
    }

    @Override
    public boolean equals(Object o)
    {
        boolean retVal = false;
        // Null or any object that is not such a wrapper is unequal; the instance comparison below
        // calls inst.equals, so it needs a non-null inst.
        if (o == null || o instanceof CompareMeAbstract == false)
        {
            retVal = false;
        }
        else if (o == this)
        {
            retVal = true;
        }
        else
        {
            final ApplInstance O1inst = ((CompareMeAbstract) o).inst;
            if (inst.equals(O1inst))
            {
                retVal = true;
            }
        }
        return retVal;
    }

    @Override
    public String toString()
    {
        return inst != null ? inst.toString() : "<null>";
    }
}
