/*
 * Checks VSPConfigurationHelpers' typed reads against a map-backed configuration. Plain getters
 * parse the value as their type. A missing key reads as false for booleans and throws
 * NumberFormatException for floats. The getWithDefault forms return the default when the key is
 * missing or its value does not parse.
 */
package com.ibm.vespa.util.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collection;
import java.util.Map;

import org.junit.jupiter.api.Test;

class VSPConfigurationHelpersJobTest {

    /**
     * " TRUE " has padding and upper case, while "ten" cannot be parsed as a number.
     */
    private final Map<String, String> values = Map.of("apc.log.enable", " TRUE ", "apc.log.size", "1000", "apc.bad", "ten");

    /**
     * The anonymous configuration answers from the map, ignores the namespace and drops
     * subscriptions.
     */
    private final VSPConfiguration config = new VSPConfiguration() {
        public String getProperty(String key) {
            return values.get(key);
        }

        public Collection<String> getKeysInNameSpace(String namespace) {
            return values.keySet();
        }

        public void subscribe(VSPConfigurationListener listener) {
        }
    };

    @Test
    void valuesAreReadAsTheirTypesOrTheDefault() {
        // Padding and case do not stop " TRUE " from reading as true.
        assertTrue(VSPConfigurationHelpers.getAsBoolean(config, "apc.log.enable"));
        assertFalse(VSPConfigurationHelpers.getAsBoolean(config, "apc.missing"));
        assertEquals(1000, VSPConfigurationHelpers.getAsInt(config, "apc.log.size"));
        assertEquals(1000L, VSPConfigurationHelpers.getAsLong(config, "apc.log.size"));

        // "ten" fails to parse, so the default 7 is returned.
        assertEquals(7, VSPConfigurationHelpers.getWithDefaultAsInt(config, "apc.bad", 7));
        assertEquals(1.5f, VSPConfigurationHelpers.getWithDefaultAsFloat(config, "apc.missing", 1.5f));
        // Without a default, a missing key surfaces as NumberFormatException.
        assertThrows(NumberFormatException.class, () -> VSPConfigurationHelpers.getAsFloat(config, "apc.missing"));
    }
}
