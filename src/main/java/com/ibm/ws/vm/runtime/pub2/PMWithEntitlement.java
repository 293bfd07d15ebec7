package com.ibm.ws.vm.runtime.pub2;

import com.ibm.venture.vm.impl.PmDataImpl;
import com.ibm.ws.vm.runtime.Node;

import java.util.logging.Level;

/**
 * PM cache entry that also tracks the current and potential (entitled) CPU speed of the PM.
 */
public abstract class PMWithEntitlement extends PMWithUtilization
{
	/**
	 * Holds one pair of entitled CPU speeds. A value of -1 in either field means there is no
	 * entitlement figure. Instances are never changed after construction; an update builds a new
	 * instance.
	 */
	private static class EntitlementData
	{
		private float fCurrentCpuSpeed;
		private float fPotentialCpuSpeed;

		/**
		 * constructor for the empty data set
		 */
		public EntitlementData()
		{
			// The -1 pair matches what calcCurrentCpuSpeed and calcPotentialCpuSpeed return for
			// Entitlement.ENTC_VALUE_DEFAULT.
			fCurrentCpuSpeed = -1;
			fPotentialCpuSpeed = -1;
		}

		/**
		 * Constructor for actual data set
		 * 
		 * @param currentCPUSpeed
		 * @param potentialCPUSpeed
		 */
		public EntitlementData(float currentCPUSpeed, float potentialCPUSpeed)
		{
			fCurrentCpuSpeed = currentCPUSpeed;
			fPotentialCpuSpeed = potentialCPUSpeed;
		}

		/**
		 * 
		 * @return the entitled cpu speed or -1
		 */
		public float getCurrentCpuSpeed()
		{
			return fCurrentCpuSpeed;
		}

		/**
		 * 
		 * @return the entitled cpu speed or -1
		 */
		public float getPotentialCpuSpeed()
		{
			return fPotentialCpuSpeed;
		}

		@Override
		public boolean equals(Object o)
		{
			if (o instanceof EntitlementData)
			{
				EntitlementData e = (EntitlementData) o;
				// Two entitlements are equal only when both speeds match exactly as floats.
				if (e.getCurrentCpuSpeed() == this.fCurrentCpuSpeed && e.getPotentialCpuSpeed() == this.fPotentialCpuSpeed)
				{
					return true;
				}
				return false;
			}
			return false;
		}

		@Override
		public String toString()
		{
			return new StringBuilder().append("<Entitlement currentCPUspeed=").append(fCurrentCpuSpeed).append(", potentialCPUspeed=").append(fPotentialCpuSpeed).append(">").toString();
		}

	}

	private EntitlementData fEntitlement = null;

	public PMWithEntitlement(String pmid, String dn)
	{
		super(pmid, dn);
		fEntitlement = new EntitlementData();
	}

	/**
	 * A zero field in the node keeps the cached value. The entitlement is recomputed from the
	 * Entitlement stats for this node on every accepted update.
	 */
	@Override
	public synchronized boolean update(Node node)
	{
		float cpuSpeed = node.getCPUSpeed();
		long memSize = node.getMemSize();

		// in case of cache when stats are not there yet (really 0, not 0.0)
		if ((cpuSpeed == 0) && (memSize == 0))
			return false;

		// keep old values
		if (cpuSpeed == 0)
		{
			cpuSpeed = getCPUSpeed();
		}
		if (memSize == 0)
		{
			memSize = getMemSize();
		}

		float[] newCpuSpeeds = calcCpuSpeeds(node, cpuSpeed, getCurrentCpuSpeed(), getPotentialCpuSpeed());
		float currentCpuSpeed = newCpuSpeeds[0];
		float potentialCpuSpeed = newCpuSpeeds[1];

		// first make a copy and then set to avoid reference modifications
		PmDataImpl pm = fPMState.deepCopy();

		pm.setCpuCapacity(cpuSpeed);
		pm.setMemoryCapacity((float) memSize);

		//we can't do a deep copy of the EntitlementData - it has only float instance variable so this simple copy should be fine
		EntitlementData ent = new EntitlementData(currentCpuSpeed, potentialCpuSpeed);

		// isSame must run before fPMState and fEntitlement are replaced, because it compares the
		// new values against the current fields.
		boolean rc = !isSame(pm, ent);
		setTimeStamp();
		// Both references are swapped only after the new state is fully built, so readers never
		// see half an update.
		fPMState = pm;
		fEntitlement = ent;
		return rc;
	}

