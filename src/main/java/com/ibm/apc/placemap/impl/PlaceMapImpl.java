/*
 * Holds a placement map: entitlement buckets, application groups, applications, containers and
 * offerings keyed by name, plus the container and application instances that place them, with
 * bottom-level container instances also kept in a separate map. Type-level objects and instances
 * are added and removed through checked methods that throw PlaceMapException on a duplicate name,
 * or when deleting a type that still has instances. Questions about structure, such as which
 * instances sit in or above a container instance, go to a PlaceMapStructureCache. The cache is
 * told of instances added or removed through these methods and is reset after bulk changes.
 * initialConstructionIsComplete runs after loading to index the type-level objects and fix
 * manual-mode applications and containers in place. dup, reallyInsaneDeepDup and replaceContents
 * copy one map into another.
 */
package com.ibm.apc.placemap.impl;

import com.ibm.apc.placemap.OperationalMode;
import com.ibm.apc.placemap.PlaceConfig;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.Cntr;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.artefacts.CostsOfChanges;
import com.ibm.apc.placemap.artefacts.Offering;
import com.ibm.apc.placemap.artefacts.Prim;
import com.ibm.apc.placemap.artefacts.PrimInstance;
import com.ibm.apc.placemap.basics.PlaceMapException;
import com.ibm.apc.placemap.collocation.CollocationRestrictions;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.demand.ExtantDemands;
import com.ibm.apc.placemap.impl.artefacts.BLCIFactory;
import com.ibm.apc.placemap.impl.artefacts.CntrFactory;
import com.ibm.apc.placemap.impl.basics.PlaceConstants;
import com.ibm.apc.placemap.impl.artefacts.CostsOfChangesImpl;
import com.ibm.apc.placemap.impl.collocation.CollocationRestrictionsImpl;
import com.ibm.apc.placemap.impl.demand.DemandsImpl;
import com.ibm.apc.placemap.prim.helpers.PrimConverters;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimGrup;
import com.ibm.apc.placemap.prim.type.PrimOffr;
import com.ibm.apc.placemap.prim.type.PrimType;
import com.ibm.entitlements.boe.BucketOfEntitlements;
import com.ibm.entitlements.core.id.BoEID;
import com.ibm.entitlements.core.id.ECID;
import com.ibm.entitlements.ec.EntitlementClient;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPPrintUtils;
import com.ibm.vespa.util.blindobject.VSPBlindObjectWrapper;
import com.ibm.vespa.util.tproperties.VSPProperties;
import com.ibm.vespa.util.tproperties.VSPPropertiesImpl;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Works in two phases. While initialConstructionCompleteDone is false, getCntr, getAppl and
 * getApplGroup look objects up in the name maps. initialConstructionIsComplete then gives each
 * object a type index and fills the matching *ByIndex array, and from then on those getters read
 * the arrays. markInitialConstructionNotDone and wipeInternals return the map to the first phase.
 */
public class PlaceMapImpl implements PlaceMap {

	private static final long serialVersionUID = 3035911981220538528L;

    /**
     * Used as the default source class name in log records and in dropMapDump.
     */
    private static final String fullClassName = PlaceMapImpl.class.getName();

    private static final Logger logger = Logger.getLogger(fullClassName, PlaceConstants.RESOURCE_BUNDLE_NAME);

    /**
     * Opaque value that this class only stores, returns and copies in replaceContents.
     */
    private VSPBlindObjectWrapper blindObject = null;
    private PlaceConfig cfg;
    private ExtantDemands extantDemands;

    /**
     * Keyed by each bucket's own ID, in insertion order; addBoE rejects a second bucket with the
     * same ID.
     */
    private Map<BoEID, BucketOfEntitlements> boes = VSPGenericsHelpers.newLinkedHashMap();
	private Map<PrimName<PrimAppl>, Appl> appls = VSPGenericsHelpers.newLinkedHashMap();
    /**
     * Null until initialConstructionIsComplete runs. When set, getAppl reads the slot given by the
     * name's type index instead of searching the appls map.
     */
    private transient Appl[] applsByIndex = null;
	private Map<PrimName<PrimGrup>, ApplGroup> applGroups = VSPGenericsHelpers.newLinkedHashMap();
    private transient ApplGroup[] applGroupsByIndex = null;
	private Map<PrimName<PrimCntr>, Cntr> cntrs = VSPGenericsHelpers.newLinkedHashMap();
    private transient Cntr[] cntrsByIndex = null;
	private Map<PrimName<PrimOffr>, Offering> offrs =  VSPGenericsHelpers.newLinkedHashMap();
    private transient Offering[] offrsByIndex = null;

	/**
	 * Every container instance, keyed by instance name.
	 */
	private final Map<PrimInstName<PrimCntr>, CntrInstance> cntrInsts = VSPGenericsHelpers.newLinkedHashMap();
	/**
	 * The bottom-level subset of cntrInsts, holding the same objects. addCntrInst, delCntrInst and
	 * replaceContents keep it in step with cntrInsts.
	 */
	private final Map<PrimInstName<PrimCntr>, CntrInstance> cntrInstsBottom = VSPGenericsHelpers.newLinkedHashMap();
	private final Map<PrimInstName<PrimAppl>, ApplInstance> applInsts = VSPGenericsHelpers.newLinkedHashMap();

    /**
     * Copied on the way in and on the way out, so callers never share this Date object.
     */
    private Date currentTime;
    
    /**
     * May stay null until first read; getCollocationRestrictions then installs a default.
     */
    private CollocationRestrictions cresAppl = null;
        	
	/**
	 * Answers the structural queries further down. It is created in the constructor, kept up to
	 * date by the instance add and delete methods, and reset wholesale by replaceContents and
	 * yourCachesAreProbablyInvalid.
	 */
	private transient PlaceMapStructureCache structureCache = null;
	/**
	 * Opaque back reference. replaceContents copies it, and the copying constructor clears it so a
	 * duplicate is not linked to its source's container.
	 */
	private transient Object containingMap = null;
	/**
	 * Guards initialConstructionIsComplete so its work runs only once, and shows whether the
	 * *ByIndex arrays are in use.
	 */
	private transient boolean initialConstructionCompleteDone = false;   

    public @Override String toString() {
    	return PlaceMapToString.go(this);
    }
    
    /**
     * Writes the full map text to the writer. If that fails, it tries to write the exception
     * message and stack trace to the same writer instead. A second failure is dropped, so callers
     * never see an IOException from here.
     */
    private void toStringWriter(Writer writer) {
    	try {
        	PlaceMapToString.goWriter(this, writer);
        	writer.flush();
    	} catch (IOException ioe) {
    		
    		try {
    			writer.append(ioe.getMessage()).append(VSPPrintUtils.NEWLINE).append(VSPPrintUtils.getStackTraceStr(ioe));
    			writer.flush();
    		} catch (IOException e) {
    			// nothing useful we can do here
    		}
    		
    	}
    }
    
