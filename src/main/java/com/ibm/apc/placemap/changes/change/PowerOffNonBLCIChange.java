package com.ibm.apc.placemap.changes.change;

import com.ibm.apc.placemap.artefacts.CntrInstance;

/**
 * Powers off a container instance that is not bottom level (one hosted in another container
 * instance); the counterpart of PowerOffBLCIChange.
 */
public interface PowerOffNonBLCIChange extends CntrInstChange<CntrInstance, Void>
{
}
