/*
 * Holds one parsed availability-management event definition: its property key, recovery action,
 * platform, and a flat array that alternates key names and key values. AMIEventDefinitionUtils
 * builds one definition for each property entry and stores it in its lookup table. Callers read
 * the action and the key pairs back through the getters. A static simulation flag, shared by every
 * instance, decides whether toString's failure log carries the stack trace.
 */
package com.ibm.ensemble.local.am.definitions;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *  This class is the Availability Management IEvent definition object.
 * 
 */
public class AMIEventDefinition {
    private static final Logger LOGGER = 
            Logger.getLogger("com.ibm.ensemble.local.am");
    private static final String CLASS = AMIEventDefinition.class.getName(); 
    
    /**
     * These defaults are always replaced, because the only constructor assigns all four fields
     * from its arguments, including null ones.
     */
    private transient String keyName = AMIEventConstants.NOT_DEFINED;
    private transient String recoveryAction = AMIEventConstants.NOT_DEFINED;
    private transient String platform = AMIEventConstants.NOT_DEFINED;
    private transient String [] keyValueArray = null;
    
    /**
     * Static, so setSimulationMode changes the logging for every instance at once.
     */
    private static boolean simulation = false;
    
    /**
     * @category constructor
     *
     */
    public AMIEventDefinition (String keyName, String recoveryAction, 
                               String platform, String [] keyValueArray) {

        this.keyName = keyName;
        this.recoveryAction = recoveryAction;
        this.platform = platform;
        
        this.keyValueArray = keyValueArray;
        
        
        // keys and values are stored in pairs
        int remainder = keyValueArray.length % 2;
        
        // A null array has already failed on the length read above with a NullPointerException.
        // With an odd length such as 3, the last name has no value, but the definition is still
        // built. The message embeds toString, which logs its own SEVERE entry when it reaches the
        // unpaired name.
        if (remainder != 0) {
            if (LOGGER.isLoggable(Level.SEVERE)) {
                StringBuilder debug = new StringBuilder();
                debug.append(CLASS).append(".").append("AMIEventDefinition()").append("\n");   
                debug.append(" Array not built properly. ");
                debug.append(toString());
                LOGGER.log(Level.SEVERE, debug.toString());
            }
        }
        
    }
    
    /**
     * @return the keyValueArray
     */
    public String [] getKeyValueArray() {
        // Returns the held array itself, so a caller's writes to it show up in later toString
        // output.
        return keyValueArray;
    }

    /**
     * @return the recoveryAction
     */
    public String getRecoveryAction() {
        return recoveryAction;
    }

    /**
     *  For Debugging purposes
     * @return a readable description of this definition
     */
    @Override
    public String toString() {
        StringBuffer buff = new StringBuffer();
        
        buff.append("\n>>>>>>>>>> start of " + AMIEventDefinition.class.getName());
        buff.append("\n keyName:            " + this.keyName);
        buff.append("\n platform:           " + this.platform);
        buff.append("\n recoveryAction:     " + this.recoveryAction);
        buff.append("\n keys:               ");
         
        try {
        
            // Steps by two, reading the name at x and the value at x+1. For a length of 3, x=2
            // reads index 3 and throws ArrayIndexOutOfBoundsException, which the catch logs. The
            // text gathered so far is kept and the closing line is still appended.
            for (int x = 0; x < this.keyValueArray.length; x++, x++) {
                buff.append("\n keyName:            " + this.keyValueArray[x] +
                  " keyValue:           " + this.keyValueArray[x+1]); 
            }
        } catch (Exception e) {
            
            // With simulation off, the stack trace is attached; with it on, only the message is
            // logged.
            if (LOGGER.isLoggable(Level.SEVERE) && simulation == false) {
                StringBuilder severe = new StringBuilder();
                severe.append(CLASS).append(".").append("toString()").append("\n");   
                severe.append(" exception:          ").append(e);
                LOGGER.log(Level.SEVERE, severe.toString(), e);
            } else {
                if (LOGGER.isLoggable(Level.SEVERE)) {
                    StringBuilder severe = new StringBuilder();
                    severe.append(CLASS).append(".").append("toString()").append("\n"); 
                    severe.append(" exception:          ").append(e);
                    LOGGER.log(Level.SEVERE, severe.toString());
                }
            }
        }
        
        buff.append("\n<<<<<<<<<< end of   " + AMIEventDefinition.class.getName());
        buff.append("\n");
        
        return buff.toString();
    }
    
    /**
     * @param simulation the simulation to set
     */
    public static void setSimulationMode(boolean simulation) {
        if (LOGGER.isLoggable(Level.INFO)) {
            StringBuilder debug = new StringBuilder();
            debug.append(CLASS).append(".").append("setSimulationMode").append("\n");  
            debug.append(" value:              ").append(simulation);
            LOGGER.log(Level.INFO, debug.toString());
        }
        AMIEventDefinition.simulation = simulation;
    }
}
