/*
 * Turns a snapshot of a VV map into place-map entries, one builder per map manager and origin id.
 * goBuild takes the map under a write lock and lowers it to a read lock, then fills the backend's
 * place map in a fixed order: physical machines as bottom-level container instances, VMs as
 * containers, instances and black-box applications, node stubs, and collocation restrictions. The
 * read lock is released in a finally block once these steps end, whether they succeed or throw.
 * The VM step finds PMs through the backend's BLCI name map filled by the PM step, and finds
 * containing VMs through the backend's container-instance map. Black-box and power-management
 * settings are read from their config singletons once per VM step and kept in a small helper
 * object.
 */
package com.ibm.apc.vv.mapbuild;

import com.ibm.apc.change.simple.finder.APCSimpleChangeFinder;
import com.ibm.amp.statesensor.AMPCSensorControlState;
import com.ibm.apc.amp.config.APCAMPConfigImpl;
import com.ibm.apc.configuration.APCConfiguration;
import com.ibm.apc.configuration.constants.APCConfigurationConstants;
import com.ibm.apc.controller.constants.APCControllerConstants;
import com.ibm.apc.controller.mapbuild.APCPlaceMapBuilderBackend;
import com.ibm.apc.controller.mapbuild.APCPlaceMapSubBuilder;
import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.helpers.exceptions.APCException;
import com.ibm.apc.placemap.OperationalMode;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.Cntr;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.basics.PlaceMapException;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.demand.ExtantDemands;
import com.ibm.apc.placemap.impl.artefacts.ApplFactory;
import com.ibm.apc.placemap.impl.artefacts.ApplGroupBlackBoxImpl;
import com.ibm.apc.placemap.impl.artefacts.ApplGroupFactory;
import com.ibm.apc.placemap.impl.artefacts.ApplInstanceFactory;
import com.ibm.apc.placemap.impl.artefacts.BLCIFactory;
import com.ibm.apc.placemap.impl.artefacts.CntrFactory;
import com.ibm.apc.placemap.impl.artefacts.CntrInstanceFactory;
import com.ibm.apc.placemap.impl.collocation.CollocationRestrictionsImpl;
import com.ibm.apc.placemap.impl.demand.DemandsImpl;
import com.ibm.apc.placemap.names.creators.NameCreators;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.utility.impl.UtilityFunctionVMShares;
import com.ibm.apc.vv.bb.APCVVBBConfigImpl;
import com.ibm.apc.vv.change.simple.finder.impl.APCVVSimpleChangeFinder;
import com.ibm.apc.vv.mapper.APCVVMap;
import com.ibm.apc.vv.mapper.APCVVMapManager;
import com.ibm.apc.vv.mapper.APCVVNode;
import com.ibm.apc.vv.mapper.APCVVPhysicalMachine;
import com.ibm.apc.vv.mapper.APCVVType;
import com.ibm.apc.vv.mapper.APCVVVirtualMachine;
import com.ibm.entitlements.core.id.ECID;
import com.ibm.entitlements.ec.EntitlementClient;
import com.ibm.vespa.util.VSPFilter;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.access.VSPLocker;
import com.ibm.vespa.util.access.impl.VSPLockerStackedImpl;
import com.ibm.vespa.util.blindobject.VSPBlindObjectWrapper;
import com.ibm.vespa.util.blindobject.VSPBlindObjectWrapperImpl;
import com.ibm.vespa.util.nym.VSPPolyonymous;
import com.ibm.vespa.util.thingfactory.VSPThingFactory;
import com.ibm.vespa.util.tproperties.VSPPropertiesImpl;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Builds the PlaceMap entities representing the physical machines,
 * virtual machines and nodes of a VV model, so that the controller
 * logic can process them.
 */
public class APCVVPlaceMapSubBuilder implements APCPlaceMapSubBuilder {

	/**
	 * Factory for the builder; each create call returns a new builder bound to the map manager
	 * held by the current environment.
	 */
	public static class APCVVPlaceMapSubBuilderFactory implements
			VSPThingFactory<APCVVPlaceMapSubBuilder> {

		@Override
		public APCVVPlaceMapSubBuilder create() {
			return APCVVPlaceMapSubBuilder.create();
		}

	}
	
	/**
	 * The full name is the logger name and the source class in every log record.
	 */
	private static final String fullClassName = APCVVPlaceMapSubBuilder.class.getName();
	/**
	 * Text after the last dot, so "a.b.APCVVPlaceMapSubBuilder" gives "APCVVPlaceMapSubBuilder";
	 * it serves both as this builder's name and as the locker's name.
	 */
	private static final String shortClassName =
		fullClassName.substring(fullClassName.lastIndexOf('.')+1);
	
	/**
	 * Each method tests isLoggable before building its log strings, so the concatenation costs
	 * nothing when FINER is off.
	 */
	private static final Logger logger = 
		Logger.getLogger(fullClassName, APCControllerConstants.RESOURCE_BUNDLE_NAME);

	/**
	 * Lock over the map manager: getVVMap takes it, and afterProcessing gives it back.
	 */
	private final VSPLocker locker;
	private final APCVVMapManager vvMapManager;
	/**
	 * Read from the manager once, at construction, and handed to every change finder this builder
	 * makes.
	 */
	private final int originID;

	/**
	 * Looks up the map manager in the global environment holder, so the builder it returns is tied
	 * to whatever manager is current at the time of the call.
	 */
	private static APCVVPlaceMapSubBuilder create() {
		APCVVMapManager vvMapManager = APCEnvironmentHolder.getEnvironment().getAPCVVMapManager();

		return APCVVPlaceMapSubBuilder.create(vvMapManager);
	}
	
	/**
	 * The origin id is captured here, so later change finders use the value the manager held when
	 * the builder was made.
	 */
	private static APCVVPlaceMapSubBuilder create(APCVVMapManager vvMapManager) {
		return new APCVVPlaceMapSubBuilder(vvMapManager, vvMapManager.getOriginID());
	}

	/**
	 * @param originID the origin of the VV map this builder builds from; its change finder keeps it
	 */
	protected APCVVPlaceMapSubBuilder(APCVVMapManager vvMapManager, int originID) {
		this.vvMapManager = vvMapManager;
		this.originID = originID;
		// The locker is built from the same manager that the builder reads, so both lock calls in
		// this class act on that manager.
		this.locker = new VSPLockerStackedImpl(shortClassName, vvMapManager);
	}

	@Override
	public String getName() {
		return shortClassName;
	}

	@Override
	public APCSimpleChangeFinder getChangeFinder() {
		// A new change finder on each call, each carrying the same stored origin id.
		return new APCVVSimpleChangeFinder(originID);
	}

	@Override
	public void finished() {
		// Unhooks the map manager; the field still refers to it afterwards.
		vvMapManager.unhook();
	}
	
