/*
 * Persists a network interface's IP address as a row of the LRTM_NIC table through JPA, with a
 * generated Long ID as its key, and implements OpenJPA's PersistenceCapable contract directly. The
 * public getters and setters go through static pcGet/pcSet helpers. When no StateManager is
 * attached, those helpers read or write the field directly; otherwise they route the access
 * through that manager. The manager reads and writes fields by absolute index through
 * pcProvideField and pcReplaceField, where index 0 is id and index 1 is ipAddress. A static block
 * registers the field names, types and flags with PCRegistry when the class loads.
 */
package com.ibm.ensemble.local.data.impl;

import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.data.NetworkInterface;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.apache.openjpa.enhance.FieldConsumer;
import org.apache.openjpa.enhance.FieldSupplier;
import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.RedefinitionHelper;
import org.apache.openjpa.enhance.StateManager;
import org.apache.openjpa.util.InternalException;
import org.apache.openjpa.util.LongId;

@Entity
@Table(name = "LRTM_NIC")
public class NetworkInterfaceImpl extends NetworkInterface implements PersistenceCapable
{

    /**
     * Primary key filled by the generator; pcNewObjectIdInstance wraps it in a LongId, and
     * pcCopyKeyFieldsFromObjectId sets it back from one.
     */
    @Id
    @Column(name = "ID")
    @GeneratedValue
    private Long              id;

    @Basic
    @Column(name = "IP_ADDRESS")
    private String            ipAddress;

    @Override
    public String getIPAddress()
    {
        return pcGetipAddress(this);
    }

    @Override
    public void setIPAddress(String ipAddress)
    {
        // _begin(), inherited from NetworkInterface, runs before the field write, so keep that
        // order when changing this setter.
        _begin();
        pcSetipAddress(this, ipAddress);
    }

    @Override
    public void delete() throws LocalEnsembleException
    {
        remove();
    }

    @Override
    public String toString()
    {
        return "NetworkInterface: ipAddress = " + pcGetipAddress(this);
    }

    @Override
    public Long getId()
    {
        return pcGetid(this);
    }

    public void setId(Long id)
    {
        pcSetid(this, id);
    }

    public int pcGetEnhancementContractVersion()
    {
        return 2;
    }

