package com.ibm.apc.controller.mapbuild;

import com.ibm.apc.brain.PlacementFactory;
import com.ibm.apc.configuration.APCConfiguration;
import com.ibm.apc.controller.constants.APCControllerConstants;
import com.ibm.apc.dp.mapper.APCDPOffering;
import com.ibm.apc.dp.mapper.APCDPVSG;
import com.ibm.apc.helpers.exceptions.APCException;
import com.ibm.apc.placemap.PlaceConfig;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.Cntr;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.basics.PlaceMapException;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.impl.collocation.CollocationRestrictionsImpl;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.supermap.SuperMap;
import com.ibm.apc.placement.impl.supermap.SuperMapConfigImpl;
import com.ibm.apc.placement.impl.supermap.SuperMapImpl;
import com.ibm.apc.power.worker.PowerPerformanceOptTradeOffFactory;
import com.ibm.apc.solver.APCSolvePlacementProblemEnvironment;
import com.ibm.entitlements.boe.BucketOfEntitlements;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.time.VSPTimeBridge;
import com.ibm.vespa.util.token.VSPToken;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Builds the SuperMap for an APC environment by running the injected sub-builders.
 */
public class APCPlaceMapBuilder implements APCPlaceMapBuilderBackend {
	
	private static final String fullClassName = APCPlaceMapBuilder.class.getName();
	private static final Logger logger = Logger.getLogger(fullClassName, APCControllerConstants.RESOURCE_BUNDLE_NAME);

	private final VSPToken token;

	private final APCSolvePlacementProblemEnvironment env;

	private final APCConfiguration apcConfig;
	
	private final APCConstraintPruner constraintPruner;
	
	private final CollocationRestrictionsImpl clr;
	
	private final SuperMap superMap;
	
	private final Demand cpuDemand; 
	
	private final Demand ramDemand;
	
	private final Demand dasDemand;
	
	/**
	 * Set only after config, all sub-builders and finish complete without an exception, so a
	 * failed run leaves it false and a later createSuperMap call starts again on the partly built
	 * map.
	 */
	private boolean mapFilledOut = false;

	private final Map<String, APCDPVSG> vsgs;
	private final Map<String, APCDPVSG> vsgsByMember;
	private final Map<String, APCDPOffering> offerings;
	
	private final SuperMapConfigImpl superMapConfigImpl;
	
	private final Map<String, PrimInstName<PrimCntr>> blciNameMap = VSPGenericsHelpers.newLinkedHashMap();
	
	private final Map<String, PrimName<PrimCntr>> cntrMap = VSPGenericsHelpers.newLinkedHashMap();
	private final Map<String, PrimInstName<PrimCntr>> cntrInstMap = VSPGenericsHelpers.newLinkedHashMap();
	private final Map<String, PrimName<PrimAppl>> applMap = VSPGenericsHelpers.newLinkedHashMap();
	
	private final Map<String, PrimInstName<PrimCntr>> blcisForCntrInstMap = VSPGenericsHelpers.newLinkedHashMap();
	/**
	 * Keyed cell name, then node name, then origin ID, holding the name of the containing entity.
	 */
	private final Map<String, Map<String, Map<Integer, String>>> vvNodeStubs = VSPGenericsHelpers.newHashMap();
	
	private final Collection<APCPlaceMapSubBuilder> allSubBuilders = VSPGenericsHelpers.newArrayList();
		
	/**
	 * Constructor.  Makes a APCPlaceMapBuilder based on the APC environment and
	 * the token.  All the processing work is done when you call {@code createSuperMap}.
	 * @param token token
	 * @param env env
	 * @param apcConfig apc config
	 * @param timeBridge supplies the date used for the SuperMap
	 */
	public APCPlaceMapBuilder(VSPToken token, APCSolvePlacementProblemEnvironment env,
			APCConfiguration apcConfig, VSPTimeBridge timeBridge) {
		
		// The date is read once here, so every build from this instance uses the same SuperMap
		// date.
		this(token, env, apcConfig, timeBridge.getDate());
	}
	
