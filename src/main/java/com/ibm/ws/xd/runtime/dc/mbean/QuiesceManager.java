/*
 * Takes this server out of service and waits for its servlet sessions to drain, and also offers
 * application and in-flight request quiescing. The constructor switches on servlet session PMI
 * statistics unless the full statistic set is already active, so the drain check can later read a
 * live session count. quiesceServer picks a path by whether security is enabled: with security it
 * runs quiesceNoSecServer as system through an inner privileged action; without it, it calls
 * quiesceNoSecServer directly. That method disables the server in its cluster's DWLM MBean, sets
 * its member weight to 0 through setMemberWeight, then polls the session count until it reaches
 * zero or the timeout runs out. Caught failures are recorded through FFDC and reported as false.
 */
package com.ibm.ws.xd.runtime.dc.mbean;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.RuntimeCollaborator;
import com.ibm.websphere.management.exception.ConnectorException;
import com.ibm.websphere.management.exception.RepositoryException;
import com.ibm.websphere.pmi.stat.StatDescriptor;
import com.ibm.websphere.pmi.stat.WSStats;
import com.ibm.ws.ffdc.FFDCFilter;
import com.ibm.ws.odc.util.ApplicationQuiescer;
import com.ibm.ws.pmi.server.PmiCollaborator;
import com.ibm.ws.pmi.server.PmiCollaboratorFactory;
import com.ibm.ws.pmi.stat.RangeStatisticImpl;
import com.ibm.ws.security.core.SecurityContext;
import com.ibm.ws.util.PlatformHelper;
import com.ibm.ws.util.PlatformHelperFactory;
import com.ibm.ws.xd.admin.utils.ConfigUtils;
import com.ibm.ws.xd.admin.utils.ServerKey;
import com.ibm.ws.xd.config.dc.util.DynamicClusterConfigUtil;
import com.ibm.ws.xd.dwlm.client.ServerQuiescer;
import com.ibm.wsspi.cluster.ClusterManagementFactory;
import com.ibm.wsspi.cluster.ClusterService;
import com.ibm.wsspi.cluster.ClusterServiceFactory;
import com.ibm.wsspi.cluster.Identity;
import com.ibm.wsspi.pmi.stat.SPIRangeStatistic;

import java.io.IOException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

/**
 * Manages quiescing of applications, in-flight requests and this server.
 */
public class QuiesceManager extends RuntimeCollaborator {
	/** Tracer component. */
	private static final TraceComponent tc = Tr.register(QuiesceManager.class, "QuiesceManager", null);
	
	/**
     * Default quiesce timeout value in seconds.
	 */
    private static final int DEFAULT_TO = 30;
    /**
     * Cell name, used with the node and server names to build the z/OS server key, and as the
     * CELLNAME property when setMemberWeight looks up the cluster identity.
     */
    private String _cellName;
    /**
     * Node and server names identify this server when disabling it in DWLM, when matching its
     * cluster member and when naming its Perf MBean.
     */
    private String _nodeName;
    private String _serverName;
    
    /**
     * Shared across instances; its isZOS answer decides whether PMI statistics are read in-process
     * or through a SOAP admin client to this server's Perf MBean.
     */
    private static PlatformHelper _platformHelper = PlatformHelperFactory.getPlatformHelper();
	
	public QuiesceManager( String cellName, String nodeName, String serverName){
        _cellName = cellName;
        _nodeName = nodeName;
        _serverName = serverName;
        
        // Initialize the servlet session statistic for active session quiesce tracking.
        // The following turns on servlet sessions stats at the appropriate level.
        PmiCollaborator pmiService = PmiCollaboratorFactory.getPmiCollaborator();
        // A statistic set of "all" already includes the session statistics, so the custom set
        // string is applied only otherwise; quiesceNoSecServer repeats the same check before each
        // poll.
        boolean alreadyEnabled = false;
        if ( pmiService.getStatisticSet().equals("all")){
            alreadyEnabled = true;
        }
        if (!alreadyEnabled){
            pmiService.setCustomSetString("servletSessionsModule=7,6", true);
        }
    }

