package com.ibm.ensemble.local.base.directoreventing;

import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.usmi.services.events.IEvent;

 /**
  * Implementations may handle an event before returning or queue it for later. The two boolean
  * methods take no event, so they expose filter settings rather than per-event decisions.
  */
 public interface IDirectorEventFilter
{
	static final String COPYRIGHT =
		"\n\n(C) Copyright Example Corp. 2009, 2010.\n\n";
    
    
     /**
      * Handle the event, or not, as the interface implementation wishes.
      * The event handling may be performed by the method before returning
      * control to the caller or the event may be queued, if the interface
      * implementation prefers to use asynchronous event handling.
      * @param ievent
     * @throws LocalEnsembleException 
      */
     public void handleEvent(IEvent ievent) throws LocalEnsembleException;
     

     /**
      * Method to get the global handle all events flag
      */
     public boolean handleAllEvents();
         

     /**
      * Method to get the handle on members we know flag.
      */
     public boolean handleOnlyMembersWeKnow();
     
}
