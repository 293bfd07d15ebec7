/*
 * Exercises the VSP lockers: running a body under a lock, downgrading a write hold to a read hold,
 * and a stacked locker over two simple lockers. Every check of what another thread can get goes
 * through otherThreadGets. That helper tries briefly on a pool thread and releases whatever it
 * gained, so each probe leaves the lock as it found it.
 */
package com.ibm.vespa.util.access;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.vespa.util.access.VSPLocker.ExecuteReturn;
import com.ibm.vespa.util.access.VSPLocker.VSPLockSubtype;
import com.ibm.vespa.util.access.impl.VSPLockerSimpleImpl;
import com.ibm.vespa.util.access.impl.VSPLockerStackedImpl;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class VSPLockerJobTest {

    /** Asks for the access from another thread, waiting at most 50 ms. */
    private static boolean otherThreadGets(VSPLocker locker, VSPLockSubtype type) throws Exception {
        // The probe runs on the common pool, a thread other than the test's. A successful gain is
        // released at once, and the outer five-second get makes a hang fail the test.
        return CompletableFuture.supplyAsync(() -> {
            boolean got = locker.gainAccess(type, 50, TimeUnit.MILLISECONDS);
            if (got) {
                locker.relinquishAccess(type);
            }
            return got;
        }).get(5, TimeUnit.SECONDS);
    }

    @Test
    void executeUnderLockRunsExclusivelyAndKeepsTheException() throws Exception {
        VSPLocker locker = new VSPLockerSimpleImpl("map");

        // Inside the write lock the current thread reports write access, and another thread cannot
        // get even read access.
        ExecuteReturn<Boolean> ran = locker.executeUnderLock(VSPLockSubtype.WRITE,
                () -> locker.doesCurrentThreadHaveWriteAccess() && !otherThreadGets(locker, VSPLockSubtype.READ));
        assertTrue(ran.didRun);
        assertTrue(ran.returnVal);
        assertNull(ran.thrown);

        // The checked exception stays in thrown instead of propagating. The later write probe
        // succeeds, which shows the read lock was released after the body failed.
        ExecuteReturn<Object> failed = locker.executeUnderLock(VSPLockSubtype.READ, () -> {
            throw new IOException("read failed");
        });
        assertTrue(failed.didRun);
        assertEquals("read failed", failed.thrown.getMessage());
        assertTrue(otherThreadGets(locker, VSPLockSubtype.WRITE));
    }

    @Test
    void writeDegradesToReadWithoutLettingAWriterIn() throws Exception {
        VSPLocker locker = new VSPLockerSimpleImpl("map");
        assertTrue(locker.gainAccess(VSPLockSubtype.WRITE));
        // The downgrade keeps a read hold throughout. Other readers get in, but a writer stays out
        // until that read is relinquished.
        assertTrue(locker.degradeWriteToReadLock());

        assertFalse(locker.doesCurrentThreadHaveWriteAccess());
        assertTrue(otherThreadGets(locker, VSPLockSubtype.READ));
        assertFalse(otherThreadGets(locker, VSPLockSubtype.WRITE));

        locker.relinquishAccess(VSPLockSubtype.READ);
        assertTrue(otherThreadGets(locker, VSPLockSubtype.WRITE));
    }

    @Test
    void stackedLockerGivesBackWhatItTookWhenOneLockIsBusy() throws Exception {
        VSPLocker first = new VSPLockerSimpleImpl("first");
        VSPLocker second = new VSPLockerSimpleImpl("second");
        // The stacked locker needs both underlying locks to grant access.
        VSPLocker both = new VSPLockerStackedImpl("both", first, second);

        // another thread takes the second lock and keeps it
        CompletableFuture.runAsync(() -> second.gainAccess(VSPLockSubtype.WRITE)).get(5, TimeUnit.SECONDS);

        // The second lock is held elsewhere, so the stacked write fails within 50 ms. Another
        // thread can then write-lock first, which shows the stacked locker gave first back.
        assertFalse(both.gainAccess(VSPLockSubtype.WRITE, 50, TimeUnit.MILLISECONDS));
        assertTrue(otherThreadGets(first, VSPLockSubtype.WRITE));
    }
}
