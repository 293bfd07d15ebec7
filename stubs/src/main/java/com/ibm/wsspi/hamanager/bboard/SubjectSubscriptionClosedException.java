// Stand-in for the HA manager's bulletin board SPI (com.ibm.wsspi.hamanager.bboard), which cannot be had:
// raised when a closed subscription is used.
package com.ibm.wsspi.hamanager.bboard;

public class SubjectSubscriptionClosedException extends Exception {
    private static final long serialVersionUID = 1L;

    public SubjectSubscriptionClosedException(String message) {
        super(message);
    }
}
