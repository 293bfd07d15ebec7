package com.ibm.apc.brain.mapping;

import com.ibm.apc.algorithms.LoadDistributionMultiGroup;
import com.ibm.apc.brain.mapping.applgroup.ApplGroupSubscriber;
import com.ibm.apc.brain.mapping.applgroup.ApplGroupWrapper;
import com.ibm.apc.brain.mapping.application.ApplWrapper;
import com.ibm.apc.brain.mapping.changes.change.impl.ApplInstDemandChangeImpl;
import com.ibm.apc.brain.mapping.changes.change.impl.StartApplInstChangeImpl;
import com.ibm.apc.brain.mapping.changes.change.impl.StartApplInstPreCreatedChangeImpl;
import com.ibm.apc.brain.mapping.changes.change.impl.StartCntrInstChangeImpl;
import com.ibm.apc.brain.mapping.changes.change.impl.StartCntrInstPreCreatedChangeImpl;
import com.ibm.apc.brain.packing.BLCIPacker;
import com.ibm.apc.brain.packing.BLCIPackerNonFractionalImpl;
import com.ibm.apc.brain.packing.LoadShifter;
import com.ibm.apc.brain.utility.SystemUtility;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.changes.change.ApplInstDemandChange;
import com.ibm.apc.placemap.changes.change.Change;
import com.ibm.apc.placemap.changes.change.StartApplInstChange;
import com.ibm.apc.placemap.changes.change.StartCntrInstChange;
import com.ibm.apc.placemap.changes.helpers.PretextHelpers;
import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.apc.placemap.changes.pretext.PretextAppl;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.impl.artefacts.CntrInstanceFactory;
import com.ibm.apc.placemap.impl.basics.PlaceConstants;
import com.ibm.apc.placemap.impl.changes.pretext.PretextApplImpl;
import com.ibm.apc.placemap.impl.demand.DemandsImpl;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimType;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.versioner.VSPVersioner;
import com.ibm.vespa.util.wrapper.VSPWrapper;

import java.util.Collection;
import java.util.Map;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Wrapper for the PlaceMap that adds helper methods.
 */
public class PlaceMapWrapper implements VSPWrapper<PlaceMap> {
    /** The class name used for logging. */
    private static final String fullClassName = PlaceMapWrapper.class.getName();
    /** The logger. */
    private static final Logger logger = Logger.getLogger(fullClassName, PlaceConstants.RESOURCE_BUNDLE_NAME);
    
    /** The BLCI packers cache. Maps BLCI name to packer. */
    private final Map<PrimInstName<PrimCntr>,BLCIPacker> blciPackers = VSPGenericsHelpers.newLinkedHashMap();
    
    /** Bucket for stashing removed instances so they can be reused later. */
    private final RemovedInstancesBucket removedBucket;
    /** The version of the system. */
    private VSPVersioner placeMapVersion;
    
    /** The AppGroup subscriber that tracks the system utility. */
    private ApplGroupSubscriber agSubscriber;
    
    /**
     * Gathers together the results of placeNewInstanceHereCntrInstHelper.
     */
    private static class PlaceMapInsideHelperRet {
        /** The class name for logging and such. */
        private static final String _fullClassName = PlaceMapInsideHelperRet.class.getName();
        /** The class name for just nicely printing. */
        private static final String _shortClassName = _fullClassName.substring(_fullClassName.lastIndexOf('.') + 1);
        
        /**
         * Did this all work well?
         */
        boolean okay;
        /** The container instance in which the application instance is to be placed. */
        PrimInstName<PrimCntr> placeInCntrInstName;
        
        /** @see java.lang.Object#toString() */
        @Override
        public String toString() {
            return new StringBuilder("{").append(_shortClassName).append(" okay=").append(this.okay).append(", placeInCntrInstName=").append(this.placeInCntrInstName).append('}').toString();
        }
    }
    
