package com.ibm.ws.vm.runtime.pub2;

import com.ibm.venture.vm.Constants;
import com.ibm.venture.vm.PmData;
import com.ibm.venture.vm.StorageData;
import com.ibm.venture.vm.VmData;
import com.ibm.venture.vmshimactivitypublisher.messaging.ManagementEndPointId;
import com.ibm.venture.vmshimactivitypublisher.messaging.PMUtilization;
import com.ibm.venture.vmshimactivitypublisher.messaging.VMUtilization;
import com.ibm.ws.vm.runtime.ContainerId;
import com.ibm.ws.vm.runtime.ManagementEndpoint;
import com.ibm.ws.vm.runtime.Node;
import com.ibm.ws.vm.runtime.PM;
import com.ibm.ws.vm.runtime.Storage;
import com.ibm.ws.vm.runtime.VM;
import com.ibm.ws.vm.runtime.VVStateSensor;
import com.ibm.ws.vm.runtime.transfer.ManagementEndpointTransferData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Tracks physical machines reported by management endpoints, real machines inferred from nodes,
 * VMs, nodes, storages and endpoints, and ties them together through Links keyed by MAC address.
 * Every public method that reads or changes these maps is synchronized on this object.
 */
public class VVStateSensorImpl extends VVStateSensor {
	final static Logger fsLog = Logger.getLogger(VVStateSensorImpl.class.getName(), null);

	/**
	 * The Cell name
	 */
	protected String fCellName = null;
		
	/**
	 * PM id -> PMPub object
	 */
	Map<String, PMPub> fPhysicalMachines = new HashMap<String, PMPub>();
	
	/**
	 * VM id -> VMPub object
	 */
	Map<String, VMPub> fVirtualMachines = new HashMap<String, VMPub>();
	
	/**
	 *  PM id is key.
	 */
	private Map<String, PMPub> fRealMachines = new HashMap<String, PMPub>();
	
	/**
	 *  nodename is key.
	 */
	private Map<String, NodePub> fNodes = new HashMap<String, NodePub>();
	
	/**
	 *  storage id is key.
	 */
	private Map<String, StoragePub> fStorages = new HashMap<String, StoragePub>();

	/**
	 *  mac -> Link
	 */
	private Map<String, Link> fLinks = new HashMap<String, Link>();
	
	/**
	 *  mac -> VMs
	 */
	private Map<String, SetOf<VMPub>> fMACToVM = new HashMap<String, SetOf<VMPub>>();
	
	/**
	 *  mac -> real machines
	 */
	private Map<String, SetOf<PMPub>> fMACToReal = new HashMap<String, SetOf<PMPub>>();
	
	/**
	 *  mac -> Nodes
	 */
	private Map<String, SetOf<Node>> fMACToNode = new HashMap<String, SetOf<Node>>();

	/**
	 * Management Endpoint id to management endpoint
	 */	
	private Map<String, ManagementEndpointPub> fMEs = new HashMap<String, ManagementEndpointPub>();
	

	/**
	 * Constructor
	 */
	public VVStateSensorImpl() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param cellname
	 *            The Cell name
	 */
	public VVStateSensorImpl(final String cellname) {
		super();
		this.fCellName = cellname;
	}
		
	synchronized public void setPMUtilization(final PMUtilization u) {
		if (fsLog.isLoggable(Level.FINE))
			fsLog.log(Level.FINE, new StringBuilder("setPMUtilization(").append(u).append(")").toString());
		final String pmid = u.getPMID();
		// Utilization for a PM that is not registered is ignored.
		final PMPub pm = getPMWithVMs(pmid);
		if (pm != null) {
			pm.update(u);
			
			notifyUtil(pm);
		}
	}

	synchronized public void setVMUtilization(final VMUtilization u) {
		if (fsLog.isLoggable(Level.FINE))
			fsLog.log(Level.FINE, new StringBuilder("setVMUtilization(").append(u).append(")").toString());
		final String vmid = u.getVMID();
		// Utilization for a VM that is not registered is ignored.
		final VMPub vm = getVM(vmid);
		if (vm != null) {
			vm.update(u);
			
			/*
			 * The VM just gave us new resource utilization data
			 */
			notifyUtil(vm);
		}
	}

