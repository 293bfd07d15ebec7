package com.ibm.apc.controller;

import com.ibm.apc.configuration.APCConfiguration;
import com.ibm.apc.controller.constants.APCControllerConstants;
import com.ibm.apc.controller.constraintprovider.APCConstraintProvider;
import com.ibm.apc.controller.mapbuild.APCPlaceMapBuilder;
import com.ibm.apc.controller.mapbuild.APCPlaceMapSubBuilder;
import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.helpers.exceptions.APCException;
import com.ibm.apc.placemap.InAndOutPlaceMaps;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.changes.pretexts.Pretexts;
import com.ibm.apc.placemap.supermap.PerfPlacement;
import com.ibm.apc.placemap.supermap.PowerPerfPlacement;
import com.ibm.apc.placemap.supermap.SuperMap;
import com.ibm.apc.solver.APCSolvePlacementProblemEnvironment;
import com.ibm.vespa.util.VSPPrintUtils;
import com.ibm.vespa.util.time.VSPTimeBridge;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is the main class for interacting with the APC.
 *
 * NB: this class should probably be renamed as Brain is too funny a name...
 */
@Deprecated
public class APCBrainOnRamp
{
    private static final String fullClassName =
            APCBrainOnRamp.class.getName();
    private static final Logger logger = Logger.getLogger(fullClassName,
                    APCControllerConstants.RESOURCE_BUNDLE_NAME);

    /**
     * Result of the last successful placement. It is null until goGoGadgetBrain succeeds and is
     * reset to null whenever a new super map is installed.
     */
    private InAndOutPlaceMaps brainIAOPMS;
    /**
     * Placement input. It is null until a prepare method runs, which goGoGadgetBrain does on
     * demand.
     */
    private SuperMap brainSuperInput;

    private final APCConfiguration apcConfig;
    private final VSPTimeBridge timeBridge;

    private final APCSolvePlacementProblemEnvironment env;
    
    
    /*
     * Placement problem environment that hands out the constraint providers
     * and sub builders of the current APC environment.
     */
    private static class cheat
        implements APCSolvePlacementProblemEnvironment
    {
        /**
         * Looks up the environment on every call, so the providers come from whatever environment
         * is installed at that moment, not at construction.
         */
        public Collection<APCConstraintProvider> getAPCConstraintProviders()
        {
            return APCEnvironmentHolder.getEnvironment()
                .getAPCConstraintProviders();
        }

        @Override
        public Collection<APCPlaceMapSubBuilder> getAPCSubBuilders()
        {
            return APCEnvironmentHolder.getEnvironment().getSubBuilders();
        }

    }

    /**
     * apcConfig must be non-null, because goGoGadgetBrain reads considerPower from it on every
     * run.
     */
    public APCBrainOnRamp(APCConfiguration apcConfig, VSPTimeBridge timeBridge)
    {
        this.apcConfig = apcConfig;
        this.timeBridge = timeBridge;

        // We start off with no inputs, we will require that the data
        // be supplied by specific creation calls.
        brainIAOPMS = null;

        brainSuperInput = null;

        env = new cheat();
    }

    /**
     * Prepare the brain to produce an output given the supplied input.  This
     * will create the super map -- which may take some time.
     *
     * @throws APCException
     *      We failed in building a super map
     */
    public void prepareYourself()
        throws APCException
    {
        String mtdName = "prepareYourself";
        if (logger.isLoggable(Level.FINER))
        {
            logger.entering(fullClassName, mtdName);
        }

        // Building the super map finishes the environment's sub builders, so they cannot be reused
        // afterwards.
        reprepareYourself(constructSuperMap());

        if (logger.isLoggable(Level.FINER))
        {
            logger.exiting(fullClassName, mtdName);
        }
    }

