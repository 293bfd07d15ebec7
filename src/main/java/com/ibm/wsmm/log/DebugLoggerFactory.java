package com.ibm.wsmm.log;

/**
 * Makes the debug loggers of components; the settings apply to the loggers made afterwards.
 */
public interface DebugLoggerFactory
{
  DebugLogger registerDebug(String elt, String group);

  DebugLogger registerDebug(Class<?> clz, String group);

  void shouldLoggersUseRealTime(boolean shouldLoggersUseRealTime);

  void shouldLoggersLogEntry(boolean shouldLoggersLogEntry);

  void shouldLoggersLogDebug(boolean shouldLoggersLogDebug);
}
