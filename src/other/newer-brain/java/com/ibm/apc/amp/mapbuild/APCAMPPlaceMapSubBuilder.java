/*
 * Adds AMP data and application-group value functions to the super map during one place-map build.
 * goBuild first calls getVVMap, which takes the locker for write, applies the VV map manager's
 * visitors and downgrades to a read lock. It then copies each physical machine's AMP data into the
 * super map. afterProcessing releases that read lock in a finally block, before any value function
 * is built. Three optional configuration parameters then tune the value function that each group
 * gets, unless the group is made up only of administrative XD servers.
 */
package com.ibm.apc.amp.mapbuild;

import com.ibm.apc.amp.change.simple.finder.impl.APCAMPSimpleChangeFinder;
import com.ibm.apc.amp.data.APCAMPData;
import com.ibm.apc.change.simple.finder.APCSimpleChangeFinder;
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
 * This implements a system map (SM) builder. A system map is really just a place
 * map with some additional information, such as the value functions associated
 * with the various application groups in the map.
 */
public class APCAMPPlaceMapSubBuilder implements APCPlaceMapSubBuilder {
    /**
     * Lets a generic thing factory produce builders; each create call constructs a new builder
     * bound to the environment's current VV map manager.
     */
    public static class APCAMPPlaceMapSubBuilderFactory
                        implements VSPThingFactory<APCAMPPlaceMapSubBuilder> {

        public APCAMPPlaceMapSubBuilder create () {
            return APCAMPPlaceMapSubBuilder.create();
        }
    }

    /**
     * Used as the logger name and as the source class in every entering, exiting and logp record.
     */
    private static final String fullClassName = APCAMPPlaceMapSubBuilder.class
                               .getName();

    /**
     * Keeps the text after the last dot, e.g. "com.ibm.apc.amp.mapbuild.APCAMPPlaceMapSubBuilder"
     * gives "APCAMPPlaceMapSubBuilder"; serves as the builder name and the locker label.
     */
    private static final String shortClassName = fullClassName
                               .substring(fullClassName.lastIndexOf('.') + 1);

    /**
     * Log messages resolve through the controller's resource bundle.
     */
    private static final Logger logger = Logger.getLogger(fullClassName,
                               APCControllerConstants.RESOURCE_BUNDLE_NAME);

    private final APCVVMapManager vvMapManager;

    /**
     * Guards the VV map manager; getVVMap leaves it held for read and afterProcessing releases it,
     * so the two calls must always come in pairs.
     */
    private final VSPLocker locker;

    /**
     * Read once from the manager at construction and passed to every change finder this builder
     * creates.
     */
    private final int originID;

    private static APCAMPPlaceMapSubBuilder create () {
        return APCAMPPlaceMapSubBuilder.create(APCEnvironmentHolder
                                                       .getEnvironment()
                                                       .getAPCVVMapManager());
    }

    private static APCAMPPlaceMapSubBuilder create (
                                      APCVVMapManager vvMapManager) {

        // The origin ID is copied into a final field here, so later changes to the manager's
        // origin ID are not seen by this builder.
        return new APCAMPPlaceMapSubBuilder(vvMapManager, vvMapManager.getOriginID());

    }

    protected APCAMPPlaceMapSubBuilder (APCVVMapManager vvMapManager, int originID) {
        this.vvMapManager = vvMapManager;
        this.originID = originID;
        // Stacked over the manager and labelled with the short class name.
        this.locker = new VSPLockerStackedImpl(
                              APCAMPPlaceMapSubBuilder.shortClassName, vvMapManager);
    }

    public String getName () {
        return APCAMPPlaceMapSubBuilder.shortClassName;
    }

    public void finished () {
        // Detaches the VV map manager; call this once the builder is no longer in use.
        this.vvMapManager.unhook();
    }

    public APCSimpleChangeFinder getChangeFinder () {
        // Returns a new finder on each call, always with this builder's originID.
        return new APCAMPSimpleChangeFinder(this.originID);
    }

