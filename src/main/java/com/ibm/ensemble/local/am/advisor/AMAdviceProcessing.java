/*
 * Builds availability-management placement advice. processEnsemble walks every physical member of
 * the environment and sorts hosts into two groups: hosts to keep frozen (inactive, no state, or
 * hidden) and, for P-type ensembles, hosts with no migration. It can also collect encapsulated
 * virtual servers whose collection has availability management on. The four public entry points
 * differ only in where the resilient virtual servers come from: all members, the requested ids,
 * members of requested hosts that allow relocation, or none. Each entry point fills fresh sets and
 * then hands them to createAdvice, which turns each non-empty set into one advice element.
 */
package com.ibm.ensemble.local.am.advisor;

import com.ibm.avsm.planning.iface.IJob;
import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.ensemble.common.exceptions.AdvisorException;
import com.ibm.ensemble.datamodel.util.pubint.EnsembleInfo;
import com.ibm.ensemble.datamodel.util.pubint.HSInfo;
import com.ibm.ensemble.datamodel.util.pubint.VSCInfo;
import com.ibm.ensemble.datamodel.util.pubint.VSInfo;
import com.ibm.ensemble.local.base.common.BaseLocales;
import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.directorutils.DirectorUtils;
import com.ibm.ensemble.local.data.impl.VirtualSystemCollectionImpl;
import com.ibm.vrps.advice.impl.standalone.SAFrozenPhysicalEntityAdviceElement;
import com.ibm.vrps.advice.impl.standalone.SAMayNotLocateAdviceElement;
import com.ibm.vrps.advice.impl.standalone.SAResiliencyAdviceElement;
import com.ibm.vrps.advice.impl.standalone.SimpleResiliency;
import com.ibm.vrps.ae.iface.AdviceElement;
import com.ibm.vrps.iface.AdviceRigorType;
import com.ibm.vrps.iface.Environment;
import com.ibm.vrps.iface.PhysicalEntity;
import com.ibm.vrps.iface.PhysicalEntityID;
import com.ibm.vrps.iface.ResiliencyLevel;
import com.ibm.vrps.iface.VirtualEntityID;
import com.ibm.vrps.model.impl.standalone.SAVirtualEntityID;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AMAdviceProcessing {

	private static final String COPYRIGHT = "\n" + "\nLicensed Materials - Property of Example Corp"
			+ "\nProgram License Number: L-LHIH-7RRKU8"
			+ "\n(C) Copyright Example Corp. 2009, 2010. All Rights Reserved."
			+ "\nUS Government Users Restricted Rights - Use, duplication or"
			+ "\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n" + "\n";

	/**
	 * Source class name passed to the entering/exiting trace calls and used as the prefix of every
	 * log message.
	 */
	private static final String CLASS = AMAdviceProcessing.class.getName();

	/**
	 * One logger is shared by all methods here, and its level decides which tracing and debug
	 * output runs.
	 */
	private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.am");

	/**
	 * Whole-ensemble advice: a non-null resiliency set is passed to processEnsemble, so the
	 * virtual servers of every member are examined. The priority is only written to the entry
	 * trace. The caller must supply a job context with a job, and the environment must also be an
	 * EnsembleInfo, because processEnsemble relies on both.
	 */
	public static Set<AdviceElement> getAdvice(IJobContext jobContext, final int priority, final Environment env)
			throws AdvisorException {

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS, "getAdvice()", new Object[] { "\n priority:           " + priority });
		}

		// The job context is traced only when it exists, so a null context causes no failure here
		// (processEnsemble still needs it).
		if ((jobContext != null) && LOGGER.isLoggable(Level.FINEST)) {
			BaseUtils.traceJobContext(jobContext, CLASS + "." + "getAdvice()");
		}

		final Set<AdviceElement> adviceElementSet = new HashSet<AdviceElement>();

		// Hosts that get a REQUIRE frozen-host element: not active, no state, or hidden.
		final Set<PhysicalEntityID> peFrozenSet = new HashSet<PhysicalEntityID>();

		// Virtual entities that get the WANT high-resiliency element and that are paired with
		// peNoAMSet in may-not-locate advice.
		final Set<VirtualEntityID> veResiliencySet = new HashSet<VirtualEntityID>();

		// P-ensemble hosts whose active and inactive migration flags are both 0 or both null.
		final Set<PhysicalEntityID> peNoAMSet = new HashSet<PhysicalEntityID>();

		// Find physical entities that may not locate, frozen and may locate but resilient virtual entities.
		// Availability Management is concerned with resiliency.

		processEnsemble(jobContext, peFrozenSet, peNoAMSet, veResiliencySet, env);

		// Create advice.

		createAdvice(jobContext, peFrozenSet, veResiliencySet, peNoAMSet, adviceElementSet);

		// Debug output is built only at FINEST and only when there is advice to show.
		if (LOGGER.isLoggable(Level.FINEST) && !adviceElementSet.isEmpty()) {
			getDebugInformation(jobContext, adviceElementSet);
		}

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS, "getAdvice()");
		}

		return adviceElementSet;

	}

	/**
	 * Placement advice for a given set of virtual entities. Resilient entities come only from the
	 * request, so processEnsemble receives a null resiliency set and just fills the frozen and
	 * no-mobility host sets. A requested id with no virtual information throws at once, so the
	 * caller gets no advice for any of the ids.
	 */
	public static Set<AdviceElement> getPlacementAdvice(final IJobContext jobContext, final int priority,
			final Set<VirtualEntityID> veList, Environment env) throws AdvisorException {

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS, "getPlacementAdvice()", new Object[] { "\n priority:           " + priority });
		}

		if ((jobContext != null) && LOGGER.isLoggable(Level.FINEST)) {
			BaseUtils.traceJobContext(jobContext, CLASS + "." + "getPlacementAdvice()");
		}

		final Set<AdviceElement> adviceElementSet = new HashSet<AdviceElement>();

		final Iterator<VirtualEntityID> veIter = veList.iterator();

		// Collect the requested virtual entities whose collection has Availability Management turned on.

		final Set<PhysicalEntityID> peFrozenSet = new HashSet<PhysicalEntityID>();

		final Set<VirtualEntityID> veResiliencySet = new HashSet<VirtualEntityID>();

		final Set<PhysicalEntityID> peNoAMSet = new HashSet<PhysicalEntityID>();

		while (veIter.hasNext()) {

			final VirtualEntityID veId = veIter.next();

			final String stringVsId = veId.toString();

			// The virtual configuration's entries are cast to VSInfo, since the collection id and
			// the availability policy come from it.
			final VSInfo vsInfo = (VSInfo) env.getVirtualConfiguration().getVE(veId);

			// Unlike a missing collection, which only logs a warning, a missing virtual server
			// aborts the whole request.
			if (vsInfo == null) {
				throw new AdvisorException(
						" Availability Management encountered an exception during advice processing.  No virtual information was found for VE ID:  "
								+ veId);
			}

			if (stringVsId != null) {

				// The collection is looked up as a virtual-entity group, keyed by its collection
				// id wrapped as an entity id.
				final VSCInfo vscInfo = (VSCInfo) env.getVirtualConfiguration().getVEGroup(
						new SAVirtualEntityID(vsInfo.getVscId()));

				if (vscInfo != null) {

					final String amPolicy = vscInfo.getAvailabilityPolicy();

					// The policy is compared case-insensitively, and a null policy counts as off.
					if ((amPolicy != null)
							&& amPolicy.equalsIgnoreCase(VirtualSystemCollectionImpl.AVAILABILITY_MANAGEMENT_ON)) {

						// The entity is re-created from its string form, so the resiliency set
						// holds SAVirtualEntityID instances whatever id type the caller passed.
						final SAVirtualEntityID veID = new SAVirtualEntityID(stringVsId);

						veResiliencySet.add(veID);

					}

				} else {

					// Without a collection the server is only logged and left out of the
					// resiliency set; the loop continues.
					if (LOGGER.isLoggable(Level.WARNING)) {
						LOGGER.log(Level.WARNING, CLASS + "." + "getPlacementAdvice()" + "\n"
								+ " No virtual system collection exists. ");
					}

				}

			}
		}

		// Resilient virtual servers come from the request, so the members' virtual servers are not collected.
		processEnsemble(jobContext, peFrozenSet, peNoAMSet, null, env);

		// Creates frozen system, resiliency and may not locate advice.

		createAdvice(jobContext, peFrozenSet, veResiliencySet, peNoAMSet, adviceElementSet);

		if (LOGGER.isLoggable(Level.FINEST) && !adviceElementSet.isEmpty()) {

			getDebugInformation(jobContext, adviceElementSet);
		}

		if (LOGGER.isLoggable(Level.FINER)) {

			LOGGER.exiting(CLASS, "getPlacementAdvice()");
		}

		return adviceElementSet;

	}

	/**
	 * Advice for evacuating the given hosts. Only hosts for which relocationAllowed is true
	 * contribute their encapsulated, availability-managed servers to the resiliency set. Frozen
	 * and no-mobility hosts still come from the whole ensemble.
	 */
	public static Set<AdviceElement> getEvacPEPlacementAdvice(final IJobContext jobContext, final int priority,
			final Set<PhysicalEntityID> peList, final Environment env) throws AdvisorException {

		if (LOGGER.isLoggable(Level.FINER)) {

			LOGGER.entering(CLASS, "getEvacPEPlacementAdvice()");
		}

		if ((jobContext != null) && LOGGER.isLoggable(Level.FINEST)) {

			BaseUtils.traceJobContext(jobContext, CLASS + "." + "getEvacPEPlacementAdvice()");
		}

		final Set<AdviceElement> adviceElementSet = new HashSet<AdviceElement>();

		final Set<PhysicalEntityID> peFrozenSet = new HashSet<PhysicalEntityID>();

		final Set<VirtualEntityID> veResiliencySet = new HashSet<VirtualEntityID>();

		final Set<PhysicalEntityID> peNoAMSet = new HashSet<PhysicalEntityID>();

		// Collect resilient virtual servers of the requested hypervisors that allow relocation.

		for (PhysicalEntityID peid : peList) {

			// The physical configuration entry is cast to HSInfo because relocationAllowed and
			// processMember need migration flags and server ids.
			HSInfo hsInfo = (HSInfo) env.getPhysicalConfiguration().getPE(peid);

			if (relocationAllowed(hsInfo, env)) {

				// Only the side effect on veResiliencySet is used here; the member set that
				// processMember returns is discarded.
				processMember(jobContext, hsInfo, veResiliencySet, env);
			}

		}

		// System frozen set updated and used.

		processEnsemble(jobContext, peFrozenSet, peNoAMSet, null, env);

		// Creates frozen system, resiliency and may locate virtual server advice.

		createAdvice(jobContext, peFrozenSet, veResiliencySet, peNoAMSet, adviceElementSet);

		// At FINEST a non-empty result is dumped. Otherwise an empty result is noted at INFO, and
		// a non-empty result is not logged.
		if (LOGGER.isLoggable(Level.FINEST) && !adviceElementSet.isEmpty()) {

			getDebugInformation(jobContext, adviceElementSet);
		} else if (adviceElementSet.isEmpty() && LOGGER.isLoggable(Level.INFO)) {

			LOGGER.log(Level.INFO, CLASS + "." + "getEvacPEPlacementAdvice()" + "\n" + " No advice built. ");

		}

		if (LOGGER.isLoggable(Level.FINER)) {

			LOGGER.exiting(CLASS, "getEvacPEPlacementAdvice()");
		}

		return adviceElementSet;
	}

	/**
	 * Advice for evacuating specific virtual servers, limited to frozen-host advice. createAdvice
	 * is given a null resiliency set, so neither resiliency nor may-not-locate advice can be
	 * produced, even though peNoAMSet is filled.
	 */
	public static Set<AdviceElement> getEvacVEPlacementAdvice(final IJobContext jobContext, final int priority,
			final Set<VirtualEntityID> veList, final Environment env) throws AdvisorException {

		if (LOGGER.isLoggable(Level.FINER)) {

			LOGGER.entering(CLASS, "getEvacVEPlacementAdvice()");
		}

		if ((jobContext != null) && LOGGER.isLoggable(Level.FINEST)) {

			BaseUtils.traceJobContext(jobContext, CLASS + "." + "getEvacVEPlacementAdvice()");
		}

		final Set<AdviceElement> adviceElementSet = new HashSet<AdviceElement>();

		// A null or empty list is reported through the advisor's error handler before any
		// validation runs.
		if ((veList == null) || (veList.size() == 0)) {
			VSIAvailabilityRegisteredAdvisor.errorOccured(CLASS + "." + "getEvacVEPlacementAdvice()",
					Level.SEVERE, new AdvisorException(" No virtual servers found. "));
		}

		final Set<PhysicalEntityID> peFrozenSet = new HashSet<PhysicalEntityID>();

		final Set<VirtualEntityID> veResiliencySet = new HashSet<VirtualEntityID>();

		final Set<PhysicalEntityID> peNoAMSet = new HashSet<PhysicalEntityID>();

		// Validate the request; all virtual servers must pertain to the same host.
		final String hsServerId = validateRequest(jobContext, veList, env);

		processEnsemble(jobContext, peFrozenSet, peNoAMSet, null, env);

		// Creates frozen system advice.

		createAdvice(jobContext, peFrozenSet, null, peNoAMSet, adviceElementSet);

		if (LOGGER.isLoggable(Level.FINEST) && !adviceElementSet.isEmpty()) {

			getDebugInformation(jobContext, adviceElementSet);
		}

		if (LOGGER.isLoggable(Level.FINER)) {

			LOGGER.exiting(CLASS, "getEvacVEPlacementAdvice()");
		}

		return adviceElementSet;
	}

	/**
	 * Checks that all requested virtual servers sit on one host. The first server's host id
	 * becomes the reference, and each later server's host id is compared with String.equals.
	 * Example: servers on hosts A, A, B give saveHsId = A, and the third one triggers the
	 * different-hosts report. Any exception during a lookup is wrapped in an AdvisorException and
	 * passed to the error handler. The method returns the shared host id, or null when the list is
	 * empty.
	 */
	public static String validateRequest(final IJobContext jobContext, final Set<VirtualEntityID> veList,
			Environment env) throws AdvisorException {

		if (LOGGER.isLoggable(Level.FINER)) {

			LOGGER.entering(CLASS, "validateRequest()");
		}

		String saveHsId = null;

		final Iterator<VirtualEntityID> veListIter = veList.iterator();

		while (veListIter.hasNext()) {

			final VirtualEntityID nextVeId = veListIter.next();

			try {

				final VSInfo vsInfo = (VSInfo) env.getVirtualConfiguration().getVE(nextVeId);

				if (vsInfo == null) {
					VSIAvailabilityRegisteredAdvisor.errorOccured(CLASS + "." + "getEvacVEPlacementAdvice()",
							Level.SEVERE, new AdvisorException(" No virtual server found. "));
				}

				// Only the first server sets the reference; every later server is compared against
				// it.
				if (saveHsId == null) {

					saveHsId = vsInfo.getHsId();

				} else if (!saveHsId.equals(vsInfo.getHsId())) {
					VSIAvailabilityRegisteredAdvisor.errorOccured(CLASS + "." + "getEvacVEPlacementAdvice()",
							Level.SEVERE, new AdvisorException(" Virtual servers pertain to different hosts. "));
				}

			} catch (final Exception e) {

				VSIAvailabilityRegisteredAdvisor.errorOccured(CLASS + "." + "processMember()", Level.SEVERE,
						new AdvisorException(" exception:          " + e, e));

			}

		}

		// Returns the hypervisor id shared by the VE's.

		if (LOGGER.isLoggable(Level.FINER)) {

			LOGGER.exiting(CLASS, "validateRequest()");
		}

		return saveHsId;
	}

	/**
	 * Each non-null, non-empty input set yields exactly one advice element, so empty inputs leave
	 * adviceElementSet untouched. The elements go into a HashSet, so the order in which they are
	 * created here is not kept.
	 */
	public static void createAdvice(final IJobContext jobContext, final Set<PhysicalEntityID> peFrozenSet,
			final Set<VirtualEntityID> veResiliencySet, final Set<PhysicalEntityID> peNoAMSet,
			final Set<AdviceElement> adviceElementSet) throws AdvisorException {

		if (LOGGER.isLoggable(Level.FINER)) {

			LOGGER.entering(CLASS, "createAdvice()");
		}

		if ((peFrozenSet != null) && !peFrozenSet.isEmpty()) {

			createFrozenPeAdvice(jobContext, peFrozenSet, adviceElementSet);
		}

		if ((veResiliencySet != null) && !veResiliencySet.isEmpty()) {

			createResiliencyAdvice(jobContext, veResiliencySet, adviceElementSet);
		}

		// May-not-locate advice pairs the no-mobility hosts with the resilient servers, so it is
		// made only when both sets have members.
		if ((peNoAMSet != null) && !peNoAMSet.isEmpty() && (veResiliencySet != null)
				&& !veResiliencySet.isEmpty()) {

			createMayNotLocateAdvice(jobContext, peNoAMSet, veResiliencySet, adviceElementSet);
		}

		if (LOGGER.isLoggable(Level.FINER)) {

			LOGGER.exiting(CLASS, "createAdvice()");
		}

	}

	/**
	 * Wraps all resilient servers into a single WANT element at HIGH resiliency, instead of one
	 * element per server.
	 */
	public static void createResiliencyAdvice(IJobContext jobContext, final Set<VirtualEntityID> veResiliencySet,
			final Set<AdviceElement> adviceElementSet) {

		if (LOGGER.isLoggable(Level.FINER)) {

			LOGGER.entering(CLASS, "createResiliencyAdvice()");
		}

		// Create one advice element of want type for all virtual servers requiring resiliency.

		String reason = " Virtual server requires availability. ";
		SimpleResiliency simpleResiliency = new SimpleResiliency(ResiliencyLevel.PossibleResiliencyValues.HIGH);
		SAResiliencyAdviceElement ae = new SAResiliencyAdviceElement(AdviceRigorType.WANT,
				VSIAvailabilityRegisteredAdvisor.ADVISOR_ID, veResiliencySet, reason, simpleResiliency);
		adviceElementSet.add(ae);

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS, "createResiliencyAdvice()");
		}

	}

	/**
	 * Wraps all frozen hosts into a single REQUIRE element, so placement must respect it rather
	 * than just prefer it.
	 */
	public static void createFrozenPeAdvice(IJobContext jobContext, final Set<PhysicalEntityID> peFrozenSet,
			final Set<AdviceElement> adviceElementSet) {

		if (LOGGER.isLoggable(Level.FINER)) {

			LOGGER.entering(CLASS, "createFrozenPEAdvice()");
		}

		String reason = " System is unavailable. ";
		SAFrozenPhysicalEntityAdviceElement ae = new SAFrozenPhysicalEntityAdviceElement(AdviceRigorType.REQUIRE,
				VSIAvailabilityRegisteredAdvisor.ADVISOR_ID, peFrozenSet, reason);
		adviceElementSet.add(ae);

		if (LOGGER.isLoggable(Level.FINER)) {

			LOGGER.exiting(CLASS, "createFrozenPEAdvice()");
		}

	}

	/**
	 * A single REQUIRE element links the hosts without mobility to the resilient servers named in
	 * veSet.
	 */
	public static void createMayNotLocateAdvice(IJobContext jobContext, final Set<PhysicalEntityID> peSet,
			final Set<VirtualEntityID> veSet, final Set<AdviceElement> adviceElementSet)
			throws AdvisorException {

		if (LOGGER.isLoggable(Level.FINER)) {

			LOGGER.entering(CLASS, "createMayNotLocateAdvice()");
		}

		String reason = " Virtual server(s) that may not locate.";
		SAMayNotLocateAdviceElement ae = new SAMayNotLocateAdviceElement(AdviceRigorType.REQUIRE,
				VSIAvailabilityRegisteredAdvisor.ADVISOR_ID, peSet, veSet, reason);
		adviceElementSet.add(ae);

		if (LOGGER.isLoggable(Level.FINER)) {

			LOGGER.exiting(CLASS, "createMayNotLocateAdvice()");
		}

	}

	/**
	 * Classifies every physical entity from getAllPEs, not only a requested subset. The frozen
	 * check and the mobility check are independent, so a host can end up in both peFrozenSet and
	 * peNoAMSet. When veResilencySet is null, members' virtual servers are not examined at all.
	 * The method calls getJob on jobContext without a null check and casts env to EnsembleInfo.
	 */
	public static void processEnsemble(IJobContext jobContext, final Set<PhysicalEntityID> peFrozenSet,
			final Set<PhysicalEntityID> peNoAMSet, final Set<VirtualEntityID> veResilencySet, Environment env)
			throws AdvisorException {

		if (LOGGER.isLoggable(Level.FINER)) {

			LOGGER.entering(CLASS, "processEnsemble()");

		}

		final IJob job = jobContext.getJob();

		// The ensemble id is read only to confirm one exists; its value is not otherwise used in
		// this method.
		final String ensembleId = (String) job.getProperty(IJob.Property.ENSEMBLE_ID);

		// Get Ensemble, no advice if not found.

		if (ensembleId == null) {

			VSIAvailabilityRegisteredAdvisor.errorOccured(CLASS + "." + "getEvacPEPlacementAdvice()",
					Level.SEVERE, new AdvisorException(" No System Pool found. "));
		}

		// Get Members, no advice if None

		Iterator<PhysicalEntity> members = env.getPhysicalConfiguration().getAllPEs().iterator();

		while (members.hasNext()) {

			// Every physical entity is assumed to be an HSInfo, so that state, hidden flag and
			// migration flags can be read.
			HSInfo hsInfo = (HSInfo) members.next();

			// Check state, no advice if not active.

			Integer state = hsInfo.getState();

			// Whether a state counts as active is decided by DirectorUtils. A non-null inactive
			// state freezes the host, and a null state is handled by the next branch.
			if (state != null && !DirectorUtils.isMemberActive(state)) {

				peFrozenSet.add(hsInfo.getID());

				// If state is null, consider not active.

			} else if (state == null) {

				peFrozenSet.add(hsInfo.getID());

				if (LOGGER.isLoggable(Level.SEVERE)) {

					LOGGER.log(Level.SEVERE, CLASS + "." + "getAdvice()" + "\n"
							+ " State invalid, state is null. ");
				}

				// Removes hidden member by indicating as frozen.

			} else if (hsInfo.getIsHidden() == true) {

				peFrozenSet.add(hsInfo.getID());

				if (LOGGER.isLoggable(Level.SEVERE)) {

					LOGGER.log(Level.SEVERE, CLASS + "." + "getAdvice()" + "\n"
							+ " Member is rejectded because member is marked isHidden. ");
				}

			}

			// Check migration on and or resiliency, no advice if not possible.

			Integer activeMobility = hsInfo.getActiveMigration();
			Integer inactiveMobility = hsInfo.getInactiveMigration();

			// Only check mobility for P ensembles.

			EnsembleInfo ensembleInfo = (EnsembleInfo) env;

			if (ensembleInfo.getType() == EnsembleInfo.EnsembleType.P) {

				// Both flags must be present and equal to 0. For example, active=0 with
				// inactive=1, or active=null with inactive=0, leaves the host out of peNoAMSet.
				if ((activeMobility != null) && (inactiveMobility != null) && activeMobility.equals(0)
						&& inactiveMobility.equals(0)) {

					peNoAMSet.add(hsInfo.getID());

					if (LOGGER.isLoggable(Level.INFO)) {

						LOGGER.log(Level.INFO, CLASS + "." + "getAdvice()" + "\n" + " No mobility found. "
								+ "\n" + " activeMobility:     " + activeMobility + "\n"
								+ " activeMobility:     " + inactiveMobility);
					}

				} else if ((activeMobility == null) && (inactiveMobility == null)) {

					// Both flags missing is treated like both off. A single missing flag falls
					// through and the host is not added.
					peNoAMSet.add(hsInfo.getID());

					if (LOGGER.isLoggable(Level.INFO)) {

						LOGGER.log(Level.INFO, CLASS + "." + "getAdvice()" + "\n" + " No mobility found. "
								+ "\n" + " activeMobility:     " + "null" + "\n" + " activeMobility:     "
								+ "null");
					}

				}

				// The flag values of every P-type host are logged at INFO, whether or not the host
				// was added.
				if (LOGGER.isLoggable(Level.INFO)) {

					LOGGER.log(Level.INFO, CLASS + "." + "getAdvice()" + "\n" + " activeMobility:     "
							+ activeMobility + "\n" + " activeMobility:     " + inactiveMobility);
				}

			}

			// The caller passes null when resilient servers come from somewhere else, for example
			// its own request list.
			if (veResilencySet != null) {

				processMember(jobContext, hsInfo, veResilencySet, env);

			}

		}

		if (LOGGER.isLoggable(Level.FINER)) {

			LOGGER.exiting(CLASS, "processEnsemble()");
		}

	}

	/**
	 * Decides whether servers on a host may be moved. For a P ensemble, only an active migration
	 * flag equal to 1 allows it; null, 0 or any other value (for example 2) gives false. For a KVM
	 * ensemble the answer is always true, whatever the flags. Any other ensemble type gives false.
	 * The inactive migration flag is never consulted.
	 */
	public static boolean relocationAllowed(HSInfo hsInfo, Environment env) {

		EnsembleInfo ensembleInfo = (EnsembleInfo) env;

		if (LOGGER.isLoggable(Level.FINER)) {

			LOGGER.entering(CLASS, "relocationAllowed()");
		}

		boolean value = false;

		Integer activeMobility = hsInfo.getActiveMigration();

		if (activeMobility != null && ensembleInfo.getType() == EnsembleInfo.EnsembleType.P && activeMobility.equals(1)) {

			value = true;
		} else {

			// OK with kvm box
			if (ensembleInfo.getType() == EnsembleInfo.EnsembleType.KVM) {

				value = true;
			}

		}

		if (LOGGER.isLoggable(Level.FINER)) {

			LOGGER.exiting(CLASS, "relocationAllowed()", "\n result:             " + value);
		}

		return value;

	}

	/**
	 * For each virtual server id on the member, an encapsulated server whose collection has
	 * availability management on is added to both veResilencySet and the returned member set. An
	 * encapsulated server on a host that allows relocation is added to the member set as well, and
	 * duplicates collapse in the HashSet. Ids with no virtual information are skipped silently. An
	 * exception for one server goes to the error handler inside the loop.
	 */
	public static Set<VirtualEntityID> processMember(IJobContext jobContext, HSInfo member,
			final Set<VirtualEntityID> veResilencySet, Environment env) throws AdvisorException {

		if (LOGGER.isLoggable(Level.FINER)) {

			LOGGER.entering(CLASS, "processMember()");
		}

		Set<VirtualEntityID> memberVeSet = new HashSet<VirtualEntityID>();

		// A null or empty server list leaves both sets unchanged, and the method returns an empty
		// set.
		List<String> memberVsList = member.getVsIds();

		if ((memberVsList != null) && !memberVsList.isEmpty()) {

			Iterator<String> memberVsIter = memberVsList.iterator();

			while (memberVsIter.hasNext()) {

				String vsId = memberVsIter.next();

				try {

					VSInfo vsInfo = (VSInfo) env.getVirtualConfiguration().getVE(new SAVirtualEntityID(vsId));

					if (vsInfo != null) {

						// Get Virtual Server Collection, no resiliency advice if not found.

						VSCInfo vscInfo = (VSCInfo) env.getVirtualConfiguration().getVEGroup(
								new SAVirtualEntityID(vsInfo.getVscId()));

						if (LOGGER.isLoggable(Level.INFO)) {

							LOGGER.log(Level.INFO, CLASS + "." + "processMember()" + "\n"
									+ " veId:               " + vsInfo.getID());
						}

						// Create resiliency and may locate virtual entity sets.

						if (vscInfo != null) {

							String amPolicy = vscInfo.getAvailabilityPolicy();

							if ((amPolicy != null)
									&& amPolicy
											.equalsIgnoreCase(VirtualSystemCollectionImpl.AVAILABILITY_MANAGEMENT_ON)) {

								// Only encapsulated servers qualify for resiliency advice; the
								// hidden flag is read only for the log message.
								boolean encapsulated = vsInfo.getIsEncapsulated();

								boolean isHidden = vsInfo.getIsHidden();

								if (encapsulated) {

									veResilencySet.add(vsInfo.getID());

									memberVeSet.add(vsInfo.getID());

								} else if (LOGGER.isLoggable(Level.INFO)) {

									LOGGER.log(
											Level.INFO,
											CLASS
													+ "."
													+ "processMember()"
													+ "\n"
													+ " Availability Management handler can not create resiliency advice for this virtual server. "
													+ "\n" + " veId:               " + vsInfo.getID() + "\n"
													+ " encapsulated:       " + encapsulated + "\n"
													+ " hidden:             " + isHidden);
								}

							}

						} else if (LOGGER.isLoggable(Level.INFO)) {

							LOGGER.log(Level.INFO, CLASS + "." + "processMember()" + "\n"
									+ " No virtual system collection exists. ");
						}

						// The result depends only on the member, so it is the same for every
						// server in this loop.
						if (relocationAllowed(member, env)) {

							// Create may locate lists.

							boolean encapsulated = vsInfo.getIsEncapsulated();

							boolean isHidden = vsInfo.getIsHidden();

							if (encapsulated) {

								memberVeSet.add(vsInfo.getID());

							} else if (LOGGER.isLoggable(Level.INFO)) {

								LOGGER.log(
										Level.INFO,
										CLASS
												+ "."
												+ "processMember()"
												+ "\n"
												+ " Availability Management handler can not handle may not locate advice for this virtual server. "
												+ "\n" + " encapsulated:       " + encapsulated + "\n"
												+ " hidden:             " + isHidden);
							}

						}

					}

				} catch (Exception e) {

					VSIAvailabilityRegisteredAdvisor
							.errorOccured(CLASS + "." + "processMember()", Level.SEVERE,
									new AdvisorException(" exception:          " + e, e));

				}

			}

		}

		if (LOGGER.isLoggable(Level.FINER)) {

			LOGGER.exiting(CLASS, "processMember()");

		}

		return memberVeSet;
	}

	/**
	 * Describes each advice element at FINEST with its id, rigor, type and entity ids. When the
	 * job is director-backed, the same details, with localized labels from BaseLocales, are also
	 * written to the job log. Callers invoke it only when FINEST is loggable.
	 */
	public static void getDebugInformation(IJobContext jobContext, final Set<AdviceElement> adviceElementSet) {

		if (LOGGER.isLoggable(Level.FINER)) {

			LOGGER.entering(CLASS, "getDebugInformation()");
		}

		IJob job = null;

		// The job stays null when there is no context or no job, which also turns off the job-log
		// messages below.
		if (jobContext != null) {

			job = jobContext.getJob();

			if (job != null) {

				BaseUtils.traceJobContext(jobContext, CLASS + "." + "getDebugInformation()");

			}

		}

		for (AdviceElement ae : adviceElementSet) {

			Set<VirtualEntityID> veIdSet = ae.getVirtualEntityIDs();

			String veSet = BaseUtils.stringify(veIdSet);

			Set<PhysicalEntityID> peIdSet = ae.getPhysicalEntityIDs();

			String peSet = BaseUtils.stringify(peIdSet);

			LOGGER.log(Level.FINEST, CLASS + "." + "getDebugInformation()" + "\n" + " adviceElementID:    "
					+ ae.getAdviceElementID() + "\n" + " adviceElementRigor: " + ae.getAdviceRigor() + "\n"
					+ " adviceElementType:  " + ae.getAdviceElementType() + "\n" + " adviceElementVEIds: "
					+ veSet + "\n" + " adviceElementPEIds: " + peSet);

			// Job-log messages are written only for director-backed jobs; otherwise the FINEST
			// logger entry is the only output.
			if ((job != null) && job.isDirectorJobBacked()) {

				String message = BaseLocales.getString("AM_ADVICE_BUILT", null)
						+ "\n"
						+ BaseLocales.getString("ADVICE_ELMENT_ID", null)
						+ "    "
						+ ae.getAdviceElementID()
						+ "\n"
						+ BaseLocales.getString("ADVICE_ELMENT_RIGOR", null)
						+ " "
						+ ae.getAdviceRigor()
						+ "\n"
						+ BaseLocales.getString("ADVICE_ELMENT_TYPE", null)
						+ "  "
						+ ae.getAdviceElementType()
						+ "\n"
						+ BaseLocales.getString("ADVICE_ELMENT_VEIDS", null)
						+ veSet
						+ "\n"
						+ BaseLocales.getString("ADVICE_ELMENT_PEIDS", null) + peSet;

				// The same fixed level value is passed to logMessage for every advice element.
				int logLevelIgnored = 100;

				job.logMessage(message, logLevelIgnored);

			}

		}

		if (LOGGER.isLoggable(Level.FINER)) {

			LOGGER.exiting(CLASS, "getDebugInformation()");
		}

	}

}
