/*
 * Holds the outcome of a source lookup in public mutable fields, which RelocationServicesUtils
 * fills and its callers read; toString gives a multi-line dump for tracing.
 */
package com.ibm.ensemble.local.virt.impl;

public class RelocationSourceData {
	
    private static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Example Corp\n" +
        "Program License Number: L-LHIH-7RRKU8\n" +
        "(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
        
	public String stringId = null;
	public String ensembleId = null;
	/**
	 * Stays true when a member matched; findSourceData sets it false only for a virtual server,
	 * and membersExist keeps this default.
	 */
	public boolean memberEvac = true;
	public Long longSourceOID = 0L;
			
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n>>>>>>>>>> start of " + getClass().getName());
		sb.append("\n oid:         "); sb.append(stringId);
		sb.append("\n ensembleId:  "); sb.append(ensembleId);
		sb.append("\n memberEvac:  "); sb.append(memberEvac);
		sb.append("\n sourceOID:   "); sb.append(longSourceOID);
		sb.append("\n<<<<<<<<<< end of " + getClass().getName());
		return sb.toString();
	}
}
