package com.ibm.apc.controller.mapbuild;

import com.ibm.vespa.util.blindobject.VSPBlindObjectWrapper;
import com.ibm.vespa.util.collections.VSPMultipleValueMap;
import com.ibm.vespa.util.collections.VSPMultipleValueMapCreators;

/**
 * Keys under which the sub-builders hang extra data on the blind objects of the place map's
 * artefacts, and helpers to reach it.
 */
public class APCBlindObjectConstants {

	/** The stopped server instances of an artefact: node name to server names. */
	public static final String STOPPED_INSTANCES = "STOPPED_INSTANCES";

	/**
	 * Records a stopped server instance on the blind object, under its node.
	 * @param bow the blind object of the artefact
	 * @param nodeName the full name of the server's node
	 * @param serverName the server's name
	 */
	@SuppressWarnings("unchecked")
	public static void addToStoppedInstances(VSPBlindObjectWrapper bow, String nodeName, String serverName) {
		VSPMultipleValueMap<String, String> stopped = (VSPMultipleValueMap<String, String>) bow.getKeyedBlind(STOPPED_INSTANCES);
		if (stopped == null) {
			stopped = VSPMultipleValueMapCreators.newHashMapLinkedHashSetMVM();
			bow.setKeyedBlind(STOPPED_INSTANCES, stopped);
		}
		stopped.put(nodeName, serverName);
	}
}
