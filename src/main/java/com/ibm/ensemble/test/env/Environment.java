/*
 * Converts a test environment between an XML DOM document and a tree of setting objects, in both
 * directions. One constructor parses XML text and caches the first Environment, MetricsCycle,
 * State and Script elements. The other builds a fresh document from an EnvironmentSetting through
 * the create* helpers, which all draw their nodes from the shared doc field. getEnvironmentSetting
 * walks the cached elements back into settings through the get* helpers, and toString serializes
 * doc as indented XML. Enum values are stored as their constant names, so the names the writer
 * emits and the reader's valueOf calls must stay in step.
 */
package com.ibm.ensemble.test.env;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Each instance owns one DOM document. The element fields below point into it and are null when
 * parsed XML lacks the matching element.
 */
public class Environment
{

  /**
   * Tag and attribute names shared by the writer and the reader. Renaming one changes both sides
   * of the format at once, so XML saved under the old name would stop matching.
   */
  static private final String ENVIRONMENT = "Environment";
  static private final String METRICS_CYCLE = "MetricsCycle";
  static private final String STATE = "State";
  static private final String SCRIPT = "Script";
  static private final String ENSEMBLE = "Ensemble";
  static private final String NAME = "name";
  static private final String TYPE = "type";
  static private final String ID = "id";
  static private final String CONSTRAINTS = "Constraints";
  static private final String RESILIENCY_LEVEL = "ResiliencyLevel";
  /**
   * The HS_ID and VS_ID tags carry host names and virtual server names: the writer fills them from
   * getHostNames and getVsNames, and the reader passes their text to addHostName and addVsName.
   */
  static private final String HS_ID = "HS_ID";
  static private final String HS_IDS = "HS_IDS";
  static private final String VS_IDS = "VS_IDS";
  static private final String VS_ID = "VS_ID";
  static private final String PARAMETERS = "Parameters";
  static private final String RIGOR_TYPE = "RigorType";
  static private final String CONSTRAINT = "Constraint";
  static private final String CORE_NUM = "coreNum";
  static private final String HOSTNAME = "hostname";
  static private final String HOST = "Host";
  static private final String UNITS = "units";
  static private final String TOTAL = "total";
  static private final String HOST_RESOURCE = "HostResource";
  static private final String MPIO_COUNT = "MpioCount";
  static private final String MPIO_DEMAND = "MpioDemand";
  static private final String OPERATIONAL_STATE = "OperationalState";
  static private final String SECURITY_LABEL = "SecurityLabel";
  static private final String IS_ENCAPSULATED = "isEncapsulated";
  static private final String NUM_OF_CPUS = "numOfCPUs";
  static private final String VIRTUAL_SYSTEM = "VirtualSystem";
  static private final String SHARES = "shares";
  static private final String MAX = "max";
  static private final String MIN = "min";
  static private final String VM_RESOURCE = "VMResource";
  static private final String METRICS_GENERATOR = "MetricsGenerator";
  static private final String METRICS_GENERATOR_TYPE = "MetricsGeneratorType";
  /**
   * RelativeTime and UsagePercentage are list wrappers. Each of their ...Point children carries
   * one array entry, in array order.
   */
  static private final String RELATIVE_TIME_POINT = "RelativeTimePoint";
  static private final String RELATIVE_TIME = "RelativeTime";
  static private final String USAGE_PERCENTAGE_POINT = "UsagePercentagePoint";
  static private final String USAGE_PERCENTAGE = "UsagePercentage";
  static private final String VSC = "VirtualSystemCollection";
  static private final String VS_NAME = "VirtualSystemName";
  static private final String TEST_STEP = "TestStep";
  static private final String STEP_TYPE = "StepType";
  static private final String OVF_NAME = "OvfName";
  static private final String AUTO_START = "AutoStart";
  static private final String EVAC_HOST_NOT_VM = "EvacHostNotVm";
  static private final String EVAC_ID = "EvacId";
  static private final String LIVE_MIGRATE = "LiveMigrate";
  static private final String MAX_CON_RELOC = "MaxConReloc";
  static private final String ENSEMBLE_NAME = "EnsembleName";
  static private final String HOST_NAME = "HostName";
  static private final String EXECUTE_NOT_CANCEL = "ExecuteNotCancel";

  /**
   * Package-visible document that every create* helper allocates nodes from, so it must be
   * assigned before any helper runs.
   */
  Document doc;
  private Element envElem;
  /**
   * Cached sections of the document. Each stays null when parsed XML has no such element;
   * getEnvironmentSetting then skips that section, or uses -1 for the metrics cycle.
   */
  private Element metricsCycleElem = null;
  private Element stateElem = null;
  private Element scriptElem = null;

  /**
   * Parses the XML text and caches the first element of each section found anywhere in the
   * document. Any failure is wrapped in EnvironmentParseException, whether it is malformed XML, a
   * DOCTYPE rejected by the feature below, or a parser that does not support that feature.
   */
  public Environment(String envXML) throws EnvironmentParseException
  {

    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    try
    {
      // reject DOCTYPE declarations so no external entities are resolved
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      DocumentBuilder builder = factory.newDocumentBuilder();
      doc = builder.parse(new InputSource(new StringReader(envXML)));
      // item(0) returns null when no Environment element exists, so envElem can be null even after
      // a successful parse.
      envElem = (Element) doc.getElementsByTagName(ENVIRONMENT).item(0);
      // getElementsByTagName searches the whole document, not just Environment's children. The
      // first MetricsCycle in document order wins, wherever it sits.
      NodeList nodeList = doc.getElementsByTagName(METRICS_CYCLE);
      if (nodeList.getLength() > 0)
        metricsCycleElem = (Element) nodeList.item(0);

      nodeList = doc.getElementsByTagName(STATE);
      if (nodeList.getLength() > 0)
        stateElem = (Element) nodeList.item(0);

      nodeList = doc.getElementsByTagName(SCRIPT);
      if (nodeList.getLength() > 0)
        scriptElem = (Element) nodeList.item(0);
    }
    catch (Exception e)
    {
      throw new EnvironmentParseException(e);
    }
  }

