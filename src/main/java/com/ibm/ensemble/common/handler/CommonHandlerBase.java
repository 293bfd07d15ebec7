package com.ibm.ensemble.common.handler;

/**
 * Base of the pool's own handlers: a registered handler that leaves every callback it does not
 * override empty.
 */
public abstract class CommonHandlerBase implements RegisteredHandler {
}
