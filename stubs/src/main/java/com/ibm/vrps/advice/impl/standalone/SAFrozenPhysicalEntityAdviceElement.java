// Stand-in for the outside placement engine's frozen host advice (nothing moves onto or off these hosts).
package com.ibm.vrps.advice.impl.standalone;

import java.util.Set;

import com.ibm.vrps.ae.iface.AdviceElement;
import com.ibm.vrps.iface.AdviceElementType;
import com.ibm.vrps.iface.AdviceRigorType;
import com.ibm.vrps.iface.AdvisorID;
import com.ibm.vrps.iface.PhysicalEntityID;

/** Advice that the hosts are frozen. */
public class SAFrozenPhysicalEntityAdviceElement extends AdviceElement {
    public SAFrozenPhysicalEntityAdviceElement(AdviceRigorType rigor, AdvisorID advisor, Set<PhysicalEntityID> pes,
            String reason) {
        super(AdviceElementType.FROZEN_PE_AE, rigor, advisor, pes, null, reason);
    }
}
