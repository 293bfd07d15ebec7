package com.ibm.ws.vm.runtime.pub2;

import com.ibm.venture.vm.StorageData;
import com.ibm.venture.vmshimactivitypublisher.messaging.ManagementEndPointId;
import com.ibm.ws.vm.runtime.Id;
import com.ibm.ws.vm.runtime.Storage;

public class StoragePub extends Storage
{
	/**
	 * Classifies what a StorageData update changed. config tracks capacity and runtime tracks free
	 * space.
	 */
	public static enum UpdateType
	{
		/**
		 * the storage update doesn't change anything
		 */
		same, 

		/**
		 * this updates the 'static' config 
		 */
		config
		{
			@Override
			public boolean isConfig()
			{
				return true;
			}
		}, 

		/**
		 * this reports changes in run-time data
		 */
		runtime
		{
			@Override
			public boolean isRuntime()
			{
				return true;
			}
		}, 

		/**
		 * this is both {@link #config} and {@link #runtime}
		 */
		both
		{
			@Override
			public boolean isConfig()
			{
				return true;
			}

			@Override
			public boolean isRuntime()
			{
				return true;
			}
		};

		/**
		 * valid for {@link #config} and {@link #both}
		 */
		public boolean isConfig()
		{
			return false;
		}

		/**
		 * valid for {@link #runtime} and {@link #both}
		 */
		public boolean isRuntime()
		{
			return false;
		}
	}

	private StorageData fSD = null;

	private ManagementEndPointId fEndPointId = null;

	public StoragePub(StorageData sd)
	{
		// sd must be non-null; its id, display name and endpoint id are read immediately.
		super(new Id("Storage", sd.getId(), sd.getDisplayName()));

		fSD = sd;
		fEndPointId = new ManagementEndPointId(sd.getManagementEndpointId());
	}

	public UpdateType update(StorageData sd)
	{
		// Both checks compare the old fSD with sd, so they must run before fSD is replaced.
		boolean runtime = checkRuntime(sd);
		boolean config = checkConfig(sd);

		fSD = sd; 
		UpdateType t = UpdateType.same;
		if (runtime)
		{
			if (config)
			{
				t = UpdateType.both;
			}
			else
			{
				t = UpdateType.runtime;
			}
		}
		else if (config)
		{
			t = UpdateType.config;
		}
		return t;
	}

	/**
	 * @param sd
	 * @return true if the run-time data changed, accounting for null objects
	 */
	private boolean checkRuntime(StorageData sd)
	{
		// Only free space counts as run-time data.
		return !compare(fSD.getFreeSpace(), sd.getFreeSpace());
	}

	private boolean checkConfig(StorageData sd)
	{
		// Only capacity counts as configuration.
		if (!compare(fSD.getCapacity(), sd.getCapacity()))
			return true;
		return false;
	}

	private boolean compare(Object f, Object o)
	{
		// The same reference, including both null, counts as equal. Exactly one null counts as
		// different.
		if (f == o)
		{
			return true;
		}
		if ((f == null) || (o == null))
		{
			return false;
		}
		return f.equals(o);
	}

	/**
	 * @return the endPointId
	 */
	public ManagementEndPointId getEndPointId()
	{
		return fEndPointId;
	}

	/**
	 * @param epId
	 */
	public void setEndPointId(ManagementEndPointId epId)
	{
		this.fEndPointId = epId;
	}

	/**
	 * @param epId the endPointId to be compared
	 * @return true if both endPointIds are null or equal
	 */
	public boolean isEndPointId(ManagementEndPointId epId)
	{
		if ((fEndPointId == null) && (epId == null))
		{
			return true;
		}
		if ((fEndPointId != null) && (epId != null))
		{
			return fEndPointId.equals(epId);
		}
		return false;
	}

	@Override
	public float getCapacity()
	{
		Float f = fSD.getCapacity();
		// A null capacity reads as 0, as does a null free space below.
		float ff = 0f;
		if (f != null)
		{
			ff = f.floatValue();
		}
		return ff;
	}

	@Override
	public String getDisplayName()
	{
		return fSD.getDisplayName();
	}

	@Override
	public float getFreeSpace()
	{
		Float f = fSD.getFreeSpace();
		float ff = 0f;
		if (f != null)
		{
			ff = f.floatValue();
		}
		return ff;
	}

	@Override
	public String getStorageType()
	{
		return fSD.getStorageType();
	}

	@Override
	public String toString()
	{
		return new StringBuilder().append(super.toString()).append(fSD).toString();
	}
}
