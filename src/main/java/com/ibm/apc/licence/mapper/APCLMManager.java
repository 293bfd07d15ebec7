package com.ibm.apc.licence.mapper;

import com.ibm.apc.licence.APCLMLicence;
import com.ibm.vespa.util.access.VSPLocker;

import java.util.Collection;

/**
 * Licence manager contract; the lock operations come from VSPLocker, so every implementation must
 * provide them as well.
 */
public interface APCLMManager extends VSPLocker
{
    /**
     * Tear down the manager. Implementations release whatever back end and
     * resources they hold.
     */
    void unhook();
    
    /**
     * This normal variant of this method simply returns the current collection of licences.
     * It does not touch any back end.
     * @return simply the local licence set we currently have.
     */
    public Collection<APCLMLicence> getLicences();
    
}
