package com.ibm.apc.vv.mapbuild;

import com.ibm.amp.statesensor.AMPCSensorControlState;
import com.ibm.apc.amp.config.APCAMPConfigImpl;
import com.ibm.apc.change.simple.finder.APCSimpleChangeFinder;
import com.ibm.apc.configuration.constants.APCConfigurationConstants;
import com.ibm.apc.controller.constants.APCControllerConstants;
import com.ibm.apc.controller.mapbuild.APCPlaceMapBuilderBackend;
import com.ibm.apc.controller.mapbuild.APCPlaceMapSubBuilder;
import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.helpers.exceptions.APCException;
import com.ibm.apc.mapper.APCMapManager;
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
import com.ibm.apc.placemap.demand.DemandsFactory;
import com.ibm.apc.placemap.demand.ExtantDemands;
import com.ibm.apc.placemap.impl.artefacts.ApplFactory;
import com.ibm.apc.placemap.impl.artefacts.ApplGroupBlackBoxImpl;
import com.ibm.apc.placemap.impl.artefacts.ApplGroupFactory;
import com.ibm.apc.placemap.impl.artefacts.ApplInstanceFactory;
import com.ibm.apc.placemap.impl.artefacts.BLCIFactory;
import com.ibm.apc.placemap.impl.artefacts.CntrFactory;
import com.ibm.apc.placemap.impl.artefacts.CntrInstanceFactory;
import com.ibm.apc.placemap.impl.collocation.CollocationRestrictionsImpl;
import com.ibm.apc.placemap.names.creators.NameCreators;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.utility.impl.UtilityFunctionVMShares;
import com.ibm.apc.vv.change.simple.finder.impl.APCVVSimpleChangeFinder;
import com.ibm.apc.vv.mapper.APCVVMap;
import com.ibm.apc.vv.mapper.APCVVNode;
import com.ibm.apc.vv.mapper.APCVVPhysicalMachine;
import com.ibm.apc.vv.mapper.APCVVType;
import com.ibm.apc.vv.mapper.APCVVVirtualMachine;
import com.ibm.vespa.util.VSPFilter;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPPrintUtils;
import com.ibm.vespa.util.access.VSPLocker;
import com.ibm.vespa.util.access.impl.VSPLockerStackedImpl;
import com.ibm.vespa.util.blindobject.VSPBlindObjectWrapper;
import com.ibm.vespa.util.blindobject.VSPBlindObjectWrapperImpl;
import com.ibm.vespa.util.thingfactory.VSPThingFactory;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides a function to create the place-map represented by a
 * visitor-visitable map.
 * 
 */
public class APCVVPlaceMapSubBuilder  implements APCPlaceMapSubBuilder {

  public static class APCVVPlaceMapSubBuilderFactory implements VSPThingFactory<APCVVPlaceMapSubBuilder> {

    public APCVVPlaceMapSubBuilder create() {
      return APCVVPlaceMapSubBuilder.create();
    }
    
  }
  
  /**
   * Full class name of this class.
   */
  private static final String fullClassName = APCVVPlaceMapSubBuilder.class.getName();

  /**
   * Pretty class name of this class.
   */
  private static final String shortClassName = 
    fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

  /**
   * Our logger.
   */
  private static final Logger logger =
    Logger.getLogger(fullClassName, APCControllerConstants.RESOURCE_BUNDLE_NAME);
  
  /**
   * Our visitor-visitable map manager.
   */
  private final APCMapManager<APCVVMap> vvMapManager;
  
  /**
   * Locking access to the map manager.
   */
  private final VSPLocker locker;

  /**
   * Origin ID of the VV mapper.
   */
  private final int originID;
  
  /**
   * Create function; gets map manager from APCEnvironment.
   * @return new object, or <code>null</code>
   */
  private static APCVVPlaceMapSubBuilder create() {
    return create(APCEnvironmentHolder.getEnvironment().getAPCVVMapManager());
  }
  
  /**
   * Create function.
   * @param vvMapManager
   * @return new object, or <code>null</code>
   */
  private static APCVVPlaceMapSubBuilder create(final APCMapManager<APCVVMap> vvMapManager) {
    // The builder takes its origin ID from the map manager, and the change finder uses that same
    // ID.
    return new APCVVPlaceMapSubBuilder(vvMapManager, vvMapManager.getOriginID());
  }

  /**
   * Constructor.
   * @param vvMapManager
   * @param originID
   */
  protected APCVVPlaceMapSubBuilder(final APCMapManager<APCVVMap> vvMapManager, final int originID) {
    this.vvMapManager = vvMapManager;
    this.originID = originID;
    // Access to the map manager goes through this locker, which supplies the write-then-read
    // pattern in getVVMap.
    this.locker = new VSPLockerStackedImpl(shortClassName, vvMapManager);
  }
  
  public String getName() {
    return shortClassName;
  }
  
  public void finished() {
    // Unhooks the map manager once the builder is no longer needed.
    vvMapManager.unhook();
  }

  public APCSimpleChangeFinder getChangeFinder() {
    return new APCVVSimpleChangeFinder(originID);
  }
  
  /**
   * Do the lock-n-map pattern.
   * @param placeMapBuilderBackend
   * @return the resulting map
   */
  protected APCVVMap getVVMap(final APCPlaceMapBuilderBackend placeMapBuilderBackend) {
    final String mtdName = "getVVMap";
    if (logger.isLoggable(Level.FINER)) {
      logger.entering(fullClassName, mtdName);
    }
    APCVVMap vvView;
    locker.gainAccess(VSPLocker.VSPLockSubtype.WRITE);
    try {
      vvView = vvMapManager.applyMapVisitors();
    } catch (RuntimeException re) {
      throw re;
    } finally {
      // The write lock is only degraded to a read lock here, never released, so the map stays
      // readable and unchanged while goBuild works on it. Every call must be paired with
      // afterProcessing, which drops that read lock. The degrade also runs when applyMapVisitors
      // throws, so the caller's finally still finds a read lock to release.
      locker.degradeWriteToReadLock();  // Not relinquish!
    }
    if (logger.isLoggable(Level.FINER)) {
      logger.exiting(fullClassName, mtdName, "(map dump suppressed)");
    }
    return vvView;
  }
  
  /**
   * Cleanup after we're done.
   * @param placeMapBuilderBackend
   */
  protected void afterProcessing(final APCPlaceMapBuilderBackend placeMapBuilderBackend) {
    final String mtdName = "afterProcessing";
    if (logger.isLoggable(Level.FINER)) {
      logger.entering(fullClassName, mtdName);
    }
    // Releases the read lock left held by getVVMap's degrade. It must run exactly once per
    // getVVMap call, which goBuild ensures with its finally block.
    locker.relinquishAccess(VSPLocker.VSPLockSubtype.READ);
    if (logger.isLoggable(Level.FINER)) {
      logger.exiting(fullClassName, mtdName);
    }
  }

  public void goBuild(final APCPlaceMapBuilderBackend placeMapBuilderBackend) throws APCException {
    final String mtdName = "goBuild";
    if (logger.isLoggable(Level.FINER)) {
      logger.entering(fullClassName, mtdName);
    }
    
    try {
      final APCVVMap vvView = this.getVVMap(placeMapBuilderBackend);
      
      if (mtdName != null) {
        vvView.dropReplayDump(logger, Level.FINE, fullClassName, "goBuild", "SUBBUILDER");
      }
      
      // Add VV Physical Machines to map.
      this.doPlaceMapPhysicalMachines(placeMapBuilderBackend, vvView);
      
      // Add VV Virtual Machines to map.
      this.doPlaceMapVirtualMachines(placeMapBuilderBackend, vvView);

      // Add VV Nodes to map.
      this.doPlaceMapNodes(placeMapBuilderBackend, vvView);
      
      // After adding everything, we can add CollocationRestrictions.
      this.doPlaceMapCollocationRestrictions(placeMapBuilderBackend, vvView);
    } catch (APCException be) {
      throw be;
    } catch (Exception e) {
      // Any other exception is wrapped, so callers only ever see APCException.
      throw new APCException(e);
    } finally {
      // Runs on success and on every failure, so the read lock taken in getVVMap is not left held
      // after a failed build.
      this.afterProcessing(placeMapBuilderBackend);
    }
    if (logger.isLoggable(Level.FINER)) {
      logger.exiting(fullClassName, mtdName, "(map dump suppressed)");
    }
  }
  
