/*
 * Watches configuration repository change events for the hosting cell's apcservice.xml and hands
 * the reloaded placement controller configuration to subscribed consumers. The instance is a
 * singleton from the environment's registry, and consumers join and leave through subscribe and
 * unsubscribe, which guard the inherited consumer collection with the class lock. When a change
 * completes, onChangeCompletion scans the changed document URIs and, on a match, calls
 * getAPCConfig once and passes the result to each consumer. getAPCConfig can also be called
 * directly; it returns a default object when the document is missing and null when the read fails.
 */
package com.ibm.apc.xd.helpers;

import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.vespa.util.VSPPrintUtils;
import com.ibm.vespa.util.ffdc.FFDCShim;
import com.ibm.vespa.util.singleton.VSPSingleton;
import com.ibm.vespa.util.singleton.VSPSingletonRegistry;
import com.ibm.websphere.management.exception.DocumentNotFoundException;
import com.ibm.websphere.management.exception.RepositoryException;
import com.ibm.websphere.management.repository.ConfigChangeNotifier;
import com.ibm.websphere.management.repository.ConfigRepositoryEvent;
import com.ibm.websphere.models.config.appplacement.AppPlacementController;
import com.ibm.websphere.models.config.appplacement.AppplacementPackage;
import com.ibm.ws.xd.container.state.config.ConfigurationSensor;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.emf.ecore.EPackage;

public class APCXDConfigAPCSensor extends ConfigurationSensor implements VSPSingleton {

	private static final String fullClassName = APCXDConfigAPCSensor.class.getName();
	private static final Logger logger = Logger.getLogger(fullClassName, null);

    /**
     * Consumers implement this to receive the freshly loaded controller configuration, which may
     * be null when the repository read failed.
     */
    public interface APCXDConfigAPCConsumer extends ConfigurationSensor.ConfigConsumer {
        void configChanged(AppPlacementController apc);
    }

    /**
     * Lazily obtains the shared sensor from the environment's singleton registry, constructing it
     * through the factory only when none exists.
     */
    public static APCXDConfigAPCSensor getInstance() {
		return APCEnvironmentHolder.getEnvironment().accessSingletonRegistry().getOrCreateSingleton(APCXDConfigAPCSensor.class, null, new VSPSingletonRegistry.VSPSingletonFactory<APCXDConfigAPCSensor>() {
			public APCXDConfigAPCSensor create() {
				return new APCXDConfigAPCSensor();
			}
		});
	}

    public String getThingIdentifier() {
        return null;
    }

    
    public void tearDown() {
		if (logger.isLoggable(Level.FINER))
			logger.entering(fullClassName, "tearDown");
		
		if (logger.isLoggable(Level.FINER))
			logger.exiting(fullClassName, "tearDown");
	}

	private APCXDConfigAPCSensor() {
	}

    /** The registry owns this sensor's life; consumers leave through unsubscribe. */
    public void unhook() {
    }

    /**
     * Registration, deregistration and the consumer count read in onChangeCompletion all lock on
     * the class object rather than on the instance.
     */
    public void subscribe(APCXDConfigAPCConsumer con) {
        synchronized (APCXDConfigAPCSensor.class) {
            registerConsumer(con);
        }
    }
	
    public void unsubscribe(APCXDConfigAPCConsumer con) {
        synchronized (APCXDConfigAPCSensor.class) {
            deregisterConsumer(con);
        }
    }
	
    
    /**
     * Gives back the APC configuration of the hosting cell. If the document is not
     * in the repository, a new default object is created. If reading the repository
     * fails, the result is null, so the client must check for this condition.
     */
    public static AppPlacementController getAPCConfig() {
        // Stays null only when the repository read or I/O fails; both other paths assign an
        // object.
        AppPlacementController controller = null;
        
        String hostingCellName = APCXDHelpers.getHostingCellName();
        
        // Path relative to the repository; cell "c1" gives "cells/c1/apcservice.xml", the same
        // three segments onChangeCompletion matches.
        String fileName = "cells/" + hostingCellName + "/" + "apcservice.xml";
        
        try {
            
        	controller = (AppPlacementController) getTopLevelWCCMObject(fileName);
        	
        } catch (DocumentNotFoundException e) {
               
        	if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, fullClassName, "getAPCConfig", "File '" + fileName + "' was not found: " + VSPPrintUtils.getStackTraceStr(e));
            }
            
