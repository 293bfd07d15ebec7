/*
 * Mutable description of one job as the placement logic sees it: identity, profile, permitted
 * nodes and containers, behaviour flags, state, last location and CPU and memory caps. The
 * completion time goal, importance level, current time and consumed CPU time are not read from
 * fields but from a UtilityFunctionLongRunning. That function is built from the profile's stages
 * and a UtilityCompletionTimeMap, and setCompletionTimeGoal rebuilds it from the current profile,
 * first allowed start time, importance level and CPU-time field. Copies go through the copy
 * constructor, which clone uses, and equality and hashing rest on the job ID alone.
 */
package com.ibm.ws.xd.placement.bizgrid.impl;

import com.ibm.ws.xd.placement.bizgrid.JobForPlacement;
import com.ibm.ws.xd.placement.bizgrid.JobProfile;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class JobForPlacementImpl implements JobForPlacement {
	
	private static final long serialVersionUID = 5765168056140321600L;

	private static final String DEFAULT_JOB_ID = "defaultJobID";
	
	private String jobID = DEFAULT_JOB_ID;
	
	private String classID = null;
	
	private JobForPlacementState state; // running, evicted, etc.
	
	private JobProfile profile = null;
	
	private Date firstAllowedStartTime = null;
		
	private List<String> permittedNodes = new ArrayList<String>();
	
	private List<String> permittedContainers = new ArrayList<String>();
	
	/**
	 * Source of the completion time goal, importance level, current time and consumed CPU time
	 * returned by the matching getters; it must be non-null before those getters, toString or
	 * getRemaingWork run.
	 */
	private UtilityFunctionLongRunning utilityFunction = null;
	
	/**
	 * Only feeds the UtilityCompletionTimeMap built in setCompletionTimeGoal; getImportanceLevel
	 * reads the utility function instead.
	 */
	private int importanceLevel;

	private boolean divisible = false;
	private boolean suspendable = true;
	private boolean migratable = false;
	private boolean movableAfterSuspend = false;
	private boolean resourceControllable = true;
	private boolean startableNow = true;
	
	private float minimumCPUAllocation;
	
	/**
	 * Seeds the utility function whenever it is built; setCpuTimeConsumedSoFar changes only the
	 * utility function, not this field.
	 */
	private float cpuTimeConsumedThusFar;
	
	private String lastNode = null;
	private String lastContainer = null;
	
	// get the current CPU constraint
	private float cpuCap;
	/**
	 * cpuCap and memCap are what getCurrentConstraint returns for CPU and MEMORY.
	 */
	private float memCap;
	
	//
	// init the JFP from all it's pieces
	//
	public JobForPlacementImpl(String jobID, String classID, JobProfile profile, Date completionTimeGoal,
								  int importanceLevel, Date firstAllowedStartTime, List<String> permittedNodes,
								  List<String> permittedContainers, boolean divisible, boolean suspendable,
								  boolean migratable, boolean movableAfterSuspend, boolean resourceControllable,
								  boolean startableNow, JobForPlacementState state, String lastNode, 
								  String lastContainer, float cpuTimeConsumedThusFar, float minimumCPUAllocation,
								  float cpuCap, float memCap, Date currentTime) {

		this.jobID = jobID;
		this.classID = classID;
		this.profile = profile;
		this.importanceLevel = importanceLevel;
		this.firstAllowedStartTime = firstAllowedStartTime;
		this.permittedNodes = permittedNodes;
		this.permittedContainers = permittedContainers;
		this.divisible = divisible;
		this.suspendable = suspendable;
		this.migratable = migratable;
		this.movableAfterSuspend = movableAfterSuspend;
		this.resourceControllable = resourceControllable;
		this.startableNow = startableNow;
		this.state = state;
		
		// convert unassigned lastNodes/lastConts to null
		this.lastNode = (lastNode == null) ? null : (lastNode.length() == 0 ? null : lastNode);
		// As with lastNode, an empty string becomes null and any other value is kept, e.g. ""
		// gives null and "c1" stays "c1"; setLastNode and setLastContainer store their arguments
		// without this conversion.
		this.lastContainer = (lastContainer == null) ? null : (lastContainer.length() == 0 ? null : lastContainer);
		this.cpuTimeConsumedThusFar = cpuTimeConsumedThusFar;
		this.minimumCPUAllocation = minimumCPUAllocation;
		
		this.cpuCap = cpuCap;
		this.memCap = memCap;

		// Must run last: setCompletionTimeGoal reads profile, firstAllowedStartTime,
		// importanceLevel and cpuTimeConsumedThusFar, all assigned above, and profile must be
		// non-null because its stages are fetched.
		setCompletionTimeGoal( completionTimeGoal, currentTime );		

	} // JobForPlacementImpl()


	//
	// use to create new instance from an existing object.
	//
	public JobForPlacementImpl( JobForPlacementImpl job ) {

		// use existing job's parts to construct the new job
		this(
				job.getJobID(),
				job.getClassID(),
				job.getJobProfile(),
				job.utilityFunction.getCompletionTimeGoal(),
				job.utilityFunction.getImportanceLevel(),
				job.utilityFunction.getFirstAllowedStartTime(),
				( job.getPermittedNodes() == null ? null : (new ArrayList<String>( job.getPermittedNodes())) ),
				( job.getPermittedContainers() == null ? null : (new ArrayList<String>( job.getPermittedContainers()) )),
				
				job.isDivisible(),
				job.isSuspendable(),
				job.isMigratable(),
				job.isMovableAfterSuspend(),
				job.isResourceControllable(),
				job.isStartableNow(),
				job.getState(),
				job.getLastNode(),
				job.getLastContainer(),
				job.getCpuTimeConsumedSoFar(),
				job.getMinimumCPUAllocation(),
				job.cpuCap,
				job.memCap,
				job.utilityFunction.getCurrentTime()
				
		);
		
		// copy the original uf
		utilityFunction = new UtilityFunctionLongRunning( job.utilityFunction);
		
	} // JobForPlacementImpl()
	
	/**
	 * Builds a new instance through the copy constructor rather than Object.clone, so the
	 * permitted node and container lists are copied into new ArrayLists (null stays null) and the
	 * utility function is rebuilt from the source's one.
	 */
	public Object clone() {
		return new JobForPlacementImpl( this );
	}

	public void setClassID(String classID) {
		this.classID = classID;
	}

	/**
	 * Rebuilds the whole utility function, so CPU time set through setCpuTimeConsumedSoFar is
	 * replaced by the cpuTimeConsumedThusFar field value.
	 */
	public void setCompletionTimeGoal(Date completionTimeGoal, Date currentTime) {
		this.utilityFunction = new UtilityFunctionLongRunning( profile.getJobStages(),
															   new UtilityCompletionTimeMap(completionTimeGoal, firstAllowedStartTime, currentTime, importanceLevel), 
															   cpuTimeConsumedThusFar);
	}
	
	public void setCpuTimeConsumedSoFar( float cpuTimeConsumedSoFar) {
		utilityFunction.setCpuTimeConsumedThusFar( cpuTimeConsumedSoFar);
	}
	
	/**
	 * Only the field changes; the utility function sees the new start time only after the next
	 * setCompletionTimeGoal.
	 */
	public void setFirstAllowedStartTime(Date startTime) {
		firstAllowedStartTime = startTime;
	}
	
	public void setJobID(String jobID) {
		this.jobID = jobID;
	}
	
	public void setLastNode(String lastNode) {
		this.lastNode = lastNode;
	}
	
	public void setLastContainer(String lastContainer) {
		this.lastContainer = lastContainer;
	}
	
	/**
	 * Replaces the list reference; a List argument selects this overload, while other Collection
	 * types select the overload below that copies into the existing list.
	 */
	public void setPermittedNodes(List<String> permittedNodes) {
		this.permittedNodes = permittedNodes;
	}
	
	public void setPermittedContainers(List<String> permittedContainers) {
		this.permittedContainers = permittedContainers;
	}
	
	public void setUtilityFunction(UtilityFunctionLongRunning utilityFunction) {
		this.utilityFunction = utilityFunction;
	}

	/**
	 * The Boolean setters unbox their argument, so passing null throws NullPointerException.
	 */
	public void setIsDivisible(Boolean divisible) {
		this.divisible = divisible;
	}
	
	public void setIsMigratable(Boolean migratable) {
		this.migratable = migratable;
	}
	
	public void setIsResourceControllable(Boolean resourceControllable) {
		this.resourceControllable = resourceControllable;
	}
		
	public void setState(JobForPlacementState state) {
		this.state = state;
	}
	
	public void setIsStartableNow(Boolean startableNow) {
		this.startableNow = startableNow;
	}
	
	public void setIsSuspendable(Boolean suspendable) {
		this.suspendable = suspendable;
	}

	public void setJobProfile(JobProfile profile) {
		this.profile = profile;
	}
	
	public void setCPUcapacity(float cpuCap) {this.cpuCap=cpuCap;}
	public float getCPUCapacity() { return cpuCap;}
	
	public String getClassID() {
		return this.classID;
	}
	
	public float getCpuTimeConsumedSoFar() {
		return utilityFunction.getCpuTimeConsumedThusFar();
	}
	
	public Date getFirstAllowedStartTime(){
		return this.firstAllowedStartTime;
	}
	
	public String getJobID() {
		return jobID;
	}
	
	public String getLastNode() {
		return this.lastNode;
	}
	
	public String getLastContainer() {
		return this.lastContainer;
	}
	
	public List<String> getPermittedNodes() {
		return this.permittedNodes;
	}
	
	/**
	 * Copies into the current list in place, so a list object passed at construction or to
	 * setPermittedNodes(List) changes for everyone holding it; the current list must be non-null
	 * and modifiable.
	 */
	public void setPermittedNodes( Collection<String> newPermittedNodes ) {
		permittedNodes.clear() ;
		permittedNodes.addAll( newPermittedNodes) ;
	}
	
	public List<String> getPermittedContainers() {
		return this.permittedContainers;
	}
	
	public UtilityFunction getUtilityFunction() {
		return this.utilityFunction;
	}

	public boolean isDivisible() {
		return this.divisible;		
	}
	
	public boolean isMigratable() {
		return this.migratable;
	}
	
	public boolean isResourceControllable() {
		return this.resourceControllable;
	}
	

	/**
	 * True only for RUNNING; any other state, or null, gives false.
	 */
	public boolean isRunning() {
		if( this.state == JobForPlacementState.RUNNING )
			return true;
		return false;
	}
	
	public boolean isStartableNow() {
		return this.startableNow;
	}
	
	public boolean isSuspendable() {
		return this.suspendable;
	}
	
	public JobProfile getJobProfile() {
		return this.profile;
	}
	
	public Date getCompletionTimeGoal(){
		return this.utilityFunction.getCompletionTimeGoal();
	}

	public int getImportanceLevel(){
		return this.utilityFunction.getImportanceLevel();
	}
	
	public Date getCurrentTime() {
		return this.utilityFunction.getCurrentTime();
	}

	public JobForPlacementState getState() {
		return this.state;
	}

	/**
	 * CPU and MEMORY map to their caps, e.g. CPU with cpuCap 0.5 gives 0.5, while any other type
	 * is treated as unlimited; a null resource throws NullPointerException in the switch.
	 */
	public float getCurrentConstraint(ResourceType resource) {
		float retVal ;
		switch (resource) {
			case CPU :
				retVal = this.cpuCap ;
				break ;
			case MEMORY :
				retVal = this.memCap ;
				break ;
			default :
				// unlimited allocation of unknown/unspecified resource type
				retVal = Float.POSITIVE_INFINITY;
		}
		return retVal;
	}

	public float getMinimumCPUAllocation() {
		return minimumCPUAllocation;
	}

	public void setMinimumCPUAllocation(float minimumCPUAllocation) {
		this.minimumCPUAllocation = minimumCPUAllocation;
	}

	public String toString() {
		return JFPItoString() ;
	}
	
	/**
	 * Requires the utility function's dates, state and profile to be non-null, since each is
	 * dereferenced; null permitted lists print as <null>.
	 */
	public String JFPItoString() {
		StringBuffer sb = new StringBuffer( "{JFPImpl " ) ;
		
		sb.append( "jobID=" + jobID + ", " ) ;
		sb.append( "classID=" + classID + ", " ) ;

		sb.append( "timeGoal=" + utilityFunction.getCompletionTimeGoal().getTime() + ", ") ;		
		sb.append( "import=" + utilityFunction.getImportanceLevel() + ", ") ;
		
		sb.append( "currTime=" + utilityFunction.getCurrentTime().getTime() + ", ") ;
		sb.append( "startTime=" + utilityFunction.getFirstAllowedStartTime().getTime() + ", ") ;

		sb.append( "div=" + divisible + ", ") ;
		sb.append( "sus=" + suspendable + ", ") ;

		sb.append( "mig=" + migratable + ", ") ;
		sb.append( "mov=" + movableAfterSuspend + ", ") ;
		
		sb.append( "rc=" + resourceControllable + ", ") ;
		sb.append( "startable=" + startableNow + ", ") ;
		sb.append( "state=" + state.toString() + ", ") ;
		
		String n = (lastNode == null ? "<null>" : lastNode) ;
		sb.append( "lastNode=" + n + ", ") ;
		
		String c = (lastContainer == null ? "<null>" : lastContainer) ;
		sb.append( "lastCont=" + c + ", ") ;
		
		sb.append( "cpuTime=" + utilityFunction.getCpuTimeConsumedThusFar() + ", ") ;
		sb.append( "minCPU=" + minimumCPUAllocation + ", ") ;

		sb.append( "cpuCap=" + cpuCap + ", ") ;
		sb.append( "memCap=" + memCap + ", ") ;

		sb.append( "permittedNodes=[");
		if (permittedNodes != null) {
			// A comma is added only when another item follows, e.g. nodes "n1","n2" render as
			// permittedNodes=[n1,n2], with no trailing comma.
			for (Iterator<String> it=permittedNodes.iterator(); it.hasNext();) {
				String nodeName	= it.next();
				sb.append( nodeName );
				if (it.hasNext())
					sb.append( "," );
			}
		}
		else {
			sb.append( "<null>");
		}
		sb.append( "], ");

		sb.append( "permittedConts=[");
		if (permittedContainers != null) {
			for (Iterator<String> it=permittedContainers.iterator(); it.hasNext();) {
				String	contName	= it.next();
				sb.append( contName );
				if (it.hasNext())
					sb.append( "," );
			}
		}
		else {
			sb.append( "<null>");
		}
		sb.append( "], ");
		
		sb.append( "profile=" + profile.toString() ) ;

		
		sb.append("}");

		return sb.toString();
	}

	public boolean isMovableAfterSuspend() {
		return movableAfterSuspend;
	}

	public float getMemoryCapacity() {
		return memCap;
	}

	public void setMemoryCapacity(float memCap) {
		this.memCap = memCap;
	}


	/**
	 * Delegates to the utility function built from the profile's stages and the consumed CPU time.
	 */
	public float getRemaingWork() {
		return utilityFunction.getRemainingWork() ;
	}

    /**
     * Hash and equality depend on the job ID only, consistent with JobComparator returning 0 for
     * equal IDs; a null job ID throws NullPointerException here and in equals.
     */
    public int hashCode() {
    	return getJobID().hashCode() ;
    }
    
    public boolean equals( Object o ) {
    	boolean retVal = false ;
    	
    	// Any JobForPlacement implementation with the same job ID counts as equal, whatever its
    	// other fields.
    	if (o instanceof JobForPlacement) {
    		JobForPlacement that = (JobForPlacement)o ;
    		retVal = this.getJobID().equals( that.getJobID()) ;
    	}
    	
    	return retVal ;
    }
    

} // class JobForPlacementImpl
