/*
 * Tracks how many units of each bucket of entitlements (BoE) the instances of a placemap consume
 * on each bottom-level container instance (BLCI), the total per bucket, and which buckets exceed
 * their count. setMapForcibly builds this state from scratch. The subscriber callbacks keep it
 * current: "about to change" and "about to be removed" drop an instance's contributions and rescan
 * its BLCI as if it were gone, and "created" and "changed" record it and rescan. The insert and
 * remove helpers maintain per-instance tables, and rebuildBLCI recomputes BLCI sums and folds the
 * difference into bucket totals, excess and simplisticSummary. Each removal must come before the
 * matching reinsertion, and the collection getters return read-only views of the live state.
 */
package com.ibm.apc.brain.entitlements;

import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.subscriber.Subscriber;
import com.ibm.apc.brain.utils.PlaceMapHelpers;
import com.ibm.apc.placemap.BoEMode;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.artefacts.PrimInstance;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimType;
import com.ibm.entitlements.boe.BucketOfEntitlements;
import com.ibm.entitlements.boe.BucketOfEntitlementsPM;
import com.ibm.entitlements.core.id.BoEID;
import com.ibm.entitlements.ec.EntitlementClient;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is the main implementation of {@link EntitlementObserver}, performing the following
 * functions:
 * <ol><li>
 * It updates the current Sum per Boe per BLCI when instances are created, removed, or change
 * properties (and thus MAY have changed their PM maximum).
 * </li><li>
 * It responds to relevant changes to the placemap from which it gets this data.
 * </li></ol>
 */
public class EntitlementObserverImpl implements EntitlementObserver, Subscriber
{
   private static final String fullClassName = EntitlementObserverImpl.class.getName();
   /**
    * Class name after the last dot, for example "EntitlementObserverImpl", returned as the
    * subscriber name.
    */
   private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.')+1);
   /**
    * Created with a null resource bundle and used only for FINER tracing in rebuildBLCI.
    */
   private static final Logger logger = Logger.getLogger(fullClassName, null);

   /**
    * All instance, container and BoE lookups go through this placemap.
    */
   private PlaceMapWrapper map;
   /**
    * Built from the same map in setMapForcibly and passed to every units and PM computation, so it
    * must be replaced whenever the map is.
    */
   private BTTM bttm;
   /** If THIS were the only instance, how many units of each BoE would be used on THIS (by instance name)? */
   private final Map<BoEID, Map<PrimInstName<? extends PrimType>, Integer>> ifAloneWouldUse =
      VSPGenericsHelpers.newHashMap();
   /** Which instances are counted by each BoE, and could be stopped? */
   private final Map<BoEID, Collection<PrimInstName<? extends PrimType>>> stoppableByBoE = VSPGenericsHelpers.newHashMap();
   /**
    * Counterpart of stoppableByBoE: the instances contributing to each BoE that the map did not
    * report as removable, or that were not found in the map, when they were last inserted.
    */
   private final Map<BoEID, Collection<PrimInstName<? extends PrimType>>> notStoppableByBoE = VSPGenericsHelpers.newHashMap();

   /**
    * Last value from getConsumedOnPM for each BoE on each BLCI. rebuildBLCI takes this figure out
    * of the bucket total before adding the new one.
    */
   private final Map<BoEID, Map<PrimInstName<PrimCntr>, Integer>> usedPerBoEPerBLCI = VSPGenericsHelpers.newHashMap();
   /**
    * PM maximum per BoE per BLCI, refreshed whenever rebuildBLCI handles that pair, and read by
    * the getMaxFor methods.
    */
   private final Map<BoEID, Map<PrimInstName<PrimCntr>, Integer>> maxPerBoEPerBLCI = VSPGenericsHelpers.newHashMap();
   /**
    * Holds only buckets whose total exceeds their count, valued by the excess. A missing key means
    * the bucket is not over.
    */
   private final Map<BoEID, Integer> overUsedBuckets = VSPGenericsHelpers.newHashMap();
   /**
    * Total per bucket across all BLCIs, kept up to date by adding and subtracting per-BLCI figures
    * rather than by resumming.
    */
   private final Map<BoEID, Integer> usedPerBucket = VSPGenericsHelpers.newHashMap();
   /**
    * For each instance that was removable when first inserted, the instances that must also stop
    * if it stops. A container maps to the containers and applications above it, and an application
    * maps to itself.
    */
   private final Map<PrimInstName<? extends PrimType>, Collection<PrimInstName<? extends PrimType>>> wouldHaveToStop =
         VSPGenericsHelpers.newHashMap();
   /** Running total of the excess usage over all buckets */
   private int simplisticSummary = 0;

