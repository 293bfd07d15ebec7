/*
 * Claims replayed APCAMPReplayThing objects. When the replayer has supplied a sub-builder list, it
 * adds a replay AMP place-map sub-builder built from the object's VV map. Such objects are claimed
 * even without a list, so they are never reported as unprocessed.
 */
package com.ibm.apc.replayer;

import com.ibm.apc.amp.mapbuild.APCAMPReplayThing;
import com.ibm.apc.controller.mapbuild.APCPlaceMapSubBuilder;
import com.ibm.apc.replayer.vv.ReplayAMPPlaceMapSubBuilder;

import java.util.Collection;

public class ReplayAMPExtension implements APCReplaySingleExtension,
        APCReplaySingleExtensionWithSubBuilder {
    /**
     * Shared list owned by the replayer; it stays null until provideSubBuilderList is called, and
     * reset does not clear it.
     */
    private Collection<APCPlaceMapSubBuilder> subBuilders = null;

    public ReplayAMPExtension() {
        reset();
    }

    public boolean attemptToProcessReplayedThing(final Object replayedO,
            final String idString) {
        boolean mine = false;
        if (replayedO instanceof APCAMPReplayThing) {
            if (subBuilders != null) {
                subBuilders.add(new ReplayAMPPlaceMapSubBuilder.ReplayAMPPlaceMapSubBuilderFactory(
                        ((APCAMPReplayThing) replayedO).getVVMap()).create());
            }
            mine = true;
        }
        return mine;
    }

    public void reset() {
    }

    public void provideSubBuilderList(
            final Collection<APCPlaceMapSubBuilder> newSubBuilders) {
        subBuilders = newSubBuilders;
    }
}
