/*
 * Exposes one raw, untyped list of type entries, so callers cast each element.
 */
package com.ibm;

import java.util.List;

public interface ChineseWallTypesType
{
    List getType_();
}
