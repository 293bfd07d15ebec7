package com.ibm.tvdc.datacenterdescription;

import com.ibm.tvdc.datacenterdescription.impl.DatacenterdescriptionFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

/**
 * The <b>Factory</b> for the model. It provides a create
 * method for each non-abstract class of the model.
 * @see com.ibm.tvdc.datacenterdescription.DatacenterdescriptionPackage
 */
public interface DatacenterdescriptionFactory extends EFactory {
	/**
	 * The singleton instance of the factory.
	 */
	DatacenterdescriptionFactory eINSTANCE = DatacenterdescriptionFactoryImpl
			.init();

	/**
	 * Returns a new object of class '<em>Bays Type</em>'.
	 * @return a new object of class '<em>Bays Type</em>'.
	 */
	BaysType createBaysType();

	/**
	 * Returns a new object of class '<em>Bay Type</em>'.
	 * @return a new object of class '<em>Bay Type</em>'.
	 */
	BayType createBayType();

	/**
	 * Returns a new object of class '<em>Bladecenter Type</em>'.
	 * @return a new object of class '<em>Bladecenter Type</em>'.
	 */
	BladecenterType createBladecenterType();

	/**
	 * Returns a new object of class '<em>Blade Type</em>'.
	 * @return a new object of class '<em>Blade Type</em>'.
	 */
	BladeType createBladeType();

	/**
	 * Returns a new object of class '<em>Cgi Type</em>'.
	 * @return a new object of class '<em>Cgi Type</em>'.
	 */
	CgiType createCgiType();

	/**
	 * Returns a new object of class '<em>Datacenter Type</em>'.
	 * @return a new object of class '<em>Datacenter Type</em>'.
	 */
	DatacenterType createDatacenterType();

	/**
	 * Returns a new object of class '<em>Document Root</em>'.
	 * @return a new object of class '<em>Document Root</em>'.
	 */
	DocumentRoot createDocumentRoot();

	/**
	 * Returns a new object of class '<em>Host Type</em>'.
	 * @return a new object of class '<em>Host Type</em>'.
	 */
	HostType createHostType();

	/**
	 * Returns a new object of class '<em>Iomodules Type</em>'.
	 * @return a new object of class '<em>Iomodules Type</em>'.
	 */
	IomodulesType createIomodulesType();

	/**
	 * Returns a new object of class '<em>Port Type</em>'.
	 * @return a new object of class '<em>Port Type</em>'.
	 */
	PortType createPortType();

	/**
	 * Returns a new object of class '<em>Resourcelabels Type</em>'.
	 * @return a new object of class '<em>Resourcelabels Type</em>'.
	 */
	ResourcelabelsType createResourcelabelsType();

	/**
	 * Returns a new object of class '<em>Resourcelabel Type</em>'.
	 * @return a new object of class '<em>Resourcelabel Type</em>'.
	 */
	ResourcelabelType createResourcelabelType();

	/**
	 * Returns a new object of class '<em>Sr Type</em>'.
	 * @return a new object of class '<em>Sr Type</em>'.
	 */
	SrType createSrType();

	/**
	 * Returns a new object of class '<em>Switchmodule Type</em>'.
	 * @return a new object of class '<em>Switchmodule Type</em>'.
	 */
	SwitchmoduleType createSwitchmoduleType();

	/**
	 * Returns a new object of class '<em>Vbd Type</em>'.
	 * @return a new object of class '<em>Vbd Type</em>'.
	 */
	VbdType createVbdType();

	/**
	 * Returns a new object of class '<em>Vdi Type</em>'.
	 * @return a new object of class '<em>Vdi Type</em>'.
	 */
	VdiType createVdiType();

	/**
	 * Returns a new object of class '<em>Vif Type</em>'.
	 * @return a new object of class '<em>Vif Type</em>'.
	 */
	VifType createVifType();

	/**
	 * Returns a new object of class '<em>Vms Type</em>'.
	 * @return a new object of class '<em>Vms Type</em>'.
	 */
	VmsType createVmsType();

	/**
	 * Returns a new object of class '<em>Vm Type</em>'.
	 * @return a new object of class '<em>Vm Type</em>'.
	 */
	VmType createVmType();

	/**
	 * Returns a new object of class '<em>Vtpm Type</em>'.
	 * @return a new object of class '<em>Vtpm Type</em>'.
	 */
	VtpmType createVtpmType();

	/**
	 * Returns the package supported by this factory.
	 * @return the package supported by this factory.
	 */
	DatacenterdescriptionPackage getDatacenterdescriptionPackage();

}
