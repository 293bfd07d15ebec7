// Stand-in for the remote access library's remote process (a command running on a managed system).
package com.ibm.tivoli.remoteaccess;

import java.io.InputStream;

/** A command started on a managed system. */
public interface RemoteProcess {
    InputStream getInputStream();

    InputStream getErrorStream();

    /** Waits for the command to end. */
    int waitFor() throws InterruptedException;

    /** @throws IllegalThreadStateException while the command runs */
    int exitValue();
}
