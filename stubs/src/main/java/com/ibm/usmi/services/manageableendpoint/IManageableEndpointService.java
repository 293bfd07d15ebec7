// Stand-in for the systems-management server's manageable endpoint service.
package com.ibm.usmi.services.manageableendpoint;

/** The registry of managed systems; the pool manager only waits for it to be present. */
public interface IManageableEndpointService {
}