	/**
	 * Runs the map visitors under the write lock and then lowers the lock to a read lock. On a
	 * normal return the caller holds that read lock and must give it back through afterProcessing.
	 * If a runtime exception is thrown, the write lock is released here and the exception is
	 * rethrown, so the caller holds nothing.
	 */
	protected APCVVMap getVVMap(APCPlaceMapBuilderBackend placeMapBuilderBackend) {
		String mtdName = "getVVMap";
		boolean doingFiner = logger.isLoggable(Level.FINER);
		if (doingFiner) logger.entering(fullClassName, mtdName);

		APCVVMap vvView;
		locker.gainAccess(VSPLocker.VSPLockSubtype.WRITE);
		try {
			vvView = vvMapManager.applyMapVisitors();
			//hold the write lock while the map visitors run, then degrade it
			//to a read lock that is kept while the map is processed.
			locker.degradeWriteToReadLock();
		} catch (RuntimeException re) {
			// Releases the write-mode access this method took, so a failed visitor run leaves no
			// lock behind.
			locker.relinquishAccess(VSPLocker.VSPLockSubtype.WRITE);
			throw re;
		}
		
		if (doingFiner) logger.exiting(fullClassName, mtdName, "(map dump suppressed)");
		return vvView;
	}
	
	/**
	 * Gives back the read lock left by a successful getVVMap; goBuild calls it exactly once per
	 * such call.
	 */
	protected void afterProcessing(APCPlaceMapBuilderBackend placeMapBuilderBackend) {
		String mtdName = "afterProcessing";
		boolean doingFiner = logger.isLoggable(Level.FINER);
		if (doingFiner) logger.entering(fullClassName, mtdName);
		
		locker.relinquishAccess(VSPLocker.VSPLockSubtype.READ);

		if (doingFiner) logger.exiting(fullClassName, mtdName);
	}

	@Override
	public void goBuild(APCPlaceMapBuilderBackend placeMapBuilderBackend) throws APCException {
		String mtdName = "goBuild";
		boolean doingFiner = logger.isLoggable(Level.FINER);
		if (doingFiner) logger.entering(fullClassName, mtdName);

		APCVVMap vvView;
		// Set to true only after getVVMap returns. If getVVMap throws, it has already released its
		// own lock, and the finally block must not release it a second time.
		boolean gotReadLock = false;
		
		try {
			vvView = getVVMap(placeMapBuilderBackend);
			gotReadLock = true;
			
			if (mtdName != null) {
				// The dump goes through the logger at FINE, so the logger's level decides whether
				// it appears.
				vvView.dropMapDump(logger, Level.FINE, fullClassName, mtdName, "++BEGIN APCVVMAP DUMP IN SUBBUILDER++", "++END APCVVMAP DUMP IN SUBBUILDER++");
			}
			
			// The order matters. VMs look up their PM's BLCI name and read BLCI demands, so PMs
			// come first. Collocation restrictions look up the VM applications in the map, so they
			// come last.
			doPlaceMapPhysicalMachines(placeMapBuilderBackend, vvView);

			doPlaceMapVirtualMachines(placeMapBuilderBackend, vvView);
			
			doPlaceMapNodes(placeMapBuilderBackend, vvView);
			
			doPlaceMapCollocationRestrictions(placeMapBuilderBackend, vvView);
		} catch (APCException be) {
			throw be;
		} catch (Exception e) {
			throw new APCException(e);
		} finally {
			//release the read lock taken in getVVMap
			if (gotReadLock) {
				afterProcessing(placeMapBuilderBackend);
			}
		}

		if (doingFiner) logger.exiting(fullClassName, mtdName, "(map dump suppressed)");
	}
	
	/**
	 * Makes one bottom-level container instance (BLCI) per PM. Its demands are the PM's
	 * capacities, and the PM object rides along as its blind object. PMs that are ignored are
	 * still glued into the map.
	 */
	private void doPlaceMapPhysicalMachines(APCPlaceMapBuilderBackend placeMapHolder, APCVVMap vvView) throws APCException {
		String mtdName = "doPlaceMapPhysicalMachines";

		boolean doingFiner = logger.isLoggable(Level.FINER);
		
		if (doingFiner) {
			logger.entering(fullClassName, mtdName, 
				" vvView.getVVPMRef().size()="+vvView.getVVPMRef().size());
		}
		
		PlaceMap map = placeMapHolder.getPlaceMap();
		ExtantDemands extantDemands = map.getExtantDemands();

		Demand cpuDemand = placeMapHolder.getCPUDemand();
		Demand ramDemand = placeMapHolder.getRAMDemand();
		NameCreators nameCreators = map.getConfig().getNameFactories();

		//creating the map entities needed to represent the PMs
		for (APCVVPhysicalMachine vvPM : vvView.getVVPMRef()) {
			boolean isPMMaintMode = vvPM.isInMaintenanceMode();
			
			// abs treats a negative unmanaged figure as overhead of the same size.
			float PMoverheadRAM = Math.abs(vvPM.getMemoryMeasuredUnmanaged());
			
			if (doingFiner) logger.logp(Level.FINER, fullClassName, mtdName,
				vvPM.getFullName()+": PMoverheadRAM == "+PMoverheadRAM);

			// Example: total 16384 and unmanaged -2048 give an overhead of 2048 and usable RAM of
			// 14336.
			float PMusableRAM = vvPM.getTotalMemory()-PMoverheadRAM;
			
			if (doingFiner) logger.logp(Level.FINER, fullClassName, mtdName,
				vvPM.getFullName()+": PMusableAM == "+PMusableRAM);
			
			// Capacity demands: usable RAM, total CPU, and the reservation demands set to the same
			// two values, so the amount that can be reserved equals the capacity.
			Demands nDemands = new DemandsImpl(extantDemands);
			nDemands.setDemand(ramDemand, PMusableRAM);
			
			nDemands.setDemand(cpuDemand, vvPM.getTotalCPU());

			// Reservation demands are found in the extant demands by the string key attached to
			// them as a blind object.
			Demand cpuReservationDemand = map.getExtantDemands().getDemandByBlindObject("CPU_RESERVATION");
			nDemands.setDemand(cpuReservationDemand, vvPM.getTotalCPU());
			
			Demand ramReservationDemand = map.getExtantDemands().getDemandByBlindObject("RAM_RESERVATION");
			nDemands.setDemand(ramReservationDemand, PMusableRAM);

			// Only CPU gets an underhead: the PM's measured unmanaged CPU use.
			Demands underheads = new DemandsImpl(extantDemands);
			underheads.setDemand(cpuDemand, vvPM.getCPUMeasuredUnmanaged());
			
			Map<ECID, EntitlementClient> ecs =
				VSPGenericsHelpers.newLinkedHashMap();

			try {
				CntrInstance blci = BLCIFactory.createBLCIu(nameCreators,
					vvPM.getFullName(), extantDemands, nDemands, underheads, ecs, 
					new VSPPropertiesImpl());
				
				// Keeps the PM reachable from the BLCI. Threshold setup, the VM step's PM fallback
				// and the evacuation check all cast this blind object back to
				// APCVVPhysicalMachine.
				blci.setBlindObject(new VSPBlindObjectWrapperImpl(vvPM));

				// A PM is ignored if it is in maintenance mode, if AMP does not claim it, or if
				// the state is NOT_AMP and the PM is not up.
				if (isPMMaintMode) {
					blci.ignoreThis();
				} else {
					AMPCSensorControlState ampState = vvPM.getDoesAMPThinkThisIsMine();
					if (!ampState.isMine() ||
						(ampState == AMPCSensorControlState.NOT_AMP && !vvPM.getState().isUp())) {
						blci.ignoreThis();
					}
				}
				
				// Glued even when ignored, so its name still reaches the BLCI name map used by
				// later steps.
				placeMapHolder.glueBottomLevelCntrInstIntoMap(map, blci);

				if (doingFiner) logger.logp(Level.FINER, fullClassName, mtdName,
					"Added BLCI to the map: "+blci.toString());
			} catch (PlaceMapException pme) {
				// The first failure stops the whole build; PMs after it are not added.
				throw new APCException("Failed to construct map of system: failed to add BLCI to map.", pme);
			}
		}
		
		if (doingFiner) logger.exiting(fullClassName, mtdName);
	}

