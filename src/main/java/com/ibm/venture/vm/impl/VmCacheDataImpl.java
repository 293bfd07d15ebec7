/*
 * Records which VM OVF images are cached on which datastores and the size of each cached copy. add
 * registers both IDs in insertion-ordered lists without duplicates and stores the size under a key
 * built from the pair. isCached and getCachedSizeOnDatastore look up that same key.
 */
package com.ibm.venture.vm.impl;

import com.ibm.venture.vm.appliance.VmCacheData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class VmCacheDataImpl implements VmCacheData, Serializable {

    private static final long serialVersionUID = 7132240975035370665L;
    private Collection<String> datastoreShimIds = new ArrayList<String>();
    private Collection<String> vmOvfIds = new ArrayList<String>();
    /**
     * Keyed by generateKey(datastore, OVF); adding the same pair again overwrites the earlier
     * size.
     */
    private HashMap<String, Double> cachedSizes = new HashMap<String, Double>();

    public void add(String datastoreId, String vmOvfId, double size) {
        // contains scans the list, so the ID lists stay free of duplicates at a cost that grows
        // with their length.
        if (!this.datastoreShimIds.contains(datastoreId)){
            this.datastoreShimIds.add(datastoreId);
        }

        if (!this.vmOvfIds.contains(vmOvfId)){
            this.vmOvfIds.add(vmOvfId);
        }

        this.cachedSizes.put(generateKey(datastoreId, vmOvfId), new Double(size));
    }

    /**
     * Takes the OVF ID first but builds the key datastore first, as add does. The pair must have
     * been added: a missing key returns null, and unboxing it throws NullPointerException.
     */
    public double getCachedSizeOnDatastore(String vmOvfId, String datastoreShimId) {
        return this.cachedSizes.get(generateKey(datastoreShimId, vmOvfId)).doubleValue();
    }

    public Collection<String> getDatastoreShimIds() {
        return this.datastoreShimIds;
    }

    public Collection<String> getVmOvfIds() {
        return this.vmOvfIds;
    }

    @Override
    public boolean isCached(String vmOvfId, String datastoreShimId) {
        return this.cachedSizes.containsKey(generateKey(datastoreShimId, vmOvfId));
    }

    private String generateKey(String datastoreid, String vmid){
        // Key is the datastore ID, "---", then the VM ID; e.g. ("ds1", "vm7") gives "ds1---vm7".
        return datastoreid + "---" + vmid;
    }
    
    @Override
    public String toString() {
        // Built by string concatenation; each ID is preceded by a newline after its section label.
        String retObj = "datastores=";
        Iterator<String> iterator = this.datastoreShimIds.iterator();
        while(iterator.hasNext()){
           retObj += "\n" + iterator.next();
        }
        retObj += "vmOvfIds=";
        iterator = this.vmOvfIds.iterator();
        while(iterator.hasNext()){
            retObj += "\n" + iterator.next();
         }        
        return retObj;
    }

}
