// Stand-in for the outside planning framework's advice element violation (an advice a placement breaks).
package com.ibm.avsm.planning.iface;

import com.ibm.vrps.ae.iface.AdviceElement;

/** An advice that a placement breaks. */
public class AdviceElementViolation {
    private final AdviceElement violated;

    public AdviceElementViolation(AdviceElement violated) { this.violated = violated; }

    public AdviceElement getViolatedAdviceElement() { return violated; }
}
