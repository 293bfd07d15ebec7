package com.ibm.tvdc.datacenterdescription.impl;

import com.ibm.tvdc.datacenterdescription.CgiType;
import com.ibm.tvdc.datacenterdescription.DatacenterdescriptionPackage;
import com.ibm.tvdc.datacenterdescription.HostType;
import com.ibm.tvdc.datacenterdescription.ResourcelabelsType;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Host Type</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.HostTypeImpl#getCgi <em>Cgi</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.HostTypeImpl#getResourcelabels <em>Resourcelabels</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.HostTypeImpl#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.HostTypeImpl#getPassword <em>Password</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.HostTypeImpl#getType_ <em>Type</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.HostTypeImpl#getUsername <em>Username</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.HostTypeImpl#getVmsUseSwitch <em>Vms Use Switch</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.HostTypeImpl#getXenapiPort <em>Xenapi Port</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.HostTypeImpl#getXenapiProtocol <em>Xenapi Protocol</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.HostTypeImpl#getXendPassword <em>Xend Password</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.HostTypeImpl#getXendUsername <em>Xend Username</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class HostTypeImpl extends EDataObjectImpl implements HostType {
	private static final long serialVersionUID = 1L;

	/**
	 * The cached value of the '{@link #getCgi() <em>Cgi</em>}' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getCgi()
	 * @generated
	 * @ordered
	 */
	protected CgiType cgi = null;

	/**
	 * The cached value of the '{@link #getResourcelabels() <em>Resourcelabels</em>}' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getResourcelabels()
	 * @generated
	 * @ordered
	 */
	protected ResourcelabelsType resourcelabels = null;

	/**
	 * The default value of the '{@link #getName() <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getName()
	 * @generated
	 * @ordered
	 */
	protected static final String NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getName() <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getName()
	 * @generated
	 * @ordered
	 */
	protected String name = NAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getPassword() <em>Password</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getPassword()
	 * @generated
	 * @ordered
	 */
	protected static final String PASSWORD_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getPassword() <em>Password</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getPassword()
	 * @generated
	 * @ordered
	 */
	protected String password = PASSWORD_EDEFAULT;

	/**
	 * The default value of the '{@link #getType_() <em>Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getType_()
	 * @generated
	 * @ordered
	 */
	protected static final String TYPE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getType_() <em>Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getType_()
	 * @generated
	 * @ordered
	 */
	protected String type = TYPE_EDEFAULT;

	/**
	 * The default value of the '{@link #getUsername() <em>Username</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getUsername()
	 * @generated
	 * @ordered
	 */
	protected static final String USERNAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getUsername() <em>Username</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getUsername()
	 * @generated
	 * @ordered
	 */
	protected String username = USERNAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getVmsUseSwitch() <em>Vms Use Switch</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getVmsUseSwitch()
	 * @generated
	 * @ordered
	 */
	protected static final String VMS_USE_SWITCH_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getVmsUseSwitch() <em>Vms Use Switch</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getVmsUseSwitch()
	 * @generated
	 * @ordered
	 */
	protected String vmsUseSwitch = VMS_USE_SWITCH_EDEFAULT;

	/**
	 * The default value of the '{@link #getXenapiPort() <em>Xenapi Port</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getXenapiPort()
	 * @generated
	 * @ordered
	 */
	protected static final String XENAPI_PORT_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getXenapiPort() <em>Xenapi Port</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getXenapiPort()
	 * @generated
	 * @ordered
	 */
	protected String xenapiPort = XENAPI_PORT_EDEFAULT;

	/**
	 * The default value of the '{@link #getXenapiProtocol() <em>Xenapi Protocol</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getXenapiProtocol()
	 * @generated
	 * @ordered
	 */
	protected static final String XENAPI_PROTOCOL_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getXenapiProtocol() <em>Xenapi Protocol</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getXenapiProtocol()
	 * @generated
	 * @ordered
	 */
	protected String xenapiProtocol = XENAPI_PROTOCOL_EDEFAULT;

	/**
	 * The default value of the '{@link #getXendPassword() <em>Xend Password</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getXendPassword()
	 * @generated
	 * @ordered
	 */
	protected static final String XEND_PASSWORD_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getXendPassword() <em>Xend Password</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getXendPassword()
	 * @generated
	 * @ordered
	 */
	protected String xendPassword = XEND_PASSWORD_EDEFAULT;

	/**
	 * The default value of the '{@link #getXendUsername() <em>Xend Username</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getXendUsername()
	 * @generated
	 * @ordered
	 */
	protected static final String XEND_USERNAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getXendUsername() <em>Xend Username</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getXendUsername()
	 * @generated
	 * @ordered
	 */
	protected String xendUsername = XEND_USERNAME_EDEFAULT;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected HostTypeImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected EClass eStaticClass() {
		return DatacenterdescriptionPackage.Literals.HOST_TYPE;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public CgiType getCgi() {
		return cgi;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain basicSetCgi(CgiType newCgi, NotificationChain msgs) {
		CgiType oldCgi = cgi;
		cgi = newCgi;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.HOST_TYPE__CGI, oldCgi, newCgi);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setCgi(CgiType newCgi) {
		if (newCgi != cgi) {
			NotificationChain msgs = null;
			if (cgi != null)
				msgs = ((InternalEObject)cgi).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - DatacenterdescriptionPackage.HOST_TYPE__CGI, null, msgs);
			if (newCgi != null)
				msgs = ((InternalEObject)newCgi).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - DatacenterdescriptionPackage.HOST_TYPE__CGI, null, msgs);
			msgs = basicSetCgi(newCgi, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.HOST_TYPE__CGI, newCgi, newCgi));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public ResourcelabelsType getResourcelabels() {
		return resourcelabels;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain basicSetResourcelabels(ResourcelabelsType newResourcelabels, NotificationChain msgs) {
		ResourcelabelsType oldResourcelabels = resourcelabels;
		resourcelabels = newResourcelabels;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.HOST_TYPE__RESOURCELABELS, oldResourcelabels, newResourcelabels);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setResourcelabels(ResourcelabelsType newResourcelabels) {
		if (newResourcelabels != resourcelabels) {
			NotificationChain msgs = null;
			if (resourcelabels != null)
				msgs = ((InternalEObject)resourcelabels).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - DatacenterdescriptionPackage.HOST_TYPE__RESOURCELABELS, null, msgs);
			if (newResourcelabels != null)
				msgs = ((InternalEObject)newResourcelabels).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - DatacenterdescriptionPackage.HOST_TYPE__RESOURCELABELS, null, msgs);
			msgs = basicSetResourcelabels(newResourcelabels, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.HOST_TYPE__RESOURCELABELS, newResourcelabels, newResourcelabels));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getName() {
		return name;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.HOST_TYPE__NAME, oldName, name));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setPassword(String newPassword) {
		String oldPassword = password;
		password = newPassword;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.HOST_TYPE__PASSWORD, oldPassword, password));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getType_() {
		return type;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setType(String newType) {
		String oldType = type;
		type = newType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.HOST_TYPE__TYPE, oldType, type));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setUsername(String newUsername) {
		String oldUsername = username;
		username = newUsername;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.HOST_TYPE__USERNAME, oldUsername, username));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getVmsUseSwitch() {
		return vmsUseSwitch;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setVmsUseSwitch(String newVmsUseSwitch) {
		String oldVmsUseSwitch = vmsUseSwitch;
		vmsUseSwitch = newVmsUseSwitch;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.HOST_TYPE__VMS_USE_SWITCH, oldVmsUseSwitch, vmsUseSwitch));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getXenapiPort() {
		return xenapiPort;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setXenapiPort(String newXenapiPort) {
		String oldXenapiPort = xenapiPort;
		xenapiPort = newXenapiPort;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.HOST_TYPE__XENAPI_PORT, oldXenapiPort, xenapiPort));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getXenapiProtocol() {
		return xenapiProtocol;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setXenapiProtocol(String newXenapiProtocol) {
		String oldXenapiProtocol = xenapiProtocol;
		xenapiProtocol = newXenapiProtocol;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.HOST_TYPE__XENAPI_PROTOCOL, oldXenapiProtocol, xenapiProtocol));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getXendPassword() {
		return xendPassword;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setXendPassword(String newXendPassword) {
		String oldXendPassword = xendPassword;
		xendPassword = newXendPassword;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.HOST_TYPE__XEND_PASSWORD, oldXendPassword, xendPassword));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getXendUsername() {
		return xendUsername;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setXendUsername(String newXendUsername) {
		String oldXendUsername = xendUsername;
		xendUsername = newXendUsername;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.HOST_TYPE__XEND_USERNAME, oldXendUsername, xendUsername));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case DatacenterdescriptionPackage.HOST_TYPE__CGI:
				return basicSetCgi(null, msgs);
			case DatacenterdescriptionPackage.HOST_TYPE__RESOURCELABELS:
				return basicSetResourcelabels(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case DatacenterdescriptionPackage.HOST_TYPE__CGI:
				return getCgi();
			case DatacenterdescriptionPackage.HOST_TYPE__RESOURCELABELS:
				return getResourcelabels();
			case DatacenterdescriptionPackage.HOST_TYPE__NAME:
				return getName();
			case DatacenterdescriptionPackage.HOST_TYPE__PASSWORD:
				return getPassword();
			case DatacenterdescriptionPackage.HOST_TYPE__TYPE:
				return getType_();
			case DatacenterdescriptionPackage.HOST_TYPE__USERNAME:
				return getUsername();
			case DatacenterdescriptionPackage.HOST_TYPE__VMS_USE_SWITCH:
				return getVmsUseSwitch();
			case DatacenterdescriptionPackage.HOST_TYPE__XENAPI_PORT:
				return getXenapiPort();
			case DatacenterdescriptionPackage.HOST_TYPE__XENAPI_PROTOCOL:
				return getXenapiProtocol();
			case DatacenterdescriptionPackage.HOST_TYPE__XEND_PASSWORD:
				return getXendPassword();
			case DatacenterdescriptionPackage.HOST_TYPE__XEND_USERNAME:
				return getXendUsername();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case DatacenterdescriptionPackage.HOST_TYPE__CGI:
				setCgi((CgiType)newValue);
				return;
			case DatacenterdescriptionPackage.HOST_TYPE__RESOURCELABELS:
				setResourcelabels((ResourcelabelsType)newValue);
				return;
			case DatacenterdescriptionPackage.HOST_TYPE__NAME:
				setName((String)newValue);
				return;
			case DatacenterdescriptionPackage.HOST_TYPE__PASSWORD:
				setPassword((String)newValue);
				return;
			case DatacenterdescriptionPackage.HOST_TYPE__TYPE:
				setType((String)newValue);
				return;
			case DatacenterdescriptionPackage.HOST_TYPE__USERNAME:
				setUsername((String)newValue);
				return;
			case DatacenterdescriptionPackage.HOST_TYPE__VMS_USE_SWITCH:
				setVmsUseSwitch((String)newValue);
				return;
			case DatacenterdescriptionPackage.HOST_TYPE__XENAPI_PORT:
				setXenapiPort((String)newValue);
				return;
			case DatacenterdescriptionPackage.HOST_TYPE__XENAPI_PROTOCOL:
				setXenapiProtocol((String)newValue);
				return;
			case DatacenterdescriptionPackage.HOST_TYPE__XEND_PASSWORD:
				setXendPassword((String)newValue);
				return;
			case DatacenterdescriptionPackage.HOST_TYPE__XEND_USERNAME:
				setXendUsername((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case DatacenterdescriptionPackage.HOST_TYPE__CGI:
				setCgi((CgiType)null);
				return;
			case DatacenterdescriptionPackage.HOST_TYPE__RESOURCELABELS:
				setResourcelabels((ResourcelabelsType)null);
				return;
			case DatacenterdescriptionPackage.HOST_TYPE__NAME:
				setName(NAME_EDEFAULT);
				return;
			case DatacenterdescriptionPackage.HOST_TYPE__PASSWORD:
				setPassword(PASSWORD_EDEFAULT);
				return;
			case DatacenterdescriptionPackage.HOST_TYPE__TYPE:
				setType(TYPE_EDEFAULT);
				return;
			case DatacenterdescriptionPackage.HOST_TYPE__USERNAME:
				setUsername(USERNAME_EDEFAULT);
				return;
			case DatacenterdescriptionPackage.HOST_TYPE__VMS_USE_SWITCH:
				setVmsUseSwitch(VMS_USE_SWITCH_EDEFAULT);
				return;
			case DatacenterdescriptionPackage.HOST_TYPE__XENAPI_PORT:
				setXenapiPort(XENAPI_PORT_EDEFAULT);
				return;
			case DatacenterdescriptionPackage.HOST_TYPE__XENAPI_PROTOCOL:
				setXenapiProtocol(XENAPI_PROTOCOL_EDEFAULT);
				return;
			case DatacenterdescriptionPackage.HOST_TYPE__XEND_PASSWORD:
				setXendPassword(XEND_PASSWORD_EDEFAULT);
				return;
			case DatacenterdescriptionPackage.HOST_TYPE__XEND_USERNAME:
				setXendUsername(XEND_USERNAME_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case DatacenterdescriptionPackage.HOST_TYPE__CGI:
				return cgi != null;
			case DatacenterdescriptionPackage.HOST_TYPE__RESOURCELABELS:
				return resourcelabels != null;
			case DatacenterdescriptionPackage.HOST_TYPE__NAME:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case DatacenterdescriptionPackage.HOST_TYPE__PASSWORD:
				return PASSWORD_EDEFAULT == null ? password != null : !PASSWORD_EDEFAULT.equals(password);
			case DatacenterdescriptionPackage.HOST_TYPE__TYPE:
				return TYPE_EDEFAULT == null ? type != null : !TYPE_EDEFAULT.equals(type);
			case DatacenterdescriptionPackage.HOST_TYPE__USERNAME:
				return USERNAME_EDEFAULT == null ? username != null : !USERNAME_EDEFAULT.equals(username);
			case DatacenterdescriptionPackage.HOST_TYPE__VMS_USE_SWITCH:
				return VMS_USE_SWITCH_EDEFAULT == null ? vmsUseSwitch != null : !VMS_USE_SWITCH_EDEFAULT.equals(vmsUseSwitch);
			case DatacenterdescriptionPackage.HOST_TYPE__XENAPI_PORT:
				return XENAPI_PORT_EDEFAULT == null ? xenapiPort != null : !XENAPI_PORT_EDEFAULT.equals(xenapiPort);
			case DatacenterdescriptionPackage.HOST_TYPE__XENAPI_PROTOCOL:
				return XENAPI_PROTOCOL_EDEFAULT == null ? xenapiProtocol != null : !XENAPI_PROTOCOL_EDEFAULT.equals(xenapiProtocol);
			case DatacenterdescriptionPackage.HOST_TYPE__XEND_PASSWORD:
				return XEND_PASSWORD_EDEFAULT == null ? xendPassword != null : !XEND_PASSWORD_EDEFAULT.equals(xendPassword);
			case DatacenterdescriptionPackage.HOST_TYPE__XEND_USERNAME:
				return XEND_USERNAME_EDEFAULT == null ? xendUsername != null : !XEND_USERNAME_EDEFAULT.equals(xendUsername);
		}
		return super.eIsSet(featureID);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (name: ");
		result.append(name);
		result.append(", password: ");
		result.append(password);
		result.append(", type: ");
		result.append(type);
		result.append(", username: ");
		result.append(username);
		result.append(", vmsUseSwitch: ");
		result.append(vmsUseSwitch);
		result.append(", xenapiPort: ");
		result.append(xenapiPort);
		result.append(", xenapiProtocol: ");
		result.append(xenapiProtocol);
		result.append(", xendPassword: ");
		result.append(xendPassword);
		result.append(", xendUsername: ");
		result.append(xendUsername);
		result.append(')');
		return result.toString();
	}

} //HostTypeImpl
