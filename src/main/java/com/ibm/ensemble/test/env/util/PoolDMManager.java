package com.ibm.ensemble.test.env.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.ibm.CloudSimulator.Cloud;
import com.ibm.ensemble.common.VsiDefaults;
import com.ibm.ensemble.common.nbb.pubint.IPlacementService;
import com.ibm.ensemble.datamodel.util.pubint.EnsembleInfo;
import com.ibm.ensemble.local.EnsembleController;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.data.Ensemble;
import com.ibm.ensemble.local.data.Member;
import com.ibm.ensemble.local.data.VirtualServer;
import com.ibm.ensemble.local.data.VirtualSystemCollection;
import com.ibm.ensemble.local.data.vsi.VsiDataConverter;
import com.ibm.ensemble.local.members.EnsembleMemberController;
import com.ibm.ensemble.test.env.EnsembleSetting;
import com.ibm.ensemble.test.env.Environment.AllocationUnits;
import com.ibm.ensemble.test.env.Environment.EnsembleType;
import com.ibm.ensemble.test.env.Environment.ResourceType;
import com.ibm.ensemble.test.env.EnvironmentSetting;
import com.ibm.ensemble.test.env.HostResourceSetting;
import com.ibm.ensemble.test.env.HostSetting;
import com.ibm.ensemble.test.env.VMResourceSetting;
import com.ibm.ensemble.test.env.VSCSetting;
import com.ibm.ensemble.test.env.VirtualServerSetting;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.usmi.kernel.host.ManagedObject;
import com.ibm.usmi.kernel.host.ManagedObjectRegistry;

/**
 * The test kit's data model manager for the local pool manager: it makes pools and hosts through the
 * pool's controllers (a host first becomes a managed system of the server, with its cores and memory,
 * and a simulated host, both under the object id the server gives it), and it reads the pool's data
 * back as an environment (a host's CPU capacity is its core count times its per-core speed) so that
 * the simulator can compare. A pool is a managed object of the server too, whose object id the pool
 * keeps. The virtual servers of an environment file come into the pool as collections (a server in
 * no collection of the file as a collection of its own), each server on its host and in the
 * simulator; others come by deploying collections by plan.
 */
public class PoolDMManager implements IDMManager {

	private final EnsembleController ensembles;
	private final EnsembleMemberController members;
	private final ManagedObjectRegistry registry;

	public PoolDMManager(EnsembleController ensembles, EnsembleMemberController members,
			ManagedObjectRegistry registry) {
		this.ensembles = ensembles;
		this.members = members;
		this.registry = registry;
	}

	/** Empties the pool's data (virtual servers, collections, hosts, then pools) and the simulator. */
	public void cleanDM() {
		try {
			for (Iterator<Long> i = VirtualServer.listVirtualServers(); i.hasNext();) {
				VirtualServer.get(i.next()).delete();
			}
			for (Iterator<Long> i = VirtualSystemCollection.listVirtualSystemCollections(); i.hasNext();) {
				VirtualSystemCollection.get(i.next()).delete();
			}
			for (Long id : Member.getAllMemberIds()) {
				Member.get(id).delete();
			}
			for (String id : getEnsembleIds()) {
				ensembles.deleteEnsemble(id);
			}
		} catch (LocalEnsembleException e) {
			throw new IllegalStateException(e);
		}
		Cloud.getInstance().clear();
	}

	/** @return the new pool's id; a KVM pool, as no type is given */
	public String createEnsemble(String ensembleId, String ensembleName) {
		return createEnsemble(ensembleName, EnsembleType.KVM);
	}

	/** Makes the pool, in the plug-in and the simulator, and the server's managed object of it. */
	private String createEnsemble(String name, EnsembleType type) {
		try {
			String id = ensembles.createEnsemble(name, type == EnsembleType.P ? "Power" : type.name(), null).getId();
			ManagedObject pool = registry.create("SystemPool");
			pool.setProperty(new Property("DisplayName", name, 1));
			Ensemble ensemble = Ensemble.get(id);
			ensemble.setOid(pool.getObjectID());
			ensemble.save();
			Cloud.getInstance().createEnsemble(id, type, name);
			return id;
		} catch (LocalEnsembleException e) {
			throw new IllegalStateException(e);
		}
	}

	public List<String> getEnsembleIds() {
		List<String> ids = new ArrayList<String>();
		for (Iterator<String> i = Ensemble.listEnsembles(); i.hasNext();) {
			ids.add(i.next());
		}
		return ids;
	}

	public void removeHost(String ensembleId, String hostId) {
		try {
			members.removeMember(Long.parseLong(hostId));
		} catch (LocalEnsembleException e) {
			throw new IllegalStateException(e);
		}
		Cloud.getInstance().removeHost(ensembleId, hostId);
	}

	public void removeEnsemble(String ensembleId) {
		Long oid = Ensemble.get(ensembleId).getOid();
		try {
			ensembles.deleteEnsemble(ensembleId);
		} catch (LocalEnsembleException e) {
			throw new IllegalStateException(e);
		}
		if (oid != null && registry.get(oid) != null) {
			registry.delete(registry.get(oid));
		}
		Cloud.getInstance().removeEnsemble(ensembleId);
	}

