package com.ibm.apc.placemap.impl.artefacts;

import com.ibm.apc.placemap.OperationalMode;
import com.ibm.apc.placemap.artefacts.Cntr;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.demand.ExtantDemands;
import com.ibm.apc.placemap.impl.demand.DemandsImpl;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.entitlements.core.id.ECID;
import com.ibm.entitlements.ec.EntitlementClient;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.configs.VSPConfigFloat;
import com.ibm.vespa.util.configs.VSPConfigInteger;
import com.ibm.vespa.util.configs.VSPConfigLong;
import com.ibm.vespa.util.configs.VSPConfigOption;
import com.ibm.vespa.util.tproperties.VSPProperties;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Container/Cntr information for class.
 */
public class CntrImpl extends PrimAbstractImpl<PrimCntr> implements Cntr {

	/** version ID for serialization. */
	private static final long serialVersionUID = 8216764714667435927L;

	/** default value for overheads. */
	public static final float OVERHEAD_DEFAULT = 0f;
	/** default value for underheads. */
	public static final float UNDERHEAD_DEFAULT = 0f;
	/** default value for capacity fractions. */
	public static final float CAPACITY_FRACTION_DEFAULT = 1f;
	/** default value for reservation fractions. */
	public static final float RESERVATION_FRACTION_DEFAULT = 0f;
	/** default value for threshold fractions. */
	public static final float THRESHOLD_FRACTION_DEFAULT = 1f;

	/**
	 * The overheads.
	 */
	private final Demands overheads;

	/**
	 * The underheads.
	 */
	private final Demands underheads;

	/**
	 * The capacity.
	 */
	private final Demands capacityFractions;

	/**
	 * The reservation.
	 */
	private final Demands reservationFractions;

	/**
	 * The threshold fraction.
	 */
	private final Demands thresholdFractions;

	/**
	 * Maximum instances in other containers, stored by container name.
	 */
	private final Map<PrimName<PrimCntr>, Integer> maxInstsInCntr;

	/**
	 * Default minimum.
	 * 
	 * @see com.ibm.apc.placemap.impl.artefacts.CntrImpl#setDefaultMaxInstancesAboveCntrInst(int)
	 * @see com.ibm.apc.placemap.impl.artefacts.CntrImpl#getDefaultMaxInstancesAboveCntrInst()
	 * @see com.ibm.apc.placemap.impl.artefacts.CntrImpl#setDefaultMinInstancesAboveCntrInst(int)
	 * @see com.ibm.apc.placemap.impl.artefacts.CntrImpl#getDefaultMinInstancesAboveCntrInst()
	 */
	private int defaultMinAbove = 0;
	/** Default maximum. */
	private int defaultMaxAbove = Integer.MAX_VALUE;

	/**
	 * By instance name.
	 */
	private final Map<PrimInstName<PrimCntr>, Integer> minInstancesAboveCntrInst;

	/**
	 * By instance name
	 */
	private final Map<PrimInstName<PrimCntr>, Integer> maxInstancesAboveCntrInst;

	/**
	 * The named options, keyed by name. Like the properties, the options themselves are shared
	 * with a deep copy. They are not serialized (options are not Serializable); options() makes the
	 * map again after deserialization.
	 */
	private transient Map<String, VSPConfigOption<?>> options;

	private Map<String, VSPConfigOption<?>> options() {
		if (options == null) {
			options = VSPGenericsHelpers.newLinkedHashMap();
		}
		return options;
	}

	/**
	 * An option holding text.
	 */
	private static class StringOption extends VSPConfigOption<String> {
		StringOption(String name, String value) {
			super(name, value);
		}

		public boolean setFromString(String newValueStr) {
			return set(newValueStr);
		}
	}

