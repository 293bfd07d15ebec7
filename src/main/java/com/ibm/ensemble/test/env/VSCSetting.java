/*
 * Holds a virtual system collection's id, its name and the names of its virtual servers, kept in a
 * HashSet, so a repeated name is stored once and insertion order is lost.
 */
package com.ibm.ensemble.test.env;

import java.util.HashSet;
import java.util.Set;

public class VSCSetting {

	private String vscId;
	private String vscName;
	private Set<String> virtualServerNames = new HashSet<String>();
	public String getVscId() {
		return vscId;
	}
	public void setVscId(String vscId) {
		this.vscId = vscId;
	}
	public String getVscName() {
		return vscName;
	}
	public void setVscName(String vscName) {
		this.vscName = vscName;
	}
	public Set<String> getVirtualServerNames() {
		return virtualServerNames;
	}
	public void addVirtualServerName(String virtualServerName) {
		virtualServerNames.add(virtualServerName);
	}
	
	
}
