/*
 * Mutable holder for a batch of application instance names to stop, the changes collected for
 * stopping them, a Demands value and a HowToPlaceAppl, each set and read by callers.
 */
package com.ibm.apc.brain.mapping;

import com.ibm.apc.placemap.changes.change.Change;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;
import java.util.LinkedList;

public class StopTheseAndStartThose {


    /**
     * Names are appended in push order and duplicates are not checked.
     */
    private final LinkedList<PrimInstName<PrimAppl>> stopThese = VSPGenericsHelpers.newLinkedList();
    private HowToPlaceAppl htpa = null;
    private Collection<Change<?,?,?,?>> stoppingChanges = VSPGenericsHelpers.newLinkedList();
    private Demands demands = null;

    public void pushThingToStop(PrimInstName<PrimAppl> applInstance) {
        this.stopThese.add(applInstance);
    }


    /**
     * Clears the names and the stopping changes together but leaves demands and the HowToPlaceAppl
     * untouched.
     */
    public void clearStopThese() {
        this.stopThese.clear();
        this.stoppingChanges.clear();
    }

    public void clearDemands() {
        this.demands = null;
    }

    public void setDemands(Demands newDemands ) {
        this.demands = newDemands;
    }

    public Demands getDemands() {
        return this.demands;
    }

    public void setHowToPlaceAppl(HowToPlaceAppl htpa) {
        this.htpa = htpa;
    }

    /**
     * Returns the live list, so changes a caller makes to it change this holder's contents.
     */
    public LinkedList<PrimInstName<PrimAppl>> getStopInsts() {
        return this.stopThese;
    }




    public Collection<Change<?,?,?,?>> getStoppingChanges() {
        return this.stoppingChanges;
    }
    /**
     * Appends without checking for duplicates; only code in this package can add changes.
     */
    void addToStoppingChanges(Collection<Change<?,?,?,?>> stoppingChangesToAdd) {
        this.stoppingChanges.addAll(stoppingChangesToAdd);
    }


    public HowToPlaceAppl getHowToPlaceAppl() {
        return this.htpa;
    }

}
