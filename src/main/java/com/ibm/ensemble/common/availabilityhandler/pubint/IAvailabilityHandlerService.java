package com.ibm.ensemble.common.availabilityhandler.pubint;

/**
 * The availability manager's handler service, published so the placement service finds it.
 */
public interface IAvailabilityHandlerService {
}
