package com.ibm.apc.brain.mapping;
import com.ibm.apc.brain.entitlements.EntitlementObserver;
import com.ibm.apc.brain.entitlements.EntitlementObserverImpl;
import com.ibm.apc.brain.mapping.applgroup.ApplGroupSubscriber;
import com.ibm.apc.brain.mapping.applgroup.ApplGroupWrapper;
import com.ibm.apc.brain.mapping.applgroup.ApplGroupWrapperFactory;
import com.ibm.apc.brain.mapping.application.ApplWrapper;
import com.ibm.apc.brain.mapping.application.ApplWrapperFactory;
import com.ibm.apc.brain.mapping.application.instances.ApplInstanceWrapper;
import com.ibm.apc.brain.mapping.application.instances.ApplInstanceWrapperImpl;
import com.ibm.apc.brain.mapping.container.CntrWrapper;
import com.ibm.apc.brain.mapping.container.CntrWrapperImpl;
import com.ibm.apc.brain.mapping.container.instances.CntrInstanceWrapper;
import com.ibm.apc.brain.mapping.container.instances.CntrInstanceWrapperImpl;
import com.ibm.apc.brain.packing.BLCIPacker;
import com.ibm.apc.brain.route.Route;
import com.ibm.apc.brain.slewing.ExtendedUtilityFunction;
import com.ibm.apc.brain.slewing.ExtendedUtilityFunctionFactory;
import com.ibm.apc.brain.utils.PlaceMapHelpers;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.Cntr;
import com.ibm.apc.placemap.artefacts.CostsOfChanges;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.basics.PlaceMapException;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.impl.basics.PlaceConstants;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimGrup;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.versioner.VSPVersioner;
import com.ibm.vespa.util.wrapper.VSPWrapper;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import com.ibm.apc.brain.utility.SystemUtility;
import com.ibm.apc.placemap.demand.DemandFlavour;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.prim.helpers.PrimConverters;
import com.ibm.apc.placemap.prim.type.PrimType;
import com.ibm.apc.placemap.supermap.WhyNot;
import com.ibm.apc.placemap.supermap.WhyNotReason;
import com.ibm.vespa.util.VSPCollectionMunger;
import com.ibm.apc.algorithms.LoadDistributionMultiGroup;
import com.ibm.apc.brain.mapping.changes.change.impl.ApplInstDemandChangeImpl;
import com.ibm.apc.placemap.changes.change.Change;
import com.ibm.apc.placemap.changes.helpers.PretextHelpers;
import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.apc.placemap.impl.changes.pretext.PretextOverallPerformanceImpl;
import com.ibm.apc.brain.mapping.changes.change.impl.StartApplInstChangeImpl;
import com.ibm.apc.brain.mapping.changes.change.impl.StartApplInstPreCreatedChangeImpl;
import com.ibm.apc.brain.mapping.changes.change.impl.StartCntrInstChangeImpl;
import com.ibm.apc.brain.mapping.changes.change.impl.StartCntrInstPreCreatedChangeImpl;
import com.ibm.apc.brain.packing.BLCIPackerNonFractionalImpl;
import com.ibm.apc.brain.packing.LoadShifter;
import com.ibm.apc.placemap.changes.change.ApplInstDemandChange;
import com.ibm.apc.placemap.changes.change.StartApplInstChange;
import com.ibm.apc.placemap.changes.change.StartCntrInstChange;
import com.ibm.apc.placemap.changes.pretext.PretextAppl;
import com.ibm.apc.placemap.impl.artefacts.CntrInstanceFactory;
import com.ibm.apc.placemap.impl.changes.pretext.PretextApplImpl;
import com.ibm.apc.placemap.impl.demand.DemandsImpl;
import java.util.TreeSet;
import com.ibm.apc.brain.mapping.constraints.HowManyHelper;
import com.ibm.apc.brain.mapping.constraints.HowManyHelperUseful;
import com.ibm.apc.placemap.artefacts.ApplGroupLongRunning;
import com.ibm.apc.placemap.helpers.CapacityHelpers;
import com.ibm.apc.placemap.impl.artefacts.ApplInstanceFactory;
import com.ibm.apc.placemap.impl.artefacts.ApplLongRunningImpl;
import com.ibm.apc.placemap.impl.changes.pretext.PretextScratchImpl;
import java.util.Iterator;
import com.ibm.apc.brain.mapping.changes.change.impl.StopApplInstChangeImpl;
import com.ibm.apc.brain.mapping.changes.change.impl.StopCntrInstChangeImpl;
import com.ibm.apc.placemap.OperationalMode;
import com.ibm.apc.placemap.artefacts.Prim;
import com.ibm.apc.placemap.artefacts.PrimInstance;
import com.ibm.apc.placemap.PlaceConfig;
import com.ibm.apc.placemap.artefacts.Offering;
import com.ibm.apc.placemap.collocation.CollocationRestrictions;
import com.ibm.apc.placemap.demand.ExtantDemands;
import com.ibm.entitlements.boe.BucketOfEntitlements;
import com.ibm.entitlements.core.id.BoEID;
import com.ibm.vespa.util.VSPCollectionJoiner;
import com.ibm.vespa.util.blindobject.VSPBlindObjectWrapper;
import java.util.Date;

/**
 * Wraps a PlaceMap together with per-map caches, appl, group and container wrappers, a version and
 * a set of subscribers. dup() yields a copy with its own PlaceMap and wrappers, but the
 * cntrWrappers map is shared with the source.
 */
public class PlaceMapWrapper implements VSPWrapper<PlaceMap>
{
	private final static String fullClassName = PlaceMapWrapper.class.getName();

	private static final Logger logger = Logger.getLogger(fullClassName, PlaceConstants.RESOURCE_BUNDLE_NAME);

	private PlaceMap npm;

	private final Map<PrimName<PrimGrup>, ApplGroupWrapper> applGroupWrappers = VSPGenericsHelpers.newLinkedHashMap();

	private Map<PrimName<PrimAppl>, ApplWrapper> applWrappers;

	private Map<PrimName<PrimCntr>, CntrWrapper> cntrWrappers;

	private final Map<PrimInstName<PrimCntr>, BLCIPacker> blciPackers = VSPGenericsHelpers.newLinkedHashMap();

	private final PlaceMapDemandsCache demandsCache;

	private final PlaceMapInternalStructureCache structureCache;

	private final RemovedInstancesBucket removedBucket;

	private final SubscriberManager subs;

	private VSPVersioner placeMapVersion;

	private ApplGroupSubscriber agSubscriber;

	private EntitlementObserverImpl entitlementSubscriber;

	private int numberLRAppsAboutToComplete = 0;

	private int largestMinOverallNumber = -1;

	private int largestMinBLCINumber = -1;

	public PlaceMapWrapper(PlaceMap npm)
	{
		this(npm, null);
		// The group wrappers belong to this wrapper, so that a map wrapped afresh (after a
		// placement wiped its wrapper) can have its utility computed.
		for (ApplGroupWrapper applGroup : this.applGroupWrappers.values())
		{
			applGroup.setMap(this);
		}
	}

	/**
	 * The version argument is only checked for null; its value is never stored.
	 */
	private PlaceMapWrapper(PlaceMap npm, VSPVersioner version)
	{
		this.npm = npm;
		// A given version leaves the version unset, so a following replaceContents is not suppressed
		this.placeMapVersion = version == null ? new VSPVersioner() : null;
		this.subs = new SubscriberManager();
		this.demandsCache = new PlaceMapDemandsCacheImpl(getExtantDemands(), getNumAppls(), getNumApplGroups());
		this.structureCache = new PlaceMapInternalStructureCache(getExtantDemands());
		this.removedBucket = new RemovedInstancesBucket();
		this.cntrWrappers = VSPGenericsHelpers.newHashMap();
		this.applWrappers = VSPGenericsHelpers.newHashMap();
		for (Appl appl : npm.getApplList())
		{
			applWrappers.put(appl.getName(), ApplWrapperFactory.createApplWrapper(appl));
		}
		// A PlaceMapException ends the loop; groups wrapped before it are kept and the rest are
		// left out without any report.
		try
		{
			for (ApplGroup ag : getApplGroupList())
			{
				this.applGroupWrappers.put(ag.getName(), ApplGroupWrapperFactory.createApplWrapper(ag));
			}
		}
		catch (PlaceMapException e)
		{
		}
	}

	/**
	 * The source's version makes placeMapVersion null here, so the replaceContents below always
	 * runs instead of being suppressed as equivalent.
	 */
	private PlaceMapWrapper(PlaceMapWrapper that)
	{
		this(that.getInside(), that.getVersion());
		// Passing true makes this copy own a duplicate of the source's PlaceMap rather than
		// overwrite the shared one.
		replaceContents(that, true);

		// The subscriber manager is new and empty, so the reinit inside replaceContents reached no
		// one; these two are registered only after the contents are final.
		setApplGroupSubscriber();
		setEntitlementObserver();
	}

	/**
	 * Each call registers another subscriber; calling it twice leaves two ApplGroupSubscribers in
	 * the manager.
	 */
	public void setApplGroupSubscriber()
	{
		agSubscriber = new ApplGroupSubscriber(this);
		getSubscriberManager().addSubscriber(agSubscriber);
	}

	public void setEntitlementObserver()
	{
		entitlementSubscriber = new EntitlementObserverImpl(this);
		getSubscriberManager().addSubscriber(entitlementSubscriber);
	}

	/**
	 * The public constructor registers no entitlement observer, so one is created and registered
	 * on first request.
	 */
	public EntitlementObserver getEntitlementObserver()
	{
		if (entitlementSubscriber == null)
			setEntitlementObserver();
		return entitlementSubscriber;
	}

	public PlaceMapWrapper dup()
	{
		return new PlaceMapWrapper(this);
	}

	/**
	 * Leaves the cached largest minOverall/minBLCI values and the BLCI packers untouched.
	 */
	public void emptyCaches()
	{
		demandsCache.reset();
		structureCache.yourCachesAreProbablyInvalid();
		npm.yourCachesAreProbablyInvalid();
	}

	public void replaceContents(PlaceMapWrapper that)
	{
		replaceContents(that, false);
	}

	// Returns true only if that is this very wrapper
	public boolean areVersionsEquivalent(PlaceMapWrapper that)
	{
		if (that != null && this == that)
		{
			return true;
		}

		return false;
	}

	/**
	 * Copies the source's state into this wrapper. Afterwards this wrapper holds a copy of the
	 * source's version, so a repeat call with an unchanged source is skipped.
	 */
	private void replaceContents(PlaceMapWrapper that, boolean forceBrandNewPlaceMap)
	{
		String mtdName = "replaceContents";

		if (that == this)
			return;

		// Skipped only when this wrapper has a version equal to the source's; a null version never
		// matches.
		if (placeMapVersion != null && placeMapVersion.equals(that.placeMapVersion))
		{
			if (logger.isLoggable(Level.FINER))
				logger.logp(Level.FINER, fullClassName, mtdName, "Suppressing replace: versions equivalent.");

			return;
		}

		if (forceBrandNewPlaceMap)
			this.npm = that.npm.dup();
		else
			this.npm.replaceContents(that.npm);
		// Points the map back at this wrapper, whichever of the two paths above produced it.
		this.npm.setContainingMap(this);
		// A new versioner, so later changes to either wrapper's version do not reach the other.
		this.placeMapVersion = new VSPVersioner(that.placeMapVersion);
		this.numberLRAppsAboutToComplete = that.numberLRAppsAboutToComplete;
		this.structureCache.replaceContents(that.structureCache);
		this.removedBucket.replaceContents(that.removedBucket);
		wipeBLCIPackers();
		this.demandsCache.replaceContents(that.demandsCache);

		this.applGroupWrappers.clear();
		for (ApplGroupWrapper applGroup : that.applGroupWrappers.values())
		{
			// Deep copies are re-pointed at this wrapper so group state is not shared with the
			// source.
			ApplGroupWrapper myApplGroup = (ApplGroupWrapper) applGroup.deepCopy();
			this.applGroupWrappers.put(myApplGroup.getName(), myApplGroup);
			myApplGroup.setMap(this);
		}

		// Same map object, not a copy: containers wrapped later through getCntrWrapper in either
		// wrapper show up in both.
		this.cntrWrappers = that.cntrWrappers;

		this.applWrappers.clear();
		for (ApplWrapper thatApplWrapper : that.applWrappers.values())
		{
			ApplWrapper thisApplWrapper = ApplWrapperFactory.createApplWrapper(thatApplWrapper.getInside());
			thisApplWrapper.dupHelper(thatApplWrapper);
			if (thatApplWrapper.doHaveExtendedUtilityFunction())
			{
				ExtendedUtilityFunction thatSut = (ExtendedUtilityFunction) thatApplWrapper.getExtendedUtilityFunction();
				// The extended utility function is duplicated against this wrapper, so it does not
				// refer back to the source.
				ExtendedUtilityFunction thisSut = ExtendedUtilityFunctionFactory.dup(thatSut, this);
				thisApplWrapper.setExtendedUtilityFunction(thisSut);
			}
			this.applWrappers.put(thisApplWrapper.getName(), thisApplWrapper);
		}

		// Reinitialise all subscribers against the new contents
		this.getSubscriberManager().reinitAllSubscribers(this);
	}

	public ApplWrapper getApplWrapper(PrimName<PrimAppl> applName)
	{
		return this.applWrappers.get(applName);
	}

	/**
	 * Creates and caches a wrapper on first lookup of a container name.
	 */
	public CntrWrapper getCntrWrapper(PrimName<PrimCntr> cntrName)
	{
		CntrWrapper cntrWrapper = cntrWrappers.get(cntrName);
		if (cntrWrapper == null)
		{
			Cntr cntr = this.getCntr(cntrName);
			cntrWrapper = new CntrWrapperImpl(cntr);
			this.cntrWrappers.put(cntrName, cntrWrapper);
		}
		return cntrWrapper;
	}

	/**
	 * Returns null when no such instance exists. Otherwise it builds a new wrapper on every call,
	 * so two calls never return the same object.
	 */
	public ApplInstanceWrapper getApplInstWrapper(PrimInstName<PrimAppl> applInstName)
	{
		ApplInstance applInst = this.getApplInst(applInstName);
		if (applInst == null)
			return null;
		return new ApplInstanceWrapperImpl(applInst);
	}

	public CntrInstanceWrapper getCntrInstWrapper(PrimInstName<PrimCntr> cntrInstName)
	{
		CntrInstance cntrInst = this.getCntrInst(cntrInstName);
		if (cntrInst == null)
			return null;
		return new CntrInstanceWrapperImpl(cntrInst);
	}

	public ApplGroupWrapper getApplGroupWrapper(PrimName<PrimGrup> applGroupName)
	{
		return this.applGroupWrappers.get(applGroupName);
	}

	/**
	 * A view of the map's values, not a copy; later changes to the map show through.
	 */
	public Collection<ApplGroupWrapper> getApplGroupWrapperList()
	{
		return this.applGroupWrappers.values();
	}

	public Collection<ApplWrapper> getApplWrapperList()
	{
		return this.applWrappers.values();
	}

	public SubscriberManager getSubscriberManager()
	{
		return subs;
	}

	/**
	 * Returns a collection of bottom level container instances which the given appl may possibly run above.
	 * 
	 * Result will be empty if the given appl could not run above any of them.
	 * 
	 * @return Unmodifiable collection
	 */
	public Collection<CntrInstance> getBottomLevelCntrInstsApplCouldRunAbove(Appl appl)
	{
		List<CntrInstance> retVal = VSPGenericsHelpers.newArrayList();

		for (CntrInstance blci : getCntrInstBottomList())
		{
			if (this.getApplWrapper(appl.getName()).anyChanceAboveBLCI(this, blci.getInstName(), null))
			{
				retVal.add(blci);
			}
		}

		return Collections.unmodifiableCollection(retVal);
	}

	/**
	 * Returns the maximum of all the minOveralls for all the appls in this map
	 */
	public int getLargestMinOverallNumber()
	{
		// -1 means not yet computed. If there are no appls the value stays -1 and is recomputed on
		// every call. Computing also fills the minBLCI value.
		if (this.largestMinOverallNumber < 0)
		{
			recalculateLargestNumbers();
		}
		return largestMinOverallNumber;
	}

	/**
	 * Returns the maximum of all the minBLCIs for all the appls in this map
	 */
	public int getLargestMinBLCINumber()
	{
		// Shares the -1 sentinel and the recalculation with getLargestMinOverallNumber.
		if (this.largestMinBLCINumber < 0)
		{
			recalculateLargestNumbers();
		}
		return largestMinBLCINumber;
	}

	/**
	 * Only raises the current values. With minOveralls 2, 5 and 3 and a starting value of -1, the
	 * result is 5.
	 */
	private void recalculateLargestNumbers()
	{
		for (Appl appl : getApplList())
		{
			int thisMinOverall = appl.getMinOverall();
			int thisMinBLCI = appl.getMinBLCIs();
			if (thisMinOverall > largestMinOverallNumber)
			{
				largestMinOverallNumber = thisMinOverall;
			}
			if (thisMinBLCI > largestMinBLCINumber)
			{
				largestMinBLCINumber = thisMinBLCI;
			}
		}
	}

	private void invalidateLargestNumbers()
	{
		this.largestMinOverallNumber = -1;
		this.largestMinBLCINumber = -1;
	}

	public Collection<Route> getRoutesFromCntrToCntr(PrimName<PrimCntr> startingCntrName, PrimName<PrimCntr> endingCntrName)
	{
		return this.structureCache.getRoutesFromCntrToCntr(startingCntrName, endingCntrName, this);
	}

	/**
	 * Hands out a deep copy so callers cannot change this wrapper's version.
	 */
	public VSPVersioner getVersion()
	{
		return placeMapVersion.deepCopy();
	}

	public RemovedInstancesBucket getRIB()
	{
		return removedBucket;
	}

	/**
	 * The subscriber that keeps the appl group wrappers, and so the system utility, up to date.
	 */
	public ApplGroupSubscriber getApplGroupSubscriber()
	{
		return agSubscriber;
	}

	/**
	 * What changes to the wrapped map cost, for weighing a placement against its changes.
	 */
	public CostsOfChanges getCostsOfChanges()
	{
		return npm.getCostsOfChanges();
	}

	/**
	 * compareWithMe must not be null.
	 */
	public boolean isVersionSameAs(VSPVersioner compareWithMe)
	{
		return compareWithMe.equals(placeMapVersion);
	}

