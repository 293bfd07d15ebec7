package com.ibm.vespa.util.ffdc;

import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPPrintUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

// Class to pass information along to FFDC if the framework (e.g. WAS) can do 
// it. The intent is that we can do FFDCShim.processException() as if 
// we are calling FFDC directly and this will happen automagically. If it turns
// out that we are not running in a WAS environment then this class will 
// detect that and log through the internal logger instead.
public class FFDCShim {    
    // Used to control output
    private static final String fullClassName = FFDCShim.class.getName();
    /**
     * Everything this class logs is at FINER, so nothing appears unless this logger is at FINER or
     * finer.
     */
    private static final Logger logger = Logger.getLogger(fullClassName, null);

    // Attempt to figure out what framework, if any, we lie on top of.
    private static FFDCShim instance = null;
    /**
     * Maps the name of each private processExceptionN method to its matching FFDCFilter method. It
     * is filled only inside getFFDCGate under the class lock and is not changed after that.
     */
    private static final Map<String, Method> methodMap = VSPGenericsHelpers.newHashMap();
    /**
     * Fixed at construction, it picks the branch taken in every processExceptionN.
     */
    private final FFDCShimBackend useWASFFDC;

    
    /**
     * Allow callers to pass along FFDC information.
     */
    public static void processException(Throwable e, String sourceId, 
            String probeId) {
        // All four overloads go through one lazily built instance, so FFDCFilter detection runs
        // once, on the first report.
        FFDCShim.getFFDCGate().processException1(e, sourceId, probeId);
    }
    

    /**
     * Allow callers to pass along FFDC information.
     */
    public static void processException(Throwable e, String sourceId, 
            String probeId, Object callerThis) {
        // The WAS counterpart must take exactly (Throwable, String, String, Object).
        FFDCShim.getFFDCGate().processException2(e, sourceId, probeId, callerThis);
    }

    
    /**
     * Allow callers to pass along FFDC information.
     */
    public static void processException(Throwable e, String sourceId, 
            String probeId, Object[] callerStateObjectArray) {
    	// The WAS counterpart must take exactly (Throwable, String, String, Object[]).
    	FFDCShim.getFFDCGate().processException3(e, sourceId, probeId, callerStateObjectArray);
    }

    
    /**
     * Allow callers to pass along FFDC information.
     */
    public static void processException(Throwable e, String sourceId, 
            String probeId, Object callerThis, Object[] callerStateObjectArray) {
    	// The WAS counterpart must take exactly (Throwable, String, String, Object, Object[]).
    	FFDCShim.getFFDCGate().processException4(e, sourceId, probeId, callerThis, callerStateObjectArray);
    }
    
    
    /**
     * Built once under the class lock and never reset. WAS is chosen only if FFDCFilter loads and
     * every non-static processException* method declared here has a public processException*
     * method there with the same parameter types in the same order. A single miss sends everything
     * to the internal logger.
     */
    private static synchronized FFDCShim getFFDCGate() {
        if (instance == null) {
            Class<?> wasFFDC = null;
            FFDCShimBackend backendType = FFDCShimBackend.INTERNAL_LOGGER;
            
            if (FFDCShimBackend.INTERNAL_LOGGER == backendType) {
                // See if FFDC can be loaded and whether the methods we
                // need are available.
                try {
                    // Make sure we can see the FFDC class.
                    wasFFDC = Class.forName("com.ibm.ws.ffdc.FFDCFilter");
                    // Set early and put back to INTERNAL_LOGGER below if any method has no match.
                    backendType = FFDCShimBackend.WAS;

                    // Methods that WAS provides
                    Method[] onWASFFDC = wasFFDC.getMethods();
                    
                    // Methods we define
                    Method[] onMe = FFDCShim.class.getDeclaredMethods();
                   
                    // See if we have analogous methods (same names, parameters)
                    // in WAS
                    for (Method meMeth : onMe) {
                        // Is is "processException" and not static?
                        if (meMeth.getName().startsWith("processException")
                            && !Modifier.isStatic(meMeth.getModifiers())) {
                            // getDeclaredMethods includes the private processException1 to 4, and
                            // the static test skips the public overloads. Renaming those four, or
                            // adding another non-static processException* method, changes what
                            // must match.
                            Class[] meParams = meMeth.getParameterTypes();
                            Method thisIsTheOne = null;
                            
                            for (Method WASMeth : onWASFFDC) {
                                // Check the method name
                                if (WASMeth.getName().startsWith("processException")) {
                                    // Now the parameters
                                    Class[] WASParams = WASMeth.getParameterTypes();
                    
                                    // See if all of them match
                                    if (meParams.length == WASParams.length) {
                                        // Types must be equal, not just assignable, so Object[]
                                        // does not match Object.
                                        boolean gotParamMatch = true;
                                        
                                        for (int idx = 0; idx < meParams.length; idx++) {
                                            // Look at the type of each parameter.
                                            if (!WASParams[idx].equals(meParams[idx])) {
                                                gotParamMatch = false;
                                                break;
                                            }
                                        }
                    
                                        if (gotParamMatch) {
                                            // The first match in getMethods order is taken.
                                            thisIsTheOne = WASMeth;
                                            break;
                                        }
                                    }
                                }
                            }
                        
                            // Did we find this in WAS ?
                            if (thisIsTheOne != null) {
                                // Keyed by our method name so each processExceptionN can fetch its
                                // target directly.
                                methodMap.put(meMeth.getName(), thisIsTheOne);
                            } else {
                                // Nope. Clean up, let people down easy.
                                backendType = FFDCShimBackend.INTERNAL_LOGGER;
                                // Clearing leaves no partial set of WAS methods behind when the
                                // internal logger is chosen.
                                methodMap.clear();
                                break;
                            }
                        }
                    }
                    
                } catch (ClassNotFoundException cnfe) {
                    // No FFDCFilter on the class path, which is the normal case outside WAS.
                    backendType = FFDCShimBackend.INTERNAL_LOGGER;
                }
            }
            
            // Create the constrained instance. 
            instance = new FFDCShim(backendType);
        }
        
        // The instance comes back through the same lock that guarded filling methodMap, so callers
        // see the complete map.
        return instance;
    }

    
    // Where FFDC information is sent.
    private static enum FFDCShimBackend { INTERNAL_LOGGER, WAS };
    

