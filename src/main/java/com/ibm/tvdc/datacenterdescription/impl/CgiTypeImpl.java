package com.ibm.tvdc.datacenterdescription.impl;

import com.ibm.tvdc.datacenterdescription.CgiType;
import com.ibm.tvdc.datacenterdescription.DatacenterdescriptionPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;

/**
 * An implementation of the model object '<em><b>Cgi Type</b></em>'.
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.CgiTypeImpl#getCimCgiPath <em>Cim Cgi Path</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.CgiTypeImpl#getPort <em>Port</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class CgiTypeImpl extends EDataObjectImpl implements CgiType {

	private static final long serialVersionUID = 1L;

	protected static final String CIM_CGI_PATH_EDEFAULT = null;
	protected String cimCgiPath = CIM_CGI_PATH_EDEFAULT;
	protected static final String PORT_EDEFAULT = null;
	protected String port = PORT_EDEFAULT;

	protected CgiTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return DatacenterdescriptionPackage.Literals.CGI_TYPE;
	}

	public String getCimCgiPath() {
		return cimCgiPath;
	}

	public void setCimCgiPath(String newCimCgiPath) {
		String oldCimCgiPath = cimCgiPath;
		cimCgiPath = newCimCgiPath;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.CGI_TYPE__CIM_CGI_PATH, oldCimCgiPath, cimCgiPath));
	}

	public String getPort() {
		return port;
	}

	public void setPort(String newPort) {
		String oldPort = port;
		port = newPort;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.CGI_TYPE__PORT, oldPort, port));
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case DatacenterdescriptionPackage.CGI_TYPE__CIM_CGI_PATH:
				return getCimCgiPath();
			case DatacenterdescriptionPackage.CGI_TYPE__PORT:
				return getPort();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case DatacenterdescriptionPackage.CGI_TYPE__CIM_CGI_PATH:
				setCimCgiPath((String)newValue);
				return;
			case DatacenterdescriptionPackage.CGI_TYPE__PORT:
				setPort((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case DatacenterdescriptionPackage.CGI_TYPE__CIM_CGI_PATH:
				setCimCgiPath(CIM_CGI_PATH_EDEFAULT);
				return;
			case DatacenterdescriptionPackage.CGI_TYPE__PORT:
				setPort(PORT_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case DatacenterdescriptionPackage.CGI_TYPE__CIM_CGI_PATH:
				return CIM_CGI_PATH_EDEFAULT == null ? cimCgiPath != null : !CIM_CGI_PATH_EDEFAULT.equals(cimCgiPath);
			case DatacenterdescriptionPackage.CGI_TYPE__PORT:
				return PORT_EDEFAULT == null ? port != null : !PORT_EDEFAULT.equals(port);
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (cimCgiPath: ");
		result.append(cimCgiPath);
		result.append(", port: ");
		result.append(port);
		result.append(')');
		return result.toString();
	}

} //CgiTypeImpl
