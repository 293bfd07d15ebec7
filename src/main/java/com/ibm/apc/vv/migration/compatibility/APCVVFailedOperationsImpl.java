/*
 * Keeps one backoff tracker per (VM, PM, VM state, change type) key in a four-level nested map,
 * and answers whether each key may be retried. A failure creates the tracker on demand and records
 * the failure. A success looks the tracker up without creating one, then deletes it and prunes any
 * maps left empty. canTryNow and whatCannotBeTriedNow only read, and treat an absent key as free
 * to try. Every public method touches the nested maps only while holding the lock on the outer
 * map, so the private helpers must only run under that lock.
 */
package com.ibm.apc.vv.migration.compatibility;

import com.ibm.apc.helpers.thingstate.APCThingState;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;
import java.util.Map;

public class APCVVFailedOperationsImpl{
    
    /**
     * Nesting order is VM id, then PM id, then VM state, then change type; removeFromBackers drops
     * any level that becomes empty.
     */
    private final Map<String,Map<String,Map<APCThingState,Map<String,APCFailedAction>>>> backers = VSPGenericsHelpers.newHashMap();

    public APCVVFailedOperationsImpl() {
    }

    public void operationSucceeded(String vmID, String pmID, APCThingState vmState, String changeTypeStr) {
        synchronized(backers) {    
            // Looked up without creating, so a success for a key that never failed leaves the map
            // unchanged.
            APCFailedAction failedAction = getFromBackers(vmID, pmID, vmState, changeTypeStr, false /*createIfNotThere*/);
            if (failedAction != null) {
                boolean deleteThisOne = failedAction.succeeded();
                // The tracker decides whether it is discarded; the exponential tracker always
                // agrees, so the next failure of this key starts a fresh window.
                if (deleteThisOne)
                    removeFromBackers(vmID, pmID, vmState, changeTypeStr);
            }
        }
    }
    
    public void operationFailed(String vmID, String pmID, APCThingState vmState, String changeTypeStr) {
        synchronized(backers) {    
            // With creation requested the lookup always returns a tracker, so the first failure of
            // a key both registers it and starts its backoff.
            APCFailedAction failedAction = getFromBackers(vmID, pmID, vmState, changeTypeStr, true /*createIfNotThere*/);
            if (failedAction != null) {
                failedAction.failed();
            }
        }
    }

    public boolean canTryNow(String vmID, String pmID, APCThingState vmState, String changeTypeStr) {
        // A key with no tracker has never failed, or its last outcome was a success, so it
        // defaults to allowed.
        boolean retVal = true;
        synchronized(backers) {
            APCFailedAction failedAction = getFromBackers(vmID, pmID, vmState, changeTypeStr, false /*createIfNotThere*/);
            if (failedAction != null)
                retVal = failedAction.canTryNow();
        }
        return retVal;
    }

    /**
     * The VM, PM and VM state of each operation of the change type that may not be tried now.
     */
    public Collection<Object[]> whatCannotBeTriedNow(String changeTypeStr) {
        // Each element is a three-slot array of VM id, PM id and VM state, the order in which the
        // provider's toString reads them back.
        Collection<Object[]> retVal = VSPGenericsHelpers.newArrayList();
        synchronized(backers) {
            for (Map.Entry<String,Map<String,Map<APCThingState,Map<String,APCFailedAction>>>> vm : backers.entrySet())
                for (Map.Entry<String,Map<APCThingState,Map<String,APCFailedAction>>> pm : vm.getValue().entrySet())
                    for (Map.Entry<APCThingState,Map<String,APCFailedAction>> state : pm.getValue().entrySet()) {
                        // Only the requested change type is checked at each leaf; other change
                        // types under the same state do not affect the result.
                        APCFailedAction fa = state.getValue().get(changeTypeStr);
                        if (fa != null && !fa.canTryNow())
                            retVal.add(new Object[] { vm.getKey(), pm.getKey(), state.getKey() });
                    }
        }
        return retVal;
    }

    /**
     * Walks the four levels in order. With createIfNotThere false it returns null at the first
     * missing level; with it true it fills each missing level and ends with a new
     * exponential-backoff tracker. Example: the first failure of vm1 on pm1 against an empty map
     * adds three new maps and one tracker.
     */
    private APCFailedAction getFromBackers(String vmID, String pmID, APCThingState vmState, String changeTypeStr, boolean createIfNotThere) {
        APCFailedAction fa = null;
        Map<String,Map<APCThingState,Map<String,APCFailedAction>>> byPM = backers.get(vmID);
        if (!createIfNotThere && byPM == null)
            return fa;
        else if (byPM == null) {
            byPM = VSPGenericsHelpers.newHashMap();
            backers.put(vmID, byPM);
        }
        Map<APCThingState,Map<String,APCFailedAction>> byState = byPM.get(pmID);
        if (!createIfNotThere && byState == null)
            return fa;
        else if (byState == null) {
            byState = VSPGenericsHelpers.newHashMap();
            byPM.put(pmID, byState);
        }
        Map<String,APCFailedAction> byChangeType = byState.get(vmState);
        if (!createIfNotThere && byChangeType == null)
            return fa;
        else if (byChangeType == null) {
            byChangeType = VSPGenericsHelpers.newHashMap();
            byState.put(vmState, byChangeType);
        }
        fa = byChangeType.get(changeTypeStr);
        if (!createIfNotThere && fa == null)
            return fa;
        else if (fa == null) {
            fa = new APCVVFailedActionExponentialBackoffImpl(vmID, pmID, vmState, changeTypeStr);
            byChangeType.put(changeTypeStr, fa);
        }
        return fa;
    }

    /**
     * Removes the leaf, then prunes upward: an emptied change-type map drops its state entry, an
     * emptied state map drops the PM, and an emptied PM map drops the VM. Missing levels are
     * skipped without error.
     */
    private void removeFromBackers(String vmID, String pmID, APCThingState vmState, String changeTypeStr) {
        Map<String,Map<APCThingState,Map<String,APCFailedAction>>> byPM = backers.get(vmID);
        if (byPM != null) {
            Map<APCThingState,Map<String,APCFailedAction>> byState = byPM.get(pmID);
            if (byState != null) {
                Map<String,APCFailedAction> byChangeType = byState.get(vmState);
                if (byChangeType != null) {
                    byChangeType.remove(changeTypeStr);
                    if (byChangeType.size() == 0)
                        byState.remove(vmState);
                }
                if (byState.size() == 0)
                    byPM.remove(pmID);
            }
            if (byPM.size() == 0)
                backers.remove(vmID);
        }
    }
}
