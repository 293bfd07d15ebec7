package com.ibm.wsmm.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

/**
 * Text forms of the values that go into log lines.
 */
public class FmtUtils
{
  /**
   * Arrays show their elements, a Throwable its stack trace (over several lines), anything else
   * its toString; null shows as "null".
   */
  static public String fmt(Object arg)
  {
    if (arg instanceof Throwable)
    {
      StringWriter sw = new StringWriter();
      ((Throwable) arg).printStackTrace(new PrintWriter(sw, true));
      return sw.toString();
    }
    if (arg instanceof Object[])
    {
      return Arrays.deepToString((Object[]) arg);
    }
    if (arg != null && arg.getClass().isArray())
    {
      return Arrays.deepToString(new Object[] { arg }).replaceAll("^\\[|\\]$", "");
    }
    return String.valueOf(arg);
  }

  static public String fmtNow()
  {
    return SystemDebugLogger.fmtNow();
  }
}
