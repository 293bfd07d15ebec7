/*
 * Abstract persistent ensemble entity, plus static helpers that create, load, list and bulk-delete
 * ensembles through the entity manager factory inherited from EntityBase. Each single lookup opens
 * its own entity manager: when an entity is returned, the manager is handed to it with setEM and
 * left open; when nothing is found, the manager is closed before returning. Listing and bulk
 * deletion close their managers themselves, so listEnsembles yields plain string ids rather than
 * managed entities. Subclasses supply the field accessors and the handling of members and virtual
 * system collections.
 */
package com.ibm.ensemble.local.data;

import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.data.impl.EnsembleImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.persistence.EntityManager;
import javax.persistence.Query;

public abstract class Ensemble extends EntityBase {

    private static final String COPYRIGHT =
        "\n\n" +
        "Licensed Materials - Property of Example Corp.\n" +
        "Program License Number: L-LHIH-7RRKU8\n" +

        "(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with " +
            "Example Corp.\n\n";

	/** class that we're logging about */
	private static final Class<Ensemble> CLASS = Ensemble.class;
	
	/** An initialized reference to the name of CLASS */
	private static final String CLASSNAME = CLASS.getName();

	/** HIGHLY_RESILIENT_ON **/																										
	public static String HIGHLY_RESILIENT_ON = "1";

	/** HIGHLY_RESILIENT_OFF **/																										
	public static String HIGHLY_RESILIENT_OFF = "0";
	
	/**
	 * enum to describe the possible types of ensembles.
	 */
	public enum EnsembleType {
		Default,
		PowerIVM,
		PowerHMC,
		KVM, 
		Unknown,
		Power
	};
	
	/**
	 * Builds an unsaved concrete EnsembleImpl. The argument order here is name, type, policy,
	 * while EnsembleDataLayer.createEnsemble takes name, policy_type, type.
	 */
	public static Ensemble create(String name, String type, String policy) {
		return new EnsembleImpl(name, type, policy);
	}
																										
	/**
	 * Looks up by the string primary key. A missing id returns null after the manager is closed,
	 * while a found entity keeps its manager open via setEM.
	 */
	public static Ensemble get(String id) {																									
		EntityManager em = entityMgrFactory.createEntityManager();
		Ensemble got = em.find(EnsembleImpl.class, id);
		if (got != null) got.setEM(em);
		else em.close();
		return got;																				
	}
																										
	/** get by database oid */																									
    public static Ensemble getByOID(long oid)
        throws  LocalEnsembleException
	{
        if (LOGGER.isLoggable(Level.FINER)){
        	LOGGER.entering(CLASSNAME, "getByOID()",
                            new Object[] { "\n systemPoolOid:      " + oid});
        }

        Ensemble e = null;
        EntityManager entityMgr = null;

        try{

        	//create an instance of the entity manager
        	entityMgr =
        		EntityBase.entityMgrFactory.createEntityManager();

        	// The oid is concatenated onto the query text rather than bound as a parameter, so for
        	// oid 42 the query is the constant followed by 42.
        	Query q = entityMgr.createQuery(
        		EnsembleImpl.SEMA_JPA_FETCH_ENSEMBLE_BY_OID + oid );

        	List<?> eList = q.getResultList();

	        // Only the first result is used. An empty or null list leaves e null, and then the
	        // manager is closed below instead of being attached.
	        if(eList!=null && eList.size()>0)
	        {
	        	e = (Ensemble)(eList.get(0));
	        }

	        if(e!=null){
	        	e.setEM(entityMgr);
	        } else {
	        	entityMgr.close();
	        }

        } catch(Exception ex) {
            // Any failure, including a bad cast of the first result, closes a still-open manager
            // and is rethrown wrapped as LocalEnsembleException, so the FINER exit trace is
            // skipped on that path.
            if (entityMgr != null && entityMgr.isOpen()) {
                entityMgr.close();
            }
            throw new LocalEnsembleException(ex);
        }


        if (LOGGER.isLoggable(Level.FINER)){
            LOGGER.exiting(CLASSNAME, "getByOID()", e);
        }

        return e;
    }
																	
