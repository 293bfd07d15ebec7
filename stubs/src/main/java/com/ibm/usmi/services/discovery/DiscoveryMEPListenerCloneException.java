// Stand-in for the systems-management server's failure to clone a discovery MEP listener.
package com.ibm.usmi.services.discovery;

/** The MEP listener to clone belongs to no running discovery job. */
public class DiscoveryMEPListenerCloneException extends Exception {
    private static final long serialVersionUID = 1L;

    public DiscoveryMEPListenerCloneException(String message) {
        super(message);
    }
}
