package com.ibm.vespa.vmpublisher.impl;

import com.ibm.venture.vm.PasswordVault;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An endpoint is identified by a set of properties.
 * A virtual shim ID is used for all equivalent sets of endpoint properties.
 * The lifetime of these shim IDs is controlled through reference counts for each
 * endpoint properties set.  Shim IDs remain active while their reference counts >0.
 * References are added and removed through add and remove methods.
 * Property equivalence is defined by a fixed list of property keys.
 * Two property sets are equivalent exactly when the value for each property key matches.
 * Changing the property set invalidates a stored property object.  An 
 * add/remove req should be made to start using the new properties.
 */
public class EndpointManagerImpl extends EndpointManager {

	/**
	 * Queued by the synchronized methods and run by Actions.execute after the lock is released.
	 * The listener is set just before call.
	 */
	private class ActionAdd extends Action {
		private Properties fProp = null;
		public ActionAdd(Properties p) {
			fProp = p;
		}
		public Void call() throws Exception {
			notifyAdd(fProp, fListener);
			return null;
		}
	}

	private class ActionRemove extends Action {
		private Properties fProp = null;
		public ActionRemove(Properties p) {
			fProp = p;
		}
		public Void call() throws Exception {
			notifyRemove(fProp, fListener);
			return null;
		}
	}

	/**
	 * Orders by type, url and userid only, in that order. Sets that agree on these three are one
	 * TreeMap key even if other properties differ.
	 */
	private class EndpointComparator implements Comparator<Properties> {

		public EndpointComparator() {
		}

		@Override
		public int compare(Properties object1, Properties object2) {

			for ( StringFieldComparer sc : fCompareProperties ) {

				int r = sc.compare( object1, object2 );
				// The first field that differs decides the order.
				if ( r != 0 ) return r; 
			}
			return 0;
		}

	}

	final static Logger fsLog = 
			Logger.getLogger(EndpointManagerImpl.class.getName(),
					null);

	/**
	 * Used to create unique proxy ids.
	 */
	private static AtomicLong fsCounter = new AtomicLong();

	/**
	 * Tracks properties ID's and reference counts.
	 */
	private static class EndpointData {

		/**
		 * Holds the client IDs that share one shim ID. The endpoint stays in the maps while this
		 * list is non-empty.
		 */
		private String fShimID = null;
		private Properties fShimProperties = null;
		private Collection<String> fOtherIDs = new java.util.ArrayList<String>();		// these are the ids presented to the endpoint manager


		/**
		 * Constructor.
		 * @param shimId
		 * @param p
		 * @param otherID first otherID
		 */
		public EndpointData(String shimId, Properties p, String otherID) {
			super();
			fShimID = shimId;
			fOtherIDs.add(otherID);
			// need to make our properties object distinct from external object that caller may keep
			// and modify unexpectedly
			updateProperties(p);
		}

		public String getShimID() {
			return fShimID;
		}
		public Properties getShimProperties() {
			return fShimProperties;
		}
		public int getSizeOfOthers() {
			return fOtherIDs.size();
		}
		
		/**
		 * @return fOtherIDs -- the internal collection of otherIDs.
		 */
		public Collection<String> getOtherIDs() {
			// Returns the live list, not a copy. getOtherIds copies it before handing it out.
			return fOtherIDs;
		}		

		/**
		 * Adds otherID to collection of otherIDs
		 * @param otherID
		 */
		public void addOtherID(String otherID) {
			fOtherIDs.add(otherID);
		}

		/**
		 * Remove otherID from collection of otherIDs
		 * @param otherID
		 */
		public void removeOtherID(String otherID) {
			// Removes only the first occurrence.
			fOtherIDs.remove(otherID);
		}		