    /**
     * Builds the dump only when the logger accepts logLevel, so the cost of rendering the map is
     * skipped otherwise. A null logger or class name falls back to this class's logger and name.
     * The dump is logged as one record that starts on a new line.
     */
    public void dropMapDump(Logger overrideLogger, Level logLevel, String overrideClassName, String mtdName, String startMsg, String endMsg) {
    	Logger useLogger = (overrideLogger == null) ? logger : overrideLogger;
    	String useClassName = (overrideClassName == null) ? fullClassName : overrideClassName;
    	
    	if (useLogger.isLoggable(logLevel)) {
        	StringWriter writer = new StringWriter();    	
        	dropMapDump(writer, startMsg, endMsg);

			useLogger.logp(logLevel, useClassName, mtdName, VSPPrintUtils.NEWLINE + writer.toString());    		
    	}
    }
    
    public void dropMapDump(PrintStream stream, String startMsg, String endMsg) {            
        // The OutputStreamWriter uses the platform default charset. The writer is flushed by the
        // overload below but never closed, so the caller's stream stays open.
        Writer writer = new BufferedWriter(new OutputStreamWriter(stream));
        dropMapDump(writer, startMsg, endMsg);
        stream.flush();
    }
    
    /**
     * Output order is startMsg, newline, map dump, newline, endMsg. A null message is skipped
     * together with its newline, and any IOException while writing is dropped.
     */
    public void dropMapDump(Writer writer, String startMsg, String endMsg) {
    	try {
            if (startMsg != null) {
            	writer.append(startMsg);
            	writer.append(VSPPrintUtils.NEWLINE);
            }

            toStringWriter(writer);

            if (endMsg != null) {
            	writer.append(VSPPrintUtils.NEWLINE);
            	writer.append(endMsg);
            }
            
            writer.flush();
    	} catch (IOException ioe) {
    		// nothing useful we can do here
    	}
    }
    
    /**
     * Same as the four-argument form with createBLCICntr true, so the new map starts with the node
     * container.
     */
    public PlaceMapImpl(PlaceConfig cfg, Date currentTime, ExtantDemands extantDemands) {
    	this(cfg, currentTime, extantDemands, true);
    }
    
    public PlaceMapImpl(PlaceConfig cfg, Date currentTime, ExtantDemands extantDemands, boolean createBLCICntr) {
        this.cfg = cfg;
        // Copies the time, so later changes to the caller's Date do not reach this map.
        this.currentTime = new Date(currentTime.getTime());
        this.extantDemands = extantDemands;

        // Must exist before addCntr or any instance method is called, because those methods notify
        // the cache.
        structureCache = PlaceMapStructureCacheFactory.createStructureCache();
        
        // add the BLCIs container to this Place map under construction
        if (createBLCICntr) {
        	Map<PrimInstName<PrimCntr>, Integer> minInstancesOnNode = VSPGenericsHelpers.newHashMap();
        	Map<PrimInstName<PrimCntr>, Integer> maxInstancesOnNode = VSPGenericsHelpers.newHashMap();
        	Map<PrimName<PrimCntr>, Integer> maxInstsInCntr = VSPGenericsHelpers.newHashMap();
        	Demands nDemands = new DemandsImpl(this.extantDemands);
        	Map<ECID, EntitlementClient> ecs = VSPGenericsHelpers.newLinkedHashMap();
        	VSPProperties props = new VSPPropertiesImpl();

        	// The node container is manual-mode, has no parent or limits, and starts with empty
        	// per-instance limit maps, an empty entitlement map and empty properties. It gets a
        	// fresh Demands built on the same extant demands.
        	Cntr nodeCntr = CntrFactory.createCntr(   
        						BLCIFactory.getMagicNodeCntrName(this.getConfig().getNameFactories()),
        						OperationalMode.MANUAL,
        	          			extantDemands, nDemands,
        	                    null, null, null,
        	                    null, null, minInstancesOnNode, maxInstancesOnNode,
        	                    maxInstsInCntr, ecs, props);

        	try {
                // addCntr throws only for a duplicate name, and the container map is still empty
                // at this point.
                this.addCntr(nodeCntr);
        	}
                catch (PlaceMapException e) {
                // the map is still empty, so there is no name clash to report
            } 
        }
    }

    /**
     * Builds an empty map without the node container, because the source's containers, including
     * its node container, arrive through replaceContents. The containing map copied there is then
     * cleared, so the duplicate is free-standing.
     */
    private PlaceMapImpl(PlaceMapImpl that, boolean insanelyDeep) {
    	this(that.getConfig(),
    	     that.getCurrentTime(),
    	     that.getExtantDemands(),
    	     false);
    	    	
    	this.replaceContents(that, insanelyDeep);
    	
    	this.setContainingMap(null);
    }

    /**
     * Applications, containers, groups of this level, buckets and offerings are shared with the
     * source. Instances and application groups are deep-copied by replaceContents.
     */
    public PlaceMapImpl dup() {
    	return new PlaceMapImpl(this, false);
    }
    
    /**
     * Deep-copies containers, applications, buckets, collocation restrictions and instances as
     * well. Offerings are still shared by reference.
     */
    public PlaceMap reallyInsaneDeepDup() {
    	return new PlaceMapImpl(this, true);
    }

	public void replaceContents(PlaceMap that) {
		replaceContents(that, false);
	}
	 
