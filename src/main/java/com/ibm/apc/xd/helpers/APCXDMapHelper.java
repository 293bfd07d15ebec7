/*
 * Builds human-readable placement reports from a PlaceMap and writes them, along with raw map
 * dumps, to two java.util.logging file loggers, using this object as the formatter for both. The
 * constructor first loads the log-namespace configuration into fields and subscribes for later
 * changes, then creates the loggers, so the handler size and file count in use are the ones read
 * at construction. dumpFormattedMap walks the map's cluster applications into one text report,
 * using formatTable for aligned rows, and logs it to the first logger. The logPlacement methods
 * send map dumps and changes to the second logger. Every logging path checks its logger for null
 * and flushes after writing, and tearDown flushes both.
 */
package com.ibm.apc.xd.helpers;

import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.helpers.thingstate.APCThingState;
import com.ibm.apc.xd.mapper.APCXDIsolationStore;
import com.ibm.apc.xd.mapper.APCXDMinMaxStore;
import com.ibm.apc.msgformatter.APCMsgFormatter;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.Cntr;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.changes.pretexts.Pretexts;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.xd.configuration.APCXDConfigurationDefaults;
import com.ibm.apc.xd.failedservers.APCXDFailedServerList;
import com.ibm.apc.xd.mapper.APCXDNode;
import com.ibm.apc.xd.mapper.APCXDServer;
import com.ibm.apc.xd.mapper.impl.APCXDClusterImpl;
import com.ibm.apc.xd.mapper.impl.APCXDNodeImpl;
import com.ibm.apc.xd.mapper.impl.APCXDServerImpl;
import com.ibm.apc.xd.mapper.monitor.APCXDNodeMonitor;
import com.ibm.apc.xd.mapper.monitor.APCXDNodeMonitorImplMultiCell;
import com.ibm.apc.xd.mapper.monitor.APCXDServerMonitorImplMultiCell;
import com.ibm.apc.xd.removedNodes.APCXDRemovedNodeList;
import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.blindobject.VSPBlindObjectWrapper;
import com.ibm.vespa.util.configuration.VSPConfiguration;
import com.ibm.vespa.util.configuration.VSPConfigurationHelpers;
import com.ibm.vespa.util.configuration.VSPConfigurationListener;
import com.ibm.vespa.util.ffdc.FFDCShim;
import com.ibm.vespa.util.properties.VSPPropertyUtils;
import com.ibm.vespa.util.singleton.VSPSingleton;
import com.ibm.vespa.util.singleton.VSPSingletonRegistry;
import com.ibm.websphere.management.AdminService;
import com.ibm.websphere.management.AdminServiceFactory;
import com.ibm.ws.runtime.service.VariableMap;
import com.ibm.ws.xd.admin.utils.ClusterKey;
import com.ibm.ws.xd.admin.utils.ServerKey;
import com.ibm.wsspi.runtime.service.WsServiceRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * This class provides supporting methods for dumping the map state.
 */

