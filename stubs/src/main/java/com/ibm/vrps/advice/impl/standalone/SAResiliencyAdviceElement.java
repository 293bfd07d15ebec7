// Stand-in for the outside placement engine's resiliency advice (the virtual entities must stay available).
package com.ibm.vrps.advice.impl.standalone;

import java.util.Set;

import com.ibm.vrps.ae.iface.AdviceElement;
import com.ibm.vrps.iface.AdviceElementType;
import com.ibm.vrps.iface.AdviceRigorType;
import com.ibm.vrps.iface.AdvisorID;
import com.ibm.vrps.iface.VirtualEntityID;

/** Advice that the virtual entities need the given resiliency. */
public class SAResiliencyAdviceElement extends AdviceElement {
    private final SimpleResiliency resiliency;

    public SAResiliencyAdviceElement(AdviceRigorType rigor, AdvisorID advisor, Set<VirtualEntityID> ves, String reason,
            SimpleResiliency resiliency) {
        super(AdviceElementType.RESILIENT_VE_AE, rigor, advisor, null, ves, reason);
        this.resiliency = resiliency;
    }

    public SimpleResiliency getResiliency() { return resiliency; }
}
