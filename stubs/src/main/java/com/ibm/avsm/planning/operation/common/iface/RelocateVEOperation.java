// Stand-in for the outside planning framework's RelocateVEOperation.
package com.ibm.avsm.planning.operation.common.iface;

import com.ibm.vrps.iface.Environment;
import com.ibm.vrps.iface.PhysicalEntityID;
import com.ibm.vrps.iface.VirtualEntityID;

/** The operation that moves a virtual entity. */
public class RelocateVEOperation extends VEOperation {
    public RelocateVEOperation(Environment environment, VirtualEntityID ve, PhysicalEntityID target) {
        super(OperationNames.RELOCATE_VE_OPERATION, environment, ve, target);
    }
}
