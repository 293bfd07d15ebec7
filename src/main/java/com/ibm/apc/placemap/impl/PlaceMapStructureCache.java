/*
 * Declares the cache that answers containment questions for a place map: which application and
 * container instances a container instance holds, grouped by Prim name or for one name, every
 * container instance it hosts, and the bottom container instance under any instance. The four
 * created and removed callbacks are how the cache learns of changes, so it keeps up with the map
 * only if each one is reported. Every query also takes the PlaceMap.
 */
package com.ibm.apc.placemap.impl;

import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimType;

import java.util.Collection;
import java.util.Map;

/**
 * Answers the structural questions of PlaceMapImpl (which instances sit in which container
 * instance) and is told of every instance added or removed.
 */
public interface PlaceMapStructureCache {

    public void reset();

    public void applInstCreated(ApplInstance applInst, PlaceMap map);

    public void applInstRemoved(ApplInstance applInst, PlaceMap map);

    public void cntrInstCreated(CntrInstance cntrInst, PlaceMap map);

    public void cntrInstRemoved(CntrInstance cntrInst, PlaceMap map);

    public Collection<PrimInstName<PrimAppl>> getSetOfApplInsts(PrimName<PrimAppl> applName, PlaceMap map);

    public Collection<PrimInstName<PrimCntr>> getSetOfCntrInsts(PrimName<PrimCntr> cntrName, PlaceMap map);

    public Map<PrimName<PrimAppl>, Collection<PrimInstName<PrimAppl>>> getApplInstNamesInCntrInstName(
            PrimInstName<PrimCntr> cntrInstName, PlaceMap map);

    public Collection<PrimInstName<PrimAppl>> getApplInstNamesInCntrInstName(PrimInstName<PrimCntr> cntrInstName,
            PrimName<PrimAppl> applName, PlaceMap map);

    public Map<PrimName<PrimCntr>, Collection<PrimInstName<PrimCntr>>> getCntrInstNamesInCntrInstName(
            PrimInstName<PrimCntr> cntrInstName, PlaceMap map);

    public Collection<PrimInstName<PrimCntr>> getCntrInstNamesInCntrInstName(PrimInstName<PrimCntr> cntrInstName,
            PrimName<PrimCntr> cntrName, PlaceMap map);

    public Collection<PrimInstName<PrimCntr>> getAllHostedCntrInstances(PrimInstName<PrimCntr> cntrInstName, PlaceMap map);

    /**
     * Takes an application or a container instance name, since either kind sits on some bottom
     * container instance.
     */
    public PrimInstName<PrimCntr> getBottomCntrInstance(PrimInstName<? extends PrimType> instName, PlaceMap map);
}
