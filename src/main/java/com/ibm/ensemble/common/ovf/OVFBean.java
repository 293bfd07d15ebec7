package com.ibm.ensemble.common.ovf;

import java.io.Serializable;

/**
 * The parsed form of a virtual-system collection's OVF descriptor.
 */
public class OVFBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
