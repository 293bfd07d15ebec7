/*
 * Declares the questions asked about whether Prims may share a bottom-level container instance,
 * from a single pair up to a whole group, on an object that is serializable and can be
 * deep-copied.
 */
package com.ibm.apc.placemap.collocation;

import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimType;
import com.ibm.vespa.util.copyable.VSPDeepCopyable;

import java.io.Serializable;
import java.util.Collection;

/**
 * Which Prims may share a bottom-level container instance.
 */
public interface CollocationRestrictions extends Serializable, VSPDeepCopyable<CollocationRestrictions> {

    public boolean anyRestrictionsAtAll();

    public boolean canCollocate(PrimName<PrimType> primNameA, PrimName<PrimType> primNameB);

    public boolean canCollocate(PrimName<PrimType> primName, Collection<PrimName<PrimType>> primNames);

    public boolean canAllCollocate(Collection<PrimName<PrimType>> primNames);
}
