/*
 * Converts the offerings and VSGs of the existing DP map into place-map artefacts, replacing
 * whatever per-VM artefacts carry a VV virtual machine as their blind object. goBuild takes a
 * write lock over both map managers and applies their map visitors. It then drops to a read lock,
 * walks every DP offering, and releases the read lock in a finally block. For each VSG, doOneVSG
 * collects the VV-built container instances, containers, application instances and applications of
 * its member VMs and deletes them. In their place it builds one MANUAL container, one application
 * group, one transactional application, and a container instance plus application instance for
 * each VM it can locate. The id-to-artefact lookup maps and the average PM core speed are computed
 * once per builder instance and then reused.
 */
package com.ibm.apc.dp.mapbuild.existing;

import com.ibm.apc.controller.constants.APCControllerConstants;
import com.ibm.apc.controller.mapbuild.APCPlaceMapBuilderBackend;
import com.ibm.apc.controller.mapbuild.APCPlaceMapSubBuilder;
import com.ibm.apc.dp.mapper.APCDPMap;
import com.ibm.apc.dp.mapper.APCDPMapManager;
import com.ibm.apc.dp.mapper.APCDPOffering;
import com.ibm.apc.dp.mapper.APCDPOfferingDesiredState;
import com.ibm.apc.dp.mapper.APCDPVSG;
import com.ibm.apc.environment.APCEnvironment;
import com.ibm.apc.helpers.exceptions.APCException;
import com.ibm.apc.placemap.OperationalMode;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.ScaryPlaceMapHelpers;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.Cntr;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.artefacts.Offering;
import com.ibm.apc.placemap.artefacts.Prim;
import com.ibm.apc.placemap.artefacts.PrimInstance;
import com.ibm.apc.placemap.basics.PlaceMapException;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.impl.artefacts.ApplFactory;
import com.ibm.apc.placemap.impl.artefacts.ApplGroupFactory;
import com.ibm.apc.placemap.impl.artefacts.ApplInstanceFactory;
import com.ibm.apc.placemap.impl.artefacts.CntrFactory;
import com.ibm.apc.placemap.impl.artefacts.CntrInstanceFactory;
import com.ibm.apc.placemap.impl.artefacts.OfferingFactory;
import com.ibm.apc.placemap.impl.demand.DemandsImpl;
import com.ibm.apc.placemap.names.creators.NameCreators;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimType;
import com.ibm.apc.utility.impl.UtilityFunctionLinear;
import com.ibm.apc.vv.mapper.APCVVMap;
import com.ibm.apc.vv.mapper.APCVVMapManager;
import com.ibm.apc.vv.mapper.APCVVPhysicalMachine;
import com.ibm.apc.vv.mapper.APCVVVirtualMachine;
import com.ibm.apc.vv.mapper.monitor.helpers.APCVVMonitorHelpers;
import com.ibm.entitlements.core.id.ECID;
import com.ibm.entitlements.ec.EntitlementClient;
import com.ibm.vespa.util.VSPCollectionJoiner;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.access.VSPLocker;
import com.ibm.vespa.util.access.impl.VSPLockerStackedImpl;
import com.ibm.vespa.util.blindobject.VSPBlindObjectWrapper;
import com.ibm.vespa.util.blindobject.VSPBlindObjectWrapperImpl;
import com.ibm.vespa.util.thingfactory.VSPThingFactory;
import com.ibm.vespa.util.tproperties.VSPPropertiesImpl;

