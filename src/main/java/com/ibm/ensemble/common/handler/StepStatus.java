package com.ibm.ensemble.common.handler;

/**
 * How a plan step ended: OK, failed with the environment left as it was (FAILED_SAFE), or failed.
 */
public enum StepStatus { OK, FAILED, FAILED_SAFE }
