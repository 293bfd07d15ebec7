/*
 * Tests PlaceConfigImpl's settings as the map builder sets them: each is looked up in
 * getSettings() by the end of its property name and given text to parse. Parsed values are read
 * back through the typed accessors. Text that will not parse throws and leaves the old value in
 * place.
 */
package com.ibm.apc.placemap.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.apc.placemap.BoEMode;
import com.ibm.apc.placemap.PlaceConfig;

import org.junit.jupiter.api.Test;

/**
 * Settings are set by property name end from configuration text, as APCPlaceMapBuilder does.
 */
class PlaceConfigSettingsTest {

    /**
     * Looks a setting up by its name end, such as "ROUNDS", and parses the text into it.
     */
    private static void set(PlaceConfig cfg, String nameEnd, String text) {
        cfg.getSettings().get(nameEnd).setValueFromString(text);
    }

    @Test
    void settingsTakeTheirValuesFromText() {
        PlaceConfig cfg = new PlaceConfigImpl(null);
        set(cfg, "SLEW", " FALSE ");
        set(cfg, "ROUNDS", "5");
        set(cfg, "UTILITY_IMPROVEMENT_PER_INST", "0.25");
        set(cfg, "ENTITLEMENT_MODE", "no_performance_sacrifice");
        set(cfg, "IBT_IMPL", "com.ibm.apc.brain.mapping.ibt.IBT02");
        // " FALSE " reads as false, so surrounding spaces are trimmed and case is ignored.
        assertEquals(Boolean.FALSE, cfg.SLEW().getValue());
        assertEquals(5, cfg.ROUNDS().getValue());
        assertEquals(0.25f, cfg.UTILITY_IMPROVEMENT_PER_INST().getValue());
        // Lower-case text with underscores, "no_performance_sacrifice", maps to the enum constant.
        assertEquals(BoEMode.NO_PERFORMANCE_SACRIFICE, cfg.ENTITLEMENT_MODE().getValue());
        assertEquals("com.ibm.apc.brain.mapping.ibt.IBT02", cfg.IBT_IMPL().getValue());
        // The total count of settings, so adding or removing one changes this number.
        assertEquals(27, cfg.getSettings().size());
    }

    @Test
    void badTextIsRefusedAndLeavesTheValue() {
        PlaceConfig cfg = new PlaceConfigImpl(null);
        // Boolean and enum parse failures also surface as NumberFormatException, like the integer
        // one below.
        assertThrows(NumberFormatException.class, () -> set(cfg, "LOAD_SHIFT", "maybe"));
        assertThrows(NumberFormatException.class, () -> set(cfg, "ROUNDS", "three"));
        assertThrows(NumberFormatException.class, () -> set(cfg, "ENTITLEMENT_MODE", "OFF"));
        // After the refused text, LOAD_SHIFT keeps its default TRUE and ENTITLEMENT_MODE keeps
        // ENFORCE.
        assertEquals(Boolean.TRUE, cfg.LOAD_SHIFT().getValue());
        assertEquals(BoEMode.ENFORCE, cfg.ENTITLEMENT_MODE().getValue());
    }

    @Test
    void entitlementsAreNotIgnoredByDefault() {
        assertNotEquals(BoEMode.IGNORE, new PlaceConfigImpl(null).ENTITLEMENT_MODE().getValue());
    }
}
