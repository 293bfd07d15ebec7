package com.ibm.apc.xd.mapper.impl;

import com.ibm.vespa.util.copyable.VSPDeepCopyable;

import java.util.Map;

/**
 * A cell as the cell monitor publishes it: its attributes, custom properties under "cp.<name>".
 */
public interface APCXDCell extends VSPDeepCopyable<APCXDCell> {
	Map<String, Object> getConfig();

	void setConfig(Map<String, Object> config);
}
