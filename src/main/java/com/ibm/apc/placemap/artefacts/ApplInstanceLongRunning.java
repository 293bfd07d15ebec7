package com.ibm.apc.placemap.artefacts;

/**
 * An instance of a long-running application.
 */
public interface ApplInstanceLongRunning extends ApplInstance
{
}
