/*
 * Produces PrimName values of the PrimOffr kind. NameCreatorAbstract runs the duplicate check, ID
 * assignment and cache registration, and calls back here to construct each value.
 */
package com.ibm.apc.placemap.impl.names.creators;

import com.ibm.apc.placemap.impl.prim.name.PrimNameImpl;
import com.ibm.apc.placemap.names.creators.IDCache;
import com.ibm.apc.placemap.names.creators.NameCreator;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimOffr;

/**
 * The <code>OffrNameCreatorImpl</code> class.
 */
public class OffrNameCreatorImpl extends NameCreatorAbstract<PrimName<PrimOffr>>
                                 implements NameCreator<PrimName<PrimOffr>> {
    private static final long serialVersionUID = 34598734597L;

    public OffrNameCreatorImpl(IDCache idCache) {
        // The full class name is the cache key, which keeps these names and IDs apart from those
        // of the other creators on the same cache.
        super(idCache,
              OffrNameCreatorImpl.class.getName());
    }

    @Override
    public OffrNameCreatorImpl deepCopyReplaceIDCache(IDCache nIdCache) {
        return new OffrNameCreatorImpl(nIdCache);
    }

    @Override
    PrimName<PrimOffr> actuallyCreateName(String name,
                                          int originID,
                                          int ID) {
        return new PrimNameImpl<PrimOffr>(PrimOffr.getInstance(), name, originID, ID);
    }
}