	synchronized public PMPub setPM(final PmData pms) {
		if (fsLog.isLoggable(Level.FINER))
			fsLog.log(Level.FINER, new StringBuilder("Enter setPM ").append(pms.getId()).toString());
		PMPub pm = fPhysicalMachines.get(pms.getId());
		if (pm == null) {
			pm = new PMPub(pms);
			fPhysicalMachines.put(pm.getPMId(), pm);
			
			if (fsLog.isLoggable(Level.FINE))
				fsLog.log(Level.FINE, new StringBuilder("setPM ").append(pm).toString());
			
			/*
			 * The PM just got added
			 */
			notifyAdd(pm);
		
		} else {
			// Listeners hear about an existing PM only when update reports a difference.
			final boolean updated = pm.update(pms);

			if (fsLog.isLoggable(Level.FINE))
				fsLog.log(Level.FINE, new StringBuilder("setPM ").append(pm).toString());
			
			if (updated) {
				/*
				 * The PM just got changed
				 */
				notifyChange(pm);
			}
		}

		return pm;
	}

	synchronized public void setME(final ManagementEndpointTransferData metd) {				
		final String id = metd.fEndpointId;
		
		if (fsLog.isLoggable(Level.FINER))
			fsLog.log(Level.FINER, new StringBuilder("Enter setME ").append(id).toString());
		
		ManagementEndpointPub mep = fMEs.get(id);
		
		if (mep == null){
			mep = new ManagementEndpointPub(metd);
			
			fMEs.put(id, mep);
		} else {
			mep.update(metd);
		}
	
		// The endpoint status notification precedes the per-entity change notifications for
		// machines whose state was reset.
		UpdateStatus us = new UpdateStatus();
		us.updateEntityStatus(mep);
		notifyMEStatus(mep);
		us.notifyListeners();
	}
	
	/**
	 * Collects the PMs and VMs bound to a disconnected endpoint whose power state becomes UNKNOWN.
	 * Notification is deferred until notifyListeners so the endpoint status is announced first.
	 */
	private class UpdateStatus {
		private Collection<PM> fUpdatedPMs = null;
		private Collection<VM> fUpdatedVMs = null;
				
		public UpdateStatus(){
			/* no impl */
		}
		
		public void updateEntityStatus(final ManagementEndpointPub mep) {
			// A connected endpoint, or one without an id, leaves both lists null, and
			// notifyListeners then does nothing.
			if (!mep.isConnected()) {
				String meid = mep.getId().getId();
				if (meid != null){
					fUpdatedPMs = new ArrayList<PM>();
					fUpdatedVMs = new ArrayList<VM>();
					
					for (PMPub 	pm 		: fPhysicalMachines.values()) {
						ManagementEndPointId pmmeid = pm.getEndPointId();
						if (pmmeid != null && pmmeid.equals(meid)){
							// Only entities whose setState call returns true are collected, so
							// unchanged ones are not re-notified.
							if (pm.setState(Constants.PowerState.UNKNOWN)){
								if (VVStateSensorImpl.fsLog.isLoggable(Level.FINE))
									VVStateSensorImpl.fsLog.log(Level.FINE, new StringBuilder("Setting status on PM ").append(pm).toString());
								fUpdatedPMs.add(pm);						
							}
						}
					}
				
					for (VMPub 	vm 		: fVirtualMachines.values()) {
						ManagementEndPointId vmmeid = vm.getEndPointId();
						if (vmmeid != null && vmmeid.equals(meid)){
							if (vm.setState(Constants.PowerState.UNKNOWN)){
								if (VVStateSensorImpl.fsLog.isLoggable(Level.FINE))
									VVStateSensorImpl.fsLog.log(Level.FINE, new StringBuilder("Setting status on VM ").append(vm).toString());
								fUpdatedVMs.add(vm);						
							}
						}
					}
				}
			}
		}
		
		public void notifyListeners(){
			if (fUpdatedPMs != null)
				for (PM pm : fUpdatedPMs)
					VVStateSensorImpl.this.notifyChange(pm);
			
			if (fUpdatedVMs != null)
				for (VM vm : fUpdatedVMs) 
					VVStateSensorImpl.this.notifyChange(vm);			
		}
	}
	
	
	@Override
	protected void notifyChange(final PM pm) {
		super.notifyChange(pm);
	}
	
