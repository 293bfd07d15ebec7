/*
 * Passes instance lifecycle events to every registered Subscriber: property change, creation and
 * removal, each with a before and an after hook for application and container instances.
 * Subscribers are keyed by the name each reports, so at most one is registered per name. Pairing
 * before and after calls is left to callers, as the manager keeps no state between them.
 */
package com.ibm.apc.brain.mapping;

import com.ibm.apc.brain.subscriber.Subscriber;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Map;

public class SubscriberManager  {

    /**
     * Subscribers keyed by getSubsName; every notification walks the values of this map.
     */
    private final Map<String,Subscriber> thoseInterestedInChanges = VSPGenericsHelpers.newLinkedHashMap();





    /** ready to change the properties of this instance **/
    public void preChange(final ApplInstance applInst) {
        // Each subscriber is called in turn in the map's iteration order; an exception from one
        // stops the event reaching the rest.
        for (Subscriber sub : thoseInterestedInChanges.values()) {
            sub.instPropertiesAboutToChange(applInst);
        }
    }

    public void preChange(final CntrInstance cntrInst) {
        for (Subscriber sub : thoseInterestedInChanges.values()) {
            sub.instPropertiesAboutToChange(cntrInst);
        }
    }

    public void postChange(final ApplInstance applInst) {
        for (Subscriber sub : thoseInterestedInChanges.values()) {
            sub.instPropertiesHaveChanged(applInst);
        }
    }

    public void postChange(final CntrInstance cntrInst) {
        for (Subscriber sub : thoseInterestedInChanges.values()) {
            sub.instPropertiesHaveChanged(cntrInst);
        }
    }

// - - - -

    public void preCreation(final ApplInstance applInst) {
        for (Subscriber sub : thoseInterestedInChanges.values()) {
            sub.instAboutToBeCreated(applInst);
        }
    }

    public void preCreation(final CntrInstance cntrInst) {
        for (Subscriber sub : thoseInterestedInChanges.values()) {
            sub.instAboutToBeCreated(cntrInst);
        }
    }


    public void postCreation(final ApplInstance applInst) {
        for (Subscriber sub : thoseInterestedInChanges.values()) {
            sub.instHasBeenCreated(applInst);
        }
    }

    public void postCreation(final CntrInstance cntrInst) {
        for (Subscriber sub : thoseInterestedInChanges.values()) {
            sub.instHasBeenCreated(cntrInst);
        }
    }
// - - - -

    public void preRemoval(final ApplInstance applInst) {
        for (Subscriber sub : thoseInterestedInChanges.values()) {
            // we notify the subscriber that this is about to be destroyed
            sub.instAboutToBeRemoved(applInst);
        }
    }

    public void preRemoval(final CntrInstance cntrInst) {
        for (Subscriber sub : thoseInterestedInChanges.values()) {
            // we notify the subscriber that this is about to be destroyed
            sub.instAboutToBeRemoved(cntrInst);
        }
    }


    public void postRemoval(final ApplInstance applInst) {
        for (Subscriber sub : thoseInterestedInChanges.values()) {
            // and now that it is destroyed...
            sub.instHasBeenRemoved(applInst);
        }
    }

    public void postRemoval(final CntrInstance cntrInst) {
        for (Subscriber sub : thoseInterestedInChanges.values()) {
            // and now that it is destroyed...
            sub.instHasBeenRemoved(cntrInst);
        }
    }


    /**
     * Returns true only when impl is non-null and its name is not yet registered; a second
     * subscriber with a taken name is refused and the first one stays.
     */
    public boolean addSubscriber(Subscriber impl) {
        boolean instAdd = true;

            instAdd = addWorker(impl,thoseInterestedInChanges);

        return instAdd;

    }


    /**
     * Returns true even when nothing was registered under impl's name; removal is by name, so it
     * drops whichever subscriber holds that name, not necessarily impl itself.
     */
    public boolean removeSubscriber(Subscriber impl) {
        boolean instRem = true;
        if (impl!=null) {
            instRem = removeWorker(impl,thoseInterestedInChanges);
        }
        return instRem;
    }

    /**
     * Hands the same map wrapper to every subscriber; with no subscribers it does nothing.
     */
    public void reinitAllSubscribers(PlaceMapWrapper map) {
        if (anySubscribers()) {
            for (Subscriber sub : thoseInterestedInChanges.values()) {
                sub.setMapForcibly(map);
            }
        }
    }


    private boolean anySubscribers() {
        if (thoseInterestedInChanges.size()>0) {
            return true;
        }

        return false;
    }


    public void removeAllSubscribers() {
        thoseInterestedInChanges.clear();
    }


    /**
     * Adds under the subscriber's reported name only if that name is free, returning false for
     * null or a duplicate name.
     */
    private <T extends Subscriber> boolean addWorker(T impl, Map<String,T> thisMap) {
        boolean retVal = false;
        if (impl!=null) {
            String subName = impl.getSubsName();
            if (!thisMap.containsKey(subName)) {
                thisMap.put(subName,impl);
                retVal = true;
            }
        }
        return retVal;
    }



    /**
     * Removes by name and reports true whether or not an entry existed.
     */
    private <T extends Subscriber> boolean removeWorker(T impl, Map<String,T> thisMap) {
        boolean retVal = true;
        if (impl!=null) {
            String subName = impl.getSubsName();
            thisMap.remove(subName);
        }
        return retVal;
    }


}