        	// For a missing document, a new default controller is built from the appplacement EMF
        	// package looked up by its namespace URI, so callers get an object with defaults
        	// instead of null.
        	controller =  
         		( (AppplacementPackage)EPackage.Registry.INSTANCE.getEPackage("http://www.ibm.com/websphere/appserver/schemas/6.0/appplacement.xmi") ).
        							getAppplacementFactory().createAppPlacementController();
        	
        	if (null == controller) {
	            if (logger.isLoggable(Level.FINER)) {
	                logger.logp(Level.FINER, fullClassName, "getAPCConfig", "APC == null");
	            }
            }
            
        } catch (RepositoryException e) {
            // Repository and I/O failures are reported through FFDCShim and leave controller null
            // for the caller to check.
            FFDCShim.processException(e, fullClassName + "." + "getAPCConfig", "164"); 
        } catch (IOException e) {
            FFDCShim.processException(e, fullClassName + "." + "getAPCConfig", "166");
        }
       
        return controller;
    }
    
    
	public void onChangeCompletion(ConfigRepositoryEvent event) {

        boolean apcConfigChanged = false;
        boolean hasConsumers;
        
        synchronized (APCXDConfigAPCSensor.class) {
        	// Only the count is read under the lock; with no consumers the whole event is ignored
        	// and no configuration is loaded.
        	hasConsumers = consumers.size() > 0;
        }

        	if (hasConsumers) {
        		// the APC config is only loaded if things have changed and there are consumers to process it!
        		
                if (logger.isLoggable(Level.FINER)) {
                    logger.entering(fullClassName, "onChangeCompletion");
                }
                
                ConfigChangeNotifier[] changes = event.getChanges();
                
                if (null != changes) {
                   
                    for (int i = 0; i < changes.length; i++) {
                        
                        if (logger.isLoggable(Level.FINER)) {
                            logger.logp(Level.FINER, fullClassName, "onChangeCompletion", "Document changed: " + changes[i].getUri());
                        }
                        
                        // Splits the changed URI on "/" and compares the first three segments in
                        // order: "cells/c1/apcservice.xml" with hosting cell c1 matches, while
                        // "cells/c1/nodes/n1/serverindex.xml" fails at the third segment. Each
                        // nextToken call advances the tokenizer, so the checks must stay in this
                        // order.
                        StringTokenizer tokenizer = new StringTokenizer(changes[i].getUri(), "/");
                        
                        if(tokenizer.hasMoreTokens() && tokenizer.nextToken().equals("cells")) {
                            String hostingCellName = APCXDHelpers.getHostingCellName();
                        
                            if(tokenizer.hasMoreTokens() && tokenizer.nextToken().equals(hostingCellName)) {
                                if(tokenizer.hasMoreTokens() && tokenizer.nextToken().equals("apcservice.xml")) {
                                        if (logger.isLoggable(Level.FINER)) {
                                            logger.logp(Level.FINER, fullClassName, "onChangeCompletion", "Config change for APC detected");
                                        }
                                        // Change types 0, 1 and 2 mark the APC document as
                                        // changed; any other type is ignored and scanning
                                        // continues with the next change.
                                        switch (changes[i].getChangeType()) {
                                            case 0:
                                            case 1:
                                            case 2:
                                                apcConfigChanged = true;
                                                break;
                                            default:
                                                break;
                                        } 
                                        // The break inside the switch leaves only the switch, so
                                        // this separate check is what stops scanning further
                                        // changes after the first match.
                                        if (apcConfigChanged) {
                                            break;	// get out of for loop
                                        }
                                }
                            }
                        }
                    }
                }
                
                if (apcConfigChanged) {
                	AppPlacementController apc = null;  // This APC may be null if the repository could not be read.
                    
                	try {
	                    // The configuration is loaded once per event and the same object goes to
	                    // every consumer that implements APCXDConfigAPCConsumer; other registered
	                    // consumers are skipped.
	                    apc = getAPCConfig();
	                    for (Object con : consumers) {
	                    	if (con instanceof APCXDConfigAPCConsumer) {
	                    		((APCXDConfigAPCConsumer)con).configChanged(apc);
	                    	}
	                    }
                	}
                	catch (Exception e) {
                        // An exception from loading or from any consumer's callback ends
                        // notification for the remaining consumers and is reported through
                        // FFDCShim instead of reaching the repository event source.
                        FFDCShim.processException(e, fullClassName + "." + "onChangeCompletion", "248");
                    }
                }
        
                if (logger.isLoggable(Level.FINER)) {
                    logger.exiting(fullClassName, "onChangeCompletion");
                }
        	}
	}
}
