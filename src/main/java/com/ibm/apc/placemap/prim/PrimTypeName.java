/*
 * Contract for a typed prim name: an origin, a prim type, an instance-or-plain flag, and type and
 * subtype indices that can be set after creation. Names can be compared across all prim types.
 */
package com.ibm.apc.placemap.prim;

import com.ibm.apc.placemap.prim.type.PrimType;

import java.io.Serializable;

public interface PrimTypeName<T extends PrimType> extends Serializable, Comparable<PrimTypeName<? extends PrimType>> {
    public String dumpInternals();

    /**
     * The origin (for example the cell) the name was made for.
     */
    public int getOriginID();

    public T getPrimType();

    public int getTypeIndex();

    public int getSubTypeIndex();

    public void setTypeIndex(int newTypeIndex);

    public void setSubTypeIndex(int newSubTypeIndex);

    public boolean isInstName();
}
