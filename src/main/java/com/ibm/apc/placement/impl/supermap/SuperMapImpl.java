package com.ibm.apc.placement.impl.supermap;

import com.ibm.apc.amp.data.APCAMPData;
import com.ibm.apc.placemap.PlaceConfig;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.DemandFlavour;
import com.ibm.apc.placemap.demand.ExtantDemands;
import com.ibm.apc.placemap.impl.PlaceConfigImpl;
import com.ibm.apc.placemap.impl.PlaceMapImpl;
import com.ibm.apc.placemap.impl.demand.DemandAbstract;
import com.ibm.apc.placemap.impl.demand.DemandCPU;
import com.ibm.apc.placemap.impl.demand.DemandDAS;
import com.ibm.apc.placemap.impl.demand.DemandRAM;
import com.ibm.apc.placemap.impl.demand.ExtantDemandsImpl;
import com.ibm.apc.placemap.impl.names.creators.ApplGroupNameCreatorImpl;
import com.ibm.apc.placemap.impl.names.creators.ApplInstNameCreatorImpl;
import com.ibm.apc.placemap.impl.names.creators.ApplNameCreatorImpl;
import com.ibm.apc.placemap.impl.names.creators.CntrInstNameCreatorImpl;
import com.ibm.apc.placemap.impl.names.creators.CntrNameCreatorImpl;
import com.ibm.apc.placemap.impl.names.creators.IDCreatorImpl;
import com.ibm.apc.placemap.impl.names.creators.NameCreatorsImpl;
import com.ibm.apc.placemap.impl.names.creators.OffrNameCreatorImpl;
import com.ibm.apc.placemap.impl.names.creators.internals.IDCacheImpl;
import com.ibm.apc.placemap.names.creators.IDCache;
import com.ibm.apc.placemap.names.creators.NameCreators;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimGrup;
import com.ibm.apc.placemap.supermap.SuperMap;
import com.ibm.apc.placemap.supermap.SuperMapConfig;
import com.ibm.apc.power.value.ValueFunction;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPPrintUtils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Placement map.
 */


