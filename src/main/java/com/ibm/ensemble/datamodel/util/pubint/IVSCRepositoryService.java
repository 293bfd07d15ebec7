package com.ibm.ensemble.datamodel.util.pubint;

import com.ibm.avsm.planning.iface.IJobContext;

/**
 * The repository of virtual-system collections registered for deployment.
 */
public interface IVSCRepositoryService {

    /** @return the collection of that id with its virtual systems, or null */
    VSCInfo getVSCInfo(IJobContext jobContext, String vscId);
}
