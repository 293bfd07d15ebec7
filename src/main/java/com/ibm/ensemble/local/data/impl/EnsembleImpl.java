package com.ibm.ensemble.local.data.impl;

import com.ibm.ensemble.local.data.Ensemble;
import com.ibm.ensemble.local.data.Member;
import com.ibm.ensemble.local.data.VirtualSystemCollection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.apache.openjpa.enhance.FieldConsumer;
import org.apache.openjpa.enhance.FieldSupplier;
import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.RedefinitionHelper;
import org.apache.openjpa.enhance.StateManager;
import org.apache.openjpa.util.InternalException;
import org.apache.openjpa.util.StringId;

/**
 * This class is implemented using annotations.
 *
 */
@Entity(name="EnsembleImpl")
@Table(name = "LRTM_POOL")
public class EnsembleImpl extends Ensemble implements PersistenceCapable {

    /**
     * The class object and its name serve as the source class in the logger's entering, exiting
     * and warning records; delete() concatenates CLASS itself rather than CLASSNAME.
     */
    protected static final Class<EnsembleImpl> CLASS = EnsembleImpl.class;
    protected static final String CLASSNAME = EnsembleImpl.CLASS.getName();

    //
    // Queries on the data model.
    //
    public static String SEMA_JPA_FETCH_ENSEMBLES = "Select x from EnsembleImpl x";
    /**
     * Pattern for String.format-style use, with the %s inside single quotes because id is a String
     * column; formatting it with abc yields WHERE x.id = 'abc'.
     */
    public static String SEMA_JPA_FETCH_ENSEMBLE = "Select x from EnsembleImpl x WHERE x.id = '%s'";
    /**
     * Ends at the comparison operator with no value, so the caller appends the numeric oid
     * unquoted, for example producing x.oid = 42.
     */
    public static String SEMA_JPA_FETCH_ENSEMBLE_BY_OID = "Select x from EnsembleImpl x WHERE x.oid = ";

