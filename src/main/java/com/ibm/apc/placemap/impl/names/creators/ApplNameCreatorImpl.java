/*
 * Produces PrimName values of the PrimAppl kind. NameCreatorAbstract does the duplicate check,
 * asks the IDCache for IDs and stores each result, calling back here only to build the object.
 */
package com.ibm.apc.placemap.impl.names.creators;

import com.ibm.apc.placemap.impl.prim.name.PrimNameImpl;
import com.ibm.apc.placemap.names.creators.IDCache;
import com.ibm.apc.placemap.names.creators.NameCreator;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;

/**
 * The <code>ApplNameCreatorImpl</code> class.
 */
public class ApplNameCreatorImpl extends NameCreatorAbstract<PrimName<PrimAppl>>
                                 implements NameCreator<PrimName<PrimAppl>> {
    private static final long serialVersionUID = 3548739753L;

    public ApplNameCreatorImpl(IDCache idCache) {
        super(idCache,
              ApplNameCreatorImpl.class.getName());
    }

    @Override
    public ApplNameCreatorImpl deepCopyReplaceIDCache(IDCache nIdCache) {
        // The same class-name key is bound to the new cache, so the copy finds names already held
        // there under that key.
        return new ApplNameCreatorImpl(nIdCache);
    }

    @Override
    PrimName<PrimAppl> actuallyCreateName(String name,
                                          int originID,
                                          int ID) {
        return new PrimNameImpl<PrimAppl>(PrimAppl.getInstance(), name, originID, ID);
    }    
}
