/*
 * Produces one utility function per container by choosing among three demand predictors. While the
 * cell custom property APC.predictor is CPU, the CPU-utilization predictor answers for every
 * container. Otherwise, containers not flagged as starting are sent to the WSMM predictor and
 * starting containers to the basic predictor. Any null answer is replaced with
 * UtilityFunctionAlwaysOne. The start, stop and update calls are forwarded to whichever predictors
 * exist, and the CPU predictor is created or discarded whenever the property changes.
 */
package com.ibm.apc.xd.demand.predictors.combined;

import com.ibm.apc.xd.demand.predictors.APCXDDemandPredictor;
import com.ibm.apc.xd.demand.predictors.basic.APCXDBasicPredictorImplMultiCell;
import com.ibm.apc.xd.demand.predictors.cpu.APCXDCpuUtilizationBasedPredictor;
import com.ibm.apc.xd.demand.predictors.wsmm.APCXDWSMMPredictor;
import com.ibm.vespa.util.VSPPrintUtils;
import com.ibm.ws.util.CellCustomProperty;
import com.ibm.ws.util.CustomProperty;
import com.ibm.ws.xd.admin.utils.CellKey;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;
import com.ibm.wsmm.common.UtilityFunctionAlwaysOne;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class APCXDCombinedPredictor implements APCXDDemandPredictor, CustomProperty.ChangeListener {
	private static final String fullClassName = APCXDCombinedPredictor.class.getName();
	private static final Logger logger = Logger.getLogger(fullClassName, null);
	private final String cellName;

	/**
	 * The WSMM and basic predictors are created in the constructor. The CPU predictor exists only
	 * while the property selects it.
	 */
	private APCXDDemandPredictor wsmmDemandPredictor = null;
	private APCXDDemandPredictor basicDemandPredictor = null;
	private APCXDCpuUtilizationBasedPredictor cpuUtilizationBasedPredictor = null;
	/**
	 * Makes repeated start or stop calls do nothing, and tells setCustomProperty whether a newly
	 * created CPU predictor must be started at once.
	 */
	private boolean isStarted= false;

	public APCXDCombinedPredictor(String cellName) {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(fullClassName, "APCXDCombinedPredictor");
		}
		this.cellName = cellName;
		// First create delegate objects
		wsmmDemandPredictor = new APCXDWSMMPredictor(cellName);
		basicDemandPredictor = new APCXDBasicPredictorImplMultiCell(new CellKey(Integer.MIN_VALUE, cellName));
		
		// register to the custom property
		CellCustomProperty.getInstance().addListener(this);

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(fullClassName, "APCXDCombinedPredictor");
		}
	}

	public UtilityFunction[] getUtilities_ShortViaShim(
			final boolean[] startingCnaps,
			final String[] containerNames) {
		
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(fullClassName, "getUtilities_ShortViaShim", VSPPrintUtils
					.print(containerNames));
		}
		// When the CPU predictor is present, the WSMM and basic predictors are not consulted at
		// all.
		if(cpuUtilizationBasedPredictor != null){
			UtilityFunction [] result = cpuUtilizationBasedPredictor
			.getUtilities_ShortViaShim(startingCnaps, containerNames);
			if (logger.isLoggable(Level.FINER)) {
				logger.exiting(fullClassName, "getUtilities_ShortViaShim", "CPUBasedResults: " + VSPPrintUtils.print(result));
			}
			return result;
		}
		// startingCnaps must be at least as long as containerNames, because the two arrays are
		// read in parallel.
		List<String> servantContainers = new LinkedList<String>();
		for (int i = 0; i < containerNames.length; i++) {
			if (!startingCnaps[i])
				servantContainers.add(containerNames[i]);
		}

		UtilityFunction[] utilities = new UtilityFunction[containerNames.length];
		for (int i = 0; i < containerNames.length; i++) {
			final boolean[] tempStartingCnaps = { startingCnaps[i] };
			final String[] tempContainerNames = { containerNames[i] };
			// Membership is checked by name. If a name appears once as starting and once as not
			// starting, every entry with that name goes to the WSMM predictor.
			if (servantContainers.contains(containerNames[i])) {
				// Each container is queried on its own through one-element arrays, and element 0
				// of the reply is used.
				utilities[i] = wsmmDemandPredictor
						.getUtilities_ShortViaShim(tempStartingCnaps,
								tempContainerNames)[0];

				// Report when the ARFM predictor gives a null utility
				if (null == utilities[i]) {
					if (logger.isLoggable(Level.FINER)) {
						logger
								.logp(
										Level.FINER,
										fullClassName,
										"getUtilities_ShortViaShim",
										"ARFM predictor gave a null ut for "
												+ containerNames[i]
												+ ", falling back to basic predictor.");
					}

				}
			} else {
				utilities[i] = basicDemandPredictor
						.getUtilities_ShortViaShim(tempStartingCnaps,
								tempContainerNames)[0];
			}

			// No matter what we tried, if we got a null, substitute in
			// UtilityFunctionAlwaysOne
			if (null == utilities[i]) {
				// For example, if three containers get WSMM results and the second is null, the
				// result is [u0, AlwaysOne, u2]. On this path no entry is ever null, and the array
				// length always equals containerNames.length.
				utilities[i] = new UtilityFunctionAlwaysOne();
			}
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(fullClassName, "getUtilities_ShortViaShim", VSPPrintUtils
					.print(utilities));
		}
		return utilities;
	}

	public synchronized void start() {
		if(!isStarted){
			wsmmDemandPredictor.start();
			basicDemandPredictor.start();
			if(cpuUtilizationBasedPredictor != null)
				cpuUtilizationBasedPredictor.start();
			isStarted = true;
		}

	}

	public synchronized void stop() {
		if(isStarted){
			wsmmDemandPredictor.stop();
			basicDemandPredictor.stop();
			if(cpuUtilizationBasedPredictor != null)
				cpuUtilizationBasedPredictor.stop();
			isStarted = false;
		}
	}

	public void update() {
		// Does nothing before start and after stop.
		if(isStarted){
			wsmmDemandPredictor.update();
			basicDemandPredictor.update();
			if(cpuUtilizationBasedPredictor != null)
				cpuUtilizationBasedPredictor.update();
		}

	}
	public Map<String, Map<String, Float>> getThickLimits_ShortViaShim() {
		// Thick limits always come from the WSMM predictor, even when the CPU predictor is active.
		return wsmmDemandPredictor.getThickLimits_ShortViaShim();
	}
	public void setCustomProperty(String name, String value) {
		// we create the CPU based predictor if the custom property "APC.predictor" = "CPU"
		// if not we kill any instance of CPU based predictor that might be around
		
		if(name.equalsIgnoreCase("APC.predictor")){
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER,fullClassName,"setCustomProperty","="+value);
			}
			if(value != null && value.equalsIgnoreCase("CPU")){
				// An existing CPU predictor is reused. It is started here only if this combined
				// predictor is already running; otherwise a later start() call starts it.
				if(cpuUtilizationBasedPredictor == null)
					cpuUtilizationBasedPredictor = new APCXDCpuUtilizationBasedPredictor(cellName);
				if(isStarted)
					cpuUtilizationBasedPredictor.start();
			}
			else{
				// Any other value, including null, stops and drops the CPU predictor, so utilities
				// go back to the WSMM and basic split.
				if(cpuUtilizationBasedPredictor != null){
					cpuUtilizationBasedPredictor.stop();
					cpuUtilizationBasedPredictor = null;
				}
			}
		}
	}
}
