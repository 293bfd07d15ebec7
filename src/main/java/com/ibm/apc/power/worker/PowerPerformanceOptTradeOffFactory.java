/*
 * Hands out placement workers through one lazily created factory: getInstance builds the factory
 * on its first call and returns that same object afterwards, while each createInstance call builds
 * a new PowerPerformanceOptTradeOff through its protected constructor.
 */
package com.ibm.apc.power.worker;

import com.ibm.apc.placemap.supermap.PowerPerfPlacement;
import com.ibm.apc.placemap.supermap.PowerPerfPlacementFactory;

public class PowerPerformanceOptTradeOffFactory implements PowerPerfPlacementFactory {
    // Classname for identifying which element instantiated this.
    private static final String fullClassName = PowerPerformanceOptTradeOffFactory.class.getName();
    // Short version for use in log statements.
    private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.')+1);

    /** Only one instance of this class */
    private static PowerPerformanceOptTradeOffFactory instance = null;

    private PowerPerformanceOptTradeOffFactory() {

    }

    /**
     * Synchronized, so concurrent first calls cannot each create a factory.
     */
    public static synchronized PowerPerformanceOptTradeOffFactory getInstance() {
        if (instance == null)
            instance = new PowerPerformanceOptTradeOffFactory();
        return instance;
    }
    /**
     * Each call returns a fresh worker that this factory does not keep.
     */
    public PowerPerfPlacement createInstance() {
        return new PowerPerformanceOptTradeOff();
    }

    @Override
    public String toString() {
        // Gives "{PowerPerformanceOptTradeOffFactory}", the text after the last dot of the full
        // class name, in braces.
        return new StringBuilder().append("{").append(shortClassName).append("}").toString();
    }

}
