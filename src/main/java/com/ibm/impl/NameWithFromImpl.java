package com.ibm.impl;

import com.ibm.IbmPackage;
import com.ibm.NameWithFrom;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;

/**
 * An implementation of the model object '<em><b>Name With From</b></em>'.
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.impl.NameWithFromImpl#getValue <em>Value</em>}</li>
 *   <li>{@link com.ibm.impl.NameWithFromImpl#getFrom <em>From</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class NameWithFromImpl extends EDataObjectImpl implements NameWithFrom {

	private static final long serialVersionUID = 1L;

	protected static final String VALUE_EDEFAULT = null;
	protected String value = VALUE_EDEFAULT;
	protected static final String FROM_EDEFAULT = null;
	protected String from = FROM_EDEFAULT;

	protected NameWithFromImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return IbmPackage.Literals.NAME_WITH_FROM;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String newValue) {
		String oldValue = value;
		value = newValue;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, IbmPackage.NAME_WITH_FROM__VALUE, oldValue, value));
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String newFrom) {
		String oldFrom = from;
		from = newFrom;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, IbmPackage.NAME_WITH_FROM__FROM, oldFrom, from));
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case IbmPackage.NAME_WITH_FROM__VALUE:
				return getValue();
			case IbmPackage.NAME_WITH_FROM__FROM:
				return getFrom();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case IbmPackage.NAME_WITH_FROM__VALUE:
				setValue((String)newValue);
				return;
			case IbmPackage.NAME_WITH_FROM__FROM:
				setFrom((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case IbmPackage.NAME_WITH_FROM__VALUE:
				setValue(VALUE_EDEFAULT);
				return;
			case IbmPackage.NAME_WITH_FROM__FROM:
				setFrom(FROM_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case IbmPackage.NAME_WITH_FROM__VALUE:
				return VALUE_EDEFAULT == null ? value != null : !VALUE_EDEFAULT.equals(value);
			case IbmPackage.NAME_WITH_FROM__FROM:
				return FROM_EDEFAULT == null ? from != null : !FROM_EDEFAULT.equals(from);
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (value: ");
		result.append(value);
		result.append(", from: ");
		result.append(from);
		result.append(')');
		return result.toString();
	}

} //NameWithFromImpl
