/*
 * Checked exception for shim failures that can also carry a shim id, an endpoint id and a
 * localized-message override, each null until set. getLocalizedMessage falls back to the standard
 * message when no override is set. toString appends each of these extras that is non-null.
 */
package com.ibm.venture.vm;

public class VirtualizationShimException
  extends Exception {

  private static final long serialVersionUID = 2679883121428926968L;
  
  public VirtualizationShimException() {
    super();
  }
  
  public VirtualizationShimException(String message, Throwable cause) {
    super(message, cause);
  }

  public VirtualizationShimException(String message) {
    super(message);
  }

  public VirtualizationShimException(Throwable cause) {
    super(cause);
  }

  private String shimId = null;

  public String getShimId() {
    return shimId;
  }
  public void setShimId(String id) {
    shimId = id;
  }
  
  private String endpointId = null;

  public String getEndpointId() {
    return endpointId;
  }
  public void setEndpointId(String id) {
    endpointId = id;
  }

  private String localizedMessage = null;

  /**
   * Returns the override when one is set, otherwise Throwable's default, which is getMessage().
   */
  @Override
  public String getLocalizedMessage() {
    String msg = localizedMessage;
    if (msg == null) {
      msg = super.getLocalizedMessage();
    }
    return msg;
  }
  public void setLocalizedMessage(String msg) {
    localizedMessage = msg;
  }
  
  /**
   * Builds text such as "...VirtualizationShimException: timeout shim=s1 endpoint=e2
   * causeType=java.io.IOException cause=..." and drops each part whose value is null; it reads the
   * raw localizedMessage field, not the fallback.
   */
  @Override
  public String toString() {
    StringBuilder sbuf = new StringBuilder();
    sbuf.append(getClass().getName());
    String message = getMessage();
    if (message != null) {
      sbuf.append(": ");
      sbuf.append(message);
    }
    if (shimId != null) {
      sbuf.append(" shim=");
      sbuf.append(shimId);
    }
    if (endpointId != null) {
      sbuf.append(" endpoint=");
      sbuf.append(endpointId);
    }
    if (localizedMessage != null) {
      sbuf.append(" localizedMessage=\"");
      sbuf.append(localizedMessage);
      sbuf.append("\"");
    }
    Throwable cause = getCause();
    if (cause != null) {
      sbuf.append(" causeType=");
      sbuf.append(cause.getClass().getName());
      sbuf.append(" cause=");
      sbuf.append(cause.toString());
    }
    return sbuf.toString();
  }
}
