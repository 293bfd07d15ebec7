/*
 * Manages APCDPInitialMap instances through APCMapManager. Adds subscribe/unsubscribe pairs for
 * listeners on offering, VSG and pool objects; each subscribe also takes a doInitialCallup flag.
 */
package com.ibm.apc.dp.mapper;

import com.ibm.apc.mapper.APCMapManager;
import com.ibm.vespa.util.subscriber.VSPListener;

public interface APCDPInitialMapManager extends APCMapManager<APCDPInitialMap> {
	
	
	//-----------
	// Methods for providing & (un)revoking Initial Mod Listeners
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
