/*
 * Maps a member host onto the LRTM_HOST table as a JPA entity and implements OpenJPA's
 * PersistenceCapable contract directly. Each persistent field is read and written through a static
 * pcGet/pcSet pair. While the instance is unmanaged the pair touches the field directly; otherwise
 * it reports the access to the state manager. The state manager moves values by field index
 * through pcProvideField, pcReplaceField and pcCopyField, which all follow the alphabetical order
 * of pcFieldNames. Public getters and setters sit on top of those pairs, and the relationship
 * methods resolve Ensemble, VirtualServer and NetworkInterface arguments to managed entities by Id
 * through getEM() before storing them.
 */
package com.ibm.ensemble.local.data.impl;

import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.data.Ensemble;
import com.ibm.ensemble.local.data.EntityBase;
import com.ibm.ensemble.local.data.Member;
import com.ibm.ensemble.local.data.NetworkInterface;
import com.ibm.ensemble.local.data.VirtualServer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Query;
import javax.persistence.Table;

import org.apache.openjpa.enhance.FieldConsumer;
import org.apache.openjpa.enhance.FieldSupplier;
import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.RedefinitionHelper;
import org.apache.openjpa.enhance.StateManager;
import org.apache.openjpa.util.InternalException;
import org.apache.openjpa.util.LongId;

/**
 * Implementation class for Ensemble Member instances. 
 */
@Entity(name = "MemberImpl")
@Table(name = "LRTM_HOST")
public class MemberImpl extends Member implements PersistenceCapable
{
    private final static String COPYRIGHT = 
        "\n\nLicensed Materials - Property of Example Corp\nProgram License Number: L-LHIH-7RRKU8\n(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    /**
     * Class literal and its name; CLASS prefixes the locations passed to error reporting and INFO
     * logs, and CLASSNAME is the source class in the logger's entering and exiting calls.
     */
    protected final static Class<MemberImpl> CLASS = MemberImpl.class;
    protected final static String CLASSNAME = CLASS.getName();

    // JPA Fetch Query Strings
    public static String SEMA_JPA_FETCH_ALL_MEMBERS = 
        "Select x from MemberImpl x";
    /**
     * Yields a single row with the largest stored id. That value is null when the table is empty,
     * and getNextId reads it.
     */
    public static String SEMA_JPA_FETCH_MAX_MEMBER_ID = 
        "Select MAX(x.id) from MemberImpl x";
    /**
     * Ends with "= ", so a caller must append the id, e.g. appending 42 gives a WHERE x.id = 42
     * query. These query strings are public non-final statics, so any code can reassign them.
     */
    public static String SEMA_JPA_FETCH_MEMBER = 
        "Select x from MemberImpl x WHERE x.id = ";

    /**
     * JVM-wide record of the last id handed out, shared by all instances and changed only inside
     * the synchronized getNextId.
     */
    private static Long lastNextId = 0L;

    /**
     * Gets the next Id for Member, increments it by 1, and reserves it
     * 
     * @return The next available Id
     */
    public static synchronized Long getNextId()
    {
        // Holds the reserved id. The method takes the larger of the stored MAX(id) and the last id
        // it handed out, then adds one, so ids reserved in this JVM but not yet saved are not
        // handed out again. Example: with lastNextId 0 and a table maximum of 41 the result is 42;
        // a second call before anything is saved still finds 41, keeps 42 and returns 43.
        long l;

        // Find out what the next Member Id is to be.
        EntityManager entityMgr = EntityBase.entityMgrFactory.createEntityManager();
        try
        {
            // Runs on a private EntityManager taken from the shared factory, so the lookup does
            // not depend on any instance's manager. If there is no query or no result list, the
            // null guards leave lastNextId unchanged.
            Query q = entityMgr.createQuery(SEMA_JPA_FETCH_MAX_MEMBER_ID);
            @SuppressWarnings("unchecked")
            List<Long> eids = q != null ? q.getResultList() : null;
            if (eids != null && eids.size() > 0)
            {
                // MAX over an empty table gives a null value rather than no row, so maxId can be
                // null and the counter alone decides; with an empty table, the first id handed out
                // in a fresh JVM is 1.
                Long maxId = eids.get(0);
                // The counter is only ever raised to the table maximum, never lowered, so ids
                // reserved earlier in this JVM are not reused while the table lags behind.
                if (maxId != null && maxId > lastNextId)
                {
                    lastNextId = maxId;
                }
            }
        }
        finally
        {
            // The manager is closed only after the maximum has been read from the result list.
            entityMgr.close();
        }

        // The logged value is computed as lastNextId + 1 before the increment, so it equals the id
        // about to be returned.
        if (LOGGER.isLoggable(Level.FINEST))
        {
            LOGGER.finest(String.format("Next Member ID being provided is %d", lastNextId + 1));
        }
        // Pre-increment both reserves the id in the static counter and yields it. Because the
        // method is synchronized, concurrent callers in this JVM receive distinct values.
        l = ++lastNextId;
        return l;
    }

    /**
     * Primary key with no generation strategy declared; the constructor assigns it either from its
     * argument or from getNextId.
     */
    @Id
    @Column(name = "ID")
    protected Long              id;										// Primary Key

    @Basic
    @Column(name = "HOST_NAME")
    protected String            name;

    @Basic
    @Column(name = "TYPE")
    protected String            type;

    /**
     * Optional parent. setEnsemble stores only an instance found through getEM(), and getEnsemble
     * hands this member's manager to the parent before returning it.
     */
    @ManyToOne(optional = true)
    protected EnsembleImpl      ensemble;								// Ensemble parent

    @Basic
    @Column(name = "STATE")
    protected Integer           state;

    @Basic
    @Column(name = "ARCHITECTURE")
    protected String            architecture;

    /**
     * Inverse side of a relationship owned by the member field of VirtualServerImpl. All
     * operations cascade, so persisting or removing this member also reaches its servers.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "member")
    protected List<VirtualServerImpl>            virtualServers = new ArrayList<VirtualServerImpl>();

    /**
     * Declared without mappedBy, so under JPA defaults this side owns a unidirectional link kept
     * in a join table. All operations cascade to the interfaces.
     */
    @OneToMany(cascade = CascadeType.ALL)
    protected Set<NetworkInterfaceImpl>          networkInterfaces = new HashSet<NetworkInterfaceImpl>();

    /**
     * The 0 defaults here and on the two mobility fields hold only for constructor-built
     * instances; pcClearFields resets them to null.
     */
    @Basic
    @Column(name = "CORE_NUMBER")
    protected Integer           coreNumber = 0;

    @Basic
    @Column(name = "CPU_STRENGTH")
    protected Integer           cpuStrength;

    @Basic
    @Column(name = "TOT_MEM_SIZE")
    protected Integer           totalMemorySize;

    @Basic
    @Column(name = "OS_TYPE")
    protected Integer           osType = null;

    @Basic
    @Column(name = "OS_VERSION")
    protected String            osVersion;

    @Basic
    @Column(name = "ADDRESS_WIDTH")
    protected Integer           addressWidth;

    @Basic
    @Column(name = "HYPERVISOR_VERSION")
    protected String            hypervisorVersion;

    @Basic
    @Column(name = "CPU_FAMILY")
    protected String            cpuFamily;

    @Basic
    @Column(name = "INACTIVE_LPAR_MOBILITY")
    protected Integer           inactiveLparMobility = 0;

    @Basic
    @Column(name = "ACTIVE_LPAR_MOBILITY")
    protected Integer           activeLparMobility = 0;
    
