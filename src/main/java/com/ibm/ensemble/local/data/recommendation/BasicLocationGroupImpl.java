package com.ibm.ensemble.local.data.recommendation;

import com.ibm.ensemble.local.data.recommendation.iface.BasicLocationGroup;

import java.util.HashSet;
import java.util.Set;

/**
 * Basic base class for all location group data classes.
 *
 */
public class BasicLocationGroupImpl implements BasicLocationGroup {
// Constants

    private static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Examplesoft\n" +
        "Program License Number: L-LHIH-7RRKU8\n" +
        "(C) Copyright Examplesoft Corp. 2009, 2010. All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.\n\n";

// Instance variables
    
    // Set of virtual server OIDs.
    private Set <String> vsId = new HashSet<String>();
    // Staging pool set of possible target host system OIDs.
    private Set <String> possibleTargetHostsID = new HashSet<String>();


// Methods for the BasicLocationGroup Interface

    /**
     * Get location group virtual server IDs.
     * @return virtual server IDs.
     */
    public Set <String> getVSID() {
        // Returns the live set, which starts empty and is never null; changes the caller makes to
        // it change this group.
        return vsId;
    }
    
    /**
     * Add a virtual server ID.
     * @param vsId - virtual server ID.
     */
    public void addVSID(String vsId){
        // Duplicates are ignored because a HashSet is used, and a null ID is stored like any other
        // element.
        this.vsId.add(vsId);
    }

    /**
     * Get staging pool possible target host IDs.
     * @return possible target host IDs.
     */
    public Set <String> getPossibleTargetHostsID() {
        return possibleTargetHostsID;
    }

    /**
     * Add possible target host to staging pool.
     * @param hostId - possible target host to staging pool.
     */
    public void addPossibleTargetHostsID(String hostId){
        // Same rules as addVSID: duplicates are dropped and null is accepted.
        this.possibleTargetHostsID.add(hostId);
    }

}
