/*
 * Builds an ordered script of test steps for an ensemble test environment. Each helper creates a
 * fresh TestStepSetting, sets its StepType and only the fields that step kind uses, then appends
 * it to testSteps, so steps stay in the order the methods are called. Settings for ensembles,
 * hosts and constraints are built here from plain arguments, while VSC settings and evacuation
 * sets are stored just as the caller passes them. Callers read the finished script through
 * getTestSteps.
 */
package com.ibm.ensemble.test.env;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.ibm.ensemble.test.env.Environment.AdviceRigorType;
import com.ibm.ensemble.test.env.Environment.AdviceType;
import com.ibm.ensemble.test.env.Environment.AllocationUnits;
import com.ibm.ensemble.test.env.Environment.EnsembleType;
import com.ibm.ensemble.test.env.Environment.ResiliencyLevel;
import com.ibm.ensemble.test.env.Environment.ResourceType;
import com.ibm.ensemble.test.env.Environment.StepType;

public class ScriptSetting {

	/**
	 * Steps in call order; duplicates are allowed and nothing in this class ever removes one.
	 */
	private List<TestStepSetting> testSteps = new ArrayList<TestStepSetting>();
	
	/**
	 * Returns the list itself rather than a copy, so changes made through it alter the script
	 * directly.
	 */
	public List<TestStepSetting> getTestSteps() {
		return testSteps;
	}

	/**
	 * Appends a prebuilt step as given, for kinds with no helper below; none of its fields are
	 * checked.
	 */
	public void addTestStep(TestStepSetting testStepSetting) {
		testSteps.add(testStepSetting);
	}
	
	/**
	 * The ensemble name goes into the nested EnsembleSetting here, whereas every other step kind
	 * sets it on the step itself.
	 */
	public void addCreateEnsembleStep(EnsembleType ensembleType, String ensembleName) {
		EnsembleSetting ensembleSetting = new EnsembleSetting();
		ensembleSetting.setEnsembleName(ensembleName);
		ensembleSetting.setEnsembleType(ensembleType);
		TestStepSetting stepSetting = new TestStepSetting();
		stepSetting.setStepType(StepType.CREATE_ENSEMBLE);
		stepSetting.setEnsembleSetting(ensembleSetting);
		testSteps.add(stepSetting);
	}
	
	/**
	 * Only the step type and ensemble name are set; every other field keeps its default of false
	 * or null.
	 */
	public void addRemoveEnsembleStep(String ensembleName) {
		TestStepSetting stepSetting = new TestStepSetting();
		stepSetting.setStepType(StepType.REMOVE_ENSEMBLE);
		stepSetting.setEnsembleName(ensembleName);
		testSteps.add(stepSetting);
	}
	
	/**
	 * Builds a host with two resources, memory added before CPU: memory totals are taken in MB and
	 * CPU totals in Mhz, so cpuTotal 2400 and memTotal 4096 record 2400 Mhz of CPU and 4096 MB of
	 * memory.
	 */
	public void addCreateHostStep(String ensembleName, String hostName, Integer coreNum, Long cpuTotal, Long memTotal) {
		HostSetting hostSetting = new HostSetting();
		hostSetting.setHostName(hostName);
		hostSetting.setCoreNum(coreNum);
		HostResourceSetting mem = new HostResourceSetting();		
		mem.setResourceType(ResourceType.MEMORY);
		mem.setAllocationUnits(AllocationUnits.MB);
		mem.setTotal(memTotal);
		hostSetting.addHostResource(mem);
		HostResourceSetting cpu = new HostResourceSetting();
		cpu.setResourceType(ResourceType.CPU);
		cpu.setAllocationUnits(AllocationUnits.Mhz);
		cpu.setTotal(cpuTotal);
		hostSetting.addHostResource(cpu);
		
		TestStepSetting stepSetting = new TestStepSetting();
		stepSetting.setStepType(StepType.CREATE_HOST);
		stepSetting.setEnsembleName(ensembleName);
		stepSetting.setHostSetting(hostSetting);
		testSteps.add(stepSetting);
	}