    /**
     * Computes the capped LD demand of each application group from the ideal allocation. Each
     *   application's allocation is raised slightly where that yields a noticeably better utility.
     */
    public void capLDDemand() {
        String mtdName = "capLDDemand";
        float[][][][] loadDistribution = this.determineIdealAllocation(true);
        
        
        // groupId counts groups in getApplGroupWrapperList order and is the first index into
        // loadDistribution.
        int groupId = 0;
        for(ApplGroup applGroup : getApplGroupWrapperList()) { // need to distribute allocation per application.
            Collection<PrimName<PrimAppl>> applsInGroup = applGroup.getApplications();
            
            // applId counts positions in this comparator order and is used as the second index
            // into loadDistribution. Applications the comparator rates as equal collapse into one
            // entry.
            TreeSet<Appl> orderedAppls = VSPGenericsHelpers.newTreeSet(applGroup.getComparator());
            for(PrimName<PrimAppl> applName : applsInGroup) {
                Appl appl = getAppl(applName);
                orderedAppls.add(appl);
            } // for: gather apps
            
            float groupAllocation = 0.0f;
            int applId = 0;
            for(Appl appl : orderedAppls) {
                if(logger.isLoggable(Level.FINEST)) logger.logp(Level.FINEST, fullClassName, "capLDDemand", "Considering group '"+applGroup.getName()+"', appl '"+appl.getName()+"'.");
                
                float applAllocation = 0.0f;
                // Sums only element [0] of the innermost dimension across every bottom container
                // instance.
                for(int NN=0; NN<loadDistribution[groupId][applId].length; NN++) {
                    float t = loadDistribution[groupId][applId][NN][0];
                    if(logger.isLoggable(Level.FINEST)) logger.logp(Level.FINEST, fullClassName, "capLDDemand", "    Adding t="+t);
                    applAllocation += t;
                } // for: loop over bottom CI one's matching allocation
                if(logger.isLoggable(Level.FINEST)) logger.logp(Level.FINEST, fullClassName, "capLDDemand", "  applAlloc="+applAllocation);
                
                ApplWrapper applWrapper = getApplWrapper(appl.getName());
                float currentUtility = applWrapper.getExtendedUtilityFunction().getUtility(applAllocation);
                // Asks for 0.01 more utility but accepts the raised allocation only if it actually
                // yields more than 0.02. For example, with current utility 0.50 the target is
                // 0.51, and the allocation is raised only if its utility exceeds 0.52.
                double slightlyBetterUtility = (double)currentUtility + 0.01;
                float slightlyBetterAllocation = applWrapper.getExtendedUtilityFunction().getAllocation((float)slightlyBetterUtility);
                if(applWrapper.getExtendedUtilityFunction().getUtility(slightlyBetterAllocation) > (currentUtility + 0.02)) {
                    applAllocation = slightlyBetterAllocation;
                }
                if(logger.isLoggable(Level.FINEST)) logger.logp(Level.FINEST, fullClassName, "capLDDemand", "  After fixup, applAlloc="+applAllocation);
                
                applId++;
                
                groupAllocation += applAllocation;
            }
            if(logger.isLoggable(Level.FINEST)) logger.logp(Level.FINEST, fullClassName, "capLDDemand", "Capped LD allocation for '"+applGroup.getName()+"'="+groupAllocation);
            
            applGroup.setCappedLDDemand(groupAllocation);
            groupId++;
        }
    }
    
    /**
     * Computes the utility each application would get under the ideal allocation.
     * @return A SystemUtility.
     */
    public SystemUtility getIdealUtility() {
        float[][][][] loadDistribution = this.determineIdealAllocation(true);
        SystemUtility retVal = new SystemUtility();
        
        
        int groupId = 0;
        for(ApplGroup applGroup : this.getApplGroupWrapperList()) { // need to distribute allocation per application
            int applId = 0;
            // Here applId follows getApplications() order as returned, with no sorting.
            for(PrimName<PrimAppl> applName : applGroup.getApplications()) {
                ApplWrapper appl = this.getApplWrapper(applName);
                float allocation = 0.0f;
                for(int NN=0; NN<loadDistribution[groupId][applId].length; NN++) {
                    allocation += loadDistribution[groupId][applId][NN][0];
                }
                retVal.setApplUtility(applName, appl.getExtendedUtilityFunction().getUtility(allocation));
                applId++;
            } // for: loop over apps in this app group
            groupId++;
        } // for: loop over app groups
        
        return retVal;
    }
    
