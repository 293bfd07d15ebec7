package com.ibm.ws.xd.placement.bizgrid.impl;

import com.ibm.ws.xd.placement.bizgrid.JobForPlacement;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A Comparator of JOB_FOR_PLACEMENT interface. The jobs are organized in
 * increasing order according to the maximum utility of their utility functions.
 *
 */
public class JobComparatorUtsOnly implements Comparator<JobForPlacement>, Serializable {
    private static final long serialVersionUID = 598274299362643161L;

    @Override
	public int compare(JobForPlacement first, JobForPlacement second) {
        float diff = 0f;

        // retrieves the uts's and calc the difference
        diff = ((UtilityFunctionLongRunning)first.getUtilityFunction()).getMaximumUtility() -
               ((UtilityFunctionLongRunning)second.getUtilityFunction()).getMaximumUtility();

        // if equal, use inverse job id as a tie-breaker
        if (0f == diff) {
            // Only the sign of the int from compareTo matters. Jobs compare equal only when their
            // IDs are equal too.
            diff = second.getJobID().compareTo(first.getJobID());
        }

        // normalize to integer result
        int retMe = 0;
        // A NaN difference fails both tests and yields -1.
        if (0f == diff) {
            retMe = 0;
        } else if (diff > 0f) {
            retMe = 1;
        } else {
            retMe = -1;
        }

        return retMe;
    }

    public String toString() {
        return("{JobComparatorUtsOnly}");
    }
}
