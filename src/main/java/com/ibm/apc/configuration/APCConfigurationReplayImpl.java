/*
 * Holds a configuration's settings as strings in two maps: the named settings in values, and the
 * free-form parameters in arbitrary. Each getter parses its string again on every call, and the
 * few setters only rewrite the stored text. toString writes the snapshot out, and
 * replayFromWholeToString splits such text back through the private constructor, which unwraps the
 * parenthesised parameter values. The subscription methods keep no listeners.
 */
package com.ibm.apc.configuration;

import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.configuration.VSPConfigurationListener;
import com.ibm.vespa.util.properties.VSPPropertyUtils;
import com.ibm.vespa.util.replayer.VSPReplayResponse;
import com.ibm.vespa.util.replayer.VSPReplayable;
import com.ibm.vespa.util.replayer.VSPReplayerHolder;
import com.ibm.vespa.util.splitter.VSPPruningHelpers;
import com.ibm.vespa.util.splitter.VSPSplitter;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The settings of a configuration as they were at one moment: what a one-shot solve records and a
 * replayer reads back. It is never updated from anywhere, so unhook has nothing to release.
 */
public class APCConfigurationReplayImpl implements APCConfigurationWrite, VSPReplayable {
	private static final String fullClassName = APCConfigurationReplayImpl.class.getName();

	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

	/**
	 * Every setting is kept as its String.valueOf text, so the getters parse on each read.
	 * Insertion order fixes the order in which toString writes the settings.
	 */
	private final Map<String, String> values = VSPGenericsHelpers.newLinkedHashMap();

	/**
	 * Free-form parameters by property name. getProperty and the namespace lookup read only these,
	 * never the named settings.
	 */
	private final Map<String, String> arbitrary = VSPGenericsHelpers.newLinkedHashMap();

	public APCConfigurationReplayImpl(APCConfiguration config) {
		values.put("isAPCEnabled", String.valueOf(config.getIsAPCEnabled()));
		values.put("considerPower", String.valueOf(config.considerPower()));
		values.put("interCycleSleepMS", String.valueOf(config.getInterCycleSleepMS()));
		values.put("afterChangeSleepMS", String.valueOf(config.getAfterChangeSleepMS()));
		values.put("approvalTimeoutMS", String.valueOf(config.getApprovalTimeoutMS()));
		values.put("maxInterCycleSleepMS", String.valueOf(config.getMaxInterCycleSleepMS()));
		values.put("configChangeWindowLengthMS", String.valueOf(config.getConfigChangeWindowLengthMS()));
		values.put("xdVVOperationTimeoutMS", String.valueOf(config.getXDVVOperationTimeoutMS()));
		values.put("xdOperationTimeoutMS", String.valueOf(config.getXDOperationTimeoutMS()));
		values.put("maintModeOnStartFail", String.valueOf(config.getMaintModeOnStartFail()));
		values.put("maintModeOffStartDetected", String.valueOf(config.getMaintModeOffStartDetected()));
		values.put("neverChangeAnything", String.valueOf(config.getNeverChangeAnything()));
		values.put("mBeanName", String.valueOf(config.getMBeanName()));
		// A null parameter map leaves arbitrary empty.
		if (config.getArbitraryConfigurationParameters() != null) {
			arbitrary.putAll(config.getArbitraryConfigurationParameters());
		}
	}

	/**
	 * The inverse of toString. Each split key becomes a setting, except two: the NO_KEY_KEY entry,
	 * which carries the class name, and "arbitrary", whose value is split again into parameters.
	 */
	private APCConfigurationReplayImpl(Map<String, String> split) {
		for (Map.Entry<String, String> e : split.entrySet()) {
			if (e.getKey().equals("arbitrary")) {
				// each value is written in parentheses, so that its commas stay in it
				for (Map.Entry<String, String> a : VSPSplitter.splitString(e.getValue()).entrySet()) {
					String v = a.getValue();
					// Parentheses are stripped only when both are present. For example, "(a,b)"
					// becomes "a,b", while "x" stays "x".
					boolean wrapped = v.startsWith("(") && v.endsWith(")");
					arbitrary.put(a.getKey(), wrapped ? v.substring(1, v.length() - 1) : v);
				}
				// The nested split's NO_KEY_KEY entry is not a parameter, so it is dropped.
				arbitrary.remove(VSPSplitter.NO_KEY_KEY);
			} else if (!e.getKey().equals(VSPSplitter.NO_KEY_KEY)) {
				values.put(e.getKey(), e.getValue());
			}
		}
	}

	/**
	 * Long.parseLong throws NumberFormatException when the setting is missing or is not a number,
	 * for example in replayed text that lacks it.
	 */
	private long getLong(String name) {
		return Long.parseLong(values.get(name));
	}

	public void unhook() {
	}

	/**
	 * The settings never change, so there is nothing to tell a listener.
	 */
	public void subscribe(APCConfigurationListener listener) {
	}

	public void unsubscribe(APCConfigurationListener listener) {
	}

	public void subscribe(VSPConfigurationListener listener) {
	}

	public String getProperty(String key) {
		return arbitrary.get(key);
	}

	/**
	 * Returns the parameter keys that VSPPropertyUtils places in the namespace, in insertion
	 * order. When none match, the list is empty.
	 */
	public Collection<String> getKeysInNameSpace(String namespace) {
		Collection<String> retVal = VSPGenericsHelpers.newArrayList();
		for (String key : arbitrary.keySet()) {
			if (VSPPropertyUtils.isPropertyInNamespace(key, namespace)) {
				retVal.add(key);
			}
		}
		return retVal;
	}