  /**
   * Builds a new document with the layout Environment > MetricsCycle, State, Script. State gets
   * one Ensemble per value of the settings' ensemble map, in that map's iteration order.
   */
  public Environment(EnvironmentSetting environmentSetting) throws EnvironmentParseException
  {
    // create the environment document using the environmentSetting
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    try
    {
      DocumentBuilder builder = factory.newDocumentBuilder();
      doc = builder.newDocument();
    }
    catch (ParserConfigurationException e)
    {
      // Only the builder setup can throw a checked exception here; the rest of the constructor
      // works on the in-memory document.
      throw new EnvironmentParseException(e);
    }

    // doc was assigned just above, which every create* helper below relies on.
    envElem = doc.createElement(ENVIRONMENT);
    doc.appendChild(envElem);

    metricsCycleElem = doc.createElement(METRICS_CYCLE);
    // Written as decimal text, so a cycle of 30000 becomes the text 30000, which
    // getEnvironmentSetting parses back with Long.valueOf.
    metricsCycleElem.setTextContent(Long.toString(environmentSetting.getMetricsCycle()));

    envElem.appendChild(metricsCycleElem);

    // State
    stateElem = doc.createElement(STATE);
    envElem.appendChild(stateElem);

    Collection<EnsembleSetting> ensembles = environmentSetting.getEnsembles().values();
    for (EnsembleSetting ensembleSetting : ensembles)
    {
      Element ensembleElem = createEnsembleElement(ensembleSetting);
      stateElem.appendChild(ensembleElem);
    }

    // createScriptElem also assigns the scriptElem field itself, so this line stores the same
    // element again.
    scriptElem = createScriptElem(environmentSetting.getScriptSetting());
    envElem.appendChild(scriptElem);

  }

  /**
   * Builds one TestStep per step in script order, tags each with its StepType name, and adds only
   * the children that step type uses. Every handled type except CREATE_ENSEMBLE writes an
   * EnsembleName child first. FREEZE and SAVE have no case, fall to the default branch, and keep
   * just the StepType attribute.
   */
  private Element createScriptElem(ScriptSetting scriptSetting)
  {
    // Assigns the field rather than a local, so each call replaces the cached Script element.
    scriptElem = doc.createElement(SCRIPT);
    for (TestStepSetting testStepSetting : scriptSetting.getTestSteps())
    {
      Element testStepElem = doc.createElement(TEST_STEP);
      scriptElem.appendChild(testStepElem);
      StepType stepType = testStepSetting.getStepType();
      // The constant name, e.g. URGENT_EVAC, is what getTestStepSetting later upper-cases and
      // passes to StepType.valueOf.
      testStepElem.setAttribute(STEP_TYPE, stepType.name());
      switch (stepType)
      {
      case CREATE_ENSEMBLE:
      {
        // The whole ensemble is embedded, and the reader picks it up as the first Ensemble
        // descendant of the step.
        Element ensembleElem = createEnsembleElement(testStepSetting.getEnsembleSetting());
        testStepElem.appendChild(ensembleElem);
        break;
      }
      case CREATE_HOST:
      {
        Element ensembleNameElem = doc.createElement(ENSEMBLE_NAME);
        ensembleNameElem.setTextContent(testStepSetting.getEnsembleName());
        testStepElem.appendChild(ensembleNameElem);

        Element hostElem = createHostElement(testStepSetting.getHostSetting());
        testStepElem.appendChild(hostElem);
        break;
      }
      case DEPLOY:
      {
        Element ensembleNameElem = doc.createElement(ENSEMBLE_NAME);
        ensembleNameElem.setTextContent(testStepSetting.getEnsembleName());
        testStepElem.appendChild(ensembleNameElem);

        // ExecuteNotCancel holds isExecute as the text true or false. The reader uses
        // Boolean.parseBoolean, which yields false for anything other than true in any letter
        // case.
        Element executeElem = doc.createElement(EXECUTE_NOT_CANCEL);
        executeElem.setTextContent(Boolean.toString(testStepSetting.isExecute()));
        testStepElem.appendChild(executeElem);

        Element autoStartElem = doc.createElement(AUTO_START);
        autoStartElem.setTextContent(Boolean.toString(testStepSetting.isAutoStart()));
        testStepElem.appendChild(autoStartElem);

        // The collection is embedded whole and is read back from the step's first
        // VirtualSystemCollection descendant.
        Element vscElem = createVSCElement(testStepSetting.getVirtualSystemCollectionSetting());
        testStepElem.appendChild(vscElem);

        break;
      }
      case OPTIMIZE:
      {
        Element ensembleNameElem = doc.createElement(ENSEMBLE_NAME);
        ensembleNameElem.setTextContent(testStepSetting.getEnsembleName());
        testStepElem.appendChild(ensembleNameElem);

        Element executeElem = doc.createElement(EXECUTE_NOT_CANCEL);
        executeElem.setTextContent(Boolean.toString(testStepSetting.isExecute()));
        testStepElem.appendChild(executeElem);
        break;
      }
      case REMOVE_ENSEMBLE:
      {
        Element ensembleNameElem = doc.createElement(ENSEMBLE_NAME);
        ensembleNameElem.setTextContent(testStepSetting.getEnsembleName());
        testStepElem.appendChild(ensembleNameElem);
        break;
      }
      case REMOVE_HOST:
      {
        Element ensembleNameElem = doc.createElement(ENSEMBLE_NAME);
        ensembleNameElem.setTextContent(testStepSetting.getEnsembleName());
        testStepElem.appendChild(ensembleNameElem);

        Element hostNameElem = doc.createElement(HOST_NAME);
        hostNameElem.setTextContent(testStepSetting.getHostName());
        testStepElem.appendChild(hostNameElem);
        break;
      }
      case ADD_CONSTRAINT:
      {
        Element ensembleNameElem = doc.createElement(ENSEMBLE_NAME);
        ensembleNameElem.setTextContent(testStepSetting.getEnsembleName());
        testStepElem.appendChild(ensembleNameElem);

        Element constraintElem = createConstraintElem(testStepSetting.getConstraintSetting());
        testStepElem.appendChild(constraintElem);
        break;
      }
      case REMOVE_VSC:
      {
        Element ensembleNameElem = doc.createElement(ENSEMBLE_NAME);
        ensembleNameElem.setTextContent(testStepSetting.getEnsembleName());
        testStepElem.appendChild(ensembleNameElem);

        Element executeElem = doc.createElement(EXECUTE_NOT_CANCEL);
        executeElem.setTextContent(Boolean.toString(testStepSetting.isExecute()));
        testStepElem.appendChild(executeElem);

        // The collection name goes in an OvfName element and comes back through setVscName.
        Element vscNameElem = doc.createElement(OVF_NAME);
        vscNameElem.setTextContent(testStepSetting.getVscName());
        testStepElem.appendChild(vscNameElem);
        break;
      }
      case EVAC:
      {
        Element ensembleNameElem = doc.createElement(ENSEMBLE_NAME);
        ensembleNameElem.setTextContent(testStepSetting.getEnsembleName());
        testStepElem.appendChild(ensembleNameElem);

        Element executeElem = doc.createElement(EXECUTE_NOT_CANCEL);
        executeElem.setTextContent(Boolean.toString(testStepSetting.isExecute()));
        testStepElem.appendChild(executeElem);

        Element evacHostNotVmElem = doc.createElement(EVAC_HOST_NOT_VM);
        evacHostNotVmElem.setTextContent(Boolean.toString(testStepSetting.isEvacHostNotVm()));
        testStepElem.appendChild(evacHostNotVmElem);

        // One EvacId per entry of getEvacSet, in that set's iteration order. An empty set writes
        // none, and the reader then leaves the step's evac set as TestStepSetting created it.
        for (String id : testStepSetting.getEvacSet())
        {
          Element idElem = doc.createElement(EVAC_ID);
          idElem.setTextContent(id);
          testStepElem.appendChild(idElem);
        }

        Element liveMigrateElem = doc.createElement(LIVE_MIGRATE);
        liveMigrateElem.setTextContent(Boolean.toString(testStepSetting.isLiveMigrate()));
        testStepElem.appendChild(liveMigrateElem);

        break;
      }
      case URGENT_EVAC:
      {
        Element ensembleNameElem = doc.createElement(ENSEMBLE_NAME);
        ensembleNameElem.setTextContent(testStepSetting.getEnsembleName());
        testStepElem.appendChild(ensembleNameElem);

        Element executeElem = doc.createElement(EXECUTE_NOT_CANCEL);
        executeElem.setTextContent(Boolean.toString(testStepSetting.isExecute()));
        testStepElem.appendChild(executeElem);
        
        // Same id list as EVAC but without EvacHostNotVm, and MaxConReloc follows LiveMigrate.
        for (String id : testStepSetting.getEvacSet())
        {
          Element idElem = doc.createElement(EVAC_ID);
          idElem.setTextContent(id);
          testStepElem.appendChild(idElem);
        }

        Element liveMigrateElem = doc.createElement(LIVE_MIGRATE);
        liveMigrateElem.setTextContent(Boolean.toString(testStepSetting.isLiveMigrate()));
        testStepElem.appendChild(liveMigrateElem);

        Element maxConRelocElem = doc.createElement(MAX_CON_RELOC);
        // Written with toString. On reading, empty text becomes null and any other text goes
        // through Integer.valueOf.
        maxConRelocElem.setTextContent(testStepSetting.getMaxConReloc().toString());
        testStepElem.appendChild(maxConRelocElem);

        break;
      }
      default:
        // Reached by FREEZE and SAVE. The step element stays in the script with only its StepType
        // attribute, and a message goes to standard error.
        System.err.println("Unknown step type");
        break;
      }
    }
    return scriptElem;
  }

