/*
 * Pulls a typed value out of a property that may be null. A null property, or a value that is not
 * exactly the requested boxed type, gives a sentinel: MAX_VALUE of the type for numbers and null
 * for String.
 */
package com.ibm.vespa.util.tproperties;

import com.ibm.vespa.util.tproperty.VSPTypedProperty;

public class VSPPropertiesInternalHelpers {
	private VSPPropertiesInternalHelpers() {}

	static int getInt(VSPTypedProperty<?> prop) {
		int retVal = Integer.MAX_VALUE;
		
		if(prop != null) {
			Object o = prop.getValue();
			// There is no widening or parsing: a Long value read through getInt returns
			// Integer.MAX_VALUE.
			if(o instanceof Integer) {
				retVal = (Integer)o;
			}
		}

		return retVal;
	}

	static long getLong(VSPTypedProperty<?> prop) {
		long retVal = Long.MAX_VALUE;
		
		if(prop != null) {
			Object o = prop.getValue();
			// An Integer value read here also falls through, so the result is Long.MAX_VALUE.
			if(o instanceof Long) {
				retVal = (Long)o;
			}
		}

		return retVal;
	}

	static float getFloat(VSPTypedProperty<?> prop) {
		float retVal = Float.MAX_VALUE;
		
		if(prop != null) {
			Object o = prop.getValue();
			if(o instanceof Float) {
				retVal = (Float)o;
			}
		}

		return retVal;
	}
	
	static String getString(VSPTypedProperty<?> prop) {
		String retVal = null;
		
		if(prop != null) {
			Object o = prop.getValue();
			// A numeric value is not converted to text, so the result is null.
			if(o instanceof String) {
				retVal = (String)o;
			}
		}

		return retVal;
	}
}
