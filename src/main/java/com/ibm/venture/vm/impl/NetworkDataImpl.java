/*
 * Holds the settings of one host network: a required name plus an IP address, subnet mask and VLAN
 * id, each of which may be null. The name is final, while the other three fields can be changed
 * through setters. deepCopy builds a new instance with the copy constructor; every field is a
 * String or an Integer, so the copy shares no mutable state. toString renders the four fields in
 * one line through DebugUtils.addAVP.
 */
package com.ibm.venture.vm.impl;

import com.ibm.venture.vm.NetworkData;

/**
 * This class defines the operation data for a host network.
 * 
 */
public class NetworkDataImpl implements NetworkData {
  private static final long serialVersionUID = 2171878692251646844L;

  /**
   * Never null when built through the name constructors; the copy constructor takes data.getName()
   * without checking it.
   */
  private final String name;
  private String ipAddress;
  private String subnetMask;
  private Integer vlanId;

  public NetworkDataImpl(String name) {
    this(name, null, null, null);
  }

  /**
   * Only name is validated, with IllegalArgumentException; the other arguments may be null.
   */
  public NetworkDataImpl(String name, String ipAddress, String subnetMask, Integer vlanId) {
    if (name == null) {
      throw new IllegalArgumentException("Argument \"name\" cannot be null");
    }

    this.name = name;

    this.subnetMask = subnetMask;
    this.ipAddress = ipAddress;
    this.vlanId = vlanId;
  }

  /**
   * Rejects a null source and copies its four values field by field.
   */
  public NetworkDataImpl(NetworkData data) {
    if (data == null) {
      throw new IllegalArgumentException("Argument \"data\" cannot be null");
    }

    this.name = data.getName();
    this.ipAddress = data.getIpAddress();
    this.subnetMask = data.getSubnetMask();
    this.vlanId = data.getVlanId();
  }

  @Override
  public NetworkDataImpl deepCopy() {
    return new NetworkDataImpl(this);
  }

  @Override
  public String getName() {
    return this.name;
  }

  @Override
  public String getSubnetMask() {
    return this.subnetMask;
  }

  public void setSubnetMask(String subnetMask) {
    this.subnetMask = subnetMask;
  }

  @Override
  public String getIpAddress() {
    return this.ipAddress;
  }

  public void setIpAddress(String ipAddress) {
    this.ipAddress = ipAddress;
  }

  @Override
  public Integer getVlanId() {
    return this.vlanId;
  }

  public void setVlanId(Integer vlanId) {
    this.vlanId = vlanId;
  }

  @Override
  public String toString() {
    StringBuilder sbuf = new StringBuilder();

    sbuf.append("{");
    sbuf.append(this.getClass().getSimpleName());
    sbuf.append(' ');

    DebugUtils.addAVP(sbuf, "name", this.name);
    sbuf.append(", ");
    DebugUtils.addAVP(sbuf, "ipAddress", this.ipAddress);
    sbuf.append(", ");
    DebugUtils.addAVP(sbuf, "subnetMask", this.subnetMask);
    sbuf.append(", ");
    DebugUtils.addAVP(sbuf, "vlanId", this.vlanId);

    sbuf.append('}');
    return sbuf.toString();
  }
}
