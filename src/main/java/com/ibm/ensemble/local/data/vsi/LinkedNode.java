package com.ibm.ensemble.local.data.vsi;

/**
 * A node of the singly linked list of {@link BoundedLinkedQueue}: a value and the next node.
 */
public class LinkedNode {

	private static final String COPYRIGHT = com.ibm.ensemble.license.Copyright.IBM_COPYRIGHT;

	protected Object value;

	protected LinkedNode next;

	public LinkedNode(Object value) {
		this.value = value;
	}
}
