/*
 * Mutable holder that pairs a WhyNotReason with free-text detail, the result type of
 * PerfPlacement.whyCanApplNotBePlaced. Both fields may be null, and clear and
 * replaceContents(null) return them to that state.
 */
package com.ibm.apc.placemap.supermap;

import java.util.Collection;

public class WhyNot
{

  private static final String fullClassName = WhyNot.class.getName();
  private static final String shortClassName =
    fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

  private WhyNotReason whyNot;

  private String subReason;

  public WhyNot()
  {
    this(null, null);
  }

  public void clear()
  {
    whyNot = null;
    subReason = null;
  }

  public WhyNot(WhyNotReason whyNot, String subReason)
  {
    super();
    this.whyNot = whyNot;
    this.subReason = subReason;
  }

  public void setWhyNot(WhyNotReason newWhyNot)
  {
    whyNot = newWhyNot;
  }

  public void setSubReason(String newSubReason)
  {
    subReason = newSubReason;
  }

  public void setSubReasons(String newSubReason)
  {
    setSubReason(newSubReason);
  }

  /**
   * Several sub-reasons, kept as one text separated by ", ".
   */
  public void setSubReasons(Collection<String> newSubReasons)
  {
    // String.join throws NullPointerException on a null collection, and an empty collection gives
    // an empty string rather than null.
    setSubReason(String.join(", ", newSubReasons));
  }

  public WhyNotReason getWhyNot()
  {
    return this.whyNot;
  }

  public String getSubReason()
  {
    return this.subReason;
  }

  /**
   * Copies both fields from that, so later setter calls on that do not reach this; a null argument
   * clears this instead.
   */
  public void replaceContents(WhyNot that)
  {
    if (that != null) {
      setWhyNot(that.getWhyNot());
      setSubReason(that.getSubReason());
    } else {
      clear();
    }
  }

  /** {@inheritDoc} */
  @Override
  public String toString()
  {
    return "{" + shortClassName + "whyNot=" + getWhyNot() + ", sub="
      + getSubReason() + "}";
  }
}
