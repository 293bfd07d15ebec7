/*
 * Holds a datastore id and a pm id, both set once in the constructor and read through getters; the
 * class has no setters.
 */
package com.ibm.venture.vm.impl;

import com.ibm.venture.vm.appliance.VmRegistrationData;

public class VmRegistrationDataImpl implements VmRegistrationData {

    private static final long serialVersionUID = 6990423256960052779L;

    private String datastoreId;
    private String pmId;

    /**
     * Constructor
     */
    public VmRegistrationDataImpl(String datastoreid, String pmid) {
        // Neither argument is checked, so either getter may return null.
        datastoreId = datastoreid;
        pmId = pmid;
    }

    @Override
    public String getDatastoreId() {
        return datastoreId;
    }

    @Override
    public String getPmId() {
        return pmId;
    }

}
