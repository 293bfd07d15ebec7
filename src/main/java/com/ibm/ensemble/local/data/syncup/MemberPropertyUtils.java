/*
 * Derives three member properties (core count, total memory size and memory page size) from the
 * extended virtualization properties of a manageable element. getExtendedPropertyList fetches
 * those properties from the virtualization service as a ParameterList. getValueFor takes that list
 * and a target property name, and uses getExtendedProperty to pull a display string from the
 * "PROCESSOR" or "MEMORY" category by alias and parse it into a number. For Power ensembles, total
 * memory comes instead from getTotalMemory, and the AMS pool size from getAMSMemoryPoolSize (zero
 * outside Power ensembles) is subtracted from it. Exceptions are caught and logged throughout, so
 * callers get null or fallback values instead.
 */
package com.ibm.ensemble.local.data.syncup;

import com.ibm.director.vsm.common.capabilities.Parameter;
import com.ibm.director.vsm.common.capabilities.ParameterList;
import com.ibm.director.vsm.services.IVirtualizationService;
import com.ibm.ensemble.local.base.common.BaseOSGiServices;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.data.Ensemble;
import com.ibm.ensemble.local.data.EntityBase;
import com.ibm.ensemble.local.data.Member;
import com.ibm.ensemble.local.data.collector.PowerSystemInfoCollector;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.usmi.services.manageableelement.IManageableElement;

import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Utility class to Get member extended properties from VSM.
 * It also helps map the extended member getExtendedProperty() data to
 * corresponding LRTM properties.
 */
public class MemberPropertyUtils
{
  // Get class info for logging.
  // @formatter:off
  private static final String COPYRIGHT =
      "\n\n" +
      "Licensed Materials - Property of Example Vendor\n" +
      "Program License Number: L-LHIH-7RRKU8\n" +
      "(C) Copyright Example Vendor Inc. 2009, 2010. All Rights Reserved.\n" +
      "US Government Users Restricted Rights - Use, duplication or\n" +
      "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n";
  // @formatter:on
  private final static Class<MemberPropertyUtils> CLASS = MemberPropertyUtils.class;
  /**
   * Passed as the source class to every logp, entering, exiting and throwing call below.
   */
  private final static String CLASSNAME = CLASS.getName();
  /**
   * The logger is named after the package, not the class, so its level is shared with sibling
   * classes in the package.
   */
  private static final Logger LOGGER = Logger.getLogger(CLASS.getPackage()
      .getName());

  /**
   * getValueFor passes the literal strings "PROCESSOR" and "MEMORY" rather than these constants,
   * so changing a constant here does not change which category is searched.
   */
  public final static String PROCESSOR_VIRT_CATEGORY_NAME = "PROCESSOR"; //$NON-NLS-1$
  public final static String MEMORY_VIRT_CATEGORY_NAME    = "MEMORY";   //$NON-NLS-1$

  // This is the Object types defined by VSM for "PROCESSOR" and "MEMORY", used for ManageableElement
  // name and classification
  public static final String OBJECT_TYPE_PROCESSOR      = "Processor"; 
  public static final String OBJECT_TYPE_MEMORY         = "PhysicalMemory";

  // Properties part of The Core Virtual System Model
  public static final String CORE_NUMBER                = "CORE_NUMBER";
  public static final String CPU_STRENGTH               = "CPU_STRENGTH";
  public static final String CPU_STRENGTH_DCM_PROP_NAME = "MaxClockSpeed";
  public static final String ADDRESS_WIDTH              = "ADDRESS_WIDTH";
  public static final String ADDRESS_WIDTH_DCM_PROP_NAME= "AddressWidth";
  public static final String TOTAL_MEMORY_SIZE          = "TOTAL_MEMORY_SIZE";
  public static final String MEMORY_PAGE_SIZE           = "PAGE_SIZE";
  public static final String AVAILABLE_PROCESSOR_METRIC_ID = "vsm.metric.available.processors";
  public static final String FREE_PROCESSOR_METRIC_ID      = "vsm.metric.available.processors";