    /**
     * Quiesces the given application.
     * @return true if the quiesce succeeded
     */
    public boolean quiesceApplication(String applicationName) {
		// Any Throwable, including errors, is caught below, so callers only ever see a boolean;
		// with debug on, the stack is printed to standard output.
		try {
	    		  ApplicationQuiescer.quiesceMyApplication(applicationName);
	    		  return true;
		} catch (Throwable t) {
		    FFDCFilter.processException(t, "com.ibm.ws.xd.runtime.dc.mbean.QuiesceManager.quiesceServer", "76", this);
				if (tc.isDebugEnabled()) {
					Tr.debug(tc, "quiesce of application " + applicationName + " failed");
					t.printStackTrace(System.out);
				}
				return false;
		}
    }

    /**
     * Quiesces in-flight requests on this server through the ServerQuiescer.
     * @return true if the quiesce succeeded
     */
    public boolean quiesceInFlightRequests() {
		try {
			// The ServerQuiescer call returns nothing to inspect; success means only that it
			// returned without throwing.
			ServerQuiescer.quiesceSelf(); 
	    		  return true;
		} catch (Throwable t) {
		    FFDCFilter.processException(t, "com.ibm.ws.xd.runtime.dc.mbean.QuiesceManager.quiesceInFlightRequests", "130", this);
				return false;
		}
    }
    
    /**
     * Quiesce this server with the default timeout.
     * 
     * @return boolean
     */
    public boolean quiesceServer() {
		// Both branches use the 30 second default; with security on, the admin and cluster calls
		// inside run under the system identity rather than the caller's.
		if (SecurityContext.isSecurityEnabled()) {
			return quiescePrivilegedServer(DEFAULT_TO);	    
		}
		else{
			return quiesceNoSecServer(DEFAULT_TO);
		}
    }

    /**
     * Runs quiesceNoSecServer with timeout to as system through the inner action and unwraps its
     * Boolean; a PrivilegedActionException from runAsSystem is recorded and becomes false.
     */
    public boolean quiescePrivilegedServer(int to) {
		QMPrivilegedExceptionAction action = new QMPrivilegedExceptionAction();
		// setTO must come before the run, otherwise the action's timeout stays 0 and
		// quiesceNoSecServer makes a single session check with no wait.
		action.setTO(to);
		
		boolean status = true;
		try{
			Boolean value = (Boolean)SecurityContext.runAsSystem(action);
			status = value.booleanValue();	
		}
		catch(PrivilegedActionException paex){
            FFDCFilter.processException(paex, "com.ibm.ws.xd.runtime.dc.mbean.QuiesceManager.quiescePrivilegedServer", "146", this);
			status = false;
		}
		return status;
    }
     
