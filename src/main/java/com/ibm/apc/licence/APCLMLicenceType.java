/*
 * Kinds of licence; PVU_LICENCE is the only constant here.
 */
package com.ibm.apc.licence;

public enum APCLMLicenceType {
	PVU_LICENCE
}
