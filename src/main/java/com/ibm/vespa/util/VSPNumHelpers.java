package com.ibm.vespa.util;

public class VSPNumHelpers {

	private VSPNumHelpers() { }
	
	/**
	 * Return the base-10 logarithm, computed from the natural logarithm.
	 * @param num the number whose base-10 log should be calculated.
	 * @return the base 10 logged value of num
	 */
	public static double log10(double num) { return Math.log(num) / Math.log(10.0); }
	
	/**
	 * Return a random integer greater than or equal to low and less than or equal to high.
	 * @param low lowest value that can be returned
	 * @param high highest value that can be returned
	 * @return value in the range of low..high, inclusive
	 */
	
	public static int getRandom(final int low, final int high) {
		// Math.random() lies in [0, 1), so scaling by the width and flooring gives 0..high-low.
		// With low 3 and high 5 the floor is 0, 1 or 2, which gives 3..5. high must be at least
		// low.
		return low + (int) Math.floor(Math.random() * (high - low + 1));
	}
	
	/**
	 * Return a random number greater than or equal to low and less than high.
	 * @param low lowest value that can be returned
	 * @param high upper bound of the returned value
	 * @return value in the range of low..high
	 */
	
	public static double getRandom(final double low, final double high) {
		// The result lies in [low, high), so high itself is never returned.
		return low + (Math.random() * (high - low));
	}
}
