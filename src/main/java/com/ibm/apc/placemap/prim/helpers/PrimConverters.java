/*
 * Static helpers re-type prim names, instance names, prims, prim instances and collections or maps
 * of them: up from PrimType to a caller-chosen T, down from T to PrimType, or across from T to U.
 * Each is a single unchecked cast through a wildcard, so the argument itself is returned. A wrong
 * type argument is not caught at the call. It surfaces later, as a ClassCastException at the point
 * where an element is used as that wrong type.
 */
package com.ibm.apc.placemap.prim.helpers;

import com.ibm.apc.placemap.artefacts.Prim;
import com.ibm.apc.placemap.artefacts.PrimInstance;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimType;

import java.util.Collection;
import java.util.Map;

/**
 * Unchecked casts between generic prim types. Use with caution.
 */

public class PrimConverters {

    /**
     * Private, so the class is never instantiated from outside and serves only as a holder of
     * static methods.
     */
    private PrimConverters() {
        super();
    }

    /**
     * Each method returns the same object it was given, seen with other type arguments. Nothing is
     * copied or checked. The cast through a wildcard type is what lets the compiler accept
     * otherwise inconvertible generic types.
     */
    @SuppressWarnings("unchecked")
    public static <T extends PrimType> Map<PrimName<T>, Collection<PrimInstName<T>>> upConvertInstNameMap(Map<PrimName<PrimType>, Collection<PrimInstName<PrimType>>> primMap) {
        // The result is the same map, so a put through either the PrimType view or the PrimName<T>
        // view is seen through the other.
        return (Map<PrimName<T>, Collection<PrimInstName<T>>>) (Map<?, ?>) primMap;
    }

    @SuppressWarnings("unchecked")
    public static <T extends PrimType> Collection<PrimName<T>> upConvertPrimNameCollection(Collection<PrimName<PrimType>> primNames) {
        // T is inferred from the assignment target; for example, assigning to
        // Collection<PrimName<PrimCntr>> picks PrimCntr with no check on the elements.
        return (Collection<PrimName<T>>) (Collection<?>) primNames;
    }

    @SuppressWarnings("unchecked")
    public static <T extends PrimType, U extends PrimType> Collection<PrimName<U>> crossConvertPrimNameCollection(Collection<PrimName<T>> primNames) {
        // T and U are both chosen by the caller and need not be related; nothing ties U to the
        // actual prim type of the names.
        return (Collection<PrimName<U>>) (Collection<?>) primNames;
    }

    @SuppressWarnings("unchecked")
    public static <T extends PrimType> Collection<PrimName<PrimType>> downConvertPrimNameCollection(Collection<PrimName<T>> primNames) {
        // Because the returned view is widened to PrimType, names of any prim type added through
        // it also land in the caller's Collection<PrimName<T>>.
        return (Collection<PrimName<PrimType>>) (Collection<?>) primNames;
    }

    @SuppressWarnings("unchecked")
    public static <T extends PrimType> Collection<PrimInstName<T>> upConvertPrimInstNameCollection(Collection<PrimInstName<PrimType>> primInsts) {
        return (Collection<PrimInstName<T>>) (Collection<?>) primInsts;
    }

    @SuppressWarnings("unchecked")
    public static <T extends PrimType, U extends PrimType> Collection<PrimInstName<U>> crossConvertPrimInstNameCollection(Collection<PrimInstName<T>> primInsts) {
        return (Collection<PrimInstName<U>>) (Collection<?>) primInsts;
    }

    @SuppressWarnings("unchecked")
    public static <T extends PrimType> Collection<PrimInstName<PrimType>> downConvertPrimInstNameCollection(Collection<PrimInstName<T>> primInsts) {
        return (Collection<PrimInstName<PrimType>>) (Collection<?>) primInsts;
    }

    @SuppressWarnings("unchecked")
    public static <T extends PrimType> Prim<T> upConvertPrim(Prim<PrimType> prim) {
        // The Prim object is returned as is, so its state stays shared with the argument; only the
        // static type changes.
        return (Prim<T>) (Prim<?>) prim;
    }

    @SuppressWarnings("unchecked")
    public static <T extends PrimType> Prim<PrimType> downConvertPrim(Prim<T> prim) {
        return (Prim<PrimType>) (Prim<?>) prim;
    }

    @SuppressWarnings("unchecked")
    public static <T extends PrimType, U extends PrimType> Prim<U> crossConvertPrim(Prim<T> prim) {
        return (Prim<U>) (Prim<?>) prim;
    }

    @SuppressWarnings("unchecked")
    public static <T extends PrimType> PrimInstance<T> upConvertPrimInstance(PrimInstance<PrimType> prim) {
        return (PrimInstance<T>) (PrimInstance<?>) prim;
    }

    @SuppressWarnings("unchecked")
    public static <T extends PrimType> PrimInstance<PrimType> downConvertPrimInstance(PrimInstance<T> prim) {
        return (PrimInstance<PrimType>) (PrimInstance<?>) prim;
    }

    @SuppressWarnings("unchecked")
    public static <T extends PrimType, U extends PrimType> PrimInstance<U> crossConvertPrimInstance(PrimInstance<T> primInst) {
        return (PrimInstance<U>) (PrimInstance<?>) primInst;
    }

    @SuppressWarnings("unchecked")
    public static <T extends PrimType> PrimName<T> upConvertPrimName(PrimName<PrimType> primName) {
        return (PrimName<T>) (PrimName<?>) primName;
    }

    @SuppressWarnings("unchecked")
    public static <T extends PrimType, U extends PrimType> PrimName<U> crossConvertPrimName(PrimName<T> primName) {
        return (PrimName<U>) (PrimName<?>) primName;
    }

    /**
     * Accepts PrimName<? extends T>, so a name seen through any subtype view can be passed without
     * the caller naming T.
     */
    @SuppressWarnings("unchecked")
    public static <T extends PrimType> PrimName<PrimType> downConvertPrimName(PrimName<? extends T> primName) {
        return (PrimName<PrimType>) (PrimName<?>) primName;
    }

    @SuppressWarnings("unchecked")
    public static <T extends PrimType> PrimInstName<T> upConvertPrimInstName(PrimInstName<PrimType> instName) {
        return (PrimInstName<T>) (PrimInstName<?>) instName;
    }

    @SuppressWarnings("unchecked")
    public static <U extends PrimType> PrimInstName<U> crossConvertPrimInstName(PrimInstName<? extends PrimType> instName) {
        // The source is a wildcard, so only U has to be named or inferred at the call.
        return (PrimInstName<U>) (PrimInstName<?>) instName;
    }

    @SuppressWarnings("unchecked")
    public static <T extends PrimType> PrimInstName<PrimType> downConvertPrimInstName(PrimInstName<T> instName) {
        return (PrimInstName<PrimType>) (PrimInstName<?>) instName;
    }

    @SuppressWarnings("unchecked")
    public static <T extends PrimType, V> Map<Object, V> downConvertNameMap(Map<PrimInstName<T>, V> in) {
        // Keys are typed as Object in the result, so lookups and puts with any key type compile.
        // Values keep type V, and the map is the same instance.
        return (Map<Object, V>) (Map<?, ?>) in;
    }
}
