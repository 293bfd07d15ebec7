/*
 * Carries out south-bound virtual server operations against the Cloud simulator instead of real
 * hosts. Most operations read the server's current host from the data model service, map the
 * planner's VsOperationalState to the simulator's OperationalState, and call the simulator with
 * the job id taken from the job context. A false or null simulator result becomes a
 * SouthBoundException. createVS also scales CPU demands by host strength. When the manageable
 * element service is a ManagedObjectRegistry, createVS records a managed object id on the passed
 * VSInfo. No advisor or handler is exposed.
 */
package com.ibm.ensemble.southbound.mock;

import com.ibm.CloudSimulator.Cloud;
import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.ensemble.common.VsiDefaults;
import com.ibm.ensemble.common.cmd.CommandResult;
import com.ibm.ensemble.common.exceptions.DataModelException;
import com.ibm.ensemble.common.handler.RegisteredHandler;
import com.ibm.ensemble.common.nbb.pubint.IPlacementService;
import com.ibm.ensemble.common.nbb.pubint.IPlacementService.VsOperationalState;
import com.ibm.ensemble.common.services.factory.ServicesFactory;
import com.ibm.ensemble.common.southbound.pubint.ISouthBoundService;
import com.ibm.ensemble.common.southbound.pubint.PlatformConfigParameters;
import com.ibm.ensemble.common.southbound.pubint.SouthBoundException;
import com.ibm.ensemble.datamodel.util.pubint.EnsembleInfo;
import com.ibm.ensemble.datamodel.util.pubint.EntityType;
import com.ibm.ensemble.datamodel.util.pubint.HSInfo;
import com.ibm.ensemble.datamodel.util.pubint.IDataModelService;
import com.ibm.ensemble.datamodel.util.pubint.VSInfo;
import com.ibm.ensemble.test.env.Environment.OperationalState;
import com.ibm.ensemble.test.env.VirtualServerSetting;
import com.ibm.ensemble.test.env.util.EnvironmentUtility;
import com.ibm.usmi.kernel.cli.CommonUtilities;
import com.ibm.usmi.kernel.host.ManagedObjectRegistry;
import com.ibm.vrps.iface.RegisteredAdvisor;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SouthBoundMock implements ISouthBoundService {
	static Logger sLOGGER = Logger.getLogger( "vsilogger" );
	final static Class<SouthBoundMock> sCLASS = SouthBoundMock.class;
	final static String CLASS = sCLASS.getName();
	
	/**
	 * Set once in the constructor from Cloud.getInstance(); every operation of this mock goes
	 * through it.
	 */
	private Cloud simulator;
	
	public SouthBoundMock() {
		this.simulator = Cloud.getInstance();
	}
	
	/**
	 * Only the four listed states map; any other value prints to stderr and throws, so the caller
	 * fails before the simulator is touched. A null state throws NullPointerException at the
	 * switch.
	 */
	private OperationalState extractOperationalState(IPlacementService.VsOperationalState state) throws SouthBoundException {
		OperationalState vmOperationalState;
		switch(state) {
		case VSC_STATE_STARTED:
			vmOperationalState = OperationalState.VM_STARTED;
			break;
		case VSC_STATE_STOPPED:
			vmOperationalState = OperationalState.VM_STOPPED;
			break;
		case VSC_STATE_SUSPENDED:
			vmOperationalState = OperationalState.VM_SUSPENDED;
			break;
		case VSC_STATE_SHUTDOWN:
			vmOperationalState = OperationalState.VM_SHUTDOWN;
			break;
		default:
			System.err.println("Unrecognized VsOperationalState");
			throw new SouthBoundException();			
		}
		return vmOperationalState;
	}
	
	@Override
	public void createVS(IJobContext jobContext, String ensembleId, VSInfo vsInfo,
	        String hsId, VsOperationalState initState)
	        throws SouthBoundException, DataModelException {
		
		String METHOD = "createVS";
		sLOGGER.logp(Level.INFO, sCLASS.getName(), METHOD, "About to create VS with Info: " + vsInfo);
		
		String vsId = vsInfo.getVsId();
		// Reservation and limit are both scaled against the target host hsId; a null value passes
		// through as null without data model lookups.
		Long adjustedCpuRes = this.getAdjastedCPUStrength(jobContext, ensembleId, vsInfo.getCpuReservation(), hsId);
		Long adjustedCpuLimit = this.getAdjastedCPUStrength(jobContext, ensembleId, vsInfo.getCpuLimit(), hsId);
		String securityLabel = vsInfo.getSecurityLabel();
		String isolationPolicy = vsInfo.getIsolationPolicy();
		// The isolation policy is appended only when both are present, e.g. "L1" and "P" give
		// "L1,P". With a null label the policy is dropped and null is passed on.
		if (securityLabel != null && isolationPolicy != null) {
			securityLabel += "," + isolationPolicy;
		}
		VirtualServerSetting virtualServerSetting = EnvironmentUtility.createVirtualSystem(vsId, vsInfo.getVsName(),
		                                                                                   vsInfo.getIsEncapsulated(), vsInfo.getMemoryLimit(),
		                                                                                   vsInfo.getMemoryReservation(),
		                                                                                   vsInfo.getMemoryDesired(), vsInfo.getMemoryShares(),
		                                                                                   adjustedCpuLimit,
		                                                                                   adjustedCpuRes,
		                                                                                   vsInfo.getCpuDesired(), vsInfo.getCpuShares(),
		                                                                                   vsInfo.getVCPUs(), securityLabel, vsInfo.getMpioDemand());
		// Mapping happens before the simulator call, so an unrecognized state aborts without
		// creating a VM.
		OperationalState vmOperationalState = this.extractOperationalState(initState);
		boolean suceeded = false;
		// Exceptions from the simulator are wrapped, keeping the cause; a plain false result
		// throws without one.
		try {
			suceeded = this.simulator.createVM(ensembleId, hsId, virtualServerSetting, vmOperationalState, jobContext.getJob().getId());
		} catch (Exception e) {
			throw new SouthBoundException(e);
		}
		if (!suceeded) {
			throw new SouthBoundException();
		}
		// As on a deploy through the server's image service, the server gives the new virtual
		// system its managed object, whose id the pool keeps for it.
		if (CommonUtilities.getManageableElementService() instanceof ManagedObjectRegistry) {
			// Runs only after the VM was created; the id is written into the caller's VSInfo
			// object.
			vsInfo.setVsOID(((ManagedObjectRegistry) CommonUtilities.getManageableElementService())
					.createVirtualServer(vsInfo.getVsName()).getObjectID());
		}
	}
	
	@Override
	public void deleteVS(IJobContext jobContext, String ensembleId, String vsId)
	        throws SouthBoundException, DataModelException {
		sLOGGER.info("Deleting VS: " + vsId);
		
		// The host comes from the data model record, so the server must still be known there when
		// deletion is requested.
		VSInfo vsInfo = ServicesFactory.getDataModelService()
		                               .getVSInfo(jobContext, ensembleId, vsId);
		String hostId = vsInfo.getHsId();
		if (!this.simulator.deleteVM(ensembleId, hostId, vsId, jobContext.getJob().getId())) {
			throw new SouthBoundException();
		}
	}
	
	@Override
	public void relocateVS(IJobContext jobContext, String ensembleId, String vsId,
	        String target_hsId, boolean live_migrate,
	        VsOperationalState initState) throws SouthBoundException,
	        DataModelException {
		String METHOD = "relocateVS";
		sLOGGER.entering(sCLASS.getName(), METHOD);
		VSInfo vsInfo = ServicesFactory.getDataModelService()
		                               .getVSInfo(jobContext, ensembleId, vsId);
		// The source host is read from the data model, while the target is given by the caller;
		// the mapped state is what the VM should have after the move.
		String src_hsId = vsInfo.getHsId();
		OperationalState vmOperationalState = this.extractOperationalState(initState);
		if (!this.simulator.migrateVM(ensembleId, src_hsId, vsId, target_hsId, live_migrate, vmOperationalState, jobContext.getJob().getId())) {
			throw new SouthBoundException();
		}
	}
	
	@Override
	public CommandResult execCommand(IJobContext jobContext, String ensembleId,
	        String command, String id, EntityType type)
	        throws SouthBoundException {
		// Commands run only on hosts; a VS entity is rejected outright. A null type throws
		// NullPointerException here.
		if (type.equals(EntityType.VS)) {
			throw new SouthBoundException();
		}
		String stdOut = this.simulator.execHostCommand(ensembleId, id, command, jobContext.getJob().getId());
		// The simulator signals failure with null output, and there is no exit code or stderr to
		// report.
		if (stdOut == null) {
			throw new SouthBoundException();
		}
		
		// Success always reports exit code 0 and empty stderr.
		return new CommandResult(0, stdOut, "");
	}
	
	/**
	 * Restarts the VS on the host hsId: on its own host a restart, on another host a stop there and a
	 * start on hsId (the simulator moves a stopped VM only by a non-live migration).
	 */
	@Override
	public void restartVS(IJobContext jobContext, String ensembleId, String vsId,
	        String hsId) throws SouthBoundException, DataModelException {
		String hostId = ServicesFactory.getDataModelService().getVSInfo(jobContext, ensembleId, vsId).getHsId();
		long jobId = jobContext.getJob().getId();
		// A null hsId counts as the current host. In the other branch, && short-circuits, so
		// migration is tried only after the stop succeeded. If the migration then fails, the VM is
		// left stopped on its old host.
		boolean restarted = hsId == null || hsId.equals(hostId)
				? this.simulator.restartVM(ensembleId, vsId, jobId)
				: this.simulator.setVmOperationalState(ensembleId, hostId, vsId, OperationalState.VM_STOPPED, jobId)
						&& this.simulator.migrateVM(ensembleId, hostId, vsId, hsId, false, OperationalState.VM_STARTED, jobId);
		if (!restarted) {
			throw new SouthBoundException();
		}
	}
	
	@Override
	public void setVSState(IJobContext jobContext, String ensembleId, String vsId,
	        VsOperationalState state) throws SouthBoundException,
	        DataModelException {
		VSInfo vsInfo = ServicesFactory.getDataModelService()
		                               .getVSInfo(jobContext, ensembleId, vsId);
		String hostId = vsInfo.getHsId();
		
		// The state is mapped before the simulator call, so an unknown state throws without
		// changing the VM.
		OperationalState vmOperationalState = this.extractOperationalState(state);
		
		if (!this.simulator.setVmOperationalState(ensembleId, hostId, vsId, vmOperationalState, jobContext.getJob().getId())) {
			throw new SouthBoundException();
		}
	}
	
	@Override
	public void modifyVSPlatformSettings(IJobContext jobContext,
	        String ensembleId, String vsId, PlatformConfigParameters resources)
	        throws SouthBoundException {
		// The outcome depends only on the simulator's modifyVM result for this VS.
		if (!this.simulator.modifyVM(ensembleId, vsId, jobContext.getJob().getId())) {
			throw new SouthBoundException();
		}
	}
	
	/**
	 * Scales a CPU demand by the host's CPU strength relative to the ensemble type's default CPU,
	 * when the host is stronger than the default; otherwise returns the demand unchanged.
	 */
	private Long getAdjastedCPUStrength(IJobContext iJobCtx, String ensembleId, Long cpuDemand, String hsId) throws DataModelException {
		// A null demand means nothing is set, so null is returned without touching the data model.
		if (cpuDemand == null) {
			return null;
		}
		
		IDataModelService dataModel = ServicesFactory.getDataModelService();
		HSInfo hostInfo = dataModel.getHSInfo(iJobCtx, ensembleId, hsId);
		EnsembleInfo ensembleInfo = dataModel.getEnsembleInfo(iJobCtx, ensembleId, false);
		
		// The baseline is the default CPU for the ensemble's type, not for the individual host.
		Long defaultCpu = VsiDefaults.getDefaultCPU(ensembleInfo.getType());
		Long cpuStrength = hostInfo.getCpuStrength();
		// This test unboxes cpuStrength, so a host with no strength throws NullPointerException.
		// Equal strength counts as not stronger and leaves the demand unchanged.
		if (cpuStrength > defaultCpu) {
			// Example: demand 500, default 1000, strength 2000 gives a ratio of 0.5 and an
			// adjusted value of 1000. The cast truncates, so a product of 1333.9 becomes 1333.
			double ratio = (cpuDemand * 1.0) / defaultCpu;
			long adjusted = (long) (ratio * cpuStrength);
			return adjusted;
		}
		return cpuDemand;
	}
	
	@Override
	public RegisteredAdvisor asAdvisor() {
		// Returns null, so anyone asking this service for an advisor gets nothing to register.
		return null;
	}
	
	@Override
	public RegisteredHandler asHandler() {
		// Likewise, no handler is offered, so callers must handle a null result.
		return null;
	}
	
}
