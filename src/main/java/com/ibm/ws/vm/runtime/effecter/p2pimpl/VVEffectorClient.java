/*
 * Declares an empty public class with no members of its own.
 */
package com.ibm.ws.vm.runtime.effecter.p2pimpl;

public class VVEffectorClient {
}
