/*
 * Two asynchronous lookups, each turning one id string into another string delivered through a
 * task handle.
 */
package com.ibm.venture.vm.ilmt;

import com.ibm.vespa.util.task.VSPTaskHandle;

public interface ILMTSupport {
	public VSPTaskHandle<String> getVMIdForILMT(String id);
	public VSPTaskHandle<String> getPMIdForILMT(String id);
}
