package com.ibm.ws.xd.placement.bizgrid;

import java.util.List;

/**
 * Told by the SortableJobListProvider of jobs that changed or went away.
 */
public interface SortableJobListUpdateAcceptor {

    public void pushChangedJobs(List jobs);

    public void pushRemovedJobs(List jobs);
}