    @Basic
    @Column(name = "PAGE_SIZE")
    protected Long pageSize;

    // OpenJPA Enhancer Stuff: Class Private Fields for Enhancer
    private static int          pcInheritedFieldCount;

    /**
     * Field names in alphabetical order. A name's position is its managed field index, which every
     * switch and pcGet/pcSet pair below uses, so adding a field means inserting it here and
     * renumbering all later cases. pcInheritedFieldCount is never assigned and stays 0, so indices
     * carry no offset; index 8, for example, is id.
     */
    private static String[]     pcFieldNames = new String[] { "activeLparMobility",
        "addressWidth", "architecture", "coreNumber", "cpuFamily", "cpuStrength",
        "ensemble", "hypervisorVersion", "id", "inactiveLparMobility", "name",
        "networkInterfaces", "osType", "osVersion", "pageSize", "state", "totalMemorySize", "type",
        "virtualServers"                                    };

    /**
     * One declared type per name, in the same order. Each entry reads its cache through the
     * qualified MemberImpl prefix, because a plain-name read of a static field declared further
     * down would be an illegal forward reference. The caches have no initializers of their own, so
     * the values stored here survive class initialization.
     */
    private static Class[]      pcFieldTypes        = new Class[] {
        MemberImpl.integerClass != null ? MemberImpl.integerClass : (MemberImpl.integerClass = classForName("java.lang.Integer")),
        MemberImpl.integerClass != null ? MemberImpl.integerClass : (MemberImpl.integerClass = classForName("java.lang.Integer")),
        MemberImpl.stringClass != null ? MemberImpl.stringClass : (MemberImpl.stringClass = classForName("java.lang.String")),
        MemberImpl.integerClass != null ? MemberImpl.integerClass : (MemberImpl.integerClass = classForName("java.lang.Integer")),
        MemberImpl.stringClass != null ? MemberImpl.stringClass : (MemberImpl.stringClass = classForName("java.lang.String")),
        MemberImpl.integerClass != null ? MemberImpl.integerClass : (MemberImpl.integerClass = classForName("java.lang.Integer")),
        MemberImpl.ensembleImplClass != null
            ? MemberImpl.ensembleImplClass : (MemberImpl.ensembleImplClass = classForName("com.ibm.ensemble.local.data.impl.EnsembleImpl")),
        MemberImpl.stringClass != null ? MemberImpl.stringClass : (MemberImpl.stringClass = classForName("java.lang.String")),
        MemberImpl.longClass != null ? MemberImpl.longClass : (MemberImpl.longClass = classForName("java.lang.Long")),
        MemberImpl.integerClass != null ? MemberImpl.integerClass : (MemberImpl.integerClass = classForName("java.lang.Integer")),
        MemberImpl.stringClass != null ? MemberImpl.stringClass : (MemberImpl.stringClass = classForName("java.lang.String")),
        MemberImpl.setClass != null ? MemberImpl.setClass : (MemberImpl.setClass = classForName("java.util.Set")),
        MemberImpl.integerClass != null ? MemberImpl.integerClass : (MemberImpl.integerClass = classForName("java.lang.Integer")),
        MemberImpl.stringClass != null ? MemberImpl.stringClass : (MemberImpl.stringClass = classForName("java.lang.String")),
        MemberImpl.longClass != null ? MemberImpl.longClass : (MemberImpl.longClass = classForName("java.lang.Long")),
        MemberImpl.integerClass != null ? MemberImpl.integerClass : (MemberImpl.integerClass = classForName("java.lang.Integer")),
        MemberImpl.integerClass != null ? MemberImpl.integerClass : (MemberImpl.integerClass = classForName("java.lang.Integer")),
        MemberImpl.stringClass != null ? MemberImpl.stringClass : (MemberImpl.stringClass = classForName("java.lang.String")),
        MemberImpl.listClass != null ? MemberImpl.listClass : (MemberImpl.listClass = classForName("java.util.List")),
                                                                    };

    /**
     * One flag byte per field, aligned with pcFieldNames and handed unchanged to PCRegistry; this
     * class never reads them.
     */
    private static byte[]       pcFieldFlags        = new byte[] { 26, 26, 26, 26, 26, 26, 10,
        26, 26, 26, 26, 5, 26, 26, 26, 26, 26, 26, 5        };

    /**
     * A null superclass tells the registry that no persistence-capable superclass contributes
     * managed fields, which fits the zero inherited count.
     */
    private static Class        pcPCSuperclass      = null;
    /**
     * Null while the instance is unmanaged. Every pc accessor tests it to choose between plain
     * field access and routing through the manager; it is transient, so it is not serialized with
     * the entity.
     */
    protected transient StateManager pcStateManager;

    /*
     * Cached Class lookups.
     */

    static Class                integerClass;

    /**
     * Lazily filled Class caches shared by the type table, the registry call and object id
     * creation; each is filled by classForName on first use.
     */
    static Class                stringClass;

    static Class                ensembleImplClass;

    static Class                longClass;

    static Class                setClass;

    static Class                listClass;

    /**
     * Filled on first use, either by the registration below or by pcNewObjectIdInstance.
     */
    static Class                memberImplClass;

    /**
     * Registers the field metadata and a template instance with OpenJPA when the class
     * initializes. It follows the array initializers in the text, so those arrays are already
     * built. The template comes from the no-argument constructor, which performs no lookup and no
     * save.
     */
    static
    {
        PCRegistry
                .register(
                        memberImplClass != null ? memberImplClass
                            : (memberImplClass = classForName("com.ibm.ensemble.local.data.impl.MemberImpl")),
                        pcFieldNames, pcFieldTypes, pcFieldFlags, pcPCSuperclass, "MemberImpl",
                        new MemberImpl());
    }

    /**
     * Processor architecture labels as plain strings; any comparison against them is exact and
     * case-sensitive, so "IA64" is in upper case while the others are in lower case.
     */
    public final static String OTHER   = "Other";
    public final static String UNKNOWN = "Unknown";
    public final static String CELL    = "Cell BE";
    public final static String PPC32   = "ppc32";
    public final static String PPC64   = "ppc64";
    public final static String X86     = "x86";
    public final static String X8664   = "x86_64";
    public final static String S390    = "s390";
    public final static String IA64    = "IA64";
    public final static String SPARC32 = "sparc32";
    public final static String SPARC64 = "sparc64";
    public final static String RISC    = "risc";

    /**
     * Create the Instance with minimal parameters
     */
    public MemberImpl()
    {
        // No-argument constructor used by JPA and by pcNewInstance. It keeps the field initializer
        // defaults and touches neither the database nor the logger.
        return;
    }

    /**
     * Instance Constructor.
     * 
     * The method provides access to allocate an Instance of this class.
     * 
     * @param id Desired Id (unique) to be associated with this Member; can be null
     * @param name Name of the Member
     * @param ensembleId EnsembleId to be assigned to this Member
     * @throws LocalEnsembleException exception
     */
    public MemberImpl(Long id, String name, String ensembleId) throws LocalEnsembleException
    {
        // Builds and persists a member in three guarded phases: resolve the parent by ensembleId,
        // fill in the id, the name and the parent, then save this member and register it with the
        // parent. Each failure goes to BaseUtils.errorOccured as a LocalEnsembleException that
        // wraps the cause.
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.entering(CLASSNAME, "MemberImpl()", new Object[]
            {
                "\n systemPoolId:       " + ensembleId
            });
        }