	/**
	 * The set drops duplicates. If two instances of the appl sit in one container instance, its
	 * name appears once. The returned set is modifiable.
	 */
	public Collection<PrimInstName<PrimCntr>> getCntrInstsContainingAppl(PrimName<PrimAppl> applName)
	{
		Collection<PrimInstName<PrimCntr>> retVal = VSPGenericsHelpers.newLinkedHashSet();

		Collection<PrimInstName<PrimAppl>> applInstNames = getApplInstNames(applName);
		for (PrimInstName<PrimAppl> applInstName : applInstNames)
		{
			retVal.add(this.getApplInst(applInstName).getContainingInstName());
		}

		return retVal;
	}

	/**
	 * Instances in maintenance mode add nothing. Their container instances appear only if another,
	 * non-maintenance instance also uses them.
	 */
	private Collection<CntrInstance> getCntrInstsContainingApplNonMaintenance(PrimName<PrimAppl> applName)
	{
		Collection<CntrInstance> retVal = VSPGenericsHelpers.newLinkedHashSet();

		Collection<PrimInstName<PrimAppl>> applInstNames = getApplInstNames(applName);
		if (applInstNames != null)
		{
			for (PrimInstName<PrimAppl> applInstName : applInstNames)
			{
				ApplInstance applInst = getApplInst(applInstName);
				if (!isInMaintenanceMode(applInstName))
					retVal.add(getCntrInst(applInst.getContainingInstName()));
			}
		}

		return retVal;
	}

	/**
	 * Several containing instances over the same BLCI collapse into one entry.
	 */
	public Collection<CntrInstance> getBottomCntrInstsWithApplAbove(PrimName<PrimAppl> applName)
	{
		Collection<CntrInstance> retVal = VSPGenericsHelpers.newLinkedHashSet();

		Collection<PrimInstName<PrimCntr>> intermediateInstNames = this.getCntrInstsContainingAppl(applName);

		for (PrimInstName<PrimCntr> cntrInstName : intermediateInstNames)
		{
			// Adds the BLCI below each containing instance; this also covers a cntrInstName
			// that already names a BLCI.
			retVal.add(this.getCntrInst(this.getBottomCntrInstance(cntrInstName)));
		}

		return retVal;
	}

	private Collection<CntrInstance> getBottomCntrInstsWithApplAboveNonMaintenance(PrimName<PrimAppl> applName)
	{
		Collection<CntrInstance> retVal = VSPGenericsHelpers.newLinkedHashSet();

		Collection<CntrInstance> intermediateInsts = this.getCntrInstsContainingApplNonMaintenance(applName);

		for (CntrInstance cntrInst : intermediateInsts)
		{
			retVal.add(this.getCntrInst(this.getBottomCntrInstance(cntrInst.getInstName())));
		}

		return retVal;
	}

	public float getSatisfiedDemandAppl(PrimName<PrimAppl> applName, Demand demand)
	{
		return demandsCache.getSatisfiedDemandApplRecache(demand, applName, this.getInside());
	}

	public float getSatisfiedDemandGrup(PrimName<PrimGrup> grupName, Demand demand)
	{
		return demandsCache.getSatisfiedDemandGrupRecache(demand, grupName, this.getInside());
	}

	public Float getCachedCntrInstAvail(PrimInstName<PrimCntr> cntrInstName, Demand demand)
	{
		return demandsCache.getCntrInstAvail(demand, cntrInstName);
	}

	public void insertIntoCachedCntrInstAvail(PrimInstName<PrimCntr> cntrInstName, Demand demand, float avail)
	{
		demandsCache.insertCntrInstAvailCache(demand, cntrInstName, avail);
	}

	public Float getCachedCntrInstAvailForVirt(PrimInstName<PrimCntr> cntrInstName, Demand demand)
	{
		return demandsCache.getCntrInstAvailForVirt(demand, cntrInstName);
	}

	public void insertIntoCachedCntrInstAvailForVirt(PrimInstName<PrimCntr> cntrInstName, Demand demand, float avail)
	{
		demandsCache.insertCntrInstAvailCacheForVirt(demand, cntrInstName, avail);
	}

	public int getNumApplInsts(PrimName<PrimAppl> applName)
	{
		return getApplInstNames(applName).size();
	}

	/**
	 * Counts distinct BLCIs, not instances. Two instances in different containers on the same BLCI
	 * count as 1.
	 */
	public int getNumBottomLevelCntrInstancesPlacedUpon(PrimName<PrimAppl> applName)
	{
		return getBottomCntrInstsWithApplAbove(applName).size();
	}

	public int getNumBottomLevelCntrInstancesPlacedUponNonMaintenance(PrimName<PrimAppl> applName)
	{
		return getBottomCntrInstsWithApplAboveNonMaintenance(applName).size();
	}

	public int getNumApplInstsAboveCntrInstNonMaintenance(CntrInstance cntrInst, Appl appl)
	{
		return this.getApplInstsAboveCntrInstNonMaintenance(cntrInst, appl).size();
	}

	public int getNumApplInstsInCntrInstNonMaintenance(PrimInstName<PrimCntr> cntrInstName, PrimName<PrimAppl> applName)
	{
		return this.getApplInstsInCntrInstNonMaintenance(cntrInstName, applName).size();
	}

	public Collection<PrimInstName<PrimAppl>> getApplInstsInCntrInstNonMaintenance(PrimInstName<PrimCntr> cntrInstName,
			PrimName<PrimAppl> applName)
	{
		Collection<PrimInstName<PrimAppl>> retVal = VSPGenericsHelpers.newArrayList();
		for (PrimInstName<PrimAppl> instName : this.getApplInstNamesInCntrInstName(cntrInstName, applName))
		{
			if (!this.isInMaintenanceMode(instName))
				retVal.add(instName);
		}
		return Collections.unmodifiableCollection(retVal);
	}

	private int getNumApplInstsInCntrInst(PrimInstName<PrimCntr> cntrInstName, PrimName<PrimAppl> applName)
	{
		return this.getApplInstNamesInCntrInstName(cntrInstName, applName).size();
	}

	/**
	 * Sums over every appl in the container instance. With {A: [a1, a2], B: [b1]} the result is 3.
	 */
	private int getNumApplInstsInCntrInst(CntrInstance cntrInst)
	{
		int retVal = 0;
		Map<PrimName<PrimAppl>, Collection<PrimInstName<PrimAppl>>> applsHere = this.getApplInstNamesInCntrInstName(cntrInst
				.getInstName());
		for (Collection<PrimInstName<PrimAppl>> appls : applsHere.values())
		{
			retVal += appls.size();
		}
		return retVal;
	}

	private int getNumCntrInstsInCntrInst(CntrInstance cntrInst)
	{
		int retVal = 0;
		Map<PrimName<PrimCntr>, Collection<PrimInstName<PrimCntr>>> cntrsHere = this.getCntrInstNamesInCntrInstName(cntrInst
				.getInstName());
		for (Collection<PrimInstName<PrimCntr>> cntrs : cntrsHere.values())
		{
			retVal += cntrs.size();
		}
		return retVal;
	}

	private Collection<ApplInstance> getApplInstsNonMaintenance(PrimName<PrimAppl> applName)
	{
		Collection<ApplInstance> retVal = VSPGenericsHelpers.newLinkedHashSet();

		for (PrimInstName<PrimAppl> applInstName : getApplInstNames(applName))
		{
			ApplInstance applInst = getApplInst(applInstName);
			if (!this.isInMaintenanceMode(applInstName))
			{
				retVal.add(applInst);
			}
		}

		return Collections.unmodifiableCollection(retVal);
	}

	/**
	 * Returns the appl instances above the given cntrInst's position in the hierarchy.
	 */
	public Collection<ApplInstance> getApplInstsAboveCntrInst(CntrInstance cntrInst)
	{
		Collection<PrimInstName<PrimAppl>> names = this.getApplInstsAboveCntrInst(cntrInst.getInstName());
		return PlaceMapHelpers.convertApplInstNamesToApplInsts(this.getInside(), names);
	}

	/**
	 * Returns the appls of the appl instances above the given cntrInst's position in the hierarchy.
	 */
	public Collection<Appl> getApplsAboveCntrInst(CntrInstance cntrInst)
	{
		return getApplsInApplInsts(this.getApplInstsAboveCntrInst(cntrInst));
	}

	public Collection<ApplInstance> getApplInstsAboveCntrInst(CntrInstance cntrInst, Appl appl)
	{
		Collection<PrimInstName<PrimAppl>> names = this.getApplInstsAboveCntrInst(cntrInst.getInstName(), appl.getName());
		return PlaceMapHelpers.convertApplInstNamesToApplInsts(this.getInside(), names);
	}

	public Collection<CntrInstance> getCntrInstsAboveCntrInst(CntrInstance cntrInst, Cntr cntr)
	{
		Collection<PrimInstName<PrimCntr>> names = this.getCntrInstsAboveCntrInst(cntrInst.getInstName(), cntr.getName());
		return PlaceMapHelpers.convertCntrInstNamesToCntrInsts(this.getInside(), names);
	}

	/**
	 * Returns the number of instances of the given appl above cntrInstName.
	 */
	public int getNumApplInstsAboveCntrInst(PrimInstName<PrimCntr> cntrInstName, PrimName<PrimAppl> applName)
	{
		return this.getApplInstsAboveCntrInst(cntrInstName, applName).size();
	}

  /**
   * A grouping of values used in a comparison with another placemap.
   * 
   *
   */
  public static class PlaceMapDataForComparison {
    /**
     * All four fields are captured once at construction, so later changes to the source map do not
     * affect a comparison against this snapshot.
     */
    private final VSPVersioner version;
    /**
     * Any entity other than the PlaceMapWrapper who is using this object should
     * consider the SystemUtility returned as immutable, even though it is not!
     */
    private final SystemUtility systemUtility;

    private final int changeDistanceFromOriginal;
    private final float totalSatLD;

    /**
     * Do a deep copy (well, a mostly deep copy) of all the stuff we need from
     * the sent PlaceMapWrapper.
     */
    public PlaceMapDataForComparison(PlaceMapWrapper map, PlaceMapWrapper originalInputMap) {
      // Do a deep copy of the VSPVersioner.
      this.version = map.getVersion().deepCopy();
      // Another copy.
      this.systemUtility = map.agSubscriber.getSystemUtilityReference().dup();
      // The duplicate is re-initialised from this map, so its utility reflects this map and not
      // the map the reference came from.
      this.systemUtility.partialInitialiseFromMap(map.getInside());
      this.totalSatLD = map.getTotalSatisifiedLDDemand();
      // Counted against originalInputMap, not against the map being compared with.
      this.changeDistanceFromOriginal = map.getPlacementChangeCount(originalInputMap);
    }

    /**
     * @return the version -- and it should NOT change!
     */
    public VSPVersioner getVersion() {
      return version;
    }

    /**
     * @return the systemUtility -- and it should NOT change! (even though it is
     *         not actually "final"!)
     */
    public SystemUtility getSystemUtility() {
      return systemUtility;
    }

    /**
     * @return the changeDistanceFromOriginal
     */
    public int getChangeDistanceFromOriginal() {
      return changeDistanceFromOriginal;
    }

    /**
     * @return total sat LD
     */
    public float getTotalSatLD() {
      return totalSatLD;
    }

  }

  /**
   * @param cntrInst the container instance of interest
   * @param appl the appl of interest
   * @return the non-maintenance appl instances of appl within the cntrInst or
   *         any of its subcontainers.
   */
  public Collection<ApplInstance> getApplInstsAboveCntrInstNonMaintenance(CntrInstance cntrInst, Appl appl) {
    // A linked set keeps the order given by getApplInstsAboveCntrInst and holds each instance
    // once.
    Collection<ApplInstance> retVal = VSPGenericsHelpers.newLinkedHashSet();
    Collection<PrimInstName<PrimAppl>> allApplInstNames = getApplInstsAboveCntrInst(cntrInst.getInstName(), appl.getName());
    for (PrimInstName<PrimAppl> applInstName : allApplInstNames) {
      if (!isInMaintenanceMode(applInstName)) {
        retVal.add(getApplInst(applInstName));
      }
    }
    // Callers get a read-only view and cannot add to the result.
    return Collections.unmodifiableCollection(retVal);
  }
  
  /**
   * @param cntrInst
   * @return all sub cntrInsts within the specified instance.
   */
  public Collection<PrimInstName<PrimCntr>> getCntrInstsInCntrInst(CntrInstance cntrInst) {
    Map<PrimName<PrimCntr>, Collection<PrimInstName<PrimCntr>>> cntrInstNames = this.getCntrInstNamesInCntrInstName(cntrInst.getInstName());
    // Flattens the per-container groups into one collection, so the grouping by container name is
    // lost.
    Collection<PrimInstName<PrimCntr>> retVal = VSPGenericsHelpers.newCollectionJoiner();
    for (Collection<PrimInstName<PrimCntr>> forOneCntr : cntrInstNames.values()) {
      retVal.addAll(forOneCntr);
    }
    return Collections.unmodifiableCollection(retVal);
  }
  
  public int getNumberLRAppsAboutToComplete() {
    return numberLRAppsAboutToComplete;
  }

  /**
   * Check all appls that are above the bottom cntrInst of the specified
   * cntrInst for collocation cliques. Return "false" if the sent-in appl is in
   * a collocation clique with any of those appls.
   * 
   * @param applName the name of an appl we are looking to run in cntrInst. Not
   *        restricted to be one of the varyOn applNames.
   * @param cntrInstName a cntrInstName to test.
   * @return true if there are no collocation restrictions at all, or if the
   *         appl can collocate with all the appls found
   */
  private boolean canApplCollocateWithAllApplsConnectedToCntrInst(PrimName<PrimAppl> applName, PrimInstName<PrimCntr> cntrInstName) {
    boolean retVal = false;
    // With no restrictions at all, the bottom container instance is never looked up and the answer
    // is true.
    if (this.getCollocationRestrictions().anyRestrictionsAtAll()) {
      // Get the appls above the bottom cntrInst.
      CntrInstance bottomCntrInst = this.getCntrInst(this.getBottomCntrInstance(cntrInstName));
      // Names are down-converted to PrimType because canCollocate takes generic names for both the
      // candidate and the appls above.
      Collection<PrimName<PrimType>> primNamesAbove = VSPGenericsHelpers.newCollectionMunger(this.getApplsAboveCntrInst(bottomCntrInst),
          new VSPCollectionMunger.VSPCollectionMunge<PrimName<PrimType>, Appl>() {
            @Override
            public PrimName<PrimType> mungeOneItem(Appl item) {
              return PrimConverters.downConvertPrimName(item.getName());
            }
          });
      retVal = this.getCollocationRestrictions().canCollocate(PrimConverters.downConvertPrimName(applName),
          primNamesAbove);
    } else {
      retVal = true;
    }
    return retVal;
  }

  /**
   * Checks for constraints around starting an appl instance in the specified
   * container instance. Checks instance availability, LI demands, collocation
   * and min LD demand.
   * 
   * @param appl
   * @param cntrInst
   * @param whyNot null if we do not care; otherwise set to a single WhyNot
   *        reason.
   * @return true if it can be started
   */
  private boolean canApplRunInCntrInstNow(Appl appl, CntrInstance cntrInst, WhyNot whyNot) {
    boolean retVal = false;
    {
      // Each check runs only if every earlier one passed, so whyNot ends up holding the first
      // failing reason only.
      boolean tmpRetVal = false;
      // Can we get an instance??
      tmpRetVal = (anyStartableForMinMaxInCntr(appl, cntrInst) > 0);
      if (!tmpRetVal && (whyNot != null)) {
        whyNot.setWhyNot(WhyNotReason.NO_MORE_INSTANCES);
      }
      if (tmpRetVal) {
        // We COULD get an instance! Can we keep all LID demands happy?
        boolean allLIDGood = true;
        for (Demands.DemandValPair pair = appl.getDemands().getFirst(); pair != null; pair = appl
            .getDemands().getNext(pair)) {
          Demand demand = pair.getDemand();
          float demandVal = pair.getVal();
          // Only load-independent demands are checked here; load-dependent capacity is checked
          // later through the min LD demand.
          if (demand.getFlavour() == DemandFlavour.LOAD_INDEPENDENT) {
            float availFigure = CapacityHelpersWrapper.getEffectiveAvailableCapacity(this.getInside(), cntrInst, demand);
            // A zero or negative demand passes whatever the capacity is, and an exact fit also
            // passes.
            if (demandVal <= 0f || demandVal <= availFigure) {
              // Happy!
            } else {
              allLIDGood = false;
              if (whyNot != null) {
                whyNot.setWhyNot(WhyNotReason.LID_CAPACITY);
                whyNot.setSubReason(demand.toString());
              }
              // Stops at the first demand that does not fit, so the sub-reason names that demand
              // and the later ones are not examined.
              break;
            }
          }
        }
        tmpRetVal = allLIDGood;
        if (tmpRetVal) {
          // We COULD start the appl with all the LID demands in place! But can
          // the instance collocate with anyone else at or below its start-now
          // cntrInst?
          tmpRetVal = this.canApplCollocateWithAllApplsConnectedToCntrInst(appl.getName(), cntrInst.getInstName());
          if (tmpRetVal) {
            // Collocation constraints met! We COULD run with the sent-in
            // cntrInst. But what about MinLDDemand?! if appl HAS minLDdemand,
            // there needs to BE the capacity to handle it...
            float minLDdemand = appl.getMinLDdemand();
            // An appl with no min LD demand skips the LD capacity check entirely.
            if (minLDdemand > 0) {
              // Capacity is measured for the map's driving LD demand, not for a demand taken from
              // the appl.
              float availableLDcapacity = CapacityHelpersWrapper.getEffectiveAvailableCapacityForVirt(
                  this.getInside(), cntrInst, getExtantDemands().getDrivingLDdemand());
              tmpRetVal = availableLDcapacity >= minLDdemand;
              if (!tmpRetVal && (whyNot != null)) {
                whyNot.setWhyNot(WhyNotReason.LD_CAPACITY);
                whyNot.setSubReason(getExtantDemands().getDrivingLDdemand().toString());
              }
            }
            // retVal is set only once collocation passes; every earlier failure leaves it false.
            retVal = tmpRetVal;
          }
        }
      }
    }
    return retVal;
  }

  /**
   * Return the outstanding demand of the specified appl.
   * 
   * @param applName
   * @param demand
   * @return unsatisifed demand count
   */
  public float getUnsatisfiedDemand(PrimName<PrimAppl> applName, Demand demand) {
    // A demand of 10 with 4 satisfied gives 6. If more is satisfied than demanded, the result is
    // negative.
    return this.getAppl(applName).getDemand(demand) - this.getSatisfiedDemandAppl(applName, demand);
  }