import java.util.Collection;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class APCDPExistingPlaceMapSubBuilder
        implements APCPlaceMapSubBuilder {
    /**
     * Each create() call builds a new sub-builder from the environment's existing-DP map manager
     * and VV map manager, read at that moment.
     */
    public static class APCDPExistingPlaceMapSubBuilderFactory implements VSPThingFactory<APCDPExistingPlaceMapSubBuilder> {
        private final APCEnvironment env;
        public APCDPExistingPlaceMapSubBuilderFactory(final APCEnvironment env) {
            this.env = env;
        }

        public APCDPExistingPlaceMapSubBuilder create() {
            return APCDPExistingPlaceMapSubBuilder.create(
                    env.getAPCDPExistingMapManager(),
                    env.getAPCVVMapManager()
                );
        }
    }

    /**
     * Given the package name above, shortClassName works out to "APCDPExistingPlaceMapSubBuilder":
     * lastIndexOf('.') finds the last dot and the substring starts one past it. It serves as both
     * the builder name and the locker label.
     */
    private static final String fullClassName = APCDPExistingPlaceMapSubBuilder.class.getName();
    private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
    private static final Logger logger = Logger.getLogger(fullClassName,
            APCControllerConstants.RESOURCE_BUNDLE_NAME);
    /**
     * Source of the DP view (offerings, VSGs and their member VM ids).
     */
    private final APCDPMapManager dpExistingMapManager;
    /**
     * Source of the VV view, which resolves VM ids to VV VMs and the PMs below them.
     */
    private final APCVVMapManager vvMapManager;
    /**
     * Stacked lock over both managers; getMaps and afterProcessing acquire and release it in a
     * fixed pairing.
     */
    private final VSPLocker locker;

    /**
     * Private so that outside code obtains instances through the nested factory; subclasses can
     * still use the protected constructor.
     */
    private static APCDPExistingPlaceMapSubBuilder create(final APCDPMapManager dpExistingMapManager,
                                                          final APCVVMapManager vvMapManager) {
        return new APCDPExistingPlaceMapSubBuilder(dpExistingMapManager,vvMapManager);
    }

    protected APCDPExistingPlaceMapSubBuilder(final APCDPMapManager dpExistingMapManager,
                                              final APCVVMapManager vvMapManager) {
        this.vvMapManager = vvMapManager;
        this.dpExistingMapManager = dpExistingMapManager;
        // The locker is built over the VV manager and the DP manager, so the single gainAccess in
        // getMaps locks both maps together.
        this.locker = new VSPLockerStackedImpl(shortClassName, vvMapManager, dpExistingMapManager);
    }

    /**
     * Unhooks the DP manager first and then the VV manager; neither is used by this builder
     * afterwards.
     */
    public void finished() {
        dpExistingMapManager.unhook();
        vvMapManager.unhook();
    }

    /**
     * Returns the short class name computed in the static initialiser.
     */
    public String getName() {
        return shortClassName;
    }

    // Default helper: a VSG stopped to save runtime space is treated as running.
    private static class LocalH implements LocalInterface {
        /**
         * The dpMap argument is ignored; the result depends only on the VSG's desired state.
         */
        public boolean shouldPretendVSGIsRunning(APCDPVSG dpVSG, APCDPMap dpMap) {
            if (dpVSG.getDesiredState() == APCDPOfferingDesiredState.STOPPED_SAVE_RUNTIME_SPACE) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Strategy that decides whether doOneVSG should search for stopped member VMs; goBuild always
     * passes LocalH, but callers of doPlaceMapOfferingStuff can supply their own.
     */
    public interface LocalInterface {
        public boolean shouldPretendVSGIsRunning(APCDPVSG dpVSG, APCDPMap dpMap);
    }

    // Pair of map views returned by getMaps.
    protected static class LocalMapReturn {
        /**
         * Both views are produced while the write lock is held; both are then read under the read
         * lock until afterProcessing.
         */
        public final APCDPMap dpView;
        public final APCVVMap vvView;
        public LocalMapReturn(final APCDPMap dpView, final APCVVMap vvView) {
            this.dpView = dpView;
            this.vvView = vvView;
        }
    }

    /**
     * Contract: on normal return the caller holds a READ lock on both managers and must call
     * afterProcessing exactly once. On a RuntimeException the write lock has already been released
     * and nothing further must be released. The backend argument is not used here.
     */
    protected LocalMapReturn getMaps(final APCPlaceMapBuilderBackend placeMapBuilderBackend)
    {
        final String mtdName = "getDMaps";

        if (logger.isLoggable(Level.FINER))
            logger.entering(fullClassName, mtdName);

        // Lock both maps for writing while the map visitors are applied.
        locker.gainAccess(VSPLocker.VSPLockSubtype.WRITE);
        APCDPMap dpView;
        APCVVMap vvView;
        try {

            // The DP visitors run before the VV visitors, both under the same write lock, so the
            // two views come from one consistent moment.
            dpView = dpExistingMapManager.applyMapVisitors();
            vvView = vvMapManager.applyMapVisitors();
            // Now degrade to read-lock, in preparation for further processing.
            locker.degradeWriteToReadLock();

        } catch (RuntimeException re) {
            // Any problem and we drop the lock.
            locker.relinquishAccess(VSPLocker.VSPLockSubtype.WRITE);
            // Rethrowing unchanged lets goBuild wrap it; because lmr is still null there, goBuild
            // will not try to release a read lock that was never taken.
            throw re;
        }

        if (logger.isLoggable(Level.FINER))
            logger.exiting(fullClassName, mtdName, "(map dump suppressed)");
        // Both views are handed back together so one caller can use them under the single read
        // lock.
        return new LocalMapReturn(dpView, vvView);
    }

    /**
     * Releases the READ lock left by getMaps; calling it without a successful getMaps would
     * release a lock this thread does not hold.
     */
    protected void afterProcessing(final APCPlaceMapBuilderBackend placeMapBuilderBackend) {
        final String mtdName = "afterProcessing";

        if (logger.isLoggable(Level.FINER))
            logger.entering(fullClassName, mtdName);

        // Done getting stuff, so drop the locks.
        locker.relinquishAccess(VSPLocker.VSPLockSubtype.READ);

        if (logger.isLoggable(Level.FINER))
            logger.exiting(fullClassName, mtdName);
    }


    /**
     * Order of work: lock and snapshot, dump the DP view at FINE, build all offerings, then
     * release the read lock. Any failure comes out as an APCException.
     */
    public void goBuild(final APCPlaceMapBuilderBackend placeMapBuilderBackend) throws APCException {
        final String mtdName = "goBuild";

        if (logger.isLoggable(Level.FINER))
            logger.entering(fullClassName, mtdName);

        // lmr stays null if getMaps throws, so the finally block can tell whether a read lock is
        // held.
        LocalMapReturn lmr = null;
        try {
            lmr = getMaps(placeMapBuilderBackend);
            final APCVVMap vvView = lmr.vvView;
            final APCDPMap dpView = lmr.dpView;

            // The dump is written between the BEGIN/END marker lines at FINE level, so it only
            // appears when that level is enabled for this logger.
            if (mtdName != null)
                dpView.dropMapDump(logger, Level.FINE, fullClassName, mtdName, "++BEGIN APCDPMAP DUMP IN SUBBUILDER++", "++END APCDPMAP DUMP IN SUBBUILDER++");

            // goBuild always uses the default LocalH strategy, so only STOPPED_SAVE_RUNTIME_SPACE
            // or STARTED VSGs are searched for stopped VMs.
            doPlaceMapOfferingStuff(placeMapBuilderBackend, dpView, vvView, new LocalH());
        } catch (final APCException be) {
            // An APCException passes through unchanged; any other checked or runtime exception,
            // including one from getMaps, is wrapped in a new APCException below.
            throw be;
        } catch (final Exception e) {
            throw new APCException(e);
        } finally {
            // The read lock, once held, is released whether or not the build succeeds.
            if (lmr != null)
                afterProcessing(placeMapBuilderBackend);
        }

        if (logger.isLoggable(Level.FINER))
            logger.exiting(fullClassName, mtdName, "(map dump suppressed)");
    }

    /**
     * Runs doOneOffering for each offering in the DP view. The first APCException stops the loop,
     * and offerings added before it stay in the place map.
     */
    public void doPlaceMapOfferingStuff(final APCPlaceMapBuilderBackend placeMapBuilderBackend,
                                        final APCDPMap dpView,
                                        final APCVVMap vvView,
                                        final LocalInterface helperInterface)
            throws APCException {
        final String mtdName = "doPlaceMapOfferingStuff";

        if (logger.isLoggable(Level.FINER))
            logger.entering(fullClassName, mtdName);

        LocalInterface realHelperInterface = helperInterface;

        // Set once any offering has been added to the map.
        boolean needToReforceMapConstruction = false;

        // Offerings are processed in the iteration order of getDPOfferingRef; each is added to the
        // map on its own.
        for (final APCDPOffering dpOffering : dpView.getDPOfferingRef()) {

            doOneOffering(placeMapBuilderBackend, dpView, vvView, dpOffering, realHelperInterface);
            needToReforceMapConstruction = true;
        }

        // The place map is marked as not fully constructed only when at least one offering was
        // added; with zero offerings it is left as it was.
        if (needToReforceMapConstruction) {
            placeMapBuilderBackend.getPlaceMap().markInitialConstructionNotDone();
        }

        if (logger.isLoggable(Level.FINER))
            logger.exiting(fullClassName, mtdName);
        return;
    }

    /**
     * Adds one place-map Offering named after the DP offering, then builds each of its VSGs. VSG
     * names get the prefix offering name plus underscore, so offering "web" with VSG "db" yields
     * artefacts named "web_db".
     */
    public void doOneOffering(final APCPlaceMapBuilderBackend placeMapHolder,
                              final APCDPMap dpView,
                              final APCVVMap vvView,
                              final APCDPOffering dpOffering,
                              final LocalInterface helperInterface)
            throws APCException {
        final String mtdName = "doOneOffering";

        final PlaceMap map = placeMapHolder.getPlaceMap();
        final NameCreators ncs = map.getConfig().getNameFactories();

        // Register the APC Offering in the map
        final String apcOfferingID = dpOffering.getName();

        // The offering is created through the map's own name creators, so its name is registered
        // the same way as every other artefact name.
        final Offering apcOffering = OfferingFactory.createOffering(ncs, apcOfferingID);

        // A rejected offering, for example a duplicate, aborts this offering before any of its
        // VSGs are processed.
        try {
            map.addOffering(apcOffering);
        } catch (final PlaceMapException pme) {
            throw new APCException("Failed to construct map of system: failed to add offering to map.", pme);
        }

        // Register a DP offering object as a blind object
        final VSPBlindObjectWrapper bowForDPOffering = new VSPBlindObjectWrapperImpl(dpOffering);
        // The DP offering is kept as the blind object so that later consumers of the place map can
        // reach the DP data behind it.
        apcOffering.setBlindObject(bowForDPOffering);

        // Add VSGs to the map
        final Collection<String> rmVSGids = dpOffering.getVSGIDs();

        // A null VSG list leaves the offering in the map with no applications. A VSG id not found
        // in the DP view is logged at FINER and skipped.
        if (rmVSGids != null) {
            for (final String rmVSGid : dpOffering.getVSGIDs()) {
                final APCDPVSG rmVSG = dpView.getDPVSG(rmVSGid);
                if (rmVSG != null)
                    doOneVSG(placeMapHolder, dpView, vvView, rmVSG, apcOfferingID + "_", apcOffering, helperInterface);
                else
                    if (logger.isLoggable(Level.FINER))
                        logger.logp(Level.FINER, fullClassName, mtdName,
                                    "Offering '" + dpOffering.getName() + "' mentioned a VSG '" + rmVSGid + "', which does not exist in the RM view.");
            }
        }
    }

    /**
     * Builds the artefacts for one VSG in this order: collect the VV artefacts of its member VMs,
     * count their placements per bottom-level container instance (BLCI), delete them, optionally
     * find stopped members, then create the VSG container, group and application and one container
     * instance plus application instance per located VM.
     */
    public void doOneVSG(final APCPlaceMapBuilderBackend placeMapHolder,
                         final APCDPMap dpView,
                         final APCVVMap vvView,
                         final APCDPVSG rmVSG,
                         final String namePrefix,
                         final Offering apcOffering,
                         final LocalInterface helperInterface)
            throws APCException {
        final String mtdName = "doOneVSG";

        final PlaceMap map = placeMapHolder.getPlaceMap();
        // RAM demand handle from the backend; used below to set the VSG container's memory demand.
        final Demand ramDemand = placeMapHolder.getRAMDemand();
        final NameCreators ncs = map.getConfig().getNameFactories();

        // Things to be computed for this RM VSG
        final String vsgName = rmVSG.getName();
        // Default vCores charged for each member VM that has no VV container instance in the map.
        final int defvCoresPerVM = rmVSG.getMinCoreCount();

        // The found and missing counts together always equal the number of member ids visited.
        int numVMsFound = 0; // number of VVVM found in the VV subbuilder for this RM VSG
        int numVMsMissing = 0; // number of VVVM missing for this RM VSG
        // Total vCores for the VSG: real core counts for found VMs plus the default per missing
        // VM; this later sizes the application's speed demand.
        int numvCores = 0;

        // Insertion-ordered sets, so a name reached through more than one member id is deleted
        // only once, and deletions happen in member order.
        final Collection<PrimInstName<PrimCntr>> vvCntrInstsToReplace = VSPGenericsHelpers.newLinkedHashSet();
        final Collection<PrimName<PrimCntr>> vvCntrsToReplace = VSPGenericsHelpers.newLinkedHashSet();
        final Collection<PrimInstName<PrimAppl>> vvApplInstsToReplace = VSPGenericsHelpers.newLinkedHashSet();
        final Collection<PrimName<PrimAppl>> vvApplsToReplace = VSPGenericsHelpers.newLinkedHashSet();

        // Pick up all the VV-built artefacts in the PlaceMap that correspond to
        // the member VMs of this VSG; they are to be replaced.
        final Map<String,APCVVVirtualMachine> rmVMIdsToVVVMs = VSPGenericsHelpers.newLinkedHashMap();
        for (String rmVMid : rmVSG.getMembers()) {
            rmVMIdsToVVVMs.put(rmVMid,null);

            // The lookup map is keyed by the VV VM's primary nym and is built once per builder
            // instance. Artefacts glued into the map later by this builder are therefore not in
            // it.
            PrimInstName<PrimCntr> cntrInstName = getVVCntrInstIDMap(placeMapHolder).get(rmVMid);
            if (isCntrInstFromVVSubBuilder(placeMapHolder, cntrInstName)) {
                vvCntrInstsToReplace.add(cntrInstName);

                // The cast holds because isCntrInstFromVVSubBuilder has just confirmed that the
                // blind object is an APCVVVirtualMachine.
                final CntrInstance cntrInst = placeMapHolder.getPlaceMap().getCntrInst(cntrInstName);
                {
                    final VSPBlindObjectWrapper bow = cntrInst.getBlindObject();
                    final APCVVVirtualMachine vvVM = (APCVVVirtualMachine) bow.getBlindObject();
                    rmVMIdsToVVVMs.put(rmVMid, vvVM);
                    numVMsFound++;
                    // Example: three members where two are found with 4 and 2 cores and one is
                    // missing, with minCoreCount 2, gives numvCores = 4 + 2 + 2 = 8.
                    numvCores += vvVM.getCoreCount();
                }
            } else {
                // No VV container instance for this VM: count the VSG's default cores instead.
                ++numVMsMissing;
                numvCores += defvCoresPerVM;
            }

            // Containers, application instances and applications are each looked up separately,
            // since a VM need not have all four kinds of VV artefact.
            PrimName<PrimCntr> cntrName = getVVCntrIDMap(placeMapHolder).get(rmVMid);
            if (isCntrFromVVSubBuilder(placeMapHolder, cntrName)) {
                vvCntrsToReplace.add(cntrName);
            }

            PrimInstName<PrimAppl> applInstName = getVVApplInstIDMap(placeMapHolder).get(rmVMid);
            if (isApplInstFromVVSubBuilder(placeMapHolder, applInstName)) {
                vvApplInstsToReplace.add(applInstName);
            }

            PrimName<PrimAppl> applName = getVVApplIDMap(placeMapHolder).get(rmVMid);
            if (isApplFromVVSubBuilder(placeMapHolder, applName)) {
                vvApplsToReplace.add(applName);
            }
        }

        // Per-BLCI and per-container counts of VSG VMs, passed to the VSG container as instance
        // limits.
        final Map<PrimInstName<PrimCntr>, Integer> maxInstsAboveCntrInst = VSPGenericsHelpers.newLinkedHashMap();
        final Map<PrimName<PrimCntr>, Integer> maxInstsInCntr = VSPGenericsHelpers.newLinkedHashMap();

        // Bottom-level container instances the VSG application is restricted to.
        final Collection<PrimInstName<PrimCntr>> apcPMnamesForApplAllocRestrictions = VSPGenericsHelpers.newLinkedHashSet();

        // Count, per bottom-level container instance and container, the instances about to be replaced.
        for (PrimInstName<? extends PrimType> existingVM :
                secretConjoiningHelper(vvCntrInstsToReplace,vvApplInstsToReplace)) {
            // Resolved before any deletion, while the VV artefacts are still in the map.
            PrimInstName<PrimCntr> blciName = map.getBottomCntrInstance(existingVM);
            Integer oldAbove = maxInstsAboveCntrInst.get(blciName);
            int newAbove = 1;
            if (oldAbove != null) newAbove = oldAbove.intValue() + 1;
            maxInstsAboveCntrInst.put(blciName, newAbove);

            CntrInstance blci = map.getCntrInst(blciName);
            // If the BLCI name has no container instance in the map, only the per-BLCI count is
            // recorded, not the per-container count.
            if (blci != null) {
                PrimName<PrimCntr> blcName = blci.getPrimName();
                if (blcName != null) {
                    Integer oldIn = maxInstsInCntr.get(blcName);
                    int newIn = 1;
                    if (oldIn != null) newIn = oldIn.intValue() + 1;
                    maxInstsInCntr.put(blcName, newIn);
                }
            }

            // The VSG application is later restricted to exactly the BLCIs collected here and in
            // the stopped-VM search.
            apcPMnamesForApplAllocRestrictions.add(blciName);
        }

        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, fullClassName, mtdName,
                        "Cleaning VV artefacts from PlaceMap, to replace with artefacts associated with VSG '" + vsgName + "'.");

        // Deletion order is application instances, then container instances, then applications,
        // then containers, so instances go before the definitions they belong to.
        for (PrimInstName<PrimAppl> applInstName : vvApplInstsToReplace) {

            if (logger.isLoggable(Level.FINER))
                logger.logp(Level.FINER, fullClassName, mtdName,
                            "  Removing application instance: " + applInstName);

            map.delApplInst(applInstName);

            // The name is also dropped from the name creator, which keeps it in step with the map
            // once the instance is gone.
            map.getConfig().getNameFactories().getApplInstNameCreator().removeName(applInstName);
        }

        // Remove each container instance together with the containment above it.
        for (PrimInstName<PrimCntr> cntrInstName : vvCntrInstsToReplace) {

            if (logger.isLoggable(Level.FINER))
                logger.logp(Level.FINER, fullClassName, mtdName,
                            "  Removing container instance (and up): " + cntrInstName);

            // The container instance is removed along with everything stacked above it. The VSG
            // container instances created later take over the same VMs.
            ScaryPlaceMapHelpers.forciblyRemoveCntrInstAndUp(map, cntrInstName, true);
        }

        for (PrimName<PrimAppl> applName : vvApplsToReplace) {
            try {
                if (logger.isLoggable(Level.FINER))
                    logger.logp(Level.FINER, fullClassName, mtdName,
                                "  Removing application: " + applName);
                // If deletion fails, the name stays registered and the application remains in the
                // map in MANUAL mode.
                map.delAppl(applName);

                map.getConfig().getNameFactories().getApplNameCreator().removeName(applName);
            } catch (PlaceMapException pme) {
                  // Could not be deleted, so set it to manual mode instead.
                  Appl ap = map.getAppl(applName);
                  if (ap != null) {
                      ap.setOperationalMode(OperationalMode.MANUAL);
                      if (logger.isLoggable(Level.FINER))
                          logger.logp(Level.FINER, fullClassName, mtdName,
                                      "    Unable to remove application '" + applName + "' from PlaceMap.  Have set it to MANUAL mode instead.");
                  }
            }
        }

        for (PrimName<PrimCntr> cntrName : vvCntrsToReplace) {
            try {
                if (logger.isLoggable(Level.FINER))
                    logger.logp(Level.FINER, fullClassName, mtdName,
                                "  Removing container: " + cntrName);

                // Same fallback as for applications: a container that cannot be deleted keeps its
                // name and is switched to MANUAL.
                map.delCntr(cntrName);

                map.getConfig().getNameFactories().getCntrNameCreator().removeName(cntrName);
            } catch (PlaceMapException pme) {
                  // Could not be deleted, so set it to manual mode instead.
                  Cntr cn = map.getCntr(cntrName);
                  if (cn != null) {
                      cn.setOperationalMode(OperationalMode.MANUAL);
                      if (logger.isLoggable(Level.FINER))
                          logger.logp(Level.FINER, fullClassName, mtdName,
                                      "    Unable to remove container '" + cntrName + "' from PlaceMap.  Have set it to MANUAL mode instead.");
                  }
            }
        }

        // The VSG-representing container demands the VSG's minimum memory.
        final Demands cntrDemands = new DemandsImpl(map.getExtantDemands());
        cntrDemands.setDemand(ramDemand, rmVSG.getMinMemory());
        // Left empty; the VSG container is created with no entitlement clients.
        final Map<ECID, EntitlementClient> ecsVSGcntr = VSPGenericsHelpers.newLinkedHashMap();

        // Filled after the container exists, with a single entry mapping the VSG container to one
        // instance.
        final Map<PrimName<PrimCntr>, Integer> maxInstsInCntrForAppl = VSPGenericsHelpers.newLinkedHashMap();

        // Minimum and maximum instance counts for the whole VSG application.
        int minCount = rmVSG.getMinOverall();
        int maxCount = rmVSG.getMaxOverall();
        boolean overallPretendIsRunning = false;
        // Either test can set the flag. With LocalH, VSGs that are STOPPED_SAVE_RUNTIME_SPACE or
        // STARTED get the search; any other state does not.
        if (helperInterface.shouldPretendVSGIsRunning(rmVSG,dpView))
        {
            if (logger.isLoggable(Level.FINER))
                logger.logp(Level.FINER, fullClassName, mtdName,
                            "VSG '" + vsgName + "': in SAVE_RUNTIME_SPACE mode.  Looking for stopped VMs.");
            overallPretendIsRunning = true;
        }
        if (rmVSG.getDesiredState() == APCDPOfferingDesiredState.STARTED) {

            if (logger.isLoggable(Level.FINER))
                logger.logp(Level.FINER, fullClassName, mtdName,
                            "VSG '" + vsgName + "': is supposed to be STARTED.  Looking for stopped VMs.");
            overallPretendIsRunning = true;
        }
        // Only member ids still mapped to null are searched. Their default vCores were already
        // counted above, so this search changes placement counts but never numvCores.
        if (overallPretendIsRunning) {
            // For each member VM not found above, locate its PM in the VV map and
            // count it against that PM's bottom-level container instance.
            if (logger.isLoggable(Level.FINER))
                logger.logp(Level.FINER, fullClassName, mtdName,
                            "VSG '" + vsgName + "': Looking for VMs that we did not find already.");
            for (Map.Entry<String,APCVVVirtualMachine> entry : rmVMIdsToVVVMs.entrySet()) {
                if (entry.getValue() != null) {
                    // found
                    continue;
                }

                final String missingVMID = entry.getKey();
                if (logger.isLoggable(Level.FINER))
                    logger.logp(Level.FINER, fullClassName, mtdName,
                                "VSG '" + vsgName + "': found stopped VM '" + missingVMID + "'.");

                // A stopped VM is skipped if it is absent from the VV view, if the PM below it has
                // no full name, or if that PM has no BLCI entry. A skipped VM keeps its null
                // marker and gets no instances built.
                final APCVVVirtualMachine vvVM = vvView.getVVVM(missingVMID);
                if (vvVM == null) {
                    if (logger.isLoggable(Level.FINER))
                        logger.logp(Level.FINER, fullClassName, mtdName,
                                    "VSG '" + vsgName + "': unable to find stopped VM '" + missingVMID + "' in the VVMap, skipping it.");
                    continue;
                }

                // Find the APCVVPM linked to it.
                final APCVVPhysicalMachine vvPM = APCVVMonitorHelpers.getPMbelowM(vvVM, vvView);
                final String pmStrName = vvPM.getFullName();
                if (pmStrName == null) {
                    if (logger.isLoggable(Level.FINER))
                        logger.logp(Level.FINER, fullClassName, mtdName,
                                    "VSG '" + vsgName + "': unable to find PM below stopped VM '" + missingVMID + "' in the VVMap, skipping it.");
                    continue;
                }

                // and find the blciName
                final PrimInstName<PrimCntr> blciName = placeMapHolder.getBLCINameMap().get(pmStrName);
                if (blciName == null) {
                    if (logger.isLoggable(Level.FINER))
                        logger.logp(Level.FINER, fullClassName, mtdName,
                                    "VSG '" + vsgName + "': unable to find BLCI for PM '" + pmStrName + "', the PM below stopped VM '" + missingVMID + "' in the VVMap, skipping it.");
                    continue;
                }

                // Same counting as in the loop above.
                {
                    Integer oldAbove = maxInstsAboveCntrInst.get(blciName);
                    int newAbove = 1;
                    if (oldAbove != null) newAbove = oldAbove.intValue() + 1;
                    maxInstsAboveCntrInst.put(blciName, newAbove);

                    CntrInstance blci = map.getCntrInst(blciName);
                    if (blci != null) {
                        PrimName<PrimCntr> blcName = blci.getPrimName();
                        if (blcName != null) {
                            Integer oldIn = maxInstsInCntr.get(blcName);
                            int newIn = 1;
                            if (oldIn != null) newIn = oldIn.intValue() + 1;
                            maxInstsInCntr.put(blcName, newIn);
                        }
                    }
                }

                apcPMnamesForApplAllocRestrictions.add(blciName);

                // Replacing the null marks the VM as located, so the final loop builds a container
                // instance and application instance for it.
                entry.setValue(vvVM);
            }
        }

        // Build the container that represents the VSG.
        String nameStr = (namePrefix != null? namePrefix: "") + rmVSG.getName();
        // The VSG container is MANUAL and carries the RAM-adjusted demands and both count maps.
        // All other optional factory arguments are null or empty.
        final Cntr vsgCntr = CntrFactory.createCntr(
                ncs,nameStr,
                OperationalMode.MANUAL,
                false, false,
                map.getExtantDemands(),
                cntrDemands,
                null, null,
                null, null,
                null, null,
                maxInstsAboveCntrInst, maxInstsInCntr,
                ecsVSGcntr,
                new VSPPropertiesImpl()
            );
        // Both defaults are set to zero, alongside the explicit per-BLCI counts given to the
        // factory.
        vsgCntr.setDefaultMinInstancesAboveCntrInst(0);
        vsgCntr.setDefaultMaxInstancesAboveCntrInst(0);

        // Register a DP VSG object as a blind object
        final VSPBlindObjectWrapper bowForDPVSG = new VSPBlindObjectWrapperImpl(rmVSG);
        // Wrapping the DP VSG rather than a VV VM means isPrimFromVVSubBuilder returns false for
        // this container, so it is never collected for replacement.
        vsgCntr.setBlindObject(bowForDPVSG);

        try {
            // If the backend rejects the container, the VSG is abandoned before its group or
            // application is created.
            placeMapHolder.glueCntrIntoMap(map, vsgCntr);
            if (logger.isLoggable(Level.FINER))
                logger.logp(Level.FINER, fullClassName, mtdName,
                            "Added Cntr to the map: " + vsgCntr.toString());
        } catch (PlaceMapException pme) {
            throw new APCException("Failed to construct map of system: failed to add RM-VSG-representing Cntr to map.", pme);
        }

        // One instance of the VSG application per VSG container.
        maxInstsInCntrForAppl.put(vsgCntr.getName(), 1);

        // The group shares nameStr with the container and the application; adding it can fail if
        // the name is already taken.
        final ApplGroup vsgApplGroup = ApplGroupFactory.createTransactional(ncs, nameStr);
        try {
            // Add an application group representing an RM VSG
            map.addApplGroup(vsgApplGroup);
        } catch (PlaceMapException pme) {
            throw new APCException(
                "Failed to construct map of system: failed to add application group '" + nameStr + "' to map.", pme);
        }

        // The VSG application needs the normalised core speed times the total vCore count.
        final float normPMCoreSpeed = getNormalisedPMCoreSpeed(placeMapHolder);
        final float totalSpeedNeeded = normPMCoreSpeed * numvCores;

        Map<ECID, EntitlementClient> ecsVSGappl = VSPGenericsHelpers.newLinkedHashMap();

        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, fullClassName, mtdName,
                        "For VSG '" + rmVSG.getName() + "', total of " + numvCores + " vCores, at a normalised speed of " + normPMCoreSpeed + " each, neededSpeed=" + totalSpeedNeeded + ".");

        Appl vsgAppl = null;
        try
        {
            // A transactional, MANUAL application with fresh demands, a linear utility over the
            // needed speed, the VSG's min/max counts, and allocation restricted to the collected
            // BLCIs. It allows at most one instance in the VSG container.
            vsgAppl = ApplFactory.createTransactionalAppl(
                    ncs, nameStr,
                    OperationalMode.MANUAL,
                    new DemandsImpl(map.getExtantDemands()),
                    new UtilityFunctionLinear(totalSpeedNeeded,1.0f),
                    null,
                    Integer.valueOf(0),
                    null,
                    Integer.valueOf(minCount),
                    Integer.valueOf(maxCount),
                    Boolean.valueOf(false),
                    Boolean.valueOf(false),
                    apcPMnamesForApplAllocRestrictions,
                    maxInstsInCntrForAppl,
                    map.getExtantDemands(),
                    ecsVSGappl,
                    new VSPPropertiesImpl()
                );

            // Like the container, the application wraps the DP VSG, so the VV lookup maps never
            // treat it as VV-built.
            final VSPBlindObjectWrapper bow = new VSPBlindObjectWrapperImpl(rmVSG);
            vsgAppl.setBlindObject(bow);

            // add the new VSG application to the APC group.
            placeMapHolder.glueApplIntoMap(map, vsgAppl, vsgApplGroup);

            // add the application to the offering
            if (apcOffering != null)
            {
                apcOffering.addAppl(vsgAppl.getName());
            }
        }
        catch (final PlaceMapException pme)
        {
            throw new APCException(
                "Failed to construct map of system: failed to add application '" + nameStr + "' to map.", pme);
        }

        // Now build a container instance and an application instance for each VM found.
        for (Map.Entry<String,APCVVVirtualMachine> entry : rmVMIdsToVVVMs.entrySet()) {
            APCVVVirtualMachine vvVM = entry.getValue();
            if (vvVM == null) {
                // No VVVM for this RM VM, so nothing is built for it.
            } else {
                // The VM's full name is used for both the container instance and the application
                // instance built for it.
                String vmNameStr = vvVM.getFullName();

                // Find the APCVVPM linked to it.
                final APCVVPhysicalMachine vvPM = APCVVMonitorHelpers.getPMbelowM(vvVM, vvView);
                final String pmID = vvPM.getFullName();

                // Find the parent CntrInstance this is linked to.
                final PrimInstName<PrimCntr> blciName = placeMapHolder.getBLCINameMap().get(pmID);

                final Map<ECID, EntitlementClient> ecIs = VSPGenericsHelpers.newLinkedHashMap();

                // Places a container instance of the VSG container on the BLCI of the VM's PM.
                final CntrInstance cntrInst = CntrInstanceFactory.createCntrInstance(
                    ncs,vmNameStr,vsgCntr,blciName,
                    map.getExtantDemands(),
                null,null,
                ecIs,
                new VSPPropertiesImpl()
            );

            // The container instance wraps the VV VM itself, so isPrimInstFromVVSubBuilder returns
            // true for it.
            final VSPBlindObjectWrapper bow = new VSPBlindObjectWrapperImpl(vvVM);
            cntrInst.setBlindObject(bow);

            try
            {
                placeMapHolder.glueCntrInstIntoMap(map, cntrInst);

                if (logger.isLoggable(Level.FINER))
                    logger.logp(Level.FINER, fullClassName, mtdName,
                                "Added CntrInst to the map: " + cntrInst.toString());
            }
            catch (PlaceMapException pme)
            {
                throw new APCException(
                    "Failed to construct map of system: failed to add RM-VM representing CntrInstance to map.", pme);
            }

            // Add an application instance representing the VM
            final Map<ECID, EntitlementClient> ecIIs = VSPGenericsHelpers.newLinkedHashMap();
            try
            {
                // The application instance belongs to the VSG application and sits on the
                // container instance just glued in.
                ApplInstance applInst = ApplInstanceFactory.createApplInstance(
                    ncs,vmNameStr,vsgAppl,cntrInst.getInstName(),
                    null,map.getExtantDemands(),
                    Float.MAX_VALUE,
                    ecIIs,
                    new VSPPropertiesImpl()
                );

                // Like the container instance, the application instance carries the VV VM as its
                // blind object.
                final VSPBlindObjectWrapper applInstBow = new VSPBlindObjectWrapperImpl(vvVM);
                applInst.setBlindObject(applInstBow);

                placeMapHolder.glueApplInstIntoMap(map, applInst);

                if (logger.isLoggable(Level.FINER))
                    logger.logp(Level.FINER, fullClassName, mtdName,
                                "Added VM application instance to the map: " + applInst.toString());
            }
            catch (PlaceMapException pme)
            {
                // A failure here leaves the container instance just glued in, and the artefacts of
                // earlier VMs, in the map.
                throw new APCException(
                    "Failed to construct map of system: failed to add instance to map.", pme);
            }
            }
        }
    }

    /**
     * Lets container-instance names and application-instance names be iterated as one sequence of
     * PrimInstName values.
     */
    private static VSPCollectionJoiner<PrimInstName<? extends PrimType>> secretConjoiningHelper(final Collection<PrimInstName<PrimCntr>> vvCntrInstsToReplace,
                                                                                                final Collection<PrimInstName<PrimAppl>> vvApplInstsToReplace) {
        return VSPGenericsHelpers.newCollectionJoiner(vvCntrInstsToReplace,vvApplInstsToReplace);
    }

    /**
     * A null name, or a name with no container in the map, gives false.
     */
    private static boolean isCntrFromVVSubBuilder(final APCPlaceMapBuilderBackend placeMapHolder, final PrimName<PrimCntr> cntrName) {
        if (cntrName == null)
            return false;
        else
            return isPrimFromVVSubBuilder(placeMapHolder.getPlaceMap().getCntr(cntrName));
    }

    // A prim comes from the VV sub-builder when its blind object is a VV virtual machine.
    private static boolean isPrimFromVVSubBuilder(final Prim<? extends PrimType> prim) {
        if (prim == null) {
            return false;
        } else {
            VSPBlindObjectWrapper bow = prim.getBlindObject();
            if (bow == null) {
                return false;
            } else {
                Object bo = bow.getBlindObject();
                if (bo == null) {
                    return false;
                } else {
                    if (bo instanceof APCVVVirtualMachine) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
    }

    /**
     * A null name, or a name with no container instance in the map, gives false.
     */
    private static boolean isCntrInstFromVVSubBuilder(final APCPlaceMapBuilderBackend placeMapHolder, final PrimInstName<PrimCntr> cntrInstName) {
        if (cntrInstName==null) return false;
        return isPrimInstFromVVSubBuilder(placeMapHolder.getPlaceMap().getCntrInst(cntrInstName));
    }

    /**
     * Same test as isPrimFromVVSubBuilder, applied to instances: only an APCVVVirtualMachine blind
     * object counts.
     */
    private static boolean isPrimInstFromVVSubBuilder(final PrimInstance<? extends PrimType> primInst) {
        if (primInst == null) {
            return false;
        } else {
            VSPBlindObjectWrapper bow = primInst.getBlindObject();
            if (bow == null) {
                return false;
            } else {
                Object bo = bow.getBlindObject();
                if (bo == null) {
                    return false;
                } else {
                    if (bo instanceof APCVVVirtualMachine) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
    }

    /**
     * A null name, or a name with no application in the map, gives false.
     */
    private static boolean isApplFromVVSubBuilder(final APCPlaceMapBuilderBackend placeMapHolder, final PrimName<PrimAppl> applName) {
        if (applName == null)
            return false;
        else
            return isPrimFromVVSubBuilder(placeMapHolder.getPlaceMap().getAppl(applName));
    }

    /**
     * A null name, or a name with no application instance in the map, gives false.
     */
    private static boolean isApplInstFromVVSubBuilder(final APCPlaceMapBuilderBackend placeMapHolder, final PrimInstName<PrimAppl> applInstName) {
        if (applInstName == null)
            return false;
        else
            return isPrimInstFromVVSubBuilder(placeMapHolder.getPlaceMap().getApplInst(applInstName));
    }

    // Lazily built lookups from VV VM ids to the VV-built artefacts in the map.
    private Map<String, PrimInstName<PrimCntr>> VVCntrInstIDMap = null;
    private Map<String, PrimName<PrimCntr>> VVCntrIDMap = null;
    private Map<String, PrimInstName<PrimAppl>> VVApplInstIDMap = null;
    private Map<String, PrimName<PrimAppl>> VVApplIDMap = null;
    /**
     * Average PM core speed, cached after the first call.
     */
    private Float pmCoreSpeed = null;

    /**
     * Computed on the first call and then reused for the life of this builder, even if PMs are
     * added or removed later.
     */
    public float getNormalisedPMCoreSpeed(final APCPlaceMapBuilderBackend placeMapHolder) {
        if (pmCoreSpeed == null)
            pmCoreSpeed = getPMcoreSpeed(placeMapHolder);

        return pmCoreSpeed.floatValue();
    }

    /**
     * Each of the four getters builds its map on the first call and returns the same map
     * afterwards.
     */
    private Map<String, PrimInstName<PrimCntr>> getVVCntrInstIDMap(final APCPlaceMapBuilderBackend placeMapHolder) {
        if (VVCntrInstIDMap == null)
            VVCntrInstIDMap = getVMCntrInstIds(placeMapHolder);
        return VVCntrInstIDMap;
    }

    private Map<String, PrimName<PrimCntr>> getVVCntrIDMap(final APCPlaceMapBuilderBackend placeMapHolder) {
        if (VVCntrIDMap == null)
            VVCntrIDMap = getVMCntrIds(placeMapHolder);
        return VVCntrIDMap;
    }

    private Map<String, PrimInstName<PrimAppl>> getVVApplInstIDMap(final APCPlaceMapBuilderBackend placeMapHolder) {
        if (VVApplInstIDMap == null)
            VVApplInstIDMap = getVMApplInstIds(placeMapHolder);
        return VVApplInstIDMap;
    }

    private Map<String, PrimName<PrimAppl>> getVVApplIDMap(final APCPlaceMapBuilderBackend placeMapHolder) {
        if (VVApplIDMap == null)
            VVApplIDMap = getVMApplIds(placeMapHolder);
        return VVApplIDMap;
    }

    // Average per-core speed over all bottom-level container instances that wrap a VV PM.
    private static float getPMcoreSpeed(final APCPlaceMapBuilderBackend placeMapHolder) {
        float runningTotal = 0.0f;
        int pmCount = 0;

        for (CntrInstance blci : placeMapHolder.getPlaceMap().getCntrInstBottomList()) {
            VSPBlindObjectWrapper bow = blci.getBlindObject();
            if (bow == null) {

            } else {
                Object bo = bow.getBlindObject();
                if (bo == null) {

                } else {
                    if (bo instanceof APCVVPhysicalMachine) {
                        APCVVPhysicalMachine vvPM = (APCVVPhysicalMachine) bo;

                        float pmTotalCPU = vvPM.getTotalCPU();
                        float pmCoreCount = vvPM.getCoreCount();

                        float coreSpeed;
                        if ((pmTotalCPU > 0) && (pmCoreCount > 0)) {
                            coreSpeed = pmTotalCPU/pmCoreCount;
                        } else {
                            coreSpeed = 0.0f;
                        }

                        runningTotal += coreSpeed;
                        ++pmCount;
                    }
                }
            }
        }

        return (pmCount > 0) ? runningTotal / pmCount : 0.0f;
    }

    /**
     * Scans every container instance whose blind object is a VV VM and keys it by that VM's
     * primary nym. If two instances share a nym, the later one in list order replaces the earlier.
     */
    private static Map<String, PrimInstName<PrimCntr>> getVMCntrInstIds(final APCPlaceMapBuilderBackend placeMapHolder) {
        final Map<String, PrimInstName<PrimCntr>> retVal = VSPGenericsHelpers.newLinkedHashMap();
        final PlaceMap map = placeMapHolder.getPlaceMap();

        for (final CntrInstance cntrInst : map.getCntrInstList()) {
            if (isPrimInstFromVVSubBuilder(cntrInst)) {
                String vvID = ((APCVVVirtualMachine) cntrInst.getBlindObject().getBlindObject()).getPrimaryNym();
                retVal.put(vvID, cntrInst.getInstName());
            }
        }
        return retVal;
    }

    /**
     * Same scan as above, over containers.
     */
    private static Map<String, PrimName<PrimCntr>> getVMCntrIds(final APCPlaceMapBuilderBackend placeMapHolder) {
        final Map<String, PrimName<PrimCntr>> retVal = VSPGenericsHelpers.newLinkedHashMap();
        final PlaceMap map = placeMapHolder.getPlaceMap();

        for (final Cntr cntr : map.getCntrList()) {
            if (isPrimFromVVSubBuilder(cntr)) {
                final String vvID = ((APCVVVirtualMachine) cntr.getBlindObject().getBlindObject()).getPrimaryNym();
                retVal.put(vvID, cntr.getName());
            }
        }
        return retVal;
    }

    /**
     * Same scan as above, over application instances.
     */
    private static Map<String, PrimInstName<PrimAppl>> getVMApplInstIds(final APCPlaceMapBuilderBackend placeMapHolder) {
        final Map<String, PrimInstName<PrimAppl>> retVal = VSPGenericsHelpers.newLinkedHashMap();
        final PlaceMap map = placeMapHolder.getPlaceMap();

        for (final ApplInstance applInst : map.getApplInstList()) {
            if (isPrimInstFromVVSubBuilder(applInst)) {
                String vvID = ((APCVVVirtualMachine) applInst.getBlindObject().getBlindObject()).getPrimaryNym();
                retVal.put(vvID, applInst.getInstName());
            }
        }
        return retVal;
    }

    /**
     * Same scan as above, over applications.
     */
    private static Map<String, PrimName<PrimAppl>> getVMApplIds(final APCPlaceMapBuilderBackend placeMapHolder) {
        final Map<String, PrimName<PrimAppl>> retVal = VSPGenericsHelpers.newLinkedHashMap();
        final PlaceMap map = placeMapHolder.getPlaceMap();

        for (final Appl appl : map.getApplList()) {
            if (isPrimFromVVSubBuilder(appl)) {
                String vvID = ((APCVVVirtualMachine) appl.getBlindObject().getBlindObject()).getPrimaryNym();
                retVal.put(vvID, appl.getName());
            }
        }
        return retVal;
    }

}
