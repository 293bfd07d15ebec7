package com.ibm.ensemble.common.control.services;

import com.ibm.ensemble.common.handler.RegisteredHandler;
import com.ibm.vrps.iface.RegisteredAdvisor;

/**
 * A domain service the placement service works with: it may give advice (as an advisor) and
 * take part in plans (as a handler); either may be null.
 */
public interface RegisteredDomainService {

    RegisteredAdvisor asAdvisor();

    RegisteredHandler asHandler();
}
