/*
 * Index that maps each entity type to a map from entity id to display name. The constructor puts
 * an empty map under every EntityType constant, so looking up any non-null type always finds one.
 * Every public method that takes a type rejects a null type with IllegalArgumentException, and
 * getName and add also reject a null id. toVerboseString renders the whole index grouped by type.
 */
package com.ibm.venture.vm.impl;

import com.ibm.venture.vm.Constants.EntityType;
import com.ibm.venture.vm.InventoryData;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class InventoryDataImpl
  implements InventoryData {
  
  private static final long serialVersionUID = 1L;

  /**
   * The inner maps are mutable; clear empties them instead of removing them, which keeps one map
   * per type.
   */
  private final Map<EntityType, Map<String, String>> entitiesByType;

  public InventoryDataImpl() {
    entitiesByType = new HashMap<EntityType, Map<String, String>>();
    for (EntityType type : EntityType.values()) {
      entitiesByType.put(type, new HashMap<String, String>());
    }
  }
  
  public int getCount(EntityType type) {
    if (type == null) {
      throw new IllegalArgumentException("type cannot be null");
    }
    return entitiesByType.get(type).size();
  }

  /**
   * Returns the live key set of that type's map, so later add or remove calls show through it.
   */
  public Set<String> getIds(EntityType type) {
    if (type == null) {
      throw new IllegalArgumentException("type cannot be null");
    }
    return entitiesByType.get(type).keySet();
  }

  /**
   * Returns null when the id is absent or was added with a null display name.
   */
  public String getName(EntityType type, String id) {
    if (type == null) {
      throw new IllegalArgumentException("type cannot be null");
    }
    if (id == null) {
      throw new IllegalArgumentException("id cannot be null");
    }
    return entitiesByType.get(type).get(id);
  }

  /**
   * Adding an existing id replaces its display name; a null display name is accepted.
   */
  public void add(EntityType type, String id, String displayName) {
    if (type == null) {
      throw new IllegalArgumentException("type cannot be null");
    }
    if (id == null) {
      throw new IllegalArgumentException("id cannot be null");
    }
    entitiesByType.get(type).put(id, displayName);
  }
  
  /**
   * A null or unknown id changes nothing, since HashMap.remove simply finds no entry.
   */
  public void remove(EntityType type, String id) {
    if (type == null) {
      throw new IllegalArgumentException("type cannot be null");
    }
    entitiesByType.get(type).remove(id);
  }

  public void clear() {
    for (Map<String, String> idMap : entitiesByType.values()) {
      idMap.clear();
    }
  }
  
  /**
   * Each type gets a header of prefix, two spaces, getPlural() and a colon, then its entries
   * indented four spaces past the prefix, or "(none)"; for example, prefix ">" with id a1 named
   * web gives ">    web id=a1". Types appear in HashMap order, not enum order.
   */
  public String toVerboseString(String linePrefix) {
    StringBuilder sbuf = new StringBuilder();
    String prefix2 = linePrefix + "    ";
    sbuf.append("Inventory Data:\n");
    for (Entry<EntityType, Map<String, String>> entry : entitiesByType.entrySet()) {
      sbuf.append(linePrefix);
      sbuf.append("  ");
      sbuf.append(entry.getKey().getPlural());
      sbuf.append(":\n");
      if (entry.getValue().size() > 0) {
        listContents(sbuf, entry.getValue(), prefix2);
      } else {
        sbuf.append(prefix2);
        sbuf.append("(none)\n"); 
      }
    }
    return sbuf.toString();
  }
  
  /**
   * Each entry becomes one line with the name first, then " id=" and the id; a null name prints as
   * "null".
   */
  private void listContents(
    StringBuilder sbuf,
    Map<String, String> map,
    String linePrefix) {
    for (Entry<String, String> entry : map.entrySet()) {
      String id = entry.getKey();
      String name = entry.getValue();
      sbuf.append(linePrefix);
      sbuf.append(name);
      sbuf.append(" id=");
      sbuf.append(id);
      sbuf.append("\n");
    }
  }
}