  /**
   * Build the CntrInsts for the PMs.
   * <p>
   * THIS IS THE SOURCE AND DEFINITION OF OUR <code>Demand</code>S!
   * <p>
   * 
   * @param placeMapHolder
   * @param vvView
   * 
   * @throws APCException
   */
  private void doPlaceMapPhysicalMachines(final APCPlaceMapBuilderBackend placeMapHolder, 
                                          final APCVVMap vvView) 
    throws APCException {
    
    final String mtdName = "doPlaceMapPhysicalMachines";
    
    if (logger.isLoggable(Level.FINER)) {
      logger.entering(fullClassName, mtdName, " vvView.getVVPMRef().size()="
                                              + vvView.getVVPMRef().size());
    }
    
    final PlaceMap map = placeMapHolder.getPlaceMap();
        
    final ExtantDemands extantDemands = map.getExtantDemands();
    
    final Demand cpuDemand = placeMapHolder.getCPUDemand();
    final Demand ramDemand = placeMapHolder.getRAMDemand();
    final Demand pCoreDemand = placeMapHolder.getPCOREDemand();

    final NameCreators nameCreators = map.getConfig().getNameFactories();
    final DemandsFactory df = nameCreators.getDemandsFactory();
    
    // Now make the CntrInst for each PM, with the right initial mem/CPU.
    // And Just Add Them to Our PlaceMap.
    for (final APCVVPhysicalMachine vvPM : vvView.getVVPMRef()) {

      // Read once per PM. A PM in maintenance mode is ignored below whatever its AMP state is.
      boolean isPMMaintMode = vvPM.isInMaintenanceMode();
      
      // For each VV PM:
      
      // Take into account overhead RAM for PM.
      final float PMoverheadRAM = Math.abs(vvPM.getMemoryMeasuredUnmanaged());

      if (logger.isLoggable(Level.FINER)) {
        logger.logp(Level.FINER, fullClassName, mtdName, vvPM.getFullName() + ": PMoverheadRAM == " + PMoverheadRAM);
      }
      
      // Usable RAM is total minus overhead minus the unusable reservation.
      final float PMusableRAM = vvPM.getTotalMemory() - PMoverheadRAM - vvPM.getUnusableRAMreservation();
      
      if (logger.isLoggable(Level.FINER)) {
        logger.logp(Level.FINER, fullClassName, mtdName, vvPM.getFullName() + ": PMusableAM == " + PMusableRAM);
      }
      
      // We may need to reduce demands properly, if we can.
      Demands nDemands = df.create(extantDemands);
      // CPU, starts out with mips as measure of CPU availability.
      final float cpuAvail = vvPM.getTotalCPU()
                               - vvPM.getUnusableCPUreservation();
      // RAM.
      nDemands.setDemand(ramDemand, PMusableRAM);
      // CPU.
      nDemands.setDemand(cpuDemand, cpuAvail);
      // PCOREs.
      nDemands.setDemand(pCoreDemand, vvPM.getCoreCount());
      
      // The reservation demands start out at the full available
      // CPU and usable RAM of the PM.
      Demand cpuReservationDemand = 
        map.getExtantDemands().getDemandByBlindObject("CPU_RESERVATION");
      
      nDemands.setDemand(cpuReservationDemand,
                         cpuAvail
                         );

      Demand ramReservationDemand = 
        map.getExtantDemands().getDemandByBlindObject("RAM_RESERVATION");
      
      nDemands.setDemand(ramReservationDemand,
                         PMusableRAM
                        );
      // All done!
      
      // Pruner adjusts value of demands.
      nDemands = placeMapHolder.getDemandPruner().getDemands
        (vvView, nDemands, vvPM, PrimCntr.getInstance(), true, extantDemands, df);
      
      // Pruner adjusts the "underheads".
      Demands underheads = df.create(extantDemands);
      // CPU, set to PM CPU measurement.
      underheads.setDemand(cpuDemand, vvPM.getCPUMeasuredUnmanaged());
      // Pruner changes them.
      underheads = placeMapHolder.getDemandPruner().getUnderheads
        (vvView, underheads, vvPM, PrimCntr.getInstance(), true, extantDemands, df);
      
      // Pruner tweaks the overheads, if it wants.
      Demands overheads = placeMapHolder.getDemandPruner().getOverheads
        (vvView, null, vvPM, PrimCntr.getInstance(), true, extantDemands, df);
      // Pruner tweaks the capacity-fractions, if it wants.
      Demands capacityFractions = placeMapHolder.getDemandPruner().getCapacityFractions
        (vvView, null, vvPM, PrimCntr.getInstance(), true, extantDemands, df);
      // Pruner tweaks the reservation-fractions, if it wants.
      Demands reservationFractions = placeMapHolder.getDemandPruner().getReservationFractions
        (vvView, null, vvPM, PrimCntr.getInstance(), true, extantDemands, df);
      // Pruner tweaks the threshold-fractions, if it wants.
      Demands thresholdFractions = placeMapHolder.getDemandPruner().getThresholdFractions
        (vvView, null, vvPM, PrimCntr.getInstance(), true, extantDemands, df);
      
      // Now, make the BCLI using the data we've gathered!
      try {
        final CntrInstance blci = 
          BLCIFactory.createBLCI(nameCreators,
                                 vvPM.getFullName(),
                                 vvPM.getOriginID(),
                                 extantDemands,
                                 nDemands, 
                                 overheads,
                                 underheads,
                                 capacityFractions,
                                 reservationFractions,
                                 thresholdFractions,
                                 null,
                                 null);
        
        final VSPBlindObjectWrapperImpl boi = 
          new VSPBlindObjectWrapperImpl(vvPM);
        blci.setBlindObject(boi);
        // Tell the BLCI if we're ignoring it...
        
        // Taking the PM "offline" while in maint mode is done to 
        // allow the PM'd VMs to evaluate to a score of -Infinity 
        // and consequently be moved off of the PM
        if (isPMMaintMode){
          blci.ignoreThis();
        } else {
          final AMPCSensorControlState ampState = vvPM.getDoesAMPThinkThisIsMine();
          // A PM is also ignored if AMP does not consider it ours, or if there is no AMP control
          // and the PM is not up.
          if ( !ampState.isMine()
                || (ampState == AMPCSensorControlState.NOT_AMP && !vvPM.getState().isUp())
              ) {
            // We are not supposed to evaluate this, either because we do
            // NOT think the PM is ours, or whose state thinks it's down.
            blci.ignoreThis();
          }
        }
        // And Just Add It to Our Local Copy of The PlaceMap.
        placeMapHolder.glueBottomLevelCntrInstIntoMap(map, blci);
        
        if (logger.isLoggable(Level.FINER)) {
          logger.logp(Level.FINER, fullClassName, mtdName, "Added BLCI to the map: " + blci.toString());
        }
        
      } catch (final PlaceMapException pme) {
        throw new APCException(
            "Failed to construct map of system: failed to add BLCI to map.", pme);
      }
      
    } // End of for-each PM in our view.
    
    if (logger.isLoggable(Level.FINER)) {
      logger.exiting(fullClassName, mtdName);
    }
    
  } // End of doPlaceMapPhysicalMachines().