   /**
    * Create an instance of this object from a placemap.
    * @param map the PlaceMapWrapper to track
    */
   public EntitlementObserverImpl(PlaceMapWrapper map)
   {
      super();
      // Builds all tracking state from the map through setMap, which calls setMapForcibly only
      // when the map versions are not equivalent.
      setMap(map);
   }

   /**
    * Copy a EntitlementObserverImpl
    * @param that The original instance
    */
   public EntitlementObserverImpl(EntitlementObserverImpl that)
   {
      this.map = that.map;
      this.bttm = that.bttm;

      // Each inner map and set goes through the helper factories instead of being stored as the
      // source's own reference, so later inserts and removals on one observer are kept apart from
      // the other. The placemap and BTTM are shared.
      for (Map.Entry<BoEID, Map<PrimInstName<? extends PrimType>, Integer>> e : that.ifAloneWouldUse.entrySet())
      {
         ifAloneWouldUse.put(e.getKey(), VSPGenericsHelpers.newHashMap(e.getValue()));
      }
      for (Map.Entry<BoEID, Collection<PrimInstName<? extends PrimType>>> e : that.stoppableByBoE.entrySet())
      {
         stoppableByBoE.put(e.getKey(), VSPGenericsHelpers.newHashSet(e.getValue()));
      }
      for (Map.Entry<BoEID, Collection<PrimInstName<? extends PrimType>>> e : that.notStoppableByBoE.entrySet())
      {
         notStoppableByBoE.put(e.getKey(), VSPGenericsHelpers.newHashSet(e.getValue()));
      }
      for (Map.Entry<BoEID, Map<PrimInstName<PrimCntr>, Integer>> e : that.usedPerBoEPerBLCI.entrySet())
      {
         usedPerBoEPerBLCI.put(e.getKey(), VSPGenericsHelpers.newHashMap(e.getValue()));
      }
      for (Map.Entry<BoEID, Map<PrimInstName<PrimCntr>, Integer>> e : that.maxPerBoEPerBLCI.entrySet())
      {
         maxPerBoEPerBLCI.put(e.getKey(), VSPGenericsHelpers.newHashMap(e.getValue()));
      }
      // These maps hold Integer values directly, so putAll is enough for them.
      overUsedBuckets.putAll(that.overUsedBuckets);
      usedPerBucket.putAll(that.usedPerBucket);
      for (Map.Entry<PrimInstName<? extends PrimType>, Collection<PrimInstName<? extends PrimType>>> e :
               that.wouldHaveToStop.entrySet())
      {
         // Stop lists are rebuilt as lists, keeping their order.
         wouldHaveToStop.put(e.getKey(), VSPGenericsHelpers.newArrayList(e.getValue()));
      }
      // Must match the copied overUsedBuckets, because later rebuilds adjust the summary by the
      // change in each bucket's excess.
      this.simplisticSummary = that.getSimplisticSummary();
   }

   /** {@inheritDoc} */
   public EntitlementObserverImpl deepCopy()
   {
      return new EntitlementObserverImpl(this);
   }

   /** {@inheritDoc} */
   public String getSubsName()
   {
      return shortClassName;
   }

   /** {@inheritDoc} */
   public void setMap(PlaceMapWrapper map)
   {
      // Avoids a full rebuild when the new map's version is equivalent to the current one. Call
      // setMapForcibly to rebuild regardless.
      if (!map.areVersionsEquivalent(this.map))
      {
         setMapForcibly(map);
      }
   }

   /** {@inheritDoc} */
   public void setMapForcibly(PlaceMapWrapper map)
   {
      this.map = map;
      // Replaced before any recomputation, because every units and PM computation below reads it.
      this.bttm = new BTTM(map);
      // The maps are cleared before the IGNORE check, so in IGNORE mode they stay empty and
      // getMaxForBoEOnBLCI reports Integer.MAX_VALUE.
      ifAloneWouldUse.clear();
      stoppableByBoE.clear();
      notStoppableByBoE.clear();
      usedPerBoEPerBLCI.clear();
      maxPerBoEPerBLCI.clear();
      overUsedBuckets.clear();
      usedPerBucket.clear();
      wouldHaveToStop.clear();

      if (map.getConfig().ENTITLEMENT_MODE().getValue() == BoEMode.IGNORE)
      {
         return;
      }
      // Every instance is recorded first without rescanning, and each BLCI is then rescanned once.
      // This avoids re-maxing a BLCI once per instance inserted on it.
      for (PrimInstance<? extends PrimType> inst : getAllInstList(map))
      {
         insertHelpersOnly(inst);
      }
      // Every bucket in the map is recomputed on every bottom container.
      Collection<BoEID> boeIDs = PlaceMapHelpers.convertBoEsToBoEIDs(map.getInside(), map.getBoEList());
      for (CntrInstance blci : map.getCntrInstBottomList())
      {
         rebuildBLCI(blci.getInstName(), boeIDs, null);
      }
   }

