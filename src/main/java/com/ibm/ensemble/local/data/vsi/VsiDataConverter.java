/*
 * Converts the local resiliency data model objects (ensemble, member, virtual server, virtual
 * system collection) into the EnsembleInfo, HSInfo, VSInfo and VSCInfo objects, and maps virtual
 * server power states to and from placement operational states. All methods are static, and the
 * only shared state is the logger. Member and virtual server conversion copy fields one by one and
 * reject some null required numbers with DataModelException. When the member's list of virtual
 * server ids is non-empty, ids that are hidden or not found are dropped. For Power ensembles on
 * jobs other than evacuate or deploy, both methods query the virtualization service for an MPIO
 * count or demand, which stays 0 when the query is skipped or fails. convertVS uses
 * convertPowerState to fill the virtual server state.
 */
package com.ibm.ensemble.local.data.vsi;

import com.ibm.avsm.planning.iface.IJob;
import com.ibm.director.vsm.services.IVirtualizationService;
import com.ibm.ensemble.common.exceptions.DataModelException;
import com.ibm.ensemble.common.nbb.pubint.IPlacementService;
import com.ibm.ensemble.datamodel.util.pubint.EnsembleInfo;
import com.ibm.ensemble.datamodel.util.pubint.HSInfo;
import com.ibm.ensemble.datamodel.util.pubint.VSCInfo;
import com.ibm.ensemble.datamodel.util.pubint.VSInfo;
import com.ibm.ensemble.local.base.common.BaseOSGiServices;
import com.ibm.ensemble.local.data.Ensemble;
import com.ibm.ensemble.local.data.Member;
import com.ibm.ensemble.local.data.NetworkInterface;
import com.ibm.ensemble.local.data.VirtualServer;
import com.ibm.ensemble.local.data.VirtualSystemCollection;
import com.ibm.ensemble.local.data.impl.MemberImpl;
import com.ibm.sysmgmt.resource.collection.Property;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Data converter for resiliency manager. Converts between OSGi common data model
 * objects and the objects representing the same fields and structure, but
 * originating from VSI or local resiliency manager perspectives.
 */
public class VsiDataConverter {

	 // ============================================================
     // Constants
     // ============================================================

    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\nProgram License Number: L-XXXX-XXXXXX\n(C) Copyright Example Corp. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    /**
     * the Java class name for this class
     */
    private static final Class<VsiDataConverter> CLASS = VsiDataConverter.class;
    /**
     * Used as the source class name in entering/exiting calls and as the prefix of every log
     * message built below.
     */
    private static final String CLASSNAME = CLASS.getName();
    	
    /**
	 * Logger, from ensemble root.
	 */
	protected static final Logger LOGGER = Logger.getLogger(
			"com.ibm.ensemble.local.data");	
	
