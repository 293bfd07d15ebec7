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

	private int getNumBottomLevelCntrInstancesPlacedUponNonMaintenance(PrimName<PrimAppl> applName)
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

}
