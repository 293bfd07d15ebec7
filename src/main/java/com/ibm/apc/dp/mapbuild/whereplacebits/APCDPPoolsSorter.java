/*
 * Builds candidate layouts that place a set of VMs, grouped into VSGs, onto storage pools, using
 * three strategies: spread the VMs so that each pool holds a bounded number per VSG, put each VSG
 * whole into one pool, or put every VM into a single pool. Pools are first filtered and ordered,
 * either per network by getMCPOrders or merged by getMCPOrder, and both results are cached in
 * fields. Each strategy then greedily packs VMs against disk space, network addresses, RAM and
 * core count, which it tracks in local maps. Each feasible packing becomes an APCDPPoolsToExamine
 * stamped with a running discoveryIndex, and each failure records the most serious reason in an
 * APCRMWhyFailed. getPoolsIterable joins the three results and returns a reason only when none of
 * them produced a candidate.
 */
package com.ibm.apc.dp.mapbuild.whereplacebits;

import com.ibm.apc.dp.mapper.APCDPDiskSpaceCostOfEntry;
import com.ibm.apc.dp.mapper.APCDPInitialMap;
import com.ibm.apc.dp.mapper.APCDPPool;
import com.ibm.apc.dp.mapper.APCDPVSG;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.impl.demand.DemandCPU;
import com.ibm.apc.placemap.impl.demand.DemandRAM;
import com.ibm.apc.vv.mapper.APCVVMap;
import com.ibm.apc.vv.mapper.APCVVStorageLocation;
import com.ibm.vespa.util.VSPCollectionJoiner;
import com.ibm.vespa.util.VSPCollectionRotator;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Instances are stateful: the cached pool orders and discoveryIndex persist between calls, so a
 * second getPoolsIterable call reuses the same pool orders and continues numbering from where the
 * first call stopped.
 */
public class APCDPPoolsSorter
{
	/**
	 * Names the logger below; getMCPOrders and getMCPOrder log entry and exit at FINER.
	 */
	private static final
	String fullClassName = APCDPPoolsSorter.class.getName();
	@SuppressWarnings("unused")
	private static final
	String className = (String)null;
	private static final
	Logger logger = Logger.getLogger(fullClassName,(String)null);
	private final APCDPInitialMap dpMap;
	private final APCVVMap vvMap;
	/**
	 * Precomputed inputs that this class only reads: VM and pool eligibility maps, per-VSG and
	 * whole-set resource totals, free RAM and lowest core count per pool.
	 */
	private final APCDPHugeBucketOfData apcWherePlaceBits;
	private final Demand brainCpuDemandType;
	private final Demand brainRamDemandType;

	/**
	 * Filled lazily by ensureMCPordersRetFull and shared by the two spreading strategies, so
	 * per-network pool filtering and sorting happens once per instance.
	 */
	private GetMCPOrdersReturn mcpOrdersRet = null;
	/**
	 * The single merged pool order used only by getPoolsIterableALL_IN_ONE_POOL, filled lazily by
	 * ensureMCPorderRetFull.
	 */
	private GetMCPOrderReturn mcpOrderRet = null;
	/**
	 * Incremented for every attempt that creates an APCDPPoolsToExamine, including attempts that
	 * are later discarded, so the indices on returned candidates can have gaps but keep increasing
	 * within an instance.
	 */
	private int discoveryIndex = 0;

