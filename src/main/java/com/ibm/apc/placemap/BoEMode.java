/*
 * Three entitlement-usage regulation modes, chosen through the ENTITLEMENT_MODE setting.
 */
package com.ibm.apc.placemap;

public enum BoEMode
{
    IGNORE,
    NO_PERFORMANCE_SACRIFICE,
    ENFORCE
}
