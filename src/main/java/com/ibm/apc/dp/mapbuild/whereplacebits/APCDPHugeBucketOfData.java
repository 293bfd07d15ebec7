package com.ibm.apc.dp.mapbuild.whereplacebits;

import com.ibm.apc.dp.mapper.APCDPInitialMap;
import com.ibm.apc.dp.mapper.APCDPPool;
import com.ibm.apc.dp.mapper.APCDPVSG;
import com.ibm.apc.vv.mapper.APCVVMap;
import com.ibm.apc.vv.mapper.APCVVPhysicalMachine;
import com.ibm.apc.vv.mapper.APCVVVirtualMachine;
import com.ibm.apc.vv.mapper.monitor.helpers.APCVVMonitorHelpers;
import com.ibm.vespa.util.VSPCollectionMunger;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;
import java.util.Map;

/**
 * The APCDPHugeBucketOfData is a holding class for a whole bunch of pieces of data used in each Where Place
 * cycle, built from an initial map and the vvMap.
 * <p>
 * Contains:
 * <ul>
 * <li>cpuCoresPerPM -- The number of CPU cores in a PM</li>
 * <li>poolIDToVMIDs -- A collection of MCP IDs to VM IDs who are eligible to launch there because of their
 * VSGs.</li>
 * <li>networkToPoolIDs -- A collection of network IDs to MCP IDs that are connected to that network.</li>
 * <li>vmIDToPoolIDs -- A collection of VM IDs to MCP IDs a VM can launch in (from VSGs).</li>
 * <li>mcpIDFreeRAM -- The total free RAM values for a pool.</li>
 * <li>vmIDToVSGID -- fetch the VSG (note: it's only one) that the VM is a part of.</li>
 * <li>vsgIDsByType -- a collection of VSG IDs broken out by their VSG type</li>
 * <li>mcpIDsLowestCoreCount -- The lowest PM core count you could get if you launch in a given MCP.</li>
 * <li>vsgIDRAMNeeded -- The RAM (in MB) that a VSG as a whole will take.</li>
 * <li>vsgIDDiskSpace -- The disk space (in MB) that a VSG as a whole will take.</li>
 * <li>vsgIDNetAddrs -- The IP addresses that a VSG as a whole will take.</li>
 * <li>vmsAlreadyInMCP -- The map, stored by MCPID, of the number of VMs currently running in a given MCP</li>
 * </ul>
 */
public class APCDPHugeBucketOfData
{

    /**
     * The number of CPU cores of a given physical machine
     */
    final Map<String, Integer> cpuCoresPerPM = VSPGenericsHelpers.newLinkedHashMap();

    /**
     * Pool to all VMs that are eligible to launch there from the pool's attached VSGs.
     */
    final Map<String, Collection<String>> poolIDToVMIDs = VSPGenericsHelpers.newLinkedHashMap();

    /**
     * Storage of pools that are connected to network IDs, so this doesn't have to be re-calculated.
     */
    final Map<String, Collection<String>> networkToPoolIDs = VSPGenericsHelpers.newLinkedHashMap();

    /**
     * All pools that are eligible to launch a given VM because of their VSGs.
     */
    final Map<String, Collection<String>> vmIDToPoolIDs = VSPGenericsHelpers.newLinkedHashMap();

    /**
     * Total free RAM among the PMs represented by the MCP.
     */
    final Map<String, Float> mcpIDFreeRAM = VSPGenericsHelpers.newLinkedHashMap();

    /**
     * Which VSG does this VM belong in?
     */
    final Map<String, String> vmIDToVSGID = VSPGenericsHelpers.newLinkedHashMap();

    /**
     * Which VSG belongs in which VSG type?
     */
    final Map<String, Collection<String>> vsgIDsByType = VSPGenericsHelpers.newLinkedHashMap();

    /**
     * The worst CPU core count for a given pool
     */
    final Map<String, Integer> mcpIDsLowestCoreCount = VSPGenericsHelpers.newLinkedHashMap();

