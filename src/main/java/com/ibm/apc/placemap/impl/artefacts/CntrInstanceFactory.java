package com.ibm.apc.placemap.impl.artefacts;

import com.ibm.apc.placemap.artefacts.Cntr;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.demand.DemandsFactory;
import com.ibm.apc.placemap.demand.ExtantDemands;
import com.ibm.apc.placemap.impl.demand.DemandsImpl;
import com.ibm.apc.placemap.names.creators.NameCreators;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.entitlements.core.id.ECID;
import com.ibm.entitlements.ec.EntitlementClient;
import com.ibm.vespa.util.tproperties.VSPProperties;

import java.util.Map;

/**
 * Container instance factory.
 */
public class CntrInstanceFactory {

	/**
	 * Interface to create a Cntr instance name.
	 * 
	 * @param nameFactories
	 *            The factories.
	 * @param cntrName
	 *            The name of the cntr.
	 * @return The new instance name.
	 */
	public static PrimInstName<PrimCntr> createCntrInstName(
			final NameCreators nameFactories,
			final PrimName<PrimCntr> cntrName) {
		// A new instance name is generated from the text of the container name.
		return nameFactories.getCntrInstNameCreator()
				.createNewNameBasedUpon(cntrName.toString());

	}

	// " ----------------------------------------------------------------------------------------------------"
	// " Generic Cntr Instance construction."
	// " ----------------------------------------------------------------------------------------------------"
	/**
	 * The primary factory method.
	 * 
	 * @param nameFactories
	 *            The name factories.
	 * @param constructIn
	 *            The input object.
	 * @param containingSuper
	 *            The containing object.
	 * @param extantDemands
	 *            The extant demands.
	 * @param extantVolumes
	 *            The entitlement clients.
	 * @param properties
	 *            The properties.
	 * @return The container object.
	 */
	public static CntrInstance createCntrInstance(
			final NameCreators nameFactories, final Cntr constructIn,
			final CntrInstance containingSuper,
			final ExtantDemands extantDemands,
			final Map<ECID, EntitlementClient> extantVolumes,
			final VSPProperties properties) {
		// Create the name.
		PrimName<PrimCntr> cntrName = constructIn.getName();
		PrimInstName<PrimCntr> cntrInstName = createCntrInstName(nameFactories,
				cntrName);

		return createCntrInstance(cntrInstName, constructIn, containingSuper,
				extantDemands, extantVolumes, properties);

	}

	/**
	 * Creates a container instance with the given name, taking all vectors
	 * from the container definition.
	 * 
	 * @param cntrInstName
	 *            The instance name.
	 * @param constructIn
	 *            The container definition object.
	 * @param containingSuper
	 *            The containing instance, or null for a root level container.
	 * @param extantDemands
	 *            The extant demands.
	 * @param extantVolumes
	 *            The entitlement clients.
	 * @param properties
	 *            The properties.
	 * @return The container instance.
	 */
	public static CntrInstance createCntrInstance(
			final PrimInstName<PrimCntr> cntrInstName,
			final Cntr constructIn,
			final CntrInstance containingSuper,
			final ExtantDemands extantDemands,
			final Map<ECID, EntitlementClient> extantVolumes,
			final VSPProperties properties) {
		// Every vector is passed as null, so all values come from the container definition in the
		// fill-in step. A null containing instance makes this a top level instance, and only top
		// level instances get threshold fractions.
		return createCntrInstance(cntrInstName, constructIn,
				containingSuper != null ? containingSuper.getInstName() : null,
				extantDemands, null, null, null, null, null, null,
				extantVolumes, properties);
	}

