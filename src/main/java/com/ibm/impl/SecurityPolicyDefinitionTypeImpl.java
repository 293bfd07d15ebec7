/*
 * Models a policy definition built from four optional containment children: a header, a
 * type-enforcement block, a Chinese-wall block and a label template, with feature IDs 0 to 3.
 * Every public setter follows the same order: detach the old child with eInverseRemove, attach the
 * new one with eInverseAdd, store it via the basicSet method that queues a SET notification, then
 * dispatch the chain once. eInverseRemove clears a field when its child moves to another
 * container. eGet, eSet, eUnset and eIsSet translate IDs 0 to 3 into these accessors and send any
 * other ID to the superclass.
 */
package com.ibm.impl;

import com.ibm.ChineseWallType;
import com.ibm.IbmPackage;
import com.ibm.PolicyHeaderType;
import com.ibm.SecurityLabelTemplateType;
import com.ibm.SecurityPolicyDefinitionType;
import com.ibm.SimpleTypeEnforcementType;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;

public class SecurityPolicyDefinitionTypeImpl extends EDataObjectImpl
implements
		SecurityPolicyDefinitionType {
	private static final long serialVersionUID = 1L;

	/**
	 * Each field holds one contained child or null. The ID used for a field in notifications,
	 * inverse calls and the reflective switches must stay the same everywhere: 0 for this one,
	 * then 1, 2 and 3 in declaration order.
	 */
	protected PolicyHeaderType policyHeader = null;
	protected SimpleTypeEnforcementType simpleTypeEnforcement = null;
	protected ChineseWallType chineseWall = null;
	protected SecurityLabelTemplateType securityLabelTemplate = null;
	
	
	protected SecurityPolicyDefinitionTypeImpl(){
		super();
	}
	protected EClass eStaticClass(){
		
		return IbmPackage.Literals.SECURITY_POLICY_DEFINITION_TYPE;
	}
	public PolicyHeaderType getPolicyHeader(){
		return this.policyHeader;
	}
	
	/**
	 * Assigns the field and, when listeners exist, records a SET event for feature 0 with old and
	 * new values. The event either starts the chain, if msgs is null, or is appended to it. The
	 * container link is left to the caller.
	 */
	public NotificationChain basicSetPolicyHeader(PolicyHeaderType newPolicyHeader,NotificationChain msgs){
		PolicyHeaderType oldPolicyHeader = this.policyHeader;
		this.policyHeader = newPolicyHeader;
		if(eNotificationRequired()){
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, 0, oldPolicyHeader, newPolicyHeader);
			if(msgs==null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}
	
	public void setPolicyHeader(PolicyHeaderType newPolicyHeader){
		// Identity comparison decides the branch. Passing the current header fires only a SET
		// event with equal old and new values, and the container links are untouched.
		if(newPolicyHeader != this.policyHeader){
			NotificationChain msgs = null;
			// EOPPOSITE_FEATURE_BASE-0 tells the child it is held by a containment feature without
			// an opposite, so the child clears its container reference.
			if(this.policyHeader != null)
				msgs = ((InternalEObject)this.policyHeader).eInverseRemove(this, EOPPOSITE_FEATURE_BASE-0,null,msgs);
			// If the new header sits in another container, attaching it first removes it there.
			// That container's eInverseRemove then adds its own events to msgs.
			if(newPolicyHeader != null)
				msgs = ((InternalEObject)newPolicyHeader).eInverseAdd(this,EOPPOSITE_FEATURE_BASE-0,null,msgs);
			// Storing last lets the one dispatch deliver the detach, attach and SET events
			// together. Dispatching earlier would split them.
			msgs = basicSetPolicyHeader(newPolicyHeader, msgs);
			if(msgs!=null)
				msgs.dispatch();
		}
		else if(eNotificationRequired())
			eNotify(new ENotificationImpl(this,Notification.SET,0,newPolicyHeader,newPolicyHeader));
	}
	
	public SimpleTypeEnforcementType getSimpleTypeEnforcement(){
		return this.simpleTypeEnforcement;
	}
	
	public NotificationChain basicSetSimpleTypeEnforcement(SimpleTypeEnforcementType newSimpleTypeEnforcement,
			NotificationChain msgs){
		SimpleTypeEnforcementType oldSimpleTypeEnforcement = this.simpleTypeEnforcement;
		this.simpleTypeEnforcement = newSimpleTypeEnforcement;
		if(this.eNotificationRequired()){
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET,1,oldSimpleTypeEnforcement,newSimpleTypeEnforcement);
		if(msgs == null)
			msgs = notification;
		else
			msgs.add(notification);
		}
		return msgs;
	}
	public void setSimpleTypeEnforcement(SimpleTypeEnforcementType newSimpleTypeEnforcement){
		// Same sequence as setPolicyHeader with feature ID 1. For example, replacing A with B
		// detaches A, attaches B, stores B and fires SET(1, A, B).
		if(newSimpleTypeEnforcement != this.simpleTypeEnforcement){
			NotificationChain msgs = null;
			if(this.simpleTypeEnforcement != null)
				msgs = ((InternalEObject)this.simpleTypeEnforcement).eInverseRemove(this, EOPPOSITE_FEATURE_BASE-1,null,msgs);
			if(newSimpleTypeEnforcement != null)
				msgs = ((InternalEObject)newSimpleTypeEnforcement).eInverseAdd(this,EOPPOSITE_FEATURE_BASE-1, null, msgs);
				// This store and the dispatch below run for any changed value. Only the attach
				// call above is skipped when the new value is null.
				msgs = basicSetSimpleTypeEnforcement(newSimpleTypeEnforcement,msgs);
				if(msgs != null)
					msgs.dispatch();
		
		}
				else if(eNotificationRequired())
					eNotify(new ENotificationImpl(this,Notification.SET,1,newSimpleTypeEnforcement,newSimpleTypeEnforcement));
				}
	
	public ChineseWallType getChineseWall(){
		return this.chineseWall;
	}
	
	/**
	 * Records a SET event for feature ID 2 in the same way as the other basicSet methods. The
	 * caller must dispatch the returned chain.
	 */
	public NotificationChain basicSetChineseWall(ChineseWallType newChineseWall,
			NotificationChain msgs){
		ChineseWallType oldChineseWall = this.chineseWall;
		this.chineseWall = newChineseWall;
		if(this.eNotificationRequired()){
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET,2,oldChineseWall,newChineseWall);
			if(msgs ==null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}
	public void setChineseWall(ChineseWallType newChineseWall){
		// Feature ID 2 is used both in the inverse calls (EOPPOSITE_FEATURE_BASE-2) and in the SET
		// events, matching case 2 of the reflective switches.
		if(newChineseWall != this.chineseWall){
			NotificationChain msgs = null;
			if(this.chineseWall != null)
				msgs = ((InternalEObject)this.chineseWall).eInverseRemove(this,EOPPOSITE_FEATURE_BASE-2,null,msgs);
			if(newChineseWall != null)
				msgs = ((InternalEObject)newChineseWall).eInverseAdd(this, EOPPOSITE_FEATURE_BASE-2,null,msgs);
				msgs = basicSetChineseWall(newChineseWall,msgs);
				if(msgs!=null)
					msgs.dispatch();
		}
				else if(eNotificationRequired())
					eNotify(new ENotificationImpl(this,Notification.SET,2,newChineseWall,newChineseWall));
		}
	
	public SecurityLabelTemplateType getSecurityLabelTemplate(){
		return this.securityLabelTemplate;
	}
	
	public NotificationChain basicSetSecurityLabelTemplate(SecurityLabelTemplateType newSecurityLabelTemplate,
			NotificationChain msgs){
		SecurityLabelTemplateType oldSecurityLabelTemplate = this.securityLabelTemplate;
		this.securityLabelTemplate = newSecurityLabelTemplate;
		if(this.eNotificationRequired()){
			ENotificationImpl notification = new ENotificationImpl(this,Notification.SET,3,oldSecurityLabelTemplate,newSecurityLabelTemplate);
			if(msgs == null)
				msgs = notification;
			else msgs.add(notification);
		}
		return msgs;
	}
	
	public void setSecurityLabelTemplate(SecurityLabelTemplateType newSecurityLabelTemplate){
		// Feature ID 3 follows the same detach, attach, store and dispatch order. A null argument
		// detaches the current template and leaves the field null.
		if(newSecurityLabelTemplate != this.securityLabelTemplate){
			NotificationChain msgs = null;
			if(this.securityLabelTemplate != null)
				msgs = ((InternalEObject)this.securityLabelTemplate).eInverseRemove(this, EOPPOSITE_FEATURE_BASE-3,null,msgs);
			if(newSecurityLabelTemplate != null)
				msgs = ((InternalEObject)newSecurityLabelTemplate).eInverseAdd(this, EOPPOSITE_FEATURE_BASE-3,null,msgs);
			msgs= basicSetSecurityLabelTemplate(newSecurityLabelTemplate,msgs);
			if(msgs!=null)
				msgs.dispatch();
		}
		else if(eNotificationRequired())
			eNotify(new ENotificationImpl(this,Notification.SET,3,newSecurityLabelTemplate,newSecurityLabelTemplate));
	}
	
	/**
	 * Invoked by a contained child when it is being moved away. The matching basicSet method
	 * clears the field with null and adds its SET event to the caller's chain, and the child is
	 * not called back.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs){
		switch(featureID){
		case 0:
			return basicSetPolicyHeader(null,msgs);
		case 1:
		    return basicSetSimpleTypeEnforcement(null,msgs);
		case 2:
			return basicSetChineseWall(null,msgs);
		case 3:
            return basicSetSecurityLabelTemplate(null,msgs);
		}
	return super.eInverseRemove(otherEnd,featureID,msgs);	
	}
	
	/**
	 * The resolve and core flags matter only to the superclass; features 0 to 3 return their field
	 * through the plain getter.
	 */
	public Object eGet(int featureID, boolean resolve, boolean core){
		switch(featureID){
		case 0:
			return getPolicyHeader();
		case 1:
			return getSimpleTypeEnforcement();
		case 2:
			return getChineseWall();
		case 3:
			return getSecurityLabelTemplate();
		}
		return super.eGet(featureID, resolve, core);
	}

    /**
     * Delegates to the typed setters, so reflective sets get the same container updates and
     * notifications. A value of the wrong type fails the cast before anything changes.
     */
    public void eSet(int featureID, Object newValue){
    	switch(featureID){
    	case 0:
    		setPolicyHeader((PolicyHeaderType)newValue);
    		return;
    	case 1:
    		setSimpleTypeEnforcement((SimpleTypeEnforcementType)newValue);
    		return;
    	case 2:
    		setChineseWall((ChineseWallType)newValue);
    		return;
    	case 3:
    		setSecurityLabelTemplate((SecurityLabelTemplateType)newValue);
    		return;
    	}
    	super.eSet(featureID, newValue);
    }
    
    /**
     * Unset reuses the setters with null, so the old child is detached and listeners receive a SET
     * to null rather than an UNSET event.
     */
    public void eUnset(int featureID){
    	switch(featureID){
    	case 0:
    		setPolicyHeader((PolicyHeaderType)null);
    		return;
    	case 1:
    		setSimpleTypeEnforcement((SimpleTypeEnforcementType)null);
    		return;
    	case 2:
    		setChineseWall((ChineseWallType)null);
    		return;
    	case 3:
    		setSecurityLabelTemplate((SecurityLabelTemplateType)null);
    		return;	
    	}
    	super.eUnset(featureID);
    }
    
    /**
     * A feature counts as set exactly when its field is non-null. After eUnset(2), for example,
     * eIsSet(2) returns false.
     */
    public boolean eIsSet(int featureID){
    	switch(featureID){
    	case 0:
    		if(this.policyHeader != null)
    			return true;
    		return false;
    	case 1:
    		if(this.simpleTypeEnforcement != null)
    			return true;
    		return false;
    	case 2:
    		if(this.chineseWall != null)
    			return true;
    		return false;
    	case 3:
    		if(this.securityLabelTemplate != null)
    			return true;
    		return false;	
    	}
    	return super.eIsSet(featureID);
    }
}