	@Override
	protected void notifyChange(final VM vm) {
		super.notifyChange(vm);
	}
	
	/**
	 * Returns the link or creates and adds it to map.
	 * Always call synchronized!
	 */
	private final Link getLink(final String mac) {
		Link l = fLinks.get(mac);
		if (l == null) {
			l = new Link(mac);
			fLinks.put(mac, l);
		}
		return l;
	}

	/**
	 * Find the link.  Returns null if absent.
	 * Always call synchronized!
	 */
	private final Link findLink(final String mac) {
		// Unlike getLink, never creates an entry.
		return fLinks.get(mac);
	}
		
	synchronized public VMPub setVM(final VmData vms) {
		if (fsLog.isLoggable(Level.FINER))
			fsLog.log(Level.FINER, new StringBuilder("Enter setVM ").append(vms.getId()).toString());
		/*
		 * The host contains information of the PM and VM
		 * form the VM to PM 
		 */
		final String hostId = vms.getHostId();

		/**
		 * Create the Host for this VM
		 */
		ContainerId host = null;
		// Stays 0 when the host is not a known PM or its PmData has no CPU capacity.
		float pmCPUCapacity = 0.0f;		// The PM's CPU capacity
		// Passed unchanged as 100 to both the VMPub constructor and update.
		float cpuLimitFromCores = 100.0f;

		final PMPub pm = fPhysicalMachines.get(hostId);
		
		if (pm != null) {
			/*
			 * The host refers to a PM.
			 * Create new container ID incorporating the PM's display name
			 */
			host = new ContainerId(hostId, pm.getPMDisplayName(), false);
			final PmData pmd = pm.getPmData();
			if (pmd != null){
				final Float f = pmd.getCpuCapacity();
				if (f != null)
					pmCPUCapacity = f.floatValue();
			}
		} else {
			/*
			 * This VM is probably running on another VM	
			 */
			host = new ContainerId(hostId, hostId, true);
		}

		VMPub vm = fVirtualMachines.get(vms.getId());
		
		if (vm != null){			
			final Collection<String> needToRemove = new ArrayList<String>();
			Collection<String> tempMac = vm.getMacAddresses();
			if (tempMac != null)
				needToRemove.addAll(tempMac);
			
			// Old MACs are copied before update and new MACs are read from the incoming data. The
			// difference between the two sets drives the link changes below.
			final boolean changed = vm.update(vms, host, pmCPUCapacity, cpuLimitFromCores);
			
			Collection<String> needToAdd = new ArrayList<String>();
			tempMac = vms.getMacAddresses();
			if (tempMac != null)
				needToAdd.addAll(tempMac);

			// might as well see if there is any real work to do before jumping into updating
			// the remove and add links
			//
			// just remove just the macs that we can keep
			// need to watch it while we remove it.
			for (Iterator it = needToRemove.iterator(); it.hasNext(); ) {
				final String mac = (String) it.next();
				if (needToAdd.remove(mac) == true)
					it.remove();			
			}

			if (needToAdd.size() != 0 || needToRemove.size() != 0) {
				/*
				 * MACs have changed
				 */
				for (String mac : needToRemove) {
					Link l = findLink(mac);
					if (l != null) {								
						l.remove(vm);					
						vm.removeLink(l);
						// A link left with no VM and no real machine gets a real machine built
						// from its most recent node. If the link has no node, nothing is added.
						if (l.getRealMachines().size() == 0 && l.getVMs().size() == 0){
							/*
							 * We have just removed the last VM, but there are other Nodes 
							 * on the link. These Nodes are now running on their own server.
							 */
							addRealMachine(l);
						}
						
						/*
						 * Notify containers containing these VMs that the VM is now running
						 * on its own PM.
						 */
						for (final Node node : l.getNodes())
							notifyChange(node);
					}
					
					// Remove link to virtual machine
					SetOf<VMPub> s = fMACToVM.get(mac);
					if (s != null) {
						s.remove(vm);
						if (s.size() == 0){
							fMACToVM.remove(mac);  
						}
					}
				}
							
				for (String mac : needToAdd) {
					Link l = getLink(mac);
					l.add(vm);
					
					vm.addLink(l);
					// A link that now carries a VM no longer represents a bare-metal host, so any
					// inferred real machine on it is removed.
					if (l.getRealMachines().size() != 0){
						/*
						 * We have just added a VM to a link that has a real machine,
						 * so we now need to remove the real machine from the link.
						 */
						removeRealMachine(l);
					}
										
					// Add link to virtual machine
					SetOf<VMPub> s = fMACToVM.get(mac);
					if (s == null) {
						s = new SetOf<VMPub>();
						fMACToVM.put(mac, s);
					}
					s.add(vm);
					
					/*
					 * Notify containers containing these VMs that the VM is now running
					 * on the supplied PM.
					 */
					for (final Node node : l.getNodes()){
						notifyChange(node);					
					}
				}
			}

			if (fsLog.isLoggable(Level.FINE))
				fsLog.log(Level.FINE, new StringBuilder("setVM ").append(vm).toString());
			
			if (changed)
				notifyChange(vm);
			return vm;
		} else {	
			vm = new VMPub(vms, host, pmCPUCapacity, cpuLimitFromCores);
			fVirtualMachines.put(vm.getVMId(), vm);
						
			if (fsLog.isLoggable(Level.FINE))
				fsLog.log(Level.FINE, new StringBuilder("setVM ").append(vm).toString());
			
			/*
			 * The VM just got created
			 */
			notifyAdd(vm);
			
			/*
			 * Now take care of MAC
			 */
			Collection<String> vmsmacs = vm.getMacAddresses();
			if (vmsmacs != null){
				// Links that need their real machine removed are collected here and processed only
				// after every MAC of the new VM has been linked.
				Collection<Link> removeRMs = new ArrayList<Link>();
				for (String mac : vmsmacs) {
					Link l = getLink(mac);
					l.add(vm);
					
					vm.addLink(l);
					if (l.getRealMachines().size() != 0){
						/*
						 * We have just added a VM to a link that has a real machine,
						 * so we now need to remove the real machine from the link.
						 */
						removeRMs.add(l);
					}
										
					SetOf<VMPub> s = fMACToVM.get(mac);
					if (s == null) {
						s = new SetOf<VMPub>();
						fMACToVM.put(mac, s);
					}
					s.add(vm);
					
					/*
					 * Notify containers containing these VMs that the VM is now running
					 * on its own PM.
					 */
					for (final Node node : l.getNodes()){
						notifyChange(node);					
					}
				}
				for (Link link : removeRMs)
					removeRealMachine(link);
			}
	
			return vm;
		}	
	}
	
	
	/**
	 * Called for new nodes only, before the node is stored or linked.
	 */
	protected void addMemoryInformation(final NodePub node){
		/*
		 * Hook for subclasses to add memory information to a new node.
		 * 
		 * Call synchronized!
		 */
	}
	