    /**
     * Quiesce this server with a user defined timeout value.
     * @param to:  the user defined timeout value in seconds;
     * 0 means don't wait, immediate stop
     * @return boolean
     */
    public boolean quiesceServer(int to) {
		// Same dispatch as the no-argument overload, but with the caller's timeout instead of the
		// default.
		if (SecurityContext.isSecurityEnabled()) {
			return quiescePrivilegedServer(to);	    
		}
		else{
			return quiesceNoSecServer(to);
		} 
    }
    
    
    /**
     * Quiesces in three phases: find the server's cluster, disable the server in DWLM and set its
     * weight to 0, then poll the active servlet session count. Returns true only when the last
     * count read is 0. A false result leaves the DWLM disable and the zero weight in place;
     * nothing here re-enables the server.
     */
    private boolean quiesceNoSecServer(int to) {        
    		// conversion from seconds to millisconds
        long wait = to * 1000;
        if(tc.isDebugEnabled()){
        		Tr.debug(tc, "quiesceServer call with t.o. of "+to);
        }
        
        try {
	    		//*************************** disable from workload mgmt **************************
	    		
	        ClusterService clusterService = ClusterServiceFactory.getClusterService();
	            
	        // get cluster name first then get DWLM MBean
	        // Get the information of the cluster that the server belongs to
	        String clusterName = DynamicClusterConfigUtil.getClusterForServer(_nodeName, _serverName);
	        // A server with no cluster is treated as standalone: the workload step is skipped, but
	        // session polling still runs.
	        if (clusterName == null || clusterName.length() == 0) {
			    if (tc.isDebugEnabled()) {
				    Tr.debug(tc, "quiesceServer could not find cluster name for server " + _serverName);
				    Tr.debug(tc, "assume it is a standalone server");
                }
	        }
	        else {
                // need to get the DWLM MBean present in the cluster
                ObjectName oname = new ObjectName("WebSphere:*,type=DWLM,cluster="+clusterName);
                AdminClient client = ConfigUtils.getAdminClient(_nodeName);
                // The DWLM MBean is found through this node's admin client by a pattern on type
                // and cluster; if several names match, only the first from the iterator is used.
                Set set = client.queryNames(oname, null);
                if (set == null || set.size() == 0) {
                    if (tc.isDebugEnabled()) {
                        Tr.debug(tc, "quiesceServer could not find DWLM MBean");
                        Tr.debug(tc, "Skip DWLM.disable() and setMemberWeight()");
                    }
                } else {
                    // Invoke the disable() operation on the DWLM MBean
                    Iterator iterator = set.iterator();
                    ObjectName dwlmMbeanName = (ObjectName)iterator.next();
                    String[] params = { _nodeName, _serverName };
                    String[] types = { "java.lang.String", "java.lang.String" };
                    // disable takes the node and server names as two strings, matching the types
                    // array.
                    client.invoke(dwlmMbeanName, "disable", params, types);
                    
                    try {
                        // set the member weight here
                        setMemberWeight(clusterName, clusterService, _nodeName, _serverName, 0);
                    } catch (Throwable ex) {
                	    if(tc.isDebugEnabled()){
                		    Tr.debug(tc, "quiesceServer could not set weight to 0");
                	    }
                        FFDCFilter.processException(ex, "com.ibm.ws.xd.runtime.dc.mbean.QuiesceManager.quiesceServer", "116", this);
                        ex.printStackTrace(System.out);
                        // A weight failure ends the quiesce with false before any session polling,
                        // even though disable has already been invoked.
                        return false;
                    }
                }
	        }
	        
	        //*************************** check PMI to see if there are actic sessions **************
	        
	        // each try waits a third of the timeout
		    int numOfTries = 0;
		    // With to equal to 0 both stay 0, so the loop below decrements numOfTries to -1,
		    // checks once and never sleeps.
		    long waitTry = 0;
		    if (to > 0){
			    // Three tries, each waiting a third of the timeout. For to=30: waitTry = 30000 / 3
			    // = 10000 ms. For to=5: each try waits 1666 ms.
			    numOfTries = 3;
			    numOfTries = (numOfTries == 0) ? 3 : numOfTries;
			    waitTry = wait / 3;
		    }
		    // Holds the count from the latest check; the test after the loop compares it with 0.
		    long numOfActiveSessions = -1;
			    	
		    // numOfTries is decremented before each check, so with to > 0 the checks run with it
		    // at 2, 1, 0 and -1: up to four checks and three sleeps of waitTry, about the whole
		    // timeout. For to=30, a server that never drains is checked at roughly 0, 10, 20 and
		    // 30 seconds.
		    do{
			    numOfTries--;
			    	
			    // Declare PMI variables
			    	StatDescriptor sd = null;
			    	StatDescriptor[] sdArray = null;
			    	WSStats[] statsArray = null;
			    	
			    	// Setup PMI queries
			    	sd = new StatDescriptor(new String[] {"servletSessionsModule"} );
			    	sdArray = new StatDescriptor[] {sd};
			    	// Each pass fetches the PMI service again and, on z/OS, a fresh admin client
			    	// and Perf MBean name, so nothing from earlier passes is reused.
			    	PmiCollaborator pmiService = PmiCollaboratorFactory.getPmiCollaborator();  
			    	boolean alreadyEnabled = false;
			    	AdminClient client = null;
			    	ObjectName oname = null;
			    	if (_platformHelper.isZOS()) {
			    	    try { 
			    		// On z/OS the statistics are read from this server's Perf MBean over a
			    		// SOAP admin client built from the cell, node and server names.
			    		client = ConfigUtils.getAdminClient(new ServerKey(_cellName, _nodeName, _serverName),"SOAP");
			    	    }catch (RepositoryException re) {
                            FFDCFilter.processException(re, "com.ibm.ws.xd.runtime.dc.mbean.QuiesceManager.quiesceServer", "232", this);
			    	    }
			    	    catch (IOException ie) {
                            FFDCFilter.processException(ie, "com.ibm.ws.xd.runtime.dc.mbean.QuiesceManager.quiesceServer", "234", this);
			    	    }
			    	    if (client == null) {
  			    		    if (tc.isDebugEnabled()) {
				                  Tr.debug(tc, " can't get admin client");
			                  }
				            // Without a client the session count cannot be read, so the quiesce
				            // fails at once; the repository and IO exceptions above are only
				            // recorded.
				            return false;
			    	    }    
			    	    try {
			    		    oname = new ObjectName("WebSphere:*,type=Perf,node="+_nodeName+",process="+_serverName);
			    	    } catch (MalformedObjectNameException mex) {
                            FFDCFilter.processException(mex, "com.ibm.ws.xd.runtime.dc.mbean.QuiesceManager.quiesceServer", "248", this);
			    	    } 
			    	    Set set = null;
			    	    try {
			    		    set = client.queryNames(oname, null);
			    	    }catch (ConnectorException ce) {
                            FFDCFilter.processException(ce, "com.ibm.ws.xd.runtime.dc.mbean.QuiesceManager.quiesceServer", "255", this);
                        }
			    	    if (set == null || set.size() == 0) {
				    	    // No Perf MBean for this node and process means no session count, so
				    	    // the quiesce fails.
				    	    return false;
			    	    }
			 		    Iterator iterator = set.iterator();
			 		    oname = (ObjectName)iterator.next();
			    	}
			    	
                    String statSet = null;
			    	// Repeats the constructor's enabling step before every read, so the session
			    	// statistics are on even if the statistic set changed after construction.
			    	if (!_platformHelper.isZOS()) {
				      if (pmiService.getStatisticSet().equals("all")) {
				    	      alreadyEnabled = true;
				      }
				      if (alreadyEnabled == false) {
				    		pmiService.setCustomSetString("servletSessionsModule=7,6", true);
				      }
				    } else {
				    		try {
				              statSet = (String) (client.invoke(oname, "getStatisticSet", new Object[0], new String[0]));
				    		} catch (InstanceNotFoundException e) {
                                FFDCFilter.processException(e, "com.ibm.ws.xd.runtime.dc.mbean.QuiesceManager.quiesceServer", "282", this);
				    		} catch (MBeanException e) {
                                FFDCFilter.processException(e, "com.ibm.ws.xd.runtime.dc.mbean.QuiesceManager.quiesceServer", "284", this);
				    		} catch (ReflectionException e) {
                                FFDCFilter.processException(e, "com.ibm.ws.xd.runtime.dc.mbean.QuiesceManager.quiesceServer", "286", this);
				    		} catch (ConnectorException e) {
                                FFDCFilter.processException(e, "com.ibm.ws.xd.runtime.dc.mbean.QuiesceManager.quiesceServer", "288", this);
				    		}
				      alreadyEnabled = false;
				      // If the remote getStatisticSet call failed, statSet is still null here and
				      // this comparison throws; the outer Throwable catch then records it and
				      // returns false.
				      if (statSet.equals("all")) {
				    	      alreadyEnabled = true;
				      }
				      if (alreadyEnabled == false) {
					        Object[] params = {"servletSessionsModule=7,6", Boolean.TRUE}; 
					        String[] signature={"java.lang.String", "java.lang.Boolean"};
					        try {
						      // The returned previous setting is not used; only the side effect of
						      // enabling the session statistics matters.
						      String oldStat = (String)(client.invoke(oname, "setCustomSetString", params, signature));
					        }catch (InstanceNotFoundException e) {
                                FFDCFilter.processException(e, "com.ibm.ws.xd.runtime.dc.mbean.QuiesceManager.quiesceServer", "282", this);
                            } catch (MBeanException e) {
                                FFDCFilter.processException(e, "com.ibm.ws.xd.runtime.dc.mbean.QuiesceManager.quiesceServer", "284", this);
                            } catch (ReflectionException e) {
                                FFDCFilter.processException(e, "com.ibm.ws.xd.runtime.dc.mbean.QuiesceManager.quiesceServer", "286", this);
                            } catch (ConnectorException e) {
                                FFDCFilter.processException(e, "com.ibm.ws.xd.runtime.dc.mbean.QuiesceManager.quiesceServer", "288", this);
                            }    
				      }
			    	}
			    	try {
			    		if (!_platformHelper.isZOS()) {
					      // statsArray[0] below is the result for the single servletSessionsModule
					      // descriptor in sdArray.
					      statsArray = pmiService.getStatsArray(sdArray, Boolean.TRUE);
			    		} else {
			    			try {
					  		  // A ConnectorException here is not caught by this inner try and
					  		  // falls to the Throwable catch below, giving false; the exceptions
					  		  // that are caught leave statsArray null, which ends there too when
					  		  // it is indexed.
					  		  statsArray = (WSStats[])(client.invoke(oname, "getStatsArray", 
                                            new Object[] {sdArray, Boolean.TRUE}, new String[] { "[Lcom.ibm.websphere.pmi.stat.StatDescriptor;", "java.lang.Boolean" }));
			    			} catch (InstanceNotFoundException e) {
                                FFDCFilter.processException(e, "com.ibm.ws.xd.runtime.dc.mbean.QuiesceManager.quiesceServer", "345", this);
				    		} catch (MBeanException e) {
                                FFDCFilter.processException(e, "com.ibm.ws.xd.runtime.dc.mbean.QuiesceManager.quiesceServer", "347", this);
				    		} catch (ReflectionException e) {
                                FFDCFilter.processException(e, "com.ibm.ws.xd.runtime.dc.mbean.QuiesceManager.quiesceServer", "349", this);
				    		}
			    		}
				    	// statistic 6 of the servlet sessions module holds the active session count
				    	SPIRangeStatistic sessionStats = (SPIRangeStatistic)statsArray[0].getStatistic(6);
				    	// getCurrent gives the count at this moment rather than a high-water mark,
				    	// so it can fall to 0 as sessions end.
				    	numOfActiveSessions = sessionStats.getCurrent();
					    ((RangeStatisticImpl)sessionStats).enable(15);

				        if(tc.isDebugEnabled()){
					    Tr.debug(tc, "quiesceServer numOfActiveSessions: "+numOfActiveSessions);
				        }
				    	// A zero count ends polling at once and skips any remaining sleeps.
				    	if(numOfActiveSessions == 0){
				    		break;
				    	}
				    	else{
				    		// Each sleep is followed by another check. The final check has no sleep
				    		// after it, so the result is the count from that check.
				    		try{
				    		    // No sleep follows the check made with numOfTries at -1, since the
				    		    // loop ends right after it.
				    		    if (numOfTries >= 0) {
				    		        Thread.sleep(waitTry);
				    		    }
				    		}
				    		catch(Throwable t){
                                // An interrupted sleep is only recorded; the loop then goes on to
                                // the next check early.
                                FFDCFilter.processException(t, "com.ibm.ws.xd.runtime.dc.mbean.QuiesceManager.quiesceServer", "159", this);
				    		}
				    	}
			    	}
			    	catch(Throwable statt){
				    	if(tc.isDebugEnabled()){
					    Tr.debug(tc, "quiesceServer had problems querying PMI stats");
				    	}
                        FFDCFilter.processException(statt, "com.ibm.ws.xd.runtime.dc.mbean.QuiesceManager.quiesceServer", "162", this);
				    	statt.printStackTrace(System.out);
				    	// Any failure reading the count, such as a null stats array or a missing
				    	// statistic, ends the quiesce with false rather than retrying.
				    	return false;	
			    	}
        	    	} while (numOfTries >= 0);
		    	
		    	// check activesessions
		    	if(numOfActiveSessions != 0){
	            // Sessions still active after the last check mean the drain did not finish within
	            // the timeout.
	            return false;
	            }
        }
        catch (Throwable t) {
        	    if(tc.isDebugEnabled()){
        		    Tr.debug(tc, "quiesceServer had a problem");
        	    }
            FFDCFilter.processException(t, "com.ibm.ws.xd.runtime.dc.mbean.QuiesceManager.quiesceServer", "193", this);
            t.printStackTrace(System.out);
            // This catch covers the cluster lookup, the DWLM calls and unchecked exceptions from
            // polling setup, such as the null statSet case.
            return false;
        }
        
        if(tc.isDebugEnabled()){
    	    Tr.debug(tc, "quiesceServer successful");
        }
        return true;   
    } 
    
    
    /**
     * An inner, non-static class, so run calls quiesceNoSecServer on the enclosing QuiesceManager
     * with that instance's node and server names.
     */
    class QMPrivilegedExceptionAction implements PrivilegedExceptionAction{
		int _to;
		public void setTO(int to){
			_to = to;
		}
		public Object run(){
			boolean ret = quiesceNoSecServer(_to);
			// Boxed so runAsSystem can return it as an Object; quiescePrivilegedServer casts it
			// back to Boolean.
			return new Boolean(ret);
		}
	}
    
