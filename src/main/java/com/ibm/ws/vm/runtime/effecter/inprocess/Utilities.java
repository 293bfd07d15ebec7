package com.ibm.ws.vm.runtime.effecter.inprocess;

/**
 * The publisher's logging helpers (toStringNoPW) under the name the effector client uses.
 */
public class Utilities extends com.ibm.vespa.vmpublisher.util.Utilities {
}
