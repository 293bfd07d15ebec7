/*
 * Creates the model's objects and converts its data-type values to and from strings. `init` asks
 * the global EMF package registry for the factory registered under the model's namespace URI. It
 * builds a new factory only when none is registered or the lookup throws. The reflective `create`
 * maps class IDs 0 to 17 onto the typed `create...` methods, each of which constructs a fresh,
 * unattached implementation object. `createFromString` and `convertToString` map data-type IDs 18
 * to 20 onto helper pairs: the policy-order pair goes through the `PolicyOrder` enumerator, and
 * the version-format pair goes through the XML type factory's plain string handling.
 */
package com.ibm.impl;

import com.ibm.ChineseWallType;
import com.ibm.ChineseWallTypesType;
import com.ibm.ConflictSetsType;
import com.ibm.ConflictType;
import com.ibm.DocumentRoot;
import com.ibm.FromPolicyType;
import com.ibm.IbmFactory;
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

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;
import org.eclipse.emf.ecore.xml.type.XMLTypeFactory;
import org.eclipse.emf.ecore.xml.type.XMLTypePackage;

public class IbmFactoryImpl extends EFactoryImpl implements IbmFactory {

	/**
	 * Prefers the registered factory so that callers share the instance the registry knows about.
	 * If the lookup throws, the exception is only logged and a new factory is still returned. A
	 * factory built here is not added to the registry by this method, so two fallback calls yield
	 * two separate factories.
	 */
	public static IbmFactory init() {
		try {
			IbmFactory theIbmFactory = (IbmFactory) EPackage.Registry.INSTANCE.getEFactory("http://www.ibm.com");
			if (theIbmFactory != null) {
				return theIbmFactory;
			}
		} catch (Exception exception) {
			EcorePlugin.INSTANCE.log(exception);
		}
		return new IbmFactoryImpl();
	}

	public IbmFactoryImpl() {
		super();
	}

