/*
 * Tracks which replication-zone node groups each node belongs to, and the members and membership
 * policy of each dynamic cluster, from cell configuration listener callbacks. When visited, it
 * writes those node-group names onto the dynamic clusters and nodes of an APCXDMap. Callbacks
 * never change state directly: each queues a task on def, and that task runs under mapLock, the
 * same lock visit() holds. Zone lists for dynamic clusters are computed lazily into a cache that
 * every relevant change clears. Instances come from the singleton registry; the constructor
 * subscribes both listeners and tearDown() unsubscribes them.
 */
package com.ibm.apc.xd.mapper.monitor.visitors;

import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.helpers.modifier.APCModifier;
import com.ibm.apc.helpers.modifier.APCModifierAbstract;
import com.ibm.apc.xd.mapper.APCXDCluster;
import com.ibm.apc.xd.mapper.APCXDMap;
import com.ibm.apc.xd.mapper.APCXDNode;
import com.ibm.apc.xd.mapper.impl.APCXDClusterImpl;
import com.ibm.apc.xd.mapper.impl.APCXDNodeImpl;
import com.ibm.apc.xd.mapper.monitor.constants.APCXDMapConstants;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.deferred.VSPExecuteDeferred;
import com.ibm.vespa.util.deferred.impl.VSPExecuteDeferredImpl;
import com.ibm.vespa.util.singleton.VSPSingleton;
import com.ibm.vespa.util.singleton.VSPSingletonRegistry;
import com.ibm.ws.xd.admin.utils.CellKey;
import com.ibm.ws.xd.admin.utils.ClusterKey;
import com.ibm.ws.xd.admin.utils.NodeGroupKey;
import com.ibm.ws.xd.admin.utils.NodeKey;
import com.ibm.ws.xd.admin.utils.ServerKey;
import com.ibm.ws.xd.container.state.odc.XdCsListener_DynamicCluster;
import com.ibm.ws.xd.container.state.odc.XdCsListener_NodeGroup;
import com.ibm.ws.xd.container.state.odc.types.XdCsConfig_Cluster;
import com.ibm.ws.xd.container.state.odc.types.XdCsConfig_NodeGroup;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public
class APCXDOGRepZoneModifierImplMultiCell
extends APCModifierAbstract<APCXDMap>
implements APCModifier<APCXDMap>, VSPSingleton
{
  private static final String fullClassName = APCXDOGRepZoneModifierImplMultiCell.class.getName();
  /**
   * Strips the package prefix: for "a.b.C", lastIndexOf('.') is 3 and substring(4) gives "C". A
   * name with no dot gives -1 + 1 = 0, so the whole name is kept.
   */
  private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
  private static final Logger logger = Logger.getLogger(fullClassName, APCXDMapConstants.RESOURCE_BUNDLE_NAME);

  /**
   * Holds the listener work; every task reaches it through addLockedTask, so each one runs inside
   * mapLock.
   */
  private final VSPExecuteDeferred def = new VSPExecuteDeferredImpl(shortClassName+"_DEF");


  /**
   * Node to the replication-zone node groups it is in. A group is only added when its lowercased
   * name contains replicationZoneNodeGroupID. The map is static, so every instance shares it.
   */
  private static Map<NodeKey, Collection<NodeGroupKey>> map_nodeToNodeGroupList = VSPGenericsHelpers.newHashMap();
  /**
   * Dynamic cluster to its membership policy text; getOGRepZonesNodeGroupNames keeps only groups
   * whose name occurs in this text.
   */
  private static Map<ClusterKey, String> map_dynamicClusterToPolicy = VSPGenericsHelpers.newHashMap();
  /**
   * Dynamic cluster to its member servers, replaced as a whole on each add or modify event.
   */
  private static Map<ClusterKey, Collection<ServerKey>> map_dynamicClusterToMembers = VSPGenericsHelpers.newHashMap();
  /**
   * Derived data only: emptied by setCacheIsDirty after each change that can affect it, and
   * refilled one cluster at a time during visit().
   */
  private static Map<ClusterKey, Collection<NodeGroupKey>> cache_dcToNodeGroupList = VSPGenericsHelpers.newHashMap();

  // Guards all of the static maps above; held by visit() and by every queued task.
  private static final Object mapLock = new Object();

  //here's where we are going to hold the string identifier of the NG from which we want to learn about OG's
  private static String replicationZoneNodeGroupID = "replicationzone";

  private final XdCsListener_DynamicCluster xdcsListener_DynamicCluster =
  new XdCsListener_DynamicCluster()
  {

    public void customPropertyAdded( XdCsConfig_Cluster config, CellKey cellKey, ClusterKey clusterKey, String propertyName, Object value ) { }

    public void customPropertyModified( XdCsConfig_Cluster config, CellKey cellKey, ClusterKey clusterKey, String propertyName, Object oldValue, Object newValue ) { }

    public void customPropertyRemoved( XdCsConfig_Cluster config, CellKey cellKey, ClusterKey clusterKey, String propertyName, Object value ) { }

    public
    void dynamicClusterAdded(final XdCsConfig_Cluster config, CellKey key, final ClusterKey clusterKey)
    {
      // The update is queued instead of applied here, so the map writes are serialized with other
      // queued tasks and with visit() through mapLock.
      addLockedTask(
      new Runnable()
      {
        public void run()
        {
          //Record the new dynamic cluster and its membership policy
          map_dynamicClusterToMembers.put(clusterKey, config.getClusterMemberServerKeys());
          map_dynamicClusterToPolicy.put(clusterKey, config.getMembershipPolicy());

          // Cluster members and policy feed the cached zone lists, so the stale cache must be
          // dropped or visit() would keep returning old results.
          setCacheIsDirty();
          if (logger.isLoggable(Level.FINER)) { debugList("dynamicClusterAdded()",clusterKey,config.getClusterMemberServerKeys());}
        }
      });
    }

    public
    void dynamicClusterModified(final XdCsConfig_Cluster config, CellKey key, final ClusterKey clusterKey, String propertyName, Object oldValue, Object newValue)
    {
      addLockedTask(
      new Runnable()
      {
        public void run()
        {
          //Basically the same thing as a add'ing a new one
          map_dynamicClusterToMembers.put(clusterKey, config.getClusterMemberServerKeys());
          map_dynamicClusterToPolicy.put(clusterKey, config.getMembershipPolicy());

          setCacheIsDirty();
          if (logger.isLoggable(Level.FINER)) { debugList("dynamicClusterModified()",clusterKey,config.getClusterMemberServerKeys());}
        }
      });
    }

    public
    void dynamicClusterRemoved(XdCsConfig_Cluster config, CellKey key, final ClusterKey clusterKey)
    {
      addLockedTask(
      new Runnable()
      {
        public void run()
        {
          // Both entries go together; once the cache is cleared, a later lookup for this cluster
          // finds no members and caches an empty list.
          map_dynamicClusterToMembers.remove(clusterKey);
          map_dynamicClusterToPolicy.remove(clusterKey);

          setCacheIsDirty();
          if (logger.isLoggable(Level.FINER)) { debugList("dynamicClusterRemoved()",clusterKey,Collections.EMPTY_LIST);}
        }
      });
    }
  };

  private final XdCsListener_NodeGroup xdcsListener_NodeGroup =
  new XdCsListener_NodeGroup()
  {
    public
    void nodeAdded(final XdCsConfig_NodeGroup config, final NodeGroupKey nodeGroupKey, final NodeKey nodeKey)
    {
      addLockedTask(
          new Runnable()
          {
            public void run()
            {
              // Lowercasing makes the check ignore case: "ReplicationZone_East" becomes
              // "replicationzone_east", which contains "replicationzone".
              String nodeGroupName = nodeGroupKey.getNodeGroupName().toLowerCase();

              // FIND inserts an empty list for a node it has not seen, so the node gets an entry
              // even when the group does not match.
              Collection<NodeGroupKey> nodeGroupList = nodeGroupList_FIND(map_nodeToNodeGroupList,nodeKey);

              if( nodeGroupName.contains(replicationZoneNodeGroupID))
              {
                // ADD skips a group already in the list, so a repeated event for the same node
                // leaves a single copy.
                nodeGroupList_ADD(nodeGroupList,nodeGroupKey);
                setCacheIsDirty();
              }

              if (logger.isLoggable(Level.FINER))
              {
                debugList("nodeAdded()",nodeKey,nodeGroupList);
                // The full dump walks the whole node map and only runs at FINER.
                for( Map.Entry<NodeKey, Collection<NodeGroupKey>> entry : map_nodeToNodeGroupList.entrySet() )
                {
                  debugList("nodeAdded() - FULL DUMP",entry.getKey(),entry.getValue()); }
              }
            }
          });
    }


    public
    void nodeRemoved(final XdCsConfig_NodeGroup config, final NodeGroupKey nodeGroupKey, final NodeKey nodeKey)
    {
      addLockedTask(
          new Runnable()
          {
            public void run()
            {
              String nodeGroupName = nodeGroupKey.getNodeGroupName().toLowerCase();
              Collection<NodeGroupKey> nodeGroupList = nodeGroupList_FIND(map_nodeToNodeGroupList,nodeKey);

              if( nodeGroupName.contains(replicationZoneNodeGroupID))
              {
                // REMOVE also drops the node's map entry when this was its last group.
                nodeGroupList_REMOVE(map_nodeToNodeGroupList,nodeGroupList, nodeGroupKey, nodeKey);
                setCacheIsDirty();
              }

              if (logger.isLoggable(Level.FINER))
              {
                debugList("nodeRemoved()",nodeKey,nodeGroupList);
                for( Map.Entry<NodeKey, Collection<NodeGroupKey>> entry : map_nodeToNodeGroupList.entrySet() )
                {
                  debugList("nodeRemoved() - FULL DUMP",entry.getKey(), entry.getValue()); }
              }
            }
          });
    }

    public
    void nodeGroupAdded(final XdCsConfig_NodeGroup config, final NodeGroupKey nodeGroupKey)
    {
      addLockedTask(
      new Runnable()
      {
        public void run()
        {
          String nodeGroupName = nodeGroupKey.getNodeGroupName().toLowerCase();
          Collection<NodeKey> newNodeGroupMembers = config.getNodeGroupMembers();

          // For a matching group, each current member gets the group in its list. The cache is
          // cleared once after the loop, not once per node.
          if(nodeGroupName.contains(replicationZoneNodeGroupID))
          {
            for( NodeKey newNodeKey : newNodeGroupMembers)
            {
              Collection<NodeGroupKey> nodeGroupList = nodeGroupList_FIND(map_nodeToNodeGroupList,newNodeKey);

              nodeGroupList_ADD(nodeGroupList, nodeGroupKey);
            }

            setCacheIsDirty();
          }

          if (logger.isLoggable(Level.FINER))
          {
            debugList("nodeGroupAdded()",nodeGroupKey,newNodeGroupMembers);
            for( Map.Entry<NodeKey, Collection<NodeGroupKey>> entry : map_nodeToNodeGroupList.entrySet() )
            { debugList("nodeGroupAdded() - FULL DUMP",entry.getKey(), entry.getValue()); }
          }
        }
      });
    }

    public
    void nodeGroupRemoved(XdCsConfig_NodeGroup config, final NodeGroupKey nodeGroupKey)
    {
      addLockedTask(
      new Runnable()
      {
        public void run()
        {
          if(nodeGroupKey.getNodeGroupName().toLowerCase().contains(replicationZoneNodeGroupID))
          {
            // CLEAN removes this group from every node's list, not only from known members, and
            // drops nodes left with no groups.
            nodeGroupList_CLEAN(map_nodeToNodeGroupList, nodeGroupKey);

            setCacheIsDirty();
          }

          if (logger.isLoggable(Level.FINER))
          {
            for( Map.Entry<NodeKey, Collection<NodeGroupKey>> entry : map_nodeToNodeGroupList.entrySet() )
            { debugList("nodeGroupRemoved() - FULL DUMP",entry.getKey(), entry.getValue()); }
          }
        }
      });
    }
  };

  public
  APCXDOGRepZoneModifierImplMultiCell()
  {
    // A STRUCTURE modifier named by the short class name.
    super(null,shortClassName, APCModifier.APCModifierType.STRUCTURE);
    XdCsListener_NodeGroup.subscribe(xdcsListener_NodeGroup, true);
    XdCsListener_DynamicCluster.subscribe(xdcsListener_DynamicCluster, true);
  }

  /**
   * The registry returns the existing instance or calls the factory. Each constructor call
   * subscribes its own listeners, which write into the shared static maps.
   */
  public static APCXDOGRepZoneModifierImplMultiCell getInstance()
  {
    VSPSingletonRegistry singletonRegistry = APCEnvironmentHolder.getEnvironment().accessSingletonRegistry();
    return singletonRegistry.getOrCreateSingleton( APCXDOGRepZoneModifierImplMultiCell.class ,null ,new VSPSingletonRegistry.VSPSingletonFactory<APCXDOGRepZoneModifierImplMultiCell>()
    {
        public APCXDOGRepZoneModifierImplMultiCell create()
        {
          return new APCXDOGRepZoneModifierImplMultiCell();
        }
    });
  }

  @Override
  public void tearDown()
  {
    if (logger.isLoggable(Level.FINER)) {logger.entering(fullClassName,"tearDown");}
    // Listeners are unsubscribed before super.tearDown(), so no new tasks are queued from here on.
    XdCsListener_NodeGroup.unsubscribe(xdcsListener_NodeGroup);
    XdCsListener_DynamicCluster.unsubscribe(xdcsListener_DynamicCluster);
    super.tearDown();
    if (logger.isLoggable(Level.FINER)) {logger.exiting(fullClassName,"tearDown");}
  }

  public
  APCXDMap visit( final APCXDMap map )
  {
    // The lock is held across both loops so queued tasks cannot change the maps partway through.
    // The map is changed in place and the same object is returned.
    synchronized (mapLock)
    {
    for( APCXDCluster cluster : map.getClusterRef() )
    {
      // Only APCXDClusterImpl instances of type DYNAMIC are given zone groups; other clusters are
      // left as they are.
      if( cluster instanceof APCXDClusterImpl )
      {
        APCXDClusterImpl implCluster = (APCXDClusterImpl)cluster;
        if( implCluster.getClusterType().equals(APCXDCluster.APCXDClusterType.DYNAMIC) )
        {
          Collection<NodeGroupKey> nodeGroups = getOGRepZonesNodeGroupNames(implCluster.getClusterKey());
          implCluster.setOGZoneNodeGroups(convert(nodeGroups));
        }
      }
    }

    for( APCXDNode node : map.getNodeRef() )
    {
      if( node instanceof APCXDNodeImpl)
      {
        APCXDNodeImpl implNode = (APCXDNodeImpl)node;
        implNode.getShortCellName();
        // A node with no recorded groups gets an empty entry added by FIND and is set to an empty
        // list.
        Collection<NodeGroupKey> nodeGroups = getOGRepZonesNodeGroupNames(implNode.getNodeKey());
        implNode.setOGZoneNodeGroups(convert(nodeGroups));
      }
    }

    }
    return map;
  }

  private
  void addLockedTask(final Runnable task)
  {
    def.addTask(new Runnable()
    {
      public void run()
      {
        // Holding mapLock while the wrapped task runs is what lets listener tasks share the static
        // maps with visit().
        synchronized (mapLock) { task.run(); }
      }
    });
  }

  /*
   * @param nodeKey
   * @return Returns the OG replication-zone NodeGroups of the node
   */
  private
  Collection<NodeGroupKey> getOGRepZonesNodeGroupNames( NodeKey nodeKey )
  {
    if(logger.isLoggable(Level.FINER)){logger.entering(fullClassName,"getOGRepZonesNodeGroupNames", " nodeKey="+nodeKey);}
    // Reads the live node map, not the cache, so node results always reflect the latest applied
    // events.
    Collection<NodeGroupKey> nodeGroupList = nodeGroupList_FIND(map_nodeToNodeGroupList,nodeKey);
    if(logger.isLoggable(Level.FINER)){logger.exiting(fullClassName,"getOGRepZonesNodeGroupNames", nodeGroupList);}
    return nodeGroupList;
  }

  private
  Collection<NodeGroupKey> getOGRepZonesNodeGroupNames( ClusterKey clusterKey )
  {
    if(logger.isLoggable(Level.FINER)){logger.entering(fullClassName,"getOGRepZonesNodeGroupNames", " clusterKey="+clusterKey);}
    Collection<NodeGroupKey> nodeGroupList = cache_dcToNodeGroupList.get(clusterKey);

    if( nodeGroupList == null)
    {
      nodeGroupList = VSPGenericsHelpers.newArrayList();
      // The list is cached before it is filled, so a cluster with no members or no matches stores
      // an empty list until the next change clears the cache.
      cache_dcToNodeGroupList.put(clusterKey,nodeGroupList);

      Collection<ServerKey> dynamicClusterMember = map_dynamicClusterToMembers.get(clusterKey);

      if( dynamicClusterMember != null && dynamicClusterMember.size() > 0 )
      {
        for( ServerKey server : dynamicClusterMember )
        {
          for( Map.Entry<NodeKey,Collection<NodeGroupKey>> entry : map_nodeToNodeGroupList.entrySet())
          {
            NodeKey node = entry.getKey();
            Collection<NodeGroupKey> ngList = entry.getValue();
            // A node's groups count for a member only if the node hosts that server and the server
            // name contains the cluster name. For example, cluster "DC1" with server "DC1_nodeA"
            // passes the name test.
            if( node.isMyServer(server) && server.getServerName().contains(clusterKey.getClusterName()) )
            {
              for( NodeGroupKey nodeGroupKey: ngList )
              {
                String policyString = map_dynamicClusterToPolicy.get(clusterKey);
                // This is a plain substring test with no lowercasing, so case must match exactly.
                // A policy text containing "replicationzone1" admits the group named
                // "replicationzone1".
                if( policyString != null && policyString.contains(nodeGroupKey.getNodeGroupName()) )
                {
                  // Each group is added once, however many members sit in it, so no zone is
                  // listed twice.
                  nodeGroupList_ADD(nodeGroupList, nodeGroupKey);
                }
              }
            }
          }
        }
      }
    }

    if(logger.isLoggable(Level.FINER)){logger.exiting(fullClassName,"getOGRepZonesNodeGroupNames", nodeGroupList);}
    return nodeGroupList;
  }

  private
  Collection<NodeGroupKey> nodeGroupList_FIND(Map<NodeKey, Collection<NodeGroupKey>> map, NodeKey nodeKey )
  {
    // A missing entry is created and stored, so the caller always gets a live list that it can add
    // to in place.
    Collection<NodeGroupKey> nodeGroupList = map.get(nodeKey);
    if( nodeGroupList == null)
    {
      nodeGroupList = VSPGenericsHelpers.newArrayList();
      map.put(nodeKey,nodeGroupList);
    }
    return nodeGroupList;
  }

  private
  void nodeGroupList_ADD(Collection<NodeGroupKey> nodeGroupList, NodeGroupKey nodeGroupKey)
  {
    // The contains check keeps each list free of duplicates; the cost is a linear scan per add.
    if( !nodeGroupList.contains(nodeGroupKey) )
    { nodeGroupList.add(nodeGroupKey);}
  }

  private
  void nodeGroupList_REMOVE(Map<NodeKey, Collection<NodeGroupKey>> map, Collection<NodeGroupKey> nodeGroupList, NodeGroupKey nodeGroupKey, NodeKey nodeKey)
  {
    if( nodeGroupList != null )
    {
      // remove() takes out one occurrence, and ADD never stores more than one.
      nodeGroupList.remove(nodeGroupKey);

      // Drop the node's entry once it belongs to no node group anymore
      if(nodeGroupList.size() == 0)
      {
        map.remove(nodeKey);
      }
    }
  }

  private
  void nodeGroupList_CLEAN(Map<NodeKey, Collection<NodeGroupKey>> map, NodeGroupKey nodeGroupKey)
  {
    // Keys are collected first and removed after the loop, so the map is not changed while its
    // entry set is being iterated.
    Collection<NodeKey> removeList = VSPGenericsHelpers.newArrayList();
    for( Map.Entry<NodeKey,Collection<NodeGroupKey>> entry : map.entrySet() )
    {
      NodeKey node = entry.getKey();
      Collection<NodeGroupKey> ngList = entry.getValue();
      Iterator<NodeGroupKey> nodeGroupKeyIterator = ngList.iterator();
      while (nodeGroupKeyIterator.hasNext())
      {
        NodeGroupKey testKey = nodeGroupKeyIterator.next();
        if(testKey.equals(nodeGroupKey))
        {
          // Removing through the iterator is what allows deletion in the middle of the walk over
          // ngList.
          nodeGroupKeyIterator.remove();
        }
      }

      if(ngList.size() == 0)
      {
        removeList.add(node);
      }
    }

    for( NodeKey node: removeList )
    {
      map.remove(node);
    }
  }

  private
  void setCacheIsDirty()
  {
    // Clearing the whole cache is simpler than working out which clusters a change touches; each
    // cluster's list is rebuilt on its next lookup.
    cache_dcToNodeGroupList.clear();
  }

  // this just strips out the last level wrapper
  private
  Collection<String> convert(Collection<NodeGroupKey> originalData)
  {
    // Null input yields an empty list, so callers always pass a non-null collection to
    // setOGZoneNodeGroups.
    Collection<String> normalizedStrings = VSPGenericsHelpers.newArrayList();
    if(originalData != null)
    {
       for( NodeGroupKey key : originalData )
       { normalizedStrings.add(key.getNodeGroupName()); }
    }

    return normalizedStrings;
  }

  private
  void debugList(String sourceMethod, Object object, Collection<?> collectionOfObjects)
  {
    // Null arguments are replaced with notice text, so the size() and toString() calls below
    // always have an object to work on.
    if(collectionOfObjects == null)
    {
      Collection<String> nullNotice = VSPGenericsHelpers.newArrayList();
      nullNotice.add("the passed collection was NULL");
      collectionOfObjects = nullNotice;
    }

    if( object == null)
    { object = "the passed object was NULL"; }

    // Logs the object and the list size first, then one FINER record per list element.
    logger.logp(Level.FINER,shortClassName,sourceMethod," object="+object.toString()+" list.size()="+collectionOfObjects.size());
    for( Object debugMessage: collectionOfObjects )
    { logger.logp(Level.FINER,shortClassName,sourceMethod,"listObject="+debugMessage.toString()); }
  }
}