    // ============================================================
    // Methods
    // ============================================================
	
    
	/**
	 * @param ensemble - the ensemble
	 * @return the ensemble Info
	 */
	public static EnsembleInfo convertEnsemble(Ensemble ensemble) {

        // The guard avoids building the argument array when FINER is off; the ensemble must be
        // non-null either way, since its getters are called unconditionally below.
        if ( LOGGER.isLoggable( Level.FINER )) {
            LOGGER.entering( CLASSNAME, "convertEnsemble()",
                             new Object[]{"\n systemPool:         " + ensemble,
                                          "\n systemPoolId:       " + ensemble.getId(),
                                          "\n systemPoolName:     " + ensemble.getName(),
                                          "\n systemPoolType:     " + ensemble.getType()});
        }
                
		EnsembleInfo ensembleInfo = new EnsembleInfo();
		ensembleInfo.setEnsembleId(ensemble.getId());
		ensembleInfo.setName(ensemble.getName());
		
		String type = ensemble.getType();
		// TEST is the fallback when the type is null or matches neither case. KVM needs an exact
		// match, while Power uses a prefix match, so a type that starts with the Power name and
		// has further characters still maps to P.
		EnsembleInfo.EnsembleType ensembleType = EnsembleInfo.EnsembleType.TEST;
		if( type != null ) {
			if ( type.equals( Ensemble.EnsembleType.KVM.toString() )) {
				ensembleType = EnsembleInfo.EnsembleType.KVM;
			} else if ( type.startsWith( Ensemble.EnsembleType.Power.toString() )) {
				ensembleType = EnsembleInfo.EnsembleType.P;
			}
		} 
		ensembleInfo.setType( ensembleType );

		// The OID is stored on the info object in its string form.
		ensembleInfo.setOid(String.valueOf(ensemble.getOid()));
		
        if ( LOGGER.isLoggable( Level.FINER )) {	
			LOGGER.exiting( CLASSNAME, "convertEnsemble()");		
        }
		return ensembleInfo;
	}
	
	
	/**
	 * @param member - the OSGi data model member to be converted
	 * @return the VSI Host member object
	 */
	public static HSInfo convertMember(Member member, Ensemble ensemble, String jobType) throws DataModelException {
		
        // The member must be non-null; its getters are called in the log arguments and again
        // below.
        if ( LOGGER.isLoggable( Level.FINER )) {
            LOGGER.entering( CLASSNAME, "convertMember()",
                             new Object[]{"\n member:             " + member,
                                          "\n memberId:           " + member.getId(),
                                          "\n memberName:         " + member.getName(),
                                          "\n memberType:         " + member.getType()});
        }

		HSInfo hsInfo = new HSInfo();
		// The id is turned into a string, so a null member id fails here with a
		// NullPointerException.
		hsInfo.setHsId(member.getId().toString());
		hsInfo.setState(member.getState()); 
		hsInfo.setDisplayName(member.getName());
		// Both the display name and the host name take the member's name.
		hsInfo.setHostName(member.getName());
		ArrayList<String> ipAddrList = new ArrayList<String>();
		
		Set<NetworkInterface> nics = member.getNetworkInterfaces();

		// The set is iterated without a null check, so getNetworkInterfaces must return a set.
		// Each NIC adds its address as is, so the list follows the set's iteration order.
		for( NetworkInterface nic : nics ) {
		    ipAddrList.add(nic.getIPAddress());
		}
		
		hsInfo.setIpAddresses(ipAddrList);
		// The cast requires the member to be a MemberImpl; any other Member implementation throws
		// ClassCastException here.
		List<String> vsIds = ((MemberImpl)member).getVirtualServerIds();

        if ( LOGGER.isLoggable( Level.FINEST )) {
            LOGGER.log( Level.FINEST,
                CLASSNAME + "." + "convertMember()" + "\n" +
                " virtualServers:     " + vsIds
                );
        }

        // Only a non-empty list is filtered. A null or empty list is passed through unchanged in
        // the else branch.
        if(vsIds != null && !vsIds.isEmpty()) {

		    // Get the virtual servers from the system
		    // Loop through the list and don't allocate hidden servers.

		    List<String> vsIdsForVSI = new ArrayList<String>();
		    VirtualServer vs = null;
		    Long longVSId;

		    for (String vsId : vsIds) {

                // A non-numeric id throws NumberFormatException, which is not caught here and so
                // propagates out of convertMember.
                longVSId = Long.valueOf(vsId);
                vs = VirtualServer.get( longVSId );
		        
                // Example: ids ["5","7","9"] where 7 is hidden and 9 is not found give ["5"]. Ids
                // that are not found are dropped without any log entry.
                if( (vs != null) && (!vs.getIsHidden()) ) {
                    vsIdsForVSI.add(vsId);
                    if ( LOGGER.isLoggable( Level.FINEST )) {
                        LOGGER.log( Level.FINEST,
                            CLASSNAME + "." + "convertMember()" + "\n" +
                            " Virtual server put into the member list. " + "\n" +
                            " virtualServerID:    " + vsId
                            );
                    }                   
                } else if( vs != null ) {
                    if ( LOGGER.isLoggable( Level.FINEST )) {
                        LOGGER.log( Level.FINEST,
                            CLASSNAME + "." + "convertMember()" + "\n" +
                            " Virtual server is hidden, NOT put into the member list. " + "\n" +
                            " virtualServerID:    " + vsId
                            );
                    }                   
                }
		    }
		    
            if ( LOGGER.isLoggable( Level.FINEST )) {
                LOGGER.log( Level.FINEST,
                    CLASSNAME + "." + "convertMember()" + "\n" +
                    " Virtual server list added to HSInfo. "
                    );
            }                   
		    
		    hsInfo.setVsIds(vsIdsForVSI);
        } else {
            // Calls getVirtualServerIds again rather than reusing vsIds, so HsInfo gets whatever
            // empty list or null the member returns.
            hsInfo.setVsIds(((MemberImpl) member).getVirtualServerIds());		    
        }
		
		hsInfo.setCoreNumber(member.getCoreNumber());
		// CPU strength is unboxed directly, so it must be non-null at this point.
		hsInfo.setCpuStrength(member.getCpuStrength().longValue());

		// Verify that the total memory size is not null.		
		Object obj = member.getTotalMemorySize();
		// A null total memory raises the checked DataModelException instead of failing on
		// longValue below, so callers see a data model error.
		if( obj == null ) {
			throw new DataModelException(" Total memory size value is null. " );
		}		
		        
		hsInfo.setTotalMemorySize(member.getTotalMemorySize().longValue());

		// The optional attributes from here on are copied only when present; otherwise HSInfo
		// keeps whatever value it was created with.
		if( member.getCpuFamily() != null ) {
			hsInfo.setCpuFamily(member.getCpuFamily());
		}
		
		if( member.getHypervisorVersion() != null ) {
			hsInfo.setHypervisorVersion(member.getHypervisorVersion());
		}
		
		if( member.getOsType() != null ) {
			hsInfo.setOsType(member.getOsType());
		}
		
		if( member.getOsVersion() != null ) {
			hsInfo.setOsVersion(member.getOsVersion());
		}
		
		if( member.getAddressWidth() != null ) {
		    hsInfo.setAddressWidth(member.getAddressWidth());
		}
		
		if( member.getPageSize() != null ) {
			hsInfo.setPageSize(member.getPageSize());
		}

		// Missing mobility values default to 0.
		if( member.getActiveLparMobility() != null ) {			
			hsInfo.setActiveMigration(member.getActiveLparMobility());
		} else {
		    hsInfo.setActiveMigration(0); 
		}
		
		if( member.getInactiveLparMobility() != null ) {			
			hsInfo.setInactiveMigration(member.getInactiveLparMobility());
		} else {
		    hsInfo.setInactiveMigration(0);
		}

		hsInfo.setEnsembleId(member.getEnsembleId());
		hsInfo.setIsHidden(member.getIsHidden());

		// Get the MPIO attribute.
		// For Power ensembles the MPIO count is queried from the virtualization service.
		// Otherwise, or if the query fails, the MPIO attribute stays 0.
		
		String type = ensemble.getType();
		// The count is set to 0 before any decision, so every path (skipped, empty reply,
		// exception) leaves a defined value.
		hsInfo.setMpioCount(0);		
				
		// Determine whether to issue a command to the hardware provider.
		// Skip it for non-Power ensembles, a missing job type, and evacuate or deploy jobs.
		
		boolean handleRequest = true;	
		
		// The null checks come first so startsWith and the equals chain never run on null.
		// Example: a Power ensemble with job DEPLOY skips the query, while the same ensemble with
		// any other non-null job type runs it.
		if( (type == null) || (type.startsWith( Ensemble.EnsembleType.Power.toString() ) == false ) || (jobType == null) ) {
		    handleRequest = false;
		} else if( jobType.equals(IJob.ACTIONIdProperty.EVACUATE.toString() ))  {
		    handleRequest = false;
		} else if( jobType.equals(IJob.ACTIONIdProperty.EVACUATE_REMOTE_RESTART.toString() ))  {
		    handleRequest = false;
		} else if( jobType.equals(IJob.ACTIONIdProperty.DEPLOY_EXECUTE.toString() ))  {
		    handleRequest = false;
		} else if( jobType.equals(IJob.ACTIONIdProperty.DEPLOY.toString() ))  {
		    handleRequest = false;
		}

		if( handleRequest ) {			
		    // Initialized up front so the catch block can log both ids even when the failure
		    // happens before they are assigned.
		    Long memberOID = new Long(0);
		    Long longStorageOID = new Long(0);

			try {
			    // The ensemble description holds the storage pool OID.
			    String storageOID = ensemble.getDescription();
			    // The description must parse as a long; anything else throws
			    // NumberFormatException, which the catch below absorbs, leaving the MPIO count at
			    // 0.
			    longStorageOID = Long.valueOf( storageOID );
			    memberOID = member.getId();

	            // The request carries an InfoID property and the storage pool OID parsed above.
	            List<Property> propList = new ArrayList<Property>();
	            propList.add(new Property("InfoID", 1, 7));
	            propList.add(new Property("StoragePoolOID", longStorageOID, 8));
			    
	            IVirtualizationService vsmService = null;
	            
	            // When no virtualization service is available, nothing is queried or logged and
	            // the count stays 0.
	            vsmService = BaseOSGiServices.getVirtualizationService();         

	            if( vsmService != null ) {			
	                
	                Locale US = new Locale("en", "US", "");			
	                // The command targets the member's id and passes a fixed US locale. The
	                // remaining arguments are passed exactly as written.
	                List<Property> propListReturn = vsmService.runCommand( 100, memberOID, propList, null, US, -1 );				
	                
				    if( (propListReturn != null) && (propListReturn.isEmpty() == false) ) {                        
				        
				        // Only the first returned property is read. A value that is not an
				        // Integer, or a null value, throws an exception, which the catch below
				        // absorbs.
				        Integer pathCount = (Integer) propListReturn.get(0).getValueObject();
				        Integer mpioCount = pathCount.intValue();
	
				        if ( LOGGER.isLoggable( Level.INFO )) {
				            LOGGER.log( Level.INFO,
				                CLASSNAME + "." + "convertMember()" + "\n" +
				                " MPIO value: " + propListReturn.get( 0 ).getValueObject() + "\n" +
				                " memberId:           " + memberOID + "\n" +
				                " storageOID: " + longStorageOID
				                );
				        }
				        hsInfo.setMpioCount(mpioCount);
				    } else {                        
				        if ( LOGGER.isLoggable( Level.FINEST )) {
				            LOGGER.log( Level.FINEST,
				                CLASSNAME + "." + "convertMember()" + "\n" +
				                " No property list returned. " + "\n" +
				                " memberId:           " + memberOID + "\n" +
				                " storageOID: " + longStorageOID
				                );
				        }
				    }
	            }
			} catch( Exception e ) {				
			    // Any exception from parsing, service lookup, the command or the cast is swallowed
			    // and logged only at FINEST, so the conversion still returns an HSInfo with an
			    // MPIO count of 0.
			    if ( LOGGER.isLoggable( Level.FINEST )) {
			        LOGGER.log( Level.FINEST,
			            CLASSNAME + "." + "convertMember()" + "\n" +
			            " exception:          " + e.toString() + "\n" +
			            " memberId:           " + memberOID + "\n" +
			            " storageOID: " + longStorageOID
			            );
			    }
			}
		} else {
		    // Records why the query was skipped: a null or non-Power type, a null job type, or an
		    // excluded job.
		    if ( LOGGER.isLoggable( Level.FINEST )) {
                LOGGER.log( Level.FINEST,
                    CLASSNAME + "." + "convertMember()" + "\n" +
                    " Power MPIO processing skipped. " + "\n" +
                    " jobType:            " + jobType + "\n" +
                    " systemPoolType:     " + type
                    );
		    }
		}

        // hsInfo.toString() is only evaluated when FINER is enabled.
        if ( LOGGER.isLoggable( Level.FINER )) {	
            LOGGER.exiting( CLASSNAME, "convertMember()" + "\n" +
                            " hsInfo:             " + hsInfo.toString() );
        }
		return hsInfo;
	}

