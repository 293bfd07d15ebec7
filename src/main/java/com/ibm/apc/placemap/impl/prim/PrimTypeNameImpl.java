/*
 * Base for prim names whose identity is an int packed from an instance flag, type index, origin
 * and id, fixed at construction. hashCode returns that int and compareTo orders by it, then field
 * by field. equals is true only when compareTo gives 0, so the name string and the settable type
 * and subtype indices play no part in identity.
 */
package com.ibm.apc.placemap.impl.prim;

import com.ibm.apc.placemap.prim.PrimTypeName;
import com.ibm.apc.placemap.prim.type.PrimType;

import java.text.DecimalFormat;

public abstract class PrimTypeNameImpl<T extends PrimType> implements PrimTypeName<T> {

    private static final long serialVersionUID = -2748955533492580575L;
    
    private final T primType;
    private final int originID;
    private final String name;
    private final int id;

    private int hashCode;

    /**
     * Both start at -1 and change only through their setters; neither takes part in hashing or
     * ordering.
     */
    private int typeIndex = -1;
    private int subTypeIndex = -1;

    protected PrimTypeNameImpl(T primType, String name, int originID, int id) {
        super();
        this.primType = primType;
        this.name = name;
        this.originID = originID;
        this.id = id;

        // isInstName is called here, before any subclass field is set, so overrides must answer
        // without subclass state, as both subclasses do by returning a constant.
        int instBits = this.isInstName() ? 0x80000000 : 0;
        int typeBits = primType.getIndex() << 25;
        int originBits = originID << 20;
        int idBits = id;

        // Example: an instance name with type index 3, origin 2 and id 7 gives 0x80000000 |
        // 0x06000000 | 0x00200000 | 7 = 0x86200007.
        this.hashCode = instBits | originBits | typeBits | idBits;
    }

    @Override
    public void setTypeIndex(int newTypeIndex) {
        this.typeIndex = newTypeIndex;
    }

    @Override
    public void setSubTypeIndex(int newSubTypeIndex) {
        this.subTypeIndex = newSubTypeIndex;
    }

    @Override
    public int getTypeIndex() {
        return this.typeIndex;
    }

    @Override
    public int getSubTypeIndex() {
        return this.subTypeIndex;
    }

    protected PrimTypeNameImpl(T primType, String prefix, DecimalFormat df, int originID, int id) {
        // The name is the prefix followed by the id formatted by df; with pattern 000, prefix c
        // and id 7 it is c007.
        this(primType, prefix + df.format(id), originID, id);
    }

    @Override
    public int getOriginID() {
        return this.originID;
    }

    @Override
    public String dumpInternals() {
        return "id=" + this.id + ", " + "originID=" + this.originID;
    }

    @Override
    public T getPrimType() {
        return this.primType;
    }

    @Override
    public String toString() {
        return this.name;
    }

    @Override
    public final int hashCode() {
        return this.hashCode;
    }

    @Override
    public final boolean equals(Object o) {
        final boolean retVal;
        if (o instanceof PrimTypeNameImpl) {
            int comp = this.compareTo((PrimTypeNameImpl<T>) o);
            if (comp == 0) {
                retVal = true;
            } else {
                retVal = false;
            }
        } else {
            retVal = false;
        }
        return retVal;
    }

    @Override
    public final int compareTo(PrimTypeName<? extends PrimType> o) {
        int retVal;
        if (o == null) {
            throw new NullPointerException("No nulls to compareTo().");
        } else {
            if (this == o) {
                retVal = 0;
            } else if (o instanceof PrimTypeNameImpl) {
                PrimTypeNameImpl<?> that = (PrimTypeNameImpl<?>) o;
                // Instance names have the top bit set, so their packed value is negative and they
                // sort before plain names.
                retVal = Integer.compare(this.hashCode(), that.hashCode());
                // When packed values are equal, the flag, type index, origin and id decide in that
                // order.
                if (retVal == 0) {
                    retVal = (this.isInstName() ? 1 : 0) - (that.isInstName() ? 1 : 0);
                    if (retVal == 0) {
                        retVal = this.getPrimType().getIndex() - that.getPrimType().getIndex();
                        if (retVal == 0) {
                            retVal = this.originID - that.originID;
                            if (retVal == 0) {
                                retVal = this.id - that.id;
                            }
                        }
                    }
                }
            } else {
                throw new ClassCastException("Cannot compare this thing.");
            }
        }
        return retVal;
    }

}
