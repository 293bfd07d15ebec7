package com.ibm.apc.brain.mapping;
import com.ibm.apc.brain.mapping.constraints.HowManyHelper;
import com.ibm.apc.brain.mapping.constraints.HowManyHelperUseful;
import com.ibm.apc.brain.mapping.container.CntrWrapper;
import com.ibm.apc.brain.utils.PlaceMapHelpers;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.Cntr;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.apc.placemap.impl.basics.PlaceConstants;
import com.ibm.apc.placemap.impl.changes.pretext.PretextScratchImpl;
import com.ibm.apc.placemap.prim.helpers.PrimConverters;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimType;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.wrapper.VSPWrapper;

import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PlaceMapWrapper implements VSPWrapper<PlaceMap> {
    private static final String fullClassName = PlaceMapWrapper.class.getName();
    private static final Logger logger = Logger.getLogger(fullClassName,
        PlaceConstants.RESOURCE_BUNDLE_NAME);

    private PlaceMap npm;

    /**
     * Returns the number of instances of that Cntr we can start above the given
     * container instance that would keep it within its minimum and maximum constraints.
     * 
     * @param cntr the cntr to check
     * @param cntrInst the cntr inst to check
     * @return Integer.MAX_VALUE if there is no effective maximum, otherwise the number
     * of instances that can be started
     */
    public int anyStartableForMinMaxAboveCntrInst(Cntr cntr,
        CntrInstance cntrInst) {
        CntrWrapper cntrWrapper = getCntrWrapper(cntr.getName());
        PrimInstName<PrimCntr> cntrInstName = cntrInst.getInstName();

        /* use the effective maximum that that cntr could have above the containing cntr inst,
         *  as opposed to the specific maximum that particular (cntr, cntrinst) pairing might have.
         */
        int maxInstsHere = Integer.MAX_VALUE;
        // With SLEW off the maximum stays Integer.MAX_VALUE, so the method returns it at once and
        // never counts instances.
        if (getConfig().SLEW().getValue()) {
            maxInstsHere = cntrWrapper.getEffectiveMaxInstancesAboveCntrInst(this,
                cntrInstName);
        }
        
        // The effective maximum is used only for this shortcut; a finite one sends the count to
        // the helper, which reads it again.
        if (maxInstsHere == Integer.MAX_VALUE) {
            return maxInstsHere;
        }

        return howManyNeededForMinMaxAboveCntrInst(cntr, cntrInst).howManyStartable();
    }
    
    public HowManyHelper howManyNeededForMinMaxAboveCntrInst(Cntr cntr, CntrInstance cntrInst) {
        Collection<CntrInstance> cntrInstsHere = getCntrInstsAboveCntrInst(cntrInst, cntr);
        int nCntrInstsHere = cntrInstsHere.size();

        PrimInstName<PrimCntr> cntrInstName = cntrInst.getInstName();
        CntrWrapper cntrWrapper = getCntrWrapper(cntr.getName());

        // Minimum and maximum apply only with SLEW on; otherwise the bounds are 0 and
        // Integer.MAX_VALUE and only the current count is passed.
        int minInstsHere = 0;
        if (getConfig().SLEW().getValue()) {
            minInstsHere = cntrWrapper.getEffectiveMinInstancesAboveCntrInst(this, cntrInstName);
        }
        
        int maxInstsHere = Integer.MAX_VALUE;
        if (getConfig().SLEW().getValue()) {
            maxInstsHere = cntrWrapper.getEffectiveMaxInstancesAboveCntrInst(this, cntrInstName);
        }

        return new HowManyHelperUseful(minInstsHere, maxInstsHere, nCntrInstsHere);
    }

    
    /**
     * returns the number of instance of that Appl we can start that would keep the
     * given container instance within the appl's maximum for that container.
     * 
     * @param appl the appl to check
     * @param cntrInst the cntr inst to count in
     * @return 0 if the appl may have no instances there, otherwise the number of
     * instances that can be started
     */
    public int anyStartableForMinMaxInCntr(Appl appl, CntrInstance cntrInst) {
        PrimName<PrimCntr> cntrName = cntrInst.getPrimName();
        int maxInCntr = appl.getMaxInstsInCntr(cntrName);
        // A maximum of 0 answers 0 without counting what is already there.
        if (maxInCntr == 0) return 0;

        return howManyNeededForMinMaxInCntr(appl, cntrInst).howManyStartable();
    }

    public HowManyHelper howManyNeededForMinMaxInCntr(Appl appl, CntrInstance cntrInst) {
        PrimName<PrimCntr> cntrName = cntrInst.getPrimName();
        Cntr cntr = getCntr(cntrName);
        // Counts this appl's instances in this one cntr inst, not across all instances of the
        // cntr.
        int currInCntr = getNumApplInstsInCntrInst(cntrInst.getInstName(), appl.getName());
        return howManyNeededForMinMaxInCntr(appl, cntr, currInCntr);
    }

    public HowManyHelper howManyNeededForMinMaxInCntr(Appl appl, Cntr cntr, int currInCntr) {
        return howManyNeededForMinMaxInCntr(appl, cntr.getName(), currInCntr);
    }

    public HowManyHelper howManyNeededForMinMaxInCntr(Appl appl, PrimName<PrimCntr> cntrName, int currInCntr) {
        int maxInCntr = appl.getMaxInstsInCntr(cntrName);
        // Inside a container only the maximum constrains; the minimum is always 0.
        int minInCntr = 0;
        return new HowManyHelperUseful(minInCntr, maxInCntr, currInCntr);
    }


    /**
     * returns the number of instance of that Cntr we can start that would keep the
     * cntrBottom container (within an instance of the cntrTop) within its 
     * minimum and maximum element constraints.
     * 
     * @param cntrBottom the cntr to check
     * @param cntrTop the cntr inst to count in
     * @return 0 if the cntr may have no instances there, otherwise the number of
     * instances that can be started
     */
    public int anyStartableForMinMaxInCntr(Cntr cntrBottom, CntrInstance cntrTop) {
        PrimName<PrimCntr> cntrName = cntrTop.getPrimName();
        int maxInCntr = cntrBottom.getMaxInstsInCntr(cntrName);
        if (maxInCntr == 0) return 0;

        return howManyNeededForMinMaxInCntr(cntrBottom, cntrTop).howManyStartable();
    }

    public HowManyHelper howManyNeededForMinMaxInCntr(Cntr cntrBottom, CntrInstance cntrInst) {
        PrimInstName<PrimCntr> cntrInstName = cntrInst.getInstName();
        PrimName<PrimCntr> cntrName = cntrBottom.getName();
        Collection<PrimInstName<PrimCntr>> instsInCntr =
            getCntrInstNamesInCntrInstName(cntrInstName, cntrName);
        // Counts only instances of cntrBottom found in this particular cntr inst.
        int currInCntr = instsInCntr.size();
        return howManyNeededForMinMaxInCntr(cntrBottom, cntrInst.getPrimName(), currInCntr);
    }

    public HowManyHelper howManyNeededForMinMaxInCntr(Cntr cntrTop, Cntr cntrBottom, int currInCntr) {
        return howManyNeededForMinMaxInCntr(cntrTop, cntrBottom.getName(), currInCntr);
    }

    /**
     * The maximum is read from the first argument for the container named by the second. From the
     * CntrInstance overload above, the bottom cntr comes first and the enclosing cntr inst's name
     * second.
     */
    public HowManyHelper howManyNeededForMinMaxInCntr(Cntr cntrTop, PrimName<PrimCntr> cntrNameBottom, int currInCntr) {
        int maxInCntr = cntrTop.getMaxInstsInCntr(cntrNameBottom);
        int minInCntr = 0;
        return new HowManyHelperUseful(minInCntr, maxInCntr, currInCntr);
    }


    /**
     * Remove a prim instance (the prim type is indicated in the parameters),
     *   and record the change in a pretext
     * 
     * @param instName
     * @param overridePinnedForDisposable passed on to the removal of the instance
     * @param inhibitTracing
     * @param removeUnnecessaryCntrInsts if TRUE, container instances left empty are removed too
     * @param pretext
     * 
     * @return TRUE if the instance was removed
     */
    public boolean removePrimInst(PrimInstName<? extends PrimType> instName,
        boolean overridePinnedForDisposable, boolean inhibitTracing,
        boolean removeUnnecessaryCntrInsts, Pretext pretext) {
        final String mtdName = "removePrimInst";
        
        boolean retVal = false;

        if (!inhibitTracing) {
            if (logger.isLoggable(Level.FINER)) {
                logger.entering(fullClassName, mtdName, instName);
            }
        }

        // The containing name is read before the removal, while the instance can still be looked
        // up.
        PrimInstName<PrimCntr> cntrInstName = getPrimInst(instName).getContainingInstName();
        
        Pretext applInstStopPretext = removePrimInst(
            instName, overridePinnedForDisposable, inhibitTracing);
        // Success means the removal recorded at least one change; on null or empty no cntr inst
        // cleanup is attempted and false is returned.
        if (applInstStopPretext != null && applInstStopPretext.size() > 0) {
            pretext.addAllChanges(applInstStopPretext.getOrderedChanges());
            retVal = true;
            
            if (removeUnnecessaryCntrInsts){
                /* the stopped instance might have been the last one in its parent cntr inst, so
                 * let's remove the cntr inst. That may in turn make other cntr insts unnecessary, 
                 * so we go up the parental chain until one is still needed.
                 */
                Pretext stopCntrInstChanges = removeUnnecessaryCntrInsts(
                    cntrInstName, overridePinnedForDisposable, inhibitTracing);
                pretext.addAllChanges(stopCntrInstChanges.getOrderedChanges());
            }
        }
        
        if (!inhibitTracing) {
            if (logger.isLoggable(Level.FINER)) {
                logger.exiting(fullClassName, mtdName, retVal);
            }
        }
        return retVal;
    }

    /**
     * Walks up the containment chain from the given cntr inst, removing each one that is left with
     * no appl insts and no cntr insts. It stops at the first one that is missing, still occupied,
     * pinned, bottom level, or whose removal produced no changes. For example, if c3 sits in c2,
     * which sits in bottom-level c1, and the last appl inst in c3 was just stopped, then c3 goes,
     * then c2 if now empty, and c1 is always kept. The result is never null.
     */
    private Pretext removeUnnecessaryCntrInsts(PrimInstName<PrimCntr> cntrInstName, 
        boolean overridePinnedForDisposable, boolean inhibitTracing) {
        Pretext retVal = new PretextScratchImpl(getConfig().getNameFactories().getChangeIDCreator());
        
        PrimInstName<PrimCntr> cntrInstNameToConsiderStopping = cntrInstName;
        do {
            CntrInstance cntrInstToConsiderStopping = getCntrInst(cntrInstNameToConsiderStopping);
            if (cntrInstToConsiderStopping == null) {
                return retVal;
            }
            
            int numApplInstsLeft = getNumApplInstsInCntrInst(cntrInstToConsiderStopping);
            int numCntrInstsLeft = getNumCntrInstsInCntrInst(cntrInstToConsiderStopping);
            boolean isPinned = cntrInstToConsiderStopping.isPinned();
            PrimInstName<PrimCntr> cntingCntrInstName =
                cntrInstToConsiderStopping.getContainingInstName();
            boolean isBottomLevel = (cntingCntrInstName == null);
            
            // A pinned cntr inst ends the walk even when overridePinnedForDisposable is true; that
            // flag is only handed on to the removal itself.
            if (numApplInstsLeft == 0 && numCntrInstsLeft == 0 && 
                !isPinned && !isBottomLevel) {
                
                Pretext thisStopPretext = removePrimInst(cntrInstNameToConsiderStopping, 
                    overridePinnedForDisposable, inhibitTracing); 
                if (thisStopPretext != null && thisStopPretext.size() > 0) {
                    retVal.addAllChanges(thisStopPretext.getOrderedChanges());
                }

                // An empty or null pretext means the removal did nothing, so the walk stops rather
                // than retrying the same name forever.
                if (thisStopPretext == null || thisStopPretext.size() == 0) {
                    cntrInstNameToConsiderStopping = null;
                }
                else {
                    if (cntingCntrInstName != null) {
                        cntrInstNameToConsiderStopping = cntingCntrInstName;
                    }
                    else {
                        cntrInstNameToConsiderStopping = null;
                    }
                }
            }
            else {
                cntrInstNameToConsiderStopping = null;
            }
            
        } while (cntrInstNameToConsiderStopping != null);
        
        return retVal;
    }
    

    /**
     * Removes everything inside the blci specified, including pinned disposable instances.
     * @param blciName
     * @param pretext
     * @return TRUE if the blci could be emptied
     */
    public boolean emptyBLCIIncludingDisposable(PrimInstName<PrimCntr> blciName, Pretext pretext) {
        boolean retVal = false;
        
        CntrInstance blci = getCntrInst(blciName);
        // Nothing is removed unless the whole blci passes the check first.
        boolean canDo = canEmptyBLCIIncludingDisposable(blci);
        if (canDo) {
            canDo = removeCntrInstAndUp(blciName, true, pretext);
        }
        retVal = canDo;

        // The placemap is marked as not initially constructed whether or not the emptying
        // succeeded.
        npm.markInitialConstructionNotDone();
        
        return retVal;
    }

    public boolean removeCntrInstAndUp(PrimInstName<PrimCntr> blciName, Pretext pretext) {
        return removeCntrInstAndUp(blciName, false, pretext);
    }

    private boolean removeCntrInstAndUp(PrimInstName<PrimCntr> blciName, boolean overridePinnedForDisposable, Pretext pretext) {
        // Appl insts are removed first, each with cntr inst cleanup on, so some cntr insts may
        // already be gone; the cntr inst list is therefore fetched only afterwards.
        boolean canDo = removeTheseInstances(getApplInstsAboveCntrInst(blciName), overridePinnedForDisposable, pretext);
        if (canDo) {
            Collection<PrimInstName<PrimCntr>> tmpCntrInstsAbove = getCntrInstsAboveCntrInst(blciName);
            if (tmpCntrInstsAbove.size() > 0) {
                /* the first entry is skipped and is not removed; only the ones after it are */
                Collection<PrimInstName<PrimCntr>> cntrInstsAbove = VSPGenericsHelpers.newArrayList();
                // The first entry is skipped here and in canEmptyBLCIIncludingDisposable alike;
                // the two must stay in step or the check and the removal will cover different
                // instances.
                Iterator<PrimInstName<PrimCntr>> it = tmpCntrInstsAbove.iterator();
                it.next();
                while (it.hasNext()) {
                    cntrInstsAbove.add(it.next());
                }
                
                /* repeatedly remove the first cntr inst that has at most one cntr inst above it,
                 * until all are removed or none can be removed
                 */
                while (canDo && cntrInstsAbove.size() > 0) {
                    // Each pass removes one name or sets canDo false, so the loop always ends.
                    // Picking a cntr inst with at most one cntr inst above it removes the chain
                    // from the far end inwards.
                    PrimInstName<PrimCntr> removeCntrInstName = null;
                    for (PrimInstName<PrimCntr> cin : cntrInstsAbove) {
                        if (getCntrInstsAboveCntrInst(cin).size() <= 1) {
                            removeCntrInstName = cin;
                            break;
                        }
                    }
                    
                    if (removeCntrInstName != null) {
                        // Pinned disposable cntr insts are always overridden here, whatever the
                        // caller passed, and tracing is left on.
                        Pretext stopPretext = removePrimInst(removeCntrInstName, true, false);
                        if (stopPretext != null && stopPretext.size() > 0) {
                            pretext.addAllChanges(stopPretext.getOrderedChanges());
                        }
                        else {
                            canDo = false;
                        }
                        
                        // The name leaves the worklist even when its removal failed; canDo is then
                        // false, so the loop ends anyway.
                        cntrInstsAbove.remove(removeCntrInstName);
                    }
                    else {
                        canDo = false;
                    }
                }
            }
        }
        return canDo;
    }

    public boolean canEmptyBLCIIncludingDisposable(CntrInstance blci) {
        boolean retVal = false;
        
        final String mtdName = "canEmptyBLCIIncludingDisposable";
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(fullClassName, mtdName, blci);
        }

        // Only a bottom-level cntr inst that is not in maintenance mode can be emptied; any other
        // returns false without looking at its contents.
        if (blci.isBottomLevelCntrInst() && !(blci.isInMaintenanceMode())) {
            boolean amOkay = true;

            /* check for no pinned non-disposable appl inst and no appl inst in maintenance mode */
            Collection<? extends ApplInstance> applInstsAbove = getApplInstsAboveCntrInst(blci);
            for (ApplInstance applInst : applInstsAbove) {
                Appl appl = getAppl(applInst.getPrimName());
                // A pinned appl inst blocks emptying only when its appl is not disposable; any
                // appl inst in maintenance mode blocks regardless.
                if (applInst.isPinned() && !appl.getIsDisposable()) {
                    amOkay = false;
                    if (logger.isLoggable(Level.FINEST)) {
                        logger.logp(Level.FINEST, fullClassName, mtdName,
                            "'"  + applInst + "' is pinned and not disposable, this BLCI is not emptyable.");
                    }
                    break;
                }
                else if (isInMaintenanceMode(applInst.getInstName())) {
                    amOkay = false;
                    if (logger.isLoggable(Level.FINEST)) {
                        logger.logp(Level.FINEST, fullClassName, mtdName,
                            "'"  + applInst + "' is in maintenance mode, this BLCI is not emptyable.");
                    }
                    break;
                }
                
            }
            
            /*
             * check for no pinned non-disposable cntr inst and no cntr inst in maintenance mode
             * among the cntr insts above this one
             */
            if (amOkay) {
                PrimInstName<PrimCntr> blciName = blci.getInstName();
                Collection<PrimInstName<PrimCntr>> cntrInstsAbove = getCntrInstsAboveCntrInst(blciName);
                Iterator<PrimInstName<PrimCntr>> it = cntrInstsAbove.iterator();
                
                if (it.hasNext()) {
                    it.next(); // skip the first entry
                    while (it.hasNext()) {
                        PrimInstName<PrimCntr> cntrInstName = it.next();
                        CntrInstance cntrInst = getCntrInst(cntrInstName);
                        Cntr cntr = getCntr(cntrInst.getPrimName());
                        if (cntrInst.isPinned() && !cntr.getIsDisposable()) {
                            amOkay = false;
                            if (logger.isLoggable(Level.FINEST)) {
                                logger.logp(Level.FINEST, fullClassName, mtdName,
                                    "'"  + cntrInst + "' is pinned and not disposable, this BLCI is not emptyable.");
                            }
                            break;
                        }
                        else if (isInMaintenanceMode(cntrInstName)) {
                            amOkay = false;
                            if (logger.isLoggable(Level.FINEST)) {
                                logger.logp(Level.FINEST, fullClassName, mtdName,
                                    "'"  + cntrInst + "' is in maintenance mode, this BLCI is not emptyable.");
                            }
                            break;
                        }
                    }
                }
            }
            
            retVal = amOkay;
        }
        
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(fullClassName, mtdName, retVal);
        }
        return retVal;
    }
    
    public boolean removeTheseInstances(Collection<PrimInstName<PrimAppl>> applInstNames,
        boolean overridePinnedForDisposable, Pretext pretext) {
        // Keeps going after a failed removal, so earlier removals stay done even when the result
        // is false.
        int numActuallyStopped = 0;
        for (PrimInstName<PrimAppl> applInstName : applInstNames) {
            if (removePrimInst(applInstName, overridePinnedForDisposable, false, true, pretext)) {
                ++numActuallyStopped;
            }
        }
        // An empty collection counts as all removed and returns true.
        if (applInstNames.size() == numActuallyStopped) {
            return true;
        }
        return false;
    }
    

    /**
     * An appl inst is blocked only by being pinned. A cntr inst is blocked by a pinned or
     * maintenance-mode cntr inst above it, or by a pinned appl inst above it. Any other prim type
     * is always removable.
     */
    public boolean isRemovable(PrimInstName<? extends PrimType> instName) {
        boolean pinned = false;
        boolean maint = false;
        // Prim types are compared by identity against their shared instances.
        if (instName.getPrimType() == PrimAppl.getInstance()) {
            PrimInstName<PrimAppl> applInstName = PrimConverters.crossConvertPrimInstName(instName);
            ApplInstance applInst = getApplInst(applInstName);
            pinned = applInst.isPinned();
        }
        else if (instName.getPrimType() == PrimCntr.getInstance()) {
            PrimInstName<PrimCntr> cntrInstName = PrimConverters.crossConvertPrimInstName(instName);
            if (!pinned) {
                /* is any of the cntr insts above pinned or in maintenance mode? */
                Collection<CntrInstance> bottomCntrInsts =
                    PlaceMapHelpers.convertCntrInstNamesToCntrInsts(getInside(),
                        getCntrInstsAboveCntrInst(cntrInstName));
                for (CntrInstance cntrInstTwo : bottomCntrInsts) {
                    if (cntrInstTwo.isPinned()) {
                        pinned = true;
                        break;
                    }
                    else if (cntrInstTwo.isInMaintenanceMode()) {
                        maint = true;
                        break;
                    }
                }
            }
            if (!pinned && !maint) {
                /* is any of the appl insts above that cntr inst pinned? */
                Collection<ApplInstance> applInstsAboveCntrInst = getApplInstsAboveCntrInst(getCntrInst(cntrInstName));
                for (ApplInstance applInst : applInstsAboveCntrInst) {
                    if (applInst.isPinned()) {
                        pinned = true;
                        break;
                    }
                }
            }
        }

        if (pinned || maint) {
            return false;
        }
        return true;
    }
}
