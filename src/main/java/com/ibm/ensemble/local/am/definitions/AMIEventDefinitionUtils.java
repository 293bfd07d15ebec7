/*
 * Loads event definitions from a classpath properties resource, parses each value's tagged text
 * into an AMIEventDefinition, and keeps the results in a static table for lookup by property key.
 * initialize runs loading, parsing and a debug dump in that order. Calling setAmIEventProperties
 * and then processAMIEventProperties is a second path that skips the resource. The properties
 * object and the table are static, so the getInstance object and every other caller share them.
 * Parsing splits each value on its literal tags: <platform>, <action>, and repeated
 * <key>name:value</key> elements.
 */
package com.ibm.ensemble.local.am.definitions;

import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *  This class supports the following AMIEvent functions:
 *      - loading the property resource file 
 *      - setting the properties directly
 *      - processing the properties into definitions
 *      - looking up definitions in the hashtable
 * 
 */
public class AMIEventDefinitionUtils {
    private static final Logger LOGGER = 
            Logger.getLogger("com.ibm.ensemble.local.am");
    private static final String CLASS = AMIEventDefinitionUtils.class.getName();
    private static final String AM_IEVENT_FILE = 
            "META-INF/directorievent.properties";
    
    /**
     * Properties.load adds to this object, so loading again merges new entries over existing ones
     * instead of clearing it.
     */
    private static transient Properties amIEventProperties = new Properties();
    
    /**
     * Never cleared: each processing pass adds or replaces entries by key, and entries whose keys
     * have since disappeared stay.
     */
    private static Hashtable<String, AMIEventDefinition> definitionHashtable = 
            new Hashtable<String, AMIEventDefinition>(10); 
    
    private static AMIEventDefinitionUtils amDefintionUtils = null;
    
    /**
     * getInstance() method of AMIEventDefinitionUtils
     * 
     * @return instance of AMIEventDefinitionUtils
     */
    public static AMIEventDefinitionUtils getInstance() {
        // The first call creates the instance and later calls return it. The class holds no
        // instance fields, so any instance works on the same static data.
        if (amDefintionUtils == null) {
            amDefintionUtils = new AMIEventDefinitionUtils();
        }
        return amDefintionUtils;
    }
    
