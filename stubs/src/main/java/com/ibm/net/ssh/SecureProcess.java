// Stand-in for the SSH library's secure process (a command run over SSH).
package com.ibm.net.ssh;

import java.io.InputStream;

/** A command run over an SSH session. */
public interface SecureProcess {
    InputStream getInputStream();

    InputStream getErrorStream();

    /** @return the exit status, or -1 while the command runs */
    int getExitStatus();
}
