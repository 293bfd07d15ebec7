package com.ibm.apc.vv.mapper.fakeimpls;

import com.ibm.apc.mapper.APCMapAbstractImpl;
import com.ibm.apc.vv.mapper.APCVVMap;
import com.ibm.apc.vv.mapper.APCVVNode;
import com.ibm.apc.vv.mapper.APCVVPhysicalMachine;
import com.ibm.apc.vv.mapper.APCVVStorageLocation;
import com.ibm.apc.vv.mapper.APCVVVirtualMachine;
import com.ibm.vespa.util.VSPPrintUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

public class APCVVMapFakeImpl extends APCMapAbstractImpl implements APCVVMap {
	private static final long serialVersionUID = -3911549841112045806L;
	
	private static final String fullClassName = APCVVMapFakeImpl.class.getName();
	/**
	 * Keeps the text after the last dot, so "com.ibm.apc.vv.mapper.fakeimpls.APCVVMapFakeImpl"
	 * becomes "APCVVMapFakeImpl"; with no dot, lastIndexOf gives -1 and the whole name is kept.
	 */
	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

	public APCVVMapFakeImpl(int originID) {
		super(originID);
	}

	@Override
	public APCVVNode getVVNode(String fullVVNodeName) {
		// Returns null for any name, including null.
		return null;
	}

	@Override
	public Collection<APCVVNode> getVVNodeRef() {
		// Collections.emptySet is immutable, so a caller that tries to add to the result gets
		// UnsupportedOperationException.
		return Collections.emptySet();
	}

	@Override
	public APCVVPhysicalMachine getVVPM(String fullVVPMName) {
		return null;
	}

	@Override
	public Collection<APCVVPhysicalMachine> getVVPMRef() {
		return Collections.emptySet();
	}

	@Override
	public APCVVVirtualMachine getVVVM(String fullVVVMName) {
		return null;
	}

	@Override
	public Collection<APCVVVirtualMachine> getVVVMRef() {
		return Collections.emptySet();
	}

	@Override
	public APCVVStorageLocation getVVStorageLocation(String fullVVStorageName) {
		return null;
	}

	@Override
	public Collection<APCVVStorageLocation> getVVStorageLocationRef() {
		return Collections.emptySet();
	}
	
	/**
	 * This method is a central place for printing map contents in readable format into any log file
	 */
	public void dropMapDump(Logger overrideLogger, Level logLevel, String overrideClassName, String mtdName, String startMsg, String endMsg) {
		Logger useLogger = overrideLogger;
		// A null override falls back to the fully qualified class name as the logged source class.
		String useClassName = ( overrideClassName == null ? fullClassName : overrideClassName );
		// Checking the level first means toString and the message building run only when the level
		// is enabled.
		if(useLogger.isLoggable(logLevel)) {
			// A null start message becomes empty but the newline before the dump is still written,
			// while a null end message adds neither text nor newline.
			useLogger.logp(logLevel, useClassName, mtdName, new StringBuilder().append(startMsg == null ? "" : startMsg).append(VSPPrintUtils.NEWLINE).append(toString())
					.append(endMsg == null ? "" : VSPPrintUtils.NEWLINE + endMsg).toString());
		}
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		String nl = VSPPrintUtils.getNewline();
		sb.append("{").append(shortClassName).append(" originID=").append(getOriginID()).append(",").append(nl);
		VSPPrintUtils.print(sb, null, "vvNodes", "  ", ",", 2);
		VSPPrintUtils.print(sb, null, "vvVMs", "  ", ",", 2);
		VSPPrintUtils.print(sb, null, "vvPMs", "  ", ",", 2);
		VSPPrintUtils.print(sb, null, "vvStorages", "  ", ",", 2);
		sb.append("}");
		return sb.toString();
	}
}
