// Stand-in for the outside placement engine's may-not-locate advice (these virtual entities may not be placed on these hosts).
package com.ibm.vrps.advice.impl.standalone;

import java.util.Set;

import com.ibm.vrps.ae.iface.AdviceElement;
import com.ibm.vrps.iface.AdviceElementType;
import com.ibm.vrps.iface.AdviceRigorType;
import com.ibm.vrps.iface.AdvisorID;
import com.ibm.vrps.iface.PhysicalEntityID;
import com.ibm.vrps.iface.VirtualEntityID;

/** Advice that the virtual entities may not be placed on the hosts. */
public class SAMayNotLocateAdviceElement extends AdviceElement {
    public SAMayNotLocateAdviceElement(AdviceRigorType rigor, AdvisorID advisor, Set<PhysicalEntityID> pes,
            Set<VirtualEntityID> ves, String reason) {
        super(AdviceElementType.MAY_NOT_LOCATE_AE, rigor, advisor, pes, ves, reason);
    }
}
