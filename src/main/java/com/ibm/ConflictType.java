/*
 * Names a conflict and lists its member types in a raw List.
 */
package com.ibm;

import java.util.List;

public interface ConflictType
{
    List getType_();
    
    String getName();

    void setName(String value);
}
