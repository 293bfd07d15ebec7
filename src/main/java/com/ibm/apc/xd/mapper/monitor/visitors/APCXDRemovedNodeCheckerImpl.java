package com.ibm.apc.xd.mapper.monitor.visitors;

import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.helpers.modifier.APCModifier;
import com.ibm.apc.helpers.modifier.APCModifierAbstract;
import com.ibm.apc.xd.mapper.APCXDMap;
import com.ibm.apc.xd.mapper.APCXDNode;
import com.ibm.apc.xd.mapper.monitor.APCXDNodeMonitorImplMultiCell;
import com.ibm.apc.xd.mapper.monitor.constants.APCXDMapConstants;
import com.ibm.apc.xd.removedNodes.APCXDRemovedNodeList;
import com.ibm.vespa.util.singleton.VSPSingleton;
import com.ibm.vespa.util.singleton.VSPSingletonRegistry;
import com.ibm.ws.xd.admin.utils.CellKey;
import com.ibm.ws.xd.admin.utils.NodeKey;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * APCXD removed node checker modifier implementation.
 * 
 *         This implementation looks at the nodes in the current mapping and checks whether the node
 *         is removed or not. If yes, the node is set in maintenance mode.
 */
public class APCXDRemovedNodeCheckerImpl extends APCModifierAbstract<APCXDMap> implements
        APCModifier<APCXDMap>, VSPSingleton {

    private static final String fullClassName = APCXDRemovedNodeCheckerImpl.class.getName();

    private static final String shortClassName =
            fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

    private static final Logger logger =
            Logger.getLogger(fullClassName, APCXDMapConstants.RESOURCE_BUNDLE_NAME);

    /**
     * @return The removed node checker instance
     */
    synchronized public static APCXDRemovedNodeCheckerImpl getInstance() {
        // first, get the environment, then get the singleton registry.
        return APCEnvironmentHolder.getEnvironment()
                .accessSingletonRegistry().getOrCreateSingleton(APCXDRemovedNodeCheckerImpl.class,
                        null, new VSPSingletonRegistry.VSPSingletonFactory<APCXDRemovedNodeCheckerImpl>() {

                            public APCXDRemovedNodeCheckerImpl create() {
                                return new APCXDRemovedNodeCheckerImpl();
                            }
                        });
    }

    /**
     * Construct the APCXDRemovedNodeCheckerImpl.
     */
    private APCXDRemovedNodeCheckerImpl() {

        // Registered as a STRUCTURE modifier.
        super(null, shortClassName, APCModifier.APCModifierType.STRUCTURE);
    }

    /**
     * Tear down this implementation.
     * 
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

    /**
     * Look at the nodes in the mapping produced by APC and check to see whether the node has been
     * removed or not. In case the node has been removed then set it in maintenance mode.
     * 
     * @return the currentMap, possibly changed.
     */
    public APCXDMap visit(final APCXDMap apcXDMap) {

        if (logger.isLoggable(Level.FINER)) {
            logger.entering(fullClassName, "visit");
        }

        // Both singletons are fetched once per visit, before the loop.
        final APCXDRemovedNodeList arnl = APCXDRemovedNodeList.getInstance();
        final APCXDNodeMonitorImplMultiCell monitor = APCXDNodeMonitorImplMultiCell.getInstance();
        final Collection<APCXDNode> nodes = (Collection<APCXDNode>) (Collection) apcXDMap.getNodeRef();
        CellKey cellKey = null;
        NodeKey nodeKey = null;

        for (final APCXDNode node : nodes) {
            // New keys are built for each node because they depend on its origin, cell and node
            // names.
            cellKey = new CellKey(node.getOriginID(), node.getShortCellName());
            nodeKey = new NodeKey(cellKey, node.getShortNodeName());

            // The key combines origin ID, cell name and node name, so a node with the same short
            // name in another cell is not matched.
            if (arnl.containsNode(nodeKey)) {
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName,
                            "visit", "Node "
                                    + nodeKey.getNodeName() + " on cell "
                                    + nodeKey.getCellKey().getCellName()
                                    + " is set to APC maintenance mode.");
                }

                // This only turns maintenance mode on, never off. The change goes through the node
                // monitor and not through the returned map.
                monitor.modifyMaintenanceMode(nodeKey, true);
            }
        }

        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(fullClassName, "visit");
        }

        return apcXDMap;

    }
}