	/**
	 * The host is named directly on the step rather than through a HostSetting, so getHostSetting
	 * stays null for this step kind.
	 */
	public void addRemoveHostStep(String ensembleName, String hostName) {
		TestStepSetting stepSetting = new TestStepSetting();
		stepSetting.setStepType(StepType.REMOVE_HOST);
		stepSetting.setEnsembleName(ensembleName);
		stepSetting.setHostName(hostName);
		testSteps.add(stepSetting);
	}
	
	/**
	 * The VSCSetting is stored by reference, so later changes the caller makes to it show up in
	 * this step.
	 */
	public void addDeployStep(String ensembleName, VSCSetting vscSetting, boolean autoStart, boolean execute) {
		TestStepSetting stepSetting = new TestStepSetting();
		stepSetting.setStepType(StepType.DEPLOY);
		stepSetting.setEnsembleName(ensembleName);
		stepSetting.setExecute(execute);
		stepSetting.setAutoStart(autoStart);
		stepSetting.setVirtualSystemCollectionSetting(vscSetting);
		testSteps.add(stepSetting);		
	}
	
	/**
	 * autoStart, the VSC and the evacuation fields stay at their defaults for an optimize step.
	 */
	public void addOptimizeStep(String ensembleName, boolean execute) {
		TestStepSetting stepSetting = new TestStepSetting();
		stepSetting.setStepType(StepType.OPTIMIZE);
		stepSetting.setEnsembleName(ensembleName);
		stepSetting.setExecute(execute);
		testSteps.add(stepSetting);		
	}
	
	/**
	 * Names the VSC to remove by its name alone; no VSCSetting is attached.
	 */
	public void addRemoveVscStep(String ensembleName, String vscName, boolean execute) {
		TestStepSetting stepSetting = new TestStepSetting();
		stepSetting.setStepType(StepType.REMOVE_VSC);
		stepSetting.setEnsembleName(ensembleName);
		stepSetting.setVscName(vscName);
		stepSetting.setExecute(execute);
		testSteps.add(stepSetting);		
	}	
	
	/**
	 * evacHostNotVm tells whether the ids in evacSet are hosts (true) or virtual servers (false);
	 * the set is stored as passed, so the step and the caller share it.
	 */
	public void addEvacuateStep(String ensembleName, boolean execute, boolean evacHostNotVm, 
			                  Set<String> evacSet, boolean liveMigrate) {
		TestStepSetting stepSetting = new TestStepSetting();
		stepSetting.setStepType(StepType.EVAC);
		stepSetting.setEnsembleName(ensembleName);
		stepSetting.setExecute(execute);
		stepSetting.setEvacHostNotVm(evacHostNotVm);
		stepSetting.setEvacSet(evacSet);
		stepSetting.setLiveMigrate(liveMigrate);
		testSteps.add(stepSetting);		
	}
	
	/**
	 * Unlike addEvacuateStep, evacHostNotVm is not set and stays false; maxConReloc is boxed into
	 * the step's Integer field, which every other helper here leaves null.
	 */
	public void addUrgentEvacuateStep(String ensembleName, boolean execute, 
			                  Set<String> evacSet, boolean liveMigrate, int maxConReloc) {
		TestStepSetting stepSetting = new TestStepSetting();
		stepSetting.setStepType(StepType.URGENT_EVAC);
		stepSetting.setEnsembleName(ensembleName);
		stepSetting.setExecute(execute);
		stepSetting.setEvacSet(evacSet);
		stepSetting.setLiveMigrate(liveMigrate);
		stepSetting.setMaxConReloc(maxConReloc);
		testSteps.add(stepSetting);		
	}
	