   /** {@inheritDoc} */
   public void instAboutToBeCreated(ApplInstance inst)
   {
   }

   /** {@inheritDoc} */
   public void instHasBeenCreated(ApplInstance inst)
   {
      // Called once the instance is in the map, so its removability and container stop lists can
      // be looked up.
      insert(inst);
   }

   /** {@inheritDoc} */
   public void instPropertiesAboutToChange(ApplInstance inst)
   {
      // A property change is handled as this removal plus the insert in instPropertiesHaveChanged.
      // The old units are dropped while the old properties are still in place.
      remove(inst, true);
   }

   /** {@inheritDoc} */
   public void instPropertiesHaveChanged(ApplInstance inst)
   {
      insert(inst);
   }

   /** {@inheritDoc} */
   public void instAboutToBeRemoved(ApplInstance inst)
   {
      // Runs while the instance is still in the map, because the rebuild needs its bottom
      // container and scans it while treating it as missing.
      remove(inst, false);
   }

   /** {@inheritDoc} */
   public void instHasBeenRemoved(ApplInstance inst)
   {
   }

   /** {@inheritDoc} */
   public void instAboutToBeCreated(CntrInstance inst)
   {
   }

   /** {@inheritDoc} */
   public void instHasBeenCreated(CntrInstance inst)
   {
      insert(inst);
   }

   /** {@inheritDoc} */
   public void instPropertiesAboutToChange(CntrInstance inst)
   {
      remove(inst, true);
   }

   /** {@inheritDoc} */
   public void instPropertiesHaveChanged(CntrInstance inst)
   {
      insert(inst);
   }

   /** {@inheritDoc} */
   public void instAboutToBeRemoved(CntrInstance inst)
   {
      // Handled the same way as for applications: contributions are dropped while the container is
      // still in the map.
      remove(inst, false);
   }

   /** {@inheritDoc} */
   public void instHasBeenRemoved(CntrInstance inst)
   {
   }

   /**
    * Record and recalculate the resources consumed, of each BoE, by this instance.
    * @param <T> The type of PL instance
    * @param inst The PL instance to add
    */
   private <T extends PrimType> void insert(PrimInstance<T> inst)
   {
      Collection<BoEID> boeIDsToRevisitOnBLCI = insertHelpersOnly(inst);

      if (boeIDsToRevisitOnBLCI.size() > 0)
      {
         // Only the BLCI under this instance is rescanned, and only for the BoEs this instance
         // consumes.
         PrimInstName<PrimCntr> blciName = map.getBottomCntrInstance(inst.getInstName());
         rebuildBLCI(blciName, boeIDsToRevisitOnBLCI, null);
      }

   }

