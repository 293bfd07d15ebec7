package com.ibm.tvdc.datacenterdescription.impl;

import com.ibm.tvdc.datacenterdescription.BladeType;
import com.ibm.tvdc.datacenterdescription.DatacenterdescriptionPackage;
import com.ibm.tvdc.datacenterdescription.HostType;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;

/**
 * An implementation of the model object '<em><b>Blade Type</b></em>'.
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.BladeTypeImpl#getHost <em>Host</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.BladeTypeImpl#getArch <em>Arch</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.BladeTypeImpl#getLabelName <em>Label Name</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.BladeTypeImpl#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.BladeTypeImpl#getPolicyName <em>Policy Name</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.BladeTypeImpl#getPolicyType <em>Policy Type</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.BladeTypeImpl#getSerialNumber <em>Serial Number</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class BladeTypeImpl extends EDataObjectImpl implements BladeType {

	private static final long serialVersionUID = 1L;

	protected HostType host = null;
	protected static final String ARCH_EDEFAULT = null;
	protected String arch = ARCH_EDEFAULT;
	protected static final String LABEL_NAME_EDEFAULT = null;
	protected String labelName = LABEL_NAME_EDEFAULT;
	protected static final String NAME_EDEFAULT = null;
	protected String name = NAME_EDEFAULT;
	protected static final String POLICY_NAME_EDEFAULT = null;
	protected String policyName = POLICY_NAME_EDEFAULT;
	protected static final String POLICY_TYPE_EDEFAULT = null;
	protected String policyType = POLICY_TYPE_EDEFAULT;
	protected static final String SERIAL_NUMBER_EDEFAULT = null;
	protected String serialNumber = SERIAL_NUMBER_EDEFAULT;

	protected BladeTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return DatacenterdescriptionPackage.Literals.BLADE_TYPE;
	}

	public HostType getHost() {
		return host;
	}

	public NotificationChain basicSetHost(HostType newHost, NotificationChain msgs) {
		HostType oldHost = host;
		host = newHost;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.BLADE_TYPE__HOST, oldHost, newHost);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	public void setHost(HostType newHost) {
		if (newHost != host) {
			NotificationChain msgs = null;
			if (host != null)
				msgs = ((InternalEObject)host).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - DatacenterdescriptionPackage.BLADE_TYPE__HOST, null, msgs);
			if (newHost != null)
				msgs = ((InternalEObject)newHost).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - DatacenterdescriptionPackage.BLADE_TYPE__HOST, null, msgs);
			msgs = basicSetHost(newHost, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.BLADE_TYPE__HOST, newHost, newHost));
	}

	public String getArch() {
		return arch;
	}

	public void setArch(String newArch) {
		String oldArch = arch;
		arch = newArch;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.BLADE_TYPE__ARCH, oldArch, arch));
	}

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String newLabelName) {
		String oldLabelName = labelName;
		labelName = newLabelName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.BLADE_TYPE__LABEL_NAME, oldLabelName, labelName));
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.BLADE_TYPE__NAME, oldName, name));
	}

	public String getPolicyName() {
		return policyName;
	}

	public void setPolicyName(String newPolicyName) {
		String oldPolicyName = policyName;
		policyName = newPolicyName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.BLADE_TYPE__POLICY_NAME, oldPolicyName, policyName));
	}

	public String getPolicyType() {
		return policyType;
	}

	public void setPolicyType(String newPolicyType) {
		String oldPolicyType = policyType;
		policyType = newPolicyType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.BLADE_TYPE__POLICY_TYPE, oldPolicyType, policyType));
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String newSerialNumber) {
		String oldSerialNumber = serialNumber;
		serialNumber = newSerialNumber;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.BLADE_TYPE__SERIAL_NUMBER, oldSerialNumber, serialNumber));
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case DatacenterdescriptionPackage.BLADE_TYPE__HOST:
				return basicSetHost(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case DatacenterdescriptionPackage.BLADE_TYPE__HOST:
				return getHost();
			case DatacenterdescriptionPackage.BLADE_TYPE__ARCH:
				return getArch();
			case DatacenterdescriptionPackage.BLADE_TYPE__LABEL_NAME:
				return getLabelName();
			case DatacenterdescriptionPackage.BLADE_TYPE__NAME:
				return getName();
			case DatacenterdescriptionPackage.BLADE_TYPE__POLICY_NAME:
				return getPolicyName();
			case DatacenterdescriptionPackage.BLADE_TYPE__POLICY_TYPE:
				return getPolicyType();
			case DatacenterdescriptionPackage.BLADE_TYPE__SERIAL_NUMBER:
				return getSerialNumber();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case DatacenterdescriptionPackage.BLADE_TYPE__HOST:
				setHost((HostType)newValue);
				return;
			case DatacenterdescriptionPackage.BLADE_TYPE__ARCH:
				setArch((String)newValue);
				return;
			case DatacenterdescriptionPackage.BLADE_TYPE__LABEL_NAME:
				setLabelName((String)newValue);
				return;
			case DatacenterdescriptionPackage.BLADE_TYPE__NAME:
				setName((String)newValue);
				return;
			case DatacenterdescriptionPackage.BLADE_TYPE__POLICY_NAME:
				setPolicyName((String)newValue);
				return;
			case DatacenterdescriptionPackage.BLADE_TYPE__POLICY_TYPE:
				setPolicyType((String)newValue);
				return;
			case DatacenterdescriptionPackage.BLADE_TYPE__SERIAL_NUMBER:
				setSerialNumber((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case DatacenterdescriptionPackage.BLADE_TYPE__HOST:
				setHost((HostType)null);
				return;
			case DatacenterdescriptionPackage.BLADE_TYPE__ARCH:
				setArch(ARCH_EDEFAULT);
				return;
			case DatacenterdescriptionPackage.BLADE_TYPE__LABEL_NAME:
				setLabelName(LABEL_NAME_EDEFAULT);
				return;
			case DatacenterdescriptionPackage.BLADE_TYPE__NAME:
				setName(NAME_EDEFAULT);
				return;
			case DatacenterdescriptionPackage.BLADE_TYPE__POLICY_NAME:
				setPolicyName(POLICY_NAME_EDEFAULT);
				return;
			case DatacenterdescriptionPackage.BLADE_TYPE__POLICY_TYPE:
				setPolicyType(POLICY_TYPE_EDEFAULT);
				return;
			case DatacenterdescriptionPackage.BLADE_TYPE__SERIAL_NUMBER:
				setSerialNumber(SERIAL_NUMBER_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case DatacenterdescriptionPackage.BLADE_TYPE__HOST:
				return host != null;
			case DatacenterdescriptionPackage.BLADE_TYPE__ARCH:
				return ARCH_EDEFAULT == null ? arch != null : !ARCH_EDEFAULT.equals(arch);
			case DatacenterdescriptionPackage.BLADE_TYPE__LABEL_NAME:
				return LABEL_NAME_EDEFAULT == null ? labelName != null : !LABEL_NAME_EDEFAULT.equals(labelName);
			case DatacenterdescriptionPackage.BLADE_TYPE__NAME:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case DatacenterdescriptionPackage.BLADE_TYPE__POLICY_NAME:
				return POLICY_NAME_EDEFAULT == null ? policyName != null : !POLICY_NAME_EDEFAULT.equals(policyName);
			case DatacenterdescriptionPackage.BLADE_TYPE__POLICY_TYPE:
				return POLICY_TYPE_EDEFAULT == null ? policyType != null : !POLICY_TYPE_EDEFAULT.equals(policyType);
			case DatacenterdescriptionPackage.BLADE_TYPE__SERIAL_NUMBER:
				return SERIAL_NUMBER_EDEFAULT == null ? serialNumber != null : !SERIAL_NUMBER_EDEFAULT.equals(serialNumber);
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (arch: ");
		result.append(arch);
		result.append(", labelName: ");
		result.append(labelName);
		result.append(", name: ");
		result.append(name);
		result.append(", policyName: ");
		result.append(policyName);
		result.append(", policyType: ");
		result.append(policyType);
		result.append(", serialNumber: ");
		result.append(serialNumber);
		result.append(')');
		return result.toString();
	}

} //BladeTypeImpl
