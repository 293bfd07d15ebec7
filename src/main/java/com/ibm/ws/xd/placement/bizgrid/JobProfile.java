package com.ibm.ws.xd.placement.bizgrid;

import java.io.Serializable;
import java.util.List;

/**
 * The static characteristics of a job: the stages it runs through, in order.
 */
public interface JobProfile extends Serializable {

    /**
     * One stage of a job: how much work it is and how fast and in how much memory it can run.
     */
    public interface Stage extends Serializable {
        public float getWork();

        public float getMaximumSpeed();

        public int getConcurrencyLevel();

        public float getMemory();
    }

    public List<Stage> getJobStages();
}
