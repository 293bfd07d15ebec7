/*
 * Simulates one ensemble of hosts and the virtual machines placed on them, and enforces placement
 * constraints on every VM change. init first loads the REQUIRE constraints into three maps and
 * then builds the hosts and VMs described by an EnsembleSetting. Each VM operation locks its host
 * through lockHost, checks the VM in vmsMap and the host, applies type-P CPU rules and location
 * constraints, records an EMCommand on the VM, and frees the host. hostsMap and vmsMap also serve
 * as monitors. Where a method holds both, it takes vmsMap before a host lock.
 */
package com.ibm.CloudSimulator;

import com.ibm.ensemble.test.env.ConstraintSetting;
import com.ibm.ensemble.test.env.EnsembleSetting;
import com.ibm.ensemble.test.env.Environment.AdviceRigorType;
import com.ibm.ensemble.test.env.Environment.AdviceType;
import com.ibm.ensemble.test.env.Environment.EnsembleType;
import com.ibm.ensemble.test.env.Environment.OperationalState;
import com.ibm.ensemble.test.env.Environment.ResourceType;
import com.ibm.ensemble.test.env.HostSetting;
import com.ibm.ensemble.test.env.MetricsGeneratorSetting;
import com.ibm.ensemble.test.env.VirtualServerSetting;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Ensemble of hosts and virtual servers.
 */
class Ensemble {

	/**
	 * Count of current users of this ensemble. It changes only inside the synchronized incUsersNum
	 * and free. It is volatile so that getUsersNum can read it without taking the monitor.
	 */
	private volatile int usersNum = 0;
	/**
	 * Set once by setToBeDeleted and never cleared in this class. It is volatile so isToBeDeleted
	 * can read it without locking.
	 */
	private volatile boolean toBeDeleted = false;

	/**
	 * Besides holding the hosts, this map is the monitor that every host lookup, insert and remove
	 * synchronizes on.
	 */
	private Map<String, Host> hostsMap; // from host id to host 
	/**
	 * Inserts and removes in createVM, deleteVM and deleteHost run inside synchronized(vmsMap).
	 * The plain id lookups in the other VM operations read it without that monitor.
	 */
	private Map<String, VM> vmsMap; // from vm id to vm 
	
	private String id;
	private EnsembleType type;
	private String name;

	/**
	 * These three maps are written by the add*Constraint methods and read only by
	 * verifyLocationConstraints. That method looks them up with the hostId and vmId it is given,
	 * so a constraint only matches when its host and VM names equal those ids.
	 */
	private Map<String, Set<String>> mayNotLocateMap; 	// map from host id to set of VM ids (may not locate)
	private Map<String, Set<String>> mayNotCoLocateMap; // map from VM id to set of VM ids (may not co-locate)
	private Map<String, Set<String>> mayOnlyLocateMap;	// map from VM id to set of host id (may only locate)
	
	/**
	 * The maps are created before the setters run, so a new ensemble starts with no hosts, VMs or
	 * constraints.
	 */
	Ensemble(String id, EnsembleType type, String name){
		this.hostsMap = new HashMap<String, Host> ();
		this.vmsMap = new HashMap<String, VM>(); 
		this.mayNotLocateMap = new HashMap<String, Set<String>> ();
		this.mayNotCoLocateMap = new HashMap<String, Set<String>> ();
		this.mayOnlyLocateMap = new HashMap<String, Set<String>> ();
		
		setId(id);
		setType(type);
		setName(name);
	}
	
	/**
	 * Builds the ensemble from a setting. It returns false at the first host or VM that cannot be
	 * created, and anything created before that point stays in place.
	 */
	synchronized boolean init(EnsembleSetting ensembleSetting){
		// add constraints
		for (ConstraintSetting constraintSetting : ensembleSetting.getConstraints()){
			addConstraint(constraintSetting);
		}

		// create hosts and vms
		for (HostSetting hostSetting : ensembleSetting.getHosts().values()){
			// createHost fails only when the host id is already in hostsMap.
			if (!createHost(hostSetting)){
				return false;
			}
			for (VirtualServerSetting virtualServerSetting : hostSetting.getVirtualServers().values()){
				// The VM is built already tied to its host id, and createVM then places it on that
				// host.
				VM vm = new VM(virtualServerSetting, hostSetting.getHostId());
				if (createVM(hostSetting.getHostId(),
						vm)){
					// The configured state is applied only after createVM has accepted the VM and
					// recorded CREATE on it.
					vm.setVmOperationalState(virtualServerSetting.getOperationalState());
				}else{
					return false;
				}

			}

		}

		return true;
	}

	/**
	 * Returns the host locked for the caller, or null with a report on System.err. It returns null
	 * when the id is absent, when the host is marked for deletion or when the host is out of
	 * service. A non-null result must be released with host.free().
	 */
	private Host lockHost(String hostId, String METHOD){
		Host host=null;		
		
		// The three checks run under the hostsMap monitor, so the host cannot be removed or
		// replaced between the lookup and the checks.
		synchronized (getHostsMap()) {
			if (!getHostsMap().containsKey(hostId)){			
				System.err.println("Failed to " + METHOD + ": hostId = "+hostId+" was not found in Ensemble"+
						" host ids = "+getHostsMap().keySet().toString());
				
				// The loop starts at index 2, which skips the getStackTrace frame and the
				// reporting method's own frame, so only the callers are printed.
				StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
				for (int n=2; n<stackTrace.length; n++){
					System.err.println(stackTrace[n]);
				}			
				
				return null;
			}
			
			host = getHostsMap().get(hostId);
			
			// A host already marked for deletion is reported as if it were missing, so callers
			// cannot tell the two cases apart.
			if (host.isToBeDeleted()){			
				System.err.println("Failed to " + METHOD + ": hostId = "+hostId+" was not found in Ensemble"+
						" host ids = "+getHostsMap().keySet().toString());
				
				StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
				for (int n=2; n<stackTrace.length; n++){
					System.err.println(stackTrace[n]);
				}			
				
				return null;
			}
			
			// An out-of-service host is refused even though it is still in the map.
			if (host.outOfService()){
				System.err.println("Failed to " + METHOD + ": hostId = "+hostId+" out of service");
				
				StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
				for (int n=2; n<stackTrace.length; n++){
					System.err.println(stackTrace[n]);
				}			

				return null;
			}			
		}
		
		// The host lock is taken after the hostsMap monitor is released, so waiting for a busy
		// host does not block other threads from using the map.
		host.lock();
		// A host marked for deletion while this thread waited for its lock is refused.
		if (host.isToBeDeleted()){
			host.free();
			return null;
		}
		return host;

	}
	
