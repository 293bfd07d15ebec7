/*
 * Formats a message without any message file: the identifier followed by each argument in
 * parentheses, so "X" with "a" and "b" gives "X(a)(b)".
 */
package com.ibm.apc.msgformatter.impl;

import com.ibm.apc.msgformatter.APCMsgFormatter;

import java.util.Collection;

public class APCFakeMsgFormatterImpl implements APCMsgFormatter
{
    /**
     * Only stored and returned; formatting never reads it.
     */
    private String msgsFileClass;
    
    public APCFakeMsgFormatterImpl(final String msgFileClass)
    {
        super();
        this.msgsFileClass = msgFileClass;
    }
    
    /**
     * Leaves msgsFileClass null until setMsgFileClass is called.
     */
    public APCFakeMsgFormatterImpl()
    {
        super();
    }

    public void setMsgFileClass(final String msgFileClass)
    {
        msgsFileClass = msgFileClass;
    }
    
    public String formatMessage(final String msgIdentifier, Collection<String> args)
    {
        // Turns the collection into an array and delegates, so both forms produce identical text.
        return formatMessage(msgIdentifier, args.toArray(new String[args.size()]));
    }
    
    public String formatMessage(final String msgIdentifier, final String... args)
    {
        StringBuffer retVal = new StringBuffer(msgIdentifier);
        // With no arguments the result is just the identifier.
        for (String arg : args)
        {
            retVal.append("(").append(arg).append(")");
        }
        return retVal.toString();
    }

    public String getMsgFileClass()
    {
        return msgsFileClass;
    }
}
