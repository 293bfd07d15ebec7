/*
 * Turns each virtual server group (VSG) known to the backend into place-map artefacts: one
 * container, one application group, one application, and a container instance plus an application
 * instance for each running member VM. Before adding these, it deletes the artefacts that the
 * members' own VMs had put in the map. goBuild drives the work in a fixed order. getMap takes a
 * write lock on the VV map manager, applies the map visitors and downgrades to a read lock.
 * doPlaceMapVSGStuff then calls doOneVSG for each VSG, and afterProcessing releases the read lock.
 * Stopped member VMs get no instances; static helpers record, query and remove them under a keyed
 * blind on the VSG container and application.
 */
package com.ibm.apc.vv.mapbuild;

import com.ibm.apc.change.simple.finder.APCSimpleChangeFinder;
import com.ibm.apc.configuration.constants.APCConfigurationConstants;
import com.ibm.apc.controller.constants.APCControllerConstants;
import com.ibm.apc.controller.mapbuild.APCPlaceMapBuilderBackend;
import com.ibm.apc.controller.mapbuild.APCPlaceMapSubBuilder;
import com.ibm.apc.dp.mapper.APCDPVSG;
import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.helpers.exceptions.APCException;
import com.ibm.apc.mapper.APCMapManager;
import com.ibm.apc.placemap.OperationalMode;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.ScaryPlaceMapHelpers;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.Cntr;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.artefacts.Prim;
import com.ibm.apc.placemap.artefacts.PrimInstance;
import com.ibm.apc.placemap.basics.PlaceMapException;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.demand.DemandsFactory;
import com.ibm.apc.placemap.impl.artefacts.ApplFactory;
import com.ibm.apc.placemap.impl.artefacts.ApplGroupFactory;
import com.ibm.apc.placemap.impl.artefacts.ApplInstanceFactory;
import com.ibm.apc.placemap.impl.artefacts.CntrFactory;
import com.ibm.apc.placemap.impl.artefacts.CntrInstanceFactory;
import com.ibm.apc.placemap.names.creators.NameCreators;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimType;
import com.ibm.apc.utility.impl.UtilityFunctionVMShares;
import com.ibm.apc.vv.change.simple.finder.impl.APCVVVSGSimpleChangeFinder;
import com.ibm.apc.vv.mapper.APCVVMap;
import com.ibm.apc.vv.mapper.APCVVPhysicalMachine;
import com.ibm.apc.vv.mapper.APCVVType;
import com.ibm.apc.vv.mapper.APCVVVirtualMachine;
import com.ibm.apc.vv.mapper.others.APCVVVSG;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.access.VSPLocker;
import com.ibm.vespa.util.access.impl.VSPLockerStackedImpl;
import com.ibm.vespa.util.blindobject.VSPBlindObjectWrapper;
import com.ibm.vespa.util.blindobject.VSPBlindObjectWrapperImpl;
import com.ibm.vespa.util.collections.VSPMultipleValueMap;
import com.ibm.vespa.util.collections.VSPMultipleValueMapCreators;
import com.ibm.vespa.util.thingfactory.VSPThingFactory;
import com.ibm.vespa.util.tproperties.VSPPropertiesImpl;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

/**
 * State is per instance: the map manager, its locker and the origin ID are fixed at construction,
 * and the PM core speed is cached on first use.
 */
public class APCVVVSGPlaceMapSubBuilder implements APCPlaceMapSubBuilder
{
    /**
     * Lets callers get a builder bound to the environment's VV map manager without reaching the
     * private static create methods.
     */
    public static class APCVVVSGPlaceMapSubBuilderFactory implements VSPThingFactory<APCVVVSGPlaceMapSubBuilder>
    {
        public APCVVVSGPlaceMapSubBuilder create() { return APCVVVSGPlaceMapSubBuilder.create(); }
    }  //  public static class APCVVVSGPlaceMapSubBuilderFactory

    private static final String fullClassName = APCVVVSGPlaceMapSubBuilder.class.getName();

    /**
     * Simple name after the last dot; a name "a.b.C" gives "C". It serves as the builder's name
     * and as the locker's label.
     */
    private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.')+1);
    private static final Logger logger = Logger.getLogger(fullClassName, APCControllerConstants.RESOURCE_BUNDLE_NAME);

    /**
     * Source of the VV view used in each build; finished unhooks it.
     */
    private final APCMapManager<APCVVMap> vvMapManager;
    /**
     * Stacked locker over the map manager. getMap takes it for write and downgrades it to read,
     * and afterProcessing releases the read hold, so the two calls must come in pairs.
     */
    private final VSPLocker locker;

    /**
     * Taken from the map manager; it is stamped onto every APCVVVSG built here and handed to each
     * change finder.
     */
    private final int originID;

    /**
     * Binds to the VV map manager of the global environment holder.
     */
    private static APCVVVSGPlaceMapSubBuilder create()
    {
        return create(APCEnvironmentHolder.getEnvironment().getAPCVVMapManager());
    } 

    private static APCVVVSGPlaceMapSubBuilder create(APCMapManager<APCVVMap> vvMapManager)
    {
        return new APCVVVSGPlaceMapSubBuilder(vvMapManager, vvMapManager.getOriginID());
    } 

    /**
     * Protected so a subclass can supply its own manager and origin ID, for example together with
     * an overridden getMap.
     */
    protected APCVVVSGPlaceMapSubBuilder(APCMapManager<APCVVMap> vvMapManager, int originID)
    {
        this.vvMapManager = vvMapManager;
        this.originID = originID;

        this.locker = new VSPLockerStackedImpl(shortClassName, vvMapManager);
    }

