/*
 * Contract for a store of id counters and cached names, each kept per class string, tied to one
 * origin; it extends Serializable and VSPDeepCopyable.
 */
package com.ibm.apc.placemap.names.creators;

import com.ibm.apc.placemap.prim.PrimTypeName;
import com.ibm.vespa.util.copyable.VSPDeepCopyable;

import java.io.Serializable;

public interface IDCache extends Serializable, VSPDeepCopyable<IDCache> {

    public int getOriginID();

    public int getNextID(String forClass);

    PrimTypeName<?> getName(String forClass, String name);

    public void addName(String forClass, String name, PrimTypeName<?> na);

    public void removeName(String forClass, PrimTypeName<?> na);

    public void idConsumed(String forClass, int id);
}
