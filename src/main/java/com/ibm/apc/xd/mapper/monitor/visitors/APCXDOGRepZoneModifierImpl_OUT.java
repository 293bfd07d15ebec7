package com.ibm.apc.xd.mapper.monitor.visitors;

import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.helpers.modifier.APCModifier;
import com.ibm.apc.helpers.modifier.APCModifierAbstract;
import com.ibm.apc.xd.mapper.APCXDCluster;
import com.ibm.apc.xd.mapper.APCXDMap;
import com.ibm.apc.xd.mapper.APCXDNode;
import com.ibm.apc.xd.mapper.monitor.constants.APCXDMapConstants;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.ffdc.FFDCShim;
import com.ibm.vespa.util.singleton.VSPSingleton;
import com.ibm.vespa.util.singleton.VSPSingletonRegistry;
import com.ibm.vespa.util.time.VSPTimeBridge;
import com.ibm.websphere.management.Session;
import com.ibm.websphere.management.configservice.ConfigService;
import com.ibm.websphere.management.configservice.ConfigServiceFactory;
import com.ibm.ws.sm.workspace.WorkSpace;
import com.ibm.ws.sm.workspace.WorkSpaceException;
import com.ibm.ws.sm.workspace.WorkSpaceManagerFactory;
import com.ibm.ws.xd.config.dc.exception.DynamicClusterNotFoundException;
import com.ibm.ws.xd.config.dc.util.DynamicClusterConfigUtil;
import com.ibm.ws.xd.container.state.config.NodeGroupSensor;
import com.ibm.ws.xd.membershippolicy.util.MembershipPolicyConfigUtil;
import com.ibm.ws.xd.util.SecurityHelper;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * Populate OG replicationZone nodegroups names.
 * 
 * 
 */
