/*
 * Same listener subscribe/unsubscribe pairs for offerings, VSGs and pools as the initial-map
 * manager, but this manager hands out APCDPMap instances through APCMapManager.
 */
package com.ibm.apc.dp.mapper;

import com.ibm.apc.mapper.APCMapManager;
import com.ibm.vespa.util.subscriber.VSPListener;

public interface APCDPMapManager
		extends APCMapManager<APCDPMap> {

	
	//-----------
	// Methods for providing & (un)revoking Modification Listeners
	//-----------

	public void subscribeOffering(VSPListener<APCDPOffering> l,
								boolean doInitialCallup);

	public void unsubscribeOffering(VSPListener<APCDPOffering> l);
	
	public void subscribeVSG(VSPListener<APCDPVSG> l,
								boolean doInitialCallup);

	public void unsubscribeVSG(VSPListener<APCDPVSG> l);
	
	public void subscribePool(VSPListener<APCDPPool> l,
								boolean doInitialCallup);

	public void unsubscribePool(VSPListener<APCDPPool> l);

}
