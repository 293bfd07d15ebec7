package com.ibm.apc.vv.mapper;

import com.ibm.apc.mapper.APCMap;

import java.io.Serializable;
import java.util.Collection;

/**
 * Interface for the VV layout map.
 */
public interface APCVVMap 
extends APCMap, Serializable {
	/**
	 * Gets all of the VV nodes
	 * 
	 * @return see above
	 */
	Collection<APCVVNode> getVVNodeRef();
	
	/**
	 * Gets all of the VV VMs
	 * 
	 * @return see above
	 */
	Collection<APCVVVirtualMachine> getVVVMRef();
	
	/**
	 * Gets all of the VV PMs
	 * 
	 * @return see above
	 */
	Collection<APCVVPhysicalMachine> getVVPMRef();
	
	/**
	 * Gets all of the storage locations
	 * 
	 * @return see above
	 */
	Collection<APCVVStorageLocation> getVVStorageLocationRef();

	/**
	 * Locates a particular VV node, referred to by node name.
	 * 
	 * @param fullNodeName
	 * 
	 * @return a reference to the corresponding VV node.
	 */
	APCVVNode getVVNode(String fullNodeName);
	
	/**
	 * Locates a particular VV VM, referred to by machine name.
	 * 
	 * @param fullMachineName
	 * 
	 * @return a reference to the corresponding VV VM.
	 */
	APCVVVirtualMachine getVVVM(String fullMachineName);

	/**
	 * Locates a particular VV PM, referred to by machine name.
	 * 
	 * @param fullMachineName
	 * 
	 * @return a reference to the corresponding VV PM.
	 */
	APCVVPhysicalMachine getVVPM(String fullMachineName);

	/**
	 * Locates a particular VV Storage location, referred to by its ID.
	 * 
	 * @param storLocStr a storage location string
	 * 
	 * @return a reference to the corresponding VV storage location.
	 */
	APCVVStorageLocation getVVStorageLocation(String storLocStr);
}
