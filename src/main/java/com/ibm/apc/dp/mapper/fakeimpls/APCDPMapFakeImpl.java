/*
 * APCDPMap that holds no DP objects. Every name lookup returns null, and each collection getter
 * returns an immutable empty set. The origin ID goes to APCMapAbstractImpl. toString prints that
 * ID followed by three empty sections for offerings, VSGs and pools. dropMapDump logs that text
 * between optional start and end messages.
 */
package com.ibm.apc.dp.mapper.fakeimpls;

import com.ibm.apc.dp.mapper.APCDPMap;
import com.ibm.apc.dp.mapper.APCDPOffering;
import com.ibm.apc.dp.mapper.APCDPPool;
import com.ibm.apc.dp.mapper.APCDPVSG;
import com.ibm.apc.mapper.APCMapAbstractImpl;
import com.ibm.vespa.util.VSPPrintUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

public class APCDPMapFakeImpl
		extends APCMapAbstractImpl
		implements APCDPMap {

	private static final long serialVersionUID = -1648127597976669902L;

	
	//----------
	// STATIC
	//----------

	private static final String fullClassName = APCDPMapFakeImpl.class.getName();
	private static final String shortClassName =
			fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
	
	
	//--------
	// Constructor(s)
	//--------
		
	protected APCDPMapFakeImpl(int originID) {
		// APCMapAbstractImpl keeps the ID; its getOriginID supplies the value toString prints.
		super(originID);
	}

	
	//--------
	// APCDPMap Interface 
	//--------
	
	public APCDPOffering getDPOffering(String fullDPOfferingName) {
		// Lookups return null for any name, so callers must handle null.
		return null;
	}
	public Collection<APCDPOffering> getDPOfferingRef() {
		// The empty set is immutable; trying to add to it throws UnsupportedOperationException.
		return Collections.emptySet();
	}
	
	public APCDPVSG getDPVSG(String fullDPVSGName) {
		return null;
	}
	public Collection<APCDPVSG> getDPVSGRef() {
		return Collections.emptySet();
	}
	
	
	public APCDPPool getDPPool(String fullDPPoolName) {
		return null;
	}
	public Collection<APCDPPool> getDPPoolRef() {
		return Collections.emptySet();
	}
	
	
	//-----------------
	// Textual Repeats of Abstract Class
	//-----------------
	public void dropMapDump(
			Logger overrideLogger, Level logLevel,
			String overrideClassName, String mtdName, String startMsg, String endMsg) {
		
		// The logger is used as given with no default, so the caller must pass a non-null one.
		Logger     useLogger = overrideLogger;
		// Records the full class name as the log source unless the caller overrides it.
		String useClassName = (overrideClassName == null) ? fullClassName : overrideClassName;
		
		// Checking the level first avoids building the toString text when the level is disabled.
		if (useLogger.isLoggable(logLevel)) {
			// Message layout: startMsg (or nothing), a newline, the map text, then a newline and
			// endMsg only when endMsg is non-null.
			useLogger.logp(
					logLevel, useClassName, mtdName,
					(startMsg == null ? "" : startMsg) + VSPPrintUtils.NEWLINE + toString()
					+ (endMsg == null ? "" : VSPPrintUtils.NEWLINE + endMsg)
				);
		}
	}
	
	@Override
	public String toString() {
		
		StringBuffer sb = new StringBuffer();
		
		String nl = VSPPrintUtils.getNewline(); 
				
		sb.append("{")
		  .append(shortClassName)
			.append(" originID=")
				.append(getOriginID())
				.append(",")
				.append(nl);

		// Each section is printed with null contents because this map holds no objects. The first
		// two sections end with "," and the last with "", so no comma comes before the closing
		// brace.
		VSPPrintUtils.print(sb, null,"dpOfferings", "  ",",", 2);
		VSPPrintUtils.print(sb, null,"dpVSGs", "  ",",", 2);
		VSPPrintUtils.print(sb, null,"dpPools", "  ","", 2);
		
		sb.append("}");
		return sb.toString();
	}



}
