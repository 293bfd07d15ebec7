package com.ibm.apc.vv.mapper;

/**
 * Something that runs inside a machine.
 */
public interface APCVVStackedThing {
	/**
	 * @return the id of the machine this runs in
	 */
	public String getContainedBy();

	/**
	 * @return the kind of the machine this runs in
	 */
	public APCVVType getContainedByType();
}
