package com.ibm.tvdc.datacenterdescription.impl;

import com.ibm.tvdc.datacenterdescription.BayType;
import com.ibm.tvdc.datacenterdescription.BaysType;
import com.ibm.tvdc.datacenterdescription.BladeType;
import com.ibm.tvdc.datacenterdescription.BladecenterType;
import com.ibm.tvdc.datacenterdescription.CgiType;
import com.ibm.tvdc.datacenterdescription.DatacenterType;
import com.ibm.tvdc.datacenterdescription.DatacenterdescriptionFactory;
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

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage.Registry;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.eclipse.emf.ecore.xml.type.XMLTypePackage;

/**
 * <!-- begin-user-doc --> An implementation of the model <b>Package</b>. <!--
 * end-user-doc -->
 * @generated
 */
public class DatacenterdescriptionPackageImpl extends EPackageImpl implements
		DatacenterdescriptionPackage {
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private EClass baysTypeEClass = null;
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private EClass bayTypeEClass = null;
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private EClass bladecenterTypeEClass = null;
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private EClass bladeTypeEClass = null;
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private EClass cgiTypeEClass = null;
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private EClass datacenterTypeEClass = null;
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private EClass documentRootEClass = null;
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private EClass hostTypeEClass = null;
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private EClass iomodulesTypeEClass = null;
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private EClass portTypeEClass = null;
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private EClass resourcelabelsTypeEClass = null;
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private EClass resourcelabelTypeEClass = null;
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private EClass srTypeEClass = null;
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private EClass switchmoduleTypeEClass = null;
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private EClass vbdTypeEClass = null;
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private EClass vdiTypeEClass = null;
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private EClass vifTypeEClass = null;
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private EClass vmsTypeEClass = null;
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private EClass vmTypeEClass = null;
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private EClass vtpmTypeEClass = null;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	private DatacenterdescriptionPackageImpl() {
		super(
				eNS_URI,
				DatacenterdescriptionFactory.eINSTANCE);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private static boolean isInited = false;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public static DatacenterdescriptionPackage init() {
		if (isInited)
			return (DatacenterdescriptionPackage) Registry.INSTANCE
					.getEPackage(eNS_URI);

		// Obtain or create and register package
		DatacenterdescriptionPackageImpl theDatacenterdescriptionPackage = (DatacenterdescriptionPackageImpl) (Registry.INSTANCE
				.getEPackage(eNS_URI) instanceof DatacenterdescriptionPackageImpl ? Registry.INSTANCE
				.getEPackage(eNS_URI) : new DatacenterdescriptionPackageImpl());

		isInited = true;

		// Initialize simple dependencies
		XMLTypePackage.eINSTANCE.eClass();

		// Create package meta-data objects
		theDatacenterdescriptionPackage.createPackageContents();

		// Initialize created meta-data
		theDatacenterdescriptionPackage.initializePackageContents();

		// Mark meta-data to indicate it can't be changed
		theDatacenterdescriptionPackage.freeze();

		return theDatacenterdescriptionPackage;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EClass getBaysType() {
		return baysTypeEClass;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EReference getBaysType_Bay() {
		return (EReference) baysTypeEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EClass getBayType() {
		return bayTypeEClass;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EReference getBayType_Blade() {
		return (EReference) bayTypeEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getBayType_Slot() {
		return (EAttribute) bayTypeEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EClass getBladecenterType() {
		return bladecenterTypeEClass;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EReference getBladecenterType_Bays() {
		return (EReference) bladecenterTypeEClass.getEStructuralFeatures().get(
				0);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EReference getBladecenterType_Iomodules() {
		return (EReference) bladecenterTypeEClass.getEStructuralFeatures().get(
				1);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getBladecenterType_Name() {
		return (EAttribute) bladecenterTypeEClass.getEStructuralFeatures().get(
				2);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EClass getBladeType() {
		return bladeTypeEClass;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EReference getBladeType_Host() {
		return (EReference) bladeTypeEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getBladeType_Arch() {
		return (EAttribute) bladeTypeEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getBladeType_LabelName() {
		return (EAttribute) bladeTypeEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getBladeType_Name() {
		return (EAttribute) bladeTypeEClass.getEStructuralFeatures().get(3);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getBladeType_PolicyName() {
		return (EAttribute) bladeTypeEClass.getEStructuralFeatures().get(4);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getBladeType_PolicyType() {
		return (EAttribute) bladeTypeEClass.getEStructuralFeatures().get(5);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getBladeType_SerialNumber() {
		return (EAttribute) bladeTypeEClass.getEStructuralFeatures().get(6);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EClass getCgiType() {
		return cgiTypeEClass;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getCgiType_CimCgiPath() {
		return (EAttribute) cgiTypeEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getCgiType_Port() {
		return (EAttribute) cgiTypeEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EClass getDatacenterType() {
		return datacenterTypeEClass;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EReference getDatacenterType_Bladecenter() {
		return (EReference) datacenterTypeEClass.getEStructuralFeatures().get(
				0);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EReference getDatacenterType_Resourcelabels() {
		return (EReference) datacenterTypeEClass.getEStructuralFeatures().get(
				1);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EReference getDatacenterType_Vms() {
		return (EReference) datacenterTypeEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EClass getDocumentRoot() {
		return documentRootEClass;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getDocumentRoot_Mixed() {
		return (EAttribute) documentRootEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EReference getDocumentRoot_XMLNSPrefixMap() {
		return (EReference) documentRootEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EReference getDocumentRoot_XSISchemaLocation() {
		return (EReference) documentRootEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EReference getDocumentRoot_Bay() {
		return (EReference) documentRootEClass.getEStructuralFeatures().get(3);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EReference getDocumentRoot_Bays() {
		return (EReference) documentRootEClass.getEStructuralFeatures().get(4);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EReference getDocumentRoot_Blade() {
		return (EReference) documentRootEClass.getEStructuralFeatures().get(5);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EReference getDocumentRoot_Bladecenter() {
		return (EReference) documentRootEClass.getEStructuralFeatures().get(6);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EReference getDocumentRoot_Cgi() {
		return (EReference) documentRootEClass.getEStructuralFeatures().get(7);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EReference getDocumentRoot_Datacenter() {
		return (EReference) documentRootEClass.getEStructuralFeatures().get(8);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EReference getDocumentRoot_Host() {
		return (EReference) documentRootEClass.getEStructuralFeatures().get(9);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EReference getDocumentRoot_Iomodules() {
		return (EReference) documentRootEClass.getEStructuralFeatures().get(10);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EReference getDocumentRoot_Port() {
		return (EReference) documentRootEClass.getEStructuralFeatures().get(11);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EReference getDocumentRoot_Resourcelabel() {
		return (EReference) documentRootEClass.getEStructuralFeatures().get(12);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EReference getDocumentRoot_Resourcelabels() {
		return (EReference) documentRootEClass.getEStructuralFeatures().get(13);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EReference getDocumentRoot_Sr() {
		return (EReference) documentRootEClass.getEStructuralFeatures().get(14);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EReference getDocumentRoot_Switchmodule() {
		return (EReference) documentRootEClass.getEStructuralFeatures().get(15);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EReference getDocumentRoot_Vbd() {
		return (EReference) documentRootEClass.getEStructuralFeatures().get(16);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EReference getDocumentRoot_Vdi() {
		return (EReference) documentRootEClass.getEStructuralFeatures().get(17);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EReference getDocumentRoot_Vif() {
		return (EReference) documentRootEClass.getEStructuralFeatures().get(18);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EReference getDocumentRoot_Vm() {
		return (EReference) documentRootEClass.getEStructuralFeatures().get(19);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EReference getDocumentRoot_Vms() {
		return (EReference) documentRootEClass.getEStructuralFeatures().get(20);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EReference getDocumentRoot_Vtpm() {
		return (EReference) documentRootEClass.getEStructuralFeatures().get(21);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EClass getHostType() {
		return hostTypeEClass;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EReference getHostType_Cgi() {
		return (EReference) hostTypeEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EReference getHostType_Resourcelabels() {
		return (EReference) hostTypeEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getHostType_Name() {
		return (EAttribute) hostTypeEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getHostType_Password() {
		return (EAttribute) hostTypeEClass.getEStructuralFeatures().get(3);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getHostType_Type() {
		return (EAttribute) hostTypeEClass.getEStructuralFeatures().get(4);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getHostType_Username() {
		return (EAttribute) hostTypeEClass.getEStructuralFeatures().get(5);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getHostType_VmsUseSwitch() {
		return (EAttribute) hostTypeEClass.getEStructuralFeatures().get(6);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getHostType_XenapiPort() {
		return (EAttribute) hostTypeEClass.getEStructuralFeatures().get(7);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getHostType_XenapiProtocol() {
		return (EAttribute) hostTypeEClass.getEStructuralFeatures().get(8);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getHostType_XendPassword() {
		return (EAttribute) hostTypeEClass.getEStructuralFeatures().get(9);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getHostType_XendUsername() {
		return (EAttribute) hostTypeEClass.getEStructuralFeatures().get(10);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EClass getIomodulesType() {
		return iomodulesTypeEClass;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EReference getIomodulesType_Switchmodule() {
		return (EReference) iomodulesTypeEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EClass getPortType() {
		return portTypeEClass;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getPortType_Id() {
		return (EAttribute) portTypeEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getPortType_Name() {
		return (EAttribute) portTypeEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EClass getResourcelabelsType() {
		return resourcelabelsTypeEClass;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EReference getResourcelabelsType_Resourcelabel() {
		return (EReference) resourcelabelsTypeEClass.getEStructuralFeatures()
				.get(0);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EClass getResourcelabelType() {
		return resourcelabelTypeEClass;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getResourcelabelType_Name() {
		return (EAttribute) resourcelabelTypeEClass.getEStructuralFeatures()
				.get(0);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getResourcelabelType_PolicyName() {
		return (EAttribute) resourcelabelTypeEClass.getEStructuralFeatures()
				.get(1);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getResourcelabelType_PolicyType() {
		return (EAttribute) resourcelabelTypeEClass.getEStructuralFeatures()
				.get(2);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getResourcelabelType_ResLabel() {
		return (EAttribute) resourcelabelTypeEClass.getEStructuralFeatures()
				.get(3);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getResourcelabelType_Type() {
		return (EAttribute) resourcelabelTypeEClass.getEStructuralFeatures()
				.get(4);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EClass getSrType() {
		return srTypeEClass;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getSrType_NameLabel() {
		return (EAttribute) srTypeEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EClass getSwitchmoduleType() {
		return switchmoduleTypeEClass;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EReference getSwitchmoduleType_Port() {
		return (EReference) switchmoduleTypeEClass.getEStructuralFeatures()
				.get(0);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getSwitchmoduleType_Ip() {
		return (EAttribute) switchmoduleTypeEClass.getEStructuralFeatures()
				.get(1);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getSwitchmoduleType_Name() {
		return (EAttribute) switchmoduleTypeEClass.getEStructuralFeatures()
				.get(2);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getSwitchmoduleType_Password() {
		return (EAttribute) switchmoduleTypeEClass.getEStructuralFeatures()
				.get(3);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getSwitchmoduleType_Type() {
		return (EAttribute) switchmoduleTypeEClass.getEStructuralFeatures()
				.get(4);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getSwitchmoduleType_Username() {
		return (EAttribute) switchmoduleTypeEClass.getEStructuralFeatures()
				.get(5);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EClass getVbdType() {
		return vbdTypeEClass;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EReference getVbdType_Vdi() {
		return (EReference) vbdTypeEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getVbdType_Booteable() {
		return (EAttribute) vbdTypeEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getVbdType_Device() {
		return (EAttribute) vbdTypeEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getVbdType_ReadOnly() {
		return (EAttribute) vbdTypeEClass.getEStructuralFeatures().get(3);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EClass getVdiType() {
		return vdiTypeEClass;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EReference getVdiType_Sr() {
		return (EReference) vdiTypeEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getVdiType_Location() {
		return (EAttribute) vdiTypeEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getVdiType_NameLabel() {
		return (EAttribute) vdiTypeEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getVdiType_PolicyName() {
		return (EAttribute) vdiTypeEClass.getEStructuralFeatures().get(3);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getVdiType_PolicyType() {
		return (EAttribute) vdiTypeEClass.getEStructuralFeatures().get(4);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getVdiType_ReadOnly() {
		return (EAttribute) vdiTypeEClass.getEStructuralFeatures().get(5);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getVdiType_ResLabel() {
		return (EAttribute) vdiTypeEClass.getEStructuralFeatures().get(6);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getVdiType_Shareable() {
		return (EAttribute) vdiTypeEClass.getEStructuralFeatures().get(7);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getVdiType_Type() {
		return (EAttribute) vdiTypeEClass.getEStructuralFeatures().get(8);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getVdiType_VirtualSize() {
		return (EAttribute) vdiTypeEClass.getEStructuralFeatures().get(9);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EClass getVifType() {
		return vifTypeEClass;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getVifType_Mac() {
		return (EAttribute) vifTypeEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getVifType_PolicyName() {
		return (EAttribute) vifTypeEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getVifType_PolicyType() {
		return (EAttribute) vifTypeEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getVifType_ResLabel() {
		return (EAttribute) vifTypeEClass.getEStructuralFeatures().get(3);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EClass getVmsType() {
		return vmsTypeEClass;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EReference getVmsType_Vm() {
		return (EReference) vmsTypeEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EClass getVmType() {
		return vmTypeEClass;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EReference getVmType_Vif() {
		return (EReference) vmTypeEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EReference getVmType_Vtpm() {
		return (EReference) vmTypeEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EReference getVmType_Vbd() {
		return (EReference) vmTypeEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getVmType_InitOnBlade() {
		return (EAttribute) vmTypeEClass.getEStructuralFeatures().get(3);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getVmType_Memory() {
		return (EAttribute) vmTypeEClass.getEStructuralFeatures().get(4);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getVmType_Name() {
		return (EAttribute) vmTypeEClass.getEStructuralFeatures().get(5);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getVmType_PolicyName() {
		return (EAttribute) vmTypeEClass.getEStructuralFeatures().get(6);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getVmType_PolicyType() {
		return (EAttribute) vmTypeEClass.getEStructuralFeatures().get(7);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getVmType_PVArgs() {
		return (EAttribute) vmTypeEClass.getEStructuralFeatures().get(8);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getVmType_PVKernel() {
		return (EAttribute) vmTypeEClass.getEStructuralFeatures().get(9);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getVmType_PVRamdisk() {
		return (EAttribute) vmTypeEClass.getEStructuralFeatures().get(10);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EAttribute getVmType_VmLabel() {
		return (EAttribute) vmTypeEClass.getEStructuralFeatures().get(11);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EClass getVtpmType() {
		return vtpmTypeEClass;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public DatacenterdescriptionFactory getDatacenterdescriptionFactory() {
		return (DatacenterdescriptionFactory) getEFactoryInstance();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * <!-- begin-model-doc -->
	 * <!-- end-model-doc -->
	 * @generated
	 */
	private boolean isCreated = false;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void createPackageContents() {
		if (isCreated)
			return;
		isCreated = true;

		// Create classes and their features
		baysTypeEClass = createEClass(BAYS_TYPE);
		createEReference(baysTypeEClass, BAYS_TYPE__BAY);

		bayTypeEClass = createEClass(BAY_TYPE);
		createEReference(bayTypeEClass, BAY_TYPE__BLADE);
		createEAttribute(bayTypeEClass, BAY_TYPE__SLOT);

		bladecenterTypeEClass = createEClass(BLADECENTER_TYPE);
		createEReference(bladecenterTypeEClass, BLADECENTER_TYPE__BAYS);
		createEReference(bladecenterTypeEClass, BLADECENTER_TYPE__IOMODULES);
		createEAttribute(bladecenterTypeEClass, BLADECENTER_TYPE__NAME);

		bladeTypeEClass = createEClass(BLADE_TYPE);
		createEReference(bladeTypeEClass, BLADE_TYPE__HOST);
		createEAttribute(bladeTypeEClass, BLADE_TYPE__ARCH);
		createEAttribute(bladeTypeEClass, BLADE_TYPE__LABEL_NAME);
		createEAttribute(bladeTypeEClass, BLADE_TYPE__NAME);
		createEAttribute(bladeTypeEClass, BLADE_TYPE__POLICY_NAME);
		createEAttribute(bladeTypeEClass, BLADE_TYPE__POLICY_TYPE);
		createEAttribute(bladeTypeEClass, BLADE_TYPE__SERIAL_NUMBER);

		cgiTypeEClass = createEClass(CGI_TYPE);
		createEAttribute(cgiTypeEClass, CGI_TYPE__CIM_CGI_PATH);
		createEAttribute(cgiTypeEClass, CGI_TYPE__PORT);

		datacenterTypeEClass = createEClass(DATACENTER_TYPE);
		createEReference(datacenterTypeEClass, DATACENTER_TYPE__BLADECENTER);
		createEReference(datacenterTypeEClass, DATACENTER_TYPE__RESOURCELABELS);
		createEReference(datacenterTypeEClass, DATACENTER_TYPE__VMS);

		documentRootEClass = createEClass(DOCUMENT_ROOT);
		createEAttribute(documentRootEClass, DOCUMENT_ROOT__MIXED);
		createEReference(documentRootEClass, DOCUMENT_ROOT__XMLNS_PREFIX_MAP);
		createEReference(documentRootEClass, DOCUMENT_ROOT__XSI_SCHEMA_LOCATION);
		createEReference(documentRootEClass, DOCUMENT_ROOT__BAY);
		createEReference(documentRootEClass, DOCUMENT_ROOT__BAYS);
		createEReference(documentRootEClass, DOCUMENT_ROOT__BLADE);
		createEReference(documentRootEClass, DOCUMENT_ROOT__BLADECENTER);
		createEReference(documentRootEClass, DOCUMENT_ROOT__CGI);
		createEReference(documentRootEClass, DOCUMENT_ROOT__DATACENTER);
		createEReference(documentRootEClass, DOCUMENT_ROOT__HOST);
		createEReference(documentRootEClass, DOCUMENT_ROOT__IOMODULES);
		createEReference(documentRootEClass, DOCUMENT_ROOT__PORT);
		createEReference(documentRootEClass, DOCUMENT_ROOT__RESOURCELABEL);
		createEReference(documentRootEClass, DOCUMENT_ROOT__RESOURCELABELS);
		createEReference(documentRootEClass, DOCUMENT_ROOT__SR);
		createEReference(documentRootEClass, DOCUMENT_ROOT__SWITCHMODULE);
		createEReference(documentRootEClass, DOCUMENT_ROOT__VBD);
		createEReference(documentRootEClass, DOCUMENT_ROOT__VDI);
		createEReference(documentRootEClass, DOCUMENT_ROOT__VIF);
		createEReference(documentRootEClass, DOCUMENT_ROOT__VM);
		createEReference(documentRootEClass, DOCUMENT_ROOT__VMS);
		createEReference(documentRootEClass, DOCUMENT_ROOT__VTPM);

		hostTypeEClass = createEClass(HOST_TYPE);
		createEReference(hostTypeEClass, HOST_TYPE__CGI);
		createEReference(hostTypeEClass, HOST_TYPE__RESOURCELABELS);
		createEAttribute(hostTypeEClass, HOST_TYPE__NAME);
		createEAttribute(hostTypeEClass, HOST_TYPE__PASSWORD);
		createEAttribute(hostTypeEClass, HOST_TYPE__TYPE);
		createEAttribute(hostTypeEClass, HOST_TYPE__USERNAME);
		createEAttribute(hostTypeEClass, HOST_TYPE__VMS_USE_SWITCH);
		createEAttribute(hostTypeEClass, HOST_TYPE__XENAPI_PORT);
		createEAttribute(hostTypeEClass, HOST_TYPE__XENAPI_PROTOCOL);
		createEAttribute(hostTypeEClass, HOST_TYPE__XEND_PASSWORD);
		createEAttribute(hostTypeEClass, HOST_TYPE__XEND_USERNAME);

		iomodulesTypeEClass = createEClass(IOMODULES_TYPE);
		createEReference(iomodulesTypeEClass, IOMODULES_TYPE__SWITCHMODULE);

		portTypeEClass = createEClass(PORT_TYPE);
		createEAttribute(portTypeEClass, PORT_TYPE__ID);
		createEAttribute(portTypeEClass, PORT_TYPE__NAME);

		resourcelabelsTypeEClass = createEClass(RESOURCELABELS_TYPE);
		createEReference(resourcelabelsTypeEClass,
				RESOURCELABELS_TYPE__RESOURCELABEL);

		resourcelabelTypeEClass = createEClass(RESOURCELABEL_TYPE);
		createEAttribute(resourcelabelTypeEClass, RESOURCELABEL_TYPE__NAME);
		createEAttribute(resourcelabelTypeEClass,
				RESOURCELABEL_TYPE__POLICY_NAME);
		createEAttribute(resourcelabelTypeEClass,
				RESOURCELABEL_TYPE__POLICY_TYPE);
		createEAttribute(resourcelabelTypeEClass, RESOURCELABEL_TYPE__RES_LABEL);
		createEAttribute(resourcelabelTypeEClass, RESOURCELABEL_TYPE__TYPE);

		srTypeEClass = createEClass(SR_TYPE);
		createEAttribute(srTypeEClass, SR_TYPE__NAME_LABEL);

		switchmoduleTypeEClass = createEClass(SWITCHMODULE_TYPE);
		createEReference(switchmoduleTypeEClass, SWITCHMODULE_TYPE__PORT);
		createEAttribute(switchmoduleTypeEClass, SWITCHMODULE_TYPE__IP);
		createEAttribute(switchmoduleTypeEClass, SWITCHMODULE_TYPE__NAME);
		createEAttribute(switchmoduleTypeEClass, SWITCHMODULE_TYPE__PASSWORD);
		createEAttribute(switchmoduleTypeEClass, SWITCHMODULE_TYPE__TYPE);
		createEAttribute(switchmoduleTypeEClass, SWITCHMODULE_TYPE__USERNAME);

		vbdTypeEClass = createEClass(VBD_TYPE);
		createEReference(vbdTypeEClass, VBD_TYPE__VDI);
		createEAttribute(vbdTypeEClass, VBD_TYPE__BOOTEABLE);
		createEAttribute(vbdTypeEClass, VBD_TYPE__DEVICE);
		createEAttribute(vbdTypeEClass, VBD_TYPE__READ_ONLY);

		vdiTypeEClass = createEClass(VDI_TYPE);
		createEReference(vdiTypeEClass, VDI_TYPE__SR);
		createEAttribute(vdiTypeEClass, VDI_TYPE__LOCATION);
		createEAttribute(vdiTypeEClass, VDI_TYPE__NAME_LABEL);
		createEAttribute(vdiTypeEClass, VDI_TYPE__POLICY_NAME);
		createEAttribute(vdiTypeEClass, VDI_TYPE__POLICY_TYPE);
		createEAttribute(vdiTypeEClass, VDI_TYPE__READ_ONLY);
		createEAttribute(vdiTypeEClass, VDI_TYPE__RES_LABEL);
		createEAttribute(vdiTypeEClass, VDI_TYPE__SHAREABLE);
		createEAttribute(vdiTypeEClass, VDI_TYPE__TYPE);
		createEAttribute(vdiTypeEClass, VDI_TYPE__VIRTUAL_SIZE);

		vifTypeEClass = createEClass(VIF_TYPE);
		createEAttribute(vifTypeEClass, VIF_TYPE__MAC);
		createEAttribute(vifTypeEClass, VIF_TYPE__POLICY_NAME);
		createEAttribute(vifTypeEClass, VIF_TYPE__POLICY_TYPE);
		createEAttribute(vifTypeEClass, VIF_TYPE__RES_LABEL);

		vmsTypeEClass = createEClass(VMS_TYPE);
		createEReference(vmsTypeEClass, VMS_TYPE__VM);

		vmTypeEClass = createEClass(VM_TYPE);
		createEReference(vmTypeEClass, VM_TYPE__VIF);
		createEReference(vmTypeEClass, VM_TYPE__VTPM);
		createEReference(vmTypeEClass, VM_TYPE__VBD);
		createEAttribute(vmTypeEClass, VM_TYPE__INIT_ON_BLADE);
		createEAttribute(vmTypeEClass, VM_TYPE__MEMORY);
		createEAttribute(vmTypeEClass, VM_TYPE__NAME);
		createEAttribute(vmTypeEClass, VM_TYPE__POLICY_NAME);
		createEAttribute(vmTypeEClass, VM_TYPE__POLICY_TYPE);
		createEAttribute(vmTypeEClass, VM_TYPE__PV_ARGS);
		createEAttribute(vmTypeEClass, VM_TYPE__PV_KERNEL);
		createEAttribute(vmTypeEClass, VM_TYPE__PV_RAMDISK);
		createEAttribute(vmTypeEClass, VM_TYPE__VM_LABEL);

		vtpmTypeEClass = createEClass(VTPM_TYPE);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private boolean isInitialized = false;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void initializePackageContents() {
		if (isInitialized)
			return;
		isInitialized = true;

		// Initialize package
		setName(eNAME);
		setNsPrefix(eNS_PREFIX);
		setNsURI(eNS_URI);

		// Obtain other dependent packages
		XMLTypePackage theXMLTypePackage = (XMLTypePackage) Registry.INSTANCE
				.getEPackage(XMLTypePackage.eNS_URI);

		// Initialize classes and features; add operations and parameters
		initEClass(baysTypeEClass, BaysType.class, "BaysType", !IS_ABSTRACT,
				!IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getBaysType_Bay(), this.getBayType(), null, "bay",
				null, 1, -1, BaysType.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(bayTypeEClass, BayType.class, "BayType", !IS_ABSTRACT,
				!IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getBayType_Blade(), this.getBladeType(), null, "blade",
				null, 1, 1, BayType.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getBayType_Slot(), theXMLTypePackage.getString(),
				"slot", null, 0, 1, BayType.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				!IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(bladecenterTypeEClass, BladecenterType.class,
				"BladecenterType", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEReference(getBladecenterType_Bays(), this.getBaysType(), null,
				"bays", null, 1, 1, BladecenterType.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE,
				!IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);
		initEReference(getBladecenterType_Iomodules(), this.getIomodulesType(),
				null, "iomodules", null, 0, 1, BladecenterType.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE,
				!IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);
		initEAttribute(getBladecenterType_Name(), theXMLTypePackage
				.getString(), "name", null, 0, 1, BladecenterType.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(bladeTypeEClass, BladeType.class, "BladeType",
				!IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getBladeType_Host(), this.getHostType(), null, "host",
				null, 0, 1, BladeType.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getBladeType_Arch(), theXMLTypePackage.getString(),
				"arch", null, 0, 1, BladeType.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				!IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getBladeType_LabelName(), theXMLTypePackage.getString(),
				"labelName", null, 0, 1, BladeType.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				!IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getBladeType_Name(), theXMLTypePackage.getString(),
				"name", null, 0, 1, BladeType.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				!IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getBladeType_PolicyName(), theXMLTypePackage.getString(),
				"policyName", null, 0, 1, BladeType.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				!IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getBladeType_PolicyType(), theXMLTypePackage.getString(),
				"policyType", null, 0, 1, BladeType.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				!IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getBladeType_SerialNumber(), theXMLTypePackage
				.getString(), "serialNumber", null, 0, 1, BladeType.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cgiTypeEClass, CgiType.class, "CgiType", !IS_ABSTRACT,
				!IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getCgiType_CimCgiPath(), theXMLTypePackage.getString(),
				"cimCgiPath", null, 0, 1, CgiType.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				!IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getCgiType_Port(), theXMLTypePackage.getString(),
				"port", null, 0, 1, CgiType.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				!IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(datacenterTypeEClass, DatacenterType.class,
				"DatacenterType", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEReference(getDatacenterType_Bladecenter(),
				this.getBladecenterType(), null, "bladecenter", null, 1, -1,
				DatacenterType.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getDatacenterType_Resourcelabels(),
				this.getResourcelabelsType(), null, "resourcelabels", null, 1,
				1, DatacenterType.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getDatacenterType_Vms(), this.getVmsType(), null, "vms",
				null, 1, 1, DatacenterType.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE,
				!IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);

		initEClass(documentRootEClass, DocumentRoot.class, "DocumentRoot",
				!IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getDocumentRoot_Mixed(), ecorePackage
				.getEFeatureMapEntry(), "mixed", null, 0, -1, null,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getDocumentRoot_XMLNSPrefixMap(), ecorePackage
				.getEStringToStringMapEntry(), null, "xMLNSPrefixMap", null, 0,
				-1, null, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);
		initEReference(getDocumentRoot_XSISchemaLocation(), ecorePackage
				.getEStringToStringMapEntry(), null, "xSISchemaLocation", null,
				0, -1, null, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);
		initEReference(getDocumentRoot_Bay(), this.getBayType(), null, "bay",
				null, 0, -2, null, IS_TRANSIENT, IS_VOLATILE, IS_CHANGEABLE,
				IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE,
				IS_DERIVED, IS_ORDERED);
		initEReference(getDocumentRoot_Bays(), this.getBaysType(), null,
				"bays", null, 0, -2, null, IS_TRANSIENT, IS_VOLATILE,
				IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, IS_DERIVED, IS_ORDERED);
		initEReference(getDocumentRoot_Blade(), this.getBladeType(), null,
				"blade", null, 0, -2, null, IS_TRANSIENT, IS_VOLATILE,
				IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, IS_DERIVED, IS_ORDERED);
		initEReference(getDocumentRoot_Bladecenter(), this
				.getBladecenterType(), null, "bladecenter", null, 0, -2, null,
				IS_TRANSIENT, IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE,
				!IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, IS_DERIVED,
				IS_ORDERED);
		initEReference(getDocumentRoot_Cgi(), this.getCgiType(), null, "cgi",
				null, 0, -2, null, IS_TRANSIENT, IS_VOLATILE, IS_CHANGEABLE,
				IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE,
				IS_DERIVED, IS_ORDERED);
		initEReference(getDocumentRoot_Datacenter(), this.getDatacenterType(),
				null, "datacenter", null, 0, -2, null, IS_TRANSIENT,
				IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE,
				!IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, IS_DERIVED,
				IS_ORDERED);
		initEReference(getDocumentRoot_Host(), this.getHostType(), null,
				"host", null, 0, -2, null, IS_TRANSIENT, IS_VOLATILE,
				IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, IS_DERIVED, IS_ORDERED);
		initEReference(getDocumentRoot_Iomodules(), this.getIomodulesType(),
				null, "iomodules", null, 0, -2, null, IS_TRANSIENT,
				IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE,
				!IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, IS_DERIVED,
				IS_ORDERED);
		initEReference(getDocumentRoot_Port(), this.getPortType(), null,
				"port", null, 0, -2, null, IS_TRANSIENT, IS_VOLATILE,
				IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, IS_DERIVED, IS_ORDERED);
		initEReference(getDocumentRoot_Resourcelabel(), this
				.getResourcelabelType(), null, "resourcelabel", null, 0, -2,
				null, IS_TRANSIENT, IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE,
				!IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, IS_DERIVED,
				IS_ORDERED);
		initEReference(getDocumentRoot_Resourcelabels(), this
				.getResourcelabelsType(), null, "resourcelabels", null, 0, -2,
				null, IS_TRANSIENT, IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE,
				!IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, IS_DERIVED,
				IS_ORDERED);
		initEReference(getDocumentRoot_Sr(), this.getSrType(), null, "sr",
				null, 0, -2, null, IS_TRANSIENT, IS_VOLATILE, IS_CHANGEABLE,
				IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE,
				IS_DERIVED, IS_ORDERED);
		initEReference(getDocumentRoot_Switchmodule(), this
				.getSwitchmoduleType(), null, "switchmodule", null, 0, -2,
				null, IS_TRANSIENT, IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE,
				!IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, IS_DERIVED,
				IS_ORDERED);
		initEReference(getDocumentRoot_Vbd(), this.getVbdType(), null, "vbd",
				null, 0, -2, null, IS_TRANSIENT, IS_VOLATILE, IS_CHANGEABLE,
				IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE,
				IS_DERIVED, IS_ORDERED);
		initEReference(getDocumentRoot_Vdi(), this.getVdiType(), null, "vdi",
				null, 0, -2, null, IS_TRANSIENT, IS_VOLATILE, IS_CHANGEABLE,
				IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE,
				IS_DERIVED, IS_ORDERED);
		initEReference(getDocumentRoot_Vif(), this.getVifType(), null, "vif",
				null, 0, -2, null, IS_TRANSIENT, IS_VOLATILE, IS_CHANGEABLE,
				IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE,
				IS_DERIVED, IS_ORDERED);
		initEReference(getDocumentRoot_Vm(), this.getVmType(), null, "vm",
				null, 0, -2, null, IS_TRANSIENT, IS_VOLATILE, IS_CHANGEABLE,
				IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE,
				IS_DERIVED, IS_ORDERED);
		initEReference(getDocumentRoot_Vms(), this.getVmsType(), null, "vms",
				null, 0, -2, null, IS_TRANSIENT, IS_VOLATILE, IS_CHANGEABLE,
				IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE,
				IS_DERIVED, IS_ORDERED);
		initEReference(getDocumentRoot_Vtpm(), this.getVtpmType(), null,
				"vtpm", null, 0, -2, null, IS_TRANSIENT, IS_VOLATILE,
				IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, IS_DERIVED, IS_ORDERED);

		initEClass(hostTypeEClass, HostType.class, "HostType", !IS_ABSTRACT,
				!IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getHostType_Cgi(), this.getCgiType(), null, "cgi", null,
				0, 1, HostType.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getHostType_Resourcelabels(),
				this.getResourcelabelsType(), null, "resourcelabels", null, 0,
				1, HostType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);
		initEAttribute(getHostType_Name(), theXMLTypePackage.getString(),
				"name", null, 0, 1, HostType.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				!IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getHostType_Password(),
				theXMLTypePackage.getString(), "password", null, 0, 1,
				HostType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				!IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getHostType_Type(), theXMLTypePackage.getString(),
				"type", null, 0, 1, HostType.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				!IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getHostType_Username(),
				theXMLTypePackage.getString(), "username", null, 0, 1,
				HostType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				!IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getHostType_VmsUseSwitch(), theXMLTypePackage
				.getString(), "vmsUseSwitch", null, 0, 1, HostType.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getHostType_XenapiPort(), theXMLTypePackage.getString(),
				"xenapiPort", null, 0, 1, HostType.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				!IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getHostType_XenapiProtocol(), theXMLTypePackage
				.getString(), "xenapiProtocol", null, 0, 1, HostType.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getHostType_XendPassword(), theXMLTypePackage
				.getString(), "xendPassword", null, 0, 1, HostType.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getHostType_XendUsername(), theXMLTypePackage
				.getString(), "xendUsername", null, 0, 1, HostType.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(iomodulesTypeEClass, IomodulesType.class, "IomodulesType",
				!IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getIomodulesType_Switchmodule(),
				this.getSwitchmoduleType(), null, "switchmodule", null, 1, -1,
				IomodulesType.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(portTypeEClass, PortType.class, "PortType", !IS_ABSTRACT,
				!IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getPortType_Id(), theXMLTypePackage.getString(), "id",
				null, 0, 1, PortType.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);
		initEAttribute(getPortType_Name(), theXMLTypePackage.getString(),
				"name", null, 0, 1, PortType.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				!IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(resourcelabelsTypeEClass, ResourcelabelsType.class,
				"ResourcelabelsType", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEReference(getResourcelabelsType_Resourcelabel(), this
				.getResourcelabelType(), null, "resourcelabel", null, 1, -1,
				ResourcelabelsType.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(resourcelabelTypeEClass, ResourcelabelType.class,
				"ResourcelabelType", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getResourcelabelType_Name(), theXMLTypePackage
				.getString(), "name", null, 0, 1, ResourcelabelType.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getResourcelabelType_PolicyName(), theXMLTypePackage
				.getString(), "policyName", null, 0, 1,
				ResourcelabelType.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);
		initEAttribute(getResourcelabelType_PolicyType(), theXMLTypePackage
				.getString(), "policyType", null, 0, 1,
				ResourcelabelType.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);
		initEAttribute(getResourcelabelType_ResLabel(), theXMLTypePackage
				.getString(), "resLabel", null, 0, 1, ResourcelabelType.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getResourcelabelType_Type(), theXMLTypePackage
				.getString(), "type", null, 0, 1, ResourcelabelType.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(srTypeEClass, SrType.class, "SrType", !IS_ABSTRACT,
				!IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getSrType_NameLabel(), theXMLTypePackage.getString(),
				"nameLabel", null, 0, 1, SrType.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				!IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(switchmoduleTypeEClass, SwitchmoduleType.class,
				"SwitchmoduleType", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEReference(getSwitchmoduleType_Port(), this.getPortType(), null,
				"port", null, 1, -1, SwitchmoduleType.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE,
				!IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);
		initEAttribute(getSwitchmoduleType_Ip(), theXMLTypePackage.getString(),
				"ip", null, 0, 1, SwitchmoduleType.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				!IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSwitchmoduleType_Name(), theXMLTypePackage
				.getString(), "name", null, 0, 1, SwitchmoduleType.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSwitchmoduleType_Password(), theXMLTypePackage
				.getString(), "password", null, 0, 1, SwitchmoduleType.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSwitchmoduleType_Type(), theXMLTypePackage
				.getString(), "type", null, 0, 1, SwitchmoduleType.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSwitchmoduleType_Username(), theXMLTypePackage
				.getString(), "username", null, 0, 1, SwitchmoduleType.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(vbdTypeEClass, VbdType.class, "VbdType", !IS_ABSTRACT,
				!IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getVbdType_Vdi(), this.getVdiType(), null, "vdi", null,
				1, 1, VbdType.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getVbdType_Booteable(), theXMLTypePackage.getString(),
				"booteable", null, 0, 1, VbdType.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				!IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getVbdType_Device(), theXMLTypePackage.getString(),
				"device", null, 0, 1, VbdType.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				!IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getVbdType_ReadOnly(), theXMLTypePackage.getString(),
				"readOnly", null, 0, 1, VbdType.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				!IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(vdiTypeEClass, VdiType.class, "VdiType", !IS_ABSTRACT,
				!IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getVdiType_Sr(), this.getSrType(), null, "sr", null, 1,
				1, VdiType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);
		initEAttribute(getVdiType_Location(), theXMLTypePackage.getString(),
				"location", null, 0, 1, VdiType.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				!IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getVdiType_NameLabel(), theXMLTypePackage.getString(),
				"nameLabel", null, 0, 1, VdiType.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				!IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getVdiType_PolicyName(), theXMLTypePackage.getString(),
				"policyName", null, 0, 1, VdiType.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				!IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getVdiType_PolicyType(), theXMLTypePackage.getString(),
				"policyType", null, 0, 1, VdiType.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				!IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getVdiType_ReadOnly(), theXMLTypePackage.getString(),
				"readOnly", null, 0, 1, VdiType.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				!IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getVdiType_ResLabel(), theXMLTypePackage.getString(),
				"resLabel", null, 0, 1, VdiType.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				!IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getVdiType_Shareable(), theXMLTypePackage.getString(),
				"shareable", null, 0, 1, VdiType.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				!IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getVdiType_Type(), theXMLTypePackage.getString(),
				"type", null, 0, 1, VdiType.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				!IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getVdiType_VirtualSize(), theXMLTypePackage
				.getString(), "virtualSize", null, 0, 1, VdiType.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(vifTypeEClass, VifType.class, "VifType", !IS_ABSTRACT,
				!IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getVifType_Mac(), theXMLTypePackage.getString(), "mac",
				null, 0, 1, VifType.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);
		initEAttribute(getVifType_PolicyName(), theXMLTypePackage.getString(),
				"policyName", null, 0, 1, VifType.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				!IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getVifType_PolicyType(), theXMLTypePackage.getString(),
				"policyType", null, 0, 1, VifType.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				!IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getVifType_ResLabel(), theXMLTypePackage.getString(),
				"resLabel", null, 0, 1, VifType.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				!IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(vmsTypeEClass, VmsType.class, "VmsType", !IS_ABSTRACT,
				!IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getVmsType_Vm(), this.getVmType(), null, "vm", null, 1,
				-1, VmsType.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(vmTypeEClass, VmType.class, "VmType", !IS_ABSTRACT,
				!IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getVmType_Vif(), this.getVifType(), null, "vif", null,
				1, -1, VmType.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getVmType_Vtpm(), this.getVtpmType(), null, "vtpm",
				null, 0, 1, VmType.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getVmType_Vbd(), this.getVbdType(), null, "vbd", null,
				0, -1, VmType.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getVmType_InitOnBlade(), theXMLTypePackage.getString(),
				"initOnBlade", null, 0, 1, VmType.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				!IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getVmType_Memory(), theXMLTypePackage.getString(),
				"memory", null, 0, 1, VmType.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				!IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getVmType_Name(), theXMLTypePackage.getString(),
				"name", null, 0, 1, VmType.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				!IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getVmType_PolicyName(), theXMLTypePackage.getString(),
				"policyName", null, 0, 1, VmType.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				!IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getVmType_PolicyType(), theXMLTypePackage.getString(),
				"policyType", null, 0, 1, VmType.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				!IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getVmType_PVArgs(), theXMLTypePackage.getString(),
				"pVArgs", null, 0, 1, VmType.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				!IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getVmType_PVKernel(), theXMLTypePackage.getString(),
				"pVKernel", null, 0, 1, VmType.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				!IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getVmType_PVRamdisk(), theXMLTypePackage.getString(),
				"pVRamdisk", null, 0, 1, VmType.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				!IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getVmType_VmLabel(), theXMLTypePackage.getString(),
				"vmLabel", null, 0, 1, VmType.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				!IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(vtpmTypeEClass, VtpmType.class, "VtpmType", !IS_ABSTRACT,
				!IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		// Create resource
		createResource(eNS_URI);

		// Create annotations
		// http:///org/eclipse/emf/ecore/util/ExtendedMetaData
		createExtendedMetaDataAnnotations();
	}

	/**
	 * Initializes the annotations for <b>http:///org/eclipse/emf/ecore/util/ExtendedMetaData</b>.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void createExtendedMetaDataAnnotations() {
		String source = "http:///org/eclipse/emf/ecore/util/ExtendedMetaData";
		addAnnotation(baysTypeEClass, source, new String[] {
				"name", "bays_._type",
				"kind", "elementOnly"
		});
		addAnnotation(getBaysType_Bay(), source, new String[] {
				"kind", "element",
				"name", "bay",
				"namespace", "##targetNamespace"
		});
		addAnnotation(bayTypeEClass, source, new String[] {
				"name", "bay_._type",
				"kind", "elementOnly"
		});
		addAnnotation(getBayType_Blade(), source, new String[] {
				"kind", "element",
				"name", "blade",
				"namespace", "##targetNamespace"
		});
		addAnnotation(getBayType_Slot(), source, new String[] {
				"kind", "attribute",
				"name", "slot"
		});
		addAnnotation(bladecenterTypeEClass, source, new String[] {
				"name", "bladecenter_._type",
				"kind", "elementOnly"
		});
		addAnnotation(getBladecenterType_Bays(), source, new String[] {
				"kind", "element",
				"name", "bays",
				"namespace", "##targetNamespace"
		});
		addAnnotation(getBladecenterType_Iomodules(), source, new String[] {
				"kind", "element",
				"name", "iomodules",
				"namespace", "##targetNamespace"
		});
		addAnnotation(getBladecenterType_Name(), source, new String[] {
				"kind", "attribute",
				"name", "name"
		});
		addAnnotation(bladeTypeEClass, source, new String[] {
				"name", "blade_._type",
				"kind", "elementOnly"
		});
		addAnnotation(getBladeType_Host(), source, new String[] {
				"kind", "element",
				"name", "host",
				"namespace", "##targetNamespace"
		});
		addAnnotation(getBladeType_Arch(), source, new String[] {
				"kind", "attribute",
				"name", "arch"
		});
		addAnnotation(getBladeType_LabelName(), source, new String[] {
				"kind", "attribute",
				"name", "label_name"
		});
		addAnnotation(getBladeType_Name(), source, new String[] {
				"kind", "attribute",
				"name", "name"
		});
		addAnnotation(getBladeType_PolicyName(), source, new String[] {
				"kind", "attribute",
				"name", "policy_name"
		});
		addAnnotation(getBladeType_PolicyType(), source, new String[] {
				"kind", "attribute",
				"name", "policy_type"
		});
		addAnnotation(getBladeType_SerialNumber(), source, new String[] {
				"kind", "attribute",
				"name", "serial_number"
		});
		addAnnotation(cgiTypeEClass, source, new String[] {
				"name", "cgi_._type",
				"kind", "empty"
		});
		addAnnotation(getCgiType_CimCgiPath(), source, new String[] {
				"kind", "attribute",
				"name", "cim_cgi_path"
		});
		addAnnotation(getCgiType_Port(), source, new String[] {
				"kind", "attribute",
				"name", "port"
		});
		addAnnotation(datacenterTypeEClass, source, new String[] {
				"name", "datacenter_._type",
				"kind", "elementOnly"
		});
		addAnnotation(getDatacenterType_Bladecenter(), source, new String[] {
				"kind", "element",
				"name", "bladecenter",
				"namespace", "##targetNamespace"
		});
		addAnnotation(getDatacenterType_Resourcelabels(), source, new String[] {
				"kind", "element",
				"name", "resourcelabels",
				"namespace", "##targetNamespace"
		});
		addAnnotation(getDatacenterType_Vms(), source, new String[] {
				"kind", "element",
				"name", "vms",
				"namespace", "##targetNamespace"
		});
		addAnnotation(documentRootEClass, source, new String[] {
				"name", "",
				"kind", "mixed"
		});
		addAnnotation(getDocumentRoot_Mixed(), source, new String[] {
				"kind", "elementWildcard",
				"name", ":mixed"
		});
		addAnnotation(getDocumentRoot_XMLNSPrefixMap(), source, new String[] {
				"kind", "attribute",
				"name", "xmlns:prefix"
		});
		addAnnotation(getDocumentRoot_XSISchemaLocation(), source, new String[] {
				"kind", "attribute",
				"name", "xsi:schemaLocation"
		});
		addAnnotation(getDocumentRoot_Bay(), source, new String[] {
				"kind", "element",
				"name", "bay",
				"namespace", "##targetNamespace"
		});
		addAnnotation(getDocumentRoot_Bays(), source, new String[] {
				"kind", "element",
				"name", "bays",
				"namespace", "##targetNamespace"
		});
		addAnnotation(getDocumentRoot_Blade(), source, new String[] {
				"kind", "element",
				"name", "blade",
				"namespace", "##targetNamespace"
		});
		addAnnotation(getDocumentRoot_Bladecenter(), source, new String[] {
				"kind", "element",
				"name", "bladecenter",
				"namespace", "##targetNamespace"
		});
		addAnnotation(getDocumentRoot_Cgi(), source, new String[] {
				"kind", "element",
				"name", "cgi",
				"namespace", "##targetNamespace"
		});
		addAnnotation(getDocumentRoot_Datacenter(), source, new String[] {
				"kind", "element",
				"name", "datacenter",
				"namespace", "##targetNamespace"
		});
		addAnnotation(getDocumentRoot_Host(), source, new String[] {
				"kind", "element",
				"name", "host",
				"namespace", "##targetNamespace"
		});
		addAnnotation(getDocumentRoot_Iomodules(), source, new String[] {
				"kind", "element",
				"name", "iomodules",
				"namespace", "##targetNamespace"
		});
		addAnnotation(getDocumentRoot_Port(), source, new String[] {
				"kind", "element",
				"name", "port",
				"namespace", "##targetNamespace"
		});
		addAnnotation(getDocumentRoot_Resourcelabel(), source, new String[] {
				"kind", "element",
				"name", "resourcelabel",
				"namespace", "##targetNamespace"
		});
		addAnnotation(getDocumentRoot_Resourcelabels(), source, new String[] {
				"kind", "element",
				"name", "resourcelabels",
				"namespace", "##targetNamespace"
		});
		addAnnotation(getDocumentRoot_Sr(), source, new String[] {
				"kind", "element",
				"name", "sr",
				"namespace", "##targetNamespace"
		});
		addAnnotation(getDocumentRoot_Switchmodule(), source, new String[] {
				"kind", "element",
				"name", "switchmodule",
				"namespace", "##targetNamespace"
		});
		addAnnotation(getDocumentRoot_Vbd(), source, new String[] {
				"kind", "element",
				"name", "vbd",
				"namespace", "##targetNamespace"
		});
		addAnnotation(getDocumentRoot_Vdi(), source, new String[] {
				"kind", "element",
				"name", "vdi",
				"namespace", "##targetNamespace"
		});
		addAnnotation(getDocumentRoot_Vif(), source, new String[] {
				"kind", "element",
				"name", "vif",
				"namespace", "##targetNamespace"
		});
		addAnnotation(getDocumentRoot_Vm(), source, new String[] {
				"kind", "element",
				"name", "vm",
				"namespace", "##targetNamespace"
		});
		addAnnotation(getDocumentRoot_Vms(), source, new String[] {
				"kind", "element",
				"name", "vms",
				"namespace", "##targetNamespace"
		});
		addAnnotation(getDocumentRoot_Vtpm(), source, new String[] {
				"kind", "element",
				"name", "vtpm",
				"namespace", "##targetNamespace"
		});
		addAnnotation(hostTypeEClass, source, new String[] {
				"name", "host_._type",
				"kind", "elementOnly"
		});
		addAnnotation(getHostType_Cgi(), source, new String[] {
				"kind", "element",
				"name", "cgi",
				"namespace", "##targetNamespace"
		});
		addAnnotation(getHostType_Resourcelabels(), source, new String[] {
				"kind", "element",
				"name", "resourcelabels",
				"namespace", "##targetNamespace"
		});
		addAnnotation(getHostType_Name(), source, new String[] {
				"kind", "attribute",
				"name", "name"
		});
		addAnnotation(getHostType_Password(), source, new String[] {
				"kind", "attribute",
				"name", "password"
		});
		addAnnotation(getHostType_Type(), source, new String[] {
				"kind", "attribute",
				"name", "type"
		});
		addAnnotation(getHostType_Username(), source, new String[] {
				"kind", "attribute",
				"name", "username"
		});
		addAnnotation(getHostType_VmsUseSwitch(), source, new String[] {
				"kind", "attribute",
				"name", "vms_use_switch"
		});
		addAnnotation(getHostType_XenapiPort(), source, new String[] {
				"kind", "attribute",
				"name", "xenapi_port"
		});
		addAnnotation(getHostType_XenapiProtocol(), source, new String[] {
				"kind", "attribute",
				"name", "xenapi_protocol"
		});
		addAnnotation(getHostType_XendPassword(), source, new String[] {
				"kind", "attribute",
				"name", "xend_password"
		});
		addAnnotation(getHostType_XendUsername(), source, new String[] {
				"kind", "attribute",
				"name", "xend_username"
		});
		addAnnotation(iomodulesTypeEClass, source, new String[] {
				"name", "iomodules_._type",
				"kind", "elementOnly"
		});
		addAnnotation(getIomodulesType_Switchmodule(), source, new String[] {
				"kind", "element",
				"name", "switchmodule",
				"namespace", "##targetNamespace"
		});
		addAnnotation(portTypeEClass, source, new String[] {
				"name", "port_._type",
				"kind", "empty"
		});
		addAnnotation(getPortType_Id(), source, new String[] {
				"kind", "attribute",
				"name", "id"
		});
		addAnnotation(getPortType_Name(), source, new String[] {
				"kind", "attribute",
				"name", "name"
		});
		addAnnotation(resourcelabelsTypeEClass, source, new String[] {
				"name", "resourcelabels_._type",
				"kind", "elementOnly"
		});
		addAnnotation(getResourcelabelsType_Resourcelabel(), source, new String[] {
				"kind", "element",
				"name", "resourcelabel",
				"namespace", "##targetNamespace"
		});
		addAnnotation(resourcelabelTypeEClass, source, new String[] {
				"name", "resourcelabel_._type",
				"kind", "empty"
		});
		addAnnotation(getResourcelabelType_Name(), source, new String[] {
				"kind", "attribute",
				"name", "name"
		});
		addAnnotation(getResourcelabelType_PolicyName(), source, new String[] {
				"kind", "attribute",
				"name", "policy_name"
		});
		addAnnotation(getResourcelabelType_PolicyType(), source, new String[] {
				"kind", "attribute",
				"name", "policy_type"
		});
		addAnnotation(getResourcelabelType_ResLabel(), source, new String[] {
				"kind", "attribute",
				"name", "res_label"
		});
		addAnnotation(getResourcelabelType_Type(), source, new String[] {
				"kind", "attribute",
				"name", "type"
		});
		addAnnotation(srTypeEClass, source, new String[] {
				"name", "sr_._type",
				"kind", "empty"
		});
		addAnnotation(getSrType_NameLabel(), source, new String[] {
				"kind", "attribute",
				"name", "name_label"
		});
		addAnnotation(switchmoduleTypeEClass, source, new String[] {
				"name", "switchmodule_._type",
				"kind", "elementOnly"
		});
		addAnnotation(getSwitchmoduleType_Port(), source, new String[] {
				"kind", "element",
				"name", "port",
				"namespace", "##targetNamespace"
		});
		addAnnotation(getSwitchmoduleType_Ip(), source, new String[] {
				"kind", "attribute",
				"name", "ip"
		});
		addAnnotation(getSwitchmoduleType_Name(), source, new String[] {
				"kind", "attribute",
				"name", "name"
		});
		addAnnotation(getSwitchmoduleType_Password(), source, new String[] {
				"kind", "attribute",
				"name", "password"
		});
		addAnnotation(getSwitchmoduleType_Type(), source, new String[] {
				"kind", "attribute",
				"name", "type"
		});
		addAnnotation(getSwitchmoduleType_Username(), source, new String[] {
				"kind", "attribute",
				"name", "username"
		});
		addAnnotation(vbdTypeEClass, source, new String[] {
				"name", "vbd_._type",
				"kind", "elementOnly"
		});
		addAnnotation(getVbdType_Vdi(), source, new String[] {
				"kind", "element",
				"name", "vdi",
				"namespace", "##targetNamespace"
		});
		addAnnotation(getVbdType_Booteable(), source, new String[] {
				"kind", "attribute",
				"name", "booteable"
		});
		addAnnotation(getVbdType_Device(), source, new String[] {
				"kind", "attribute",
				"name", "device"
		});
		addAnnotation(getVbdType_ReadOnly(), source, new String[] {
				"kind", "attribute",
				"name", "read_only"
		});
		addAnnotation(vdiTypeEClass, source, new String[] {
				"name", "vdi_._type",
				"kind", "elementOnly"
		});
		addAnnotation(getVdiType_Sr(), source, new String[] {
				"kind", "element",
				"name", "sr",
				"namespace", "##targetNamespace"
		});
		addAnnotation(getVdiType_Location(), source, new String[] {
				"kind", "attribute",
				"name", "location"
		});
		addAnnotation(getVdiType_NameLabel(), source, new String[] {
				"kind", "attribute",
				"name", "name_label"
		});
		addAnnotation(getVdiType_PolicyName(), source, new String[] {
				"kind", "attribute",
				"name", "policy_name"
		});
		addAnnotation(getVdiType_PolicyType(), source, new String[] {
				"kind", "attribute",
				"name", "policy_type"
		});
		addAnnotation(getVdiType_ReadOnly(), source, new String[] {
				"kind", "attribute",
				"name", "read_only"
		});
		addAnnotation(getVdiType_ResLabel(), source, new String[] {
				"kind", "attribute",
				"name", "res_label"
		});
		addAnnotation(getVdiType_Shareable(), source, new String[] {
				"kind", "attribute",
				"name", "shareable"
		});
		addAnnotation(getVdiType_Type(), source, new String[] {
				"kind", "attribute",
				"name", "type"
		});
		addAnnotation(getVdiType_VirtualSize(), source, new String[] {
				"kind", "attribute",
				"name", "virtual_size"
		});
		addAnnotation(vifTypeEClass, source, new String[] {
				"name", "vif_._type",
				"kind", "empty"
		});
		addAnnotation(getVifType_Mac(), source, new String[] {
				"kind", "attribute",
				"name", "mac"
		});
		addAnnotation(getVifType_PolicyName(), source, new String[] {
				"kind", "attribute",
				"name", "policy_name"
		});
		addAnnotation(getVifType_PolicyType(), source, new String[] {
				"kind", "attribute",
				"name", "policy_type"
		});
		addAnnotation(getVifType_ResLabel(), source, new String[] {
				"kind", "attribute",
				"name", "res_label"
		});
		addAnnotation(vmsTypeEClass, source, new String[] {
				"name", "vms_._type",
				"kind", "elementOnly"
		});
		addAnnotation(getVmsType_Vm(), source, new String[] {
				"kind", "element",
				"name", "vm",
				"namespace", "##targetNamespace"
		});
		addAnnotation(vmTypeEClass, source, new String[] {
				"name", "vm_._type",
				"kind", "elementOnly"
		});
		addAnnotation(getVmType_Vif(), source, new String[] {
				"kind", "element",
				"name", "vif",
				"namespace", "##targetNamespace"
		});
		addAnnotation(getVmType_Vtpm(), source, new String[] {
				"kind", "element",
				"name", "vtpm",
				"namespace", "##targetNamespace"
		});
		addAnnotation(getVmType_Vbd(), source, new String[] {
				"kind", "element",
				"name", "vbd",
				"namespace", "##targetNamespace"
		});
		addAnnotation(getVmType_InitOnBlade(), source, new String[] {
				"kind", "attribute",
				"name", "init_on_blade"
		});
		addAnnotation(getVmType_Memory(), source, new String[] {
				"kind", "attribute",
				"name", "memory"
		});
		addAnnotation(getVmType_Name(), source, new String[] {
				"kind", "attribute",
				"name", "name"
		});
		addAnnotation(getVmType_PolicyName(), source, new String[] {
				"kind", "attribute",
				"name", "policy_name"
		});
		addAnnotation(getVmType_PolicyType(), source, new String[] {
				"kind", "attribute",
				"name", "policy_type"
		});
		addAnnotation(getVmType_PVArgs(), source, new String[] {
				"kind", "attribute",
				"name", "PV_args"
		});
		addAnnotation(getVmType_PVKernel(), source, new String[] {
				"kind", "attribute",
				"name", "PV_kernel"
		});
		addAnnotation(getVmType_PVRamdisk(), source, new String[] {
				"kind", "attribute",
				"name", "PV_ramdisk"
		});
		addAnnotation(getVmType_VmLabel(), source, new String[] {
				"kind", "attribute",
				"name", "vm_label"
		});
		addAnnotation(vtpmTypeEClass, source, new String[] {
				"name", "vtpm_._type",
				"kind", "empty"
		});
	}

} // DatacenterdescriptionPackageImpl
