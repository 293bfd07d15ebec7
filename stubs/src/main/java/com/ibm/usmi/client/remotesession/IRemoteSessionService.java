// Stand-in for the systems-management server's remote session service (SSH sessions to managed systems).
package com.ibm.usmi.client.remotesession;

/** Opens remote sessions to managed systems. */
public interface IRemoteSessionService {
    /** @return a session for the access information, or null */
    Object getSession(String accessInfo);

    /** @return a session to the endpoint of that object id, or null */
    Object getSessionByEndpoint(String endpointId);
}
