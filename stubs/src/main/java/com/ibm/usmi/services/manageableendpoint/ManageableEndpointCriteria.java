// Stand-in for the systems-management server's predefined endpoint criteria.
package com.ibm.usmi.services.manageableendpoint;

import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;

/** Predefined criteria that select manageable endpoints. */
public final class ManageableEndpointCriteria {

    /** Every manageable endpoint. */
    public static final ResourceListCriteria ALL_MEPS = new ResourceListCriteria("ManageableEndpoint");

    private ManageableEndpointCriteria() { }
}
