package com.ibm.ensemble.local.data;

import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.data.impl.MemberImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import javax.persistence.EntityManager;

/**
 * Abstract view of a member. Its static factories return MemberImpl instances, so callers never
 * name the implementation class.
 */
public abstract class Member extends EntityBase {

    private static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Example Corp\n" +
        "Program License Number: L-LHIH-7RRKU8\n" +
        "(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    
    /**
     * Source class name passed to the logger's entering and exiting records.
     */
    private static final String CLASS = Member.class.getName();
    
    /**
    * Creates a new Member with the given id, name and ensemble id.
    */
    public static Member create(Long id, String name, String ensId) throws LocalEnsembleException{
        // The id, name and ensemble id go straight to the MemberImpl constructor; any
        // LocalEnsembleException it throws reaches the caller.
        return new MemberImpl(id, name, ensId);
    }
    
    /**
     * Returns null when no member has this id. A null id makes the JPA find call throw
     * IllegalArgumentException.
     */
    public static Member get(Long memberId) {
        // The guard keeps the argument string from being built when FINER tracing is off.
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "get()",
                    new Object[] { "\n memberId:           " + memberId});
        }

        // Each lookup gets a fresh entity manager. A found member keeps it, so later work on that
        // member goes through the context it was loaded in.
        EntityManager em = entityMgrFactory.createEntityManager();
        MemberImpl got = em.find(MemberImpl.class, memberId);
        if (got != null) {
            got.setEM(em);
        } else {
            em.close();
        }
        if (got != null) {
            // The member's toString is only called when FINEST logging is enabled.
            if (LOGGER.isLoggable(Level.FINEST)) {
        		LOGGER.exiting(CLASS, "get()" + "\n member:             " + got.toString());
            }
        } else {
            if (LOGGER.isLoggable(Level.FINEST)) {
                LOGGER.exiting(CLASS, "get()" + "\n member:              NULL ");
            }
        }
        return got;
    }
    

    /**
    * Method to return all of the member Ids.
    * 
    * @return A list of Longs representing the member Ids.
    */
    @SuppressWarnings("unchecked")
    public static Collection<Long> getAllMemberIds()
    {
        // create the entity manager
        EntityManager entityMgr = entityMgrFactory.createEntityManager();
        try
        {
        // Unchecked cast: every row of the fetch-all query is treated as a Member.
        List<Member> members = (List<Member>) entityMgr.createQuery(
                MemberImpl.SEMA_JPA_FETCH_ALL_MEMBERS).getResultList();
        // Ids are copied out before the entity manager is closed below, so the returned list needs
        // no open context. It is empty when there are no members.
        List<Long> ids = new ArrayList<Long>();
        for( int i = 0; i < members.size(); i++ )
        {
            ids.add(members.get(i).getId());
        }
        return ids;
        }
        finally
        {
        entityMgr.close();
        }
    }
    
    public abstract Long getId();
    
    public abstract Ensemble getEnsemble();
    
    public abstract String getEnsembleId();
    
    public abstract String getName();
    
    public abstract String getType();
    
    public abstract String getArchitecture();
    
    public abstract Integer getState();

    public abstract Integer getCoreNumber();
    
    public abstract Integer getCpuStrength();
    
    public abstract Integer getTotalMemorySize();
    
    public abstract Integer getOsType();
    
    public abstract Integer getAddressWidth();
    
    public abstract String getOsVersion();
    
    public abstract String getHypervisorVersion();
    
    public abstract String getCpuFamily();
    
    public abstract Integer getInactiveLparMobility();
    
    public abstract Integer getActiveLparMobility();
    
    public abstract void setName(String name);
    
    public abstract void setType(String type);
    
    public abstract void setArchitecture(String architecture);
    
    public abstract void setState(Integer state);
    
    public abstract void setCoreNumber(Integer coreNumber);
    
    public abstract void setCpuStrength(Integer cpuStrength);
    
    public abstract void setTotalMemorySize(Integer totalMemorySize);
    
    public abstract void setOsType(Integer osType);
    
    public abstract void setAddressWidth(Integer addressWidth);
    
    public abstract void setOsVersion(String OSVersion);
    
    public abstract void setHypervisorVersion(String hypervisorVersion);
    
    public abstract void setCpuFamily(String cpuFamily);
    
    public abstract void setInactiveLparMobility(Integer lparMobility);
    
    public abstract void setActiveLparMobility(Integer lparMobility);
    
    /**
     * Sets the associated Ensemble object
     * 
     * @param ens
     */
    public abstract void setEnsemble(Ensemble ens);
    
    /**
     * Returns the set of network interfaces
     */
    public abstract Set<NetworkInterface> getNetworkInterfaces();
    
    /**
     * Sets the network interface collection directly
     * 
     * @param storis
     *            Set<NetworkInterface>
     */
    public abstract void setNetworkInterfaces(Set<NetworkInterface> storis);

    
    /**
     * Adds a network interface to this Member
     * 
     * @param stori
     *            NetworkInterface
     */
    public abstract void addNetworkInterface(NetworkInterface stori);

    public abstract List<String> getVirtualServerIds();

    /**
     * Adds the virtualServer to the Set of virtualServers.
     * 
     * @param virtualServer
     *            virtualServer to add to Member.
     */
    public abstract void addVirtualServer(final VirtualServer virtualServer);

    /**
     * Removes the matching virtualServer from the Set of virtualServers.
     * 
     * @param virtualServer
     *            virtualServer to remove from Member.
     */
    public abstract void removeVirtualServer(final VirtualServer virtualServer);

    /**
     * Returns a collection of VirtualServers associated with this Member.
     * 
     * @return Collection<VirtualServer> - of VirtualServers.
     */
    public abstract Collection<VirtualServer> getVirtualServers();

    /**
     * Sets the Collection of VirtualServer to use with this Member.
     * 
     * @param virtualServers
     *            Collection<VirtualServer> of VirtualServers
     */
    public abstract void setVirtualServers(
            final Collection<VirtualServer> virtualServers);
    
    
    /**
     * This overloads equals(Object) rather than overriding it, so sets, maps and other collections
     * never call it.
     */
    public abstract boolean equals(Member member);


    public abstract Long getPageSize();
    
    public abstract void setPageSize(Long pageSize);
}
