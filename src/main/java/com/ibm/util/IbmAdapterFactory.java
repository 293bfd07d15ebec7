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

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * The <b>Adapter Factory</b> for the model.
 * It provides an adapter <code>createXXX</code> method for each class of the model.
 * <!-- end-user-doc -->
 * @see com.ibm.IbmPackage
 * @generated
 */
public class IbmAdapterFactory extends AdapterFactoryImpl
{
  /**
   * The cached model package.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   */
  protected static IbmPackage modelPackage;

  /**
   * Creates an instance of the adapter factory.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   */
  public IbmAdapterFactory()
  {
    if (modelPackage == null)
    {
      modelPackage = IbmPackage.eINSTANCE;
    }
  }

  /**
   * Returns whether this factory is applicable for the type of the object.
   * <!-- begin-user-doc -->
   * This implementation returns <code>true</code> if the object is either the model's package or is an instance object of the model.
   * <!-- end-user-doc -->
   * @return whether this factory is applicable for the type of the object.
   * @generated
   */
  public boolean isFactoryForType(Object object)
  {
    if (object == modelPackage)
    {
      return true;
    }
    if (object instanceof EObject)
    {
      return ((EObject)object).eClass().getEPackage() == modelPackage;
    }
    return false;
  }

  /**
   * The switch the delegates to the <code>createXXX</code> methods.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   */
  protected IbmSwitch modelSwitch =
    new IbmSwitch()
    {
      public Object caseChineseWallType(ChineseWallType object)
      {
        return createChineseWallTypeAdapter();
      }
      public Object caseChineseWallTypesType(ChineseWallTypesType object)
      {
        return createChineseWallTypesTypeAdapter();
      }
      public Object caseConflictSetsType(ConflictSetsType object)
      {
        return createConflictSetsTypeAdapter();
      }
      public Object caseConflictType(ConflictType object)
      {
        return createConflictTypeAdapter();
      }
      public Object caseDocumentRoot(DocumentRoot object)
      {
        return createDocumentRootAdapter();
      }
      public Object caseFromPolicyType(FromPolicyType object)
      {
        return createFromPolicyTypeAdapter();
      }
      public Object caseNameWithFrom(NameWithFrom object)
      {
        return createNameWithFromAdapter();
      }
      public Object caseObjectLabelsType(ObjectLabelsType object)
      {
        return createObjectLabelsTypeAdapter();
      }
      public Object casePolicyHeaderType(PolicyHeaderType object)
      {
        return createPolicyHeaderTypeAdapter();
      }
      public Object caseResourceLabelType(ResourceLabelType object)
      {
        return createResourceLabelTypeAdapter();
      }
      public Object caseSecurityLabelTemplateType(SecurityLabelTemplateType object)
      {
        return createSecurityLabelTemplateTypeAdapter();
      }
      public Object caseSecurityPolicyDefinitionType(SecurityPolicyDefinitionType object)
      {
        return createSecurityPolicyDefinitionTypeAdapter();
      }
      public Object caseSimpleTypeEnforcementType(SimpleTypeEnforcementType object)
      {
        return createSimpleTypeEnforcementTypeAdapter();
      }
      public Object caseSimpleTypeEnforcementTypesType(SimpleTypeEnforcementTypesType object)
      {
        return createSimpleTypeEnforcementTypesTypeAdapter();
      }
      public Object caseSingleChineseWallType(SingleChineseWallType object)
      {
        return createSingleChineseWallTypeAdapter();
      }
      public Object caseSingleSimpleTypeEnforcementType(SingleSimpleTypeEnforcementType object)
      {
        return createSingleSimpleTypeEnforcementTypeAdapter();
      }
      public Object caseSubjectLabelsType(SubjectLabelsType object)
      {
        return createSubjectLabelsTypeAdapter();
      }
      public Object caseVirtualMachineLabelType(VirtualMachineLabelType object)
      {
        return createVirtualMachineLabelTypeAdapter();
      }
      public Object defaultCase(EObject object)
      {
        return createEObjectAdapter();
      }
    };

  /**
   * Creates an adapter for the <code>target</code>.
   * <!-- begin-user-doc -->
   * This default implementation returns null.
   * <!-- end-user-doc -->
   * @param target the object to adapt.
   * @return the adapter for the <code>target</code>.
   * @generated
   */
  public Adapter createAdapter(Notifier target)
  {
    return (Adapter)modelSwitch.doSwitch((EObject)target);
  }


  /**
   * Creates a new adapter for an object of class '{@link com.ibm.ChineseWallType <em>Chinese Wall Type</em>}'.
   * <!-- begin-user-doc -->
   * This default implementation returns null so that we can easily ignore cases;
   * it's useful to ignore a case when inheritance will catch all the cases anyway.
   * <!-- end-user-doc -->
   * @return the new adapter.
   * @see com.ibm.ChineseWallType
   * @generated
   */
  public Adapter createChineseWallTypeAdapter()
  {
    return null;
  }

