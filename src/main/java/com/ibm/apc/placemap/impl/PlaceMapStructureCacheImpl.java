/*
 * Keeps lazily built indexes over a place map's application and container instances: instances per
 * name, what each container instance directly holds, every container instance stacked above a
 * container, and each instance's bottom-level container. Each index stays null until a query needs
 * it, and that query then rebuilds it from the PlaceMap passed in; reset() sets all of them back
 * to null. The created and removed hooks patch only indexes that are already built, so callers
 * must invoke them whenever instances change, or built indexes drift from the map. The collection
 * and map queries return read-only views or empty results rather than null.
 */
package com.ibm.apc.placemap.impl;

import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.prim.helpers.PrimConverters;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimType;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Lazily built lookup caches for the structure of a place map.
 * 
 */
public class PlaceMapStructureCacheImpl implements PlaceMapStructureCache {
    
    /**
     * Switch for building the caches eagerly when instances are added; not consulted.
     */
    private static final boolean AGGRESSIVELY_BUILD_CACHES_ON_ADD = false;
    
    /**
     * Switch for building the caches eagerly when instances are removed; not consulted.
     */
    private static final boolean AGGRESSIVELY_BUILD_CACHES_ON_DEL = false;
    
    /**
     * Application name to the names of all its instances; null means not built yet, so the next
     * getSetOfApplInsts rebuilds it from the map.
     */
    private Map<PrimName<PrimAppl>, Collection<PrimInstName<PrimAppl>>> applInstsByAppl;
    /**
     * Container name to the names of all its instances; null until getSetOfCntrInsts rebuilds it.
     */
    private Map<PrimName<PrimCntr>, Collection<PrimInstName<PrimCntr>>> cntrInstsByCntr;
    /**
     * Container instance to a map from application name to the application instances placed
     * directly in that container instance.
     */
    private Map<PrimInstName<PrimCntr>, Map<PrimName<PrimAppl>, Collection<PrimInstName<PrimAppl>>>> applInstsByCntrInst;
    /**
     * Hosting container instance to a map from container name to the container instances it hosts
     * directly; a container with no hoster is never recorded as a value, only as a key when it
     * hosts something.
     */
    private Map<PrimInstName<PrimCntr>, Map<PrimName<PrimCntr>, Collection<PrimInstName<PrimCntr>>>> cntrInstsByCntrInst;
    /**
     * Container instance to a list of itself followed by every container instance stacked above
     * it, directly or through others; for example, with c3 in c2 in c1, c1's entry holds c1, c2
     * and c3.
     */
    private Map<PrimInstName<PrimCntr>, Collection<PrimInstName<PrimCntr>>> cntrInstsAboveCntrInst;
    /**
     * Instance name of either kind to the bottom-level container instance under it, filled one
     * entry per query rather than rebuilt as a whole.
     */
    private Map<PrimInstName<? extends PrimType>, PrimInstName<PrimCntr>> blciCache;
    
    /**
     * Starts with every index unbuilt, so nothing is computed until the first query.
     */
    PlaceMapStructureCacheImpl() {
        reset();
    }
    
    /**
     * Nulling the fields discards all indexes at once; each is rebuilt from the map on its next
     * query, and the hooks skip null indexes, so nothing is patched in the meantime.
     */
    public void reset() {
        applInstsByAppl = null;
        cntrInstsByCntr = null;
        applInstsByCntrInst = null;
        cntrInstsByCntrInst = null;
        cntrInstsAboveCntrInst = null;
        blciCache = null;
    }
    
    /**
     * Patches only indexes that are already built; an unbuilt one will include the new instance
     * anyway when a query rebuilds it from the map.
     */
    public void applInstCreated(ApplInstance applInst, PlaceMap map) {
        PrimInstName<PrimAppl> applInstName = applInst.getInstName();
        PrimName<PrimAppl> applName = applInst.getPrimName();
        PrimInstName<PrimCntr> cntrInstName = applInst.getContainingInstName();
        
        if (applInstsByAppl != null || applInstsByCntrInst != null) {
            if (applInstsByAppl != null) addOneToApplInstsByAppl(applInstName, applName);
            if (applInstsByCntrInst != null) addOneToApplInstsByCntrInst(applInstName, applName, cntrInstName);
        }
        // note that the BLCIs do not need updates, regardless whether they are set
    }

