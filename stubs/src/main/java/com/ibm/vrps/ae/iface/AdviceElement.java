// Stand-in for the outside placement engine's advice element (one piece of placement advice).
package com.ibm.vrps.ae.iface;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import com.ibm.vrps.iface.AdviceElementType;
import com.ibm.vrps.iface.AdviceRigorType;
import com.ibm.vrps.iface.AdvisorID;
import com.ibm.vrps.iface.PhysicalEntityID;
import com.ibm.vrps.iface.VirtualEntityID;

/** A piece of advice on the hosts and virtual entities it names. */
public abstract class AdviceElement {
    private static final AtomicLong NEXT_ID = new AtomicLong();
    private final long id = NEXT_ID.incrementAndGet();
    private final AdviceElementType type;
    private final AdviceRigorType rigor;
    private final AdvisorID advisor;
    private final Set<PhysicalEntityID> pes;
    private final Set<VirtualEntityID> ves;
    private final String reason;

    protected AdviceElement(AdviceElementType type, AdviceRigorType rigor, AdvisorID advisor,
            Set<PhysicalEntityID> pes, Set<VirtualEntityID> ves, String reason) {
        this.type = type;
        this.rigor = rigor;
        this.advisor = advisor;
        this.pes = pes == null ? Collections.<PhysicalEntityID>emptySet() : new HashSet<PhysicalEntityID>(pes);
        this.ves = ves == null ? Collections.<VirtualEntityID>emptySet() : new HashSet<VirtualEntityID>(ves);
        this.reason = reason;
    }

    public long getAdviceElementID() { return id; }

    public AdviceElementType getAdviceElementType() { return type; }

    public AdviceRigorType getAdviceRigor() { return rigor; }

    public AdvisorID getAdvisorID() { return advisor; }

    public Set<PhysicalEntityID> getPhysicalEntityIDs() { return pes; }

    public Set<VirtualEntityID> getVirtualEntityIDs() { return ves; }

    public String getReason() { return reason; }
}
