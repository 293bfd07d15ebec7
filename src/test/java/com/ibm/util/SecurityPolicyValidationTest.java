/*
 * Loads security policy XML resources through IbmXMLProcessor and checks them with EMF's
 * Diagnostician. A good policy reads back its Chinese Wall priority, conflict types and resource
 * label, and validates with OK severity. A policy without a name and with a bad version fails with
 * ERROR, and the messages name both features.
 */
package com.ibm.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ChineseWallType;
import com.ibm.ConflictType;
import com.ibm.DocumentRoot;
import com.ibm.PolicyOrder;
import com.ibm.ResourceLabelType;
import com.ibm.SecurityPolicyDefinitionType;

import java.util.stream.Collectors;

import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.Diagnostician;
import org.junit.jupiter.api.Test;

class SecurityPolicyValidationTest {

	private SecurityPolicyDefinitionType load(String name) throws Exception {
		// The loaded resource's first content object is the document root, and the policy
		// definition element hangs off it. The second load argument is null, so no options are
		// passed.
		DocumentRoot root = (DocumentRoot) new IbmXMLProcessor().load(getClass().getResourceAsStream(name), null).getContents().get(0);
		return root.getSecurityPolicyDefinition();
	}

	private static String messages(Diagnostic diagnostic) {
		// Joins the messages of the top-level child diagnostics, one per line, so a failed
		// assertion shows why validation failed.
		return diagnostic.getChildren().stream().map(Diagnostic::getMessage).collect(Collectors.joining("\n"));
	}

	@Test
	void aGoodPolicyLoadsAndValidates() throws Exception {
		SecurityPolicyDefinitionType policy = load("policy.xml");
		ChineseWallType wall = policy.getChineseWall();
		assertEquals(PolicyOrder.PRIMARY_POLICY_COMPONENT_LITERAL, wall.getPriority());
		assertTrue(wall.isSetPriority());
		// Without the attribute the priority is unset and reads as the default literal.
		assertFalse(policy.getSimpleTypeEnforcement().isSetPriority());
		assertEquals(PolicyOrder.PRIMARY_POLICY_COMPONENT_LITERAL, policy.getSimpleTypeEnforcement().getPriority());
		// The first conflict set is expected to list two types.
		assertEquals(2, ((ConflictType) wall.getConflictSets().getConflict().get(0)).getType_().size());
		ResourceLabelType label = (ResourceLabelType) policy.getSecurityLabelTemplate().getObjectLabels().getResourceLabel().get(0);
		// The label name is a value that also carries a from attribute.
		assertEquals("disk-green", label.getName().getValue());
		assertEquals("example", label.getName().getFrom());

		Diagnostic diagnostic = Diagnostician.INSTANCE.validate((EObject) policy);
		// The joined messages are passed as the failure text, so any unexpected problem is
		// printed.
		assertEquals(Diagnostic.OK, diagnostic.getSeverity(), messages(diagnostic));
	}

	@Test
	void aPolicyWithoutNameAndWithABadVersionIsRejected() throws Exception {
		Diagnostic diagnostic = Diagnostician.INSTANCE.validate((EObject) load("bad-policy.xml"));
		assertEquals(Diagnostic.ERROR, diagnostic.getSeverity());
		String messages = messages(diagnostic);
		// The check matches feature names, not the full message wording.
		assertTrue(messages.contains("policyName"), messages);
		assertTrue(messages.contains("'version'"), messages);
	}
}