    /**
     * The method we want to run periodically to keep our control knobs set up so that the next time
     *   we get called to solve the LD we will substantially reduce the pain of disruptive migrations.
     *   This is just a "solve" where we ignore changes. If the result has a worse utility than before,
     *   all changes are undone.
     * @param capped "true" if we are to cap the LD demand or not.
     * @param doShifting "true" if we are to do shifting of changes or not.
     * @param yourPretext the Pretext to record the changes on.
     */
    public void replaceLoadMatrix(boolean capped, boolean doShifting, Pretext yourPretext) {
        String mtdName = "replaceLoadMatrix";
        
        // With no application instances there is nothing to redistribute, so nothing is zeroed,
        // solved or recorded on the pretext.
        if(this.getApplInstList().size() == 0) {
        	return; // it's pretty pointless if there are no application instances.
        }
        
        // The old utility is snapshotted before demand is zeroed, so the comparison below measures
        // the map as it stood on entry.
        SystemUtility oldUtility = new SystemUtility();
        oldUtility.initializeFromMap(this.getInside());
        //Temporarily zero shares so as not to mess up demand computation.
        this.zeroInstDemand(this.getExtantDemands().getDrivingLDdemand(), yourPretext);
        PlaceMapLoadDistributionInput inputNF = new PlaceMapLoadDistributionInput(this); // NF="non-fractional"
        inputNF.configureDemand(capped, true);
        inputNF.configurePlacement();
        inputNF.useFlow = (Boolean)this.getConfig().USE_FLOW().getValue();
        float[][][][] optimalDistributionNF = LoadDistributionMultiGroup.solveOptimalLoadDistribution(inputNF);
        
        boolean testNewPacker = false;
        
        inputNF.setOptimalLoadDistribution(optimalDistributionNF, yourPretext);
        
        //Undo all changes if new does worse than old.
        SystemUtility newUtility = this.agSubscriber.getSystemUtilityReference().dup();
        newUtility.partialInitialiseFromMap(this.getInside());
        // On rejection every change on the pretext is undone, the zeroing included, and the
        // pretext is then emptied so the caller has nothing to replay. A tie keeps the new
        // distribution.
        if(oldUtility.isBetterThan(newUtility)) { // consider the change to be not worth the effort
            PretextHelpers.undoAllChangesInPretext(this.getInside(), yourPretext, false);
            yourPretext.removeAllChanges();
        }
        
        // Shifting runs only when both flags are set, and only after the keep-or-undo decision, so
        // its changes are never rolled back by that comparison.
        if(doShifting && capped) {
            LoadShifter shifter = new LoadShifter();
            shifter.shiftLoad(this, yourPretext);
        }
    }
    
    /**
     * The method we want to run periodically to keep our control knobs set up so that the next time
     *   we get called to solve the LD we will substantially reduce the pain of disruptive migrations.
     *   This is just a "solve" where we ignore changes in LD.
     * This version uses the VM share model.
     * @param capped "true" if we are to cap the LD demand or not.
     * @param doShifting "true" if we are to do shifting of changes or not.
     * @param yourPretext the Pretext to record the changes on.
     */
    public void replaceLoadMatrixVMShares(boolean capped, boolean doShifting, Pretext yourPretext) {
        String mtdName = "replaceLoadMatrixVMShares";
        
        //Temporarily zero shares
        this.zeroInstDemand(this.getExtantDemands().getDrivingLDdemand(), yourPretext);
        PlaceMapLoadDistributionVMSharesInput inputNF = new PlaceMapLoadDistributionVMSharesInput(this); // NF="non-fractional"
        inputNF.configureDemand(capped, true);
        inputNF.configurePlacement();
        inputNF.useFlow = (Boolean)this.getConfig().USE_FLOW().getValue();
        float[][][][] optimalDistributionNF = LoadDistributionMultiGroup.solveOptimalLoadDistribution(inputNF);
        
        boolean testNewPacker = false;
        
        inputNF.setOptimalLoadDistribution(optimalDistributionNF, yourPretext);
        
        
        if(doShifting && capped) {
            LoadShifter shifter = new LoadShifter();
            shifter.shiftLoad(this, yourPretext);
        }
    }
    
