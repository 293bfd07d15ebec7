package com.ibm.apc.xd.mapper.fakeimpls;

import com.ibm.apc.mapper.APCMapAbstractImpl;
import com.ibm.apc.xd.mapper.APCXDCluster;
import com.ibm.apc.xd.mapper.APCXDLRJ;
import com.ibm.apc.xd.mapper.APCXDMap;
import com.ibm.apc.xd.mapper.APCXDNode;
import com.ibm.apc.xd.mapper.APCXDServer;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPPrintUtils;
import com.ibm.ws.xd.placement.bizgrid.JobForPlacement;

import java.util.Collection;
import java.util.Comparator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * This is a fake implementation of APCXDMap. All it does is return
 * empty collections and nulls. This is logically the same thing as
 * not having a map, but it keeps us from needing to do null checks
 * all over the place.
 *
 */
public class APCXDMapFakeImpl extends APCMapAbstractImpl implements APCXDMap {

	/**
	 * Serial form version for this class.
	 */
	private static final long serialVersionUID = -5_378_933_133_876_173_475L;
	
	private static final String fullClassName		= APCXDMapFakeImpl.class.getName();
	/**
	 * Class name without its package, used as the label in toString().
	 */
	private static final String shortClassName		= fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

	/**
	 * originID is passed through to the base class and reported by toString().
	 */
	public APCXDMapFakeImpl(int originID) {
		super(originID);
	}

	/* (non-Javadoc)
	 * @see com.ibm.apc.xd.mapper.APCXDMap#getNode(java.lang.String)
	 */
	@Override
	public APCXDNode getNode(String fullNodeName) {
		// Every lookup returns null whatever the name, as if the map held no such entry.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.apc.xd.mapper.APCXDMap#getCluster(java.lang.String)
	 */
	@Override
	public APCXDCluster getCluster(String fullClusterName) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.apc.xd.mapper.APCXDMap#getServer(java.lang.String)
	 */
	@Override
	public APCXDServer getServer(String fullServerName) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.apc.xd.mapper.APCXDMap#getLRJ(java.lang.String)
	 */
	@Override
	public APCXDLRJ getLRJ(String fullLRJName) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.apc.xd.mapper.APCXDMap#getLRJComparator()
	 */
	@Override
	public Comparator<JobForPlacement> getLRJComparator() {
		// Orders jobs by their hash codes; a new comparator is made on each call.
		return new Comparator<JobForPlacement>() {
			public int compare(JobForPlacement o1, JobForPlacement o2) {
				return Integer.compare(o1.hashCode(), o2.hashCode());
			}
		};
	}

	/* (non-Javadoc)
	 * @see com.ibm.apc.xd.mapper.APCXDMap#getNodeRef()
	 */
	@Override
	public Collection<APCXDNode> getNodeRef() {
		// Returns an empty set rather than null so callers can iterate without a check.
		return VSPGenericsHelpers.<APCXDNode>newHashSet();
	}

	/* (non-Javadoc)
	 * @see com.ibm.apc.xd.mapper.APCXDMap#getClusterRef()
	 */
	@Override
	public Collection<APCXDCluster> getClusterRef() {
		return VSPGenericsHelpers.<APCXDCluster>newHashSet();
	}

	/* (non-Javadoc)
	 * @see com.ibm.apc.xd.mapper.APCXDMap#getServerRef()
	 */
	@Override
	public Collection<APCXDServer> getServerRef() {
		return VSPGenericsHelpers.<APCXDServer>newHashSet();
	}

	/* (non-Javadoc)
	 * @see com.ibm.apc.xd.mapper.APCXDMap#getLRJRef()
	 */
	@Override
	public Collection<APCXDLRJ> getLRJRef() {
		return VSPGenericsHelpers.<APCXDLRJ>newHashSet();
	}

	/* (non-Javadoc)
	 * @see com.ibm.apc.xd.mapper.APCXDMap#dropMapDump(java.util.logging.Logger, java.util.logging.Level, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void dropMapDump(Logger overrideLogger, Level logLevel,
			String overrideClassName, String mtdName, String startMsg,
			String endMsg) {
		Logger useLogger = overrideLogger;
		// A null class name falls back to this class's full name.
		String useClassName = overrideClassName == null ? fullClassName : overrideClassName;
		// The map text is only built when the level is enabled on the logger.
		if (useLogger.isLoggable(logLevel)) {
			String nl = String.valueOf(VSPPrintUtils.NEWLINE);
			useLogger.logp(logLevel, useClassName, mtdName, (startMsg == null ? "" : startMsg) + nl + toString()
					+ (endMsg == null ? "" : nl + endMsg));
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		String nl = VSPPrintUtils.getNewline();
		
		// Output shape: "{APCXDMapFakeImpl originID=7," then the four sections with null contents,
		// then "}".
		sb.append("{").append(shortClassName).append(" originID=").append(getOriginID()).append(",").append(nl);
		VSPPrintUtils.print(sb, null, "nodes", "  ", ",", 2);
		VSPPrintUtils.print(sb, null, "clusters", "  ", ",", 2);
		VSPPrintUtils.print(sb, null, "servers", "  ", ",", 2);
		// The empty separator keeps a trailing comma off the last section.
		VSPPrintUtils.print(sb, null, "lrjs", "  ", "", 2);
		sb.append("}");
		
		return sb.toString();
	}
}
