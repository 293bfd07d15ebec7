package com.ibm.ensemble.local.data;

import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.data.impl.VirtualSystemCollectionImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.persistence.EntityManager;
import javax.persistence.Query;

/**
 * A collection of Virtual Systems
 * 
 */
public abstract class VirtualSystemCollection extends EntityBase
{
    private static final String COPYRIGHT = com.ibm.ensemble.license.Copyright.IBM_COPYRIGHT;
    private static final Class<VirtualSystemCollection> CLASS = VirtualSystemCollection.class;
    private static final String CLASSNAME = CLASS.getName();

    /**
     * Availability values are the strings "true" and "false", not booleans, so compare them with
     * equals.
     */
    public static String AVAILABILITY_MANAGEMENT_ON = "true";
    public static String AVAILABILITY_MANAGEMENT_OFF = "false";
    /**
     * Automation values are "1" for automate and "0" for advise, also kept as strings.
     */
    public static String AUTOMATE = "1";
    public static String ADVISE = "0";

    // -present static factory methods ****************************************************

    /**
     * This method creates a new (blank) VirtualSystemCollection
     * 
     * @return the new Collection
     */
    public static VirtualSystemCollection create ( )
    {
        // The id is drawn from VirtualSystemCollectionImpl.getNextId, and nothing is persisted.
        return new VirtualSystemCollectionImpl ( VirtualSystemCollectionImpl.getNextId() );
    }

    /**
     * This method creates a new (blank) VirtualSystemCollection
     * 
     * @param id - the DB System id
     * @return the new Collection
     */
    public static VirtualSystemCollection create ( Long id )
    {
        // The caller supplies the id. Nothing here checks it against existing rows.
        return new VirtualSystemCollectionImpl ( id );
    }

    /**
     * This method retrieves a VirtualSystemCollection from the DB and attaches it to EntityMgr. It will
     * still need to be "detached" when done with it.
     * 
     * @param id - the DB System id
     * @return the VirtualSystemCollection or null if not found
     */
    public static VirtualSystemCollection get (Long id)
    {
        // A new EntityManager is opened per call. On a hit it goes to the collection through
        // setEM, which is why the caller must detach when done.
        EntityManager em = entityMgrFactory.createEntityManager();
        VirtualSystemCollection got = (VirtualSystemCollection) em.find(VirtualSystemCollectionImpl.class, id);
        if (got != null)
            got.setEM (em);
        else
            em.close ();
        return got;
    }

    /**Returns the list of ids for of all Virtual System Collections
     *   @return a list of VSC ids*/
    public static Iterator<Long> listVirtualSystemCollections ()
    {
        // loggit
        if (LOGGER.isLoggable (Level.FINER))
            LOGGER.entering (CLASSNAME, "listVirtualSystemCollections()");

        Collection<Long> IDs = new ArrayList<Long> ();

        EntityManager entityMgr = entityMgrFactory.createEntityManager ();
        try
        {
        // The query text comes from VirtualSystemCollectionImpl.SEMA_JPA_FETCH_ALL_VSC. Every row
        // it returns must be a VirtualSystemCollectionImpl for the cast below.
        Query q = entityMgr.createQuery (VirtualSystemCollectionImpl.SEMA_JPA_FETCH_ALL_VSC);
        List<?> vscList = (List<?>) q.getResultList ();
        if (vscList != null)
        {
            if (LOGGER.isLoggable (Level.FINEST))
            {
                if (vscList.size () < 1)
                    LOGGER.log (Level.FINEST, String.format ("%s.listVirtualSystemCollections()", CLASSNAME),
                                "INFO==>No VSDs found.");
                else
                    LOGGER.log (Level.FINEST,
                                String.format ("%s.listVirtualSystemCollections() INFO==>Found %d VSCs",
                                               CLASSNAME, vscList.size ()));
            }
            for (int i = 0; i < vscList.size (); i++)
            {
                IDs.add (((VirtualSystemCollectionImpl) vscList.get (i)).getId ());
            }
        }
        // The manager is closed before return. The iterator walks a separate list of ids, so it
        // stays usable after the manager is gone, and an empty table gives an empty iterator.
        }
        finally
        {
        entityMgr.close ();
        }
        // loggit
        if (LOGGER.isLoggable (Level.FINER))
            LOGGER.exiting (CLASSNAME, "listVirtualSystemCollections()");
        return IDs.iterator ();

    }


    /**
     * Retrieves the Virtual System Collection with the given oid.
     * 
     * @param oid - the original ID
     * @return a Virtual System Collection
     */
    public static VirtualSystemCollection getByOID (long oid) throws LocalEnsembleException
    {
        if (LOGGER.isLoggable (Level.FINER))
            LOGGER.entering (CLASSNAME, "getByOID()",
                    new Object []{"\n OID:                " + oid});

        VirtualSystemCollection vsc = null;
        EntityManager entityMgr = null;
        // Logged on exit when nothing is found. It is replaced by the collection's toString on a
        // hit.
        String output = " No Virtual System Collection found. ";

        try
        {
            entityMgr = entityMgrFactory.createEntityManager ();
            // The oid is appended straight to SEMA_JPA_FETCH_VSC_BY_OID, so that string must end
            // where a number completes the query. For example, oid 7 adds "7".
            Query q = entityMgr.createQuery (VirtualSystemCollectionImpl.SEMA_JPA_FETCH_VSC_BY_OID + oid);
            List<?> vsList = (List<?>) q.getResultList ();
            if (vsList != null && vsList.size () > 0)
            {
                // Only the first match is used if several rows share the oid.
                vsc = (VirtualSystemCollection) vsList.get (0);
            }
            if (vsc != null)
            {
                vsc.setEM (entityMgr);
                output = vsc.toString ();
            }
            else
            {
                entityMgr.close ();
            }
        }
        catch (Exception e)
        {
            // Any failure is wrapped and thrown, so callers must handle LocalEnsembleException. A
            // caller that catches it gets no collection and no attached manager.
            if (entityMgr != null && entityMgr.isOpen ())
                entityMgr.close ();
            throw new LocalEnsembleException (" exception:          " + e, e);
        }

        if (LOGGER.isLoggable (Level.FINER))
            LOGGER.exiting (CLASSNAME, "getByOID()", "\n vsc:                " + output);

        return (vsc);
    }

