/*
 * Holds the fixed strings the messaging code uses as keys and values: identifier keys,
 * change-function values, object-type values and two further keys. Each is a compile-time
 * constant, so it is inlined into the classes that use it, and changing one means rebuilding those
 * classes.
 */
package com.ibm.ensemble.local.base.messaging;

public class JMSKeys {       
    private static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of IBM\n" +
        "Program License Number: L-LHIH-7RRKU8\n" +
        "(C) Copyright IBM Corp. 2009, 2010. All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    
    public static final String FUNCTION_ID = "FUNCTION_ID";
    public static final String OBJECT_NAME_ID = "OBJECT_NAME_ID";
    public static final String OBJECT_ID = "OBJECT_ID";
    public static final String PROPERTY_ID = "PROPERTY_ID";
    
    /**
     * The values differ from the constant names (FUNCTION_CREATED is "CREATED"), so code that
     * matches raw strings must use the value.
     */
    public static final String FUNCTION_CREATED = "CREATED";
    public static final String FUNCTION_DELETED = "DELETED";
    public static final String FUNCTION_PROPERTY_CHANGED = "PROPERTY_CHANGED";
    
    public static final String ENSEMBLE_ID = "ENSEMBLE";
    public static final String MEMBER_ID = "MEMBER";    
    public static final String VSC_ID = "VSC";
    public static final String VS_ID = "VS";
    
    public static final String DISPATCHING_METHOD = "DISPATCHING_METHOD";
    public static final String PLAN_EXECUTION_RESULT = "PLAN_EXECUTION_RESULT";  
    
}
