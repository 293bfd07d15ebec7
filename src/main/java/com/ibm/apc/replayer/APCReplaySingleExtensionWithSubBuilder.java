/*
 * Optional contract through which the replayer hands extensions the shared sub-builder list.
 */
package com.ibm.apc.replayer;

import com.ibm.apc.controller.mapbuild.APCPlaceMapSubBuilder;

import java.util.Collection;

public interface APCReplaySingleExtensionWithSubBuilder {
    void provideSubBuilderList(
            final Collection<APCPlaceMapSubBuilder> newSubBuilders);
}
