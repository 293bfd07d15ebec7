/*
 * Holds the tuning settings of one place map as named, typed, mutable setting objects, together
 * with the NameCreators the map uses. Each setting field's initializer builds a Setting subclass
 * whose constructor puts it into the shared settings map under its name end, so the map is filled
 * in declaration order before the constructor body runs. Typed accessors named after the name ends
 * return the live setting objects, and getSettings hands out the same objects by name so they can
 * be set from text through setValueFromString. Each subclass parses text for its own type and
 * throws NumberFormatException on text it cannot read.
 */
package com.ibm.apc.placemap.impl;

import com.ibm.apc.placemap.BoEMode;
import com.ibm.apc.placemap.PlaceConfig;
import com.ibm.apc.placemap.names.creators.NameCreators;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collections;
import java.util.Map;

/**
 * The settings of one place map. Each setting is known by its property name end (the name of its
 * accessor, e.g. "SLEW"), which is what the configuration sets it by ("PlaceConfig.SLEW").
 */
public class PlaceConfigImpl implements PlaceConfig {

    private static final long serialVersionUID = -6071431470725389021L;

    /**
     * Drops the package: "com.ibm.apc.placemap.impl.PlaceConfigImpl" gives "PlaceConfigImpl"; with
     * no dot, lastIndexOf returns -1 and the whole name is kept.
     */
    private static final String fullClassName = PlaceConfigImpl.class.getName();
    private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

    /**
     * A setting with a name and a value; subclasses turn configuration text into the value.
     */
    private abstract static class Setting<T> implements PlaceConfigSetting<T> {

        private static final long serialVersionUID = 2816380795420366713L;

        private final String nameEnd;
        /**
         * Not final, since setValue replaces it; getValue and setValue synchronize on the setting
         * itself, so each setting is guarded on its own and no lock spans several settings.
         */
        private T value;

        /**
         * Registers the new setting in the map while it is being built, so the map must already
         * exist when any setting is made; a second setting with the same name end would replace
         * the first one in the map.
         */
        Setting(final Map<String, PlaceConfigSetting<?>> settings, final String nameEnd, final T value) {
            this.nameEnd = nameEnd;
            this.value = value;
            settings.put(nameEnd, this);
        }

        public String getPropertyNameEnd() {
            return nameEnd;
        }

        public synchronized T getValue() {
            return value;
        }

        public synchronized void setValue(final T val) {
            this.value = val;
        }

        /**
         * Orders by name end with String ordering, e.g. "BACKFILL" before "ROUNDS", not by
         * declaration order.
         */
        public int compareTo(final PlaceConfigSetting<T> that) {
            return getPropertyNameEnd().compareTo(that.getPropertyNameEnd());
        }

        @Override
        public String toString() {
            // Reads through getValue so the value is taken under the setting's lock.
            return nameEnd + "=" + getValue();
        }
    }

    /**
     * Takes "true" or "false" in any case; other text is rejected.
     */
    private static class BooleanSetting extends Setting<Boolean> {
        private static final long serialVersionUID = -2931526417260947551L;

        BooleanSetting(final Map<String, PlaceConfigSetting<?>> settings, final String nameEnd, final boolean value) {
            super(settings, nameEnd, value);
        }

        /**
         * Trims, then matches ignoring case: " TRUE " gives true; "yes" or "1" throws
         * NumberFormatException quoting the untrimmed text, and the value is left as it was.
         */
        public void setValueFromString(final String str) {
            final String s = str.trim();
            if ("true".equalsIgnoreCase(s)) {
                setValue(Boolean.TRUE);
            } else if ("false".equalsIgnoreCase(s)) {
                setValue(Boolean.FALSE);
            } else {
                throw new NumberFormatException("Not a boolean: '" + str + "'");
            }
        }
    }

    private static class IntegerSetting extends Setting<Integer> {
        private static final long serialVersionUID = 4633493069011066316L;

