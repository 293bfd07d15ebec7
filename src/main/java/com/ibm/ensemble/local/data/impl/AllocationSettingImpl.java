/*
 * Maps one allocation setting row of table LRTM_ALLOC to a JPA entity and implements OpenJPA's
 * PersistenceCapable contract by hand, so a StateManager can track it. Public getters and setters
 * go through private static pcGet/pcSet accessors. These act on the field directly when no manager
 * is attached, and otherwise report each read or write to pcStateManager. Every managed field has
 * a fixed slot index, allocationUnit 0 through resourceType 6 in alphabetical order, shared by
 * pcFieldNames, pcFieldTypes, the accessors and the switch methods the manager uses to pull, push
 * and copy values. A static initializer registers the class and a prototype instance with
 * PCRegistry when the class loads.
 */
package com.ibm.ensemble.local.data.impl;

import com.ibm.ensemble.local.data.AllocationSetting;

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
@Table(name = "LRTM_ALLOC")
public class AllocationSettingImpl extends AllocationSetting implements PersistenceCapable {
	/**
	 * Database-generated key with no public setter. The object-id methods below wrap it in LongId,
	 * so its Long type and its slot index 1 must stay in step with pcCopyKeyFieldsFromObjectId and
	 * pcNewObjectIdInstance.
	 */
	@Id
	@Column(name = "ID")
	@GeneratedValue
	private Long id;

	@Basic
	@Column(name = "RESOURCE_TYPE")
	private String resourceType;

	@Basic
	@Column(name = "ALLOCATION_UNIT")
	private String allocationUnit;

	@Basic
	@Column(name = "MINVAL")
	private Integer minVal;

	@Basic
	@Column(name = "NORMAL")
	private Integer normal;

	@Basic
	@Column(name = "MAXVAL")
	private Integer maxVal;
	
	@Basic
	@Column(name = "RESERVATION")
	private Integer reservation;	

	@Override
	public Long getId() {
		// Reads through the accessor, so an attached manager sees the access to slot 1 before the
		// value is returned.
		return pcGetid(this);
	}

	@Override
	public String getResourceType() {
		return pcGetresourceType(this);
	}

	@Override
	public void setResourceType(String resourceType) {
		// Each setter calls the inherited _begin() before writing, then writes through its pcSet
		// accessor so an attached manager receives the old and new value; every setter below
		// follows the same two steps.
		_begin();
		pcSetresourceType(this, resourceType);
	}

	@Override
	public String getAllocationUnit() {
		return pcGetallocationUnit(this);
	}

	@Override
	public void setAllocationUnit(String allocationUnit) {
		_begin();
		pcSetallocationUnit(this, allocationUnit);
	}

	@Override
	public Integer getMinVal() {
		return pcGetminVal(this);
	}

	@Override
	public void setMinVal(Integer minVal) {
		_begin();
		pcSetminVal(this, minVal);
	}

	@Override
	public Integer getNormal() {
		return pcGetnormal(this);
	}

	@Override
	public void setNormal(Integer normal) {
		_begin();
		pcSetnormal(this, normal);
	}

	@Override
	public Integer getMaxVal() {
		return pcGetmaxVal(this);
	}

	@Override
	public void setMaxVal(Integer maxVal) {
		_begin();
		pcSetmaxVal(this, maxVal);
	}
	
	@Override
	public Integer getReservation() {
		return pcGetreservation(this);
	}

	@Override
	public void setReservation(Integer reservation) {
		_begin();
		pcSetreservation(this, reservation);
	}

	@Override
	public void delete() {
		// Delegates to the inherited remove(); nothing in this class clears fields itself.
		this.remove();
	}

