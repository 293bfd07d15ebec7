package com.ibm.impl;

import com.ibm.IbmPackage;
import com.ibm.PolicyOrder;
import com.ibm.SimpleTypeEnforcementType;
import com.ibm.SimpleTypeEnforcementTypesType;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;

/**
 * An implementation of the model object '<em><b>Simple Type Enforcement Type</b></em>'.
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.impl.SimpleTypeEnforcementTypeImpl#getSimpleTypeEnforcementTypes <em>Simple Type Enforcement Types</em>}</li>
 *   <li>{@link com.ibm.impl.SimpleTypeEnforcementTypeImpl#getPriority <em>Priority</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class SimpleTypeEnforcementTypeImpl extends EDataObjectImpl implements SimpleTypeEnforcementType {

	private static final long serialVersionUID = 1L;

	protected SimpleTypeEnforcementTypesType simpleTypeEnforcementTypes = null;
	protected static final PolicyOrder PRIORITY_EDEFAULT = PolicyOrder.PRIMARY_POLICY_COMPONENT_LITERAL;
	protected PolicyOrder priority = PRIORITY_EDEFAULT;
	protected boolean priorityESet = false;

	protected SimpleTypeEnforcementTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return IbmPackage.Literals.SIMPLE_TYPE_ENFORCEMENT_TYPE;
	}

	public SimpleTypeEnforcementTypesType getSimpleTypeEnforcementTypes() {
		return simpleTypeEnforcementTypes;
	}

	public NotificationChain basicSetSimpleTypeEnforcementTypes(SimpleTypeEnforcementTypesType newSimpleTypeEnforcementTypes, NotificationChain msgs) {
		SimpleTypeEnforcementTypesType oldSimpleTypeEnforcementTypes = simpleTypeEnforcementTypes;
		simpleTypeEnforcementTypes = newSimpleTypeEnforcementTypes;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, IbmPackage.SIMPLE_TYPE_ENFORCEMENT_TYPE__SIMPLE_TYPE_ENFORCEMENT_TYPES, oldSimpleTypeEnforcementTypes, newSimpleTypeEnforcementTypes);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	public void setSimpleTypeEnforcementTypes(SimpleTypeEnforcementTypesType newSimpleTypeEnforcementTypes) {
		if (newSimpleTypeEnforcementTypes != simpleTypeEnforcementTypes) {
			NotificationChain msgs = null;
			if (simpleTypeEnforcementTypes != null)
				msgs = ((InternalEObject)simpleTypeEnforcementTypes).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - IbmPackage.SIMPLE_TYPE_ENFORCEMENT_TYPE__SIMPLE_TYPE_ENFORCEMENT_TYPES, null, msgs);
			if (newSimpleTypeEnforcementTypes != null)
				msgs = ((InternalEObject)newSimpleTypeEnforcementTypes).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - IbmPackage.SIMPLE_TYPE_ENFORCEMENT_TYPE__SIMPLE_TYPE_ENFORCEMENT_TYPES, null, msgs);
			msgs = basicSetSimpleTypeEnforcementTypes(newSimpleTypeEnforcementTypes, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, IbmPackage.SIMPLE_TYPE_ENFORCEMENT_TYPE__SIMPLE_TYPE_ENFORCEMENT_TYPES, newSimpleTypeEnforcementTypes, newSimpleTypeEnforcementTypes));
	}

	public PolicyOrder getPriority() {
		return priority;
	}

	public void setPriority(PolicyOrder newPriority) {
		PolicyOrder oldPriority = priority;
		priority = newPriority == null ? PRIORITY_EDEFAULT : newPriority;
		boolean oldPriorityESet = priorityESet;
		priorityESet = true;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, IbmPackage.SIMPLE_TYPE_ENFORCEMENT_TYPE__PRIORITY, oldPriority, priority, !oldPriorityESet));
	}

	public void unsetPriority() {
		PolicyOrder oldPriority = priority;
		boolean oldPriorityESet = priorityESet;
		priority = PRIORITY_EDEFAULT;
		priorityESet = false;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, IbmPackage.SIMPLE_TYPE_ENFORCEMENT_TYPE__PRIORITY, oldPriority, PRIORITY_EDEFAULT, oldPriorityESet));
	}

	public boolean isSetPriority() {
		return priorityESet;
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case IbmPackage.SIMPLE_TYPE_ENFORCEMENT_TYPE__SIMPLE_TYPE_ENFORCEMENT_TYPES:
				return basicSetSimpleTypeEnforcementTypes(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case IbmPackage.SIMPLE_TYPE_ENFORCEMENT_TYPE__SIMPLE_TYPE_ENFORCEMENT_TYPES:
				return getSimpleTypeEnforcementTypes();
			case IbmPackage.SIMPLE_TYPE_ENFORCEMENT_TYPE__PRIORITY:
				return getPriority();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case IbmPackage.SIMPLE_TYPE_ENFORCEMENT_TYPE__SIMPLE_TYPE_ENFORCEMENT_TYPES:
				setSimpleTypeEnforcementTypes((SimpleTypeEnforcementTypesType)newValue);
				return;
			case IbmPackage.SIMPLE_TYPE_ENFORCEMENT_TYPE__PRIORITY:
				setPriority((PolicyOrder)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case IbmPackage.SIMPLE_TYPE_ENFORCEMENT_TYPE__SIMPLE_TYPE_ENFORCEMENT_TYPES:
				setSimpleTypeEnforcementTypes((SimpleTypeEnforcementTypesType)null);
				return;
			case IbmPackage.SIMPLE_TYPE_ENFORCEMENT_TYPE__PRIORITY:
				unsetPriority();
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case IbmPackage.SIMPLE_TYPE_ENFORCEMENT_TYPE__SIMPLE_TYPE_ENFORCEMENT_TYPES:
				return simpleTypeEnforcementTypes != null;
			case IbmPackage.SIMPLE_TYPE_ENFORCEMENT_TYPE__PRIORITY:
				return isSetPriority();
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (priority: ");
		result.append(priority);
		result.append(')');
		return result.toString();
	}

} //SimpleTypeEnforcementTypeImpl
