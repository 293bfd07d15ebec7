/*
 * Exposes a raw, untyped list of resource labels through its only getter.
 */
package com.ibm;

import java.util.List;

public abstract interface ObjectLabelsType
{
  public abstract List getResourceLabel();
}