	/**
	 * Reads each value through the pcGet accessors rather than the fields, so an attached manager
	 * is told of each access first; id is left out. Output is multi-line with labels padded to one
	 * column, e.g. a minimum of 1 prints as "Min:            1".
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n>>>>>>>>>> start of " + this.getClass().getName()
				+ ">>>>>>>>>>");
		sb.append("\nResourceType:   ");
		sb.append(pcGetresourceType(this));
		sb.append("\nAllocationUnit: ");
		sb.append(pcGetallocationUnit(this));
		sb.append("\nMin:            ");
		sb.append(pcGetminVal(this));
		sb.append("\nNormal:         ");
		sb.append(pcGetnormal(this));
		sb.append("\nMax:            ");
		sb.append(pcGetmaxVal(this));
		sb.append("\nReservation:    ");
		sb.append(pcGetreservation(this));
		sb.append("\n<<<<<<<<<< end of " + this.getClass().getName()
				+ "<<<<<<<<<<");
		return sb.toString();
	}

			private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\nProgram License Number: L-LHIH-7RRKU8\n(C) Copyright IBM Corp. 2009, 2010. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
			public int pcGetEnhancementContractVersion() {
				return 2;
			}
		    /**
		     * Lazily filled caches of Class objects: each ternary in pcFieldTypes and in the
		     * object-id methods loads the class once through classForName and reuses the cached
		     * value afterwards.
		     */
		    static Class stringClass;
		    static Class longClass;
		    static Class integerClass;
		    static Class implClass;
		    /**
		     * Never assigned in this class, so it stays 0 and each absolute field index equals the
		     * local slot, e.g. index 2 maps to case 2, maxVal.
		     */
		    private static int pcInheritedFieldCount;
		    /**
		     * Alphabetical order defines the slot numbers. pcFieldTypes, every switch and every
		     * pcGet/pcSet offset must list fields in this same order, and pcGetManagedFieldCount
		     * must equal this length.
		     */
		    private static String[] pcFieldNames = new String[] {"allocationUnit", "id", "maxVal", "minVal", "normal", "reservation", "resourceType"};
		    private static Class[] pcFieldTypes = new Class[] {( ( stringClass   ) != null )?stringClass   :( stringClass   = classForName("java.lang.String")),(( longClass     ) != null )?longClass     :( longClass     = classForName("java.lang.Long")),(( integerClass  ) != null )?integerClass  :( integerClass  = classForName("java.lang.Integer")),(( integerClass  ) != null )?integerClass  :( integerClass  = classForName("java.lang.Integer")),(( integerClass  ) != null )?integerClass  :( integerClass  = classForName("java.lang.Integer")),(( integerClass  ) != null )?integerClass  :( integerClass  = classForName("java.lang.Integer")),(( stringClass   ) != null )?stringClass   :( stringClass   = classForName("java.lang.String"))};
		    private static byte[] pcFieldFlags = new byte[] {26, 26, 26, 26, 26, 26, 26};
		    /**
		     * Left null, so no persistent superclass is passed to the registry.
		     */
		    private static Class pcPCSuperclass;
		    static {
		        // Runs at class load; the new instance passed last is a prototype whose
		        // pcNewInstance methods can build further instances.
		        PCRegistry.register(
		            (( implClass  ) != null )?implClass  :( implClass  = classForName("com.ibm.ensemble.local.data.impl.AllocationSettingImpl")), 
		            pcFieldNames, 
		            pcFieldTypes,
		            pcFieldFlags, 
		            pcPCSuperclass, 
		            "AllocationSettingImpl", 
		            new AllocationSettingImpl()); 
		    }
		    /**
		     * Null while the object is unmanaged. Every accessor and status query checks for null
		     * and falls back to plain field access or a default answer. Being transient, Java
		     * serialization leaves it null.
		     */
		    protected transient StateManager pcStateManager;
		    /**
		     * Opaque detached state read by pcIsDetached and changed only through
		     * pcSetDetachedState.
		     */
		    private transient Object pcDetachedState;
		    /**
		     * Turns a ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so it
		     * can be called from static field initializers, which cannot throw checked exceptions.
		     */
		    static Class classForName(String name) {
		        try {
		            return Class.forName(name);
		        }
		        catch (ClassNotFoundException e) {
		            throw new NoClassDefFoundError(e.getMessage());
		        }
		    }
		    /**
		     * Resets every managed field to null, id included; pcNewInstance calls it when clear
		     * is true.
		     */
		    protected void pcClearFields() {
		        this.allocationUnit = null;
		        this.id = null;
		        this.maxVal = null;
		        this.minVal = null;
		        this.normal = null;
		        this.reservation = null;
		        this.resourceType = null;
		    }
		    /**
		     * Builds a fresh instance, optionally cleared, and attaches sm directly rather than
		     * through pcReplaceStateManager. It then fills id from oid, which must be a LongId or
		     * the cast in pcCopyKeyFieldsFromObjectId throws ClassCastException.
		     */
		    public PersistenceCapable pcNewInstance(StateManager sm, Object oid, boolean clear) {
		        AllocationSettingImpl result = new AllocationSettingImpl();
		        if (clear) 
		            result.pcClearFields();
		        result.pcStateManager = sm;
		        result.pcCopyKeyFieldsFromObjectId(oid);
		        return result;
		    }
		    /**
		     * Same as the overload above but without setting the key, so id stays as the
		     * constructor left it, or null when clear is true.
		     */
		    public PersistenceCapable pcNewInstance(StateManager sm, boolean clear) {
		        AllocationSettingImpl result = new AllocationSettingImpl();
		        if (clear) 
		            result.pcClearFields();
		        result.pcStateManager = sm;
		        return result;
		    }
		    /**
		     * Must match the seven entries of pcFieldNames and the seven switch cases.
		     */
		    protected static int pcGetManagedFieldCount() {
		        return 7;
		    }
		    /**
		     * Pulls the value for one slot from the manager and stores it in the field. An index
		     * below pcInheritedFieldCount or past slot 6 throws IllegalArgumentException. Strings
		     * use replaceStringField; the boxed numbers use replaceObjectField with a cast.
		     */
		    public void pcReplaceField(int index){
		        int i = index - pcInheritedFieldCount;
		        if (i < 0 ) 
		            throw new IllegalArgumentException();
		        switch (i) {
		            case 0:
		                this.allocationUnit = this.pcStateManager.replaceStringField(this,index);
		                break;
		            case 1:
		                this.id = ((Long)this.pcStateManager.replaceObjectField(this,index));
		                break;
		            case 2:
		                this.maxVal = ((Integer)this.pcStateManager.replaceObjectField(this,index));
		                break;
		            case 3:
		                this.minVal = ((Integer)this.pcStateManager.replaceObjectField(this,index));
		                break;
		            case 4:
		                this.normal = ((Integer)this.pcStateManager.replaceObjectField(this,index));
		                break;
		            case 5:
		                this.reservation = ((Integer)this.pcStateManager.replaceObjectField(this,index));
		                break;
		            case 6:
		                this.resourceType = this.pcStateManager.replaceStringField(this,index);
		                break;
		            default:
		                throw new IllegalArgumentException();
		        }
		    }
		    /**
		     * Applies pcReplaceField in array order; an invalid index stops the loop, and the
		     * fields before it stay replaced.
		     */
		    public void pcReplaceFields(int[] indexes){
		        for (int i = 0; i < indexes.length; i++)
		            pcReplaceField(indexes[i]);
		    }
		    /**
		     * Mirror of pcReplaceField: hands the current field value to the manager, with the
		     * same index checks.
		     */
		    public void pcProvideField(int index){
		        int i = index - pcInheritedFieldCount;
		        if (i < 0 ) 
		            throw new IllegalArgumentException();
		        switch (i) {
		            case 0:
		                this.pcStateManager.providedStringField(this,index, this.allocationUnit);
		                break;
		            case 1:
		                this.pcStateManager.providedObjectField(this,index, this.id);
		                break;
		            case 2:
		                this.pcStateManager.providedObjectField(this,index, this.maxVal);
		                break;
		            case 3:
		                this.pcStateManager.providedObjectField(this,index, this.minVal);
		                break;
		            case 4:
		                this.pcStateManager.providedObjectField(this,index, this.normal);
		                break;
		            case 5:
		                this.pcStateManager.providedObjectField(this,index, this.reservation);
		                break;
		            case 6:
		                this.pcStateManager.providedStringField(this,index, this.resourceType);
		                break;
		            default:
		                throw new IllegalArgumentException();
		        }
		    }
		    public void pcProvideFields(int[] indexes){
		        for (int i = 0; i < indexes.length; i++)
		            pcProvideField(indexes[i]);
		    }

