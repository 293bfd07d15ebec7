/*
 * Singleton factory that gives out the shared cheat sensor for both the sensor and the effector
 * roles, so callers of either getter work on the same AMPCCheatSensorImpl object.
 */
package com.ibm.amp.statesensor.factory.cheat;

import com.ibm.amp.stateeffector.AMPCEffector;
import com.ibm.amp.statesensor.AMPCSensor;
import com.ibm.amp.statesensor.factory.AMPCFactory;
import com.ibm.amp.statesensor.impl.cheat.AMPCCheatSensorImpl;
import com.ibm.vespa.util.time.VSPTimeBridge;

public class AMPCFactoryCheatImpl implements AMPCFactory
{
	private static final String fullClassName = AMPCFactoryCheatImpl.class.getName();
	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
	
	private static AMPCFactoryCheatImpl instance = null;

	private AMPCFactoryCheatImpl()  {
	}

	/**
	 * Synchronized so that two threads calling at the same moment still create only one factory;
	 * every later call returns that object.
	 */
	public static synchronized AMPCFactoryCheatImpl getInstance(VSPTimeBridge vtb)
	{		
		if (instance == null) {
			instance = new AMPCFactoryCheatImpl();
		}

		return instance;
	}
	
	@Override
	public AMPCSensor getAMPCSensor()
	{
		// Each call goes through AMPCCheatSensorImpl.getInstance, which calls inc on that class's
		// singleton helper, even when the sensor already exists.
		return AMPCCheatSensorImpl.getInstance();
	}

	@Override
	public AMPCEffector getAMPCEffector()
	{
		return AMPCCheatSensorImpl.getInstance();
	}

	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("{").append(shortClassName).append("}");
		return sb.toString();
	}
}
