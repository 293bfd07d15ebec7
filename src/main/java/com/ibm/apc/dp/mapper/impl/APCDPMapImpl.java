/*
 * Keeps three name-keyed maps, one each for offerings, VSGs and pools, and answers lookups
 * straight from them. The public constructor takes the maps from monitors through getAllNoCopy,
 * and the replay path builds them from text. The interface-typed views returned by the get...Ref
 * methods are built lazily, on first request, under a lock on the matching map. toString and the
 * dump methods write a brace-wrapped form holding the originID and the three lists.
 * replayFromWholeToString parses that form back, hands each list element to the replayer holder,
 * and gathers every problem reported along the way.
 */
package com.ibm.apc.dp.mapper.impl;

import com.ibm.apc.dp.mapper.APCDPMap;
import com.ibm.apc.dp.mapper.APCDPOffering;
import com.ibm.apc.dp.mapper.APCDPPool;
import com.ibm.apc.dp.mapper.APCDPVSG;
import com.ibm.apc.mapper.APCMapAbstractImpl;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPPrintUtils;
import com.ibm.vespa.util.replayer.VSPReplayResponse;
import com.ibm.vespa.util.replayer.VSPReplayable;
import com.ibm.vespa.util.replayer.VSPReplayerHolder;
import com.ibm.vespa.util.splitter.VSPPruningHelpers;
import com.ibm.vespa.util.splitter.VSPSplitter;
import com.ibm.vespa.util.subscriber.VSPMonitor;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class APCDPMapImpl extends APCMapAbstractImpl implements APCDPMap, VSPReplayable
{
   @SuppressWarnings("unused")
   private static final long serialVersionUID = 1303082534865376886L;

   /**
    * Computed once here so they are easy to reuse.
    */
   private static final String fullClassName = 
         APCDPMapImpl.class.getName();
   /**
    * Strips the package, so "com.ibm.apc.dp.mapper.impl.APCDPMapImpl" becomes "APCDPMapImpl". This
    * is the type tag that toString writes and that the replay methods check for.
    */
   private static final String shortClassName =
         fullClassName.substring(fullClassName.lastIndexOf('.') + 1);


   /**
    * The Implementation.
    */ 
   private final Map<String, APCDPOfferingImpl> dpOfferingImpls;
   /**
    * Interface-typed view of dpOfferingImpls. It stays null until the first getDPOfferingRef call,
    * and it is built only while null, so entries added to the map later do not show up in it; the
    * same holds for dpVSGs and dpPools.
    */
   private       Map<String, APCDPOffering>     dpOfferings;
   private final Map<String, APCDPVSGImpl>      dpVSGImpls;
   private       Map<String, APCDPVSG>          dpVSGs;
   private final Map<String, APCDPPoolImpl>     dpPoolImpls;
   private       Map<String, APCDPPool>         dpPools;

   // The private constructor. Map elements must not be null - must not be wrapped in unmodifiables.
   private APCDPMapImpl(
         final int                           originID, 
         final Map<String, APCDPOfferingImpl> dpOfferingImpls, 
         final Map<String, APCDPVSGImpl>      dpVSGImpls,
         final Map<String, APCDPPoolImpl>     dpPoolImpls)
   {
      super(originID);

      // A null map is swapped for an empty one, so the lookups and the get...ImplRef methods never
      // see null.
      this.dpOfferingImpls = (dpOfferingImpls == null ? new HashMap<String, APCDPOfferingImpl>() : dpOfferingImpls);
      this.dpOfferings = null;

      this.dpVSGImpls = ((dpVSGImpls == null) ? (new HashMap<String, APCDPVSGImpl>()) : (dpVSGImpls));
      this.dpVSGs = null; // lazy instantiation...
      
      this.dpPoolImpls = ((dpPoolImpls == null) ? (new HashMap<String, APCDPPoolImpl>()) : (dpPoolImpls));
      this.dpPools = null; // lazy instantiation...
   }
   
   
   /**
    * Each monitor's map is stored as the monitor returns it, not copied here. Later changes the
    * monitor makes to that map are therefore seen by the lookups, and a null monitor gives an
    * empty map.
    */
   public APCDPMapImpl(
         final int                            originID, 
         final VSPMonitor<APCDPOfferingImpl>  dpOfferingMonitor, 
         final VSPMonitor<APCDPVSGImpl>       dpVSGMonitor,
         final VSPMonitor<APCDPPoolImpl>      dpPoolMonitor)
   {
      this(originID, 
         (dpOfferingMonitor == null) ? (null) : (dpOfferingMonitor.getAllNoCopy()),
         (dpVSGMonitor      == null) ? (null) : (dpVSGMonitor.getAllNoCopy()),
         (dpPoolMonitor     == null) ? (null) : (dpPoolMonitor.getAllNoCopy()));
   }
   
   
   
   /**
    * Returns the live internal map, not a copy, so a caller's changes affect getDPOffering and
    * later dumps.
    */
   public Map<String, APCDPOfferingImpl> getDPOfferingImplRef()
   {
      return dpOfferingImpls;
   }
   
   public Map<String, APCDPVSGImpl> getDPVSGImplRef()
   {
      return dpVSGImpls;
   }

   public Map<String, APCDPPoolImpl> getDPPoolImplRef()
   {
      return dpPoolImpls;
   }

   public Collection<APCDPOffering> getDPOfferingRef()
   {
      // Locking the impl map keeps two first callers from both building the view. The values()
      // read that follows runs outside the lock.
      synchronized (dpOfferingImpls)
      {
         if (dpOfferings == null)
         {
            rebuildDPOfferingRef();
         }
      }
      return dpOfferings.values();
   }

   /**
    * Copies each entry under the same key, widening the value type from the impl class to the
    * APCDPOffering interface.
    */
   private void rebuildDPOfferingRef()
   {
      dpOfferings = VSPGenericsHelpers.newHashMap();
      
      for (Map.Entry<String, APCDPOfferingImpl> e : dpOfferingImpls.entrySet())
      {
         dpOfferings.put(e.getKey(), e.getValue());
      }
   }

   public Collection<APCDPVSG> getDPVSGRef()
   {
      synchronized (dpVSGImpls)
      {
         if (dpVSGs == null)
         {
            rebuildDPVSGRef();
         }
      }
      return dpVSGs.values();
   }
   
   private void rebuildDPVSGRef()
   {
      dpVSGs = VSPGenericsHelpers.newHashMap();
      
      for (Map.Entry<String, APCDPVSGImpl> e : dpVSGImpls.entrySet())
      {
         dpVSGs.put(e.getKey(), e.getValue());
      }
   }

   public Collection<APCDPPool> getDPPoolRef()
   {
      synchronized (dpPoolImpls)
      {
         if (dpPools == null)
         {
            rebuildDPPoolRef();
         }
      }
      return dpPools.values();
   }

   private void rebuildDPPoolRef()
   {
      dpPools = VSPGenericsHelpers.newHashMap();
      
      for (Map.Entry<String, APCDPPoolImpl> e : dpPoolImpls.entrySet())
      {
         dpPools.put(e.getKey(), e.getValue());
      }
   }
   
   /**
    * Only the key, which is the primary nym, is matched, so an alias name returns null, as does an
    * unknown name.
    */
   public APCDPOffering getDPOffering(final String fullDPOfferingName)
   {
      return dpOfferingImpls.get(fullDPOfferingName);  // key in map equals primary nym, so just look it up
   }

   public APCDPVSG getDPVSG(final String fullDPVSGName)
   {
      return dpVSGImpls.get(fullDPVSGName);  // key in map equals primary nym, so just look it up
   }

   public APCDPPool getDPPool(final String fullDPPoolName)
   {
      return dpPoolImpls.get(fullDPPoolName);  // key in map equals primary nym, so just look it up
   }

   protected String getShortClassNameForID()
   {
      return shortClassName;
   }

   /**
    * Public method to dump a map.
    * 
    * @param overrideLogger
    *           The logger to use for dumping
    * @param logLevel
    *           The loglevel at which to dump
    * @param overrideClassName
    *           The classname to use for logging purposes
    * @param mtdName
    *           The mtdName to use for logging purposes
    * @param startMsg
    *           A message to dumpfirst (null if none)
    * @param endMsg
    *           A message to append at the end (null if none)
    */
   public void dropMapDump(
         Logger overrideLogger,
         final Level logLevel,
         String overrideClassName,
         final String mtdName,
         final String startMsg,
         final String endMsg)
   {
      // A null class name falls back to the full class name, for example
      // "com.ibm.apc.dp.mapper.impl.APCDPMapImpl", in the log record.
      if (overrideClassName == null)
      {
         overrideClassName = APCDPMapImpl.fullClassName;
      }
      
      Level useLoglevel = logLevel;
      Logger useLogger = overrideLogger;
      String useClassName = overrideClassName;

      // The dump text is built only when the logger would accept this level, so a disabled level
      // costs no string building.
      if (useLogger.isLoggable(useLoglevel))
      {
         StringWriter writer = new StringWriter();
         dropMapDump(writer, startMsg, endMsg);
         useLogger.logp(useLoglevel, useClassName, mtdName, VSPPrintUtils.NEWLINE + writer.toString());
      }
   }

   /**
    * Dump a map
    * @param writer
    * @param startMsg
    * @param endMsg
    */
   private void dropMapDump(
      Writer writer,
      final String startMsg,
      final String endMsg)
   {
      // The IOException from the writer is caught and dropped, so a failed dump never reaches the
      // logging caller.
      try
      {
        if (startMsg != null)
        {
          writer.append(startMsg);
          writer.append(VSPPrintUtils.NEWLINE);
        }
        
        toStringWriter(writer);
        
        if (endMsg != null)
        {
          writer.append(VSPPrintUtils.NEWLINE);
          writer.append(endMsg);
        }
      }
      catch (IOException ioe)
      {
         // Ignore it; a map dump use shouldn't kill the program?
      }
   }


   /**
    * Writes "{APCDPMapImpl originID=7," and a newline, then the three lists, then "}", and flushes
    * the writer.
    */
   private void toStringWriter(Writer writer) throws IOException
   {
     String nl = VSPPrintUtils.getNewline();

     // Concatenating with "" turns the int originID into the text the Writer needs.
     writer.append("{").append(getShortClassNameForID())
     .append(" originID=").append(getOriginID() + "").append(",").append(nl);

     toStringWriterInternals(writer);

     writer.append("}");
     writer.flush();
   }


   /**
    * Each list is printed under the key that the replay code reads back: dpOfferings, dpVSGs and
    * dpPools. The pools list is last before the closing brace and passes "" where the others pass
    * ",".
    */
   protected void toStringWriterInternals(Writer writer) throws IOException
   {
     VSPPrintUtils.print(writer, this.getDPOfferingImplRef().values(), "dpOfferings", "  ", ",", 2);
     VSPPrintUtils.print(writer, this.getDPVSGImplRef().values(),      "dpVSGs",      "  ", ",", 2);
     VSPPrintUtils.print(writer, this.getDPPoolImplRef().values(),     "dpPools",     "  ", "",  2);
   }


   @Override
   public String toString()
   {
     StringWriter strWriter = new StringWriter();
     try
     {
       toStringWriter(strWriter);
     }
     catch (IOException ioe)
     {
       // A StringWriter is the target here, and any IOException is rethrown as an unchecked
       // OutOfMemoryError, so toString keeps a signature with no checked exceptions.
       throw new OutOfMemoryError(ioe.getMessage());
     }
     return strWriter.toString();
   }


   /**
    * Returns a list of strings that this class knows how to replay
    * @return Returns a list of strings that this class knows how to regurgiate from a toString()
    */
   public static Collection<String> replayGetReplayIDs()
   {
      // The only ID returned is the short class name, the same tag that toString writes first.
      return VSPGenericsHelpers.newArrayList(shortClassName);
   }

   
   
   /**
    * Strips the outer braces, splits the rest into a key-to-value map, and then goes through the
    * type-tag check.
    */
   public static VSPReplayResponse<APCDPMapImpl> replayFromWholeToString(String text, VSPReplayerHolder rHelper)
   {
      // TODO, if start is not object or split returns null
      String pruned = VSPPruningHelpers.pruneSquiggles(text);
      Map<String, String> map = VSPSplitter.splitString(pruned);
      return replayFromTypedSplit(map, rHelper);
   }

   
   public static VSPReplayResponse<APCDPMapImpl> replayFromTypedSplit(Map<String,String> map, VSPReplayerHolder rHelper)
   {
      // The "__NO_KEY__" entry holds the leading untagged token, which is the class name. A
      // different tag returns null, so the caller can try other types.
      String type = map.get("__NO_KEY__");
      if (shortClassName.equals(type))
      {
         return replayFromTypedSplitInternal(map, rHelper);
      }

      return null;
   }

   

   private static VSPReplayResponse<APCDPMapImpl> replayFromTypedSplitInternal(Map<String,String> map, VSPReplayerHolder rHelper)
   {
      // Collect the problems we encounter here
      Collection<String> problemsEncountered = 
         VSPGenericsHelpers.newArrayList();

      // Linked maps keep the elements in the order they appear in the text.
      Map<String, APCDPOfferingImpl> dpOfferingImpls= VSPGenericsHelpers.newLinkedHashMap();
      Map<String, APCDPVSGImpl>      dpVSGImpls    = VSPGenericsHelpers.newLinkedHashMap();
      Map<String, APCDPPoolImpl>     dpPoolImpls   = VSPGenericsHelpers.newLinkedHashMap();

      // TODO make this all one block
      String originIDText = map.get("originID");
      // A missing or non-numeric originID makes parseInt throw NumberFormatException, so the
      // replay fails before any list is read.
      int originID = Integer.parseInt(originIDText);


      String dpOfferingsText = map.get("dpOfferings");
      List<String> dpOfferingStrings;
      // Non-empty text that does not start with "{" is taken as one element. Anything else,
      // including null or empty text, goes to rendStringAsunder to be split into elements.
      if (dpOfferingsText != null && dpOfferingsText.length() != 0
            && (dpOfferingsText.startsWith("{") == false))
      {
         dpOfferingStrings = VSPGenericsHelpers.newArrayList(dpOfferingsText);
      } else
      {
         dpOfferingStrings = VSPSplitter.rendStringAsunder(dpOfferingsText);
      }
      
      // The holder picks the replayer for each element from its text. The cast throws
      // ClassCastException if an element replays as some other type.
      for (String text : dpOfferingStrings)
      {  
         VSPReplayResponse<?> response = 
               rHelper.regenerateFromString(text);
         problemsEncountered.addAll(response.getProblemsEncountered());
         APCDPOfferingImpl offering = (APCDPOfferingImpl)response.getReplayedObject();
         // Keying by primary nym matches the lookup methods. With a duplicate name, the later
         // element replaces the earlier one.
         dpOfferingImpls.put(offering.getName(), offering);  // Primary nym for map
      }

      String dpVSGsText = map.get("dpVSGs");
      List<String> dpVSGStrings;
      if (dpVSGsText != null && dpVSGsText.length() != 0
            && (dpVSGsText.startsWith("{") == false))
      {
         dpVSGStrings = VSPGenericsHelpers.newArrayList(dpVSGsText);
      } else
      {
         dpVSGStrings = VSPSplitter.rendStringAsunder(dpVSGsText);
      }
      
      for (String text : dpVSGStrings)
      {  
         VSPReplayResponse<?> response = 
               rHelper.regenerateFromString(text);
         problemsEncountered.addAll(response.getProblemsEncountered());
         APCDPVSGImpl vsg = (APCDPVSGImpl)response.getReplayedObject();
         dpVSGImpls.put(vsg.getName(), vsg);  // Primary nym for map
      }

      String dpPoolsText = map.get("dpPools");
      List<String> dpPoolStrings;
      if (dpPoolsText != null && dpPoolsText.length() != 0
            && (dpPoolsText.startsWith("{") == false))
      {
         dpPoolStrings = VSPGenericsHelpers.newArrayList(dpPoolsText);
      } else
      {
         dpPoolStrings = VSPSplitter.rendStringAsunder(dpPoolsText);
      }
      
      for (String text : dpPoolStrings)
      {  
         VSPReplayResponse<?> response = 
               rHelper.regenerateFromString(text);
         problemsEncountered.addAll(response.getProblemsEncountered());
         APCDPPoolImpl pool = (APCDPPoolImpl)response.getReplayedObject();
         dpPoolImpls.put(pool.getName(), pool);  // Primary nym for map
      }

      // Anonymous monitors hand the locally built maps to the public constructor, which stores
      // them as they are. Their unhook methods do nothing.
      APCDPMapImpl retVal = 
            new APCDPMapImpl(
                  originID, 
                  new VSPMonitor<APCDPOfferingImpl>()
                  {
                     public Map<String, APCDPOfferingImpl> getAllNoCopy()
                     { return dpOfferingImpls; }
                     public void unhook()
                     { return; }
                  },
                  new VSPMonitor<APCDPVSGImpl>()
                  {
                     public Map<String, APCDPVSGImpl> getAllNoCopy()
                     { return dpVSGImpls; }
                     public void unhook()
                     { return; }
                  },
                  new VSPMonitor<APCDPPoolImpl>()
                  {
                     public Map<String, APCDPPoolImpl> getAllNoCopy()
                     { return dpPoolImpls; }
                     public void unhook()
                     { return; }
                  }
            );

      // The new map is paired with every problem gathered from the nested nym and element replays.
      VSPReplayResponse<APCDPMapImpl> realRetVal = 
         new VSPReplayResponse<APCDPMapImpl>(retVal, problemsEncountered);

      return realRetVal;
   }

}