	/**
	 * The container with a name.
	 * 
	 * @param cntrName
	 *            The contatiner name.
	 * @param theOperationalMode
	 *            The operational mode.
	 * @param isAdministrative
	 *            Is administrative.
	 * @param isDisposable
	 *            Disposable or not.
	 * @param extantDemands
	 *            The extant demands.
	 * @param in_demands
	 *            The demands.
	 * @param in_overheads
	 *            The main instances overheads.
	 * @param in_underheads
	 *            The main instances underheads.
	 * @param in_capacityFractions
	 *            The capacity fractions.
	 * @param in_reservationFractions
	 *            The reservation fractions.
	 * @param in_thresholdFractions
	 *            The threshold fractions.
	 * @param in_minInstancesAboveCntrInst
	 *            Minimum instances above each container instance.
	 * @param in_maxInstancesAboveCntrInst
	 *            Maximum instances above each container instance.
	 * @param in_maxInstsInCntr
	 *            Maximum instances in another container.
	 * @param in_ecs
	 *            The entitlement clients.
	 * @param properties
	 *            The properties for this.
	 */
	public CntrImpl(
			final PrimName<PrimCntr> cntrName,
			final OperationalMode theOperationalMode,
			final boolean isAdministrative,
			final boolean isDisposable,
			final ExtantDemands extantDemands,
			final Demands in_demands,
			final Demands in_overheads,
			final Demands in_underheads,
			final Demands in_capacityFractions,
			final Demands in_reservationFractions,
			final Demands in_thresholdFractions,
			final Map<PrimInstName<PrimCntr>, Integer> in_minInstancesAboveCntrInst,
			final Map<PrimInstName<PrimCntr>, Integer> in_maxInstancesAboveCntrInst,
			final Map<PrimName<PrimCntr>, Integer> in_maxInstsInCntr,
			final Map<ECID, EntitlementClient> in_ecs,
			final VSPProperties properties) {
		// The superclass holds the name, mode, demands and entitlement clients. Only the
		// per-container vectors and instance limits are kept here.
		super(cntrName, theOperationalMode, isAdministrative,
				isDisposable, extantDemands, in_demands, in_ecs, properties);

		// Setup all empty vectors if they ain't there.
		overheads = (in_overheads == null) ? new DemandsImpl(extantDemands)
				: in_overheads;
		underheads = (in_underheads == null) ? new DemandsImpl(extantDemands)
				: in_underheads;
		capacityFractions = (in_capacityFractions == null) ? new DemandsImpl(
				extantDemands) : in_capacityFractions;
		reservationFractions = (in_reservationFractions == null) ? new DemandsImpl(
				extantDemands) : in_reservationFractions;
		thresholdFractions = (in_thresholdFractions == null) ? new DemandsImpl(
				extantDemands) : in_thresholdFractions;
		// in_maxInstsInCntr must not be null, because its entries are read directly. The limit map
		// is rebuilt in insertion order, so later setMaxInstsInCntr calls only change this
		// container's own map.
		maxInstsInCntr = VSPGenericsHelpers.newLinkedHashMap();
		for (Map.Entry<PrimName<PrimCntr>, Integer> e : in_maxInstsInCntr
				.entrySet()) {
			// Only positive limits are kept.
			if ((e.getValue() != null) && (e.getValue() > 0)) {
				// After this loop every stored limit is at least 1, the same rule
				// setMaxInstsInCntr keeps. A missing entry and a value of 0 therefore both mean no
				// limit.
				maxInstsInCntr.put(e.getKey(), e.getValue());
			}
		}

		// Per-instance minimums and maximums are kept apart from the defaults. A lookup falls back
		// to the default only when the instance has no entry.
		minInstancesAboveCntrInst = VSPGenericsHelpers
				.newHashMap(in_minInstancesAboveCntrInst);
		maxInstancesAboveCntrInst = VSPGenericsHelpers
				.newHashMap(in_maxInstancesAboveCntrInst);
	}

	/**
	 * Return a deep copy of this.
	 * 
	 * @return The deep copy.
	 */
	@Override
	public CntrImpl deepCopy() {
		// Each non-null vector is deep copied, so changing the copy's overheads or fractions
		// leaves this container as it was. defaultMinAbove and defaultMaxAbove are not passed to
		// the constructor, so they are set on the copy afterwards.
		CntrImpl retVal = null;

		// For each vector, deep copy that above. If it is null, then just pass
		// null.
		retVal = new CntrImpl(getName(), getOperationalMode(),
				getIsAdministrative(), getIsDisposable(),

				extantDemands, getDemands() == null ? null : getDemands()
						.deepCopy(),
				getOverheads() == null ? null : getOverheads().deepCopy(),
				getUnderheads() == null ? null : getUnderheads().deepCopy(),
				getCapacityFractions() == null ? null : getCapacityFractions()
						.deepCopy(),
				getReservationFractions() == null ? null
						: getReservationFractions().deepCopy(),
				getThresholdFractions() == null ? null
						: getThresholdFractions().deepCopy(),
				minInstancesAboveCntrInst, maxInstancesAboveCntrInst,
				maxInstsInCntr, getEntitlementClientsForDup(), getProperties());
		retVal.options().putAll(options());
		retVal.defaultMinAbove = defaultMinAbove;
		retVal.defaultMaxAbove = defaultMaxAbove;
		retVal.setBlindObject(getBlindObject());

		return retVal;
	}

	public Collection<VSPConfigOption<?>> getPropertyCollection() {
		return Collections.unmodifiableCollection(options().values());
	}

	public VSPConfigOption<?> getProperty(String name) {
		return options().get(name);
	}

