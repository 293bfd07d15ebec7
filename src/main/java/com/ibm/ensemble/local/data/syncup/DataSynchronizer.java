package com.ibm.ensemble.local.data.syncup;

import com.ibm.director.vsm.common.capabilities.ParameterList;
import com.ibm.ensemble.local.base.common.BaseOSGiServices;
import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.base.directorutils.DirectorUtils;
import com.ibm.ensemble.local.base.object.BaseObjectUtils;
import com.ibm.ensemble.local.data.Ensemble;
import com.ibm.ensemble.local.data.EnsembleDataLayer;
import com.ibm.ensemble.local.data.EntityBase;
import com.ibm.ensemble.local.data.Member;
import com.ibm.ensemble.local.data.VirtualServer;
import com.ibm.ensemble.local.data.VirtualSystemCollection;
import com.ibm.ensemble.local.data.impl.VirtualSystemCollectionImpl;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceReference;
import com.ibm.usmi.services.manageableelement.IManageableElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is a singleton class of DCM-LRTM data synchronizer, including all necessary DCM data mappings.
 */
public class DataSynchronizer {
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n" + "Program License Number: L-XXXX-XXXXXX\n" + "(C) Copyright Example Corp. 2009, 2010. " + "All Rights Reserved.\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	private static final Class<DataSynchronizer> CLASS = DataSynchronizer.class;
	private static final String CLASSNAME = CLASS.getName();
	private static final Logger LOGGER = Logger.getLogger(DataSynchronizer.CLASS.getPackage().getName());

	public static final String STATE_PROPERY_NAME = "STATE";
	//
	// DCM OperatingState values.
	//
	/**
	 * An unknown state (valid for Link and RSP).
	 */
	public static final int UNKNOWN = 0;
	/**
	 * A state that means that the storage element (for example, a disk) does not exist; is not connected to the configuration; cannot currently undergo provisioning; one of the valid types of 'unallocated and unmanaged' logical storage volumes (valid for volumes).
	 */
	public static final int NOT_AVAILABLE = 1;
	/**
	 * This ManagedElement is in operation, is an accepted management target, and is available for, or already provisioned with other storage (valid for both Link, RSP, and volumes).
	 */
	public static final int IN_SERVICE = 2;
	/**
	 * For a Server that is starting to provide services.
	 */
	public static final int STARTING = 3;
	/**
	 * For a Server that is stopping (shutting down) from being able to provide services.
	 */
	public static final int STOPPING = 4;
	/**
	 * For a Server that is administraively stopped and cannot provide services.
	 */
	public static final int STOPPED = 5;
	/**
	 * For a Server that failed or is aborted from being able to provide services.
	 */
	public static final int ABORTED = 6;
	/**
	 * For a VirtualServer that is suspended.
	 */
	public static final int DORMANT = 7;
	/**
	 * For a Server that is started and providing services.
	 */
	public static final int STARTED = 8;
	/**
	 * For a VirtualServer that is relocating to another host;not aligned with the Msg Registry. Use LOGICAL_PARTITION_STATUS
	 */
	public static final int RELOCATING = 9;
	/**
	 * For a VirtualServer that is emigrating from one host to another;not aligned with the Msg Registry. Use LOGICAL_PARTITION_STATUS
	 */
	public static final int EMIGRATING = 10;
	/**
	 * For a VirtualServer that is immigrating from one host to another;not aligned with the Msg Registry. Use LOGICAL_PARTITION_STATUS
	 */
	public static final int IMMIGRATING = 11;
	/**
	 * For a VirtualServer that is being snapshotted (saved);not aligned with the Msg Registry. Use LOGICAL_PARTITION_STATUS
	 */
	public static final int SNAPSHOTTING = 12;
	/**
	 * For a VirtualServer that is being shut down (gracefully);not aligned with the Msg Registry. Use LOGICAL_PARTITION_STATUS
	 */
	public static final int SHUTTING_DOWN = 13;
	/**
	 * For a VirtualServer that is being tested;not aligned with the Msg Registry. Use LOGICAL_PARTITION_STATUS
	 */
	public static final int IN_TEST = 14;
	/**
	 * For a VirtualServer that is being reset (by using the software or reset button) and is transferring no state;not aligned with the Msg Registry. Use LOGICAL_PARTITION_STATUS
	 */
	public static final int RESETTING = 15;
	/**
	 * For a VirtualServer that is being suspended by a step-by-step politeness protocol, needed to save state before going dormant;not aligned with the Msg Registry. Use LOGICAL_PARTITION_STATUS
	 */
	public static final int SUSPENDING = 16;
	/**
	 * For a VirtualServer that is suspended but not dormant, used to exit the emigrating state when a migration or relocation fails;not aligned with the Msg Registry. Use LOGICAL_PARTITION_STATUS
	 */
	public static final int SUSPENDED = 17;
	/**
	 * For a VirtualServer that is in console mode waiting for input; not aligned with Msg Registry. Use LOGICAL_PARTITION_STATUS
	 */
	public static final int WAITING_FOR_INPUT = 18;
	/**
	 * For a VirtualServer that is in standby mode, used to indicate that the host system has a BIOS/PROM or VTOC/MBR detectabledifference; not aligned with Mgs Registry. Use LOGICAL_PARTITION_STATUS
	 */
	public static final int STANDBY = 19;
	/**
	 * For software on a VM that is active (executing). Use INSTALL_ELEMENT_STATUS.
	 */
	public static final int ACTIVE = 20;
	/**
	 * For software in an inactive state. Use INSTALL_ELEMENT_STATUS.
	 */
	public static final int INACTIVE = 21;
	/**
	 * For a ManagedElement that is in a "broken" state and needs manual intervention. Would generally be accompanied by a state qualifier. This value is also valid for volumes.
	 */
	public static final int IN_ERROR = 22;
	/**
	 * Used by HMC hosted systems, where the LPAR is being created (OK to have property change while being created); not aligned with Msg Registry. Use LOGICAL_PARTITION_STATUS
	 */
	public static final int DEPLOYING = 23;

	public static long INVALID_HOST_ID = -1;
	//
	// DCM resource types
	//
	public static final String OBJECT_TYPE_SERVER = "Server";

	//
	// DCM relationship type
	//
	public static final String RELATIONSHIP_HOSTS = "hosts";

	public static final String OBJECT_TYPE_WORKLOAD_INSTANCE = "WorkloadInstance";
	public static final String OBJECT_TYPE_SYSTEM_POOL = "SystemPool";
	private static DataSynchronizer dataSynchronizer = null;

	public static final String POWER_STATE_DATA_TYPE = "PowerState";
	public static final String AVAILABILITY_POLICY_DATA_TYPE = "AVAILABILITY_POLICY_TO_STRING";
	public static final String AUTOMATION_POLICY_DATA_TYPE = "AUTOMATION_POLICY_TO_STRING";

	public static final String MEMBER_TYPE_NAME = "Member";
	public static final String VS_TYPE_NAME = "VirtualServer";
	public static final String VSC_TYPE_NAME = "VirtualSystemCollection";
	public static final String VSP_TYPE_NAME = "Ensemble";

	/**
	 * The LRTM name is the key used to look up the DataMapping in dataMappingMap. HOST and VS
	 * share the DCM type Server, so the DCM type alone cannot tell them apart.
	 */
	public static enum ENUM_ME_Type {

		HOST(MEMBER_TYPE_NAME, OBJECT_TYPE_SERVER), //
		VS(VS_TYPE_NAME, OBJECT_TYPE_SERVER), //
		VSC(VSC_TYPE_NAME, OBJECT_TYPE_WORKLOAD_INSTANCE), //
		VSP(VSP_TYPE_NAME, OBJECT_TYPE_SYSTEM_POOL), //
		UNKNOWN("Unknown", "Unknown");

