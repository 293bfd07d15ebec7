package com.ibm.apc.dp.mapbuild.whereplacebits;

import com.ibm.apc.dp.mapper.APCDPInitialMap;
import com.ibm.apc.dp.mapper.APCDPPool;
import com.ibm.apc.vv.mapper.APCVVMap;
import com.ibm.apc.vv.mapper.APCVVStorageLocation;

import java.util.Comparator;
import java.util.Map;

/**
 * Compare two MCPs to see which one is better
 * 
 * @see Comparator
 */
public class APCDPCompareTwoMCPs implements Comparator<APCDPPool>
{
    private final APCDPInitialMap dpMap;
    private final APCVVMap vvMap;

    /** vmsAlreadyInMCP is a map of the number of VMs in each MCP currently. Is okay for it to be null */

    private final Map<String, Integer> vmsAlreadyInMCP;

    public APCDPCompareTwoMCPs(final APCDPInitialMap dpMap, final APCVVMap vvMap,
            final Map<String, Integer> vmsAlreadyInMCP)
    {
        super();
        this.dpMap = dpMap;
        this.vvMap = vvMap;
        this.vmsAlreadyInMCP = vmsAlreadyInMCP;
    }

    /**
     * Sorts better pools first. The order is fewer VMs already running, then more PMs, then more
     * free storage, then hash code.
     */
    @Override
    public int compare(APCDPPool o1, APCDPPool o2)
    {
        int diff = 0;
        // Pools with the same name always compare as 0.
        if (!o1.getName().equals(o2.getName()))
        {
            int o1pmCount;
            int o2pmCount;

            o1pmCount = o1.getPMIDs().size();
            o2pmCount = o2.getPMIDs().size();

            // A pool with more PMs gets a negative result and sorts earlier.
            if (o1pmCount > o2pmCount) diff = -1;
            else if (o1pmCount < o2pmCount) diff = 1;

            Integer o1V;
            int o1vmCount;
            Integer o2V;
            int o2vmCount;

            /**
             * if the MCP has MANY VMs on it, we DON'T want to use it (this is a "prioritize based on 'bad'")
             */

            o1V = vmsAlreadyInMCP != null ? vmsAlreadyInMCP.get(o1.getName()) : Integer.valueOf(0);
            // A null map, or a pool missing from it, counts as zero VMs.
            o1vmCount = o1V != null ? o1V.intValue() : 0;

            o2V = vmsAlreadyInMCP != null ? vmsAlreadyInMCP.get(o2.getName()) : Integer.valueOf(0);
            o2vmCount = o2V != null ? o2V.intValue() : 0;

            // This overwrites the PM-count result whenever VM counts differ. PM count therefore
            // decides only when VM counts are equal.
            if (o1vmCount < o2vmCount) diff = -1;
            else if (o1vmCount > o2vmCount) diff = 1;

            if (diff == 0)
            {

                String o1Name;
                String o2Name;
                o1Name = o1.getStorageID();
                o2Name = o2.getStorageID();

                // Pools sharing a storage ID have equal free space, so the lookup is skipped.
                if (!o1Name.equals(o2Name))
                {
                    APCVVStorageLocation o1STOR;
                    APCVVStorageLocation o2STOR;
                    o1STOR = vvMap.getVVStorageLocation(o1Name);
                    o2STOR = vvMap.getVVStorageLocation(o2Name);

                    float o1sfreeMB;
                    float o2sfreeMB;

                    // An unknown storage location counts as 0 MB free, so it ranks after any
                    // location with free space.
                    o1sfreeMB = o1STOR != null ? o1STOR.getFreeMB() : 0.0f;
                    o2sfreeMB = o2STOR != null ? o2STOR.getFreeMB() : 0.0f;

                    if (o1sfreeMB > o2sfreeMB) diff = -1;
                    else if (o1sfreeMB < o2sfreeMB) diff = 1;
                }
            }

            // Avoid returning 0 for two differently named pools

            if (diff == 0)
            {

                // Last resort, reached only when every other criterion ties.
                diff = Integer.compare(o1.hashCode(), o2.hashCode());

            }

        }

        return diff;
    }
}
