/*
 * Holds enforcement types and an optional PolicyOrder priority, whose set state is tracked apart
 * from its value.
 */
package com.ibm;

public interface SimpleTypeEnforcementType
{
    SimpleTypeEnforcementTypesType getSimpleTypeEnforcementTypes();

    void setSimpleTypeEnforcementTypes(SimpleTypeEnforcementTypesType value);

    PolicyOrder getPriority();

    void setPriority(PolicyOrder value);

    void unsetPriority();

    boolean isSetPriority();
}
