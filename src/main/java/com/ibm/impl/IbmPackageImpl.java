/*
 * Defines the EMF metamodel for a security policy definition document and exposes it as one
 * registered EPackage that factories, parsers and the validator can look up by its namespace URI.
 * The static init() method sets up the package in a fixed order: it obtains or constructs the
 * instance, calls createPackageContents() to allocate every EClass, feature, enum and data type by
 * numeric ID, calls initializePackageContents() to give them names, types and multiplicities,
 * registers the validator, and then freezes the package. The many getters return the shared
 * classifier fields, or features looked up by their position in each class's feature list, so
 * those positions must match the creation order. ExtendedMetaData annotations, added at the end of
 * initialization, map each class and feature onto XML element and attribute names.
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
import com.ibm.util.IbmValidator;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EValidator;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.eclipse.emf.ecore.xml.type.XMLTypePackage;

/**
 * An implementation of the model <b>Package</b>.
 */
public class IbmPackageImpl extends EPackageImpl implements IbmPackage {
	/**
	 * The classifier fields from here down stay null until createPackageContents() assigns them,
	 * so the getters that return them give null if called on an instance that was built but not
	 * yet set up through init().
	 */
	private EClass chineseWallTypeEClass = null;

	private EClass chineseWallTypesTypeEClass = null;

	private EClass conflictSetsTypeEClass = null;

	private EClass conflictTypeEClass = null;

	private EClass documentRootEClass = null;

	private EClass fromPolicyTypeEClass = null;

	private EClass nameWithFromEClass = null;

	private EClass objectLabelsTypeEClass = null;

	private EClass policyHeaderTypeEClass = null;

	private EClass resourceLabelTypeEClass = null;

	private EClass securityLabelTemplateTypeEClass = null;

	private EClass securityPolicyDefinitionTypeEClass = null;

	private EClass simpleTypeEnforcementTypeEClass = null;

	private EClass simpleTypeEnforcementTypesTypeEClass = null;

	private EClass singleChineseWallTypeEClass = null;

	private EClass singleSimpleTypeEnforcementTypeEClass = null;

	private EClass subjectLabelsTypeEClass = null;

	private EClass virtualMachineLabelTypeEClass = null;

	/**
	 * The single enumeration of the model; its one literal is added in initializePackageContents()
	 * and it types both priority attributes.
	 */
	private EEnum policyOrderEEnum = null;

	/**
	 * Object-valued data type whose instance class is also PolicyOrder; the annotation added later
	 * records PolicyOrder as its base type.
	 */
	private EDataType policyOrderObjectEDataType = null;

	/**
	 * String-based data type used by both version attributes; the pattern that constrains it is
	 * attached only as an annotation in createExtendedMetaDataAnnotations().
	 */
	private EDataType versionFormatEDataType = null;

	/**
	 * Creates an instance of the model <b>Package</b>, registered with
	 * {@link org.eclipse.emf.ecore.EPackage.Registry EPackage.Registry} by the package
	 * package URI value.
	 * <p>Note: the correct way to create the package is via the static
	 * factory method {@link #init init()}, which also performs
	 * initialization of the package, or returns the registered package,
	 * if one already exists.
	 * @see org.eclipse.emf.ecore.EPackage.Registry
	 * @see #init()
	 */
	private IbmPackageImpl() {
		// Passes the namespace URI and the generated factory singleton to EPackageImpl, which ties
		// the factory to this package; the same URI string is used in init() and setNsURI, so all
		// three must stay identical or registry lookups will miss this instance.
		super("http://www.ibm.com", IbmFactory.eINSTANCE);
	}

	/**
	 * Flag for package initialization.
	 */
	private static boolean isInited = false;

	/**
	 * Creates, registers, and initializes the <b>Package</b> for this
	 * model, or returns the registered package if this has already been done.
	 * The package contents are created before they are initialized.
	 * @see #createPackageContents()
	 * @see #initializePackageContents()
	 */
	public static IbmPackage init() {
		// Once a first call has started, any later call, including a re-entrant one made while
		// initialization is still running, returns whatever the global registry holds under the
		// namespace URI instead of building a second package.
		if (isInited) return (IbmPackage)EPackage.Registry.INSTANCE.getEPackage("http://www.ibm.com");

		// Obtain or create and register package
		IbmPackageImpl theIbmPackage = (IbmPackageImpl)(EPackage.Registry.INSTANCE.getEPackage("http://www.ibm.com") instanceof IbmPackageImpl ? EPackage.Registry.INSTANCE.getEPackage("http://www.ibm.com") : new IbmPackageImpl());

		// The flag is set before the contents are created, so a dependency that calls init() back
		// during the steps below gets the registry entry rather than recursing into creation
		// again.
		isInited = true;

		// Initialize simple dependencies
		XMLTypePackage.eINSTANCE.eClass();

		// Create package meta-data objects
		theIbmPackage.createPackageContents();

		// Initialize created meta-data
		theIbmPackage.initializePackageContents();

		// Register package validator
		EValidator.Registry.INSTANCE.put
			(theIbmPackage, 
			 new EValidator.Descriptor() {
				 // The descriptor defers the lookup of the validator singleton until a validation
				 // actually asks for it, so the validator class is not loaded while the package
				 // itself is still being initialized.
				 public EValidator getEValidator() {
					 // Every validation request for objects of this package goes through this one
					 // shared validator instance.
					 return IbmValidator.INSTANCE;
				 }
			 });

		// Mark meta-data to indicate it can't be changed
		theIbmPackage.freeze();


		// The returned package is already frozen, so callers must not try to add classifiers or
		// features to it afterwards.
		return theIbmPackage;
	}


	public EClass getChineseWallType() {
		// Returns the classifier assigned in createPackageContents() with classifier ID 0.
		return chineseWallTypeEClass;
	}

	public EReference getChineseWallType_ChineseWallTypes() {
		// Feature getters index into the class's feature list, and position 0 here is the
		// reference created first for this class in createPackageContents(); if a feature is
		// inserted earlier in that creation sequence, every getter index after it has to shift by
		// one.
		return (EReference)chineseWallTypeEClass.getEStructuralFeatures().get(0);
	}

