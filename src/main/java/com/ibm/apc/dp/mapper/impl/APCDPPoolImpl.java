/*
 * Models a named pool with optional alias names, a storage ID and an optional collection of PM
 * IDs. A null PM collection means none has been set, which is different from an empty one.
 * toString writes "{APCDPPoolImpl nyms=..., storageID=..., pmIDs=...}". The replay methods read
 * that back and keep null apart from empty: an absent or null storageID or pmIDs becomes null,
 * while "[]" becomes an empty collection. deepCopy copies the names, the storage ID and the PM IDs
 * into a new pool.
 */
package com.ibm.apc.dp.mapper.impl;

import com.ibm.apc.dp.mapper.APCDPPool;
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

public class APCDPPoolImpl implements APCDPPool, VSPReplayable
{
   private static final long serialVersionUID = 3493809135827987947L;

   private static final String fullClassName = 
      APCDPPoolImpl.class.getName();
   private static final String shortClassName =
      fullClassName.substring(fullClassName.lastIndexOf('.') + 1);


   private final VSPPolyonymousSimpleImpl<String> poly;
   private String storageID;
   /**
    * Stays null until replaceAllPMs gets a non-null collection or addPM is called.
    */
   private Collection<String> pmsInPool;


// Constructors

   public APCDPPoolImpl(final String name)
   {
      this(name, null);
   }

   public APCDPPoolImpl(
         final String name,
         final Collection<String> otherNames)
   {
      poly = new VSPPolyonymousSimpleImpl<String>(name);
      if (otherNames != null)
         poly.addNewNyms(otherNames);
      pmsInPool = null;
   }
   

   /**
    * replaceAllPMs copies into a fresh collection, so the copy does not share the source's PM IDs.
    * A null source collection stays null.
    */
   private APCDPPoolImpl(final APCDPPoolImpl that)
   {
      this(that.getName(), that.getNonPrimaryNyms());
      setStorageID(that.getStorageID());
      replaceAllPMs(that.getPMIDs());
   }   
   
   
   public APCDPPoolImpl deepCopy()
   {
      return new APCDPPoolImpl(this);
   }

   public String getName()
   {
      return getPrimaryNym();
   }

   public String getStorageID()
   {
      return storageID;
   }

   public void setStorageID(final String newStorageID)
   {
      storageID = newStorageID;
   }

   /**
    * Returns null when no collection has been set, and otherwise a read-only view that shows later
    * addPM calls.
    */
   public Collection<String> getPMIDs()
   {
      return ((pmsInPool == null) 
            ? null
            : Collections.<String>unmodifiableCollection(pmsInPool));
   }
   
   /**
    * A null argument resets the field to null. Otherwise the collection is created if needed, then
    * cleared and refilled, so passing this pool's own getPMIDs() view leaves it empty.
    */
   public void replaceAllPMs(final Collection<String> newPMIDs)
   {
      if (newPMIDs == null) {
         pmsInPool = null;
      } else {
         if (pmsInPool == null)
            pmsInPool = VSPGenericsHelpers.newLinkedHashSet();
         pmsInPool.clear();
         pmsInPool.addAll(newPMIDs);
      }
   }

   /**
    * Creates the collection on first use, so a new pool accepts addPM without an earlier
    * replaceAllPMs.
    */
   public void addPM(final String newPMID)
   {
      if (pmsInPool == null)
         pmsInPool = VSPGenericsHelpers.newLinkedHashSet();

      pmsInPool.add(newPMID);
   }
   
   
   
   /**
    * Produces, for example, "{APCDPPoolImpl nyms=..., storageID=s1, pmIDs=[pm1, pm2]}". A null
    * storageID is written as the text "null".
    */
   @Override
   public String toString()
   { return "{" + shortClassName
            + " nyms=" + poly + ","
            + " storageID=" + getStorageID() + ","
            + " pmIDs=" + VSPPrintUtils.print((StringBuffer) null, this.getPMIDs()).toString()
            + "}";
   }

   // Polyonymous methods

   public String getPrimaryNym()
   {
      return poly.getPrimaryNym();
   }

   public Collection<String> getAllNyms()
   {
      return poly.getAllNyms();
   }

