/*
 * A user of a licence, identified by licence name and type.
 */
package com.ibm.apc.licence;

public interface APCLMLicenceUser {
	public String getLicenceName();

	public APCLMLicenceType getLicenceType();
}
