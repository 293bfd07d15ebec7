// Stand-in for the systems-management console's navigator node id.
package com.ibm.usmi.console.navigator.model;

/** Identifies a row of a console table; ids are equal when they name the same resource. */
public interface INavNodeId {
}
