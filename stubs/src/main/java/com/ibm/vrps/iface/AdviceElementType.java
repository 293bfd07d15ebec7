// Stand-in for the outside placement engine's advice element types.
package com.ibm.vrps.iface;

/** The kinds of placement advice. */
public enum AdviceElementType {
    FROZEN_PE_AE, LOCKED_VE_AE, MAX_DEMAND_AE, MAY_NOT_COLLOCATE_AE, MAY_NOT_LOCATE_AE, MAY_ONLY_LOCATE_AE,
    MIN_DEMAND_AE, MUST_COLLOCATE_AE, OTHER_AE, PE_CAPABILITY_AE, PE_PREFERENCE_AE, PREFER_TO_COLLOCATE_AE,
    PREFER_TO_LOCATE_AE, RESIDUAL_CAPACITY_AE, RESILIENT_VE_AE
}
