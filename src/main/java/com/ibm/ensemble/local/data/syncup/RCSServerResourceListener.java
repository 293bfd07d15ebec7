package com.ibm.ensemble.local.data.syncup;

import com.ibm.director.im.common.dcm.ResourceManager;
import com.ibm.ensemble.local.base.common.BaseOSGiServices;
import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.base.directorutils.DirectorUtils;
import com.ibm.ensemble.local.base.object.BaseObjectUtils;
import com.ibm.ensemble.local.data.Ensemble;
import com.ibm.ensemble.local.data.Member;
import com.ibm.ensemble.local.data.VirtualServer;
import com.ibm.sysmgmt.resource.caching.ResourceCachingListener;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.RelationshipInstance;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.usmi.services.manageableelement.IManageableElement;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Listens for changes to "Server" resources in the caching service. Only resourcesChanged does any
 * work; the other callbacks ignore their input. Registration happens in the constructor, and
 * removeListener undoes it.
 */
public class RCSServerResourceListener implements ResourceCachingListener {

	private static final String COPYRIGHT = "\n\n" +
															"Licensed Materials - Property of Example Corp\n"+
															"Program License Number: L-LHIH-7RRKU8\n"+
															"(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\n" +
															"US Government Users Restricted Rights - Use, duplication or\n" +
															"disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n" ;
	
