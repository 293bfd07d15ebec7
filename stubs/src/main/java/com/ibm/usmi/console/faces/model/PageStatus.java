// Stand-in for the systems-management console's page status of its JSF wizards and notebooks.
package com.ibm.usmi.console.faces.model;

/** Whether a page may be left (VALID) or must show its errors (ERROR). */
public enum PageStatus {
    VALID, ERROR
}
