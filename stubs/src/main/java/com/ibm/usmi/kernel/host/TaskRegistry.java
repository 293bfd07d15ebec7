// Stand-in for the systems-management server's task registry: a task id is the task's class name.
package com.ibm.usmi.kernel.host;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.ibm.usmi.services.task.ITask;
import com.ibm.usmi.services.task.ITaskService;

/** Finds the server's tasks; a plug-in's task is made from its class the first time it is asked for. */
public class TaskRegistry implements ITaskService {
    private final Map<String, ITask> tasks = new ConcurrentHashMap<String, ITask>();

    @Override
    public ITask getByTaskID(String taskId) {
        return tasks.computeIfAbsent(taskId, id -> {
            try {
                Object task = Class.forName(id).getDeclaredConstructor().newInstance();
                return task instanceof ITask ? (ITask) task : null;
            } catch (ReflectiveOperationException | LinkageError e) {
                return null;
            }
        });
    }
}
