/*
 * Holds one power sample for a machine as a mutable value that satisfies AmpPowerData. The machine
 * ID is fixed, while the power state, usage and seconds powered on are nullable. The sampling
 * interval bounds are primitive longs. Every field is a String, enum, boxed number or long, all
 * immutable, so the copy constructor that deepCopy reuses can copy references and still give an
 * independent object. equals accepts any AmpPowerData that reports the same six values.
 */
package com.ibm.amp;

public class AmpMutablePowerData implements AmpPowerData
{
	/**
	 * Names of the power data properties.
	 */
	public static final String MACHINE_ID_KEY = "machineId";
	/**
	 * Together with MACHINE_ID_KEY these strings spell the names of the six fields declared below,
	 * one key per field.
	 */
	public static final String POWER_STATE_KEY = "powerState";
	public static final String POWER_USAGE_KEY = "powerUsage";
	public static final String SECONDS_POWERED_ON_KEY = "secondsPoweredOn";
	public static final String SAMPLING_INTEVAL_START_KEY = "samplingIntervalStart";
	public static final String SAMPLING_INTERVAL_END_KEY = "samplingIntervalEnd";

	private static final long serialVersionUID = -1966778055776378491L;

	private final String machineId; // constant

	private AmpPowerData.PowerState powerState;

	private Double powerUsage;

	private Integer secondsPoweredOn;

	/**
	 * Primitive, so it can never be null; the ID-only constructor puts -1 here and in
	 * samplingIntervalEnd in place of a time.
	 */
	private long samplingIntervalStart;

	private long samplingIntervalEnd;


	/**
	 * Creates a sample carrying only the machine ID: the nullable fields start null and both
	 * interval bounds start at -1 until the setters fill them.
	 */
	public AmpMutablePowerData(String machineId)
	{
		super();

		this.machineId = machineId;
		this.powerState = null;
		this.powerUsage = null;
		this.secondsPoweredOn = null;
		this.samplingIntervalStart = -1L;
		this.samplingIntervalEnd = -1L;
	}


	public AmpMutablePowerData(String machineId, PowerState powerState, Double powerUsage, Integer secondsPoweredOn, long samplingIntervalStart, long samplingIntervalEnd)
	{
		super();

		this.machineId = machineId;
		this.powerState = powerState;
		this.powerUsage = powerUsage;
		this.secondsPoweredOn = secondsPoweredOn;
		this.samplingIntervalStart = samplingIntervalStart;
		this.samplingIntervalEnd = samplingIntervalEnd;
	}


	public AmpMutablePowerData(AmpPowerData powerData)
	{
		super();

		this.machineId = powerData.getMachineId();
		this.powerState = powerData.getPowerState();
		this.powerUsage = powerData.getPowerUsage();
		this.secondsPoweredOn = powerData.getSecondsPoweredOn();
		this.samplingIntervalStart = powerData.getSamplingIntervalStart();
		this.samplingIntervalEnd = powerData.getSamplingIntervalEnd();
	}


	@Override
	public String getMachineId()
	{
		return this.machineId;
	}


	@Override
	public PowerState getPowerState()
	{
		return this.powerState;
	}


	public void setPowerState(PowerState powerState)
	{
		this.powerState = powerState;
	}


	@Override
	public Double getPowerUsage()
	{
		return this.powerUsage;
	}


	public void setPowerUsage(Double powerUsage)
	{
		this.powerUsage = powerUsage;
	}


	@Override
	public Integer getSecondsPoweredOn()
	{
		return this.secondsPoweredOn;
	}


	public void setSecondsPoweredOn(Integer secondsPoweredOn)
	{
		this.secondsPoweredOn = secondsPoweredOn;
	}


	@Override
	public long getSamplingIntervalStart()
	{
		return this.samplingIntervalStart;
	}


	public void setSamplingIntervalStart(long samplingIntervalStart)
	{
		this.samplingIntervalStart = samplingIntervalStart;
	}


	@Override
	public long getSamplingIntervalEnd()
	{
		return this.samplingIntervalEnd;
	}


	public void setSamplingIntervalEnd(long samplingIntervalEnd)
	{
		this.samplingIntervalEnd = samplingIntervalEnd;
	}


	@Override
	public AmpPowerData deepCopy()
	{
		return new AmpMutablePowerData(this);
	}


	@Override
	public int hashCode()
	{
		// Null fields are skipped, and each interval bound is cast to int, which keeps only its
		// low 32 bits, so bounds differing by a multiple of 2^32 hash alike. With machineId,
		// state, usage and seconds all null and both bounds -1, hc goes 1, then 37 * 1 - 1 = 36,
		// then 37 * 36 - 1 = 1331.
		int hc = 1;

		if (this.machineId != null)
		{
			hc = 37 * hc + this.machineId.hashCode();
		}

		if (this.powerState != null)
		{
			hc = 37 * hc + this.powerState.hashCode();
		}

		if (this.powerUsage != null)
		{
			hc = 37 * hc + this.powerUsage.hashCode();
		}

		if (this.secondsPoweredOn != null)
		{
			hc = 37 * hc + this.secondsPoweredOn.hashCode();
		}

		hc = 37 * hc + (int) this.samplingIntervalStart;
		hc = 37 * hc + (int) this.samplingIntervalEnd;

		return hc;
	}


	@Override
	public boolean equals(Object other)
	{
		boolean answer = false;

		if (other == this)
		{
			answer = true;
		}
		else if (!(other instanceof AmpPowerData))
		{
			answer = false;
		}
		else
		{
			AmpPowerData otherPowerData = (AmpPowerData) other;

			// Reads this object's fields directly but the other's through its getters, so a
			// different AmpPowerData implementation can be equal. The interval bounds compare with
			// == because they are primitives.
			final boolean attributesMatch = safeEquals(this.machineId, otherPowerData.getMachineId())
			                                && safeEquals(this.powerState, otherPowerData.getPowerState())
			                                && safeEquals(this.powerUsage, otherPowerData.getPowerUsage())
			                                && safeEquals(this.secondsPoweredOn, otherPowerData.getSecondsPoweredOn())
			                                && (this.samplingIntervalStart == otherPowerData.getSamplingIntervalStart())
			                                && (this.samplingIntervalEnd == otherPowerData.getSamplingIntervalEnd());

			answer = attributesMatch;
		}

		return answer;
	}


	@Override
	public String toString()
	{
		StringBuilder sbuf = new StringBuilder();

		sbuf.append("{");

		// getSimpleName on the runtime class means a subclass prints its own name here.
		sbuf.append(this.getClass().getSimpleName());

		sbuf.append(" machineId=");
		sbuf.append(this.getMachineId());

		sbuf.append(" powerState=");
		sbuf.append(this.getPowerState());

		sbuf.append(" powerUsage=");
		sbuf.append(this.getPowerUsage());

		sbuf.append(" secondsPoweredOn=");
		sbuf.append(this.getSecondsPoweredOn());

		sbuf.append(" samplingIntervalStart=");
		sbuf.append(this.getSamplingIntervalStart());

		sbuf.append(" samplingIntervalEnd=");
		sbuf.append(this.getSamplingIntervalEnd());

		sbuf.append("}");

		return sbuf.toString();
	}


	/**
	 * Two nulls match and a null never matches a non-null; otherwise the first argument's equals
	 * decides.
	 */
	private static boolean safeEquals(Object obj1, Object obj2)
	{
		return (obj1 == null ? obj2 == null : obj1.equals(obj2));
	}


} // end of class AmpMutablePowerData