    /**
     * Removes the instance from each built index and prunes sets and maps that become empty, so
     * the patched indexes keep the same shape that a rebuild without this instance would give.
     */
    public void applInstRemoved(ApplInstance applInst, PlaceMap map) {
        PrimInstName<PrimAppl> applInstName = applInst.getInstName();
        PrimName<PrimAppl> applName = applInst.getPrimName();
        PrimInstName<PrimCntr> cntrInstName = applInst.getContainingInstName();
        
        if (applInstsByAppl != null || applInstsByCntrInst != null) {
            if (applInstsByAppl != null) {
                Collection<PrimInstName<PrimAppl>> allApplInsts = applInstsByAppl.get(applName);
                if (allApplInsts != null) {
                    allApplInsts.remove(applInstName);
                    // Without this pruning the name would stay as a key with an empty set, unlike
                    // after a rebuild.
                    if (allApplInsts.size() == 0) {
                        applInstsByAppl.remove(applName);
                    }
                }
            }
            
            if (applInstsByCntrInst != null) {
                Map<PrimName<PrimAppl>, Collection<PrimInstName<PrimAppl>>> applsHere = applInstsByCntrInst.get(cntrInstName);
                if (applsHere != null) {
                    Collection<PrimInstName<PrimAppl>> applInstsHere = applsHere.get(applName);
                    if (applInstsHere != null) {
                        applInstsHere.remove(applInstName);
                        if (applInstsHere.size() == 0) {
                            applsHere.remove(applName);
                        }
                        // Checked inside the inner branch because the outer map can only become
                        // empty after one of its sets was removed just above.
                        if (applsHere.size() == 0) {
                            applInstsByCntrInst.remove(cntrInstName);
                        }
                    }
                }
            }
        }
        // drop any cached bottom-level container entry for the removed instance
        removeInstFromBLCIcache(applInstName);
    }

    /**
     * Adds the new container instance to each built index; the bottom-level container cache needs
     * no change because an added instance does not alter the chain below any existing one.
     */
    public void cntrInstCreated(CntrInstance cntrInst, PlaceMap map) {
        PrimInstName<PrimCntr> cntrInstName = cntrInst.getInstName();
        PrimName<PrimCntr> cntrName = cntrInst.getPrimName();
        
        if (cntrInstsByCntr != null || cntrInstsByCntrInst != null || cntrInstsAboveCntrInst != null) {
            if (cntrInstsByCntr != null) addOneToCntrInstsByCntr(cntrInstName, cntrName);
            if (cntrInstsByCntrInst != null) addOneToCntrInstsByCntrInst(cntrInst, cntrInstName, cntrName);
            
            if (cntrInstsAboveCntrInst != null) {
                // Gives the new instance its own list; the loop below also adds the instance to
                // this list, because the downward stack starts with the instance itself.
                Collection<PrimInstName<PrimCntr>> ccntrInsts = VSPGenericsHelpers.newArrayList();
                cntrInstsAboveCntrInst.put(cntrInstName, ccntrInsts);
                // The stack runs from the new instance down to the bottom level, so each container
                // below gets the new name appended to its list of instances above it.
                Collection<PrimInstName<PrimCntr>> orderedStack = computeDownwardStackFromFirstPrinciples(map, cntrInst);
                for (PrimInstName<PrimCntr> currentInstName : orderedStack) {
                    // Relies on every container below already having an entry in this index; a
                    // missing one would make get return null and throw NullPointerException.
                    cntrInstsAboveCntrInst.get(currentInstName).add(cntrInstName);
                }
            }
        }
        // note that the BLCIs do not need updates, regardless whether they are set
    }

