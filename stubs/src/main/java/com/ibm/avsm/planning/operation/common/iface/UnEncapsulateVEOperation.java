// Stand-in for the outside planning framework's UnEncapsulateVEOperation.
package com.ibm.avsm.planning.operation.common.iface;

import com.ibm.vrps.iface.Environment;
import com.ibm.vrps.iface.PhysicalEntityID;
import com.ibm.vrps.iface.VirtualEntityID;

/** The operation that un-encapsulates a virtual entity. */
public class UnEncapsulateVEOperation extends VEOperation {
    public UnEncapsulateVEOperation(Environment environment, VirtualEntityID ve, PhysicalEntityID target) {
        super(OperationNames.UNENCAPSULATE_VE_OPERATION, environment, ve, target);
    }
}