    /**
     *  Loads, processes and logs the event definitions.
     */
    public void initialize() {
        
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "initialize()");
        }
        
        // The order is required: processing reads the loaded properties, and the debug dump reads
        // the table that processing fills. Any exception, such as one from a malformed value,
        // skips the remaining steps and is logged. The table then keeps whatever entries were
        // added before the failure.
        try {
            loadAMIEventDefinitions();
            processAMIEventProperties();
            displayAllPropertiesForDebugging();
            
        } catch (Exception e) {
            
            // failures while loading the definitions are logged
            LOGGER.log(Level.SEVERE, CLASS + ".initialize() failed to load the event definitions", e);
        }
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS, "initialize()");
        }
             
    }
    
    /**
     * loads the IEvent definition file from the classpath
     * 
     * @return void
     */
    private static void loadAMIEventDefinitions() throws LocalEnsembleException,
                                                             Exception {
        
        if (LOGGER.isLoggable(Level.FINER)) { 
            StringBuilder debug = new StringBuilder();
            debug.append("\n location:           ").append(AM_IEVENT_FILE);
            LOGGER.entering(CLASS, "loadAMIEventDefinitions()", new Object[] {debug.toString()});
        }

         InputStream is = null;
         try {
             is = AMIEventDefinitionUtils.class.getClassLoader().getResourceAsStream(AM_IEVENT_FILE);
             // If the resource is not on the classpath, getResourceAsStream returns null and load
             // throws a NullPointerException. The catches below do not match that exception, so it
             // reaches initialize's catch.
             amIEventProperties.load(is);
         } catch (MissingResourceException mre) {
             // Both caught failures are reported through BaseUtils.errorOccured, wrapped as a
             // LocalEnsembleException that carries the original exception's text.
             BaseUtils.errorOccured(CLASS + "." + "loadAMIEventDefinitions()",
                         Level.SEVERE, new LocalEnsembleException(mre.toString()));
         } catch (IOException ex) {
             BaseUtils.errorOccured(CLASS + "." + "loadAMIEventDefinitions()",
                         Level.SEVERE, new LocalEnsembleException(ex.toString()));
         } finally {
             // Closing in finally releases the stream whether or not load fails; a failure to
             // close is ignored.
             if (is != null) {
                 try {
                     is.close();
                 } catch (IOException closeEx) {
                     // nothing further to do
                 }
             }
         }
         
         // This checks the shared object, so entries left from an earlier load or from
         // setAmIEventProperties keep it from firing even when this load read nothing.
         if (amIEventProperties.isEmpty()) {
             BaseUtils.errorOccured(CLASS + "." + "loadAMIEventDefinitions()",
                         Level.SEVERE, new LocalEnsembleException(
                         "Availability Management IEvent definitions are null."));
        }
         
         if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS, "loadAMIEventDefinitions()");
        }
    }
    
    /**
     * loads the IEvent definition objects to a hashtable
     * 
     * @return void
     */
    public static void processAMIEventProperties() {
         
         if (LOGGER.isLoggable(Level.FINER)) {
             LOGGER.entering(CLASS, "processAMIEventProperties()");
         }
         
        // propertyNames also lists keys from any Properties defaults, and its order is
        // unspecified.
        Enumeration<?> propertyKeys = amIEventProperties.propertyNames();
        
        while (propertyKeys.hasMoreElements()) {
            String key = (String) propertyKeys.nextElement();
            String value = amIEventProperties.getProperty(key);
            
            String recoveryAction = null;
            String platform = null;
            
            String [] keyValueArray = new String [0];
            
            // Each parser indexes into split results, so a value with no <action> or <platform>
            // tag, or a key with no colon, throws ArrayIndexOutOfBoundsException. That ends the
            // loop. Definitions already put remain, and which ones they are depends on the
            // enumeration order.
            recoveryAction = fillInRecoveryAction(value);
            platform = fillInPlatform(value);
            keyValueArray = fillInKeyValueArray(value);
            
            AMIEventDefinition amed = new AMIEventDefinition(key, 
                      recoveryAction, platform, keyValueArray);
            
            // A key seen again replaces its earlier definition.
            definitionHashtable.put(key, amed);
            
        }
        
        if (LOGGER.isLoggable(Level.FINER)) {
             LOGGER.exiting(CLASS, "processAMIEventProperties()");
         }
    }
    
    /**
     * Returns the event definition stored under the given key.
     *
     *@return the definition, or null if none exists for the key
     *
     */
    public static AMIEventDefinition getEventDefinition(String key) {
        // Hashtable rejects a null key with a NullPointerException.
        return definitionHashtable.get(key);
    }
    
    /**
     * Enumerates the table's current definitions in no particular order.
     */
    public static Enumeration<AMIEventDefinition> getAllEventDefinition() {
        return definitionHashtable.elements();
    }
    
    /**
     *  For Debug only
     */
    private static void displayAllPropertiesForDebugging() {

        // The whole dump is skipped unless INFO is loggable, so toString is not run otherwise.
        if (LOGGER.isLoggable(Level.INFO)) {        
            
            Enumeration<?> keys = definitionHashtable.keys();
        
            while (keys.hasMoreElements()) {
            
                String key = (String) keys.nextElement();
                AMIEventDefinition amed = definitionHashtable.get(key);
                String output = amed.toString();
        
                StringBuilder debug = new StringBuilder();
                debug.append(CLASS).append(".").append("displayAllPropertiesForDebugging()");
                debug.append("\n").append(" amIEventDefintion:  ").append(output);
        
                LOGGER.log(Level.INFO, debug.toString());
            }
        
        }
    }
    
    /**
     *  Fills in the recovery action behavior for a given event.
     * @param value
     *     
     * Value format contains:    <action>recovery method</action>
     * 
     */
    private static String fillInRecoveryAction(String value) {
        
        if (LOGGER.isLoggable(Level.FINER)) { 
            LOGGER.entering(CLASS, "fillInRecoveryAction()");
        }
                
            // For "<platform>power</platform><key>...</key><action>evacuate</action>", splitting
            // on "</action>" leaves one piece ending in "<action>evacuate", because the trailing
            // empty string is dropped. Splitting that piece on "<action>" gives the earlier text
            // at index 0 and "evacuate" at index 1.
            String [] splitValue = value.split("</action>");  
            String [] action = splitValue[0].split("<action>");
           
            // An unknown action is only logged at SEVERE; it is still returned and stored in the
            // definition.
            if (!(action[1].equals(AMIEventConstants.EVACUATE_HOST)) &&
                !(action[1].equals(AMIEventConstants.REMOTE_RESTART_HOST))) {
                
                if (LOGGER.isLoggable(Level.SEVERE)) {
                    StringBuilder severe = new StringBuilder();
                    severe.append(CLASS).append(".").append("fillInRecoveryAction()").append("\n");
                    severe.append(" Recovery action value not valid. ").append("\n");
                    severe.append(" action:             ").append(action[1]);
                    LOGGER.log(Level.SEVERE, severe.toString());
                }
            }
            
            if (LOGGER.isLoggable(Level.FINER)) { 
                LOGGER.exiting(CLASS, "fillInRecoveryAction()", "\n action:             " + action[1]);
            }
            
        return action[1];
    }
    
    /**
     *  Fills in the platform type for a given event.
     * @param value
     *     
     * Value format contains:    <platform>platform type</platform>
     * 
     */
    private static String fillInPlatform(String value) {
        
        if (LOGGER.isLoggable(Level.FINER)) { 
            LOGGER.entering(CLASS, "fillInPlatform()");
        }
        
            // For "<platform>power</platform>...", the first split gives "<platform>power" at
            // index 0. Splitting that on "<platform>" gives an empty string and then "power", so
            // index 1 holds the platform.
            String [] splitValue = value.split("</platform>");
            String [] platform = splitValue[0].split("<platform>");
            
            // Values other than power or kvm are logged but still returned.
            if (!(platform[1].equals(AMIEventConstants.POWER)) &&
                !(platform[1].equals(AMIEventConstants.KVM))) {
                
                if (LOGGER.isLoggable(Level.SEVERE)) {
                    StringBuilder severe = new StringBuilder();
                    severe.append(CLASS).append(".").append("fillInPlatform()").append("\n");
                    severe.append(" Platform value not valid. ").append("\n");
                    severe.append(" platform:           ").append(platform[1]);
                    LOGGER.log(Level.SEVERE, severe.toString());
                }
            }
            if (LOGGER.isLoggable(Level.FINER)) { 
                LOGGER.exiting(CLASS, "fillInPlatform()", 
                               "\n platform:           " + platform[1]);
            }
        return platform[1];
    }
    
    /**
     * Extracts the name:value pairs found in the <key></key> elements.
     * @param value
     * @return an array of alternating key names and key values
     */
    private static String [] fillInKeyValueArray(String value) {
        
        if (LOGGER.isLoggable(Level.FINER)) { 
            LOGGER.entering(CLASS, "fillInKeyValueArray()", new Object[] {"\n value:              " + value});
        }
        
        // For the Test1 value in main, this gives three pieces: "<platform>power</platform>",
        // "test1:0806F050D</key>", and a piece beginning "test2:0806F060D</key>". Only the last
        // two contain "</key>".
        String [] splitValue = value.split("<key>");
        
        int numberOfKeys = 0;
        
        // The first pass counts the pieces holding "</key>" to size the result. The second pass
        // uses the same test, so it fills exactly numberOfKeys*2 slots and the returned length is
        // always even. A value with no keys yields an empty array.
        for (int x = 0; x < splitValue.length; x++) {
            int loc = splitValue [x].indexOf("</key>");
            
            //this means we found some key info
            if (loc != -1) {
                numberOfKeys++;
            }
        }
        
        String [] keyValue = new String [numberOfKeys*2];
        
        int index = 0;
        for (int x = 0; x < splitValue.length; x++) {
            int loc = splitValue [x].indexOf("</key>");
            
            //this means we found some key info
            if (loc != -1) {
                
                // The text before "</key>" is split on ":", so "test1:0806F050D" gives the name
                // "test1" and the value "0806F050D". With more colons, as in "a:b:c", only "b" is
                // kept as the value. With no colon, reading index 1 throws.
                String [] splitValue2 = splitValue[x].split("</key>");
                String [] splitKey = splitValue2[0].split(":");
                
                keyValue[index] = splitKey[0];
                keyValue[index + 1]= splitKey[1];
                
                index = index + 2;
            }
        }
        
        if (LOGGER.isLoggable(Level.FINER)) { 
            LOGGER.exiting(CLASS, "fillInKeyValueArray()", 
                           "\n keyValue:           " + Arrays.toString(keyValue));
        }
        
        return keyValue;
    }
    
    /**
     *  Replaces the event definition properties.
     * @param amIEventProps
     */
    public static void setAmIEventProperties(Properties amIEventProps) {
        // Stores the caller's object itself, so later changes to it are seen by the next
        // processing pass. The table is not rebuilt until processAMIEventProperties runs.
        amIEventProperties = amIEventProps;
    }
    
    /**
     * For Debugging
     * @param args
     */
    public static void main(String[] args) {
        
     //simulate the default property file in memory
        
        String key1 = "HardDriveInRaidCriticalState";
        String HardDriveInRaidCriticalState = "<platform>power</platform><key>event.asm.fw_code:0806F050D</key><action>evacuate</action>";
        
        String key2 = "HardDriveInRaidFailureState";
        String HardDriveInRaidFailureState = "<platform>power</platform><key>event.asm.fw_code:0806F060D</key><action>evacuate</action>";
        
        String key3 = "Test1";
        String Test1 = "<platform>power</platform><key>test1:0806F050D</key><key>test2:0806F060D</key><action>evacuate</action>";
        
        String key4 = "Test2";
        String Test2 = "<platform>power</platform><key>test3:0806F060D</key><key>test4:0806F060D</key><action>evacuate</action>";
    
        // Replaces the shared properties with four in-memory entries shaped like the resource
        // file; the last two have two keys each.
        amIEventProperties = new Properties();
        
        amIEventProperties.put(key1, HardDriveInRaidCriticalState);
        amIEventProperties.put(key2, HardDriveInRaidFailureState); 
        amIEventProperties.put(key3, Test1);
        amIEventProperties.put(key4, Test2);
        
        processAMIEventProperties();
        
        Enumeration<?> keys = definitionHashtable.keys();
        
        while (keys.hasMoreElements()) {
            
            String key = (String) keys.nextElement();
            AMIEventDefinition amed = definitionHashtable.get(key);
            
            // The returned text is not printed; the call only exercises toString on each
            // definition.
            amed.toString();
        }
        
    }
}
