/*
 * Holds one name creator per kind of name, plus a separate change-ID counter, all tied to one
 * IDCache, and can clone the whole set. The creators and the counter start null and are filled in
 * by setters after construction. deepCopy copies the cache once and rebinds every creator to that
 * copy, so the clone's creators share the copied cache rather than the original.
 */
package com.ibm.apc.placemap.impl.names.creators;

import com.ibm.apc.placemap.demand.DemandsFactory;
import com.ibm.apc.placemap.impl.demand.DemandsFactoryImpl;
import com.ibm.apc.placemap.names.creators.IDCache;
import com.ibm.apc.placemap.names.creators.IDCreator;
import com.ibm.apc.placemap.names.creators.NameCreator;
import com.ibm.apc.placemap.names.creators.NameCreators;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimGrup;
import com.ibm.apc.placemap.prim.type.PrimOffr;

/**
 * The <code>NameCreatorsImpl</code> class.
 */
public class NameCreatorsImpl implements NameCreators {
    private static final long serialVersionUID = 1584698457692374L;

    /**
     * This is the source for the cache in deepCopy. The setters do not check that a creator uses
     * this same cache.
     */
    private IDCache idCache;
    /**
     * Kept apart from the cache. With IDCreatorImpl, the copy resumes at the same next value, so
     * the original and the copy then hand out the same numbers independently.
     */
    private IDCreator changeIDCreator;

    /**
     * With the NameCreatorAbstract subclasses, each creator keys entries by its own class name, so
     * these can share one cache without clashing.
     */
    private NameCreator<PrimName<PrimCntr>> cntrNameCreator;
    private NameCreator<PrimName<PrimAppl>> applNameCreator;
    private NameCreator<PrimName<PrimOffr>> offrNameCreator;
    private NameCreator<PrimName<PrimGrup>> applGroupNameCreator;
    
    private NameCreator<PrimInstName<PrimCntr>> cntrInstNameCreator;
    private NameCreator<PrimInstName<PrimAppl>> applInstNameCreator;

    public NameCreatorsImpl deepCopy() {
        // Copied once and passed to every creator below, so all six copies share one new cache
        // instead of each getting its own.
        IDCache nIdCache = idCache.deepCopy();
        NameCreatorsImpl retVal = new NameCreatorsImpl(nIdCache);
        // Every getter result here is dereferenced, so the change-ID creator and all six name
        // creators must be set before deepCopy, or it throws NullPointerException.
        retVal.setChangeIDCreator(getChangeIDCreator().deepCopy());
        retVal.setOffrNameCreator(getOffrNameCreator().deepCopyReplaceIDCache(nIdCache));
        retVal.setApplGroupNameCreator(getApplGroupNameCreator().deepCopyReplaceIDCache(nIdCache));
        retVal.setApplNameCreator(getApplNameCreator().deepCopyReplaceIDCache(nIdCache));
        retVal.setApplInstNameCreator(getApplInstNameCreator().deepCopyReplaceIDCache(nIdCache));
        retVal.setCntrNameCreator(getCntrNameCreator().deepCopyReplaceIDCache(nIdCache));
        retVal.setCntrInstNameCreator(getCntrInstNameCreator().deepCopyReplaceIDCache(nIdCache));
        return retVal;
    }

    /**
     * Constructor for {@link NameCreatorsImpl}.
     */
    public NameCreatorsImpl(IDCache idCache) {
        // Only the cache is stored; a new instance has no creators until the setters are called,
        // as deepCopy does right after construction.
        this.idCache = idCache;
    }

    /**
     * @return the changeIDCreator
     */
    public IDCreator getChangeIDCreator() {
        return changeIDCreator;
    }

    /**
     * @param changeIDCreator the changeIDCreator to set
     */
    public void setChangeIDCreator(IDCreator changeIDCreator) {
        this.changeIDCreator = changeIDCreator;
    }

    /**
     * Demands sets carry no names, so every map shares the one factory.
     */
    public DemandsFactory getDemandsFactory() {
        return DemandsFactoryImpl.INSTANCE;
    }

    /**
     * @return the cntrNameCreator
     */
    public NameCreator<PrimName<PrimCntr>> getCntrNameCreator() {
        return cntrNameCreator;
    }

    public void setCntrNameCreator(NameCreator<PrimName<PrimCntr>> cntrNameCreator) {
        // This is a plain replacement with no null check. A null stored here makes deepCopy fail
        // later.
        this.cntrNameCreator = cntrNameCreator;
    }

    /**
     * @return the applNameCreator
     */
    public NameCreator<PrimName<PrimAppl>> getApplNameCreator() {
        return applNameCreator;
    }

    /**
     * @param applNameCreator the applNameCreator to set
     */
    public void setApplNameCreator(NameCreator<PrimName<PrimAppl>> applNameCreator) {
        this.applNameCreator = applNameCreator;
    }

    /**
     * @return the offrNameCreator
     */
    public NameCreator<PrimName<PrimOffr>> getOffrNameCreator() {
        return offrNameCreator;
    }

    /**
     * @param offrNameCreator
     *            the offrNameCreator to set
     */
    public void setOffrNameCreator(NameCreator<PrimName<PrimOffr>> offrNameCreator) {
        this.offrNameCreator = offrNameCreator;
    }

    /**
     * @return the applGroupNameCreator
     */
    public NameCreator<PrimName<PrimGrup>> getApplGroupNameCreator() {
        return applGroupNameCreator;
    }

    /**
     * @param applGroupNameCreator
     *            the applGroupNameCreator to set
     */
    public void setApplGroupNameCreator(NameCreator<PrimName<PrimGrup>> applGroupNameCreator) {
        this.applGroupNameCreator = applGroupNameCreator;
    }

    /**
     * @return the cntrInstNameCreator
     */
    public NameCreator<PrimInstName<PrimCntr>> getCntrInstNameCreator() {
        return cntrInstNameCreator;
    }

    /**
     * @param cntrInstNameCreator
     *            the cntrInstNameCreator to set
     */
    public void setCntrInstNameCreator(NameCreator<PrimInstName<PrimCntr>> cntrInstNameCreator) {
        // Which cache the given creator holds is not checked. A creator built on another cache
        // keeps its names apart from idCache, and deepCopy still moves it onto the copied cache.
        this.cntrInstNameCreator = cntrInstNameCreator;
    }
    
    /**
     * @return the applInstNameCreator
     */
    public NameCreator<PrimInstName<PrimAppl>> getApplInstNameCreator() {
        return applInstNameCreator;
    }
    

    /**
     * @param applInstNameCreator
     *            the applInstNameCreator to set
     */
    public void setApplInstNameCreator(NameCreator<PrimInstName<PrimAppl>> applInstNameCreator) {
        this.applInstNameCreator = applInstNameCreator;
    }
}
