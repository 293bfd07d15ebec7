package com.ibm.tvdc.datacenterdescription.impl;

import com.ibm.tvdc.datacenterdescription.DatacenterdescriptionPackage;
import com.ibm.tvdc.datacenterdescription.ResourcelabelType;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;

/**
 * An implementation of the model object '<em><b>Resourcelabel Type</b></em>'.
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.ResourcelabelTypeImpl#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.ResourcelabelTypeImpl#getPolicyName <em>Policy Name</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.ResourcelabelTypeImpl#getPolicyType <em>Policy Type</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.ResourcelabelTypeImpl#getResLabel <em>Res Label</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.ResourcelabelTypeImpl#getType_ <em>Type</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class ResourcelabelTypeImpl extends EDataObjectImpl implements ResourcelabelType {

	private static final long serialVersionUID = 1L;

	protected static final String NAME_EDEFAULT = null;
	protected String name = NAME_EDEFAULT;
	protected static final String POLICY_NAME_EDEFAULT = null;
	protected String policyName = POLICY_NAME_EDEFAULT;
	protected static final String POLICY_TYPE_EDEFAULT = null;
	protected String policyType = POLICY_TYPE_EDEFAULT;
	protected static final String RES_LABEL_EDEFAULT = null;
	protected String resLabel = RES_LABEL_EDEFAULT;
	protected static final String TYPE_EDEFAULT = null;
	protected String type = TYPE_EDEFAULT;

	protected ResourcelabelTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return DatacenterdescriptionPackage.Literals.RESOURCELABEL_TYPE;
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.RESOURCELABEL_TYPE__NAME, oldName, name));
	}

	public String getPolicyName() {
		return policyName;
	}

	public void setPolicyName(String newPolicyName) {
		String oldPolicyName = policyName;
		policyName = newPolicyName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.RESOURCELABEL_TYPE__POLICY_NAME, oldPolicyName, policyName));
	}

	public String getPolicyType() {
		return policyType;
	}

	public void setPolicyType(String newPolicyType) {
		String oldPolicyType = policyType;
		policyType = newPolicyType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.RESOURCELABEL_TYPE__POLICY_TYPE, oldPolicyType, policyType));
	}

	public String getResLabel() {
		return resLabel;
	}

	public void setResLabel(String newResLabel) {
		String oldResLabel = resLabel;
		resLabel = newResLabel;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.RESOURCELABEL_TYPE__RES_LABEL, oldResLabel, resLabel));
	}

	public String getType_() {
		return type;
	}

	public void setType(String newType) {
		String oldType = type;
		type = newType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.RESOURCELABEL_TYPE__TYPE, oldType, type));
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case DatacenterdescriptionPackage.RESOURCELABEL_TYPE__NAME:
				return getName();
			case DatacenterdescriptionPackage.RESOURCELABEL_TYPE__POLICY_NAME:
				return getPolicyName();
			case DatacenterdescriptionPackage.RESOURCELABEL_TYPE__POLICY_TYPE:
				return getPolicyType();
			case DatacenterdescriptionPackage.RESOURCELABEL_TYPE__RES_LABEL:
				return getResLabel();
			case DatacenterdescriptionPackage.RESOURCELABEL_TYPE__TYPE:
				return getType_();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case DatacenterdescriptionPackage.RESOURCELABEL_TYPE__NAME:
				setName((String)newValue);
				return;
			case DatacenterdescriptionPackage.RESOURCELABEL_TYPE__POLICY_NAME:
				setPolicyName((String)newValue);
				return;
			case DatacenterdescriptionPackage.RESOURCELABEL_TYPE__POLICY_TYPE:
				setPolicyType((String)newValue);
				return;
			case DatacenterdescriptionPackage.RESOURCELABEL_TYPE__RES_LABEL:
				setResLabel((String)newValue);
				return;
			case DatacenterdescriptionPackage.RESOURCELABEL_TYPE__TYPE:
				setType((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case DatacenterdescriptionPackage.RESOURCELABEL_TYPE__NAME:
				setName(NAME_EDEFAULT);
				return;
			case DatacenterdescriptionPackage.RESOURCELABEL_TYPE__POLICY_NAME:
				setPolicyName(POLICY_NAME_EDEFAULT);
				return;
			case DatacenterdescriptionPackage.RESOURCELABEL_TYPE__POLICY_TYPE:
				setPolicyType(POLICY_TYPE_EDEFAULT);
				return;
			case DatacenterdescriptionPackage.RESOURCELABEL_TYPE__RES_LABEL:
				setResLabel(RES_LABEL_EDEFAULT);
				return;
			case DatacenterdescriptionPackage.RESOURCELABEL_TYPE__TYPE:
				setType(TYPE_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case DatacenterdescriptionPackage.RESOURCELABEL_TYPE__NAME:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case DatacenterdescriptionPackage.RESOURCELABEL_TYPE__POLICY_NAME:
				return POLICY_NAME_EDEFAULT == null ? policyName != null : !POLICY_NAME_EDEFAULT.equals(policyName);
			case DatacenterdescriptionPackage.RESOURCELABEL_TYPE__POLICY_TYPE:
				return POLICY_TYPE_EDEFAULT == null ? policyType != null : !POLICY_TYPE_EDEFAULT.equals(policyType);
			case DatacenterdescriptionPackage.RESOURCELABEL_TYPE__RES_LABEL:
				return RES_LABEL_EDEFAULT == null ? resLabel != null : !RES_LABEL_EDEFAULT.equals(resLabel);
			case DatacenterdescriptionPackage.RESOURCELABEL_TYPE__TYPE:
				return TYPE_EDEFAULT == null ? type != null : !TYPE_EDEFAULT.equals(type);
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (name: ");
		result.append(name);
		result.append(", policyName: ");
		result.append(policyName);
		result.append(", policyType: ");
		result.append(policyType);
		result.append(", resLabel: ");
		result.append(resLabel);
		result.append(", type: ");
		result.append(type);
		result.append(')');
		return result.toString();
	}

} //ResourcelabelTypeImpl
