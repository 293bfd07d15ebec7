package com.ibm.apc.placemap.artefacts;

/**
 * An instance of a transactional application.
 */
public interface ApplInstanceTransactional extends ApplInstance
{
}
