package com.ibm.ensemble.local.data.vsi;

import com.ibm.avsm.planning.iface.IJob;
import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.director.im.common.IMEnvironment;
import com.ibm.director.im.common.customization.CustomizationCollection;
import com.ibm.director.vmc.relocation.client.IVmcRelocationService;
import com.ibm.director.vsm.common.capabilities.Capability;
import com.ibm.director.vsm.services.IVirtualizationService;
import com.ibm.ensemble.common.cmd.CommandResult;
import com.ibm.ensemble.common.exceptions.DataModelException;
import com.ibm.ensemble.common.handler.RegisteredHandler;
import com.ibm.ensemble.common.nbb.pubint.IPlacementService;
import com.ibm.ensemble.common.services.factory.ServicesFactory;
import com.ibm.ensemble.common.southbound.pubint.ISouthBoundService;
import com.ibm.ensemble.common.southbound.pubint.PlatformConfigParameters;
import com.ibm.ensemble.common.southbound.pubint.SouthBoundException;
import com.ibm.ensemble.datamodel.util.pubint.EnsembleInfo;
import com.ibm.ensemble.datamodel.util.pubint.EntityType;
import com.ibm.ensemble.datamodel.util.pubint.VSInfo;
import com.ibm.ensemble.local.LocalEnsembleActivator;
import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.DumpServices;
import com.ibm.ensemble.local.base.directoreventing.DirectorIEventListener;
import com.ibm.ensemble.local.base.directoreventing.IDirectorEventFilter;
import com.ibm.ensemble.local.base.directorutils.DirectorUtils;
import com.ibm.ensemble.local.base.jobs.JobImpl;
import com.ibm.ensemble.local.data.EnsembleDataLayer;
import com.ibm.ensemble.local.data.EnsembleDataLayerActivator;
import com.ibm.ensemble.local.data.VirtualServer;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceList;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.sysmgt.vsm.common.core.VSMException;
import com.ibm.usmi.services.manageableendpoint.IManageableEndpoint;
import com.ibm.usmi.services.task.IActivationContext;
import com.ibm.vrps.iface.RegisteredAdvisor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Carries out ensemble virtual server operations through the platform's image, relocation,
 * virtualization and SSH command services. Most failures reach callers as SouthBoundException.
 */
public class SouthBoundServiceImpl implements ISouthBoundService {

	private final static String COPYRIGHT = "\n\n" + "Licensed Materials - Property of Example Corp.\n"
			+ "Program License Number: <license-number>\n" + "(C) Copyright Example Corp. 2009, 2010. "
			+ "All Rights Reserved.\n" + "US Government Users Restricted Rights - Use, "
			+ "duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract "
			+ "with Example Corp.\n\n";

	private static final Class<SouthBoundServiceImpl> CLASS = SouthBoundServiceImpl.class;
	private static final String CLASS_NAME = CLASS.getName();
	/**
	 * The logger is named after the package, so it is shared with the other classes in it.
	 */
	private static Logger logger = Logger.getLogger(CLASS.getPackage().getName());

	/**
	 * Used both as the ResourceList type and as the type of the processor ResourceInstance.
	 */
	private final static String rsrcAllocSettings = "ResourceAllocationSettings";

