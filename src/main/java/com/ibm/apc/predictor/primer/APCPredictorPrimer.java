package com.ibm.apc.predictor.primer;

import com.ibm.apc.predictor.APCPredictor;
import com.ibm.apc.predictor.APCPredictorData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is used to bootstrap new predictors with old data.  It can be used when
 * either standing up a new AP or reloading an old one from its persisted form.
 */
public class APCPredictorPrimer {
	
	private static final String fullClassName = APCPredictorPrimer.class.getName();
	
	private static final Logger logger = Logger.getLogger(fullClassName, null);
	
	private APCPredictorPrimer() {
		// Should not be instantiated.
	}
	
	/**
	 * Constructs APCPredictorData objects from a CSV 
	 * file and puts them --- in the order given by
	 * the CSV --- into the supplied predictor. The method is lenient,
	 * only loading lines which it can parse and log complaints about
	 * the ones it can't. Time fields which start with a '+' or '-' are
	 * interpreted as the offset (in milliseconds) from the currentTime
	 * parameter that should be used to calculate when to set the time
	 * of the predictor data read.  This allows persisted historical
	 * data to be reset to a new starting time -- for example,
	 * "now" -- for an AP which is a new incarnation of one which existed
	 * in the past.
	 * 
	 * @param fileName The file containing the data to put in.
	 * @param predictor The predictor to populate.
	 * @param currentTime If the time field of the input line starts with a '+' or '-', 
	 * then it is used as an offset from this value to derive the actual timestamp for
	 *  the predictor data pushed.
	 * @return true if any observations were pushed at all, and false otherwise.
	 */
	public static boolean primeFromFile(String fileName, APCPredictor predictor, long currentTime) {
		return primeFromFile(new File(fileName), predictor, currentTime);
	}
	
	/**
	 * Constructs APCPredictorData objects from a CSV 
	 * file and puts them --- in the order given by
	 * the CSV --- into the supplied predictor. The method is lenient,
	 * only loading lines which it can parse and log complaints about
	 * the ones it can't. Time fields which start with a '+' or '-' are
	 * interpreted as the offset (in milliseconds) from the currentTime
	 * parameter that should be used to calculate when to set the time
	 * of the predictor data read.  This allows persisted historical
	 * data to be reset to a new starting time -- for example,
	 * "now" -- for an AP which is a new incarnation of one which existed
	 * in the past.
	 * 
	 * @param file The File containing the data to put in.
	 * @param predictor The predictor to populate.
	 * @param currentTime If the time field of the input line starts with a '+' or '-', 
	 * then it is used as an offset from this value to derive the actual timestamp for
	 *  the predictor data pushed.
	 * @return true if any observations were pushed at all, and false otherwise.
	 */
	public static boolean primeFromFile(File file, APCPredictor predictor, long currentTime) {
		String mtdName = "primeFromFile";
		
		boolean didPushAnything = false;
		
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			String line = null;
			while((line = reader.readLine()) != null) {
				// String.split drops trailing empty fields, so "a,b,100," yields 3 fields and is
				// rejected here, while "a,,100,1.5" yields 4 and is caught by the empty-field
				// check below.
				String[] array = line.split(",");
				if(array.length != 4) {
					if(logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER,fullClassName,mtdName,"Incorrect number of fields in line.  Line follows:");
						logger.logp(Level.FINER, fullClassName, mtdName, "  " + line);
					}
					continue;
				}
				String artefactID = array[0].trim();
				String metricID = array[1].trim();
				String timeStr = array[2].trim();
				String observStr = array[3].trim();
				
				// A field that is blank after trimming, such as "a, ,100,1.5", rejects the whole
				// line.
				if(artefactID == null || metricID == null || timeStr == null || observStr == null ||
				   artefactID.length() == 0 || metricID.length() == 0 || timeStr.length() == 0 || observStr.length() == 0) {
					if(logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER,fullClassName,mtdName,"Badly formed fields in line.  Line follows:");
						logger.logp(Level.FINER, fullClassName, mtdName, "  " + line);
					}						
					continue;
				}
				
				try {
					long time = 0;
					
					// Signed values are offsets: with currentTime 1000000, "-60000" gives 940000
					// and "+500" gives 1000500. Long.parseLong accepts the leading '+'. Unsigned
					// values are absolute times.
					if(timeStr.startsWith("-") || timeStr.startsWith("+")) {
						time = currentTime + Long.parseLong(timeStr);
					} else {
						// Values outside the long range throw NumberFormatException, so the line
						// is skipped and logged.
						time = Long.parseLong(timeStr);
					}
					
					float observ = Float.parseFloat(observStr);
					
					APCPredictorData pd = new APCPredictorData(artefactID,metricID,time,observ);
					
					// didPushAnything becomes true once a line reaches the predictor, whatever
					// pushObservation returns.
					predictor.pushObservation(pd);
					didPushAnything = true;
				} catch (NumberFormatException nfe) {
					if(logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER,fullClassName,mtdName,"Number parse error.  Line follows:");
						logger.logp(Level.FINER, fullClassName, mtdName, "  " + line);
					}						
				}
			}
		} catch (IOException ioe) {
			if(logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER,fullClassName,mtdName,"Mysterious IO Exception.");
			}
		}
		
		return didPushAnything;
	}
	
}