	synchronized public NodePub setNode(final NodePub node) {
		if (fsLog.isLoggable(Level.FINER))
			fsLog.log(Level.FINER, new StringBuilder("Enter setNode ").append(node.getNodeName()).toString());
		NodePub oldNode = fNodes.get(node.getNodeName());
				
		if (oldNode == null) {
			/*
			 * It's a new Node
			 */
			if (fsLog.isLoggable(Level.FINE))
				fsLog.log(Level.FINE, "New node");			
			
			addMemoryInformation(node);
			
			fNodes.put(node.getNodeName(), node);
			
			/*
			 * Add MACs
			 */
			for (String mac : node.getMACs()){
				Link link = getLink(mac);
				link.add(node);
				
				node.addLink(link);
				if (link.getVMs().size() == 0 && link.getRealMachines().size() == 0){
					/*
					 * There is at least one Node on the link
					 */
					addRealMachine(link);
				}
				SetOf<Node> snode = fMACToNode.get(mac);
				if (snode == null) {
					snode = new SetOf<Node>();
					fMACToNode.put(mac, snode);
				}
				snode.add(node);
			}
			notifyAdd(node);
		} else {			
			if (fsLog.isLoggable(Level.FINER))
				fsLog.log(Level.FINER, "Updating node");
			
			/*
			 * Take care of differences in MAC addresses
			 */
			node.setMemSize(oldNode.getMemSize());

			// The MAC list is read before and after the update, because the update can change the
			// stored node's MACs.
			Collection<String> needToRemove = new ArrayList<String>(oldNode.getMACs());
			boolean changed = oldNode.update(node);

			Collection<String> needToAdd = new ArrayList<String>(oldNode.getMACs());
			// might as well see if there is any real work to do before jumping into updating
			// the remove and add links
			// just remove just the macs that we can keep
			// need to watch it while we remove it.
			for (Iterator it = needToRemove.iterator(); it.hasNext(); ) {
				final String mac = (String) it.next();
				if (needToAdd.remove(mac) == true)
					it.remove();			
			}

			if (needToAdd.size() != 0 || needToRemove.size() != 0) {
				// A change of MACs always counts as a node change, even if update reported none.
				changed = true;
				for (String mac : needToRemove) {
					Link link = findLink(mac);
					if (link != null) {								
						link.remove(oldNode);											
						oldNode.removeLink(link);
						
						// With no nodes and no VMs left, the link's real machines are removed and
						// notified, and the link itself is dropped.
						if (link.getNodes().size() == 0 &&  link.getVMs().size() == 0){
							for (PM realMachine : link.getRealMachines()){								
								fRealMachines.remove(realMachine.getPMId());								
								
								/*
								 * The PM just got removed
								 */
								notifyRemove(realMachine);
								
								fMACToReal.remove(link.getMac());
							}
							
							/* Last node on link is gone, so we remove the link */
							fLinks.remove(link.getMac());
						}
					}
					
					// Remove link to the Node
					SetOf<Node> s = fMACToNode.get(mac);
					if (s != null) {
						s.remove(oldNode);
						/* 
						 * If we no longer have any Nodes for this set, then we remove it 
						 */
						if (s.size() == 0)
							fMACToNode.remove(mac);
					}
				}
							
				for (String mac : needToAdd) {
					Link link = getLink(mac);
					link.add(oldNode);
					oldNode.addLink(link);

					// if the link has nodes.  so there could be real machines or there could not be a machine
					// depending if the other nodes are virtual on a virtual machine.
					// if we have nodes && we don't have VMs, we need a real machine
					if (link.getNodes().size() > 0 && link.getVMs().size() == 0 && link.getRealMachines().size() == 0)
						addRealMachine(link);
					
					
					SetOf<Node> s = fMACToNode.get(mac);
					if (s == null) {
						s = new SetOf<Node>();
						fMACToNode.put(mac, s);
					}
					s.add(oldNode);
				}
			}
			
			if (changed){
				notifyChange(oldNode);
			}
			
			// Looks up the real machine derived from this node and refreshes it, notifying
			// listeners only if its data changed.
			PMPub pm = fRealMachines.get(PMPub.createPMId(node));
			if (pm != null){
				if (pm.update(node)){
					notifyChange(pm);
				}
			}			
		}
		
		if (fsLog.isLoggable(Level.FINE))
			fsLog.log(Level.FINE, new StringBuilder("setNode ").append(node).toString());
		// Returns the argument, not the stored node. On update the stored object is oldNode, and
		// the argument is not registered.
		return node;
	}

