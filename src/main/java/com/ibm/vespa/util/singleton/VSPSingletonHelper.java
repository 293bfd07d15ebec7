package com.ibm.vespa.util.singleton;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Counts handed-out references; the unhook callback fires when the count drops to zero or below.
 */
public class VSPSingletonHelper {
	private int howManyGivenOut;
	private VSPSingletonUnhookCallback cbck;

	private static final boolean DEBUG_UNHOOK = true;
	
	/**
	 * Compared by identity, since equals is not overridden here.
	 */
	private static final Collection<VSPSingletonHelper> trackedSingletons = new ArrayList<VSPSingletonHelper>();
	
	// object that handles counting and runs callback.
	public VSPSingletonHelper(){
	}
	
	public void reset(VSPSingletonUnhookCallback newCbck) {
		this.howManyGivenOut = 0;
		this.cbck = newCbck;
		
		// Debug tracking: reset registers this helper until its callback fires; a second reset
		// before then dumps a stack.
		if (DEBUG_UNHOOK) {
			synchronized (VSPSingletonHelper.class){
				if (trackedSingletons.contains(this)) {
					// this is an error! Already tracked: reset again before being unhooked
					Thread.dumpStack();
				} else {
					trackedSingletons.add(this);
				}
			}
		}
	}
	public void inc() {
		this.howManyGivenOut++;
	}
	public void dec() {
		this.howManyGivenOut--;
		// Fires on reaching zero or below; cbck is then cleared, so later dec calls only lower the
		// count.
		if (this.howManyGivenOut <= 0) {
			if (cbck != null) {
				cbck.reallyUnhook();
				
				if (DEBUG_UNHOOK) {
					synchronized(VSPSingletonHelper.class) {
						if (!trackedSingletons.contains(this)) {
							// this is an error! Singletons can not unhook more than once!
							Thread.dumpStack();
						} else {
							trackedSingletons.remove(this);
						}
					}
				}
			}
			cbck = null;
		}
	}
	
	/*
	 * For any singleton that has been constructed but not rendered back to use, print a warning. 
	 * 
	 */
	public static void listTrackedSingletons() {
		if (DEBUG_UNHOOK) {
			synchronized (VSPSingletonHelper.class) {
				if (!trackedSingletons.isEmpty()) {
					System.err.println("BEGIN singleton list");
					for (VSPSingletonHelper singleton : trackedSingletons) {
						if (singleton.cbck != null) {
							;System.err.println(" singleton " + singleton.cbck.getClass().getName() + 
									" needs "  + singleton.howManyGivenOut + 
									" unhooks.");
						} else {
							;System.err.println(" singleton <null> needs "  + singleton.howManyGivenOut + 
									" unhooks.");
						}	
					}
					System.err.println("END   singleton list");
				}
			}
		}
	}
	
	/*
	 * A callback that is run only when we tear it all the way down.
	 */
	public interface VSPSingletonUnhookCallback {
		void reallyUnhook();
	}
}
