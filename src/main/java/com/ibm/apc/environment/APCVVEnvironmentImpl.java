package com.ibm.apc.environment;

import com.ibm.amp.statesensor.factory.AMPCFactory;
import com.ibm.amp.statesensor.factory.cheat.AMPCFactoryCheatImpl;
import com.ibm.apc.controller.specifics.APCRunnableSpecifics;
import com.ibm.apc.helpers.modifier.APCModifier;
import com.ibm.apc.mapper.APCMap;
import com.ibm.apc.mapper.APCMapManager;
import com.ibm.apc.msgformatter.APCMsgFormatter;
import com.ibm.apc.msgformatter.impl.APCFakeMsgFormatterImpl;
import com.ibm.apc.placemap.InAndOutPlaceMaps;
import com.ibm.apc.vv.controller.specifics.APCVVRunnableSpecificsImpl;
import com.ibm.apc.vv.mapper.APCVVMap;
import com.ibm.apc.vv.mapper.monitor.visitors.APCVVCapVMVisitor;
import com.ibm.apc.vv.mapper.monitor.visitors.APCVVMemShrinkVisitorImpl;
import com.ibm.apc.vv.mapper.monitor.visitors.APCVVNodePowerOffImpl;
import com.ibm.apc.vv.mapper.monitor.visitors.APCVVPredictionVisitor;
import com.ibm.apc.xd.mapper.APCXDMapManager;
import com.ibm.apc.xd.mapper.fakeimpls.APCXDMapManagerFakeImpl;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.ws.vm.runtime.VVStateSensor;

import java.util.Collection;
import java.util.Collections;

/**
 * The environment of a controller that places virtual machines: the configuration is a
 * properties file, the virtual machines come from the VM state sensor through the real VV map
 * manager and its visitors, the power manager's control state from its simulating sensor; there
 * is no cell, no deployment and no licence, so their managers are the fakes.
 */
public class APCVVEnvironmentImpl extends APCEnvironmentAbstractImpl {

	/**
	 * @param originID the origin ID of the maps
	 * @param propFile the properties file of the configuration
	 */
	public APCVVEnvironmentImpl(int originID, String propFile) {
		setUpOnItsOwn(originID, propFile);
	}

	public APCMsgFormatter createAPCMsgFormatter() {
		return new APCFakeMsgFormatterImpl();
	}

	public APCMsgFormatter createAPCMsgFormatter(String messageGroup) {
		return new APCFakeMsgFormatterImpl(messageGroup);
	}

	/**
	 * The power manager's control state comes from the simulating sensor and
	 * effector.
	 */
	public AMPCFactory accessAMPCFactory() {
		return AMPCFactoryCheatImpl.getInstance(accessTimeBridge());
	}

	/**
	 * A change of the configuration wakes the loop.
	 */
	public APCRunnableSpecifics createAPCRunnableSpecifics() {
		return new APCVVRunnableSpecificsImpl();
	}

	public APCXDMapManager getAPCXDMapManager() {
		return APCXDMapManagerFakeImpl.getInstance(accessOriginID());
	}

	/**
	 * The VV map manager gets the visitors that cap the VMs' CPU, shrink the memory, power nodes
	 * off and apply the predictions; other maps are not visited.
	 */
	@SuppressWarnings("unchecked")
	public <M extends APCMap> Collection<APCModifier<M>> getMapVisitors(APCMapManager<M> mgr) {
		if (mgr.getMapType() != APCVVMap.class) {
			return Collections.emptyList();
		}
		Collection<APCModifier<APCVVMap>> retVal = VSPGenericsHelpers.newArrayList();
		retVal.add(APCVVCapVMVisitor.getInstance());
		retVal.add(APCVVMemShrinkVisitorImpl.getInstance());
		retVal.add(APCVVNodePowerOffImpl.getInstance());
		retVal.add(APCVVPredictionVisitor.getInstance());
		return (Collection<APCModifier<M>>) (Collection<?>) retVal;
	}

	public Collection<APCModifier<InAndOutPlaceMaps>> getXDOutboundMapVisitors(APCXDMapManager mgr) {
		return Collections.emptyList();
	}

	/**
	 * Each caller becomes a client of the sensor, and lets go of it with removeClient().
	 */
	public VVStateSensor getVVSensor() {
		VVStateSensor sensor = VVStateSensor.getInstance();
		sensor.addClient();
		return sensor;
	}
}