    /**
     * Set the member weight.
     * @param clusterName The cluster name.
     * @param clusterService The <code>ClusterService</code> instance.
     * @param nodeName The node name.
     * @param serverName The server name.
     * @param weight The weight desired.
     * @throws InstanceNotFoundException In case of error.
     * @throws MBeanException In case of error.
     * @throws ReflectionException In case of error.
     * @throws ConnectorException In case of error.
     */
    private void setMemberWeight(String clusterName, ClusterService clusterService, String nodeName, String serverName, int weight) throws InstanceNotFoundException, MBeanException, ReflectionException, ConnectorException {
    	// Looks up the cluster identity from the cell and cluster names, then scans its members
    	// for the one whose NODENAME and MEMBERNAME both match.
    	Map props = new HashMap();
    	props.put("CELLNAME", _cellName);
        props.put("CLUSTERNAME", clusterName);
    	ClusterService cs = ClusterServiceFactory.getClusterService();
        Identity clusterIdentity = cs.getIdentity(props);
        // Member identities come from the clusterService argument, while the cluster identity
        // above comes from a separately fetched service.
        Identity[] identities = clusterService.getMemberIdentities(clusterIdentity);
        Identity serverIdentity = null;
        for (int i = 0; i < identities.length; i++) {
            Map memberProps = identities[i].getProperties();
            String member_nodeName = (String)memberProps.get("NODENAME");
            String member_serverName = (String)memberProps.get("MEMBERNAME");
            if (member_nodeName.equals(nodeName) && member_serverName.equals(serverName)) {
        	serverIdentity = identities[i];
		// The first match wins; later members are not examined.
		break;
	    }
        }
        if (serverIdentity != null) {
            ClusterManagementFactory.getClusterManagement().setDesiredWeight(clusterIdentity, serverIdentity, weight);
        } else {
            // With no matching member no weight can be set; the exception carries the server name,
            // and quiesceNoSecServer turns it into false.
            throw new InstanceNotFoundException(serverName);
        }
    }

}
