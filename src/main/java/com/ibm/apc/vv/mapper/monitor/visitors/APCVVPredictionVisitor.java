package com.ibm.apc.vv.mapper.monitor.visitors;

import com.ibm.apc.configuration.APCConfiguration;
import com.ibm.apc.configuration.APCConfigurationListener;
import com.ibm.apc.configuration.constants.APCConfigurationConstants;
import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.helpers.modifier.APCModifier;
import com.ibm.apc.predictor.APCPredictor;
import com.ibm.apc.predictor.APCSimplePrediction;
import com.ibm.apc.vv.mapper.APCVVMap;
import com.ibm.apc.vv.mapper.impl.APCVVVirtualMachineImpl;
import com.ibm.apc.vv.mapper.monitor.APCVVVirtualMachineMonitorImpl;
import com.ibm.apc.vv.mapper.monitor.constants.APCVVMapConstants;
import com.ibm.vespa.util.singleton.VSPSingletonHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * APCVVMapVisitor that receives a map and steps through each VV in it,
 * obtaining a predicted CPU utilisation for that VV. It pays particular
 * attention to monitored VMs, skipping all others, since it's assumed that
 * non-monitored VMs either don't exist or don't have associated predictors,
 * therefore we won't get a predicted CPU utilisation for them.
 * 
 */
public class APCVVPredictionVisitor implements VSPSingletonHelper.VSPSingletonUnhookCallback, APCModifier<APCVVMap>, APCConfigurationListener {