    /**
     * Mirrors cntrInstCreated in reverse: removes the instance from each built index, prunes
     * empties, and finally drops its bottom-level cache entry.
     */
    public void cntrInstRemoved(CntrInstance cntrInst, PlaceMap map) {
        PrimInstName<PrimCntr> cntrInstName = cntrInst.getInstName();
        PrimName<PrimCntr> cntrName = cntrInst.getPrimName();
        PrimInstName<PrimCntr> lowerCntrInstName = cntrInst.getContainingInstName();
        
        if (cntrInstsByCntr != null || cntrInstsByCntrInst != null || cntrInstsAboveCntrInst != null) {
            
            if (cntrInstsByCntr != null) {
                Collection<PrimInstName<PrimCntr>> allCntrInsts = cntrInstsByCntr.get(cntrName);
                if (allCntrInsts != null) {
                    allCntrInsts.remove(cntrInstName);
                    if (allCntrInsts.size() == 0) {
                        cntrInstsByCntr.remove(cntrName);
                    }
                }
            }
            
            if (cntrInstsByCntrInst != null) {
                // Drops the entry keyed by the removed instance, that is, the containers it
                // hosted; the lines after this then remove it from the entry of the container that
                // hosts it.
                cntrInstsByCntrInst.remove(cntrInstName);
                Map<PrimName<PrimCntr>, Collection<PrimInstName<PrimCntr>>> cntrsInLowerHere =
                    cntrInstsByCntrInst.get(lowerCntrInstName);
                if (cntrsInLowerHere != null) {
                    Collection<PrimInstName<PrimCntr>> cntrInstsHere =
                        cntrsInLowerHere.get(cntrName);
                    if (cntrInstsHere != null) {
                        cntrInstsHere.remove(cntrInstName);
                        if (cntrInstsHere.size() == 0) {
                            cntrsInLowerHere.remove(cntrName);
                        }
                        if (cntrsInLowerHere.size() == 0) {
                            cntrInstsByCntrInst.remove(lowerCntrInstName);
                        }
                    }
                }
            }
            
            if (cntrInstsAboveCntrInst != null) {
                // Removing the instance's own entry first means that, when the loop reaches the
                // instance itself at the head of the stack, get returns null and that step is
                // skipped.
                cntrInstsAboveCntrInst.remove(cntrInstName);
                // The stack is walked through the map, so the containers below the removed
                // instance must still be resolvable there when this runs.
                Collection<PrimInstName<PrimCntr>> orderedStack = computeDownwardStackFromFirstPrinciples(map, cntrInst);
                for (PrimInstName<PrimCntr> currentInstName : orderedStack) {
                    Collection<PrimInstName<PrimCntr>> here = cntrInstsAboveCntrInst.get(currentInstName); 
                    if (here != null) {
                        here.remove(cntrInstName);
                    }
                }
            }
        }
        // drop any cached bottom-level container entry for the removed instance
        removeInstFromBLCIcache(cntrInstName);
    }
    
    /**
     * Returns an unmodifiable view of the live cache set, so later created and removed calls show
     * through it; after reset() the view keeps referring to the old, discarded set.
     */
    public Collection<PrimInstName<PrimAppl>> getSetOfApplInsts(PrimName<PrimAppl> applName, PlaceMap map) {
        Collection<PrimInstName<PrimAppl>> retVal;
        
        if (applInstsByAppl == null) {
            rebuildApplInstsByAppl(map);
        }
        
        Collection<PrimInstName<PrimAppl>> instsOfAppl = applInstsByAppl.get(applName);
        if (instsOfAppl != null) {
            retVal = Collections.unmodifiableCollection(instsOfAppl);
        } else {
            retVal = Collections.emptySet();
        }
        
        return retVal;
    }

    /**
     * Same lazy build and view semantics as getSetOfApplInsts, applied to container instances.
     */
    public Collection<PrimInstName<PrimCntr>> getSetOfCntrInsts(PrimName<PrimCntr> cntrName, PlaceMap map) {
        Collection<PrimInstName<PrimCntr>> retVal;
        
        if (cntrInstsByCntr == null) {
            rebuildCntrInstsByCntr(map);
        }
        
        Collection<PrimInstName<PrimCntr>> instsOfCntr = cntrInstsByCntr.get(cntrName);
        if (instsOfCntr != null) {
            retVal = Collections.unmodifiableCollection(instsOfCntr);
        } else {
            retVal = Collections.emptySet();
        }
        
        return retVal;
    }

