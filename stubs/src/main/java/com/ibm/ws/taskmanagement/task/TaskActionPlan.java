// Stand-in for the application server's task management action plan (com.ibm.ws.taskmanagement.task), which
// cannot be had: an ordered list of named actions a task asks a controller to carry out.
package com.ibm.ws.taskmanagement.task;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskActionPlan implements Serializable {
    private static final long serialVersionUID = 1L;
    private final List<String> actions = new ArrayList<String>();

    public TaskActionPlan(List<String> actions) {
        this.actions.addAll(actions);
    }

    public List<String> getActions() {
        return actions;
    }
}
