/*
 * Wraps a PlaceMap and layers placement logic on top of it, keeping per-group, per-application and
 * per-container wrappers, demand and structure caches, a bucket of removed instances for reuse,
 * and a subscriber manager that is told before and after each instance creation, removal or demand
 * change. Read queries mostly delegate to the wrapped map, then filter by maintenance mode,
 * ignored state or pinning. Placement searches check limits, capacity, collocation and
 * entitlements to find either an existing container instance or a route of new container
 * instances. placeNewInstanceHere and removePrimInst then perform Change objects on the map and
 * record them in a Pretext so the caller can undo them. The tellAbout methods add or delete
 * instances in the wrapped map while adjusting cached satisfied demand, the removed-instances
 * bucket, long-running counters and subscribers. Load-distribution methods solve for a whole
 * demand matrix, apply it, and roll it back when the old utility compares better.
 */
package com.ibm.apc.brain.mapping;

import static com.ibm.vespa.util.VSPGenericsHelpers.newArrayList;
import static com.ibm.vespa.util.VSPGenericsHelpers.newCollectionJoiner;
import static com.ibm.vespa.util.VSPGenericsHelpers.newCollectionMunger;
import static com.ibm.vespa.util.VSPGenericsHelpers.newHashMap;
import static com.ibm.vespa.util.VSPGenericsHelpers.newLinkedHashMap;
import static com.ibm.vespa.util.VSPGenericsHelpers.newLinkedHashSet;
import static com.ibm.vespa.util.VSPGenericsHelpers.newTreeSet;
import static java.lang.Math.max;
import static java.lang.Math.min;

import com.ibm.apc.algorithms.LoadDistributionMultiGroup;
import com.ibm.apc.brain.InProgressData;
import com.ibm.apc.brain.InProgressDataImpl;
import com.ibm.apc.brain.Placement;
import com.ibm.apc.brain.entitlements.EntitlementHelper;
import com.ibm.apc.brain.entitlements.EntitlementObserver;
import com.ibm.apc.brain.entitlements.EntitlementObserverImpl;
import com.ibm.apc.brain.mapping.applgroup.ApplGroupSubscriber;
import com.ibm.apc.brain.mapping.applgroup.ApplGroupWrapper;
import com.ibm.apc.brain.mapping.applgroup.ApplGroupWrapperFactory;
import com.ibm.apc.brain.mapping.application.ApplWrapper;
import com.ibm.apc.brain.mapping.application.ApplWrapperFactory;
import com.ibm.apc.brain.mapping.application.instances.ApplInstanceWrapper;
import com.ibm.apc.brain.mapping.application.instances.ApplInstanceWrapperImpl;
import com.ibm.apc.brain.mapping.changes.change.impl.ApplInstDemandChangeImpl;
import com.ibm.apc.brain.mapping.changes.change.impl.StartApplInstChangeImpl;
import com.ibm.apc.brain.mapping.changes.change.impl.StartApplInstPreCreatedChangeImpl;
import com.ibm.apc.brain.mapping.changes.change.impl.StartCntrInstChangeImpl;
import com.ibm.apc.brain.mapping.changes.change.impl.StartCntrInstPreCreatedChangeImpl;
import com.ibm.apc.brain.mapping.changes.change.impl.StopApplInstChangeImpl;
import com.ibm.apc.brain.mapping.changes.change.impl.StopCntrInstChangeImpl;
import com.ibm.apc.brain.mapping.constraints.HowManyHelper;
import com.ibm.apc.brain.mapping.constraints.HowManyHelperUseful;
import com.ibm.apc.brain.mapping.container.CntrWrapper;
import com.ibm.apc.brain.mapping.container.CntrWrapperImpl;
import com.ibm.apc.brain.mapping.container.instances.CntrInstanceWrapper;
import com.ibm.apc.brain.mapping.container.instances.CntrInstanceWrapperImpl;
import com.ibm.apc.brain.mapping.ibt.IBT01;
import com.ibm.apc.brain.mapping.ibt.IBTDataAboutThat;
import com.ibm.apc.brain.mapping.ibt.IsBetterThan;
import com.ibm.apc.brain.packing.BLCIPacker;
import com.ibm.apc.brain.packing.BLCIPackerNonFractionalImpl;
import com.ibm.apc.brain.packing.LoadShifterImpl;
import com.ibm.apc.brain.route.Route;
import com.ibm.apc.brain.slewing.ExtendedUtilityFunction;
import com.ibm.apc.brain.slewing.ExtendedUtilityFunctionFactory;
import com.ibm.apc.brain.utility.SystemUtility;
import com.ibm.apc.brain.utils.PlaceMapHelpers;
import com.ibm.apc.placemap.OperationalMode;
import com.ibm.apc.placemap.PlaceConfig;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.ApplGroupLongRunning;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.Cntr;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.artefacts.Offering;
import com.ibm.apc.placemap.artefacts.Prim;
import com.ibm.apc.placemap.artefacts.PrimInstance;
import com.ibm.apc.placemap.basics.PlaceMapException;
import com.ibm.apc.placemap.changes.change.ApplInstDemandChange;
import com.ibm.apc.placemap.changes.change.Change;
import com.ibm.apc.placemap.changes.change.Change.ChangeReturn;
import com.ibm.apc.placemap.changes.change.StartApplInstChange;
import com.ibm.apc.placemap.changes.change.StartCntrInstChange;
import com.ibm.apc.placemap.changes.helpers.PretextHelpers;
import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.apc.placemap.changes.pretext.PretextAppl;
import com.ibm.apc.placemap.changes.pretexts.Pretexts;
import com.ibm.apc.placemap.collocation.CollocationRestrictions;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.DemandFlavour;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.demand.ExtantDemands;
import com.ibm.apc.placemap.helpers.CapacityHelpers;
import com.ibm.apc.placemap.impl.artefacts.ApplInstanceFactory;
import com.ibm.apc.placemap.impl.artefacts.ApplLongRunningImpl;
import com.ibm.apc.placemap.impl.artefacts.CntrInstanceFactory;
import com.ibm.apc.placemap.impl.basics.PlaceConstants;
import com.ibm.apc.placemap.impl.changes.pretext.PretextApplImpl;
import com.ibm.apc.placemap.impl.changes.pretext.PretextOverallPerformanceImpl;
import com.ibm.apc.placemap.impl.changes.pretext.PretextScratchImpl;
import com.ibm.apc.placemap.prim.helpers.PrimConverters;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimGrup;
import com.ibm.apc.placemap.prim.type.PrimType;
import com.ibm.apc.placemap.supermap.WhyNot;
import com.ibm.apc.placemap.supermap.WhyNotReason;
import com.ibm.entitlements.boe.BucketOfEntitlements;
import com.ibm.entitlements.core.id.BoEID;
import com.ibm.vespa.util.VSPCollectionJoiner;
import com.ibm.vespa.util.VSPCollectionMunger.VSPCollectionMunge;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.copyable.VSPDeepCopyable;
import com.ibm.vespa.util.ffdc.FFDCShim;
import com.ibm.vespa.util.wrapper.VSPWrapper;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeSet;
import java.util.logging.Level;

/**
 * Implements VSPWrapper so getInside exposes the wrapped PlaceMap, and VSPDeepCopyable through the
 * private copy constructor, which rebuilds the wrappers against a deep copy of the map.
 */