	private static final String fullClassName = APCVVPredictionVisitor.class.getName();


	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);


	private static final Logger logger = Logger.getLogger(fullClassName, APCVVMapConstants.RESOURCE_BUNDLE_NAME);


	/**
	 * Singleton instance of this -> allows us to unhook correctly.
	 */
	private static APCVVPredictionVisitor instance = null;


	private static VSPSingletonHelper singletonHelper = new VSPSingletonHelper();


	/**
	 * The configuration sensor...
	 */
	private final APCConfiguration apcConfigSensor;


	/** The CPU timeframe to predict here. 20 minutes by default. */
	private float cpuPredictionTimeMS = APCConfigurationConstants.DEFAULT_VM_CPU_PREDICTOR_TIME_MS;


	/** The RAM timeframe to predict here. 20 minutes by default. */
	private float ramPredictionTimeMS = APCConfigurationConstants.DEFAULT_VM_RAM_PREDICTOR_TIME_MS;


	/** The CPU confidence required from the predictor. 90% default. */
	private float cpuPredictionConfidence = APCConfigurationConstants.DEFAULT_VM_CPU_PREDICTOR_CONFIDENCE;


	/** The RAM confidence required from the predictor. 90% default. */
	private float ramPredictionConfidence = APCConfigurationConstants.DEFAULT_VM_RAM_PREDICTOR_CONFIDENCE;


	/**
	 * Static function to allow access to this class...
	 */
	public static synchronized APCVVPredictionVisitor getInstance() {
		if (instance == null) {
			instance = new APCVVPredictionVisitor();
			singletonHelper.reset(instance);
		}
		singletonHelper.inc();
		return (instance);
	}


	/**
	 * Private constructor!
	 */
	private APCVVPredictionVisitor() {
		// The configuration comes from the environment, so that environment has to exist before
		// the first getInstance.
		this.apcConfigSensor = APCEnvironmentHolder.getEnvironment().getAPCConfiguration();
		this.apcConfigSensor.subscribe(this);
		// Loads the current settings at once, so the defaults are replaced before the first visit.
		configChanged(this.apcConfigSensor);
	}


	/**
	 * From VSPSingletonUnhookCallback. Need to implement without causing memory
	 * leaks, but it would be good to have some useful information here if
	 * possible.
	 * 
	 * @return Name of this object.
	 */
	public String getName() {
		return (shortClassName);
	}


	/**
	 * Unhook from things.
	 */
	public void unhook() {
		synchronized (APCVVPredictionVisitor.class) {
			singletonHelper.dec();
		}
	}


	/**
	 * Really unhook: leave the configuration sensor and drop the singleton
	 * instance.
	 */
	public void reallyUnhook() {
		final String mtdName = "reallyUnhook";
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(fullClassName, mtdName);
		}
		// Leaves the sensor, so config changes no longer reach this instance, then drops the
		// singleton so the next getInstance subscribes again.
		if (this.apcConfigSensor != null) {
			this.apcConfigSensor.unsubscribe(this);
			this.apcConfigSensor.unhook();
		}
		instance = null;
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(fullClassName, mtdName);
		}
	}


	public APCModifierType getTypeOfModifier() {
		return (APCModifierType.CAPACITY);
	}


	/**
	 * Implementation of visitMap function to visit a map and do what we are
	 * designed to do.
	 * 
	 * @param apcVVmap
	 *            The APCVVMap to examine.
	 * @return The same APCVVMap, modified possibly.
	 */
	public APCVVMap visitMap(final APCVVMap apcVVmap) {
		final String mtdName = "visitMap";
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(fullClassName, mtdName);
		}

		// Grab the singleton instance of the monitor:
		// As soon as we're done with this monitor instance, we have to call
		// 'unhook':
		APCVVVirtualMachineMonitorImpl monitorImpl = null;
		// The finally pairs getInstance with unhook on the monitor, also when a predictor throws.
		try {
			monitorImpl = APCVVVirtualMachineMonitorImpl.getInstance();
			// With no prediction at all the VMs are left untouched, including their earlier
			// predicted values.
			if (monitorImpl.anyPredictionAtAll()) {
				// One timestamp for the whole pass, so every VM is predicted against the same
				// moment.
				final long currentTime = APCEnvironmentHolder.getEnvironment().accessTimeBridge().currentTimeMillis();
				for (final APCVVVirtualMachineImpl vm : monitorImpl.getAllNoCopy().values()) {
					final String id = vm.getFullName();
					// Right, fetch predictors for this VM/VV...
					final APCPredictor pred = monitorImpl.getPredictorForVM(id);

					APCSimplePrediction predCPU = null;
					boolean expectingCPU = false;
					APCSimplePrediction predRAM = null;
					boolean expectingRAM = false;

					if (pred != null) {
						if (monitorImpl.amDoingCPUpredictionForVM(id)) {
							expectingCPU = true;
							// The window is handed over in whole seconds: the default 1200000 ms
							// gives 1200, and the cast drops any fraction, so 1500.9 ms gives 1.
							predCPU = new APCSimplePrediction(id, "CPU", (long) (cpuPredictionTimeMS / 1000));
							predCPU.setConfidence(cpuPredictionConfidence);
							// The predictor returns the object to use, which may be null; it
							// replaces the request object.
							predCPU = pred.getSimplePrediction(predCPU, currentTime);
						}
						if (monitorImpl.amDoingRAMpredictionForVM(id)) {
							expectingRAM = true;
							predRAM = new APCSimplePrediction(id, "RAM", (long) (ramPredictionTimeMS / 1000));
							predRAM.setConfidence(ramPredictionConfidence);
							predRAM = pred.getSimplePrediction(predRAM, currentTime);
						}
					}

					// -1 means "no prediction". It is written even when no CPU prediction was
					// expected, so a VM without one always ends the pass with -1.
					float prediction = -1f;
					if (expectingCPU) {
						if (predCPU == null) {
							if (logger.isLoggable(Level.FINER)) {
								logger.logp(Level.FINER, fullClassName, mtdName, "Did not get a CPU prediction object from the predictor for VM '" + id + "', that's quite odd (time= " + currentTime + ").");
							}
						} else {
							// Fetch the best prediction we can achieve:
							final float predValue = predCPU.getValue();
							final float worstPred = predCPU.getWorstCaseValue();
							// Negative infinity is how the predictor marks a value it could not
							// produce; the worst case is preferred, and the main value is only a
							// fallback.
							if (Float.isInfinite(worstPred) && worstPred < 0.0f) {
								// This means there is no strong worst-case
								// prediction,
								// so we use whatever we have for the main
								// predicted
								// value.
								if (logger.isLoggable(Level.FINER)) {
									logger.logp(Level.FINER, fullClassName, mtdName, "Did not get a good worst-case CPU prediction for VM '" + id + "' (time= " + currentTime + ").");
								}
								if (Float.isInfinite(predValue) && predValue < 0.0f) {
									// Now we check whether the value itself is OK:
									String reason = predCPU.getReason();
									// Only for the log text, so it never shows a blank reason.
									if (reason == null || reason.length() == 0) {
										reason = "(no reason)";
									}

									if (logger.isLoggable(Level.FINER)) {
										logger.logp(Level.FINER, fullClassName, mtdName, "Did not get a good CPU prediction for VM '" + id + "', reason: " + reason + " (time= " + currentTime + ").");
									}
									prediction = -1f;
								} else {
									// We have a plausible value, we go with it:
									prediction = predValue;
									final float confidence = predCPU.getConfidence();
									final long windowLen = predCPU.getLengthOfPredictionWindow();
									if (logger.isLoggable(Level.FINER)) {
										logger.logp(Level.FINER, fullClassName, mtdName, "Got CPU prediction for VM '" + id + "': " + prediction + " (confidence=" + confidence + ", windowLength=" + windowLen + ", time=" + currentTime + ").");
									}
									// Now bind the value to 1 since we cannot
									// have
									// more than 100% utilisation...
									prediction = Math.min(prediction, 1.0f);
								}
							} else {
								// We have a plausible worst-case value, we go
								// with it:
								prediction = worstPred;
								final float confidence = predCPU.getConfidence();
								final long windowLen = predCPU.getLengthOfPredictionWindow();
								if (logger.isLoggable(Level.FINER)) {
									logger.logp(Level.FINER, fullClassName, mtdName, "Got worst-case CPU prediction for VM '" + id + "': " + prediction + " (confidence=" + confidence + ", windowLength=" + windowLen + ", time=" + currentTime + ").");
								}
								// Bind the value to 1 since we cannot have more than 100% utilisation.
								prediction = Math.min(prediction, 1.0f);
							}
						}
					}
					vm.setPredictedCPUUtilisation(prediction);

					// Reset so no CPU value carries over into the RAM result.
					prediction = -1f;
					if (expectingRAM) {
						if (predRAM == null) {
							if (logger.isLoggable(Level.FINER)) {
								logger.logp(Level.FINER, fullClassName, mtdName, "Did not get a RAM prediction object from the predictor for VM '" + id + "', that's quite odd (time= " + currentTime + ").");
							}
						} else {
							// Fetch the best prediction we can achieve:
							final float predValue = predRAM.getValue();
							final float worstPred = predRAM.getWorstCaseValue();
							// Same order as for CPU: worst case first, then the main value, and -1
							// when neither is there.
							if (Float.isInfinite(worstPred) && worstPred < 0.0f) {
								// This means there is no strong worst-case
								// prediction,
								// so we use whatever we have for the main
								// predicted
								// value.
								if (logger.isLoggable(Level.FINER)) {
									logger.logp(Level.FINER, fullClassName, mtdName, "Did not get a good worst-case RAM prediction for VM '" + id + "' (time= " + currentTime + ").");
								}
								if (Float.isInfinite(predValue) && predValue < 0.0f) {
									// Now we check whether the value itself is OK:
									String reason = predRAM.getReason();
									if (reason == null || reason.length() == 0) {
										reason = "(no reason)";
									}

									if (logger.isLoggable(Level.FINER)) {
										logger.logp(Level.FINER, fullClassName, mtdName, "Did not get a good RAM prediction for VM '" + id + "', reason: " + reason + " (time= " + currentTime + ").");
									}
									prediction = -1f;
								} else {
									// We have a plausible value, we go with it:
									prediction = predValue;
									final float confidence = predRAM.getConfidence();
									final long windowLen = predRAM.getLengthOfPredictionWindow();
									if (logger.isLoggable(Level.FINER)) {
										logger.logp(Level.FINER, fullClassName, mtdName, "Got RAM prediction for VM '" + id + "': " + prediction + " (confidence=" + confidence + ", windowLength=" + windowLen + ", time=" + currentTime + ").");
									}
								}
							} else {
								// We have a plausible worst-case value, we go
								// with it:
								prediction = worstPred;
								final float confidence = predRAM.getConfidence();
								final long windowLen = predRAM.getLengthOfPredictionWindow();
								if (logger.isLoggable(Level.FINER)) {
									logger.logp(Level.FINER, fullClassName, mtdName, "Got worst-case RAM prediction for VM '" + id + "': " + prediction + " (confidence=" + confidence + ", windowLength=" + windowLen + ", time=" + currentTime + ").");
								}
							}
						}
					}
					vm.setPredictedMemoryUsage(prediction);
				}
			}
		} finally {
			if (monitorImpl != null) {
				monitorImpl.unhook();
			}
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(fullClassName, mtdName);
		}
		return (apcVVmap);
	}


	/**
	 * Update all of the settings associated with this visitor!
	 * 
	 * @param newConfig
	 *            The new configuration; scan for any specific config and grab
	 *            it if wanted.
	 */
	public void configChanged(final APCConfiguration newConfig) {
		final String mtdName = "configChanged";
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(fullClassName, mtdName);
		}

		// Grab the CPU prediction window length setting, default to 20 minutes
		// (1200000ms)
		final String cpuTimeStr = newConfig.getArbitraryConfigurationParameter("lookaheadCPUpredictorVMsSeconds");
		// A missing or unparsable value falls back to the default. The parse runs on every config
		// change, so removing the property restores the default.
		if (cpuTimeStr == null) {
			cpuPredictionTimeMS = APCConfigurationConstants.DEFAULT_VM_CPU_PREDICTOR_TIME_MS;
		} else {
			try {
				cpuPredictionTimeMS = Float.parseFloat(cpuTimeStr) * 1000f;
			} catch (NumberFormatException nfe) {
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, fullClassName, mtdName, "Could not parse value of 'lookaheadCPUpredictorVMsSeconds' custom property as a float, resetting to default (1200000).");
				}
				cpuPredictionTimeMS = APCConfigurationConstants.DEFAULT_VM_CPU_PREDICTOR_TIME_MS;
			}
		}

		// Grab the RAM prediction window length setting, default to 20 minutes
		// (1200000ms)
		final String ramTimeStr = newConfig.getArbitraryConfigurationParameter("lookaheadRAMpredictorVMsSeconds");
		if (ramTimeStr == null) {
			ramPredictionTimeMS = APCConfigurationConstants.DEFAULT_VM_RAM_PREDICTOR_TIME_MS;
		} else {
			try {
				ramPredictionTimeMS = Float.parseFloat(ramTimeStr) * 1000f;
			} catch (NumberFormatException nfe) {
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, fullClassName, mtdName, "Could not parse value of 'lookaheadRAMpredictorVMsSeconds' custom property as a float, resetting to default (1200000).");
				}
				ramPredictionTimeMS = APCConfigurationConstants.DEFAULT_VM_RAM_PREDICTOR_TIME_MS;
			}
		}

		// Grab the CPU confidence necessary from the predictor:
		final String cpuConfStr = newConfig.getArbitraryConfigurationParameter("predictorCPUconfidence");
		if (cpuConfStr == null) {
			cpuPredictionConfidence = APCConfigurationConstants.DEFAULT_VM_CPU_PREDICTOR_CONFIDENCE;
		} else {
			try {
				cpuPredictionConfidence = Float.parseFloat(cpuConfStr);
			} catch (NumberFormatException nfe) {
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, fullClassName, mtdName, "Could not parse value of 'predictorCPUconfidence' custom property as a float, resetting to default (0.9).");
				}
				cpuPredictionConfidence = APCConfigurationConstants.DEFAULT_VM_CPU_PREDICTOR_CONFIDENCE;
			}
		}

		// Grab the RAM confidence necessary from the predictor:
		final String ramConfStr = newConfig.getArbitraryConfigurationParameter("predictorRAMconfidence");
		if (ramConfStr == null) {
			ramPredictionConfidence = APCConfigurationConstants.DEFAULT_VM_RAM_PREDICTOR_CONFIDENCE;
		} else {
			try {
				ramPredictionConfidence = Float.parseFloat(ramConfStr);
			} catch (NumberFormatException nfe) {
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, fullClassName, mtdName, "Could not parse value of 'predictorRAMconfidence' custom property as a float, resetting to default (0.9).");
				}
				ramPredictionConfidence = APCConfigurationConstants.DEFAULT_VM_RAM_PREDICTOR_CONFIDENCE;
			}
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(fullClassName, mtdName, "CPU prediction window == " + cpuPredictionTimeMS + "ms, " + "RAM prediction window == " + ramPredictionTimeMS + "ms, " + "CPU prediction confidence == " + cpuPredictionConfidence + ", " + "RAM prediction confidence == " + ramPredictionConfidence + ".");
		}
	}
}
