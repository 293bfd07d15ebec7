// Stand-in for the outside placement engine's advice rigor.
package com.ibm.vrps.iface;

/** How strictly the engine must follow an advice. */
public enum AdviceRigorType { REQUIRE, WANT }
