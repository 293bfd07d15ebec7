/*
 * Builds transactional and long-running applications, each through three overloads. One overload
 * takes no name and gets a new name from the application name creator based on a fixed prefix. One
 * takes a string and turns it into a name through that creator. All of them reach the final
 * overload, which takes a ready name and constructs the object. The final overloads replace null
 * boxed limits with defaults: 0 for minimums, Integer.MAX_VALUE for maximums and false for the
 * flags. The long-running path also caps thickness limits at the job's maximum allocation and
 * limits non-divisible jobs to one instance overall.
 */
package com.ibm.apc.placemap.impl.artefacts;

import com.ibm.apc.placemap.OperationalMode;
import com.ibm.apc.placemap.artefacts.ApplLongRunning;
import com.ibm.apc.placemap.artefacts.ApplTransactional;
import com.ibm.apc.placemap.basics.PlaceMapException;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.demand.ExtantDemands;
import com.ibm.apc.placemap.names.creators.NameCreator;
import com.ibm.apc.placemap.names.creators.NameCreators;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.entitlements.core.id.ECID;
import com.ibm.entitlements.ec.EntitlementClient;
import com.ibm.vespa.util.tproperties.VSPProperties;
import com.ibm.ws.xd.placement.bizgrid.JobForPlacement;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

