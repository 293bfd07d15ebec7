/*
 * Holds one recommendation's data in four collections. Two Hashtables map ids to virtual-server
 * requirements and to host available resources, and two string sets hold the ids of hosts with
 * available resources and of violated virtual servers. The table setters merge entries into the
 * tables, while the id-set setters replace the stored reference. The set getters copy table values
 * into a new HashSet on each call.
 */
package com.ibm.ensemble.local.data.recommendation;

import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.data.recommendation.iface.HSAvailableResourcesInfo;
import com.ibm.ensemble.local.data.recommendation.iface.Recommendation;
import com.ibm.ensemble.local.data.recommendation.iface.VSRequirementInfo;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RecommendationImpl implements Recommendation {

	
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\nProgram License Number: L-LHIH-7RRKU8\n(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	// Logger for this class
	private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.data");

	private static final String CLASS = RecommendationImpl.class.getName();

	/**
	 * Both tables are keyed by the object's own getId(). Because Hashtable rejects null keys and
	 * values with a NullPointerException, an entry with a null id makes the setter throw.
	 */
	private transient Hashtable<String, VSRequirementInfo> vsInfoHashtable;
	private transient Hashtable<String, HSAvailableResourcesInfo> hsInfoHashtable;
	private Set<String> hostsAvailableResources;
	private Set<String> violatedVS;
	
	/**
	 * Every collection starts empty, so the set getters return empty sets and the id lookups
	 * return null until the setters are called.
	 */
	public RecommendationImpl() {

		vsInfoHashtable = new Hashtable<String, VSRequirementInfo>(3);
        hsInfoHashtable = new Hashtable<String, HSAvailableResourcesInfo>(3);        
        hostsAvailableResources = new HashSet<String>();
        violatedVS = new HashSet<String>();
	}// RecommendationImpl()

	public VSRequirementInfo getVSResources(String vsId) {
		return vsInfoHashtable.get(vsId);
	}// getVSResources()

	/**
	 * Walks the keys and fetches each value into a fresh set. Adding to or removing from the
	 * returned set leaves the table unchanged, but the elements are the same objects the table
	 * holds.
	 */
	public Set<VSRequirementInfo> getVSResourcesSet() throws LocalEnsembleException {

		Set<VSRequirementInfo> vsRequirementInfoSet = new HashSet<VSRequirementInfo>();

		try {
			Enumeration<?> keys = vsInfoHashtable.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				VSRequirementInfo vri = vsInfoHashtable.get(key);
				vsRequirementInfoSet.add(vri);
			}// while ()
		} catch (Exception e) {
			// The exception is wrapped in a LocalEnsembleException and passed to errorOccured at
			// SEVERE level. If that call returns normally, the values gathered so far are
			// returned.
			BaseUtils.errorOccured(LOGGER, CLASS + "." + "getVSResourcesSet() ", Level.SEVERE,
					new LocalEnsembleException(e.toString(), e));
		}

		return vsRequirementInfoSet;

	}// getVSResourcesSet()

	/**
	 * Puts each entry by id, overwriting any earlier entry with the same id. Ids not in vriSet
	 * stay in the table, and if two entries share an id the one iterated last wins.
	 */
	public void setVSResources(Set<VSRequirementInfo> vriSet) {
		for (VSRequirementInfo vri : vriSet) {
			vsInfoHashtable.put(vri.getId(), vri);
		}// for ()
	}// setVSResources()

	public HSAvailableResourcesInfo getHSResources(String hsId) {
		return hsInfoHashtable.get(hsId);
	}// getHSResources()

	/**
	 * Builds its result the same way as getVSResourcesSet, but from the host table.
	 */
	public Set<HSAvailableResourcesInfo> getHSResourcesSet() throws LocalEnsembleException {

		Set<HSAvailableResourcesInfo> hsAvailableResourcesInfoSet = new HashSet<HSAvailableResourcesInfo>();

		try {
			Enumeration<?> keys = hsInfoHashtable.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				HSAvailableResourcesInfo hsri = hsInfoHashtable.get(key);
				hsAvailableResourcesInfoSet.add(hsri);
			}// while ()
		} catch (Exception e) {
			BaseUtils.errorOccured(LOGGER, CLASS + "." + "getHSResourcesSet() ", Level.SEVERE,
					new LocalEnsembleException(e.toString(), e));
		}

		return hsAvailableResourcesInfoSet;

	}// getHSResourcesSet()

	/**
	 * Merges by id like setVSResources, so earlier hosts with other ids are kept.
	 */
	public void setHSResources(Set<HSAvailableResourcesInfo> hsriSet) {
		for (HSAvailableResourcesInfo hsri : hsriSet) {
			hsInfoHashtable.put(hsri.getId(), hsri);
		}// for ()
	}// setHSResources()

	public Set<String> getHostsWithAvailableResources(){
		// Returns the live set, so changes made by the caller alter this object's state.
		return hostsAvailableResources;
	}//  getHostsWithAvailableResources()

	public void setHostsWithAvailableResources(Set<String> hostsAvailableResources){
		// Keeps the caller's reference rather than a copy, and a null value is stored as given and
		// returned by the getter.
		this.hostsAvailableResources = hostsAvailableResources;
	}//  setHostsWithAvailableResources()
	
	public Set<String> getViolatedVS(){
		return this.violatedVS;
	}//  getViolatedVS()

	public void setViolatedVS(Set<String> violatedVS){
		// Replaces the set reference outright, and the same sharing and null rules as
		// setHostsWithAvailableResources apply.
		this.violatedVS = violatedVS;
	}//  setViolatedVS()
	
}// RecommendationImpl
