/*
 * Turns the cumulative web-module request count delivered by PMI into per-interval throughput
 * samples and passes each one to a DataReceiver. The first successful updatedStats call only
 * records a starting count and time. Each later call sends the change in count and the elapsed
 * milliseconds since the previous successful call, so the samples depend on state kept between
 * calls.
 */
package com.ibm.apc.xd.demand.predictors.basic;

import com.ibm.vespa.util.ffdc.FFDCShim;
import com.ibm.vespa.util.time.VSPTimeBridge;
import com.ibm.websphere.pmi.stat.WSCountStatistic;
import com.ibm.websphere.pmi.stat.WSStats;
import com.ibm.ws.xd.workprofiler.impl.PMICollector;

import java.util.logging.Level;
import java.util.logging.Logger;

public class WebAppThroughputMonitor extends PMICollector {

    private static final String fullClassName = WebAppThroughputMonitor.class.getName();
    private static final Logger logger = Logger.getLogger(fullClassName, null);
	    /**
	     * These hold the count and time from the previous successful read and mean nothing until
	     * initialized is true.
	     */
	    private long lastRequestCount = 0;
	    private long lastSampleTime = 0;
	    private VSPTimeBridge timeBridge;
	 
	/**
	 * Stays false until the first read, so no sample is ever measured against the zero starting
	 * values.
	 */
	private boolean initialized = false;
    DataReceiver monitor;
  
    private String fClusterName = null;
    private String fId = null;
 
	public WebAppThroughputMonitor(String cellName, String nodeName, String servername, String clusterName, DataReceiver demandAccumulator, VSPTimeBridge vspTimeBridge) {
		
		super(servername,cellName, nodeName, servername,"webAppModule");
		this.fClusterName = clusterName;
		this.monitor = demandAccumulator;
		fId = "[cell = " + cellName + ", cluster = " + clusterName + ", node = " + nodeName + ", member = " + servername + "]";
	    timeBridge = vspTimeBridge;
	}
/* (non-Javadoc)
	 * @see com.ibm.ws.xd.workprofiler.impl.PMICollector#updatedStats(java.lang.String, java.lang.String, java.lang.String, java.lang.String, com.ibm.websphere.pmi.stat.WSStats[])
	 */
	@Override
	public void updatedStats(String cellName, String nodeName, String serverName, String moduleName, WSStats[] wsStats) {
		final String fMethodName = "updatedStats";
		
		if (logger.isLoggable(Level.FINER)) {
		    logger.entering(fullClassName, fMethodName, fId);
		}
	
        try {
            // An empty array leaves the previous count and time as they are, so the next sample
            // covers the whole gap.
            if (wsStats.length == 0) {
                if (logger.isLoggable(Level.FINER)) {
        		    logger.logp(Level.FINER, fullClassName, fMethodName, "No stats available", fId);
                }
        		return;
            }
        	
            // Elapsed time is measured with the injected time bridge, not read straight from the
            // system clock.
            long sampleTime = timeBridge.currentTimeMillis();
            // statistic id 11 is the web module request count
            WSCountStatistic requestCountStat = (WSCountStatistic) wsStats[0].getStatistic(11);
            if (logger.isLoggable(Level.FINER)) {
    			logger.logp(Level.FINER, fullClassName, fMethodName, "Stats received: " + fId + ", requestCount = " + requestCountStat.getCount());
            }
           
            if (initialized) {
            	// For example, a count of 500 at time 1000 followed by 620 at time 61000 gives a
            	// sample of 120 requests over 60000 ms.
            	ThroughputData sample = new ThroughputData((requestCountStat.getCount() - lastRequestCount), sampleTime - lastSampleTime);
                if (logger.isLoggable(Level.FINER)) {
        		    logger.logp(Level.FINER, fullClassName, fMethodName, "Throughput sample:  " + fId + " " + sample);
                }
           	    // The sample is stored under the server name with the $WEB suffix.
           	    monitor.updateStats(serverName + "$WEB", sample);
            }
            // The stored count and time move forward after every read, whether or not a sample was
            // sent.
            lastSampleTime = sampleTime;
            lastRequestCount = requestCountStat.getCount();
            initialized = true;
        }
        catch (Exception e) {
            // Any exception, such as a null or differently typed statistic, is reported to FFDC
            // and is not passed on to the caller.
            FFDCShim.processException(e, fullClassName + "." + fMethodName, "130");
        }
		if (logger.isLoggable(Level.FINER)) {
		    logger.exiting(fullClassName, fMethodName);
		}
	}
	public String getClusterName() {
	    return this.fClusterName;
	}
}
