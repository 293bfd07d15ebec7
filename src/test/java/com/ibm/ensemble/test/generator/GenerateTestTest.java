/*
 * Runs GenerateTest.main on a small fixed input of three hosts and two VMs. The generator writes
 * its result next to the input under the input's name plus "-gec". The tests check four things. A
 * given first argument reproduces the same file. The input hosts and VMs stay as the first
 * entries. The new VMs get memory estimates of their own. The output can be fed back in as input.
 * A missing input file must throw and leave no output behind.
 */
package com.ibm.ensemble.test.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GenerateTestTest {
    /** Three hosts and two VMs: more hosts than VMs, which the matrix checks must accept. */
    private static final String INPUT = String.join("\n",
            "number of hosts = 3",
            "number of virtual machines = 2",
            "cpu hosts capacity additive = 4000, 4000, 4000",
            "mem hosts capacity additive = 8192, 8192, 8192",
            "slot hosts capacity additive = 4, 4, 4",
            "cpu vms min demand additive = 500, 1000",
            "mem vms min demand additive = 1024, 2048",
            "cpu vms estimated demand = 800, 1200",
            "mem vms estimated demand = 1024, 2048",
            "previous placement = 10, 01, 00",
            "colocation matrix = 0,0, 0,0",
            "anti-colocation matrix = 0,0, 0,0",
            "location matrix = 1,1, 1,1, 1,1",
            "anti-location matrix = 0,0, 0,0, 0,0",
            "load balancing weight = 1", "");

    /**
     * Writes INPUT afresh on each call, then passes the five fixed arguments plus any extras. For
     * example, generate(dir, "5") passes six arguments. It returns the output with the build-time
     * header blanked, so that two runs can be compared for equality.
     */
    private String generate(Path dir, String... extra) throws Exception {
        Path input = dir.resolve("input.txt");
        Files.writeString(input, INPUT);
        String[] args = new String[5 + extra.length];
        String[] base = { "7", "0.5", "0.4", input.toString(), "20" };
        System.arraycopy(base, 0, args, 0, 5);
        System.arraycopy(extra, 0, args, 5, extra.length);
        GenerateTest.main(args);
        // the header line with the build time is left out
        return Files.readString(dir.resolve("input.txt-gec")).replaceAll("# GEC input file built at .*", "");
    }

    @Test
    void generatesFromSeedWithMoreHostsThanVms(@TempDir Path dir) throws Exception {
        String first = generate(dir, "5");
        // five hosts asked for, plus the dummy host
        assertTrue(first.contains("number of hosts = 6"), first);
        // The three input hosts' capacities come first in the output, unchanged.
        assertTrue(first.contains("cpu hosts capacity additive = 4000, 4000, 4000"), first);
        // the same seed gives the same test file
        assertEquals(first, generate(dir, "5"));
    }

    @Test
    void generatedFileWritesTheNewMemoryEstimatesAndReadsBack(@TempDir Path dir) throws Exception {
        String first = generate(dir);
        Matcher vms = Pattern.compile("number of virtual machines = (\\d+)").matcher(first);
        Matcher mem = Pattern.compile("mem vms estimated demand = ([0-9, ]+)").matcher(first);
        assertTrue(vms.find() && mem.find(), first);
        // The estimates list starts with the two input VMs' values, 1024 and 2048. Its length must
        // equal the generated VM count.
        assertTrue(mem.group(1).startsWith("1024, 2048, "), mem.group(1));
        assertEquals(Integer.parseInt(vms.group(1)), mem.group(1).trim().split(", ").length);
        // the new VMs' memory estimates are their own, not their minimums
        Matcher min = Pattern.compile("mem vms min demand additive = ([0-9, ]+)").matcher(first);
        assertTrue(min.find(), first);
        String[] mins = min.group(1).trim().split(", "), estimates = mem.group(1).trim().split(", ");
        int differ = 0;
        // The loop starts at 2 to skip the two input VMs. Each generated VM's estimate must be at
        // least its minimum.
        for (int i = 2; i < mins.length; i++) {
            assertTrue(Integer.parseInt(estimates[i]) >= Integer.parseInt(mins[i]), estimates[i] + " < " + mins[i]);
            differ += mins[i].equals(estimates[i]) ? 0 : 1;
        }
        // More than half of the new VMs must have an estimate that differs from their minimum.
        // With 6 new VMs, (8 - 2) / 2 = 3, so at least 4 must differ.
        assertTrue(differ > (mins.length - 2) / 2, "estimates " + mem.group(1) + " minimums " + min.group(1));
        // the generated file is an input again: its memory estimates come back ahead of the new VMs'
        Path again = dir.resolve("again.txt");
        Files.copy(dir.resolve("input.txt-gec"), again);
        // The second run uses other fraction arguments. Its estimates must begin with the whole
        // first list followed by ", ", which means more VMs were appended after the old ones.
        GenerateTest.main(new String[] { "7", "0.7", "0.6", again.toString(), "20" });
        assertTrue(Files.readString(dir.resolve("again.txt-gec")).contains("mem vms estimated demand = " + mem.group(1).trim() + ", "));
    }

    @Test
    void aMissingInputFileFailsTheGeneration(@TempDir Path dir) {
        String missing = dir.resolve("missing.txt").toString();
        // No output file may be written when the input cannot be read.
        assertThrows(RuntimeException.class, () -> GenerateTest.main(new String[] { "7", "0.5", "0.4", missing, "20", "4" }));
        assertFalse(Files.exists(dir.resolve("missing.txt-gec")));
    }
}