	/**
	 * Makes the same three checks as lockHost and returns the host without locking it. Callers
	 * must release nothing.
	 */
	private Host getHost(String hostId, String METHOD){
		Host host=null;		
		
		synchronized (getHostsMap()) {
			if (!getHostsMap().containsKey(hostId)){			
				System.err.println("Failed to " + METHOD + ": hostId = "+hostId+" was not found in Cloud"+
						" host ids = "+getHostsMap().keySet().toString());
				
				StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
				for (int n=2; n<stackTrace.length; n++){
					System.err.println(stackTrace[n]);
				}			
				
				return null;
			}
			
			host = getHostsMap().get(hostId);
			
			if (host.isToBeDeleted()){			
				System.err.println("Failed to " + METHOD + ": hostId = "+hostId+" was not found in cloud"+
						" host ids = "+getHostsMap().keySet().toString());
				
				StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
				for (int n=2; n<stackTrace.length; n++){
					System.err.println(stackTrace[n]);
				}			
				
				return null;
			}
			
			if (host.outOfService()){
				System.err.println("Failed to " + METHOD + ": hostId = "+hostId+" out of service");
				
				StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
				for (int n=2; n<stackTrace.length; n++){
					System.err.println(stackTrace[n]);
				}			

				return null;
			}			

			// The host is returned while only the hostsMap monitor is held, and that monitor is
			// released on return.
			return host;
		}
	}

	/**
	 * Paired with free: each incUsersNum should be matched by one free so the count can return to
	 * zero.
	 */
	synchronized void incUsersNum(){ 
		usersNum++; 
	}
	
	/**
	 * Decrements the users count and wakes up waiters when it reaches zero
	 */
	synchronized void free(){ 
		// notifyAll runs only when the count lands exactly on zero. A decrement from 0 to -1 wakes
		// no one.
		usersNum--; 
		
		if (usersNum==0){
			this.notifyAll();
		}
	}
	
	/**
	 * Unsynchronized read that relies on the volatile field, so the value may already be stale
	 * when used.
	 */
	int getUsersNum(){ return usersNum; }
	
	/**
	 * Marking is one-way. Nothing in this class checks the flag before incUsersNum.
	 */
	synchronized void setToBeDeleted(){
		this.toBeDeleted=true;
	}
	
	boolean isToBeDeleted(){return this.toBeDeleted; }
	
	/****************************************
	 * Host operations
	 *****************************************/	
	
	/**
	 * create host.
	 *
	 * @return true if successfully created
	 * 
	 */
	boolean createHost(HostSetting hostSetting){
		String METHOD = "createHost";

		// The Host is built outside the map monitor and gets this ensemble's type. It is discarded
		// if its id turns out to be taken.
		Host host = new Host(hostSetting, this.type);
		
		synchronized (getHostsMap()) {

			String hostId = host.getHostId();

			// A duplicate id leaves the existing host untouched and returns false.
			if (getHostsMap().containsKey(hostId)){			
				System.err.println("Failed to "+METHOD+" hostId = "+hostId+" already exists");

				StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
				for (int n=2; n<stackTrace.length; n++){
					System.err.println(stackTrace[n]);
				}			

				return false;
			}

			
			getHostsMap().put(hostId, host);
			return true;
		}
	}

	/**
	 * delete host.
	 *
	 * @return true if successfully deleted
	 * @param hostId
	 */
	boolean deleteHost(String hostId){
		String METHOD = "deleteHost";

		Host host=null;
		
		// Phase one runs under hostsMap: it checks that the host exists and marks it. Marking here
		// makes a second deleteHost fail and makes lockHost refuse the host from now on.
		synchronized (getHostsMap()) {
			if (!getHostsMap().containsKey(hostId)){			
				System.err.println("Failed to "+METHOD+": hostId = "+hostId+" was not found");

				StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
				for (int n=2; n<stackTrace.length; n++){
					System.err.println(stackTrace[n]);
				}			

				return false;
			}
			
			host = getHostsMap().get(hostId);
			if (host.isToBeDeleted()){			
				System.err.println("Failed to "+METHOD+": hostId = "+hostId+" allready to be deleted");

				StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
				for (int n=2; n<stackTrace.length; n++){
					System.err.println(stackTrace[n]);
				}			

				return false;
			}
			
			// The host stays in hostsMap until phase two, and only the flag hides it from lockHost
			// and getHost(hostId, METHOD).
			host.setToBeDeleted();
		}
		
		// Phase two holds vmsMap and then the host lock. This is the same order createVM uses, so
		// the two cannot each hold one lock while waiting for the other.
		synchronized (vmsMap) {
			// This waits for any thread that locked the host before it was marked. A thread that
			// was still waiting for the lock sees the flag in lockHost and gets null.
			host.lock();
			
			Set<VM> vms = host.getVMsSet();
			for (VM vm:vms){
				// Each of the host's VMs is dropped from the ensemble's index before the host
				// itself leaves the map.
				vmsMap.remove(vm.getId());
			}
			
			synchronized (getHostsMap()) {
				getHostsMap().remove(hostId);
			}
				
			// The lock is released after the host is gone from hostsMap, so a waiting lockHost
			// caller finds it marked and backs out.
			host.free();
		}
	
		return true;
	}


	/**
	 * clean vms from host, host is not deleted
	 * 
	 * @param hostId
	 * @return true if success
	 */
	boolean cleanHost(String hostId){
		String METHOD = "cleanHost";

		// This fails for a missing, marked or out-of-service host, and in that case nothing is
		// cleaned.
		Host host=lockHost(hostId, METHOD);
		if (host==null) return false;
		
		// host.clean returns the VMs it removed, and their ids are then dropped from vmsMap so the
		// index matches the now-empty host.
		Set<VM> vmsSet = host.clean();
		for (VM vm:vmsSet){
			vmsMap.remove(vm.getId()); 
		}
		
		host.free();
		return true;
	}

	
	/****************************************
	 * VM operations
	 *****************************************/	
	
