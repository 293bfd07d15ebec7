/*
 * Holds the operation data for one management endpoint: a fixed id plus an optional timestamp,
 * connection status, display name and multiple-PMS flag, where null means "not set". The timestamp
 * is copied on the way in and on the way out, so callers never share this object's Date. isSet
 * reports which optional properties are non-null, and clear resets everything except the id.
 * deepCopy goes through the copy constructor, and toString and toVerboseString render the same
 * five fields through DebugUtils.addAVP.
 */
package com.ibm.venture.vm.impl;

import com.ibm.venture.vm.Constants;
import com.ibm.venture.vm.ManagementEndpointData;

import java.util.Date;

/**
 * This class defines the operation data for a management endpoint.
 * 
 */
public class ManagementEndpointDataImpl implements ManagementEndpointData {
  private static final long serialVersionUID = -2135714050014350412L;

  /**
   * Final and set only by the constructors, so clear cannot reset it; these constructors do not
   * reject a null id.
   */
  private final String id;
  /**
   * Copied by epoch milliseconds in setTimestamp and getTimestamp, so an outside Date never
   * aliases this field.
   */
  private Date timestamp;
  private Constants.ConnectionStatus connectionStatus;
  private String displayName;
  /**
   * Boxed so that null can mean "not set"; an explicit Boolean.FALSE still counts as set in isSet.
   */
  private Boolean multiplePmsSupported;

  public ManagementEndpointDataImpl(String id) {
    this(id, null, null);
  }

  public ManagementEndpointDataImpl(String id, String displayName) {
    this(id, displayName, null);
  }

  /**
   * The shorter constructors both delegate here, so connection status and the multiple-PMS flag
   * always start unset.
   */
  public ManagementEndpointDataImpl(String id, String displayName, Date timestamp) {
    this.id = id;

    this.setTimestamp(timestamp);
    this.connectionStatus = null;
    this.setDisplayName(displayName);
    this.multiplePmsSupported = null;
  }

  /**
   * Backs deepCopy and throws IllegalArgumentException for a null source.
   */
  public ManagementEndpointDataImpl(ManagementEndpointData data) {
    if (data == null) {
      throw new IllegalArgumentException("Argument \"data\" cannot be null");
    }

    this.id = data.getId();
    // Assigned without setTimestamp; when data is this class, its getTimestamp has already
    // returned a fresh copy.
    this.timestamp = data.getTimestamp();
    this.setConnectionStatus(data.getConnectionStatus());
    this.setDisplayName(data.getDisplayName());
    this.setMultiplePmsSupported(data.isMultiplePmsSupported());
  }

  @Override
  public Constants.EntityType getEntityType() {
    return Constants.EntityType.MANAGEMENT_ENDPOINT;
  }

  @Override
  public String getId() {
    return this.id;
  }

  @Override
  public Date getTimestamp() {
    // A caller that calls setTime on the returned Date leaves this object unchanged.
    return (this.timestamp == null) ? null : new Date(this.timestamp.getTime());
  }

  public void setTimestamp(Date timestamp) {
    this.timestamp = (timestamp == null) ? null : new Date(timestamp.getTime());
  }

  @Override
  public boolean isSet(Constants.ManagementEndpointProperty property) {
    boolean rval = false;
    switch (property) {
    case CONNECTION_STATUS:
      rval = (this.connectionStatus != null);
      break;
    case DISPLAY_NAME:
      rval = (this.displayName != null);
      break;
    case MULTIPLE_PMS_SUPPORTED:
      rval = (this.multiplePmsSupported != null);
      break;
    default:
      break;
    }
    return rval;
  }

  @Override
  public void clear() {
    this.timestamp = null;
    this.connectionStatus = null;
    this.displayName = null;
    this.multiplePmsSupported = null;
  }

  @Override
  public Constants.ConnectionStatus getConnectionStatus() {
    return this.connectionStatus;
  }

  public void setConnectionStatus(Constants.ConnectionStatus connectionStatus) {
    this.connectionStatus = connectionStatus;
  }

  @Override
  public String getDisplayName() {
    return this.displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  @Override
  public Boolean isMultiplePmsSupported() {
    return this.multiplePmsSupported;
  }

  public void setMultiplePmsSupported(Boolean multiplePmsSupported) {
    this.multiplePmsSupported = multiplePmsSupported;
  }

  @Override
  public String toString() {
    StringBuilder sbuf = new StringBuilder();

    sbuf.append("{");
    sbuf.append(this.getClass().getSimpleName());
    sbuf.append(' ');

    DebugUtils.addAVP(sbuf, "id", this.getId());
    sbuf.append(", ");
    DebugUtils.addAVP(sbuf, "timestamp", this.getTimestamp());
    sbuf.append(", ");
    DebugUtils.addAVP(sbuf, Constants.ManagementEndpointProperty.CONNECTION_STATUS.getName(),
        this.getConnectionStatus());
    sbuf.append(", ");
    DebugUtils.addAVP(sbuf, Constants.ManagementEndpointProperty.DISPLAY_NAME.getName(),
        this.getDisplayName());
    sbuf.append(", ");
    DebugUtils.addAVP(sbuf, Constants.ManagementEndpointProperty.MULTIPLE_PMS_SUPPORTED.getName(),
        this.isMultiplePmsSupported());

    sbuf.append("}");
    return sbuf.toString();
  }

  @Override
  public String toVerboseString(String linePrefix) {
    StringBuilder sbuf = new StringBuilder();

    sbuf.append(this.getClass().getSimpleName()).append(":\n");

    DebugUtils.addAVP(sbuf, linePrefix, "id", this.getId(), true);
    DebugUtils.addAVP(sbuf, linePrefix, "timestamp", this.getTimestamp(), true);
    DebugUtils.addAVP(sbuf, linePrefix, Constants.ManagementEndpointProperty.CONNECTION_STATUS.getName(),
        this.getConnectionStatus(), true);
    DebugUtils.addAVP(sbuf, linePrefix, Constants.ManagementEndpointProperty.DISPLAY_NAME.getName(),
        this.getDisplayName(), true);
    DebugUtils.addAVP(sbuf, linePrefix, Constants.ManagementEndpointProperty.MULTIPLE_PMS_SUPPORTED.getName(),
        this.isMultiplePmsSupported(), true);

    return sbuf.toString();
  }

  @Override
  public ManagementEndpointData deepCopy() {
    return new ManagementEndpointDataImpl(this);
  }
}