    /**
     * Applies the map visitors under a write lock, then downgrades to a read lock rather than
     * releasing it. The map thus stays protected until the caller invokes afterProcessing.
     */
    protected APCVVMap getVVMap (APCPlaceMapBuilderBackend placeMapBuilderBackend) {
        String mtdName = "getVVMap";

        if (APCAMPPlaceMapSubBuilder.logger.isLoggable(Level.FINER)) {
            APCAMPPlaceMapSubBuilder.logger.entering(
                                  APCAMPPlaceMapSubBuilder.fullClassName,
                                  mtdName);
        }

        APCVVMap vvView;
        this.locker.gainAccess(VSPLocker.VSPLockSubtype.WRITE);
        try {
            vvView = vvMapManager.applyMapVisitors();
        } catch (RuntimeException re) {
            // Runtime exceptions propagate unchanged, but the finally block still runs.
            throw re;
        } finally {
            // Runs whether or not applyMapVisitors succeeded, so afterProcessing always finds a
            // read lock to give up.
            this.locker.degradeWriteToReadLock();
        }

        if (APCAMPPlaceMapSubBuilder.logger.isLoggable(Level.FINER)) {
            // The exit record carries a fixed text instead of the map contents.
            APCAMPPlaceMapSubBuilder.logger.exiting(
                                  APCAMPPlaceMapSubBuilder.fullClassName,
                                  mtdName,
                                  "(map dump suppressed)");
        }

        return vvView;
    }

    protected void afterProcessing (
                                      APCPlaceMapBuilderBackend placeMapBuilderBackend) {
        String mtdName = "afterProcessing";

        if (APCAMPPlaceMapSubBuilder.logger.isLoggable(Level.FINER)) {
            APCAMPPlaceMapSubBuilder.logger.entering(
                                  APCAMPPlaceMapSubBuilder.fullClassName,
                                  mtdName);
        }

        // Gives up the read lock that getVVMap's downgrade left in place.
        this.locker.relinquishAccess(VSPLocker.VSPLockSubtype.READ);

        if (APCAMPPlaceMapSubBuilder.logger.isLoggable(Level.FINER)) {
            APCAMPPlaceMapSubBuilder.logger.exiting(
                                  APCAMPPlaceMapSubBuilder.fullClassName,
                                  mtdName);
        }
    }