  /**
   * Writes attributes id, type and name first. The Constraints wrapper is always written even when
   * the list is empty, followed by Host and then VirtualSystemCollection elements directly under
   * Ensemble. Hosts and collections come from map values, so their order is the maps' iteration
   * order.
   */
  private Element createEnsembleElement(EnsembleSetting ensembleSetting)
  {
    Element ensembleElem = doc.createElement(ENSEMBLE);
    ensembleElem.setAttribute(ID, ensembleSetting.getEnsembleId());
    ensembleElem.setAttribute(TYPE, ensembleSetting.getEnsembleType().name());
    ensembleElem.setAttribute(NAME, ensembleSetting.getEnsembleName());

    // populate ensemble element
    Element constraintsElem = doc.createElement(CONSTRAINTS);
    ensembleElem.appendChild(constraintsElem);
    for (ConstraintSetting constraintSetting : ensembleSetting.getConstraints())
    {
      Element constraintElem = createConstraintElem(constraintSetting);
      constraintsElem.appendChild(constraintElem);
    }
    for (HostSetting hostSetting : ensembleSetting.getHosts().values())
    {
      Element hostElem = createHostElement(hostSetting);
      ensembleElem.appendChild(hostElem);
    }
    for (VSCSetting vscSetting : ensembleSetting.getVirtualSystemCollections().values())
    {
      Element vscElem = createVSCElement(vscSetting);
      ensembleElem.appendChild(vscElem);
    }
    return ensembleElem;
  }

  /**
   * The collection's own name becomes the name attribute, and each member name becomes one
   * VirtualSystemName child, in list order.
   */
  private Element createVSCElement(VSCSetting vscSetting)
  {
    Element vscElem = doc.createElement(VSC);
    vscElem.setAttribute(NAME, vscSetting.getVscName());
    for (String virtualServerName : vscSetting.getVirtualServerNames())
    {
      Element virtualServerNameElem = doc.createElement(VS_NAME);
      virtualServerNameElem.setTextContent(virtualServerName);
      vscElem.appendChild(virtualServerNameElem);
    }
    return vscElem;
  }

  /**
   * Children are written in the order hostname, coreNum, optional MpioCount, HostResource entries,
   * then VirtualSystem entries. hostname and coreNum are always written, and getHostSetting
   * requires both.
   */
  private Element createHostElement(HostSetting hostSetting)
  {
    Element hostElem = doc.createElement(HOST);
    hostElem.setAttribute(ID, hostSetting.getHostId());

    Element hostnameElem = doc.createElement(HOSTNAME);
    hostnameElem.setTextContent(hostSetting.getHostName());
    hostElem.appendChild(hostnameElem);

    Element coreNumElem = doc.createElement(CORE_NUM);
    coreNumElem.setTextContent(Integer.toString(hostSetting.getCoreNum()));
    hostElem.appendChild(coreNumElem);

    Integer mpioCount = hostSetting.getMpioCount();
    // MpioCount is optional: a null count writes no element, and getHostSetting then never calls
    // setMpioCount.
    if (mpioCount != null)
    {
      Element mpioCountElem = doc.createElement(MPIO_COUNT);
      mpioCountElem.setTextContent(Integer.toString(mpioCount));
      hostElem.appendChild(mpioCountElem);
    }

    for (HostResourceSetting hostResourceSetting : hostSetting.getHostResources().values())
    {
      Element hostResourceElem = doc.createElement(HOST_RESOURCE);
      hostElem.appendChild(hostResourceElem);
      hostResourceElem.setAttribute(TYPE, hostResourceSetting.getResourceType().name());
      hostResourceElem.setAttribute(UNITS, hostResourceSetting.getAllocationUnits().name());

      Element totalElem = doc.createElement(TOTAL);
      totalElem.setTextContent(Long.toString(hostResourceSetting.getTotal()));
      hostResourceElem.appendChild(totalElem);
    }

    for (VirtualServerSetting virtualServerSetting : hostSetting.getVirtualServers().values())
    {
      Element virtualServerElem = createVirtualServerElement(virtualServerSetting);
      hostElem.appendChild(virtualServerElem);
    }

    return hostElem;
  }