	public int getPropertyInt(String name) {
		Object o = options().containsKey(name) ? options().get(name).get() : null;
		return (o instanceof Integer) ? (Integer) o : Integer.MAX_VALUE;
	}

	public long getPropertyLong(String name) {
		Object o = options().containsKey(name) ? options().get(name).get() : null;
		return (o instanceof Long) ? (Long) o : Long.MAX_VALUE;
	}

	public float getPropertyFloat(String name) {
		Object o = options().containsKey(name) ? options().get(name).get() : null;
		return (o instanceof Float) ? (Float) o : Float.MAX_VALUE;
	}

	public String getPropertyString(String name) {
		Object o = options().containsKey(name) ? options().get(name).get() : null;
		return (o instanceof String) ? (String) o : null;
	}

	public void setProperty(VSPConfigOption<?> property) {
		options().put(property.getName(), property);
	}

	public void setProperty(String name, int newValue) {
		setProperty(new VSPConfigInteger(name, newValue));
	}

	public void setProperty(String name, long newValue) {
		setProperty(new VSPConfigLong(name, newValue));
	}

	public void setProperty(String name, String newValue) {
		setProperty(new StringOption(name, newValue));
	}

	public void setProperty(String name, float newValue) {
		setProperty(new VSPConfigFloat(name, newValue));
	}

	public boolean removeProperty(String name) {
		return options().remove(name) != null;
	}

	/**
	 * Returns the name.
	 * 
	 * @return The string for the name.
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return getName().toString();
	}

	/**
	 * Returns the name hash code, as a container is uniquely identified by a
	 * name.
	 * 
	 * @return The hash code.
	 */
	@Override
	public int hashCode() {
		// Matches equals, which compares names only, so a deep copy hashes and compares equal to
		// its source.
		return getName().hashCode();
	}

	/**
	 * Equality between containers is done via name equality.
	 * 
	 * @param o
	 *            The other container (name) for which to compare for equality.
	 * @return True if the same, false otherwise.
	 */
	@Override
	public boolean equals(final Object o) {
		boolean retVal = false;

		// We have an identity.
		if (o == this) {
			retVal = true;
		} else if ((o != null) && (o instanceof Cntr)) {
			Cntr that = (Cntr) o;

			// We share names ... and therefore must share container
			// definitions.
			if (this.getName().equals(that.getName())) {
				retVal = true;
			}
		}
		return retVal;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////
	// Constraint controls on specific sub-containers.
	// ////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void setDefaultMaxInstancesAboveCntrInst(final int defaultMax) {
		// A negative maximum means unbounded and is stored as Integer.MAX_VALUE, so this getter
		// never returns a negative value.
		if (defaultMax < 0) {
			defaultMaxAbove = Integer.MAX_VALUE;
		} else {
			defaultMaxAbove = defaultMax;
		}
	}

	@Override
	public int getDefaultMaxInstancesAboveCntrInst() {
		return defaultMaxAbove;
	}

	@Override
	public void setDefaultMinInstancesAboveCntrInst(final int defaultMin) {
		// A negative minimum is clamped to 0, which is the same as having no minimum.
		if (defaultMin < 0) {
			defaultMinAbove = 0;
		} else {
			defaultMinAbove = defaultMin;
		}
	}

	@Override
	public int getDefaultMinInstancesAboveCntrInst() {
		return defaultMinAbove;
	}

	@Override
	public void setMaxInstancesAboveCntrInst(
			final PrimInstName<PrimCntr> cntrInstName, final int max) {
		// A negative value clears the per-instance entry, so the default maximum applies again. 0
		// is kept as a real limit of zero.
		if (max < 0) {
			maxInstancesAboveCntrInst.remove(cntrInstName);
		} else {
			maxInstancesAboveCntrInst.put(cntrInstName, max);
		}
	}

	@Override
	public void setMinInstancesAboveCntrInst(
			final PrimInstName<PrimCntr> cntrInstName, final int min) {
		// Same rule as for the maximum: a negative value removes the entry, and 0 or above is
		// stored.
		if (min < 0) {
			minInstancesAboveCntrInst.remove(cntrInstName);
		} else {
			minInstancesAboveCntrInst.put(cntrInstName, min);
		}
	}

	@Override
	public int getMaxInstancesAboveCntrInst(
			final PrimInstName<PrimCntr> cntrInstName) {
		Integer maxValue = maxInstancesAboveCntrInst.get(cntrInstName);

		// Example: with no entry for the instance and no default set, this returns
		// Integer.MAX_VALUE.
		return (maxValue != null) ? maxValue : defaultMaxAbove;
	}

	@Override
	public int getMinInstancesAboveCntrInst(
			final PrimInstName<PrimCntr> cntrInstName) {
		Integer minValue = minInstancesAboveCntrInst.get(cntrInstName);
		return (minValue != null) ? minValue : defaultMinAbove;
	}

