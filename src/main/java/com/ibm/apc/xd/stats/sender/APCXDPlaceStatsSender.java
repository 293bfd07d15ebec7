package com.ibm.apc.xd.stats.sender;

import com.ibm.apc.brain.mapping.PlaceMapUpconverter;
import com.ibm.apc.configuration.APCLoopConfigurationDefaults;
import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.placemap.InAndOutPlaceMaps;
import com.ibm.apc.placemap.LoadSpreadOnlyOut;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.Cntr;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.helpers.CapacityHelpers;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.stats.sender.APCPlaceStatsSender;
import com.ibm.apc.utility.extended.UtilityFunctionExtended;
import com.ibm.apc.utility.extended.impl.UtilityFunctionExtendedImpl;
import com.ibm.apc.vv.mapper.monitor.visitors.APCVVMemShrinkVisitorImpl;
import com.ibm.apc.xd.controller.constants.APCXDControllerConstants;
import com.ibm.apc.xd.helpers.APCXDHelpers;
import com.ibm.apc.xd.helpers.APCXDPlmtConfig;
import com.ibm.apc.xd.mapper.APCXDCluster;
import com.ibm.apc.xd.mapper.APCXDMap;
import com.ibm.apc.xd.mapper.APCXDMapManager;
import com.ibm.apc.xd.mapper.APCXDNode;
import com.ibm.apc.xd.mapper.APCXDServer;
import com.ibm.apc.xd.mapper.APCXDServerType;
import com.ibm.apc.xd.mapper.impl.APCXDClusterImpl;
import com.ibm.apc.xd.mapper.impl.APCXDServerImpl;
import com.ibm.apc.xd.mapper.monitor.APCXDCellMonitorImplMultiCell;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPPrintUtils;
import com.ibm.vespa.util.access.VSPLocker;
import com.ibm.vespa.util.blindobject.VSPBlindObjectWrapper;
import com.ibm.vespa.util.collections.VSPMultipleValueMap;
import com.ibm.vespa.util.collections.VSPMultipleValueMapCreators;
import com.ibm.vespa.util.configuration.VSPConfigurationHelpers;
import com.ibm.vespa.util.time.VSPTimeBridge;
import com.ibm.ws.xd.admin.utils.CellKey;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;
import com.ibm.wsmm.comm.CommFactory;
import com.ibm.wsmm.comm.PowerPerClusterMessage;
import com.ibm.wsmm.comm.PowerPerClusterSenderImpl;
import com.ibm.wsmm.common.WsmmConfigBase;
import com.ibm.wsmm.grm.comm.PlacementStatsMessage;
import com.ibm.wsmm.grm.comm.PlacementStatsSender;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Thread to send placement and power per cluster data to dynamic clusters.
 * 
 * The XD specific data is gathered once, for the new placement only.
 * 
 * NB: this thread sends the same placement stats as the previous message to its
 * WS-MM peers at a regular interval (SLEEP_TIME). No server advice is made or
 * sent with the stats.
 *
 */
