package com.ibm.wsmm.grm.comm;

import java.io.Serializable;
import java.text.DecimalFormat;

/*
 * This class encapsulates all the necessary information that the PlacementController would need to report to the XD, such as the current status of the solution.
 */
public class PlacementStatsMessage implements Serializable{

	/**
	 * A fixed value keeps serialized forms compatible across builds of this class.
	 */
	static final long serialVersionUID = -5965358858270938684L;

	/*
	 * the Control Cycle Length of the PlacementController
	 */
	public final long controlCycleLength;
    public final long completionTime;
    public final String cellName;

	/*
	 * All the nodes in this cell. A cell is a collection of nodes that can participate in XD solutions.
	 */
	public final String[] nodeNames;

	/*
	 * The Memory Capacity for each Node in this Cell.
	 */
	public final float[] loadIndependentCapacity;

	/*
	 * The CPU Capacity for each Node in this Cell.
	 */
	public final float[] loadDependentCapacity;

	/*
	 * The names of the Clusters controlled by XD.
	 */
	public final String[] clusterNames;

	/*
	 * The Memory needed by the Placement
	 */
	public final float[] loadIndependentDemand;

	/*
	 * The CPU needed by the Placement
	 */
	public final float[] loadDependentDemand;

    public final String[][] memberNames;
    public final String[][] nodeNamesForMembers;
    public final float[][] memberLoadIndependentDemand;

	/*
	 * Whether a change was necessary in the last cycle
	 */
	public final boolean wasChangeNecessary;

	/*
	 * Whether at least one member of each cluster runs on each node,
	 * derived from memberPlacement.
	 */
	public final boolean[][] instancePlacement;

	/*
	 * How many members of each cluster presently run on each node.
	 * memberPlacement[<cluster_index>][<node_index>] == 0 means no members of
	 * the cluster run on the node while memberPlacement[<cluster_index>][<node_index>] == N means
	 * N members of the cluster run on the node.
	 */
	public final int[][] memberPlacement;

	/*
	 * The Load Distribution of the new Solution. This provides how much CPU is
	 * allocated to each Cluster from each node.
	 */
	public final float[][] loadDistribution;


    public final int numberOfChanges;

    public final boolean wasSolutionExhaustive;

    /**
	 * Generates the PlacementStatsMessage
	 *
	 * @param cycleLength
	 * @param nodeNames
	 * @param loadIndependentCapacity
	 * @param loadDependentCapacity
	 * @param clusterNames
	 * @param loadIndependentDemand
	 * @param loadDependentDemand
	 * @param changeNecessary
	 * @param memberPlacement
	 * @param loadDistribution
	 * @param numberOfChanges
	 * @param wasSolutionExhaustive
	 */
   public PlacementStatsMessage(long cycleLength, long placementCompletionTime, String[] nodeNames, float[] loadIndependentCapacity,
            float[] loadDependentCapacity, String[] clusterNames,
            float[] loadIndependentDemand, float[] loadDependentDemand, boolean changeNecessary,
            int[][] memberPlacement, float[][] loadDistribution, int numberOfChanges,
            boolean wasSolutionExhaustive, String[][] memberNames, String[][] nodeNamesForMembers, String cellNameForNodes,
            float[][] memberLoadIndependentDemand) {
        super();
        this.controlCycleLength = cycleLength;
        this.completionTime = placementCompletionTime;
        this.cellName = cellNameForNodes;
        // Arrays are kept by reference, not copied, so later changes to the caller's arrays show
        // in this message; final only stops reassignment.
        this.nodeNames = nodeNames;
        this.loadIndependentCapacity = loadIndependentCapacity;
        this.loadDependentCapacity = loadDependentCapacity;
        this.clusterNames = clusterNames;
        this.loadIndependentDemand = loadIndependentDemand;
        this.loadDependentDemand = loadDependentDemand;
        this.wasChangeNecessary = changeNecessary;
        this.memberPlacement = memberPlacement;

		if (memberPlacement != null) {
			if (memberPlacement.length != 0) {
				// Every row gets the width of the first row, so all rows of memberPlacement must
				// have equal length: a longer later row makes the copy loop throw, and a shorter
				// one leaves trailing false entries.
				this.instancePlacement = new boolean[memberPlacement.length][memberPlacement[0].length];
				for (int i = 0; i < memberPlacement.length; i++) {
					for (int j = 0; j < memberPlacement[i].length; j++) {
						instancePlacement[i][j] = memberPlacement[i][j] > 0;
					}
				}
			} else {
				// An empty placement gives an empty matrix rather than null, so callers can still
				// take its length.
				this.instancePlacement = new boolean[0][0];
			}
		} else {
			// With no placement the matrix stays null, and toString then drops into its fallback
			// text.
			this.instancePlacement = null;
		}

		this.loadDistribution = loadDistribution;
        this.numberOfChanges = numberOfChanges;
        this.wasSolutionExhaustive = wasSolutionExhaustive;
        this.memberNames = memberNames;
        this.nodeNamesForMembers=nodeNamesForMembers;
        this.memberLoadIndependentDemand = memberLoadIndependentDemand;
    }