	/**
	 * Copies only the availability policy and the id string; both the collection and its id must
	 * be non-null.
	 */
	public static VSCInfo convertVSC(VirtualSystemCollection vsc) {

        if ( LOGGER.isLoggable( Level.FINER )) {
            LOGGER.entering( CLASSNAME, "convertVSC()",
                             new Object[]{"\n vsc:                " + vsc.toString()});
        }
		
		VSCInfo vscInfo = new VSCInfo();
		
		vscInfo.setAvailabilityPolicy(vsc.getAvailabilityPolicy());     
		vscInfo.setId(vsc.getId().toString());

	    if ( LOGGER.isLoggable( Level.FINER )) {
	        LOGGER.exiting( CLASSNAME, "convertVSC()" + "\n" +
	            " vsInfo:             " + vscInfo.toString() );
	    }
	    return vscInfo;
	}
	
	/**
	 * @param vs - the virtual server
	 * @return the VSI virtual server
	 */
	public static VSInfo convertVS(VirtualServer vs, Ensemble ensemble, String jobType) throws DataModelException {

        if ( LOGGER.isLoggable( Level.FINER )) {
            LOGGER.entering( CLASSNAME, "convertVS()",
                             new Object[]{"\n virtualServers:     " + vs});
        }

        // A null virtual server yields a null VSInfo rather than an exception, so callers must
        // handle a null result.
        VSInfo vsInfo = null;
		
		if( vs != null) {
			
			// Verify the VSC handle is not null.
			Object obj = vs.getVsc();
			
			// A missing VSC is reported as DataModelException, because the constructor below
			// navigates through it.
			if( obj == null ) {
				throw new DataModelException(" VSC reference in virtual server is null. " );
			}
			
			// The ensemble id comes from the VSC's ensemble rather than the ensemble argument, and
			// that ensemble must be non-null.
			vsInfo = new VSInfo(vs.getVsc().getEnsemble().getId(), vs.getName(), vs.getVsc().getId().toString());
			vsInfo.setVsId(vs.getId().toString());
			Member m = vs.getMember();
			if(m != null) {
			    // An unallocated virtual server gets a fixed placeholder text instead of a host
			    // id, so the host id field is never null.
			    vsInfo.setHsId(new Long(m.getId().longValue()).toString());
			} else {
			    vsInfo.setHsId("Not allocated to any host for now"); 			    
			}

			String securityLabel = vs.getSecurityLabel();
			vsInfo.setSecurityLabel(securityLabel);
			vsInfo.setIsolationPolicy(vs.getIsolationPolicy());

			// Verify memory parameters are not null before outputting.			
			obj = vs.getMemoryLimit();
			// Memory limit, memory reservation, CPU limit and CPU reservation are each checked
			// before use; the first null one aborts with its own message.
			if( obj == null ) {
				throw new DataModelException(" Memory limit is null. " );
			}

			vsInfo.setMemoryLimit(vs.getMemoryLimit());

			obj = vs.getMemoryReservation();
			if( obj == null ) {
				throw new DataModelException(" Memory reservation is null. " );
			}
			vsInfo.setMemoryReservation(vs.getMemoryReservation());
			// Memory shares are copied without a null check, unlike the limit and reservation.
			vsInfo.setMemoryShares(vs.getSharesMem());

			// Verify CPU parameters are not null before outputting.
			obj = vs.getCpuLimit();
			if( obj == null ) {
				throw new DataModelException(" CPU Limit is null. " );
			}
			vsInfo.setCpuLimit(vs.getCpuLimit());

			obj = vs.getCpuReservation();
			if( obj == null ) {
				throw new DataModelException(" CPU reservation value is null. " );
			}
			vsInfo.setCpuReservation(vs.getCpuReservation());
			// CPU shares are copied without a null check, as with memory shares.
			vsInfo.setCpuShares(vs.getSharesCpu());

			vsInfo.setOsType(vs.getOsType());
			vsInfo.setOsVersion(vs.getOsVersion());
			vsInfo.setVCPUs(vs.getVCpus());
			vsInfo.setNumOfDisks(vs.getNumOfDisks());
			vsInfo.setNumOfEthernetAdapters(vs.getNumEthernetAdapters());
			vsInfo.setIsHidden(vs.getIsHidden());
			vsInfo.setIsEncapsulated(vs.getIsEncapsulated());

			// Get the MPIO attribute.
			// For Power ensembles the MPIO demand is queried from the virtualization service.
			// Otherwise, or if the query fails, the MPIO attribute stays 0.
			
			String type = null;
		    
			// A null ensemble is not an error here. It only logs a warning and leaves the type
			// null, which skips both the power state mapping and the MPIO query below.
			if( ensemble != null ) {
				type = ensemble.getType();
			} else  {
        		if(LOGGER.isLoggable( Level.WARNING )) {
        			LOGGER.log( Level.WARNING,
        					CLASSNAME + "." + "convertVS()"
        					,
        					"\n No System Pool found. "
        			);
        		}
			}
			
			// The state is set only when the ensemble type is known. Example: with a null ensemble
			// or a null type, VSInfo keeps its default state.
			if ( type != null ) {
				vsInfo.setVsState(convertPowerState(vs.getPowerState()));
			}
			
			// Determine whether to issue a command to the hardware provider.
			// Skip it for non-Power ensembles, a missing job type, evacuate or deploy jobs,
			// and unencapsulated virtual servers.
			    			
            vsInfo.setMpioDemand(0);			
			
			boolean handleRequest = true;	
			
			// The same skip rule as convertMember: Power prefix only, a non-null job type, and
			// none of the four evacuate or deploy actions.
			if( (type == null) || (type.startsWith( Ensemble.EnsembleType.Power.toString() ) == false) || (jobType == null) ) {
			    handleRequest = false;
			} else if( jobType.equals(IJob.ACTIONIdProperty.EVACUATE.toString() ))  {
			    handleRequest = false;
			} else if( jobType.equals(IJob.ACTIONIdProperty.EVACUATE_REMOTE_RESTART.toString() ))  {
			    handleRequest = false;
			} else if( jobType.equals(IJob.ACTIONIdProperty.DEPLOY_EXECUTE.toString() ))  {
			    handleRequest = false;
			} else if( jobType.equals(IJob.ACTIONIdProperty.DEPLOY.toString() ))  {
			    handleRequest = false;
			}		
			
			// The encapsulation check runs after the job checks and can only turn the request off,
			// never back on.
			if( vs.getIsEncapsulated() == false ) {
			    handleRequest = false;
	              if ( LOGGER.isLoggable( Level.FINEST )) {
	                    LOGGER.log( Level.FINEST,
	                        CLASSNAME + "." + "convertVS()" + "\n" +
	                        " Unencapsulated virtual server. Setting handleRequest false. " + "\n" +
	                        " virtualServerID:    " + vs.getId()
	                        );
	              }              
			}

			if( handleRequest ) {
			    
			    // Initialized before the try so the catch block can log an id even if getId fails.
			    Long vsOID = new Long(0);
				try {				    
				    vsOID = vs.getId();

		            List<Property> propList = new ArrayList<Property>();
		            // Only the InfoID property is sent; unlike the member query, no storage pool
		            // OID is involved.
		            propList.add(new Property("InfoID", 1, 7));
				    
	                IVirtualizationService vsmService = null;
	                
	                // When no virtualization service is available, the demand stays 0 and nothing
	                // is logged.
	                vsmService = BaseOSGiServices.getVirtualizationService();
	                
	                if( vsmService != null ) {			
	                    
	                    Locale US = new Locale("en", "US", "");			
	                    
			              if ( LOGGER.isLoggable( Level.FINEST )) {
			                  LOGGER.log( Level.FINEST,
			                      CLASSNAME + "." + "convertVS()" + "\n" +
			                      " Issuing IVirtualizationService.runCommand() "  + "\n" +
			                      " virtualServerID:    " + vsOID
			                      );
			              }
			              
	                    // The command targets the virtual server's id, and the remaining arguments
	                    // match the member query.
	                    List<Property> propListReturn = vsmService.runCommand( 100, vsOID, propList, null, US, -1 );				
	                    
	                    if( (propListReturn != null) && (propListReturn.isEmpty() == false) ) {                        
		                    // As in convertMember, only the first returned property is used, and
		                    // it must hold a non-null Integer.
		                    Integer pathCount = (Integer) propListReturn.get(0).getValueObject();
		                    Integer mpioDemand = pathCount.intValue();

		                    if ( LOGGER.isLoggable( Level.INFO )) {
			                    LOGGER.log( Level.INFO,
			                        CLASSNAME + "." + "convertVS()" + "\n" +
			                        " MPIO demand value: " + propListReturn.get( 0 ).getValueObject()  + "\n" +
			                        " virtualServerID:    " + vsOID
			                        );
		                    }
		                    vsInfo.setMpioDemand(mpioDemand);
	                    } else {                        
	                        if ( LOGGER.isLoggable( Level.FINEST )) {
	                            LOGGER.log( Level.FINEST,
	                                CLASSNAME + "." + "convertVS()" + "\n" +
	                                " No property list returned. " + "\n" +
	                                " virtualServerID:    " + vsOID
	                                );
	                        }
	                    }
	                }
				} catch( Exception e ) {				
	                // Failures are swallowed and logged at FINEST, leaving the demand at 0 while
	                // vsInfo is still returned.
	                if ( LOGGER.isLoggable( Level.FINEST )) {
	                    LOGGER.log( Level.FINEST,
	                        CLASSNAME + "." + "convertVS()" + "\n" +
	                        " exception:          " + e.toString() + "\n" +
	                        " virtualServerID:    " + vsOID
	                        );
	                }
				}
			} else {
	              if ( LOGGER.isLoggable( Level.FINEST )) {
	                    LOGGER.log( Level.FINEST,
	                        CLASSNAME + "." + "convertVS()" + "\n" +
	                        " Power MPIO processing skipped. " + "\n" +
	                        " jobType:            " + jobType + "\n" +
	                        " systemPoolType:     " + type
	                        );
	              }
			}
			
		}
		
	    // vsInfo may be null here when vs was null.
	    if ( LOGGER.isLoggable( Level.FINER )) {
	        LOGGER.exiting( CLASSNAME, "convertVS()" + "\n" + 
	            " vsInfo:             " + vsInfo );
	    }
		return vsInfo;
	}

