/*
 * Produces PrimName values of the PrimGrup kind. NameCreatorAbstract does the duplicate check,
 * draws IDs from the IDCache and records each new name. This subclass supplies only the cache key
 * and the construction step.
 */
package com.ibm.apc.placemap.impl.names.creators;

import com.ibm.apc.placemap.impl.prim.name.PrimNameImpl;
import com.ibm.apc.placemap.names.creators.IDCache;
import com.ibm.apc.placemap.names.creators.NameCreator;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimGrup;

/**
 * The <code>ApplGroupNameCreatorImpl</code> class.
 */
public class ApplGroupNameCreatorImpl extends NameCreatorAbstract<PrimName<PrimGrup>>
                                      implements NameCreator<PrimName<PrimGrup>> {
    private static final long serialVersionUID = 34598734597L;

    public ApplGroupNameCreatorImpl(IDCache idCache) {
        // The full class name is the key for this creator's names and IDs in the cache.
        super(idCache,
              ApplGroupNameCreatorImpl.class.getName());
    }

    @Override
    public ApplGroupNameCreatorImpl deepCopyReplaceIDCache(IDCache nIdCache) {
        // Builds a creator with the same key on the given cache, so it finds names already held
        // there under that key.
        return new ApplGroupNameCreatorImpl(nIdCache);
    }

    @Override
    PrimName<PrimGrup> actuallyCreateName(String name,
                                          int originID,
                                          int ID) {
        // This only builds the value; registration in the cache happens in the base class after it
        // returns.
        return new PrimNameImpl<PrimGrup>(PrimGrup.getInstance(), name, originID, ID);
    }
}