	private APCPlaceMapBuilder(VSPToken token, APCSolvePlacementProblemEnvironment env,
			APCConfiguration apcConfig, Date date) {
		String mtdName = "APCPlaceMapBuilder";

		// APC Configuration
		this.apcConfig = apcConfig;

		// Token.
		this.token = token;

		// APC environment.
		this.env = env;

		// Constraint pruner.
		this.constraintPruner = new APCConstraintPruner(env);
		
		// SuperMap configuration.
		superMapConfigImpl = new SuperMapConfigImpl(
				PlacementFactory.getInstance(), PowerPerformanceOptTradeOffFactory.getInstance());
		
		// Super map itself.
		this.superMap = new SuperMapImpl(superMapConfigImpl, date);
		
		// Resources for placement.
		this.cpuDemand = superMap.getPlaceMap().getExtantDemands().getDemandByBlindObject("CPU");
		this.ramDemand = superMap.getPlaceMap().getExtantDemands().getDemandByBlindObject("RAM");
		this.dasDemand = superMap.getPlaceMap().getExtantDemands().getDemandByBlindObject("DISK");
		
		// Collocation restrictions
		this.clr = new CollocationRestrictionsImpl();
		// Attached before any sub-builder runs, so sub-builders can add restrictions through
		// getCollocationRestrictionsImpl().
		this.getPlaceMap().setCollocationRestrictions(this.clr);
		
		// Get the VSGs and index them by member.
		vsgs = getConstraintPruner().getVSGs(getToken());		
		// The first VSG, in the iteration order of the pruner's map, keeps a member claimed by
		// several VSGs. For example, if V1 and V2 both list "m", then vsgsByMember maps "m" to V1
		// and the claim by V2 is only logged at FINER.
		Map<String, APCDPVSG> tmpMembers = VSPGenericsHelpers.newLinkedHashMap();	
		for (APCDPVSG vsg : vsgs.values()) {
			for (String memberName : vsg.getMembers()) {
				APCDPVSG oldVSG = tmpMembers.get(memberName);
				// A member already claimed by another VSG stays with the first one.
				if (oldVSG != null) {
					if (logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER, fullClassName, "APCPlaceMapBuilder",
								"WARNING: VSG '" + oldVSG.getName() + "' already claimed '" + memberName + "'," +
										" it cannot also be claimed by '" + vsg.getName() + "'.");
					}
					continue;
				}
				tmpMembers.put(memberName, vsg);
			}
		}
		// Exposed read-only, unlike the name maps below, which sub-builders fill directly.
		this.vsgsByMember = Collections.unmodifiableMap(tmpMembers);
		// Offerings.
		this.offerings = getConstraintPruner().getOfferings(getToken());
	}
	
	public void injectSubBuilders(Collection<APCPlaceMapSubBuilder> newSubBuilders) {
		// Sub-builders run in the order added, and one added twice runs twice. Anything added
		// after a successful createSuperMap is never run by it.
		allSubBuilders.addAll(newSubBuilders);
	}

	public void createSuperMap() throws APCException {
		String mtdName = "getSuperMap";
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(fullClassName, "getSuperMap");
		}

		// Fill out the map (if it hasn't been filled out yet)
		if (mapFilledOut) {
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER, fullClassName, "getSuperMap", "Map already filled out, bypassing.");
			}
		} else {
			// Config comes first so the map settings are in force while sub-builders populate the
			// map. Finish comes last, once everything is glued in. Any exception, including an
			// APCException from a sub-builder, is wrapped in a new APCException.
			try {
				// Config the PlaceMap itself.
				doPlaceMapConfig();
				runAllSubBuilders();
				doPlaceMapFinish();
			} catch (Exception e) {
				throw new APCException(e);
			} 
			// Acknowledge the operation.
			mapFilledOut = true;
		}
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(fullClassName, "getSuperMap", "(map dump suppressed)");
		}
	}

	/**
	 * Public, so it can be called without the config and finish steps and without setting
	 * mapFilledOut.
	 */
	public void runAllSubBuilders() throws APCException {
		for (APCPlaceMapSubBuilder subBuilder : allSubBuilders) {
			runOneSubBuilder(subBuilder);			
		}		
	}
	
	private void runOneSubBuilder(APCPlaceMapSubBuilder subBuilder) throws APCException {
		String mtdName = "runOneSubBuilder";
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(fullClassName, "runOneSubBuilder");
		}
		
		subBuilder.goBuild(this);
		
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(fullClassName, "runOneSubBuilder");
		}
	}
	
	private void doPlaceMapFinish() {
		superMap.getPlaceMap().initialConstructionIsComplete();
	}
	
	/**
	 * Get topology environment
	 * @return topology environment
	 */
	public APCSolvePlacementProblemEnvironment getEnvironment() {
		return env;
	}
	
	/**
	 * Get token involved.
	 * @return token
	 */
	public VSPToken getToken() {
		return token;
	}
	
	/**
	 * Get the constraint pruner.
	 * @return constraint pruner
	 */
	public APCConstraintPruner getConstraintPruner() {
		return constraintPruner;
	}

	/**
	 * Get collocation restrictions.
	 * @return collocation restrictions
	 */
	public CollocationRestrictionsImpl getCollocationRestrictionsImpl() {
		return clr;
	}
	
	/**
	 * Getter.
	 * @return super map config
	 */
	public SuperMapConfigImpl getSuperMapConfigImpl() {
		return superMapConfigImpl;
	}

	/**
	 * Getter.
	 * @return offerings
	 */
	public Map<String, APCDPOffering> getOfferings() {
		return offerings;
	}

	/**
	 * Getter.
	 * @return VSGs
	 */
	public Map<String, APCDPVSG> getVSGs() {
		return vsgs;
	}

	/**
	 * Getter.
	 * @return VSGs by member
	 */
	public Map<String, APCDPVSG> getVSGsByMember() {
		return vsgsByMember;
	}
	
	/**
	 * Getter.
	 * @return apc config
	 */
	public APCConfiguration getAPCConfig() {
		return apcConfig;
	}

	/**
	 * Getter.
	 * @return CPU demand
	 */
	public Demand getCPUDemand() {
		return cpuDemand;
	}

	/**
	 * Getter.
	 * @return RAM demand
	 */
	public Demand getRAMDemand() {
		return ramDemand;
	}

	/**
	 * Getter.
	 * @return disk (DAS) demand
	 */
	public Demand getDASDemand() {
		return dasDemand;
	}
	
	/**
	 * Get a map of the bottom-level container instance names on the current map.
	 * Returns a modifiable Map.
	 * @return map
	 */
	public Map<String, PrimInstName<PrimCntr>> getBLCINameMap() {
		return blciNameMap;
	}
	
	/**
	 * Getter. This is modifiable, no need to expose setter.
	 * @return cntr map
	 */
	public Map<String, PrimName<PrimCntr>> getCntrMap() {
		return cntrMap;
	}
	
	/**
	 * Getter. This is modifiable, no need to expose setter.
	 * @return cntr instance map
	 */
	public Map<String, PrimInstName<PrimCntr>> getCntrInstMap() {
		return cntrInstMap;
	}
	
	/**
	 * Getter. This is modifiable, no need to expose setter.
	 * @return applications map
	 */
	public Map<String, PrimName<PrimAppl>> getApplMap() {
		return applMap;
	}
	
	/**
	 * Getter. This is modifiable, no need to expose setter. Maps cntr instances
	 * to the BLCIs associated with them.
	 * @return map
	 */
	public Map<String, PrimInstName<PrimCntr>> getBLCIsForCntrInstMap() {
		return blcisForCntrInstMap;
	}
	
	/**
	 * Every time you create a Cntr, you should "glue it in" --- that is, feed it into
	 * the appropriate PlaceMap, then record the relevant information in
	 * appropriate structures. Direct call does not uniqueify the container name, you must
	 * have done this already.
	 * @param map map
	 * @param cntr cntr
	 * @throws PlaceMapException if name conflicts (not handled here)
	 */
	public void glueCntrIntoMap(PlaceMap map, Cntr cntr) throws PlaceMapException {

		// Added to the map before recording, so a PlaceMapException leaves cntrMap unchanged.
		// Recording is by name string, and a repeated name replaces the earlier entry.
		map.addCntr(cntr);
		cntrMap.put(cntr.getName().toString(), cntr.getName());		

	}

	/**
	 * Every time you create a CntrInstance, you should "glue it in" --- that is, feed it into
	 * the appropriate PlaceMap, then record the relevant information in
	 * appropriate structures. Direct call does not uniqueify the container instance name, you must
	 * have done this already.
	 * @param map map
	 * @param cntrInst instance
	 * @throws PlaceMapException if name conflicts
	 */
	public void glueCntrInstIntoMap(PlaceMap map, CntrInstance cntrInst) throws PlaceMapException {

		map.addCntrInst(cntrInst);
		cntrInstMap.put(cntrInst.getInstName().toString(), cntrInst.getInstName());		
		
		// To keep the cntrInst -> BLCI map up to date, the instance inherits
		// the BLCI of its containing instance.
		PrimInstName<PrimCntr> containingInstName = cntrInst.getContainingInstName();
		
		if (containingInstName != null) {
			// The containing instance must be glued in first. Otherwise this stores null as its
			// BLCI. Example: glue BLCI "b", then child "c" of "b", and "c" maps to "b". Top-level
			// instances get no entry here.
			blcisForCntrInstMap.put(cntrInst.getInstName().toString(), blcisForCntrInstMap.get(containingInstName.toString()));
		}

	}
	
	/**
	 * Every time you create a ApplInstance, you should "glue it in" --- that is, feed it into
	 * the appropriate PlaceMap, then record the relevant information in
	 * appropriate structures.
	 * @param map map
	 * @param applInst appl instance
	 * @throws PlaceMapException if name conflicts
	 */
	public void glueApplInstIntoMap(PlaceMap map, ApplInstance applInst) throws PlaceMapException {

		map.addApplInst(applInst);
		
	}
	
	/**
	 * Every time you create a bottom level cntr instance (BLCI), you should "glue it in" --- that is,
	 * feed it into the appropriate PlaceMap, then record the relevant information in
	 * appropriate structures.
	 * @param map map
	 * @param blci bottom level cntr inst
	 * @throws PlaceMapException if name conflict
	 */
	public void glueBottomLevelCntrInstIntoMap(PlaceMap map, CntrInstance blci) throws PlaceMapException {

		// This call may store an inherited BLCI for the instance, and the put below then
		// overwrites it with the instance itself.
		glueCntrInstIntoMap(map, blci);
		
		// A BLCI's prim name is recorded in cntrMap as well, because it is not glued in through
		// glueCntrIntoMap.
		cntrMap.put(blci.getPrimName().toString(), blci.getPrimName());
		
		blciNameMap.put(blci.getInstName().toString(), blci.getInstName());
		
		// A BLCI is its own BLCI.
		blcisForCntrInstMap.put(blci.getInstName().toString(), blci.getInstName());
		
	}
	
	/**
	 * Every time you create a Appl, you should "glue it in" --- that is, feed it into
	 * the appropriate PlaceMap, and record the relevant information in the
	 * appropriate structures.
	 * @param map map to glue to
	 * @param appl appl to glue in
	 * @param applGroup may be null, parent group
	 * @throws PlaceMapException if name conflicts
	 */
	public void glueApplIntoMap(PlaceMap map, Appl appl, ApplGroup applGroup) 
			throws PlaceMapException {

		map.addAppl(appl, applGroup);
		applMap.put(appl.getName().toString(), appl.getName());		
	}
	
	/**
	 * Put a BoE in the place map.
	 * @param map map
	 * @param boe BoE
	 * @throws PlaceMapException if the map rejects the BoE
	 */
	public void glueBoEIntoMap(PlaceMap map, BucketOfEntitlements boe) throws PlaceMapException {
		map.addBoE(boe);
	}

	/**
	 * Records which entity contains the given node, keyed by cell, node and origin.
	 */
	public void addVVNodeStub(int originID, String cellName, String nodeName, String containedBy) 
			throws PlaceMapException {
		
		Map<String, Map<Integer, String>> perCell = vvNodeStubs.get(cellName);
		if (perCell == null) {
			perCell = VSPGenericsHelpers.newHashMap();
			vvNodeStubs.put(cellName, perCell);
		}
		
		Map<Integer, String> perNode = perCell.get(nodeName);
		if (perNode == null) {
			perNode = VSPGenericsHelpers.newHashMap();
			perCell.put(nodeName, perNode);
		}

		// The cell and node maps may already have been created when this throws, but the earlier
		// containedBy for this origin is kept.
		if (perNode.containsKey(originID)) {
			throw new PlaceMapException("Got duplicate origin/cell/node name: " + originID + "/" + cellName + "/" + nodeName);
		}
		
		perNode.put(originID, containedBy);
	
	}
	
	public String getVVNodeContainedBy(String cellName, String nodeName, int originID) {
		// Null is returned when the cell or node is unknown.
		String retVal = null;
		
		Map<String, Map<Integer, String>> perCell = vvNodeStubs.get(cellName);
		
		if (perCell != null && perCell.size() > 0) {
			
			Map<Integer,  String> perNode = perCell.get(nodeName);
			
			if (perNode != null && perNode.size() > 0) {
				// A single entry is returned regardless of the origin.
				if (1 == perNode.size()) {
					retVal = perNode.values().iterator().next();
				} else {
					retVal = perNode.get(originID);
				}
			}
		}
		
		return retVal;
	}
	
	/**
	 * Getter.
	 * @return the place map
	 */
	public PlaceMap getPlaceMap() {
		return superMap.getPlaceMap();
	}
	
	/**
	 * Getter.
	 * @return the SuperMap
	 */
	public SuperMap getSuperMap() {
		return superMap;
	}

	/**
	 * Do configuration. Applies the customer parameters to the place map
	 * itself.
	 * If no customer parameters are found, or there are no parameters, this routine has no effect.
	 */
	private void doPlaceMapConfig() {
		String mtdName = "doPlaceMapConfig";
		// Iterates over all PlaceMap settings and applies any matching
		// "PlaceConfig.<name>" parameter from the APC configuration.
		if (apcConfig != null) {
			// Each setting reads the parameter "PlaceConfig." plus its property name end. A null
			// or empty value leaves the setting at its current value.
			PlaceConfig cfg = superMap.getPlaceMap().getConfig();
			
			for (PlaceConfig.PlaceConfigSetting<?> pcs : cfg.getSettings().values()) {
				String p = "PlaceConfig." + pcs.getPropertyNameEnd();
				String s = apcConfig.getArbitraryConfigurationParameter(p);
				
				if (s != null && s.length() > 0) {
					try {
						pcs.setValueFromString(s);
						if (logger.isLoggable(Level.FINER)) {
							logger.logp(Level.FINER, fullClassName, mtdName, 
									"Setting map configuration parameter '" + p + "' to '" + pcs.getValue() + "'.");
						}
					} catch (java.lang.NumberFormatException nfe) {
						if (logger.isLoggable(Level.FINER)) {
							logger.logp(Level.FINER, fullClassName, mtdName, 
									"Error parsing '" + s + "' (value of '" + p + "' as an integer, ignoring.");
						}
					}					
				}
			}
		}

	}
	
}
