package com.ibm.vespa.util.blindobject;

import java.io.Serializable;

/**
 ** An "Blind" is simply an object that the implementor of the Service expects (and understands)
 ** and wants "linked" with the Monitor. Since it is expected that these monitor could have a
 ** variety of services, each with their own "blinds", we're not sure here what the blinds will be. So
 ** we're just saving them off for later retrieval in a map keyed by name.
 **
 **/

public interface VSPBlindObjectWrapper extends Serializable
    {
    public Object getBlindObject();
    
    /**
     * Returns the object stored under key, or null when nothing is stored under it.
     */
    public Object getKeyedBlind(String key);

    /**
     * Stores o under key, replacing what was stored there.
     */
    public void setKeyedBlind(String key, Object o);
    }
