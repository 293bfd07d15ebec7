/*
 * Writes console logging for one component: debug, entry and exit lines go to standard output only
 * while their flag is on, each prefixed with a timestamp and the component name, while ffFilter
 * reports each distinct failure once on standard error. The flags are fixed at construction, the
 * clock choice can change later through shouldUseRealTime, and every instance shares one date
 * formatter.
 */
package com.ibm.wsmm.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class SystemDebugLogger implements DebugLogger
{
  protected String comp;
  protected boolean doDebug = true;
  protected boolean doEntry = true;
  protected boolean useRealTime = true;
  /**
   * Lets fmt put multi-line arguments on a line of their own; it becomes a plain newline when the
   * property is unset.
   */
  protected String ls = System.getProperty("line.separator","\n");

  public SystemDebugLogger(String comp, boolean debug, boolean entry)
  {
    this.comp = comp;
    this.doDebug = debug;
    this.doEntry = entry;
  }

  public void shouldUseRealTime(boolean shouldUseRealTime)
  {
    this.useRealTime = shouldUseRealTime;
  }
  
  public boolean isDebugEnabled()
  {
    return doDebug;
  }
  
  public boolean isEntryEnabled()
  {
    return doEntry;
  }
  
  public void debug(String msg)
  {
    if (doDebug) System.out.println(fmtNowInside() + ": " + comp + " : " + msg);
  }
  
  public void debug(String msg, Object arg)
  {
    if (doDebug) System.out.println(fmtNowInside() + ": " + comp + ": " + msg + fmt(arg));
  }

  public void entry(String msg)
  {
    if (doEntry) System.out.println(fmtNowInside() + ": " + comp + " > " + msg);
  }
  
  public void entry(String msg, Object arg)
  {
    if (doEntry) System.out.println(fmtNowInside() + ": " + comp + "> " + msg + fmt(arg));
  }

  public void exit(String msg)
  {
    if (doEntry) System.out.println(fmtNowInside() + ": " + comp + " < " + msg);
  }

  public void exit(String msg, Object arg)
  {
    if (doEntry) System.out.println(fmtNowInside() + ": " + comp + "< " + msg + fmt(arg));
  }

  /**
   * Holds the failure keys already reported; Hashtable's synchronized put lets only one caller see
   * null for a new key, so each key prints once.
   */
  Hashtable<String, String> seen = new Hashtable<String, String>();
  
  public void ffFilter(Throwable th, String sourceId, String probeId,
      Object callerThis, Object[] objectArray) {
    // The key joins source and probe, plus the throwable's class name when there is one, so the
    // same probe failing with another exception type is reported again.
    String key = sourceId + " & " + probeId;
    if (th != null) {
      key += " & " + th.getClass().getName();
    }
    if (seen.put(key, key) == null) {
      // We haven't seen this combination before so print a message.
      System.err.println("First failure: source=" + sourceId + ", probe=" +
          probeId + ", callerThis=" + callerThis + ", objs=" +
          FmtUtils.fmt(objectArray) + ", thbl=" +
          FmtUtils.fmt(th));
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
      // Text with a newline anywhere, or a carriage return after its first character, starts on a
      // new line; other text follows after one space.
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

  static private final SimpleDateFormat df1 = new SimpleDateFormat("yy-MM-dd HH:mm:ss.SSS");

  static public String fmtTime(long ms)
  {
    // SimpleDateFormat keeps mutable state, so the static instance shared by all loggers is used
    // only under its own lock.
    synchronized (df1)
    {
      return df1.format(new Date(ms));
    }
  }

  public String fmtNowInside()
  {
    // With real time off, every line carries the timestamp of the epoch instant, as rendered in
    // the default time zone.
    return fmtTime(useRealTime ? System.currentTimeMillis() : 0);
  }
  
  static public String fmtNow()
  {
    return fmtTime(System.currentTimeMillis());
  }
}