	/**
	 * Only the entitlement changes here. Passing the current fPMState to isSame makes the PM part
	 * match itself, so rc is true only when the entitlement changed.
	 */
	public synchronized boolean update(double entc, double max_entc)
	{
		if (fsLog.isLoggable(Level.FINE))
		{
			fsLog.log(Level.FINE, new StringBuilder().append("PMWithUtilization.update(entc, max_entc): entc=").append(entc).append(", max_entc=").append(max_entc).toString());
		}

		float cpuSpeed = getCPUSpeed();
		float oldCurrentCpuSpeed = getCurrentCpuSpeed();
		float oldPotentialCpuSpeed = getPotentialCpuSpeed();

		float[] newCpuSpeeds = calcCpuSpeeds(cpuSpeed, entc, max_entc, oldCurrentCpuSpeed, oldPotentialCpuSpeed);
		float currentCpuSpeed = newCpuSpeeds[0];
		float potentialCpuSpeed = newCpuSpeeds[1];


		//we can't do a deep copy of the EntitlementData - it has only float instance variable so this simple copy should be fine
		EntitlementData ent = new EntitlementData(currentCpuSpeed, potentialCpuSpeed);

		boolean rc = !isSame(fPMState, ent);
		setTimeStamp();
		fEntitlement = ent;

		if (fsLog.isLoggable(Level.FINE))
		{
			fsLog.log(Level.FINE, new StringBuilder().append("PMWithUtilization.update(entc, max_entc): rc=").append(rc).toString());
		}

		return rc;
	}

	/**
	 *  
	 * @param cpuSpeed
	 * @param entc
	 * @param max_entc
	 * @param oldCurrentCpuSpeed
	 * @param oldPotentialCpuSpeed
	 * @return current and potential CPU speeds
	 */
	private float[] calcCpuSpeeds(float cpuSpeed, double entc, double max_entc, float oldCurrentCpuSpeed, float oldPotentialCpuSpeed)
	{
		// Index 0 holds the current speed and index 1 the potential speed; both callers read it
		// this way.
		float[] returnVal = new float[2];

		float currentCpuSpeed = calcCurrentCpuSpeed(cpuSpeed, entc, oldCurrentCpuSpeed);
		if (fsLog.isLoggable(Level.FINE))
		{
			fsLog.log(Level.FINE, new StringBuilder().append("PMWithUtilization.calcCpuSpeeds(cpuSpeed, entc, max_entc, oldCurrentCpuSpeed, oldPotentialCpuSpeed): currentCpuSpeed=")
					.append(currentCpuSpeed).append(", entc=").append(entc).append(", cpuSpeed=").append(cpuSpeed).append(", oldCurrentCpuSpeed=").append(oldCurrentCpuSpeed).toString());
		}

		float potentialCpuSpeed = calcPotentialCpuSpeed(cpuSpeed, max_entc, oldPotentialCpuSpeed);
		if (fsLog.isLoggable(Level.FINE))
		{
			fsLog.log(Level.FINE, new StringBuilder().append("PMWithUtilization.calcCpuSpeeds(cpuSpeed, entc, max_entc, oldCurrentCpuSpeed, oldPotentialCpuSpeed): potentialCpuSpeed=")
					.append(potentialCpuSpeed).append(", max_entc=").append(max_entc).append(", cpuSpeed=").append(cpuSpeed).append(", oldPotentialCpuSpeed=").append(oldPotentialCpuSpeed).toString());
		}
		returnVal[0] = currentCpuSpeed;
		returnVal[1] = potentialCpuSpeed;

		return returnVal;
	}

