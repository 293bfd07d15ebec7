/*
 * Top of the settings tree: a script setting, a metrics cycle value and the ensembles keyed by
 * ensemble name. toString renders through an Environment built from this object, and
 * consistentWith walks down into the EnsembleSetting, HostSetting and HostResourceSetting
 * comparisons.
 */
package com.ibm.ensemble.test.env;

import java.util.HashMap;
import java.util.Map;

public class EnvironmentSetting {
	/**
	 * Starts as an empty ScriptSetting rather than null.
	 */
	private ScriptSetting scriptSetting = new ScriptSetting();
	private long metricsCycle;
	private Map<String, EnsembleSetting> ensembles = new HashMap<String, EnsembleSetting>();

	public EnvironmentSetting() {
	}

	public Map<String, EnsembleSetting> getEnsembles() {
		return ensembles;
	}

	public EnsembleSetting getEnsembleSetting(String ensembleName) {
		return ensembles.get(ensembleName);
	}

	/**
	 * The key is the ensemble's name at insertion time, so renaming the ensemble later leaves it
	 * stored under the old key.
	 */
	public void addEnsemble(EnsembleSetting ensemble) {
		if (ensembles.containsKey(ensemble.getEnsembleName()))
			throw new RuntimeException("Ensemble name is not unique");
		ensembles.put(ensemble.getEnsembleName(), ensemble);
	}

	public ScriptSetting getScriptSetting() {
		return scriptSetting;
	}

	public void setScriptSetting(ScriptSetting scriptSetting) {
		this.scriptSetting = scriptSetting;
	}

	public long getMetricsCycle() {
		return metricsCycle;
	}

	public void setMetricsCycle(long metricsCycle) {
		this.metricsCycle = metricsCycle;
	}

	/**
	 * Any failure while building the Environment is rethrown unchecked with its cause attached,
	 * instead of returning partial text.
	 */
	@Override
	public String toString() {
		Environment xmlEnv;
		try {
			xmlEnv = new Environment(this);
		} catch (Exception e) {
			throw new RuntimeException("toString, faild to create xmlEnv", e);
			
		}

		return xmlEnv.toString();
	}

	/**
	 * Compares only the ensembles and ignores the script setting and metrics cycle. Like the
	 * nested checks, it prints the first mismatch to standard output and returns false.
	 */
	public boolean consistentWith(EnvironmentSetting env) {
		
		Map<String, EnsembleSetting> ensembleMapA = this.getEnsembles();
		Map<String, EnsembleSetting> ensembleMapB = env.getEnsembles();

		for (String ensembleId : ensembleMapA.keySet()) {
			if (!ensembleMapB.containsKey(ensembleId)) {
				System.out.println("Comparison failed at ensemble id = " + ensembleId + " contained only in this");
				return false;
			}
			
			EnsembleSetting ensembleA = ensembleMapA.get(ensembleId);
			EnsembleSetting ensembleB = ensembleMapB.get(ensembleId);
			if (!ensembleA.consistentWith(ensembleB)) {
				System.out.println("Comparison failed at ensemble id = " + ensembleId + ": ensembles not consistent");
				return false;
			}
		}
		
		for (String ensembleId : ensembleMapB.keySet()) {
			if (!ensembleMapA.containsKey(ensembleId)) {
				System.out.println("Comparison failed at ensemble id = " + ensembleId + " contained only in argument");
				return false;
			}
		}
		
		
		return true;
	}

}
