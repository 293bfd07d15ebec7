/*
 * Refreshes the current size of each server and cluster and the free memory of each node in an
 * APCXDMap, using the memory profiler obtained for one map manager. visit first walks the servers
 * and takes a started-instance size, else a stopped-instance size, else the configured formula
 * factor * maxHeapSize + constant. While doing so it records the largest started and the largest
 * stopped server size for each cluster name. The cluster pass then reads those maxima, so it must
 * run after the server pass. Node free memory is copied last, and one visitor per map manager is
 * kept in the environment's singleton registry.
 */
package com.ibm.apc.xd.mapper.monitor.visitors;

import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.helpers.modifier.APCModifier;
import com.ibm.apc.helpers.modifier.APCModifierAbstract;
import com.ibm.apc.xd.configuration.APCXDConfigurationDefaults;
import com.ibm.apc.xd.mapper.APCXDCluster;
import com.ibm.apc.xd.mapper.APCXDMap;
import com.ibm.apc.xd.mapper.APCXDMapManager;
import com.ibm.apc.xd.mapper.APCXDNode;
import com.ibm.apc.xd.mapper.APCXDServer;
import com.ibm.apc.xd.mapper.monitor.constants.APCXDMapConstants;
import com.ibm.apc.xd.memory.profiler.APCXDMP;
import com.ibm.apc.xd.memory.profiler.factory.APCXDMPFactory;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.configuration.VSPConfiguration;
import com.ibm.vespa.util.configuration.VSPConfigurationHelpers;
import com.ibm.vespa.util.singleton.VSPSingleton;
import com.ibm.vespa.util.singleton.VSPSingletonRegistry;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * Inner visitor to populate current size from the Memory Profiler. Note that this
 * INCLUDES stopped instances.
 * </p>
 */
public class APCXDMPVisitorImpl extends APCModifierAbstract<APCXDMap> implements APCModifier<APCXDMap>, VSPSingleton {
  /**
   * Derived from the class name, e.g. "com.ibm.apc.xd.mapper.monitor.visitors.APCXDMPVisitorImpl"
   * becomes "APCXDMPVisitorImpl"; it is passed to the superclass as the modifier name.
   */
  private static final String fullClassName = APCXDMPVisitorImpl.class.getName();
  private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
  private static final Logger logger = Logger.getLogger(fullClassName, APCXDMapConstants.RESOURCE_BUNDLE_NAME);

  /**
   * Resolved once at construction for the owning manager; every size and free-memory lookup in
   * visit goes through it.
   */
  private final APCXDMP memoryProfiler;

  /**
   * <p>
   * Singleton-style <code>getInstance()</code> method. There is one instance per
   * map manager.
   * </p>
   */
  public static APCXDMPVisitorImpl getInstance(final APCXDMapManager xdMapManager) {
    // The registry key is this class plus the manager's thing identifier, so separate map managers
    // get separate visitors; the anonymous factory is what the registry uses to build one for a
    // new key.
    return APCEnvironmentHolder.getEnvironment().accessSingletonRegistry()
      .getOrCreateSingleton(APCXDMPVisitorImpl.class, xdMapManager.getThingIdentifier(),
        new VSPSingletonRegistry.VSPSingletonFactory<APCXDMPVisitorImpl>() {
          public APCXDMPVisitorImpl create() {
            return new APCXDMPVisitorImpl(xdMapManager);
          }
        });
  }

  /**
   * <p>
   * Constructor is private; instances are created via the
   * <code>getInstance()</code> method.
   * </p>
   */
  private APCXDMPVisitorImpl(final APCXDMapManager manager) {
    // The modifier is identified by the profiler controller's thing identifier and typed as
    // CAPACITY.
    super(APCXDMPFactory.getMPController(manager).getThingIdentifier(), shortClassName,
        APCModifierType.CAPACITY);
    this.memoryProfiler = APCXDMPFactory.getMPController(manager);
  }

  /**
   * Adds FINER entry and exit tracing around the inherited teardown.
   */
  @Override
  public void tearDown() {
    if (logger.isLoggable(Level.FINER)) {
      logger.entering(fullClassName, "tearDown");
    }
    super.tearDown();
    if (logger.isLoggable(Level.FINER)) {
      logger.exiting(fullClassName, "tearDown");
    }
  }