    /**
     * Returns a read-only view of the whole application-name map for one container instance, or an
     * empty map when nothing is placed directly in it.
     */
    public Map<PrimName<PrimAppl>, Collection<PrimInstName<PrimAppl>>> getApplInstNamesInCntrInstName(PrimInstName<PrimCntr> cntrInstName, PlaceMap map) {
        Map<PrimName<PrimAppl>, Collection<PrimInstName<PrimAppl>>> retVal;
        
        if (applInstsByCntrInst == null) {
            rebuildApplInstsByCntrInst(map);
        }
        
        Map<PrimName<PrimAppl>, Collection<PrimInstName<PrimAppl>>> applMap = applInstsByCntrInst.get(cntrInstName);
        if (applMap != null) {
            retVal = Collections.unmodifiableMap(applMap);
        } else {
            retVal = Collections.emptyMap();
        }
        
        return retVal;
    }
    
    /**
     * Narrows the previous lookup to one application name; either a missing container entry or a
     * missing name yields an empty set.
     */
    public Collection<PrimInstName<PrimAppl>> getApplInstNamesInCntrInstName(PrimInstName<PrimCntr> cntrInstName, PrimName<PrimAppl> applName, PlaceMap map) {
        Collection<PrimInstName<PrimAppl>> retVal = null;
        
        if (applInstsByCntrInst == null) {
            rebuildApplInstsByCntrInst(map);
        }
        
        Map<PrimName<PrimAppl>, Collection<PrimInstName<PrimAppl>>> applMap = applInstsByCntrInst.get(cntrInstName);
        if (applMap != null) {
            retVal = applMap.get(applName);
        }
        
        if (retVal != null) {
            retVal = Collections.unmodifiableCollection(retVal);
        } else {
            retVal = Collections.emptySet();
        }
        
        return retVal;
    }
    
    /**
     * Covers only containers hosted directly by the given instance; the transitive set comes from
     * getAllHostedCntrInstances.
     */
    public Map<PrimName<PrimCntr>, Collection<PrimInstName<PrimCntr>>> getCntrInstNamesInCntrInstName(PrimInstName<PrimCntr> cntrInstName, PlaceMap map) {
        Map<PrimName<PrimCntr>, Collection<PrimInstName<PrimCntr>>> retVal;
        
        if (cntrInstsByCntrInst == null) {
            rebuildCntrInstsByCntrInst(map);
        }
        
        Map<PrimName<PrimCntr>, Collection<PrimInstName<PrimCntr>>> cntrInsts = cntrInstsByCntrInst.get(cntrInstName);
        if (cntrInsts != null) {
            retVal = Collections.unmodifiableMap(cntrInsts);
        } else {
            retVal = Collections.emptyMap();
        }
        
        return retVal;
    }
    
    /**
     * Narrows the previous lookup to one container name, with an empty set when either level is
     * missing.
     */
    public Collection<PrimInstName<PrimCntr>> getCntrInstNamesInCntrInstName(PrimInstName<PrimCntr> cntrInstName, PrimName<PrimCntr> cntrName, PlaceMap map) {
        Collection<PrimInstName<PrimCntr>> retVal = null;
        
        if (cntrInstsByCntrInst == null) {
            rebuildCntrInstsByCntrInst(map);
        }
        
        Map<PrimName<PrimCntr>, Collection<PrimInstName<PrimCntr>>> cntrMap = cntrInstsByCntrInst.get(cntrInstName);
        if (cntrMap != null) {
            retVal = cntrMap.get(cntrName);
        }
        
        if (retVal != null) {
            retVal = Collections.unmodifiableCollection(retVal);
        } else {
            retVal = Collections.emptySet();
        }
        
        return retVal;
    }
    