  /**
   * Get the total LD demand met by the map. Be aware that this passes through
   * every appl instance in the entire map!
   * 
   * @return LD demand value
   */
  public float getTotalSatisifiedLDDemand() {
    float retVal = 0;
    for (ApplInstance applInst : getApplInstList()) {
      retVal += applInst.getDemand(this.getExtantDemands().getDrivingLDdemand());
    }
    return retVal;
  }

  /**
   * @return the total unsatisified LD demand in the map. Passes through every
   *         instance and every appl.
   */
  public float getTotalUnsatisifiedLDDemand() {
    // WARNING: Do not be making local variables the same name As any of the
    // methods called in this method!!!!!
    float satLDdemand = getTotalSatisifiedLDDemand();
    Demand ldDemand = this.getExtantDemands().getDrivingLDdemand();
    float totalLDdemand = 0;
    for (Appl appl : getApplList()) {
      totalLDdemand += appl.getDemand(ldDemand);
    }
    // Appl demands of 8 and 5, with instances satisfying 6 in total, give 7.
    return totalLDdemand - satLDdemand;
  }

  /**
   * @return the name of the appl with largest unmet LD demand. null is
   *         returned if no appl has unmet LD demand!
   */
  public PrimName<PrimAppl> getApplWithLargestUnsatisfiedDemand() {
    // WARNING: Do not be making local variables the same name As any of the
    // methods called in this method!!!!!
    Map<PrimName<PrimAppl>, Float> satLDdemands = VSPGenericsHelpers.newHashMap();
    // First pass sums the satisfied driving LD demand per appl name. A name with no instances has
    // no entry and counts as 0.
    for (ApplInstance inst : getApplInstList()) {
      PrimName<PrimAppl> applName = inst.getPrimName();
      Float LDfloat = satLDdemands.get(applName);
      float ldDem = (LDfloat == null) ? 0 : LDfloat.floatValue();
      ldDem += inst.getDemand(this.getExtantDemands().getDrivingLDdemand());
      satLDdemands.put(applName, ldDem);
    }
    PrimName<PrimAppl> applWithLargestUnsatisfiedDemand = null;
    // Starting at 0 with a strict comparison means an appl whose unmet demand is zero or negative
    // is never chosen. On a tie, the earlier appl in getApplList wins. If no appl has a positive
    // unmet demand, the result is null.
    float largestUnsatLDddemand = 0;
    for (Appl appl : getApplList()) {
      PrimName<PrimAppl> applName = appl.getName();
      Float curr = satLDdemands.get(applName);
      float ldDemand = (curr != null) ? curr.floatValue() : 0;
      float thisUnsatLDdemand = appl.getDemand(this.getExtantDemands().getDrivingLDdemand()) - ldDemand;
      if (thisUnsatLDdemand > largestUnsatLDddemand) {
        largestUnsatLDddemand = thisUnsatLDdemand;
        applWithLargestUnsatisfiedDemand = applName;
      }
    }
    return applWithLargestUnsatisfiedDemand;
  }

  /**
   * @param demand
   * @return true if any appls have unsatisifed demand for the specified
   *         'demand'.
   */
  public boolean areAnyUnsatisifedLDdemandAppls(Demand demand) {
    boolean retVal = false;
    for (Appl appl : getApplList()) {
      float LDunsat = this.getUnsatisfiedDemand(appl.getName(), demand);
      // Only a strictly positive shortfall counts, and the loop stops at the first one found.
      if (LDunsat > 0.0f) {
        retVal = true;
        break;
      }
    }
    return retVal;
  }

  public boolean isSufficient() {
    boolean retVal = false;
    return retVal;
  }

  /**
   * Log at FINEST output the utility for this placemap.
   * 
   * @param thisUtilityForDumping
   * @param mtdName
   */
  private static void dumpUtility(Map<PrimName<PrimAppl>, Float> thisUtilityForDumping, String mtdName) {
    // Each entry is logged at FINEST under the caller's method name.
    for (Map.Entry<PrimName<PrimAppl>, Float> e : thisUtilityForDumping.entrySet()) {
      logger.logp(Level.FINEST, fullClassName, mtdName, "    " + e.getKey() + " : " + e.getValue());
    }
  }
  
  /**
   * Determine if this is better than that. All of the following code will tell
   * us if this map is better than the other. That is, "better" and "worse" are
   * dealt with in context.
   * 
   * @param thatPMDFC data from the existing placemap
   * @param original the original input map
   * @param isEndOfRound true if this is supposedly the completed map at the end
   * @return true if this map (the one on which the method is called is better).
   */
  public boolean isBetterThan(PlaceMapDataForComparison thatPMDFC,  PlaceMapWrapper original, boolean isEndOfRound) {
    // WARNING WARNING WARNING WARNING WARNING WARNING
    // WARNING: MODIFY THIS METHOD WITH *GREAT* CARE !!!
    // WARNING WARNING WARNING WARNING WARNING WARNING
    
    String mtdName = "isBetterThan";
    boolean isBetter;

    // A null comparison target makes this map better without looking at the original or the
    // end-of-round flag.
    if (thatPMDFC == null) {
      // Nothing to compare against, so this map is better.
      isBetter = true;
    } else if (placeMapVersion.equals(thatPMDFC.getVersion())) {
      // If the placemap version is the same, we won't be able to
      // project a difference between the two maps as they must be the
      // same map.
      if (logger.isLoggable(Level.FINER)) {
        logger.logp(Level.FINER, fullClassName, "isBetterThan",
          "Suppressing comparison: versions equivalent.");
      }
      isBetter = false;
    } else {
      // Only maps with different versions reach the detailed comparison.
      isBetter = isBetterThanNewfangled(thatPMDFC, original, isEndOfRound);
    }

    // The guard avoids building the message string when FINER is off.
    if (logger.isLoggable(Level.FINER)) {
      logger.logp(Level.FINER, fullClassName, mtdName, isBetter
        + " (this is " + (isBetter ? "" : "NOT ") + "better than " +
            "that)."
          );
    }
    return isBetter;
  }
	
	
	// Compares this map with that one by utility, then optionally by demand, then by change count; true if this wins.
	private boolean isBetterThanNewfangled(PlaceMapDataForComparison thatPMDFC, PlaceMapWrapper original, boolean isEndOfRound) {

		String mtdName = "isBetterThanNewfangled";
		
		// The thresholds
		float utilityDistancePerChangeThreshold =  this.getConfig().UTILITY_DISTANCE_PER_CHANGE().getValue().floatValue();
		float utilityDistancePerApplThreshold = this.getConfig().UTILITY_DISTANCE_PER_APPL().getValue().floatValue();
		float demandDistancePerChangeThreshold = this.getConfig().DEMAND_DISTANCE_PER_CHANGE().getValue().floatValue();
		float demandDistanceOverallThreshold = this.getConfig().DEMAND_DISTANCE_OVERALL().getValue().floatValue();
		
		// A sundry of local variables and initialisations.
		int nAppls = this.getNumAppls();
		
		// "not yet computed" markers
		final float NI = Float.NEGATIVE_INFINITY;
		final int   MI = Integer.MIN_VALUE;

		float utilityDistanceThisThat = NI; 
		
		float utilityDistanceThisOrig = NI;
		float utilityDistanceThatOrig = NI;

		int changeDistanceThisOrig = MI;
		int changeDistanceThatOrig = MI;
		
		// Demand decisions
		float demandThis = NI;
		float demandThat = NI;
		
		SystemUtility origUtility = null;
		SystemUtility thisUtility = null;
		SystemUtility thatUtility = null;
		
		// Victory tokens: 1 this wins, -1 that wins, 0 too close to call.
		int utilityImproved = 0;
		int demandImproved = 0;
		int changeDistanceImproved = 0;
		
		// a victory token
		int utilityDistancePerApplImproved = 0;
		int utilityDistancePerChangeImproved = 0;
		
		// Utility decisions.
		if ( ! this.sysUtReady(thisUtility)) {
			thisUtility = this.agSubscriber.getSystemUtilityReference();
			thisUtility.partialInitialiseFromMap(this.getInside());
		}
		if ( ! this.sysUtReady(thatUtility)) {
			thatUtility = thatPMDFC.getSystemUtility();
		}
		
		if ( ! this.floatReady(utilityDistanceThisThat))
			utilityDistanceThisThat = thisUtility.getDistance( thatUtility );
		
		// A distance of exactly zero leaves the per-appl token at 0, so the per-change block below
		// is skipped and the utility stage is a tie.
		if ( 0 != utilityDistanceThisThat ) {
			// A positive distance favours this. Example: distance 0.6 over 3 appls gives 0.2,
			// which beats a threshold of 0.1. With nAppls of 0 the float division gives Infinity
			// or NaN rather than throwing.
			float utilityDistancePerAppl = utilityDistanceThisThat/ (float) nAppls;
			// A value exactly at the threshold does not count for this, but the negative branch
			// counts a value exactly at the threshold for that.
			if ( utilityDistancePerAppl > utilityDistancePerApplThreshold) {
				utilityDistancePerApplImproved = 1;
				if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[UTILITY STAGE]   UtilityDistance per appl of this passes improvement threshold ("+ utilityDistancePerAppl+" >= "+ utilityDistancePerApplThreshold+").");
			}
			else if (utilityDistancePerAppl < 0 && (0 - (utilityDistancePerAppl) ) >= utilityDistancePerApplThreshold) {
				utilityDistancePerApplImproved = -1;
				if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[UTILITY STAGE]   UtilityDistance per appl, that is better than this (abs("+ utilityDistancePerAppl+") >= "+utilityDistancePerApplThreshold+").");
			}
			else {
				utilityDistancePerApplImproved = 0;
				if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[UTILITY STAGE]   UtilityDistance per appl of this and that are too close to call (abs("+ utilityDistancePerAppl+") < "+utilityDistancePerApplThreshold+").");
			}
		} 
		else {
			if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[UTILITY STAGE]   UtilityDistance per appl of this and that are too close to call (abs(0) < "+ utilityDistancePerApplThreshold+").");
		}
		
		// Write off a full utility block if need be
		if ( logger.isLoggable(Level.FINEST) ) {
			// Retrieve relevant utilities.
			if ( ! this.sysUtReady(thisUtility)) {
				thisUtility = this.agSubscriber.getSystemUtilityReference();
				thisUtility.partialInitialiseFromMap(this.getInside());
			}
			if ( ! this.sysUtReady(thatUtility)) {
				thatUtility = thatPMDFC.getSystemUtility();
			}

			logger.logp(Level.FINEST, fullClassName, mtdName, "Comparing thisUtility with thatUtility, sorted utility dumps follow.");
			// Dump this
			Map<PrimName<PrimAppl>,Float> thisUtilityForDumping = thisUtility.getSortedUtilitiesForPrinting();
			
			logger.logp(Level.FINEST, fullClassName, mtdName, "  thisUtility:");
			this.dumpUtility(thisUtilityForDumping, mtdName);	
			logger.logp(Level.FINEST, fullClassName, mtdName, "    Average: "+thisUtility.getAverageUtility());
			logger.logp(Level.FINEST, fullClassName, mtdName, "    # complete jobs: "+thisUtility.getCompletedJobs());
			// Dump that
			Map<PrimName<PrimAppl>,Float> thatUtilityForDumping = thatUtility.getSortedUtilitiesForPrinting();
			
			logger.logp(Level.FINEST, fullClassName, mtdName, "  thatUtility:");
			this.dumpUtility(thatUtilityForDumping, mtdName);
			logger.logp(Level.FINEST, fullClassName, mtdName, "    Average: "+thatUtility.getAverageUtility());
			logger.logp(Level.FINEST, fullClassName, mtdName, "    # complete jobs: "+thatUtility.getCompletedJobs());
		}
		
		if ( utilityDistancePerApplImproved != 0) {
			// ensure everything is ready
			if ( ! this.sysUtReady(thisUtility)) {
				thisUtility = this.agSubscriber.getSystemUtilityReference();
				thisUtility.partialInitialiseFromMap(this.getInside());
			}
			if ( ! this.sysUtReady(thatUtility)) {
				thatUtility = thatPMDFC.getSystemUtility();
			}
			
			if ( ! this.floatReady(utilityDistanceThisThat))
				utilityDistanceThisThat = thisUtility.getDistance( thatUtility );
			
			if ( ! this.intReady(changeDistanceThisOrig))
				changeDistanceThisOrig = this.getPlacementChangeCount(original);
			
			if ( ! this.intReady(changeDistanceThatOrig))
				changeDistanceThatOrig = thatPMDFC.getChangeDistanceFromOriginal();
			
			// Negative means this is fewer changes from the original than that.
			int differenceChangeDistanceThisOrigThatOrig = changeDistanceThisOrig - changeDistanceThatOrig ;
			// Better utility together with fewer changes decides the per-change token outright,
			// with no threshold.
			if (utilityDistanceThisThat > 0 && differenceChangeDistanceThisOrigThatOrig < 0) {
				utilityDistancePerChangeImproved = 1;
				if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[UTILITY STAGE]   UtilityDistance of this is better than that, and this has fewer changes.");
			}
			else if (utilityDistanceThisThat < 0 && differenceChangeDistanceThisOrigThatOrig > 0) {
				utilityDistancePerChangeImproved = -1;
				if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[UTILITY STAGE]   UtilityDistance of that is better than this, and that has fewer changes.");
			}
			else if ( 0 != utilityDistanceThisThat ) {  // utilities differ: compare per change against the original
				
				if ( ! this.sysUtReady(origUtility)) {
					
					// An original without a subscriber first has each ApplGroupWrapper finalised
					// against it and gets a subscriber. It is then fully initialised, not
					// partially as in the other branch.
					if ( original.agSubscriber == null ) {	
						for (ApplGroupWrapper applGroup: original.getApplGroupWrapperList() ) {
							applGroup.finalizer(original);
						}
						original.setApplGroupSubscriber();
						origUtility = original.agSubscriber.getSystemUtilityReference();
						origUtility.initializeFromMap( original.getInside());					
					} 
					else {
						origUtility = original.agSubscriber.getSystemUtilityReference(); 
						origUtility.partialInitialiseFromMap( original.getInside());
					}  // end of setting up orig utility map
				} // end of setting orig utility if necessary
				
				if ( ! this.floatReady(utilityDistanceThisOrig))
					utilityDistanceThisOrig = thisUtility.getDistance( origUtility);

				if ( ! this.floatReady(utilityDistanceThatOrig))
					utilityDistanceThatOrig = thatUtility.getDistance( origUtility);

				
				// Each distance from the original is divided by that map's own change count.
				// Example: 0.3 over 3 changes gives 0.1. A change count of 0 gives Infinity or NaN
				// in float.
				float utilityDistanceThisPerChange = utilityDistanceThisOrig / (float) changeDistanceThisOrig;
				float utilityDistanceThatPerChange = utilityDistanceThatOrig / (float) changeDistanceThatOrig;
				// This is tested first, so if both maps pass the threshold, this takes the token.
				if ( utilityDistanceThisPerChange > utilityDistancePerChangeThreshold ) {
					utilityDistancePerChangeImproved = 1;
					if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[UTILITY STAGE]   UtilityDistance per change of this passes improvement threshold ("+ utilityDistanceThisPerChange+" >= "+ utilityDistancePerChangeThreshold+").");
				}
				else if ( utilityDistanceThatPerChange > utilityDistancePerChangeThreshold ) {
					utilityDistancePerChangeImproved = -1;
					if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[UTILITY STAGE]   UtilityDistance per change of that passes improvement threshold ("+ utilityDistanceThatPerChange+" >= "+ utilityDistancePerChangeThreshold +").");
				}
				else {
					utilityDistancePerApplImproved = 0;
					if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[UTILITY STAGE]   UtilityDistance per change of this and that are too close to call (this ("+utilityDistanceThisPerChange+"), that ("+utilityDistanceThatPerChange+")).");
				}
			} 
			else {
				if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[UTILITY STAGE]   UtilityDistance per change of this and that are too close to call (abs(0) < "+ utilityDistancePerChangeThreshold+").");
			}
		}

		// The utility stage is decided only when the per-appl and per-change tokens agree;
		// otherwise it is a tie.
		if (utilityDistancePerApplImproved > 0 && utilityDistancePerChangeImproved > 0) {
			utilityImproved = 1;
		}
		else if (utilityDistancePerApplImproved < 0 && utilityDistancePerChangeImproved < 0){
			utilityImproved = -1;
		}
		else {
			utilityImproved = 0;
		}

		if (logger.isLoggable(Level.FINER)) {
			String inset;
			if ( utilityImproved > 0) inset = "this wins"; 
			else if (utilityImproved < 0) inset = "that wins"; 
			else inset = "too close to call";
			logger.logp(Level.FINER, fullClassName, mtdName, "[UTILITY STAGE] Overall: "+inset+".");
		}
		
		// optionally address demand
		if (utilityImproved == 0 && this.getConfig().DEMANDALSO().getValue().booleanValue()) {

			int demandDistanceOverallImproved = 0;
			int demandDistancePerChangeImproved  = 0;

			if ( ! this.floatReady(demandThis))
				demandThis = this.getTotalSatisifiedLDDemand();

			if ( ! this.floatReady(demandThat))
				demandThat = thatPMDFC.getTotalSatLD();

			final float demandThisThat = demandThis - demandThat;

			if ( 0 != demandThisThat ) {

				// Relative gain over that. Example: this 120, that 100 gives 0.2. A demandThat of
				// 0 gives Infinity or NaN.
				float demandDistance = demandThisThat/demandThat; // relative to demandThat

				if ( demandDistance > demandDistanceOverallThreshold ) {
					demandDistanceOverallImproved = 1;
					if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[DEMAND  STAGE]   DemandDistance overall of this passes improvement threshold ("+ demandDistance+" >= "+ demandDistanceOverallThreshold+").");
				}
				else if (demandDistance < 0 && (0 - (demandDistance) ) >= demandDistanceOverallThreshold) {
					demandDistanceOverallImproved = -1;
					if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[DEMAND  STAGE]   DemandDistance overall, that is better than this (abs("+ demandDistance+") >= "+demandDistanceOverallThreshold+").");
				}
				else {
					demandDistanceOverallImproved = 0;
					if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName, "[DEMAND  STAGE]   DemandDistance overall of this and that are too close to call (abs("+ demandDistance+") < "+demandDistanceOverallThreshold+").");
				}
			} 
			else {
				if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[DEMAND  STAGE]   DemandDistance overall of this and that are too close to call (abs(0) < "+ demandDistanceOverallThreshold+").");
			}
			
			// Per-change demand is examined only when the overall demand distance is decisive.
			if ( demandDistanceOverallImproved != 0) {

				if ( ! this.floatReady(demandThis))
					demandThis = this.getTotalSatisifiedLDDemand();

				if ( ! this.floatReady(demandThat))
					demandThat = thatPMDFC.getTotalSatLD();

				final float demandThisThat1 = demandThis - demandThat;
				
				if ( ! this.intReady(changeDistanceThisOrig))
					changeDistanceThisOrig = this.getPlacementChangeCount(original);
				
				if ( ! this.intReady(changeDistanceThatOrig))
					changeDistanceThatOrig = thatPMDFC.getChangeDistanceFromOriginal();
				
				int differenceChangeDistanceThisOrigThatOrig = changeDistanceThisOrig - changeDistanceThatOrig;

				// Higher demand together with fewer changes sets the token without a threshold.
				if (demandThisThat1 > 0 && differenceChangeDistanceThisOrigThatOrig < 0) {
					demandDistancePerChangeImproved = 1;
					if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[DEMAND STAGE]   DemandDistance of this is better than that, and this has fewer changes.");
				}
				else if (demandThisThat1 < 0 && differenceChangeDistanceThisOrigThatOrig > 0) {
					demandDistancePerChangeImproved = -1;
					if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[DEMAND STAGE]   DemandDistance of that is better than this, and that has fewer changes.");
				}
				else if ( 0 != demandThisThat1 ) {			

					if ( differenceChangeDistanceThisOrigThatOrig != 0) {

						// Float divided by the int change difference. Example: +10 demand with 2
						// more changes gives 5. -10 demand with 2 fewer changes gives -10/-2 = 5,
						// negated to -5.
						float demandDistancePerChange =  demandThisThat1 / differenceChangeDistanceThisOrigThatOrig;
						if (demandThisThat1 < 0)
							demandDistancePerChange = 0 - demandDistancePerChange; 

						if ( demandDistancePerChange > demandDistancePerChangeThreshold) {
							demandDistancePerChangeImproved = 1;
							if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[DEMAND  STAGE]   DemandDistance per change of this passes improvement threshold ("+ demandDistancePerChange +" >= "+ demandDistancePerChangeThreshold+").");
						}
						else if (demandDistancePerChange < 0 && (0 - demandDistancePerChange) >= demandDistancePerChangeThreshold) {
							demandDistancePerChangeImproved = -1;
							if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[DEMAND  STAGE]   DemandDistance per change, that is better than this (abs("+ demandDistancePerChange +") >= "+demandDistancePerChangeThreshold+").");
						}
						else {
							demandDistancePerChangeImproved = 0;
							if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[DEMAND  STAGE]   DemandDistance per change of this and that are too close to call (abs("+ demandDistancePerChange +") < "+demandDistancePerChangeThreshold+").");
						}
					}
					else {			
						// With equal change counts, the sign of the demand difference alone
						// decides, with no threshold.
						if (demandThisThat1 > 0) {
							demandDistancePerChangeImproved = 1;
							if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[DEMAND  STAGE]   DemandDistance per change, tie, this has better demand than that ("+ demandThisThat1 +" > 0).");
						}
						else {
							demandDistancePerChangeImproved = -1;
							if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[DEMAND  STAGE]   DemandDistance per change, tie, that has better demand than this ("+ demandThisThat1+" < 0).");
						}
					}
				} 
				else {
					if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[DEMAND  STAGE]   DemandDistance per change of this and that are too close to call (abs(0) < "+ demandDistancePerChangeThreshold+").");
				}
			}

			// As in the utility stage, demand is decided only when both demand tokens agree.
			if ( demandDistanceOverallImproved > 0 && demandDistancePerChangeImproved > 0) {
				demandImproved = 1;
			}
			else if ( demandDistanceOverallImproved < 0 && demandDistancePerChangeImproved < 0) {
				demandImproved = -1;
			}
			else {
				demandImproved = 0;
			}

			if (logger.isLoggable(Level.FINER)) {
				String inset;
				if ( demandImproved > 0) inset = "this wins";
				else if (demandImproved < 0) inset = "that wins";
				else inset = "too close to call";
				logger.logp(Level.FINER, fullClassName, mtdName,"[DEMAND  STAGE] Overall: "+inset+".");
			}	
		}
		