   /**
    * Increase the count of entitlements etc. associated with this instance, but do not rebuild
    * the BLCI (so that you can do multiple insertions without repeatedly re-maxing).
    * @param <T> The types of the inst
    * @param inst The instance
    * @return The BoEIDs that should be rebuilt at the BLCI
    */
   private <T extends PrimType> Collection<BoEID> insertHelpersOnly(PrimInstance<T> inst)
   {
      // An instance not found in the map is treated as not removable, so it lands in
      // notStoppableByBoE and gets no wouldHaveToStop entry.
      boolean isRemovable = map.getPrimInst(inst.getInstName()) != null ?
            map.isRemovable(inst.getInstName()) : false;
      Collection<BoEID> boeIDsToRevisitOnBLCI = VSPGenericsHelpers.newHashSet();

      for (EntitlementClient ec : inst.getEntitlementClients())
      {
         BoEID boeID = ec.getBoEID();

         BucketOfEntitlements boe = map.getBoE(boeID);

         // Only BLCI-level aggregation is handled. Any other level throws IllegalStateException,
         // and BoEs already handled earlier in this loop stay recorded.
         if (!boe.getEntitlementAggregationLevel().canAggregateAtBLCILevel())
         {
            throw new IllegalStateException("Program check: unsupported BoE type ("+
               boe.getEntitlementAggregationLevel()+").");
         }

         // Part one: recalculate what this instance WOULD be consuming if alone. As we don't
         // yet know how many units this BoE has, we can't find the absolute highest yet
         boeIDsToRevisitOnBLCI.add(boeID);

         // On each insertion the instance goes into one of the two sets for this BoE.
         // removeHelpersOnly clears it from both, so a reinsertion with different removability
         // ends up in only one of them.
         Map<BoEID, Collection<PrimInstName<? extends PrimType>>> updateMe = isRemovable ? stoppableByBoE : notStoppableByBoE;
         Collection<PrimInstName<? extends PrimType>> forThisBoE = updateMe.get(boeID);
         if (forThisBoE == null)
         {
            forThisBoE = VSPGenericsHelpers.newHashSet();
            updateMe.put(boeID, forThisBoE);
         }
         forThisBoE.add(inst.getInstName());

         // Units this instance consumes on its own. Each insertion overwrites the previous value
         // for the same name.
         int units = ec.computeUnitsConsumed(inst, bttm);

         Map<PrimInstName<? extends PrimType>, Integer> usedIfAlone = ifAloneWouldUse.get(boeID);
         if (usedIfAlone == null)
         {
            usedIfAlone = VSPGenericsHelpers.newHashMap();
            ifAloneWouldUse.put(boeID, usedIfAlone);
         }
         usedIfAlone.put(inst.getInstName(), units);
      }

      if (isRemovable)
      {
         // The stop list is built only the first time. An existing list is kept and only extended
         // by the loop below.
         Collection<PrimInstName<? extends PrimType>> needToStopForThis = wouldHaveToStop.get(inst.getInstName());
         if (needToStopForThis == null)
         {
            needToStopForThis = VSPGenericsHelpers.newArrayList();
            wouldHaveToStop.put(inst.getInstName(), needToStopForThis);

            // PrimType singletons are compared by identity. A container's list is every container
            // and application above it, as reported by the inside view.
            if (inst.getInstName().getPrimType() == PrimCntr.getInstance())
            {
               PrimInstName<PrimCntr> cntrInstName = ((CntrInstance)inst).getInstName();

               needToStopForThis.addAll(map.getInside().getCntrInstsAboveCntrInst(cntrInstName));
               needToStopForThis.addAll(map.getInside().getApplInstsAboveCntrInst(cntrInstName));
            }
            else if (inst.getInstName().getPrimType() == PrimAppl.getInstance())
            {
               // Stopping an application only needs the application itself.
               needToStopForThis.add(inst.getInstName());
            }
         }
      }

      // Every tracked stoppable container below this instance would also have to stop it.
      for (Map.Entry<PrimInstName<? extends PrimType>, Collection<PrimInstName<? extends PrimType>>> e :
               wouldHaveToStop.entrySet())
      {
         // Extends existing container stop lists when this instance sits above them. For example,
         // if container C is tracked with [A1] and A2 is inserted above C, the list becomes [A1,
         // A2]. The contains check stops a duplicate on reinsertion, and the key check keeps a
         // container out of its own list.
         PrimInstName<? extends PrimType> key = e.getKey();
         if (key.getPrimType() == PrimCntr.getInstance() && !key.equals(inst.getInstName())
               && !e.getValue().contains(inst.getInstName()))
         {
            @SuppressWarnings("unchecked")
            PrimInstName<PrimCntr> cntrName = (PrimInstName<PrimCntr>)key;
            if (map.getInside().getCntrInstsAboveCntrInst(cntrName).contains(inst.getInstName())
                  || map.getInside().getApplInstsAboveCntrInst(cntrName).contains(inst.getInstName()))
            {
               e.getValue().add(inst.getInstName());
            }
         }
      }
      // The caller decides when to rescan these BoEs.
      return boeIDsToRevisitOnBLCI;
   }

