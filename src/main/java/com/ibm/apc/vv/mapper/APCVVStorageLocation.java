package com.ibm.apc.vv.mapper;

import com.ibm.vespa.util.copyable.VSPDeepCopyable;
import com.ibm.vespa.util.nym.VSPSourcedPolyonymouses;
import com.ibm.vespa.util.subscriber.VSPArtefact;

import java.io.Serializable;

/**
 * This interface represents a storage location.
 */
public interface APCVVStorageLocation
extends 
VSPArtefact,
VSPSourcedPolyonymouses<String, String>,
VSPDeepCopyable<APCVVStorageLocation>,
Serializable {
	
	/**
	 * Gets the full name of this storage location.
	 * 
	 * @return see above.
	 */
	public String getFullName();

	/**
	 * Gets the printable name of this storage location.
	 * 
	 * @return see above.
	 */
	public String getPrintableName();

	/**
	 * Gets the total capacity in the storage location.
	 * 
	 * @return see above (MB)
	 */
	public float getCapacityMB();

	/**
	 * Gets the amount of consumed space in the storage location.
	 * 
	 * @return see above (MB)
	 */
	public float getConsumedMB();

	/**
	 * Gets the amount of free space in the storage location.
	 * 
	 * @return see above (MB)
	 */
	public float getFreeMB();
	
}
