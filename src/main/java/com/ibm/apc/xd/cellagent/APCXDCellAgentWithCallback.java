package com.ibm.apc.xd.cellagent;

import com.ibm.son.mesh.Message;
import com.ibm.son.mesh.TCP;
import com.ibm.vespa.util.ffdc.FFDCShim;
import com.ibm.websphere.management.AdminServiceFactory;
import com.ibm.ws.ve.cellagent.p2p.receiver.ActionsReturnMessage;
import com.ibm.ws.ve.cellagent.p2p.receiver.AddNodeToNodeGrpResultMessage;
import com.ibm.ws.ve.cellagent.p2p.receiver.CustomActionMessage;
import com.ibm.ws.ve.cellagent.p2p.receiver.MBeanMessage;
import com.ibm.ws.ve.cellagent.p2p.receiver.RemoveNodeResultMessage;
import com.ibm.ws.ve.cellagent.p2p.receiver.ResultMessage;
import com.ibm.ws.ve.cellagent.p2p.receiver.RuntimeTaskMessage;
import com.ibm.ws.ve.cellagent.p2p.receiver.WCAProps;
import com.ibm.ws.ve.cellagent.p2p.receiver.WCAPropsReturnMessage;
import com.ibm.ws.ve.cellagent.p2p.sender.P2PCellAgentSendAndReceive;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * APCXDCellagent with callback support
 * 
 */
public class APCXDCellAgentWithCallback extends P2PCellAgentSendAndReceive {
	private static final String thisClassName = APCXDCellAgentWithCallback.class.getName();
	private static final Logger logger = Logger.getLogger(thisClassName, null);
	/**
	 * Cell, node and process names are read from the admin service once, when the class loads, so
	 * that service must be available then.
	 */
	private static final String cellName = AdminServiceFactory.getAdminService().getCellName();
	private static final String nodeName = AdminServiceFactory.getAdminService().getNodeName();
	private static final String serverName = AdminServiceFactory.getAdminService().getProcessName();
	private static final String PROCESSNAMEDELIM = "\\";
	/**
	 * Joins cell, node and process with a single backslash; for cell c1, node n1 and server s1
	 * this gives c1\n1\s1. The result is the name passed to the superclass constructor.
	 */
	private static String memberName = cellName + PROCESSNAMEDELIM + nodeName + PROCESSNAMEDELIM
			+ serverName;

	/**
	 * One result field per reply kind, null until that kind of reply arrives. Each getter waits on
	 * the shared lock until its own field is set, returns it and sets it back to null.
	 */
	private String serverOperationSuccess = null;
	private MBeanMessage returnMsg = null;
	private long[] returnTaskIDs = null;
	private String[] elasticityActions = null;
	private WCAProps wcaProps = null;
	private Boolean addNodeToNGsuccess = null;
	private Boolean removeNodesuccess = null;
	private Boolean customActionResult = null;

	/**
	 * One lock serves every reply kind, so any handled reply wakes whichever getter is waiting; a
	 * getter whose own field is still null waits again.
	 */
	private final Object myLockObj = new Object();
	/**
	 * inWait is true only while a getter sits in wait on myLockObj. procMessage reads it under the
	 * same lock to notify only when a getter waits; a reply that comes first stays in its field.
	 */
	private volatile boolean inWait = false;

	/**
	 * Default constructor
	 */
	public APCXDCellAgentWithCallback() {
		super(memberName);
	}

	@Override
	public Message procMessage(TCP sourceEndPoint, Message msg) {
		// response is never assigned, so procMessage always returns null for every message.
		Message response = null;
		String methodName = thisClassName + ".procMessage()";

		// only message types 68 and 69 are handled here
		if (msg.type != 68 && msg.type != 69)
			return (null);
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(thisClassName, methodName + " Got msg of type=" + msg.type + " ID="
					+ msg.ID + " toStr=" + msg.toString());
		}

