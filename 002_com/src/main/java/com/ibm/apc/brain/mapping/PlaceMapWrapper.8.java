package com.ibm.apc.brain.mapping;
import com.ibm.apc.brain.mapping.application.ApplWrapper;
import com.ibm.apc.brain.mapping.changes.change.impl.StopApplInstChangeImpl;
import com.ibm.apc.brain.mapping.changes.change.impl.StopCntrInstChangeImpl;
import com.ibm.apc.brain.mapping.constraints.HowManyHelper;
import com.ibm.apc.brain.mapping.container.CntrWrapper;
import com.ibm.apc.brain.route.Route;
import com.ibm.apc.placemap.OperationalMode;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.Cntr;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.artefacts.Prim;
import com.ibm.apc.placemap.artefacts.PrimInstance;
import com.ibm.apc.placemap.changes.change.Change;
import com.ibm.apc.placemap.changes.helpers.PretextHelpers;
import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.DemandFlavour;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.impl.basics.PlaceConstants;
import com.ibm.apc.placemap.impl.changes.pretext.PretextScratchImpl;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimType;
import com.ibm.apc.placemap.supermap.WhyNot;
import com.ibm.apc.placemap.supermap.WhyNotReason;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.wrapper.VSPWrapper;

import java.util.Collection;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
*
* PlaceMapWrapper is a convenience wrapper for the {@link PlaceMap} class, defining
* various methods not currently on that class.
*/
public class PlaceMapWrapper implements VSPWrapper<PlaceMap> {

  private static final String fullClassName = PlaceMapWrapper.class.getName();

  private final static Logger logger = Logger
      .getLogger(fullClassName, PlaceConstants.RESOURCE_BUNDLE_NAME);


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
          // On failure, the pretext is undone and dropped only when it holds no changes.
          if ((retVal != null) && (retVal.size() == 0)) {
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
              if ((localWhyNot != null) && (whyNot != null)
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
                        if (!cntrWrapperEnRoute.anyChanceAboveCntrInst(this, startingCntrInstName)) {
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
          // worst reason seen across all starting cntr insts.
          if ((localWhyNot != null) && (whyNot != null)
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

}
