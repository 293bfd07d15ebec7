/*
 * Represents one ensemble event as a string-keyed map that is serialized to JSON and posted on the
 * OSGi event topic com/ibm/ensemble/local/events. The map-style methods delegate to one HashMap,
 * and put() adds a rule for child events: putting an EnsembleEventImpl under a key that already
 * holds a list appends that child's map. postEvent() serializes the event it is given rather than
 * this one, wraps the JSON text in an OSGi Event and hands it to the service that
 * LocalEventActivator returns.
 */
package com.ibm.ensemble.local.events.impl;

import com.ibm.ensemble.local.events.EnsembleEvent;
import com.ibm.ensemble.local.events.EnsembleEventService;
import com.ibm.ensemble.local.events.LocalEventActivator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

import org.osgi.service.event.Event;

public class EnsembleEventImpl implements EnsembleEvent {
	private static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Sample Systems" + //$NON-NLS-1$
		"\nProgram License Number: L-LHIH-7RRKU8" + //$NON-NLS-1$
		"\n(C) Copyright Sample Systems 2009, 2010. All Rights Reserved." + //$NON-NLS-1$
		"\nUS Government Users Restricted Rights - Use, duplication or" + //$NON-NLS-1$
		"\ndisclosure restricted by GSA ADP Schedule Contract with Sample Systems.\n\n"; //$NON-NLS-1$
	
	protected static final String CLASSNAME = EnsembleEventImpl.class.getName();
    protected static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.events"); //$NON-NLS-1$

	/**
	 * The backing store; getEventHashMap() returns this same instance, so changes made through it
	 * show in the event.
	 */
	protected HashMap<String,Object> eventDataMap = null;
	
	
	public EnsembleEventImpl() {
		
		eventDataMap = new HashMap<String, Object>();
		// The timestamp is the Date.toString() text taken at construction, not a number, and a
		// later put can overwrite it.
		eventDataMap.put(EnsembleEventConstants.ATTRIBUTE_NAME_TIMESTAMP, new Date().toString());
		// childEventData is the child array list
		eventDataMap.put("childEventData", new ArrayList<HashMap<Object, Object>>()); //$NON-NLS-1$
	}

	public EnsembleEvent createEventStructure() {
		return (EnsembleEvent)(new EnsembleEventImpl());
	}

	/**
	 * This also removes the timestamp and the childEventData list, so a later put of a child event
	 * under childEventData stores the event object itself instead of appending to a list.
	 */
	public void clear() {
		eventDataMap.clear();

	}

	public boolean containsKey(Object key) {
	 	return eventDataMap.containsKey(key);
	}

	public boolean containsValue(Object value) {
		return eventDataMap.containsValue(value);
	}

	public Set<Map.Entry<String, Object>> entrySet() {
		return eventDataMap.entrySet();
	}

	public Object get(Object key) {
		return eventDataMap.get(key);
	}

	public boolean isEmpty() {
		return eventDataMap.isEmpty();
	}

	public Set<String> keySet() {
		return eventDataMap.keySet();
	}

	@SuppressWarnings("unchecked") //$NON-NLS-1$
	public Object put(String key, Object value) {
		// Example: on a new event, put("childEventData", child) finds the seeded list and adds the
		// child's own map, a live reference, so later changes to the child show in the parent; one
		// call leaves one entry, a second leaves two. Any other key or value type replaces the
		// entry.
		if ( value instanceof EnsembleEventImpl && eventDataMap.get(key) instanceof ArrayList<?> )
		{
			// take the existing array list, add to it the value passed in and write it back into the parent's HashMap
			ArrayList<HashMap<String,Object>> childArrayList = (ArrayList<HashMap<String,Object>>)eventDataMap.get(key);
			childArrayList.add(((EnsembleEventImpl)value).getEventHashMap());
			eventDataMap.put(key, childArrayList);
		}
		else
		{
			// regular put of key-value pairs
			eventDataMap.put(key, value);
		}
		// Returns the whole backing map rather than the value that was there before.
		return eventDataMap;
	}

