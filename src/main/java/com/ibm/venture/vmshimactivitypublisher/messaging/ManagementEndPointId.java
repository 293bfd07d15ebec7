package com.ibm.venture.vmshimactivitypublisher.messaging;

import java.io.Serializable;

/**
 * Ordering, equality and hashing all follow the wrapped id string, so instances behave as sorted
 * or hashed keys by that string.
 */
public class ManagementEndPointId implements Serializable, Comparable<ManagementEndPointId>
{

	private static final long	serialVersionUID			= 1L;

	private String				fManagementEndpointId		= null;

	/****************************************************************
	 * ManagementEndPointId ctor
	 * 
	 * @param id
	 *            string representing management endpoint Id
	 ****************************************************************/
	public ManagementEndPointId(String id)
	{
		// The id must be non-null, because compareTo, equals and hashCode all dereference it and
		// would throw NullPointerException.
		fManagementEndpointId = id;
	}

	/****************************************************************
	 * compareTo
	 * 
	 * @param other
	 *            other entity to use in compare
	 * 
	 * @return integer value of compare
	 ****************************************************************/
	@Override
	public int compareTo(ManagementEndPointId other)
	{
		return this.fManagementEndpointId.compareTo(other.fManagementEndpointId);
	}

	/****************************************************************
	 * equals
	 * 
	 * @param object
	 *            other entity to use in compare
	 * 
	 * @return true if equal
	 ****************************************************************/
	@Override
	public boolean equals(Object object)
	{
		if (object instanceof ManagementEndPointId)
		{
			return fManagementEndpointId.equals(((ManagementEndPointId) object).fManagementEndpointId);
		}

		else if (object instanceof String)
		{
			return this.fManagementEndpointId.equals(object.toString());
		}

		return false;
	}

	/****************************************************************
	 * hashCode
	 * 
	 * @return integer of hash code
	 ****************************************************************/
	@Override
	public int hashCode()
	{
		return fManagementEndpointId.hashCode();
	}

	/****************************************************************
	 * toString
	 * 
	 * @return string representation
	 ****************************************************************/
	@Override
	public String toString()
	{
		return fManagementEndpointId;
	}

	/****************************************************************
	 * getShimId
	 * 
	 * @return string representation of shim Id
	 ****************************************************************/

	public String getShimId()
	{
		// Returns the same value as toString.
		return (this.fManagementEndpointId);
	}
}
