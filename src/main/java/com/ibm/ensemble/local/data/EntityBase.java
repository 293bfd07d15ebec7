/*
 * Base for the JPA entities: each entity keeps its own EntityManager, created on demand from a
 * static factory, and runs persist and remove inside transactions. It also reads and writes
 * properties by name through reflected getters and setters. The factory must be set before getEM,
 * save, remove or _begin run with autoPersist on; the activator's start sets it. Setters that
 * change state call _begin to open a transaction, and a later save persists the entity and commits
 * that transaction. Save and remove switch the thread's context class loader to the activator
 * bundle's loader and restore it in finally.
 */
package com.ibm.ensemble.local.data;

import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.data.impl.MemberImpl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.EntityTransaction;
import javax.persistence.Version;

import org.apache.openjpa.persistence.RollbackException;

/**
 * JPA Entity bases class for all other entities.
 * 
 */
public abstract class EntityBase{
	
	private static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Example Corp\n" +
		"Program License Number: L-LHIH-7RRKU8\n" +
		"(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	private static final Class<EntityBase> CLASS = EntityBase.class;
	public static final String CLASSNAME = CLASS.getCanonicalName();
	protected static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.data");
	
	/** Name of the persistence unit. */
	public static final String SEMA_JPA_STORE_NAME = "sema-jpa";
	
	/** Factory shared by all entities; set by the bundle activator. */
	public static EntityManagerFactory entityMgrFactory;
	/**
	 * The manager is created or reopened by getEM, or attached once through setEM, for example by
	 * Image.get.
	 */
	protected transient EntityManager entityMgr;
	
	/** When false, persistence operations are skipped. */
	protected transient boolean autoPersist = true;
	
	/** Context class loader saved by {@link #setCL()}. */
    protected transient ClassLoader savedCL;
    
    /**
     * version value managed by OpenJPA to maintain concurrency.
     */
    @Version
    protected Long version;
    
    /**
     * boolean value to indicate whether the element is hidden
     */
    @Basic
    @Column(name="IS_HIDDEN")
    protected boolean isHidden = false;
	
	/**
	 * Reads a property through its getter method, found by reflection.
	 * 
	 * @param name property name
	 * @return the getter's result
	 * @throws LocalEnsembleException if the getter is missing or fails
	 */
    public Object getProperty(String name)
			throws LocalEnsembleException {

		// The getter name is "get" plus the mixed-case property name. Public methods of the
		// runtime class are searched, including inherited ones. The first method with that name
		// is used, whatever its parameters.
		String lookupName = "get" + BaseUtils.toMixedCase(name);

		for (Method method: getClass().getMethods()) {

			if (method.getName().equals(lookupName)) {	
				try {
					return method.invoke(this);
				} catch (IllegalArgumentException e) {
					throw new LocalEnsembleException(getClass().getName() + "#" + lookupName + "() takes " +
							"arguments, yet its a getter method", e);
				} catch (IllegalAccessException e) {
					throw new LocalEnsembleException(getClass().getName() + "#" + lookupName + "() is not public", e);
				} catch (InvocationTargetException e) {
					throw new LocalEnsembleException(getClass().getName() + "#" + lookupName + "() threw exception", e);
				}
			}
		}

		// Reached only when no public method, declared or inherited, has the getter name.
		throw new LocalEnsembleException(" Method " + getClass().getName() + "#" + lookupName
				+ "() was not found. ");
	}
		
	/**
	 * Builds "set" plus the mixed-case name, the same way getProperty builds its getter name. The
	 * lookup here sees only methods declared on the runtime class itself, so inherited setters are
	 * missed apart from the MemberImpl case below.
	 */
	public void setProperty(String name, Object obj)
			throws LocalEnsembleException {
 
		String lookupName = "set" + BaseUtils.toMixedCase(name);
	    
		if(LOGGER.isLoggable(Level.FINEST))
		{
			LOGGER.log(Level.FINEST, CLASSNAME + "." + "setProperty()" + "\n"
					+ " name:               " + name + "\n"
					+ " ME:                 " + obj.toString() + "\n"
					+ " lookupName: " + lookupName);
		}
		
		// Non-public declared methods also match, but invoking them fails with
		// IllegalAccessException, which is rethrown as a LocalEnsembleException.
		for (Method method: getClass().getDeclaredMethods()) {

			if (method.getName().equals(lookupName)) {
					try {
						method.invoke(this, obj);
						return;
					} catch (IllegalArgumentException e) {
						throw new LocalEnsembleException(getClass().getName() + "#" + lookupName + "() takes " +
								"different arguments than expected", e);
					} catch (IllegalAccessException e) {
						throw new LocalEnsembleException(getClass().getName() + "#" + lookupName + "() is not public", e);
					} catch (InvocationTargetException e) {
						throw new LocalEnsembleException(getClass().getName() + "#" + lookupName + "() threw exception", e);
					}
			}
		}
		
		//Check the MemberImpl class in case of the "this" is a member class
		if(this instanceof MemberImpl)
		{
			try{
				Class<?> c = Class.forName("com.ibm.ensemble.local.data.impl.MemberImpl");
				for (Method method: c.getDeclaredMethods())
					if (method.getName().equals(lookupName)) 
					{
						try {
							method.invoke(this, obj);
							return;
						} catch (IllegalArgumentException e) {
							throw new LocalEnsembleException(getClass().getName() + "#" + lookupName + "() takes " +
									"different arguments than expected", e);
						} catch (IllegalAccessException e) {
							throw new LocalEnsembleException(getClass().getName() + "#" + lookupName + "() is not public", e);
						} catch (InvocationTargetException e) {
							throw new LocalEnsembleException(getClass().getName() + "#" + lookupName + "() threw exception", e);
						}
					}
			}
			catch(LocalEnsembleException lee)
			{
				// This is rethrown so the general catch below cannot swallow a failed invocation.
				// Other exceptions, such as a failed Class.forName, fall through to the not-found
				// exception.
				throw lee;
			}
			catch(Exception exp)
			{
				//Exception can be neglected here
			}
		}
		
		throw new LocalEnsembleException("Method " + getClass().getName() + "#" + lookupName + "() was not found");
	}
	
