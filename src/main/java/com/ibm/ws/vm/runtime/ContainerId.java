/*
 * Builds Id values for containers; the boolean constructor picks the "VM" or "PM" type string that
 * isVM and isPM later test against.
 */
package com.ibm.ws.vm.runtime;

import com.ibm.wsmm.virtual.VMPMContainerId;

@SuppressWarnings("deprecation")
public class ContainerId extends Id {
    private static final long serialVersionUID = 2L;

	@Deprecated
	public ContainerId(VMPMContainerId id) {
		super(id);
	}

	public ContainerId(String id, String displayName, String type) {
		super(type, id, displayName);
	}

	public ContainerId(String id, String displayName, boolean isvm) {
		super(isvm ? VM.fsType : PM.fsType, id, displayName);
	}

}
