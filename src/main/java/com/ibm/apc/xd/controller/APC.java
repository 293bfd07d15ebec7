/*
 * Declares the contract for a controller, with no behavior of its own. The controller can be
 * switched on and off, report whether it is primary and where the active one runs, and enable or
 * disable nodes. It can also run a TaskActionPlan, find a location for a key and handle failed
 * server operations. Many members are marked deprecated.
 */
package com.ibm.apc.xd.controller;

import com.ibm.ws.taskmanagement.task.TaskActionPlan;

public interface APC {
    public void enable();

    public void disable();

    public boolean isEnabled();

    public boolean isPrimary();

    public String getActiveControllerLocation();

    public String getNodeName();

    public void enableNode(String nodeName);

    public void disableNode(String nodeName);

    @Deprecated
    public void disableNodeAfterReplacement(String nodeName);

    @Deprecated
    public void disableNode(String nodeName, String reservedParm);

    @Deprecated
    public String findBestNodeToDisable(String tapDomainName);

    @Deprecated
    public boolean isNodeInUse(String nodeName);

    @Deprecated
    public void enableDynamicCluster(String dynamicClusterName, String tapDomain);

    @Deprecated
    public void enableDynamicCluster(String dynamicClusterName);

    @Deprecated
    public void disableDynamicCluster(String dynamicClusterName, String tapDomain);

    @Deprecated
    public void disableDynamicCluster(String dynamicClusterName);

    @Deprecated
    public void setMinTimeBetweenPlacementChange(int minTimeBetweenStopsInSeconds,
                                                 int minTimeBetweenRemovalsInMinutes);

    @Deprecated
    public void setServerOperationTimeOut(int nodeStartStopTimeoutInMinutes);

    @Deprecated
    public void setApprovalTimeOut(int approvalExpirationTimeoutInMinutes);

    @Deprecated
    public int getMinTimeBetweenPlacementChangeInMin();

    @Deprecated
    public int getServerOperationTimeOut();

    @Deprecated
    public int getApprovalTimeOut();

    public void recomputePlacement();

    /**
     * Both times are long millisecond values, and the interface sets no range or ordering between
     * expiry and delay.
     */
    public void execute(TaskActionPlan taskActionPlan, long expiryTimeInMs, long delayInMs);

    @Deprecated
    public String findBestLocation(String dynamicClusterName, String tapDomain) throws IllegalArgumentException;

    /**
     * IllegalArgumentException is unchecked, so callers are not forced to catch it; this
     * three-string overload is the non-deprecated alternative to the cluster and domain form.
     */
    public String findBestLocation(String key, String pmId, String serverId) throws IllegalArgumentException;

    public String anyFailedServerOperations();

    public void handleFailedServerOperations();

    public void deferFailedServerOperations();

    /**
     * The three gate methods take the same tag key and each returns a boolean whose meaning the
     * interface leaves to implementations.
     */
    public boolean unlockMultiAPCGate(String multiAPCTagKey);

    public boolean openMultiAPCGate(String multiAPCTagKey);

    public boolean closeLockMultiAPCGate(String multiAPCTagKey);

    public boolean evacuatePM(String pmId);

    public boolean unevacuatePM(String pmId);

    }
