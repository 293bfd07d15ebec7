/*
 * Checks that the file change monitor reports creation, update and deletion of a subscribed file.
 * Each call to run acts as one pass of the monitor's timer, so the test drives the checks itself.
 * Events are put on a blocking queue, and the queue is read with a timeout.
 */
package com.ibm.vespa.util.filechange;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ibm.vespa.util.filechange.VSPFileChangeCallback.VSPFileChangeType;
import com.ibm.vespa.util.time.real.VSPTimeBridgeRealImpl;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VSPFileChangeMonitorJobTest {

    @TempDir
    Path dir;

    @Test
    void callsBackOnCreateUpdateAndDelete() throws Exception {
        // The monitor is given the real time bridge.
        VSPFileChangeMonitorImpl monitor = new VSPFileChangeMonitorImpl(new VSPTimeBridgeRealImpl());
        BlockingQueue<String> events = new LinkedBlockingQueue<String>();
        // Each callback queues the change type and the file's short name, such as "CREATED
        // apc.properties".
        VSPFileChangeCallback callback = (String name, File f, VSPFileChangeType type) -> events.add(type + " " + f.getName());
        Path file = dir.resolve("apc.properties");

        // Subscribing returns the canonical path as the subscription name.
        String name = monitor.subscribe(file.toString(), callback);
        assertEquals(file.toFile().getCanonicalPath(), name);
        // The file does not exist yet when subscribing, so the first event reports it as DELETED.
        assertEquals("DELETED apc.properties", events.poll(5, TimeUnit.SECONDS));

        // each check below is one pass of the monitor's timer
        Files.writeString(file, "a=1\n");
        monitor.run();
        assertEquals("CREATED apc.properties", events.poll(5, TimeUnit.SECONDS));

        monitor.run();
        // A pass with no change on disk queues nothing within 100 ms.
        assertNull(events.poll(100, TimeUnit.MILLISECONDS));

        Files.writeString(file, "a=1\nb=2\n");
        monitor.run();
        assertEquals("UPDATED apc.properties", events.poll(5, TimeUnit.SECONDS));

        Files.delete(file);
        monitor.run();
        assertEquals("DELETED apc.properties", events.poll(5, TimeUnit.SECONDS));

        // After unsubscribing, a new write followed by a pass produces no callback.
        monitor.unsubscribe(name, callback);
        Files.writeString(file, "again");
        monitor.run();
        assertNull(events.poll(100, TimeUnit.MILLISECONDS));
    }
}
