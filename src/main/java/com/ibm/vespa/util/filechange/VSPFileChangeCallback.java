package com.ibm.vespa.util.filechange;

import java.io.File;

/**
 * Told by a {@link VSPFileChangeMonitor} when a watched file appears, changes or goes away.
 */
public interface VSPFileChangeCallback {

    /**
     * The kinds of change that are detected.
     */
    public static enum VSPFileChangeType {
        CREATED,
        DELETED,
        UPDATED
    }

    /**
     * Called on a thread of its own for each change seen.
     * @param name the canonical path of the watched file (as returned by subscribe)
     * @param f the file
     * @param type what happened to it
     */
    void fileSystemEvent(String name, File f, VSPFileChangeType type);
}
