/*
 * Reconciles the maintenance state of cluster members in an APCXDMap and marks each member valid
 * or invalid. For every member name that resolves to a server in the map, maintenance is the
 * server's configured flag OR its presence in the failed server list. When that differs from the
 * server's current flag, the change is sent through the multi-cell server monitor rather than set
 * on the server directly. Member names without a matching server are marked invalid. A single
 * instance is held in the singleton registry under a null key.
 */
package com.ibm.apc.xd.mapper.monitor.visitors;

import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.helpers.modifier.APCModifier;
import com.ibm.apc.helpers.modifier.APCModifierAbstract;
import com.ibm.apc.xd.failedservers.APCXDFailedServerList;
import com.ibm.apc.xd.mapper.APCXDCluster;
import com.ibm.apc.xd.mapper.APCXDMap;
import com.ibm.apc.xd.mapper.impl.APCXDServerImpl;
import com.ibm.apc.xd.mapper.monitor.APCXDServerMonitor;
import com.ibm.apc.xd.mapper.monitor.APCXDServerMonitorImplMultiCell;
import com.ibm.apc.xd.mapper.monitor.constants.APCXDMapConstants;
import com.ibm.vespa.util.singleton.VSPSingleton;
import com.ibm.vespa.util.singleton.VSPSingletonRegistry;
import com.ibm.ws.xd.admin.utils.CellKey;
import com.ibm.ws.xd.admin.utils.ServerKey;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * Inner visitor to populate the maint flag on the XD topology.
 * </p>
 * <p>
 * A server should be considered under maintenance if it is configured for maintenance
 * <em>or</em> it is contained in the failed server list. Cluster members that have no
 * matching server in the map are marked invalid, the others valid.
 * </p>
 */
public class APCXDMaintModeFSLCheckerImpl extends APCModifierAbstract<APCXDMap> implements APCModifier<APCXDMap>,
    VSPSingleton {

  /**
   * Short name, e.g. "APCXDMaintModeFSLCheckerImpl", passed to the superclass as the modifier
   * name.
   */
  private static final String fullClassName = APCXDMaintModeFSLCheckerImpl.class.getName();
  private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

  private static final Logger logger = Logger.getLogger(fullClassName, APCXDMapConstants.RESOURCE_BUNDLE_NAME);

  /**
   * <p>
   * Traditional Singleton-style <code>getInstance()</code> method. There will be 0 or 1
   * instances for this class' singleton.
   * </p>
   */
  public static synchronized APCXDMaintModeFSLCheckerImpl getInstance() {
    // Registry key is this class with a null identifier, so all callers share one instance; the
    // method is synchronized on the class.
    return APCEnvironmentHolder.getEnvironment().accessSingletonRegistry().getOrCreateSingleton(
        APCXDMaintModeFSLCheckerImpl.class, null,
        new VSPSingletonRegistry.VSPSingletonFactory<APCXDMaintModeFSLCheckerImpl>() {
          public APCXDMaintModeFSLCheckerImpl create() {
            return new APCXDMaintModeFSLCheckerImpl();
          }
        });
  }

  /**
   * <p>
   * Constructor is private so only one instance is ever created, and it is created via the
   * <code>getInstance()</code> method.
   * </p>
   */
  private APCXDMaintModeFSLCheckerImpl() {
    // No thing identifier; typed as STRUCTURE.
    super(null, shortClassName, APCModifierType.STRUCTURE);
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
    // Monitor and failed server list are fetched once per visit and used for every member.
    APCXDServerMonitor monitor = APCXDServerMonitorImplMultiCell.getInstance();
    APCXDFailedServerList fsl = APCXDFailedServerList.getInstance();

    for (final APCXDCluster cluster : map.getClusterRef()) {
      final String clusterName = cluster.getClusterName();
      final String clusterFullName = cluster.getFullName();
      if (logger.isLoggable(Level.FINER)) {
        // Listing of member names, built only when FINER is enabled.
        logger.logp(Level.FINER, fullClassName, "visitMap", " clusterFullName=" + clusterFullName
          + " member size=" + cluster.getAllMemberInstNames().size());
        for (final String clusterMemberName : cluster.getAllMemberInstNames()) {
          logger.logp(Level.FINER, fullClassName, "visitMap", " clusterFullName=" + clusterFullName
            + " clusterMemberName=" + clusterMemberName);
        }
      }
      for (final String clusterMemberName : cluster.getAllMemberInstNames()) {
        // Looked up by member instance name; the cast requires the map's server to be an
        // APCXDServerImpl, otherwise a ClassCastException ends the visit.
        final APCXDServerImpl server = (APCXDServerImpl) map.getServer(clusterMemberName);
        if (null != server) {
          ServerKey key = server.getServerKey();
          boolean isMaintenanceConfigured = server.getMaintenance();
          // Failed-list membership is tested by server key, not by member name.
          boolean isInFailedServerList = fsl.containsServer(key);

          if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, fullClassName, "visitMap", clusterMemberName + ": For server " + key + " configured maint mode " + isMaintenanceConfigured + " and failed start flag " + isInFailedServerList);
          }

          // Example: configured false and in the failed list gives true; configured true gives
          // true whatever the list says.
          boolean maintenance = (isMaintenanceConfigured || isInFailedServerList);

          if (server != null) {
            // Because maintenance is configured OR failed, this differs only when the server is
            // not configured for maintenance but is in the failed list, so the monitor call can
            // only switch maintenance on.
            if (server.getMaintenance() != maintenance) {
              CellKey ck = null;
              // When the key carries no origin id, the cell key is built with origin id 0 and the
              // key's cell name.
              if (key.isOriginIdAvailable())
                ck = new CellKey(key.getOriginId(), key.getCellName());
              else
                ck = new CellKey(0, key.getCellName());
              monitor.modifyMaintenanceMode(ck, key, maintenance);
            }
          }

          if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, fullClassName, "visitMap", clusterMemberName + ": configured for maintenance mode ? " + maintenance);
          }

          // A found member is marked valid whether or not it is in maintenance.
          cluster.markMemberInstValid(clusterMemberName);

        } else {
          if (logger.isLoggable(Level.FINER)) {
            logger
                .logp(Level.FINER, fullClassName, "visitMap", "INTERESTING" + " Cluster '" + clusterName
                  + "' claims to have an instance '" + clusterMemberName + "' but no such instance exists.");
          }
          // The member stays listed in the cluster but is flagged invalid.
          cluster.markMemberInstInvalid(clusterMemberName);
        }
      }
    }

    if (logger.isLoggable(Level.FINER)) {
      logger.exiting(fullClassName, "visitMap");
    }
    // The map is returned as passed in; changes go through the monitor and cluster validity marks.
    return map;
  }

}