	/**
	 * that must be a PlaceMapImpl, or the cast below throws ClassCastException. Type-level maps
	 * are rebuilt only when forced by insanelyDeep or when their sizes differ. Instance maps are
	 * always cleared and refilled with deep copies.
	 */
	private void replaceContents(PlaceMap that, boolean insanelyDeep) {
		if (that == this) {
			return;
		}
		
		this.setContainingMap(that.getContainingMap());
		this.setBlindObject(that.getBlindObject());
		
		this.cfg = that.getConfig();		
		this.currentTime = that.getCurrentTime();
		this.extantDemands = that.getExtantDemands();
		// Copied before the index arrays are rebuilt, because the loops below use it to decide
		// whether to fill arrays or leave them null.
		this.initialConstructionCompleteDone = ((PlaceMapImpl) that).initialConstructionCompleteDone;
						
		if (insanelyDeep) {
			this.setCollocationRestrictions(that.getCollocationRestrictions().deepCopy());	
		} else {
			this.setCollocationRestrictions(that.getCollocationRestrictions());			
		}
		
		// cntrs, appls, applgroups, boes and offrs are only ever added or removed, so the number of
		// elements is used as a proxy for content equality
		if (insanelyDeep || this.getNumCntrs() != that.getNumCntrs()) {
			this.cntrs = VSPGenericsHelpers.newLinkedHashMap(); 			
			if (initialConstructionCompleteDone) {
				// Sized to the source's count and filled by each container's type index. This
				// relies on the source having given indexes 0 to n-1 in its own
				// initialConstructionIsComplete.
				this.cntrsByIndex = new Cntr[that.getNumCntrs()];
			} else {
				this.cntrsByIndex = null;
			}
			
			for (Cntr cntr : that.getCntrList()) {
				// Under a shallow copy both maps share the same Cntr object, so a change to a
				// shared container is seen by both.
				Cntr newCntr = insanelyDeep ?  cntr.deepCopy() : cntr;
								
				this.cntrs.put(newCntr.getName(), newCntr);
				if (initialConstructionCompleteDone) {
					this.cntrsByIndex[newCntr.getName().getTypeIndex()] = newCntr;
				}
			}
		} 
			
		if (insanelyDeep || this.getNumAppls() != that.getNumAppls()) {
			this.appls = VSPGenericsHelpers.newLinkedHashMap(); 			
			if (initialConstructionCompleteDone) {
				this.applsByIndex = new Appl[that.getNumAppls()];
			} else {
				this.applsByIndex = null;
			}
			
			for (Appl appl : that.getApplList()) {
				Appl newAppl = insanelyDeep ?  appl.deepCopy() : appl;
								
				this.appls.put(newAppl.getName(), newAppl);
				if (initialConstructionCompleteDone) {
					this.applsByIndex[newAppl.getName().getTypeIndex()] = newAppl;
				}
			}
		}

		if (insanelyDeep || this.getNumApplGroups() != that.getNumApplGroups()) {
			this.applGroups = VSPGenericsHelpers.newLinkedHashMap(); 			
			if (initialConstructionCompleteDone) {
				this.applGroupsByIndex = new ApplGroup[that.getNumApplGroups()];
			} else {
				this.applGroupsByIndex = null;
			}			

			for (ApplGroup applGroup : that.getApplGroupList()) {
				ApplGroup newApplGroup = insanelyDeep ?  applGroup.deepCopy() : applGroup;
				
				this.applGroups.put(newApplGroup.getName(), newApplGroup);
				if (initialConstructionCompleteDone) {
					this.applGroupsByIndex[newApplGroup.getName().getTypeIndex()] = newApplGroup;
				}
			}
		}
		
		if (insanelyDeep || this.getNumOfferings() != that.getNumOfferings()) {
			// Offerings are shared by reference even in deep mode, and offrsByIndex is not touched
			// here.
			this.offrs = VSPGenericsHelpers.newLinkedHashMap();

			for (Offering offr : that.getOfferingList()) {
				this.offrs.put(offr.getName(), offr);
			}
		}
		
		if (insanelyDeep || this.getNumBoEs() != that.getNumBoEs()) {
			this.boes = VSPGenericsHelpers.newLinkedHashMap();

			for (BucketOfEntitlements boe : that.getBoEList()) {
				if (insanelyDeep) {
					// Buckets are keyed by ID in both modes; only deep mode copies the bucket
					// itself.
					this.boes.put(boe.getID(), boe.deepCopy());
				} else {				
					this.boes.put(boe.getID(), boe);				
				}
			}
		}
		
		// PrimInstances are *not* immutables - they can change at run-time.  
		// so we deep copy them:
		this.cntrInsts.clear();
		this.cntrInstsBottom.clear();
		
		for (CntrInstance thatCntrInst : that.getCntrInstList()) {
			PrimInstName<PrimCntr> cntrInstName = thatCntrInst.getInstName();
			// The bottom map below holds this same copy, so changes made through either map are
			// seen in both.
			CntrInstance cntrInst = thatCntrInst.deepCopy();
			
			this.cntrInsts.put(cntrInstName, cntrInst);
			
			// Bottom-level status is read from the source instance; its deep copy is put into both
			// maps.
			if (thatCntrInst.isBottomLevelCntrInst()) {
				this.cntrInstsBottom.put(cntrInstName, cntrInst);
			}
		}
		
		this.applInsts.clear();
		for (ApplInstance thatApplInst : that.getApplInstList()) {
			PrimInstName<PrimAppl> applInstName = thatApplInst.getInstName();
			ApplInstance applInst = thatApplInst.deepCopy();
			
			this.applInsts.put(applInstName, applInst);
		}
		
		// Runs in every mode and overwrites the groups placed above under the same names. The map
		// therefore never shares ApplGroup objects with the source, even in a shallow copy, and
		// the index array follows when present.
		for (ApplGroup applGroup : that.getApplGroupList()) {
			ApplGroup myApplGroup = applGroup.deepCopy();
			this.applGroups.put(myApplGroup.getName(), myApplGroup);
			if (this.applGroupsByIndex != null) {
				this.applGroupsByIndex[myApplGroup.getName().getTypeIndex()] = myApplGroup;
			}
		}
    	    	
		// Every instance object is new, so any cached structure built from the old ones must be
		// dropped.
		structureCache.reset();
	}
	
	
	
	/**
	 * Clears the flag and arrays, then reruns the whole pass: indexes are reassigned and
	 * manual-mode objects pinned again. Returns true only if some application or container is in
	 * manual mode.
	 */
	public boolean forceInitialConstructionIsCompleteAgain() {
    	markInitialConstructionNotDone();
    	return initialConstructionIsComplete();
	}
	
	/**
	 * With the arrays null, getCntr, getAppl and getApplGroup go back to name lookups, so
	 * type-level objects added afterwards can be found.
	 */
	public void markInitialConstructionNotDone() {
		this.initialConstructionCompleteDone = false;
		this.applsByIndex = null;
		this.cntrsByIndex = null;
		this.applGroupsByIndex = null;
		this.offrsByIndex = null;
	}
	
