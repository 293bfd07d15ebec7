package com.ibm.vespa.vmpublisher.impl;

import java.util.Collection;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Set of managed PM keys. A null set means no filter, so every PM is managed. Once anything is
 * added, even an empty collection, only listed PMs count. Removing every entry leaves an empty set
 * that manages none.
 */
public class FilterList {
    
    private static final Logger fsLog = Logger.getLogger(FilterList.class
                                                         .getName(),
                                                         null);

    private String fType = null;
    private Collection<String> fPMFilter = null;

    public FilterList(String type) {
        // Prefix used only in log messages, for example "<Id>: ".
        fType = "<" + type + ">: ";
    }
    

    /**
     * Callers hold the lock. Creating the set here is what switches from all managed to filtered.
     */
    private synchronized Collection<String> getFilter() {
        if (fPMFilter == null)
            fPMFilter = new HashSet<String>();
        return fPMFilter;
    }
    
    /**
     * Adds the given pm ids to the filter list
     * 
     * @param pms managed PMs
     */
    public synchronized void addManagedPMs(Collection<String> pms) {
        if (fsLog.isLoggable(Level.FINE))
            fsLog.log(Level.FINE,"Adding PMs to filter " + fType + pms);

        getFilter().addAll(pms);

        if (fsLog.isLoggable(Level.FINEST))
            fsLog.log(Level.FINEST,"PM filter is "
                      + fType + fPMFilter);
    }

    /**
     * Removes the specified PMs from the filter list.
     *
     * @param pms the list of pms to remove from consideration.
     */
    public synchronized void removeManagedPMs(Collection<String> pms) {
        if (fsLog.isLoggable(Level.FINE))
            fsLog.log(Level.FINE,"Removing PMs to filter " + fType + pms);

        // Removal also creates the set, so calling this with no filter switches to managing
        // nothing.
        getFilter().removeAll(pms);

        if (fsLog.isLoggable(Level.FINEST))
            fsLog.log(Level.FINEST,"PM filter is "
                      + fType + fPMFilter);
    }
    
    /**
     * Get the list of managed PMs.
     *
     *
     * @return null if there is no filter or the list of managed
     * PMs.
     */
    public Collection<String> getManagedPMs() {
        // Returns a copy, so changes by the caller do not reach the filter; null means no filter.
        Collection<String> r = null;

        synchronized (this) {
            if (fPMFilter != null)
                r = new HashSet<String>(fPMFilter);
        }

        return r;
    }

    /**
     * Returns true if the given PM id is one that is managed.
     *
     * @param pmid the pm of interest
     *
     * @return true if it either is in the list of managed PMs or if
     * there is no filter (all managed).
     */
    public synchronized boolean isManaged(String pmid) {

        if (fPMFilter != null)
            return fPMFilter.contains(pmid);
        else
            return true;
    }
    
}
