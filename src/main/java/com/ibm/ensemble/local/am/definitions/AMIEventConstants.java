package com.ibm.ensemble.local.am.definitions;

/**
 *  This Class contains the constants used by the
 *  Availability Management IEvent definitions.
 */
public class AMIEventConstants {
    //  Available recovery actions
    public static final String EVACUATE_HOST = "evacuate";
    /**
     * Recovery action values that fillInRecoveryAction accepts. Any other value is logged as
     * SEVERE but still stored in the definition.
     */
    public static final String REMOTE_RESTART_HOST = "remoteRestart";
    
    //  Available platforms
    public static final String POWER = "power";
    /**
     * Platform values that fillInPlatform accepts. Any other value is logged as SEVERE but still
     * stored.
     */
    public static final String KVM = "kvm";
        
    // DEFAULT VALUES FOR CONSTANTS THAT ARE NOT FOUND  
    public static final String NOT_DEFINED = "notDefined"; 
    
    //DEFINITIONS
    public static final String COMPONENT_TYPE = "ComponentType";
    public static final String CONDITION_TYPE = "ConditionType";
    public static final String CONDITION_VALUE = "ConditionValue";
    
    /*
     * Event Types
     */
    public static final String EVENTS_ASM_FW_CODE = "event.asm.fw_code";

}