		    /**
		     * Copies one field straight from another instance of this class without notifying any
		     * manager.
		     */
		    protected void pcCopyField(AllocationSettingImpl source, int index){
		        int i = index - pcInheritedFieldCount;
		        if (i < 0 ) 
		            throw new IllegalArgumentException();
		        switch (i) {
		            case 0:
		                this.allocationUnit  = source.allocationUnit;
		                break;
		            case 1:
		                this.id  = source.id;
		                break;
		            case 2:
		                this.maxVal  = source.maxVal;
		                break;
		            case 3:
		                this.minVal  = source.minVal;
		                break;
		            case 4:
		                this.normal  = source.normal;
		                break;
		            case 5:
		                this.reservation  = source.reservation;
		                break;
		            case 6:
		                this.resourceType  = source.resourceType;
		                break;
		            default:
		                throw new IllegalArgumentException();
		        }
		    }
		    /**
		     * Both instances must share the same non-null manager. Differing managers throw
		     * IllegalArgumentException first, so two unmanaged instances pass that check and then
		     * fail with IllegalStateException. A source of another class throws
		     * ClassCastException.
		     */
		    public void pcCopyFields(Object fromObject, int[] indexes){
		        AllocationSettingImpl source = (AllocationSettingImpl)fromObject;
		        if (source.pcStateManager != this.pcStateManager) 
		            throw new IllegalArgumentException();
		        if(this.pcStateManager==null)
		            throw new IllegalStateException();
		        for (int i = 0; i < indexes.length; i++)
		            pcCopyField(source, indexes[i]);
		    }
		    public Object pcGetGenericContext() {
		        // This and the status queries below answer null or false when unmanaged and
		        // otherwise ask the manager.
		        return (this.pcStateManager == null)?null:this.pcStateManager.getGenericContext();
		    }
		    public Object pcFetchObjectId() {
		        return (this.pcStateManager == null)?null:this.pcStateManager.fetchObjectId();
		    }
		    public boolean pcIsDeleted() {
		       return (this.pcStateManager == null)?false:this.pcStateManager.isDeleted();
		    }
		    public boolean pcIsDirty() {
		       // Runs RedefinitionHelper.dirtyCheck on the manager before reading isDirty, so the
		       // answer reflects that check and not the stored flag alone.
		       if (this.pcStateManager == null)
		           return false;
		       StateManager sm = this.pcStateManager;
		       RedefinitionHelper.dirtyCheck(sm);
		       return sm.isDirty();
		    }
		    public boolean pcIsNew() {
		       return (this.pcStateManager == null)?false:this.pcStateManager.isNew();
		    }
		    public boolean pcIsPersistent() {
		       return (this.pcStateManager == null)?false:this.pcStateManager.isPersistent();
		    }
		    public boolean pcIsTransactional() {
		       return (this.pcStateManager == null)?false:this.pcStateManager.isTransactional();
		    }
		    public boolean pcSerializing() {
		        return (this.pcStateManager == null)?false:this.pcStateManager.serializing();
		    }
		    public void pcDirty(String fieldName) {
		        // Silently ignored when unmanaged.
		        if(this.pcStateManager == null)
		            return;
		        this.pcStateManager.dirty(fieldName);
		    }
		    public StateManager pcGetStateManager() {
		        return this.pcStateManager;
		    }
		    public Object pcGetVersion() {
		        return (this.pcStateManager == null)?null:this.pcStateManager.getVersion();
		    }
		    /**
		     * Synchronized, so two swaps on one instance cannot interleave. A current manager
		     * decides what replaces it and its return value is stored, while an unmanaged instance
		     * simply takes sm.
		     */
		    public synchronized void pcReplaceStateManager(StateManager sm) throws SecurityException {
		        if(this.pcStateManager != null)
		            this.pcStateManager = this.pcStateManager.replaceStateManager(sm);
		        else 
		            this.pcStateManager = sm;
		    }
		    /**
		     * Both overloads throw InternalException on every call, so callers cannot have key
		     * fields written into an existing id.
		     */
		    public void pcCopyKeyFieldsToObjectId(Object oid) {
		        throw new InternalException();
		    }
		    public void pcCopyKeyFieldsToObjectId(FieldSupplier fs, Object oid) {
		        throw new InternalException();
		    }
		    public void pcCopyKeyFieldsFromObjectId(FieldConsumer fc, Object oid) {
		        // Hands the id from a LongId to the consumer at slot pcInheritedFieldCount + 1,
		        // the id slot; any other id type throws ClassCastException.
		        LongId o = (LongId)oid;
		        fc.storeObjectField(pcInheritedFieldCount + 1, new Long(o.getId()));
		    }
		    public void pcCopyKeyFieldsFromObjectId(Object oid) {
		        // Writes the LongId value into id directly, bypassing the manager.
		        LongId o = (LongId)oid;
		        this.id = (new Long(o.getId()));
		    }
		    public Object pcNewObjectIdInstance(Object oid) {
		        // Builds a LongId for this class from its String form; a non-String oid throws
		        // ClassCastException.
		        return new LongId(( ( implClass  ) != null )?implClass  :( implClass  = classForName("com.ibm.ensemble.local.data.impl.AllocationSettingImpl")), (String)oid);
		    }
		    public Object pcNewObjectIdInstance() {
		        // Builds a LongId from the current id, which may still be null before a key is
		        // assigned and is passed on as is.
		        return new LongId(( ( implClass  ) != null )?implClass  :( implClass  = classForName("com.ibm.ensemble.local.data.impl.AllocationSettingImpl")), this.id);
		    }
		   /**
		    * Shape shared by every pcGet accessor: with no manager, return the field; otherwise
		    * first report the slot through accessingField, so the manager can act on the access,
		    * and then return the field.
		    */
		   private static final String pcGetallocationUnit(AllocationSettingImpl instance) {
		       if (instance.pcStateManager == null)
		           return instance.allocationUnit;
		       instance.pcStateManager.accessingField(pcInheritedFieldCount + 0);
		       return instance.allocationUnit;
		    }

