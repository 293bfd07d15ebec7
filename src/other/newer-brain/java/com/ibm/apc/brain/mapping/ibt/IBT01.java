/*
 * Decides whether a candidate placement map (thisM) should be preferred over another candidate
 * described by IBTDataAboutThat, using three ranked stages. The utility stage first tests the
 * per-application utility gap between the two. Only if that produces a winner does it also test
 * utility gained per unit of change cost; the two results are merged via
 * IBTHelpers.chooseWinnerAllMustAgree. The demand stage runs only when utility gives no winner and
 * the DEMANDALSO config flag is set, and the change-cost stage runs only when neither earlier
 * stage gives a winner. Intermediate values are computed behind IBTHelpers readiness checks, and
 * every temporary edit to ipd's after-modification map is undone in a finally block.
 */
package com.ibm.apc.brain.mapping.ibt;

import com.ibm.apc.brain.InProgressData;
import com.ibm.apc.brain.mapping.PlaceMapUpconverter;
import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.utility.SystemUtility;
import com.ibm.apc.placemap.changes.helpers.PretextHelpers;
import com.ibm.apc.placemap.changes.pretexts.Pretexts;
import com.ibm.apc.placemap.impl.basics.PlaceConstants;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds no instance fields; all comparison state lives in locals of isBetterThan.
 */