	boolean createVM(String hostId, VM vm){
		String METHOD = "createVM";
 
		String vmId=vm.getId();
		
		boolean answer=true;
		
		// The whole creation runs under vmsMap, so the duplicate check and the final put cannot
		// interleave with another create or with deleteHost.
		synchronized (vmsMap) {
			if (vmsMap.containsKey(vmId)){
				System.err.println("Failed to create VM: vmId = "+vmId+" already asigned in ensemble");
				StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
				for (int n=2; n<stackTrace.length; n++){
					System.err.println(stackTrace[n]);
				}
				return false;
			}
			
			// Constraints are checked before the host is locked. A host that is missing from the
			// map skips the co-locate check, and lockHost then rejects that host.
			if (!verifyLocationConstraints(hostId, vmId)){
				System.err.println("Failed to create VM: failed location constraints");
				StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
				for (int n=2; n<stackTrace.length; n++){
					System.err.println(stackTrace[n]);
				}
				return false;
				
			}
	
			// A null result means the host is unusable, and the method returns with nothing
			// registered.
			Host host = lockHost(hostId, METHOD);
			if (host==null) return false;
	
			// in P the new vm's cpu reservation and limit must be at least 10% of the host cpu
			if(getType()==EnsembleType.P){
				VMResource cpuVMResource = vm.getVMResource(ResourceType.CPU) ;
				Long cpuRes = cpuVMResource.getReservation();
				Long cpuLimit = cpuVMResource.getLimit();
				HostResource cpuHostResource = host.getHostResourcesMap().get(ResourceType.CPU);
				Long cpuStrength = cpuHostResource.getTotal();
					
				// A VM without a CPU limit is treated as limited to the whole host, so its limit
				// fraction is 1.0 and never fails the test.
				if (cpuLimit==null) cpuLimit=cpuStrength;
				
				// Example: with a host total of 2000, a reservation of 150 gives 0.075 and is
				// rejected, while 200 gives exactly 0.1 and passes because the test is strictly
				// less than.
				double fractionRes = (double)cpuRes/cpuStrength;
				double fractionLim = (double)cpuLimit/cpuStrength;
				
				if (fractionRes < 0.1 || fractionLim < 0.1){
					// The host must be freed here because this return skips the free at the end of
					// the block.
					host.free();
					return false;
				}
			}

			// The host decides whether the VM fits, and a refusal leaves vmsMap unchanged.
			answer = host.createVM(vm);
			
			if (answer){
				vm.addEMCommand(EMCommand.CREATE); //Set initialization done
				// The VM enters the ensemble index only after the host has accepted it.
				vmsMap.put(vmId, vm);
			}
			host.free();
		
		}
		return answer;
	}

	
	boolean deleteVM(String hostId, String vmId){
		String METHOD = "deleteVM";
		
		// The host is locked first, and the VM is then looked up by id alone, without first
		// confirming it is on this host. host.deleteVM decides that.
		Host host = lockHost(hostId, METHOD);
		if (host==null) return false;
			
		boolean deleted=false;
		
		VM vm = vmsMap.get(vmId);
		
		// A VM id that is not found is only reported, and deleted stays false.
		if(vm==null){
			System.err.println("Failed to " + METHOD + ": vmId = " + vmId
					+ " was not found in ensemble");

			StackTraceElement[] stackTrace = Thread.currentThread()
					.getStackTrace();	
			
			for (int n = 2; n < stackTrace.length; n++) {
				System.err.println(stackTrace[n]);
			}
		}
		
		else if(host.deleteVM(vm)){
			// DELETE is recorded on the VM object even though that object is about to leave the
			// index.
			vm.addEMCommand(EMCommand.DELETE);
			deleted = true;
		}
		
		// The host is freed before vmsMap is locked, so this method never holds a host lock while
		// waiting for vmsMap. That is the reverse of the order createVM and deleteHost hold them
		// in.
		host.free();
		if (deleted) {
			synchronized (vmsMap) {
				vmsMap.remove(vmId);
			}
		}
		return deleted;		
	}

	boolean setVmOperationalState(String hostId, String vmId, OperationalState vmOperationalState){
		
		String METHOD = "setVmOperationalState";

		// The host lock keeps the host's VM set steady while its state changes.
		Host host = lockHost(hostId, METHOD);
		if (host==null) return false;
			
		boolean succeeded=false;

		VM vm = vmsMap.get(vmId);
		if (vm==null){
			System.err.println("Failed to " + METHOD + ": vmId = " + vmId
					+ " was not found in ensemble");
		}
		else{ // vm != null
			
			// Type-P rule: a state change is refused when the last two commands were RELOCATE then
			// MODIFY and the VM moved from a weaker to a stronger CPU. For example, source 1000
			// and dest 2000 is refused, while source 2000 and dest 1000 is allowed.
			if(type.equals(EnsembleType.P) && vm.getBeforeLastCommand().equals(EMCommand.RELOCATE) &&
						(vm.getLastCommand().equals(EMCommand.MODIFY))&&(vm.getSourceCpu() < vm.getDestCpu()))
				{
					System.err.println("Failed to setVmOperationalState: set state in P after relocate and modify while source < dest");
					StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();	
					
					for (int n = 2; n < stackTrace.length; n++) {
						System.err.println(stackTrace[n]);
					}
					host.free();
					return false;
				}
			
			// Only the host's answer sets succeeded. A missing VM leaves it false.
			succeeded = host.setVmOperationalState(vm, vmOperationalState);
		}
		if (succeeded) {
			// SET_STATE is recorded only on success. This uses the same vm that was checked
			// non-null, because succeeded cannot be true otherwise.
			vm.addEMCommand(EMCommand.SET_STATE);
		}
		host.free();
		return succeeded;		
	
	}


