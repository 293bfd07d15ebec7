/*
 * Checks the multiple-value maps built by VSPMultipleValueMapCreators. The set-backed map groups
 * values under a key without repeats, and its entry set has one entry per key-value pair. Removing
 * a key's last value removes the key. The list-backed map keeps repeated values.
 */
package com.ibm.vespa.util.collections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class VSPMultipleValueMapJobTest {

    @Test
    void valuesGroupByKeyAndGoOneByOne() {
        VSPMultipleValueMap<String, String> stopped = VSPMultipleValueMapCreators.newHashMapLinkedHashSetMVM();
        stopped.put("pm1", "vm1");
        stopped.put("pm1", "vm2");
        // The repeated pm1/vm1 pair is dropped by the linked set, so pm1 holds vm1 and vm2 in
        // insertion order.
        stopped.put("pm1", "vm1");
        stopped.put("pm2", "vm3");

        assertEquals(List.of("vm1", "vm2"), List.copyOf(stopped.get("pm1")));
        // Three pairs remain: two under pm1 and one under pm2.
        assertEquals(3, stopped.entrySet().size());

        for (Iterator<Map.Entry<String, String>> it = stopped.entrySet().iterator(); it.hasNext();) {
            if (it.next().getValue().equals("vm3")) {
                // Removing through the entry iterator deletes that pair, and pm2 disappears once
                // its only value goes.
                it.remove();
            }
        }
        assertEquals(Set.of("pm1"), stopped.keySet());

        assertTrue(stopped.remove("pm1", "vm1"));
        // A second removal of the same pair reports false.
        assertFalse(stopped.remove("pm1", "vm1"));
        assertTrue(stopped.remove("pm1", "vm2"));
        // Once its last value is removed, the key reads as null rather than an empty collection.
        assertNull(stopped.get("pm1"));
        assertTrue(stopped.keySet().isEmpty());
    }

    @Test
    void listMapKeepsRepeats() {
        VSPMultipleValueMap<String, String> byNode = VSPMultipleValueMapCreators.newHashMapArrayListMVM();
        byNode.put("node", "appl");
        byNode.put("node", "appl");
        // Both identical puts are kept, giving size 2.
        assertEquals(2, byNode.get("node").size());
    }
}