  /**
   * Inject the data required for the AMPC config into the SuperMap.
   * Set the list of PMs for which we are allowed to do power 
   * management on in the SuperMapConfig.
   * <p>
   * This uses data from the AMPC config, as well as who we believe 
   * is managing each PM.
   * We can only add PMs for which we think we are also managing.
   * <p>
   * The data added by this method is not used in the scope of this 
   * class.
   * 
   * @param placeMapHolder
   * @param vvView
   */
  private void injectPowerIntoSuperMap(final APCPlaceMapBuilderBackend placeMapHolder, 
                                       final APCVVMap vvView) {
    final String mtdName = "injectPowerIntoSuperMap";
    
    final APCAMPConfigImpl ampConfig = APCAMPConfigImpl.getInstance();
    final Collection<PrimInstName<PrimCntr>> ampPowerPMs = VSPGenericsHelpers.newHashSet();
    try {
      
      final Collection<String> ampPMs = ampConfig.getPowerPMs();
      // A "*" entry makes every PM eligible, subject to the BLCI and power-management checks.
      final boolean ampGotStar = ampPMs.contains("*");
      for (final APCVVPhysicalMachine vvPM : vvView.getVVPMRef()) {
        final PrimInstName<PrimCntr> blciName = placeMapHolder.getBLCI(vvPM.getFullName());
        // A PM with no BLCI in the map is never listed, even when the configuration names it.
        if ( ( blciName != null ) // may not get added...
            && ( ampGotStar
                  || vvPM.isAtLeastOneOfTheseNymsYours(ampPMs)
                )
            && ( vvPM.getDoesAMPThinkThisIsMine().canIPowerManage() )
            ) {
          // A PM we should keep an eye on!
          ampPowerPMs.add(blciName);
        }
      }
    } finally {
      // The AMP configuration is unhooked even if reading the PM list throws.
      ampConfig.unhook();
    }

    if (logger.isLoggable(Level.FINER) && ( ampPowerPMs.size() > 0 )) {
      logger.logp(Level.FINER, fullClassName, mtdName, "Power-PMs list: " + ampPowerPMs);
    }
    
    // There can only be one list of PMs to manage power for in the SuperMap,
    // so wipe any earlier list before adding ours.
    placeMapHolder.getSuperMap().getSuperMapConfig().wipeCntrInstsEligibleForPowerControl();
    placeMapHolder.getSuperMap().getSuperMapConfig().addToCntrInstsEligibleForPowerControl(ampPowerPMs);

  } // End of injectPowerIntoSuperMap().
  
  /**
   * Update our view of the thresholds for PMs on which Black Box VMs
   * may reside.
   * <p>
   * The CPU underheads of the PM are cleared and its CPU threshold
   * fraction is set from the configured utilization threshold, with
   * an optional per-PM override.
   * <p>
   * This is not used by Java/J2EE VMs...
   * 
   * @param placeMapHolder 
   * @param vvView
   * @param blciName
   */
  private void updateBBPMUnderheadsThresholds(final APCPlaceMapBuilderBackend placeMapHolder,
                                              final APCVVMap vvView,
                                              final PrimInstName<PrimCntr> blciName) {
    final String mtdName = "updateBBPMUnderheadsThresholds";
    
    final PlaceMap map = placeMapHolder.getPlaceMap();
    final Demand cpuDemand = placeMapHolder.getCPUDemand();
    
    // The cell-wide default is 80% when the parameter is absent or does not parse as a float.
    // Parsed values are used as they are, with no range check.
    float cellPMLoadPercent = -1.0f;
    String cellPMLoadPercentStr =
      placeMapHolder.getAPCConfig().getArbitraryConfigurationParameter(
        "PMcpuUtilizationThreshold");
    if (cellPMLoadPercentStr != null) {
      try {
        cellPMLoadPercent = Float.parseFloat(cellPMLoadPercentStr); 
      } catch (NumberFormatException nfe) {
        if (logger.isLoggable(Level.FINE)) {
          logger.logp(Level.FINE, fullClassName, mtdName, 
                      "Could not parse value of 'PMcpuUtilizationThreshold' as a float ("
                      + cellPMLoadPercentStr + ").");
        }
        cellPMLoadPercentStr = null;  // Fall back to the default.
      }
    }
    if (cellPMLoadPercentStr == null) {
      cellPMLoadPercent = 80.0f;
    }

    // Target truthiness of map.
    final CntrInstance blci = map.getCntrInst(blciName);
    if (blci != null) {
  
      final Demands u = blci.getUnderheads();
      if (u != null) {
        // NaN clears the PM's CPU underhead for black-box scheduling.
        u.setDemand(cpuDemand, Float.NaN );
      }
      
      // Load as % based CPU threshold.
      float onePMLoadPercent = cellPMLoadPercent; // init to default, override...

      // Try getting PM-based load value by name...
      String onePMLoadPercentStr =
        placeMapHolder.getAPCConfig().getArbitraryConfigurationParameter(
          "PMcpuUtilizationThreshold."
            + ((APCVVPhysicalMachine)blci.getBlindObject().getBlindObject()).getPrintableName());
      
      if (onePMLoadPercentStr == null) {
        // Try getting PM-based load value by full name...
        onePMLoadPercentStr =
          placeMapHolder.getAPCConfig().getArbitraryConfigurationParameter(
            "PMcpuUtilizationThreshold."
            + ((APCVVPhysicalMachine)blci.getBlindObject().getBlindObject()).getFullName());
      }
      
      // Process a PM-based override AMPC property.
      if (onePMLoadPercentStr != null) {
        try {
          onePMLoadPercent = Float.parseFloat(onePMLoadPercentStr); 
        } catch (NumberFormatException nfe) {
          if (logger.isLoggable(Level.FINE)) {
            logger.logp(Level.FINE, fullClassName, mtdName, 
                        "Could not parse override of 'PMcpuUtilizationThreshold' for one PM as a float ("
                        + onePMLoadPercentStr + ").");
          }
        }
      }
      
      if (logger.isLoggable(Level.FINER)) {
        logger.logp(Level.FINER, fullClassName, mtdName, "Using CPU threshold percentage of " + onePMLoadPercent + " for PM: " + blciName);
      }
      final Demands t = blci.getThresholdFractions();
      if (t != null) {
        // The percentage becomes a fraction, so 80 becomes 0.8.
        t.setDemand(cpuDemand, onePMLoadPercent / 100.0f);
      }
    }
  }

  /**
   * Determine the stretch factor for the utility functions of
   * Black Box VMs: the CPU of the biggest PM divided by the smallest
   * positive relative VM share.
   * 
   * @param placeMapHolder 
   * @param vvView
   * @return float value
   */
  private float computeBButStretchFactor(final APCPlaceMapBuilderBackend placeMapHolder,
                                         final APCVVMap vvView) {
    final String mtdName = "computeBButStretchFactor";

    final PlaceMap map = placeMapHolder.getPlaceMap();
    final Demand cpuDemand = placeMapHolder.getCPUDemand();
    
    float cpuScratch = 0.0f;
    for (final CntrInstance blci : map.getCntrInstBottomList()) {
      // For each PM...
      final float thisPMCPU = Math.abs(blci.getDemand(cpuDemand));
      if (thisPMCPU > cpuScratch) {
        cpuScratch = thisPMCPU;
      }
    }
    final float CPUofBiggestPM = cpuScratch;  // Now we have the MIPs.

    float shareScratch = Float.MAX_VALUE;
    for (final APCVVVirtualMachine apcVM : vvView.getVVVMRef()) {
      final float thisVMShare = apcVM.getCPUSharesRelative();
      // Only positive shares count. If no VM has one, the divisor stays Float.MAX_VALUE and the
      // factor is close to zero.
      if (thisVMShare < shareScratch && thisVMShare > 0.0f) {
        shareScratch = thisVMShare;
      }
    }
    final float smallestVMShare = shareScratch;
    
    // For example, a 24000 MIPS PM and a smallest share of 0.05 give 24000 / 0.05 = 480000.
    final float retVal = CPUofBiggestPM / smallestVMShare;
    
    if (logger.isLoggable(Level.FINER)) {
      logger.logp(Level.FINER, fullClassName, mtdName, 
                  "Computed stretch factor for BB uts: " 
                  + retVal
                  + " (" + CPUofBiggestPM
                  + " / " + smallestVMShare + ").");
    }
    
    return retVal;
  }