		// optionally address stability.
		if (utilityImproved == 0 && demandImproved == 0) {
			if ( ! this.intReady(changeDistanceThisOrig))
				changeDistanceThisOrig = this.getPlacementChangeCount(original);
			
			if ( ! this.intReady(changeDistanceThatOrig))
				changeDistanceThatOrig = thatPMDFC.getChangeDistanceFromOriginal();
			
			if ( changeDistanceThisOrig < changeDistanceThatOrig  ) {
				changeDistanceImproved = 1;
				if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[CHANGE  STAGE]   Change distance of this is better than that of that (this="+ changeDistanceThisOrig+",that="+ changeDistanceThatOrig+").");		
			}
			else if (changeDistanceThatOrig < changeDistanceThisOrig ) {
				changeDistanceImproved = -1;
				if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[CHANGE  STAGE]   Change distance of that is better than that of this (this="+ changeDistanceThisOrig+",that="+ changeDistanceThatOrig+").");		
			}
			else {
				changeDistanceImproved = 0;
				if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[CHANGE  STAGE]   Change distance of this and that are too close to call (this="+ changeDistanceThisOrig+",that="+ changeDistanceThatOrig+").");		
			}
			if (logger.isLoggable(Level.FINER)) { 
				String inset;
				if ( changeDistanceImproved > 0) inset = "this wins";
				else if (changeDistanceImproved < 0) inset = "that wins";
				else inset = "too close to call";
				logger.logp(Level.FINER, fullClassName, mtdName,"[CHANGE  STAGE] Overall: "+inset+".");
			}
		}
		
