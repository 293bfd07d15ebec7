/*
 * Empty class with only a no-argument constructor and no behavior.
 */
package com.ibm.ws.vm.runtime.effecter.impl;

public class VVEffectorImpl {

  public VVEffectorImpl() {
  }

}
