package com.ibm.apc.xd.memory.profiler.impl;

import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.apc.xd.mapper.monitor.constants.APCXDMapConstants;

import java.util.Date;
import java.util.SortedSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class manages information regarding heap utilization on a server instance. 
 */
public class APCXDMPInstance
{
    private final static String                          fullClassName = APCXDMPInstance.class.getName();
    private final static String                          className     = null;
    private final static Logger                          logger        = Logger
                                                                               .getLogger(
                                                                                       fullClassName,
                                                                                       APCXDMapConstants.RESOURCE_BUNDLE_NAME);

    /**
     * Sample set sorted by heap utilization.
     */
    private SortedSet<APCXDMPSample>                     memoryMaxMemorySet;
    
    /**
     * Sample set sorted by time.
     */
    private SortedSet<APCXDMPSample>                     memoryMaxDateSet;
    
    private final APCXDMPConfs    confs;
    private final String          fullName;
    private final String          cellName;
    private final String          nodeName;
    private final String          instName;

    /**
     * Instance constructor.
     * @param fullName Full name of server (Cell:Node:Server).
     * @param cellName Name of cell.
     * @param nodeName Name of node.
     * @param instName Name of server.
     * @param confs Configuration.
     */
    public APCXDMPInstance(
            String fullName, String cellName, String nodeName, String instName,
            APCXDMPConfs confs)
    {
        // Both sets hold the same sample objects, one ordered by size and one by time. They must
        // only change through addMemoryMaxEntry and removeMemoryMaxEntry so that they stay in
        // step.
        memoryMaxMemorySet = VSPGenericsHelpers.newTreeSet(new APCXDMPBySize());
        memoryMaxDateSet = VSPGenericsHelpers.newTreeSet(new APCXDMPByDate());
        this.confs = confs;
        this.fullName = fullName;
        this.cellName = cellName;
        this.nodeName = nodeName;
        this.instName = instName;
    }

    /**
     * Get server full name.
     * @return Full name of server (Cell:Node:Server).
     */
    public String getFullName()
    {
        return fullName;
    }
    
    /**
     * Get cell name.
     * @return Cell name.
     */
    public String getShortCellName()
    {
        return cellName;
    }

    /**
     * Get node name.
     * @return Node name.
     */
    public String getShortNodeName()
    {
        return nodeName;
    }

    /**
     * Get server instance name.
     * @return Instance name.
     */
    public String getShortServerInstanceName()
    {
        return instName;
    }

    // Remove samples that no longer correspond to the window in our
    // management set. We remove based on date first, then
    // we remove based on size.
    
    private void removeObsoleteSamples()
    {
        final long currentTime = new Date().getTime();
        final int expiryTime = confs.getExpiryTime();
        final int maxSamples = confs.getMaxSamples();

        // Remove any old samples.

        while (memoryMaxMemorySet.size() > 0)
        {
            APCXDMPSample tempHighestEntry = getOldestMemoryMaxDateEntry();

            // Time stamps are in milliseconds from Date.getTime, so expiryTime is compared in
            // milliseconds. The date set is ordered by time, so the loop stops at the first sample
            // that has not expired.
            if ((null == tempHighestEntry)
                    || ((currentTime - tempHighestEntry.getTimeStamp()
                            .getTime()) < expiryTime))
            {
                break;
            }

            removeMemoryMaxEntry(tempHighestEntry);
        }

        // See if we must get rid of very light samples.

        if (memoryMaxMemorySet.size() > maxSamples)
        {
            while (memoryMaxMemorySet.size() > maxSamples)
            {
                // Remove the smallest entries until we reach the wanted number.

                APCXDMPSample tempLowestEntry = getSmallestMemoryMaxMemoryEntry();

                if (null == tempLowestEntry)
                {
                    break;
                }

                removeMemoryMaxEntry(tempLowestEntry);
            }
        }
        else
        {
            // Fill up with blank samples until we reach the wanted number.

            int remaining = maxSamples - memoryMaxMemorySet.size();

            while (remaining-- > 0)
            {
                // Zero-valued padding keeps the set at maxSamples entries. It also lets any
                // non-negative sample pass the minimum check until real samples replace the
                // padding.
                APCXDMPSample blankEntry = new APCXDMPSample(0L);

                addMemoryMaxEntry(blankEntry);
            }
        }
    }

