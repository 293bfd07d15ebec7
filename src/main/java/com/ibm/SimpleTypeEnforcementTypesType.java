/*
 * Exposes the type entries as one raw, untyped List.
 */
package com.ibm;

import java.util.List;

public interface SimpleTypeEnforcementTypesType
{
    List getType_();
}
