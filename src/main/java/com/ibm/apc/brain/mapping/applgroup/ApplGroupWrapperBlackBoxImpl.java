package com.ibm.apc.brain.mapping.applgroup;

import com.ibm.apc.placemap.impl.artefacts.ApplGroupBlackBoxImpl;

/*
 *  A list of applications that compete for black box server instances.
 */

public class ApplGroupWrapperBlackBoxImpl extends ApplGroupWrapperTransactionalImpl
{
   private static final long serialVersionUID = 6912410484136806660L;

   /**
    * Fallback delta, used only when the group suggests none.
    */
   private static final float UTILITY_DELTA = 0.006f;

   /*
    *  wrap the given black box application group
    */
   public ApplGroupWrapperBlackBoxImpl(ApplGroupBlackBoxImpl applGroup)
   {
      super(applGroup);
      float sugg = applGroup.getSuggestedDelta();
      // A negative suggestion means none was given, so the default 0.006 applies.
      if( sugg < 0.f )
         sugg = UTILITY_DELTA;
      setUtilityDelta(sugg);
   }

}