  /**
   * Always writes isEncapsulated, so the reader's default of true for a missing attribute only
   * comes into play for XML produced elsewhere.
   */
  private Element createVirtualServerElement(VirtualServerSetting virtualServerSetting)
  {
    Element virtualServerElem = doc.createElement(VIRTUAL_SYSTEM);
    virtualServerElem.setAttribute(ID, virtualServerSetting.getVirtualServerId());
    virtualServerElem.setAttribute(NAME, virtualServerSetting.getVirtualServerName());
    virtualServerElem.setAttribute(IS_ENCAPSULATED, Boolean.toString(virtualServerSetting.isEncapsulated()));
    virtualServerElem.setAttribute(OPERATIONAL_STATE, virtualServerSetting.getOperationalState().name());

    Element numOfCPUsElem = doc.createElement(NUM_OF_CPUS);
    numOfCPUsElem.setTextContent(virtualServerSetting.getNumOfCPUs().toString());
    virtualServerElem.appendChild(numOfCPUsElem);

    Element secLabelElem = doc.createElement(SECURITY_LABEL);
    secLabelElem.setTextContent(virtualServerSetting.getSecurityLabel());
    virtualServerElem.appendChild(secLabelElem);

    // MpioDemand follows the same optional pattern as a host's MpioCount.
    Integer mpioDemand = virtualServerSetting.getMpioDemand();
    if (mpioDemand != null)
    {
      Element mpioDemandElem = doc.createElement(MPIO_DEMAND);
      mpioDemandElem.setTextContent(Integer.toString(mpioDemand));
      virtualServerElem.appendChild(mpioDemandElem);
    }

    for (VMResourceSetting vmResourceSetting : virtualServerSetting.getVmResources().values())
    {
      Element vmResourceElem = createVMResourceElement(vmResourceSetting);
      virtualServerElem.appendChild(vmResourceElem);
    }
    return virtualServerElem;
  }

  /**
   * min carries the reservation and max the limit, both written with toString, followed by shares.
   * The MetricsGenerator block is added only when a generator is set. Its RelativeTime and
   * UsagePercentage lists are each added only when their array is non-null.
   */
  private Element createVMResourceElement(VMResourceSetting vmResourceSetting)
  {
    Element vmResourceElem = doc.createElement(VM_RESOURCE);
    vmResourceElem.setAttribute(TYPE, vmResourceSetting.getResourceType().name());
    vmResourceElem.setAttribute(UNITS, vmResourceSetting.getAllocationUnits().name());

    Element minElem = doc.createElement(MIN);
    minElem.setTextContent(vmResourceSetting.getReservation().toString());
    vmResourceElem.appendChild(minElem);

    Element maxElem = doc.createElement(MAX);
    maxElem.setTextContent(vmResourceSetting.getLimit().toString());
    vmResourceElem.appendChild(maxElem);

    Element sharesElem = doc.createElement(SHARES);
    sharesElem.setTextContent(vmResourceSetting.getShares().toString());
    vmResourceElem.appendChild(sharesElem);

    MetricsGeneratorSetting metricsGeneratorSetting = vmResourceSetting.getMetricsGeneratorSetting();
    if (metricsGeneratorSetting != null)
    {
      Element metricsGeneratorElem = doc.createElement(METRICS_GENERATOR);
      vmResourceElem.appendChild(metricsGeneratorElem);
      metricsGeneratorElem.setAttribute(METRICS_GENERATOR_TYPE, metricsGeneratorSetting.getMetricsGeneratorType().name());
      Element paramsElem = doc.createElement(PARAMETERS);
      metricsGeneratorElem.appendChild(paramsElem);
      long[] relativeTime = metricsGeneratorSetting.getRelativeTime();
      if (relativeTime != null)
      {
        Element relativeTimeElem = doc.createElement(RELATIVE_TIME);
        paramsElem.appendChild(relativeTimeElem);
        // Each array entry becomes one point in index order. For example, {0, 60, 120} gives three
        // RelativeTimePoint children with texts 0, 60 and 120. An empty array still writes the
        // empty wrapper, which reads back as an empty array.
        for (int n = 0; n < relativeTime.length; n++)
        {
          Element relativeTimePointElem = doc.createElement(RELATIVE_TIME_POINT);
          relativeTimePointElem.setTextContent(Long.toString(relativeTime[n]));
          relativeTimeElem.appendChild(relativeTimePointElem);
        }

      }
      int[] usagePercentage = metricsGeneratorSetting.getUsagePercentage();
      if (usagePercentage != null)
      {
        Element usagePercentageElem = doc.createElement(USAGE_PERCENTAGE);
        paramsElem.appendChild(usagePercentageElem);
        for (int n = 0; n < usagePercentage.length; n++)
        {
          Element usagePercentagePointElem = doc.createElement(USAGE_PERCENTAGE_POINT);
          usagePercentagePointElem.setTextContent(Integer.toString(usagePercentage[n]));
          usagePercentageElem.appendChild(usagePercentagePointElem);
        }
      }
    }
    return vmResourceElem;
  }

  /**
   * Both type attributes are constant names, and Parameters is always written. VS_IDS appears
   * whenever a name set exists, HS_IDS only for MAY_NOT_LOCATE and MAY_ONLY_LOCATE, and
   * ResiliencyLevel only for RESILIENT_VE and LOCKED.
   */
  private Element createConstraintElem(ConstraintSetting constraintSetting)
  {
    Element constraintElem = doc.createElement(CONSTRAINT);
    constraintElem.setAttribute(RIGOR_TYPE, constraintSetting.getAdviceRigorType().name());
    constraintElem.setAttribute(TYPE, constraintSetting.getAdviceType().name());

    Element paramsElem = doc.createElement(PARAMETERS);
    constraintElem.appendChild(paramsElem);

    Set<String> vsNames = constraintSetting.getVsNames();
    if (vsNames != null)
    {
      Element vsIdsElem = doc.createElement(VS_IDS);
      paramsElem.appendChild(vsIdsElem);
      for (String vsName : constraintSetting.getVsNames())
      {
        Element vsIdElem = doc.createElement(VS_ID);
        vsIdElem.setTextContent(vsName);
        vsIdsElem.appendChild(vsIdElem);
      }
    }
    // For the other advice types no HS_IDS is written even if the setting holds host names. Those
    // names therefore do not come back from a write and read, e.g. for MAY_NOT_COLOCATE.
    if (constraintSetting.getAdviceType().equals(AdviceType.MAY_NOT_LOCATE) || constraintSetting.getAdviceType().equals(AdviceType.MAY_ONLY_LOCATE))
    {
      Set<String> hostNames = constraintSetting.getHostNames();
      if (hostNames != null)
      {
        Element hsIdsElem = doc.createElement(HS_IDS);
        paramsElem.appendChild(hsIdsElem);

        for (String hostName : hostNames)
        {
          Element hsIdElem = doc.createElement(HS_ID);
          hsIdElem.setTextContent(hostName);
          hsIdsElem.appendChild(hsIdElem);
        }
      }
    }
    if (constraintSetting.getAdviceType().equals(AdviceType.RESILIENT_VE) || constraintSetting.getAdviceType().equals(AdviceType.LOCKED))
    {
      Element resiliencyLevelElem = doc.createElement(RESILIENCY_LEVEL);
      // Written as the exact constant name. The reader passes it to valueOf without upper-casing,
      // so the case must match.
      resiliencyLevelElem.setTextContent(constraintSetting.getResiliencyLevel().name());
      paramsElem.appendChild(resiliencyLevelElem);
    }
    return constraintElem;
  }

