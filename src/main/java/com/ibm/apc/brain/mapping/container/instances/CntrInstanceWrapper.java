package com.ibm.apc.brain.mapping.container.instances;

import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.vespa.util.wrapper.VSPWrapper;

/**
 * A CntrInstance seen through a wrapper; getInside() gives the wrapped instance.
 */
public interface CntrInstanceWrapper extends CntrInstance, VSPWrapper<CntrInstance> {
}