        // Get the Parent Ensemble.
        Ensemble ensemble = null;
        try
        {
            // Looks up the managed parent by its String key with this instance's manager, then
            // gives the parent that same manager so its later save works in the same context.
            ensemble = getEM().find(EnsembleImpl.class, ensembleId);
            if (ensemble == null)
            {
                BaseUtils.errorOccured(LOGGER, CLASS + "." + "MemberImpl()", Level.SEVERE,
                        new LocalEnsembleException(" System Pool implementation could not be found. "));
            }

            ensemble.setEM(getEM());
        }
        catch (Exception e)
        {
            BaseUtils.errorOccured(LOGGER, CLASS + "." + "MemberImpl()", Level.SEVERE,
                    new LocalEnsembleException(" exception:          " + e, e));
        }

        try
        {
            // Fresh collections replace the initializer values before the id and the parent are
            // set.
            virtualServers = new ArrayList<VirtualServerImpl>();
            networkInterfaces = new HashSet<NetworkInterfaceImpl>();

            // A null id means the id is allocated: getNextId reserves the next value past both the
            // table maximum and earlier reservations. A supplied id is used as given, so the
            // caller keeps it unique.
            if (id == null)
            {
                setId(getNextId());
            }
            else
            {
                setId(id);
            }

            // Direct field write with the parent found above. Unlike setEnsemble, it does no
            // second lookup and no _begin; the cast matches the class passed to find.
            this.ensemble = (EnsembleImpl) ensemble;

            setName(name);
        }
        catch (Exception e)
        {
            BaseUtils.errorOccured(LOGGER, CLASS + "." + "MemberImpl()", Level.SEVERE,
                    new LocalEnsembleException(" exception:          " + e, e));
        }