  // extended properties from VSMs
  public enum METRIC_PROPERTIES_ENUM {
    /**
     * Each constant bundles a metric id, the parameter names that may carry the value in the
     * extended properties, a data type name and the target property constant. Within this class
     * only the alias arrays are read, through getAlias in getValueFor.
     */
    CORE_NUMBER_METRIC
        ("vsm.metric.processor.allocation", new String[] { "CapacityInt",
            "ProcLimit" }, Long.class.getName(), CORE_NUMBER),
    TOTAL_MEMORY_SIZE_METRIC
        ("vsm.metric.memory.allocation", new String[] { "Capacity",
            "MemCapacity" }, Long.class.getName(), TOTAL_MEMORY_SIZE),
    MEMORY_PAGE_SIZE_METRIC
        ("", new String[] { "Increment", "MemIncrement" },
            Long.class.getName(), MEMORY_PAGE_SIZE);
    ;
    private String   MetricID;
    private String[] alias;
    private String   dataType;
    private String   lemPropertyName;

    private METRIC_PROPERTIES_ENUM(String metricID, final String[] alias,
        String dataType, String lemPropertyName)
    {
      this.MetricID = metricID;
      this.alias = alias;
      this.dataType = dataType;
      this.lemPropertyName = lemPropertyName;
    }

    public String getMetricID()
    {
      return MetricID;
    }

    public String[] getAlias()
    {
      return alias;
    }

    public String getDataType()
    {
      return dataType;
    }

    public String getLemPropertyName()
    {
      return lemPropertyName;
    }
  }

  // Lpar Special Properties
  public enum SPECIAL_MEMBER_PROPERTY {
    /**
     * Lists the same three property names that getValueFor has a branch for; any other target name
     * makes getValueFor return null.
     */
    CORE_NUMBER_PROPERTY
        (CORE_NUMBER),
    TOTAL_MEMORY_SIZE_PROPERTY
        (TOTAL_MEMORY_SIZE),
    MEMORY_PAGE_SIZE_PROPERTY
        (MEMORY_PAGE_SIZE)
    ;
    private String name = null;

    private SPECIAL_MEMBER_PROPERTY(String name)
    {
      this.name = name;
    }

    public String getName()
    {
      return name;
    }
  }

