/*
 * Manual check that builds an in-process effector client, asks it to start the VM named by a fixed
 * identifier string, and prints the stack trace of any VVEffectorException.
 */
package com.ibm.ws.vm.runtime.effecter.test;

import com.ibm.ws.vm.runtime.effecter.VVEffectorException;
import com.ibm.ws.vm.runtime.effecter.inprocess.VVEffectorInProcess;

public class VVEffectorClientTest {
	
	public static void main(String[] args) {
		
		VVEffectorInProcess client = null;
		try {
			client = new VVEffectorInProcess();
			client.startVM("V:https://vm-host.example/sdk/#VirtualMachine#1728");
		} catch (VVEffectorException ex) {
			ex.printStackTrace();
		}
	}
}
