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

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model <b>Factory</b>.
 * <!-- end-user-doc -->
 * @generated
 */
public class DatacenterdescriptionFactoryImpl extends EFactoryImpl implements DatacenterdescriptionFactory {
	/**
	 * Creates the default factory implementation.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	  public static DatacenterdescriptionFactory init() {
	        try {
	            DatacenterdescriptionFactory theDatacenterdescriptionFactory = (DatacenterdescriptionFactory)EPackage.Registry.INSTANCE.getEFactory("http://www.ibm.com/tvdc/datacenterdescription");
	            if (theDatacenterdescriptionFactory != null) {
	                return theDatacenterdescriptionFactory;
	            }
	        }
	        catch (Exception exception) {
	            EcorePlugin.INSTANCE.log(exception);
	        }
	        return new DatacenterdescriptionFactoryImpl();
	    }

    /**
	 * Creates an instance of the factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public DatacenterdescriptionFactoryImpl() {
		super();
	}

    /**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EObject create(EClass eClass) {
		switch (eClass.getClassifierID()) {
			case DatacenterdescriptionPackage.BAYS_TYPE: return (EObject)createBaysType();
			case DatacenterdescriptionPackage.BAY_TYPE: return (EObject)createBayType();
			case DatacenterdescriptionPackage.BLADECENTER_TYPE: return (EObject)createBladecenterType();
			case DatacenterdescriptionPackage.BLADE_TYPE: return (EObject)createBladeType();
			case DatacenterdescriptionPackage.CGI_TYPE: return (EObject)createCgiType();
			case DatacenterdescriptionPackage.DATACENTER_TYPE: return (EObject)createDatacenterType();
			case DatacenterdescriptionPackage.DOCUMENT_ROOT: return (EObject)createDocumentRoot();
			case DatacenterdescriptionPackage.HOST_TYPE: return (EObject)createHostType();
			case DatacenterdescriptionPackage.IOMODULES_TYPE: return (EObject)createIomodulesType();
			case DatacenterdescriptionPackage.PORT_TYPE: return (EObject)createPortType();
			case DatacenterdescriptionPackage.RESOURCELABELS_TYPE: return (EObject)createResourcelabelsType();
			case DatacenterdescriptionPackage.RESOURCELABEL_TYPE: return (EObject)createResourcelabelType();
			case DatacenterdescriptionPackage.SR_TYPE: return (EObject)createSrType();
			case DatacenterdescriptionPackage.SWITCHMODULE_TYPE: return (EObject)createSwitchmoduleType();
			case DatacenterdescriptionPackage.VBD_TYPE: return (EObject)createVbdType();
			case DatacenterdescriptionPackage.VDI_TYPE: return (EObject)createVdiType();
			case DatacenterdescriptionPackage.VIF_TYPE: return (EObject)createVifType();
			case DatacenterdescriptionPackage.VMS_TYPE: return (EObject)createVmsType();
			case DatacenterdescriptionPackage.VM_TYPE: return (EObject)createVmType();
			case DatacenterdescriptionPackage.VTPM_TYPE: return (EObject)createVtpmType();
			default:
				throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

    /**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public BaysType createBaysType() {
		BaysTypeImpl baysType = new BaysTypeImpl();
		return baysType;
	}

    /**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public BayType createBayType() {
		BayTypeImpl bayType = new BayTypeImpl();
		return bayType;
	}

    /**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public BladecenterType createBladecenterType() {
		BladecenterTypeImpl bladecenterType = new BladecenterTypeImpl();
		return bladecenterType;
	}

    /**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public BladeType createBladeType() {
		BladeTypeImpl bladeType = new BladeTypeImpl();
		return bladeType;
	}

    /**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public CgiType createCgiType() {
		CgiTypeImpl cgiType = new CgiTypeImpl();
		return cgiType;
	}

    /**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public DatacenterType createDatacenterType() {
		DatacenterTypeImpl datacenterType = new DatacenterTypeImpl();
		return datacenterType;
	}

    /**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public DocumentRoot createDocumentRoot() {
		DocumentRootImpl documentRoot = new DocumentRootImpl();
		return documentRoot;
	}

    /**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public HostType createHostType() {
		HostTypeImpl hostType = new HostTypeImpl();
		return hostType;
	}

    /**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public IomodulesType createIomodulesType() {
		IomodulesTypeImpl iomodulesType = new IomodulesTypeImpl();
		return iomodulesType;
	}

    /**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public PortType createPortType() {
		PortTypeImpl portType = new PortTypeImpl();
		return portType;
	}

    /**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public ResourcelabelsType createResourcelabelsType() {
		ResourcelabelsTypeImpl resourcelabelsType = new ResourcelabelsTypeImpl();
		return resourcelabelsType;
	}

    /**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public ResourcelabelType createResourcelabelType() {
		ResourcelabelTypeImpl resourcelabelType = new ResourcelabelTypeImpl();
		return resourcelabelType;
	}

    /**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public SrType createSrType() {
		SrTypeImpl srType = new SrTypeImpl();
		return srType;
	}

    /**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public SwitchmoduleType createSwitchmoduleType() {
		SwitchmoduleTypeImpl switchmoduleType = new SwitchmoduleTypeImpl();
		return switchmoduleType;
	}

    /**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public VbdType createVbdType() {
		VbdTypeImpl vbdType = new VbdTypeImpl();
		return vbdType;
	}

    /**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public VdiType createVdiType() {
		VdiTypeImpl vdiType = new VdiTypeImpl();
		return vdiType;
	}

    /**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public VifType createVifType() {
		VifTypeImpl vifType = new VifTypeImpl();
		return vifType;
	}

    /**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public VmsType createVmsType() {
		VmsTypeImpl vmsType = new VmsTypeImpl();
		return vmsType;
	}

    /**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public VmType createVmType() {
		VmTypeImpl vmType = new VmTypeImpl();
		return vmType;
	}

    /**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public VtpmType createVtpmType() {
		VtpmTypeImpl vtpmType = new VtpmTypeImpl();
		return vtpmType;
	}

    /**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public DatacenterdescriptionPackage getDatacenterdescriptionPackage() {
		return (DatacenterdescriptionPackage)getEPackage();
	}

    /**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static DatacenterdescriptionPackage getPackage() {
		return DatacenterdescriptionPackage.eINSTANCE;
	}

} //DatacenterdescriptionFactoryImpl
