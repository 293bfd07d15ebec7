/*
 * Adapts the VV VSG place-map sub-builder for replay by supplying a fixed APCVVMap through getMap
 * instead of one taken from the backend. The nested factory holds one map and gives it to each
 * builder it creates. The finish and after-processing hooks do nothing.
 */
package com.ibm.apc.replayer.vv;

import com.ibm.apc.controller.mapbuild.APCPlaceMapBuilderBackend;
import com.ibm.apc.vv.mapbuild.APCVVVSGPlaceMapSubBuilder;
import com.ibm.apc.vv.mapper.APCVVMap;
import com.ibm.vespa.util.thingfactory.VSPThingFactory;

public class ReplayVVVSGPlaceMapSubBuilder extends APCVVVSGPlaceMapSubBuilder {

	private APCVVMap vvMap;

	public static class ReplayVVVSGPlaceMapSubBuilderFactory implements VSPThingFactory<ReplayVVVSGPlaceMapSubBuilder> {
		
		private final APCVVMap vvMap;
		
		public ReplayVVVSGPlaceMapSubBuilderFactory(APCVVMap vvMap) {
			this.vvMap = vvMap;
		}
		
		@Override
		public ReplayVVVSGPlaceMapSubBuilder create() {
			return ReplayVVVSGPlaceMapSubBuilder.create(vvMap);
		}
		
	}

	private static ReplayVVVSGPlaceMapSubBuilder create(APCVVMap vvMap) {
		return new ReplayVVVSGPlaceMapSubBuilder(vvMap);
	}

	private ReplayVVVSGPlaceMapSubBuilder(APCVVMap vvMap) {
		// No map builder is passed, and the origin ID comes from the map, so a null map throws
		// NullPointerException here.
		super(null, vvMap.getOriginID());
		this.vvMap = vvMap;
	}

	@Override
	public void finished() {
		// Do nothing!
	}

	@Override
	protected APCVVMap getMap(APCPlaceMapBuilderBackend placeMapBuilderBackend) {
		// The backend argument is ignored; the captured map is returned.
		return vvMap;
	}

	@Override
	protected void afterProcessing(APCPlaceMapBuilderBackend placeMapBuilderBackend) {
		// Do nothing!
	}


}
