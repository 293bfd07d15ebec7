package com.ibm.apc.brain.subscriber.impls;

import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.mapping.applgroup.ApplGroupWrapper;
import com.ibm.apc.brain.subscriber.GroupSubscriber;
import com.ibm.apc.brain.subscriber.Subscriber;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimGrup;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * An implementation of Subscriber, in order to keep the appl groups ordered
 * by the utility of their topmost appl. The ordering can be read through
 * {@link #getLowestUtilityOfPlaceableAppl(CntrInstance)} and
 * {@link #getApplGroupList()}.
 * Changes that might affect the utilities are created/removed applications into/from app
 * groups of the current configuration or changes in the configuration of
 * applications.
 * 
 */
public class GroupsSortedByUtility implements Subscriber, GroupSubscriber
{
  /**
   * a helper class which contains the wrapped-up utility of an element of type
   * PrimName<PrimGrup>; it allows ordered insertion into a TreeMap
   */
  public static class UtilHelper implements Comparable<UtilHelper>
  {
    /**
     * the utility of the topmost appl of the group this UtilHelper represents
     */
    public final float utility;

    /**
     * the name of the appl group of this helper object
     */
    public final PrimName<PrimGrup> applGroupName;

    /**
     * useful to handle the -inf value correctly
     */
    public final boolean utilityNegInf;

    /**
     * constructor
     * 
     * @param applGroup
     *          the particular appl group
     * @param util
     *          utility of the topmost appl of the given appl group
     */
    public UtilHelper(ApplGroup applGroup, float util)
    {
      applGroupName = applGroup.getName();
      utility = util;
      // Kept as a flag because subtracting two negative infinities gives NaN, so compareTo cannot
      // order -inf utilities by difference. With this flag they sort before every finite value and
      // are tie-broken by name.
      utilityNegInf = Float.isInfinite(util) && util < 0;
    }

    /**
     * returns the appl group name and the utility value for this object
     * 
     * @return the string representation of this
     */
    public String toString()
    {
      return applGroupName + "[utility=" + utility + "]";
    }

    /**
     * Return the hash code for this UtilHelper object.
     * 
     * @return The hash code of the appl group name.
     */
    public int hashCode()
    {
      return applGroupName.hashCode();
    }

    /**
     * Compares a supplied object to this helper object. Two helper objects are
     * considered equal if they refer to the same appl group.
     * 
     * @param t
     *          The object to compare this object against.
     * @return true if another object is given and it's an UtilHelper for the
     *         same appl group, false otherwise.
     */
    public boolean equals(Object t)
    {
      boolean retVal;
      if (this == t) {
        retVal = true;
      } else if (t != null && t instanceof UtilHelper) {
        final PrimName<PrimGrup> cThat = ((UtilHelper) t).applGroupName;
        if (cThat != null && applGroupName.equals(cThat))
        {
          retVal = true;
        } else {
          retVal = false;
        }
      } else {
        retVal = false;
      }
      return retVal;
    }

    /**
     * Comparison of two UtilHelper objects.
     * 
     * @param that
     *          another UtilHelper to compare against
     * @return an integer describing the comparison: -1 if this object is less
     *         than, 0 if the objects are equal, +1 if this object is greater
     *         than the supplied object.
     */
    public int compareTo(UtilHelper that)
    {
      float diff;
      // Same group name means the helpers compare as 0, whatever their utilities. This keeps
      // compareTo consistent with equals and hashCode.
      if (this.equals(that)) {
        diff = 0;
      } else {
        if (utilityNegInf && !that.utilityNegInf) {
          diff = -1;
        } else if (!utilityNegInf && that.utilityNegInf) {
          diff = 1;
        } else if (utilityNegInf && that.utilityNegInf) {
          diff = 0;
        } else {
          // Only the sign of this difference is used. For example, 0.3 - 0.5 = -0.2 gives -1.
          diff = utility - that.utility;
        }
        if (0 == diff)
        {
          // Without this tie-break, two different groups with equal utility would compare as 0.
          // TreeMap.put would then keep only one key, and the second group would vanish from the
          // ordering.
          diff = this.applGroupName.compareTo(that.applGroupName);
        }
      }
      int retVal;
      // diff holds either a float difference or a name comparison result, so it is reduced to -1,
      // 0 or +1.
      if (diff < 0.f)
      {
        retVal = -1;
      } else if (diff > 0.f)
      {
        retVal = 1;
      } else
      {
        retVal = 0;
      }
      return retVal;
    }
  }

  /**
   * the name of this subscriber
   */
  protected final String name;

  /**
   * the place map whose appl groups are kept in order
   */
  protected PlaceMapWrapper map;

  /**
   * this flag will be set to true when a request for change of map arrives;
   * subsequently, when a request for number of grups or a grup utility arrives,
   * the subscriber will try to do a forcible initialisation of its data
   */
  private boolean needInitialising = false;

  /**
   * this is an ordered map containing the appl grups in the order given by
   * {@link UtilHelper}
   */
  public final TreeMap<UtilHelper, PrimName<PrimGrup>> grupsInOrderOfExamination = VSPGenericsHelpers.newTreeMap();

  /**
   * an inverse map that accelerates deletion from/in
   * {@link #grupsInOrderOfExamination}
   */
  public final Map<PrimName<PrimGrup>, UtilHelper> inverseGrupsMap = VSPGenericsHelpers.newHashMap();

  /**
   * to aid debugging
   * 
   * @return the key set of {@link #grupsInOrderOfExamination} as a string
   */
  public String toString()
  {
    return grupsInOrderOfExamination.keySet().toString();
  }

  /**
   * the only constructor, which this object requires
   * 
   * @param name
   *          the name of the subscriber
   * @param map
   *          the initial placeMap for this subscriber
   */
  public GroupsSortedByUtility(PlaceMapWrapper map, String name)
  {
    this.name = name;
    // The sorted structures are not built here. When the map is adopted, the first read or change
    // notification builds them.
    setMap(map);
  }

  /**
   * setter method for the place map
   * 
   * @param map
   *          the new map for which the utility will be computed
   */
  public void setMap(PlaceMapWrapper map)
  {
    // An equivalent version keeps both the current map and the current ordering.
    if (!map.areVersionsEquivalent(this.map))
    {
      setMapForcibly(map);
    }
  }

  /**
   * bypasses the test performed by {@link #setMap(PlaceMapWrapper)} for equal
   * versions and marks the entire object for re-initialisation
   * 
   * @param map
   *          the new place map
   */
  public void setMapForcibly(PlaceMapWrapper map)
  {
    this.map = map;
    // The rebuild is deferred to the next read or notification, so several map changes in a row
    // cost one rebuild.
    needInitialising = true;
  }

  /**
   * does nothing; the changes are taken into account in
   * {@link #instPropertiesHaveChanged(ApplInstance)}
   */
  public void instPropertiesAboutToChange(ApplInstance inst)
  {
  }

  /**
   * this method is called in order to notify this object about changes in appl
   * instance properties; it re-computes the ordering entry of the instance's
   * appl group, or initialises the whole object if needed
   * 
   * @param inst
   *          the instance whose information is taken into consideration
   */
  public void instPropertiesHaveChanged(ApplInstance inst)
  {
    // A full rebuild already reflects the changed instance, so no single-group update is needed on
    // top of it.
    if (needInitialising)
    {
      initialise();
    } else
    {
      // Resolves instance, then appl, then group through the current map, so the instance's appl
      // must be present in it.
      final PrimName<PrimGrup> applGroupName = map.getAppl(inst.getPrimName())
          .getApplGroupName();
      final ApplGroupWrapper applGroup = map.getApplGroupWrapper(applGroupName);

      replaceOneGroup(applGroup, applGroupName);
    }
  }

  /**
   * initialises the object data structures to the state which they are supposed
   * to have according to the current map
   */
  private void initialise()
  {
    // Both structures are cleared and filled together. Every group name in one has exactly one
    // matching helper in the other.
    grupsInOrderOfExamination.clear();
    inverseGrupsMap.clear();
    for (final ApplGroupWrapper grup : map.getApplGroupWrapperList())
    {
      // addOneGroup skips groups without a topmost appl, so the size can be smaller than the
      // number of groups.
      addOneGroup(grup, grup.getName());
    }
    // Cleared only after every group has been added.
    needInitialising = false;
  }

  /**
   * Replaces a given appl group's utility in the ordered fields of this object.
   * 
   * @param applGroup
   *          the object containing the group for which we should re-adjust the
   *          utilities, in the map
   * @param applGroupName
   *          the name of the appl group whose utility should be re-adjusted in
   *          the ordered tree-maps
   */
  private void replaceOneGroup(ApplGroupWrapper applGroup,
      PrimName<PrimGrup> applGroupName)
  {
    // The old entry is removed through the exact helper stored at insertion. The tree is arranged
    // by the old utility, so a new helper carrying the new utility might not reach that node.
    final UtilHelper oldUh = inverseGrupsMap.remove(applGroupName);
    // Null when the group was not tracked, for example because it had no topmost appl last time.
    if (null != oldUh)
    {
      grupsInOrderOfExamination.remove(oldUh);
    } // if
    // Re-added with its current utility. If it no longer has a topmost appl, it stays out of both
    // structures.
    addOneGroup(applGroup, applGroupName);
  } // private void replaceOneGroup(...)

  /**
   * Add one group's utility to the ordered fields of this object.
   * 
   * @param applGroup
   *          the object containing the group for which we should add the
   *          utility to the ordering trees, in the map
   * @param applGroupName
   *          the name of the appl group to add to the ordered tree-maps
   * 
   */
  private void addOneGroup(ApplGroupWrapper applGroup,
      PrimName<PrimGrup> applGroupName)
  {
      final PrimName<PrimAppl> topMost = applGroup.getTopmostAppl();
      // A group without a topmost appl has no utility to order by, so it is left out of both
      // structures.
      if (null != topMost)
      {
        final UtilHelper uh = new UtilHelper(applGroup, applGroup
            .getUtility(topMost));
        // The tree and the inverse map are updated together to keep their one-to-one pairing.
        grupsInOrderOfExamination.put(uh, applGroupName);
        inverseGrupsMap.put(applGroupName, uh);
      } // if (null != topMost)
  } // private void addOneGroup(...)

  /**
   * allows individual data inspection
   * 
   * TBD: need only installed grups
   * 
   * @return the {@link #grupsInOrderOfExamination}.size()
   */
  public int howManyApplGroups()
  {
    // Reads trigger the deferred rebuild too, so the count always matches the current map.
    if (needInitialising)
    {
      initialise();
    } // if
    return grupsInOrderOfExamination.size();
  } // public int howManyApplGroups()

  /**
   * finds, in utility order, the first grup for which there is a chance to
   * place more instances above the given cntrInstance
   * 
   * @param blci
   *          the cntr instance against which the grups are checked
   * @return the helper of the lowest-utility grup for which there is a chance
   *         to place more instances above the given cntrInstance, or null if
   *         there is none
   */
  public UtilHelper getLowestUtilityOfPlaceableAppl(CntrInstance blci)
  {
    if (needInitialising)
    {
      initialise();
    } // if
    final PrimInstName<PrimCntr> blciName = blci.getInstName();
    // Keys iterate in ascending utility order, with -inf groups first. The first match is
    // therefore the lowest-utility placeable group.
    final Iterator<UtilHelper> iterator = grupsInOrderOfExamination.keySet()
        .iterator();
    while (iterator.hasNext())
    {
      final UtilHelper utilHelper = iterator.next();
      final ApplGroupWrapper applGroup = map
          .getApplGroupWrapper(utilHelper.applGroupName);
      // Every tracked group name is expected to still resolve in the current map.
      if (applGroup.anyChanceAboveBLCI(blciName))
      {
        return utilHelper;
      }
    } // while
    // Reached when there are no tracked groups or none has a chance above this cntr instance.
    return null;
  } // public UtilHelper getLowestUtilityOfPlaceableAppl(CntrInstance blci)

  // *********************************************************************
  // Subscriber Interface implementation
  // *********************************************************************

  /**
   * Returns the name of the subscriber.
   * 
   * @return The string representation of the subscriber.
   */
  public String getSubsName()
  {
    return name;
  }

  /**
   * called whenever an application instance is about to be created; delegates
   * to {@link #instPropertiesAboutToChange(ApplInstance)}
   * 
   * @param inst
   *          the instance whose information is taken into consideration
   */
  public void instAboutToBeCreated(ApplInstance inst)
  {
    // Nothing happens before the change; the group is re-sorted once the new state is visible.
    instPropertiesAboutToChange(inst);
  } // public void instAboutToBeCreated(ApplInstance inst)

  /**
   * called whenever an application instance has been created; delegates to
   * {@link #instPropertiesHaveChanged(ApplInstance)}
   * 
   * @param inst
   *          the instance whose information is taken into consideration
   */
  public void instHasBeenCreated(ApplInstance inst)
  {
    instPropertiesHaveChanged(inst);
  } // public void instHasBeenCreated(ApplInstance inst)

  /**
   * called whenever an application instance is about to be removed from the
   * current placement map
   * 
   * @param inst
   *          the instance about to be removed
   */
  public void instAboutToBeRemoved(ApplInstance inst)
  {
    instPropertiesAboutToChange(inst);
  }

  /**
   * called whenever an application instance has been removed; delegates to
   * {@link #instPropertiesHaveChanged(ApplInstance)}
   * 
   * @param inst
   *          the instance whose information is taken into consideration
   */
  public void instHasBeenRemoved(ApplInstance inst)
  {
    instPropertiesHaveChanged(inst);
  } // public void instHasBeenRemoved(ApplInstance inst)

  /**
   * getter for the names of the application groups, in their utility order
   * 
   * @return the names of the application groups
   */
  public Collection<PrimName<PrimGrup>> getApplGroupList()
  {
    if (needInitialising)
    {
      initialise();
    } // if
    // TreeMap.values() is a live view in ascending utility order, so later updates show through
    // it.
    return grupsInOrderOfExamination.values();
  } // public Collection<PrimName<PrimGrup>> getApplGroupList()

  // *********************************************************************
  // GroupSubscriber Interface implementation
  // *********************************************************************

  /**
   * is called when a cntr instance is about to be created; this event does not
   * affect any appl group utilities which are subscribed to it, because they
   * will be notified of instances which are created/removed under them as well
   * as of changes in some appl properties
   * 
   * @param inst
   *          the cntr being about to be created
   */
  public void instAboutToBeCreated(CntrInstance inst)
  {
  }

  /**
   * is called when a cntr instance is about to be removed; this event does not
   * affect any appl group utilities which are subscribed to it, because they
   * will be notified of instances which are created/removed under them as well
   * as of changes in some appl properties
   * 
   * @param inst
   *          the cntr being about to be removed
   */
  public void instAboutToBeRemoved(CntrInstance inst)
  {
  }

  /**
   * is called when a cntr instance has been created; this event does not affect
   * any appl group utilities which are subscribed to it, because they will be
   * notified of instances which are created/removed under them as well as of
   * changes in some appl properties
   * 
   * @param inst
   *          the cntr just created
   */
  public void instHasBeenCreated(CntrInstance inst)
  {
  }

  /**
   * is called when a cntr instance has been removed; this event does not affect
   * any appl group utilities which are subscribed to it, because they will be
   * notified of instances which are created/removed under them as well as of
   * changes in some appl properties
   * 
   * @param inst
   *          the cntr just [having been] removed
   */
  public void instHasBeenRemoved(CntrInstance inst)
  {
  }

  /**
   * is called when a cntr instance is about to change properties; this event
   * does not affect any appl group utilities which are subscribed to it,
   * because they will be notified of instances which are created/removed under
   * them as well as of changes in some appl properties
   * 
   * @param inst
   *          the cntr about to change properties
   */
  public void instPropertiesAboutToChange(CntrInstance inst)
  {
  }

  /**
   * is called when a cntr instance has changed properties; this event does not
   * affect any appl group utilities which are subscribed to it, because they
   * will be notified of instances which are created/removed under them as well
   * as of changes in some appl properties
   * 
   * @param inst
   *          the cntr just changed properties
   */
  public void instPropertiesHaveChanged(CntrInstance inst)
  {
  }
} // public class GroupsSortedByUtility
