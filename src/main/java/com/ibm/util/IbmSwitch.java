package com.ibm.util;

import com.ibm.ChineseWallType;
import com.ibm.ChineseWallTypesType;
import com.ibm.ConflictSetsType;
import com.ibm.ConflictType;
import com.ibm.DocumentRoot;
import com.ibm.FromPolicyType;
import com.ibm.IbmPackage;
import com.ibm.NameWithFrom;
import com.ibm.ObjectLabelsType;
import com.ibm.PolicyHeaderType;
import com.ibm.ResourceLabelType;
import com.ibm.SecurityLabelTemplateType;
import com.ibm.SecurityPolicyDefinitionType;
import com.ibm.SimpleTypeEnforcementType;
import com.ibm.SimpleTypeEnforcementTypesType;
import com.ibm.SingleChineseWallType;
import com.ibm.SingleSimpleTypeEnforcementType;
import com.ibm.SubjectLabelsType;
import com.ibm.VirtualMachineLabelType;

import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * The <b>Switch</b> for the model's inheritance hierarchy.
 * It supports the call {@link #doSwitch doSwitch(object)}
 * to invoke the <code>caseXXX</code> method for each class of the model,
 * starting with the actual class of the object
 * and proceeding up the inheritance hierarchy
 * until a non-null result is returned,
 * which is the result of the switch.
 * <!-- end-user-doc -->
 * @see com.ibm.IbmPackage
 * @generated
 */
public class IbmSwitch
{
  /**
   * The cached model package
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   */
  protected static IbmPackage modelPackage;

  /**
   * Creates an instance of the switch.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   */
  public IbmSwitch()
  {
    if (modelPackage == null)
    {
      modelPackage = IbmPackage.eINSTANCE;
    }
  }

  /**
   * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that result.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @return the first non-null result returned by a <code>caseXXX</code> call.
   * @generated
   */
  public Object doSwitch(EObject theEObject)
  {
    return doSwitch(theEObject.eClass(), theEObject);
  }

  /**
   * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that result.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @return the first non-null result returned by a <code>caseXXX</code> call.
   * @generated
   */
  protected Object doSwitch(EClass theEClass, EObject theEObject)
  {
    if (theEClass.eContainer() == modelPackage)
    {
      return doSwitch(theEClass.getClassifierID(), theEObject);
    }
    else
    {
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
  protected Object doSwitch(int classifierID, EObject theEObject)
  {
    switch (classifierID)
    {
      case 0:
      {
        ChineseWallType chineseWallType = (ChineseWallType)theEObject;
        Object result = caseChineseWallType(chineseWallType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 1:
      {
        ChineseWallTypesType chineseWallTypesType = (ChineseWallTypesType)theEObject;
        Object result = caseChineseWallTypesType(chineseWallTypesType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 2:
      {
        ConflictSetsType conflictSetsType = (ConflictSetsType)theEObject;
        Object result = caseConflictSetsType(conflictSetsType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 3:
      {
        ConflictType conflictType = (ConflictType)theEObject;
        Object result = caseConflictType(conflictType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 4:
      {
        DocumentRoot documentRoot = (DocumentRoot)theEObject;
        Object result = caseDocumentRoot(documentRoot);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 5:
      {
        FromPolicyType fromPolicyType = (FromPolicyType)theEObject;
        Object result = caseFromPolicyType(fromPolicyType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 6:
      {
        NameWithFrom nameWithFrom = (NameWithFrom)theEObject;
        Object result = caseNameWithFrom(nameWithFrom);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 7:
      {
        ObjectLabelsType objectLabelsType = (ObjectLabelsType)theEObject;
        Object result = caseObjectLabelsType(objectLabelsType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 8:
      {
        PolicyHeaderType policyHeaderType = (PolicyHeaderType)theEObject;
        Object result = casePolicyHeaderType(policyHeaderType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 9:
      {
        ResourceLabelType resourceLabelType = (ResourceLabelType)theEObject;
        Object result = caseResourceLabelType(resourceLabelType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 10:
      {
        SecurityLabelTemplateType securityLabelTemplateType = (SecurityLabelTemplateType)theEObject;
        Object result = caseSecurityLabelTemplateType(securityLabelTemplateType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 11:
      {
        SecurityPolicyDefinitionType securityPolicyDefinitionType = (SecurityPolicyDefinitionType)theEObject;
        Object result = caseSecurityPolicyDefinitionType(securityPolicyDefinitionType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 12:
      {
        SimpleTypeEnforcementType simpleTypeEnforcementType = (SimpleTypeEnforcementType)theEObject;
        Object result = caseSimpleTypeEnforcementType(simpleTypeEnforcementType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 13:
      {
        SimpleTypeEnforcementTypesType simpleTypeEnforcementTypesType = (SimpleTypeEnforcementTypesType)theEObject;
        Object result = caseSimpleTypeEnforcementTypesType(simpleTypeEnforcementTypesType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 14:
      {
        SingleChineseWallType singleChineseWallType = (SingleChineseWallType)theEObject;
        Object result = caseSingleChineseWallType(singleChineseWallType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 15:
      {
        SingleSimpleTypeEnforcementType singleSimpleTypeEnforcementType = (SingleSimpleTypeEnforcementType)theEObject;
        Object result = caseSingleSimpleTypeEnforcementType(singleSimpleTypeEnforcementType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 16:
      {
        SubjectLabelsType subjectLabelsType = (SubjectLabelsType)theEObject;
        Object result = caseSubjectLabelsType(subjectLabelsType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 17:
      {
        VirtualMachineLabelType virtualMachineLabelType = (VirtualMachineLabelType)theEObject;
        Object result = caseVirtualMachineLabelType(virtualMachineLabelType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      default: return defaultCase(theEObject);
    }
  }

  /**
   * Returns the result of interpreting the object as an instance of '<em>Chinese Wall Type</em>'.
   * <!-- begin-user-doc -->
   * This implementation returns null;
   * returning a non-null result will terminate the switch, but this is the last case anyway.
   * <!-- end-user-doc -->
   * @param object the target of the switch.
   * @return the result of interpreting the object as an instance of '<em>Chinese Wall Type</em>'.
   * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
   * @generated
   */
  public Object caseChineseWallType(ChineseWallType object)
  {
    return null;
  }

  /**
   * Returns the result of interpreting the object as an instance of '<em>Chinese Wall Types Type</em>'.
   * <!-- begin-user-doc -->
   * This implementation returns null;
   * returning a non-null result will terminate the switch, but this is the last case anyway.
   * <!-- end-user-doc -->
   * @param object the target of the switch.
   * @return the result of interpreting the object as an instance of '<em>Chinese Wall Types Type</em>'.
   * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
   * @generated
   */
  public Object caseChineseWallTypesType(ChineseWallTypesType object)
  {
    return null;
  }

  /**
   * Returns the result of interpreting the object as an instance of '<em>Conflict Sets Type</em>'.
   * <!-- begin-user-doc -->
   * This implementation returns null;
   * returning a non-null result will terminate the switch, but this is the last case anyway.
   * <!-- end-user-doc -->
   * @param object the target of the switch.
   * @return the result of interpreting the object as an instance of '<em>Conflict Sets Type</em>'.
   * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
   * @generated
   */
  public Object caseConflictSetsType(ConflictSetsType object)
  {
    return null;
  }

  /**
   * Returns the result of interpreting the object as an instance of '<em>Conflict Type</em>'.
   * <!-- begin-user-doc -->
   * This implementation returns null;
   * returning a non-null result will terminate the switch, but this is the last case anyway.
   * <!-- end-user-doc -->
   * @param object the target of the switch.
   * @return the result of interpreting the object as an instance of '<em>Conflict Type</em>'.
   * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
   * @generated
   */
  public Object caseConflictType(ConflictType object)
  {
    return null;
  }

  /**
   * Returns the result of interpreting the object as an instance of '<em>Document Root</em>'.
   * <!-- begin-user-doc -->
   * This implementation returns null;
   * returning a non-null result will terminate the switch, but this is the last case anyway.
   * <!-- end-user-doc -->
   * @param object the target of the switch.
   * @return the result of interpreting the object as an instance of '<em>Document Root</em>'.
   * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
   * @generated
   */
  public Object caseDocumentRoot(DocumentRoot object)
  {
    return null;
  }

  /**
   * Returns the result of interpreting the object as an instance of '<em>From Policy Type</em>'.
   * <!-- begin-user-doc -->
   * This implementation returns null;
   * returning a non-null result will terminate the switch, but this is the last case anyway.
   * <!-- end-user-doc -->
   * @param object the target of the switch.
   * @return the result of interpreting the object as an instance of '<em>From Policy Type</em>'.
   * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
   * @generated
   */
  public Object caseFromPolicyType(FromPolicyType object)
  {
    return null;
  }

  /**
   * Returns the result of interpreting the object as an instance of '<em>Name With From</em>'.
   * <!-- begin-user-doc -->
   * This implementation returns null;
   * returning a non-null result will terminate the switch, but this is the last case anyway.
   * <!-- end-user-doc -->
   * @param object the target of the switch.
   * @return the result of interpreting the object as an instance of '<em>Name With From</em>'.
   * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
   * @generated
   */
  public Object caseNameWithFrom(NameWithFrom object)
  {
    return null;
  }

  /**
   * Returns the result of interpreting the object as an instance of '<em>Object Labels Type</em>'.
   * <!-- begin-user-doc -->
   * This implementation returns null;
   * returning a non-null result will terminate the switch, but this is the last case anyway.
   * <!-- end-user-doc -->
   * @param object the target of the switch.
   * @return the result of interpreting the object as an instance of '<em>Object Labels Type</em>'.
   * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
   * @generated
   */
  public Object caseObjectLabelsType(ObjectLabelsType object)
  {
    return null;
  }

  /**
   * Returns the result of interpreting the object as an instance of '<em>Policy Header Type</em>'.
   * <!-- begin-user-doc -->
   * This implementation returns null;
   * returning a non-null result will terminate the switch, but this is the last case anyway.
   * <!-- end-user-doc -->
   * @param object the target of the switch.
   * @return the result of interpreting the object as an instance of '<em>Policy Header Type</em>'.
   * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
   * @generated
   */
  public Object casePolicyHeaderType(PolicyHeaderType object)
  {
    return null;
  }

  /**
   * Returns the result of interpreting the object as an instance of '<em>Resource Label Type</em>'.
   * <!-- begin-user-doc -->
   * This implementation returns null;
   * returning a non-null result will terminate the switch, but this is the last case anyway.
   * <!-- end-user-doc -->
   * @param object the target of the switch.
   * @return the result of interpreting the object as an instance of '<em>Resource Label Type</em>'.
   * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
   * @generated
   */
  public Object caseResourceLabelType(ResourceLabelType object)
  {
    return null;
  }

  /**
   * Returns the result of interpreting the object as an instance of '<em>Security Label Template Type</em>'.
   * <!-- begin-user-doc -->
   * This implementation returns null;
   * returning a non-null result will terminate the switch, but this is the last case anyway.
   * <!-- end-user-doc -->
   * @param object the target of the switch.
   * @return the result of interpreting the object as an instance of '<em>Security Label Template Type</em>'.
   * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
   * @generated
   */
  public Object caseSecurityLabelTemplateType(SecurityLabelTemplateType object)
  {
    return null;
  }

  /**
   * Returns the result of interpreting the object as an instance of '<em>Security Policy Definition Type</em>'.
   * <!-- begin-user-doc -->
   * This implementation returns null;
   * returning a non-null result will terminate the switch, but this is the last case anyway.
   * <!-- end-user-doc -->
   * @param object the target of the switch.
   * @return the result of interpreting the object as an instance of '<em>Security Policy Definition Type</em>'.
   * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
   * @generated
   */
  public Object caseSecurityPolicyDefinitionType(SecurityPolicyDefinitionType object)
  {
    return null;
  }

  /**
   * Returns the result of interpreting the object as an instance of '<em>Simple Type Enforcement Type</em>'.
   * <!-- begin-user-doc -->
   * This implementation returns null;
   * returning a non-null result will terminate the switch, but this is the last case anyway.
   * <!-- end-user-doc -->
   * @param object the target of the switch.
   * @return the result of interpreting the object as an instance of '<em>Simple Type Enforcement Type</em>'.
   * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
   * @generated
   */
  public Object caseSimpleTypeEnforcementType(SimpleTypeEnforcementType object)
  {
    return null;
  }

  /**
   * Returns the result of interpreting the object as an instance of '<em>Simple Type Enforcement Types Type</em>'.
   * <!-- begin-user-doc -->
   * This implementation returns null;
   * returning a non-null result will terminate the switch, but this is the last case anyway.
   * <!-- end-user-doc -->
   * @param object the target of the switch.
   * @return the result of interpreting the object as an instance of '<em>Simple Type Enforcement Types Type</em>'.
   * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
   * @generated
   */
  public Object caseSimpleTypeEnforcementTypesType(SimpleTypeEnforcementTypesType object)
  {
    return null;
  }

  /**
   * Returns the result of interpreting the object as an instance of '<em>Single Chinese Wall Type</em>'.
   * <!-- begin-user-doc -->
   * This implementation returns null;
   * returning a non-null result will terminate the switch, but this is the last case anyway.
   * <!-- end-user-doc -->
   * @param object the target of the switch.
   * @return the result of interpreting the object as an instance of '<em>Single Chinese Wall Type</em>'.
   * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
   * @generated
   */
  public Object caseSingleChineseWallType(SingleChineseWallType object)
  {
    return null;
  }

  /**
   * Returns the result of interpreting the object as an instance of '<em>Single Simple Type Enforcement Type</em>'.
   * <!-- begin-user-doc -->
   * This implementation returns null;
   * returning a non-null result will terminate the switch, but this is the last case anyway.
   * <!-- end-user-doc -->
   * @param object the target of the switch.
   * @return the result of interpreting the object as an instance of '<em>Single Simple Type Enforcement Type</em>'.
   * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
   * @generated
   */
  public Object caseSingleSimpleTypeEnforcementType(SingleSimpleTypeEnforcementType object)
  {
    return null;
  }

  /**
   * Returns the result of interpreting the object as an instance of '<em>Subject Labels Type</em>'.
   * <!-- begin-user-doc -->
   * This implementation returns null;
   * returning a non-null result will terminate the switch, but this is the last case anyway.
   * <!-- end-user-doc -->
   * @param object the target of the switch.
   * @return the result of interpreting the object as an instance of '<em>Subject Labels Type</em>'.
   * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
   * @generated
   */
  public Object caseSubjectLabelsType(SubjectLabelsType object)
  {
    return null;
  }

  /**
   * Returns the result of interpreting the object as an instance of '<em>Virtual Machine Label Type</em>'.
   * <!-- begin-user-doc -->
   * This implementation returns null;
   * returning a non-null result will terminate the switch, but this is the last case anyway.
   * <!-- end-user-doc -->
   * @param object the target of the switch.
   * @return the result of interpreting the object as an instance of '<em>Virtual Machine Label Type</em>'.
   * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
   * @generated
   */
  public Object caseVirtualMachineLabelType(VirtualMachineLabelType object)
  {
    return null;
  }

  /**
   * Returns the result of interpreting the object as an instance of '<em>EObject</em>'.
   * <!-- begin-user-doc -->
   * This implementation returns null;
   * returning a non-null result will terminate the switch.
   * <!-- end-user-doc -->
   * @param object the target of the switch.
   * @return the result of interpreting the object as an instance of '<em>EObject</em>'.
   * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
   * @generated
   */
  public Object defaultCase(EObject object)
  {
    return null;
  }

}
