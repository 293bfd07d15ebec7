/*
 * Bundles the name creators for PrimCntr, PrimAppl, PrimOffr and PrimGrup names, the instance-name
 * creators, the change-id creator and a DemandsFactory, so they can be serialized and deep copied
 * as one unit through this interface.
 */
package com.ibm.apc.placemap.names.creators;

import com.ibm.apc.placemap.demand.DemandsFactory;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimGrup;
import com.ibm.apc.placemap.prim.type.PrimOffr;
import com.ibm.vespa.util.copyable.VSPDeepCopyable;

import java.io.Serializable;

/**
 * One name creator for each kind of name, plus the creator of change ids.
 */
public interface NameCreators extends Serializable, VSPDeepCopyable<NameCreators>  {

    public NameCreator<PrimName<PrimCntr>> getCntrNameCreator();
    public NameCreator<PrimName<PrimAppl>> getApplNameCreator();
    public NameCreator<PrimName<PrimOffr>> getOffrNameCreator();
    public NameCreator<PrimName<PrimGrup>> getApplGroupNameCreator();
    /**
     * Instance-name creators exist only for PrimCntr and PrimAppl.
     */
    public NameCreator<PrimInstName<PrimCntr>> getCntrInstNameCreator();
    public NameCreator<PrimInstName<PrimAppl>> getApplInstNameCreator();

    /**
     * Change ids come from an IDCreator rather than a NameCreator, kept alongside the name
     * creators in this bundle.
     */
    public IDCreator getChangeIDCreator();

    public DemandsFactory getDemandsFactory();
}
