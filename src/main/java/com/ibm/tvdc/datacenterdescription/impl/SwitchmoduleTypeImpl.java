package com.ibm.tvdc.datacenterdescription.impl;

import com.ibm.tvdc.datacenterdescription.DatacenterdescriptionPackage;
import com.ibm.tvdc.datacenterdescription.PortType;
import com.ibm.tvdc.datacenterdescription.SwitchmoduleType;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * An implementation of the model object '<em><b>Switchmodule Type</b></em>'.
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.SwitchmoduleTypeImpl#getPort <em>Port</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.SwitchmoduleTypeImpl#getIp <em>Ip</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.SwitchmoduleTypeImpl#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.SwitchmoduleTypeImpl#getPassword <em>Password</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.SwitchmoduleTypeImpl#getType_ <em>Type</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.SwitchmoduleTypeImpl#getUsername <em>Username</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class SwitchmoduleTypeImpl extends EDataObjectImpl implements SwitchmoduleType {

	private static final long serialVersionUID = 1L;

	protected EList port = null;
	protected static final String IP_EDEFAULT = null;
	protected String ip = IP_EDEFAULT;
	protected static final String NAME_EDEFAULT = null;
	protected String name = NAME_EDEFAULT;
	protected static final String PASSWORD_EDEFAULT = null;
	protected String password = PASSWORD_EDEFAULT;
	protected static final String TYPE_EDEFAULT = null;
	protected String type = TYPE_EDEFAULT;
	protected static final String USERNAME_EDEFAULT = null;
	protected String username = USERNAME_EDEFAULT;

	protected SwitchmoduleTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return DatacenterdescriptionPackage.Literals.SWITCHMODULE_TYPE;
	}

	public List getPort() {
		if (port == null) {
			port = new EObjectContainmentEList(PortType.class, this, DatacenterdescriptionPackage.SWITCHMODULE_TYPE__PORT);
		}
		return port;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String newIp) {
		String oldIp = ip;
		ip = newIp;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.SWITCHMODULE_TYPE__IP, oldIp, ip));
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.SWITCHMODULE_TYPE__NAME, oldName, name));
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String newPassword) {
		String oldPassword = password;
		password = newPassword;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.SWITCHMODULE_TYPE__PASSWORD, oldPassword, password));
	}

	public String getType_() {
		return type;
	}

	public void setType(String newType) {
		String oldType = type;
		type = newType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.SWITCHMODULE_TYPE__TYPE, oldType, type));
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String newUsername) {
		String oldUsername = username;
		username = newUsername;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.SWITCHMODULE_TYPE__USERNAME, oldUsername, username));
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case DatacenterdescriptionPackage.SWITCHMODULE_TYPE__PORT:
				return ((InternalEList)getPort()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case DatacenterdescriptionPackage.SWITCHMODULE_TYPE__PORT:
				return getPort();
			case DatacenterdescriptionPackage.SWITCHMODULE_TYPE__IP:
				return getIp();
			case DatacenterdescriptionPackage.SWITCHMODULE_TYPE__NAME:
				return getName();
			case DatacenterdescriptionPackage.SWITCHMODULE_TYPE__PASSWORD:
				return getPassword();
			case DatacenterdescriptionPackage.SWITCHMODULE_TYPE__TYPE:
				return getType_();
			case DatacenterdescriptionPackage.SWITCHMODULE_TYPE__USERNAME:
				return getUsername();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case DatacenterdescriptionPackage.SWITCHMODULE_TYPE__PORT:
				getPort().clear();
				getPort().addAll((Collection)newValue);
				return;
			case DatacenterdescriptionPackage.SWITCHMODULE_TYPE__IP:
				setIp((String)newValue);
				return;
			case DatacenterdescriptionPackage.SWITCHMODULE_TYPE__NAME:
				setName((String)newValue);
				return;
			case DatacenterdescriptionPackage.SWITCHMODULE_TYPE__PASSWORD:
				setPassword((String)newValue);
				return;
			case DatacenterdescriptionPackage.SWITCHMODULE_TYPE__TYPE:
				setType((String)newValue);
				return;
			case DatacenterdescriptionPackage.SWITCHMODULE_TYPE__USERNAME:
				setUsername((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case DatacenterdescriptionPackage.SWITCHMODULE_TYPE__PORT:
				getPort().clear();
				return;
			case DatacenterdescriptionPackage.SWITCHMODULE_TYPE__IP:
				setIp(IP_EDEFAULT);
				return;
			case DatacenterdescriptionPackage.SWITCHMODULE_TYPE__NAME:
				setName(NAME_EDEFAULT);
				return;
			case DatacenterdescriptionPackage.SWITCHMODULE_TYPE__PASSWORD:
				setPassword(PASSWORD_EDEFAULT);
				return;
			case DatacenterdescriptionPackage.SWITCHMODULE_TYPE__TYPE:
				setType(TYPE_EDEFAULT);
				return;
			case DatacenterdescriptionPackage.SWITCHMODULE_TYPE__USERNAME:
				setUsername(USERNAME_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case DatacenterdescriptionPackage.SWITCHMODULE_TYPE__PORT:
				return port != null && !port.isEmpty();
			case DatacenterdescriptionPackage.SWITCHMODULE_TYPE__IP:
				return IP_EDEFAULT == null ? ip != null : !IP_EDEFAULT.equals(ip);
			case DatacenterdescriptionPackage.SWITCHMODULE_TYPE__NAME:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case DatacenterdescriptionPackage.SWITCHMODULE_TYPE__PASSWORD:
				return PASSWORD_EDEFAULT == null ? password != null : !PASSWORD_EDEFAULT.equals(password);
			case DatacenterdescriptionPackage.SWITCHMODULE_TYPE__TYPE:
				return TYPE_EDEFAULT == null ? type != null : !TYPE_EDEFAULT.equals(type);
			case DatacenterdescriptionPackage.SWITCHMODULE_TYPE__USERNAME:
				return USERNAME_EDEFAULT == null ? username != null : !USERNAME_EDEFAULT.equals(username);
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (ip: ");
		result.append(ip);
		result.append(", name: ");
		result.append(name);
		result.append(", password: ");
		result.append(password);
		result.append(", type: ");
		result.append(type);
		result.append(", username: ");
		result.append(username);
		result.append(')');
		return result.toString();
	}

} //SwitchmoduleTypeImpl
