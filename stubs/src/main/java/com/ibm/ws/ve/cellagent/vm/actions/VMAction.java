// Stand-in for the cell agent's virtual-machine action (com.ibm.ws.ve.cellagent.vm.actions), which cannot be had:
// an action the agent carries out for an elasticity change.
package com.ibm.ws.ve.cellagent.vm.actions;

public interface VMAction {
    boolean executeAction();

    String getActionName();
}
