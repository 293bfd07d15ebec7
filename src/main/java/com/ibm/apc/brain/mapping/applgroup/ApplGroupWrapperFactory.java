/*
 * Builds the wrapper class matching an application group's type and hands back the group wrapped
 * in it. Each case casts the group to the concrete type its wrapper's constructor takes.
 */
package com.ibm.apc.brain.mapping.applgroup;

import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.ApplGroupLongRunning;
import com.ibm.apc.placemap.artefacts.ApplGroupTransactional;
import com.ibm.apc.placemap.basics.PlaceMapException;
import com.ibm.apc.placemap.impl.artefacts.ApplGroupBlackBoxImpl;
import com.ibm.apc.placemap.impl.artefacts.ApplGroupZonedImpl;

public class ApplGroupWrapperFactory
{
   /*
    *  create an appropriate application group wrapper depending on application group type
    */
   public static ApplGroupWrapper createApplWrapper(ApplGroup applGroup) throws PlaceMapException
   {
      ApplGroupWrapper applGroupWrapper = null;
      
      // The cast in each branch assumes the group object's class matches its reported type; a
      // mismatch raises ClassCastException.
      switch( applGroup.getType() )
      {
         case TRANSACTIONAL:
            applGroupWrapper = new ApplGroupWrapperTransactionalImpl((ApplGroupTransactional)applGroup);
            break;
            
         case LONG_RUNNING:
            applGroupWrapper = new ApplGroupWrapperLongRunningImpl((ApplGroupLongRunning)applGroup);
            break;
            
         case ZONED_TRANSACTIONAL:
            // Zoned groups are cast to the implementation class ApplGroupZonedImpl, not to an
            // interface.
            applGroupWrapper = new ApplGroupWrapperZonedImpl((ApplGroupZonedImpl)applGroup);
            break;
            
         case BLACKBOX:
            applGroupWrapper = new ApplGroupWrapperBlackBoxImpl((ApplGroupBlackBoxImpl)applGroup);
            break;
            
         default:
            // ApplGroupWrapperImpl.deepCopy catches this exception and returns null.
            throw new PlaceMapException("Unknown application group type.");
      }
      
      return applGroupWrapper;
   }
}
