package com.ibm.entitlements;

/**
 * How a bucket of entitlements is used by placement: only to compute the usage, or also to act on
 * it (stop or avoid instances so the bucket is not overdrawn).
 */
public enum BoEMode {
	/** Usage is computed and reported; no action is taken because of this bucket. */
	COMPUTE {
		@Override
		public boolean takeActionsBasedOnBoE() {
			return false;
		}
	},
	/** Act on this bucket as far as that costs no performance. */
	NO_PERFORMANCE_SACRIFICE {
		@Override
		public boolean takeActionsBasedOnBoE() {
			return true;
		}
	},
	/** Keep the usage within this bucket. */
	ENFORCE {
		@Override
		public boolean takeActionsBasedOnBoE() {
			return true;
		}
	};

	public abstract boolean takeActionsBasedOnBoE();
}
