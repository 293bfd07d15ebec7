/*
 * Singleton factory whose sensor and effector getters both return
 * AMPCFakeSensorImpl.getInstance(), so both roles get whatever object that call yields.
 */
package com.ibm.amp.statesensor.factory.fake;

import com.ibm.amp.stateeffector.AMPCEffector;
import com.ibm.amp.statesensor.AMPCSensor;
import com.ibm.amp.statesensor.factory.AMPCFactory;
import com.ibm.amp.statesensor.impl.fake.AMPCFakeSensorImpl;
import com.ibm.vespa.util.time.VSPTimeBridge;

public class AMPCFactoryFakeImpl implements AMPCFactory
{
	private static final String fullClassName = AMPCFactoryFakeImpl.class.getName();
	/**
	 * Simple class name, the text after the last dot of the full name, so toString gives
	 * {AMPCFactoryFakeImpl}.
	 */
	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
	
	private static AMPCFactoryFakeImpl instance = null;

	private AMPCFactoryFakeImpl()  {
	}

	/**
	 * Synchronized so that calls racing on first use still create only one factory; later calls
	 * return that same object.
	 */
	public static synchronized AMPCFactoryFakeImpl getInstance(VSPTimeBridge vtb)
	{		
		if (instance == null) {
			instance = new AMPCFactoryFakeImpl();
		}

		return instance;
	}
	
	@Override
	public AMPCSensor getAMPCSensor()
	{
		return AMPCFakeSensorImpl.getInstance();
	}

	@Override
	public AMPCEffector getAMPCEffector()
	{
		return AMPCFakeSensorImpl.getInstance();
	}

	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("{").append(shortClassName).append("}");
		return sb.toString();
	}
}
