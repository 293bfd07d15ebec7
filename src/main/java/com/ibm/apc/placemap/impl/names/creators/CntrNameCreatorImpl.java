/*
 * Produces PrimName values of the PrimCntr kind. NameCreatorAbstract performs the duplicate check,
 * ID assignment and cache registration, and calls back here to construct each value.
 */
package com.ibm.apc.placemap.impl.names.creators;

import com.ibm.apc.placemap.impl.prim.name.PrimNameImpl;
import com.ibm.apc.placemap.names.creators.IDCache;
import com.ibm.apc.placemap.names.creators.NameCreator;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimCntr;

/**
 * The <code>CntrNameCreatorImpl</code> class.
 */
public class CntrNameCreatorImpl extends NameCreatorAbstract<PrimName<PrimCntr>>
                                 implements NameCreator<PrimName<PrimCntr>> {
    private static final long serialVersionUID = 12948371937L;

    public CntrNameCreatorImpl(IDCache idCache) {
        super(idCache,
              CntrNameCreatorImpl.class.getName());
    }

    /**
     * Returns a creator with the same key on the given cache, which NameCreatorsImpl.deepCopy
     * needs in order to rebind each creator to the copied cache.
     */
    public CntrNameCreatorImpl deepCopyReplaceIDCache(IDCache nIdCache) {
        return new CntrNameCreatorImpl(nIdCache);
    }

    @Override
    PrimName<PrimCntr> actuallyCreateName(String name,
                                          int originID,
                                          int ID) {
        return new PrimNameImpl<PrimCntr>(PrimCntr.getInstance(), name, originID, ID);
    }
}
