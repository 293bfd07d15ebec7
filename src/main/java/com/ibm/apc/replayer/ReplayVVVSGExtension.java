/*
 * Claims every replayed object of type APCVVVSGReplayThing as handled and turns down every other
 * object. When a sub-builder list has been supplied through provideSubBuilderList, each claimed
 * object's map is made into a new place-map sub-builder, which is appended to that list.
 */
package com.ibm.apc.replayer;

import com.ibm.apc.controller.mapbuild.APCPlaceMapSubBuilder;
import com.ibm.apc.replayer.vv.ReplayVVVSGPlaceMapSubBuilder;
import com.ibm.apc.vv.mapbuild.APCVVVSGReplayThing;

import java.util.Collection;

public class ReplayVVVSGExtension implements APCReplaySingleExtension,
                                             APCReplaySingleExtensionWithSubBuilder {

    private Collection<APCPlaceMapSubBuilder> subBuilders = null;

    public ReplayVVVSGExtension() {
        super();
        reset();
    }

    public boolean attemptToProcessReplayedThing(Object replayedO,
                                                 String idString) {
        boolean mine;
        if (replayedO instanceof APCVVVSGReplayThing) {
            // Without a supplied list the object is still claimed, but no sub-builder is made from
            // it.
            if (subBuilders != null) {
                subBuilders.add((new ReplayVVVSGPlaceMapSubBuilder.ReplayVVVSGPlaceMapSubBuilderFactory(((APCVVVSGReplayThing) replayedO).getVVMap()))
                        .create());
            }
            mine = true;
        } else {
            mine = false;
        }
        return mine;
    }

    public void reset() {
        return;
    }

    public void provideSubBuilderList(Collection<APCPlaceMapSubBuilder> newSubBuilders) {
        this.subBuilders = newSubBuilders;
    }

}
