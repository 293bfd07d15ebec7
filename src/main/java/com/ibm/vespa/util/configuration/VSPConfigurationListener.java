package com.ibm.vespa.util.configuration;

/**
 * Told when a property of a {@link VSPConfiguration} changes.
 */
public interface VSPConfigurationListener {

	/**
	 * @param config the configuration that changed
	 * @param key    the full name of the property
	 * @param val    its new value, null when it was removed
	 */
	void configChanged(VSPConfiguration config, String key, String val);
}
