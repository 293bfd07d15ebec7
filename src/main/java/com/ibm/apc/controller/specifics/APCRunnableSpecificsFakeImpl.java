package com.ibm.apc.controller.specifics;

/**
 * Runnable specifics with the defaults of {@link APCRunnableSpecificsAbstract} and nothing more: no awakers
 * of its own and no gate network.
 */
public class APCRunnableSpecificsFakeImpl extends APCRunnableSpecificsAbstract {

    /**
     * Default constructor.
     */
    public APCRunnableSpecificsFakeImpl() {
    }
}
