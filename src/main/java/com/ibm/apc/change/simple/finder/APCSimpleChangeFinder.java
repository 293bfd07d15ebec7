package com.ibm.apc.change.simple.finder;

import com.ibm.apc.change.simple.APCSimpleChange;
import com.ibm.apc.placemap.InAndOutPlaceMaps;

import java.util.Collection;

/**
 * Finds, for one place-map sub-builder, the changes between the solver's in and out maps that
 * belong to what that sub-builder put into the map.
 */
public interface APCSimpleChangeFinder {
	Collection<APCSimpleChange> findChanges(InAndOutPlaceMaps iaopms);
}
