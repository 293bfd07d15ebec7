package com.ibm.apc.algorithms;

import com.ibm.vespa.util.VSPPrintUtils;
import com.ibm.wsmm.log.Logger;

import java.text.DecimalFormat;

/**
 * Dense simplex tableau. Rows 0..noConstraints-1 hold the constraints, row length-2 the objective
 * and row length-1 the phase-one feasibility function. Columns are the original variables, then
 * one slack per inequality, then one artificial per constraint, then the right-hand side.
 */
public class Simplex {
	private Logger logger;
    void Debug(String message) {
        if (logger!=null && logger.isDebugEnabled()) logger.debug(message);
    }
        
    void DebugPrintArray(String header) {
        if (logger!=null && logger.isDebugEnabled()) logger.debug(header + VSPPrintUtils.NEWLINE
                + printArray()); 
    }

	/**
	 * Status codes returned by oneStep; it returns 0 after a normal pivot.
	 */
	final static int NoMoreVariablesToEnterBasicSet = -1;
	final static int NoMoreBasicVariablesToDrop = -2;

	int noOriginalVariables;
	int noConstraints;
	int noSlackVariables;
	int noArtificialVariables;
	int noVariables;
	int noConstraintsAdded;
	int noInequalityConstraintsAdded;
	double[][] tableau;
	int[] nonZeroList;
	
	public String printArray() {
		StringBuilder sb = new StringBuilder("TABLEAU:");
		sb.append(VSPPrintUtils.NEWLINE);
		for (int i = 0; i < tableau.length; i++) {
			for (int j = 0; j < tableau[0].length - 1; j++) {
				final double val = tableau[i][j];
				sb.append(formatValue(val, 10));
			}
			sb.append(formatValue(tableau[i][tableau[i].length - 1],
            15));

			sb.append(VSPPrintUtils.NEWLINE);
		}
		sb.append("------------------------------------------").append(VSPPrintUtils.NEWLINE);
		return sb.toString();
	}

	public Simplex(int noOrigVariables, int noEqualityConstraints, int noInequalityConstraints, Logger _logger) {
	    logger = _logger;
		noOriginalVariables = noOrigVariables;
		noConstraints = noEqualityConstraints + noInequalityConstraints;
		noSlackVariables = noInequalityConstraints;
		noArtificialVariables = noConstraints;
		noVariables = noOriginalVariables + noSlackVariables;
		noConstraintsAdded = 0;
		noInequalityConstraintsAdded = 0;

		// Example: 2 original variables, 1 equality and 1 inequality give 2 constraints, 1 slack,
		// 2 artificials and noVariables 3, so the tableau is 4 rows by 6 columns.
		tableau = new double[noConstraints + 2][noVariables
				+ noArtificialVariables + 1];
		// Sized to one row so that pivot can list every non-zero column of the pivot row.
		nonZeroList = new int[noVariables + noArtificialVariables + 1];
	}

	public void createTableau() {
		addArtificialVariables();
		addFeasibilityFunction();
	}

	/**
	 * With -1 on every original variable, the most-negative-entry rule maximises their sum.
	 */
	public void addObjectiveFunction() {
		for (int i = 0; i < noOriginalVariables; i++)
			tableau[tableau.length - 2][i] = -1;
	}

	public void addObjectiveFunction(double[] objective) {
		for (int i = 0; i < noOriginalVariables; i++)
			tableau[tableau.length - 2][i] = objective[i];
	}

	/**
	 * Replaces the array and its shape only; the counters from the constructor are kept.
	 */
	public void setTableau(float[][] tableau) {
		this.tableau = new double[tableau.length][tableau[0].length];
		for (int i = 0; i < tableau.length; i++)
			for (int j = 0; j < tableau[i].length; j++)
				this.tableau[i][j] = tableau[i][j];

	}