	/**
	 * Only the first call after the flag is cleared does any work; a later call returns false
	 * without touching anything. The pass indexes applications, groups, containers and offerings,
	 * fixes manual-mode applications and containers, marks instances as coming from the input, and
	 * numbers the bottom container instances. It returns true if any application or container is
	 * manual.
	 */
	public boolean initialConstructionIsComplete() {
    	boolean didChangeAnything = false;
    	
     	if (!initialConstructionCompleteDone) {
     		// Set before the pass runs, so a call made during the pass finds the flag already set
     		// and returns at once.
     		initialConstructionCompleteDone = true;
     		
            // Log records from this pass carry this name rather than the method's own name.
            String mtdName = "doManualModeModifications";
            if (logger.isLoggable(Level.FINER)) {
                logger.entering(fullClassName, mtdName);
            }
            
            // first up, trawl through all the appls, checking for manual mode ones.
            int howManyApplsManual = 0;

            int applIndex = 0;
            int grupIndex = 0;
            applsByIndex = new Appl[getNumAppls()];
            applGroupsByIndex = new ApplGroup[getNumApplGroups()];
            
            for (Appl appl : getApplList()) {   	
            	// Applications get indexes 0 to n-1 in insertion order, matching their slots in
            	// applsByIndex.
            	appl.getName().setTypeIndex(applIndex);
            	applsByIndex[applIndex] = appl;
            	applIndex++;
            	
            	PrimName<PrimGrup> grupName = appl.getApplGroupName();
            	ApplGroup grup = applGroups.get(grupName);

            	// A negative type index means the group has not been indexed yet, so groups are
            	// numbered in the order their first application appears. An index already set is
            	// reused for the slot.
            	if (grupName.getTypeIndex() < 0) {
            		grupName.setTypeIndex(grupIndex);
            		applGroupsByIndex[grupIndex] = grup;
                	grupIndex++;           		
            	} else {
            		applGroupsByIndex[grupName.getTypeIndex()] = grup;
            	}

                if (appl.getOperationalMode() == OperationalMode.MANUAL) {
                	// handle the application
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, fullClassName, mtdName, "Appl " + appl + " is in manual mode.");
                    }

                    didChangeAnything = true;
                	howManyApplsManual++;
                	
                	int instancesInSystem = 0;
                	int blcisWithInstances = 0;
                	
                	// find the current map structure
                	for (CntrInstance blci : this.getCntrInstBottomList()) {
                		PrimInstName<PrimCntr> blciName = blci.getInstName();
                		Collection<PrimInstName<PrimAppl>> applInstNamesHere = this.getApplInstsAboveCntrInst(blciName, appl.getName());

                		for (PrimInstName<PrimAppl> instName : applInstNamesHere) {
                			this.getApplInst(instName).pin(blciName); // pin to this blciName
                		}

                		int instsCountHere = applInstNamesHere.size();
                		instancesInSystem += instsCountHere;
                		if (instsCountHere > 0) blcisWithInstances++;
                	}
                    
                	// Setting min equal to max freezes the current counts, so the instance totals
                	// cannot change from what was found above.
                	appl.setMinOverall(instancesInSystem);
                	appl.setMaxOverall(instancesInSystem);

                	appl.setMinBLCIs(blcisWithInstances);
                	appl.setMaxBLCIs(blcisWithInstances);
                }
            }
            
