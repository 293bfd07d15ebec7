package com.ibm.impl;

import com.ibm.IbmPackage;
import com.ibm.SingleSimpleTypeEnforcementType;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;

/**
 * An implementation of the model object '<em><b>Single Simple Type Enforcement Type</b></em>'.
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.impl.SingleSimpleTypeEnforcementTypeImpl#getType_ <em>Type</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class SingleSimpleTypeEnforcementTypeImpl extends EDataObjectImpl implements SingleSimpleTypeEnforcementType {

	private static final long serialVersionUID = 1L;

	protected static final String TYPE_EDEFAULT = null;
	protected String type = TYPE_EDEFAULT;

	protected SingleSimpleTypeEnforcementTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return IbmPackage.Literals.SINGLE_SIMPLE_TYPE_ENFORCEMENT_TYPE;
	}

	public String getType_() {
		return type;
	}

	public void setType(String newType) {
		String oldType = type;
		type = newType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, IbmPackage.SINGLE_SIMPLE_TYPE_ENFORCEMENT_TYPE__TYPE, oldType, type));
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case IbmPackage.SINGLE_SIMPLE_TYPE_ENFORCEMENT_TYPE__TYPE:
				return getType_();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case IbmPackage.SINGLE_SIMPLE_TYPE_ENFORCEMENT_TYPE__TYPE:
				setType((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case IbmPackage.SINGLE_SIMPLE_TYPE_ENFORCEMENT_TYPE__TYPE:
				setType(TYPE_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case IbmPackage.SINGLE_SIMPLE_TYPE_ENFORCEMENT_TYPE__TYPE:
				return TYPE_EDEFAULT == null ? type != null : !TYPE_EDEFAULT.equals(type);
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (type: ");
		result.append(type);
		result.append(')');
		return result.toString();
	}

} //SingleSimpleTypeEnforcementTypeImpl