  /**
   * Return value for given target property, derived from the member's
   * extended properties, or null if no value could be determined.
   */
  public static Object getValueFor(IManageableElement sourceME,
      EntityBase host, String targetPropertyName, ParameterList virtProps)
  {
    final String METHODNAME = "getValueFor";
    if (LOGGER.isLoggable(Level.FINER))
    {
      LOGGER.entering(CLASSNAME, METHODNAME, new Object[] {
          "\n ME:                 " + sourceME,
          "\n property:           " + targetPropertyName, });
    }
    // Stays null for an unrecognised target name, a missing or zero value, or any exception,
    // because it is only assigned after a conversion succeeds.
    Object value = null;
    // A NumberFormatException from parseDouble, a ClassCastException when host is not a Member, or
    // a NullPointerException for a null target name all land in the catch below and yield null.
    try
    {
      // core_number
      if (targetPropertyName.equals(CORE_NUMBER))
      {
        Object metricValue = null;
        // getExtendedProperty returns the parameter's display string, so the String branch is the
        // one that converts here. For example "2.0" parses to 2.0 and intValue gives 2, and "2.5"
        // truncates to 2.
        metricValue = getExtendedProperty(virtProps, "PROCESSOR",
            METRIC_PROPERTIES_ENUM.CORE_NUMBER_METRIC.getAlias());
        Integer propValue = null;
        if (null != metricValue && metricValue instanceof Number)
        {
          propValue = new Integer(((Number) metricValue).intValue());
        }
        if (null != metricValue && metricValue instanceof String)
        {
          Double doubleValue = Double.parseDouble((String) metricValue);
          propValue = doubleValue.intValue();
        }
        if (null != propValue)
        {
          value = (Object) (propValue);
          LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME,
              "\n For Target Property:    CORE_NUMBER" + "\n Extended Prop Value is: "
                  + propValue);
        }
      }

      // total memory size
      else if (targetPropertyName.equals(TOTAL_MEMORY_SIZE))
      {
        // The host must be a Member with an ensemble whose type is non-null; otherwise the
        // exception is caught below and null is returned.
        Member member = (Member) host;
        Ensemble ensemble = member.getEnsemble();
        String type = ensemble.getType();

        Integer propValue = null;
        // Matches by prefix, so any ensemble type that begins with the Power name takes the
        // system-wide path through getTotalMemory.
        if(type.startsWith(Ensemble.EnsembleType.Power.toString()))
        {
          // Get total memory on the entire system.
          propValue = getTotalMemory(sourceME, host);
        }
        else
        {
          // This will get the total memory for the VM entity.
          Object metricValue = null;
          metricValue = getExtendedProperty(virtProps, "MEMORY",
              METRIC_PROPERTIES_ENUM.TOTAL_MEMORY_SIZE_METRIC.getAlias());
          propValue = null;
          if (null != metricValue && metricValue instanceof Number)
          {
            propValue = new Integer(((Number) metricValue).intValue());
          }
          if (null != metricValue && metricValue instanceof String)
          {
            Double doubleValue = Double.parseDouble((String) metricValue);
            propValue = doubleValue.intValue();
          }
        }

        // A zero total is treated like a missing one: no pool is subtracted and null is returned.
        // Note that getTotalMemory accepts 0 from the collector as-is, so it can reach this check.
        if ((null != propValue) && (0 != propValue))
        {
          LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME,
              "\n For Target Property:    TOTAL_MEMORY_SIZE" + "\n Extended Prop Value is: "
                  + propValue);

          // AMS Memory Pool Size
          Integer amsMemoryPoolSize = getAMSMemoryPoolSize(sourceME, host);
          // getAMSMemoryPoolSize never returns null, so the subtraction below cannot fail on
          // unboxing. For example a total of 8192 with a pool of 2048 leaves 6144. A pool of 0
          // leaves the total unchanged.
          LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME,
              "\n For Target Property:    TOTAL_MEMORY_SIZE"
                  + "\n AMS Memory Pool size is: " + amsMemoryPoolSize);

          // Lpar Reserved Total Memory Size
          propValue = propValue - amsMemoryPoolSize;
          value = (Object) (propValue);
          LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME,
              "\n For Target Property:    TOTAL_MEMORY_SIZE" + "\n LRTM Prop Value is: "
                  + propValue);
        }
        else
        {
          LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME,
              "\n For Target Property:    TOTAL_MEMORY_SIZE"
                  + "\n Extended Prop Value is set to : " + propValue);
        }
      }

      // Memory Page Size
      else if (targetPropertyName.equals(MEMORY_PAGE_SIZE))
      {
        // Page size is kept as a Long rather than an Integer. For example a display value of
        // "4096.0" becomes 4096L. The enum's empty metric id plays no part, since only the aliases
        // are used.
        Object metricValue = getExtendedProperty(virtProps, "MEMORY",
            METRIC_PROPERTIES_ENUM.MEMORY_PAGE_SIZE_METRIC.getAlias());
        Long propValue = null;
        if (null != metricValue && metricValue instanceof Number)
        {
          propValue = new Long(((Number) metricValue).longValue());
        }
        if (null != metricValue && metricValue instanceof String)
        {
          Double doubleValue = Double.parseDouble((String) metricValue);
          propValue = doubleValue.longValue();
        }
        if (null != propValue)
        {
          value = (Object) (propValue);
          LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME,
              "\n For Target Property:    PAGE_SIZE" + "\n Extended Prop Value is: "
                  + propValue);
        }
      }
    }
    catch (Exception e)
    {
      LOGGER.throwing(CLASSNAME, METHODNAME, e);
    }
    if (LOGGER.isLoggable(Level.FINER))
    {
      LOGGER
          .exiting(CLASSNAME, METHODNAME, new Object[] { "\n value:              " +
              value, });
    }
    return value;
  }

  /**
   * Looks up the given category in the <code>ParameterList</code> returned
   * from the getExtendedProperties() call to VSM and returns the display value
   * of the first property whose name matches one of the given aliases, or
   * null if none matches.
   */
  public static Object getExtendedProperty(
      final ParameterList virtProps, 
      final String targetCategory,
      final String[] targetPropertyAliases) 
    throws LocalEnsembleException
  {
    final String METHODNAME = "getExtendedProperty()";
    if (LOGGER.isLoggable(Level.FINER))
    {
      LOGGER.entering(CLASSNAME, METHODNAME, new Object[] {
          "\n virtProps:             " + virtProps,
          "\n targetPropertyAliases: " +
              targetPropertyAliases, });
    }
    // Only assigned when a parameter name matches an alias, so null means not found.
    String value = null;

    // If virtProps is null
    if (null == virtProps)
    {
      if (LOGGER.isLoggable(Level.FINER))
      {
        LOGGER.exiting(CLASSNAME, METHODNAME, " No virtual properties to check. ");
      }
      return (Object) value;
    }

    try
    {
      // Both a missing category and an empty one return null without scanning.
      final ParameterList list = virtProps.getParameterList(targetCategory);
      if (null == list || list.getSize()<=0)
      {
        if (LOGGER.isLoggable(Level.FINEST))
        {
          LOGGER.logp(Level.FINEST, CLASSNAME, METHODNAME,
              "\n No such property exist \n" + targetPropertyAliases.toString() + ".");
        }
        if (LOGGER.isLoggable(Level.FINER))
        {
          LOGGER.exiting(CLASSNAME, METHODNAME, value);
        }
        return (Object) null;
      }
      // Once a match is found, the remaining parameters are still iterated but skipped, so the
      // first match is kept.
      boolean propertySet = false;
      // Parameter order decides the winner, not alias order. If "MemCapacity" comes before
      // "Capacity" in the list, "MemCapacity" is returned even though "Capacity" is the first
      // alias.
      for (Parameter parm : list.getParameters())
      {
        if ((null != parm) && !propertySet)
        {
          final Property prop = parm.getProperty();
          if ((null != prop))
          {
            final String currentPropName = prop.getName();
            if (LOGGER.isLoggable(Level.FINER))
            {
              LOGGER.logp(Level.FINER, CLASSNAME, METHODNAME, "\n Processing property named: "
                  + currentPropName
                  + "\n Property value:            " + prop.getDisplayValue()
                  + "\n Looking for:               " +
                  targetPropertyAliases.toString());
            }
            // A null alias array, or a null element in it, throws here. The exception is caught
            // below, and value keeps whatever it held, normally null.
            for (int j = 0; !propertySet && j < targetPropertyAliases.length; j++)
            {
              if (targetPropertyAliases[j].equals(currentPropName))
              {
                // Returns the display form, a string, rather than a typed value, so callers must
                // parse it.
                value = prop.getDisplayValue();
                propertySet = true;
                if (LOGGER.isLoggable(Level.FINER))
                {
                  LOGGER.logp(Level.FINER, CLASSNAME, METHODNAME,
                      "\n property:           " +
                          targetPropertyAliases[j] +
                          "\n value:              " +
                          value);
                }
              }
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      LOGGER.throwing(CLASSNAME, METHODNAME, e);
    }
    if (LOGGER.isLoggable(Level.FINER))
    {
      LOGGER.exiting(CLASSNAME, METHODNAME, value);
    }
    return (Object) value;
  }

  /**
   * Get member's extended property list
   */
  public static ParameterList getExtendedPropertyList(final IManageableElement targetMEP)
  {
    ParameterList virtProps = null;
    final String METHODNAME = "getExtendedPropertyList()";
    if (LOGGER.isLoggable(Level.FINER))
    {
      LOGGER.entering(CLASSNAME, METHODNAME, new Object[] {
          "\n ME:                 " + targetMEP, });
    }
    try
    {
      // The service is looked up on each call; failure to obtain it is caught and the method
      // returns null.
      final IVirtualizationService vsmService = BaseOSGiServices.getVirtualizationService();

      // A fixed en_US locale is requested regardless of the server's default locale.
      final Locale US = new Locale("en", "US", "");
      // The properties are requested for the element's object ID with an empty parameter list as
      // the request argument.
      virtProps = vsmService.getExtendedProperties(
          targetMEP.getObjectID(),
          new ParameterList(new Parameter[] {}),
          US,
          -1);
    }
    catch (Exception e)
    {
      LOGGER.throwing(CLASSNAME, METHODNAME, e);
    }
    if (LOGGER.isLoggable(Level.FINER))
    {
      LOGGER.exiting(CLASSNAME, METHODNAME, new Object[] {
          "\n ME:                 " + targetMEP,
          "\n virtProps: " + virtProps, });
    }
    return virtProps;
  }

  /**
   * Returns the AMS memory pool size for Power ensembles, looked up from PowerSystemInfoCollector
   * by the element's object ID. It returns 0 for other ensemble types, when the collector gives
   * null, or on any exception, so it never returns null.
   */
  public static Integer getAMSMemoryPoolSize(final IManageableElement targetMEP
      , EntityBase host)
  {
    final String METHODNAME = "getAMSMemoryPoolSize";
    Integer amsMemoryPoolSize = 0;
    String type = null;

    if (LOGGER.isLoggable(Level.FINER))
    {
      LOGGER.entering(CLASSNAME, METHODNAME, new Object[] {
          " ME:                 " + targetMEP });
    }

    try
    {
      // Get the System ID
      Long hostId = targetMEP.getObjectID();
      Ensemble ensemble = ((Member)host).getEnsemble();
      type = ensemble.getType();
      // The type is not null-checked here as it is in getTotalMemory. A null type throws, which
      // the catch turns into a pool size of 0.
      if(type.startsWith(Ensemble.EnsembleType.Power.toString()))
      {
        // get PowerSystemInfoCollector to get the AMS memory pool size
        amsMemoryPoolSize = PowerSystemInfoCollector.getAMSMemoryPoolSize(hostId);
        // if we are unable to obtain the AMS memory pool size, use 0
        if (null == amsMemoryPoolSize)
        {
          amsMemoryPoolSize = 0;
        }
      }
      else
      {
        amsMemoryPoolSize = 0;
      }      
    }
    catch (Exception e)
    {
      amsMemoryPoolSize = 0;
      LOGGER.throwing(CLASSNAME, METHODNAME, e);
    }

    if (LOGGER.isLoggable(Level.FINER))
    {
      LOGGER.exiting(CLASSNAME, METHODNAME, new StringBuilder()
          .append("\namsMemoryPoolSize: ").append(amsMemoryPoolSize)
          .append("\n")
          .append(" type:               ").append(type).toString());
    }
    return amsMemoryPoolSize;
  }

  /**
   * Fallback chain for Power ensembles: use the collector's system total; if that is null or -1,
   * use the member's stored total when it is positive, and otherwise DEFAULT_TOTAL_MEMORY_SIZE.
   * Other ensemble types, and any exception inside the try, skip the collector and use the
   * stored-or-default pair. For example, a collector result of -1 with a stored 16384 yields
   * 16384, while a stored 0 yields the default.
   */
  public static Integer getTotalMemory(final IManageableElement targetMEP
                                      , EntityBase host)
  {
    final String METHODNAME = "getTotalMemory";

    if (LOGGER.isLoggable(Level.FINER))
    {
      LOGGER.entering(CLASSNAME, METHODNAME, new Object[] {
          " ME:                 " + targetMEP });
    }

    Integer totalMemory = 0;
    String type = null;

    // Sits outside the try, so a host that is not a Member throws out of this method. getValueFor
    // catches that and returns null.
    Member member = (Member) host;
    Integer totalMemorySize = member.getTotalMemorySize();
    try
    {
      // Get the System ID
      Long hostId = targetMEP.getObjectID();
      Ensemble ensemble = ((Member) host).getEnsemble();
      type = ensemble.getType();
      if ((null != type) && (type.startsWith(Ensemble.EnsembleType.Power.toString())))
      {
        // get PowerSystemInfoCollector to get total system memory
        totalMemory = PowerSystemInfoCollector.getTotalMemory(hostId);
        // if we are unable to obtain the total memory of the system, set it to default
        if (null == totalMemory || totalMemory.intValue() == -1)
        {
          if(null != totalMemorySize && totalMemorySize > 0)
          {
            totalMemory = totalMemorySize;
          }
          else
          {
            totalMemory = PowerSystemInfoCollector.DEFAULT_TOTAL_MEMORY_SIZE;
          }
        }
      }
      else
      {
          if((null != totalMemorySize) && (totalMemorySize > 0))
          {
            totalMemory = totalMemorySize;
          }
          else
          {
            totalMemory = PowerSystemInfoCollector.DEFAULT_TOTAL_MEMORY_SIZE;
          }
      }
    }
    catch (Exception e)
    {
      if((null != totalMemorySize) && (totalMemorySize > 0))
      {
        totalMemory = totalMemorySize;
      }
      else
      {
        totalMemory = PowerSystemInfoCollector.DEFAULT_TOTAL_MEMORY_SIZE;
      }
      LOGGER.throwing(CLASSNAME, METHODNAME, e);
    }

    if (LOGGER.isLoggable(Level.FINER))
    {
      LOGGER.exiting(CLASSNAME, METHODNAME, new StringBuilder()
          .append("\ntotalMemory: ").append(totalMemory)
          .append("\n")
          .append(" type:               ").append(type).toString());
    }
    return totalMemory;
  }
}
