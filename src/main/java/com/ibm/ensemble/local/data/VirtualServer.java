/*
 * Defines the persistent virtual-server entity as an abstract type whose accessors
 * VirtualServerImpl implements, plus static helpers that create blank instances or look stored
 * ones up through JPA. Each lookup opens its own EntityManager from the inherited
 * entityMgrFactory. get and getByOID pass that manager to the found object through setEM and leave
 * it open, closing it themselves only when nothing is found. listVirtualServers closes its manager
 * in a finally block and returns only ids, so nothing it returns stays attached.
 */
package com.ibm.ensemble.local.data;

import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.data.impl.VirtualServerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import javax.persistence.EntityManager;
import javax.persistence.Query;

/**
 * A virtual server is a virtual system running under a hypervisor.
 * 
 */
 public abstract class VirtualServer extends EntityBase
{
    private static final String       COPYRIGHT = com.ibm.ensemble.license.Copyright.IBM_COPYRIGHT;
    private static final Class<VirtualServer> CLASS     = VirtualServer.class;
    private static final String       CLASSNAME  = CLASS.getName();
    
    //-present static factory methods  ****************************************************
    /**
     * Factory (NonPersistent) method to create a new VirtualServer.
     * 
     * @return - the new, blank VirtualServer.
     */
    public static VirtualServer create (Long id)
    {
        // The id is taken as given, with no check against stored rows, so the caller must make
        // sure it is unique.
        return new VirtualServerImpl (id);
    }

    /**
     * Factory (NonPersistent) method to create a new VirtualServer.
     * 
     * @return - the new, blank VirtualServer.
     */
    public static VirtualServer create ( )
    {
        // The id comes from VirtualServerImpl.getNextId(), so callers that want a generated id use
        // this overload instead of supplying one.
        return new VirtualServerImpl ( VirtualServerImpl.getNextId() );
    }
    
    /**
     * Returns a VirtualServer attached to a new EntityManager.
     * 
     * @param id - the DB System id of the VS.
     * @return - the VirtualServer object, or null if not found.
     */
    public static VirtualServer get (Long id)
    {
        if (LOGGER.isLoggable(Level.FINER) ) LOGGER.entering(CLASSNAME, "get()", 
                new Object[]{"\n vsOID:              " + id});
        
        // A new manager is opened on every call. When a server is found, the manager is not closed
        // here but passed to the object through setEM, so the object stays attached to it after
        // return.
        EntityManager em = entityMgrFactory.createEntityManager();
        VirtualServer got = null;
        try {
            // find looks up by primary key (the DB id, not the oid) and returns null when no row
            // has that key.
            got = em.find (VirtualServerImpl.class, id);
        } finally {
            // On a miss or an error the manager is closed; on a miss null is returned.
            if (got != null) got.setEM(em); else em.close();
        }
        if (LOGGER.isLoggable(Level.FINER)){
            if (got != null ){
                // On success the object's toString is logged as an ordinary FINER record rather
                // than through exiting, so only the miss branch writes an exit record.
                LOGGER.log(Level.FINER, CLASSNAME + "." + "get()" + "\n" + " virtualServers:     " + got.toString() );
            } else {
                LOGGER.exiting(CLASSNAME, "get()" + "\n virtualServers:      NULL ");
            }
        }
        return (got);
    }
    
    /**returns the list of ids of all Virtual Servers*/
    public static Iterator<Long> listVirtualServers()
    {
        if (LOGGER.isLoggable(Level.FINER) ) LOGGER.entering(CLASSNAME, "listVirtualServers");
        
        // Ids are copied into a new list so they stay usable after the manager below is closed; an
        // empty table yields an empty iterator.
        Collection<Long> IDs = new ArrayList<Long> ();
        
        EntityManager entityMgr = entityMgrFactory.createEntityManager();
        try {
        // The query loads whole VirtualServerImpl entities just to read their ids, and with no
        // ORDER BY the id order is whatever the database returns.
        Query q = entityMgr.createQuery("Select x from VirtualServerImpl x");
        List<?> vsList = (List<?>) q.getResultList();
        if (vsList != null )
        {
            if (LOGGER.isLoggable(Level.FINEST))
            {
                if ( vsList.size() < 1 )
                {
                    LOGGER.finest( String.format( "%s.listVirtualServers() INFO==>No VSs found.", CLASSNAME ));
                }
                else
                {
                    LOGGER.finest( String.format( "%s.listVirtualServers()  INFO==>Found %d VSs.", CLASSNAME, vsList.size() ));
                }
            }
            for(int i=0;i<vsList.size();i++)
             {
                 // The cast holds because the query selects only VirtualServerImpl objects; each
                 // id is read while the manager is still open.
                 IDs.add(((VirtualServerImpl) vsList.get(i)).getId());
            }  
        }
        } finally {
        // Closing in finally releases the manager even when the query throws; the exception then
        // propagates and no iterator is returned.
        entityMgr.close();
        }
        if (LOGGER.isLoggable(Level.FINER) ) LOGGER.exiting(CLASSNAME, "listVirtualServers");
        return IDs.iterator();
    }