    /**
     * Prints out the message in a synthesized manner.
     */
    public String toString() {
    	// Any Throwable while building the text is caught, so toString always returns a string.
    	try {

			StringBuffer str = new StringBuffer("PlacementStatsMessage : \n "
					+ "                       cycleLength = " + this.controlCycleLength
					+ "\n                        completionTime = " + this.completionTime
					+ "\n                        nodes = { ");

			// Both capacity arrays are indexed by node, so each must be at least as long as
			// nodeNames.
			for (int i = 0; i < this.nodeNames.length; i++) {
				str.append("(" + this.nodeNames[i] + ", "
						+ this.loadIndependentCapacity[i] + ", "
						+ this.loadDependentCapacity[i] + ") ");
			}

			str.append("}"
					+ "\n                        dynamic clusters = { ");
			for (int i = 0; i < this.clusterNames.length; i++) {
                str.append("(" + this.clusterNames[i] + ", "
                        + this.loadIndependentDemand[i] + ", "
                        + this.loadDependentDemand[i] + " members=");
                if (this.memberNames!=null) {
                    // memberNames, memberLoadIndependentDemand and nodeNamesForMembers are read in
                    // parallel and need the same shape.
                    for (int j=0; j<this.memberNames[i].length; j++) {
                        str.append("(" + this.memberNames[i][j] + ", "
                                   + this.memberLoadIndependentDemand[i][j] + ", "
                                   + this.nodeNamesForMembers[i][j] + ") ");
                    }
                }

                str.append(")");
			}
			str.append("}");

            str.append("\n                        change in last cycle = " + this.wasChangeNecessary + "\n" +
                    				   "                        number of changes = " + numberOfChanges + "\n" +
                    				   "                        was solution exhaustive = " + wasSolutionExhaustive
            );

            // The "#" pattern prints whole numbers with no grouping, so 37.6 shows as "38".
            DecimalFormat format = new DecimalFormat("#");
			// One output row per cluster; loadDistribution needs a matching row for each.
			for (int i=0; i<this.instancePlacement.length; i++) {
                StringBuffer field = new StringBuffer("          ");
                str.append("\n                        ");
                for (int j=0; j<this.instancePlacement[i].length; j++) {
					str.append(this.memberPlacement == null? this.instancePlacement[i][j]+" " : this.memberPlacement[i][j]+" ");
                }
                str.append("         ");
                // right-align each load value in a fixed-width column
                for (int j=0; j<this.loadDistribution[i].length; j++) {
                    // Right-aligns into a 12-character field, keeping the last character as a
                    // space: "42" replaces positions 9 to 10, giving nine spaces, "42", and a
                    // space. Values up to 11 characters fit.
                    field = new StringBuffer("            ");
                    String tmp = format.format(this.loadDistribution[i][j]);
                    str.append(field.replace(field.length()-tmp.length()-1,field.length()-1,tmp));
                }
            }

            return str.toString();
    	} catch (Throwable e) {
    		// The fallback output is the exception's message followed by its stack frames, joined
    		// with no separators.
    		StringBuffer str = new StringBuffer("PlacementStatsMessage : \n " + e.getLocalizedMessage());
    		StackTraceElement[] sts = e.getStackTrace();
    		for (int i=0; i<sts.length; i++) {
    			str.append(sts[i].toString());
    		}
    		return str.toString();
    	}
    }
}
