/*
 * Holds a mutable list of jobs together with a comparator that callers can read or replace;
 * nothing here sorts the list or applies the comparator. The list starts as an empty ArrayList,
 * addJob appends to whichever list is current, and setJobList replaces it by reference.
 */
package com.ibm.ws.xd.placement.bizgrid.impl;

import com.ibm.ws.xd.placement.bizgrid.JobForPlacement;
import com.ibm.ws.xd.placement.bizgrid.SortableJobListProvider;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SortableJobListImpl implements SortableJobListProvider.SortableJobList {
	List<JobForPlacement> jobs ;
	Comparator<JobForPlacement> comparator ;
	
	public SortableJobListImpl( Comparator<JobForPlacement> jobComparator ) {
		jobs = new ArrayList<JobForPlacement>() ;
		comparator = jobComparator ;
	}
	
	public Comparator<JobForPlacement> getComparator() {
		return comparator ;
	}

	public void setComparator(Comparator<JobForPlacement> newComparator) {
		comparator = newComparator ;
	}	

	public List<JobForPlacement> getJobList() {
		return jobs ;
	}
	
	public void setJobList( List<JobForPlacement> newJobs ) {
		jobs = newJobs ;
	}
	
	public void addJob( JobForPlacement newJob ) {
		jobs.add( newJob ) ;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer( 1024 );
		for( JobForPlacement job : jobs) {
			// Each job is preceded by a dashed separator line and followed by a newline.
			sb.append( "-----------\n" + job.toString() + "\n" ) ;
		}
		return sb.toString() ;
	}
	
}
