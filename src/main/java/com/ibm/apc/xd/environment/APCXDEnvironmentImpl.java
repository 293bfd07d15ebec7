package com.ibm.apc.xd.environment;

import com.ibm.apc.environment.APCEnvironmentAbstractImpl;
import com.ibm.apc.helpers.modifier.APCModifier;
import com.ibm.apc.mapper.APCMap;
import com.ibm.apc.mapper.APCMapManager;
import com.ibm.apc.msgformatter.APCMsgFormatter;
import com.ibm.apc.placemap.InAndOutPlaceMaps;
import com.ibm.apc.xd.mapper.APCXDMap;
import com.ibm.apc.xd.mapper.APCXDMapManager;
import com.ibm.apc.xd.mapper.monitor.APCXDMapManagerImpl;
import com.ibm.apc.xd.mapper.monitor.visitors.APCXDLSVisitorImpl;
import com.ibm.apc.xd.mapper.monitor.visitors.APCXDMPVisitorImpl;
import com.ibm.apc.xd.mapper.monitor.visitors.APCXDMaintModeFSLCheckerImpl;
import com.ibm.apc.xd.mapper.monitor.visitors.APCXDNodeShrinkerImpl;
import com.ibm.apc.xd.mapper.monitor.visitors.APCXDOGRepZoneModifierImplMultiCell;
import com.ibm.apc.xd.mapper.monitor.visitors.APCXDPredictionVisitor;
import com.ibm.apc.xd.mapper.monitor.visitors.APCXDRemovedNodeCheckerImpl;
import com.ibm.apc.xd.mapper.monitor.visitors.APCXDThickImpl;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.ws.vm.runtime.VVStateSensor;

import java.util.Collection;
import java.util.Collections;

/**
 * The environment of the placement controller in an application-server cell: configuration from
 * a property file, the XD map manager over the cell monitors with the XD map visitors, and the
 * XD message bundle.
 */
public class APCXDEnvironmentImpl extends APCEnvironmentAbstractImpl {
	/**
	 * The environment's own reference to the outbound lazy-start visitor: the loop unhooks the
	 * reference it gets after each cycle, and this one keeps the visitor's idle bookkeeping alive.
	 */
	private APCXDLSVisitorImpl.APCXDLSOutboundVisitorImpl lsOutboundHold;

	public APCXDEnvironmentImpl(int originID, String propFile) {
		setUpOnItsOwn(originID, propFile);
	}

	public APCMsgFormatter createAPCMsgFormatter() {
		return new APCXDMsgFormatterImpl(null);
	}

	public APCMsgFormatter createAPCMsgFormatter(String messageGroup) {
		return new APCXDMsgFormatterImpl(messageGroup);
	}

	public APCXDMapManager getAPCXDMapManager() {
		return APCXDMapManagerImpl.getInstance(accessOriginID());
	}

	/** The XD visitors for an XD map manager; none for other maps. */
	@SuppressWarnings("unchecked")
	public <M extends APCMap> Collection<APCModifier<M>> getMapVisitors(APCMapManager<M> mgr) {
		if (mgr.getMapType() != APCXDMap.class) {
			return Collections.emptyList();
		}
		Collection<APCModifier<APCXDMap>> retVal = VSPGenericsHelpers.newArrayList();
		retVal.add(APCXDMaintModeFSLCheckerImpl.getInstance());
		retVal.add(APCXDRemovedNodeCheckerImpl.getInstance());
		retVal.add(APCXDOGRepZoneModifierImplMultiCell.getInstance());
		retVal.add(APCXDMPVisitorImpl.getInstance((APCXDMapManager) mgr));
		retVal.add(APCXDPredictionVisitor.getInstance());
		retVal.add(APCXDLSVisitorImpl.getInstance((APCXDMapManager) mgr));
		retVal.add(APCXDThickImpl.getInstance());
		retVal.add(APCXDNodeShrinkerImpl.getInstance());
		return (Collection<APCModifier<M>>) (Collection<?>) retVal;
	}

	/** Idle stop of lazy-started clusters, on the brain's output. */
	public Collection<APCModifier<InAndOutPlaceMaps>> getXDOutboundMapVisitors(APCXDMapManager mgr) {
		synchronized (this) {
			if (null == lsOutboundHold) {
				lsOutboundHold = APCXDLSVisitorImpl.APCXDLSOutboundVisitorImpl.getInstance(mgr);
			}
		}
		Collection<APCModifier<InAndOutPlaceMaps>> retVal = VSPGenericsHelpers.newArrayList();
		retVal.add(APCXDLSVisitorImpl.APCXDLSOutboundVisitorImpl.getInstance(mgr));
		return retVal;
	}

	public VVStateSensor getVVSensor() {
		return VVStateSensor.getInstance();
	}
}