	boolean migrateVM(String sourceId, String vmId, String destId, boolean live, OperationalState vmOperationalState) {
		
		String METHOD = "migrateVM";

		// The two hosts are locked in host id order. Every failure path below frees both hosts.
		boolean sourceFirst = sourceId.compareTo(destId) <= 0;
		// The ids are compared as strings, not numbers. For example, with source "h2" and dest
		// "h10", "h10" sorts first because '1' is less than '2', so dest is locked before source.
		Host source = null;
		if (sourceFirst) {
			source = lockHost(sourceId, METHOD);
			if (source==null) return false;
		}
	
		// If the first lock succeeded and this one fails, the already-locked host is freed before
		// returning.
		Host dest = lockHost(destId, METHOD);
		if (dest==null) {
			if (source!=null) source.free();
			return false;
		}
		if (!sourceFirst) {
			source = lockHost(sourceId, METHOD);
			if (source==null) {
				dest.free();
				return false;
			}
		}
		
		
		// From here on both hosts are locked, and every early return frees both.
		VM vm = vmsMap.get(vmId);
		if (vm==null){
			System.err.println("Failed to " + METHOD + ": vmId = " + vmId
					+ " was not found in ensemble");

			StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
			
			for (int n = 2; n < stackTrace.length; n++) {
				System.err.println(stackTrace[n]);
			}

			source.free();
			dest.free();

			return false;
		}

		// The VM must currently sit on the source host. Its recorded host id is not consulted.
		if (!source.vmInHost(vm)){
			System.err.println("Failed to migrate VM: vmId = " + vmId
					+ " was not found" + "on source host Id = "
					+ source.getHostId());

			StackTraceElement[] stackTrace = Thread.currentThread()
					.getStackTrace();

			for (int n = 2; n < stackTrace.length; n++) {
				System.err.println(stackTrace[n]);
			}

			source.free();
			dest.free();

			return false;
		}

		// A live migration needs a started VM, and a non-live one, checked next, needs any state
		// other than started.
		if (live && !vm.getVmOperationalState().equals(OperationalState.VM_STARTED)){
			System.err.println("Failed to migrate VM: vmId = " + vmId
					+ " try to live migrate an inactive VM");

			StackTraceElement[] stackTrace = Thread.currentThread()
					.getStackTrace();
			for (int n = 2; n < stackTrace.length; n++) {
				System.err.println(stackTrace[n]);
			}


			source.free();
			dest.free();

			return false;

		}

		if (!live && vm.getVmOperationalState().equals(OperationalState.VM_STARTED)){
			System.err.println("Failed to migrate VM: vmId = " + vmId
					+ " try to non-live migrate an active VM");

			StackTraceElement[] stackTrace = Thread.currentThread()
					.getStackTrace();
			for (int n = 2; n < stackTrace.length; n++) {
				System.err.println(stackTrace[n]);
			}


			source.free();
			dest.free();

			return false;

		}


		// The MPIO check applies only when both counts are known. For example, a dest count of 2
		// against a demand of 4 fails, while a null on either side skips the check.
		if (dest.getMpioCount() != null && vm.getMpioDemand() != null
				&& dest.getMpioCount() < vm.getMpioDemand()) {
			System.err
					.println("Failed to migrate VM: destinition mpio count = "
							+ dest.getMpioCount().toString()+" is smaller than mpio demand = "+vm.getMpioDemand().toString());

			StackTraceElement[] stackTrace = Thread.currentThread()
					.getStackTrace();
			for (int n = 2; n < stackTrace.length; n++) {
				System.err.println(stackTrace[n]);
			}

			source.free();
			dest.free();

			return false;
		}
		

		// The VM is placed on dest before the type-P and constraint checks. Each later failure
		// removes it from dest again.
		if (!dest.createVM(vm)) {
			System.err
					.println("Failed to migrate VM: could not create VMon dest host Id = "
							+ dest.getHostId());

			StackTraceElement[] stackTrace = Thread.currentThread()
					.getStackTrace();
			for (int n = 2; n < stackTrace.length; n++) {
				System.err.println(stackTrace[n]);
			}

			source.free();
			dest.free();

			return false;
		}

		// Assuming source and dest could have different cpus
				
		if (type.equals(EnsembleType.P)) {
			// Type-P rule: relocating right after a MODIFY is refused when the source CPU is
			// stronger than the dest. This mirrors the checks in modifyVM and
			// setVmOperationalState.
			if (vm.getLastCommand().equals(EMCommand.MODIFY)
					&& source.getOverallCpu() > dest.getOverallCpu()) {
				System.err
						.println("Failed to relocate VM: relocate in P after modify while source > dest");
				StackTraceElement[] stackTrace = Thread.currentThread()
						.getStackTrace();
				for (int n = 2; n < stackTrace.length; n++) {
					System.err.println(stackTrace[n]);
				}

				// The copy placed on dest is removed so the VM is left only on the source.
				dest.deleteVM(vm);
				source.free();
				dest.free();

				return false;
			}

			else {
				// The two CPU totals are stored on the VM so that later modifyVM and
				// setVmOperationalState calls can compare getSourceCpu with getDestCpu.
				vm.setCpuStrength(source.getOverallCpu(),
						dest.getOverallCpu());

			}

		}

		// The VM already exists on dest before the location constraints are checked, so the
		// constraint check sees the moved VM among dest's VMs. RELOCATE is recorded once it passes.
		
		if (!verifyLocationConstraints(destId, vmId)){
			System.err.println("Failed to relocate VM: failed location constraints");
			StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
			for (int n=2; n<stackTrace.length; n++){
				System.err.println(stackTrace[n]);
			}
			// As with the CPU rule, the dest placement is undone before both hosts are freed.
			dest.deleteVM(vm);
			source.free();
			dest.free();
			
			return false;
		}
		
		vm.addEMCommand(EMCommand.RELOCATE);
		
		// In a live move the dest copy is started before the source copy is stopped and removed. A
		// cold move only removes the source copy.
		if (live){
			dest.setVmOperationalState(vm, OperationalState.VM_STARTED);
			source.setVmOperationalState(vm, OperationalState.VM_STOPPED);
			source.deleteVM(vm);
		}
		else{
			source.deleteVM(vm);
		}
		// The VM's recorded host changes only after it has left the source, and the caller's
		// requested state is then applied on dest in both cases.
		vm.setHostId(destId);
		dest.setVmOperationalState(vm, vmOperationalState);
		
		source.free();
		dest.free();
		
		return true;
	}
	
