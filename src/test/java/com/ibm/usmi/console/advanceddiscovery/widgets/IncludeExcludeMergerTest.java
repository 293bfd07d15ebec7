/*
 * Checks the static merge of include and exclude address lists. Includes of one address family
 * that overlap or touch are joined, and the two families stay apart. Excludes cut pieces out of
 * ranges, and a reversed range or a non-address entry throws IllegalArgumentException.
 */
package com.ibm.usmi.console.advanceddiscovery.widgets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class IncludeExcludeMergerTest {

    private static List<String> merge(List<String> include, List<String> exclude) {
        return IncludeExcludeMerger.mergeIncludeExcludeLists(include, exclude);
    }

    @Test
    void mergesOverlappingAndAdjacentIncludesButNotOtherFamilies() {
        assertEquals(Arrays.asList("10.0.0.1-10.0.0.30", "10.0.1.0", "::a-::f"),
                merge(Arrays.asList("::c-::f", "10.0.0.1-10.0.0.10", "10.0.1.0", "10.0.0.11", "10.0.0.5-10.0.0.30", "::a-::b"),
                        Collections.<String>emptyList()));
    }

    @Test
    void excludesCutRangesAtTheirEndsAndInTheMiddle() {
        assertEquals(Arrays.asList("10.0.0.2-10.0.0.4", "10.0.0.8", "2001:db8::ffff-2001:db8::1:1"),
                merge(Arrays.asList("10.0.0.1-10.0.0.9", "2001:db8::ffff-2001:db8::1:2"),
                        Arrays.asList("10.0.0.1", "10.0.0.5-10.0.0.7", "10.0.0.9-10.0.0.20", "2001:db8::1:2")));
    }

    @Test
    void aMalformedEntryIsRefused() {
        // A range whose start is above its end is refused.
        assertThrows(IllegalArgumentException.class,
                () -> merge(Arrays.asList("10.0.0.9-10.0.0.1"), Collections.<String>emptyList()));
        // A host name is refused even when it comes in the exclude list.
        assertThrows(IllegalArgumentException.class,
                () -> merge(Arrays.asList("10.0.0.1"), Arrays.asList("host.example")));
    }
}