	/**
	 * As the full form below, with the instance name made from the string.
	 */
	public static CntrInstance createCntrInstance(
			final NameCreators nameFactories, final String cntrInstNameStr,
			final Cntr constructIn,
			final PrimInstName<PrimCntr> superCntrInstName,
			final ExtantDemands extantDemands,
			final Demands demands,
			final Demands overheads,
			final Demands underheads,
			final Demands cntrCapacityFractionsForCntrs,
			final Demands cntrReservationFractions,
			final Demands cntrThresholdFractionsForFirstLevelCntrsElseNull,
			final Map<ECID, EntitlementClient> extantVolumes,
			final VSPProperties properties) {
		return createCntrInstance(nameFactories.getCntrInstNameCreator().createName(cntrInstNameStr),
				constructIn, superCntrInstName, extantDemands, demands, overheads, underheads,
				cntrCapacityFractionsForCntrs, cntrReservationFractions,
				cntrThresholdFractionsForFirstLevelCntrsElseNull, extantVolumes, properties);
	}

	/**
	 * As the full form below; a missing demand vector is made by the given factory.
	 */
	public static CntrInstance createCntrInstance(
			final PrimInstName<PrimCntr> cntrInstName,
			final Cntr constructIn,
			final PrimInstName<PrimCntr> superCntrInstName,
			final ExtantDemands extantDemands,
			final DemandsFactory demandsFactory,
			final Demands demands,
			final Demands overheads,
			final Demands underheads,
			final Demands cntrCapacityFractionsForCntrs,
			final Demands cntrReservationFractions,
			final Demands cntrThresholdFractionsForFirstLevelCntrsElseNull,
			final Map<ECID, EntitlementClient> extantVolumes,
			final VSPProperties properties) {
		return createCntrInstance(cntrInstName, constructIn, superCntrInstName, extantDemands,
				demands == null ? demandsFactory.create(extantDemands) : demands, overheads, underheads,
				cntrCapacityFractionsForCntrs, cntrReservationFractions,
				cntrThresholdFractionsForFirstLevelCntrsElseNull, extantVolumes, properties);
	}

	/**
	 * As the form above, with the instance's demand vector made by the given factory.
	 */
	public static CntrInstance createCntrInstance(
			final PrimInstName<PrimCntr> cntrInstName,
			final Cntr constructIn,
			final CntrInstance containingSuper,
			final ExtantDemands extantDemands,
			final DemandsFactory demandsFactory,
			final Map<ECID, EntitlementClient> extantVolumes,
			final VSPProperties properties) {
		return createCntrInstance(cntrInstName, constructIn,
				containingSuper != null ? containingSuper.getInstName() : null,
				extantDemands, demandsFactory.create(extantDemands), null, null, null, null, null,
				extantVolumes, properties);
	}

	/**
	 * The primary factory method.
	 * 
	 * @param nameFactories
	 *            The name factories.
	 * @param cntrInstNameStr
	 *            The string name of the container instance to be created.
	 * @param constructIn
	 *            The input object.
	 * @param superCntrInstName
	 *            The containing object name.
	 * @param extantDemands
	 *            The extant demands.
	 * @param demands
	 *            The instance demands - normally null; non-zero values
	 *            override those of the container definition.
	 * @param underheads
	 *            The underheads.
	 * @param extantVolumes
	 *            The entitlement clients.
	 * @param properties
	 *            The properties.
	 * @return The container object.
	 */
	public static CntrInstance createCntrInstance(
			final NameCreators nameFactories, final String cntrInstNameStr,
			final Cntr constructIn,
			final PrimInstName<PrimCntr> superCntrInstName,
			final ExtantDemands extantDemands, final Demands demands,
			final Demands underheads,
			final Map<ECID, EntitlementClient> extantVolumes,
			final VSPProperties properties) {
		// No threshold fractions are passed, so a top level instance takes them only from the
		// container definition.
		return createCntrInstance(nameFactories, cntrInstNameStr, constructIn,
				superCntrInstName, extantDemands, demands, underheads, null,
				extantVolumes, properties);
	}

