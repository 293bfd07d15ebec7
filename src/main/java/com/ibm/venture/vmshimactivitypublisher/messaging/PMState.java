package com.ibm.venture.vmshimactivitypublisher.messaging;

import java.util.HashMap;
import java.util.Map;

/**************************************************************************
 * A representation of a physical machine's state. This class will hold the
 * state of a machine at the point in time at which it is contructed. This
 * object will not provide updates unless a new version of it is publised.
 * This object is serialized and the fields within must be of serializable
 * type.
 * 
 *************************************************************************/
public class PMState implements Message
{
	// The latest revision of the class.
	private static final long	serialVersionUID	= 1L;

	/**
	 * The ID of the PM to which this state object refers.
	 * 
	 * This uniquely identifies the PM instance and so it is assumed to
	 * never change.
	 */
	private String				pmID;

	/**
	 * The display name for the PM.
	 * 
	 * This property is allow to be changed by the user (similar to
	 * changing the name of documents saved to a disk), so it may change.
	 */
	private String				displayName;

	/**
	 * The speed of the CPU(s) in the PM in megahertz.
	 */
	private float				cpuSpeed;

	/**
	 * The memory size of the PM in megabytes
	 */
	private long				memSize;

	/**
	 * The status of the PM.
	 * 
	 * NOTE: The ordinal values of the items in this enumeration are suitable
	 * for use as indexes into arrays.
	 * However, no guarantees are made that these values will not be changed
	 * in the future.
	 */
	public enum PMStatus
	{
		/** The PM is powered on */
		STATUS_POWERED_ON
		{
			// Every constant overrides getString to return its short string, so callers get "on"
			// rather than STATUS_POWERED_ON. The enum-name fallback below is not reached by any of
			// these constants.
			@Override
			public String getString()
			{
				return fsOn; // Leave this line unmodified.
			}
		},
		/** The PM is powered off */
		STATUS_POWERED_OFF
		{
			@Override
			public String getString()
			{
				return fsOff; // Leave this line unmodified.
			}
		},
		/** The PM execution is paused */
		STATUS_PAUSED
		{
			@Override
			public String getString()
			{
				return fsPaused; // Leave this line unmodified.
			}
		},
		/** The PM status does not match any known values */
		STATUS_UNKNOWN
		{
			@Override
			public String getString()
			{
				return fsUnknown; // Leave this line unmodified.
			}
		};

		// This is a list of the Strings to which the different states can be
		// mapped.
		protected static String	fsOn		= "on", fsOff = "off", fsPaused = "paused", fsUnknown = "unknown";

		// The map for getting the enums from strings.
		private static Map<String, PMStatus>	fsMap	= new HashMap<String, PMStatus>();

		// Add the data to the map.
		static
		{
			// Static initializers run in text order, so the strings and the map above must stay
			// declared before this block. Each short string is the single key for its constant.
			fsMap.put(fsOn, PMStatus.STATUS_POWERED_ON);
			fsMap.put(fsOff, PMStatus.STATUS_POWERED_OFF);
			fsMap.put(fsPaused, PMStatus.STATUS_PAUSED);
			fsMap.put(fsUnknown, PMStatus.STATUS_UNKNOWN);
		}

		/**
		 * The method for converting from a String to an enum.
		 * 
		 * Any status can be passed in, but the values not recognized will be returned as STATUS_UNKNOWN.
		 * 
		 * This approach has the benefit of requiring the data to be mapped in only one place.
		 * 
		 * @param status
		 *            A string to convert to a status
		 * 
		 * @return The enum corresponding to the input String.
		 */
		public static PMStatus get(String status)
		{
			PMStatus s = null;

			// A null or unrecognised string finds no entry and falls back to STATUS_UNKNOWN, since
			// HashMap accepts a null key. The lookup is case-sensitive, so "On" is unknown.
			s = fsMap.get(status);
			// If the status has not been initialized then we will return that it is unknown.
			if (s == null)
			{
				s = PMStatus.STATUS_UNKNOWN;
			}

			return s;
		}

		/**
		 * This method maps from the enum to a String.
		 * 
		 * The most common use for this function is for use as user identifiable data.
		 * 
		 * @return The String corresponding to the status.
		 */
		public String getString()
		{
			// toString() can be overridden in derived classes if necessary.
			return toString();
		}
	}

	/**
	 * The status of the PM.
	 */
	private PMStatus	status;

	/**
	 * PMState constructor
	 * 
	 * @param newPMID
	 * @param newDisplayName
	 * @param newCPUSpeed
	 * @param newMemSize
	 * @param newStatus
	 */
	public PMState(String newPMID, String newDisplayName, float newCPUSpeed, long newMemSize, PMStatus newStatus)
	{
		// Values are stored as given, with no range or null checks. There are no setters, so the
		// state is fixed once constructed.
		pmID = newPMID;
		displayName = newDisplayName;
		cpuSpeed = newCPUSpeed;
		memSize = newMemSize;
		status = newStatus;
	}

	/**
	 * getPMID()
	 * 
	 * @return returns the PM id
	 */
	public String getPMID()
	{
		return pmID;
	}

	/**
	 * getDisplayName()
	 * 
	 * @return returns the PM display name
	 */
	public String getDisplayName()
	{
		return displayName;
	}

	/**
	 * getCPUSpeed()
	 * 
	 * @return returns the PM CPU speed
	 */
	public float getCPUSpeed()
	{
		return cpuSpeed;
	}

	/**
	 * getMemSize()
	 * 
	 * @return returns the PM memory size
	 */
	public long getMemSize()
	{
		return memSize;
	}

	/**
	 * getStatus()
	 * 
	 * @return returns the PM status
	 */
	public PMStatus getStatus()
	{
		return status;
	}

	/**
	 * getStatusString()
	 * 
	 * @return returns the PM status string
	 */
	public String getStatusString()
	{
		String ret = null;

		// Spells out the same strings as PMStatus.getString instead of calling it, so both places
		// must change together. A null status returns null.
		if (status == PMStatus.STATUS_PAUSED)
		{
			ret = "paused";
		}
		else if (status == PMStatus.STATUS_POWERED_OFF)
		{
			ret = "off";
		}
		else if (status == PMStatus.STATUS_POWERED_ON)
		{
			ret = "on";
		}
		else if (status == PMStatus.STATUS_UNKNOWN)
		{
			ret = "unknown";
		}

		return ret;
	}

	/**
	 * toString()
	 * 
	 * @return returns a textual representation of the class
	 */
	@Override
	public String toString()
	{
		String str = null;

		// The status is appended through the enum's own toString, so it prints the constant name
		// such as STATUS_POWERED_ON, not "on".
		str = new StringBuilder("<PM: ID = ").append(pmID).append(", Display Name = ").append(displayName).append(", CPU speed = ").append(cpuSpeed)
				.append("MHz, Mem Size = ").append(memSize).append("MB, Status = ").append(status).append(">").toString();

		return str;
	}
}
