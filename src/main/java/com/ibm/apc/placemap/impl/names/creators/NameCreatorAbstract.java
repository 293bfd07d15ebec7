/*
 * Gives typed name creators one shared cache-backed workflow. Names are looked up and stored in an
 * IDCache under the subclass's full class name, IDs come from that cache, and the subclass only
 * builds the final object in actuallyCreateName. The create methods are synchronized per instance,
 * so a check-then-add on one creator cannot interleave with another create call on the same
 * creator.
 */
package com.ibm.apc.placemap.impl.names.creators;

import com.ibm.apc.placemap.names.creators.IDCache;
import com.ibm.apc.placemap.names.creators.NameCreator;
import com.ibm.apc.placemap.prim.PrimTypeName;

import java.text.DecimalFormat;

/**
 * The <code>NameCreatorAbstract</code> class.
 */
public abstract class NameCreatorAbstract<Q extends PrimTypeName<?>>
                                   implements NameCreator<Q> {
    private static final long serialVersionUID = 6064718685675501939L;
    final IDCache idCache;
    /**
     * This is the key for this creator's entries, which lets one IDCache serve several creators.
     */
    final String fullClassName;

    public IDCache getIDCache() {
        return idCache;
    }

    public NameCreatorAbstract(NameCreatorAbstract<Q> that,
                    IDCache nIdCache) {
        this(nIdCache,
             that.fullClassName);
    }

    /**
     * Constructor for {@link NameCreatorAbstract}.
     * 
     * @param idCache
     *            The cache to get next IDs from.
     */
    public NameCreatorAbstract(IDCache idCache,
                               String fullClassName) {
        this.idCache = idCache;
        this.fullClassName = fullClassName;
    }
    
    @Override
    public synchronized Q createName(String name) {
        if (name == null) throw new NullPointerException("Cannot create a null name.");
        Q retVal = (Q) idCache.getName(fullClassName, name);
        if (retVal != null) throw new RuntimeException("Name '" + name + "' already exists.");
        // The ID is requested only after the duplicate check passes, so a rejected name draws no
        // ID.
        retVal = actuallyCreateName(name, idCache.getOriginID(), idCache.getNextID(fullClassName));
        idCache.addName(fullClassName, name, retVal);
        return retVal;
    }

    /**
     * A literal underscore, then at least eight digits: base web with ID 42 gives web_00000042.
     * The format is static and shared across instances, which is why the lock below is taken on it
     * and not on the instance.
     */
    private static final DecimalFormat NUM_FORM = new DecimalFormat("_00000000");

    @Override
    public synchronized Q createNewNameBasedUpon(String nameBase) {
        int id = idCache.getNextID(fullClassName);
        String nameStr;
        synchronized (NUM_FORM) {
            nameStr = nameBase + NUM_FORM.format(id);
        }

        Q retVal = actuallyCreateName(nameStr, idCache.getOriginID(), id);
        idCache.addName(fullClassName, retVal.toString(), retVal);
        return retVal;
    }

    @Override
    public synchronized Q createName(String name, int originID, int id) {
        if (name == null) throw new NullPointerException("Cannot create a null name.");
        Q retVal = (Q) idCache.getName(fullClassName, name);
        if (retVal != null) throw new RuntimeException("Name based on '" + name + "' already exists.");
        
        retVal = actuallyCreateName(name, originID, id);
        // The caller supplied this ID, so the cache is told it is in use. If actuallyCreateName
        // throws, the cache is left untouched.
        idCache.idConsumed(fullClassName, id);
        idCache.addName(fullClassName, name, retVal);
        return retVal;
    }
    
    @Override
    public synchronized Q createName(String name, int originID) {
        // The nested call takes the same reentrant lock. The ID is drawn here, before the
        // delegate's duplicate check runs.
        return createName(name, originID, idCache.getNextID(fullClassName));
    }

    @Override
    public Q accessName(String name) {
        if (name == null) throw new NullPointerException("Cannot access a null name.");
        // createName treats a null result from the cache as meaning the name is absent.
        return (Q) idCache.getName(fullClassName, name);
    }
    
    @Override
    public void removeName(Q qName) {
        // A null argument is ignored rather than rejected.
        if (qName != null) {
            idCache.removeName(fullClassName, qName);
        }
    }

    abstract Q actuallyCreateName(String name,
                         int originID,
                         int ID);
}
