package com.ibm.ws.xd.placement.bizgrid;

import java.util.Comparator;
import java.util.List;

/**
 * Gives the placer the current jobs, and tells registered acceptors of changed and removed jobs.
 */
public interface SortableJobListProvider {

    /**
     * A list of jobs with the comparator that orders them.
     */
    public interface SortableJobList {
        public Comparator<JobForPlacement> getComparator();

        public void setComparator(Comparator<JobForPlacement> newComparator);

        public List<JobForPlacement> getJobList();

        public void setJobList(List<JobForPlacement> newJobs);

        public void addJob(JobForPlacement newJob);
    }

    public SortableJobList getJobList();

    public void registerUpdateAcceptor(SortableJobListUpdateAcceptor acceptor);

    public void deregisterUpdateAcceptor(SortableJobListUpdateAcceptor acceptor);
}