	/**
	 * Create specified virtual server in the specified system pool.
	 * 
	 * @param jobContext
	 *            Job context
	 * @param systemPoolID
	 *            System pool (ensemble) ID
	 * @param vsi
	 *            VSInfo representing virtual server to be created
	 * @param hsId
	 *            Host system (hard) ID
	 * @param initState
	 *            Virtual server initial operational state
	 * @return void
	 * @throws SouthBoundException
	 *             SouthBoundException
	 * @throws DataModelException
	 *             DataModelException
	 */
	public void createVS(IJobContext jobContext, String systemPoolID, VSInfo vsi, String hsId,
			IPlacementService.VsOperationalState initState) throws SouthBoundException, DataModelException {

		logger.entering(CLASS_NAME, "createVS", new Object[] { "\n systemPoolId:       " + systemPoolID,
				"\n vsInfo:             " + vsi, "\n hsID:               " + hsId,
				"\n initState:          " + initState });

		// This runs outside the try block, so a job that is not a JobImpl surfaces as an unwrapped
		// ClassCastException rather than a SouthBoundException.
		IMEnvironment env = new IMEnvironment(ThreadContextService.getLocale(), ((JobImpl) (jobContext.getJob()))
				.getDirectorActContext());

		try {
			logger.log(Level.FINE, "createVS()", new Object[] { "\n systemPoolId:       " + systemPoolID,
					"\n vsInfo:             " + vsi, "\n hsID:               " + hsId,
					"\n initState:          " + initState });

			// fill in parameters needed for imageService.deployNew()
			List<CustomizationCollection> custList = new ArrayList<CustomizationCollection>();
			// The job must carry a customization collection. A null one fails with
			// NullPointerException on the next line, which is then wrapped as a
			// SouthBoundException.
			CustomizationCollection custCol = (CustomizationCollection) (jobContext.getJob())
					.getProperty(IJob.Property.CUSTOMIZATION_COLLECTION);

			Capability caps = custCol.getCapabilities();

			// Work around for incorrect POWER processor allocations, currently disabled
			boolean adjustProcAllocs = false;
			if (adjustProcAllocs) {
				SouthBoundServiceUtils.adjustProcAllocs(jobContext, systemPoolID, vsi, hsId, caps);
			}
			custList.add(custCol);

			Long vaOID = (Long) jobContext.getJob().getProperty(IJob.Property.VA_OID);

			long hostOID = SouthBoundServiceUtils.getHostOID(vsi.getEnsembleId(), hsId);

			Property[] props = new Property[0];

			// Only the first OID in the returned list is used as the new server. An empty list
			// raises IndexOutOfBoundsException, which the catch below wraps.
			List<Long> vsOID =

			EnsembleDataLayerActivator.getImageService().deployNew(vaOID, hostOID, custList, env);

			jobContext.getJob().setProperty(IJob.Property.VS_ID, vsOID.get(0).toString());

			// fill in the VSInfo fields of the newly deployed virtual server
			vsi.setHsId(hsId);
			vsi.setVsOID(vsOID.get(0));
			vsi.setIsEncapsulated(true);
			// vsId is the decimal form of the OID; for example, OID 12345 gives "12345", the same
			// string stored as VS_ID above.
			vsi.setVsId(vsi.getVsOID().toString());

			// Get the workload ID from the custCol
			Properties list = custCol.getPropertyList();
			String val = list.getProperty("WorkloadID");
			// This check runs after deployNew, so when the ID is missing or empty the server has
			// already been deployed and VS_ID is already set on the job, but the call still fails.
			if (val == null || "".equals(val)) {
				// If no ID is found throw an exception
				// this way it is easy to locate the anomaly and correct it
				logger.log(Level.SEVERE, "createVS() ",
						" Workload ID was not found in the customization collection. ");

				// This IllegalArgumentException is caught below and re-thrown as a
				// SouthBoundException, so callers only ever see SouthBoundException from the try
				// block.
				throw new IllegalArgumentException(" Customization Properties does not contain the workload OID ");
			}
			jobContext.getJob().setProperty(IJob.Property.GEM_VSC_ID, val);

			if (jobContext != null && logger.isLoggable(Level.FINEST)) {
				BaseUtils.traceJobContext(jobContext, CLASS + "createVS()");
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE, "createVS()  exception:          " + e, e);
			throw new SouthBoundException(e);
		}

		finally {
			logger.exiting(CLASS_NAME, "createVS");
		}
	}

	/**
	 * Delete specified virtual server in the specified system pool.
	 * 
	 * @param jobContext
	 *            Job context
	 * @param systemPoolID
	 *            System pool (ensemble) ID
	 * @param vsId
	 *            Virtual server ID
	 * @return void
	 * @throws SouthBoundException
	 *             SouthBoundException
	 * @throws DataModelException
	 *             DataModelException
	 */
	public void deleteVS(IJobContext jobContext, String systemPoolID, String vsId) throws SouthBoundException,
			DataModelException {
		logger.entering(CLASS_NAME, "deleteVS", new Object[] {});
		// not implemented

		logger.exiting(CLASS_NAME, "deleteVS", new Object[] {});
	}

