package com.ibm.apc.placemap;

import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.supermap.SuperMap;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Some crap that might not be great ideas.  But all of this stuff should pertain to PlaceMaps.
 */
public class ScaryPlaceMapHelpers
{
    private static final String fullClassName = ScaryPlaceMapHelpers.class.getName();
    @SuppressWarnings("unused")
    private static final Logger logger = Logger.getLogger(fullClassName, null);

    /**
     * Static helpers only. This class is not meant to be instantiated.
     */
    private ScaryPlaceMapHelpers()
    {
        super();

    }

    /** 
     * Removes the given CntrInstance from the SuperMap's PlaceMap, together with everything above it.
     * If it was a bottom-level CntrInstance, its AMP data is discarded too.
     * The same SuperMap is returned.
     */
    public static SuperMap forciblyRemoveCntrInstAndUp (
            SuperMap sMap,
            PrimInstName<PrimCntr> cntrInstName)
    {
        // Leaves the removed names in the name creators' caches.
        return forciblyRemoveCntrInstAndUp(sMap, cntrInstName, false);
    }

    /**
     * When removeNamesFromCache is true, the deleted names are also removed from the name
     * creators. A null PlaceMap, or an unknown CntrInstance name, changes nothing and only logs.
     * The same SuperMap is returned either way.
     */
    public static SuperMap forciblyRemoveCntrInstAndUp (
            SuperMap sMap,
            PrimInstName<PrimCntr> cntrInstName,
            boolean removeNamesFromCache)
    {
        @SuppressWarnings("unused")
        String mtdName = "forciblyRemoveCntrInstAndUp";

        // Runs once, so each outcome can leave early with break instead of nesting.
        for (int i = 0 ; i < 1 ; ++i) // Dummy compound
        {
            PlaceMap map = sMap.getPlaceMap();
            if (map == null)
            {
                if (logger.isLoggable(Level.FINER))
                {
                    logger.logp(Level.FINER, fullClassName, "forciblyRemoveCntrInstAndUp",
                            "Failed to get PlaceMap from SuperMap.");
                }
                break;
            }

            CntrInstance cntrInst = map.getCntrInst(cntrInstName);
            if (cntrInst != null)
            {
                // Read before the removal below changes the map.
                boolean isBLCI = cntrInst.isBottomLevelCntrInst();
                // Delegates to the PlaceMap form, which also marks the map's initial construction
                // as not done.
                ScaryPlaceMapHelpers.forciblyRemoveCntrInstAndUp (map, cntrInstName, removeNamesFromCache);

                // If cntrInst is a BLCI, removing it means that we ought to remove its AMP data too.
                if (isBLCI)
                {
                    if (logger.isLoggable(Level.FINER))
                    {
                        logger.logp(Level.FINER, fullClassName, "forciblyRemoveCntrInstAndUp",
                                "Discarding AMP data for the BLCI '"+cntrInstName+"'.");
                    }
                    sMap.delPerPMAMPData(cntrInstName);
                }

                break;
            }

            if (logger.isLoggable(Level.FINER))
            {
                logger.logp(Level.FINER, fullClassName, "forciblyRemoveCntrInstAndUp",
                        "Failed to find CntrInstance with name '"+cntrInstName+"'.");
            }
            break;
        }

        return sMap;
    }
    
    /** 
     * Because of some failure, we had to make a decision about what to do to a container.
     * We currently think that we should just forget about it, but leave it configured.
     * This CntrInstance might also force removal of all the CntrInstances between it and
     * its "ultimate" container.
     */
    public static PlaceMap forciblyRemoveCntrInstAndUp (
            PlaceMap map,
            PrimInstName<PrimCntr> cntrInstName)
    {
        return forciblyRemoveCntrInstAndUp(map, cntrInstName, false);
    }

    /**
     * Deletes every ApplInstance above the CntrInstance. It then deletes the CntrInstances above
     * it one at a time, each time picking one that has at most one CntrInstance still above it. An
     * unknown name leaves the map untouched and is only logged.
     */
    public static PlaceMap forciblyRemoveCntrInstAndUp (
            PlaceMap map,
            PrimInstName<PrimCntr> cntrInstName,
            boolean removeNamesFromCache)
    {
        @SuppressWarnings("unused")
        String mtdName = "forciblyRemoveCntrInstAndUp";

        // Runs once, so the not-found case can fall through to the log and break.
        for (int i = 0 ; i < 1 ; ++i) // Dummy compound
        {
            CntrInstance cntrInst = map.getCntrInst(cntrInstName);
            if (cntrInst != null)
            {
                // OK, get rid of any ApplInstances inside cntrInst.
                Collection<PrimInstName<PrimAppl>> applInstNames = map.getApplInstsAboveCntrInst(cntrInstName);
                for (PrimInstName<PrimAppl> applInstNameToRemove : applInstNames)
                {
                    if (logger.isLoggable(Level.FINER))
                    {
                        logger.logp(Level.FINER, fullClassName, "forciblyRemoveCntrInstAndUp",
                                "Removing ApplInstance with name'"+applInstNameToRemove+"'.");
                    }
                    map.delApplInst(applInstNameToRemove);
                    if (removeNamesFromCache)
                    {
                        // Only reached when removeNamesFromCache is true. The config must then
                        // have its name factories set.
                        map.getConfig().getNameFactories().getApplInstNameCreator().removeName(applInstNameToRemove);
                    }
                }
                
                // Repeatedly remove a CntrInst above this one that has at most one CntrInst above it.
                //  We work on a copy, since the map changes as we remove things.
                Collection<PrimInstName<PrimCntr>> cntrInstNames = VSPGenericsHelpers.newArrayList(map.getCntrInstsAboveCntrInst(cntrInstName));
                boolean canDo = true;
                while (canDo && cntrInstNames.size() > 0) // Each pass removes one name or stops the loop.
                {
                    // See if there's a container to remove.
                    PrimInstName<PrimCntr> cntrInstNameToRemove = null;
                    for (PrimInstName<PrimCntr> cin : cntrInstNames)
                    {
                        // A candidate qualifies only while zero or one CntrInstances remain above
                        // it. Deeper ones qualify as the ones above them are deleted.
                        if (map.getCntrInstsAboveCntrInst(cin).size() <= 1)
                        {
                            cntrInstNameToRemove = cin;
                            break;
                        }
                    }

                    if (cntrInstNameToRemove != null)
                    {
                        if (logger.isLoggable(Level.FINER))
                        {
                            logger.logp(Level.FINER, fullClassName, "forciblyRemoveCntrInstAndUp",
                                    "Removing CntrInstance with name'"+cntrInstNameToRemove+"'.");
                        }
                        // Kill just one of those.
                        map.delCntrInst(cntrInstNameToRemove);
                        if (removeNamesFromCache)
                        {
                            map.getConfig().getNameFactories().getCntrInstNameCreator().removeName(cntrInstNameToRemove);
                        }
                        cntrInstNames.remove(cntrInstNameToRemove);
                    }
                    else
                    {
                        // Any names still in the list stay in the map once the loop ends.
                        canDo = false; // nothing removable is left.
                    }
                }

                // Runs whenever the CntrInstance was found, even if nothing above it was deleted.
                map.markInitialConstructionNotDone();
                break;
            }

            if (logger.isLoggable(Level.FINER))
            {
                logger.logp(Level.FINER, fullClassName, "forciblyRemoveCntrInstAndUp",
                        "Failed to find CntrInstance with name '"+cntrInstName+"'.");
            }
            break;
        }

        return map;
    }
}
