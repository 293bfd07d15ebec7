// Stand-in for the outside placement engine's resource types.
package com.ibm.vrps.iface;

/** The kinds of capacity a host offers and a virtual entity uses. */
public enum ResourceType { CPU, MEMORY, NETWORK_BANDWIDTH, STORAGE_BANDWIDTH }