	/**
	 * The DemandCPU and DemandRAM objects are used in this class only for their toString text,
	 * which becomes the sub-reason when a core or RAM check fails.
	 */
	public
	APCDPPoolsSorter(APCVVMap vvMap, APCDPInitialMap dpMap, APCDPHugeBucketOfData apcWherePlaceBits)
	{
	   this.vvMap = vvMap;
	   this.dpMap = dpMap;
	   this.apcWherePlaceBits = apcWherePlaceBits;
	   this.brainCpuDemandType = new DemandCPU(null);
	   this.brainRamDemandType = new DemandRAM(null);
	}
	/**
	 * Passes smallestDiskSpace as the free-space floor and the number of VMs (the size of
	 * vmIDToVSGID) as the minimum free-address count, so a pool survives only if it clears both
	 * thresholds.
	 */
	private void ensureMCPordersRetFull()
	{
	   if( this.mcpOrdersRet==null )
	      this.mcpOrdersRet = this.getMCPOrders(this.apcWherePlaceBits.networkToPoolIDs, this.apcWherePlaceBits.vmsAlreadyInMCP, this.apcWherePlaceBits.smallestDiskSpace, this.apcWherePlaceBits.vmIDToVSGID.size());
	}
	/**
	 * Same thresholds as ensureMCPordersRetFull, but requests one merged order across all networks
	 * instead of one order per network.
	 */
	private void ensureMCPorderRetFull()
	{
	   if( this.mcpOrderRet==null )
	      this.mcpOrderRet = this.getMCPOrder(this.apcWherePlaceBits.networkToPoolIDs, this.apcWherePlaceBits.vmsAlreadyInMCP, this.apcWherePlaceBits.smallestDiskSpace, this.apcWherePlaceBits.vmIDToVSGID.size());
	}
	/**
	 * Runs the three strategies in a fixed order and appends their candidates in that order, so
	 * every one-VM-per-VSG candidate comes before every whole-VSG candidate, which come before
	 * every all-in-one candidate. Each group is already sorted by APCDPSortPTE inside its
	 * strategy.
	 */
	public
	APCDPGetPoolsIterableReturn getPoolsIterable()
	{
	   APCRMWhyFailed retRes = new APCRMWhyFailed();
	   Collection<APCDPPoolsToExamine> retValR = VSPGenericsHelpers.<APCDPPoolsToExamine>newArrayList();

	   APCDPGetPoolsIterableReturn retOnePerVMPerVSG = this.getPoolsIterableONE_VM_PER_VSG_PER_POOL();
	   // A strategy's reason replaces the accumulated one only when isThisMoreSeriousThanThat
	   // ranks it higher; replaceContents carries the sub-reason across together with the reason.
	   if( (retOnePerVMPerVSG.getReason() != null) && retOnePerVMPerVSG.getReason().getWhyNot().isThisMoreSeriousThanThat(retRes.getWhyNot()) )
		  retRes.replaceContents(retOnePerVMPerVSG.getReason());
	   for( Iterator<APCDPPoolsToExamine> onePerVMPerVSGIt = retOnePerVMPerVSG.iterator(); onePerVMPerVSGIt.hasNext(); )
		  retValR.add(onePerVMPerVSGIt.next());

	   APCDPGetPoolsIterableReturn retOneVSG = this.getPoolsIterableONE_VSG_PER_POOL();
	   if( (retOneVSG.getReason() != null) && retOneVSG.getReason().getWhyNot().isThisMoreSeriousThanThat(retRes.getWhyNot()) )
		  retRes.replaceContents(retOneVSG.getReason());
	   for( Iterator<APCDPPoolsToExamine> oneVSGIt = retOneVSG.iterator(); oneVSGIt.hasNext(); )
		  retValR.add(oneVSGIt.next());

	   APCDPGetPoolsIterableReturn retAllInOne = this.getPoolsIterableALL_IN_ONE_POOL();
	   if( (retAllInOne.getReason() != null) && retAllInOne.getReason().getWhyNot().isThisMoreSeriousThanThat(retRes.getWhyNot()) )
		  retRes.replaceContents(retAllInOne.getReason());
	   for( Iterator<APCDPPoolsToExamine> allInOneIt = retAllInOne.iterator(); allInOneIt.hasNext(); )
		  retValR.add(allInOneIt.next());

	   // The reason survives only if no strategy found anything. For example, if the first
	   // strategy fails with DISK_SPACE and the third yields two candidates, the result holds two
	   // entries and a null reason.
	   return new APCDPGetPoolsIterableReturn(retValR, retValR.size()>0 ? null : retRes);
	}
	/**
	 * For every network's pool order, every pool start position and every VM start position, runs
	 * an independent greedy packing. A network with P pools and N VMs therefore yields P*N
	 * attempts, each with fresh resource budgets.
	 */
	private
	APCDPGetPoolsIterableReturn getPoolsIterableONE_VM_PER_VSG_PER_POOL()
	{
	   APCRMWhyFailed retRes = new APCRMWhyFailed();
	   this.ensureMCPordersRetFull();
	   Collection<List<APCDPPool>> mcpOrders = this.mcpOrdersRet.retVal;
	   // With no usable pool order, mcpOrders is empty, so the loops below do nothing and this
	   // inherited reason is the one reported.
	   if( (this.mcpOrdersRet.reason != null) && this.mcpOrdersRet.reason.isThisMoreSeriousThanThat(retRes.getWhyNot()) )
		  retRes.setWhyNot(this.mcpOrdersRet.reason);
	   // The TreeSet orders candidates by APCDPSortPTE and keeps only one of any candidates that
	   // the comparator ranks as equal.
	   Collection<APCDPPoolsToExamine> thisRetVal = VSPGenericsHelpers.<APCDPPoolsToExamine>newTreeSet(APCDPSortPTE.INSTANCE);
	   // VM IDs come from the keys of vmIDToPoolIDs; the loop over start positions below varies
	   // which VM is tried first.
	   List<String> oiVMids = VSPGenericsHelpers.newArrayList(this.apcWherePlaceBits.vmIDToPoolIDs.keySet());
	   for( List<APCDPPool> mcpOrder : mcpOrders )
	   {
		  for( int startMCPpos=0; startMCPpos<mcpOrder.size(); startMCPpos++ )
		  {
			 Collection<APCDPPool> innerOrder = new VSPCollectionRotator<APCDPPool>(mcpOrder, startMCPpos);
			 for( int startVMpos=0; startVMpos<oiVMids.size(); startVMpos++ )
			 {
				Collection<String> innerOrderV = new VSPCollectionRotator<String>(oiVMids, startVMpos);
				// A fresh candidate is made for every attempt and consumes an index even if it is
				// dropped at the end.
				APCDPPoolsToExamine npste = new APCDPPoolsToExamine(this.discoveryIndex);
				this.discoveryIndex++;
				// Counts VMs still unplaced; it must reach zero for the attempt to be kept.
				int vmsRemaining = innerOrderV.size();
				Collection<String> vmIDsDone = VSPGenericsHelpers.newLinkedHashSet();
				// Free space is keyed by storage ID rather than pool ID, so pools on the same
				// storage draw from one shared budget within an attempt.
				Map<String,Float> freeSpaceMCP = VSPGenericsHelpers.<String,Float>newLinkedHashMap();
				Map<String,Integer> freeNetworkAddresses = VSPGenericsHelpers.<String,Integer>newLinkedHashMap();
				// RAM is budgeted per pool, while network addresses above are budgeted per network
				// and shared by all pools on that network.
				Map<String,Float> freeRAMMCP = VSPGenericsHelpers.<String,Float>newLinkedHashMap();
				// Holds, per storage, the VSG types whose shared cache cost has already been
				// charged, so the cost is charged once per storage and not once per VM.
				Map<String,Collection<String>> VSGtypesCacheAccountedFor = VSPGenericsHelpers.<String,Collection<String>>newHashMap();
				// Per pool, the number of VMs of each VSG placed so far in this attempt; the
				// passes below compare it against their limit.
				Map<String,Map<String,Integer>> numVMsFromVSGinEachPool = VSPGenericsHelpers.<String,Map<String,Integer>>newLinkedHashMap();
				// On pass k, a VM is considered only while its VSG has at most k VMs in the pool.
				// Pass 0 therefore places at most one VM per VSG per pool, and pass 1 allows a
				// second; for example, a VSG of three VMs needs at least three pools if
				// howManyVMsInVSGWithMostVMs is 1.
				for( int maxVMsPerVSGPerPool=0; maxVMsPerVSGPerPool<this.apcWherePlaceBits.howManyVMsInVSGWithMostVMs; maxVMsPerVSGPerPool++ )
				{
					poolLoop:
					for( APCDPPool mcp : innerOrder )
					{
						String mcpID = mcp.getName();
						String networkID = this.dpMap.getNetworkNameForPool(mcpID);
						String storageID = mcp.getStorageID();
						Map<String,Integer> numVMsFromVSGinThisPool = numVMsFromVSGinEachPool.get(mcpID);
						if( numVMsFromVSGinThisPool == null )
						{
						   numVMsFromVSGinThisPool = VSPGenericsHelpers.<String,Integer>newLinkedHashMap();
						   numVMsFromVSGinEachPool.put(mcpID, numVMsFromVSGinThisPool);
						}
						Collection<String> vmIDsEligibleForPool = this.apcWherePlaceBits.poolIDToVMIDs.get(mcpID);
						// Pools with no eligible VMs are skipped without recording a reason.
						if( (vmIDsEligibleForPool!=null) && (vmIDsEligibleForPool.size()>0) )
						{
						   Float freeSpaceObj = freeSpaceMCP.get(storageID);
						   if( freeSpaceObj==null )
						   {
							  // getFreeSpaceInPool returns -1 when the storage location is
							  // unknown, so no VM fits in such a pool.
							  freeSpaceObj = this.getFreeSpaceInPool(mcp);
							  freeSpaceMCP.put(storageID, freeSpaceObj);
						   }
						   float spaceRemaining = freeSpaceObj.floatValue();
						   // A null network ID skips the cache lookup and asks dpMap directly.
						   Integer netAddrsObj = (networkID!=null) ? freeNetworkAddresses.get(networkID) : null;
						   if( netAddrsObj==null )
						   {
							  netAddrsObj = this.dpMap.getFreeAddressesForNetwork(networkID);
							  if( networkID!=null )
								 freeNetworkAddresses.put(networkID, netAddrsObj);
						   }
						   int netAddrsRemaining = netAddrsObj.intValue();
						   Float freeRAMObj = freeRAMMCP.get(mcpID);
						   if( freeRAMObj==null )
						   {
							  freeRAMObj = this.apcWherePlaceBits.mcpIDFreeRAM.get(mcpID);
							  freeRAMMCP.put(mcpID, freeRAMObj);
						   }
						   float ramRemaining = freeRAMObj.floatValue();
						   Collection<String> vsgTypesAccountedForInThisStorage = VSGtypesCacheAccountedFor.get(storageID);
						   if( vsgTypesAccountedForInThisStorage==null )
						   {
							  vsgTypesAccountedForInThisStorage = VSPGenericsHelpers.<String>newHashSet();
							  VSGtypesCacheAccountedFor.put(storageID, vsgTypesAccountedForInThisStorage);
						   }
						   APCDPPoolToExamine npte = null;
						   for( String/*vmID*/ _vmID : innerOrderV )
						   {
							  String vmID = _vmID;
							  String/*VSGID*/ vsgID = this.apcWherePlaceBits.vmIDToVSGID.get(vmID);
							  APCDPVSG vsg = this.dpMap.getDPVSG(vsgID);
							  Integer/*numOfVMsInThisVSGInThisPool*/ storedNumVMs = numVMsFromVSGinThisPool.get(vsgID);
							  if( storedNumVMs == null )
							  {
								 storedNumVMs = Integer.valueOf(0);
								 numVMsFromVSGinThisPool.put(vsgID, storedNumVMs);
							  }
							  int numOfVMsInThisVSGInThisPool = storedNumVMs.intValue();
							  // Skips VMs that are already placed, VMs not eligible for this pool,
							  // and VMs whose VSG has exceeded this pass's per-pool limit.
							  if( vmIDsDone.contains(vmID) || !vmIDsEligibleForPool.contains(vmID) || (numOfVMsInThisVSGInThisPool > maxVMsPerVSGPerPool ) )
								 continue;
							  float spaceNeededImage = vsg.getDiskSize();
							  // The shared cache cost is looked up only the first time a VSG type
							  // is seen in this storage. For example, with a 2000 MB image, a 500
							  // MB cache cost and 2400 MB free, the VM fails; once the type is
							  // already accounted for, only 2000 MB is needed, so it fits and
							  // leaves 400 MB.
							  APCDPDiskSpaceCostOfEntry/*dscoe*/ dscoe/*may be null*/ = !vsgTypesAccountedForInThisStorage.contains(vsg.getVSGType()) ? this.dpMap.getMCPdiskSpaceCostOfEntry(mcp.getName(), vsg.getVSGType()) : null;
							  float spaceNeededCache = (dscoe!=null) ? dscoe.getSharedCostMB() : 0;
							  // The checks run in the order disk, addresses, RAM, cores, and the
							  // first one that fails decides which reason this VM contributes.
							  if( (spaceNeededImage+spaceNeededCache) <= spaceRemaining )
							  {
								 int netAddressNeeded = this.dpMap.getNumAddressesNeededByVM(vmID);
								 if( netAddressNeeded <= netAddrsRemaining )
								 {
									float ramNeeded = vsg.getMinMemory();
									if( ramNeeded <= ramRemaining )
									{
									   // Cpu check:  the chosen MCP needs to have at least the number of cores of the VSG we want to put into it
									   int coresNeeded = vsg.getMinCoreCount();
									   Integer coresAvailI = this.apcWherePlaceBits.mcpIDsLowestCoreCount.get(mcpID);
									   // A pool with no recorded core count is treated as having
									   // unlimited cores; cores are checked but not subtracted.
									   int coresAvail = (coresAvailI != null) ? coresAvailI.intValue() : Integer.MAX_VALUE;
									   if( coresAvail >= coresNeeded )
									   {
										  //actually introduce this VM and the VSG in this pool
										  vmIDsDone.add(vmID);//we're adding a VM, not a VSG
										  numOfVMsInThisVSGInThisPool++;
										  numVMsFromVSGinThisPool.put(vsgID, numOfVMsInThisVSGInThisPool);
										  // Reuses this pool's entry if an earlier VM in the same
										  // attempt already created it, so each pool appears once
										  // per candidate.
										  npte = npste.get(mcpID);
										  if( npte == null )
											 npste.add(npte=new APCDPPoolToExamine(mcpID, mcp.getName(), mcp.getStorageID(), spaceRemaining, networkID, this.dpMap.getFreeAddressesForNetwork(networkID), null));
										  npte.addVMToTryHere(vsg, vmID);
										  vmsRemaining--;
										  // Charging the cost marks every type in the sharing
										  // group, so later VMs of any of those types add no cache
										  // cost on this storage.
										  if( dscoe != null )
											 vsgTypesAccountedForInThisStorage.addAll(dscoe.getVSGTypesSharingCost());
										  else
											 vsgTypesAccountedForInThisStorage.add(vsg.getVSGType());
										  // Writing the reduced budgets back lets later VMs, later
										  // pools on the same storage or network, and later passes
										  // see the consumption.
										  spaceRemaining -= (spaceNeededImage+spaceNeededCache);
										  freeSpaceMCP.put(storageID, spaceRemaining);
										  netAddrsRemaining -= netAddressNeeded;
										  freeNetworkAddresses.put(networkID, netAddrsRemaining);
										  ramRemaining -= ramNeeded;
										  freeRAMMCP.put(mcpID, ramRemaining);
										  // Leaving poolLoop ends only the current pass; any later
										  // passes find every VM in vmIDsDone and place nothing.
										  if( vmsRemaining<=0 )
										  {
											 vmsRemaining = 0;
											 break poolLoop;
										  }
									   }
									   else
									   {
										  // A core shortfall is reported as LD_CAPACITY with the
										  // CPU demand text, and a RAM shortfall below as
										  // LID_CAPACITY with the RAM demand text.
										  APCRMWhyFailed.APCDPWhyNotReason localRes = APCRMWhyFailed.APCDPWhyNotReason.LD_CAPACITY;
										  if( localRes.isThisMoreSeriousThanThat(retRes.getWhyNot()) )
										  {
											 retRes.setWhyNot(localRes);
											 retRes.setSubReason(this.brainCpuDemandType.toString());
										  }
									   }
									}
									else
									{
									   APCRMWhyFailed.APCDPWhyNotReason localRes = APCRMWhyFailed.APCDPWhyNotReason.LID_CAPACITY;
									   if( localRes.isThisMoreSeriousThanThat(retRes.getWhyNot()) )
									   {
										  retRes.setWhyNot(localRes);
										  retRes.setSubReason(this.brainRamDemandType.toString());
									   }
									}
								 }
								 else
								 {
									APCRMWhyFailed.APCDPWhyNotReason localRes = APCRMWhyFailed.APCDPWhyNotReason.NETWORK_ADDRESSES;
									if( localRes.isThisMoreSeriousThanThat(retRes.getWhyNot()) )
									{
									   retRes.setWhyNot(localRes);
									   retRes.setSubReason((String)null);
									}
								 }
							  }
							  else
							  {
								 APCRMWhyFailed.APCDPWhyNotReason localRes = APCRMWhyFailed.APCDPWhyNotReason.DISK_SPACE;
								 if( localRes.isThisMoreSeriousThanThat(retRes.getWhyNot()) )
								 {
									retRes.setWhyNot(localRes);
									retRes.setSubReason((String)null);
								 }
							  }
						   }
						}
					}
				}
				// An attempt is kept only if every VM was placed and the layout does not use
				// exactly one pool; single-pool layouts are produced by
				// getPoolsIterableALL_IN_ONE_POOL.
				if( (vmsRemaining<=0) && (1!=npste.poolsToExamine.size()) )
				   thisRetVal.add(npste);
			 }
		  }
	   }
	   Collection<APCDPPoolsToExamine> retValR = VSPGenericsHelpers.<APCDPPoolsToExamine>newArrayList(thisRetVal);
	   // The reason is null when there is any candidate; otherwise it is the recorded failure, or
	   // INTERNAL_ERROR when nothing at all was recorded.
	   APCRMWhyFailed reason = (retValR.size()>0) ? (APCRMWhyFailed)null : (retRes.getWhyNot() != null) ? retRes : new APCRMWhyFailed(APCRMWhyFailed.APCDPWhyNotReason.INTERNAL_ERROR, null);
	   return new APCDPGetPoolsIterableReturn(retValR, reason);
	}
	/**
	 * Places whole VSGs, with all their member VMs, using the precomputed per-VSG totals for disk,
	 * addresses and RAM. Each pool takes at most one VSG per attempt, so three VSGs need three
	 * distinct pools; attempts are enumerated per pool order, pool start and VSG start, as in the
	 * per-VM strategy.
	 */
	private
	APCDPGetPoolsIterableReturn getPoolsIterableONE_VSG_PER_POOL()
	{
	   APCRMWhyFailed retRes = new APCRMWhyFailed();
	   this.ensureMCPordersRetFull();
	   Collection<List<APCDPPool>> mcpOrders = this.mcpOrdersRet.retVal;
	   if( (this.mcpOrdersRet.reason != null) && this.mcpOrdersRet.reason.isThisMoreSeriousThanThat(retRes.getWhyNot()) )
		  retRes.setWhyNot(this.mcpOrdersRet.reason);
	   Collection<APCDPPoolsToExamine> thisRetVal = VSPGenericsHelpers.<APCDPPoolsToExamine>newTreeSet(APCDPSortPTE.INSTANCE);
	   // VSG IDs are taken in the iteration order of dpMap.getDPVSGRef, and the loop over start
	   // positions varies which VSG is tried first.
	   List<String> oiVSGIDs = VSPGenericsHelpers.newArrayList();
	   for( APCDPVSG dpVSG : this.dpMap.getDPVSGRef())
		  oiVSGIDs.add(dpVSG.getName());

	   for( List<APCDPPool> mcpOrder : mcpOrders )
	   {
		  for( int startMCPpos=0; startMCPpos<mcpOrder.size(); startMCPpos++ )
		  {
			 Collection<APCDPPool> innerOrder = new VSPCollectionRotator<APCDPPool>(mcpOrder, startMCPpos);
			 for( int startVSGpos=0; startVSGpos<oiVSGIDs.size(); startVSGpos++ )
			 {
				Collection<String> innerOrderVid = new VSPCollectionRotator<String>(oiVSGIDs, startVSGpos);
				APCDPPoolsToExamine npste = new APCDPPoolsToExamine(this.discoveryIndex);
				this.discoveryIndex++;
				int vsgsRemaining = innerOrderVid.size();
				Collection<String> vsgIDsDone = VSPGenericsHelpers.newLinkedHashSet();
				Map<String,Float> freeSpaceMCP = VSPGenericsHelpers.<String,Float>newLinkedHashMap();
				Map<String,Integer> freeNetworkAddresses = VSPGenericsHelpers.<String,Integer>newLinkedHashMap();
				Map<String,Float> freeRAMMCP = VSPGenericsHelpers.<String,Float>newLinkedHashMap();
				Map<String,Collection<String>> VSGtypesCacheAccountedFor = VSPGenericsHelpers.<String,Collection<String>>newHashMap();
				for( APCDPPool mcp : innerOrder )
				{
					String mcpID = mcp.getName();
					String storageID = mcp.getStorageID();
					String networkID = this.dpMap.getNetworkNameForPool(mcpID);
					Collection<String> vmIDsEligibleForPool = this.apcWherePlaceBits.poolIDToVMIDs.get(mcpID);
					// Only a missing eligibility entry skips the pool here; an empty entry still
					// fails the containsAll check below for any VSG that has members.
					if( vmIDsEligibleForPool == null ) continue;
					Float freeSpaceObj = freeSpaceMCP.get(storageID);
					if( freeSpaceObj==null )
					{
					   freeSpaceObj = this.getFreeSpaceInPool(mcp);
					   freeSpaceMCP.put(storageID, freeSpaceObj);
					}
					float spaceRemaining = freeSpaceObj.floatValue();
					APCDPPoolToExamine npte = null;
					for( String /*vsgID*/ vsgID : innerOrderVid )
					{
						if( vsgIDsDone.contains(vsgID) ) continue;
						APCDPVSG vsg = this.dpMap.getDPVSG(vsgID);
						Collection<String> vmIDsInThisVSG = vsg.getMembers();
						float vsgTotalSize = this.apcWherePlaceBits.vsgIDDiskSpace.get(vsgID).floatValue();
						int vsgNetworkAddrs = this.apcWherePlaceBits.vsgIDNetAddrs.get(vsgID).intValue();
						float vsgRAMneeded = this.apcWherePlaceBits.vsgIDRAMNeeded.get(vsgID).floatValue();
						// A VSG fits only if every one of its members is eligible for this pool;
						// this failure is recorded as DISK_SPACE.
						if( !vmIDsEligibleForPool.containsAll(vmIDsInThisVSG) )
						{
							APCRMWhyFailed.APCDPWhyNotReason localRes = APCRMWhyFailed.APCDPWhyNotReason.DISK_SPACE;
							if( localRes.isThisMoreSeriousThanThat(retRes.getWhyNot()) )
							{
								retRes.setWhyNot(localRes);
								retRes.setSubReason((String)null);
							}
							continue;
						}
						Collection<String> vsgTypesAccountedForInThisStorage = VSGtypesCacheAccountedFor.get(storageID);
						if( vsgTypesAccountedForInThisStorage==null )
						{
							vsgTypesAccountedForInThisStorage = VSPGenericsHelpers.<String>newHashSet();
							VSGtypesCacheAccountedFor.put(storageID, vsgTypesAccountedForInThisStorage);
						}
						APCDPDiskSpaceCostOfEntry/*dscoe*/ dscoe/*may be null*/ = !vsgTypesAccountedForInThisStorage.contains(vsg.getVSGType()) ? this.dpMap.getMCPdiskSpaceCostOfEntry(mcp.getName(), vsg.getVSGType()) : null;
						float spaceNeededCache = (dscoe!=null) ? dscoe.getSharedCostMB() : 0;
						// The cache cost found here counts only if the VSG is actually placed,
						// because the types are marked as accounted for only after every check
						// passes.
						if( spaceRemaining < (spaceNeededCache+vsgTotalSize) )
						{
							APCRMWhyFailed.APCDPWhyNotReason localRes = APCRMWhyFailed.APCDPWhyNotReason.DISK_SPACE;
							if( localRes.isThisMoreSeriousThanThat(retRes.getWhyNot()) )
							{
								retRes.setWhyNot(localRes);
								retRes.setSubReason((String)null);
							}
							continue;
						}
						Integer netAddrsObj = (networkID!=null) ? freeNetworkAddresses.get(networkID) : null;
						if( netAddrsObj==null )
						{
						   netAddrsObj = this.dpMap.getFreeAddressesForNetwork(networkID);
						   if( networkID!=null )
							  freeNetworkAddresses.put(networkID, netAddrsObj);
						}
						int netAddrsRemaining = netAddrsObj.intValue();
						if( vsgNetworkAddrs > netAddrsRemaining )
						{
							APCRMWhyFailed.APCDPWhyNotReason localRes = APCRMWhyFailed.APCDPWhyNotReason.NETWORK_ADDRESSES;
							if( localRes.isThisMoreSeriousThanThat(retRes.getWhyNot()) )
							{
								retRes.setWhyNot(localRes);
								retRes.setSubReason((String)null);
							}
							continue;
						}
						Float freeRAMObj = freeRAMMCP.get(mcpID);
						if( freeRAMObj==null )
						{
							freeRAMObj = this.apcWherePlaceBits.mcpIDFreeRAM.get(mcpID);
							freeRAMMCP.put(mcpID, freeRAMObj);
						}
						float ramRemaining = freeRAMObj.floatValue();
						if( vsgRAMneeded > ramRemaining )
						{
							APCRMWhyFailed.APCDPWhyNotReason localRes = APCRMWhyFailed.APCDPWhyNotReason.LID_CAPACITY;
							if( localRes.isThisMoreSeriousThanThat(retRes.getWhyNot()) )
							{
								retRes.setWhyNot(localRes);
								retRes.setSubReason(this.brainRamDemandType.toString());
							}
							continue;
						}
						// Cpu check:  the chosen MCP needs to have at least the number of cores of the VSG we want to put into it
						int coresNeeded = vsg.getMinCoreCount();
						Integer coresAvailI = this.apcWherePlaceBits.mcpIDsLowestCoreCount.get(mcpID);
						int coresAvail = (coresAvailI != null) ? coresAvailI.intValue() : Integer.MAX_VALUE;
						// Compares the pool's lowest core count against the VSG's minimum core
						// count; as in the per-VM strategy, cores are not consumed.
						if( coresAvail < coresNeeded )
						{
							APCRMWhyFailed.APCDPWhyNotReason localRes = APCRMWhyFailed.APCDPWhyNotReason.LD_CAPACITY;
							if( localRes.isThisMoreSeriousThanThat(retRes.getWhyNot()) )
							{
								retRes.setWhyNot(localRes);
								retRes.setSubReason(this.brainCpuDemandType.toString());
							}
							continue;
						}
						//Now actually introduce this VSG and its VMs in this pool
						vsgIDsDone.add(vsgID);
						if( npte == null )
						   npste.add(npte=new APCDPPoolToExamine(mcpID, mcp.getName(), mcp.getStorageID(), spaceRemaining, networkID, this.dpMap.getFreeAddressesForNetwork(networkID), null));
						for( String/*vmID*/ vmID : vmIDsInThisVSG )
						{
							// Each member VM is registered individually, paired with its VSG.
							npte.addVMToTryHere(vsg, /*not vsgID*/vmID);
						}
						if( dscoe != null )
						   vsgTypesAccountedForInThisStorage.addAll(dscoe.getVSGTypesSharingCost());
						else
						   vsgTypesAccountedForInThisStorage.add(vsg.getVSGType());
						spaceRemaining -= (vsgTotalSize+spaceNeededCache);
						freeSpaceMCP.put(storageID, spaceRemaining);
						netAddrsRemaining -= vsgNetworkAddrs;
						// Addresses are cached only under a non-null network ID, matching the
						// lookup guard above.
						if (networkID != null)
							freeNetworkAddresses.put(networkID, netAddrsRemaining);
						ramRemaining -= vsgRAMneeded;
						freeRAMMCP.put(mcpID, ramRemaining);
						vsgsRemaining--;
						// Stops after one VSG so that this pool takes no further VSGs in this
						// attempt.
						break;
					}
					// Succeeds as soon as every VSG has a pool. Attempts that run out of pools
					// first are dropped but still consumed an index.
					if( vsgsRemaining<=0 )
					{
						thisRetVal.add(npste);
						break;//inner - by pool
					}
				}
			 }
		  }
	   }
	   Collection<APCDPPoolsToExamine> retValR = VSPGenericsHelpers.<APCDPPoolsToExamine>newArrayList(thisRetVal);
	   APCRMWhyFailed reason = (retValR.size()>0) ? (APCRMWhyFailed)null : (retRes.getWhyNot() != null) ? retRes : new APCRMWhyFailed(APCRMWhyFailed.APCDPWhyNotReason.INTERNAL_ERROR, null);
	   return new APCDPGetPoolsIterableReturn(retValR, reason);
	}
	/**
	 * Tests each pool of the merged order on its own against the totals for all VMs, and emits a
	 * one-pool candidate for every pool that can host the whole set.
	 */
	private
	APCDPGetPoolsIterableReturn getPoolsIterableALL_IN_ONE_POOL()
	{
	   APCRMWhyFailed retRes = new APCRMWhyFailed();
	   int numVMsTotal = this.apcWherePlaceBits.vmIDToVSGID.size();
	   this.ensureMCPorderRetFull();
	   Collection<APCDPPool> allMCPorder = this.mcpOrderRet.retVal;
	   if( (this.mcpOrderRet.reason != null) && this.mcpOrderRet.reason.isThisMoreSeriousThanThat(retRes.getWhyNot()) )
	   {
		  retRes.setWhyNot(this.mcpOrderRet.reason);
		  retRes.setSubReason((String)null);
	   }
	   Collection<APCDPPoolsToExamine> thisRetVal = VSPGenericsHelpers.<APCDPPoolsToExamine>newTreeSet(APCDPSortPTE.INSTANCE);
	   for( APCDPPool mcp : allMCPorder )
	   {
		   String mcpID = mcp.getName();
		   // Free space is read fresh for each pool with no sharing between pools, because each
		   // candidate here is independent.
		   float freeDiskSpace = this.getFreeSpaceInPool(mcp);
		   Collection<String> vmIDsEligibleForPool = this.apcWherePlaceBits.poolIDToVMIDs.get(mcpID);
		   if( (vmIDsEligibleForPool == null) || (vmIDsEligibleForPool.size()<=0) )
			   continue;
		   // The total for all VMs; shared cache costs are added separately below.
		   float diskSpaceNeeded = this.apcWherePlaceBits.totalDiskSpaceForOI;
		   float diskSpaceForCache = 0;
		   // A fresh set for each pool, so each pool's cache charges are computed from scratch.
		   Collection<String> vsgTypesAccountedForInThisStorage = VSPGenericsHelpers.<String>newHashSet();
		   for( APCDPVSG vsg : this.dpMap.getDPVSGRef() )
		   {
				String vsgType = vsg.getVSGType();
				// Each sharing group is charged once. For example, if types A and B share a 300 MB
				// cost, the first VSG of type A adds 300 and marks both A and B, and a later VSG
				// of type B adds nothing, giving 300 MB in total.
				APCDPDiskSpaceCostOfEntry/*dscoe*/ dscoe/*may be null*/ = !vsgTypesAccountedForInThisStorage.contains(vsgType) ? this.dpMap.getMCPdiskSpaceCostOfEntry(mcp.getName(), vsgType) : null;
				if( dscoe != null )
					vsgTypesAccountedForInThisStorage.addAll(dscoe.getVSGTypesSharingCost());
				else
					vsgTypesAccountedForInThisStorage.add(vsgType);
				if( dscoe != null )
				{
					diskSpaceForCache += dscoe.getSharedCostMB();
				}
		   }
		   // The pool must have room for everything and its eligible-VM count must equal the total
		   // VM count; the comparison uses sizes only, not the IDs themselves.
		   if( ((diskSpaceNeeded + diskSpaceForCache) <= freeDiskSpace) && (vmIDsEligibleForPool.size()==numVMsTotal) )
		   {
			String networkID = this.dpMap.getNetworkNameForPool(mcpID);
			int netAddressesRemaining = this.dpMap.getFreeAddressesForNetwork(networkID);
			if( this.apcWherePlaceBits.totalNetAddrsForOI <= netAddressesRemaining )
			{
				float ramRemaining = this.apcWherePlaceBits.mcpIDFreeRAM.get(mcpID);
				if( this.apcWherePlaceBits.totalRAMforOI <= ramRemaining )
				{
					// Cpu check:  the chosen MCP needs to have at least the number of cores of the VSG we want to put into it
					int coresNeeded = this.apcWherePlaceBits.highestVMCoreCount;
					Integer coresAvailI = this.apcWherePlaceBits.mcpIDsLowestCoreCount.get(mcpID);
					int coresAvail = (coresAvailI != null) ? coresAvailI.intValue() : Integer.MAX_VALUE;
					if( coresAvail >= coresNeeded )
					{
						APCDPPoolsToExamine pste = new APCDPPoolsToExamine(this.discoveryIndex);
						this.discoveryIndex++;
						// Records the full free space and address count as they were before
						// anything is charged.
						APCDPPoolToExamine npte = new APCDPPoolToExamine(mcpID, mcp.getName(), mcp.getStorageID(), freeDiskSpace, networkID, netAddressesRemaining, null);
						for( Map.Entry<String/*vmID*/,String/*vsgID*/> q : this.apcWherePlaceBits.vmIDToVSGID.entrySet() )
							npte.addVMToTryHere(this.dpMap.getDPVSG(q.getValue()), q.getKey());
						pste.add(npte);
						thisRetVal.add(pste);
					}
					else
					{
						APCRMWhyFailed.APCDPWhyNotReason localRes = APCRMWhyFailed.APCDPWhyNotReason.LD_CAPACITY;
						if( localRes.isThisMoreSeriousThanThat(retRes.getWhyNot()) )
						{
							retRes.setWhyNot(localRes);
							retRes.setSubReason(this.brainCpuDemandType.toString());
						}
					}
				}
				else
				{
					APCRMWhyFailed.APCDPWhyNotReason localRes = APCRMWhyFailed.APCDPWhyNotReason.LID_CAPACITY;
					if( localRes.isThisMoreSeriousThanThat(retRes.getWhyNot()) )
					{
						retRes.setWhyNot(localRes);
						retRes.setSubReason(this.brainRamDemandType.toString());
					}
				}
			}
			else
			{
				APCRMWhyFailed.APCDPWhyNotReason localRes = APCRMWhyFailed.APCDPWhyNotReason.NETWORK_ADDRESSES;
				if( localRes.isThisMoreSeriousThanThat(retRes.getWhyNot()) )
				{
					retRes.setWhyNot(localRes);
					retRes.setSubReason((String)null);
				}
			}
		   }
		   else
		   {
			  APCRMWhyFailed.APCDPWhyNotReason localRes = APCRMWhyFailed.APCDPWhyNotReason.DISK_SPACE;
			  if( localRes.isThisMoreSeriousThanThat(retRes.getWhyNot()) )
			  {
				 retRes.setWhyNot(localRes);
				 retRes.setSubReason((String)null);
			  }
		   }
	   }
	   Collection<APCDPPoolsToExamine> retValR = VSPGenericsHelpers.<APCDPPoolsToExamine>newArrayList(thisRetVal);
	   APCRMWhyFailed reason = (retValR.size()>0) ? (APCRMWhyFailed)null : (retRes.getWhyNot() != null) ? retRes : new APCRMWhyFailed(APCRMWhyFailed.APCDPWhyNotReason.INTERNAL_ERROR, null);
	   return new APCDPGetPoolsIterableReturn(retValR, reason);
	}

