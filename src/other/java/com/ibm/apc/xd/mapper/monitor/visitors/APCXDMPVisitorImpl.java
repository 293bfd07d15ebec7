/*
 * Feeds memory-profiler readings into a map of servers, clusters and nodes as a capacity modifier,
 * and is held as a reference-counted singleton. Each getInstance call raises the helper's count
 * and each unhook lowers it under the same class lock. reallyUnhook unhooks the profiler and
 * clears the instance, so a later getInstance builds a new one. visitMap sets every server's
 * current size while collecting the largest measured size per cluster name. It then sizes each
 * cluster from that maximum or from a heap-based estimate, and finally copies profiler free memory
 * onto each node.
 */
package com.ibm.apc.xd.mapper.monitor.visitors;

import com.ibm.apc.helpers.GenericsHelpers;
import com.ibm.apc.helpers.modifier.APCModifier;
import com.ibm.apc.helpers.singleton.APCSingletonHelper;
import com.ibm.apc.xd.helpers.APCXDConfigAPCSensor;
import com.ibm.apc.xd.mapper.APCXDCluster;
import com.ibm.apc.xd.mapper.APCXDMap;
import com.ibm.apc.xd.mapper.APCXDMapManager;
import com.ibm.apc.xd.mapper.APCXDNode;
import com.ibm.apc.xd.mapper.APCXDServer;
import com.ibm.apc.xd.mapper.monitor.constants.APCXDMapConstants;
import com.ibm.apc.xd.memory.profiler.APCXDMP;
import com.ibm.apc.xd.memory.profiler.factory.APCXDMPFactory;
import com.ibm.websphere.models.config.appplacement.AppPlacementController;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class APCXDMPVisitorImpl
    implements APCSingletonHelper.APCSingletonUnhookCallback, APCModifier<APCXDMap> {

    private static final String fullClassName = APCXDMPVisitorImpl.class.getName();
    private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
    private static final String className = fullClassName;
    private static final Logger logger = Logger.getLogger(fullClassName, APCXDMapConstants.RESOURCE_BUNDLE_NAME);

    /**
     * Null until the first getInstance call, and again after reallyUnhook.
     */
    private static APCXDMPVisitorImpl instance = null;
    /**
     * Tracks how many callers hold the instance; raised by getInstance and lowered by unhook.
     */
    private static APCSingletonHelper singletonHelper = new APCSingletonHelper();
    /**
     * Fetched once per instance from the map manager passed to the creating getInstance call;
     * managers passed to later calls are ignored while this instance lives.
     */
    private final APCXDMP memoryProfiler;

    /**
     * Although this shall be a singleton, we per definition have no control over the caller, so we cannot be sure that
     * this getter is only called once unhook() is triggered correctly.
     */
    public synchronized static APCXDMPVisitorImpl getInstance(APCXDMapManager apcXdMapManager) {
        // Only the first call, or the first after reallyUnhook, builds an instance; reset binds
        // the helper to it before the count is raised.
        if (null == instance) {
            instance = new APCXDMPVisitorImpl(apcXdMapManager);
            singletonHelper.reset(instance);
        }
        // Every call, including the creating one, raises the count, so each caller owes exactly
        // one unhook.
        singletonHelper.inc();
        return instance;
    }
    private APCXDMPVisitorImpl(APCXDMapManager apcXdMapManager) {
        this.memoryProfiler = APCXDMPFactory.getMPController(apcXdMapManager);
    }

    /* (non-Javadoc)
     * @see com.ibm.apc.helpers.singleton.APCSingletonHelper.APCSingletonUnhookCallback#getName()
     */
    @Override
    public String getName() {
        return shortClassName;
    }

    /* (non-Javadoc)
     * @see com.ibm.apc.helpers.singleton.APCSingletonHelper.APCSingletonUnhookCallback#unhook()
     */
    @Override
    public void unhook() {
        // Uses the same monitor as the synchronized static getInstance, so count changes never
        // interleave with creation.
        synchronized (APCXDMPVisitorImpl.class) {
            singletonHelper.dec();
        }
    }
    /* (non-Javadoc)
     * @see com.ibm.apc.helpers.singleton.APCSingletonHelper.APCSingletonUnhookCallback#reallyUnhook()
     */
    @Override
    public void reallyUnhook() {
        if (logger.isLoggable(Level.FINER))
            logger.entering(className, "reallyUnhook");
        memoryProfiler.unhook();
        // Clearing the field lets the next getInstance create a fresh instance with a new
        // profiler.
        instance = null;  // reset the singleton instance
        if (logger.isLoggable(Level.FINER))
            logger.exiting(className, "reallyUnhook");
    }
    /* (non-Javadoc)
     * @see com.ibm.apc.helpers.modifier.APCModifier#getTypeOfModifier()
     */
    @Override
    public APCModifierType getTypeOfModifier() {
        return APCModifierType.CAPACITY;
    }

    /* (non-Javadoc)
     * @see com.ibm.apc.helpers.modifier.APCModifier#visitMap(java.lang.Object)
     */
    @Override
    public APCXDMap visitMap(APCXDMap map) {
        if (logger.isLoggable(Level.FINER))
            logger.entering(className, "visitMap");

        // get config values:
        AppPlacementController apcConfig = APCXDConfigAPCSensor.getAPCConfig();
        // f and c form the fallback estimate (f * maxHeapSize) + c; with the defaults and a max
        // heap of 512 this gives 1.2 * 512 + 64 = 678.4.
        float f = APCXDConfigAPCSensor.getCustomPropertyFloat(
            apcConfig,
            "memoryProfiler.maxHeapSizeMultipler",
            1.2f);
        float c = APCXDConfigAPCSensor.getCustomPropertyFloat(
            apcConfig,
            "memoryProfiler.maxHeapSizeConstant",
            64f);

        // Largest measured instance size per cluster full name, filled only from positive profiler
        // readings.
        Map<String, Float> clusterSizes = GenericsHelpers.newHashMap();

        // set currentSize for all instances
        for(APCXDServer instance : map.getServerRef()) {
            String instFullName = instance.getFullName();
            float memSize = memoryProfiler.getInstSize(instFullName);
            // A zero or negative reading means no profile data; unlike clusters, instances then
            // get the estimate even when their max heap is 0, which yields just c.
            if (memSize > 0) {
                float oldSize = instance.getCurrentSize();
                float newSize = memSize;
                if (logger.isLoggable(Level.FINER))
                    logger.logp(Level.FINER, className, "visitMap", "Instance '" + instFullName + "': oldSize == " + oldSize + ", newSize == " + newSize + ".");
                instance.setCurrentSize(newSize);
                // all actual instances update their cluster's current size (max)
                String clusterName = instance.getFullClusterName();
                // Instances with no cluster name update only their own size.
                if (null != clusterName) {
                    Float clusterSize = clusterSizes.get(clusterName);
                    // Keeps the maximum: members measuring 300 and then 450 leave 450, and a later
                    // 200 changes nothing.
                    if ((null == clusterSize) || (newSize > clusterSize)) {
                        clusterSizes.put(clusterName, newSize); // set or update
                    }
                }
            } else {
                // No memory profile info available
                float maxHeapSize = instance.getMaxHeapSize();
                float douRes = (f * maxHeapSize) + c;
                if (logger.isLoggable(Level.FINER))
                    logger.logp(Level.FINER, className, "visitMap", "Instance '" + instFullName + "': Memory profiler has no information, setting to " +
                                                                    "'(f * mhs) + c' [" +
                                                                    "(" + f + " * " + maxHeapSize + ") + " + c + "].");
                // Estimated sizes are never put into clusterSizes, so they cannot drive a
                // cluster's size.
                instance.setCurrentSize(douRes);
            }
        }
        // set currentSize for all Clusters
        for(APCXDCluster cluster : map.getClusterRef()) {
            String clusterName = cluster.getFullName();
            // Matched by the cluster's full name, which has to equal getFullClusterName of its
            // member instances for measured sizes to apply.
            Float clusterSize = clusterSizes.get(clusterName);
            if (null != clusterSize) {
                float oldSize = cluster.getCurrentSize();
                float newSize = clusterSize;
                if (logger.isLoggable(Level.FINER))
                    logger.logp(Level.FINER, className, "visitMap", "Cluster '" + clusterName + ": oldSize == " + oldSize + ", newSize == " + newSize + ".");
                cluster.setCurrentSize(newSize);
            } else {
                float maxHeapSize = cluster.getMaxHeapSize();
                // Only a positive max heap yields an estimate; otherwise the size is set to -1 to
                // mark it unknown.
                if (maxHeapSize > 0) {
                    // No memory profile info available
                    float douRes = (f * maxHeapSize) + c;
                    if (logger.isLoggable(Level.FINER))
                        logger.logp(Level.FINER, className, "visitMap", "Cluster '" + clusterName + "': Memory profiler has no information, setting to " +
                                                                        "'(f * mhs) + c' [" +
                                                                        "(" + f + " * " + maxHeapSize + ") + " + c + "].");
                    cluster.setCurrentSize(douRes);
                } else {
                    if (logger.isLoggable(Level.FINER))
                        logger.logp(Level.FINER, className, "visitMap", "Cluster '" + clusterName + "': Memory profiler has no information, no valid maxHeapSize, " +
                                                                        "resetting current size to negative.");
                    cluster.setCurrentSize(-1);
                }
            }
        }
        // set free memory for all nodes
        for(APCXDNode node : map.getNodeRef()) {
            // Free memory is copied straight from the profiler, with no fallback for missing
            // readings.
            node.setNodeFreeMemory(memoryProfiler.getNodeFreeMem(node.getFullName()));
        }
        if (logger.isLoggable(Level.FINER))
            logger.exiting(className, "visitMap");
        // The same map object is returned, changed in place.
        return map;
    }

}
