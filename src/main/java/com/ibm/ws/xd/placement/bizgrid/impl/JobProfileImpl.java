package com.ibm.ws.xd.placement.bizgrid.impl;

import com.ibm.ws.xd.placement.bizgrid.JobProfile;

import java.util.Iterator;
import java.util.List;

/**
 * This class implements the JOB_PROFILE interface and provides a simple skeleton implementation 
 * 
 */
public class JobProfileImpl implements JobProfile {
	
	private static final long serialVersionUID = -4862131934772456144L;

	/*
	 * A List of stage objects
	 */
	private List<Stage> stages = null;
	
	/**
	 * The list is kept by reference. toString needs it non-null, and getJobStages returns whatever
	 * was passed in.
	 */
	public JobProfileImpl( List<Stage> stages ) {
	
		this.stages = stages;
		
	} // JobProfileImpl()
	
	public String toString() {
		StringBuffer sb = new StringBuffer( "{JobProfileImpl stages=[" ) ;
		Iterator<Stage> it = stages.iterator() ;
		while (it.hasNext()) {
			sb.append( it.next().toString()) ;
			if (it.hasNext())
				sb.append( ", ") ;
		}
		sb.append("]}") ;
		
		return sb.toString() ;
	}
	
	/**
	 * Obtains the list of stages that make up this job
	 * 
	 * @return the list of job stages
	 */
	public List<Stage> getJobStages(){
		return stages;
	}  
	
	/**
	 * Simple skeleton class to hold the amount of work associated with a
	 * particular job stage and the max speed at which it can run
	 */
	public static class StageImpl implements Stage {
		
		private static final long serialVersionUID = -1451356379482901838L;
		
		private final float work;
		private final float speed;
		private final float memory;
		private final int concurrencyLimit;
		
		/**
		 * Arguments are work, speed, concurrency limit, memory; the third is an int. All fields
		 * are final, so a stage never changes after construction.
		 */
		public StageImpl( float work, float speed, int concurrencyLimit, float memory ) {
			this.work = work;
			this.speed = speed;
			this.concurrencyLimit = concurrencyLimit;
			this.memory = memory;
		} // StageImpl()
		
		public String toString() {
			return "{StageImpl work=" + work + ", speed=" + speed + ", concLimit=" + concurrencyLimit + ", memory=" + memory + "}";
		}
		
		/**
		 * Obtains the amount of work for this stage
		 * 
		 * @return the amount of work for this stage
		 */
		public float getWork() {
			return work;
		}
		
		/**
		 * Obtains the maximum speed that this stage can run at
		 * 
		 * @return the maximum speed
		 */
		public float getMaximumSpeed() {
			return speed;
		}
		
		/**
		 * Returns the concurrency limit given to the constructor.
		 */
		public int getConcurrencyLevel() {
			return concurrencyLimit;
		}
		
		public float getMemory() {
			return memory;
		}
	} // StageImpl
	

}
