/*
 * Adds AMP data and per-group value functions to each place-map build. goBuild refreshes the VV
 * map while holding the locker, first with a write lock and then with a read lock. Under the read
 * lock it copies the AMP data of each bottom-level container backed by a physical machine into the
 * super map, and afterProcessing then releases the lock. It then reads three value-function
 * parameters from the configuration. Each application group gets an admin value function or one
 * built by the factory from those parameters and the AMP snapshot. Instances come from the nested
 * factory, which binds them to the environment's VV map manager and its origin ID.
 */
package com.ibm.apc.amp.mapbuild;

import com.ibm.apc.amp.change.simple.finder.impl.APCAMPSimpleChangeFinder;
import com.ibm.apc.change.simple.finder.APCSimpleChangeFinder;
import com.ibm.apc.amp.data.APCAMPData;
import com.ibm.apc.controller.constants.APCControllerConstants;
import com.ibm.apc.controller.mapbuild.APCPlaceMapBuilderBackend;
import com.ibm.apc.controller.mapbuild.APCPlaceMapSubBuilder;
import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.helpers.exceptions.APCException;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimGrup;
import com.ibm.apc.placemap.supermap.SuperMap;
import com.ibm.apc.power.impl.value.AdminValueFunctionImpl;
import com.ibm.apc.power.value.ValueFunction;
import com.ibm.apc.power.worker.PMBetterValueFunctionFactory;
import com.ibm.apc.vv.mapper.APCVVMap;
import com.ibm.apc.vv.mapper.APCVVMapManager;
import com.ibm.apc.vv.mapper.APCVVPhysicalMachine;
import com.ibm.apc.xd.mapper.APCXDServer;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.access.VSPLocker;
import com.ibm.vespa.util.access.impl.VSPLockerStackedImpl;
import com.ibm.vespa.util.blindobject.VSPBlindObjectWrapper;
import com.ibm.vespa.util.thingfactory.VSPThingFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This holder for AMP information serves two major purposes.
 * 
 * 1)  It keeps a live reference to the APCVVMapManager singleton,
 * thereby keeping that in memory.
 * 
 * 2)  Makes an AMP data snapshot and per-group value functions
 * with each place-map build.
 */
public class APCAMPPlaceMapSubBuilder implements APCPlaceMapSubBuilder {
    
    /**
     * Lets builder code create instances without the private constructor path; each create call
     * reads the VV map manager from the current environment.
     */
    public static class APCAMPPlaceMapSubBuilderFactory implements VSPThingFactory<APCAMPPlaceMapSubBuilder> {
        public APCAMPPlaceMapSubBuilder create() {
            return APCAMPPlaceMapSubBuilder.create();
        }
    }
    private static final String fullClassName = APCAMPPlaceMapSubBuilder.class.getName();
    private static final String shortClassName = APCAMPPlaceMapSubBuilder.fullClassName.substring(APCAMPPlaceMapSubBuilder.fullClassName.lastIndexOf('.')+1);;

    /**
     * Messages go through the controller resource bundle, though the messages logged here are
     * plain strings.
     */
    private static final Logger logger = Logger.getLogger(fullClassName, APCControllerConstants.RESOURCE_BUNDLE_NAME);


    
    //We hold a reference to this singleton VVMapManager
    //to ensure that we continuously have access to it.
    private final APCVVMapManager vvMapManager;
    /**
     * Stacked locker named after this class and built over the VV map manager; it guards the map
     * while it is refreshed and read.
     */
    private final VSPLocker locker;
    private final int originID;
    
    private static APCAMPPlaceMapSubBuilder create() {
        return create(APCEnvironmentHolder.getEnvironment().getAPCVVMapManager());
    }
    
    private static APCAMPPlaceMapSubBuilder create(APCVVMapManager vvMapManager) {
        // The origin ID is read from the manager once, here, and kept for every change finder this
        // builder returns.
        return new APCAMPPlaceMapSubBuilder(vvMapManager, vvMapManager.getOriginID());
    }
    
    /**
     * @param originID the origin of the VV map this builder reads; its change finder keeps it
     */
    protected APCAMPPlaceMapSubBuilder(APCVVMapManager vvMapManager, int originID) {
        this.vvMapManager = vvMapManager;
        this.originID = originID;
        // The locker gets the manager it guards at construction, so each builder has its own
        // locker over the shared manager.
        locker = new VSPLockerStackedImpl(shortClassName, vvMapManager);
    }

    public String getName() {
        return shortClassName;
    }
    
    public void finished() {
        // Releases this builder's hold on the VV map manager; the builder should not be used for a
        // build afterwards.
        vvMapManager.unhook();
    }

