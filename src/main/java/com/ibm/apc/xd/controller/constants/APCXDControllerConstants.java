package com.ibm.apc.xd.controller.constants;

/**
 * Constants of the XD controller.
 */
public class APCXDControllerConstants {
	/** The message bundle of the XD controller. */
	public static final String RESOURCE_BUNDLE_NAME = "com.ibm.apc.xd.changes.nls.Messages";
}
