/*
 * Collects pretexts into one ordered, ID-indexed set and answers questions about the changes
 * inside them. Each pretext is held in a list for order and in a hash map keyed by its PretextID
 * for lookup, and every mutator touches both. Change queries walk the list in order and ask each
 * pretext for its changes or counts. deepCopy copies each pretext, while dup and the varargs
 * constructor share the same pretext objects in new containers.
 */
package com.ibm.apc.placemap.impl.changes.pretexts;

import com.ibm.apc.placemap.changes.change.Change;
import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.apc.placemap.changes.pretexts.Pretexts;
import com.ibm.vespa.util.VSPCollectionJoiner;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPPrintUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Keeps pretexts both in insertion order and indexed by ID. Every mutator updates the list and the
 * map together so that the two stay in step.
 */
public class PretextsImpl implements Pretexts {

  private static final long serialVersionUID = 4913332067608293144L;

  private static final String fullClassName = PretextsImpl.class
      .getName();
  /**
   * Strips the package prefix, so for this class it yields "PretextsImpl"; with no dot,
   * lastIndexOf gives -1 and the whole name is kept.
   */
  private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

  private final List<Pretext> pretextList;
  private final Map<Pretext.PretextID, Pretext> pretextsByID;

  public PretextsImpl() {
    this.pretextList = VSPGenericsHelpers.newArrayList();
    this.pretextsByID = VSPGenericsHelpers
        .newHashMap();
  }

  /**
   * Holds the pretexts of all the given ones, in order.
   */
  public PretextsImpl(Pretexts... parts) {
    // Builds the empty list and map that addAll then fills, part by part in argument order.
    this();
    for (Pretexts part : parts) {
      addAll(part);
    }
  }

  @Override
  public PretextsImpl deepCopy() {
    PretextsImpl retVal = new PretextsImpl();
    for (Pretext thisPretext : pretextList) {
      // Going through add rebuilds the map from the copies, so its values are the copied pretexts
      // and not the originals.
      retVal.add(thisPretext.deepCopy());
    }
    return retVal;
  }

  @Override
  public PretextsImpl dup() {
    PretextsImpl retVal = new PretextsImpl();
    // Only the list and map are new here; both instances hold the same Pretext objects.
    retVal.addAll(this);
    return retVal;
  }

  @Override
  public boolean replacePretext(Pretext oldPretext, Pretext newPretext) {
    boolean retVal = false;
    Pretext.PretextID oldPretextID = oldPretext.getPretextID();
    for (int i = 0; i < pretextList.size(); i++) {
      // Matching is by ID, not equals, and only the first match is replaced at its index; if none
      // matches, nothing changes and false is returned.
      if (pretextList.get(i).getPretextID().equals(oldPretextID)) {
        pretextsByID.remove(oldPretextID);
        pretextsByID.put(newPretext.getPretextID(), newPretext);
        pretextList.set(i, newPretext);
        retVal = true;
        break;
      }
    }
    return retVal;
  }

  @Override
  public void addAll(Pretexts pretexts) {
    // If an ID is already present, the map keeps the pretext added last while the list holds both.
    pretextList.addAll(pretexts.getOrderedPretexts());
    pretextsByID.putAll(pretexts.getPretextsByID());
  }

  @Override
  public void prependAll(Pretexts pretexts) {
    // These are inserted at index 0 in their given order, ahead of the existing pretexts.
    pretextList.addAll(0, pretexts.getOrderedPretexts());
    pretextsByID.putAll(pretexts.getPretextsByID());
  }

  @Override
  public Collection<Change<?, ?, ?, ?>> getAllChangesInAllPretexts() {
    // Changes are joined pretext by pretext in list order, so a pretext listed twice contributes
    // its changes twice.
    VSPCollectionJoiner<Change<?, ?, ?, ?>> retVal = new VSPCollectionJoiner<Change<?, ?, ?, ?>>();
    for (Pretext pretext : getOrderedPretexts()) {
      retVal.addAll(pretext.getOrderedChanges());
    }
    return retVal;
  }

  @Override
  public Collection<Change<?, ?, ?, ?>> getOrderedChanges() {
    return getAllChangesInAllPretexts();
  }

  @Override
  public boolean containsAnyChanges() {
    // Uses the count of every change, not only placement changes; pretexts holding 2 and 0 changes
    // give 2, so this returns true.
    return changeCount() > 0;
  }

  @Override
  public int realChangeCount() {
    int retVal = 0;
    for (Change<?, ?, ?, ?> c : getAllChangesInAllPretexts()) {
      // Only placement changes are counted, so this can be lower than changeCount.
      if (c.getChangeType().isPlacementChange()) {
        retVal++;
      }
    }
    return retVal;
  }

  @Override
  public List<Pretext> getOrderedPretexts() {
    // Callers get a read-only view that still reflects later adds and removals on this object.
    return Collections.unmodifiableList(pretextList);
  }

  @Override
  public Map<Pretext.PretextID, Pretext> getPretextsByID() {
    return Collections.unmodifiableMap(pretextsByID);
  }

  @Override
  public Pretext getPretextByID(Pretext.PretextID pretextID) {
    // Returns null when no pretext has this ID.
    return pretextsByID.get(pretextID);
  }

  @Override
  public int size() {
    // Counts list entries, so two pretexts sharing an ID count twice even though the map holds
    // one.
    return pretextList.size();
  }

  @Override
  public int changeCount() {
    int retVal = 0;
    for (Pretext p : pretextList) {
      retVal += p.size();
    }
    return retVal;
  }

  @Override
  public boolean containsRealPlacementChange() {
    boolean retVal = false;
    // Stops at the first pretext reporting one; an empty set returns false.
    for (Pretext p : pretextList) {
      if (p.containsRealPlacementChange()) {
        retVal = true;
        break;
      }
    }
    return retVal;
  }

  @Override
  public void add(Pretext pretext) {
    pretextList.add(pretext);
    pretextsByID.put(pretext.getPretextID(), pretext);
  }

  @Override
  public void removePretext(Pretext pretext) {
    // Removal from the list uses equals, while removal from the map uses the ID.
    pretextList.remove(pretext);
    pretextsByID.remove(pretext.getPretextID());
  }

  @Override
  public void removeAllPretexts() {
    pretextList.clear();
    pretextsByID.clear();
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    Collection<Pretext> localPretexts = getOrderedPretexts();
    sb.append("{").append(shortClassName).append(VSPPrintUtils.NEWLINE);
    // The header label carries the count, for example "pretexts(3)", and the text is wrapped in
    // braces after the short class name.
    VSPPrintUtils.print(sb, localPretexts, new StringBuilder("pretexts(").append(localPretexts.size()).append(")")
        .toString(), "  ", "", 2);
    sb.append("}");
    return sb.toString();
  }

}