	/**
	 * The IDs must follow the package's classifier numbering: 0 to 17 are classes, and 18 to 20
	 * are data types handled elsewhere. A data-type ID such as 18, or any unknown class, reaches
	 * the default branch and throws `IllegalArgumentException` naming the class.
	 */
	public EObject create(EClass eClass) {
		switch (eClass.getClassifierID()) {
			case 0:
				return (EObject)createChineseWallType();
			case 1:
				return (EObject)createChineseWallTypesType();
			case 2:
				return (EObject)createConflictSetsType();
			case 3:
				return (EObject)createConflictType();
			case 4:
				return (EObject)createDocumentRoot();
			case 5:
				return (EObject)createFromPolicyType();
			case 6:
				return (EObject)createNameWithFrom();
			case 7:
				return (EObject)createObjectLabelsType();
			case 8:
				return (EObject)createPolicyHeaderType();
			case 9:
				return (EObject)createResourceLabelType();
			case 10:
				return (EObject)createSecurityLabelTemplateType();
			case 11:
				return (EObject)createSecurityPolicyDefinitionType();
			case 12:
				return (EObject)createSimpleTypeEnforcementType();
			case 13:
				return (EObject)createSimpleTypeEnforcementTypesType();
			case 14:
				return (EObject)createSingleChineseWallType();
			case 15:
				return (EObject)createSingleSimpleTypeEnforcementType();
			case 16:
				return (EObject)createSubjectLabelsType();
			case 17:
				return (EObject)createVirtualMachineLabelType();
			default:
				throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	/**
	 * IDs 18 and 19 end in the same enumerator lookup. ID 20 yields a plain `String`. Any other
	 * data type throws, so a caller that passes a class here fails rather than getting null.
	 */
	public Object createFromString(EDataType eDataType, String initialValue) {
		switch (eDataType.getClassifierID()) {
			case 18:
				return createPolicyOrderFromString(eDataType, initialValue);
			case 19:
				return createPolicyOrderObjectFromString(eDataType, initialValue);
			case 20:
				return createVersionFormatFromString(eDataType, initialValue);
			default:
				throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
		}
	}

	/**
	 * Mirrors `createFromString` by ID, so a value parsed for ID 18, 19 or 20 is written back
	 * through the matching helper.
	 */
	public String convertToString(EDataType eDataType, Object instanceValue) {
		switch (eDataType.getClassifierID()) {
			case 18:
				return convertPolicyOrderToString(eDataType, instanceValue);
			case 19:
				return convertPolicyOrderObjectToString(eDataType, instanceValue);
			case 20:
				return convertVersionFormatToString(eDataType, instanceValue);
			default:
				throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
		}
	}

	/**
	 * Every typed creator below follows this shape: it makes a new object with no container and no
	 * feature values set, and it shares nothing between calls.
	 */
	public ChineseWallType createChineseWallType() {
		ChineseWallTypeImpl chineseWallType = new ChineseWallTypeImpl();
		return chineseWallType;
	}

	public ChineseWallTypesType createChineseWallTypesType() {
		ChineseWallTypesTypeImpl chineseWallTypesType = new ChineseWallTypesTypeImpl();
		return chineseWallTypesType;
	}

	public ConflictSetsType createConflictSetsType() {
		ConflictSetsTypeImpl conflictSetsType = new ConflictSetsTypeImpl();
		return conflictSetsType;
	}

	public ConflictType createConflictType() {
		ConflictTypeImpl conflictType = new ConflictTypeImpl();
		return conflictType;
	}

	public DocumentRoot createDocumentRoot() {
		DocumentRootImpl documentRoot = new DocumentRootImpl();
		return documentRoot;
	}

	public FromPolicyType createFromPolicyType() {
		FromPolicyTypeImpl fromPolicyType = new FromPolicyTypeImpl();
		return fromPolicyType;
	}

	public NameWithFrom createNameWithFrom() {
		NameWithFromImpl nameWithFrom = new NameWithFromImpl();
		return nameWithFrom;
	}

	public ObjectLabelsType createObjectLabelsType() {
		ObjectLabelsTypeImpl objectLabelsType = new ObjectLabelsTypeImpl();
		return objectLabelsType;
	}

	public PolicyHeaderType createPolicyHeaderType() {
		PolicyHeaderTypeImpl policyHeaderType = new PolicyHeaderTypeImpl();
		return policyHeaderType;
	}

	public ResourceLabelType createResourceLabelType() {
		ResourceLabelTypeImpl resourceLabelType = new ResourceLabelTypeImpl();
		return resourceLabelType;
	}

	public SecurityLabelTemplateType createSecurityLabelTemplateType() {
		SecurityLabelTemplateTypeImpl securityLabelTemplateType = new SecurityLabelTemplateTypeImpl();
		return securityLabelTemplateType;
	}

	public SecurityPolicyDefinitionType createSecurityPolicyDefinitionType() {
		SecurityPolicyDefinitionTypeImpl securityPolicyDefinitionType = new SecurityPolicyDefinitionTypeImpl();
		return securityPolicyDefinitionType;
	}

	public SimpleTypeEnforcementType createSimpleTypeEnforcementType() {
		SimpleTypeEnforcementTypeImpl simpleTypeEnforcementType = new SimpleTypeEnforcementTypeImpl();
		return simpleTypeEnforcementType;
	}

	public SimpleTypeEnforcementTypesType createSimpleTypeEnforcementTypesType() {
		SimpleTypeEnforcementTypesTypeImpl simpleTypeEnforcementTypesType = new SimpleTypeEnforcementTypesTypeImpl();
		return simpleTypeEnforcementTypesType;
	}

	public SingleChineseWallType createSingleChineseWallType() {
		SingleChineseWallTypeImpl singleChineseWallType = new SingleChineseWallTypeImpl();
		return singleChineseWallType;
	}

	public SingleSimpleTypeEnforcementType createSingleSimpleTypeEnforcementType() {
		SingleSimpleTypeEnforcementTypeImpl singleSimpleTypeEnforcementType = new SingleSimpleTypeEnforcementTypeImpl();
		return singleSimpleTypeEnforcementType;
	}

	public SubjectLabelsType createSubjectLabelsType() {
		SubjectLabelsTypeImpl subjectLabelsType = new SubjectLabelsTypeImpl();
		return subjectLabelsType;
	}

	public VirtualMachineLabelType createVirtualMachineLabelType() {
		VirtualMachineLabelTypeImpl virtualMachineLabelType = new VirtualMachineLabelTypeImpl();
		return virtualMachineLabelType;
	}

	/**
	 * `PolicyOrder.get` returns null when the text matches no enumerator. That null becomes an
	 * `IllegalArgumentException` quoting both the rejected text and the data type's name, so bad
	 * input never comes back as a null value.
	 */
	public PolicyOrder createPolicyOrderFromString(EDataType eDataType, String initialValue) {
		PolicyOrder result = PolicyOrder.get(initialValue);
		if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
		return result;
	}

	/**
	 * A null value stays null instead of becoming the text "null"; any other value is written with
	 * its own `toString`.
	 */
	public String convertPolicyOrderToString(EDataType eDataType, Object instanceValue) {
		return instanceValue == null ? null : instanceValue.toString();
	}

	/**
	 * Ignores the data type it is given and passes the policy-order literal instead, so the object
	 * form parses exactly like ID 18 and its error messages name that literal.
	 */
	public PolicyOrder createPolicyOrderObjectFromString(EDataType eDataType, String initialValue) {
		return createPolicyOrderFromString(IbmPackage.Literals.POLICY_ORDER, initialValue);
	}

	/**
	 * Same redirection as the parse side, so null handling and output text match ID 18.
	 */
	public String convertPolicyOrderObjectToString(EDataType eDataType, Object instanceValue) {
		return convertPolicyOrderToString(IbmPackage.Literals.POLICY_ORDER, instanceValue);
	}

	/**
	 * No version syntax is checked here: the value is treated as an XML schema string and only
	 * cast back to `String`.
	 */
	public String createVersionFormatFromString(EDataType eDataType, String initialValue) {
		return (String)XMLTypeFactory.eINSTANCE.createFromString(XMLTypePackage.Literals.STRING, initialValue);
	}

	public String convertVersionFormatToString(EDataType eDataType, Object instanceValue) {
		return XMLTypeFactory.eINSTANCE.convertToString(XMLTypePackage.Literals.STRING, instanceValue);
	}

	/**
	 * Returns the package this factory instance is bound to through `getEPackage`. The static
	 * `getPackage` below always returns the package singleton, whatever instance is used.
	 */
	public IbmPackage getIbmPackage() {
		return (IbmPackage)getEPackage();
	}

	public static IbmPackage getPackage() {
		return IbmPackage.eINSTANCE;
	}

}