public class SuperMapImpl
     implements SuperMap

  {
  ///  ///  ///  ///  ///  ///  ///
  // CLASS DATA
  ///  ///  ///  ///  ///  ///  ///
  
  /**
   * Pointer to the name of the class that owns this {@link SuperMap} instance.
   * <p>
   * It is used for logging, retrieving localized messages, etc.
   * </p>
   */
  private static final String fullClassName = SuperMapImpl.class.getName();
  
  /**
   * A logger instance to be used for traces.
   */
  private static final Logger logger =
    Logger.getLogger(fullClassName, SuperMapConstants.RESOURCE_BUNDLE_NAME);
  
  ///  ///  ///  ///  ///  ///  ///
  // INSTANCE DATA
  ///  ///  ///  ///  ///  ///  ///

  /**
   * Permanent (final) reference to the actual place map.
   */
  private final PlaceMap map;
  
  /**
   * A reference to the super config passed in the constructor. 
   */
  private final SuperMapConfig superConfig;
  
  /**
   * Null until set or copied. getPerPMAMPData and the dump both accept null.
   */
  private Map<PrimInstName<PrimCntr>, APCAMPData> ampDataPerPM;

  /**
   * Null until set or copied. getPerApplGroupValueFunctions may return null.
   */
  private Map<PrimName<PrimGrup>, ValueFunction> value;
  ///  ///  ///  ///  ///  ///  ///
  
  // CONSTRUCTORS:
  //  -- SuperMapImpl(SuperMapConfig superCfg, Date dte) {
  //  -- SuperMapImpl(SuperMapConfig superCfg, PlaceMap pm) {
  //  -- private SuperMapImpl(SuperMapImpl origSuperMap, boolean deep) {
  ///  ///  ///  ///  ///  ///  ///

  /**
   * Creates a super map with a newly generated place map.
   * <p>
   * It instantiates the {@link PlaceMap} instance that is the internal data
   * structure for the placement.
   * </p>
   * 
   * @param superCfg The super config to be used.
   * @param dte The date to be used.
   */
  public SuperMapImpl(SuperMapConfig superCfg, Date dte)
    {
    // Simply forwarding
    this(superCfg, genUpPlaceMap(dte));
    }


  /**
   * Delegation constructor
   * @param superCfg
   * @param pm
   */
  public SuperMapImpl(SuperMapConfig superCfg, PlaceMap pm)
    {
    superConfig = superCfg;
    map = pm;
    }
 
  /**
   * Full scale duplication of a Super Map
   * @param origSuperMap The super map to be duplicated
   * @param deep <CODE>true</CODE> to duplicate the place map with
   *             reallyInsaneDeepDup, else with dup
   */
  private SuperMapImpl(SuperMapImpl origSuperMap, boolean deep) {
  	// The super config reference is shared with the original. Only the place map copy depends on
  	// deep: reallyInsaneDeepDup when true, dup otherwise.
  	this(origSuperMap.getSuperMapConfig(), deep ? origSuperMap.getPlaceMap().reallyInsaneDeepDup() : origSuperMap.getPlaceMap().dup());

 		// A null AMP map in the original stays null in the copy. Keys are shared, but each value
 		// is replaced by its deepCopy, so changing a copy's AMP data leaves the original
 		// untouched. The copy is a plain hash map rather than the read-only wrapper that
 		// setPerPMAMPData installs.
 		if (origSuperMap.getPerPMAMPData() != null) {
			this.ampDataPerPM = VSPGenericsHelpers.newHashMap();
			for (Map.Entry <PrimInstName<PrimCntr>, APCAMPData> e : origSuperMap.getPerPMAMPData().entrySet()) {
				this.ampDataPerPM.put(e.getKey(), e.getValue().deepCopy());
			}
		} else
			this.ampDataPerPM = null;
 
 		// Same rule for value functions: null stays null, keys are shared and values are
 		// deep-copied.
 		if (origSuperMap.getPerApplGroupValueFunctions() != null) {
			this.value = VSPGenericsHelpers.newHashMap();
			for (Map.Entry <PrimName<PrimGrup>, ValueFunction> e : origSuperMap.getPerApplGroupValueFunctions().entrySet()) {
				this.value.put(e.getKey(), e.getValue().deepCopy());
			}
		} else 
			this.value = null;

  }
	
	
  ///  ///  ///  ///  ///  ///  ///
  // Map duplication
  ///  ///  ///  ///  ///  ///  ///

	/**
   * Returns the deep copy of the super map including deep copy of APCAMPData.
   * @return
   */
  public SuperMapImpl reallyInsaneDeepDup() {
  	return new SuperMapImpl(this, true); 
  }

	/**
   * Returns a copy of the supermap with a dup of the place map and
   * deep copies of the AMP data and value functions.
   * @return
   */
  public SuperMapImpl dup() {
  	return new SuperMapImpl(this, false);
  }
  
  ///  ///  ///  ///  ///  ///  ///
  // SPECIFIC METHODS
  ///  ///  ///  ///  ///  ///  ///

  /**
   * Generates up the {@link PlaceMap} object to be used.
   * 
   * @param dte The date to be used.
   */
  private static PlaceMap genUpPlaceMap(Date dte)
    {
    // Create placement config
    PlaceConfig pc = genPlaceCfg();
    // Each generated place map gets its own newly built config and demand set, so no name creator,
    // ID cache or demand object is shared between maps built this way.
    return new PlaceMapImpl(pc, dte, genPlaceDemands());
    }

  /**
   * Creates and configures up name creators.
   * @return The placement config built on the name creators.
   */
  private static PlaceConfig genPlaceCfg()
    {
    // Create default ID Cache.
    IDCache idCache = new IDCacheImpl(0); 
    // The six name creators below all share the single IDCache built above. The change ID creator
    // is built without it.
    NameCreatorsImpl nci = new NameCreatorsImpl(idCache);
    nci.setApplGroupNameCreator(new ApplGroupNameCreatorImpl(idCache));
    nci.setApplNameCreator(new ApplNameCreatorImpl(idCache));
    nci.setCntrNameCreator(new CntrNameCreatorImpl(idCache));
    nci.setOffrNameCreator(new OffrNameCreatorImpl(idCache));
    nci.setApplInstNameCreator(new ApplInstNameCreatorImpl(idCache));
    nci.setCntrInstNameCreator(new CntrInstNameCreatorImpl(idCache));
    nci.setChangeIDCreator(new IDCreatorImpl());
    NameCreators nameCreators = nci;
    // We are ready for running the place config creation  
    PlaceConfig cfg = null;
    cfg = new PlaceConfigImpl(nameCreators);
    return cfg;
    }
	
	/**
	 * Builds CPU and RAM as driving demands. The two reservations are load independent, and DISK
	 * is added without being marked driving. Each demand is added before it is marked driving.
	 */
	public static ExtantDemands genPlaceDemands() {
		ExtantDemands extantDemands = new ExtantDemandsImpl();
		
		Demand cpu = new DemandCPU("CPU");
  	Demand ram = new DemandRAM("RAM");

  	extantDemands.addDemand(cpu);
  	extantDemands.setDemandAsDriving(cpu);
		
  	extantDemands.addDemand(ram);
  	extantDemands.setDemandAsDriving(ram);
  	
  	// The name string is passed for both the first and third constructor arguments. Each anonymous
  	// subclass pins its own serialVersionUID.
  	extantDemands.addDemand(new DemandAbstract("CPU_RESERVATION", DemandFlavour.LOAD_INDEPENDENT, "CPU_RESERVATION") {
			private static final long serialVersionUID = -5958090322429600637L;});
  	extantDemands.addDemand(new DemandAbstract("RAM_RESERVATION", DemandFlavour.LOAD_INDEPENDENT, "RAM_RESERVATION") {
			private static final long serialVersionUID = -5959999322429600637L;});
  	Demand das = new DemandDAS("DISK");
  	extantDemands.addDemand(das);
  	
  	return extantDemands;
		
	}
  
  ///  ///  ///  ///  ///  ///  ///
  // GETTERS/SETTERS 
  ///  ///  ///  ///  ///  ///  ///

  public PlaceMap getPlaceMap()
    {
    return map; 
    }

  /**
   * Null is stored as an empty map, so after this call getPerPMAMPData never returns null. A
   * non-null argument is wrapped read-only but not copied, so later changes the caller makes to
   * its own map show through here until an entry is deleted with delPerPMAMPData.
   */
  public void setPerPMAMPData(Map<PrimInstName<PrimCntr>, APCAMPData> perPMAMPData)
  {
  	if (perPMAMPData != null) {
			this.ampDataPerPM = 
				Collections.unmodifiableMap(perPMAMPData);
		}
		else {
			Map<PrimInstName<PrimCntr>, APCAMPData> emptyAmpDataMap =
				VSPGenericsHelpers.newHashMap();
			this.ampDataPerPM = 
				Collections.unmodifiableMap(emptyAmpDataMap);
		}
  }

  /**
   * @return the ampDataPerPM
   */
  public Map<PrimInstName<PrimCntr>, APCAMPData> getPerPMAMPData()
    {
    return ampDataPerPM;
    }
  
  public void delPerPMAMPData(PrimInstName<PrimCntr> blciName)
  {
  	// Does nothing when no AMP map has been set. The map may be a read-only view, so the entry
  	// is removed from a private copy that then replaces it.
  	if (ampDataPerPM != null && ampDataPerPM.containsKey(blciName)) {
  		Map<PrimInstName<PrimCntr>, APCAMPData> copy = VSPGenericsHelpers.newHashMap();
  		copy.putAll(ampDataPerPM);
  		copy.remove(blciName);
  		ampDataPerPM = copy;
  	}
  }

  /**
   * For a specific name. Return null if data is not present
   * @param blciName
   * @return
   */
  public APCAMPData getPerPMAMPData(PrimInstName<PrimCntr> blciName)
  {
		APCAMPData retVal = null;
		// Returns null both when no map is set and when the name is absent.
		if (ampDataPerPM != null) {
			retVal = ampDataPerPM.get(blciName);
		}
		return retVal;
  }

	/**
	 * Same rule as setPerPMAMPData: null becomes an empty read-only map, and a non-null map is
	 * wrapped as a view, not copied.
	 */
	public void setPerApplGroupValueFunction(Map<PrimName<PrimGrup>, ValueFunction> perApplGroupValueFunction)
  {
  	if (perApplGroupValueFunction != null) {
			this.value = 
				Collections.unmodifiableMap(perApplGroupValueFunction);
		}
  	else {
			Map<PrimName<PrimGrup>, ValueFunction> emptyValueFunctions =
				VSPGenericsHelpers.newHashMap();
			this.value = 
				Collections.unmodifiableMap(emptyValueFunctions);
		}
  }

  /**
   * @return the value
   */
  public Map<PrimName<PrimGrup>, ValueFunction> getPerApplGroupValueFunctions()
    {
    return value;
    }

  /**
   * @return the superConfig
   */
  public SuperMapConfig getSuperMapConfig()
    {
    return superConfig;
    }
  
  ///  ///  ///  ///  ///  ///  ///
  // TO STRING 
  ///  ///  ///  ///  ///  ///  ///
  
  /**
   * The {@link #toString} implementation delegates to {@link #toStringBuilder}.
   * <p>
   * {@inheritDoc}
   * </p> 
   * 
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString()
    {
    return toStringBuilder().toString();
    }
  
  /**
   * Converts the super map into string. The method
   * includes dumping of the current map content.
   * <p>
   * The method delegates to {@link #toStringWriter}
   * by utilizing a string writer, generating the content through it and
   * returning the produced content.
   * </p>
   *  
   * @return the current state of the instance converted into string.
   */
  public StringBuffer toStringBuilder()
    {
    StringWriter strWriter = new StringWriter();
    
    // A StringWriter does not throw IOException itself. Any IOException raised while writing comes
    // out as an Error, not a checked exception.
    try {
      toStringWriter(strWriter);
      }
        
    catch (IOException ioe) {
      // Unexpected error.
      // Stopping the process.
      throw new OutOfMemoryError(ioe.getMessage());
      }

    // This is the writer's own buffer, not a copy.
    return strWriter.getBuffer();
    }
  
  /**
   * Both maps are copied into tree maps ordered by the names' toString, so the dump order does not
   * depend on hash order. Two names with equal toString compare as equal and appear as a single
   * line.
   */
  private void toStringWriter(Writer writer) throws IOException {
    String nl = VSPPrintUtils.getNewline();
    
    // Always sorting the entries by their names
    Map<PrimName<PrimGrup>, ValueFunction> sortedValues =
       VSPGenericsHelpers.<PrimName<PrimGrup>, ValueFunction>newTreeMap(new Comparator<PrimName<PrimGrup>>() {
          public int compare(PrimName<PrimGrup> o1, PrimName<PrimGrup> o2) {
            return o1.toString().compareTo(o2.toString());
          }});
    if (value != null) {
    	sortedValues.putAll(value);
    }

    Map<PrimInstName<PrimCntr>, APCAMPData> sortedAmpDataPerPM =
      VSPGenericsHelpers.<PrimInstName<PrimCntr>, APCAMPData>newTreeMap(new Comparator<PrimInstName<PrimCntr>>() {
        public int compare(PrimInstName<PrimCntr> o1,
                           PrimInstName<PrimCntr> o2) {
          return o1.toString().compareTo(o2.toString());
        }});
    Map<PrimInstName<PrimCntr>, APCAMPData> origPerPMAMPData = getPerPMAMPData();
    if (origPerPMAMPData != null) {
    	sortedAmpDataPerPM.putAll(origPerPMAMPData);
    }
    
    // Layout is the SuperCfg line, the value functions, the per-PM AMP data, then the place map
    // dump. An empty or null section prints "(none)".
    writer.append(new StringBuilder("SuperCfg: ").append((superConfig == null ? "(none)" : superConfig.toString())).append(nl).
    	toString());

    // VALUE
    writer.append(new StringBuilder("Value functions:").append(nl).toString());
    boolean valueGotOne = false;
    for (Map.Entry<PrimName<PrimGrup>, ValueFunction> e : sortedValues.entrySet()) {
    	writer.append(new StringBuilder("  applGroup=").append(e.getKey()).append(", ").    		
    		append("value=").append(e.getValue()).append(nl).toString());
    	valueGotOne = true;
    }
    if (!valueGotOne) {
    	writer.append(new StringBuilder("  (none)").append(nl).toString());
    }

    // AMP Data
    writer.append(new StringBuilder("Per-PM AMPData:").append(nl).toString());
    boolean ampGotOne = false;
    for (Map.Entry<PrimInstName<PrimCntr>, APCAMPData> e : sortedAmpDataPerPM.entrySet()) {
    	writer.append(new StringBuilder("  blci=").append(e.getKey()).append(", ").    		
    		append("ampData=").append(e.getValue()).append(nl).toString());
    	ampGotOne = true;
    }
    if (!ampGotOne) {
    	writer.append(new StringBuilder("  (none)").append(nl).toString());
    }
       
    // Dump PM
    map.dropMapDump(writer, null, null);

    writer.flush();
    }
  
  ///  ///  ///  ///  ///  ///  ///
  // toString("MAP DUMP") implementation 
  ///  ///  ///  ///  ///  ///  ///
  // Drops the map dump into the supplied logger at the supplied level,
  // if that level is loggable
  
  public void dropMapDump(Logger overrideLogger, Level logLevel, String overrideClassName,
                               String mtdName, String startMsg, String endMsg) 
    {
    // A null logger or class name falls back to this class's own. The level check comes first, so
    // no dump is built when the level is not loggable.
    Logger useLogger = (overrideLogger == null ? logger : overrideLogger); 
    String useClassName = (overrideClassName == null ? fullClassName : overrideClassName);
    
    // Create string writer and pass it to the actual method so it can write
    // the map dump in it.
	if (useLogger.isLoggable(logLevel)) {

	    StringWriter strWriter = new StringWriter();
		dropMapDump(strWriter, startMsg, endMsg);
		
		// The leading newline starts the dump on its own line below the log record header.
		useLogger.logp(logLevel, useClassName, mtdName, 
					   new StringBuilder(String.valueOf(VSPPrintUtils.NEWLINE)).append(strWriter.toString()).toString());	
	}
    }
  
  /**
   * i.e. we are required to pass the print stream to the real dropMap method
   * @param out
   */
  public void dropMapDump(PrintStream out, String startMsg, String endMsg)
  	{
		// Uses the platform default charset. The writer is flushed but never closed, so out stays
		// open for the caller.
		Writer strWriter = new BufferedWriter(new OutputStreamWriter(out));
	  dropMapDump(strWriter, startMsg, endMsg);    
	  
	  out.flush();
  	}

  /**
   * Does the actual dumping.
   * <p>
   * Writes the optional start message, the content of the super map
   * and finally the optional end message.
   * </p>
   *   
   * @see #dropMapDump(Logger, Level, String, String, String, String)
   */
  public void dropMapDump(Writer writer, String startMsg, String endMsg)
    {
  	// The start message is followed by a newline, and the end message is preceded by one. Either
  	// is skipped when null.
  	try {
	    if (startMsg != null) {
					writer.append(startMsg);
					writer.append(VSPPrintUtils.NEWLINE);
	    }
		    
		// Inside the map object.
	    toStringWriter(writer);
	
	    if (endMsg != null) { // Ending
				writer.append(VSPPrintUtils.NEWLINE);
				writer.append(endMsg);
		}
	    
		writer.flush();

	} catch (IOException ioe) {
		}
    }    
  }