	/**
	 * Returns the free MB of the pool's storage location, or -1 when vvMap has no location for the
	 * pool's storage ID.
	 */
	private
	float getFreeSpaceInPool(APCDPPool pool)
	{
	   float retVal = -1;
	   APCVVStorageLocation sl = this.vvMap.getVVStorageLocation(pool.getStorageID());
	   if (sl != null)
		  retVal = sl.getFreeMB();
	   return retVal;
	}

	/**
	 * Holds the per-network pool lists and, only when no list survived filtering, the reason why.
	 */
	private static
	class GetMCPOrdersReturn
	{
	   private static final
	   String _fullClassName = GetMCPOrdersReturn.class.getName();
	   /**
	    * Class.getName reports a nested class with a '$' separator, so this yields
	    * "APCDPPoolsSorter$GetMCPOrdersReturn".
	    */
	   private static final
	   String _shortClassName = GetMCPOrdersReturn._fullClassName.substring(GetMCPOrdersReturn._fullClassName.lastIndexOf('.')+1);

	   public Collection<List<APCDPPool>> retVal;
	   public APCRMWhyFailed.APCDPWhyNotReason reason;

	   /**
	    * Used as the return value logged by logger.exiting.
	    */
	   public
	   String toString(){ return new StringBuilder().append('{').append(_shortClassName).append(" retVal=").append(this.retVal).append(", reason=").append(this.reason).append('}').toString(); }
	}
	/**
	 * @param networkIDToPoolIDs pool IDs grouped by network ID; one ordered pool list is built per network
	 * @param vmsAlreadyInMCP used for ordering the pools
	 * @param ignorePoolsWithLessThan pools with less free space than this are skipped
	 * @param numNetAddrsNeeded pools whose network has fewer free addresses than this are skipped
	 */
	private
	GetMCPOrdersReturn getMCPOrders(Map<String, Collection<String>> networkIDToPoolIDs, Map<String, Integer> vmsAlreadyInMCP, float ignorePoolsWithLessThan, int numNetAddrsNeeded)
	{
	   // Sorts each network's surviving pools in its own TreeSet ordered by APCDPCompareTwoMCPs.
	   // Networks with no surviving pool are omitted from the result, and the reason is set only
	   // when every network was omitted.
	   String mtdName = "getMCPOrders";
	   if( logger.isLoggable(Level.FINER) )
		  logger.entering(className, "getMCPOrders");

	   Collection<List<APCDPPool>> retValR = VSPGenericsHelpers.newArrayList();
	   APCRMWhyFailed.APCDPWhyNotReason retRes = null;

	   Collection<APCDPPool> storages = null;
	   for( Map.Entry<String/*networkID*/,Collection<String>/*poolIDs*/> entry : networkIDToPoolIDs.entrySet() )
	   {
		  // The comparator uses vmsAlreadyInMCP to order pools, and the TreeSet keeps only one of
		  // any pools it ranks as equal.
		  storages = VSPGenericsHelpers.<APCDPPool>newTreeSet(new APCDPCompareTwoMCPs(this.dpMap, this.vvMap, vmsAlreadyInMCP));
		  for( String mcpID : entry.getValue() )
		  {
			 APCDPPool mcp = this.dpMap.getDPPool(mcpID);
			 float freeSpace = this.getFreeSpaceInPool(mcp);
			 // The freeSpace <= 0 test also excludes full pools and pools with an unknown storage
			 // location (-1) when the floor itself is zero or negative. For example, a floor of
			 // 500 with 400 MB free is rejected as DISK_SPACE.
			 if( (freeSpace < ignorePoolsWithLessThan) || (freeSpace <= 0) )
			 {
				APCRMWhyFailed.APCDPWhyNotReason locRes = APCRMWhyFailed.APCDPWhyNotReason.DISK_SPACE;
				if( locRes.isThisMoreSeriousThanThat(retRes) )
				   retRes = locRes;
				continue;
			 }
			 // The address check uses each pool's network's free count against the total VM count,
			 // so a network too small for all VMs loses every one of its pools.
			 int freeNets = this.dpMap.getFreeAddressesForNetwork(this.dpMap.getNetworkNameForPool(mcpID));
			 if( freeNets < numNetAddrsNeeded )
			 {
				APCRMWhyFailed.APCDPWhyNotReason locRes = APCRMWhyFailed.APCDPWhyNotReason.NETWORK_ADDRESSES;
				if( locRes.isThisMoreSeriousThanThat(retRes) )
				   retRes = locRes;
				continue;
			 }
			storages.add(mcp);
		  }
		  if( storages.size()<=0 ) continue;
		  // Copies the sorted set into a list so the callers can walk it from any start position.
		  retValR.add(VSPGenericsHelpers.newArrayList(storages));
	   }

	   GetMCPOrdersReturn retVal = new GetMCPOrdersReturn();
	   retVal.retVal = retValR;
	   retVal.reason = retValR.size()>0 ? (APCRMWhyFailed.APCDPWhyNotReason)null : retRes;
	   if( logger.isLoggable(Level.FINER) )
		  logger.exiting(className,"getMCPOrders",retVal);
	   return retVal;
	}

