/*
 * Accessor contract for a policy element holding type and conflict-set children plus an optional
 * priority that can be unset.
 */
package com.ibm;

public interface ChineseWallType
{
    ChineseWallTypesType getChineseWallTypes();

    void setChineseWallTypes(ChineseWallTypesType value);

    ConflictSetsType getConflictSets();

    void setConflictSets(ConflictSetsType value);

    PolicyOrder getPriority();

    void setPriority(PolicyOrder value);

    /**
     * Clears the priority, which isSetPriority reports separately from its value.
     */
    void unsetPriority();

    boolean isSetPriority();
}
