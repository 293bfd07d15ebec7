/*
 * Abstract storage item keyed by an Id given at construction, without the Entity timestamp;
 * toString prints the Id, e.g. "Storage(disk,d1)".
 */
package com.ibm.ws.vm.runtime;

public abstract class Storage {

	public static final String fsType = "Storage";

	private Id fId = null;

	/**
	 * @param id
	 */
	public Storage(Id id) {
		super();
		fId = id;
	}


	public Id getId() {
		return fId;
	}

	public String toString() {
		return fId.toString();
	}


    public abstract String getDisplayName();

    public abstract String getStorageType();
    
    public abstract float getCapacity();

    public abstract float getFreeSpace();

	
}