        IntegerSetting(final Map<String, PlaceConfigSetting<?>> settings, final String nameEnd, final int value) {
            super(settings, nameEnd, value);
        }

        public void setValueFromString(final String str) {
            // Integer.valueOf parses a decimal int: " 7 " gives 7, while "7.0" or a number beyond
            // the int range throws NumberFormatException before setValue runs, so the old value
            // stays.
            setValue(Integer.valueOf(str.trim()));
        }
    }

    private static class FloatSetting extends Setting<Float> {
        private static final long serialVersionUID = -6412591620567361212L;

        FloatSetting(final Map<String, PlaceConfigSetting<?>> settings, final String nameEnd, final float value) {
            super(settings, nameEnd, value);
        }

        public void setValueFromString(final String str) {
            // Float.valueOf takes Java float syntax, so "1e-2" and "NaN" are accepted; unparsable
            // text throws NumberFormatException and leaves the old value.
            setValue(Float.valueOf(str.trim()));
        }
    }

    private static class StringSetting extends Setting<String> {
        private static final long serialVersionUID = 5083166219740718313L;

        StringSetting(final Map<String, PlaceConfigSetting<?>> settings, final String nameEnd, final String value) {
            super(settings, nameEnd, value);
        }

        public void setValueFromString(final String str) {
            // Any text is accepted and stored trimmed, so " IBT " becomes "IBT".
            setValue(str.trim());
        }
    }

    /**
     * Takes a BoEMode name in any case; other text is rejected, as for the number settings.
     */
    private static class BoEModeSetting extends Setting<BoEMode> {
        private static final long serialVersionUID = 7740424904432209165L;

        BoEModeSetting(final Map<String, PlaceConfigSetting<?>> settings, final String nameEnd, final BoEMode value) {
            super(settings, nameEnd, value);
        }

        /**
         * Compares each BoEMode name with the trimmed text ignoring case, e.g. "enforce" gives
         * ENFORCE, and returns at the first match; when nothing matches it throws
         * NumberFormatException, as the number settings do, and the value stays unchanged.
         */
        public void setValueFromString(final String str) {
            for (final BoEMode mode : BoEMode.values()) {
                if (mode.name().equalsIgnoreCase(str.trim())) {
                    setValue(mode);
                    return;
                }
            }
            throw new NumberFormatException("Not a " + BoEMode.class.getSimpleName() + ": '" + str + "'");
        }
    }

    /**
     * Not final: setNameFactories can swap it after construction.
     */
    private NameCreators nameFactories;

    /**
     * Insertion order is the order the settings are declared in below.
     */
    private final Map<String, PlaceConfigSetting<?>> settings = VSPGenericsHelpers.newLinkedHashMap();