		   /**
		    * Shape shared by every pcSet accessor: with no manager, assign directly; otherwise
		    * hand the slot, old value and new value to the manager instead of assigning here, so
		    * the manager controls the change.
		    */
		   private static final void pcSetallocationUnit(AllocationSettingImpl instance,String val) {
		      if (instance.pcStateManager == null) {
		         instance.allocationUnit = val;
		         return;
		      }
		      instance.pcStateManager.settingStringField(instance, pcInheritedFieldCount + 0,instance.allocationUnit, val, 0);
		   }

		   private static final Long pcGetid(AllocationSettingImpl instance) {
		       if (instance.pcStateManager == null)
		           return instance.id;
		       instance.pcStateManager.accessingField(pcInheritedFieldCount + 1);
		       return instance.id;
		    }

		   private static final void pcSetid(AllocationSettingImpl instance,Long val) {
		      if (instance.pcStateManager == null) {
		         instance.id = val;
		         return;
		      }
		      instance.pcStateManager.settingObjectField(instance, pcInheritedFieldCount + 1,instance.id, val, 0);
		   }

		   /**
		    * Slot 2. maxVal sorts before minVal, so slot numbers follow the alphabetical names,
		    * not declaration order.
		    */
		   private static final Integer pcGetmaxVal(AllocationSettingImpl instance) {
		       if (instance.pcStateManager == null)
		           return instance.maxVal;
		       instance.pcStateManager.accessingField(pcInheritedFieldCount + 2);
		       return instance.maxVal;
		    }

