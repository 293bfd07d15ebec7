package com.ibm.tvdc.datacenterdescription.impl;

import com.ibm.tvdc.datacenterdescription.DatacenterdescriptionPackage;
import com.ibm.tvdc.datacenterdescription.VbdType;
import com.ibm.tvdc.datacenterdescription.VdiType;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;

/**
 * An implementation of the model object '<em><b>Vbd Type</b></em>'.
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.VbdTypeImpl#getVdi <em>Vdi</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.VbdTypeImpl#getBooteable <em>Booteable</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.VbdTypeImpl#getDevice <em>Device</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.VbdTypeImpl#getReadOnly <em>Read Only</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class VbdTypeImpl extends EDataObjectImpl implements VbdType {

	private static final long serialVersionUID = 1L;

	protected VdiType vdi = null;
	protected static final String BOOTEABLE_EDEFAULT = null;
	protected String booteable = BOOTEABLE_EDEFAULT;
	protected static final String DEVICE_EDEFAULT = null;
	protected String device = DEVICE_EDEFAULT;
	protected static final String READ_ONLY_EDEFAULT = null;
	protected String readOnly = READ_ONLY_EDEFAULT;

	protected VbdTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return DatacenterdescriptionPackage.Literals.VBD_TYPE;
	}

	public VdiType getVdi() {
		return vdi;
	}

	public NotificationChain basicSetVdi(VdiType newVdi, NotificationChain msgs) {
		VdiType oldVdi = vdi;
		vdi = newVdi;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.VBD_TYPE__VDI, oldVdi, newVdi);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	public void setVdi(VdiType newVdi) {
		if (newVdi != vdi) {
			NotificationChain msgs = null;
			if (vdi != null)
				msgs = ((InternalEObject)vdi).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - DatacenterdescriptionPackage.VBD_TYPE__VDI, null, msgs);
			if (newVdi != null)
				msgs = ((InternalEObject)newVdi).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - DatacenterdescriptionPackage.VBD_TYPE__VDI, null, msgs);
			msgs = basicSetVdi(newVdi, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.VBD_TYPE__VDI, newVdi, newVdi));
	}

	public String getBooteable() {
		return booteable;
	}

	public void setBooteable(String newBooteable) {
		String oldBooteable = booteable;
		booteable = newBooteable;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.VBD_TYPE__BOOTEABLE, oldBooteable, booteable));
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String newDevice) {
		String oldDevice = device;
		device = newDevice;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.VBD_TYPE__DEVICE, oldDevice, device));
	}

	public String getReadOnly() {
		return readOnly;
	}

	public void setReadOnly(String newReadOnly) {
		String oldReadOnly = readOnly;
		readOnly = newReadOnly;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.VBD_TYPE__READ_ONLY, oldReadOnly, readOnly));
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case DatacenterdescriptionPackage.VBD_TYPE__VDI:
				return basicSetVdi(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case DatacenterdescriptionPackage.VBD_TYPE__VDI:
				return getVdi();
			case DatacenterdescriptionPackage.VBD_TYPE__BOOTEABLE:
				return getBooteable();
			case DatacenterdescriptionPackage.VBD_TYPE__DEVICE:
				return getDevice();
			case DatacenterdescriptionPackage.VBD_TYPE__READ_ONLY:
				return getReadOnly();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case DatacenterdescriptionPackage.VBD_TYPE__VDI:
				setVdi((VdiType)newValue);
				return;
			case DatacenterdescriptionPackage.VBD_TYPE__BOOTEABLE:
				setBooteable((String)newValue);
				return;
			case DatacenterdescriptionPackage.VBD_TYPE__DEVICE:
				setDevice((String)newValue);
				return;
			case DatacenterdescriptionPackage.VBD_TYPE__READ_ONLY:
				setReadOnly((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case DatacenterdescriptionPackage.VBD_TYPE__VDI:
				setVdi((VdiType)null);
				return;
			case DatacenterdescriptionPackage.VBD_TYPE__BOOTEABLE:
				setBooteable(BOOTEABLE_EDEFAULT);
				return;
			case DatacenterdescriptionPackage.VBD_TYPE__DEVICE:
				setDevice(DEVICE_EDEFAULT);
				return;
			case DatacenterdescriptionPackage.VBD_TYPE__READ_ONLY:
				setReadOnly(READ_ONLY_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case DatacenterdescriptionPackage.VBD_TYPE__VDI:
				return vdi != null;
			case DatacenterdescriptionPackage.VBD_TYPE__BOOTEABLE:
				return BOOTEABLE_EDEFAULT == null ? booteable != null : !BOOTEABLE_EDEFAULT.equals(booteable);
			case DatacenterdescriptionPackage.VBD_TYPE__DEVICE:
				return DEVICE_EDEFAULT == null ? device != null : !DEVICE_EDEFAULT.equals(device);
			case DatacenterdescriptionPackage.VBD_TYPE__READ_ONLY:
				return READ_ONLY_EDEFAULT == null ? readOnly != null : !READ_ONLY_EDEFAULT.equals(readOnly);
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (booteable: ");
		result.append(booteable);
		result.append(", device: ");
		result.append(device);
		result.append(", readOnly: ");
		result.append(readOnly);
		result.append(')');
		return result.toString();
	}

} //VbdTypeImpl
