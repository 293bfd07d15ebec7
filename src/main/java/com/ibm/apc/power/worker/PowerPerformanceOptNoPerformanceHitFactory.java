/*
 * Hands out power placers through one shared factory that is created lazily on first request; each
 * createInstance call builds a new PowerPerformanceOptNoPerformanceHit, and toString shows the
 * unqualified class name in braces.
 */
package com.ibm.apc.power.worker;

import com.ibm.apc.placemap.supermap.PowerPerfPlacement;
import com.ibm.apc.placemap.supermap.PowerPerfPlacementFactory;

public class PowerPerformanceOptNoPerformanceHitFactory implements PowerPerfPlacementFactory
	{
    private static final String fullClassName = PowerPerformanceOptNoPerformanceHitFactory.class.getName();
    /**
     * Strips the package prefix: lastIndexOf finds the final dot, so "a.b.Name" gives "Name".
     */
    private static final String shortClassName = fullClassName.substring( fullClassName.lastIndexOf('.') + 1 );

    private PowerPerformanceOptNoPerformanceHitFactory() {
	}
    private static PowerPerformanceOptNoPerformanceHitFactory instance = null;
    /**
     * Synchronized so concurrent first calls cannot create two factories.
     */
    public static synchronized PowerPerformanceOptNoPerformanceHitFactory getInstance() {
    	if ( null == instance ) {
    		instance = new PowerPerformanceOptNoPerformanceHitFactory();
    	}
    	return instance;
    }
    
    public PowerPerfPlacement createInstance() {
    	return new PowerPerformanceOptNoPerformanceHit();
	} 
    

    @Override
    public String toString() {
		return "{" + shortClassName + "}";
	} 
}