		   private static final void pcSetmaxVal(AllocationSettingImpl instance,Integer val) {
		      if (instance.pcStateManager == null) {
		         instance.maxVal = val;
		         return;
		      }
		      instance.pcStateManager.settingObjectField(instance, pcInheritedFieldCount + 2,instance.maxVal, val, 0);
		   }

		   private static final Integer pcGetminVal(AllocationSettingImpl instance) {
		       if (instance.pcStateManager == null)
		           return instance.minVal;
		       instance.pcStateManager.accessingField(pcInheritedFieldCount + 3);
		       return instance.minVal;
		    }

		   private static final void pcSetminVal(AllocationSettingImpl instance,Integer val) {
		      if (instance.pcStateManager == null) {
		         instance.minVal = val;
		         return;
		      }
		      instance.pcStateManager.settingObjectField(instance, pcInheritedFieldCount + 3,instance.minVal, val, 0);
		   }

		   private static final Integer pcGetnormal(AllocationSettingImpl instance) {
		       if (instance.pcStateManager == null)
		           return instance.normal;
		       instance.pcStateManager.accessingField(pcInheritedFieldCount + 4);
		       return instance.normal;
		    }

		   private static final void pcSetnormal(AllocationSettingImpl instance,Integer val) {
		      if (instance.pcStateManager == null) {
		         instance.normal = val;
		         return;
		      }
		      instance.pcStateManager.settingObjectField(instance, pcInheritedFieldCount + 4,instance.normal, val, 0);
		   }

