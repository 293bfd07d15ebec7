package com.ibm.apc.placemap.impl.artefacts;

import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.demand.ExtantDemands;
import com.ibm.apc.placemap.impl.demand.DemandsImpl;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.entitlements.core.id.ECID;
import com.ibm.entitlements.ec.EntitlementClient;
import com.ibm.vespa.util.tproperties.VSPProperties;

import java.util.Map;

/**
 * The instance object relating back to the container definition object.
 */
public class CntrInstanceImpl extends PrimInstanceAbstractImpl<PrimCntr>
		implements CntrInstance {

	/**
	 * Unique ID for doing the serialization stuff.
	 */
	private static final long serialVersionUID = 340598305983058L;

	private final Demands overheads;

	private final Demands underheads;

	private final Demands capacityFractions;

	private final Demands reservationFractions;

	private final Demands thresholdFractions;

	/**
	 * Whether in maintenance mode.
	 */
	private boolean inMaintenanceMode = false;

	/**
	 * Whether explictly ignored or not.
	 */
	private boolean isIgnored = false;

	@Override
	public CntrInstance deepCopy() {
		CntrInstanceImpl retVal = null;

		// The constructor clears the pin, maintenance mode and ignore state, so each of them is
		// applied again to the copy below.
		retVal = new CntrInstanceImpl(getInstName(), getPrimName(),
				getContainingInstName(), extantDemands,
				getDemands().deepCopy(), overheads.deepCopy(),
				underheads.deepCopy(), capacityFractions.deepCopy(),
				reservationFractions.deepCopy(), thresholdFractions.deepCopy(),
				getEntitlementClientsForDup(), getProperties().deepCopy());

		// The blind object.
		retVal.setBlindObject(getBlindObject());

		// The pin if there was one.
		PrimInstName<PrimCntr> pinCntrInstName = pinnedToWhat();
		if (pinCntrInstName != null) {
			retVal.pin(pinCntrInstName);
		}

		// Whether in maintenance mode.
		if (isInMaintenanceMode()) {
			retVal.setMaintenanceMode();
		} else {
			retVal.unsetMaintenanceMode();
		}

		// Whether ignore or not.
		if (isIgnored()) {
			// ignoreThis succeeds on the copy exactly when it succeeded here, because the copy has
			// the same containing name.
			retVal.ignoreThis();
		} else {
			retVal.unignoreThis();
		}

		// Whether present in an input config file.
		retVal.setWasInInputMap(wasInInputMap());

		return retVal;
	}

	/**
	 * Alot like the other instance classes.
	 * 
	 * @param cntrInstName
	 *            The inst name.
	 * @param cntrName
	 *            the container name.
	 * @param superName
	 *            The parent name.
	 * @param extantDemands
	 *            The extant demands.
	 * @param demands
	 *            The demands.
	 * @param overheads
	 *            The overheads.
	 * @param underheads
	 *            The underheads.
	 * @param capacityFractions
	 *            The capacity fractions.
	 * @param reservationFractions
	 *            The reservation fractions.
	 * @param thresholdFractions
	 *            The threshold fractions.
	 * @param extantVolumes
	 *            The entitlement clients.
	 * @param properties
	 *            The props for everything.
	 */
	protected CntrInstanceImpl(final PrimInstName<PrimCntr> cntrInstName,
			final PrimName<PrimCntr> cntrName,
			final PrimInstName<PrimCntr> superName,
			final ExtantDemands extantDemands,
			final Demands demands,
			final Demands overheads,
			final Demands underheads,
			final Demands capacityFractions,
			final Demands reservationFractions,
			final Demands thresholdFractions,
			final Map<ECID, EntitlementClient> extantVolumes,
			final VSPProperties properties) {

		// Setup the super class.
		super(cntrInstName, cntrName, superName, extantDemands, demands,
				extantVolumes, properties);

		// Now the things that are unique to me.
		this.overheads = (overheads == null) ? new DemandsImpl(extantDemands)
				: overheads;
		// Null vectors become empty ones, so the lookup helper never sees null.
		this.underheads = (underheads == null) ? new DemandsImpl(extantDemands)
				: underheads;
		this.capacityFractions = (capacityFractions == null) ? new DemandsImpl(
				extantDemands) : capacityFractions;
		this.reservationFractions = (reservationFractions == null) ? new DemandsImpl(
				extantDemands) : reservationFractions;
		this.thresholdFractions = (thresholdFractions == null) ? new DemandsImpl(
				extantDemands) : thresholdFractions;

		// Finally no pin, no maintenance mode and not ignored.
		unPin();
		// Every new instance starts unpinned, out of maintenance mode and not ignored; deepCopy
		// restores the source's state after construction.
		unsetMaintenanceMode();
		unignoreThis();
	}

	/**
	 * Whether this is a bottom level container instance, i.e. one without a
	 * containing instance.
	 */
	@Override
	public boolean isBottomLevelCntrInst() {
		// True when there is no containing instance. This is the same test that decides whether
		// threshold fractions apply.
		if (this.getContainingInstName() == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Is it in maintenance mode?
	 * 
	 * @return true if it is, false if not.
	 */
	@Override
	public boolean isInMaintenanceMode() {
		return this.inMaintenanceMode;
	}

	/**
	 * Set to maintenance mode.
	 */
	@Override
	public void setMaintenanceMode() {
		this.inMaintenanceMode = true;
	}

	/**
	 * No longer maintenance mode.
	 */
	@Override
	public void unsetMaintenanceMode() {
		this.inMaintenanceMode = false;
	}

	/**
	 * Ignore this container instance (idempotent). The container instance can
	 * only be ignored if its a bottom container instance.
	 * 
	 * @return True if it can be ignored, false if not because it is not a
	 *         bottom level container instance.
	 */
	@Override
	public boolean ignoreThis() {
		boolean canProceed = false;

		// An instance with a containing instance is never ignored: the flag keeps its value and
		// false is returned.
		if (isBottomLevelCntrInst()) {
			// Bottom level. We can ignore it.
			canProceed = true;
		} else {
			// Not at the bottom level.
			canProceed = false;
		}

		// finally procced if we can.
		if (canProceed) {
			isIgnored = true;
		}

		return canProceed;
	}

	/**
	 * Whether is is ignored or not.
	 * 
	 * @return True if it is ignored, false otherwise.
	 */
	@Override
	public boolean isIgnored() {
		return this.isIgnored;
	}

	/**
	 * Unignore myself (idempotent).
	 * 
	 * @return Always true.
	 */
	@Override
	public boolean unignoreThis() {
		isIgnored = false;
		return true;
	}

	/**
	 * Only instances without a containing instance have threshold fractions;
	 * all others get an empty vector.
	 */
	public Demands getThresholdFractions() {
		// For a contained instance a new empty vector is returned on every call, so values written
		// to it are not kept. getThresholdFraction then always gives the default of 1.
		return (getContainingInstName() == null) ? thresholdFractions
				: new DemandsImpl(extantDemands);
	}

	public float getThresholdFraction(final Demand demandName) {
		return helperDemandsWithDefault(demandName, getThresholdFractions(),
				CntrImpl.THRESHOLD_FRACTION_DEFAULT);
	}

	public Demands getOverheads() {
		return overheads;
	}

	public float getOverhead(final Demand demandName) {
		return helperDemandsWithDefault(demandName, overheads,
				CntrImpl.OVERHEAD_DEFAULT);
	}

	public Demands getUnderheads() {
		return underheads;
	}

	public float getUnderhead(final Demand demandName) {
		return helperDemandsWithDefault(demandName, underheads,
				CntrImpl.UNDERHEAD_DEFAULT);
	}

	public Demands getCapacityFractions() {
		return capacityFractions;
	}

	public float getCapacityFraction(final Demand demandName) {
		return helperDemandsWithDefault(demandName, capacityFractions,
				CntrImpl.CAPACITY_FRACTION_DEFAULT);
	}

	public Demands getReservationFractions() {
		return reservationFractions;
	}

	public float getReservationFraction(final Demand demandName) {
		return helperDemandsWithDefault(demandName, reservationFractions,
				CntrImpl.RESERVATION_FRACTION_DEFAULT);
	}

	/**
	 * Helper method to look up a demand and return it if it exists, or the
	 * given default otherwise.
	 * 
	 * @param demandName
	 *            The name that you want.
	 * @param dems
	 *            The Demands object to look in.
	 * @param def
	 *            The default value.
	 * @return The located value or the default.
	 */
	private float helperDemandsWithDefault(final Demand demandName,
			final Demands dems, final float def) {
		float retVal = 0;

		// dems must not be null, which the constructor ensures for every stored vector. A demand
		// stored as 0 returns 0, not the default.
		if (dems.haveDemand(demandName)) {
			retVal = dems.getDemand(demandName);
		} else {
			// Default value - is 0 for overheads but is another value for other
			// contexts.
			retVal = def;
		}

		return retVal;
	}
}
