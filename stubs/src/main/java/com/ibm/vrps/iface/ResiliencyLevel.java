// Stand-in for the outside placement engine's resiliency level.
package com.ibm.vrps.iface;

/** How resilient a virtual entity must be. */
public class ResiliencyLevel {
    /** The resiliency values. */
    public enum PossibleResiliencyValues { HIGH }
}
