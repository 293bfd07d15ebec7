/*
 * Declares one create method for each model type in the package, plus access to the package
 * metadata. Code obtains model objects through the shared eINSTANCE field, calling
 * IbmFactory.eINSTANCE.createChineseWallType() and similar, instead of constructing implementation
 * classes directly.
 */
package com.ibm;

import org.eclipse.emf.ecore.EFactory;

public interface IbmFactory extends EFactory
{
    /**
     * As an interface field this is implicitly public static final, assigned once by the
     * implementation's init call when the interface is initialized.
     */
    IbmFactory eINSTANCE = com.ibm.impl.IbmFactoryImpl.init();

    ChineseWallType createChineseWallType();

    ChineseWallTypesType createChineseWallTypesType();

    ConflictSetsType createConflictSetsType();

    ConflictType createConflictType();

    DocumentRoot createDocumentRoot();

    FromPolicyType createFromPolicyType();

    NameWithFrom createNameWithFrom();

    ObjectLabelsType createObjectLabelsType();

    PolicyHeaderType createPolicyHeaderType();

    ResourceLabelType createResourceLabelType();

    SecurityLabelTemplateType createSecurityLabelTemplateType();

    SecurityPolicyDefinitionType createSecurityPolicyDefinitionType();

    SimpleTypeEnforcementType createSimpleTypeEnforcementType();

    SimpleTypeEnforcementTypesType createSimpleTypeEnforcementTypesType();

    SingleChineseWallType createSingleChineseWallType();

    SingleSimpleTypeEnforcementType createSingleSimpleTypeEnforcementType();

    SubjectLabelsType createSubjectLabelsType();

    VirtualMachineLabelType createVirtualMachineLabelType();

    /**
     * Returns the package metadata that belongs with this factory.
     */
    IbmPackage getIbmPackage();

}
