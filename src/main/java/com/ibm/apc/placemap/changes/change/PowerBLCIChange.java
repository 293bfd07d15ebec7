/*
 * Change on a bottom level container instance; performing it returns a CntrInstance, undoing it
 * returns nothing.
 */
package com.ibm.apc.placemap.changes.change;

import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimCntr;

public interface PowerBLCIChange extends Change<PrimName<PrimCntr>, PrimInstName<PrimCntr>, CntrInstance, Void>
{
}
