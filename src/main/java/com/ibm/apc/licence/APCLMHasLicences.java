/*
 * Serializable contract for an object whose collection of licence users can be read, replaced,
 * added to or removed from.
 */
package com.ibm.apc.licence;

import java.io.Serializable;
import java.util.Collection;

public interface APCLMHasLicences extends Serializable {
	public Collection<APCLMLicenceUser> getAllLicences();

	public void setAllLicences(Collection<APCLMLicenceUser> allLicences);

	public void removeLicence(APCLMLicenceUser licence);

	public void addLicence(APCLMLicenceUser licence);
}