	/**
	 * putAll copies entries as plain values and does not apply the child-append rule of put().
	 */
	public void putAll(Map<? extends String, ? extends Object> map) {
		eventDataMap.putAll(map);
	}

	public Object remove(Object key) {
		return eventDataMap.remove(key);
	}

	public int size() {
		return eventDataMap.size();
	}

	public Collection<Object> values() {
		return eventDataMap.values();
	}

	@Override
	public String toString() {
		JSONObject jsonObj = new JSONObject();
		jsonObj = (JSONObject)JSONSerializer.toJSON(eventDataMap);
		if ( LOGGER.isLoggable(Level.FINEST) ) {
			LOGGER.log(Level.FINEST, CLASSNAME + "." + "toString()" + " jsonObject:         "+ jsonObj.toString());	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		return jsonObj.toString(); 
	}
	
	public HashMap<String,Object> getEventHashMap()
	{
		return eventDataMap;
	}
	
	public void postEvent(EnsembleEvent event) {
	
		JSONObject jsonObj = new JSONObject();
		if ( LOGGER.isLoggable(Level.FINER) ) {
			// event.toString() runs only when FINER is on, so a null event throws here; with
			// logging off, a null event falls through and an empty JSON object is posted.
			LOGGER.entering(CLASSNAME, "postEvent()", new Object[]{
					"\n systemPoolEvent:    " + event.toString()	 //$NON-NLS-1$
			});
		}
		
		try {
			if ( event instanceof EnsembleEventImpl ) {
				jsonObj = new JSONObject();
				// Only EnsembleEventImpl events are serialized; any other EnsembleEvent leaves
				// jsonObj as the empty object made at the start, and that empty object is still
				// posted.
				jsonObj = (JSONObject)JSONSerializer.toJSON(((EnsembleEventImpl)event).getEventHashMap());
				if ( LOGGER.isLoggable(Level.FINER) ) {
					LOGGER.log(Level.FINEST, CLASSNAME + "." + "postEvent()" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
							"\n" + //$NON-NLS-1$
							" jsonObject:         "+ jsonObj.toString()	 //$NON-NLS-1$
							);
				}
			} 
			else
			{
				if ( LOGGER.isLoggable(Level.FINER) ) {
					LOGGER.log(Level.FINEST, CLASSNAME + "." + "postEvent()" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
							"\n" + //$NON-NLS-1$
							" Not an EnsembleEventImpl."	 //$NON-NLS-1$
							);
				}
			}
			
		} catch (Exception e) {
				// If toJSON throws, the error is logged and printed, and jsonObj keeps the empty
				// object made just before, so posting still goes ahead with an empty payload.
				if ( LOGGER.isLoggable(Level.SEVERE) ) {
					LOGGER.log(Level.SEVERE, CLASSNAME + "." + "postEvent()" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
							"\n" + //$NON-NLS-1$
							" exception:          "+ e.toString()	 //$NON-NLS-1$
							, e );
				}
			e.printStackTrace();
		}
		
		// post the event to the registered listeners
		Dictionary eventBody = new Hashtable();
		// The OSGi event carries a single property, event, holding the JSON text.
		eventBody.put("event",jsonObj.toString()); //$NON-NLS-1$
		// The service is looked up on every post; if the activator returns null, the call below
		// throws a NullPointerException that the catch logs.
		EnsembleEventService eventAdmin = LocalEventActivator.getEnsembleEventService();
		Event osgiEvent = new Event("com/ibm/ensemble/local/events",eventBody); //$NON-NLS-1$	
		
		try {
			// Posting failures are logged at SEVERE and not rethrown, so callers of postEvent
			// never see an exception from this step.
			eventAdmin.postEvent(osgiEvent);
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, CLASSNAME + "." + "postEvent()" + "\n" +//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						" Event namespace: com/ibm/ensemble/local/events " + "\n" +//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						" exception:          "+ e.getMessage(), e );  //$NON-NLS-1$
		}
	
		if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.exiting(CLASSNAME, "postEvent()"); //$NON-NLS-1$
        }

	}
	
} // end class EnsembleEventImpl
