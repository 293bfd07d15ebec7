package com.ibm.vespa.util.task;

import java.util.EventObject;

/**
 * VSPTaskEvent instances encapsulate information about a task status change. Task status change
 * events are generated when a task transitions between different lifecycle states (started,
 * cancelled, completed, or failed).  They are also generated when a task reports progress.
 *
 */
public class VSPTaskEvent extends EventObject
{
    /**
     * @see java.io.Serializable
     */
    private static final long serialVersionUID = -3409718994980346929L;

    //********************************************************************************************
    //* Instance Variables
    //********************************************************************************************

    private final VSPTaskData taskData;
    /**
     * Non-null only for FAILED events. Progress events use the two-argument constructor and always
     * carry null.
     */
    private final Throwable   error;

    //********************************************************************************************
    //* Constructors
    //********************************************************************************************

    /**
     * @param source   The source of the event (usually the task manager that fired the event).
     * @param taskData The TaskData instance containing information about the task that generated
     *                 the event.
     */
    public VSPTaskEvent(Object source, VSPTaskData taskData)
    {
        // EventObject rejects a null source with IllegalArgumentException.
        super(source);

        // Stored as given. The manager passes a snapshot taken when the change happened, not when
        // the event is delivered.
        this.taskData = taskData;
        this.error    = null;
    }

    /**
     * @param source   The source of the event (usually the task manager that fired the event).
     * @param taskData The TaskData instance containing information about the task that generated
     *                 the event.
     * @param error    An error object that caused a status change to FAILED (may be null).
     */
    public VSPTaskEvent(Object source, VSPTaskData taskData, Throwable error)
    {
        super(source);

        this.taskData = taskData;
        this.error    = error;
    }

    //********************************************************************************************
    //* Public Properties
    //********************************************************************************************

    /**
     * @return The TaskData instance containing information about the task that generated
     *         the event.
     */
    public VSPTaskData getTaskData() { return this.taskData; }

    /**
     * @return The error that caused the task to enter FAILED state.
     */
    public Throwable getError() { return this.error; }
}
