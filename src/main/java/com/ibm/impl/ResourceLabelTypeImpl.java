/*
 * Holds two single-valued child objects, a name and a type-enforcement entry, as EMF model
 * features with IDs 0 and 1, and keeps each child's container link in step with the field. Each
 * public setter detaches the old child and attaches the new one through their inverse methods,
 * then calls the matching basicSet method, which stores the field and queues a SET notification.
 * The chain of notifications is dispatched once at the end. The reflective eGet, eSet, eUnset and
 * eIsSet methods route feature IDs 0 and 1 to these accessors and pass any other ID to the
 * superclass.
 */
package com.ibm.impl;

import com.ibm.IbmPackage;
import com.ibm.NameWithFrom;
import com.ibm.ResourceLabelType;
import com.ibm.SingleSimpleTypeEnforcementType;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;

public class ResourceLabelTypeImpl extends EDataObjectImpl implements ResourceLabelType{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Child reference for feature 0; null means unset, which is exactly what eIsSet(0) tests.
	 */
	protected NameWithFrom name = null;
	protected SingleSimpleTypeEnforcementType simpleTypeEnforcementTypes = null;
	
	protected ResourceLabelTypeImpl(){
		super();
	}
	protected EClass eStaticClass(){
		return IbmPackage.Literals.RESOURCE_LABEL_TYPE;
	}
	public NameWithFrom getName(){
		return this.name;
	}
	
	/**
	 * Only swaps the field and records the change. It does not touch the child's container link,
	 * so callers must do that themselves, as setName does. When notification is required, the SET
	 * event for feature 0 starts a new chain if msgs is null and is appended otherwise. The caller
	 * owns dispatching the returned chain.
	 */
	public NotificationChain basicSetName(NameWithFrom newName ,NotificationChain msgs){
		NameWithFrom oldName = this.name;
		this.name = newName;
		if(this.eNotificationRequired()){
			ENotificationImpl notification = new ENotificationImpl(this,Notification.SET,0,oldName,newName);
			if(msgs == null)		
				msgs = notification;
			else 
				msgs.add(notification);
		}
		return msgs;
	}
	public void setName(NameWithFrom newName){
		// A different value runs the full detach, attach and store sequence. Passing the current
		// value changes nothing but still fires a SET whose old and new values are the same
		// object.
		if(newName != this.name){
			NotificationChain msgs = null;
			// Detaches the outgoing child. The negative ID EOPPOSITE_FEATURE_BASE-0 marks a
			// containment link that has no opposite feature on the child.
			if(this.name != null)
			    msgs = ((InternalEObject)this.name).eInverseRemove(this,EOPPOSITE_FEATURE_BASE-0, null,msgs);
			
			// Attaching the new child first pulls it out of any other container it had, which may
			// add that container's own notifications to msgs.
			if(newName != null)
				msgs=((InternalEObject)newName).eInverseAdd(this,EOPPOSITE_FEATURE_BASE-0, null, msgs);
			
			// The field is updated only after both inverse calls, so all events land in one chain
			// and are delivered together by the single dispatch below.
			msgs =basicSetName(newName, msgs);
			
			if(msgs!=null)
				msgs.dispatch();
		}
		else if(this.eNotificationRequired())
			this.eNotify(new ENotificationImpl(this,Notification.SET,0,newName,newName));
			
	}
	
	public SingleSimpleTypeEnforcementType getSimpleTypeEnforcementTypes(){
		return this.simpleTypeEnforcementTypes;
	}
	
	public NotificationChain basicSetSimpleTypeEnforcementTypes(SingleSimpleTypeEnforcementType newSimpleTypeEnforcementTypes,
			NotificationChain msgs){
		SingleSimpleTypeEnforcementType oldSimpleTypeEnforcementTypes = this.simpleTypeEnforcementTypes;
		this.simpleTypeEnforcementTypes = newSimpleTypeEnforcementTypes;
		if(this.eNotificationRequired()){
			ENotificationImpl notification = new ENotificationImpl(this,Notification.SET,1,oldSimpleTypeEnforcementTypes,newSimpleTypeEnforcementTypes);
		if(msgs==null)
			msgs = notification;
		else
			msgs.add(notification);
		}
		return msgs;
	}
	public void setSimpleTypeEnforcementTypes(SingleSimpleTypeEnforcementType newSimpleTypeEnforcementTypes){
		if(newSimpleTypeEnforcementTypes != this.simpleTypeEnforcementTypes){
			NotificationChain msgs = null;
			if(this.simpleTypeEnforcementTypes != null)
				msgs = ((InternalEObject)this.simpleTypeEnforcementTypes).eInverseRemove(this,EOPPOSITE_FEATURE_BASE-1,null,msgs);
			if(newSimpleTypeEnforcementTypes !=  null)
				msgs = ((InternalEObject)newSimpleTypeEnforcementTypes).eInverseAdd(this, EOPPOSITE_FEATURE_BASE-1,null, msgs);
			msgs = basicSetSimpleTypeEnforcementTypes(newSimpleTypeEnforcementTypes, msgs);
			if (msgs != null)
				msgs.dispatch();
		    }
		else if(eNotificationRequired())
			eNotify(new ENotificationImpl(this,Notification.SET,1,newSimpleTypeEnforcementTypes,newSimpleTypeEnforcementTypes));
				
	}
	
	/**
	 * Reached when a child held here is claimed by another container. The field is cleared without
	 * calling back into the child, which is already handling the move.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID,NotificationChain msg){
		switch(featureID){
		case 0:
			return basicSetName(null, msg);
		case 1:
			return basicSetSimpleTypeEnforcementTypes(null,msg);
	}
		return super.eInverseRemove(otherEnd, featureID, msg);
	}
	
	public Object eGet(int featureID, boolean resolve, boolean core){
		switch(featureID){
		case 0:
			return getName();
		case 1:
			return getSimpleTypeEnforcementTypes();
		}
		return super.eGet(featureID, resolve, core);
	}
	
	public void eSet(int featureID, Object newValue){
		switch(featureID){
		case 0:
			setName((NameWithFrom)newValue);
			return;
		case 1:
			setSimpleTypeEnforcementTypes((SingleSimpleTypeEnforcementType)newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Unsetting routes through the public setter with null, so the old child is detached and a SET
	 * to null is fired. For example, eUnset(1) clears simpleTypeEnforcementTypes and then
	 * eIsSet(1) returns false.
	 */
	public void eUnset(int featureID){
		switch(featureID){
		case 0:
			setName((NameWithFrom)null);
			return;
		case 1:
			setSimpleTypeEnforcementTypes((SingleSimpleTypeEnforcementType)null);
			return;
		}
		super.eUnset(featureID);
	}
	public boolean eIsSet(int featureID){
		switch(featureID){
		case 0:
			if(this.name != null)
				return true;
			return false;
		case 1:
			if(this.simpleTypeEnforcementTypes != null)
				return true;
			return false;
		}
		return super.eIsSet(featureID);
	}
}