  /**
   * Get the amount of CPU available at a point in the PlaceMap's
   * hierarchy of instances.
   * <p>
   * This is used to compute the actual CPU service available to a VM
   * for the purpose of calculating its CPU reserve.
   * 
   * @param placeMapHolder
   * @param containingCntrInstName 
   * @return float value (in MIPS)
   */
  private float getCPUAvailableAtPointInStack(final APCPlaceMapBuilderBackend placeMapHolder,
                                              final PrimInstName<PrimCntr> containingCntrInstName) {

    final PlaceMap map = placeMapHolder.getPlaceMap();
    final Demand cpuDemand = placeMapHolder.getCPUDemand();
    
    float CPUavailableAtThisPoint = 0.0f;
    // Sum the CPU of every container instance in the stack.
    final List<PrimInstName<PrimCntr>> stack =
      map.getStackOfCntrInsts(containingCntrInstName); 
    // The CPU of every instance in the stack is summed before the absolute value is taken.
    for (final PrimInstName<PrimCntr> cin : stack) {
      final CntrInstance ci = map.getCntrInst(cin);
      CPUavailableAtThisPoint += ci.getDemand(cpuDemand);
    }
      
    // Normalise to a positive number, as we use these flipped
    // negative from the map as "availability".
    CPUavailableAtThisPoint = Math.abs(CPUavailableAtThisPoint);

    return CPUavailableAtThisPoint;
  }
  
