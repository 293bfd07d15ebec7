package com.ibm.apc.placemap.supermap;

import com.ibm.apc.amp.data.APCAMPData;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimGrup;
import com.ibm.apc.power.value.ValueFunction;

import java.io.PrintStream;
import java.io.Writer;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 *
 * SuperMap.  Aggregates PlaceMap with a variety of other similar useful info.
 *
 * </p>
 *
 */
public interface SuperMap
{

  /**
   * Duplicate all contents ever recursively, including super map, et cetera.
   *
   * @return A totally unique copy of the original.
   */
  public SuperMap reallyInsaneDeepDup();

  /**
   * Duplicate copy that shares as much as it doesn't change.
   *
   * @return A copy of the super map.
   */
  public SuperMap dup();

  /**
   * Retrieve the underlying PlaceMap.
   *
   * @return The <code>PlaceMap</code> that lies at the heart of all
   * <code>SuperMap</code>s.
   */
  public PlaceMap getPlaceMap();

  /**
   * @param perPMAMPData
   *          The PMAMP data, one per CNTRINST
   */
  public void setPerPMAMPData(
    Map<PrimInstName<PrimCntr>, APCAMPData> perPMAMPData);

  /**
   * Retrieve all PMAMP data, one per CNTRINST.
   *
   * @return The per-PMAMP data.
   */
  public Map<PrimInstName<PrimCntr>, APCAMPData> getPerPMAMPData();

  /**
   * @param cntrName
   *          The CNTRINST whose PMAMP data is deleted
   */
  public void delPerPMAMPData(PrimInstName<PrimCntr> cntrName);

  /**
   * Retrieve PMAMP data for a given CNTRINST.
   *
   * @return The PMAMP data for the specified CNTRINST.
   */
  public APCAMPData getPerPMAMPData(PrimInstName<PrimCntr> cntr);

  /**
   * @param perApplGroupValueFunction The value function per application group
   */
  public void setPerApplGroupValueFunction(
    Map<PrimName<PrimGrup>, ValueFunction> perApplGroupValueFunction);

  /**
   * @return The value function per application group
   */
  public Map<PrimName<PrimGrup>, ValueFunction> getPerApplGroupValueFunctions();


  /**
   * Get configuration details that may matter to placer.
   *
   * @return An instance of SuperMapConfig.
   */
  public SuperMapConfig getSuperMapConfig();

  /**
   * Crafts a custom format particular to this class.
   */
  public StringBuffer toStringBuilder();

  /**
   * <p>
   *
   * Dump SuperMap under the auspices of a Logger.
   *
   * </p>
   */
  public void dropMapDump(Logger logger, Level loggerLevel,
    String preamble, String title, String superMapDescript,
    String postamble);

  /**
   * Dump SuperMap into output stream(s).
   */
  public void dropMapDump(PrintStream logger,
    String preamble, String title);
  /**
   * Writer counterpart of the PrintStream dump above; like it, this takes only a preamble and
   * title, without the Logger form's level, superMapDescript or postamble.
   */
  public void dropMapDump(Writer logger,
    String preamble, String title);

}