    public void finished()
    {
        this.vvMapManager.unhook();
    }

    public String getName() { return shortClassName; }

    /**
     * Builds a new change finder on each call, tied to this builder's origin ID.
     */
    public APCSimpleChangeFinder getChangeFinder()
    {
        return new APCVVVSGSimpleChangeFinder(this.originID);
    }

    /**
     * Returns the view with the read lock still held, and the caller must release it through
     * afterProcessing. An override must leave the locker in the same state, because
     * afterProcessing releases a READ hold.
     */
    protected APCVVMap getMap(APCPlaceMapBuilderBackend placeMapBuilderBackend)   //  this can be over-ridden
    {
        final String mtdName = "getDMaps";

        if (logger.isLoggable(Level.FINER))
            logger.entering(fullClassName, mtdName);

        // Write access is taken before the visitors run. It is then downgraded rather than
        // released, so access to the view stays continuous for the whole build.
        this.locker.gainAccess(VSPLocker.VSPLockSubtype.WRITE);

        APCVVMap vvView;

        try
        {
            vvView = this.vvMapManager.applyMapVisitors();

            // From here on only a read hold remains, and it is released by afterProcessing.
            this.locker.degradeWriteToReadLock();  //  downgrade to a read lock, please
        }
        catch (RuntimeException re)
        {
            // On a runtime failure the write hold is released here before rethrowing, because
            // goBuild only runs afterProcessing once getMap has returned.
            this.locker.relinquishAccess(VSPLocker.VSPLockSubtype.WRITE);

            throw re;
        }

        if (logger.isLoggable(Level.FINER))
            logger.exiting(fullClassName, mtdName, "(map dump suppressed)");
        
        return vvView;
    }

    /**
     * Releases the read hold that a successful getMap left behind; call it exactly once per such
     * getMap.
     */
    protected void afterProcessing(APCPlaceMapBuilderBackend placeMapBuilderBackend)   //  this can be over-ridden
    {
        final String mtdName = "afterProcessing";

        if (logger.isLoggable(Level.FINER))
            logger.entering(fullClassName, mtdName);

        this.locker.relinquishAccess(VSPLocker.VSPLockSubtype.READ);
        
        if (logger.isLoggable(Level.FINER))
            logger.exiting(fullClassName, mtdName);
    }

    /**
     * Runs one build in the order getMap, replay dump, VSG processing, afterProcessing, and
     * reports every failure as APCException.
     */
    public void goBuild(APCPlaceMapBuilderBackend placeMapBuilderBackend)
            throws APCException
    {
        final String mtdName = "goBuild";

        if (logger.isLoggable(Level.FINER))
            logger.entering(fullClassName, mtdName);

        APCVVMap vvView = null;
        // Becomes true only after getMap returns, which means a read hold exists that the finally
        // block must release.
        boolean gotMap = false;

        try
        {
            vvView = getMap(placeMapBuilderBackend);
            gotMap = true;

            if ("goBuild" != null)  //  replay dump
                new APCVVVSGReplayThing(vvView).dropReplayDump(logger, Level.FINE, fullClassName, mtdName, "SUBBUILDER");

            // The place map is rebuilt while the VV view is read-locked, so visitors cannot change
            // the view mid-build.
            doPlaceMapVSGStuff(placeMapBuilderBackend, vvView);
        }
        catch (APCException be)
        {
            throw be;
        }
        catch (Exception e)
        {
            // Any other checked or runtime failure is wrapped, so callers only ever see
            // APCException.
            throw new APCException(e);
        }
        finally
        {
            // Runs on success and on every exception after getMap returned, so the lock taken in
            // getMap is given back even when the build aborts.
            if (gotMap)
                afterProcessing(placeMapBuilderBackend);
        }

        if (logger.isLoggable(Level.FINER))
            logger.exiting(fullClassName, mtdName, "(map dump suppressed)");
    }

    /**
     * Rebuilds the artefacts of every VSG the backend holds. When at least one VSG was processed,
     * the place map is flagged as not initially constructed.
     */
    private void doPlaceMapVSGStuff(APCPlaceMapBuilderBackend placeMapBuilderBackend, APCVVMap vvView)
            throws APCException
    {
        final String mtdName = "doPlaceMapVSGStuff";

        if (logger.isLoggable(Level.FINER))
            logger.entering(fullClassName, mtdName);

        boolean needToReforceMapConstruction = false;

        for (APCDPVSG dpVSG : placeMapBuilderBackend.getVSGs().values())
        {
            // Wraps the backend's VSG together with this builder's origin ID, which later goes
            // into the new container, application and group names.
            APCVVVSG vvVSG = new APCVVVSG(dpVSG, originID);
            // Every VSG gets the same prefix, so a VSG named "web" gives a container and
            // application named from "vvVSG_web".
            doOneVSG(placeMapBuilderBackend, vvView, vvVSG, "vvVSG_");

            needToReforceMapConstruction = true;
        }

        // With no VSGs at all, the map's construction flag is left as it was.
        if (needToReforceMapConstruction)
            placeMapBuilderBackend.getPlaceMap().markInitialConstructionNotDone();

        if (logger.isLoggable(Level.FINER))
            logger.exiting(fullClassName, mtdName);
    }

