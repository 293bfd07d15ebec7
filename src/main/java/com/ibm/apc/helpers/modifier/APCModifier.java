package com.ibm.apc.helpers.modifier;

/**
 * Something that visits a map and may change it: the map managers apply their modifiers to each map
 * they build, grouped by type, in the order of the types.
 *
 * @param <M> the kind of map visited
 */
public interface APCModifier<M> {

    /**
     * The kinds of modifier, in the order they are applied.
     */
    public enum APCModifierType {
        /** Changes the structure of the map (what is in it). */
        STRUCTURE,
        /** Changes only the capacities in the map. */
        CAPACITY
    }

    /**
     * @return the modifier's name
     */
    public String getName();

    /**
     * Release this modifier.
     */
    public void unhook();

    /**
     * @return the kind of this modifier
     */
    public APCModifierType getTypeOfModifier();

    /**
     * @param map the map to visit
     * @return the visited map, to be used from now on
     */
    public M visitMap(M map);
}
