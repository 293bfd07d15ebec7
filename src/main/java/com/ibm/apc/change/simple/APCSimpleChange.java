package com.ibm.apc.change.simple;

import java.io.Serializable;

/**
 * One change between the place map the solver was given and the one it returned, in the terms an
 * executor acts on: what is started, stopped, moved, powered on or off, and where.
 */
public class APCSimpleChange implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final String fullClassName = APCSimpleChange.class.getName();

	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

	public enum APCSimpleChangeKind {
		START, STOP, MOVE, POWER_ON, POWER_OFF
	}

	private final APCSimpleChangeKind kind;

	private final String subject;

	private final String from;

	private final String to;

	/**
	 * @param from where the subject was (null for a start or a power change)
	 * @param to where the subject is to be (null for a stop or a power change)
	 */
	public APCSimpleChange(APCSimpleChangeKind kind, String subject, String from, String to) {
		this.kind = kind;
		this.subject = subject;
		this.from = from;
		this.to = to;
	}

	public APCSimpleChangeKind getKind() {
		return kind;
	}

	public String getSubject() {
		return subject;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	@Override
	public String toString() {
		return "{" + shortClassName + " kind=" + kind + ", subject=" + subject + ", from=" + from + ", to=" + to + "}";
	}

	/**
	 * Two changes that do the same thing to the same subject are equal, so one change seen
	 * through several artefacts is kept once.
	 */
	@Override
	public boolean equals(Object o) {
		return (o instanceof APCSimpleChange) && toString().equals(o.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}
}