    /**
     * Prepare the brain to produce an output given the supplied input.  This
     * will create the super map -- which may take some time.
     *
     * @param subBuilders
     *      A collection of preconfigured sub builders.  Used
     *      for testing mainly, but can be useful in other cases.  The caller
     *      is responsible for properly unhooking thes sub builders from any
     *      other APC configuration they may have hooked themselves to.
     *
     * @throws APCException
     *      We failed in building a super map
     */
    public void prepareYourself(Collection<APCPlaceMapSubBuilder> subBuilders)
        throws APCException
    {
        String mtdName = "prepareYourself";
        if (logger.isLoggable(Level.FINER))
        {
            logger.entering(fullClassName, mtdName);
        }
        reprepareYourself(constructSuperMap(subBuilders));
        if (logger.isLoggable(Level.FINER))
        {
            logger.exiting(fullClassName, mtdName);
        }
    }


    /**
     * Prepare the brain to produce an output given the supplied input.  This
     * is simple as we are supplied with a superMap.
     *
     * @param superMap
     *      A pre-created super map.
     */
    public void reprepareYourself(SuperMap superMap)
    {
        String mtdName = "reprepareYourself";
        if (logger.isLoggable(Level.FINER))
        {
            logger.entering(fullClassName, mtdName);
        }

        brainSuperInput = superMap;

        // The old result belongs to the old super map. Clearing it stops getBrainOutput from
        // returning a map built from different input.
        brainIAOPMS = null;

        if (logger.isLoggable(Level.FINER))
        {
            logger.exiting(fullClassName, mtdName);
        }
    }


    /**
     * Do all the magic.
     *
     * If no super map was given, then it will call construct one.
     *
     * @return
     *  The output place map.
     */
    public PlaceMap goGoGadgetBrain()
        throws APCException
    {
        String mtdName = "goGoGadgetBrain";
        if (logger.isLoggable(Level.FINER))
        {
            // considerPower is read here only for the trace. The branch below reads it again.
            logger.entering(fullClassName, mtdName, "("
                + (apcConfig.considerPower() ? "" : "NO-") + "POWER)");
        }

        try
        {
            // When no super map was supplied, prepare lazily with the environment's sub builders.
            if (brainSuperInput == null)
            {
                prepareYourself();
            }

            InAndOutPlaceMaps iaom;

            // The power path gets the whole super map; the performance-only path gets just its
            // place map.
            if (apcConfig.considerPower())
            {
                PowerPerfPlacement powerPlacer =
                    brainSuperInput.getSuperMapConfig()
                        .getPowerPerformanceInstance();
                    iaom = powerPlacer.place(brainSuperInput);
            }
            else
            {
                PerfPlacement perfPlacer =
                    brainSuperInput.getSuperMapConfig()
                        .getPerformanceInstance();
                iaom = perfPlacer.place(brainSuperInput.getPlaceMap());
            }

            // Reached only when placement succeeded, so a failed run never replaces brainIAOPMS.
            brainIAOPMS = iaom;
        }
        catch (APCException be)
        {
            // Failures, including those from building the super map, are traced at FINER and
            // passed on to the caller. brainIAOPMS keeps its earlier value.
            logger.logp(Level.FINER, fullClassName, mtdName,
                    "Caught BrainException creating placemap: "
                    + VSPPrintUtils.getStackTraceStr(be));
            throw be;
        }

        if (logger.isLoggable(Level.FINER))
        {
            logger.exiting(fullClassName, mtdName, "(map dump suppressed)");
        }

        return getBrainOutput();
    }


    /**
     * Return a handle on the apc config.
     *
     * @return
     *  The raw APC Config (whatever type it may be).
     */
    public APCConfiguration getAPCConfig()
    {
        return apcConfig;
    }


    /**
     * Get the superMap, or null.
     *
     * @return a super map
     */
    public SuperMap getSuperMapInput()
    {
        return brainSuperInput;
    }


