/*
 * Describes one physical host: an id, a name, a core count, an optional mpioCount, its virtual
 * servers keyed by virtual server id, and its resources keyed by resource type. EnsembleSetting
 * stores hosts by name and indexes their virtual servers when a host is added. consistentWith
 * compares name, core count, resources and virtual servers, and delegates each entry to
 * HostResourceSetting or VirtualServerSetting.
 */
package com.ibm.ensemble.test.env;

import java.util.HashMap;
import java.util.Map;

import com.ibm.ensemble.test.env.Environment.ResourceType;

public class HostSetting {
	private String hostId;
	private String hostName;
	private Integer coreNum;
	/**
	 * Null means not set. consistentWith compares neither this value nor the host id.
	 */
	private Integer mpioCount = null;
	/**
	 * Keyed by id, while EnsembleSetting separately indexes the same servers by name.
	 */
	private Map<String, VirtualServerSetting> virtualServers = new HashMap<String, VirtualServerSetting>();
	private Map<ResourceType, HostResourceSetting> hostResources = new HashMap<ResourceType, HostResourceSetting>();

	public HostSetting() {
	}

	public String getHostId() {
		return hostId;
	}

	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public Integer getCoreNum() {
		return coreNum;
	}

	public void setCoreNum(Integer coreNum) {
		this.coreNum = coreNum;
	}

	public Integer getMpioCount() {
		return mpioCount;
	}

	public void setMpioCount(Integer mpioCount) {
		this.mpioCount = mpioCount;
	}

	public Map<String, VirtualServerSetting> getVirtualServers() {
		return virtualServers;
	}

	/**
	 * A server whose id is already present replaces the earlier one.
	 */
	public void addVirtualServer(VirtualServerSetting virtualServer) {
		virtualServers.put(virtualServer.getVirtualServerId(), virtualServer);
	}

	public Map<ResourceType, HostResourceSetting> getHostResources() {
		return hostResources;
	}

	/**
	 * Holds one entry per resource type, so adding a second resource of the same type replaces the
	 * first.
	 */
	public void addHostResource(HostResourceSetting hostResource) {
		hostResources.put(hostResource.getResourceType(), hostResource);
	}

	public HostResourceSetting getResourceByType(ResourceType resourceType) {
		return hostResources.get(resourceType);
	}

	/**
	 * Checks run in a fixed order: name, core count, resources, then virtual servers. The first
	 * failure prints its reason and returns false, so later parts are not examined. This host's
	 * name and core count must be set, since equals is called on them.
	 */
	public boolean consistentWith(HostSetting host) {
		if (!this.getHostName().equals(host.getHostName())) {
			System.out.println("Comparison failed at host name. this = " + this.getHostName() + " argument = " + host.getHostName());
			return false;
		}
		
		
		if (!this.getCoreNum().equals(host.getCoreNum())) {
			System.out.println("Comparison failed at host cores number. this = " + this.getCoreNum().toString() + " argument = " + host.getCoreNum().toString());
			return false;
		}
		
		Map<ResourceType, HostResourceSetting> hostResourceMapA = this.getHostResources();
		Map<ResourceType, HostResourceSetting> hostResourceMapB = host.getHostResources();
		
		for (ResourceType hostResourceType : hostResourceMapA.keySet()) {
			if (!hostResourceMapB.containsKey(hostResourceType)) {
				System.out.println("Comparison failed at host resource type  = " + hostResourceType.name() + "contained only in this");
				return false;
			}
			
			HostResourceSetting hostResourceA = hostResourceMapA.get(hostResourceType);
			HostResourceSetting hostResourceB = hostResourceMapB.get(hostResourceType);
			if (!hostResourceA.consistentWith(hostResourceB)) {
				System.out.println("Comparison failed at Host Resource type = " + hostResourceType.name() + ": Host Resources not consistent");
				return false;
			}
		}
		
		// Reverse key check: together with the first loop, it requires identical sets of resource
		// types. Example: if this host has one type and the argument has that type plus another,
		// the first loop passes and this loop fails on the extra type.
		for (ResourceType hostResourceType : hostResourceMapB.keySet()) {
			if (!hostResourceMapA.containsKey(hostResourceType)) {
				System.out.println("Comparison failed at hostResource type = " + hostResourceType.name() + "contained only in argument" );
				return false;
			}
		}
		
		
		
		Map<String, VirtualServerSetting> virtualServerMapA = this.getVirtualServers();
		Map<String, VirtualServerSetting> virtualServerMapB = host.getVirtualServers();
		
		for (String virtualServerId : virtualServerMapA.keySet()) {
			if (!virtualServerMapB.containsKey(virtualServerId)) {
				System.out.println("Comparison failed at virtualServer id = " + virtualServerId + "contained only in this");
				return false;
			}
			
			VirtualServerSetting virtualServerA = virtualServerMapA.get(virtualServerId);
			VirtualServerSetting virtualServerB = virtualServerMapB.get(virtualServerId);
			if (!virtualServerA.consistentWith(virtualServerB)) {
				System.out.println("Comparison failed at virtualServer id = " + virtualServerId + ": virtualServers not consistent");
				return false;
			}
		}
		
		// The same reverse check for virtual servers, which are matched by id rather than by name.
		for (String virtualServerId : virtualServerMapB.keySet()) {
			if (!virtualServerMapA.containsKey(virtualServerId)) {
				System.out.println("Comparison failed at virtualServer id = " + virtualServerId + "contained only in argument");
				return false;
			}
		}
		
		return true;
	}

}
