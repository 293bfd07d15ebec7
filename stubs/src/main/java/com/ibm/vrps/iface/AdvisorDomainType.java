// Stand-in for the outside placement engine's advisor domains.
package com.ibm.vrps.iface;

/** The domain an advisor speaks for. */
public enum AdvisorDomainType { AVAILABILITY_DOMAIN }
