/*
 * Creates events and factories with plain constructors; the factory holds no state, and both
 * static methods return a new object on each call.
 */
package com.ibm.ensemble.local.events.impl;

import com.ibm.ensemble.local.events.EnsembleEvent;

public class EnsembleEventFactory {
	private static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Sample Systems" + //$NON-NLS-1$
		"\nProgram License Number: L-LHIH-7RRKU8" + //$NON-NLS-1$
		"\n(C) Copyright Sample Systems 2009, 2010. All Rights Reserved." + //$NON-NLS-1$
		"\nUS Government Users Restricted Rights - Use, duplication or" + //$NON-NLS-1$
		"\ndisclosure restricted by GSA ADP Schedule Contract with Sample Systems.\n\n"; //$NON-NLS-1$

	public EnsembleEventFactory() {
	}
	
	public static EnsembleEventFactory createEnsembleEventFactory() {
		return new EnsembleEventFactory();
	}
	
	/**
	 * Returns the EnsembleEventImpl as the EnsembleEvent interface, already holding a timestamp
	 * and an empty child list.
	 */
	public static EnsembleEvent createEnsembleEventImpl() {
		return new EnsembleEventImpl();
	}

}
