/*
 * Static helpers for the messaging code. Two overloads log a failure at a chosen level and rethrow
 * the given JMSException. A second pair turns an array of property names into one
 * semicolon-separated string and splits it back, and main runs them as such a round trip on two
 * names.
 */
package com.ibm.ensemble.local.base.messaging;

import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.JMSException;

public class JMSUtils {

    private static final String COPYRIGHT =
      "\n\nLicensed Materials - Property of IBM\n" +
      "Program License Number: L-LHIH-7RRKU8\n" +
      "(C) Copyright IBM Corp. 2009, 2010. All Rights Reserved.\n" +
      "US Government Users Restricted Rights - Use, duplication or\n" +
      "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.base");
    private static final String CLASS = JMSUtils.class.getName();    
        
    /**
     * Logs the method name joined directly to the given message, then always throws the supplied
     * exception. A call never returns normally, so callers can make it the last statement of a
     * failing path.
     */
    public static void errorOccured(String classMethod, String errorMessage, 
            Level level, JMSException exception) throws JMSException {
        if (LOGGER.isLoggable(level)){
            LOGGER.log(level, "RETURN-ByException " + classMethod + errorMessage);                
        }
        throw exception;
    }
    
    /**
     * Works the same as the other overload but takes the log text from the exception's own
     * message.
     */
    public static void errorOccured(String classMethod, Level level, 
            JMSException exception) throws JMSException {
        if (LOGGER.isLoggable(level)){
            LOGGER.log(level, "RETURN-ByException " + classMethod + exception.getMessage());
        }
        throw exception;
    }
        
    public static String buildPropertyString(String[] properties) throws LocalEnsembleException{
        if (LOGGER.isLoggable(Level.FINER)){
            if(properties != null && properties.length > 0){
                LOGGER.entering(CLASS, "buildPropertyString()", new Object[] { 
                        "\n propertiesArray:    " + Arrays.toString(properties) });               
            }else{
                LOGGER.entering(CLASS, "buildPropertyString()", new Object[] { 
                        "\n propertiesArray:     no properties array." });                
            }
        } 
        
        // A null or empty array is reported through BaseUtils.errorOccured at SEVERE with a
        // LocalEnsembleException.
        if(properties == null || properties.length == 0){
            BaseUtils.errorOccured(LOGGER, 
                    new StringBuilder().append(CLASS).append(".").append("buildPropertyString()")
                      .toString(), Level.SEVERE, new LocalEnsembleException(
                              " No properties sepecified."));
        }
        // The string starts with a space so the strip below can always cut one leading character.
        // For {"A","B"} the loop yields " A;B;" and the substring gives "A;B".
        String propertiesString = " ";
        for(String property : properties){
            propertiesString += property + ";";
        }
        // strip the leading space and the trailing separator
        if(propertiesString.length() > 1){
            propertiesString = propertiesString.substring(1, propertiesString.length() - 1);
        }
        
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS, "buildPropertyString()", 
                    " propertiesString:   " + propertiesString);
        }    
        
        return propertiesString;
    }
    
    public static String[] getPropertiesString(String properties){
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "getPropertiesString()", new Object[]{
                    "\n properties:         " + properties});
        }
        
        // A null input returns an empty array instead of null.
        String[] propertiesArray = new String[0];
        if(properties != null){
            // String.split drops trailing empty strings, so "A;B;" and "A;B" both give [A, B],
            // while an empty string gives a one-element array holding "". A name that contains ';'
            // comes back split into more entries than were flattened.
            propertiesArray = properties.split(";");
        }
        
        if (LOGGER.isLoggable(Level.FINER)) {
            if(propertiesArray != null && propertiesArray.length > 0){
                LOGGER.exiting(CLASS, "getPropertiesString()", 
                        " propertiesArray:    " + Arrays.toString(propertiesArray));               
            }else{
                LOGGER.exiting(CLASS, "getPropertiesString()", 
                        " propertiesArray:     No properties array.");                
            }
        }    
        
        return propertiesArray;
    }
    
    public static void main(String args[]){
        
        String[] valueToFlatten = { 
                "AVAILABILITY_POLICY",
                "OPERATING_STATE"};
        
        try {
            String flattenedString = buildPropertyString(valueToFlatten);
            getPropertiesString(flattenedString);
        } catch (LocalEnsembleException e) {
        }
    }
}
