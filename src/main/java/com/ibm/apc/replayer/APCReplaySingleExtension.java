/*
 * Contract for handlers that claim replayed objects and clear their per-file state.
 */
package com.ibm.apc.replayer;

public interface APCReplaySingleExtension {
    boolean attemptToProcessReplayedThing(final Object replayedO,
            final String idString);

    void reset();
}