public class
ApplFactory
{
    /**
     * Prefixes passed to the name creator when no name is supplied, one per application kind.
     */
    private static final String TRN_APPL_PREFIX = "TRN_APPL";
    private static final String LRJ_APPL_PREFIX = "LRJ_APPL";

    public static ApplTransactional
    createTransactionalAppl(
                            NameCreators nameFactories,
                            OperationalMode operationalMode,
                            Demands demands,
                            UtilityFunction utilityFunction,
                            Map<PrimInstName<PrimCntr>, Float> thicknessLimits,
                            Integer minBLCIs,
                            Integer maxBLCIs,
                            Integer minInstancesOverall,
                            Integer maxInstancesOverall,
                            Boolean isAdministrative,
                            Boolean isDisposable,
                            Collection<PrimInstName<PrimCntr>> allocationRestrictions,
                            Map<PrimName<PrimCntr>, Integer> maxInstsInCntr,
                            ExtantDemands extantDemands,
                            Map<ECID, EntitlementClient> ecs,
                            VSPProperties properties)
            throws
                PlaceMapException
    {
        // nameFactories must be non-null here because its application name creator supplies the
        // generated name.
        return createTransactionalAppl(nameFactories,
                getNextAvailableTrnApplName(nameFactories.getApplNameCreator()),
                operationalMode,
                demands,
                utilityFunction,
                thicknessLimits,
                minBLCIs,
                maxBLCIs,
                minInstancesOverall,
                maxInstancesOverall,
                isAdministrative,
                isDisposable,
                allocationRestrictions,
                maxInstsInCntr,
                extantDemands,
                ecs,
                properties);
    }

    public static ApplTransactional
    createTransactionalAppl(
                            NameCreators nameFactories,
                            String applNameStr,
                            OperationalMode operationalMode,
                            Demands demands,
                            UtilityFunction utilityFunction,
                            Map<PrimInstName<PrimCntr>, Float> thicknessLimits,
                            Integer minBLCIs,
                            Integer maxBLCIs,
                            Integer minInstancesOverall,
                            Integer maxInstancesOverall,
                            Boolean isAdministrative,
                            Boolean isDisposable,
                            Collection<PrimInstName<PrimCntr>> allocationRestrictions,
                            Map<PrimName<PrimCntr>, Integer> maxInstsInCntr,
                            ExtantDemands extantDemands,
                            Map<ECID, EntitlementClient> ecs,
                            VSPProperties properties)
            throws
                PlaceMapException
    {
        // The string is converted through the same application name creator that generates names,
        // so both naming paths produce the same name type.
        return createTransactionalAppl(nameFactories,
                nameFactories.getApplNameCreator().createName(applNameStr),
                operationalMode,
                demands,
                utilityFunction,
                thicknessLimits,
                minBLCIs,
                maxBLCIs,
                minInstancesOverall,
                maxInstancesOverall,
                isAdministrative,
                isDisposable,
                allocationRestrictions,
                maxInstsInCntr,
                extantDemands,
                ecs,
                properties);
    }

    public static ApplTransactional
    createTransactionalAppl(
                            NameCreators nameFactories,
                            PrimName<PrimAppl> applName,
                            OperationalMode operationalMode,
                            Demands demands,
                            UtilityFunction utilityFunction,
                            Map<PrimInstName<PrimCntr>, Float> thicknessLimits,
                            Integer minBLCIs,
                            Integer maxBLCIs,
                            Integer minInstancesOverall,
                            Integer maxInstancesOverall,
                            Boolean isAdministrative,
                            Boolean isDisposable,
                            Collection<PrimInstName<PrimCntr>> allocationRestrictions,
                            Map<PrimName<PrimCntr>, Integer> maxInstsInCntr,
                            ExtantDemands extantDemands,
                            Map<ECID, EntitlementClient> ecs,
                            VSPProperties properties)
            throws
                PlaceMapException
    {
        // Example: minBLCIs=null, maxBLCIs=4 and isDisposable=null give 0, 4 and false.
        // Collections and demands are passed through unchanged for the application constructor to
        // handle.
        ApplTransactional appl = new ApplTransactionalImpl(applName,
                operationalMode,
                demands,
                utilityFunction,
                thicknessLimits,
                (minBLCIs == null) ? 0 : minBLCIs,
                (maxBLCIs == null) ? Integer.MAX_VALUE : maxBLCIs,
                (minInstancesOverall == null) ? 0 : minInstancesOverall,
                (maxInstancesOverall == null) ? Integer.MAX_VALUE : maxInstancesOverall,
                (isAdministrative == null) ? false : isAdministrative,
                (isDisposable == null) ? false : isDisposable,
                allocationRestrictions,
                maxInstsInCntr,
                extantDemands,
                ecs,
                properties);
        return appl;
    }

    public static ApplLongRunning
    createLongRunningAppl(
                          NameCreators nameFactories,
                          OperationalMode operationalMode,
                          JobForPlacement jfp,
                          Map<PrimInstName<PrimCntr>, Float> thicknessLimits,
                          Integer minBLCIs,
                          Integer maxBLCIs,
                          Integer minInstancesOverall,
                          Integer maxInstancesOverall,
                          Boolean isAdministrative,
                          Boolean isDisposable,
                          Date currentDate,
                          Map<PrimName<PrimCntr>, Integer> maxInstsInCntr,
                          ExtantDemands extantDemands,
                          Demands demands,
                          Map<ECID, EntitlementClient> ecs,
                          VSPProperties properties)
            throws
                PlaceMapException
    {
        // The generated name uses the LRJ prefix, which keeps long-running names apart from
        // transactional ones.
        return createLongRunningAppl(nameFactories,
                getNextAvailableLRJApplName(nameFactories.getApplNameCreator()),
                operationalMode,
                jfp,
                thicknessLimits,
                minBLCIs,
                maxBLCIs,
                minInstancesOverall,
                maxInstancesOverall,
                isAdministrative,
                isDisposable,
                currentDate,
                maxInstsInCntr,
                extantDemands,
                demands,
                ecs,
                properties);
    }

    public static ApplLongRunning
    createLongRunningAppl(
                          NameCreators nameFactories,
                          String applNameStr,
                          OperationalMode operationalMode,
                          JobForPlacement jfp,
                          Map<PrimInstName<PrimCntr>, Float> thicknessLimits,
                          Integer minBLCIs,
                          Integer maxBLCIs,
                          Integer minInstancesOverall,
                          Integer maxInstancesOverall,
                          Boolean isAdministrative,
                          Boolean isDisposable,
                          Date currentDate,
                          Map<PrimName<PrimCntr>, Integer> maxInstsInCntr,
                          ExtantDemands extantDemands,
                          Demands demands,
                          Map<ECID, EntitlementClient> ecs,
                          VSPProperties properties)
            throws
                PlaceMapException
    {
        // Converts the supplied string with the application name creator before delegating.
        return createLongRunningAppl(nameFactories,
                nameFactories.getApplNameCreator().createName(applNameStr),
                operationalMode,
                jfp,
                thicknessLimits,
                minBLCIs,
                maxBLCIs,
                minInstancesOverall,
                maxInstancesOverall,
                isAdministrative,
                isDisposable,
                currentDate,
                maxInstsInCntr,
                extantDemands,
                demands,
                ecs,
                properties);
    }

    public static ApplLongRunning
    createLongRunningAppl(
                          NameCreators nameFactories,
                          PrimName<PrimAppl> applName,
                          OperationalMode operationalMode,
                          JobForPlacement jfp,
                          Map<PrimInstName<PrimCntr>, Float> thicknessLimits,
                          Integer minBLCIs,
                          Integer maxBLCIs,
                          Integer minInstancesOverall,
                          Integer maxInstancesOverall,
                          Boolean isAdministrative,
                          Boolean isDisposable,
                          Date currentDate,
                          Map<PrimName<PrimCntr>, Integer> maxInstsInCntr,
                          ExtantDemands extantDemands,
                          Demands demands,
                          Map<ECID, EntitlementClient> ecs,
                          VSPProperties properties)
            throws
                PlaceMapException
    {
        // jfp must be non-null, since its utility function supplies the ceiling used for every
        // thickness limit below.
        float maxSpeed = jfp.getUtilityFunction().getMaxAllocation();
        // Entries are rewritten in place through Map.Entry.setValue, so the caller's map ends up
        // holding the capped values. Example: with maxSpeed 2.0, {X=3.5, Y=null, Z=1.0} becomes
        // {X=2.0, Y=2.0, Z=1.0}.
        if (thicknessLimits != null)
                for (Map.Entry<PrimInstName<PrimCntr>, Float> eThick : thicknessLimits.entrySet())
                {
                    Float fF = eThick.getValue();
                    if ((fF == null) || (fF > maxSpeed))
                            eThick.setValue(maxSpeed);
                }

        // A job that is not divisible runs as a single instance, so the overall maximum is forced
        // to 1 whatever was requested. A divisible job keeps the requested value, which may be
        // null.
        Integer realMaxOverall = (jfp.isDivisible()) ? maxInstancesOverall : Integer.valueOf(1);

        // realMaxOverall is null only for a divisible job with no requested maximum, and that case
        // becomes Integer.MAX_VALUE.
        ApplLongRunning appl = new ApplLongRunningImpl(applName,
                operationalMode,
                jfp,
                thicknessLimits,
                (minBLCIs == null) ? 0 : minBLCIs,
                (maxBLCIs == null) ? Integer.MAX_VALUE : maxBLCIs,
                (minInstancesOverall == null) ? 0 : minInstancesOverall,
                (realMaxOverall == null) ? Integer.MAX_VALUE : realMaxOverall,
                (isAdministrative == null) ? false : isAdministrative,
                (isDisposable == null) ? false : isDisposable,
                currentDate,
                maxInstsInCntr,
                extantDemands,
                demands,
                ecs,
                properties);

        return appl;
    }

    private static PrimName<PrimAppl>
    getNextAvailableTrnApplName(
                                NameCreator<PrimName<PrimAppl>> creator)
    {
        // The creator derives a new name from the prefix; this class keeps no counter of its own.
        return creator.createNewNameBasedUpon(TRN_APPL_PREFIX);
    }

    private static PrimName<PrimAppl>
    getNextAvailableLRJApplName(
                                NameCreator<PrimName<PrimAppl>> creator)
    {
        return creator.createNewNameBasedUpon(LRJ_APPL_PREFIX);
    }
}