	public void addEqualityConstraint(float[] variableCoefficients,
			float constraint) {
		if (variableCoefficients.length != noOriginalVariables)
			throw new IllegalArgumentException("Wrong number of variables");
		// Constraints beyond the count given to the constructor are dropped silently.
		if (noConstraintsAdded >= noConstraints) {
			return;
		}
		final int index = noConstraintsAdded;
		for (int i = 0; i < variableCoefficients.length; i++)
			tableau[index][i] = variableCoefficients[i];
		tableau[index][tableau[index].length - 1] = constraint;
		noConstraintsAdded++;
	}

	public void addInequalityConstraint(float[] variableCoefficients,
			float constraint, int inequality) {
		// This guard must come first: without it, index would equal noConstraints and the slack
		// coefficient would be written into the objective row.
		if (noConstraintsAdded >= noConstraints) {
			return;
		}
		final int index = noConstraintsAdded;
		addEqualityConstraint(variableCoefficients, constraint);
		// The k-th inequality gets its own slack column, noOriginalVariables + k, holding the
		// caller's coefficient.
		tableau[index][noOriginalVariables + noInequalityConstraintsAdded] = inequality;
		noInequalityConstraintsAdded++;
	}

	public boolean hasSolution() {
		DebugPrintArray("Simplex: initial tableau:");
		// For the feasibility row, oneStep throws instead of returning -2, so this loop ends only
		// on -1 or an exception.
		while (oneStep(tableau.length - 1) != NoMoreVariablesToEnterBasicSet)
			;
		DebugPrintArray("Simplex: final tableau:");
		// Phase one is accepted only when the feasibility row's right-hand side, the remaining
		// infeasibility, is zero within the 1e-5 used for tableau entries.
		if (Math.abs(tableau[tableau.length - 1][tableau[tableau.length - 1].length - 1]) < 1e-5)
		    return true;
		DebugPrintArray("Simplex: final tableau:");
		return false;
		
	}

	/**
	 * addObjectiveFunction must have been called first. Pivots during phase one update every row,
	 * so the objective row is kept consistent for phase two. Returns null when phase one fails.
	 */
	public float[] getMaxSolution(boolean isFair) {
		int result;
		if (hasSolution()) {
			DebugPrintArray("getMaxSolution: initial tableau:");
			while ((result = oneStep(tableau.length - 2)) == 0)
				;
			switch (result) {
			case NoMoreVariablesToEnterBasicSet:
				Debug("getMaxSolution: Terminated in Step I");
                DebugPrintArray("getMaxSolution: final tableau:");
				return getFeasibleSolution(isFair);
			case NoMoreBasicVariablesToDrop:
				Debug("getMaxSolution: Terminated in Step III");
	            DebugPrintArray("getMaxSolution: final tableau:");
	            return getFeasibleSolution(isFair);
			}
		}
		return null;
	}

	public float[] getMaxSolution() {
		return getMaxSolution(false);
	}

	public float[] getFeasibleSolution() {
		return getFeasibleSolution(false);
	}

