/*
 * Models a named offering, with optional alias names held in VSPPolyonymousSimpleImpl, and a
 * collection of VSG IDs. The name methods simply forward to that held object, and getName returns
 * the primary nym. toString writes a "{APCDPOfferingImpl nyms=..., vsgs=[...]}" form. The replay
 * methods reverse it: the holder rebuilds the nyms, and this class splits the bracketed VSG list
 * itself. deepCopy goes through a private copy constructor that copies the names and IDs into a
 * new collection.
 */
package com.ibm.apc.dp.mapper.impl;

import com.ibm.apc.dp.mapper.APCDPOffering;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPPrintUtils;
import com.ibm.vespa.util.nym.VSPPolyonymous;
import com.ibm.vespa.util.nym.VSPPolyonymousSimpleImpl;
import com.ibm.vespa.util.replayer.VSPReplayResponse;
import com.ibm.vespa.util.replayer.VSPReplayable;
import com.ibm.vespa.util.replayer.VSPReplayerHolder;
import com.ibm.vespa.util.splitter.VSPPruningHelpers;
import com.ibm.vespa.util.splitter.VSPSplitter;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class APCDPOfferingImpl implements APCDPOffering, VSPReplayable
{
   private static final long serialVersionUID = 6591724761850273554L;

   private static final String fullClassName = 
      APCDPOfferingImpl.class.getName();
   private static final String shortClassName =
      fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

   private final VSPPolyonymousSimpleImpl<String> poly;
   /**
    * Created once in the constructor and never reassigned or set to null. Callers change it only
    * through replaceAllVSGs and addMember.
    */
   private final Collection<String> vsgs;


// Constructors

   public APCDPOfferingImpl(final String name)
   {
      this(name, null);
   }
   
   /**
    * A null otherNames gives an offering that has only its primary name.
    */
   public APCDPOfferingImpl(
         final String name,
         final Collection<String> otherNames)
   {
      poly = new VSPPolyonymousSimpleImpl<String>(name);
      if (otherNames != null)
         poly.addNewNyms(otherNames);
      vsgs = VSPGenericsHelpers.newLinkedHashSet();
   }
   
   /**
    * Copies the names and VSG IDs into this object's own collection, so the copy shares no VSG
    * collection with the source.
    */
   private APCDPOfferingImpl(final APCDPOffering that)
   {
      this(that.getName(), that.getNonPrimaryNyms());
      replaceAllVSGs(that.getVSGIDs());
   }   
   
   
   public APCDPOfferingImpl deepCopy()
   {
      return new APCDPOfferingImpl(this);
   }
   

   public String getName()
   {
      return getPrimaryNym();
   }

   /**
    * Returns a read-only view over the live collection, so it shows later additions made through
    * addMember.
    */
   public Collection<String> getVSGIDs()
   {
      return Collections.<String>unmodifiableCollection(vsgs);
   }
   
   /**
    * The clear runs first, so passing this object's own getVSGIDs() view leaves the collection
    * empty.
    */
   public void replaceAllVSGs(final Collection<String> newVSGIDs)
   {
      vsgs.clear();
      vsgs.addAll(newVSGIDs);
   }

   public void addMember(final String newVSGID)
   {
      vsgs.add(newVSGID);
   }
   
   
   
   /**
    * Produces, for example, "{APCDPOfferingImpl nyms=..., vsgs=[a, b]}", the shape that
    * replayFromTypedSplitInternal reads back.
    */
   @Override
   public String toString()
   { return "{" + shortClassName
            + " nyms=" + poly + "," 
            + " vsgs=" + VSPPrintUtils.print((StringBuffer) null, this.getVSGIDs()).toString()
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
   
   public static VSPReplayResponse<APCDPOfferingImpl> replayFromWholeToString(String text, VSPReplayerHolder rHelper)
   {
      // TODO, if start is not object or split returns null
      String pruned = VSPPruningHelpers.pruneSquiggles(text);
      Map<String, String> map = VSPSplitter.splitString(pruned);
      return replayFromTypedSplit(map, rHelper);
   }
   

   public static VSPReplayResponse<APCDPOfferingImpl> replayFromTypedSplit(Map<String,String> map, VSPReplayerHolder rHelper)
   {
      String type = map.get("__NO_KEY__");
      if (shortClassName.equals(type))
      {
         return replayFromTypedSplitInternal(map, rHelper);
      }
      
      return null;
   }

   
   
   /**
    * Holds the parsed parts until all of them have been read, so the offering is built in one step
    * at the end.
    */
   private static class ReplayHelper
   {
      public VSPPolyonymous<String> nyms;
      public Collection<String> vsgs;
   }
   

   
   
   private static VSPReplayResponse<APCDPOfferingImpl> replayFromTypedSplitInternal(Map<String,String> map, VSPReplayerHolder rHelper)
   {
      // Collect the problems we encounter here
      Collection<String> problemsEncountered = 
         VSPGenericsHelpers.newArrayList();
      
      ReplayHelper helper = new ReplayHelper();

      String nymsText = map.get("nyms");
      // The nyms text is replayed by the holder. Its problems are merged into this offering's
      // list, and the result is cast to the name interface.
      VSPReplayResponse<?> nymsResponse = rHelper.regenerateFromString(nymsText);
      problemsEncountered.addAll(nymsResponse.getProblemsEncountered());
      helper.nyms = replayUpcastPoly(nymsResponse.getReplayedObject());

      String vsgsText = map.get("vsgs");
      // Strips the brackets, then splits on a comma plus any spaces, so "[a, b,c]" gives a, b and
      // c. If nothing is left after pruning, the offering gets no IDs.
      String pruned = VSPPruningHelpers.pruneMatching(vsgsText, "[", "]");
      helper.vsgs = VSPGenericsHelpers.newArrayList();
      for (String vsg : pruned.isEmpty() ? new String[0] : pruned.split(", *"))
         helper.vsgs.add(new String(vsg));

      // The replayed primary nym becomes the map key in APCDPMapImpl, and the other nyms are kept
      // as aliases.
      APCDPOfferingImpl retVal = 
            new APCDPOfferingImpl(helper.nyms.getPrimaryNym(), helper.nyms.getNonPrimaryNyms());
      retVal.replaceAllVSGs(helper.vsgs);

      VSPReplayResponse<APCDPOfferingImpl> realRetVal = 
         new VSPReplayResponse<APCDPOfferingImpl>(retVal, problemsEncountered);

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
