package com.ibm.apc.xd.demand.predictors.wsmm;

import com.ibm.apc.xd.demand.predictors.APCXDDemandPredictor;
import com.ibm.wsmm.comm.WsmmBus;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * The demand predictor fed by the workload manager (ARFM): it keeps the utility functions
 * (cluster name to function) and thickness limits (cluster to node to limit) the workload
 * manager last published for its cell. Clusters it published nothing for get no function.
 */
public class APCXDWSMMPredictor implements APCXDDemandPredictor, WsmmBus.Receiver {
	private final String cellName;
	private Map<String, UtilityFunction> utilities = new HashMap<String, UtilityFunction>();
	private Map<String, Map<String, Float>> thickLimits = new HashMap<String, Map<String, Float>>();
	private Map<String, UtilityFunction> received = new HashMap<String, UtilityFunction>();
	private Map<String, Map<String, Float>> receivedLimits = new HashMap<String, Map<String, Float>>();

	public APCXDWSMMPredictor(String cellName) {
		this.cellName = cellName;
	}

	@SuppressWarnings("unchecked")
	public synchronized void receive(String cell, Object message) {
		if (message instanceof Map && cellName.equals(cell)) {
			for (Map.Entry<Object, Object> e : ((Map<Object, Object>) message).entrySet()) {
				if (e.getValue() instanceof UtilityFunction) {
					received.put(String.valueOf(e.getKey()), (UtilityFunction) e.getValue());
				} else if (e.getValue() instanceof Map) {
					receivedLimits.put(String.valueOf(e.getKey()), (Map<String, Float>) e.getValue());
				}
			}
		}
	}

	public void start() {
		WsmmBus.addReceiver(cellName, this);
	}

	public void stop() {
		WsmmBus.removeReceiver(this);
	}

	public synchronized void update() {
		utilities = new HashMap<String, UtilityFunction>(received);
		thickLimits = new HashMap<String, Map<String, Float>>(receivedLimits);
	}

	public synchronized UtilityFunction[] getUtilities_ShortViaShim(boolean[] isZ, String[] clusterNames) {
		UtilityFunction[] ret = new UtilityFunction[clusterNames.length];
		for (int i = 0; i < clusterNames.length; i++) {
			ret[i] = utilities.get(clusterNames[i]);
		}
		return ret;
	}

	public synchronized Map<String, Map<String, Float>> getThickLimits_ShortViaShim() {
		return thickLimits;
	}
}
