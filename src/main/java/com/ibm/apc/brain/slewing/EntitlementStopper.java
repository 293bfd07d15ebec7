package com.ibm.apc.brain.slewing;

import com.ibm.apc.brain.entitlements.EntitlementHelper;
import com.ibm.apc.brain.entitlements.EntitlementObserver;
import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.apc.placemap.changes.pretexts.Pretexts;
import com.ibm.apc.placemap.impl.basics.PlaceConstants;
import com.ibm.apc.placemap.impl.changes.pretext.PretextEntitlementImpl;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.type.PrimType;
import com.ibm.entitlements.core.id.BoEID;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stops instances so that the buckets of entitlements whose enforcement mode takes actions are no
 * longer over their counts. For every such bucket, the instances the entitlement observer names as
 * stoppable contributors are stopped in turn until the bucket is no longer over.
 */
public class EntitlementStopper {

	private static final String fullClassName = EntitlementStopper.class.getName();
	private static final Logger logger = Logger.getLogger(fullClassName, PlaceConstants.RESOURCE_BUNDLE_NAME);

	private final PlaceMapWrapper map;

	/**
	 * @param map the map to stop instances in
	 */
	public EntitlementStopper(PlaceMapWrapper map) {
		this.map = map;
	}

	/**
	 * Stops instances until no actionable bucket of entitlements is over its count. The stops for
	 * each bucket go in a pretext of their own, added to the given pretexts.
	 * 
	 * @param pretexts where the stops are recorded
	 * @return true if no actionable bucket is over its count any more
	 */
	public boolean doSlewStopsForEntitlements(Pretexts pretexts) {
		final String mtdName = "doSlewStopsForEntitlements";
		final EntitlementObserver eo = map.getEntitlementObserver();
		boolean retVal = true;
		for (BoEID boeID : VSPGenericsHelpers.newArrayList(EntitlementHelper.getActionableBoEsOver(eo, map.getInside()))) {
			final Pretext pretext = new PretextEntitlementImpl(
					map.getConfig().getNameFactories().getChangeIDCreator(), boeID.toString());
			// The observer's list is a live view, and it changes with every stop.
			final Collection<PrimInstName<? extends PrimType>> stoppable =
				VSPGenericsHelpers.newArrayList(eo.getContributingStoppableInsts(boeID));
			for (PrimInstName<? extends PrimType> instName : stoppable) {
				if (eo.getAmountOver(boeID) <= 0) {
					break;
				}
				// An instance may have gone with a container stopped earlier.
				if (map.getPrimInst(instName) == null) {
					continue;
				}
				boolean stopped = map.removePrimInst(instName, false, true, true, pretext);
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, fullClassName, mtdName,
							(stopped ? "Stopped " : "Unable to stop ") + instName + " for " + boeID + '.');
				}
			}
			if (pretext.size() > 0) {
				pretexts.add(pretext);
			}
			if (eo.getAmountOver(boeID) > 0) {
				retVal = false;
			}
		}
		return retVal;
	}
}
