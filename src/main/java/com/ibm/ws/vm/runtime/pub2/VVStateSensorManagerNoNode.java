/*
 * Keeps the inherited VM, PM and storage state in step with messages from an in-process publisher.
 * init registers an anonymous listener that sends each arrival to newHandler. A collection payload
 * goes to processAM and any other payload goes to oldHandler, which applies a single utilization
 * reading. processAM either replays a batch of activity messages or applies a configuration batch,
 * in which endpoint ids name the endpoints to reconcile: reported entries are updated and that
 * endpoint's unreported entries are removed. destroy unregisters the listener before the inherited
 * teardown.
 */
package com.ibm.ws.vm.runtime.pub2;

import com.ibm.venture.vm.PmData;
import com.ibm.venture.vm.StorageData;
import com.ibm.venture.vm.VmData;
import com.ibm.venture.vmshimactivitypublisher.messaging.ActivityMessage;
import com.ibm.venture.vmshimactivitypublisher.messaging.ManagementEndPointId;
import com.ibm.venture.vmshimactivitypublisher.messaging.MessageListener;
import com.ibm.venture.vmshimactivitypublisher.messaging.MessagingClient;
import com.ibm.venture.vmshimactivitypublisher.messaging.PMUtilization;
import com.ibm.venture.vmshimactivitypublisher.messaging.VMUtilization;
import com.ibm.venture.vmshimactivitypublisher.messaging.publish.InProcessPublisher;
import com.ibm.ws.vm.runtime.PM;
import com.ibm.ws.vm.runtime.Storage;
import com.ibm.ws.vm.runtime.VM;
import com.ibm.ws.vm.runtime.transfer.ManagementEndpointTransferData;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VVStateSensorManagerNoNode extends VVStateSensorImpl {
	
	/**
	 * Used by the nested MEData class for its FINEST traces; no resource bundle is attached.
	 */
	static final Logger fsLog1 = Logger.getLogger(VVStateSensorManagerNoNode.class.getName(), null);
	
	// Messaging
    private MessagingClient fClient = null;
    /**
     * Both are set during init and cleared by destroy, which unregisters only when both are
     * non-null.
     */
    private MessageListener fListener = null;

    /**
     * configOnly picks the interest value given to the listener: true gives 1 and false gives 3,
     * and init passes false. A publisher is constructed and discarded, and the client is then
     * taken from InProcessPublisher.getInstance.
     */
    private void createInProcessListener(boolean configOnly){
    	new InProcessPublisher();
        fClient = InProcessPublisher.getInstance();
    	int type = (configOnly ? 1 : 3);
        this.addListener(type);
    }
    
    /**
     * Add a listener to the messaging env
     * @param type The listeners interests
     */
    private void addListener(final int type) {
        // The listener reports the captured type as its interest and forwards every arriving
        // message to newHandler; exceptions passed to notifyException are dropped.
        fListener = new MessageListener() {

            public void notifyException(Exception e) {
            }

            public void notifyMessageArrival(
                    ActivityMessage g) {
                VVStateSensorManagerNoNode.this.newHandler(g);
            }

            public int interested() {
                return type;
            }
            
        };
        // Without a client the listener is still stored in fListener, but nothing is registered,
        // so no messages arrive.
        if (fClient != null) {
	        fClient.registerMessageListener(fListener);
        }
    }
    
	/**
	 * Applies a single utilization reading; payloads of any other type are ignored.
	 */
	void oldHandler(ActivityMessage am){
		Object object = am.getData();
		if(object instanceof PMUtilization){
			PMUtilization pmu = (PMUtilization)object;
			this.setPMUtilization(pmu);
		}else if(object instanceof VMUtilization){
			VMUtilization vmu = (VMUtilization)object;
			this.setVMUtilization(vmu);
		}
	}
	
	void newHandler(ActivityMessage am){
		Object obj = am.getData();
		// A collection payload is a batch for processAM; anything else is treated as one
		// utilization reading.
		if(obj instanceof Collection){
			this.processAM((Collection)obj);
		}else{
			this.oldHandler(am);
		}
	}
	
    /**
     * Holds one endpoint's PM, VM and storage ids that the current batch has not yet confirmed. It
     * is seeded with every known entity of that endpoint, and ids are removed as the batch reports
     * them. Whatever is left is deleted from the sensor. Because these are HashSets, repeated adds
     * or removals change nothing.
     */
    private static class MEData {
    	private ManagementEndPointId fMEID = null;
    	private Collection<String> fPMs = new HashSet();
    	private Collection<String> fVMs = new HashSet();
    	private Collection<String> fSDs = new HashSet();
    	public MEData(ManagementEndPointId id){
    		fMEID = id;
    	}
    	public ManagementEndPointId getId(){ return fMEID; }
    	public void addVM(String id){
    		fVMs.add(id);
			if(fsLog1.isLoggable(Level.FINEST)){
				fsLog1.log(Level.FINEST, "RemoveSet addVM " + fMEID.toString() + " " + id);
			}
    	}
    	public void addPM(String id){
    		fPMs.add(id);
			if(fsLog1.isLoggable(Level.FINEST)){
				fsLog1.log(Level.FINEST, "RemoveSet addPM " + fMEID.toString() + " " + id);
			}    		
    	}
    	public void addStorage(String id){
    		fSDs.add(id);
			if(fsLog1.isLoggable(Level.FINEST)){
				fsLog1.log(Level.FINEST, "RemoveSet addStorage " + fMEID.toString() + " " + id);
			}    		
    	}
    	public void removeVM(String id){
    		fVMs.remove(id);
			if(fsLog1.isLoggable(Level.FINEST)){
				fsLog1.log(Level.FINEST, "RemoveSet removeVM " + fMEID.toString() + " " + id);
			}
    	}
    	public void removePM(String id){
    		fPMs.remove(id);
			if(fsLog1.isLoggable(Level.FINEST)){
				fsLog1.log(Level.FINEST, "RemoveSet removePM " + fMEID.toString() + " " + id);
			}
    	}	
    	public void removeStorage(String id){
    		fSDs.remove(id);
			if(fsLog1.isLoggable(Level.FINEST)){
				fsLog1.log(Level.FINEST, "RemoveSet removeStorage " + fMEID.toString() + " " + id);
			}
    	}	
    	
    	/**
    	 * These getters return the live sets, so processAM iterates the same collections that the
    	 * remove methods shrank.
    	 */
    	public Collection<String> getVMs(){ 
			if(fsLog1.isLoggable(Level.FINEST)){
				fsLog1.log(Level.FINEST, "RemoveSet getVMs " + fMEID.toString() + " " + fVMs);
			}
    		return fVMs; 
    	}
    	public Collection<String> getPMs(){ 
			if(fsLog1.isLoggable(Level.FINEST)){
				fsLog1.log(Level.FINEST, "RemoveSet getPMs " + fMEID.toString() + " " + fPMs);
			}
    		return fPMs; 
    	}
    	public Collection<String> getStorages(){ 
			if(fsLog1.isLoggable(Level.FINEST)){
				fsLog1.log(Level.FINEST, "RemoveSet getStorages " + fMEID.toString() + " " + fSDs);
			}
    		return fSDs; 
    	}
    	
    }
    
    /**
     * Process messages from messaging interface
     * @param col The messages
     */
    private synchronized void processAM(Collection<Object> col) {
    	// Built fresh on each call, so reconciliation covers only endpoints named in this batch.
    	Map<ManagementEndPointId, MEData> entities = new HashMap();
    	boolean gotConfig = false;
    	if(col.size() > 0){
	    	// The first element decides how the whole batch is read. If it is an ActivityMessage,
	    	// every element is cast to one and replayed through oldHandler; otherwise each element
	    	// is dispatched by its type. An empty collection does nothing.
	    	Object ocol = col.iterator().next();
	    	if(ocol instanceof ActivityMessage){
	    		Iterator itr = col.iterator();
	    		while(itr.hasNext()){
		    		ActivityMessage am = (ActivityMessage)itr.next();
		    		this.oldHandler(am);
	    		}
	    	}else{
		    	Iterator itr = col.iterator();
		    	while(itr.hasNext()){
		    		Object obj = itr.next();
		        	if(obj instanceof ManagementEndPointId){
		        		gotConfig = true;
		        		ManagementEndPointId id = (ManagementEndPointId)obj;
		        		// An endpoint id repeated within one batch is seeded only once, so earlier
		        		// removals are not undone.
		        		MEData data = entities.get(id);
		        		if(data == null){
		        			// Seeding collects each held PM, VM and storage whose isEndPointId
		        			// matches. Storages are keyed by getId().getId(), the same form used
		        			// when they are removed below.
		        			data = new MEData(id);
		        			entities.put(id, data);
		        			// set the pms, vms and sds
		        			Collection<PM> pms = getAllPMsWithVMs();
		        			Iterator pitr = pms.iterator();
		        			while(pitr.hasNext()){
		        				PM pm = (PM)pitr.next();
		        				if((pm instanceof PMPub) && ((PMPub)pm).isEndPointId(id))
		        					data.addPM(pm.getPMId());
		        			}
			        		Collection<VM> vms = getAllVMs();
			        		Iterator vitr = vms.iterator();
			        		while(vitr.hasNext()){
			        			VM vm = (VM)vitr.next();
			        			if((vm instanceof VMPub) && ((VMPub)vm).isEndPointId(id))
			        				data.addVM(vm.getVMId());
			        		}
			        		Collection<Storage> sds = getAllStorages();
			        		Iterator sitr = sds.iterator();
			        		while(sitr.hasNext()){
			        			Storage sd = (Storage)sitr.next();
			        			if((sd instanceof StoragePub) && ((StoragePub)sd).isEndPointId(id))
			        				data.addStorage(sd.getId().getId());
			        		}
		        		}
		        	}else if(obj instanceof ManagementEndpointTransferData){	
		        		ManagementEndpointTransferData metd = (ManagementEndpointTransferData)obj;
		        		// Endpoint details are applied directly and do not by themselves set
		        		// gotConfig.
		        		this.setME(metd);
		        	}else if(obj instanceof PmData){	
		        		PmData pmd = (PmData)obj;
		        		// The updated entry's own endpoint decides which set the id is removed
		        		// from. That happens only if the endpoint's id appeared earlier in the
		        		// batch; an entry read before its endpoint id is not subtracted.
		        		PMPub pm = this.setPM(pmd);
		        		ManagementEndPointId epId = pm.getEndPointId();
		        		MEData data = entities.get(epId);
		        		if(data != null)
		        			data.removePM(pmd.getId());
		        		gotConfig = true;
		        	}else if(obj instanceof VmData){	
		        		VmData vmd = (VmData)obj;
		        		VMPub vm = this.setVM(vmd);
		        		ManagementEndPointId epId = vm.getEndPointId();
		        		MEData data = entities.get(epId);
		        		if(data != null)
		        			data.removeVM(vmd.getId());
		        		gotConfig = true;
		        	}else if(obj instanceof StorageData){	
		        		StorageData sd = (StorageData)obj;
		        		StoragePub s = this.setStorage(sd);
		        		ManagementEndPointId epId = s.getEndPointId();
		        		MEData data = entities.get(epId);
		        		if(data != null)
		        			data.removeStorage(s.getId().getId());
		        		gotConfig = true;
		        	}else{
		    			// Unrecognised elements are skipped and only logged at FINE.
		    			if(fsLog1.isLoggable(Level.FINE)){
		    				fsLog1.log(Level.FINE,  "Ignoring unknown object of class " + obj.getClass().getName());
		    			}  		
		        	}
		    	}
		    	if(fsLog1.isLoggable(Level.FINEST)){
		    		fsLog1.log(Level.FINEST,  "After config update " + this);
		    	}
	    	}
    	}
    	// Ids still left were not reported for their endpoint in this batch, so they are removed:
    	// VMs first, then PMs, then storages. For example, if endpoint E holds VMs a and b and the
    	// batch has E plus VmData for a, {b} is left and removeVM is called for b. Data items
    	// whose endpoint id is absent from the batch cause no removals.
    	if(gotConfig){
    		Iterator<MEData> itr = entities.values().iterator();
    		while(itr.hasNext()){
    			MEData data = itr.next();
    			Collection<String> vms = data.getVMs();
    			Iterator<String> idItr = vms.iterator();
    			while(idItr.hasNext()){
	    			String id = idItr.next();
	    			this.removeVM(id);
    			}
    			Collection<String> pms = data.getPMs();
    			idItr = pms.iterator();
    			while(idItr.hasNext()){
    				String id = idItr.next();
    				this.removePM(id);
    			}
    			Collection<String> sds = data.getStorages();
    			idItr = sds.iterator();
    			while(idItr.hasNext()){
    				String id = idItr.next();
    				this.removeStorage(id);
    			}    			
    		}
    	}
    }
    
    
	/* (non-Javadoc)
	 * @see com.ibm.ws.vm.runtime.pub2.VVStateSensorImpl#init()
	 */
	@Override
	protected void init() throws Exception {
		super.init();
		createInProcessListener(false);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ws.vm.runtime.pub2.VVStateSensorImpl#destroy()
	 */
	@Override
	protected synchronized void destroy() {
		// The listener is unregistered before the fields are nulled and before super.destroy runs.
		if(fListener != null && fClient != null){
			fClient.unregisterMessageListener(fListener);
		}
		fListener = null;
		fClient = null;
		super.destroy();
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ws.vm.runtime.pub2.VVStateSensorImpl#toString(java.lang.StringBuilder)
	 */
	@Override
	public synchronized StringBuilder toString(StringBuilder b) {
		// Adds nothing of its own and returns the same builder the caller passed in.
		super.toString(b);
		return b;
	}
	
}
