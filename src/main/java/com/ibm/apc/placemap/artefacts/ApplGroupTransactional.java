package com.ibm.apc.placemap.artefacts;

/**
 * Group of transactional applications.
 */
public interface ApplGroupTransactional extends ApplGroup
{
}
