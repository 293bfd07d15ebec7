package com.ibm.apc.awake;

/**
 * Something that an {@link APCAwaker} wakes up: typically the controller loop, or another awaker that
 * passes the wake-up on.
 */
public interface APCAwakee {

    /**
     * Request an off-cycle pass as soon as possible.
     */
    public void awake();

    /**
     * Request that the next sleep be skipped; used instead of {@link #awake()} while awakes are inhibited.
     */
    public void prod();
}