  /**
   * Rebuilds settings from whichever cached sections exist. An absent State yields no ensembles,
   * and an absent Script leaves the script setting unset rather than empty.
   */
  public EnvironmentSetting getEnvironmentSetting()
  {
    EnvironmentSetting environmentSetting = new EnvironmentSetting();
    // parse the xml doc into an environmentSetting

    long metricsCycle = -1;
    if (metricsCycleElem != null)
    {
      // An absent element and an unparseable value both end as -1. For example, the text abc or
      // empty text makes Long.valueOf throw NumberFormatException, which falls into the catch.
      try
      {
        metricsCycle = Long.valueOf(metricsCycleElem.getTextContent());
      }
      catch (Exception e)
      {
        // leave metrics cycle set to -1, i.e. invalid
        metricsCycle = -1;
      }
    }

    environmentSetting.setMetricsCycle(metricsCycle);

    if (stateElem != null)
    {
      // Searches all descendants of State, so Ensemble elements at any depth are read, in document
      // order.
      NodeList nodeList = stateElem.getElementsByTagName(ENSEMBLE);
      for (int i = 0; i < nodeList.getLength(); i++)
      {
        Node node = nodeList.item(i);
        if (node instanceof Element)
        {
          EnsembleSetting ensembleSetting = getEnsembleSetting((Element) node);
          environmentSetting.addEnsemble(ensembleSetting);
        }
      }
    }

    if (scriptElem != null)
    {
      ScriptSetting scriptSetting = new ScriptSetting();
      environmentSetting.setScriptSetting(scriptSetting);

      // Test steps are added in document order, which matches the order createScriptElem wrote
      // them in.
      NodeList nodeList = scriptElem.getElementsByTagName(TEST_STEP);
      for (int i = 0; i < nodeList.getLength(); i++)
      {
        Node node = nodeList.item(i);
        if (node instanceof Element)
        {
          TestStepSetting testStepSetting = getTestStepSetting((Element) node);
          scriptSetting.addTestStep(testStepSetting);
        }
      }
    }
    return environmentSetting;
  }

  /**
   * Does not switch on the step type. Instead it probes each known child tag and copies the first
   * match, so the step element's content alone decides which fields get set. Fields whose tag is
   * absent keep TestStepSetting's defaults. Unknown StepType text makes valueOf throw
   * IllegalArgumentException, which propagates to the caller.
   */
  private TestStepSetting getTestStepSetting(Element testStepElem)
  {
    TestStepSetting testStepSetting = new TestStepSetting();

    String testStepTypeStr = testStepElem.getAttribute(STEP_TYPE);
    // Upper-casing also accepts lower-case text, e.g. deploy maps to DEPLOY.
    StepType stepType = StepType.valueOf(testStepTypeStr.toUpperCase());
    testStepSetting.setStepType(stepType);

    // These lookups search all descendants of the step, not just its direct children, and take the
    // first match in document order.
    NodeList ensembleElemList = testStepElem.getElementsByTagName(ENSEMBLE);
    if (ensembleElemList.getLength() > 0)
    {
      Element ensembleElem = (Element) ensembleElemList.item(0);
      EnsembleSetting ensembleSetting = getEnsembleSetting(ensembleElem);
      testStepSetting.setEnsembleSetting(ensembleSetting);
    }

    NodeList hostElemList = testStepElem.getElementsByTagName(HOST);
    if (hostElemList.getLength() > 0)
    {
      Element hostElem = (Element) hostElemList.item(0);
      HostSetting hostSetting = getHostSetting(hostElem);
      testStepSetting.setHostSetting(hostSetting);
    }

    NodeList vscElemList = testStepElem.getElementsByTagName(VSC);
    if (vscElemList.getLength() > 0)
    {
      Element vscElem = (Element) vscElemList.item(0);
      VSCSetting vscSetting = getVSCSetting(vscElem);
      testStepSetting.setVirtualSystemCollectionSetting(vscSetting);
    }

    NodeList constraintElemList = testStepElem.getElementsByTagName(CONSTRAINT);
    if (constraintElemList.getLength() > 0)
    {
      Element constraintElem = (Element) constraintElemList.item(0);
      ConstraintSetting constraintSetting = getConstraintSetting(constraintElem);
      testStepSetting.setConstraintSetting(constraintSetting);
    }

    NodeList ensembleNameElemList = testStepElem.getElementsByTagName(ENSEMBLE_NAME);
    if (ensembleNameElemList.getLength() > 0)
    {
      Element ensembleNameElem = (Element) ensembleNameElemList.item(0);
      testStepSetting.setEnsembleName(ensembleNameElem.getTextContent());
    }

    NodeList hostNameElemList = testStepElem.getElementsByTagName(HOST_NAME);
    if (hostNameElemList.getLength() > 0)
    {
      Element hostNameElem = (Element) hostNameElemList.item(0);
      testStepSetting.setHostName(hostNameElem.getTextContent());
    }

    NodeList vscNameElemList = testStepElem.getElementsByTagName(OVF_NAME);
    if (vscNameElemList.getLength() > 0)
    {
      Element vscNameElem = (Element) vscNameElemList.item(0);
      testStepSetting.setVscName(vscNameElem.getTextContent());
    }

    NodeList execElemList = testStepElem.getElementsByTagName(EXECUTE_NOT_CANCEL);
    if (execElemList.getLength() > 0)
    {
      Element execElem = (Element) execElemList.item(0);
      testStepSetting.setExecute(Boolean.parseBoolean(execElem.getTextContent()));
    }

    NodeList autoStartElemList = testStepElem.getElementsByTagName(AUTO_START);
    if (autoStartElemList.getLength() > 0)
    {
      Element autoStartElem = (Element) autoStartElemList.item(0);
      testStepSetting.setAutoStart(Boolean.parseBoolean(autoStartElem.getTextContent()));
    }

    NodeList evacHostElemList = testStepElem.getElementsByTagName(EVAC_HOST_NOT_VM);
    if (evacHostElemList.getLength() > 0)
    {
      Element evacHostElem = (Element) evacHostElemList.item(0);
      testStepSetting.setEvacHostNotVm(Boolean.parseBoolean(evacHostElem.getTextContent()));
    }

    NodeList liveMigrateElemList = testStepElem.getElementsByTagName(LIVE_MIGRATE);
    if (liveMigrateElemList.getLength() > 0)
    {
      Element liveMigrateElem = (Element) liveMigrateElemList.item(0);
      testStepSetting.setLiveMigrate(Boolean.parseBoolean(liveMigrateElem.getTextContent()));
    }

    NodeList maxConRelocElemList = testStepElem.getElementsByTagName(MAX_CON_RELOC);
    if (maxConRelocElemList.getLength() > 0)
    {
      Element maxConRelocElem = (Element) maxConRelocElemList.item(0);
      String maxConRelocStr = maxConRelocElem.getTextContent();
      // Empty text maps to null instead of reaching Integer.valueOf. Non-numeric text still throws
      // NumberFormatException.
      testStepSetting.setMaxConReloc(maxConRelocStr.isEmpty() ? null : Integer.valueOf(maxConRelocStr));
    }

    NodeList evacIdElemList = testStepElem.getElementsByTagName(EVAC_ID);
    // The set is created only when at least one EvacId exists. The insertion-ordered set is in
    // place before addEvacId runs, so the ids keep their document order.
    if (evacIdElemList.getLength() > 0)
    {
      testStepSetting.setEvacSet(new java.util.LinkedHashSet<String>());
    }
    for (int i=0; i<evacIdElemList.getLength(); i++)
    {
      Node node = evacIdElemList.item(i);
      if (node instanceof Element)
      {
        Element evacIdElem = (Element) node;
        testStepSetting.addEvacId(evacIdElem.getTextContent());
      }
    }
    return testStepSetting;
  }

