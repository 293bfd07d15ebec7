/*
 * Published view of a management endpoint, built from transfer data and refreshed by update. It
 * keeps the latest endpoint data, a ContainerId of type "HME", and the last error with its
 * timestamp. update reports whether the connection status or the error changed, and connection
 * queries fall back to UNKNOWN until data is held.
 */
package com.ibm.ws.vm.runtime.pub2;

import com.ibm.venture.vm.Constants;
import com.ibm.venture.vm.ManagementEndpointData;
import com.ibm.ws.vm.runtime.ContainerId;
import com.ibm.ws.vm.runtime.ManagementEndpoint;
import com.ibm.ws.vm.runtime.transfer.ManagementEndpointTransferData;

import java.util.Date;

public class ManagementEndpointPub extends ManagementEndpoint {

	private ManagementEndpointData fData = null;
	private Date fLastErrorTimeStamp = null;
	private Throwable fLastError = null;
	private ContainerId fId = null;

	public ManagementEndpointPub(ManagementEndpointTransferData data) {
		fData = data.fData;
		// The display name falls back to the endpoint ID when the transfer came without data.
		fId = new ContainerId(data.fEndpointId, (data.fData != null) ? data.fData.getDisplayName() : data.fEndpointId, "HME");
		fLastError = data.fLastError;
		fLastErrorTimeStamp = data.fLastErrorTimestamp;
	}

	/**
	 * Returns true when the incoming connection status differs from the stored one, checked before
	 * fData is replaced, or when a new error timestamp arrives. Null incoming data keeps the old data.
	 */
	public boolean update(ManagementEndpointTransferData data) {

		boolean rc = (data.fData != null) && !isSame(data.fData);
		if (data.fData != null)
			fData = data.fData;
		setTimeStamp();
		if (data.fData != null) {
			String dn = data.fData.getDisplayName();
			// The ID is rebuilt only when a non-null display name differs, and then takes its ID
			// from the new data, not from the transfer's endpoint ID.
			if (dn != null && !dn.equals(fId.getDisplayName()))
				fId = new ContainerId(data.fData.getId(), data.fData.getDisplayName(), "HME");
		}
		boolean newError = false;
		// An error counts as new when its timestamp is non-null and differs from the stored one.
		// For example, a stored null with an incoming timestamp gives true, while a null incoming
		// timestamp keeps the old error.
		if (data.fLastErrorTimestamp != null) {
			if (fLastErrorTimeStamp == null)
				newError = true;
			else
				newError = !data.fLastErrorTimestamp.equals(fLastErrorTimeStamp);
		}
		if (newError) {
			fLastError = data.fLastError;
			fLastErrorTimeStamp = data.fLastErrorTimestamp;
			rc = true;
		}
		return rc;
	}

	public boolean isSame(ManagementEndpointData data) {
		// Returns false when either side lacks data, so data arriving when none was stored counts
		// as a change in update.
		if ((data != null) && (fData != null)) {
			if (fData.getConnectionStatus() == data.getConnectionStatus())
				return true;
		}
		return false;
	}

	@Override
	public Constants.ConnectionStatus getConnectionStatus() {
		if (fData != null)
			return fData.getConnectionStatus();
		else
			return Constants.ConnectionStatus.UNKNOWN;
	}

	public boolean isConnected() {
		Constants.ConnectionStatus s = getConnectionStatus();
		if (s == Constants.ConnectionStatus.LOGGED_IN)
			return true;
		else
			return false;
	}

	@Override
	public ContainerId getId() {
		return fId;
	}

	@Override
	public Throwable getLastError() {
		return fLastError;
	}

	@Override
	public Date getLastErrorTimestamp() {
		return fLastErrorTimeStamp;
	}

	@Override
	public String toString() {
		return new StringBuilder("{ManagementEndpointPub id=").append(fId).append(" data=").append(fData)
		.append(" lasterror=").append(fLastErrorTimeStamp).append(" error=").append(fLastError).append("}")
		.toString();
	}
}
