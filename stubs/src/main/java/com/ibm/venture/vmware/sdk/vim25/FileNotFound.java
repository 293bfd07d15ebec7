package com.ibm.venture.vmware.sdk.vim25;

/**
 * Stand-in for the hypervisor manager SDK fault raised when a data store path does not exist.
 */
public class FileNotFound extends Exception {

	private static final long serialVersionUID = 1L;

	public FileNotFound(String message) {
		super(message);
	}
}
