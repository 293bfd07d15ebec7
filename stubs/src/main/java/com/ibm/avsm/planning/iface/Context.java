// Stand-in for the outside planning framework's plan context (the pool and job a plan is for).
package com.ibm.avsm.planning.iface;

/** The pool and the job a plan was computed for. */
public class Context {
    private final String ensembleId;
    private final IJobContext jobContext;

    public Context(String ensembleId, IJobContext jobContext) {
        this.ensembleId = ensembleId;
        this.jobContext = jobContext;
    }

    public String getEnsembleId() { return ensembleId; }

    public IJobContext getJobContext() { return jobContext; }
}
