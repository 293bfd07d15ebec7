package com.ibm.apc.msgformatter;

import java.util.Collection;

/**
 * Formats a message from its identifier and arguments.
 */
public interface APCMsgFormatter
{
    /**
     * @return the message of that identifier with the arguments filled in
     */
    public String formatMessage(String msgIdentifier, String... args);

    /**
     * @return the message of that identifier with the arguments filled in
     */
    public String formatMessage(String msgIdentifier, Collection<String> args);
}
