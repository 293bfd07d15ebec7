/*
 * Keeps a two-way correlation between physical machine ids and machine ids, pairing them when
 * their display names share the text before the first dot. Each pairing is an IdGroup indexed in
 * three maps: by that key, by PM id and by machine id, and every map access locks on this
 * instance. The changedOrAdded methods create or update one side of a group and pull an id out of
 * a group it has left. The removed methods drop the whole group. Lookups return the other side's
 * id or names, and getIdGroups hands out copies.
 */
package com.ibm.apc.vv.mapper.monitor.helpers;

import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MachineIdOracle {
  // ************************************************
  // LOGGING-RELATED CONSTANTS
  // ************************************************
  private final static String fullClassName = MachineIdOracle.class.getName();
  private final static Logger logger = Logger.getLogger(fullClassName, (String) null);
  
  // ************************************************
  // NESTED STATIC CLASSES
  // ************************************************
  public final static class IdGroup {
    /**
     * The display-name prefix produced by firstPart. It is fixed for the group's life, while
     * either side's id and name may be null until that side reports or after it moves away.
     */
    private final String key;
    private String pmId;
    private String pmDisplayName;
    private String machineId;
    private String machineDisplayName;
    
    public IdGroup(String key) {
      this.key = key;
      this.pmId = null;
      this.pmDisplayName = null;
      this.machineId = null;
      this.machineDisplayName = null;
    }
    
    /**
     * Copies field by field. Since all fields are Strings, the copy does not change when the
     * source group is updated later.
     */
    public IdGroup(IdGroup group) {
      this.key = group.key;
      this.pmId = group.pmId;
      this.pmDisplayName = group.pmDisplayName;
      this.machineId = group.machineId;
      this.machineDisplayName = group.machineDisplayName;
    }
    
    public String getPmId() {
      return this.pmId;
    }
    
    public void setPmId(String pmId) {
      this.pmId = pmId;
    }
    
    public String getPmDisplayName() {
      return this.pmDisplayName;
    }
    
    public void setPmDisplayName(String pmDisplayName) {
      this.pmDisplayName = pmDisplayName;
    }
    
    public String getMachineId() {
      return this.machineId;
    }
    
    public void setMachineId(String machineId) {
      this.machineId = machineId;
    }
    
    public String getMachineDisplayName() {
      return this.machineDisplayName;
    }
    
    public void setMachineDisplayName(String machineDisplayName) {
      this.machineDisplayName = machineDisplayName;
    }
    
    public String getKey() {
      return this.key;
    }
    
    public IdGroup deepCopy() {
      return new IdGroup(this);
    }
    
    @Override
    public String toString() {
      return new StringBuilder("IdGroup{ key=")
        .append(quotedOrNull(key))
        .append(" pmId=")
        .append(quotedOrNull(pmId))
        .append(" pmDisplayName=")
        .append(quotedOrNull(pmDisplayName))
        .append(" machineId=")
        .append(quotedOrNull(machineId))
        .append(" machineDisplayName=")
        .append(quotedOrNull(machineDisplayName))
        .append(" }")
        .toString();
    }
  } // IdGroup class
  
  // ********* END STATIC CLASSES *********
  
  // ************************************************
  // MEMBERS
  // ************************************************
  private final Map<String, IdGroup> keyToGroup = new HashMap<String, IdGroup>();
  /**
   * The three maps share the same IdGroup objects, so setting a field on a group found through one
   * map is visible through the others.
   */
  private final Map<String, IdGroup> pmIdToGroup = new HashMap<String, IdGroup>();
  private final Map<String, IdGroup> machineIdToGroup = new HashMap<String, IdGroup>();
  
  // ************************************************
  // PUBLIC METHODS
  // ************************************************
  // ************************************************
  // Read-only methods
  // ************************************************
  public String getMachineIdForPmId(String pmId) {
    final String mtdName = "getMachineIdForPmId";
    String retVal = null;
    
    // The lock keeps this lookup from seeing a half-finished update by a writer. Logging happens
    // outside the lock.
    synchronized (this) {
      IdGroup group = pmIdToGroup.get(pmId);
      // Yields null both for an unknown pmId and for a group whose machine side has not been
      // reported yet.
      retVal = (null == group ? null : group.getMachineId());
    }
    
    if (logger.isLoggable(Level.FINEST)) {
      logger.logp(
        Level.FINEST,
        fullClassName,
        "getMachineIdForPmId",
        new StringBuilder("pmId '")
          .append(pmId).append("' -> machineId '")
          .append(retVal).append("'.")
          .toString()
      );
    }
    
    return retVal;
  }
  
  public Collection<String> getAllMachineNamesForPmId(String pmId) {
    // For an unknown pmId the result is empty. Otherwise it holds the machine id and machine
    // display name, either of which may be null when only the PM side is known. The caller gets a
    // read-only view.
    Collection<String> retVal = VSPGenericsHelpers.newArrayList(2);
    
    synchronized (this) {
      IdGroup group = pmIdToGroup.get(pmId);
      if (null != group) {
        retVal.add(group.getMachineId());
        retVal.add(group.getMachineDisplayName());
      }
    }
    
    return Collections.unmodifiableCollection(retVal);
  }
  
  public String getPmIdForMachineId(String machineId) {
    final String mtdName = "getPmIdForMachineId";
    String retVal = null;
    
    synchronized (this) {
      IdGroup group = machineIdToGroup.get(machineId);
      retVal = (null == group ? null : group.getPmId());
    }
    
    if (logger.isLoggable(Level.FINEST)) {
      logger.logp(
        Level.FINEST,
        fullClassName,
        "getPmIdForMachineId",
        new StringBuilder("machineId '")
          .append(machineId).append("' -> pmId '")
          .append(retVal).append("'.")
          .toString()
      );
    }
    
    return retVal;
  }
  
  public Collection<String> getAllPmNamesForMachineId(String machineId) {
    // Mirror of getAllMachineNamesForPmId: it returns the PM id and PM display name for a known
    // machine id, or an empty read-only collection otherwise.
    Collection<String> retVal = VSPGenericsHelpers.newArrayList(2);
    
    synchronized (this) {
      IdGroup group = machineIdToGroup.get(machineId);
      if (null != group) {
        retVal.add(group.getPmId());
        retVal.add(group.getPmDisplayName());
      }
    }
    
    return Collections.unmodifiableCollection(retVal);
  }
  
  // ************************************************
  // Read-write methods
  // ************************************************
  public void pmChangedOrAdded(String pmId, String pmDisplayName) {
    // Nulls are rejected up front because firstPart dereferences the display name, and a null pmId
    // would become a map key.
    if (null == pmId) {
      throw new IllegalArgumentException("pmId cannot be null");
    }
    if (null == pmDisplayName) {
      throw new IllegalArgumentException("pmDisplayName cannot be null");
    }
    
    final String mtdName = "pmChangedOrAdded";
    if (logger.isLoggable(Level.FINEST)) {
      logger.logp(
        Level.FINEST,
        fullClassName,
        "pmChangedOrAdded",
        new StringBuilder("pmId '")
          .append(pmId).append("', pmDisplayName '")
          .append(pmDisplayName).append("'.")
          .toString()
      );
    }
    IdGroup group;
    // Example: the display names "srv1.east" and "srv1" both give the key "srv1", so the PM and
    // machine reported under them meet in one group.
    String key = firstPart(pmDisplayName);
    synchronized (this) {
      group = keyToGroup.get(key);
      // A PM id moving to another key is cleared from its previous group first.
      IdGroup oldGroup = pmIdToGroup.get(pmId);
      // If this pmId already belongs to the group for the new key, nothing is cleared. Otherwise
      // the old group loses its PM side and leaves keyToGroup only when no machine side remains.
      // Its stale pmIdToGroup entry is overwritten below.
      if (null != oldGroup && oldGroup != group) {
        oldGroup.setPmId(null);
        oldGroup.setPmDisplayName(null);
        if (null == oldGroup.getMachineId()) {
          keyToGroup.remove(oldGroup.getKey());
        }
      }
      
      // No group exists for this key yet, so a new one is made holding only the PM side and is
      // indexed by key and PM id.
      if (null == group) {
        group = new IdGroup(key);
        group.setPmDisplayName(pmDisplayName);
        group.setPmId(pmId);
        keyToGroup.put(key, group);
        pmIdToGroup.put(pmId, group);
      } else {
        group.setPmDisplayName(pmDisplayName);
        String oldPmId = group.getPmId();
        // The existing group may hold a different PM id or none. The old index entry is swapped
        // for the new one, and removing a null key from a HashMap is a harmless no-op.
        if (!pmId.equals(oldPmId)) {
          group.setPmId(pmId);
          pmIdToGroup.remove(oldPmId);
          pmIdToGroup.put(pmId, group);
        }
      }
    }
  }
  
  public void pmRemoved(String pmId) {
    final String mtdName = "pmRemoved";
    if (logger.isLoggable(Level.FINEST)) {
      logger.logp(
        Level.FINEST,
        fullClassName,
        "pmRemoved",
        new StringBuilder("pmId '")
          .append(pmId).append("'.")
          .toString()
      );
    }
    IdGroup group;
    synchronized (this) {
      // Removing a PM discards the whole group, so its machine id also stops resolving, even
      // though no machine removal was reported.
      group = pmIdToGroup.remove(pmId);
      if (null != group) {
        keyToGroup.remove(group.getKey());
        // The group's machineId may be null if only the PM side was known. HashMap accepts a null
        // key here.
        machineIdToGroup.remove(group.getMachineId());
      }
    }
  }
  
  public void machineDataChangedOrAdded(String machineId, String machineDisplayName) {
    if (null == machineId) {
      throw new IllegalArgumentException("machineId cannot be null");
    }
    if (null == machineDisplayName) {
      throw new IllegalArgumentException("machineDisplayName cannot be null");
    }
    
    final String mtdName = "pmChangedOrAdded";
    if (logger.isLoggable(Level.FINEST)) {
      logger.logp(
        Level.FINEST,
        fullClassName,
        "pmChangedOrAdded",
        new StringBuilder("machineId '")
          .append(machineId).append("', machineDisplayName '")
          .append(machineDisplayName).append("'.")
          .toString()
      );
    }
    IdGroup group = null;
    // Uses the same prefix rule as pmChangedOrAdded, which is what lets a machine join the group
    // of a PM whose display name has the same prefix.
    String key = firstPart(machineDisplayName);
    synchronized (this) {
      group = keyToGroup.get(key);
      // A machine id moving to another key is cleared from its previous group first.
      IdGroup oldGroup = machineIdToGroup.get(machineId);
      // Same move rule as for PM ids. A machine id now under another key is cleared from its old
      // group, and that group is dropped from keyToGroup only if it has no PM side.
      if (null != oldGroup && oldGroup != group) {
        oldGroup.setMachineId(null);
        oldGroup.setMachineDisplayName(null);
        if (null == oldGroup.getPmId()) {
          keyToGroup.remove(oldGroup.getKey());
        }
      }
      
      if (null == group) {
        group = new IdGroup(key);
        group.setMachineId(machineId);
        group.setMachineDisplayName(machineDisplayName);
        keyToGroup.put(key, group);
        machineIdToGroup.put(machineId, group);
      } else {
        group.setMachineDisplayName(machineDisplayName);
        String oldMachineId = group.getMachineId();
        // Replaces the group's previous machine id, possibly null, in machineIdToGroup with the
        // new one.
        if (!machineId.equals(oldMachineId)) {
          group.setMachineId(machineId);
          machineIdToGroup.remove(oldMachineId);
          machineIdToGroup.put(machineId, group);
        }
      }
    }
  }
  
  public void machineDataRemoved(String machineId) {
    final String mtdName = "machineDataRemoved";
    if (logger.isLoggable(Level.FINEST)) {
      logger.logp(
        Level.FINEST,
        fullClassName,
        "machineDataRemoved",
        new StringBuilder("machineId '")
          .append(machineId).append("'.")
          .toString()
      );
    }
    
    IdGroup group;
    synchronized (this) {
      // Like pmRemoved, this discards the paired PM side too, so the PM id also stops resolving.
      group = machineIdToGroup.remove(machineId);
      if (null != group) {
        keyToGroup.remove(group.getKey());
        pmIdToGroup.remove(group.getPmId());
      }
    }
  }
  
  // ************************************************
  // Read-only methods for the entire contents of the IdGroup(s)
  // ************************************************
  public Collection<IdGroup> getIdGroups() {
    // We will return the deep copy of the keyToGroup. This will be safer (i.e. if someone messes up
    // with the IdGroup data afterwards) but the data in the copy will be possibly "obsolete" => outdated.
    ArrayList<IdGroup> groupList = new ArrayList<IdGroup>();
    // Copies are made while holding the lock, so the list reflects one consistent moment. Later
    // changes to the oracle or to the copies do not affect each other.
    synchronized (this) {
      for (Iterator<IdGroup> iterator = keyToGroup.values().iterator(); iterator.hasNext();) {
        IdGroup g = iterator.next();
        IdGroup copy = g.deepCopy();
        groupList.add(copy);
      }
      return groupList;
    }
  }
  
  // ********* END PUBLIC METHODS *********
  
  // ************************************************
  // STATIC HELPERS
  // ************************************************
  public static String firstPart(String s) {
    // Example: "a.b.c" gives "a", and a string with no dot is returned whole. A null argument
    // throws NullPointerException.
    int idx = s.indexOf('.');
    return (idx < 0 ? s : s.substring(0, idx));
  }
  
  public static String quotedOrNull(String s) {
    if (null == s) {
      // Yields the text null without quotes, so toString output tells a missing value apart from a
      // quoted string.
      return String.valueOf(s);
    } else {
      return new StringBuilder("\"").append(s).append("\"").toString();
    }
  }
  // ********* END STATIC HELPERS *********
} // MachineIdOracle class