    /**
     * The Ensemble's ID.
     */
    @Id
    @Column(name = "ID")
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "uuid-type4-hex")
    protected String id;

    /** The Ensemble's OID. */

    @Basic
    @Column(name = "OID")
    protected Long oid;

    /**
     * The Ensemble's Type.
     */
    @Basic
    @Column(name = "TYPE")
    protected String type;

    /**
     * The Ensemble's Policy.
     */
    @Basic
    @Column(name = "POLICY")
    protected String policy = Ensemble.HIGHLY_RESILIENT_ON;

    /**
     * The Ensemble's Name
     */
    @Basic
    @Column(name = "NAME")
    protected String name;

    /**
     * The Ensemble's Description
     */
    @Basic
    @Column(name = "DESCRIPTION")
    protected String description;

    /**
     * The Ensemble's vim address.
     */
    @Basic
    @Column(name = "VIMADDRESS")
    protected String vimAddress;

    /**
     * The Ensemble's Members.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "ensemble")
    protected Set<MemberImpl> members = new HashSet<MemberImpl>();

    /**
     * The image library's location.
     */
    @Basic
    @Column(name = "IMAGE_LIB_LOC")
    protected String imageLibraryLocation;

    /**
     * The Ensemble's VirtualSystemCollections.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "ensemble")
    protected Set<VirtualSystemCollectionImpl> virtualSystemCollections = new HashSet<VirtualSystemCollectionImpl>();




    /**
     * Default constructor.
     */
    public EnsembleImpl()
    {
        // Must stay public and argument-free: the static initializer hands a fresh instance to
        // PCRegistry, and both pcNewInstance methods build instances through it before any state
        // manager is attached.
        super();
    }

    /**
     * Constructor which creates an EnsembleImpl with a specified Name, Type, and Policy.
     */
    public EnsembleImpl(String name, String type, String policy)
    {
        // No state manager exists yet, so each setter writes its field directly after calling
        // _begin(); the policy argument replaces the HIGHLY_RESILIENT_ON default even when it is
        // null.
        super();
        this.setName(name);
        this.setType(type);
        this.setPolicy(policy);
    }

    @Override
    public String getId() {
        // Reads through pcGetid, so a managed instance reports the read to its state manager
        // before the id is returned.
        return pcGetid(this);
    }
    
    /**
     * Add a Member to the Ensemble's Collection of Members.
     * "null" is an invalid parameter and is ignored.
     * 
     * @param member  A Member to be added to the Ensemble's Collection of Members.
     */
    @Override
    public void addMember(Member member)
    {
        // The passed Member is used only for its id; the instance stored is the one the entity
        // manager returns, so a member unknown to getEM() is handled exactly like null.
        MemberImpl ni = null;
        if (member != null)
        {
            ni = this.getEM().find( MemberImpl.class, member.getId() );
        }
        final String mName = "addMember()";
        // Entry tracing starts after the lookup, so an exception from getId or find escapes
        // without an entering record.
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.entering(CLASSNAME, mName );
        }
        if (ni != null)
        {
            // The found member is given this ensemble's entity manager before the collection
            // changes.
            ni.setEM( this.getEM() );
            this._begin();
            // The set is null after pcClearFields, so it is created on demand; HashSet.add then
            // ignores a member that is already present by equals.
            if (null == pcGetmembers(this))
            {
                pcSetmembers(this, new HashSet<MemberImpl>());
            }
            // Only this side of the relationship is touched; with mappedBy, JPA takes the stored
            // link from MemberImpl's ensemble field, which is the owning side.
            pcGetmembers(this).add( ni );
        }
        else if (LOGGER.isLoggable(Level.WARNING))
        {
            // Logged both for a null argument and for an id that find did not resolve, so the
            // message text covers both cases.
            LOGGER.log(Level.WARNING, CLASSNAME + "." + mName + " No member was passed.");
        }
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.exiting(CLASSNAME, mName );
        }
    }

    /**
     * Remove a Member from the Ensemble's Collection of Members.
     * "null" is an invalid parameter and is ignored.
     * 
     * @param member  A Member to be removed from the Ensemble's Collection of Members.
     */
    @Override
    public void removeMember(Member member)
    {
        // The cast requires a MemberImpl or null; any other Member implementation raises
        // ClassCastException before the entering record is written.
        MemberImpl ni = (MemberImpl)member;
        final String mName = "removeMember()";
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.entering(CLASSNAME, mName );
        }
        if (ni != null)
        {
            this._begin();
            // Removal matches the passed object by equals/hashCode, with no entity-manager lookup
            // as in addMember; a member not in the set leaves the set unchanged.
            pcGetmembers(this).remove( ni );
        }
        else if (LOGGER.isLoggable(Level.WARNING))
        {
            LOGGER.log(Level.WARNING, CLASSNAME + "." + mName + " No member was passed.");
        }
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.exiting(CLASSNAME, mName );
        }
    }

    /**
     * Get all the Members included in the Ensemble.
     * 
     * @return Iterator<Long> An iterator over the IDs of the members.
     */
    @Override
    public Iterator<Long> getMembers()
    {
        final String mName = "getMembers()";
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.entering(CLASSNAME, mName );
        }
        // Copies the ids into a fresh list, so the returned iterator is detached from the
        // persistent set: later adds or removes don't affect it, and its remove() does not change
        // the ensemble. Order follows the HashSet's iteration order.
        Collection<Long> mbrIDs = new ArrayList<Long>();
        // Reading through pcGetmembers lets a state manager load the set first; this method needs
        // the set to be non-null because it does not recreate it the way addMember does.
        Iterator<MemberImpl> iter = pcGetmembers(this).iterator();
        while ( iter.hasNext() )
        {
            MemberImpl mi = iter.next();
            mbrIDs.add(mi.getId());
        }
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.exiting(CLASSNAME, mName );
        }
        return mbrIDs.iterator();
    }

    /**
     * Standard toString.
     * 
     * @return String A semi-formatted rep of the class.
     */
    @Override
    public String toString() {
        // Every value is read through the pc accessors, so on a managed instance each field,
        // including both sets, is reported to the state manager, and the related entities' own
        // toString output is pulled in too.
        StringBuffer sb = new StringBuffer();
        sb.append( "\n>>>>>>>>>> start of " + this.getClass().getName() );
        sb.append( "\nId:                       " );
        sb.append( pcGetid(this) );
        sb.append( "\nName:                     " );
        sb.append( pcGetname(this) );
        sb.append( "\nPolicy:                   " );
        sb.append( pcGetpolicy(this) );
        sb.append( "\nType:                     " );
        sb.append( pcGettype(this) );
        sb.append( "\nDescription:              " );
        sb.append( pcGetdescription(this) );
        sb.append( "\nVIM address:              " );
        sb.append( pcGetvimAddress(this) );
        sb.append( "\nLibrary location:         " );
        sb.append( pcGetimageLibraryLocation(this) );
        sb.append( "\nMembers:                  " );
        // A null set and an empty set both print None; otherwise each member's toString is
        // appended back to back with no separator.
        if ( null == pcGetmembers(this) || pcGetmembers(this).isEmpty())
        {
            sb.append( "None" );
        }
        else
        {
            Iterator<MemberImpl> its = pcGetmembers(this).iterator();
            while ( its.hasNext() )
            {
                MemberImpl lr = its.next();
                sb.append( lr );
            }
        }
        sb.append( "\nVirtualSystemCollections: " ); 
        if ( null == pcGetvirtualSystemCollections(this) || pcGetvirtualSystemCollections(this).isEmpty())
        {
            sb.append( "None" );
        }
        else
        {
            Iterator<VirtualSystemCollectionImpl> it = pcGetvirtualSystemCollections(this).iterator();
            while ( it.hasNext() )
            {
                // The cast only narrows the static type for append; the object's own toString is
                // used either way.
                VirtualSystemCollection vsc = (VirtualSystemCollection)it.next();
                sb.append( vsc );
            }
        }
        sb.append( "\n<<<<<<<<<< end of " + this.getClass().getName() );
        return sb.toString();
    }

    /**
     * Get the Virtual System Collections that are associated with the Ensemble.
     * 
     * @return Collection<VirtualSystemCollection>   All the VirtualSystemCollections in the Ensemble.
     */
    @Override
    public Collection<VirtualSystemCollection> getVirtualSystemCollections()
    {
        // Returns a new list rather than the persistent set, so adding to or removing from it does
        // not change the mapping; each element is given this ensemble's entity manager first,
        // which changes the elements themselves.
        List<VirtualSystemCollection> vscs = new ArrayList<VirtualSystemCollection>();
        VirtualSystemCollection vsc;
        Iterator<VirtualSystemCollectionImpl> it = pcGetvirtualSystemCollections(this).iterator();
        while ( it.hasNext() )
        {
            vsc = it.next();
            vsc.setEM( this.getEM() );
            vscs.add( vsc );
        }
        return vscs;
    }

    /**
     * Add a Virtual System Collection to the Collection of Virtual System Collections.
     * "null" is an invalid parameter and is ignored.
     * 
     * @param virtualSystemCollection   The VirtualSystemCollection to add to the list of VirtualSystemCollections.
     */
    @Override
    public void addVirtualSystemCollection(VirtualSystemCollection virtualSystemCollection)
    {
        // Unlike addMember, a null argument returns without logging a warning.
        if (virtualSystemCollection == null) {
            return;
        }
        // Resolves the collection by id so that the set holds the entity manager's managed
        // instance; a collection that is not found is logged and skipped, and _begin() is not
        // called.
        VirtualSystemCollectionImpl vsc = this.getEM().find( VirtualSystemCollectionImpl.class, virtualSystemCollection.getId() );
        if (vsc == null)
        {
            if (LOGGER.isLoggable(Level.WARNING))
            {
                LOGGER.log(Level.WARNING, CLASSNAME + ".addVirtualSystemCollection() No virtual system collection was found.");
            }
            return;
        }
        vsc.setEM( this.getEM() );
        this._begin();
        // Set semantics drop a second add of an equal collection; as with members, mappedBy makes
        // VirtualSystemCollectionImpl's ensemble field the owning side of the link.
        pcGetvirtualSystemCollections(this).add( vsc );
    }

    /**
     * Remove a VirtualSystemCollection.
     * 
     * @param virtualSystemCollection   The VirtualSystemCollection to remove.
     */
    @Override
    public void removeVirtualSystemCollection(VirtualSystemCollection virtualSystemCollection)
    {
        // Same cast rule as removeMember: a non-null argument must be a
        // VirtualSystemCollectionImpl; null is ignored without a log, and _begin() runs only when
        // a removal is attempted.
        VirtualSystemCollectionImpl vsc = (VirtualSystemCollectionImpl)virtualSystemCollection;
        if ( vsc != null ) {
            this._begin();
            pcGetvirtualSystemCollections(this).remove( vsc );
        }
    }

    /**
     * Logs the Ensemble and then removes it.
     */
    @Override
    public void delete()
    {
        final String mName = "delete()";
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.entering(CLASSNAME, mName );
        }        
        // The INFO dump calls toString, which walks members and collections; the try/catch logs
        // any failure while building that text, and removal still goes ahead.
        try {
            if (LOGGER.isLoggable(Level.INFO)) {
                LOGGER.log( Level.INFO, CLASS + "." + mName + "\n" + " After update to Resource Caching Service. " + "\n" + " systemPool:         "
                        + this.toString() );
            }
        } catch (Exception e) {
            if (LOGGER.isLoggable(Level.INFO)) {
                LOGGER.log( Level.INFO, CLASS + "." + mName + "\n" + " exception:          " + e.toString(), e);
            }
        }
        // remove() comes from the superclass and runs after the dump, so the logged text shows the
        // ensemble's last state before removal.
        this.remove();
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.exiting(CLASSNAME, mName );
        }
    }

    /**
     * Each getter from here to getVimAddress reads through its pc accessor: a managed instance
     * notifies its state manager before the value is returned, and an unmanaged one returns the
     * raw field.
     */
    @Override
    public Long getOid()
    {
        return pcGetoid(this);
    }

    @Override
    public String getImageLibraryLocation()
    {
        return pcGetimageLibraryLocation(this);
    }

    @Override
    public String getName()
    {
        return pcGetname(this);
    }

    @Override
    public String getDescription()
    {
        return pcGetdescription(this);
    }

    @Override
    public String getPolicy()
    {
        return pcGetpolicy(this);
    }

    @Override
    public String getType()
    {
        return pcGettype(this);
    }

    @Override
    public String getVimAddress()
    {
        return pcGetvimAddress(this);
    }

    /**
     * Each setter from here to setVimAddress calls _begin() first and then writes through its pc
     * accessor, which on a managed instance passes old and new values to the state manager instead
     * of assigning the field.
     */
    @Override
    public void setImageLibraryLocation( String imageLibraryLocation )
    {
        this._begin();
        pcSetimageLibraryLocation(this, imageLibraryLocation);
    }

    @Override
    public void setOid(Long oid)
    {
        this._begin();
        pcSetoid(this, oid);
    }

    @Override
    public void setName(String name)
    {
        this._begin();
        pcSetname(this, name);
    }

    @Override
    public void setDescription(String description)
    {
        this._begin();
        pcSetdescription(this, description);
    }

    @Override
    public void setPolicy(String policy)
    {
        this._begin();
        pcSetpolicy(this, policy);
    }

    @Override
    public void setType(String type)
    {
        this._begin();
        pcSettype(this, type);
    }
    
    /**
     * Set the vim address.
     * @param address URI of the vim
     */
    @Override
    public void setVimAddress(String address)
    {
        this._begin();
        pcSetvimAddress(this, address);
    }

    /**
     * Unlike the other setters, this one does not call _begin(); on a managed instance the write
     * still goes to the state manager through pcSetid.
     */
    public void setId(String value) {
        pcSetid(this, value);
    }
    
    public int pcGetEnhancementContractVersion() {
        return 2;
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked Error, so the lookup can run
     * inside static field initializers, which cannot throw checked exceptions.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Nulls all ten managed fields, including both sets and the policy default set by the field
     * initializers, so an instance built with clear=true starts with no collections at all.
     */
    protected void pcClearFields() {
        this.description = null;
        this.id = null;
        this.imageLibraryLocation = null;
        this.members = null;
        this.name = null;
        this.oid = null;
        this.policy = null;
        this.type = null;
        this.vimAddress = null;
        this.virtualSystemCollections = null;
    }

    /**
     * Builds an instance for the state manager, optionally clears it, and attaches sm directly
     * rather than through pcReplaceStateManager; it then loads id from oid, which must be a
     * StringId or the cast fails.
     */
    public PersistenceCapable pcNewInstance(StateManager sm, Object oid,
            boolean clear) {
        EnsembleImpl result = new EnsembleImpl();
        if (clear) result.pcClearFields();
        result.pcStateManager = sm;
        result.pcCopyKeyFieldsFromObjectId(oid);
        return result;
    }

    /**
     * Same as the other overload except that no key is copied, so id stays null after construction
     * or clearing.
     */
    public PersistenceCapable pcNewInstance(StateManager sm, boolean clear) {
        EnsembleImpl result = new EnsembleImpl();
        if (clear) result.pcClearFields();
        result.pcStateManager = sm;
        return result;
    }

    /**
     * Matches the length of pcFieldNames; the switches in pcReplaceField, pcProvideField and
     * pcCopyField cover exactly the local slots 0 to 9.
     */
    protected static int pcGetManagedFieldCount() {
        return 10;
    }

    /**
     * The index is absolute; subtracting pcInheritedFieldCount, which is 0 here, gives the slot in
     * pcFieldNames order. For example, index 4 maps to name and index 9 to
     * virtualSystemCollections, and any index outside 0 to 9 throws IllegalArgumentException.
     */
    public void pcReplaceField(int index) {
        int i = index - pcInheritedFieldCount;
        if (i < 0)
            throw new IllegalArgumentException();
        switch (i) {
        case 0:
            // The state manager supplies the value, which is assigned straight to the field and
            // bypasses the pcSet accessors, so no change notice is produced.
            this.description = this.pcStateManager.replaceStringField(this, index); return;
        case 1:
            this.id = this.pcStateManager.replaceStringField(this, index); return;
        case 2:
            this.imageLibraryLocation = this.pcStateManager.replaceStringField(this, index); return;
        case 3:
            // Object slots need a cast; the generic cast to Set<MemberImpl> is not checked at run
            // time, so a wrong element type would show up only when elements are read.
            this.members = (Set<MemberImpl>) this.pcStateManager.replaceObjectField(this, index); return;
        case 4:
            this.name = this.pcStateManager.replaceStringField(this, index); return;
        case 5:
            this.oid = (Long)this.pcStateManager.replaceObjectField(this, index); return;
        case 6:
            this.policy = this.pcStateManager.replaceStringField(this, index); return;
        case 7:
            this.type = this.pcStateManager.replaceStringField(this, index); return;
        case 8:
            this.vimAddress = this.pcStateManager.replaceStringField(this, index); return;
        case 9:
            this.virtualSystemCollections = (Set<VirtualSystemCollectionImpl>) this.pcStateManager.replaceObjectField(
                    this, index);
            return;
        default:
            throw new IllegalArgumentException();
        }
    }

    /**
     * Replaces fields in array order; an invalid index stops the loop part way, with the earlier
     * slots already replaced.
     */
    public void pcReplaceFields(int[] fields) {
        for (int i = 0; i < fields.length; i++)
            pcReplaceField(fields[i]);
    }

    /**
     * Mirror of pcReplaceField: hands the raw current value of the slot to the state manager, with
     * no accessingField notice, using the same index order and bounds.
     */
    public void pcProvideField(int index) {
        int i = index - pcInheritedFieldCount;
        if (i < 0)
            throw new IllegalArgumentException();
        switch (i) {
        case 0:
            this.pcStateManager.providedStringField(this, index, this.description); return;
        case 1:
            this.pcStateManager.providedStringField(this, index, this.id); return;
        case 2:
            this.pcStateManager.providedStringField(this, index, this.imageLibraryLocation); return;
        case 3:
            this.pcStateManager.providedObjectField(this, index, this.members); return;
        case 4:
            this.pcStateManager.providedStringField(this, index, this.name); return;
        case 5:
            this.pcStateManager.providedObjectField(this, index, this.oid); return;
        case 6:
            this.pcStateManager.providedStringField(this, index, this.policy); return;
        case 7:
            this.pcStateManager.providedStringField(this, index, this.type); return;
        case 8:
            this.pcStateManager.providedStringField(this, index, this.vimAddress); return;
        case 9:
            this.pcStateManager.providedObjectField(this, index, this.virtualSystemCollections); return;
        default:
            throw new IllegalArgumentException();
        }
    }

    public void pcProvideFields(int[] fields) {
        for (int i = 0; i < fields.length; i++)
            pcProvideField(fields[i]);
    }

    /**
     * Copies raw field values from another instance; the sets are shared by reference, so both
     * instances end up holding the same members and virtualSystemCollections objects.
     */
    protected void pcCopyField(EnsembleImpl obj, int index) {
        int i = index - pcInheritedFieldCount;
        if (i < 0)
            throw new IllegalArgumentException();
        switch (i) {
        case 0:
            this.description = obj.description; return;
        case 1:
            this.id = obj.id; return;
        case 2:
            this.imageLibraryLocation = obj.imageLibraryLocation; return;
        case 3:
            this.members = obj.members; return;
        case 4:
            this.name = obj.name; return;
        case 5:
            this.oid = obj.oid; return;
        case 6:
            this.policy = obj.policy; return;
        case 7:
            this.type = obj.type; return;
        case 8:
            this.vimAddress = obj.vimAddress; return;
        case 9:
            this.virtualSystemCollections = obj.virtualSystemCollections; return;
        default:
            throw new IllegalArgumentException();
        }
    }

    /**
     * Both objects must share one non-null state manager; the identity check comes first, so two
     * unmanaged instances pass it and then fail with IllegalStateException.
     */
    public void pcCopyFields(Object o, int[] fields) {
        EnsembleImpl obj = (EnsembleImpl) o;
        if (pcStateManager != obj.pcStateManager)
            throw new IllegalArgumentException();
        if (pcStateManager == null)
            throw new IllegalStateException();
        for (int i = 0; i < fields.length; i++)
            pcCopyField(obj, fields[i]);
    }

    /**
     * This and the status methods below answer null or false for an unmanaged instance and
     * otherwise ask the state manager.
     */
    public Object pcGetGenericContext() {
        return pcStateManager == null ? null : pcStateManager
                .getGenericContext();
    }

    public Object pcFetchObjectId() {
        return pcStateManager == null ? null : pcStateManager.fetchObjectId();
    }

    public boolean pcIsDeleted() {
        return pcStateManager == null ? false : pcStateManager.isDeleted();
    }

    public boolean pcIsDirty() {
        if (pcStateManager == null)
            return false;
        StateManager sm = pcStateManager;
        RedefinitionHelper.dirtyCheck(sm);
        return sm.isDirty();
    }

    public boolean pcIsNew() {
        return pcStateManager == null ? false : pcStateManager.isNew();
    }

    public boolean pcIsPersistent() {
        return pcStateManager == null ? false : pcStateManager.isPersistent();
    }

    public boolean pcIsTransactional() {
        return pcStateManager == null ? false : pcStateManager
                .isTransactional();
    }

    public boolean pcSerializing() {
        return pcStateManager == null ? false : pcStateManager.serializing();
    }

    /**
     * Without a state manager the dirty notice is dropped, since nothing would record it.
     */
    public void pcDirty(String fieldName) {
        if (pcStateManager == null)
            return;
        pcStateManager.dirty(fieldName);
    }

    public StateManager pcGetStateManager() {
        return pcStateManager;
    }

    public Object pcGetVersion() {
        return pcStateManager == null ? null : pcStateManager.getVersion();
    }

    /**
     * Synchronized so that concurrent replacements don't interleave; an attached state manager
     * chooses what replaces it and its return value is stored, while an unmanaged instance simply
     * takes sm.
     */
    public synchronized void pcReplaceStateManager(StateManager sm)
            throws SecurityException {
        if (pcStateManager != null) {
            pcStateManager = pcStateManager.replaceStateManager(sm);
        } else {
            pcStateManager = sm;
        }
    }

    /**
     * Class caches filled lazily by the initializers below; each stays null until its first
     * classForName call.
     */
    static Class stringClass;

    static Class setClass;

    static Class longClass;

    static Class ensembleImplClass;

    /**
     * Zero because pcPCSuperclass is null, so absolute field indexes equal local ones.
     */
    private static int pcInheritedFieldCount = 0;

    /**
     * The alphabetical order fixes each field's index, from description at 0 and id at 1 to
     * virtualSystemCollections at 9. Every switch and every accessor offset depends on this order,
     * so adding a field means renumbering all of them.
     */
    private static String[] pcFieldNames = { "description", "id",
            "imageLibraryLocation", "members", "name", "oid", "policy", "type",
            "vimAddress", "virtualSystemCollections" };

    /**
     * Runs parallel to pcFieldNames entry by entry; the first String entry loads and caches
     * stringClass and later entries reuse it, just as members and virtualSystemCollections share
     * setClass.
     */
    private static Class[] pcFieldTypes = { stringClass != null ? stringClass
            : (stringClass = classForName("java.lang.String")),
            stringClass != null ? stringClass
                    : (stringClass = classForName("java.lang.String")),
            stringClass != null ? stringClass
                    : (stringClass = classForName("java.lang.String")),
            setClass != null ? setClass
                    : (setClass = classForName("java.util.Set")),
            stringClass != null ? stringClass
                    : (stringClass = classForName("java.lang.String")),
            longClass != null ? longClass
                    : (longClass = classForName("java.lang.Long")),
            stringClass != null ? stringClass
                    : (stringClass = classForName("java.lang.String")),
            stringClass != null ? stringClass
                    : (stringClass = classForName("java.lang.String")),
            stringClass != null ? stringClass
                    : (stringClass = classForName("java.lang.String")),
            setClass != null ? setClass
                    : (setClass = classForName("java.util.Set")) };

    /**
     * One entry per field, in pcFieldNames order; PCRegistry receives it together with the names
     * and types.
     */
    private static byte[] pcFieldFlags = { 26, 26, 26, 5, 26, 26, 26, 26, 26,
            5 };

    private static Class pcPCSuperclass = null;

    static {
        // Static initializers run in textual order, so the three arrays above already hold their
        // values when they are registered here; registration also builds one EnsembleImpl, which
        // runs the field initializers and the superclass constructor during class loading.
        PCRegistry
                .register(
                        ensembleImplClass != null ? ensembleImplClass
                                : (ensembleImplClass = classForName("com.ibm.ensemble.local.data.impl.EnsembleImpl")),
                        pcFieldNames, pcFieldTypes, pcFieldFlags,
                        pcPCSuperclass, "EnsembleImpl", new EnsembleImpl());
    }

    /**
     * Transient, so it is left out of serialization; null means unmanaged, and every pc accessor
     * and status method branches on it.
     */
    protected transient StateManager pcStateManager;

    public void pcCopyKeyFieldsToObjectId(FieldSupplier fs, Object oid) {
        throw new InternalException();
    }

    public void pcCopyKeyFieldsToObjectId(Object oid) {
        throw new InternalException();
    }

    /**
     * Stores the id from a StringId into the consumer at slot 1, the id's position in
     * pcFieldNames.
     */
    public void pcCopyKeyFieldsFromObjectId(FieldConsumer fc, Object oid) {
        StringId o = (StringId) oid;
        fc.storeStringField(1 + pcInheritedFieldCount, o.getId());
    }

    /**
     * Assigns id directly rather than through the state manager; pcNewInstance calls this right
     * after attaching sm.
     */
    public void pcCopyKeyFieldsFromObjectId(Object oid) {
        StringId o = (StringId) oid;
        id = o.getId();
    }

    /**
     * Wraps the given string, cast from Object, in a StringId bound to this class.
     */
    public Object pcNewObjectIdInstance(Object o) {
        return new StringId(ensembleImplClass != null ? ensembleImplClass
                : (ensembleImplClass = classForName("com.ibm.ensemble.local.data.impl.EnsembleImpl")),
                (String) o);
    }

    /**
     * Uses the raw id field, read without an accessingField notice, so the result reflects
     * whatever id currently holds, including null.
     */
    public Object pcNewObjectIdInstance() {
        return new StringId(ensembleImplClass != null ? ensembleImplClass
            : (ensembleImplClass = classForName("com.ibm.ensemble.local.data.impl.EnsembleImpl")),
            id);
    }

    /**
     * Pattern shared by every pcGet accessor: with no state manager the raw field is returned;
     * otherwise accessingField gets the absolute index first (0 for description) so that a managed
     * instance can load the field before it is read.
     */
    protected final static String pcGetdescription(EnsembleImpl objectEnsembleImpl) {
        if (objectEnsembleImpl.pcStateManager == null)
            return objectEnsembleImpl.description;
        int n = pcInheritedFieldCount + 0;
        objectEnsembleImpl.pcStateManager.accessingField(n);
        return objectEnsembleImpl.description;
    }

    /**
     * Pattern shared by every pcSet accessor: an unmanaged instance is assigned directly, while a
     * managed one passes old and new values to the state manager and the field is not assigned
     * here, so it changes only through the state manager.
     */
    protected final static void pcSetdescription(EnsembleImpl objectEnsembleImpl, String value) {
        if (objectEnsembleImpl.pcStateManager == null) {
            objectEnsembleImpl.description = value;
            return;
        }
        int n = pcInheritedFieldCount + 0;
        objectEnsembleImpl.pcStateManager.settingStringField(objectEnsembleImpl,
                n, objectEnsembleImpl.description, value, 0);
    }

    protected final static String pcGetid(EnsembleImpl objectEnsembleImpl) {
        if (objectEnsembleImpl.pcStateManager == null)
            return objectEnsembleImpl.id;
        // Offset 1 matches id's position in pcFieldNames; each accessor below uses its own fixed
        // offset in the same way, such as 3 for members and 9 for virtualSystemCollections.
        int n = pcInheritedFieldCount + 1;
        objectEnsembleImpl.pcStateManager.accessingField(n);
        return objectEnsembleImpl.id;
    }

    protected final static void pcSetid(EnsembleImpl objectEnsembleImpl, String value) {
        if (objectEnsembleImpl.pcStateManager == null) {
            objectEnsembleImpl.id = value;
            return;
        }
        int n = pcInheritedFieldCount + 1;
        objectEnsembleImpl.pcStateManager
                .settingStringField(objectEnsembleImpl, n, objectEnsembleImpl.id, value, 0);
    }

    protected final static String pcGetimageLibraryLocation(EnsembleImpl objectEnsembleImpl) {
        if (objectEnsembleImpl.pcStateManager == null)
            return objectEnsembleImpl.imageLibraryLocation;
        int n = pcInheritedFieldCount + 2;
        objectEnsembleImpl.pcStateManager.accessingField(n);
        return objectEnsembleImpl.imageLibraryLocation;
    }

    protected final static void pcSetimageLibraryLocation(EnsembleImpl objectEnsembleImpl,
            String value) {
        if (objectEnsembleImpl.pcStateManager == null) {
            objectEnsembleImpl.imageLibraryLocation = value;
            return;
        }
        int n = pcInheritedFieldCount + 2;
        objectEnsembleImpl.pcStateManager.settingStringField(objectEnsembleImpl,
                n, objectEnsembleImpl.imageLibraryLocation, value, 0);
    }

    /**
     * Returns a raw Set; addMember casts nothing but checks for the null this returns after
     * pcClearFields.
     */
    protected final static Set pcGetmembers(EnsembleImpl objectEnsembleImpl) {
        if (objectEnsembleImpl.pcStateManager == null)
            return objectEnsembleImpl.members;
        int n = pcInheritedFieldCount + 3;
        objectEnsembleImpl.pcStateManager.accessingField(n);
        return objectEnsembleImpl.members;
    }

    protected final static void pcSetmembers(EnsembleImpl objectEnsembleImpl, Set value) {
        if (objectEnsembleImpl.pcStateManager == null) {
            objectEnsembleImpl.members = value;
            return;
        }
        int n = pcInheritedFieldCount + 3;
        objectEnsembleImpl.pcStateManager
                .settingObjectField(objectEnsembleImpl, n, objectEnsembleImpl.members, value, 0);
    }

    protected final static String pcGetname(EnsembleImpl objectEnsembleImpl) {
        if (objectEnsembleImpl.pcStateManager == null)
            return objectEnsembleImpl.name;
        int n = pcInheritedFieldCount + 4;
        objectEnsembleImpl.pcStateManager.accessingField(n);
        return objectEnsembleImpl.name;
    }

    protected final static void pcSetname(EnsembleImpl objectEnsembleImpl, String value) {
        if (objectEnsembleImpl.pcStateManager == null) {
            objectEnsembleImpl.name = value;
            return;
        }
        int n = pcInheritedFieldCount + 4;
        objectEnsembleImpl.pcStateManager.settingStringField(objectEnsembleImpl,
                n, objectEnsembleImpl.name, value, 0);
    }

    protected final static Long pcGetoid(EnsembleImpl objectEnsembleImpl) {
        if (objectEnsembleImpl.pcStateManager == null)
            return objectEnsembleImpl.oid;
        int n = pcInheritedFieldCount + 5;
        objectEnsembleImpl.pcStateManager.accessingField(n);
        return objectEnsembleImpl.oid;
    }

    protected final static void pcSetoid(EnsembleImpl objectEnsembleImpl, Long value) {
        if (objectEnsembleImpl.pcStateManager == null) {
            objectEnsembleImpl.oid = value;
            return;
        }
        int n = pcInheritedFieldCount + 5;
        objectEnsembleImpl.pcStateManager
                .settingObjectField(objectEnsembleImpl, n, objectEnsembleImpl.oid, value, 0);
    }

    protected final static String pcGetpolicy(EnsembleImpl objectEnsembleImpl) {
        if (objectEnsembleImpl.pcStateManager == null)
            return objectEnsembleImpl.policy;
        int n = pcInheritedFieldCount + 6;
        objectEnsembleImpl.pcStateManager.accessingField(n);
        return objectEnsembleImpl.policy;
    }

    protected final static void pcSetpolicy(EnsembleImpl objectEnsembleImpl, String value) {
        if (objectEnsembleImpl.pcStateManager == null) {
            objectEnsembleImpl.policy = value;
            return;
        }
        int n = pcInheritedFieldCount + 6;
        objectEnsembleImpl.pcStateManager.settingStringField(objectEnsembleImpl,
                n, objectEnsembleImpl.policy, value, 0);
    }

    protected final static String pcGettype(EnsembleImpl objectEnsembleImpl) {
        if (objectEnsembleImpl.pcStateManager == null)
            return objectEnsembleImpl.type;
        int n = pcInheritedFieldCount + 7;
        objectEnsembleImpl.pcStateManager.accessingField(n);
        return objectEnsembleImpl.type;
    }

    protected final static void pcSettype(EnsembleImpl objectEnsembleImpl, String value) {
        if (objectEnsembleImpl.pcStateManager == null) {
            objectEnsembleImpl.type = value;
            return;
        }
        int n = pcInheritedFieldCount + 7;
        objectEnsembleImpl.pcStateManager
                .settingStringField(objectEnsembleImpl, n, objectEnsembleImpl.type, value, 0);
    }

    protected final static String pcGetvimAddress(EnsembleImpl objectEnsembleImpl) {
        if (objectEnsembleImpl.pcStateManager == null)
            return objectEnsembleImpl.vimAddress;
        int n = pcInheritedFieldCount + 8;
        objectEnsembleImpl.pcStateManager.accessingField(n);
        return objectEnsembleImpl.vimAddress;
    }

    protected final static void pcSetvimAddress(EnsembleImpl objectEnsembleImpl, String value) {
        if (objectEnsembleImpl.pcStateManager == null) {
            objectEnsembleImpl.vimAddress = value;
            return;
        }
        int n = pcInheritedFieldCount + 8;
        objectEnsembleImpl.pcStateManager.settingStringField(objectEnsembleImpl,
                n, objectEnsembleImpl.vimAddress, value, 0);
    }

    protected final static Set pcGetvirtualSystemCollections(EnsembleImpl objectEnsembleImpl) {
        if (objectEnsembleImpl.pcStateManager == null)
            return objectEnsembleImpl.virtualSystemCollections;
        int n = pcInheritedFieldCount + 9;
        objectEnsembleImpl.pcStateManager.accessingField(n);
        return objectEnsembleImpl.virtualSystemCollections;
    }

    protected final static void pcSetvirtualSystemCollections(EnsembleImpl objectEnsembleImpl,
            Set value) {
        if (objectEnsembleImpl.pcStateManager == null) {
            objectEnsembleImpl.virtualSystemCollections = value;
            return;
        }
        int n = pcInheritedFieldCount + 9;
        objectEnsembleImpl.pcStateManager.settingObjectField(objectEnsembleImpl,
                n, objectEnsembleImpl.virtualSystemCollections, value, 0);
    }

    /**
     * Decides detachment in order: an attached state manager answers; otherwise a stored detached
     * state other than DESERIALIZED means TRUE; otherwise a non-null, non-empty id means TRUE;
     * otherwise the result is null, since pcisDetachedStateDefinitive returns false.
     */
    public Boolean pcIsDetached() {
        if (pcStateManager != null)
            return pcStateManager.isDetached() ? Boolean.TRUE : Boolean.FALSE;
        else if (pcGetDetachedState() != null
                && pcGetDetachedState() != PersistenceCapable.DESERIALIZED)
            return Boolean.TRUE;
        else if (id != null && !"".equals(id))
            return Boolean.TRUE;
        if (pcisDetachedStateDefinitive())
            return Boolean.FALSE;
        return null;
    }

    private boolean pcisDetachedStateDefinitive() {
        return false;
    }

    /**
     * Transient; it is set through pcSetDetachedState and read first in pcIsDetached whenever no
     * state manager is attached.
     */
    private transient Object pcDetachedState;

    public Object pcGetDetachedState() {
        return pcDetachedState;
    }

    public void pcSetDetachedState(Object o) {
        pcDetachedState = o;
    }
}