    /**
     * How much RAM does the whole VSG, by ID, need for launch? (min RAM for each member VM)
     */
    final Map<String, Float> vsgIDRAMNeeded = VSPGenericsHelpers.newLinkedHashMap();

    /** Disk space requirements for each VSG (in MB) */
    final Map<String, Float> vsgIDDiskSpace = VSPGenericsHelpers.newLinkedHashMap();

    /** IP address requirements for each VSG (in addresses) */
    final Map<String, Integer> vsgIDNetAddrs = VSPGenericsHelpers.newLinkedHashMap();

    /**
     * This is the totals of VMs running in an MCP right now
     */
    final Map<String, Integer> vmsAlreadyInMCP = VSPGenericsHelpers.newLinkedHashMap();

    /** Literally, the smallest amount of disk space any VM needs */
    final float smallestDiskSpace;
    /** Smallest VM RAM amount over all VSGs (in MB) */
    final float smallestRAMvm;
    /** Largest VM RAM amount over all VSGs (in MB) */
    final float largestRAMvm;
    /** The total disk space the OI will occupy */
    final float totalDiskSpaceForOI;
    /** The total number of Net Addresses the OI will occupy */
    final int totalNetAddrsForOI;
    /** The total amount of RAM the OI will occupy */
    final float totalRAMforOI;

    /**
     * How many VMs are in the VSG with the most VMs in it
     */
    final int howManyVMsInVSGWithMostVMs;

    /** The highest minimum CPU core count any VSG asks for */
    final int highestVMCoreCount;

    /** How many VMs ARE in the entire OI */
    final int howManyVMsTotal;

    /**
     * Stores the number of VMs that have the largest RAM amount
     */
    final int howManyLargestRAMvm;