  /**
   * Creates a new adapter for an object of class '{@link com.ibm.ChineseWallTypesType <em>Chinese Wall Types Type</em>}'.
   * <!-- begin-user-doc -->
   * This default implementation returns null so that we can easily ignore cases;
   * it's useful to ignore a case when inheritance will catch all the cases anyway.
   * <!-- end-user-doc -->
   * @return the new adapter.
   * @see com.ibm.ChineseWallTypesType
   * @generated
   */
  public Adapter createChineseWallTypesTypeAdapter()
  {
    return null;
  }

  /**
   * Creates a new adapter for an object of class '{@link com.ibm.ConflictSetsType <em>Conflict Sets Type</em>}'.
   * <!-- begin-user-doc -->
   * This default implementation returns null so that we can easily ignore cases;
   * it's useful to ignore a case when inheritance will catch all the cases anyway.
   * <!-- end-user-doc -->
   * @return the new adapter.
   * @see com.ibm.ConflictSetsType
   * @generated
   */
  public Adapter createConflictSetsTypeAdapter()
  {
    return null;
  }

  /**
   * Creates a new adapter for an object of class '{@link com.ibm.ConflictType <em>Conflict Type</em>}'.
   * <!-- begin-user-doc -->
   * This default implementation returns null so that we can easily ignore cases;
   * it's useful to ignore a case when inheritance will catch all the cases anyway.
   * <!-- end-user-doc -->
   * @return the new adapter.
   * @see com.ibm.ConflictType
   * @generated
   */
  public Adapter createConflictTypeAdapter()
  {
    return null;
  }

  /**
   * Creates a new adapter for an object of class '{@link com.ibm.DocumentRoot <em>Document Root</em>}'.
   * <!-- begin-user-doc -->
   * This default implementation returns null so that we can easily ignore cases;
   * it's useful to ignore a case when inheritance will catch all the cases anyway.
   * <!-- end-user-doc -->
   * @return the new adapter.
   * @see com.ibm.DocumentRoot
   * @generated
   */
  public Adapter createDocumentRootAdapter()
  {
    return null;
  }

  /**
   * Creates a new adapter for an object of class '{@link com.ibm.FromPolicyType <em>From Policy Type</em>}'.
   * <!-- begin-user-doc -->
   * This default implementation returns null so that we can easily ignore cases;
   * it's useful to ignore a case when inheritance will catch all the cases anyway.
   * <!-- end-user-doc -->
   * @return the new adapter.
   * @see com.ibm.FromPolicyType
   * @generated
   */
  public Adapter createFromPolicyTypeAdapter()
  {
    return null;
  }

  /**
   * Creates a new adapter for an object of class '{@link com.ibm.NameWithFrom <em>Name With From</em>}'.
   * <!-- begin-user-doc -->
   * This default implementation returns null so that we can easily ignore cases;
   * it's useful to ignore a case when inheritance will catch all the cases anyway.
   * <!-- end-user-doc -->
   * @return the new adapter.
   * @see com.ibm.NameWithFrom
   * @generated
   */
  public Adapter createNameWithFromAdapter()
  {
    return null;
  }

  /**
   * Creates a new adapter for an object of class '{@link com.ibm.ObjectLabelsType <em>Object Labels Type</em>}'.
   * <!-- begin-user-doc -->
   * This default implementation returns null so that we can easily ignore cases;
   * it's useful to ignore a case when inheritance will catch all the cases anyway.
   * <!-- end-user-doc -->
   * @return the new adapter.
   * @see com.ibm.ObjectLabelsType
   * @generated
   */
  public Adapter createObjectLabelsTypeAdapter()
  {
    return null;
  }

  /**
   * Creates a new adapter for an object of class '{@link com.ibm.PolicyHeaderType <em>Policy Header Type</em>}'.
   * <!-- begin-user-doc -->
   * This default implementation returns null so that we can easily ignore cases;
   * it's useful to ignore a case when inheritance will catch all the cases anyway.
   * <!-- end-user-doc -->
   * @return the new adapter.
   * @see com.ibm.PolicyHeaderType
   * @generated
   */
  public Adapter createPolicyHeaderTypeAdapter()
  {
    return null;
  }

  /**
   * Creates a new adapter for an object of class '{@link com.ibm.ResourceLabelType <em>Resource Label Type</em>}'.
   * <!-- begin-user-doc -->
   * This default implementation returns null so that we can easily ignore cases;
   * it's useful to ignore a case when inheritance will catch all the cases anyway.
   * <!-- end-user-doc -->
   * @return the new adapter.
   * @see com.ibm.ResourceLabelType
   * @generated
   */
  public Adapter createResourceLabelTypeAdapter()
  {
    return null;
  }

