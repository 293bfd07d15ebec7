package com.ibm.venture.vm;

import com.ibm.vespa.util.copyable.VSPDeepCopyable;

import java.io.Serializable;

/**
 * Where the image (configuration file) of a VM lies on a data store.
 */
public interface VmImageData extends Serializable, VSPDeepCopyable<VmImageData> {
	public String getVmId();
	public String getDatastoreId();
	public String getVmPath();
	public String getConfigFileName();
}