	synchronized public void removeNode(final String cellName, final String nodeName) {
		// Nodes are stored under the key built from cell and node name, which must match the name
		// used by setNode.
		final String key = getNodeKey(cellName, nodeName);
		final NodePub node = fNodes.remove(key);
		if (node != null) {
			// Iterates over a copy because removeLink changes the node's own link collection.
			for (Link link : new ArrayList<Link>(node.getLinks())) {
				SetOf<Node> snode = fMACToNode.get(link.getMac());
				if (snode != null) {
					snode.remove(node);
					if (snode.size() == 0)
						fMACToNode.remove(link.getMac());
				}
				link.remove(node);
				node.removeLink(link);
				if (link.getNodes().size() == 0 && link.getVMs().size() == 0){
					for (PM realMachine : link.getRealMachines()){
						fRealMachines.remove(realMachine.getPMId());
						
						/*
						 * The PM just got removed
						 */
						notifyRemove(realMachine);
						
						fMACToReal.remove(link.getMac());
					}
					fLinks.remove(link.getMac());
				}
			}
			notifyRemove(node);
		}
	}
	
	synchronized public void removeVM(final String vmid) {
		final VMPub vm = fVirtualMachines.remove(vmid);
		if (vm != null) {
			Collection<String> macs = vm.getMacAddresses();
			if (macs != null){
				for (String mac : macs) {
					SetOf<VMPub> s = fMACToVM.get(mac);
					if (s != null) {
						s.remove(vm);
					}
					Link link = findLink(mac);
					if (link != null && link.contains(vm)){
						link.remove(vm);
						vm.removeLink(link);
						// Removing the last VM from a link that still has nodes makes those nodes
						// look like they run on their own server again, so a real machine is
						// inferred.
						if (link.getNodes().size() > 0 && link.getVMs().size() == 0 && link.getRealMachines().size() == 0){
							/*
							 * We have just removed the last VM, but there are other Nodes 
							 * on the link. These Nodes are now running on their own server.
							 */
							addRealMachine(link);
						}
					}
				}
			}			
			
			/*
			 * The VM just got removed
			 */
			notifyRemove(vm);
		}
	}
	