	/**
	 * Execute command on the specified host in the specified system pool.
	 * 
	 * @param jobContext
	 *            Job context
	 * @param systemPoolId
	 *            System pool (ensemble) ID
	 * @param command
	 *            Command to execute
	 * @param hostId
	 *            Host ID
	 * @param entityType
	 *            Entity type of the target
	 * @return CommandResult of the command, or null if it was not run
	 * @throws SouthBoundException
	 *             SouthBoundException
	 * @throws DataModelException
	 *             DataModelException
	 */
	public CommandResult execCommand(IJobContext jobContext, String systemPoolId, String command, String hostId,
			EntityType entityType) throws SouthBoundException, DataModelException {
		String methodName = "execCommand";
		logger.entering(CLASS_NAME, methodName, new Object[] { "\n systemPoolId:       " + systemPoolId,
				"\n command:            " + command, "\n hsID:               " + hostId,
				"\n entityType:         " + entityType });

		/*
		 * Set up return object
		 */
		CommandResult result = null;

		/*
		 * variables to obtain information about the target managed point
		 */
		String architecture = "";
		String rsrcType = null;

		/*
		 * get the ME for the target
		 */
		IManageableEndpoint targetMEP = (IManageableEndpoint) DirectorUtils.getME(Long.parseLong(hostId));

		/*
		 * get the architecture and the resource type of the target
		 */
		Property archProp = targetMEP.getProperty("Architecture", Locale.getDefault());
		rsrcType = targetMEP.getResourceType();

		if (archProp != null) {
			// For now lets log it
			architecture = archProp.getValue();
			logger.log(Level.INFO, "\n Architecture of target is: " + architecture + "\n" + " Resource type is:          "
					+ rsrcType);
		}

		/*
		 * x86 hosts use the x86 command path; ppc32/ppc64 hosts and
		 * Hardware Management Consoles use the POWER command path.
		 * Any other architecture is only logged.
		 */

		if (architecture.compareTo("x86") == 0 && rsrcType.compareTo("HardwareManagementConsole") != 0) {

			// The HardwareManagementConsole test means an HMC that reports "x86" does not take
			// this branch; it falls through to the POWER path.
			logger.log(Level.INFO, "\n This is x86 host. \n systemPoolId:       " + systemPoolId + "\n" + " command:            "
					+ command + "\n" + " hsID:               " + hostId + "\n" + " entityType:         " + entityType);

			/*
			 * invoke the SSH service on the x86 system
			 */
			result = SouthBoundServiceUtils.sshCommandOnX86(hostId, command);

		} else if (architecture.compareTo("ppc32") != 0 && architecture.compareTo("ppc64") != 0
				&& rsrcType.compareTo("HardwareManagementConsole") != 0) {
			/*
			 * Any other type of architecture is not handled yet
			 */
			logger.log(Level.INFO, "\n This is a host of a unknown type. \n systemPoolId:       " + systemPoolId + "\n"
					+ " command:            " + command + "\n" + " hsID:               " + hostId + "\n" + " entityType:         "
					+ entityType);

		} else {
			// Reached for ppc32, ppc64 and any HardwareManagementConsole whatever its
			// architecture. The target's endpoint is passed on because the POWER path takes it as
			// an argument.
			logger.log(Level.INFO, "\n This is POWER host. \n systemPoolId:       " + systemPoolId + "\n" + " command:            "
					+ command + "\n" + " hsID:               " + hostId + "\n" + " entityType:         " + entityType);

			result = SouthBoundServiceUtils.sshCommandOnPower(hostId, command, targetMEP);

		}

		// result stays null when the target's architecture is neither x86 nor ppc32/ppc64 and it
		// is not an HMC. This matches the "null if it was not run" contract.
		logger.exiting(CLASS_NAME, methodName);
		return result;
	}

