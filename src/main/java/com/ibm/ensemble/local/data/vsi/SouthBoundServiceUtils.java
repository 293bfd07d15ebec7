/*
 * Static helpers connect the ensemble planning layer to managed systems. They size processor
 * parameters of a capability from host data, start power tasks on a virtual system, walk resource
 * relationships to find the endpoint that manages a host, run shell commands over SSH, and poll an
 * event filter for a relocation result. getPlatformManagerMEP relies on getHostMEP, which relies
 * on the role checks in isSystemRoleForMEP. sshCommandOnPower combines that lookup with getSSHRsap
 * to find access details, then collects output and calls getExitValue. adjustProcAllocs uses
 * getAdjustedCPUStrength to turn a reservation into a percentage. Every method is static, and the
 * class logger is the only state they share.
 */
package com.ibm.ensemble.local.data.vsi;

import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.director.vsm.common.capabilities.Capability;
import com.ibm.director.vsm.common.capabilities.ParameterFloat;
import com.ibm.director.vsm.common.capabilities.ParameterLong;
import com.ibm.ensemble.common.VsiDefaults;
import com.ibm.ensemble.common.cmd.CommandResult;
import com.ibm.ensemble.common.exceptions.DataModelException;
import com.ibm.ensemble.common.nbb.pubint.IPlacementService;
import com.ibm.ensemble.common.services.factory.ServicesFactory;
import com.ibm.ensemble.common.southbound.pubint.SouthBoundException;
import com.ibm.ensemble.datamodel.util.pubint.EnsembleInfo;
import com.ibm.ensemble.datamodel.util.pubint.HSInfo;
import com.ibm.ensemble.datamodel.util.pubint.VSInfo;
import com.ibm.ensemble.local.LocalEnsembleActivator;
import com.ibm.ensemble.local.base.common.BaseOSGiServices;
import com.ibm.ensemble.local.base.directoreventing.IDirectorEventFilter;
import com.ibm.ensemble.local.base.directorutils.DirectorUtils;
import com.ibm.ensemble.local.data.EnsembleDataLayer;
import com.ibm.ensemble.local.data.EnsembleDataLayerActivator;
import com.ibm.ensemble.local.data.Member;
import com.ibm.net.ssh.SecureProcess;
import com.ibm.net.ssh.SecureSession;
import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceReference;
import com.ibm.sysmgt.powermgt.powerinterface.PowerMgmtServiceInterface;
import com.ibm.sysmgt.powermgt.powerservice.PowerMgmtService;
import com.ibm.tivoli.remoteaccess.RemoteProcess;
import com.ibm.usmi.client.remotesession.IRemoteSessionService;
import com.ibm.usmi.client.remotesession.ISSHRemoteSession;
import com.ibm.usmi.kernel.cli.CommonUtilities;
import com.ibm.usmi.services.manageablecomponent.IManageableComponent;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.manageableelement.IManageableElementService;
import com.ibm.usmi.services.manageableendpoint.IManageableEndpoint;
import com.syrerio.twg.engine.InvalidObjectIDException;
import com.syrerio.twg.engine.TWGManagedObject;
import com.syrerio.twg.engine.TWGManagedObjectActionListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SouthBoundServiceUtils
{
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\nProgram License Number: L-LHIH-7RRKU8\n(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n"; //$NON-NLS-1$
	
    private static final Class<SouthBoundServiceUtils> CLASS =
        SouthBoundServiceUtils.class;
    private static final String       CLASS_NAME = CLASS.getName();
    /**
     * A single logger named after the package serves every method here; the entering and exiting
     * traces pass CLASS_NAME as the source class so entries from this class can be picked out of
     * the package log.
     */
    private static Logger             logger     = Logger.getLogger( CLASS.getPackage().getName());
    
    /*----------------------------------------------------------------------------------------*/

    /**
     * Adjust the processor properties of the virtual system.
     * 
     * @param   jobContext   Handle to the current job context.
     * @param   systemPoolId Ensemble system pool OID
     * @param   vsInfo       VSInfo object related to the virtual system (target of the operation)
     * @param   hsId         Host system Id to set on the virtual system
     * @param   caps         Capability for which to set parameter values
     *
     * @return  This method has no return.
     * 
     * @exception DataModelException 
     */
    public static void adjustProcAllocs( final IJobContext  jobContext,
          final String systemPoolId,
          final VSInfo vsInfo,
          final String hsId,
          final Capability caps
          ) throws DataModelException
    {
      // vsInfo must be non-null, because its toString is called while building this trace, before
      // any lookup is made.
      logger.entering( CLASS_NAME, "adjustProcAllocs",
              new Object[]{
                  "\n systemPoolId:       " + systemPoolId,
                  "\n vsInfo:             " + vsInfo,
                  "\n hsID:               " + hsId,
                  "\n vsInfo:             " + vsInfo.toString()
              } );

      // The host record is fetched from the data model by pool id and host id; its core count
      // feeds the first capability parameter set below.
      HSInfo hostInfo = ServicesFactory.getDataModelService().getHSInfo(jobContext, systemPoolId, hsId);
      //set only for shared proc
      
      ParameterLong sharedProcMax = (ParameterLong)caps.getKnownParameter(129);
      // The known parameter under id 129 is cast to ParameterLong, so caps must hold a long-valued
      // parameter under that id; it receives the host core count converted to an int.
      sharedProcMax.setValue(hostInfo.getCoreNumber().intValue());
      
      // The known parameter under id 127 must be float-valued; it is always set to the fixed value
      // 10.0, whatever the host or virtual system.
      ParameterFloat sharedProcUnitsMin = (ParameterFloat)caps.getKnownParameter(127);
      sharedProcUnitsMin.setValue(Float.valueOf("10.0"));
      
      ParameterFloat sharedProcUnitsAssigned = (ParameterFloat)caps.getKnownParameter(128);
      // getAdjustedCPUStrength makes its own data model calls, fetching the host record again plus
      // the ensemble record, so this step does not reuse hostInfo from above.
      long cpuStrength = SouthBoundServiceUtils.getAdjustedCPUStrength(jobContext, systemPoolId, vsInfo.getCpuReservation(), hsId);
      // The long percentage goes through its decimal text before parsing, so a result of 20 is
      // stored in the parameter under id 128 as Float 20.0.
      sharedProcUnitsAssigned.setValue(Float.valueOf(String.valueOf(cpuStrength)));
      
      logger.exiting( CLASS_NAME, "adjustProcAllocs");
    }// adjustProcAllocs
  
    /**
     * Adjust the CPU based on HS frequency and default frequency
     *
     * @param   jobContext   Handle to the current job context.
     * @param   systemPoolId Ensemble system pool OID
     * @param   cpuDemand   CPU capacity from VS
     * @param   hsId   Host system id
     * 
     * @return  The CPU demand as a percentage of the (capped) host CPU strength.
     * @throws DataModelException 
     */
    public static long getAdjustedCPUStrength( final IJobContext  jobContext,
                                                      final String systemPoolId,
                                                      final long cpuDemand,
                                                      final String hsId
                                                      ) throws DataModelException
    {
      logger.entering( CLASS_NAME, "getAdjustedCPUStrength",
              new Object[]{
                  "\n systemPoolId:       " + systemPoolId,
                  "\n hsID:               " + hsId,
                  "\n cpuDemand: " +cpuDemand
              } 
              );

      // The host CPU strength comes from the data model record as a boxed Long; it is unboxed by
      // the comparison and the division below.
      HSInfo hostInfo = ServicesFactory.getDataModelService().getHSInfo(jobContext, systemPoolId, hsId);
      
      Long cpuStrength = hostInfo.getCpuStrength();
      
      // The ensemble type selects a default CPU value from VsiDefaults, and that default serves as
      // an upper bound on the host strength used as the divisor.
      EnsembleInfo ensembleInfo = ServicesFactory.getDataModelService().getEnsembleInfo(jobContext, systemPoolId, false);
      Long defaultCpu = VsiDefaults.getDefaultCPU(ensembleInfo.getType());
      
      // A host stronger than the default is treated as if it had exactly the default strength. For
      // example, strength 3000 with default 2500 gives 2500, while strength 2000 stays 2000.
      if(cpuStrength > defaultCpu)
    	  cpuStrength = defaultCpu;
      
      // The division runs in double because of the 1.0 factor, so nothing is truncated before the
      // multiply. The int cast then truncates toward zero. For example, demand 500 over capped
      // strength 2500 gives 0.2 times 100, which is 20, and demand 333 over 1000 gives 33.3, which
      // becomes 33.
      long adjustedPercent = (int)(cpuDemand*1.0/cpuStrength*100);
     
      logger.exiting( CLASS_NAME, "getAdjustedCPUStrength");
      return adjustedPercent;
    }// getAdjustedCPUStrength

/*----------------------------------------------------------------------------------------*/

    /**
     * 
     * @param   systemPoolId  Ensemble system pool OID
     * @param   hsID - Host system Id
     * 
     * @return  The OID of the host member, or 0 if the host is not found.
     */    
        public static Long  getHostOID(final String systemPoolId, 
                                                final String hsID)
                                                {
                                                    
              	logger.entering( CLASS_NAME,"getHostOID()",
              			new Object[]{ 
              				"\n systemPoolId:       " + systemPoolId,
              				"\n hsID:               " + hsID});
              	
                // The data layer service is looked up from the activator on every call rather than
                // cached.
                EnsembleDataLayer edl = LocalEnsembleActivator.getEnsembleDataLayerService();
                // hsID must be a decimal long. Long.parseLong throws NumberFormatException for
                // anything else, and that exception propagates to the caller.
                Member host = edl.getMember(Long.parseLong(hsID));
                
                // A missing member maps to 0 rather than null, so callers detect an unknown host
                // by testing for 0. The exiting trace is written on both return paths.
                if( host == null)
                {
                	logger.exiting(CLASS_NAME,"getHostOID()" );
                  return 0L;
                }
                
                logger.exiting(CLASS_NAME,"getHostOID()" );
                // The returned value is the id held by the member record found under the parsed
                // key.
                return host.getId().longValue();

        }
    
/*----------------------------------------------------------------------------------------*/
    /**
     * Power the VS on/off using Power Management task service.
     * 
     * @param      vsId       Virtual system OID 
     * @param      state   Operational state to which the VS should be set.
     *
     * @return     This method has no return.
     * 
     * @exception  SouthBoundException 
     */
    public static void executePowerMgmtTask( final String vsId, final IPlacementService.VsOperationalState state) throws SouthBoundException
    {
        // state must be non-null, because its toString is called while building this trace.
        logger.entering( CLASS_NAME,"executePowerMgmtTask()",
            new Object[]{
                "\n vsId:               " + vsId,
                "\n state:              " + state.toString()
            } 
        );// entering
        
        final PowerMgmtServiceInterface powerMgmtService = PowerMgmtService.getInstance(); 
        // The listener stays null, so initTask is given no callback object for this task.
        TWGManagedObjectActionListener listener = null;
        TWGManagedObject mo = null; 
        /*
         * Find Virtual System MEP using vsOID
         */
        final IManageableElementService manageableElementService = CommonUtilities.getManageableElementService();
        
        // getByID takes a list of ids, so the single virtual system OID is wrapped in one. vsId
        // must parse as a decimal long, or the Long constructor throws NumberFormatException.
        ArrayList<Long> list = new ArrayList<Long>();
        list.add(new Long (vsId));
        List<IManageableElement> meps = manageableElementService.getByID(list);
        
        // Only the first element returned is used, and it is cast to TWGManagedObject. The element
        // service must therefore return at least one element of that type for the id, or an
        // unchecked exception escapes.
        mo = (TWGManagedObject)meps.get(0);
        long oid = 0;

        try
        {  
            // The managed object's own id is read back and later passed to initTask. If it cannot
            // be read, the call ends with SouthBoundException before any task is started.
            oid = mo.ObjectID();
        } 
        catch (InvalidObjectIDException e)
        {
          logger.log(Level.SEVERE, "", e);
          throw new SouthBoundException(" Error executing setVSState", e);            
        }
         
        try
        {  
            // The state's string form is passed as the power task name, so the available task
            // names follow the toString values of VsOperationalState.
            String powerTask = state.toString();
            // The task is started on the managed object under its own OID; an
            // InvalidObjectIDException from the service is logged and rethrown as
            // SouthBoundException.
            powerMgmtService.initTask( mo, powerTask, listener,new Long(oid) );
        } 
        catch (InvalidObjectIDException e)
        {
          logger.log(Level.SEVERE, "\n powerMgtInit task FAILED. ", e);
          throw new SouthBoundException(" Error executing setVSState", e);            
        }
        
        logger.exiting( CLASS_NAME,"executePowerMgmtTask");
    }// executePowerMgmtTask

/*----------------------------------------------------------------------------------------*/
    /**
     * 
     * Gets the platform manager of the target endpoint.
     *  
     * @param targetMEP Target manageable endpoint. Can be a virtual or a physical system.
     * 
     * @return The endpoint for the manager (HMC or IVM). 
     * 
     * @exception SouthBoundException    
     */
    public static IManageableEndpoint getPlatformManagerMEP( final IManageableEndpoint targetMEP ) throws SouthBoundException
    {
        List<String> relTypes = new ArrayList<String>(1);
        List<String> rscTypes = new ArrayList<String>(1); 
        String methodName ="getPlatformManagerMEP";
        
        // The entering trace is guarded by FINER, so the endpoint's toString is only built when
        // tracing is on.
        if( logger.isLoggable( Level.FINER )) 
        {
            logger.entering( CLASS_NAME, methodName,
                new Object[] {
                    "\n ME:                 " + targetMEP.toString(),     
                });
        }// if
        
        //
        // test for the endpoint being the HMC
        //
        if( targetMEP.getResourceType().equalsIgnoreCase( "HardwareManagementConsole" )) 
        {
              if( logger.isLoggable( Level.INFO )) 
              {
                  logger.log( Level.INFO, CLASS_NAME + "." + methodName + "() ", 
                        "\n This endpoint is HMC. "
                        );
              }// if
              
            if( logger.isLoggable( Level.FINER )) 
            {
                logger.exiting( CLASS_NAME, methodName);
            }// if
            // An endpoint whose resource type equals HardwareManagementConsole, ignoring case, is
            // its own platform manager and is returned unchanged without any relationship lookup.
            return targetMEP;
        }// if
        
        
        //
        // Test for the endpoint itself providing the
        // "Integrated Virtualization Manager" service.
        //
        relTypes.clear();
        relTypes.add( "Provides" );
        rscTypes.clear();
        rscTypes.add( "Service" );
        // Only the first component related by Provides to a Service is examined. If its
        // ServiceName matches the manager service name, ignoring case, the target itself is the
        // manager and is returned.
        List<IManageableComponent> serviceList = targetMEP.getRelatedComponents( relTypes, rscTypes );
        if (serviceList != null)
	        if (serviceList.size() > 0) 
	        {
	            IManageableComponent imc = serviceList.get( 0 );
	            // ServiceName is read in the default locale. A null property or null value simply
	            // skips the match rather than failing.
	            Property name = imc.getProperty( "ServiceName", Locale.getDefault());
	            if (name != null)
	            	if (name.getValue() != null) 
	            	{
		            	if (name.getValue().equalsIgnoreCase( "Integrated Virtualization Manager" )) 
		            	{
		                  if( logger.isLoggable( Level.INFO )) 
		                  {
		                      logger.log( Level.INFO, CLASS_NAME + "." + methodName + "() " + "\n" +
		                         " This endpoint is IVM. "
		                         );
		                  }// if
		            		if( logger.isLoggable( Level.FINER )) 
		                    {
		                        logger.exiting( CLASS_NAME, methodName);
		                    }// if		            			            		
		            		return targetMEP;
		            	}// if
	            	}// if
	            
	            // Reached when the first service is not the manager service; the search then falls
	            // through to the host of the target.
	            if( logger.isLoggable( Level.INFO )) 
	            {
	                logger.log( Level.INFO, CLASS_NAME + "." + methodName + "() " + "\n" +
	                   " Service list size: " + serviceList.size()
	                   );
	            }// if            
	        }// if

        IManageableEndpoint host = null;

        // From here the search works on the host. A virtual system is replaced by its single
        // hosting server, and getHostMEP throws if no host with the HostPlatform role is found.
        host = getHostMEP( targetMEP );

        if( logger.isLoggable( Level.INFO )) 
        {
            logger.log( Level.INFO, CLASS_NAME + "." + methodName + "() " + "\n" +
               " Host mep OID: " + host.getObjectID()
               );
        }// if

        //
        // Step 1: Check if the host is managed by an HMC.
        //
        relTypes.clear();
        // Step 1 asks the host for components related by controls of resource type
        // HardwareManagementConsole.
        relTypes.add( "controls" );
        rscTypes.clear();
        rscTypes.add( "HardwareManagementConsole" );
        
        List<IManageableComponent> hostRels = host.getRelatedComponents( relTypes, rscTypes );
        // When the host has any such relation, only the first entry decides. An endpoint there
        // means the host is console-managed, and the original target, not the console, is
        // returned. Any other first entry throws instead of falling through to step 2.
        if( hostRels != null && hostRels.size()>=1 ) 
        {
            if( hostRels.get( 0 ) != null )
                if( hostRels.get( 0 ) instanceof IManageableEndpoint ) 
                {
                	if( logger.isLoggable( Level.INFO )) 
                    {
                        logger.log( Level.INFO, CLASS_NAME + "." + methodName + "() " + "\n" +
                           " Platform manager of this endpoint is HMC. OID = " + ((IManageableEndpoint)hostRels.get( 0 )).getObjectID()
                           );
                    }// if
                    
                	if( logger.isLoggable( Level.FINER )) 
                    {
                        logger.exiting( CLASS_NAME, methodName);
                    }// if
                    // The host is controlled by an HMC, return the target endpoint
                    return targetMEP; 
                }// if
            
            throw new SouthBoundException( " Could not find controls relationship to HMC for host" );
        }// if

        relTypes.clear();
        relTypes.add( "hosts" );
        rscTypes.clear();
        rscTypes.add( "Server" );
        
        // Step 2 gathers the servers related to the host by hosts. With none found, the lookup
        // fails using the host's display name or OID.
        hostRels = host.getRelatedComponents( relTypes, rscTypes );
        
        if(hostRels == null || hostRels.size() == 0)                
            throw new SouthBoundException( " Could not find hosts relationship for: " +  getMEPName(host) );

        //
        // Step 2: Check if the host is managed by an IVM.
        //
        for( int i=0; i<hostRels.size(); i++ ) 
        {
            // A null entry is skipped. A non-null entry that is not an endpoint ends the whole
            // search with an exception, because the else belongs to the inner instanceof test.
            if( hostRels.get( i ) != null )
                if( hostRels.get( i ) instanceof IManageableEndpoint ) 
                {
                    IManageableEndpoint server = (IManageableEndpoint)hostRels.get( i );

                    if( logger.isLoggable( Level.INFO )) 
                    {
                        logger.log( Level.INFO, CLASS_NAME + "." + methodName + "() " + "\n" +
                           " Hosts/Server mep OID: " + server.getObjectID()
                           );
                    }// if
                    
                    relTypes.clear();
                    relTypes.add( "provides" );
                    rscTypes.clear();
                    rscTypes.add( "Service" );
                    
                    // The server's services are scanned in list order. The first one whose
                    // ServiceName equals the manager service name, ignoring case, makes that
                    // server the returned manager.
                    List<IManageableComponent> services = server.getRelatedComponents( relTypes, rscTypes );
                    
                    
                    if( services != null )
                          for( int j=0; j<services.size(); j++ ) 
                          {
                              IManageableComponent service = services.get( j );
                              // The non-short-circuit & still evaluates both sides safely, because
                              // isLoggable does not touch service; a null service is only skipped.
                              if( logger.isLoggable( Level.INFO ) & service != null )  
                                  {
                                      logger.log( Level.INFO, CLASS_NAME + "." + methodName + "() " + "\n" +
                                         " Provides/Service mc OID: " + service.getObjectID()
                                         );
                                 }// if

                              if( service != null )
                                {
                                  Property name = service.getProperty( "ServiceName", Locale.getDefault());

                                  // The Property itself is concatenated here, so the logged text
                                  // is whatever its toString gives, not necessarily the name
                                  // value.
                                  if( logger.isLoggable( Level.INFO ) & name != null )  
                                  {
                                      logger.log( Level.INFO, CLASS_NAME + "." + methodName + "() " + "\n" +
                                         " Provides/Service mc OID: " + service.getObjectID() + "\n" +
                                         " name:                    " + name
                                         );
                                  }// if

                                 if( name != null )
                                     if( name.getValue() != null )
                                         if( name.getValue().equalsIgnoreCase( "Integrated Virtualization Manager" )) 
                                         {
                                              if( logger.isLoggable( Level.INFO )) 
                                              {
                                                  logger.log( Level.INFO, CLASS_NAME + "." + methodName + "() " + "\n" +
                                                     " Platform manager of this endpoint is IVM. OID: " + server.getObjectID()
                                                     );
                                              }// if
                                              
                                              if( logger.isLoggable( Level.FINER )) 
                                              {
                                                  logger.exiting( CLASS_NAME, methodName);
                                              }// if
                                              // The host is controlled by an IVM, return
                                              return server; 
                                         }// if
                               }// if  
                          }// for j


                }// if
                else 
                {
                    if( logger.isLoggable( Level.FINER )) 
                    {
                        logger.exiting( CLASS_NAME,  methodName);
                    }// if
                    
                    throw new SouthBoundException( " Could not find hosts relationship for: " +  getMEPName(host) );
                }// else

        }// for

        // Reaching this point means neither a console relation nor a server offering the manager
        // service was found. The message names the target by display name or OID.
        String[] subs = { getMEPName(targetMEP) };
        
        if( logger.isLoggable( Level.FINER )) 
        {
            logger.exiting( CLASS_NAME, methodName);
        }// if
        
        throw new SouthBoundException( " Could not find HMC or IVM for: " + subs[0] );
    }// getPlatformManagerMEP
        
/*-------------------------------------------------------------------------------------------*/

    /**
     * 
     * Gets the host endpoint corresponding to a virtual system endpoint. If the
     * input is already a host endpoint then that will be returned.
     * 
     * @param targetMEP    Target manageable endpoint. Can be a virtual or a physical system.
     * 
     * @return The host endpoint
     * 
     * @exception SouthBoundException     
     */
    public static IManageableEndpoint getHostMEP( final IManageableEndpoint targetMEP ) throws SouthBoundException
    {
        // The result starts as the target itself, so a physical system passes through unchanged as
        // long as it has the HostPlatform role.
        IManageableEndpoint host = targetMEP;
        String methodName = "getHostMEP";
        logger.entering( CLASS_NAME, methodName);
        
        // isVS throws when the endpoint has no performs/SystemRole relations at all. An endpoint
        // without roles therefore fails here rather than being treated as a host.
        if( isVS(targetMEP) )
        {
            List<String> relTypes = new ArrayList<String>(1);
            relTypes.add( "hosts" );
            List<String> rscTypes = new ArrayList<String>(1);
            rscTypes.add( "Server" );        
            List<IManageableComponent> hosts = targetMEP.getRelatedComponents( relTypes, rscTypes );
            // Exactly one hosting server is required. Zero, several, or a first entry that is not
            // an endpoint all raise SouthBoundException naming the virtual server.
            if( hosts == null || hosts.size() != 1 || !(hosts.get( 0 ) instanceof IManageableEndpoint) )
                throw new SouthBoundException( " Could not find hosts relationship for virtual server " + getMEPName(targetMEP) );   
            host = (IManageableEndpoint)hosts.get( 0 );
        }// if
        // Both paths end with this role check, so a virtual system whose hosting server lacks the
        // HostPlatform role also fails.
        if( !isHost(host) )
            throw new SouthBoundException( " Could not find performs SystemRole of HostPlatform relationship for host " + getMEPName(host) );            
        logger.exiting( CLASS_NAME,  methodName);
        return host;
    }
    
    
/*-------------------------------------------------------------------------------------------*/            
    
    
    public static final String getMEPName( final IManageableEndpoint mep )
    {
        // Three fallbacks apply: "unknown" for a null endpoint, the OID as text when no display
        // name is found, and the display name otherwise.
        String rtn = "unknown";
        try
        {
            if( mep != null )
            {
                rtn = Long.toString( mep.getObjectID() );
                // The display name is requested in the en_US locale, unlike the default locale
                // used for the other property reads in this class.
                Locale US = new Locale( "en", "US", "");  //$NON-NLS-1$ $NON-NLS-2$ //$NON-NLS-3$
                Property nameProp = mep.getProperty( "DisplayName", US );
                if( nameProp != null )
                {
                    String name = nameProp.getValue();
                    if( name != null )
                        rtn = name;
                }// if
            }// if
        }// try
        catch( Exception e )
        {
            // fall back to the OID or "unknown"
        }
        
        // Any exception is swallowed. One thrown after the OID is set leaves the OID as the
        // result, and one thrown earlier leaves "unknown", so callers building error messages get
        // a name without a failure of their own.
        return rtn;
    }// getMEPName

/*----------------------------------------------------------------------------------*/    

    private static boolean isSystemRoleForMEP( final IManageableEndpoint mep, final String role ) throws SouthBoundException
    {
        String methodName = "isSystemRoleForMEP";
        logger.entering( CLASS_NAME,  methodName);    
        List<String> relTypes = new ArrayList<String>(1);
        List<String> rscTypes = new ArrayList<String>(1);
        relTypes.clear();
        relTypes.add( "performs" );
        rscTypes.clear();
        rscTypes.add( "SystemRole" );
        // An endpoint's roles are the components it is related to by performs, of resource type
        // SystemRole.
        List<IManageableComponent> sysRoles = mep.getRelatedComponents( relTypes, rscTypes );
        // An endpoint with no roles is reported as an error rather than as false, so isVS and
        // isHost both throw for it.
        if(sysRoles == null || sysRoles.size() == 0) {
            String dft = " Could not find performs SystemRole relationship for " + getMEPName(mep);
            logger.exiting( CLASS_NAME,  methodName);
            throw new SouthBoundException( dft ); 
        }
        
        // Roles are scanned in order, and any role whose Name equals the requested role, ignoring
        // case, gives true. Roles with a missing Name or value are skipped.
        for( int i=0; i<sysRoles.size(); i++ ) 
          {
            Property sysRoleName = sysRoles.get(i).getProperty( "Name", Locale.getDefault());
            if( sysRoleName != null && 
                sysRoleName.getValue() != null &&
                sysRoleName.getValue().equalsIgnoreCase(role))
            {
                // The boolean outcome is appended to the method name in the exiting trace rather
                // than logged as a return value.
                logger.exiting(CLASS_NAME, methodName + "\n" + " value: true");
                return true;
            }// if
          }// for
        logger.exiting(CLASS_NAME, methodName + "\n" + " value: false");
        return false;
    }// isSystemRoleForMEP

/*----------------------------------------------------------------------------------*/    
    
    private static boolean isVS( final IManageableEndpoint mep ) throws SouthBoundException
    {
        // A virtual system is recognised by a performs relation to a SystemRole named
        // VirtualContainer.
        return isSystemRoleForMEP( mep, "VirtualContainer" );
    }// isVS

/*----------------------------------------------------------------------------------*/    

    private static boolean isHost( final IManageableEndpoint mep ) throws SouthBoundException
    {
        // A host is recognised by a performs relation to a SystemRole named HostPlatform.
        return isSystemRoleForMEP( mep, "HostPlatform" );    
    }// isHost

/*----------------------------------------------------------------------------------*/    
    
    /**
     * @param  mep The manageable endpoint.
     * 
     * @return The SSH remote service access point
     * 
     * @exception SouthBoundException 
     *            
     */
    private static ResourceInstance getSSHRsap( final IManageableEndpoint mep ) throws SouthBoundException
    {
      // getMEPName is evaluated while building the trace arguments, so the display name lookup
      // runs even when tracing is off.
      logger.entering( CLASS_NAME,"getSSHRsap()",
            new Object[]{ 
                  "\n guid:         " + mep.getGUID(),
                  "\n resourceType: " + mep.getResourceType(),
                  "\n name:               " + getMEPName(mep),
                  });
      
    	ResourceInstance rsaps[] = null; 
    	try
    	{
    		// The resource caching service is asked for RemoteServiceAccessPoint resources related
    		// by accessedVia to the endpoint, addressed by its GUID and resource type. A caching
    		// failure is rethrown carrying only the cause's text.
    		rsaps = 
    			BaseOSGiServices.getResourceCachingService().getRelatedResources(  
    				new ResourceReference( null, mep.getGUID(), mep.getResourceType()),
    				"accessedVia", 
    				"RemoteServiceAccessPoint"
    				);
    	}// try
    	catch( ResourceCachingException rce )
    	{
    	    logger.exiting( CLASS_NAME, "getSSHRsap()");
    		throw new SouthBoundException( rce.toString() );
    	}// catch

    	// A null result and an empty array are treated alike: the endpoint has no access points at
    	// all.
    	if(rsaps == null || rsaps.length == 0)
		{
          logger.exiting( CLASS_NAME, "getSSHRsap()");
		  throw new SouthBoundException( " There are no RemoteServiceAccessPoints for " + getMEPName(mep) );
		}// if
		ResourceInstance sshRSAP = null;
		// The first access point whose AccessType is SSH, ignoring case, is taken in the order the
		// caching service returned them; later SSH points are ignored.
		for(int i=0;i<rsaps.length;++i)
		{
			Property accessType = rsaps[i].getProperty("AccessType");
			if( accessType != null && 
					accessType.getValue() != null &&
					accessType.getValue().equalsIgnoreCase("SSH")){
				sshRSAP = rsaps[i];
				String displayName = DirectorUtils.getPropValueAsString(sshRSAP,"DisplayName");
				if( logger.isLoggable( Level.FINEST ) )
				{
					logger.log( Level.FINEST,
						       "\n Found remote service access point with access type SSH: " + displayName);
				}
				break;
			}
		}// for
    	// Access points exist but none is SSH, which is reported separately from having no access
    	// points.
    	if(sshRSAP == null)
    	{
    	  logger.exiting( CLASS_NAME, "getSSHRsap()");
		  throw new SouthBoundException( " There is no remote service access point with access type SSH for " + getMEPName(mep) );
    	}// if
    	
        logger.exiting( CLASS_NAME, "getSSHRsap()");
    	return sshRSAP;

    }// getSSHRsap

/*----------------------------------------------------------------------------------*/    
    
    public static CommandResult  sshCommandOnX86(final String hostOID, 
                                                final String command)
                                                 throws SouthBoundException
   {
       // hostOID is the endpoint key handed to the session service. No platform manager lookup is
       // done, unlike in sshCommandOnPower.
       String methodName = "sshCommandOnX86";  
       RemoteProcess proc = null; 
       ISSHRemoteSession session = null;
       StringBuffer outBuff = new StringBuffer();
       StringBuffer errBuff = new StringBuffer();
       int exitStatus;
       String aLine = null;
       
       logger.entering( CLASS_NAME, methodName, new Object[] {hostOID} );


       IRemoteSessionService mSessionService = EnsembleDataLayerActivator.getRemoteSessionService();
       		
       // Without the session service no command can be sent, so the call fails before any session
       // work.
       if (mSessionService == null) {
                String message  = " Failed to get remote session service";
                throw new SouthBoundException( message );
       }                    
       
       try
       {
    	   // The session is cast to ISSHRemoteSession, so the service must return an SSH session
    	   // for this endpoint. A ClassCastException, like any other failure here, is caught
    	   // below.
    	   session = 
       	    	(ISSHRemoteSession) mSessionService.getSessionByEndpoint(hostOID);
       	    if (session == null) {
       	        throw new SouthBoundException( " Failed to get a session with " + hostOID);
       	    }

    	    // An already open session is reused; otherwise one is begun before the command is
    	    // executed.
    	    if(!session.inSession())
    	       session.beginSession();  		
           
	       proc = session.exec(command);  		
 
           logger.log(Level.INFO, "\n Remote Processor: " + proc.toString());
    
           BufferedReader stdout = new BufferedReader(new InputStreamReader(proc.getInputStream()));
           BufferedReader stderr = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
  


           // stdout is read to its end before stderr is read. Both are collected line by line with
           // a newline appended to each line, so a last line without a newline gains one.
           while ((aLine = stdout.readLine()) != null) {
               outBuff.append(aLine);
               outBuff.append("\n");                 
           }
           while ((aLine = stderr.readLine()) != null) {
               errBuff.append(aLine);
               errBuff.append("\n"); 
           }        
           // waitFor runs after both streams reach their end; exitValue then supplies the status
           // stored in the CommandResult.
           proc.waitFor(); 
           exitStatus = proc.exitValue(); 
           // The session is ended here on success and in the catch block on failure, so each path
           // that opened it also closes it.
           if (session != null) 
    	       session.endSession();  
       }
       catch (Exception e)
       {
           // Every failure, including the null session check thrown inside the try, becomes a
           // single SouthBoundException whose message holds the class, method and exception text.
           String message = "RETURN-ByException . " + 
           "Class: "     + CLASS_NAME + ". " +
           "Method: "    + methodName + ". " +
           "Exception: " + e.toString();
           
           logger.log( Level.SEVERE, message );
        
           if (session != null) 
    	       session.endSession();  
           
           throw new SouthBoundException( message);
       }

       logger.exiting( CLASS_NAME, methodName );
      return new CommandResult(exitStatus, outBuff.toString(), errBuff.toString());
    }
    
/*----------------------------------------------------------------------------------------*/    

    public static CommandResult  sshCommandOnPower(final String hostId, 
                                                   final String command,
                                                   final IManageableEndpoint targetMEP) 
    throws SouthBoundException 
    {
        // The command runs on the platform manager found from targetMEP; hostId is used only in
        // log text.
        String methodName = "sshCommandOnPower";  

    	logger.entering( CLASS_NAME,
    	       methodName,
               new Object[]{ 		    	
    	           "\n OID:                " + hostId
    	       });

        ISSHRemoteSession session = null;
 
    	SecureSession secureSession = null;
    	 SecureProcess secureProcess = null;
    	 String user = null;
    	 
        IRemoteSessionService mSessionService = EnsembleDataLayerActivator.getRemoteSessionService();
          
        if (mSessionService == null) 
        {
            String message  = " Failed to get remote session service. ";
            throw new SouthBoundException( message );
        }// if 
        
        ResourceInstance hostRI = null;  
        String accessInfo = null;
        
        try
        {           
           // The manager may be the target itself (a console, or an endpoint offering the manager
           // service) or the hosting server. Its SSH access point supplies the connection details,
           // and any failure is rethrown carrying only the message.
           IManageableEndpoint mgrME = SouthBoundServiceUtils.getPlatformManagerMEP( targetMEP );
           hostRI = SouthBoundServiceUtils.getSSHRsap( mgrME );
        }// try
        catch (Exception e) 
        {
            if( logger.isLoggable( Level.SEVERE )) 
            {
                logger.log( Level.SEVERE, "\n exception:          " + e.toString() );
            }            
            throw new SouthBoundException( e.getMessage() );
        }
            
        logger.log( Level.INFO,
                "\n property:           AccessInfo" +
                "\n OID:                " + hostId);

        // AccessInfo is read from the access point and cast to String. A missing property or a
        // null value stops the call before any session is requested.
        Property property = hostRI.getProperty ("AccessInfo");
           
        if(property != null)
            accessInfo =(String) property.getValueObject();
                
         if(accessInfo == null){
             logger.exiting( CLASS_NAME, methodName);
             throw new SouthBoundException(" Access information to host not found. ");
         }// if
                
     logger.log( Level.INFO, "Access info " + accessInfo );
     
 	 try
 	 {
 		 // The session is looked up by the access info text, not by endpoint OID as in
 		 // sshCommandOnX86.
 		 session = (ISSHRemoteSession) mSessionService.getSession(accessInfo);
 	 }// try
     catch (Exception e) 
     {
         logger.log(Level.SEVERE, e.toString() );
         throw new SouthBoundException(e.getMessage() );
     }
               
 	if(null != session && session instanceof ISSHRemoteSession) 
 	{
 		// Get the secure session object and execute command
 		secureSession = session.getSecureSession();
		
 		// Without a secure session nothing can be executed, so the remote session is ended before
 		// the exception is thrown.
 		if( secureSession == null)
 		{
 			SouthBoundException sbe = new SouthBoundException("sshCommandOnPower Failed  Secure session is not available. Can not communicate to end point. ");  
 			logger.log( Level.SEVERE, "\n Retrieved a null SecureSession"
 					+ "\n OID:                " + hostId );	
 		    if (session != null) 
 		        session.endSession();  
 			throw sbe;
 		}
 		 
 		user = session.getUsername();
 		logger.log(Level.FINEST,
 				"\n invoking SecureSession.executeCommand: " + command
 				+ " for user: " + user);

 		//returns secure process
 		secureProcess = secureSession.executeCommand (command, false);
 		logger.log(Level.FINEST, "after executeCommand ");
 		//null check
 		if (secureProcess == null)
 		{
 			logger.log(Level.SEVERE, "SecureSession.executeCommand returns null secureProcess");					
 			if( secureProcess == null)
 			{
 			    if (session != null) 
 			        session.endSession();  
 			    throw new SouthBoundException(" Unable to connect to session. ");	
 			}
 		}

 		// The process's output and error streams are taken before any reading starts, so both can
 		// be handed to copier threads.
 		InputStream stdIn = secureProcess.getInputStream ();
 		InputStream stdErr = secureProcess.getErrorStream ();

        //instantiate the threads to copy the streams
 		logger.log(Level.FINEST, "Create CopyStreamToLineQueueThread: ");
 		// Each stream gets its own copying thread, and both threads are started before either
 		// stream is read here.
 		CopyStreamToLineQueueThread stdoutThread = new CopyStreamToLineQueueThread ("OutThread", stdIn, 1024, 100, null);
 		stdoutThread.start ();
 		CopyStreamToLineQueueThread stderrThread = new CopyStreamToLineQueueThread ("ErrThread", stdErr, 1024, 100, null);
 		stderrThread.start ();

		//Read in the stdout string
		 logger.log(Level.FINEST, "Read stdout string: ");
		String stdoutLineStr = null;
		String stdoutStr = ""; //$NON-NLS-1$
		String stderrLineStr = null;
		String stderrStr = ""; //$NON-NLS-1$

		// Lines are taken from the stdout thread until readLine returns null, each followed by a
		// newline. A read failure ends the session and throws with class, method and cause in the
		// message.
		do {
			try {
				stdoutLineStr = stdoutThread.readLine(60000);
			} catch (Exception e) {
				String message  = "RETURN-ByException . " + 
				         "Class: "     + CLASS_NAME + ". " +
				         "Method: "    + methodName + ". " +
				         "Exception: " + e.toString();

				logger.log( Level.SEVERE, message );
		        if (session != null) 
                    session.endSession();  
				throw new SouthBoundException( message );
			}
			if (stdoutLineStr == null) {
				logger.log(Level.FINEST, "\n stdout reached EOF");	
			}else{
				//append it
				stdoutStr = stdoutStr.concat(stdoutLineStr).concat("\n"); //$NON-NLS-1$
			}
		} while (stdoutLineStr != null);
		// hadError is checked only after the stream is exhausted, so any output already read is
		// dropped when the thread reports an error.
		if( stdoutThread.hadError() )
		{
		      if (session != null) 
		          session.endSession();  
              throw new SouthBoundException("Error reading data from the managed system: " + stdoutThread.getErrString());
		}// if
		//Read in the stderr string
		do 
		  {
			// stderr is drained the same way, but only after stdout has reached its end.
			try {
				stderrLineStr = stderrThread.readLine(60000);
			} catch (Exception e) {
				String message  = "RETURN-ByException . " + 
				        "Class: "     + CLASS_NAME + ". " +
				        "Method: "    + methodName + ". " +
				        "Exception: " + e.toString();

				logger.log( Level.SEVERE, message );
				if (session != null) 
                    session.endSession();  
				throw new SouthBoundException( message );
			}
			if (stderrLineStr == null) {
				logger.log(Level.FINEST, "stderr reached EOF");	
			}else{
				//append it
				stderrStr = stderrStr.concat(stderrLineStr).concat("\n"); //$NON-NLS-1$
			}
		} while (stderrLineStr != null);
		// An error reported by the stderr thread fails the call even when stdout was read cleanly.
		if( stderrThread.hadError() )
		{
		      if (session != null) 
		          session.endSession();  
              throw new SouthBoundException( " Error reading data from the managed system: " + stderrThread.getErrString());
		}// if
		//Get the exit value
		int exitCode = 0;
		// If getExitValue throws, the session is ended and the failure is rethrown as a
		// SouthBoundException.
		try {
			// getExitValue polls for at most 60000 ms. Any failure there, including its timeout,
			// ends the session and is rethrown with the cause text.
			exitCode = getExitValue( 60000, secureProcess );
			logger.log(Level.INFO,
					"\n Return code: " + exitCode);

		} catch (Exception e) {
			if (session != null) 
		          session.endSession();     
			throw new SouthBoundException( " Failed to get the exit status: " + e.toString() );
 	    }// catch

      // On success the session is ended before exit code, stdout and stderr are returned together.
      if (session != null) 
	          session.endSession();     
      logger.exiting( CLASS_NAME, methodName);
      return new CommandResult(exitCode, stdoutStr, stderrStr);
 	}// if
 	else
 	{
        // Reached when the session service returned null for the access info; no session exists,
        // so none is ended.
        SouthBoundException sbe = new SouthBoundException("sshCommandOnPower Failed.   Remote session is not available. Can not communicate to end point. ");  
        logger.log( Level.SEVERE, "\n Retrieved a null ISSHRemoteSession. " + 
                "\n OID:                " + hostId );
        throw sbe;
 	}
    }
    
/*----------------------------------------------------------------------------------------*/    

    /**
    * Get the return code from the execution of the command
    * @param maxWaitMillis Maximum time to wait for the process to exit, in milliseconds
    * @param secureProcess The process whose exit status is wanted
    * @return int
    * @throws SouthBoundException
    */
   public static int getExitValue(int maxWaitMillis, final SecureProcess secureProcess) throws SouthBoundException {
	   
	   // The deadline is fixed once at entry. For example, maxWaitMillis 60000 gives a point one
	   // minute after the call.
	   long doneTime = maxWaitMillis + System.currentTimeMillis();
   		int temp = 0;
	   
   		// getExitStatus throws IllegalThreadStateException while the process is still running. The
   		// loop sleeps 1 ms and retries until a status is returned or the deadline passes.
   		while (true) {
   			try {		    	// Sometimes the process is not finished
   				// and you get an IllegalThreadStateException.
   				temp = secureProcess.getExitStatus();
   				break;

   			}// try
   			catch (IllegalThreadStateException e) {
   			    logger.log( Level.FINEST, CLASS_NAME + ".getExitValue()" + " Waiting for process to exit...");

   				try {
   					// An interrupt during the short sleep is caught, and polling simply continues.
   					Thread.sleep(1);
   				}// try
   				catch (InterruptedException exc) {
   				}// catch

   				// The deadline is checked only after a failed poll, so a status available on the
   				// first try is returned even when maxWaitMillis is zero or negative.
   				if (doneTime <= System.currentTimeMillis()) {
   					throw new SouthBoundException( "Timed out waiting for the process to exit");
   				}
   			}// catch
   		}

    return temp;
   }// getExitValue
   
/*---------------------------------------------------------------------------------*/    

    public static boolean waitForCompletionOnRelocateVS ( IDirectorEventFilter eventFilter, IJobContext jobContext,
                                                          String ensembleId, String vsId, String target_hsId, 
                                                          boolean live_migrate, IPlacementService.VsOperationalState initState ) 
                                                            throws Exception
    {  
        logger.entering (CLASS_NAME, "waitForCompletionOnRelocateVS()",
                new Object[] {
                    "\n systemPoolId:       " + ensembleId,
                    "\n vsId:               " + vsId,
                    "\n hsID:               " + target_hsId,
                    "\n liveMigrate:        " + live_migrate,
                    "\n initState:          " + initState
                } );

        // Each round sleeps 6000 ms, and polling gives up once count exceeds 1200, that is after
        // 1201 rounds without a decisive result: about 7206 seconds, or roughly two hours of
        // sleeping.
        int     WAITLIMIT = 1200;
        int     WAITTIME = 6000;
        
        String result = null;
        boolean keepWaiting = true;
        int count = 0;
        String message = null;
        boolean success = true;
        
        while (keepWaiting)
        {
            // The sleep comes before the first check, so even a result already present is seen
            // only after 6 seconds.
            Thread.sleep (WAITTIME);
             
            // eventFilter must be a RelocationEventFilterImpl, or this cast throws
            // ClassCastException. Its result text alone drives the loop.
            result = ((RelocationEventFilterImpl) eventFilter).getResult();
            
            // null means no event yet. "RelocationFailed" ends the loop with false and
            // "RelocationTopologyChanged" ends it with true. Any other text is treated like no
            // result, and polling continues.
            if (result == null)
            {
                // count is still the number of completed rounds here, so this logs on the first
                // round and on every tenth round after it.
                if (count % 10 == 0)
                    logger.log ( Level.FINEST, "No result yet");
            }
            else if (result.compareTo("RelocationFailed") == 0)
            {
                message   = "RETURN-ByException . " +
                "Class: "     + CLASS_NAME + ". " +
                "Method: "   +"waitForCompletionOnRelocateVS()" +
                " Relocation failed";
                
                logger.log(Level.SEVERE, message);
                
                success = false;
                break;
                
            }
            else if (result.compareTo("RelocationTopologyChanged") == 0)
            {
                logger.log(Level.INFO,"waitForCompletionOnRelocateVS()\n Relocation completed successfully");
                
                success = true;
                break;
            }
           
            count++;
            // The timeout is counted in rounds, not in clock time, so time spent outside the sleep
            // lengthens the real wait.
            if(count > WAITLIMIT)
            {
                message = "Timed out waiting for relocation event";
                logger.log(Level.SEVERE, message);                
                success = false; 
                break;               
            }// if
            if (count % 10 == 0)
            {
                logger.log( Level.FINEST,
                "\n Count: " + count + "\n" +
                " Limit: " + WAITLIMIT
                );
            }// if
        }// while
               
        // The outcome is reported only through the returned flag. A failure event and a timeout
        // both give false, and their message text is only logged.
        logger.exiting( CLASS_NAME,"waitForCompletionOnRelocateVS()" + " \n success:            " + success);           
        return success;
    }

} // SouthBoundServiceUtils