		/**
		 * Replace current properties (if any)
		 * @param p
		 */
		public void updateProperties(Properties p) {
			// Copies p so later changes by the caller cannot shift this object within the TreeMap.
			// The "id" value is then overwritten with the shim ID; "id" is not a compared field,
			// so ordering is unaffected.
			fShimProperties = new Properties();
			fShimProperties.putAll(p);
			
			fShimProperties.setProperty("id", fShimID);
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("[").append(EndpointData.class.getSimpleName() ).append(": ");
			sb.append("fOtherIDs=").append( fOtherIDs );
			sb.append(", fShimID=").append( fShimID );
			sb.append(", fShimProperties=").append( fShimProperties );
			sb.append("]");
			return sb.toString();
		}
		/**
		 * Uses the identity form from Object.toString, so traceState can match one object across
		 * the three maps.
		 */
		public String objectID() {
			return super.toString();
		}
	}

	private static class StringFieldComparer {

		private String fName = null;

		public StringFieldComparer(String name) {
			fName = name;
		}

		public int compare(Properties p1, Properties p2) {

			String s1 = p1.getProperty(fName);
			String s2 = p2.getProperty(fName);

			return stringCompare( s1, s2 );
		}
		
		public int stringCompare(String s1, String s2) {
			// Null sorts before any string, and two nulls are equal.
			if (s1 == s2) return 0;
			if (s1 == null) return -1;
			if (s2 == null) return 1;

			return s1.compareTo(s2);
		}		
	}
	
	private class PasswordComparer extends StringFieldComparer {

		public PasswordComparer(String name) {
			super(name);
		}
		
		@Override
		public int stringCompare(String s1, String s2) {
			PasswordVault pv = PasswordVault.getInstance();
			String p1 = pv.get(s1);
			String p2 = pv.get(s2);
			return super.stringCompare( p1, p2 );
		}
	}

	/**
	 * property comparer
	 */
	StringFieldComparer[] fCompareProperties = new StringFieldComparer[] {
			
			new StringFieldComparer( "type" ),
			new StringFieldComparer( "url" ),
			new StringFieldComparer( "userid" ),
	};
	
	/** key is the shim properties of an endpoint, compared by {@link EndpointComparator}
	 */
	private Map<Properties,EndpointData> fProperties = new TreeMap<Properties,EndpointData>( new EndpointComparator() );
	
	/**
	 * Maps known shim IDs to their corresponding endpoint data.
	 */
	private Map<String, EndpointData> fShimIdToProperties = new HashMap<String, EndpointData>();
	
	/** Maps the ids presented to the endpoint manager to their corresponding endpoint data. */
	private Map<String,EndpointData> fOtherIdToProperties = new HashMap<String,EndpointData>();

	@Override
	public void addEndpoint(Properties fromClient, ChangeListener l) throws Exception {
		Actions a = new Actions(l);
		// Changes state under the monitor and only queues notifications; the listener is called
		// below.
		addEndpoint(fromClient, a);
		
		a.execute(); //Now invoke these outside of our local lock to avoid client deadlocks
	}
	
	/**
	 * Runs every queued action even when one throws. Earlier exceptions are only logged at FINE,
	 * and the last one is rethrown.
	 */
	private class Actions {
		private Collection<Action> fActions = new ArrayList<Action>();
		private ChangeListener fListener = null;

		public Actions(ChangeListener l) {
			fListener = l;
		}
		
		public void add(Action a) {
			fActions.add(a);
		}

		public void execute() throws Exception {
			Exception error = null;
			for ( Action a : fActions ) {
				a.setListener( fListener );
				try {
					a.call();
				} catch (Exception e) {
					if ( fsLog.isLoggable( Level.FINE ) ) {
						fsLog.log( Level.FINE, "Exception", e);
					}
					error = e;
				}
			}
			if ( error != null) {
				throw error;
			}
			
		}
	}
	
	private abstract class Action implements Callable<Void> {
		protected ChangeListener fListener = null;
		public Action() { }
		public void setListener(ChangeListener l) {
			fListener = l;
		}
	}