		private final String lrtmTypeName;
		private final String dcmTypeName;

		ENUM_ME_Type(String lrtmTypeName, String dcmTypeName) {
			this.lrtmTypeName = lrtmTypeName;
			this.dcmTypeName = dcmTypeName;
		}

		public String getLRTMTypeName() {
			return lrtmTypeName;
		}

		public String getDCMTypeName() {
			return dcmTypeName;
		}

	}

	/**
	 * Maintain a member variable mapping of all necessary data mapping.
	 */
	private Map<String, DataMapping> dataMappingMap = null;

	public static boolean NOTIFY_ENABLE_FLAG = true;

	/**
	 * Factory method for creating a singleton dataSynchronizer.
	 *
	 * @param dataMappingMap
	 *            hash map of all necessary data mapping.
	 * @return a singleton DataSynchronizer
	 */
	public static DataSynchronizer createDataSynchronizer(Map<String, DataMapping> dataMappingMap) {
		final String METHODNAME = "createDataSynchronizer";

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASSNAME, METHODNAME, new Object[] { "\n dataMappingMap: " + dataMappingMap });
		}
		// Only the first call's map is kept. Later calls return the existing instance and ignore
		// their argument.
		if (dataSynchronizer == null) {
			dataSynchronizer = new DataSynchronizer(dataMappingMap);
		}
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASSNAME, METHODNAME, new Object[] { "\nDataSynchronizer: " + dataSynchronizer });
		}
		return dataSynchronizer;
	}

	/**
	 * @return a singleton instance of the DataSynchronizer class.
	 */
	public static DataSynchronizer getDataSynchronizer() {
		return dataSynchronizer;
	}

	/*
	 * Constructor.
	 */
	private DataSynchronizer(Map<String, DataMapping> dataMappingMap) {
		this.dataMappingMap = dataMappingMap;
	}

	/**
	 * get data mapping map of all necessary data mapping.
	 */
	public Map<String, DataMapping> getDataMappingMap() {
		return dataMappingMap;
	}

	/**
	 * Sync up all host data to cached members in a system pool.
	 *
	 * @param ensembleId
	 *            The OID of a system pool on DCM.
	 *
	 * @exception LocalEnsembleException
	 *                If an error occurs.
	 */
	public void synchronizeEnsemble(String ensembleId, boolean doVSMetrics) throws LocalEnsembleException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASSNAME, "synchronizeEnsemble()", new Object[] { "\n systemPoolId:       " + ensembleId });
		}

		try {
			EnsembleDataLayer edl = BaseOSGiServices.getEnsembleDataLayer();
			if (edl == null) {
				BaseUtils.errorOccured(CLASS + "." + "synchronizeEnsemble()", Level.SEVERE, new LocalEnsembleException(" Ensemble data layer service is unavailable. "));
			}
			Ensemble ensemble = edl.getEnsemble(ensembleId);
			if (ensemble == null) {
				BaseUtils.errorOccured(CLASS + "." + "synchronizeEnsemble()", Level.SEVERE, new LocalEnsembleException(" No System Pool found. "));
			}
			// Each member is reconciled on its own. A failing member is logged and the rest are
			// still processed.
			Iterator<Long> memberIterator = ensemble.getMembers();
			while (memberIterator.hasNext()) {
				// Iterate and sync data of each host in the pool.
				Long memberId = memberIterator.next();
				try {
					DataSynchronizer ds = DataSynchronizer.getDataSynchronizer();
					ds.reconcileExistingHost(memberId, false, doVSMetrics);
				}
				catch (Exception e) {
					if (LOGGER.isLoggable(Level.SEVERE)) {
						LOGGER.log(Level.SEVERE, CLASS + "." + "synchronizeEnsemble()" + "\n" + " memberId:           " + memberId + "\n" + " exception:          " + e, e);
					}
				}
			}
		}
		catch (Exception e) {
			if (LOGGER.isLoggable(Level.FINEST)) {
				LOGGER.log(Level.FINEST, CLASS.getName() + "." + "synchronizeEnsemble()" + "\n" + " exception:          " + e + "\n" + " systemPoolId:       " + ensembleId, e);
			}
		}

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASSNAME, "synchronizeEnsemble()", new Object[] { "\n systemPoolId:       " + ensembleId });
		}
	}

	/**
	 * Sync up of newly added host data from DCM.
	 *
	 * @param member
	 *            The member to populate.
	 *
	 * @param hostId
	 *            The OID of a Host on DCM.
	 *
	 * @exception LocalEnsembleException
	 *                If an error occurs.
	 */
	public void synchronizeNewHost(Member member, Long hostId) throws LocalEnsembleException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASSNAME, "synchronizeNewHost()", new Object[] { "\n member:             " + member.toString(), "\n OID:                " + hostId });
		}

		// Notifications are off while the whole host is populated. They are switched back on
		// once this method finishes, whether or not member.save() completes normally.
		NOTIFY_ENABLE_FLAG = false;
		try {
			DataMapping dataMapping = getDataMappingMap().get(ENUM_ME_Type.HOST.getLRTMTypeName());

			List<Long> idList = new ArrayList<Long>();
			idList.add(hostId);
			// Only the first element returned for the single requested ID is used.
			List<IManageableElement> hostManageableElementList = BaseOSGiServices.getManageableElementService().getByID(idList);
			IManageableElement sourceHost = hostManageableElementList.get(0);

			//
			// Populate member entity data
			populateEntity(member, sourceHost, dataMapping);

			//
			// Populate member entity metrics
			setHostMetrics(member, sourceHost);

			//
			// Add mobility bits.
			setMobilityBits(member, hostId);

			// Persist updated data object
			if (LOGGER.isLoggable(Level.FINEST)) {
				LOGGER.log(Level.FINEST, CLASS.getName() + "." + "synchronizeNewHost()" + "\n" + " Writing out member updates. " + "\n" + " member:             " + member.toString());
			}
			member.save();
		}
		finally {
			NOTIFY_ENABLE_FLAG = true;
		}

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASSNAME, "synchronizeNewHost()", new Object[] { "\n member:             " + member.toString() });
		}
	}

	/**
	 * Sync up of newly added host data from DCM.
	 *
	 * @param hostID
	 *            The OID of a Host on DCM.
	 *
	 * @exception LocalEnsembleException
	 *                If an error occurs.
	 */
	public void synchronizeAddedHost(long hostID) throws LocalEnsembleException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASSNAME, "synchronizeAddedHost()", new Object[] { "\n OID:                " + hostID });
		}
		NOTIFY_ENABLE_FLAG = false;
		try {
			// The host is not checked for null here. It is passed as is to createVS and
			// associateVS.
			Member host = Member.get(hostID);

			List<IManageableElement> vsList = getAllVSsForHost(hostID);
			for (IManageableElement meVS : vsList) {
				long oid = meVS.getObjectID();
				Long longOid = Long.valueOf(oid);
				VirtualServer vs = VirtualServer.getByOID(longOid);

				// A VS unknown to the cache is created; a known one is re-linked to this host.
				if (vs == null) {
					createVS(host, meVS);
				}
				else {
					associateVS(host, vs, meVS);
				}
			}
		}
		catch (Exception e) {
			NOTIFY_ENABLE_FLAG = true;
			BaseUtils.errorOccured(CLASS + "." + "synchronizeAddedHost()", Level.SEVERE, new LocalEnsembleException(" exception:          " + e, e));
		}

		NOTIFY_ENABLE_FLAG = true;
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASSNAME, "synchronizeAddedHost()", new Object[0]);
		}
	}

	/**
	 * Get the virtual server from DCM, given a host OID.
	 *
	 * @param hostID
	 *            The OID of a Host on DCM.
	 */
	public List<IManageableElement> getAllVSsForHost(long hostID) {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASSNAME, "getAllVSsForHost()", new Object[] { "\n OID:                " + hostID });
		}

		// An empty list is returned, never null, when the host lookup fails. A reference that
		// cannot be resolved is logged and left out, so the list may be shorter than the host's
		// real VS set.
		List<IManageableElement> vsList = new Vector<IManageableElement>();
		ResourceReference[] resourceRefs = null;
		try {
			resourceRefs = DirectorUtils.getVirtualServers(hostID);
		}
		catch (Exception e) {
			LOGGER.log(Level.SEVERE, CLASSNAME + "." + "getAllVSsForHost()" + "\n" + " exception:          " + e + "\n" + " OID:                " + hostID, e);
		}
		if (resourceRefs != null) {
			for (int i = 0; i < resourceRefs.length; i++) {
				ResourceInstance ri = null;
				try {
					ri = DirectorUtils.getInstance(resourceRefs[i]);
				}
				catch (Exception e) {
					LOGGER.log(Level.SEVERE, CLASSNAME + "." + "getAllVSsForHost()" + " exception:          " + e, e);
				}
				if (ri != null) {
					try {
						IManageableElement vs = DirectorUtils.getManageableElement(ri, true);
						vsList.add(vs);
						LOGGER.log(Level.INFO, CLASSNAME + "." + "getAllVSsForHost()" + "\n" + " Vritual server exists. " + "\n" + " virtualServers:     " + vs.getObjectID());
					}
					catch (Exception e) {
						LOGGER.log(Level.SEVERE, CLASSNAME + "." + "getAllVSsForHost()" + "\n" + " exception:          " + e, e);
					}
				}
			}
		}

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASSNAME, "getAllVSsForHost()", new Object[] { "\n" + vsList });
		}
		return vsList;
	}

	/**
	 * Add the DCM virtual server to LRTM.
	 *
	 * @param member
	 *            Host member.
	 *
	 * @param sourceVS
	 *            IManageableElement object corresponding to virtual server in DCM.
	 *
	 * @exception LocalEnsembleException
	 *                If an error occurs.
	 */
	public VirtualServer createVS(Member member, IManageableElement sourceVS) throws LocalEnsembleException {

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASSNAME, "createVS()", new Object[] { "\n OID:                " + member.getId(), "\n ME:                 " + sourceVS });
		}
		NOTIFY_ENABLE_FLAG = false;

		VirtualServer vs = null;
		VirtualSystemCollection vsc = null;
		try {
			//
			// Create
			//
			DataMapping dataMapping = getDataMappingMap().get(ENUM_ME_Type.VS.getLRTMTypeName());

			long oid = sourceVS.getObjectID();
			Long longOid = Long.valueOf(oid);
			// The DCM object ID is both the cache key and the stored OID. That is why getByOID can
			// later find this VS again.
			vs = VirtualServer.create(longOid);
			vs.setIsEncapsulated(false);
			// Keep the VS hidden until it is completely created.
			vs.setIsHidden(true);
			vs.setOid(longOid);
			//
			// Populate LRTM
			populateEntity(vs, sourceVS, dataMapping);

			if (LOGGER.isLoggable(Level.INFO)) {
				LOGGER.log(Level.INFO, CLASS + "." + "createVS()" + "\n" + " Writing out virtual server updates. " + "\n" + " virtualServers:     " + vs.toString());
			}
			// The VS is saved before it is added to the default VSC. It is saved again after the
			// VSC and member links are set, so the stored VS points back to both.
			vs.save();
			// Every new VS starts in the default VSC of the member's ensemble. checkEncapsulate
			// may later move it to a workload VSC.
			vsc = VirtualSystemCollectionImpl.getDefaultVSC(member.getEnsembleId());
			if (LOGGER.isLoggable(Level.INFO)) {
				LOGGER.log(Level.INFO, CLASS + "." + "createVS()" + "\n" + " Default virtual system collection. " + "\n" + " vsc:                " + vsc.toString());
			}
			vsc.addVirtualServer(vs);
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.log(Level.FINE, CLASS + "." + "createVS()" + "\n" + " Save virtual system collection being done. " + "\n" + " vsc:                " + vsc.toString());
			}
			vsc.save();
			vs.setVsc(vsc);
			vs.setMember(member);

			if (LOGGER.isLoggable(Level.INFO)) {
				LOGGER.log(Level.INFO, CLASS + "." + "createVS()" + "\n" + " Writing out virtual server updates. " + "\n" + " virtualServers:     " + vs.toString());
			}
			vs.save();
			member.addVirtualServer(vs);
			member.save();

			// The metrics step must come after setMember. setVSMetrics reads vs.getMember() and
			// skips every property when it is null.
			setVSMetrics(vs, sourceVS, true);

			vs.setIsHidden(false);
			vs.save();
		}
		catch (Throwable e) {
			// resume with throwing the actual exception once done to
			// properly roll back (flush cache)
			try {
				if (vs != null) {
					if (LOGGER.isLoggable(Level.WARNING)) {
						LOGGER.log(Level.WARNING, CLASS + "." + "createVS()" + "\n" + " Partial update to virtual server made. " + "Transaction being closed via save. ");
					}
					// only save in this case as if update fails
					vs.save();
				}
			}
			catch (Exception ee) {
				if (LOGGER.isLoggable(Level.SEVERE)) {
					LOGGER.log(Level.SEVERE, CLASS.getName() + "." + "createVS()" + "\n" + " exception:          " + ee, ee);
				}
			}
			NOTIFY_ENABLE_FLAG = true;
			BaseUtils.errorOccured(LOGGER, CLASS + "." + "createVS()", Level.SEVERE, new LocalEnsembleException(" exception:          " + e, e));
		}
		NOTIFY_ENABLE_FLAG = true;
		if (LOGGER.isLoggable(Level.FINER)) {
			// Both vs and vsc are dereferenced in this trace. It is reached only when no error was
			// raised above.
			LOGGER.exiting(CLASSNAME, "createVS()", new Object[] { "\n virtualServers:     " + vs.toString(), "\n vsc:                " + vsc.toString() });
		}
		return vs;
	}

	/**
	 * Associate the updated virtual server to LRTM member.
	 *
	 * @param member
	 *            Host member.
	 *
	 * @param vs
	 *            Virtual Server.
	 *
	 * @param sourceVS
	 *            IManageableElement object corresponding to virtual server in DCM.
	 *
	 * @exception LocalEnsembleException
	 *                If an error occurs.
	 */
	public void associateVS(Member member, VirtualServer vs, IManageableElement sourceVS) throws LocalEnsembleException {

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASSNAME, "associateVS()", new Object[] { "\n OID:                " + member.getId(), "\n virtualServers:     " + vs.toString() });
		}
		NOTIFY_ENABLE_FLAG = false;

		VirtualSystemCollection vsc = null;
		try {
			//
			// Update
			//
			DataMapping dataMapping = getDataMappingMap().get(ENUM_ME_Type.VS.getLRTMTypeName());
			vs.setIsEncapsulated(false);
			vs.setIsHidden(false);
			populateEntity(vs, sourceVS, dataMapping);

			setVSMetrics(vs, sourceVS, true);
			// Associate with default VSC. The VS would also need to be
			// persisted here.
			vsc = vs.getVsc();
			// A VS with no VSC is attached to the ensemble's default VSC. It is saved before being
			// added so the collection holds a stored VS. A VS that already has a VSC keeps it and
			// is only saved.
			if (vsc == null) {
				vsc = VirtualSystemCollectionImpl.getDefaultVSC(member.getEnsembleId());
				vs.setVsc(vsc);
				vs.setMember(member);
				if (LOGGER.isLoggable(Level.INFO)) {
					LOGGER.log(Level.INFO, CLASS + "." + "associateVS()", "\n Save virtual server being done. \n vsc:                " + vsc.toString());
				}
				vs.save();
				vsc.addVirtualServer(vs);
				if (LOGGER.isLoggable(Level.INFO)) {
					LOGGER.log(Level.INFO, CLASS + "." + "associateVS()", "\n Save virtual system collection being done. \n vsc:                " + vsc.toString());
				}
				vsc.save();
			}
			else {
				vs.save();
			}
			// The member gets the VS in both branches and is saved last.
			member.addVirtualServer(vs);
			member.save();
		}
		catch (Throwable e) {
			// resume with throwing the actual exception once done to
			// properly roll back (flush cache)
			try {
				if (vs != null) {
					if (LOGGER.isLoggable(Level.WARNING)) {
						LOGGER.log(Level.WARNING, CLASS.getName() + "." + "associateVS()" + "\n" + " Partial update to virtual server made. " + "Transaction being closed via save. ");
					}
					// only save in this case as if update fails
					vs.save();
				}
			}
			catch (Exception ee) {
				if (LOGGER.isLoggable(Level.SEVERE)) {
					LOGGER.log(Level.SEVERE, CLASS.getName() + "." + "associateVS()" + "\n" + " exception:          " + e, e);
				}
			}
			NOTIFY_ENABLE_FLAG = true;
			BaseUtils.errorOccured(LOGGER, CLASS + "." + "associateVS()", Level.SEVERE, new LocalEnsembleException(" exception:          " + e, e));
		}
		NOTIFY_ENABLE_FLAG = true;
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASSNAME, "associateVS()", new Object[0]);
		}
	}

	/**
	 * Put the supplied out of band information into the supplied entity.
	 *
	 * @param vs
	 *            Targeted entity.
	 *
	 * @param sourceVS
	 *            Source for metrics.
	 */
	public static void setVSMetrics(EntityBase vs, IManageableElement sourceVS, boolean processAllProperties) throws LocalEnsembleException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASSNAME, "setVSMetrics()", new Object[] { "\n virtualServers:     " + vs.toString(), "\n ME:                 " + sourceVS, "\nprocessAllProperties: " + processAllProperties });
		}

		VirtualServerPropertyUtils.SPECIAL_VS_PROPERTY[] specialProperties = VirtualServerPropertyUtils.SPECIAL_VS_PROPERTY.values();
		//
		// Special min limit properties as there can be to sets.
		//
		Object minCPULimitPropValue = null;
		Object minMemoryLimitPropValue = null;
		//
		// Current VS limit values if they exist
		//
		Object currentCPULimitPropValue = null;
		Object currentMemoryLimitPropValue = null;
		for (int i = 0; i < specialProperties.length; i++) {
			String targetPropName = specialProperties[i].getName();
			try {
				// The cast assumes a VirtualServer. Any other EntityBase throws ClassCastException
				// here for every property, which is only logged, so nothing is set.
				Member member = ((VirtualServer) vs).getMember();
				if (member != null) {
					Integer cpuStrength = member.getCpuStrength();
					ParameterList virtProps = MemberPropertyUtils.getExtendedPropertyList(sourceVS);
					// Each special property is fetched on its own. A failure is logged and the
					// loop moves on to the next one. The reservation and limit values are captured
					// for the adjustment after the loop.
					Object propValue = VirtualServerPropertyUtils.getValueFor(sourceVS, targetPropName, cpuStrength, virtProps, member, (VirtualServer) vs, processAllProperties);
					if (propValue != null) {
						vs.setProperty(targetPropName, propValue);
						// Currently only handling CPU and memory minimum overrides
						if (specialProperties[i].getName().equals(VirtualServerPropertyUtils.SPECIAL_VS_PROPERTY.CPU_RESERVATION_PROPERTY.getName())) {
							minCPULimitPropValue = propValue;
						}
						else if (specialProperties[i].getName().equals(VirtualServerPropertyUtils.SPECIAL_VS_PROPERTY.MEMORY_RESERVATION_PROPERTY.getName())) {
							minMemoryLimitPropValue = propValue;
						}
						else if (specialProperties[i].getName().equals(VirtualServerPropertyUtils.SPECIAL_VS_PROPERTY.CPU_LIMIT_PROPERTY.getName())) {
							currentCPULimitPropValue = propValue;
						}
						else if (specialProperties[i].getName().equals(VirtualServerPropertyUtils.SPECIAL_VS_PROPERTY.MEMORY_LIMIT_PROPERTY.getName())) {
							currentMemoryLimitPropValue = propValue;
						}
					}
				}
				else {
					LOGGER.log(Level.FINEST, CLASSNAME + "." + "setVSMetrics()" + "\n" + " No member found. " + "\n" + " virtualServers:     " + vs.toString());
				}
			}
			catch (Exception e) {
				LOGGER.throwing(CLASSNAME, "setVSMetrics()", e);
			}
		}

		try {
			//
			// If minimum limit exists then should ensure that the limit is also set. If too low raise it up to the minimum.
			//
			if (minCPULimitPropValue != null) {
				if (currentCPULimitPropValue != null) {
					if (minCPULimitPropValue instanceof Number && currentCPULimitPropValue instanceof Number) {
						if (((Number) currentCPULimitPropValue).doubleValue() < ((Number) minCPULimitPropValue).doubleValue()) {
							currentCPULimitPropValue = minCPULimitPropValue;
						}
					}
				}
				else {
					currentCPULimitPropValue = minCPULimitPropValue;
				}
				vs.setProperty(VirtualServerPropertyUtils.SPECIAL_VS_PROPERTY.CPU_LIMIT_PROPERTY.getName(), currentCPULimitPropValue);
			}
		}
		catch (Exception e) {
			LOGGER.throwing(CLASSNAME, "setVSMetrics()", e);
		}

		try {
			// This follows the same rule as the CPU limit, applied to memory. Example: reservation
			// 2048, limit 1024 gives limit 2048; no limit at all gives limit 2048.
			if (minMemoryLimitPropValue != null) {
				if (currentMemoryLimitPropValue != null) {
					if (minMemoryLimitPropValue instanceof Number && currentMemoryLimitPropValue instanceof Number) {
						if (((Number) currentMemoryLimitPropValue).doubleValue() < ((Number) minMemoryLimitPropValue).doubleValue()) {
							currentMemoryLimitPropValue = minMemoryLimitPropValue;
						}
					}
				}
				else {
					currentMemoryLimitPropValue = minMemoryLimitPropValue;
				}
				vs.setProperty(VirtualServerPropertyUtils.SPECIAL_VS_PROPERTY.MEMORY_LIMIT_PROPERTY.getName(), currentMemoryLimitPropValue);
			}
		}
		catch (Exception e) {
			LOGGER.throwing(CLASSNAME, "setVSMetrics()", e);
		}
		if (LOGGER.isLoggable(Level.FINER)) {
			String result = //
			"\n minCPLimitPropValue:         " + minCPULimitPropValue + "\n" + " minMemoryLimitPropValue:     " + minMemoryLimitPropValue + "\n" + " currentCPULimitPropValue:    " + currentCPULimitPropValue + "\n" + " currentMemoryLimitPropValue: "
				+ currentMemoryLimitPropValue;
			LOGGER.exiting(CLASSNAME, "setVSMetrics()", result);
		}
	}

	/**
	 * Sync up host and associated virtual server data from DCM.
	 *
	 * @param hostID
	 *            The OID of a Host on DCM.
	 *
	 * @exception LocalEnsembleException
	 *                If an error occurs.
	 */
	public void reconcileExistingHost(long hostID, boolean createAllowed, boolean doVSMetrics) throws LocalEnsembleException {
		final String METHODNAME = "reconcileExistingHost";
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASSNAME, METHODNAME, new Object[] { "\n OID:                " + hostID });
		}
		NOTIFY_ENABLE_FLAG = false;
		// lemVS holds the last VS touched, so the catch can close its pending update with a save.
		VirtualServer lemVS = null;
		try {
			// Start with host
			DataMapping dataMappingHost = getDataMappingMap().get(ENUM_ME_Type.HOST.getLRTMTypeName());

			Member host = Member.get(hostID);
			// A host missing from the cache is skipped, but its virtual servers are still
			// reconciled below.
			if (host != null) {
				IManageableElement sourceME = DirectorUtils.getME(hostID);
				// Populate member entity
				populateEntity(host, sourceME, dataMappingHost);

				// Add mobility bits.
				setMobilityBits(host, hostID);
				setHostMetrics(host, sourceME);
				Ensemble ensemble = host.getEnsemble();
				String type = ensemble.getType();
				if (type != null && type.startsWith(Ensemble.EnsembleType.KVM.toString())) {
					if (LOGGER.isLoggable(Level.INFO)) {
						LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME, "\n Syncing CommunicationState. \n memberId:           " + host.getId() + " ");
					}
					Locale US = new Locale("en", "US", "");
					Property prop = sourceME.getProperty("CommunicationState", US);
					if (prop != null) {
						if (LOGGER.isLoggable(Level.INFO)) {
							LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME, "\n CommunicationState found. \n property: " + prop.toString() + "\n memberId:           " + host.getId() + " ");
						}
						String stringValue = prop.getValue();
						// Integer.valueOf throws NumberFormatException on a non-numeric
						// CommunicationState. The outer catch only logs it, so the member and the
						// remaining virtual servers of this host are then not saved. The chain
						// below turns communication states into this class's operating-state
						// constants: 2 becomes STARTED (8); 1, 3 and 4 become NOT_AVAILABLE (1); 0
						// and any other value become UNKNOWN (0).
						Integer value = Integer.valueOf(stringValue);
						Integer value2 = null;
						// Map the communication state to a member state
						if (value.intValue() == 0) {
							value2 = UNKNOWN;
						}
						else if (value.intValue() == 1) {
							value2 = NOT_AVAILABLE;
						}
						else if (value.intValue() == 2) {
							value2 = STARTED;
						}
						else if (value.intValue() == 3) {
							value2 = NOT_AVAILABLE;
						}
						else if (value.intValue() == 4) {
							value2 = NOT_AVAILABLE;
						}
						else {
							value2 = UNKNOWN;
						}
						if (LOGGER.isLoggable(Level.INFO)) {
							LOGGER.log(Level.INFO, CLASS + "." + METHODNAME + "() " + "\n" + " Updating member state. " + " state: " + value2);
						}
						host.setState(value2);
						String affectedObject = "MEMBER";
						Long id = host.getId();
						String ensembleId = host.getEnsembleId();
						// This notification is sent directly because NOTIFY_ENABLE_FLAG is false
						// here. The flag only gates notifications from setPropertyValue, not this
						// explicit call.
						BaseObjectUtils.objectChangeNotification("PROPERTY_CHANGED", affectedObject, id.toString(), ensembleId, STATE_PROPERY_NAME);
					}
				}
				if (LOGGER.isLoggable(Level.FINEST)) {
					LOGGER.log(Level.FINEST, CLASS.getName() + "." + METHODNAME + "()" + "\n" + " Writing out member updates. " + "\n" + " member:             " + host.toString());
				}
				host.save();
			}
			// Now deal with virtual servers.
			DataMapping dataMapping = getDataMappingMap().get(ENUM_ME_Type.VS.getLRTMTypeName());
			// Iterate through Virtual Servers
			List<IManageableElement> vsList = getAllVSsForHost(hostID);
			for (IManageableElement vs : vsList) {
				// Determine if the virtual server is already known
				long dcmVSId = vs.getObjectID();
				lemVS = VirtualServer.getByOID(dcmVSId);
				if (lemVS != null) {
					LOGGER.log(Level.FINEST, CLASSNAME + "." + METHODNAME + "()" + "\n" + " virtualServers:     " + lemVS.toString());
				}
				// Known virtual servers are updated in place. Unknown ones are created only when
				// createAllowed is true and are otherwise ignored.
				if (lemVS != null) {
					// No need to associate
					populateEntity(lemVS, vs, dataMapping);
					try {
						// A metrics failure is logged so the populated VS is still saved.
						setVSMetrics(lemVS, vs, doVSMetrics);
					}
					catch (Exception e) {
						if (LOGGER.isLoggable(Level.SEVERE)) {
							LOGGER.log(Level.SEVERE, CLASS.getName() + "." + METHODNAME + "\n" + " exception:          " + e, e);
						}
					}

					// Persist updated data object
					if (LOGGER.isLoggable(Level.FINEST)) {
						LOGGER.log(Level.FINEST, CLASS.getName() + "." + METHODNAME + "()" + "\n" + " Writing out member updates. " + "\n" + " virtualServers:     " + lemVS.toString());
					}
					lemVS.save();

				}
				else if (createAllowed) {
					// Is a new virtual server so create.
					createVS(host, vs);
					// createVS switches notifications back on; they stay off for the rest of this host.
					NOTIFY_ENABLE_FLAG = false;
				}

			}
		}
		catch (Exception e) {
			// close the transaction via save before logging the exception
			try {
				if (lemVS != null) {
					if (LOGGER.isLoggable(Level.WARNING)) {
						LOGGER.log(Level.WARNING, CLASS.getName() + "." + METHODNAME + "()" + "\n" + " Partial update to virtal server  made. " + "Transaction being closed via save. ");
					}
					// only save in this case as if update fails
					lemVS.save();
				}
			}
			catch (Exception ee) {
				if (LOGGER.isLoggable(Level.SEVERE)) {
					LOGGER.log(Level.SEVERE, CLASS.getName() + "." + METHODNAME + "()" + "\n" + " exception:          " + e, e);
				}
			}
			// The exception is logged through throwing() but never rethrown, so callers see a
			// normal return.
			LOGGER.throwing(CLASSNAME, METHODNAME, e);
		}

		NOTIFY_ENABLE_FLAG = true;
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASSNAME, METHODNAME, new Object[0]);
		}
	}

	/**
	 * Put the supplied out of band information into the supplied entity.
	 *
	 * @param host
	 *            Targeted entity.
	 *
	 * @param sourceME
	 *            Source for metrics.
	 */
	public void setHostMetrics(EntityBase host, IManageableElement sourceME) throws LocalEnsembleException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASSNAME, "setHostMetrics()", new Object[] { "\n virtualServers:     " + host.toString(), "\n ME:                 " + sourceME });
		}

		MemberPropertyUtils.SPECIAL_MEMBER_PROPERTY[] specialProperties = MemberPropertyUtils.SPECIAL_MEMBER_PROPERTY.values();
		// Each member property is fetched independently. One failure is logged without stopping
		// the others, and a null value leaves the existing property untouched.
		for (int i = 0; i < specialProperties.length; i++) {
			String targetPropName = specialProperties[i].getName();
			try {
				ParameterList virtProps = MemberPropertyUtils.getExtendedPropertyList(sourceME);
				Object propValue = MemberPropertyUtils.getValueFor(sourceME, host, targetPropName, virtProps);
				if (propValue != null) {
					host.setProperty(targetPropName, propValue);
				}
			}
			catch (Exception e) {
				LOGGER.throwing(CLASSNAME, "setHostMetrics()", e);
			}
		}
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASSNAME, "setHostMetrics()", new Object[0]);
		}
	}

	/**
	 * Put the supplied out of band information into the supplied entity.
	 *
	 * @param targetEntity
	 *            Targeted entity.
	 *
	 * @param sourceME
	 *            Source for data.
	 *
	 * @param dataMapping
	 *            The mapping specification for the data object.
	 */
	public void populateEntity(EntityBase targetEntity, IManageableElement sourceME, DataMapping dataMapping) {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASSNAME, "populateEntity()", new Object[] { "\n entity:             " + targetEntity, "\n ME:                 " + sourceME, "\n dataMapping:        " + dataMapping });
		}
		try {
			List<String> sourceMEPropertyIDList = sourceME.getPropertyIDList();
			for (String sourceMEPropertyID : sourceMEPropertyIDList) {

				LOGGER.logp(Level.INFO, CLASSNAME, "populateEntity()", " Processing Source Property Id: " + sourceMEPropertyID);
				PropertyObject sourcePropertyMappingData = dataMapping.getSourceProperty(sourceMEPropertyID);
				if (sourcePropertyMappingData == null) {
					// If the key is not found, that means there is no mapping
					LOGGER.logp(Level.INFO, CLASSNAME, "populateEntity()", " No Mapping existing for Source Property Id: " + sourceMEPropertyID);

					continue;
				}
				LOGGER.logp(Level.INFO, CLASSNAME, "populateEntity()", " Found Mapping Data for Source Property Id: " + sourceMEPropertyID);
				//
				// Target property hash table contains values for various entity types such as member, vs and vsc
				//
				PropertyObject targetPropertyMappingData = dataMapping.getPropertyMapping().get(sourcePropertyMappingData);
				if (targetPropertyMappingData == null) {
					continue;
				}
				LOGGER.logp(Level.INFO, CLASSNAME, "populateEntity()", " Found target mapping Data for source Property Id: " + sourceMEPropertyID);
				String sourcePropertyName = sourcePropertyMappingData.getName();
				String targetPropertyname = targetPropertyMappingData.getName();

				if (sourcePropertyName != null && sourcePropertyName.length() > 0) {
					Locale US = new Locale("en", "US", "");
					// Property values are always read with an en_US locale, regardless of the
					// server default.
					Property sourcePropertyValue = sourceME.getProperty(sourcePropertyName, US);
					if (targetPropertyname == null || targetPropertyname.length() <= 0 || sourcePropertyValue == null) {
						// If the mapping value in the targetPropertyID is not found in the
						// property mapping list.
						LOGGER.logp(Level.INFO, CLASSNAME, "populateEntity()", "\n Target property does not exist for source Property Id: " + sourceMEPropertyID);

						continue;
					}
					LOGGER.logp(Level.INFO, CLASSNAME, "populateEntity()", "\n Setting Target property Id " + targetPropertyname);
					setPropertyValue(targetEntity, sourcePropertyValue, sourceME, sourcePropertyMappingData, targetPropertyMappingData);

				}
			}
		}
		catch (Exception e) {
			// One exception here ends the loop. Properties after the failing one are not populated
			// for this entity.
			LOGGER.throwing(CLASSNAME, "populateEntity()", e);
		}
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASSNAME, "populateEntity()", new Object[0]);
		}
	}

	public void setPropertyValue(EntityBase targetEntity, Property sourceProperty, IManageableElement source, PropertyObject sourcePropertyMappingData, PropertyObject targetPropertyMappingData) {
		final String METHODNAME = "setPropertyValue";
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASSNAME, METHODNAME, new Object[] { "\n targetEntity:       " + targetEntity, "\n property:           " + sourceProperty, "\n propertyObject:     " + sourcePropertyMappingData,
				"\n propertyObject:     " + targetPropertyMappingData });
		}
		try {
			boolean isMemberInService = false;
			Integer currentMemberState;
			if (targetEntity instanceof Member) {
				Member targetMember = (Member) targetEntity;
				if (LOGGER.isLoggable(Level.INFO)) {
					LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME, "\n Checking the State property of the Member. \n memberId:           " + targetMember.getId() + " ");
				}
				Ensemble ensemble = targetMember.getEnsemble();
				String type = ensemble.getType();
				String sourcePropertyName = sourcePropertyMappingData.getName();
				// For Power ensembles CommunicationState is dropped entirely. The return leaves no
				// value written and no notification sent. Ensemble type is matched by prefix, so
				// any type string starting with the enum name counts.
				if (sourcePropertyName.equalsIgnoreCase("CommunicationState") && type != null && type.startsWith(Ensemble.EnsembleType.Power.toString())) {
					if (LOGGER.isLoggable(Level.INFO)) {
						LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME, "\n CommunicationState property found for Power, skipping. \n memberId:           " + targetMember.getId() + " ");
					}
					return;
				}
				else if (type != null && type.startsWith(Ensemble.EnsembleType.KVM.toString())) {
					if (LOGGER.isLoggable(Level.INFO)) {
						LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME, "\n Checking for CommunicationState. \n memberId:           " + targetMember.getId() + " ");
					}

					if (sourcePropertyName.equalsIgnoreCase("CommunicationState")) {
						if (LOGGER.isLoggable(Level.INFO)) {
							LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME, "\n CommunicationState found. \n memberId:           " + targetMember.getId() + " ");
						}
						String stringValue = sourceProperty.getValue();
						Integer value = Integer.valueOf(stringValue);
						Integer value2 = null;
						// Map the communication state to an operating state
						if (value.intValue() == 0) {
							value2 = UNKNOWN;
						}
						else if (value.intValue() == 1) {
							value2 = NOT_AVAILABLE;
						}
						else if (value.intValue() == 2) {
							value2 = STARTED;
						}
						else if (value.intValue() == 3) {
							value2 = NOT_AVAILABLE;
						}
						else if (value.intValue() == 4) {
							value2 = NOT_AVAILABLE;
						}
						else {
							value2 = UNKNOWN;
						}
						// The KVM CommunicationState is replaced by a synthetic OperatingState
						// property carrying the mapped value. The STATE check and conversion below
						// then treat it like a real operating state. The mapping matches the one
						// in reconcileExistingHost: 2 gives 8, while 1, 3 and 4 give 1.
						sourceProperty = new Property("OperatingState", value2, 7);
					}
				}
				String targetPropertyName = targetPropertyMappingData.getName();
				// The target name is compared with STATE ignoring case, so any casing of the
				// mapped name is treated as the member state.
				if (targetPropertyName.equalsIgnoreCase(STATE_PROPERY_NAME)) {
					currentMemberState = targetMember.getState();
					if (currentMemberState != null) {
						isMemberInService = currentMemberState.equals(IN_SERVICE);
					}
					if (LOGGER.isLoggable(Level.INFO)) {
						LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME, "\n Member State property IN_SERVICE: " + isMemberInService + " " + "\n" + " memberId:           " + targetMember.getId() + " ");
					}
					// While the cached member is IN_SERVICE (2), an incoming STATE value is never
					// written. The listener is told instead, and the early return also skips the
					// PROPERTY_CHANGED notification below.
					if (isMemberInService) {
						RCSServerResourceListener.setDCMHostToInServiceState(targetMember);
						if (LOGGER.isLoggable(Level.FINER)) {
							LOGGER.exiting(CLASSNAME, METHODNAME, "\n Ignoring the Operating State property Change when the member is IN_SERVICE. \n memberId:           " + targetMember.getId() + " ");
						}
						return;
					}
					if (LOGGER.isLoggable(Level.INFO)) {
						LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME, "\n Property in question is the STATE property, But the Member is NOT IN_SERVICE state, resuming the normal property changes. \n memberId:           "
							+ targetMember.getId() + " ");
					}
				}
				else {
					if (LOGGER.isLoggable(Level.INFO)) {
						LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME,
							"\n Property in question is not the STATE property, resuming the normal property changes. \n memberId:           " + targetMember.getId() + " ");
					}
				}
			}
			String srcDataType = sourcePropertyMappingData.getDataType();
			String targetDataType = targetPropertyMappingData.getDataType();
			// Obtain the actual value
			Object sourceValue = sourceProperty.getValueObject();
			if (sourceValue != null) {
				String targetPropertyName = targetPropertyMappingData.getName();
				// The data type names are compared ignoring case. Equal types copy the value as
				// is, and different types go through convertToTargetType.
				if (!srcDataType.equalsIgnoreCase(targetDataType)) {
					Object targetValue = convertToTargetType(sourceValue, sourcePropertyMappingData, targetPropertyMappingData);
					if (targetValue != null) {
						// Set the data object property value with a property
						// object
						targetEntity.setProperty(targetPropertyName, targetValue);
						if (LOGGER.isLoggable(Level.FINER)) {
							LOGGER.entering(CLASSNAME, METHODNAME, new Object[] { "\n targetEntity:       " + targetEntity, "\n property:           " + sourceProperty,
								"\n target property name:  " + targetPropertyName, "\n target property value: " + targetValue });
						}
					}
				}
				else {
					// Set the data object property value with a property
					// object
					targetEntity.setProperty(targetPropertyName, sourceValue);
					if (LOGGER.isLoggable(Level.FINER)) {
						LOGGER.entering(CLASSNAME, METHODNAME, new Object[] { "\n targetEntity:       " + targetEntity, "\n property:           " + sourceProperty,
							"\n target property name:  " + targetPropertyName, "\n target property value: " + sourceValue });
					}
				}
			}
			// The notification depends only on the mapping's notify flag and NOTIFY_ENABLE_FLAG.
			// It is raised even when the source value was null or the conversion produced null and
			// nothing was written.
			boolean isNotify = targetPropertyMappingData.isNotify();
			// NOTIFY_ENABLE_FLAG is a static shared by every caller. The bulk sync methods clear
			// it so that mapping many properties does not raise one notification per property.
			if (isNotify && NOTIFY_ENABLE_FLAG) {
				Long id = null;
				String ensembleId = null;
				String affectedObject = null;
				boolean processRequest = true;
				if (targetEntity instanceof Member) {
					affectedObject = "MEMBER";
					id = ((Member) targetEntity).getId();
					ensembleId = ((Member) targetEntity).getEnsembleId();
				}
				else if (targetEntity instanceof VirtualServer) {
					affectedObject = "VS";
					id = ((VirtualServer) targetEntity).getId();
					ensembleId = ((VirtualServer) targetEntity).getEnsembleId();
				}
				else if (targetEntity instanceof VirtualSystemCollection) {
					affectedObject = "VSC";
					id = ((VirtualSystemCollection) targetEntity).getId();
					Ensemble ensemble = ((VirtualSystemCollection) targetEntity).getEnsemble();
					ensembleId = ensemble.getId();
				}
				else {
					processRequest = false;
				}
				String name = targetPropertyMappingData.getName();
				// Only Member, VirtualServer and VirtualSystemCollection targets produce a
				// notification. Any other entity type, or a null target name, is only logged.
				if (name != null && processRequest) {
					BaseObjectUtils.objectChangeNotification("PROPERTY_CHANGED", affectedObject, id.toString(), ensembleId, name);
				}
				else {
					if (LOGGER.isLoggable(Level.FINEST)) {
						LOGGER.log(Level.FINEST, CLASSNAME + "." + "setPropertyValue()" + "\n" + " " + "PROPERTY_CHANGED".toString() + " " + "\n" + " systemPoolId:       " + ensembleId + "\n" + " OID:                " + id + "\n"
							+ " name:               " + name);
					}
				}
			}
		}
		catch (Exception e) {
			LOGGER.throwing(CLASSNAME, METHODNAME, e);
		}
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASSNAME, METHODNAME, new Object[0]);
		}
	}

	public static void checkEncapsulate(EntityBase targetEntity, IManageableElement source, String targetPropertyName) throws LocalEnsembleException {
		final String METHODNAME = "checkEncapsulate";
		// Upper-casing with Locale.ENGLISH keeps the comparison independent of the default locale,
		// which can map 'i' to a different uppercase letter.
		if ("IS_ENCAPSULATED".equals(targetPropertyName.toUpperCase(Locale.ENGLISH))) {
			// Any non-positive OID here means no workload was found. Only the first related
			// WorkloadInstance reached by "employs" is used.
			Long wlOID = -5L; // invalid VSC
			ResourceInstance[] workload = DirectorUtils.getRelatedResources(DirectorUtils.getResourceInstance(source), "employs", OBJECT_TYPE_WORKLOAD_INSTANCE);

			if (workload != null && workload.length > 0) {
				ResourceInstance wl = workload[0];
				Property p = wl.getProperty("OID");
				wlOID = Long.valueOf(p.getValueObject().toString());
			}

			if (wlOID > 0) {
				// Encapsulated so pull out of default VSC and place in correct vsc
				VirtualSystemCollection vsc = VirtualSystemCollection.get(wlOID);
				VirtualServer vs = (VirtualServer) targetEntity;
				VirtualSystemCollection oldVSC = vs.getVsc();
				if (oldVSC != null) {
					// The VS leaves its current VSC before it joins the workload's VSC, so it is
					// never listed in both. A missing VSC for the workload OID is created and
					// saved first, so the VS can reference a stored collection.
					oldVSC.removeVirtualSystemDefinition(vs);
					oldVSC.save();
				}
				if (vsc == null) {
					// Need to create
					vsc = VirtualSystemCollection.create(wlOID);
					vsc.setOid(wlOID);
					// The new VSC joins the VS's ensemble, so the collection and its member stay
					// within one ensemble.
					vsc.setEnsemble(Ensemble.get(vs.getEnsembleId()));
					// make sure we save the newly created vsc
					vsc.save();
					if (LOGGER.isLoggable(Level.FINE)) {
						LOGGER.logp(Level.FINE, CLASSNAME, "checkEncapsulate", " Created new VSC: " + wlOID);
					}
				}
				// The VSC is written as a property and the VS is saved before it is added to the
				// collection, so the stored collection references a saved VS.
				vs.setProperty("VSC", vsc);
				vs.setIsEncapsulated(true);
				vs.save();
				vsc.addVirtualServer(vs);
				vsc.save();
				if (LOGGER.isLoggable(Level.FINE)) {
					LOGGER.logp(Level.FINE, CLASSNAME, "checkEncapsulate", " Associated VS with VSC: " + wlOID);
				}
				if (LOGGER.isLoggable(Level.FINEST)) {
					String out = vs.toString() + "/n" + vsc.toString();
					LOGGER.logp(Level.FINEST, CLASSNAME, "checkEncapsulate", out);
				}
				// This may change the compliance state (as the moved VS becomes
				// active when it otherwise is not)
				BaseUtils.checkCompliance(vs.getEnsembleId());
			}
			else {
				if (LOGGER.isLoggable(Level.WARNING)) {
					LOGGER.logp(Level.WARNING, CLASSNAME, METHODNAME, " Unable to determine WL OID for encapsualted VS. ");
				}
			}
		}
	}

	/**
	 * Convert the data object property value to the destination date type.
	 *
	 * @param sourceValue
	 *            value to be converted.
	 *
	 * @param sourcePropertyMappingData
	 *            Source property mapping, holding the source data type.
	 *
	 * @param targetPropertyMappingData
	 *            Destination property mapping, holding the destination data type.
	 *
	 * @return Converted value.
	 */
	private Object convertToTargetType(Object sourceValue, PropertyObject sourcePropertyMappingData, PropertyObject targetPropertyMappingData) {
		final String METHODNAME = "convertToTargetType";
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASSNAME, METHODNAME, new Object[] { "\n object:             " + sourceValue, "\n propertyObject:     " + sourcePropertyMappingData, "\n propertyObject:     " + targetPropertyMappingData });
		}
		Object targetValue = null;
		try {
			String srcDataType = sourcePropertyMappingData.getDataType();
			String targetDataType = targetPropertyMappingData.getDataType();

			// Only three target data types are converted. Any other mismatch yields null, so the
			// property is not set.
			if (targetDataType.equalsIgnoreCase(POWER_STATE_DATA_TYPE)) {
				// Covert from src data type to startup data type.
				targetValue = getPowerState((Integer) sourceValue);
			}

			//
			// Availability policy is stored as a string.
			//
			else if (targetDataType.equalsIgnoreCase(AVAILABILITY_POLICY_DATA_TYPE)) {
				targetValue = getAvailabilityPolicy(sourceValue);

			}

			//
			// Automation policy is stored as a string.
			//
			else if (targetDataType.equalsIgnoreCase(AUTOMATION_POLICY_DATA_TYPE)) {
				targetValue = getAutomationPolicy(sourceValue);
			}
			else {
				LOGGER.logp(Level.INFO, CLASSNAME, "convertToTargetType", "\n No Data Type conversion is available form. \n srcDataType:    " + srcDataType + "\n" + " targetDataType: " + targetDataType + "\n");

			}
		}
		catch (Exception e) {
			LOGGER.throwing(CLASSNAME, "convertToTargetType", e);
		}
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASSNAME, "convertToTargetType", new Object[] { "\ntargetValue: " + targetValue });
		}
		return targetValue;
	}

	public VirtualServer.PowerState getPowerState(Integer sourcePropertyValue) {
		final String METHODNAME = "getPowerState";
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASSNAME, METHODNAME, new Object[] { "\n Operating State " + sourcePropertyValue.toString() });
		}
		//
		// Group the operating states into functional power state groups.
		//
		VirtualServer.PowerState powerState = VirtualServer.PowerState.UNKNOWN;
		// A null argument throws NullPointerException on unboxing. convertToTargetType catches it
		// and returns null. The cases follow this class's operating-state constants. STOPPED and
		// IN_ERROR become HALTED. IN_SERVICE, ABORTED, DORMANT, SUSPENDED and INACTIVE become
		// SUSPENDED. STANDBY becomes PAUSED. UNKNOWN, NOT_AVAILABLE, WAITING_FOR_INPUT and any
		// value outside 0..23 become UNKNOWN. All others become RUNNING.
		switch (sourcePropertyValue) {
			case UNKNOWN:
				powerState = VirtualServer.PowerState.UNKNOWN;
				break;
			case NOT_AVAILABLE:
				powerState = VirtualServer.PowerState.UNKNOWN;
				break;
			case IN_SERVICE:
				powerState = VirtualServer.PowerState.SUSPENDED;
				break;
			case STARTING:
				powerState = VirtualServer.PowerState.RUNNING;
				break;
			case STOPPING:
				powerState = VirtualServer.PowerState.RUNNING;
				break;
			case STOPPED:
				powerState = VirtualServer.PowerState.HALTED;
				break;
			case ABORTED:
				powerState = VirtualServer.PowerState.SUSPENDED;
				break;
			case DORMANT:
				powerState = VirtualServer.PowerState.SUSPENDED;
				break;
			case STARTED:
				powerState = VirtualServer.PowerState.RUNNING;
				break;
			case RELOCATING:
				powerState = VirtualServer.PowerState.RUNNING;
				break;
			case EMIGRATING:
				powerState = VirtualServer.PowerState.RUNNING;
				break;
			case IMMIGRATING:
				powerState = VirtualServer.PowerState.RUNNING;
				break;
			case SNAPSHOTTING:
				powerState = VirtualServer.PowerState.RUNNING;
				break;
			case SHUTTING_DOWN:
				powerState = VirtualServer.PowerState.RUNNING;
				break;
			case IN_TEST:
				powerState = VirtualServer.PowerState.RUNNING;
				break;
			case RESETTING:
				powerState = VirtualServer.PowerState.RUNNING;
				break;
			case SUSPENDING:
				powerState = VirtualServer.PowerState.RUNNING;
				break;
			case SUSPENDED:
				powerState = VirtualServer.PowerState.SUSPENDED;
				break;
			case WAITING_FOR_INPUT:
				powerState = VirtualServer.PowerState.UNKNOWN;
				break;
			case STANDBY:
				powerState = VirtualServer.PowerState.PAUSED;
				break;
			case ACTIVE:
				powerState = VirtualServer.PowerState.RUNNING;
				break;
			case INACTIVE:
				powerState = VirtualServer.PowerState.SUSPENDED;
				break;
			case IN_ERROR:
				powerState = VirtualServer.PowerState.HALTED;
				break;
			case DEPLOYING:
				powerState = VirtualServer.PowerState.RUNNING;
				break;
			default:
				powerState = VirtualServer.PowerState.UNKNOWN;
		}

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASSNAME, METHODNAME, new Object[] { "\n Power State " + powerState.toString() });
		}
		return powerState;
	}

	public Object getAutomationPolicy(Object policyFlag) {
		// A null flag stays null, so setPropertyValue writes nothing for this property.
		if (policyFlag != null) {
			return policyFlag.toString();
		}
		return null;
	}

	public Object getAvailabilityPolicy(Object policyFlag) {

		// A null flag stays null, so setPropertyValue writes nothing for this property.
		if (policyFlag != null) {
			return policyFlag.toString();
		}
		return null;
	}

	/**
	 * Utility method to set mobility bits.
	 * 
	 * @param member
	 *            LRTM member entity
	 * @param hostId
	 *            OID of LRTM member
	 * @exception LocalEnsembleException
	 *                If an error occurs
	 */
	public void setMobilityBits(Member member, long hostId) throws LocalEnsembleException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASSNAME, "setMobilityBits()", new Object[] { "\n member:             " + member.toString(), "\n OID:                " + hostId });
		}

		String policy = member.getEnsemble().getPolicy();
		if (LOGGER.isLoggable(Level.INFO)) {
			LOGGER.log(Level.INFO, CLASS + "." + "setMobilityBits()" + "\n" + " policy: " + policy);
		}
		// Mobility bits come from the director only under the HIGHLY_RESILIENT_ON policy. Every
		// other policy, including null, clears both. Index 0 of the returned array is active
		// mobility and index 1 is inactive. A null array clears both bits.
		if (Ensemble.HIGHLY_RESILIENT_ON.equals(policy)) {
			try {
				boolean[] mobilityProperties = DirectorUtils.getActiveMobility(hostId); // [0] active, [1] inactive
				if (mobilityProperties != null && mobilityProperties[0]) {
					member.setActiveLparMobility(1);
				}
				else {
					member.setActiveLparMobility(0);
				}

				if (mobilityProperties != null && mobilityProperties[1]) {
					member.setInactiveLparMobility(1);
				}
				else {
					member.setInactiveLparMobility(0);
				}
			}
			catch (Exception e) {
				// On failure the error is reported, and any bit not yet set keeps its previous
				// value.
				BaseUtils.errorOccured("setMobilityBits()", Level.SEVERE, new LocalEnsembleException(" exception:          " + e, e));
			}
		}
		else {
			/*
			 * Mobility is disabled for every other policy.
			 */
			member.setActiveLparMobility(0);
			member.setInactiveLparMobility(0);
		}
		if (LOGGER.isLoggable(Level.FINER)) {
			String result = //
			"\n activeLparMobility:  " + member.getActiveLparMobility() + "\n" + " inactiveLparMoblity: " + member.getInactiveLparMobility();
			LOGGER.entering(CLASSNAME, "setMobilityBits()", result);
		}
	}

	/**
	 * This replaces the singleton outright, which is the only way to change the mapping map after
	 * creation.
	 */
	public static void setDataSynchronizer(DataSynchronizer ds) {
		dataSynchronizer = ds;
	}
}
