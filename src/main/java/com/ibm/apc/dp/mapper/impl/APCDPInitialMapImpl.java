package com.ibm.apc.dp.mapper.impl;

import com.ibm.apc.dp.mapper.APCDPDiskSpaceCostOfEntry;
import com.ibm.apc.dp.mapper.APCDPInitialMap;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPPrintUtils;
import com.ibm.vespa.util.replayer.VSPReplayResponse;
import com.ibm.vespa.util.replayer.VSPReplayable;
import com.ibm.vespa.util.replayer.VSPReplayerHolder;
import com.ibm.vespa.util.splitter.VSPPruningHelpers;
import com.ibm.vespa.util.splitter.VSPSplitter;
import com.ibm.vespa.util.subscriber.VSPMonitor;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Concrete implementation of {@link APCDPInitialMap} for use as the
 * "initial map".
 */
public class APCDPInitialMapImpl extends APCDPMapImpl
	implements APCDPInitialMap, VSPReplayable
{
	private static final long serialVersionUID = 6117659153104628068L;
	private static final String fullClassName = APCDPInitialMapImpl.class.getName();
	/**
	 * Drops the package. For example, "com.ibm.apc.dp.mapper.impl.APCDPInitialMapImpl" becomes
	 * "APCDPInitialMapImpl".
	 */
	private static final String shortClassName = fullClassName.substring(1+fullClassName.lastIndexOf('.')); 
	
	/**
	 * Cost entries per pool name. A set per pool, so adding an equal entry twice keeps one copy.
	 */
	private final Map<String,Collection<APCDPDiskSpaceCostOfEntry>> dscoes = 
		VSPGenericsHelpers.newLinkedHashMap(); 
	/**
	 * Second index of the same entries: pool name, then VSG type, then entry. If two entries in
	 * one pool list the same VSG type, the later one replaces the earlier here, while both stay in
	 * dscoes.
	 */
	private final Map<String,Map<String,APCDPDiskSpaceCostOfEntry>> dscoesSplitByVSG =
		VSPGenericsHelpers.newLinkedHashMap();
	/**
	 * Pool name to network name.
	 */
	private final Map<String,String> poolsToNetwork = VSPGenericsHelpers.newLinkedHashMap();
	/**
	 * Network name to free address count. A count of Integer.MAX_VALUE means unlimited.
	 */
	private final Map<String,Integer> freeAddrsOnNetwork = VSPGenericsHelpers.newLinkedHashMap();

	/**
	 * constructor, wrapper around {@code this(originID, null, null, null);}
	 * @param originID - the origin ID
	 */
	public APCDPInitialMapImpl(int originID) { this(originID, null, null, null); }
	
	/**
	 * constructor, with the given originID and
	 * underlying monitors
	 * @param originID - the origin ID
	 * @param dpOfferingMonitor - the offering monitor
	 * @param dpVSGMonitor - the vsg monitor
	 * @param dpPoolMonitor - the pool monitor
	 */
	public APCDPInitialMapImpl(int originID,
		VSPMonitor<APCDPOfferingImpl> dpOfferingMonitor,
		VSPMonitor<APCDPVSGImpl> dpVSGMonitor,
		VSPMonitor<APCDPPoolImpl> dpPoolMonitor)
	{
		super(originID,dpOfferingMonitor,dpVSGMonitor,dpPoolMonitor);
	}
	
	/**
	 * A null entry is ignored. The entry is filed under its pool in both indexes. An entry with no
	 * VSG types still creates the pool's set and an empty per-type map.
	 */
	public void addVSGtypeSharedDiskSpaceCost(APCDPDiskSpaceCostOfEntry mcpdscoe)
	{
		if (null!=mcpdscoe) {
			Collection<APCDPDiskSpaceCostOfEntry> poolCosts =
				dscoes.get(mcpdscoe.getPoolName());
			if (null==poolCosts) {
				poolCosts = VSPGenericsHelpers.newLinkedHashSet();
				dscoes.put(mcpdscoe.getPoolName(), poolCosts);
			}
			poolCosts.add(mcpdscoe);
			
			Map<String,APCDPDiskSpaceCostOfEntry> costsByVSG =
				dscoesSplitByVSG.get(mcpdscoe.getPoolName());
			if (null==costsByVSG) {
				costsByVSG = VSPGenericsHelpers.newLinkedHashMap();
				dscoesSplitByVSG.put(mcpdscoe.getPoolName(), costsByVSG);
			}
			
			for (String vsgType : mcpdscoe.getVSGTypesSharingCost())
				costsByVSG.put(vsgType, mcpdscoe);
		}
	}
	
	public float getVSGSharedDiskSpaceCost(String poolName, String VSGtype)
	{
		APCDPDiskSpaceCostOfEntry mcpdscoe =
			getMCPdiskSpaceCostOfEntry(poolName, VSGtype);
		// A pool or VSG type with no entry gives a shared cost of 0.
		Float sharedCost = null == mcpdscoe ? null : Float.valueOf(mcpdscoe.getSharedCostMB());
		return (null == sharedCost ? 0 : sharedCost.floatValue()); 
	}
	
	public APCDPDiskSpaceCostOfEntry getMCPdiskSpaceCostOfEntry(String poolName, String VSGtype)
	{
		APCDPDiskSpaceCostOfEntry retVal = null;
		Map<String,APCDPDiskSpaceCostOfEntry> splitByVSG =
			dscoesSplitByVSG.get(poolName);
		if (null!=splitByVSG) {
			retVal = splitByVSG.get(VSGtype);
		}
		return retVal;
	}
	
	/**
	 * Returns the entry's own collection of types, or an immutable empty set when the pool or type
	 * has no entry.
	 */
	public Collection<String> getAllVSGtypesSharingDiskCostWith(String poolName, String VSGtype)
	{
		APCDPDiskSpaceCostOfEntry mcpdscoe =
			getMCPdiskSpaceCostOfEntry(poolName, VSGtype);
		Collection<String> retVal;
		if(null != mcpdscoe) {
			retVal = mcpdscoe.getVSGTypesSharingCost();
		} else {
			retVal = Collections.emptySet();
		}
		return retVal;
	}
	
	public void setNetworkNameForPool(String poolName, String networkName)
	{
		this.poolsToNetwork.put(poolName, networkName);
	}
	
	public String getNetworkNameForPool(String poolName)
	{
		return this.poolsToNetwork.get(poolName);
	}

	/**
	 * A null network name counts as unlimited and returns Integer.MAX_VALUE. A named network with
	 * no recorded count returns 0.
	 */
	public int getFreeAddressesForNetwork(String networkName) {
		int retVal;
		if (null==networkName) {
			retVal = Integer.MAX_VALUE;
		} else {
			Integer freeAddrs = freeAddrsOnNetwork.get(networkName);
			retVal = null == freeAddrs ? 0 : freeAddrs.intValue();
		}
		return retVal;
	}
	
	public void setFreeAddressesForNetwork(String networkName, int freeAddrs) {
		// Integer.MAX_VALUE means unlimited, and is kept so the getter returns it
		if (Integer.MAX_VALUE == freeAddrs) {
			this.freeAddrsOnNetwork.put(networkName, Integer.valueOf(Integer.MAX_VALUE));
		} else {
			this.freeAddrsOnNetwork.put(networkName, Integer.valueOf(freeAddrs));
		}
	}
	
	/**
	 * Every VM needs exactly one address, whatever its name.
	 */
	public int getNumAddressesNeededByVM(String vmName) {
		return 1;
	}
	
	@Override
	protected String getShortClassNameForID()
	{
		return shortClassName;
	}
	
	@Override
	protected void toStringWriterInternals(Writer writer) throws IOException
	{
		super.toStringWriterInternals(writer);
		
		// Separates the parent's fields from the ones printed below.
		writer.append(",");
		
		// The per-pool sets are flattened into one list printed as "dscoes". Replay reads that key
		// and the "poolsToNetwork" and "netFreeAddrs" labels back, so renaming a label here breaks
		// replay of the printed form.
		Collection<APCDPDiskSpaceCostOfEntry> dscoesToPrint =
			VSPGenericsHelpers.newCollectionJoiner();
		for (Collection<APCDPDiskSpaceCostOfEntry> poolCosts : dscoes.values()) {
			dscoesToPrint.addAll(poolCosts);
		}
		VSPPrintUtils.print(writer, dscoesToPrint, "dscoes", "  ", ",", 2);
		
		writer.append("  poolsToNetwork=");
		VSPPrintUtils.print(writer, poolsToNetwork);
		writer.append(",").append(VSPPrintUtils.NEWLINE);
		
		writer.append("  netFreeAddrs=");
		VSPPrintUtils.print(writer, freeAddrsOnNetwork);
	}
	
	/**
	 * See {@link VSPReplayable#getReplayIDs()}
	 * @return    See {@link VSPReplayable#getReplayIDs()}
	 */
	public static Collection<String>    replayGetReplayIDs() {
	    // The replay ID is the short class name, the same value replayFromTypedSplitInitial
	    // compares against the type key.
	    return VSPGenericsHelpers.newArrayList(shortClassName);
	}
	
	/**
	 * See {@link VSPReplayable#getReplayFromWholeToStringMethodName()}
	 * @return    See {@link VSPReplayable#getReplayFromWholeToStringMethodName()}
	 */
	public static String  replayGetReplayFromWholeToStringMethodName() {
	    // Must match the name of the static replayFromWholeToStringInitial method below.
	    return "replayFromWholeToStringInitial";
	}
	
	/**
	 * See {@link VSPReplayable#getReplayFromTypedSplitMethodName()}
	 * @return    See {@link VSPReplayable#getReplayFromTypedSplitMethodName()}
	 */
	public static String  replayGetReplayFromTypedSplitMethodName() {
	    // Must match the name of the static replayFromTypedSplitInitial method below.
	    return "replayFromTypedSplitInitial";
	}
	
	/**
	 * See {@link VSPReplayable#replayFromWholeToString(String,VSPReplayerHolder)}
	 * @param  wholeString - see repeated interface
	 * @param  rHelper     - see repeated interface
	 * @return             - see repeated interface
	 */
	public static VSPReplayResponse<APCDPInitialMapImpl>  replayFromWholeToStringInitial(
	    final String                                          wholeString,
	    final VSPReplayerHolder                               rHelper
	)
	{
	    String                    pruned;
	    Map<String,String>        map;
	
	    // All we need to do is prune squiggles and pass it to typed split.
	    pruned                            = VSPPruningHelpers.pruneSquiggles(wholeString);
	    map                               = VSPSplitter.splitString(pruned);
	    return replayFromTypedSplitInitial(map, rHelper);
	}
	 
	/**
	 * See {@link VSPReplayable#replayFromTypedSplit(Map,VSPReplayerHolder)}
	 * @param  map     - see repeated interface
	 * @param  rHelper - see repeated interface
	 * @return         - see repeated interface
	 */
	@SuppressWarnings("StringEquality")
	public static VSPReplayResponse<APCDPInitialMapImpl>  replayFromTypedSplitInitial(
	    final Map<String,String>          map,
	    final VSPReplayerHolder           rHelper
	)
	{
	    VSPReplayResponse<APCDPInitialMapImpl>    retVal;
	
	    // If it's the right type, do the internal work.
	    String        type;
	    // The type name is stored under "__NO_KEY__". Any other type, or a missing one, gives a
	    // null response rather than one listing problems.
	    type                              = map.get("__NO_KEY__");
	    if (shortClassName.equals(type)) {
	        retVal                        = replayFromTypedSplitInternal(map, rHelper);
	    }
	    else {
	        retVal                        = null;
	    }
	    return retVal;
	}
	
	/**
	 * Internal real replay guts, once we know it's the correct type and has
	 * a decent chance of parsing like the right thing.
	 * @param  map     - see repeated interface, this method not directly callable elsewhere
	 * @param  rHelper - see repeated interface, this method not directly callable elsewhere
	 * @return         - see repeated interface, this method not directly callable elsewhere
	 */
	@SuppressWarnings({ "null", "FinalStaticMethod" })
	private static VSPReplayResponse<APCDPInitialMapImpl> replayFromTypedSplitInternal(
	    final Map<String, String>        map, 
	    final VSPReplayerHolder          rHelper)
	{
        Collection<String>                                    problemsEncountered =
                VSPGenericsHelpers.<String>newArrayList();

        // Everything needed to rebuild the map, starting with the originID.
        int                                                   originID;
        Map<String, APCDPOfferingImpl>                        dpOfferingImpls =
                VSPGenericsHelpers.<String, APCDPOfferingImpl>newLinkedHashMap();
        Map<String, APCDPVSGImpl>                             dpVSGImpls =
                VSPGenericsHelpers.<String, APCDPVSGImpl>newLinkedHashMap();
        Map<String, APCDPPoolImpl>                            dpPoolImpls =
                VSPGenericsHelpers.<String, APCDPPoolImpl>newLinkedHashMap();
        // MCP stuff
        Collection<APCDPDiskSpaceCostOfEntry>                 dpDscoes =
                VSPGenericsHelpers.<APCDPDiskSpaceCostOfEntry>newLinkedHashSet();
        // pool to network map
        Map<String, String>                                   dpPoolNet =
                VSPGenericsHelpers.<String, String>newLinkedHashMap();
        // net free addresses
        Map<String, Integer>                                  dpNetFree =
                VSPGenericsHelpers.<String, Integer>newLinkedHashMap();
        
        {
            // There's an origin ID
            String    originIdStr;
            originIdStr                       = map.get("originID");
            // A missing or non-numeric originID throws NumberFormatException here instead of being
            // recorded as a problem.
            originID                          = Integer.parseInt(originIdStr);
        }
        
        // A single value not wrapped in braces is treated as a one-element collection.
        List<String>                                          strCols;
        {
            // We're looking at the offering thing.
            String    offeringsStr;
            offeringsStr                      = map.get("dpOfferings");
            // Null and empty strings are also handed to rendStringAsunder; only a non-empty value
            // without a leading brace becomes a single element.
            if ((null==offeringsStr)||(0==offeringsStr.length())||(offeringsStr.startsWith("{"))) {
                strCols                       = VSPSplitter.rendStringAsunder(offeringsStr);
            }
            else {
                strCols                       = VSPGenericsHelpers.newArrayList(offeringsStr);
            }
            for (String  aStr : strCols) {
                VSPReplayResponse<?>                                  response;
                APCDPOfferingImpl                                     offering;
                // We try to regenerate it.
                response                      = rHelper.regenerateFromString(aStr);
                // Problems from each element are kept. Each element must still replay to a
                // non-null object of the expected class, or the cast or the getName call below
                // throws.
                problemsEncountered.addAll(response.getProblemsEncountered());
                @SuppressWarnings("unchecked")
                Object                                                tmpRetVal =
                    response.getReplayedObject();
                offering                      = (APCDPOfferingImpl)tmpRetVal;
                // Put the offering into the appropriate map.
                dpOfferingImpls.put(offering.getName(), offering);
            }
        }
        {
            // We're looking at the vsg'.
            String    vsgsStr;
            vsgsStr                           = map.get("dpVSGs");
            if ((null==vsgsStr)||(0==vsgsStr.length())||(vsgsStr.startsWith("{"))) {
                strCols                       = VSPSplitter.rendStringAsunder(vsgsStr);
            }
            else {
                strCols                       = VSPGenericsHelpers.newArrayList(vsgsStr);
            }
            for (String  aStr : strCols) {
                VSPReplayResponse<?>                                  response;
                APCDPVSGImpl                                          vsg;
                // We try to regenerate it.
                response                      = rHelper.regenerateFromString(aStr);
                problemsEncountered.addAll(response.getProblemsEncountered());
                @SuppressWarnings("unchecked")
                Object                                                tmpRetVal =
                    response.getReplayedObject();
                vsg                           = (APCDPVSGImpl)tmpRetVal;
                // Put the vsg into the appropriate map.
                dpVSGImpls.put(vsg.getName(), vsg);
            }
        }
        {
            // We're looking at the pool thing.
            String    poolsStr;
            poolsStr                          = map.get("dpPools");
            if ((null==poolsStr)||(0==poolsStr.length())||(poolsStr.startsWith("{"))) {
                strCols                       = VSPSplitter.rendStringAsunder(poolsStr);
            }
            else {
                strCols                       = VSPGenericsHelpers.newArrayList(poolsStr);
            }
            for (String  aStr : strCols) {
                VSPReplayResponse<?>                                  response;
                APCDPPoolImpl                                         pool;
                // We try to regenerate it.
                response                      = rHelper.regenerateFromString(aStr);
                problemsEncountered.addAll(response.getProblemsEncountered());
                @SuppressWarnings("unchecked")
                Object                                                tmpRetVal =
                    response.getReplayedObject();
                pool                          = (APCDPPoolImpl)tmpRetVal;
                // Put the pool into the appropriate map.
                dpPoolImpls.put(pool.getName(), pool);
            }
        }
        
        {
            // Now we're looking at the MCP cost thing.
            String    dscoesStr;
            dscoesStr                         = map.get("dscoes");
            if ((null==dscoesStr)||(0==dscoesStr.length())||(dscoesStr.startsWith("{"))) {
                strCols                       = VSPSplitter.rendStringAsunder(dscoesStr);
            }
            else {
                strCols                       = VSPGenericsHelpers.newArrayList(dscoesStr);
            }
            for (String  aStr : strCols) {
                VSPReplayResponse<?>                                  response;
                APCDPDiskSpaceCostOfEntry                             dscoe;
                // We try to regenerate it.
                response                      = rHelper.regenerateFromString(aStr);
                problemsEncountered.addAll(response.getProblemsEncountered());
                @SuppressWarnings("unchecked")
                Object                                                tmpRetVal =
                    response.getReplayedObject();
                dscoe                         = (APCDPDiskSpaceCostOfEntry)tmpRetVal;
                // Put the dscoe into the appropriate collection.
                dpDscoes.add(dscoe);
            }
        }
        
        {
            // Now we're going to pull out the pool-to-network and network-free-address
            // maps.
            {
                String    poolsToNetworkStr;
                poolsToNetworkStr             = map.get("poolsToNetwork");
                Map<String, String>                                   poolNetMap;
                // Pool-to-network pairs are taken as split, with no checking of the names.
                poolNetMap                    = VSPSplitter.splitString(poolsToNetworkStr);
                dpPoolNet.putAll(poolNetMap);
            }
            {
                String        netFreeStr;
                netFreeStr                    = map.get("netFreeAddrs");
                Map<String,String>                            netFreeMap;
                netFreeMap                    = VSPSplitter.splitString(netFreeStr);
                for (Map.Entry<String,String> netFreeEntry : netFreeMap.entrySet()) {
                    // Each value must parse as an int or the replay throws. A value of
                    // Integer.MAX_VALUE is kept as unlimited by setFreeAddressesForNetwork below.
                    dpNetFree.put(netFreeEntry.getKey(), Integer.parseInt(netFreeEntry.getValue()));
                }
            }
        }
        
        // And return the object, backed by monitors over the replayed maps.
        APCDPInitialMapImpl                                   retVal;
        // The monitors hand back the local maps built above with no copy, and unhook has nothing
        // to detach from.
        retVal                            = new APCDPInitialMapImpl(originID, 
            new VSPMonitor<APCDPOfferingImpl>() {
                public Map<String, APCDPOfferingImpl> getAllNoCopy() {
                    return dpOfferingImpls;
                }
                public void unhook() { }
            }, new VSPMonitor<APCDPVSGImpl>() {
                public Map<String, APCDPVSGImpl> getAllNoCopy() {
                    return dpVSGImpls;
                }
                public void unhook() { }
            }, new VSPMonitor<APCDPPoolImpl>() {
                public Map<String, APCDPPoolImpl> getAllNoCopy() {
                    return dpPoolImpls;
                }
                public void unhook() { }
            }); 
        // add the MCP
        for  (    APCDPDiskSpaceCostOfEntry                               dscoe
             :    dpDscoes                                                    ) {
            // Rebuilding through addVSGtypeSharedDiskSpaceCost fills both cost indexes. The set's
            // insertion order decides which entry wins when two share a VSG type in one pool.
            retVal.addVSGtypeSharedDiskSpaceCost(dscoe);
        }
        // Set the pool to network stuff.
        for (Map.Entry<String,String> e : dpPoolNet.entrySet()) {
            retVal.setNetworkNameForPool(e.getKey(), e.getValue());
        }
        // net free addrs
        for (Map.Entry<String,Integer> e : dpNetFree.entrySet()) {
            retVal.setFreeAddressesForNetwork(e.getKey(), e.getValue().intValue());
        }
        
        VSPReplayResponse<APCDPInitialMapImpl>                realRetVal;
        realRetVal                        = new VSPReplayResponse<APCDPInitialMapImpl>(
            retVal, problemsEncountered);
        return realRetVal;
        
    } // end replayFromTypedSplitInternal
	
	
} // end APCDPInitialMapImpl