    public APCSimpleChangeFinder getChangeFinder() {
        // A fresh finder on each call, each bound to the same origin ID.
        return new APCAMPSimpleChangeFinder(originID);
    }

    /**
     * Refreshes the VV map under a write lock and degrades it to a read lock, which
     * afterProcessing releases.
     */
    protected APCVVMap getVVMap(APCPlaceMapBuilderBackend placeMapHolder) {
        final String mtdName = "getVVMap";
        // The write lock covers applyMapVisitors, which updates the map before anyone reads it.
        locker.gainAccess(VSPLocker.VSPLockSubtype.WRITE);

        try {
            APCVVMap vvView = vvMapManager.applyMapVisitors();
            
            if(vvView != null) {
                if(logger.isLoggable(Level.FINEST)) {
                    logger.logp(Level.FINEST, fullClassName, mtdName,
                            "VVMap: " + vvView.toString());
                }
            }
            
            // Degrading keeps the map locked with no window between refreshing and reading; the
            // read lock stays held after return until afterProcessing.
            locker.degradeWriteToReadLock();
            return vvView;
        } catch(RuntimeException re) {
            // On failure no read lock was taken, so only the write lock is released; goBuild calls
            // this before its try, so its finally block never releases a read lock that was not
            // taken.
            locker.relinquishAccess(VSPLocker.VSPLockSubtype.WRITE);
            throw re;
        }
    }

    protected void afterProcessing(APCPlaceMapBuilderBackend placeMapHolder) {
        locker.relinquishAccess(VSPLocker.VSPLockSubtype.READ);
    }

