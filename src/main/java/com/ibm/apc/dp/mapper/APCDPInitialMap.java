package com.ibm.apc.dp.mapper;

public interface APCDPInitialMap extends APCDPMap {
	
	
	/**
	 * Keyed by VSG type and pool name. The returned entry may also list other VSG types that share
	 * the same cost.
	 */
	public APCDPDiskSpaceCostOfEntry getMCPdiskSpaceCostOfEntry(String vsgType, String poolName);
	
	/**
	 * Given a Pool name, which network name is it defined to be on?
	 */
	
	public String getNetworkNameForPool(String poolName);
	
	/**
	 * For a given Network Name, how many free addresses are still available?
	 */
	
	public int getFreeAddressesForNetwork(String networkName);
	
	/**
	 * For a given VM type, how many network addresses are required?
	 */
	
	public int getNumAddressesNeededByVM(String vsgType);

}