	@Override
	public Map<PrimInstName<PrimCntr>, Integer> getAllMinInstancesAbove() {
		// The map itself is returned, and entries put through it skip the negative-value handling
		// of the setters.
		return minInstancesAboveCntrInst;
	}

	@Override
	public Map<PrimInstName<PrimCntr>, Integer> getAllMaxInstancesAbove() {
		return maxInstancesAboveCntrInst;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////
	// Constraint controls similar to all others.
	// ////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public int getMaxInstsInCntr(final PrimName<PrimCntr> ccntrName) {
		@SuppressWarnings("boxing")
		int retVal = 0;
		// A result of 0 means no limit, matching the setter, which never stores values below 1.
		if (maxInstsInCntr != null) {
			Integer tmpRetVal = maxInstsInCntr.get(ccntrName);
			if (tmpRetVal != null) {
				retVal = tmpRetVal;
			}
		}
		return retVal;
	}

	@Override
	public Map<PrimName<PrimCntr>, Integer> getMaxInstsInCntrs() {
		return maxInstsInCntr;
	}

	@Override
	public void setMaxInstsInCntr(final PrimName<PrimCntr> otherCntrName,
			final int maxInsts) {
		// a regular operation.
		if (maxInsts > 0) {
			maxInstsInCntr.put(otherCntrName, Integer.valueOf(maxInsts));
		} else {
			// A non-positive limit means no limit.
			maxInstsInCntr.remove(otherCntrName);
		}
	}

	/**
	 * See definitions.
	 * 
	 * @return The overheads for this.
	 */
	@Override
	public Demands getOverheads() {
		return overheads;
	}

	/**
	 * See definitions.
	 * 
	 * @param demandName
	 *            Demand name.
	 * @return The overhead for this.
	 */
	@Override
	public float getOverhead(final Demand demandName) {
		// Example: with no overhead entry for a demand this returns 0; an entry of 0.5 returns
		// 0.5.
		return helperDemandsWithDefault(demandName, overheads, OVERHEAD_DEFAULT);
	}

	/**
	 * See definitions.
	 * 
	 * @return The underheads for this.
	 */
	@Override
	public Demands getUnderheads() {
		return underheads;
	}

	/**
	 * See definitions.
	 * 
	 * @param demandName
	 *            Demand name.
	 * @return The underhead for this.
	 */
	@Override
	public float getUnderhead(final Demand demandName) {
		return helperDemandsWithDefault(demandName, underheads,
				UNDERHEAD_DEFAULT);
	}

	/**
	 * See definitions.
	 * 
	 * @return The capacity fractions for this.
	 */
	@Override
	public Demands getCapacityFractions() {
		return capacityFractions;
	}

	/**
	 * See definitions.
	 * 
	 * @param demandName
	 *            Demand Name.
	 * @return The capacity fraction for this.
	 */
	@Override
	public float getCapacityFraction(final Demand demandName) {
		// An absent capacity fraction reads as 1, not 0.
		return helperDemandsWithDefault(demandName, capacityFractions,
				CAPACITY_FRACTION_DEFAULT);
	}

	/**
	 * See definitions.
	 * 
	 * @return The reservation fractions for this.
	 */
	@Override
	public Demands getReservationFractions() {
		return reservationFractions;
	}

	/**
	 * See definitions.
	 * 
	 * @param demandName
	 *            Demand Name.
	 * @return The reservation fraction for this.
	 */
	@Override
	public float getReservationFraction(final Demand demandName) {
		// An absent reservation fraction reads as 0.
		return helperDemandsWithDefault(demandName, reservationFractions,
				RESERVATION_FRACTION_DEFAULT);
	}

	/**
	 * See definitions.
	 * 
	 * @return The threshold fractions for this.
	 */
	@Override
	public Demands getThresholdFractions() {
		return thresholdFractions;
	}

	/**
	 * See definitions.
	 * 
	 * @param demandName
	 *            Demand Name.
	 * @return The threshold fraction for this.
	 */
	@Override
	public float getThresholdFraction(final Demand demandName) {
		// An absent threshold fraction reads as 1.
		return helperDemandsWithDefault(demandName, thresholdFractions,
				THRESHOLD_FRACTION_DEFAULT);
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

		// The default applies only when the vector is null or the demand is absent. A demand
		// stored with the value 0 returns 0, not the default.
		if ((dems != null) && (dems.haveDemand(demandName))) {
			retVal = dems.getDemand(demandName);
		} else {
			// Default value - is 0 for overheads but is another value for other
			// contexts.
			retVal = def;
		}

		return retVal;
	}
}
