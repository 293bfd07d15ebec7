/*
 * Holds one Chinese wall type as a string, read and set.
 */
package com.ibm;

public interface SingleChineseWallType
{
    String getType_();

    void setType(String value);
}
