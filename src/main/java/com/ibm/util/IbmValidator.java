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
import com.ibm.PolicyOrder;
import com.ibm.ResourceLabelType;
import com.ibm.SecurityLabelTemplateType;
import com.ibm.SecurityPolicyDefinitionType;
import com.ibm.SimpleTypeEnforcementType;
import com.ibm.SimpleTypeEnforcementTypesType;
import com.ibm.SingleChineseWallType;
import com.ibm.SingleSimpleTypeEnforcementType;
import com.ibm.SubjectLabelsType;
import com.ibm.VirtualMachineLabelType;

import java.util.Map;

import org.eclipse.emf.common.util.DiagnosticChain;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.EObjectValidator;
import org.eclipse.emf.ecore.xml.type.util.XMLTypeUtil;
import org.eclipse.emf.ecore.xml.type.util.XMLTypeValidator;

/**
 * <!-- begin-user-doc -->
 * The <b>Validator</b> for the model.
 * <!-- end-user-doc -->
 * @see com.ibm.IbmPackage
 * @generated
 */
public class IbmValidator extends EObjectValidator {
	/**
	 * The shared validator instance.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static final IbmValidator INSTANCE = new IbmValidator();

	/**
	 * A constant for the {@link org.eclipse.emf.common.util.Diagnostic#getSource() source} of diagnostic {@link org.eclipse.emf.common.util.Diagnostic#getCode() codes} from this package.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see org.eclipse.emf.common.util.Diagnostic#getSource()
	 * @see org.eclipse.emf.common.util.Diagnostic#getCode()
	 * @generated
	 */
	public static final String DIAGNOSTIC_SOURCE = "com.ibm";