	/**
	 * Keeps the maps consistent: each client ID maps to one EndpointData, whose shim properties
	 * are its key in fProperties.
	 */
	private synchronized void addEndpoint(Properties fromClient, Actions act) {
		if ( fsLog.isLoggable( Level.FINE ) ) {
			fsLog.log( Level.FINE, new StringBuilder().append( "Adding client properties: ").append( fromClient ).toString() );
		}
		try {
			//  get client's id fields
			String otherID = fromClient.getProperty("id");
			// Without "id" the client cannot be tracked, so nothing changes and no notification is
			// queued.
			if ( otherID == null ) {
				if ( fsLog.isLoggable( Level.FINE ) ) {
					fsLog.log( Level.FINE, "id property is null" );
				}	
				return;
			}
			
			EndpointData edOld = fOtherIdToProperties.get( otherID );
			// Matches only on type, url and userid.
			EndpointData ed = fProperties.get( fromClient );
			
			if ( ed == null ) {
				if ( edOld != null ) {
					// This client is the sole user of an endpoint whose key fields changed, so the
					// shim ID is kept and the entry re-keyed. The old key must be removed before
					// updateProperties, because afterwards getShimProperties returns the new copy,
					// which no longer finds the old entry.
					if ( edOld.getSizeOfOthers() == 1 ) {
						//	the endpoint will be referenced only by this clientid
						//	update the endpoint data with new properties
						fProperties.remove( edOld.getShimProperties() );
						edOld.updateProperties(fromClient);
						fProperties.put(edOld.getShimProperties(), edOld);
						Properties ret = edOld.getShimProperties();
						if ( fsLog.isLoggable( Level.FINE ) ) {
							fsLog.log( Level.FINE, new StringBuilder().append( "Changing existing shim properties: ").append( ret ).toString() );
						}
						// Only an add is queued, carrying the same shim ID with the new
						// properties. No remove is sent.
						act.add(new ActionAdd(ret));
						return;
					}
	
					//	the old endpoint is shared by other clients
					removeEndpoint( otherID, act);
				}
	
				//	we'll need to allocate a new proxy shimID
				ed = new EndpointData( generateID(otherID), fromClient, otherID);
				Properties ret = ed.getShimProperties();
				fProperties.put(ret, ed);
				fShimIdToProperties.put(ed.getShimID(), ed);
				fOtherIdToProperties.put( otherID, ed);
				if ( fsLog.isLoggable( Level.FINE ) ) {
					fsLog.log( Level.FINE, new StringBuilder().append( "Adding shim properties: ").append( ret ).toString() );
				}
				act.add(new ActionAdd(ret));
			}
			else {
				//	properties match
				
				if ( edOld != null ) {
					//	this clientid has been added before
					if ( edOld.getSizeOfOthers() == 1 ) {
						// 	this clientid is the only reference to old enpdoint
						if ( ed != edOld ) {
							
							//	we must transfer to properties that are already in use by other clientids
							fOtherIdToProperties.remove( otherID );
							// The client's old endpoint has no other users, so it leaves all maps
							// and a remove is queued before the client joins ed.
							fShimIdToProperties.remove( edOld.getShimID() );
							fProperties.remove( edOld.getShimProperties() );

							//	shimid is parked
							act.add(new ActionRemove(edOld.getShimProperties()));
														
							ed.addOtherID(otherID);
						}
					}
					else {
						// When ed and edOld are the same object, this removes and re-adds the ID,
						// leaving the count unchanged.
						edOld.removeOtherID( otherID );
						ed.addOtherID( otherID );
					}
				}
				else {
					ed.addOtherID( otherID );
				}

				// The TreeMap key for ed stays the earlier copy. It still matches, because
				// fromClient agrees on every compared field.
				ed.updateProperties(fromClient); //To cover cases where we have additional properties

				fOtherIdToProperties.put( otherID, ed);
				// An add is queued even when the client was already on this endpoint.
				act.add(new ActionAdd(ed.getShimProperties()));
			}
		}
		finally {
			traceState();
		}

	}

