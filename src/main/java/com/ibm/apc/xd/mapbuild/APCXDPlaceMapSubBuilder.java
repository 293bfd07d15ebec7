/*
 * Builds the XD part of a placement map from an XD topology snapshot (APCXDMap) taken from a map
 * manager. goBuild takes the snapshot under a write lock, degrades it to a read lock, and releases
 * that lock in its finally block through afterProcessing. Between those points it runs a fixed
 * chain of steps: optional fake power PMs and nodes per cell, place-config flags, cell containers
 * and node instances, cluster and standalone containers and applications, long-running jobs,
 * collocation rules, server and job instances, and finally power eligibility. The order matters
 * because each step looks up names glued into the place map by earlier steps. Some steps also read
 * fields filled by earlier ones, such as the stopped-node set and the per-cell fake nodes.
 */
package com.ibm.apc.xd.mapbuild;

import com.ibm.apc.change.simple.finder.APCSimpleChangeFinder;
import com.ibm.apc.configuration.APCLoopConfigurationDefaults;
import com.ibm.apc.controller.constants.APCControllerConstants;
import com.ibm.apc.controller.mapbuild.APCBlindObjectConstants;
import com.ibm.apc.controller.mapbuild.APCCrossSubBuilderHelpers;
import com.ibm.apc.controller.mapbuild.APCPlaceMapBuilderBackend;
import com.ibm.apc.controller.mapbuild.APCPlaceMapSubBuilder;
import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.helpers.exceptions.APCException;
import com.ibm.apc.helpers.thingstate.APCThingState;
import com.ibm.apc.mapper.APCMapManager;
import com.ibm.apc.xd.mapper.APCXDMinMaxStore;
import com.ibm.apc.msgformatter.APCMsgFormatter;
import com.ibm.apc.placemap.OperationalMode;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroupLongRunning;
import com.ibm.apc.placemap.artefacts.ApplGroupTransactional;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.ApplTransactional;
import com.ibm.apc.placemap.artefacts.Cntr;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.basics.PlaceMapException;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.demand.DemandsFactory;
import com.ibm.apc.placemap.demand.ExtantDemands;
import com.ibm.apc.placemap.impl.PlaceMapStructureCacheImpl;
import com.ibm.apc.placemap.impl.artefacts.ApplFactory;
import com.ibm.apc.placemap.impl.artefacts.ApplGroupFactory;
import com.ibm.apc.placemap.impl.artefacts.ApplInstanceFactory;
import com.ibm.apc.placemap.impl.artefacts.BLCIFactory;
import com.ibm.apc.placemap.impl.artefacts.CntrFactory;
import com.ibm.apc.placemap.impl.artefacts.CntrInstanceFactory;
import com.ibm.apc.placemap.impl.collocation.CollocationRestrictionsImpl;
import com.ibm.apc.placemap.names.creators.NameCreators;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.vv.mapper.APCVVPhysicalMachine;
import com.ibm.apc.vv.mapper.APCVVVirtualMachine;
import com.ibm.apc.xd.change.simple.finder.impl.APCXDSimpleChangeFinder;
import com.ibm.apc.xd.configuration.APCXDConfigurationDefaults;
import com.ibm.apc.xd.helpers.APCXDHelpers;
import com.ibm.apc.xd.mapper.APCXDCluster;
import com.ibm.apc.xd.mapper.APCXDLRJ;
import com.ibm.apc.xd.mapper.APCXDMap;
import com.ibm.apc.xd.mapper.APCXDNode;
import com.ibm.apc.xd.mapper.APCXDNodeUtils;
import com.ibm.apc.xd.mapper.APCXDServer;
import com.ibm.apc.xd.mapper.APCXDServerType;
import com.ibm.apc.xd.mapper.impl.APCXDNodeImpl;
import com.ibm.apc.xd.mapper.impl.APCXDServerUtils;
import com.ibm.apc.xd.power.worker.ve.PowerPerformanceOptForVEFactory;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.access.VSPLocker;
import com.ibm.vespa.util.access.impl.VSPLockerStackedImpl;
import com.ibm.vespa.util.blindobject.VSPBlindObjectWrapper;
import com.ibm.vespa.util.blindobject.VSPBlindObjectWrapperImpl;
import com.ibm.vespa.util.tproperties.VSPPropertiesImpl;
import com.ibm.vespa.util.configuration.VSPConfigurationHelpers;
import com.ibm.vespa.util.thingfactory.VSPThingFactory;
import com.ibm.ws.xd.placement.bizgrid.JobForPlacement;
import com.ibm.ws.xd.placement.bizgrid.JobProfile;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;
import com.ibm.wsmm.common.UtilityFunctionAlwaysOne;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Builds sub-map for XD environment.
 */
public class APCXDPlaceMapSubBuilder implements APCPlaceMapSubBuilder {

    /**
     * Factory for APCXDPlaceMapSubBuilder objects.
     */
    static public class APCXDPlaceMapSubBuilderFactory implements
            VSPThingFactory<APCXDPlaceMapSubBuilder> {

        /**
         * Satisfies the factory contract by delegating to the private no-argument create, which
         * takes the XD map manager from the environment holder. Each call yields a fresh builder
         * with its own locker and per-build state.
         */
        public APCXDPlaceMapSubBuilder create() {
            return APCXDPlaceMapSubBuilder.create();
        }

        /**
         * Lets a caller supply the map manager directly instead of relying on the environment
         * holder. This is useful where the environment is not set up. The manager is also the
         * object the builder's locker guards.
         */
        static public APCXDPlaceMapSubBuilder create(
                APCMapManager<APCXDMap> theXdMapManager) {
            return APCXDPlaceMapSubBuilder.create(theXdMapManager);
        }
    }

    /**
     * The fully qualified name names the logger and appears as the source class on several FINER
     * records and the replay dump. Other records use the short name, so both forms show up in
     * traces.
     */
    private static final String fullClassName = APCXDPlaceMapSubBuilder.class
            .getName();
    /**
     * Keeps only the part after the last dot; for example "a.b.APCXDPlaceMapSubBuilder" gives
     * "APCXDPlaceMapSubBuilder". If there were no dot, lastIndexOf gives -1 and the +1 makes the
     * substring start at 0, so the whole name is kept.
     */
    private static final String shortClassName = fullClassName
            .substring(fullClassName.lastIndexOf('.') + 1);

    /**
     * The logger is bound to the controller resource bundle. That lets auditTheError log a
     * formatted, localisable message at SEVERE.
     */
    private static final Logger logger = Logger.getLogger(fullClassName,
            APCControllerConstants.RESOURCE_BUNDLE_NAME);

    /**
     * Used only by auditTheError, to format the PC_LoopErr message that heads every audited
     * failure.
     */
    private final APCMsgFormatter msgFormatter;

    /**
     * Source of the XD snapshot through applyMapVisitors. It is also the object the locker is
     * built over, so the lock taken in getXDMap guards this manager's map.
     */
    private APCMapManager<APCXDMap> xdMapManager;
    /**
     * A stacked locker: getXDMap gains WRITE and degrades it to READ, and afterProcessing
     * relinquishes READ. The two calls must be paired on every build, or the manager stays locked.
     */
    private final VSPLocker locker;
    
    /**
     * Null until the first goBuild; from then on it holds the consolidation flag read from the
     * backend configuration at the start of the latest build. getChangeFinder falls back to the
     * environment configuration while it is still null.
     */
    private Boolean doingSpecialXDOnlyPowerThing;

    // Cell name -> name of the cell-representing cntr
    //
    private final Map<String, PrimName<PrimCntr>> cellNamesCntrMap = VSPGenericsHelpers.newHashMap();


    /**
     * Map of all Node instances (cntr instances!) that are STOPPED (confusingly, these are stored as cntr instance names rather than cntr names)
     */
    private final Collection<PrimInstName<PrimCntr>> nodeInstNamesThatAreStopped = VSPGenericsHelpers.newHashSet();



    /**
     * Constructs an APCXDPlaceMapSubBuilder object.
     * @return Newly constructed APCPlaceMapSubBuilder.
     */
    private static APCXDPlaceMapSubBuilder create() {
        // Fetches the XD map manager from the global environment and casts it to the XD-typed
        // manager the builder needs. The private overload then reads the origin ID from it.
        return create((APCMapManager<APCXDMap>) APCEnvironmentHolder.getEnvironment()
                .getAPCXDMapManager());
    }

    /**
     * Constructs an APCXDPlaceMapSubBuilder object, given an APCMapManager of Type XDMap
     * 
     * @param theXdMapManager
     * @return Newly constructed APCPlaceMapSubBuilder.
     */
    private static APCXDPlaceMapSubBuilder create(
            APCMapManager<APCXDMap> theXdMapManager) {
        // The origin ID is read from the same manager that is passed in, so builder and manager
        // agree on it.
        return new APCXDPlaceMapSubBuilder(
                theXdMapManager, theXdMapManager.getOriginID());
    }

    /**
     * Constructs an APCXDPlaceMapSubBuilder object.
     * 
     * @param mapFactory
     *            Map manager from which to obtain an APCXDMap.
     * @param originIdForThisBuilder
     *            Origin ID for this sub-builder.
     */
    protected APCXDPlaceMapSubBuilder(APCMapManager<APCXDMap> mapFactory,
            int originIdForThisBuilder) {
        // The formatter comes from the environment at construction, so the environment must
        // already be set up before a builder is created.
        this.msgFormatter = APCEnvironmentHolder.getEnvironment()
                .createAPCMsgFormatter();

        xdMapManager = mapFactory;
        // The locker is labelled with the short class name and guards the supplied map manager;
        // getXDMap and afterProcessing both go through it.
        locker = new VSPLockerStackedImpl(shortClassName, mapFactory);
    }

    /**
     * Both the thing identifier and getName return the short class name, so logs and registries
     * show one consistent label.
     */
    public String getThingIdentifier() {
        return shortClassName;
    }

    /**
     * Holds nothing to release: the map lock is given back per build in afterProcessing, not here.
     */
    public void tearDown() {
    }

    public String getName() {
        return getThingIdentifier();
    }

    /** The controller is done with this builder after a build. */
    public void finished() {
        // Delegates to tearDown so the controller's end-of-build hook and the factory's teardown
        // share one path.
        tearDown();
    }

    /**
     * Get a suitable instance of an APCSimpleChangeFinder interface
     * 
     * Override in subclasses to customise.
     */
    @Override
    public APCSimpleChangeFinder getChangeFinder() {
        // Picks the consolidation flag passed to the change finder. Before any build,
        // doingSpecialXDOnlyPowerThing is null and the flag comes from the environment
        // configuration. After a build it reuses the value goBuild read from the backend
        // configuration. So a finder created right after a build matches the mode that build used,
        // even if the environment configuration differs.
        boolean actuallyDoThis;
        if (null == doingSpecialXDOnlyPowerThing) {
            actuallyDoThis = VSPConfigurationHelpers.getAsBoolean(APCEnvironmentHolder.getEnvironment()
                    .getAPCConfiguration(), APCXDConfigurationDefaults.APC_XD_WVE_CONSOLIDATION_CP);
        } else {
            actuallyDoThis = doingSpecialXDOnlyPowerThing;
        }
        return new APCXDSimpleChangeFinder(actuallyDoThis);
    }

    /**
     * Obtains the XD map from the map manager. A WRITE lock is taken while
     * doing so, and is degraded to a READ lock afterwards; it is released in
     * afterProcessing.
     */
    protected APCXDMap getXDMap(APCPlaceMapBuilderBackend backend) {
        // Entry and exit tracing is guarded by a level check so the FINER strings are only built
        // when they will be logged.
        if (logger.isLoggable(Level.FINER))
            logger.entering(shortClassName, "getXDMap");

        // The write lock is taken before the map manager applies its visitors, so the snapshot is
        // produced while no other holder of this locker can read or write it.
        locker.gainAccess(VSPLocker.VSPLockSubtype.WRITE);
        APCXDMap returnMe;
        try {
            // Any RuntimeException from producing the snapshot is audited and rethrown unchanged.
            // The finally block below still degrades the lock either way.
            returnMe = xdMapManager.applyMapVisitors();
        } catch (RuntimeException e) {
            this.auditTheError(190, e);
            throw e; // re-throw
        } finally {
            // Degrading in finally means that on success and on failure the builder ends up
            // holding a READ lock. That matches the READ release in afterProcessing, which
            // goBuild's finally always reaches.
            locker.degradeWriteToReadLock();
        }

        if (logger.isLoggable(Level.FINER))
            logger.exiting(shortClassName, "getXDMap", "(map dump suppressed)");
        // The returned map is used by every build step while the READ lock is held; goBuild must
        // not use it after afterProcessing.
        return returnMe;
    }

    /**
     * Called from goBuild's finally block, so the READ lock left by getXDMap is released whether
     * the build succeeds or throws.
     */
    protected void afterProcessing(APCPlaceMapBuilderBackend backend) {
        if (logger.isLoggable(Level.FINER))
            logger.entering(shortClassName, "afterProcessing");
        // Let go of any locks we acquired
        locker.relinquishAccess(VSPLocker.VSPLockSubtype.READ);
        if (logger.isLoggable(Level.FINER))
            logger.exiting(shortClassName, "afterProcessing");
    }

    /**
     * {@inheritDoc}
     * 
     */
    public void goBuild(APCPlaceMapBuilderBackend backend) throws APCException {
        if (logger.isLoggable(Level.FINER))
            logger.entering(shortClassName, "goBuild");
        // getXDMap is called inside the try so that a failure while producing the snapshot still
        // runs afterProcessing and releases the degraded lock.
        try {
            APCXDMap map = getXDMap(backend);
            if (null != "goBuild") {
                // Writes a replay dump of the snapshot to this logger at FINE, tagged SUBBUILDER.
                // This records the input that the rest of the build will see.
                map.dropReplayDump(logger, Level.FINE, fullClassName, "goBuild", "SUBBUILDER");
            }
            
            // Read once per build from the backend configuration and kept in the field. Later
            // steps and getChangeFinder branch on this value instead of re-reading the
            // configuration.
            doingSpecialXDOnlyPowerThing = VSPConfigurationHelpers.getAsBoolean(
                    backend.getAPCConfig(), APCXDConfigurationDefaults.APC_XD_WVE_CONSOLIDATION_CP);
            // The XD map carries no value functions or power data, so its power placement is the
            // consolidation one, over the instances this build marks eligible (none when off).
            backend.getSuperMapConfigImpl().setPowerPerformanceFactory(
                    new PowerPerformanceOptForVEFactory(backend.getAPCConfig()));
            
            // Fake power PMs and nodes must exist before the node step, because
            // doPlaceMapCntrsAndInstsForNodes adds powerXDNodesPerCell to the real nodes. When
            // consolidation is off, the node map is emptied so fake nodes from an earlier power
            // build are not carried into this one.
            if (doingSpecialXDOnlyPowerThing) {
                doPlaceMapPowerFakePMsAndVMs(backend, map);
            } else {
                powerXDNodesPerCell.clear();
            }
            
            // The steps below run in a fixed order. The node step creates the cell containers and
            // fills the stopped-node set that the cluster step reads. The cluster, standalone and
            // LRJ steps create the applications that the collocation step looks up by name. The
            // container and application lookups in the instance steps need all of these to exist.
            doPlaceMapModifyPlaceConfig(backend, map);
            doPlaceMapCntrsAndInstsForNodes(backend, map);
            doPlaceMapTransactionalCntrsAndApplsForClusters(backend, map);
            doPlaceMapTransactionalCntrsAndApplsForStandalones(backend, map);
            doPlaceMapLRJs(backend, map);
            doPlaceMapCollocationRestrictions(backend, map);
            // Server instances come after every container and application exists, because each
            // server is attached to the container and application found under its cluster or
            // server name.
            doPlaceMapTransactionalCntrInstsAndApplInsts(backend, map);
            doPlaceMapLRJInstances(backend, map);
            
            if (doingSpecialXDOnlyPowerThing) {
                // Power eligibility is decided last, when the complete container-instance stacks
                // under every node are in the place map.
                doPlaceMapUpdatePMsForPowerConsideration(backend, map);
            }
            
        } catch (APCException e) {
            // APCException is rethrown as is. Any other exception, including the RuntimeExceptions
            // thrown for missing containers or applications, is audited and wrapped, so callers
            // only ever see APCException.
            this.auditTheError(256, e);
            throw e; // re-throw
        } catch (Exception e) {
            this.auditTheError(258, e);
            throw new APCException(e);
        } finally {
            // Runs on every exit path and releases the READ lock that getXDMap left behind.
            afterProcessing(backend);
        }
        if (logger.isLoggable(Level.FINER))
            logger.exiting(shortClassName, "goBuild", "(map dump suppressed)");
    }

