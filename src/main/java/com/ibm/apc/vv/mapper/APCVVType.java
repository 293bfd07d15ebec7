package com.ibm.apc.vv.mapper;

/**
 * The kinds of virtualisation machine.
 */
public enum APCVVType {
	PHYSICAL_MACHINE,
	VIRTUAL_MACHINE
}
