package com.ibm.apc.awake.constants;

/**
 * Constants of the awake package.
 */
public class APCAwakeConstants {

    /** Resource bundle of the awake loggers; none is shipped, so messages are logged as given. */
    public static final String RESOURCE_BUNDLE_NAME = null;
}