   /**
    * Remove a list of PL instances from the entitlements count, and recalc the limits.
    * @param instNames The PL instance names
    * @param isComingBack Whether the instances are expected to be inserted again
    */
   private void remove(Collection<PrimInstName<? extends PrimType>> instNames, boolean isComingBack)
   {
      // Removals are grouped by bottom container, so each BLCI is rescanned once with the union of
      // its BoEs and all removed instances on it treated as missing. For example, removing A1 (BoE
      // X) and A2 (BoE Y) from container B gives one rebuild of B for {X, Y} that skips both.
      Map<PrimInstName<PrimCntr>, Collection<BoEID>> boeIDsToRevisitPerBLCI = VSPGenericsHelpers.newHashMap();
      Map<PrimInstName<PrimCntr>, Collection<PrimInstName<? extends PrimType>>> instsToSkipPerBLCI =
            VSPGenericsHelpers.newHashMap();

      for (PrimInstName<? extends PrimType> instName : instNames)
      {
         PrimInstName<PrimCntr> blciName = map.getBottomCntrInstance(instName);
         // The instances must still be in the map, because both lookups go through it.
         Collection<BoEID> boeIDsToRevisitOnBLCI = removeHelpersOnly(map.getPrimInst(instName));

         if (boeIDsToRevisitOnBLCI != null && boeIDsToRevisitOnBLCI.size() > 0)
         {
            Collection<BoEID> existing = boeIDsToRevisitPerBLCI.get(blciName);
            if (existing == null)
            {
               // The first BoE set seen for a BLCI becomes the accumulator for later ones.
               boeIDsToRevisitPerBLCI.put(blciName, boeIDsToRevisitOnBLCI);
            }
            else
            {
               existing.addAll(boeIDsToRevisitOnBLCI);
            }
         }

         Collection<PrimInstName<? extends PrimType>> skipHere = instsToSkipPerBLCI.get(blciName);
         if (skipHere == null)
         {
            skipHere = VSPGenericsHelpers.newHashSet();
            instsToSkipPerBLCI.put(blciName, skipHere);
         }
         // Recorded even when the instance has no BoEs, but only BLCIs present in
         // boeIDsToRevisitPerBLCI are rebuilt.
         skipHere.add(instName);
      }

      for (Map.Entry<PrimInstName<PrimCntr>, Collection<BoEID>> e : boeIDsToRevisitPerBLCI.entrySet())
      {
         PrimInstName<PrimCntr> blciName = e.getKey();
         Collection<PrimInstName<? extends PrimType>> skipHere = instsToSkipPerBLCI.get(blciName);

         rebuildBLCI(blciName, e.getValue(), skipHere);
      }
   }

   /**
    * Remove an instance from the count of entitlements etc. associated with that instance
    * @param <T> The types of the inst
    * @param inst The instance
    */
   private <T extends PrimType> void remove(PrimInstance<T> inst, boolean isComingBack)
   {
      Collection<BoEID> boeIDsToRevisitOnBLCI = removeHelpersOnly(inst);

      if (boeIDsToRevisitOnBLCI.size() > 0)
      {
         PrimInstName<PrimCntr> blciName = map.getBottomCntrInstance(inst.getInstName());
         // The instance is still in the map and is still found by the scan, so it is passed to
         // rebuildBLCI as missing. Its buckets then get an entry with its units left out, which
         // replaces the BLCI's old contribution even when it was the only consumer there.
         Collection<PrimInstName<? extends PrimType>> instsToSkip = VSPGenericsHelpers.newHashSet();
         instsToSkip.add(inst.getInstName());

         rebuildBLCI(blciName, boeIDsToRevisitOnBLCI, instsToSkip);
      }
   }

   /**
    * Removes every trace of the instance from the per-instance tables and returns the BoEs its
    * entitlement clients name, without rescanning any BLCI.
    */
   private <T extends PrimType> Collection<BoEID> removeHelpersOnly(PrimInstance<T> inst)
   {
      PrimInstName<T> instName = inst.getInstName();
      Collection<BoEID> boeIDsToRevisitOnBLCI = VSPGenericsHelpers.newHashSet();

      // Removes the instance both as a key and from every other stop list, so no list names an
      // instance that is no longer tracked.
      wouldHaveToStop.remove(instName);
      for (Collection<PrimInstName<? extends PrimType>> stopList : wouldHaveToStop.values())
      {
         stopList.remove(instName);
      }

      for (EntitlementClient ec : inst.getEntitlementClients())
      {
         BoEID boeID = ec.getBoEID();

         BucketOfEntitlements boe = map.getBoE(boeID);

         // Same check as on insertion, so the returned BoEs all aggregate at BLCI level.
         if (!boe.getEntitlementAggregationLevel().canAggregateAtBLCILevel())
         {
            throw new IllegalStateException("Program check: unsupported BoE type ("+
                  boe.getEntitlementAggregationLevel()+").");
         }
         boeIDsToRevisitOnBLCI.add(boeID);

         Map<PrimInstName<? extends PrimType>, Integer> ifAloneWouldUseThisBucket = ifAloneWouldUse.get(boeID);
         if (ifAloneWouldUseThisBucket != null)
         {
            ifAloneWouldUseThisBucket.remove(instName);
         }

         // Cleared from both sets regardless of its current removability.
         Collection<PrimInstName<? extends PrimType>> stoppableByBoEThisBoE = stoppableByBoE.get(boeID);
         if (stoppableByBoEThisBoE != null)
         {
            stoppableByBoEThisBoE.remove(instName);
         }
         Collection<PrimInstName<? extends PrimType>> notStoppableByBoEThisBoE = notStoppableByBoE.get(boeID);
         if (notStoppableByBoEThisBoE != null)
         {
            notStoppableByBoEThisBoE.remove(instName);
         }
      }
      return boeIDsToRevisitOnBLCI;
   }

