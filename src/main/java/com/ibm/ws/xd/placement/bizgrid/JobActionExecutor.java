package com.ibm.ws.xd.placement.bizgrid;

import java.io.Serializable;

/**
 * Carries out the actions placement decides on for jobs.
 */
public interface JobActionExecutor {

    /**
     * One action on one job, in the container it is in.
     */
    public interface JobAction extends Serializable {

        /**
         * What is to be done with the job.
         */
        public static enum Verb {SUSPEND, START, RESUME, MOVE_AND_RESUME, MIGRATE, RESOURCE_CONTROL}

        public Verb getVerb();

        public String getJobID();

        public String getCellName();

        public String getNodeName();

        public String getContainerName();

        /**
         * Where MOVE_AND_RESUME and MIGRATE take the job; null for the other verbs.
         */
        public String getNameOfNodeToMigrateTo();

        public String getNameOfContainerToMigrateTo();

        /**
         * The resource and amount a RESOURCE_CONTROL action sets.
         */
        public JobForPlacement.ResourceType getResourceType();

        public float getResourceAmount();
    }
}
