package com.ibm.impl;

import com.ibm.FromPolicyType;
import com.ibm.IbmPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;

/**
 * An implementation of the model object '<em><b>From Policy Type</b></em>'.
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.impl.FromPolicyTypeImpl#getPolicyName <em>Policy Name</em>}</li>
 *   <li>{@link com.ibm.impl.FromPolicyTypeImpl#getVersion <em>Version</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class FromPolicyTypeImpl extends EDataObjectImpl implements FromPolicyType {

	private static final long serialVersionUID = 1L;

	protected static final String POLICY_NAME_EDEFAULT = null;
	protected String policyName = POLICY_NAME_EDEFAULT;
	protected static final String VERSION_EDEFAULT = null;
	protected String version = VERSION_EDEFAULT;

	protected FromPolicyTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return IbmPackage.Literals.FROM_POLICY_TYPE;
	}

	public String getPolicyName() {
		return policyName;
	}

	public void setPolicyName(String newPolicyName) {
		String oldPolicyName = policyName;
		policyName = newPolicyName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, IbmPackage.FROM_POLICY_TYPE__POLICY_NAME, oldPolicyName, policyName));
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String newVersion) {
		String oldVersion = version;
		version = newVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, IbmPackage.FROM_POLICY_TYPE__VERSION, oldVersion, version));
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case IbmPackage.FROM_POLICY_TYPE__POLICY_NAME:
				return getPolicyName();
			case IbmPackage.FROM_POLICY_TYPE__VERSION:
				return getVersion();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case IbmPackage.FROM_POLICY_TYPE__POLICY_NAME:
				setPolicyName((String)newValue);
				return;
			case IbmPackage.FROM_POLICY_TYPE__VERSION:
				setVersion((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case IbmPackage.FROM_POLICY_TYPE__POLICY_NAME:
				setPolicyName(POLICY_NAME_EDEFAULT);
				return;
			case IbmPackage.FROM_POLICY_TYPE__VERSION:
				setVersion(VERSION_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case IbmPackage.FROM_POLICY_TYPE__POLICY_NAME:
				return POLICY_NAME_EDEFAULT == null ? policyName != null : !POLICY_NAME_EDEFAULT.equals(policyName);
			case IbmPackage.FROM_POLICY_TYPE__VERSION:
				return VERSION_EDEFAULT == null ? version != null : !VERSION_EDEFAULT.equals(version);
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (policyName: ");
		result.append(policyName);
		result.append(", version: ");
		result.append(version);
		result.append(')');
		return result.toString();
	}

} //FromPolicyTypeImpl
