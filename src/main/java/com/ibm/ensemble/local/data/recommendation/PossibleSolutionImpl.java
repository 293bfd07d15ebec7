package com.ibm.ensemble.local.data.recommendation;

import com.ibm.ensemble.local.data.recommendation.iface.ExtendedHostMachine;
import com.ibm.ensemble.local.data.recommendation.iface.PossibleSolution;

import java.util.HashSet;
import java.util.Set;

/**
 * A possible solution.
 *
 */
public class PossibleSolutionImpl implements PossibleSolution {
// Constants

    private static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Examplesoft\n" +
        "Program License Number: L-LHIH-7RRKU8\n" +
        "(C) Copyright Examplesoft Corp. 2009, 2010. All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.\n\n";

// Instance variables
    
    // Possible solution with modified host machines.
    private Set <ExtendedHostMachine> modifiedHostsResources = new HashSet<ExtendedHostMachine>();
    
    // Possible solution with new host machines. 
    private Set <ExtendedHostMachine> newHostsResources = new HashSet<ExtendedHostMachine>();

 
    /**
     * Constructor.
     * @param modifiedHostsResources - possible solution with modified host machines.
     * @param newHostsResources - possible solution with new host machines.
     */
    public PossibleSolutionImpl(Set <ExtendedHostMachine> modifiedHostsResources,
                                Set <ExtendedHostMachine> newHostsResources){
        // Overwrites the empty default sets, so null arguments leave these fields null. dump()
        // iterates both and would throw on either.
        this.modifiedHostsResources = modifiedHostsResources;
        this.newHostsResources = newHostsResources;
    }
    
// Methods from the PossibleSolution Interface.
    
    /**
     * Get the modified host machines.
     * @return the modified host machines.
     */
    public Set <ExtendedHostMachine> getModifiedHostsResources() {
        // Returns the set passed to the constructor, so changes the caller makes to it show here.
        return modifiedHostsResources;
    }

    /**
     * Get the new host machines.
     * @return the new host machines.
     */
    public Set <ExtendedHostMachine> getNewHostsResources() {
        return newHostsResources;
    }

}
