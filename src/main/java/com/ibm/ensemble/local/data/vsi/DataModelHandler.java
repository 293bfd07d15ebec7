/*
 * Records the outcome of placement plans in the local data model. After a create step it reads the
 * collection and server settings from the repository service, creates the collection record if it
 * is missing, then builds or reuses the server record through getVirtualServer. After a relocate
 * step it points the existing server record at its new member, and after a remove plan it deletes
 * the collection through the data model service. Both services are static fields shared by every
 * instance, and the static setters can replace them. The other lifecycle callbacks only trace or
 * are empty.
 */
package com.ibm.ensemble.local.data.vsi;

import com.ibm.avsm.planning.iface.Context;
import com.ibm.avsm.planning.iface.IJob;
import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.avsm.planning.iface.Operation;
import com.ibm.avsm.planning.iface.Plan;
import com.ibm.avsm.planning.operation.common.iface.CreateVEOperation;
import com.ibm.avsm.planning.operation.common.iface.RelocateVEOperation;
import com.ibm.avsm.planning.operation.common.iface.RemoveVEOperation;
import com.ibm.avsm.planning.operation.common.iface.UnEncapsulateVEOperation;
import com.ibm.ensemble.common.context.DeployContext;
import com.ibm.ensemble.common.control.services.RegisteredDomainService;
import com.ibm.ensemble.common.datamodelhandler.pubint.IDataModelHandler;
import com.ibm.ensemble.common.exceptions.HandlerException;
import com.ibm.ensemble.common.handler.CommonHandlerBase;
import com.ibm.ensemble.common.handler.RegisteredHandler;
import com.ibm.ensemble.common.handler.StepInfo;
import com.ibm.ensemble.common.handler.StepStatus;
import com.ibm.ensemble.common.nbb.pubint.IPlacementService;
import com.ibm.ensemble.common.services.factory.ServicesFactory;
import com.ibm.ensemble.datamodel.util.pubint.IDataModelService;
import com.ibm.ensemble.datamodel.util.pubint.IVSCRepositoryService;
import com.ibm.ensemble.datamodel.util.pubint.VSCInfo;
import com.ibm.ensemble.datamodel.util.pubint.VSInfo;
import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.DumpServices;
import com.ibm.ensemble.local.base.jobs.JobImpl;
import com.ibm.ensemble.local.data.Ensemble;
import com.ibm.ensemble.local.data.Member;
import com.ibm.ensemble.local.data.VirtualServer;
import com.ibm.ensemble.local.data.VirtualSystemCollection;
import com.ibm.vrps.iface.Environment;
import com.ibm.vrps.iface.PhysicalEntityID;
import com.ibm.vrps.iface.RegisteredAdvisor;
import com.ibm.vrps.iface.ResourceValues;
import com.ibm.vrps.iface.VirtualEntityID;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DataModelHandler extends CommonHandlerBase implements
		RegisteredDomainService, IDataModelHandler {
	
	private static final String COPYRIGHT = 
		"\n\nLicensed Materials - Property of Example Vendor" +
		"\nProgram License Number: L-LHIH-7RRKU8" +
		"\n(C) Copyright Example Vendor 2009, 2010. All Rights Reserved." +
		"\nUS Government Users Restricted Rights - Use, duplication or" +
		"\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor." +
		"\n\n";

	/**
	 * Returned by getHandlerId, and therefore carried by every HandlerException this class throws.
	 */
	public final static String HANDLER_ID = "DataModelHandler";
	
	/**
	 * Resolved from the factory when the class loads. setDataModelProvider can replace it for all
	 * instances, and only postRemovePlan uses it.
	 */
	private static IDataModelService dataModelProvider = ServicesFactory
			.getDataModelService();

	/**
	 * Source of the VSCInfo that postCreateStep copies into the data model.
	 * setVscRepositoryService can replace it for all instances.
	 */
	private static IVSCRepositoryService vscRepositoryService = ServicesFactory
	.getVSCRepositoryService();

	private final static String CLASSNAME = DataModelHandler.class.getName();
	/**
	 * Its class name is the prefix of the postRelocateStep log messages, so those messages show
	 * DataModelServiceImpl rather than this class.
	 */
	final static Class<DataModelServiceImpl> CLASS = DataModelServiceImpl.class;

	/**
	 * The logger is named after the package of DataModelServiceImpl, so the logging configuration
	 * for that package controls this handler's output.
	 */
	private static final Logger LOGGER = 
		Logger.getLogger (CLASS.getPackage ().getName ());

	/**
	 * Runs after a create operation and writes both the collection and the server to the data
	 * model. Every exception inside the try is caught and rethrown as a RuntimeException,
	 * including the RuntimeExceptions raised for a missing ensemble or VSCInfo. Callers therefore
	 * never receive a HandlerException from this method. The suppressed unchecked warning covers
	 * the cast of the invocation qualifiers to a HashSet.
	 */
	@SuppressWarnings({"static-access", "unchecked"})
	@Override
	public void postCreateStep(Environment environment,
			VirtualEntityID veid, PhysicalEntityID targetPEID,
			ResourceValues allocation, CreateVEOperation op)
			throws HandlerException {

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASSNAME, "postCreateStep()", new Object[] {
					"\n environment:        " + environment + "\n" +
					" veId:               " + veid + "\n" +
					" targetPEID:         " + targetPEID });
		}

		VSCInfo vscInfo = null;
		String vsgId = null;

		try {
			Plan thePlan = op.getContainingPlan();

			IJobContext jobContext = thePlan.getContext ().getJobContext ();
			if (jobContext != null) {
				if (LOGGER.isLoggable(Level.FINEST)) {
					BaseUtils.traceJobContext(jobContext, CLASSNAME + "." + "postCreateStep()");
				}
			}
			
			// find system pool
			String ensembleId = thePlan.getContext().getEnsembleId();
			// A missing ensemble stops the step before anything is written. The RuntimeException
			// thrown here is caught by the outer catch and wrapped again.
			Ensemble ensemble = Ensemble.get(ensembleId);
			if (ensemble == null) {
				if (LOGGER.isLoggable (Level.FINER)) {
					LOGGER.exiting(CLASSNAME,
							"postCreateStep() Ensemble " + ensembleId + " was not found. ");
				}

				throw new RuntimeException(" System pool " + ensembleId + " was not found. ");
			}

			// get the virtual system info from the repository
			DeployContext deployContext = (DeployContext) thePlan.getContext();
			vsgId = deployContext.getVsgId();
			vscInfo = vscRepositoryService.getVSCInfo(thePlan.getContext ().getJobContext (),
					vsgId);
			
			if (vscInfo == null) {
				throw new RuntimeException(" VSCInfo was not located for ID: " + vsgId);
			}

			// The vsgId must be a numeric string: "42" becomes 42L, while a non-numeric value
			// throws NumberFormatException and the whole step fails.
			VirtualSystemCollection newVsc = VirtualSystemCollection.get(Long
					.valueOf(vsgId));

			// Ensemble, policies, token and oid are set only when the collection is first created.
			// An existing collection keeps its stored settings, and only its server list changes
			// below.
			if (newVsc == null) {

				newVsc = VirtualSystemCollection.create(Long.valueOf(vsgId));
				
				// Reads the policies and token through a cast to JobImpl, so the job must be that
				// implementation.
				String availabilityPolicy = (String) ((JobImpl) jobContext.getJob()).
				getProperty(IJob.Property.AVAILABILITY_POLICY);

				String automationPolicy = (String) ((JobImpl) jobContext.getJob()).
				getProperty(IJob.Property.AUTOMATION_POLICY);

				String requestToken = (String) ((JobImpl) jobContext.getJob()).
				getProperty(IJob.Property.REQUEST_TOKEN);

				if (LOGGER.isLoggable(Level.FINEST)) {
					LOGGER.log(Level.FINEST, CLASSNAME + "." + "postCreateStep()" + "\n"
									+ " systemPoolId:       " + ensembleId + "\n"
									+ " amPolicy:           " + availabilityPolicy + "\n"
									+ " autoPolicy:         " + automationPolicy + "\n"
									+ " requestToken:       " + requestToken + "\n"
									+ " vscInfo:            " + vscInfo.toString()
									);
									
				}

				newVsc.setEnsemble(ensemble);
				newVsc.setRequestToken(requestToken);
				newVsc.setAvailabilityPolicy(availabilityPolicy);

				// The VSC oid is taken from the job properties.
				String vscOID = (String) jobContext.getJob().getProperty(IJob.Property.GEM_VSC_ID);
				// The GEM_VSC_ID property must hold a numeric string, or Long.valueOf throws and
				// the step fails.
				newVsc.setOid(Long.valueOf(vscOID));

				// A job without an automation policy gets ADVISE, so the stored collection always
				// has an automation policy.
				if (automationPolicy != null) {
					newVsc.setAutomationPolicy(automationPolicy);
				} else {
					newVsc.setAutomationPolicy(VirtualSystemCollection.ADVISE);
				}

				if (LOGGER.isLoggable (Level.INFO)) {
					LOGGER.log (Level.INFO, CLASSNAME + "." + "postCreateStep()" + "\n"
							+ " Writing out virtual system collection updates. " + "\n"
							+ " vsc:                " + newVsc.toString()
							);
				}
				
				// Persists the new collection before the server is built. It is saved again at the
				// end, once the server has been added.
				newVsc.save();
			}

			if (LOGGER.isLoggable(Level.FINEST)) {
				LOGGER.log(Level.FINEST, CLASSNAME + "." + "postCreateStep()" + "\n"
								+ " veId:               " + veid + "\n"
								+ " peId:               " + targetPEID + "\n"
								+ " vscID:              " + newVsc.getId() + "\n"
								+ " operation:          " + op.getOpName()
								);
			}

			// Looks up the server settings in the repository info under the string form of the
			// entity id.
			VSInfo vsBean = vscInfo.getVS(veid.toString());
			
			//get the VS from the DM, or build a new one
			VirtualServer vs = getVirtualServer(vsBean, targetPEID);

			// Overwrites the record's resource settings with the repository values. This applies
			// whether getVirtualServer returned an existing record or a new empty one.
			vs.setName(vsBean.getVsName());
			vs.setMemoryLimit(vsBean.getMemoryLimit());
			vs.setMemoryReservation(vsBean.getMemoryReservation());
			vs.setSharesMem(vsBean.getMemoryShares());
			vs.setCpuReservation(vsBean.getCpuReservation());
			// A limit from the repository always wins. If neither the bean nor the record has a
			// limit, the reservation is used: a null limit, a reservation of 2 and a record limit
			// of 0 give a stored limit of 2. A reused record that already holds a nonzero limit
			// keeps it when the bean has no limit.
			if (vsBean.getCpuLimit() != null){
				vs.setCpuLimit(vsBean.getCpuLimit());
			}
			// without a CPU limit, fall back to the CPU reservation
			if (vs.getCpuLimit() == 0 && vsBean.getCpuReservation() != null){
				vs.setCpuLimit(vsBean.getCpuReservation());
			}
			vs.setSharesCpu(vsBean.getCpuShares());
			vs.setVCpus(vsBean.getVCPUs());
			vs.setSecurityLabel(vsBean.getSecurityLabel());
			vs.setIsolationPolicy(vsBean.getIsolationPolicy());
			vs.setNumOfEthernetAdapters(vsBean.getNumOfEthernetAdapters());
			vs.setVsc(newVsc);
			// Marks the server encapsulated and attaches it to the target member. The targetPEID
			// string must be numeric, because it is parsed as the member id.
			vs.setIsEncapsulated(true);
			vs.setMember(Member.get(Long.valueOf(targetPEID.toString())));
			vs.setOid(vsBean.getVsOID());
			
			//set the power state depending on auto_start
			
			//if we're running on a power ensemble
			String type = ensemble.getType();
			// Only ensembles whose type starts with the Power type name get a power state. On
			// other types the record keeps whatever power state it had, or none if it is new. The
			// invocation qualifiers property must be present, because contains is called on it
			// directly.
			if (type != null && type.startsWith(Ensemble.EnsembleType.Power.toString())){
				HashSet<IJob.InvocationQualifier> qualifiers = 
					((HashSet<IJob.InvocationQualifier>) jobContext.getJob().getProperty(
							IJob.Property.INVOCATION_QUALIFIERS) );
				
				//if the virtual server is supposed to be started during creation
				if (qualifiers.contains(IJob.InvocationQualifier.AUTO_START)){
					vs.setPowerState(VsiDataConverter.convertVsOperationalState(IPlacementService.VsOperationalState.VSC_STATE_STARTED));
					
				}else{
					vs.setPowerState(VsiDataConverter.convertVsOperationalState(IPlacementService.VsOperationalState.VSC_STATE_STOPPED));
				}
			}

			if (LOGGER.isLoggable (Level.INFO)) {
				LOGGER.log (Level.INFO, CLASSNAME + "." + "postCreateStep()" + "\n"
						+ " Writing out virtual server updates. " + "\n"
						+ " virtualServers:     " +  vs.toString()
						);
			}

			// Saves the server with its new collection reference first. The collection is then
			// updated and saved so that the membership is persisted on both records.
			vs.save();
			newVsc.addVirtualServer(vs);
			
			if (LOGGER.isLoggable (Level.INFO)) {
				LOGGER.log (Level.INFO, CLASSNAME + "." + "postCreateStep()" + "\n"
						+ " Writing out virtual system collection updates. " + "\n"
						+ " vsc:                " + newVsc.toString()
						);
			}
			
			newVsc.save();

		} catch (Exception e) {

			StackTraceElement[] ste = e.getStackTrace();
			String stackTrace = " ";
			try {
				int x = 0;
				for (StackTraceElement element : ste) {
					x++;
					// Skip the first two frames and keep at most the next seventeen.
					if (x > 2 && x < 20) {
						stackTrace = stackTrace + "\n" + element.toString();
					}
				}
			} catch (Exception e2) {

				// If walking the stack frames fails, the log carries the exception's string form
				// instead of the trimmed trace.
				stackTrace = stackTrace + "\n" + " exception:          " + e;
			}

			// Wrap and throw the error

			if (LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log (Level.SEVERE, CLASSNAME + "." + "postCreateStep()" + "\n"
						+ " Error writing to data base. " + "\n"
						+ " exception:          " + e.toString() + "\n"
						+ " stackTrace: " + stackTrace
						);
			}
			// Every failure type leaves this method as a RuntimeException with the original as its
			// cause. Records saved before the failure stay as written.
			throw new RuntimeException(" Error writing to DM. ", e);
		}

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASSNAME, "postCreateStep()");
		}

		return;

	}
	
	/**
	 * Looks up the {@link VirtualServer} with the id of the passed in {@link VSInfo}. If such 
	 * a VS cannot be found, a new one is created with that id. 
	 * If the found {@link VirtualServer} is on the target member, it is removed from its
	 * current virtual system collection, and that collection is deleted if it is left empty. 
	 * @param vsBean the virtual server info
	 * @param targetPEID the target member
	 * @return The found {@link VirtualServer}, or a new one. 
	 */
	public VirtualServer getVirtualServer(VSInfo vsBean, PhysicalEntityID targetPEID) {
		// Entry, exit and detail trace lines from this method are logged under the name
		// getByOID().
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASSNAME,
					"getByOID()");
		}
		
		VirtualServer vs = null;
		
		// first check whether the id is already in
		// the data model. If it is there, get it so it can be
		// updated. If it isn't, we create a new record with this
		// id.
		vs = VirtualServer.get(Long.valueOf(vsBean.getVsId()));
		// The new record has only its id set. postCreateStep fills in every other field and saves
		// it.
		if (vs == null) {
			vs = VirtualServer.create(Long.valueOf(vsBean.getVsId()));
		} else {
			Boolean currentIsEncapsulated = vs.getIsEncapsulated();
			
			//retrieve the member properties to check if it's the same member
			Member currentMember = vs.getMember();
			// The target member id must be a numeric string.
			Long memberOID = Long.valueOf(targetPEID.toString());
			// An existing record is expected to have a member, because getId is called on it
			// without a null check.
			Long currentMemberOID = currentMember.getId(); 
			
			if (LOGGER.isLoggable (Level.FINEST)) {
				LOGGER.log (Level.FINEST, CLASSNAME + "." + "getByOID()" + "\n" 
						+ " OID:                " + currentMemberOID + "\n"
						+ " encapsulated:       " + currentIsEncapsulated + "\n"
						+ " OID:                " + memberOID + "\n"
						+ " member:             " + currentMember.toString() + "\n"
						+ " virtualServers:     " + vs.toString()
						);
			}

			// same member: detach the virtual server from its current collection
			if (memberOID.equals(currentMemberOID) ){
				
				// When the existing server sits on a different member, nothing is detached here.
				// postCreateStep later replaces its collection reference through setVsc and saves
				// it.
				VirtualSystemCollection currentVsc = vs.getVsc();
				if (currentVsc != null){
					try {
						
						// The old collection is updated and saved here. The server record's own
						// cleared reference is saved later, when the caller saves it.
						currentVsc.removeVirtualSystemDefinition(vs);
						currentVsc.save();
						vs.setVsc(null);
						
						// A null iterator and an empty one both count as no servers left, and in
						// either case the old collection is deleted.
						Iterator<VirtualServer> vsIter = currentVsc.getVirtualServers();
						
						//if this was the last vs in the vsc, delete the vsc
						if (vsIter == null ){
							currentVsc.delete();
						}else if(!vsIter.hasNext()){
							currentVsc.delete();
						}
					} catch (Exception e){
						if (LOGGER.isLoggable (Level.WARNING)) {
							LOGGER.log (Level.WARNING, CLASSNAME + "." + "getByOID()" + "\n" 
									+ " virtualServers:     " + vs.toString() + "\n"
									+ " exception:          " + e
									, e
							);
						}
						// A failure while detaching becomes a RuntimeException. postCreateStep
						// catches it and wraps it again as a data model write error.
						throw new RuntimeException(" Error detaching virtual server from its collection. ", e);
					}
					
				}else if(LOGGER.isLoggable(Level.FINEST)){
					LOGGER.log(Level.FINEST, CLASSNAME + "." + "getByOID()" + "\n" 
							+ " Current virtual server has not VSC. " + "\n"
							+ " virtualServers:     " + vs.toString()
							);
				}
			}
		}
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASSNAME,
					"getByOID()");
		}

		return vs;
	}

	/**
	 * Moves an existing server record to the member chosen by the relocation, changing nothing
	 * else. A missing server or member fails with FAILED_SAFE, and the record is not saved in
	 * either case.
	 */
	@Override
	public void postRelocateStep(Environment environment, VirtualEntityID veid,
			PhysicalEntityID targetPEID, ResourceValues allocation,
			RelocateVEOperation op) throws HandlerException {

		if (LOGGER.isLoggable (Level.FINER)) {
			LOGGER.entering (CLASSNAME, "postRelocateStep()", new Object[] {
					"\n environment:        " + environment,
					"\n veId:               " + veid,
					"\n targetPEID:         " + targetPEID
			});
		}

		// The entity id must be a numeric string, because it is parsed as the server id.
		VirtualServer vs = VirtualServer.get(Long.valueOf(veid.toString()));

		// Any error while dumping diagnostics is logged and swallowed, so the HandlerException
		// below is still thrown.
		if (vs == null) {
            try {
                // Dump diagnostic info for the system pool of the plan.
                Plan thePlan = op.getContainingPlan();
                if (thePlan != null) {
                    IJobContext jobContext = thePlan.getContext().getJobContext ();
                    if (jobContext != null) {
                        if (LOGGER.isLoggable(Level.FINEST)) {
                            BaseUtils.traceJobContext(jobContext, CLASSNAME + "." + "postRelocateStep()");
                        }
                    }

                    String ensembleId = thePlan.getContext().getEnsembleId();
                    // Dumps the ensemble's state for diagnosis, keyed by the ensemble id from the
                    // plan context.
                    DumpServices.dumpLRTM ("postRelocateStep() Virtual Server not found.", ensembleId);
                } else {
                    if (LOGGER.isLoggable (Level.SEVERE)) {
                        LOGGER.log (Level.SEVERE, CLASS + "." + "postRelocateStep()" + "\n"
                                + " Could not locate plan to obtain system pool ID."
                                );
                    }
                }
            } catch (Exception e) {
                if (LOGGER.isLoggable (Level.SEVERE)) {
                    LOGGER.log(Level.SEVERE, CLASS + "." + "postRelocateStep()" + "\n"
                            + " exception:          " + e.toString(), e
                            );
                }
            }

			throw new HandlerException(getHandlerId(),
					HandlerException.ExceptionOrigin.POST_STEP, StepStatus.FAILED_SAFE,
					"Couldn't find virtual server. "+ veid.toString() + " in DM");
		}
		
		// The target member must already exist, because no member record is created here.
		Member member = Member.get(Long.valueOf(targetPEID.toString()));
		if (member == null) {
			throw new HandlerException(getHandlerId(),
					HandlerException.ExceptionOrigin.POST_STEP, StepStatus.FAILED_SAFE,
					" Couldn't find member " + targetPEID + 
					" in DM");
		}
		
		vs.setMember(member);
		if (LOGGER.isLoggable (Level.INFO)) {
			LOGGER.log (Level.INFO, CLASS + "." + "postRelocateStep()" + 
					"\n Save virtual server being one. "+
					"\n virtualServers:     " + vs.toString()+
					"\n member:             " + member.toString());
		}

		// Only the member reference changes. The server's collection and resource settings stay as
		// they were.
		vs.save();

		if (LOGGER.isLoggable (Level.FINER)) {
			LOGGER.exiting (CLASSNAME, "postRelocateStep()");
		}
	}

	/**
	 * Deletes the collection for vsgId once the remove plan has run. If either vsgId or the plan
	 * is null, nothing is deleted and the call returns normally.
	 */
	@Override
	public void postRemovePlan(String vsgId, Plan thePlan)
			throws HandlerException {

		Context context = null;
		String ensembleId = null;
		// A null plan is tolerated here, so the trace message can still be built with a null
		// ensemble id.
		if (thePlan != null) {
			context = thePlan.getContext();
			ensembleId = context.getEnsembleId();
		} 
		if (LOGGER.isLoggable (Level.FINER)) {
			String msg = " vscID:              " + vsgId +
				" systemPoolId:       " + ensembleId +
				" plan:               " + (thePlan != null ? thePlan.toString() : " NULL ");

			LOGGER.entering (CLASSNAME, "postRemovePlan()", msg);
		}

		try {
			if (vsgId != null && thePlan != null) {
				dataModelProvider.deleteVSC(thePlan.getContext().
						getJobContext(), 
						thePlan.getContext().getEnsembleId(), vsgId);
			}
		} catch (Exception e) {
			// A deletion failure is reported as FAILED rather than FAILED_SAFE, with the original
			// exception as the cause.
			throw new HandlerException(getHandlerId(),
					HandlerException.ExceptionOrigin.POST_PLAN,
					StepStatus.FAILED, " ", e);
		}

		if (LOGGER.isLoggable (Level.FINER)) {
			LOGGER.exiting (CLASSNAME, "postRemovePlan()");
		}
	}

	/**
	 * Only traces the call, so removing a single server writes nothing to the data model.
	 */
	@Override 
	public void postRemoveStep(Environment environment, VirtualEntityID veid,
			RemoveVEOperation nextOp) throws HandlerException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASSNAME, "postRemoveStep()", new Object[] {
					"\n environment:        " + environment + "\n" +
					" veId:               " + veid
			});
		}

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASSNAME, "postRemoveStep()");
		}
	}

	@Override
	public void preCreateStep(Environment environment, VirtualEntityID veid,
			PhysicalEntityID targetPEID, ResourceValues allocation,
			CreateVEOperation op) throws HandlerException {
		//nothing to do
	}


	/**
	 * Only traces the arguments. No data model records are written before deployment.
	 */
	@Override
	public void preDeployPlan(String vsgId, Plan thePlan)
			throws HandlerException {

		Context context = null;
		String ensembleId = null;
		if (thePlan != null) {
			context = thePlan.getContext();
			ensembleId = context.getEnsembleId();
		}

		if (LOGGER.isLoggable (Level.FINER)) {
			String msg = " vscID:              " + vsgId +
				" systemPoolId:       " + ensembleId +
				" plan:               " + (thePlan != null ? thePlan.toString() : " NULL ");

			LOGGER.entering (CLASSNAME, "preDeployPlan()", msg);
		}

		if (LOGGER.isLoggable (Level.FINER)) {
			LOGGER.exiting (CLASSNAME, "preDeployPlan()");
		}		
	}

	@Override
	public void preOptimizationPlan(Plan thePlan) throws HandlerException {

	}

	@Override
	public void preRelocateStep(Environment environment, VirtualEntityID veid,
			PhysicalEntityID targetPEID, ResourceValues allocation,
			RelocateVEOperation op) throws HandlerException {
		//do nothing
	}

	@Override
	public void preRemovePlan(String vsgId, Plan thePlan)
			throws HandlerException {
		//nothing to do
	}

	@Override
	public void preRemoveStep(Environment environment, VirtualEntityID veid, RemoveVEOperation op) throws HandlerException {
		//nothing to do
	}

	@Override
	public String getHandlerId() {
		return HANDLER_ID;
	}

	/**
	 * This handler does not act as an advisor, so callers get null here.
	 */
	@Override
	public RegisteredAdvisor asAdvisor() {
		// Not an advisor. 
		return null;
	}

	/**
	 * The handler role is served by this same instance.
	 */
	@Override
	public RegisteredHandler asHandler() {
		return this;
	}

	@Override
	public void preUrgentEvacPlan(Plan thePlan) throws HandlerException {
	}

	@Override
	public void postDeployPlan(String vsgId, Plan thePlan)
			throws HandlerException {
	}

	@Override
	public void postOptimizationPlan(Plan thePlan) throws HandlerException {
	}

	@Override
	public void postStateChangePlan(String vsgId, Plan thePlan)
			throws HandlerException {
	}

	@Override
	public void postUrgentEvacPlan(Plan thePlan) throws HandlerException {
	}

	@Override
	public void preStateChangePlan(String vsgId,
			IPlacementService.VsOperationalState assumedCurrentState,
			IPlacementService.VsOperationalState targetState, Plan thePlan)
			throws HandlerException {
	}

	/**
	 * The recovery callbacks take no action, so records saved by postCreateStep or
	 * postRelocateStep before a failure are not rolled back here.
	 */
	@Override
	public void recoverCreateStep(Environment environment, 	
			VirtualEntityID veid,
			PhysicalEntityID targetPEID,
			ResourceValues allocation, 
			CreateVEOperation op,
			List<HandlerException> causes) throws HandlerException {
		
	}

	@Override
	public void recoverDeployPlan(String vsgId, Plan thePlan)
			throws HandlerException {
	}

	@Override
	public void recoverOptimizationPlan(Plan thePlan) throws HandlerException {
	}

	@Override
	public void recoverRelocateStep(Environment environment,
			VirtualEntityID veid, PhysicalEntityID targetPEID,
			ResourceValues allocation, RelocateVEOperation op,
			List<HandlerException> causes) throws HandlerException {
	}

	@Override
	public void recoverRemovePlan(String vsgId, Plan thePlan) 
			throws HandlerException {
	}

	@Override
	public void recoverRemoveStep(Environment environment, 
			VirtualEntityID veid, RemoveVEOperation op,
			List<HandlerException> causes) throws HandlerException {
	}

	@Override
	public void recoverStateChangePlan(String vsgId, Plan thePlan)
			throws HandlerException {
	}

	@Override
	public void recoverUrgentEvacPlan(Plan thePlan) throws HandlerException {
	}

	@Override
	public void resultCreateStep(Environment environment, VirtualEntityID veid,
			PhysicalEntityID targetPEID, ResourceValues allocation,
			CreateVEOperation op, StepInfo stepInfo) {

	}

	/**
	 * Only traces the collection id. The step results are not examined or stored.
	 */
	@Override
	public void resultDeployPlan(String vsgId, Plan thePlan,
			Vector<? extends StepInfo> stepInfos) {
		if (LOGGER.isLoggable (Level.FINER)) {
			LOGGER.entering(CLASSNAME, "resultDeployPlan()", new Object[] { 
			"\n vscID:              " + vsgId
			});
		}

		if (LOGGER.isLoggable (Level.FINER)) {
			LOGGER.exiting (CLASSNAME, "resultDeployPlan()");
		}
	}

	@Override
	public void resultOptimizationPlan(Plan thePlan,
			Vector<? extends StepInfo> stepInfos) {
	}

	@Override
	public void resultRelocateStep(Environment environment, VirtualEntityID veid,
			PhysicalEntityID targetPEID, ResourceValues allocation,
			RelocateVEOperation op, StepInfo stepInfo) {

	}

	@Override
	public void resultRemovePlan(String vsgId, Plan thePlan,
			Vector<? extends StepInfo> stepInfos) {
	}

	@Override
	public void resultRemoveStep(Environment environment, VirtualEntityID veid,
			RemoveVEOperation op, StepInfo stepInfo) {
	}
	
	@Override
	public void resultStateChangePlan(String vsgId, Plan thePlan,
			Vector<? extends StepInfo> stepInfos) {
	}

	@Override
	public void resultUrgentEvacPlan(Plan thePlan,
			Vector<? extends StepInfo> stepInfos) {
	}

	@Override
	public void stepRecover(Operation nextOp, Vector<HandlerException> causes)
			throws HandlerException {
	}

	@Override
	public void postUnEncapsulateStep(Environment environment,
			VirtualEntityID veid, UnEncapsulateVEOperation unEncapsulateVEOperation) {
		//Currently no action required on post unencapsulation.
	}

	@Override
	public void preUnEncapsulateStep(Environment environment,
			VirtualEntityID veid, UnEncapsulateVEOperation unEncapsulateVEOperation) {
		//Currently no action required on pre unencapsulation.
	}


	@Override
	public void recoverUnEncapsulateStep(Environment environment,
			VirtualEntityID veid, UnEncapsulateVEOperation unEncapsulateVEOperation, List<HandlerException> causes) {
		//nothing to do
	}

	@Override
	public void resultUnEncapsulateStep(Environment environment,
			VirtualEntityID veid, UnEncapsulateVEOperation op,
			StepInfo stepInfo) {
		//nothing to do
	}

	/**
	 * Sets the {@link IDataModelService} used by this handler. 
	 * 
	 * @param inputDataModelProvider 
	 */
	public static void setDataModelProvider(
			IDataModelService inputDataModelProvider){

		// Replaces the service for every instance, because the field is static. The new provider
		// takes effect on the next postRemovePlan call.
		dataModelProvider = inputDataModelProvider;
	}
	
	/**
	 * Sets the {@link IVSCRepositoryService}
	 * 
	 * @param inputVscRepositoryService 
	 */
	public static void setVscRepositoryService(IVSCRepositoryService inputVscRepositoryService){

		// Replaces the service for every instance, because the field is static. It changes where
		// postCreateStep looks up collection and server settings.
		vscRepositoryService = inputVscRepositoryService;
	}
}