	/**
	 * All constraint helpers share this shape: a ConstraintSetting with a rigor and an advice
	 * type, wrapped in an ADD_CONSTRAINT step. This one and the may-only-locate form take both
	 * virtual server and host names and use REQUIRE rigor.
	 */
	public void addMayNotLocateConstraintStep(String ensembleName, Set<String> vsNames, Set<String> hostNames) {
		ConstraintSetting constraintSetting = new ConstraintSetting();
		constraintSetting.setAdviceRigorType(AdviceRigorType.REQUIRE);
		constraintSetting.setAdviceType(AdviceType.MAY_NOT_LOCATE);
		constraintSetting.setVsNames(vsNames);
		constraintSetting.setHostNames(hostNames);
		TestStepSetting stepSetting = new TestStepSetting();
		stepSetting.setStepType(StepType.ADD_CONSTRAINT);
		stepSetting.setEnsembleName(ensembleName);
		stepSetting.setConstraintSetting(constraintSetting);
		testSteps.add(stepSetting);
	}
	
	/**
	 * Takes only virtual server names; the constraint's host names are left unset.
	 */
	public void addMayNotCoLocateConstraintStep(String ensembleName, Set<String> vsNames) {
		ConstraintSetting constraintSetting = new ConstraintSetting();
		constraintSetting.setAdviceRigorType(AdviceRigorType.REQUIRE);
		constraintSetting.setAdviceType(AdviceType.MAY_NOT_COLOCATE);
		constraintSetting.setVsNames(vsNames);
		TestStepSetting stepSetting = new TestStepSetting();
		stepSetting.setStepType(StepType.ADD_CONSTRAINT);
		stepSetting.setEnsembleName(ensembleName);
		stepSetting.setConstraintSetting(constraintSetting);
		testSteps.add(stepSetting);
	}

	/**
	 * The only helper here that uses WANT rather than REQUIRE rigor; it also sets resiliency level
	 * HIGH.
	 */
	public void addResilientConstraintStep(String ensembleName, Set<String> vsNames) {
		ConstraintSetting constraintSetting = new ConstraintSetting();
		constraintSetting.setAdviceRigorType(AdviceRigorType.WANT);
		constraintSetting.setAdviceType(AdviceType.RESILIENT_VE);
		constraintSetting.setResiliencyLevel(ResiliencyLevel.HIGH);
		constraintSetting.setVsNames(vsNames);
		TestStepSetting stepSetting = new TestStepSetting();
		stepSetting.setStepType(StepType.ADD_CONSTRAINT);
		stepSetting.setEnsembleName(ensembleName);
		stepSetting.setConstraintSetting(constraintSetting);
		testSteps.add(stepSetting);
	}
	
	public void addMayOnlyLocateConstraintStep(String ensembleName, Set<String> vsNames, Set<String> hostNames) {
		ConstraintSetting constraintSetting = new ConstraintSetting();
		constraintSetting.setAdviceRigorType(AdviceRigorType.REQUIRE);
		constraintSetting.setAdviceType(AdviceType.MAY_ONLY_LOCATE);
		constraintSetting.setVsNames(vsNames);
		constraintSetting.setHostNames(hostNames);
		TestStepSetting stepSetting = new TestStepSetting();
		stepSetting.setStepType(StepType.ADD_CONSTRAINT);
		stepSetting.setEnsembleName(ensembleName);
		stepSetting.setConstraintSetting(constraintSetting);
		testSteps.add(stepSetting);
	}
	
	/**
	 * Uses REQUIRE rigor and, like the resilient form, sets resiliency level HIGH.
	 */
	public void addLockedConstraintStep(String ensembleName, Set<String> vsNames) {
		ConstraintSetting constraintSetting = new ConstraintSetting();
		constraintSetting.setAdviceRigorType(AdviceRigorType.REQUIRE);
		constraintSetting.setAdviceType(AdviceType.LOCKED);
		constraintSetting.setResiliencyLevel(ResiliencyLevel.HIGH);
		constraintSetting.setVsNames(vsNames);
		TestStepSetting stepSetting = new TestStepSetting();
		stepSetting.setStepType(StepType.ADD_CONSTRAINT);
		stepSetting.setEnsembleName(ensembleName);
		stepSetting.setConstraintSetting(constraintSetting);
		testSteps.add(stepSetting);
	}
}
