// Stand-in for the systems-management console's navigator node (a row of a console table).
package com.ibm.usmi.console.navigator.model;

/** A row of a console table. */
public interface INavNode {
}