	public float[] getFeasibleSolution(boolean isFair) {
		float[] variableValues = new float[noOriginalVariables];
		// look at variables in the basis; zero out columns corresponding to
		// variables not in basis
		// There can legitimately be errors after phases one and three due to
		// numerical instability
		// cure:
		for(int i=0;i<noOriginalVariables;i++) {
			// A column with more than one positive entry (above 1e-5) in any row, objective rows
			// included, is treated as non-basic and cleared. This changes the tableau.
			int noNonZeroEntries=0;
			for(int j=0; j<tableau.length; j++) {
				if (tableau[j][i]>1e-5) noNonZeroEntries++;			
			}
			if (noNonZeroEntries>1) {
				for(int j=0; j<tableau.length; j++) {
					tableau[j][i]=0;
				}
			}		
		}
        
		DebugPrintArray("getFeasibleSolution: final tableau:");
		
		// extract the variables which are in the basis
		for (int i = 0; i < noOriginalVariables; i++) {
			int nonZeroIndex = -1;
			int noNonZeroEntries = 0;
			for (int j = 0;j < tableau.length; j++) {
				if (tableau[j][i] > 1e-5) {
					// Keeps the last row with a positive entry. After the clearing pass there is
					// at most one.
					nonZeroIndex = j;
					noNonZeroEntries++;
				}
			}
			if (noNonZeroEntries == 0) {
				variableValues[i] = 0;
				continue;
			}

			if (isFair) {
  				// return equal distribution of capacity
				float howManyOnes=0;
				for(int j=0;j<noOriginalVariables;j++) {
					howManyOnes+=tableau[nonZeroIndex][j];
				}
				variableValues[i] = (float) (tableau[nonZeroIndex][tableau[nonZeroIndex].length - 1])/howManyOnes;
			} else {
  				// return lexicographic ordering
				variableValues[i] = (float) tableau[nonZeroIndex][tableau[nonZeroIndex].length - 1];
				// Zeroing the right-hand side gives any later column basic in the same row the
				// value 0, so lower indices take the whole amount. Repeated calls therefore return
				// different results.
				tableau[nonZeroIndex][tableau[nonZeroIndex].length - 1]-=variableValues[i];	
			}
		}
		Debug("" + noOriginalVariables);
		for (int i = 0; i < variableValues.length; i++) {
			Debug("i=" +variableValues[i]);
		}
		return variableValues;
	}

	/**
	 * Phase-one row: the negated sum of the constraint rows over the original and slack columns,
	 * with the negated sum of right-hand sides. Artificial columns stay 0.
	 */
	void addFeasibilityFunction() {
		final int lastRow = tableau.length - 1;
		final int lastColumn = tableau[lastRow].length - 1;
		for (int i = 0; i < noOriginalVariables + noSlackVariables; i++) {
			float sum = 0;
			for (int j = 0; j < noConstraints; j++) {
				sum += tableau[j][i];
			}
			tableau[lastRow][i] = -sum;
		}
		tableau[lastRow][lastColumn] = 0;
		for (int j = 0; j < noConstraints; j++) {
			tableau[lastRow][lastColumn] -= tableau[j][lastColumn];
		}
	}

	void addArtificialVariables() {
		for (int i = 0; i < noArtificialVariables; i++)
			// add artificial variable to the i-th equation in the i-th column
			tableau[i][noOriginalVariables + noSlackVariables + i] = 1;
	}

	// indexLastRow range from noConstraints to tableau.length-1.
	// Step I in the description is to pick a column in the last line such that there is a negative entry in it.
	// If there isn't one, we are done, and the function returns -1. Otherwise, pick the column with the most negative entry.
	int chooseNewBasicVariable(int indexLastRow) {
		int i = 0;
		// Only the first noVariables columns are scanned, so an artificial variable never
		// re-enters the basis.
		while (i < noVariables && tableau[indexLastRow][i] >= 0)
			i++;
		if (i >= noVariables) {
			return NoMoreVariablesToEnterBasicSet;
		}
		// choose column with the smallest entry, i.e. negative and largest
		// absolute value
		int s = i;
		for (i = s + 1; i < noVariables; i++) {
			if (tableau[indexLastRow][i] < tableau[indexLastRow][s]) {
				s = i;
			}
		}
		return s;
	}
	
