/*
 * Loads datacenter.xml through the generated EMF XML processor and walks from bladecenter and bays
 * down to host, switch ports, labels and the VM disk. It then edits the model and saves it to a
 * string. The string is reloaded, and the test checks that each edit and an untouched host
 * survived.
 */
package com.ibm.tvdc.datacenterdescription;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.tvdc.datacenterdescription.util.DatacenterdescriptionXMLProcessor;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.junit.jupiter.api.Test;

class DatacenterDescriptionModelTest {

	private final DatacenterdescriptionXMLProcessor processor = new DatacenterdescriptionXMLProcessor();

	/**
	 * The processor returns a resource whose first content object is the DocumentRoot. The
	 * datacenter element under it is the model root. The options argument is null.
	 */
	private DatacenterType load(InputStream in) throws Exception {
		Resource resource = processor.load(in, null);
		return ((DocumentRoot) resource.getContents().get(0)).getDatacenter();
	}

	@Test
	void loadsWalksChangesAndSavesADescription() throws Exception {
		DatacenterType datacenter = load(getClass().getResourceAsStream("datacenter.xml"));

		BladecenterType bladecenter = (BladecenterType) datacenter.getBladecenter().get(0);
		assertEquals("bc1", bladecenter.getName());
		// The generated lists are raw, so every element needs a cast.
		List bays = bladecenter.getBays().getBay();
		assertEquals(2, bays.size());
		BladeType blade = ((BayType) bays.get(0)).getBlade();
		assertEquals("green", blade.getLabelName());
		HostType host = blade.getHost();
		assertEquals("host1", host.getName());
		assertEquals("9363", host.getXenapiPort());
		assertEquals("/cgi-bin/cim", host.getCgi().getCimCgiPath());
		// The second bay's blade has no host element in the file, so its host is null rather than
		// empty.
		assertNull(((BayType) bays.get(1)).getBlade().getHost());
		PortType port = (PortType) ((SwitchmoduleType) bladecenter.getIomodules().getSwitchmodule().get(0)).getPort().get(0);
		assertEquals("blade1", port.getName());
		assertEquals(2, datacenter.getResourcelabels().getResourcelabel().size());
		VmType vm = (VmType) datacenter.getVms().getVm().get(0);
		assertEquals("blade1", vm.getInitOnBlade());
		VdiType vdi = ((VbdType) vm.getVbd().get(0)).getVdi();
		assertEquals("local", vdi.getSr().getNameLabel());
		// The host's EMF container is the blade object itself, which shows that containment was
		// built while loading.
		assertSame(blade, ((EObject) host).eContainer());

		// Change: move the VM to the second blade, relabel it, add a resource label, drop the switch.
		vm.setInitOnBlade("blade2");
		vm.setVmLabel("red");
		ResourcelabelType label = DatacenterdescriptionFactory.eINSTANCE.createResourcelabelType();
		label.setName("blue");
		label.setType("vm");
		datacenter.getResourcelabels().getResourcelabel().add(label);
		// Setting the iomodules reference to null drops the whole switch-module element from the
		// saved XML.
		bladecenter.setIomodules(null);
		// The datacenter belongs to the resource it was loaded into, so saving that resource
		// writes the edited model.
		String xml = processor.saveToString(((EObject) datacenter).eResource(), null);

		// The XML attribute name, init_on_blade, differs from the Java accessor name.
		assertTrue(xml.contains("init_on_blade=\"blade2\""), xml);
		DatacenterType again = load(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		VmType vmAgain = (VmType) again.getVms().getVm().get(0);
		assertEquals("blade2", vmAgain.getInitOnBlade());
		assertEquals("red", vmAgain.getVmLabel());
		// The file had two labels and add appends, so the new label is at index 2.
		assertEquals("blue", ((ResourcelabelType) again.getResourcelabels().getResourcelabel().get(2)).getName());
		assertNull(((BladecenterType) again.getBladecenter().get(0)).getIomodules());
		assertEquals("host1", ((BayType) ((BladecenterType) again.getBladecenter().get(0)).getBays().getBay().get(0)).getBlade().getHost().getName());
	}
}
