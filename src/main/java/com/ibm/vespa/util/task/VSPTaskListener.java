package com.ibm.vespa.util.task;

import java.util.EventListener;

/**
 * Listens to the lifecycle of the tasks of a {@link VSPTaskManager}. Events are delivered on the
 * manager's notification thread, in the order the changes happened.
 */
public interface VSPTaskListener extends EventListener
{
    /**
     * A task was started, cancelled, completed or failed.
     *
     * @param event The event; its task data is a snapshot taken when the status changed.
     */
    void statusChanged(VSPTaskEvent event);

    /**
     * A task reported progress or a new message.
     *
     * @param event The event; its task data is a snapshot taken when the progress changed.
     */
    void progressChanged(VSPTaskEvent event);
}
