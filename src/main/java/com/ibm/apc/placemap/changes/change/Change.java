package com.ibm.apc.placemap.changes.change;

import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.apc.placemap.names.creators.IDCreator;
import com.ibm.vespa.util.copyable.VSPDeepCopyable;

import java.io.Serializable;

/**
 * Change should be sub-interfaced
 * @param <N> = type of "Owning Name": Name of the Node this Change pertains to
 * @param <O> = type of "Owned Name": The type of object this change contains (e.x. CntrInstName, ApplInstName, etc.)
 * @param <I> = type of object returned upon successful change (if any)
 * @param <P> = type of object returned upon successful undoing of this change (if any)
 */
public interface Change<N, O, I, P> extends VSPDeepCopyable<Change<N,O,I,P>>, Serializable
{
  /**
   * START and STOP move instances and count as placement changes; DEMAND_CHANGE only alters demand
   * values.
   */
  public static enum ChangeType
  {
    START
    {
      public boolean isPlacementChange() { return true; }
    },
    STOP
    {
      public boolean isPlacementChange() { return true; }
    },
    DEMAND_CHANGE 
    {
      public boolean isPlacementChange() { return false; }
    };

    public abstract boolean isPlacementChange();
  } 

  public ChangeID getChangeID();

  public Pretext.PretextID getPretextID();

  public void setPretextID(Pretext.PretextID pretextID);

  public O getInstanceName();

  public N getOwningName();

  public ChangeType getChangeType();

  /**
   * Codepath for changing the PlaceMap using this object.
   * @param placeMap: The map to perform the change on.
   */
  public ChangeReturn<I> performChangeOnMap(PlaceMap placeMap);

  /**
   * Codepath for undoing the change planned and executed by this object on the
   * placeMap that us being specified.
   * WARNING: Undoing the change will leave map in a bad state if performChangeOnMap()
   * has not already been called.
   * @param placeMap: The map on which we will undo the change. WARNING: if this object
   * was decomposed or modified before undoing, this method (among many others) may
   * not perform as expected.
   */
  public ChangeReturn<P> undoChangeOnMap(PlaceMap placeMap);
  
  
  /**
   * Same as the one-argument form, with a flag for whether a Pretext is built for the change.
   */
  public ChangeReturn<I> performChangeOnMap(PlaceMap placeMap, boolean constructPretext);

  /**
   * Codepath for undoing the change planned and executed by this object on the
   * placeMap that us being specified.
   * Will leave map in a bad state if performChangeOnMap() has not already been called.
   * @param placeMap: The map on which we will undo the change.
   */
  public ChangeReturn<P> undoChangeOnMap(PlaceMap placeMap, boolean constructPretext);

  
  
  /**
   * Defaults are failure and a null value, so a path that never sets them reports failure.
   */
  public static class ChangeReturn<R>
  {
    public boolean didItWork = false;
    public R returnVal = null;
  }

  /**
   * Change IDs are constructed using ID Creators, which supply the sequence they belong to.
   * Two Change IDs are equal if their getID() values are equal.
   */
  public static class ChangeID implements Serializable
  {
    private static final long serialVersionUID = -81880770561815296L;

    private static final String fullClassName = ChangeID.class.getName();
    /**
     * Strips the package, e.g. "com.ibm.apc.placemap.changes.change.Change$ChangeID" gives
     * "Change$ChangeID".
     */
    private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
    private final int id;

    /**
     * Each ChangeID takes its value from the next ID its creator supplies.
     */
    public ChangeID(IDCreator idCreator)
    {
      this.id = idCreator.getNextID();
    }
    
    public int getID()
    {
      return id;
    }

    @Override
    public int hashCode()
    {
      // Returns the id, consistent with equals comparing only the id.
      return getID();
    }
    
    @Override
    public String toString()
    {
      // e.g. id 7 prints as "{Change$ChangeID id=7}".
      return new StringBuilder().append("{").append(shortClassName).append(" id=").append(id).append("}").toString();
    }

    /**
     * Only the id is compared; two IDs with the same number are equal even if made by different
     * creators.
     */
    @Override
    public boolean equals(Object o)
    {
      boolean retVal = false;

      if (o == null) { retVal = false;}
      else if (o == this) {retVal = true;}
      else if (!(o instanceof ChangeID)) { retVal = false; }
      else {
        ChangeID that = (ChangeID) o;
        if (this.getID() == that.getID()) {
          retVal = true;
        }
        else {
          retVal = false;
        }
      }

      return retVal;
    }

  }
}