	/** list all ensembles */
	public static Iterator<String> listEnsembles() {																									

		if (LOGGER.isLoggable(Level.FINER)){
        	LOGGER.entering(CLASSNAME, "listEnsembles()");
        }

		//put the retrieved IDs here.
		Collection<String> IDs = new ArrayList<String>();

		//create an instance of the entity manager
    	EntityManager entityMgr =
    		entityMgrFactory.createEntityManager();
    	// The finally block closes the manager whether or not the query succeeds. The ids are
    	// copied into an in-memory list first, so the returned iterator stays usable after the
    	// close.
    	try {

    	//create a query
    	Query q = entityMgr.createQuery(
    		EnsembleImpl.SEMA_JPA_FETCH_ENSEMBLES);

    	//get the results
    	List<?> ensembleList = q.getResultList();
    	if(ensembleList!=null)
    	{
	    	if(ensembleList.size()<1){

	    		if (LOGGER.isLoggable(Level.FINEST)){
					LOGGER.log(Level.FINEST,
				        CLASSNAME + "." + "listEnsembles()" +
				        " No System Pool found. " );
				}
	    	} else {

	    		if (LOGGER.isLoggable(Level.FINEST)){
					LOGGER.log(Level.FINEST,
				        CLASSNAME + "." + "listEnsembles()" +
				        " systemPoolSize:     " + ensembleList.size());
				}

	    		// Each result is cast to EnsembleImpl and only its string id is kept.
	    		for(int i=0;i<ensembleList.size();i++)
	    		{
	    			IDs.add( ((EnsembleImpl) ensembleList.
	    				get(i)).getId() );
	    		}
	    	}

    	}

    	} finally {
    	//close the entity manager
    	entityMgr.close();
    	}

		if (LOGGER.isLoggable(Level.FINEST)){

			StringBuffer buff = new StringBuffer();
    		// The FINEST listing is written only when at least one id was found; the empty case
    		// was already logged above.
    		if(!IDs.isEmpty()){

    			buff.append("\n Ensembles List:   ");

    			Iterator<String> iter = IDs.iterator();
    			while (iter.hasNext()) {
    				buff.append("\n " + iter.next());
    			}

    			LOGGER.log(Level.FINEST,
	    			CLASSNAME + "." + "listEnsembles()" + buff.toString());
	    	}
    	}


        if (LOGGER.isLoggable(Level.FINER)){
            LOGGER.exiting(CLASSNAME, "listEnsembles()");
        }

        // With no ensembles, or a null result list, this returns an empty iterator, never null.
        return IDs.iterator();
		
	}

	/** remove all the ensembles */
	public static void removeAll() {
		if (LOGGER.isLoggable(Level.FINER)){
        	LOGGER.entering(CLASSNAME, "removeAll() ");
        }

		//create an instance of the entity manager
    	EntityManager entityMgr = entityMgrFactory.createEntityManager();

    	//create a query
    	Query q = entityMgr.createQuery(EnsembleImpl.SEMA_JPA_FETCH_ENSEMBLES);

    	// The raw query result is treated as a list of EnsembleImpl. Null entries are logged as
    	// warnings and skipped rather than deleted.
    	List<EnsembleImpl> l = q.getResultList();
		if (l.size() > 0) {
			for (EnsembleImpl es : l) {
				if (null == es) {
					LOGGER.warning(String.format("Got a null ensemble from the query: %s", EnsembleImpl.SEMA_JPA_FETCH_ENSEMBLES));
					continue;
				}

				if (LOGGER.isLoggable(Level.FINEST)){
					LOGGER.log(Level.FINEST, CLASSNAME + ".removeAll() Removing ensemble ID:" + es.getId());
				}
				// Each ensemble is removed through its own delete method. This manager is used
				// only for the query and is closed after the loop.
				es.delete();
			}
		} else { 
            if (LOGGER.isLoggable(Level.FINEST)){
                LOGGER.log(Level.FINEST, CLASSNAME + ".removeAll() No ensembles found to remove.");
            }

		}

		//close the entity manager
		entityMgr.close();

        if (LOGGER.isLoggable(Level.FINER)){
            LOGGER.exiting(CLASSNAME, "removeAll() ");
        }
	}

	public abstract String getId();

	public abstract Long getOid();

	public abstract void setOid(Long oid);

	public abstract String getName();
																										
	public abstract void setName(String name);
																										
	public abstract String getDescription();
																										
	public abstract void setDescription(String description);
																										
	public abstract String getImageLibraryLocation();
																										
	public abstract void setImageLibraryLocation(String imageLibraryLocation);
																										
	public abstract String getPolicy();
																										
	public abstract void setPolicy(String policy);
																										
	public abstract String getType();
																										
	public abstract void setType(String type);
																										
	public abstract String getVimAddress();
																										
	public abstract void setVimAddress(String vimAddress);

	public abstract Iterator<Long> getMembers();
	
	public abstract void addMember(Member member);
		
	public abstract void removeMember(Member member);
	
	public abstract Collection<VirtualSystemCollection> getVirtualSystemCollections();
	
	public abstract void addVirtualSystemCollection(VirtualSystemCollection virtualSystemCollection);
	
	public abstract void removeVirtualSystemCollection(VirtualSystemCollection virtualSystemCollection);

}
