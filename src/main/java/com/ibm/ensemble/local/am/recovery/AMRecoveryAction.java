/*
 * Tracks the virtual servers involved in one recovery action for an ensemble member and records
 * each server's status until the action can be judged finished. Callers register servers with
 * addAutomateVirtualServer or addAdviseVirtualServer, which also record the collection id for each
 * server in a shared vscHashtable. setStatus then moves those servers through the STARTED,
 * SUCCESSFUL, NOT_SUCCESSFUL and WAITING_CUSTOMER values. isRecoveryActionAllDone combines the
 * per-list checks to decide completion. cleanUp and cleanUpAdvise discard the tables so the
 * instance can be reused.
 */
package com.ibm.ensemble.local.am.recovery;

import com.ibm.ensemble.common.nbb.pubint.IPlacementService;
import com.ibm.ensemble.local.data.VirtualSystemCollection;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AMRecoveryAction
{

    private static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Acme Systems\n" +
        "Program License Number: L-LHIH-7RRKU8\n" +
        "(C) Copyright Acme Systems 2009, 2010. All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with Acme Systems.\n\n";

    /**
     * Passed as the source class to every entering, exiting and log call, so trace records from
     * this type can be grouped.
     */
    private static final String CLASS = AMRecoveryAction.class.getName();
    /**
     * Logger is looked up by package name, so it is shared with other code that uses the same
     * name; each log call is wrapped in isLoggable so the message strings are only built when that
     * level is enabled.
     */
    private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.am");

    // ensemble and member associated with this recovery
    private transient String ensembleId = null;
    private transient String memberId = null;

    /**
     * Held per instance, so each recovery action keeps its own value.
     */
    private String recoveryActionString = null;

    // recovery action for this instance
    private IPlacementService.MigrationMethod recoveryAction = null;

    // hashtable of virtual system collections associated with the virtual servers
    // for the recovery action
    private transient Hashtable<String, String> vscHashtable = new Hashtable<String, String>(5);
    
    // Hashtable of virtual servers and status of AutomationPolicy=Automate
    private transient Hashtable<String, String> automateHashtable = new Hashtable<String, String>(5);
    
    // Hashtable of virtual servers and status of AutomationPolicy=Advise
    private transient Hashtable<String, String> adviseHashtable = new Hashtable<String, String>(5);

    // Status values
    public static final String STARTED = "STARTED";
    /**
     * The done checks treat STARTED as pending in both lists, and WAITING_CUSTOMER as pending only
     * in the Advise list; SUCCESSFUL and NOT_SUCCESSFUL always count as finished.
     */
    public static final String SUCCESSFUL = "SUCCESSFUL";
    public static final String NOT_SUCCESSFUL = "NOT_SUCCESSFUL";
    public static final String WAITING_CUSTOMER = "WAITING_CUSTOMER";

    

    // Add the vs entry into the automate list with the vs status
    public void addAutomateVirtualServer(String vsKey, String vsStatus, String vscId) {
        if (LOGGER.isLoggable(Level.FINER)) {
        	LOGGER.entering(CLASS, "addAutomateVirtualServer()",
                new Object[]
                {
	                "\n vsKey:                 " + vsKey + "\n" + 
	                " vsStatus:           " + vsStatus + "\n" + 
	                " vscID:              " + "   " + vscId
                });
        }
        
        // Hashtable rejects null keys and values, so vsKey, vsStatus and vscId must all be
        // non-null or put throws NullPointerException. Adding an existing key replaces its status.
        // The key is not removed from the Advise table, so a server added to both stays in both,
        // and getStatus then reports the Automate value.
        automateHashtable.put(vsKey,vsStatus);

        // map this vs to the vsc
        vscHashtable.put(vsKey, vscId);

        if (LOGGER.isLoggable(Level.FINER)) {
        	LOGGER.exiting(CLASS, "addAutomateVirtualServer()");
        }
    }
    
    // Add the vs entry into the advise list with the vs status
    public void addAdviseVirtualServer(String vsKey, String vsStatus, String vscId) {
        if (LOGGER.isLoggable(Level.FINER)) {
        	LOGGER.entering(CLASS, "addAdviseVirtualServer()",
                new Object[]
                {
	                "\n vsKey:                 " + vsKey + "\n" + 
	                " vsStatus:           " + vsStatus 
	                });
        }
        
        // The collection mapping is shared with the Automate list, so a later add of the same
        // vsKey through either method replaces the vscId stored here.
        adviseHashtable.put(vsKey,vsStatus);

        // map this vs to the vsc
        vscHashtable.put(vsKey, vscId);

        if (LOGGER.isLoggable(Level.FINER)) {
        	LOGGER.exiting(CLASS, "addAdviseVirtualServer()");
        }
    }
    
    /**
     * Looks in the Automate table first and falls back to Advise, returning null when the server
     * is in neither; a null vs makes Hashtable.get throw NullPointerException.
     */
    public String getStatus(String vs) {
    	String status = automateHashtable.get(vs);
    	if (status == null) {
    		status = adviseHashtable.get(vs);
    	}
    	return status;
    }

    // Set the status of the vs in the respective list
    public void setStatus(Set<String> vsSet, String vsStatus) {
    	
        if (LOGGER.isLoggable(Level.FINER)) {
        	LOGGER.entering(CLASS, "setStatus()",
                new Object[]
                {
	                "\n vsStatus:           " + vsStatus, 
	                "\n AMRecoveryAction:   " + toString()
                });
        }
        
        String value;
        boolean processRequest;

        // Only servers already registered are updated; keys found in neither table are ignored and
        // never added. A key present in both tables gets the new status in both. The status value
        // is not checked against the constants, so any string passes through to the done checks.
        for (String vsKey:vsSet) {
        	processRequest = true;
        	// The isEmpty test only skips a lookup; an empty table would return null for the key
        	// anyway.
        	if (!automateHashtable.isEmpty()) {
        		value = automateHashtable.get(vsKey);
        		if (value != null) {
                    if (LOGGER.isLoggable(Level.FINEST)) {
                        LOGGER.log(Level.FINEST,
                                CLASS + "." + "setStatus()" + "\n" +
                                VirtualSystemCollection.AUTOMATE + "\n" +
                                " vsKey:              " + vsKey + "\n" +
                                " vsStatus:           " + vsStatus);
                    }
        			// Replacing the value of an existing key is not a structural change to a
        			// Hashtable, so this does not break an iteration over a key set returned by
        			// getAutomateVirtualServer.
        			automateHashtable.put(vsKey, vsStatus);
        		}
        	}
        	if (processRequest) {
        		if (!adviseHashtable.isEmpty()) {
	        		value = adviseHashtable.get(vsKey);
	        		if (value != null) {
	                    if (LOGGER.isLoggable(Level.FINEST)) {
	                        LOGGER.log(Level.FINEST,
	                                CLASS + "." + "setStatus()" + "\n" +
	                                VirtualSystemCollection.ADVISE + "\n" +
	                                " vsKey:              " + vsKey + "\n" +
	                                " vsStatus:           " + vsStatus);
	                    }
	        			adviseHashtable.put(vsKey, vsStatus);
	        		}
        		} 
        	}
        }

        if (LOGGER.isLoggable(Level.FINER)) {
        	LOGGER.exiting(CLASS, "setStatus()" + "\n AMRecoveryAction:   " + toString());
        }
        
    }


    // Return a Set of the Virtual Server IDs that have an AutomationPolicy=Advise
    public Set<String> getAdviseVirtualServer() {
        if (LOGGER.isLoggable(Level.FINER)) {
        	LOGGER.entering(CLASS, "getAdviseVirtualServer()");
        }
        // keySet returns a live view backed by the table, not a copy: removing from the set
        // removes the entry, and calling removeAdviseVirtualServer while iterating it makes the
        // iterator throw ConcurrentModificationException. After cleanUpAdvise or cleanUp the view
        // still refers to the old table.
        Set<String> set = adviseHashtable.keySet();
        if (LOGGER.isLoggable(Level.FINER)) {
        	LOGGER.exiting(CLASS, "getAdviseVirtualServer()");
        }
        return(set);
    }
    
    // Return a Set of the Virtual Server IDs that have an AutomationPolicy=Automate
    public Set<String> getAutomateVirtualServer() {
        if (LOGGER.isLoggable(Level.FINER)) {
        	LOGGER.entering(CLASS, "getAutomateVirtualServer");
        }
        // Same live-view rules as the Advise key set: the view is backed by the current Automate
        // table and does not follow it when cleanUp replaces the table.
        Set<String> set = automateHashtable.keySet();
        if (LOGGER.isLoggable(Level.FINER)) {
        	LOGGER.exiting(CLASS, "getAutomateVirtualServer");
        }
        return(set);
    }

    // Remove the vs entry from the advise list
    public void removeAdviseVirtualServer(String vsKey) {
        if (LOGGER.isLoggable(Level.FINER)) {
        	LOGGER.entering(CLASS, "removeAdviseVirtualServer()",
                new Object[]
                {
	                "\n vsKey:              " + vsKey
                });
        }
        // The server's entry in vscHashtable is kept, so getVscId still answers for it until
        // cleanUp. Removing a key that is not present does nothing.
        adviseHashtable.remove(vsKey);
        if (LOGGER.isLoggable(Level.FINER)) {
        	LOGGER.exiting(CLASS, "removeAdviseVirtualServer()");
        }
    }

    // Return true if both lists are empty
    public boolean isEmpty() {
    	
        if (LOGGER.isLoggable(Level.FINER)) {
        	LOGGER.entering(CLASS, "isEmpty()");
        }

        // True only when neither table holds a server; a single entry in either list makes the
        // result false.
        boolean empty = true;
        boolean emptyAutomate = automateHashtable.isEmpty();
        boolean emptyAdvise = adviseHashtable.isEmpty();
        if (emptyAutomate && emptyAdvise) {
            empty = true;
        } else {
        	empty = false;
        }
        
        if (LOGGER.isLoggable(Level.FINER)) {
	        StringBuilder result = new StringBuilder();
	        result.append("\n empty:              ");  result.append(empty);              result.append("\n");
	        result.append(" emptyAutomate:      ");  result.append(emptyAutomate);      result.append("\n");
	        result.append(" emptyAdvise:        ");  result.append(emptyAdvise);        result.append("\n");
	        LOGGER.exiting(CLASS, "isEmpty()", result.toString());
        }

        return empty;
    }

    // Return true if the Automate list is empty
    public boolean isEmptyAutomateVirtualServer() {
    	
        if (LOGGER.isLoggable(Level.FINER)) {
        	LOGGER.entering(CLASS, "isEmptyAutomateVirtualServer()");
        }
        
        boolean emptyAutomate = automateHashtable.isEmpty();
        
        if (LOGGER.isLoggable(Level.FINER)) {
        	LOGGER.exiting(CLASS, "isEmptyAutomateVirtualServer()",
                "\n emptyAutomate:      " + emptyAutomate);
        }
        
        return emptyAutomate;
    }

    // Return true if all virtual servers in the Automate list have been processed
    public boolean isAutomateVirtualServerAllDone() {
        if (LOGGER.isLoggable(Level.FINER)) {
        	LOGGER.entering(CLASS, "isAutomateVirtualServerAllDone()");
        }

    	boolean allDone = true;
    	
    	// With no Automate servers the result stays true. Otherwise every entry is scanned with no
    	// early exit; for example, {a=SUCCESSFUL, b=STARTED} gives false because b is still
    	// STARTED.
    	if (!automateHashtable.isEmpty()) {
    		 String virtualServerID;
    		 
    	     String status;
    	     Enumeration<?> keys = automateHashtable.keys();
    	     while (keys.hasMoreElements())
    	     {
                 virtualServerID = (String)keys.nextElement();
                 status = automateHashtable.get(virtualServerID);
                 // status cannot be null here because Hashtable never stores null values, so
                 // equals is safe.
                 if (status.equals(STARTED)) {
                     allDone = false;
                 }
    	     }
    	}
        
        if (LOGGER.isLoggable(Level.FINER)) {
        	LOGGER.exiting(CLASS, "isAutomateVirtualServerAllDone()",
                "\n allDone:            " + allDone);
        }
        
        return allDone;
    }

    // Return true if all virtual servers in the Advise list have been processed
    public boolean isAdviseVirtualServerAllDone() {
        if (LOGGER.isLoggable(Level.FINER)) {
        	LOGGER.entering(CLASS, "isAdviseVirtualServerAllDone()");
        }

    	boolean allDone = true;
    	if (!adviseHashtable.isEmpty()) {
    		 String virtualServerID;
    		 
    	     String status;
    	     Enumeration<?> keys = adviseHashtable.keys();
    	     while (keys.hasMoreElements())
    	     {
                 virtualServerID = (String)keys.nextElement();
                 status = adviseHashtable.get(virtualServerID);
                 // Two states count as pending here. For example, {a=SUCCESSFUL,
                 // b=WAITING_CUSTOMER} gives false, while {a=NOT_SUCCESSFUL} gives true.
                 if ((status.equals(WAITING_CUSTOMER)) || (status.equals(STARTED))) {
                     allDone = false;
                 }
    	     }
    	}
        
        if (LOGGER.isLoggable(Level.FINER)) {
        	LOGGER.exiting(CLASS, "isAdviseVirtualServerAllDone()",
                "\n allDone:            " + allDone);
        }
        
        return allDone;
    }

    // Return true if all virtual servers for this recovery action have been processed,
    // taking into account the virtual servers in the Automate and Advise hashtables and their status.
    public boolean isRecoveryActionAllDone() {
        if (LOGGER.isLoggable(Level.FINER)) {
        	LOGGER.entering(CLASS, "isRecoveryActionAllDone()");
        }

        boolean allDone = true;
        boolean automateAllDone = true;
        boolean adviseAllDone = true;
        
        // If all processed for both Automate and Advise then return true
        automateAllDone = isAutomateVirtualServerAllDone();
        // The net result is automateAllDone AND adviseAllDone, and both checks run every time. For
        // example, automate true with advise false gives false, and automate false gives false
        // whatever the Advise list holds.
        allDone = automateAllDone;
        adviseAllDone = isAdviseVirtualServerAllDone();
        if (automateAllDone) {
        	allDone = adviseAllDone;
        }
        
        if (LOGGER.isLoggable(Level.FINER)) {
	        StringBuilder result = new StringBuilder();
	        result.append("\n allDone:            ");  result.append(allDone);          result.append("\n");
	        result.append(" automateAllDone:    ");  result.append(automateAllDone);  result.append("\n");
	        result.append(" adviseAllDone:      ");  result.append(adviseAllDone);    result.append("\n");
	        LOGGER.exiting(CLASS, "isRecoveryActionAllDone()", result.toString());
        }

        return allDone;
    }

    // get system pool id (aka ensemble id)
    public String getEnsembleId() { return(ensembleId); }

    // set system pool id (aka ensemble id)
    public void setEnsembleId(String ensembleId) { this.ensembleId = ensembleId; }

    // Get the returned vscID for the vs
    public String getVscId(String vsId) {
    	// Returns null for a server that was never added. Entries survive
    	// removeAdviseVirtualServer and cleanUpAdvise, and are dropped only by cleanUp.
    	return(vscHashtable.get(vsId));
    }

    // get member id
    public String getMemberId() { return(memberId); }

    // set member id
    public void setMemberId(String memberId) { this.memberId = memberId; }

    public String getRecoveryActionString() {
        return(recoveryActionString);
    }

    /**
     * Only the text is changed; recoveryAction is left as it was, so the two fields can disagree
     * if this is called directly.
     */
    public void setRecoveryActionString(String action) {
        recoveryActionString = action;
    }


    // get recovery action
    public IPlacementService.MigrationMethod getRecoveryAction() { return(recoveryAction); }

    // set recovery action
    public void setRecoveryAction(String action) {
        // The match is exact and case-sensitive: "remoteRestart" maps to REMOTE_RESTART and
        // "evacuate" to LIVE_MIGRATION. Any other string leaves both fields as they were, and a
        // null action throws NullPointerException from equals.
        if (action.equals("remoteRestart")) {
            recoveryAction =  IPlacementService.MigrationMethod.REMOTE_RESTART;
            // The string form is taken from the enum's toString, so it follows the enum's text and
            // not the input word; for example, "evacuate" is stored as the text of LIVE_MIGRATION.
            setRecoveryActionString(IPlacementService.MigrationMethod.REMOTE_RESTART.toString());
        } else if (action.equals("evacuate")) {
            recoveryAction =  IPlacementService.MigrationMethod.LIVE_MIGRATION;
            setRecoveryActionString(IPlacementService.MigrationMethod.LIVE_MIGRATION.toString());
        }

    }

    /**
     * Replaces the tables rather than clearing them, so sets returned earlier keep their old
     * contents. The ensemble id, member id and the recovery action are left as they are.
     */
    public void cleanUp() {
        // clean up the instance variables
        vscHashtable = new Hashtable<String, String>(1);
        automateHashtable = new Hashtable<String, String>(1);
        adviseHashtable = new Hashtable<String, String>(1);
    }

    public void cleanUpAdvise() {
        // The whole Advise table is logged at INFO before it is dropped. The Automate table and
        // the collection mappings are left untouched, and key sets returned earlier keep the old
        // contents.
        if (LOGGER.isLoggable(Level.INFO)) {
            LOGGER.log(Level.INFO,
                    CLASS + "." + "cleanUpAdvise()" + "\n" +
                    " Advise Hash table: " + adviseHashtable.toString());
        }

        // clean up the instance variables
        adviseHashtable = new Hashtable<String, String>(1);
    }

    @Override
    public String toString() {
        // Also called from the setStatus trace output. It lists the identifiers, the recovery
        // action, and then each server in the Automate and Advise lists with its status and
        // collection id.
        StringBuffer buff = new StringBuffer();
        buff.append("\n>>>>>>>>>> start of " + AMRecoveryAction.class.getName());

        buff.append("\n systemPoolId:       " + ensembleId);
        buff.append("\n memberId:           " + memberId);
        buff.append("\n recoveryAction:     " + recoveryAction);

        Object vsKey;
        Object vsValue;
        String vscId;

        boolean found = false;

        // Any exception while walking a table is turned into text in the output instead of being
        // thrown, so the trace calls that use toString cannot fail because of it.
        try {
        	buff.append("\n List of virtual servers for AutomationPolicy=Automate");
            Enumeration<?> keys = automateHashtable.keys();
            while (keys.hasMoreElements())
            {
                vsKey = (String)keys.nextElement();
                vsValue = automateHashtable.get(vsKey);
                
                // A server with no collection mapping prints its vscID as null.
                vscId = getVscId((String)vsKey);
                buff.append("\n virtualServerID:    " + vsKey +
                    " vsState:            " + vsValue +
                    " vscID:              " + vscId);
                found = true;
            }
        } catch (Exception e) {
            buff.append("\n Exception encountered getting properties.  exception:          " + e);
        }
    	if (!found) {
    		buff.append("\n No virtual servers found on Automate list.");
    	}
        
        // The flag is reset so that the Advise section reports its own empty case independently of
        // the Automate section.
        found = false;
        try {
        	buff.append("\n List of virtual servers for AutomationPolicy=Advise");
            Enumeration<?> keys = adviseHashtable.keys();
            while (keys.hasMoreElements())
            {
                 vsKey = (String)keys.nextElement();
                 vsValue = adviseHashtable.get(vsKey);
                 
                 vscId = getVscId((String)vsKey);
                 buff.append("\n virtualServerID:    " + vsKey +
                     " vsState:            " + vsValue +
                     " vscID:              " + vscId);
                 found = true;
            }
         } catch (Exception e) {
             buff.append("\n Exception encountered getting properties.  exception:          " + e);
         }
     	if (!found) {
     		buff.append("\n No virtual servers found on Advise list. ");
     	}


        buff.append("\n<<<<<<<<<< end of   " + AMRecoveryAction.class.getName());
        buff.append("\n");
        return buff.toString();
    }

}
