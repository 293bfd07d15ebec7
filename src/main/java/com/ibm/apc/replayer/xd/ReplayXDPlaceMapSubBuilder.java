package com.ibm.apc.replayer.xd;

import com.ibm.apc.controller.mapbuild.APCPlaceMapBuilderBackend;
import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.mapper.APCMapManager;
import com.ibm.apc.xd.mapbuild.APCXDPlaceMapSubBuilder;
import com.ibm.apc.xd.mapper.APCXDMap;

/**
 * XD sub-builder bound to an already replayed APCXDMap instead of one obtained from the map
 * manager.
 */
public class ReplayXDPlaceMapSubBuilder extends APCXDPlaceMapSubBuilder {

	private final APCXDMap xdMap;

	@SuppressWarnings("unchecked")
	public ReplayXDPlaceMapSubBuilder(APCXDMap xdMap) {
		// The replay environment's (fake) XD map manager only serves the sub-builder's locker.
		super((APCMapManager<APCXDMap>) APCEnvironmentHolder.getEnvironment().getAPCXDMapManager(), xdMap.getOriginID());
		this.xdMap = xdMap;
	}

	/**
	 * The backend argument is ignored, and the map given at construction is always returned.
	 */
	@Override
	protected APCXDMap getXDMap(APCPlaceMapBuilderBackend backend) {
		return xdMap;
	}

	@Override
	protected void afterProcessing(APCPlaceMapBuilderBackend backend) {
		// No lock was taken.
	}
}