    /**
     * @param placeMapHolder - The Place Map.
     * @param vvView - The VV Map View.
     * @param vvVSG - The VSG definition.
     * @param namePrefix - A unique prefix for the names of the new VSG.  Unique within Place Map scope.
     * @throws APCException
     */
    private void doOneVSG(APCPlaceMapBuilderBackend placeMapHolder, APCVVMap vvView, APCVVVSG vvVSG, String namePrefix)
        throws APCException
    {
        // The method works in three phases. First it collects the artefacts previously built from
        // the member VMs. Then it removes them. Finally it adds the VSG's container, application
        // group and application, plus one container instance and one application instance for each
        // running member. A PlaceMapException while adding any of these aborts with APCException.
        final String mtdName = "doOneVSG";

        PlaceMap map = placeMapHolder.getPlaceMap();

        // These are the backend's demand keys: CPU is used for the reservation and capping
        // fractions, RAM for instance memory and PCORE for reserved physical cores.
        Demand cpuDemand = placeMapHolder.getCPUDemand();
        Demand ramDemand = placeMapHolder.getRAMDemand();
        Demand pCoreDemand = placeMapHolder.getPCOREDemand();

        NameCreators ncs = map.getConfig().getNameFactories();

        DemandsFactory df = ncs.getDemandsFactory();

        String vsgName = vvVSG.getFullName();

        // Boolean.valueOf is true only for "true" in any case. So "TRUE" selects configured
        // memory, while "yes", any other text or no setting falls back to the negation of the
        // default constant.
        String configuredMemorySetting = placeMapHolder.getAPCConfig().getArbitraryConfigurationParameter("useVMConfiguredMemory");
        boolean useMemoryUsage;
        if ((configuredMemorySetting != null) && (Boolean.valueOf(configuredMemorySetting).booleanValue()))
            useMemoryUsage = false;
        else
            useMemoryUsage = ! APCConfigurationConstants.DEFAULT_VM_USE_CONFIGURED_MEMORY;

        //  work out proposed operational mode for all VMs contained in the VSG (all for which we have instances... if we have instances... otherwise, they'll be stopped...)
        OperationalMode primOpMode = OperationalMode.AUTOMATIC;

        //  make collections of:
        //      a) The CntrInsts and Cntrs in the map that this VSG is going to replace.
        //      b) The ApplInsts and Appls in the map that this VSG is going to replace.
        //      c) The VMs in the VV mapper that member this VSG.

        Collection<APCVVVirtualMachine> vvVMs = VSPGenericsHelpers.newHashSet();

        // Linked hash sets keep the order of discovery and hold each artefact once, even when
        // several members lead to it.
        Collection<CntrInstance> vvCntrInstsToReplace = VSPGenericsHelpers.newLinkedHashSet();
        Collection<Cntr> vvCntrsToReplace = VSPGenericsHelpers.newLinkedHashSet();

        Collection<ApplInstance> vvApplInstsToReplace = VSPGenericsHelpers.newLinkedHashSet();
        Collection<Appl> vvApplsToReplace = VSPGenericsHelpers.newLinkedHashSet();


        // Members are plain names. Each one is matched against the view's VMs with isYourNym,
        // scanning the whole VM list per member and taking the first match.
        for (String vsgMemberName : vvVSG.getMembers())  //  foreach VM in the VSG
        {
            APCVVVirtualMachine vvVM = null;
            for (APCVVVirtualMachine _vvVM : vvView.getVVVMRef())  //  is this really the expensive way?
            {
                if (_vvVM.isYourNym(vsgMemberName))
                {
                    vvVM = _vvVM;
                    break;
                }
            }

            // A member with no matching VM in the view is left out completely: nothing is removed,
            // counted or created for it.
            if (vvVM == null)
            {
                if (logger.isLoggable(Level.FINER))
                    logger.logp(Level.FINER, fullClassName, mtdName, "Could not find VM for VSG '"+vvVSG.getFullName()+"' member: "+vsgMemberName);

                continue;
            }

            //  else

            vvVMs.add(vvVM);

            //  2)  find the container instance for it
            PrimInstName<PrimCntr> cntrInstName;
            Collection<PrimInstName<PrimCntr>> cntrInstNames;

            // Stream.ofNullable gives an empty list when the backend returns null and a
            // one-element list otherwise, so the size checks below see 0 or 1.
            cntrInstNames = Stream.ofNullable(placeMapHolder.getCntrInstWithStringName(vvVM.getFullName(), vvView.getOriginID())).toList();

            if (cntrInstNames.size() == 0)  //  the VM is stopped
            {
                cntrInstName = null;
            }
            else
            {
                if (cntrInstNames.size() == 1)
                    cntrInstName = cntrInstNames.iterator().next();
                else
                    throw new APCException("Error: cannot find unique container instance with the name '"+vvVM.getFullName()+"'.");  //  don't get to catch this exception
            }

            CntrInstance cntrInst = placeMapHolder.getPlaceMap().getCntrInst(cntrInstName);   //  as we're stopped, this should come back null
            
            // Only artefacts whose blind object is a VV VM are replaced. That includes the
            // instances created further down, which carry their VM; same-named artefacts from
            // other sources stay.
            if (isPrimInstFromVVSubBuilder(cntrInst))
            {
                vvCntrInstsToReplace.add(cntrInst);
            }

            //  6)  get the PrimName for the container
            PrimName<PrimCntr> cntrName;
            Collection<PrimName<PrimCntr>> cntrNames;

            cntrNames = Stream.ofNullable(placeMapHolder.getCntrWithStringName(vvVM.getFullName(), vvView.getOriginID())).toList();

            if (cntrNames.size() == 0)  //  the VM is stopped
            {
                cntrName = null;
            }
            else
            {
                if (cntrNames.size() == 1)
                    cntrName = cntrNames.iterator().next();
                else
                    throw new APCException("Error: cannot find unique container with the name '"+vvVM.getFullName()+"'.");
            }

            Cntr cntr = placeMapHolder.getPlaceMap().getCntr(cntrName);   //  as we're stopped, this should come back null

            if (isPrimFromVVSubBuilder(cntr))
            {
                vvCntrsToReplace.add(cntr);
            }

            //  3)  find data on the application instance
            PrimInstName<PrimAppl> applInstName;
            Collection<PrimInstName<PrimAppl>> applInstNames;

            // Unlike the other lookups this returns a collection, and two or more matching
            // application instances abort the build with APCException.
            applInstNames = placeMapHolder.getApplInstsWithStringName(vvVM.getFullName());

            if (applInstNames.size() == 0)  //  the VM is stopped
            {
                applInstName = null;
            }
            else
            {
                if (applInstNames.size() == 1)
                    applInstName = applInstNames.iterator().next();
                else
                    throw new APCException("Error: cannot find unique container instance with the name '"+vvVM.getFullName()+"'.");  //  don't get to catch this exception
            }

            ApplInstance applInst = placeMapHolder.getPlaceMap().getApplInst(applInstName);   //  as we're stopped, this should come back null

            if (isPrimInstFromVVSubBuilder(applInst))
            {
                vvApplInstsToReplace.add(applInst);
            }

            //  4)  get the PrimName for the application
            PrimName<PrimAppl> applName;
            Collection<PrimName<PrimAppl>> applNames;

            applNames = Stream.ofNullable(placeMapHolder.getApplWithStringName(vvVM.getFullName(), vvView.getOriginID())).toList();

            if (applNames.size() == 0)
            {
                applName = null;
            }
            else
            {
                if (applNames.size() == 1)
                    applName = applNames.iterator().next();
                else
                    throw new APCException("Error: cannot find unique application with the name '"+vvVM.getFullName()+"'.");
            }

            Appl appl = placeMapHolder.getPlaceMap().getAppl(applName);   //  as we're stopped, this should come back null

            if (isPrimFromVVSubBuilder(appl))
            {
                vvApplsToReplace.add(appl);
            }
        }

        // Sum of the maximum allocations of the replaced applications; it becomes the VSG's CPU
        // need when the VSG gives none.
        float totalAMaxForAllVMs = 0.0f;
        Demands cntrDemands = null;  //  bodge city... this just represents the highest value anyone wants of any demand

        //  right, firstly... let's just tidy up the whole damn map...
        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, fullClassName, mtdName, "Cleaning VV artefacts from PlaceMap, to replace with artefacts associated with VSG '"+ vsgName + "'.");

