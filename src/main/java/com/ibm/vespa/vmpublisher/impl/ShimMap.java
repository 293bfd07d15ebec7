package com.ibm.vespa.vmpublisher.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/** This class maps physical machines, virtual machines, data stores and
 * end points to the ShimData that manages them.
 *
 */
public class ShimMap {
	
	private final static Logger fsLog = Logger.getLogger(ShimMap.class.getName(), null);
	
	private Map<String, ShimData> fPMtoWrapper = new HashMap<String, ShimData>();
	private Map<String, ShimData> fVMtoWrapper = new HashMap<String, ShimData>();
	private Map<String, ShimData> fDataStoreToWrapper = new HashMap<String, ShimData>();
	private Map<String, ShimData> fEndPointToWrapper = new HashMap<String, ShimData>();
	/**
	 * Lets getWrapperForUnknown search all four maps by type name. It searches in HashMap order,
	 * so an id held in several maps may resolve to any of them.
	 */
	private Map<String, Map<String, ShimData>> fTypeMaps = new HashMap<String, Map<String, ShimData>>();
	
	/**
	 * fWrappers and fWrappersByType must hold the same wrappers. Both change together under the
	 * lock on this. Both use sets, so adding a wrapper twice keeps one entry.
	 */
	private Collection<ShimData> fWrappers;
	private Map<String, Collection<ShimData>> fWrappersByType;
	private VirtualizationShimFactory      fShimFactory;
	
	public ShimMap() {
		fTypeMaps.put("PM", fPMtoWrapper);
		fTypeMaps.put("VM", fVMtoWrapper);
		fTypeMaps.put("DataStore", fDataStoreToWrapper);
		fTypeMaps.put("EndPoint", fEndPointToWrapper);
		fWrappers = new HashSet<ShimData>();
		fWrappersByType = new HashMap<String, Collection<ShimData>>();
		fShimFactory = new VirtualizationShimFactory();
	}
	
	/** Add a set of physical machines paired with ShimData
	 * @param pms List of PM serial numbers
	 * @param data ShimData
	 */
	public void addPM(Collection<String> pms, ShimData data) {
		// Every map here is guarded by the monitor of this object. Readers either copy or look up
		// while holding it.
		synchronized(this) {
			for (String pm : pms) {
				// put replaces any earlier owner of the same name, so the last ShimData added for
				// a name wins.
				fPMtoWrapper.put(pm, data);
			}
		}
	}
	
	/** Remove a set of physical machines associated with a ShimData
	 * @param pms Collection of physical machine serial numbers
	 * @param data ShimData
	 */
	public void removePM(Collection<String> pms, ShimData data) {
		synchronized(this) {
			for (String pm : pms) {
				// The entry is removed whichever ShimData owned it. data is used only for the log
				// message.
				ShimData sd = fPMtoWrapper.remove(pm);
				if (sd != data && fsLog.isLoggable(Level.FINE)) 
					fsLog.log(Level.FINE, "PM "+pm+" is not managed by "+data);
			}
		}
	}
	
	/** Add a collection of VirtualMachines and associate with ShimData
	 * @param vms VM names
	 * @param data ShimData
	 */
	public void addVM(Collection<String> vms, ShimData data) {
		synchronized(this) {
			for (String vm : vms) {
				fVMtoWrapper.put(vm, data);
			}
		}
	}
	
	/** Remove a set of virtual machines associated with a ShimData.
	 * @param vms Collection of VM names
	 * @param data ShimData
	 */
	public void removeVM(Collection<String> vms, ShimData data) {
		synchronized(this) {
			for (String vm : vms) {
				ShimData sd = fVMtoWrapper.remove(vm);
				if (sd != data && fsLog.isLoggable(Level.FINE)) 
					fsLog.log(Level.FINE, "VM "+vm+" is not managed by "+data);
			}
		}
	}
	
	/** Add a collection of DataStores, aka Storage Pools and associate with ShimData.
	 * @param dss Datastore name
	 * @param data ShimData
	 */
	public void addDataStore(Collection<String> dss, ShimData data) {
		synchronized(this) {
			for (String ds : dss) {
				fDataStoreToWrapper.put(ds, data);
			}
		}
	}
	
	/** Remove a set of DataStores associated with a ShimData.
	 * @param dss DataStore name
	 * @param data ShimData
	 */
	public void removeDataStore(Collection<String> dss, ShimData data) {
		synchronized(this) {
			for (String ds : dss) {
				ShimData sd = fDataStoreToWrapper.remove(ds);
				if (sd != data && fsLog.isLoggable(Level.FINE)) 
					fsLog.log(Level.FINE, "DataStore "+ds+" is not managed by "+data);
			}
		}
	}
	
	/** Add a collection of EndPoints and associate each with ShimData.
	 * @param eps End point names
	 * @param data ShimData
	 */
	public void addEndPoint(Collection<String> eps, ShimData data) {
		synchronized(this) {
			for (String ep : eps) {
				fEndPointToWrapper.put(ep, data);
			}
		}
	}
	
	/** Remove a set of End Points associated with ShimData.
	 * @param eps Endpoint names
	 * @param data ShimData
	 */
	public void removeEndPoint(Collection<String> eps, ShimData data) {
		synchronized(this) {
			for (String ep : eps) {
				ShimData sd = fEndPointToWrapper.remove(ep);
				if (sd != data && fsLog.isLoggable(Level.FINE)) 
					fsLog.log(Level.FINE, "EndPoint "+ep+" is not managed by "+data);
			}
		}
	}
	
