package com.ibm.venture.vmshimactivitypublisher.messaging;

/**************************************************************************
 * A representation of a physical machine's utilization.
 * This object is serialized and the fields within must be of serializable
 * type.
 *
 *************************************************************************/
public class PMUtilization implements Message
{
	private static final long	serialVersionUID	= 1L;

	private String	pmID;
	private long cpuNum;
	private long cpuDen;
	private long memUsage;
	
	/**
	 * PMUtilization - ctor
	 * 
	 * @param newPMID
	 * @param newCpuNum
	 * @param newCpuDen
	 * @param newMemUsage
	 */
	public PMUtilization(String newPMID, long newCpuNum, long newCpuDen, long newMemUsage)
	{
		pmID = newPMID;
		cpuNum = newCpuNum;
		cpuDen = newCpuDen;
		memUsage = newMemUsage;
	}
	
	/**
	 * getPMID()
	 * 
	 * @return returns the PM id
	 */
	public String getPMID()
	{
		return pmID;
	}

	/**
	 * getCpuUtil()
	 * 
	 * Returns the CPU utilization as a percentage over a given interval.
	 * 
	 * @param begin    PMUtilization at the beginning of the interval
	 * @return         Percentage as a double
	 */
	public double getCpuUtil(PMUtilization begin)
	{
		// The counters are cumulative, so subtracting the begin snapshot gives the interval.
		// Example: begin 1000/4000 and now 1600/6000 give 600 / 2000 * 100 = 30.0.
		double n = cpuNum - begin.cpuNum;
		double d = cpuDen - begin.cpuDen;

		// The division is in double, so equal denominators yield NaN or infinity rather than an
		// exception. begin must be non-null, and the PM ids are never compared.
		return n / d * 100.0;
	}

	/**
	 * getCpuNum()
	 * 
	 * @return returns the CPU numerator
	 */
	public long getCpuNum()
	{
		return cpuNum;
	}

	/**
	 * getCpuDen()
	 * 
	 * @return returns the CPU denominator
	 */
	public long getCpuDen()
	{
		return cpuDen;
	}
	
	/**
	 * getMemUsage()
	 *
	 * @return returns the PM memory usage
	 */
	public long getMemUsage()
	{
		return memUsage;
	}

	@Override
	public String toString()
	{
		String str = null;

		str =	new StringBuilder("<PM: ID = ").append(pmID)
						.append(", cpuNum = ").append(cpuNum)
						.append(", cpuDen = ").append(cpuDen)
						.append(", mem usage = ").append(memUsage)
						.append("MB>").toString();

		return str;
	}
}
