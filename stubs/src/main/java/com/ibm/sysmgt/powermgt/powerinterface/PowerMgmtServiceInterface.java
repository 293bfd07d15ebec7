// Stand-in for the systems-management server's power management service interface.
package com.ibm.sysmgt.powermgt.powerinterface;

import com.syrerio.twg.engine.InvalidObjectIDException;
import com.syrerio.twg.engine.TWGManagedObject;
import com.syrerio.twg.engine.TWGManagedObjectActionListener;

/** Starts power tasks (start, stop, suspend...) on managed objects. */
public interface PowerMgmtServiceInterface {
    void initTask(TWGManagedObject object, String powerTask, TWGManagedObjectActionListener listener, Long oid)
            throws InvalidObjectIDException;
}
