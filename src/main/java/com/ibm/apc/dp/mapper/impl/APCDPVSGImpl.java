/*
 * Holds one VSG's description: its names through the poly delegate, offering, type, desired state,
 * sizing limits, and ordered sets of members and eligible pools. It also turns that description
 * into text and back. toString writes a brace-wrapped key=value form tagged with shortClassName,
 * and replayFromWholeToString splits such text into a map. replayFromTypedSplit then rebuilds an
 * instance only when the tag matches. deepCopy goes through the private copy constructor, which
 * reads the source only through APCDPVSG getters, so any implementation of that interface can be
 * copied.
 */
package com.ibm.apc.dp.mapper.impl;

import com.ibm.apc.dp.mapper.APCDPOfferingDesiredState;
import com.ibm.apc.dp.mapper.APCDPVSG;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPPrintUtils;
import com.ibm.vespa.util.nym.VSPPolyonymous;
import com.ibm.vespa.util.nym.VSPPolyonymousSimpleImpl;
import com.ibm.vespa.util.replayer.VSPReplayResponse;
import com.ibm.vespa.util.replayer.VSPReplayable;
import com.ibm.vespa.util.replayer.VSPReplayerHolder;
import com.ibm.vespa.util.replayer.VSPReplayerStringHelpers;
import com.ibm.vespa.util.splitter.VSPPruningHelpers;
import com.ibm.vespa.util.splitter.VSPSplitter;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class APCDPVSGImpl
  implements APCDPVSG, VSPReplayable
{
  private static final long serialVersionUID = 3554289456587378907L;
  private static final String fullClassName = APCDPVSGImpl.class.getName();
  /**
   * Keeps the text after the last dot, so "com.ibm.apc.dp.mapper.impl.APCDPVSGImpl" becomes
   * "APCDPVSGImpl". It is both the tag toString writes and the only replay ID accepted.
   */
  private static final String shortClassName = fullClassName.substring(1 + fullClassName.lastIndexOf('.'));

  /**
   * Primary name plus any other names; getName and every nym query delegate here.
   */
  private final VSPPolyonymousSimpleImpl<String> poly;
  /**
   * Both sets are linked hash sets, so duplicates collapse and insertion order is kept for
   * printing and replay.
   */
  private final Collection<String> members;
  private final Collection<String> pools;
  private String offeringName;
  private String vsgType;
  private int minOverall;
  private int maxOverall;
  private float diskSize;
  private int minCoreCount;
  private float minMemory;

  // New VSGs start with a desired state of STARTED.
  private APCDPOfferingDesiredState desiredState = APCDPOfferingDesiredState.STARTED;

  public APCDPVSGImpl(String name) {
    // The cast picks the two-argument constructor; a null collection leaves only the primary name.
    this(name, (Collection<String>) null);
  }

  public APCDPVSGImpl(String name, Collection<String> otherNames) {
    poly = new VSPPolyonymousSimpleImpl<String>(name);

    if (otherNames != null) {
      poly.addNewNyms(otherNames);
    }
    members = VSPGenericsHelpers.newLinkedHashSet();
    pools = VSPGenericsHelpers.newLinkedHashSet();
  }

  /**
   * Copies the names, every field and the members and pools.
   */
  private APCDPVSGImpl(APCDPVSG that) {
    // The two-argument constructor gives the copy its own sets, and replaceAll below fills them,
    // so later adds on either object do not reach the other's collections.
    this(that.getName(), that.getNonPrimaryNyms());

    setMinOverall(that.getMinOverall());
    setMaxOverall(that.getMaxOverall());
    setOfferingName(that.getOfferingName());
    setVSGType(that.getVSGType());
    setDesiredState(that.getDesiredState());
    setDiskSize(that.getDiskSize());
    setMinCoreCount(that.getMinCoreCount());
    setMinMemory(that.getMinMemory());

    replaceAllMembers(that.getMembers());
    replaceAllPools(that.getEligiblePools());
  }

  public APCDPVSGImpl deepCopy() {
    return new APCDPVSGImpl(this);
  }

  public String getName() {
    return getPrimaryNym();
  }

  public String getOfferingName() {
    return offeringName;
  }

  public void setOfferingName(String newOfferingName) {
    offeringName = newOfferingName;
  }

  public APCDPOfferingDesiredState getDesiredState() {
    return desiredState;
  }

  public void setDesiredState(APCDPOfferingDesiredState newDesiredState) {
    desiredState = newDesiredState;
  }

  @Override
  public float getDiskSize() {
    return diskSize;
  }

  public void setDiskSize(float newDiskSize) {
    diskSize = newDiskSize;
  }

  public String getVSGType() {
    return vsgType;
  }

  public void setVSGType(String newVSGType) {
    vsgType = newVSGType;
  }
  
  @Override
  public int getMinOverall() {
    return minOverall;
  }

  public void setMinOverall(int newMinOverall) {
    minOverall = newMinOverall;
  }

  @Override
  public int getMaxOverall() {
    return maxOverall;
  }

  public void setMaxOverall(int newMaxOverall) {
    maxOverall = newMaxOverall;
  }

  @Override
  public int getMinCoreCount() {
    return minCoreCount;
  }

  public void setMinCoreCount(int newMinCoreCount) {
    minCoreCount = newMinCoreCount;
  }

  @Override
  public float getMinMemory() {
    return minMemory;
  }

  public void setMinMemory(float newMinMemory) {
    minMemory = newMinMemory;
  }

  @Override
  public Collection<String> getMembers() {
    // A read-only view, not a snapshot: callers cannot change it but do see later adds and
    // replacements.
    return Collections.unmodifiableCollection(members);
  }

  /**
   * Clearing happens first, so a null argument throws NullPointerException from addAll with the
   * set already emptied; duplicates in the argument are stored once.
   */
  public void replaceAllMembers(Collection<String> newMembers) {
    members.clear();
    members.addAll(newMembers);
  }

  public void addMember(String newMember) {
    members.add(newMember);
  }

  @Override
  public Collection<String> getEligiblePools() {
    // Same read-only live view as getMembers.
    return Collections.unmodifiableCollection(pools);
  }
  
  /**
   * Same clear-then-add order and null behaviour as replaceAllMembers.
   */
  public void replaceAllPools(Collection<String> newPools) {
    pools.clear();
    pools.addAll(newPools);
  }

  public void addEligiblePool(String newPool) {
    pools.add(newPool);
  }

  @Override
  public String toString() {
    // The keys written here (nyms, offering, type, desState and so on) must match the keys read in
    // replayFromTypedSplitInternal, or replay finds null values and fails to parse.
    return "{" + shortClassName + " " +
    "nyms=" + poly + "," +
    " offering=" + (getOfferingName() == null ? "(none)" : getOfferingName()) + "," +
    " type="     + (getVSGType() == null ? "(none)" : getVSGType()) + "," +
    " desState=" + getDesiredState() + "," +
    " diskSize=" + getDiskSize() + "," +
    " minCores=" + getMinCoreCount() + "," +
    " minRAM=" + getMinMemory() + "," +
    " minOverall=" + getMinOverall() + "," +
    " maxOverall=" + getMaxOverall() + "," +
    " pools=" + VSPPrintUtils.print((StringBuffer) null, getEligiblePools()).toString() + "," +
    " members=" + VSPPrintUtils.print((StringBuffer) null, getMembers()).toString() +
    "}";
  }

  @Override
  public String getPrimaryNym() {
    return poly.getPrimaryNym();
  }

  @Override
  public Collection<String> getAllNyms() {
    return poly.getAllNyms();
  }

  @Override
  public Collection<String> getNonPrimaryNyms() {
    return poly.getNonPrimaryNyms();
  }

  @Override
  public boolean isAtLeastOneOfTheseNymsYours(Collection<String> nyms) {
    return poly.isAtLeastOneOfTheseNymsYours(nyms);
  }

  @Override
  public boolean isYourNym(String nym) {
    return poly.isYourNym(nym);
  }

  public static Collection<String> replayGetReplayIDs() {
    // A one-element list holding shortClassName, the tag that replay accepts.
    return VSPGenericsHelpers.newArrayList(shortClassName);
  }

  public static VSPReplayResponse<APCDPVSGImpl> replayFromWholeToString(String wholeString, 
                                                                            VSPReplayerHolder rHelper) {                                 
    // pruneSquiggles trims the text before VSPSplitter turns it into a key-to-value map.
    wholeString = VSPPruningHelpers.pruneSquiggles(wholeString);

    Map<String, String> map = VSPSplitter.splitString(wholeString);

    return replayFromTypedSplit(map, rHelper);
  }

  public static VSPReplayResponse<APCDPVSGImpl> replayFromTypedSplit(Map<String, String> map,
                                                                         VSPReplayerHolder rHelper) {
    // The entry under "__NO_KEY__" is compared with shortClassName; on a mismatch the method
    // returns null rather than throwing, so a caller can try another type.
    String type = map.get("__NO_KEY__");
    if (shortClassName.equals(type)) {
      return replayFromTypedSplitInternal(map, rHelper);
    }
    return null;
  }

  private static VSPReplayResponse<APCDPVSGImpl> replayFromTypedSplitInternal(Map<String, String> map, 
                                                                                  VSPReplayerHolder rHelper) {
    Collection<String> problemsEncountered = VSPGenericsHelpers.newArrayList();

    ReplayHelper helper = new ReplayHelper();
    String tmp;
    VSPReplayResponse<?> tmpIntermediateResult;

    tmp = map.get("nyms");
    // The nyms value is a nested object replayed through the holder; its problems are carried into
    // this response.
    tmpIntermediateResult = rHelper.regenerateFromString(tmp);
    problemsEncountered.addAll(tmpIntermediateResult.getProblemsEncountered());
    // The replayed object is cast without checking its type argument, so a wrong element type only
    // shows up later when names are read.
    helper.nyms = replayUpcastPoly(tmpIntermediateResult.getReplayedObject());

    tmp = map.get("offering");
    if (VSPReplayerStringHelpers.isNullOrNotThere(tmp)) {
      helper.offeringName = null;
    } else {
      helper.offeringName = new String(tmp);
    }

    tmp = map.get("type");
    if (VSPReplayerStringHelpers.isNullOrNotThere(tmp)) {
      helper.vsgType = null;
    } else {
      helper.vsgType = new String(tmp);
    }

    tmp = map.get("desState");
    // valueOf throws on an unknown name and on a missing key. Likewise, the parseFloat and
    // parseInt calls below throw on missing or malformed numbers instead of adding to
    // problemsEncountered.
    helper.desState = APCDPOfferingDesiredState.valueOf(tmp);

    tmp = map.get("diskSize");
    helper.diskSize = Float.parseFloat(tmp);
    
    tmp = map.get("minCores");
    helper.minCores = Integer.parseInt(tmp);

    tmp = map.get("minRAM");
    helper.minRAM = Float.parseFloat(tmp);

    tmp = map.get("minOverall");
    helper.minOverall = Integer.parseInt(tmp);

    tmp = map.get("maxOverall");
    helper.maxOverall = Integer.parseInt(tmp);

    tmp = map.get("pools");
    // For example, "[p1, p2]" has its brackets removed, giving "p1, p2", and splitting on a comma
    // plus any spaces gives p1 and p2.
    tmp = VSPPruningHelpers.pruneMatching(tmp, "[", "]");
    helper.pools = VSPGenericsHelpers.newArrayList();
    // "[]" prunes to an empty string, which is special-cased because "".split would yield one
    // empty element and add a blank pool.
    for (String x : tmp.isEmpty() ? new String[0] : tmp.split(", *")) {
      helper.pools.add(new String(x));
    }

    tmp = map.get("members");
    tmp = VSPPruningHelpers.pruneMatching(tmp, "[", "]");
    helper.members = VSPGenericsHelpers.newArrayList();
    // Same parsing as pools, including the empty-list case.
    for (String x : tmp.isEmpty() ? new String[0] : tmp.split(", *")) {
      helper.members.add(new String(x));
    }

    // Every field is parsed into the helper first, so the instance is built and filled only after
    // all parsing has succeeded.
    APCDPVSGImpl retVal = new APCDPVSGImpl(helper.nyms.getPrimaryNym(), helper.nyms.getNonPrimaryNyms());
    retVal.setOfferingName(helper.offeringName);
    retVal.setVSGType(helper.vsgType);
    retVal.setDesiredState(helper.desState);
    retVal.setDiskSize(helper.diskSize);
    retVal.setMinCoreCount(helper.minCores);
    retVal.setMinMemory(helper.minRAM);
    retVal.setMinOverall(helper.minOverall);
    retVal.setMaxOverall(helper.maxOverall);
    retVal.replaceAllMembers(helper.members);
    retVal.replaceAllPools(helper.pools);

    // The response carries only problems from the nyms replay; every other field either parsed or
    // threw.
    return new VSPReplayResponse<APCDPVSGImpl>(retVal, problemsEncountered);
  }

  @SuppressWarnings("unchecked")
  private static VSPPolyonymous<String> replayUpcastPoly(Object q) {
    // Only the raw VSPPolyonymous type is checked at run time; the String argument is assumed.
    return (VSPPolyonymous<String>) q;
  }

  /**
   * Plain staging holder for parsed values, used only by replayFromTypedSplitInternal.
   */
  private static class ReplayHelper {
    public VSPPolyonymous<String> nyms;
    public String offeringName;
    public APCDPOfferingDesiredState desState;
    public String vsgType;
    public float diskSize;    
    public int minCores;
    public float minRAM;
    public int minOverall;
    public int maxOverall;
    public Collection<String> members;
    public Collection<String> pools;
  } 
}
