package com.ibm.ensemble.datamodel.util.pubint;

/**
 * How an update is stored in the data model.
 */
public enum DMStoreOperation { CREATE, UPDATE, DELETE }
