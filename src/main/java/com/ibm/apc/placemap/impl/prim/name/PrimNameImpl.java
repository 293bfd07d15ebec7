/*
 * Concrete name for prims themselves; isInstName returns false, leaving the top bit of the packed
 * identity clear, so these sort after instance names that match in type, origin and id.
 */
package com.ibm.apc.placemap.impl.prim.name;

import com.ibm.apc.placemap.impl.prim.PrimTypeNameImpl;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimType;

public class PrimNameImpl<T extends PrimType> extends PrimTypeNameImpl<T> implements PrimName<T> {

    private static final long serialVersionUID = 2135327628336545942L;
    
    public PrimNameImpl(T primType, String name, int originID, int id) {
        super(primType, name, originID, id);
    }

    @Override
    public boolean isInstName() {
        return false;
    }
    
}
