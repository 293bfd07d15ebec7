package com.ibm.wsmm.log;

/**
 * Makes the message loggers of components.
 */
public interface LoggerFactory extends DebugLoggerFactory
{
  Logger register(String elt, String group, String resourceBundleName);

  Logger register(Class<?> clz, String group, String resourceBundleName);
}