    /**
     * Get the inputMap, or null.
     *
     * @return a map
     */
    public PlaceMap getBrainInput()
    {
        // Prefers the in-map of the last placement. Before any placement it falls back to the
        // super map's place map, and it is null when neither exists.
        return
            brainIAOPMS != null ?
                brainIAOPMS.getInMap() :
                brainSuperInput != null ?
                    brainSuperInput.getPlaceMap() : null;
    }

    /**
     * Get the outputMap is there is one, or null if none exists.
     *
     * @return a map
     */
    public PlaceMap getBrainOutput()
    {
        return brainIAOPMS != null ? brainIAOPMS.getOutMap() : null;
    }

    /**
     * Get the Pretexts, items affecting the appchange, or null for none.
     *
     * @return
     *  The pretexts for how people need to be affected, or null.
     */
    public Pretexts getBrainPretexts()
    {
        return brainIAOPMS != null ? brainIAOPMS.getPretexts() : null;
    }

    /**
     * Helper for getting the violation score.
     *
     * @return
     *      The violation score for the outputMap or -1 if no map has
     *          been created.
     */
    public int getBrainViolationScore()
    {
        // -1 marks that no placement has been made.
        return brainIAOPMS != null ? brainIAOPMS.getViolationScore() : -1;
    }


    /**
     * Get the IAOP set we got from the brain out, this is here just in case
     * you wanna have the input and out map and stuff from one crack.
     *
     * @return
     *  The in and out map set if we have them, null otherwise
     */
    public InAndOutPlaceMaps getInAndOutPlaceMaps()
    {
        return brainIAOPMS;
    }


    /*
     * Private/internal operations.
     */


    /**
     * Helper if the user doesn't want to supply custom sub builders.  This has
     * the brain go get the sub builders out of the configuration.  They will
     * then be closed and as such may not be reused if the main app configuration
     * listener is still hooked up.
     * @return
     *      The super map created with the default sub builders in the
     *      the supplied XD configuration.
     * @throws APCException
     *      We failed in building a super map
     */
    private SuperMap constructSuperMap()
        throws APCException
    {
        // Taken from the current environment. constructSuperMap finishes them all before it
        // returns.
        Collection<APCPlaceMapSubBuilder> subBuilders =
            env.getAPCSubBuilders();
        return constructSuperMap(subBuilders);
    }

    /**
     * Build a super map based on what was configured in the environment
     * AND the supplied set of sub builders.
     *
     * @param subBuilders
     *      The set of sub builders we will also use, the caller is
     *      responsible for hooking this up to their listeners,
     *      NB: this method will close all the sub builders before it
     *      returns.
     * @return
     *      The super map.
     * @throws APCException
     *      We failed in building a super map
     */
    public SuperMap constructSuperMap(
        Collection<APCPlaceMapSubBuilder> subBuilders)
        throws APCException
    {

        String mtdName = "constructSuperMap";

        if (logger.isLoggable(Level.FINER))
        {
            logger.entering(fullClassName, mtdName);
        }

        SuperMap superMap = null;
        // A new builder on every call, sharing env, apcConfig and timeBridge with this object.
        APCPlaceMapBuilder builder = new APCPlaceMapBuilder(null,
            env, apcConfig, timeBridge);

        /*
         * Create the super map from the sub builders and the configuration.
         * The sub builders are always finished afterwards, even on failure.
         */
        try
        {
            builder.injectSubBuilders(subBuilders);
            builder.createSuperMap();
        } finally
        {
            // A null collection skips cleanup.
            if (subBuilders != null)
            {
                // Every sub builder is finished even when injecting or building throws. If
                // finished() throws, the remaining ones are skipped and that exception replaces
                // any from the build.
                for (APCPlaceMapSubBuilder subBuilder : subBuilders)
                {
                    subBuilder.finished();
                }
            }
        }

        // Reached only if building succeeded.
        superMap = builder.getSuperMap();

        if (logger.isLoggable(Level.FINER))
        {
            logger.exiting(fullClassName, mtdName, "(map dump suppressed)");
        }

        return superMap;
    }

}