	/**
	 * Holds the merged pool list and, only when it is empty, the reason why.
	 */
	private static
	class GetMCPOrderReturn
	{
	   private static final
	   String _fullClassName = GetMCPOrderReturn.class.getName();
	   private static final
	   String _shortClassName = GetMCPOrderReturn._fullClassName.substring(GetMCPOrderReturn._fullClassName.lastIndexOf('.')+1);

	   public List<APCDPPool> retVal;
	   public APCRMWhyFailed.APCDPWhyNotReason reason;

	   public
	   String toString(){ return new StringBuilder().append('{').append(_shortClassName).append(" retVal=").append(this.retVal).append(", reason=").append(this.reason).append('}').toString(); }
	}
	/**
	 * @param networkIDToPoolIDs pool IDs grouped by network ID; all are merged into one ordered pool list
	 * @param vmsAlreadyInMCP used for ordering the pools
	 * @param ignorePoolsWithLessThan pools with less free space than this are skipped
	 * @param numNetAddrsNeeded pools whose network has fewer free addresses than this are skipped
	 */
	private
	GetMCPOrderReturn getMCPOrder(Map<String, Collection<String>> networkIDToPoolIDs, Map<String, Integer> vmsAlreadyInMCP, float ignorePoolsWithLessThan, int numNetAddrsNeeded)
	{
	   // Applies the same space and address filters as getMCPOrders, but sorts the pools of every
	   // network together into one order.
	   String mtdName = "getMCPOrder";
	   if( logger.isLoggable(Level.FINER) )
		  logger.entering(className, "getMCPOrder");

	   APCRMWhyFailed.APCDPWhyNotReason retRes = null;

	   // Concatenate all MCP ID lists.
	   VSPCollectionJoiner<String> unifiedMCPIDorder = VSPGenericsHelpers.<String>newCollectionJoiner();
	   for( Collection<String> mcpIDs : networkIDToPoolIDs.values() )
		  unifiedMCPIDorder.addAll(mcpIDs);

	   Collection<APCDPPool> storages = VSPGenericsHelpers.<APCDPPool>newTreeSet(new APCDPCompareTwoMCPs(this.dpMap, this.vvMap, vmsAlreadyInMCP));
	   for( String mcpID : unifiedMCPIDorder )
	   {
		  APCDPPool mcp = this.dpMap.getDPPool(mcpID);
		  float freeSpace = this.getFreeSpaceInPool(mcp);
		  if( (freeSpace < ignorePoolsWithLessThan) || (freeSpace <= 0) )
		  {
			 APCRMWhyFailed.APCDPWhyNotReason locRes = APCRMWhyFailed.APCDPWhyNotReason.DISK_SPACE;
			 if( locRes.isThisMoreSeriousThanThat(retRes) )
				retRes = locRes;
			 continue;
		  }
		  int freeNets = this.dpMap.getFreeAddressesForNetwork(this.dpMap.getNetworkNameForPool(mcpID));
		  if( freeNets < numNetAddrsNeeded )
		  {
			 APCRMWhyFailed.APCDPWhyNotReason locRes = APCRMWhyFailed.APCDPWhyNotReason.NETWORK_ADDRESSES;
			 if( locRes.isThisMoreSeriousThanThat(retRes) )
				retRes = locRes;
			 continue;
		  }
		 storages.add(mcp);
	   }

	   GetMCPOrderReturn retVal = new GetMCPOrderReturn();
	   retVal.retVal = VSPGenericsHelpers.newArrayList(storages);
	   // An empty list comes with the most serious filtering reason, which stays null when no pool
	   // IDs were given at all.
	   retVal.reason = storages.size()>0 ? (APCRMWhyFailed.APCDPWhyNotReason)null : retRes;
	   if( logger.isLoggable(Level.FINER) )
		  logger.exiting(className,"getMCPOrder",retVal);
	   return retVal;
	}
}
