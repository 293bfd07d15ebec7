/*
 * Holds the changing state of one task: its id, its progress on a fixed scale, its message, its
 * status, and its start and stop times. deepCopy hands out independent snapshots by running the
 * copy constructor on this instance. setStatus puts the timestamp of a STARTED change in startTime
 * and the timestamp of any done status in stopTime, which is what getElapsedTime and toString
 * read. The class does no locking of its own, so code that shares an instance must guard it from
 * outside.
 */
package com.ibm.vespa.util.task;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implementation of the VSPTaskData interface that allows state (progress, status, message, etc.)
 * to be updated.
 *
 */
public class VSPMutableTaskData implements VSPTaskData
{
    /**
     * @see java.io.Serializable
     */
    private static final long   serialVersionUID = 6598471211414833267L;

    /**
     * Only setStatus uses this logger, at FINE level, when a status change breaks the transition
     * rules.
     */
    public  static final String loggerName       = VSPMutableTaskData.class.getName();
    private static final Logger logger           = Logger.getLogger(loggerName);

    //********************************************************************************************
    //* Instance Variables
    //********************************************************************************************

    private final String         id;
    private final int            progressScale;
    private int                  progress;
    private String               message;
    private long                 startTime;
    private long                 stopTime;
    private VSPTaskStatus        status;

    //********************************************************************************************
    //* Constructors
    //********************************************************************************************

    public VSPMutableTaskData(String id, int progressScale)
    {
        this.id = id;
        this.progressScale = progressScale;
        // -1 marks a task with no progress reported yet. setProgress rejects negative values, so
        // -1 only comes from here or from a copy, and toString leaves progress out while it is
        // negative.
        this.progress = -1;
        // Starts empty rather than null, so toString prints message="" for a new task.
        this.message = "";
        // Zero means the time is unset, and getElapsedTime and toString both treat it that way.
        this.startTime = 0;
        this.stopTime = 0;
        this.status = VSPTaskStatus.NEW;
    }

    /**
     * Copy-constructor, used to implement deepCopy().
     *
     * @param data The TaskData to copy;
     */
    public VSPMutableTaskData(VSPTaskData data)
    {
        // The copy reads through the interface getters, so any VSPTaskData can be copied. Every
        // field is a primitive, a String or an enum constant, so the copy shares no mutable state
        // with its source.
        if (data == null) throw new IllegalArgumentException("Argument \"data\" cannot be null");

        this.id = data.getId();
        this.progress = data.getProgress();
        this.progressScale = data.getProgressScale();
        this.message = data.getMessage();
        this.startTime = data.getStartTime();
        this.stopTime = data.getStopTime();
        this.status = data.getStatus();
    }

    //********************************************************************************************
    //* TaskData Implementation
    //********************************************************************************************

    /**
     * @see com.ibm.vespa.util.task.VSPTaskData#getId()
     */
    @Override
    public String getId() { return this.id; }

    /**
     * @see com.ibm.vespa.util.task.VSPTaskData#getProgressScale()
     */
    @Override
    public int getProgressScale() { return this.progressScale; }

    /**
     * @see com.ibm.vespa.util.task.VSPTaskData#getProgress()
     */
    @Override
    public int getProgress() { return this.progress; }

    /**
     * @see com.ibm.vespa.util.task.VSPTaskData#getMessage()
     */
    @Override
    public String getMessage() { return this.message; }

    /**
     * @param message The message to set
     */
    public void setMessage(String message) { this.message = message; }

    /**
     * @see com.ibm.vespa.util.task.VSPTaskData#getStatus()
     */
    @Override
    public VSPTaskStatus getStatus() { return this.status; }

    /**
     * @see com.ibm.vespa.util.task.VSPTaskData#getStartTime()
     */
    @Override
    public long getStartTime() { return this.startTime; }

    /**
     * @see com.ibm.vespa.util.task.VSPTaskData#getStopTime()
     */
    @Override
    public long getStopTime() { return this.stopTime; }

    /**
     * @see com.ibm.vespa.util.task.VSPTaskData#getElapsedTime()
     */
    @Override
    public long getElapsedTime()
    {
        // For example, start 1000 and stop 1250 gives 250. While the task is running, stop is 0
        // and below start, so the result is 0. A task cancelled while NEW has start 0, so it also
        // gets 0.
        return (this.startTime > 0 && this.stopTime >= this.startTime) ? (this.stopTime - this.startTime) : 0;
    }

    //********************************************************************************************
    //* Public Mutators
    //********************************************************************************************

    /**
     * @param progress The progress to set
     */
    public void setProgress(int progress)
    {
        // Zero is accepted, and nothing checks the value against progressScale.
        if (progress < 0) throw new IllegalArgumentException("Argument \"progress\" cannot be < 0");

        this.progress = progress;
    }

    /**
     * @param status The status to set
     */
    public void setStatus(VSPTaskStatus status, long timeStamp)
    {
        if (status == null) throw new IllegalArgumentException("Argument \"status\" cannot be null");
        // Timestamps must be positive because 0 means the time is unset.
        if (timeStamp <= 0) throw new IllegalArgumentException("Argument \"timeStamp\" cannot be <= 0");

        // A transition that breaks the rules is only logged; the new status is still stored below.
        // For example, COMPLETED followed by STARTED logs a message, sets STARTED and overwrites
        // startTime.
        if (!this.status.canChangeTo(status))
        {
            logger.log(Level.FINE,
                       "Making illegal status change to " + status + " data=" + this);
        }

        this.status = status;
        // STARTED sets startTime and the done statuses (CANCELLED, COMPLETED, FAILED) set
        // stopTime. NEW sets neither time.
        if (this.status == VSPTaskStatus.STARTED)
        {
            this.startTime = timeStamp;
        }
        else if (this.status.isDone())
        {
            this.stopTime = timeStamp;
        }
    }

    //********************************************************************************************
    //* Convenience Methods
    //********************************************************************************************

    /**
     * @see com.ibm.vespa.util.copyable.VSPDeepCopyable#deepCopy()
     */
    @Override
    public VSPTaskData deepCopy()
    {
        return new VSPMutableTaskData(this);
    }

    //********************************************************************************************
    //* Object Methods
    //********************************************************************************************

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        StringBuilder sbuf = new StringBuilder();

        sbuf.append("{");
        sbuf.append(getClass().getSimpleName());
        sbuf.append(" id=");
        sbuf.append(this.id);
        sbuf.append(" status=");
        sbuf.append(this.status);
        // With progress 40 on scale 100 this prints progress=40/100.
        if (this.progress >= 0)
        {
            sbuf.append(" progress=");
            sbuf.append(this.progress);
            sbuf.append("/");
            sbuf.append(this.progressScale);
        }
        if (this.message != null)
        {
            sbuf.append(" message=\"");
            sbuf.append(this.message);
            sbuf.append("\"");
        }
        if (this.startTime > 0)
        {
            sbuf.append(" startTime=");
            sbuf.append(this.startTime);
        }
        // Elapsed time is shown only once a stop time exists; until a start time is also set, it
        // shows 0.
        if (this.stopTime > 0)
        {
            sbuf.append(" stopTime=");
            sbuf.append(this.stopTime);
            sbuf.append(" elapsedTime=");
            sbuf.append(getElapsedTime());
        }
        sbuf.append(" }");

        return sbuf.toString();
    }
}