	/**
	 * Persists this entity and commits the current transaction.
	 */
	public void save() {

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASSNAME, "save()", new Object[] {"\n\n" + this});
		}
		
		// With autoPersist off, save does nothing, and getEM would return null anyway.
		if (autoPersist == false) {
			return;
		}

		EntityTransaction transaction = getEM().getTransaction();
		// A transaction already opened by _begin is reused, so pending field changes are committed
		// together with the persist.
		if (! transaction.isActive()) {
			if(LOGGER.isLoggable(Level.FINEST))
			{
				LOGGER.log(Level.FINEST, CLASSNAME + "." + "save()" + "\n"
						+ " Transaction begin. ");
			}
			transaction.begin();
		}

		try {
			setCL();
			getEM().persist(this);
			transaction.commit();
			if(LOGGER.isLoggable(Level.FINEST))
			{
				LOGGER.log(Level.FINEST, CLASSNAME + "." + "save()" + "\n"
						+ " Transaction committed. ");
			}
		}
		catch (IllegalStateException e) {
			if(LOGGER.isLoggable(Level.SEVERE))
			{
				LOGGER.log(Level.SEVERE, CLASSNAME + "." + "save()" + "\n"
						+ " exception:          " + e, e);
			}
			// Only IllegalStateException and RollbackException are logged here; any other
			// exception propagates unlogged, but still passes through the finally block.
			throw e;
		}
		catch (RollbackException e) {
			if(LOGGER.isLoggable(Level.SEVERE))
			{
				LOGGER.log(Level.SEVERE, CLASSNAME + "." + "save()" + "\n"
						+ this + "\n"
						+ " exception:          " + e, e);
			}
			throw e;
		}
		finally {
			// A transaction that is still active means the commit did not finish; rolling it back
			// keeps the manager usable for later calls.
			if (transaction.isActive()) {
				if(LOGGER.isLoggable(Level.WARNING))
				{
					LOGGER.log(Level.WARNING, CLASSNAME + "." + "save()" + "\n"
							+ " Transaction is still active. ");
				}
				transaction.rollback();
			}
			recoverCL();
		}
		if(LOGGER.isLoggable(Level.FINER))
		{
			LOGGER.exiting(CLASSNAME, "save()");
		}
	}
	
    protected void remove() {
		
		if (autoPersist == false) {
			return;
		}

		EntityTransaction transaction = getEM().getTransaction();
		try {
			setCL();
			// JPA does not allow begin on an active transaction. An open transaction, for example
			// one left by setters, is therefore persisted and committed first, and the removal
			// then runs in a fresh transaction of its own.
			if (transaction.isActive()){
				getEM().persist(this);
				transaction.commit();
			}
			transaction.begin();
			// The field is non-null here because getEM has just set it above.
			entityMgr.remove(this);
			transaction.commit();
		}
		finally {			
			if (transaction.isActive()) {
				transaction.rollback();
			}
			recoverCL();
		}
	}
    
    abstract public void delete() throws LocalEnsembleException;
    
    public void setAutoPersist(boolean autoPersist) {
		this.autoPersist = autoPersist;
	}
    
    @Override
    abstract public String toString();
    
    /**
     * Opens a transaction and leaves it open for save or remove to commit. It does nothing when
     * autoPersist is off.
     */
    protected void _begin() {
		
		if (autoPersist == false) {
			return;
		}

		EntityTransaction transaction = getEM().getTransaction();
		if (! transaction.isActive()) {
			transaction.begin();
		}
    }
    
    protected void setCL() {
    	// The loader is saved per entity, so recoverCL must follow on the same thread before setCL
    	// is called again on this entity.
    	savedCL = Thread.currentThread().getContextClassLoader();
    	Thread.currentThread().setContextClassLoader(EnsembleDataLayerActivator.class.getClassLoader());
    }
    
    protected void recoverCL() {
    	Thread.currentThread().setContextClassLoader(savedCL);
    }

    public EntityManager getEM() {
    	// Callers must expect null here while persistence is off; save, remove and _begin return
    	// early before calling this.
    	if (autoPersist == false) {
    		return null;
    	}

    	// A closed manager is replaced with a new one from the shared factory.
    	if(entityMgr == null || !entityMgr.isOpen())
    	{
    		entityMgr = entityMgrFactory.createEntityManager();
    	}
		return entityMgr;
	}
    
    public void setEM(EntityManager entityMgr) {
    	// Only the first manager attached sticks. If it is later closed, getEM replaces it rather
    	// than this method.
    	if (this.entityMgr == null) {
    		this.entityMgr = entityMgr;
    	}
    }
    
    /**
     * setIsHidden
     * @param isHidden
     */
    public void setIsHidden(boolean isHidden) {
    	// The transaction is opened before the field changes, so a later save commits this change.
    	_begin();
    	this.isHidden = isHidden;
    }
    
    /**
     * getIsHidden
     */
    public boolean getIsHidden() {
    	return this.isHidden;
    }
}
