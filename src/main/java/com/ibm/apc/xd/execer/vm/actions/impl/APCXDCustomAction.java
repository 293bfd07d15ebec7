/*
 * Runs a named custom task against a target cell and node, and reports whether it succeeded. The
 * constructor fixes the target cell, node, dynamic cluster and timeout. executeAction turns them
 * into a Properties set, together with a configured HTTP timeout and an elasticity flag. It then
 * runs the task directly through the cell agent helper when the action's cell is the hosting cell,
 * or otherwise sends a message to that cell's agent and waits for the reply. getActionName joins
 * the short class name and the task name.
 */
package com.ibm.apc.xd.execer.vm.actions.impl;

import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.xd.cellagent.APCXDCellAgentWithCallback;
import com.ibm.apc.xd.configuration.APCXDConfigurationDefaults;
import com.ibm.apc.xd.execer.constants.APCXDChangesConstants;
import com.ibm.apc.xd.helpers.APCXDHelpers;
import com.ibm.ws.ve.cellagent.helpers.CellAgentHelper;
import com.ibm.ws.ve.cellagent.helpers.CellObject;
import com.ibm.ws.ve.cellagent.p2p.receiver.CustomActionMessage;
import com.ibm.ws.ve.cellagent.p2p.sender.MultiCellMembershipAgent;
import com.ibm.ws.ve.cellagent.vm.actions.VMAction;
import com.ibm.ws.xd.admin.utils.NodeKey;
import com.ibm.ws.xd.container.state.odc.impl.XdCsODCHelper_TreeReader;

import java.io.Serializable;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class APCXDCustomAction implements VMAction, Serializable
   {
         private static final long serialVersionUID = 1L;
         private static final String fullClassName = APCXDCustomAction.class.getName();
         /**
          * Keeps the text after the last dot, so "a.b.APCXDCustomAction" gives
          * "APCXDCustomAction"; a name with no dot gives lastIndexOf -1 plus 1, which is 0, so the
          * whole name is kept.
          */
         private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
         private static final Logger logger = Logger.getLogger(fullClassName, APCXDChangesConstants.RESOURCE_BUNDLE_NAME);

         private String customTaskName = null;
         private String targetCellName;
         private String targetNodeName;
         private String dynamicClusterName = "";
         /**
          * Static, so the hosting cell is read once when the class loads; executeAction compares
          * it with cellName to choose the local or the remote path.
          */
         private static final String thisCellName = APCXDHelpers.getHostingCellName();
         private String cellName = null;
         /**
          * These keys are typed Object to suit Properties.put, but each holds a String, so the
          * task reads them as string properties.
          */
         private static final Object CELL_PARM = "cell";
         private static final Object NODE_PARM = "node";
         private static final Object HOST_PARM = "host";
         private static final Object DC_PARM = "dynamiccluster";
         /**
          * Used only on the remote path, as the number of milliseconds getResult waits for the
          * other cell's answer.
          */
         private long changeTimeOut;

         public APCXDCustomAction(String cellName, String customTaskName, NodeKey targetNodeKey, String dynamicClusterName, long changeTimeOutMS)
         {
             this.cellName = cellName;
             this.customTaskName = customTaskName;
             // Without a node key the target cell falls back to cellName and the node to "". This
             // keeps executeAction from putting null into Properties, which rejects null values.
             if (targetNodeKey != null)
             {
                 targetCellName = targetNodeKey.getCellKey().getCellName();
                 targetNodeName = targetNodeKey.getNodeName();
             }
             else
             {
                 targetCellName = cellName;
                 targetNodeName = "";
             }
             // A null cluster name keeps the "" default, because Properties is a Hashtable and
             // putting DC_PARM with a null value would throw NullPointerException.
             if (dynamicClusterName != null)
             {
                 this.dynamicClusterName = dynamicClusterName;
             }
             this.changeTimeOut = changeTimeOutMS;
             if (logger.isLoggable(Level.FINER))
                 logger.logp(Level.FINER, fullClassName, "APCXDCustomAction", " cellName=" + cellName + "customTaskName=" + customTaskName + " targetCellName=" + targetCellName
                         + " NodeName=" + targetNodeName + " DynamicClusterName=" + dynamicClusterName + " timeOutValue=" + changeTimeOutMS);
         }

         public boolean executeAction()
         {
             if (logger.isLoggable(Level.FINER))
                 logger.entering(fullClassName, "executeAction");
             boolean result = false;

             Properties custActionProps = new Properties();
             // This configured value reaches the task as XDA_HTTP_TIMEOUT and is separate from
             // changeTimeOut, which only limits how long this action waits.
             String timeoutMS = APCEnvironmentHolder.getEnvironment().getAPCConfiguration().getProperty(APCXDConfigurationDefaults.APC_XD_WVE_CONSOLIDATION_OPERATION_TIMEOUT_MS_CP);
             custActionProps.put(CELL_PARM, targetCellName);
             custActionProps.put(NODE_PARM, targetNodeName);
             String hostName = XdCsODCHelper_TreeReader.getTargetHostName(targetCellName, targetNodeName);
             // The host is added only when the lookup finds one, since Properties cannot hold a
             // null value.
             if (hostName != null)
             {
                 custActionProps.put(HOST_PARM, hostName);
             }
             custActionProps.put(DC_PARM, dynamicClusterName);
             custActionProps.put("XDA_HTTP_TIMEOUT", timeoutMS);
             custActionProps.put("setElasticityCustomAction", "true");

             // The choice depends on cellName, not targetCellName, so cellName must be non-null
             // here.
             if (cellName.equals(thisCellName))
             {
                 result = CellAgentHelper.executeCustomAction(customTaskName, targetCellName, custActionProps);
             }
             else
             {
                 CustomActionMessage customActionMsg = new CustomActionMessage(customTaskName, targetCellName, custActionProps);
                 APCXDCellAgentWithCallback cmdSender = new APCXDCellAgentWithCallback();
                 MultiCellMembershipAgent membershipAgent = MultiCellMembershipAgent.getInstance();
                 // If the membership agent does not know the cell, no command is sent and result
                 // stays false.
                 CellObject cellObj = membershipAgent.getValue(cellName);
                 if (cellObj != null)
                 {
                     cmdSender.issueCommand(cellObj, customActionMsg);
                     // Blocks until the remote cell replies or changeTimeOut milliseconds pass.
                     result = cmdSender.getResult(changeTimeOut);
                 }
             }

             if (logger.isLoggable(Level.FINER))
                 logger.exiting(fullClassName, "executeAction" + " result=" + result);
             return result;
         }

         public String getActionName()
         {
             // For example, task "stop" gives "APCXDCustomAction_stop", and a null task name gives
             // "APCXDCustomAction_null".
             return shortClassName + "_" + customTaskName;
         }

   }