    /**
     * Copies the per-PM AMP data into the super map and builds the value
     * function of every application group in the map.
     */
    public void goBuild (APCPlaceMapBuilderBackend placeMapHolder)
                  throws APCException {
        String mtdName = "goBuild";

        if (APCAMPPlaceMapSubBuilder.logger.isLoggable(Level.FINER)) {
            APCAMPPlaceMapSubBuilder.logger.entering(
                                  APCAMPPlaceMapSubBuilder.fullClassName,
                                  mtdName);
        }

        // The super map receives both results; the place map supplies the container instances and
        // the application groups.
        SuperMap superMap = placeMapHolder.getSuperMap();
        PlaceMap map = placeMapHolder.getPlaceMap();

        try {
            // Leaves the read lock held; the finally block at the end of this try releases it.
            APCVVMap vvView = this.getVVMap(placeMapHolder);

            if (mtdName != null) {
                // Writes a replay dump of the visited VV map at FINE level, tagged "SUBBUILDER".
                APCAMPReplayThing t =  new APCAMPReplayThing(vvView);
                t.dropReplayDump(APCAMPPlaceMapSubBuilder.logger,
                        Level.FINE,
                        APCAMPPlaceMapSubBuilder.fullClassName,
                        mtdName, "SUBBUILDER");
            }

            // Keyed by bottom-level container instance name, with entries only for instances that
            // carry AMP data.
            Map<PrimInstName<PrimCntr>, APCAMPData> ampData = VSPGenericsHelpers.newHashMap();

            // set the per-PM ampData into the supermap
            for (CntrInstance blci : map.getCntrInstBottomList()) {
                VSPBlindObjectWrapper blciO = blci.getBlindObject();
                // Instances whose blind object is missing, or is not a physical machine, are
                // skipped.
                if (blciO != null && (blciO.getBlindObject() != null) && (blciO.getBlindObject() instanceof APCVVPhysicalMachine)) {
                    APCVVPhysicalMachine vvPM = (APCVVPhysicalMachine)blciO.getBlindObject();
                    APCAMPData d = vvPM.getAmpData();
                    // A physical machine without AMP data gets no entry, so the super map has no
                    // key for it.
                    if (d != null) {
                        ampData.put(blci.getInstName(), d.deepCopy());
                    }
                }
            }
            // Must be stored before the value functions are built, because the better value
            // function reads it back through getPerPMAMPData.
            superMap.setPerPMAMPData(ampData);



        } catch (Exception e) {
            // Any exception from this block becomes an APCException. The value-function steps
            // below lie outside the try, so their exceptions propagate unwrapped.
            throw new APCException(e);
        } finally {
            // Releases the lock whether or not the AMP data step succeeded, so value functions are
            // built without holding it.
            this.afterProcessing(placeMapHolder);
        }
        // appl group value functions
        float u0 = 1.0f;
        // All three parameters follow one pattern. A null or empty value keeps the default. A
        // value that cannot be parsed is logged at FINER and also keeps the default, e.g. "0.5"
        // gives 0.5 while "abc" leaves 1.0. Float.parseFloat trims surrounding whitespace, so " 2
        // " gives 2.0. No range is checked, so negative values pass through.
        final String u0Nam = "ValueFunction.u0";
        String u0Val = placeMapHolder.getAPCConfig().getArbitraryConfigurationParameter(u0Nam);
        if (null != u0Val && u0Val.length() > 0) {
            try {
                float u0Tmp = Float.parseFloat(u0Val);
                if (APCAMPPlaceMapSubBuilder.logger.isLoggable(Level.FINER)) {
                    APCAMPPlaceMapSubBuilder.logger.logp(Level.FINER, APCAMPPlaceMapSubBuilder.fullClassName,
                            "goBuild",
                            "Setting value function configuration parameter '" + u0Nam + "' to '" + u0Tmp + "'.");
                }
                u0 = u0Tmp;
            } catch (NumberFormatException nfe) {
                if (APCAMPPlaceMapSubBuilder.logger.isLoggable(Level.FINER)) {
                    APCAMPPlaceMapSubBuilder.logger.logp(Level.FINER, APCAMPPlaceMapSubBuilder.fullClassName,
                            "goBuild",
                            "Error parsing '" + u0Val + "' (value of '" + u0Nam + "' as a float, ignoring.");
                }
            }
        }
        // Default fraction 0.1, later passed as the fixed fraction of needed computing.
        float pPercent = 0.1f;
        final String pPercentName = "ValueFunction.pPercent";
        String pPercentVal = placeMapHolder.getAPCConfig().getArbitraryConfigurationParameter(pPercentName);
        if (null != pPercentVal && pPercentVal.length() > 0) {
            try {
                float pPercentTmp = Float.parseFloat(pPercentVal);
                if (APCAMPPlaceMapSubBuilder.logger.isLoggable(Level.FINER)) {
                    APCAMPPlaceMapSubBuilder.logger.logp(Level.FINER, APCAMPPlaceMapSubBuilder.fullClassName,
                            "goBuild",
                            "Setting value function configuration parameter '" + pPercentName + "' to '" + pPercentTmp + "'.");
                }
                pPercent = pPercentTmp;
            } catch (NumberFormatException nfe) {
                if (APCAMPPlaceMapSubBuilder.logger.isLoggable(Level.FINER)) {
                    APCAMPPlaceMapSubBuilder.logger.logp(Level.FINER, APCAMPPlaceMapSubBuilder.fullClassName,
                            "goBuild",
                            "Error parsing '" + pPercentVal + "' (value of '" + pPercentName + "' as a float, ignoring.");
                }
            }
        }
        // Default 0.1, later passed as delta-u.
        float deltaU = 0.1f;
        final String deltaUName = "ValueFunction.deltaU";
        String deltaUVal = placeMapHolder.getAPCConfig().getArbitraryConfigurationParameter(deltaUName);
        if (null != deltaUVal && deltaUVal.length() > 0) {
            try {
                float deltaUTmp = Float.parseFloat(deltaUVal);
                if (APCAMPPlaceMapSubBuilder.logger.isLoggable(Level.FINER)) {
                    APCAMPPlaceMapSubBuilder.logger.logp(Level.FINER, APCAMPPlaceMapSubBuilder.fullClassName,
                            "goBuild",
                            "Setting value function configuration parameter '" + deltaUName + "' to '" + deltaUTmp + "'.");
                }
                deltaU = deltaUTmp;
            } catch (NumberFormatException nfe) {
                if (APCAMPPlaceMapSubBuilder.logger.isLoggable(Level.FINER)) {
                    APCAMPPlaceMapSubBuilder.logger.logp(Level.FINER, APCAMPPlaceMapSubBuilder.fullClassName,
                            "goBuild",
                            "Error parsing '" + deltaUVal + "' (value of '" + deltaUName + "' as a float, ignoring.");
                }
            }
        }

        // Holds one entry per group name; if a name repeats, the later group's function replaces
        // the earlier one.
        Map<PrimName<PrimGrup>, ValueFunction> values =
            VSPGenericsHelpers.newHashMap();

        // Each group gets exactly one value function.
        for (ApplGroup ag : map.getApplGroupList()) {

            // a group whose applications are all administrative XD servers
            // gets the administrative value function, every other group
            // gets the better value function
            Collection<PrimName<PrimAppl>> applNames = ag.getApplications();

            boolean useAdminValueFunction = false;
            // A group with no applications gets the better value function.
            if (applNames.size() == 0) {
                useAdminValueFunction = false;
            } else {
                // Assume the admin function until some application rules it out. For example, with
                // two applications that are both administrative XD servers the flag stays true; if
                // the second is an ordinary application, the scan stops there with false.
                useAdminValueFunction = true;
                //then walk them
                for (PrimName<PrimAppl> applName : applNames) {
                    //and for each one get the Appl
                    Appl appl = map.getAppl(applName);
                    //and the blindobject...
                    VSPBlindObjectWrapper blindWrapper = appl.getBlindObject();
                    //and if it is an XDServer
                    if (null != blindWrapper && (null != blindWrapper.getBlindObject()) &&
                            (blindWrapper.getBlindObject() instanceof APCXDServer)) {
                        APCXDServer xdServer = (APCXDServer)blindWrapper.getBlindObject();
                        //what is the as.server type (ie, is it administrative)?
                        boolean isAdministrative = (xdServer.getXDtype().isAdministrative());
                        //any one that is not an administrative server PROHIBITS
                        //use of the administative value function
                        if (false == isAdministrative) {
                            // The first non-administrative XD server ends the scan.
                            useAdminValueFunction = false;
                            break;
                        }
                    } else {
                        //it ain't an XDServer so we can't use an AdministrativeValueFunction
                        useAdminValueFunction = false;
                        // Any application whose blind object is missing or is not an XD server
                        // also ends the scan.
                        break;
                    }
                }
            }

            PrimName<PrimGrup> agName = ag.getName();
            ValueFunction vf = null;
            if (useAdminValueFunction) {
                // A separate admin instance for each qualifying group.
                vf = new AdminValueFunctionImpl();
            } else {
                // The arguments do not depend on the group: every non-admin group gets a function
                // built from the same parameters, the whole map and the per-PM data stored above.
                vf = PMBetterValueFunctionFactory.makeBetterValueFunction(
                        /*arbitrary root*/u0,
                        /*delta-u*/deltaU,
                        /*fixed fraction of needed computing*/pPercent,
                        map,
                        superMap.getPerPMAMPData());
            }
            values.put(agName, vf);
        }

        // Hands the complete group-to-function map to the super map in one call.
        superMap.setPerApplGroupValueFunction(values);

        // The exit record is written only when both steps succeed.
        if (APCAMPPlaceMapSubBuilder.logger.isLoggable(Level.FINER)) {
            APCAMPPlaceMapSubBuilder.logger.exiting(
                                  APCAMPPlaceMapSubBuilder.fullClassName,
                                  mtdName);
        }
    }
}