	/**
	 * Black-box settings for one VM step. blackBoxManagedBLCIs holds the BLCIs of PMs that host
	 * black-box VMs. vmsAsBBs, when not empty, is the only set of VMs allowed as black boxes.
	 * vmsToIgnoreAsBBs is read only when that set is empty. After primeBBData neither list is
	 * null.
	 */
	private static class APCVVBlackBoxHelper {
		final Collection<PrimInstName<PrimCntr>> blackBoxManagedBLCIs =
			VSPGenericsHelpers.newHashSet();
		Collection<String> vmsToIgnoreAsBBs = null;
		Collection<String> vmsAsBBs = null;
		boolean assumeBBVMsCanMigrate = true;
		
		/**
		 * True when at least one PM matched the black-box hosting list, since only BLCI names
		 * enter the set.
		 */
		public boolean anyBB() {
			return !this.blackBoxManagedBLCIs.isEmpty();
		}
	}
	
	/**
	 * Reads the migration flag, the black-box config and the AMP config, and returns them in a
	 * helper. As a side effect it replaces the backend's set of container instances eligible for
	 * power control.
	 */
	private APCVVBlackBoxHelper primeBBData(APCPlaceMapBuilderBackend placeMapHolder, APCVVMap vvView) {
		final String mtdName = "primeBBData";
		final APCVVBlackBoxHelper retVal = new APCVVBlackBoxHelper();

		boolean assumeCanMigrate =
			APCConfigurationConstants.DEFAULT_ASSUME_BB_VMS_CAN_MIGRATE;
		final String canMigrateStr =
			placeMapHolder.getAPCConfig().getArbitraryConfigurationParameter(
				"vmsCanMigrate");
		// A missing or empty value keeps the default. Any other value goes through
		// Boolean.parseBoolean, so only "true" (in any case) gives true, and "yes" gives false.
		if (canMigrateStr != null && canMigrateStr.length() > 0) {
			assumeCanMigrate = Boolean.parseBoolean(canMigrateStr);
		}
		retVal.assumeBBVMsCanMigrate = assumeCanMigrate;
		
		final APCVVBBConfigImpl bbConfig = APCVVBBConfigImpl.getInstance();
		final APCAMPConfigImpl ampConfig = APCAMPConfigImpl.getInstance();
		
		final Collection<PrimInstName<PrimCntr>> ampPowerPMs =
				VSPGenericsHelpers.newHashSet();

		try {
			final Collection<String> ampPMs = ampConfig.getPowerPMs();
			// A "*" entry matches every PM, whatever its names.
			final boolean ampGotStar = ampPMs.contains("*");
			
			retVal.vmsAsBBs = bbConfig.getVMs();
			// The ignore list is fetched only when the allow list is null or empty, so a non-empty
			// allow list wins over it.
			if (retVal.vmsAsBBs == null || retVal.vmsAsBBs.size()==0) {
				retVal.vmsToIgnoreAsBBs = bbConfig.getVMsToIgnore();
			}

			final Collection<String> bbHostingPMs = bbConfig.getBBhostingPMs(); 
			final boolean bbGotStar = bbHostingPMs.contains("*");

			for (APCVVPhysicalMachine vvPM : vvView.getVVPMRef()) {
				// PMs with no entry in the BLCI name map are left out of both the black-box and
				// the power sets.
				final PrimInstName<PrimCntr> blciName = 
					placeMapHolder.getBLCINameMap().get(vvPM.getFullName());
				if (blciName != null) {
					if (bbGotStar || vvPM.isAtLeastOneOfTheseNymsYours(bbHostingPMs)) {
						retVal.blackBoxManagedBLCIs.add(blciName);
					}
					// Power control needs both a name match (or "*") and an AMP state that reports
					// it can power-manage the PM.
					if ((ampGotStar || vvPM.isAtLeastOneOfTheseNymsYours(ampPMs)) &&
						vvPM.getDoesAMPThinkThisIsMine().canIPowerManage()) {
						ampPowerPMs.add(blciName);
					}
				}
			}
		} finally {
			// Both config singletons are unhooked even if reading them throws.
			bbConfig.unhook();
			ampConfig.unhook();
		}
		
		// Null lists become empty lists, so later code can call size() on them without testing for
		// null.
		if (retVal.vmsToIgnoreAsBBs == null) retVal.vmsToIgnoreAsBBs = VSPGenericsHelpers.newArrayList();
		if (retVal.vmsAsBBs == null) retVal.vmsAsBBs = VSPGenericsHelpers.newArrayList();
		
		if (logger.isLoggable(Level.FINER)) {
			if (retVal.blackBoxManagedBLCIs.size() > 0) {
				logger.logp(Level.FINER, fullClassName, mtdName,
					"Black Box Managed BLCI list: "+retVal.blackBoxManagedBLCIs);
			}

			if (retVal.vmsToIgnoreAsBBs.size() > 0) {
				logger.logp(Level.FINER, fullClassName, mtdName,
					"Ignore-As-BB-VMs list: "+retVal.vmsToIgnoreAsBBs);
			}

			if (retVal.vmsAsBBs.size() > 0) {
				logger.logp(Level.FINER, fullClassName, mtdName,
					"Use-BB-VMs list: "+retVal.vmsAsBBs);
			}

			logger.logp(Level.FINER, fullClassName, mtdName,
				"Assume BB VMs can migrate: "+retVal.assumeBBVMsCanMigrate);

			if (ampPowerPMs.size() > 0) {
				logger.logp(Level.FINER, fullClassName, mtdName,
					"Power-PMs list: "+ampPowerPMs);
			}
		}

		// Wipe, then add: the eligible set is replaced rather than merged, and an empty
		// ampPowerPMs leaves no instance eligible.
		placeMapHolder.getSuperMapConfigImpl().wipeCntrInstsEligibleForPowerControl();
		placeMapHolder.getSuperMapConfigImpl().addToCntrInstsEligibleForPowerControl(ampPowerPMs);

		return retVal;
	}
	
