package com.ibm.apc.brain.subscriber.impls;

import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.utility.GroupUtility;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.type.PrimCntr;

/**
 * Wraps the name of a BLCI, its corresponding ApplGroup, and,
 * crucially, the utility associated with the highest utility
 * Appl **on this VMInstance** which could, theoretically, be
 * stopped. It is used so that an order can be made over all VMs.
 */
public class MaxStoppingUtilityHelperImpl extends UtilityHelperImpl {
	/**
	 * True constructor.
	 * 
	 * @param blciName
	 *            The PrimInstName of the underlying BLCI
	 * @param applGroup
	 *            The ApplGroup that we are selected because of
	 * @param maxUtilityOfStopping
	 *            The utility of the lowest utility Appl having
	 *            examined the list of unplaced Appls with
	 *            highest utility first
	 * @param availableLDcap
	 *            The available LD capacity of the VM after its
	 *            Appls with been stopped
	 * @param availableLIDcap
	 *            The available LID capacity of the VM after its
	 *            Appls with been stopped
	 * @param map
	 *            The PlaceMapWrapper which we're interested in
	 */
	public MaxStoppingUtilityHelperImpl(PrimInstName<PrimCntr> blciName,
			ApplGroup applGroup, GroupUtility maxUtilityOfStopping, float availableLDcap,
			float availableLIDcap, PlaceMapWrapper map) {
		super(blciName, applGroup, maxUtilityOfStopping, availableLDcap, availableLIDcap, map);
	}

	/**
	 * If the VMs are treated as black boxes, first compare by
	 * available LD capacity. Next, compare by the utility of
	 * stopping, then by the free LD size of the VM, then by the
	 * free LID size of the VM, and finally by the BLCI name.
	 * The resulting order is descending.
	 */
	public int compareTo(UtilityHelperImpl otherHelper) {
		float result = 0;

		// Always return 0 if equal
		if (this.equals(otherHelper)) {
			result = 0;
		} else {
			// Black box VMs are compared by available LD capacity first
			if (this.map.getConfig().BLACK_BOX_VMS().getValue()) {
				// Unboxing requires BLACK_BOX_VMS to hold a Boolean value.
				result = this.availableLDcap - otherHelper.availableLDcap;
			}

			if (0 == result) {
				// Protect against null values; a null utility counts as plus infinity
				if (null == this.maxInstUtilityOfStopping) {
					if (null == otherHelper.maxInstUtilityOfStopping) {
						result = 0;
					} else {
						// A null utility counts as plus infinity, so it is greater here and, after
						// the sign inversion below, sorts first.
						result = 1;
					}
				} else if (null == otherHelper.maxInstUtilityOfStopping) {
					result = -1;
				} else {
					result = this.maxInstUtilityOfStopping
							.compareTo(otherHelper.maxInstUtilityOfStopping);
				}

				if (0 == result) {
					// Next try the available LD capacity
					result = this.availableLDcap - otherHelper.availableLDcap;
				}

				if (0 == result) {
					// Next try the the available LID capacity
					result = this.availableLIDcap - otherHelper.availableLIDcap;
				}

				if (0 == result) {
					// Arguments are swapped so that, after the inversion below, BLCI names come
					// out ascending while every other key is descending.
					result = otherHelper.blciName.compareTo(this.blciName);
				}
			}
		}

		// Signs are inverted to give a descending order, e.g. LD capacities 10 and 4 give 6 and so
		// -1: the larger capacity comes first.
		if (result < 0) {
			return 1;
		} else if (result > 0) {
			return -1;
		}
		return 0;
	}
}
