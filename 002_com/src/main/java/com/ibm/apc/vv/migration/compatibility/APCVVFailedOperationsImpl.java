package com.ibm.apc.vv.migration.compatibility;

import com.ibm.apc.helpers.thingstate.APCThingState;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;
import java.util.Map;

/**
 * Keeps one backoff entry per VM, PM, VM state and change type, held in nested maps. All access
 * holds the lock on backers.
 */
public class APCVVFailedOperationsImpl{
    
    private final Map<String,Map<String,Map<APCThingState,Map<String,APCFailedAction>>>> backers = VSPGenericsHelpers.newHashMap();

    public APCVVFailedOperationsImpl() {
    }

    public void operationSucceeded(String vmID, String pmID, APCThingState vmState, String changeTypeStr) {
        synchronized(backers) {    
            // A success with no recorded failure creates nothing.
            APCFailedAction sweetFA = getFromBackers(vmID, pmID, vmState, changeTypeStr, false /*createIfNotThere*/);
            if (sweetFA != null) {
                boolean deleteThisOne = sweetFA.succeeded();
                if (deleteThisOne)
                    removeFromBackers(vmID, pmID, vmState, changeTypeStr);
            }
        }
    }
    
    public void operationFailed(String vmID, String pmID, APCThingState vmState, String changeTypeStr) {
        synchronized(backers) {    
            // The first failure for a key creates its entry before recording the failure.
            APCFailedAction sweetFA = getFromBackers(vmID, pmID, vmState, changeTypeStr, true /*createIfNotThere*/);
            if (sweetFA != null) {
                sweetFA.failed();
            }
        }
    }

    public boolean canTryNow(String vmID, String pmID, APCThingState vmState, String changeTypeStr) {
        // A key with no recorded failure is always allowed.
        boolean retVal = true;
        synchronized(backers) {
            APCFailedAction sweetFA = getFromBackers(vmID, pmID, vmState, changeTypeStr, false /*createIfNotThere*/);
            if (sweetFA != null)
                retVal = sweetFA.canTryNow();
        }
        return retVal;
    }

    /**
     * The VM, PM and VM state of each operation of the change type that may not be tried now.
     */
    public Collection<Object[]> whatCannotBeTriedNow(String changeTypeStr) {
        Collection<Object[]> retVal = VSPGenericsHelpers.newArrayList();
        synchronized(backers) {
            for (Map.Entry<String,Map<String,Map<APCThingState,Map<String,APCFailedAction>>>> vm : backers.entrySet())
                for (Map.Entry<String,Map<APCThingState,Map<String,APCFailedAction>>> pm : vm.getValue().entrySet())
                    for (Map.Entry<APCThingState,Map<String,APCFailedAction>> state : pm.getValue().entrySet()) {
                        APCFailedAction fa = state.getValue().get(changeTypeStr);
                        if (fa != null && !fa.canTryNow())
                            retVal.add(new Object[] { vm.getKey(), pm.getKey(), state.getKey() });
                    }
        }
        return retVal;
    }

    /**
     * The caller must hold the lock on backers. With createIfNotThere false, this returns null at
     * the first missing level and adds no empty maps.
     */
    private APCFailedAction getFromBackers(String vmID, String pmID, APCThingState vmState, String changeTypeStr, boolean createIfNotThere) {
        APCFailedAction fa = null;
        Map<String,Map<APCThingState,Map<String,APCFailedAction>>> m = backers.get(vmID);
        if (!createIfNotThere && m == null)
            return fa;
        else if (m == null) {
            m = VSPGenericsHelpers.newHashMap();
            backers.put(vmID, m);
        }
        Map<APCThingState,Map<String,APCFailedAction>> mm = m.get(pmID);
        if (!createIfNotThere && mm == null)
            return fa;
        else if (mm == null) {
            mm = VSPGenericsHelpers.newHashMap();
            m.put(pmID, mm);
        }
        Map<String,APCFailedAction> mmm = mm.get(vmState);
        if (!createIfNotThere && mmm == null)
            return fa;
        else if (mmm == null) {
            mmm = VSPGenericsHelpers.newHashMap();
            mm.put(vmState, mmm);
        }
        fa = mmm.get(changeTypeStr);
        if (!createIfNotThere && fa == null)
            return fa;
        else if (fa == null) {
            fa = new APCVVFailedActionExponentialBackoffImpl(vmID, pmID, vmState, changeTypeStr);
            mmm.put(changeTypeStr, fa);
        }
        return fa;
    }

    /**
     * The caller must hold the lock on backers. Empty inner maps are removed from the bottom up,
     * so no empty map is left behind for a VM, PM or state.
     */
    private void removeFromBackers(String vmID, String pmID, APCThingState vmState, String changeTypeStr) {
        Map<String,Map<APCThingState,Map<String,APCFailedAction>>> m = backers.get(vmID);
        if (m != null) {
            Map<APCThingState,Map<String,APCFailedAction>> mm = m.get(pmID);
            if (mm != null) {
                Map<String,APCFailedAction> mmm = mm.get(vmState);
                if (mmm != null) {
                    mmm.remove(changeTypeStr);
                    if (mmm.size() == 0)
                        mm.remove(vmState);
                }
                if (mm.size() == 0)
                    m.remove(pmID);
            }
            if (m.size() == 0)
                backers.remove(vmID);
        }
    }
}
