/*
 * Describes an EMF metamodel for security-policy XML content: eighteen classes, one enumeration
 * and two data types, each with an integer classifier ID and a matching metadata object. Each
 * class's structural features get feature IDs numbered from zero in declaration order, plus a
 * feature count, so reflective code can switch on numbers instead of objects. The singleton
 * eINSTANCE is built when the interface is first initialized. The nested Literals constants read
 * their metadata from that singleton, so every constant resolves against the same package
 * instance. The factory getter links the metadata to the object that creates instances of these
 * classes.
 */
package com.ibm;

import com.ibm.impl.IbmPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/**
 * Extends EPackage, so the package also exposes its classifiers through the generic EMF package
 * interface, not only through these typed getters.
 */
public interface IbmPackage
  extends EPackage
{
  /**
   * Name, namespace URI and prefix identify this package; EMF keys package lookup and XML
   * namespace handling on the URI, so changing it means documents declaring the old namespace no
   * longer match.
   */
  String eNAME = "ibm";
  String eNS_URI = "http://www.ibm.com";
  String eNS_PREFIX = "ibm";
  /**
   * Evaluated once, while the interface is initialized, by calling the implementation's init
   * method; every reader of eINSTANCE, including each Literals constant, shares this one object.
   */
  IbmPackage eINSTANCE = IbmPackageImpl.init();

  /**
   * Classifier IDs number the classes 0 to 17 and the enum and data types 18 to 20; they live
   * apart from feature IDs, so the 0 here and the 0 on the next line index different lists.
   */
  int CHINESE_WALL_TYPE = 0;
  /**
   * Feature IDs are positions within one class's own feature list: here 0, 1 and 2, so the feature
   * count below is 3, one past the highest ID.
   */
  int CHINESE_WALL_TYPE__CHINESE_WALL_TYPES = 0;
  int CHINESE_WALL_TYPE__CONFLICT_SETS = 1;
  /**
   * Priority is the only attribute of this class; features 0 and 1 are references to other model
   * objects.
   */
  int CHINESE_WALL_TYPE__PRIORITY = 2;
  int CHINESE_WALL_TYPE_FEATURE_COUNT = 3;
  int CHINESE_WALL_TYPES_TYPE = 1;
  int CHINESE_WALL_TYPES_TYPE__TYPE = 0;
  int CHINESE_WALL_TYPES_TYPE_FEATURE_COUNT = 1;
  int CONFLICT_SETS_TYPE = 2;
  int CONFLICT_SETS_TYPE__CONFLICT = 0;
  int CONFLICT_SETS_TYPE_FEATURE_COUNT = 1;
  int CONFLICT_TYPE = 3;
  int CONFLICT_TYPE__TYPE = 0;
  int CONFLICT_TYPE__NAME = 1;
  int CONFLICT_TYPE_FEATURE_COUNT = 2;
  /**
   * The document root follows EMF's document-root convention and holds features 0 to 16, giving a
   * count of 17; VIRTUAL_MACHINE_LABEL at 16 is the last.
   */
  int DOCUMENT_ROOT = 4;
  /**
   * The first three slots are EMF's standard document-root features for mixed content, the
   * namespace prefix map and the schema-location map, so the element features start at 3.
   */
  int DOCUMENT_ROOT__MIXED = 0;
  int DOCUMENT_ROOT__XMLNS_PREFIX_MAP = 1;
  int DOCUMENT_ROOT__XSI_SCHEMA_LOCATION = 2;
  int DOCUMENT_ROOT__CHINESE_WALL = 3;
  int DOCUMENT_ROOT__CHINESE_WALL_TYPES = 4;
  int DOCUMENT_ROOT__CONFLICT = 5;
  int DOCUMENT_ROOT__CONFLICT_SETS = 6;
  int DOCUMENT_ROOT__FROM_POLICY = 7;
  int DOCUMENT_ROOT__NAME = 8;
  int DOCUMENT_ROOT__POLICY_HEADER = 9;
  int DOCUMENT_ROOT__RESOURCE_LABEL = 10;
  int DOCUMENT_ROOT__SECURITY_LABEL_TEMPLATE = 11;
  int DOCUMENT_ROOT__SECURITY_POLICY_DEFINITION = 12;
  int DOCUMENT_ROOT__SIMPLE_TYPE_ENFORCEMENT = 13;
  int DOCUMENT_ROOT__SIMPLE_TYPE_ENFORCEMENT_TYPES = 14;
  int DOCUMENT_ROOT__TYPE = 15;
  int DOCUMENT_ROOT__VIRTUAL_MACHINE_LABEL = 16;
  int DOCUMENT_ROOT_FEATURE_COUNT = 17;
  int FROM_POLICY_TYPE = 5;
  int FROM_POLICY_TYPE__POLICY_NAME = 0;
  int FROM_POLICY_TYPE__VERSION = 1;
  int FROM_POLICY_TYPE_FEATURE_COUNT = 2;
  int NAME_WITH_FROM = 6;
  int NAME_WITH_FROM__VALUE = 0;
  int NAME_WITH_FROM__FROM = 1;
  int NAME_WITH_FROM_FEATURE_COUNT = 2;
  int OBJECT_LABELS_TYPE = 7;
  int OBJECT_LABELS_TYPE__RESOURCE_LABEL = 0;
  int OBJECT_LABELS_TYPE_FEATURE_COUNT = 1;
  /**
   * Policy header features run 0 to 6: six plain values followed by the from-policy reference at
   * 6, so the count is 7.
   */
  int POLICY_HEADER_TYPE = 8;
  int POLICY_HEADER_TYPE__POLICY_NAME = 0;
  int POLICY_HEADER_TYPE__POLICY_URL = 1;
  int POLICY_HEADER_TYPE__REFERENCE = 2;
  int POLICY_HEADER_TYPE__DATE = 3;
  int POLICY_HEADER_TYPE__NAME_SPACE_URL = 4;
  int POLICY_HEADER_TYPE__VERSION = 5;
  int POLICY_HEADER_TYPE__FROM_POLICY = 6;
  int POLICY_HEADER_TYPE_FEATURE_COUNT = 7;
  int RESOURCE_LABEL_TYPE = 9;
  int RESOURCE_LABEL_TYPE__NAME = 0;
  int RESOURCE_LABEL_TYPE__SIMPLE_TYPE_ENFORCEMENT_TYPES = 1;
  int RESOURCE_LABEL_TYPE_FEATURE_COUNT = 2;
  int SECURITY_LABEL_TEMPLATE_TYPE = 10;
  int SECURITY_LABEL_TEMPLATE_TYPE__SUBJECT_LABELS = 0;
  int SECURITY_LABEL_TEMPLATE_TYPE__OBJECT_LABELS = 1;
  int SECURITY_LABEL_TEMPLATE_TYPE_FEATURE_COUNT = 2;
  /**
   * A security policy definition has four reference features, IDs 0 to 3, each pointing to a
   * nested part of the policy.
   */
  int SECURITY_POLICY_DEFINITION_TYPE = 11;
  int SECURITY_POLICY_DEFINITION_TYPE__POLICY_HEADER = 0;
  int SECURITY_POLICY_DEFINITION_TYPE__SIMPLE_TYPE_ENFORCEMENT = 1;
  int SECURITY_POLICY_DEFINITION_TYPE__CHINESE_WALL = 2;
  int SECURITY_POLICY_DEFINITION_TYPE__SECURITY_LABEL_TEMPLATE = 3;
  int SECURITY_POLICY_DEFINITION_TYPE_FEATURE_COUNT = 4;
  int SIMPLE_TYPE_ENFORCEMENT_TYPE = 12;
  int SIMPLE_TYPE_ENFORCEMENT_TYPE__SIMPLE_TYPE_ENFORCEMENT_TYPES = 0;
  int SIMPLE_TYPE_ENFORCEMENT_TYPE__PRIORITY = 1;
  int SIMPLE_TYPE_ENFORCEMENT_TYPE_FEATURE_COUNT = 2;
  int SIMPLE_TYPE_ENFORCEMENT_TYPES_TYPE = 13;
  int SIMPLE_TYPE_ENFORCEMENT_TYPES_TYPE__TYPE = 0;
  int SIMPLE_TYPE_ENFORCEMENT_TYPES_TYPE_FEATURE_COUNT = 1;
  /**
   * Each single-type class has one feature at ID 0, hence a count of 1; any feature added after it
   * would take ID 1 and raise the count to 2.
   */
  int SINGLE_CHINESE_WALL_TYPE = 14;
  int SINGLE_CHINESE_WALL_TYPE__TYPE = 0;
  int SINGLE_CHINESE_WALL_TYPE_FEATURE_COUNT = 1;
  int SINGLE_SIMPLE_TYPE_ENFORCEMENT_TYPE = 15;
  int SINGLE_SIMPLE_TYPE_ENFORCEMENT_TYPE__TYPE = 0;
  int SINGLE_SIMPLE_TYPE_ENFORCEMENT_TYPE_FEATURE_COUNT = 1;
  int SUBJECT_LABELS_TYPE = 16;
  int SUBJECT_LABELS_TYPE__VIRTUAL_MACHINE_LABEL = 0;
  int SUBJECT_LABELS_TYPE__BOOTSTRAP = 1;
  int SUBJECT_LABELS_TYPE_FEATURE_COUNT = 2;
  /**
   * Virtual machine labels have three features, 0 to 2, one more than resource labels, which lack
   * the Chinese wall types feature.
   */
  int VIRTUAL_MACHINE_LABEL_TYPE = 17;
  int VIRTUAL_MACHINE_LABEL_TYPE__NAME = 0;
  int VIRTUAL_MACHINE_LABEL_TYPE__SIMPLE_TYPE_ENFORCEMENT_TYPES = 1;
  int VIRTUAL_MACHINE_LABEL_TYPE__CHINESE_WALL_TYPES = 2;
  int VIRTUAL_MACHINE_LABEL_TYPE_FEATURE_COUNT = 3;
  /**
   * The last three classifiers carry no feature constants because an enum and data types have no
   * structural features.
   */
  int POLICY_ORDER = 18;
  int POLICY_ORDER_OBJECT = 19;
  int VERSION_FORMAT = 20;

  /**
   * Each getter returns the metadata object for the classifier or feature numbered by the matching
   * constant above.
   */
  EClass getChineseWallType();

  /**
   * EReference getters describe features that hold model objects, EAttribute getters features that
   * hold plain data values; the split decides how reflective get and set treat each value.
   */
  EReference getChineseWallType_ChineseWallTypes();

  EReference getChineseWallType_ConflictSets();

  EAttribute getChineseWallType_Priority();

  EClass getChineseWallTypesType();

  EAttribute getChineseWallTypesType_Type();

  EClass getConflictSetsType();

  EReference getConflictSetsType_Conflict();

  EClass getConflictType();

  EAttribute getConflictType_Type();

  EAttribute getConflictType_Name();

  EClass getDocumentRoot();

  /**
   * Mixed is an attribute, not a reference, because its value is a feature map of interleaved
   * content entries rather than model objects.
   */
  EAttribute getDocumentRoot_Mixed();

  EReference getDocumentRoot_XMLNSPrefixMap();

  EReference getDocumentRoot_XSISchemaLocation();

  EReference getDocumentRoot_ChineseWall();

  EReference getDocumentRoot_ChineseWallTypes();

  EReference getDocumentRoot_Conflict();

  EReference getDocumentRoot_ConflictSets();

  EReference getDocumentRoot_FromPolicy();

  EAttribute getDocumentRoot_Name();

  EReference getDocumentRoot_PolicyHeader();

  EReference getDocumentRoot_ResourceLabel();

  EReference getDocumentRoot_SecurityLabelTemplate();

  EReference getDocumentRoot_SecurityPolicyDefinition();

  EReference getDocumentRoot_SimpleTypeEnforcement();

  EReference getDocumentRoot_SimpleTypeEnforcementTypes();

  EAttribute getDocumentRoot_Type();

  EReference getDocumentRoot_VirtualMachineLabel();

  EClass getFromPolicyType();

  EAttribute getFromPolicyType_PolicyName();

  EAttribute getFromPolicyType_Version();

  EClass getNameWithFrom();

  EAttribute getNameWithFrom_Value();

  EAttribute getNameWithFrom_From();

  EClass getObjectLabelsType();

  EReference getObjectLabelsType_ResourceLabel();

  EClass getPolicyHeaderType();

  EAttribute getPolicyHeaderType_PolicyName();

  EAttribute getPolicyHeaderType_PolicyUrl();

  EAttribute getPolicyHeaderType_Reference();

  EAttribute getPolicyHeaderType_Date();

  EAttribute getPolicyHeaderType_NameSpaceUrl();

  EAttribute getPolicyHeaderType_Version();

  /**
   * Unlike the six preceding header features, which hold plain values, from-policy holds a model
   * object, matching feature ID 6.
   */
  EReference getPolicyHeaderType_FromPolicy();

  EClass getResourceLabelType();

  /**
   * Here the name is a reference, not an attribute, so its value is a model object rather than a
   * plain string, unlike the document root's name attribute.
   */
  EReference getResourceLabelType_Name();

  EReference getResourceLabelType_SimpleTypeEnforcementTypes();

  EClass getSecurityLabelTemplateType();

  EReference getSecurityLabelTemplateType_SubjectLabels();

  EReference getSecurityLabelTemplateType_ObjectLabels();

  EClass getSecurityPolicyDefinitionType();

  EReference getSecurityPolicyDefinitionType_PolicyHeader();

  EReference getSecurityPolicyDefinitionType_SimpleTypeEnforcement();

  EReference getSecurityPolicyDefinitionType_ChineseWall();

  EReference getSecurityPolicyDefinitionType_SecurityLabelTemplate();

  EClass getSimpleTypeEnforcementType();

  EReference getSimpleTypeEnforcementType_SimpleTypeEnforcementTypes();

  EAttribute getSimpleTypeEnforcementType_Priority();

  EClass getSimpleTypeEnforcementTypesType();

  EAttribute getSimpleTypeEnforcementTypesType_Type();

  EClass getSingleChineseWallType();

  EAttribute getSingleChineseWallType_Type();

  EClass getSingleSimpleTypeEnforcementType();

  EAttribute getSingleSimpleTypeEnforcementType_Type();

  EClass getSubjectLabelsType();

  EReference getSubjectLabelsType_VirtualMachineLabel();

  /**
   * Bootstrap is the only attribute of the subject labels class; its virtual machine labels are
   * held by reference.
   */
  EAttribute getSubjectLabelsType_Bootstrap();

  EClass getVirtualMachineLabelType();

  /**
   * As with resource labels, the name is a reference feature, so its value is a model object.
   */
  EReference getVirtualMachineLabelType_Name();

  EReference getVirtualMachineLabelType_SimpleTypeEnforcementTypes();

  EReference getVirtualMachineLabelType_ChineseWallTypes();

  /**
   * Returns an EEnum rather than an EClass; values of this type are enumeration literals, not
   * objects with features.
   */
  EEnum getPolicyOrder();

  EDataType getPolicyOrderObject();

  /**
   * Version format is a data type, so version values are stored as plain data rather than as
   * objects with features.
   */
  EDataType getVersionFormat();

  /**
   * Gives access to the factory paired with this package, used to create instances of the classes
   * it describes.
   */
  IbmFactory getIbmFactory();

  /**
   * Exposes the same metadata as constant objects instead of integer IDs, so code can compare
   * classes and features by identity; the nested interface is initialized only on first use, and
   * its fields never change afterwards.
   */
  public static abstract interface Literals
  {
    /**
     * Reading IbmPackage.eINSTANCE here forces the outer interface, and so the package, to be
     * initialized before any literal is assigned, so each literal comes from the same singleton.
     */
    public static final EClass CHINESE_WALL_TYPE = IbmPackage.eINSTANCE.getChineseWallType();
    public static final EReference CHINESE_WALL_TYPE__CHINESE_WALL_TYPES = IbmPackage.eINSTANCE.getChineseWallType_ChineseWallTypes();
    public static final EReference CHINESE_WALL_TYPE__CONFLICT_SETS = IbmPackage.eINSTANCE.getChineseWallType_ConflictSets();
    public static final EAttribute CHINESE_WALL_TYPE__PRIORITY = IbmPackage.eINSTANCE.getChineseWallType_Priority();
    public static final EClass CHINESE_WALL_TYPES_TYPE = IbmPackage.eINSTANCE.getChineseWallTypesType();
    public static final EAttribute CHINESE_WALL_TYPES_TYPE__TYPE = IbmPackage.eINSTANCE.getChineseWallTypesType_Type();
    public static final EClass CONFLICT_SETS_TYPE = IbmPackage.eINSTANCE.getConflictSetsType();
    public static final EReference CONFLICT_SETS_TYPE__CONFLICT = IbmPackage.eINSTANCE.getConflictSetsType_Conflict();
    public static final EClass CONFLICT_TYPE = IbmPackage.eINSTANCE.getConflictType();
    public static final EAttribute CONFLICT_TYPE__TYPE = IbmPackage.eINSTANCE.getConflictType_Type();
    public static final EAttribute CONFLICT_TYPE__NAME = IbmPackage.eINSTANCE.getConflictType_Name();
    public static final EClass DOCUMENT_ROOT = IbmPackage.eINSTANCE.getDocumentRoot();
    public static final EAttribute DOCUMENT_ROOT__MIXED = IbmPackage.eINSTANCE.getDocumentRoot_Mixed();
    public static final EReference DOCUMENT_ROOT__XMLNS_PREFIX_MAP = IbmPackage.eINSTANCE.getDocumentRoot_XMLNSPrefixMap();
    public static final EReference DOCUMENT_ROOT__XSI_SCHEMA_LOCATION = IbmPackage.eINSTANCE.getDocumentRoot_XSISchemaLocation();
    public static final EReference DOCUMENT_ROOT__CHINESE_WALL = IbmPackage.eINSTANCE.getDocumentRoot_ChineseWall();
    public static final EReference DOCUMENT_ROOT__CHINESE_WALL_TYPES = IbmPackage.eINSTANCE.getDocumentRoot_ChineseWallTypes();
    public static final EReference DOCUMENT_ROOT__CONFLICT = IbmPackage.eINSTANCE.getDocumentRoot_Conflict();
    public static final EReference DOCUMENT_ROOT__CONFLICT_SETS = IbmPackage.eINSTANCE.getDocumentRoot_ConflictSets();
    public static final EReference DOCUMENT_ROOT__FROM_POLICY = IbmPackage.eINSTANCE.getDocumentRoot_FromPolicy();
    public static final EAttribute DOCUMENT_ROOT__NAME = IbmPackage.eINSTANCE.getDocumentRoot_Name();
    public static final EReference DOCUMENT_ROOT__POLICY_HEADER = IbmPackage.eINSTANCE.getDocumentRoot_PolicyHeader();
    public static final EReference DOCUMENT_ROOT__RESOURCE_LABEL = IbmPackage.eINSTANCE.getDocumentRoot_ResourceLabel();
    public static final EReference DOCUMENT_ROOT__SECURITY_LABEL_TEMPLATE = IbmPackage.eINSTANCE.getDocumentRoot_SecurityLabelTemplate();
    public static final EReference DOCUMENT_ROOT__SECURITY_POLICY_DEFINITION = IbmPackage.eINSTANCE.getDocumentRoot_SecurityPolicyDefinition();
    public static final EReference DOCUMENT_ROOT__SIMPLE_TYPE_ENFORCEMENT = IbmPackage.eINSTANCE.getDocumentRoot_SimpleTypeEnforcement();
    public static final EReference DOCUMENT_ROOT__SIMPLE_TYPE_ENFORCEMENT_TYPES = IbmPackage.eINSTANCE.getDocumentRoot_SimpleTypeEnforcementTypes();
    public static final EAttribute DOCUMENT_ROOT__TYPE = IbmPackage.eINSTANCE.getDocumentRoot_Type();
    public static final EReference DOCUMENT_ROOT__VIRTUAL_MACHINE_LABEL = IbmPackage.eINSTANCE.getDocumentRoot_VirtualMachineLabel();
    public static final EClass FROM_POLICY_TYPE = IbmPackage.eINSTANCE.getFromPolicyType();
    public static final EAttribute FROM_POLICY_TYPE__POLICY_NAME = IbmPackage.eINSTANCE.getFromPolicyType_PolicyName();
    public static final EAttribute FROM_POLICY_TYPE__VERSION = IbmPackage.eINSTANCE.getFromPolicyType_Version();
    public static final EClass NAME_WITH_FROM = IbmPackage.eINSTANCE.getNameWithFrom();
    public static final EAttribute NAME_WITH_FROM__VALUE = IbmPackage.eINSTANCE.getNameWithFrom_Value();
    public static final EAttribute NAME_WITH_FROM__FROM = IbmPackage.eINSTANCE.getNameWithFrom_From();
    public static final EClass OBJECT_LABELS_TYPE = IbmPackage.eINSTANCE.getObjectLabelsType();
    public static final EReference OBJECT_LABELS_TYPE__RESOURCE_LABEL = IbmPackage.eINSTANCE.getObjectLabelsType_ResourceLabel();
    public static final EClass POLICY_HEADER_TYPE = IbmPackage.eINSTANCE.getPolicyHeaderType();
    public static final EAttribute POLICY_HEADER_TYPE__POLICY_NAME = IbmPackage.eINSTANCE.getPolicyHeaderType_PolicyName();
    public static final EAttribute POLICY_HEADER_TYPE__POLICY_URL = IbmPackage.eINSTANCE.getPolicyHeaderType_PolicyUrl();
    public static final EAttribute POLICY_HEADER_TYPE__REFERENCE = IbmPackage.eINSTANCE.getPolicyHeaderType_Reference();
    public static final EAttribute POLICY_HEADER_TYPE__DATE = IbmPackage.eINSTANCE.getPolicyHeaderType_Date();
    public static final EAttribute POLICY_HEADER_TYPE__NAME_SPACE_URL = IbmPackage.eINSTANCE.getPolicyHeaderType_NameSpaceUrl();
    public static final EAttribute POLICY_HEADER_TYPE__VERSION = IbmPackage.eINSTANCE.getPolicyHeaderType_Version();
    public static final EReference POLICY_HEADER_TYPE__FROM_POLICY = IbmPackage.eINSTANCE.getPolicyHeaderType_FromPolicy();
    public static final EClass RESOURCE_LABEL_TYPE = IbmPackage.eINSTANCE.getResourceLabelType();
    public static final EReference RESOURCE_LABEL_TYPE__NAME = IbmPackage.eINSTANCE.getResourceLabelType_Name();
    public static final EReference RESOURCE_LABEL_TYPE__SIMPLE_TYPE_ENFORCEMENT_TYPES = IbmPackage.eINSTANCE.getResourceLabelType_SimpleTypeEnforcementTypes();
    public static final EClass SECURITY_LABEL_TEMPLATE_TYPE = IbmPackage.eINSTANCE.getSecurityLabelTemplateType();
    public static final EReference SECURITY_LABEL_TEMPLATE_TYPE__SUBJECT_LABELS = IbmPackage.eINSTANCE.getSecurityLabelTemplateType_SubjectLabels();
    public static final EReference SECURITY_LABEL_TEMPLATE_TYPE__OBJECT_LABELS = IbmPackage.eINSTANCE.getSecurityLabelTemplateType_ObjectLabels();
    public static final EClass SECURITY_POLICY_DEFINITION_TYPE = IbmPackage.eINSTANCE.getSecurityPolicyDefinitionType();
    public static final EReference SECURITY_POLICY_DEFINITION_TYPE__POLICY_HEADER = IbmPackage.eINSTANCE.getSecurityPolicyDefinitionType_PolicyHeader();
    public static final EReference SECURITY_POLICY_DEFINITION_TYPE__SIMPLE_TYPE_ENFORCEMENT = IbmPackage.eINSTANCE.getSecurityPolicyDefinitionType_SimpleTypeEnforcement();
    public static final EReference SECURITY_POLICY_DEFINITION_TYPE__CHINESE_WALL = IbmPackage.eINSTANCE.getSecurityPolicyDefinitionType_ChineseWall();
    public static final EReference SECURITY_POLICY_DEFINITION_TYPE__SECURITY_LABEL_TEMPLATE = IbmPackage.eINSTANCE.getSecurityPolicyDefinitionType_SecurityLabelTemplate();
    public static final EClass SIMPLE_TYPE_ENFORCEMENT_TYPE = IbmPackage.eINSTANCE.getSimpleTypeEnforcementType();
    public static final EReference SIMPLE_TYPE_ENFORCEMENT_TYPE__SIMPLE_TYPE_ENFORCEMENT_TYPES = IbmPackage.eINSTANCE.getSimpleTypeEnforcementType_SimpleTypeEnforcementTypes();
    public static final EAttribute SIMPLE_TYPE_ENFORCEMENT_TYPE__PRIORITY = IbmPackage.eINSTANCE.getSimpleTypeEnforcementType_Priority();
    public static final EClass SIMPLE_TYPE_ENFORCEMENT_TYPES_TYPE = IbmPackage.eINSTANCE.getSimpleTypeEnforcementTypesType();
    public static final EAttribute SIMPLE_TYPE_ENFORCEMENT_TYPES_TYPE__TYPE = IbmPackage.eINSTANCE.getSimpleTypeEnforcementTypesType_Type();
    public static final EClass SINGLE_CHINESE_WALL_TYPE = IbmPackage.eINSTANCE.getSingleChineseWallType();
    public static final EAttribute SINGLE_CHINESE_WALL_TYPE__TYPE = IbmPackage.eINSTANCE.getSingleChineseWallType_Type();
    public static final EClass SINGLE_SIMPLE_TYPE_ENFORCEMENT_TYPE = IbmPackage.eINSTANCE.getSingleSimpleTypeEnforcementType();
    public static final EAttribute SINGLE_SIMPLE_TYPE_ENFORCEMENT_TYPE__TYPE = IbmPackage.eINSTANCE.getSingleSimpleTypeEnforcementType_Type();
    public static final EClass SUBJECT_LABELS_TYPE = IbmPackage.eINSTANCE.getSubjectLabelsType();
    public static final EReference SUBJECT_LABELS_TYPE__VIRTUAL_MACHINE_LABEL = IbmPackage.eINSTANCE.getSubjectLabelsType_VirtualMachineLabel();
    public static final EAttribute SUBJECT_LABELS_TYPE__BOOTSTRAP = IbmPackage.eINSTANCE.getSubjectLabelsType_Bootstrap();
    public static final EClass VIRTUAL_MACHINE_LABEL_TYPE = IbmPackage.eINSTANCE.getVirtualMachineLabelType();
    public static final EReference VIRTUAL_MACHINE_LABEL_TYPE__NAME = IbmPackage.eINSTANCE.getVirtualMachineLabelType_Name();
    public static final EReference VIRTUAL_MACHINE_LABEL_TYPE__SIMPLE_TYPE_ENFORCEMENT_TYPES = IbmPackage.eINSTANCE.getVirtualMachineLabelType_SimpleTypeEnforcementTypes();
    public static final EReference VIRTUAL_MACHINE_LABEL_TYPE__CHINESE_WALL_TYPES = IbmPackage.eINSTANCE.getVirtualMachineLabelType_ChineseWallTypes();
    /**
     * The enum and data types are exposed as literals too, typed as EEnum and EDataType rather
     * than EClass.
     */
    public static final EEnum POLICY_ORDER = IbmPackage.eINSTANCE.getPolicyOrder();
    public static final EDataType POLICY_ORDER_OBJECT = IbmPackage.eINSTANCE.getPolicyOrderObject();
    public static final EDataType VERSION_FORMAT = IbmPackage.eINSTANCE.getVersionFormat();
  }
}
