package com.ibm.vespa.util.model;

import java.util.Map;

/**
 * A model that attaches to a federator as its base. Validity is computed lazily from the base's
 * data and cached until the base changes or refresh is called.
 */
public abstract class VSPDynamicModel<K, V> implements VSPModel<K,V>
{
	private static enum ValidationState { NOT_VALIDATED, VALID, INVALID };

	private VSPModelFederator<K,V> base = null;

	private ValidationState validationState = ValidationState.NOT_VALIDATED;

	public VSPModelData<K,V> getData()
	{
		return (base==null) ? null : base.getData();
	}

	public VSPModelFederator<K,V> getBase()
	{
		return base;
	}
	
	// setBase may only be called within this class or within
	// the VSPFederatedModel class (since the latter needs to
	// be able to detach it).
	//
	/* package */ void setBase(VSPFederatedModel<K,V> base)
	{
		this.base = base;
		// Attaching or detaching resets the cached validity, so isValid re-checks against the new
		// base. postAttach runs on detach too, with a null base.
		validationState = ValidationState.NOT_VALIDATED;

		postAttach();
	}

	public void refresh()
	{
		validationState = ValidationState.NOT_VALIDATED;

		// Without a base the state still resets, and isValid then reports false because getData
		// returns null.
		if (base != null)
		{
			doRefresh();
		}
	}

	public boolean isValid()
	{
		if (validationState==ValidationState.VALID)
		{
			return true;
		}
		else if (validationState==ValidationState.INVALID)
		{
			return false;
		}
		else
		{
			boolean valid;
	
			final VSPModelData<K,V> data = getData();
	
			if (data != null)
			{
				valid = validate(data);
			}
			else
			{
				valid = false;
			}
	
			// The cached result holds until setBase or refresh resets it.
			validationState = valid ? ValidationState.VALID : ValidationState.INVALID;
	
			return valid;
		}
	}

	protected <T> T getPropertyAs(K name, Class<T> valueType)
	{
		T result = null;

		if (base != null)
		{
			final VSPModelData<K,V> data = base.getData();

			if (data != null)
			{
				final V v = data.getProperty(name);

				// isInstance is false both for null and for a value of another type, so either
				// case yields null.
				if (valueType.isInstance(v))
				{
					@SuppressWarnings("unchecked")
					T temp = (T)v;

					result = temp;
				}
			}
		}

		return result;
	}

	// This method attempts to co-ordinate a change via the federating model.
	// It can only be called if the class is operating within a federation.
	//
	protected boolean requestPropertyChange(K name, V value)
	{
		return (base==null) ? false : base.requestPropertyChange(name, value, this);
	}

	// This method attempts to co-ordinate a change via the federating model.
	// It can only be called if the class is operating within a federation.
	//
	protected boolean requestPropertyChange(Map<K,V> properties)
	{
		return (base==null) ? false : base.requestPropertyChange(properties, this);
	}

	// To be overridden by clients
	//
	public abstract boolean validate(VSPModelData<K,V> data);

	// To be overridden by clients
	//
	protected abstract void postAttach();

	// To be overridden by clients
	//
	protected abstract void doRefresh();
}
