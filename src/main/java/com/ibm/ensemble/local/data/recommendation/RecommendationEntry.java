/*
 * Wraps a single AddResourcesRecommendation so it can be held as one entry and printed between
 * start and end markers. The constructor only stores the reference and traces its entry and exit
 * at FINER level.
 */
package com.ibm.ensemble.local.data.recommendation;

import com.ibm.ensemble.local.data.recommendation.iface.AddResourcesRecommendation;

import java.util.logging.Level;
import java.util.logging.Logger;

public class RecommendationEntry {

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\nProgram License Number: L-LHIH-7RRKU8\n(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	// Logger for this class
	private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.data");
	private static final String CLASS = RecommendationEntry.class.getName();

	private AddResourcesRecommendation arr;

	/**
	 * The argument is not checked, so a null recommendation is accepted here and only fails later,
	 * when toString calls arr.toString() and throws a NullPointerException.
	 */
	public RecommendationEntry(AddResourcesRecommendation arr) {
		// The isLoggable guard keeps the logger from building entering and exiting records when
		// FINER is off.
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS, "RecommendationEntry() ");
		}
		this.arr = arr;
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS, "RecommendationEntry() ");
		}
	}// RecommendationEntry()
	
	public AddResourcesRecommendation getRecommendation() {
		return arr;
	}//getRecommendation()

	public String toString() {
		StringBuffer sb = new StringBuffer();
		// getClass() gives the runtime class, so a subclass shows its own name in the markers. The
		// wrapped text follows directly with no separator.
		sb.append("\n>>>>>>>>>> start of " + this.getClass().getName());
		sb.append(arr.toString());
		sb.append("\n<<<<<<<<<< end of " + this.getClass().getName());
		return sb.toString();
	}// toString()

}