  public APCXDMap visit(final APCXDMap map) {
    if (logger.isLoggable(Level.FINER)) {
      logger.entering(fullClassName, "visitMap");
    }
    // Factor and constant are read on every visit, so a configuration change applies from the next
    // visit on.
    final VSPConfiguration apcConfiguration = APCEnvironmentHolder.getEnvironment().getAPCConfiguration();
    final float heapFactor = VSPConfigurationHelpers.getAsFloat(apcConfiguration,
        APCXDConfigurationDefaults.APC_XD_MEMPROF_MHS_FACTOR_CP);
    final float heapConstant = VSPConfigurationHelpers.getAsFloat(apcConfiguration,
        APCXDConfigurationDefaults.APC_XD_MEMPROF_MHS_CONST_CP);
    // Keyed by full cluster name; each value is the largest member size seen so far in that
    // category.
    final Map<String, Float> startedSizesByCluster = VSPGenericsHelpers.newHashMap();
    final Map<String, Float> stoppedSizesByCluster = VSPGenericsHelpers.newHashMap();
    for (final APCXDServer server : map.getServerRef()) {
      final String fullName = server.getFullName();
      final String fullClusterName = server.getFullClusterName();
      final float currentSize = server.getCurrentSize();

      // A negative result means the profiler has no started size for this instance; zero is
      // accepted as a real size.
      final float startedSize = memoryProfiler.getInstSize(fullName);
      if (startedSize >= 0) {
        if (logger.isLoggable(Level.FINER)) {
          logger.logp(Level.FINER, fullClassName, "visitMap", "Instance '" + fullName + "': oldSize == " + currentSize +
            ", newSize == " + startedSize + " (from STARTED MP).");
        }
        server.setCurrentSize(startedSize);
        // A server without a cluster name still gets its size but adds nothing to any cluster
        // maximum.
        if (null != fullClusterName) {
          final Float clusterStarted = startedSizesByCluster.get(fullClusterName);
          // Keeps the maximum, e.g. started members of 200 and 350 leave 350 for the cluster.
          if ((null == clusterStarted) || (startedSize > clusterStarted)) {
            startedSizesByCluster.put(fullClusterName, startedSize);
          }
        }
      } else {
        // Asked only when no started size exists, so a started size always takes precedence.
        final float stoppedSize = memoryProfiler.getInstSizeIfStopped(fullName);
        if (stoppedSize >= 0) {
          if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, fullClassName, "visitMap", "Instance '" + fullName + "': oldSize == " + currentSize +
              ", newSize == " + stoppedSize + " (from STOPPED MP).");
          }
          server.setCurrentSize(stoppedSize);
          if (null != fullClusterName) {
            final Float clusterStopped = stoppedSizesByCluster.get(fullClusterName);
            if ((null == clusterStopped) || (stoppedSize > clusterStopped)) {
              stoppedSizesByCluster.put(fullClusterName, stoppedSize);
            }
          }
        } else {
          // Example: factor 1.2, maxHeapSize 512, constant 64 gives 678.4. Formula sizes are not
          // added to the cluster maps, so they never feed a cluster's size.
          final float maxHeapSize = server.getMaxHeapSize();
          final float computedSize = (heapFactor * maxHeapSize) + heapConstant;
          if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, fullClassName, "visitMap", "Instance '" + fullName +
              "': Memory profiler has no information, setting to '(f * mhs) + c' [(" + heapFactor + " * " +
              maxHeapSize + ") + " + heapConstant + "].");
          }
          server.setCurrentSize(computedSize);
        }
      }
    }
    for (final APCXDCluster cluster : map.getClusterRef()) {
      final String fullName = cluster.getFullName();
      // Any started member wins over stopped ones, e.g. a started member of 300 and a stopped
      // member of 500 give the cluster 300.
      final Float startedSize = startedSizesByCluster.get(fullName);
      if (null != startedSize) {
        final float currentSize = cluster.getCurrentSize();
        final float floatValue = startedSize.floatValue();
        if (logger.isLoggable(Level.FINER)) {
          logger.logp(Level.FINER, fullClassName, "visitMap", "Cluster '" + fullName + ": oldSize == " + currentSize +
            ", newSize == " + floatValue + ".");
        }
        cluster.setCurrentSize(floatValue);
      } else {
        final Float stoppedSize = stoppedSizesByCluster.get(fullName);
        if (null != stoppedSize) {
          final float currentSize = cluster.getCurrentSize();
          final float floatValue = stoppedSize.floatValue();
          if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, fullClassName, "visitMap", "Cluster '" + fullName + ": oldSize == " + currentSize +
              ", newSize == " + floatValue + " (from STOPPED MP).");
          }
          cluster.setCurrentSize(floatValue);
        } else {
          final float maxHeapSize = cluster.getMaxHeapSize();
          // The formula is used only with a positive cluster max heap size; otherwise the size is
          // set to -1.
          if (maxHeapSize > 0) {
            final float computedSize = (heapFactor * maxHeapSize) + heapConstant;
            if (logger.isLoggable(Level.FINER)) {
              logger.logp(Level.FINER, fullClassName, "visitMap", "Cluster '" + fullName +
                "': Memory profiler has no information, setting to '(f * mhs) + c' [(" + heapFactor + " * " +
                maxHeapSize + ") + " + heapConstant + "].");
            }
            cluster.setCurrentSize(computedSize);
          } else {
            if (logger.isLoggable(Level.FINER)) {
              logger.logp(Level.FINER, fullClassName, "visitMap", "Cluster '" + fullName +
                "': Memory profiler has no information, no valid maxHeapSize, resetting current size to negative.");
            }
            cluster.setCurrentSize(-1);
          }
        }
      }
    }
    // Each node's free memory is taken from the profiler by full name, whatever value it returns.
    for (final APCXDNode node : map.getNodeRef()) {
      node.setNodeFreeMemory(memoryProfiler.getNodeFreeMem(node.getFullName()));
    }
    if (logger.isLoggable(Level.FINER)) {
      logger.exiting(fullClassName, "visitMap");
    }
    // The map is changed in place and the same object is returned.
    return map;
  }

}
