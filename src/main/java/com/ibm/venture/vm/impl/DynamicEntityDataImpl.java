/*
 * Mutable entity record holding an id, an entity type and a timestamp, plus an open set of named
 * Serializable properties in a HashMap. clear resets everything except the id. toString renders a
 * single brace-wrapped line and toVerboseString one line per attribute, both through
 * DebugUtils.addAVP.
 */
package com.ibm.venture.vm.impl;

import com.ibm.venture.vm.Constants;
import com.ibm.venture.vm.EntityData;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class DynamicEntityDataImpl
  implements EntityData {

  private static final long serialVersionUID = 8977707152063664813L;
  
  private String id;
  private Constants.EntityType type;
  private Date timestamp;
  /**
   * Keys are property names; setting an existing name overwrites its value.
   */
  private Map<String,Serializable> properties;

  public DynamicEntityDataImpl() {
    this(null);
  }
  
  /**
   * Type and timestamp start null and the property map starts empty; the id may be null.
   */
  public DynamicEntityDataImpl(String id) {
    this.id = id;
    type = null;
    timestamp = null;
    properties = new HashMap<String, Serializable>();
  }

  @Override
  public String getId() {
    return id;
  }
  public void setId(String id) {
    this.id = id;
  }

  @Override
  public Constants.EntityType getEntityType() {
    return type;
  }
  public void setEntityType(Constants.EntityType type) {
    this.type = type;
  }

  @Override
  public Date getTimestamp() {
    return timestamp;
  }
  public void setTimestamp(Date timestamp) {
    this.timestamp = timestamp;
  }

  /**
   * Returns the internal map itself, so changes made through it alter this record.
   */
  public Map<String, Serializable> getProperties() {
    return properties;
  }
  
  /**
   * Key-set view backed by the map: removing a name here removes that property.
   */
  public Set<String> getPropertyNames() {
    return properties.keySet();
  }

  /**
   * Returns null both for an unknown name and for a property stored with a null value.
   */
  public Serializable getProperty(String name) {
    return properties.get(name);
  }
  public void setProperty(String name, Serializable value) {
    properties.put(name, value);
  }
  
  /**
   * Keeps the id, so the record still carries the same id after clearing.
   */
  public void clear() {
    type = null;
    timestamp = null;
    properties.clear();
  }
 
  /**
   * Example: "{DynamicEntityDataImpl entityType=null, id=x1, timestamp=null, k=v}"; properties
   * follow in HashMap order.
   */
  @Override
  public String toString() {
    StringBuilder sbuf = new StringBuilder();
    sbuf.append("{");
    sbuf.append(getClass().getSimpleName());
    sbuf.append(' ');
    DebugUtils.addAVP(sbuf, "entityType", getEntityType());
    sbuf.append(", ");
    DebugUtils.addAVP(sbuf, "id", getId());
    sbuf.append(", ");
    DebugUtils.addAVP(sbuf, "timestamp", getTimestamp());
    for (Entry<String, Serializable> pEntry : properties.entrySet()) {
      sbuf.append(", ");
      DebugUtils.addAVP(sbuf, pEntry.getKey(), pEntry.getValue());
    }
    sbuf.append("}");
    return sbuf.toString();
  }

  /**
   * Starts with the simple class name and a colon, then writes each attribute as prefix key=value
   * with its own newline, so the result ends with a line break.
   */
  public String toVerboseString(String linePrefix) {
    StringBuilder sbuf = new StringBuilder();
    sbuf.append(getClass().getSimpleName());
    sbuf.append(":\n");
    DebugUtils.addAVP(sbuf, linePrefix, "entityType", getEntityType(), true);
    DebugUtils.addAVP(sbuf, linePrefix, "id", getId(), true);
    DebugUtils.addAVP(sbuf, linePrefix, "timestamp", getTimestamp(), true);
    for (Entry<String, Serializable> pEntry : properties.entrySet()) {
      DebugUtils.addAVP(sbuf, linePrefix, pEntry.getKey(), pEntry.getValue(), true);
    }
    return sbuf.toString();
  }

}
