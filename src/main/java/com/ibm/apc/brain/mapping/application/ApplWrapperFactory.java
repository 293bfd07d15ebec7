package com.ibm.apc.brain.mapping.application;

import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplLongRunning;
import com.ibm.apc.placemap.artefacts.ApplTransactional;

/** 
 * Wrapper factory that creates the wrapper class matching the type of an appl.
 * 
 * @see Appl
 * @see ApplWrapper 
 */
public class ApplWrapperFactory {

    /**
     * Creates the wrapper for the given appl.
     * 
     * @param appl the appl to wrap
     * @return the wrapper, or null for an unknown appl type
     */
    public static ApplWrapper createApplWrapper(Appl appl) {
        ApplWrapper applWrapper;
        // A null appl throws NullPointerException here. Each cast relies on getType() matching the
        // appl's concrete class, or it throws ClassCastException.
        switch (appl.getType()) {
            case TRANSACTIONAL:
                applWrapper = new ApplWrapperTransactionalImpl((ApplTransactional) appl);
                break;
            case LONG_RUNNING:
                applWrapper = new ApplWrapperLongRunningImpl((ApplLongRunning) appl);
                break;
            default:
                // Unknown types give null, so callers must check before using the wrapper.
                applWrapper = null;
        }
        return applWrapper;
    }
}
