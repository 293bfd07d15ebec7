package com.ibm.tvdc.datacenterdescription.impl;

import com.ibm.tvdc.datacenterdescription.BaysType;
import com.ibm.tvdc.datacenterdescription.BladecenterType;
import com.ibm.tvdc.datacenterdescription.DatacenterdescriptionPackage;
import com.ibm.tvdc.datacenterdescription.IomodulesType;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;

/**
 * An implementation of the model object '<em><b>Bladecenter Type</b></em>'.
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.BladecenterTypeImpl#getBays <em>Bays</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.BladecenterTypeImpl#getIomodules <em>Iomodules</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.BladecenterTypeImpl#getName <em>Name</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class BladecenterTypeImpl extends EDataObjectImpl implements BladecenterType {

	private static final long serialVersionUID = 1L;

	protected BaysType bays = null;
	protected IomodulesType iomodules = null;
	protected static final String NAME_EDEFAULT = null;
	protected String name = NAME_EDEFAULT;

	protected BladecenterTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return DatacenterdescriptionPackage.Literals.BLADECENTER_TYPE;
	}

	public BaysType getBays() {
		return bays;
	}

	public NotificationChain basicSetBays(BaysType newBays, NotificationChain msgs) {
		BaysType oldBays = bays;
		bays = newBays;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.BLADECENTER_TYPE__BAYS, oldBays, newBays);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	public void setBays(BaysType newBays) {
		if (newBays != bays) {
			NotificationChain msgs = null;
			if (bays != null)
				msgs = ((InternalEObject)bays).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - DatacenterdescriptionPackage.BLADECENTER_TYPE__BAYS, null, msgs);
			if (newBays != null)
				msgs = ((InternalEObject)newBays).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - DatacenterdescriptionPackage.BLADECENTER_TYPE__BAYS, null, msgs);
			msgs = basicSetBays(newBays, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.BLADECENTER_TYPE__BAYS, newBays, newBays));
	}

	public IomodulesType getIomodules() {
		return iomodules;
	}

	public NotificationChain basicSetIomodules(IomodulesType newIomodules, NotificationChain msgs) {
		IomodulesType oldIomodules = iomodules;
		iomodules = newIomodules;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.BLADECENTER_TYPE__IOMODULES, oldIomodules, newIomodules);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	public void setIomodules(IomodulesType newIomodules) {
		if (newIomodules != iomodules) {
			NotificationChain msgs = null;
			if (iomodules != null)
				msgs = ((InternalEObject)iomodules).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - DatacenterdescriptionPackage.BLADECENTER_TYPE__IOMODULES, null, msgs);
			if (newIomodules != null)
				msgs = ((InternalEObject)newIomodules).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - DatacenterdescriptionPackage.BLADECENTER_TYPE__IOMODULES, null, msgs);
			msgs = basicSetIomodules(newIomodules, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.BLADECENTER_TYPE__IOMODULES, newIomodules, newIomodules));
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.BLADECENTER_TYPE__NAME, oldName, name));
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case DatacenterdescriptionPackage.BLADECENTER_TYPE__BAYS:
				return basicSetBays(null, msgs);
			case DatacenterdescriptionPackage.BLADECENTER_TYPE__IOMODULES:
				return basicSetIomodules(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case DatacenterdescriptionPackage.BLADECENTER_TYPE__BAYS:
				return getBays();
			case DatacenterdescriptionPackage.BLADECENTER_TYPE__IOMODULES:
				return getIomodules();
			case DatacenterdescriptionPackage.BLADECENTER_TYPE__NAME:
				return getName();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case DatacenterdescriptionPackage.BLADECENTER_TYPE__BAYS:
				setBays((BaysType)newValue);
				return;
			case DatacenterdescriptionPackage.BLADECENTER_TYPE__IOMODULES:
				setIomodules((IomodulesType)newValue);
				return;
			case DatacenterdescriptionPackage.BLADECENTER_TYPE__NAME:
				setName((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case DatacenterdescriptionPackage.BLADECENTER_TYPE__BAYS:
				setBays((BaysType)null);
				return;
			case DatacenterdescriptionPackage.BLADECENTER_TYPE__IOMODULES:
				setIomodules((IomodulesType)null);
				return;
			case DatacenterdescriptionPackage.BLADECENTER_TYPE__NAME:
				setName(NAME_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case DatacenterdescriptionPackage.BLADECENTER_TYPE__BAYS:
				return bays != null;
			case DatacenterdescriptionPackage.BLADECENTER_TYPE__IOMODULES:
				return iomodules != null;
			case DatacenterdescriptionPackage.BLADECENTER_TYPE__NAME:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (name: ");
		result.append(name);
		result.append(')');
		return result.toString();
	}

} //BladecenterTypeImpl
