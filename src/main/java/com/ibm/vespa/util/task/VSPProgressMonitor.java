package com.ibm.vespa.util.task;

/**
 * The side of a task that reports its own progress. The value is read against the scale, e.g. 50
 * on scale 100 means halfway.
 */
public interface VSPProgressMonitor
{
    //********************************************************************************************
    //* Public Methods
    //********************************************************************************************

    /**
     * @return The scale used to interpret the progress value.
     */
    int getProgressScale();

    /**
     * @return The current progress value.
     */
    int getProgress();

    /**
     * @param progress The new progress value.
     */
    void setProgress(int progress);

    //********************************************************************************************
    //* Public Methods
    //********************************************************************************************

    /**
     * Set the user-visible message describing the state of the task.
     * @param message The message.
     */
    void setMessage(String message);
}
