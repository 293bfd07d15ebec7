package com.ibm.apc.xd.execer.vm.actions.impl;

import com.ibm.apc.helpers.thingstate.APCThingState;
import com.ibm.apc.xd.cellagent.APCXDCellAgentWithCallback;
import com.ibm.apc.xd.execer.constants.APCXDChangesConstants;
import com.ibm.apc.xd.helpers.APCXDHelpers;
import com.ibm.apc.xd.mapper.APCXDServer;
import com.ibm.apc.xd.mapper.impl.APCXDServerImpl;
import com.ibm.apc.xd.mapper.impl.APCXDServerUtils;
import com.ibm.apc.xd.mapper.monitor.APCXDServerMonitor;
import com.ibm.apc.xd.mapper.monitor.APCXDServerMonitorImplMultiCell;
import com.ibm.vespa.util.ffdc.FFDCShim;
import com.ibm.vespa.util.subscriber.VSPSubscriber;
import com.ibm.ws.security.core.SecurityContext;
import com.ibm.ws.ve.cellagent.helpers.CellAgentHelper;
import com.ibm.ws.ve.cellagent.helpers.CellObject;
import com.ibm.ws.ve.cellagent.p2p.receiver.ElasticityMessage;
import com.ibm.ws.ve.cellagent.p2p.sender.MultiCellMembershipAgent;
import com.ibm.ws.ve.cellagent.vm.actions.VMAction;
import com.ibm.ws.xd.admin.utils.ConfigUtils;
import com.ibm.ws.xd.agent.hypervisor.WCA;
import com.ibm.ws.xd.container.state.odc.impl.XdCsODCHelper_TreeReader;
import com.ibm.ws.xd.util.SecurityHelper;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This action is created to add a node to a dynamic cluster.
 * At the end of the add process it waits for a server of the dynamic
 * cluster to be known to APC on the new node.
 */
