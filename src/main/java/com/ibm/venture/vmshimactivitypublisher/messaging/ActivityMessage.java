package com.ibm.venture.vmshimactivitypublisher.messaging;

import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Wraps any payload together with the clock time of the side that created it. The payload must
 * itself be Serializable or serializing the message fails.
 */
public class ActivityMessage implements Serializable
{
	private static final Logger	log					= Logger.getLogger(ActivityMessage.class.getName(), null);
	private static final long	serialVersionUID	= 1L;

	private Object				fData				= null;
	private long				fRemoteTimeStamp;

	/**********************************************************
	 * ActivityMessage - ctor
	 * 
	 * @param data -- The data to be sent to remote end
	 **********************************************************/
	public ActivityMessage(Object data)
	{
		fData = data;
		// Set only here, at construction. Deserialization does not run this constructor, so
		// getRemoteTime keeps reporting the creating side's clock.
		fRemoteTimeStamp = System.currentTimeMillis();

	}

	/**********************************************************
	 * getData
	 * 
	 * @return returns the message that was sent from remote end
	 **********************************************************/
	public Object getData()
	{
		return fData;
	}

	/**********************************************************
	 * equals
	 * 
	 * object -- an object to compare
	 * 
	 * @return true if the object is equal to this object
	 **********************************************************/
	@Override
	public boolean equals(Object obj)
	{
		if (log.isLoggable(Level.FINE))
		{
			log.log(Level.FINE, "ActivityMessage.equals() called");
		}

		// Equality is identity only. Two messages with the same payload and timestamp are not
		// equal.
		if (this == obj)
		{
			return true;
		}

		return false;
	}

	/**********************************************************
	 * hashCode
	 * 
	 * @return returns the integer hashcode
	 **********************************************************/
	@Override
	public int hashCode()
	{
		if (log.isLoggable(Level.FINE))
		{
			log.log(Level.FINE, "ActivityMessage.hashCode() called");
		}
		// Every instance hashes to 0. This stays consistent with identity equality, but all
		// messages land in one hash bucket.
		return 0;
	}

	/**********************************************************
	 * getRemoteTime
	 * 
	 * @return returns the time of the remote timestamp
	 **********************************************************/
	public long getRemoteTime()
	{
		return fRemoteTimeStamp;
	}

	/**********************************************************
	 * toString
	 * 
	 * @return returns a string representation
	 **********************************************************/
	@Override
	public String toString()
	{
		String str = null;

		str = new StringBuilder("<").append(fRemoteTimeStamp).append(", ").append(fData).append(">").toString();

		return str;
	}

}
