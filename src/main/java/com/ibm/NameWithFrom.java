/*
 * Holds a string value paired with a separate from string, each readable and settable.
 */
package com.ibm;

public abstract interface NameWithFrom
{
  public abstract String getValue();

  public abstract void setValue(String paramString);

  public abstract String getFrom();

  public abstract void setFrom(String paramString);
}
