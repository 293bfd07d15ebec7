// Stand-in for the outside planning framework's UnplaceVEOperation.
package com.ibm.avsm.planning.operation.common.iface;

import com.ibm.vrps.iface.Environment;
import com.ibm.vrps.iface.PhysicalEntityID;
import com.ibm.vrps.iface.VirtualEntityID;

/** The operation that unplaces a virtual entity. */
public class UnplaceVEOperation extends VEOperation {
    public UnplaceVEOperation(Environment environment, VirtualEntityID ve, PhysicalEntityID target) {
        super(OperationNames.UNPLACE_VE_OPERATION, environment, ve, target);
    }
}