	/** @return the host's object id, which is also its id in the pool and in the simulator */
	public String createHost(String ensembleId, HostSetting hostSetting) {
		EnsembleType type = Cloud.getInstance().getEnvironmentSetting().getEnsembles().values().stream()
				.filter(e -> e.getEnsembleId().equals(ensembleId)).findFirst().get().getEnsembleType();
		ManagedObject system = registry.create("Server");
		long oid = system.getObjectID();
		system.setProperty(new Property("DisplayName", hostSetting.getHostName(), 1));
		system.setProperty(new Property("Architecture", type == EnsembleType.P ? "ppc64" : "x86", 1));
		// a running system (the availability manager counts 1, 2, 4-7, 13 and 15-17 as not active)
		system.setProperty(new Property("OperatingState", 8, 7));
		system.setProperty(new Property("PROCESSOR.CapacityInt", hostSetting.getCoreNum().longValue(), 8));
		system.setProperty(new Property("MEMORY.Capacity", hostSetting.getResourceByType(ResourceType.MEMORY).getTotal(), 8));
		hostSetting.setHostId(Long.toString(oid));
		Cloud.getInstance().createHost(ensembleId, hostSetting);
		try {
			members.createMember(oid, hostSetting.getHostName(), ensembleId);
		} catch (LocalEnsembleException e) {
			throw new IllegalStateException(e);
		}
		return Long.toString(oid);
	}

	/**
	 * Makes the collection and its virtual servers, each on the host that the ensemble setting puts it
	 * on, with availability management on and automated recovery (the policies the file does not
	 * give): in the pool, with an object id of the server, and in the simulator with the pool's id.
	 * @return the collection's id
	 */
	public String createVSC(String ensembleId, VSCSetting vscSetting, EnsembleSetting ensembleSetting) {
		VirtualSystemCollection vsc = VirtualSystemCollection.create();
		vsc.setEnsemble(Ensemble.get(ensembleId));
		vsc.setName(vscSetting.getVscName());
		vsc.setOid(vsc.getId());
		vsc.setAvailabilityPolicy(VirtualSystemCollection.AVAILABILITY_MANAGEMENT_ON);
		vsc.setAutomationPolicy(VirtualSystemCollection.AUTOMATE);
		vsc.save();
		long defaultCpu = VsiDefaults.getDefaultCPU(ensembleSetting.getEnsembleType() == EnsembleType.P
				? EnsembleInfo.EnsembleType.P : EnsembleInfo.EnsembleType.valueOf(ensembleSetting.getEnsembleType().name()));
		for (String name : vscSetting.getVirtualServerNames()) {
			VirtualServerSetting setting = ensembleSetting.getVirtualServerSettingByName(name);
			HostSetting host = ensembleSetting.getHostSettingByVsName(name);
			if (setting == null) {
				throw new IllegalArgumentException("Collection " + vscSetting.getVscName() + ": no virtual system "
						+ name + " on a host of pool " + ensembleSetting.getEnsembleName());
			}
			Member member = Member.get(Long.parseLong(host.getHostId()));
			ManagedObject system = registry.createVirtualServer(name);
			VMResourceSetting memory = setting.getResourceByType(ResourceType.MEMORY);
			VMResourceSetting cpu = setting.getResourceByType(ResourceType.CPU);
			VirtualServer vs = VirtualServer.create();
			vs.setName(name);
			vs.setOid(system.getObjectID());
			vs.setMemoryLimit(memory == null ? null : memory.getLimit());
			vs.setMemoryReservation(memory == null ? null : memory.getReservation());
			vs.setSharesMem(memory == null ? null : memory.getShares());
			vs.setCpuLimit(inPool(cpu == null ? null : cpu.getLimit(), member.getCpuStrength(), defaultCpu));
			vs.setCpuReservation(inPool(cpu == null ? null : cpu.getReservation(), member.getCpuStrength(), defaultCpu));
			vs.setSharesCpu(cpu == null ? null : cpu.getShares());
			vs.setVCpus(setting.getNumOfCPUs());
			vs.setSecurityLabel(setting.getSecurityLabel());
			vs.setPowerState(VsiDataConverter.convertVsOperationalState(IPlacementService.VsOperationalState.valueOf(
					setting.getOperationalState().name().replace("VM_", "VSC_STATE_"))));
			vs.setVsc(vsc);
			vs.setIsEncapsulated(true);
			vs.setMember(member);
			vs.save();
			vsc.addVirtualServer(vs);
			setting.setVirtualServerId(vs.getId().toString());
			if (!Cloud.getInstance().createVM(ensembleId, host.getHostId(), setting, setting.getOperationalState(), 0L)) {
				throw new IllegalStateException("The simulator did not take virtual system " + name + " on host "
						+ host.getHostName());
			}
		}
		vsc.save();
		return vsc.getId().toString();
	}