	/**
	 * Relocate (migrate) specified virtual server in specified system pool.
	 * 
	 * @param jobContext
	 *            Job context
	 * @param systemPoolID
	 *            System pool (ensemble) ID
	 * @param vsId
	 *            Virtual server ID
	 * @param target_hsId
	 *            Host system (hard) ID
	 * @param live_migrate
	 *            Live migrate virtual server
	 * @param initState
	 *            Virtual server initial operational state
	 * @return void
	 * @throws SouthBoundException
	 *             SouthBoundException
	 * @throws DataModelException
	 *             DataModelException
	 */
	public void relocateVS(IJobContext jobContext, String systemPoolID, String vsId, String target_hsId,
			boolean live_migrate, IPlacementService.VsOperationalState initState) throws SouthBoundException,
			DataModelException {
		String methodName = "relocateVS";

		Long longVsOID = null;
		long vsOID = 0L;

		Long longHostOID = null;
		long hostOID = 0L;

		IJob aJob = null;
		boolean compatible = false;
		IActivationContext context = null;
		String message = null;
		IDirectorEventFilter eventFilter = null;

		// The ensemble type is read before any argument check. It decides the relocation policy,
		// whether an event filter is registered and whether the call waits for completion.
		EnsembleInfo ensembleInfo = ServicesFactory.getDataModelService().getEnsembleInfo(jobContext, systemPoolID,
				false);

		EnsembleInfo.EnsembleType type = ensembleInfo.getType();

		logger.entering(CLASS_NAME, methodName, new Object[] { "\n systemPoolId:       " + systemPoolID,
				"\n vsId:               " + vsId, "\n hsID:               " + target_hsId,
				"\n liveMigrate:        " + live_migrate, "\n initState:          " + initState });

		if (logger.isLoggable(Level.FINEST)) {
			BaseUtils.traceJobContext(jobContext, methodName);
		}

		if (target_hsId != null) {
			// A non-numeric target host ID throws NumberFormatException here without being
			// wrapped.
			longHostOID = Long.parseLong(target_hsId);
			hostOID = longHostOID.longValue();

			if (vsId != null) {
				EnsembleDataLayer edl = LocalEnsembleActivator.getEnsembleDataLayerService();

				VirtualServer aVS = edl.getVirtualServer(Long.valueOf(vsId));
				if (aVS == null)
					throw new SouthBoundException(" Can not find VS with id = " + vsId);

				longVsOID = aVS.getOid();
				if (longVsOID == null) {
					throw new SouthBoundException(" VS ID is null in the virtual server object. ");
				}

				vsOID = longVsOID.longValue();

				if (logger.isLoggable(Level.FINEST)) {
					logger.log(Level.FINEST, CLASS_NAME + "." + methodName + "()" + "\n" + " OID:                "
							+ vsOID + "\n" + " virtualServers:     " + aVS.toString());
				}

				aJob = jobContext.getJob();
				context = ((JobImpl) aJob).getDirectorActContext();

				IVmcRelocationService relocService = EnsembleDataLayerActivator.getVmcRelocationService();

				Properties options = new Properties();
				// KVM pools always get POLICY=LIVE, even when live_migrate is false. STATIC, and
				// with it POWERON, is set only for a non-live move in a non-KVM pool. For example,
				// live_migrate=false in a KVM pool gives POLICY=LIVE and no POWERON key.
				if (!live_migrate
					&& !type.equals(EnsembleInfo.EnsembleType.KVM))
				{
					options.put("POLICY", "STATIC");

					if (initState == IPlacementService.VsOperationalState.VSC_STATE_STARTED)
					{
						options.put("POWERON", "ON");
					} else
						options.put("POWERON", "OFF");
				}
				else {
					options.put("POLICY", "LIVE");
				}

				// Set for every relocation, live or static.
				options.put("COMPLETIONALLOWED", "FALSE");
				try {
					// relocate is only called when the relocation service reports the server
					// compatible with the destination host. Otherwise the method fails after this
					// try block.
					compatible = relocService.isCompatible(vsOID, hostOID);
					if (compatible) {
						if (logger.isLoggable(Level.FINEST)) {
							logger.log(Level.FINEST, CLASS_NAME + "." + methodName + "()" + "\n"
									+ " Relocate service called. " + "\n" + " systemPoolId:       " + systemPoolID + "\n"
									+ " vsId:               " + vsOID + "\n" + " hsID:               " + hostOID);
						}

						if (type.equals(EnsembleInfo.EnsembleType.P))
						{
							/*
							 * Register the relocation event filter before relocating,
							 * since relocate is asynchronous and its events may
							 * arrive right away.
							 */
							eventFilter = new RelocationEventFilterImpl(longVsOID, longHostOID);
							DirectorIEventListener.registerFilter("SouthBoundService", eventFilter);
						}
						
						if (logger.isLoggable(Level.FINEST)) {
							logger.log(Level.FINEST, CLASS_NAME + "." + methodName + "()"
									+ "Pre-register IEvent filter for relocation events");
						}

						/*
						 * Invoke the relocate service
						 */
						relocService.relocate(vsOID, hostOID, options, context);

						/*
						 * Wait for completion only for P.  Other types are not waited for.
						 */
						boolean success = true;
						if (type.equals(EnsembleInfo.EnsembleType.P))
						{
							success = SouthBoundServiceUtils.waitForCompletionOnRelocateVS(eventFilter, jobContext,
									systemPoolID, vsId, target_hsId, live_migrate, initState);
							
							DirectorIEventListener.deregisterFilter("SouthBoundService", eventFilter);						
							// Clearing the reference keeps the catch block from deregistering the
							// same filter a second time if the throw below is taken.
							eventFilter = null;
						}
						if (!success) {
							throw new SouthBoundException(message);
						}
					} else {
						if (logger.isLoggable(Level.FINEST)) {
							logger.log(Level.FINEST, CLASS_NAME + "." + methodName + "()" + "\n"
									+ " Relocate service NOT called.  Not compatible. " + "\n"
									+ " systemPoolId:       " + systemPoolID + "\n"
									+ " vsId:               " + vsOID + "\n" + " hsID:               " + hostOID);
						}
					}
				} catch (Exception e) {
					// Any failure, including one raised while waiting for completion, removes the
					// filter so the listener does not keep it registered.
					if (eventFilter != null) {
						DirectorIEventListener.deregisterFilter("SouthBoundService", eventFilter);
						eventFilter = null;
					}

					// Every exception from the try block lands here, including the
					// SouthBoundException thrown for an unsuccessful wait. It is re-thrown as a
					// new SouthBoundException whose message is built from toString, and the
					// original is not attached as the cause.
					DumpServices.dump(e.toString(), systemPoolID);
					message = "RETURN-ByException . Class: " + CLASS_NAME + ". Method: " + methodName
							+ ". Exception: " + e.toString();
					logger.log(Level.SEVERE, message);

					throw new SouthBoundException(message);
				}

				// This check sits after the try block, so an incompatible host fails the call
				// without a dump. No relocation or event filter was started in that case.
				if (!compatible) {
					logger.exiting(CLASS_NAME, methodName + " The VS (OID: " + vsOID
							+ ") to relocate is not compatible with the destination host (OID: " + hostOID + ")");

					throw new SouthBoundException(" The VS (OID: " + vsOID
							+ ") to relocate is not compatible with the destination host (OID: " + hostOID + ")");
				}

				logger.exiting(CLASS_NAME, methodName);
				return;
			} else {
				throw new SouthBoundException(" VS ID is null. ");
			}
		} else {
			throw new SouthBoundException(" Host ID is null. ");
		}
	}

