/*
 * Extends the long-running utility function with a control cycle length, fixed at construction, so
 * that the maximum allocation counts only the job stages that begin within one cycle.
 * getMaxAllocation walks the stages in order, timing each at its maximum speed.
 */
package com.ibm.apc.brain.utility;

import com.ibm.ws.xd.placement.bizgrid.JobProfile;
import com.ibm.ws.xd.placement.bizgrid.impl.UtilityCompletionTimeMap;
import com.ibm.ws.xd.placement.bizgrid.impl.UtilityFunctionLongRunning;

import java.util.LinkedList;

public class UtilityFunctionLongRunningForPlacement extends
        UtilityFunctionLongRunning {

    private static final long serialVersionUID = 1129744024392232742L;
    private final long controlCycleLength;

    public UtilityFunctionLongRunningForPlacement(LinkedList<JobProfile.Stage> jobSteps, UtilityCompletionTimeMap utility,
            long controlCycleLength, long workDoneThusFar) {
        super(jobSteps, utility, workDoneThusFar);

        this.controlCycleLength = controlCycleLength;
    }

    @Override
    public float getMaxAllocation() {
        float execTime = 0.0f;
        float maxAlloc = 0.0f;
        for (JobProfile.Stage s : jobSteps) {
            // Only stages starting within the control cycle are considered
            if (execTime <= controlCycleLength) {
                // Time is taken before the stage is added, so a stage counts if it starts within
                // the cycle: with cycle 10 and stages taking 6 and 8, both count (0 and 6 are
                // within 10), but a third stage starting at 14 does not.
                execTime += (s.getWork() / s.getMaximumSpeed());

                if (maxAlloc < s.getMaximumSpeed()) {
                    maxAlloc = s.getMaximumSpeed();
                }
            }
        }

        // Returns 0 when there are no stages.
        return maxAlloc;
    }
}