public class AddNodeToDCAction implements VMAction, Serializable, VSPSubscriber<APCXDServer>
   {

      private static final String fullClassName = AddNodeToDCAction.class.getName();
      private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
      private static final Logger logger = Logger.getLogger(fullClassName, APCXDChangesConstants.RESOURCE_BUNDLE_NAME);
      private static final long serialVersionUID = 1L;
      /**
       * This snapshot is taken at construction. getNewNode treats any node name missing from it as
       * the new node, so the action must be built before the node appears.
       */
      private String[] nodesInCellBeforeAdd = null;
      private String dynamicCluster = null;
      private boolean isWCA = false;
      private static String thisCellName  = APCXDHelpers.getHostingCellName();
      private String cellName = null;
      private long timeForChangeMS = 0;
      /**
       * Filled only by CREATE notifications, keyed by full server name. It is read by the polling
       * loop in isNewServerAPCAware.
       */
      private Map<String,APCXDServerImpl> servers = Collections.synchronizedMap(new HashMap<String, APCXDServerImpl>());
      private final APCXDServerMonitor serverMonitor;

      /**
       * Construct a new AddNodeToDCAction
       * @param cellName The name of the cell
       * @param dynamicCluster The name of the dynamic cluster
       * @param changeTimeOutMS The length of time the cell agent should wait for a response.
       */
      public AddNodeToDCAction(String cellName, String dynamicCluster, long changeTimeOutMS)
      {
         //This action is only usable if running on a WCA
         isWCA = WCA.dispensed();
         if (logger.isLoggable(Level.FINER) ) logger.entering(fullClassName, "AddNodeToDCAction" + "running on WCA = " + isWCA);
         this.cellName = cellName;
         nodesInCellBeforeAdd = XdCsODCHelper_TreeReader.getNodeNamesInCell(cellName);
         timeForChangeMS = changeTimeOutMS;
         // Passes this action to the server monitor so it receives server events. executeAction
         // removes it before it returns.
         serverMonitor = APCXDServerMonitorImplMultiCell.getInstance(this);
         this.dynamicCluster = dynamicCluster;
         if (logger.isLoggable(Level.FINER) ) logger.exiting(fullClassName, "AddNodeToDCAction" + 
               " cellName=" + cellName + " dynamicClusterName=" + dynamicCluster + " changeTimeOutMS=" + changeTimeOutMS);
      }


      /**
       * Implements the logic to add a node to a dynamic cluster.
       * Steps include:
       * 1) Determine the nodegroup the dynamic cluster is in.
       * 2) Wait for the new node to be created.
       * 3) Determine the node(s)  in the nodegroup.
       * 4) Add the new node to the node group.
       * 5) Wait for a server in the new node.
       * 6) Sync active nodes
       */
      public boolean executeAction()
      {
         if (logger.isLoggable(Level.FINER) ) logger.entering(fullClassName, "executeAction");
         String nodeGroupName = null;
         String newNode = null;
         boolean success = false;
         String[] nodesInNodeGroupBefore = null;
         boolean nodeAlreadyInGroup = false;
         try
         {
         //This action is a no-op if we are not on a WCA
         if (!isWCA)
         {
            return true;
         }
     
         //Step 1: Determine the nodegroup the dynamic cluster resides in.
         nodeGroupName = XdCsODCHelper_TreeReader.getNodeGroupForDC(cellName, dynamicCluster);
         if (logger.isLoggable(Level.FINER) ) logger.logp(Level.FINER, fullClassName, "executeAction", "Found nodegroup:" + nodeGroupName + " for DC:" + dynamicCluster);
         // With no node group nothing can be added. The failure is reported and false is returned.
         if (nodeGroupName == null)
         {
             String exMsg = "node group for dynamic cluster returned null";
             logger.info(exMsg);
             FFDCShim.processException(new Exception(exMsg),fullClassName + "." +"executeAction", "98");
             return success;
         }
         
         //Step 2: Wait for the new node to be created in the cell. 
         //When we have waited for the maximum number of tries and we still do not have a new node then give up.
         newNode = getNewNode();
         if (logger.isLoggable(Level.FINER) ) logger.logp(Level.FINER, fullClassName, "executeAction", "Found new node:" + newNode);
         
         //Step 3: Get a list of node(s) in the nodegroup.
         nodesInNodeGroupBefore = XdCsODCHelper_TreeReader.getNodesInNodeGroup(cellName, nodeGroupName);
         if (nodesInNodeGroupBefore == null)
         {
             String exMsg = "searching for a list of nodes in the nodegroup:" + nodeGroupName + " returned null";
             FFDCShim.processException(new Exception(exMsg),fullClassName + "." +"executeAction", "102");
             return success;
         }
         else if (logger.isLoggable(Level.FINER) ) logger.logp(Level.FINER, fullClassName, "executeAction", "Current nodes are:" + Arrays.asList(nodesInNodeGroupBefore));
         // If the new node is already in the group, the add is skipped and not reported as a
         // failure.
         for (String node: nodesInNodeGroupBefore)
         {
         if (node.equals(newNode))
           {
             if (logger.isLoggable(Level.FINER) ) logger.logp(Level.FINER, fullClassName, "executeAction", " node " + newNode + " is already part of the " + "nodegroup " + nodeGroupName);
             nodeAlreadyInGroup = true;
           }
         }  

         //Add the new node to the node group if not already in it.
         if ((newNode != null) && (!nodeAlreadyInGroup))
         {
         if (logger.isLoggable(Level.FINER) ) logger.logp(Level.FINER, fullClassName, "executeAction", "Adding new cell:node=" + cellName + ":" + newNode +
                  " to nodegroup:" + nodeGroupName);
             success = addNodeGroupsToNode(cellName, nodeGroupName, newNode);
             if (logger.isLoggable(Level.FINER) ) logger.logp(Level.FINER, fullClassName, "executeAction", "Success =" + success);
         }
         // A failed add is reported but does not stop the action. The sync still runs, and the
         // return value comes only from the server check.
         if (!success && (!nodeAlreadyInGroup))
         {
             String exMsg = "unable to add " + newNode + " to node group " + nodeGroupName;
             logger.info(exMsg);
             FFDCShim.processException(new Exception(exMsg),fullClassName + "." +"executeAction", "107");
         }
       // Wait for a server of the dynamic cluster to appear on the new node
       
         boolean isAPCAware = false;
         if (newNode != null)
         {
             isAPCAware = isNewServerAPCAware(dynamicCluster, newNode);
         }
         // Push server credentials, if security is enabled
         SecurityHelper.Subject subject = null;
         // Credentials are pushed only when security is enabled and popped in finally, so they are
         // cleared even if the sync throws. A sync failure is reported but does not change the
         // result.
         try
         {
             if (SecurityContext.isSecurityEnabled())
                 subject = SecurityHelper.pushServerCredentials();
             // Sync active nodes
             ConfigUtils.syncActiveNodes();
         }
         catch (Exception e)
         {
             // Report the exception and continue
             FFDCShim.processException(e, fullClassName + "." + "executeAction" + "Unable to sync nodes", "140");
         }
         finally
         {
             // Clear server credentials
             if (subject != null)
                 SecurityHelper.popServerCredentials(subject);
         }

         if (!isAPCAware)
         {
             String exMsg = "APC was unable find a server on node " + newNode + " for dynamic cluster " + dynamicCluster;
             logger.info(exMsg);
             FFDCShim.processException(new Exception("APC was unable find a server on node " + newNode + " for dynamic cluster " + dynamicCluster),
                     fullClassName + "." +"executeAction", "114");
         }
         if (logger.isLoggable(Level.FINER) ) logger.exiting(fullClassName, "executeAction");
         return isAPCAware;
         }
         finally
         {
            serverMonitor.removeSubscriber(this);
         }
      }

      private boolean addNodeGroupsToNode(String targetCellName, String nodeGroupName, String nodeName)
      {
         boolean nodeAdded = false;
         if (logger.isLoggable(Level.FINER) ) logger.entering(fullClassName, "addNodeGroupsToNode", new Object[] { "addNodeGroupsToNode", nodeGroupName, nodeName });
         // For the hosting cell the local helper is called. Any other cell gets an
         // ElasticityMessage and a wait of up to timeForChangeMS. An unknown cell yields false.
         if (targetCellName.equals(thisCellName))
         {
            nodeAdded = CellAgentHelper.addNodeGroupsToNode(nodeGroupName, nodeName);
         }
         else
         {
            ElasticityMessage addNodeMsg = new ElasticityMessage(null, nodeGroupName, nodeName, null);
            addNodeMsg.setAddNodeToNg();
            APCXDCellAgentWithCallback cmdSender = new APCXDCellAgentWithCallback();
            MultiCellMembershipAgent membershipAgent = MultiCellMembershipAgent.getInstance();
            CellObject cellObj = membershipAgent.getValue(targetCellName);
            if (cellObj != null)
            {
               cmdSender.issueCommand(cellObj, addNodeMsg);
               nodeAdded = cmdSender.getAddNodeToNGSuccess(timeForChangeMS);
            }
         }
          if (logger.isLoggable(Level.FINER) ) logger.exiting(fullClassName, "addNodeGroupsToNode" + " success=" + nodeAdded);
         return nodeAdded;
      }

      private boolean isNewServerAPCAware(String dynamicClusterName, String nodeName)
      {
         if (logger.isLoggable(Level.FINER) ) logger.entering(fullClassName, "isNewServerAPCAware", new Object[] { dynamicClusterName, nodeName });
         boolean isAPCAware;
         // The deadline is checked only after each sleep, so the wait can overrun timeForChangeMS
         // by up to one 5 s sleep.
         long timeoutTime = System.currentTimeMillis() + timeForChangeMS;
         // The expected server name is "<cluster>_<node>". For example, cluster "dc1" on node "n2"
         // gives "dc1_n2".
         String serverName = APCXDServerUtils.getFullName(cellName, nodeName, dynamicClusterName + "_" + nodeName);
         String nodeAgentName = APCXDServerUtils.getFullName(cellName, nodeName, "nodeagent");
         if (logger.isLoggable(Level.FINER) ) logger.logp(Level.FINER, fullClassName, "isNewServerAPCAware", "Looking for new server:" + serverName);
         APCXDServerImpl server = null;
         APCXDServerImpl nodeAgent = null;
         // The loop keeps waiting until both the server and a STARTED node agent are seen. A null
         // serverName skips the loop and gives false.
         while ((nodeAgent == null || server == null) && serverName != null)
         {
            server = servers.get(serverName);
            nodeAgent = servers.get(nodeAgentName);
            if (nodeAgent!=null)
            {
               APCThingState nodeAgState= nodeAgent.getServerInstanceState();
               // A node agent that is known but not STARTED counts as absent, so polling
               // continues.
               if (nodeAgState != APCThingState.STARTED)
               {
                  nodeAgent = null;
               }
            }
            try
            {
               if ((server == null) || (nodeAgent == null))
               {
                  Thread.sleep(5000);
               }
            }
            catch (InterruptedException e)
            {
                 //ignore
            }
            if (System.currentTimeMillis() > timeoutTime)
            {
               break;
            }
         }
         // Only the server decides the result. If the node agent never starts, the loop runs to
         // the deadline but still returns true once the server was seen.
         isAPCAware = server != null;
         if (logger.isLoggable(Level.FINER) ) logger.exiting(fullClassName, "isNewServerAPCAware" + " success=" + (isAPCAware));
         return isAPCAware;
      }


      public String getActionName()
      {
         return shortClassName;
      }
      
      private String getNewNode()
      {
         List<String> original = Arrays.asList(nodesInCellBeforeAdd);
         Set<String> originalSet = new HashSet<String>(original);
         // The loop runs i = 0..120, which is 121 checks. With a 10 s sleep after each miss, it
         // waits about 20 minutes before returning null.
         int trys = 120;
         for (int i = 0; i <= trys; i++)
         {
            String[] nodesInCellNow = XdCsODCHelper_TreeReader.getNodeNamesInCell(cellName);
            //check against the set:
            for (String node : nodesInCellNow)
            {
               //check the set
               if (originalSet.add(node))
               {
                  return node;
               }
            }
            // if not found wait for 10 seconds
            try
            {
               Thread.sleep(10000);
            }
            catch (InterruptedException e)
            {
               //do nothing
            }
         }
         return null;
      }

      private void newServerEvent(VSPEventType eventType, APCXDServer server)
      {
        // Only CREATE events are recorded. Deleted servers are never removed from the map.
        if (VSPEventType.CREATE == eventType)
        {
          String fullName = server.getFullName();
          if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, fullClassName, "newServerEvent", "Found server " + fullName + " was created.");
          // The cast expects the monitor to deliver APCXDServerImpl instances; any other type
          // throws ClassCastException.
          servers.put(fullName, (APCXDServerImpl)server);
        }

      }
      @Override
      public VSPEventNeed interested(VSPEventType eventType)
      {
         // Every event type is accepted here. newServerEvent does the filtering.
         return VSPEventNeed.YES;
      }


      @Override
      public void notification(VSPEvent<APCXDServer> event)
      {
         newServerEvent(event.getEventType(), event.getThing());
         
      }
      
   }
