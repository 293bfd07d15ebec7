package com.ibm.apc.mapper;

import com.ibm.vespa.util.access.VSPLocker;

/**
 * Each manager is bound to one map type, which getMapType exposes.
 */
public interface APCMapManager<M extends APCMap> extends VSPLocker
{
    public Class<M> getMapType();
    
    /**
     * @return the origin identifier of the maps this manager produces
     */
    public int getOriginID();
    
    public M applyMapVisitors();
    
    public M applyMapStructureOnlyVisitors();
    
    public M applyNoVisitors();
    
    public void unhook();
}