public class PlaceMapWrapper
    implements	
        VSPWrapper<PlaceMap>,
        VSPDeepCopyable<PlaceMapWrapper>
{
    private static final String fullClassName = PlaceMapWrapper.class.getName();
    /**
     * Keeps only the text after the last dot, so "com.ibm.apc.brain.mapping.PlaceMapWrapper"
     * becomes "PlaceMapWrapper"; it is used as the method name when loadIBTfromNothing logs.
     */
    private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
    private static final java.util.logging.Logger logger = java.util.logging.Logger.getLogger(fullClassName,
                                                               PlaceConstants.RESOURCE_BUNDLE_NAME);
    
    // wrapped map and wrappers around its artefacts
    private PlaceMap npm;
    /**
     * Insertion order follows getApplGroupList, and capLDDemand and getIdealUtility index the
     * first dimension of the solved load distribution by their position in this order, so the
     * order must stay stable.
     */
    private final Map<PrimName<PrimGrup>, ApplGroupWrapper> applGroupWrappers = newLinkedHashMap();
    
    /**
     * Holds one wrapper per application; addAppl and delAppl keep it in step with the map, and
     * replaceContents rebuilds every entry so each carries its own copy of any extended utility
     * function.
     */
    private Map<PrimName<PrimAppl>, ApplWrapper> applWrappers;
    /**
     * Filled lazily by getCntrWrapper; replaceContents assigns the other wrapper's map by
     * reference, so copies share these container wrappers and any entries added later.
     */
    private Map<PrimName<PrimCntr>, CntrWrapper> cntrWrappers;
    /**
     * Keyed by bottom-level container instance name and filled lazily by getBLCIPacker; it is
     * cleared whenever the demand matrix is replaced or contents are copied, so packers never
     * outlive the demands they were built from.
     */
    private final Map<PrimInstName<PrimCntr>, BLCIPacker> blciPackers = newHashMap();

    // caches
    private final PlaceMapDemandsCache demandsCache;
    /**
     * Caches routes between container types, read through getRoutesFromCntrToCntr by the
     * new-container placement search.
     */
    private final PlaceMapInternalStructureCache structureCache;
    /**
     * Remembers stopped instances so the placement code can restart one of them with
     * StartApplInstPreCreatedChangeImpl or StartCntrInstPreCreatedChangeImpl before minting a new
     * instance name.
     */
    private final RemovedInstancesBucket removedBucket;
    
    /**
     * Receives preChange/postChange, preCreation/postCreation and preRemoval/postRemoval around
     * every mutation made here; depressClutch and releaseClutch bracket bulk demand rewrites.
     */
    private final SubscriberManager subs;
    private ApplGroupSubscriber agSubscriber;
    private EntitlementObserverImpl entitlementSubscriber;
    /**
     * Incremented by tellAboutApplInstCreated and decremented by tellAboutApplInstRemoved when a
     * long-running application would finish its remaining work within one control cycle.
     */
    private int numberLRAppsAboutToComplete = 0;
    /**
     * A value of -1 means not computed; getLargestMinOverallNumber fills it on demand and
     * invalidateApplNumbers resets it whenever applications are added or deleted.
     */
    private int largestMinOverallNumber = -1;
    private int largestMinBLCINumber = -1;
    /**
     * Starts at 1.0 and is only ever lowered by recalculateCntrInstNumbers; invalidCntrInstNumbers
     * puts it back to 1.0 when a container instance is added.
     */
    private float drivingLIDonBLCIwithMost = 1.0f;
    
    /**
     * The comparison strategy loaded by class name from configuration; copies share the same
     * instance through replaceContents.
     */
    private IsBetterThan ibtInstance = null;
    
    public
    PlaceMapWrapper(PlaceMap npm) {
      // Resolves the comparison strategy from the map's configuration before delegating, so every
      // public construction goes through loadIBTfromNothing.
      this(npm, loadIBTfromNothing(npm));
    }
    
    private
    PlaceMapWrapper(PlaceMap npm, IsBetterThan ibt) {
      this.ibtInstance = ibt;
      // npm must be assigned before the caches are built below, because getExtantDemands,
      // getNumAppls and getNumApplGroups all read it.
      this.npm = npm;

      subs = new SubscriberManager();

      // caches
      demandsCache = new PlaceMapDemandsCacheImpl(getExtantDemands(), getNumAppls(), getNumApplGroups());
      structureCache = new PlaceMapInternalStructureCache(getExtantDemands());
      removedBucket = new RemovedInstancesBucket();
      
      cntrWrappers = newHashMap();

      applWrappers = newHashMap();
      // Creates one wrapper per application in the map's own order; the subscribers are not
      // registered here, so callers or the copy constructor must call setApplGroupSubscriber and
      // setEntitlementObserver.
      for (Appl a : npm.getApplList()) {
        applWrappers.put(a.getName(), ApplWrapperFactory.createApplWrapper(a));
      }

      // getApplGroupList is declared to throw PlaceMapException; on failure the error is logged at
      // FINE and handed to FFDCShim, and construction still completes with whatever group wrappers
      // were created before the failure.
      try {
        for (ApplGroup ag : getApplGroupList()) {
          applGroupWrappers.put(ag.getName(), ApplGroupWrapperFactory.createApplWrapper(ag));
        }
      } catch (PlaceMapException pme) {
        String mtdName = "PlaceMapWrapper";
        if (logger.isLoggable(Level.FINE)) {
          logger.logp(Level.FINE, fullClassName, mtdName, "Program check: highly improbable error creating PlaceMapWrapper");
        }
        FFDCShim.processException(pme, fullClassName, "213");
      }
    }
    
    private static IsBetterThan loadIBTfromNothing(PlaceMap npm) {
        // Reads the class name from the IBT_IMPL configuration entry; loadIBT returns null when
        // the class cannot be loaded, instantiated or does not implement IsBetterThan.
        IsBetterThan ibt          = loadIBT((String)npm.getConfig().IBT_IMPL().getValue());
        if (ibt == null) {
          // fall back to the default implementation
          if (logger.isLoggable(Level.FINER)) {
        	logger.logp(Level.FINER, fullClassName, shortClassName, "WARNING: Cannot instantiate instance of '" + (String)npm.getConfig().IBT_IMPL().getValue() + "', or it does not implement IsBetterThan.  Defaulting.");
          }
          // Writes the default class name back into the configuration so later readers of IBT_IMPL
          // see the class that was actually used.
          npm.getConfig().IBT_IMPL().setValue(IBT01.fullClassName);
          ibt = loadIBT((String)npm.getConfig().IBT_IMPL().getValue());
        }
        return ibt;
    }
    
    private static IsBetterThan loadIBT(String className) {
        boolean         failed        = false;
        // Resolves the class through the loader that loaded Placement, so the named class must be
        // visible to that loader.
        ClassLoader     loader        = Placement.class.getClassLoader();
        Class<?>        loadedClass   = null;
        Object          instance      = null;
        try {
          loadedClass                 = loader.loadClass(className);
          // Class.newInstance needs an accessible no-argument constructor; ClassNotFoundException,
          // InstantiationException and IllegalAccessException are all caught and lead to a null
          // result, while other exceptions propagate.
          instance                    = loadedClass.newInstance();
          // A class that loads but does not implement IsBetterThan is treated the same as one that
          // failed to load.
          if (false == (instance instanceof IsBetterThan)) {
            instance                  = null;
          }
        } catch (ClassNotFoundException cnfe) {
          failed                      = true;
        } catch (InstantiationException ie) {
          failed                      = true;
        } catch (IllegalAccessException iae) {
          failed                      = true;
        }
        return instance != null ? (IsBetterThan)instance : null;
    }


    
    private
    PlaceMapWrapper(PlaceMapWrapper that) {
      // The chained constructor first builds wrappers over the source's own map and shares its
      // comparison strategy; replaceContents with force then swaps in a deep copy of the map and
      // rebuilds the wrappers against it, and only after that are fresh subscribers registered on
      // the copy.
      this(that.getInside(), that.ibtInstance);
      replaceContents(that, true);
      setApplGroupSubscriber();
      setEntitlementObserver();
    }
    
    public void
    setApplGroupSubscriber() {
      // Each call creates and registers another subscriber without removing a previous one, so
      // repeated calls leave several group subscribers registered.
      agSubscriber = new ApplGroupSubscriber(this);
      getSubscriberManager().addSubscriber(agSubscriber);
    }
    
    public ApplGroupSubscriber
    getApplGroupSubscriber() {
      return agSubscriber;
    }
    
    public void
    reprimeApplGroupSubscriber() {
      // Creates the subscriber the first time; afterwards it only points the existing subscriber
      // back at this wrapper, for example after the map has been swapped or copied.
      if (agSubscriber == null) {
        setApplGroupSubscriber();
      } else {
        agSubscriber.setMapForcibly(this);
      }
    }
    
    public void
    setEntitlementObserver() {
      entitlementSubscriber = new EntitlementObserverImpl(this);
      getSubscriberManager().addSubscriber(entitlementSubscriber);
    }
    
    public EntitlementObserver
    getEntitlementObserver() {
      // Creates and registers the observer on first use, so placement checks that call this always
      // have one.
      if (entitlementSubscriber == null) { setEntitlementObserver(); }
      return entitlementSubscriber;
    }
    
    public PlaceMapWrapper
    deepCopy() {
      // Delegates to the private copy constructor, which deep-copies the wrapped map and rebuilds
      // the wrappers, caches and subscribers for the copy.
      return new PlaceMapWrapper(this);
    }
    
    public void
    emptyCaches() {
      // Resets the demand cache and marks both the structure cache and the wrapped map's own
      // caches as stale, for use after the map has been changed behind this wrapper's back.
      demandsCache.reset();
      structureCache.yourCachesAreProbablyInvalid();
      npm.yourCachesAreProbablyInvalid();
    }
    
    public void
    replaceContents(PlaceMapWrapper that) {
      // Reuses the existing PlaceMap object and copies the other map's contents into it rather
      // than replacing it.
      replaceContents(that, false);
    }
    
    public boolean
    areVersionsEquivalent(PlaceMapWrapper that) {
      // Equivalent only when both references are the same object, so a deep copy is never
      // equivalent to its source even when nothing has changed.
      if (that != null && this == that) { return true; }
      return false;
    }
    
    private void
    replaceContents(PlaceMapWrapper that, boolean forceBrandNewPlaceMap) {
      // Replacing from itself must be a no-op: otherwise applGroupWrappers and applWrappers would
      // be cleared and then iterated as the source, leaving them empty.
      if (that == this) { return; }
      // With force the map object is replaced by a fresh deep copy, which the copy constructor
      // needs so the copy stops sharing the source's map; otherwise the existing map object is
      // overwritten in place.
      if (forceBrandNewPlaceMap) {
    	  npm = that.npm.deepCopy();
      } else {
          npm.replaceContents(that.npm);
      }
      this.ibtInstance          = that.ibtInstance; // IBT interface
      // Re-points the map at this wrapper, since a deep-copied map would otherwise refer to the
      // source wrapper.
      npm.setContainingMap(this);
      numberLRAppsAboutToComplete = that.numberLRAppsAboutToComplete;
      structureCache.replaceContents(that.structureCache);
      removedBucket.replaceContents(that.removedBucket);
      // Packers are discarded rather than copied, so they are rebuilt lazily against this
      // wrapper's map.
      wipeBLCIPackers(); // NOTE: performance
      demandsCache.replaceContents(that.demandsCache);
      
      // deep copy whatever, because they refer to maps.
      applGroupWrappers.clear();
      // Group wrappers are deep-copied and then given this wrapper as their map, because they keep
      // a reference to the map they were built for.
      for (ApplGroupWrapper applGroup : that.applGroupWrappers.values()) {
        ApplGroupWrapper myApplGroup = applGroup.deepCopy();
        applGroupWrappers.put(myApplGroup.getName(), myApplGroup);
        myApplGroup.setMap(this);
      }
      // immutable only, so don't have to recreate them.
      cntrWrappers              = that.cntrWrappers;
      
      // deep copy whatever, because they refer to maps.
      applWrappers.clear();
      // Each application wrapper is recreated around the application from the source map and then
      // given the source wrapper's state through dupHelper; an extended utility function is
      // duplicated against this wrapper so that its instance counts follow this map.
      for (ApplWrapper thatApplWrapper : that.applWrappers.values()) {
          ApplWrapper thisApplWrapper = ApplWrapperFactory.createApplWrapper(thatApplWrapper.getInside());
          thisApplWrapper.dupHelper(thatApplWrapper);
          applWrappers.put(thisApplWrapper.getName(), thisApplWrapper );
          if (thatApplWrapper.doHaveExtendedUtilityFunction()) {
              ExtendedUtilityFunction thatSut = (ExtendedUtilityFunction) thatApplWrapper.getExtendedUtilityFunction();
              ExtendedUtilityFunction thisSut = ExtendedUtilityFunctionFactory.dup(thatSut, this);
              thisApplWrapper.setExtendedUtilityFunction(thisSut);
          }
      }
      // Subscribers are reinitialised last, after the map, caches and wrappers have all been
      // replaced, so they rebuild from consistent state.
      getSubscriberManager().reinitAllSubscribers(this);
    }
    
    public ApplWrapper
    getApplWrapper(PrimName<PrimAppl> applName) {
      return applWrappers.get(applName);
    }
    
    public CntrWrapper
    getCntrWrapper(PrimName<PrimCntr> cntrName) {
      // Container wrappers are created lazily on first request and then cached for the life of the
      // map.
      CntrWrapper cntrWrapper       = cntrWrappers.get(cntrName);
      if (cntrWrapper == null) {
        Cntr      cntr              = getCntr(cntrName);
        cntrWrapper                 = new CntrWrapperImpl(cntr);
        cntrWrappers.put(cntrName, cntrWrapper);
      }
      return cntrWrapper;
    }
    
    public ApplInstanceWrapper
    getApplInstWrapper(PrimInstName<PrimAppl> applInstName) {
      // Returns null when the name is not in the map; otherwise a new wrapper is created on every
      // call, so two calls never return the same object.
      ApplInstance applInst         = getApplInst(applInstName);
      if (applInst == null) { return null; }
      // NOTE: this is where to add caching.
      return new ApplInstanceWrapperImpl(applInst);
    }
    
    public CntrInstanceWrapper
    getCntrInstWrapper(PrimInstName<PrimCntr> cntrInstName) {
      // Same as getApplInstWrapper: null for an unknown name, and a fresh wrapper on each call.
      CntrInstance cntrInst         = getCntrInst(cntrInstName);
      if (cntrInst == null) { return null; }
      // NOTE: this is where to add caching.
      return new CntrInstanceWrapperImpl(cntrInst);
    }
    
    public ApplGroupWrapper
    getApplGroupWrapper(PrimName<PrimGrup> applGroupName) {
      return applGroupWrappers.get(applGroupName);
    }
    
    public Collection<ApplGroupWrapper>
    getApplGroupWrapperList() {
      // A live view of the group wrappers in insertion order, not a copy; the load-distribution
      // code depends on this order.
      return applGroupWrappers.values();
    }

    public Collection
    <ApplWrapper>
    getApplWrapperList() {
      return applWrappers.values();
    }
    
    public SubscriberManager
    getSubscriberManager() {
      return subs;
    }
    
    /**
     * Asks the application wrapper about each bottom-level container instance without collecting
     * reasons; the result is read-only and follows the order of getCntrInstBottomList.
     */
    public Collection<CntrInstance>
    getBottomLevelCntrInstsApplCouldRunAbove(Appl appl) {
      List<CntrInstance> retVal = newArrayList();
      for (CntrInstance blci : getCntrInstBottomList()) {
        if (getApplWrapper(appl.getName()).anyChanceAboveBLCI(this, blci.getInstName(), null)) {
          retVal.add(blci);
        }
      }
      return Collections.unmodifiableCollection(retVal);
    }
    
    public int
    getLargestMinOverallNumber() {
      // Computed lazily on first use; a map with no applications leaves it at -1, so it is
      // recomputed on each call.
      if (largestMinOverallNumber < 0) {
        recalculateApplNumbers();
      }
      return largestMinOverallNumber;
    }
    
    public int
    getLargestMinBLCINumber() {
      if (largestMinBLCINumber < 0) {
        recalculateApplNumbers();
      }
      return largestMinBLCINumber;
    }
    
    private void
    recalculateApplNumbers() {
      // Keeps the largest value over all applications; for example minima of 2 and 5 overall give
      // 5. Because the loop only raises the fields, invalidateApplNumbers must reset them to -1
      // first.
      for (Appl appl : getApplList()) {
        int thisMinOverall = appl.getMinOverall();
        int thisMinBLCI = appl.getMinBLCIs();
        if (thisMinOverall > largestMinOverallNumber) {
          largestMinOverallNumber = thisMinOverall;
        }
        if (thisMinBLCI > largestMinBLCINumber) {
          largestMinBLCINumber    = thisMinBLCI;
        }
      }
    }
    
    private void
    invalidateApplNumbers() {
      // Called by addAppl and delAppl so the next getter call rescans the applications.
      largestMinOverallNumber = -1;
      largestMinBLCINumber    = -1;
    }
    
    public float
    getDrivingLIDonBLCIwithMost() {
      if (drivingLIDonBLCIwithMost > 0.0f) {
        recalculateCntrInstNumbers();
      }
      return drivingLIDonBLCIwithMost;
    }
    
    private void
    recalculateCntrInstNumbers() {
      // Lowers the field to the smallest driving load-independent demand value found on any
      // bottom-level container instance, never raising it.
      for (CntrInstance blci : getCntrInstBottomList()) {
        float t                     = blci.getDemand(getExtantDemands().getDrivingLIDdemand());
        if (t < drivingLIDonBLCIwithMost) {
          drivingLIDonBLCIwithMost  = t;
        }
      }
    }
    
    private void
    invalidCntrInstNumbers() {
      drivingLIDonBLCIwithMost      = 1.0f;
    }
    
    public Collection<Route>
    getRoutesFromCntrToCntr(PrimName<PrimCntr> startingCntrName, PrimName<PrimCntr> endingCntrName) {
      // Delegates to the structure cache, which may compute the routes using this wrapper and keep
      // them.
      return structureCache.getRoutesFromCntrToCntr(startingCntrName, endingCntrName, this);
    }
    
    public RemovedInstancesBucket
    getRIB() {
      return removedBucket;
    }
    
    public Collection<PrimInstName<PrimCntr>>
    getCntrInstsContainingAppl(PrimName<PrimAppl> applName) {
      // Collects the immediate containing instance of each application instance; the set removes
      // duplicates, so three instances spread over two container instances give two names. An
      // application with no instances gives an immutable empty set.
      Collection<PrimInstName<PrimCntr>> retVal = null;
      Collection<PrimInstName<PrimAppl>> applInstNames = getApplInstNames(applName);
      if (false == applInstNames.isEmpty()) {
        retVal = newLinkedHashSet();
        for (PrimInstName<PrimAppl> applInstName : applInstNames) {
          retVal.add(getApplInst(applInstName).getContainingInstName());
        }
      }
      return retVal == null ? Collections.<PrimInstName<PrimCntr>>emptySet() : Collections.unmodifiableCollection(retVal);
    }
    
    /**
     * As getCntrInstsContainingAppl, but skips instances for which isInMaintenanceMode is true and
     * returns container instance objects rather than names.
     */
    private Collection<CntrInstance>
    getCntrInstsContainingApplNonMaintenance(PrimName<PrimAppl> applName) {
      Collection<CntrInstance> retVal = null;
      Collection<PrimInstName<PrimAppl>> applInstNames = getApplInstNames(applName);
      for (PrimInstName<PrimAppl> applInstName : applInstNames) {
        ApplInstance applInst     = getApplInst(applInstName);
        if (false == isInMaintenanceMode(applInstName)) {
          if (retVal == null) {
            retVal                = newLinkedHashSet();
          }
          retVal.add(getCntrInst(applInst.getContainingInstName()));
        }
      }
      return retVal == null ? Collections.<CntrInstance>emptySet() : Collections.unmodifiableCollection(retVal);
    }
    
    public Collection<CntrInstance>
    getBottomCntrInstsWithApplAbove(PrimName<PrimAppl> applName) {
      // Maps each containing instance down to its bottom-level container instance; duplicates are
      // dropped, so the size is the number of distinct bottom-level nodes the application
      // occupies.
      Collection<CntrInstance> retVal = null;
      Collection<PrimInstName<PrimCntr>> intermediateInstNames = getCntrInstsContainingAppl(applName);
      if (false == intermediateInstNames.isEmpty()) {
        retVal = newLinkedHashSet();
        for (PrimInstName<PrimCntr> cntrInstName : intermediateInstNames) {
          retVal.add(getCntrInst(getBottomCntrInstance(cntrInstName)));
        }
      }
      return retVal == null ? Collections.<CntrInstance>emptySet() : Collections.unmodifiableCollection(retVal);
    }
    
    /**
     * The maintenance-filtered counterpart of getBottomCntrInstsWithApplAbove, used by
     * howManyNeededForMinMaxNodes to count occupied nodes.
     */
    private Collection<CntrInstance>
    getBottomCntrInstsWithApplAboveNonMaintenance(PrimName<PrimAppl> applName) {
      Collection<CntrInstance> retVal = null;
      Collection<CntrInstance> intermediateInsts = getCntrInstsContainingApplNonMaintenance(applName);
      if (false == intermediateInsts.isEmpty()) {
        retVal = newLinkedHashSet();
        for (CntrInstance cntrInst : intermediateInsts) {
          retVal.add(getCntrInst(getBottomCntrInstance(cntrInst.getInstName())));
        }
      }
      return retVal == null ? Collections.<CntrInstance>emptySet() : Collections.unmodifiableCollection(retVal);
    }
    
    public float
    getSatisfiedDemandAppl(PrimName<PrimAppl> applName, Demand demand) {
      // The cache recomputes the sum from the wrapped map when it holds no value, and keeps it up
      // to date through setDemandInternal and the tellAbout methods.
      return demandsCache.getSatisfiedDemandApplRecache(demand, applName, this.getInside());
    }

    public float
    getSatisfiedDemandGrup(PrimName<PrimGrup> grupName, Demand demand) {
      return demandsCache.getSatisfiedDemandGrupRecache(demand, grupName, this.getInside());
    }

    public Float
    getCachedCntrInstAvail(PrimInstName<PrimCntr> cntrInstName, Demand demand) {
      return demandsCache.getCntrInstAvail(demand, cntrInstName);
    }

    public void
    insertIntoCachedCntrInstAvail(PrimInstName<PrimCntr> cntrInstName, Demand demand, float avail) {
      demandsCache.insertCntrInstAvailCache(demand, cntrInstName, avail);
    }

    public Float
    getCachedCntrInstAvailForVirt(PrimInstName<PrimCntr> cntrInstName, Demand demand) {
      return demandsCache.getCntrInstAvailForVirt(demand, cntrInstName);
    }

    public void
    insertIntoCachedCntrInstAvailForVirt(PrimInstName<PrimCntr> cntrInstName, Demand demand, float avail) {
      demandsCache.insertCntrInstAvailCacheForVirt(demand, cntrInstName, avail);
    }

    public int
    getNumApplInsts(PrimName<PrimAppl> applName) {
      // Counts every instance of the application, including those under maintenance-mode
      // containers.
      return getApplInstNames(applName).size();
    }
    
    public int
    getNumBottomLevelCntrInstancesPlacedUpon(PrimName<PrimAppl> applName) {
      // Counts distinct bottom-level container instances, not application instances: two instances
      // on one node count once.
      return getBottomCntrInstsWithApplAbove(applName).size();
    }

    private int
    getNumBottomLevelCntrInstancesPlacedUponNonMaintenance(PrimName<PrimAppl> applName) {
      return getBottomCntrInstsWithApplAboveNonMaintenance(applName).size();
    }

    public int
    getNumApplInstsAboveCntrInstNonMaintenance(CntrInstance cntrInst, Appl appl) {
      return getApplInstsAboveCntrInstNonMaintenance(cntrInst, appl).size();
    }

    public int
    getNumApplInstsInCntrInstNonMaintenance(PrimInstName<PrimCntr> cntrInstName, PrimName<PrimAppl> applName) {
      return getApplInstsInCntrInstNonMaintenance(cntrInstName, applName).size();
    }

    public Collection<PrimInstName<PrimAppl>>
    getApplInstsInCntrInstNonMaintenance(PrimInstName<PrimCntr> cntrInstName, PrimName<PrimAppl> applName) {
      // Counts only instances directly inside the container instance, filtered by maintenance
      // mode; returns an immutable list.
      Collection<PrimInstName<PrimAppl>> retVal = newArrayList();
      for (PrimInstName<PrimAppl> instName : getApplInstNamesInCntrInstName(cntrInstName, applName)) {
        if (false == isInMaintenanceMode(instName)) {
          retVal.add(instName);
        }
      }
      return Collections.unmodifiableCollection(retVal);
    }

    private int
    getNumApplInstsInCntrInst(PrimInstName<PrimCntr> cntrInstName, PrimName<PrimAppl> applName) {
      return getApplInstNamesInCntrInstName(cntrInstName, applName).size();
    }

    /**
     * Sums the application instances of every type held directly in the container instance;
     * removeUnnecessaryCntrInsts treats a zero here as one of the conditions for stopping it.
     */
    private int
    getNumApplInstsInCntrInst(CntrInstance cntrInst) {
      int retVal = 0;
      Map<PrimName<PrimAppl>, Collection<PrimInstName<PrimAppl>>> applsHere = getApplInstNamesInCntrInstName(cntrInst.getInstName());
      for (Collection<PrimInstName<PrimAppl>> appls : applsHere.values()) {
        retVal += appls.size();
      }
      return retVal;
    }
    
    private int
    getNumCntrInstsInCntrInst(CntrInstance cntrInst) {
      // Sums the container instances of every type held directly in the given container instance.
      int retVal = 0;
      Map<PrimName<PrimCntr>, Collection<PrimInstName<PrimCntr>>> cntrsHere = getCntrInstNamesInCntrInstName(cntrInst.getInstName());
      for (Collection<PrimInstName<PrimCntr>> cntrs : cntrsHere.values()) {
        retVal += cntrs.size();
      }
      return retVal;
    }
    
    private Collection<ApplInstance>
    getApplInstsNonMaintenance(PrimName<PrimAppl> applName) {
      Collection<ApplInstance> retVal = null;
      for (PrimInstName<PrimAppl> applInstName : getApplInstNames(applName)) {
        ApplInstance applInst = getApplInst(applInstName);
        if (false == isInMaintenanceMode(applInstName)) {
          if (retVal == null) {
            retVal = newLinkedHashSet();
          }
          retVal.add(applInst); // Do not convert to name: must be instance object.
        }
      }
      return retVal == null ? Collections.<ApplInstance>emptySet() : Collections.unmodifiableCollection(retVal);
    }
    
    public Collection<ApplInstance>
    getApplInstsAboveCntrInst(CntrInstance cntrInst) {
      // Resolves every application instance anywhere in the stack above the container instance,
      // not just the directly contained ones.
      Collection<PrimInstName<PrimAppl>> names = getApplInstsAboveCntrInst(cntrInst.getInstName());
      return PlaceMapHelpers.convertApplInstNamesToApplInsts(getInside(), names);
    }
    
    public Collection<Appl>
    getApplsAboveCntrInst(CntrInstance cntrInst) {
      // Reduces the instances above the container instance to the distinct applications they
      // belong to.
      return getApplsInApplInsts(getApplInstsAboveCntrInst(cntrInst));
    }
    
    public Collection<ApplInstance>
    getApplInstsAboveCntrInst(CntrInstance cntrInst, Appl appl) {
      Collection<PrimInstName<PrimAppl>> names = getApplInstsAboveCntrInst(cntrInst.getInstName(), appl.getName());
      return PlaceMapHelpers.convertApplInstNamesToApplInsts(getInside(), names);
    }

    public Collection<CntrInstance>
    getCntrInstsAboveCntrInst(CntrInstance cntrInst, Cntr cntr) {
      Collection<PrimInstName<PrimCntr>> names = getCntrInstsAboveCntrInst(cntrInst.getInstName(), cntr.getName());
      return PlaceMapHelpers.convertCntrInstNamesToCntrInsts(getInside(), names);
    }
    
    public int
    getNumApplInstsAboveCntrInst(PrimInstName<PrimCntr> cntrInstName, PrimName<PrimAppl> applName) {
      return getApplInstsAboveCntrInst(cntrInstName, applName).size();
    }
    
    public Collection<ApplInstance>
    getApplInstsAboveCntrInstNonMaintenance(CntrInstance cntrInst, Appl appl) {
      // Builds the set lazily so an empty result is the shared immutable empty set.
      Collection<ApplInstance> retVal = null;
      for (PrimInstName<PrimAppl> applInstName : getApplInstsAboveCntrInst(cntrInst.getInstName(), appl.getName())) {
        if (false == isInMaintenanceMode(applInstName)) {
          if (retVal == null) {
            retVal = newLinkedHashSet();
          }
          retVal.add(getApplInst(applInstName));
        }
      }
      return retVal == null ? Collections.<ApplInstance>emptySet() : Collections.unmodifiableCollection(retVal);
    }
    
    public Collection<PrimInstName<PrimCntr>>
    getCntrInstsInCntrInst(CntrInstance cntrInst) {
      // Flattens the per-type map of contained container instances into one read-only collection
      // through a collection joiner.
      Map<PrimName<PrimCntr>, Collection<PrimInstName<PrimCntr>>> q = getCntrInstNamesInCntrInstName(cntrInst.getInstName());
      Collection<PrimInstName<PrimCntr>> retVal = newCollectionJoiner();
      for (Collection<PrimInstName<PrimCntr>> forOneCntr : q.values()) {
        retVal.addAll(forOneCntr);
      }
      return Collections.unmodifiableCollection(retVal);
    }
    
    public int
    getNumberLRAppsAboutToComplete() {
      return this.numberLRAppsAboutToComplete;
    }
    
    /**
     * Checks against every application above the bottom-level container instance of the target,
     * not only those in the target itself. When no collocation restrictions exist at all, the
     * answer is true without computing anything.
     */
    private boolean
    canApplCollocateWithAllApplsConnectedToCntrInst(final PrimName<PrimAppl> applName, final PrimInstName<PrimCntr> cntrInstName) {
      boolean retVal = false;
      if (getCollocationRestrictions().anyRestrictionsAtAll()) {
        CntrInstance bottomCntrInst = getCntrInst(getBottomCntrInstance((PrimInstName<? extends PrimType>)cntrInstName));
        // The collocation check takes names of the general prim type, so each application name is
        // down-converted first.
        Collection<PrimName<PrimType>> primNamesAbove = newCollectionMunger(getApplsAboveCntrInst(bottomCntrInst), new VSPCollectionMunge<PrimName<PrimType>, Appl>() {
          public PrimName<PrimType>
          mungeOneItem(Appl item) {
            return PrimConverters.downConvertPrimName(item.getName());
          }});
        retVal = getCollocationRestrictions().canCollocate(PrimConverters.<PrimType>downConvertPrimName(applName), primNamesAbove);
      } else {
        retVal = true; // no rules: go for it!
      }
      return retVal;
    }
    
    /**
     * Runs the checks in order and stops at the first failure, recording its reason in whyNot when
     * one is given: a per-container instance limit, each load-independent demand against effective
     * available capacity, collocation, and finally the application's minimum load-dependent demand
     * against capacity available for virtualization.
     */
    private boolean
    canApplRunInCntrInstNow(Appl appl, CntrInstance cntrInst, WhyNot whyNot) {
      boolean retVal = false;

      boolean tmpRetVal = false;
      // anyStartableForMinMaxInCntr returns 0 when the application may not run in this container
      // type at all, which also leads to NO_MORE_INSTANCES.
      tmpRetVal = anyStartableForMinMaxInCntr(appl, cntrInst) > 0;
      if (tmpRetVal == false) {
        if (whyNot != null) { whyNot.setWhyNot(WhyNotReason.NO_MORE_INSTANCES); }
      }

      if (tmpRetVal) { // enough for one more?
        boolean allLIDGood = true;
        for (Demands.DemandValPair pair = appl.getDemands().getFirst(); pair != null; pair = appl.getDemands().getNext(pair)) {
          Demand demand = pair.getDemand();
          float demandVal = pair.getVal();
          if (demand.getFlavour() == DemandFlavour.LOAD_INDEPENDENT) {
            float availFigure = CapacityHelpersWrapper.getEffectiveAvailableCapacity(getInside(), cntrInst, demand);
            // A zero demand never fails; for example a load-independent demand of 512 against 400
            // available fails with LID_CAPACITY and the demand's name as the sub-reason.
            if (demandVal > 0.0f && demandVal > availFigure) {
              allLIDGood = false;
              if (whyNot != null) { whyNot.setWhyNot(WhyNotReason.LID_CAPACITY); whyNot.setSubReasons(demand.toString()); }
              break;
            }
          }
        }
              
        tmpRetVal = allLIDGood;
        if (tmpRetVal) {
          tmpRetVal = canApplCollocateWithAllApplsConnectedToCntrInst(appl.getName(), cntrInst.getInstName());
          if (tmpRetVal) { // nothing in the way of that?
              float minLDdemand     = appl.getMinLDdemand();
              // The load-dependent check only applies when the application declares a positive
              // minimum; otherwise placement is allowed with any amount of capacity left.
              if (minLDdemand > 0.0f) {
                  float availableLDcapacity = CapacityHelpersWrapper.getEffectiveAvailableCapacityForVirt(getInside(), cntrInst, getExtantDemands().getDrivingLDdemand());
                  tmpRetVal               = availableLDcapacity >= minLDdemand;
                  if (tmpRetVal == false) {
                    if (whyNot != null) { whyNot.setWhyNot(WhyNotReason.LD_CAPACITY); whyNot.setSubReasons(getExtantDemands().getDrivingLDdemand().toString()); }
                  }                  
              }
              retVal = tmpRetVal;
          }
        }

      }

      return retVal;
    }
    
  public float
  getUnsatisfiedDemand(PrimName<PrimAppl> applName, Demand demand) {
    // The application's demand minus what its instances already carry; the result is negative when
    // the instances carry more than the application asks for.
    return getAppl(applName).getDemand(demand) - getSatisfiedDemandAppl(applName, demand);
  }
  
  public float
  getTotalSatisifiedLDDemand() {
    // Sums the driving load-dependent demand over every application instance in the map, including
    // those under maintenance.
    float retVal = 0.0f;
    for (ApplInstance applInst : getApplInstList()) {
      retVal += applInst.getDemand(getExtantDemands().getDrivingLDdemand());
    }
    return retVal;
  }
  
  public float
  getTotalUnsatisifiedLDDemand() {
    float satLDdemand = getTotalSatisifiedLDDemand();
    Demand ldDemand = getExtantDemands().getDrivingLDdemand();
    float totalLDdemand = 0.0f;
    for (Appl appl : getApplList()) {
      totalLDdemand += appl.getDemand(ldDemand);
    }
    return totalLDdemand - satLDdemand;
  }

  public PrimName<PrimAppl>
  getApplWithLargestUnsatisfiedDemand() {
    // One pass over the instances builds per-application sums, avoiding a cache lookup for each
    // application in the second pass.
    Map<PrimName<PrimAppl>, Float> satLDdemands = newHashMap();
    for (ApplInstance inst : getApplInstList()) {
      PrimName<PrimAppl> applName = inst.getPrimName();
      Float LDfloat = satLDdemands.get(applName);
      float ldDem = LDfloat == null ? 0.0f : LDfloat.floatValue();
      ldDem += inst.getDemand(getExtantDemands().getDrivingLDdemand());
      satLDdemands.put(applName, ldDem);
    }
    
    PrimName<PrimAppl> applWithLargestUnsatisfiedDemand = null;
    // Starting the threshold at zero means null is returned when no application has positive
    // unsatisfied demand; on ties the first application in getApplList order is kept.
    float largestUnsatLDddemand = 0.0f;
    for (Appl appl : getApplList()) {
      PrimName<PrimAppl> applName = appl.getName();
      Float curr = satLDdemands.get(applName);
      float ldDemand = curr != null ? curr.floatValue() : 0.0f;
      float thisUnsatLDdemand = appl.getDemand(getExtantDemands().getDrivingLDdemand()) - ldDemand;
      if (thisUnsatLDdemand > largestUnsatLDddemand) {
        largestUnsatLDddemand = thisUnsatLDdemand;
        applWithLargestUnsatisfiedDemand = applName;
      }
    }

    return applWithLargestUnsatisfiedDemand;
  }
  
  public boolean
  areAnyUnsatisifedLDdemandAppls(Demand demand) {
    boolean retVal = false;
    // Stops at the first application whose unsatisfied demand for the given demand is positive.
    for (Appl appl : getApplList()) {
      float LDunsat = getUnsatisfiedDemand(appl.getName(), demand);
      if (LDunsat > 0.0f) {
        retVal = true;
        break;
      }
    }
    return retVal;
  }

  // ======================================================================
  // IsBetterThan comparisons follow.
  // ======================================================================
  
  public boolean
  isBetterThan(PlaceMapWrapper that, Pretexts thatFromOriginal, InProgressDataImpl ipd, Pretexts thisFromOriginal, boolean isEndOfRound) {
      // Bundles the other map with its pretexts and the in-progress data before delegating to the
      // comparison strategy.
      IBTDataAboutThat thatPMDFC = new IBTDataAboutThat(that, thatFromOriginal, ipd);
      return isBetterThan(thatPMDFC, ipd, thisFromOriginal, isEndOfRound);
  }

  /**
   * Delegates the comparison to the configured IsBetterThan implementation.
   * Anything is better than a missing comparison target.
   */
  public boolean
  isBetterThan(IBTDataAboutThat thatPMDFC, InProgressData ipd, Pretexts thisFromOriginal, boolean isEndOfRound) {
      String mtdName = "isBetterThan";
      boolean isBetter;
      
      // A null target counts as worse, so any map beats a missing one; the result is logged at
      // FINER.
      if (thatPMDFC == null) {
          isBetter = true;
      } else {
          isBetter  = ibtInstance.isBetterThan(this, thatPMDFC, ipd, thisFromOriginal, isEndOfRound);
      }

      if (logger.isLoggable(Level.FINER)) {
        logger.logp(Level.FINER, fullClassName, "isBetterThan", isBetter + " (this is " + (!isBetter?"NOT ":"") + "better than that).");
      }

      return isBetter;
  }

  // ======================================================================
  // Maintenance mode and ignored checks follow.
  // ======================================================================
  
  public boolean
  isInMaintenanceMode(PrimInstName<? extends PrimType> instName) {
    boolean retVal = false;
    PrimInstName<PrimCntr> name = null;
    // An application instance is judged by its containing container instance, then the loop walks
    // up through each containing instance until one has none.
    if (instName.getPrimType() == PrimAppl.getInstance()) {
      PrimInstName<PrimAppl> applInstName = PrimConverters.<PrimAppl>crossConvertPrimInstName(instName);
      name = getApplInst(applInstName).getContainingInstName();
    } else if (instName.getPrimType() == PrimCntr.getInstance()) {
      name = PrimConverters.<PrimCntr>crossConvertPrimInstName(instName);
    }
    // Any container instance on the way up that is in maintenance mode puts everything above it in
    // maintenance too.
    do {
      CntrInstance cInst = getCntrInst(name);
      if (cInst.isInMaintenanceMode()) {
        // if maintenance mode, then anything under it is as well
        retVal = true;
        break;
      }
      name = cInst.getContainingInstName();
    } while (name != null);
    return retVal;
  }
  
  public boolean
  isIgnored(PrimInstName<PrimCntr> instName) {
    boolean retVal = false;
    PrimInstName<PrimCntr> cN = instName;
    do {
      CntrInstance c = getCntrInst(cN);
      if (c.isIgnored()) {
        // if ignored, then anything under it is as well
        retVal = true;
        break;
      }
      cN = c.getContainingInstName();
    } while (cN != null);
    return retVal;
  }
  
  public boolean
  isMaintenanceOrIgnored(PrimInstName<? extends PrimType> instName) {
    boolean retVal = false;
    PrimInstName<PrimCntr> name = null;
    if (instName.getPrimType() == PrimAppl.getInstance()) {
      PrimInstName<PrimAppl> applInstName = PrimConverters.<PrimAppl>crossConvertPrimInstName(instName);
      name = getApplInst(applInstName).getContainingInstName();
    } else if (instName.getPrimType() == PrimCntr.getInstance()) {
      name = PrimConverters.<PrimCntr>crossConvertPrimInstName(instName);
    }
    do {
      CntrInstance cInst = getCntrInst(name);
      if (cInst == null) {
        // container instance no longer in the map
        break;
      }
      if (cInst.isInMaintenanceMode() || cInst.isIgnored()) {
        // if maintenance mode, then anything under it is as well
        retVal = true;
        break;
      }
      name = cInst.getContainingInstName();
    } while (name != null);
    return retVal;
  }
  
  // ======================================================================
  // Helper methods follow.
  // ======================================================================  
  
  private Collection<Appl>
  getApplsInApplInsts(Collection<ApplInstance> instsSet) {
    Collection<Appl> retColl;
    // Null and empty input both yield the immutable empty set; otherwise duplicates collapse, so
    // five instances of two applications give two applications.
    if (instsSet != null && false == instsSet.isEmpty()) {
      Collection<Appl> q = newLinkedHashSet();
      for (ApplInstance applInst : instsSet) {
        PrimName<PrimAppl> applName = applInst.getPrimName();
        Appl appl = getAppl(applName);
        q.add(appl);
      }
      retColl = Collections.unmodifiableCollection(q);
    } else {
      retColl = Collections.emptySet();
    }
    return retColl;
  }
  
  // ======================================================================
  // Demand placement helpers follow.
  // ======================================================================
  
  public float
  howMuchLDDemandCanBeAssigned(ApplInstance applInst, Demand demandName) {
    // Gathers the instance's application, container instance, thickness limit and current demand
    // for the private overload; an instance under a maintenance-mode container always gets 0.
    PrimInstName<PrimAppl>  instName  = applInst.getInstName();
    PrimName<PrimAppl>      applName  = applInst.getPrimName();
    PrimInstName<PrimCntr>  cntrInstName = applInst.getContainingInstName();
    Appl                    appl      = getAppl(applName);
    CntrInstance            cntrInst  = getCntrInst(cntrInstName);
    boolean                 inMaintenance = isInMaintenanceMode(instName);
    float                   thickness = applInst.getThicknessLimit();
    float                   retVal    = 0.0f;
    if (inMaintenance == false) {
      retVal                          = howMuchLDDemandCanBeAssigned(appl, cntrInst, demandName, thickness, applInst.getDemand(demandName));
    }
    return retVal;
  }
  
  public float
  howLittleLDDemandCanBeAssigned(ApplInstance applInst, Demand demandName) {
    PrimName<PrimAppl>      applName  = applInst.getPrimName();
    Appl                    appl      = getAppl(applName);
    float                   retVal    = 0.0f;
    if (appl.getMinLDdemand() > 0.0f) {
      retVal                          = appl.getMinLDdemand();
    } else {
      retVal                          = 0.0f;
    }
    return retVal;
  }
  
  /**
   * Takes the least of four limits, treating the current assignment as freed: capacity left plus
   * current, unsatisfied demand plus current, the thickness limit, and the group's capped demand
   * minus its satisfied demand plus current. For example unsatisfied 300, capacity 100, current
   * 50, thickness 200 and group cap 1000 with 900 satisfied give min(150, 350, 200, 150) = 150,
   * then max(50, 150) = 150.
   */
  private float
  howMuchLDDemandCanBeAssigned(Appl appl, CntrInstance cntrInst, Demand demandName, float limitForConsideredInstance, float currentLDdemandAssigned) {    
    // This must see both the LD available, plus the capacity of the vm.
    float howMuchWillFit = 0.0f;
    
    float unsatisfiedLDdemand = getUnsatisfiedDemand(appl.getName(), demandName);
    // Returns 0 when the application has nothing unsatisfied or the container instance has no
    // capacity left, even if demand is already assigned.
    if (0.0f == unsatisfiedLDdemand) {
      return howMuchWillFit;
    }
    
    float unconsumedCapacity = CapacityHelpersWrapper.getEffectiveAvailableCapacityForVirt(getInside(), cntrInst, demandName);
    if (0.0f == unconsumedCapacity) {
      return howMuchWillFit;
    }
    // free up last attempt so we see what fits now.
    float LDcapacityAvail = unconsumedCapacity + currentLDdemandAssigned;
    float LDdemandUnsat   = unsatisfiedLDdemand + currentLDdemandAssigned;

    float thickness       = limitForConsideredInstance;
        
    PrimName<PrimGrup> applGroupName = appl.getApplGroupName();
    ApplGroup applGroup = getApplGroup(applGroupName);
    float satisfiedGroupDemand = getSatisfiedDemandGrup(applGroupName, demandName);
    float unsatisfiedGroupDemand = applGroup.getCappedLDDemand() - satisfiedGroupDemand
                                                + currentLDdemandAssigned;
    
    howMuchWillFit = min(LDcapacityAvail, LDdemandUnsat);
    howMuchWillFit = min(howMuchWillFit, thickness);
    howMuchWillFit = min(howMuchWillFit, unsatisfiedGroupDemand);
    
    // never less than what is already assigned
    howMuchWillFit = max(currentLDdemandAssigned, howMuchWillFit);
    
    return howMuchWillFit;
  }
  
  /**
   * Sets the demand on the instance directly, keeping the demand caches
   * and the subscribers informed of the change.
   */
  public float
  setDemandInternal(ApplInstance inst, Demand demandName, float newDemand) {
    // Only a real change is applied: the delta, not the new value, is added to the cached
    // application and group sums, so 20 to 35 adds 15. Availability caches from the containing
    // instance are invalidated, and subscribers see the change bracketed by preChange and
    // postChange.
    float  curDemand            = inst.getDemand(demandName);
    float  change               = newDemand - curDemand;
    if (0.0f != change) {
      subs.preChange(inst);
      inst.setDemand(demandName, newDemand);
      PrimName<PrimAppl> applName = inst.getPrimName();
      Appl appl = getAppl(applName);
      PrimName<PrimGrup> grupName = appl.getApplGroupName();
      demandsCache.modifyCachedSatisifiedApplDemand(demandName, applName, change);
      demandsCache.modifyCachedSatisifiedGrupDemand(demandName, grupName, change);
      demandsCache.invalidateCntrInstAvailCaches(demandName, getInside(), inst.getContainingInstName());
      subs.postChange(inst);
    }
    return newDemand;
  }
  
  public void
  assignAsMuchDemandAsPossible(CntrInstance blci, Demand demandName, Pretext pretext) {
    // Tries to grow every application instance on the bottom-level container instance, each
    // through its own packer-bounded increment.
    Collection<ApplInstance> applInstsOnNode = getApplInstsAboveCntrInst(blci);
    if (applInstsOnNode.size() > 0) {
      for (ApplInstance applInst : applInstsOnNode) {
        assignAsMuchDemandAsPossible(applInst, demandName, pretext, true);
      }
    }
  }
  
  private boolean
  assignAsMuchDemandAsPossible(ApplInstance applInst, Demand demandName, Pretext pretext, boolean notify) {
    String mtdName = "assignAsMuchDemandAsPossible";
    boolean retVal = false;
    float prevDemand = applInst.getDemand(demandName);

    // The packer belongs to the instance's bottom-level container instance and is created on first
    // use.
    BLCIPacker packer = getBLCIPacker(applInst.getContainingInstName());
    float increment = packer.computeAvailableIncrementOnNode(this, applInst);

    Demand demandType = getExtantDemands().getDrivingLDdemand();
    PrimName<PrimAppl> applName = applInst.getPrimName();
    Appl appl = getAppl(applName);
    PrimName<PrimGrup> applGroupName = appl.getApplGroupName();
    ApplGroup applGroup = getApplGroup(applGroupName);
    // Headroom is floored at zero so a group already over its cap offers none.
    float maxAlloc = Math.max(0.0f, applGroup.getCappedLDDemand() - getSatisfiedDemandGrup(applGroupName, demandType));
    float instThickness = applInst.getThicknessLimit();
    float applThickness = appl.getThicknessLimit(getBottomCntrInstance(applInst.getInstName()));
    float thickness = Math.min(instThickness, applThickness);
    maxAlloc = Math.min(maxAlloc, thickness - applInst.getDemand(demandType));
    maxAlloc = Math.min(maxAlloc, increment);

    float howMuchWillFit = maxAlloc + prevDemand;
    // A change is only built when the target differs from the current demand; it joins the pretext
    // only if performing it on the map succeeded.
    if (howMuchWillFit != prevDemand) {
      Change<?, ?, ?, ?> demandChange = new ApplInstDemandChangeImpl(
          getConfig().getNameFactories().getChangeIDCreator(), 
          applInst.getPrimName(),
          applInst.getInstName(),
          applInst.getContainingInstName(),
          demandName,
          howMuchWillFit,
          prevDemand);
      ChangeReturn<?> changeRet = demandChange.performChangeOnMap(getInside());
      if (changeRet.didItWork) {
        pretext.addChange(demandChange);
      }
      // The result compares the demand actually on the instance afterwards, so it is true only
      // when the map really changed.
      retVal = prevDemand != applInst.getDemand(demandName);
    }
    if (logger.isLoggable(Level.FINER)) {
      logger.logp(Level.FINER, fullClassName, mtdName, applInst + ": " + howMuchWillFit + " [" + (retVal?"changed":"not changed") + "]");
    }
    return retVal;
  }
  
  public boolean
  removeLDdemands(ApplInstance applInst, Pretext pretext, boolean inhibitTracing) {
    // Zeroes every non-zero load-dependent demand on the instance through recorded changes; the
    // result is true only when every such demand changed, and also true when none was non-zero.
    String mtdName = "removeLDdemands"; 
    boolean retVal = true;
    
    for (Demand demandName : getExtantDemands().getDemandsByFlavour(DemandFlavour.LOAD_DEPENDENT)) {
      float prevDemand = applInst.getDemand(demandName);
      if (0.0f != prevDemand) {
        Change<?, ?, ?, ?> demandChange = new ApplInstDemandChangeImpl(
            getConfig().getNameFactories().getChangeIDCreator(), 
            applInst.getPrimName(),
            applInst.getInstName(),
            applInst.getContainingInstName(),
            demandName,
            0.0f,
            prevDemand);
        ChangeReturn<?> changeRet = demandChange.performChangeOnMap(getInside());
        if (changeRet.didItWork) {
          pretext.addChange(demandChange);
        }
        float newDemand = applInst.getDemand(demandName);
        boolean didChange = prevDemand != newDemand;
        if (!inhibitTracing && logger.isLoggable(Level.FINER)) {
          logger.logp(Level.FINER, fullClassName, mtdName, applInst + ": " + newDemand + " [" + (didChange?"changed":"not changed") + "]");
        }
        retVal &= didChange;
      }
    }
    
    return retVal;
  }
      
  private float[][][][]
  determineIdealAllocation(boolean considerAllocRestr) {
    // Zeroes the driving load-dependent demand on all instances inside a scratch pretext, solves
    // the optimal distribution, then undoes the scratch changes, so the map ends as it started.
    // The result is indexed [group][application][n][0] by its callers.
    Pretext yourPretext = new PretextOverallPerformanceImpl(getConfig().getNameFactories().getChangeIDCreator());
    zeroInstDemand(getExtantDemands().getDrivingLDdemand(), yourPretext);

    PlaceMapLoadDistributionInput inputC = new CompletePlaceMapLoadDistributionInputCompressed(
                                             this, considerAllocRestr);
    // configureDemand is called with false, false here, unlike replaceLoadMatrix, which passes its
    // capped flag.
    inputC.configureDemand(false, false);
    inputC.configurePlacement();
    inputC.useFlow = (Boolean) this.getConfig().USE_FLOW().getValue();
    float[][][][] ldC = LoadDistributionMultiGroup.solveOptimalLoadDistribution(inputC);
    
    PretextHelpers.undoAllChangesInPretext(getInside(), yourPretext, false);
    return ldC;
  }
  
  /**
   * Computes each group's capped load-dependent demand from the ideal allocation, optionally
   * nudging each application's share, and stores the sum on the group.
   */
  public void
  capLDDemand() {
    String mtdName = "capLDDemand";
    float[][][][] loadDistribution = determineIdealAllocation(true);
    
    int groupId = 0;
    for (ApplGroup applGroup : getApplGroupWrapperList()) {
      Collection<PrimName<PrimAppl>> applsInGroup = applGroup.getApplications();
      // Applications are ordered by the group's comparator and applId indexes the distribution in
      // that order; a TreeSet keeps only one of any applications the comparator reports as equal.
      TreeSet<Appl> orderedAppls = newTreeSet(applGroup.getComparator());
      for (PrimName<PrimAppl> applName : applsInGroup) {
        Appl appl = getAppl(applName);
        orderedAppls.add(appl);
      }

      float groupAllocation = 0.0f;
      int applId = 0;
      for (Appl appl : orderedAppls) {
          if (logger.isLoggable(Level.FINEST)) {
            logger.logp(Level.FINEST, 
                        fullClassName, mtdName, "Considering group '" + applGroup.getName() + "', appl '"
                                             + appl.getName() + "'.");        
          }
          float applAllocation = 0.0f;
          // An application's allocation is the sum of index 0 of the last dimension over the third
          // dimension of its slot in the distribution.
          for (int n = 0; n < loadDistribution[groupId][applId].length; n++) {
            float t = loadDistribution[groupId][applId][n][0];
            if (logger.isLoggable(Level.FINEST)) {
              logger.logp(Level.FINEST, fullClassName, mtdName, "    Adding t=" + t);
            }
            applAllocation += t;
          }
          
          // Take the allocation for a slightly higher utility target when it
          // yields a markedly better utility.
          if (logger.isLoggable(Level.FINEST)) {
            logger.logp(Level.FINEST, fullClassName, mtdName, "  applAlloc=" + applAllocation);
          }
          ApplWrapper applWrapper = getApplWrapper(appl.getName());
          // Asks for the allocation reaching utility 0.01 higher and keeps it only when it yields
          // more than 0.02 over the current utility; for example from 0.50, the allocation for
          // 0.51 is taken only if its utility exceeds 0.52.
          float currentUtility = applWrapper.getExtendedUtilityFunction().getUtility(applAllocation);
          double slightlyBetterUtility = currentUtility + 0.01;
          float slightlyBetterAllocation = applWrapper.getExtendedUtilityFunction().getAllocation((float)slightlyBetterUtility);
          if (applWrapper.getExtendedUtilityFunction().getUtility(slightlyBetterAllocation) > 
              currentUtility + 0.02) {
            applAllocation = slightlyBetterAllocation;
          }
          if (logger.isLoggable(Level.FINEST)) {
            logger.logp(Level.FINEST, fullClassName, mtdName, "  After fixup, applAlloc=" + applAllocation);
          }
        
          applId++;
          groupAllocation += applAllocation;
      }
      if (logger.isLoggable(Level.FINEST)) {
        logger.logp(Level.FINEST, fullClassName, mtdName, "Capped LD allocation for '" + applGroup.getName() + "'=" + groupAllocation);
      }
      // The stored cap is later read by howMuchLDDemandCanBeAssigned and
      // assignAsMuchDemandAsPossible as the group's ceiling.
      applGroup.setCappedLDDemand(groupAllocation);
      
      groupId++;
    }
  }
  
  public SystemUtility
  getIdealUtility() {
  // Computes the same ideal distribution as capLDDemand and converts each application's summed
  // allocation into a utility; applications are indexed in getApplications order.
  float[][][][] loadDistribution = determineIdealAllocation(true);

  SystemUtility utility = new SystemUtility();
  utility.initializeFromMap(getInside());
  int groupId = 0;
  for (ApplGroup group : getApplGroupWrapperList()) {
    int applId = 0;
    for (PrimName<PrimAppl> applName : group.getApplications()) {
      ApplWrapper appl = getApplWrapper(applName);
      
      float allocation = 0.0f;
      for (int n = 0; n < loadDistribution[groupId][applId].length; n++) {
        allocation += loadDistribution[groupId][applId][n][0];
      }
      utility.setApplUtility(applName, appl.getExtendedUtilityFunction().getUtility(allocation));
      applId++;
    }
    groupId++;
  }

  return utility;
}

  public void
  replaceLoadMatrix(boolean capped, boolean doShifting, Pretext yourPretext) {
    boolean sysOutDBG = false;
    
    long    wholeTimeBefore     = 0L;
    long    beforeTime          = 0L;
    
    // Nothing to distribute without instances, so the pretext is left untouched.
    if (getApplInstList().size() == 0) {
      return;
    }
    
    // The old utility is captured before any change so the solved matrix can be rejected if it
    // compares worse.
    SystemUtility oldUtility = new SystemUtility();
    oldUtility.initializeFromMap(getInside());
    beforeTime                  = 0L;
    
    PlaceMapLoadDistributionInput inputNF = new PlaceMapLoadDistributionInput(this);
    inputNF.configureDemand(capped, false);
    inputNF.configurePlacement();
    inputNF.useFlow = (Boolean) this.getConfig().USE_FLOW().getValue();
    beforeTime                  = 0L;
    float[][][][] optimalDistributionNF = LoadDistributionMultiGroup.solveOptimalLoadDistribution(inputNF);
    beforeTime                  = 0L;
    // The whole matrix is about to change, so packers and the demand cache are discarded rather
    // than updated instance by instance, and the clutch holds subscribers back while
    // setOptimalLoadDistribution writes the demands into the pretext.
    wipeBLCIPackers(); // FUTURE: optimize: BLCIPacker
    demandsCache.reset(); // FUTURE: optimize: subscribers?
    subs.depressClutch();
    // NOTE: Using subs.yourCachesAreProbablyInvalid might be more efficient
    inputNF.setOptimalLoadDistribution(optimalDistributionNF, yourPretext);
    subs.releaseClutch(this);
    beforeTime                  = 0L;
    SystemUtility newUtility = getApplGroupSubscriber().getSystemUtilityReference().dup(); // copy instead of grabbing the reference
    newUtility.partialInitialiseFromMap(getInside());
    beforeTime                  = 0L;
    // If the old utility is better, every change is undone under the clutch and removed from the
    // pretext, so the caller sees no changes from this call.
    boolean oldIsBetter = oldUtility.isBetterThan(newUtility);
    if (oldIsBetter == true) {
      beforeTime                = 0L;
      wipeBLCIPackers(); // FUTURE: optimize: BLCIPacker
      demandsCache.reset(); // FUTURE: optimize: subscribers?
      subs.depressClutch();
      PretextHelpers.undoAllChangesInPretext(getInside(), yourPretext, false); // FUTURE: optimize: use subscribers: which too can undo
      subs.releaseClutch(this);
      yourPretext.removeAllChanges();
    }
    
    // Load shifting only runs on a capped distribution, and it runs even when the solved matrix
    // was rolled back.
    if (doShifting && capped) {
      // Construct load shifter and shift.
      beforeTime                = 0L;
      LoadShifterImpl shifterImp = new LoadShifterImpl();
      shifterImp.shiftLoad(this, yourPretext);
    }
  }
  
  public void
  replaceLoadMatrixVMShares(boolean capped, boolean doShifting, Pretext yourPretext) {
    // Same flow as replaceLoadMatrix using the VM-shares input, but without the empty-map early
    // return or the old-versus-new utility comparison.
    PlaceMapLoadDistributionVMSharesInput inputNF = new PlaceMapLoadDistributionVMSharesInput(this);
    inputNF.configureDemand(capped, false);
    inputNF.configurePlacement();
    inputNF.useFlow = (Boolean) this.getConfig().USE_FLOW().getValue();
    float[][][][] optimalDistributionNF = LoadDistributionMultiGroup.solveOptimalLoadDistribution(inputNF);
    wipeBLCIPackers(); // FUTURE: optimize: BLCIPacker
    demandsCache.reset(); // FUTURE: optimize: subscribers?
    subs.depressClutch();
    // NOTE: Using subs.yourCachesAreProbablyInvalid might be more efficient
    inputNF.setOptimalLoadDistribution(optimalDistributionNF, yourPretext);
    subs.releaseClutch(this);
    
    if (doShifting && capped) {
      // Construct load shifter and shift.
      LoadShifterImpl shifterImp = new LoadShifterImpl();
      shifterImp.shiftLoad(this, yourPretext);
    }
  }
  
  // ======================================================================
  // BLCIPacker helpers follow.
  // ======================================================================
  
  public BLCIPacker
  getBLCIPacker(PrimInstName<? extends PrimType> instName) {
    // Resolves any instance to its bottom-level container instance first, so all instances on one
    // node share one packer, created on first request.
    BLCIPacker retVal = null;
    PrimInstName<PrimCntr> blciName = getBottomCntrInstance(instName);
    retVal = blciPackers.get(blciName);
    if (retVal == null) {
      retVal = new BLCIPackerNonFractionalImpl(this, blciName);
      blciPackers.put(blciName, retVal);
    }
    return retVal;
  }

  public BLCIPacker
  getBLCIPackerIfItExists(PrimInstName<? extends PrimType> instName) {
    // Lookup only: returns null instead of creating a packer.
    PrimInstName<PrimCntr> blciName = getBottomCntrInstance(instName);
    return blciPackers.get(blciName);
  }
  
  public void
  removeBLCIPacker(PrimInstName<? extends PrimType> instName) {
    PrimInstName<PrimCntr> blciName = getBottomCntrInstance(instName);
    blciPackers.remove(blciName);
  }
  
  public void
  wipeBLCIPackers() {
    blciPackers.clear(); // Ad-hoc, optimize later.
  }
  
  // ======================================================================
  // Utility - related stuff
  // ======================================================================
  
  public float
  getUtility(PrimName<PrimAppl> applName) {
    // Utility is held by the application's group wrapper, so the application must belong to a
    // group with a wrapper.
    Appl appl = getAppl(applName);
    ApplGroupWrapper grup = getApplGroupWrapper(appl.getApplGroupName());
    return grup.getUtility(applName);
  }
  
  // ======================================================================
  // High Level Methods follow.
  // ======================================================================
  
  private PlaceMapInsideHelperRet
  placeNewInstanceHereCntrInstHelper(HowToPlaceAppl htpa, Pretext localPretext) {
    String mtdName = "placeNewInstanceHereCntrInstHelper";
    if (logger.isLoggable(Level.FINER)) {
      logger.entering(fullClassName, mtdName);
    }
    PlaceMapInsideHelperRet retVal = new PlaceMapInsideHelperRet();
    retVal.okay = true; // by default.
    retVal.placeInCntrInstName = null;
    if (htpa.getRoute() != null) {
      PrimInstName<PrimCntr> currCntrInstName = htpa.getCntrInstName();
      for (PrimName<PrimCntr> cntrName : htpa.getRoute().getRoute()) {
        Collection<CntrInstance> heresSomeIRemovedEarlier = removedBucket.getCntrInstsLikeThis(cntrName, currCntrInstName);
        StartCntrInstChange change = null;
        ChangeReturn<CntrInstance> changeRet = null;
        // Removed candidates are tried in turn and the first that starts is kept; if none starts,
        // changeRet holds the last failed attempt and the route fails.
        if (heresSomeIRemovedEarlier.size() != 0) {
          for (CntrInstance cI : heresSomeIRemovedEarlier) {
            change = new StartCntrInstPreCreatedChangeImpl(
              getConfig().getNameFactories().getChangeIDCreator(), cI);
            changeRet = change.performChangeOnMap(getInside());
            if (changeRet.didItWork) {
              if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, fullClassName, mtdName, "Reusing " + cI.getInstName() + ".");
              }        
              break;
            }
          }
        } else {
          PrimInstName<PrimCntr> cntrInstName = CntrInstanceFactory.createCntrInstName(getConfig().getNameFactories(), cntrName);
          change = new StartCntrInstChangeImpl(
              getConfig().getNameFactories().getChangeIDCreator(),
              cntrName, cntrInstName, currCntrInstName);
          changeRet = change.performChangeOnMap(getInside());
        }
        if (changeRet != null && changeRet.didItWork) {
          localPretext.addChange(change);
          // The next container on the route is started inside the one just created, so the walk
          // climbs the stack.
          currCntrInstName = changeRet.returnVal.getInstName();
        } else {
          if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, fullClassName, mtdName, "Failed to create instance of container " + cntrName + 
                        " within container instance " + currCntrInstName + ", attempting to unspool.");
          }
          boolean wasUnspoolSuccessful = PretextHelpers.undoAllChangesInPretext(getInside(), localPretext, false);
          if (! wasUnspoolSuccessful) {
            if (logger.isLoggable(Level.FINER)) {
              logger.logp(Level.FINER, fullClassName, mtdName, "Failed to unspool created container instances.");
            }
          }
          retVal.okay = false;
          retVal.placeInCntrInstName = null;
          break;
        }
      }
      // After a complete route this is the topmost new container instance; without a route the
      // application goes straight into the htpa container instance.
      retVal.placeInCntrInstName = currCntrInstName;
    } else {
      retVal.placeInCntrInstName = htpa.getCntrInstName();
    }
    if (retVal.okay == false) {
      retVal.placeInCntrInstName = null;
    }
    if (logger.isLoggable(Level.FINER)) {
      logger.exiting(fullClassName, mtdName, retVal);
    }
    return retVal;
  }
  
  /**
   * Collects all changes in a local pretext tied to the application and merges them into the
   * caller's pretext only when an instance results, so a failure leaves the caller's pretext
   * untouched.
   */
  public ApplInstance
  placeNewInstanceHere(HowToPlaceAppl htpa, PrimInstName<PrimAppl> applInstName, Pretext pretext) {
    String mtdName = "placeNewInstanceHere";
    if (logger.isLoggable(Level.FINER)) {
      logger.entering(fullClassName, mtdName, htpa);
    }
    ApplInstance retVal = null;

    PretextAppl localPretext = new PretextApplImpl(pretext.getPretextID(), pretext.getPretext(), htpa.getApplName());
    
    PlaceMapInsideHelperRet hr = placeNewInstanceHereCntrInstHelper(htpa, localPretext);

    if (hr.okay) {
      PrimInstName<PrimCntr> bottomCntrInstName = getBottomCntrInstance(htpa.getCntrInstName());
      Appl htpaAppl = getAppl(htpa.getApplName());
      // The load-dependent demand is computed as if nothing were yet assigned, using the
      // application's thickness limit at the bottom-level container instance of htpa.
      float LDdemand = howMuchLDDemandCanBeAssigned(htpaAppl, getCntrInst(hr.placeInCntrInstName), getExtantDemands().getDrivingLDdemand(), htpaAppl.getThicknessLimit(bottomCntrInstName), 0.0f);
        
      Collection<ApplInstance> heresSomeIRemovedEarlier = removedBucket.getApplInstsLikeThis(htpa.getApplName(), hr.placeInCntrInstName);
      boolean successful = false;
      if (heresSomeIRemovedEarlier.size() != 0) {
        // A removed instance is restarted and then given the computed demand; if the demand change
        // fails, the restart is undone on the map and the next candidate is tried.
        for (ApplInstance applInst : heresSomeIRemovedEarlier) {
          StartApplInstChange changeStart = new StartApplInstPreCreatedChangeImpl(
              getConfig().getNameFactories().getChangeIDCreator(), applInst);
          ChangeReturn<ApplInstance> changeStartRet = changeStart.performChangeOnMap(getInside());
          if (changeStartRet.didItWork) {
            float oldLDdemand = applInst.getDemand(getExtantDemands().getDrivingLDdemand());
            ApplInstDemandChange changeDemand = new ApplInstDemandChangeImpl(
              getConfig().getNameFactories().getChangeIDCreator(), applInst.getPrimName(), applInst.getInstName(), applInst.getContainingInstName(), 
              getExtantDemands().getDrivingLDdemand(), LDdemand, oldLDdemand);
            ChangeReturn<Void> changeDemandRet = changeDemand.performChangeOnMap(getInside());
            if (changeDemandRet.didItWork) {
              if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, fullClassName, mtdName, "Reusing " + applInst.getInstName() + ".");
              }
              localPretext.addChange(changeStart);
              localPretext.addChange(changeDemand);
              if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, fullClassName, mtdName, "LD demand assigned: " + applInst.getDemand(getExtantDemands().getDrivingLDdemand()));
              }
              retVal = changeStartRet.returnVal;
              successful = true;
              break;
            } else {
              changeStart.undoChangeOnMap(getInside());
            }
          }
        }
      } else {
        // A new instance starts with a fresh demand set in which only the driving load-dependent
        // demand is set.
        Demands newDemands = getConfig().getNameFactories().getDemandsFactory().create(getExtantDemands());
        newDemands.setDemand(getExtantDemands().getDrivingLDdemand(), LDdemand);
        StartApplInstChange change = new StartApplInstChangeImpl(
              getConfig().getNameFactories().getChangeIDCreator(),
        	  htpa.getApplName(), applInstName, hr.placeInCntrInstName, newDemands);
        ChangeReturn<ApplInstance> changeRet = change.performChangeOnMap(getInside());
        if (changeRet.didItWork) {
          localPretext.addChange(change);
          successful = true;
          retVal = changeRet.returnVal;
          if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, fullClassName, mtdName, "LD demand assigned: " + changeRet.returnVal.getDemand(getExtantDemands().getDrivingLDdemand()));
          }
        }
      }
      // On failure the local changes, including any containers the route helper built, are undone
      // and null is returned.
      if (! successful) {
        if (logger.isLoggable(Level.FINER)) {
          logger.logp(Level.FINER, fullClassName, mtdName, "Failed to create instance of application " + htpa.getApplName() + 
                      " within container instance " + hr.placeInCntrInstName + ", attempting to unspool.");
        }
        boolean wasUnspoolSuccessful = PretextHelpers.undoAllChangesInPretext(getInside(), localPretext, false);
        if (! wasUnspoolSuccessful) {
          if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, fullClassName, mtdName, "Failed to unspool created container instances.");
          }
        }
        hr.okay = false;
      }
    }
    if (retVal != null && pretext != null) {
      pretext.addAllChanges(localPretext.getOrderedChanges());
    }
    if (logger.isLoggable(Level.FINER)) {
      logger.exiting(fullClassName, mtdName, retVal);
    }
    return retVal;
  }
  
  public ApplInstance
  placeNewInstanceHereWithStops(StopTheseAndStartThose stast, Pretext pretext) {
    // All-or-nothing: the listed instances are stopped into a local pretext, and the placement
    // only runs if every stop succeeded; any failure undoes the whole local pretext.
    PretextAppl localPretext = new PretextApplImpl(pretext.getPretextID(), pretext.getPretext(), stast.getHowToPlaceAppl().getApplName());
    boolean allRemovesSuccessful = true;
    for (PrimInstName<PrimAppl> applInstName : stast.getStopInsts()) {
      boolean didWork = removePrimInst(applInstName, false, true, true, localPretext);
      if (! didWork) {
        allRemovesSuccessful = false;
        break;
      }
    }
    ApplInstance inst = null;
    if (allRemovesSuccessful) {
      inst = placeNewInstanceHere(stast.getHowToPlaceAppl(), localPretext);
    }
    if (allRemovesSuccessful && inst != null) {
      pretext.addAllChanges(localPretext.getOrderedChanges());
    } else {
      PretextHelpers.undoAllChangesInPretext(getInside(), localPretext, false);
    }
    return inst;
  }
  
  public ApplInstance
  placeNewInstanceHere(HowToPlaceAppl htpa, Pretext pretext) {
    // Mints a new instance name from the configured name factories before placing.
    return placeNewInstanceHere(htpa, ApplInstanceFactory.createApplInstName(getConfig().getNameFactories(), htpa.getApplName()), pretext);
  }

  // ======================================================================
  // Methods responsible for updating demand caches and similar follow.
  // ======================================================================
  
  /**
   * Adds a started ApplInstance to the map and updates the caches and subscribers.
   */
  public void
  tellAboutApplInstCreated(ApplInstance applInst, boolean inhibitTracing) {
    // The order matters: subscribers hear preCreation first, the instance is added to the map and
    // unmarked in the removed bucket, each of its demands is added to the cached application and
    // group sums, and availability caches are invalidated from its container upward. A
    // PlaceMapException from the add is rethrown unchecked.
    String mtdName = "tellAboutApplInstCreated";
    subs.preCreation(applInst);
    PrimName<PrimAppl> applName = applInst.getPrimName();
    
    try {
      npm.addApplInst(applInst);
    } catch (PlaceMapException pme) {
      throw new RuntimeException(pme);
    }
    removedBucket.applInstHasBeenReused(applInst.getInstName(), applName, applInst.getContainingInstName());
    
    ApplGroup applGroup = getApplGroup(getAppl(applName).getApplGroupName());
    PrimName<PrimGrup> applGroupName = applGroup.getName();
    // update caches
    for (Demands.DemandValPair pair = applInst.getDemands().getFirst(); pair != null; pair = applInst.getDemands().getNext(pair)) {
      demandsCache.modifyCachedSatisifiedApplDemand(pair.getDemand(), applName, pair.getVal());
      demandsCache.modifyCachedSatisifiedGrupDemand(pair.getDemand(), applGroupName, pair.getVal());
      demandsCache.invalidateCntrInstAvailCaches(pair.getDemand(), getInside(), applInst.getContainingInstName());
    }
    
    // For long-running applications with job completion priority, the consumed time is temporarily
    // advanced by one control cycle at this instance's speed; if no work would remain, the
    // application counts as about to complete. The original consumed time is then restored.
    if (getConfig().JOB_COMPLETION_PRIORITY().getValue() && ApplGroup.ApplGroupType.LONG_RUNNING == applGroup.getType()) {
      ApplLongRunningImpl LRAppl = (ApplLongRunningImpl) getAppl(applName);
      float consumed = LRAppl.getCpuTimeConsumedSoFar();
      LRAppl.getUtilityFunctionLR().setCpuTimeConsumedThusFar(LRAppl.getCpuCyclesConsumedAtSpeed(applInst.getDemand(getExtantDemands().getDrivingLDdemand()), ((ApplGroupLongRunning) applGroup).getControlCycleLength()));
      if (0.0f == LRAppl.getUtilityFunctionLR().getRemainingWork()) {
        numberLRAppsAboutToComplete++;
      }
      LRAppl.getUtilityFunctionLR().setCpuTimeConsumedThusFar(consumed);
    }

    ApplWrapper applWrapper = getApplWrapper(applName);
    // Extended utility functions are told about the new instance so their state follows instance
    // counts.
    if (applWrapper.getExtendedUtilityFunction() instanceof ExtendedUtilityFunction) {
      ((ExtendedUtilityFunction)applWrapper.getExtendedUtilityFunction()).instHasBeenCreated(applInst);
    }

    subs.postCreation(applInst);
    if (!inhibitTracing && logger.isLoggable(Level.FINER)) {
      logger.logp(Level.FINER, fullClassName, mtdName, "ApplInst has been created: " + applInst);
    }
  }
  
  /**
   * Adds a started CntrInstance to the map and updates the caches and subscribers.
   */
  public void
  tellAboutCntrInstCreated(CntrInstance cntrInst, boolean inhibitTracing) {
    String mtdName = "tellAboutCntrInstCreated";
    // Container instances add no satisfied application demand, so only availability caches are
    // invalidated.
    subs.preCreation(cntrInst);    
    
    try {
      npm.addCntrInst(cntrInst);
    } catch (PlaceMapException pme) {
      throw new RuntimeException(pme);
    }
    removedBucket.cntrInstHasBeenReused(cntrInst.getInstName(), cntrInst.getPrimName(), cntrInst.getContainingInstName());
    // update caches
    for (Demands.DemandValPair pair = cntrInst.getDemands().getFirst(); pair != null; pair = cntrInst.getDemands().getNext(pair)) {
      demandsCache.invalidateCntrInstAvailCaches(pair.getDemand(), getInside(), cntrInst.getContainingInstName());
    }
    
    subs.postCreation(cntrInst);
    if (!inhibitTracing && logger.isLoggable(Level.FINER)) {
      logger.logp(Level.FINER, fullClassName, mtdName, "CntrInst has been created: " + cntrInst);
    }
  }
  
  /**
   * Removes a stopped ApplInstance from the map and updates the caches and subscribers.
   */
  public void
  tellAboutApplInstRemoved(ApplInstance applInst, boolean inhibitTracing) {
    String mtdName = "tellAboutApplInstRemoved";
    
    // Mirrors creation with negated demand values, so a create followed by a remove leaves the
    // cached sums unchanged; the instance is put into the removed bucket for later reuse.
    subs.preRemoval(applInst);
    
    PrimInstName<PrimAppl> applInstName = applInst.getInstName();
    PrimName<PrimAppl> applName = applInst.getPrimName();
    npm.delApplInst(applInstName);
    removedBucket.applInstRemoved(applInst);
    
    ApplGroup applGroup = getApplGroup(getAppl(applName).getApplGroupName());
    PrimName<PrimGrup> applGroupName = applGroup.getName();
    // update caches
    for (Demands.DemandValPair pair = applInst.getDemands().getFirst(); pair != null; pair = applInst.getDemands().getNext(pair)) {
      demandsCache.modifyCachedSatisifiedApplDemand(pair.getDemand(), applName, 0.0f - pair.getVal());
      demandsCache.modifyCachedSatisifiedGrupDemand(pair.getDemand(), applGroupName, 0.0f - pair.getVal());
      demandsCache.invalidateCntrInstAvailCaches(pair.getDemand(), getInside(), applInst.getContainingInstName());
    }

    // Applies the same one-cycle test as on creation, so the counter only drops when the matching
    // increment would have happened.
    if (getConfig().JOB_COMPLETION_PRIORITY().getValue() && ApplGroup.ApplGroupType.LONG_RUNNING == applGroup.getType()) {
      ApplLongRunningImpl LRAppl = (ApplLongRunningImpl) getAppl(applInst.getPrimName());
      float consumed = LRAppl.getCpuTimeConsumedSoFar();
      LRAppl.getUtilityFunctionLR().setCpuTimeConsumedThusFar(LRAppl.getCpuCyclesConsumedAtSpeed(applInst.getDemand(getExtantDemands().getDrivingLDdemand()), ((ApplGroupLongRunning) applGroup).getControlCycleLength()));
      if (0.0f == LRAppl.getUtilityFunctionLR().getRemainingWork()) {
        numberLRAppsAboutToComplete--; // negate the creation increment
      }
      LRAppl.getUtilityFunctionLR().setCpuTimeConsumedThusFar(consumed);
    }

    ApplWrapper applWrapper = getApplWrapper(applName);
    if (applWrapper.getExtendedUtilityFunction() instanceof ExtendedUtilityFunction) {
      ((ExtendedUtilityFunction)applWrapper.getExtendedUtilityFunction()).instHasBeenRemoved(applInst);
    }

    subs.postRemoval(applInst);
    if (!inhibitTracing && logger.isLoggable(Level.FINER)) {
      logger.logp(Level.FINER, fullClassName, mtdName, "ApplInst has been removed: " + applInst);
    }
  }
  
  /**
   * Removes a stopped CntrInstance from the map and updates the caches and subscribers.
   */
  public void
  tellAboutCntrInstRemoved(CntrInstance cntrInst, boolean inhibitTracing) {
    String mtdName = "tellAboutCntrInstRemoved";
    
    // The container instance goes into the removed bucket and availability caches from its
    // container are invalidated.
    subs.preRemoval(cntrInst);

    PrimInstName<PrimCntr> cntrInstName = cntrInst.getInstName();
    npm.delCntrInst(cntrInstName);
    removedBucket.cntrInstRemoved(cntrInst);
    // update caches
    for (Demands.DemandValPair pair = cntrInst.getDemands().getFirst(); pair != null; pair = cntrInst.getDemands().getNext(pair)) {
      demandsCache.invalidateCntrInstAvailCaches(pair.getDemand(), getInside(), cntrInst.getContainingInstName());
    }
    
    subs.postRemoval(cntrInst);
    if (!inhibitTracing && logger.isLoggable(Level.FINER)) {
      logger.logp(Level.FINER, fullClassName, mtdName, "CntrInst has been removed: " + cntrInst);
    }
  }

  public StopTheseAndStartThose
  howCanApplBePlacedAboveCntrInstWithStops(PrimName<PrimAppl> applName, PrimInstName<PrimCntr> blciName, Collection<PrimInstName<PrimAppl>> applInstsToConsider, boolean obeyMaxima, WhyNot whyNot) {
    HowToPlaceAppl htpa = null;
    StopTheseAndStartThose stast = new StopTheseAndStartThose();
    Demands dems = getConfig().getNameFactories().getDemandsFactory().create(getExtantDemands());
    
    htpa = howCanApplBePlacedAboveCntrInstNewCntrs(applName, blciName, obeyMaxima, whyNot);
    if (htpa != null && htpa.getCntrInstName() != null) {
        dems = doFunkyDemandCalc(this, blciName, applName, htpa);
    } else {
      if (applInstsToConsider.size() > 0) {
        // thatMap is this same wrapper, so the trial removals happen on this map and must be
        // undone before returning.
        PlaceMapWrapper thatMap = this;
        HowToPlaceAppl thatHtpa = null;
        Pretext fakePretext = new PretextScratchImpl(getConfig().getNameFactories().getChangeIDCreator());
        for (PrimInstName<PrimAppl> applInstName : applInstsToConsider) {
          ApplInstance thatStopMe               = thatMap.getApplInst(applInstName);
          if (thatStopMe == null) { continue; }
          boolean wasSuccessful           = thatMap.removePrimInst(applInstName, false, true, true, fakePretext);
          if (false == wasSuccessful) { continue; }
          
          stast.pushThingToStop(applInstName);
          thatHtpa = thatMap.howCanApplBePlacedAboveCntrInstNewCntrs(applName, blciName, obeyMaxima, whyNot);
          if (thatHtpa != null && thatHtpa.getCntrInstName() != null) {
            dems = doFunkyDemandCalc(thatMap, blciName, applName, thatHtpa);
            break;
          }
        }
        PretextHelpers.undoAllChangesInPretext(thatMap.getInside(), fakePretext, false);
        stast.addToStoppingChanges(fakePretext.getOrderedChanges());
        htpa = thatHtpa;
      }
    }
    stast.setHowToPlaceAppl(htpa);
    if (htpa == null) {
      stast.clearStopThese();
    }
    stast.setDemands(dems);
    return stast;
  }
  
  private static Demands
  doFunkyDemandCalc(PlaceMapWrapper m, PrimInstName<PrimCntr> blciName, PrimName<PrimAppl> applName, HowToPlaceAppl htpa) {
    // Totals the bottom-level container instance's effective demand plus the application's demands
    // plus the demands of every container type on the route; for example 2000 + 500 + 256 = 2756
    // for one demand.
    Demands dems = m.getConfig().getNameFactories().getDemandsFactory().create(m.getExtantDemands());
    CntrInstance blci = m.getCntrInst(blciName);
    for (Demands.DemandValPair pair = blci.getDemands().getFirst(); pair != null; pair = blci.getDemands().getNext(pair)) {
      float f = CapacityHelpers.getEffectiveDemandInCntrInst(m.getInside(),blci, pair.getDemand());
      dems.setDemand(pair.getDemand(), f);
    }
    Appl appl = m.getAppl(applName);
    if (appl != null) {
      foldInDemands(dems, appl.getDemands());
    }
    if (htpa.getRoute() != null) {
      for (PrimName<PrimCntr> cntrName : htpa.getRoute().getRoute()) {
        Cntr cntr = m.getCntr(cntrName);
        if (cntr != null) {
          foldInDemands(dems, cntr.getDemands());
        }
      }
    }
    return dems;
  }
  
  private static void
  foldInDemands(Demands target, Demands src) {
    for (Demands.DemandValPair pair = src.getFirst(); pair != null; pair = src.getNext(pair)) {
      Demand d = pair.getDemand();
      Float f = pair.getVal();
      float fn = target.getDemand(d);
      fn += f.floatValue();
      target.setDemand(d, Float.valueOf(fn));
    }
  }
  
