/*
 * Holds the settings of one test step as a flat set of properties, and stepType decides which of
 * them matter. ScriptSetting fills in only the fields a given step kind uses, so the rest keep
 * their defaults: false for the booleans and null for the references, including maxConReloc.
 */
package com.ibm.ensemble.test.env;

import java.util.Set;

import com.ibm.ensemble.test.env.Environment.StepType;

public class TestStepSetting {

	/**
	 * Decides which of the following fields a consumer of the step reads.
	 */
	private StepType stepType;    
	private String vscName;
	private boolean autoStart;
	private boolean evacHostNotVm;
	private Set<String> evacSet;            // set of evacuation Ids (vs or host)
	private boolean liveMigrate;
	/**
	 * An Integer rather than an int, so that an unset value is null; among the ScriptSetting
	 * helpers only the urgent evacuation one sets it.
	 */
	private Integer maxConReloc;
	private String ensembleName;
	/**
	 * Used by remove-host steps; create-host steps carry the host name inside hostSetting instead.
	 */
	private String hostName; 
	/**
	 * Set by the deploy, optimize, VSC removal and both evacuation helpers in ScriptSetting.
	 */
	private boolean execute;           
	private EnsembleSetting ensembleSetting;
	private HostSetting hostSetting;
	private VSCSetting virtualSystemCollectionSetting;             
	private ConstraintSetting constraintSetting;
	
	public StepType getStepType() {
		return stepType;
	}
	public void setStepType(StepType stepType) {
		this.stepType = stepType;
	}
	public String getVscName() {
		return vscName;
	}
	public void setVscName(String vscName) {
		this.vscName = vscName;
	}
	public boolean isAutoStart() {
		return autoStart;
	}
	public void setAutoStart(boolean autoStart) {
		this.autoStart = autoStart;
	}
	public boolean isEvacHostNotVm() {
		return evacHostNotVm;
	}
	public void setEvacHostNotVm(boolean evacHostNotVm) {
		this.evacHostNotVm = evacHostNotVm;
	}
	public Set<String> getEvacSet() {
		return evacSet;
	}
	/**
	 * Stores the given set itself, so addEvacId and the caller work on one shared set.
	 */
	public void setEvacSet(Set<String> evacSet) {
		this.evacSet = evacSet;
	}
	/**
	 * Adds to the set last passed to setEvacSet; evacSet has no initializer, so a set must be
	 * supplied before this is called.
	 */
	public void addEvacId(String evacId) {
		evacSet.add(evacId);
	}
	public boolean isLiveMigrate() {
		return liveMigrate;
	}
	public void setLiveMigrate(boolean liveMigrate) {
		this.liveMigrate = liveMigrate;
	}
	public Integer getMaxConReloc() {
		return maxConReloc;
	}
	public void setMaxConReloc(Integer maxConReloc) {
		this.maxConReloc = maxConReloc;
	}
	public String getEnsembleName() {
		return ensembleName;
	}
	public void setEnsembleName(String ensembleName) {
		this.ensembleName = ensembleName;
	}
	public String getHostName() {
		return hostName;
	}
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
	public boolean isExecute() {
		return execute;
	}
	public void setExecute(boolean execute) {
		this.execute = execute;
	}
	public EnsembleSetting getEnsembleSetting() {
		return ensembleSetting;
	}
	public void setEnsembleSetting(EnsembleSetting ensembleSetting) {
		this.ensembleSetting = ensembleSetting;
	}
	public HostSetting getHostSetting() {
		return hostSetting;
	}
	public void setHostSetting(HostSetting hostSetting) {
		this.hostSetting = hostSetting;
	}
	public VSCSetting getVirtualSystemCollectionSetting() {
		return virtualSystemCollectionSetting;
	}

	public void setVirtualSystemCollectionSetting(
			VSCSetting virtualSystemCollectionSetting) {
		this.virtualSystemCollectionSetting = virtualSystemCollectionSetting;
	}
	public ConstraintSetting getConstraintSetting() {
		return constraintSetting;
	}
	public void setConstraintSetting(ConstraintSetting constraintSetting) {
		this.constraintSetting = constraintSetting;
	}
	
	
}
