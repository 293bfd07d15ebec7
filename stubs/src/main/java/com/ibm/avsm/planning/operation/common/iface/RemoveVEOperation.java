// Stand-in for the outside planning framework's RemoveVEOperation.
package com.ibm.avsm.planning.operation.common.iface;

import com.ibm.vrps.iface.Environment;
import com.ibm.vrps.iface.PhysicalEntityID;
import com.ibm.vrps.iface.VirtualEntityID;

/** The operation that removes a virtual entity. */
public class RemoveVEOperation extends VEOperation {
    public RemoveVEOperation(Environment environment, VirtualEntityID ve, PhysicalEntityID target) {
        super(OperationNames.REMOVE_VE_OPERATION, environment, ve, target);
    }
}
