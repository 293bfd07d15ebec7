package com.ibm.apc.placemap.prim.name;

import com.ibm.apc.placemap.prim.PrimTypeName;
import com.ibm.apc.placemap.prim.type.PrimType;

/**
 * Name of a primitive (Appl, Cntr, ApplGroup, Offering), as opposed to the name of one instance.
 */
public interface PrimName<T extends PrimType> extends PrimTypeName<T> {
}
