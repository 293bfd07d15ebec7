package com.ibm.ensemble.common.context;

import com.ibm.avsm.planning.iface.Context;
import com.ibm.avsm.planning.iface.IJobContext;

/**
 * The context of a deploy or remove plan: the pool, the job and the virtual-system collection.
 */
public class DeployContext extends Context {
    private final String vsgId;

    public DeployContext(String ensembleId, IJobContext jobContext, String vsgId) {
        super(ensembleId, jobContext);
        this.vsgId = vsgId;
    }

    public String getVsgId() { return vsgId; }
}
