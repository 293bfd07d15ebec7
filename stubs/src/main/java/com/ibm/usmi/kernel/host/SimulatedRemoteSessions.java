// Stand-in for the systems-management server's remote session service (SSH to managed systems),
// on the simulated cloud: a session to a host runs its commands on that host of the simulator.
package com.ibm.usmi.kernel.host;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import com.ibm.CloudSimulator.Cloud;
import com.ibm.ensemble.test.env.EnsembleSetting;
import com.ibm.ensemble.test.env.HostSetting;
import com.ibm.net.ssh.SecureProcess;
import com.ibm.net.ssh.SecureSession;
import com.ibm.tivoli.remoteaccess.RemoteProcess;
import com.ibm.usmi.client.remotesession.IRemoteSessionService;
import com.ibm.usmi.client.remotesession.ISSHRemoteSession;

/** SSH sessions to the simulated hosts, found by the host's object id. */
public class SimulatedRemoteSessions implements IRemoteSessionService {
    /** The user the sessions log in as. */
    public static final String USER = "root";

    /** @return a session to the host whose id the access information names, or null */
    @Override
    public Object getSession(String accessInfo) { return getSessionByEndpoint(accessInfo); }

    /** @return a session to the simulated host of that object id, or null where no pool of the simulator has it */
    @Override
    public Object getSessionByEndpoint(String endpointId) {
        for (EnsembleSetting e : Cloud.getInstance().getEnvironmentSetting().getEnsembles().values()) {
            for (HostSetting h : e.getHosts().values()) {
                if (h.getHostId().equals(endpointId)) {
                    return new Session(e.getEnsembleId(), endpointId);
                }
            }
        }
        return null;
    }

    /** A finished command: its output, and exit status 0, or 127 where the host does not know the command. */
    static final class Result implements RemoteProcess, SecureProcess {
        private final String out;

        Result(String out) { this.out = out; }

        public InputStream getInputStream() {
            return new ByteArrayInputStream((out == null ? "" : out).getBytes(StandardCharsets.UTF_8));
        }

        public InputStream getErrorStream() {
            return new ByteArrayInputStream((out == null ? "command not found\n" : "").getBytes(StandardCharsets.UTF_8));
        }

        public int waitFor() { return exitValue(); }

        public int exitValue() { return out == null ? 127 : 0; }

        public int getExitStatus() { return exitValue(); }
    }

    /** A session to one simulated host. */
    static final class Session implements ISSHRemoteSession, SecureSession {
        private final String ensembleId;
        private final String hostId;
        private boolean open;

        Session(String ensembleId, String hostId) {
            this.ensembleId = ensembleId;
            this.hostId = hostId;
        }

        public boolean inSession() { return open; }

        public void beginSession() { open = true; }

        public void endSession() { open = false; }

        public RemoteProcess exec(String command) { return run(command); }

        public SecureProcess executeCommand(String command, boolean pty) { return run(command); }

        private Result run(String command) {
            if (!open) {
                throw new IllegalStateException("No session to host " + hostId);
            }
            return new Result(Cloud.getInstance().execHostCommand(ensembleId, hostId, command, 0L));
        }

        public SecureSession getSecureSession() { return this; }

        public String getUsername() { return USER; }
    }
}
