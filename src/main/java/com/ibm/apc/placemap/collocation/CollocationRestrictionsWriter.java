package com.ibm.apc.placemap.collocation;

import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimType;

/**
 * The writing side of CollocationRestrictions, used by the map builders.
 */
public interface CollocationRestrictionsWriter {

    /**
     * The Prim may be collocated with anything, whatever other restrictions say.
     */
    public void ignoresRestrictions(PrimName<? extends PrimType> primName);

    public void noCollocationWithAnything(PrimName<? extends PrimType> primName);

    public void forbidCollocation(PrimName<? extends PrimType> primNameA, PrimName<? extends PrimType> primNameB);
}