  /**
   * Type, id and name come from attributes. A missing attribute reads as empty text, and an empty
   * type then fails in EnsembleType.valueOf.
   */
  private EnsembleSetting getEnsembleSetting(Element ensembleElem)
  {
    EnsembleSetting ensembleSetting = new EnsembleSetting();

    String ensembleTypeStr = ensembleElem.getAttribute(TYPE);
    // For example, kvm upper-cases to KVM. The constants P, KVM and TEST are all upper case, so
    // upper-casing never prevents a match.
    EnsembleType ensembleType = EnsembleType.valueOf(ensembleTypeStr.toUpperCase());
    ensembleSetting.setEnsembleType(ensembleType);

    String ensembleId = ensembleElem.getAttribute(ID);
    ensembleSetting.setEnsembleId(ensembleId);

    String ensembleName = ensembleElem.getAttribute(NAME);
    ensembleSetting.setEnsembleName(ensembleName);

    // Only the first Constraints wrapper is read, and each Constraint descendant of it becomes one
    // setting.
    NodeList constraintsElemList = ensembleElem.getElementsByTagName(CONSTRAINTS);
    if (constraintsElemList.getLength() > 0)
    {
      Element constraintsElem = (Element) constraintsElemList.item(0);

      NodeList nodeList = constraintsElem.getElementsByTagName(CONSTRAINT);
      for (int i = 0; i < nodeList.getLength(); i++)
      {
        Node node = nodeList.item(i);
        if (node instanceof Element)
        {
          ConstraintSetting constraintSetting = getConstraintSetting((Element) node);
          ensembleSetting.addConstraint(constraintSetting);
        }
      }
    }

    // Host and collection lookups search the whole ensemble subtree, in document order.
    NodeList nodeList = ensembleElem.getElementsByTagName(HOST);
    for (int i = 0; i < nodeList.getLength(); i++)
    {
      Node node = nodeList.item(i);
      if (node instanceof Element)
      {
        HostSetting hostSetting = getHostSetting((Element) node);
        ensembleSetting.addHost(hostSetting);
      }
    }

    NodeList vscElemList = ensembleElem.getElementsByTagName(VSC);
    for (int i = 0; i < vscElemList.getLength(); i++)
    {
      Node node = vscElemList.item(i);
      if (node instanceof Element)
      {
        VSCSetting vscSetting = getVSCSetting((Element) node);
        ensembleSetting.addVirtualSystemCollection(vscSetting);
      }
    }
    return ensembleSetting;
  }

  private VSCSetting getVSCSetting(Element vscElem)
  {
    VSCSetting vscSetting = new VSCSetting();
    String vscName = vscElem.getAttribute(NAME);
    vscSetting.setVscName(vscName);
    NodeList virtualServerNameElemList = vscElem.getElementsByTagName(VS_NAME);
    for (int i = 0; i < virtualServerNameElemList.getLength(); i++)
    {
      Element virtualServerNameElem = (Element) virtualServerNameElemList.item(i);
      vscSetting.addVirtualServerName(virtualServerNameElem.getTextContent());
    }
    return vscSetting;
  }

  /**
   * hostname and coreNum are required. If either is absent, item(0) returns null and the following
   * call throws NullPointerException, which propagates to the caller.
   */
  private HostSetting getHostSetting(Element hostElem)
  {
    HostSetting hostSetting = new HostSetting();

    String hostId = hostElem.getAttribute(ID);
    hostSetting.setHostId(hostId);

    Element hostNameElem = (Element) hostElem.getElementsByTagName(HOSTNAME).item(0);
    hostSetting.setHostName(hostNameElem.getTextContent());

    Element numCoresElem = (Element) hostElem.getElementsByTagName(CORE_NUM).item(0);
    // Integer.valueOf throws NumberFormatException on non-numeric text such as 4 cores.
    hostSetting.setCoreNum(Integer.valueOf(numCoresElem.getTextContent()));

    NodeList mpioCountElemList = hostElem.getElementsByTagName(MPIO_COUNT);
    if (mpioCountElemList.getLength() > 0)
    {
      Element mpioCountElem = (Element) mpioCountElemList.item(0);
      hostSetting.setMpioCount(Integer.valueOf(mpioCountElem.getTextContent()));
    }

    NodeList hostResourceElemList = hostElem.getElementsByTagName(HOST_RESOURCE);
    for (int i = 0; i < hostResourceElemList.getLength(); i++)
    {
      Element hostResourceElem = (Element) hostResourceElemList.item(i);
      HostResourceSetting hostResourceSetting = new HostResourceSetting();

      String resourceTypeStr = hostResourceElem.getAttribute(TYPE);
      // The resource type is upper-cased but the units below are not. AllocationUnits mixes cases,
      // so upper-casing Ghz would give GHZ and match no constant; units text must match a constant
      // exactly.
      ResourceType resourceType = ResourceType.valueOf(resourceTypeStr.toUpperCase());
      hostResourceSetting.setResourceType(resourceType);

      String allocationUnitsStr = hostResourceElem.getAttribute(UNITS);
      AllocationUnits allocationUnits = AllocationUnits.valueOf(allocationUnitsStr);
      hostResourceSetting.setAllocationUnits(allocationUnits);

      Element totalElem = (Element) hostResourceElem.getElementsByTagName(TOTAL).item(0);
      hostResourceSetting.setTotal(Long.valueOf(totalElem.getTextContent()));
      hostSetting.addHostResource(hostResourceSetting);
    }

    NodeList virtualServerElemList = hostElem.getElementsByTagName(VIRTUAL_SYSTEM);
    for (int i = 0; i < virtualServerElemList.getLength(); i++)
    {
      Node node = virtualServerElemList.item(i);
      if (node instanceof Element)
      {
        VirtualServerSetting virtualServerSetting = getVirtualServerSetting((Element) node);
        hostSetting.addVirtualServer(virtualServerSetting);
      }
    }
    return hostSetting;
  }