   /**
    * Return all PrimInstances, CntrInstances and Application Instances, as
    * PrimInstance<? extends PrimType>.
    * @return All cntr and appl instances
    */
   private static Collection<PrimInstance<? extends PrimType>> getAllInstList(PlaceMapWrapper map)
   {
      // Applications come first, then containers, joined into one collection.
      return VSPGenericsHelpers.newCollectionJoiner(
            map.getApplInstList(),
            map.getCntrInstList()
            );
   }

   /**
    * Rebuild the aggregations for a list of BoEs on a BLCI. The entire BLCI is rescanned.
    *
    * @param blciName The BLCI
    * @param boesToRecompute Which BoEs to recompute
    * @param instsToPretendAreMissing
    *   Pretend that instances on this list don't exist - they are still in the placemap, so
    *   they are scanned but not counted.
    */
   private void rebuildBLCI(PrimInstName<PrimCntr> blciName, Collection<BoEID> boesToRecompute,
                            Collection<PrimInstName<? extends PrimType>> instsToPretendAreMissing)
   {
      final String mtdName = "rebuildBLCI";
      // Every instance above the BLCI is scanned, not just the changed one, so the sums for the
      // chosen BoEs are rebuilt from scratch.
      Collection<PrimInstName<? extends PrimType>> primInsts = map.getPrimInstsAboveCntrInst(blciName);

      Map<BoEID, Integer> usedPerBoEOnThisBLCI = VSPGenericsHelpers.newHashMap();

      // Step one: sum the usage over every instance
      for (PrimInstName<? extends PrimType> instName : primInsts)
      {
         // For each BoE associated with each Prim inst, add to the current count
         PrimInstance<? extends PrimType> inst = map.getPrimInst(instName);

         // Instances treated as missing still go through the loop, so their buckets get an entry
         // on this BLCI and trigger the subtraction below. Only their units are left out of the
         // sum.
         boolean pretendThisOneIsMissing = instsToPretendAreMissing != null &&
            instsToPretendAreMissing.contains(instName);

         for (EntitlementClient ec : inst.getEntitlementClients())
         {
            BoEID boeID = ec.getBoEID();
            if (boesToRecompute.contains(boeID))
            {
               int units = ec.computeUnitsConsumed(inst, bttm);

               // Add this instance to the count
               Integer usedSoFarI = usedPerBoEOnThisBLCI.get(boeID);
               int usedSoFar = 0;
               if (usedSoFarI != null)
               {
                  usedSoFar = usedSoFarI;
               }
               if (!pretendThisOneIsMissing)
               {
                  usedSoFar += units;
               }
               // put returns null only for the first instance seen with this bucket on this BLCI.
               // This means the old per-BLCI usage is taken out of the bucket total once per
               // rebuild.
               boolean isFirstTimeWithThisBucket = usedPerBoEOnThisBLCI.put(boeID, usedSoFar)==null;
               
               if (isFirstTimeWithThisBucket)
               {
                  // If this is the first time we've seen this bucket on this BLCI, we have to
                  // remove the previous usage count from that BLCI
                  int oldUsageHere = 0;
                  Map<PrimInstName<PrimCntr>, Integer> oldOnThisBLCI = usedPerBoEPerBLCI.get(boeID); 
                  if (oldOnThisBLCI != null)
                  {
                     Integer oldUsageHereI = oldOnThisBLCI.get(blciName);
                     if (oldUsageHereI != null)
                     {
                        oldUsageHere = oldUsageHereI;
                     }
                  }
                  // Example: a bucket total of 12 with 5 recorded on this BLCI becomes 7 here, and
                  // step two then adds the new figure for this BLCI.
                  if (oldUsageHere != 0)
                  {
                     Integer bucketTotal = usedPerBucket.get(boeID);
                     if (bucketTotal != null)
                     {
                        usedPerBucket.put(boeID, bucketTotal - oldUsageHere);
                     }
                  }
               }
            }
         }
      }

      // Step two: run each BoE specifically for that BLCI (this updates the usedPerBoEPerBLCI map)
      CntrInstance blci = map.getCntrInst(blciName);
      // A BoE in boesToRecompute that no scanned instance on this BLCI consumes gets no entry
      // here, so its earlier figures for this BLCI are left as they were.
      for (Map.Entry<BoEID, Integer> e : usedPerBoEOnThisBLCI.entrySet())
      {
         BoEID boeID = e.getKey();
         // Buckets are handled as BucketOfEntitlementsPM, and a BoE the map does not return is
         // skipped.
         BucketOfEntitlementsPM boe = (BucketOfEntitlementsPM)map.getBoE(boeID);
         if (boe != null)
         {
            Integer usageI = e.getValue();
            // Turns the raw sum of units into the amount the bucket consumes on this PM. This
            // result, not the raw sum, is stored and totalled.
            int consumedOnBLCI =
                  boe.getConsumedOnPM(blci, usageI, bttm);

            if (logger.isLoggable(Level.FINER))
            {
               logger.logp(Level.FINER, fullClassName, mtdName, "BoE '" + boeID + "': Total consumed above PM "+
                  blciName + " == " + consumedOnBLCI);
            }

            e.setValue(consumedOnBLCI);;
            Map<PrimInstName<PrimCntr>, Integer> perBLCI = usedPerBoEPerBLCI.get(boeID);
            if (perBLCI == null)
            {
               perBLCI = VSPGenericsHelpers.newHashMap();
               usedPerBoEPerBLCI.put(boeID, perBLCI);
            }
            perBLCI.put(blciName, consumedOnBLCI);

            // Adjust usedPerBucket and simplisticSummary for changes to usage
            int newTotalUsage;
            // Step one removed the old figure, so adding the new one keeps the total equal to the
            // sum over BLCIs. Continuing the example, 7 plus a new figure of 9 gives 16.
            Integer bucketTotal = usedPerBucket.get(boeID);
            if (bucketTotal != null)
            {
               newTotalUsage = bucketTotal+consumedOnBLCI;
            }
            else
            {
               newTotalUsage = consumedOnBLCI;
            }
            usedPerBucket.put(boeID, newTotalUsage);

            Integer oldExcessUsageI = overUsedBuckets.get(boeID);
            int oldExcessUsage = (oldExcessUsageI!=null? oldExcessUsageI : 0);
            // Example: with a count of 10 and a total of 14, the excess of 4 is stored. If the
            // previous excess was 2, simplisticSummary rises by 2.
            int excessUsage = newTotalUsage-boe.getCount();
            if (excessUsage > 0)
            {
               overUsedBuckets.put(boeID, excessUsage);
            }
            else
            {
               overUsedBuckets.remove(boeID);
            }
            simplisticSummary = simplisticSummary - oldExcessUsage + excessUsage;
            

            // Recomputed together with usage so the usage and maximum maps cover the same BLCIs
            // for each bucket.
            int pmMaximum = boe.getPMMaximum(blci, bttm);
            Map<PrimInstName<PrimCntr>, Integer> maxPerBLCI = maxPerBoEPerBLCI.get(boeID);
            if (maxPerBLCI == null)
            {
               maxPerBLCI = VSPGenericsHelpers.newHashMap();
               maxPerBoEPerBLCI.put(boeID, maxPerBLCI);
            }
            maxPerBLCI.put(blciName, pmMaximum);
         }
      }
   }