        // Removal goes in the order application instances, container instances, applications,
        // containers. Each delete is followed by dropping the name from its name creator, which
        // keeps the creator in step with the map.
        for (ApplInstance applInst : vvApplInstsToReplace)
        {
            if (logger.isLoggable(Level.FINER))
                logger.logp(Level.FINER, fullClassName, mtdName, "  Removing application instance: " + applInst.getInstName());

            map.delApplInst(applInst.getInstName());

            map.getConfig().getNameFactories().getApplInstNameCreator().removeName(applInst.getInstName());
        }

        for (CntrInstance cntrInst : vvCntrInstsToReplace)
        {
            if (logger.isLoggable(Level.FINER))
                logger.logp(Level.FINER, fullClassName, mtdName, "  Removing container instance (and up): " + cntrInst.getInstName());

            // Container instances are removed with forciblyRemoveCntrInstAndUp, which also takes
            // whatever sits above them.
            ScaryPlaceMapHelpers.forciblyRemoveCntrInstAndUp(map, cntrInst.getInstName(), true);
        }

        for (Appl appl : vvApplsToReplace)
        {
            try
            {
                if (logger.isLoggable(Level.FINER))
                    logger.logp(Level.FINER, fullClassName, mtdName, "  Removing application: " + appl.getName());

                // This is added before the delete, so an application counts even if its delete
                // throws. Two replaced applications with maxima 1000 and 1500 give 2500.
                totalAMaxForAllVMs += appl.getUtilityFunction().getMaxAllocation();

                map.delAppl(appl.getName());

                map.getConfig().getNameFactories().getApplNameCreator().removeName(appl.getName());
            }
            catch (PlaceMapException pme)
            {
                // A delete that throws leaves the application in the map, and it is taken out of
                // automatic control instead.
                appl.setOperationalMode(OperationalMode.MANUAL);  //  not much we can do

                if (logger.isLoggable(Level.FINE))
                    logger.logp(Level.FINE, fullClassName, mtdName, "    Unable to remove application '" + appl.getName() + "' from PlaceMap.  Have set it to MANUAL mode instead.");
            }
        }

        for (Cntr cntr : vvCntrsToReplace)
        {
            try
            {
                if (logger.isLoggable(Level.FINER))
                    logger.logp(Level.FINER, fullClassName, mtdName, "  Removing container: " + cntr.getName());

                // Builds a per-demand maximum over all replaced containers. If one container wants
                // 2048 of RAM and another 4096, cntrDemands ends with 4096; with no replaced
                // containers it stays null.
                if (cntrDemands != null)
                {
                    for (Demands.DemandValPair pair = cntr.getDemands().getFirst(); pair != null; pair = cntr.getDemands().getNext(pair))
                    {
                        Demand demand = pair.getDemand();
                        float demandVal = pair.getVal();

                        float d = cntrDemands.getDemand(demand);

                        if (demandVal > d)
                            cntrDemands.setDemand(demand, demandVal);
                    }
                }
                else
                {
                    // The first container's demands seed the maximum, and later containers can
                    // only raise values in it.
                    cntrDemands = cntr.getDemands().deepCopy();
                }

                map.delCntr(cntr.getName());

                map.getConfig().getNameFactories().getCntrNameCreator().removeName(cntr.getName());
            }
            catch (PlaceMapException pme)
            {
                cntr.setOperationalMode(OperationalMode.MANUAL);  //  not much we can do

                if (logger.isLoggable(Level.FINE))
                    logger.logp(Level.FINE, fullClassName, mtdName, "    Unable to remove container '" + cntr.getName() + "' from PlaceMap.  Have set it to MANUAL mode instead.");
            }
        }

