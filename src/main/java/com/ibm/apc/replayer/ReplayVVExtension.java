/*
 * Claims replayed APCVVMapImpl objects, passes each one to APCVVMapManagerImpl.getInstance, and
 * adds a replay VV place-map sub-builder for it when a sub-builder list has been supplied. Every
 * other object is left for other extensions by returning false.
 */
package com.ibm.apc.replayer;

import com.ibm.apc.controller.mapbuild.APCPlaceMapSubBuilder;
import com.ibm.apc.replayer.vv.ReplayVVPlaceMapSubBuilder;
import com.ibm.apc.vv.mapper.impl.APCVVMapImpl;
import com.ibm.apc.vv.mapper.monitor.APCVVMapManagerImpl;

import java.util.Collection;

public class ReplayVVExtension implements APCReplaySingleExtension,
        APCReplaySingleExtensionWithSubBuilder {
    /**
     * Shared list owned by the replayer; it stays null until provideSubBuilderList is called, and
     * reset does not clear it.
     */
    private Collection<APCPlaceMapSubBuilder> subBuilders = null;

    public ReplayVVExtension() {
        reset();
    }

    public boolean attemptToProcessReplayedThing(final Object replayedO, final String idString) {
        boolean mine = false;
        if (replayedO instanceof APCVVMapImpl) {
            // The getInstance result is discarded, and this call happens even when no sub-builder
            // list has been given.
            APCVVMapManagerImpl.getInstance((APCVVMapImpl) replayedO);
            if (subBuilders != null) {
                subBuilders.add(new ReplayVVPlaceMapSubBuilder.ReplayVVPlaceMapSubBuilderFactory(
                        (APCVVMapImpl) replayedO).create());
            }
            mine = true;
        }
        return mine;
    }

    public void reset() {
    }

    public void provideSubBuilderList(final Collection<APCPlaceMapSubBuilder> newSubBuilders) {
        subBuilders = newSubBuilders;
    }
}
