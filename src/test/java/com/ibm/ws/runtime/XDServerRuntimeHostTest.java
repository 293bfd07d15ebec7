/*
 * Starts the runtime, has it host two more processes on nodes hostNodeA and hostNodeB, feeds it
 * three input lines, and captures everything it prints into one buffer. The tests then check lines
 * in that buffer and records taken from the overlay peer logger. While hosting starts, setup sets
 * the default locale to German, attaches the log handler and sets a domain property for hostNodeB,
 * and it restores the locale and removes the handler afterwards. Setup returns only after this
 * process has seen both hosted processes leave, so the tests read complete output.
 */
package com.ibm.ws.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.websphere.management.AdminService;
import com.ibm.websphere.management.AdminServiceFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The runtime hosts two more processes of the cell, on nodes hostNodeA and hostNodeB, and reads three lines. */
class XDServerRuntimeHostTest {
    private static final AdminService ADMIN = AdminServiceFactory.getAdminService();
    /**
     * Process names have the form cell\node\process, joined with single backslashes.
     */
    private static final String SELF = ADMIN.getCellName() + "\\" + ADMIN.getNodeName() + "\\" + ADMIN.getProcessName();
    private static final String A = ADMIN.getCellName() + "\\hostNodeA\\serverA";
    private static final String B = ADMIN.getCellName() + "\\hostNodeB\\serverB";
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * Synchronized because the handler may publish from threads other than the test's.
     */
    private static final List<String> overlayLog = Collections.synchronizedList(new ArrayList<String>());

    private static List<String> lines() {
        // \R splits on any line break sequence, so each printed line becomes one entry.
        return Arrays.asList(printed.toString().split("\\R"));
    }

    /**
     * Polls the printed lines every 10 ms for up to 30 seconds, and on timeout reports the line it
     * waited for and the current lines.
     */
    private static void await(String line) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!lines().contains(line)) {
            assertTrue(System.currentTimeMillis() < end, "timed out waiting for: " + line + " in " + lines());
            Thread.sleep(10);
        }
    }

    @BeforeAll
    static void hostTwoProcessesAndSendThreeLines() throws Exception {
        Logger overlay = Logger.getLogger("com.ibm.son.mesh.Peer");
        Handler handler = new Handler() {
            public void publish(LogRecord record) { overlayLog.add(record.getMessage()); }
            public void flush() { }
            public void close() { }
        };
        Locale locale = Locale.getDefault();
        // The overlay messages are built while this locale is the default, which is why the log
        // test expects German text.
        Locale.setDefault(Locale.GERMAN);
        overlay.addHandler(handler);
        // The domain test expects "biz" for hostNodeB from this property, and "web" for hostNodeA,
        // which gets no property here.
        System.setProperty("domain.hostNodeB", "biz");
        try {
            XDServerRuntime.start().hostProcesses(new String[] {"hostNodeA/serverA", "hostNodeB/serverB"},
                new BufferedReader(new StringReader("one\ntwo\nthree\n")), new PrintStream(printed, true));
            await(ADMIN.getProcessName() + " sees " + A + " left");
            await(ADMIN.getProcessName() + " sees " + B + " left");
        } finally {
            overlay.removeHandler(handler);
            Locale.setDefault(locale);
        }
    }

    @Test
    void theMembersJoinGetTheLinesInOrderAndTheHostedOnesLeave() {
        List<String> lines = lines();
        for (String line : List.of("serverA sees " + SELF + " joined", "serverA sees " + B + " joined",
                                   "serverB sees " + A + " joined", ADMIN.getProcessName() + " sees " + B + " joined")) {
            assertTrue(lines.contains(line), line);
        }
        for (String member : List.of("serverA", "serverB")) {
            // Each hosted member must get the three input lines exactly once, in input order, from
            // this process.
            assertEquals(List.of(member + " received from " + SELF + ": one", member + " received from " + SELF + ": two",
                                 member + " received from " + SELF + ": three"),
                         lines.stream().filter(l -> l.startsWith(member + " received")).toList());
        }
    }

    @Test
    void eachMemberPostsItsNodesDomainAndTheConsumerIsTold() throws Exception {
        // These lines may not be printed yet when the test starts, so they are awaited rather than
        // looked up once.
        await("domain of node hostNodeA: web");
        await("domain of node hostNodeB: biz");
    }

    @Test
    void theOverlayLogsItsSetUpStartAndNeighboursWithItsMessagesInTheDefaultLocale() {
        // Only messages naming serverA are checked.
        Predicate<String> aboutA = m -> m.contains("serverA,");
        // Copied first so that handlers publishing later do not change the list while it is
        // streamed.
        List<String> log = new ArrayList<String>(overlayLog);
        assertTrue(log.stream().filter(aboutA).anyMatch(m -> m.startsWith("ODCF8510I: Die Peer-Infrastruktur wird konfiguriert: ")), log.toString());
        // This message is matched in English, unlike the three German ones around it.
        assertTrue(log.stream().filter(aboutA).anyMatch(m -> m.startsWith("ODCF8516I: The unstructured overlay is operational, without security: ")));
        assertTrue(log.stream().filter(aboutA).anyMatch(m -> m.startsWith("ODCF8531I: Die Nachbarstation ") && m.contains("hinzugefügt")));
        assertTrue(log.stream().filter(aboutA).anyMatch(m -> m.startsWith("ODCF8533I: Die Nachbarstation ") && m.contains("entfernt")));
    }
}