  /**
   * Build the Cntrs and CntrInsts for the VMs.
   * <p>
   * Ignores anything in VVPhysicalMachines that we don't think is ours.
   * <p>
   * THIS IS THE SOURCE FOR THE "MEM-REPRESENTING" APPLs FOR THE VMs.
   * <p>
   * 
   * @param placeMapHolder 
   * @param vvView
   * 
   * @throws APCException
   */
  private void doPlaceMapVirtualMachines(final APCPlaceMapBuilderBackend placeMapHolder,
                                         final APCVVMap vvView) 
    throws APCException {
    
    final String mtdName = "doPlaceMapVirtualMachines";
    
    if (logger.isLoggable(Level.FINER)) {
      logger.entering(fullClassName, mtdName, "vvView.getVVVMRef().size()="
                                              + vvView.getVVVMRef().size());
    }
    
    final PlaceMap map = placeMapHolder.getPlaceMap();
    
    final ExtantDemands extantDemands = map.getExtantDemands();
        
    final Demand cpuDemand = placeMapHolder.getCPUDemand();
    final Demand ramDemand = placeMapHolder.getRAMDemand();
    final Demand pCoreDemand = placeMapHolder.getPCOREDemand();

    final NameCreators nameCreators = map.getConfig().getNameFactories();
    final DemandsFactory df = nameCreators.getDemandsFactory();
    
    // If useVMConfiguredMemory is true then don't use memory usage.
    final String useVMConfiguredMemory = 
      placeMapHolder.getAPCConfig().getArbitraryConfigurationParameter("useVMConfiguredMemory"); 

    final boolean useMemoryUsage;
    // Only an explicit true disables usage-based memory. Otherwise the configured constant
    // decides.
    if (useVMConfiguredMemory != null && Boolean.valueOf(useVMConfiguredMemory)) {
      // Use configured memory
      useMemoryUsage = false;
    } else {
      // Use memory usage.
      useMemoryUsage = !APCConfigurationConstants.DEFAULT_VM_USE_CONFIGURED_MEMORY;
    }

    final Collection<APCVVVirtualMachine> vvVMs = vvView.getVVVMRef();
    final int numVMs = vvVMs.size();
    int numVMsDone = 0;
    
    // Maps each handled VM name to the name of the PM beneath it.
    final Map<String,String> doneVMNames = VSPGenericsHelpers.newHashMap();
    
    // Runs before VM processing, because it reads the BLCIs created for the PMs.
    injectPowerIntoSuperMap(placeMapHolder, vvView);
        
    float BButStretchFactor;
    boolean anyBBManagedVMs = false;
    for (final APCVVVirtualMachine vvVM : vvVMs) {
      final boolean isThisOneBBManaged = placeMapHolder.getConstraintPruner().isBBVM(vvVM.getFullName());
      if (isThisOneBBManaged) {
        anyBBManagedVMs = isThisOneBBManaged;
        break;
      }
    }
    // The stretch factor is computed only if at least one VM is black-box managed. Otherwise it is
    // 1.
    if (anyBBManagedVMs) {
      BButStretchFactor = computeBButStretchFactor(placeMapHolder, vvView);
    } else {
      BButStretchFactor = 1.0f;
    }
    // This gets modified during VM processing.
    float maxA = -(Float.MAX_VALUE);
    final Collection<ApplGroupBlackBoxImpl> bbApplGroups = VSPGenericsHelpers.newHashSet();
    
    final Collection<String> donePMUnderheadThresholds = VSPGenericsHelpers.newArrayList();

    // Each time around the loop: add any containers that we can manage.
    // Quit when we didn't manage to add anything extra.
    while(true) {
      boolean processedOne = false;
      
      
      // For each VV VM:
      for (final APCVVVirtualMachine vvVM : vvVMs) {

        final String vvVMName = vvVM.getFullName();
        
        // Either it's underneath the Physical, or underneath some container we have already added.
        // We don't want to add it twice.
        
        if (doneVMNames.containsKey(vvVMName)) {
          // Already done that one.
          continue;
        }
        
        final String containedBy = vvVM.getContainedBy();
        final APCVVType containedByType = vvVM.getContainedByType();
        if ((containedBy == null) || (containedByType == null) ) {
          // This is bad. A VM/Node should always be in a container.
          // Typically, this will happen when a Node/VM is being removed.
          if (logger.isLoggable(Level.FINE)) {
            logger.logp(Level.FINE, fullClassName, mtdName, 
                        "WARNING: Incomplete contained-by data " 
                        + "for VM '" +  vvVMName + "', skipping it.");
          }
        }
        // A VM with null contained-by data also lands in the else branch below: its type is not
        // PHYSICAL_MACHINE and no null key is ever recorded. It is logged again there and never
        // added.
        if ( ( APCVVType.PHYSICAL_MACHINE == containedByType )
            || doneVMNames.containsKey(containedBy)
                ) {
          // Was contained by a PM or a container that we have/are adding.
          
          // Tie ourselves to the BLCI for our PM.
          final String blciNameStr;
          if (APCVVType.PHYSICAL_MACHINE == containedByType) {
            blciNameStr = containedBy;
          } else {
            // For a VM nested inside another VM, this inherits the PM name recorded for the outer
            // VM, so every level of nesting maps to the same bottom-level PM.
            blciNameStr = doneVMNames.get(containedBy);
          }
          // The VM is recorded as handled before the checks below. A VM skipped for a missing BLCI
          // or a down PM is therefore never retried in a later pass, and is not counted in
          // numVMsDone. Its child VMs then look up a null PM name and are skipped too.
          doneVMNames.put(vvVMName, blciNameStr);
          
          if (blciNameStr == null) {
            // We have a container and the thing above it is *not* a VM.
            if (logger.isLoggable(Level.FINE)) {
              logger.logp(Level.FINE, fullClassName, mtdName, 
                          "WARNING: Couldn't find BLCI beneath '" 
                           +  vvVMName + "', skipping it.");
            }
            continue;
          }
          
          // Get the physical machine that contains the machine
          APCVVPhysicalMachine vvPMtmp = vvView.getVVPM(blciNameStr);
          
          // Now get the BLCI for the managed PM we want to serve from...
          final PrimInstName<PrimCntr> blciName = placeMapHolder.getBLCI(blciNameStr);
          if (blciName == null) {
            // I'll be darned!  That PM ain't there no more!!
            if (logger.isLoggable(Level.FINE)) {
              logger.logp(Level.FINE, fullClassName, mtdName, 
                          "WARNING: PM beneath '" 
                          +  vvVMName + "' does not exist in PlaceMap, skipping VM.");
            }
            continue;
          }
          
          // If the PM is not in the VV view, fall back to the PM held
          // as the blind object of its BLCI.
          // VMs on a PM that is down are skipped.
          if(vvPMtmp == null) {
            CntrInstance blci = map.getCntrInst(blciName);
            if(blci != null) {
              VSPBlindObjectWrapper blindWrapper = blci.getBlindObject();
              if (blindWrapper != null) {
                if(blindWrapper.getBlindObject() != null) {
                  if (blindWrapper.getBlindObject() instanceof APCVVPhysicalMachine) {
                    vvPMtmp = (APCVVPhysicalMachine)blindWrapper.getBlindObject();
                  }
                }
              }
            }
          }
          // VMs are placed only over PMs that are up. A VM skipped here is already marked done and
          // will not be revisited.
          if(vvPMtmp == null || vvPMtmp.getState().isDown()) {
            if (logger.isLoggable(Level.FINER)) {
              logger.logp(Level.FINER, fullClassName, mtdName, 
                          "PM beneath '" + vvVMName + "' is not up, skipping VM.");
            }
            continue;
          }
          
          processedOne = true;
          ++numVMsDone;
          
          if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, fullClassName, mtdName, 
                        "Looking for instances on: " + vvVMName); 
          }
          // TODO there is a tacit assumption here that there is only one WAS per VM.
       
          // boolean to denote whether this apcVVvm
          // hosts any WAS node.
          boolean containsWASNode =false;
          
          for(final APCVVNode vvNode : vvView.getVVNodeRef()){
            if(vvVMName.equals(vvNode.getContainedBy())){
              containsWASNode = true;
              break;
            }
          }
          
          // We try to find our version first...
          PrimInstName<PrimCntr> containingCntrInstName;
          final PrimInstName<PrimCntr> containingCntrInstNameOurs = 
            placeMapHolder.getCntrInstWithStringName(containedBy, vvVM.getOriginID());
          // Prefer the container instance created with this VM's origin ID. Otherwise the name
          // must match exactly one container instance across the whole map. Zero or several
          // matches abort the entire build with an APCException.
          if (containingCntrInstNameOurs != null) {
            containingCntrInstName = containingCntrInstNameOurs;
          } else {
            // OK, we don't think there are any like that,
            // let's ask the map nicely...
            final Collection<PrimInstName<PrimCntr>> allCntrInstsWithStringName =
              placeMapHolder.getCntrInstsWithStringName(containedBy);
            // And this one, we know, could be hairy!
            if (allCntrInstsWithStringName.size() != 1) {
              throw new APCException("Error: cannot find unique container instance with the name '" 
                                     +  containedBy + "'.");
            }
            containingCntrInstName = allCntrInstsWithStringName.iterator().next();
          }
          Demands cntrDemands = df.create(extantDemands);
          final float CPUavailableAtThisPoint =
              this.getCPUAvailableAtPointInStack(placeMapHolder, containingCntrInstName);
          // Reservation is a percentage of the CPU available through the container stack. With 25%
          // reserved and 24000 MIPS available, it is 0.25 * 24000 = 6000.
          final float reservation =
            (vvVM.getCPUReservedPercent() / 100.0f)
              * CPUavailableAtThisPoint;
          // CPU utilisation is used as a fraction, not a percentage. With a utilisation of 0.4 and
          // 24000 MIPS available, demand is 9600.
          final float demand = 
            vvVM.getCPUUtilisation()
            * CPUavailableAtThisPoint;
          final float shares =
            vvVM.getCPUSharesRelative();
          final Demand cpuReservationDemand = 
            placeMapHolder.getPlaceMap().getExtantDemands().
              getDemandByBlindObject("CPU_RESERVATION");
          cntrDemands.setDemand(cpuReservationDemand, reservation);
          
          // only if the apcVVVM hosts a WAS node
          // should we use the overhead memory.
          if (containsWASNode) {
            // Take into account overhead RAM for VM.
            final float VMramOverhead = vvVM.getMemoryMeasuredUnmanaged();
  
            if (logger.isLoggable(Level.FINER)) {
              logger.logp(Level.FINER, fullClassName, mtdName, vvVMName + ": VMoverheadRAM == " + VMramOverhead);
            }
            
            // RAM.
            cntrDemands.setDemand(ramDemand, VMramOverhead );
            
          } else {
            // No hosted WAS node, so take the full value.
            float memToUse;
            if (useMemoryUsage) {
              // Getting memory based on usage..
              memToUse = vvVM.getMemoryUsage();
              // ..but if it is not positive and the VM is neither
              // starting nor running, use the configured memory.
              if (memToUse <= 0.0f && !vvVM.getState().isUpOrComingUp()) {
                memToUse = vvVM.getTotalMemory();
              }
            } else {
              // Get the total memory allocation of this VM.
              memToUse = vvVM.getTotalMemory();
            }
            if (logger.isLoggable(Level.FINER)) {
              logger.logp(Level.FINER, fullClassName, mtdName, 
                          vvVMName + ": No hosted servers, assuming black box, RAM usage == " + memToUse);
            }
            cntrDemands.setDemand(ramDemand, memToUse);
          }
          
          // RAM reservation value.
          final float ramReservation = vvVM.getMemoryReserved();
          
          final Demand ramReservationDemand = 
            placeMapHolder.getPlaceMap().getExtantDemands().
              getDemandByBlindObject("RAM_RESERVATION");
          
          cntrDemands.setDemand(ramReservationDemand, ramReservation);
          
          final float vmCPUreserved = vvVM.getCPUReservedPercent();
          if(vmCPUreserved>0.0f){
            // get the fraction of reserved PM processors allocated to this VM
            final float fractionOfPMreservedForVM = (vmCPUreserved / 100.0f);
            // multiply this fraction by the quantity of pCores on the parent PM.
            final float pCores = fractionOfPMreservedForVM * vvPMtmp.getCoreCount();
            if(pCores>=0.0f){
              cntrDemands.setDemand(pCoreDemand, pCores);
            }
          } 
          Demands cntrReservs = df.create(extantDemands);
          Demands cntrCapping = df.create(extantDemands);
          
          final float resFrac = vvVM.getCPUReservedPercent() / 100.0f;
          // Reservation and cap fractions are set only when positive. A zero or negative
          // percentage leaves the factory default in place rather than storing 0.
          if (resFrac > 0.0f) {
            cntrReservs.setDemand(cpuDemand, resFrac);
          }
          
          final float capFrac = vvVM.getCPULimitPercent() / 100.0f;
          if (capFrac > 0.0f) {
            cntrCapping.setDemand(cpuDemand, capFrac);
          }
          
          final float mem = vvVM.getTotalMemory();
          // Adds a RAM cap only when the VM's memory is smaller than its container's RAM demand.
          // For example, 4096 in a 16384 container gives a cap fraction of 0.25.
          setDemandCap(map, containingCntrInstName, cntrCapping, ramDemand, mem);
          
          // By default a VM may run only on its own PM, at most once. The black-box branch below
          // widens this to every BLCI.
          final Map<PrimInstName<PrimCntr>, Integer> maxInstsPerBLCI = VSPGenericsHelpers.newHashMap(blciName, 1);
          
          final Map<PrimInstName<PrimCntr>, Integer> minInstsPerBLCI = VSPGenericsHelpers.newHashMap(blciName, 0);

          final CntrInstance containingCntrInst = map.getCntrInst(containingCntrInstName);
          final PrimName<PrimCntr> cntrNameHost = containingCntrInst.getPrimName(); 
          // At most one instance of this VM in the containing container.
          Map<PrimName<PrimCntr>, Integer> maxInstsInCntr = VSPGenericsHelpers.newHashMap(cntrNameHost, Integer.valueOf(1));
          
          final boolean isBBAndManagedAsSuch;
          if (containsWASNode) {
            // Not a BB if there's a WAS on it, by definition...
            isBBAndManagedAsSuch = false;
          } else {
            isBBAndManagedAsSuch = placeMapHolder.getConstraintPruner().isBBVM(vvVMName);
          }
          
          final OperationalMode cntrMode;
          
          // Black-box managed VMs become AUTOMATIC and may move to any PM, except that an
          // evacuating PM gets a maximum of 0. All other VMs stay MANUAL and bound to their
          // current PM.
          if (isBBAndManagedAsSuch) {
            for (final CntrInstance blci : map.getCntrInstBottomList()) {
              maxInstsPerBLCI.put(blci.getInstName(), 1);
            }
            // Update the underheads and thresholds of the relevant BLCI, once per PM.
            final CntrInstance blci = map.getCntrInst(blciName);
            // The PM's thresholds are rewritten only once per build, however many black-box VMs
            // sit on it. The PM is keyed by the string form of its instance name.
            if (!donePMUnderheadThresholds.contains(blci.getInstName().toString())) {
              donePMUnderheadThresholds.add(blci.getInstName().toString());
              updateBBPMUnderheadsThresholds(placeMapHolder, vvView, blciName);
            }
            // Check whether the PM is marked for evacuation.
            APCVVPhysicalMachine blciPhysMach = null;
            CntrInstance pmCntrInst = map.getCntrInst(blciName);
            boolean isEvac=false;
            if(pmCntrInst != null) {
              VSPBlindObjectWrapper blindWrapper = pmCntrInst.getBlindObject();
              if (blindWrapper != null) {
                if(blindWrapper.getBlindObject() != null) {
                  if (blindWrapper.getBlindObject() instanceof APCVVPhysicalMachine) {
                    blciPhysMach=(APCVVPhysicalMachine)blindWrapper.getBlindObject();
                    isEvac= blciPhysMach.getEvacuationMarker();
                    
                  }
                }
              }
            }
            // An evacuating PM may not host this VM.
            if(isEvac) {
              maxInstsPerBLCI.put(blciName, 0);
            } else {
              maxInstsPerBLCI.put(blciName, 1);
            }
            
            cntrMode = OperationalMode.AUTOMATIC;
          } else {
            cntrMode = OperationalMode.MANUAL;
          }
          
          // Adjust where instances of this VM can go.
          placeMapHolder.getConstraintPruner().reduceCanRunAbove(
            placeMapHolder.getToken(), vvVMName, maxInstsPerBLCI, vvVM.getState());
          
          Demands cntrOverheads = null;
          Demands cntrUnderheads = null;
          Demands cntrThresholds = null;
  
          cntrDemands = placeMapHolder.getDemandPruner().getDemands
            (vvView, cntrDemands, vvVM, PrimCntr.getInstance(), false, extantDemands, df);
          cntrOverheads = placeMapHolder.getDemandPruner().getOverheads
            (vvView, cntrOverheads, vvVM, PrimCntr.getInstance(), false, extantDemands, df);
          cntrUnderheads = placeMapHolder.getDemandPruner().getUnderheads
            (vvView, cntrUnderheads, vvVM, PrimCntr.getInstance(), false, extantDemands, df);
          cntrCapping = placeMapHolder.getDemandPruner().getCapacityFractions
            (vvView, cntrCapping, vvVM, PrimCntr.getInstance(), false, extantDemands, df);
          cntrThresholds = placeMapHolder.getDemandPruner().getThresholdFractions
            (vvView, cntrThresholds, vvVM, PrimCntr.getInstance(), false, extantDemands, df);
          cntrReservs = placeMapHolder.getDemandPruner().getReservationFractions
            (vvView, cntrReservs, vvVM, PrimCntr.getInstance(), false, extantDemands, df);
          
          final Cntr cntr = 
            CntrFactory.createCntr(nameCreators, 
                                   vvVMName,
                                   vvVM.getOriginID(),
                                   cntrMode,
                                   extantDemands,
                                   cntrDemands,
                                   cntrOverheads,
                                   cntrUnderheads,
                                   cntrCapping,
                                   cntrReservs,
                                   cntrThresholds,
                                   minInstsPerBLCI,
                                   maxInstsPerBLCI,
                                   maxInstsInCntr,
                                   null,
                                   null
                                   );
          // Zero defaults mean nothing may run above this VM's instances unless set elsewhere.
          cntr.setDefaultMaxInstancesAboveCntrInst(0);
          cntr.setDefaultMinInstancesAboveCntrInst(0);
          
          final VSPBlindObjectWrapperImpl boi = 
            new VSPBlindObjectWrapperImpl(vvVM);
          cntr.setBlindObject(boi);
          
          try {
            // And Just Add It to Our Local Copy of The PlaceMap.
            placeMapHolder.glueCntrIntoMap(map, cntr);
            if (logger.isLoggable(Level.FINER)) {
              logger.logp(Level.FINER, fullClassName, mtdName, "Added Cntr to the map: " + cntr.toString());
            }
          } catch (final PlaceMapException pme) {
            throw new APCException(
                "Failed to construct map of system: failed to add VM-representing Cntr to map.", pme);
          }
    
          if (isBBAndManagedAsSuch) {
            // Per-VM exponent for the black-box delta. With demand 9600, shares 0.1 and stretch
            // 480000, A = 9600 / (0.1 * 480000) = 0.2. maxA keeps the largest value over all
            // black-box VMs.
            final float A = ( demand / (shares * BButStretchFactor) );
            if (logger.isLoggable(Level.FINER)) {
              logger.logp(Level.FINER, fullClassName, mtdName, "maxA calc: thisA == demand / (shares * stretch) == " + demand + " / (" + shares + " * " + BButStretchFactor + ") == " + A);
            }
            if (A > maxA) {
              maxA = A;
            }
            if (logger.isLoggable(Level.FINER)) {
              logger.logp(Level.FINER, fullClassName, mtdName, "Curr maxA == " + maxA);
            }
            final ApplGroup applGroup = ApplGroupFactory.createBlackBox(nameCreators, vvVM.getFullName(), vvVM.getOriginID());
            try {
              // And Just Add It to Our Local Copy of The PlaceMap.
              map.addApplGroup(applGroup);
              
            } catch (final PlaceMapException pme) {
              throw new APCException(
                  "Failed to construct map of system: failed to add VM application group to map.", pme);
            }
            bbApplGroups.add((ApplGroupBlackBoxImpl)applGroup);
            // The mem-for-VM is associated with the Cntr.  The Appl is to match it up with any actual instances.
            Demands applDemands = df.create(extantDemands);
            applDemands = placeMapHolder.getDemandPruner().getDemands
              (vvView, applDemands, vvVM, PrimAppl.getInstance(), false, extantDemands, df);

            final Map<PrimName<PrimCntr>, Integer> maxInstsInCntrAppl = VSPGenericsHelpers.newHashMap();
            // At most one instance of this VM's Appl in the VM's own Cntr.
            maxInstsInCntrAppl.put(cntr.getName(), 1);
            
            final int minBLCI = 
              placeMapHolder.getConstraintPruner().getMinimumNumberOfPMs(vvVMName);
            
            final int minAppl = 
              placeMapHolder.getConstraintPruner().getMinimumNumberOfVMs(vvVMName);

            UtilityFunction ut =
              new UtilityFunctionVMShares(
                                          reservation,
                                          demand,
                                          shares,
                                          BButStretchFactor);
            ut = placeMapHolder.getDemandPruner().getUtility
              (vvView, ut, vvVM, extantDemands, df);


            try {

              // Allows the Appl only on BLCIs whose maximum is positive. An evacuating PM set to 0
              // above is therefore excluded.
              final Collection<PrimInstName<PrimCntr>> allocRestrictsForAppl =
                VSPGenericsHelpers.newCollectionFilter(maxInstsPerBLCI.keySet(),
                    new VSPFilter<PrimInstName<PrimCntr>>() {
                      public boolean test(final PrimInstName<PrimCntr> obj) {
                        if (maxInstsPerBLCI.get(obj) > 0) {
                          // Any positive value means we're allowed there...
                          return true;
                        }
                        return false;
                      }
                    });
              
              final Appl appl = ApplFactory.createTransactionalAppl(
                  nameCreators, 
                  vvVMName,
                  vvVM.getOriginID(),
                  OperationalMode.AUTOMATIC, 
                  applDemands,
                  ut,
                  null,
                  minBLCI,
                  1,  // Assume maxRespInstsInCntrNorm of 1.  Does not apply to VMs.
                  minAppl,
                  null,
                  Boolean.FALSE,
                  Boolean.FALSE,
                  allocRestrictsForAppl,
                  maxInstsInCntrAppl,
                  map.getExtantDemands(),
                  null,
                  null);
              
              // Link it to the Supermap by setting the Blind.
              final VSPBlindObjectWrapperImpl boiA = 
                new VSPBlindObjectWrapperImpl(vvVM);
              appl.setBlindObject(boiA);
              
              // And Just Add It to Our Local Copy of The PlaceMap.
              placeMapHolder.glueApplIntoMap(map, appl, applGroup);
              
              if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, fullClassName, mtdName, "Added VM-representing application to the map: " + appl.toString());
              }
            
            } catch (final PlaceMapException pme) {
              throw new APCException(
                  "Failed to construct map of system: failed to add application to map for: " + vvVM, pme);
            }
          }
          
