// Stand-in for the outside planning framework's operation on one virtual entity in an environment.
package com.ibm.avsm.planning.operation.common.iface;

import com.ibm.avsm.planning.iface.Operation;
import com.ibm.avsm.planning.iface.Parameter;
import com.ibm.vrps.iface.Environment;
import com.ibm.vrps.iface.PhysicalEntityID;
import com.ibm.vrps.iface.VirtualEntityID;

/** An operation on one virtual entity, with an optional target host, in an environment. */
public class VEOperation extends Operation {
    private final Environment environment;

    public VEOperation(String opName, Environment environment, VirtualEntityID ve, PhysicalEntityID target) {
        super(opName);
        this.environment = environment;
        addParam(new Parameter(ParamNames.VEID_PARAM, ve));
        if (target != null) {
            addParam(new Parameter(ParamNames.TRG_PE_PARAM, target));
        }
    }

    public Environment getEnvironment() { return environment; }
}