public class IBT01
implements IsBetterThan 
{
  /**
   * Serves both as the logger name and as the source-class argument of every logp, entering and
   * exiting call below.
   */
  public static final String fullClassName = IBT01.class.getName();
  /**
   * Messages go through the placemap resource bundle; the isLoggable guards around each call skip
   * building message strings when FINER or FINEST is off.
   */
  private static final Logger logger = Logger.getLogger(fullClassName, PlaceConstants.RESOURCE_BUNDLE_NAME);
  
  /**
   * Returns true only when some stage yields a positive result and every higher-ranked stage is a
   * tie; a tie in all three stages returns false, so the other candidate is kept. ipd supplies the
   * after-modification map and the baseline utility that change costs and utility gains are
   * measured against.
   */
  public boolean isBetterThan(PlaceMapWrapper thisM,
                              IBTDataAboutThat thatPMDFC,
                              InProgressData ipd, // for original cost.
                              Pretexts thisFromOriginal,
                              boolean isEndOfRound)
  {   
    // Passed as the source-method argument of every log record.
    String mtdName = "isBetterThan";
    
    if (logger.isLoggable(Level.FINER)) {
      logger.entering(fullClassName, mtdName);
    } 
    
    // The config values are unboxed through casts, so a missing value or one of another type fails
    // here with a NullPointerException or ClassCastException before any comparison starts.
    boolean checkDemandToo = (Boolean)thisM.getConfig().DEMANDALSO().getValue();
    
    float utilityDistancePerChangeThreshold = (Float)thisM.getConfig().UTILITY_DISTANCE_PER_CHANGE().getValue();
    float utilityDistancePerApplThreshold = (Float)thisM.getConfig().UTILITY_DISTANCE_PER_APPL().getValue();
    
    float demandDistancePerChangeThreshold = (Float)thisM.getConfig().DEMAND_DISTANCE_PER_CHANGE().getValue();
    float demandDistanceOverallThreshold = (Float)thisM.getConfig().DEMAND_DISTANCE_OVERALL().getValue();

    // Divides the this-versus-that utility distance below; with zero applications the float
    // division yields infinity or NaN rather than throwing.
    int nAppls = thisM.getNumAppls();
    
    // Each stage result is a sign: 1 means this wins, -1 means that wins, 0 means too close to
    // call.
    int utilityImproved = 0;
    int demandImproved = 0;
    int changeDistanceImproved = 0;

    // NEGATIVE_INFINITY, like null for the utilities below, is the starting value that the
    // IBTHelpers ready checks test before each value is computed; the same guard is repeated in
    // every stage that needs the value.
    float utilityDistanceThisThat = Float.NEGATIVE_INFINITY;
    float utilityDistanceThisOrig = Float.NEGATIVE_INFINITY;
    float utilityDistanceThatOrig = Float.NEGATIVE_INFINITY;
    
    float changeDistanceThisOrig = Float.NEGATIVE_INFINITY;
    float changeDistanceThatOrig = Float.NEGATIVE_INFINITY;
    
    float demandThis = Float.NEGATIVE_INFINITY;
    float demandThat = Float.NEGATIVE_INFINITY;
    
    SystemUtility origUtility = null;
    SystemUtility thisUtility = null;
    SystemUtility thatUtility = null;
    
    int utilityDistancePerApplImproved = 0;
    int utilityDistancePerChangeImproved = 0;

    /////////////////////////////////////////////////////////////
    // utility distance per appl stage
    /////////////////////////////////////////////////////////////

    if (!IBTHelpers.ibtSysUtReady(thisUtility)) {
      // thisUtility comes from the map's application-group subscriber and is partially initialised
      // from thisM's inside map before any distance or dump reads it.
      thisUtility = 
          thisM.getApplGroupSubscriber().getSystemUtilityReference();
      thisUtility.partialInitialiseFromMap(thisM.getInside());
    }
    
    if (!IBTHelpers.ibtSysUtReady(thatUtility)) {
      // The other candidate's utility arrives precomputed in thatPMDFC, so no map is touched to
      // obtain it.
      thatUtility = thatPMDFC.getSystemUtility();
    }
    
    if (!IBTHelpers.ibtFloatReady(utilityDistanceThisThat)) {
      // A positive distance is read below as this being ahead of that, a negative one as that
      // being ahead.
      utilityDistanceThisThat = thisUtility.getDistance(thatUtility);
    }
    
    // A zero distance skips the division and leaves the per-appl result at 0, which in turn skips
    // the per-change stage.
    if (0.0 != utilityDistanceThisThat) {
    
      // Example: a distance of 6.0 over 3 applications gives 2.0; with a threshold of 1.5, this
      // wins.
      float utilityDistancePerAppl = utilityDistanceThisThat / nAppls;
      
      // The positive side needs strictly more than the threshold while the negative side below
      // accepts equality, so with threshold 1.5 a per-appl value of -1.5 gives -1 but +1.5 gives
      // 0.
      if(utilityDistancePerAppl > utilityDistancePerApplThreshold) {
        
        utilityDistancePerApplImproved = 1;
        if (logger.isLoggable(Level.FINER)) {
          logger.logp(Level.FINER, fullClassName, mtdName,
              "[UTILITY STAGE]   UtilityDistance per appl of this passes improvement threshold " + 
              "(" + utilityDistancePerAppl + " >= " + utilityDistancePerApplThreshold + ").");
        }
        
      } else if (utilityDistancePerAppl < 0.0 && 
          (0-utilityDistancePerAppl >= utilityDistancePerApplThreshold)) {
        
        utilityDistancePerApplImproved = -1;
        if (logger.isLoggable(Level.FINER)) {
          logger.logp(Level.FINER, fullClassName, mtdName, 
              "[UTILITY STAGE]   UtilityDistance per appl, that is better than this " +
              "(abs(" + utilityDistancePerAppl + ") >= " + 
              utilityDistancePerApplThreshold + ").");
        }
        
      } else {
        
        utilityDistancePerApplImproved = 0;
        if (logger.isLoggable(Level.FINER)) {
          logger.logp(Level.FINER, fullClassName, mtdName, 
              "[UTILITY STAGE]   UtilityDistance per appl of this and that are too close to call " +
              "(abs(" + utilityDistancePerAppl + ") < " + 
              utilityDistancePerApplThreshold + ").");
        }
      }
      
    } else { // if (0.0 != utilityDistanceThisThat) {
      
      if (logger.isLoggable(Level.FINER)) {
        logger.logp(Level.FINER, fullClassName, mtdName, 
            "[UTILITY STAGE]   UtilityDistance per appl of this and that are too close to call " +
            "(abs(0) < " + 
            utilityDistancePerApplThreshold + ").");
      }
    }
    
    // At FINEST both utilities are dumped with their sorted per-application values, average and
    // completed-job count; the guards here fetch them again only if they are not ready.
    if (logger.isLoggable(Level.FINEST)) {
      
      if (!IBTHelpers.ibtSysUtReady(thisUtility)) {
        thisUtility = 
            thisM.getApplGroupSubscriber().getSystemUtilityReference();
        thisUtility.partialInitialiseFromMap(thisM.getInside());
      }
      
      if (!IBTHelpers.ibtSysUtReady(thatUtility)) {
        thatUtility = thatPMDFC.getSystemUtility();
      }
      
      logger.logp(Level.FINEST, fullClassName, mtdName, 
          "Comparing thisUtility with thatUtility, sorted utility dumps follow.");
      
      Map<PrimName<PrimAppl>, Float> thisUtilityForDumping = 
          thisUtility.getSortedUtilitiesForPrinting();
      logger.logp(Level.FINEST, fullClassName, mtdName, 
          "  thisUtility:");
      IBTHelpers.dumpUtility(thisUtilityForDumping, logger, fullClassName, mtdName);
      logger.logp(Level.FINEST, fullClassName, mtdName, 
          "    Average: " + thisUtility.getAverageUtility());
      logger.logp(Level.FINEST, fullClassName, mtdName, 
          "    # complete jobs: " + thisUtility.getCompletedJobs());
      
      Map<PrimName<PrimAppl>, Float> thatUtilityForDumping = 
          thatUtility.getSortedUtilitiesForPrinting();
      logger.logp(Level.FINEST, fullClassName, mtdName, 
          "  thatUtility:");
      IBTHelpers.dumpUtility(thatUtilityForDumping, logger, fullClassName, mtdName);
      logger.logp(Level.FINEST, fullClassName, mtdName, 
          "    Average: " + thatUtility.getAverageUtility());
      logger.logp(Level.FINEST, fullClassName, mtdName, 
          "    # complete jobs: " + thatUtility.getCompletedJobs());
    }    
    
    /////////////////////////////////////////////////////////////
    // utility distance per change stage
    /////////////////////////////////////////////////////////////
    
    if (utilityDistancePerApplImproved != 0) {
        
      // The per-change stage only refines a per-appl winner; when the per-appl result is 0 this
      // block is skipped and utilityDistancePerChangeImproved stays 0.
      if (!IBTHelpers.ibtSysUtReady(thisUtility)) {
        thisUtility = 
            thisM.getApplGroupSubscriber().getSystemUtilityReference();
        thisUtility.partialInitialiseFromMap(thisM.getInside());
      }
      
      // The algorithm insists that we've already got another place
      // we're comparing with.
      if (!IBTHelpers.ibtSysUtReady(thatUtility)) {
        thatUtility = thatPMDFC.getSystemUtility();
      }
      
      if (!IBTHelpers.ibtFloatReady(utilityDistanceThisThat)) {
        // Its sign drives the dominance tests below.
        utilityDistanceThisThat = thisUtility.getDistance(thatUtility);
      }
      
      if (!IBTHelpers.ibtFloatReady(changeDistanceThisOrig)) {
        // Change cost of this relative to the original map, priced from the thisFromOriginal
        // pretexts.
        changeDistanceThisOrig = 
          IBTHelpers.ibtGetChangeCost(thisM, 
                                      thisFromOriginal);
      }
      
      if (!IBTHelpers.ibtFloatReady(changeDistanceThatOrig)) {
        // That candidate's change cost is measured by temporarily applying its pretexts to the
        // after-modification map held by ipd, wrapping that map, and pricing the same pretexts
        // against it.
        try {
          PretextHelpers.doAllChangesInPretexts(ipd.getAfterModificationMap(),
                                                thatPMDFC.getThatFromOriginalPretexts(),
                                                true);

          changeDistanceThatOrig = 
            IBTHelpers.ibtGetChangeCost(PlaceMapUpconverter.getMapWrapper(ipd.getAfterModificationMap()),
                                        thatPMDFC.getThatFromOriginalPretexts());

        } finally {
          // Undoing in finally puts the after-modification map back to its state before the do,
          // even if pricing throws, so later stages and later comparisons start from that same
          // map.
          PretextHelpers.undoAllChangesInPretexts(ipd.getAfterModificationMap(),
                                                  thatPMDFC.getThatFromOriginalPretexts(),
                                                  true);          
        }
      }
      
      // Negative means this needed less change than that; zero means equal cost.
      float differenceChangeDistanceThisOrigThatOrig = changeDistanceThisOrig - changeDistanceThatOrig;
      
      // Dominance: higher utility at no more change cost wins outright without any ratio; for
      // example, distance 0.4 with costs 3 versus 5 gives 1.
      if (utilityDistanceThisThat > 0.0 && differenceChangeDistanceThisOrigThatOrig <= 0.0) {

        utilityDistancePerChangeImproved = 1;
        
        if (logger.isLoggable(Level.FINER)) {
          logger.logp(Level.FINER, fullClassName, mtdName, 
              "[UTILITY STAGE]   UtilityDistance of this is better than that, and this has same or fewer changes.");
        }
        
      } else if (utilityDistanceThisThat < 0.0 && differenceChangeDistanceThisOrigThatOrig >= 0.0) {

        utilityDistancePerChangeImproved = -1;

        // No need to do any math-- these guys are dominated.
        if (logger.isLoggable(Level.FINER)) {
          logger.logp(Level.FINER, fullClassName, mtdName, 
              "[UTILITY STAGE]   UtilityDistance of that is better than this, and that has same or fewer changes.");
        }
        
      } else if (0.0 != utilityDistanceThisThat) {

        // Utility is better, but more changes happened.
        // Decide whether this difference justifies the change.
        
        if (!IBTHelpers.ibtSysUtReady(origUtility)) {
          // The baseline utility is fetched only when the candidate with better utility also cost
          // more change, so each candidate's gain over the baseline can be weighed against its own
          // change cost.
          origUtility = ipd.getSysUtForAfterModificationAndInitialStopSlewingNoHanoi();
        }
        
        // Both gains are measured against the same baseline origUtility.
        if (!IBTHelpers.ibtFloatReady(utilityDistanceThisOrig)) {
          utilityDistanceThisOrig = thisUtility.getDistance(origUtility);
        }
        
        if (!IBTHelpers.ibtFloatReady(utilityDistanceThatOrig)) {
          utilityDistanceThatOrig = thatUtility.getDistance(origUtility);
        }
        
        // Example: a gain of 4.0 over the baseline with change cost 2.0 gives 2.0 per change,
        // which beats a threshold of 1.0. A zero change cost yields infinity or NaN under float
        // division.
        float utilityDistanceThisPerChange = 
          utilityDistanceThisOrig / changeDistanceThisOrig;
        
        float utilityDistanceThatPerChange = 
          utilityDistanceThatOrig / changeDistanceThatOrig;
        
        // This is tested before that, so when both ratios pass the threshold this wins whichever
        // ratio is larger.
        if(utilityDistanceThisPerChange > utilityDistancePerChangeThreshold) {

          utilityDistancePerChangeImproved = 1;

          if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, fullClassName, mtdName,
                "[UTILITY STAGE]   UtilityDistance per change of this passes improvement threshold " + 
                "(" + utilityDistanceThisPerChange + " >= " + utilityDistancePerChangeThreshold + ").");
          }
          
        } else if (utilityDistanceThatPerChange > utilityDistancePerChangeThreshold) {

          utilityDistancePerChangeImproved = -1;

          if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, fullClassName, mtdName,
                "[UTILITY STAGE]   UtilityDistance per change of that passes improvement threshold " + 
                "(" + utilityDistanceThatPerChange + " >= " + utilityDistancePerChangeThreshold + ").");
          }
          
        } else {

          utilityDistancePerChangeImproved = 0;
          if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, fullClassName, mtdName, 
                "[UTILITY STAGE]   UtilityDistance per change of this and that are too close to call " +
                "(this (" + utilityDistanceThisPerChange + "), that (" + 
                utilityDistanceThatPerChange + ")" + ").");
          }
        }

      } else { // if (0.0 != utilityDistanceThisThat)
        if (logger.isLoggable(Level.FINER)) {
          logger.logp(Level.FINER, fullClassName, mtdName, 
              "[UTILITY STAGE]   UtilityDistance per change of this and that are too close to call " +
              "(abs(0) < " + 
              utilityDistancePerChangeThreshold + ").");
        }
      } 

    } // if (utilityDistancePerApplImproved != 0) {
        
    /////////////////////////////////////////////////////////////
    // Utility choices overall
    /////////////////////////////////////////////////////////////
    
    utilityImproved = 
        IBTHelpers.chooseWinnerAllMustAgree(utilityDistancePerApplImproved, 
                                            utilityDistancePerChangeImproved);

    // utilityImproved, combined from the two utility results by
    // IBTHelpers.chooseWinnerAllMustAgree, is the top-ranked input to the final decision; this
    // block only logs its verdict.
    if (logger.isLoggable(Level.FINER)) {
      String inset;
      if (utilityImproved > 0) {
        inset = "this wins";
      } else
      if (utilityImproved < 0) {
        inset = "that wins";
      } else {
        inset = "too close to call";
      }
      logger.logp(Level.FINER, fullClassName, mtdName, 
        "[UTILITY STAGE] Overall: " + inset + "."); 
    }

    /////////////////////////////////////////////////////////////
    // Possible extra demand evaluation
    /////////////////////////////////////////////////////////////

    // Now we evaluate demand, but only if the config wants us to
    // use it, and only if the Utility stage doesn't provide a 
    // clear winner
    if (utilityImproved == 0 && checkDemandToo) {

      // Both demand results start at 0; if the overall test below is a tie, the per-change block
      // is skipped and both inputs to chooseWinnerAllMustAgree keep these values.
      int demandDistanceOverallImproved = 0;
      int demandDistancePerChangeImproved = 0;

      if (!IBTHelpers.ibtFloatReady(demandThis)) {
        // Satisfied demand of this is read from the map itself; that candidate's total comes
        // precomputed in thatPMDFC.
        demandThis = thisM.getTotalSatisifiedLDDemand();
      }
      
      if (!IBTHelpers.ibtFloatReady(demandThat)) {
        demandThat = thatPMDFC.getTotalSatLD();
      }

      float demandThisThat = demandThis - demandThat;
      
      if (0.0 != demandThisThat) {
      
        // The gap is relative to that's demand: 110 versus 100 gives 0.1, which beats a 0.05
        // threshold. If that's demand is zero, the float division gives infinity or NaN.
        float demandDistance = demandThisThat / demandThat;
  
        // Same rule as the utility stage: strictly greater than the threshold to win, a magnitude
        // greater than or equal to it to lose.
        if(demandDistance > demandDistanceOverallThreshold) {
  
          demandDistanceOverallImproved = 1;
  
          if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, fullClassName, mtdName,
                "[DEMAND  STAGE]   DemandDistance overall of this passes improvement threshold " + 
                "(" + demandDistance + " >= " + demandDistanceOverallThreshold + ").");
          }
          
        } else if (demandDistance < 0.0 && 
            (0-demandDistance >= demandDistanceOverallThreshold)) {
          
          demandDistanceOverallImproved = -1;
          if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, fullClassName, mtdName, 
                "[DEMAND  STAGE]   DemandDistance overall, that is better than this " +
                "(abs(" + demandDistance + ") >= " + 
                demandDistanceOverallThreshold + ").");
          }
          
        } else {
  
          demandDistanceOverallImproved = 0;
          if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, fullClassName, mtdName, 
                "[DEMAND  STAGE]   DemandDistance overall of this and that are too close to call " +
                "(abs(" + demandDistance + ") < " + 
                demandDistanceOverallThreshold + ").");
          }
        }
      } else { // if (0.0 != demandThisThat) {

        if (logger.isLoggable(Level.FINER)) {
          logger.logp(Level.FINER, fullClassName, mtdName, 
              "[DEMAND  STAGE]   DemandDistance overall of this and that are too close to call " +
              "(abs(0) < " + 
              demandDistanceOverallThreshold + ").");
        }
      }      
      
      // Only an overall demand winner is refined by the per-change test; the change costs use the
      // same guarded do/undo measurement as the utility stage.
      if (demandDistanceOverallImproved != 0) {
        
        // The overall demand test produced a winner.
        
        if (!IBTHelpers.ibtFloatReady(demandThis)) {
          demandThis = thisM.getTotalSatisifiedLDDemand();
        }
        
        if (!IBTHelpers.ibtFloatReady(demandThat)) {
          demandThat = thatPMDFC.getTotalSatLD();
        }
        
        float demandThisThat2 = demandThis - demandThat;
        
        if (!IBTHelpers.ibtFloatReady(changeDistanceThisOrig)) {
          changeDistanceThisOrig = 
            IBTHelpers.ibtGetChangeCost(thisM, 
                                        thisFromOriginal);
        }
        
        if (!IBTHelpers.ibtFloatReady(changeDistanceThatOrig)) {
          try {
            PretextHelpers.doAllChangesInPretexts(ipd.getAfterModificationMap(),
                                                  thatPMDFC.getThatFromOriginalPretexts(),
                                                  true);
      
            changeDistanceThatOrig = 
                IBTHelpers.ibtGetChangeCost(PlaceMapUpconverter.getMapWrapper(ipd.getAfterModificationMap()),
                                            thatPMDFC.getThatFromOriginalPretexts());
          } finally {
            PretextHelpers.undoAllChangesInPretexts(ipd.getAfterModificationMap(),
                                                    thatPMDFC.getThatFromOriginalPretexts(),
                                                    true);          
          }
        }
        
        float differenceChangeDistanceThisOrigThatOrig2 = changeDistanceThisOrig - changeDistanceThatOrig;
        
        // Dominance again: more satisfied demand at no more change cost wins outright, and the
        // mirror case loses outright.
        if (demandThisThat2 > 0.0 && differenceChangeDistanceThisOrigThatOrig2 <= 0.0) {

          demandDistancePerChangeImproved = 1;
          
          if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, fullClassName, mtdName, 
                "[DEMAND STAGE]   DemandDistance of this is better than that" + 
                ", and this has same or fewer changes.");
          }
          
        } else if (demandThisThat2 < 0.0 && differenceChangeDistanceThisOrigThatOrig2 >= 0.0) {

          demandDistancePerChangeImproved = -1;

          // No need to do any math-- these guys are dominated.
          if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, fullClassName, mtdName, 
                "[DEMAND STAGE]   DemandDistance of that is better than this" + 
                ", and that has same or fewer changes.");
          }
          
        }

        else if (0.0 != demandThisThat2) {
          
          if (0.0 != differenceChangeDistanceThisOrigThatOrig2) {
            // Demand differs and so does the number of changes.
            // Decide whether this difference justifies the change.
  
            float demandDistancePerChange = demandThisThat2 / differenceChangeDistanceThisOrigThatOrig2;
            
            // Negating restores the direction: for -20 over -4 the ratio 5 becomes -5, and its
            // magnitude 5 against a threshold of 3 makes that win.
            if (demandThisThat2 < 0.0) {
              demandDistancePerChange = 0-demandDistancePerChange;
            }
            
            // The signed ratio goes through the same threshold rule as the other stages.
            if(demandDistancePerChange > demandDistancePerChangeThreshold) {
    
              demandDistancePerChangeImproved = 1;
    
              if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, fullClassName, mtdName,
                    "[DEMAND  STAGE]   DemandDistance per change of this passes improvement threshold " + 
                    "(" + demandDistancePerChange + " >= " + demandDistancePerChangeThreshold + ").");
              }
              
            } else if (demandDistancePerChange < 0.0 && 
                (0-demandDistancePerChange >= demandDistancePerChangeThreshold)) {

              demandDistancePerChangeImproved = -1;

              if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, fullClassName, mtdName, 
                    "[DEMAND  STAGE]   DemandDistance per change, that is better than this " +
                    "(abs(" + demandDistancePerChange + ") >= " + 
                    demandDistancePerChangeThreshold + ").");
              }
              
            } else {
    
              demandDistancePerChangeImproved = 0;
              if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, fullClassName, mtdName, 
                    "[DEMAND  STAGE]   DemandDistance per change of this and that are too close to call " +
                    "(abs(" + demandDistancePerChange + ") < " + 
                    demandDistancePerChangeThreshold + ").");
              }
            }
            
          } else if (demandThisThat2 > 0.0) { // if (0.0 != differenceChangeDistanceThisOrigThatOrig2) {
            
            demandDistancePerChangeImproved = 1;

            if (logger.isLoggable(Level.FINER)) {
              logger.logp(Level.FINER, fullClassName, mtdName, 
                  "[DEMAND  STAGE]   DemandDistance per change" + 
                  ", tie, this has better demand than that " +
                  "(" + demandThisThat2 + " > 0" + ").");
            };
            
          } else {
            
            demandDistancePerChangeImproved = -1;

            if (logger.isLoggable(Level.FINER)) {
              logger.logp(Level.FINER, fullClassName, mtdName, 
                  "[DEMAND  STAGE]   DemandDistance per change" + 
                  ", tie, that has better demand than this " +
                  "(" + demandThisThat2 + " < 0" + ").");
            };
          }
          
        } else {
          
          if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, fullClassName, mtdName, 
                "[DEMAND  STAGE]   DemandDistance per change of this and that are too close to call " +
                "(abs(0) < " + 
                demandDistancePerChangeThreshold + ").");
          }
        }
      }

      // If the demand stage is skipped, demandImproved keeps its initial 0.
      demandImproved = 
          IBTHelpers.chooseWinnerAllMustAgree(demandDistanceOverallImproved, 
                                              demandDistancePerChangeImproved);

      if (logger.isLoggable(Level.FINER)) {
        String inset;
        if (demandImproved > 0) {
          inset = "this wins";
        } else
        if (demandImproved < 0) {
          inset = "that wins";
        } else {
          inset = "too close to call";
        }
        logger.logp(Level.FINER, fullClassName, mtdName, 
          "[DEMAND  STAGE] Overall: " + inset + "."); 
      }
    } // if (utilityImproved == 0 && checkDemandToo) {

    /////////////////////////////////////////////////////////////
    // Possible extra change evaluation
    /////////////////////////////////////////////////////////////

    if (utilityImproved == 0 && demandImproved == 0) {
      
      // Change distance only decides when neither the utility nor
      // the demand stage produced a winner.
      
      if (!IBTHelpers.ibtFloatReady(changeDistanceThisOrig)) {
        // With DEMANDALSO off, demandImproved is still 0, so a utility tie alone leads here.
        changeDistanceThisOrig = 
          IBTHelpers.ibtGetChangeCost(thisM, 
                                      thisFromOriginal);
      }
      
      if (!IBTHelpers.ibtFloatReady(changeDistanceThatOrig)) {
        try {
          PretextHelpers.doAllChangesInPretexts(ipd.getAfterModificationMap(),
                                                thatPMDFC.getThatFromOriginalPretexts(),
                                                true);
    
          changeDistanceThatOrig = 
              IBTHelpers.ibtGetChangeCost(PlaceMapUpconverter.getMapWrapper(ipd.getAfterModificationMap()),
                                          thatPMDFC.getThatFromOriginalPretexts());
        } finally {
          PretextHelpers.undoAllChangesInPretexts(ipd.getAfterModificationMap(),
                                                  thatPMDFC.getThatFromOriginalPretexts(),
                                                  true);          
        }
      }

      // Lower change cost wins; for example, costs 3 versus 5 give 1. Equal costs give 0.
      if (changeDistanceThisOrig < changeDistanceThatOrig) {
        changeDistanceImproved = 1;
        if (logger.isLoggable(Level.FINER)) {
          logger.logp(Level.FINER, fullClassName, mtdName, 
              "[CHANGE  STAGE]   Change distance of this is better than that of that " +
              "(this=" + changeDistanceThisOrig + ",that=" + changeDistanceThatOrig + ").");
        }
        
      } else if (changeDistanceThatOrig < changeDistanceThisOrig) {
        changeDistanceImproved = -1;
        if (logger.isLoggable(Level.FINER)) {
          logger.logp(Level.FINER, fullClassName, mtdName, 
              "[CHANGE  STAGE]   Change distance of that is better than that of this " + 
              "(this=" + changeDistanceThisOrig + ",that=" + changeDistanceThatOrig + ").");
        }            
      } else {
        changeDistanceImproved = 0;
        if (logger.isLoggable(Level.FINER)) {
          logger.logp(Level.FINER, fullClassName, mtdName, 
              "[CHANGE  STAGE]   Change distance of this and that are too close to call " +
              "(this=" + changeDistanceThisOrig + ",that=" + changeDistanceThatOrig + ").");
        }
        
      }
      if (logger.isLoggable(Level.FINER)) {
        String inset;
        if (changeDistanceImproved > 0) {
          inset = "this wins";
        } else
        if (changeDistanceImproved < 0) {
          inset = "that wins";
        } else {
          inset = "too close to call";
        }
        logger.logp(Level.FINER, fullClassName, mtdName, 
          "[CHANGE  STAGE] Overall: " + inset + "."); 
      }
    }
    
    boolean retVal;
    // Once utilityImproved is nonzero, the demand and change results are ignored even if they
    // point the other way; demand is likewise ignored below when utility ties but demand does not.
    if (utilityImproved > 0) {
      retVal = true;
    } else
    if (utilityImproved < 0) {
      retVal = false;
    } else {
      if (demandImproved > 0) {
        retVal = true;
      } else if (demandImproved < 0) {
        retVal = false;
      } else {
        if (changeDistanceImproved > 0) {
          retVal = true;
        } else if (changeDistanceImproved < 0) {
          retVal = false;
        } else {
          // Both choices are safe.
          retVal = false;
        }
      }
    }
    if (logger.isLoggable(Level.FINER)) {
      // Logs the boolean result at FINER together with the method exit.
      logger.exiting(fullClassName, mtdName, retVal);
    }
    return retVal;
  }
}
