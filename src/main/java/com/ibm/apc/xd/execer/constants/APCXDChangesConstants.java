package com.ibm.apc.xd.execer.constants;

/**
 * Constants of the XD change execution.
 */
public class APCXDChangesConstants {
	/** The message bundle of the XD change execution. */
	public static final String RESOURCE_BUNDLE_NAME = "com.ibm.apc.xd.changes.nls.Messages";
}
