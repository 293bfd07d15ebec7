// Stand-in for the outside planning framework's PlaceVEOperation.
package com.ibm.avsm.planning.operation.common.iface;

import com.ibm.vrps.iface.Environment;
import com.ibm.vrps.iface.PhysicalEntityID;
import com.ibm.vrps.iface.VirtualEntityID;

/** The operation that places a virtual entity. */
public class PlaceVEOperation extends VEOperation {
    public PlaceVEOperation(Environment environment, VirtualEntityID ve, PhysicalEntityID target) {
        super(OperationNames.PLACE_VE_OPERATION, environment, ve, target);
    }
}