          // Only VMs that are up or coming up get a container instance.
          if (vvVM.getState().isUpOrComingUp()) {
            Demands ciUnderheads = df.create(extantDemands);
            // CPU, set to VM CPU measurement *unless* black box VM.
              if(!isBBAndManagedAsSuch) {
                ciUnderheads.setDemand(cpuDemand, vvVM.getCPUMeasuredUnmanaged());
              } 
            Demands ciThresholdFracs =df.create(extantDemands);
            ciThresholdFracs.setDemand(cpuDemand, vvVM.getCPUThresholdPercent() / 100.0f);
            
            Demands ciDemands = null;
            Demands ciOverheads = null;
            Demands ciCapacityFracs = null;
            Demands ciReservFracs = null;
            
            // Pruner tweaks
            ciDemands = placeMapHolder.getDemandPruner().getDemands
              (vvView, ciDemands, vvVM, PrimCntr.getInstance(), true, extantDemands, df);
            ciOverheads = placeMapHolder.getDemandPruner().getOverheads
              (vvView, ciOverheads, vvVM, PrimCntr.getInstance(), true, extantDemands, df);
            ciUnderheads = placeMapHolder.getDemandPruner().getUnderheads
              (vvView, ciUnderheads, vvVM, PrimCntr.getInstance(), true, extantDemands, df);
            ciCapacityFracs = placeMapHolder.getDemandPruner().getCapacityFractions
              (vvView, ciCapacityFracs, vvVM, PrimCntr.getInstance(), true, extantDemands, df);
            ciThresholdFracs = placeMapHolder.getDemandPruner().getThresholdFractions
              (vvView, ciThresholdFracs, vvVM, PrimCntr.getInstance(), true, extantDemands, df);
            ciReservFracs = placeMapHolder.getDemandPruner().getReservationFractions
              (vvView, ciReservFracs, vvVM, PrimCntr.getInstance(), true, extantDemands, df);
            
            final CntrInstance cntrInst =
              CntrInstanceFactory.createCntrInstance(
                                                     nameCreators,
                                                     vvVMName,
                                                     cntr,
                                                     containingCntrInstName,
                                                     extantDemands,
                                                     ciDemands,
                                                     ciOverheads,
                                                     ciUnderheads,
                                                     ciCapacityFracs,
                                                     ciReservFracs,
                                                     ciThresholdFracs,
                                                     null,
                                                     null);
            
            final VSPBlindObjectWrapperImpl boiCI = 
              new VSPBlindObjectWrapperImpl(vvVM);
            // number of cores on this VM will be put as keyedBlind.
            final int nCores = vvVM.getCoreCount();
            // Records the VM's core count on the blind wrapper under the key "numvCores".
            boiCI.setKeyedBlind("numvCores", nCores);
            cntrInst.setBlindObject(boiCI);
            
            try {
              // And Just Add It to Our Local Copy of The PlaceMap.
              placeMapHolder.glueCntrInstIntoMap(map, cntrInst);
              
              // Service VMs are pinned to their PM.
              if (vvVM.getIsServiceVM()) {
                // Service VMs are pinned to their PM once the instance is in the map.
                cntrInst.pin(blciName);
              }
              
              if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, fullClassName, mtdName, 
                            "Added CntrInst to the map: " + cntrInst.toString());
              }
            } catch (final PlaceMapException pme) {
              throw new APCException(
                  "Failed to construct map of system: failed to add VM-representing CntrInstance to map.", pme);
            }
            
            if (isBBAndManagedAsSuch) {
              // Add the application instance for the Appl created above.
              final String applName = vvVM.getFullName();
              // This finds the Appl glued in above under the same name and origin ID. That Appl
              // exists only for black-box VMs, so this lookup must stay inside the
              // isBBAndManagedAsSuch branch.
              final PrimName<PrimAppl> applPrimName = 
                placeMapHolder.getApplWithStringName(applName, vvVM.getOriginID());
              
              final Appl appl = map.getAppl(applPrimName);
              final String instNameStr = vvVM.getFullName();

              try {
                // using Float.MAX_VALUE as initial utility value.
                final ApplInstance applInst =
                    ApplInstanceFactory.createApplInstance(
                                                           nameCreators,
                                                           instNameStr, 
                                                           appl,
                                                           cntrInst.getInstName(), 
                                                           null, 
                                                           extantDemands, 
                                                           Float.MAX_VALUE, 
                                                           null,
                                                           null);
                // this blindObject will hold the number of cores 
                // on the VM that has been defined to the PlaceMap.
                final VSPBlindObjectWrapperImpl boiAI = 
                  new VSPBlindObjectWrapperImpl(vvVM);
                final int applInstCores = vvVM.getCoreCount();
                boiAI.setKeyedBlind("numvCores", applInstCores);
                
                applInst.setBlindObject(boiAI);
                map.addApplInst(applInst);
                // Pin it if we should
                if (vvVM.getIsServiceVM()) {
                  applInst.pin(blciName);
                }
                if (logger.isLoggable(Level.FINER)) {
                  logger.logp(Level.FINER, fullClassName, mtdName, 
                              "Added VM application instance to the map: " + applInst.toString());
                }
  
              } catch (final PlaceMapException pme) {
                throw new APCException(
                    "Failed to construct map of system: failed to add instance to map.", pme);
              }
            }
    
          } else {
            if (logger.isLoggable(Level.FINER)) {
              logger.logp(Level.FINER, fullClassName, mtdName, 
                          " vvVMName=" + vvVMName
                          + " containedBy=" + containedBy 
                          + " is not STARTED or STARTING.  The vvVM is contained by type containedByType=" + containedByType);
            }
          }
          
        } else {
          if (logger.isLoggable(Level.FINE)) {
            logger.logp(Level.FINE, fullClassName, mtdName,  
                        " vvVMName=" + vvVMName
                        + " containedBy=" + containedBy
                        + " is not contained by a physical machine or has not already been processed.  The vvVM is contained by type containedByType=" + containedByType);
          }
        }
      }
      
      // Right, now we should have either added something to the map, or finished.
      if (!processedOne) {
        // OK, we got nothin'.  We're done!
        if (logger.isLoggable(Level.FINER)) {
          logger.logp(Level.FINER, fullClassName, mtdName,  
                      "Did not add any new VM-representing containers to PlaceMap this time.");
        }
        break;
      } else {
        // The loop ends early once every VM has been counted, which saves one empty pass.
        if (!(numVMsDone < numVMs)) {
          // We did something, and there are no more left to do.
          break;
        }
      }
    }
    
    if (maxA > 0.0f) {
      // We have something to set the suggestedDelta to!
      final float BBdelta = (float)Math.abs( Math.exp(0.0f - maxA) - Math.exp(0.0 - 1.05 * maxA));
      if (logger.isLoggable(Level.FINER)) {
        logger.logp(Level.FINER, fullClassName, mtdName,  
                    "maxA for all BB VMs is:         " 
                    + maxA);
        logger.logp(Level.FINER, fullClassName, mtdName,  
                    "Computed BB suggested delta as: " 
                    + BBdelta);
      }
      
      for (final ApplGroupBlackBoxImpl bbGroupImpl : bbApplGroups) {
        bbGroupImpl.setSuggestedDelta(BBdelta);
      }
    }
    
    if (logger.isLoggable(Level.FINE)) {
      if ( numVMsDone < numVMs ) {
        logger.logp(Level.FINE, fullClassName, mtdName,  
                    "Did not add all VM-representing containers!  Missed " + (numVMs - numVMsDone) + " VM(s).");
      } else {
        logger.logp(Level.FINER, fullClassName, mtdName,  
                    "Successfully added all VM-representing containers.");
      }
    }
    
    if (logger.isLoggable(Level.FINER)) {
      logger.exiting(fullClassName, mtdName);
    }
  } // End of doPlaceMapVirtualMachines().
  
  /**
   * Build the stubs for the Nodes.
   * <p>
   * Simply call addVVNodeStub.
   * <p>
   * 
   * @param placeMapHolder 
   * @param vvView
   * 
   * @throws APCException
   */
  private void doPlaceMapNodes(final APCPlaceMapBuilderBackend placeMapHolder,
                               final APCVVMap vvView) 
    throws APCException {
    final String mtdName = "doPlaceMapNodes";

    if (logger.isLoggable(Level.FINER)) {
      logger.entering(fullClassName, mtdName);
    }

    for (final APCVVNode vvNode : vvView.getVVNodeRef()) {
      
      final String cellName = vvNode.getShortCellName();
      final String nodeName = vvNode.getShortNodeName();
      final String containedBy = vvNode.getContainedBy();
      // Nodes not inside any container are skipped.
      if (containedBy == null) {
        continue;
      }

      // Only container instances with the view's origin ID are matched. A node whose VM got no
      // container instance, for example because it is not up, is skipped.
      final PrimInstName<PrimCntr> containedByCIName =
        placeMapHolder.getCntrInstWithStringName(containedBy, vvView.getOriginID());
      if (containedByCIName == null) {
        if (logger.isLoggable(Level.FINER)) {
          logger.logp(Level.FINER, fullClassName, mtdName,  
                      "Odd, got VVNode without a container instance: " + vvNode);
        }
        continue;
      }

      try {
        placeMapHolder.addVVNodeStub(vvNode.getOriginID(), cellName, nodeName, containedByCIName);
      } catch (final PlaceMapException pme) {
        throw new APCException(
            "Failed to construct map of system: failed to create VV node stub.", pme);
      }
    }
    
    if (logger.isLoggable(Level.FINER)) {
      logger.exiting(fullClassName, mtdName);
    }
  } // End of doPlaceMapNodes().
  
  /**
   * Build the inter-Appl collocation restrictions for Appl's that represent VMs.
   * <p>
   * Dependency on 
   * <OL>
   * <LI>The PlaceMap.
   * </OL>
   * 
   * @param placeMapHolder 
   * @param vvView
   * 
   * @throws APCException
   */
  private void doPlaceMapCollocationRestrictions(final APCPlaceMapBuilderBackend placeMapHolder,
                                                 final APCVVMap vvView)
    throws APCException {
    
    final String mtdName = "doPlaceMapCollocationRestrictions";
    if (logger.isLoggable(Level.FINER)) {
      logger.entering(fullClassName, mtdName);
    }
    
    final PlaceMap map = placeMapHolder.getPlaceMap();
    
    final CollocationRestrictionsImpl clr = placeMapHolder.getCollocationRestrictionsImpl();
    
    final Collection<Appl> vmAppls = 
      VSPGenericsHelpers.newCollectionFilter(map.getApplList(), new VSPFilter<Appl>() {
        public boolean test(final Appl appl) {
          // Selects only Appls whose blind object is a VV VM, which are the black-box VM Appls
          // built in doPlaceMapVirtualMachines.
          if ( ( appl.getBlindObject() != null )
              && ( appl.getBlindObject().getBlindObject() != null )
              && ( appl.getBlindObject().getBlindObject() instanceof APCVVVirtualMachine )
          ) {
            return true;
          }
          return false;
        }
      });
    
    int col = -1;  // Kick off with 0 in the loop.
    for (final Iterator<Appl> colIt = vmAppls.iterator(); colIt.hasNext(); ) {
      // For columns.
      final Appl colVMappl = colIt.next();
      final APCVVVirtualMachine colVM =
        (APCVVVirtualMachine)colVMappl.getBlindObject().getBlindObject();

      // The first column has no rows below the diagonal.
      if (++col == 0) {
        continue;
      }
      
      int row = -1;
      for (final Iterator<Appl> rowIt = vmAppls.iterator(); rowIt.hasNext(); ) {
        // Nested is rows.
        if (++row == col) {
          // Only do the "one side" of the matrix.
          break;
        }
        
        final Appl rowVMappl = rowIt.next();
        final APCVVVirtualMachine rowVM = 
          (APCVVVirtualMachine)rowVMappl.getBlindObject().getBlindObject();

        // Ask the constraint pruner whether these may run side by side.
        if (placeMapHolder.getConstraintPruner().reduceCanRunBeside(
            placeMapHolder.getToken(), colVM, rowVM, colVM.getState()).intValue() < 1) {
          // Forbidden!
          clr.forbidCollocation(colVMappl.getName(), rowVMappl.getName());
        }
      }
    }
    
    if (logger.isLoggable(Level.FINER)) {
      logger.logp(Level.FINER, fullClassName, mtdName,  
                  "Dump of collocation restrictions matrix follows:" + VSPPrintUtils.NEWLINE + clr.toString());
    }
    
    if (logger.isLoggable(Level.FINER)) {
      logger.exiting(fullClassName, mtdName);
    }
  } // End of doPlaceMapCollocationRestrictions().
  
  /**
   * Adjust the maximum demand value that may be applied with in a CntrInst.
   * @param map
   * @param containedBy
   * @param cntrCapping
   * @param ramDemand
   * @param mem
   */
  private void setDemandCap(final PlaceMap map, 
                            final PrimInstName<PrimCntr> containedBy,
                            final Demands cntrCapping,
                            final Demand ramDemand,
                            final float mem) {
    
    if ( mem > 0 && containedBy != null ) {
      final CntrInstance containerInst = map.getCntrInst(containedBy);
      if (containerInst != null) {
        final float memBelow = containerInst.getDemand(ramDemand);
        // A zero container demand is skipped to avoid dividing by zero. The absolute value covers
        // container demands stored as negative availability.
        if ( memBelow != 0 ) {
          if ( mem < Math.abs(memBelow) ) {
            final float frac = Math.abs( mem / memBelow);
            cntrCapping.setDemand(ramDemand, frac);
          }
        }
      }
    }
  
  }
  
}