	public EReference getChineseWallType_ConflictSets() {
		return (EReference)chineseWallTypeEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getChineseWallType_Priority() {
		// Index 2 is the third feature created for this class, an attribute, which is why the cast
		// here is to EAttribute rather than EReference; a mismatched cast would fail at runtime
		// with a ClassCastException.
		return (EAttribute)chineseWallTypeEClass.getEStructuralFeatures().get(2);
	}

	public EClass getChineseWallTypesType() {
		return chineseWallTypesTypeEClass;
	}

	public EAttribute getChineseWallTypesType_Type() {
		// The only feature of this class sits at index 0; initialization gives it a lower bound of
		// 1 and an unbounded upper bound, so it holds a list of type strings.
		return (EAttribute)chineseWallTypesTypeEClass.getEStructuralFeatures().get(0);
	}

	public EClass getConflictSetsType() {
		return conflictSetsTypeEClass;
	}

	public EReference getConflictSetsType_Conflict() {
		// Position 0 is the containment list of conflict entries; initialization requires at least
		// one entry.
		return (EReference)conflictSetsTypeEClass.getEStructuralFeatures().get(0);
	}

	public EClass getConflictType() {
		return conflictTypeEClass;
	}

	public EAttribute getConflictType_Type() {
		// Index 0 is the repeated type attribute and index 1 the single name attribute, matching
		// the two createEAttribute calls for this class in the same order.
		return (EAttribute)conflictTypeEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getConflictType_Name() {
		return (EAttribute)conflictTypeEClass.getEStructuralFeatures().get(1);
	}

	public EClass getDocumentRoot() {
		return documentRootEClass;
	}

	public EAttribute getDocumentRoot_Mixed() {
		// The document root's feature list holds seventeen entries, positions 0 to 16; the mixed
		// feature map at position 0 is the one feature whose annotation maps it to an element
		// wildcard.
		return (EAttribute)documentRootEClass.getEStructuralFeatures().get(0);
	}

	public EReference getDocumentRoot_XMLNSPrefixMap() {
		// Positions 1 and 2 are the two transient string-to-string map references used for
		// namespace prefix declarations and schema locations.
		return (EReference)documentRootEClass.getEStructuralFeatures().get(1);
	}

	public EReference getDocumentRoot_XSISchemaLocation() {
		return (EReference)documentRootEClass.getEStructuralFeatures().get(2);
	}

	public EReference getDocumentRoot_ChineseWall() {
		// Positions 3 to 16 are the document root's per-element features, each declared transient,
		// volatile and derived during initialization.
		return (EReference)documentRootEClass.getEStructuralFeatures().get(3);
	}

	public EReference getDocumentRoot_ChineseWallTypes() {
		return (EReference)documentRootEClass.getEStructuralFeatures().get(4);
	}

	public EReference getDocumentRoot_Conflict() {
		return (EReference)documentRootEClass.getEStructuralFeatures().get(5);
	}

	public EReference getDocumentRoot_ConflictSets() {
		return (EReference)documentRootEClass.getEStructuralFeatures().get(6);
	}

	public EReference getDocumentRoot_FromPolicy() {
		return (EReference)documentRootEClass.getEStructuralFeatures().get(7);
	}

	public EAttribute getDocumentRoot_Name() {
		// Position 8 is an attribute, not a reference, because the root-level Name element is
		// typed as a plain string; the same holds for position 15, the root-level Type element.
		return (EAttribute)documentRootEClass.getEStructuralFeatures().get(8);
	}

	public EReference getDocumentRoot_PolicyHeader() {
		return (EReference)documentRootEClass.getEStructuralFeatures().get(9);
	}

	public EReference getDocumentRoot_ResourceLabel() {
		return (EReference)documentRootEClass.getEStructuralFeatures().get(10);
	}

	public EReference getDocumentRoot_SecurityLabelTemplate() {
		return (EReference)documentRootEClass.getEStructuralFeatures().get(11);
	}

	public EReference getDocumentRoot_SecurityPolicyDefinition() {
		return (EReference)documentRootEClass.getEStructuralFeatures().get(12);
	}

	public EReference getDocumentRoot_SimpleTypeEnforcement() {
		return (EReference)documentRootEClass.getEStructuralFeatures().get(13);
	}

	public EReference getDocumentRoot_SimpleTypeEnforcementTypes() {
		return (EReference)documentRootEClass.getEStructuralFeatures().get(14);
	}

	public EAttribute getDocumentRoot_Type() {
		return (EAttribute)documentRootEClass.getEStructuralFeatures().get(15);
	}

	public EReference getDocumentRoot_VirtualMachineLabel() {
		// Position 16 is the last document root feature; a new root element added at the end of
		// the creation sequence would take index 17.
		return (EReference)documentRootEClass.getEStructuralFeatures().get(16);
	}

	public EClass getFromPolicyType() {
		return fromPolicyTypeEClass;
	}

	public EAttribute getFromPolicyType_PolicyName() {
		// Index 0 is the required policy name string and index 1 the required version, which uses
		// the VersionFormat data type rather than a plain string.
		return (EAttribute)fromPolicyTypeEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getFromPolicyType_Version() {
		return (EAttribute)fromPolicyTypeEClass.getEStructuralFeatures().get(1);
	}

	public EClass getNameWithFrom() {
		return nameWithFromEClass;
	}

	public EAttribute getNameWithFrom_Value() {
		// The value attribute at index 0 holds the element's text content and the from attribute
		// at index 1 holds an XML attribute, as the annotations in
		// createExtendedMetaDataAnnotations() map them.
		return (EAttribute)nameWithFromEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getNameWithFrom_From() {
		return (EAttribute)nameWithFromEClass.getEStructuralFeatures().get(1);
	}

	public EClass getObjectLabelsType() {
		return objectLabelsTypeEClass;
	}

	public EReference getObjectLabelsType_ResourceLabel() {
		// The single feature is a containment list of resource labels with a lower bound of 1.
		return (EReference)objectLabelsTypeEClass.getEStructuralFeatures().get(0);
	}

	public EClass getPolicyHeaderType() {
		return policyHeaderTypeEClass;
	}

	public EAttribute getPolicyHeaderType_PolicyName() {
		// Features 0 to 5 of the header class are attributes and feature 6 is a reference, so only
		// the last getter of this group casts to EReference.
		return (EAttribute)policyHeaderTypeEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getPolicyHeaderType_PolicyUrl() {
		return (EAttribute)policyHeaderTypeEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getPolicyHeaderType_Reference() {
		return (EAttribute)policyHeaderTypeEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getPolicyHeaderType_Date() {
		return (EAttribute)policyHeaderTypeEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getPolicyHeaderType_NameSpaceUrl() {
		return (EAttribute)policyHeaderTypeEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getPolicyHeaderType_Version() {
		return (EAttribute)policyHeaderTypeEClass.getEStructuralFeatures().get(5);
	}

	public EReference getPolicyHeaderType_FromPolicy() {
		// Index 6 is the optional containment of a FromPolicyType, the same class that the
		// document root exposes at its position 7.
		return (EReference)policyHeaderTypeEClass.getEStructuralFeatures().get(6);
	}

	public EClass getResourceLabelType() {
		return resourceLabelTypeEClass;
	}

	public EReference getResourceLabelType_Name() {
		// Both features of this class are references with multiplicity exactly 1: a NameWithFrom
		// at index 0 and a single type-enforcement entry at index 1.
		return (EReference)resourceLabelTypeEClass.getEStructuralFeatures().get(0);
	}

	public EReference getResourceLabelType_SimpleTypeEnforcementTypes() {
		return (EReference)resourceLabelTypeEClass.getEStructuralFeatures().get(1);
	}

	public EClass getSecurityLabelTemplateType() {
		return securityLabelTemplateTypeEClass;
	}

	public EReference getSecurityLabelTemplateType_SubjectLabels() {
		// Both template parts are optional containments with an upper bound of 1: subject labels
		// at index 0 and object labels at index 1.
		return (EReference)securityLabelTemplateTypeEClass.getEStructuralFeatures().get(0);
	}

	public EReference getSecurityLabelTemplateType_ObjectLabels() {
		return (EReference)securityLabelTemplateTypeEClass.getEStructuralFeatures().get(1);
	}

	public EClass getSecurityPolicyDefinitionType() {
		return securityPolicyDefinitionTypeEClass;
	}

	public EReference getSecurityPolicyDefinitionType_PolicyHeader() {
		// The four features keep the creation order header, type enforcement, wall, label
		// template; the header and the label template are declared required and the middle two
		// optional.
		return (EReference)securityPolicyDefinitionTypeEClass.getEStructuralFeatures().get(0);
	}

	public EReference getSecurityPolicyDefinitionType_SimpleTypeEnforcement() {
		return (EReference)securityPolicyDefinitionTypeEClass.getEStructuralFeatures().get(1);
	}

	public EReference getSecurityPolicyDefinitionType_ChineseWall() {
		return (EReference)securityPolicyDefinitionTypeEClass.getEStructuralFeatures().get(2);
	}

	public EReference getSecurityPolicyDefinitionType_SecurityLabelTemplate() {
		return (EReference)securityPolicyDefinitionTypeEClass.getEStructuralFeatures().get(3);
	}

	public EClass getSimpleTypeEnforcementType() {
		return simpleTypeEnforcementTypeEClass;
	}

	public EReference getSimpleTypeEnforcementType_SimpleTypeEnforcementTypes() {
		// Index 0 is the required containment of the types list; index 1 is the optional priority
		// attribute.
		return (EReference)simpleTypeEnforcementTypeEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getSimpleTypeEnforcementType_Priority() {
		return (EAttribute)simpleTypeEnforcementTypeEClass.getEStructuralFeatures().get(1);
	}

	public EClass getSimpleTypeEnforcementTypesType() {
		return simpleTypeEnforcementTypesTypeEClass;
	}

	public EAttribute getSimpleTypeEnforcementTypesType_Type() {
		// The type attribute at index 0 carries one or more strings, while the single-valued
		// variants below allow exactly one.
		return (EAttribute)simpleTypeEnforcementTypesTypeEClass.getEStructuralFeatures().get(0);
	}

	public EClass getSingleChineseWallType() {
		return singleChineseWallTypeEClass;
	}

	public EAttribute getSingleChineseWallType_Type() {
		// Same layout as the multi-valued types class, except that initialization sets both bounds
		// of this attribute to 1.
		return (EAttribute)singleChineseWallTypeEClass.getEStructuralFeatures().get(0);
	}

	public EClass getSingleSimpleTypeEnforcementType() {
		return singleSimpleTypeEnforcementTypeEClass;
	}

	public EAttribute getSingleSimpleTypeEnforcementType_Type() {
		return (EAttribute)singleSimpleTypeEnforcementTypeEClass.getEStructuralFeatures().get(0);
	}

	public EClass getSubjectLabelsType() {
		return subjectLabelsTypeEClass;
	}

	public EReference getSubjectLabelsType_VirtualMachineLabel() {
		// Index 0 is the required list of virtual machine labels and index 1 the required
		// bootstrap string attribute.
		return (EReference)subjectLabelsTypeEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getSubjectLabelsType_Bootstrap() {
		return (EAttribute)subjectLabelsTypeEClass.getEStructuralFeatures().get(1);
	}

	public EClass getVirtualMachineLabelType() {
		return virtualMachineLabelTypeEClass;
	}

	public EReference getVirtualMachineLabelType_Name() {
		// Index 0 is the required name; indexes 1 and 2 are optional, unbounded lists of
		// type-enforcement and wall type entries.
		return (EReference)virtualMachineLabelTypeEClass.getEStructuralFeatures().get(0);
	}

	public EReference getVirtualMachineLabelType_SimpleTypeEnforcementTypes() {
		return (EReference)virtualMachineLabelTypeEClass.getEStructuralFeatures().get(1);
	}

	public EReference getVirtualMachineLabelType_ChineseWallTypes() {
		return (EReference)virtualMachineLabelTypeEClass.getEStructuralFeatures().get(2);
	}

	public EEnum getPolicyOrder() {
		// Returns the enum created with classifier ID 18, after the eighteen classes that take IDs
		// 0 to 17.
		return policyOrderEEnum;
	}

	public EDataType getPolicyOrderObject() {
		// Classifier IDs 19 and 20 go to the two data types, the last two IDs handed out in
		// createPackageContents().
		return policyOrderObjectEDataType;
	}

	public EDataType getVersionFormat() {
		return versionFormatEDataType;
	}

	public IbmFactory getIbmFactory() {
		// The factory passed to the constructor is stored by the base class, and this cast returns
		// it typed as the model's own factory interface.
		return (IbmFactory)getEFactoryInstance();
	}

	/**
	 * Guard flag for createPackageContents(); it is separate from the static flag in init()
	 * because it belongs to this instance.
	 */
	private boolean isCreated = false;

	/**
	 * Creates the meta-model objects for the package.  This method is
	 * guarded to have no effect on any invocation but its first.
	 */
	public void createPackageContents() {
		// The early return keeps a second call from allocating fresh EClass objects and
		// overwriting the fields that other code may already hold.
		if (isCreated) return;
		// The flag is set before any classifier is built, so a call made during creation returns
		// at once instead of building a second set.
		isCreated = true;

		// Create classes and their features
		chineseWallTypeEClass = createEClass(0);
		// createEClass takes the classifier ID and createEReference or createEAttribute take the
		// feature ID, so the numbers in this method must run in ascending order without gaps in
		// order to match the list positions read by the getters.
		createEReference(chineseWallTypeEClass, 0);
		createEReference(chineseWallTypeEClass, 1);
		// Creation here fixes only the kind of feature and its ID; its name, type and bounds stay
		// unset until initializePackageContents() runs, so calling the getters alone after this
		// method yields unnamed features.
		createEAttribute(chineseWallTypeEClass, 2);

		chineseWallTypesTypeEClass = createEClass(1);
		createEAttribute(chineseWallTypesTypeEClass, 0);

		conflictSetsTypeEClass = createEClass(2);
		createEReference(conflictSetsTypeEClass, 0);

		conflictTypeEClass = createEClass(3);
		createEAttribute(conflictTypeEClass, 0);
		createEAttribute(conflictTypeEClass, 1);

		// The document root receives IDs 0 to 16, and attributes and references are interleaved in
		// the order the getters above rely on; for example, ID 8 is an attribute and IDs 7 and 9
		// are references.
		documentRootEClass = createEClass(4);
		createEAttribute(documentRootEClass, 0);
		createEReference(documentRootEClass, 1);
		createEReference(documentRootEClass, 2);
		createEReference(documentRootEClass, 3);
		createEReference(documentRootEClass, 4);
		createEReference(documentRootEClass, 5);
		createEReference(documentRootEClass, 6);
		createEReference(documentRootEClass, 7);
		createEAttribute(documentRootEClass, 8);
		createEReference(documentRootEClass, 9);
		createEReference(documentRootEClass, 10);
		createEReference(documentRootEClass, 11);
		createEReference(documentRootEClass, 12);
		createEReference(documentRootEClass, 13);
		createEReference(documentRootEClass, 14);
		createEAttribute(documentRootEClass, 15);
		createEReference(documentRootEClass, 16);

		fromPolicyTypeEClass = createEClass(5);
		createEAttribute(fromPolicyTypeEClass, 0);
		createEAttribute(fromPolicyTypeEClass, 1);

		nameWithFromEClass = createEClass(6);
		createEAttribute(nameWithFromEClass, 0);
		createEAttribute(nameWithFromEClass, 1);

		objectLabelsTypeEClass = createEClass(7);
		createEReference(objectLabelsTypeEClass, 0);

		policyHeaderTypeEClass = createEClass(8);
		createEAttribute(policyHeaderTypeEClass, 0);
		createEAttribute(policyHeaderTypeEClass, 1);
		createEAttribute(policyHeaderTypeEClass, 2);
		createEAttribute(policyHeaderTypeEClass, 3);
		createEAttribute(policyHeaderTypeEClass, 4);
		createEAttribute(policyHeaderTypeEClass, 5);
		createEReference(policyHeaderTypeEClass, 6);

		resourceLabelTypeEClass = createEClass(9);
		createEReference(resourceLabelTypeEClass, 0);
		createEReference(resourceLabelTypeEClass, 1);

		securityLabelTemplateTypeEClass = createEClass(10);
		createEReference(securityLabelTemplateTypeEClass, 0);
		createEReference(securityLabelTemplateTypeEClass, 1);

		securityPolicyDefinitionTypeEClass = createEClass(11);
		createEReference(securityPolicyDefinitionTypeEClass, 0);
		createEReference(securityPolicyDefinitionTypeEClass, 1);
		createEReference(securityPolicyDefinitionTypeEClass, 2);
		createEReference(securityPolicyDefinitionTypeEClass, 3);

		simpleTypeEnforcementTypeEClass = createEClass(12);
		createEReference(simpleTypeEnforcementTypeEClass, 0);
		createEAttribute(simpleTypeEnforcementTypeEClass, 1);

		simpleTypeEnforcementTypesTypeEClass = createEClass(13);
		createEAttribute(simpleTypeEnforcementTypesTypeEClass, 0);

		singleChineseWallTypeEClass = createEClass(14);
		createEAttribute(singleChineseWallTypeEClass, 0);

		singleSimpleTypeEnforcementTypeEClass = createEClass(15);
		createEAttribute(singleSimpleTypeEnforcementTypeEClass, 0);

		subjectLabelsTypeEClass = createEClass(16);
		createEReference(subjectLabelsTypeEClass, 0);
		createEAttribute(subjectLabelsTypeEClass, 1);

		// The last class takes classifier ID 17, and the enum and data types below continue the
		// count at 18, 19 and 20.
		virtualMachineLabelTypeEClass = createEClass(17);
		createEReference(virtualMachineLabelTypeEClass, 0);
		createEReference(virtualMachineLabelTypeEClass, 1);
		createEReference(virtualMachineLabelTypeEClass, 2);

		// Create enums
		policyOrderEEnum = createEEnum(18);

		// Create data types
		policyOrderObjectEDataType = createEDataType(19);
		// After this line every classifier field is non-null, which initializePackageContents()
		// depends on when it passes these objects to its init calls.
		versionFormatEDataType = createEDataType(20);
	}

	/**
	 * Guard flag for initializePackageContents(), kept apart from isCreated because the two phases
	 * can be run separately.
	 */
	private boolean isInitialized = false;

	/**
	 * Complete the initialization of the package and its meta-model.  This
	 * method is guarded to have no effect on any invocation but its first.
	 */
	public void initializePackageContents() {
		// A second initialization would register the enum literal, the resource and the
		// annotations twice, so later calls return at once.
		if (isInitialized) return;
		// Setting the flag first also stops re-entry while initialization is still under way.
		isInitialized = true;

		// Initialize package
		setName("ibm");
		// The namespace prefix is what a serializer can use as the qualifier for this package's
		// elements, and the URI set next has to equal the key used for the registry lookups in
		// init().
		setNsPrefix("ibm");
		// The same URI is used again by createResource() at the end of this method.
		setNsURI("http://www.ibm.com");

		// Obtain other dependent packages
		XMLTypePackage theXMLTypePackage = (XMLTypePackage)EPackage.Registry.INSTANCE.getEPackage("http://www.eclipse.org/emf/2003/XMLType");

		// Initialize classes and features
		initEClass(chineseWallTypeEClass, ChineseWallType.class, "ChineseWallType", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// In each initEReference call the two numbers after the default value are the lower and
		// upper bound, so 1, 1 means exactly one contained ChineseWallTypesType; IS_COMPOSITE
		// makes it a containment, and !IS_RESOLVE_PROXIES means its value is not replaced through
		// proxy resolution.
		initEReference(getChineseWallType_ChineseWallTypes(), this.getChineseWallTypesType(), null, "chineseWallTypes", null, 1, 1, ChineseWallType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getChineseWallType_ConflictSets(), this.getConflictSetsType(), null, "conflictSets", null, 0, 1, ChineseWallType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The default literal name marks PrimaryPolicyComponent as the value of priority when it
		// is unset, and IS_UNSETTABLE lets the model tell an explicitly set value apart from an
		// absent attribute.
		initEAttribute(getChineseWallType_Priority(), this.getPolicyOrder(), "priority", "PrimaryPolicyComponent", 0, 1, ChineseWallType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(chineseWallTypesTypeEClass, ChineseWallTypesType.class, "ChineseWallTypesType", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// An upper bound of -1 means unbounded, so 1, -1 means one or more type strings;
		// !IS_UNIQUE allows the same string to appear more than once in that list.
		initEAttribute(getChineseWallTypesType_Type(), theXMLTypePackage.getString(), "type", null, 1, -1, ChineseWallTypesType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(conflictSetsTypeEClass, ConflictSetsType.class, "ConflictSetsType", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// A ConflictSetsType must contain at least one ConflictType, with no upper limit.
		initEReference(getConflictSetsType_Conflict(), this.getConflictType(), null, "conflict", null, 1, -1, ConflictSetsType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(conflictTypeEClass, ConflictType.class, "ConflictType", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// The type attribute of a conflict is a list of one or more strings, while the name
		// attribute on the next line is a single required string.
		initEAttribute(getConflictType_Type(), theXMLTypePackage.getString(), "type", null, 1, -1, ConflictType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getConflictType_Name(), theXMLTypePackage.getString(), "name", null, 1, 1, ConflictType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// Features of the document root are declared with a null containing class, and there is no
		// generated Java interface behind them.
		initEClass(documentRootEClass, DocumentRoot.class, "DocumentRoot", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// The mixed feature map is the one document root feature that is stored rather than
		// derived, with bounds 0 to unbounded.
		initEAttribute(getDocumentRoot_Mixed(), ecorePackage.getEFeatureMapEntry(), "mixed", null, 0, -1, null, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The prefix map and schema location references are transient, so they are not written out
		// as ordinary features, even though they are containments of map entries.
		initEReference(getDocumentRoot_XMLNSPrefixMap(), ecorePackage.getEStringToStringMapEntry(), null, "xMLNSPrefixMap", null, 0, -1, null, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getDocumentRoot_XSISchemaLocation(), ecorePackage.getEStringToStringMapEntry(), null, "xSISchemaLocation", null, 0, -1, null, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// An upper bound of -2 is EMF's unspecified multiplicity; together with transient,
		// volatile and derived it marks this as a view over the mixed feature map rather than a
		// field that holds its own value.
		initEReference(getDocumentRoot_ChineseWall(), this.getChineseWallType(), null, "chineseWall", null, 0, -2, null, IS_TRANSIENT, IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, IS_DERIVED, IS_ORDERED);
		initEReference(getDocumentRoot_ChineseWallTypes(), this.getChineseWallTypesType(), null, "chineseWallTypes", null, 0, -2, null, IS_TRANSIENT, IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, IS_DERIVED, IS_ORDERED);
		initEReference(getDocumentRoot_Conflict(), this.getConflictType(), null, "conflict", null, 0, -2, null, IS_TRANSIENT, IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, IS_DERIVED, IS_ORDERED);
		initEReference(getDocumentRoot_ConflictSets(), this.getConflictSetsType(), null, "conflictSets", null, 0, -2, null, IS_TRANSIENT, IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, IS_DERIVED, IS_ORDERED);
		initEReference(getDocumentRoot_FromPolicy(), this.getFromPolicyType(), null, "fromPolicy", null, 0, -2, null, IS_TRANSIENT, IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, IS_DERIVED, IS_ORDERED);
		// This root-level Name is declared as a string attribute, whereas the Name elements inside
		// the resource and virtual machine label classes are NameWithFrom references.
		initEAttribute(getDocumentRoot_Name(), theXMLTypePackage.getString(), "name", null, 0, -2, null, IS_TRANSIENT, IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, IS_DERIVED, IS_ORDERED);
		initEReference(getDocumentRoot_PolicyHeader(), this.getPolicyHeaderType(), null, "policyHeader", null, 0, -2, null, IS_TRANSIENT, IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, IS_DERIVED, IS_ORDERED);
		initEReference(getDocumentRoot_ResourceLabel(), this.getResourceLabelType(), null, "resourceLabel", null, 0, -2, null, IS_TRANSIENT, IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, IS_DERIVED, IS_ORDERED);
		initEReference(getDocumentRoot_SecurityLabelTemplate(), this.getSecurityLabelTemplateType(), null, "securityLabelTemplate", null, 0, -2, null, IS_TRANSIENT, IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, IS_DERIVED, IS_ORDERED);
		initEReference(getDocumentRoot_SecurityPolicyDefinition(), this.getSecurityPolicyDefinitionType(), null, "securityPolicyDefinition", null, 0, -2, null, IS_TRANSIENT, IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, IS_DERIVED, IS_ORDERED);
		initEReference(getDocumentRoot_SimpleTypeEnforcement(), this.getSimpleTypeEnforcementType(), null, "simpleTypeEnforcement", null, 0, -2, null, IS_TRANSIENT, IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, IS_DERIVED, IS_ORDERED);
		initEReference(getDocumentRoot_SimpleTypeEnforcementTypes(), this.getSimpleTypeEnforcementTypesType(), null, "simpleTypeEnforcementTypes", null, 0, -2, null, IS_TRANSIENT, IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, IS_DERIVED, IS_ORDERED);
		// The root Type attribute follows the same unspecified-multiplicity, derived pattern as
		// the references around it.
		initEAttribute(getDocumentRoot_Type(), theXMLTypePackage.getString(), "type", null, 0, -2, null, IS_TRANSIENT, IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, IS_DERIVED, IS_ORDERED);
		initEReference(getDocumentRoot_VirtualMachineLabel(), this.getVirtualMachineLabelType(), null, "virtualMachineLabel", null, 0, -2, null, IS_TRANSIENT, IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, IS_DERIVED, IS_ORDERED);

		initEClass(fromPolicyTypeEClass, FromPolicyType.class, "FromPolicyType", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Both features of FromPolicyType are required, with bounds 1, 1.
		initEAttribute(getFromPolicyType_PolicyName(), theXMLTypePackage.getString(), "policyName", null, 1, 1, FromPolicyType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The version attribute uses the package's own VersionFormat data type, so the pattern
		// annotation on that type applies to its values.
		initEAttribute(getFromPolicyType_Version(), this.getVersionFormat(), "version", null, 1, 1, FromPolicyType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(nameWithFromEClass, NameWithFrom.class, "NameWithFrom", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Both NameWithFrom attributes are optional, with bounds 0, 1: the text value and the from
		// qualifier.
		initEAttribute(getNameWithFrom_Value(), theXMLTypePackage.getString(), "value", null, 0, 1, NameWithFrom.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getNameWithFrom_From(), theXMLTypePackage.getString(), "from", null, 0, 1, NameWithFrom.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(objectLabelsTypeEClass, ObjectLabelsType.class, "ObjectLabelsType", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// An ObjectLabelsType must contain at least one ResourceLabelType.
		initEReference(getObjectLabelsType_ResourceLabel(), this.getResourceLabelType(), null, "resourceLabel", null, 1, -1, ObjectLabelsType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(policyHeaderTypeEClass, PolicyHeaderType.class, "PolicyHeaderType", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getPolicyHeaderType_PolicyName(), theXMLTypePackage.getString(), "policyName", null, 1, 1, PolicyHeaderType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getPolicyHeaderType_PolicyUrl(), theXMLTypePackage.getString(), "policyUrl", null, 0, 1, PolicyHeaderType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getPolicyHeaderType_Reference(), theXMLTypePackage.getString(), "reference", null, 0, 1, PolicyHeaderType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getPolicyHeaderType_Date(), theXMLTypePackage.getString(), "date", null, 0, 1, PolicyHeaderType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getPolicyHeaderType_NameSpaceUrl(), theXMLTypePackage.getString(), "nameSpaceUrl", null, 0, 1, PolicyHeaderType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getPolicyHeaderType_Version(), this.getVersionFormat(), "version", null, 1, 1, PolicyHeaderType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The header may contain one FromPolicyType, the same class that the document root can
		// also hold directly.
		initEReference(getPolicyHeaderType_FromPolicy(), this.getFromPolicyType(), null, "fromPolicy", null, 0, 1, PolicyHeaderType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(resourceLabelTypeEClass, ResourceLabelType.class, "ResourceLabelType", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// A resource label's name is a contained NameWithFrom, so it can carry a from value next
		// to the text.
		initEReference(getResourceLabelType_Name(), this.getNameWithFrom(), null, "name", null, 1, 1, ResourceLabelType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// A resource label holds exactly one SingleSimpleTypeEnforcementType, whereas a virtual
		// machine label can hold a list of the multi-valued SimpleTypeEnforcementTypesType.
		initEReference(getResourceLabelType_SimpleTypeEnforcementTypes(), this.getSingleSimpleTypeEnforcementType(), null, "simpleTypeEnforcementTypes", null, 1, 1, ResourceLabelType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(securityLabelTemplateTypeEClass, SecurityLabelTemplateType.class, "SecurityLabelTemplateType", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getSecurityLabelTemplateType_SubjectLabels(), this.getSubjectLabelsType(), null, "subjectLabels", null, 0, 1, SecurityLabelTemplateType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getSecurityLabelTemplateType_ObjectLabels(), this.getObjectLabelsType(), null, "objectLabels", null, 0, 1, SecurityLabelTemplateType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(securityPolicyDefinitionTypeEClass, SecurityPolicyDefinitionType.class, "SecurityPolicyDefinitionType", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getSecurityPolicyDefinitionType_PolicyHeader(), this.getPolicyHeaderType(), null, "policyHeader", null, 1, 1, SecurityPolicyDefinitionType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getSecurityPolicyDefinitionType_SimpleTypeEnforcement(), this.getSimpleTypeEnforcementType(), null, "simpleTypeEnforcement", null, 0, 1, SecurityPolicyDefinitionType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getSecurityPolicyDefinitionType_ChineseWall(), this.getChineseWallType(), null, "chineseWall", null, 0, 1, SecurityPolicyDefinitionType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getSecurityPolicyDefinitionType_SecurityLabelTemplate(), this.getSecurityLabelTemplateType(), null, "securityLabelTemplate", null, 1, 1, SecurityPolicyDefinitionType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(simpleTypeEnforcementTypeEClass, SimpleTypeEnforcementType.class, "SimpleTypeEnforcementType", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// The type-enforcement section must contain exactly one types list, with bounds 1, 1.
		initEReference(getSimpleTypeEnforcementType_SimpleTypeEnforcementTypes(), this.getSimpleTypeEnforcementTypesType(), null, "simpleTypeEnforcementTypes", null, 1, 1, SimpleTypeEnforcementType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// This priority attribute repeats the wall section's settings: the PolicyOrder type, the
		// same default literal and the same unsettable flag.
		initEAttribute(getSimpleTypeEnforcementType_Priority(), this.getPolicyOrder(), "priority", "PrimaryPolicyComponent", 0, 1, SimpleTypeEnforcementType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(simpleTypeEnforcementTypesTypeEClass, SimpleTypeEnforcementTypesType.class, "SimpleTypeEnforcementTypesType", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// One or more type strings, duplicates allowed.
		initEAttribute(getSimpleTypeEnforcementTypesType_Type(), theXMLTypePackage.getString(), "type", null, 1, -1, SimpleTypeEnforcementTypesType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(singleChineseWallTypeEClass, SingleChineseWallType.class, "SingleChineseWallType", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// The single-valued wall type carries exactly one string.
		initEAttribute(getSingleChineseWallType_Type(), theXMLTypePackage.getString(), "type", null, 1, 1, SingleChineseWallType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(singleSimpleTypeEnforcementTypeEClass, SingleSimpleTypeEnforcementType.class, "SingleSimpleTypeEnforcementType", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// The single-valued type-enforcement type carries exactly one string.
		initEAttribute(getSingleSimpleTypeEnforcementType_Type(), theXMLTypePackage.getString(), "type", null, 1, 1, SingleSimpleTypeEnforcementType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(subjectLabelsTypeEClass, SubjectLabelsType.class, "SubjectLabelsType", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Subject labels need at least one virtual machine label, and the bootstrap string on the
		// next line is also required.
		initEReference(getSubjectLabelsType_VirtualMachineLabel(), this.getVirtualMachineLabelType(), null, "virtualMachineLabel", null, 1, -1, SubjectLabelsType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSubjectLabelsType_Bootstrap(), theXMLTypePackage.getString(), "bootstrap", null, 1, 1, SubjectLabelsType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(virtualMachineLabelTypeEClass, VirtualMachineLabelType.class, "VirtualMachineLabelType", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Each virtual machine label requires a NameWithFrom name.
		initEReference(getVirtualMachineLabelType_Name(), this.getNameWithFrom(), null, "name", null, 1, 1, VirtualMachineLabelType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Both lists here have a lower bound of 0, so a virtual machine label may carry no
		// type-enforcement entries and no wall entries.
		initEReference(getVirtualMachineLabelType_SimpleTypeEnforcementTypes(), this.getSimpleTypeEnforcementTypesType(), null, "simpleTypeEnforcementTypes", null, 0, -1, VirtualMachineLabelType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getVirtualMachineLabelType_ChineseWallTypes(), this.getChineseWallTypesType(), null, "chineseWallTypes", null, 0, -1, VirtualMachineLabelType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// Initialize enums and add enum literals
		initEEnum(policyOrderEEnum, PolicyOrder.class, "PolicyOrder");
		// The enum receives this single literal, which is also the default named by both priority
		// attributes.
		addEEnumLiteral(policyOrderEEnum, PolicyOrder.PRIMARY_POLICY_COMPONENT_LITERAL);

		// Initialize data types
		initEDataType(policyOrderObjectEDataType, PolicyOrder.class, "PolicyOrderObject", IS_SERIALIZABLE, IS_GENERATED_INSTANCE_CLASS);
		// !IS_GENERATED_INSTANCE_CLASS reflects that String is a library class, not one generated
		// for this model; both data types are serializable, so their values can be converted to
		// and from text.
		initEDataType(versionFormatEDataType, String.class, "VersionFormat", IS_SERIALIZABLE, !IS_GENERATED_INSTANCE_CLASS);

		// Create resource
		createResource("http://www.ibm.com");

		// Create annotations
		createExtendedMetaDataAnnotations();
	}

	/**
	 * Initializes the annotations for <b>http:///org/eclipse/emf/ecore/util/ExtendedMetaData</b>.
	 */
	protected void createExtendedMetaDataAnnotations() {
		// Every annotation below uses this one source key, which is the key EMF's ExtendedMetaData
		// reads to map the model onto XML.
		String source = "http:///org/eclipse/emf/ecore/util/ExtendedMetaData";
		// Each call attaches key and value pairs to a model element; here the class is given its
		// XML type name and the kind elementOnly, meaning its content is made of child elements
		// without text mixed in.
		addAnnotation
		  (chineseWallTypeEClass, 
		   source, 
		   new String[] {
			 "name", "ChineseWall_._type",
			 "kind", "elementOnly"
		   });
		// For features, kind element maps the feature to a child element with the given name, and
		// ##targetNamespace places that element in the package's own namespace.
		addAnnotation
		  (getChineseWallType_ChineseWallTypes(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "ChineseWallTypes",
			 "namespace", "##targetNamespace"
		   });
		addAnnotation
		  (getChineseWallType_ConflictSets(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "ConflictSets",
			 "namespace", "##targetNamespace"
		   });
		// kind attribute maps priority to an XML attribute rather than a child element.
		addAnnotation
		  (getChineseWallType_Priority(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "priority"
		   });
		addAnnotation
		  (chineseWallTypesTypeEClass, 
		   source, 
		   new String[] {
			 "name", "ChineseWallTypes_._type",
			 "kind", "elementOnly"
		   });
		addAnnotation
		  (getChineseWallTypesType_Type(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "Type",
			 "namespace", "##targetNamespace"
		   });
		addAnnotation
		  (conflictSetsTypeEClass, 
		   source, 
		   new String[] {
			 "name", "ConflictSets_._type",
			 "kind", "elementOnly"
		   });
		addAnnotation
		  (getConflictSetsType_Conflict(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "Conflict",
			 "namespace", "##targetNamespace"
		   });
		addAnnotation
		  (conflictTypeEClass, 
		   source, 
		   new String[] {
			 "name", "Conflict_._type",
			 "kind", "elementOnly"
		   });
		addAnnotation
		  (getConflictType_Type(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "Type",
			 "namespace", "##targetNamespace"
		   });
		addAnnotation
		  (getConflictType_Name(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "name"
		   });
		// The document root takes an empty name and mixed content; its derived features are the
		// element names that may appear at the top level of a document.
		addAnnotation
		  (documentRootEClass, 
		   source, 
		   new String[] {
			 "name", "",
			 "kind", "mixed"
		   });
		// The mixed feature is marked as the element wildcard that stores the document's actual
		// content, and the derived root features are read through it.
		addAnnotation
		  (getDocumentRoot_Mixed(), 
		   source, 
		   new String[] {
			 "kind", "elementWildcard",
			 "name", ":mixed"
		   });
		// These two root annotations map the prefix map and schema location features onto the
		// namespace declaration and schema location attributes.
		addAnnotation
		  (getDocumentRoot_XMLNSPrefixMap(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "xmlns:prefix"
		   });
		addAnnotation
		  (getDocumentRoot_XSISchemaLocation(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "xsi:schemaLocation"
		   });
		addAnnotation
		  (getDocumentRoot_ChineseWall(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "ChineseWall",
			 "namespace", "##targetNamespace"
		   });
		addAnnotation
		  (getDocumentRoot_ChineseWallTypes(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "ChineseWallTypes",
			 "namespace", "##targetNamespace"
		   });
		addAnnotation
		  (getDocumentRoot_Conflict(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "Conflict",
			 "namespace", "##targetNamespace"
		   });
		addAnnotation
		  (getDocumentRoot_ConflictSets(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "ConflictSets",
			 "namespace", "##targetNamespace"
		   });
		addAnnotation
		  (getDocumentRoot_FromPolicy(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "FromPolicy",
			 "namespace", "##targetNamespace"
		   });
		// The root Name and Type elements are mapped like the other root elements, even though
		// their features are string attributes in the model.
		addAnnotation
		  (getDocumentRoot_Name(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "Name",
			 "namespace", "##targetNamespace"
		   });
		addAnnotation
		  (getDocumentRoot_PolicyHeader(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "PolicyHeader",
			 "namespace", "##targetNamespace"
		   });
		addAnnotation
		  (getDocumentRoot_ResourceLabel(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "ResourceLabel",
			 "namespace", "##targetNamespace"
		   });
		addAnnotation
		  (getDocumentRoot_SecurityLabelTemplate(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "SecurityLabelTemplate",
			 "namespace", "##targetNamespace"
		   });
		addAnnotation
		  (getDocumentRoot_SecurityPolicyDefinition(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "SecurityPolicyDefinition",
			 "namespace", "##targetNamespace"
		   });
		addAnnotation
		  (getDocumentRoot_SimpleTypeEnforcement(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "SimpleTypeEnforcement",
			 "namespace", "##targetNamespace"
		   });
		addAnnotation
		  (getDocumentRoot_SimpleTypeEnforcementTypes(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "SimpleTypeEnforcementTypes",
			 "namespace", "##targetNamespace"
		   });
		addAnnotation
		  (getDocumentRoot_Type(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "Type",
			 "namespace", "##targetNamespace"
		   });
		addAnnotation
		  (getDocumentRoot_VirtualMachineLabel(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "VirtualMachineLabel",
			 "namespace", "##targetNamespace"
		   });
		addAnnotation
		  (fromPolicyTypeEClass, 
		   source, 
		   new String[] {
			 "name", "FromPolicy_._type",
			 "kind", "elementOnly"
		   });
		addAnnotation
		  (getFromPolicyType_PolicyName(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "PolicyName",
			 "namespace", "##targetNamespace"
		   });
		addAnnotation
		  (getFromPolicyType_Version(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "Version",
			 "namespace", "##targetNamespace"
		   });
		// kind simple marks NameWithFrom as a type whose content is text, with an attribute
		// alongside.
		addAnnotation
		  (nameWithFromEClass, 
		   source, 
		   new String[] {
			 "name", "NameWithFrom",
			 "kind", "simple"
		   });
		// The name :0 maps the value attribute to the element's simple text content rather than to
		// a named child.
		addAnnotation
		  (getNameWithFrom_Value(), 
		   source, 
		   new String[] {
			 "name", ":0",
			 "kind", "simple"
		   });
		// The from feature becomes an XML attribute on the same element whose text is held in
		// value.
		addAnnotation
		  (getNameWithFrom_From(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "from"
		   });
		addAnnotation
		  (objectLabelsTypeEClass, 
		   source, 
		   new String[] {
			 "name", "ObjectLabels_._type",
			 "kind", "elementOnly"
		   });
		addAnnotation
		  (getObjectLabelsType_ResourceLabel(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "ResourceLabel",
			 "namespace", "##targetNamespace"
		   });
		addAnnotation
		  (policyHeaderTypeEClass, 
		   source, 
		   new String[] {
			 "name", "PolicyHeader_._type",
			 "kind", "elementOnly"
		   });
		addAnnotation
		  (getPolicyHeaderType_PolicyName(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "PolicyName",
			 "namespace", "##targetNamespace"
		   });
		addAnnotation
		  (getPolicyHeaderType_PolicyUrl(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "PolicyUrl",
			 "namespace", "##targetNamespace"
		   });
		addAnnotation
		  (getPolicyHeaderType_Reference(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "Reference",
			 "namespace", "##targetNamespace"
		   });
		addAnnotation
		  (getPolicyHeaderType_Date(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "Date",
			 "namespace", "##targetNamespace"
		   });
		addAnnotation
		  (getPolicyHeaderType_NameSpaceUrl(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "NameSpaceUrl",
			 "namespace", "##targetNamespace"
		   });
		addAnnotation
		  (getPolicyHeaderType_Version(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "Version",
			 "namespace", "##targetNamespace"
		   });
		addAnnotation
		  (getPolicyHeaderType_FromPolicy(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "FromPolicy",
			 "namespace", "##targetNamespace"
		   });
		// The enum gets only a name annotation, with no kind.
		addAnnotation
		  (policyOrderEEnum, 
		   source, 
		   new String[] {
			 "name", "PolicyOrder"
		   });
		// The object variant points to PolicyOrder as its base type, so both data types share one
		// set of values.
		addAnnotation
		  (policyOrderObjectEDataType, 
		   source, 
		   new String[] {
			 "name", "PolicyOrder:Object",
			 "baseType", "PolicyOrder"
		   });
		addAnnotation
		  (resourceLabelTypeEClass, 
		   source, 
		   new String[] {
			 "name", "ResourceLabel_._type",
			 "kind", "elementOnly"
		   });
		addAnnotation
		  (getResourceLabelType_Name(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "Name",
			 "namespace", "##targetNamespace"
		   });
		addAnnotation
		  (getResourceLabelType_SimpleTypeEnforcementTypes(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "SimpleTypeEnforcementTypes",
			 "namespace", "##targetNamespace"
		   });
		addAnnotation
		  (securityLabelTemplateTypeEClass, 
		   source, 
		   new String[] {
			 "name", "SecurityLabelTemplate_._type",
			 "kind", "elementOnly"
		   });
		addAnnotation
		  (getSecurityLabelTemplateType_SubjectLabels(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "SubjectLabels",
			 "namespace", "##targetNamespace"
		   });
		addAnnotation
		  (getSecurityLabelTemplateType_ObjectLabels(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "ObjectLabels",
			 "namespace", "##targetNamespace"
		   });
		addAnnotation
		  (securityPolicyDefinitionTypeEClass, 
		   source, 
		   new String[] {
			 "name", "SecurityPolicyDefinition_._type",
			 "kind", "elementOnly"
		   });
		addAnnotation
		  (getSecurityPolicyDefinitionType_PolicyHeader(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "PolicyHeader",
			 "namespace", "##targetNamespace"
		   });
		addAnnotation
		  (getSecurityPolicyDefinitionType_SimpleTypeEnforcement(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "SimpleTypeEnforcement",
			 "namespace", "##targetNamespace"
		   });
		addAnnotation
		  (getSecurityPolicyDefinitionType_ChineseWall(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "ChineseWall",
			 "namespace", "##targetNamespace"
		   });
		addAnnotation
		  (getSecurityPolicyDefinitionType_SecurityLabelTemplate(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "SecurityLabelTemplate",
			 "namespace", "##targetNamespace"
		   });
		addAnnotation
		  (simpleTypeEnforcementTypeEClass, 
		   source, 
		   new String[] {
			 "name", "SimpleTypeEnforcement_._type",
			 "kind", "elementOnly"
		   });
		addAnnotation
		  (getSimpleTypeEnforcementType_SimpleTypeEnforcementTypes(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "SimpleTypeEnforcementTypes",
			 "namespace", "##targetNamespace"
		   });
		addAnnotation
		  (getSimpleTypeEnforcementType_Priority(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "priority"
		   });
		addAnnotation
		  (simpleTypeEnforcementTypesTypeEClass, 
		   source, 
		   new String[] {
			 "name", "SimpleTypeEnforcementTypes_._type",
			 "kind", "elementOnly"
		   });
		addAnnotation
		  (getSimpleTypeEnforcementTypesType_Type(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "Type",
			 "namespace", "##targetNamespace"
		   });
		// The two single-valued types are annotated with their own names instead of the
		// element-derived names given to the other classes.
		addAnnotation
		  (singleChineseWallTypeEClass, 
		   source, 
		   new String[] {
			 "name", "SingleChineseWallType",
			 "kind", "elementOnly"
		   });
		addAnnotation
		  (getSingleChineseWallType_Type(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "Type",
			 "namespace", "##targetNamespace"
		   });
		addAnnotation
		  (singleSimpleTypeEnforcementTypeEClass, 
		   source, 
		   new String[] {
			 "name", "SingleSimpleTypeEnforcementType",
			 "kind", "elementOnly"
		   });
		addAnnotation
		  (getSingleSimpleTypeEnforcementType_Type(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "Type",
			 "namespace", "##targetNamespace"
		   });
		addAnnotation
		  (subjectLabelsTypeEClass, 
		   source, 
		   new String[] {
			 "name", "SubjectLabels_._type",
			 "kind", "elementOnly"
		   });
		addAnnotation
		  (getSubjectLabelsType_VirtualMachineLabel(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "VirtualMachineLabel",
			 "namespace", "##targetNamespace"
		   });
		addAnnotation
		  (getSubjectLabelsType_Bootstrap(), 
		   source, 
		   new String[] {
			 "kind", "attribute",
			 "name", "bootstrap"
		   });
		// The pattern facet accepts one to eight digits, one further character, and one to eight
		// digits; for example 1.0 matches it, while a bare 1 does not.
		addAnnotation
		  (versionFormatEDataType, 
		   source, 
		   new String[] {
			 "name", "VersionFormat",
			 "baseType", "http://www.eclipse.org/emf/2003/XMLType#string",
			 "pattern", "[0-9]{1,8}.[0-9]{1,8}"
		   });
		// Like the other element classes, the virtual machine label class is given elementOnly
		// content.
		addAnnotation
		  (virtualMachineLabelTypeEClass, 
		   source, 
		   new String[] {
			 "name", "VirtualMachineLabel_._type",
			 "kind", "elementOnly"
		   });
		addAnnotation
		  (getVirtualMachineLabelType_Name(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "Name",
			 "namespace", "##targetNamespace"
		   });
		addAnnotation
		  (getVirtualMachineLabelType_SimpleTypeEnforcementTypes(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "SimpleTypeEnforcementTypes",
			 "namespace", "##targetNamespace"
		   });
		// This is the last annotation; a feature added to the model with no annotation here would
		// be serialized under its plain feature name instead of a mapped XML name.
		addAnnotation
		  (getVirtualMachineLabelType_ChineseWallTypes(), 
		   source, 
		   new String[] {
			 "kind", "element",
			 "name", "ChineseWallTypes",
			 "namespace", "##targetNamespace"
		   });
	}

} //IbmPackageImpl