	/**
	 * Restart specified virtual server in specified system pool on the specified host system.
	 * 
	 * @param jobContext
	 *            Job context
	 * @param systemPoolID
	 *            System pool (ensemble) ID
	 * @param vsId
	 *            Virtual server ID
	 * @param hsId
	 *            Host system (hard) ID
	 * @return void
	 * @throws SouthBoundException
	 *             SouthBoundException
	 * @throws DataModelException
	 *             DataModelException
	 */
	public void restartVS(IJobContext jobContext, String systemPoolID, String vsId, String hsId)
			throws SouthBoundException, DataModelException {
		logger.entering(CLASS_NAME, "restartVS", new Object[] {});
		// not implemented

		logger.exiting(CLASS_NAME, "restartVS", new Object[] {});
	}

	/**
	 * Set the virtual server state in the specified system pool.
	 * 
	 * @param jobContext
	 *            Job context
	 * @param systemPoolID
	 *            System pool (ensemble) ID
	 * @param vsID
	 *            Virtual server ID
	 * @param state
	 *            Virtual server operational state
	 * @return void
	 * @throws SouthBoundException
	 *             SouthBoundException
	 * @throws DataModelException
	 *             DataModelException
	 */
	public void setVSState(IJobContext jobContext, String systemPoolID, String vsID,
			IPlacementService.VsOperationalState state) throws SouthBoundException, DataModelException {
		// state must not be null; toString is called on it here, before anything else runs.
		logger.entering(CLASS_NAME, "setVSState", new Object[] { "\n systemPoolId:       " + systemPoolID,
				"\n virtualServerID:    " + vsID, "\n state:              " + state.toString() });

		if (jobContext != null && logger.isLoggable(Level.FINEST)) {
			BaseUtils.traceJobContext(jobContext, CLASS_NAME + ".setVSState()");
		}

		// Only the server ID and the target state are passed on; the pool ID and job context are
		// used just for tracing.
		SouthBoundServiceUtils.executePowerMgmtTask(vsID, state);

		logger.exiting(CLASS_NAME, "setVSState");
	}

