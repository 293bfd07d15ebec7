package com.ibm.apc.placement.impl.supermap;

/**
 * Constants of the super map. As for the place map (PlaceConstants), its loggers have no resource
 * bundle.
 */
public class SuperMapConstants {
	private SuperMapConstants() {}

	public static final String RESOURCE_BUNDLE_NAME = null;
}
