package com.ibm.vespa.util.filechange;

import com.ibm.vespa.util.time.VSPTimeBridge;

// The factory for the instance of the VSPFileChangeMonitor that you get.
public class VSPFileChangeMonitorFactory {
    // There is only one of these
    private static VSPFileChangeMonitor instance = null;
    
    /**
     * Kick off the loading and return the instance of the file change 
     * monitor.
     * @param timeBridge the instance of the {@link VSPTimeBridge} to use.
     */
    public static VSPFileChangeMonitor getFileChangeMonitor(VSPTimeBridge timeBridge) {
        // Protect thyself.
        synchronized(VSPFileChangeMonitorFactory.class) {
            // Only the first call's timeBridge is used. Later calls get the same monitor whatever
            // they pass.
            if (null == instance) {
                instance = new VSPFileChangeMonitorImpl(timeBridge);
            }
        }
        
        return instance;
    }
}
