/*
 * Static helpers that turn an object holding either a prim or its name into the wanted kind. Where
 * a name must become an object, they look it up in a PlaceMap. Any other input, null included,
 * gives null.
 */
package com.ibm.apc.placemap.prim.helpers;

import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.Prim;
import com.ibm.apc.placemap.artefacts.PrimInstance;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimType;

public class PrimCasters {
    /**
     * Private, so no instances can be made from outside.
     */
    private PrimCasters() {
        super();
    }

    public static <T extends PrimType> PrimInstance<T> objectToPrimInstance(Object o, PlaceMap map) {
        PrimInstance<T> retVal = null;
        if (o instanceof PrimInstance) {
            retVal = (PrimInstance<T>) o;
        } else if (o instanceof PrimInstName) {
            PrimInstName<?> primInstName = (PrimInstName<?>) o;
            // An instance name is resolved through map.getPrimInst; the cast to PrimInstance<T> is
            // unchecked, so a wrong T shows only where the result is used.
            retVal = (PrimInstance<T>) map.getPrimInst(primInstName);
        }
        return retVal;
    }

    
    @SuppressWarnings("unchecked")
    public static <T extends PrimType> PrimInstName<T> objectToPrimInstName(Object o, PlaceMap map) {
        PrimInstName<T> retVal = null;
        if (o instanceof PrimInstName) {
            retVal = (PrimInstName<T>) o;
        } else if (o instanceof PrimInstance) {
            // Going from instance to name needs no lookup, so the map argument is not used here.
            retVal = ((PrimInstance<T>) o).getInstName();
        }
        return retVal;
    }

    public static <T extends PrimType> Prim<T> objectToPrim(Object o, PlaceMap map) {
        Prim<T> retVal = null;
        if (o instanceof Prim) {
            retVal = (Prim<T>) o;
        } else if (o instanceof PrimName) {
            PrimName<?> primName = (PrimName<?>) o;
            // Plain names are resolved through map.getPrim, as instance names are above.
            retVal = (Prim<T>) map.getPrim(primName);
        }
        return retVal;
    }
    
    @SuppressWarnings("unchecked")
    public static <T extends PrimType> PrimName<T> objectToPrimName(Object o, PlaceMap map) {
        PrimName<T> retVal = null;
        if (o instanceof PrimName) {
            retVal = (PrimName<T>) o;
        } else if (o instanceof Prim) {
            retVal = ((Prim<T>) o).getName();
        }
        return retVal;
    }
}
