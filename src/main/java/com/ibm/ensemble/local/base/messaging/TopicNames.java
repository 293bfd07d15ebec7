/*
 * Lists four topic names as constants: Object, Completion, Advise and Test.
 */
package com.ibm.ensemble.local.base.messaging;

public enum TopicNames
{
  Object_Topic,
  Completion_Topic,
  Advise_Topic,
  Test_Topic
}
