package com.ibm.apc.replayer.lm;

import com.ibm.apc.controller.mapbuild.APCPlaceMapSubBuilder;
import com.ibm.apc.licence.APCLMLicence;
import com.ibm.apc.replayer.APCReplaySingleExtension;
import com.ibm.apc.replayer.APCReplaySingleExtensionWithSubBuilder;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;

/**
 * Claims replayed licences. The first one of an input adds a sub-builder that glues all of them
 * into the map as buckets, after what the sub-builders recorded before it have built.
 */
public class ReplayLMExtension implements APCReplaySingleExtension, APCReplaySingleExtensionWithSubBuilder {
	private Collection<APCPlaceMapSubBuilder> subBuilders = null;

	private Collection<APCLMLicence> licences;

	public ReplayLMExtension() {
		reset();
	}

	public boolean attemptToProcessReplayedThing(final Object replayedO, final String idString) {
		if (!(replayedO instanceof APCLMLicence)) {
			return false;
		}
		if (licences.isEmpty() && subBuilders != null) {
			subBuilders.add(new ReplayLMPlaceMapSubBuilder(licences));
		}
		licences.add((APCLMLicence) replayedO);
		return true;
	}

	public void reset() {
		licences = VSPGenericsHelpers.newArrayList();
	}

	public void provideSubBuilderList(final Collection<APCPlaceMapSubBuilder> newSubBuilders) {
		subBuilders = newSubBuilders;
	}
}
