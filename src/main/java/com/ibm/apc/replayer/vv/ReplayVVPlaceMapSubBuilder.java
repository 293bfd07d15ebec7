/*
 * Adapts the VV place-map sub-builder for replay by supplying a fixed APCVVMap instead of one
 * taken from the builder backend. The nested factory holds one map and gives it to each builder it
 * creates. The finish and after-processing hooks do nothing.
 */
package com.ibm.apc.replayer.vv;

import com.ibm.apc.controller.mapbuild.APCPlaceMapBuilderBackend;
import com.ibm.apc.vv.mapbuild.APCVVPlaceMapSubBuilder;
import com.ibm.apc.vv.mapper.APCVVMap;
import com.ibm.vespa.util.thingfactory.VSPThingFactory;

public class ReplayVVPlaceMapSubBuilder extends APCVVPlaceMapSubBuilder {
	
	private APCVVMap vvMap;

	public static class ReplayVVPlaceMapSubBuilderFactory implements VSPThingFactory<ReplayVVPlaceMapSubBuilder> {
		
		private final APCVVMap vvMap;
		
		public ReplayVVPlaceMapSubBuilderFactory(APCVVMap vvMap) {
			this.vvMap = vvMap;
		}
		
		@Override
		public ReplayVVPlaceMapSubBuilder create() {
			return ReplayVVPlaceMapSubBuilder.create(vvMap);
		}
		
	}

	private static ReplayVVPlaceMapSubBuilder create(APCVVMap vvMap) {
		return new ReplayVVPlaceMapSubBuilder(vvMap);
	}

	private ReplayVVPlaceMapSubBuilder(APCVVMap vvMap) {
		// The origin ID is read from the map, so a null map throws NullPointerException here.
		super(null, vvMap.getOriginID());	// Note null APCMapBuilder
		this.vvMap = vvMap;
	}
	
	@Override
	public void finished() {
		// Do nothing!
	}
	
	@Override
	protected APCVVMap getVVMap(APCPlaceMapBuilderBackend placeMapBuilderBackend) {
		// The backend argument is ignored; the captured map is returned.
		return vvMap;
	}
	
	@Override
	protected void afterProcessing(APCPlaceMapBuilderBackend placeMapBuilderBackend) {
		// Do nothing!
	}

}
