package com.ibm.venture.vm;

import java.io.Serializable;

/**
 * One snapshot of a VM, the result of the snapshot tasks.
 */
public interface VmSnapshotData extends Serializable {
}
