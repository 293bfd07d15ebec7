package com.ibm.venture.vmshimactivitypublisher.messaging;

import java.io.Serializable;

/**
 * A PM or VM state or utilization carried in an activity message.
 */
public interface Message extends Serializable
{
}