    /**
     * Fetch the BLCI packer for a CI, creating it if it does not exist yet.
     * @param instName the CI of interest.
     * @return the packer for the CI.
     */
    public BLCIPacker getBLCIPacker(PrimInstName<? extends PrimType> instName) {
        BLCIPacker retVal = null;
        
        // Packers are keyed by the bottom container instance, so every CI under the same BLCI
        // shares one packer. A packer stays cached until removeBLCIPacker or wipeBLCIPackers.
        PrimInstName<PrimCntr> blciName = this.getBottomCntrInstance(instName);
        retVal = this.blciPackers.get(blciName);
        if(retVal == null) {
            retVal = new BLCIPackerNonFractionalImpl(this, blciName);
            this.blciPackers.put(blciName, retVal);
        }
        
        return retVal;
    }
    
    /**
     * Fetch the BLCI packer for a CI. If the packer does not already exist
     *   then return <tt>null</tt>. Does not generate a packer.
     * @param instName the CI of interest.
     * @return the packer for the CI or <tt>null</tt> if it does not exist.
     */
    public BLCIPacker getBLCIPackerIfItExists(PrimInstName<? extends PrimType> instName) {
        PrimInstName<PrimCntr> blciName = this.getBottomCntrInstance(instName);
        return this.blciPackers.get(blciName);
    }
    
    /**
     * Remove the BLCI packer.
     * @param instName the CI of interest (is converted to its BLCI as necessary).
     */
    public void removeBLCIPacker(PrimInstName<? extends PrimType> instName) {
        PrimInstName<PrimCntr> blciName = this.getBottomCntrInstance(instName);
        this.blciPackers.remove(blciName);
    }
    
    /**
     * Wipe the BLCI packer cache.
     */
    public void wipeBLCIPackers() {
        this.blciPackers.clear();
    }
    
    
    /**
     * Return the utility of this app's allocation. This is a "get" method.
     * @param applName the name of the app.
     * @return the utility as computed at the ApplGroup in which it lives
     */
    public float getUtility(PrimName<PrimAppl> applName) {
        Appl appl = getAppl(applName);
        ApplGroupWrapper grup = getApplGroupWrapper(appl.getApplGroupName());
        return grup.getUtility(applName);
    }
    