    /**
     * Field initializers run in textual order, so the settings map must stay declared above these
     * fields; moved below, it would still be null here and each Setting constructor would throw
     * NullPointerException. The order of these lines is also the order seen in getSettings and
     * toString.
     */
    private final PlaceConfigSetting<Integer> rounds = new IntegerSetting(settings, "ROUNDS", 3);
    private final PlaceConfigSetting<Boolean> slew = new BooleanSetting(settings, "SLEW", true);
    private final PlaceConfigSetting<Boolean> minPreferDiff = new BooleanSetting(settings, "MIN_PREFER_DIFF", false);
    private final PlaceConfigSetting<Boolean> pruneNewIdle = new BooleanSetting(settings, "PRUNE_NEW_IDLE", true);
    private final PlaceConfigSetting<Boolean> backfill = new BooleanSetting(settings, "BACKFILL", true);
    private final PlaceConfigSetting<Boolean> demandAlso = new BooleanSetting(settings, "DEMANDALSO", false);
    private final PlaceConfigSetting<Boolean> pinAll = new BooleanSetting(settings, "PINALL", false);
    private final PlaceConfigSetting<Boolean> coalesceJobs = new BooleanSetting(settings, "COALESCE_JOBS", true);
    private final PlaceConfigSetting<Boolean> jobCompletionPriority = new BooleanSetting(settings, "JOB_COMPLETION_PRIORITY", false);
    private final PlaceConfigSetting<Boolean> pruneNoHelp = new BooleanSetting(settings, "PRUNE_NO_HELP", true);
    private final PlaceConfigSetting<Boolean> scanDownContainerStack = new BooleanSetting(settings, "SCAN_DOWN_CONTAINER_STACK", false);
    private final PlaceConfigSetting<Boolean> loadShift = new BooleanSetting(settings, "LOAD_SHIFT", true);
    private final PlaceConfigSetting<Boolean> useFlow = new BooleanSetting(settings, "USE_FLOW", false);
    private final PlaceConfigSetting<Boolean> blackBoxVMs = new BooleanSetting(settings, "BLACK_BOX_VMS", false);
    private final PlaceConfigSetting<Boolean> xdLRJFixup = new BooleanSetting(settings, "XD_LRJ_FIXUP", false);
    private final PlaceConfigSetting<Boolean> wantViolationScore = new BooleanSetting(settings, "WANT_VIOLATION_SCORE", false);
    private final PlaceConfigSetting<Float> utilityDistancePerChange = new FloatSetting(settings, "UTILITY_DISTANCE_PER_CHANGE", 0.01f);
    private final PlaceConfigSetting<Float> utilityDistancePerAppl = new FloatSetting(settings, "UTILITY_DISTANCE_PER_APPL", 0.01f);
    private final PlaceConfigSetting<Float> demandDistanceOverall = new FloatSetting(settings, "DEMAND_DISTANCE_OVERALL", 0.01f);
    private final PlaceConfigSetting<Float> demandDistancePerChange = new FloatSetting(settings, "DEMAND_DISTANCE_PER_CHANGE", 0.01f);
    private final PlaceConfigSetting<Float> utilityImprovementPerInst = new FloatSetting(settings, "UTILITY_IMPROVEMENT_PER_INST", 0.1f);
    private final PlaceConfigSetting<Boolean> stopIfNoChanges = new BooleanSetting(settings, "STOP_IF_NO_CHANGES", true);
    // Entitlements are enforced unless the configuration asks for less.
    private final PlaceConfigSetting<BoEMode> entitlementMode = new BoEModeSetting(settings, "ENTITLEMENT_MODE", BoEMode.ENFORCE);
    private final PlaceConfigSetting<Float> utilityDistanceForEntitlements = new FloatSetting(settings, "UTILITY_DISTANCE_FOR_ENTITLEMENTS", 1.0f);
    // 0 leaves the towers-of-Hanoi slewing off; a positive value is the most BLCIs it is tried on.
    private final PlaceConfigSetting<Integer> towersOfHanoi = new IntegerSetting(settings, "TOWERS_OF_HANOI", 0);
    /**
     * The default is a class name held as plain text; this class does not load it.
     */
    private final PlaceConfigSetting<String> ibtImpl = new StringSetting(settings, "IBT_IMPL", "com.ibm.apc.brain.mapping.ibt.IBT01");
    private final PlaceConfigSetting<Boolean> sprayApplications = new BooleanSetting(settings, "SPRAY_APPLICATIONS", false);

    /**
     * Runs after every field initializer, so all settings already exist and are registered by the
     * time nameFactories is set.
     */
    public PlaceConfigImpl(final NameCreators nameFactories) {
        this.nameFactories = nameFactories;
    }