	boolean restartVM(String vmId){
		
		String METHOD = "restartVM";
		
		// The host is found through the VM's recorded host id, so the caller does not pass one.
		VM vm = vmsMap.get(vmId);
		if (vm==null){
			System.err.println("Failed to "+METHOD+": vmId = "+vmId+" was not found in ensemble");
			StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
			for (int n=2; n<stackTrace.length; n++){
				System.err.println(stackTrace[n]);
			}
			
			return false;
		}
		
		String hostId = vm.getHostId();
		
		Host host = lockHost(hostId, METHOD);
		if (host==null) return false;
		
		// The restart is only recorded as a command on the VM, and host state is not touched.
		vm.addEMCommand(EMCommand.RESTART);
		host.free();
	
		return true;
	}
	
	boolean modifyVM(String vmId){
		
		String METHOD = "modifyVM";
		
		VM vm = vmsMap.get(vmId);
		if (vm==null){
			System.err.println("Failed to "+METHOD+": vmId = "+vmId+" was not found in ensemble");
			StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
			for (int n=2; n<stackTrace.length; n++){
				System.err.println(stackTrace[n]);
			}
			
			return false;
		}
		
		String hostId = vm.getHostId();
		
		// The host is locked even though only the VM's command history changes, which keeps the
		// command in step with other operations on that host.
		Host host = lockHost(hostId, METHOD);
		if (host==null) return false;		

		
		if(type.equals(EnsembleType.P))
		{
				// Type-P rule: a MODIFY right after a RELOCATE from a weaker to a stronger CPU is
				// refused. For example, source 1000 and dest 2000 is refused.
				if(vm.getLastCommand().equals(EMCommand.RELOCATE) && vm.getSourceCpu()<vm.getDestCpu())
				{
					System.err.println("Failed to modify VM: modify in P after relocate while source < dest");
					StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();	
					
					for (int n = 2; n < stackTrace.length; n++) {
						System.err.println(stackTrace[n]);
					}
					host.free();
					return false;
				}
			
		}
		
		vm.addEMCommand(EMCommand.MODIFY);
		host.free();
	
		return true;
	}
	
	
	
	/****************************************
	 * get metrics
	 *****************************************/	

	Map<ResourceType, long[]> getHostMetrics(String hostId, long upTo,
			long period) {
		String METHOD = "getHostMetrics";
		// Metrics are read without the host lock, and a missing, marked or out-of-service host
		// yields null.
		Host host = getHost(hostId, METHOD);
		if (host == null)
			return null;
		return host.getHostMetrics(upTo, period);
	}
	
	Map<ResourceType, long[]> getVMMetrics(String vmId, long upTo, long period) {
		String METHOD = "getVMMetrics";

		// Neither the VM nor its host is locked while the metrics are computed, and an unknown id
		// yields null.
		VM vm = vmsMap.get(vmId);
		if (vm == null) {
			System.err.println("Failed to " + METHOD + ": vmId = " + vmId
					+ " was not found in ensemble");

			StackTraceElement[] stackTrace = Thread.currentThread()
					.getStackTrace();

			for (int n = 2; n < stackTrace.length; n++) {
				System.err.println(stackTrace[n]);
			}

			return null;
		}

		return vm.getMetrics(upTo, period);
	}

	boolean setVmMetricsGenerator(String vmId, Map<ResourceType, MetricsGeneratorSetting> metricsGenerators) {
		String METHOD = "setVmMetricsGenerator";

		boolean succeeded = false;
		VM vm = vmsMap.get(vmId);

		// An unknown id is reported without a stack trace and returns false.
		if (vm == null) {
			System.err.println("Failed to " + METHOD + ": vmId = " + vmId
					+ " was not found in ensemble");
			return false;
		}

		String hostId = vm.getHostId();
		// The host is locked so the generator change does not overlap other operations on that
		// host.
		Host host = lockHost(hostId, METHOD);
		if (host == null)
			return false;
		
		succeeded = vm.setVmMetricsGenerator(metricsGenerators);

		host.free();
		return succeeded;
	}

	/****************************************
	 * get info about Ensemble
	 *****************************************/	
	
	Host getHost(String hostId){
		Host host;
		
		synchronized (getHostsMap()) {
			// Unlike the two-argument getHost, this returns hosts that are marked for deletion or
			// out of service, and null only when the id is absent.
			host=getHostsMap().get(hostId);
		}
		return host;
	}
		
	VM getVM(String vmId){
		String METHOD = "getVM";

		VM vm;
		// Both returns give the same value, so the result is null exactly when the id is unknown,
		// and the only difference is the report.
		vm=vmsMap.get(vmId);
		if (vm==null){
			System.err.println("Failed to "+METHOD+": vmId = "+vmId+" was not found in ensemble");
			StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
			for (int n=2; n<stackTrace.length; n++){
				System.err.println(stackTrace[n]);
			}
			
			return vm;
		}
		
		return vm;
	}
	
	VM getVM(String hostId, String vmId){
		String METHOD = "getVM";

		VM vm;
		// The result is null when the host cannot be locked, when the id is unknown, or when the
		// VM exists but is on another host.
		Host host = lockHost(hostId, METHOD);
		if (host==null) return null;

		vm=vmsMap.get(vmId);
		if (vm==null){
			System.err.println("Failed to "+METHOD+": vmId = "+vmId+" was not found in ensemble");
			StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
			for (int n=2; n<stackTrace.length; n++){
				System.err.println(stackTrace[n]);
			}
		}else if (!host.vmInHost(vm)){
			System.err.println("Failed to "+METHOD+": vmId = "+vmId+" was not found in host");
			StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
			for (int n=2; n<stackTrace.length; n++){
				System.err.println(stackTrace[n]);
			}
			vm = null;
		}

		host.free();
		return vm;
	}

	
	Set<VM> getVMsSet(String hostId){
		String METHOD = "getVMsSet";
		
		Host host = lockHost(hostId, METHOD);
		if (host==null) return null;		
		
		// The host's set is returned after the host lock is released.
		Set<VM> vmSet = host.getVMsSet();
		
		host.free();
		return vmSet;
		
	}
	
	void setId(String id) { this.id=id; }
	String getId(){ return this.id; };
	
	void setType(EnsembleType type) { this.type=type; }
	EnsembleType getType(){ return this.type; };
	
	void setName(String name) { this.name=name; }
	String getName(){ return this.name; };
	
	/**
	 * This returns the live map that is also used as the host-map monitor. Callers that change it
	 * must synchronize on it.
	 */
	Map<String, Host> getHostsMap(){ return this.hostsMap; }
	
	/****************************************
	 * advanced get info about Ensemble
	 *****************************************/	
	