    /**
     * Helper for placeNewInstanceHere to do the CntrInst work.
     * @param htpa see placeNewInstanceHere
     * @param localPretext see placeNewInstanceHere.
     *        This is NOT final! This method can CHANGE the pretext!!!!
     * @return see PlaceMapInsideHelperRet. If one fails then the created container instances are undone.
     */
    private PlaceMapInsideHelperRet placeNewInstanceHereCntrInstHelper(HowToPlaceAppl htpa, Pretext localPretext) {
        String mtdName = "placeNewInstanceHereCntrInstHelper";
        if(logger.isLoggable(Level.FINER)) logger.entering(fullClassName, "placeNewInstanceHereCntrInstHelper");
        
        PlaceMapInsideHelperRet retVal = new PlaceMapInsideHelperRet();
        retVal.okay = true;
        retVal.placeInCntrInstName = null;
        
        if(htpa.getRoute() != null) {
            PrimInstName<PrimCntr> currCntrInstName = htpa.getCntrInstName();
            for(PrimName<PrimCntr> cntrName : htpa.getRoute().getRoute()) {
                
                
                // Each route step creates its container inside the one made by the previous step,
                // starting from the CI named in htpa.
                Collection<CntrInstance> heresSomeIRemovedEarlier = this.removedBucket.getCntrInstsLikeThis(cntrName, currCntrInstName);
                StartCntrInstChange change = null;
                Change.ChangeReturn<CntrInstance> changeRet = null;
                
                // Previously removed instances of the same container are tried in turn, stopping
                // at the first that starts. If all fail, changeRet holds the last failure and the
                // failure branch below runs.
                if(heresSomeIRemovedEarlier.size() != 0) { // reuse a previously removed one of the same shape
                    for(CntrInstance cI : heresSomeIRemovedEarlier) {
                        change = new StartCntrInstPreCreatedChangeImpl(this.getConfig().getNameFactories().getChangeIDCreator(), cI);
                        changeRet = change.performChangeOnMap(this.getInside());
                        if(changeRet.didItWork) {
                            if(logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName, "Reusing "+cI.getInstName()+".");
                            break;
                        }
                    } // for: loop to try to re-use the removed container instances
                    
                } else {
                    PrimInstName<PrimCntr> cntrInstName = CntrInstanceFactory.createCntrInstName(this.getConfig().getNameFactories(), cntrName);
                    change = new StartCntrInstChangeImpl(this.getConfig().getNameFactories().getChangeIDCreator(), cntrName, cntrInstName, currCntrInstName);
                    changeRet = change.performChangeOnMap(this.getInside());
                    
                }
                
                if((changeRet == null) || !changeRet.didItWork) {
                    if(logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName, "Failed to create instance of container "+cntrName+" within container instance "+currCntrInstName+", attempting to unspool.");
                    // Undoes every change on localPretext, which rolls back the container
                    // instances created earlier on this route. The current change failed and was
                    // never added.
                    boolean wasUnspoolSuccessful = PretextHelpers.undoAllChangesInPretext(this.getInside(), localPretext, false);
                    if(!wasUnspoolSuccessful) {
                        if(logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName, "Failed to unspool created container instances.");
                    }
                    retVal.okay = false;
                    retVal.placeInCntrInstName = null;
                    break;
                } else {
                    localPretext.addChange(change);
                    currCntrInstName = changeRet.returnVal.getInstName();
                }
            } // for: loop over the route
            // This runs even after a failed step, overwriting the null set above; the check below
            // restores null whenever okay is false.
            retVal.placeInCntrInstName = currCntrInstName;
        } else { // htpa.getRoute() == null
            // With no route, the application goes straight into the given CI and no container
            // changes are made. An empty route does the same through the loop.
            retVal.placeInCntrInstName = htpa.getCntrInstName();
        }
        if(!retVal.okay) {
            retVal.placeInCntrInstName = null;
        }
        
        if(logger.isLoggable(Level.FINER)) logger.exiting(fullClassName, "placeNewInstanceHereCntrInstHelper", retVal);
        return retVal;
    }
    