    /**
     * Receive new heap utilization sample.
     * @param currentGCMemory Heap utilization sample.
     */
    public void newMemoryUtilization(long currentGCMemory)
    {
        // Get the lowest value entry in our collection.

        APCXDMPSample tempLowestEntry = getSmallestMemoryMaxMemoryEntry();
        // With an empty set the minimum stays 0, so a negative sample is never stored.
        long minMemorySample = 0;

        if (null != tempLowestEntry)
        {
            minMemorySample = tempLowestEntry.getSample();
        }

        // Get the highest value entry in our collection.

        APCXDMPSample tempHighestEntry = getLargestMemoryMaxMemoryEntry();
        // This maximum is only used for the log message.
        long maxMemorySample = 0;

        if (null != tempHighestEntry)
        {
            maxMemorySample = tempHighestEntry.getSample();
        }

        // Check if we must insert the new value into our collection.

        if (currentGCMemory >= minMemorySample)
        {
            // Only samples at least as large as the current smallest are kept. For example, with
            // maxSamples = 3 and {2, 5, 8}, the value 6 is added and 2 is then trimmed, giving {5,
            // 6, 8}. A later 4 is ignored.
            addMemoryMaxEntry(new APCXDMPSample(currentGCMemory));

            if (logger.isLoggable(Level.FINER))
            {
                logger.logp(Level.FINER, className,
                        "newMemoryUtilization", "New relevant memory"
                                + " utilization sample, minMemorySample = "
                                + minMemorySample + " maxMemorySample = "
                                + maxMemorySample + " newMemorySample = "
                                + currentGCMemory);
            }

            // Pruning runs after the insert so the set returns to exactly maxSamples entries.
            removeObsoleteSamples();
        }
    }

    /**
     * Get highest heap utilization.
     * @return Highest heap utilization, -1 if we don't have enough samples yet.
     */
    public long getMemoryMax()
    {
        final int minSamples = confs.getMinSamples();

        // This count is taken before pruning and includes blank padding samples.
        if (memoryMaxMemorySet.size() < minSamples)
        {
            return -1L;
        }

        // Pruning comes before the read so that an expired peak is not reported. If every real
        // sample has expired, the result comes from padding.
        removeObsoleteSamples();

        APCXDMPSample tempHighestEntry = getLargestMemoryMaxMemoryEntry();

        if (null != tempHighestEntry)
        {
            return tempHighestEntry.getSample();
        }

        return -1L;
    }

    /**
     * Get lightest sample in our window.
     * @return Lightest sample.
     */
    private APCXDMPSample getSmallestMemoryMaxMemoryEntry()
    {
        // first() and last() throw NoSuchElementException on an empty TreeSet, hence the size
        // guard.
        return (0 < memoryMaxMemorySet.size()) ? memoryMaxMemorySet.first()
                : null;
    }

    /**
     * Get heaviest sample in our window.
     * @return Heaviest sample.
     */
    private APCXDMPSample getLargestMemoryMaxMemoryEntry()
    {
        return (0 < memoryMaxMemorySet.size()) ? memoryMaxMemorySet.last()
                : null;
    }

    /**
     * Get most ancient sample in our window.
     * @return Most ancient sample.
     */
    private APCXDMPSample getOldestMemoryMaxDateEntry()
    {
        return (0 < memoryMaxDateSet.size()) ? memoryMaxDateSet.first() : null;
    }

    /**
     * Get most recent sample in our window.
     * @return Most recent sample.
     */
    private APCXDMPSample getYoungestMemoryMaxDateEntry()
    {
        return (0 < memoryMaxDateSet.size()) ? memoryMaxDateSet.last() : null;
    }

    /**
     * Add sample to sample set.
     * @param entry Added sample.
     */
    private void addMemoryMaxEntry(APCXDMPSample entry)
    {
        memoryMaxMemorySet.add(entry);
        // TreeSet ignores an element that compares equal to one it already holds. The two sets
        // keep the same size only if both comparators tell every pair of samples apart.
        memoryMaxDateSet.add(entry);
    }

    /**
     * Remove sample from sample set.
     * @param entry Removed sample.
     */
    private void removeMemoryMaxEntry(APCXDMPSample entry)
    {
        memoryMaxDateSet.remove(entry);
        memoryMaxMemorySet.remove(entry);
    }
}
