package com.ibm.wsmm.log;

/**
 * A component's debug and entry/exit trace, and its first-failure reports.
 */
public interface DebugLogger
{
  boolean isDebugEnabled();

  boolean isEntryEnabled();

  void debug(String msg);

  /**
   * @param arg printed after the message (formatted by {@link FmtUtils#fmt(Object)})
   */
  void debug(String msg, Object arg);

  void entry(String msg);

  void entry(String msg, Object arg);

  void exit(String msg);

  void exit(String msg, Object arg);

  /**
   * Reports a failure the first time it is seen from this source and probe.
   */
  void ffFilter(Throwable th, String sourceId, String probeId, Object callerThis, Object[] objectArray);
}
