/*
 * Concrete name for prim instances; its constant true from isInstName sets the top bit of the
 * packed identity, so it never equals a plain name with the same type, origin and id.
 */
package com.ibm.apc.placemap.impl.prim.name;

import com.ibm.apc.placemap.impl.prim.PrimTypeNameImpl;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.type.PrimType;

public class PrimInstNameImpl<T extends PrimType> extends PrimTypeNameImpl<T> implements PrimInstName<T> {
    private static final long serialVersionUID = -3035917981500538508L;
    
    public PrimInstNameImpl(T primType, String name, int originID, int id) {
        super(primType, name, originID, id);
        
    }
    
    @Override
    public boolean isInstName() {
        return true;
    }
    
}
