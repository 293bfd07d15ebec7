/*
 * Four aggregation levels, each answering through its own constant body whether it can aggregate
 * at BLCI level; only PM and INST answer true.
 */
package com.ibm.entitlements;

public enum EntitlementAggregationLevel {
	SYSTEM {
		@Override
		public boolean canAggregateAtBLCILevel() {
			return false;
		}
	},
	PM {
		@Override
		public boolean canAggregateAtBLCILevel() {
			return true;
		}
	},
	PRIM {
		@Override
		public boolean canAggregateAtBLCILevel() {
			return false;
		}
	},
	INST {
		@Override
		public boolean canAggregateAtBLCILevel() {
			return true;
		}
	},
	;

	public abstract boolean canAggregateAtBLCILevel();
}
