/*
 * Keeps a list of entities that can pick out the entry with the newest timestamp, and prints that
 * entry first.
 */
package com.ibm.ws.vm.runtime.pub2;

import com.ibm.ws.vm.runtime.Entity;

import java.util.ArrayList;

class SetOf<S extends Entity> extends ArrayList<S>
{
	private static final long serialVersionUID = 1L;

	public SetOf()
	{
		super();
	}

	/**
	 * @return the latest item in the list, based on the Entity.getTimeStamp() of each item.
	 */
	public S getLatest()
	{
		S rc = null;
		// Starting at 0 with a strict greater-than means an empty list, or one whose timestamps
		// are all 0 or less, returns null, and ties keep the earliest item.
		long t = 0l;
		for(S s : this)
		{
			if (s.getTimeStamp() > t)
			{
				rc = s;
				t = s.getTimeStamp();
			}
		}
		return rc;
	}
	
	@Override
	public String toString()
	{
		StringBuilder b = new StringBuilder();
		b.append("[");
		S latest = getLatest();
		if(latest != null)
		{
			b.append(latest);
		}
		for(S e : this)
		{
			// The identity check skips only the instance already printed, so equal duplicates
			// still appear.
			if(e != latest)
			{
				b.append(", ").append(e);
			}
		}		
		b.append("]");
		return b.toString();
	}
}