	synchronized public void removePM(final String pmid) {
		final PM pm = fPhysicalMachines.remove(pmid);
		
		if (pm != null)
			notifyRemove(pm);
	}
	
	private void addRealMachine(final Link link) {
		// The inferred PM is built from the link's most recent node. A link with no node gets no
		// real machine.
		final NodePub node = link.getMostRecentNode();
		if (node != null) {
			final PMPub pm = new PMPub(node);

			fRealMachines.put(pm.getPMId(), pm);
			
			for (final String mac : node.getMACs()){
				Link l = getLink(mac);
				l.add(pm);
				
				pm.addLink(l);
				
				SetOf<PMPub> s = fMACToReal.get(mac);
				if (s == null) {
					s = new SetOf<PMPub>();
					fMACToReal.put(mac, s);
				}
				s.add(pm);
			}
		
			/*
			 * The PM just got added
			 */
			notifyAdd(pm);
		}
	}
	
	private void removeRealMachine(final Link link) {
		// Iterates over a copy because link.remove changes the link's real machine collection.
		final Collection<PMPub> pms = new ArrayList<PMPub>(link.getRealMachines());
		
		for (final PMPub pm : pms){
			link.remove(pm);
			pm.removeLink(link);
			// A real machine is dropped only once it has no links left. Until then it stays
			// registered.
			if (pm.getLinks().size() == 0){					
				fRealMachines.remove(pm.getPMId());
												
				SetOf<PMPub> mrPM = fMACToReal.get(link.getMac());
				if (mrPM != null) {
					mrPM.remove(pm);
					if (mrPM.isEmpty())
						fMACToReal.remove(link.getMac());
				}
				
				/*
				 * The PM just got removed
				 */
				notifyRemove(pm);
			}			
		}		
	}
	
	@Override
	synchronized public PMPub getPMWithVMs(final String pmid) {
		return fPhysicalMachines.get(pmid);
	}

	@Override
	synchronized public VMPub getVM(final String vmid) {
		return fVirtualMachines.get(vmid);
	}
	
	@Override
	synchronized public NodePub getNode(final String fqNodeName) {
		return fNodes.get(fqNodeName);
	}

	@Override
	synchronized public PM getReal(final String pmid) {
		return fRealMachines.get(pmid);
	}

	@Override
	synchronized public PM getPM(final String pmid) {
		// PMs reported by management take precedence over real machines inferred from nodes with
		// the same id.
		PM pm = getPMWithVMs(pmid);
		if (pm == null)
			pm = getReal(pmid);
			
		return pm;
	}

	@Override
	synchronized public Storage getStorage(final String sid) {
		return fStorages.get(sid);
	}
	@Override
	synchronized public Collection<Node> getAllNodes() {
		return new ArrayList<Node>(fNodes.values());
	}

