/*
 * Creates SystemLoggers with the inherited debug and entry settings and a resource bundle loaded
 * by name; the real-time setting is not passed on.
 */
package com.ibm.wsmm.log;

import java.util.ResourceBundle;

public class SystemLoggerFactory extends SystemDebugLoggerFactory implements LoggerFactory
{
  public Logger register(String elt, String group, String resourceBundleName)
  {
    ResourceBundle bun = null;
    // A bundle that fails to load is reported and the logger is built without one, so it prints
    // raw message keys.
    try
    {
      bun = java.util.ResourceBundle.getBundle(resourceBundleName);
    }
    catch (Exception ex)
    {
      System.err.println("Failed to get resource bundle named " + resourceBundleName);
      ex.printStackTrace();
    }
    return new SystemLogger(elt, logDebug, logEntry, bun);
  }

  public Logger register(Class<?> clz, String group, String resourceBundleName)
  {
    return register(clz.getName(), group, resourceBundleName);
  }
}