    /**
     * The result includes the given container instance itself as its first element, followed by
     * every instance stacked above it.
     */
    public Collection<PrimInstName<PrimCntr>> getAllHostedCntrInstances(PrimInstName<PrimCntr> cntrInstName, PlaceMap map) {
        Collection<PrimInstName<PrimCntr>> retVal;
        
        if (cntrInstsAboveCntrInst == null) {
            rebuildCntrInstsAboveCntrInst(map);
        }
        
        retVal = cntrInstsAboveCntrInst.get(cntrInstName);
        if (retVal != null) {
            retVal = Collections.unmodifiableCollection(retVal);
        } else {
            retVal = Collections.emptySet();
        }
        
        return retVal;
    }
    
    /**
     * Resolves the bottom-level container under an application or container instance and caches
     * the answer per name; creating the cache skips the lookup because a new map cannot hold the
     * name yet.
     */
    public PrimInstName<PrimCntr> getBottomCntrInstance(PrimInstName<? extends PrimType> instName, PlaceMap map) {
        PrimInstName<PrimCntr> retVal = null;
        
        if (blciCache == null) {
            blciCache = VSPGenericsHelpers.newLinkedHashMap();
        } else {
            retVal = blciCache.get(instName);
        }
        
        // not cached yet: walk down the containment chain to the bottom container instance
        if (retVal == null) {
            PrimInstName<PrimCntr> name = null;
            // The type check compares the singleton instances by identity; an application starts
            // the walk at its containing container, while a container starts at itself.
            if (instName.getPrimType() == PrimAppl.getInstance()) {
                PrimInstName<PrimAppl> applInstName = PrimConverters.crossConvertPrimInstName(instName);
                name = map.getApplInst(applInstName).getContainingInstName();
            } else if (instName.getPrimType() == PrimCntr.getInstance()) {
                name = PrimConverters.crossConvertPrimInstName(instName);
            }
            // Keeps the last non-null name: for an application in c3, with c3 in c2 and c2 in c1
            // having no container, name goes c3, c2, c1, then null, so c1 is returned.
            do {
                retVal = name;
                name = map.getCntrInst(name).getContainingInstName();
            } while (name != null);

            // The entry stays until the cache is reset or this same instance is removed.
            blciCache.put(instName, retVal);
        }
        return retVal;
    }

    /**
     * Builds the list from a container instance down to its bottom level without using any cache,
     * which is why the hooks and rebuilds can call it while indexes are half updated.
     */
    public static List<PrimInstName<PrimCntr>> computeDownwardStackFromFirstPrinciples(PlaceMap map, CntrInstance cntrInst) {
        List<PrimInstName<PrimCntr>> orderedList = VSPGenericsHelpers.newArrayList();
        // the instance itself first, then each containing instance down to the bottom level
        for (CntrInstance currentInstance = cntrInst; currentInstance != null; currentInstance = map.getCntrInst(currentInstance.getContainingInstName())) {
            orderedList.add(currentInstance.getInstName());
            if (currentInstance.isBottomLevelCntrInst()) break;
        }
        return orderedList;
    }
    
    /**
     * Replaces the index with a new map and adds every application instance of the map to it.
     */
    private void rebuildApplInstsByAppl(PlaceMap map) {
        applInstsByAppl = VSPGenericsHelpers.newLinkedHashMap();
        for (ApplInstance applInstance : map.getApplInstList()) {
            PrimName<PrimAppl> applName = applInstance.getPrimName();
            PrimInstName<PrimAppl> applInstName = applInstance.getInstName();
            addOneToApplInstsByAppl(applInstName, applName);
        }
    }
    
    /**
     * Creates the set for a name on its first instance; adding the same instance name twice leaves
     * the set unchanged.
     */
    private void addOneToApplInstsByAppl(PrimInstName<PrimAppl> applInstName, PrimName<PrimAppl> applName) {
        Collection<PrimInstName<PrimAppl>> in = applInstsByAppl.get(applName);
        if (in == null) {
            in = VSPGenericsHelpers.newLinkedHashSet();
            applInstsByAppl.put(applName, in);
        }
        in.add(applInstName);
    }
    
