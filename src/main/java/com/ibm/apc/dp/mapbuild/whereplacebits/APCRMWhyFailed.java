package com.ibm.apc.dp.mapbuild.whereplacebits;

import java.io.Serializable;

/**
 * Records why a portable VM could not be built, with optional detail text. Both fields may be
 * null, which means no reason is recorded.
 */
public class APCRMWhyFailed implements Serializable {
	private static final long serialVersionUID = -6060779305112617713L;

	/**
	 * What resource did not allow the build of a portable Virtual Machine?
	 * The order of declaration of the enumerators is important.  We assume that the most important
	 * reason for failure is represented by the enumerator with the highest quantitative value.
	 */
	public enum APCDPWhyNotReason {
		/**
		 * Ranking follows position, so where a new constant is inserted decides how serious it
		 * counts. INTERNAL_ERROR ranks least and LD_CAPACITY most.
		 */
		INTERNAL_ERROR,
		PHYSICAL_MACHINES,
		DISK_SPACE,
		NETWORK_ADDRESSES,
		MANUAL_MODE,
		NO_MORE_INSTANCES,
		ALLOCATION_RESTRICTIONS,
		BLCI_NOT_AVAILABLE,
		COLLOCATION_RESTRICTIONS,
		LID_CAPACITY,
		LD_CAPACITY
		;
		
		/**
		 * @param that the reason to compare against; may be null
		 * @return true if 'this' is at least as significant a reason as 'that'.
		 */
		public boolean isThisMoreSeriousThanThat(APCDPWhyNotReason that) {
			// Any reason outranks null, and an equal reason counts as at least as serious.
			// DISK_SPACE checked against DISK_SPACE or PHYSICAL_MACHINES returns true.
			if (that == null) {
				return true;
			}
			if (this.compareTo(that) >= 0) {
				return true;
			}
			return false;
		}
	};

	private static final String fullClassName = APCRMWhyFailed.class.getName();
	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

	private APCDPWhyNotReason whyNot;
	private String subReason;

	public APCRMWhyFailed() {
		this(null, null);
	}
	public APCRMWhyFailed(APCDPWhyNotReason whyNot, String subReason) {
		super();
		this.whyNot = whyNot;
		this.subReason = subReason;
	}
	
	public APCDPWhyNotReason getWhyNot() {
		return whyNot;
	}
	public String getSubReason() {
		return subReason;
	}
	
	public void setWhyNot(APCDPWhyNotReason newWhyNot) {
		whyNot = newWhyNot;
	}
	public void setSubReason(String newSubReason) {
		subReason = newSubReason;
	}
	public void clear() {
		whyNot = null;
		subReason = null;
	}
	/**
	 * Passing null resets both fields rather than leaving the old values in place.
	 */
	public void replaceContents(APCRMWhyFailed that) {
		if (that != null) {
			this.setWhyNot(that.getWhyNot());
			this.setSubReason(that.getSubReason());
		} else {
			clear();
		}
	}
	@Override
	public String toString() {
		return new StringBuilder().append("{").append(shortClassName).append("whyNot=").append(getWhyNot()).append(", sub=").append(getSubReason()).append("}").toString();
	}

}