    /**
     * Each accessor returns the live setting, so setValue on it changes this config and is seen
     * through getSettings too.
     */
    public PlaceConfigSetting<Integer> ROUNDS() { return rounds; }
    public PlaceConfigSetting<Boolean> SLEW() { return slew; }
    public PlaceConfigSetting<Boolean> MIN_PREFER_DIFF() { return minPreferDiff; }
    public PlaceConfigSetting<Boolean> PRUNE_NEW_IDLE() { return pruneNewIdle; }
    public PlaceConfigSetting<Boolean> BACKFILL() { return backfill; }
    public PlaceConfigSetting<Boolean> DEMANDALSO() { return demandAlso; }
    public PlaceConfigSetting<Boolean> PINALL() { return pinAll; }
    public PlaceConfigSetting<Boolean> COALESCE_JOBS() { return coalesceJobs; }
    public PlaceConfigSetting<Boolean> JOB_COMPLETION_PRIORITY() { return jobCompletionPriority; }
    public PlaceConfigSetting<Boolean> PRUNE_NO_HELP() { return pruneNoHelp; }
    public PlaceConfigSetting<Boolean> SCAN_DOWN_CONTAINER_STACK() { return scanDownContainerStack; }
    public PlaceConfigSetting<Boolean> LOAD_SHIFT() { return loadShift; }
    public PlaceConfigSetting<Boolean> USE_FLOW() { return useFlow; }
    public PlaceConfigSetting<Boolean> BLACK_BOX_VMS() { return blackBoxVMs; }
    public PlaceConfigSetting<Boolean> XD_LRJ_FIXUP() { return xdLRJFixup; }
    public PlaceConfigSetting<Boolean> WANT_VIOLATION_SCORE() { return wantViolationScore; }
    public PlaceConfigSetting<Float> UTILITY_DISTANCE_PER_CHANGE() { return utilityDistancePerChange; }
    public PlaceConfigSetting<Float> UTILITY_DISTANCE_PER_APPL() { return utilityDistancePerAppl; }
    public PlaceConfigSetting<Float> DEMAND_DISTANCE_OVERALL() { return demandDistanceOverall; }
    public PlaceConfigSetting<Float> DEMAND_DISTANCE_PER_CHANGE() { return demandDistancePerChange; }
    public PlaceConfigSetting<Float> UTILITY_IMPROVEMENT_PER_INST() { return utilityImprovementPerInst; }
    public PlaceConfigSetting<Boolean> STOP_IF_NO_CHANGES() { return stopIfNoChanges; }
    public PlaceConfigSetting<BoEMode> ENTITLEMENT_MODE() { return entitlementMode; }
    public PlaceConfigSetting<Float> UTILITY_DISTANCE_FOR_ENTITLEMENTS() { return utilityDistanceForEntitlements; }
    public PlaceConfigSetting<Integer> TOWERS_OF_HANOI() { return towersOfHanoi; }
    public PlaceConfigSetting<String> IBT_IMPL() { return ibtImpl; }
    public PlaceConfigSetting<Boolean> SPRAY_APPLICATIONS() { return sprayApplications; }

    public NameCreators getNameFactories() {
        return nameFactories;
    }

    /**
     * Replaces the name creators returned by later calls to getNameFactories; the settings are not
     * touched.
     */
    public void setNameFactories(final NameCreators nameFactories) {
        this.nameFactories = nameFactories;
    }

    /**
     * Every setting, keyed by its property name end; the map cannot be changed, the settings can.
     */
    public Map<String, PlaceConfigSetting<?>> getSettings() {
        // A read-only view of the live map rather than a copy; setValueFromString on a setting
        // taken from it still changes this config.
        return Collections.unmodifiableMap(settings);
    }

    /**
     * e.g. "{PlaceConfigImpl ROUNDS=3, SLEW=true, ...}", in declaration order.
     */
    @Override
    public String toString() {
        // The separator is a space before the first setting and a comma with a space before each
        // later one, so no separator trails the last setting.
        final StringBuilder sb = new StringBuilder("{").append(shortClassName);
        String sep = " ";
        for (final PlaceConfigSetting<?> s : settings.values()) {
            sb.append(sep).append(s);
            sep = ", ";
        }
        return sb.append('}').toString();
    }
}
