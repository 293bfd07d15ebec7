// Stand-in for the outside placement engine's virtual entity group (a collection of virtual servers).
package com.ibm.vrps.iface;

/** A group of virtual entities placed together. */
public interface VirtualEntityGroup {
}
