/*
 * Lists the lifecycle states a managed thing can be in and classifies each through three
 * predicates that every constant overrides, with isUp and isDown derived from them. Seven states
 * are transitional, and every transitional state also counts as up or coming up.
 * isReallyUpOrComingUp narrows that set to STARTED, STARTING, UNPAUSING, UNSUSPENDING and
 * MIGRATING.
 */
package com.ibm.apc.helpers.thingstate;

public enum APCThingState {
	STARTED {

		@Override
		public boolean isTransitionalState() {
			return false;
		}

		@Override
		public boolean isUpOrComingUp() {
			return true;
		}

		@Override
		public boolean isReallyUpOrComingUp() {
			return true;
		}

	},
	/**
	 * Counted as up or coming up while it stops, but not really up; PAUSING and SUSPENDING give
	 * the same pair of answers.
	 */
	STOPPING {

		@Override
		public boolean isTransitionalState() {
			return true;
		}

		@Override
		public boolean isUpOrComingUp() {
			return true;
		}

		@Override
		public boolean isReallyUpOrComingUp() {
			return false;
		}

	},
	STOPPED {

		@Override
		public boolean isTransitionalState() {
			return false;
		}

		@Override
		public boolean isUpOrComingUp() {
			return false;
		}

		@Override
		public boolean isReallyUpOrComingUp() {
			return false;
		}

	},
	STARTING {

		@Override
		public boolean isTransitionalState() {
			return true;
		}

		@Override
		public boolean isUpOrComingUp() {
			return true;
		}

		@Override
		public boolean isReallyUpOrComingUp() {
			return true;
		}

	},
	PAUSING {

		@Override
		public boolean isTransitionalState() {
			return true;
		}

		@Override
		public boolean isUpOrComingUp() {
			return true;
		}

		@Override
		public boolean isReallyUpOrComingUp() {
			return false;
		}

	},
	PAUSED {

		@Override
		public boolean isTransitionalState() {
			return false;
		}

		@Override
		public boolean isUpOrComingUp() {
			return false;
		}

		@Override
		public boolean isReallyUpOrComingUp() {
			return false;
		}

	},
	UNPAUSING {

		@Override
		public boolean isTransitionalState() {
			return true;
		}

		@Override
		public boolean isUpOrComingUp() {
			return true;
		}

		@Override
		public boolean isReallyUpOrComingUp() {
			return true;
		}

	},
	SUSPENDING {

		@Override
		public boolean isTransitionalState() {
			return true;
		}

		@Override
		public boolean isUpOrComingUp() {
			return true;
		}

		@Override
		public boolean isReallyUpOrComingUp() {
			return false;
		}

	},
	SUSPENDED {

		@Override
		public boolean isTransitionalState() {
			return false;
		}

		@Override
		public boolean isUpOrComingUp() {
			return false;
		}

		@Override
		public boolean isReallyUpOrComingUp() {
			return false;
		}

	},
	UNSUSPENDING {

		@Override
		public boolean isTransitionalState() {
			return true;
		}

		@Override
		public boolean isUpOrComingUp() {
			return true;
		}

		@Override
		public boolean isReallyUpOrComingUp() {
			return true;
		}

	},
	MIGRATING {

		@Override
		public boolean isTransitionalState() {
			return true;
		}

		@Override
		public boolean isUpOrComingUp() {
			return true;
		}

		@Override
		public boolean isReallyUpOrComingUp() {
			return true;
		}

	},
	FAILED {

		@Override
		public boolean isTransitionalState() {
			return false;
		}

		@Override
		public boolean isUpOrComingUp() {
			return false;
		}

		@Override
		public boolean isReallyUpOrComingUp() {
			return false;
		}

	},
	UNKNOWN {

		@Override
		public boolean isTransitionalState() {
			return false;
		}

		@Override
		public boolean isUpOrComingUp() {
			return false;
		}

		@Override
		public boolean isReallyUpOrComingUp() {
			return false;
		}

	};

	/**
	 * Each constant must override all three abstract predicates, so a new constant will not
	 * compile until it gives an answer for each.
	 */
	public abstract boolean isTransitionalState();

	public abstract boolean isUpOrComingUp();

	public abstract boolean isReallyUpOrComingUp();

	/**
	 * True for STARTED alone; STARTING or MIGRATING give false even though they count as up or
	 * coming up.
	 */
	public boolean isUp() {
		if (this == STARTED) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Down means neither up or coming up nor transitional, which holds for STOPPED, PAUSED,
	 * SUSPENDED, FAILED and UNKNOWN; STOPPING, for example, is transitional, so it is not down
	 * even though it is not really up.
	 */
	public boolean isDown() {
		if (!this.isUpOrComingUp() && !this.isTransitionalState()) {
			return true;
		} else {
			return false;
		}
	}
}