    public void goBuild(APCPlaceMapBuilderBackend placeMapHolder) throws APCException {
        final String mtdName = "goBuild";
        if(logger.isLoggable(Level.FINER)) {
            logger.entering(fullClassName, mtdName);
        }

        SuperMap superMap = placeMapHolder.getSuperMap();
        PlaceMap map = placeMapHolder.getPlaceMap();

        // Returns with the read lock held; every path after this point must reach afterProcessing.
        APCVVMap vvView = getVVMap(placeMapHolder);

        try {
            // the VV map this builder read, for a replayer
            new APCAMPReplayThing(vvView).dropReplayDump(logger, Level.FINE, fullClassName, mtdName, "SUBBUILDER");

            /* Copy the AMP data to the SuperMap for that round */
            Map<PrimInstName<PrimCntr>, APCAMPData> ampData = VSPGenericsHelpers.newHashMap();
            
            // Only containers whose blind object is an APCVVPhysicalMachine with non-null AMP data
            // get an entry; others, such as ones with no wrapper, are left out of the map.
            for(CntrInstance blci : map.getCntrInstBottomList()) {
                VSPBlindObjectWrapper blciO = blci.getBlindObject();
                if( (blciO != null) && 
                    (blciO.getBlindObject() != null) && 
                    (blciO.getBlindObject() instanceof APCVVPhysicalMachine) ) {
                    APCVVPhysicalMachine vvPM = (APCVVPhysicalMachine) blciO.getBlindObject();
                    APCAMPData d = vvPM.getAmpData();
                    if(d != null) {
                        // Deep-copied because the VV map can change once the read lock is
                        // released; the super map keeps this round's values.
                        ampData.put(blci.getInstName(), d.deepCopy());
                    }
                }
            }
            
            // Must come before the value-function loop, which reads this map back from the super
            // map for the factory.
            superMap.setPerPMAMPData(ampData);
        } catch(Exception e) {
            // Any exception, checked or not, including a failure while dropping the replay dump,
            // leaves as an APCException; the finally block still releases the read lock first.
            throw new APCException(e);
        } finally {
            afterProcessing(placeMapHolder);
        }
        
        /* Now, for each Appl Group, we want to a) find if it's all
         * XD servers, and if so, b) whether they're all admin
         * servers.
         */
        float u0 = 1.0f;
        // Defaults that hold unless the configuration overrides them: pPercent 0.1 (10%), deltaU
        // 0.1, and u0 1.0 above.
        float pPercent = 0.1f; //10.0%
        float deltaU = 0.1f;
        
        String u0Nam = "ValueFunction.u0";
        // A missing or empty value keeps the default; for example "2.5" sets u0 to 2.5, while
        // "abc" is logged at FINER and u0 stays 1.0.
        String u0Val = placeMapHolder.getAPCConfig().getArbitraryConfigurationParameter(u0Nam);
        if( (u0Val != null) &&
            (u0Val.length() > 0) ) {
            try {
                float u0Tmp = Float.parseFloat(u0Val);
                if(logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, mtdName,
                            new StringBuilder()
                                .append("Setting value function configuration parameter '")
                                .append(u0Nam).append("' to '").append(u0Tmp)
                                .append("'.")
                                .toString());
                }
                u0 = u0Tmp;
            } catch (NumberFormatException nfe) {
                if(logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, mtdName,
                            new StringBuilder()
                                .append("Error parsing '")
                                .append(u0Val)
                                .append("' (value of '")
                                .append(u0Nam)
                                .append("' as a float, ignoring.")
                                .toString());
                }
            }
        }
        
        String pPercentName = "ValueFunction.pPercent";
        // Same handling as u0: "0.2" sets pPercent to 0.2, and a value that does not parse leaves
        // 0.1.
        String pPercentVal = placeMapHolder.getAPCConfig().getArbitraryConfigurationParameter(pPercentName);
        if( (pPercentVal != null) &&
            (pPercentVal.length() > 0) ) {
            try {
                float pPercentTmp = Float.parseFloat(pPercentVal);
                if(logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, mtdName,
                            new StringBuilder()
                                .append("Setting value function configuration parameter '")
                                .append(pPercentName).append("' to '").append(pPercentTmp)
                                .append("'.")
                                .toString());
                }
                pPercent = pPercentTmp;
            } catch (NumberFormatException nfe) {
                if(logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, mtdName,
                            new StringBuilder()
                                .append("Error parsing '")
                                .append(pPercentVal)
                                .append("' (value of '")
                                .append(pPercentName)
                                .append("' as a float, ignoring.")
                                .toString());
                }
            }
        }
        
        String deltaUName = "ValueFunction.deltaU";
        // Same handling again: a parsable value replaces the 0.1 default, and anything else is
        // logged and ignored.
        String deltaUVal = placeMapHolder.getAPCConfig().getArbitraryConfigurationParameter(deltaUName);
        if( (deltaUVal != null) &&
            (deltaUVal.length() > 0) ) {
            try {
                float deltaUTmp = Float.parseFloat(deltaUVal);
                if(logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, mtdName,
                            new StringBuilder()
                                .append("Setting value function configuration parameter '")
                                .append(deltaUName).append("' to '").append(deltaUTmp)
                                .append("'.")
                                .toString());
                }
                deltaU = deltaUTmp;
            } catch (NumberFormatException nfe) {
                if(logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, mtdName,
                            new StringBuilder()
                                .append("Error parsing '")
                                .append(deltaUVal)
                                .append("' (value of '")
                                .append(deltaUName)
                                .append("' as a float, ignoring.")
                                .toString());
                }
            }
        }
        
        Map<PrimName<PrimGrup>, ValueFunction> values = VSPGenericsHelpers.newHashMap();
        // Each application group gets exactly one entry, keyed by its name.
        for(ApplGroup ag : map.getApplGroupList()) {
            Collection<PrimName<PrimAppl>> applNames = ag.getApplications();
            boolean areAllAdministrative = false;
            // A group with no applications is never treated as administrative, so it gets the
            // factory value function.
            if(applNames.size() == 0) {
                areAllAdministrative = false;
            } else {
                // Starts as true and turns false at the first application that is not an XD server
                // or is an XD server that is not administrative. For example, two XD servers where
                // only one is administrative give false.
                areAllAdministrative = true;
                for(PrimName<PrimAppl> applName : applNames) {
                    Appl appl = map.getAppl(applName);
                    VSPBlindObjectWrapper blindWrapper = appl.getBlindObject();
                    if( (blindWrapper != null) &&
                        (blindWrapper.getBlindObject() != null) &&
                        (blindWrapper.getBlindObject() instanceof APCXDServer) ) {
                        APCXDServer xdServer = (APCXDServer) blindWrapper.getBlindObject();
                        if(! xdServer.getIsAdministrative()) {
                            areAllAdministrative = false;
                            break;
                        }
                    } else {
                        //this Appl is not an XD server, therefore
                        //the entire ApplGroup is not an ApplGroup
                        //containing only administrative servers.
                        areAllAdministrative = false;
                        break;
                    }
                }
            }
            
            PrimName<PrimGrup> agName = ag.getName();
            
            ValueFunction vf;
            if(areAllAdministrative) {
                // Used only when every application in the group is an administrative XD server.
                vf = new AdminValueFunctionImpl();
            } else {
                // Gets the three parameters, with deltaU passed before pPercent, plus the place
                // map and the AMP snapshot stored at the start of this build.
                vf = PMBetterValueFunctionFactory.makeBetterValueFunction(u0, deltaU, pPercent, map, superMap.getPerPMAMPData());
            }
            values.put(agName, vf);
        }
        // Replaces the super map's group value functions with the map built for this round.
        superMap.setPerApplGroupValueFunction(values);

        if(logger.isLoggable(Level.FINER)) {
            logger.exiting(fullClassName, mtdName);
        }
    }
}
