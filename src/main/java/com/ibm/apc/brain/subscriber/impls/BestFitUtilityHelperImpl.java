/*
 * Orders helpers for a best-fit pass: when the BLACK_BOX_VMS setting is on, BLCIs with both LD and
 * LID capacity come first, least total capacity first. Remaining ties fall back to stopping
 * utility, then LD capacity, LID capacity and BLCI name.
 */
package com.ibm.apc.brain.subscriber.impls;

import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.utility.GroupUtility;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.type.PrimCntr;

public class BestFitUtilityHelperImpl extends UtilityHelperImpl {
	public BestFitUtilityHelperImpl(
			PrimInstName<PrimCntr> BLCIname,
			ApplGroup applGroup,
			GroupUtility maxInstUtilityOfStopping,
			float availableLDcap,
			float availableLIDcap,
			PlaceMapWrapper map) {
		super(BLCIname, applGroup, maxInstUtilityOfStopping, availableLDcap, availableLIDcap, map);
	}

	/**
	 * A positive diff means this sorts first, because the last line maps it to -1. So a null
	 * utility comes before a non-null one, a utility comparing greater comes before a lesser one,
	 * larger capacities come first, and names ascend.
	 */
	@Override
	public int compareTo(UtilityHelperImpl o) {
		float diff = 0.0f;
		if (this.equals(o))
			diff = 0.0f;
		else {
			if (this.map.getConfig().BLACK_BOX_VMS().getValue()) {
				diff = this.getBestFitDiff(o);
			}

			if (0.0f == diff) {
				if (null == this.maxInstUtilityOfStopping) {
					if (null == o.maxInstUtilityOfStopping)
						diff = 0.0f;
					else
						diff = 1.0f;
				}
				else if (null == o.maxInstUtilityOfStopping)
					diff = -1.0f;
				else
					diff = this.maxInstUtilityOfStopping
							.compareTo(o.maxInstUtilityOfStopping);
				if (0.0f == diff) {
					diff = this.availableLDcap - o.availableLDcap;
				}
				if (0.0f == diff) {
					diff = this.availableLIDcap - o.availableLIDcap;
				}
				if (0.0f == diff) {
					diff = o.blciName.compareTo(this.blciName);
				}
			}
		}

		return diff < 0 ? 1 : (diff > 0 ? -1 : 0);
	}

	/**
	 * Example: this with LD 2 and LID 3 against o with 4 and 4 gives 8 - 5 = 3, so compareTo
	 * returns -1 and this sorts first.
	 */
	private float getBestFitDiff(UtilityHelperImpl o) {
		float diff;
		/*
		 * Keep helpers without available capacity last; otherwise the one
		 * with less total available capacity comes first.
		 */
		if ((o.availableLDcap <= 0) || (o.availableLIDcap <= 0))
			diff = ((this.availableLDcap <= 0) || (this.availableLIDcap <= 0)) ? 0.0f : 1.0f;
		else if ((this.availableLDcap <= 0) || (this.availableLIDcap <= 0)) diff = -1.0f;
		else diff = (o.availableLDcap + o.availableLIDcap) -
				(this.availableLDcap + this.availableLIDcap);
				
		return diff;
	}
}
