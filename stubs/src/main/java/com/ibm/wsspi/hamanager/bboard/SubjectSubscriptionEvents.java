// Stand-in for the HA manager's bulletin board callback (com.ibm.wsspi.hamanager.bboard), which cannot be had:
// told the current values of a subject each time a post on it changes.
package com.ibm.wsspi.hamanager.bboard;

public interface SubjectSubscriptionEvents {
    void updated(SubjectSubscription subscription, SubjectValue[] values);
}