	// Convert VS power state to VsOperational state.
	public static IPlacementService.VsOperationalState convertPowerState( VirtualServer.PowerState state ) {

		// A null state gives null rather than UNKNOWN.
		if( state == null ) {
			return null;
		}
		
        // PAUSED becomes STOPPED and HALTED becomes SHUTDOWN; the default arm maps any constant
        // not listed to UNKNOWN.
        return switch (state) {
            case HALTED -> IPlacementService.VsOperationalState.VSC_STATE_SHUTDOWN;
            case SUSPENDED -> IPlacementService.VsOperationalState.VSC_STATE_SUSPENDED;
            case PAUSED -> IPlacementService.VsOperationalState.VSC_STATE_STOPPED;
            case RUNNING -> IPlacementService.VsOperationalState.VSC_STATE_STARTED;
            case UNKNOWN -> IPlacementService.VsOperationalState.VSC_STATE_UNKNOWN;
            default -> IPlacementService.VsOperationalState.VSC_STATE_UNKNOWN;
        };
	}

    // Convert VsOperational state to VS power state.
    public static VirtualServer.PowerState convertVsOperationalState( IPlacementService.VsOperationalState state ) {
        
        // A null state gives null, matching convertPowerState.
        if( state == null ) {
            return null;
        }
        
        // The inverse of convertPowerState. Example: PAUSED goes to STOPPED and back to PAUSED, so
        // each of the five listed states survives a round trip. Constants reaching the default arm
        // come back as UNKNOWN.
        return switch (state) {
            case VSC_STATE_STARTED -> VirtualServer.PowerState.RUNNING;
            case VSC_STATE_STOPPED -> VirtualServer.PowerState.PAUSED;
            case VSC_STATE_SHUTDOWN -> VirtualServer.PowerState.HALTED;
            case VSC_STATE_SUSPENDED -> VirtualServer.PowerState.SUSPENDED;
            case VSC_STATE_UNKNOWN -> VirtualServer.PowerState.UNKNOWN;
            default -> VirtualServer.PowerState.UNKNOWN;
        };
    }
}
