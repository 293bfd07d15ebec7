/*
 * Get and set pairs for a resource label's name and its single enforcement type.
 */
package com.ibm;

public interface ResourceLabelType
{
    NameWithFrom getName();

    void setName(NameWithFrom value);

    SingleSimpleTypeEnforcementType getSimpleTypeEnforcementTypes();

    void setSimpleTypeEnforcementTypes(SingleSimpleTypeEnforcementType value);
}
