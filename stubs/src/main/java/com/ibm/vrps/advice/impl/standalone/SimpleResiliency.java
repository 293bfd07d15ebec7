// Stand-in for the outside placement engine's simple resiliency value.
package com.ibm.vrps.advice.impl.standalone;

import com.ibm.vrps.iface.ResiliencyLevel;

/** One resiliency level. */
public class SimpleResiliency {
    private final ResiliencyLevel.PossibleResiliencyValues level;

    public SimpleResiliency(ResiliencyLevel.PossibleResiliencyValues level) { this.level = level; }

    public ResiliencyLevel.PossibleResiliencyValues getLevel() { return level; }
}