        //---------------------------------------------------------------
        //  OK, part 2.0...

        Map<PrimInstName<PrimCntr>, Integer> maxInstsAboveCntrInst = VSPGenericsHelpers.newLinkedHashMap();
        // For each bottom container name, the cap on VSG instances, passed to the new container as
        // its semi placement policy.
        Map<PrimName<PrimCntr>, Integer> maxInstsInCntr = VSPGenericsHelpers.newLinkedHashMap();

        // Bottom container instances the application is restricted to: those hosting a member VM,
        // plus those where a replaced application had an allocation restriction.
        Collection<PrimInstName<PrimCntr>> apcPMnamesForApplAllocRestrictions = VSPGenericsHelpers.newLinkedHashSet();
        Map<PrimName<PrimCntr>, Integer> maxInstsInCntrForAppl = VSPGenericsHelpers.newLinkedHashMap();

        int minCount = 1;
        int maxCount = 0;
        int totalShares = 0;
        int vmCount = 0;

        for (APCVVVirtualMachine vvVM : vvVMs)  //  foreach VM in the VSG
        {
            // maxCount and vmCount grow for every member VM found, before any skip below, so a VM
            // whose PM has no bottom container instance still counts. Four found VMs give maxCount
            // 4.
            maxCount++;

            totalShares += vvVM.getCPUSharesRelative();

            vmCount++;

            // Throws APCException for any member VM, running or stopped, that is not directly on a
            // PM, and that aborts the whole build.
            String containedByName = getPMnameBelowVM(vvVM);

            if (containedByName != null)
            {
                // The backend maps a PM name to the bottom container instance that represents that
                // PM.
                PrimInstName<PrimCntr> blciName = placeMapHolder.getBLCINameMap().get(containedByName);
                if (blciName == null)
                {
                    if (logger.isLoggable(Level.FINE))
                        logger.logp(Level.FINE, fullClassName, mtdName, "VSG '"+vsgName+"': unable to find BLCI for the PM below VM '"+vvVM.getFullName()+"' in the VVMap, skipping it.");

                    continue;
                }

                //  maxInstsAboveCntrInst
                Integer oldAbove = maxInstsAboveCntrInst.get(blciName);
                // Counts member VMs per PM: three members on the same PM give 3 for its bottom
                // container instance.
                int newAbove = 1;
                if (oldAbove != null)
                    newAbove = oldAbove + 1;

                maxInstsAboveCntrInst.put(blciName, newAbove);

                //  maxInstsInCntr
                CntrInstance blci = map.getCntrInst(blciName);
                if (blci != null)
                {
                    PrimName<PrimCntr> blcName = blci.getPrimName();
                    if (blcName != null)
                    {
                        Integer oldIn = maxInstsInCntr.get(blcName);
                        int newIn = 1;
                        if (oldIn != null)
                            newIn = oldIn + 1;

                        maxInstsInCntr.put(blcName, newIn);
                    }
                }

                // Restricts the application to the PMs where its VMs are now.
                apcPMnamesForApplAllocRestrictions.add(blciName);
            }
        }
        
        // This is integer division before widening to float: shares 100, 100 and 150 over 3 VMs
        // give 350 / 3 = 116, that is 116.0. With no VMs the value stays at totalShares, which is
        // 0.
        float sharesForVSG = totalShares;
        if (vmCount > 0)
            sharesForVSG = totalShares / vmCount;

        // PMs that host no member VM get maxCount as their cap, overwriting any count already
        // stored under the same container name.
        for (CntrInstance blci : map.getCntrInstBottomList())
        {
            PrimInstName<PrimCntr> blciName = blci.getInstName();

            if (apcPMnamesForApplAllocRestrictions.contains(blciName))
                continue;

            //  next... see if any of the applications we're deleting have alloc restrictions... alway overwrite associated maxInstsInCntr for those containers...

            for (Appl appl : vvApplsToReplace)
            {
                // Here a PM is added to the application's allowed set when any replaced
                // application had an allocation restriction on it.
                if (appl.getAllocationRestriction(blciName))
                {
                    apcPMnamesForApplAllocRestrictions.add(blciName);

                    break;
                }
            }

            // With a four-VM VSG, two of them on PM A, A's container keeps 2 and a PM B with no
            // members gets 4.
            maxInstsInCntr.put(blci.getPrimName(), maxCount);
        }

        //  make container...
        String nameStr = (namePrefix != null ? namePrefix : "") + vvVSG.getFullName();

        // cntrDemands is null when no container was replaced. maxInstsInCntr gives the per-PM
        // instance caps built above.
        Cntr vsgCntr = CntrFactory.createCntr(ncs, nameStr, vvVSG.getOriginID(),
                primOpMode, false, false,
                map.getExtantDemands(), cntrDemands,  //  may be null
                null, null, null, null, null,  //  service policy stuff
                null, null,  //  placement policies
                maxInstsInCntr,  //  semi placement policy
                null, null);

        // Any number of instances, from 0 up, may sit above each of this container's instances by
        // default.
        vsgCntr.setDefaultMinInstancesAboveCntrInst(0);    
        vsgCntr.setDefaultMaxInstancesAboveCntrInst(Integer.MAX_VALUE);

