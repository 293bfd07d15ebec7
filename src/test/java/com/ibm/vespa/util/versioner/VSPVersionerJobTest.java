/*
 * Checks that a versioner built from a parent, directly or through an intermediate copy, equals
 * that parent and hashes the same, so a HashSet holding only the parent finds both copies.
 */
package com.ibm.vespa.util.versioner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class VSPVersionerJobTest {

    @Test
    void unchangedCopiesAreFoundInAHashSetOfTheirParent() {
        VSPVersioner parent = new VSPVersioner();
        // Two increments move the parent off its starting version, so the copies must carry the
        // version over.
        parent.incVersion();
        parent.incVersion();
        VSPVersioner child = new VSPVersioner(parent);
        VSPVersioner grandchild = new VSPVersioner(new VSPVersioner(parent));

        assertEquals(parent, child);
        assertEquals(parent, grandchild);
        Set<VSPVersioner> versions = new HashSet<VSPVersioner>(List.of(parent));
        assertTrue(versions.contains(child));
        assertTrue(versions.contains(grandchild));
    }
}