	/**
	 * The primary factory method.
	 * 
	 * @param nameFactories
	 *            The name factories.
	 * @param cntrInstNameStr
	 *            The string name of the container instance to be created.
	 * @param constructIn
	 *            The input object.
	 * @param superCntrInstName
	 *            The containing object name.
	 * @param extantDemands
	 *            The extant demands.
	 * @param demands
	 *            The instance demands - normally null; non-zero values
	 *            override those of the container definition.
	 * @param underheads
	 *            The underheads.
	 * @param thresholdFractions
	 *            The threshold fractions.
	 * @param extantVolumes
	 *            The entitlement clients.
	 * @param properties
	 *            The properties.
	 * @return The container object.
	 */
	public static CntrInstance createCntrInstance(
			final NameCreators nameFactories, final String cntrInstNameStr,
			final Cntr constructIn,
			final PrimInstName<PrimCntr> superCntrInstName,
			final ExtantDemands extantDemands, final Demands demands,
			final Demands underheads, final Demands thresholdFractions,
			final Map<ECID, EntitlementClient> extantVolumes,
			final VSPProperties properties) {
		// The given string is used as the name as it stands, unlike createCntrInstName, which
		// generates one.
		PrimInstName<PrimCntr> cntrInstName = nameFactories
				.getCntrInstNameCreator().createName(cntrInstNameStr);

		// Overheads, capacity fractions and reservation fractions are left null, so they come from
		// the container definition.
		return createCntrInstance(cntrInstName, constructIn, superCntrInstName,
				extantDemands, demands, null, underheads, null, null,
				thresholdFractions, extantVolumes, properties);
	}

	/**
	 * Provides a means of fixing a container name.
	 * 
	 * @param nameFactories
	 *            The factories.
	 * @param cntrInstNameStr
	 *            The string name of the container instance to be created.
	 * @param constructIn
	 *            The container definition object.
	 * @param superCntrInstName
	 *            The containing supervisor instance name.
	 * @param extantDemands
	 *            The extant demands variable.
	 * @param extantVolumes
	 *            The entitlement clients.
	 * @param properties
	 *            The properties.
	 * @return The container instance.
	 */
	public static CntrInstance createCntrInstance(
			final NameCreators nameFactories, final String cntrInstNameStr,
			final Cntr constructIn,
			final PrimInstName<PrimCntr> superCntrInstName,
			final ExtantDemands extantDemands,
			final Map<ECID, EntitlementClient> extantVolumes,
			final VSPProperties properties) {
		PrimInstName<PrimCntr> retValName = nameFactories
				.getCntrInstNameCreator().createName(cntrInstNameStr);

		return createCntrInstance(retValName, constructIn, superCntrInstName,
				extantDemands, null, null, null, null, null, null,
				extantVolumes, properties);
	}

	/**
	 * Setup a container instance with a fixed name, passing the underheads in.
	 * 
	 * @param nameFactories
	 *            The factories.
	 * @param cntrInstNameStr
	 *            The string name of the container instance to be created.
	 * @param constructIn
	 *            The container definition object.
	 * @param superCntrInstName
	 *            The containing supervisor instance name.
	 * @param extantDemands
	 *            The extant demands variable.
	 * @param underheads
	 *            The underheads.
	 * @param extantVolumes
	 *            The entitlement clients.
	 * @param properties
	 *            The properties.
	 * @return The container instance.
	 */
	public static CntrInstance createCntrInstanceU(
			final NameCreators nameFactories, final String cntrInstNameStr,
			final Cntr constructIn,
			final PrimInstName<PrimCntr> superCntrInstName,
			final ExtantDemands extantDemands, final Demands underheads,
			final Map<ECID, EntitlementClient> extantVolumes,
			final VSPProperties properties) {
		// Only the underheads are supplied; every other vector comes from the container
		// definition.
		PrimInstName<PrimCntr> retValName = nameFactories
				.getCntrInstNameCreator().createName(cntrInstNameStr);

		// The underheads are why there is the "U" in createCntrInstanceU.
		return createCntrInstance(retValName, constructIn, superCntrInstName,
				extantDemands, null, null, underheads, null, null, null,
				extantVolumes, properties);
	}

