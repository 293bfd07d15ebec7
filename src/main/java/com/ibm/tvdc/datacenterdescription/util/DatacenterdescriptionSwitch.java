package com.ibm.tvdc.datacenterdescription.util;

import com.ibm.tvdc.datacenterdescription.BayType;
import com.ibm.tvdc.datacenterdescription.BaysType;
import com.ibm.tvdc.datacenterdescription.BladeType;
import com.ibm.tvdc.datacenterdescription.BladecenterType;
import com.ibm.tvdc.datacenterdescription.CgiType;
import com.ibm.tvdc.datacenterdescription.DatacenterType;
import com.ibm.tvdc.datacenterdescription.DatacenterdescriptionPackage;
import com.ibm.tvdc.datacenterdescription.DocumentRoot;
import com.ibm.tvdc.datacenterdescription.HostType;
import com.ibm.tvdc.datacenterdescription.IomodulesType;
import com.ibm.tvdc.datacenterdescription.PortType;
import com.ibm.tvdc.datacenterdescription.ResourcelabelType;
import com.ibm.tvdc.datacenterdescription.ResourcelabelsType;
import com.ibm.tvdc.datacenterdescription.SrType;
import com.ibm.tvdc.datacenterdescription.SwitchmoduleType;
import com.ibm.tvdc.datacenterdescription.VbdType;
import com.ibm.tvdc.datacenterdescription.VdiType;
import com.ibm.tvdc.datacenterdescription.VifType;
import com.ibm.tvdc.datacenterdescription.VmType;
import com.ibm.tvdc.datacenterdescription.VmsType;
import com.ibm.tvdc.datacenterdescription.VtpmType;

import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * The <b>Switch</b> for the model's inheritance hierarchy.
 * It supports the call {@link #doSwitch(EObject) doSwitch(object)}
 * to invoke the <code>caseXXX</code> method for each class of the model,
 * starting with the actual class of the object
 * and proceeding up the inheritance hierarchy
 * until a non-null result is returned,
 * which is the result of the switch.
 * <!-- end-user-doc -->
 * @see com.ibm.tvdc.datacenterdescription.DatacenterdescriptionPackage
 * @generated
 */
public class DatacenterdescriptionSwitch {
	/**
	 * The cached model package
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected static DatacenterdescriptionPackage modelPackage;

	/**
	 * Creates an instance of the switch.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public DatacenterdescriptionSwitch() {
		if (modelPackage == null) {
			modelPackage = DatacenterdescriptionPackage.eINSTANCE;
		}
	}

	/**
	 * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that result.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the first non-null result returned by a <code>caseXXX</code> call.
	 * @generated
	 */
	public Object doSwitch(EObject theEObject) {
		return doSwitch(theEObject.eClass(), theEObject);
	}

	/**
	 * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that result.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the first non-null result returned by a <code>caseXXX</code> call.
	 * @generated
	 */
	protected Object doSwitch(EClass theEClass, EObject theEObject) {
		if (theEClass.eContainer() == modelPackage) {
			return doSwitch(theEClass.getClassifierID(), theEObject);
		} else {
			List eSuperTypes = theEClass.getESuperTypes();
			return
				eSuperTypes.isEmpty() ?
					defaultCase(theEObject) :
					doSwitch((EClass)eSuperTypes.get(0), theEObject);
		}
	}

	/**
	 * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that result.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the first non-null result returned by a <code>caseXXX</code> call.
	 * @generated
	 */
	protected Object doSwitch(int classifierID, EObject theEObject) {
		switch (classifierID) {
			case 0: {
				BaysType baysType = (BaysType)theEObject;
				Object result = caseBaysType(baysType);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 1: {
				BayType bayType = (BayType)theEObject;
				Object result = caseBayType(bayType);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 2: {
				BladecenterType bladecenterType = (BladecenterType)theEObject;
				Object result = caseBladecenterType(bladecenterType);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 3: {
				BladeType bladeType = (BladeType)theEObject;
				Object result = caseBladeType(bladeType);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 4: {
				CgiType cgiType = (CgiType)theEObject;
				Object result = caseCgiType(cgiType);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 5: {
				DatacenterType datacenterType = (DatacenterType)theEObject;
				Object result = caseDatacenterType(datacenterType);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 6: {
				DocumentRoot documentRoot = (DocumentRoot)theEObject;
				Object result = caseDocumentRoot(documentRoot);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 7: {
				HostType hostType = (HostType)theEObject;
				Object result = caseHostType(hostType);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 8: {
				IomodulesType iomodulesType = (IomodulesType)theEObject;
				Object result = caseIomodulesType(iomodulesType);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 9: {
				PortType portType = (PortType)theEObject;
				Object result = casePortType(portType);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 10: {
				ResourcelabelsType resourcelabelsType = (ResourcelabelsType)theEObject;
				Object result = caseResourcelabelsType(resourcelabelsType);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 11: {
				ResourcelabelType resourcelabelType = (ResourcelabelType)theEObject;
				Object result = caseResourcelabelType(resourcelabelType);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 12: {
				SrType srType = (SrType)theEObject;
				Object result = caseSrType(srType);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 13: {
				SwitchmoduleType switchmoduleType = (SwitchmoduleType)theEObject;
				Object result = caseSwitchmoduleType(switchmoduleType);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 14: {
				VbdType vbdType = (VbdType)theEObject;
				Object result = caseVbdType(vbdType);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 15: {
				VdiType vdiType = (VdiType)theEObject;
				Object result = caseVdiType(vdiType);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 16: {
				VifType vifType = (VifType)theEObject;
				Object result = caseVifType(vifType);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 17: {
				VmsType vmsType = (VmsType)theEObject;
				Object result = caseVmsType(vmsType);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 18: {
				VmType vmType = (VmType)theEObject;
				Object result = caseVmType(vmType);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 19: {
				VtpmType vtpmType = (VtpmType)theEObject;
				Object result = caseVtpmType(vtpmType);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			default: return defaultCase(theEObject);
		}
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Bays Type</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Bays Type</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseBaysType(BaysType object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Bay Type</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Bay Type</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseBayType(BayType object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Bladecenter Type</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Bladecenter Type</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseBladecenterType(BladecenterType object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Blade Type</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Blade Type</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseBladeType(BladeType object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Cgi Type</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Cgi Type</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseCgiType(CgiType object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Datacenter Type</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Datacenter Type</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseDatacenterType(DatacenterType object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Document Root</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Document Root</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseDocumentRoot(DocumentRoot object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Host Type</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Host Type</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseHostType(HostType object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Iomodules Type</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Iomodules Type</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseIomodulesType(IomodulesType object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Port Type</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Port Type</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object casePortType(PortType object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Resourcelabels Type</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Resourcelabels Type</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseResourcelabelsType(ResourcelabelsType object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Resourcelabel Type</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Resourcelabel Type</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseResourcelabelType(ResourcelabelType object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Sr Type</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Sr Type</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseSrType(SrType object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Switchmodule Type</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Switchmodule Type</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseSwitchmoduleType(SwitchmoduleType object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Vbd Type</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Vbd Type</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseVbdType(VbdType object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Vdi Type</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Vdi Type</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseVdiType(VdiType object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Vif Type</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Vif Type</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseVifType(VifType object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Vms Type</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Vms Type</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseVmsType(VmsType object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Vm Type</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Vm Type</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseVmType(VmType object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Vtpm Type</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Vtpm Type</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseVtpmType(VtpmType object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>EObject</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch, but this is the last case anyway.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>EObject</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject)
	 * @generated
	 */
	public Object defaultCase(EObject object) {
		return null;
	}

}