	private float[] calcCpuSpeeds(Node node, float cpuSpeed, float oldCurrentCpuSpeed, float oldPotentialCpuSpeed)
	{
		float[] returnVal = new float[2];

		// getNodeStats returns entc at index 0 and max_entc at index 1.
		double[] entcStats = Entitlement.getInstance().getNodeStats(node.getShortCellName(), node.getShortNodeName(), node.isForeignNode());
		double entc = entcStats[0];
		double max_entc = entcStats[1];

		float currentCpuSpeed = calcCurrentCpuSpeed(cpuSpeed, entc, oldCurrentCpuSpeed);

		if (fsLog.isLoggable(Level.FINE))
		{
			fsLog.log(Level.FINE, new StringBuilder().append("PMWithUtilization.calcCpuSpeeds(node, cpuSpeed, oldCurrentCpuSpeed, oldPotentialCpuSpeed): currentCpuSpeed=")
					.append(currentCpuSpeed).append(", entc=").append(entc).append(", cpuSpeed=").append(cpuSpeed).append(", oldCurrentCpuSpeed=").append(oldCurrentCpuSpeed).toString());
		}

		float potentialCpuSpeed = calcPotentialCpuSpeed(cpuSpeed, max_entc, oldPotentialCpuSpeed);

		if (fsLog.isLoggable(Level.FINE))
		{
			fsLog.log(Level.FINE, new StringBuilder().append("PMWithUtilization.calcCpuSpeeds(node, cpuSpeed, oldCurrentCpuSpeed, oldPotentialCpuSpeed): potentialCpuSpeed=")
					.append(potentialCpuSpeed).append(", max_entc=").append(max_entc).append(", cpuSpeed=").append(cpuSpeed).append(", oldPotentialCpuSpeed=").append(oldPotentialCpuSpeed).toString());
		}
		returnVal[0] = currentCpuSpeed;
		returnVal[1] = potentialCpuSpeed;

		return returnVal;
	}

	/**
	 * 
	 * @param cpuSpeed
	 * @param entc_value
	 * @return The calculated cpuSpeed from the entc_value and cpuSpeed
	 */
	private float calcCpuSpeed(float cpuSpeed, double entc_value)
	{
		// entc_value is a number between 0 and 100
		float val = cpuSpeed * (float) (entc_value / 100);
		// Example: cpuSpeed 2000 with entc_value 25 gives 2000 * 0.25 = 500.
		return val;
	}

	/**
	 * 
	 * @param cpuSpeed
	 * @param entc
	 * @param oldCurrentCpuSpeed
	 * @return calculated current cpu speed from entc and cpuSpeed
	 */
	private float calcCurrentCpuSpeed(float cpuSpeed, double entc, float oldCurrentCpuSpeed)
	{
		// The default constant maps to -1, and 0.0 keeps the previous value, which may itself be
		// -1. Any other value scales cpuSpeed as a percentage. The default check comes before the
		// zero check.
		float newCpuSpeed = 0f;

		if (entc == Entitlement.ENTC_VALUE_DEFAULT)
		{
			// set this value to default value
			newCpuSpeed = -1.0f;
		}
		else if (entc == 0.0)
		{
			// didn't contribute stats in polling interval, so reuse old value
			newCpuSpeed = oldCurrentCpuSpeed;
		}
		else
		{
			//  used up cpu cycles, calculate new entitlement
			newCpuSpeed = calcCpuSpeed(cpuSpeed, entc);
		}
		return newCpuSpeed;
	}

	/**
	 * 
	 * @param cpuSpeed
	 * @param max_entc
	 * @param oldPotentialCpuSpeed
	 * @return the potential cpu speed
	 */
	private float calcPotentialCpuSpeed(float cpuSpeed, double max_entc, float oldPotentialCpuSpeed)
	{
		// Uses the same three cases as calcCurrentCpuSpeed, applied to max_entc and the old
		// potential speed.
		float newCpuSpeed = 0f;
		if (max_entc == Entitlement.ENTC_VALUE_DEFAULT)
		{
			// set this value to default value
			newCpuSpeed = -1.0f;
		}
		else if (max_entc == 0.0)
		{
			// didn't contribute any potential stats, so reuse oldPotential
			newCpuSpeed = oldPotentialCpuSpeed;
		}
		else
		{
			// calculate the potential entitlement from new values.
			newCpuSpeed = calcCpuSpeed(cpuSpeed, max_entc);
		}
		return newCpuSpeed;
	}

	/**
	 * True only when both the PM configuration checked by super.isSame and the entitlement pair
	 * match the cached state.
	 */
	public synchronized boolean isSame(PmDataImpl pm, EntitlementData ent)
	{
		if (!super.isSame(pm))
			return false;
		if (!fEntitlement.equals(ent))
			return false;

		return true;
	}

	@Override
	public float getCurrentCpuSpeed()
	{
		// Stays -1 until an update supplies a non-default entitlement.
		return fEntitlement.getCurrentCpuSpeed();
	}

	@Override
	public float getPotentialCpuSpeed()
	{
		return fEntitlement.getPotentialCpuSpeed();
	}

	@Override
	protected void toStringExtra(StringBuilder b)
	{
	}

}