/**
 * Return TRUE if all appl insts on node the caller passed may be stopped directly
 * without regard to other consequences or side effects.
 * Return FALSE if they cannot because we want to leave as many on as min overall
 * Return FALSE if they cannot because we would have had to stop all in a cntr group
 * (may not stop this abruptly), even if we were going to keep the same count.
 */
  public boolean
  canStopAllInstsOnBLCINow(PrimName<PrimAppl> applName, PrimInstName<PrimCntr> blciName) {
    boolean                 retVal = false;
    
    Appl                    appl = getAppl(applName);
    CntrInstance            cntrInst = getCntrInst(blciName);
    
    // one more to drop
    HowManyHelper whyNotNodes = howManyNeededForMinMaxNodes(appl);
    // At least one occupied node must be stoppable under the node minimum.
    if (whyNotNodes.howManyStoppable() > 0) {
            
      Collection<ApplInstance> applInstsHere = getApplInstsAboveCntrInst(cntrInst, appl);
      int numOnThisNode = applInstsHere.size();
      
      HowManyHelper whyNotOverall = howManyNeededForMinMaxOverall(appl);
    
      // one more to drop
      if (whyNotOverall.howManyStoppable() > numOnThisNode) {
              
        // Not too many stayed on our node.  Can we keep it at the same count?
        Collection<PrimInstName<PrimCntr>> visitedCntrInstNames = newLinkedHashSet(); // avoid checking cntr insts we already reviewed
        for (ApplInstance applInst : applInstsHere) {
          // Any pinned instance on the node makes the whole node unstoppable.
          if (applInst.isPinned()) {
            return retVal; // false
          }
          PrimInstName<PrimCntr> subCntrInstName = applInst.getContainingInstName();
          if (visitedCntrInstNames.contains(subCntrInstName) == false) {
            visitedCntrInstNames.add(subCntrInstName);
            CntrInstance subCntrInst = getCntrInst(subCntrInstName);
            HowManyHelper whyNotInCntr = howManyNeededForMinMaxInCntr(appl, subCntrInst);
            // If stopping every instance in that container instance would leave fewer than its
            // minimum, the node is refused.
            if (whyNotInCntr.howManyStoppable() < whyNotInCntr.howManyCurr()) {
              // Conservative. Really, we would want to ask if there were sufficiency
              // of any other kind of container for this type of appl instance.
              return retVal; // false
            }
          }
        }
        retVal                = true;
        
      }

    }
    
    return retVal;
  }
  
  public boolean 
  wouldStoppingAllInstsOnBLCILeaveAtLeastOneSomewhere(PrimName<PrimAppl> applName, PrimInstName<PrimCntr> cntrInstName) {
    return wouldStoppingAllInstsLeaveAtLeastOneSomewhere(applName, getApplInstsAboveCntrInst(cntrInstName, applName));
  }
  
  private boolean
  wouldStoppingAllInstsLeaveAtLeastOneSomewhere(PrimName<PrimAppl> applName, Collection<PrimInstName<PrimAppl>> instNames) {
    // Compares the count of listed instances of this application with all its instances; for
    // example three listed out of three total gives false, while two of three gives true. Any
    // pinned instance gives false.
    int totalCount      = getApplInstNames(applName).size();
    int count           = 0;
    for (PrimInstName<PrimAppl> instName : instNames) {
      ApplInstance inst = getApplInst(instName);
      if (inst.getPrimName().equals(applName)) {
        if (inst.isPinned()) { return false; }
        count++;
      }
    }
    if (count < totalCount) {
      // safe: one not on the shortlist
      return true;
    } else {
      // no gaurantee
      return false;
    }
  }
  
  public boolean
  areAllInstsOnNodeNotPinned(PrimName<PrimAppl> applName, PrimInstName<PrimCntr> cntrInstName) {
    // True when no instance of the application above the container instance is pinned, including
    // when there are none.
    return areAllInstsNotPinned(getApplInstsAboveCntrInst(cntrInstName, applName));
  }
  
  private boolean
  areAllInstsNotPinned(Collection<PrimInstName<PrimAppl>> instNames) {
    boolean retVal = true;
    for (PrimInstName<PrimAppl> instName : instNames) {
      ApplInstance inst = getApplInst(instName);
      if (inst.isPinned()) {
        retVal = false;
        break;
      }
    }
    return retVal;
  }
  
  public int
  anyStartableForMinMaxNodes(Appl appl) {
    // Without slewing, or when the application has no node maximum, Integer.MAX_VALUE stands for
    // unlimited.
    int     maxNodes      = getConfig().SLEW().getValue() ? appl.getMaxBLCIs() : Integer.MAX_VALUE;
    if (maxNodes == Integer.MAX_VALUE) {
      return maxNodes;
    }
    return howManyNeededForMinMaxNodes(appl).howManyStartable();
  }
  
  public HowManyHelper
  howManyNeededForMinMaxNodes(PrimName<PrimAppl> applName) {
    return howManyNeededForMinMaxNodes(getAppl(applName));
  }
  
  public HowManyHelper
  howManyNeededForMinMaxNodes(Appl appl) {
    // Counts occupied nodes while ignoring maintenance-mode instances; with slewing off the
    // minimum is 0 and the maximum Integer.MAX_VALUE, so nothing is constrained.
    int                     nNodes        = this.getNumBottomLevelCntrInstancesPlacedUponNonMaintenance(appl.getName());
    int                     minNodes      = getConfig().SLEW().getValue() ? appl.getMinBLCIs() : 0;
    int                     maxNodes      = getConfig().SLEW().getValue() ? appl.getMaxBLCIs() : Integer.MAX_VALUE;
    return new HowManyHelperUseful(minNodes, maxNodes, nNodes);
  }
  
  public int
  anyStartableForMinMaxOverall(Appl appl) {
    // Same unlimited shortcut as the node version, for the overall instance count.
    int                     maxInstsOverall     = getConfig().SLEW().getValue() ? appl.getMaxOverall() : Integer.MAX_VALUE;
    if (maxInstsOverall == Integer.MAX_VALUE) {
      return maxInstsOverall;
    }
    return howManyNeededForMinMaxOverall(appl).howManyStartable();
  }
  
  public HowManyHelper
  howManyNeededForMinMaxOverall(PrimName<PrimAppl> applName) {
    return howManyNeededForMinMaxOverall(getAppl(applName));
  }
  
  public HowManyHelper
  howManyNeededForMinMaxOverall(Appl appl) {
    // The current count excludes instances under maintenance-mode containers.
    Collection<ApplInstance> instsOverall       = getApplInstsNonMaintenance(appl.getName());
    int                     nInstsOverall       = instsOverall.size();
    int                     minInstsOverall     = getConfig().SLEW().getValue() ? appl.getMinOverall() : 0;
    int                     maxInstsOverall     = getConfig().SLEW().getValue() ? appl.getMaxOverall() : Integer.MAX_VALUE;
    return new HowManyHelperUseful(minInstsOverall, maxInstsOverall, nInstsOverall);
  }

  public int
  anyStartableForMinMaxAboveCntrInst(Cntr cntr, CntrInstance cntrInst) {
    CntrWrapper cntrWrapper = getCntrWrapper(cntr.getName());
    PrimInstName<PrimCntr> cntrInstName = cntrInst.getInstName();
    // The container wrapper supplies effective limits for container instances of this type above
    // the given instance; unlimited is returned directly.
    int                     maxInstsHere        = getConfig().SLEW().getValue() ? cntrWrapper.getEffectiveMaxInstancesAboveCntrInst(this, cntrInstName) : Integer.MAX_VALUE;
    if (maxInstsHere == Integer.MAX_VALUE) {
      return maxInstsHere;
    }
    return howManyNeededForMinMaxAboveCntrInst(cntr, cntrInst).howManyStartable();
  }
  
  public HowManyHelper
  howManyNeededForMinMaxAboveCntrInst(Cntr cntr, CntrInstance cntrInst) {
    Collection<CntrInstance> cntrInstsHere = getCntrInstsAboveCntrInst(cntrInst, cntr);
    int                     nCntrInstsHere      = cntrInstsHere.size();
    PrimInstName<PrimCntr>   cntrInstName        = cntrInst.getInstName();
    CntrWrapper                  cntrWrapper         = getCntrWrapper(cntr.getName());
    int                     minInstsHere        = getConfig().SLEW().getValue() ? cntrWrapper.getEffectiveMinInstancesAboveCntrInst(this, cntrInstName) : 0;
    int                     maxInstsHere        = getConfig().SLEW().getValue() ? cntrWrapper.getEffectiveMaxInstancesAboveCntrInst(this, cntrInstName) : Integer.MAX_VALUE;
    return new HowManyHelperUseful(minInstsHere, maxInstsHere, nCntrInstsHere);
  }
  
  public int
  anyStartableForMinMaxInCntr(Appl appl, CntrInstance cntrInst) {
    PrimName<PrimCntr> cntrName = cntrInst.getPrimName();
    // A maximum of 0 means the application may not run in this container type, so nothing is
    // startable.
    int maxInCntr = appl.getMaxInstsInCntr(cntrName);
    if (maxInCntr == 0) {
      return 0;
    }
    return howManyNeededForMinMaxInCntr(appl, cntrInst).howManyStartable();
  }
  
  public HowManyHelper
  howManyNeededForMinMaxInCntr(Appl appl, CntrInstance cntrInst) {
    PrimName<PrimCntr> cntrName = cntrInst.getPrimName();
    Cntr cntr = getCntr(cntrName);
    int currInCntr = getNumApplInstsInCntrInst(cntrInst.getInstName(), appl.getName());
    return howManyNeededForMinMaxInCntr(appl, cntr, currInCntr);
  }
  
  public HowManyHelper
  howManyNeededForMinMaxInCntr(Appl appl, Cntr cntr, int currInCntr) {
    return howManyNeededForMinMaxInCntr(appl, cntr.getName(), currInCntr);
  }

  public HowManyHelper
  howManyNeededForMinMaxInCntr(Appl appl, PrimName<PrimCntr> cntrName, int currInCntr) {
    // Only the per-container maximum is enforced; the minimum is always 0.
    int minInCntr;
    int maxInCntr;
    maxInCntr = appl.getMaxInstsInCntr(cntrName);
    minInCntr = 0;
    return new HowManyHelperUseful(minInCntr, maxInCntr, currInCntr);
  }
  
  public int
  anyStartableForMinMaxInCntr(Cntr cntr, CntrInstance cntrInst) {
    PrimName<PrimCntr> cntrName = cntrInst.getPrimName();
    // The limit is looked up from the container for instances of the container instance's own
    // type.
    int maxInCntr = cntr.getMaxInstsInCntr(cntrName);
    if (maxInCntr == 0) {
      return 0;
    }
    return howManyNeededForMinMaxInCntr(cntr, cntrInst).howManyStartable();
  }
  
  public HowManyHelper
  howManyNeededForMinMaxInCntr(Cntr cntr, CntrInstance cntrInst) {
    PrimInstName<PrimCntr> cntrInstName = cntrInst.getInstName();
    PrimName<PrimCntr> cntrName = cntr.getName();
    Collection<PrimInstName<PrimCntr>> instsInCntr = getCntrInstNamesInCntrInstName(cntrInstName, cntrName);
    int currInCntr = instsInCntr.size();
    return howManyNeededForMinMaxInCntr(cntr, cntrInst.getPrimName(), currInCntr);
  }
  
  public HowManyHelper
  howManyNeededForMinMaxInCntr(Cntr cntrTop, Cntr cntrBottom, int currInCntr) {
    return howManyNeededForMinMaxInCntr(cntrTop, cntrBottom.getName(), currInCntr);
  }

  public HowManyHelper
  howManyNeededForMinMaxInCntr(Cntr cntrTop, PrimName<PrimCntr> cntrNameBottom, int currInCntr) {
    int minInCntr;
    int maxInCntr;
    // The top container's maximum for the bottom container type is the only limit; the minimum is
    // always 0.
    maxInCntr = cntrTop.getMaxInstsInCntr(cntrNameBottom);
    minInCntr = 0;
    return new HowManyHelperUseful(minInCntr, maxInCntr, currInCntr);
  }
  
  public boolean
  removePrimInst(PrimInstName<? extends PrimType> instName, boolean overridePinnedForDisposable, boolean inhibitTracing, boolean removeUnnecessaryCntrInsts, Pretext pretext) {
    String mtdName = "removePrimInst";
    boolean retVal = false;
    if (!inhibitTracing && logger.isLoggable(Level.FINER)) {
      logger.entering(fullClassName, mtdName, instName);
    }
    PrimInstName<PrimCntr> cntrInstName = getPrimInst(instName).getContainingInstName();
    Pretext applInstStopPretext = removePrimInst(instName, overridePinnedForDisposable, inhibitTracing);
    if (applInstStopPretext != null && applInstStopPretext.containsAnyChanges()) {
      pretext.addAllChanges(applInstStopPretext.getOrderedChanges());
      retVal = true;
      if (removeUnnecessaryCntrInsts) {
        Pretext stopCntrInstChanges = removeUnnecessaryCntrInsts(cntrInstName, overridePinnedForDisposable, inhibitTracing);
        pretext.addAllChanges(stopCntrInstChanges.getOrderedChanges());
      }
    }
    if (!inhibitTracing && logger.isLoggable(Level.FINER)) {
      logger.exiting(fullClassName, mtdName, retVal);
    }
    return retVal;
  }
  
  private Pretext
  removeUnnecessaryCntrInsts(PrimInstName<PrimCntr> cntrInstName, boolean overridePinnedForDisposable, boolean inhibitTracing) {
    Pretext retVal =  new PretextScratchImpl(getConfig().getNameFactories().getChangeIDCreator());
    
    PrimInstName<PrimCntr> cntrInstNameToConsiderStopping = cntrInstName;
    do {
      CntrInstance cntrInstToConsiderStopping = getCntrInst(cntrInstNameToConsiderStopping);
      if (cntrInstToConsiderStopping == null) { break; }
      
      int numApplInstsLeft = getNumApplInstsInCntrInst(cntrInstToConsiderStopping);
      int numCntrInstsLeft = getNumCntrInstsInCntrInst(cntrInstToConsiderStopping);
      boolean isPinned = cntrInstToConsiderStopping.isPinned();
      PrimInstName<PrimCntr> cntingCntrInstName = cntrInstToConsiderStopping.getContainingInstName();
      boolean isBottomLevel = cntingCntrInstName == null;
      
      if (
          numApplInstsLeft == 0 && 
          numCntrInstsLeft == 0 &&
          isPinned == false &&
          isBottomLevel == false &&
          true) {
        Pretext thisStopPretext = removePrimInst(cntrInstNameToConsiderStopping, overridePinnedForDisposable, inhibitTracing);
        if (thisStopPretext != null && thisStopPretext.containsAnyChanges()) {
          retVal.addAllChanges(thisStopPretext.getOrderedChanges());
        }
        if (thisStopPretext != null && thisStopPretext.containsAnyChanges()) {
          if (cntingCntrInstName != null) {
            cntrInstNameToConsiderStopping = cntingCntrInstName;
          } else {
            cntrInstNameToConsiderStopping = null;
          }
        } else {
          cntrInstNameToConsiderStopping = null;
        }
      } else {
        cntrInstNameToConsiderStopping = null;
      }

    } while (cntrInstNameToConsiderStopping != null);
    
    return retVal;
  }
  
  public boolean
  emptyBLCIIncludingDisposable(PrimInstName<PrimCntr> blciName, Pretext pretext) {
    boolean retVal = false;
    CntrInstance blci = getCntrInst(blciName);
    boolean canDo = canEmptyBLCIIncludingDisposable(blci);
    if (canDo) {
      canDo = removeCntrInstAndUp(blciName, true, pretext);
    }
    retVal = canDo;
    npm.markInitialConstructionNotDone();
    return retVal;
  }
  
  public boolean
  removeCntrInstAndUp(PrimInstName<PrimCntr> blciName, Pretext pretext) {
    return removeCntrInstAndUp(blciName, false, pretext);
  }
  
  // note we rely on the array list being modifiable
  private boolean
  removeCntrInstAndUp(PrimInstName<PrimCntr> blciName, boolean overridePinnedForDisposable, Pretext pretext) {
    boolean canDo = true;
    canDo = canDo && removeTheseInstances(getApplInstsAboveCntrInst(blciName), overridePinnedForDisposable, pretext);
    if (canDo) {
      Collection<PrimInstName<PrimCntr>> tmpCntrInstsAbove = getCntrInstsAboveCntrInst(blciName);
      if (tmpCntrInstsAbove.size() > 0) {
        Collection<PrimInstName<PrimCntr>> cntrInstsAbove = newArrayList();
        Iterator<PrimInstName<PrimCntr>> it = tmpCntrInstsAbove.iterator();
        // The first entry returned is skipped and never stopped here.
        it.next(); // skip the first entry
        while (it.hasNext()) {
          cntrInstsAbove.add(it.next());
        }
        while (canDo && cntrInstsAbove.size() > 0) {
          PrimInstName<PrimCntr> removeCntrInstName = null;
          for (PrimInstName<PrimCntr> cin : cntrInstsAbove) {
            if (getCntrInstsAboveCntrInst(cin).size() <= 1) {
              removeCntrInstName = cin;
              break;
            }
          }
          // If no candidate qualifies, or a stop yields no changes, the loop ends with false; a
          // chosen candidate is dropped from the list either way.
          if (removeCntrInstName != null) {
            Pretext stopPretext = removePrimInst(removeCntrInstName, overridePinnedForDisposable, false);
            if (stopPretext != null && stopPretext.containsAnyChanges()) {
              pretext.addAllChanges(stopPretext.getOrderedChanges());
            } else {
              canDo = false;
            }
            cntrInstsAbove.remove(removeCntrInstName);
          } else {
            canDo =false;
          }
        }
      }
    }
    return canDo;
  }
  
  public boolean
  canEmptyBLCIIncludingDisposable(CntrInstance blci) {
    boolean retVal = false;
    String mtdName = "canEmptyBLCIIncludingDisposable";
    if (logger.isLoggable(Level.FINER)) {
      logger.entering(fullClassName, mtdName, blci);
    }
    
    if (blci.isBottomLevelCntrInst() && 
        blci.isInMaintenanceMode() == false) {
      boolean amOkay = true;
      for (ApplInstance applInst : getApplInstsAboveCntrInst(blci)) {
        Appl appl = getAppl(applInst.getPrimName());
        if (applInst.isPinned() && appl.getIsDisposable() == false) {
          amOkay = false;
          if (logger.isLoggable(Level.FINEST)) {
            logger.logp(Level.FINEST, fullClassName, mtdName, 
                        "'" + applInst + "' is pinned and not disposable, this BLCI is not emptyable."); 
          }
          break;
        }
        
        if (isInMaintenanceMode(applInst.getInstName())) {
          amOkay = false;
          if (logger.isLoggable(Level.FINEST)) {
            logger.logp(Level.FINEST, fullClassName, mtdName, 
                        "'" + applInst + "' is in maintenance mode, this BLCI is not emptyable."); 
          }
          break;
        }
      }
      
      if (amOkay) {
        Collection<PrimInstName<PrimCntr>> cntrInstsAbove = getCntrInstsAboveCntrInst(blci.getInstName());
        Iterator<PrimInstName<PrimCntr>> it = cntrInstsAbove.iterator();
        // Guarded so a node with no container instances above it passes this part of the check.
        if (it.hasNext()) {
          it.next(); // skip the first entry
        }
        while (it.hasNext()) {
          PrimInstName<PrimCntr> cntrInstName = it.next();
          CntrInstance cntrInst = getCntrInst(cntrInstName);
          Cntr cntr = getCntr(cntrInst.getPrimName());
          if (cntrInst.isPinned() && cntr.getIsDisposable() == false) {
            amOkay = false;
            if (logger.isLoggable(Level.FINEST)) {
              logger.logp(Level.FINEST, fullClassName, mtdName, 
                          "'" + cntrInst + "' is pinned and not disposable, this BLCI is not emptyable."); 
            }
            break;
          }
          
          if (isInMaintenanceMode(cntrInstName)) {
            amOkay = false;
            if (logger.isLoggable(Level.FINEST)) {
              logger.logp(Level.FINEST, fullClassName, mtdName, 
                          "'" + cntrInst + "' is in maintenance mode, this BLCI is not emptyable."); 
            }
            break;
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
  
  public boolean
  removeTheseInstances(Collection<PrimInstName<PrimAppl>> applInstNames, boolean overridePinnedForDisposable, Pretext pretext) {
    int numActuallyStopped = 0;
    for (PrimInstName<PrimAppl> applInstName : applInstNames) {
      if (removePrimInst(applInstName, overridePinnedForDisposable, false, true, pretext)) {
        numActuallyStopped++;
      }
    }
    if (applInstNames.size() == numActuallyStopped) {
      return true;
    }
    return false;
  }
  
  /* Whether the instance may be removed: it is not pinned and, for a
   * container instance, nothing above it is pinned or in maintenance mode.
   */

  public boolean
  isRemovable(PrimInstName<? extends PrimType> instName) {
    boolean pinned = false;
    boolean maint = false;
    // For an application instance only pinning matters. For a container instance, any pinned or
    // maintenance-mode container instance above it, or any pinned application instance above it,
    // blocks removal.
    if (instName.getPrimType() == PrimAppl.getInstance()) {
      PrimInstName<PrimAppl> applInstName = PrimConverters.<PrimAppl>crossConvertPrimInstName(instName);
      ApplInstance applInst = getApplInst(applInstName);
      pinned = applInst.isPinned();
      maint = false;
    } else if (instName.getPrimType() == PrimCntr.getInstance()) {
      PrimInstName<PrimCntr> cntrInstName = PrimConverters.<PrimCntr>crossConvertPrimInstName(instName);
      if (pinned == false) {
        for (CntrInstance cntrInstTwo : PlaceMapHelpers.convertCntrInstNamesToCntrInsts(getInside(), getCntrInstsAboveCntrInst(cntrInstName))) {
          if (cntrInstTwo.isPinned()) {
            pinned = true;
            break;
          }
          if (cntrInstTwo.isInMaintenanceMode()) {
            maint = true;
          }
        }
      }
      if (pinned == false && maint == false) {
        for (ApplInstance applInst : getApplInstsAboveCntrInst(getCntrInst(cntrInstName))) {
          if (applInst.isPinned()) {
            pinned = true;
            break;
          }
        }
      }
    }
    if (pinned == false && maint == false) {
      return true;
    }
    return false;
  }

  private <T extends PrimType> Pretext
  removePrimInst(PrimInstName<T> primInstName, boolean overridePinnedForDisposable, boolean inhibitTracing) {
    String mtdName = "removePrimInst";
    if (!inhibitTracing && logger.isLoggable(Level.FINER)) {
      logger.entering(fullClassName, mtdName, primInstName);
    }

    Pretext retVal = new PretextScratchImpl(getConfig().getNameFactories().getChangeIDCreator());
    PrimInstance<T> primInst = getPrimInst(primInstName);
    Prim<T> prim = getPrim(primInst.getPrimName());
    boolean notPinnedOrAdmin = !primInst.isPinned() ||
      ((overridePinnedForDisposable == true) && (prim.getIsDisposable() == true));

    if (!notPinnedOrAdmin) {
      if (!inhibitTracing && logger.isLoggable(Level.FINER)) {
        logger.logp(Level.FINER, fullClassName, mtdName, "Asked to remove a instance pinned by configuration!  This should not happen.  Not doing it.");
      }
    } else if (isInMaintenanceMode(primInstName)) {
      if (!inhibitTracing && logger.isLoggable(Level.FINER)) {
        logger.logp(Level.FINER, fullClassName, mtdName, "Asked to remove a instance in maintenance mode.  Not doing it.");
      }
    } else {
      Change<?, ?, ?, ?> stopChange;
      if (primInstName.getPrimType() == PrimAppl.getInstance()) {
        // Demand is zeroed through recorded changes before stopping, so the demand copy saved in
        // the stop change already has its load-dependent values at 0.
        ApplInstance applInst = (ApplInstance)primInst;
        // first, change demand to zero if possible
        removeLDdemands(applInst, retVal, inhibitTracing);
        // create stop change
        stopChange = new StopApplInstChangeImpl(
            getConfig().getNameFactories().getChangeIDCreator(),
            applInst.getPrimName(),
            applInst.getInstName(),
            applInst.getContainingInstName(),
            applInst.getDemands().deepCopy());
      } else if (primInstName.getPrimType() == PrimCntr.getInstance()) {
        CntrInstance cntrInst = (CntrInstance)primInst;
        stopChange = new StopCntrInstChangeImpl(
            getConfig().getNameFactories().getChangeIDCreator(),
            cntrInst.getPrimName(),
            cntrInst.getInstName(),
            cntrInst.getContainingInstName());
      } else {
        // Only application and container instances can be stopped.
        throw new UnsupportedOperationException("Program check: impossible prim type '" + primInstName.getPrimType() + "' on prim inst '" + primInstName + "'.");
      }

      ChangeReturn<?> changeRet = stopChange.performChangeOnMap(getInside(), inhibitTracing);
      // If the stop fails, the recorded demand-zeroing changes are undone and null is returned.
      if (changeRet.didItWork) {
        retVal.addChange(stopChange);
      } else {
        // ROLLBACK
        if (retVal != null && retVal.containsAnyChanges()) {
          PretextHelpers.undoAllChangesInPretext(getInside(), retVal, false);
          retVal = null;
        }
      }
    }

    if (retVal != null && !retVal.containsAnyChanges()) {
      retVal = null;
    }
    if (!inhibitTracing && logger.isLoggable(Level.FINER)) {
      logger.exiting(fullClassName, mtdName, retVal);
    }
    return retVal;
  }
  
  // ======================================================================
  // Helpful methods to restrict heuristics follow.
  // ======================================================================
  
  public HowToPlaceAppl
  howCanApplBePlacedAboveCntrInstNewCntrs(PrimName<PrimAppl> applName, PrimInstName<PrimCntr> cntrInstName, boolean obeyMaxima, WhyNot whyNot) {
    // Copies the names into a new list and uses the same list for both searches, so existing
    // container instances are both placement targets and starting points for new containers.
    Collection<PrimInstName<PrimCntr>> cntrInstsForAppls = VSPGenericsHelpers.newArrayList(getCntrInstsAboveCntrInst(cntrInstName));
    Collection<PrimInstName<PrimCntr>> cntrInstsForCntrs = cntrInstsForAppls;
    return howCanApplBePlacedAboveCntrInst(applName, cntrInstName, cntrInstsForAppls, cntrInstsForCntrs, obeyMaxima, whyNot);
  }

  
  private boolean
  overallChecks_HowCanApplBePlacedAboveCntrInst(Appl appl, boolean obeyMaxima, WhyNot whyNot) {
    if (OperationalMode.MANUAL == appl.getOperationalMode()) {
      if (whyNot != null) { whyNot.setWhyNot(WhyNotReason.MANUAL_MODE); }
      return false;
    }
    if (obeyMaxima) {
      int startableforOverall = anyStartableForMinMaxOverall(appl);
      if (startableforOverall <= 0) {
        if (whyNot != null) { whyNot.setWhyNot(WhyNotReason.NO_MORE_INSTANCES); }
        return false;
      }
      int startableForNodes = anyStartableForMinMaxNodes(appl);
      if (startableForNodes <= 0) {
        if (whyNot != null) { whyNot.setWhyNot(WhyNotReason.NO_MORE_INSTANCES); }
        return false;
      }
    } else {
      if (getConfig().BLACK_BOX_VMS().getValue()) {
        // refuse only when the maxima are already exceeded
        HowManyHelper overallInsts = howManyNeededForMinMaxOverall(appl);
        int howManyCurr = overallInsts.howManyCurr();
        int max = overallInsts.maxValue();
        if (howManyCurr > max) {
          if (whyNot != null) { whyNot.setWhyNot(WhyNotReason.NO_MORE_INSTANCES); }
          return false;
        }
        HowManyHelper nodesOccupied = howManyNeededForMinMaxNodes(appl);
        int howManyCurrN = nodesOccupied.howManyCurr();
        int maxN = nodesOccupied.maxValue();
        if (howManyCurrN > maxN) {
          if (whyNot != null) { whyNot.setWhyNot(WhyNotReason.NO_MORE_INSTANCES); }
          return false;
        }
      }
    }
    return true;
  }

  private boolean
  perBLCIChecks_HowCanApplBePlacedAboveCntrInst(Appl appl, PrimInstName<PrimCntr> cntrInstName, CntrInstance blci, boolean obeyMaxima, WhyNot whyNot) {
    PrimName<PrimAppl> applName = appl.getName();
    ApplWrapper applWrapper = getApplWrapper(applName);
    if (applWrapper.anyChanceAboveBLCI(this, blci.getInstName(), whyNot) == false) {
      return false;
    }

    if (canApplCollocateWithAllApplsConnectedToCntrInst(applName, cntrInstName) == false) {
      if (whyNot != null) {
        whyNot.setWhyNot(WhyNotReason.COLLOCATION_RESTRICTIONS);
      }
      return false;
    }
    return true;
  }
  
  /**
   * Try to place an instance of this application inside any of the given container instances.
   * @return the location where the instance could be placed
   */
  private HowToPlaceAppl
  newApplInstOnly_HowCanApplBePlacedAboveCntrInst(Appl appl, Collection<PrimInstName<PrimCntr>> cntrInstsForAppls, final Map<PrimInstName<PrimCntr>, Integer> numAbove, boolean obeyMaxima, WhyNot whyNot) {
    // Returns the first candidate container instance where the application can run now and the
    // final checks pass; otherwise returns an htpa with a null container instance, keeping in
    // whyNot the most serious reason seen.
    boolean didExecuteChanges = false;
    if (cntrInstsForAppls != null) {
      WhyNot localWhyNot = whyNot != null ? new WhyNot() : null;
      Collection<PrimInstName<PrimCntr>> cntrInstsForApplsResorted;

      // With spraying on, candidates are visited in ascending order of application instances above
      // them, with ties broken by name. numAbove memoizes each count the first time the comparator
      // needs it.
      if (numAbove != null) {
        cntrInstsForApplsResorted = newTreeSet(new Comparator<PrimInstName<PrimCntr>>() {
          public int
          compare(PrimInstName<PrimCntr> o1, PrimInstName<PrimCntr> o2) {
            Integer above1 = numAbove.get(o1); if (above1 == null) { numAbove.put(o1, above1 = getApplInstsAboveCntrInst(o1).size()); }
            Integer above2 = numAbove.get(o2); if (above2 == null) { numAbove.put(o2, above2 = getApplInstsAboveCntrInst(o2).size()); }
            int diff = above1.intValue() - above2.intValue();
            if (diff == 0) { diff = o1.compareTo(o2); }
            return diff;
          }
        });
        cntrInstsForApplsResorted.addAll(cntrInstsForAppls);
      } else {
        cntrInstsForApplsResorted = cntrInstsForAppls;
      }

      for (PrimInstName<PrimCntr> cntrInstName : cntrInstsForApplsResorted) {
        CntrInstance cntrInst = getCntrInst(cntrInstName);
        if (localWhyNot != null) { localWhyNot.clear(); }
        if (cntrInst != null) {
          boolean room = canApplRunInCntrInstNow(appl, cntrInst, localWhyNot);
          if (room) {
            HowToPlaceAppl htpaTmp = new HowToPlaceAppl(appl.getName(), cntrInstName, null, false);
            boolean okayHere = howCanApplBePlacedFinalInsideChecks(htpaTmp, obeyMaxima, localWhyNot);
            // Reports whether the final checks on the last candidate tried executed changes on the
            // map.
            didExecuteChanges = htpaTmp.getDidExecuteChanges();
            if (okayHere) {
              if (whyNot != null) { whyNot.clear(); }
              return htpaTmp;
            }
          } else {
            if (localWhyNot != null && whyNot != null && localWhyNot.getWhyNot() != null) {
              if (localWhyNot.getWhyNot().isThisMoreSeriousThanThat(whyNot.getWhyNot())) {
                whyNot.replaceContents(localWhyNot);
              }
            }
          }
        }
      }
    }
    return new HowToPlaceAppl(appl.getName(), null, null, didExecuteChanges);
  }
  
  /**
   * Try to place an instance of this application inside new container instances
   * started above any of the given container instances.
   * @return the location where the instance could be placed
   */
  private HowToPlaceAppl
  newCntrInsts_HowCanApplBePlacedAboveCntrInst(final Appl appl, Collection<PrimInstName<PrimCntr>> cntrInstsForCntrs, CntrInstance blci, final Map<PrimInstName<PrimCntr>, Integer> numAbove, boolean obeyMaxima, WhyNot whyNot) {
    // First requires that the bottom-level container instance has at least the minimum driving
    // load-independent capacity a new container placement needs. It then searches each starting
    // container instance not in maintenance or ignored, for each container type the application
    // may run in, over every route to that type.
    boolean didExecuteChanges = false;
    ApplWrapper applWrapper = getApplWrapper(appl.getName());
    Demands minDemands = applWrapper.getMinDemandsForNewCntrPlace(this);
    float   minDrivingLID = minDemands.getDemand(getExtantDemands().getDrivingLIDdemand());
    float   availDrivingLID = CapacityHelpersWrapper.getEffectiveAvailableCapacity(getInside(), blci, getExtantDemands().getDrivingLIDdemand());
    if (availDrivingLID >= minDrivingLID) {
      if (cntrInstsForCntrs != null) {
        WhyNot localWhyNot = whyNot != null ? new WhyNot() : null;
        Collection<PrimInstName<PrimCntr>> cntrInstsForCntrsResorted;
        if (numAbove != null) {
          cntrInstsForCntrsResorted = newTreeSet(new Comparator<PrimInstName<PrimCntr>>() {
            public int
            compare(PrimInstName<PrimCntr> o1, PrimInstName<PrimCntr> o2) {
              Integer above1 = numAbove.get(o1); if (above1 == null) { numAbove.put(o1, above1 = getApplInstsAboveCntrInst(o1).size()); }
              Integer above2 = numAbove.get(o2); if (above2 == null) { numAbove.put(o2, above2 = getApplInstsAboveCntrInst(o2).size()); }
              int diff = above1.intValue() - above2.intValue();
              if (diff == 0) { diff = o1.compareTo(o2); }
              return diff;
            }
          });
          cntrInstsForCntrsResorted.addAll(cntrInstsForCntrs);
        } else {
          cntrInstsForCntrsResorted = cntrInstsForCntrs;
        }
        for (PrimInstName<PrimCntr> startingCntrInstName : cntrInstsForCntrsResorted) {
          CntrInstance startingCntrInst = getCntrInst(startingCntrInstName);
          if (localWhyNot != null) { localWhyNot.clear(); }
          if (startingCntrInst != null) {
            if (isMaintenanceOrIgnored(startingCntrInstName) == false) {
              PrimName<PrimCntr> startingCntrName = startingCntrInst.getPrimName();
              Map<PrimName<PrimCntr>, Integer> allApplMaxes = appl.getMaxInstsInCntrs();
              for (Entry<PrimName<PrimCntr>, Integer> e : allApplMaxes.entrySet()) {
                // Container types where the application's maximum is missing or 0 are skipped, as
                // is the starting instance's own type.
                Integer I1 = e.getValue(); if (I1 == null || I1 == 0) { continue; }
                PrimName<PrimCntr> cntrName = e.getKey();
                if (cntrName.equals(startingCntrName) == false) {
                  Collection<Route> routesHere = getRoutesFromCntrToCntr(startingCntrName, cntrName);
                  for (Route route : routesHere) {
                    boolean routeIsGood = true;
                    
                    // The first container on the route must be allowed inside the starting
                    // instance's type and have a startable slot there.
                    PrimName<PrimCntr> firstNewCntrName = route.getRoute().iterator().next();
                    int maxHere = getCntr(firstNewCntrName).getMaxInstsInCntr(startingCntrInst.getPrimName());
                    if (maxHere == 0) {
                      routeIsGood = false;
                    } else {
                        routeIsGood = anyStartableForMinMaxInCntr(getCntr(firstNewCntrName), startingCntrInst) > 0;
                    }
                    if (routeIsGood == false) {
                      if (localWhyNot != null) { localWhyNot.setWhyNot(WhyNotReason.NO_MORE_INSTANCES); }
                    }

                    // may each cntr on the route be started here?
                    if (routeIsGood) {
                      // Each container on the route must have a chance above the starting instance
                      // and, with obeyMaxima, room under its minimum and maximum there; the first
                      // failure ends the route.
                      for (PrimName<PrimCntr> cntrNameEnRoute : route.getRoute()) {
                        Cntr cntrEnRoute = getCntr(cntrNameEnRoute);
                        CntrWrapper cntrWrapperEnRoute = getCntrWrapper(cntrNameEnRoute);
                        if (cntrWrapperEnRoute.anyChanceAboveCntrInst(this, startingCntrInstName) == false) {
                          if (localWhyNot != null) { localWhyNot.setWhyNot(WhyNotReason.NO_MORE_INSTANCES); }
                          routeIsGood = false;
                        }
                        if (routeIsGood) {
                          if (obeyMaxima) {
                            // Next: if we have capacity on route, is there capacity on route 
                            // in a "global sense" (e.g. min for HA)?
                            int startableForMinMaxAbove = anyStartableForMinMaxAboveCntrInst(cntrEnRoute, startingCntrInst);
                            if (startableForMinMaxAbove <= 0) {
                              if (localWhyNot != null) { localWhyNot.setWhyNot(WhyNotReason.NO_MORE_INSTANCES); }
                              routeIsGood = false;
                              break;
                            }
                          }
                        }
                        if (routeIsGood == false) { break; }  // makes a difference for error report
                      }
                    }
                    
                    // does each cntr on the route have capacity?
                    if (routeIsGood) {
                      // The route's demands, plus the application's own demand for
                      // load-independent ones, must fit the starting instance. For example a route
                      // needing 256 plus an application needing 512 against 700 available fails
                      // with LID_CAPACITY.
                      for (Demands.DemandValPair pair = route.getDemands().getFirst(); pair != null; pair = route.getDemands().getNext(pair)) {
                        Demand demandName = pair.getDemand();
                        DemandFlavour demandFlavour = demandName.getFlavour();
                        float totalDemandForRouteAndAppl = pair.getVal();
                        // The load-independent case adds the application's demand and then falls
                        // through into the shared capacity test, so load-dependent demands are
                        // tested with the route's demand alone.
                        switch (demandFlavour) {
                        case LOAD_INDEPENDENT:
                          {
                            float applDem = appl.getDemand(demandName);
                            totalDemandForRouteAndAppl += applDem;
                            // fall through
                          }
                        case LOAD_DEPENDENT:
                          {
                            float capAvail;
                            if (demandName.equals(getExtantDemands().getDrivingLDdemand())) {
                              // the driving LD demand is checked against the capacity available for virtualization
                              capAvail = CapacityHelpersWrapper.getEffectiveAvailableCapacityForVirt(getInside(), startingCntrInst, demandName);
                            } else {
                              capAvail = CapacityHelpersWrapper.getEffectiveAvailableCapacity(getInside(), startingCntrInst, demandName);
                            }
                            if (totalDemandForRouteAndAppl <= capAvail) {
                              // enough capacity here
                            } else {
                              if (localWhyNot != null) { localWhyNot.setWhyNot(demandName.getFlavour().equals(DemandFlavour.LOAD_DEPENDENT) ? WhyNotReason.LD_CAPACITY : WhyNotReason.LID_CAPACITY); localWhyNot.setSubReasons(demandName.toString()); }
                              routeIsGood = false;
                            }
                            break;
                          }
                        default:
                          break;
                        }
                        if (routeIsGood == false) { break; }
                      }
                    }
                    
                    if (routeIsGood) {
                      HowToPlaceAppl htpaTmp = new HowToPlaceAppl(appl.getName(), startingCntrInstName, route, false);    
                      boolean okayHere = howCanApplBePlacedFinalInsideChecks(htpaTmp, obeyMaxima, localWhyNot);
                      didExecuteChanges = htpaTmp.getDidExecuteChanges();
                      if (okayHere) {
                        if (whyNot != null) { whyNot.clear(); }
                        return htpaTmp;
                      }
                    }
                  }
                }
              }
            }
          }
          // The reason from this starting instance replaces the caller's only when it is more
          // serious.
          if (localWhyNot != null && whyNot != null) {
            if (localWhyNot != null && localWhyNot.getWhyNot() != null) {
              if (localWhyNot.getWhyNot().isThisMoreSeriousThanThat(whyNot.getWhyNot())) {
                whyNot.replaceContents(localWhyNot);
              }
            }
          }
        }
      }
    } else {
      if (whyNot != null) { whyNot.setWhyNot(WhyNotReason.LID_CAPACITY); whyNot.setSubReasons(getExtantDemands().getDrivingLIDdemand().toString()); }
    }
    return new HowToPlaceAppl(appl.getName(), null, null, didExecuteChanges);
  }
  
  private boolean
  howCanApplBePlacedFinalInsideChecks(HowToPlaceAppl htpa, boolean obeyMaxima, WhyNot localWhyNot) {
    boolean okayForEntitlements = true;
    if (obeyMaxima) {
      // Get current state, and do a pretend. Check what you'd come off with.
      EntitlementObserver eo = getEntitlementObserver();
      if (eo.whichBoEsAreWeTakingActionsBasedOn().isEmpty() == false) {
        float initialScore = eo.getSimplisticSummary();
        Collection<BoEID> qBefore = EntitlementHelper.getActionableBoEsOver(eo, getInside());
        Map<BoEID, Float> initialOver = newHashMap(qBefore.size());
        for (BoEID boeID : qBefore) {
          initialOver.put(boeID, eo.getUsage(boeID));
        }
        float finalScore = Integer.MAX_VALUE;
        Map<BoEID, Float> finalOver = null;
        // Flagged before the trial so callers know the map was changed and restored during the
        // checks.
        htpa.setDidExecuteChanges(true);
        Pretext scratchEntitlePretext = new PretextScratchImpl(getConfig().getNameFactories().getChangeIDCreator());
        try {
          placeNewInstanceHere(htpa, scratchEntitlePretext);
          finalScore = eo.getSimplisticSummary();
          Collection<BoEID> qAfter = EntitlementHelper.getActionableBoEsOver(eo, getInside());
          finalOver = newHashMap(qAfter.size());
          for (BoEID boeID : qAfter) {
            finalOver.put(boeID, eo.getUsage(boeID));
          }
        } finally {
          PretextHelpers.undoAllChangesInPretext(getInside(), scratchEntitlePretext, false);
        }
        if (initialScore < finalScore) {
          okayForEntitlements = false;
          if (localWhyNot != null) {
            localWhyNot.setWhyNot(WhyNotReason.ENTITLEMENTS);
            // The sub-reasons list the entitlements whose usage rose because of the trial
            // placement.
            Map<BoEID, Float> worsening = this.computeWorsening(initialOver, finalOver);
            localWhyNot.setSubReasons(newCollectionMunger(worsening.keySet(), new VSPCollectionMunge<String, BoEID>() {

              public String
              mungeOneItem(BoEID item) {
                return item.toString();
              }}));
          }
        }
      }
    }
    boolean retVal;
    if (okayForEntitlements) {
      retVal = getApplWrapper(htpa.getApplName()).verifySpecialCasesForNewApplInst(this, htpa);
    } else {
      retVal = false;
    }
    return retVal;
  }

  private final Map<BoEID, Float>
  computeWorsening(Map<BoEID, Float> before, Map<BoEID, Float> after) {
    Map<BoEID, Float> retVal = null;
    for (Entry<BoEID, Float> afterEntry : after.entrySet()) {
      float afterValf = afterEntry.getValue();
      Float beforeValF = before.get(afterEntry.getKey());
      float diff;
      if (beforeValF == null) {
        diff                = afterValf;
      } else {
        diff                = afterValf - beforeValF;
      }
      if (diff > 0.0f) {
        if (retVal == null) {
          retVal            = newHashMap();
        }
        retVal.put(afterEntry.getKey(), diff);
      }
    }
    return retVal != null ? retVal : Collections.<BoEID, Float>emptyMap();
  }
  
  /**
   * @return hint as to where you might place one more instance, or null when the
   * overall or per-BLCI checks fail. This might be the beginning of a sequence of steps.
   */
  public HowToPlaceAppl
  howCanApplBePlacedAboveCntrInst(PrimName<PrimAppl> applName, PrimInstName<PrimCntr> cntrInstName, Collection<PrimInstName<PrimCntr>> cntrInstsForAppls, Collection<PrimInstName<PrimCntr>> cntrInstsForCntrs, boolean obeyMaxima, WhyNot whyNot) {
    HowToPlaceAppl htpa = null;
    Appl appl = getAppl(applName);
    if (overallChecks_HowCanApplBePlacedAboveCntrInst(appl, obeyMaxima, whyNot)) {
      PrimInstName<PrimCntr> blciName = getBottomCntrInstance(cntrInstName);
      CntrInstance blci = getCntrInst(blciName);
      if (perBLCIChecks_HowCanApplBePlacedAboveCntrInst(appl, cntrInstName, blci, obeyMaxima, whyNot)) {
        boolean reSortCntrInsts = getConfig().SPRAY_APPLICATIONS().getValue();
        Map<PrimInstName<PrimCntr>, Integer> numAbove;
        if (reSortCntrInsts) {
          // One memo map is shared by both searches, so counts of instances above each container
          // instance are computed at most once per call.
          numAbove = newHashMap();
        } else {
          numAbove = null;
        }
        htpa = newApplInstOnly_HowCanApplBePlacedAboveCntrInst(appl, cntrInstsForAppls, numAbove, obeyMaxima, whyNot);
        if (htpa == null || htpa.getCntrInstName() == null) {
          htpa = newCntrInsts_HowCanApplBePlacedAboveCntrInst(appl, cntrInstsForCntrs, blci, numAbove, obeyMaxima, whyNot);
        }
      }
    }
    return htpa;
  }
  
  public boolean
  canPlaceMoreInstances(Appl appl) {
    ApplWrapper applWrapper = getApplWrapper(appl.getName());
    return applWrapper.canPlaceMoreInstances(this);
  }
  
  public int
  getPlacementChangeCountSLOW(PlaceMapWrapper beforeMap) {
    PlaceMapWrapper afterMap        = this;
    int             num             = 0;
    for (Appl afterAppl : afterMap.getApplList()) {
      PrimName<PrimAppl> applName   = afterAppl.getName();
      Collection<CntrInstance> beforeBLCIs = beforeMap.getBottomCntrInstsWithApplAbove(applName);
      Collection<CntrInstance> afterBLCIs = afterMap.getBottomCntrInstsWithApplAbove(applName);
      if (beforeBLCIs.size() == 0) {
        num                       += afterBLCIs.size();
      } else if (afterBLCIs.size() == 0) {
        num                       += beforeBLCIs.size();
      } else {
        Collection<PrimInstName<PrimCntr>> beforeAndAfterBLCIns = newLinkedHashSet();
        Iterable<CntrInstance> both = makeCollectionJoiner(beforeBLCIs, afterBLCIs);
        for (CntrInstance blci : both) {
          beforeAndAfterBLCIns.add(blci.getInstName());
        }
        for (PrimInstName<PrimCntr> blciName : beforeAndAfterBLCIns) {
          int afterCount        = afterMap.getNumApplInstsAboveCntrInst(blciName, applName);
          int beforeCount       = beforeMap.getNumApplInstsAboveCntrInst(blciName, applName);
          int changes           = afterCount - beforeCount;
          num                   += Math.abs(changes);
        }
      }
    }
    return num;
  }
  
  public int
  getPlacementChangeCount(PlaceMapWrapper beforeMap) {
    PlaceMapWrapper afterMap        = this;
    int             numChanges      = 0;

    Collection<ApplInstance> afterInsts   = afterMap.getApplInstList();
    int totalInAfter                      = afterInsts.size();
    Collection<ApplInstance> beforeInsts  = beforeMap.getApplInstList();
    int totalInBefore                     = beforeInsts.size();

    if (totalInAfter == 0) {
      numChanges                          = totalInBefore;
    } else if (totalInBefore == 0) {
      numChanges                          = totalInAfter;
    } else {

      // instances that are new in the after map
      for (ApplInstance afterInst : afterInsts) {
        PrimInstName<PrimAppl> instName   = afterInst.getInstName();
        if (beforeMap.getApplInst(instName) == null) {
          numChanges++;
        }
      }
      
      if (numChanges == 0) {
        
        // difference in count of instances between the two maps is a reasonable measure
        numChanges                        = Math.abs(totalInBefore - totalInAfter);
    
      } else {
      
        // instances that are gone from the after map
        for (ApplInstance beforeInst : beforeInsts) {
          PrimInstName<PrimAppl> instName   = beforeInst.getInstName();
          if (afterMap.getApplInst(instName) == null) {
            numChanges++;
          }
        }
      }
    }
    return numChanges;
  }

  public int
  getPlacementChangeCountOnOneBLCI(PlaceMapWrapper beforeMap, PrimInstName<PrimCntr> blciName) {
    PlaceMapWrapper afterMap        = this;
    int             numChanges      = 0;

    Collection<PrimInstName<PrimAppl>> afterInsts   = afterMap.getApplInstsAboveCntrInst(blciName);
    int totalInAfter                      = afterInsts.size();
    Collection<PrimInstName<PrimAppl>> beforeInsts  = beforeMap.getApplInstsAboveCntrInst(blciName);
    int totalInBefore                     = beforeInsts.size();

    if (totalInAfter == 0) {
      numChanges                          = totalInBefore;
    } else if (totalInBefore == 0) {
      numChanges                          = totalInAfter;
    } else {

      // instances that are new in the after map
      for (PrimInstName<PrimAppl> instName : afterInsts) {
        if (beforeInsts.contains(instName) == false) {
          numChanges++;
        }
      }
      
      if (numChanges == 0) {
        
        // difference in count of instances between the two maps is a reasonable measure
        numChanges                        = Math.abs(totalInBefore - totalInAfter);
    
      } else {
      
        // instances that are gone from the after map
        for (PrimInstName<PrimAppl> instName : beforeInsts) {
          if (afterInsts.contains(instName) == false) {
            numChanges++;
          }
        }
      }
    }
    return numChanges;
  }

  private Iterable<CntrInstance>
  makeCollectionJoiner(Collection<CntrInstance> one, Collection<CntrInstance> two) {
    // Iterates both collections in sequence without copying them into a new collection.
    return new VSPCollectionJoiner<CntrInstance>(one, two);
  }
  
  // ======================================================================
  // Help with load matrix manipulation.
  // ======================================================================
  
  private void
  zeroInstDemand(Demand demand, Pretext pretext) {
    // Only successful changes are recorded, so undoing the pretext restores exactly the demands
    // that were zeroed.
    for (ApplInstance inst : getApplInstList()) {
      float newDemand = 0.0f;
      float oldDemand = inst.getDemand(demand);
      if (0.0f != oldDemand) {
        ApplInstDemandChange toZeroChange = new ApplInstDemandChangeImpl(
            getConfig().getNameFactories().getChangeIDCreator(),
            inst.getPrimName(),
            inst.getInstName(),
            inst.getContainingInstName(),
            demand,
            0.0f,
            oldDemand);
        ChangeReturn<Void> changeRet = toZeroChange.performChangeOnMap(getInside());
        if (changeRet.didItWork) {
          pretext.addChange(toZeroChange);
        }
      }
    }
  }
  
  // ======================================================================
  // Delegates to the wrapped map follow. Changing the wrapped object
  // directly bypasses the caches kept here.
  // ======================================================================
  
  public PlaceMap
  getInside() {
    // Returns the wrapped map itself, not a copy; changes made through it bypass the caches,
    // subscribers and the removed bucket kept here.
    return npm;
  }
  
  public void
  dropDump(java.util.logging.Logger overrideLogger, java.util.logging.Level logLevel, String overrideClassName, String mtdName, String startMsg, String endMsg) {
    npm.dropDump(overrideLogger, logLevel, overrideClassName, mtdName, startMsg, endMsg);
  }
  
  public String
  toString() {
    return npm.toString();
  }

  public java.util.Date
  getCurrentTime() {
    return npm.getCurrentTime();
  }

  public com.ibm.apc.placemap.artefacts.CostsOfChanges
  getCostsOfChanges() {
    return npm.getCostsOfChanges();
  }

  public com.ibm.vespa.util.blindobject.VSPBlindObjectWrapper
  getBlindObject() {
    return npm.getBlindObject();
  }

  public void
  setBlindObject(com.ibm.vespa.util.blindobject.VSPBlindObjectWrapper o) {
    npm.setBlindObject(o);
  }

  public void
  addApplGroup(ApplGroup applGroup)
      throws PlaceMapException {
    npm.addApplGroup(applGroup);
  }

  public void
  addAppl(Appl appl, ApplGroup applGroup)
      throws PlaceMapException {
    // Invalidates the cached largest minimum numbers and creates the new application's wrapper
    // alongside the map change.
    invalidateApplNumbers();
    npm.addAppl(appl, applGroup);
    applWrappers.put(appl.getName(), ApplWrapperFactory.createApplWrapper(appl));
  }

  public void
  delAppl(com.ibm.apc.placemap.prim.name.PrimName<PrimAppl> applName)
      throws PlaceMapException {
    invalidateApplNumbers();
    // The appl's wrapper is removed along with it, as addAppl adds one.
    applWrappers.remove(applName);
    npm.delAppl(applName);
  }

  public void
  addCntr(com.ibm.apc.placemap.artefacts.Cntr cntr)
      throws PlaceMapException {
    npm.addCntr(cntr);
  }

  public void
  addCntrInst(com.ibm.apc.placemap.artefacts.CntrInstance inst)
      throws PlaceMapException {
    // Resets the tracked driving load-independent minimum before adding, so it can be lowered
    // again from 1.0.
    invalidCntrInstNumbers();
    npm.addCntrInst(inst);
  }

  public void
  addApplInst(com.ibm.apc.placemap.artefacts.ApplInstance inst)
      throws PlaceMapException {
    // Unlike tellAboutApplInstCreated, this adds directly to the map without touching demand
    // caches, subscribers or the removed bucket.
    npm.addApplInst(inst);
  }

  public PlaceConfig
  getConfig() {
    return npm.getConfig();
  }

  public ExtantDemands
  getExtantDemands() {
    return npm.getExtantDemands();
  }

  public CollocationRestrictions
  getCollocationRestrictions() {
    return npm.getCollocationRestrictions();
  }

  public void
  setCollocationRestrictions(CollocationRestrictions cres) {
    npm.setCollocationRestrictions(cres);
  }

  public int
  getNumAppls() {
    return npm.getNumAppls();
  }

  public int
  getNumApplGroups() {
    return npm.getNumApplGroups();
  }

  public int
  getNumCntrs() {
    return npm.getNumCntrs();
  }

  public int
  getNumCntrInsts() {
    return npm.getNumCntrInsts();
  }

  public int
  getNumCntrInstsBottom() {
    return npm.getNumCntrInstsBottom();
  }

  public com.ibm.entitlements.boe.BucketOfEntitlements
  getBoE(BoEID boeID) {
    return npm.getBoE(boeID);
  }

  public Cntr
  getCntr(PrimName<PrimCntr> cntrName) {
    return npm.getCntr(cntrName);
  }

  public Appl
  getAppl(PrimName<PrimAppl> applName) {
    return npm.getAppl(applName);
  }

  public <T extends PrimType> Collection<PrimInstName<T>>
  getPrimInsts(PrimName<T> primName) {
    return npm.getPrimInsts(primName);
  }

  public ApplGroup
  getApplGroup(PrimName<PrimGrup> grupName) {
    return npm.getApplGroup(grupName);
  }

  public CntrInstance
  getCntrInst(PrimInstName<PrimCntr> cntrInstName) {
    return npm.getCntrInst(cntrInstName);
  }

  public ApplInstance
  getApplInst(PrimInstName<PrimAppl> applInstName) {
    return npm.getApplInst(applInstName);
  }

  public <T extends PrimType> PrimInstance<T>
  getPrimInst(PrimInstName<T> primInstName) {
    return npm.getPrimInst(primInstName);
  }

  public <T extends PrimType> Prim<T>
  getPrim(PrimName<T> primName) {
    return npm.getPrim(primName);
  }

  public Collection<BucketOfEntitlements>
  getBoEList() {
    return npm.getBoEList();
  }

  public Collection<Cntr>
  getCntrList() {
    return npm.getCntrList();
  }

  public Collection<Appl>
  getApplList() {
    return npm.getApplList();
  }

  public Collection<ApplGroup>
  getApplGroupList() {
    return npm.getApplGroupList();
  }

  public Collection<ApplInstance>
  getApplInstList() {
    return npm.getApplInstList();
  }

  public Collection<PrimInstName<PrimAppl>>
  getApplInstNameList() {
    return npm.getApplInstNameList();
  }

  public Collection<CntrInstance>
  getCntrInstList() {
    return npm.getCntrInstList();
  }

  public Collection<PrimInstName<PrimCntr>>
  getCntrInstNameList() {
    return npm.getCntrInstNameList();
  }

  public Collection<CntrInstance>
  getCntrInstBottomList() {
    return npm.getCntrInstBottomList();
  }

  public PrimInstName<PrimCntr>
  getBottomCntrInstance(PrimInstName<? extends PrimType> instName) {
    // Resolves any application or container instance name to the container instance at the bottom
    // of its stack.
    return npm.getBottomCntrInstance(instName);
  }

  public Collection<PrimInstName<PrimAppl>>
  getApplInstNames(PrimName<PrimAppl> applName) {
    // Asks the map for the names of all instances of the application, the same call getApplInsts
    // makes.
    return npm.getApplInsts(applName);
  }

  public Collection<PrimInstName<PrimCntr>>
  getCntrInstNames(PrimName<PrimCntr> cntrName) {
    return npm.getCntrInsts(cntrName);
  }

  public Map<PrimName<PrimAppl>, Collection<PrimInstName<PrimAppl>>>
  getApplInstNamesInCntrInstName(PrimInstName<PrimCntr> cntrInstName) {
    return npm.getApplInstNamesInCntrInstName(cntrInstName);
  }

  public Map<PrimName<PrimCntr>, Collection<PrimInstName<PrimCntr>>>
  getCntrInstNamesInCntrInstName(PrimInstName<PrimCntr> cntrInstName) {
    return npm.getCntrInstNamesInCntrInstName(cntrInstName);
  }

  public Collection<PrimInstName<PrimAppl>>
  getApplInstNamesInCntrInstName(PrimInstName<PrimCntr> cntrInstName, PrimName<PrimAppl> applName) {
    return npm.getApplInstNamesInCntrInstName(cntrInstName, applName);
  }

  public Collection<PrimInstName<PrimCntr>>
  getCntrInstNamesInCntrInstName(PrimInstName<PrimCntr> cntrInstName, PrimName<PrimCntr> cntrName) {
    return npm.getCntrInstNamesInCntrInstName(cntrInstName, cntrName);
  }

  public Collection<PrimInstName<PrimCntr>>
  getCntrInstsAboveCntrInst(PrimInstName<PrimCntr> cntrInstName) {
    return npm.getCntrInstsAboveCntrInst(cntrInstName);
  }

  public Collection<PrimInstName<PrimAppl>>
  getApplInstsAboveCntrInst(PrimInstName<PrimCntr> cntrInstName) {
    return npm.getApplInstsAboveCntrInst(cntrInstName);
  }

  public Collection<PrimInstName<? extends PrimType>> 
  getPrimInstsAboveCntrInst(PrimInstName<PrimCntr> cntrInstName) {
    return npm.getPrimInstsAboveCntrInst(cntrInstName);
  }

  public Collection<PrimInstName<? extends PrimType>>
  getPrimInstsInCntrInst(PrimInstName<PrimCntr> cntrInstName) {
    return npm.getPrimInstsInCntrInst(cntrInstName);
  }

  public Collection<PrimInstName<PrimCntr>>
  getCntrInstsConnectedToCntrInst(PrimInstName<PrimCntr> cntrInstName) {
    return npm.getCntrInstsConnectedToCntrInst(cntrInstName);
  }

  public Collection<PrimInstName<PrimAppl>>
  getApplInstsAboveCntrInst(PrimInstName<PrimCntr> cntrInstName, PrimName<PrimAppl> applName) {
    return npm.getApplInstsAboveCntrInst(cntrInstName, applName);
  }

  public Collection<PrimInstName<PrimCntr>>
  getCntrInstsAboveCntrInst(PrimInstName<PrimCntr> cntrInstName, PrimName<PrimCntr> cntrName) {
    return npm.getCntrInstsAboveCntrInst(cntrInstName, cntrName);
  }

  public Collection<PrimInstName<PrimCntr>>
  getCntrInstsConnectedToCntrInst(PrimInstName<PrimCntr> cntrInstName, PrimName<PrimCntr> cntrName) {
    return npm.getCntrInstsConnectedToCntrInst(cntrInstName, cntrName);
  }

  public Collection<PrimInstName<PrimAppl>>
  getApplInsts(PrimName<PrimAppl> applName) {
    return npm.getApplInsts(applName);
  }

  public Collection<PrimInstName<PrimCntr>>
  getCntrInsts(PrimName<PrimCntr> cntrName) {
    return npm.getCntrInsts(cntrName);
  }

  public int
  getNumApplInsts() {
    return npm.getNumApplInsts();
  }

  public int
  getNumBoEs() {
    return npm.getNumBoEs();
  }

  public int
  getNumOfferings() {
    return npm.getNumOfferings();
  }

  public Collection<Offering>
  getOfferingList() {
    return npm.getOfferingList();
  }

  public List<PrimInstName<PrimCntr>>
  getStackOfCntrInsts(PrimInstName<? extends PrimType> instName) {
    return npm.getStackOfCntrInsts(instName);
  }
  
  
  // Helpers

  private static
  class PlaceMapInsideHelperRet
  {
    private static final String _fullClassName = PlaceMapInsideHelperRet.class.getName();
    private static final String _shortClassName = _fullClassName.substring(_fullClassName.lastIndexOf('.') + 1);
    
    boolean okay;
    PrimInstName<PrimCntr> placeInCntrInstName;
  
    public String
    toString() {
      return "{" + _shortClassName + " okay=" + okay + ", placeInCntrInstName=" + placeInCntrInstName + "}";
    }
  }

}