	private static final Class<RCSServerResourceListener> CLASS = RCSServerResourceListener.class;
	private static final String CLASSNAME = CLASS.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS.getPackage().getName());

	private static final String resourceType = "Server";

	private transient ResourceCachingService resourceCachingService = null;

	/**
	 * Sentinel that the state getters return when the property has no value. A real state of 99999
	 * would be indistinguishable from a missing one.
	 */
	public static final int NO_VALUE = 99999;
	
	/**
	 * The constructor for this listener.
	 */
	public RCSServerResourceListener() {
		// Grab the caching service and set it locally.  We need this for later on.
		resourceCachingService = BaseOSGiServices.getResourceCachingService();
		// Register for change notifications; init() logs an error if the caching
		// service could not be obtained.
		init();
	}

	/**
	 * Take whatever action is required to initialize and register for Resource Caching Service
	 * events.
	 */
	private void init() {
		final String METHODNAME = "init";
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASSNAME, METHODNAME, new Object[0] ) ;
		}

		try {

			// Without the caching service the listener is never registered, and removeListener
			// then returns immediately.
			if (resourceCachingService == null) {
				LOGGER.severe(" Failed to initialize listeners for Server resource and employs relationship. ");
				LOGGER.severe(" The ResourceCachingService could not be found. ");
				return;
			}

			// The RCS was obtained, so register the listener for Server resources.
			final ResourceListCriteria resourceListCriteria = new ResourceListCriteria("Server");
			// Both the criteria name and the query restrict notifications to objects whose
			// ObjectType is 'Server'.
			resourceListCriteria.setQueryString("ObjectType='Server'");
			resourceCachingService.registerListener(this, resourceListCriteria, 3);

			if (LOGGER.isLoggable(Level.INFO)) {
				LOGGER.info("\nServer Listener registered");
			}

		} catch (Exception e) {
			LOGGER.severe(" Failed to initialize listeners for Server resource. ");
			LOGGER.throwing(CLASSNAME, METHODNAME, e);
		}

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASSNAME, METHODNAME, new Object[0] ) ;
		}

	}


	/**
	 * Called when relationships are removed in the cache.
	 *
	 *@param relationships - An array of relationship instances that have been removed.
	 */
	public void relationshipsRemoved(RelationshipInstance[] relationships) {
		// Not used.
	}

	/**
	 * Called when relationships are added to the cache.
	 *
	 * @param relationships - An array of relationship instances that have been added to the cache.
	 */
	public void relationshipsAdded(RelationshipInstance[] relationships) {

	}

	/**
	 * Called when relationships in the cache have been changed.
	 *
	 *@param   oldRelationships   the previous version of the relationships.
	 *@param   newRelationships  the new relationships
	 */
	public void relationshipsChanged(RelationshipInstance[] oldRelationships, RelationshipInstance[] newRelationships) {
	}


	/**
	 * Called when resources are added to the cache.  This case is ignored.
	 */
	public void resourcesAdded(ResourceInstance[] resources) {
	}


	/**
	 * Called when resources are removed from the cache.
	 *
	 * @param resources - An array of resource instances that have been removed, but contain
	 *						key values only.
	 */
	public void resourcesRemoved(ResourceInstance[] resources) {
	}


	/**
	 * Called when resources in the cache have been changed.
	 *
	 * @param oldResources The previous version of the resources.
	 * @param newResources The new resource properties
	 */
	public void resourcesChanged(ResourceInstance[] oldResources, ResourceInstance[] newResources) {
		final String METHODNAME = "resourcesChanged";
		// Make sure the tracing is enabled at the correct level before printing trace
		// messages.
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering( CLASSNAME, METHODNAME,  new Object[] {"\n"+oldResources, "\n"+newResources}) ;
		}

		try {

			// Determine the smaller length - oldResources or newResources
			int length = oldResources.length  < newResources.length ? oldResources.length : newResources.length;

			for (int i=0;i < length ; i++) {

				// Extract the OID from the resource instance.
				try {
					// The OID is read from the new resource instance and is used as the key for
					// the Member lookup.
					Long resourceOID = ResourceManager.getOid(newResources[i]);
					processMembers(oldResources[i], newResources[i], resourceOID);
				}
				catch (Exception e) {
					LOGGER.throwing( CLASSNAME, METHODNAME, e);
				}
			}
		}
		catch (Exception e) {
			// A null array fails on the length read and lands here. The whole batch is then only
			// logged.
			LOGGER.throwing( CLASSNAME, METHODNAME, e);
		}
		// Make sure the tracing is enabled at the correct level before printing trace messages.
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting( CLASSNAME, METHODNAME ) ;
		}
	}

	/**
	 * Process any changed member resources and apply any changes that would
	 * affect the database of the role.
	 *
	 * @param resourceOID OID of the changed resource.
	 */
	private void processMembers(ResourceInstance oldResource, ResourceInstance newResource, Long resourceOID) throws LocalEnsembleException {
		final String METHODNAME = "processMembers";
		if (LOGGER.isLoggable(Level.FINER)) {
		LOGGER.entering(CLASSNAME, METHODNAME, new Object[]{"\n oldResource: " + oldResource , "\n newResource: " + newResource});
		}
		// Only resources that are known members are handled. Any other server change is ignored.
		Member member = Member.get(resourceOID);
		if (member != null) {
			Ensemble ensemble = member.getEnsemble();
			String type = ensemble.getType();
			boolean isMemberInService = false;
			Integer currentMemberState = member.getState();
			// A null member state counts as not in service, so the sync path runs.
			if (currentMemberState != null){
				isMemberInService =  currentMemberState.equals(2);
			}

			if (LOGGER.isLoggable(Level.INFO)) {
				LOGGER.logp(Level.INFO,CLASSNAME, METHODNAME, "\n Member State property IN_SERVICE = " + isMemberInService + " ");
			}
			// When the member state is already 2, the member record is never changed. Power
			// ensembles only push the host's OperatingState to 2; other types do nothing.
			if(isMemberInService){
				// if member state is IN_SERVICE, ignore all updates
				// to member state as they may appear as duplicate notifications
				if(type != null && type.startsWith(Ensemble.EnsembleType.Power.toString())){
					setDCMHostToInServiceState(member);
					if (LOGGER.isLoggable(Level.FINER)) {
						LOGGER.exiting(CLASSNAME,METHODNAME, " Ignoring the Operating State proeprty Change when the member is IN_SERVICE"+ member.getId());
					}
				}
			} else {
				if (LOGGER.isLoggable(Level.FINER)) {
					LOGGER.exiting(CLASSNAME,METHODNAME, " Trying to Synch up the Operating State proeprty for member if needed "+ member.getId());
				}
				int firstOpState = NO_VALUE;
				int secondOpState = NO_VALUE;
				// get the state values first, before the mapping
				if(type != null && type.startsWith(Ensemble.EnsembleType.Power.toString())){
					//get old LPAR Operating State value
					firstOpState = getOperatingState(oldResource);
					//get new LPAR Operating State value
					secondOpState = getOperatingState(newResource);

				}else {
					//get oldLPAR communication state value
					firstOpState = getCommunicationState(oldResource);
					//get newLPAR communication state value
					secondOpState = getCommunicationState(newResource);
				}	
				// A write happens only when both states are present and they differ. A repeated
				// notification carrying the same value causes no save and no change notification.
				if (firstOpState != NO_VALUE && secondOpState != NO_VALUE && (firstOpState != secondOpState)) {
					// for non-Power types, map the communication state values to member states
					if(type != null && !type.startsWith(Ensemble.EnsembleType.Power.toString())){
						// Maps a non-Power communication state to a member state: 0 gives 0, 1
						// gives 1, 2 gives 8, 3 and 4 give 1, and any other value gives 0. Power
						// operating states are stored unchanged.
						if (secondOpState==	0) {
							secondOpState  =  0;
						} else if (secondOpState== 	1 ) {
							secondOpState  = 1 ;
						} else if (secondOpState ==	2) {
							secondOpState  = 8;
						} else if (secondOpState==	3){
							secondOpState  = 1;
						} else if (secondOpState==	4){
							secondOpState  = 1;
						} else {
							secondOpState  = 0;
						}
						
						if (LOGGER.isLoggable(Level.INFO)) {
							LOGGER.log(Level.INFO, CLASS + "." + METHODNAME + "() " +"\n"+" Converted the state for non-Power.  state: " + secondOpState);
						}

					}
					// Saving comes before notifying. If save throws, no PROPERTY_CHANGED
					// notification is sent, and resourcesChanged logs the exception.
					member.setState(secondOpState);

					if (LOGGER.isLoggable(Level.INFO)) {
						LOGGER.log(Level.INFO, CLASS + "." + METHODNAME + "() " +"\n"+" Writing out virtual server updates. "
								+ " member:             " + member.toString() );
					}
					member.save();

					String affectedObject = "MEMBER";
					Long id = member.getId();
					String ensembleId = member.getEnsembleId();
					// The notification carries the member id as a string, the ensemble id, and
					// "STATE" as the changed property.
					BaseObjectUtils.objectChangeNotification("PROPERTY_CHANGED", affectedObject, id.toString(), ensembleId, "STATE");

					if (LOGGER.isLoggable(Level.FINER)) {
						LOGGER.exiting(CLASSNAME,METHODNAME, " Synching up the Operating State property for member "+ member.getId() + " state value is " + secondOpState);
					}
				}
			}
		}
	}


	/**
	 * Process any changed virtual server resources and apply any changes that would
	 * affect the database of the role.
	 *
	 * @param resourceOID OID of the changed resource.
	 */
	public void processVirtualServers(ResourceInstance oldResource, ResourceInstance newResource, Long resourceOID) throws LocalEnsembleException {
		final String METHODNAME = "processVirtualServers";
		if (LOGGER.isLoggable(Level.FINER)) {
		LOGGER.entering(CLASSNAME, METHODNAME, new Object[]{"\n oldResource: " + oldResource , "\n newResource: " + newResource});
		}
		VirtualServer vs = VirtualServer.get(resourceOID);

		// Only process updates to the resources that are of interest to us.
		// Don't bother with resources that don't exist in our database.
		if (vs != null) {

			// See if the encapsulated flag has changed
			boolean oldValue = isEncapsulated(oldResource);
			boolean newValue = isEncapsulated(newResource);

			// No write happens unless the encapsulated flag actually flipped.
			if (oldValue == newValue) {
				return;
			}

			// Setting the flag to true is delegated to DataSynchronizer.checkEncapsulate along
			// with the managed element. Clearing it is saved directly on the virtual server.
			if (newValue) {
				if (LOGGER.isLoggable(Level.FINEST)) {
					LOGGER.logp(Level.FINEST, CLASSNAME,METHODNAME, " VirtualServerImpl: " + resourceOID + " setting Encapsulated = true" );
				}
				IManageableElement source = DirectorUtils.getME(resourceOID);                          
				DataSynchronizer.checkEncapsulate(vs, source, "IS_ENCAPSULATED");
			} else {
				if (LOGGER.isLoggable(Level.FINEST)) {
					LOGGER.logp(Level.FINEST, CLASSNAME,METHODNAME, " VirtualServerImpl: " + resourceOID + " settingEncapsulated = false" );
				}
				vs.setIsEncapsulated(false);
				vs.save();
			}
		}
	}
	
	
	/**
	 * Get the new Communication State from the updated resource.  
	 *
	 * @param resource - The new resource
	 * @return - New communication state or 99999 if could not determine.
	 */
	private int getCommunicationState(ResourceInstance resource) {
		final String METHODNAME = "getCommunicationState()";
		Property property = resource.getProperty("CommunicationState");

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASSNAME, METHODNAME, " property: " + property.toString());
		}

		// Integer.valueOf throws NumberFormatException on a non-numeric string. The caller's
		// per-resource catch absorbs it, so that resource is skipped.
		String stringValue = property.getValue();
		if (stringValue != null) {
			Integer value = Integer.valueOf(stringValue);
			return value.intValue() ;
		}
		else return NO_VALUE;

	}


	/**
	 * Get the new State value from the updated power resource.  The state value in
	 * the power resource (LPAR) is called "Operating State".
	 *
	 * @param resource - The new resource
	 * @return - New Operating State or NO_VALUE if value could not be determined.
	 */
	private int getOperatingState(ResourceInstance resource) {
		final String METHODNAME = "getOperatingState()";
		Property property = resource.getProperty("OperatingState");

		if (LOGGER.isLoggable(Level.FINER)) {
		    LOGGER.exiting(CLASSNAME, METHODNAME, " property: " + property.toString());
		}

		// The value object is expected to be an Integer. Any other type throws ClassCastException,
		// which is handled like a parse failure.
		Integer value = (Integer)property.getValueObject();
		if (value != null) return value.intValue() ;
		else return NO_VALUE;

	}

	/**
	 * Get the new Encapsulated value from the updated resource, read from the
	 * "Encapsulated" property.
	 *
	 * @param resource - The new resource
	 * @return - True if encapsulated; False otherwise or if the property is missing
	 */
	private boolean isEncapsulated(ResourceInstance resource) {


		Property property = resource.getProperty("Encapsulated");

		// A missing "Encapsulated" property reads as false.
		if (property == null) {
			return false;

		}

		else {
			Boolean value = (Boolean)property.getValueObject();
			return value.booleanValue();
		}

	}

	
	/**
	 * Method to set the DCM host operating state property explicitly to 
	 * 'InService' for a Power ensemble member, if it isn't already.
	 */
	
	public static void setDCMHostToInServiceState(Member targetMember) {
		final String METHODNAME = "setDCMHostToInServiceState";
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASSNAME, METHODNAME, new Object[]{"\n"+targetMember}) ;
		}
		// Every exception here is caught and logged only at INFO, so a failure never reaches the
		// caller and leaves the host state untouched.
		try {

			// The member id is used as the system id to look up the host's managed element.
			long longSystemId = (long) targetMember.getId() ;

			// get the managed element and the resource instance of the host.
			IManageableElement meHost = DirectorUtils.getME(longSystemId);

			if (meHost == null) {
				BaseUtils.errorOccured( CLASS + "." + "setHostMemberState()", Level.SEVERE,
						new LocalEnsembleException(" No managed element found. ", "BASE_NO_ME_FOUND_TEXT"));
			}

			ResourceInstance ri = DirectorUtils.getResourceInstance(meHost);
			Property operatingStateProperty = ri.getProperty("OperatingState") ;
			Integer currentState = (Integer)operatingStateProperty.getValueObject();
			// only update the state when it isn't InService already
			if(!currentState.equals(2)){
			DirectorUtils.setOperatingStateStatus(ri, 2);
			}
		}
		catch (Exception e) {
			 if (LOGGER.isLoggable(Level.INFO)) {
				 LOGGER.logp(Level.INFO,CLASSNAME, METHODNAME, "\nsetOperatingStateStatus()\n exception:          " + e) ;
			 }
		}
	
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASSNAME, METHODNAME, new Object[]{"\n"+targetMember}) ;
		}
	}

	/**
	 * Removes the listener from the resource caching service.
	 */
	public void removeListener() {
		// Without a resource caching service there is nothing to deregister.
		if (resourceCachingService == null) return;
		// Attempt to deregister the listener.  If deregistration fails, just
		// write a message to the error log.
		try {
			resourceCachingService.deregisterListener(this);
		}
		catch (Exception e) {
			LOGGER.severe(" Failed to remove listener. ");
			LOGGER.throwing(CLASSNAME, "removeListener()", e);
		}
	}

}
