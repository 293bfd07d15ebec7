package com.ibm.ensemble.datamodel.util.pubint;

/**
 * The kinds of entity a south-bound command runs on: a host system or a virtual system.
 */
public enum EntityType { HS, VS }