	/**
	 * A null MBean name was stored as the text "null", and it appears that way in this pattern.
	 */
	public String getAPCMbeanString(String cellName) {
		return "WebSphere:*,type=" + getMBeanName() + ",cell=" + cellName;
	}

	public String getAPCNameForMsgs(String cellName) {
		return "PC [" + cellName + "]";
	}

	/**
	 * Boolean.parseBoolean gives false for a missing value or any text other than "true", so a
	 * missing flag reads as off.
	 */
	public boolean getIsAPCEnabled() {
		return Boolean.parseBoolean(values.get("isAPCEnabled"));
	}

	public boolean considerPower() {
		return Boolean.parseBoolean(values.get("considerPower"));
	}

	public long getInterCycleSleepMS() {
		return getLong("interCycleSleepMS");
	}

	public long getAfterChangeSleepMS() {
		return getLong("afterChangeSleepMS");
	}

	public long getApprovalTimeoutMS() {
		return getLong("approvalTimeoutMS");
	}

	public long getMaxInterCycleSleepMS() {
		return getLong("maxInterCycleSleepMS");
	}

	public long getConfigChangeWindowLengthMS() {
		return getLong("configChangeWindowLengthMS");
	}

	public String getArbitraryConfigurationParameter(String paramName) {
		return arbitrary.get(paramName);
	}

	/**
	 * Callers get a read-only view, so they cannot change the snapshot's parameters through it.
	 */
	public Map<String, String> getArbitraryConfigurationParameters() {
		return Collections.unmodifiableMap(arbitrary);
	}

	public long getXDVVOperationTimeoutMS() {
		return getLong("xdVVOperationTimeoutMS");
	}

	public long getXDOperationTimeoutMS() {
		return getLong("xdOperationTimeoutMS");
	}

	public boolean getMaintModeOnStartFail() {
		return Boolean.parseBoolean(values.get("maintModeOnStartFail"));
	}

	public boolean getMaintModeOffStartDetected() {
		return Boolean.parseBoolean(values.get("maintModeOffStartDetected"));
	}

	public boolean getNeverChangeAnything() {
		return Boolean.parseBoolean(values.get("neverChangeAnything"));
	}

	public String getMBeanName() {
		return values.get("mBeanName");
	}

	/**
	 * The setters only rewrite the stored text. No listener is told, because subscribe keeps none.
	 */
	public void setAfterChangeSleepMS(long afterChangeSleepMS) {
		values.put("afterChangeSleepMS", String.valueOf(afterChangeSleepMS));
	}

	public void setApprovalTimeoutMS(long approvalTimeoutMS) {
		values.put("approvalTimeoutMS", String.valueOf(approvalTimeoutMS));
	}

	public void setMaintModeOnStartFail(boolean maintModeOnStartFail) {
		values.put("maintModeOnStartFail", String.valueOf(maintModeOnStartFail));
	}

	public void setXDOperationTimeoutMS(long xdOperationTimeoutMS) {
		values.put("xdOperationTimeoutMS", String.valueOf(xdOperationTimeoutMS));
	}

	/**
	 * Writes each setting as key=value, then each parameter as key=(value) inside an
	 * "arbitrary={...}" block. For example: {APCConfigurationReplayImpl isAPCEnabled=true, ...,
	 * arbitrary={k=(a,b)}}. The parentheses keep commas inside a value from splitting it when the
	 * text is read back.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("{").append(shortClassName);
		// The first setting follows the class name after a space, and each later one follows a
		// comma.
		String sep = " ";
		for (Map.Entry<String, String> e : values.entrySet()) {
			sb.append(sep).append(e.getKey()).append('=').append(e.getValue());
			sep = ", ";
		}
		sb.append(", arbitrary={");
		// The separator is reset so that the first parameter has no leading comma.
		sep = "";
		for (Map.Entry<String, String> e : arbitrary.entrySet()) {
			sb.append(sep).append(e.getKey()).append("=(").append(e.getValue()).append(')');
			sep = ", ";
		}
		return sb.append("}}").toString();
	}

	/**
	 * The short class name is the only id this replayable answers to.
	 */
	public static Collection<String> replayGetReplayIDs() {
		return VSPGenericsHelpers.newArrayList(shortClassName);
	}

	/**
	 * The whole text is pruned and split into a map, then handled as a typed split.
	 */
	public static VSPReplayResponse<APCConfigurationReplayImpl> replayFromWholeToString(String text, VSPReplayerHolder rHelper) {
		return replayFromTypedSplit(VSPSplitter.splitString(VSPPruningHelpers.pruneSquiggles(text)), rHelper);
	}

	/**
	 * @return null when the split is not of this class
	 */
	public static VSPReplayResponse<APCConfigurationReplayImpl> replayFromTypedSplit(Map<String, String> map, VSPReplayerHolder rHelper) {
		// The NO_KEY_KEY entry must be this class's short name. Otherwise the text belongs to
		// another replayable and null tells the caller to try elsewhere.
		if (!shortClassName.equals(map.get(VSPSplitter.NO_KEY_KEY))) {
			return null;
		}
		List<String> problems = VSPGenericsHelpers.newArrayList();
		APCConfigurationReplayImpl config = new APCConfigurationReplayImpl(map);
		// Only considerPower is checked. When it is missing, a problem is recorded but the config
		// is still returned. Other missing settings show up only when a getter parses them.
		if (config.values.get("considerPower") == null) {
			problems.add(shortClassName + " without considerPower: " + map);
		}
		return new VSPReplayResponse<APCConfigurationReplayImpl>(config, problems);
	}
}