	/**
	 * For each black-box hosting BLCI, sets the CPU underhead to NaN and the CPU threshold
	 * fraction from config. A per-PM override beats the global value, which beats the default
	 * constant.
	 */
	private void updateBBPMUnderheadsThresholds(
		APCPlaceMapBuilderBackend placeMapHolder, APCVVMap vvView,
		APCVVBlackBoxHelper bbData) {
		final String mtdName = "updateBBPMUnderheadsThresholds";
		if (bbData.anyBB()) {
			final PlaceMap map = placeMapHolder.getPlaceMap();
			final APCConfiguration apcConfig = placeMapHolder.getAPCConfig();
			
			final Demand cpuDemand = placeMapHolder.getCPUDemand();

			float cellPMLoadPercent = -1;
			String cellPMLoadPercentStr =
				apcConfig.getArbitraryConfigurationParameter("PMcpuUtilizationThreshold");
			// A value that cannot be parsed is logged and its string set to null, so the fallback
			// below treats it like a missing value.
			if (cellPMLoadPercentStr != null) {
				try {
					cellPMLoadPercent = Float.parseFloat(cellPMLoadPercentStr);
				} catch (NumberFormatException nfe) {
					if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER,
						fullClassName, mtdName,
						"Could not parse value of 'PMcpuUtilizationThreshold' as a float "+
						"("+cellPMLoadPercentStr+").");
					cellPMLoadPercentStr = null;
				}
			}
			if (cellPMLoadPercentStr == null) {
				cellPMLoadPercent = APCConfigurationConstants.APC_PM_LOAD_FACTOR_PERCENT_DEF;
			}
		
			for (PrimInstName<PrimCntr> bb : bbData.blackBoxManagedBLCIs) {
				final CntrInstance blci = map.getCntrInst(bb);
					
				if (blci != null) {
					//black-box managed PMs get no CPU underheads
					final Demands underheadDemands = blci.getUnderheads();
					if (underheadDemands != null) {
						underheadDemands.setDemand(cpuDemand, Float.NaN);
					}
					
					// Lookup order: the printable name, then the full name. An override that
					// cannot be parsed leaves the global value in place.
					float onePMLoadPercent = cellPMLoadPercent;
					String onePMLoadPercentStr =
						apcConfig.getArbitraryConfigurationParameter(
							"PMcpuUtilizationThreshold."+((APCVVPhysicalMachine)blci.getBlindObject().getBlindObject()).getPrintableName());
					if (onePMLoadPercentStr == null) {
						//fall back to the PM's full name
						onePMLoadPercentStr = apcConfig.getArbitraryConfigurationParameter(
							"PMcpuUtilizationThreshold."+((APCVVPhysicalMachine)blci.getBlindObject().getBlindObject()).getFullName());
					}
					if (onePMLoadPercentStr != null) {
						try {
							onePMLoadPercent = Float.parseFloat(onePMLoadPercentStr);
						} catch (NumberFormatException nfe) {
							if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER,
								fullClassName, mtdName,
								"Could not parse override of 'PMcpuUtilizationThreshold' for one PM as a float "+
								"("+onePMLoadPercentStr+").");
						}
					}
					
					if (logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER,
							fullClassName, mtdName,
							"Using CPU threshold percentage of "+onePMLoadPercent+
							" for PM: "+
							bb);
					}
					
					final Demands thresholdDemands = blci.getThresholdFractions();
					if (thresholdDemands != null) {
						// Percent to fraction: 80 gives 0.8.
						thresholdDemands.setDemand(cpuDemand, onePMLoadPercent/100);
					}
				}
			}
		}
	}
	
	/**
	 * Largest absolute CPU demand over all bottom-level instances, divided by the smallest
	 * positive relative CPU share over all VMs. Example: 8000 / 0.05 = 160000. With no positive
	 * share, the divisor stays at Float.MAX_VALUE and the factor is close to zero. When no PM
	 * hosts black boxes, the factor is 1.
	 */
	private float computeBButStretchFactor(
		APCPlaceMapBuilderBackend placeMapHolder, APCVVMap vvView,
		APCVVBlackBoxHelper bbData) {
		final String mtdName = "computeBButStretchFactor";
		float retVal = 1;
					
		if (bbData.anyBB()) {
			final PlaceMap map = placeMapHolder.getPlaceMap();
			final Demand cpuDemand = placeMapHolder.getCPUDemand();

			float cpuScratch = 0;
			
			for (CntrInstance blci : map.getCntrInstBottomList()) {
				float thisPMCPU = Math.abs(blci.getDemand(cpuDemand));
				
				if (thisPMCPU > cpuScratch) {
					cpuScratch = thisPMCPU;
				}
			}
			
			float CPUofBiggestPM = cpuScratch;
			
			float shareScratch = Float.MAX_VALUE;
			
			for (APCVVVirtualMachine apcVM : vvView.getVVVMRef()) {
				float thisVMShare = apcVM.getCPUSharesRelative();
				
				if (thisVMShare < shareScratch && thisVMShare > 0) {
					shareScratch = thisVMShare;
				}
			}
			
			float smallestVMShare = shareScratch;
			
			retVal = CPUofBiggestPM / smallestVMShare;
			
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER, fullClassName, mtdName,
					"Computed stretch factor for BB uts: "+retVal+" ("+CPUofBiggestPM+" / "+smallestVMShare+").");
			}
		}
		
		return retVal;
	}
	
	/**
	 * Adds up the CPU demand of every container instance in the stack the map returns for the VM's
	 * containing instance, then takes the absolute value. Example: a PM at 4000 and a parent VM at
	 * 0 give 4000. The caller only calls this after confirming that the containing instance
	 * exists.
	 */
	private float getCPUAvailableAtPointInStack(APCPlaceMapBuilderBackend placeMapHolder, APCVVVirtualMachine vvVM) {
		final PlaceMap map = placeMapHolder.getPlaceMap();
		final Demand cpuDemand = placeMapHolder.getCPUDemand();

		//get CPU available up the stack
		String containedBy = vvVM.getContainedBy();
		float CPUavailableAtThisPoint = 0;

		PrimInstName<PrimCntr> containingCntrInstName = 
			placeMapHolder.getCntrInstMap().get(containedBy);
		final List<PrimInstName<PrimCntr>> stack =
			map.getStackOfCntrInsts(containingCntrInstName);
		
		for (PrimInstName<PrimCntr> cntrInstName : stack) {
			CntrInstance ci = map.getCntrInst(cntrInstName);
			CPUavailableAtThisPoint += ci.getDemand(cpuDemand);
		}
		
		CPUavailableAtThisPoint = Math.abs(CPUavailableAtThisPoint);

		return CPUavailableAtThisPoint;
	}
	
	/**
	 * Adds VMs in repeated passes until a pass adds none or every VM has been added. Each added VM
	 * gets a container and, if up or coming up, a container instance. Black-box managed VMs also
	 * get an application group, an application, and (when up) an application instance. A suggested
	 * delta is then set on all black-box groups.
	 */
	private void doPlaceMapVirtualMachines(APCPlaceMapBuilderBackend placeMapHolder, APCVVMap vvView) throws APCException {
		final String mtdName = "doPlaceMapVirtualMachines";

		final boolean doingFiner = logger.isLoggable(Level.FINER);

		if (doingFiner) {
			logger.entering(fullClassName, mtdName, 
				"vvView.getVVVMRef().size()="+
				vvView.getVVVMRef().size());
		}
		
		final PlaceMap map = placeMapHolder.getPlaceMap();
		final ExtantDemands extantDemands = map.getExtantDemands();

		final Demand cpuDemand = placeMapHolder.getCPUDemand();
		final Demand ramDemand = placeMapHolder.getRAMDemand();
		final NameCreators nameCreators = map.getConfig().getNameFactories();
		
		final Collection<APCVVVirtualMachine> vvVMs = vvView.getVVVMRef();
		final int numVMs = vvVMs.size();
		int numVMsDone = 0;
		
		// Starts true so that at least one pass runs.
		boolean processedOne = true;

		//Map is vvVM name to blci name
		final Map<String, String> doneVMNames =
			VSPGenericsHelpers.newHashMap();
		
		final APCVVBlackBoxHelper bbData = primeBBData(placeMapHolder, vvView); 
		
		float BButStretchFactor;
		
		// Thresholds and the stretch factor are only worked out when some PM hosts black boxes;
		// otherwise the stretch is 1.
		if (bbData.anyBB()) {
			updateBBPMUnderheadsThresholds(placeMapHolder, vvView, bbData);
			BButStretchFactor = computeBButStretchFactor(placeMapHolder, vvView, bbData);
		} else {
			BButStretchFactor = 1;
		}

		// Starts at the lowest float, so the first black-box value replaces it; the delta is
		// applied only if maxA ends up above 0.
		float maxA = -Float.MAX_VALUE;
		float thisA = maxA;
		
		// Collected so that the delta, which needs maxA from every VM, can be set after all
		// passes.
		final Collection<ApplGroupBlackBoxImpl> bbApplGroups = VSPGenericsHelpers.newHashSet();
		
		// A VM is handled once its container is a PM or an already recorded VM. Example: if VM B
		// sits in VM A on PM P and B is visited before A, pass 1 skips B and records A, and pass 2
		// handles B.
		while (processedOne) {
			processedOne = false;
			
			for (APCVVVirtualMachine vvVM : vvVMs) {
				String vvVMName = vvVM.getFullName();

				if (!doneVMNames.containsKey(vvVMName)) {
					final String containedBy = vvVM.getContainedBy();
					final APCVVType containedByType = vvVM.getContainedByType();
					
					// Only logged here. When containedByType is null and containedBy is not
					// recorded, the test below fails and the VM waits for a later pass.
					if (containedBy == null || containedByType == null) {
						if (logger.isLoggable(Level.FINER)) {
							logger.logp(Level.FINER, fullClassName,
								mtdName,
								"WARNING: Incomplete contained-by data for VM '"+
								vvVMName+"', skipping it.");
						}
					}
	
					//skip vms that are contained by other vvVMs in vv, 
					//but not in doneVMNames (they haven't already been 
					//processed into a PlaceMap entry)
					if ( APCVVType.PHYSICAL_MACHINE == containedByType
							|| doneVMNames.containsKey(containedBy)) {
	
						String blciNameStr;
						
						//handle the case where the vvVM is contained by a BLCI
						if (APCVVType.PHYSICAL_MACHINE == containedByType) {
							blciNameStr = containedBy;
						} 
						else {
						// if the vvVM is contained by another vvVM, get the
						// BLCI name of that vvVM from the done list
							blciNameStr = doneVMNames.get(containedBy);
						}
						
						// May store null when the parent VM had no BLCI. The child is then
						// skipped, and any VM inside it inherits that null.
						doneVMNames.put(vvVMName, blciNameStr);
	
						if (blciNameStr == null) {
							if (logger.isLoggable(Level.FINER)) {
								logger.logp(Level.FINER, fullClassName,
									mtdName,
									"WARNING: Couldn't find BLCI beneath '"+
									vvVMName+"', skipping it.");
							}
	
							continue;
						}
	
						// Looked up in the view by name first. If that fails, the PM is taken from
						// the BLCI's blind object.
						APCVVPhysicalMachine vvPMtmp = vvView.getVVPM(blciNameStr);
						PrimInstName<PrimCntr> blciName =
							placeMapHolder.getBLCINameMap().get(blciNameStr);
						// The PM name never reached the BLCI name map, so no placement target
						// exists for this VM.
						if (blciName == null) {
							if (logger.isLoggable(Level.FINER)) {
								logger.logp(Level.FINER, fullClassName,
									mtdName,
									"WARNING: PM beneath '"+
									vvVMName+
									"' does not exist in PlaceMap, skipping VM.");
							}
	
							continue;
						}
						
						if (vvPMtmp == null) {
							CntrInstance blci = map.getCntrInst(blciName);
							
							if (blci != null) {
								VSPBlindObjectWrapper blindWrapper = blci.getBlindObject();
								if (blindWrapper != null && blindWrapper.getBlindObject() != null && blindWrapper.getBlindObject() instanceof APCVVPhysicalMachine) {
									vvPMtmp = (APCVVPhysicalMachine)(blindWrapper.getBlindObject());
								}
							}
						}
						
						// A VM above a missing or down PM, or above a VM that is not up (it has no
						// container instance), is not added and not counted in numVMsDone.
						if (vvPMtmp == null || vvPMtmp.getState().isDown()) {
							if (logger.isLoggable(Level.FINER)) {
								logger.logp(Level.FINER, fullClassName,
									mtdName,
									"PM beneath '"+vvVMName+
									"' is not up, skipping VM.");
							}
						}
						else if (placeMapHolder.getCntrInstMap().get(containedBy) == null) {
							if (logger.isLoggable(Level.FINER)) {
								logger.logp(Level.FINER, fullClassName,
									mtdName,
									"VM beneath '"+vvVMName+
									"' is not up, skipping VM.");
							}
						}
						else {
							// Only VMs that are actually added count toward numVMsDone and mark
							// the pass as having made progress.
							processedOne = true;
							numVMsDone++;
							
							if (doingFiner) {
								logger.logp(Level.FINER, fullClassName,
									mtdName,
									"Looking for instances on: "+
									vvVMName);
							}
							
							// A VM that hosts any node uses its unmanaged memory as its RAM demand
							// and is never managed as a black box.
							boolean containsWASNode = false;
							for (APCVVNode vvNode : vvView.getVVNodeRef()) {
								if (vvVMName.equals(vvNode.getContainedBy())) {
									containsWASNode = true;
									break;
								}
							}
	
							Demands cntrDemands =
								new DemandsImpl(extantDemands);

							float CPUavailableAtThisPoint = getCPUAvailableAtPointInStack(placeMapHolder, vvVM);
	
							// Relative figures become absolute by scaling with the CPU of the
							// stack. Example: 25% reserved gives 0.25, which with 4000 available
							// becomes 1000; a utilisation of 0.5 becomes 2000.
							float reservation = vvVM.getCPUReservedPercent()/100;
							float demand = vvVM.getCPUUtilisation();
							float shares = vvVM.getCPUSharesRelative();

							//convert relative values to absolute ones
							reservation = reservation * CPUavailableAtThisPoint;
							demand = demand * CPUavailableAtThisPoint;
							
							Demand cpuReservationDemand = placeMapHolder.getPlaceMap().getExtantDemands().getDemandByBlindObject("CPU_RESERVATION");
							cntrDemands.setDemand(cpuReservationDemand, reservation);
							
							if (containsWASNode) {
								float VMramOverhead = vvVM.getMemoryMeasuredUnmanaged();							
								if (doingFiner) logger.logp(Level.FINER, fullClassName, mtdName,
									vvVMName+": VMoverheadRAM == "+VMramOverhead);
								cntrDemands.setDemand(ramDemand, VMramOverhead); 
							} else {
								float memToUse = vvVM.getMemoryUsage();
								// When usage is zero or less and the VM is neither up nor coming
								// up, the VM's total memory is used instead.
								if (memToUse <= 0 && !vvVM.getState().isUpOrComingUp()) {
									//fall back to the total memory of the VM
									memToUse = vvVM.getTotalMemory();
								}
								if (doingFiner) logger.logp(Level.FINER, fullClassName, mtdName,
									vvVMName+": No hosted servers, assuming black box, RAM usage == "+memToUse);
								cntrDemands.setDemand(ramDemand, memToUse);
							}
		
							float ramReservation = vvVM.getMemoryReserved();
							Demand ramReservationDemand =
								placeMapHolder.getPlaceMap().
								getExtantDemands().getDemandByBlindObject(
									"RAM_RESERVATION");
							cntrDemands.setDemand(ramReservationDemand, 
								ramReservation);
	
							Demands cntrReservs =
								new DemandsImpl(extantDemands);
	
							Demands cntrCapping =
								new DemandsImpl(extantDemands);

							// Reservations and CPU caps are stored as fractions and set only when
							// positive. Example: a 50% limit gives 0.5.
							final float resFrac = vvVM.getCPUReservedPercent()/100;
							if (resFrac > 0) {
								cntrReservs.setDemand(cpuDemand, resFrac);
							}
							
							final float capFrac = vvVM.getCPULimitPercent()/100;
							if (capFrac > 0) {
								cntrCapping.setDemand(cpuDemand, capFrac);
							}
							
							//RAM cap
							{
								// RAM cap as a fraction of the containing instance's RAM demand;
								// see setDemandCap.
								final float mem = vvVM.getTotalMemory();
								setDemandCap(map, placeMapHolder.getCntrInstMap().get(containedBy), cntrCapping, ramDemand, mem);
							}

							// Starts with only the VM's own BLCI, allowing one instance there and
							// requiring none.
							final Map<PrimInstName<PrimCntr>, Integer> maxInstsPerBLCI =
								VSPGenericsHelpers.newHashMap(blciName, 1);
							final Map<PrimInstName<PrimCntr>, Integer> minInstsPerBLCI =
								VSPGenericsHelpers.newHashMap(blciName, 0);
	
							//apply the constraint pruner's limits on where this VM may run
							placeMapHolder.getConstraintPruner().reduceCanRunAbove(placeMapHolder.getToken(),
								vvVMName, maxInstsPerBLCI, vvVM.getState());
							
							final PrimInstName<PrimCntr> containedByCntrInstName =
								placeMapHolder.getCntrInstMap().get(containedBy);
							CntrInstance hostCntrInst = 
								map.getCntrInst(containedByCntrInstName);
							// containedByCntrInstName is non-null here, because the else-if above
							// skipped any VM whose container has no instance.
							PrimName<PrimCntr> cntrNameHost = hostCntrInst.getPrimName();
							
							//at most one instance within the hosting container
							Map<PrimName<PrimCntr>, Integer> maxInstsInCntr =
								VSPGenericsHelpers.newHashMap(
									cntrNameHost, 1);
							
							boolean isBBAndManagedAsSuch;
							
							if (containsWASNode) {
								isBBAndManagedAsSuch = false;
							} else {
								// A VM is a managed black box only if its PM hosts black boxes, it
								// is not on a non-empty ignore list, and it is on the allow list
								// whenever that list is non-empty.
								if (!bbData.blackBoxManagedBLCIs.contains(blciName)) {
									isBBAndManagedAsSuch = false;
								} else if (bbData.vmsToIgnoreAsBBs.size() > 0 && vvVM.isAtLeastOneOfTheseNymsYours(bbData.vmsToIgnoreAsBBs)) {
									isBBAndManagedAsSuch = false;
								} else if (bbData.vmsAsBBs.size() > 0 && !vvVM.isAtLeastOneOfTheseNymsYours(bbData.vmsAsBBs)) {
									isBBAndManagedAsSuch = false;
								} else {
									isBBAndManagedAsSuch = true;
								}
							}
							
							OperationalMode cntrMode;
							
							if (!isBBAndManagedAsSuch) {
								cntrMode = OperationalMode.MANUAL;
							} else {
								cntrMode = OperationalMode.AUTOMATIC;
								// A migratable black-box VM may run on any black-box hosting PM,
								// except PMs marked for evacuation, which get 0. Example: P1, and
								// P2 under evacuation, give {P1:1, P2:0}.
								if (bbData.assumeBBVMsCanMigrate) {
									for (PrimInstName<PrimCntr> bbBLCIName : bbData.blackBoxManagedBLCIs) {
										boolean isEvac = false;
										final CntrInstance bbBLCI = map.getCntrInst(bbBLCIName);
										if (bbBLCI != null) {
											final VSPBlindObjectWrapper blindWrapper = bbBLCI.getBlindObject();
											if (blindWrapper != null && blindWrapper.getBlindObject() != null && blindWrapper.getBlindObject() instanceof APCVVPhysicalMachine) {
												isEvac = ((APCVVPhysicalMachine)(blindWrapper.getBlindObject())).getEvacuationMarker();
											}
										}
										if (isEvac) {
											maxInstsPerBLCI.put(bbBLCIName, 0);
										} else {
											maxInstsPerBLCI.put(bbBLCIName, 1);
										}
									}
								}
							}
							
							placeMapHolder.getConstraintPruner().reduceCanRunAbove(placeMapHolder.getToken(),
								vvVMName, maxInstsPerBLCI, vvVM.getState());
	
							Map<ECID, EntitlementClient> ecs =
								VSPGenericsHelpers.newLinkedHashMap();

	
							Cntr cntr = CntrFactory.createCntr(nameCreators, 
								vvVMName, cntrMode, extantDemands, cntrDemands, null, null, 
								cntrCapping, cntrReservs, null, 
								minInstsPerBLCI, maxInstsPerBLCI,
								maxInstsInCntr, 
								ecs, new VSPPropertiesImpl());
							
							// With default limits of 0, only container instances named in the
							// explicit maps can take instances.
							cntr.setDefaultMaxInstancesAboveCntrInst(0);
							cntr.setDefaultMinInstancesAboveCntrInst(0);
							
							cntr.setBlindObject(new VSPBlindObjectWrapperImpl(vvVM));
							
							try {
								placeMapHolder.glueCntrIntoMap(map, cntr);
	
								if (doingFiner) {
									logger.logp(Level.FINER, fullClassName,
										mtdName,
										"Added Cntr to the map: "+cntr.toString());
								}
							} catch (PlaceMapException pme) {
								throw new APCException("Failed to construct map of system: failed to add VM-representing Cntr to map.", pme);
							}

							if (isBBAndManagedAsSuch) {
								// Example: demand 2000, shares 0.1 and stretch 160000 give 2000 /
								// 16000 = 0.125.
								thisA = demand / (shares*BButStretchFactor);
								if (doingFiner) {
									logger.logp(Level.FINER, fullClassName,
										mtdName,
										"maxA calc: thisA == demand / (shares * stretch) == "+demand+" / ("+shares+" * "+BButStretchFactor+") == "+thisA);
								}
								if (thisA > maxA) {
									maxA = thisA;
								}
								if (doingFiner) {
									logger.logp(Level.FINER, fullClassName,
										mtdName,
										"Curr maxA == "+maxA);
								}
								final ApplGroup applGroup =
									ApplGroupFactory.createBlackBox(nameCreators, vvVM.getFullName());
					        	try {
					        		map.addApplGroup(applGroup);
					            } catch (final PlaceMapException pme) {
									throw new APCException("Failed to construct map of system: failed to add VM application group to map.", pme);
								}
					        	
					        	// The cast holds because the group was made by createBlackBox just
					        	// above.
					        	bbApplGroups.add((ApplGroupBlackBoxImpl)applGroup);
					        	
								final Demands applDemands = 
			        					new DemandsImpl(extantDemands);
								
						        final Map<PrimName<PrimCntr>, Integer> maxInstsInCntrAppl =
						        		VSPGenericsHelpers.newHashMap();
						        maxInstsInCntrAppl.put(cntr.getName(), 1);	
						        
						        final Map<ECID, EntitlementClient> ecsAppl =
										VSPGenericsHelpers.newLinkedHashMap();

						        try {
						        	// Only BLCIs whose maximum is above 0 may host the
						        	// application, so PMs under evacuation are left out.
						        	final Collection<PrimInstName<PrimCntr>> allocRestrictsForAppl =
						        		VSPGenericsHelpers.newCollectionFilter(maxInstsPerBLCI.keySet(),
						        			new VSPFilter<PrimInstName<PrimCntr>>(){
												@Override
												public boolean test(PrimInstName<PrimCntr> obj) {
													if (maxInstsPerBLCI.get(obj)>0) return true;
													else return false;
												}
							        		});
								    final Appl appl = ApplFactory.createTransactionalAppl(nameCreators, vvVMName,
								    	OperationalMode.AUTOMATIC,
								    	applDemands,
								    	new UtilityFunctionVMShares(reservation, demand, shares, BButStretchFactor),
								    	null, 1, 1, null, null, false, false,
								    	allocRestrictsForAppl, maxInstsInCntrAppl, map.getExtantDemands(),
								    	ecsAppl, new VSPPropertiesImpl());
								    appl.setBlindObject(new VSPBlindObjectWrapperImpl(vvVM));

									placeMapHolder.glueApplIntoMap(map, appl, applGroup);
						            if (doingFiner) logger.logp(Level.FINER, fullClassName,
						            	mtdName, "Added VM-representing application to the map: "+appl.toString());
						        } catch (PlaceMapException pme) {
									throw new APCException("Failed to construct map of system: failed to add application to map for: "+vvVM, pme);
						        }
								
							}
	
							// Container instances are made only for VMs that are up or coming up.
							// That is why VMs inside a VM in any other state are skipped by the
							// container-instance check above.
							if (vvVM.getState().isUpOrComingUp()) {
								PrimInstName<PrimCntr> containingCntrInstName = 
									placeMapHolder.getCntrInstMap().get(containedBy);
	
								Demands underheads =
									new DemandsImpl(extantDemands);
	
								//black-box managed VMs get no CPU underheads
								if (!isBBAndManagedAsSuch) {
									underheads.setDemand(cpuDemand, vvVM.getCPUMeasuredUnmanaged());
								}
								
								Demands thresholdFracs =
									new DemandsImpl(extantDemands);
								// Percent to fraction, e.g. 90 gives 0.9.
								thresholdFracs.setDemand(cpuDemand, vvVM.getCPUThresholdPercent()/100);
	
								Map<ECID, EntitlementClient> ecsCntrInst =
									VSPGenericsHelpers.newLinkedHashMap();
	
								CntrInstance cntrInst = CntrInstanceFactory.createCntrInstance(nameCreators, vvVMName, cntr, 
									containingCntrInstName, extantDemands, null, 
									underheads, ecsCntrInst, new VSPPropertiesImpl());
								
								cntrInst.setBlindObject(new VSPBlindObjectWrapperImpl(vvVM));
	
								try {
									placeMapHolder.glueCntrInstIntoMap(map, cntrInst);
	
									if (doingFiner) {
										logger.logp(Level.FINER, fullClassName,
											mtdName,
											"Added CntrInst to the map: "+cntrInst.toString());
									}
								} catch (PlaceMapException pme) {
									throw new APCException("Failed to construct map of system: failed to add VM-representing CntrInstance to map.", pme);
								}
								
								if (isBBAndManagedAsSuch) {
									final String applName = vvVM.getFullName();
							        // Relies on the application glued above being found in the
							        // backend's application map under the VM's full name.
							        final PrimName<PrimAppl> applPrimName =
							        	placeMapHolder.getApplMap().get(applName);
							        final Appl appl = map.getAppl(applPrimName);
									
									String instNameStr = vvVM.getFullName();
									
									Map<ECID, EntitlementClient> ecsApplInst =
										VSPGenericsHelpers.newLinkedHashMap();
									
									try {
										final ApplInstance applInst =
											ApplInstanceFactory.createApplInstance(nameCreators, instNameStr,
												appl, cntrInst.getInstName(), null, extantDemands,
												Float.MAX_VALUE, ecsApplInst, new VSPPropertiesImpl());
										applInst.setBlindObject(new VSPBlindObjectWrapperImpl(vvVM));

										map.addApplInst(applInst);
										
										if (doingFiner) {
								        	logger.logp(Level.FINER, fullClassName,
								        		mtdName, "Added VM application instance to the map: "+applInst.toString());
								        }
									} catch (PlaceMapException pme) {
										throw new APCException("Failed to construct map of system: failed to add instance to map.", pme);
									}
								}
							}
							else {
								if (doingFiner) {
									logger.logp(Level.FINER, fullClassName,
										mtdName,
										" vvVMName="+
										vvVMName+
										" containedBy="+containedBy+
										" is not STARTED or STARTING.  The vvVM is contained by type containedByType="+
										containedByType);
								}
							}
						}
					}
					else if (doingFiner) {
						logger.logp(Level.FINER, fullClassName,
							mtdName,
							" vvVMName=" + vvVMName + " containedBy=" + containedBy
									+ " is not contained by a physical machine"
									+" or has not already been processed.  The vvVM is contained by type containedByType="
									+ containedByType);
					}
				}
			}
			
			// No progress ends the loop. Progress with VMs still uncounted runs another pass.
			// Progress with every VM counted ends it. Skipped VMs are never counted, so a run with
			// skips ends on a pass that adds nothing. Example: of 3 VMs, one sits on a down PM;
			// pass 1 adds 2, pass 2 adds 0 and stops.
			if (!processedOne) {
				if (doingFiner) logger.logp(Level.FINER, fullClassName,
					mtdName,
					"Did not add any new VM-representing containers to PlaceMap this time.");
			} else if (numVMsDone < numVMs) {
				processedOne = true;
			} else {
				processedOne = false;
			}
		}
		
		if (maxA > 0) {
			// The gap between exp(-maxA) and exp(-1.05·maxA). Example: maxA 1 gives 0.3679 -
			// 0.3499 ≈ 0.0180. The same delta is set on every black-box group.
			final float BBdelta = (float) Math.abs(Math.exp(0-maxA) - Math.exp(0-(1.05*maxA)));
			
			if (doingFiner) logger.logp(Level.FINER, fullClassName,
				mtdName,
				"maxA for all BB VMs is:         "+maxA);
	
			if (doingFiner) logger.logp(Level.FINER, fullClassName,
				mtdName,
				"Computed BB suggested delta as: "+BBdelta);
			
			for (ApplGroupBlackBoxImpl bbGroupImpl : bbApplGroups) {
				bbGroupImpl.setSuggestedDelta(BBdelta);
			}
		}
		
		if (doingFiner) {
			if (numVMsDone < numVMs) {
				logger.logp(Level.FINER, fullClassName,
					mtdName,
					"Did not add all VM-representing containers!  Missed "
							+ (numVMs - numVMsDone) + " VM(s).");
			}else{
				logger.logp(Level.FINER, fullClassName, mtdName, "Successfully added all VM-representing containers.");
			}
			logger.exiting(fullClassName, mtdName);
		}		
	}

	/**
	 * Adds one stub per node that has a container, tagged with the view's origin id. Nodes without
	 * a container are skipped, and the first failure ends the build.
	 */
	private void doPlaceMapNodes(APCPlaceMapBuilderBackend placeMapHolder, APCVVMap vvView) throws APCException {
		final String mtdName = "doPlaceMapNodes";

		final boolean doingFiner = logger.isLoggable(Level.FINER);
		if (doingFiner) logger.entering(fullClassName, mtdName);

		for (APCVVNode vvNode : vvView.getVVNodeRef()) {
			final String cellName = vvNode.getShortCellName();
			final String nodeName = vvNode.getShortNodeName();
			final String containedBy = vvNode.getContainedBy();
			if (containedBy == null) continue;
			
			try {
				placeMapHolder.addVVNodeStub(vvView.getOriginID(), cellName, nodeName, containedBy);
			} catch (PlaceMapException pme) {
				throw new APCException("Failed to construct map of system: failed to create VV node stub.", pme);
			}
		}
		
		if (doingFiner) logger.exiting(fullClassName, mtdName);
	}

	/**
	 * For each VM, walks the applications whose blind objects are polyonymous and asks the pruner
	 * whether the VM may run beside each one. On the first answer below 1, it forbids collocation
	 * between the VM's own application (found by name) and that application. Both branches then
	 * break, so each VM gets at most one restriction.
	 */
	private void doPlaceMapCollocationRestrictions(
			final APCPlaceMapBuilderBackend placeMapHolder, APCVVMap vvView) throws APCException {
		final String mtdName = "doPlaceMapCollocationRestrictions";

		final boolean doingFiner = logger.isLoggable(Level.FINER);
		if (doingFiner) logger.entering(fullClassName, mtdName);
	        
		final PlaceMap map = placeMapHolder.getPlaceMap();
		final CollocationRestrictionsImpl clr = placeMapHolder.getCollocationRestrictionsImpl();
		
		Collection<APCVVVirtualMachine> vvVMs = vvView.getVVVMRef();
		for (APCVVVirtualMachine vvVM : vvVMs) {
			String vvVMName = vvVM.getFullName();

			for (Appl appl : map.getApplList()) {
		        if (appl.getBlindObject().getBlindObject() instanceof VSPPolyonymous) {
		        	final VSPPolyonymous<String> applBlindObject =
		        		(VSPPolyonymous<String>)appl.getBlindObject().getBlindObject();
		        	String applName = applBlindObject.getPrimaryNym();
		        	
		        	if (placeMapHolder.getConstraintPruner().reduceCanRunBeside(placeMapHolder.getToken(),
		        							vvVMName, applName, vvVM.getState()) < 1) {
			        	PrimName<PrimAppl> vvVMNameP = null;

			        	for (Appl otherAppl : map.getApplList()) {
			        		// The VM's application is matched by comparing the application's name
			        		// string with the VM's full name.
			        		if (otherAppl.getName().toString().equals(vvVMName)) {
			        			vvVMNameP = otherAppl.getName();
			        			break;
			        		}
			        	}	        			

			        	if (vvVMNameP!=null) {
						    PrimName<PrimAppl> applNameP = appl.getName();
						    clr.forbidCollocation(vvVMNameP, applNameP);
		        			break;		        				
			        	}else {
							if (doingFiner) {
							    logger.entering(fullClassName,
		        					"Application for "+vvVMName+" not found.  No collocation restriction entry created with "+applName);
		        			}
							break;
		        	    }
		        	}
		        }
		    }
		}
		
		
		if (doingFiner) logger.logp(Level.FINER, fullClassName, mtdName,
			"Dump of collocation restrictions matrix follows\n"+clr.toString());
		
		if (doingFiner) logger.exiting(fullClassName, mtdName);
	}

	/**
	 * Caps RAM when the VM's total memory is positive and less than the absolute RAM demand of the
	 * containing instance; the cap is |mem/memBelow|. Example: 4096 against 16384 gives 0.25.
	 * There is no cap when the name or the instance is missing, or when the demand below is 0,
	 * which also avoids a division by zero.
	 */
	private void setDemandCap(final PlaceMap map,
			final PrimInstName<PrimCntr> containedBy,
			final Demands cntrCapping, final Demand ramDemand, final float mem) {
		if (mem > 0 && containedBy != null) {
			CntrInstance cntrInst = map.getCntrInst(containedBy);
			
			if (cntrInst != null) {
				float memBelow = cntrInst.getDemand(ramDemand);
				if (memBelow != 0) {
					if (mem < Math.abs(memBelow)) {
						final float frac = Math.abs(mem/memBelow);
						cntrCapping.setDemand(ramDemand, frac);
					}
				}
			}
		}
	}

}
