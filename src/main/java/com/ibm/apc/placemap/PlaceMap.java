package com.ibm.apc.placemap;

import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.Cntr;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.artefacts.CostsOfChanges;
import com.ibm.apc.placemap.artefacts.Offering;
import com.ibm.apc.placemap.artefacts.Prim;
import com.ibm.apc.placemap.artefacts.PrimInstance;
import com.ibm.apc.placemap.basics.PlaceMapException;
import com.ibm.apc.placemap.collocation.CollocationRestrictions;
import com.ibm.apc.placemap.demand.ExtantDemands;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimGrup;
import com.ibm.apc.placemap.prim.type.PrimType;
import com.ibm.entitlements.boe.BucketOfEntitlements;
import com.ibm.entitlements.core.id.BoEID;
import com.ibm.vespa.util.blindobject.VSPHasBlindObjects;

import java.io.PrintStream;
import java.io.Serializable;
import java.io.Writer;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The map is changed through its add and del methods. Collections returned by the getters are not
 * meant to be edited directly.
 */
public interface PlaceMap extends VSPHasBlindObjects, Serializable
{
    /** Shallow dup of this PlaceMap. */
    public PlaceMap dup();
    /**
     * Unlike dup, copies the internals rather than sharing them. The copy has no NameCreators
     * until they are set on its config.
     */
    public PlaceMap reallyInsaneDeepDup(); // You need to set NameCreators afterwards
    
    /** Constructors can lead to an unusual box (likely with duplicate names). XOIProvider might fail. */
    public boolean initialConstructionIsComplete();
    /** Do this in case something doesn't flip the right bit when they add stuff. */
    public boolean forceInitialConstructionIsCompleteAgain();
    /**
     * ScaryPlaceMapHelpers calls this after forcibly deleting instances, so
     * initialConstructionIsComplete no longer reflects that state.
     */
    public void markInitialConstructionNotDone();
    
    public void replaceContents(PlaceMap go);
    
    /** Dumps this map to the designated log. */
    public void dropMapDump(Logger targetLogger, Level level, String beObject, String msgSubject,
            String fileName, String additionalInfo);
    /**
     * Same dump as the Logger form, written to a stream or writer instead of a log.
     */
    public void dropMapDump(PrintStream out, String msgSubject, String additionalInfo);
    public void dropMapDump(Writer out, String msgSubject, String additionalInfo);
    
    public void yourCachesAreProbablyInvalid();
    /** Wipe out all internal structure - almost like new. Perhaps name providers or config will survive. */
    public void wipeInternals();

    public Date getCurrentTime();

    public void addApplGroup(ApplGroup applGroup) throws PlaceMapException;
    public void addOffering(Offering offering) throws PlaceMapException;
    public void addAppl(Appl appl, ApplGroup applGroup) throws PlaceMapException;
    /**
     * These deletes declare PlaceMapException. delApplInst and delCntrInst below declare no
     * checked exception.
     */
    public void delAppl(PrimName<PrimAppl> applName) throws PlaceMapException;
    public void delCntr(PrimName<PrimCntr> cntrName) throws PlaceMapException;

    /** You can wrap this to make it silent/recoverable. */
    public void delApplInst(final PrimInstName<PrimAppl> applInstName);
    /** You can wrap this to make it silent/recoverable. */
    public void delCntrInst(final PrimInstName<PrimCntr> cntrInstName);

    public void addBoE(BucketOfEntitlements boe) throws PlaceMapException;
    public void addCntr(Cntr cntr) throws PlaceMapException;

    /** CntrInstance always goes in the last created CntrInstance. */
    public void addCntrInst(CntrInstance cntrInst) throws PlaceMapException;
    public void addApplInst(ApplInstance applInst) throws PlaceMapException;

    public PlaceConfig getConfig();
    public ExtantDemands getExtantDemands();
    public CollocationRestrictions getCollocationRestrictions();
    /** What changes to this map cost, for comparing candidate placements. */
    public CostsOfChanges getCostsOfChanges();
    public void setCollocationRestrictions(CollocationRestrictions restrictions);

    public int getNumApplGroups();
    public int getNumAppls();
    public int getNumBoEs();
    public int getNumCntrs();
    public int getNumOfferings();
    public int getNumCntrInsts();
    /**
     * Counts bottom-level CntrInstances only, matching getCntrInstBottomList rather than
     * getNumCntrInsts.
     */
    public int getNumCntrInstsBottom();
    public int getNumApplInsts();

    public BucketOfEntitlements getBoE(BoEID boeid);
    public Cntr getCntr(PrimName<PrimCntr> cntrName);
    public Appl getAppl(PrimName<PrimAppl> applName);
    public <T extends PrimType> Prim<T> getPrim(PrimName<T> primName);

    public <T extends PrimType> Collection<PrimInstName<T>> getPrimInsts(PrimName<T> inPrimName);
    public ApplGroup getApplGroup(PrimName<PrimGrup> applGroupName);
    /**
     * Callers treat null as "no such CntrInstance". ScaryPlaceMapHelpers relies on this to detect
     * an unknown name.
     */
    public CntrInstance getCntrInst(PrimInstName<PrimCntr> cntrInstName);
    public ApplInstance getApplInst(PrimInstName<PrimAppl> applInstName);
    public <T extends PrimType> PrimInstance<T> getPrimInst(PrimInstName<T> primInstName);