public class APCXDPlaceStatsSender
extends Thread
implements APCPlaceStatsSender
{
	private static final String fullClassName = APCXDPlaceStatsSender.class.getName();
	private static final Logger logger = Logger.getLogger(fullClassName, APCXDControllerConstants.RESOURCE_BUNDLE_NAME);

	/**
	 * 45 seconds between resends.
	 */
	private static final long SLEEP_TIME = 45 * 1000L;

	private final PlacementStatsSender ss;
	private final APCXDMapManager xdMapManager;

	private final PowerPerClusterSenderImpl[] ppcs;
	
	/**
	 * There is one power sender per cell known to the multi-cell monitor at construction, and this
	 * array is never resized. Placement stats go only to the hosting cell.
	 */
	public APCXDPlaceStatsSender(APCXDMapManager xdMapManager) {
		Collection<CellKey> cells = APCXDCellMonitorImplMultiCell.getInstance().getAllCellKeys();
		ppcs = new PowerPerClusterSenderImpl[cells.size()];
		int i=0;
		for (CellKey cell : cells) {
			WsmmConfigBase cellCfg = APCXDPlmtConfig.getWsmmConfigBase(cell.getCellName());
			ppcs[i] = new PowerPerClusterSenderImpl(cellCfg);
			i++;
		}
		
		WsmmConfigBase cfg = APCXDPlmtConfig.getWsmmConfigBase(
				APCXDHelpers.getHostingCellName());
		ss = CommFactory.getPlacementStatsSender(cfg);
		this.xdMapManager = xdMapManager;
	}
	
    /**
     * Sets the placeMaps, and then sends a single stats message built from them.
     *
     * @param placeMaps Updated variants of the data to send
     */
    public void sendStats(InAndOutPlaceMaps placeMaps) {
        // sendStats() returns without sending once stop has been set.
        this.placeMaps = placeMaps;
        sendStats();
    }

    /**
     * Starts the thread, which resends the current stats every SLEEP_TIME
     * until it is stopped.
     */
    public void sendSameStats() {
        // A Thread can be started only once, so a second call on the same instance throws
        // IllegalThreadStateException.
        start();
    }

    private APCXDVEMessage constructPSM(APCXDMap map, InAndOutPlaceMaps ppm) {
        PlaceMap inMap = ppm.getInMap();
        // The demand arrays are taken from the in map's driving demands, while nodes, clusters and
        // shares come from the out map.
        PlaceMap outMap = ppm.getOutMap();
        // this function is a little bit simpler, as it only operates on
        // server (as it is always used inside XD clusters, for which all
        // servers are the same class). It does, however, follow the structure
        // of the VV version such that it's easy to tell what the difference
        // is between the two.
    	Demand d = inMap.getExtantDemands().getDrivingLDdemand();
    	Demand di = inMap.getExtantDemands().getDrivingLIDdemand();
        // Minimum control cycle in milliseconds, narrowed to int when the message is built.
        long minCtrlCycleMS = VSPConfigurationHelpers.getAsLong(
                APCEnvironmentHolder.getEnvironment().getAPCConfiguration(), 
                APCLoopConfigurationDefaults.APC_LOOP_MIN_CTRL_CYCLE_MS_CP);
        VSPTimeBridge tb = APCEnvironmentHolder.getEnvironment().accessTimeBridge();

        List<CntrInstance> nodeList = VSPGenericsHelpers.newArrayList(); //for easy access to old info
        List<String> nodeNamesList = VSPGenericsHelpers.newArrayList();
        List<Float> memoryPerNodeList = VSPGenericsHelpers.newArrayList();
        List<Float> speedPerNodeList = VSPGenericsHelpers.newArrayList();

        //find all of the node info (for the Brain)
		for (CntrInstance node : outMap.getCntrInstList()) {
			VSPBlindObjectWrapper bo = node.getBlindObject();
			if (null != bo && null != bo.getBlindObject() && bo.getBlindObject() instanceof APCXDNode) {
				APCXDNode n = (APCXDNode) bo.getBlindObject();
				nodeList.add(node);
				nodeNamesList.add(n.getShortNodeName());
				
				float availableMemory = n.getNodeUsableMemory();
				
				// The memory sent is the node's usable memory passed through the per-node
				// shrinkage factor.
				memoryPerNodeList.add(APCVVMemShrinkVisitorImpl.
						getInstance().getMemoryShrinkageFactor(n.getShortNodeName(), availableMemory));
				speedPerNodeList.add(n.getNodeSpeed());
			}
		}

        //find all of the cluster info (for the Brain and the MM)
        Map<APCXDCluster, Integer> clusterNumberMap = VSPGenericsHelpers.newHashMap();
        List<APCXDCluster> validClusters = VSPGenericsHelpers.newArrayList(); //for easy access to cluster info from old state
        List<Cntr> validClusterMapUnits = VSPGenericsHelpers.newArrayList(); //for easy access to cluster map units old state
        List<String> clusterNamesList = VSPGenericsHelpers.newArrayList(); //also for the MM
        List<Float> clusterTotalDemandList = VSPGenericsHelpers.newArrayList(); //not needed for the MM

        // i advances only for clusters wrapping an APCXDCluster. That keeps positions in
        // validClusters, validClusterMapUnits, clusterNamesList, clusterTotalDemandList and the
        // values in clusterNumberMap aligned.
        int i=0;
		for (Cntr cluster : outMap.getCntrList())
        {
			VSPBlindObjectWrapper bo = cluster.getBlindObject();
			if (null != bo && null != bo.getBlindObject() && bo.getBlindObject() instanceof APCXDCluster) {
				APCXDCluster c = (APCXDClusterImpl) bo.getBlindObject();
					validClusters.add(i, c);	
					validClusterMapUnits.add(i, cluster);
					clusterNamesList.add(i, c.getClusterName());
					clusterTotalDemandList.add(i,
							cluster.getDemand(di));
					clusterNumberMap.put(c, i);
					i++;
        }
		}
        // A cluster with no matching Appl keeps 0 here. If several Appls map to the same cluster,
        // the last one read wins.
        float[] maxClusterAllocationList = new float[validClusterMapUnits.size()];
		for (Appl appl : outMap.getApplList()) {
			VSPBlindObjectWrapper bo = appl.getBlindObject();
			if (null != bo && null != bo.getBlindObject() && bo.getBlindObject() instanceof APCXDCluster) {

				Integer clusterIndex = clusterNumberMap.get((APCXDCluster) bo.getBlindObject());
				if (null != clusterIndex) {
					maxClusterAllocationList[clusterIndex] = appl.getDemand(d);
				}
			}
		}
		
        //find the servers that need adviceAndTemplate and build all of the data for the matrix
        // This contains the number of other servers in the cluster that have gained instances passed
        // on to them.
        int [][] sharedAmongstSize = new int[validClusterMapUnits.size()][nodeList.size()];
        // This contains the demand arriving at the other servers in the cluster (because they
        // share instances with the lot in the nodes below us).
        float [][] sharedAmongst = new float[validClusterMapUnits.size()][nodeList.size()];
        // Summed over every cluster/node pair, this is the absolute change in the number of
        // containers above the node between the in and out maps. For example, 3 above in the out
        // map against 1 in the in map adds 2. Pairs whose node or cluster is absent from the in
        // map add nothing. The message carries both the sum and whether it is above 0.
        int difference = 0;

        for(int c=0; c< validClusterMapUnits.size(); c++) {

            Cntr cluster = validClusterMapUnits.get(c);

            for (int n=0; n<nodeList.size(); n++)
            {

                //go back up the SLA level looking for servers sharing instances earlier in the control
                //hierarchy
                CntrInstance node = nodeList.get(n);
                // Container instances above this node within the current cluster. Their count is
                // the shared-amongst size.
                Collection<PrimInstName<PrimCntr>> sibNodes = outMap.getCntrInstsAboveCntrInst(node.getInstName(),cluster.getName());
                sharedAmongstSize[c][n]=sibNodes.size();

                //check to see if any of the instances have been relocated
                CntrInstance inBuNode = inMap.getCntrInst(node.getInstName());

                if (null!=inBuNode) {
                    Cntr g = inMap.getCntr(cluster.getName());
                    if(null!=g) {
                        Collection<PrimInstName<PrimCntr>> inBuSibNodes = inMap.getCntrInstsAboveCntrInst(inBuNode.getInstName(), g.getName());
                        //if the node is either no longer in the SLA, or if it contains an
                        //EC from a different class, it'll be caught. Locks will always be located on servers,
                        //ECs etc will just cause the locks to be relocated, so this will be detected properly.
                        difference += (Math.abs(sibNodes.size() - inBuSibNodes.size()));
                    }
                }

                // Sum the LD demand of the transactional appl instances above each of those
                // containers. When there are no such containers, the entry stays 0.
                if (sibNodes.size()>0)
                {
                    Iterator<PrimInstName<PrimCntr>> siblingNodeIt = sibNodes.iterator();
                    while(siblingNodeIt.hasNext()) {
                        PrimInstName sibNode = siblingNodeIt.next();
                        Collection<PrimInstName> childAppls = outMap.getApplInstsAboveCntrInst(sibNode);
                        for(PrimInstName primInstName: childAppls) {
                            ApplInstance childAppl = outMap.getApplInst(primInstName);
                            // ignore the full task packing guys, we don't want our clusters to grow any bigger than they already are!
                            if (outMap.getAppl(childAppl.getPrimName()).getType() == Appl.ApplType.TRANSACTIONAL) {
                            	sharedAmongst[c][n]+=(childAppl.getDemand(d));
                            }
                        }
                    }
                }
            }
        }

        // All the node lists have the same length, so one loop fills both arrays.
        float [] brainNodeNewMemArray = new float[nodeNamesList.size()];
        float [] brainNodeNewSpeedArray = new float[speedPerNodeList.size()];
        for(int n=0; n< nodeNamesList.size(); n++)
        {
            brainNodeNewMemArray[n] = memoryPerNodeList.get(n);
            brainNodeNewSpeedArray[n] = speedPerNodeList.get(n);
        }

        float [] brainClusterNewDemandArray = new float[clusterTotalDemandList.size()];
        for(int c=0; c< clusterTotalDemandList.size(); c++)
        {
            brainClusterNewDemandArray[c] = clusterTotalDemandList.get(c);
        }

        //This data goes to the MM so needs to go through here. 

        // Need to know the server (appserver's) names. They are needed by the MM to work out what the
        // monitor needs to find. This matrix contains the names of the servers within each cluster.
        // sizes is kinda same for this.
        String [][] serverNameMatrix = new String[clusterNamesList.size()][];
        String [][] nodeNameMatrix = new String[clusterNamesList.size()][];
        
        float [][] clSizes = new float[clusterNamesList.size()][];

        // validClusters and clusterNamesList have the same length, so every row of the three
        // matrices gets filled.
        for(int c=0; c< validClusters.size(); c++) {

            APCXDCluster cluster = validClusters.get(c);

            List<String> newServerNameList = VSPGenericsHelpers.newArrayList();
            List<String> newNodeNameList = VSPGenericsHelpers.newArrayList();
            List<Float> newSizeList = VSPGenericsHelpers.newArrayList();

            // Member names with no server in the map are skipped. A row can therefore be shorter
            // than the member list, but the name, node and size rows at index c stay the same
            // length.
            Collection<String> serverInstances = cluster.getValidMemberInstNames();

            Iterator<String> it = serverInstances.iterator();
            while (it.hasNext()) {
                String applInstName = it.next();
                APCXDServer server = map.getServer(applInstName);
                if (null!=server) {
                    newServerNameList.add(server.getShortServerInstanceName());
                    newNodeNameList.add(server.getShortNodeName());
                    // The size is cluster-wide, so every server in the row gets the same value. A
                    // negative current size falls back to the max heap size.
                    float size = cluster.getCurrentSize();
                    if (size < 0) size = cluster.getMaxHeapSize();
                    newSizeList.add(size);
                }
            }
            serverNameMatrix[c] = newServerNameList.toArray(new String[0]);
            nodeNameMatrix[c] = newNodeNameList.toArray(new String[0]);
            clSizes[c] = new float[newSizeList.size()];
            for(int i2=0; i2<newSizeList.size(); i2++) clSizes[c][i2] = newSizeList.get(i2);
        }

        // maxClusterAllocationList only holds the demand for the class of instance that we're trying
        // to control (LD, not LID).

        PlacementStatsMessage psm = new PlacementStatsMessage((int)minCtrlCycleMS, tb.currentTimeMillis(),
                nodeNamesList.toArray(new String[0]),
                brainNodeNewMemArray, brainNodeNewSpeedArray,
                clusterNamesList.toArray(new String[0]), brainClusterNewDemandArray,
                maxClusterAllocationList, difference > 0, sharedAmongstSize, sharedAmongst,
                difference, false,
                serverNameMatrix, nodeNameMatrix,
                APCXDHelpers.getHostingCellName(),
                clSizes);

		APCXDPowerClusters apcpc = doPackExcess(ppm);
		
		// One power message per cell that received at least one entry. A cell with no clusters or
		// app servers gets none.
		String[] cellNames = apcpc.getCellNames();
		PowerPerClusterMessage[] ppcm = new PowerPerClusterMessage[cellNames.length];
		for (int j=0; j<ppcm.length; j++) {
			ppcm[j] = new PowerPerClusterMessage(cellNames[j], apcpc.getPowerClusters(cellNames[j]),
					apcpc.getPowerPerClusters(cellNames[j]));
		}
        return new APCXDVEMessage(psm, ppcm);
    }

    /**
	 * Do the packing excess for each cluster. This involves throwing away all of
	 * the application instance load and running LoadSpread to
	 * find out how happy we can make each cluster just with the excess capacity
	 * in the lower levels of the SLA. This is sufficient to ensure that whatever
	 * happens above us, each cluster retains at least some of the capacity
	 * that was available to it before.
	 * 
	 * This only uses LD. For appservers in dynamic clusters, the code below may take the same
	 * instances for two clusters; this edge case is not handled.
	 * 
	 * AppServers are included as well as clusters.
	 * 
	 * @param ppm Pair of Place Maps
	 * @return The excess demand for each cluster, grouped by cell
	 */
	private APCXDPowerClusters doPackExcess(InAndOutPlaceMaps ppm) {
        // Work on a deep copy, so that zeroing demands and swapping utility functions leave the
        // caller's out map untouched.
        PlaceMap m = ppm.getOutMap().reallyInsaneDeepDup();
		Demand d = m.getExtantDemands().getDrivingLDdemand();
		for (ApplInstance appli : m.getApplInstList())
		{
			// The total below is taken after every instance's LD demand has been zeroed, so it
			// carries none of the application instance load.
			appli.setDemand(d, 0f);
		}
		float totalDemandBeneath = 0f;
		for (CntrInstance bottom : m.getCntrInstBottomList())
		{
			totalDemandBeneath += bottom.getDemand(d);
		}
		// have to abs() here, just in case we've managed to oversubscribe already.
		totalDemandBeneath = Math.abs(totalDemandBeneath);
		// replace demand functions first (otherwise we won't get enough out)
		for (Appl a : m.getApplList()) {
			boolean ourProblem = false;
			VSPBlindObjectWrapper bo = a.getBlindObject();
			if (null != bo && null != bo.getBlindObject()) {
				if (bo.getBlindObject() instanceof APCXDCluster) {
					ourProblem = true;
				} else if ((bo.getBlindObject() instanceof APCXDServer)
						&& ((APCXDServer) bo.getBlindObject()).getXDtype() == APCXDServerType.APPSERVER) {
					ourProblem = true;
				}
			}
			if (ourProblem) {
				UtilityFunction uf = a.getUtilityFunction();
				float maxPoint, maxValue;
				// When the utility at zero allocation is already 1, the function is treated as
				// having no range, and both the max point and the max value are set to 0.
				if (1f == uf.getUtility(0f)) {
					// uf is valid over no range, just pick a default
					// upper limit and carry on.
					maxPoint = 0f;
					maxValue = 0f;
				} else {
					maxPoint = uf.getMaxAllocation();
					maxValue = uf.getUtility(maxPoint);
				}
				// The extended function wraps the original. The appl's LD demand is then set to
				// the extended function's max allocation, so loadSpread works towards that figure.
				UtilityFunction newufxd = new UtilityFunctionExtendedImpl(uf, maxPoint, maxValue,
						totalDemandBeneath);

				a.setUtilityFunction(newufxd);
				a.getDemands().setDemand(d, newufxd.getMaxAllocation());
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, fullClassName, "doPackExcess",
						"Replacing utility on '" + a.getName() + "' with extended version:" +
							VSPPrintUtils.NEWLINE + "  " + newufxd.verboseToString());
				}
			}
		}

		// obliterate the actual utility functions in the map so that they
		// get upconverted
		PlaceMapUpconverter.wipeMapWrapper(m);

		m.wipeInternals();
		// loadSpread returns its own map, and all results below are read from diagnotic.getMap().
		// The fallback path, however, reads instances and capacity from m.
		LoadSpreadOnlyOut diagnotic = ppm.getPerformanceBrain().loadSpread(m);
		APCXDPowerClusters apcpc = new APCXDPowerClusters();
		boolean problemApplFound = false; // i.e. one that can get zero allocation
		// if there's a problem, i.e. at least one appl where we have to clear the clusters
		// then we're going to run with a bottom up failover based algorithm afterwards
		
		for (Appl a : diagnotic.getMap().getApplList()) {
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER, fullClassName, "doPackExcess", "Looking at appl: " + a.getName());
			}
			VSPBlindObjectWrapper bo = a.getBlindObject();
			if (null != bo && null != bo.getBlindObject() && bo.getBlindObject() instanceof APCXDCluster) {
				APCXDClusterImpl c = (APCXDClusterImpl) bo.getBlindObject();
				float demand = CapacityHelpers.getSatisfiedDemand(diagnotic.getMap(), a, d);

				// Zero satisfied demand counts as a problem only when the appl has instances. An
				// appl with no instances is expected to get zero.
				if (0f==demand && diagnotic.getMap().getPrimInsts(a.getName()).size() > 0) {
					// we ended up with zero when we shouldn't have
					problemApplFound = true;
					if (logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER, fullClassName, "doPackExcess", "Found a zero whilst packing excess, need to bodge it.");
					}
				}

				String cellName = c.getCellKey().getCellName();
				apcpc.add(cellName, c.getClusterName(), demand);
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, fullClassName, "doPackExcess", 
							"  Packed excess for " + cellName + "/" + c.getClusterName() + ": " + demand);
				}
			}
			if (null != bo && null != bo.getBlindObject() && bo.getBlindObject() instanceof APCXDServer
					&& ((APCXDServer) bo.getBlindObject()).getXDtype() == APCXDServerType.APPSERVER) {
				APCXDServerImpl s = (APCXDServerImpl) bo.getBlindObject();
				float demand = CapacityHelpers.getSatisfiedDemand(diagnotic.getMap(), a, d);

				if (0f==demand && diagnotic.getMap().getPrimInsts(a.getName()).size() > 0) {
					// we ended up with zero when we shouldn't have
					problemApplFound = true;
					if (logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER, fullClassName, "doPackExcess", "Found a zero whilst packing excess, need to bodge it.");
					}
				}

				String cellName = s.getShortCellName();
				// App servers are keyed "node:server". add() then prefixes the cell, giving
				// "cell:node:server", while clusters end up as "cell:cluster".
				apcpc.add(cellName, s.getShortNodeName()+":"+s.getShortServerInstanceName(), demand);
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, fullClassName, "doPackExcess", 
							"  Packed excess for " + cellName + "/" + s.getShortServerInstanceName() + ": " + demand);
				}
			}
		}	
		// If any single appl was left at zero, the whole loadSpread result is discarded and
		// replaced by the equal-share fallback below, including for appls that came out non-zero.
		if (problemApplFound) {
			// bodge the problem by sharing the node capacity among the appls.
			
			List<Appl> applList = VSPGenericsHelpers.newArrayList();
			VSPMultipleValueMap<CntrInstance, Appl> nodeToApplMap = VSPMultipleValueMapCreators.newHashMapArrayListMVM();
			
			for (Appl a : m.getApplList()) {
				boolean ourProblem = false;
				VSPBlindObjectWrapper bo = a.getBlindObject();
				if (null != bo && null != bo.getBlindObject() && m.getPrimInsts(a.getName()).size() > 0) {
					if (bo.getBlindObject() instanceof APCXDCluster) {
						ourProblem = true;
					} else if ((bo.getBlindObject() instanceof APCXDServer)
							&& ((APCXDServer) bo.getBlindObject()).getXDtype() == APCXDServerType.APPSERVER) {
						ourProblem = true;
					}
				}
				if (ourProblem) {
					for (PrimInstName pi : m.getPrimInsts(a.getName())) {
						// Each instance is recorded against its bottom container instance.
						nodeToApplMap.put(m.getCntrInst(m.getBottomCntrInstance(pi)), a);
					}
				}
			}
			
			// now we share the capacity of the various nodes among the applications which ran on them.
			// This is sort-of LI based, as there is no ED map here.
			
			Map<Appl, Float> demandPerAppl = VSPGenericsHelpers.newHashMap();
			for (CntrInstance node : nodeToApplMap.keySet()) {
				float nodeEffectiveCapacity = CapacityHelpers.getEffectiveCapacity(m, node, d);
				Collection<Appl> applsOnThisNode = nodeToApplMap.get(node);
				// each appl on the node gets an equal share of its effective capacity
				float avePerAppl = nodeEffectiveCapacity / (float) applsOnThisNode.size();
				for (Appl a : applsOnThisNode) {
					Float currDemand = demandPerAppl.get(a);
					float newDemand = avePerAppl + (null==currDemand?0f:currDemand.floatValue());
					demandPerAppl.put(a, newDemand);
				}
			}
			APCXDPowerClusters apcpcFailback = new APCXDPowerClusters();
			
			for (Map.Entry<Appl,Float> applToDemand : demandPerAppl.entrySet()) {
				VSPBlindObjectWrapper bo = applToDemand.getKey().getBlindObject();
				if (null != bo && null != bo.getBlindObject() && bo.getBlindObject() instanceof APCXDCluster) {
					APCXDClusterImpl c = (APCXDClusterImpl) bo.getBlindObject();
					float demand = applToDemand.getValue().floatValue();

					if (0f==demand && logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER, fullClassName, "doPackExcess", "Oh dear, found a zero whilst trying to fix ourselves up in the failover case!");
					}
					String cellName = c.getCellKey().getCellName();
					apcpcFailback.add(cellName, c.getClusterName(), demand);
					if (logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER, fullClassName, "doPackExcess", 
							"  [failover] Packed excess for " + cellName + "/" + c.getClusterName() + ": " + demand);
					}
				}
				if (bo.getBlindObject() instanceof APCXDServer
						&& ((APCXDServer)bo.getBlindObject()).getXDtype() == APCXDServerType.APPSERVER) {
					APCXDServer s = (APCXDServer) bo.getBlindObject();
					float demand = applToDemand.getValue().floatValue();

					if (0f==demand && logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER, fullClassName, "doPackExcess", "Oh dear, found a zero whilst trying to fix ourselves up in the failover case!");
					}
					s.getFullClusterName();
					apcpcFailback.add(s.getShortCellName(),
							s.getShortNodeName()+":"+s.getShortServerInstanceName(), demand);
				}
			}
			apcpc = apcpcFailback;
		}
		// replace demand functions
		for (Appl a : diagnotic.getMap().getApplList()) {
			UtilityFunction uf = a.getUtilityFunction();
			if (uf instanceof UtilityFunctionExtended) {
				a.setUtilityFunction(((UtilityFunctionExtended)uf).getEmbeddedUtility());
			}
		}
		return apcpc;
	}

	/**
	 * For each cell, two parallel lists hold "cell:name" keys and their demands, and the same
	 * position in both refers to the same entry.
	 */
	private static class APCXDPowerClusters {

		final Map<String, List<String>> cellToPowerClusters;
		final Map<String, List<Float>> cellToPowerPerClusters;

		List<String> powerClusters;
		List<Float> powerPerClusters;


		public APCXDPowerClusters() {
			cellToPowerClusters = VSPGenericsHelpers.newHashMap();
			cellToPowerPerClusters = VSPGenericsHelpers.newHashMap();
			powerClusters = VSPGenericsHelpers.newArrayList(); 
			powerPerClusters = VSPGenericsHelpers.newArrayList();
		}

		/**
		 * The powerClusters and powerPerClusters fields always end up holding the lists of the
		 * cell most recently added to.
		 */
		public void add(String cell, String cluster, Float demand) {
			if (null == cellToPowerClusters.get(cell)) {
				// a new cell gets its own lists
				powerClusters = VSPGenericsHelpers.newArrayList();
				powerPerClusters = VSPGenericsHelpers.newArrayList();
				powerClusters.add(cell+":"+cluster); powerPerClusters.add(demand);
				cellToPowerClusters.put(cell, powerClusters);
				cellToPowerPerClusters.put(cell, powerPerClusters);
			} else {
				powerClusters = cellToPowerClusters.get(cell);
				powerPerClusters = cellToPowerPerClusters.get(cell);
				powerClusters.add(cell+":"+cluster); powerPerClusters.add(demand);
				cellToPowerClusters.put(cell, powerClusters);
				cellToPowerPerClusters.put(cell, powerPerClusters);
			}
		}

		/**
		 * Only valid for a cell that has been added, such as one returned by getCellNames. Any
		 * other cell fails when the null list is dereferenced.
		 */
		public String[] getPowerClusters(String cell) {
			return cellToPowerClusters.get(cell).toArray(new String[0]);
		}

		public float[] getPowerPerClusters(String cell) {
			Float[] pc = cellToPowerPerClusters.get(cell).toArray(new Float[0]);
			float[] ppc = new float[pc.length];
			for (int i=0; i<pc.length; i++) ppc[i] = pc[i];
			return ppc;
		}

		/**
		 * The order follows the hash map, not the order in which cells were added.
		 */
		public String[] getCellNames() {
			return cellToPowerClusters.keySet().toArray(new String[0]);
		}
	}

	private static class APCXDVEMessage
	{
		private final PowerPerClusterMessage[] ppcm;
		private final PlacementStatsMessage psm;

		public APCXDVEMessage (PlacementStatsMessage psm, PowerPerClusterMessage[] ppcm)
		{
			this.psm = psm;
			this.ppcm = ppcm;
		}
		
		public PlacementStatsMessage getAPCStatsMsg() {
			return psm;
		}
		
		public PowerPerClusterMessage[] getPowerPerClusterMsgs() {
			return ppcm;
		}

	}

	/**
	 * Stays null until a caller supplies maps, and the run loop sends nothing while it is null.
	 */
	private InAndOutPlaceMaps placeMaps = null;
	private volatile boolean stop = false;
	
    /** Sent by the brain after placement has changed */
    public synchronized void setPlaceMaps(InAndOutPlaceMaps placeMaps) {
        this.placeMaps = placeMaps;
    }

    /** Ask the stats thread to stop */
    public synchronized void setStop() {
        stop=true;
    }
    /**
     * Asks the currently running stats thread to stop.
     */
    public static void stopStatsThread() {
        if (statsThread!=null) {
            statsThread.setStop();
        }
    }

    /** Stops the thread that resends the same stats. */
    public void stopSendingSameStats() {
        stopStatsThread();
    }

	private static APCXDPlaceStatsSender statsThread = null;

	@Override
    public void run()
    {
    	// A newly started thread first stops whichever thread registered before it, then registers
    	// itself. Because statsThread is static, this is shared across all instances.
    	stopStatsThread();
    	statsThread=this;

    	if (logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, fullClassName, "run", 
				"new sendStats thread starting: " + hashCode());
    	}
    	while (!stop)
    	{
    		if (placeMaps!=null) sendStats();
    		try 
    		{
    			// An interrupt only ends the sleep early, and the loop then rechecks stop.
    			if (!stop) Thread.sleep(SLEEP_TIME);
    		}
    		catch(InterruptedException e) {}
    	}
    	if (logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, fullClassName, "run", "sendStats thread ending: " + hashCode());
    	}
    }

    /**
     * Synchronized with setPlaceMaps and setStop, so neither the maps nor the stop flag change
     * while a message is built.
     */
    private synchronized void sendStats() 
    {
        if (stop) return;
    	APCXDVEMessage msg = null;

        // hold a read lock on the XD map while the message is built from it
        xdMapManager.gainAccess(VSPLocker.VSPLockSubtype.READ);
    	try {
        APCXDMap map = xdMapManager.applyNoVisitors();
    	
    	msg = constructPSM(map, placeMaps);
    	} finally {
    		xdMapManager.relinquishAccess(VSPLocker.VSPLockSubtype.READ);
    	}

    	ss.sendPlacementStats(msg.getAPCStatsMsg());
    	if (logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, 
					fullClassName, "sendStatsThread", "Placement stats message= " + msg.getAPCStatsMsg());
    	}
        // Every per-cell power message goes out through every cell's sender, not only its own
        // cell's sender. With 2 cells that means 4 sends on each pass.
        for (PowerPerClusterMessage ppcm : msg.getPowerPerClusterMsgs()) {
        	if (logger.isLoggable(Level.FINER)) {
    			logger.logp(Level.FINER, 
    					fullClassName, "sendStatsThread", "Power per cluster message= " + ppcm);
        	}
        	for (PowerPerClusterSenderImpl s : ppcs) {
        		s.sendPowerPerCluster(ppcm);
        	}
        }
    }}
