package com.ibm.tvdc.datacenterdescription.impl;

import com.ibm.tvdc.datacenterdescription.BladecenterType;
import com.ibm.tvdc.datacenterdescription.DatacenterType;
import com.ibm.tvdc.datacenterdescription.DatacenterdescriptionPackage;
import com.ibm.tvdc.datacenterdescription.ResourcelabelsType;
import com.ibm.tvdc.datacenterdescription.VmsType;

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
 * An implementation of the model object '<em><b>Datacenter Type</b></em>'.
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.DatacenterTypeImpl#getBladecenter <em>Bladecenter</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.DatacenterTypeImpl#getResourcelabels <em>Resourcelabels</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.DatacenterTypeImpl#getVms <em>Vms</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class DatacenterTypeImpl extends EDataObjectImpl implements DatacenterType {

	private static final long serialVersionUID = 1L;

	protected EList bladecenter = null;
	protected ResourcelabelsType resourcelabels = null;
	protected VmsType vms = null;

	protected DatacenterTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return DatacenterdescriptionPackage.Literals.DATACENTER_TYPE;
	}

	public List getBladecenter() {
		if (bladecenter == null) {
			bladecenter = new EObjectContainmentEList(BladecenterType.class, this, DatacenterdescriptionPackage.DATACENTER_TYPE__BLADECENTER);
		}
		return bladecenter;
	}

	public ResourcelabelsType getResourcelabels() {
		return resourcelabels;
	}

	public NotificationChain basicSetResourcelabels(ResourcelabelsType newResourcelabels, NotificationChain msgs) {
		ResourcelabelsType oldResourcelabels = resourcelabels;
		resourcelabels = newResourcelabels;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.DATACENTER_TYPE__RESOURCELABELS, oldResourcelabels, newResourcelabels);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	public void setResourcelabels(ResourcelabelsType newResourcelabels) {
		if (newResourcelabels != resourcelabels) {
			NotificationChain msgs = null;
			if (resourcelabels != null)
				msgs = ((InternalEObject)resourcelabels).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - DatacenterdescriptionPackage.DATACENTER_TYPE__RESOURCELABELS, null, msgs);
			if (newResourcelabels != null)
				msgs = ((InternalEObject)newResourcelabels).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - DatacenterdescriptionPackage.DATACENTER_TYPE__RESOURCELABELS, null, msgs);
			msgs = basicSetResourcelabels(newResourcelabels, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.DATACENTER_TYPE__RESOURCELABELS, newResourcelabels, newResourcelabels));
	}

	public VmsType getVms() {
		return vms;
	}

	public NotificationChain basicSetVms(VmsType newVms, NotificationChain msgs) {
		VmsType oldVms = vms;
		vms = newVms;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.DATACENTER_TYPE__VMS, oldVms, newVms);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	public void setVms(VmsType newVms) {
		if (newVms != vms) {
			NotificationChain msgs = null;
			if (vms != null)
				msgs = ((InternalEObject)vms).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - DatacenterdescriptionPackage.DATACENTER_TYPE__VMS, null, msgs);
			if (newVms != null)
				msgs = ((InternalEObject)newVms).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - DatacenterdescriptionPackage.DATACENTER_TYPE__VMS, null, msgs);
			msgs = basicSetVms(newVms, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatacenterdescriptionPackage.DATACENTER_TYPE__VMS, newVms, newVms));
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case DatacenterdescriptionPackage.DATACENTER_TYPE__BLADECENTER:
				return ((InternalEList)getBladecenter()).basicRemove(otherEnd, msgs);
			case DatacenterdescriptionPackage.DATACENTER_TYPE__RESOURCELABELS:
				return basicSetResourcelabels(null, msgs);
			case DatacenterdescriptionPackage.DATACENTER_TYPE__VMS:
				return basicSetVms(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case DatacenterdescriptionPackage.DATACENTER_TYPE__BLADECENTER:
				return getBladecenter();
			case DatacenterdescriptionPackage.DATACENTER_TYPE__RESOURCELABELS:
				return getResourcelabels();
			case DatacenterdescriptionPackage.DATACENTER_TYPE__VMS:
				return getVms();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case DatacenterdescriptionPackage.DATACENTER_TYPE__BLADECENTER:
				getBladecenter().clear();
				getBladecenter().addAll((Collection)newValue);
				return;
			case DatacenterdescriptionPackage.DATACENTER_TYPE__RESOURCELABELS:
				setResourcelabels((ResourcelabelsType)newValue);
				return;
			case DatacenterdescriptionPackage.DATACENTER_TYPE__VMS:
				setVms((VmsType)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case DatacenterdescriptionPackage.DATACENTER_TYPE__BLADECENTER:
				getBladecenter().clear();
				return;
			case DatacenterdescriptionPackage.DATACENTER_TYPE__RESOURCELABELS:
				setResourcelabels((ResourcelabelsType)null);
				return;
			case DatacenterdescriptionPackage.DATACENTER_TYPE__VMS:
				setVms((VmsType)null);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case DatacenterdescriptionPackage.DATACENTER_TYPE__BLADECENTER:
				return bladecenter != null && !bladecenter.isEmpty();
			case DatacenterdescriptionPackage.DATACENTER_TYPE__RESOURCELABELS:
				return resourcelabels != null;
			case DatacenterdescriptionPackage.DATACENTER_TYPE__VMS:
				return vms != null;
		}
		return super.eIsSet(featureID);
	}

} //DatacenterTypeImpl
