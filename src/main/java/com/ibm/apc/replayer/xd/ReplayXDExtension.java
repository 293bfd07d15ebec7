/*
 * Replayed objects that are XD maps are claimed, and each becomes an XD place-map sub-builder in
 * the list handed over earlier. That list must be provided before replay starts.
 */
package com.ibm.apc.replayer.xd;

import com.ibm.apc.controller.mapbuild.APCPlaceMapSubBuilder;
import com.ibm.apc.replayer.APCReplaySingleExtension;
import com.ibm.apc.replayer.APCReplaySingleExtensionWithSubBuilder;
import com.ibm.apc.xd.mapper.APCXDMap;

import java.util.Collection;

/**
 * Claims replayed XD maps (what the XD sub-builder recorded) and turns each into an XD place-map
 * sub-builder.
 */
public class ReplayXDExtension implements APCReplaySingleExtension, APCReplaySingleExtensionWithSubBuilder {
	private Collection<APCPlaceMapSubBuilder> subBuilders = null;

	public boolean attemptToProcessReplayedThing(final Object replayedO, final String idString) {
		if (!(replayedO instanceof APCXDMap)) {
			return false;
		}
		// With no list provided, the map is still claimed (true is returned) but dropped, so no
		// sub-builder is made for it.
		if (subBuilders != null) {
			subBuilders.add(new ReplayXDPlaceMapSubBuilder((APCXDMap) replayedO));
		}
		return true;
	}

	public void reset() {
	}

	public void provideSubBuilderList(final Collection<APCPlaceMapSubBuilder> newSubBuilders) {
		// The list is kept by reference, so later maps are added to the caller's own collection.
		subBuilders = newSubBuilders;
	}
}