    private void doPlaceMapModifyPlaceConfig(APCPlaceMapBuilderBackend backend,
            APCXDMap map) throws APCException {
        if (logger.isLoggable(Level.FINER))
            logger.entering(shortClassName, "doPlaceMapModifyPlaceConfig");
        
        // Application spraying is turned on for every XD build. MIN_PREFER_DIFF is only turned on
        // when power consolidation is off, so the consolidation mode leaves that setting at
        // whatever value the place map already had.
        backend.getPlaceMap().getConfig().SPRAY_APPLICATIONS().setValue(true);
        if (!doingSpecialXDOnlyPowerThing) {
            backend.getPlaceMap().getConfig().MIN_PREFER_DIFF().setValue(true);
        }
        
        if (logger.isLoggable(Level.FINER))
            logger.exiting(shortClassName, "doPlaceMapModifyPlaceConfig");
    }

    private void doPlaceMapUpdatePMsForPowerConsideration(APCPlaceMapBuilderBackend backend,
            APCXDMap map) throws APCException {
        if (logger.isLoggable(Level.FINER))
            logger.entering(fullClassName, "doPlaceMapUpdatePMsForPowerConsideration");
        
        // Collect the PMs/VMs beneath every server's node:
        //
        Collection<PrimInstName> disqualifiedCntrInsts = VSPGenericsHelpers.newHashSet();
        // Two sets drive the decision. A PM or VM is made eligible only if some server's node
        // reaches it and no server disqualifies it. Because both are sets, a machine reached from
        // many servers counts once, and a single disqualifying server outweighs any number of
        // acceptable ones.
        Collection<PrimInstName> allPotentialCntrInsts = VSPGenericsHelpers.newHashSet();
        for (APCXDServer server : map.getServerRef()) {
            // Servers whose node has no container instance in the place map, for example nodes
            // skipped for maintenance, contribute nothing here.
            PrimInstName cntrInstWithStringName = backend.getCntrInstWithStringName(
                    server.getFullNodeName(), server.getOriginID());
            if (null != cntrInstWithStringName) {
                // The code treats the last entry of the downward stack as the physical-machine
                // candidate and the second-to-last as a possible VM. For example, a stack of node
                // instance, VM and PM gives the PM as candidate and the VM as vmCandidate.
                List<PrimInstName> cntrInstsAboveThisOne = (List) PlaceMapStructureCacheImpl.
                        computeDownwardStackFromFirstPrinciples(backend.getPlaceMap(), 
                                backend.getPlaceMap().getCntrInst(cntrInstWithStringName));
                PrimInstName candidate = cntrInstsAboveThisOne.get(cntrInstsAboveThisOne.size() - 1);
                if (null != candidate) {
                    // Every reached PM becomes a potential candidate before the disqualifying
                    // checks, so a PM reached only by acceptable servers ends up eligible.
                    allPotentialCntrInsts.add(candidate);
                    
                    // Never consider any PM on any node above a DMGR:
                    //
                    if (server.getXDtype() == APCXDServerType.DMGR) {
                        // A deployment manager anywhere on the machine rules the PM out, whatever
                        // other servers it hosts.
                        disqualifiedCntrInsts.add(candidate);
                        if (logger.isLoggable(Level.FINER)) {
                            logger.logp(Level.FINER, fullClassName, "doPlaceMapUpdatePMsForPowerConsideration",
                                "'" + server.getFullName() + "' is above " + candidate);
                        }
                    }
                    
                    // If a PM holds an ODR not associated with any cluster, then drop it too
                    //
                    if (server.getXDtype() == APCXDServerType.ODR) {
                        // An ODR disqualifies its machine only when no cluster lists it as a
                        // member instance. The loop stops at the first cluster that does.
                        boolean isInCluster = false;
                        String odrFullName = server.getFullName();
                        for (APCXDCluster cluster : map.getClusterRef()) {
                            if (cluster.isMemberInst(odrFullName)) {
                                isInCluster = true;
                                break;
                            }
                        }
                        if (!isInCluster) {
                            if (logger.isLoggable(Level.FINER)) {
                                logger.logp(Level.FINER, fullClassName, "doPlaceMapUpdatePMsForPowerConsideration",
                                    "Odr: " + odrFullName + " is not part of a dynamic cluster, add to list of disqualified PM/VMs");
                            }
                            disqualifiedCntrInsts.add(candidate);
                        }
                    }
                    
                    // Drop the PM if the server on it cannot be handled by the power loop
                    //
                    if (!canNodeBeEligibleForPowerLoop(server, map)) {
                        // Applies the cluster and state rules of canNodeBeEligibleForPowerLoop;
                        // see that method for the traced cases.
                        disqualifiedCntrInsts.add(candidate);
                    }
                }
                
                // Process below the current cntrInst. Only for processing of virtual machines.
                if (cntrInstsAboveThisOne.size() >= 2) {
                    // Only stacks with at least two entries can have a VM between the node and the
                    // PM. The entry just above the PM is checked for a virtual-machine blind
                    // object.
                    PrimInstName vmCandidate = cntrInstsAboveThisOne.get(cntrInstsAboveThisOne.size() - 2);
                    CntrInstance cntrInst = backend.getPlaceMap().getCntrInst(vmCandidate);
                    if (null != cntrInst) {
                        VSPBlindObjectWrapper blindObjectWrapper = cntrInst.getBlindObject();
                        if (null != blindObjectWrapper && null != blindObjectWrapper.getBlindObject()) {
                            // Only an entry whose blind object is an APCVVVirtualMachine is
                            // treated as a VM. Any other intermediate entry is left out of both
                            // sets and never marked eligible.
                            boolean isVM = blindObjectWrapper.getBlindObject() instanceof APCVVVirtualMachine;
                            if (isVM) {
                                allPotentialCntrInsts.add(vmCandidate);
                                
                                // Never consider any VM on any node above a DMGR:
                                //
                                if (server.getXDtype() == APCXDServerType.DMGR) {
                                    // The same three disqualifying rules as for the PM are
                                    // repeated for the VM candidate, so a VM and the PM beneath it
                                    // are judged by the same servers.
                                    disqualifiedCntrInsts.add(vmCandidate);
                                    if (logger.isLoggable(Level.FINER)) {
                                        logger.logp(Level.FINER, fullClassName, "doPlaceMapUpdatePMsForPowerConsideration",
                                            "'" + server.getFullName() + "' is above " + vmCandidate);
                                    }
                                }
                                
                                // If a VM holds an ODR not associated with any cluster, then drop it too
                                //
                                if (server.getXDtype() == APCXDServerType.ODR) {
                                    boolean isInCluster = false;
                                    String odrFullName = server.getFullName();
                                    for (APCXDCluster cluster : map.getClusterRef()) {
                                        if (cluster.isMemberInst(odrFullName)) {
                                            isInCluster = true;
                                            break;
                                        }
                                    }
                                    if (!isInCluster) {
                                        if (logger.isLoggable(Level.FINER)) {
                                            logger.logp(Level.FINER, fullClassName, "doPlaceMapUpdatePMsForPowerConsideration",
                                                "Odr " + odrFullName + " is not part of a dynamic cluster," +
                                                "add to list of disqualified PM/VMs");
                                        }
                                        disqualifiedCntrInsts.add(vmCandidate);
                                    }
                                }
                                
                                // Drop the VM if the server on it cannot be handled by the power loop
                                //
                                if (!canNodeBeEligibleForPowerLoop(server, map)) {
                                    disqualifiedCntrInsts.add(vmCandidate);
                                }
                            } // if VM
                        } // if != blindObjectWrapper
                    } // if != cntrInst
                } // if (cntrInstsAboveThisOne.size() >=2)
            }
        }

        // Now mark all PMs/VMs not disqualified as eligible for power control:
        //
        for (PrimInstName cntrInstName : allPotentialCntrInsts) {
            // Eligibility is set by difference: everything reached minus everything disqualified.
            // For example, a PM reached by an AUTOMATIC dynamic-cluster server and by a DMGR is
            // not marked.
            if (disqualifiedCntrInsts.contains(cntrInstName)) {
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, "doPlaceMapUpdatePMsForPowerConsideration",
                            "NOT marking '" + cntrInstName + "' as power eligible.");
                }
            } else {
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, "doPlaceMapUpdatePMsForPowerConsideration",
                            "    Marking '" + cntrInstName + "' as power eligible.");
                }
                // Marks the machine in the super-map configuration. The fake per-cell PMs were
                // already marked when they were created.
                backend.getSuperMap().getSuperMapConfig().addToCntrInstsEligibleForPowerControl(cntrInstName);
            }
        }

        if (logger.isLoggable(Level.FINER))
            logger.exiting(fullClassName, "doPlaceMapUpdatePMsForPowerConsideration");
    } // doPlaceMapUpdatePMsForPowerConsideration

    /**
     * Decides whether a server leaves its machine usable for power control. It returns true for
     * stopped servers and for DMGR, NODEAGENT and XDAGENT servers. Otherwise it returns true only
     * when the server's cluster is dynamic and not in MANUAL mode. For example, a running server
     * in an AUTOMATIC dynamic cluster gives true; in a static cluster, in a MANUAL dynamic cluster
     * or in no cluster it gives false.
     */
    private boolean canNodeBeEligibleForPowerLoop(APCXDServer server, APCXDMap map) {
        boolean retVal = true;
        
        // Stopped servers and infrastructure servers never disqualify their node
        //
        if ((server.getServerInstanceState() != APCThingState.STOPPED) &&
                (server.getXDtype() != APCXDServerType.DMGR) &&
                (server.getXDtype() != APCXDServerType.NODEAGENT) &&
                (server.getXDtype() != APCXDServerType.XDAGENT)){
            // Set once any cluster lists the server, so a server found in no cluster can be told
            // apart from one found in a disqualifying cluster.
            boolean inCluster = false;
            for (APCXDCluster cluster : map.getClusterRef()) {
                if (cluster.isMemberInst(server.getFullName())) {
                    // dont consider clusters of any type but dynamic
                    //
                    inCluster=true;
                    // Membership starts as disqualifying; only a non-MANUAL dynamic cluster turns
                    // it back to true.
                    retVal = false;
                    if (cluster.getClusterType() == APCXDCluster.APCXDClusterType.DYNAMIC) {

                        // consider the opmode of the matching cluster
                        //
                        if (cluster.getOpMode() != APCXDCluster.APCXDClusterOpMode.MANUAL) {
                            // After a non-MANUAL dynamic match the loop goes on to later clusters
                            // rather than stopping, so a later cluster that also lists the server
                            // decides the result.
                            retVal = true;
                            continue;
                        } else {
                            if (logger.isLoggable(Level.FINER)) {
                                logger.logp(
                                        Level.FINER,
                                        fullClassName,
                                        "canNodeBeEligibleForPowerLoop",
                                        "Server: " + server.getFullName()
                                        + " is not stopped and part of a dynamic cluster in MANUAL," +
                                        " add the server's node to list of disqualified PM/VMs");
                            }
                        }
                        // A MANUAL dynamic cluster stops the scan with the false result.
                        break;
                    } // dynamic cluster
                    // A cluster of any non-dynamic type stops the scan with the false result.
                    break;
                } // if cluster.isMemberInst()
            } // for
            
            // If not running in cluster then no reason to roll PM
            //
            if (!inCluster) {
                // A running application server outside every cluster disqualifies its machine.
                retVal = false;
            }
            
            // Add the PM to the list of disqualified
            //
            if (!retVal) {
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, "canNodeBeEligibleForPowerLoop",
                            "Server: " + server.getFullName() +
                            " is not stopped and not part of a dynamic cluster," +
                            " add the server's node to list of disqualified PM/VMs");
                }
            }
        } // if server state stopped
        
        return retVal;
        
    } // canNodeBeEligibleForPowerLoop

    // Names used for the fake power PMs and nodes:
    //
    private static final String POWER_PM_NAME = "__POWER#_#PM__";
    /**
     * Name prefixes for the fake power objects. A fake PM is named with the PM prefix, the cell
     * name, "_" and the origin ID; a fake node stub is named with the node prefix followed by the
     * cell name. For cell "c1" with origin 3, the PM name ends in "c1_3".
     */
    private static final String POWER_NODE_NAME = "__POWER#_#NODE__";

    /**
     * Both maps are keyed by cell origin ID. Entries are added during power builds. The node map is
     * emptied by a build without power consolidation, and nothing removes the PM entries.
     */
    private Map<Integer, APCXDNodeImpl> powerXDNodesPerCell = VSPGenericsHelpers.newHashMap();
    /**
     * Fake PMs are cached per cell origin ID, so later power builds reuse the same PM object for a
     * cell instead of creating a new one.
     */
    private Map<Integer, APCVVPhysicalMachine> powerPMsPerCell = VSPGenericsHelpers.newHashMap();

    /**
     * Builds, once per builder, the demand set given to every fake PM. It scans all bottom-level
     * container instances and keeps, per demand, the value with the largest magnitude, sign
     * included. For example, BLCIs with CPU 2000 and -3000 give -3000. Later builds reuse the
     * result because the field is never reset. It shares the builder's monitor with createPowerPM.
     */
    private synchronized void createDemandsForFakePMs(PlaceMap map) {
        if (null == demandsForFakePM) {
            NameCreators nameCreators = map.getConfig().getNameFactories();
            ExtantDemands extantDemands = map.getExtantDemands();
            demandsForFakePM = nameCreators.getDemandsFactory().create(extantDemands);
            
            // Now populate this with the largest absolute values found on any BLCI:
            //
            for (CntrInstance cntrInst : map.getCntrInstBottomList()) {
                // Walks the demand/value pairs with getFirst and getNext until null. Each pair is
                // compared with what the fake-PM demands already hold.
                for (Demands.DemandValPair pair = cntrInst.getDemands().getFirst();
                        null != pair; pair = cntrInst.getDemands().getNext(pair)) {
                    Demand demand = pair.getDemand();
                    float value = pair.getVal();
                    float valueAlreadyThere = demandsForFakePM.getDemand(demand);
                    // Comparison is on absolute values, but the signed value is stored, so the
                    // largest magnitude wins regardless of sign.
                    if (Math.abs(value) > Math.abs(valueAlreadyThere)) {
                        demandsForFakePM.setDemand(demand, value);
                    }
                }
            }
        }
    }

    /**
     * Null until the first power build calls createDemandsForFakePMs. It is never cleared
     * afterwards, so the first snapshot of BLCI demands is what all fake PMs receive.
     */
    private Demands demandsForFakePM = null;

    /**
     * Returns the fake power PM for the given cell, creating it on first use.
     * 
     * @param backend
     * @param cellName
     * @param cellOriginIDPassedInByValue
     */
    private synchronized APCVVPhysicalMachine createPowerPM(
            APCPlaceMapBuilderBackend backend, String cellName,
            int cellOriginIDPassedInByValue) {
        // The cache is keyed by cell origin ID, so a second cell name sharing an origin ID gets
        // the PM first created for that ID. The cell name only affects the name chosen at first
        // creation, and the backend argument is not used here.
        APCVVPhysicalMachine returnMe = powerPMsPerCell.get(cellOriginIDPassedInByValue);
        if (null == returnMe) {
            String pmName = POWER_PM_NAME+cellName + "_" + cellOriginIDPassedInByValue;
            // The fake PM is given the same string as both of its names.
            returnMe = new APCXDPhysicalMachineFakeImpl(cellOriginIDPassedInByValue, pmName, pmName);
            powerPMsPerCell.put(cellOriginIDPassedInByValue, returnMe);
        }
        return returnMe;
    }

    private void doPlaceMapPowerFakePMsAndVMs(APCPlaceMapBuilderBackend backend,
            APCXDMap map) throws APCException {
        if (logger.isLoggable(Level.FINER))
            logger.entering(fullClassName, "doPlaceMapPowerFakePMsAndVMs");

        // Collapses the nodes to one origin ID per short cell name. If nodes of the same cell name
        // report different origin IDs, the last node iterated wins.
        Map<String, Integer> cellNamesWithOriginIDs = VSPGenericsHelpers.newHashMap();
        // Get the cell list:
        //
        for (APCXDNode node : map.getNodeRef()) {
            String nodeCellName = node.getShortCellName();
            Integer nodeCellOriginID = node.getOriginID();
            cellNamesWithOriginIDs.put(nodeCellName, nodeCellOriginID);
        }
        // Each cell gets one fake PM, one fake node stub and one fake XD node. The XD node is
        // remembered for the node and cluster steps.
        for (Map.Entry<String, Integer> nameAndOriginIDPair : cellNamesWithOriginIDs.entrySet()) {
            // First create a fake PM instance:
            String nodeCellName = nameAndOriginIDPair.getKey();
            Integer nodeCellOriginIDPassedInByValue = nameAndOriginIDPair.getValue();
            APCVVPhysicalMachine fakePM = createPowerPM(backend, nodeCellName, nodeCellOriginIDPassedInByValue);
            // addPM returns the instance name of the added PM, or null. With null, the demand copy
            // and the eligibility marking are skipped, but the node stub is still attempted.
            PrimInstName fakePmInstName = APCCrossSubBuilderHelpers.addPM(fakePM, backend, null, 
                logger, nodeCellName, "doPlaceMapPowerFakePMsAndVMs");
            if (null != fakePmInstName) {
                CntrInstance cntrInstForFakePm = backend.getPlaceMap().getCntrInst(fakePmInstName);
                if (null != cntrInstForFakePm) {
                    // The shared fake-PM demands must be computed before copying. On the first
                    // power build this reads the BLCIs already in the place map at this point.
                    createDemandsForFakePMs(backend.getPlaceMap());
                    Demands.DemandValPair pair = demandsForFakePM.getFirst();
                    while (null != pair) {
                        // Every demand/value pair is copied onto the fake PM's container instance,
                        // so it advertises the largest magnitudes seen on any real BLCI.
                        cntrInstForFakePm.setDemand(pair.getDemand(), pair.getVal());
                        pair = demandsForFakePM.getNext(pair);
                    }
                }
            }
            if (null != fakePmInstName) {
                // Fake PMs are made eligible here directly; the later eligibility pass only covers
                // machines reached through servers.
                backend.getSuperMap().getSuperMapConfig().addToCntrInstsEligibleForPowerControl(fakePmInstName);
            }
            
            // Now create a fake node stub to occupy the PM:
            //
            String fakeNodeStubName = POWER_NODE_NAME+nodeCellName;
            try {
                // Registers a VV node stub named after the cell and pointed at the fake PM's
                // instance name. The node step's VV lookup then finds the fake PM as the host of
                // the fake node.
                backend.addVVNodeStub(nodeCellOriginIDPassedInByValue, 
                        nodeCellName, fakeNodeStubName, String.valueOf(fakePmInstName));
                
            } catch (PlaceMapException e) {
                // A failure to add the stub is audited and turned into an APCException, which ends
                // the build.
                this.auditTheError(392, e);
                throw new APCException("Failed to construct map of system: "
                        + "failed to create VV node stub.", e);
            } // catch

            // Now remember the fake node in our XDNode lookup object with the
            // appropriate originID with respect to the hosting cell:

            APCXDNodeImpl fakeXDNode = new APCXDNodeImpl(
                    nodeCellOriginIDPassedInByValue,
                    nodeCellName,
                    fakeNodeStubName, "fakePlatform");
            // The fake node is marked running and out of maintenance. That way the node step
            // neither skips it nor records it as stopped.
            fakeXDNode.changeRunning(true);
            fakeXDNode.changeMaintenance(false);
            // Keyed by the cell origin ID. The node step turns it into a cell-container instance,
            // and the cluster step adds it to every cluster of that cell with an occupancy of one.
            powerXDNodesPerCell.put(nodeCellOriginIDPassedInByValue, fakeXDNode);
        }
        
        // Done.
        //
        if (logger.isLoggable(Level.FINER))
            logger.exiting(fullClassName, "doPlaceMapPowerFakePMsAndVMs");
    }
    
    
    /**
     * Creates a cell-representing Cntr for each cell and a CntrInstance for each XD Node
     * in it. If a node has no PM mapping, a fake PM is created for it.
     * 
     * @param backend
     * @param map
     * @throws APCException
     */
    private void doPlaceMapCntrsAndInstsForNodes(APCPlaceMapBuilderBackend backend,
            APCXDMap map) throws APCException {

        if (logger.isLoggable(Level.FINER))
            logger.entering(shortClassName,
                    "doPlaceMapCntrsAndInstsForNodes");

        // Lookups shared by both passes: the place map, its extant demands, the CPU demand handle
        // and the name and demand factories.
        PlaceMap placeMap = backend.getPlaceMap();
        ExtantDemands extantDemands = placeMap.getExtantDemands();
        
        Demand cpuDemand = backend.getCPUDemand();
        
        NameCreators nameCreators = placeMap.getConfig().getNameFactories();
        DemandsFactory demandsFactory = nameCreators.getDemandsFactory();


        // Emptied at the start of every build, so only nodes seen stopped in this snapshot pin
        // instances in the later steps.
        nodeInstNamesThatAreStopped.clear();

        // Map of maps starting with the top layer:
        // cellname -> node name -> hosting cntr instance name
        Map<String, Map<String, PrimInstName>> cellsThenNodesThenCntrInsts = VSPGenericsHelpers.newHashMap();

        // Map whose index is cell name storing origin IDs:
        //
        Map<String, Integer> cellOriginIDs = VSPGenericsHelpers.newHashMap();

        // Chomp through the nodes:

        String cellName;
        // Nodes are keyed by their full name. The second pass depends on this because it passes
        // the key back to map.getNode to recover the node.
        String keyToUseForNodeName;

        // Include the fake power nodes as well as the real ones:
        //
        Collection nodeRefs = VSPGenericsHelpers.newCollectionJoiner();
        // A joining collection of the snapshot's nodes plus any fake power nodes. With
        // consolidation off the fake set was just emptied, so only real nodes remain.
        nodeRefs.addAll(map.getNodeRef());
        nodeRefs.addAll(powerXDNodesPerCell.values());
        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, shortClassName,
                "doPlaceMapCntrsAndInstsForNodes",
                "There are " + nodeRefs.size() + " node references in the XdMap");
        }
        for (APCXDNode xdNode : (Collection<APCXDNode>)nodeRefs) {
            
            cellName = xdNode.getShortCellName();
            String nodeName = xdNode.getShortNodeName();
            int cellOriginID = xdNode.getOriginID();
            
            if (logger.isLoggable(Level.FINER))
                logger.logp(Level.FINER, fullClassName,
                        "doPlaceMapCntrsAndInstsForNodes",
                        "cellName = " + cellName + ", originID="
                                + cellOriginID);
            // Remembers one origin ID per cell name for the container created in the second pass;
            // if nodes disagree, the last one iterated wins.
            cellOriginIDs.put(cellName, cellOriginID);

            keyToUseForNodeName = xdNode.getFullName();
            if (logger.isLoggable(Level.FINER)){
                logger.logp(Level.FINER, shortClassName, "doPlaceMapCntrsAndInstsForNodes",
                    "Inspecting " + xdNode.getFullName() + " xdNode=" + xdNode);
            }
            
            // Maintenance nodes are left out entirely: they get no table entry, so no container
            // instance is created for them. Stopped nodes that are not in maintenance still get
            // one.
            if (xdNode.isMaintenance()){
                if (logger.isLoggable(Level.FINER)){
                    logger.logp(Level.FINER, shortClassName, "doPlaceMapCntrsAndInstsForNodes",
                        "WARNING: Skipping XD node '" + xdNode.getFullName() +
                        "', node not running or MM. xdNode=" + xdNode);
                }
                continue;
            }
            
            // Finds the VV host of the node by cell, node and origin ID, then resolves it to a
            // container-instance name. A null result means the node sits on no known machine.
            PrimInstName cntrInstanceIdOfTheVirtualMachine = backend.getCntrInstWithStringName(backend.
                    getVVNodeContainedBy(cellName, nodeName, cellOriginID), cellOriginID);
            
            // If the node is not on a known PM, create one here based on the node's descriptor:
            //
            if (null == cntrInstanceIdOfTheVirtualMachine) {
                // A node without a known host gets its own BLCI named after the node with
                // "_FAKE_PM" appended, sized from the node's speed and memory, so it can still be
                // placed.
                String machineName = xdNode.getFullName() + "_FAKE_PM";
                if (logger.isLoggable(Level.FINER))
                    logger.logp(Level.FINER, shortClassName,
                        "doPlaceMapCntrsAndInstsForNodes", 
                            "Creating fake PM '" + machineName + "' for node '" + xdNode.getFullName() + "'.");
                CntrInstance vm = createFakePM(backend, xdNode.getOriginID(), 
                        machineName, xdNode.getNodeSpeed(), xdNode.getNodeMemory());
                cntrInstanceIdOfTheVirtualMachine = vm.getInstName();
            }
            
            // Create or retrieve the existing map of nodes in this cell:
            //
            Map<String, PrimInstName> nodeTableForThisCell = cellsThenNodesThenCntrInsts
                    .get(cellName);
            // One inner table per cell, created on first use and filled in the order nodes are
            // iterated.
            if (null == nodeTableForThisCell) {
                nodeTableForThisCell = VSPGenericsHelpers.newHashMap();
                cellsThenNodesThenCntrInsts.put(cellName, nodeTableForThisCell);
            }

            // actually add this node/cntr mapping

            nodeTableForThisCell.put(keyToUseForNodeName, cntrInstanceIdOfTheVirtualMachine);
            if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, shortClassName, "doPlaceMapCntrsAndInstsForNodes",
                        "Added node/cntr mapping. xdNode.getFullName()="
                                + xdNode.getFullName() + " containedBy=" + cntrInstanceIdOfTheVirtualMachine);
            }
        } // for (nodeNames...)

        // we now have a map, indexed by cell name, of maps keyed by node name,
        // with the values being cntr insts:
        //
        // cellname->nodename->cntrInstName

        for (Map.Entry<String, Map<String, PrimInstName>> cellntry : cellsThenNodesThenCntrInsts
                .entrySet()) {
            // Second pass, once per cell: gather the hosting BLCIs and containers, create the cell
            // container, then create one cell-container instance per node.
            cellName = cellntry.getKey();

            // Blci-name -> 0
            Map<PrimInstName, Integer> minHostedAbove = VSPGenericsHelpers.newHashMap();

            // Blci-name -> 1
            Map<PrimInstName, Integer> maxHostedAbove = VSPGenericsHelpers.newHashMap();

            // cntr name -> 1
            Map<PrimName, Integer> minHostedAboveCntr = VSPGenericsHelpers.newHashMap();

            // look up the originID for the current Cell
            
            int originIdOfCurrentCell = cellOriginIDs.get(cellName);
            
            // gather the top insts in this cell
            for (Map.Entry<String, PrimInstName> ntry : cellntry
                    .getValue().entrySet()) {

                // Don't consider null values (placeholders)
                //
                PrimInstName toppestBlci = ntry.getValue();
                // Null entries are skipped when collecting bounds.
                if (null != toppestBlci) {

                    // The BLCI at the bottom of each hosting stack gets a minimum of 0 and a
                    // maximum of 1 above it. The container of the hosting instance gets a minimum
                    // of 1. So each node's machine can host at most one instance of the cell
                    // container.
                    PrimInstName bottestBlci = backend
                            .getBLCIbelowCI(toppestBlci);

                    minHostedAbove.put(bottestBlci, 0);
                    maxHostedAbove.put(bottestBlci, 1);

                    // Record the cntr of the instance hosting this node
                    //
                    CntrInstance tempCntrInst = 
                            placeMap.getCntrInst(toppestBlci);
                    
                    if ( null != tempCntrInst) {
                        PrimName packedContainer = tempCntrInst.getPrimName();
                
                        // Several nodes on instances of the same container collapse into one entry
                        // with value 1.
                        minHostedAboveCntr.put(packedContainer, 1);
                    } // if
                    
                } // if != toppestBlci
            } // for instance

            // create the place map cntr for the cell now
            if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, shortClassName,
                        "doPlaceMapCntrsAndInstsForNodes", "");
                logger.logp(Level.FINER, shortClassName,
                        "doPlaceMapCntrsAndInstsForNodes",
                        "FACTORY_CREATE CNTR  389 name=" + cellName + "_CELL");
                logger.logp(Level.FINER, shortClassName,
                        "doPlaceMapCntrsAndInstsForNodes",
                        "  cell               originId=" + originIdOfCurrentCell);
            }

            // One container per cell, named with the cell name and "_CELL" (for cell "cellA",
            // "cellA_CELL"). It is in MANUAL mode, not administrative and disposable, has empty
            // current demands, and carries the bound maps built above.
            Cntr ourDatacentreCntr = CntrFactory.createCntr(nameCreators,
                    cellName + "_CELL", originIdOfCurrentCell,
                    OperationalMode.MANUAL, false, true, // administrative/disposable
                    extantDemands, demandsFactory.create(extantDemands),
                    null,
                    null,
                    null,
                    null,
                    null,
                    (Map) minHostedAbove,
                    (Map) maxHostedAbove,
                    (Map) minHostedAboveCntr,
                    new java.util.LinkedHashMap(),
                    new VSPPropertiesImpl()
            );
            
            // Both defaults are 0; the per-BLCI and per-container maps above carry the only
            // non-zero values.
            ourDatacentreCntr.setDefaultMinInstancesAboveCntrInst(0);
            ourDatacentreCntr.setDefaultMaxInstancesAboveCntrInst(0);

            VSPBlindObjectWrapper blindObject = new VSPBlindObjectWrapperImpl();
            // The cell name is stored under the public VE_CELLNAME_BO_KEY key on the container's
            // blind object, so it can be read back from the container later.
            blindObject.setKeyedBlind(VE_CELLNAME_BO_KEY, cellName);
            ourDatacentreCntr.setBlindObject(blindObject);

            try {
                // Gluing can fail with PlaceMapException; this is audited and turned into an
                // APCException, so the cell's node instances are never attempted.
                backend.glueCntrIntoMap(placeMap, ourDatacentreCntr);
            } catch (PlaceMapException e) {
                this.auditTheError(626, e);
                throw new APCException(
                        "Failed to construct map of system: "
                                + "failed to add cell-representing container to map.",
                        e);
            } // catch

            
            // Register the name of this cell/cntr in our simple map
            //
            PrimName<PrimCntr> ourPrimCntrName = ourDatacentreCntr.getName();
            // Recorded for doPlaceMapLRJs, which uses the hosting cell's container when a job
            // lists no permitted containers. Entries are overwritten per cell name and are not
            // cleared between builds.
            cellNamesCntrMap.put(cellName, ourPrimCntrName);
            
            // Now create a cntr instance of the cell cntr for each node in the cell
            //
            for (Map.Entry<String, PrimInstName> ntry : cellntry.getValue().entrySet()) {
                String nodeName = ntry.getKey();
                PrimInstName nodeBlciInstanceName = ntry.getValue(); 
                // The node is fetched again by full name. A miss means the entry came from the
                // fake power node, which is looked up by the cell's origin ID instead.
                APCXDNode xdNode = null;
                if (null != nodeBlciInstanceName) {
                    // Retrieve the xdNode from the view, or else the fake power node of this cell:
                    xdNode = map.getNode(nodeName);
                    if ( null == xdNode) {
                        xdNode = powerXDNodesPerCell.get(originIdOfCurrentCell);
                    }
                } // if != nodeBlciInstanceName 
                if (null != xdNode) {
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, shortClassName,
                                "doPlaceMapCntrsAndInstsForNodes", "");
                        logger.logp(Level.FINER, shortClassName,
                                "doPlaceMapCntrsAndInstsForNodes",
                                "FACTORY_CREATE CNTR-INST  434 name="
                                        + nodeName);
                        logger
                                .logp(
                                        Level.FINER,
                                        shortClassName,
                                        "doPlaceMapCntrsAndInstsForNodes",
                                        "  node                        cntr="
                                                + ourDatacentreCntr);
                        logger
                                .logp(
                                        Level.FINER,
                                        shortClassName,
                                        "doPlaceMapCntrsAndInstsForNodes",
                                        "            underlyingCntrInstName="
                                                + nodeBlciInstanceName);
                    }

                    // Create cntr inst with extant demands
                    CntrInstance cntrInstance = CntrInstanceFactory
                            .createCntrInstance(nameCreators, nodeName,
                                    ourDatacentreCntr, nodeBlciInstanceName,
                                    extantDemands, new java.util.LinkedHashMap(),
                                    new VSPPropertiesImpl());
                    // The XD node itself is wrapped as the instance's blind object, so later
                    // consumers can get from the instance back to the node.
                    cntrInstance.setBlindObject(new VSPBlindObjectWrapperImpl(xdNode));
                    
                    // Apply the node's discovered CPU threshold and overhead to the instances below it
                    //
                    CntrInstance belowInst = placeMap.getCntrInst(nodeBlciInstanceName);
                    // The CPU threshold lives on the bottom instance of the hosting stack, while
                    // the overhead below is set on the instance directly hosting the node.
                    CntrInstance bottomInst = placeMap.getCntrInst(placeMap.getBottomCntrInstance(nodeBlciInstanceName));
                    float currentThreshold = bottomInst.getThresholdFraction(cpuDemand);
                    float discoveredThreshold = xdNode.getNodeSpeedThreshold();
                    // The threshold is only ever lowered. For example, current 0.9 with discovered
                    // 0.8 becomes 0.8, but discovered 0.95 leaves 0.9.
                    if (discoveredThreshold < currentThreshold) {
                        if (logger.isLoggable(Level.FINER)) {
                            logger.logp(Level.FINER, shortClassName,
                                    "doPlaceMapCntrsAndInstsForNodes",
                                    "Changing BLCI '" + bottomInst.getInstName()
                                    + "' CPU threshold fraction from " + currentThreshold + 
                                    " to " + discoveredThreshold + ".");
                        }
                        bottomInst.getThresholdFractions().setDemand(cpuDemand, discoveredThreshold);
                    }
                    float currentOverhead = belowInst.getOverhead(cpuDemand);
                    float discoveredOverhead = xdNode.getNodeSpeedBackground();
                    // The overhead is replaced whenever it differs, in either direction, with the
                    // node's background CPU usage. For example, 0 becomes 150 if the node reports
                    // 150.
                    if (discoveredOverhead != currentOverhead) {
                        if (logger.isLoggable(Level.FINER)) {
                            logger.logp(Level.FINER, shortClassName,
                                    "doPlaceMapCntrsAndInstsForNodes",
                                    "Setting CPU overhead on '" + nodeBlciInstanceName
                                    + "' (hosting node '" + nodeName + "') to " + discoveredOverhead + ".");
                        }
                        belowInst.getOverheads().setDemand(cpuDemand, discoveredOverhead);
                    }
                    
                    // Now put cntr inst into map
                    try {
                        // Gluing the node instance can fail with PlaceMapException, which is
                        // audited and becomes an APCException.
                        backend.glueCntrInstIntoMap(placeMap, cntrInstance);
                    } catch (PlaceMapException e) {
                        this.auditTheError(702, e);
                        throw new APCException(
                                "Failed to construct map of system: failed to add "
                                        + "node-representing container instance to map.", e);
                    } // catch
                    
                    
                    // Register the name of this node/cntr instances that are stopped
                    //  (this is a cntr instance name rather than a cntr name - confusingly)
                    //
                    if (!xdNode.isNodeRunning()) {
                        if (logger.isLoggable(Level.FINER))
                            logger.logp(Level.FINER, fullClassName,
                                    "doPlaceMapCntrsAndInstsForNodes",
                                    "Node '" + xdNode.getFullName() + "' is " +
                                    "stopped, remembering that fact.");
                        // Stores the node's container-instance name. The cluster step uses it to
                        // choose occupancy counts, and the server-instance step uses it to pin
                        // instances.
                        nodeInstNamesThatAreStopped.add(cntrInstance.getInstName());
                    }
                    
                } // if supported node
            } // for loop over entryset (nodes for cells)
        } // for loop (over cells)

        if (logger.isLoggable(Level.FINER))
            logger.exiting(shortClassName,
                    "doPlaceMapCntrsAndInstsForNodes");
    }

    private CntrInstance createFakePM(APCPlaceMapBuilderBackend backend, 
            int cellOriginIDPassedInByValue, String machineName, 
            float nodeSpeedInMHz, float physicalMemory) throws APCException {
        
        CntrInstance returnMe = null;
        
        PlaceMap placeMap = backend.getPlaceMap();
        ExtantDemands extantDemands = placeMap.getExtantDemands();
        Demand cpuDemand = backend.getCPUDemand();
        Demand ramDemand = backend.getRAMDemand();
        NameCreators nameCreators = placeMap.getConfig().getNameFactories();
        DemandsFactory demandsFactory = nameCreators.getDemandsFactory();
        // Passed as null, so the fake machine is created with no threshold fraction demands.
        Demands thresholdFractionDemand = null;
        Demands demandsForThisPM;
        
        try {
            demandsForThisPM = demandsFactory.create(extantDemands);
            demandsForThisPM.setDemand(ramDemand, physicalMemory);
            demandsForThisPM.setDemand(cpuDemand, nodeSpeedInMHz);
            
            returnMe = BLCIFactory.createBLCI(nameCreators, machineName,
                    cellOriginIDPassedInByValue, extantDemands,
                    demandsForThisPM,
                    thresholdFractionDemand, // no threshold
                    // fraction demands...
                    new VSPPropertiesImpl()
            );
            backend.glueBottomLevelCntrInstIntoMap(placeMap, returnMe);
        } catch (PlaceMapException e) {
            this.auditTheError(736, e);
            throw new APCException(
                    "Failed to construct map of system: failed to add "
                            + "fake-PM-representing BLCI to map.", e);
        } // catch
        
        
        return returnMe;
    } // createFakePM
    
    /**
     * Two passes. First, running and stopped-maintenance server counts are tallied per cluster and
     * node. Then each cluster gets a container with per-machine bounds derived from those counts,
     * an application group, and either one application or one per OG zone. Containers, groups and
     * applications are named from the cluster's full name and origin ID, which the instance step
     * relies on for its lookups.
     */
    private void doPlaceMapTransactionalCntrsAndApplsForClusters(
            APCPlaceMapBuilderBackend backend, APCXDMap map) throws APCException {

        if (logger.isLoggable(Level.FINER))
            logger.entering(shortClassName,
                    "doPlaceMapTransactionalCntrsAndApplsForClusters");
        
        PlaceMap placeMap = backend.getPlaceMap();
        ExtantDemands extantDemands = placeMap.getExtantDemands();
        Demand ramDemand = backend.getRAMDemand();
        NameCreators nameCreators = placeMap.getConfig().getNameFactories();
        DemandsFactory demandsFactory = nameCreators.getDemandsFactory();
       
        // Map from cluster name -> node -> # in stopped state (stopped-maint)
        Map<String, Map<String, Integer>>  stoppedMaintOnNodesByCluster = VSPGenericsHelpers.newHashMap();
        // Map from cluster name -> node -> # running or coming up
        Map<String, Map<String, Integer>> runningOnNodesByCluster = VSPGenericsHelpers.newHashMap();

        
        // Tot up the cluster occupancies
        for (APCXDServer serverRef : map.getServerRef()) {
            // Servers without a cluster name are standalone and are handled by the standalone
            // step, so they are not counted here.
            String clusterFullName = serverRef.getFullClusterName();
            String fullNodeName = serverRef.getFullNodeName();
            if (null != clusterFullName) {
                
                // A server counts as stopped-maintenance only if it is in maintenance and down.
                // The continue keeps it out of the running tally even if its state also counts as
                // coming up.
                if (serverRef.getMaintenance() && serverRef.getServerInstanceState().isDown()) {
                    Map<String, Integer> countsByNode = stoppedMaintOnNodesByCluster.get(clusterFullName);
                    if (null == countsByNode) {
                        countsByNode = VSPGenericsHelpers.newHashMap();
                        stoppedMaintOnNodesByCluster.put(clusterFullName, countsByNode);
                    }
                    Integer numHere = countsByNode.get(fullNodeName);
                    // A missing count starts at 1, otherwise it is incremented; for example three
                    // running members on one node give 3.
                    numHere = null == numHere ? 1 : numHere + 1;
                    countsByNode.put(fullNodeName, numHere);
                    
                    if (logger.isLoggable(Level.FINER)){
                        logger.logp(Level.FINER, shortClassName, "doPlaceMapTransactionalCntrsAndApplsForClusters", 
                            "Found a stopped-maintenance instance of '" + clusterFullName + 
                            "' on '" + fullNodeName + "'.");
                    }
                    continue;
                }
                
                // Members that are up or coming up are counted per node. These counts are used
                // only for nodes recorded as stopped.
                if (serverRef.getServerInstanceState().isUpOrComingUp()) {
                    Map<String, Integer> countsByNode = runningOnNodesByCluster.get(clusterFullName);
                    if (null == countsByNode) {
                        countsByNode = VSPGenericsHelpers.newHashMap();
                        runningOnNodesByCluster.put(clusterFullName, countsByNode);
                    }
                    Integer numHere = countsByNode.get(fullNodeName);
                    numHere = null == numHere ? 1 : numHere + 1;
                    countsByNode.put(fullNodeName, numHere);
                    
                    if (logger.isLoggable(Level.FINER)){
                        logger.logp(Level.FINER, fullClassName, "doPlaceMapTransactionalCntrsAndApplsForClusters",
                            "Found a running instance of '" + clusterFullName + "' on '" + fullNodeName + "'.");
                    }
                }
            } // if cluster doesn't == null?
        } // for server...
        
        for (APCXDCluster cluster : map.getClusterRef()) {
            int originIdOfCell = cluster.getOriginID();
            String clusterFullName = cluster.getFullName();
            
            Demands currentDemands = 
                    demandsFactory.create(extantDemands);
            // A negative current size means no current figure is known. The maximum heap size is
            // used instead as the container's RAM demand.
            float currentHeapSize = cluster.getCurrentSize();
            if (currentHeapSize < 0) {
                currentHeapSize = cluster.getMaxHeapSize();
            }
            currentDemands.setDemand(ramDemand, currentHeapSize);
            
            // Collects the first instance of each member node's stack. This is the placement set
            // of the single non-zoned application.
            Collection<PrimInstName> clusterBlcis = VSPGenericsHelpers.newHashSet();

            Map<PrimInstName, Integer> minHostedAbove = VSPGenericsHelpers.newHashMap();
            Map<PrimInstName, Integer> maxHostedAbove = VSPGenericsHelpers.newHashMap();
            HashMap<PrimName, Integer> minHostedAboveCntr = VSPGenericsHelpers.newHashMap();

            // The cluster's valid nodes, plus the fake power node of the cluster's cell when power
            // consolidation created one.
            Collection<String> clusterNodesToCheck = VSPGenericsHelpers.newCollectionJoiner();
            clusterNodesToCheck.addAll(cluster.getValidNodeNames());
            
            // For Power code only
            
            APCXDNode powerNode = powerXDNodesPerCell.get(originIdOfCell);
            // Adding the fake node to every cluster in the cell lets each cluster be placed on the
            // cell's fake power PM.
            if (null != powerNode) {
                clusterNodesToCheck.add(powerNode.getFullName());
            } // if
                    
            
            for (String fullNodeName : clusterNodesToCheck){
                
                int thisNodeOccupancy;
                // The fake power node always counts one member, since the cluster reports nothing
                // about a node it does not know.
                if ((null != powerNode) && (fullNodeName.equals(powerNode.getFullName()))){
                    thisNodeOccupancy=1;
                } else {
                    thisNodeOccupancy = cluster.howManyOnNode(fullNodeName);
                }
                int thisStoppedMaintNodeOccupancy = 0;
                Map<String, Integer> countsByNode = stoppedMaintOnNodesByCluster.get(clusterFullName);
                if (null != countsByNode) {
                    Integer getVal = countsByNode.get(fullNodeName);
                    if (null != getVal) {
                        thisStoppedMaintNodeOccupancy = getVal;
                    } // if getVal
                } // if countsByNode

                PrimInstName cntrInstWithStringName = backend.getCntrInstWithStringName(fullNodeName,
                    originIdOfCell);
                // A node is treated as running unless its container instance was recorded as
                // stopped. A node with no container instance yields null, which the set does not
                // contain, so it counts as running.
                boolean nodeIsRunning = !nodeInstNamesThatAreStopped.contains(cntrInstWithStringName);
                int runningOnThisNode = 0;
                if (!nodeIsRunning) {
                    Map<String, Integer> runningByNode = runningOnNodesByCluster.get(clusterFullName);
                    if (null != runningByNode) {
                        Integer getVal = runningByNode.get(fullNodeName);
                        if (null != getVal) {
                            runningOnThisNode = getVal;
                        }
                    }
                }

                // On a stopped node, only the instances already running there count
                int thisNodeOccupancyLessStoppedMaint;
                // Worked numbers: a running node with 3 members, 1 of them stopped-maintenance,
                // gives 2. A stopped node with 3 members, of which 1 is up, gives 1.
                if (nodeIsRunning) {
                    thisNodeOccupancyLessStoppedMaint = 
                        thisNodeOccupancy - thisStoppedMaintNodeOccupancy;
                } else {
                    thisNodeOccupancyLessStoppedMaint = runningOnThisNode;
                }

                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, shortClassName,
                        "doPlaceMapTransactionalCntrsAndApplsForClusters", "");
                    logger.logp(Level.FINER, shortClassName,
                        "doPlaceMapTransactionalCntrsAndApplsForClusters",
                        clusterFullName + " on " + fullNodeName + ": There are " + thisNodeOccupancy
                        + " instance(s) here (" + thisStoppedMaintNodeOccupancy + " stopped-maint, "
                        + thisNodeOccupancyLessStoppedMaint + " others).");
                }

                // Nodes with no container instance in the place map get no bounds and do not join
                // clusterBlcis.
                if (null != cntrInstWithStringName) {
                    PrimName primCntrName = placeMap.getCntrInst(
                        cntrInstWithStringName).getPrimName();
                    
                    // Now we need to set the in-cntr others on this
                    // particular cntr to the right number:
                    
                    Integer currentTotal = minHostedAboveCntr.get(primCntrName);
                    // Per hosting container the largest node count is kept, not the sum. For
                    // example, two nodes whose instances share a container with counts 2 and 3
                    // give 3.
                    int currentTotalAsInt = (null != currentTotal) ? currentTotal : 0;
                    
                    // Only allow strengthening of the count
                    //
                    if (thisNodeOccupancyLessStoppedMaint > currentTotalAsInt) {
                        minHostedAboveCntr.put(primCntrName,
                            thisNodeOccupancyLessStoppedMaint);
                        if (logger.isLoggable(Level.FINER))
                            logger.logp(Level.FINER, shortClassName,
                                "doPlaceMapTransactionalCntrsAndApplsForClusters",
                                clusterFullName
                                + " in cntr "
                                + primCntrName
                                + ": Setting new inCntr count ("
                                + thisNodeOccupancyLessStoppedMaint
                                + "), is higher " +
                                "than old value (" + currentTotalAsInt + ").");
                    } else if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, shortClassName,
                            "doPlaceMapTransactionalCntrsAndApplsForClusters",
                            clusterFullName
                            + " in cntr "
                            + primCntrName
                            + ": Not overwriting current inCntr count ("
                            + currentTotalAsInt + ") with new value ("
                            + thisNodeOccupancyLessStoppedMaint
                            + "), it is no higher.");
                    } // if this > current else...
                        
                    // The first inst of the stack counts as a cluster BLCI; every inst
                    // of the stack gets this node's occupancy added
                    //
                    Collection stackOfInsts = placeMap.getStackOfCntrInsts(cntrInstWithStringName);
                    // The first entry of each stack joins clusterBlcis. The counts are added to
                    // every entry, so a machine below several nodes accumulates their total. For
                    // example, nodes with counts 2 and 1 on the same PM give that PM a maximum of
                    // 3.
                    boolean isFirst = true;
                    for (Object obj : stackOfInsts){
                        PrimInstName cntrInstBelow = (PrimInstName)obj;
                        if (isFirst) {
                            isFirst = !isFirst;
                            clusterBlcis.add(cntrInstBelow);
                        }
                        Integer cntrTotal = maxHostedAbove.get(cntrInstBelow);
                        int currentTotalAboveCntrInstBelowHere = null == cntrTotal ? 0 : cntrTotal; 
                        maxHostedAbove.put(cntrInstBelow, currentTotalAboveCntrInstBelowHere + thisNodeOccupancyLessStoppedMaint);
                    } // for stack insts() that we're now above...
                            
                } // if != cntrInstWithStringName
            } // for clusterNodesToCheck

            OperationalMode mode;
            // XD operational modes map one-to-one onto placement modes; anything unrecognised is
            // placed in MANUAL.
            switch (cluster.getOpMode()) {
                case AUTOMATIC:
                    mode = OperationalMode.AUTOMATIC;
                    break;
                case SUPERVISED:
                    mode = OperationalMode.SUPERVISED;
                    break;
                case MANUAL:
                    mode = OperationalMode.MANUAL;
                    break;
                default:
                    mode = OperationalMode.MANUAL;
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, shortClassName, "doPlaceMapTransactionalCntrsAndApplsForClusters",
                                "Unrecognised opMode '" + cluster.getOpMode() + "', defaulting to '" + mode + "'.");
                    }
                    break;
            }
                
            // create the place map cntr now
            PrimName ourDatacentreCntrName;
            try {
                if (logger.isLoggable(Level.FINER)) {
                    logger
                            .logp(
                                    Level.FINER,
                                    shortClassName,
                                    "doPlaceMapTransactionalCntrsAndApplsForClusters",
                                    "");
                    logger
                            .logp(
                                    Level.FINER,
                                    shortClassName,
                                    "doPlaceMapTransactionalCntrsAndApplsForClusters",
                                    "FACTORY_CREATE CNTR  702 name="
                                            + cluster.getFullName());
                    logger
                            .logp(
                                    Level.FINER,
                                    shortClassName,
                                    "doPlaceMapTransactionalCntrsAndApplsForClusters",
                                    "  cluster            originId="
                                            + cluster.getOriginID());
                }

                // The container name comes from the cluster's full name and origin ID. The
                // instance step finds the container again under that name.
                Cntr cntr = CntrFactory
                        .createCntr(nameCreators.getCntrNameCreator().createName(cluster.getFullName(),
                                cluster.getOriginID()),
                                mode, // initial placement
                                extantDemands, // global
                                currentDemands, // current
                                null,
                                null,
                                null,
                                null,
                                null,
                                (Map) minHostedAbove,
                                (Map) maxHostedAbove,
                                (Map) minHostedAboveCntr,
                                new java.util.LinkedHashMap(),
                                new VSPPropertiesImpl()
                        );
                cntr.setBlindObject(new VSPBlindObjectWrapperImpl(cluster));
                // Both defaults are 0; the maps passed above carry the only non-zero per-machine
                // values.
                cntr.setDefaultMaxInstancesAboveCntrInst(0);
                cntr.setDefaultMinInstancesAboveCntrInst(0);
                backend.glueCntrIntoMap(placeMap, cntr);
                ourDatacentreCntrName = cntr.getName();

                if (logger.isLoggable(Level.FINER))
                    logger.logp(Level.FINER, shortClassName,
                            "doPlaceMapTransactionalCntrsAndApplsForClusters",
                            "0662 Added cluster-representing container to " + "the map.  cntr.toString()="
                            + cntr.toString() + " xdCluster.getFullName()="
                            + cluster.getFullName());
            } catch (PlaceMapException e) {
                this.auditTheError(970, e);
                throw new APCException(
                        "Failed to construct map of system: failed to add container to map.", e);
            } // catch

            // Now create the appls: either one per OG zone, or one representing the whole dc.
            ApplGroupTransactional applGroup;
            ApplTransactional appl;
            Demands applDemands;

            // Applications carry zero RAM; the cluster's heap size sits on the container instead,
            // so memory is not counted twice.
            applDemands = demandsFactory.create(extantDemands);
            applDemands.setDemand(ramDemand, 0);

            // Only servers of this cluster with a positive maximum assignable demand contribute a
            // limit, keyed by the BLCI below their node. Servers whose node has no container
            // instance are skipped.
            Map<PrimInstName, Float> hotspotThicknessLimits = 
                VSPGenericsHelpers.newHashMap();
            for (APCXDServer xdServer : map.getServerRef()) {
                String ourCluster = xdServer.getFullClusterName();
                if (null != ourCluster && ourCluster.equals(cluster.getFullName())) {
                    float thicknessLimit = xdServer.getMaximumAssignableDemand();
                    if (thicknessLimit > 0) {
                        PrimInstName cntrInstForThatServer = backend.getBLCIbelowCI(
                                backend.getCntrInstWithStringName(xdServer.getFullNodeName(), xdServer.getOriginID()));
                        if (null != cntrInstForThatServer) {
                            hotspotThicknessLimits.put(cntrInstForThatServer, thicknessLimit);
                        }
                    } // if thicknessLimit
                } // if != null && equals cluster.getFullName
            } // for xdServers
 
            
            // -27 marks an unset min/max value
            APCXDMinMaxStore minMaxen = cluster.getMinMaxen();
            // Determine min/max nodes
            int clusterMinPerNode = 
                minMaxen.getMinMaxVal(APCXDMinMaxStore.MinMaxType.MIN_NODES);
            // UNSET minimums become 0 and UNSET maximums become Integer.MAX_VALUE, so an unset
            // bound never restricts placement.
            if (clusterMinPerNode == APCXDMinMaxStore.UNSET) {
                clusterMinPerNode = 0;
            }
            int clusterMaxPerNode = 
                minMaxen.getMinMaxVal(APCXDMinMaxStore.MinMaxType.MAX_NODES);
            if (clusterMaxPerNode == APCXDMinMaxStore.UNSET) {
                clusterMaxPerNode = Integer.MAX_VALUE;
            }
            
            // Determine min/max overall 
            int clusterMinOverall = 
                minMaxen.getMinMaxVal(APCXDMinMaxStore.MinMaxType.MIN_OVERALL);
            if (clusterMinOverall == APCXDMinMaxStore.UNSET) {
                clusterMinOverall = 0;
            }
            int clusterMaxOverall = 
                minMaxen.getMinMaxVal(APCXDMinMaxStore.MinMaxType.MAX_OVERALL);
            if (clusterMaxOverall == APCXDMinMaxStore.UNSET) {
                clusterMaxOverall = Integer.MAX_VALUE;
            }
            
            // Split the minimum across the OG zones, if any
            ArrayList<String> zones = VSPGenericsHelpers.newArrayList(cluster.getOGZoneNodeGroups());
            // lastNZone walks the zone list in order, one zone per pass of the loop below.
            int numZones = zones.size();
            int lastNZone = 0;
            boolean useStrictMinimum = false;
            int applRemainingAssignableMinimum;
            // The larger minimum is the one split across zones. For example, 4 per node against 2
            // overall splits 4 and marks the per-node bound as strict. Equal values split the
            // overall minimum.
            if (clusterMinPerNode > clusterMinOverall) {
                applRemainingAssignableMinimum = clusterMinPerNode;
                useStrictMinimum = true;
            } else {
                applRemainingAssignableMinimum = clusterMinOverall;
            } // if min per node > min overall
            
            // Zoning applies only when the cluster is not MANUAL, has at least one OG zone and
            // sets a positive minimum. Otherwise a single application covers the whole cluster.
            if (mode != OperationalMode.MANUAL 
                && numZones > 0 && (clusterMinPerNode > 0 || clusterMinOverall > 0)) {

                // A zoned group holds one application per zone visited, all tied to this cluster's
                // container.
                applGroup = ApplGroupFactory.createZoned(nameCreators.getApplGroupNameCreator().createName(
                        cluster.getFullName(), cluster.getOriginID()));
                try {
                    placeMap.addApplGroup(applGroup);
                } catch (PlaceMapException e) {
                    this.auditTheError(1051, e);
                    throw new APCException("Failed to construct map of system: " +
                        "failed to add application group to map.", e);
                }
                
                // Worked example with a remaining minimum of 7 over 3 zones. The share is 2 and
                // the remainder is 1. The loop visits zone indexes 0, 1 and 2, handing out 2,
                // 2 and then 3, which adds up to 7. With a remaining minimum of 2 over 3 zones
                // the share is 0, so a single pass hands out the remainder 2.
                int applDividedAssignableMinimum = applRemainingAssignableMinimum/numZones;
                int applDividedAssignableMinimumRemainder = applRemainingAssignableMinimum%numZones;
                if (logger.isLoggable(Level.FINER))
                    logger.logp(Level.FINER, shortClassName,
                            "doPlaceMapTransactionalCntrsAndApplsForClusters",
                            "  for dc " + cluster.getClusterName() + " num of OG zones " + numZones + 
                            " minima used for refactor "+ applRemainingAssignableMinimum+ " using minNodes "+ useStrictMinimum
                            +" minima div numZones "+applDividedAssignableMinimum+" minima rem numZones "+applDividedAssignableMinimumRemainder);
                
                while (applRemainingAssignableMinimum > 0 || 
                        (clusterMinPerNode == 0 && clusterMinOverall == 0) ){
                    
                    // Zones are taken in list order, one per pass, so no zone is chosen twice.
                    String currentZoneName =  zones.get(lastNZone++);

                    if (logger.isLoggable(Level.FINER))
                        logger.logp(Level.FINER, shortClassName, "doPlaceMapTransactionalCntrsAndApplsForClusters",
                                "  using zone " + currentZoneName + " for dc " + cluster.getClusterName());

                    // Another trace: 6 over 3 zones gives share 2 and remainder 0. The passes hand
                    // out 2, 2 and 2; on the last pass the remaining minimum reaches 0, equals the
                    // remainder, adds 0 and ends the loop.
                    int effectiveAssignmentForThisPreloop;
                    // Take the per-zone share of the minimum; the last share also takes the
                    // remainder, so the zones together don't exceed the stated minimum.
                    if (applRemainingAssignableMinimum > applDividedAssignableMinimumRemainder){
                        effectiveAssignmentForThisPreloop = applDividedAssignableMinimum;
                        applRemainingAssignableMinimum=applRemainingAssignableMinimum-applDividedAssignableMinimum;
                        if (applRemainingAssignableMinimum == applDividedAssignableMinimumRemainder) {
                            effectiveAssignmentForThisPreloop += applDividedAssignableMinimumRemainder;
                            applRemainingAssignableMinimum = 0;
                        }
                    } else {
                        effectiveAssignmentForThisPreloop = applDividedAssignableMinimumRemainder;
                        applRemainingAssignableMinimum=applRemainingAssignableMinimum-applDividedAssignableMinimumRemainder;
                    }
                    if (logger.isLoggable(Level.FINER))
                        logger.logp(Level.FINER, shortClassName,
                                "doPlaceMapTransactionalCntrsAndApplsForClusters",
                                "  current remaining minima after substraction "+ applRemainingAssignableMinimum + " subset minima used for this iteration " + effectiveAssignmentForThisPreloop);
                    
                    if (logger.isLoggable(Level.FINER)) {
                        logger
                                .logp(
                                        Level.FINER,
                                        shortClassName,
                                        "doPlaceMapTransactionalCntrsAndApplsForClusters",
                                        " original node list for "+cluster.getClusterName()+" is "+clusterBlcis);
                    }
                    // create a list of BLCIs below the nodes that pertain to the zone in point
                    
                    Collection<PrimInstName> allowedNodesPerZone = 
                        VSPGenericsHelpers.newHashSet();
                    
                    
                    // navigate the list of nodes associated to this cluster and check if these are defined in the appropriate nodegroup name
                    for (String nodename : cluster.getValidNodeNames()){
                        // For each valid node of the cluster whose OG zones include the current
                        // zone, the BLCI below its container instance is allowed for this zone's
                        // application.
                        APCXDNode nodeToIterate = map.getNode(nodename);
                        if ( nodeToIterate.getOGZoneNodeGroups().contains(currentZoneName)){
                            PrimInstName cntrInstWithStringName = backend.getBLCIbelowCI(backend.
                                getCntrInstWithStringName(nodename, nodeToIterate.getOriginID()));
                            if (logger.isLoggable(Level.FINER)) {
                                logger.logp(Level.FINER, shortClassName, "doPlaceMapTransactionalCntrsAndApplsForClusters",
                                    "  adding node "+nodename +" to the permitted node list for  "
                                        + cluster.getClusterName()+" for zone "+currentZoneName);
                            } // adding allowed nodes
                            
                        allowedNodesPerZone.add(cntrInstWithStringName); 
                        } // if nodegroup zone
                    } // for cluster nodes
                        
                    // Create the appls in batches
                    
                    try {
                        // With a strict minimum the zone's share replaces the per-node minimum.
                        // Otherwise it replaces the overall minimum. The application is named from
                        // the cluster's full name with the zone name appended.
                        if (useStrictMinimum ==true ){
                            appl = ApplFactory.createTransactionalAppl(nameCreators,
                                    nameCreators.getApplNameCreator().createName(cluster.getFullName()+ currentZoneName,
                                    cluster.getOriginID()),
                                    mode, // initial placement mode
                                    applDemands, // demand off the cluster
                                    cluster.getUtilityFunction(),
                                    (Map) hotspotThicknessLimits,  // hotspot limits
                                    effectiveAssignmentForThisPreloop, // min per node
                                    clusterMaxPerNode, // cluster max per node
                                    clusterMinOverall, // cluster min overall
                                    clusterMaxOverall, // cluster max overall 
                                    false,
                                    false,
                                    (Collection) allowedNodesPerZone, // allowed nodes in the current zone
                                    (Map) VSPGenericsHelpers.newHashMap(ourDatacentreCntrName, 1),
                                    placeMap.getExtantDemands(), // extant ("safe initial") demands
                                    new java.util.LinkedHashMap(),
                                    new VSPPropertiesImpl()
                            );
                            } else { 
                                appl = ApplFactory.createTransactionalAppl(nameCreators,
                                    nameCreators.getApplNameCreator().createName(cluster.getFullName()+ currentZoneName,
                                    cluster.getOriginID()),
                                    mode, // initial placement mode
                                    applDemands, // demand off the cluster
                                    cluster.getUtilityFunction(),
                                    (Map) hotspotThicknessLimits,  // hotspot limits
                                    clusterMinPerNode, // min per node
                                    clusterMaxPerNode, // cluster max per node
                                    effectiveAssignmentForThisPreloop, // cluster min overall
                                    clusterMaxOverall, // cluster max overall 
                                    false,
                                    false,
                                    (Collection) allowedNodesPerZone, // allowed nodes in the current zone
                                    (Map) VSPGenericsHelpers.newHashMap(ourDatacentreCntrName, 1),
                                    placeMap.getExtantDemands(), // extant ("safe initial") demands
                                    new java.util.LinkedHashMap(),
                                    new VSPPropertiesImpl()
                            );
                            
                        }
                    } catch (PlaceMapException e) {
                        this.auditTheError(1171, e);
                        throw new APCException(
                                "Failed to construct map of system: failed to add application to map.", e);
                    } // catch

                    if (null != appl) {
                        // The cluster is the blind object of each zoned application, so every
                        // zone's application leads back to the same cluster.
                        appl.setBlindObject(new VSPBlindObjectWrapperImpl(cluster));
                        try {
                            // Gluing into the zoned group ties the application to this cluster's
                            // group; a failure is audited and ends the build.
                            backend.glueApplIntoMap(placeMap, appl, applGroup);
                        } catch (PlaceMapException e) {
                            this.auditTheError(1181, e);
                            throw new APCException("Failed to construct map of system: " +
                                "failed to add application to map.", e);
                        }
                        if (logger.isLoggable(Level.FINER))
                            logger.logp(Level.FINER, shortClassName, 
                                "doPlaceMapTransactionalCntrsAndApplsForClusters",
                                "0877 Added cluster-representing application to " +
                                "the map.  appl.toString()="
                                + appl.toString() + " xdCluster.getFullName()=" + cluster.getFullName());
                    } // if != appl (appl created)
                } // while (applRemainingAssignableMinimum > 0...
            } else {  // ...so the op mode is MANUAL, there are no zones or no minimum is set ...
                        
                // A plain transactional group with one application, used for MANUAL clusters,
                // clusters without zones and clusters whose minimums are both 0.
                applGroup = ApplGroupFactory.createTransactional(nameCreators.getApplGroupNameCreator().createName(
                    cluster.getFullName(), cluster.getOriginID()));
                try {
                    placeMap.addApplGroup(applGroup);
                } catch (PlaceMapException e) {
                    this.auditTheError(1200, e);
                    throw new APCException("Failed to construct map of system: " +
                        "failed to add application group to map.", e);
                }

                // Create the appl in a single batch
                try {
                    // The single application is named after the cluster itself, keeps all four
                    // cluster bounds and may use every BLCI collected in clusterBlcis.
                    appl = ApplFactory.createTransactionalAppl(nameCreators,
                        nameCreators.getApplNameCreator().createName(cluster.getFullName(), cluster.getOriginID()),
                        mode, // initial placement mode
                        applDemands, // demand off the cluster
                        cluster.getUtilityFunction(), 
                        (Map) hotspotThicknessLimits,  // hotspot limits
                        clusterMinPerNode, // min per node
                        clusterMaxPerNode, // cluster max per node
                        clusterMinOverall, // cluster min overall
                        clusterMaxOverall, // cluster max overall 
                        false,
                        false,
                        (Collection) clusterBlcis, // which insts we count on 
                        (Map) VSPGenericsHelpers.newHashMap(ourDatacentreCntrName, 1),
                        placeMap.getExtantDemands(), // extant ("safe initial") demands
                        new java.util.LinkedHashMap(),
                        new VSPPropertiesImpl()
                );
                } catch (PlaceMapException e) {
                    this.auditTheError(1223, e);
                    throw new APCException(
                            "Failed to construct map of system: failed to add application to map.", e);
                } // catch
                if (null != appl) {
                    appl.setBlindObject(new VSPBlindObjectWrapperImpl(cluster));
                    try {
                        backend.glueApplIntoMap(placeMap, appl, applGroup);
                    } catch (PlaceMapException e) {
                        this.auditTheError(1235, e);
                        throw new APCException("Failed to construct map of system: " +
                    	    "failed to add application to map.", e);
                    }
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, shortClassName,
                                "doPlaceMapTransactionalCntrsAndApplsForClusters",
                                "0930 Added cluster-representing application to " +
                                    "the map. appl.toString()="
                                + appl.toString() + " xdCluster.getFullName()=" + 
                                cluster.getFullName());

                    }
                }
            }// else ...
        } // for( clusters )

        if (logger.isLoggable(Level.FINER))
            logger.exiting(shortClassName,
                    "doPlaceMapTransactionalCntrsAndApplsForClusters");
    }

    /**
     * Each server without a cluster name gets its own MANUAL container, its own application group
     * and one application bounded to exactly one instance. All three are named from the server's
     * full name, which the instance step uses for its lookups.
     */
    private void doPlaceMapTransactionalCntrsAndApplsForStandalones(
            APCPlaceMapBuilderBackend backend, APCXDMap map) throws APCException {

        if (logger.isLoggable(Level.FINER))
            logger.entering(shortClassName,
                    "doPlaceMapTransactionalCntrsAndApplsForStandalones");

        PlaceMap placeMap = backend.getPlaceMap();
        ExtantDemands extantDemands = placeMap.getExtantDemands();
        Demand cpuDemand = backend.getCPUDemand();
        Demand ramDemand = backend.getRAMDemand();
        NameCreators nameCreators = placeMap.getConfig().getNameFactories();
        DemandsFactory demandsFactory = nameCreators.getDemandsFactory();

        // Standalone servers may be hosted above the magic BLCI cntr without limit:
        //
        Map<PrimName, Integer> minHostedAboveByCntrName = VSPGenericsHelpers.newHashMap();
        // The magic node container is allowed any number of standalone containers above it, since
        // MAX_VALUE is given as the minimum.
        minHostedAboveByCntrName.put(BLCIFactory.getMagicNodeCntrName(nameCreators), Integer.MAX_VALUE);
        
        
        
        for (APCXDServer xdServer : map.getServerRef()) {
            if (null == xdServer.getFullClusterName()) { // so it's therefore a standalone app
                // A server whose node has no container instance is skipped with a FINER warning.
                PrimInstName cntrInstWithStringName = 
                    backend.getCntrInstWithStringName(xdServer.getFullNodeName(), xdServer.getOriginID());

                // look for top CI
                if (null != cntrInstWithStringName){

                    Demands currentDemands = 
                        demandsFactory.create(extantDemands);
                    
                    // As with clusters, a negative current size falls back to the maximum heap
                    // size for the RAM demand. CPU demand starts at 0.
                    float currentHeapSize = xdServer.getCurrentSize();
                    if (currentHeapSize < 0) {
                        currentHeapSize = xdServer.getMaxHeapSize();
                    }
                    currentDemands.setDemand(cpuDemand, 0);
                    currentDemands.setDemand(ramDemand, currentHeapSize);

                    Collection<PrimInstName> standAloneBlcis = VSPGenericsHelpers.newArrayList();
                    Map<PrimInstName, Integer> minPlaced = VSPGenericsHelpers.newHashMap();
                    Map<PrimInstName, Integer> maxPlaced = VSPGenericsHelpers.newHashMap();

                    List<PrimInstName> candidateInsts = (List)
                            PlaceMapStructureCacheImpl.computeDownwardStackFromFirstPrinciples(backend.getPlaceMap(), 
                            backend.getPlaceMap().getCntrInst(cntrInstWithStringName));
                    // The last entry of the node's downward stack is used as the BLCI. If it is
                    // null, no container or application is created for the server.
                    PrimInstName blcIbelowSA = candidateInsts.get(candidateInsts.size()-1);
                    if (null != blcIbelowSA) { // so we don't get NPEs when a node is just starting up...
                        standAloneBlcis.add(blcIbelowSA);
                        // Minimum and maximum are both 1 on the node's own container instance, not
                        // on the BLCI, which pins the server's container to exactly one instance
                        // there.
                        minPlaced.put(cntrInstWithStringName, 1);

                        maxPlaced.put(cntrInstWithStringName, 1);
                    } else {
                        if (logger.isLoggable(Level.FINER)){
                            logger.logp(Level.FINER, shortClassName, "doPlaceMapTransactionalCntrsAndApplsForStandalones",
                                "Could not get BLCI beneath node '" + cntrInstWithStringName + "', " +
                                "skipping standalone server.");
                        }
                        continue;
                    }
                    // create the place map cntr now
                    PrimName cntrName;
                    // The server type decides whether the standalone is administrative or
                    // disposable, and both the container and the application receive the same two
                    // flags.
                    boolean saAdministrative = xdServer.getXDtype().isAdministrative();
                    boolean saDisposable = xdServer.getXDtype().isDisposable();
                    try {
                        if (logger.isLoggable(Level.FINER)) {
                            logger
                                    .logp(
                                            Level.FINER,
                                            shortClassName,
                                            "doPlaceMapTransactionalCntrsAndApplsForStandalones",
                                            "");
                            logger
                                    .logp(
                                            Level.FINER,
                                            shortClassName,
                                            "doPlaceMapTransactionalCntrsAndApplsForStandalones",
                                            "FACTORY_CREATE CNTR 1086 name="
                                                    + xdServer.getFullName());
                            logger
                                    .logp(
                                            Level.FINER,
                                            shortClassName,
                                            "doPlaceMapTransactionalCntrsAndApplsForStandalones",
                                            "  server             originId="
                                                    + xdServer.getOriginID());
                        }

                        // Standalone containers are always MANUAL, so placement will not move or
                        // add them.
                        Cntr cntr = CntrFactory.createCntr(nameCreators,
                                xdServer.getFullName(),
                                xdServer.getOriginID(), // from server's cell
                                OperationalMode.MANUAL, // initial placement (always MANUAL)
                                saAdministrative, // administrative
                                saDisposable, // disposable
                                extantDemands, // global
                                currentDemands, // current
                                null,
                                null,
                                null,
                                null,
                                null,
                                (Map) minPlaced,
                                (Map) maxPlaced,
                                (Map) minHostedAboveByCntrName,
                                new java.util.LinkedHashMap(),
                                new VSPPropertiesImpl()
                        );
                        cntr.setDefaultMinInstancesAboveCntrInst(0);
                        cntr.setDefaultMaxInstancesAboveCntrInst(0);
                        cntr.setBlindObject(new VSPBlindObjectWrapperImpl(xdServer));
                        backend.glueCntrIntoMap(placeMap, cntr);
                        cntrName = cntr.getName();
                        
                        if (logger.isLoggable(Level.FINER))
                            logger
                                    .logp(
                                            Level.FINER,
                                            shortClassName,
                                            "doPlaceMapTransactionalCntrsAndApplsForStandalones",
                                            "1039 Added standalone-server-representing container to "
                                                    + "the map. cntr.toString()="
                                                    + cntr.toString()
                                                    + " xdServer.getFullName()="
                                                    + xdServer.getFullName());
                    } catch (PlaceMapException e) {
                        this.auditTheError(1358, e);
                        throw new APCException(
                                "Failed to construct map of system: failed to add container to map.",
                                e);
                    } // catch

                    // One group per standalone server, named after the server, keeps its single
                    // application apart from cluster groups.
                    ApplGroupTransactional applGroup = ApplGroupFactory.createTransactional(
                            nameCreators.getApplGroupNameCreator().createName(xdServer.getFullName(), xdServer.getOriginID()));
                    try {
                        placeMap.addApplGroup(applGroup);
                    } catch (PlaceMapException e) {
                        this.auditTheError(1364, e);
                        throw new APCException("Failed to construct map of system: " +
                            "failed to add application group to map.", e);
                    }

                    Demands applDemands = demandsFactory
                            .create(extantDemands);
                    applDemands.setDemand(cpuDemand, 0);
                    applDemands.setDemand(ramDemand, 0);
                    
                    // Add one application representing this standalone server:
                    //
                    Object whatObject = xdServer.getUtilityFunction();
                    // A server without a utility function gets one that always returns one, so the
                    // application can still be created.
                    if (null == whatObject) {
                        whatObject = new UtilityFunctionAlwaysOne();
                    }
                    try {
                        // Every bound is 1 and only the server's own BLCI is allowed, so the
                        // application models exactly the one existing server.
                        ApplTransactional appl = ApplFactory
                                .createTransactionalAppl(nameCreators,
                                    nameCreators.getApplNameCreator().createName(xdServer.getFullName(), xdServer.getOriginID()),// from server/cell
                                    OperationalMode.MANUAL,
                                    applDemands,
                                    (UtilityFunction) whatObject,
                                    null, // uniform hot-spotness of machines
                                    1, // min per node
                                    1, // cluster max per node
                                    1, // cluster min overall
                                    1, // cluster max overall 
                                    saAdministrative,
                                    saDisposable,
                                    (Collection) standAloneBlcis, // which insts we count on
                                    (Map) VSPGenericsHelpers.newHashMap(cntrName, 1),
                                    placeMap.getExtantDemands(), // extant ("safe initial") demands
                                    new java.util.LinkedHashMap(),
                                    new VSPPropertiesImpl()
                            );
                        
                        appl.setBlindObject(new VSPBlindObjectWrapperImpl(xdServer));
                        backend.glueApplIntoMap(placeMap, appl, applGroup);
                        if (logger.isLoggable(Level.FINER))
                            logger
                                    .logp(
                                            Level.FINER,
                                            shortClassName,
                                            "doPlaceMapTransactionalCntrsAndApplsForStandalones",
                                            "1093 Added standalone-server-representing application to "
                                                    + "the map.  appl.toString()="
                                                    + appl.toString()
                                                    + " xdServer.getFullName()="
                                                    + xdServer.getFullName());
                    } catch (PlaceMapException e) {
                        this.auditTheError(1412, e);
                        throw new APCException(
                                "Failed to construct map of system: failed to add application to map.",
                                e);
                    } // catch
                } else {
                    if (logger.isLoggable(Level.FINER)){
                        logger.logp(Level.FINER, shortClassName, "doPlaceMapTransactionalCntrsAndApplsForStandalones", 
                            "WARNING: Skipping XD standalone server '" + xdServer.getFullName() +
                            "', node not known or not running. xdServer=" + xdServer);
                    }
                }
            } // if "is a stand alone server"
        }

        if (logger.isLoggable(Level.FINER))
            logger.exiting(shortClassName,
                    "doPlaceMapTransactionalCntrsAndApplsForStandalones");
    }

    /**
     * Builds the collocation rules from cluster isolation settings. Each cluster takes only the
     * first matching branch: strictly isolated clusters may share with nothing, clusters that
     * trump isolation ignore all rules, and clusters in an isolation group may share only within
     * it. Standalone servers and long-running jobs always ignore rules. The result replaces the
     * place map's collocation restrictions.
     */
    private void doPlaceMapCollocationRestrictions(APCPlaceMapBuilderBackend backend, APCXDMap map) throws APCException {

        if (logger.isLoggable(Level.FINER))
            logger.entering(shortClassName,
                    "doPlaceMapCollocationRestrictions");

        PlaceMap placeMap = backend.getPlaceMap();
        CollocationRestrictionsImpl restrictions = new CollocationRestrictionsImpl();
        List<PrimName> allAntiColocatedInstNames = VSPGenericsHelpers.newArrayList();

        Map<String /*rule/isol group name*/, List<PrimName>> rawRules = VSPGenericsHelpers.newHashMap();
        Map<PrimName, String /*rule/isol group name*/> instsInRules = VSPGenericsHelpers.newHashMap();
        List<PrimName> trumpers = VSPGenericsHelpers.newArrayList();
        
        for (APCXDCluster dc : map.getClusterRef()){
            String dcName = dc.getFullName();
            // Clusters whose application cannot be found under the cluster's full name are left
            // out of every rule.
            PrimName applName = (null == dcName) ? null : 
                    backend.getApplWithStringName(dcName, dc.getOriginID());
            
            String isolationGroupName = dc.getIsolation().getIsolationGroupName();
            if (null != applName){
                if (dc.getIsolation().isStrictlyIsolated()){
                    allAntiColocatedInstNames.add(applName);
                    restrictions.noCollocationWithAnything(applName);
                } else if (dc.getIsolation().doesItTrumpIsolation()){
                    trumpers.add(applName);
                } else if (null != isolationGroupName) {
                    List<PrimName> applNamesInRuleSoFar = rawRules.get(isolationGroupName);
                    if (null == applNamesInRuleSoFar){
                        applNamesInRuleSoFar = VSPGenericsHelpers.newArrayList();
                        rawRules.put(isolationGroupName, applNamesInRuleSoFar);
                    }
                    applNamesInRuleSoFar.add(applName);
                    instsInRules.put(applName, isolationGroupName);
                }
            }
        }
        // Every standalone server whose application is found becomes a trumper, so no collocation
        // rule restricts it.
        for (APCXDServer server : map.getServerRef()){
            if (null == server.getFullClusterName()){
                
                // never allow anti-colloc on any other infrastructure...
                //
                PrimName applName = backend.getApplWithStringName(server.getFullName(), server.getOriginID());
                if (null != applName) {
                    trumpers.add(applName);
                } else {
                    if (logger.isLoggable(Level.FINER))
                        logger.logp(Level.FINER, shortClassName,
                            "doPlaceMapCollocationRestrictions",
                            "WARNING: Could not look up '" + server.getFullName() + "' in applMap.  xdServer=" + server);
                }
            }
        }
        // Long-running jobs are trumpers as well, so rules never keep them off a machine.
        for (APCXDLRJ lrj : map.getLRJRef()){
            PrimName applName = backend.getApplWithStringName(lrj.getFullName(), lrj.getOriginID());
            if (null != applName) {
                trumpers.add(applName);
            } else {
                if (logger.isLoggable(Level.FINER))
                    logger.logp(Level.FINER, shortClassName,
                        "doPlaceMapCollocationRestrictions",
                        "Could not look up LRJ '" + lrj.getFullName() + "' in applMap.");
            }
        }

        // Now run through all the appls in turn and write the restrictions:
        for (Appl appl : placeMap.getApplList()){
            PrimName applName = appl.getName();
            // Applications in an isolation group are forbidden next to every application outside
            // that group, including trumpers and applications in no group. For example, with group
            // G = {A, B} and an ungrouped C, A and B are each forbidden with C, A and B stay
            // allowed together, and C gets no rule of its own.
            String ruleName = instsInRules.get(applName);
            if (null != ruleName){
                Collection<PrimName> namesInThisRule = rawRules.get(ruleName);
                for (Appl otherAppl : placeMap.getApplList()){
                    PrimName otherApplName = otherAppl.getName();
                    if (!namesInThisRule.contains(otherApplName)){
                        restrictions.forbidCollocation(applName, otherApplName);
                    }
                }
            }
        }
        // Trumper marks are applied after the forbid pass, so a trumper is exempt even where a
        // grouped application forbids it.
        for (PrimName applName : trumpers){
            restrictions.ignoresRestrictions(applName);
        }
        
        if (logger.isLoggable(Level.FINER)){
            logger.logp(Level.FINER, shortClassName, "doPlaceMapCollocationRestrictions",
                "Dump of collocation restrictions matrix follows\n" + restrictions.toString());
        }
        
        // The new restrictions replace any set on the place map before this build step.
        placeMap.setCollocationRestrictions(restrictions);
        
        if (logger.isLoggable(Level.FINER))
            logger.exiting(shortClassName,
                    "doPlaceMapCollocationRestrictions");
    }
    
    /**
     * Key under which the cell name is stored on each cell container's blind object.
     */
    public static final String VE_CELLNAME_BO_KEY = "VE_CELLNAME";

    /**
     * This method creates both cntr insts and appl insts in the case of
     * transactional apps. The creation of a standalone is done in
     * doPlaceMapTransactionalCntrsAndApplsForStandalones.
     * 
     * 
     * @param backend
     * @param map
     * @throws APCException
     */
    private void doPlaceMapTransactionalCntrInstsAndApplInsts(APCPlaceMapBuilderBackend backend,
            APCXDMap map) throws APCException {

        if (logger.isLoggable(Level.FINER))
            logger.entering(shortClassName,
                    "doPlaceMapTransactionalCntrInstsAndApplInsts");

        PlaceMap placeMap = backend.getPlaceMap();
        ExtantDemands extantDemands = placeMap.getExtantDemands();
        Demand ramDemand = backend.getRAMDemand();
        NameCreators nameCreators = placeMap.getConfig().getNameFactories();

        // Each server either becomes a container instance plus an application instance on its
        // node, or, if it is down, is recorded as a stopped member on its container and
        // application. Servers on nodes without a container instance are skipped.
        for (APCXDServer server : map.getServerRef()) {
            int serverOriginID = server.getOriginID();
            // The server's origin ID is used for all of its lookups, matching the origin IDs under
            // which the earlier steps created the names.
            int placementCellOriginID = serverOriginID;
            APCThingState instState = server.getServerInstanceState();
            // Use the cluster name, or the server name for a standalone server:
            String shortClusterName = server.getFullClusterName();
            // Standalone servers are looked up under their own full name, because that is how the
            // standalone step named their container and application.
            if (null == shortClusterName) {
                shortClusterName = server.getFullName();

            }
            String shortNodeName = server.getFullNodeName();
            PrimInstName cntrInstName = backend.getCntrInstWithStringName(shortNodeName, placementCellOriginID);
            PrimName cntrName = backend.getCntrWithStringName(shortClusterName, placementCellOriginID);
            Cntr instsCntr = placeMap.getCntr(cntrName);

            // Zoned clusters have no application under the bare cluster name, so the zoned name
            // for this server's node is searched next.
            PrimName applName = backend.getApplWithStringName(shortClusterName, placementCellOriginID);
            if (null == applName && null != server.getFullClusterName()) {
                applName = findZonedApplName(backend, map, shortClusterName, shortNodeName, placementCellOriginID);
            }
            Appl appl = placeMap.getAppl(applName);

            String instNameStr = server.getFullName();

            if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, shortClassName, "doPlaceMapTransactionalCntrInstsAndApplInsts", "");
                logger.logp(Level.FINER, shortClassName, "doPlaceMapTransactionalCntrInstsAndApplInsts", "      begin...");
                logger.logp(Level.FINER, shortClassName, "doPlaceMapTransactionalCntrInstsAndApplInsts",
                        "clustName    = " + shortClusterName);
                logger.logp(Level.FINER, shortClassName, "doPlaceMapTransactionalCntrInstsAndApplInsts",
                        "instNameStr  = " + instNameStr);
                logger.logp(Level.FINER, shortClassName, "doPlaceMapTransactionalCntrInstsAndApplInsts",
                        "clust == srvr= " + shortClusterName.equals(instNameStr));
                logger.logp(Level.FINER, shortClassName, "doPlaceMapTransactionalCntrInstsAndApplInsts",
                        "nodeNameStr  = " + shortNodeName);
                logger.logp(Level.FINER, shortClassName, "doPlaceMapTransactionalCntrInstsAndApplInsts",
                        "nodeName     = " + cntrInstName);
                logger.logp(Level.FINER, shortClassName, "doPlaceMapTransactionalCntrInstsAndApplInsts",
                        "cntrName     = " + cntrName);
                logger.logp(Level.FINER, shortClassName, "doPlaceMapTransactionalCntrInstsAndApplInsts",
                        "cntr         = " + (null == instsCntr ? "NOT FOUND" : "found"));
                logger.logp(Level.FINER, shortClassName, "doPlaceMapTransactionalCntrInstsAndApplInsts",
                        "applName     = " + applName);
                logger.logp(Level.FINER, shortClassName, "doPlaceMapTransactionalCntrInstsAndApplInsts",
                        "appl         = " + (null == appl ? "NOT FOUND" : "found"));

                logger.logp(Level.FINER, shortClassName, "doPlaceMapTransactionalCntrInstsAndApplInsts",
                        "originId_XdServer= " + serverOriginID);

            }
            // Add one cntr inst corresponding to each running instance
            if (null != cntrInstName) {

                // A missing container or application at this point throws a RuntimeException.
                // goBuild audits it and wraps it in an APCException.
                if (null == instsCntr) {
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, shortClassName,
                                "doPlaceMapTransactionalCntrInstsAndApplInsts",
                                "The problem map -> PlaceMap=\n" + placeMap);

                    }// if
                    throw new RuntimeException("cntr is null -  instNameStr="
                            + instNameStr + " cntrName=" + cntrName
                            + " clustName=" + shortClusterName
                            + " xdView.getOriginID()=" + map.getOriginID());
                }// if
                if (null == appl) {

                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, shortClassName,
                                "doPlaceMapTransactionalCntrInstsAndApplInsts",
                                "The problem map -> PlaceMap=\n" + placeMap);
                        Collection applInstsFromMap = placeMap.getApplInstList();
                        logger.logp(Level.FINER, shortClassName,
                                "doPlaceMapTransactionalCntrInstsAndApplInsts",
                                "map.getApplInstList().size()="
                                        + placeMap.getApplInstList().size());

                        for (Object ai1 : applInstsFromMap) {
                            ApplInstance ai = (ApplInstance) ai1;
                            logger.logp(Level.FINER, shortClassName,
                                    "doPlaceMapTransactionalCntrInstsAndApplInsts",
                                    "available ai=\n" + ai.toString());
                        } // (ApplInst ai : applInsts){
                    }// if
                    throw new RuntimeException("appl is null -  instNameStr="
                            + instNameStr + " cntrName=" + cntrName
                            + " clustName=" + shortClusterName
                            + " getOriginID=" + map.getOriginID()
                            + " applName=" + applName);
                }// if

                // Only servers that are up or coming up become instances. Down servers only leave
                // a stopped-instance note on their container's and application's blind objects.
                if (instState.isUpOrComingUp()) {
                    boolean nodeIsRunning = !nodeInstNamesThatAreStopped.contains(cntrInstName);
                    boolean serverIsPinned = server.getMaintenance();
                    
                    try {
                        // Copy all demands as measured on this server:
                        Demands newDemands = instsCntr.getDemands().deepCopy();

                        // Reset the RAM demand when we have a positive number to replace it with.
                        float newRamDemand = server.getCurrentSize();
                        // Falls back to the maximum heap size when the current size is negative. A
                        // value that is still not positive leaves the RAM demand copied from the
                        // container. For example, current -1 with maximum 512 gives 512.
                        if (newRamDemand < 0) {
                        	newRamDemand = server.getMaxHeapSize();
                        }
                        if (newRamDemand > 0) {
                            newDemands.setDemand(ramDemand, newRamDemand);
                        }

                        if (logger.isLoggable(Level.FINER)) {
                            logger.logp(Level.FINER, shortClassName,
                                    "doPlaceMapTransactionalCntrInstsAndApplInsts", "");
                            logger.logp(Level.FINER, shortClassName,
                                    "doPlaceMapTransactionalCntrInstsAndApplInsts",
                                    "FACTORY_CREATE CNTR-INST 1585a name="
                                            + instNameStr);
                            logger.logp(Level.FINER, shortClassName,
                                    "doPlaceMapTransactionalCntrInstsAndApplInsts",
                                    "  instance                     cntr="
                                            + instsCntr);
                            logger.logp(Level.FINER, shortClassName,
                                    "doPlaceMapTransactionalCntrInstsAndApplInsts",
                                    "                           nodeName="
                                            + cntrInstName);
                        }

                        // The instance takes the server's full name and sits on the node's
                        // container instance, carrying the adjusted copy of the container's
                        // demands.
                        CntrInstance cntrInst = CntrInstanceFactory
                                .createCntrInstance(nameCreators, instNameStr,
                                        instsCntr, cntrInstName, extantDemands, newDemands, null,
                                        new java.util.LinkedHashMap(), new VSPPropertiesImpl());

                        // Set blind object
                        VSPBlindObjectWrapper blindObject = new VSPBlindObjectWrapperImpl(server);

                        cntrInst.setBlindObject(blindObject);
                        
                        // A server in maintenance, or one on a node recorded as stopped, is pinned
                        // to its node's container instance so placement cannot move it.
                        if (serverIsPinned || !nodeIsRunning) {
                            cntrInst.pin(cntrInstName);
                        }
                        
                        // Maintenance mode is set or cleared explicitly for each instance,
                        // following the server's maintenance flag.
                        if(serverIsPinned) {
                            cntrInst.setMaintenanceMode();
                        } else {
                            cntrInst.unsetMaintenanceMode();
                        }
                        
                        backend.glueCntrInstIntoMap(placeMap, cntrInst);

                        if (logger.isLoggable(Level.FINER))
                            logger.logp(Level.FINER, shortClassName,
                                    "doPlaceMapTransactionalCntrInstsAndApplInsts",
                                    "1495 Added server-representing container instance to "
                                            + "the map.  cntrInst.toString()="
                                            + cntrInst.toString()
                                            + " xdServer.getFullName()="
                                            + server.getFullName());

                        // A negative maximum assignable demand means no limit, so Float.MAX_VALUE
                        // is passed as the thickness limit.
                        float discoveredThicknessLimit = server.getMaximumAssignableDemand();
                        if (discoveredThicknessLimit < 0){
                            discoveredThicknessLimit = Float.MAX_VALUE;
                        }
                        // Create appl instance on the cntr inst
                        ApplInstance applInst = 
                                ApplInstanceFactory.createApplInstance(nameCreators,
                                instNameStr, appl,
                                cntrInst.getInstName(), null, extantDemands,
                                discoveredThicknessLimit,
                                new java.util.LinkedHashMap(),
                                new VSPPropertiesImpl());
                        applInst.setBlindObject(new VSPBlindObjectWrapperImpl(server));
                        // The application instance gets the same pin as its container instance, so
                        // the two stay together.
                        if (serverIsPinned || !nodeIsRunning) {
                            applInst.pin(cntrInstName);
                        }
                        // Added straight to the place map, after its container instance has been
                        // glued, so the instance it refers to already exists.
                        placeMap.addApplInst(applInst);

                        if (logger.isLoggable(Level.FINER)) {
                            logger.logp(Level.FINER, shortClassName,
                                    "doPlaceMapTransactionalCntrInstsAndApplInsts",
                                    "1522 Added server-representing application instance to "
                                            + "the map. applInst.toString()="
                                            + applInst.toString()
                                            + " xdServer.getFullName()="
                                            + server.getFullName());
                        }// if
                    } catch (PlaceMapException e) {
                        this.auditTheError(1882, e);
                        throw new APCException(
                                "Failed to construct map of system: failed to add instance to map.",
                                e);
                    }
                } else {
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, shortClassName, "doPlaceMapTransactionalCntrInstsAndApplInsts", "");
                        logger.logp(Level.FINER, shortClassName, "doPlaceMapTransactionalCntrInstsAndApplInsts",
                                "FACTORY_CREATE CNTR-INST 1585b name=" + instNameStr);
                        logger.logp(Level.FINER, shortClassName, "doPlaceMapTransactionalCntrInstsAndApplInsts",
                                "  instance (stopped)           cntr=" + instsCntr);
                        logger.logp(Level.FINER, shortClassName, "doPlaceMapTransactionalCntrInstsAndApplInsts",
                                "                           nodeName=" + cntrInstName);
                        logger.logp(Level.FINER, shortClassName, "doPlaceMapTransactionalCntrInstsAndApplInsts",
                                "              cntr.getBlindObject()=" + instsCntr.getBlindObject());
                        logger.logp(Level.FINER, shortClassName, "doPlaceMapTransactionalCntrInstsAndApplInsts",
                                "              appl.getBlindObject()=" + appl.getBlindObject());
                        logger.logp(Level.FINER, shortClassName, "doPlaceMapTransactionalCntrInstsAndApplInsts",
                                "                           xdServer=" + server);
                    }// if
                    // Remember stopped servers in the blind objects of the cntr and appl
                    augmentBlindObjectWithStoppedServer(instsCntr.getBlindObject(), server);
                    // Null wrappers are ignored by the helper, so a container or application
                    // without a blind object simply records nothing.
                    augmentBlindObjectWithStoppedServer(appl.getBlindObject(), server);
                }
            } else {
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, shortClassName, "doPlaceMapTransactionalCntrInstsAndApplInsts",
                            "WARNING: Skipping XD server '" + server.getFullName() +
                            "', node not known or not running. xdServer=" + server);
                }
            }
        }

        if (logger.isLoggable(Level.FINER))
            logger.exiting(shortClassName,
                    "doPlaceMapTransactionalCntrInstsAndApplInsts");
    }

    /**
     * Finds the zone-specific application for a clustered server by trying the cluster name with
     * each zone appended: first the node's zones, then the cluster's. The first name that resolves
     * wins, and null is returned if none does. For example, a node in zone "Z1" first tries the
     * cluster name followed by "Z1".
     */
    private PrimName findZonedApplName(APCPlaceMapBuilderBackend backend, APCXDMap map,
            String clusterFullName, String fullNodeName, int originID) {
        // The node's zones first, then the cluster's
        Collection<String> zones = new ArrayList<String>();
        APCXDNode node = map.getNode(fullNodeName);
        if (null != node) {
            zones.addAll(node.getOGZoneNodeGroups());
        }
        APCXDCluster cluster = map.getCluster(clusterFullName);
        if (null != cluster) {
            zones.addAll(cluster.getOGZoneNodeGroups());
        }
        for (String zone : zones) {
            PrimName applName = backend.getApplWithStringName(clusterFullName + zone, originID);
            if (null != applName) {
                return applName;
            }
        }
        return null;
    }

    /**
     * Records the server's node full name and short instance name as a stopped instance on the
     * blind object; a null wrapper is silently skipped.
     */
    private void augmentBlindObjectWithStoppedServer(VSPBlindObjectWrapper blindWrapper, APCXDServer server) {
        if (null == blindWrapper) {
            return;
        }
        APCBlindObjectConstants.addToStoppedInstances(blindWrapper, server.getFullNodeName(), 
                                                      server.getShortServerInstanceName());
    }

    /**
     * Places existing instances for long-running jobs that are currently running. Each is put on
     * its last container if one is known, otherwise on the node, and pinned when it cannot move.
     * Jobs that are not running, or whose node cannot be resolved, get no instance.
     */
    private void doPlaceMapLRJInstances(APCPlaceMapBuilderBackend backend,
            APCXDMap map) throws APCException {
        if (logger.isLoggable(Level.FINER))
            logger.entering(shortClassName, "doPlaceMapLRJInstances");

        PlaceMap placeMap = backend.getPlaceMap();
        ExtantDemands extantDemands = placeMap.getExtantDemands();
        Demand cpuDemand = backend.getCPUDemand();
        Demand ramDemand = backend.getRAMDemand();
        NameCreators nameCreators = placeMap.getConfig().getNameFactories();

        for (APCXDLRJ lrj : map.getLRJRef()) {

            JobForPlacement jfp = lrj.getJFP();
            
            // If the job is running, then put it where it is
            
            if (jfp.isRunning()) {
                if (logger.isLoggable(Level.FINER))
                    logger.logp(Level.FINER, shortClassName, "doPlaceMapLRJInstances", "Found running job: " + jfp.getJobID());
                String jfpNodeName = jfp.getLastNode(); 
                
                String hostingCellName = APCXDHelpers.getHostingCellName();
                // The job's last node is qualified with the hosting cell's name, because node
                // container instances are registered under full node names.
                String combo = APCXDNodeUtils
                        .getFullName(hostingCellName,
                                jfpNodeName);
                

                // Instance names in the BHG are the same as node names!
                PrimInstName nodeInstName =
                    (null == combo) ? null : backend.getCntrInstWithStringName(combo, lrj.getOriginID());
                    
                // The BLCI below the node is used both as the pin target and as the key for the
                // application's thickness limit.
                PrimInstName nodeName = (null == nodeInstName) ? null : backend.getBLCIbelowCI(nodeInstName);
                

                if (logger.isLoggable(Level.FINER)){
                    logger.logp(Level.FINER, shortClassName, 
                        "doPlaceMapLRJInstances", "Running on node '"
                            + nodeInstName + "' above BLCI '"
                            + nodeName + "' [jfpCellName="
                            + hostingCellName + ", jfpLastNode="
                            + jfpNodeName + ", combo=" + combo
                            + ", nodeName=" + nodeName + "].");
                }
                
                if (null != nodeName && null != nodeInstName) {
                
                    // Looks up the job's application, created earlier by doPlaceMapLRJs under the
                    // job's full name.
                    Appl appl = placeMap.getAppl(backend.getApplWithStringName(lrj.getFullName(), lrj.getOriginID()));
                    
                    float cpuCapacityForInitialInst = jfp.getCPUCapacity(); 
                    float memCapacityForInitialInst = jfp.getMemoryCapacity();
                    
                    // Use the last container's cntr inst if there is one, otherwise the node cntr inst:
                    String primInstName = jfp.getLastContainer(); 
                    // If the job reports a last container, its full name is built from the hosting
                    // cell, the node and the container name. Otherwise only the node instance can
                    // host it.
                    String whichContainerFullName = null != primInstName ? APCXDServerUtils.getFullName(hostingCellName, jfpNodeName, primInstName) : null;
                    
                    PrimInstName whichContainerInstName = null == primInstName ? null : backend.getCntrInstWithStringName(whichContainerFullName, lrj.getOriginID());

                    // Prefers the container's instance when it resolves and falls back to the
                    // node's instance otherwise.
                    CntrInstance placementCntrInst = placeMap.getCntrInst(null != whichContainerInstName ? whichContainerInstName : nodeInstName);
                    
                    // Pin to where a maintenance-mode container is pinned, or to the node if the job cannot move
                    PrimInstName whichNodeToPinTheInstTo = null;
                    // A maintenance-mode container keeps the job where that container is pinned. A
                    // job that can migrate, move after suspend or be suspended is left unpinned.
                    // Any other running job is pinned to its BLCI.
                    if (null != whichContainerInstName && 
                        placementCntrInst.isInMaintenanceMode()) {
                        whichNodeToPinTheInstTo = placementCntrInst.pinnedToWhat();
                    } else if (jfp.isMigratable() || jfp.isMovableAfterSuspend() ||
                            jfp.isSuspendable()){
                        whichNodeToPinTheInstTo = null;
                    } else {
                        whichNodeToPinTheInstTo = nodeName;
                    }
                    try {
                        // The thickness limit comes from the application for the BLCI the job runs
                        // on.
                        float threshold = appl.getThicknessLimit(nodeName);
                        ApplInstance applInst = ApplInstanceFactory.createApplInstance(
                            nameCreators, appl, placementCntrInst.getInstName(), 
                            whichNodeToPinTheInstTo,
                            extantDemands, 
                            threshold, // thickness limit
                            new java.util.LinkedHashMap(),
                            new VSPPropertiesImpl());
                        // The instance's CPU and memory demands are set to the job's reported
                        // capacities, replacing whatever the factory set.
                        applInst.setDemand(cpuDemand, cpuCapacityForInitialInst);
                        applInst.setDemand(ramDemand, memCapacityForInitialInst);
                        applInst.setBlindObject(new VSPBlindObjectWrapperImpl(lrj));
                        placeMap.addApplInst(applInst);
                        if (logger.isLoggable(Level.FINER))
                            logger.logp(Level.FINER, shortClassName, "doPlaceMapLRJInstances",
                             "1648 Added LRJ-representing application instance to " +
                             "the map. applInst.toString()="
                                + applInst.toString() + " lrj.getFullName()" + lrj.getFullName());
                    } catch (PlaceMapException e) {
                        this.auditTheError(2022, e);
                        throw new APCException(
                                "Failed to construct map of system: failed to add instance to map.",
                                e);
                    }
                }
            }
        }// for(getLRJRef

        if (logger.isLoggable(Level.FINER))
            logger.exiting(shortClassName, "doPlaceMapLRJInstances");
    }

    /**
     * Builds one AUTOMATIC long-running application per job inside a single long-running group.
     * Each job is a clone whose node names are translated into BLCI names. When the snapshot has
     * no jobs, nothing is added and the LRJ fixup flag is left unchanged.
     */
    private void doPlaceMapLRJs(APCPlaceMapBuilderBackend backend, APCXDMap map)
            throws APCException {
        if (logger.isLoggable(Level.FINER))
            logger.entering(shortClassName, "doPlaceMapLRJs");

        PlaceMap placeMap = backend.getPlaceMap();
        ExtantDemands extantDemands = placeMap.getExtantDemands();
        Demand ramDemand = backend.getRAMDemand();
        Demand cpuDemand = backend.getCPUDemand();
        NameCreators nameCreators = placeMap.getConfig().getNameFactories();
        DemandsFactory demandsFactory = nameCreators.getDemandsFactory();

        Collection<APCXDLRJ> lrjs = map.getLRJRef();
        if (null != lrjs && lrjs.size() > 0) {

            // The LRJ fixup option is turned on only when at least one job exists.
            placeMap.getConfig().XD_LRJ_FIXUP().setValue(true);
        
            // Cycle through the LRJs, building an application each time,
            // all in a single LRJ group.

            long whateverValueIsHigher = Math.max(VSPConfigurationHelpers.getAsLong(backend.getAPCConfig(), 
                    APCLoopConfigurationDefaults.APC_LOOP_MIN_CTRL_CYCLE_MS_CP), 
                VSPConfigurationHelpers.getAsLong(backend.getAPCConfig(), 
                    APCLoopConfigurationDefaults.APC_LOOP_AFTER_CHANGE_SLEEP_MS_CP));
            // The group ranks jobs with the snapshot's comparator. It is given the larger of the
            // minimum control cycle and the after-change sleep, in whole seconds by integer
            // division: 15000 and 20000 ms give 20, 1500 ms gives 1.
            ApplGroupLongRunning applGrp = ApplGroupFactory.createLongRunning(
                nameCreators,
                map.getLRJComparator(), // what to rank these jobs with
                whateverValueIsHigher/1000);

            try {
                placeMap.addApplGroup(applGrp);
            } catch (PlaceMapException e) {
                this.auditTheError(1466, e);
                throw new APCException(
                        "Failed to construct map of system: failed to add application group to map.",
                        e);
            }

            // create lrj applications in a loop
            Appl appl;

            for (APCXDLRJ lrj : lrjs) {

                String shortClusterName = lrj.getFullName();
                JobForPlacement jfp = lrj.getJFP();

                // Containers allowed to host this job's instances, each with value 1.
                Map<PrimName, Integer> lrjPermittedCntrs = VSPGenericsHelpers.newHashMap();
                // form list of names of cntrs that can host the instances
                List containers = jfp.getPermittedContainers(); // if null, the hosting cell's cntr is used
                if (null == containers) {
                    // With no list from the job, the hosting cell's container recorded by the node
                    // step is the only one permitted.
                    lrjPermittedCntrs.put(cellNamesCntrMap.get(APCXDHelpers.getHostingCellName()), 1);
                } else {
                    for (Object piece : containers){
                        String containerName = (String)piece;
                        // Make sure that it's not null, and can be found, for now
                        //
                        if (null != containerName){
                            // Each container name is tried as given, then prefixed with the
                            // hosting cell name and "/". The plain name wins when both resolve,
                            // and names that resolve neither way are dropped with a FINER note.
                            PrimName possiblePrimCntrName = backend.getCntrWithStringName(containerName, lrj.getOriginID());
                            
                            // Also try the name qualified by the hosting cell:
                            //
                            PrimName possibleAlternateName = backend.getCntrWithStringName(APCXDHelpers.getHostingCellName() + "/" + containerName, lrj.getOriginID());
                            
                            if ((null == possiblePrimCntrName) && (null == possibleAlternateName)){
                                if (logger.isLoggable(Level.FINER))
                                    logger.logp(Level.FINER, shortClassName, "doPlaceMapLRJs",
                                        "Failed to find a CntrName for '" + containerName + "' in the helper.");
                            } else {
                                if (null != possiblePrimCntrName) {
                                    lrjPermittedCntrs.put(possiblePrimCntrName, 1);
                                } else {
                                    lrjPermittedCntrs.put(possibleAlternateName, 1);
                                }
                                
                            }
                        }
                    } // for containers
                }

                // make a fresh jfp for the placement map, with nodes
                // translated into BLCI names:
                //
                
                JobForPlacement fullyCloned = (JobForPlacement) jfp.clone();
                
                // Permitted nodes are rewritten from XD node names to the string form of their
                // BLCI names. Nodes that do not resolve are dropped, so the clone may end up with
                // fewer permitted nodes than the original job.
                List<String> otherRestrictedNodes = jfp.getPermittedNodes();
                Collection<String> permittedNodeNames = VSPGenericsHelpers.newHashSet();
                for (String oneNodeName : otherRestrictedNodes){
                    
                    String nodePieceOfTheNameForNow = APCXDNodeUtils.getFullName(APCXDHelpers.getHostingCellName(),
                        oneNodeName);
                    
                    PrimInstName cntrInstNameUnderCell = 
                        backend.getCntrInstWithStringName(nodePieceOfTheNameForNow, lrj.getOriginID());
                    PrimInstName blciBelow = backend.getBLCIbelowCI(cntrInstNameUnderCell);
                    
                    if (null != blciBelow){
                        permittedNodeNames.add(blciBelow.toString());
                    }
                }
                
                fullyCloned.setPermittedNodes(permittedNodeNames);
                
                // The last node is rewritten the same way. If it cannot be resolved, the clone
                // keeps the XD name it was cloned with.
                String lastNodeName = jfp.getLastNode();
                if (null != lastNodeName) { // protect ourselves
                                            // from null values
                    String nodePieceOfTheNameForNow = APCXDNodeUtils.getFullName(
                            APCXDHelpers.getHostingCellName(), lastNodeName);
                    PrimInstName cntrInstNameUnderCell = backend.getCntrInstWithStringName(
                                    nodePieceOfTheNameForNow, lrj.getOriginID());
                    PrimInstName blciBelow = backend
                            .getBLCIbelowCI(cntrInstNameUnderCell);

                    if (null != blciBelow) {
                        fullyCloned.setLastNode(blciBelow.toString());
                    }
                }

                try {
                    Demands applInstanceCapacity = demandsFactory
                            .create(extantDemands); 
                    
                    // The instance capacity takes its RAM from the first job stage's memory and
                    // its CPU from the utility function's maximum allocation.
                    applInstanceCapacity
                            .setDemand(
                                    ramDemand,
                                    fullyCloned
                                            .getJobProfile().getJobStages()
                                            .get(0).getMemory()); 
                    applInstanceCapacity
                            .setDemand(cpuDemand, fullyCloned
                                    .getUtilityFunction().getMaxAllocation());

                    // The application receives the place map's current time, the translated clone
                    // and the permitted containers, and is always AUTOMATIC.
                    appl = ApplFactory
                            .createLongRunningAppl(nameCreators,
                                    nameCreators.getApplNameCreator().createName(shortClusterName, lrj.getOriginID()),
                                    OperationalMode.AUTOMATIC,
                                    fullyCloned,// jfp
                                    null, null, null, null, null,
                                    false, false,
                                    placeMap.getCurrentTime(), // currentTimeInMsecs in the place map
                                    (Map) lrjPermittedCntrs, // can create on stuff...
                                    extantDemands,
                                    applInstanceCapacity,
                                    new java.util.LinkedHashMap(),
                                    new VSPPropertiesImpl()
                                    );

                    // After creation, the application's RAM demand is overridden with the job's
                    // initial size override.
                    appl.setDemand(ramDemand, lrj.getInitialSizeOverrideMB());
                    appl.setBlindObject(new VSPBlindObjectWrapperImpl(lrj));
                    backend.glueApplIntoMap(placeMap, appl, applGrp);
                    if (logger.isLoggable(Level.FINER))
                        logger.logp(Level.FINER, shortClassName, "doPlaceMapLRJs",
                            "1255 Added LRJ-representing application to the map. appl.toString()="
                                + appl.toString() + " lrj.getFullName()=" + lrj.getFullName());
                } catch (PlaceMapException e) {
                    this.auditTheError(1582, e);
                    throw new APCException(
                            "Failed to construct map of system: failed to add application to map.",
                            e);
                }
            }// for(LongRunningJob lrj
        }// if not empty

        if (logger.isLoggable(Level.FINER))
            logger.exiting(shortClassName, "doPlaceMapLRJs");
    }

    /**
     * Logs a failure at SEVERE: the formatted PC_LoopErr text plus one argument of the form " id :
     * message", using "unknown" when the message is null. For example, id 190 with message "boom"
     * gives " 190 : boom". A null throwable logs nothing. Callers still rethrow or wrap the
     * exception themselves.
     */
    private void auditTheError(int messageID, Throwable e) {
        if (e != null) {
            Object[] message_args = new Object[1];
            message_args[0] = " " + messageID + " : " + (null == e.getMessage() ? "unknown" : e.getMessage());
            logger.log(Level.SEVERE, msgFormatter.formatMessage("PC_LoopErr", new String[] {}), message_args);
        }
    }

}
