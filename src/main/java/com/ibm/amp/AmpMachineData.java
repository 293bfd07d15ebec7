package com.ibm.amp;

import com.ibm.vespa.util.copyable.VSPDeepCopyable;
import com.ibm.vespa.util.math.VSPScalarFunction;

import java.io.Serializable;

/**
 * Defines the interface to information available about a machine
 */
public interface AmpMachineData extends Serializable, VSPDeepCopyable<AmpMachineData>
{
	/**
	 * @return The machine ID for the machine in question
	 */
	String getMachineId();

	/**
	 * @return The display name for the machine in question
	 */
	String getDisplayName();

	/**
	 * @return The estimated preparation time for the machine in question. May be null.
	 */
	Integer getEstimatedPrepTime();

	/**
	 * @return The dns name for the machine in question
	 */
	String getDnsName();

	/**
	 * @return How much memory the machine has. May be null.
	 */
	Float getMemorySize();

	/**
	 * @return How much CPU capacity the machine is capable of providing. May be null.
	 */
	Float getCpuCapacity();

	/**
	 * @return true if the machine is assignable; otherwise false.
	 */
	Boolean isAssignable();

	/**
	 * @return the ID of the client, if any, that currently has this machine reserved; or null if no client currently has the
	 *         machine reserved.
	 */
	String getClientId();

	/**
	 * @return the cost function for this machine, or null if it has none.
	 */
	VSPScalarFunction getCostFunction();

	/**
	 * @return A multi-line verbose string representation of this object instance that includes all identifying fields.
	 * @param linePrefix
	 *            text to prepend to each line
	 */
	String toVerboseString(String linePrefix);


} // end of AmpMachineData