	private String generateID(String otherID) {
		// The counter is static and never reset, so the prefix differs for every call across
		// instances. With the counter at 6 and otherID "vmA", the result is "S7_vmA".
		return new StringBuilder().append("S").append( fsCounter.incrementAndGet() ).append("_").append( otherID ).toString();
	}

	@Override
	public void removeEndpoint(String otherID, ChangeListener l) throws Exception {
		Actions act = new Actions(l);
		removeEndpoint( otherID, act );
		act.execute();
	}

	private synchronized void removeEndpoint(String otherID, Actions act) {
		if ( fsLog.isLoggable( Level.FINE ) ) {
			fsLog.log( Level.FINE, new StringBuilder().append( "Removing client endpoint ").append( otherID ).toString() );
		}
		try {
			EndpointData ed = fOtherIdToProperties.remove(otherID);

			// Removing an unknown ID only logs and queues nothing.
			if ( ed == null ) {
				if ( fsLog.isLoggable( Level.FINE ) ) {
					fsLog.log( Level.FINE, "endpoint not found" );
				}
			}
			else { 
				ed.removeOtherID(otherID); 
				// A shared endpoint keeps its shim ID, and no notification is queued.
				if ( ed.getSizeOfOthers() > 0 ) { 
					//	the endpoint still referenced by another clientid
					if ( fsLog.isLoggable( Level.FINE ) ) {
						fsLog.log( Level.FINE, new StringBuilder().append( "endpoint still being used by other clients: ").append( ed ).toString() );
					}
				}
				else {
					//	this clientid is the only reference for the endpoint - remove
					//	the endpoint
					fShimIdToProperties.remove( ed.getShimID() );
					Properties p = ed.getShimProperties();
					fProperties.remove( p );
					if ( fsLog.isLoggable( Level.FINE ) ) {
						fsLog.log( Level.FINE, new StringBuilder().append( "Returning shim properties: ").append( p ).toString() );
					}
					// The removed properties carry the shim ID under "id".
					act.add(new ActionRemove(p));
				}
			}
		}
		finally {
			traceState();
		}
	}

	@Override
	public synchronized Collection<String> getOtherIds(String shimId) {
		EndpointData ed = fShimIdToProperties.get( shimId );
		if (ed != null) {
			return new ArrayList<String>( ed.getOtherIDs() );	// decouple internal state
		}
		// An unknown shim ID gives an immutable empty list.
		return Collections.emptyList();
	}

	/**
	 * Log a trace of the state to aid in debugging.
	 */
	@Override
	public void traceState() {

		// Nothing is built or logged unless FINEST is enabled.
		if ( !fsLog.isLoggable( Level.FINEST )) return;

		fsLog.log( Level.FINEST, "Endpoint Manager state" );
		fsLog.log( Level.FINEST, "  EndpointData objects" );
		for ( EndpointData ed : fProperties.values() )
			fsLog.log( Level.FINEST, new StringBuilder().append("    ").append( ed.objectID() ).append( ": ").append( ed ).toString() );
		fsLog.log( Level.FINEST, "  Properties (value: key)" );
		for ( Map.Entry<Properties, EndpointData> e : fProperties.entrySet() )
			fsLog.log( Level.FINEST, new StringBuilder().append("    ").append( e.getValue().objectID() ).append( ": ").append( e.getKey() ).toString() );
		fsLog.log( Level.FINEST, "  ShimIDs (key: value)" );
		for ( Map.Entry<String, EndpointData> e : fShimIdToProperties.entrySet() )
			fsLog.log( Level.FINEST, new StringBuilder().append("    ").append( e.getKey() ).append( ": ").append( e.getValue().objectID() ).toString() );
		fsLog.log( Level.FINEST, "  OtherIDs (key: value)" );
		for ( Map.Entry<String, EndpointData> e : fOtherIdToProperties.entrySet() )
			fsLog.log( Level.FINEST, new StringBuilder().append("    ").append( e.getKey() ).append( ": ").append( e.getValue().objectID() ).toString() );
	}
}
