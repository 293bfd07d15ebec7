package com.ibm.apc.brain.mapping.application.instances;

import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.vespa.util.wrapper.VSPWrapper;

/**
 * An ApplInstance seen through a wrapper; getInside() gives the wrapped instance.
 */
public interface ApplInstanceWrapper extends ApplInstance, VSPWrapper<ApplInstance> {
}
