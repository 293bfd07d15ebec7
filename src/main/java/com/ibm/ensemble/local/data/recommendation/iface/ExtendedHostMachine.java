package com.ibm.ensemble.local.data.recommendation.iface;

/**
 * Host machine with the total available memory etc.
 */
public interface ExtendedHostMachine {

	public long getTotalVCPUCapacity();


	/**
	 * Identifier of this entry. getLikeHostOID() separately points at an existing or dummy
	 * database host.
	 */
	public String getID();

	/**
	 * Return the total available (free) memory of the compound hosts, in Bytes.
	 * @return
	 */
	public long getMemory();

	/**
	 * Return the total frequency of CPU of the compound hosts, in Hertz.
	 * @return
	 */
	public long getCpuFrequency();

	/**
	 * Return the total network bandwidth of all hosts for a particular location.
	 * @return
	 */
	public long getNetworkBandwidth();

	/**
	 * Return the total storage bandwidth of all hosts for a particular location.
	 * @return
	 */
	public long getStorageBandwidth();

	/**
	 * The reference to the OID of the host that exists now in the database,
	 * or contains dummy OID/UUID for a host.
	 * @return
	 */
	public String getLikeHostOID();

}//ExtendedHostMachine
