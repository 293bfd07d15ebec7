package com.ibm.apc.placemap.names.creators;

import com.ibm.apc.placemap.prim.PrimTypeName;

import java.io.Serializable;

/**
 * Creates, looks up and removes names of one kind.
 */
public interface NameCreator<Q extends PrimTypeName<?>> extends Serializable {

    public Q createName(String prefix);

    public Q createNewNameBasedUpon(String prefix);

    /**
     * Creates the name with the given origin and id, as when a name is made again from a dump;
     * the id is then taken in the cache.
     */
    public Q createName(String name, int originID, int id);

    /**
     * Creates the name for the given origin, with the next id of the cache.
     */
    public Q createName(String name, int originID);

    public Q accessName(String prefix);

    public void removeName(Q primName);

    /**
     * Copies this creator with idCache in place of its current cache.
     */
    public NameCreator<Q> deepCopyReplaceIDCache(IDCache idCache);
    
}