		// compare and conclude
		final boolean retVal;
		// Priority is utility, then demand, then change count. A full tie returns false, so that
		// is kept over this.
		if ( utilityImproved > 0 ) retVal = true;
		else if (utilityImproved < 0) retVal = false;
		else if ( demandImproved > 0 ) retVal = true;
		else if ( demandImproved < 0 ) retVal = false;
		else if ( changeDistanceImproved > 0 ) retVal = true;
		else if (changeDistanceImproved < 0) retVal = false;
		else retVal = false;
	    return retVal;
	}
    
    private boolean sysUtReady( SystemUtility ut ) {
        if (ut == null) {
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * Only negative infinity counts as not ready. Positive infinity and NaN both pass.
     */
    private boolean floatReady( float f ) {
        if (Float.isInfinite(f) && !(f>0)) {
            return false;
        } else {
            return true;
        }
    }
    
    private boolean intReady( int i ) {
        // Integer.MIN_VALUE is the only value treated as not ready.
        if ((i!=Integer.MIN_VALUE)) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Checks run in a fixed order: system utility first, then (when DEMANDALSO is set) total
     * satisfied LD demand, then change distance from original. A full tie returns false, so this
     * map must strictly beat that one to be preferred.
     */
    private boolean isBetterThanOldfangled(PlaceMapDataForComparison thatPMDFC, PlaceMapWrapper original, boolean isEndOfRound) {
        String mtdName = "isBetterThan";
        boolean isBetter = false;
        
        // This re-initialises the subscriber's shared utility object from this map. Any other
        // holder of that reference sees the updated state.
        SystemUtility thisUtility = agSubscriber.getSystemUtilityReference();
        thisUtility.partialInitialiseFromMap(getInside());
        
        SystemUtility thatUtility = thatPMDFC.getSystemUtility();
        
        if (logger.isLoggable(Level.FINEST)) {
            logger.logp(Level.FINEST, fullClassName, mtdName, "Comparing thisUtility with thatUtility, sorted utility dumps follow.");
            Map<PrimName<PrimAppl>, Float> thisUtilityForDumping = thisUtility.getSortedUtilitiesForPrinting();
            logger.logp(Level.FINEST, fullClassName, mtdName, "  thisUtility:");
            dumpUtility(thisUtilityForDumping, mtdName);
            logger.logp(Level.FINEST, fullClassName, mtdName, "    Average: " + thisUtility.getAverageUtility());
            logger.logp(Level.FINEST, fullClassName, mtdName, "    # complete jobs: " + thisUtility.getCompletedJobs());
            
            Map<PrimName<PrimAppl>, Float> thatUtilityForDumping = thatUtility.getSortedUtilitiesForPrinting();
            logger.logp(Level.FINEST, fullClassName, mtdName, "  thatUtility:");
            dumpUtility(thatUtilityForDumping, mtdName);
            logger.logp(Level.FINEST, fullClassName, mtdName, "    Average: " + thatUtility.getAverageUtility());
            logger.logp(Level.FINEST, fullClassName, mtdName, "    # complete jobs: " + thatUtility.getCompletedJobs());
        }
        
        int thisCompareToThat = thisUtility.compareTo(thatUtility);
        // The job completion result only picks the log message. The decision rests on compareTo
        // alone.
        int jccImprovement = thisUtility.checkIfJobCompletionCriteriaApplies(thatUtility);
        if (thisCompareToThat > 0) {
            if (jccImprovement != 0) {
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, mtdName, "this is better than that (by job completion criteria).");
                }
            } else {
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, mtdName, "this is better than that (by utility comparision).");
                }
            }
            isBetter = true;
        } else if (thisCompareToThat < 0) {
            if (jccImprovement != 0) {
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, mtdName, "that is better than this (by job completion criteria).");
                }
            } else {
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, mtdName, "that is better than this (by utility comparision).");
                }
            }
            isBetter = false;
        } else {
            boolean compareChangeDistance = false;
            // The config value must be a Boolean, or unboxing it throws.
            if (getConfig().DEMANDALSO().getValue()) {
                float acceptableDiff = 1.0f;
                // Both totals are rounded up before subtracting, and the gap must exceed 1.0.
                // Example: 10.2 vs 9.0 gives 11 vs 9, a gap of 2, so this map wins. 10.2 vs 9.5
                // gives 11 vs 10, a gap of 1, so it falls through to change distance.
                float thisTotalLDDemandSat = (float) Math.ceil(getTotalSatisifiedLDDemand());
                float thatTotalLDDemandSat = (float) Math.ceil(thatPMDFC.getTotalSatLD());
                float thisMinusThat = thisTotalLDDemandSat - thatTotalLDDemandSat;
                if (thisMinusThat > (0.0f + acceptableDiff)) {
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, fullClassName, mtdName, "this is better than that (by demand [this=" + thisTotalLDDemandSat + ",that=" + thatTotalLDDemandSat + "]).");
                    }
                    isBetter = true;
                } else if (thisMinusThat < (0.0f - acceptableDiff)) {
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, fullClassName, mtdName, "that is better than this (by demand [this=" + thisTotalLDDemandSat + ",that=" + thatTotalLDDemandSat + "]).");
                    }
                    isBetter = false;
                } else {
                    compareChangeDistance = true;
                }
            } else {
                compareChangeDistance = true;
            }
            if (compareChangeDistance) {
                // Fewer placement changes from the original input is better.
                int thisChangeDistance = getPlacementChangeCount(original);
                int thatChangeDistance = thatPMDFC.getChangeDistanceFromOriginal();
                if (thisChangeDistance < thatChangeDistance) {
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, fullClassName, mtdName, "this is better than that (by change distance [this=" + thisChangeDistance + ",that=" + thatChangeDistance + "]).");
                    }
                    isBetter = true;
                } else if (thisChangeDistance > thatChangeDistance) {
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, fullClassName, mtdName, "that is better than this (by change distance [this=" + thisChangeDistance + ",that=" + thatChangeDistance + "]).");
                    }
                    isBetter = false;
                } else {
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, fullClassName, mtdName, "that and this are indistinguishable, claiming that that is better than this.");
                    }
                    isBetter = false;
                }
            }
        }
        
        return isBetter;
    }
    
    /**
     * Determines whether this map (and the system utility it holds) is a 
     * better result than that supplied (and its associated system utility).
     * 
     * @param that
     *            - Brain result to compare
     * @param original
     *            - Input we started with
     * @param isEndOfRound - Whether our ask is that we check this at the end
     *            of a round.
     * @return True if this placemap is better than that, false 
     *          otherwise.
     */
    public boolean isBetterThan(PlaceMapWrapper that, PlaceMapWrapper original, boolean isEndOfRound) {
        // Snapshots that against original once, then compares this map against the snapshot.
        PlaceMapDataForComparison thatPMDFC = new PlaceMapDataForComparison(that, original);
        return isBetterThan(thatPMDFC, original, isEndOfRound);
    }
    
    /**
     * Returns whether or not passed instance is in maintenance. The containing
     * CntrInst and all of its parent containers are checked.
     * @param instName - the ApplInst or CntrInst to be checked.
     * @return true if the ApplInst or CntrInst, or any container above it, is in maintenance mode, false otherwise.
     */
    public boolean isInMaintenanceMode( PrimInstName<? extends PrimType> instName) {
    	// Walks from the instance's own container, or from the given container, up through each
    	// containing container. It stops at the first one in maintenance mode.
    	boolean retVal = false;
    	PrimInstName<PrimCntr> name = null;
    	if( instName.getPrimType() == PrimAppl.getInstance() ) {
    		PrimInstName<PrimAppl> applInstName = PrimConverters.crossConvertPrimInstName(instName);
    		name = getApplInst( applInstName ).getContainingInstName();
    	} else if( instName.getPrimType() == PrimCntr.getInstance() ) {
    		name = PrimConverters.crossConvertPrimInstName(instName);
    	}
    	// The loop ends when a container has no containing instance, so the top of the chain is
    	// always checked.
    	do {
    		CntrInstance cInst = getCntrInst( name );
    		if( cInst.isInMaintenanceMode() ) {
    			retVal = true;
    			break;
    		}
    		name = cInst.getContainingInstName();
    	} while( name != null );
    	return retVal;
    }

    /**
     * Same upward walk as the maintenance check, but tests only the ignored flag. It starts at the
     * given container itself.
     */
    public boolean isIgnored(PrimInstName<PrimCntr> instName) {
        boolean retVal = false;
        PrimInstName<PrimCntr> cN = instName;
        do {
            CntrInstance c = getCntrInst(cN);
            if (c.isIgnored()) {
                retVal = true;
                break;
            }
            cN = c.getContainingInstName();
        } while (cN != null);
        return retVal;
    }

    public boolean isMaintenanceOrIgnored(PrimInstName<? extends PrimType> instName) {
        boolean retVal = false;
        PrimInstName<PrimCntr> name = null;
        if( instName.getPrimType() == PrimAppl.getInstance() ) {
            PrimInstName<PrimAppl> applInstName = PrimConverters.crossConvertPrimInstName(instName);
            name = getApplInst( applInstName ).getContainingInstName();
        } else if( instName.getPrimType() == PrimCntr.getInstance() ) {
            name = PrimConverters.crossConvertPrimInstName(instName);
        }
        // Unlike the maintenance-only walk, a failed container lookup ends the walk quietly. The
        // result is then false unless a lower container already matched.
        do {
            CntrInstance cInst = getCntrInst( name );
            if (cInst == null) {
                break;
            }
            if( cInst.isInMaintenanceMode() || cInst.isIgnored() ) {
                retVal = true;
                break;
            }
            name = cInst.getContainingInstName();
        } while( name != null );
        return retVal;
    }

    
    
    /**
     * Returns each Appl once, in the order its name first appears among the instances. A null
     * collection yields an empty, unmodifiable result.
     */
    private Collection<Appl> getApplsInApplInsts(Collection<ApplInstance> instsSet) {
        Map<PrimName<PrimAppl>, Appl> helper = VSPGenericsHelpers.newLinkedHashMap();
        if (instsSet != null) {
            for (ApplInstance applInst : instsSet) {
                PrimName<PrimAppl> applName = applInst.getPrimName();
                helper.put(applName, getAppl(applName));
            }
        }
        return Collections.unmodifiableCollection(VSPGenericsHelpers.newLinkedHashSet(helper.values()));
    }
    
    
    
    /**
     * Given an ApplInst, computes the maximum LD demand that can be assigned. This will take
     * into account assigned LD demand, the AG / Appl caps, and whatever LD demands
     * are currently consuming the capacity on the node.
     * 
     * @param applInst - the ApplInst to consider.
     * @param demandName - what flavor of LD demand are we dealing with? E.g. heap
     * @return the amount of that demand that can be assigned; 0 if the instance is
     * in maintenance mode.
     */
    public float howMuchLDDemandCanBeAssigned(ApplInstance applInst, Demand demandName) {
        PrimInstName<PrimAppl> instName = applInst.getInstName();
        PrimName<PrimAppl> applName = applInst.getPrimName();
        PrimInstName<PrimCntr> cntrInstName = applInst.getContainingInstName();
        
        Appl appl = getAppl(applName);
        CntrInstance cntrInst = getCntrInst(cntrInstName);
        // An instance in maintenance, or under a container in maintenance, gets 0 however much
        // capacity is free.
        boolean inMaintenance = isInMaintenanceMode(instName);
        float thickness = applInst.getThicknessLimit();
        
        float retVal = 0.0f;
        if (!inMaintenance) {
            // The instance's current demand is passed in, so a non-zero result is never below what
            // it already holds.
            retVal = howMuchLDDemandCanBeAssigned(appl, cntrInst, demandName, thickness, applInst.getDemand(demandName));
        }
        return retVal;
    }
    
    /**
     * Given an ApplInst, computes the minimum LD demand that can be assigned.
     * 
     * @param applInst - the ApplInst to consider.
     * @param demandName - what flavor of LD demand are we dealing with? E.g. heap
     * @return the minimum LD demand of the instance's Appl if positive, 0 otherwise.
     */
    public float howLittleLDDemandCanBeAssigned(ApplInstance applInst, Demand demandName) {
        PrimName<PrimAppl> applName = applInst.getPrimName();
        
        Appl appl = getAppl(applName);
        
        float retVal = 0.0f;
        // A minimum that is zero or negative is reported as 0.
        if (appl.getMinLDdemand() > 0.0f ) {
            retVal = appl.getMinLDdemand();
        } else {
            retVal = 0.0f;
        }
        return retVal;
    }
    
    /**
     * Result is the smallest of four bounds (capacity, the Appl's unsatisfied demand, thickness,
     * the group's capped demand), raised to at least the current assignment. Example: Appl
     * unsatisfied 50, current 20 gives 70; free capacity 30 gives 50; thickness 60; group cap 100
     * with 80 satisfied gives 40. The minimum is 40, and max(20, 40) = 40.
     */
    private float howMuchLDDemandCanBeAssigned(Appl appl,
            CntrInstance cntrInst, Demand demandName,
            float limitForConsideredInstance, float currentLDdemandAssigned) {
        float howMuchWillFit = 0.0f;
        float unsatisfiedLDdemand = getUnsatisfiedDemand(appl.getName(),
                demandName);
        // Either early exit returns 0, not the current assignment, so the floor applied at the end
        // is skipped.
        if (0.0f == unsatisfiedLDdemand) {
            return howMuchWillFit;
        }
        
        float unconsumedCapacity = CapacityHelpersWrapper.getEffectiveAvailableCapacityForVirt(getInside(), cntrInst, demandName);
        
        // The demand already assigned to this instance is added back to the available capacity below.
        if (0.0f == unconsumedCapacity) {
            return howMuchWillFit;
        }
        
        // Adding back the current assignment lets the instance's own demand count as available to
        // it in each bound.
        float LDcapacityAvail = unconsumedCapacity + currentLDdemandAssigned;
        
        float LDdemandUnsat = unsatisfiedLDdemand + currentLDdemandAssigned;
        
        float thickness = limitForConsideredInstance;
        
        PrimName<PrimGrup> applGroupName = appl.getApplGroupName();
        ApplGroup applGroup = getApplGroup(applGroupName);
        float satisfiedGroupDemand = getSatisfiedDemandGrup(applGroupName, demandName);
        float unsatisfiedGroupDemand = applGroup.getCappedLDDemand()
                - satisfiedGroupDemand + currentLDdemandAssigned;
        
        howMuchWillFit = Math.min(LDcapacityAvail, LDdemandUnsat);
        howMuchWillFit = Math.min(howMuchWillFit, thickness);
        howMuchWillFit = Math.min(howMuchWillFit, unsatisfiedGroupDemand);
        
        // Cannot be less than we currently have assigned. Obviously.
        howMuchWillFit = Math.max(currentLDdemandAssigned, howMuchWillFit);
        return howMuchWillFit;
    }
    
    /**
     * An unchanged value is a no-op: no subscriber calls, no cache changes and no version bump.
     * Otherwise preChange runs before the mutation and postChange runs last. Example: current 5,
     * new 8 adds +3 to both the Appl and group satisfied caches.
     */
    public float setDemandInternal(ApplInstance inst, Demand demandName,
            float newDemand) {
        
        // Set the LD Demand on the application instance.
        float curDemand = inst.getDemand(demandName);
        
        float change = newDemand - curDemand;
        // The exact float comparison means any difference, however small, counts as a change.
        if (0.0f != change) {
            subs.preChange(inst);
            inst.setDemand(demandName, newDemand);
            PrimName<PrimAppl> applName = inst.getPrimName();
            Appl appl = getAppl(applName);
            PrimName<PrimGrup> grupName = appl.getApplGroupName();
            demandsCache.modifyCachedSatisifiedApplDemand(demandName, applName,
                    change);
            demandsCache.modifyCachedSatisifiedGrupDemand(demandName, grupName,
                    change);
            demandsCache.invalidateCntrInstAvailCaches(demandName, getInside(),
                    inst.getContainingInstName());
            placeMapVersion.incVersion();
            subs.postChange(inst);
        }
        return newDemand;
    }

    /**
     * This method will assign as much demand as possible to each of the ApplInsts on the 
     * specified container.
     * @param blci - the container to consider.
     * @param demandName - the demand to install (probably LD)
     * @param pretext - where changes will be placed
     */
    public void assignAsMuchDemandAsPossible( CntrInstance blci, Demand demandName, Pretext pretext ) {
    	// Instances are filled one at a time in collection order, each after the previous change
    	// has been applied to the map. A node with no instances is left untouched.
    	Collection<ApplInstance> applInstsOnNode = getApplInstsAboveCntrInst(blci);
    	if( applInstsOnNode.size() > 0 ) {
    		for( ApplInstance applInst : applInstsOnNode ) {
    			assignAsMuchDemandAsPossible(applInst, demandName, pretext, true);
    		}
    		return;
    	}
    }
    

    /**
     * The target is the previous demand plus the smallest of three amounts: the group's remaining
     * capped demand, thickness minus current demand, and the packer's increment. Example: cap 100
     * with 70 satisfied gives 30; thickness min(40, 50) minus current 25 gives 15; increment 10.
     * The target is prev + 10.
     */
    private boolean assignAsMuchDemandAsPossible( ApplInstance applInst, Demand demandName, Pretext pretext, boolean notify ) {
        String mtdName = "assignAsMuchDemandAsPossible";
        boolean retVal = false;
        float prevDemand = applInst.getDemand(demandName);
        
        BLCIPacker packer = getBLCIPacker(applInst.getContainingInstName());
        
        float increment = packer.computeAvailableIncrementOnNode(this, applInst);
        
        // Limit the increment by the group's remaining capped demand and the thickness limits.
        Demand demandType = getExtantDemands().getDrivingLDdemand();
        PrimName<PrimAppl> applName = applInst.getPrimName();
        Appl appl = getAppl(applName);
        PrimName<PrimGrup> applGroupName = appl.getApplGroupName();
        ApplGroup applGroup = getApplGroup(applGroupName);
        // Only the group term is clamped at 0. The thickness term can go negative when current
        // demand already exceeds thickness.
        float maxAlloc = Math.max(0.0f, applGroup.getCappedLDDemand() - getSatisfiedDemandGrup(applGroupName, demandType));
        
        float instThickness = applInst.getThicknessLimit();
        float applThickness = appl.getThicknessLimit(getBottomCntrInstance(applInst.getInstName()));
        float thickness = Math.min(instThickness, applThickness);
        maxAlloc = Math.min(maxAlloc, thickness - applInst.getDemand(demandType));
        
        maxAlloc = Math.min(maxAlloc, increment);
        
        float howMuchWillFit = maxAlloc + prevDemand;
        
        if (howMuchWillFit != prevDemand) {
            Change<?,?,?,?> demandChange = new ApplInstDemandChangeImpl(getConfig().getNameFactories().getChangeIDCreator(), applInst.getPrimName(), applInst.getInstName(), demandName, howMuchWillFit, prevDemand);
            Change.ChangeReturn<?> changeRet = demandChange.performChangeOnMap(getInside());
            if (changeRet.didItWork) {
                // A change enters the pretext only if it was applied to the map.
                pretext.addChange(demandChange);
            }
            // Reports whether the instance's demand actually moved, independent of whether the
            // change was recorded.
            retVal = prevDemand != applInst.getDemand(demandName);
        }
        
        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, fullClassName, "assignAsMuchDemandAsPossible", applInst + ": " + howMuchWillFit + " [" + (retVal?"changed":"not changed") + "]");
        }
        return retVal;
    }
    
    
    /**
     * Removes all the LD demands assigned to the given ApplInst. Changes that
     * are made are recorded in the pretext.
     * 
     * @param applInst - The ApplInst to remove demand records from.
     * @param pretext - Changes are recorded in this Pretext
     */
    public boolean removeLDdemands(ApplInstance applInst, Pretext pretext, boolean inhibitTracing) {
        // Every non-zero load-dependent demand is set to 0. Returns true only if each of them
        // actually changed, including when none was non-zero.
        String mtdName = "removeLDdemands";
        boolean retVal = true;
        
        for (Demand demandName : getExtantDemands().getDemandsByFlavour(DemandFlavour.LOAD_DEPENDENT)) {
            float prevDemand = applInst.getDemand(demandName);
            if (0.0f != prevDemand) {
                Change<?,?,?,?> demandChange = new ApplInstDemandChangeImpl(getConfig().getNameFactories().getChangeIDCreator(), applInst.getPrimName(), applInst.getInstName(), demandName, 0.0f, prevDemand);
                Change.ChangeReturn<?> changeRet = demandChange.performChangeOnMap(getInside());
                if (changeRet.didItWork) {
                    pretext.addChange(demandChange);
                }
                float newDemand = applInst.getDemand(demandName);
                boolean didChange = (prevDemand != newDemand);
                if (!inhibitTracing && logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, "removeLDdemands", applInst + ": " + newDemand + " [" + (didChange?"changed":"not changed") + "]");
                }
                retVal = retVal & didChange;
            }
        }
        return retVal;
    }

    /**
     * Zeroes the driving LD demand through a private pretext so the solver sees no current
     * assignment. After solving, every change in that pretext is undone, so the map's demands
     * return to their previous values.
     */
    private float[][][][] determineIdealAllocation(boolean considerAllocRestr) {
        
        // Zero the instance demand first; the changes are undone after the load distribution
        Pretext yourPretext = new PretextOverallPerformanceImpl(getConfig().getNameFactories().getChangeIDCreator());
        zeroInstDemand(getExtantDemands().getDrivingLDdemand(), yourPretext);
        
        // Use the compressed input
        PlaceMapLoadDistributionInput inputC = new CompletePlaceMapLoadDistributionInputCompressed(this, considerAllocRestr);
        inputC.configureDemand(false, false);
        inputC.configurePlacement();
        
        inputC.useFlow = getConfig().USE_FLOW().getValue();
        
        float[][][][] ldC = LoadDistributionMultiGroup.solveOptimalLoadDistribution(inputC);
        // Undo must follow the solve. Undoing earlier would hand the solver the assigned demands
        // again.
        PretextHelpers.undoAllChangesInPretext(getInside(), yourPretext, false);
        return ldC;
    }
    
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
        // Sized (and filled) from this map first; the ideal utilities are then set on it.
        retVal.initializeFromMap(getInside());
        
        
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
        inputNF.useFlow = this.getConfig().USE_FLOW().getValue();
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
        inputNF.useFlow = this.getConfig().USE_FLOW().getValue();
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

	/**
	 * Stops and the start are recorded in a private pretext first. Only if every stop and the
	 * placement succeed are those changes copied into the caller's pretext; otherwise everything
	 * done here is undone and the caller's pretext is left untouched. The result is null in that
	 * case.
	 */
	public ApplInstance placeNewInstanceHereWithStops(StopTheseAndStartThose stast, Pretext pretext) {
		PretextAppl localPretext = new PretextApplImpl(pretext.getPretextID(), pretext.getPretext(), stast.getHowToPlaceAppl().getApplName());
		boolean allRemovesSuccessful = true;
		// First we try to do the removes
		for (PrimInstName<PrimAppl> applInstName : stast.getStopInsts()) {
			// Stop at the first failed removal; the removals already done are rolled back below
			// along with everything else.
			boolean didWork = this.removePrimInst(applInstName, false, true, true, localPretext);
			if (!didWork) {
				allRemovesSuccessful = false;
				break;
			}
		}
		// Now try to place; the result may be null, so we check for it.
		ApplInstance inst = null;
		
		// Placement is attempted only once all the stops have gone through, so a partly cleared
		// container is never used.
		if (allRemovesSuccessful) {
			inst = placeNewInstanceHere(stast.getHowToPlaceAppl(), localPretext);
		}
		if (allRemovesSuccessful && inst != null) {
			// Hand the changes, stops included, on to the caller's pretext.
			pretext.addAllChanges(localPretext.getOrderedChanges());
		} else {
			// If we can't do all of it, put back as much as we can
			PretextHelpers.undoAllChangesInPretext(this.getInside(), localPretext, false);
		}
		return inst;
	}
	
	/**
	 * Place/start an application instance as described by the HowToPlace data
	 * structure.  This routine creates a new instance name for the appl named
	 * there and then calls the real routine.
	 * @param htpa How to place the application instance.
	 * @param pretext Places to store changes for this start/placement.
	 * @return The new instance, or whatever the real routine returns.
	 */
	public ApplInstance placeNewInstanceHere(HowToPlaceAppl htpa, Pretext pretext) {
		// Each call makes a fresh instance name.
		return placeNewInstanceHere(htpa, 
				ApplInstanceFactory.createApplInstName(getConfig().getNameFactories(), htpa.getApplName()),
				pretext);
	}
	
	/**
	 * Tell me when an ApplInstance has been created so I can update everything.
	 * @param applInst Created instance.
	 * @param inhibitTracing Set true to prohibit debugging messages.
	 */
	public void tellAboutApplInstCreated(ApplInstance applInst, boolean inhibitTracing) {
		// Subscribers see preCreation before the map or caches change, and postCreation only after
		// all caches are updated. The version is bumped last.
		String mtdName = "tellAboutApplInstCreated";
		
		// Tells my subscribers.
		subs.preCreation(applInst);
		
		// Add it to the place map.
		PrimName<PrimAppl> applName = applInst.getPrimName();
		try {
			// A PlaceMapException from the add is swallowed, so the bookkeeping below still runs.
			npm.addApplInst(applInst);
		} catch (PlaceMapException e) {
			// Ignored.
		}
		// The name may be one that was removed earlier and is now back in use, so the bucket is
		// told it is reused.
		removedBucket.applInstHasBeenReused(applInst.getInstName(), applName, applInst.getContainingInstName());
		
		// Find out which application group we belong to.
		ApplGroup applGroup = getApplGroup(getAppl(applName).getApplGroupName());
		PrimName<PrimGrup> applGroupName = applGroup.getName();
		
		// Update the cached satisfied demands and invalidate the container instance availability caches.
		for (Demands.DemandValPair pair=applInst.getDemands().getFirst(); null != pair; pair=applInst.getDemands().getNext(pair)) {
			// A created instance adds its demand values to the appl and group totals, and removal
			// adds the negated values. For example, a demand of 2.5 adds 2.5 here and -2.5 on
			// removal, which keeps the cache balanced.
			demandsCache.modifyCachedSatisifiedApplDemand(pair.getDemand(), applName, pair.getVal());
			demandsCache.modifyCachedSatisifiedGrupDemand(pair.getDemand(), applGroupName, pair.getVal());
			demandsCache.invalidateCntrInstAvailCaches(pair.getDemand(), getInside(), applInst.getContainingInstName());
		}
		
		// Adjust the count of long-running apps about to complete.
		if (getConfig().JOB_COMPLETION_PRIORITY().getValue() && ApplGroup.ApplGroupType.LONG_RUNNING == applGroup.getType()) {
			// The remaining-work test is run against a temporary consumed-time value and the real
			// value is restored afterwards, so this check must leave the appl's actual progress
			// unchanged. The cast requires every appl in a long-running group to be an
			// ApplLongRunningImpl.
			ApplLongRunningImpl LRappl = (ApplLongRunningImpl)this.getAppl(applName);
			
			// Remember the current value.
			float consumed = LRappl.getCpuTimeConsumedSoFar();
			
			// Update as if we had one more instance.
			LRappl.getUtilityFunctionLR().setCpuTimeConsumedThusFar(
				LRappl.getCpuCyclesConsumedAtSpeed(applInst.getDemand(this.getExtantDemands().getDrivingLDdemand()), 
				  ((ApplGroupLongRunning)applGroup).getControlCycleLength())
			);
			
			// See if we want to incr the count of about completes.
			if (0.0f == LRappl.getUtilityFunctionLR().getRemainingWork()) {
				// This increment must be matched by the decrement made under the same test in
				// tellAboutApplInstRemoved, or the count drifts.
				numberLRAppsAboutToComplete++;
			}
			
			// Change it back to the remembered value.
			LRappl.getUtilityFunctionLR().setCpuTimeConsumedThusFar(consumed);			
			
		}
		
		// Update utility function
		ApplWrapper applWrapper = this.getApplWrapper(applName);
		// Only an ExtendedUtilityFunction is told about the new instance. Any other kind, or none
		// (instanceof is false for null), is skipped.
		if (applWrapper.getExtendedUtilityFunction() instanceof ExtendedUtilityFunction) {
			((ExtendedUtilityFunction)applWrapper.getExtendedUtilityFunction()).instHasBeenCreated(applInst);
		}
		
		// Tell my subscribers.
		subs.postCreation(applInst);
		
		// Bump the place map versioner
		placeMapVersion.incVersion();
		
		if (!inhibitTracing) {
			// The isLoggable check avoids building the message when FINER is off.
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER, fullClassName, mtdName, 
						  new StringBuilder("ApplInst has been created: ").append(applInst).toString());
			}
		}
	}
	
	/**
	 * Tell me when a CntrInstance has been created so I can update everything.
	 * @param cntrInst Created instance.
	 * @param inhibitTracing Set true to prohibit debugging messages.
	 */
	public void tellAboutCntrInstCreated(CntrInstance cntrInst, boolean inhibitTracing) {
		String mtdName = "tellAboutCntrInstCreated";
		
		// Tells my subscribers.
		subs.preCreation(cntrInst);
		
		// Add it to the place map.
		try {
			npm.addCntrInst(cntrInst);
		} catch (PlaceMapException e) {
			// Ignored.
		}
		// Cntr instances change only the availability caches; they carry no satisfied-demand
		// totals.
		removedBucket.cntrInstHasBeenReused(cntrInst.getInstName(), cntrInst.getPrimName(), cntrInst.getContainingInstName());
		
		// Invalidate the container instance availability caches.
		for (Demands.DemandValPair pair=cntrInst.getDemands().getFirst(); null != pair; pair=cntrInst.getDemands().getNext(pair)) {
			demandsCache.invalidateCntrInstAvailCaches(pair.getDemand(), getInside(), cntrInst.getContainingInstName());
		}
		
		// Tell my subscribers.
		subs.postCreation(cntrInst);
		
		// Bump the place map versioner
		placeMapVersion.incVersion();
		
		if (!inhibitTracing) {
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER, fullClassName, mtdName, 
						  new StringBuilder("CntrInst has been created: ").append(cntrInst).toString());
			}
		}
	}
	
	/**
	 * Tell me when an ApplInstance has been removed so I can update everything.
	 * @param applInst Removed instance.
	 * @param inhibitTracing Set true to prohibit debugging messages.
	 */
	public void tellAboutApplInstRemoved(ApplInstance applInst, boolean inhibitTracing) {
		String mtdName = "tellAboutApplInstRemoved";
		
		// Tells my subscribers.
		subs.preRemoval(applInst);
	
		// Fetch the name of the Appl being removed so I can find the App/grup
		// it belongs to.
		PrimInstName<PrimAppl> applInstName = applInst.getInstName();
		PrimName<PrimAppl> applName = applInst.getPrimName();
		
		// Drop it from the place map.
		npm.delApplInst(applInstName);
		// The instance is kept in the bucket so that a later reuse of its name can be matched.
		removedBucket.applInstRemoved(applInst);
		
		// Find out which application group we belong to.
		ApplGroup applGroup = getApplGroup(getAppl(applName).getApplGroupName());
		PrimName<PrimGrup> applGroupName = applGroup.getName();
		
		// Update the cached satisfied demands and invalidate the container instance availability caches.
		for (Demands.DemandValPair pair=applInst.getDemands().getFirst(); null != pair; pair=applInst.getDemands().getNext(pair)) {
			// Negated values undo exactly what tellAboutApplInstCreated added.
			demandsCache.modifyCachedSatisifiedApplDemand(pair.getDemand(), applName, 0.0f - pair.getVal());
			demandsCache.modifyCachedSatisifiedGrupDemand(pair.getDemand(), applGroupName, 0.0f - pair.getVal());
			demandsCache.invalidateCntrInstAvailCaches(pair.getDemand(), getInside(), applInst.getContainingInstName());
		}
		
		// Adjust the count of long-running apps about to complete.
		if (getConfig().JOB_COMPLETION_PRIORITY().getValue() && ApplGroup.ApplGroupType.LONG_RUNNING == applGroup.getType()) {
			ApplLongRunningImpl LRappl = (ApplLongRunningImpl)this.getAppl(applInst.getPrimName());
			
			// Remember the current value.
			float consumed = LRappl.getCpuTimeConsumedSoFar();
			
			// Compute the consumed time at this instance's speed.
			LRappl.getUtilityFunctionLR().setCpuTimeConsumedThusFar(
				LRappl.getCpuCyclesConsumedAtSpeed(applInst.getDemand(this.getExtantDemands().getDrivingLDdemand()), 
				  ((ApplGroupLongRunning)applGroup).getControlCycleLength())
			);
			
			// See if we want to decr the count of about completes.
			if (0.0f == LRappl.getUtilityFunctionLR().getRemainingWork()) {
				// Counterpart of the increment in tellAboutApplInstCreated; it uses the same test,
				// so it fires for the same instances.
				numberLRAppsAboutToComplete--;
			}
			
			// Change it back to the remembered value.
			LRappl.getUtilityFunctionLR().setCpuTimeConsumedThusFar(consumed);
		}
		
		// Update utility function
		ApplWrapper applWrapper = this.getApplWrapper(applName);
		if (applWrapper.getExtendedUtilityFunction() instanceof ExtendedUtilityFunction) {
			((ExtendedUtilityFunction)applWrapper.getExtendedUtilityFunction()).instHasBeenRemoved(applInst);
		}
		
		// Tells my subscribers.
		subs.postRemoval(applInst);
		
		// Bump the place map versioner
		placeMapVersion.incVersion();
		
		if (!inhibitTracing) {
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER, fullClassName, mtdName, 
						  new StringBuilder("ApplInst has been removed: ").append(applInst).toString());
			}			
		}
	}
	
	/**
	 * Tell me when a CntrInstance has been removed so I can update everything.
	 * @param cntrInst Removed instance.
	 * @param inhibitTracing Set true to prohibit debugging messages.
	 */
	public void tellAboutCntrInstRemoved(CntrInstance cntrInst, boolean inhibitTracing) {
		String mtdName = "tellAboutCntrInstRemoved";
		
		subs.preRemoval(cntrInst);
	
		// Drop it from the place map.
		PrimInstName<PrimCntr> cntrInstName = cntrInst.getInstName();
		npm.delCntrInst(cntrInstName);
		removedBucket.cntrInstRemoved(cntrInst);
		
		// Invalidate the container instance availability caches.
		for (Demands.DemandValPair pair=cntrInst.getDemands().getFirst(); null != pair; pair=cntrInst.getDemands().getNext(pair)) {
			demandsCache.invalidateCntrInstAvailCaches(pair.getDemand(), getInside(), cntrInst.getContainingInstName());
		}
		
		// Tells my subscribers.
		subs.postRemoval(cntrInst);
		
		// Bump the place map versioner
		placeMapVersion.incVersion();
		
		if (!inhibitTracing) {
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER, fullClassName, mtdName, 
						  new StringBuilder("CntrInst has been removed: ").append(cntrInst).toString());
			}			
		}
	}
	
	/**
	 * Can the instance of the application be placed on top of the given
	 * bottom-level-container-instance if we are allowed to stop these instances?
	 * @param applName Application we want to deploy.
	 * @param blciName BCLI we want to stick it on.
	 * @param applInstsToConsider Appl instances on that bottom-level container
	 * which are allowed to be stopped as part of the plan (none if empty).
	 * @param obeyMaxima True if we respect maxima for entities.
	 * @return Stuff you need to make the change happen.  Its HowToPlaceAppl is null if not possible.
	 */
	public StopTheseAndStartThose howCanApplBePlacedAboveCntrInstWithStops(PrimName<PrimAppl> applName, PrimInstName<PrimCntr> blciName, Collection<PrimInstName<PrimAppl>> applInstsToConsider, boolean obeyMaxima, WhyNot whyNot) {
		// Our goal is to collect lists of things to stop, the htpa to start, and
		// some useful demands.
		HowToPlaceAppl htpa = null;
		// Stops are tried one at a time and they accumulate: each candidate is removed on top of
		// the ones already removed, and the search ends at the first point where placement works.
		// With candidates A, B and C, if placing succeeds after A and B are gone, the plan stops A
		// and B and C is never tried.
		StopTheseAndStartThose stast = new StopTheseAndStartThose();
		
		// Start from a copy of the existing demands.
		Demands dems = new DemandsImpl(this.getExtantDemands());
		
		// First see if we can do it without stopping things.
		htpa = this.howCanApplBePlacedAboveCntrInstNewCntrs(applName, blciName, obeyMaxima, whyNot);
		if (null != htpa) {
			// And hey, while we are here...
			dems = doFunkyDemandCalc(this, blciName, applName, htpa);
		} else if (applInstsToConsider.size() > 0) {
			// If we got null, but had some things to consider stopping, let's see
			// if we can do it, one at at a time...
			PlaceMapWrapper thatMap = this;
			HowToPlaceAppl thatHtpa = null;

			// Make a scratch pretext so we can leave things the way we found them.
			Pretext fakePretext = new PretextScratchImpl(this.getConfig().getNameFactories().getChangeIDCreator());
			
			for (PrimInstName<PrimAppl> applInstName : applInstsToConsider) {
				// Let's see what happens if we stop this one...
				ApplInstance thatStopMe = thatMap.getApplInst(applInstName);
				// Names that no longer resolve are skipped and never enter the plan.
				if (null == thatStopMe) {
					// Skip instances that don't exist.
					continue;
				}
				
				// Try removing it in the scratch pretext.
				boolean wasSuccessful = thatMap.removePrimInst(applInstName, false, true, true, fakePretext);
				if (!wasSuccessful) {
					// Skip it if the removal failed.
					continue;
				}
				// Only a successfully removed instance is added to the plan.
				stast.pushThingToStop(applInstName);
								
				// Having just stopped something, see if we can now place the request...
				thatHtpa = thatMap.howCanApplBePlacedAboveCntrInstNewCntrs(applName, blciName, obeyMaxima, whyNot);
				if (null != thatHtpa) {
					// And hey, while we are here...
					dems = doFunkyDemandCalc(thatMap, blciName, applName, thatHtpa);
					break;
				}
			}
			
			// Finally undo any stops we have done for finding the combination...
			PretextHelpers.undoAllChangesInPretext(thatMap.getInside(), fakePretext, false);
			
			// Save the changes of the scheduled stoppings.
			stast.addToStoppingChanges(fakePretext.getOrderedChanges());
			// Null here if no number of stops made placement possible.
			htpa = thatHtpa;
		}
		
		// Fill in a container to return the results
		stast.setHowToPlaceAppl(htpa);
		// With no way to place, any stops collected along the way are dropped, so callers can rely
		// on the plan being empty whenever the HowToPlaceAppl is null.
		if (null == htpa) {
			// An empty stopping plan means there is no way.
			stast.clearStopThese();
		}
		// When placement is impossible, these are still just the copy of the extant demands.
		stast.setDemands(dems);
		
		return stast;
	}

	/**
	 * Static function for calculating what the demands would be if we started
	 * the passed htpa.
	 * @param m Map to use.
	 * @param blciName Cntr to place on
	 * @param applName Appl to place
	 * @param htpa Thingie that tells us how to place it.
	 * @return The resulting demands.
	 */
	private static Demands doFunkyDemandCalc(PlaceMapWrapper m,
			PrimInstName<PrimCntr> blciName, PrimName<PrimAppl> applName, HowToPlaceAppl htpa) {
		// A copy is needed because the totals below are overwritten and added to. The extant
		// demands must stay as they are.
		Demands dems = new DemandsImpl(m.getExtantDemands()); // makes a COPY of the demands
		
		// The container instance must exist; a null here throws.
		CntrInstance blci = m.getCntrInst(blciName);
		for (Demands.DemandValPair pair=blci.getDemands().getFirst(); null != pair; pair=blci.getDemands().getNext(pair)) {
			// Each demand the container carries is replaced by its effective value in that
			// container, and the appl and route containers are then added on top. For example, an
			// effective value of 4, an appl need of 1 and one route container at 0.5 give 5.5.
			float f = CapacityHelpers.getEffectiveDemandInCntrInst(m.getInside(), blci, pair.getDemand());
			dems.setDemand(pair.getDemand(), f);
		}

		Appl appl = m.getAppl(applName);
		if (null != appl) {
			foldInDemands(dems, appl.getDemands());
		}
		
		// Now we have based off of what exists, and then modify by what will exist:
		// loop through each container on the route and fold in its demands.
		if (null != htpa.getRoute()) {
			for (PrimName<PrimCntr> cntrName : htpa.getRoute().getRoute()) {
				Cntr cntr = m.getCntr(cntrName);
				if (null != cntr) {
					foldInDemands(dems, cntr.getDemands());
				}
			}
		}
		
		return dems;
	}
	
	/**
	 * Fold demands from src into target.  Assume there are no surprises.
	 * @param target Demands to update/change.
	 * @param src Demands that we use to make the change.
	 */
	private static void foldInDemands(Demands target, Demands src) {
		Demands.DemandValPair pair;
		Demand d;
		Float f;
		float fn;
		// Values are added per demand. A null value in src would fail when f is unboxed.
		for (pair=src.getFirst(); null != pair; pair=src.getNext(pair)) {
			d = pair.getDemand();
			f = pair.getVal();
			fn = target.getDemand(d);
			fn += f;
			target.setDemand(d, Float.valueOf(fn));
		}
	}
	
	/**
	 * Is it possible to stop all of the instances of appl associated with
	 * the given bottom-level container/cluster now?  We want it to be true only
	 * if we can do this 100%.
	 * @param applName Name of application to check.
	 * @param blciName BCLI to consider.
	 * @return True if possible to stop all instances now.
	 */
	public boolean canStopAllInstsOnBLCINow(PrimName<PrimAppl> applName, PrimInstName<PrimCntr>blciName) {
		boolean retVal = false;
		Appl appl = getAppl(applName);
		CntrInstance cntrInst = getCntrInst(blciName);
		
		// Check if we are trimmable vis a vis BLCI count.  We don't
		// check if the app is above max.
		HowManyHelper minMaxNodes = howManyNeededForMinMaxNodes(appl);
		// Stopping every instance on this node drops the appl from one bottom-level container, so
		// at least one node must be stoppable.
		if (minMaxNodes.howManyStoppable() > 0) {
			// We want to be sure that if we stop all of the instances on this one node,
			// that we don't go below the min for the application overall.
			
			// Search for the instances on the node
			Collection<ApplInstance> applInstsHere = getApplInstsAboveCntrInst(cntrInst, appl);
			int numOnThisNode = applInstsHere.size();
			
			// Now we test to see if we have excess overall.
			HowManyHelper minMaxOverall = howManyNeededForMinMaxOverall(appl);
			// The overall margin must be strictly greater than the count here. For example, 3
			// stoppable with 3 on this node gives false.
			if (minMaxOverall.howManyStoppable() > numOnThisNode) {
				Collection<PrimInstName<PrimCntr>> visitedCntrInstNames = VSPGenericsHelpers.<PrimInstName<PrimCntr>>newLinkedHashSet();
				// We run through the application instances that are currently on our bottom-level container.
				for (ApplInstance applInst : applInstsHere) {
					// If pinned, we can't stop this and meet our goal.
					if (applInst.isPinned()) {
						return retVal;
					}
					// Check the min in the sub-container the appl instance is on, once per sub-container.
					PrimInstName<PrimCntr> subCntrInstName = applInst.getContainingInstName();
					// Each sub-container is checked only once, however many instances sit in it.
					if (!visitedCntrInstNames.contains(subCntrInstName)) {
						visitedCntrInstNames.add(subCntrInstName);
						CntrInstance subCntrInst = getCntrInst(subCntrInstName);
						HowManyHelper minMaxInCntr = howManyNeededForMinMaxInCntr(appl, subCntrInst);
						// Every current instance in the sub-container must be stoppable under its
						// min, otherwise the node cannot be cleared.
						if (minMaxInCntr.howManyStoppable() < minMaxInCntr.howManyCurr()) {
							return retVal;
						}
					}
				}
				// We looped through all the instances above this node, and none of them
				// were pinned, and all did not have a min in their container violated,
				// so its OK to stop this stuff.
				retVal = true;
			}
			// If minimum overall is satisfied
		}
		// If minima on BLCI satisfied
		return retVal;
	}
	
	/**
	 * Would stopping all instances of the appl above the given container still
	 * leave at least one instance somewhere else?
	 * @param applName Appl to consider.
	 * @param cntrInstName Folks above this BLCI will be considered for stopping.
	 * @return True if at least one would be left; false if any of them is pinned.
	 */
	public boolean wouldStoppingAllInstsOnBLCILeaveAtLeastOneSomewhere(PrimName<PrimAppl> applName, PrimInstName<PrimCntr> cntrInstName) {
		return wouldStoppingAllInstsLeaveAtLeastOneSomewhere(applName, getApplInstsAboveCntrInst(cntrInstName, applName));
	}
	private boolean wouldStoppingAllInstsLeaveAtLeastOneSomewhere(PrimName<PrimAppl> applName, Collection<PrimInstName<PrimAppl>> instNames) {
		int totalCount = this.getApplInstNames(applName).size();
		int count = 0;
		for (PrimInstName<PrimAppl> instName : instNames) {
			ApplInstance inst = this.getApplInst(instName);
			// Only instances of this appl are counted; names of other appls are ignored. Every
			// name must resolve to an instance, or this throws.
			if (inst.getPrimName().equals(applName)) {
				if (inst.isPinned()) {
					return false;
				}
				count++;
			}
		}
		// With a total of 3 and all 3 here, the result is false. An appl with no instances also
		// gives false, since 0 is not below 0.
		if (count < totalCount) {
			return true;
		}
		return false;
	}

	/**
	 * Are none of the instances of appl above the given container pinned?
	 * @param applName Name of application to check.
	 * @param cntrInstName Container instance to consider.
	 * @return True if none of the instances is pinned (not considering overall mins).
	 */
	public boolean areAllInstsOnNodeNotPinned(PrimName<PrimAppl> applName, PrimInstName<PrimCntr> cntrInstName) {
		return areAllInstsNotPinned(getApplInstsAboveCntrInst(cntrInstName, applName));
	}
	private boolean areAllInstsNotPinned(Collection<PrimInstName<PrimAppl>> instNames) {
		// An empty collection gives true.
		boolean retVal = true;
		ApplInstance inst;
		for (PrimInstName<PrimAppl> instName : instNames) {
			inst = this.getApplInst(instName);
			if (inst.isPinned()) {
				retVal = false;
				break;
			}
		}
		return retVal;
	}
	
	/**
	 * How many more bottom-level containers the appl may be started on.
	 * @param appl Application to consider.
	 * @return Integer.MAX_VALUE if the max is infinite, else the number startable for min/max nodes.
	 */
	public int anyStartableForMinMaxNodes(Appl appl) {
		// With SLEW off there is no max, so the appl's own limits are ignored.
		int maxNodes = getConfig().SLEW().getValue().booleanValue() ? appl.getMaxBLCIs() : Integer.MAX_VALUE;
		// An appl max of Integer.MAX_VALUE is also treated as having no limit.
		if (maxNodes == Integer.MAX_VALUE) {
			return maxNodes; // no limit because max is infinite.
		} else {
			return howManyNeededForMinMaxNodes(appl).howManyStartable();
		}
	}
	public HowManyHelper howManyNeededForMinMaxNodes(PrimName<PrimAppl> applName) {
		return howManyNeededForMinMaxNodes(getAppl(applName));
	}
	public HowManyHelper howManyNeededForMinMaxNodes(Appl appl) {
		// Nodes in maintenance are not counted toward min or max.
		int nNodes = getNumBottomLevelCntrInstancesPlacedUponNonMaintenance(appl.getName());
		// With SLEW off, min 0 and max Integer.MAX_VALUE impose no limits.
		int minNodes = getConfig().SLEW().getValue().booleanValue() ? appl.getMinBLCIs() : 0;
		int maxNodes = getConfig().SLEW().getValue().booleanValue() ? appl.getMaxBLCIs() : Integer.MAX_VALUE;
		return new HowManyHelperUseful(minNodes, maxNodes, nNodes);
	}
	
	/**
	 * How many more instances of the appl may be started overall.
	 * @param appl Application to consider.
	 * @return Integer.MAX_VALUE if the max is infinite, else the number startable for min/max overall.
	 */
	public int anyStartableForMinMaxOverall(Appl appl) {
		int maxInstsOverall = getConfig().SLEW().getValue().booleanValue() ? appl.getMaxOverall() : Integer.MAX_VALUE;
		if (maxInstsOverall == Integer.MAX_VALUE) {
			return maxInstsOverall; // no limit because max is infinite.
		} else {
			return this.howManyNeededForMinMaxOverall(appl).howManyStartable();
		}
	}
	public HowManyHelper howManyNeededForMinMaxOverall(PrimName<PrimAppl> applName) {
		return howManyNeededForMinMaxOverall(getAppl(applName));
	}
	public HowManyHelper howManyNeededForMinMaxOverall(Appl appl) {
		// Maintenance instances are left out of the overall count.
		Collection<ApplInstance> instsOverall = getApplInstsNonMaintenance(appl.getName());
		int nInstsOverall = instsOverall.size();
		// With SLEW off, the bounds are 0 and Integer.MAX_VALUE.
		int minInstsOverall = getConfig().SLEW().getValue().booleanValue() ? appl.getMinOverall() : 0;
		int maxInstsOverall = getConfig().SLEW().getValue().booleanValue() ? appl.getMaxOverall() : Integer.MAX_VALUE;
		return new HowManyHelperUseful(minInstsOverall, maxInstsOverall, nInstsOverall);
	}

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
                        // Pinned disposable cntr insts are overridden as the caller asked, and
                        // tracing is left on.
                        Pretext stopPretext = removePrimInst(removeCntrInstName, overridePinnedForDisposable, false);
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


  /**
   * Removes a prim instance from the map and returns the pretext of changes made, or null if
   * nothing was done. inhibitTracing suppresses all logging here.
   */
  private <T extends PrimType> Pretext removePrimInst(PrimInstName<T> primInstName,
      boolean overridePinnedForDisposable, boolean inhibitTracing) {
    String mtdName = "removePrimInst";
    if (!inhibitTracing && logger.isLoggable(Level.FINER)) {
      logger.entering(fullClassName, mtdName, primInstName);
    }
    Pretext retVal =
        new PretextScratchImpl(this.getConfig().getNameFactories().getChangeIDCreator());
    PrimInstance<T> primInst = this.getPrimInst(primInstName);

    Prim<T> prim = this.<T>getPrim(primInst.getPrimName());
    // A pinned instance is still removable when the override is requested and its prim is
    // disposable.
    boolean notPinnedOrAdmin =
        (!primInst.isPinned()) || (overridePinnedForDisposable && prim.getIsDisposable());
    if (!notPinnedOrAdmin) {
      if (!inhibitTracing && logger.isLoggable(Level.FINER)) {
        logger
            .logp(
                Level.FINER,
                fullClassName,
                mtdName,
                "Asked to remove a instance pinned by configuration!  This should not happen.  Not doing it.");
      }
    }
    else {
      boolean allOK = true;
      if (this.isInMaintenanceMode(primInstName)) {
        if (!inhibitTracing && logger.isLoggable(Level.FINER)) {
          logger.logp(Level.FINER, fullClassName, mtdName,
              "Asked to remove a instance in maintenance mode.  Not doing it.");
        }
        allOK = false;
      }
      else {
        // Make a change to physically stop the instance.
        Change<?, ?, ?, ?> stopChange;
        // Prim types are compared by identity against their singletons; any other type is treated
        // as impossible.
        if (primInstName.getPrimType() == PrimAppl.getInstance()) {
          ApplInstance applInst = (ApplInstance) primInst;
          // Runs before the stop change is built, so the demands deep-copied into that change are
          // read after LD demand removal.
          this.removeLDdemands(applInst, retVal, inhibitTracing);
          stopChange =
              new StopApplInstChangeImpl(
                  this.getConfig().getNameFactories().getChangeIDCreator(),
                  applInst.getPrimName(), applInst.getInstName(),
                  applInst.getContainingInstName(), applInst.getDemands().deepCopy());
        }
        else
            if (primInstName.getPrimType() == PrimCntr.getInstance()) {
              CntrInstance cntrInst = (CntrInstance) primInst;
              stopChange =
                  new StopCntrInstChangeImpl(
                      this.getConfig().getNameFactories().getChangeIDCreator(),
                      cntrInst.getPrimName(), cntrInst.getInstName(),
                      cntrInst.getContainingInstName());
            }
            else {
              throw new UnsupportedOperationException("Program check: impossible prim type '"
                  + primInstName.getPrimType() + "' on prim inst '" + primInstName
                  + "'.");
            }
        // A successful stop is recorded in the pretext so the caller can undo it with the rest of
        // the pretext.
        Change.ChangeReturn<?> changeRet = stopChange.performChangeOnMap(this.getInside(), inhibitTracing);
        allOK = changeRet.didItWork;
        if (!allOK) {
          // On failure, any changes already in the pretext are undone and the pretext is dropped.
          if (retVal != null) {
            PretextHelpers.undoAllChangesInPretext(this.getInside(), retVal, false);
            retVal = null;
          }
        }
        else {
          retVal.addChange(stopChange);
        }
      }
    }
    // An empty pretext is reported as null, so callers get null both when nothing was removed and
    // when removal was refused.
    if ((retVal != null) && (retVal.size() == 0)) {
      retVal = null;
    }
    if (!inhibitTracing && logger.isLoggable(Level.FINER)) {
      logger.exiting(fullClassName, mtdName, retVal);
    }
    return retVal;
  }

  public HowToPlaceAppl howCanApplBePlacedAboveCntrInstNewCntrs(PrimName<PrimAppl> applName,
      PrimInstName<PrimCntr> cntrInstName, boolean obeyMaxima, WhyNot whyNot) {
    Collection<PrimInstName<PrimCntr>> cntrInstsForAppls =
        getCntrInstsAboveCntrInst(cntrInstName);
    // The same collection serves both as the existing cntr insts to place into and as the starting
    // points for new cntrs.
    Collection<PrimInstName<PrimCntr>> cntrInstsForCntrs = cntrInstsForAppls;
    return howCanApplBePlacedAboveCntrInst(applName, cntrInstName, cntrInstsForAppls,
        cntrInstsForCntrs, obeyMaxima, whyNot);
  }

  /**
   * Appl-wide checks. They fail for MANUAL-mode appls, and also on instance limits as governed by
   * obeyMaxima and the black-box-VM setting.
   */
  private boolean overallChecks_HowCanApplBePlacedAboveCntrInst(Appl appl,
      boolean obeyMaxima, WhyNot whyNot) {
    // Make sure we don't violate our MANUAL-mode appls.
    if (OperationalMode.MANUAL == appl.getOperationalMode()) {
      if (whyNot != null) {
        whyNot.setWhyNot(WhyNotReason.MANUAL_MODE);
      }
      return false;
    }
    // Next, make sure we don't violate any maximum multiplicity
    if (obeyMaxima) {
      // Both the overall limit and the node limit must allow at least one more instance.
      int startableforOverall = this.anyStartableForMinMaxOverall(appl);
      if (startableforOverall <= 0) {
        if (whyNot != null) {
          whyNot.setWhyNot(WhyNotReason.NO_MORE_INSTANCES);
        }
        return false;
      }
      int startableForNodes = this.anyStartableForMinMaxNodes(appl);
      if (startableForNodes <= 0) {
        if (whyNot != null) {
          whyNot.setWhyNot(WhyNotReason.NO_MORE_INSTANCES);
        }
        return false;
      }
    }
    else
        if (getConfig().BLACK_BOX_VMS().getValue()) {
          HowManyHelper overallInsts = this.howManyNeededForMinMaxOverall(appl);
          int howManyCurr = overallInsts.howManyCurr();
          int max = overallInsts.maxValue();
          if (howManyCurr > max) {
            if (whyNot != null) {
              whyNot.setWhyNot(WhyNotReason.NO_MORE_INSTANCES);
            }
            return false;
          }

          HowManyHelper nodesOccupied = this.howManyNeededForMinMaxNodes(appl);
          int howManyCurrN = nodesOccupied.howManyCurr();
          int maxN = nodesOccupied.maxValue();
          if (howManyCurrN > maxN) {
            if (whyNot != null) {
              whyNot.setWhyNot(WhyNotReason.NO_MORE_INSTANCES);
            }
            return false;
          }
        }
    return true;
  }

  /**
   * Checks that depend on the bottom cntr inst and on collocation with the appls already connected
   * to cntrInstName.
   */
  private boolean perBLCIChecks_HowCanApplBePlacedAboveCntrInst(Appl appl,
      PrimInstName<PrimCntr> cntrInstName, CntrInstance blci, boolean obeyMaxima,
      WhyNot whyNot) {
    @SuppressWarnings({"unchecked"})
    PrimName<PrimAppl> applName = appl.getName();
    ApplWrapper applWrapper = this.getApplWrapper(applName);
    // whyNot is passed through to the wrapper; no reason is set here when it fails.
    if (!applWrapper.anyChanceAboveBLCI(this, blci.getInstName(), whyNot)) {
      return false;
    }
    if (!canApplCollocateWithAllApplsConnectedToCntrInst(applName, cntrInstName)) {
      if (whyNot != null) {
        whyNot.setWhyNot(WhyNotReason.COLLOCATION_RESTRICTIONS);
      }
      return false;
    }
    return true;
  }

  /**
   * Tries existing cntr insts in iteration order and returns the first that has room now and
   * passes the appl's special-case checks, otherwise null.
   */
  private HowToPlaceAppl newApplInstOnly_HowCanApplBePlacedAboveCntrInst(Appl appl,
      Collection<PrimInstName<PrimCntr>> cntrInstsForAppls, boolean obeyMaxima,
      WhyNot whyNot) {
    if (cntrInstsForAppls != null) {
      // Next, try adding a new application without starting anything new anywhere.
      WhyNot localWhyNot = (whyNot != null) ? new WhyNot() : null;

      for (PrimInstName<PrimCntr> cntrInstNameTwo : cntrInstsForAppls) {
        CntrInstance cntrInst = this.getCntrInst(cntrInstNameTwo);
        if (localWhyNot != null) {
          localWhyNot.clear();
        }
        if (cntrInst != null) {
          boolean room = canApplRunInCntrInstNow(appl, cntrInst, localWhyNot);
          if (room) {
            HowToPlaceAppl htpaTmp = new HowToPlaceAppl(appl.getName(), cntrInstNameTwo, null);
            boolean okayHere = this.getApplWrapper(appl.getName()).verifySpecialCasesForNewApplInst(this, htpaTmp);
            if (okayHere) {
              // A success clears reasons collected from earlier failed cntr insts.
              if (whyNot != null) {
                whyNot.clear();
              }
              return htpaTmp;
            }
          }
          else
              if ((localWhyNot != null) && (whyNot != null) && (localWhyNot.getWhyNot() != null)
                  && (localWhyNot.getWhyNot().isThisMoreSeriousThanThat(whyNot.getWhyNot()))) {
                whyNot.replaceContents(localWhyNot);
              }
        }
      }
    }
    return null;
  }

  /**
   * Tries to place the appl by starting new cntrs along a route from a starting cntr inst. A route
   * must pass the cntr maxima, the min/max counts and the capacity checks, and the result must
   * pass the appl's special-case checks.
   */
  public HowToPlaceAppl newCntrInsts_HowCanApplBePlacedAboveCntrInst(Appl appl,
      Collection<PrimInstName<PrimCntr>> cntrInstsForCntrs, CntrInstance blci, boolean obeyMaxima,
      WhyNot whyNot) {
    // Next, we want to make sure that we aren't doing a very stupid thing: trying to place
    // an appl onto a lower CntrInst with not enough LIDs to handle it.
    ApplWrapper applWrapper = this.getApplWrapper(appl.getName());
    Demands minDemands = applWrapper.getMinDemandsForNewCntrPlace(this);
    float minDrivingLID = minDemands.getDemand(this.getExtantDemands().getDrivingLIDdemand());
    float availDrivingLID =
        CapacityHelpersWrapper.getEffectiveAvailableCapacity(this.getInside(),
            blci, this.getExtantDemands().getDrivingLIDdemand());
    // Fails fast when the bottom cntr inst cannot supply even the minimum driving LID demand for a
    // new-cntr placement. In that case no route is searched and the reason is LID_CAPACITY, naming
    // the driving LID demand.
    if (availDrivingLID >= minDrivingLID) {
      // Look for a route from a legal starting cntr (that's not in an ignored or an
      // otherwise-dead part of the cluster) to a cntr that the appl wants to
      // participate in.
      if (cntrInstsForCntrs != null) {
        WhyNot localWhyNot = (whyNot != null) ? new WhyNot() : null;
        for (PrimInstName<PrimCntr> startingCntrInstName : cntrInstsForCntrs) {
          CntrInstance startingCntrInst = this.getCntrInst(startingCntrInstName);
          if (localWhyNot != null) {
            localWhyNot.clear();
          }
          if ((startingCntrInst != null) && !this.isMaintenanceOrIgnored(startingCntrInstName)) {
            PrimName<PrimCntr> startingCntrName = startingCntrInst.getPrimName();
            Map<PrimName<PrimCntr>, Integer> allApplMaxes = appl.getMaxInstsInCntrs();
            for (Map.Entry<PrimName<PrimCntr>, Integer> maxEntry : allApplMaxes.entrySet()) {
              Integer maxInsts = maxEntry.getValue();
              // Entries with a null or zero maximum are skipped, so no route toward those cntrs is
              // searched.
              if ((maxInsts != null) && (maxInsts != 0)) {
                PrimName<PrimCntr> cntrName = maxEntry.getKey();
                // The starting cntr itself is excluded; placing into existing cntr insts is
                // handled by newApplInstOnly_HowCanApplBePlacedAboveCntrInst.
                if (!cntrName.equals(startingCntrName)) {
                  Collection<Route> routesHere =
                      this.getRoutesFromCntrToCntr(startingCntrName, cntrName);
                  for (Route route : routesHere) {
                    boolean routeIsGood = true;
                    @SuppressWarnings({"unchecked"})
                    PrimName<PrimCntr> firstNewCntrName = route.getRoute().iterator().next();
                    // A zero maximum for the starting cntr's type rejects the route without
                    // checking min/max counts.
                    int maxHere =
                        this.getCntr(firstNewCntrName).getMaxInstsInCntr(
                            startingCntrInst.getPrimName());
                    if (maxHere == 0) {
                      routeIsGood = false;
                    }
                    else {
                      int anyStartable =
                          anyStartableForMinMaxInCntr(this.getCntr(firstNewCntrName),
                              startingCntrInst);
                      routeIsGood = ((anyStartable > 0));
                    }
                    // localWhyNot keeps only the latest failure for this starting cntr inst; later
                    // routes may overwrite it before the comparison below.
                    if (!routeIsGood && (localWhyNot != null)) {
                      localWhyNot.setWhyNot(WhyNotReason.NO_MORE_INSTANCES);
                    }
                    if (routeIsGood) {
                      // Make sure we won't be putting too many cntrs into the lost
                      // cluster on this route, nor over-committing it.
                      for (PrimName<PrimCntr> cntrNameEnRoute : route.getRoute()) {
                        Cntr cntrEnRoute = this.getCntr(cntrNameEnRoute);
                        CntrWrapper cntrWrapperEnRoute = this.getCntrWrapper(cntrNameEnRoute);
                        if (!cntrWrapperEnRoute.anyChanceAboveCntrInst(this, startingCntrInstName, localWhyNot)) {
                          if (localWhyNot != null) {
                            localWhyNot.setWhyNot(WhyNotReason.NO_MORE_INSTANCES);
                          }
                          routeIsGood = false;
                          break;
                        }
                        if (obeyMaxima) {
                          int startableForMinMaxAbove =
                              this.anyStartableForMinMaxAboveCntrInst(cntrEnRoute,
                                  startingCntrInst);
                          if (startableForMinMaxAbove <= 0) {
                            if (localWhyNot != null) {
                              localWhyNot.setWhyNot(WhyNotReason.NO_MORE_INSTANCES);
                            }
                            routeIsGood = false;
                            break;
                          }
                        }
                      }
                    }
                    if (routeIsGood) {
                      // First make sure we don't violate any capacities for the
                      // existing cluster.
                      Demands.DemandValPair pair = route.getDemands().getFirst();
                      while (pair != null) {
                        Demand demandName = pair.getDemand();
                        DemandFlavour demandFlavour = demandName.getFlavour();
                        float demand = pair.getVal();
                        switch (demandFlavour) {
                          // A route's LID demands are checked as they stand. For LD demands the
                          // appl's own demand is added on top, e.g. route 2.0 plus appl 1.5 needs
                          // 3.5 available on the starting cntr inst.
                          case LOAD_INDEPENDENT: {
                            break;
                          }
                          case LOAD_DEPENDENT: {
                            float applDem = appl.getDemand(demandName);
                            demand += applDem;
                            break;
                          }
                          default: {
                            break;
                          }
                        }
                        float capAvail;
                        if (demandName.equals(this.getExtantDemands().getDrivingLDdemand())) {
                          // Available capacity is rounded up before comparing, e.g. 2.3 available
                          // becomes 3, so a route demand of 3.0 passes. Only the driving LD demand
                          // uses the virtual-capacity figure.
                          capAvail =
                              (float) Math.ceil(CapacityHelpersWrapper.getEffectiveAvailableCapacityForVirt(
                                  this.getInside(), startingCntrInst, demandName));
                        }
                        else {
                          capAvail =
                              (float) Math.ceil(CapacityHelpersWrapper.getEffectiveAvailableCapacity(
                                  this.getInside(), startingCntrInst, demandName));
                        }
                        // Written as a negation so that a NaN demand or capacity also fails the
                        // route, which a plain demand > capAvail test would let through.
                        if (!(demand <= capAvail)) {
                          if (localWhyNot != null) {
                            localWhyNot
                                .setWhyNot(demandName.getFlavour().equals(DemandFlavour.LOAD_DEPENDENT) ? WhyNotReason.LD_CAPACITY
                                    : WhyNotReason.LID_CAPACITY);
                            localWhyNot.setSubReason(demandName.toString());
                          }
                          routeIsGood = false;
                          break;
                        }
                        pair = route.getDemands().getNext(pair);
                      }
                    }
                    if (routeIsGood) {
                      HowToPlaceAppl htpaTmp = new HowToPlaceAppl(appl.getName(), startingCntrInstName, route);
                      boolean okayHere = applWrapper.verifySpecialCasesForNewApplInst(this, htpaTmp);
                      if (okayHere) {
                        if (whyNot != null) {
                          whyNot.clear();
                        }
                        return htpaTmp;
                      }
                    }
                  }
                }
              }
            }
          }

          // Only a more serious reason replaces the caller's, so after the loop whyNot holds the
          // worst reason seen across all starting cntr insts; a skipped one has no reason.
          if ((localWhyNot != null) && (whyNot != null) && (localWhyNot.getWhyNot() != null)
              && (localWhyNot.getWhyNot().isThisMoreSeriousThanThat(whyNot.getWhyNot()))) {
            whyNot.replaceContents(localWhyNot);
          }
        }
      }
    }
    else {
      if (whyNot != null) {
        whyNot.setWhyNot(WhyNotReason.LID_CAPACITY);
        whyNot.setSubReason(this.getExtantDemands().getDrivingLIDdemand().toString());
      }
      return null;
    }
    return null;
  }

  /**
   * The checks run cheapest first: appl-wide, then per bottom cntr inst, then existing cntr insts,
   * then new cntrs. whyNot receives the reason when null is returned.
   */
  public HowToPlaceAppl howCanApplBePlacedAboveCntrInst(PrimName<PrimAppl> applName,
      PrimInstName<PrimCntr> cntrInstName, Collection<PrimInstName<PrimCntr>> cntrInstsForAppls,
      Collection<PrimInstName<PrimCntr>> cntrInstsForCntrs, boolean obeyMaxima,
      WhyNot whyNot) {
    HowToPlaceAppl htpa = null;
    Appl appl = this.getAppl(applName);
    // Make sure we don't violate any appl-wide restrictions
    if (overallChecks_HowCanApplBePlacedAboveCntrInst(appl, obeyMaxima, whyNot)) {
      PrimInstName<PrimCntr> blciName = getBottomCntrInstance(cntrInstName);
      CntrInstance blci = this.getCntrInst(blciName);
      if (perBLCIChecks_HowCanApplBePlacedAboveCntrInst(appl, cntrInstName, blci,
          obeyMaxima, whyNot)) {
        // Next, try adding a new application without starting anything new anywhere.
        htpa =
            newApplInstOnly_HowCanApplBePlacedAboveCntrInst(appl, cntrInstsForAppls,
                obeyMaxima, whyNot);
        if (htpa == null) {
          htpa =
              newCntrInsts_HowCanApplBePlacedAboveCntrInst(appl, cntrInstsForCntrs, blci,
                  obeyMaxima, whyNot);
        }
      }
    }
    return htpa;
  }

  public boolean canPlaceMoreInstances(Appl appl) {
    ApplWrapper applWrapper = this.getApplWrapper(appl.getName());
    return applWrapper.canPlaceMoreInstances(this);
  }

  /**
   * Counts, per appl of this map, the sum over bottom cntr insts of the absolute change in
   * instances above each. For example, 2 above A before and 1 above A plus 1 above B after gives
   * |1-2| + |1-0| = 2.
   */
  public int getPlacementChangeCountSLOW(PlaceMapWrapper beforeMap) {
    int num = 0;
    PlaceMapWrapper afterMap = this;
    for (Appl afterAppl : afterMap.getApplList()) {
      PrimName<PrimAppl> applName = afterAppl.getName();

      // For each appl, gets its collection of bottom CNTRINSTs with an instance of the appl
      // above them, in the older map and then in this map
      Collection<CntrInstance> beforeBLCIs =
          beforeMap.getBottomCntrInstsWithApplAbove(applName);
      Collection<CntrInstance> afterBLCIs =
          afterMap.getBottomCntrInstsWithApplAbove(applName);

      // When one side has no bottom cntr insts, one is added per bottom cntr inst on the other
      // side.
      if (beforeBLCIs.size() == 0) {
        num += afterBLCIs.size();
        continue;
      }
      if (afterBLCIs.size() == 0) {
        num += beforeBLCIs.size();
        continue;
      }

      // We don't care which instances were relieved of appl instances compared to which
      // ones got new ones, so let's join them and deal with them together
      Collection<PrimInstName<PrimCntr>> beforeAndAfterBLCIns =
          VSPGenericsHelpers.newLinkedHashSet();
      // The linked set removes bottom cntr insts present in both maps, so each is counted once.
      Iterable<CntrInstance> both = makeCollectionJoiner(beforeBLCIs, afterBLCIs);
      for (CntrInstance blci : both) {
        beforeAndAfterBLCIns.add(blci.getInstName());
      }
      // OK, now we know what blcis to inspect for a change in appl instances under them
      for (PrimInstName<PrimCntr> blciName : beforeAndAfterBLCIns) {
        int afterCount = afterMap.getNumApplInstsAboveCntrInst(blciName, applName);
        int beforeCount = beforeMap.getNumApplInstsAboveCntrInst(blciName, applName);

        int changes = afterCount - beforeCount;
        num += Math.abs(changes);
      }
    }
    return num;
  }

	/**
	 *  Returns the number of instances that differ between this map and the specified map
	 *
	 *  I.e. new instances count, deleted instances count.
	 */
	public int getPlacementChangeCount( PlaceMapWrapper map )
    {
        // This map is the "after" side and the argument is the "before" side. The result is
        // symmetric either way, e.g. after {a,d} and before {a,b,c} gives 1 + 2 = 3.
        PlaceMapWrapper afterMap = this;
        PlaceMapWrapper beforeMap = map;
        int numChanges = 0;
        Collection<ApplInstance> afterInsts = afterMap.getApplInstList();
        int totalInAfter = afterInsts.size();

        Collection<ApplInstance> beforeInsts = beforeMap.getApplInstList();
        int totalInBefore = beforeInsts.size();

        // When one side is empty, every instance on the other side counts as a change.
        if( totalInAfter == 0 )
        {
            numChanges = totalInBefore;
        }
        else if( totalInBefore == 0 )
        {
            numChanges = totalInAfter;
        }
        else
        {
            // Counts the after instances whose name is missing from the before map.
            for( ApplInstance afterInst : afterInsts )
            {
                PrimInstName<PrimAppl> instName = afterInst.getInstName();
                if( beforeMap.getApplInst(instName) == null )
                {
                    ++numChanges;
                }
            }

            // The shortcut relies on each instance name appearing once per map. For example, after
            // {a,b} and before {a,b,c} leaves the loop at 0, and |3-2| = 1 counts c.
            if( numChanges == 0 )
            {
                // every instance of the after map exists in the before map, so only the counts differ
                numChanges = Math.abs( totalInBefore - totalInAfter );
            }
            else // need to check other direction now
            {
                // Only reached when at least one after instance was missing, so the before map has
                // to be scanned to count its own missing names.
                for( ApplInstance beforeInst : beforeInsts )
                {
                    PrimInstName<PrimAppl> instName = beforeInst.getInstName();
                    if( afterMap.getApplInst(instName) == null )
                    {
                        ++numChanges;
                    }
                }
            }
        }
        
        return( numChanges );
	}
    
    
    /*
	 *  Returns the number of instances that differ in placement between this map and the specified map under the
	 *  specific CNTR_INST
	 */
	public int getPlacementChangeCountOnOneBLCI( PlaceMapWrapper fromMap, PrimInstName<PrimCntr> blciName )
    {
        // Same counting rule as getPlacementChangeCount, but limited to the application instances
        // above the given container instance in each map.
        PlaceMapWrapper afterMap = this;
        PlaceMapWrapper beforeMap = fromMap;
        int numChanges = 0;
        
        // An instance that moved to another container instance counts here even though it still
        // exists in both maps.
        Collection<PrimInstName<PrimAppl>> afterInsts = afterMap.getApplInstsAboveCntrInst(blciName);
        int totalInAfter = afterInsts.size();

        Collection<PrimInstName<PrimAppl>> beforeInsts = beforeMap.getApplInstsAboveCntrInst(blciName);
        int totalInBefore = beforeInsts.size();

        if( totalInAfter == 0 )
        {
            numChanges = totalInBefore;
        }
        else if( totalInBefore == 0 )
        {
            numChanges = totalInAfter;
        }
        else
        {
            // contains is called on whatever collection the map returns, so each lookup may scan
            // the other list.
            for( PrimInstName<PrimAppl> instName : afterInsts )
            {
                if( !beforeInsts.contains(instName) )
                {
                    ++numChanges;
                }
            }

            // For example, after {a} and before {a,b} under the same container instance gives
            // |2-1| = 1.
            if( numChanges == 0 )
            {
                // every instance of the after map exists in the before map, so only the counts differ
                numChanges = Math.abs( totalInBefore - totalInAfter );
            }
            else // need to check other direction now
            {
                for( PrimInstName<PrimAppl> instName : beforeInsts )
                {
                    if( !afterInsts.contains(instName) )
                    {
                        ++numChanges;
                    }
                }
            }
        }

        return( numChanges );
	}
    
    private Iterable<CntrInstance> makeCollectionJoiner(
            Collection<CntrInstance> one, Collection<CntrInstance> two )
    {
        // Returns one Iterable over both collections, with one passed first and two second.
        return new VSPCollectionJoiner<>( one, two );
    }
    
    /**
     * Zero the demand on this map(wrapper) for any instances that still have
     * that satisfaction on them.
     *
     * @param satType   The satisfaction to zero
     * @param interp    The interpreted changes FOR THIS MAPPING to add
     *                  to. An instance where the demand is rezeroed will be
     *                  added
     */
    private void zeroInstDemand( Demand satType, Pretext interp )
    {
        for( ApplInstance applInst : getApplInstList() )
        {
            Change.ChangeReturn<Void> changeRet;
            float suggNewDemand = 0.0f, oldDemand;

            oldDemand = applInst.getDemand( satType );
            // Only an exact 0.0 is skipped, so a tiny leftover demand is still changed and
            // recorded.
            if( 0.0f == oldDemand )
            {
                continue;
            }

            // The new demand is always 0, and the old value is kept in the change alongside it.
            ApplInstDemandChange c = new ApplInstDemandChangeImpl(
                        getConfig().getNameFactories().getChangeIDCreator(),
                        applInst.getPrimName(), applInst.getInstName(),
                        satType, suggNewDemand, oldDemand);

            // The change is applied to the inner PlaceMap directly, not through this wrapper.
            changeRet = c.performChangeOnMap(getInside());
            // A change that fails is not added to interp, so interp lists only instances whose
            // demand really went to zero.
            if( changeRet.didItWork ) { interp.addChange(c); }
        }
    }

	
	public PlaceMap getInside() {
		return this.npm;
	}

	public void dropMapDump( Logger overrideLogger, Level logLevel,
                             String overrideClassName, String mtdName,
                             String startMsg, String endMsg )
    {
        npm.dropMapDump( overrideLogger, logLevel, overrideClassName,
                                                    mtdName, startMsg, endMsg );
    }
	
	public String toString() {
		return npm.toString();
	}
	
	
	public Date getCurrentTime() {
		return npm.getCurrentTime();
	}

	public VSPBlindObjectWrapper getBlindObject() {
		return npm.getBlindObject();
	}


	public void setBlindObject(VSPBlindObjectWrapper o) {
		npm.setBlindObject( o );
	}
    
	public void addApplGroup( ApplGroup applGroup ) throws PlaceMapException {
		npm.addApplGroup(applGroup);
	}
	
    public void addAppl( Appl appl, ApplGroup applGroup ) throws PlaceMapException {
        // This call runs before the inner map is changed, so it also runs when addAppl then
        // throws.
        invalidateLargestNumbers();
        npm.addAppl( appl, applGroup );
        applWrappers.put( appl.getName(), ApplWrapperFactory.createApplWrapper( appl ) );
	}
    public void delAppl( PrimName<PrimAppl> applName ) throws PlaceMapException {
        // The wrapper entry is removed before npm.delAppl. If that call throws, the entry stays
        // removed while the application remains in the map.
        invalidateLargestNumbers();
        applWrappers.remove( applName );
        npm.delAppl( applName );
	}
    
	public void addCntr( Cntr cntr ) throws PlaceMapException {
		npm.addCntr(cntr);
	}
	
	public void addCntrInst( CntrInstance cntrInst ) throws PlaceMapException {
		npm.addCntrInst(cntrInst);
	}

	public void addApplInst( ApplInstance applInst ) throws PlaceMapException {
		npm.addApplInst(applInst);
	}
	

	// extracting information from the map
	//
	public PlaceConfig getConfig() {
		return npm.getConfig();
	}
	
	public ExtantDemands getExtantDemands() {
		return npm.getExtantDemands();
	}
	
	public CollocationRestrictions getCollocationRestrictions() {
		return npm.getCollocationRestrictions();
	}

	public void setCollocationRestrictions(CollocationRestrictions cres) {
		npm.setCollocationRestrictions(cres);
	}
	
	public int getNumAppls() {
		return npm.getNumAppls();
	}
	
	public int getNumApplGroups() {
		return npm.getNumApplGroups();
	}
	
    public int getNumCntrs() {
		return npm.getNumCntrs();
	}

	public int getNumCntrInsts() {
		return npm.getNumCntrInsts();
	}
	
	public int getNumCntrInstsBottom() {
		return npm.getNumCntrInstsBottom();
	}

	public BucketOfEntitlements getBoE( BoEID boeID ) {
		return npm.getBoE( boeID );
	}
	
	public Cntr getCntr( PrimName<PrimCntr> cntrName ) {
		return npm.getCntr( cntrName );
	}
   
	public Appl getAppl( PrimName<PrimAppl> applName ) {
		return npm.getAppl( applName );
	}

	public <T extends PrimType> Collection<PrimInstName<T>> getPrimInsts ( PrimName<T> primName ) {
		return npm.getPrimInsts(primName);
	}
	
	public ApplGroup getApplGroup( PrimName<PrimGrup> applGroupName ) {
		return npm.getApplGroup( applGroupName );
	}
	
	
	public CntrInstance getCntrInst( PrimInstName<PrimCntr> cntrInstName ) {
		return npm.getCntrInst( cntrInstName );
	}
	
	public ApplInstance getApplInst( PrimInstName<PrimAppl> applInstName ) {
		return npm.getApplInst( applInstName );
	}

	public <TT extends PrimType> PrimInstance<TT> getPrimInst( PrimInstName<TT> primInstName ) {
		return npm.getPrimInst(primInstName);
	}
	
	public <TT extends PrimType> Prim<TT> getPrim( PrimName<TT> primName ) {
		return npm.getPrim(primName);
	}
	
	public Collection<BucketOfEntitlements> getBoEList() {
		return npm.getBoEList();
	}
	
	public Collection<Cntr> getCntrList() {
		return npm.getCntrList();
	}
   
	public Collection<Appl> getApplList() {
		return npm.getApplList();
	}
	
	public Collection<ApplGroup> getApplGroupList() {
		return npm.getApplGroupList();
	}
	
	public Collection<ApplInstance> getApplInstList(){
		return npm.getApplInstList();
	}

	public Collection<PrimInstName<PrimAppl>> getApplInstNameList(){
		return npm.getApplInstNameList();
	}

	public Collection<CntrInstance> getCntrInstList(){
		return npm.getCntrInstList();
	}
	
	public Collection<PrimInstName<PrimCntr>> getCntrInstNameList(){
		return npm.getCntrInstNameList();
	}
	
	public Collection<CntrInstance> getCntrInstBottomList(){
		return npm.getCntrInstBottomList();
	}

	public PrimInstName<PrimCntr> getBottomCntrInstance( PrimInstName<? extends PrimType> primIn ) {
		return npm.getBottomCntrInstance( primIn );
	}
	
	public Collection<PrimInstName<PrimAppl>> getApplInstNames( PrimName<PrimAppl> applName ){
		return npm.getApplInsts(applName);
	}
	
	public Collection<PrimInstName<PrimCntr>> getCntrInstNames( PrimName<PrimCntr> cntrName ){
		return npm.getCntrInsts(cntrName);
	}

	public Map<PrimName<PrimAppl>,Collection<PrimInstName<PrimAppl>>> getApplInstNamesInCntrInstName( PrimInstName<PrimCntr> cntrInstName ) {
		return npm.getApplInstNamesInCntrInstName( cntrInstName );
	}

	public Map<PrimName<PrimCntr>,Collection<PrimInstName<PrimCntr>>> getCntrInstNamesInCntrInstName( PrimInstName<PrimCntr> cntrInstName ) {
		return npm.getCntrInstNamesInCntrInstName( cntrInstName );
	}
	
	public Collection<PrimInstName<PrimAppl>> getApplInstNamesInCntrInstName( PrimInstName<PrimCntr> cntrInstName, PrimName<PrimAppl>ofApplName ){
		return npm.getApplInstNamesInCntrInstName( cntrInstName, ofApplName );
	}
	
	public Collection<PrimInstName<PrimCntr>> getCntrInstNamesInCntrInstName( PrimInstName<PrimCntr> cntrInstName, PrimName<PrimCntr>ofCntrName ) {
		return npm.getCntrInstNamesInCntrInstName( cntrInstName, ofCntrName );
	}
	
	public Collection<PrimInstName<PrimCntr>> getCntrInstsAboveCntrInst( PrimInstName<PrimCntr> cntrInstName) {
		return npm.getCntrInstsAboveCntrInst( cntrInstName );
	}
	
	public Collection<PrimInstName<PrimAppl>> getApplInstsAboveCntrInst(PrimInstName<PrimCntr> cntrInstName ) {
		return npm.getApplInstsAboveCntrInst( cntrInstName );
	}


	public Collection<PrimInstName<? extends PrimType>> getPrimInstsAboveCntrInst( PrimInstName<PrimCntr> cntrInstName )
	{
		return npm.getPrimInstsAboveCntrInst( cntrInstName );
	}

	public Collection<PrimInstName<PrimCntr>> getCntrInstsConnectedToCntrInst( PrimInstName<PrimCntr> cntrInstName )
	{
		return npm.getCntrInstsConnectedToCntrInst( cntrInstName );
	}
	
	public Collection<PrimInstName<PrimAppl>> getApplInstsAboveCntrInst(PrimInstName<PrimCntr> cntrInstNameA, PrimName<PrimAppl> applName ) {
		return npm.getApplInstsAboveCntrInst(cntrInstNameA, applName);
	}

	public Collection<PrimInstName<PrimCntr>> getCntrInstsAboveCntrInst( PrimInstName<PrimCntr> cntrInstName, PrimName<PrimCntr> cntrName)
	{
		return npm.getCntrInstsAboveCntrInst( cntrInstName, cntrName );
	}

	public Collection<PrimInstName<PrimCntr>> getCntrInstsConnectedToCntrInst( PrimInstName<PrimCntr> cntrInstName, PrimName<PrimCntr> cntrName)
	{
		return npm.getCntrInstsConnectedToCntrInst( cntrInstName, cntrName );
	}
	
	/**
	 * Get all instances of this application in the map.
	 */
	public Collection<PrimInstName<PrimAppl>> getApplInsts(PrimName<PrimAppl> applName ) {
		return npm.getApplInsts(applName);
	}
	
	public Collection<PrimInstName<PrimCntr>> getCntrInsts(PrimName<PrimCntr> cntrName ) {
		return npm.getCntrInsts(cntrName);
	}
	
	
	public int getNumApplInsts() {
		return npm.getNumApplInsts();
	}

    public int getNumBoEs() {
		return npm.getNumBoEs();
    }
    
    public int getNumOfferings() {
        return npm.getNumOfferings();
    }
	
    public Collection<Offering> getOfferingList() {
		return npm.getOfferingList();
	}

    /**
     * Stack is the set of containers below an instance
     */
	public List<PrimInstName<PrimCntr>> getStackOfCntrInsts( PrimInstName<? extends PrimType> instName )
    {
		// The list comes from the inner map, and its order is whatever that map gives.
		return npm.getStackOfCntrInsts( instName );
	}

}
