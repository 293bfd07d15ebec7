/*
 * Declares no members, so it adds no accessors of its own.
 */
package com.ibm.tvdc.datacenterdescription;

public interface VtpmType {
}
