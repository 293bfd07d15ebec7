package com.ibm.tvdc.datacenterdescription.impl;

import com.ibm.tvdc.datacenterdescription.DatacenterdescriptionPackage;
import com.ibm.tvdc.datacenterdescription.SrType;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;

/**
 * An implementation of the model object '<em><b>Sr Type</b></em>'.
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.SrTypeImpl#getNameLabel <em>Name Label</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class SrTypeImpl extends EDataObjectImpl implements SrType {

	private static final long serialVersionUID = 1L;

	protected static final String NAME_LABEL_EDEFAULT = null;
	protected String nameLabel = NAME_LABEL_EDEFAULT;

	protected SrTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return DatacenterdescriptionPackage.Literals.SR_TYPE;
	}

	public String getNameLabel() {
		return nameLabel;
	}

	public void setNameLabel(String newNameLabel) {
		String oldNameLabel = nameLabel;
		nameLabel = newNameLabel;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.SR_TYPE__NAME_LABEL, oldNameLabel, nameLabel));
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case DatacenterdescriptionPackage.SR_TYPE__NAME_LABEL:
				return getNameLabel();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case DatacenterdescriptionPackage.SR_TYPE__NAME_LABEL:
				setNameLabel((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case DatacenterdescriptionPackage.SR_TYPE__NAME_LABEL:
				setNameLabel(NAME_LABEL_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case DatacenterdescriptionPackage.SR_TYPE__NAME_LABEL:
				return NAME_LABEL_EDEFAULT == null ? nameLabel != null : !NAME_LABEL_EDEFAULT.equals(nameLabel);
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (nameLabel: ");
		result.append(nameLabel);
		result.append(')');
		return result.toString();
	}

} //SrTypeImpl
