// Stand-in for the outside planning framework's CreateVEOperation.
package com.ibm.avsm.planning.operation.common.iface;

import com.ibm.vrps.iface.Environment;
import com.ibm.vrps.iface.PhysicalEntityID;
import com.ibm.vrps.iface.VirtualEntityID;

/** The operation that creates a virtual entity. */
public class CreateVEOperation extends VEOperation {
    public CreateVEOperation(Environment environment, VirtualEntityID ve, PhysicalEntityID target) {
        super(OperationNames.CREATE_VE_OPERATION, environment, ve, target);
    }
}
