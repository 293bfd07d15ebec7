/*
 * Serializable carrier for one management endpoint: its id, its endpoint data, and the last error
 * with its timestamp, all held in public mutable fields. processAM passes instances to setME, and
 * toString prints every field on one line, showing null for unset ones.
 */
package com.ibm.ws.vm.runtime.transfer;

import com.ibm.venture.vm.ManagementEndpointData;

import java.io.Serializable;
import java.util.Date;

public class ManagementEndpointTransferData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String fEndpointId = null;
	public ManagementEndpointData fData = null;
	public Date fLastErrorTimestamp = null;
	public Throwable fLastError = null;
	
	@Override public String toString(){
		StringBuilder buf = new StringBuilder("{ManagementEndpointTransferData");
		buf.append(" id=").append(fEndpointId);
		buf.append(" data=").append(fData);
		buf.append(" lasterror=").append(fLastErrorTimestamp);
		buf.append(" error=").append(fLastError);
		buf.append("}");
		return buf.toString();
	}
}
