package com.ibm.wsmm.log;

/**
 * A component's messages, given by key into its resource bundle, besides its trace.
 */
public interface Logger extends DebugLogger
{
  void info(String msgKey);

  /**
   * @param arg fills {0} of the message
   */
  void info(String msgKey, Object arg);

  void warning(String msgKey);

  void warning(String msgKey, Object arg);

  void error(String msgKey);

  void error(String msgKey, Object arg);
}
