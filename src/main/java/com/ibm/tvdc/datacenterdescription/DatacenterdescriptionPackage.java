/*
 * Declares the Ecore metadata for the datacenter description model as an EMF EPackage: twenty
 * class IDs, the feature IDs and feature counts of each class, and accessors returning the EClass,
 * EReference and EAttribute objects for every class and feature. Loading the interface runs
 * DatacenterdescriptionPackageImpl.init() to create the shared instance, and the nested Literals
 * interface reads each metadata object from that instance once, when Literals is first used. The
 * int constants let code pick a class or feature with a switch, while the accessors and literals
 * give the matching metadata objects. Both sets use the same names, so BLADE_TYPE__NAME exists as
 * the int 3 and also as an EAttribute literal.
 */
package com.ibm.tvdc.datacenterdescription;

import com.ibm.tvdc.datacenterdescription.impl.DatacenterdescriptionPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/**
 * The package of the datacenter description model: its classes and features, and the IDs the
 * generated classes switch on. Documents name the package by eNS_URI, the same URI under which
 * DatacenterdescriptionFactoryImpl looks up its factory.
 */
public interface DatacenterdescriptionPackage
  extends EPackage
{
  /**
   * Short name of the package as reported through EPackage; eNS_PREFIX holds the same text as the
   * namespace prefix that goes with eNS_URI.
   */
  String eNAME = "datacenterdescription";
  String eNS_URI = "http://www.ibm.com/tvdc/datacenterdescription";
  String eNS_PREFIX = "datacenterdescription";
  /**
   * Interface fields are implicitly static and final, so init() runs when this interface is
   * initialized, the first time a member that is not a compile-time constant is used. The int and
   * String constants here are compile-time constants that javac inlines, so reading them does not
   * trigger init(). Every accessor call and every Literals field goes through this one instance.
   */
  DatacenterdescriptionPackage eINSTANCE = DatacenterdescriptionPackageImpl.init();

  /**
   * Class IDs run from 0 through 19 with no gaps, one per EClass. Each class's feature IDs restart
   * at 0, so a feature ID has meaning only together with its class: BLADE_TYPE__NAME is 3 while
   * HOST_TYPE__NAME is 2.
   */
  int BAYS_TYPE = 0;
  int BAYS_TYPE__BAY = 0;
  /**
   * Each *_FEATURE_COUNT is the highest feature ID of its class plus one. Here the single bay
   * reference at 0 gives a count of 1, so adding a feature means appending the next ID and raising
   * the count with it.
   */
  int BAYS_TYPE_FEATURE_COUNT = 1;
  int BAY_TYPE = 1;
  /**
   * In BayType the blade reference takes ID 0 and the slot attribute ID 1, giving a count of 2.
   * References are numbered ahead of attributes here, as they are in the bladecenter, blade, host,
   * switchmodule, vbd, vdi and vm types.
   */
  int BAY_TYPE__BLADE = 0;
  int BAY_TYPE__SLOT = 1;
  int BAY_TYPE_FEATURE_COUNT = 2;
  /**
   * BladecenterType puts its bays and iomodules references at 0 and 1 and its name attribute at 2,
   * three features in all.
   */
  int BLADECENTER_TYPE = 2;
  int BLADECENTER_TYPE__BAYS = 0;
  int BLADECENTER_TYPE__IOMODULES = 1;
  int BLADECENTER_TYPE__NAME = 2;
  int BLADECENTER_TYPE_FEATURE_COUNT = 3;
  /**
   * BladeType has one reference, host at 0, and six attributes at 1 through 6, which is why
   * BLADE_TYPE_FEATURE_COUNT is 7.
   */
  int BLADE_TYPE = 3;
  int BLADE_TYPE__HOST = 0;
  int BLADE_TYPE__ARCH = 1;
  int BLADE_TYPE__LABEL_NAME = 2;
  int BLADE_TYPE__NAME = 3;
  int BLADE_TYPE__POLICY_NAME = 4;
  int BLADE_TYPE__POLICY_TYPE = 5;
  int BLADE_TYPE__SERIAL_NUMBER = 6;
  int BLADE_TYPE_FEATURE_COUNT = 7;
  /**
   * CgiType has only attributes: the path at 0 and the port at 1.
   */
  int CGI_TYPE = 4;
  int CGI_TYPE__CIM_CGI_PATH = 0;
  int CGI_TYPE__PORT = 1;
  int CGI_TYPE_FEATURE_COUNT = 2;
  /**
   * All three features of DatacenterType are references, numbered 0 to 2: bladecenter,
   * resourcelabels and vms.
   */
  int DATACENTER_TYPE = 5;
  int DATACENTER_TYPE__BLADECENTER = 0;
  int DATACENTER_TYPE__RESOURCELABELS = 1;
  int DATACENTER_TYPE__VMS = 2;
  int DATACENTER_TYPE_FEATURE_COUNT = 3;
  /**
   * DocumentRoot begins with the three features EMF gives a document root derived from an XML
   * schema. These are the mixed feature map, the namespace prefix map and the schema location map,
   * at IDs 0 to 2, and they come before any element.
   */
  int DOCUMENT_ROOT = 6;
  int DOCUMENT_ROOT__MIXED = 0;
  int DOCUMENT_ROOT__XMLNS_PREFIX_MAP = 1;
  int DOCUMENT_ROOT__XSI_SCHEMA_LOCATION = 2;
  /**
   * The element references start at 3. There is one for each class in this package other than the
   * document root itself, from bay to vtpm.
   */
  int DOCUMENT_ROOT__BAY = 3;
  int DOCUMENT_ROOT__BAYS = 4;
  int DOCUMENT_ROOT__BLADE = 5;
  int DOCUMENT_ROOT__BLADECENTER = 6;
  int DOCUMENT_ROOT__CGI = 7;
  int DOCUMENT_ROOT__DATACENTER = 8;
  int DOCUMENT_ROOT__HOST = 9;
  int DOCUMENT_ROOT__IOMODULES = 10;
  int DOCUMENT_ROOT__PORT = 11;
  int DOCUMENT_ROOT__RESOURCELABEL = 12;
  int DOCUMENT_ROOT__RESOURCELABELS = 13;
  int DOCUMENT_ROOT__SR = 14;
  int DOCUMENT_ROOT__SWITCHMODULE = 15;
  int DOCUMENT_ROOT__VBD = 16;
  int DOCUMENT_ROOT__VDI = 17;
  int DOCUMENT_ROOT__VIF = 18;
  int DOCUMENT_ROOT__VM = 19;
  int DOCUMENT_ROOT__VMS = 20;
  int DOCUMENT_ROOT__VTPM = 21;
  /**
   * Three bookkeeping features plus nineteen element references gives 3 + 19 = 22.
   */
  int DOCUMENT_ROOT_FEATURE_COUNT = 22;
  /**
   * HostType has two references, cgi and resourcelabels at 0 and 1, followed by nine attributes at
   * 2 through 10. That makes eleven features, matching HOST_TYPE_FEATURE_COUNT.
   */
  int HOST_TYPE = 7;
  int HOST_TYPE__CGI = 0;
  int HOST_TYPE__RESOURCELABELS = 1;
  int HOST_TYPE__NAME = 2;
  int HOST_TYPE__PASSWORD = 3;
  int HOST_TYPE__TYPE = 4;
  int HOST_TYPE__USERNAME = 5;
  int HOST_TYPE__VMS_USE_SWITCH = 6;
  int HOST_TYPE__XENAPI_PORT = 7;
  int HOST_TYPE__XENAPI_PROTOCOL = 8;
  int HOST_TYPE__XEND_PASSWORD = 9;
  int HOST_TYPE__XEND_USERNAME = 10;
  int HOST_TYPE_FEATURE_COUNT = 11;
  /**
   * Like BaysType, ResourcelabelsType and VmsType, IomodulesType wraps a single reference at ID 0,
   * so its feature count is 1.
   */
  int IOMODULES_TYPE = 8;
  int IOMODULES_TYPE__SWITCHMODULE = 0;
  int IOMODULES_TYPE_FEATURE_COUNT = 1;
  /**
   * The id and name attributes of PortType take IDs 0 and 1.
   */
  int PORT_TYPE = 9;
  int PORT_TYPE__ID = 0;
  int PORT_TYPE__NAME = 1;
  int PORT_TYPE_FEATURE_COUNT = 2;
  int RESOURCELABELS_TYPE = 10;
  int RESOURCELABELS_TYPE__RESOURCELABEL = 0;
  int RESOURCELABELS_TYPE_FEATURE_COUNT = 1;
  /**
   * ResourcelabelType has five attributes and no references, at IDs 0 to 4.
   */
  int RESOURCELABEL_TYPE = 11;
  int RESOURCELABEL_TYPE__NAME = 0;
  int RESOURCELABEL_TYPE__POLICY_NAME = 1;
  int RESOURCELABEL_TYPE__POLICY_TYPE = 2;
  int RESOURCELABEL_TYPE__RES_LABEL = 3;
  int RESOURCELABEL_TYPE__TYPE = 4;
  int RESOURCELABEL_TYPE_FEATURE_COUNT = 5;
  /**
   * The only feature of SrType is the name label attribute at 0, a count of 1.
   */
  int SR_TYPE = 12;
  int SR_TYPE__NAME_LABEL = 0;
  int SR_TYPE_FEATURE_COUNT = 1;
  /**
   * SwitchmoduleType puts its port reference at 0 ahead of five attributes, giving six features.
   */
  int SWITCHMODULE_TYPE = 13;
  int SWITCHMODULE_TYPE__PORT = 0;
  int SWITCHMODULE_TYPE__IP = 1;
  int SWITCHMODULE_TYPE__NAME = 2;
  int SWITCHMODULE_TYPE__PASSWORD = 3;
  int SWITCHMODULE_TYPE__TYPE = 4;
  int SWITCHMODULE_TYPE__USERNAME = 5;
  int SWITCHMODULE_TYPE_FEATURE_COUNT = 6;
  /**
   * VbdType references a vdi at 0; the booteable, device and read-only attributes follow at 1 to
   * 3, for a count of 4.
   */
  int VBD_TYPE = 14;
  int VBD_TYPE__VDI = 0;
  int VBD_TYPE__BOOTEABLE = 1;
  int VBD_TYPE__DEVICE = 2;
  int VBD_TYPE__READ_ONLY = 3;
  int VBD_TYPE_FEATURE_COUNT = 4;
  /**
   * VdiType references an sr at 0 and carries nine attributes at 1 through 9, so its count is 10.
   */
  int VDI_TYPE = 15;
  int VDI_TYPE__SR = 0;
  int VDI_TYPE__LOCATION = 1;
  int VDI_TYPE__NAME_LABEL = 2;
  int VDI_TYPE__POLICY_NAME = 3;
  int VDI_TYPE__POLICY_TYPE = 4;
  int VDI_TYPE__READ_ONLY = 5;
  int VDI_TYPE__RES_LABEL = 6;
  int VDI_TYPE__SHAREABLE = 7;
  int VDI_TYPE__TYPE = 8;
  int VDI_TYPE__VIRTUAL_SIZE = 9;
  int VDI_TYPE_FEATURE_COUNT = 10;
  /**
   * VifType has four attributes and no references, at IDs 0 to 3.
   */
  int VIF_TYPE = 16;
  int VIF_TYPE__MAC = 0;
  int VIF_TYPE__POLICY_NAME = 1;
  int VIF_TYPE__POLICY_TYPE = 2;
  int VIF_TYPE__RES_LABEL = 3;
  int VIF_TYPE_FEATURE_COUNT = 4;
  int VMS_TYPE = 17;
  int VMS_TYPE__VM = 0;
  int VMS_TYPE_FEATURE_COUNT = 1;
  /**
   * VmType numbers its three references, vif, vtpm and vbd, at 0 to 2, then nine attributes at 3
   * to 11, twelve features in all.
   */
  int VM_TYPE = 18;
  int VM_TYPE__VIF = 0;
  int VM_TYPE__VTPM = 1;
  int VM_TYPE__VBD = 2;
  int VM_TYPE__INIT_ON_BLADE = 3;
  int VM_TYPE__MEMORY = 4;
  int VM_TYPE__NAME = 5;
  int VM_TYPE__POLICY_NAME = 6;
  int VM_TYPE__POLICY_TYPE = 7;
  int VM_TYPE__PV_ARGS = 8;
  int VM_TYPE__PV_KERNEL = 9;
  int VM_TYPE__PV_RAMDISK = 10;
  int VM_TYPE__VM_LABEL = 11;
  int VM_TYPE_FEATURE_COUNT = 12;
  /**
   * VtpmType is the only class here with no features: its count is 0, it has no VTPM_TYPE__
   * feature IDs, and getVtpmType is its only accessor.
   */
  int VTPM_TYPE = 19;
  int VTPM_TYPE_FEATURE_COUNT = 0;

  /**
   * Each class has one accessor for its EClass followed by one per feature, typed EReference or
   * EAttribute to match the feature's kind. A getter name joins the class name and the feature
   * name with an underscore, as getBaysType_Bay does for BAYS_TYPE__BAY.
   */
  EClass getBaysType();

  EReference getBaysType_Bay();

  EClass getBayType();

  EReference getBayType_Blade();

  /**
   * Slot is an EAttribute while blade is an EReference, the same split between kinds as in the
   * numbering of BayType's features.
   */
  EAttribute getBayType_Slot();

  EClass getBladecenterType();

  EReference getBladecenterType_Bays();

  EReference getBladecenterType_Iomodules();

  EAttribute getBladecenterType_Name();

  EClass getBladeType();

  EReference getBladeType_Host();

  EAttribute getBladeType_Arch();

  EAttribute getBladeType_LabelName();

  EAttribute getBladeType_Name();

  EAttribute getBladeType_PolicyName();

  EAttribute getBladeType_PolicyType();

  EAttribute getBladeType_SerialNumber();

  EClass getCgiType();

  EAttribute getCgiType_CimCgiPath();

  EAttribute getCgiType_Port();

  EClass getDatacenterType();

  EReference getDatacenterType_Bladecenter();

  EReference getDatacenterType_Resourcelabels();

  EReference getDatacenterType_Vms();

  /**
   * The document root accessors follow its numbering. getDocumentRoot_Mixed returns an EAttribute
   * for the feature map, while the prefix map, the schema location and every element accessor
   * return EReference.
   */
  EClass getDocumentRoot();

  EAttribute getDocumentRoot_Mixed();

  EReference getDocumentRoot_XMLNSPrefixMap();

  EReference getDocumentRoot_XSISchemaLocation();

  EReference getDocumentRoot_Bay();

  EReference getDocumentRoot_Bays();

  EReference getDocumentRoot_Blade();

  EReference getDocumentRoot_Bladecenter();

  EReference getDocumentRoot_Cgi();

  EReference getDocumentRoot_Datacenter();

  EReference getDocumentRoot_Host();

  EReference getDocumentRoot_Iomodules();

  EReference getDocumentRoot_Port();

  EReference getDocumentRoot_Resourcelabel();

  EReference getDocumentRoot_Resourcelabels();

  EReference getDocumentRoot_Sr();

  EReference getDocumentRoot_Switchmodule();

  EReference getDocumentRoot_Vbd();

  EReference getDocumentRoot_Vdi();

  EReference getDocumentRoot_Vif();

  EReference getDocumentRoot_Vm();

  EReference getDocumentRoot_Vms();

  EReference getDocumentRoot_Vtpm();

  /**
   * Of the host accessors, only cgi and resourcelabels are references; every other feature of the
   * host comes back as an EAttribute.
   */
  EClass getHostType();

  EReference getHostType_Cgi();

  EReference getHostType_Resourcelabels();

  EAttribute getHostType_Name();

  EAttribute getHostType_Password();

  EAttribute getHostType_Type();

  EAttribute getHostType_Username();

  EAttribute getHostType_VmsUseSwitch();

  EAttribute getHostType_XenapiPort();

  EAttribute getHostType_XenapiProtocol();

  EAttribute getHostType_XendPassword();

  EAttribute getHostType_XendUsername();

  EClass getIomodulesType();

  EReference getIomodulesType_Switchmodule();

  EClass getPortType();

  EAttribute getPortType_Id();

  EAttribute getPortType_Name();

  EClass getResourcelabelsType();

  EReference getResourcelabelsType_Resourcelabel();

  EClass getResourcelabelType();

  EAttribute getResourcelabelType_Name();

  EAttribute getResourcelabelType_PolicyName();

  EAttribute getResourcelabelType_PolicyType();

  EAttribute getResourcelabelType_ResLabel();

  EAttribute getResourcelabelType_Type();

  EClass getSrType();

  EAttribute getSrType_NameLabel();

  EClass getSwitchmoduleType();

  EReference getSwitchmoduleType_Port();

  EAttribute getSwitchmoduleType_Ip();

  EAttribute getSwitchmoduleType_Name();

  EAttribute getSwitchmoduleType_Password();

  EAttribute getSwitchmoduleType_Type();

  EAttribute getSwitchmoduleType_Username();

  EClass getVbdType();

  /**
   * getVbdType_Vdi and getVdiType_Sr return references, so a vbd reaches its vdi, and a vdi its
   * sr, through these features rather than through attributes.
   */
  EReference getVbdType_Vdi();

  EAttribute getVbdType_Booteable();

  EAttribute getVbdType_Device();

  EAttribute getVbdType_ReadOnly();

  EClass getVdiType();

  EReference getVdiType_Sr();

  EAttribute getVdiType_Location();

  EAttribute getVdiType_NameLabel();

  EAttribute getVdiType_PolicyName();

  EAttribute getVdiType_PolicyType();

  EAttribute getVdiType_ReadOnly();

  EAttribute getVdiType_ResLabel();

  EAttribute getVdiType_Shareable();

  EAttribute getVdiType_Type();

  EAttribute getVdiType_VirtualSize();

  EClass getVifType();

  EAttribute getVifType_Mac();

  EAttribute getVifType_PolicyName();

  EAttribute getVifType_PolicyType();

  EAttribute getVifType_ResLabel();

  EClass getVmsType();

  EReference getVmsType_Vm();

  EClass getVmType();

  /**
   * The three VmType reference accessors come first, in the same order as their IDs 0 to 2.
   */
  EReference getVmType_Vif();

  EReference getVmType_Vtpm();

  EReference getVmType_Vbd();

  EAttribute getVmType_InitOnBlade();

  EAttribute getVmType_Memory();

  EAttribute getVmType_Name();

  EAttribute getVmType_PolicyName();

  EAttribute getVmType_PolicyType();

  EAttribute getVmType_PVArgs();

  EAttribute getVmType_PVKernel();

  EAttribute getVmType_PVRamdisk();

  EAttribute getVmType_VmLabel();

  /**
   * No feature accessors follow getVtpmType, matching VTPM_TYPE_FEATURE_COUNT of 0.
   */
  EClass getVtpmType();

  /**
   * Returns the factory tied to this package. It is reached through the same eINSTANCE as the
   * metadata, for example
   * DatacenterdescriptionPackage.eINSTANCE.getDatacenterdescriptionFactory().
   */
  DatacenterdescriptionFactory getDatacenterdescriptionFactory();

  /**
   * Literals holds the same metadata as the accessors, as static fields, so code can write
   * Literals.HOST_TYPE__NAME in place of eINSTANCE.getHostType_Name(). Its fields are not
   * compile-time constants, so they are filled when Literals is first initialized. Each one reads
   * DatacenterdescriptionPackage.eINSTANCE, which makes sure the package instance exists before
   * any literal is assigned.
   */
  public static abstract interface Literals
  {
    /**
     * Each field shares its name with an int ID above but holds a metadata object rather than a
     * number. It cannot serve as a switch case label, so switches must use the int form.
     */
    public static final EClass BAYS_TYPE = DatacenterdescriptionPackage.eINSTANCE.getBaysType();
    public static final EReference BAYS_TYPE__BAY = DatacenterdescriptionPackage.eINSTANCE.getBaysType_Bay();
    public static final EClass BAY_TYPE = DatacenterdescriptionPackage.eINSTANCE.getBayType();
    public static final EReference BAY_TYPE__BLADE = DatacenterdescriptionPackage.eINSTANCE.getBayType_Blade();
    public static final EAttribute BAY_TYPE__SLOT = DatacenterdescriptionPackage.eINSTANCE.getBayType_Slot();
    public static final EClass BLADECENTER_TYPE = DatacenterdescriptionPackage.eINSTANCE.getBladecenterType();
    public static final EReference BLADECENTER_TYPE__BAYS = DatacenterdescriptionPackage.eINSTANCE.getBladecenterType_Bays();
    public static final EReference BLADECENTER_TYPE__IOMODULES = DatacenterdescriptionPackage.eINSTANCE.getBladecenterType_Iomodules();
    public static final EAttribute BLADECENTER_TYPE__NAME = DatacenterdescriptionPackage.eINSTANCE.getBladecenterType_Name();
    public static final EClass BLADE_TYPE = DatacenterdescriptionPackage.eINSTANCE.getBladeType();
    public static final EReference BLADE_TYPE__HOST = DatacenterdescriptionPackage.eINSTANCE.getBladeType_Host();
    public static final EAttribute BLADE_TYPE__ARCH = DatacenterdescriptionPackage.eINSTANCE.getBladeType_Arch();
    public static final EAttribute BLADE_TYPE__LABEL_NAME = DatacenterdescriptionPackage.eINSTANCE.getBladeType_LabelName();
    public static final EAttribute BLADE_TYPE__NAME = DatacenterdescriptionPackage.eINSTANCE.getBladeType_Name();
    public static final EAttribute BLADE_TYPE__POLICY_NAME = DatacenterdescriptionPackage.eINSTANCE.getBladeType_PolicyName();
    public static final EAttribute BLADE_TYPE__POLICY_TYPE = DatacenterdescriptionPackage.eINSTANCE.getBladeType_PolicyType();
    public static final EAttribute BLADE_TYPE__SERIAL_NUMBER = DatacenterdescriptionPackage.eINSTANCE.getBladeType_SerialNumber();
    public static final EClass CGI_TYPE = DatacenterdescriptionPackage.eINSTANCE.getCgiType();
    public static final EAttribute CGI_TYPE__CIM_CGI_PATH = DatacenterdescriptionPackage.eINSTANCE.getCgiType_CimCgiPath();
    public static final EAttribute CGI_TYPE__PORT = DatacenterdescriptionPackage.eINSTANCE.getCgiType_Port();
    public static final EClass DATACENTER_TYPE = DatacenterdescriptionPackage.eINSTANCE.getDatacenterType();
    public static final EReference DATACENTER_TYPE__BLADECENTER = DatacenterdescriptionPackage.eINSTANCE.getDatacenterType_Bladecenter();
    public static final EReference DATACENTER_TYPE__RESOURCELABELS = DatacenterdescriptionPackage.eINSTANCE.getDatacenterType_Resourcelabels();
    public static final EReference DATACENTER_TYPE__VMS = DatacenterdescriptionPackage.eINSTANCE.getDatacenterType_Vms();
    /**
     * The document root literals cover all 22 of its features, including the mixed feature map,
     * the prefix map and the schema location.
     */
    public static final EClass DOCUMENT_ROOT = DatacenterdescriptionPackage.eINSTANCE.getDocumentRoot();
    public static final EAttribute DOCUMENT_ROOT__MIXED = DatacenterdescriptionPackage.eINSTANCE.getDocumentRoot_Mixed();
    public static final EReference DOCUMENT_ROOT__XMLNS_PREFIX_MAP = DatacenterdescriptionPackage.eINSTANCE.getDocumentRoot_XMLNSPrefixMap();
    public static final EReference DOCUMENT_ROOT__XSI_SCHEMA_LOCATION = DatacenterdescriptionPackage.eINSTANCE.getDocumentRoot_XSISchemaLocation();
    public static final EReference DOCUMENT_ROOT__BAY = DatacenterdescriptionPackage.eINSTANCE.getDocumentRoot_Bay();
    public static final EReference DOCUMENT_ROOT__BAYS = DatacenterdescriptionPackage.eINSTANCE.getDocumentRoot_Bays();
    public static final EReference DOCUMENT_ROOT__BLADE = DatacenterdescriptionPackage.eINSTANCE.getDocumentRoot_Blade();
    public static final EReference DOCUMENT_ROOT__BLADECENTER = DatacenterdescriptionPackage.eINSTANCE.getDocumentRoot_Bladecenter();
    public static final EReference DOCUMENT_ROOT__CGI = DatacenterdescriptionPackage.eINSTANCE.getDocumentRoot_Cgi();
    public static final EReference DOCUMENT_ROOT__DATACENTER = DatacenterdescriptionPackage.eINSTANCE.getDocumentRoot_Datacenter();
    public static final EReference DOCUMENT_ROOT__HOST = DatacenterdescriptionPackage.eINSTANCE.getDocumentRoot_Host();
    public static final EReference DOCUMENT_ROOT__IOMODULES = DatacenterdescriptionPackage.eINSTANCE.getDocumentRoot_Iomodules();
    public static final EReference DOCUMENT_ROOT__PORT = DatacenterdescriptionPackage.eINSTANCE.getDocumentRoot_Port();
    public static final EReference DOCUMENT_ROOT__RESOURCELABEL = DatacenterdescriptionPackage.eINSTANCE.getDocumentRoot_Resourcelabel();
    public static final EReference DOCUMENT_ROOT__RESOURCELABELS = DatacenterdescriptionPackage.eINSTANCE.getDocumentRoot_Resourcelabels();
    public static final EReference DOCUMENT_ROOT__SR = DatacenterdescriptionPackage.eINSTANCE.getDocumentRoot_Sr();
    public static final EReference DOCUMENT_ROOT__SWITCHMODULE = DatacenterdescriptionPackage.eINSTANCE.getDocumentRoot_Switchmodule();
    public static final EReference DOCUMENT_ROOT__VBD = DatacenterdescriptionPackage.eINSTANCE.getDocumentRoot_Vbd();
    public static final EReference DOCUMENT_ROOT__VDI = DatacenterdescriptionPackage.eINSTANCE.getDocumentRoot_Vdi();
    public static final EReference DOCUMENT_ROOT__VIF = DatacenterdescriptionPackage.eINSTANCE.getDocumentRoot_Vif();
    public static final EReference DOCUMENT_ROOT__VM = DatacenterdescriptionPackage.eINSTANCE.getDocumentRoot_Vm();
    public static final EReference DOCUMENT_ROOT__VMS = DatacenterdescriptionPackage.eINSTANCE.getDocumentRoot_Vms();
    public static final EReference DOCUMENT_ROOT__VTPM = DatacenterdescriptionPackage.eINSTANCE.getDocumentRoot_Vtpm();
    /**
     * Literal fields keep the same order as the accessor list: each EClass field is followed by
     * the fields for that class's features.
     */
    public static final EClass HOST_TYPE = DatacenterdescriptionPackage.eINSTANCE.getHostType();
    public static final EReference HOST_TYPE__CGI = DatacenterdescriptionPackage.eINSTANCE.getHostType_Cgi();
    public static final EReference HOST_TYPE__RESOURCELABELS = DatacenterdescriptionPackage.eINSTANCE.getHostType_Resourcelabels();
    public static final EAttribute HOST_TYPE__NAME = DatacenterdescriptionPackage.eINSTANCE.getHostType_Name();
    public static final EAttribute HOST_TYPE__PASSWORD = DatacenterdescriptionPackage.eINSTANCE.getHostType_Password();
    public static final EAttribute HOST_TYPE__TYPE = DatacenterdescriptionPackage.eINSTANCE.getHostType_Type();
    public static final EAttribute HOST_TYPE__USERNAME = DatacenterdescriptionPackage.eINSTANCE.getHostType_Username();
    public static final EAttribute HOST_TYPE__VMS_USE_SWITCH = DatacenterdescriptionPackage.eINSTANCE.getHostType_VmsUseSwitch();
    public static final EAttribute HOST_TYPE__XENAPI_PORT = DatacenterdescriptionPackage.eINSTANCE.getHostType_XenapiPort();
    public static final EAttribute HOST_TYPE__XENAPI_PROTOCOL = DatacenterdescriptionPackage.eINSTANCE.getHostType_XenapiProtocol();
    public static final EAttribute HOST_TYPE__XEND_PASSWORD = DatacenterdescriptionPackage.eINSTANCE.getHostType_XendPassword();
    public static final EAttribute HOST_TYPE__XEND_USERNAME = DatacenterdescriptionPackage.eINSTANCE.getHostType_XendUsername();
    public static final EClass IOMODULES_TYPE = DatacenterdescriptionPackage.eINSTANCE.getIomodulesType();
    public static final EReference IOMODULES_TYPE__SWITCHMODULE = DatacenterdescriptionPackage.eINSTANCE.getIomodulesType_Switchmodule();
    public static final EClass PORT_TYPE = DatacenterdescriptionPackage.eINSTANCE.getPortType();
    public static final EAttribute PORT_TYPE__ID = DatacenterdescriptionPackage.eINSTANCE.getPortType_Id();
    public static final EAttribute PORT_TYPE__NAME = DatacenterdescriptionPackage.eINSTANCE.getPortType_Name();
    public static final EClass RESOURCELABELS_TYPE = DatacenterdescriptionPackage.eINSTANCE.getResourcelabelsType();
    public static final EReference RESOURCELABELS_TYPE__RESOURCELABEL = DatacenterdescriptionPackage.eINSTANCE.getResourcelabelsType_Resourcelabel();
    public static final EClass RESOURCELABEL_TYPE = DatacenterdescriptionPackage.eINSTANCE.getResourcelabelType();
    public static final EAttribute RESOURCELABEL_TYPE__NAME = DatacenterdescriptionPackage.eINSTANCE.getResourcelabelType_Name();
    public static final EAttribute RESOURCELABEL_TYPE__POLICY_NAME = DatacenterdescriptionPackage.eINSTANCE.getResourcelabelType_PolicyName();
    public static final EAttribute RESOURCELABEL_TYPE__POLICY_TYPE = DatacenterdescriptionPackage.eINSTANCE.getResourcelabelType_PolicyType();
    public static final EAttribute RESOURCELABEL_TYPE__RES_LABEL = DatacenterdescriptionPackage.eINSTANCE.getResourcelabelType_ResLabel();
    public static final EAttribute RESOURCELABEL_TYPE__TYPE = DatacenterdescriptionPackage.eINSTANCE.getResourcelabelType_Type();
    public static final EClass SR_TYPE = DatacenterdescriptionPackage.eINSTANCE.getSrType();
    public static final EAttribute SR_TYPE__NAME_LABEL = DatacenterdescriptionPackage.eINSTANCE.getSrType_NameLabel();
    public static final EClass SWITCHMODULE_TYPE = DatacenterdescriptionPackage.eINSTANCE.getSwitchmoduleType();
    public static final EReference SWITCHMODULE_TYPE__PORT = DatacenterdescriptionPackage.eINSTANCE.getSwitchmoduleType_Port();
    public static final EAttribute SWITCHMODULE_TYPE__IP = DatacenterdescriptionPackage.eINSTANCE.getSwitchmoduleType_Ip();
    public static final EAttribute SWITCHMODULE_TYPE__NAME = DatacenterdescriptionPackage.eINSTANCE.getSwitchmoduleType_Name();
    public static final EAttribute SWITCHMODULE_TYPE__PASSWORD = DatacenterdescriptionPackage.eINSTANCE.getSwitchmoduleType_Password();
    public static final EAttribute SWITCHMODULE_TYPE__TYPE = DatacenterdescriptionPackage.eINSTANCE.getSwitchmoduleType_Type();
    public static final EAttribute SWITCHMODULE_TYPE__USERNAME = DatacenterdescriptionPackage.eINSTANCE.getSwitchmoduleType_Username();
    public static final EClass VBD_TYPE = DatacenterdescriptionPackage.eINSTANCE.getVbdType();
    public static final EReference VBD_TYPE__VDI = DatacenterdescriptionPackage.eINSTANCE.getVbdType_Vdi();
    public static final EAttribute VBD_TYPE__BOOTEABLE = DatacenterdescriptionPackage.eINSTANCE.getVbdType_Booteable();
    public static final EAttribute VBD_TYPE__DEVICE = DatacenterdescriptionPackage.eINSTANCE.getVbdType_Device();
    public static final EAttribute VBD_TYPE__READ_ONLY = DatacenterdescriptionPackage.eINSTANCE.getVbdType_ReadOnly();
    public static final EClass VDI_TYPE = DatacenterdescriptionPackage.eINSTANCE.getVdiType();
    public static final EReference VDI_TYPE__SR = DatacenterdescriptionPackage.eINSTANCE.getVdiType_Sr();
    public static final EAttribute VDI_TYPE__LOCATION = DatacenterdescriptionPackage.eINSTANCE.getVdiType_Location();
    public static final EAttribute VDI_TYPE__NAME_LABEL = DatacenterdescriptionPackage.eINSTANCE.getVdiType_NameLabel();
    public static final EAttribute VDI_TYPE__POLICY_NAME = DatacenterdescriptionPackage.eINSTANCE.getVdiType_PolicyName();
    public static final EAttribute VDI_TYPE__POLICY_TYPE = DatacenterdescriptionPackage.eINSTANCE.getVdiType_PolicyType();
    public static final EAttribute VDI_TYPE__READ_ONLY = DatacenterdescriptionPackage.eINSTANCE.getVdiType_ReadOnly();
    public static final EAttribute VDI_TYPE__RES_LABEL = DatacenterdescriptionPackage.eINSTANCE.getVdiType_ResLabel();
    public static final EAttribute VDI_TYPE__SHAREABLE = DatacenterdescriptionPackage.eINSTANCE.getVdiType_Shareable();
    public static final EAttribute VDI_TYPE__TYPE = DatacenterdescriptionPackage.eINSTANCE.getVdiType_Type();
    public static final EAttribute VDI_TYPE__VIRTUAL_SIZE = DatacenterdescriptionPackage.eINSTANCE.getVdiType_VirtualSize();
    public static final EClass VIF_TYPE = DatacenterdescriptionPackage.eINSTANCE.getVifType();
    public static final EAttribute VIF_TYPE__MAC = DatacenterdescriptionPackage.eINSTANCE.getVifType_Mac();
    public static final EAttribute VIF_TYPE__POLICY_NAME = DatacenterdescriptionPackage.eINSTANCE.getVifType_PolicyName();
    public static final EAttribute VIF_TYPE__POLICY_TYPE = DatacenterdescriptionPackage.eINSTANCE.getVifType_PolicyType();
    public static final EAttribute VIF_TYPE__RES_LABEL = DatacenterdescriptionPackage.eINSTANCE.getVifType_ResLabel();
    public static final EClass VMS_TYPE = DatacenterdescriptionPackage.eINSTANCE.getVmsType();
    public static final EReference VMS_TYPE__VM = DatacenterdescriptionPackage.eINSTANCE.getVmsType_Vm();
    /**
     * The VM_TYPE literals cover the three references and nine attributes numbered 0 to 11 above.
     */
    public static final EClass VM_TYPE = DatacenterdescriptionPackage.eINSTANCE.getVmType();
    public static final EReference VM_TYPE__VIF = DatacenterdescriptionPackage.eINSTANCE.getVmType_Vif();
    public static final EReference VM_TYPE__VTPM = DatacenterdescriptionPackage.eINSTANCE.getVmType_Vtpm();
    public static final EReference VM_TYPE__VBD = DatacenterdescriptionPackage.eINSTANCE.getVmType_Vbd();
    public static final EAttribute VM_TYPE__INIT_ON_BLADE = DatacenterdescriptionPackage.eINSTANCE.getVmType_InitOnBlade();
    public static final EAttribute VM_TYPE__MEMORY = DatacenterdescriptionPackage.eINSTANCE.getVmType_Memory();
    public static final EAttribute VM_TYPE__NAME = DatacenterdescriptionPackage.eINSTANCE.getVmType_Name();
    public static final EAttribute VM_TYPE__POLICY_NAME = DatacenterdescriptionPackage.eINSTANCE.getVmType_PolicyName();
    public static final EAttribute VM_TYPE__POLICY_TYPE = DatacenterdescriptionPackage.eINSTANCE.getVmType_PolicyType();
    public static final EAttribute VM_TYPE__PV_ARGS = DatacenterdescriptionPackage.eINSTANCE.getVmType_PVArgs();
    public static final EAttribute VM_TYPE__PV_KERNEL = DatacenterdescriptionPackage.eINSTANCE.getVmType_PVKernel();
    public static final EAttribute VM_TYPE__PV_RAMDISK = DatacenterdescriptionPackage.eINSTANCE.getVmType_PVRamdisk();
    public static final EAttribute VM_TYPE__VM_LABEL = DatacenterdescriptionPackage.eINSTANCE.getVmType_VmLabel();
    /**
     * VtpmType has no features, so it contributes only its EClass literal.
     */
    public static final EClass VTPM_TYPE = DatacenterdescriptionPackage.eINSTANCE.getVtpmType();
  }
}
