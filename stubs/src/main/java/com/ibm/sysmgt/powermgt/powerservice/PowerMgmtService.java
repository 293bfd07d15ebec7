// Stand-in for the systems-management server's power management service. The stand-in records the power task as the object's
// requested power state (property "PowerTask") and tells the listener.
package com.ibm.sysmgt.powermgt.powerservice;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgt.powermgt.powerinterface.PowerMgmtServiceInterface;
import com.syrerio.twg.engine.InvalidObjectIDException;
import com.syrerio.twg.engine.TWGManagedObject;
import com.syrerio.twg.engine.TWGManagedObjectActionListener;

/** The power management service. */
public final class PowerMgmtService implements PowerMgmtServiceInterface {
    private static final PowerMgmtService INSTANCE = new PowerMgmtService();

    private PowerMgmtService() { }

    public static PowerMgmtServiceInterface getInstance() { return INSTANCE; }

    @Override
    public void initTask(TWGManagedObject object, String powerTask, TWGManagedObjectActionListener listener, Long oid)
            throws InvalidObjectIDException {
        if (oid == null || oid.longValue() != object.ObjectID()) {
            throw new InvalidObjectIDException("Object id " + oid + " is not the object's");
        }
        object.setProperty(new Property("PowerTask", powerTask, 20));
        if (listener != null) {
            listener.actionCompleted(object, powerTask, true);
        }
    }
}
