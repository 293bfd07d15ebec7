package com.ibm.tvdc.datacenterdescription.impl;

import com.ibm.tvdc.datacenterdescription.DatacenterdescriptionPackage;
import com.ibm.tvdc.datacenterdescription.VifType;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Vif Type</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.VifTypeImpl#getMac <em>Mac</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.VifTypeImpl#getPolicyName <em>Policy Name</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.VifTypeImpl#getPolicyType <em>Policy Type</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.VifTypeImpl#getResLabel <em>Res Label</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class VifTypeImpl extends EDataObjectImpl implements VifType {
	/**
	 * The serial version UID
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The default value of the '{@link #getMac() <em>Mac</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getMac()
	 * @generated
	 * @ordered
	 */
	protected static final String MAC_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getMac() <em>Mac</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getMac()
	 * @generated
	 * @ordered
	 */
	protected String mac = MAC_EDEFAULT;

	/**
	 * The default value of the '{@link #getPolicyName() <em>Policy Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getPolicyName()
	 * @generated
	 * @ordered
	 */
	protected static final String POLICY_NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getPolicyName() <em>Policy Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getPolicyName()
	 * @generated
	 * @ordered
	 */
	protected String policyName = POLICY_NAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getPolicyType() <em>Policy Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getPolicyType()
	 * @generated
	 * @ordered
	 */
	protected static final String POLICY_TYPE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getPolicyType() <em>Policy Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getPolicyType()
	 * @generated
	 * @ordered
	 */
	protected String policyType = POLICY_TYPE_EDEFAULT;

	/**
	 * The default value of the '{@link #getResLabel() <em>Res Label</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getResLabel()
	 * @generated
	 * @ordered
	 */
	protected static final String RES_LABEL_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getResLabel() <em>Res Label</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getResLabel()
	 * @generated
	 * @ordered
	 */
	protected String resLabel = RES_LABEL_EDEFAULT;

	protected VifTypeImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatacenterdescriptionPackage.Literals.VIF_TYPE;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String newMac) {
		String oldMac = mac;
		mac = newMac;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldMac, mac));
	}

	public String getPolicyName() {
		return policyName;
	}

	public void setPolicyName(String newPolicyName) {
		String oldPolicyName = policyName;
		policyName = newPolicyName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldPolicyName, policyName));
	}

	public String getPolicyType() {
		return policyType;
	}

	public void setPolicyType(String newPolicyType) {
		String oldPolicyType = policyType;
		policyType = newPolicyType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldPolicyType, policyType));
	}

	public String getResLabel() {
		return resLabel;
	}

	public void setResLabel(String newResLabel) {
		String oldResLabel = resLabel;
		resLabel = newResLabel;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldResLabel, resLabel));
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getMac();
			case 1:
				return getPolicyName();
			case 2:
				return getPolicyType();
			case 3:
				return getResLabel();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				setMac((String)newValue);
				return;
			case 1:
				setPolicyName((String)newValue);
				return;
			case 2:
				setPolicyType((String)newValue);
				return;
			case 3:
				setResLabel((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				setMac(MAC_EDEFAULT);
				return;
			case 1:
				setPolicyName(POLICY_NAME_EDEFAULT);
				return;
			case 2:
				setPolicyType(POLICY_TYPE_EDEFAULT);
				return;
			case 3:
				setResLabel(RES_LABEL_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				return MAC_EDEFAULT == null ? mac != null : !MAC_EDEFAULT.equals(mac);
			case 1:
				return POLICY_NAME_EDEFAULT == null ? policyName != null : !POLICY_NAME_EDEFAULT.equals(policyName);
			case 2:
				return POLICY_TYPE_EDEFAULT == null ? policyType != null : !POLICY_TYPE_EDEFAULT.equals(policyType);
			case 3:
				return RES_LABEL_EDEFAULT == null ? resLabel != null : !RES_LABEL_EDEFAULT.equals(resLabel);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (mac: ");
		result.append(mac);
		result.append(", policyName: ");
		result.append(policyName);
		result.append(", policyType: ");
		result.append(policyType);
		result.append(", resLabel: ");
		result.append(resLabel);
		result.append(')');
		return result.toString();
	}

} //VifTypeImpl
