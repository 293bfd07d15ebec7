/*
 * Checks that the singleton registry keeps one instance per class and identifier and creates it
 * through the factory only when none is held. tearDownAll tears instances down newest first and
 * empties the registry. Visitor teardowns are recorded in a shared list, and Monitor's teardown
 * throws so the test covers a failing teardown.
 */
package com.ibm.vespa.util.singleton.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ibm.vespa.util.singleton.VSPSingletonAbstract;
import com.ibm.vespa.util.singleton.VSPSingletonRegistry;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class VSPSingletonRegistryJobTest {

    /**
     * Static so the nested Visitor can append to it; the test clears it just before tearDownAll.
     */
    private static final List<String> tornDown = new ArrayList<String>();

    static class Visitor extends VSPSingletonAbstract {
        Visitor(String id) {
            super(id);
        }

        @Override
        public void tearDown() {
            super.tearDown();
            // Records "visitor <identifier>" after the base teardown has run.
            tornDown.add("visitor " + getThingIdentifier());
        }
    }

    static class Monitor extends VSPSingletonAbstract {
        Monitor() {
            // Registered under a null identifier.
            super(null);
        }

        @Override
        public void tearDown() {
            // Always throws, so the test checks that one failing teardown does not stop the others
            // or reach the caller.
            throw new IllegalStateException("cannot unsubscribe");
        }
    }

    /**
     * Each factory call bumps made[0], so the test counts how many instances were really created.
     * An array is used so the anonymous class can change it.
     */
    private static Visitor visitor(VSPSingletonRegistry registry, String id, int[] made) {
        return registry.getOrCreateSingleton(Visitor.class, id, new VSPSingletonRegistry.VSPSingletonFactory<Visitor>() {
            public Visitor create() {
                made[0]++;
                return new Visitor(id);
            }
        });
    }

    @Test
    void oneInstancePerClassAndIdentifierTornDownNewestFirst() {
        VSPSingletonRegistry registry = new VSPSingletonRegistryImpl();
        int[] made = { 0 };

        Visitor cellA = visitor(registry, "cellA", made);
        // The same class and identifier return the cached instance without calling the factory.
        assertSame(cellA, visitor(registry, "cellA", made));
        Visitor cellB = visitor(registry, "cellB", made);
        assertNotSame(cellA, cellB);
        assertEquals(2, made[0]);
        // The Monitor is registered last, so tearDownAll reaches it first.
        registry.getOrCreateSingleton(Monitor.class, null, Monitor::new);

        tornDown.clear();
        registry.tearDownAll();
        // Only visitors record teardowns, newest first: cellB, then cellA. The Monitor's exception
        // is not seen here.
        assertEquals(List.of("visitor cellB", "visitor cellA"), tornDown);

        // After tearDownAll the registry holds nothing, so the factory runs again and made reaches
        // 3.
        assertNotSame(cellA, visitor(registry, "cellA", made));
        assertEquals(3, made[0]);
    }
}