	/**
	 * Creates a container instance from the container definition. Each given
	 * vector is copied; any value the container defines is used wherever the
	 * instance value is zero.
	 * 
	 * @param cntrInstName
	 *            The instance name.
	 * @param constructIn
	 *            The input parameter.
	 * @param superCntrInstName
	 *            The containing instance name, or null for a top level
	 *            container.
	 * @param extantDemands
	 *            The extant demands.
	 * @param demands
	 *            The instance demands - normally null; non-zero values
	 *            override those of the container definition.
	 * @param overheads
	 *            The overheads.
	 * @param underheads
	 *            The underheads.
	 * @param cntrCapacityFractionsForCntrs
	 *            The capacity fractions.
	 * @param cntrReservationFractions
	 *            The reservation fractions.
	 * @param cntrThresholdFractionsForFirstLevelCntrsElseNull
	 *            The threshold fractions, only used for top level containers.
	 * @param extantVolumes
	 *            The entitlement clients.
	 * @param properties
	 *            The properties.
	 * @return The container instance.
	 */
	public static CntrInstance createCntrInstance(
			final PrimInstName<PrimCntr> cntrInstName,
			final Cntr constructIn,
			final PrimInstName<PrimCntr> superCntrInstName,
			final ExtantDemands extantDemands,
			final Demands demands,
			final Demands overheads,
			final Demands underheads,
			final Demands cntrCapacityFractionsForCntrs,
			final Demands cntrReservationFractions,
			final Demands cntrThresholdFractionsForFirstLevelCntrsElseNull,
			final Map<ECID, EntitlementClient> extantVolumes,
			final VSPProperties properties) {
		// Copy the given vectors, or start from empty ones.
		Demands instDemands = (demands == null) ? new DemandsImpl(extantDemands)
				: demands.deepCopy();
		// Each given vector is deep copied before the fill-in below, so the caller's vectors are
		// never written to.
		Demands instOverheads = (overheads == null) ? new DemandsImpl(
				extantDemands) : overheads.deepCopy();
		Demands instUnderheads = (underheads == null) ? new DemandsImpl(
				extantDemands) : underheads.deepCopy();
		Demands instCntrCapacityFractionsForCntrs = (cntrCapacityFractionsForCntrs == null) ? new DemandsImpl(
				extantDemands) : cntrCapacityFractionsForCntrs.deepCopy();
		Demands instCntrReservationFractions = (cntrReservationFractions == null) ? new DemandsImpl(
				extantDemands) : cntrReservationFractions.deepCopy();

		// Fill in the container's non-zero values where the instance has zero.
		for (Demand demand : extantDemands.getAllDemands()) {
			// A zero in the instance vector counts as unset: a non-zero container value replaces
			// it, and a non-zero instance value is kept. Example: container demand 4 with instance
			// 0 gives 4, while instance 2 stays 2. So a caller cannot force a zero where the
			// container is non-zero.
			float cntrNum = constructIn.getDemand(demand);
			if (0 != cntrNum) {
				float instNum = instDemands.getDemand(demand);
				if (0 == instNum) {
					instDemands.setDemand(demand, cntrNum);
				}
			}

			float cntrOverhead = constructIn.getOverhead(demand);
			if (0 != cntrOverhead) {
				float instNum = instOverheads.getDemand(demand);
				if (0 == instNum) {
					instOverheads.setDemand(demand, cntrOverhead);
				}
			}

			float cntrUnderhead = constructIn.getUnderhead(demand);
			if (0 != cntrUnderhead) {
				float instNum = instUnderheads.getDemand(demand);
				if (0 == instNum) {
					instUnderheads.setDemand(demand, cntrUnderhead);
				}
			}

			// With CntrImpl an absent capacity fraction reads as 1, so 1 is filled in unless the
			// instance already holds a non-zero value.
			float cntrCapacityFraction = constructIn.getCapacityFraction(demand);
			if (0 != cntrCapacityFraction) {
				float instNum = instCntrCapacityFractionsForCntrs
						.getDemand(demand);
				if (0 == instNum) {
					instCntrCapacityFractionsForCntrs.setDemand(demand,
							cntrCapacityFraction);
				}
			}

			// An absent reservation fraction reads as 0 with CntrImpl, so nothing is filled in for
			// it.
			float cntrReservationFraction = constructIn
					.getReservationFraction(demand);
			if (0 != cntrReservationFraction) {
				float instNum = instCntrReservationFractions.getDemand(demand);
				if (0 == instNum) {
					instCntrReservationFractions.setDemand(demand,
							cntrReservationFraction);
				}
			}
		}

		// Only top level container instances carry threshold fractions.
		final Demands thisThresholdFraction;
		// A null containing name marks a top level instance. For all other instances any threshold
		// vector passed in is dropped.
		if (superCntrInstName == null) {
			thisThresholdFraction = (cntrThresholdFractionsForFirstLevelCntrsElseNull == null) ? new DemandsImpl(
					extantDemands) : cntrThresholdFractionsForFirstLevelCntrsElseNull
					.deepCopy();
			for (Demand demand : extantDemands.getAllDemands()) {
				// As with capacity fractions, an absent container threshold fraction reads as 1
				// with CntrImpl and is filled in.
				float cntrNum = constructIn.getThresholdFraction(demand);
				if (0 != cntrNum) {
					float instNum = thisThresholdFraction.getDemand(demand);
					if (0 == instNum) {
						thisThresholdFraction.setDemand(demand, cntrNum);
					}
				}
			}

		} else {
			// CntrInstanceImpl turns this null into an empty vector. Its getThresholdFractions
			// returns an empty vector for contained instances anyway.
			thisThresholdFraction = null;
		}

		return createCntrInstance(cntrInstName, constructIn.getName(),
				superCntrInstName, extantDemands, instDemands, instOverheads,
				instUnderheads, instCntrCapacityFractionsForCntrs,
				instCntrReservationFractions, thisThresholdFraction,
				extantVolumes, properties);
	}