	/**
	 * 
	 * @return map from vm id to host id
	 */
	Map<String, String> getPlacement(){
		// This builds a new vmId to hostId map from each VM's recorded host id while iterating
		// vmsMap without its monitor.
		Map<String, String> result = new HashMap<String, String>(); 
		
		for (VM vm: vmsMap.values()){
			result.put(vm.getId(), vm.getHostId());
		}
		
		return result;
	}
	
	Map<String, Integer> getVmNumPerHost(){
		Map<String, Integer>result = new HashMap<String, Integer> (); 
		
		// Results are keyed by host name, not id, so two hosts with the same name give one entry.
		// Hosts marked for deletion or out of service are included.
		for (Host host : hostsMap.values()){
			result.put(host.getHostName(), host.getVmNum());
		}
		return result;
	}
	
	/****************************************
	 * Advice operations
	 *****************************************/	
	
	void addLocateConstraint(Set<String> hsIdSet, Set<String> vmIdSet){
		// add to may not locate
		for (String hsId:hsIdSet){
			// Each host's forbidden set grows by union. Adding the same VM twice has no effect.
			if( mayNotLocateMap.containsKey(hsId)){
				Set<String> existingVmIdSet = mayNotLocateMap.get(hsId);
				existingVmIdSet.addAll(vmIdSet);
			}else{
				// When the host has no entry yet, a copy of vmIdSet is stored, so every host in
				// hsIdSet gets its own set.
				mayNotLocateMap.put(hsId, new HashSet<String>(vmIdSet));
			}
		}
	}

	/**
	 * may not co-locate is symmetric: each vm of the set gets all the other vms of the set.
	 */
	void addCoLocateConstraint(Set<String> vmIdSet){
		// Example: the set {a, b, c} gives a→{b, c}, b→{a, c} and c→{a, b}. Each VM's own id is
		// removed so that a VM never conflicts with itself.
		for (String vmId:vmIdSet){
			Set<String> existingVmIdSet;
			if( mayNotCoLocateMap.containsKey(vmId)){
				existingVmIdSet = mayNotCoLocateMap.get(vmId);
			}else{
				existingVmIdSet = new HashSet<String>();
				mayNotCoLocateMap.put(vmId, existingVmIdSet);
			}
			existingVmIdSet.addAll(vmIdSet);
			existingVmIdSet.remove(vmId);
		}
	}
	
	void addLockedConstraint(Set<String> vmIdSet){
		// This fills mayNotCoLocateMap in the same way as addCoLocateConstraint, so its effect is
		// the same as a MAY_NOT_COLOCATE constraint.
		for (String vmId:vmIdSet){
			Set<String> existingVmIdSet;
			if( mayNotCoLocateMap.containsKey(vmId)){
				existingVmIdSet = mayNotCoLocateMap.get(vmId);
			}else{
				existingVmIdSet = new HashSet<String>();
				mayNotCoLocateMap.put(vmId, existingVmIdSet);
			}
			existingVmIdSet.addAll(vmIdSet);
			existingVmIdSet.remove(vmId);
		}
	}
	
	
	void addOnlyLocateConstraint(Set<String> hsIdSet, Set<String> vmIdSet){
		for (String vmId:vmIdSet){
			// Allowed hosts accumulate by union, so a second MAY_ONLY_LOCATE constraint widens the
			// allowed set rather than narrowing it.
			if( mayOnlyLocateMap.containsKey(vmId)){
				Set<String> existingHsIdSet = mayOnlyLocateMap.get(vmId);
				existingHsIdSet.addAll(hsIdSet);
			}else{
				// As in addLocateConstraint, a copy of hsIdSet is stored, so every VM that lacked
				// an entry gets its own set.
				mayOnlyLocateMap.put(vmId, new HashSet<String>(hsIdSet));
			}
		}
	}
	/**
	 * add constraint to the matching map; only constraints of rigor type REQUIRE are kept.
	 */
	void addConstraint(ConstraintSetting constraintSetting){
		
		// Constraints of any other rigor type are dropped without a report, and so is any advice
		// type other than the three tested below.
		if (constraintSetting.getAdviceRigorType().equals(AdviceRigorType.REQUIRE)) {

			// add to may not locate
			if (constraintSetting.getAdviceType().equals(AdviceType.MAY_NOT_LOCATE)) {
				addLocateConstraint(constraintSetting.getHostNames(), constraintSetting.getVsNames());
			}

			if (constraintSetting.getAdviceType().equals(AdviceType.MAY_NOT_COLOCATE)) {
				addCoLocateConstraint(constraintSetting.getVsNames());
			}

			if (constraintSetting.getAdviceType().equals(AdviceType.MAY_ONLY_LOCATE)) {
				addOnlyLocateConstraint(constraintSetting.getHostNames(), constraintSetting.getVsNames());
			}
		}
	}

	
	boolean verifyLocationConstraints(String hostId, String vmId){
		
		// There are three checks in order: a forbidden host, a forbidden neighbour already on the
		// host, and a host outside the allowed set. The first check that fails decides the result.
		if (mayNotLocateMap.containsKey(hostId)){
			if (mayNotLocateMap.get(hostId).contains(vmId)){
				System.err.println("Can not locate VM "+vmId+" on host "+hostId);
				return false;
			}
		}
		
		// An unknown host id skips the co-locate check only, and the other two checks still apply.
		Host targetHost = getHost(hostId);
		if (mayNotCoLocateMap.containsKey(vmId) && targetHost != null){
			Set<String> forbidden = mayNotCoLocateMap.get(vmId);
			// When called from migrateVM, this set already holds the moved VM. Its own id is never
			// in its forbidden set, so only other VMs can fail the check.
			Set<VM> vmSet = targetHost.getVmsSet();
			
			for (VM vm:vmSet){
				if (forbidden.contains(vm.getId())){
					System.err.println("Can not locate VM "+vmId+" with VM "+vm.getId());
					
					StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
					for (int n=2; n<stackTrace.length; n++){
						System.err.println(stackTrace[n]);
					}	

					return false;
				}
			}
		}
			
		// A VM with no MAY_ONLY_LOCATE entry may go on any host. One with an entry may go only on
		// the listed hosts.
		if (mayOnlyLocateMap.containsKey(vmId)){
			if (!mayOnlyLocateMap.get(vmId).contains(hostId)){
				System.err.println("Must locate VM "+vmId+" on host "+hostId);
				return false;
			}
		}

		return true;
	}
	
