package com.ibm.apc.xd.background.predictor;

/**
 * Predicts the background CPU load of nodes: what processes the placement does not manage use.
 */
public interface APCXDBLP {
	/** The predicted background load (MHz) of each named node, in the same order. */
	float[] predictNodeBackground(String[] nodeNames);
}