	/**
	 * The number of error codes used in generating messages appropriate to the context of invoking {@link #validate(org.eclipse.emf.ecore.EClass, EObject, DiagnosticChain, Map) validate}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private static final int GENERATED_DIAGNOSTIC_CODE_COUNT = 0;

	/**
	 * A constant with a fixed name that can be used as the base value for additional hand written constants.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected static final int DIAGNOSTIC_CODE_COUNT = GENERATED_DIAGNOSTIC_CODE_COUNT;

	/**
	 * The cached base package validator.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected XMLTypeValidator xmlTypeValidator;

	/**
	 * Creates an instance of the switch.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public IbmValidator() {
		super();
		xmlTypeValidator = XMLTypeValidator.INSTANCE;
	}

	/**
	 * Returns the package of this validator switch.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	protected EPackage getEPackage() {
		return IbmPackage.eINSTANCE;
	}

  /**
	 * Calls <code>validateXXX</code> for the corresponding classifier of the model.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
  @Override
  protected boolean validate(int classifierID, Object value, DiagnosticChain diagnostics, Map<Object, Object> context) {
		switch (classifierID) {
			case 0:
				return validateChineseWallType((ChineseWallType)value, diagnostics, context);
			case 1:
				return validateChineseWallTypesType((ChineseWallTypesType)value, diagnostics, context);
			case 2:
				return validateConflictSetsType((ConflictSetsType)value, diagnostics, context);
			case 3:
				return validateConflictType((ConflictType)value, diagnostics, context);
			case 4:
				return validateDocumentRoot((DocumentRoot)value, diagnostics, context);
			case 5:
				return validateFromPolicyType((FromPolicyType)value, diagnostics, context);
			case 6:
				return validateNameWithFrom((NameWithFrom)value, diagnostics, context);
			case 7:
				return validateObjectLabelsType((ObjectLabelsType)value, diagnostics, context);
			case 8:
				return validatePolicyHeaderType((PolicyHeaderType)value, diagnostics, context);
			case 9:
				return validateResourceLabelType((ResourceLabelType)value, diagnostics, context);
			case 10:
				return validateSecurityLabelTemplateType((SecurityLabelTemplateType)value, diagnostics, context);
			case 11:
				return validateSecurityPolicyDefinitionType((SecurityPolicyDefinitionType)value, diagnostics, context);
			case 12:
				return validateSimpleTypeEnforcementType((SimpleTypeEnforcementType)value, diagnostics, context);
			case 13:
				return validateSimpleTypeEnforcementTypesType((SimpleTypeEnforcementTypesType)value, diagnostics, context);
			case 14:
				return validateSingleChineseWallType((SingleChineseWallType)value, diagnostics, context);
			case 15:
				return validateSingleSimpleTypeEnforcementType((SingleSimpleTypeEnforcementType)value, diagnostics, context);
			case 16:
				return validateSubjectLabelsType((SubjectLabelsType)value, diagnostics, context);
			case 17:
				return validateVirtualMachineLabelType((VirtualMachineLabelType)value, diagnostics, context);
			case 18:
				return validatePolicyOrder((PolicyOrder)value, diagnostics, context);
			case 19:
				return validatePolicyOrderObject((PolicyOrder)value, diagnostics, context);
			case 20:
				return validateVersionFormat((String)value, diagnostics, context);
			default:
				return true;
		}
  }

	/**
	 * Validates the EveryDefaultConstraint constraint of '<em>Chinese Wall Type</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean validateChineseWallType(ChineseWallType chineseWallType, DiagnosticChain diagnostics, Map<Object, Object> context) {
		return
			validate_EveryDefaultConstraint((EObject)chineseWallType, diagnostics, context);
	}

	/**
	 * Validates the EveryDefaultConstraint constraint of '<em>Chinese Wall Types Type</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean validateChineseWallTypesType(ChineseWallTypesType chineseWallTypesType, DiagnosticChain diagnostics, Map<Object, Object> context) {
		return
			validate_EveryDefaultConstraint((EObject)chineseWallTypesType, diagnostics, context);
	}

	/**
	 * Validates the EveryDefaultConstraint constraint of '<em>Conflict Sets Type</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean validateConflictSetsType(ConflictSetsType conflictSetsType, DiagnosticChain diagnostics, Map<Object, Object> context) {
		return
			validate_EveryDefaultConstraint((EObject)conflictSetsType, diagnostics, context);
	}

	/**
	 * Validates the EveryDefaultConstraint constraint of '<em>Conflict Type</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean validateConflictType(ConflictType conflictType, DiagnosticChain diagnostics, Map<Object, Object> context) {
		return
			validate_EveryDefaultConstraint((EObject)conflictType, diagnostics, context);
	}

	/**
	 * Validates the EveryDefaultConstraint constraint of '<em>Document Root</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean validateDocumentRoot(DocumentRoot documentRoot, DiagnosticChain diagnostics, Map<Object, Object> context) {
		return
			validate_EveryDefaultConstraint((EObject)documentRoot, diagnostics, context);
	}

	/**
	 * Validates the EveryDefaultConstraint constraint of '<em>From Policy Type</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean validateFromPolicyType(FromPolicyType fromPolicyType, DiagnosticChain diagnostics, Map<Object, Object> context) {
		return
			validate_EveryDefaultConstraint((EObject)fromPolicyType, diagnostics, context);
	}

	/**
	 * Validates the EveryDefaultConstraint constraint of '<em>Name With From</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean validateNameWithFrom(NameWithFrom nameWithFrom, DiagnosticChain diagnostics, Map<Object, Object> context) {
		return
			validate_EveryDefaultConstraint((EObject)nameWithFrom, diagnostics, context);
	}

	/**
	 * Validates the EveryDefaultConstraint constraint of '<em>Object Labels Type</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean validateObjectLabelsType(ObjectLabelsType objectLabelsType, DiagnosticChain diagnostics, Map<Object, Object> context) {
		return
			validate_EveryDefaultConstraint((EObject)objectLabelsType, diagnostics, context);
	}

	/**
	 * Validates the EveryDefaultConstraint constraint of '<em>Policy Header Type</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean validatePolicyHeaderType(PolicyHeaderType policyHeaderType, DiagnosticChain diagnostics, Map<Object, Object> context) {
		return
			validate_EveryDefaultConstraint((EObject)policyHeaderType, diagnostics, context);
	}

	/**
	 * Validates the EveryDefaultConstraint constraint of '<em>Resource Label Type</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean validateResourceLabelType(ResourceLabelType resourceLabelType, DiagnosticChain diagnostics, Map<Object, Object> context) {
		return
			validate_EveryDefaultConstraint((EObject)resourceLabelType, diagnostics, context);
	}

	/**
	 * Validates the EveryDefaultConstraint constraint of '<em>Security Label Template Type</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean validateSecurityLabelTemplateType(SecurityLabelTemplateType securityLabelTemplateType, DiagnosticChain diagnostics, Map<Object, Object> context) {
		return
			validate_EveryDefaultConstraint((EObject)securityLabelTemplateType, diagnostics, context);
	}

	/**
	 * Validates the EveryDefaultConstraint constraint of '<em>Security Policy Definition Type</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean validateSecurityPolicyDefinitionType(SecurityPolicyDefinitionType securityPolicyDefinitionType, DiagnosticChain diagnostics, Map<Object, Object> context) {
		return
			validate_EveryDefaultConstraint((EObject)securityPolicyDefinitionType, diagnostics, context);
	}

	/**
	 * Validates the EveryDefaultConstraint constraint of '<em>Simple Type Enforcement Type</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean validateSimpleTypeEnforcementType(SimpleTypeEnforcementType simpleTypeEnforcementType, DiagnosticChain diagnostics, Map<Object, Object> context) {
		return
			validate_EveryDefaultConstraint((EObject)simpleTypeEnforcementType, diagnostics, context);
	}

	/**
	 * Validates the EveryDefaultConstraint constraint of '<em>Simple Type Enforcement Types Type</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean validateSimpleTypeEnforcementTypesType(SimpleTypeEnforcementTypesType simpleTypeEnforcementTypesType, DiagnosticChain diagnostics, Map<Object, Object> context) {
		return
			validate_EveryDefaultConstraint((EObject)simpleTypeEnforcementTypesType, diagnostics, context);
	}

	/**
	 * Validates the EveryDefaultConstraint constraint of '<em>Single Chinese Wall Type</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean validateSingleChineseWallType(SingleChineseWallType singleChineseWallType, DiagnosticChain diagnostics, Map<Object, Object> context) {
		return
			validate_EveryDefaultConstraint((EObject)singleChineseWallType, diagnostics, context);
	}

	/**
	 * Validates the EveryDefaultConstraint constraint of '<em>Single Simple Type Enforcement Type</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean validateSingleSimpleTypeEnforcementType(SingleSimpleTypeEnforcementType singleSimpleTypeEnforcementType, DiagnosticChain diagnostics, Map<Object, Object> context) {
		return
			validate_EveryDefaultConstraint((EObject)singleSimpleTypeEnforcementType, diagnostics, context);
	}

	/**
	 * Validates the EveryDefaultConstraint constraint of '<em>Subject Labels Type</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean validateSubjectLabelsType(SubjectLabelsType subjectLabelsType, DiagnosticChain diagnostics, Map<Object, Object> context) {
		return
			validate_EveryDefaultConstraint((EObject)subjectLabelsType, diagnostics, context);
	}

	/**
	 * Validates the EveryDefaultConstraint constraint of '<em>Virtual Machine Label Type</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean validateVirtualMachineLabelType(VirtualMachineLabelType virtualMachineLabelType, DiagnosticChain diagnostics, Map<Object, Object> context) {
		return
			validate_EveryDefaultConstraint((EObject)virtualMachineLabelType, diagnostics, context);
	}

	/**
	 * Validates '<em>Policy Order</em>'; there are no constraints to check.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean validatePolicyOrder(PolicyOrder policyOrder, DiagnosticChain diagnostics, Map<Object, Object> context) {
		return true;
	}

	/**
	 * Validates '<em>Policy Order Object</em>'; there are no constraints to check.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean validatePolicyOrderObject(PolicyOrder policyOrderObject, DiagnosticChain diagnostics, Map<Object, Object> context) {
		return true;
	}

	/**
	 * Validates '<em>Version Format</em>' against its pattern.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean validateVersionFormat(String versionFormat, DiagnosticChain diagnostics, Map<Object, Object> context) {
		boolean result = true;
		result &= validateVersionFormat_Pattern(versionFormat, diagnostics, context);
		return result;
	}

	/**
	 * Validates the Pattern constraint of '<em>Version Format</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static final PatternMatcher [][] VERSION_FORMAT__PATTERN__VALUES =
		new PatternMatcher [][] {
			new PatternMatcher [] {
				XMLTypeUtil.createPatternMatcher("[0-9]{1,8}.[0-9]{1,8}")
			}		};
	public boolean validateVersionFormat_Pattern(String versionFormat, DiagnosticChain diagnostics, Map<Object, Object> context) {
		return validatePattern(IbmPackage.Literals.VERSION_FORMAT, versionFormat, VERSION_FORMAT__PATTERN__VALUES, diagnostics, context);
	}
} //IbmValidator
