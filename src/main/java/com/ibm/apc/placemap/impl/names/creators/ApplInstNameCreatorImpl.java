/*
 * Produces PrimInstName values of the PrimAppl kind, built as PrimInstNameImpl.
 * NameCreatorAbstract handles duplicate checks, ID assignment from the IDCache and recording of
 * each name, and calls back here only to construct the value.
 */
package com.ibm.apc.placemap.impl.names.creators;

import com.ibm.apc.placemap.impl.prim.name.PrimInstNameImpl;
import com.ibm.apc.placemap.names.creators.IDCache;
import com.ibm.apc.placemap.names.creators.NameCreator;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.type.PrimAppl;

/**
 * The <code>ApplInstNameCreatorImpl</code> class.
 */
public class ApplInstNameCreatorImpl extends NameCreatorAbstract<PrimInstName<PrimAppl>>
                                     implements NameCreator<PrimInstName<PrimAppl>> {
    private static final long serialVersionUID = 98374597345L;

    public ApplInstNameCreatorImpl(IDCache idCache) {
        super(idCache,
              ApplInstNameCreatorImpl.class.getName());
    }

    @Override
    public ApplInstNameCreatorImpl deepCopyReplaceIDCache(IDCache nIdCache) {
        return new ApplInstNameCreatorImpl(nIdCache);
    }
    
    @Override
    PrimInstName<PrimAppl> actuallyCreateName(String name,
                                              int originID,
                                              int ID) {
        return new PrimInstNameImpl<PrimAppl>(PrimAppl.getInstance(), name, originID, ID);
    }
}
