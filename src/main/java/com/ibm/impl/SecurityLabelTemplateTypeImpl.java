/*
 * Holds a subject-labels child (feature 0) and an object-labels child (feature 1) as EMF
 * containment features. Each setter first detaches the old child and attaches the new one via
 * eInverseRemove and eInverseAdd. It then stores the value through the basicSet method, which
 * queues a SET notification, and dispatches the collected chain once. The reflective methods map
 * feature IDs 0 and 1 onto these accessors and defer any other ID to the superclass.
 */
package com.ibm.impl;

import com.ibm.IbmPackage;
import com.ibm.ObjectLabelsType;
import com.ibm.SecurityLabelTemplateType;
import com.ibm.SubjectLabelsType;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;

public class SecurityLabelTemplateTypeImpl extends EDataObjectImpl implements
		SecurityLabelTemplateType {
	private static final long serialVersionUID = 1L;

	/**
	 * Both fields start null; eIsSet reports a feature as set only while its field is non-null.
	 */
	protected SubjectLabelsType subjectLabels = null;
	protected ObjectLabelsType objectLabels = null;
	
	protected SecurityLabelTemplateTypeImpl(){
		super();
	}
	protected EClass eStaticClass(){
		return IbmPackage.Literals.SECURITY_LABEL_TEMPLATE_TYPE;
	}
	public SubjectLabelsType getSubjectLabels(){
		return this.subjectLabels;
	}
	
	/**
	 * Stores the field and adds a SET event for feature 0 to msgs, or returns that event as a new
	 * chain when msgs is null. No container bookkeeping is done here, and the caller must dispatch
	 * the result.
	 */
	public NotificationChain basicSetSubjectLabels(SubjectLabelsType newSubjectLabels,
			NotificationChain msgs){
		SubjectLabelsType oldSubjectLabels = this.subjectLabels;
		this.subjectLabels = newSubjectLabels;
		if(this.eNotificationRequired()){
			ENotificationImpl notification = new ENotificationImpl(this,Notification.SET,0,oldSubjectLabels,newSubjectLabels);
			if(msgs==null)
				msgs = notification;
			else 
				msgs.add(notification);
		}
		return msgs;
	}
	public void setSubjectLabels(SubjectLabelsType newSubjectLabels){
		// The identity check means re-setting the same object skips the inverse calls and emits
		// only a SET event whose old and new values are equal.
		if(newSubjectLabels != this.subjectLabels){
			NotificationChain msgs = null;
			if(this.subjectLabels != null)
			msgs = ((InternalEObject)this.subjectLabels).eInverseRemove(this,EOPPOSITE_FEATURE_BASE-0,null,msgs);
			if(newSubjectLabels != null)
				msgs = ((InternalEObject)newSubjectLabels).eInverseAdd(this, EOPPOSITE_FEATURE_BASE-0,null,msgs);
			// Runs after detaching the old child and attaching the new one, so one dispatch
			// delivers the events from every step in order.
			msgs = basicSetSubjectLabels(newSubjectLabels,msgs);
			if(msgs!=null)
				msgs.dispatch();
		 } 
		else if(eNotificationRequired())
			eNotify(new ENotificationImpl(this,Notification.SET,0,newSubjectLabels,newSubjectLabels));
	}
	
	public ObjectLabelsType getObjectLabels(){
		return this.objectLabels;
	}
	public NotificationChain basicSetObjectLabels(ObjectLabelsType newObjectLabels,
			NotificationChain msgs){
		ObjectLabelsType oldObjectLabels = this.objectLabels;
		this.objectLabels = newObjectLabels;
		if(eNotificationRequired()){
			ENotificationImpl notification = new ENotificationImpl(this,Notification.SET,1,oldObjectLabels,newObjectLabels);
			if(msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}
	public void setObjectLabels(ObjectLabelsType newObjectLabels){
		if(newObjectLabels != this.objectLabels){
			NotificationChain msgs = null;
			// Only the single following statement depends on the old value being non-null.
			// Attaching the new child, storing it and dispatching run for every changed value,
			// including null.
			if(this.objectLabels != null)
			    msgs = ((InternalEObject)this.objectLabels).eInverseRemove(this,EOPPOSITE_FEATURE_BASE-1,null,msgs);
				if(newObjectLabels != null)
					msgs = ((InternalEObject)newObjectLabels).eInverseAdd(this, EOPPOSITE_FEATURE_BASE-1,null,msgs);
				msgs = basicSetObjectLabels(newObjectLabels, msgs);
				if(msgs!=null)
					msgs.dispatch();
			}
		else if(eNotificationRequired())
			eNotify(new ENotificationImpl(this,Notification.SET,1,newObjectLabels,newObjectLabels));
	}
	
	
	/**
	 * Called by a child that is being moved into another container. The field is nulled directly
	 * because the child side is already mid-update, and the SET event rides on the supplied chain.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs){
		switch(featureID){
		case 0:
			return basicSetSubjectLabels(null,msgs);
		case 1:
			return basicSetObjectLabels(null,msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}
	
	public Object eGet(int featureID,boolean resolve, boolean core){
		switch(featureID){
		case 0:
			return getSubjectLabels();
		case 1:
			return getObjectLabels();
		}
		return super.eGet(featureID, resolve, core);
	}
	
	/**
	 * The cast assumes the caller passes the type registered for that feature ID. A mismatched
	 * value raises ClassCastException before any state changes.
	 */
	public void eSet(int featureID, Object newValue){
		switch(featureID){
		case 0:
			setSubjectLabels((SubjectLabelsType)newValue);
			return;
		case 1:
			setObjectLabels((ObjectLabelsType)newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Unset is the same as setting null, so the previous child loses its container link and
	 * listeners see a SET to null.
	 */
	public void eUnset(int featureID){
		switch(featureID){
		case 0:
			setSubjectLabels((SubjectLabelsType)null);
			return;
		case 1:
			setObjectLabels((ObjectLabelsType)null);
			return;
		}
		super.eUnset(featureID);
	}
	public boolean eIsSet(int featureID){
		switch(featureID){
		case 0:
			if(this.subjectLabels != null)
				return true;
			return false;
		case 1:
			if(this.objectLabels != null)
				return true;
			return false;
		}
		return super.eIsSet(featureID);
	}
}
