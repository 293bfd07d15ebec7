/*
 * Holds one machine's attributes as a mutable value that satisfies AmpMachineData. The machine ID
 * is fixed at construction, and every other field is nullable and settable. The copy constructor
 * copies from any AmpMachineData, and deepCopy reuses it. The cost function passes through
 * deepCopy whenever it is copied in, set or read, so the stored instance is never handed in or out
 * directly. equals and hashCode use the same nine attributes through the getters, so an instance
 * can equal another AmpMachineData implementation that reports the same values.
 */
package com.ibm.amp;

import com.ibm.vespa.util.math.VSPScalarFunction;

/**
 * This is a simple container for information about a given machine, used as an implementation of AmpMachineData.
 */
public class AmpMutableMachineData implements AmpMachineData
{
	static final private String fullClassName = AmpMutableMachineData.class.getName();
	/**
	 * Keeps the text after the last dot, e.g. "com.ibm.amp.AmpMutableMachineData" gives
	 * "AmpMutableMachineData". A name with no dot gives lastIndexOf -1, so the substring starts at
	 * 0 and the whole name is kept.
	 */
	static final private String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
	private static final long serialVersionUID = 9062314152497864972L;

	/**
	 * The only final field and the only attribute without a setter; every other attribute may
	 * change after construction.
	 */
	private final String machineId; // constant

	private String displayName;
	private String dnsName;
	private Float cpuCapacity;
	private Float memorySize;
	private Integer estimatedPrepTime;
	private VSPScalarFunction costFunction;
	private Boolean assignable;
	private String clientId;


	/**
	 * Creates an entry that knows only its ID, so every getter except getMachineId returns null
	 * until the setters fill the fields.
	 */
	public AmpMutableMachineData(String machineId)
	{
		super();

		this.machineId = machineId;
		this.displayName = null;
		this.dnsName = null;
		this.cpuCapacity = null;
		this.memorySize = null;
		this.estimatedPrepTime = null;
		this.costFunction = null;
		this.assignable = null;
		this.clientId = null;

	}


	/**
	 * Takes every attribute from the given object by reference except the cost function, which is
	 * copied through deepCopy so this instance does not share the source's function object.
	 */
	public AmpMutableMachineData(AmpMachineData ampMachineData)
	{
		super();

		this.machineId = ampMachineData.getMachineId();
		this.displayName = ampMachineData.getDisplayName();
		this.dnsName = ampMachineData.getDnsName();
		this.cpuCapacity = ampMachineData.getCpuCapacity();
		this.memorySize = ampMachineData.getMemorySize();
		this.estimatedPrepTime = ampMachineData.getEstimatedPrepTime();
		this.costFunction = ampMachineData.getCostFunction() == null ? null : ampMachineData.getCostFunction().deepCopy();
		this.clientId = ampMachineData.getClientId();
		this.assignable = ampMachineData.isAssignable();
	}


	public String getMachineId()
	{
		return this.machineId;
	}


