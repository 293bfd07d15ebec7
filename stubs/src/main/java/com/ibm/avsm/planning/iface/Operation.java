// Stand-in for the outside planning framework's plan operation (one step of a plan, with its parameters).
package com.ibm.avsm.planning.iface;

import java.util.ArrayList;
import java.util.List;

/** One step of a plan: an operation name and its parameters. */
public class Operation {
    private final String opName;
    private final List<Parameter> params = new ArrayList<Parameter>();
    private Plan containingPlan;

    public Operation(String opName) { this.opName = opName; }

    public String getOpName() { return opName; }

    public void addParam(Parameter param) { params.add(param); }

    public int paramCount() { return params.size(); }

    public Parameter getParam(int index) { return params.get(index); }

    /** @return the parameter of that name, or null */
    public Parameter getParam(String name) {
        for (Parameter p : params) {
            if (p.getName().equals(name)) {
                return p;
            }
        }
        return null;
    }

    public Plan getContainingPlan() { return containingPlan; }

    void setContainingPlan(Plan plan) { this.containingPlan = plan; }

    @Override
    public String toString() { return opName + params; }
}
