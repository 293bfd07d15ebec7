package com.ibm.tvdc.datacenterdescription.impl;

import com.ibm.tvdc.datacenterdescription.DatacenterdescriptionPackage;
import com.ibm.tvdc.datacenterdescription.VbdType;
import com.ibm.tvdc.datacenterdescription.VifType;
import com.ibm.tvdc.datacenterdescription.VmType;
import com.ibm.tvdc.datacenterdescription.VtpmType;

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
 * Model object for one VM entry. Every method below uses the same fixed feature IDs: 0 vif, 1
 * vtpm, 2 vbd, and 3 to 11 for the string attributes in field order. The notifications, the list
 * constructors and the eGet, eSet, eUnset and eIsSet switches must all agree, so renumbering any
 * one breaks the others.
 */
public class VmTypeImpl extends EDataObjectImpl implements VmType {

	private static final long serialVersionUID = 1L;

	/**
	 * The cached value of the '{@link #getVif() <em>Vif</em>}' containment
	 * reference list. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getVif()
	 */
	protected EList vif = null;

	/**
	 * The cached value of the '{@link #getVtpm() <em>Vtpm</em>}' containment
	 * reference. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getVtpm()
	 */
	protected VtpmType vtpm = null;

	/**
	 * The cached value of the '{@link #getVbd() <em>Vbd</em>}' containment
	 * reference list. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getVbd()
	 */
	protected EList vbd = null;

	/**
	 * The default value of the '{@link #getInitOnBlade() <em>Init On
	 * Blade</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getInitOnBlade()
	 */
	protected static final String INIT_ON_BLADE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getInitOnBlade() <em>Init On Blade</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getInitOnBlade()
	 */
	protected String initOnBlade = INIT_ON_BLADE_EDEFAULT;

	/**
	 * The default value of the '{@link #getMemory() <em>Memory</em>}'
	 * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getMemory()
	 */
	protected static final String MEMORY_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getMemory() <em>Memory</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getMemory()
	 */
	protected String memory = MEMORY_EDEFAULT;