    /**
     * Retrieves the VirtualServer with the given oid.
     * 
     * @param oid - the original ID
     * @return the VirtualServer, or null if not found
     */
    public static VirtualServer getByOID (long oid) throws LocalEnsembleException 
    {
        if (LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CLASSNAME, "getByOID()", 
                new Object[]{"\n vsOID:              " + oid});
        
        VirtualServer vs = null;
        EntityManager entityMgr = null;
            
        try
        {
            entityMgr = entityMgrFactory.createEntityManager();
            // oid is a primitive long, so concatenating it always yields a plain numeric literal
            // in the JPQL text; for example, oid 42 gives "... WHERE x.oid = 42".
            Query q = entityMgr.createQuery("Select x from VirtualServerImpl x WHERE x.oid = " + oid);
            if (q != null )
            { 
// getResultList may return null when no objects are found.
                List<?> vsList = q.getResultList();
                if (vsList != null && vsList.size() > 0 )
                {
                  // If several rows share the oid, only the first in result order is returned.
                  vs = (VirtualServer) vsList.get(0);
                }
                else
                {
                  LOGGER.log(Level.FINEST, CLASSNAME + "." + "getByOID()", "\n vsList: " + vsList);
                }
                if (vs != null)
                {
                    // Attaching the manager here keeps the finally block from closing it, because
                    // that block closes it only while vs is still null.
                    vs.setEM(entityMgr);
                }
                else
                {
                    LOGGER.log(Level.FINEST, CLASSNAME + "." + "getByOID()", "\n virtualServers:      NULL ");
                }
            }
            else
            {
                LOGGER.log(Level.FINEST, CLASSNAME + "." + "getByOID()", "\n query:  NULL ");
            }
        }
        catch (Exception e)
        {
            // An exception from opening the manager or building or running the query is wrapped in
            // a LocalEnsembleException and passed to BaseUtils.errorOccured at SEVERE. If that
            // call returns normally, the method goes on to return whatever vs holds.
            BaseUtils.errorOccured(CLASS + "." + "getByOID()", Level.SEVERE,
                new LocalEnsembleException(" exception:          "+e, e));
        }
        finally
        {
            // The manager stays open only when a server is being returned, matching the behaviour
            // of get.
            if (entityMgr != null && vs == null) entityMgr.close();
        }
        if (LOGGER.isLoggable(Level.FINER)){
            if (vs != null )
            {
                LOGGER.exiting(CLASSNAME, "getByOID()", "\n virtualServers:     " +  vs.toString() );   
            }
            else
            {
                LOGGER.exiting(CLASSNAME, "getByOID()", "\n virtualServers:      NULL ");
            }
        }
        return (vs);
    }
    //-end of static methods  **************************************************************

    /** Inner Enum class for VS power states. */
    public static enum PowerState { HALTED, PAUSED, RUNNING, SUSPENDED, UNKNOWN };

    /**
     * Returns the computed key for this VS
     * 
     * @return Computed key this Virtual Server.
     */
    public abstract String getEnsembleId();

    /**
     * Every accessor below is abstract and supplied by VirtualServerImpl, which the create
     * factories return. getId is the database key that get and listVirtualServers use, while
     * getOid is the value getByOID matches.
     */
    public abstract Long getId();
    public abstract Long getOid();
    public abstract Member getMember();
    public abstract VirtualSystemCollection getVsc();
    public abstract void setVsc(VirtualSystemCollection vsc);
    public abstract Integer getOsType();
    public abstract void setOsType(Integer osType);
    public abstract String getOsVersion();
    public abstract void setOsVersion(String osVersion);
    public abstract Integer getAddressWidth();
    public abstract void setAddressWidth(Integer addressWidth);
    public abstract Integer getVCpus();
    public abstract void setVCpus(Integer vCpus);
    public abstract Long getMemoryReservation();
    public abstract void setMemoryReservation(Long memoryReservation);
    public abstract Long getMemoryLimit();
    public abstract void setMemoryLimit(Long memoryLimit);
    public abstract Long getCpuReservation();
    public abstract void setCpuReservation(Long cpuReservation);
    public abstract Long getCpuLimit();
    public abstract void setCpuLimit(Long cpuLimit);
    public abstract Long getTotalMemory();
    public abstract void setTotalMemory(Long totalMemory);
    public abstract void setMember(Member member);
    public abstract Image getImage();
    public abstract void setImage(Image image);
    public abstract Integer getSharesMem();
    public abstract void setSharesMem(Integer sharesMem);
    public abstract Integer getSharesCpu();
    public abstract void setSharesCpu(Integer sharesCpu);
    /**
     * setOid changes the value getByOID searches on, not the database key that getId returns.
     */
    public abstract void setOid(Long oid);
    public abstract String getSchemaVersion();
    public abstract String getSections();
    public abstract void setSchemaVersion(String schemaVersion);
    public abstract void setSections(String sections);
    public abstract Set<NetworkInterface> getNetworkInterfaces();
    public abstract void setNetworkInterfaces(Set<NetworkInterface> networkInterfaces);
    public abstract void addNetworkInterface(NetworkInterface networkInterface);
    public abstract String getSecurityLabel();
    public abstract void setSecurityLabel(String securityLabel);
    public abstract PowerState getPowerState();
    public abstract void setPowerState(PowerState powerState);
    public abstract String getName();
    public abstract void setName(String name);
    public abstract Integer getNumOfDisks();
    public abstract void setNumOfDisks(Integer numOfDisks);
    public abstract Integer getNumEthernetAdapters();
    public abstract void setNumOfEthernetAdapters(Integer numOfEthernetAdapters);
    public abstract String getIsolationPolicy();
    public abstract void setIsolationPolicy(String isolationPolicy);
    public abstract Boolean getIsEncapsulated();
    public abstract void setIsEncapsulated(Boolean isEncapsulated);
    public abstract String getPreviousHost();
    public abstract void setPreviousHost(String previousHost);
} 
// End of Class VirtualServer