		// Each handler stores its result field before taking the lock to notify. The woken getter
		// then reacquires the lock and reads the new value.
		if (msg instanceof ResultMessage) {
			msg.markProcessed();
			ResultMessage resMsg = (ResultMessage) msg;
			this.serverOperationSuccess = Boolean.toString(resMsg.getOperationSuccessful());
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER,
						thisClassName,
						methodName,
						"Recieved callback from APC Cell Agent from host "
								+ sourceEndPoint.getInetAddress().getHostName() + " Message type="
								+ resMsg.type + " with server operation success="
								+ this.serverOperationSuccess);
			}
			// OK, we are the receiver, so now we want to notify our waiting
			// thread.
			synchronized (myLockObj) {
				// A reply that comes while no getter is waiting only stays in its field, so a
				// getter called later returns it without blocking.
				// notify wakes only one thread waiting on this lock.
				if (inWait)
					myLockObj.notify();
			}
		}
		if (msg instanceof MBeanMessage) {
			msg.markProcessed();
			MBeanMessage resMsg = (MBeanMessage) msg;
			returnMsg = resMsg;
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER, thisClassName, methodName,
						"Received callback from MBean call on mastercell agent on host "
								+ sourceEndPoint.getInetAddress().getHostName() + " Message type="
								+ resMsg.type);
			}
			// OK, we are the receiver, so now we want to notify our waiting
			// thread.
			synchronized (myLockObj) {
				if (inWait)
					myLockObj.notify();
			}
		}
		if (msg instanceof RuntimeTaskMessage) {
			msg.markProcessed();
			RuntimeTaskMessage rtm = (RuntimeTaskMessage) msg;
			returnTaskIDs = rtm.getTaskIDs();

			// OK, we are the receiver, so now we want to notify our waiting
			// thread.
			synchronized (myLockObj) {
				if (inWait)
					myLockObj.notify();
			}
		}

		if (msg instanceof ActionsReturnMessage) {
			msg.markProcessed();
			ActionsReturnMessage rtm = (ActionsReturnMessage) msg;
			elasticityActions = rtm.getActions();

			// OK, we are the receiver, so now we want to notify our waiting
			// thread.
			synchronized (myLockObj) {
				if (inWait)
					myLockObj.notify();
			}
		}

		if (msg instanceof WCAPropsReturnMessage) {
			msg.markProcessed();
			WCAPropsReturnMessage rtm = (WCAPropsReturnMessage) msg;
			wcaProps = rtm.getWCAProps();

			// OK, we are the receiver, so now we want to notify our waiting
			// thread.
			synchronized (myLockObj) {
				if (inWait)
					myLockObj.notify();
			}
		}

		if (msg instanceof AddNodeToNodeGrpResultMessage) {
			msg.markProcessed();
			AddNodeToNodeGrpResultMessage resMsg = (AddNodeToNodeGrpResultMessage) msg;
			this.addNodeToNGsuccess = resMsg.getSuccess();
			// OK, we are the receiver, so now we want to notify our waiting
			// thread.
			synchronized (myLockObj) {
				if (inWait)
					myLockObj.notify();
			}
		}

		if (msg instanceof RemoveNodeResultMessage) {
			msg.markProcessed();
			RemoveNodeResultMessage resMsg = (RemoveNodeResultMessage) msg;
			this.removeNodesuccess = resMsg.getSuccess();
			// OK, we are the receiver, so now we want to notify our waiting
			// thread.
			synchronized (myLockObj) {
				if (inWait)
					myLockObj.notify();
			}
		}

		if (msg instanceof CustomActionMessage) {
			CustomActionMessage resMsg = (CustomActionMessage) msg;
			// Only a message with the return code flag set is marked processed and releases the
			// waiter. Other custom action messages are left unmarked and wake nobody.
			if (resMsg.getReturnCodeFlag()) {
				msg.markProcessed();
				this.customActionResult = resMsg.getResult();

				// OK, we are the receiver, so now we want to notify our waiting
				// thread.
				synchronized (myLockObj) {
					if (inWait)
						myLockObj.notify();
				}
			}
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(thisClassName, methodName);
		}

		return (response);
	}

	/**
	 * Get the status of the operation sent to all servers
	 * 
	 * @param timeout
	 *            milliseconds to wait for callback from P2P mesh or timeout if reached
	 * @return true - operation was successful on all servers, or false if at least one server failed
	 */
	public boolean getOperationSuccess(long timeout) {
		boolean opSuccess = false;
		String methodName = thisClassName + ".getOperationSuccess()";
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(thisClassName, methodName);
		}

		try {
			synchronized (myLockObj) {
				// Waits until a ResultMessage has set the field; another kind of reply or a
				// spurious wakeup waits again. With timeout 0 it waits for that reply without end,
				// otherwise about timeout milliseconds, after which the field is still null.
				long end = System.currentTimeMillis() + timeout, left = 0;
				while (serverOperationSuccess == null
						&& (timeout == 0 || (left = end - System.currentTimeMillis()) > 0)) {
					inWait = true;
					myLockObj.wait(left);
					inWait = false;
				}
			}
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER, thisClassName, methodName,
						"Done waiting for operation success");
			}
			// The reply is kept as the string "true" or "false". Null means no ResultMessage has
			// been received since the last call, which counts as failure.
			if (serverOperationSuccess != null && new Boolean(serverOperationSuccess)) {
				opSuccess = true;
			}
			serverOperationSuccess = null;
		} catch (InterruptedException ex) {
			// An interrupt ends the wait early. The method still returns false unless a successful
			// result was already stored.
			FFDCShim.processException(ex, thisClassName + "." + methodName, "190");
			Thread.currentThread().interrupt();

		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(thisClassName, methodName);
		}
		return (opSuccess);
	}

	/**
	 * Remote MBean call return Object
	 * 
	 * @param timeout
	 *            milliseconds to wait for callback from P2P mesh or timeout if reached
	 * @return object that was returned from the mbean call
	 */
	public Object getMBeanReturnObject(long timeout) {
		Object opReturnVal = null;
		String methodName = thisClassName + ".getMBeanReturnObject()";
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(thisClassName, methodName);
		}

		try {
			synchronized (myLockObj) {
				long end = System.currentTimeMillis() + timeout, left = 0;
				while (returnMsg == null
						&& (timeout == 0 || (left = end - System.currentTimeMillis()) > 0)) {
					inWait = true;
					myLockObj.wait(left);
					inWait = false;
				}
			}
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER, thisClassName, methodName,
						"Done waiting for MBean call return value="
								+ ((returnMsg != null) ? returnMsg.getReturnObject() : null));
			}
			// A null result can mean a timeout, an interrupt or an MBean call that itself returned
			// null.
			opReturnVal = (returnMsg != null) ? returnMsg.getReturnObject() : null;
			returnMsg = null;
		} catch (InterruptedException ex) {
			FFDCShim.processException(ex, thisClassName + "." + methodName, "216");
			Thread.currentThread().interrupt();
		}
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(thisClassName, methodName);
		}
		return (opReturnVal);
	}

	/**
	 * Get the mesh task ID that was created to run the work on the target server
	 * 
	 * @return array of task IDs
	 */
	public long[] getTaskIDs() {
		String methodName = thisClassName + ".getTaskIDs()";
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(thisClassName, methodName);
		}

		try {
			synchronized (myLockObj) {
				long end = System.currentTimeMillis() + tcpTimeOutValue, left = 0;
				while (returnTaskIDs == null
						&& (tcpTimeOutValue == 0 || (left = end - System.currentTimeMillis()) > 0)) {
					inWait = true;
					// tcpTimeOutValue comes from the superclass. This getter, getActions and
					// getWCAProps take no timeout of their own.
					myLockObj.wait(left);
					inWait = false;
				}
			}
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER, thisClassName, methodName,
						"Done waiting for task ID return value="
								+ ((returnTaskIDs != null) ? returnTaskIDs[0] : "null"));
			}
		} catch (InterruptedException ex) {
			FFDCShim.processException(ex, thisClassName + "." + methodName, "241");
			Thread.currentThread().interrupt();
		}
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(thisClassName, methodName);
		}
		long[] taskIDs = returnTaskIDs;
		returnTaskIDs = null;
		return (taskIDs);
	}

	/**
	 * Get the actions assigned to the APP
	 * 
	 * @return actions
	 */
	public String[] getActions() {
		String methodName = thisClassName + ".getActions()";
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(thisClassName, methodName);
		}

		try {
			synchronized (myLockObj) {
				long end = System.currentTimeMillis() + tcpTimeOutValue, left = 0;
				while (elasticityActions == null
						&& (tcpTimeOutValue == 0 || (left = end - System.currentTimeMillis()) > 0)) {
					inWait = true;
					myLockObj.wait(left);
					inWait = false;
				}
			}
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER, thisClassName, methodName, "Done waiting got actions"
						+ ((elasticityActions != null) ? Arrays.asList(elasticityActions) : "null"));
			}
		} catch (InterruptedException ex) {
			FFDCShim.processException(ex, thisClassName + "." + methodName, "266");
			Thread.currentThread().interrupt();
		}
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(thisClassName, methodName);
		}
		String[] actions = elasticityActions;
		elasticityActions = null;
		return (actions);
	}

	/**
	 * Get the wca properties
	 * 
	 * @return wca properties
	 */
	public WCAProps getWCAProps() {
		String methodName = thisClassName + ".getWCAProps()";
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(thisClassName, methodName);
		}

		try {
			synchronized (myLockObj) {
				long end = System.currentTimeMillis() + tcpTimeOutValue, left = 0;
				while (wcaProps == null
						&& (tcpTimeOutValue == 0 || (left = end - System.currentTimeMillis()) > 0)) {
					inWait = true;
					myLockObj.wait(left);
					inWait = false;
				}
			}
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER, thisClassName, methodName, "Done waiting got WCA properties"
						+ ((wcaProps != null) ? wcaProps.toString() : "null"));
			}
		} catch (InterruptedException ex) {
			FFDCShim.processException(ex, thisClassName + "." + methodName, "290");
			Thread.currentThread().interrupt();
		}
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(thisClassName, methodName);
		}
		WCAProps props = wcaProps;
		wcaProps = null;
		return (props);
	}

	/**
	 * Get the status of the add node to node group method send to the local Agent
	 * 
	 * @param timeout
	 *            milliseconds to wait for callback from P2P mesh or timeout if reached
	 * @return true - if successful or false if failed
	 */
	public boolean getAddNodeToNGSuccess(long timeout) {

		String methodName = thisClassName + ".getAddNodeToNGSuccess()";
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(thisClassName, methodName);
		}

		try {
			synchronized (myLockObj) {
				long end = System.currentTimeMillis() + timeout, left = 0;
				while (addNodeToNGsuccess == null
						&& (timeout == 0 || (left = end - System.currentTimeMillis()) > 0)) {
					inWait = true;
					myLockObj.wait(left);
					inWait = false;
				}
			}
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER, thisClassName, methodName,
						"Done waiting for operation success");
			}
		} catch (InterruptedException ex) {
			FFDCShim.processException(ex, thisClassName + "." + methodName, "313");
			Thread.currentThread().interrupt();
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(thisClassName, methodName + " success=" + addNodeToNGsuccess);
		}
		// The field is null until the reply came, so a timeout or interrupt before it reads as failure.
		boolean success = Boolean.TRUE.equals(addNodeToNGsuccess);
		addNodeToNGsuccess = null;
		return (success);
	}

	/**
	 * Get the status of the remove node method send to the local Agent
	 * 
	 * @param timeout
	 *            milliseconds to wait for callback from P2P mesh or timeout if reached
	 * @return true - if successful or false if failed
	 */
	public boolean getRemoveNodeSuccess(long timeout) {

		String methodName = thisClassName + ".getRemoveNodeSuccess()";
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(thisClassName, methodName);
		}

		try {
			synchronized (myLockObj) {
				long end = System.currentTimeMillis() + timeout, left = 0;
				while (removeNodesuccess == null
						&& (timeout == 0 || (left = end - System.currentTimeMillis()) > 0)) {
					inWait = true;
					myLockObj.wait(left);
					inWait = false;
				}
			}
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER, thisClassName, methodName,
						"Done waiting for operation success");
			}
		} catch (InterruptedException ex) {
			FFDCShim.processException(ex, thisClassName + "." + methodName, "336");
			Thread.currentThread().interrupt();
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(thisClassName, methodName + " success=" + removeNodesuccess);
		}
		// The field is null until the reply came, so a timeout or interrupt before it reads as failure.
		boolean success = Boolean.TRUE.equals(removeNodesuccess);
		removeNodesuccess = null;
		return (success);
	}

	/**
	 * Receive result back from running custom action locally
	 * 
	 * @return a boolean true or false depending on the application specifications
	 */
	public boolean getResult(long timeout) {
		String methodName = thisClassName + ".getReturnCode()";
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(thisClassName, methodName);
		}

		try {
			synchronized (myLockObj) {
				long end = System.currentTimeMillis() + timeout, left = 0;
				while (customActionResult == null
						&& (timeout == 0 || (left = end - System.currentTimeMillis()) > 0)) {
					inWait = true;
					myLockObj.wait(left);
					inWait = false;
				}
			}
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER, thisClassName, methodName,
						"Done waiting for operation success");
			}
		} catch (InterruptedException ex) {
			FFDCShim.processException(ex, thisClassName + "." + methodName, "361");
			Thread.currentThread().interrupt();
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(thisClassName, methodName + " customActionResult=" + customActionResult);
		}
		// The field is null until a flagged CustomActionMessage came, so a timeout before it
		// reads as a false result.
		boolean result = Boolean.TRUE.equals(customActionResult);
		customActionResult = null;
		return (result);
	}

}