        try
        {
            // The order matters: this member is saved before the parent adds it and saves itself.
            // If any of the three steps throws, the member is removed again before the error is
            // reported.
            save();
            ensemble.addMember(this);
            ensemble.save();
        }
        catch (Exception e)
        {
            try
            {
                // Undo attempt. A failure here is only logged at SEVERE, and the error reported
                // afterwards still wraps the first exception, e.
                remove();
            }
            catch (Exception e2)
            {
                if (LOGGER.isLoggable(Level.SEVERE))
                {
                    LOGGER.log(Level.SEVERE,
                            CLASS + "." + "MemberImpl()"
                                + "\n" + " exception:          " + e, e);
                }
            }
            BaseUtils.errorOccured(LOGGER, CLASS + "." + "MemberImpl()", Level.SEVERE,
                    new LocalEnsembleException(" exception:          " + e, e));
        }

        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.exiting(CLASSNAME, "MemberImpl()");
        }
    }

    @Override
    public void setName(String name)
    {
        // Like every setter in this class except setPageSize, this calls _begin before writing
        // through its pcSet helper.
        _begin();
        pcSetname(this, name);
    }

    public void setId(Long id)
    {
        _begin();
        pcSetid(this, id);
    }

    /**
     * Overload that takes a Member, not Object.equals. Two members are equal when their ids match,
     * including when both are null; the argument must be non-null because getId is called on it.
     */
    @Override
    public boolean equals(Member member)
    {
        boolean rc = false;
        if (Objects.equals(member.getId(), pcGetid(this)))
        {
            rc = true;
        }
        return rc;
    }

    /**
     * Set Member parent to specified Ensemble. The Ensemble entity is looked up by its Id; nothing
     * is changed if the argument is null or the Ensemble is not found in the database. The
     * Ensemble instance still must be updated with Ensemble.addMember( <member>).
     * 
     * @param ensemble The subject Member's parent Ensemble
     */
    @Override
    public void setEnsemble(Ensemble ensemble)
    {
        // A null argument is ignored and the current parent is kept.
        if (ensemble == null)
            return;

        // Resolves by Id through this member's manager, so the stored reference is the managed
        // instance, not the caller's object. An unknown Id is logged at WARNING and changes
        // nothing.
        EnsembleImpl ensembleImpl = getEM().find(EnsembleImpl.class, ensemble.getId());
        if (ensembleImpl == null)
        {
            LOGGER.warning(String.format(
                "Ensemble with id %s was not found in database. Cannot set this in the member entity.", ensemble.getId()));
            return;
        }

        // update cached reference. note that this is reference may be different from "datum" reference in EnsembleImpl object.
        _begin();
        // The write goes through the state manager when the instance is managed, so the change is
        // tracked.
        pcSetensemble(this, ensembleImpl);
    }

    @Override
    public String toString()
    {
        // Multi-line dump for logs, framed by start and end marker lines that name the runtime
        // class. Field values are read through the pc getters.
        StringBuffer sb = new StringBuffer();

        sb.append("\n>>>>>>>>>> start of " + getClass().getName());
        sb.append("\nid:                       ");
        sb.append(String.valueOf(pcGetid(this)));
        sb.append("\nname:                     ");
        sb.append(pcGetname(this));
        sb.append("\nensembleId:               ");
        // A missing parent prints "none" instead of an id.
        if (pcGetensemble(this) != null)
        {
            sb.append(pcGetensemble(this).getId());
        }
        else
        {
            sb.append("none");
        }
        sb.append("\nstate:                    ");
        sb.append(pcGetstate(this));
        sb.append("\ntype:                     ");
        sb.append(pcGettype(this));
        sb.append("\nosType:                   ");
        sb.append(pcGetosType(this));
        sb.append("\nosVersion:                ");
        sb.append(pcGetosVersion(this));
        sb.append("\nisHidden:                 ");
        sb.append(isHidden);
        sb.append("\narchitecture:             ");
        sb.append(pcGetarchitecture(this));
        sb.append("\ninactiveLparMobility:     ");
        sb.append(pcGetinactiveLparMobility(this));
        sb.append("\nactiveLparMobility:       ");
        sb.append(pcGetactiveLparMobility(this));

        sb.append("\nVirtualServerImpls:       ");
        // A null list and an empty list both print the word null.
        if (pcGetvirtualServers(this) == null || pcGetvirtualServers(this).isEmpty())
        {
            sb.append("null");
        }
        else
        {
            // Each server is appended with String.valueOf; no separator is added between servers
            // here.
            for (VirtualServerImpl s : (List<VirtualServerImpl>) pcGetvirtualServers(this))
            {
                sb.append(String.valueOf(s));
            }
        }

        // The section is left out entirely when the set is null. An empty set prints only the
        // header.
        if (pcGetnetworkInterfaces(this) != null)
        {
            sb.append("\nIP Addresses:");
            for (NetworkInterfaceImpl nic : (Set<NetworkInterfaceImpl>) pcGetnetworkInterfaces(this))
            {
                sb.append("\n" + nic.getIPAddress());
            }
        }

        sb.append("\ncoreNumber:               ");
        sb.append(String.valueOf(pcGetcoreNumber(this)));
        sb.append("\ncpuStrength:              ");
        sb.append(String.valueOf(pcGetcpuStrength(this)));
        sb.append("\ntotalMemorySize:          ");
        sb.append(String.valueOf(pcGettotalMemorySize(this)));
        sb.append("\n<<<<<<<<<< end of " + getClass().getName());

        return sb.toString();
    }

    /**
     * Get Member's list of Virtual Servers.
     * 
     * @return the Member's Virtual Servers
     */
    @Override
    public Collection<VirtualServer> getVirtualServers()
    {
        // Returns a new list, so adding to or removing from the result does not change the
        // relationship. Each server is given this member's manager before it is added.
        List<VirtualServer> vss = new ArrayList<VirtualServer>();
        for (VirtualServerImpl vs : (List<VirtualServerImpl>) pcGetvirtualServers(this))
        {
            vs.setEM(getEM());
            vss.add(vs);
        }
        return vss;
    }

    /**
     * Get the Ids of the Member's Virtual Servers as Strings.
     * 
     * @return list of Virtual Server Ids
     */
    @Override
    public List<String> getVirtualServerIds()
    {
        ArrayList<String> ids = new ArrayList<String>();
        // Ids are rendered with String.valueOf, so a server without an id appears as the text
        // null.
        for (VirtualServerImpl vs : (List<VirtualServerImpl>) pcGetvirtualServers(this))
        {
            ids.add(String.valueOf(vs.getId()));
        }
        return ids;
    }

    /**
     * Set Member's list of Virtual Servers. The previous list is cleared and replaced by the
     * entities found in the database for the Ids of the given Virtual Servers.
     * 
     * @param virtualServers - Collection
     */
    @Override
    public void setVirtualServers(Collection<VirtualServer> virtualServers)
    {
        // The existing list is emptied before the null check, so passing null clears all servers.
        // A missing list is replaced by an empty one.
        if (pcGetvirtualServers(this) != null)
        {
            pcGetvirtualServers(this).clear();
        }
        else
        {
            pcSetvirtualServers(this, new ArrayList<VirtualServerImpl>());
        }
        if (virtualServers == null)
        {
            return;
        }
        _begin();
        for (VirtualServer virtualServer : virtualServers)
        {
            // Each argument is resolved by its Id to the managed VirtualServerImpl, so only the id
            // of the caller's object is used.
            VirtualServerImpl vs = getEM().find(VirtualServerImpl.class,
                    virtualServer.getId());
            vs.setEM(getEM());

            pcGetvirtualServers(this).add(vs);
        }
    }

    /**
     * Add a Virtual Server to the list of this Member's Virtual Servers. The entity with the Id of
     * the given Virtual Server is looked up and added to the list.
     * 
     * @param virtualServer - VirtualServer to be added to the Member entity's list
     */
    @Override
    public void addVirtualServer(VirtualServer virtualServer)
    {
        if (virtualServer != null)
        {
            // Stores the managed entity found by Id, not the argument. Because the field is a
            // List, adding the same server twice keeps two entries.
            VirtualServerImpl vs = getEM().find(VirtualServerImpl.class,
                    virtualServer.getId());
            vs.setEM(getEM());
            _begin();
            pcGetvirtualServers(this).add(vs);
        }
    }

    /**
     * Remove a Virtual Server from the list of this Member's Virtual Servers.
     * 
     * @param virtualServer - VirtualServer to be removed from the Member entity's list
     */
    @Override
    public void removeVirtualServer(VirtualServer virtualServer)
    {
        // Removes the argument as given, without a lookup, so a match depends on List.remove and
        // the element's equals.
        VirtualServerImpl vs = (VirtualServerImpl) virtualServer;
        if (virtualServer != null)
        {
            _begin();
            pcGetvirtualServers(this).remove(vs);
        }
    }

    @Override
    public Set<NetworkInterface> getNetworkInterfaces()
    {
        // Builds a new set from fresh lookups by Id. Interfaces that are no longer found are left
        // out of the result but stay in the field.
        Set<NetworkInterface> nics = new HashSet<NetworkInterface>();
        for (NetworkInterfaceImpl nic : (Set<NetworkInterfaceImpl>) pcGetnetworkInterfaces(this))
        {
            NetworkInterfaceImpl nii = getEM().find(NetworkInterfaceImpl.class, nic.getId());
            if (nii != null)
            {
                nii.setEM(getEM());
                nics.add(nii);
            }
        }
        return nics;
    }

    @Override
    public void setNetworkInterfaces(Set<NetworkInterface> networkInterfaces)
    {
        // Every current interface is saved and then deleted before the set is cleared. A
        // LocalEnsembleException for one interface is logged at WARNING, and the loop goes on with
        // the next.
        for (NetworkInterfaceImpl n : (Set<NetworkInterfaceImpl>) pcGetnetworkInterfaces(this))
        {
            try
            {
                n.save();
                n.delete();
            }
            catch (LocalEnsembleException e)
            {
                if (LOGGER.isLoggable(Level.WARNING))
                {
                    LOGGER.warning("Could not delete NetworkInterface" + n.toString() + " Reason:"
                            + e.toString());
                }
            }
        }
        // Clearing happens whether or not the deletes succeeded, so the field is always empty
        // before the new interfaces are added.
        pcGetnetworkInterfaces(this).clear();
        // With a null argument the set simply stays empty.
        if (networkInterfaces != null)
        {
            _begin();
            for (NetworkInterface nic : networkInterfaces)
            {
                // Unknown Ids are skipped; the HashSet drops any duplicate that equals an entry
                // already present.
                NetworkInterfaceImpl nii = getEM().find(NetworkInterfaceImpl.class, nic.getId());
                if (nii != null)
                {
                    nii.setEM(getEM());
                    pcGetnetworkInterfaces(this).add(nii);
                }
            }
        }
    }

    @Override
    public void addNetworkInterface(NetworkInterface networkInterface)
    {
        if (networkInterface != null)
        {
            _begin();
            // An unknown Id is silently ignored, but _begin has already run by then.
            NetworkInterfaceImpl nii = getEM().find(NetworkInterfaceImpl.class, networkInterface.getId());
            if (nii != null)
            {
                nii.setEM(getEM());
                pcGetnetworkInterfaces(this).add(nii);
            }
        }
    }

    /**
     * Delete the instance. Method removes the instance from the parent System Pool first, and
     * then removes the entity from the database.
     * 
     * 
     */
    @Override
    public void delete() throws LocalEnsembleException
    {
        // Runs parent removeMember, then remove of this entity, then parent save, so the stored
        // parent no longer lists the member. With no parent the entity is not removed, and
        // errorOccured is called instead.
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.entering(CLASSNAME, "delete()");
        }

        // Get the Parent Ensemble.
        Ensemble e = getEnsemble();
        if (e != null)
        {
            e.removeMember(this);
            remove();
            e.save();
        }
        else
        {
            BaseUtils.errorOccured(LOGGER, CLASS + "." + "delete()", Level.SEVERE,
                    new LocalEnsembleException(" System Pool implementation could not be found. "));
        }
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.exiting(CLASSNAME, "delete()");
        }
    }

    @Override
    public Ensemble getEnsemble()
    {
        // The parent receives this member's manager before it is returned, so callers can save it
        // straight away.
        if (pcGetensemble(this) != null)
            pcGetensemble(this).setEM(getEM());
        return pcGetensemble(this);
    }

    /**
     * Get the parent Ensemble's Id as a String
     * 
     * @return The Ensemble identifier
     */
    @Override
    public String getEnsembleId()
    {
        // Returns null rather than failing when there is no parent.
        if (pcGetensemble(this) == null)
        {
            return null;
        }
        return pcGetensemble(this).getId();
    }

    @Override
    public Long getId()
    {
        return this.pcGetid(this);
    }

    @Override
    public void setState(Integer state)
    {
        // State changes are logged at INFO, and so are reads in getState, unlike every other
        // accessor.
        if (LOGGER.isLoggable(Level.INFO))
        {
            LOGGER.log(Level.INFO, CLASS + "." + "setState()"
                + "\n" + " state:              " + state);
        }
        _begin();
        pcSetstate(this, state);
    }

    @Override
    public Integer getActiveLparMobility()
    {
        return pcGetactiveLparMobility(this);
    }

    @Override
    public Integer getAddressWidth()
    {
        return pcGetaddressWidth(this);
    }

    @Override
    public String getArchitecture()
    {
        return pcGetarchitecture(this);
    }

    @Override
    public Integer getCoreNumber()
    {
        return pcGetcoreNumber(this);
    }

    @Override
    public String getCpuFamily()
    {
        return pcGetcpuFamily(this);
    }

    @Override
    public Integer getCpuStrength()
    {
        return pcGetcpuStrength(this);
    }

    @Override
    public String getHypervisorVersion()
    {
        return pcGethypervisorVersion(this);
    }

    @Override
    public Integer getInactiveLparMobility()
    {
        return pcGetinactiveLparMobility(this);
    }

    @Override
    public String getName()
    {
        return pcGetname(this);
    }

    @Override
    public Integer getOsType()
    {
        return pcGetosType(this);
    }

    @Override
    public String getOsVersion()
    {
        return pcGetosVersion(this);
    }

    @Override
    public Integer getState()
    {
        if (LOGGER.isLoggable(Level.INFO))
        {
            LOGGER.log(Level.INFO, CLASS + "." + "getState()"
                + "\n" + " state:              " + pcGetstate(this));
        }
        return pcGetstate(this);
    }

    @Override
    public Integer getTotalMemorySize()
    {
        return pcGettotalMemorySize(this);
    }

    @Override
    public void setActiveLparMobility(Integer activeLparMobility)
    {
        _begin();
        pcSetactiveLparMobility(this, activeLparMobility);
    }

    @Override
    public void setAddressWidth(Integer addressWidth)
    {
        _begin();
        pcSetaddressWidth(this, addressWidth);
    }

    @Override
    public void setArchitecture(String architecture)
    {
        _begin();
        pcSetarchitecture(this, architecture);
    }

    @Override
    public void setCoreNumber(Integer coreNumber)
    {
        _begin();
        pcSetcoreNumber(this, coreNumber);
    }

    @Override
    public void setCpuFamily(String cpuFamily)
    {
        _begin();
        pcSetcpuFamily(this, cpuFamily);
    }

    @Override
    public void setCpuStrength(Integer cpuStrength)
    {
        _begin();
        pcSetcpuStrength(this, cpuStrength);
    }

    @Override
    public void setHypervisorVersion(String hypervisorVersion)
    {
        _begin();
        pcSethypervisorVersion(this, hypervisorVersion);
    }

    @Override
    public void setInactiveLparMobility(Integer inactiveLparMobility)
    {
        _begin();
        pcSetinactiveLparMobility(this, inactiveLparMobility);
    }

    @Override
    public void setOsType(Integer osType)
    {
        _begin();
        pcSetosType(this, osType);
    }

    @Override
    public void setOsVersion(String osVersion)
    {
        _begin();
        pcSetosVersion(this, osVersion);
    }

    @Override
    public void setTotalMemorySize(Integer totalMemorySize)
    {
        _begin();
        pcSettotalMemorySize(this, totalMemorySize);
    }

    @Override
    public String getType()
    {
        return pcGettype(this);
    }

    @Override
    public void setType(String type)
    {
        _begin();
        pcSettype(this, type);
    }

    @Override
    public Long getPageSize()
    {
        return pcGetpageSize(this);
    }

    @Override
    public void setPageSize(Long pageSize)
    {
        pcSetpageSize(this, pageSize);
    }

    /**
     * Contract version this class reports to OpenJPA for its PersistenceCapable implementation.
     */
    public int pcGetEnhancementContractVersion()
    {
        return 2;
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the method can run
     * inside static field initializers, which cannot throw checked exceptions.
     */
    static Class classForName(String name)
    {

        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException cnfe)
        {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    /**
     * Sets all 19 managed fields to null, including the defaulted numbers and both collections, so
     * a cleared instance keeps nothing from the field initializers.
     */
    protected void pcClearFields()
    {
        activeLparMobility = null;
        addressWidth = null;
        architecture = null;
        coreNumber = null;
        cpuFamily = null;
        cpuStrength = null;
        ensemble = null;
        hypervisorVersion = null;
        id = null;
        inactiveLparMobility = null;
        name = null;
        networkInterfaces = null;
        osType = null;
        osVersion = null;
        pageSize = null;
        state = null;
        totalMemorySize = null;
        type = null;
        virtualServers = null;
    }

    /**
     * Creates an instance bound to sm, cleared if asked, and then copies the id from oid, which
     * must be a LongId.
     */
    public PersistenceCapable pcNewInstance(StateManager sm, Object oid, boolean clear)
    {
        MemberImpl result = new MemberImpl();
        if (clear)
        {
            result.pcClearFields();
        }
        result.pcStateManager = sm;
        result.pcCopyKeyFieldsFromObjectId(oid);
        return result;
    }

    /**
     * Same as the overload above but without an object id, so the id stays as set by clearing or
     * by the initializer.
     */
    @Override
    public PersistenceCapable pcNewInstance(StateManager sm, boolean clear)
    {
        MemberImpl result = new MemberImpl();
        if (clear)
        {
            result.pcClearFields();
        }
        result.pcStateManager = sm;
        return result;
    }

    /**
     * Must equal the length of pcFieldNames and the number of switch cases, which is 19.
     */
    protected static int pcGetManagedFieldCount()
    {
        return 19;
    }

    /**
     * Pulls one value from the state manager into the field at the given absolute index. Strings
     * use replaceStringField and every other type uses replaceObjectField with a cast. For
     * example, field 11 sets networkInterfaces. A negative index or an index above 18 throws
     * IllegalArgumentException.
     */
    public void pcReplaceField(int field)
    {
        int index = field - pcInheritedFieldCount;
        if (index < 0)
            throw new IllegalArgumentException();
        switch (index)
        {
            case 0:
                activeLparMobility = (Integer) pcStateManager.replaceObjectField(this, field);
                return;
            case 1:
                addressWidth = (Integer) pcStateManager.replaceObjectField(this, field);
                return;
            case 2:
                architecture = pcStateManager.replaceStringField(this, field);
                return;
            case 3:
                coreNumber = (Integer) pcStateManager.replaceObjectField(this, field);
                return;
            case 4:
                cpuFamily = pcStateManager.replaceStringField(this, field);
                return;
            case 5:
                cpuStrength = (Integer) pcStateManager.replaceObjectField(this, field);
                return;
            case 6:
                ensemble = (EnsembleImpl) pcStateManager.replaceObjectField(this, field);
                return;
            case 7:
                hypervisorVersion = pcStateManager.replaceStringField(this, field);
                return;
            case 8:
                id = (Long) pcStateManager.replaceObjectField(this, field);
                return;
            case 9:
                inactiveLparMobility = (Integer) pcStateManager.replaceObjectField(this, field);
                return;
            case 10:
                name = pcStateManager.replaceStringField(this, field);
                return;
            case 11:
                networkInterfaces = (Set) pcStateManager.replaceObjectField(this, field);
                return;
            case 12:
                osType = (Integer) pcStateManager.replaceObjectField(this, field);
                return;
            case 13:
                osVersion = pcStateManager.replaceStringField(this, field);
                return;
            case 14:
                pageSize = (Long) pcStateManager.replaceObjectField(this, field);
                return;
            case 15:
                state = (Integer) pcStateManager.replaceObjectField(this, field);
                return;
            case 16:
                totalMemorySize = (Integer) pcStateManager.replaceObjectField(this, field);
                return;
            case 17:
                type = pcStateManager.replaceStringField(this, field);
                return;
            case 18:
                virtualServers = (List) pcStateManager.replaceObjectField(this, field);
                return;
        }
        throw new IllegalArgumentException();
    }

    /**
     * Replaces fields in array order. An invalid entry stops the loop, and the fields before it
     * stay replaced.
     */
    public void pcReplaceFields(int[] fields)
    {
        for (int field = 0; field < fields.length; field++)
        {
            pcReplaceField(fields[field]);
        }
    }

    /**
     * Mirror of pcReplaceField: it pushes the current value of one field to the state manager,
     * with the same numbering and the same exceptions.
     */
    public void pcProvideField(int field)
    {
        int index = field - pcInheritedFieldCount;
        if (index < 0)
            throw new IllegalArgumentException();
        switch (index)
        {
            case 0:
                pcStateManager.providedObjectField(this, field, activeLparMobility);
                return;
            case 1:
                pcStateManager.providedObjectField(this, field, addressWidth);
                return;
            case 2:
                pcStateManager.providedStringField(this, field, architecture);
                return;
            case 3:
                pcStateManager.providedObjectField(this, field, coreNumber);
                return;
            case 4:
                pcStateManager.providedStringField(this, field, cpuFamily);
                return;
            case 5:
                pcStateManager.providedObjectField(this, field, cpuStrength);
                return;
            case 6:
                pcStateManager.providedObjectField(this, field, ensemble);
                return;
            case 7:
                pcStateManager.providedStringField(this, field, hypervisorVersion);
                return;
            case 8:
                pcStateManager.providedObjectField(this, field, id);
                return;
            case 9:
                pcStateManager.providedObjectField(this, field, inactiveLparMobility);
                return;
            case 10:
                pcStateManager.providedStringField(this, field, name);
                return;
            case 11:
                pcStateManager.providedObjectField(this, field, networkInterfaces);
                return;
            case 12:
                pcStateManager.providedObjectField(this, field, osType);
                return;
            case 13:
                pcStateManager.providedStringField(this, field, osVersion);
                return;
            case 14:
                pcStateManager.providedObjectField(this, field, pageSize);
                return;
            case 15:
                pcStateManager.providedObjectField(this, field, state);
                return;
            case 16:
                pcStateManager.providedObjectField(this, field, totalMemorySize);
                return;
            case 17:
                pcStateManager.providedStringField(this, field, type);
                return;
            case 18:
                pcStateManager.providedObjectField(this, field, virtualServers);
                return;
        }
        throw new IllegalArgumentException();
    }

    /**
     * Provides fields in array order; an invalid index stops the loop partway through.
     */
    public void pcProvideFields(int[] fields)
    {
        for (int field = 0; field < fields.length; field++)
        {
            pcProvideField(fields[field]);
        }
    }

    /**
     * Copies one field from pc by reference, so collections end up shared by both objects. The
     * index is shifted in place by the zero inherited count before the switch.
     */
    protected void pcCopyField(MemberImpl pc, int field)
    {
        field -= pcInheritedFieldCount;
        if (field < 0)
            throw new IllegalArgumentException();
        switch (field)
        {
            case 0:
                activeLparMobility = pc.activeLparMobility;
                return;
            case 1:
                addressWidth = pc.addressWidth;
                return;
            case 2:
                architecture = pc.architecture;
                return;
            case 3:
                coreNumber = pc.coreNumber;
                return;
            case 4:
                cpuFamily = pc.cpuFamily;
                return;
            case 5:
                cpuStrength = pc.cpuStrength;
                return;
            case 6:
                ensemble = pc.ensemble;
                return;
            case 7:
                hypervisorVersion = pc.hypervisorVersion;
                return;
            case 8:
                id = pc.id;
                return;
            case 9:
                inactiveLparMobility = pc.inactiveLparMobility;
                return;
            case 10:
                name = pc.name;
                return;
            case 11:
                networkInterfaces = pc.networkInterfaces;
                return;
            case 12:
                osType = pc.osType;
                return;
            case 13:
                osVersion = pc.osVersion;
                return;
            case 14:
                pageSize = pc.pageSize;
                return;
            case 15:
                state = pc.state;
                return;
            case 16:
                totalMemorySize = pc.totalMemorySize;
                return;
            case 17:
                type = pc.type;
                return;
            case 18:
                virtualServers = pc.virtualServers;
                return;
        }
        throw new IllegalArgumentException();
    }

    /**
     * The source must be a MemberImpl under the very same state manager, and that manager must
     * exist. Otherwise IllegalArgumentException or IllegalStateException is thrown before any
     * field is copied.
     */
    public void pcCopyFields(Object obj, int[] fields)
    {
        MemberImpl pc = (MemberImpl) obj;
        if (pc.pcStateManager != pcStateManager)
            throw new IllegalArgumentException();
        if (pcStateManager == null)
            throw new IllegalStateException();
        for (int field = 0; field < fields.length; field++)
        {
            pcCopyField(pc, fields[field]);
        }
    }

    public Object pcGetGenericContext()
    {
        // Like the status queries below, this answers null or false for an unmanaged instance
        // instead of failing.
        return (pcStateManager == null) ? null : pcStateManager.getGenericContext();
    }

    public Object pcFetchObjectId()
    {
        return (pcStateManager == null) ? null : pcStateManager.fetchObjectId();
    }

    public boolean pcIsDeleted()
    {
        return (pcStateManager == null) ? false : pcStateManager.isDeleted();
    }

    public boolean pcIsDirty()
    {
        if (pcStateManager == null)
            return false;
        // RedefinitionHelper.dirtyCheck is run on the state manager before it is asked whether the
        // instance is dirty.
        RedefinitionHelper.dirtyCheck(pcStateManager);
        return pcStateManager.isDirty();
    }

    public boolean pcIsNew()
    {
        return (pcStateManager == null) ? false : pcStateManager.isNew();
    }

    public boolean pcIsPersistent()
    {
        return (pcStateManager == null) ? false : pcStateManager.isPersistent();
    }

    public boolean pcIsTransactional()
    {
        return (pcStateManager == null) ? false : pcStateManager.isTransactional();
    }

    public boolean pcSerializing()
    {
        return (pcStateManager == null) ? false : pcStateManager.serializing();
    }

    public void pcDirty(String fieldName)
    {
        // Marking a field dirty is ignored while the instance is unmanaged.
        if (pcStateManager == null)
            return;
        pcStateManager.dirty(fieldName);
    }

    public StateManager pcGetStateManager()
    {
        return pcStateManager;
    }

    public Object pcGetVersion()
    {
        return (pcStateManager == null) ? null : pcStateManager.getVersion();
    }

    /**
     * Synchronized so two threads cannot swap managers at the same time. An existing manager
     * decides what replaces it and may throw SecurityException; an unmanaged instance simply takes
     * sm.
     */
    public synchronized void pcReplaceStateManager(StateManager sm) throws SecurityException
    {
        if (pcStateManager != null)
        {
            pcStateManager = pcStateManager.replaceStateManager(sm);//throws SecurityException
        }
        else
        {
            pcStateManager = sm;
        }
    }

    public void pcCopyKeyFieldsToObjectId(FieldSupplier fs, Object oid)
    {
        // Copying key fields into an object id is not supported here; both overloads throw
        // InternalException.
        throw new InternalException();
    }

    public void pcCopyKeyFieldsToObjectId(Object oid)
    {
        throw new InternalException();
    }

    public void pcCopyKeyFieldsFromObjectId(FieldConsumer fc, Object oid)
    {
        // Key field index 8 is id. oid must be a LongId, otherwise the cast throws
        // ClassCastException.
        LongId local = (LongId) oid;
        fc.storeObjectField(pcInheritedFieldCount + 8, Long.valueOf(local.getId()));
    }

    public void pcCopyKeyFieldsFromObjectId(Object oid)
    {
        LongId local = (LongId) oid;
        // Writes the id field directly and does not notify the state manager.
        id = Long.valueOf(local.getId());
    }

    public Object pcNewObjectIdInstance(Object oid)
    {
        // Builds a LongId for this class from the given value, which is cast to String.
        return new LongId(memberImplClass != null ? memberImplClass
                : (memberImplClass = classForName("com.ibm.ensemble.local.data.impl.MemberImpl")),
                (String) oid);
    }

    public Object pcNewObjectIdInstance()
    {
        // Builds a LongId from the current id field, which is read without notifying the state
        // manager.
        return new LongId(memberImplClass != null ? memberImplClass
                : (memberImplClass = classForName("com.ibm.ensemble.local.data.impl.MemberImpl")),
                id);
    }

    /**
     * Every pcGet helper has this shape: read directly when unmanaged, otherwise first report
     * accessingField with the field's index, so the state manager can load the value before it is
     * returned.
     */
    protected final static Integer pcGetactiveLparMobility(MemberImpl inst)
    {
        if (inst.pcStateManager == null) return inst.activeLparMobility;
        int field = pcInheritedFieldCount + 0;
        inst.pcStateManager.accessingField(field);
        return inst.activeLparMobility;
    }

    /**
     * Every pcSet helper writes directly only when unmanaged. Otherwise it passes the old and new
     * values to settingObjectField or settingStringField and does not assign the field itself; the
     * index passed must match the name's position in pcFieldNames.
     */
    protected final static void pcSetactiveLparMobility(MemberImpl inst, Integer arg)
    {
        if (inst.pcStateManager == null)
        {
            inst.activeLparMobility = arg;
            return;
        }
        inst.pcStateManager.settingObjectField(inst, pcInheritedFieldCount + 0, inst.activeLparMobility, arg, 0);
    }

    protected final static Integer pcGetaddressWidth(MemberImpl inst)
    {
        if (inst.pcStateManager == null) return inst.addressWidth;
        int field = pcInheritedFieldCount + 1;
        inst.pcStateManager.accessingField(field);
        return inst.addressWidth;
    }

    protected final static void pcSetaddressWidth(MemberImpl inst, Integer arg)
    {
        if (inst.pcStateManager == null)
        {
            inst.addressWidth = arg;
            return;
        }
        inst.pcStateManager.settingObjectField(inst, pcInheritedFieldCount + 1, inst.addressWidth, arg, 0);

    }

    /**
     * Index 2 in pcFieldNames; string fields use the String variants of the state manager calls.
     */
    protected final static String pcGetarchitecture(MemberImpl inst)
    {
        if (inst.pcStateManager == null) return inst.architecture;
        int field = pcInheritedFieldCount + 2;
        inst.pcStateManager.accessingField(field);
        return inst.architecture;
    }

    protected final static void pcSetarchitecture(MemberImpl inst, String arg)
    {
        if (inst.pcStateManager == null)
        {
            inst.architecture = arg;
            return;
        }
        inst.pcStateManager.settingStringField(inst, pcInheritedFieldCount + 2, inst.architecture, arg, 0);

    }

    protected final static Integer pcGetcoreNumber(MemberImpl inst)
    {
        if (inst.pcStateManager == null) return inst.coreNumber;
        int field = pcInheritedFieldCount + 3;
        inst.pcStateManager.accessingField(field);
        return inst.coreNumber;
    }

    protected final static void pcSetcoreNumber(MemberImpl inst, Integer arg)
    {
        if (inst.pcStateManager == null)
        {
            inst.coreNumber = arg;
            return;
        }
        inst.pcStateManager.settingObjectField(inst, pcInheritedFieldCount + 3, inst.coreNumber, arg, 0);

    }

    protected final static String pcGetcpuFamily(MemberImpl inst)
    {
        if (inst.pcStateManager == null) return inst.cpuFamily;
        int field = pcInheritedFieldCount + 4;
        inst.pcStateManager.accessingField(field);
        return inst.cpuFamily;
    }

    protected final static void pcSetcpuFamily(MemberImpl inst, String arg)
    {
        if (inst.pcStateManager == null)
        {
            inst.cpuFamily = arg;
            return;
        }
        inst.pcStateManager.settingStringField(inst, pcInheritedFieldCount + 4, inst.cpuFamily, arg, 0);

    }

    protected final static Integer pcGetcpuStrength(MemberImpl inst)
    {
        if (inst.pcStateManager == null) return inst.cpuStrength;
        int field = pcInheritedFieldCount + 5;
        inst.pcStateManager.accessingField(field);
        return inst.cpuStrength;
    }

    protected final static void pcSetcpuStrength(MemberImpl inst, Integer arg)
    {
        if (inst.pcStateManager == null)
        {
            inst.cpuStrength = arg;
            return;
        }
        inst.pcStateManager.settingObjectField(inst, pcInheritedFieldCount + 5, inst.cpuStrength, arg, 0);

    }

    /**
     * Index 6; a read through here may make the state manager load the parent relationship.
     */
    protected final static EnsembleImpl pcGetensemble(MemberImpl inst)
    {
        if (inst.pcStateManager == null) return inst.ensemble;
        int field = pcInheritedFieldCount + 6;
        inst.pcStateManager.accessingField(field);
        return inst.ensemble;
    }

    protected final static void pcSetensemble(MemberImpl inst, EnsembleImpl arg)
    {
        if (inst.pcStateManager == null)
        {
            inst.ensemble = arg;
            return;
        }
        inst.pcStateManager.settingObjectField(inst, pcInheritedFieldCount + 6, inst.ensemble, arg, 0);
    }

    protected final static String pcGethypervisorVersion(MemberImpl inst)
    {
        if (inst.pcStateManager == null) return inst.hypervisorVersion;
        int field = pcInheritedFieldCount + 7;
        inst.pcStateManager.accessingField(field);
        return inst.hypervisorVersion;
    }

    protected final static void pcSethypervisorVersion(MemberImpl inst, String arg)
    {
        if (inst.pcStateManager == null)
        {
            inst.hypervisorVersion = arg;
            return;
        }
        inst.pcStateManager.settingStringField(inst, pcInheritedFieldCount + 7, inst.hypervisorVersion, arg, 0);

    }

    /**
     * Index 8, the primary key; equals, toString and getId all read it through here.
     */
    protected final static Long pcGetid(MemberImpl inst)
    {
        if (inst.pcStateManager == null) return inst.id;
        int field = pcInheritedFieldCount + 8;
        inst.pcStateManager.accessingField(field);
        return inst.id;
    }

    protected final static void pcSetid(MemberImpl inst, Long arg)
    {
        if (inst.pcStateManager == null)
        {
            inst.id = arg;
            return;
        }
        inst.pcStateManager.settingObjectField(inst, pcInheritedFieldCount + 8, inst.id, arg, 0);
    }

    protected final static Integer pcGetinactiveLparMobility(MemberImpl inst)
    {
        if (inst.pcStateManager == null) return inst.inactiveLparMobility;
        int field = pcInheritedFieldCount + 9;
        inst.pcStateManager.accessingField(field);
        return inst.inactiveLparMobility;
    }

    protected final static void pcSetinactiveLparMobility(MemberImpl inst, Integer arg)
    {
        if (inst.pcStateManager == null)
        {
            inst.inactiveLparMobility = arg;
            return;
        }
        inst.pcStateManager.settingObjectField(inst, pcInheritedFieldCount + 9, inst.inactiveLparMobility, arg, 0);

    }

    /**
     * Index 10, written by setName from both the constructor and callers.
     */
    protected final static String pcGetname(MemberImpl inst)
    {
        if (inst.pcStateManager == null) return inst.name;
        int field = pcInheritedFieldCount + 10;
        inst.pcStateManager.accessingField(field);
        return inst.name;
    }

    protected final static void pcSetname(MemberImpl inst, String arg)
    {
        if (inst.pcStateManager == null)
        {
            inst.name = arg;
            return;
        }
        inst.pcStateManager.settingStringField(inst, pcInheritedFieldCount + 10, inst.name, arg, 0);

    }

    /**
     * Returns the raw Set, and callers cast it to Set of NetworkInterfaceImpl; index 11.
     */
    @SuppressWarnings("unchecked")
    protected final static Set pcGetnetworkInterfaces(MemberImpl inst)
    {
        if (inst.pcStateManager == null)
            return inst.networkInterfaces;
        int field = pcInheritedFieldCount + 11;
        inst.pcStateManager.accessingField(field);
        return inst.networkInterfaces;
    }

    @SuppressWarnings("unchecked")
    protected final static void pcSetnetworkInterfaces(MemberImpl inst, Set arg)
    {
        if (inst.pcStateManager == null)
        {
            inst.networkInterfaces = arg;
            return;
        }
        inst.pcStateManager.settingObjectField(inst, pcInheritedFieldCount + 11, inst.networkInterfaces, arg, 0);

    }

    protected final static Integer pcGetosType(MemberImpl inst)
    {
        if (inst.pcStateManager == null) return inst.osType;
        int field = pcInheritedFieldCount + 12;
        inst.pcStateManager.accessingField(field);
        return inst.osType;
    }

    protected final static void pcSetosType(MemberImpl inst, Integer arg)
    {
        if (inst.pcStateManager == null)
        {
            inst.osType = arg;
            return;
        }
        inst.pcStateManager.settingObjectField(inst, pcInheritedFieldCount + 12, inst.osType, arg, 0);

    }

    protected final static String pcGetosVersion(MemberImpl inst)
    {
        if (inst.pcStateManager == null) return inst.osVersion;
        int field = pcInheritedFieldCount + 13;
        inst.pcStateManager.accessingField(field);
        return inst.osVersion;
    }

    protected final static void pcSetosVersion(MemberImpl inst, String arg)
    {
        if (inst.pcStateManager == null)
        {
            inst.osVersion = arg;
            return;
        }
        inst.pcStateManager.settingStringField(inst, pcInheritedFieldCount + 13, inst.osVersion, arg, 0);

    }

    protected final static Long pcGetpageSize(MemberImpl inst)
    {
        if (inst.pcStateManager == null) return inst.pageSize;
        int field = pcInheritedFieldCount + 14;
        inst.pcStateManager.accessingField(field);
        return inst.pageSize;
    }

    protected final static void pcSetpageSize(MemberImpl inst, Long arg)
    {
        if (inst.pcStateManager == null)
        {
            inst.pageSize = arg;
            return;
        }
        inst.pcStateManager.settingObjectField(inst, pcInheritedFieldCount + 14, inst.pageSize, arg, 0);

    }

    /**
     * Index 15, read by getState and toString.
     */
    protected final static Integer pcGetstate(MemberImpl inst)
    {
        if (inst.pcStateManager == null) return inst.state;
        int field = pcInheritedFieldCount + 15;
        inst.pcStateManager.accessingField(field);
        return inst.state;
    }

    protected final static void pcSetstate(MemberImpl inst, Integer arg)
    {
        if (inst.pcStateManager == null)
        {
            inst.state = arg;
            return;
        }
        inst.pcStateManager.settingObjectField(inst, pcInheritedFieldCount + 15, inst.state, arg, 0);

    }

    protected final static Integer pcGettotalMemorySize(MemberImpl inst)
    {
        if (inst.pcStateManager == null) return inst.totalMemorySize;
        int field = pcInheritedFieldCount + 16;
        inst.pcStateManager.accessingField(field);
        return inst.totalMemorySize;
    }

    protected final static void pcSettotalMemorySize(MemberImpl inst, Integer arg)
    {
        if (inst.pcStateManager == null)
        {
            inst.totalMemorySize = arg;
            return;
        }
        inst.pcStateManager.settingObjectField(inst, pcInheritedFieldCount + 16, inst.totalMemorySize, arg, 0);

    }

    protected final static String pcGettype(MemberImpl inst)
    {
        if (inst.pcStateManager == null) return inst.type;
        int field = pcInheritedFieldCount + 17;
        inst.pcStateManager.accessingField(field);
        return inst.type;
    }

    protected final static void pcSettype(MemberImpl inst, String arg)
    {
        if (inst.pcStateManager == null)
        {
            inst.type = arg;
            return;
        }
        inst.pcStateManager.settingStringField(inst, pcInheritedFieldCount + 17, inst.type, arg, 0);

    }

    /**
     * Returns the raw List that the relationship methods change in place, so edits go straight to
     * the stored collection; index 18.
     */
    @SuppressWarnings("unchecked")
    protected final static List pcGetvirtualServers(MemberImpl inst)
    {
        if (inst.pcStateManager == null)
            return inst.virtualServers;
        int field = pcInheritedFieldCount + 18;
        inst.pcStateManager.accessingField(field);
        return inst.virtualServers;
    }

    @SuppressWarnings("unchecked")
    protected final static void pcSetvirtualServers(MemberImpl inst, List arg)
    {
        if (inst.pcStateManager == null)
        {
            inst.virtualServers = arg;
            return;
        }
        inst.pcStateManager.settingObjectField(inst, pcInheritedFieldCount + 18, inst.virtualServers, arg, 0);
    }

    /**  
     * Indicates whether this instance is managed and currently detached.
     * Returns <code>null</code> if the detached state cannot be determined.
     */
    public Boolean pcIsDetached()
    {
        // When managed, the state manager decides. When unmanaged, any stored detached state other
        // than DESERIALIZED counts as detached. Otherwise, because pcisDetachedStateDefinitive
        // returns false, the answer is null, meaning unknown.
        if (pcStateManager != null)
        {
            if (pcStateManager.isDetached())
                return Boolean.TRUE;
            return Boolean.FALSE;
        }
        else if (pcGetDetachedState() != null
            && pcGetDetachedState() != PersistenceCapable.DESERIALIZED)
            return Boolean.TRUE;
        else if (!pcisDetachedStateDefinitive())
            return null;
        return Boolean.FALSE;
    }

    /**  
     * Whether the detached state of this instance is definitive; always <code>false</code>.
     */
    private boolean pcisDetachedStateDefinitive()
    {
        return false;
    }

    public Object pcGetDetachedState()
    {
        // Returns whatever OpenJPA last stored with pcSetDetachedState, or null if nothing has
        // been set.
        return pcDetachedState;
    }

    public void pcSetDetachedState(Object state)
    {
        pcDetachedState = state;
    }

    /**
     * Detached state kept by OpenJPA for this instance; it is transient, so it is not serialized
     * with the entity.
     */
    private transient Object    pcDetachedState;
}
