package com.ibm.ensemble.common.southbound.pubint;

import java.util.EnumMap;

/**
 * The platform settings of a virtual system to change, by parameter.
 */
public class PlatformConfigParameters extends EnumMap<PlatformConfigParameters.PlatformConfigParam, Integer> {
    private static final long serialVersionUID = 1L;

    /** The settings that can be changed. */
    public enum PlatformConfigParam { CPU_DESIRED, CPU_LIMIT, CPU_RESERVATION }

    public PlatformConfigParameters() { super(PlatformConfigParam.class); }
}