    /**
     * Replaces the index with a new map filled from every container instance of the map.
     */
    private void rebuildCntrInstsByCntr(PlaceMap map) {
        cntrInstsByCntr = VSPGenericsHelpers.newLinkedHashMap();
        for (CntrInstance cntrInstance : map.getCntrInstList()) {
            PrimName<PrimCntr> cntrName = cntrInstance.getPrimName();
            PrimInstName<PrimCntr> cntrInstName = cntrInstance.getInstName();
            addOneToCntrInstsByCntr(cntrInstName, cntrName);
        }
    }
    
    private void addOneToCntrInstsByCntr(PrimInstName<PrimCntr> cntrInstName, PrimName<PrimCntr> cntrName) {
        Collection<PrimInstName<PrimCntr>> in = cntrInstsByCntr.get(cntrName);
        if (in == null) {
            in = VSPGenericsHelpers.newLinkedHashSet();
            cntrInstsByCntr.put(cntrName, in);
        }
        in.add(cntrInstName);
    }
    
    /**
     * Indexes every application instance under its containing container instance and then under
     * its application name.
     */
    private void rebuildApplInstsByCntrInst(PlaceMap map) {
        applInstsByCntrInst = VSPGenericsHelpers.newLinkedHashMap();
        for (ApplInstance applInst : map.getApplInstList()) {
            PrimInstName<PrimAppl> applInstName = applInst.getInstName();
            PrimName<PrimAppl> applName = applInst.getPrimName();
            PrimInstName<PrimCntr> cntrInstName = applInst.getContainingInstName();
            addOneToApplInstsByCntrInst(applInstName, applName, cntrInstName);
        }
    }
    
    /**
     * Builds both nesting levels on demand, so the first instance of a name in a container creates
     * the inner map and the set.
     */
    private void addOneToApplInstsByCntrInst(PrimInstName<PrimAppl> applInstName, PrimName<PrimAppl> applName, PrimInstName<PrimCntr> cntrInstName) {
        Map<PrimName<PrimAppl>, Collection<PrimInstName<PrimAppl>>> applsHere = applInstsByCntrInst.get(cntrInstName);
        if (applsHere == null) {
            applsHere = VSPGenericsHelpers.newLinkedHashMap();
            applInstsByCntrInst.put(cntrInstName, applsHere);
        }
        
        Collection<PrimInstName<PrimAppl>> applInstsHere = applsHere.get(applName);
        if (applInstsHere == null) {
            applInstsHere = VSPGenericsHelpers.newLinkedHashSet();
            applsHere.put(applName, applInstsHere);
        }
        
        applInstsHere.add(applInstName);
    }
    
    /**
     * Fills both application indexes in one pass over the map's application instances instead of
     * two.
     */
    private void rebuildAllApplInstsHelpers(PlaceMap map) {
        applInstsByAppl = VSPGenericsHelpers.newLinkedHashMap();
        applInstsByCntrInst = VSPGenericsHelpers.newLinkedHashMap();
        for (ApplInstance applInst : map.getApplInstList()) {
            PrimInstName<PrimAppl> applInstName = applInst.getInstName();
            PrimName<PrimAppl> applName = applInst.getPrimName();
            PrimInstName<PrimCntr> cntrInstName = applInst.getContainingInstName();
            addOneToApplInstsByAppl(applInstName, applName);
            addOneToApplInstsByCntrInst(applInstName, applName, cntrInstName);
        }
    }
    
    /**
     * Records each container instance under the container that hosts it; one with no hoster adds
     * nothing.
     */
    private void rebuildCntrInstsByCntrInst(PlaceMap map) {
        cntrInstsByCntrInst = VSPGenericsHelpers.newLinkedHashMap();
        for (CntrInstance cntrInst : map.getCntrInstList()) {
            PrimInstName<PrimCntr> cntrInstName = cntrInst.getInstName();
            PrimName<PrimCntr> cntrName = cntrInst.getPrimName();
            addOneToCntrInstsByCntrInst(cntrInst, cntrInstName, cntrName);
        }
    }

