/*
 * Static helpers for debug output. They count or name the assigned properties of VM, PM, storage
 * and management-endpoint data, and append attribute=value pairs or collection elements to a
 * StringBuilder. All eight count and name methods share one pattern: walk every constant of the
 * matching property enum and test isSet. The list helpers put NEWLINE between entries but none
 * after the last, so callers decide on the trailing break.
 */
package com.ibm.venture.vm.impl;

import com.ibm.venture.vm.Constants;
import com.ibm.venture.vm.ManagementEndpointData;
import com.ibm.venture.vm.PmData;
import com.ibm.venture.vm.StorageData;
import com.ibm.venture.vm.VmData;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class DebugUtils {

  public static final String NEWLINE = "\n";
  public static final String EQUALS = "=";

  /**
   * Checks each VmProperty exactly once, so the result runs from zero up to the number of enum
   * constants.
   */
  public static int getAssignedPropertyCount(VmData data) {
    int count = 0;
    for (Constants.VmProperty p : Constants.VmProperty.values()) {
      if (data.isSet(p))
        ++count;
    }
    return count;
  }

  /**
   * Collects getName() of each assigned property; the HashSet gives no ordering and would merge
   * two constants sharing a name.
   */
  public static Set<String> getAssignedPropertyNames(VmData data) {
    Set<String> pNames = new HashSet<String>();
    for (Constants.VmProperty p : Constants.VmProperty.values()) {
      if (data.isSet(p))
        pNames.add(p.getName());
    }
    return pNames;
  }

  public static int getAssignedPropertyCount(PmData data) {
    int count = 0;
    for (Constants.PmProperty p : Constants.PmProperty.values()) {
      if (data.isSet(p))
        ++count;
    }
    return count;
  }

  public static Set<String> getAssignedPropertyNames(PmData data) {
    Set<String> pNames = new HashSet<String>();
    for (Constants.PmProperty p : Constants.PmProperty.values()) {
      if (data.isSet(p))
        pNames.add(p.getName());
    }
    return pNames;
  }

  public static int getAssignedPropertyCount(StorageData data) {
    int count = 0;
    for (Constants.StorageProperty p : Constants.StorageProperty.values()) {
      if (data.isSet(p))
        ++count;
    }
    return count;
  }

  public static Set<String> getAssignedPropertyNames(StorageData data) {
    Set<String> pNames = new HashSet<String>();
    for (Constants.StorageProperty p : Constants.StorageProperty.values()) {
      if (data.isSet(p))
        pNames.add(p.getName());
    }
    return pNames;
  }

  public static int getAssignedPropertyCount(ManagementEndpointData data) {
    int count = 0;
    for (Constants.ManagementEndpointProperty p : Constants.ManagementEndpointProperty.values()) {
      if (data.isSet(p))
        ++count;
    }
    return count;
  }

  public static Set<String> getAssignedPropertyNames(ManagementEndpointData data) {
    Set<String> pNames = new HashSet<String>();
    for (Constants.ManagementEndpointProperty p : Constants.ManagementEndpointProperty.values()) {
      if (data.isSet(p))
        pNames.add(p.getName());
    }
    return pNames;
  }
  
  /**
   * Writes each element as prefix plus its string form, joined by newlines with none trailing; for
   * example, prefix "  " and [a, b] give "  a", a newline, then "  b". An empty collection appends
   * nothing.
   */
  public static <T> void listElements(
    StringBuilder sbuf,
    String linePrefix,
    Collection<T> coll) {
    if (coll.size() > 0) {
      Iterator<T> iter = coll.iterator();
      // The first element is written outside the loop so the separator falls only between
      // elements.
      T obj = iter.next();
      sbuf.append(linePrefix);
      sbuf.append(obj);
      while (iter.hasNext()) {
        obj = iter.next();
        sbuf.append(NEWLINE);
        sbuf.append(linePrefix);
        sbuf.append(obj);
      }
    }
  }
  
  /**
   * Same layout as listElements, applied to map entries written as prefix key=value, in the map's
   * own iteration order.
   */
  public static <K, V> void listAVPs(
    StringBuilder sbuf,
    String linePrefix,
    Map<K, V> map) {
    if (map.size() > 0) {
      Iterator<Entry<K, V>> iter = map.entrySet().iterator();
      Entry<K, V> entry = iter.next();
      addAVP(sbuf, linePrefix, entry.getKey(), entry.getValue(), false);
      while (iter.hasNext()) {
        entry = iter.next();
        sbuf.append(NEWLINE);
        addAVP(sbuf, linePrefix, entry.getKey(), entry.getValue(), false);
      }
    }
  }
  
  /**
   * StringBuilder.append(Object) prints a null key or value as "null"; addNewline=true ends the
   * line, which the verbose renderers use to build one line per attribute.
   */
  public static void addAVP(
    StringBuilder sbuf,
    String linePrefix,
    Object key,
    Object value,
    boolean addNewline) {
    sbuf.append(linePrefix);
    sbuf.append(key);
    sbuf.append(EQUALS);
    sbuf.append(value);
    if (addNewline)
      sbuf.append(NEWLINE);
  }
  
  /**
   * Prefix-free form used for inline, comma-joined output; it never adds a newline.
   */
  public static void addAVP(
    StringBuilder sbuf,
    Object key,
    Object value) {
    sbuf.append(key);
    sbuf.append(EQUALS);
    sbuf.append(value);
  }
  
}
