package com.ibm.apc.vv.mapper.monitor.constants;

/**
 * Constants of the VV map packages.
 */
public class APCVVMapConstants {

    /** Resource bundle of the VV map loggers; none is shipped, so messages are logged as given. */
    public static final String RESOURCE_BUNDLE_NAME = null;
}