	/**
	 * The default value of the '{@link #getName() <em>Name</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getName()
	 */
	protected static final String NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getName() <em>Name</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getName()
	 */
	protected String name = NAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getPolicyName() <em>Policy Name</em>}'
	 * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getPolicyName()
	 */
	protected static final String POLICY_NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getPolicyName() <em>Policy Name</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getPolicyName()
	 */
	protected String policyName = POLICY_NAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getPolicyType() <em>Policy Type</em>}'
	 * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getPolicyType()
	 */
	protected static final String POLICY_TYPE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getPolicyType() <em>Policy Type</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getPolicyType()
	 */
	protected String policyType = POLICY_TYPE_EDEFAULT;

	/**
	 * The default value of the '{@link #getPVArgs() <em>PV Args</em>}'
	 * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getPVArgs()
	 */
	protected static final String PV_ARGS_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getPVArgs() <em>PV Args</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getPVArgs()
	 */
	protected String pVArgs = PV_ARGS_EDEFAULT;

	/**
	 * The default value of the '{@link #getPVKernel() <em>PV Kernel</em>}'
	 * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getPVKernel()
	 */
	protected static final String PV_KERNEL_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getPVKernel() <em>PV Kernel</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getPVKernel()
	 */
	protected String pVKernel = PV_KERNEL_EDEFAULT;

	/**
	 * The default value of the '{@link #getPVRamdisk() <em>PV Ramdisk</em>}'
	 * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getPVRamdisk()
	 */
	protected static final String PV_RAMDISK_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getPVRamdisk() <em>PV Ramdisk</em>}'
	 * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getPVRamdisk()
	 */
	protected String pVRamdisk = PV_RAMDISK_EDEFAULT;

	/**
	 * The default value of the '{@link #getVmLabel() <em>Vm Label</em>}'
	 * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getVmLabel()
	 */
	protected static final String VM_LABEL_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getVmLabel() <em>Vm Label</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getVmLabel()
	 */
	protected String vmLabel = VM_LABEL_EDEFAULT;

	/**
	 * Protected, so only this package or a subclass can create instances.
	 */
	protected VmTypeImpl() {
		super();
	}

	/**
	 * Ties this object to the VM_TYPE metaclass, against which reflective access resolves the
	 * feature IDs.
	 */
	protected EClass eStaticClass() {
		return DatacenterdescriptionPackage.Literals.VM_TYPE;
	}

	/**
	 * The list is created on first access and owns its elements. Adding a VifType makes this
	 * object its container. Feature ID 0 passed here must match the switches below.
	 */
	public List getVif() {
		if (vif == null) {
			vif = new EObjectContainmentEList(VifType.class, this, 0);
		}
		return vif;
	}

	public VtpmType getVtpm() {
		return vtpm;
	}

	/**
	 * Only swaps the field and queues a SET notification for feature 1. It does not touch the
	 * child's container link, so callers must handle that first. The caller must dispatch the
	 * returned chain, or listeners never hear of the change.
	 */
	public NotificationChain basicSetVtpm(VtpmType newVtpm, NotificationChain msgs) {
		VtpmType oldVtpm = vtpm;
		vtpm = newVtpm;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET,
					1, oldVtpm, newVtpm);
			if (msgs == null) {
				msgs = notification;
			} else {
				msgs.add(notification);
			}
		}
		return msgs;
	}

	/**
	 * Detaches the old vtpm and attaches the new one before storing it, so a child never keeps two
	 * containers. All notifications are gathered in one chain and sent together at the end.
	 */
	public void setVtpm(VtpmType newVtpm) {
		// Setting the same vtpm again changes nothing but still fires a SET notification with
		// equal old and new values.
		if (newVtpm != vtpm) {
			NotificationChain msgs = null;
			// EOPPOSITE_FEATURE_BASE - 1 marks containment through feature 1 of this object, as
			// the child holds no reference of its own back to it.
			if (vtpm != null)
				msgs = ((InternalEObject) vtpm).eInverseRemove(this, EOPPOSITE_FEATURE_BASE
						- 1, null, msgs);
			if (newVtpm != null)
				msgs = ((InternalEObject) newVtpm).eInverseAdd(this, EOPPOSITE_FEATURE_BASE
						- 1, null, msgs);
			msgs = basicSetVtpm(newVtpm, msgs);
			if (msgs != null)
				msgs.dispatch();
		} else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, newVtpm,
					newVtpm));
	}

	/**
	 * Same lazily created, owning list as getVif, under feature ID 2.
	 */
	public List getVbd() {
		if (vbd == null) {
			vbd = new EObjectContainmentEList(VbdType.class, this, 2);
		}
		return vbd;
	}

	public String getInitOnBlade() {
		return initOnBlade;
	}

	/**
	 * Notifies even when the new value equals the old one. Null is accepted and is the default.
	 * Every string setter below follows the same pattern with its own feature ID.
	 */
	public void setInitOnBlade(String newInitOnBlade) {
		String oldInitOnBlade = initOnBlade;
		initOnBlade = newInitOnBlade;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3,
					oldInitOnBlade, initOnBlade));
	}

	public String getMemory() {
		return memory;
	}

	public void setMemory(String newMemory) {
		String oldMemory = memory;
		memory = newMemory;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4,
					oldMemory, memory));
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldName,
					name));
	}

	public String getPolicyName() {
		return policyName;
	}

	public void setPolicyName(String newPolicyName) {
		String oldPolicyName = policyName;
		policyName = newPolicyName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					6, oldPolicyName, policyName));
	}

	public String getPolicyType() {
		return policyType;
	}

	public void setPolicyType(String newPolicyType) {
		String oldPolicyType = policyType;
		policyType = newPolicyType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					7, oldPolicyType, policyType));
	}

	public String getPVArgs() {
		return pVArgs;
	}

	public void setPVArgs(String newPVArgs) {
		String oldPVArgs = pVArgs;
		pVArgs = newPVArgs;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 8,
					oldPVArgs, pVArgs));
	}

	public String getPVKernel() {
		return pVKernel;
	}

	public void setPVKernel(String newPVKernel) {
		String oldPVKernel = pVKernel;
		pVKernel = newPVKernel;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 9,
					oldPVKernel, pVKernel));
	}

	public String getPVRamdisk() {
		return pVRamdisk;
	}

	public void setPVRamdisk(String newPVRamdisk) {
		String oldPVRamdisk = pVRamdisk;
		pVRamdisk = newPVRamdisk;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 10,
					oldPVRamdisk, pVRamdisk));
	}

	public String getVmLabel() {
		return vmLabel;
	}

	public void setVmLabel(String newVmLabel) {
		String oldVmLabel = vmLabel;
		vmLabel = newVmLabel;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 11,
					oldVmLabel, vmLabel));
	}

	/**
	 * Called when a contained child leaves this object, for example when it is added to another
	 * container. Case 1 clears the field through basicSetVtpm rather than setVtpm, because the
	 * child side is already being detached and setVtpm would run the inverse call again.
	 */
	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
		case 0:
			return ((InternalEList) getVif()).basicRemove(otherEnd, msgs);
		case 1:
			return basicSetVtpm(null, msgs);
		case 2:
			return ((InternalEList) getVbd()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * resolve and coreType make no difference for these features. The lists are returned as the
	 * live objects, not copies.
	 */
	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case 0:
			return getVif();
		case 1:
			return getVtpm();
		case 2:
			return getVbd();
		case 3:
			return getInitOnBlade();
		case 4:
			return getMemory();
		case 5:
			return getName();
		case 6:
			return getPolicyName();
		case 7:
			return getPolicyType();
		case 8:
			return getPVArgs();
		case 9:
			return getPVKernel();
		case 10:
			return getPVRamdisk();
		case 11:
			return getVmLabel();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * For the list features the current contents are cleared and then refilled from newValue,
	 * which must be a Collection. Other features cast newValue to VtpmType or String, so a value
	 * of another type throws ClassCastException.
	 */
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case 0:
			getVif().clear();
			getVif().addAll((Collection) newValue);
			return;
		case 1:
			setVtpm((VtpmType) newValue);
			return;
		case 2:
			getVbd().clear();
			getVbd().addAll((Collection) newValue);
			return;
		case 3:
			setInitOnBlade((String) newValue);
			return;
		case 4:
			setMemory((String) newValue);
			return;
		case 5:
			setName((String) newValue);
			return;
		case 6:
			setPolicyName((String) newValue);
			return;
		case 7:
			setPolicyType((String) newValue);
			return;
		case 8:
			setPVArgs((String) newValue);
			return;
		case 9:
			setPVKernel((String) newValue);
			return;
		case 10:
			setPVRamdisk((String) newValue);
			return;
		case 11:
			setVmLabel((String) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Lists become empty and vtpm is detached. Each attribute goes back to its default, which is
	 * null for all of them.
	 */
	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case 0:
			getVif().clear();
			return;
		case 1:
			setVtpm((VtpmType) null);
			return;
		case 2:
			getVbd().clear();
			return;
		case 3:
			setInitOnBlade(INIT_ON_BLADE_EDEFAULT);
			return;
		case 4:
			setMemory(MEMORY_EDEFAULT);
			return;
		case 5:
			setName(NAME_EDEFAULT);
			return;
		case 6:
			setPolicyName(POLICY_NAME_EDEFAULT);
			return;
		case 7:
			setPolicyType(POLICY_TYPE_EDEFAULT);
			return;
		case 8:
			setPVArgs(PV_ARGS_EDEFAULT);
			return;
		case 9:
			setPVKernel(PV_KERNEL_EDEFAULT);
			return;
		case 10:
			setPVRamdisk(PV_RAMDISK_EDEFAULT);
			return;
		case 11:
			setVmLabel(VM_LABEL_EDEFAULT);
			return;
		}
		super.eUnset(featureID);
	}

	/**
	 * Reads the fields directly, so asking about an unused list does not create it. An empty list
	 * counts as unset. Since every default is null, an attribute counts as set once it is
	 * non-null, even if it is an empty string.
	 */
	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case 0:
			return vif != null && !vif.isEmpty();
		case 1:
			return vtpm != null;
		case 2:
			return vbd != null && !vbd.isEmpty();
		case 3:
			return INIT_ON_BLADE_EDEFAULT == null ? initOnBlade != null : !INIT_ON_BLADE_EDEFAULT.equals(initOnBlade);
		case 4:
			return MEMORY_EDEFAULT == null ? memory != null : !MEMORY_EDEFAULT.equals(memory);
		case 5:
			return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
		case 6:
			return POLICY_NAME_EDEFAULT == null ? policyName != null : !POLICY_NAME_EDEFAULT.equals(policyName);
		case 7:
			return POLICY_TYPE_EDEFAULT == null ? policyType != null : !POLICY_TYPE_EDEFAULT.equals(policyType);
		case 8:
			return PV_ARGS_EDEFAULT == null ? pVArgs != null : !PV_ARGS_EDEFAULT.equals(pVArgs);
		case 9:
			return PV_KERNEL_EDEFAULT == null ? pVKernel != null : !PV_KERNEL_EDEFAULT.equals(pVKernel);
		case 10:
			return PV_RAMDISK_EDEFAULT == null ? pVRamdisk != null : !PV_RAMDISK_EDEFAULT.equals(pVRamdisk);
		case 11:
			return VM_LABEL_EDEFAULT == null ? vmLabel != null : !VM_LABEL_EDEFAULT.equals(vmLabel);
		}
		return super.eIsSet(featureID);
	}

	/**
	 * A proxy prints only the inherited form. Otherwise only the string attributes are listed, not
	 * vif, vtpm or vbd.
	 */
	@Override
	public String toString() {
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (initOnBlade: "); //$NON-NLS-1$
		result.append(initOnBlade);
		result.append(", memory: "); //$NON-NLS-1$
		result.append(memory);
		result.append(", name: "); //$NON-NLS-1$
		result.append(name);
		result.append(", policyName: "); //$NON-NLS-1$
		result.append(policyName);
		result.append(", policyType: "); //$NON-NLS-1$
		result.append(policyType);
		result.append(", pVArgs: "); //$NON-NLS-1$
		result.append(pVArgs);
		result.append(", pVKernel: "); //$NON-NLS-1$
		result.append(pVKernel);
		result.append(", pVRamdisk: "); //$NON-NLS-1$
		result.append(pVRamdisk);
		result.append(", vmLabel: "); //$NON-NLS-1$
		result.append(vmLabel);
		result.append(')');
		return result.toString();
	}

} //VmTypeImpl
