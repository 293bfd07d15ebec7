package com.ibm.ensemble.common.recommendations.iface;

import java.util.Map;

/**
 * Information attached to a recommendation, of one type, as named values.
 */
public interface GeneralContext {

    /** The types of context information. */
    enum ContextType { SECURITY_LABEL, SECURITY_POLICY, LOCATION_ADVICE, HA, COMPATIBILITY }

    ContextType getType();

    Map<String, String> getValues();
}