    /**
     * Resolves a class by name for the static type tables and turns the checked
     * ClassNotFoundException into a NoClassDefFoundError, so it can be called from field
     * initializers and the static block.
     */
    static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);

        }
        catch (ClassNotFoundException cnfe)
        {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }

    }

    /**
     * Resets both managed fields to null; both pcNewInstance overloads call this when clearFields
     * is true.
     */
    protected void pcClearFields()
    {
        id = null;
        ipAddress = null;
    }

    /**
     * Creates a fresh instance bound to stateManager and sets its id from oid, which must be a
     * LongId or the cast in pcCopyKeyFieldsFromObjectId throws ClassCastException.
     */
    public PersistenceCapable pcNewInstance(
            StateManager stateManager, Object oid,
            boolean clearFields)
    {
        NetworkInterfaceImpl result = new NetworkInterfaceImpl();
        if (clearFields)
        {
            result.pcClearFields();
        }
        result.pcStateManager = stateManager;
        result.pcCopyKeyFieldsFromObjectId(oid);
        return result;
    }

    /**
     * Same as the overload above but leaves id untouched, so it stays null when clearFields is
     * true.
     */
    public PersistenceCapable pcNewInstance(
            StateManager stateManager, boolean clearFields)
    {
        NetworkInterfaceImpl result = new NetworkInterfaceImpl();
        if (clearFields)
        {
            result.pcClearFields();
        }
        result.pcStateManager = stateManager;
        return result;
    }

    protected static int pcGetManagedFieldCount()
    {
        return 2;
    }

    /**
     * Loads field i from the state manager, where i is an absolute index, so the inherited count
     * (0 here) is subtracted first: i=1 gives i0=1 and ipAddress is replaced via
     * replaceStringField, while i=-1 or i=2 ends in IllegalArgumentException.
     */
    public void pcReplaceField(int i)
    {
        int i0 = i - pcInheritedFieldCount;
        if (i0 < 0) { throw new IllegalArgumentException(); }

        switch (i0)
        {
        case 0:
            this.id = (Long) this.pcStateManager.replaceObjectField(this, i);
            return;

        case 1:
            this.ipAddress = pcStateManager.replaceStringField(this, i);
            return;

        }
        throw new IllegalArgumentException();
    }

    public void pcReplaceFields(int[] arr)
    {
        for (int j = 0; j < arr.length; j++)
            pcReplaceField(arr[j]);
    }

    /**
     * Counterpart of pcReplaceField that hands the current value of field i to the state manager,
     * with the same index mapping and the same IllegalArgumentException for indices outside 0..1.
     */
    public void pcProvideField(int i)
    {
        int i0 = i - pcInheritedFieldCount;
        if (i0 < 0) { throw new IllegalArgumentException(); }
        switch (i0)
        {
        case 0:
            this.pcStateManager.providedObjectField(this, i, this.id);
            return;

        case 1:
            this.pcStateManager.providedStringField(this, i, this.ipAddress);
            return;

        }
        throw new IllegalArgumentException();
    }

    public void pcProvideFields(int[] arr)
    {
        for (int j = 0; j < arr.length; j++)
            pcProvideField(arr[j]);
    }

    /**
     * Copies one field straight from source without notifying any state manager.
     */
    protected void pcCopyField(NetworkInterfaceImpl source, int i)
    {
        int i0 = i - pcInheritedFieldCount;
        if (i0 < 0) { throw new IllegalArgumentException(); }
        switch (i0)
        {
        case 0:
            this.id = source.id;
            return;

        case 1:
            this.ipAddress = source.ipAddress;
            return;

        }
        throw new IllegalArgumentException();
    }

    /**
     * Both instances must share one non-null state manager before any field is copied: differing
     * managers throw IllegalArgumentException, and if both are null the equality check passes but
     * the next check throws IllegalStateException.
     */
    public void pcCopyFields(Object other, int[] fieldIndices)
    {
        NetworkInterfaceImpl source = (NetworkInterfaceImpl) other;
        if (source.pcStateManager != this.pcStateManager)
            throw new IllegalArgumentException();
        if (this.pcStateManager == null)
            throw new IllegalStateException();

        for (int index = 0; index < fieldIndices.length; index++)
            pcCopyField(source, fieldIndices[index]);
    }

    public Object pcGetGenericContext()
    {
        if (pcStateManager == null) { return null; }
        return pcStateManager.getGenericContext();
    }

    public Object pcFetchObjectId()
    {
        if (this.pcStateManager == null)
            return null;
        return pcStateManager.fetchObjectId();
    }

    public boolean pcIsDeleted()
    {
        if (this.pcStateManager == null)
            return false;
        return pcStateManager.isDeleted();
    }

    /**
     * With no manager the object counts as clean; otherwise RedefinitionHelper.dirtyCheck runs
     * before the manager is asked for isDirty.
     */
    public boolean pcIsDirty()
    {
        if (this.pcStateManager == null)
            return false;
        RedefinitionHelper.dirtyCheck(this.pcStateManager);
        return pcStateManager.isDirty();
    }

    public boolean pcIsNew()
    {
        if (this.pcStateManager == null)
            return false;
        return pcStateManager.isNew();
    }

    public boolean pcIsPersistent()
    {
        if (this.pcStateManager == null)
            return false;
        return pcStateManager.isPersistent();
    }

    public boolean pcIsTransactional()
    {
        if (this.pcStateManager == null)
            return false;
        return pcStateManager.isTransactional();
    }

    public boolean pcSerializing()
    {
        if (this.pcStateManager == null)
            return false;
        return pcStateManager.serializing();
    }

    public void pcDirty(String s)
    {
        if (this.pcStateManager == null)
            return;
        pcStateManager.dirty(s);
    }

    public StateManager pcGetStateManager()
    {
        return this.pcStateManager;
    }

    public Object pcGetVersion()
    {
        if (pcStateManager == null) { return null; }
        return pcStateManager.getVersion();
    }

    /**
     * Synchronized so that concurrent swaps cannot interleave; an existing manager chooses its
     * successor through replaceStateManager, and only an unmanaged instance takes stateManager
     * directly.
     */
    public synchronized void pcReplaceStateManager(
            StateManager stateManager)
            throws SecurityException
    {
        if (this.pcStateManager != null)
        {
            this.pcStateManager = this.pcStateManager.replaceStateManager(stateManager);
        }
        else
        {
            this.pcStateManager = stateManager;
        }
    }

    /**
     * Both overloads that copy key fields into an object id always throw InternalException.
     */
    public void pcCopyKeyFieldsToObjectId(
            FieldSupplier supplier, Object oid)
    {
        throw new InternalException();
    }

    public void pcCopyKeyFieldsToObjectId(Object oid)
    {
        throw new InternalException();
    }

    /**
     * oid must be a LongId; its long value is boxed and stored through the consumer at the
     * absolute index of id, 0 + pcInheritedFieldCount.
     */
    public void pcCopyKeyFieldsFromObjectId(
            FieldConsumer consumer, Object oid)
    {
        LongId result = (org.apache.openjpa.util.LongId) oid;
        consumer
                .storeObjectField(0 + pcInheritedFieldCount, new Long(result
                        .getId()));
    }

    public void pcCopyKeyFieldsFromObjectId(Object oid)
    {
        LongId result = (org.apache.openjpa.util.LongId) oid;
        this.id = new Long(result.getId());
    }

    /**
     * Builds a LongId for this class from a String key, caching the Class object in implClass on
     * first use.
     */
    public Object pcNewObjectIdInstance(Object key)
    {
        Class cls = implClass;
        if (cls == null)
        {
            cls =
                    implClass =
                            loadClass("com.ibm.ensemble.local.data.impl.NetworkInterfaceImpl");
        }
        return new LongId(cls, (String) key);
    }

    /**
     * Builds a LongId from the current id field, which is read directly without notifying the
     * state manager.
     */
    public Object pcNewObjectIdInstance()
    {
        Class cls = implClass;
        if (cls == null)
        {
            cls =
                    implClass =
                            loadClass("com.ibm.ensemble.local.data.impl.NetworkInterfaceImpl");
        }
        return new LongId(cls, this.id);
    }

    /**
     * Lazily filled Class caches shared by the field-type table, the object-id builders and the
     * static block.
     */
    static Class longClass;
    static Class stringClass;
    static Class implClass;
    /**
     * There is no persistent superclass, so absolute field indices equal local ones: id is 0 and
     * ipAddress is 1.
     */
    private static int pcInheritedFieldCount = 0;
    /**
     * pcFieldNames, pcFieldTypes and pcFieldFlags are parallel arrays indexed by local field
     * number and must stay in the same order as the switch cases above.
     */
    private static String[] pcFieldNames = { "id", "ipAddress" };
    private static Class[] pcFieldTypes =
            {
                    ((NetworkInterfaceImpl.longClass != null) ? NetworkInterfaceImpl.longClass
                            : (NetworkInterfaceImpl.longClass = loadClass("java.lang.Long"))),
                    ((NetworkInterfaceImpl.stringClass != null) ? NetworkInterfaceImpl.stringClass
                            : (stringClass = loadClass("java.lang.String"))) };

    private static byte[] pcFieldFlags = { 26, 26 };
    private static Class pcPCSuperclass = null;
    /**
     * Static initializers run in textual order, so the field tables above are already set when
     * this block registers them and a prototype instance with PCRegistry.
     */
    static
    {
        Class cls = implClass;
        if (cls == null)
            cls =
                    implClass =
                            loadClass("com.ibm.ensemble.local.data.impl.NetworkInterfaceImpl");
        PCRegistry.register(cls, pcFieldNames, pcFieldTypes, pcFieldFlags,
                pcPCSuperclass, "NetworkInterfaceImpl", new NetworkInterfaceImpl());
    }

    /**
     * Transient, so Java serialization writes neither the manager nor the detached state.
     */
    protected transient StateManager pcStateManager;
    private transient Object pcDetachedState;

    /**
     * Decides detachment in order: an attached manager answers directly; otherwise a non-null
     * detached state other than DESERIALIZED, or a non-null id, means detached; otherwise null is
     * returned because pcisDetachedStateDefinitive returns false. For example, a fresh instance
     * with no manager, no detached state and a null id yields null.
     */
    public Boolean pcIsDetached()
    {
        if (this.pcStateManager != null)
        {
            if (this.pcStateManager
                    .isDetached())
                return Boolean.TRUE;
            else
                return Boolean.FALSE;
        }
        else if (this.pcGetDetachedState() != null
                && this.pcGetDetachedState() != PersistenceCapable.DESERIALIZED)
            return Boolean.TRUE;
        else if (this.id != null)
            return Boolean.TRUE;
        else if (!this.pcisDetachedStateDefinitive())
            return null;
        else
            return Boolean.FALSE;
    }

    private boolean pcisDetachedStateDefinitive()
    {
        return false;
    }

    public Object pcGetDetachedState()
    {
        return this.pcDetachedState;
    }

    public void pcSetDetachedState(Object detachedState)
    {
        this.pcDetachedState = detachedState;
    }

    /**
     * Without a manager the field is read directly; with one, accessingField(0) is called first so
     * the manager sees the read before the value is returned.
     */
    private static final Long pcGetid(NetworkInterfaceImpl impl)
    {
        if (impl.pcStateManager == null)
            return impl.id;
        int i = NetworkInterfaceImpl.pcInheritedFieldCount + 0;
        impl.pcStateManager.accessingField(i);
        return impl.id;
    }

    /**
     * With a manager attached the field is not assigned here; settingObjectField receives the old
     * and new values and carries out the change.
     */
    private static final void pcSetid(NetworkInterfaceImpl impl, Long value)
    {
        if (impl.pcStateManager == null)
            impl.id = value;
        else
            impl.pcStateManager
                    .settingObjectField(impl, NetworkInterfaceImpl.pcInheritedFieldCount
                            + 0, impl.id, value, 0);
    }

    /**
     * Same pattern as pcGetid, for index 1.
     */
    private static final String pcGetipAddress(NetworkInterfaceImpl impl)
    {
        if (impl.pcStateManager == null)
            return impl.ipAddress;
        int i = NetworkInterfaceImpl.pcInheritedFieldCount + 1;
        impl.pcStateManager.accessingField(i);
        return impl.ipAddress;
    }

    /**
     * Same pattern as pcSetid; with a manager attached, settingStringField gets the old and new
     * address and ipAddress is not assigned here.
     */
    private static final void pcSetipAddress(NetworkInterfaceImpl impl,
            String value)
    {
        if (impl.pcStateManager == null)
            impl.ipAddress = value;
        else
            impl.pcStateManager
                    .settingStringField(
                            impl,
                            NetworkInterfaceImpl.pcInheritedFieldCount + 1,
                            impl.ipAddress, value, 0);
    }

}