   /** {@inheritDoc} */
   public Map<BoEID, Map<PrimInstName<PrimCntr>, Integer>> getMaxForBoEs()
   {
      // Read-only view of the whole map. The inner per-BLCI maps are returned as stored, not
      // wrapped.
      Map<BoEID, Map<PrimInstName<PrimCntr>, Integer>> retVal = maxPerBoEPerBLCI;

      if (retVal == null)
      {
         retVal = Collections.emptyMap();
      }
      else
      {
         retVal = Collections.unmodifiableMap(retVal);
      }
      return retVal;
   }

   /** {@inheritDoc} */
   public Map<PrimInstName<PrimCntr>, Integer> getMaxForBoEPerBLCI(BoEID boeID)
   {
      // Empty for a BoE that has never been rebuilt on any BLCI.
      Map<PrimInstName<PrimCntr>, Integer> retVal = maxPerBoEPerBLCI.get(boeID);

      if (retVal == null)
      {
         retVal = Collections.emptyMap();
      }
      else
      {
         retVal = Collections.unmodifiableMap(retVal);
      }
      return retVal;
   }

   /** {@inheritDoc} */
   public int getMaxForBoEOnBLCI(BoEID boeID, PrimInstName<PrimCntr> blciName)
   {
      Map<PrimInstName<PrimCntr>, Integer> maxPerBLCI = maxPerBoEPerBLCI.get(boeID);
      // When nothing is recorded, the maximum is computed by rebuilding this one BoE on the BLCI.
      // That rebuild also updates usage totals, excess and simplisticSummary. In IGNORE mode no
      // rebuild happens.
      if ((maxPerBLCI == null || !maxPerBLCI.containsKey(blciName))
            && map.getConfig().ENTITLEMENT_MODE().getValue() != BoEMode.IGNORE)
      {
         rebuildBLCI(blciName, VSPGenericsHelpers.newArrayList(boeID), null);
         maxPerBLCI = maxPerBoEPerBLCI.get(boeID);
      }
      Integer maxValue = maxPerBLCI != null ? maxPerBLCI.get(blciName) : null;
      // No recorded maximum is reported as Integer.MAX_VALUE, for example in IGNORE mode or when
      // no instance on the BLCI consumes the BoE.
      return maxValue != null ? maxValue : Integer.MAX_VALUE;
   }