    /** If the caller wants to modify these, it's up to the caller to make sure he's doing the right
     *  thing (modify using the PlaceMap modify methods). */
    public Collection<BucketOfEntitlements> getBoEList();
    public Collection<Cntr> getCntrList();
    public Collection<Appl> getApplList();
    public Collection<ApplGroup> getApplGroupList();
    public Collection<Offering> getOfferingList();

    /** These don't have to be ++ed if one wants to iterate and modify them. */
    public Collection<ApplInstance> getApplInstList();
    public Collection<PrimInstName<PrimAppl>> getApplInstNameList();

    /** Currently, the topmost CntrInstances will be here. */
    public Collection<CntrInstance> getCntrInstList();
    /** Currently, the topmost CntrInstances will be here. */
    public Collection<PrimInstName<PrimCntr>> getCntrInstNameList();
    /** Currently, bottom-level CntrInstances will be here ONLY. */
    public Collection<CntrInstance> getCntrInstBottomList();

    public void setContainingMap(Object containingMap);
    public Object getContainingMap();

    /** Pass in a CntrInstName or an ApplInstName and get the bottom CntrInstName. */
    public PrimInstName<PrimCntr> getBottomCntrInstance(final PrimInstName<? extends PrimType> primInstName);
    /** Get the list of CntrInsts up the stack (bottom first) for the pri (either a cntrInstName or an applInstName). */
    public List<PrimInstName<PrimCntr>> getStackOfCntrInsts(final PrimInstName<? extends PrimType> primInstName);
    public Collection<PrimInstName<PrimAppl>> getApplInsts(PrimName<PrimAppl> applName);
    public Collection<PrimInstName<PrimCntr>> getCntrInsts(PrimName<PrimCntr> cntrName);

    /**
     * Map of Appl names to the ApplInstances of that name that are inside the given CntrInst.
     */
    public Map<PrimName<PrimAppl>, Collection<PrimInstName<PrimAppl>>> getApplInstNamesInCntrInstName(PrimInstName<PrimCntr> cntrInstName);
    /**
     * Same shape as the ApplInst map above, for CntrInstances directly inside the given CntrInst.
     */
    public Map<PrimName<PrimCntr>, Collection<PrimInstName<PrimCntr>>> getCntrInstNamesInCntrInstName(PrimInstName<PrimCntr> cntrInstName);

    /** Return the {@link ApplInstance}s inside this {@link CntrInstance}. */
    public Collection<PrimInstName<PrimAppl>> getApplInstNamesInCntrInstName(PrimInstName<PrimCntr> cntrInstName,
            PrimName<PrimAppl> applName);
    /** Return the {@link CntrInstance}s inside this {@link CntrInstance}. */
    public Collection<PrimInstName<PrimCntr>> getCntrInstNamesInCntrInstName(PrimInstName<PrimCntr> cntrInstName,
            PrimName<PrimCntr> cntrName);

    /** The container and application instances directly inside the given CntrInst. */
    public Collection<PrimInstName<? extends PrimType>> getPrimInstsInCntrInst(PrimInstName<PrimCntr> cntrInstName);

    /** Get the list of CntrInstance names connected to this CntrInstance not underneath this CntrInstance (above). */
    public Collection<PrimInstName<PrimCntr>> getCntrInstsAboveCntrInst(PrimInstName<PrimCntr> cntrInstName);
    /** Get the list of ApplInstance names connected to this CntrInstance not underneath this CntrInstance (above). */
    public Collection<PrimInstName<PrimAppl>> getApplInstsAboveCntrInst(PrimInstName<PrimCntr> cntrInstName);
    /** Get the list of Prim(Clt or Svr) instance names connected to this CntrInstance not underneath this CntrInstance (above). */
    public Collection<PrimInstName<? extends PrimType>> getPrimInstsAboveCntrInst(PrimInstName<PrimCntr> cntrInstName);
    /** Get the list of CntrInstance names connected to this CntrInstance anywhere in the tree outside of this CntrInstance. */
    public Collection<PrimInstName<PrimCntr>> getCntrInstsConnectedToCntrInst(PrimInstName<PrimCntr> cntrInstName);
    /**
     * These overloads restrict the results to instances of the given Appl or Cntr name.
     */
    public Collection<PrimInstName<PrimAppl>> getApplInstsAboveCntrInst(PrimInstName<PrimCntr> cntrInstName,
            PrimName<PrimAppl> name);
    public Collection<PrimInstName<PrimCntr>> getCntrInstsAboveCntrInst(PrimInstName<PrimCntr> cntrInstName,
            PrimName<PrimCntr> name);
    public Collection<PrimInstName<PrimCntr>> getCntrInstsConnectedToCntrInst(PrimInstName<PrimCntr> cntrInstName,
            PrimName<PrimCntr> name);
}
