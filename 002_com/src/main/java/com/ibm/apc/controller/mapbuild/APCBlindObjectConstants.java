package com.ibm.apc.controller.mapbuild;

import com.ibm.vespa.util.blindobject.VSPBlindObjectWrapper;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Keys and helpers for what sub-builders hang on the blind objects of place map artefacts.
 */
public class APCBlindObjectConstants {
	/** Key of the stopped instances ("node/server" names) recorded on a cntr's or appl's blind object. */
	public static final String STOPPED_INSTANCES_KEY = "stoppedInstances";

	// static only
	private APCBlindObjectConstants() {
	}

	/** Records a stopped instance (its node and server) on the blind object. */
	@SuppressWarnings("unchecked")
	public static void addToStoppedInstances(VSPBlindObjectWrapper blind, String fullNodeName, String serverName) {
		Collection<String> stopped = (Collection<String>) blind.getKeyedBlind(STOPPED_INSTANCES_KEY);
		if (null == stopped) {
			stopped = new ArrayList<String>();
			blind.setKeyedBlind(STOPPED_INSTANCES_KEY, stopped);
		}
		stopped.add(fullNodeName + "/" + serverName);
	}
}
