/*
 * Tests the XMLBeans types generated for the datacenter policy schema. The first test parses
 * policy.xml, reads type lists, conflict sets, constraints and labels, and validates it. A second
 * test parses bad-policy.xml, expects validation to fail, and gathers the errors through an error
 * listener. The last test builds a document with addNew calls, validates it, writes it to text and
 * parses it back.
 */
package com.ibm.tvdc.persistence.datacenterpolicy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlOptions;
import org.junit.jupiter.api.Test;

class DatacenterPolicyDocumentTest {

	/**
	 * The schema's target namespace, which the written XML must declare.
	 */
	private static final String NS = "http://www.ibm.com/tvdc/persistence/datacenterpolicy";

	@Test
	void parsesAndValidatesAPolicyDocument() throws Exception {
		DatacenterpolicyDocument doc = DatacenterpolicyDocument.Factory.parse(getClass().getResourceAsStream("policy.xml"));
		DatacenterpolicyDocument.Datacenterpolicy policy = doc.getDatacenterpolicy();

		// The array keeps the document order of the type elements.
		assertArrayEquals(new String[] { "green", "red" }, policy.getSimpleTypeEnforcement().getSimpleTypeEnforcementTypes().getTypeArray());
		ChineseWallDocument.ChineseWall wall = policy.getChineseWall();
		ConflictSetDocument.ConflictSet set = wall.getVirtualConflictSets().getConflictSetArray(0);
		assertEquals("colors", set.getName());
		assertEquals(2, set.sizeOfTypeArray());
		// The optional physical conflict sets element is absent, not present and empty.
		assertFalse(wall.isSetPhysicalConflictSets());
		ConstraintDocument.Constraint constraint = wall.getPhysicalConstraints().getConstraintArray(0);
		assertEquals("apart", constraint.getName());
		ResourceLabelDocument.ResourceLabel label = policy.getSecurityLabelTemplate().getObjectLabels().getResourceLabelArray(0);
		assertEquals("example", label.getName().getFrom());
		// validate checks the document against the compiled schema.
		assertTrue(doc.validate());
	}

	@Test
	void detectsAnInvalidPolicyDocument() throws Exception {
		DatacenterpolicyDocument doc = DatacenterpolicyDocument.Factory.parse(getClass().getResourceAsStream("bad-policy.xml"));
		List<XmlError> errors = new ArrayList<>();
		// Errors are collected into the list only through the listener set in XmlOptions. Plain
		// validate() would just return false.
		assertFalse(doc.validate(new XmlOptions().setErrorListener(errors)));
		assertEquals(1, errors.size(), errors.toString());
		// The single error must mention "Type". The message is printed on failure.
		assertTrue(errors.get(0).getMessage().contains("Type"), errors.toString());
	}

	@Test
	void buildsAndWritesAPolicyDocument() throws Exception {
		DatacenterpolicyDocument doc = DatacenterpolicyDocument.Factory.newInstance();
		DatacenterpolicyDocument.Datacenterpolicy policy = doc.addNewDatacenterpolicy();
		// Each addNew call creates and attaches an empty child element and returns it for the next
		// call.
		policy.addNewSimpleTypeEnforcement().addNewSimpleTypeEnforcementTypes().addType("blue");
		ConflictSetDocument.ConflictSet set = policy.addNewChineseWall().addNewVirtualConflictSets().addNewConflictSet();
		set.setName("single");
		set.addType("blue");
		SecurityLabelTemplateDocument.SecurityLabelTemplate template = policy.addNewSecurityLabelTemplate();
		VirtualMachineLabelDocument.VirtualMachineLabel vm = template.addNewSubjectLabels().addNewVirtualMachineLabel();
		vm.addNewName().setFrom("built");
		vm.addNewSimpleTypeEnforcementTypes().addType("blue");
		vm.addNewChineseWallTypes().addType("blue");
		ResourceLabelDocument.ResourceLabel resource = template.addNewObjectLabels().addNewResourceLabel();
		// The resource label's name element is created but left with no content, and the document
		// still validates.
		resource.addNewName();
		resource.addNewSimpleTypeEnforcementTypes().addType("blue");
		assertTrue(doc.validate());

		String xml = doc.xmlText();
		assertTrue(xml.contains(NS), xml);
		// Parsing the text written by xmlText must give the same conflict set name back and must
		// still validate.
		DatacenterpolicyDocument again = DatacenterpolicyDocument.Factory.parse(xml);
		assertEquals("single", again.getDatacenterpolicy().getChineseWall().getVirtualConflictSets().getConflictSetArray(0).getName());
		assertTrue(again.validate());
	}
}
