package com.ibm.apc.dp.mapper;

/**
 * The state that an offering's virtual system group should be in.
 */
public enum APCDPOfferingDesiredState {
    STARTED,
    STOPPED_SAVE_RUNTIME_SPACE
}