  /**
   * Reads the id and name attributes, the encapsulation flag and the operational state. The
   * numOfCPUs and SecurityLabel children are required in the same way as a host's hostname.
   */
  private VirtualServerSetting getVirtualServerSetting(Element virtualServerElem)
  {
    VirtualServerSetting virtualServerSetting = new VirtualServerSetting();

    String virtualServerId = virtualServerElem.getAttribute(ID);
    virtualServerSetting.setVirtualServerId(virtualServerId);

    String virtualServerName = virtualServerElem.getAttribute(NAME);
    virtualServerSetting.setVirtualServerName(virtualServerName);

    // A missing isEncapsulated attribute defaults to true. When the attribute is present,
    // Boolean.valueOf gives true only for true in any case, so text like yes reads as false.
    if (!virtualServerElem.hasAttribute(IS_ENCAPSULATED))
      virtualServerSetting.setEncapsulated(true);
    else
    {
      String isEncapsulatedStr = virtualServerElem.getAttribute(IS_ENCAPSULATED);
      virtualServerSetting.setEncapsulated(Boolean.valueOf(isEncapsulatedStr));
    }

    String operationalStateStr = virtualServerElem.getAttribute(OPERATIONAL_STATE);
    // For example, vm_started upper-cases to VM_STARTED. Empty or unknown text throws
    // IllegalArgumentException.
    OperationalState operationalState = OperationalState.valueOf(operationalStateStr.toUpperCase());
    virtualServerSetting.setOperationalState(operationalState);

    Element numOfCPUsElem = (Element) virtualServerElem.getElementsByTagName(NUM_OF_CPUS).item(0);
    virtualServerSetting.setNumOfCPUs(Integer.valueOf(numOfCPUsElem.getTextContent()));

    Element secLabelElem = (Element) virtualServerElem.getElementsByTagName(SECURITY_LABEL).item(0);
    virtualServerSetting.setSecurityLabel(secLabelElem.getTextContent());

    NodeList mpioDemandElemList = virtualServerElem.getElementsByTagName(MPIO_DEMAND);
    if (mpioDemandElemList.getLength() > 0)
    {
      Element mpioDemandElem = (Element) mpioDemandElemList.item(0);
      virtualServerSetting.setMpioDemand(Integer.valueOf(mpioDemandElem.getTextContent()));
    }

    NodeList vmResourceElemList = virtualServerElem.getElementsByTagName(VM_RESOURCE);
    for (int i = 0; i < vmResourceElemList.getLength(); i++)
    {
      Node node = vmResourceElemList.item(i);
      if (node instanceof Element)
      {
        VMResourceSetting vmResourceSetting = getVMResourceSetting((Element) node);
        virtualServerSetting.addVmResources(vmResourceSetting);
      }
    }
    return virtualServerSetting;
  }

  /**
   * min and max map back to reservation and limit as longs, and shares to an int. All three are
   * required, because a missing one leaves item(0) null.
   */
  private VMResourceSetting getVMResourceSetting(Element vmResourceElem)
  {
    VMResourceSetting vmResourceSetting = new VMResourceSetting();

    String vmResourceTypeStr = vmResourceElem.getAttribute(TYPE);
    ResourceType vmResourceType = ResourceType.valueOf(vmResourceTypeStr.toUpperCase());
    vmResourceSetting.setResourceType(vmResourceType);

    String vmAllocationUnitsStr = vmResourceElem.getAttribute(UNITS);
    AllocationUnits vmAllocationUnits = AllocationUnits.valueOf(vmAllocationUnitsStr);
    vmResourceSetting.setAllocationUnits(vmAllocationUnits);

    Element minElem = (Element) vmResourceElem.getElementsByTagName(MIN).item(0);
    vmResourceSetting.setReservation(Long.valueOf(minElem.getTextContent()));

    Element maxElem = (Element) vmResourceElem.getElementsByTagName(MAX).item(0);
    vmResourceSetting.setLimit(Long.valueOf(maxElem.getTextContent()));

    Element sharesElem = (Element) vmResourceElem.getElementsByTagName(SHARES).item(0);
    vmResourceSetting.setShares(Integer.valueOf(sharesElem.getTextContent()));

    // The generator setting is attached before its fields are filled. A resource with no
    // MetricsGenerator element is left without one.
    NodeList metricsGeneratorElemList = vmResourceElem.getElementsByTagName(METRICS_GENERATOR);
    if (metricsGeneratorElemList.getLength() > 0)
    {
      Element metricsGeneratorElem = (Element) metricsGeneratorElemList.item(0);
      MetricsGeneratorSetting metricsGeneratorSetting = new MetricsGeneratorSetting();
      vmResourceSetting.setMetricsGeneratorSetting(metricsGeneratorSetting);
      String metricsGeneratorTypeStr = metricsGeneratorElem.getAttribute(METRICS_GENERATOR_TYPE);
      MetricsGeneratorType metricsGeneratorType = MetricsGeneratorType.valueOf(metricsGeneratorTypeStr.toUpperCase());
      metricsGeneratorSetting.setMetricsGeneratorType(metricsGeneratorType);

      NodeList relativeTimeElemList = metricsGeneratorElem.getElementsByTagName(RELATIVE_TIME);
      if (relativeTimeElemList.getLength() > 0)
      {
        Element relativeTimeElem = (Element) relativeTimeElemList.item(0);
        NodeList relativeTimePointElemList = relativeTimeElem.getElementsByTagName(RELATIVE_TIME_POINT);
        // The array is sized by the point count, so a wrapper with no points yields an empty
        // array, not null. A missing wrapper never calls the setter at all.
        long[] relativeTime = new long[relativeTimePointElemList.getLength()];
        for (int i = 0; i < relativeTimePointElemList.getLength(); i++)
        {
          Element relativeTimePointElem = (Element) relativeTimePointElemList.item(i);
          relativeTime[i] = Long.parseLong(relativeTimePointElem.getTextContent());
        }
        metricsGeneratorSetting.setRelativeTime(relativeTime);
      }

      NodeList usagePercentageElemList = metricsGeneratorElem.getElementsByTagName(USAGE_PERCENTAGE);
      if (usagePercentageElemList.getLength() > 0)
      {
        Element usagePercentageElem = (Element) usagePercentageElemList.item(0);
        NodeList usagePercentagePointElemList = usagePercentageElem.getElementsByTagName(USAGE_PERCENTAGE_POINT);
        int[] usagePercentage = new int[usagePercentagePointElemList.getLength()];
        for (int i = 0; i < usagePercentagePointElemList.getLength(); i++)
        {
          Element usagePercentagePointElem = (Element) usagePercentagePointElemList.item(i);
          usagePercentage[i] = Integer.parseInt(usagePercentagePointElem.getTextContent());
        }
        metricsGeneratorSetting.setUsagePercentage(usagePercentage);
      }
    }
    return vmResourceSetting;
  }