    /**
     * Create an APCDPHugeBucketOfData based on the specified input map and the vvMap.
     * 
     * @param oi
     *            The APCDPInitialMap
     * @param vvMap
     *            The vvMap as well
     */
    public APCDPHugeBucketOfData(final APCDPInitialMap oi, final APCVVMap vvMap)
    {
        super();

        // First: Bucket up cpu cores for each PM, so they're easy to look up later

        for (APCVVPhysicalMachine pm : vvMap.getVVPMRef())
        {
            // Keyed by PM full name. A later PM with the same full name replaces the earlier core
            // count.
            cpuCoresPerPM.put(pm.getFullName(), pm.getCoreCount());
        }

        // loop through all VSGs of the input map and accumulate per VSG and per member VM

        float runningDiskSpaceTotal = 0.0f;
        int runningNetAddrsTotal = 0;
        float runningRAMTotal = 0.0f;

        // Starting at Float.MAX_VALUE lets the first VSG always lower these values. With no VSGs,
        // smallestDiskSpace and smallestRAMvm stay Float.MAX_VALUE and largestRAMvm stays 0.
        float runningDiskSpaceSmallest = Float.MAX_VALUE;
        float runningSmallestRAMvm = Float.MAX_VALUE;
        float runningLargestRAMvm = 0.0f;
        int runningHighestVMCoreCount = 0;

        int runningHowManyLargestRAMvm = 0;
        int runningHowManyTotal = 0;
        int runningHowManyVMsInVSGWithMostVMs = 0;

        for (APCDPVSG rmVSG : oi.getDPVSGRef())
        {

            float diskSpaceForVSG = 0.0f;
            int netAddrsForVSG = 0;
            float ramForVSG = 0.0f;

            // the VSG's minimum values are used as the requirements

            float vsgDiskSize = rmVSG.getDiskSize();

            // Taken from the VSG's disk size, even when the VSG resolves to no member VMs.
            if (vsgDiskSize < runningDiskSpaceSmallest) runningDiskSpaceSmallest = vsgDiskSize;

            float vsgRAMsize = rmVSG.getMinMemory();

            if (vsgRAMsize < runningSmallestRAMvm) runningSmallestRAMvm = vsgRAMsize;
            // Example: VSGs with min memory 2048 (min overall 3), 4096 (2) and 4096 (1) give
            // largestRAMvm 4096 and howManyLargestRAMvm 3. A strictly larger value restarts the
            // count.
            if (vsgRAMsize > runningLargestRAMvm)
            {
                runningLargestRAMvm = vsgRAMsize;
                runningHowManyLargestRAMvm = rmVSG.getMinOverall();
            }
            else if (vsgRAMsize == runningLargestRAMvm)
            {
                runningHowManyLargestRAMvm += rmVSG.getMinOverall();
            }

            // Uses getMinOverall, not the number of members resolved below.
            if (rmVSG.getMinOverall() > runningHowManyVMsInVSGWithMostVMs)
            {
                runningHowManyVMsInVSGWithMostVMs = rmVSG.getMinOverall();
            }

            int vmCoreCount = rmVSG.getMinCoreCount();

            if (vmCoreCount > runningHighestVMCoreCount) runningHighestVMCoreCount = vmCoreCount;

            // Bucket VSG IDs by VSG TYPE

            String vsgType = rmVSG.getVSGType();

            // VSGs with a null type are left out of vsgIDsByType.
            if (vsgType != null)
            {
                Collection<String> vsgIDList = vsgIDsByType.get(vsgType);
                if (vsgIDList == null)
                {
                    // A set, so a VSG name seen twice for one type is stored once.
                    vsgIDList = VSPGenericsHelpers.newLinkedHashSet();
                    vsgIDsByType.put(vsgType, vsgIDList);
                }

                vsgIDList.add(rmVSG.getName());
            }

            Collection<APCVVVirtualMachine> vmsInThisVSG = VSPGenericsHelpers.newCollectionMunger(
                    rmVSG.getMembers(), new VSPCollectionMunger.VSPCollectionMunge<APCVVVirtualMachine, String>()
                    {
                        @Override
                        public APCVVVirtualMachine mungeOneItem(String vmID)
                        {
                            return vvMap.getVVVM(vmID);
                        }
                    });

            for (APCVVVirtualMachine rmVM : vmsInThisVSG)
            {
                // Counts the members resolved for this VSG, which can differ from the sum of
                // getMinOverall values.
                runningHowManyTotal++; // just add this individually, instead of calling once with the amount
                // Each member adds the whole VSG disk size. Example: 3 members at 10240 MB add
                // 30720 MB to both totals.
                runningDiskSpaceTotal += vsgDiskSize;
                diskSpaceForVSG += vsgDiskSize;

                int netAddrsForVM = oi.getNumAddressesNeededByVM(rmVM.getFullName());
                netAddrsForVSG += netAddrsForVM;
                runningNetAddrsTotal += netAddrsForVM;

                // Every member is charged the VSG's minimum memory.
                float ramForVM = rmVSG.getMinMemory();
                ramForVSG += ramForVM;
                runningRAMTotal += ramForVM;

                // A VM listed in several VSGs ends up mapped to the last VSG processed.
                vmIDToVSGID.put(rmVM.getFullName(), rmVSG.getName());

                // Check the MCP related stuff

                Collection<APCDPPool> mcpsForThisVM = VSPGenericsHelpers.newCollectionMunger(
                        rmVSG.getEligiblePools(), new VSPCollectionMunger.VSPCollectionMunge<APCDPPool, String>()
                        {
                            @Override
                            public APCDPPool mungeOneItem(String mcpID)
                            {
                                return oi.getDPPool(mcpID);
                            }
                        });

                // Runs once per member VM, so network and core-count entries for a pool are
                // rebuilt for each VM. The stored values depend only on the pool, so repeats give
                // the same result.
                for (APCDPPool rmMCP : mcpsForThisVM)
                {
                    Collection<String> mcpList = vmIDToPoolIDs.get(rmVM.getFullName());
                    if (mcpList == null)
                    {
                        mcpList = VSPGenericsHelpers.newLinkedHashSet();
                        vmIDToPoolIDs.put(rmVM.getFullName(), mcpList);
                    }
                    mcpList.add(rmMCP.getName());

                    Collection<String> vmList = poolIDToVMIDs.get(rmMCP.getName());
                    if (vmList == null)
                    {
                        vmList = VSPGenericsHelpers.newLinkedHashSet();
                        poolIDToVMIDs.put(rmMCP.getName(), vmList);
                    }
                    vmList.add(rmVM.getFullName());

                    // networkToPoolIDs

                    String nID = oi.getNetworkNameForPool(rmMCP.getName());

                    if (nID != null)
                    {
                        Collection<String> netPoolList = networkToPoolIDs.get(nID);
                        if (netPoolList == null)
                        {
                            netPoolList = VSPGenericsHelpers.newLinkedHashSet();
                            networkToPoolIDs.put(nID, netPoolList);
                        }
                        netPoolList.add(rmMCP.getName());
                    }

                    // CPU check: the lowest core count among the PMs of this MCP

                    int smallestCPUCount = Integer.MAX_VALUE;

                    // PMs with no entry in cpuCoresPerPM are skipped. If none is known, the pool
                    // records Integer.MAX_VALUE.
                    for (String pmID : rmMCP.getPMIDs())
                    {
                        Integer pmCores = cpuCoresPerPM.get(pmID);
                        if (pmCores != null)
                        {
                            int thisCoreCount = pmCores.intValue();
                            if (thisCoreCount < smallestCPUCount)
                            {
                                smallestCPUCount = thisCoreCount;
                            }
                        }
                    }

                    mcpIDsLowestCoreCount.put(rmMCP.getName(), smallestCPUCount);
                }
            }

            // A VSG with no resolved members is stored with 0 disk, 0 addresses and 0 RAM.
            vsgIDDiskSpace.put(rmVSG.getName(), diskSpaceForVSG);
            vsgIDNetAddrs.put(rmVSG.getName(), netAddrsForVSG);
            vsgIDRAMNeeded.put(rmVSG.getName(), ramForVSG);
        }

        // Now store all these values in the fields

        this.smallestDiskSpace = runningDiskSpaceSmallest;

        this.totalDiskSpaceForOI = runningDiskSpaceTotal;
        this.totalNetAddrsForOI = runningNetAddrsTotal;
        this.totalRAMforOI = runningRAMTotal;

        this.smallestRAMvm = runningSmallestRAMvm;
        this.largestRAMvm = runningLargestRAMvm;
        this.howManyLargestRAMvm = runningHowManyLargestRAMvm;
        this.highestVMCoreCount = runningHighestVMCoreCount;
        this.howManyVMsTotal = runningHowManyTotal;
        this.howManyVMsInVSGWithMostVMs = runningHowManyVMsInVSGWithMostVMs;

        // there is no target MCP set yet, so can't just look up MCP by name; have to go through the PM list
        // and match up.

        Map<String, String> pmNamesToPoolNames = VSPGenericsHelpers.newHashMap();

        // A PM listed in several pools maps to the last pool seen. PMs not found in vvMap are left
        // out.
        for (APCDPPool pool : oi.getDPPoolRef())
        {
            for (String pmID : pool.getPMIDs())
            {
                APCVVPhysicalMachine pm = vvMap.getVVPM(pmID);
                if (pm != null)
                {
                    pmNamesToPoolNames.put(pm.getFullName(), pool.getName());
                }
            }
        }

        // When no pool PM was found, vmsAlreadyInMCP stays empty.
        if (pmNamesToPoolNames.size() > 0)
        {

            // Now run through all of the VMs, find the MCP, and add to the map

            for (APCVVVirtualMachine vm : vvMap.getVVVMRef())
            {
                // VMs with no PM below them, or sitting on a PM that belongs to no pool, are not
                // counted.
                APCVVPhysicalMachine pmBelowVM = APCVVMonitorHelpers.getPMbelowM(vm, vvMap);
                if (pmBelowVM != null)
                {
                    String poolName = pmNamesToPoolNames.get(pmBelowVM.getFullName());
                    if (poolName != null)
                    {
                        Integer existing = vmsAlreadyInMCP.get(poolName);
                        // Example: three VMs on PMs of the same pool leave that pool's count at 3.
                        int newCount = existing == null ? 1 : existing.intValue() + 1;

                        vmsAlreadyInMCP.put(poolName, newCount);
                    }
                }
            }

        }
    }
}