    // -end of statics ***********************************************************************

    /**
     * Returns the key for this system
     * 
     * @return the Key (the DB id value)
     */
    public abstract Long getId ();

    /**
     * Returns the schemaVersion for this system
     * 
     * @return schemaVersion value
     */
    public abstract String getSchemaVersion ();

    /**
     * Returns the sections, if any, for this system
     * 
     * @return sections value
     */
    public abstract String getSections ();

    /**
     * Sets the schemaVersion for this system
     * @param schemaVersion the value to set
     */
    public abstract void setSchemaVersion (String schemaVersion);

    /**
     * Sets the sections for this system
     * @param sections the value to set
     */
    public abstract void setSections (String sections);

    /**
     * Returns the placementRequirements for this system
     * @return the placementRequrements
     */
    public abstract String getPlacementRequirements ();

    /**
     * Sets the placementRequirements for this system
     * @param placementRequirements the value to set
     */
    public abstract void setPlacementRequirements (String placementRequirements);

    /**
     * Gets the security Requirements for this system
     * @return the securityRequirements value
     */
    public abstract String getSecurityRequirements ();

    /**
     * Sets the securityRequirements for this system
     * @param securityRequirements the value to set
     */
    public abstract void setSecurityRequirements (String securityRequirements);

    /**
     * Gets the storage Requirements for this system
     * @return the storageRequirements value
     */
    public abstract String getStorageRequirements ();

    /**
     * Sets the storageRequirements for this system
     * @param storageRequirements to set
     */
    public abstract void setStorageRequirements (String storageRequirements);

    /**Sets the virtual servers
     * @param virtualServers is the hash Set of virtual servers*/
    public abstract void setVirtualServers (HashSet<VirtualServer> virtualServers);

    /**Sets the Images of the VSC
     * @param images the Collection of Image objects*/
    public abstract void setImages (Collection<Image> images);

    /**
     * Returns the Iterator of Virtual Systems that make up this collection
     * 
     * @return Iterator<VirtualSystem>
     */
    public abstract Iterator<VirtualServer> getVirtualServers ();

    /**
     * Adds a Virtual System node to the collection. 
     * @param virtualServer the version to add
     */
    public abstract void addVirtualServer (VirtualServer virtualServer);

    /**
     * Removes a Virtual System node. If the node is present it will be marked 
     * as deleted so that it will be removed from the database on save.  
     * 
     * @param virtualServer the node to remove
     */
    public abstract void removeVirtualSystemDefinition (VirtualServer virtualServer);

    /**
     * This method returns a list of deleted VS
     * 
     * @return the list of deleted VS in this Collection
     */
    public abstract List<VirtualServer> getDeletedVS();

    /**
     * This method removes all the deleted VS from this collection.
     */
    public abstract void removeDeletedVS();

    /**
     * Gets the collection of images for this System
     * 
     * @return the images
     */
    public abstract Collection<Image> getImages ();

    /**
     * Adds an image to the system
     * @param image
     */
    public abstract void addImage (Image image);

    /**
     * Returns the Ovf String for this system
     * 
     * @return
     */
    public abstract String getOvf ();

    /**Sets the OVF String for this system 
     * @param ovf value to set*/
    public abstract void setOvf (String ovf);

    /**
     * Returns the request token of the VSC
     * 
     * @return the request token
     */
    public abstract String getRequestToken ();

    /**Sets the request token of the VSC
     * @param requestToken the Value to set*/
    public abstract void setRequestToken (String requestToken);

    /**Returns the OID*/
    public abstract Long getOid ();

    /**Sets the OID
     * @param oid is the OID for the VSC*/
    public abstract void setOid (Long oid);

    /**
     * Sets the ensemble
     * 
     * @param ensemble the ensemble in which this collection resides
     */
    public abstract void setEnsemble (Ensemble ensemble);

    public abstract Ensemble getEnsemble ();

    /**
     * Gets the name of the collection
     * 
     * @return value
     */
    public abstract String getName ();

    /**
     * Sets the name of the collection
     * 
     * @param name the value to set
     */
    public abstract void setName (String name);
    
    /** Get the availability policy **/
    public abstract String getAvailabilityPolicy();
    
    /** Get the automation policy **/
    public abstract String getAutomationPolicy();
    
    /** Set the availability policy **/
    public abstract void setAvailabilityPolicy (String avail);
    
    /** Set the automation policy **/
    public abstract void setAutomationPolicy(String aPolicy);
    
    /** Get the state of the VSC*/
    public abstract String getState();
    
    /** Set the state of the VSC*/
    public abstract void setState(String state);
    
}
// End of Class VirtualSystemCollection