	@Override
	synchronized public Collection<VM> getAllVMs() {
		return new ArrayList<VM>(fVirtualMachines.values());
	}
	
	@Override
	synchronized public boolean hasVMs() {
		if (fVirtualMachines.size() != 0)
			return true;
		return false;
	}

	@Override
	synchronized public Entities getAll() {
		Entities e = new Entities();
		e.fNodes = getAllNodes();
		e.fVMs = getAllVMs();		
		e.fPMs = getAllPMs();
		
		return e;
	}
	@Override
	synchronized public Collection<PM> getAllPMs(){
		// Returns a fresh list holding both reported PMs and inferred real machines. Callers may
		// modify it without affecting this sensor.
		Collection<PM> pms = new ArrayList<PM>(fPhysicalMachines.values());
		pms.addAll(fRealMachines.values());
		return pms;
	}

	@Override
	synchronized public Collection<Storage> getAllStorages() {
		return new ArrayList<Storage>(fStorages.values());
	}

	
	synchronized public Collection<PM> getAllPMsWithVMs() {
		return new ArrayList<PM>(fPhysicalMachines.values());
	}
	
	@Override
	protected Node createNode(String cell, String node, String fqNode, Collection<String> macs, float cpuspeed, long memsize) {
		NodePub n = new NodePub(cell, node, fqNode, macs, cpuspeed, memsize);
		// Registers the node through setNode. If a node with that name already exists, the
		// existing one is updated and the returned object is not stored.
		setNode(n);
		return n;
	}
	
	@Override
	synchronized public StringBuilder toString(StringBuilder b) {
		b.append("VVStateSensorImpl: ");
		super.toString(b);
		b.append(" MAC to VM").append(fsCRLF);
		for (Map.Entry<String, SetOf<VMPub>> e : fMACToVM.entrySet()) {
			b.append("  ").append(e.getKey()).append(" -> ").append(e.getValue()).append(fsCRLF);
		}
		b.append(" MAC to Real").append(fsCRLF);
		for (Map.Entry<String, SetOf<PMPub>> e : fMACToReal.entrySet()) {
			b.append("  ").append(e.getKey()).append(" -> ").append(e.getValue()).append(fsCRLF);
		}
		b.append(" Links").append(fsCRLF);
		for (Link link : fLinks.values()) {
			b.append("  ").append(link).append(fsCRLF);
		}
		return b;
	}
	
	@Override
	synchronized protected void destroy() {
		fNodes.clear();
		fRealMachines.clear();
		fVirtualMachines.clear();
		fLinks.clear();
		fMACToNode.clear();
		fMACToReal.clear();
		fMACToVM.clear();
		fPhysicalMachines.clear();
		fStorages.clear();
	}

	/**
	 * Adds the supplied storage data to the set of known storages or
	 * updates the known storage with the same id
	 * @param sd storage data to be processed
	 */
	synchronized public StoragePub setStorage(final StorageData sd) {
		final String sdid = sd.getId();
		StoragePub sp = fStorages.get(sdid);
		if (sp == null) {
			sp = new StoragePub(sd);
			fStorages.put(sdid, sp);
			
			/*
			 * The storage just got created
			 */
			notifyAdd(sp);
			
			// Utilization is always notified, while a change is notified only for configuration
			// updates.
			notifyUtil(sp);
		} else {
			// Only a configuration change counts as a change here. Other update types still
			// trigger the utilization notification.
			final StoragePub.UpdateType t = sp.update(sd);
			if (t.isConfig()){
				/*
				 * The storage just got changed
				 */
				notifyChange(sp);
			}
			
			notifyUtil(sp);
		}
		
		return sp;
	}
	
	synchronized public void removeStorage(final String sdid){
		final StoragePub sp = fStorages.remove(sdid);
		if (sp != null)
			notifyRemove(sp);
	}
	
	@Override
	synchronized public Collection<ManagementEndpoint> getAllManagementEndpoints() {	
		return new ArrayList<ManagementEndpoint>(fMEs.values());
	}
	
	@Override
	synchronized public ManagementEndpoint getManagementEndpoint(final String id){
		return fMEs.get(id);
	}
}