public class APCXDMapHelper extends Formatter
  implements VSPConfigurationListener, VSPSingleton {

  /** Trace */
  private static final TraceComponent tc = Tr.register(APCXDMapHelper.class, "APC", "com.ibm.apc.xd.changes.nls.Messages");

  /** NLS */
  private final APCMsgFormatter msgFormatter;
  
  /** Strings */
  private static final String SLASH = "/";  
  private static final String COLON = ":";  
  private static final String COMMA = ",";
  private static final String SPACE = " ";
  /**
   * dumpFormattedMap compares its prefix with these two constants exactly and case-sensitively.
   * INPUT_PREFIX enables every section, OUTPUT_PREFIX enables only the demand and utility
   * sections, and any other value prints just the cluster header lines plus the summary sections.
   * Allocated CPU is summed only in the input-only node capacity section, so an output dump always
   * reports "No data" under Cluster Resource Allocation.
   */
  public static final String INPUT_PREFIX = "Input";
  public static final String OUTPUT_PREFIX = "Output";
  
  /** APC dot log file handler index */
  private final int apcDotLogFile = 0;
  
  /** Replayer dot log file handler index */
  private final int replayerDotLogFile = 1;
  
  /** APC dot log file and replayer file logger */
  private final Logger[] loggers = new Logger[2];
  
  /** Flag to dump the extended formatted messages */
  private boolean isDumpEnabled;
  
  /** Flag to enable placement logging **/
  private boolean isPlacementLogEnabled;

  /** Placement log file size */
  private int placementLogFileSize;
  
  /** Placement log number of historical files */
  private int placementLogNumHistoricalFiles;


  /**
   * Hidden constructor (singleton)
   */
  private APCXDMapHelper() {

    // The formatter is made before any configuration work, so it exists even when the try blocks
    // below fail. dumpFormattedMap uses it to wrap the whole report in message PC_PLACEMAP_DUMP.
    msgFormatter = APCEnvironmentHolder.getEnvironment().createAPCMsgFormatter();

    VSPConfiguration apcConfig = null;

    try {

      // If there is no configuration, or reading it throws, the four fields keep their Java
      // defaults (false and 0), and the loggers below are still built from those values.
      apcConfig = APCEnvironmentHolder.getEnvironment().getAPCConfiguration();

      if (apcConfig != null) {
        configInitialise(apcConfig); 
        // Current values are applied before subscribing, so the fields are already filled when the
        // first change notification can arrive, and later updates go through the same
        // configChanged path.
        apcConfig.subscribe(this);
      }

    } catch (Throwable t) {

      if (tc.isDebugEnabled()) {
        Tr.debug(tc, "Caught exception initializing configuration; exception=" + t);
      }

      FFDCShim.processException(t, "com.ibm.apc.xd.helpers.APCXDMapHelper.APCXDMapHelper()", "1001");
    }

    try {

      // Runs after configuration loading because addFileHandler sizes the rotating files from
      // placementLogFileSize and placementLogNumHistoricalFiles. A failure here does not undo the
      // configuration subscription made above.
      initPlacementLogger();

    } catch (Throwable t2) {

      if (tc.isDebugEnabled()) {
        Tr.debug(tc, "Caught exception initializing APC Logger; exception=" + t2);
      }

      FFDCShim.processException(t2, "com.ibm.apc.xd.helpers.APCXDMapHelper.APCXDMapHelper()", "1002");

      // On any failure the first logger's handlers are removed and closed and both slots are
      // nulled. Every method that writes or flushes checks for null first, so the helper keeps
      // working but writes no log files.
      if (loggers[apcDotLogFile] != null) {
        removeAllHandlers(loggers[apcDotLogFile]);
      }
      loggers[apcDotLogFile] = null;
      loggers[replayerDotLogFile] = null;
    }

  }
  
  /**
   * Initial/current values of config
   */
  private void configInitialise(VSPConfiguration aConfig) {
    // Replays every key currently in the log namespace through configChanged with its present
    // value, so start-up and later updates share one parser. Fields whose keys are not present
    // keep their defaults.
    Iterator keyIterator = aConfig.getKeysInNameSpace(APCXDConfigurationDefaults.APC_XD_LOG_NAMESPACE).iterator();
    while (keyIterator.hasNext()) {
      String key = (String)keyIterator.next();
      configChanged(aConfig, key, aConfig.getProperty(key));
    }
  }

  /**
   * Only configuration we are interested in is  APC's
   * debugging values.
   */
  public void configChanged(VSPConfiguration aConfig, String key, String val) {

    // Each recognised key sets exactly one field. Keys in the namespace that match none of the
    // four branches are ignored.
    if (!VSPPropertyUtils.isPropertyInNamespace(key, APCXDConfigurationDefaults.APC_XD_LOG_NAMESPACE)) return;

    try {

      // placement log formatted message
      if (APCXDConfigurationDefaults.APC_XD_PLACEMENT_LOG_FORMATTED_MESSAGE_CP.equals(key)) {

        Tr.debug(tc, "Initing isDumpEnabled from custom property " + key + ". Read value of " + val);

        // When no value is passed, the setting is re-read from the environment's APC configuration
        // rather than from aConfig.
        if (val == null) {
          isDumpEnabled = VSPConfigurationHelpers.getAsBoolean(APCEnvironmentHolder.getEnvironment().getAPCConfiguration(), APCXDConfigurationDefaults.APC_XD_PLACEMENT_LOG_FORMATTED_MESSAGE_CP);
        } 
        else {
          isDumpEnabled = VSPConfigurationHelpers.processValAsBoolean(val);
        }

        Tr.debug(tc, "isDumpEnabled is now set to " + isDumpEnabled);
      }
      else if (APCXDConfigurationDefaults.APC_XD_PLACEMENT_LOG_ENABLE_CP.equals(key)) {

        Tr.debug(tc, "Initing isPlacementLogEnabled from custom property " + key + ". Read value of " + val);

        if (val == null) {
          isPlacementLogEnabled = VSPConfigurationHelpers.getAsBoolean(APCEnvironmentHolder.getEnvironment().getAPCConfiguration(), APCXDConfigurationDefaults.APC_XD_PLACEMENT_LOG_ENABLE_CP);
        } 
        else {
          isPlacementLogEnabled = VSPConfigurationHelpers.processValAsBoolean(val);
        }

        Tr.debug(tc, "isPlacementLogEnabled is now set to " + isPlacementLogEnabled);
      }
      else if (APCXDConfigurationDefaults.APC_XD_PLACEMENT_LOG_FILE_SIZE_CP.equals(key)) {

        // These two numbers are read only by addFileHandler, which runs once from the constructor.
        // A later change updates the field and the trace, but not the handlers already open.
        Tr.debug(tc, "Initing placementLogFileSize from custom property " + key + ". Read value of " + val);

        if (val == null) {
          placementLogFileSize = VSPConfigurationHelpers.getAsInt(APCEnvironmentHolder.getEnvironment().getAPCConfiguration(), APCXDConfigurationDefaults.APC_XD_PLACEMENT_LOG_FILE_SIZE_CP);
        } 
        else {
          placementLogFileSize = VSPConfigurationHelpers.processValAsInt(val);
        }

        Tr.debug(tc, "placementLogFileSize is now set to " + placementLogFileSize);
      }
      else if (APCXDConfigurationDefaults.APC_XD_PLACEMENT_LOG_NUM_HISTORICAL_FILES_CP.equals(key)) {

        Tr.debug(tc, "Initing placementLogNumHistoricalFiles from custom property " + key + ". Read value of " + val);

        if (val == null) {
          placementLogNumHistoricalFiles = VSPConfigurationHelpers.getAsInt(APCEnvironmentHolder.getEnvironment().getAPCConfiguration(), APCXDConfigurationDefaults.APC_XD_PLACEMENT_LOG_NUM_HISTORICAL_FILES_CP);
        } 
        else {
          placementLogNumHistoricalFiles = VSPConfigurationHelpers.processValAsInt(val);
        }

        Tr.debug(tc, "placementLogNumHistoricalFiles is now set to " + placementLogNumHistoricalFiles);
      }

    } 
    catch (Throwable t) {

      // A parse or lookup failure is reported to FFDC. Because the assignment never happens, the
      // field keeps its previous value.
      FFDCShim.processException(t, "com.ibm.apc.xd.helpers.APCXDMapHelper.configChanged", "1000");
    }
  }
  
  
  
  /**
   * Method to initialise the loggers.
   */
  private void initPlacementLogger() throws Throwable {


    // Both loggers are looked up by fixed names, and Logger.getLogger returns the same JVM-wide
    // object for a given name. Handlers attached by an earlier instance are therefore still
    // present, which is why they are removed and closed before new file handlers are added.
    if (tc.isEntryEnabled()) Tr.entry(tc, "initPlacementLogger");

    // Create APC dot log file and replayer log file loggers that use file handler to write
    // to LOG_ROOT/procname/apc.log (for APC dot log file) and LOG_ROOT/procname/apcReplayer.log (for replayer file).

    loggers[apcDotLogFile] = Logger.getLogger("Application Placement Controller Log");
    loggers[replayerDotLogFile] = Logger.getLogger("Application Placement Replayer Log");

    // Instruct the loggers to not forward log records to parent handlers.
    loggers[apcDotLogFile].setUseParentHandlers(false);
    // Without this, records would also reach the root logger's handlers and appear in the general
    // process logs.
    loggers[replayerDotLogFile].setUseParentHandlers(false);

    // Set both loggers to log all messages
    loggers[apcDotLogFile].setLevel(Level.ALL);
    // Setting ALL on the loggers means the INFO checks in the dump methods and the FINE records
    // from the output methods are not filtered out at logger level.
    loggers[replayerDotLogFile].setLevel(Level.ALL);

    // Remove all existing handlers
    removeAllHandlers(loggers[apcDotLogFile]);
    removeAllHandlers(loggers[replayerDotLogFile]);

    // Get log root path
    final VariableMap variableMap = (VariableMap)WsServiceRegistry.getService(this, VariableMap.class);
    final String logRoot = variableMap.expand("${LOG_ROOT}");

    if (tc.isDebugEnabled()) {
      Tr.debug(tc, "Found serverRoot of " + logRoot);
    }

    // If LOG_ROOT or the process name is unavailable, the loggers stay non-null but have no
    // handlers and no parent forwarding. The null checks elsewhere then pass, and every record is
    // silently discarded.
    if (logRoot != null) {

      // Get process name
      AdminService adminService = AdminServiceFactory.getAdminService();
      String procName = adminService.getProcessName();

      if (tc.isDebugEnabled()) {
        Tr.debug(tc, "Found procName of " + procName);
      }

      // With logRoot "/logs" and procName "server1", the files become /logs/server1/apc.log and
      // /logs/server1/apcReplayer.log.
      if (procName != null) {

        // Add file handler to file loggers
        addFileHandler("apc", loggers[apcDotLogFile], logRoot, procName);
        addFileHandler("apcReplayer", loggers[replayerDotLogFile], logRoot, procName);
      }
    }

    if (tc.isEntryEnabled()) Tr.exit(tc, "initPlacementLogger");

  }

  /**
   * Method to flush any pending output to log file
   */
  private void flushHandlers(Logger logger) {

    // Called after each write and at tearDown so records reach the files promptly. A null logger,
    // as left by a failed start-up, is a no-op, and null array entries are skipped.
    if (tc.isEntryEnabled()) Tr.entry(tc, "flushHandlers");

    if (logger != null) {

      Handler[] handlerArray = logger.getHandlers();

      if (handlerArray != null && handlerArray.length > 0) {

        Handler h = null;

        for (int i=0; i< handlerArray.length; i++) {

          h = handlerArray[i];

          if (tc.isDebugEnabled()) {
            Tr.debug(tc, "Flushing logging handler: " + h);
          }

          if (h != null) {
            h.flush();
          }
        }
      }
    }

    if (tc.isEntryEnabled()) Tr.exit(tc, "flushHandlers");

  }
  
  /**
   * Format the messages for display on the placement logger.
   */
  @Override
  public String format(LogRecord record) {

    if (tc.isEntryEnabled()) Tr.entry(tc, "format()");

    // Produces one line per record in the form "[month/day/year hour:minute:second:millisecond
    // zone] message". The numbers are not zero-padded, so a record logged at 9:05:03.007 shows its
    // time as "9:5:3:7". The clock fields come from a Calendar in the JVM's default time zone.
    StringBuffer sb = new StringBuffer();

    sb.append("[");

    Calendar cal = Calendar.getInstance();

    cal.setTime  (new Date(record.getMillis()));
    // Calendar.MONTH counts from 0, hence the +1 so that January prints as 1.
    sb.append((cal.get(Calendar.MONTH) + 1)).append("/").append(cal.get(Calendar.DAY_OF_MONTH)).append("/").append(cal.get(Calendar.YEAR));

    sb.append(SPACE);
    sb.append(cal.get(Calendar.HOUR_OF_DAY)).append(COLON).append(cal.get(Calendar.MINUTE)).append(COLON).append(cal.get(Calendar.SECOND)).append(COLON).append(cal.get(Calendar.MILLISECOND));

    sb.append(SPACE);
    // The short zone name matches whether the record's time falls within daylight time.
    sb.append(cal.getTimeZone().getDisplayName(cal.getTimeZone().inDaylightTime(cal.getTime()), java.util.TimeZone.SHORT));

    sb.append("] ");

    // getMessage returns the raw text, so {0}-style parameters on a record are not substituted.
    // The log and logp calls in this class pass fully built strings.
    sb.append(record.getMessage());
    sb.append("\n");

    if (tc.isEntryEnabled()) Tr.exit(tc, "format ; sb.length()=" + sb.length());

    return sb.toString();

  }

  /**
   * Return the state of the dump
   */
  public boolean isDumpEnabled() { 
    // This class never reads the flag itself. dumpFormattedMap logs whenever the first logger
    // exists and accepts INFO.
    return isDumpEnabled; 
  }

  /**
   * Dump the placement map in a formatted manner
   */
  public void dumpFormattedMap(PlaceMap map, String prefix, String msg) {

    // A null prefix counts as neither input nor output. The report is built in one StringBuffer: a
    // section per cluster application, then allocation against desired CPU, failed server starts
    // and removed nodes. It is logged once, at INFO, at the end.
    final boolean isInput = prefix == null ? false : INPUT_PREFIX.equals(prefix);
    final boolean isOutput = prefix == null ? false : OUTPUT_PREFIX.equals(prefix);
    // One timestamp is taken per call, so every cluster header in the same dump shows the same
    // time.
    final Date now = new Date(); 

    final StringBuffer sb = new StringBuffer();

    sb.append("\n");

    // A null map skips the cluster, allocation and failed-server sections but still appends
    // removed nodes. The logged text then carries no map time.
    if (map == null) {
      sb.append("No Changes");
    }
    else {

      // --------------------------- //
      // --- for clusters  --------//
      // --------------------------- //

      APCXDClusterImpl clusterImpl = null;
      List<String> cilLineSB = null;
      APCXDServerImpl siImpl = null;
      boolean noPlacements = true;
      float max = 0;
      float tmpCpu = 0;
      ApplInstance applInstance = null;
      Cntr cntr = null;
      List <List <String>> tabulatedResults = null;
      CntrInstance ci = null;
      List<String> cntrInstSolLineRows = null;
      float totalMem = 0;
      float totalCpu = 0; 
      CntrInstance bottomInst = null;
      PrimInstName currentInstance = null;
      float usedMem = 0;
      float usedCpu = 0;
      // desiredCpu holds each cluster's utility-function maximum, and allocatedCpu holds the CPU
      // summed from its servers' application demands. Both are linked maps, so the final rows
      // follow the order in which clusters were first met.
      Map<ClusterKey, Long> desiredCpu = VSPGenericsHelpers.newLinkedHashMap();    
      Map<ClusterKey, Long> allocatedCpu = VSPGenericsHelpers.newLinkedHashMap();  
      // Holds the server keys already counted into allocatedCpu. It is never cleared within a
      // call, so a server reached through several nodes or clusters adds its CPU only once.
      Collection<ServerKey> keys = VSPGenericsHelpers.newArrayList();
      Collection<Appl> applList = null;
      Appl appl = null;
      VSPBlindObjectWrapper applBO = null;
      Collection<PrimInstName> primInstNames = null;

      // list for bottom CIs
      List<CntrInstance> placedCntrInstSol = new ArrayList<CntrInstance>();

      // walk through Appl list of map
      applList = map.getApplList();

      if (applList != null && applList.size() > 0) {

        Iterator<Appl> applListIterator = applList.iterator();        

        while (applListIterator.hasNext()) {            

          appl = applListIterator.next();
          applBO = appl.getBlindObject();

          // Only applications whose blind object is a cluster get a section; others are skipped.
          // If none qualify, the report has no cluster sections and no "No clusters" line either.
          if (null != applBO && applBO.getBlindObject() instanceof APCXDClusterImpl) {

            // clusters           
            clusterImpl = (APCXDClusterImpl)applBO.getBlindObject();
            sb.append("Cluster Name: ");
            sb.append(clusterImpl.getFullName());
            sb.append(" (");
            // prefix and msg are appended as given, so a null prints as "null".
            sb.append(prefix);
            sb.append(") (");    
            sb.append(msg);
            sb.append(") ");
            sb.append(now.toString());  


            // configuration properties

            if (isInput) {
              sb.append("\n\t");
              sb.append("Cluster Properties: ");
              sb.append("Type=").append(clusterImpl.getClusterType());
              sb.append(", Operational Mode=").append(clusterImpl.getOpMode());
              sb.append(", Min/Max Instances=").append(clusterImpl.getMinMaxen().getMinMaxVal(APCXDMinMaxStore.MinMaxType.MIN_OVERALL)).append(SLASH).append(clusterImpl.getMinMaxen().getMinMaxVal(APCXDMinMaxStore.MinMaxType.MAX_OVERALL));
              sb.append(", Min/Max Nodes=").append(clusterImpl.getMinMaxen().getMinMaxVal(APCXDMinMaxStore.MinMaxType.MIN_NODES)).append(SLASH).append(clusterImpl.getMinMaxen().getMinMaxVal(APCXDMinMaxStore.MinMaxType.MAX_NODES));      
              sb.append(", Isolation Preference=");

              final APCXDIsolationStore isolationStore = clusterImpl.getIsolation();

              // Isolation is shown by precedence: a group name wins, then strict isolation, then
              // "Ignore" when the cluster trumps isolation, otherwise "None".
              if (isolationStore.getIsolationGroupName() != null) {
                sb.append(isolationStore.getIsolationGroupName());
              }
              else if (isolationStore.isStrictlyIsolated()) {
                sb.append("Strict");
              }
              else if (isolationStore.doesItTrumpIsolation()) {
                sb.append("Ignore");
              }
              else {
                sb.append("None"); 
              }

              // A stacking number of zero or less prints "Disabled", and a lazy start or idle stop
              // time of -1 prints "Disabled". Other times print in milliseconds followed by " MS".
              sb.append(", Vertical Stacking Number=").append(clusterImpl.getNumVerticalInstances()<=0?"Disabled":clusterImpl.getNumVerticalInstances());    
              sb.append(", Lazy Start Time=").append((clusterImpl.getLSTimeMS()==-1)?"Disabled":clusterImpl.getLSTimeMS()+" MS");
              sb.append(", Idle Stop Time=").append((clusterImpl.getLSIdleStopTimeMS()==-1)?"Disabled":clusterImpl.getLSIdleStopTimeMS()+" MS");

              sb.append(", Current Memory Size=").append(clusterImpl.getCurrentSize()).append(" MB");
              sb.append(", Maximum Heap Size=").append(clusterImpl.getMaxHeapSize()).append(" MB");
            }

            // extract resource from utility function
            if (isOutput || isInput) {
              sb.append("\n\t").append("Cluster Resource Demand:");

              tabulatedResults = new ArrayList <List<String>>();

              // The maximum allocation is truncated to a long for desiredCpu. A value of 1500.7 is
              // therefore compared later as 1500, while this row prints 1500.7.
              max = clusterImpl.getUtilityFunction().getMaxAllocation();             
              desiredCpu.put(clusterImpl.getClusterKey(), (new Long((long)max)));

              cilLineSB = new ArrayList<String>();
              cilLineSB.add("\n\t");
              cilLineSB.add("   CPU(mhz)=");
              cilLineSB.add("" + max);

              tabulatedResults.add(cilLineSB);

              // extract memory from instances in the cluster - java heap size
              tmpCpu = 0;
              // max is reused to find the largest driving LID demand, which this report labels
              // memory, over the containers holding this application's instances. With no
              // instances the row reads "0.0(maximal)".
              max = 0;

              primInstNames = (Collection) map.getPrimInsts(appl.getName());

              if (primInstNames != null && primInstNames.size() > 0) {

                for (PrimInstName pi : primInstNames) {

                  applInstance = map.getApplInst(pi);

                  if (applInstance != null) {

                    // Goes from the application instance to its containing container instance,
                    // then to the container by that instance's primitive name. Instances with no
                    // application instance or no container add nothing.
                    cntr = map.getCntr(map.getCntrInst(applInstance.getContainingInstName()).getPrimName());

                    if (cntr != null) {

                      tmpCpu = cntr.getDemand(map.getExtantDemands().getDrivingLIDdemand());
                      if (tmpCpu > max) {
                        max = tmpCpu;
                      }
                    }
                  }
                }
              }

              cilLineSB = new ArrayList<String>();
              cilLineSB.add("\n\t");
              cilLineSB.add(" Memory(mb)=");
              cilLineSB.add(max + "(maximal)");

              tabulatedResults.add(cilLineSB);           

              sb.append(formatTable(tabulatedResults));
            }

            // utility function
            if (isOutput || isInput) {
              sb.append("\n\t").append("Cluster Utility: "); 
              if (clusterImpl.getUtilityFunction() != null) {
                sb.append(clusterImpl.getUtilityFunction());
              }
              else {
                sb.append("None");
              }
            }

            if (isInput) {

              // node membership
              sb.append("\n\t").append("Cluster Node Membership:");
              Collection<String> nodeNames = clusterImpl.getAllNodeNames();

              if (nodeNames != null && nodeNames.size() > 0) {

                // Node states come from the node monitor's map, fetched without a copy. A node
                // listed for the cluster but absent from that map prints "unknown" in both
                // columns.
                Map<String, ? extends APCXDNode> nodeMap = ((APCXDNodeMonitor)APCXDNodeMonitorImplMultiCell.getInstance()).getAllNoCopy();
                APCXDNodeImpl nodeImpl = null;

                tabulatedResults = new ArrayList <List<String>>();                   

                for (String aNodeName : nodeNames) {   

                  cilLineSB = new ArrayList<String>();
                  cilLineSB.add("\n\t\t");
                  cilLineSB.add(aNodeName);

                  nodeImpl = (APCXDNodeImpl)nodeMap.get(aNodeName);

                  // listed as a member but perhaps removed or deleted in actual system
                  cilLineSB.add(" Running:");
                  cilLineSB.add(nodeImpl == null ? "unknown" : (nodeImpl.isNodeRunning() ? "true" : "false"));
                  cilLineSB.add(" Maintenance Mode:");
                  cilLineSB.add(nodeImpl == null ? "unknown" : (nodeImpl.isMaintenance() ? "true" : "false"));

                  tabulatedResults.add(cilLineSB);
                }

                sb.append(formatTable(tabulatedResults));
              }
              else {
                sb.append("None");
              }
            }

            if (isInput) {             

              // member instances
              sb.append("\n\t");
              sb.append("Cluster Members: ");
              Collection<String> siNames = clusterImpl.getAllMemberInstNames();

              if (siNames != null && siNames.size() > 0) {

                tabulatedResults = new ArrayList <List<String>>(); 

                for (String serverName : siNames) {
                  cilLineSB = new ArrayList<String>();
                  cilLineSB.add("\n\t\t");
                  cilLineSB.add(serverName);

                  // determine running state
                  cilLineSB.add(" Running:");
                  // The server monitor map is keyed by the member name. "Running" is true only
                  // when the state is STARTED, and a name missing from the map prints "unknown"
                  // twice.
                  siImpl = APCXDServerMonitorImplMultiCell.getInstance().getAllNoCopy().get(serverName);
                  if (siImpl == null) {
                    cilLineSB.add("unknown");
                  }
                  else {
                    cilLineSB.add(((siImpl.getServerInstanceState() == APCThingState.STARTED)) + "");
                  }

                  // determine maintenance mode
                  cilLineSB.add(" Maintenance Mode:");
                  if (siImpl == null) {
                    cilLineSB.add("unknown");
                  }
                  else {
                    cilLineSB.add(siImpl.getMaintenance() + "");
                  }

                  tabulatedResults.add(cilLineSB);
                }

                sb.append(formatTable(tabulatedResults));
              }
              else {
                sb.append("None");
              }         
            }

            if (isInput) {
              // loop through the CIs - bottom of the CI pass
              Collection<ApplInstance> aiList = map.getApplInstList();
              // Scans every application instance in the map and keeps those whose primitive name
              // equals this application's name. Each is shown by its server's full name, by the
              // blind object's simple class name for other types, or by the container instance
              // text followed by ")" when there is no blind object.
              noPlacements = true;

              sb.append("\n\t");
              sb.append("Cluster Placements: ");

              if (aiList != null && aiList.size() > 0) {

                for (ApplInstance ai : aiList) {

                  if (ai.getPrimName().equals(appl.getName())) {                

                    noPlacements = false;
                    ci = map.getCntrInst(ai.getContainingInstName());
                    VSPBlindObjectWrapper cntrBO = ci.getBlindObject();

                    if (null != cntrBO) {

                      if (cntrBO.getBlindObject() instanceof APCXDServerImpl) {

                        APCXDServer aSevereInstance = (APCXDServerImpl)cntrBO.getBlindObject(); 
                        sb.append("\n\t\t");
                        sb.append(aSevereInstance.getFullName());  
                      }
                      else {
                        sb.append("\n\t\t");
                        sb.append(cntrBO.getBlindObject().getClass().getSimpleName());
                      }                   
                    }
                    else {
                      sb.append("\n\t\t");
                      sb.append(ci.toString()).append(")");
                    }
                  }
                }

                if (noPlacements) {
                  sb.append("\n\t\t");
                  sb.append("None");
                }
              } 
              else {
                sb.append("\n\t\t");
                sb.append("None");
              }
            }

            if (isInput) {

              sb.append("\n\t");
              sb.append("Node Capacity and Demands");
              sb.append(":");
              sb.append(" ");

              // For each node of the cluster, finds container instances whose blind object is a
              // node with that full name and resolves the bottom container instance under it. It
              // then prints that instance's capacity, followed by one row per server sharing the
              // same bottom instance.
              Collection<CntrInstance> cntrInstances = map.getCntrInstList();
              Collection<String> nodeNames = clusterImpl.getAllNodeNames();           

              if (nodeNames != null && nodeNames.size() > 0) {

                for (String aNodeName : nodeNames) {       

                  if (cntrInstances != null && cntrInstances.size() > 0) {

                    noPlacements = true;  

                    for (CntrInstance cntrInstance : cntrInstances) {

                      VSPBlindObjectWrapper cntrBO = cntrInstance.getBlindObject();

                      if (null != cntrBO && cntrBO.getBlindObject() instanceof APCXDNode && aNodeName.equals(((APCXDNode)cntrBO.getBlindObject()).getFullName()) ) {

                        noPlacements = false;
                        // placedCntrInstSol stops a bottom instance from being printed twice for
                        // this cluster when more than one matching container instance leads to it.
                        bottomInst = map.getCntrInst(map.getBottomCntrInstance(cntrInstance.getContainingInstName()));

                        if (!placedCntrInstSol.contains(bottomInst)) {

                          sb.append("\n\t\t").append(bottomInst.getInstName()).append(COLON).append(SPACE);
                          final Demand primaryDemand = map.getExtantDemands().getDrivingLDdemand();     
                          final Demand secondaryDemand = map.getExtantDemands().getDrivingLIDdemand(); 
                          // Capacity is the absolute value of the bottom instance's driving LD
                          // demand (shown as CPU) and LID demand (shown as memory), so the stored
                          // sign does not affect the printed totals.
                          totalCpu = java.lang.Math.abs(bottomInst.getDemand(primaryDemand));
                          totalMem = java.lang.Math.abs(bottomInst.getDemand(secondaryDemand));
                          usedMem = 0;
                          usedCpu = 0;

                          Collection<CntrInstance> cntrInstances2 = map.getCntrInstList();

                          tabulatedResults = new ArrayList <List<String>>(); 

                          for (CntrInstance aContainer : cntrInstances2) {

                            cntrInstSolLineRows = new ArrayList <String>();

                            if (aContainer.getContainingInstName() != null) {

                              // Each container in the map is matched by resolving its containing
                              // instance down to a bottom instance and comparing that with the
                              // node's bottom instance. Only containers with a server blind object
                              // produce a row.
                              currentInstance = map.getBottomCntrInstance(aContainer.getContainingInstName());

                              if (currentInstance != null) {

                                ci = map.getCntrInst(currentInstance);

                                if (ci != null && ci.equals(bottomInst)) {

                                  VSPBlindObjectWrapper cntrInstBO = aContainer.getBlindObject();
                                  if (null != cntrInstBO && cntrInstBO.getBlindObject() instanceof APCXDServerImpl) {

                                    cntrInstSolLineRows.add("\n\t\t\t");

                                    // get cpu
                                    siImpl = (APCXDServerImpl)cntrInstBO.getBlindObject(); 
                                    ClusterKey clusterKey = siImpl.getClusterKey();
                                    ServerKey serverKey = siImpl.getServerKey();

                                    cntrInstSolLineRows.add(siImpl.getFullName() + " ");
                                    tmpCpu = 0;
                                    try {
                                      // Server CPU is the sum of the primary demand of every
                                      // application instance the map places in this container. Any
                                      // exception while summing is sent to FFDC, and this server's
                                      // CPU then counts as 0.
                                      Map piNamesMap = map.getApplInstNamesInCntrInstName(aContainer.getInstName());
                                      for (Iterator piNameMapIterator = piNamesMap.entrySet().iterator(); piNameMapIterator.hasNext(); ) {
                                        final Map.Entry theMapEntry = (Map.Entry)piNameMapIterator.next();
                                        final Collection<PrimInstName> anIAName = (Collection<PrimInstName>)theMapEntry.getValue();

                                        for (Iterator iAnameIterator = anIAName.iterator(); iAnameIterator.hasNext(); ) {
                                          PrimInstName iAName = (PrimInstName)iAnameIterator.next();

                                          applInstance = map.getApplInst(iAName);
                                          if (applInstance != null) {
                                            tmpCpu += applInstance.getDemand(primaryDemand);
                                          }
                                        }
                                      }
                                    }
                                    catch(Exception e){
                                      FFDCShim.processException(e, "com.ibm.apc.xd.helpers.APCXDMapHelper.dumpFormattedMap", "1006");
                                      tmpCpu = 0;
                                    }

                                    // update allocatedCpu if required
                                    if (serverKey != null && !keys.contains(serverKey)) {                                    
                                      keys.add(serverKey);                                 
                                      if (clusterKey != null) {
                                        if (!allocatedCpu.containsKey(clusterKey)) {                                                                              
                                          allocatedCpu.put(clusterKey, new Long(0));
                                        }
                                        // Adds the truncated CPU to the server's own cluster key,
                                        // which may differ from the cluster whose section is being
                                        // printed. For example, two first-seen servers of cluster
                                        // C with 300.9 and 500.2 leave allocatedCpu[C] at 800.
                                        Long currentCpuFigure = allocatedCpu.get(clusterKey);
                                        allocatedCpu.put(clusterKey, new Long(currentCpuFigure.longValue() + (long)tmpCpu)); 
                                      }
                                    }                                     

                                    // Memory is the container's own LID demand, not a sum over its
                                    // applications. It is added to usedMem even for a server whose
                                    // CPU was already counted.
                                    float memDemand = aContainer.getDemand(map.getExtantDemands().getDrivingLIDdemand());

                                    cntrInstSolLineRows.add(" Demand:  CPU(mhz)= " + (long)tmpCpu);
                                    cntrInstSolLineRows.add(" Memory(mb)= " + (long)memDemand);

                                    tabulatedResults.add(cntrInstSolLineRows);

                                    usedMem += memDemand;
                                    usedCpu += tmpCpu;
                                  }
                                }
                              }
                            }
                          }

                          // Available is total minus used. For a node with 2000 MHz and 4096 MB
                          // hosting servers using 300/512 and 500/1024, this prints
                          // "CPU(mhz)=2000/1200  Memory(mb)=4096/2560", and the server rows
                          // follow.
                          sb.append(" Capacity(Total/Available):  CPU(mhz)=").append((long)totalCpu).append(SLASH).append((long)(totalCpu-usedCpu)).append("  Memory(mb)=").append((long)totalMem).append(SLASH).append((long)(totalMem - usedMem )); 
                          sb.append(formatTable(tabulatedResults));  
                          placedCntrInstSol.add(bottomInst);
                        }
                      }
                    } 
                  }
                }
                if (noPlacements) {
                  sb.append("None");
                }
              }
              else {
                sb.append("None");
              }
            }
            // output the apps - bottom
            sb.append("\n");        
            // Cleared per cluster, so a bottom instance shared by two clusters is printed in both
            // sections.
            placedCntrInstSol.clear();
          }
        }           
      }
      else {
        // Reached only when the map's application list is null or empty.
        sb.append("No clusters");
      }

      // display the allocated values
      sb.append("\nCluster Resource Allocation").append(":");      
      // Each cluster that had CPU allocated gets a row comparing it with desiredCpu. A cluster
      // with a desired value but no allocation gets no row.
      if (allocatedCpu.size() > 0) {

        tabulatedResults = new ArrayList <List<String>>();                 

        for (Map.Entry<ClusterKey, Long> anEntry : allocatedCpu.entrySet()) {

          cilLineSB = new ArrayList<String>();
          cilLineSB.add("\n\t");
          cilLineSB.add(anEntry.getKey().toString());
          cilLineSB.add("CPU(mhz)=");
          cilLineSB.add((anEntry.getValue()).toString());

          long actualValue = anEntry.getValue();
          Long desirableLong = desiredCpu.get(anEntry.getKey());

          if (desirableLong != null) {

            long desirableValue = desirableLong.longValue();

            // Values within 10% of the larger one count as "Desired". For example, 950 against
            // 1000 passes because 950 >= 900, while 800 against 1000 prints "Under desired by
            // 200".
            if (actualValue != desirableValue && !fuzzyEqual(actualValue, desirableValue, 0.1F)) {
              if (actualValue > desirableValue) {
                cilLineSB.add(" Over desired by " + (actualValue-desirableValue)); 
              }
              else {
                cilLineSB.add(" Under desired by " + (desirableValue-actualValue)); 
              }
            }
            else {
              cilLineSB.add(" Desired"); 
            }
          }
          else {
            // The empty column keeps this row the same width as the others for formatTable.
            cilLineSB.add(""); 
          }
          tabulatedResults.add(cilLineSB);                                      
        } 

        sb.append(formatTable(tabulatedResults)); 
      }
      else {
        sb.append("\n\t").append("No data");
      }

      // --------------------------- //
      // failed servers
      // --------------------------- //

      sb.append("\nFailed Server Starts").append(":").append("\n");
      // Failed server starts are listed only when a map was given. If fetching the list throws,
      // the header stands with no body and the error goes to FFDC.
      APCXDFailedServerList instance1 = null;

      try {
        // get the failed servers
        instance1 = APCXDFailedServerList.getInstance();

        if (instance1 != null && instance1.size() > 0) {
          sb.append(instance1.toString());
        }
        else {
          sb.append("None");
        }
      }
      catch (Throwable t) {

        if (tc.isDebugEnabled()) {
          Tr.debug(tc, "Caught exception calling APCXDConfigurationImpl.getInstance(); exception=" + t);
        }

        FFDCShim.processException(t, "com.ibm.apc.xd.helpers.APCXDMapHelper.dumpFormattedMap", "1005");
      }
    }

    // removed nodes from node query

    sb.append("\nRemoved Nodes").append(":").append("\n");
    APCXDRemovedNodeList instance = null;

    try {
      // Removed nodes are listed on every call, including when the map is null.
      instance = APCXDRemovedNodeList.getInstance();

      if (instance != null && instance.size() > 0) {
        sb.append(instance.toString());
      }
      else {
        sb.append("None");
      }
    }
    catch (Throwable t) {

      if (tc.isDebugEnabled()) {
        Tr.debug(tc, "Caught exception calling APCXDConfigurationImpl.getInstance(); exception=" + t);
      }

      FFDCShim.processException(t, "com.ibm.apc.xd.helpers.APCXDMapHelper.dumpFormattedMap", "906");
    }
    
    final String[] msgInserts = new String[2];
    
    msgInserts[0] = prefix;
    // The second insert carries the map time in milliseconds, when a map is present, followed by
    // the whole report.
    msgInserts[1] = (map == null ? "" : " (Map Time=" + map.getCurrentTime().getTime() + ")") + sb.toString();  
    
    // If the first logger was nulled by a failed start-up or does not accept INFO, the built
    // report is discarded.
    if ((loggers[apcDotLogFile]!= null) && (loggers[apcDotLogFile].isLoggable(Level.INFO))) {
      loggers[apcDotLogFile].log(Level.INFO, msgFormatter.formatMessage("PC_PLACEMAP_DUMP", msgInserts));
      flushHandlers(loggers[apcDotLogFile]);
    }
  }
  
  /**
   * Utility method to compare two long args , with a set
   * leniency.
   */
  private boolean fuzzyEqual(long a, long b, float percent) {

    boolean equal = false;

    // percent is a fraction of the larger value. With 0.1, 95 and 100 are equal (95 >= 90) but 89
    // and 100 are not. The comparison runs in float, so very large longs are rounded first, and
    // two zeros compare equal.
    float max = Math.max(a, b);
    float min = Math.min(a, b);

    if (min >= (max - (max * percent))) {
      equal = true;
    }

    return equal;
  }

  /**
   * Return whether placement logging is enabled
   */
  public boolean isPlacementLogEnabled() { 
    return isPlacementLogEnabled; 
  }

  /**
   * Log the formatted map during input to place
   */
  public void logPlacementInput(PlaceMap map, String sourceClass, String sourceMethod) {

    // The map writes its own dump between the begin and end markers to the replayer logger.
    // Nothing is written when that logger is absent or rejects INFO.
    if (loggers[replayerDotLogFile] != null && loggers[replayerDotLogFile].isLoggable(Level.INFO)) {

      // Log formatted placement map input
      map.dropMapDump(loggers[replayerDotLogFile], Level.INFO, sourceClass, sourceMethod, "**BEGIN PLACEMENT INPUT DUMP**", "**END PLACEMENT INPUT DUMP**");
      flushHandlers(loggers[replayerDotLogFile]);
    }
  }

  /**
   * Log the formatted map during output to place
   */
  public void logPlacementOutput(PlaceMap map, Pretexts changes, String sourceClass, String sourceMethod) {

    // The output dump passes null source class and method. The change list follows at FINE, which
    // the logger passes because its level is ALL.
    if (loggers[replayerDotLogFile] != null && loggers[replayerDotLogFile].isLoggable(Level.INFO)) {

      // Log formatted placement map output
      map.dropMapDump(loggers[replayerDotLogFile], Level.INFO, null, null, "**BEGIN PLACEMENT OUTPUT DUMP**", "**END PLACEMENT OUTPUT DUMP**");

      // Log the placement changes
      if (changes != null) {
        loggers[replayerDotLogFile].logp(Level.FINE, sourceClass, sourceMethod, "\n" + changes.toString());
      }
      flushHandlers(loggers[replayerDotLogFile]);
    }
  }

  /**
   * Log no placement changes
   */
  public void logPlacementOutputNoChanges(String sourceClass, String sourceMethod) {

    // Unlike the other two methods, only a null check guards this FINE record; the logger's ALL
    // level lets it through.
    if ((loggers[replayerDotLogFile]!= null)){
      loggers[replayerDotLogFile].logp(Level.FINE, sourceClass, sourceMethod, "\n**BEGIN PLACEMENT OUTPUT DUMP**\n No Changes.\n**END PLACEMENT OUTPUT DUMP**");
      flushHandlers(loggers[replayerDotLogFile]);
    }
  }
  
  /**
   * Singleton access
   *
   * @return singleton instance of this class
   */

  public static APCXDMapHelper getInstance() {

    // The registry is given a factory around the private constructor, which is the only place in
    // this class that calls it. Configuration subscription and logger creation therefore happen
    // whenever the registry invokes that factory.
    final VSPSingletonRegistry singletonRegistry = APCEnvironmentHolder.getEnvironment().accessSingletonRegistry();

    return singletonRegistry.getOrCreateSingleton(APCXDMapHelper.class,
                                                                                           null,
                                                                                           new VSPSingletonRegistry.VSPSingletonFactory<APCXDMapHelper>()
                                                                                           {
                                                                                             public APCXDMapHelper create() { return new APCXDMapHelper(); }
                                                                                           });
  }

  /**
   * Get a string that is suitable for disambiguating multiple 
   * instances of the same object.
   */
  public String getThingIdentifier() {
    // Returns null, giving no identifier to tell instances apart.
    return null;
  }

  /**
   * Flush the loggers when this singleton is torn down
   */
  public void tearDown() {
    // Handlers are flushed here but not closed, so the log files stay open.
    flushHandlers(loggers[apcDotLogFile]);
    flushHandlers(loggers[replayerDotLogFile]);
  }
  
  
  /**
   * util method to display a table of values
   * assume first column contains the row indent
   */
  private static String formatTable(List<List <String>> rows)  {

    StringBuffer sb = new StringBuffer();
    // Each row is a list of fields whose first field is the row's newline-and-tab indent. A first
    // pass sets a width per column, capped at 100 columns. A second pass left-justifies every
    // field and pads it with trailing spaces to its column width, so columns line up across rows.
    // Fields beyond the 100th are ignored in both passes, and an empty row list yields an empty
    // string.
    int[] longestColValuesInChars = new int[100];

    Iterator<List<String>> rowIt = rows.iterator();

    List<String> row = null;
    int colPos = 0;

    // walk through and determine the longest fields for each column
    while (rowIt.hasNext()) {

      row = rowIt.next();
      colPos = 0;
      Iterator<String> fieldIt = row.iterator();

      while (fieldIt.hasNext()) {

        String field = fieldIt.next();

        // A field widens its column only when it is at least as long as the column's current
        // width, and then sets the width to its length plus one. For example "abc" sets the width
        // to 4, and a later "abcd" raises it to 5.
        if (field.length() >= longestColValuesInChars[colPos]) {
          longestColValuesInChars[colPos] = field.length() + 1; // padding
        }         

        colPos++;

        // Stops at 100 columns so the width array is never indexed past its end.
        if (colPos >= longestColValuesInChars.length) {
          break;
        }
      }
    }

    // print table with padding
    rowIt = rows.iterator();

    while (rowIt.hasNext()) {

      row = rowIt.next();
      colPos = 0;

      Iterator<String> fieldIt = row.iterator();

      while (fieldIt.hasNext()) {

        String field = fieldIt.next();

        // For width 4 the pattern is "%1$-4s", so "cc" becomes "cc  ". When every indent is
        // "\n\t", that column has width 3, and each tab gains one trailing space.
        String paddedField = String.format("%1$-" + longestColValuesInChars[colPos] + "s", field);
        sb.append(paddedField);

        colPos++;              

        if (colPos >= longestColValuesInChars.length) {
          break;
        }
      }
    }

    return sb.toString();
  }
  
  /**
   * Empty main method
   */
  public static void main(String[] args) {  
  }
  
  /**
   * Remove all handlers from specified logger
   */
    private void removeAllHandlers(Logger logger) {

        // Each handler is detached and closed, which releases its file and lock before new
        // handlers are added to the same named logger.
        Handler[] handlerArray = logger.getHandlers();

        if (handlerArray != null && handlerArray.length > 0 ) {

            Handler h = null;

            for (int i = 0; i < handlerArray.length; i++) {

                h = handlerArray[i];

                if (tc.isDebugEnabled()){
                    Tr.debug(tc, "Found logging handler: " + h);
                }
                logger.removeHandler(h);
                h.close();
            }
        }
    }
    
    /**
     * Add file handler to specified logger.
     */
    private void addFileHandler(String name, Logger logger, String logRoot, String procName) throws Exception {

        FileHandler fh = null;

        // The log path is logRoot/procName/name.log, using the platform separator.
        String fhName = logRoot + File.separatorChar + procName + File.separatorChar +  name + ".log";

        if (tc.isDebugEnabled()) {
         Tr.debug(tc, "File handler properties; name=" + fhName + ", placementLogFileSize="+ placementLogFileSize + 
                 ", placementLogNumHistoricalFiles=" + placementLogNumHistoricalFiles);
        }

        // Create the rotating FileHandler, appending to existing files
        fh = new FileHandler(fhName, placementLogFileSize * 1048576, placementLogNumHistoricalFiles, true);
        // The handler built above rotates at placementLogFileSize times 1048576 bytes across
        // placementLogNumHistoricalFiles files and appends to existing ones. FileHandler rejects a
        // count below 1 or a negative limit with IllegalArgumentException, which lands in the
        // constructor's second catch. A size of 2048 overflows int to a negative limit. Setting
        // this object as formatter makes format() render every record in the file.
        fh.setFormatter(this);
        logger.addHandler(fh);

        // Flag the lock files to be deleted on exit
        String dotLckFile = null;
        // Marks count+1 lock file names for deletion at normal JVM exit. For name "apc" and a
        // count of 2, they are apc.log.lck, apc.log.1.lck and apc.log.2.lck.
        for (int i=0; i <= placementLogNumHistoricalFiles; i++) {

          if (i==0) {
            dotLckFile = logRoot + File.separatorChar + procName + File.separatorChar + name + ".log" + ".lck";    
          }
          else {
            dotLckFile = logRoot + File.separatorChar + procName + File.separatorChar + name + ".log." + i + ".lck";
          }
          
          if (tc.isDebugEnabled()) {
            Tr.debug(tc, "Setting flag to delete lck file on exit; lockFileName="+dotLckFile);
          }
                    
          // deleteOnExit only registers the path: nothing is deleted now, and a file that is
          // missing at exit is not an error.
          new File(dotLckFile).deleteOnExit();
        }
      }
}
