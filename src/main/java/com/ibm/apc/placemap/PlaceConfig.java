package com.ibm.apc.placemap;

import com.ibm.apc.placemap.names.creators.NameCreators;

import java.io.Serializable;
import java.util.Map;

/**
 * Configuration interface for how the placement brain should do certain things.
 */
public interface PlaceConfig extends Serializable
{
    /**
     * A typed setting that can be set with a typed value or from text. It is Comparable, so a
     * collection of settings can be ordered.
     */
    public interface PlaceConfigSetting<T> extends Comparable<PlaceConfigSetting<T>>, Serializable
    {
        /**
         * Returns the end of a configuration property for this setting.
         *
         * @return String with the string necessary to set this setting values.
         */
        public String getPropertyNameEnd();

        /**
         * getValue returns the typed value. setValueFromString turns configuration text into that
         * same type.
         */
        public T getValue();
        void setValue(T val);

        public void setValueFromString(String value);
    }

    /** For how many total rounds should we try to coalesce and place? */
    PlaceConfigSetting<Integer> ROUNDS();
    /** should we slew-limit our placements to ignore small intense wiggles? */
    PlaceConfigSetting<Boolean> SLEW();
    /** Subsequent to slew-limiting, should we trim extra placements from the results? */
    PlaceConfigSetting<Boolean> MIN_PREFER_DIFF();
    /** Should we avoid creating new instances if an existing instance on a correctly configured node is idle? */
    PlaceConfigSetting<Boolean> PRUNE_NEW_IDLE();
    /** Should we attempt to back-fill lower-priority Appls? */
    PlaceConfigSetting<Boolean> BACKFILL();
    /** This is very like BACKFILL ; are we allowed to demand as much as possible? */
    PlaceConfigSetting<Boolean> DEMANDALSO();
    /** Should we pin everything in the world? */
    PlaceConfigSetting<Boolean> PINALL();
    /** Should we coalesce JobManager xDs? */
    PlaceConfigSetting<Boolean> COALESCE_JOBS();
    /** Should we ensure completion of coalesced xDJobs after placement? */
    PlaceConfigSetting<Boolean> JOB_COMPLETION_PRIORITY();
    /** Should we prune off placements that don't really buy us any extra performance? */
    PlaceConfigSetting<Boolean> PRUNE_NO_HELP();
    /** When seaching for an existing ApplInstance to reuse, should we search down a stack (prefer upper instances)? */
    PlaceConfigSetting<Boolean> SCAN_DOWN_CONTAINER_STACK();
    /** Should we perform a final load-shift between some placements? */
    PlaceConfigSetting<Boolean> LOAD_SHIFT();
    /** Should we add a (crude?) maximum-flow algorithm at the end to shift capacities around? */
    PlaceConfigSetting<Boolean> USE_FLOW();
    /** Are we allowed to use a VM that isn't in the xD LRJ that it finds itself in (puts it in the front of the VM queue)? */
    PlaceConfigSetting<Boolean> BLACK_BOX_VMS();
    /**  Should we fix up ApplInstId ambiguity with xDs? */
    PlaceConfigSetting<Boolean> XD_LRJ_FIXUP();
    /**  Should a violation score be produced? */
    PlaceConfigSetting<Boolean> WANT_VIOLATION_SCORE();
    PlaceConfigSetting<Float> UTILITY_DISTANCE_PER_CHANGE();
    /**
     * Every normal appl weights in at +/- 1; a utility of 10 means that the total sum has to get 
     * better by .1 perclient per placed instance.
     */
    PlaceConfigSetting<Float> UTILITY_DISTANCE_PER_APPL();
    PlaceConfigSetting<Float> DEMAND_DISTANCE_OVERALL();
    PlaceConfigSetting<Float> DEMAND_DISTANCE_PER_CHANGE();
    /** Expect that each additional instance should buy us at least .1 utility per perclient. */
    PlaceConfigSetting<Float> UTILITY_IMPROVEMENT_PER_INST();
    /**
     * Should we cut out if we produce no interesting changes (like zero instance changes? Transient changes to the PM might
     * have occurred but were reverted)?
     */
    PlaceConfigSetting<Boolean> STOP_IF_NO_CHANGES();
    /** Entitlement usage regulation mode. */
    PlaceConfigSetting<BoEMode> ENTITLEMENT_MODE();
    /** 
     * How good do we require that a given configuration of entitlement usages be over another before 
     * it's considered an improvement. Presumably much higher than UTILITY_IMPROVEMENT_PER_INST unless 
     * NO_PERFORMANCE_SACRIFICE or ENFORCE are in effect. For example, 20.0 would mean that a single 
     * instance must gain a perclient performance of 2.0 before we'd accept the gain into entitlements.  */
    PlaceConfigSetting<Float> UTILITY_DISTANCE_FOR_ENTITLEMENTS();
    PlaceConfigSetting<Integer> TOWERS_OF_HANOI();
    /** Class name of the IsBetterThan that compares candidate maps. */
    PlaceConfigSetting<String> IBT_IMPL();
    /** Should the applications be spread over the container instances rather than packed? */
    PlaceConfigSetting<Boolean> SPRAY_APPLICATIONS();

    /** We need these to create/recreate names of things during different brain invocations. */
    NameCreators getNameFactories();
    /**
     * PlaceMap.reallyInsaneDeepDup leaves the name creators unset, so set them on the copy's
     * config before any names are created or removed.
     */
    void setNameFactories(NameCreators nameFactories);

    /** Are there other {@link PlaceConfigSetting}s that are hiding? */
    Map<String, PlaceConfigSetting<?>> getSettings();
}
