/*
 * Models a group of long-running applications as a named group, using the shared abstract base. It
 * also keeps a job comparator and a control cycle length, both fixed at construction and carried
 * over unchanged by deepCopy. getComparator orders the group's applications with that job
 * comparator. It casts each Appl to ApplLongRunning and passes it straight to the comparator.
 */
package com.ibm.apc.placemap.impl.artefacts;

import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.ApplGroupLongRunning;
import com.ibm.apc.placemap.artefacts.ApplLongRunning;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimGrup;
import com.ibm.ws.xd.placement.bizgrid.JobForPlacement;

import java.util.Comparator;

public class ApplGroupLongRunningImpl extends ApplGroupAbstractImpl implements ApplGroupLongRunning
{
    private static final long serialVersionUID = 1135912981290538528L;
    
    /**
     * Final and set only by the constructors; the copy constructor shares the same comparator
     * instance rather than copying it.
     */
    private final Comparator<JobForPlacement> jfpComparator;
    
    private final long controlCycleLength;
    
    public ApplGroupLongRunningImpl(
            final PrimName<PrimGrup> inName, 
            final Comparator<JobForPlacement> jfpComparator, 
            final long controlCycleLength)
    {
        super(inName);
        this.controlCycleLength = controlCycleLength;
        this.jfpComparator = jfpComparator;
    }


    @Override
    public ApplGroupLongRunningImpl deepCopy()
    {
        // Goes through the private copy constructor, so the base state is copied by the superclass
        // while the comparator and cycle length are taken over as they are.
        return new ApplGroupLongRunningImpl(this);
    }

    
    private ApplGroupLongRunningImpl(final ApplGroupLongRunningImpl that)
    {
        super(that);
        this.jfpComparator = that.jfpComparator;
        // Reads through the getter rather than the field; both yield the value fixed at
        // construction.
        this.controlCycleLength = that.getControlCycleLength();
        
    }
    
    
    @Override
    public ApplGroup.ApplGroupType getType()
    {
        return ApplGroup.ApplGroupType.LONG_RUNNING;
    }

    
    @Override
    public Comparator<Appl> getComparator()
    {
        // A new adapter is built on each call. Passing an Appl that is not an ApplLongRunning
        // fails with a ClassCastException at the cast.
        Comparator<Appl> comp = new Comparator<Appl>(){
            public int compare(final Appl a, final Appl b) {
            	return jfpComparator.compare((ApplLongRunning)a, (ApplLongRunning)b);
            }
        };
        return comp;
    }

    
    @Override
    public long getControlCycleLength()
    {
        // No range check is made in this class; the value is whatever the constructor received.
        return this.controlCycleLength;
    }

    
    /* (non-Javadoc)
     * @see com.ibm.apc.placemap.artefacts.ApplGroupLongRunning#getJFPComparator()
     */
    public Comparator<JobForPlacement> getJFPComparator()
    {
        return jfpComparator;
    }
}