	/**
	 * Modify (virtual server) platform settings
	 * 
	 * @param jobContext
	 *            Job context
	 * @param systemPoolID
	 *            System pool (ensemble) ID
	 * @param vsID
	 *            Virtual server (guest) ID
	 * @param resources
	 *            Platform specific resource settings
	 * @return void
	 * @throws SouthBoundException
	 *             SouthBoundException
	 */
	public void modifyVSPlatformSettings(IJobContext jobContext, String systemPoolID, String vsID,
			PlatformConfigParameters resources)

	throws SouthBoundException {

		String methodName = "modifyVSPlatformSettings";
		logger.entering(CLASS_NAME, methodName, new Object[] { " virtualServerID:    " + vsID });

		if (jobContext != null && logger.isLoggable(Level.FINEST)) {
			BaseUtils.traceJobContext(jobContext, CLASS_NAME + ".modifyVSPlatformSettings()");
		}

		// Sized for exactly the three processor properties set below: reservation, limit and
		// desired quantity.
		int numProp = 3;
		// Create the array to hold the Property objects.
		Property[] newProp = new Property[numProp];

		// Specify that the ResourceList to create is of type
		// ResourceAllocationSettings.
		ResourceList rsrcAllocList = new ResourceList(rsrcAllocSettings);

		Locale lang = Locale.getDefault();
		// Empty system settings; only the resource allocations are modified.
		ResourceInstance systemSettings = new ResourceInstance(null, null, null);
		if (vsID != null) {
			// convert vsID from a String to long OID
			long vsOID = Long.parseLong(vsID);

			if (logger.isLoggable(Level.FINEST)) {
				BaseUtils.traceJobContext(jobContext, methodName);
			}

			// Processor allocation settings with id "0".
			ResourceInstance rsrcAllocation = new ResourceInstance(rsrcAllocSettings, "0",

			"processor");
			try {
				newProp[0] = new Property("VirtualMinimum", resources
						.get(PlatformConfigParameters.PlatformConfigParam.CPU_RESERVATION), 12);
				newProp[1] = new Property("VirtualLimit", resources
						.get(PlatformConfigParameters.PlatformConfigParam.CPU_LIMIT), 7);
				newProp[2] = new Property("VirtualQuantity", resources
						.get(PlatformConfigParameters.PlatformConfigParam.CPU_DESIRED), 12);
				rsrcAllocation.setProperties(newProp);
			} catch (Exception e) {
				logger.log(Level.SEVERE, "modifyVS task failed", e.getMessage());
				throw new SouthBoundException("Error creating Property.  exception:          " + e, e);
			}
			rsrcAllocList.addResourceInstance(rsrcAllocation);

			IVirtualizationService iVirtSrvc = EnsembleDataLayerActivator.getVirtualizationService();
			if (iVirtSrvc == null) {
				logger.log(Level.SEVERE, "A modifyVS task failed. Error getting IVirtualizationService");
				throw new SouthBoundException("Error getting IVirtualizationService");
			}
			// jobContext is dereferenced here, so a non-null vsID requires a non-null job context
			// whose job is a JobImpl.
			IJob aJob = jobContext.getJob();
			IActivationContext context = ((JobImpl) aJob).getDirectorActContext();
			try {
				iVirtSrvc.modifyVS(vsOID, systemSettings, rsrcAllocList, context, lang, -1);
			} catch (VSMException vsme) {
				logger.log(Level.SEVERE, "modifyVS task failed", vsme.getMessage());
				throw new SouthBoundException("Error executing modifyVSPlatformSettings.  exception:          " + vsme,
						vsme);
			}
			logger.exiting(CLASS_NAME, methodName);
			return;
		} else {
			throw new SouthBoundException("VS ID is null");
		}
	}

	/**
	 * This service supplies no advisor view; callers always receive null.
	 */
	public RegisteredAdvisor asAdvisor() {
		return null;
	}

	/**
	 * This service supplies no handler view; callers always receive null.
	 */
	public RegisteredHandler asHandler() {
		return null;
	}

}
