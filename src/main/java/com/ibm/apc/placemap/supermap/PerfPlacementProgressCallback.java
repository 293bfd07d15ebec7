/*
 * Per-round start and end hooks, each taking a loop count and a placement-started flag, registered
 * with a PerfPlacement.
 */
package com.ibm.apc.placemap.supermap;

public interface PerfPlacementProgressCallback {

	public boolean startOfRound(int loopCnt, boolean isPlacementStarted);
	public boolean endOfRound(int loopCnt, boolean isPlacementStarted);
	public String getName();
}
