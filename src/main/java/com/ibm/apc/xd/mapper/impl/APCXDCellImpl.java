/*
 * Holds a cell's key and its configuration map, guarded by the object's lock. A null map is
 * replaced by an empty HashMap both in the constructor and in setConfig, so getConfig never
 * returns null.
 */
package com.ibm.apc.xd.mapper.impl;

import com.ibm.ws.xd.admin.utils.CellKey;

import java.util.HashMap;
import java.util.Map;

/**
 * A cell with its key and configuration.
 */
public class APCXDCellImpl implements APCXDCell {
	private final CellKey cellKey;
	private Map<String, Object> config;

	public APCXDCellImpl(CellKey cellKey, Map<String, Object> config) {
		this.cellKey = cellKey;
		this.config = null == config ? new HashMap<String, Object>() : config;
	}

	public CellKey getCellKey() {
		return cellKey;
	}

	public synchronized Map<String, Object> getConfig() {
		return config;
	}

	public synchronized void setConfig(Map<String, Object> config) {
		this.config = null == config ? new HashMap<String, Object>() : config;
	}

	public synchronized APCXDCell deepCopy() {
		// The copy gets a new HashMap with the same entries; the values themselves are shared with
		// the original.
		return new APCXDCellImpl(cellKey, new HashMap<String, Object>(config));
	}

	public synchronized String toString() {
		return "{APCXDCellImpl cell=" + cellKey + ",config=" + config + "}";
	}
}
