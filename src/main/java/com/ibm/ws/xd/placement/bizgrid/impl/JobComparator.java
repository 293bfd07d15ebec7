package com.ibm.ws.xd.placement.bizgrid.impl;

import com.ibm.ws.xd.placement.bizgrid.JobForPlacement;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A Comparator of JOB_FOR_PLACEMENT interface. Jobs with the same job ID are
 * equal; otherwise they are ordered by importance level, then by completion
 * time goal, then by job ID in reverse order.
 */
public class JobComparator implements Comparator<JobForPlacement>, Serializable {
    
    private static final long serialVersionUID = -5939382445256531560L;
    
    /**
     * The same ID returns 0 before any other field is read, which matches
     * JobForPlacementImpl.equals. Otherwise a lower importance level sorts first, then an earlier
     * completion goal. The result is always -1, 0 or 1.
     */
    public int compare(JobForPlacement j4p_1, JobForPlacement j4p_2) {
        
        int retVal;
        int diff;
        
        diff = j4p_2.getJobID().compareTo( j4p_1.getJobID() );
        if( diff == 0 ) {
            diff = 0;
        }
        else {
            diff = j4p_1.getImportanceLevel() - j4p_2.getImportanceLevel();
            if( diff == 0 ) {
                diff = (j4p_1.getCompletionTimeGoal()).compareTo( j4p_2.getCompletionTimeGoal() );
                if( diff == 0 ) {
                    // Reversed order, so "b" sorts before "a".
                    diff = j4p_2.getJobID().compareTo( j4p_1.getJobID() );
                }
            }
        }
        
        if( diff > 0 ) {
            retVal = 1;
        }
        else if( diff < 0 ) {
            retVal = -1;
        }
        else {
            retVal = 0;
        }
        return retVal;
        
    } // compare
    
    public String toString() {
        return("{JobComparator}");
    }
    
} // class JobComparator