		   private static final Integer pcGetreservation(AllocationSettingImpl instance) {
		       if (instance.pcStateManager == null)
		           return instance.reservation;
		       instance.pcStateManager.accessingField(pcInheritedFieldCount + 5);
		       return instance.reservation;
		    }

		   private static final void pcSetreservation(AllocationSettingImpl instance,Integer val) {
		      if (instance.pcStateManager == null) {
		         instance.reservation = val;
		         return;
		      }
		      instance.pcStateManager.settingObjectField(instance, pcInheritedFieldCount + 5,instance.reservation, val, 0);
		   }

		   /**
		    * Slot 6, the last. A field that sorts after it would need slot 7 and a larger managed
		    * count.
		    */
		   private static final String pcGetresourceType(AllocationSettingImpl instance) {
		       if (instance.pcStateManager == null)
		           return instance.resourceType;
		       instance.pcStateManager.accessingField(pcInheritedFieldCount + 6);
		       return instance.resourceType;
		    }

		   private static final void pcSetresourceType(AllocationSettingImpl instance,String val) {
		      if (instance.pcStateManager == null) {
		         instance.resourceType = val;
		         return;
		      }
		      instance.pcStateManager.settingStringField(instance, pcInheritedFieldCount + 6,instance.resourceType, val, 0);
		   }
		/**
		 * Gives a three-way answer. When a manager is present, it decides. Otherwise, a stored
		 * detached state other than DESERIALIZED, or a non-null id, means detached. Failing both,
		 * the result is null for unknown, because pcisDetachedStateDefinitive returns false.
		 * Example: a new unmanaged instance with a null id and no stored state returns null.
		 */
		public Boolean pcIsDetached() {
			if (pcStateManager != null)
				return (pcStateManager.isDetached() ? Boolean.TRUE : Boolean.FALSE);
			if (pcGetDetachedState() != null && pcGetDetachedState() != PersistenceCapable.DESERIALIZED)
				return Boolean.TRUE;
			if (id != null)
				return Boolean.TRUE;
			return (pcisDetachedStateDefinitive() ? Boolean.FALSE : null);
		}
		/**
		 * Always false, so the last branch of pcIsDetached yields null and never FALSE.
		 */
		private boolean pcisDetachedStateDefinitive () {return false;}
		public Object pcGetDetachedState() {return pcDetachedState;}
		public void pcSetDetachedState(Object state) {pcDetachedState = state;}
}
