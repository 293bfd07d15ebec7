// Stand-in for the outside planning framework's plan (operations in order, for a context, towards a target placement).
package com.ibm.avsm.planning.iface;

import java.util.ArrayList;
import java.util.List;

import com.ibm.vrps.iface.Placement;

/** The operations that take an environment to a target placement, in order. */
public class Plan {
    private final Context context;
    private final List<Operation> operations = new ArrayList<Operation>();
    private final Placement targetPlacement;

    public Plan(Context context, Placement targetPlacement) {
        this.context = context;
        this.targetPlacement = targetPlacement;
    }

    public void addOperation(Operation op) {
        op.setContainingPlan(this);
        operations.add(op);
    }

    public Context getContext() { return context; }

    public int length() { return operations.size(); }

    public Operation getOperation(int index) { return operations.get(index); }

    public Placement getTargetPlacement() { return targetPlacement; }

    @Override
    public String toString() { return "Plan" + operations; }
}