	/****************************************
	 * Test support operations
	 *****************************************/	
	
	void setMetricsBeginTime(long timeInMiliSeconds){
		// This covers every host in the map, including those marked for deletion or out of
		// service, and takes no locks.
		for (Host host:hostsMap.values()){
			host.setMetricsBeginTime(timeInMiliSeconds);
		}
	}
	
	void setOutOfServiceTime(String hostId, long time){
		String METHOD="setOutOfServiceTime";
			
		// A host that is already out of service is rejected by getHost here, so its out-of-service
		// time cannot be set again through this method.
		Host host = getHost(hostId, METHOD);
		if (host == null)
			return ;
		host.setOutOfServiceTime(time);
	}
	
	/****************************************
	 * special "support exec operations
	 *****************************************/	
	private static final String EXEC_IN_1 = "cat /proc/cpuinfo";
	/**
	 * Canned replies for execHostCommand: each EXEC_OUT_n is returned when the command string
	 * equals EXEC_IN_n exactly.
	 */
	private static final String EXEC_OUT_1 = "processor       : 0\n" + "vendor_id       : GenuineIntel\n"
			+ "cpu family      : 6\n" + "model           : 15\n"
			+ "model name      : Intel(R) Core(TM)2 Duo CPU     E6550  @ 2.33GHz\n" + "stepping        : 11\n"
			+ "cpu MHz         : 2330.022\n" + "cache size      : 4096 KB\n" + "fdiv_bug        : no\n"
			+ "hlt_bug         : no\n" + "f00f_bug        : no\n" + "coma_bug        : no\n" + "fpu             : yes\n"
			+ "fpu_exception   : yes\n" + "cpuid level     : 10\n" + "wp              : yes\n"
			+ "flags           : fpu vme de pse tsc msr pae mce cx8 apic sep mtrr pge mca cmov\n"
			+ "pat pse36 clflush dts acpi mmx fxsr sse sse2 ss nx lm constant_tsc pni\n"
			+ "bogomips        : 4658.09\n" + "\n" + "processor       : 1\n" + "vendor_id       : GenuineIntel\n"
			+ "cpu family      : 6\n" + "model           : 15\n"
			+ "model name      : Intel(R) Core(TM)2 Duo CPU     E6550  @ 2.33GHz\n" + "stepping        : 11\n"
			+ "cpu MHz         : 2330.022\n" + "cache size      : 4096 KB\n" + "fdiv_bug        : no\n"
			+ "hlt_bug         : no\n" + "f00f_bug        : no\n" + "coma_bug        : no\n" + "fpu             : yes\n"
			+ "fpu_exception   : yes\n" + "cpuid level     : 10\n" + "wp              : yes\n"
			+ "flags           : fpu vme de pse tsc msr pae mce cx8 apic sep mtrr pge mca cmov\n"
			+ "pat pse36 clflush dts acpi mmx fxsr sse sse2 ss nx lm constant_tsc pni\n"
			+ "bogomips        : 4708.46";

