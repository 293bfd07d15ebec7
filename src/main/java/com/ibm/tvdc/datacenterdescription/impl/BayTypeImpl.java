/*
 * Implements the bay as an EMF data object holding a blade reference as feature 0 and a slot
 * string as feature 1. The typed setters store the value and fire SET events when notification is
 * required. The reflective eGet, eSet, eUnset and eIsSet dispatch on those two ids and pass any
 * other id to the superclass. setBlade detaches the old blade and attaches the new one through
 * their inverse hooks, then gathers every notification into one chain that is dispatched once at
 * the end.
 */
package com.ibm.tvdc.datacenterdescription.impl;

import com.ibm.tvdc.datacenterdescription.BayType;
import com.ibm.tvdc.datacenterdescription.BladeType;
import com.ibm.tvdc.datacenterdescription.DatacenterdescriptionPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;

public class BayTypeImpl extends EDataObjectImpl implements BayType {

	private static final long serialVersionUID = 1L;

	protected BladeType blade = null;

	protected static final String SLOT_EDEFAULT = null;

	protected String slot = SLOT_EDEFAULT;

	protected BayTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return DatacenterdescriptionPackage.Literals.BAY_TYPE;
	}

	public BladeType getBlade() {
		return blade;
	}

	/**
	 * Swaps the field without touching the blade's side. The SET event is appended to msgs, or
	 * becomes the chain when msgs is null, and the caller dispatches it.
	 */
	public NotificationChain basicSetBlade(BladeType newBlade,
			NotificationChain msgs) {
		BladeType oldBlade = blade;
		blade = newBlade;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this,
					Notification.SET,
					0, oldBlade, newBlade);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	public void setBlade(BladeType newBlade) {
		// Setting the same instance skips the inverse calls but still emits a SET whose old and
		// new values are equal.
		if (newBlade != blade) {
			NotificationChain msgs = null;
			if (blade != null)
				msgs = ((InternalEObject) blade).eInverseRemove(this, -1, null,
						msgs);
			if (newBlade != null)
				msgs = ((InternalEObject) newBlade).eInverseAdd(this, -1, null,
						msgs);
			msgs = basicSetBlade(newBlade, msgs);
			if (msgs != null)
				msgs.dispatch();
		} else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					0, newBlade, newBlade));
	}

	public String getSlot() {
		return slot;
	}

	public void setSlot(String newSlot) {
		String oldSlot = slot;
		slot = newSlot;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					1, oldSlot, slot));
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd,
			int featureID, NotificationChain msgs) {
		switch (featureID) {
		case 0:
			// For feature 0 only the local field is cleared through basicSetBlade, so no inverse
			// call goes back to the other end.
			return basicSetBlade(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case 0:
			return getBlade();
		case 1:
			return getSlot();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case 0:
			setBlade((BladeType) newValue);
			return;
		case 1:
			setSlot((String) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
		case 0:
			setBlade(null);
			return;
		case 1:
			setSlot(SLOT_EDEFAULT);
			return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case 0:
			return blade != null;
		case 1:
			// With a null default, slot counts as set whenever it is non-null: "A1" is set, null
			// is not.
			return SLOT_EDEFAULT == null ? slot != null : !SLOT_EDEFAULT
					.equals(slot);
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		// A proxy falls back to the superclass text; otherwise the slot is appended, as in "...
		// (slot: 3)".
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (slot: ");
		result.append(slot);
		result.append(')');
		return result.toString();
	}

}
