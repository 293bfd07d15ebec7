package com.ibm.apc.placemap.impl.names.creators;

import com.ibm.apc.placemap.names.creators.IDCreator;

/**
 * The <code>IDCreatorImpl</code> class.
 */
public class IDCreatorImpl implements IDCreator {
    private static final long serialVersionUID = 239487239487294L;

    private int nextID;

    /**
     * Constructor for {@link IDCreatorImpl}.
     */
    public IDCreatorImpl() {
        this(0);
    }

    /**
     * Constructor for {@link IDCreatorImpl}.
     * 
     * @param nextID
     *            The next ID to return.
     */
    public IDCreatorImpl(int nextID) {
        this.nextID = nextID;
    }

    /**
     * Synchronized so concurrent callers never get the same value; returns then increments, so
     * starting at 0 yields 0, 1, 2.
     */
    public synchronized int getNextID() {
        int retVal = nextID;
        nextID++;
        return retVal;
    }

    public IDCreatorImpl deepCopy() {
        // The copy resumes at the same next value, so both objects then hand out the same IDs.
        return new IDCreatorImpl(nextID);
    }
}