  /**
   * Creates a new adapter for an object of class '{@link com.ibm.SecurityLabelTemplateType <em>Security Label Template Type</em>}'.
   * <!-- begin-user-doc -->
   * This default implementation returns null so that we can easily ignore cases;
   * it's useful to ignore a case when inheritance will catch all the cases anyway.
   * <!-- end-user-doc -->
   * @return the new adapter.
   * @see com.ibm.SecurityLabelTemplateType
   * @generated
   */
  public Adapter createSecurityLabelTemplateTypeAdapter()
  {
    return null;
  }

  /**
   * Creates a new adapter for an object of class '{@link com.ibm.SecurityPolicyDefinitionType <em>Security Policy Definition Type</em>}'.
   * <!-- begin-user-doc -->
   * This default implementation returns null so that we can easily ignore cases;
   * it's useful to ignore a case when inheritance will catch all the cases anyway.
   * <!-- end-user-doc -->
   * @return the new adapter.
   * @see com.ibm.SecurityPolicyDefinitionType
   * @generated
   */
  public Adapter createSecurityPolicyDefinitionTypeAdapter()
  {
    return null;
  }

  /**
   * Creates a new adapter for an object of class '{@link com.ibm.SimpleTypeEnforcementType <em>Simple Type Enforcement Type</em>}'.
   * <!-- begin-user-doc -->
   * This default implementation returns null so that we can easily ignore cases;
   * it's useful to ignore a case when inheritance will catch all the cases anyway.
   * <!-- end-user-doc -->
   * @return the new adapter.
   * @see com.ibm.SimpleTypeEnforcementType
   * @generated
   */
  public Adapter createSimpleTypeEnforcementTypeAdapter()
  {
    return null;
  }

  /**
   * Creates a new adapter for an object of class '{@link com.ibm.SimpleTypeEnforcementTypesType <em>Simple Type Enforcement Types Type</em>}'.
   * <!-- begin-user-doc -->
   * This default implementation returns null so that we can easily ignore cases;
   * it's useful to ignore a case when inheritance will catch all the cases anyway.
   * <!-- end-user-doc -->
   * @return the new adapter.
   * @see com.ibm.SimpleTypeEnforcementTypesType
   * @generated
   */
  public Adapter createSimpleTypeEnforcementTypesTypeAdapter()
  {
    return null;
  }

  /**
   * Creates a new adapter for an object of class '{@link com.ibm.SingleChineseWallType <em>Single Chinese Wall Type</em>}'.
   * <!-- begin-user-doc -->
   * This default implementation returns null so that we can easily ignore cases;
   * it's useful to ignore a case when inheritance will catch all the cases anyway.
   * <!-- end-user-doc -->
   * @return the new adapter.
   * @see com.ibm.SingleChineseWallType
   * @generated
   */
  public Adapter createSingleChineseWallTypeAdapter()
  {
    return null;
  }

  /**
   * Creates a new adapter for an object of class '{@link com.ibm.SingleSimpleTypeEnforcementType <em>Single Simple Type Enforcement Type</em>}'.
   * <!-- begin-user-doc -->
   * This default implementation returns null so that we can easily ignore cases;
   * it's useful to ignore a case when inheritance will catch all the cases anyway.
   * <!-- end-user-doc -->
   * @return the new adapter.
   * @see com.ibm.SingleSimpleTypeEnforcementType
   * @generated
   */
  public Adapter createSingleSimpleTypeEnforcementTypeAdapter()
  {
    return null;
  }

  /**
   * Creates a new adapter for an object of class '{@link com.ibm.SubjectLabelsType <em>Subject Labels Type</em>}'.
   * <!-- begin-user-doc -->
   * This default implementation returns null so that we can easily ignore cases;
   * it's useful to ignore a case when inheritance will catch all the cases anyway.
   * <!-- end-user-doc -->
   * @return the new adapter.
   * @see com.ibm.SubjectLabelsType
   * @generated
   */
  public Adapter createSubjectLabelsTypeAdapter()
  {
    return null;
  }

  /**
   * Creates a new adapter for an object of class '{@link com.ibm.VirtualMachineLabelType <em>Virtual Machine Label Type</em>}'.
   * <!-- begin-user-doc -->
   * This default implementation returns null so that we can easily ignore cases;
   * it's useful to ignore a case when inheritance will catch all the cases anyway.
   * <!-- end-user-doc -->
   * @return the new adapter.
   * @see com.ibm.VirtualMachineLabelType
   * @generated
   */
  public Adapter createVirtualMachineLabelTypeAdapter()
  {
    return null;
  }

  /**
   * Creates a new adapter for the default case.
   * <!-- begin-user-doc -->
   * This default implementation returns null.
   * <!-- end-user-doc -->
   * @return the new adapter.
   * @generated
   */
  public Adapter createEObjectAdapter()
  {
    return null;
  }

}
