package com.ibm.util;

import com.ibm.IbmPackage;

import java.util.Map;

import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.util.XMLProcessor;

/**
 * <!-- begin-user-doc -->
 * This class contains helper methods to serialize and deserialize XML documents
 * <!-- end-user-doc -->
 * @see com.ibm.util.IbmResourceFactoryImpl
 * @generated
 */
public class IbmXMLProcessor extends XMLProcessor {

  /**
   * Public constructor to instantiate the helper.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   */
  public IbmXMLProcessor() {
    super((EPackage.Registry.INSTANCE));
    IbmPackage.eINSTANCE.eClass();
  }
  
  /**
   * Register for "*" and "xml" file extensions the IbmResourceFactoryImpl factory.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   */
  @Override
  protected Map<String, Resource.Factory> getRegistrations() {
    if (registrations == null) {
      super.getRegistrations();
      registrations.put("xml", new IbmResourceFactoryImpl());
      registrations.put("*", new IbmResourceFactoryImpl());
    }
    return registrations;
  }

} //IbmXMLProcessor