	/**
	 * Creates the container instance from the given vectors unchanged.
	 * 
	 * @param cntrInstName
	 *            The container instance name.
	 * @param cntrName
	 *            The contanier name.
	 * @param containingSuper
	 *            The parent name.
	 * @param extantDemands
	 *            The demands that we know.
	 * @param demands
	 *            The primative object demands.
	 * @param overheads
	 *            The instance overheads unchanged in.
	 * @param underheads
	 *            The instance underheads unchanged in.
	 * @param capacityFractions
	 *            The capacity fractions.
	 * @param reservationFractions
	 *            The reservation fraction.
	 * @param thresholdFraction
	 *            The theshold fraction.
	 * @param extantVolumes
	 *            The entitlement clients.
	 * @param properties
	 *            The properties for the run.
	 * @return The container instance.
	 */
	public static CntrInstance createCntrInstance(
			final PrimInstName<PrimCntr> cntrInstName,
			final PrimName<PrimCntr> cntrName,
			final PrimInstName<PrimCntr> containingSuper,
			final ExtantDemands extantDemands,
			final Demands demands,
			final Demands overheads,
			final Demands underheads,
			final Demands capacityFractions,
			final Demands reservationFractions,
			final Demands thresholdFraction,
			final Map<ECID, EntitlementClient> extantVolumes,
			final VSPProperties properties) {

		// The vectors are handed over without copying or filling in. To get the container's
		// values, use the overload that takes a Cntr.
		return new CntrInstanceImpl(cntrInstName, cntrName, containingSuper,
				extantDemands, demands, overheads, underheads,
				capacityFractions, reservationFractions, thresholdFraction,
				extantVolumes, properties);
	}

}