    /**
     * "Place" an <tt>ApplInstance</tt> within the <tt>PlaceMap</tt>. The instance will be connected
     *   to its parent <tt>CntrInstance</tt>. This is a "set" method.
     * @param htpa specifics on where and how to place the instance of the application. This includes
     *        all of the intermediate container instances if a route is provided.
     *        Contains the CntrInstName for where to place the Appl.
     * @param applInstName the prebuilt name for the new application instance.
     * @param pretext the Pretext to place the change on
     * @return A new application instance placed within this placemap (and appropriate other bookkeeping items).
     */
    public ApplInstance placeNewInstanceHere(HowToPlaceAppl htpa, PrimInstName<PrimAppl> applInstName, Pretext pretext) {
        String mtdName = "placeNewInstanceHere";
        if(logger.isLoggable(Level.FINER)) logger.entering(fullClassName, "placeNewInstanceHere", htpa);
        
        ApplInstance retVal = null;
        // A fresh local pretext scoped to this call, so a failure unspools only the changes made
        // here. Nothing is merged into the caller's pretext unless placement succeeds.
        PretextAppl localPretext = new PretextApplImpl(pretext.getPretextID(), pretext.getPretext(), htpa.getApplName());
        
        PlaceMapInsideHelperRet hr = this.placeNewInstanceHereCntrInstHelper(htpa, localPretext);
        
        if(hr.okay) {
            PrimInstName<PrimCntr> bottomCntrInstName = this.getBottomCntrInstance(htpa.getCntrInstName());
            Appl htpaAppl = this.getAppl(htpa.getApplName());
            
            // The thickness limit comes from the bottom CI of htpa's container instance, which is
            // also the bottom of any route-created container beneath it.
            float LDdemand = this.howMuchLDDemandCanBeAssigned(htpaAppl, this.getCntrInst(hr.placeInCntrInstName), 
                this.getExtantDemands().getDrivingLDdemand(), htpaAppl.getThicknessLimit(bottomCntrInstName), 0.0f);
            
            boolean successful = false;
            
            Collection<ApplInstance> heresSomeIRemovedEarlier = this.removedBucket.getApplInstsLikeThis(htpa.getApplName(), hr.placeInCntrInstName);
            if(heresSomeIRemovedEarlier.size() != 0) {
                for(ApplInstance applInst : heresSomeIRemovedEarlier) {
                    StartApplInstChange changeStart = new StartApplInstPreCreatedChangeImpl(this.getConfig().getNameFactories().getChangeIDCreator(), applInst);
                    Change.ChangeReturn<ApplInstance> changeStartRet = changeStart.performChangeOnMap(this.getInside());
                    if(changeStartRet.didItWork) {
                        // The previous demand is kept in the change so that undoing it can restore
                        // the value.
                        float oldLDdemand = applInst.getDemand(this.getExtantDemands().getDrivingLDdemand()); // "get" to be able to save the old value for a "set"
                        ApplInstDemandChange changeDemand = new ApplInstDemandChangeImpl(this.getConfig().getNameFactories().getChangeIDCreator(), applInst.getPrimName(), applInst.getInstName(), this.getExtantDemands().getDrivingLDdemand(), LDdemand, oldLDdemand);
                        Change.ChangeReturn<Void> changeDemandRet = changeDemand.performChangeOnMap(this.getInside());
                        if(changeDemandRet.didItWork) {
                            if(logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName, "Reusing "+applInst.getInstName()+".");
                            localPretext.addChange(changeStart);
                            localPretext.addChange(changeDemand);
                            // The version is bumped only on a successful placement, never on the
                            // failure paths.
                            this.placeMapVersion.incVersion();
                            if(logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName, "LD demand assigned: "+applInst.getDemand(this.getExtantDemands().getDrivingLDdemand()));
                            retVal = changeStartRet.returnVal;
                            successful = true;
                            break; // break out of loop ... great success!
                        }
                        // changeStart was never added to localPretext, so the unspool below would
                        // not cover it; it is undone here before the next candidate is tried.
                        changeStart.undoChangeOnMap(this.getInside()); // demand change failed, so roll back the start
                    }
                } // for: loop over applInsts
                
            } else {
                // The new instance takes the extant demands with only the driving LD demand
                // replaced by the assignable amount.
                Demands newDemands = new DemandsImpl(this.getExtantDemands());
                newDemands.setDemand(this.getExtantDemands().getDrivingLDdemand(), LDdemand);
                
                StartApplInstChange change = new StartApplInstChangeImpl(this.getConfig().getNameFactories().getChangeIDCreator(), 
                    htpa.getApplName(), applInstName, hr.placeInCntrInstName, newDemands);
                Change.ChangeReturn<ApplInstance> changeRet = change.performChangeOnMap(this.getInside());
                if(changeRet.didItWork) {
                    localPretext.addChange(change);
                    successful = true;
                    retVal = changeRet.returnVal;
                    if(logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName, "LD demand assigned: "+changeRet.returnVal.getDemand(this.getExtantDemands().getDrivingLDdemand()));
                    this.placeMapVersion.incVersion();
                }
            } // else: no old applInst that'll work.
            
            // On failure the route's container instances are unspooled, and the method returns
            // null.
            if(!successful) { // start appl failed, so let's undo those created container instances.
                if(logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName, "Failed to create instance of application "+htpa.getApplName()+" within container instance "+hr.placeInCntrInstName+", attempting to unspool.");
                boolean wasUnspoolSuccessful = PretextHelpers.undoAllChangesInPretext(this.getInside(), localPretext, false);
                if(!wasUnspoolSuccessful) {
                    if(logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName, "Failed to unspool created container instances.");
                }
                hr.okay = false;
            }
            
        } // if: okay
        
        // Changes reach the caller's pretext only on success, in the order they were applied:
        // containers first, then the start and demand changes.
        if(retVal != null) {
            if(pretext != null) {
                pretext.addAllChanges(localPretext.getOrderedChanges());
            }
        }
        
        if(logger.isLoggable(Level.FINER)) logger.exiting(fullClassName, "placeNewInstanceHere", retVal);
        return retVal;
    }
}
