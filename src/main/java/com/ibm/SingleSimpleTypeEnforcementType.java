/*
 * Holds one simple type enforcement type as a single string.
 */
package com.ibm;

public interface SingleSimpleTypeEnforcementType
{
    String getType_();

    void setType(String value);
}
