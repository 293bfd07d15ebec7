/*
 * Base class for pretexts. Each pretext holds a reason string, a related-thing string and an
 * ordered list of Change objects. Every add, remove and replace goes through methods that also
 * keep a running count of placement changes, and containsRealPlacementChange reads that count
 * instead of scanning the list. Subclasses fix the reason and thing and supply getShortClassName
 * for toString. They build copies by creating a new instance with the same PretextID and passing
 * it to deepCopyHelper, which makes fresh copies of each change, or dupHelper, which reuses the
 * same change objects. equals and hashCode rest on the PretextID alone.
 */
package com.ibm.apc.placemap.impl.changes.pretext;

import com.ibm.apc.placemap.changes.change.Change;
import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.apc.placemap.names.creators.IDCreator;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPPrintUtils;

import java.util.Collection;
import java.util.List;

public abstract class PretextAbstractImpl
  implements Pretext  
{
  private static final long serialVersionUID = 7674527591608228814L;

  //=======================================================
  // Members
  //=======================================================
  
  private final List<Change<?, ?, ?, ?>> changes =
    VSPGenericsHelpers.newArrayList();
  
  private final PretextID pretextID;
  
  private final String reason;
  private final String thing;
  
  /**
   * Number of held changes whose type reports isPlacementChange. addChange, removeChange,
   * replaceChange and removeAllChanges keep it in step with the list.
   */
  private int containsAnyRealChanges; //change counter for placement changes
    
  //=======================================================
  // Creation
  //=======================================================

  public PretextAbstractImpl(PretextID pretextID,
                             String reason,
                             String thing)
  {
    this.pretextID= pretextID;
    this.reason  = reason;
    this.thing   = thing;
    this.containsAnyRealChanges=0;
  }
  /**
   * Builds a PretextID from the creator and delegates, so the reason and thing are stored exactly
   * as given.
   */
  public PretextAbstractImpl(IDCreator idCreator,
                             String reason,
                             String thing)
  {
    this(new Pretext.PretextID( idCreator), reason, thing);
  }
  /**
   * Adds a deepCopy of each change to that, in list order, through addChange, which stamps that's
   * pretext ID onto each copy.
   */
  void deepCopyHelper(PretextAbstractImpl that)
  {
    // a deep copy of the pretext also deep copies its changes
    for (Change<?,?,?,?> thisChange : this.getOrderedChanges())
    {
        that.addChange(thisChange.deepCopy());
    }
    // Overwrites the count the addChange calls built up, so the copy reports the same value as the
    // source.
    that.containsAnyRealChanges = this.containsAnyRealChanges;
  }

  void dupHelper(PretextAbstractImpl that)
  {
    // Clearing first leaves that holding exactly this list's changes. The same Change objects then
    // sit in both pretexts, and addChange restamps each one with that's ID.
    that.removeAllChanges();
    that.addAllChanges(this.getOrderedChanges());
  }

  //=======================================================
  // Changes storing
  //=======================================================
  @Override
  public boolean addChange(Change<?,?,?,?> change)
  {
    boolean retVal = changes.add(change);
        
    if(retVal){
    	// the change now belongs to this pretext
    	change.setPretextID( this.getPretextID());
        // Only placement-type changes raise the counter. For example, adding one placement change
        // and one other change leaves it at 1.
        if (change.getChangeType().isPlacementChange())
        {
	    this.containsAnyRealChanges ++;
        }
    }
    return retVal;
  }  
  @Override
  public void removeAllChanges()
  {
	  changes.clear();
	  this.containsAnyRealChanges = 0;
  }
      
  @Override
  public boolean removeChange(Change<?,?,?,?> change)
  {
    boolean retVal=changes.remove(change);
    
    // List.remove matches by equals and drops only the first occurrence. The counter is lowered
    // only when something was actually removed, and it is held at zero or above.
    if(retVal && change.getChangeType().isPlacementChange())
    {
        this.containsAnyRealChanges --;
        if (this.containsAnyRealChanges < 0) this.containsAnyRealChanges=0;
    }	
    return retVal;
  }
  
@Override
public boolean replaceChange(Change<?,?,?,?> oldChange, Change<?,?,?,?> newChange)
{
  boolean retVal = false;
        
  // Matches on change ID rather than equals and replaces only the first hit. When nothing matches
  // it returns false and changes neither the list nor the counter.
  for (int i = 0; i < changes.size(); i++)
  {
    if (changes.get(i).getChangeID().equals(oldChange.getChangeID()))
    {
      changes.set(i, newChange);
      // the change now belongs to this pretext
      newChange.setPretextID( this.getPretextID());
      // The counter moves by the difference in kind, with the old kind read from the oldChange
      // argument. A placement change replaced by a non-placement one takes it from, say, 1 to 0,
      // and a swap of the same kind leaves it unchanged.
      boolean oldChangeIsPlacementChange = oldChange.getChangeType().isPlacementChange();
      boolean newChangeIsPlacementChange = newChange.getChangeType().isPlacementChange();

      if (oldChangeIsPlacementChange && !newChangeIsPlacementChange)
      {
        this.containsAnyRealChanges --;
      }
      else if (!oldChangeIsPlacementChange && newChangeIsPlacementChange)
      {
          this.containsAnyRealChanges ++;
      }
      retVal = true;
      break;
    }
  }
    return retVal;
}

  @Override
  public boolean addAllChanges(Collection<? extends Change<?,?,?,?>> newChanges)
  {
    boolean retVal = true;
    
    // Keeps adding after a rejected element. The result is false if any add was rejected, and true
    // for an empty collection.
    for (Change<?,?,?,?> change : newChanges)
    {
      if (!addChange(change))
        retVal = false;
    }
    return retVal;
  }
  
  @Override
  public int size()
  {
    return changes.size();
  }

  @Override
  public List<Change<?,?,?,?>> getOrderedChanges()
  {
    // Returns the backing list itself in insertion order; the copy helpers iterate it.
    return changes;
  }

  @Override
  public String getPretext()
  {
    return reason;
  }  
  @Override
  public String getRelatedThing()
  {
    return thing;
  }
  public PretextID getPretextID(){
    return this.pretextID;
  }

  @Override
  public boolean containsRealPlacementChange() 
 {
    // Reads the counter, not the list. A pretext holding only non-placement changes gives false
    // here, while containsAnyChanges gives true.
    if (containsAnyRealChanges > 0) return true;
    return false;
  }
  @Override
  public boolean containsAnyChanges()
  {
    return !changes.isEmpty();
  }

  @Override
  public boolean comparePretextAndThing(Pretext that)
  {
    boolean retVal = false;

    String thisPretext = this.getPretext();

    // Nulls are replaced by a different placeholder on each side, so two null reasons or two null
    // things never match. Two pretexts with equal reasons and null things therefore compare false.
    if (thisPretext == null)
      thisPretext = "FAKE_PRETEXT_THIS";

    String thatPretext = that.getPretext();

    if (thatPretext == null)
      thatPretext = "FAKE_PRETEXT_THAT";

    if (thisPretext.equals(thatPretext))
    {
      String thisThing = this.getRelatedThing();

      if (thisThing == null)
        thisThing = "FAKE_THING_THIS";

      String thatThing = that.getRelatedThing();

      if (thatThing == null)
        thatThing = "FAKE_THING_THAT";

      if (thisThing.equals(thatThing))
        retVal = true;
    }    
    return retVal;
  }
  @Override
  public int hashCode()
  {
    // Hash and equality use only the PretextID. A deepCopy or dup reuses the ID, so it equals its
    // source whatever changes it holds.
    return getPretextID().hashCode();
  }
  
  @Override
  public boolean equals(Object o)
  {
    if ((o == null) || !(o instanceof Pretext))
      return false;
    
    Pretext that = (Pretext) o;
    return this.getPretextID().equals(that.getPretextID());
  }

  public abstract String getShortClassName();

  @Override
  public String toString() 
  {
      // Output starts like "{PretextIdleStopImpl id=... reason=IDLE_STOP thing=SYSTEM ", followed
      // by the change list under a "changes(n)" header and a closing brace.
      StringBuffer sb = new StringBuffer();
      sb.append("{").
        append(getShortClassName()).append(" id=").append(getPretextID().getID()).
        append(" reason=").append(getPretext()).
        append(" thing=").append(getRelatedThing()).append(" ");      
      VSPPrintUtils.print(sb, this.changes, "changes("+changes.size()+")", "    ", "", 2);      
      sb.append("}");
      return sb.toString();
    }
}