   public Collection<String> getNonPrimaryNyms()
   {
      return poly.getNonPrimaryNyms();
   }
   
   public boolean isAtLeastOneOfTheseNymsYours(Collection<String> nyms)
   {
      return poly.isAtLeastOneOfTheseNymsYours(nyms);
   }

   public boolean isYourNym(String nym)
   {
      return poly.isYourNym(nym);
   }

   
   
   // Replayability
   
   public static Collection<String> replayGetReplayIDs()
   {
      return VSPGenericsHelpers.newArrayList(shortClassName);
   }
   
   public static VSPReplayResponse<APCDPPoolImpl> replayFromWholeToString(String text, VSPReplayerHolder rHelper)
   {
      // TODO, if start is not object or split returns null
      String pruned = VSPPruningHelpers.pruneSquiggles(text);
      Map<String, String> map = VSPSplitter.splitString(pruned);
      return replayFromTypedSplit(map, rHelper);
   }
   

   public static VSPReplayResponse<APCDPPoolImpl> replayFromTypedSplit(Map<String,String> map, VSPReplayerHolder rHelper)
   {
      String type = map.get("__NO_KEY__");
      if (shortClassName.equals(type))
      {
         return replayFromTypedSplitInternal(map, rHelper);
      }
      
      return null;
   }

   

   
   /**
    * Holds the parsed nyms, storage ID and PM IDs until the pool is built in one step at the end.
    */
   private static class ReplayHelper
   {
      public VSPPolyonymous<String> nyms;
      public String storageID;
      public Collection<String> pmIDs;
   }
   

   
   
   private static VSPReplayResponse<APCDPPoolImpl> replayFromTypedSplitInternal(Map<String,String> map, VSPReplayerHolder rHelper)
   {
      // Collect the problems we encounter here
      Collection<String> problemsEncountered = 
         VSPGenericsHelpers.newArrayList();
      
      ReplayHelper helper = new ReplayHelper();

      String nymsText = map.get("nyms");
      VSPReplayResponse<?> nymsResponse = rHelper.regenerateFromString(nymsText);
      problemsEncountered.addAll(nymsResponse.getProblemsEncountered());
      helper.nyms = replayUpcastPoly(nymsResponse.getReplayedObject());

      String storageIDText = map.get("storageID");
      // An absent or null storageID is restored as null rather than as the text "null".
      helper.storageID = VSPReplayerStringHelpers.isNullOrNotThere(storageIDText)
            ? null
            : new String(storageIDText);

      String pmIDsText = map.get("pmIDs");
      // An absent or null pmIDs keeps the field null. Otherwise the brackets are stripped and the
      // rest is split on a comma plus any spaces, so "[pm1, pm2]" gives pm1 and pm2, and "[]"
      // gives an empty list.
      if (VSPReplayerStringHelpers.isNullOrNotThere(pmIDsText)) 
      {
         helper.pmIDs = null;
      } else {
         pmIDsText = VSPPruningHelpers.pruneMatching(pmIDsText, "[", "]");
         helper.pmIDs = VSPGenericsHelpers.newArrayList();
         if (pmIDsText.length() > 0)
            for (String pmId : pmIDsText.split(", *"))
               helper.pmIDs.add(new String(pmId));
      }

      // The pool is built from the primary and non-primary nyms, and then the storage ID and PM
      // IDs are applied.
      APCDPPoolImpl retVal = 
            new APCDPPoolImpl(helper.nyms.getPrimaryNym(), helper.nyms.getNonPrimaryNyms());
      retVal.setStorageID(helper.storageID);
      // A null pmIDs here leaves the field null, matching a pool that never had PM IDs.
      retVal.replaceAllPMs(helper.pmIDs);

      VSPReplayResponse<APCDPPoolImpl> realRetVal = 
         new VSPReplayResponse<APCDPPoolImpl>(retVal, problemsEncountered);

      return realRetVal;
      
   }

   /**
    * The unchecked cast is confined to this helper. A wrong element type would only fail later,
    * when names are read from it.
    */
   @SuppressWarnings("unchecked")
   private static VSPPolyonymous<String> replayUpcastPoly(Object object)
   {
      return (VSPPolyonymous<String>)object;
   }

}