    /**
     * A null hoster means the instance sits at the bottom, so it is not added to any entry here.
     */
    private void addOneToCntrInstsByCntrInst(CntrInstance cntrInst, PrimInstName<PrimCntr> cntrInstName, PrimName<PrimCntr> cntrName) {
        PrimInstName<PrimCntr> hoster = cntrInst.getContainingInstName();
        if (hoster != null) {
            Map<PrimName<PrimCntr>, Collection<PrimInstName<PrimCntr>>> cntrsThere = cntrInstsByCntrInst.get(hoster);
            if (cntrsThere == null) {
                cntrsThere = VSPGenericsHelpers.newLinkedHashMap();
                cntrInstsByCntrInst.put(hoster, cntrsThere);
            }
            
            Collection<PrimInstName<PrimCntr>> instsOfMeThere = cntrsThere.get(cntrName);
            if (instsOfMeThere == null) {
                instsOfMeThere = VSPGenericsHelpers.newLinkedHashSet();
                cntrsThere.put(cntrName, instsOfMeThere);
            }
            
            instsOfMeThere.add(cntrInstName);
        }
    }
    
    /**
     * For each container instance, walks its downward stack and appends it to the list of every
     * container below it, creating lists as needed.
     */
    private void rebuildCntrInstsAboveCntrInst(PlaceMap map) {
        cntrInstsAboveCntrInst = VSPGenericsHelpers.newLinkedHashMap();
        for (CntrInstance cntrInst : map.getCntrInstList()) {
            PrimInstName<PrimCntr> cntrInstName = cntrInst.getInstName();
            Collection<PrimInstName<PrimCntr>> orderedStack = computeDownwardStackFromFirstPrinciples(map, cntrInst);
            for (PrimInstName<PrimCntr> currentInstName : orderedStack) {
                Collection<PrimInstName<PrimCntr>> listHere = cntrInstsAboveCntrInst.get(currentInstName); 
                if (listHere == null) {
                    // The list is created from the current instance's own name, matching the
                    // incremental path where each instance also ends up first in its own list.
                    listHere = VSPGenericsHelpers.newArrayList(currentInstName);
                    cntrInstsAboveCntrInst.put(currentInstName, listHere);
                }
                // Skipped when the current stack element is the instance itself, since its list
                // already starts with its own name.
                if (!cntrInstName.equals(currentInstName)) {
                    listHere.add(cntrInstName);
                }
            }
        }
    }

    /**
     * Rebuilds all three container indexes in a single pass over the map's container instances,
     * with the same per-instance steps as the separate rebuilds.
     */
    private void rebuildAllCntrInstsHelpers(PlaceMap map) {
        cntrInstsByCntr = VSPGenericsHelpers.newLinkedHashMap();
        cntrInstsByCntrInst = VSPGenericsHelpers.newLinkedHashMap();
        cntrInstsAboveCntrInst = VSPGenericsHelpers.newLinkedHashMap();
        for (CntrInstance cntrInst : map.getCntrInstList()) {
            PrimName<PrimCntr> cntrName = cntrInst.getPrimName();
            PrimInstName<PrimCntr> cntrInstName = cntrInst.getInstName();
            addOneToCntrInstsByCntr(cntrInstName, cntrName);
            addOneToCntrInstsByCntrInst(cntrInst, cntrInstName, cntrName);
            Collection<PrimInstName<PrimCntr>> orderedStack = computeDownwardStackFromFirstPrinciples(map, cntrInst);
            for (PrimInstName<PrimCntr> currentInstName : orderedStack) {
                Collection<PrimInstName<PrimCntr>> listHere = cntrInstsAboveCntrInst.get(currentInstName); 
                if (listHere == null) {
                    listHere = VSPGenericsHelpers.newArrayList(currentInstName);
                    cntrInstsAboveCntrInst.put(currentInstName, listHere);
                }
                if (!cntrInstName.equals(currentInstName)) {
                    listHere.add(cntrInstName);
                }
            }
        }
    }

     /**
      * Does nothing when the bottom-level cache was never created, since there is then no entry to
      * drop.
      */
     private void removeInstFromBLCIcache(PrimInstName<? extends PrimType> instName) {
         if (blciCache != null) {
             blciCache.remove(instName);
         }
    }
}
