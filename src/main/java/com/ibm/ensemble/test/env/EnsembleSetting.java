/*
 * Models one ensemble: its name, type and id, its hosts keyed by host name, its constraints, and
 * its virtual system collections keyed by collection name. addHost also fills two lookup maps from
 * virtual server name to the server and to its owning host, which the by-name getters read.
 */
package com.ibm.ensemble.test.env;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.ibm.ensemble.test.env.Environment.EnsembleType;

public class EnsembleSetting {
	private String ensembleName;
	private EnsembleType ensembleType;
	private String ensembleId;
	private Map<String, HostSetting> hosts = new HashMap<String, HostSetting>();
	private List<ConstraintSetting> constraints = new ArrayList<ConstraintSetting>();
	private Map<String, VSCSetting> virtualSystemCollections = new HashMap<String ,VSCSetting>();
	/**
	 * Keyed by virtual server name, whereas HostSetting keys its own map by virtual server id.
	 * Only addHost fills it.
	 */
	private Map<String, VirtualServerSetting> name2Vs = new HashMap<String, VirtualServerSetting>();
	private Map<String, HostSetting> name2Host = new HashMap<String, HostSetting>();

	public EnsembleSetting() {
	}

	public String getEnsembleName() {
		return ensembleName;
	}

	public void setEnsembleName(String ensembleName) {
		this.ensembleName = ensembleName;
	}

	public EnsembleType getEnsembleType() {
		return ensembleType;
	}

	public void setEnsembleType(EnsembleType ensembleType) {
		this.ensembleType = ensembleType;
	}

	public String getEnsembleId() {
		return ensembleId;
	}

	public void setEnsembleId(String ensembleId) {
		this.ensembleId = ensembleId;
	}
	
	public Map<String, HostSetting> getHosts() {
		return hosts;
	}

	/**
	 * A host's virtual servers are indexed as they are at the time of this call, so add them to
	 * the host first; a server added afterwards is not found by the by-name getters. If another
	 * host already indexed the same server name, that entry is overwritten. A duplicate host name
	 * throws before anything is stored.
	 */
	public void addHost(HostSetting host) {
		if (hosts.containsKey(host.getHostName()))
			throw new RuntimeException("Host name is not unique");
		hosts.put(host.getHostName(), host);
		for (VirtualServerSetting vs : host.getVirtualServers().values()) {
			name2Vs.put(vs.getVirtualServerName(), vs);
			name2Host.put(vs.getVirtualServerName(), host);
		}
	}

	public HostSetting getHostSetting(String hostName) {
		return hosts.get(hostName);
	}

	public List<ConstraintSetting> getConstraints() {
		return constraints;
	}

	public void addConstraint(ConstraintSetting constraint) {
		constraints.add(constraint);
	}

	public Map<String, VSCSetting> getVirtualSystemCollections() {
		return virtualSystemCollections;
	}

	/**
	 * A collection whose name already exists replaces the earlier one without error, unlike
	 * addHost.
	 */
	public void addVirtualSystemCollection(VSCSetting virtualSystemCollection) {
		virtualSystemCollections.put(virtualSystemCollection.getVscName(), virtualSystemCollection);

	}
	
	public VirtualServerSetting getVirtualServerSettingByName (String vsName) {
		 return name2Vs.get(vsName);

	}
	public HostSetting getHostSettingByVsName (String vsName) {
		 return name2Host.get(vsName);

	}
	
	/**
	 * Prints the reason for the first mismatch and returns false. Ids, constraints and collections
	 * are not compared. This ensemble's name and type must be set, since equals is called on them.
	 */
	public boolean consistentWith(EnsembleSetting ensemble) {
		if (! this.getEnsembleName().equals(ensemble.getEnsembleName())) {
			System.out.println("Comparison failed at ensemble name. this = " + this.getEnsembleName() + " argument = " + ensemble.getEnsembleName());
			return false;
		}
		if (! this.getEnsembleType().equals(ensemble.getEnsembleType())) {
			System.out.println("Comparison failed at ensemble type. this = " + this.getEnsembleType().name() + " argument = " + ensemble.getEnsembleType().name());
			return false;
		}
		
		Map<String, HostSetting> hostMapA = this.getHosts();
		Map<String, HostSetting> hostMapB = ensemble.getHosts();
		
		for (String hostId : hostMapA.keySet()) {
			if (!hostMapB.containsKey(hostId)) {
				System.out.println("Comparison failed at host id = " + hostId + "contained only in this");
				return false;
			}
			
			HostSetting hostA = hostMapA.get(hostId);
			HostSetting hostB = hostMapB.get(hostId);
			if (!hostA.consistentWith(hostB)) {
				System.out.println("Comparison failed at host id = " + hostId + ": hosts not consistent");
				return false;
			}
		}
		
		// The first loop showed that every host here exists there; this loop checks the reverse,
		// so the two key sets must be equal. Example: here {h1}, there {h1, h3} passes the first
		// loop and fails here on h3.
		for (String hostId : hostMapB.keySet()) {
			if (!hostMapA.containsKey(hostId)) {
				System.out.println("Comparison failed at host id = " + hostId + "contained only in argument" );
				return false;
			}
		}
		
		return true;
		
	}

}
