package com.ibm.apc.controller.constants;

/**
 * Constants of the controller packages.
 */
public class APCControllerConstants {

    /** Resource bundle of the controller loggers; none is shipped, so messages are logged as given. */
    public static final String RESOURCE_BUNDLE_NAME = null;
}
