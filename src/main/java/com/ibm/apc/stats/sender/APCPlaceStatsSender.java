package com.ibm.apc.stats.sender;

import com.ibm.apc.placemap.InAndOutPlaceMaps;

/**
 * Sends the statistics of a placement (the maps before and after the brain) to whoever routes
 * the work, and keeps resending the last statistics between placements.
 */
public interface APCPlaceStatsSender {
	void sendStats(InAndOutPlaceMaps placeMaps);

	void sendSameStats();

	void stopSendingSameStats();

	void setPlaceMaps(InAndOutPlaceMaps placeMaps);

	void setStop();
}
