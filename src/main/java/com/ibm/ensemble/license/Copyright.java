package com.ibm.ensemble.license;

/**
 * The copyright text the pool manager's classes carry.
 */
public final class Copyright {
    public static final String IBM_COPYRIGHT = "\n\n(C) Copyright 2009, 2010. All Rights Reserved.\n\n";

    private Copyright() { }
}