        // The VSG is kept as the container's blind object. The STOPPED_VMS records are later
        // stored on this same wrapper.
        vsgCntr.setBlindObject(new VSPBlindObjectWrapperImpl(vvVSG));

        try
        {
            placeMapHolder.glueCntrIntoMap(map, vsgCntr);
            if (logger.isLoggable(Level.FINER))
                logger.logp(Level.FINER, fullClassName, mtdName, "Added Cntr to the map: "+vsgCntr.toString());
        }
        catch (PlaceMapException pme)
        {
            throw new APCException("Failed to construct map of system: failed to add RM-VSG-representing Cntr to map.", pme);
        }

        //  make application group
        maxInstsInCntrForAppl.put(vsgCntr.getName(), 1);

        ApplGroup applGroup;
        // The group is named from the VSG's full name and origin ID, without the prefix used for
        // the container and application.
        applGroup = ApplGroupFactory.createBlackBox(ncs.getApplGroupNameCreator().createName(vvVSG.getFullName(), vvVSG.getOriginID()));

        try
        {
            map.addApplGroup(applGroup);
        }
        catch (PlaceMapException pme)
        {
            throw new APCException("Failed to construct map of system: failed to add VM application group to map.", pme);
        }

        //  make application
        float totalSpeedNeeded = vvVSG.getCPUdemand();  //  negative if the VSG did not specify the CPU speed needed

        if (totalSpeedNeeded < 0)  //  user didn't specify a max speed needed, so :-/
        {
            if (logger.isLoggable(Level.FINER))
                logger.logp(Level.FINER, fullClassName, mtdName, "VSG '" + vvVSG.getFullName() + "' did not come with a speed needed, using total aMax of all VMs, " + totalAMaxForAllVMs);

            totalSpeedNeeded = totalAMaxForAllVMs;
        }
        
        UtilityFunction ut;
        // The utility function spans 0 to the needed speed and uses the averaged shares computed
        // above.
        ut = new UtilityFunctionVMShares(0.0f, totalSpeedNeeded, sharesForVSG, 2.392f);

        Appl vsgAppl = null;

        try
        {
            // The application takes the prefixed name, the allowed bottom container instances and
            // a cap of one instance in the VSG container.
            vsgAppl = ApplFactory.createTransactionalAppl(ncs, ncs.getApplNameCreator().createName(nameStr, vvVSG.getOriginID()),
                    primOpMode,
                    df.create(map.getExtantDemands()), ut,
                    null, 0, null,  //  no start groups for VM Apps
                    1, maxCount,
                    false, false,
                    apcPMnamesForApplAllocRestrictions, maxInstsInCntrForAppl,
                    map.getExtantDemands(), null, null);

            // The VSG is attached before gluing, so the application already carries it once it is
            // in the map.
            vsgAppl.setBlindObject(new VSPBlindObjectWrapperImpl(vvVSG));
            placeMapHolder.glueApplIntoMap(map, vsgAppl, applGroup);
        }
        catch (PlaceMapException pme)
        {
            throw new APCException("Failed to construct map of system: failed to add application '" + nameStr + "' to map.", pme);
        }

        //  let's do the instances

