/*
 * Collects each replayed object that is an APCConstraintProvider into a list, reporting true for
 * those and false for anything else.
 */
package com.ibm.apc.replayer.internals;

import com.ibm.apc.controller.constraintprovider.APCConstraintProvider;
import com.ibm.apc.replayer.APCReplaySingleExtension;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.List;

public class ReplayConstraintProviderExtension implements APCReplaySingleExtension {

	private List<APCConstraintProvider> cps;

	public ReplayConstraintProviderExtension() { 
		reset(); 
	}

    @Override
    public boolean attemptToProcessReplayedThing(Object replayedO, String idString) {
        boolean mine;
        
        if (replayedO instanceof APCConstraintProvider) {
            // Every provider is kept, duplicates included, in arrival order.
            cps.add((APCConstraintProvider) replayedO);
            mine = true;
        } else {
            mine = false;
        }
        
        return mine;
    }

	@Override
	public void reset() {
		// A fresh list, so a list obtained earlier through getCPs keeps its old contents.
		cps = VSPGenericsHelpers.newArrayList();
	}

	/**
	 * Returns the live internal list, not a copy.
	 */
	public List<APCConstraintProvider> getCPs() {
		return cps;
	}
    
}