	/** Return a copy of all wrappers in this map.
	 * @return Collection a new collection of wrappers.
	 */
	public Collection<ShimData> getAllWrappers() {
		ArrayList<ShimData> list;
		synchronized(this) {
			// The copy lets callers iterate without holding the lock. Later adds and removes do
			// not affect it.
			list = new ArrayList<ShimData>(fWrappers);
		}
		return list;
	}
	
	public void addWrapper(ShimData sd) {
		synchronized(this) {
			fWrappers.add(sd);
			String type = sd.getType();
			Collection<ShimData> s = fWrappersByType.get(type);
			// A per-type set is created the first time a wrapper of that type is added.
			if (s == null) {
				s = new HashSet<ShimData>();
				fWrappersByType.put(type, s);
			}
			s.add(sd);
		}
	}
	
	public void removeWrapper(ShimData sd) {
		synchronized(this) {
			fWrappers.remove(sd);
			String type = sd.getType();
			Collection<ShimData> s = fWrappersByType.get(type);
			if (s != null) {
				s.remove(sd);
				// Empty type sets are dropped, so fWrappersByType holds only types that still have
				// wrappers.
				if (s.size() == 0) {
					fWrappersByType.remove(type);
				}
			}
		}
		// Runs after the lock is released, so other threads can use the map while the wrapper
		// stops.
		sd.stop();
	}
	
	/**
	 * Always returns a new set, never null. The set is empty for an unknown type.
	 */
	public Collection<ShimData> getWrappersByType(String type) {
		Collection<ShimData> r = new HashSet<ShimData>();
		synchronized(this) {
			Collection<ShimData> rt = fWrappersByType.get(type);
			if (rt != null) {
				r.addAll(rt);
			}
		}
		return r;
	}
	
	/**
	 * Returns the first wrapper of the type whose contains(service) is true. Iteration is in
	 * HashSet order, so which match is returned is unspecified when several match. Returns null
	 * when none match.
	 */
	public ShimData getWrappersByTypeAndService(String type, String service) {
		synchronized(this) {
			Collection<ShimData> rt = fWrappersByType.get(type);
			if (rt != null) {
				for (ShimData sd : rt) {
					if (sd.contains(service)) {
						return sd;
					}
				}
			}
			return null;
		}
	}
	
	/** Get the wrapper associated with this PM.
	 * @param pm
	 * @return ShimData or null.
	 */
	public ShimData getWrapperForPM(String pm) {
		synchronized(this) {
			return fPMtoWrapper.get(pm);
		}
	}
	
	/** Get the wrapper associated with this VM.
	 * @param vm
	 * @return ShimData or null.
	 */
	public ShimData getWrapperForVM(String vm) {
		synchronized(this) {
			return fVMtoWrapper.get(vm);
		}
	}
	
	/** Get the wrapper associated with this DataStore.
	 * @param ds
	 * @return ShimData or null.
	 */
	public ShimData getWrapperForDataStore(String ds) {
		synchronized(this) {
			return fDataStoreToWrapper.get(ds);
		}
	}
	
	/** Get the wrapper associated with this EndPoint.
	 * @param ep Endpoint name
	 * @return ShimData or null.
	 */
	public ShimData getWrapperForEndPoint(String ep) {
		synchronized(this) {
			return fEndPointToWrapper.get(ep);
		}
	}
	
	/** Get the wrapper associated with an unknown type.
	 * @param id Name to search
	 * @return ShimData or null.
	 */
	public ShimData getWrapperForUnknown(String id) {
		synchronized(this) {
			ShimData sw = null;
			for (Map<String, ShimData> map : fTypeMaps.values()) {
				sw = map.get(id);
				if (sw != null) {
					break;
				}
			}
			return sw;
		}
	}
	
	/** Test to see if this is a VM.
	 * @param id
	 * @return true if this is a VIRTUAL_MACHINE.
	 */
	public boolean isVM(String id) {
		synchronized(this) {
			return fVMtoWrapper.containsKey(id);
		}
	}
	
	/** Test to see if this is a PM.
	 * @param id
	 * @return true if this is a PM.
	 */
	public boolean isPM(String id) {
		synchronized(this) {
			return fPMtoWrapper.containsKey(id);
		}
	}
	
	/** Test to see if this is a data store.
	 * @param id
	 * @return true if this is a datastore, Storage Pool.
	 */
	public boolean isDataStore(String id) {
		synchronized(this) {
			return fDataStoreToWrapper.containsKey(id);
		}
	}

	/** Test to see if this is an end point.
	 * @param id Name to match
	 * @return true if this is an end point.
	 */
	public boolean isEndPoint(String id) {
		synchronized(this) {
			return fEndPointToWrapper.containsKey(id);
		}
	}

	/** Clear the wrapper collections and the PM and VM maps.
	 * @return the wrappers that were held before clearing.
	 */
	public Collection<ShimData> stop() {
		// Returns a copy taken before clearing. The wrappers are not stopped here; that is left to
		// the caller.
		Collection<ShimData> wrappers = null;
		synchronized(this) {
			wrappers = new ArrayList<ShimData>(fWrappers);
			fPMtoWrapper.clear();
			fWrappers.clear();
			fWrappersByType.clear();
			fVMtoWrapper.clear();
		}
		return wrappers;
	}

	public VirtualizationShimFactory getShimFactory() {
		return fShimFactory;
	}

}
