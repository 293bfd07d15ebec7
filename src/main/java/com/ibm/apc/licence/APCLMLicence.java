/*
 * Describes a licence by its name, type and integer quantity.
 */
package com.ibm.apc.licence;

public interface APCLMLicence {
	public String getLicenceName();

	public APCLMLicenceType getLicenceType();

	public int getLicenceQuantity();
}
