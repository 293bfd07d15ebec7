package com.ibm.apc.brain;

import com.ibm.apc.placemap.supermap.PerfPlacement;
import com.ibm.apc.placemap.supermap.PerfPlacementFactory;

/** 
 * Placement factory.
 * <p>
 * Used to provide job placement engine objects upon request.
 */
public class PlacementFactory implements PerfPlacementFactory {
    
    /** Class name */
    private static final String fullClassName = PlacementFactory.class.getName();

    /** Short class name */
    private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.')+1);

    /**
     * Created lazily and guarded by the synchronized getInstance.
     */
    private static PlacementFactory instance = null;
    
    /**
     * Constructor (empty).
     */
    private PlacementFactory( ) {
    }
    
    /**
     * Return the single instance of this object.  We effectively have a singleton as 
     * this class has no member variables. 
     */
    public static synchronized PlacementFactory getInstance( ) {
        // The method lock ensures concurrent first calls share one instance.
        if ( instance == null ) instance = new PlacementFactory();
        return instance;
    }
    
    @Override
    public PerfPlacement createInstance( ) {
        // Only the factory is shared; every call returns a new Placement.
        return new Placement();
    }
    
    @Override
    public String toString( ) {
        return ( "{" + shortClassName + "}" );
    }
}