	/**
	 * @return the CPU demand in the host's MHz as the pool counts it: scaled down where the host is above the
	 * default, to the least value that {@link #onHost} (which truncates, as the simulator's south-bound does) turns
	 * back into the demand or, where no value does, the next MHz above it
	 */
	private static Long inPool(Long demand, Integer cpuStrength, long defaultCpu) {
		if (demand == null || cpuStrength == null || cpuStrength <= defaultCpu) {
			return demand;
		}
		return (long) Math.ceil(demand * (double) defaultCpu / cpuStrength);
	}

	public EnvironmentSetting snapshotDataModel() {
		EnvironmentSetting env = new EnvironmentSetting();
		env.setMetricsCycle(Cloud.getInstance().getMetricsCycle());
		for (String id : getEnsembleIds()) {
			Ensemble ensemble = Ensemble.get(id);
			EnsembleSetting es = new EnsembleSetting();
			es.setEnsembleId(id);
			es.setEnsembleName(ensemble.getName());
			es.setEnsembleType(ensemble.getType().startsWith("Power") ? EnsembleType.P : EnsembleType.valueOf(ensemble.getType()));
			for (Iterator<Long> m = ensemble.getMembers(); m.hasNext();) {
				Member member = Member.get(m.next());
				HostSetting hs = new HostSetting();
				hs.setHostId(member.getId().toString());
				hs.setHostName(member.getName());
				hs.setCoreNum(member.getCoreNumber());
				hs.addHostResource(resource(ResourceType.CPU, AllocationUnits.Mhz,
						(long) member.getCoreNumber() * member.getCpuStrength()));
				hs.addHostResource(resource(ResourceType.MEMORY, AllocationUnits.MB, member.getTotalMemorySize().longValue()));
				long defaultCpu = VsiDefaults.getDefaultCPU(es.getEnsembleType() == EnsembleType.P
						? EnsembleInfo.EnsembleType.P : EnsembleInfo.EnsembleType.valueOf(es.getEnsembleType().name()));
				for (VirtualServer vs : member.getVirtualServers()) {
					VirtualServerSetting v = EnvironmentUtility.createVirtualSystem(vs.getId().toString(), vs.getName(), true,
							vs.getMemoryLimit(), vs.getMemoryReservation(), null, vs.getSharesMem(),
							onHost(vs.getCpuLimit(), member.getCpuStrength(), defaultCpu),
							onHost(vs.getCpuReservation(), member.getCpuStrength(), defaultCpu), null, vs.getSharesCpu(),
							vs.getVCpus(), null, null);
					hs.addVirtualServer(v);
				}
				es.addHost(hs);
			}
			env.addEnsemble(es);
		}
		return env;
	}

	/** @return the pool's CPU demand in the host's MHz: scaled by the host's speed where it is above the default */
	private static Long onHost(Long demand, Integer cpuStrength, long defaultCpu) {
		if (demand == null || cpuStrength == null || cpuStrength <= defaultCpu) {
			return demand;
		}
		return (long) ((demand * 1.0) / defaultCpu * cpuStrength);
	}

	private static HostResourceSetting resource(ResourceType type, AllocationUnits units, long total) {
		HostResourceSetting r = new HostResourceSetting();
		r.setResourceType(type);
		r.setAllocationUnits(units);
		r.setTotal(total);
		return r;
	}

	/** Makes each pool, its hosts and its collections; @return the setting with the ids the pool gave them */
	public EnvironmentSetting initializeFromEnv(EnvironmentSetting env) {
		EnvironmentSetting made = new EnvironmentSetting();
		made.setMetricsCycle(env.getMetricsCycle());
		for (EnsembleSetting es : env.getEnsembles().values()) {
			String id = createEnsemble(es.getEnsembleName(), es.getEnsembleType());
			es.setEnsembleId(id);
			List<HostSetting> hosts = new ArrayList<HostSetting>(es.getHosts().values());
			es.getHosts().clear();
			for (HostSetting hs : hosts) {
				createHost(id, hs);
				es.addHost(hs);
			}
			List<VSCSetting> collections = new ArrayList<VSCSetting>(es.getVirtualSystemCollections().values());
			for (HostSetting hs : hosts) {
				for (VirtualServerSetting vs : hs.getVirtualServers().values()) {
					if (collections.stream().noneMatch(c -> c.getVirtualServerNames().contains(vs.getVirtualServerName()))) {
						VSCSetting own = new VSCSetting();
						own.setVscName(vs.getVirtualServerName());
						own.addVirtualServerName(vs.getVirtualServerName());
						collections.add(own);
					}
				}
			}
			for (VSCSetting vsc : collections) {
				vsc.setVscId(createVSC(id, vsc, es));
			}
			// the servers are known by the ids the pool gave them
			for (HostSetting hs : hosts) {
				List<VirtualServerSetting> servers = new ArrayList<VirtualServerSetting>(hs.getVirtualServers().values());
				hs.getVirtualServers().clear();
				servers.forEach(hs::addVirtualServer);
			}
			made.addEnsemble(es);
		}
		return made;
	}

	/** Every environment starts from an empty pool database. */
	public void preconfigure() {
		cleanDM();
	}

	public void postconfigure() {
	}
}
