package com.ibm.vespa.util.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the shared property data and the attached models. A change is staged, vetted by the other
 * federates, then either committed with the others refreshed, or discarded.
 */
public class VSPFederatedModel<K,V> implements VSPModel<K,V>, VSPModelFederator<K,V>
{
	/**
	 * Maps each federate to itself as an identity set. Membership relies on the federates' equals
	 * and hashCode.
	 */
	private final Map<VSPDynamicModel<K,V>,VSPDynamicModel<K,V>> federates = new HashMap<VSPDynamicModel<K,V>,VSPDynamicModel<K,V>>();
	private final VSPModelDataWithRollback<K,V> data = new VSPModelDataWithRollback<K,V>();

	private volatile boolean changeInProgress = false;

	public VSPModelData<K,V> getData()
	{
		// The copy has staged changes merged over committed data, so callers cannot alter the
		// shared data through it.
		return data.newCopy();
	}

	public void clean()
	{
		data.removeNullValues();
	}

	// This is a simplified method to let external threads attempt
	// to make changes to the model.  It requires a conformant
	// implementation of validate() for the model and the federated
	// models to proceed (or for the client to use force to
	// override these constraints).
	//
	public boolean setProperty(K name, V value, boolean force)
	{
		// Shortcut by just looking at this boolean first
		//
		if (changeInProgress)
		{
			return false;
		}

		synchronized(federates)
		{
			changeInProgress = true;

			try
			{
				// Drops any leftover staged values so only this call's values are validated and
				// committed.
				data.discardChanges();
		
				data.setProperty(name, value);
		
				// force commits without asking the federates.
				return processChangeRequest(this, force);
			}
			finally
			{
				changeInProgress = false;
			}
		}
	}

	// This is a simplified method to let external threads attempt
	// to make changes to the model.  It requires a conformant
	// implementation of validate() for the model and the federated
	// models to proceed (or for the client to use force to
	// override these constraints).
	//
	public boolean setProperties(Map<K,V> properties, boolean force)
	{
		// Shortcut by just looking at this boolean first
		//
		if (changeInProgress)
		{
			return false;
		}

		synchronized(federates)
		{
			changeInProgress = true;

			try
			{
				data.discardChanges();
		
				data.setProperties(properties);
		
				return processChangeRequest(this, force);
			}
			finally
			{
				changeInProgress = false;
			}
		}
	}

	public Collection<VSPDynamicModel<K,V>> getFederates()
	{
		final Collection<VSPDynamicModel<K,V>> copy;

		synchronized(federates)
		{
			copy = new ArrayList<VSPDynamicModel<K,V>>();

			copy.addAll(federates.values());
		}

		return copy;
	}

	public boolean addFederate(VSPDynamicModel<K,V> federate)
	{
		boolean result = false;

		if (federate == null)
		{
			throw new IllegalArgumentException("Argument \"federate\" cannot be null");
		}
		else
		{
			synchronized(federates)
			{
				if (!federates.containsKey(federate))
				{
					// Registered before setBase, so a requestPropertyChange made from postAttach
					// already passes the membership check. The lock is reentrant for the same
					// thread.
					federates.put(federate, federate);
	
					federate.setBase(this);
	
					// A federate already present gives false, and setBase is not called again.
					result = true;
				}
			}
		}

		return result;
	}

	public void removeFederate(VSPDynamicModel<K,V> federate)
	{
		synchronized(federates)
		{
			final VSPDynamicModel<K,V> removed = federates.remove(federate);
	
			if (removed != null)
			{
				// Detaching also resets the removed model's cached validity.
				removed.setBase(null);
			}
		}
	}

	// The given requestor has to be part of the
	// federation in order for this method to proceed at all.
	//
	public boolean requestPropertyChange(K name, V value, VSPDynamicModel<K,V> requestor)
	{
		// Shortcut by just looking at this boolean first
		//
		if (changeInProgress)
		{
			return false;
		}

		synchronized(federates)
		{
			if (!federates.containsKey(requestor))
			{
				return false;
			}

			try
			{
				changeInProgress = true;
		
				data.discardChanges();
		
				data.setProperty(name, value);
		
				// The requestor originated the change, so it is skipped both in validation and in
				// the refresh that follows.
				return processChangeRequest(requestor, false);
			}
			finally
			{
				changeInProgress = false;
			}
		}
	}

	// The given requestor has to be part of the
	// federation in order for this method to proceed at all.
	//
	public boolean requestPropertyChange(Map<K,V> properties, VSPDynamicModel<K,V> requestor)
	{
		// Shortcut by just looking at this boolean first
		//
		if (changeInProgress)
		{
			return false;
		}

		synchronized(federates)
		{
			if (!federates.containsKey(requestor))
			{
				return false;
			}

			try
			{
				changeInProgress = true;
		
				data.discardChanges();
		
				data.setProperties(properties);
		
				return processChangeRequest(requestor, false);
			}
			finally
			{
				changeInProgress = false;
			}
		}
	}

	@Override
	public String toString()
	{
		final StringBuilder sbuf = new StringBuilder();

		// A depth of -1 never reaches 0 when decremented, so the dump is unlimited.
		verboseAppend(sbuf, 0, -1);

		return sbuf.toString();
	}

	public void verboseAppend(StringBuilder sbuf, int indentLevel, int depth)
	{
		sbuf.append("federates");
		sbuf.append(VSPModelUtils.EQUALS);
		VSPModelUtils.verboseAppend(federates.values(), sbuf, indentLevel+1, depth-1);

		sbuf.append("data");
		sbuf.append(VSPModelUtils.EQUALS);
		data.verboseAppend(sbuf, indentLevel+1, depth-1);
	}

	// Assumes no changeInProgress contention
	//
	private boolean processChangeRequest(Object requestor, boolean force)
	{
		// Make sure the federates still approve the change
		//
		final boolean accepted = force ? true : reallyValidate(data, requestor);

		if (accepted)
		{
			data.commitChanges();
	
			// Other federates are refreshed after the commit so their cached validity is
			// recomputed against the new data.
			for (VSPDynamicModel<K,V> f : federates.values())
			{
				if (f != requestor)
				{
					f.refresh();
				}
			}
		}
		else
		{
			data.discardChanges();
		}

		return accepted;
	}

	private boolean reallyValidate(VSPModelData<K,V> _data, Object objectToIgnore)
	{
		boolean accepted = true;

		// Only federates currently valid get a veto, and the first rejection stops the loop.
		for (VSPDynamicModel<K,V> m : federates.values())
		{
			if (m.isValid())
			{
				// For the external setters this is the federation itself, so every valid federate
				// is asked.
				if (!m.equals(objectToIgnore))
				{
					if (!m.validate(_data))
					{
						accepted = false;
						break;
					}
				}
			}
		}

		return accepted;
	}
}