	private static final String EXEC_IN_2 = "echo prtconf | ioscli oem_setup_env";
	private static final String EXEC_OUT_2 = "System Model: IBM,7998-61X\n" + "Machine Serial Number: 101081A\n"
			+ "Processor Type: PowerPC_POWER6\n" + "Processor Implementation Mode: POWER 6\n"
			+ "Processor Version: PV_6_Compat\n" + "Number Of Processors: 4\n"
			+ "Processor Clock Speed: 4005 MHz\n" + "CPU Type: 64-bit\n" + "Kernel Type: 64-bit\n"
			+ "LPAR Info: 1 10-1081A\n" + "Memory Size: 2048 MB\n" + "Good Memory Size: 2048 MB\n"
			+ "Platform Firmware level: EA340_075\n" + "Firmware Version: IBM,EA340_075\n"
			+ "Console Login: enable\n" + "Auto Restart: true\n" + "Full Core: false\n\n"
			+ "Network Information\n" + "\tHost Name: host8081.lab.example\n" + "\tIP Address: 203.0.113.81\n"
			+ "\tSub Netmask: 255.255.255.0\n" + "\tGateway: 203.0.113.1\n" + "\tName Server: 203.0.113.11\n"
			+ "\tDomain Name: lab.example\n\n" + "Paging Space Information\n"
			+ "\tTotal Paging Space: 1536MB\n" + "\tPercent Used: 1%\n\n" + "Volume Groups Information\n"
			+ "==============================================================================\n" + "rootvg:\n"
			+ "PV_NAME           PV STATE          TOTAL PPs   FREE PPs    FREE DISTRIBUTION\n"
			+ "hdisk0            active            546         451         109..99..25..109..109\n"
			+ "============================================================================== \n\n"
			+ "INSTALLED RESOURCE LIST\n\n" + "The following resources are installed on the machine.\n"
			+ "+/- = Added or deleted from Resource List.\n" + "*   = Diagnostic support not available.\n\n"
			+ "  Model Architecture: chrp\n" + "  Model Implementation: Multiple Processor, PCI bus\n\n"
			+ "+ sys0                                                                          System Object\n"
			+ "+ sysplanar0                                                                    System Planar\n"
			+ "* vio0                                                                          Virtual I/O Bus\n"
			+ "* vhost2           U7998.61X.101081A-V1-C15                                     Virtual SCSI Server Adapter\n"
			+ "* vts2             U7998.61X.101081A-V1-C14                                     Virtual TTY Server Adapter\n"
			+ "* vhost1           U7998.61X.101081A-V1-C13                                     Virtual SCSI Server Adapter\n"
			+ "* vts1             U7998.61X.101081A-V1-C12                                     Virtual TTY Server Adapter\n"
			+ "* ent6             U7998.61X.101081A-V1-C20-T1                                  Virtual I/O Ethernet Adapter (l-lan)\n"
			+ "* vhost0           U7998.61X.101081A-V1-C11                                     Virtual SCSI Server Adapter\n"
			+ "* vtscsi0          U7998.61X.101081A-V1-C11-L1                                  Virtual Target Device - Disk\n"
			+ "* vts0             U7998.61X.101081A-V1-C10                                     Virtual TTY Server Adapter\n"
			+ "* vasi0            U7998.61X.101081A-V1-C7                                      Virtual Asynchronous Services Interface (VASI)\n"
			+ "* vbsd0            U7998.61X.101081A-V1-C7-L0                                   Virtual Block Storage Device (VBSD)\n"
			+ "* pager0           U7998.61X.101081A-V1-C7-L0-L0                                Pager Kernel Extension\n"
			+ "* ent5             U7998.61X.101081A-V1-C6-T1                                   Virtual I/O Ethernet Adapter (l-lan)\n"
			+ "* ent4             U7998.61X.101081A-V1-C5-T1                                   Virtual I/O Ethernet Adapter (l-lan)\n"
			+ "* ent3             U7998.61X.101081A-V1-C4-T1                                   Virtual I/O Ethernet Adapter (l-lan)\n"
			+ "* ent2             U7998.61X.101081A-V1-C3-T1                                   Virtual I/O Ethernet Adapter (l-lan)\n"
			+ "* ibmvmc0          U7998.61X.101081A-V1-C2                                      Virtual Management Channel\n"
			+ "* vsa0             U7998.61X.101081A-V1-C0                                      LPAR Virtual Serial Adapter\n"
			+ "* vty0             U7998.61X.101081A-V1-C0-L0                                   Asynchronous Terminal\n"
			+ "* pci3             U78A5.001.WIH0465-P1                                         PCI Bus\n"
			+ "+ fcs0             U78A5.001.WIH0465-P1-C6-T1                                   4Gb FC PCI-X Adapter (df1023fd)\n"
			+ "* fcnet0           U78A5.001.WIH0465-P1-C6-T1                                   Fibre Channel Network Protocol Device\n"
			+ "+ fscsi0           U78A5.001.WIH0465-P1-C6-T1                                   FC SCSI I/O Controller Protocol Device\n"
			+ "* hdisk1           U78A5.001.WIH0465-P1-C6-T1-W201400A0B8421F86-L0              MPIO Other DS4K Array Disk\n"
			+ "* hdisk2           U78A5.001.WIH0465-P1-C6-T1-W201400A0B8421F86-L1000000000000  MPIO Other DS4K Array Disk\n"
			+ "* hdisk3           U78A5.001.WIH0465-P1-C6-T1-W201400A0B8421F86-L2000000000000  MPIO Other DS4K Array Disk\n"
			+ "+ fcs1             U78A5.001.WIH0465-P1-C6-T2                                   4Gb FC PCI-X Adapter (df1023fd)\n"
			+ "* fcnet1           U78A5.001.WIH0465-P1-C6-T2                                   Fibre Channel Network Protocol Device\n"
			+ "+ fscsi1           U78A5.001.WIH0465-P1-C6-T2                                   FC SCSI I/O Controller Protocol Device\n"
			+ "* pci2             U78A5.001.WIH0465-P1                                         PCI Bus\n"
			+ "+ ati0             U78A5.001.WIH0465-P1-C5-T1                                   Native Display Graphics Adapter\n"
			+ "* pci1             U78A5.001.WIH0465-P1                                         PCI Bus\n"
			+ "+ usbhc0           U78A5.001.WIH0465-P1                                         USB Host Controller (33103500)\n"
			+ "+ usbhc1           U78A5.001.WIH0465-P1                                         USB Host Controller (33103500)\n"
			+ "* usbhc2           U78A5.001.WIH0465-P1                                         USB Enhanced Host Controller (3310e000)\n"
			+ "* pci0             U78A5.001.WIH0465-P1                                         PCI Bus\n"
			+ "+ sissas0          U78A5.001.WIH0465-P1-T5                                      PCI-X266 Planar 3Gb SAS Adapter\n"
			+ "* sas0             U78A5.001.WIH0465-P1-T5                                      Controller SAS Protocol\n"
			+ "+ ses0             U78A5.001.WIH0465-P1-Y1                                      SAS Enclosure Services Device\n"
			+ "+ hdisk0           U78A5.001.WIH0465-P1-D1                                      SAS Disk Drive (146800 MB)\n"
			+ "* sata0            U78A5.001.WIH0465-P1-T5                                      Controller SATA Protocol\n"
			+ "* lhea0            U78A5.001.WIH0465-P1                                         Logical Host Ethernet Adapter (l-hea)\n"
			+ "+ ent1             U78A5.001.WIH0465-P1-T7                                      Logical Host Ethernet Port (lp-hea)\n"
			+ "+ ent0             U78A5.001.WIH0465-P1-T6                                      Logical Host Ethernet Port (lp-hea)\n"
			+ "+ L2cache0                                                                      L2 Cache\n"
			+ "+ mem0                                                                          Memory\n"
			+ "+ proc0                                                                         Processor\n"
			+ "+ proc2                                                                         Processor\n"
			+ "+ proc4                                                                         Processor\n"
			+ "+ proc6                                                                         Processor\n"
			+ "* kbd1                                                                          USB keyboard\n"
			+ "* kbd0                                                                          USB keyboard\n"
			+ "* mouse0                                                                        USB mouse";

	private static final String EXEC_IN_3 = "lshwres -r mem --level sys -F mem_region_size";
	private static final String EXEC_OUT_3 = "256";
	private static final String EXEC_IN_4 = "lshwres -r proc --level sys -F configurable_sys_proc_units";
	private static final String EXEC_OUT_4 = "4";

	String execHostCommand(String hostId, String command) {
		String METHOD = "execHostCommand";

		String result;

		// A command on a missing, marked or out-of-service host returns null, the same result as
		// an unknown command.
		Host host = lockHost(hostId, METHOD);
		if (host == null)
			return null;

		// Matching is exact and case-sensitive, so any extra space in the command falls through to
		// null.
		if (command.equals(EXEC_IN_1)) {
			result = EXEC_OUT_1;
		} else if (command.equals(EXEC_IN_2)) {
			result = EXEC_OUT_2;
		} else if (command.equals(EXEC_IN_3)) {
			result = EXEC_OUT_3;
		} else if (command.equals(EXEC_IN_4)) {
			result = EXEC_OUT_4;
		} else {
			result = null;
		}

		// The host is held only while the reply is chosen, and the reply does not depend on which
		// host was named.
		host.free();
		return result;

	}
}
