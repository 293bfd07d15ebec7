// Stand-in for the systems-management server's SSH remote session.
package com.ibm.usmi.client.remotesession;

import com.ibm.net.ssh.SecureSession;
import com.ibm.tivoli.remoteaccess.RemoteProcess;

/** An SSH session to a managed system. */
public interface ISSHRemoteSession {
    boolean inSession();

    void beginSession() throws Exception;

    void endSession();

    /** Starts the command on the system. */
    RemoteProcess exec(String command) throws Exception;

    SecureSession getSecureSession();

    String getUsername();
}
