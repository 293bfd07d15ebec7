// Stand-in for the SSH library's secure session.
package com.ibm.net.ssh;

/** An SSH session that runs commands. */
public interface SecureSession {
    SecureProcess executeCommand(String command, boolean pty);
}