   /**
    * {@inheritDoc}
    */
   public int getAmountOver(BoEID boeID)
   {
      // Returns 0 for any bucket that is not over its count.
      Integer amount = getBoEsOver().get(boeID);
      return amount != null ? amount : 0;
   }

   /**
    * {@inheritDoc}
    */
   public Map<BoEID, Integer> getBoEsOver()
   {
      return Collections.unmodifiableMap(overUsedBuckets);
   }

   /** {@inheritDoc} */
   public Collection<PrimInstName<? extends PrimType>> getContributingUnstoppableInsts(BoEID boeID)
   {
      // Live read-only view, so its contents change as instances are inserted and removed.
      Collection<PrimInstName<? extends PrimType>> retVal = notStoppableByBoE.get(boeID);

      if (retVal == null)
      {
         retVal = Collections.emptyList();
      }
      else
      {
         retVal = Collections.unmodifiableCollection(retVal);
      }
      return retVal;
   }

   /** {@inheritDoc} */
   public Collection<PrimInstName<? extends PrimType>> getContributingStoppableInsts(BoEID boeID)
   {
      // Live read-only view of the removable contributors, empty if the BoE has none.
      Collection<PrimInstName<? extends PrimType>> retVal = stoppableByBoE.get(boeID);

      if (retVal == null)
      {
         retVal = Collections.emptyList();
      }
      else
      {
         retVal = Collections.unmodifiableCollection(retVal);
      }
      return retVal;
   }

   /** {@inheritDoc} */
   public Map<BoEID, Collection<PrimInstName<? extends PrimType>>> getStoppableByBoE()
   {
      // Read-only outer map only. The per-BoE sets inside are the live ones.
      return Collections.unmodifiableMap(stoppableByBoE);
   }

   /** {@inheritDoc} */
   public Map<BoEID, Collection<PrimInstName<? extends PrimType>>> getUnstoppableByBoE()
   {
      // Same as getStoppableByBoE, for the non-removable contributors.
      return Collections.unmodifiableMap(notStoppableByBoE);
   }

   /** {@inheritDoc} */
   public Map<BoEID, Integer> getPerBucketUsage()
   {
      // Totals across all BLCIs as last rebuilt.
      return Collections.unmodifiableMap(usedPerBucket);
   }

   /** {@inheritDoc} */
   public int getSimplisticSummary()
   {
      // Adjusted on each rebuild by the change in a bucket's excess rather than recomputed.
      return simplisticSummary;
   }

   /** {@inheritDoc} */
   public int howManyBoEsOver()
   {
      // Number of buckets currently over their count.
      return getBoEsOver().size();
   }

   /** {@inheritDoc} */
   public Collection<PrimInstName<? extends PrimType>> whatWouldIhaveToStopToStop(PrimInstName<? extends PrimType> instName)
   {
      // Empty for an instance never inserted as removable. Otherwise a live read-only view, which
      // for an application holds only itself.
      Collection<PrimInstName<? extends PrimType>> retVal = wouldHaveToStop.get(instName);

      if (retVal == null)
      {
         retVal = Collections.emptyList();
      }
      else
      {
         retVal = Collections.unmodifiableCollection(retVal);
      }
      return retVal;
   }

   /** {@inheritDoc} */
   public Map<PrimInstName<? extends PrimType>, Collection<PrimInstName<? extends PrimType>>> getWhatWouldHaveToStop()
   {
      // Keys are the instances that were removable when first inserted, and the inner collections
      // are not wrapped.
      return Collections.unmodifiableMap(wouldHaveToStop);
   }
}