    /**
     * Logs the chosen backend once, at FINER.
     */
    private FFDCShim(FFDCShimBackend backendType) {
        useWASFFDC = backendType;
        
        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, fullClassName, "FFDCShim", 
                    "FFDCShim backend: " + backendType);
        }
    }


    /** Pass the information to WAS FFDC if available, otherwise log it.
     */
    private void processException1(Throwable e, String sourceId, 
            String probeId) {
        // Used only to label log records. In the WAS branch it comes from stack element 2: [0] is
        // getStackTrace, [1] is this method, and [2] is the public processException overload that
        // called it.
        final String  mtdName;

        switch (useWASFFDC) {
            case WAS:
                // Grab the calling method name from the stack
                mtdName = Thread.currentThread().getStackTrace()[2].getMethodName();
                Method wasMeth = methodMap.get("processException1");
                
                try {
                    // The null target requires the matched FFDCFilter method to be static. Any
                    // failure, whether a reflection error or an exception from FFDCFilter, is
                    // caught and logged at FINER and not passed back to the caller.
                    wasMeth.invoke(null, e, sourceId, probeId);
                } catch (Exception x) {
                    logger.logp(Level.FINER, fullClassName, mtdName, 
                            "ERROR: Caught exception attempting to call " +
                            "WASFFDC" + VSPPrintUtils.getStackTraceStr(x));
                }
                break;
                
            case INTERNAL_LOGGER:
            // Any backend other than WAS lands here.
            default:
                mtdName = "processException";
                // Null arguments print as "null", and the stack trace of e is appended.
                logger.logp(Level.FINER, fullClassName, mtdName, 
                        sourceId + " " + probeId + " " +  
                        VSPPrintUtils.getStackTraceStr(e));
                break;
        }
    }
    
    
    private void processException2(Throwable e, String sourceId, 
            String probeId, Object callerThis) {
        final String mtdName;
        
        switch (useWASFFDC) {
            case WAS:
                // Grab the calling method name from the stack
                mtdName = Thread.currentThread().getStackTrace()[2].getMethodName();
                Method wasMeth = methodMap.get("processException2");
                
                try {
                    // The null target and error handling work as in processException1.
                    wasMeth.invoke(null, e, sourceId, probeId, callerThis);
                } catch (Exception x) {
                    logger.logp(Level.FINER, fullClassName, mtdName, 
                            "ERROR: Caught exception attempting to call " +
                            "WASFFDC" + VSPPrintUtils.getStackTraceStr(x));
                }
                break;
                
            case INTERNAL_LOGGER:
            default:
                mtdName = "processException";
                logger.logp(Level.FINER, fullClassName, mtdName, 
                        sourceId + " " + probeId + " " + callerThis + " " + 
                        VSPPrintUtils.getStackTraceStr(e));
                break;
        }
    }
    
    
    private void processException3(Throwable e, String sourceId, 
            String probeId, Object[] callerStateObjectArray) {
        final String mtdName;
        
        switch (useWASFFDC) {
            case WAS:
                // Grab the calling method name from the stack
               mtdName = Thread.currentThread().getStackTrace()[2].getMethodName();
               Method wasMeth = methodMap.get("processException3");
                
                try {
                    // The array is passed as one argument, matching the Object[] parameter.
                    wasMeth.invoke(null, e, sourceId, probeId, callerStateObjectArray);
                } catch (Exception x) {
                    logger.logp(Level.FINER, fullClassName, mtdName,
                            "ERROR: Caught exception attempting to call " +
                            "WASFFDC" + VSPPrintUtils.getStackTraceStr(x));
                }
                break;
                
            case INTERNAL_LOGGER:
            default:
                mtdName = "processException";
                logger.logp(Level.FINER, fullClassName, mtdName, 
                        sourceId + " " + probeId + " " + 
                        Arrays.toString(callerStateObjectArray) + " " + 
                        VSPPrintUtils.getStackTraceStr(e));
                break;
        }
    }

    
    private void processException4(Throwable e, String sourceId, 
            String probeId, Object callerThis, Object[] callerStateObjectArray) {
        final String mtdName;
        
        switch (useWASFFDC) {
            case WAS:
                // Grab the calling method name from the stack
                mtdName = Thread.currentThread().getStackTrace()[2].getMethodName();
                Method wasMeth = methodMap.get("processException4");
                
                try {
                    // Same handling as processException1, with both caller objects passed on.
                    wasMeth.invoke(null, e, sourceId, probeId, callerThis, 
                            callerStateObjectArray);
                } catch (Exception x) {
                    logger.logp(Level.FINER, fullClassName, mtdName, 
                        "ERROR: Caught exception attempting to call " +
                        "WASFFDC" + VSPPrintUtils.getStackTraceStr(x));
                }
                break;
                
            case INTERNAL_LOGGER:
            default:
                mtdName = "processException";
                logger.logp(Level.FINER, fullClassName, mtdName, 
                        sourceId + " " + probeId + " " + callerThis + " " + 
                        Arrays.toString(callerStateObjectArray) + " " + 
                        VSPPrintUtils.getStackTraceStr(e));
                break;
        }
    }
}
