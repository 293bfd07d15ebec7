/*
 * Holds the debug, entry and real-time settings and copies them into each SystemDebugLogger it
 * creates, so changing a setting affects only loggers registered afterwards; the group argument is
 * not used.
 */
package com.ibm.wsmm.log;

public class SystemDebugLoggerFactory implements DebugLoggerFactory
{
  protected boolean useRealTime = true;
  protected boolean logEntry = true;
  protected boolean logDebug = true;

  public void shouldLoggersUseRealTime(boolean shouldLoggersUseRealTime)
  {
    this.useRealTime = shouldLoggersUseRealTime;
  }

  public void shouldLoggersLogEntry(boolean shouldLoggersLogEntry)
  {
    this.logEntry = shouldLoggersLogEntry;
  }

  public void shouldLoggersLogDebug(boolean shouldLoggersLogDebug)
  {
    this.logDebug = shouldLoggersLogDebug;
  }

  public DebugLogger registerDebug(String elt, String group)
  {
    SystemDebugLogger sdl = new SystemDebugLogger(elt, logDebug, logEntry);
    sdl.shouldUseRealTime(useRealTime);
    return sdl;
  }

  public DebugLogger registerDebug(Class<?> clz, String group)
  {
    // Uses the fully qualified class name as the component.
    return registerDebug(clz.getName(), group);
  }
}
