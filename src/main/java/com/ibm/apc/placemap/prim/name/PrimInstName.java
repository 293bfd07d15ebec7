package com.ibm.apc.placemap.prim.name;

import com.ibm.apc.placemap.prim.PrimTypeName;
import com.ibm.apc.placemap.prim.type.PrimType;

/**
 * Name of one instance of a primitive (an ApplInstance or a CntrInstance).
 */
public interface PrimInstName<T extends PrimType> extends PrimTypeName<T> {
}