	public String getDisplayName()
	{
		return this.displayName;
	}


	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}


	public String getDnsName()
	{
		return this.dnsName;
	}


	public void setDnsName(String dnsName)
	{
		this.dnsName = dnsName;
	}


	public Integer getEstimatedPrepTime()
	{
		return this.estimatedPrepTime;
	}


	public void setEstimatedPrepTime(Integer estimatedPrepTime)
	{
		this.estimatedPrepTime = estimatedPrepTime;
	}


	public Float getCpuCapacity()
	{
		return this.cpuCapacity;
	}


	public void setCpuCapacity(Float cpuCapacity)
	{
		this.cpuCapacity = cpuCapacity;
	}


	public Float getMemorySize()
	{
		return this.memorySize;
	}


	public void setMemorySize(Float memorySize)
	{
		this.memorySize = memorySize;
	}


	public Boolean isAssignable()
	{
		return this.assignable;
	}


	public void setAssignable(Boolean assignable)
	{
		this.assignable = assignable;
	}


	public String getClientId()
	{
		return this.clientId;
	}


	public void setClientId(String clientId)
	{
		this.clientId = clientId;
	}


	/**
	 * Each call builds a new copy through deepCopy, so two calls yield two distinct objects and
	 * neither is the stored instance; null stays null.
	 */
	public VSPScalarFunction getCostFunction()
	{
		return this.costFunction == null ? null : this.costFunction.deepCopy();
	}


	/**
	 * Stores a deepCopy of the argument rather than the argument itself; passing null clears the
	 * function.
	 */
	public void setCostFunction(VSPScalarFunction costFunction)
	{
		this.costFunction = costFunction == null ? null : costFunction.deepCopy();
	}


	public AmpMachineData deepCopy()
	{
		return new AmpMutableMachineData(this);
	}


	/**
	 * One-line form that omits memorySize, cpuCapacity and the cost function; toVerboseString
	 * lists those as well.
	 */
	@Override
	public String toString()
	{
		StringBuilder sbuf = new StringBuilder();

		sbuf.append("{");

		sbuf.append(shortClassName);

		sbuf.append(" id=");
		sbuf.append(this.getMachineId());

		sbuf.append(",displayName=");
		sbuf.append(this.getDisplayName());

		sbuf.append(",dnsName=");
		sbuf.append(this.getDnsName());

		sbuf.append(",estimatedPrepTime=");
		sbuf.append(this.getEstimatedPrepTime());

		sbuf.append(",assignable=");
		sbuf.append(this.isAssignable());

		sbuf.append(",clientId=");
		sbuf.append(this.getClientId());

		sbuf.append("}");

		return sbuf.toString();
	}


	public String toVerboseString(String linePrefix)
	{
		StringBuilder sbuf = new StringBuilder();

		sbuf.append(linePrefix);
		sbuf.append("machineId=");
		sbuf.append(this.getMachineId());
		sbuf.append("\n");

		sbuf.append(linePrefix);
		sbuf.append("displayName=");
		sbuf.append(this.getDisplayName());
		sbuf.append("\n");

		sbuf.append(linePrefix);
		sbuf.append("dnsName=");
		sbuf.append(this.getDnsName());
		sbuf.append("\n");

		sbuf.append(linePrefix);
		sbuf.append("memorySize=");
		sbuf.append(this.getMemorySize());
		sbuf.append("\n");

		sbuf.append(linePrefix);
		sbuf.append("cpuCapacity=");
		sbuf.append(this.getCpuCapacity());
		sbuf.append("\n");

		sbuf.append(linePrefix);
		sbuf.append("estimatedPrepTime=");
		sbuf.append(this.getEstimatedPrepTime());
		sbuf.append("\n");

		sbuf.append(linePrefix);
		sbuf.append("assignable=");
		sbuf.append(this.isAssignable());
		sbuf.append("\n");

		sbuf.append(linePrefix);
		sbuf.append("clientId=");
		sbuf.append(this.getClientId());
		sbuf.append("\n");

		sbuf.append(linePrefix);
		sbuf.append("costFunction=");
		// The cost function is written last, with no newline after it. When present, its own
		// verbose text is indented four spaces beyond linePrefix; when absent it prints as the
		// text null.
		if (this.getCostFunction() == null)
		{
			sbuf.append(String.valueOf((Object) null));
		}
		else
		{
			String prefix2 = linePrefix + "    ";
			sbuf.append(this.getCostFunction().toVerboseString(prefix2));
		}


		return sbuf.toString();

	} // end of toVerboseString


	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object other)
	{
		boolean answer = false;

		if (other == this)
		{
			answer = true;
		}
		else if (!(other instanceof AmpMachineData))
		{
			answer = false;
		}
		else
		{
			AmpMachineData otherMachineData = (AmpMachineData) other;

			// Both sides are read through getters, so any AmpMachineData implementation can match.
			// The cost functions compared are fresh copies from getCostFunction, so
			// VSPScalarFunction.equals decides that term.
			final boolean attributesMatch = safeEquals(this.isAssignable(), otherMachineData.isAssignable())
			                                && safeEquals(this.getClientId(), otherMachineData.getClientId())
			                                && safeEquals(this.getCostFunction(), otherMachineData.getCostFunction())
			                                && safeEquals(this.getCpuCapacity(), otherMachineData.getCpuCapacity())
			                                && safeEquals(this.getDisplayName(), otherMachineData.getDisplayName())
			                                && safeEquals(this.getDnsName(), otherMachineData.getDnsName())
			                                && safeEquals(this.getEstimatedPrepTime(), otherMachineData.getEstimatedPrepTime())
			                                && safeEquals(this.getMachineId(), otherMachineData.getMachineId())
			                                && safeEquals(this.getMemorySize(), otherMachineData.getMemorySize());

			answer = attributesMatch;
		}

		return answer;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		// Folds the same nine attributes that equals compares, multiplying by 37 before adding
		// each non-null value and skipping nulls. With only machineId "a" set the result is 1 * 37
		// + 97 = 134; with every field null it stays 1.
		Object field = null;
		int hc = 1;

		field = this.isAssignable();
		if (field != null)
		{
			hc = hc * 37 + field.hashCode();
		}

		field = this.getClientId();
		if (field != null)
		{
			hc = hc * 37 + field.hashCode();
		}

		field = this.getCostFunction();
		if (field != null)
		{
			hc = hc * 37 + field.hashCode();
		}

		field = this.getCpuCapacity();
		if (field != null)
		{
			hc = hc * 37 + field.hashCode();
		}

		field = this.getDisplayName();
		if (field != null)
		{
			hc = hc * 37 + field.hashCode();
		}

		field = this.getDnsName();
		if (field != null)
		{
			hc = hc * 37 + field.hashCode();
		}

		field = this.getEstimatedPrepTime();
		if (field != null)
		{
			hc = hc * 37 + field.hashCode();
		}

		field = this.getMachineId();
		if (field != null)
		{
			hc = hc * 37 + field.hashCode();
		}

		field = this.getMemorySize();
		if (field != null)
		{
			hc = hc * 37 + field.hashCode();
		}

		return hc;
	}


	/**
	 * Two nulls match and a null never matches a non-null; otherwise the first argument's equals
	 * decides.
	 */
	private static boolean safeEquals(Object obj1, Object obj2)
	{
		return (obj1 == null ? obj2 == null : obj1.equals(obj2));
	}


} // end of class AmpMutableMachineData