  /**
   * Host names are read whenever HS_IDS is present, regardless of advice type, while
   * createConstraintElem writes them only for the two locate types.
   */
  private ConstraintSetting getConstraintSetting(Element constraintElem)
  {
    ConstraintSetting constraintSetting = new ConstraintSetting();

    String adviceRigorTypeStr = constraintElem.getAttribute(RIGOR_TYPE);
    AdviceRigorType adviceRigorType = AdviceRigorType.valueOf(adviceRigorTypeStr.toUpperCase());
    constraintSetting.setAdviceRigorType(adviceRigorType);

    String adviceTypeStr = constraintElem.getAttribute(TYPE);
    AdviceType adviceType = AdviceType.valueOf(adviceTypeStr.toUpperCase());
    constraintSetting.setAdviceType(adviceType);

    // Parameters is optional when reading: a null lookup skips both id lists.
    Element paramsElem = (Element) constraintElem.getElementsByTagName(PARAMETERS).item(0);
    if (paramsElem != null)
    {
      NodeList vsIdsElemList = paramsElem.getElementsByTagName(VS_IDS);
      if (vsIdsElemList.getLength() > 0)
      {
        Element vsIdsElem = (Element) vsIdsElemList.item(0);

        NodeList vsIdsElems = vsIdsElem.getElementsByTagName(VS_ID);
        for (int i = 0; i < vsIdsElems.getLength(); i++)
        {
          Element vsIdElem = (Element) vsIdsElems.item(i);
          constraintSetting.addVsName(vsIdElem.getTextContent());
        }
      }

      NodeList hsIdsElemList = paramsElem.getElementsByTagName(HS_IDS);
      if (hsIdsElemList.getLength() > 0)
      {
        Element hsIdsElem = (Element) hsIdsElemList.item(0);

        NodeList hsIdsElems = hsIdsElem.getElementsByTagName(HS_ID);
        for (int i = 0; i < hsIdsElems.getLength(); i++)
        {
          Element hsIdElem = (Element) hsIdsElems.item(i);
          constraintSetting.addHostName(hsIdElem.getTextContent());
        }
      }
    }

    // Searched across the whole constraint, so a ResiliencyLevel outside Parameters is also
    // accepted. Its text must match a constant exactly, e.g. HIGH, because it is not upper-cased.
    NodeList resiliencyLevelNodeList = constraintElem.getElementsByTagName(RESILIENCY_LEVEL);
    if (resiliencyLevelNodeList.getLength() > 0)
    {
      Element resiliencyLevelElem = (Element) resiliencyLevelNodeList.item(0);
      ResiliencyLevel resiliencyLevel = ResiliencyLevel.valueOf(resiliencyLevelElem.getTextContent());
      constraintSetting.setResiliencyLevel(resiliencyLevel);
    }

    return constraintSetting;
  }

  /**
   * Serializes the whole document with three-space indentation, set through the processor-specific
   * indent-amount property. Any transformer failure prints a message to standard output and
   * returns null instead of throwing.
   */
  public String toString()
  {
    String xmlString = null;

    // To String
    TransformerFactory factory = TransformerFactory.newInstance();
    try
    {
      Transformer transformer = factory.newTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "3");
      DOMSource source = new DOMSource(doc);
      StringWriter writer = new StringWriter();
      StreamResult result = new StreamResult(writer);
      transformer.transform(source, result);
      xmlString = writer.toString();
    }
    catch (Exception e)
    {
      System.out.println("Environment: exception in method toString()");
    }
    return xmlString;
  }

  /**
   * Mixed-case constants such as Ghz and Mhz are why the reader passes units text to valueOf
   * unchanged.
   */
  public enum AllocationUnits
  {
    PERCENT, GB, MB, KB, B, Ghz, Mhz, Khz, Hz
  }

  /**
   * Stored as the RigorType attribute of a Constraint and read back upper-cased.
   */
  public enum AdviceRigorType
  {
    WANT, REQUIRE
  }

  public enum ResourceType
  {
    MEMORY, CPU
  }

  /**
   * The advice type decides which parameter elements createConstraintElem writes under Parameters.
   */
  public enum AdviceType
  {
    MAY_NOT_LOCATE, MAY_NOT_COLOCATE, RESILIENT_VE, MAY_ONLY_LOCATE, LOCKED
  }

  public enum EnsembleType
  {
    P, KVM, TEST
  }

  public enum AutomationPolicy
  {
    AUTOMATIC, ADVICE
  };

  public enum AvailabilityPolicy
  {
    ON, OFF
  };

  /**
   * Stored by name in the OperationalState attribute and read back upper-cased.
   */
  public enum OperationalState
  {
    VM_STARTED, VM_STOPPED, VM_SUSPENDED, VM_SHUTDOWN, VM_UNKNOWN
  }

  /**
   * Read back without upper-casing, so the stored text must match a constant exactly.
   */
  public enum ResiliencyLevel
  {
    NOT_RESILIENT, HIGH
  }

  /**
   * Stored in the MetricsGeneratorType attribute of MetricsGenerator and read back upper-cased.
   */
  public enum MetricsGeneratorType
  {
    CONSTANT,
    WHITE_NOISE,
    PIECEWISE_LINEAR,
    PERIODIC_PIECEWISE_LINEAR
  }

  /**
   * FREEZE and SAVE have no case in createScriptElem and reach its default branch. Every constant
   * can still be parsed back from a StepType attribute.
   */
  public enum StepType
  {
    CREATE_ENSEMBLE, REMOVE_ENSEMBLE, CREATE_HOST, REMOVE_HOST, DEPLOY, OPTIMIZE, REMOVE_VSC, EVAC, URGENT_EVAC, ADD_CONSTRAINT, FREEZE, SAVE
  }

}