            if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, fullClassName, mtdName, "Found " + howManyApplsManual + " application(s) in manual mode.");
            }

            // trawl through the containers - any in manual mode?
            int cntrIndex = 0;
            int howManyCntrsManual = 0;
            cntrsByIndex = new Cntr[getNumCntrs()];
                        
            for (Cntr cntr : this.getCntrList()) {
            	cntr.getName().setTypeIndex(cntrIndex);
            	cntrsByIndex[cntrIndex] = cntr;
            	cntrIndex++;
            	
                if (cntr.getOperationalMode() == OperationalMode.MANUAL) {
	                if (logger.isLoggable(Level.FINER)) {
	                    logger.logp(Level.FINER, fullClassName, mtdName, "Cntr " + cntr + " is in manual mode.");
	                }
	                	
                	didChangeAnything = true;
                	howManyCntrsManual++;
                	// find every single instance of this container.  find the set of bottom level instances which are 
                	// above each one.  set the min and max to be the actual numbers in the input place map
                	
                	Map<PrimInstName<PrimCntr>, Integer> helper = VSPGenericsHelpers.newHashMap();
                	
                	
                	// Example: instance x1 sits directly on bottom instance b, so its stack is b,
                	// x1. Instance x2 sits on y, which is on b, so its stack is b, y, x2. After
                	// the loop the helper holds b=2 and y=1.
                	Collection<PrimInstName<PrimCntr>> myCntrInsts = this.getCntrInsts(cntr.getName());
                	for (PrimInstName<PrimCntr> cntrInstName : myCntrInsts) {
                		// stick this instance to its exact location - it is not allowed to move                		
                		CntrInstance cntrInst = this.getCntrInst(cntrInstName);
                		// Pins the instance to the bottom container instance that ultimately hosts
                		// it.
                		cntrInst.pin(this.getBottomCntrInstance(cntrInstName));
                		
                		
                		// populate the helper map with how many instances are above each cntrInstName from this purview
                		// hosting up to but not including the container this instance corresponds to
                		Collection<PrimInstName<PrimCntr>> cntrInstNameStack = this.getStackOfCntrInsts(cntrInstName);

                		int size = cntrInstNameStack.size();
                		int i = 0;

                		for (PrimInstName<PrimCntr> cntrInstNameInStack : cntrInstNameStack) {

                			// The stack is ordered bottom first and ends with the instance itself,
                			// so the last element is never counted.
                			if (i >= (size - 1)) {
                				// skip the last one, as it is this very instance and direct nesting
                				// within ourselves is disallowed
                				break;
                			}
                			
                			Integer currInt = helper.get(cntrInstNameInStack);
                			
                			int curr = (currInt != null) ? currInt + 1 : 1;
                			helper.put(cntrInstNameInStack, curr);
                			
                			i++;
                		}
                	}

                	// helper appropriately populated now - need to go through all the container instances and find out how
                	// many instances of this container were found above them - that's the min and max
                	for (CntrInstance cntrInst : this.getCntrInstList()) {
                		PrimInstName<PrimCntr> cntrInstName = cntrInst.getInstName();
                    	Integer currInt = helper.get(cntrInstName);
                    	
                    	int curr = (currInt != null) ? currInt.intValue() : 0;
                    	cntr.setMaxInstancesAboveCntrInst(cntrInstName, curr);
                    	cntr.setMinInstancesAboveCntrInst(cntrInstName, curr);
                	}
                }
            }

            // fix up the bottom level cntr instances so that we have consistent instance names
            int blciIndex = 0;
            
            // Every container instance present at this point is marked as taken from the input
            // map.
            for (CntrInstance cntrInst : this.getCntrInstList()) {
            	cntrInst.setWasInInputMap(true);
            	
            	if (cntrInst.isBottomLevelCntrInst()) {
            		// Bottom-level instances get sub-type indexes 0 to k-1 in the iteration order
            		// of cntrInsts.
            		cntrInst.getInstName().setSubTypeIndex(blciIndex);
            		blciIndex++;
            	}
            }
            
			for (ApplInstance applInst : this.getApplInstList()) {
				applInst.setWasInInputMap(true);
			}
			
            int offrIndex = 0;
            offrsByIndex = new Offering[getNumOfferings()];
            for (Offering offr : this.getOfferingList()) {
            	PrimName<PrimOffr> offrName = offr.getName();
            	
            	offrName.setTypeIndex(offrIndex);
            	offrsByIndex[offrIndex] = offr;
            	offrIndex++;
            }
            
            if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, fullClassName, mtdName, "Found " + howManyCntrsManual + " container(s) in manual mode.");
            }
            
            // Type indexes and pins changed above, so anything the structure cache built earlier
            // is discarded.
            yourCachesAreProbablyInvalid();
            if (logger.isLoggable(Level.FINER)) {
                logger.exiting(fullClassName, mtdName, didChangeAnything);
            }

        	return didChangeAnything;
        } else {
        	return didChangeAnything;
        }
    }
    
    
    // instructs the map to recalculate any internal data which isn't consistent
    // with the current state of the map.  it causes the map to rebuild the caches and similar.
    
    public void yourCachesAreProbablyInvalid() {
    	// Creates the cache when the field is null and otherwise clears it. Either way, later
    	// queries rebuild from the current maps.
    	if (structureCache == null) {
    		structureCache = PlaceMapStructureCacheFactory.createStructureCache();    		
    	} else {
    		structureCache.reset();
    	}    	
    }

	/**
	 * Same effect as markInitialConstructionNotDone. It leaves the structure cache and all maps
	 * untouched.
	 */
	public void wipeInternals() {
		this.applGroupsByIndex = null;
		this.applsByIndex = null;
		this.cntrsByIndex = null;
		this.offrsByIndex = null;
		
		this.initialConstructionCompleteDone = false;    		
	}
	
	public Date getCurrentTime() {
		// Returns a fresh copy each time, so callers cannot change the map's time through it.
		return new Date(currentTime.getTime());
	}
	
	public VSPBlindObjectWrapper getBlindObject() {
		return blindObject;
	}
	
	public void setBlindObject(VSPBlindObjectWrapper o) {
		blindObject = o;
	}

	public void addBoE(BucketOfEntitlements boe) throws PlaceMapException {
        String mtdName ="addBoE";
        
        BoEID boeID = boe.getID();
        String msg = null;

        // A bucket already stored under this ID causes a PlaceMapException, and the map is left
        // unchanged.
        if (boes.get(boeID) == null) {
            boes.put(boeID, boe);
        }
        else {
            msg = "(" + boeID +") ERROR: There is already an application group with the same name in the map.";
        }
        if (msg != null) {
            // The message is logged at FINER before it is thrown, and the same text becomes the
            // exception message.
            if (logger.isLoggable(Level.FINER))
                logger.logp(Level.FINER, fullClassName, mtdName,
                        msg);
            throw new PlaceMapException(msg);
        }
		
	}
	
	public void addApplGroup(ApplGroup applGroup) throws PlaceMapException {
        String mtdName ="addApplGroup";
        
        PrimName<PrimGrup> groupName = applGroup.getName();
        String msg = null;

        // Duplicate group names are rejected. Nothing here touches applGroupsByIndex or the
        // structure cache.
        if (applGroups.get(groupName) == null) {
            applGroups.put(groupName, applGroup);
        }
        else {
            msg = "(" + applGroup +") ERROR: There is already an application group with the same name in the map.";
        }
        if (msg != null) {
            if (logger.isLoggable(Level.FINER))
                logger.logp(Level.FINER, fullClassName, mtdName,
                        msg);
            throw new PlaceMapException(msg);
        }
	}
	
    public void addOffering(Offering offering) throws PlaceMapException {
        String mtdName ="addOffering";
        
        PrimName<PrimOffr> offrName = offering.getName();
        String msg = null;

        // Duplicate offering names are rejected, and offrsByIndex is left as it is.
        if (offrs.get(offrName) == null) {
            offrs.put(offrName, offering);
        }
        else {
            msg = "(" + offering +") ERROR: There is already an application group with the same name in the map.";
        }
        if (msg != null) {
            if (logger.isLoggable(Level.FINER))
                logger.logp(Level.FINER, fullClassName, mtdName,
                        msg);
            throw new PlaceMapException(msg);
        }
    }


	/**
	 * The caller supplies the group. It is not looked up in this map, and nothing here compares it
	 * with appl.getApplGroupName(). On a duplicate name neither the map nor the group changes.
	 */
	public void addAppl(Appl appl, ApplGroup applGroup) throws PlaceMapException {
        String mtdName ="addAppl";
        
        PrimName<PrimAppl> applName = appl.getName();
        String msg = null;
        
        if (appls.get(applName) == null) {
            appls.put(applName, appl);
            applGroup.addAppl(appl);
        }
        else {
            msg = "(" + appl +") ERROR: There is already an application with the same name ('" +
                       applName + "') in the map.";
        }
        if (msg != null) {
            if (logger.isLoggable(Level.FINER))
                logger.logp(Level.FINER, fullClassName, mtdName, msg);
            
            throw new PlaceMapException(msg);
        }
	}

    public void delAppl(PrimName<PrimAppl> applName) throws PlaceMapException {
        String mtdName ="delAppl";
        
        String msg = null;
        
        // The check uses the structure cache, so an application can be removed only when the cache
        // reports no instances of it.
        Collection<PrimInstName<PrimAppl>> instsOfThisAppl = this.getApplInsts(applName);
        if (instsOfThisAppl.size() == 0) {
            Appl removedAppl = appls.remove(applName);
            if (removedAppl == null) {
                msg = "(" + applName + ") ERROR: Could not find specified application in the map.";
            } 
            else {
                // cleanup a couple of references....
                PrimName<PrimGrup> applGroupName = removedAppl.getApplGroupName();
                // The group is found through getApplGroup, so after initial construction it comes
                // from applGroupsByIndex by the name's type index.
                ApplGroup applGroup = this.getApplGroup(applGroupName);
                applGroup.delAppl(applName);
            }
        } 
        else {
            msg = "(" + applName + ") ERROR: Application has instances, cannot remove.";
        }
        
        if (msg != null) {
            if (logger.isLoggable(Level.FINER))
                logger.logp(Level.FINER, fullClassName, mtdName,
                        msg);
            
            throw new PlaceMapException(msg);
        }
    }


    public void delCntr(PrimName<PrimCntr> cntrName) throws PlaceMapException {
        String mtdName ="delCntr";
        
        String msg = null;
        
        // As with delAppl, a container that still has instances is refused. An unknown name with
        // no instances reports not-found instead.
        Collection<PrimInstName<PrimCntr>> instsOfThisCntr = this.getCntrInsts(cntrName);
        if (instsOfThisCntr.size() == 0) {
            Cntr removedCntr = cntrs.remove(cntrName);
            if (removedCntr == null) {
                msg = "(" + cntrName + ") ERROR: Could not find specified container in the map.";
            } 
        } 
        else {
            msg = "(" + cntrName + ") ERROR: Contiainer has instances, cannot remove.";
        }
        
        if (msg != null) {
            if (logger.isLoggable(Level.FINER))
                logger.logp(Level.FINER, fullClassName, mtdName,
                        msg);
            
            throw new PlaceMapException(msg);
        }
    }
    
	/**
	 * The duplicate check uses the name map, so it works whether or not the index array exists.
	 */
	public void addCntr(Cntr cntr) throws PlaceMapException {
        String mtdName ="addCntr";
        
        PrimName<PrimCntr> cntrName = cntr.getName();
        String msg = null;

        // The new container goes only into the name map; the duplicate check never looks at
        // cntrsByIndex.
        if (cntrs.get(cntrName) == null) {
            cntrs.put(cntrName, cntr);
        }
        else {
            msg = "(" + cntr + ") ERROR: There is already a container with the same name ('" + 
                        cntrName + "') in the map.";
        }
        if (msg != null) {
            if (logger.isLoggable(Level.FINER))
                logger.logp(Level.FINER, fullClassName, mtdName,
                        msg);
            
            throw new PlaceMapException(msg);
        }
	}

    public void addCntrInst(CntrInstance inst) throws PlaceMapException {
   	
        final PrimInstName<PrimCntr> cntrInstName = inst.getInstName();
        // Uniqueness is checked by instance name across all container instances, bottom-level or
        // not.
        if (this.getCntrInst(cntrInstName) != null) {
            throw new PlaceMapException(
                "addCntrInst(" + inst + ") ERROR: There is already a container instance with the same name ('" + 
                cntrInstName + "') in the map.");
        }
        
        // The instance is stored before the cache is told, so the map already holds it when
        // structureCache.cntrInstCreated receives this map.
        cntrInsts.put(cntrInstName, inst);
        
        if (inst.isBottomLevelCntrInst()) {
            cntrInstsBottom.put(cntrInstName, inst);
        }
        
        structureCache.cntrInstCreated(inst, this);
    }
    
    public void delApplInst(PrimInstName<PrimAppl> applInstName) {
    	// An unknown name is a quiet no-op, and the cache is notified only when something was
    	// actually removed.
    	ApplInstance inst = applInsts.remove(applInstName);
    	if (inst != null) {
    		structureCache.applInstRemoved(inst, this);
    	}
    }
    
    public void delCntrInst(PrimInstName<PrimCntr> cntrInstName) {
        CntrInstance inst = cntrInsts.remove(cntrInstName);
        
        // Keeps the bottom map in step; only the named instance is removed, not what it hosts.
        if (inst != null && inst.isBottomLevelCntrInst()) {
            cntrInstsBottom.remove(cntrInstName);
        }
        
        if (inst != null) {
        	structureCache.cntrInstRemoved(inst, this);
        }
    }

    public void addApplInst(ApplInstance inst) throws PlaceMapException {

        PrimInstName<PrimAppl> applInstName = inst.getInstName();
        // Duplicate application instance names are rejected before anything is stored or the cache
        // is notified.
        if (getApplInst(applInstName) != null) {
            throw new PlaceMapException(
                "addApplInst(" + inst + ") ERROR: There is already an application instance ('" + 
                applInstName + "') with the same name in the map.");
        }
        
        applInsts.put(applInstName, inst);
        
        structureCache.applInstCreated(inst, this);
    }

	public PlaceConfig getConfig() {
		return cfg;
	}

	public ExtantDemands getExtantDemands() {
		return extantDemands;
	}
	
    public CollocationRestrictions getCollocationRestrictions() { 	
        // Because a null field is replaced here, this never returns null, even after
        // setCollocationRestrictions(null).
        if (cresAppl == null) {
			// set the default just in case no one set a new one
			setCollocationRestrictions(new CollocationRestrictionsImpl());
		}
    	return cresAppl;
    }
    
    public CostsOfChanges getCostsOfChanges() {
    	// Every map returns the same shared INSTANCE.
    	return CostsOfChangesImpl.INSTANCE;
    }

    public void setCollocationRestrictions(CollocationRestrictions cres) {
    	this.cresAppl = cres;
    }
	
	public Object getContainingMap() {
		return containingMap;
	}

	public void setContainingMap(Object containingMap) {
		this.containingMap = containingMap;
	}

	public int getNumBoEs() {
		return boes.size();
	}

	public int getNumAppls() {
		return appls.size();
	}

	public int getNumCntrs() {
		return cntrs.size();
	}

	public int getNumApplGroups() {
		return applGroups.size();
	}

	public int getNumOfferings() {
		return offrs.size();
	}
	
	public int getNumCntrInsts() {
		return cntrInsts.size();
	}

	public int getNumApplInsts() {
		return applInsts.size();
	}

	/**
	 * Counts only bottom-level container instances, which are a subset of getNumCntrInsts.
	 */
	public int getNumCntrInstsBottom() {
		return cntrInstsBottom.size();
	}

	public BucketOfEntitlements getBoE(BoEID boeID) {
		// Returns null for an ID that was never added.
		return boes.get(boeID);
	}

	public Cntr getCntr(PrimName<PrimCntr> cntrName) {
	    // After initial construction the name's type index must be one given to it there, within 0
	    // to n-1. An index outside that range makes the array read throw
	    // ArrayIndexOutOfBoundsException. Before that phase an unknown name gives null.
	    if (cntrsByIndex == null) {
	        return cntrs.get(cntrName);
	    } else {
	        return cntrsByIndex[cntrName.getTypeIndex()];
	    }
	}

	public Appl getAppl(PrimName<PrimAppl> applName) {
	    if (applsByIndex == null) {
	        return appls.get(applName);
	    } else {
	        return applsByIndex[applName.getTypeIndex()];
	    }
	}

	  @SuppressWarnings("unchecked")
	    public <T extends PrimType> Prim<T> getPrim(PrimName<T> primName) {
	        Prim<T> retVal = null;
	        // Dispatch compares prim types by identity with their singletons. Only applications
	        // and containers are served, so other types and unknown names give null.
	        if (primName.getPrimType() == PrimAppl.getInstance()) {
	            PrimName<PrimAppl> applName = PrimConverters.crossConvertPrimName(primName);
	            retVal = (Prim<T>) PrimConverters.crossConvertPrim(this.getAppl(applName));           
	        } else if (primName.getPrimType() == PrimCntr.getInstance()) {
	            PrimName<PrimCntr> cntrName = PrimConverters.crossConvertPrimName(primName);
	            retVal = (Prim<T>) PrimConverters.crossConvertPrim(this.getCntr(cntrName));
	        }
	        
	        return retVal;
	    }
	  

	public ApplGroup getApplGroup(PrimName<PrimGrup> grupName) {
	    if (applGroupsByIndex == null) {
	        return applGroups.get(grupName);
	    } else {
	        return applGroupsByIndex[grupName.getTypeIndex()];
	    }
	}

    public CntrInstance getCntrInst(PrimInstName<PrimCntr> cntrInstName) {
        return cntrInsts.get(cntrInstName);
    }

    public ApplInstance getApplInst(PrimInstName<PrimAppl> applInstName) {
        return applInsts.get(applInstName);
    }    

    @SuppressWarnings("unchecked")
    public <T extends PrimType> PrimInstance<T> getPrimInst(PrimInstName<T> primInstName) {
        PrimInstance<T> retVal = null;
        // Only application and container instances are resolved; any other type gives null.
        if (primInstName.getPrimType() == PrimAppl.getInstance()) {
            PrimInstName<PrimAppl> applInstName = PrimConverters.crossConvertPrimInstName(primInstName);
            retVal = (PrimInstance<T>) PrimConverters.crossConvertPrimInstance(this.getApplInst(applInstName));           
        } else if (primInstName.getPrimType() == PrimCntr.getInstance()) {
            PrimInstName<PrimCntr> cntrInstName = PrimConverters.crossConvertPrimInstName(primInstName);
            retVal = (PrimInstance<T>) PrimConverters.crossConvertPrimInstance(this.getCntrInst(cntrInstName));
        }
        
        return retVal;
    }
    
    @SuppressWarnings("unchecked")
    public <T extends PrimType> Collection<PrimInstName<T>> getPrimInsts(PrimName<T> primName) {
        Collection<PrimInstName<T>> retVal;
        if (primName.getPrimType() == PrimAppl.getInstance()) {
            PrimName<PrimAppl> applName = PrimConverters.crossConvertPrimName(primName);
            Collection<PrimInstName<PrimAppl>> instNames = this.getApplInsts(applName);
            retVal = (Collection<PrimInstName<T>>)(Collection<?>)PrimConverters.crossConvertPrimInstNameCollection(instNames);
        } else if (primName.getPrimType() == PrimCntr.getInstance()) {
            PrimName<PrimCntr> cntrName = PrimConverters.crossConvertPrimName(primName);
            Collection<PrimInstName<PrimCntr>> instNames = this.getCntrInsts(cntrName);            
            retVal = (Collection<PrimInstName<T>>)(Collection<?>)PrimConverters.crossConvertPrimInstNameCollection(instNames);            
        } else {
            // Types other than application and container get an empty, immutable set instead of
            // null.
            retVal = Collections.<PrimInstName<T>>emptySet();
        }
        
        return retVal;
    }
    

    public Collection<BucketOfEntitlements> getBoEList() {
    	// Like the other list getters below, this returns a view backed by the map, in insertion
    	// order. It must not be iterated while the map is being changed through this class's add
    	// or delete methods.
    	return boes.values();
    }
	
	public Collection<Cntr> getCntrList() {
		return cntrs.values();
	}

	public Collection<Appl> getApplList() {
		return appls.values();
	}

	public Collection<ApplGroup> getApplGroupList() {
		return applGroups.values();
	}
	
	public Collection<Offering> getOfferingList() {
		return offrs.values();
	}
	
	public Collection<ApplInstance> getApplInstList() {
		return applInsts.values();
	}
	
	public Collection<PrimInstName<PrimAppl>> getApplInstNameList() {
		return applInsts.keySet();
	}	

	public Collection<CntrInstance> getCntrInstList() {
		return cntrInsts.values();
	}
	
	public Collection<PrimInstName<PrimCntr>> getCntrInstNameList() {
		return cntrInsts.keySet();
	}
	
	public Collection<CntrInstance> getCntrInstBottomList() {
		return cntrInstsBottom.values();
	}

	/*
     * lots of finding functions, coming up.  most of them are answered by the structure cache.
     */

	public PrimInstName<PrimCntr> getBottomCntrInstance(PrimInstName<? extends PrimType> instName) {
		// Answered by the structure cache, which receives this map so it can build the answer when
		// it has none cached.
		return structureCache.getBottomCntrInstance(instName, this);
	}
	
    /*
     * getStackOfCntrInsts
     * 
     * returns the chain of container instances hosting the given instance, ordered from the outermost
     * (bottom level) container instance to the innermost one.  For a container instance the list ends
     * with that instance itself; for an appl instance it ends with the instance containing it.
     */
    public List<PrimInstName<PrimCntr>> getStackOfCntrInsts(PrimInstName<? extends PrimType> instName) {
    	String mtdName = "getStackOfCntrInsts";
    	
        // Instances are pushed from the innermost upward, then reversed at the end to give
        // bottom-first order. For example, an appl instance in y, which sits on bottom instance b,
        // pushes y then b and returns b, y.
        Stack<PrimInstName<PrimCntr>> retVal = VSPGenericsHelpers.newStack();
        
        PrimInstName<PrimCntr> name = null;
        if (instName.getPrimType() == PrimAppl.getInstance()) {
            PrimInstName<PrimAppl> applInstName = PrimConverters.crossConvertPrimInstName(instName);
            // The application instance must exist in this map, because its containing instance
            // name is read straight from the getApplInst result.
            name = getApplInst(applInstName).getContainingInstName();            
        } else if (instName.getPrimType() == PrimCntr.getInstance()) {
            name = PrimConverters.crossConvertPrimInstName(instName);        
        }
    	
        do {
        	retVal.push(name);

        	CntrInstance c = this.getCntrInst(name);            
        	// A parent name with no matching instance is logged at FINER and ends the walk. That
        	// name stays in the result as its outermost entry.
        	if (c == null) {
        		if (logger.isLoggable(Level.FINER)) {
        			logger.logp(Level.FINER, fullClassName, mtdName, 
        						"Map consistency check failed!  Found a mention of container instance '" + 
        						name + "' in the stack, but it does not exist.");
        		}
        		name = null;        		
        	} else {
        		name = c.getContainingInstName();
        	}
        } while (name != null);        	
        
        Collections.reverse(retVal);
        return retVal;
    }
    
    
    // names of all instances of THIS appl in this map, served from the structure cache.
    public Collection<PrimInstName<PrimAppl>> getApplInsts(PrimName<PrimAppl> applName) {
        return structureCache.getSetOfApplInsts(applName, this);
    }

    // names of all instances of THIS cntr in this map, served from the structure cache.
    public Collection<PrimInstName<PrimCntr>> getCntrInsts(PrimName<PrimCntr> cntrName) {
        return structureCache.getSetOfCntrInsts(cntrName, this);
    }

    public Map<PrimName<PrimAppl>, Collection<PrimInstName<PrimAppl>>> getApplInstNamesInCntrInstName(PrimInstName<PrimCntr> cntrInstName) {
    		return structureCache.getApplInstNamesInCntrInstName(cntrInstName, this);
    }

    public Map<PrimName<PrimCntr>, Collection<PrimInstName<PrimCntr>>> getCntrInstNamesInCntrInstName(PrimInstName<PrimCntr> cntrInstName) {
    		return structureCache.getCntrInstNamesInCntrInstName(cntrInstName, this);
    }
    
    /**
     * Container instances first, then application instances.
     */
    public Collection<PrimInstName<? extends PrimType>> getPrimInstsInCntrInst(PrimInstName<PrimCntr> cntrInstName) {
    	// The linked set keeps container instances ahead of application instances and drops any
    	// name that appears twice. The result is read-only.
    	Collection<PrimInstName<? extends PrimType>> retVal = VSPGenericsHelpers.newLinkedHashSet();
    	for (Collection<PrimInstName<PrimCntr>> insts : getCntrInstNamesInCntrInstName(cntrInstName).values()) {
    		retVal.addAll(insts);
    	}
    	for (Collection<PrimInstName<PrimAppl>> insts : getApplInstNamesInCntrInstName(cntrInstName).values()) {
    		retVal.addAll(insts);
    	}
    	return Collections.unmodifiableCollection(retVal);
    }

    public Collection<PrimInstName<PrimAppl>> getApplInstNamesInCntrInstName(PrimInstName<PrimCntr> cntrInstName, PrimName<PrimAppl> applName) {
    		return structureCache.getApplInstNamesInCntrInstName(cntrInstName, applName, this);
    }
    
    public Collection<PrimInstName<PrimCntr>> getCntrInstNamesInCntrInstName(PrimInstName<PrimCntr> cntrInstName, PrimName<PrimCntr> cntrName) {
    		return structureCache.getCntrInstNamesInCntrInstName(cntrInstName, cntrName, this);
    }
    
    
    // return *all* instances above THIS instance, up to the top of the map.
    // *not* just direct parents.
    public Collection<PrimInstName<PrimCntr>> getCntrInstsAboveCntrInst(PrimInstName<PrimCntr> cntrInstName) {     
        // The two-argument overload below treats the first element of this collection as the given
        // instance itself.
        return structureCache.getAllHostedCntrInstances(cntrInstName, this);
    }
    
    public Collection<PrimInstName<PrimAppl>> getApplInstsAboveCntrInst(PrimInstName<PrimCntr> cntrInstName) {
    	// Collects the application instances held by each container instance the cache reports
    	// above this one, with duplicates removed. The result is read-only.
    	Collection<PrimInstName<PrimAppl>> retVal = VSPGenericsHelpers.newLinkedHashSet();
    	
		Collection<PrimInstName<PrimCntr>> cntrInstsAbove = getCntrInstsAboveCntrInst(cntrInstName);
		for (PrimInstName<PrimCntr> ccntrInstName : cntrInstsAbove) {
		    Map<PrimName<PrimAppl>, Collection<PrimInstName<PrimAppl>>> here = getApplInstNamesInCntrInstName(ccntrInstName);
		    for (Collection<PrimInstName<PrimAppl>> instsHere : here.values()) {
		        retVal.addAll(instsHere);
		    }
		}  
    	
    	return Collections.unmodifiableCollection(retVal);
    }
    public Collection<PrimInstName<? extends PrimType>> getPrimInstsAboveCntrInst(PrimInstName<PrimCntr> cntrInstName) {
    	Collection<PrimInstName<? extends PrimType>> retVal = VSPGenericsHelpers.newLinkedHashSet();
    	
		Collection<PrimInstName<PrimCntr>> cntrInstsAbove = getCntrInstsAboveCntrInst(cntrInstName);
		// Each container instance is followed by the application instances it holds, in the
		// cache's order.
		for (PrimInstName<PrimCntr> ccntrInstName : cntrInstsAbove) {
		    retVal.add(ccntrInstName);
		    Map<PrimName<PrimAppl>, Collection<PrimInstName<PrimAppl>>> here = getApplInstNamesInCntrInstName(ccntrInstName);
		    for (Collection<PrimInstName<PrimAppl>> instsHere : here.values()) {
		        retVal.addAll(instsHere);
		    }
		}
    	
    	return Collections.unmodifiableCollection(retVal);
    }
    
    public Collection<PrimInstName<PrimAppl>> getApplInstsAboveCntrInst(PrimInstName<PrimCntr> cntrInstName, PrimName<PrimAppl> applName) {
    	Collection<PrimInstName<PrimAppl>> retVal = VSPGenericsHelpers.newLinkedHashSet();
    	
		Collection<PrimInstName<PrimCntr>> cntrInstsAbove = getCntrInstsAboveCntrInst(cntrInstName);
		for (PrimInstName<PrimCntr> ccntrInstName : cntrInstsAbove) { 			
			Map<PrimName<PrimAppl>, Collection<PrimInstName<PrimAppl>>> here = getApplInstNamesInCntrInstName(ccntrInstName);
			// Looks up only this application's instances in each container instance; a missing
			// entry means none are there.
			Collection<PrimInstName<PrimAppl>> instsHere = here.get(applName);
			if (instsHere != null) { // the appl may have no instances in this container instance
				retVal.addAll(instsHere);
			}
		}  
    	
    	return Collections.unmodifiableCollection(retVal);
    }
    

    public Collection<PrimInstName<PrimCntr>> getCntrInstsAboveCntrInst(PrimInstName<PrimCntr> cntrInstName, PrimName<PrimCntr> cntrName) {
    	Collection<PrimInstName<PrimCntr>> retVal = VSPGenericsHelpers.newLinkedHashSet();

    	Collection<PrimInstName<PrimCntr>> hostedCntrInsts = this.getCntrInstsAboveCntrInst(cntrInstName);
		// The first element is skipped because it is the starting instance. Only instances whose
		// container type equals cntrName are kept. The set is returned as it is, not wrapped
		// read-only.
		boolean first = true;
    	for (PrimInstName<PrimCntr> hostCntrInstName : hostedCntrInsts) { 
    		if (first) {
    			first = false;
    			continue; // don't process the instance we ourselves are supposed to be on....
    		}		
    		PrimName<PrimCntr> ccntrName = getCntrInst(hostCntrInstName).getPrimName();
    		
    		if (cntrName.equals(ccntrName)) {
    			retVal.add(hostCntrInstName);
    		}
    	}
    	
    	return retVal;
    }
    
    
    // return the instances of the given container connected to THIS instance, up to and down from the top of the map.
    public Collection<PrimInstName<PrimCntr>> getCntrInstsConnectedToCntrInst(PrimInstName<PrimCntr> cntrInstName, PrimName<PrimCntr> cntrName) {
        Collection<PrimInstName<PrimCntr>> retVal = VSPGenericsHelpers.newLinkedHashSet();
        // Finds every container instance sharing this one's bottom instance, then keeps those
        // whose container type equals cntrName.
        Collection<PrimInstName<PrimCntr>> allInsts = getCntrInstsConnectedToCntrInst(cntrInstName);
        for (PrimInstName<PrimCntr> instName : allInsts) {
            if (getCntrInst(instName).getPrimName().equals(cntrName)) {
                retVal.add(instName);
            }
        }
        
        return Collections.unmodifiableCollection(retVal);
    }
    
    // return *all* instances connected to THIS instance, up to and down from the top of the map.
    public Collection<PrimInstName<PrimCntr>> getCntrInstsConnectedToCntrInst(PrimInstName<PrimCntr> cntrInstName) {
    	// Example: for instance y on bottom instance b, the result is everything the cache reports
    	// above b. That includes y's siblings on b as well as y's own parents and children.
    	PrimInstName<PrimCntr> bottomCntrInstName = this.getBottomCntrInstance(cntrInstName);
    	return this.getCntrInstsAboveCntrInst(bottomCntrInstName);
    }

}
