/*
 * Produces PrimInstName values of the PrimCntr kind through NameCreatorAbstract, which checks for
 * duplicates, assigns IDs from the IDCache and records each name under this class's full name.
 */
package com.ibm.apc.placemap.impl.names.creators;

import com.ibm.apc.placemap.impl.prim.name.PrimInstNameImpl;
import com.ibm.apc.placemap.names.creators.IDCache;
import com.ibm.apc.placemap.names.creators.NameCreator;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.type.PrimCntr;

/**
 * The <code>CntrInstNameCreatorImpl</code> class.
 */
public class CntrInstNameCreatorImpl extends NameCreatorAbstract<PrimInstName<PrimCntr>>
                                     implements NameCreator<PrimInstName<PrimCntr>> {
    private static final long serialVersionUID = 34575983759L;

    public CntrInstNameCreatorImpl(IDCache idCache) {
        super(idCache,
              CntrInstNameCreatorImpl.class.getName());
    }

    public CntrInstNameCreatorImpl deepCopyReplaceIDCache(IDCache nIdCache) {
        return new CntrInstNameCreatorImpl(nIdCache);
    }

    @Override
    public PrimInstName<PrimCntr> actuallyCreateName(String name,
                                           int originID,
                                           int ID) {
        return new PrimInstNameImpl<PrimCntr>(PrimCntr.getInstance(), name, originID, ID);
    }
}
