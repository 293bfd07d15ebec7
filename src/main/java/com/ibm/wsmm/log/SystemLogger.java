/*
 * Adds info, warning and error messages to the debug logger: info goes to standard output, warning
 * and error to standard error, and all three print regardless of the debug and entry flags. Each
 * key is looked up in the optional resource bundle and formatted with its argument, or printed as
 * the key itself when no text is found.
 */
package com.ibm.wsmm.log;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class SystemLogger extends SystemDebugLogger implements Logger
{
  private ResourceBundle rbun;

  public SystemLogger(String comp, boolean debug, boolean entry,
                      ResourceBundle rbun)
  {
    super(comp, debug, entry);
    this.rbun = rbun;
  }

  @Deprecated
  public SystemLogger(String comp, boolean debug, boolean entry)
  {
    super(comp, debug, entry);
    // Without a bundle every message prints as its key, followed by the formatted argument when
    // one is given.
    this.rbun = null;
  }
  
  public void info(String msgKey)
  {
    System.out.println(fmtmsg(msgKey, null, false));
  }
  
  public void info(String msgKey, Object arg)
  {
    System.out.println(fmtmsg(msgKey, arg, true));
  }
  
  public void warning(String msgKey)
  {
    System.err.println(fmtmsg(msgKey, null, false));
  }

  public void warning(String msgKey, Object arg)
  {
    System.err.println(fmtmsg(msgKey, arg, true));
  }

  public void error(String msgKey)
  {
    System.err.println(fmtmsg(msgKey, null, false));
  }
  
  public void error(String msgKey, Object arg)
  {
    System.err.println(fmtmsg(msgKey, arg, true));
  }
  
  private String fmtmsg(String msgKey, Object arg, boolean hasArg)
  {
    return FmtUtils.fmtNow() + ": " + comp + ": " + fmtmsg1(msgKey, arg, hasArg);
  }
  
  private String fmtmsg1(String msgKey, Object arg, boolean hasArg)
  {
    String msg = null;
    if (rbun != null)
    {
      // ResourceBundle.getString throws MissingResourceException for an unknown key. The key is
      // used as the text when there is no bundle or the key is not in it.
      try
      {
        msg = rbun.getString(msgKey);
      }
      catch (MissingResourceException e)
      {
        msg = null;
      }
    }
    if (msg != null)
    {
      if (hasArg)
      {
        // The argument's static type is Object, so the varargs call wraps it as the single value
        // for placeholder {0}, even when it is an array.
        return MessageFormat.format(msg, arg);
      }
      else
      {
        return msg;
      }
    }
    else if (hasArg)
    {
      // hasArg, not whether the argument is null, chooses this branch, so a null argument still
      // prints the key followed by a colon.
      return msgKey + ": " + fmt(arg);
    }
    else
    {
      return msgKey;
    }
  }

  private String fmt(Object arg)
  {
    if (arg == null)
    {
      return "";
    }
    else
    {
      String ans = FmtUtils.fmt(arg);
      if ((ans.indexOf('\n') >= 0) || (ans.indexOf('\r') > 0))
      {
        return ls + ans;
      }
      else
      {
        return " " + ans;
      }
    }
  }
}