        //  foreach prim inst
        for (APCVVVirtualMachine vvVM : vvVMs)
        {
            // A VM not up or coming up gets no instances and is recorded instead under its PM on
            // both VSG wrappers.
            if (! vvVM.getState().isUpOrComingUp())
            {
                VSPBlindObjectWrapper cntrBOW = vsgCntr.getBlindObject();
                VSPBlindObjectWrapper applBOW = vsgAppl.getBlindObject();

                addStoppedInstance(cntrBOW, vvVM);
                addStoppedInstance(applBOW, vvVM);

                continue;  //  stopped VMs are "below" something now, but "above" nothing - which means that if something tries to place it, it'll end up in space
            }

            //  otherwise

            String vmNameStr = vvVM.getFullName();  //  OK, so, i realise that this isn't really a "prim instance name" as generally understood, but, at the end of the day, an instance of a VM is still an instance of a VM, and a name is a name

            //  1)  get name of the PM below the VM
            String containedByName = getPMnameBelowVM(vvVM);

            //  cpu stuff (from whatever we're doing for others)
            float vmCPUreserved = vvVM.getCPUReservedPercent();
            float vmCPUlimit = vvVM.getCPULimitPercent();

            if (vmNameStr != null)
            {
                //  2)  find what PMs it in
                PrimInstName<PrimCntr> blciName = placeMapHolder.getBLCINameMap().get(containedByName);

                // Each instance starts from its own copy of the per-demand maximum, or from fresh
                // demands when no container was replaced, so per-VM edits stay local.
                Demands cntrInstDemands = (cntrDemands != null) ? cntrDemands.deepCopy() : df.create(map.getExtantDemands());  //  so, this is demands, for the CntrInst to drive (i.e. 2100 MB RAM and whatever)

                //  some funky instance-specific demands
                APCVVPhysicalMachine vvPM = null;
                // The PM comes from the bottom container instance's blind object, and only when
                // that object is an APCVVPhysicalMachine.
                CntrInstance blci = map.getCntrInst(blciName);
                if (blci != null)
                {
                    VSPBlindObjectWrapper bow = blci.getBlindObject();
                    if (bow != null)
                    {
                        Object blindObject = bow.getBlindObject();
                        if (blindObject != null)
                        {
                            if (blindObject instanceof APCVVPhysicalMachine)
                            {
                                vvPM = (APCVVPhysicalMachine) blindObject;
                            }
                        }
                    }
                }

                if ((vvPM != null) && (vmCPUreserved > 0.0f))
                {
                    // Turns the reserved percentage into a core count: 25 percent reserved on an
                    // 8-core PM gives 0.25 * 8 = 2.0 physical cores.
                    float fractionOfPMreservedForVM = vmCPUreserved / 100.0f;

                    float pCores = fractionOfPMreservedForVM * vvPM.getCoreCount();

                    if (pCores >= 0.0f)
                        cntrInstDemands.setDemand(pCoreDemand, pCores);
                }

                float memToUse;
                // Chooses between memory the VM uses and memory configured for it, following the
                // setting read at the top.
                if (useMemoryUsage)
                {
                    //  memory actually used by VM
                    memToUse = vvVM.getMemoryUsage();

                    if ((memToUse <= 0) && (! vvVM.getState().isUpOrComingUp()))
                        memToUse = vvVM.getTotalMemory();  //  assume stopped VMs are using their full complement of memory
                }
                else
                {
                    //  memory configured for VM
                    memToUse = vvVM.getTotalMemory();
                }

                cntrInstDemands.setDemand(ramDemand, memToUse);

                // Reservations and caps start from the VSG container's fractions, and only a
                // positive VM percentage overrides the CPU entry.
                Demands cntrInstReservs = vsgCntr.getReservationFractions().deepCopy();
                Demands cntrInstCapping = vsgCntr.getCapacityFractions().deepCopy();

                // A 50 percent reservation becomes 0.5. A value of 0 or less keeps the container's
                // own CPU fraction.
                float resFrac = vmCPUreserved / 100.0f;
                if (resFrac > 0)
                    cntrInstReservs.setDemand(cpuDemand, resFrac);

                float capFrac = vmCPUlimit / 100.0f;
                if (capFrac > 0)
                    cntrInstCapping.setDemand(cpuDemand, capFrac);

                //  3)  create "container instance"
                PrimInstName<PrimCntr> cntrInstName = ncs.getCntrInstNameCreator().createName(vmNameStr, vsgCntr.getName().getOriginID());
                // The container instance is named after the VM and placed on the bottom container
                // instance of the VM's PM.
                CntrInstance cntrInst = CntrInstanceFactory.createCntrInstance(cntrInstName, vsgCntr, blciName, map.getExtantDemands(), df, cntrInstDemands, null, null, cntrInstCapping, cntrInstReservs, null, null, new VSPPropertiesImpl());
                cntrInst.setBlindObject(new VSPBlindObjectWrapperImpl(vvVM));

                //  4)  glue cntr inst into PlaceMap
                try
                {
                    // The application instance created next names this container instance as its
                    // host, so the container instance is glued in first.
                    placeMapHolder.glueCntrInstIntoMap(map, cntrInst);
                    if (logger.isLoggable(Level.FINER))
                        logger.logp(Level.FINER, fullClassName, mtdName, "Added CntrInst to the map: "+cntrInst.toString());
                }
                catch (PlaceMapException pme)
                {
                    throw new APCException("Failed to construct map of system: failed to add RM-VM representing CntrInstance to map.", pme);
                }

                //  5)  create "application instance"
                try
                {
                    ApplInstance applInst = ApplInstanceFactory.createApplInstance(ncs, vmNameStr, vsgAppl, cntrInst.getInstName(), null, map.getExtantDemands(), Float.MAX_VALUE, null, new VSPPropertiesImpl());

                    //  give this blind object too
                    applInst.setBlindObject(new VSPBlindObjectWrapperImpl(vvVM));

                    //  now, the glueing...
                    placeMapHolder.glueApplInstIntoMap(map, applInst);  // adopt "vmNameStr" as name
                    if (logger.isLoggable(Level.FINER))
                        logger.logp(Level.FINER, fullClassName, mtdName, "Added VM application instance to the map: "+applInst.toString());
                }
                catch (PlaceMapException pme)
                {
                    throw new APCException("Failed to construct map of system: failed to add instance to map.", pme);
                }
            }
        }
    }

    /**
     * Records a stopped VM in a multi-valued map keyed by the name of its PM and stored under
     * "STOPPED_VMS" on the wrapper. The map is created on first use.
     */
    public static void addStoppedInstance(VSPBlindObjectWrapper bow, APCVVVirtualMachine vm)
            throws APCException
    {
        VSPMultipleValueMap<String, APCVVVirtualMachine> stoppedMap;
        Object keyedValue;

        keyedValue = bow.getKeyedBlind("STOPPED_VMS");
        if (keyedValue != null)
            stoppedMap = (VSPMultipleValueMap<String, APCVVVirtualMachine>) keyedValue;
        else
        {
            stoppedMap = VSPMultipleValueMapCreators.newHashMapLinkedHashSetMVM();
            bow.setKeyedBlind("STOPPED_VMS", stoppedMap);
        }

        // Throws APCException, and records nothing, when the VM is not directly on a PM.
        stoppedMap.put(getPMnameBelowVM(vm), vm);
    }

    /**
     * Returns the map stored on the wrapper, so changes to it show up in later calls. When nothing
     * is stored, it returns a new empty map that is not attached to the wrapper.
     */
    public static VSPMultipleValueMap<String, APCVVVirtualMachine> getAllStoppedInstances(VSPBlindObjectWrapper bow)
    {
        VSPMultipleValueMap<String, APCVVVirtualMachine> all = null;

        Object keyedValue = bow.getKeyedBlind("STOPPED_VMS");
        if (keyedValue != null)
            all = (VSPMultipleValueMap<String, APCVVVirtualMachine>) keyedValue;

        if (all != null)
            return all;

        return VSPMultipleValueMapCreators.newHashMapLinkedHashSetMVM();  //  be paranoid
    }

    /**
     * Returns the stopped VMs recorded for one PM name, or an empty set when the wrapper has no
     * map or the PM has no entry.
     */
    public static Collection<APCVVVirtualMachine> getStoppedInstances(VSPBlindObjectWrapper bow, String pmID)
    {
        Collection<APCVVVirtualMachine> all = null;

        Object keyedValue = bow.getKeyedBlind("STOPPED_VMS");
        if (keyedValue != null)
        {
            VSPMultipleValueMap<String, APCVVVirtualMachine> stoppedMap;
            stoppedMap = (VSPMultipleValueMap<String, APCVVVirtualMachine>) keyedValue;
            all = stoppedMap.get(pmID);
        }

        if (all != null)
            return all;

        return Collections.emptySet();
    }

    /**
     * Removes one recorded stopped VM and reports whether anything was removed; a wrapper with no
     * map gives false.
     */
    public static boolean removeStoppedInstance(VSPBlindObjectWrapper bow, APCVVVirtualMachine vm)
            throws APCException
    {
        boolean didIt = false;
        String pm;
        Iterator<Map.Entry<String, APCVVVirtualMachine>> eIt;

        Object keyedValue = bow.getKeyedBlind("STOPPED_VMS");

        if (keyedValue != null)
        {
            VSPMultipleValueMap<String, APCVVVirtualMachine> stoppedMap;
            stoppedMap = (VSPMultipleValueMap<String, APCVVVirtualMachine>) keyedValue;

            // First tries the VM's current PM key. getPMnameBelowVM throws for a VM not on a PM,
            // and then the scan below never runs.
            pm = getPMnameBelowVM(vm);
            if (pm != null)
                didIt = stoppedMap.remove(pm, vm);

            // If the VM is not under its current PM key, for example after a move, every entry is
            // scanned and the first one equal to the VM is removed.
            if (! didIt)  //  paranoid check...
            {
                for (eIt = stoppedMap.entrySet().iterator(); eIt.hasNext(); )
                {
                    APCVVVirtualMachine thatVM = eIt.next().getValue();

                    if (thatVM.equals(vm))
                    {
                        eIt.remove();

                        didIt = true;

                        break;
                    }
                }
            }
        }

        return didIt;
    }

    /**
     * Returns the name of the VM's container, but only when that container is a physical machine;
     * any other container type throws APCException.
     */
    private static String getPMnameBelowVM(APCVVVirtualMachine vvVM) throws APCException
    {
        String containedByName = vvVM.getContainedBy();
        APCVVType containedByType = vvVM.getContainedByType();

        if (containedByType != APCVVType.PHYSICAL_MACHINE)
            throw new APCException("Error check: Stopped VM not contained directly within a PM.");

        return containedByName;
    }

    /**
     * True when a prim's blind object is a VV VM, which marks artefacts built from individual VMs
     * as ones to replace.
     */
    private static boolean isPrimFromVVSubBuilder(Prim<? extends PrimType> prim)
    {
        if (prim == null)
            return false;

        VSPBlindObjectWrapper bow = prim.getBlindObject();
        if ((bow != null) && (bow.getBlindObject() != null) && (bow.getBlindObject() instanceof APCVVVirtualMachine))
            return true;

        return false;
    }

    private static boolean isPrimInstFromVVSubBuilder(PrimInstance<? extends PrimType> primInst)
    {
        if (primInst == null)
            return false;

        VSPBlindObjectWrapper bow = primInst.getBlindObject();
        if ((bow != null) && (bow.getBlindObject() != null) && (bow.getBlindObject() instanceof APCVVVirtualMachine))
            return true;

        return false;
    }


    /**
     * Cache for getNormalisedPMCoreSpeed; null until the first call.
     */
    private Float pmCoreSpeed = null;

    /**
     * Computes the speed on the first call and returns the same value for this builder's lifetime,
     * even if later maps hold different PMs.
     */
    public float getNormalisedPMCoreSpeed(APCPlaceMapBuilderBackend placeMapHolder)
    {
        if (pmCoreSpeed == null)
        {
            pmCoreSpeed = getPMcoreSpeed(placeMapHolder);
        }

        return pmCoreSpeed.floatValue();
    }

    /**
     * Average per-core speed over the bottom container instances backed by a PM. A PM with
     * non-positive total CPU or core count adds 0 but still counts: 24000 over 8 cores plus a
     * zero-core PM give (3000 + 0) / 2 = 1500. With no such PM it is 0.
     */
    public static float getPMcoreSpeed(APCPlaceMapBuilderBackend placeMapHolder)
    {
        float runningTotal = 0.0f;
        int pmCount = 0;

        for (CntrInstance blci : placeMapHolder.getPlaceMap().getCntrInstBottomList())
        {
            float pmTotalCPU;
            float pmCoreCount;

            float coreSpeed;

            VSPBlindObjectWrapper bow = blci.getBlindObject();
            // Bottom container instances without a physical machine as their blind object are
            // neither summed nor counted.
            if ((bow != null) && (bow.getBlindObject() != null) && (bow.getBlindObject() instanceof APCVVPhysicalMachine))
            {
                APCVVPhysicalMachine vvPM = (APCVVPhysicalMachine) bow.getBlindObject();

                pmTotalCPU = vvPM.getTotalCPU();
                pmCoreCount = vvPM.getCoreCount();

                if ((pmTotalCPU > 0.0f) && (pmCoreCount > 0.0f))
                    coreSpeed = pmTotalCPU / pmCoreCount;
                else
                    coreSpeed = 0.0f;

                runningTotal += coreSpeed;

                pmCount++;
            }
        }

        return (pmCount > 0) ? runningTotal / pmCount : 0.0f;
    }
}
