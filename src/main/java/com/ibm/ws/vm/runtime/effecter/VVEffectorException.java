/*
 * Checked exception declared by the effector request methods; each constructor passes its message
 * and cause straight to Exception.
 */
package com.ibm.ws.vm.runtime.effecter;

public class VVEffectorException extends Exception {

	private static final long serialVersionUID = 1L;

	public VVEffectorException() {
	}

	public VVEffectorException(String msg) {
		super(msg);
	}

	public VVEffectorException(Throwable th) {
		super(th);
	}

	public VVEffectorException(String msg, Throwable th) {
		super(msg, th);
	}
}