public class APCXDOGRepZoneModifierImpl_OUT extends APCModifierAbstract<APCXDMap> implements
        APCModifier<APCXDMap>, VSPSingleton, NodeGroupSensor.NodeGroupConsumer {

    private static final String fullClassName = APCXDOGRepZoneModifierImpl_OUT.class.getName();

    private static final String shortClassName =
            fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

    private static final Logger logger =
            Logger.getLogger(fullClassName, APCXDMapConstants.RESOURCE_BUNDLE_NAME);

    /**
     * Cache of replication zone node group names, keyed by dynamic cluster name. It is static, so
     * every instance shares it. Any node group event empties it for all clusters, not only the
     * affected one.
     */
    private static HashMap<String, List<String>> _dcNgList = VSPGenericsHelpers.newHashMap();

    /**
     * @return singleton instance of this modifier
     */
    @Deprecated
    public static APCXDOGRepZoneModifierImpl_OUT getInstance() {

        // first, get the environment, then get the singleton registry
        return (APCXDOGRepZoneModifierImpl_OUT) APCEnvironmentHolder.getEnvironment()
                .accessSingletonRegistry().getOrCreateSingleton(
                        APCXDOGRepZoneModifierImpl_OUT.class,
                        null,
                        new VSPSingletonRegistry.VSPSingletonFactory<APCXDOGRepZoneModifierImpl_OUT>() {

                            public APCXDOGRepZoneModifierImpl_OUT create() {
                                return new APCXDOGRepZoneModifierImpl_OUT();
                            }
                        });
    }

    /**
     * Construct the modifier; the shared instance is obtained through getInstance().
     */
    public APCXDOGRepZoneModifierImpl_OUT() {

        // Registered as a STRUCTURE modifier.
        super(null, shortClassName, APCModifier.APCModifierType.STRUCTURE);
    }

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

    /**
     * Fills OG replication zone node groups on dynamic clusters, from the cache or configuration,
     * and on every node. Returns the same map it was given.
     */
    public APCXDMap visit(APCXDMap apcXDMap) {

        //
        // Get instance of time bridge to use for the map
        //
        VSPTimeBridge timeBridge = APCEnvironmentHolder.getEnvironment().accessTimeBridge();

        //
        // Examine each "original DC cluster" in the current mapping:
        //
        for (APCXDCluster currentCluster : (Collection<APCXDCluster>) (Collection) apcXDMap.getClusterRef()) {

            // filter only dynamic clusters for OG repzone
            if (currentCluster.getClusterType().equals(APCXDCluster.APCXDClusterType.DYNAMIC)) {
                // only OG need to provide OG zone group names
                currentCluster.setOGZoneNodeGroups(getOGRepZonesNodeGroupNames(currentCluster
                        .getClusterName(), timeBridge));
            }
        } // for each current cluster

        //
        // Examine each node in the current mapping:
        //
        for (APCXDNode node : (Collection<APCXDNode>) (Collection) apcXDMap.getNodeRef()) {

            // Node group membership is read on every visit and is not cached, unlike the
            // per-cluster lookup.
            final String[] nodeGroups = NodeGroupSensor.getNodeGroupsForNode(node.getShortNodeName());

            List<String> ogRepZoneList = VSPGenericsHelpers.newArrayList();
            for (int i = 0; i < nodeGroups.length; i++) {
                // A name matches if "ReplicationZone" appears anywhere in it, case-sensitive. For
                // example, "east-ReplicationZone-2" is kept and "east-replicationzone" is not.
                if (nodeGroups[i].indexOf("ReplicationZone") != -1) {
                    ogRepZoneList.add(nodeGroups[i]);
                }
            }
            node.setOGZoneNodeGroups(ogRepZoneList);

        }

        //
        // Return the current map.
        //
        return apcXDMap;

    }

    /**
     * Scoper API to get OG replicationZone nodegroup name for a provided DCName. The results are
     * stored in a list and cached. The cache can be reset using the node group registration events.
     * 
     * @param dynamicClusterName name of the dynamic cluster
     * @param timeBridge time bridge used to build a unique workspace name
     * @return the replication zone node group names of the dynamic cluster
     */
    private List<String> getOGRepZonesNodeGroupNames(String dynamicClusterName,
            VSPTimeBridge timeBridge) {

        if (logger.isLoggable(Level.FINER)) {
            logger.entering(fullClassName,
                    "getOGRepZonesNodeGroupNames",
                    (" dynamicClusterName=" + dynamicClusterName));
        }

        // we keep the computed value computed in a hashmap to save computation time
        List<String> nodeGroupList = _dcNgList.get(dynamicClusterName);

        // Cache miss; work out the list from the cluster's membership policy.
        if (nodeGroupList == null) {

            SecurityHelper.Subject subject = null;

            // create the list to keep the values in the cache
            nodeGroupList = VSPGenericsHelpers.newArrayList();
            // The list is cached before it is filled. If the workspace cannot be obtained, an
            // empty list stays cached and is returned without retry until a node group event
            // clears the cache.
            _dcNgList.put(dynamicClusterName, nodeGroupList);

            // figuring out if we have OG setup
            String memberShipPolicyName = null;
            try {
                memberShipPolicyName = DynamicClusterConfigUtil
                        .getMembershipPolicy(dynamicClusterName);
            } catch (DynamicClusterNotFoundException e) {
                FFDCShim
                        .processException(
                                e,
                                fullClassName
                                        + "."
                                        + "getOGRepZonesNodeGroupNames",
                                "147");
            } catch (IOException e) {
                FFDCShim
                        .processException(
                                e,
                                fullClassName
                                        + "."
                                        + "getOGRepZonesNodeGroupNames",
                                "149");
                _dcNgList.remove(dynamicClusterName);
            } // end catch

            // The name is null when the cluster is not found or the lookup fails with an
            // IOException. A cluster not found keeps an empty cached list; after an IOException
            // the entry is dropped so the next visit looks it up again.
            if (memberShipPolicyName != null) {

                // get or create a new workspace, if any
                WorkSpace workspace = null;
                Session session = null;
                // get the Management Service
                ConfigService configService = ConfigServiceFactory.getConfigService();
                // The current time is appended to the class name so each cache miss asks for a
                // workspace of its own, unique to the millisecond.
                String workspaceName =
                        this.getClass().toString() + timeBridge.currentTimeMillis();

                try {

                    // Server credentials are pushed before the workspace is touched. The finally
                    // block always pops them, with subject still null if the push itself fails.
                    subject = SecurityHelper.pushServerCredentials();

                    // Obtain the working space
                    try {
                        workspace =
                                WorkSpaceManagerFactory.getManager().getWorkSpace(workspaceName);
                    } catch (WorkSpaceException e) {
                        FFDCShim
                                .processException(
                                        e,
                                        fullClassName
                                                + "."
                                                + "getOGRepZonesNodeGroupNames",
                                        "162");
                    }

                    if (workspace != null) {

                        //
                        // Create a session from this workspace.
                        //
                        session = new Session(workspace.getUserName(), true);

                        //
                        // Get the node groups for the current membership policy
                        //
                        String[] nodeGroups = new String[0];

                        // Any failure leaves nodeGroups as the empty array, so nothing is added,
                        // and the entry is dropped from the cache so the next visit retries.
                        try {
                            nodeGroups =
                                    MembershipPolicyConfigUtil.getDynamicClusterNodeGroups(
                                            memberShipPolicyName, workspace);
                        } catch (Exception e) {
                            FFDCShim
                                    .processException(
                                            e,
                                            fullClassName
                                                    + "."
                                                    + "getOGRepZonesNodeGroupNames",
                                            "171");
                            _dcNgList.remove(dynamicClusterName);
                        }

                        for (int i = 0; i < nodeGroups.length; i++) {
                            if (nodeGroups[i].indexOf("ReplicationZone") != -1) {
                                nodeGroupList.add(nodeGroups[i]);
                            }
                        }

                    }
                } finally {

                    // discard the session, remove the workspace and release the pushed
                    // credentials
                    if (session != null && configService != null) {
                        try {
                            configService.discard(session);
                        } catch (Exception e) {
                            FFDCShim
                                    .processException(
                                            e,
                                            fullClassName
                                                    + "."
                                                    + "getOGRepZonesNodeGroupNames",
                                            "184");
                        }
                    } // session not null
                    // The workspace is removed only if one was obtained. Removal failures are
                    // ignored without FFDC.
                    if (workspace != null) {
                        try {
                            WorkSpaceManagerFactory.getManager().removeWorkSpace(workspaceName);
                        } catch (WorkSpaceException e) {
                            // no FFDC here
                        }

                    } // end if

                    SecurityHelper.popServerCredentials(subject);

                }

            } // end if null member list

            if (logger.isLoggable(Level.FINER)) {
                logger.exiting(fullClassName,
                        "getOGRepZonesNodeGroupNames",
                        (" nodeGroupList=" + nodeGroupList));
            }

            // Both returns hand back the list held in the cache. A caller that changes it also
            // changes the cached value seen by later visits.
            return nodeGroupList;

        } // end if null cluster> nodegroups

        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(fullClassName,
                    "getOGRepZonesNodeGroupNames",
                    nodeGroupList);
        }

        return nodeGroupList;
    }

    /**
     * reset the cache on a node being added/removed from node group
     */
    public void nodeAddedToNodeGroup(String nodeName, String nodeGroup) {
        // Any membership change clears the whole cache, so the next visit recomputes every dynamic
        // cluster.
        _dcNgList.clear();
    }

    /**
     * reset the cache on a node group being created.
     */
    public void nodeGroupAdded(String nodeGroup, String[] nodes) {
        _dcNgList.clear();
    }

    /**
     * reset the cache on a node group being removed.
     */
    public void nodeGroupRemoved(String nodeGroup) {
        _dcNgList.clear();
    }

    /**
     * reset the cache on a node being added/removed from node group
     */
    public void nodeRemovedFromNodeGroup(String aNodeName, String aNodeGroup) {
        _dcNgList.clear();
    }

}