	// returns index of the row where the ratio of the price over the corresponding entry is smallest,
	// or -1 to indicate that there is no way of dropping the basic variable
	// without breaking the rules of the simplex algorithm. In that case, we are in Step III.
	int chooseBasicVariableToDrop(int indexLastRow, int newBasicVariable) {
		// find a line such that tableau[i][newBasicVariable]>0 so that the
		// column is basic
		int i = 0;
		// Only constraint rows with a strictly positive entry take part in the ratio test. This
		// keeps the pivot non-zero and the right-hand sides non-negative.
		while (i < noConstraints && tableau[i][newBasicVariable] <= 0) {
			i++;
		}
		if (i >= noConstraints) {
			return -1;
		}
		// now we look at the entries in that column only, and find the line r
		// such that tableau[i][tableau[i].length-1] / tableau[i][newBasicVariable]
		// is smallest
		int r = i;
		for (i = r + 1; i < noConstraints; i++) {
			// The strict comparison keeps the earliest row on ties.
			if (tableau[i][newBasicVariable] > 0
					&& tableau[i][tableau[i].length - 1]
							/ tableau[i][newBasicVariable] < tableau[r][tableau[i].length - 1]
							/ tableau[r][newBasicVariable]) {
				r = i;
			}
		}
		return r;
	}

	// indexLastRow is assumed to be either tableau.length-1 (feasibility function) or tableau.length-2 (objective function)
	// returns a status code (-1=positive result, but global maximum achieved, -2, artificial variable still in basis, 0 normal result)
	// ranks _s and _r, the new basic variable and the one dropped, start from 0, not from 1.
	//-1 = step I, -2 = step III
	int oneStep(int indexLastRow) {
		int s = chooseNewBasicVariable(indexLastRow);
		if (s < 0) {
			return NoMoreVariablesToEnterBasicSet;
		}
		int r = chooseBasicVariableToDrop(indexLastRow, s);
		if(r<0) {
			// With no row to drop on the feasibility row, the input is rejected. On the objective
			// row it ends phase two as Step III.
			if(indexLastRow==tableau.length - 1) {
				//this condition is only checked for indexLastRow==tableau.length-1
				// i.e. for the feasibility function
				throw new IllegalArgumentException("Wrong data: r < 0");
			} else {
				return NoMoreBasicVariablesToDrop;
			}
		}
		Debug("Pivoting at (" + r + ", " + s + ")");
		pivot(r, s);
		Debug(printArray());
		return 0;
	}

	// updating tableau is done as follows:
	// we need to convert values in column q to 1 at line p and 0 otherwise. Fix line p.
	// For each line i other than p, multiply line p by -tableau[i][q]/tableau[p][q] and add to line i.
	// Then fix line p by dividing it by tableau[p][q].
	void pivot(int p, int q) {
		if (tableau[p][q] == 0)
			throw new IllegalArgumentException("tableau[p][q] = 0");
		// get a list of non zero entries
		int noNonZeroEntries = 0;
		// Rows are only updated in the pivot row's non-zero columns. Other columns would add zero.
		for (int k = 0; k < tableau[p].length; k++) {
			if (tableau[p][k] != 0) {
				nonZeroList[noNonZeroEntries] = k;
				noNonZeroEntries++;
			}
		}
		for (int j = 0; j < tableau.length; j++) {
			if (j == p)
				continue;
			// Uses the pivot row before it is scaled, so this loop must run before the pivot row
			// is divided. Column q becomes exactly 0 in every other row.
			final double multiplier = -tableau[j][q] / tableau[p][q];
			if (multiplier != 0) {
				for (int k = 0; k < noNonZeroEntries; k++)
					tableau[j][nonZeroList[k]] += tableau[p][nonZeroList[k]]
							* multiplier;
			}
		}
		// fix line p
		final double multiplier = tableau[p][q];
		for (int k = 0; k < tableau[p].length; k++)
			tableau[p][k] = tableau[p][k] / multiplier;
		Debug(printArray());

	}

	String formatValue(final double val, int lengthToBeUsed) {
		DecimalFormat df = new DecimalFormat("##.00;-#.00");
		StringBuffer strval = new StringBuffer(df.format(val));
		// Pads on the left to the given width; longer values are not truncated.
		while (strval.length() < lengthToBeUsed)
			strval.insert(0, " ");
		return (strval.toString());
	}

	public static void main(String[] args) {
	}

	private static final boolean tryNew = true;
}
