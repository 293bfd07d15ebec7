package com.ibm.ws.vm.runtime.effecter;

import com.ibm.vespa.util.task.VSPTaskHandle;

/**
 * Looks up IDs by VM or PM name for ILMT tooling. A null result from the handle means no ID was
 * found.
 */
public interface ILMTSupport {

	/**
	 * Returns the VM ID for the specified VM name, for use with ILMT tooling.
	 *  
	 * @param vmName
	 *    name of the VM
	 * @return
	 *    VM ID or null if no ID is found
	 */
  public abstract VSPTaskHandle<String> getVMIdForILMT(String vmName) throws VVEffectorException;

	/**
	 * Returns the PM ID for the specified PM name, for use with ILMT tooling.
	 *  
	 * @param pmName
	 *    name of the PM
	 * @return
	 *    PM ID or null if no ID is found
	 */
  public abstract VSPTaskHandle<String> getPMIdForILMT(String pmName) throws VVEffectorException;
  
}
