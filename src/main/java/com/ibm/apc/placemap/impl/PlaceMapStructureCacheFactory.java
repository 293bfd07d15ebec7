package com.ibm.apc.placemap.impl;

/**
 * Creates the structure cache each PlaceMapImpl keeps.
 */
public class PlaceMapStructureCacheFactory {

    private PlaceMapStructureCacheFactory() {
    }

    public static PlaceMapStructureCache createStructureCache() {
        return new PlaceMapStructureCacheImpl();
    }
}
