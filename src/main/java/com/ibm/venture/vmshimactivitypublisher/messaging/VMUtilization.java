package com.ibm.venture.vmshimactivitypublisher.messaging;

/**************************************************************************
 * A representation of a virtual machine's utilization.
 * This object is serialized and the fields within must be of serializable
 * type.
 *
 *************************************************************************/
public class VMUtilization implements Message
{
	private static final long	serialVersionUID	= 1L;

	private String	vmID;
	private long cpuNum;
	private long cpuDen;
	private long memUsage;

	/**
	 * VMUtilization - ctor
	 * 
	 * @param newVMID
	 * @param newCpuNum
	 * @param newCpuDen
	 * @param newMemUsage
	 */
	public VMUtilization(String newVMID, long newCpuNum, long newCpuDen, long newMemUsage)
	{
		vmID = newVMID;
		cpuNum = newCpuNum;
		cpuDen = newCpuDen;
		memUsage = newMemUsage;
	}

	/**
	 * getVMID()
	 * 
	 * @return returns the VM id
	 */
	public String getVMID()
	{
		return vmID;
	}

	/**
	 * getCpuUtil()
	 * 
	 * Returns the CPU utilization as a percentage over a given interval
	 * 
	 * @param begin    VMUtilization at the beginning of the interval
	 * @return         Percentage as a double
	 */
	public double getCpuUtil(VMUtilization begin)
	{
		// The counters are cumulative, so subtracting the begin snapshot gives the interval.
		// Example: begin 200/1000 and now 500/2000 give 300 / 1000 * 100 = 30.0.
		double n = cpuNum - begin.cpuNum;
		double d = cpuDen - begin.cpuDen;

		// The division is in double, so equal denominators yield NaN or infinity rather than an
		// exception. begin must be non-null, and the VM ids are never compared.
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
	 * @return returns the VM memory usage
	 */
	public long getMemUsage()
	{
		return memUsage;
	}

	/**
	 * toString()
	 * 
	 * @return returns a textual representation of this class.
	 */
	@Override
	public String toString()
	{
		String str = null;

		str =	new StringBuilder("<VM: ID = ").append(vmID)
						.append(", cpuNum = ").append(cpuNum)
						.append(", cpuDen = ").append(cpuDen)
						.append(", mem usage = ").append(memUsage)
						.append("MB>").toString();

		return str;
	}
}
