/*
 * Persists a virtual system collection as a JPA entity in table LRTM_VSC, and lets OpenJPA's state
 * manager follow reads and writes of its sixteen persistent fields. Public getters and setters go
 * through static pcGet/pcSet accessors, which use the raw field when no state manager is attached
 * and otherwise report the access or change by field index. Related virtual servers, images and
 * the owning ensemble are replaced by instances found by id through getEM(), and each is given
 * that EntityManager before it is stored or handed out. Static helpers hand out ids from
 * class-wide counters, positive for regular collections and negative for default ones, and find or
 * create the default collection of an ensemble. The field-name, type and flag arrays, every switch
 * statement and pcGetManagedFieldCount share one field order and must stay in step.
 */
package com.ibm.ensemble.local.data.impl;

import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.data.Ensemble;
import com.ibm.ensemble.local.data.EntityBase;
import com.ibm.ensemble.local.data.Image;
import com.ibm.ensemble.local.data.VirtualServer;
import com.ibm.ensemble.local.data.VirtualSystemCollection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Query;
import javax.persistence.Table;

import org.apache.openjpa.enhance.FieldConsumer;
import org.apache.openjpa.enhance.FieldSupplier;
import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.RedefinitionHelper;
import org.apache.openjpa.enhance.StateManager;
import org.apache.openjpa.util.InternalException;
import org.apache.openjpa.util.LongId;

/**
 *   The default VSCs have a ID that is a negative of -1 and lower.  The first defaut VSC will have -1
 *   The second a value of -2, the third a value of -3 and so on.  This implies that
 *   regular VSCs will have values starting at 1 and so on.
 */

@Entity
@Table(name="LRTM_VSC")

public class VirtualSystemCollectionImpl extends VirtualSystemCollection implements PersistenceCapable
{
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n" +
	"Program License Number: L-LHIH-7RRKU8\n" +
	"(C) Copyright Example Corp. 2009, 2010. " +
	"All Rights Reserved.\n" +
	"US Government Users Restricted Rights - Use, " +
	"duplication or\n" +
	"disclosure restricted by GSA ADP Schedule " +
	"Contract with Example Corp.\n\n";

	/**
	 * CLASS supplies the source-class name passed to the entering and exiting log calls in this
	 * class.
	 */
	@SuppressWarnings("unused")
	private static final String CLASS = VirtualSystemCollectionImpl.class.getName();

	/**
	 * LOG serves getVirtualServers; the static methods log through LOGGER instead.
	 */
	@SuppressWarnings("unused")
	private static final Logger LOG = Logger.getLogger(CLASS);

	//Fetch Calls
	public static String SEMA_JPA_FETCH_VSC = "Select x from VirtualSystemCollectionImpl x WHERE x.id = ";
	public static String SEMA_JPA_FETCH_ALL_VSC = "Select x from VirtualSystemCollectionImpl x";
	/**
	 * Only ids above zero belong to regular collections, so this MAX feeds getNextId. When no such
	 * rows exist the aggregate yields a single null value, which getNextId skips.
	 */
	public static String SEMA_JPA_FETCH_MAX_VSC_ID = "Select MAX(x.id) from VirtualSystemCollectionImpl x where x.id > 0";
	/**
	 * MIN over the negative ids feeds getNextDefaultId; with no default rows it yields null, which
	 * is skipped the same way.
	 */
	public static String SEMA_JPA_FETCH_MIN_DEFAULT_VSC_ID = "Select MIN(x.id) from VirtualSystemCollectionImpl x where x.id < 0";
	/**
	 * Loads the default collections of every ensemble; getDefaultVSC filters them by ensemble in
	 * memory.
	 */
	public static String SEMA_JPA_FETCH_ALL_DEFAULT_VSCS = "Select x from VirtualSystemCollectionImpl x where x.id < 0";
	/**
	 * Ends with the comparison operator, so a caller must append the oid value to get a complete
	 * query, as with SEMA_JPA_FETCH_VSC.
	 */
	public static String SEMA_JPA_FETCH_VSC_BY_OID = "Select x from VirtualSystemCollectionImpl x WHERE x.oid = ";

	// Regular VSCs have Ids > 0 that monotonically increase starting at 1
	private static Long lastNextId = 0L;
	// Default VSCs have Ids < 0 that decrement starting at -1 for the first VSC
	private static Long lastNextDefaultId = 0L;

	/**
	 * Primary key: positive for regular collections, negative for default ones. There is no
	 * value-generation annotation, so the value must come from the constructor or setId before the
	 * entity is saved.
	 */
	@Id
	@Column (name="ID")
	protected Long id;

	@Basic
	@Column (name="VSC_NAME")
	protected String name;

	@Basic
	@Column (name="SCHEMA_VERSION")
	protected String schemaVersion;

	@Basic
	@Column (name="SECTIONS")
	protected String sections;

	@Basic
	@Column (name="AVAILABILITY_POLICY")
	protected String availabilityPolicy;

	@Basic
	@Column (name="AUTOMATION_POLICY")
	protected String automationPolicy;

	/**
	 * Inverse side of the relation: mappedBy means the vsc field of VirtualServerImpl owns the
	 * link, so JPA writes membership from the server's side. Loaded eagerly. Persist, refresh and
	 * merge cascade, but remove does not, so removing a collection does not cascade to its
	 * servers.
	 */
	@OneToMany (fetch=FetchType.EAGER, cascade={CascadeType.PERSIST, CascadeType.REFRESH, CascadeType.MERGE}, mappedBy="vsc")
	private Collection<VirtualServerImpl> virtualServers = new HashSet<VirtualServerImpl>();

	/**
	 * Cascade ALL, including remove, so images are persisted, merged and removed together with
	 * this collection. With no mappedBy this is a one-to-many in one direction, which JPA maps
	 * through a join table by default.
	 */
	@OneToMany (cascade=CascadeType.ALL)
	private Collection<ImageImpl> images = new HashSet<ImageImpl>();

	@Basic
	@Column (name="PLACEMENT_REQ")
	protected String placementRequirements;

	@Basic
	@Column (name="SECURITY_REQ")
	protected String securityRequirements;

	@Basic
	@Column (name="STORAGE_REQ")
	protected String storageRequirements;

	@Basic
	@Column (name="REQ_TOKEN")
	protected String requestToken;

	@Basic
	@Column (name="STATE")
	protected String state;

	@Basic
	@Column (name="OID")
	protected Long oid;

	@Lob
	@Column (name="OVF")
	protected String ovf;

	/**
	 * optional=false means an ensemble is required when the row is written; getDefaultVSC sets one
	 * before calling save.
	 */
	@ManyToOne (optional=false)
	private EnsembleImpl ensemble;

	/**
	 * Servers taken out through removeVirtualSystemDefinition, kept on this object only. The name
	 * is absent from pcFieldNames and from every switch, so none of the state-manager hooks read
	 * or write it. Callers read it with getDeletedVS and reset it with removeDeletedVS.
	 */
	private List<VirtualServerImpl> vs_Delete = new ArrayList<VirtualServerImpl>();

    /*
     * Enhancement metadata
     */
    private static int pcInheritedFieldCount;
    /**
     * Field order for all of the metadata: names sorted alphabetically. The position of each name
     * is the relative index used in every switch below and in the accessingField and setting*Field
     * calls; for example, ovf is 7 and virtualServers is 15. pcFieldTypes and pcFieldFlags must
     * follow the same order.
     */
    private static String[] pcFieldNames = {"automationPolicy", "availabilityPolicy", "ensemble", "id", "images",
            "name", "oid", "ovf", "placementRequirements", "requestToken", "schemaVersion", "sections",
            "securityRequirements", "state", "storageRequirements", "virtualServers"};
    private static Class[] pcFieldTypes = {String.class, String.class, EnsembleImpl.class, Long.class,
            Collection.class, String.class, Long.class, String.class, String.class, String.class, String.class,
            String.class, String.class, String.class, String.class, Collection.class};
    /**
     * One flag byte per field, in pcFieldNames order; the array is passed to PCRegistry as it
     * stands.
     */
    private static byte[] pcFieldFlags = {26, 26, 10, 26, 5, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 10};
    /**
     * pcPCSuperclass is never assigned, so it stays null. With pcInheritedFieldCount left at 0,
     * absolute and relative field indices are the same.
     */
    private static Class pcPCSuperclass;
    /**
     * Null while the object is new or unmanaged; every pcGet/pcSet accessor branches on it. Being
     * transient, it is not carried by Java serialization.
     */
    protected transient StateManager pcStateManager;
    /**
     * Marker read by pcIsDetached; also transient.
     */
    private transient Object pcDetachedState;

    static {
        // Registers the field metadata and a prototype instance with OpenJPA when the class loads.
        // OpenJPA calls pcNewInstance on the registered prototype to build managed instances. The
        // prototype comes from the no-argument constructor, so registering it does not call
        // _begin().
        PCRegistry.register(VirtualSystemCollectionImpl.class,
                pcFieldNames, pcFieldTypes, pcFieldFlags, pcPCSuperclass, "VirtualSystemCollectionImpl",
                new VirtualSystemCollectionImpl());
    }

	/**
	 * Returns the next ID for a new Virtual System Collection, starting at 1.
	 */
	public static synchronized Long getNextId() {

		// Holds the class lock for the whole call, so concurrent callers in this JVM get distinct
		// ids. The stored MAX can only raise the cached counter. With a stored max of 7 and
		// lastNextId at 3, the cache jumps to 7 and 8 is returned. With a stored max of 5 and
		// lastNextId at 9 (ids handed out but not yet saved), 10 is returned.
		EntityManager entityMgr = EntityBase.entityMgrFactory.createEntityManager();
		List<Long> eids;
		try {
			Query q = entityMgr.createQuery(SEMA_JPA_FETCH_MAX_VSC_ID);
			eids = ((q != null)?q.getResultList():null);
		} finally {
			// The finally block closes this short-lived manager even when the query throws.
			entityMgr.close();
		}

		// An absent result or a null MAX leaves the cache as it was; on first use with no stored
		// rows the method returns 1.
		if (eids != null && eids.size() > 0) {

			Long maxId = eids.get(0);
			if (maxId!=null && maxId>lastNextId) {
				lastNextId=maxId;
			}
		}
		// Logs lastNextId+1 before the increment, which equals the value returned on the next
		// line.
		if(LOGGER.isLoggable(Level.FINEST)){LOGGER.finest(String.format("Next VSC ID being provided is %d", (lastNextId+1)));}

		// The pre-increment stores the new value in the cache and returns it, so this JVM never
		// hands out the same id twice.
		return ++lastNextId;
	}

	/**
	 * Returns N'th new default ID for a new virtual system collection starting at -1.
	 */
	public static synchronized Long getNextDefaultId() {

		// Mirror of getNextId, counting downward: the stored MIN can only lower the cache. With a
		// stored minimum of -3 and the cache at 0, the cache moves to -3 and -4 is returned. With
		// no default rows stored, the first call returns -1.
		EntityManager entityMgr = EntityBase.entityMgrFactory.createEntityManager();
		List<Long> eids;
		try {
			Query q = entityMgr.createQuery(SEMA_JPA_FETCH_MIN_DEFAULT_VSC_ID);
			eids = ((q != null)?q.getResultList():null);
		} finally {
			entityMgr.close();
		}

		if (eids != null && !eids.isEmpty()) {

			Long minId = eids.get(0);
			// A null MIN, meaning no default collections are stored yet, is skipped.
			if(minId!=null && minId<lastNextDefaultId) {
				lastNextDefaultId=minId;
			}
		}
		if(LOGGER.isLoggable(Level.FINEST)){LOGGER.finest(String.format("Next Default VSC ID being provided is %d", (lastNextDefaultId-1)));}

		// The pre-decrement keeps the cache equal to the last default id issued.
		return --lastNextDefaultId;
	}

	/**
	 * Leaves id null and both collections as the empty HashSets from their initializers, and does
	 * not call _begin(). Used for the registered prototype and by pcNewInstance.
	 */
	public VirtualSystemCollectionImpl(){}

	public VirtualSystemCollectionImpl(Long id) {
		super();
		// Calls _begin() before setting id, as the setters do before each change. The id is
		// written straight to the field rather than through pcSetid, which is enough here because
		// a newly built object has no state manager.
		_begin();
		this.id = id;
	}

	@Override
	public Long getId() {
		// Reads through pcGetid, so a managed instance reports the access to its state manager
		// first; every getter below follows the same pattern.
		return pcGetid(this);
	}

	@Override
	public String getSchemaVersion() {
		return pcGetschemaVersion(this);
	}

	@Override
	public String getSections() {
		return pcGetsections(this);
	}

	@Override
	public void setSchemaVersion(String schemaVersion) {
		// Each setter calls _begin() and then pcSet*, which writes the field directly when
		// unmanaged, or passes the old and new values to the state manager.
		_begin();
		pcSetschemaVersion(this, schemaVersion);
	}


	@Override
	public void setSections(String sections) {
		_begin();
		pcSetsections(this, sections);
	}

	@Override
	public String getPlacementRequirements() {
		return pcGetplacementRequirements(this);
	}

	@Override
	public void setPlacementRequirements(String placementRequirements) {
		_begin();
		pcSetplacementRequirements(this, placementRequirements);
	}

	@Override
	public String getSecurityRequirements() {
		return pcGetsecurityRequirements(this);
	}

	@Override
	public void setSecurityRequirements(String securityRequirements) {
		_begin();
		pcSetsecurityRequirements(this, securityRequirements);
	}

	@Override
	public String getStorageRequirements() {
		return pcGetstorageRequirements(this);
	}

	@Override
	public void setStorageRequirements(String storageRequirements) {
		_begin();
		pcSetstorageRequirements(this, storageRequirements);
	}

	@Override
	public void setVirtualServers(HashSet<VirtualServer> virtualServers) {

		// Replaces the whole collection with managed instances looked up by id through getEM();
		// the caller's objects themselves are not stored. A null argument throws
		// NullPointerException in the loop, whereas setImages returns early. An id with no stored
		// row makes find return null, and the setEM call then throws NullPointerException.
		_begin();
		Set<VirtualServerImpl> vss = new HashSet<VirtualServerImpl>();
		for(VirtualServer vs : virtualServers)
		{
			//look up the Jpa managed instance
			VirtualServerImpl virtualServer = getEM().find(VirtualServerImpl.class, vs.getId());
			// Gives the found server this entity's EntityManager, as every lookup in this class
			// does.
			virtualServer.setEM(getEM());

			vss.add(virtualServer);
		}
		// Reassigning through pcSetvirtualServers lets an attached state manager record the
		// replacement.
		pcSetvirtualServers(this, vss);

	}

	@Override
	public void setImages(Collection<Image> images) {

		// A null collection leaves images unchanged, so this setter cannot empty the field.
		if (images == null) return;

		_begin();
		//copy the incoming collection of Image(s) using the EM to create the Jpa managed resources
		Set<ImageImpl> newImages = new HashSet<ImageImpl>();
		for(Image i : images) {

			// Same lookup rule as setVirtualServers: an unknown id yields null from find and a
			// NullPointerException on setEM, before images is touched.
			ImageImpl imageImpl = getEM().find(ImageImpl.class, i.getId());
			imageImpl.setEM(getEM());
			newImages.add(imageImpl);
		}

		//clear current set and update with the new ones
		pcGetimages(this).clear();
		// The old collection has already been emptied in place, so anything still holding that
		// collection object sees it empty after the field points at the new set.
		pcSetimages(this, newImages);

	}

	@Override
	public String toString() {

		// Every value is read through the pcGet accessors, so printing a managed instance can make
		// the state manager load fields. String.valueOf and StringBuffer.append both print a null
		// value as the text null.
		StringBuffer sb = new StringBuffer();

		sb.append("\n>>>>>>>>>> start of " + this.getClass().getName());
		sb.append("\nID:                         ");
		sb.append(String.valueOf(pcGetid(this)));
		sb.append("\nOID:                        ");
		sb.append(pcGetoid(this));
		sb.append("\nSchemaVersion:              ");
		sb.append(String.valueOf(pcGetschemaVersion(this)));
		sb.append("\nSections:                   ");
		sb.append(String.valueOf(pcGetsections(this)));
		sb.append("\nAvailability Policy:        ");
		sb.append(String.valueOf(pcGetavailabilityPolicy(this)));
		sb.append("\nAutomation Policy:          ");
		sb.append(String.valueOf(pcGetautomationPolicy(this)));

		sb.append("\nVirtualSystemDefinitions:   ");
		// A null or empty collection prints None; otherwise the toString of each element is
		// appended with no separator.
		if (pcGetvirtualServers(this) != null && !pcGetvirtualServers(this).isEmpty()) {
			for (VirtualServerImpl vss : (Collection<VirtualServerImpl>) pcGetvirtualServers(this)) {
				sb.append(String.valueOf(vss));
			}
		}
		else {
			sb.append("\nNone");
		}

		sb.append("\nImages:                     ");
		if (pcGetimages(this) != null && !pcGetimages(this).isEmpty()) {
			for (ImageImpl image: (Collection<ImageImpl>) pcGetimages(this)) {
				sb.append(String.valueOf(image));
			}
		}
		else {
			sb.append("\nNone");
		}

		sb.append("\nPlacementRequirements:      ");
		sb.append(pcGetplacementRequirements(this));
		sb.append("\nSecurityRequirements:       ");
		sb.append(pcGetsecurityRequirements(this));
		sb.append("\nStorageRequirements:        ");
		sb.append(pcGetstorageRequirements(this));
		sb.append("\nRequestToken:               ");
		sb.append(pcGetrequestToken(this));
		sb.append("\nOVF:                        ");
		sb.append(pcGetovf(this));

		sb.append("\n<<<<<<<<<< end of " + this.getClass().getName());

		return sb.toString();
	}

	@Override
	public Iterator<VirtualServer> getVirtualServers() {

		// Returns an iterator over a new HashSet, so calling remove() on it does not change the
		// entity; removeVirtualSystemDefinition is the way to drop a server.
		if (LOG.isLoggable(Level.FINER)) {LOG.entering(CLASS, "getVS()");}

		//copy the current VirtualServer(s), attaching each to the EM
		HashSet<VirtualServer> vsSet = new HashSet<VirtualServer>();
		// Each server is given this entity's EntityManager before it is copied into the returned
		// set.
		Iterator<VirtualServerImpl> iter = pcGetvirtualServers(this).iterator();
		while (iter.hasNext()) {

			VirtualServer vs = iter.next();
			vs.setEM(getEM());
			vsSet.add(vs);
		}

		if (LOG.isLoggable(Level.FINER)) {LOG.exiting(CLASS, "getVS()");}

		return vsSet.iterator();
	}

	@Override
	public void addVirtualServer(VirtualServer virtualServer) {

		// Null is ignored. The server is looked up by id through getEM(), so an unknown id fails
		// at setEM before _begin() runs.
		if (virtualServer == null) return;

		VirtualServerImpl vs = getEM().find(VirtualServerImpl.class, virtualServer.getId());
		vs.setEM(getEM());

		this._begin();
		// Adds to the live collection returned by pcGetvirtualServers. Because the relation is
		// mappedBy vsc, JPA writes the stored link from the server's vsc field.
		pcGetvirtualServers(this).add(vs);
	}

	@Override
	public void removeVirtualSystemDefinition(VirtualServer virtualServer) {

		// Records the server before removing it, so callers can act on it later through
		// getDeletedVS. The cast throws ClassCastException for any other VirtualServer
		// implementation, and a null argument is recorded as a null entry.
		vs_Delete.add((VirtualServerImpl)virtualServer);

		this._begin();
		// Removes by equals from the managed set. If the server is not there, the set is unchanged
		// but the entry added to vs_Delete stays.
		pcGetvirtualServers(this).remove(virtualServer);
	}

	@Override
	public List<VirtualServer> getDeletedVS() {

		// Returns a copy typed as VirtualServer; changing it does not touch vs_Delete, whose
		// entries remain until removeDeletedVS is called.
		List<VirtualServer> vsDeletes = new ArrayList<VirtualServer>();
		for (VirtualServerImpl vs : vs_Delete) {
			vsDeletes.add(vs);
		}
		return vsDeletes;
	}

	@Override
	public void removeDeletedVS() {
		// Meant to follow handling of getDeletedVS; clearing first would lose the pending
		// removals.
		vs_Delete.clear();
	}

	@Override
	public Collection<Image> getImages() {

		// Copies the images into a new list and gives each one this entity's EntityManager; adding
		// to or removing from the result does not change the entity.
		List<Image> list = new ArrayList<Image>();
		for (ImageImpl i : (Collection<ImageImpl>) pcGetimages(this)) {
			i.setEM(getEM());
			list.add(i);
		}
		return list;
	}

	@Override
	public void addImage(Image image) {

		// Null is ignored. Otherwise the managed image with the same id goes into the live
		// collection; an unknown id fails at setEM before _begin() runs.
		if (image != null) {

			ImageImpl i = getEM().find(ImageImpl.class, image.getId());
			i.setEM(getEM());

			this._begin();
			pcGetimages(this).add(i);
		}
	}

	@Override
	public String getOvf() {
		return pcGetovf(this);
	}

	@Override
	public void setOvf(String ovf) {
		_begin();
		pcSetovf(this, ovf);
	}
	@Override
	public String getRequestToken() {
		return pcGetrequestToken(this);
	}
	@Override
	public void setRequestToken(String requestToken) {
		_begin();
		pcSetrequestToken(this, requestToken);
	}
	@Override
	public Long getOid() {
		return pcGetoid(this);
	}
	@Override
	public void setOid(Long oid) {
		_begin();
		pcSetoid(this, oid);
	}

	@Override
	public void setEnsemble(Ensemble ensemble) {

		// A null ensemble is ignored, so the reference cannot be cleared through this method; with
		// optional=false the column needs a value in any case.
		if (ensemble == null) return;

		//retrieved the Jpa managed resource
		EnsembleImpl e = getEM().find(EnsembleImpl.class, ensemble.getId());
		// find returns null for an unknown id, so this line then throws before the field changes.
		e.setEM(getEM());

		_begin();
		pcSetensemble(this, e);
	}

	@Override
	public Ensemble getEnsemble() {

		// The managed ensemble is given this entity's EntityManager before it is returned; a null
		// ensemble is returned as null.
		if (pcGetensemble(this) != null) {

			pcGetensemble(this).setEM(getEM());
		}
		return pcGetensemble(this);
	}
	@Override
	public String getName() {
		return pcGetname(this);
	}
	@Override
	public void setName(String name) {
		_begin();
		pcSetname(this, name);
	}
	@Override
	public String getAvailabilityPolicy() {
		return pcGetavailabilityPolicy(this);
	}
	@Override
	public void setAvailabilityPolicy(String availabilityPolicy) {
		_begin();
		pcSetavailabilityPolicy(this, availabilityPolicy);
	}
	@Override
	public String getAutomationPolicy() {
		return pcGetautomationPolicy(this);
	}
	@Override
	public void setAutomationPolicy(String automationPolicy) {
		_begin();
		pcSetautomationPolicy(this, automationPolicy);
	}
	@Override
	public String getState() {
		return pcGetstate(this);
	}
	@Override
	public void setState(String state) {
		_begin();
		pcSetstate(this, state);
	}
	@Override
	public void delete() {
		remove();
	}

	/**
	 * Returns the default collection of the given ensemble, creating and saving one if none of the
	 * stored negative-id collections belongs to it. The method is synchronized on the class, so
	 * two concurrent calls within this JVM cannot both create a default. Example: with default -1
	 * for ensemble A and -2 for B, a call for B returns -2, and a call for C creates -3.
	 */
	public static synchronized VirtualSystemCollection
	getDefaultVSC(String ensembleId) throws LocalEnsembleException {

		if (LOGGER.isLoggable(Level.FINER)) {LOGGER.entering(CLASS, "getDefaultVSC()",
				new Object[] { "\n systemPoolId:       " + ensembleId });}

		// Both checks report through BaseUtils.errorOccured at SEVERE; the rest of the method
		// relies on a non-null id and a found ensemble.
		if (ensembleId==null) {
			BaseUtils.errorOccured(
					CLASS + "." + "getDefaultVSC()", Level.SEVERE,
					new LocalEnsembleException(
							" No system pool ID. "));
		}

		Ensemble ensemble = Ensemble.get(ensembleId);
		if (ensemble==null) {
			BaseUtils.errorOccured(
					CLASS + "." + "getDefaultVSC()", Level.SEVERE,
					new LocalEnsembleException(
							String.format(" Ensemble %s not found", ensembleId)));
		}

		VirtualSystemCollection vsc=null;

		// Each candidate is given this manager through setEM before its ensemble is read, so the
		// manager must still be open during the loop.
		EntityManager entityMgr = entityMgrFactory.createEntityManager();
		Query q = entityMgr.createQuery(SEMA_JPA_FETCH_ALL_DEFAULT_VSCS);
		List<VirtualSystemCollectionImpl> eids = ((q != null)?q.getResultList():null);

		// Checks the first element for null as well as the list for emptiness.
		if (eids != null  && !eids.isEmpty() && eids.get(0) != null) {

			outerloop:
			for (VirtualSystemCollectionImpl vsci : eids) {

				vsci.setEM(entityMgr);
				// First match wins: the labelled break stops at the first default collection whose
				// ensemble id equals ensembleId, in query result order.
				if (vsci.getEnsemble()!=null &&
						ensembleId.equals(vsci.getEnsemble().getId())) {
					vsc=vsci;
					break outerloop;
				}
			}
		}

		// create the default vsc.
		if (vsc==null) {
			// Closed here because nothing later in this branch uses it.
			entityMgr.close();

			// Takes the next negative id, so a default never collides with the regular ids from
			// getNextId. The ensemble is set before save because optional=false requires it; the
			// token, OVF and policy values are fixed.
			vsc = new VirtualSystemCollectionImpl(VirtualSystemCollectionImpl.getNextDefaultId());
			vsc.setEnsemble(ensemble);
			vsc.setRequestToken("requestToken");
			vsc.setOvf("none");
			vsc.setAvailabilityPolicy(AVAILABILITY_MANAGEMENT_OFF);
			vsc.setAutomationPolicy( AUTOMATE );
			vsc.save();

			if(LOGGER.isLoggable(Level.FINEST)){LOGGER.log(Level.FINEST,
					CLASS + "." + "getDefaultVSC()"+
					" Default VirtualSystemCollection created. " + vsc.toString());}
		}
		else {
			if(LOGGER.isLoggable(Level.FINEST)){LOGGER.log(Level.FINEST,
					CLASS + "." + "getDefaultVSC()"+
					" Default VirtualSystemCollection found. " + vsc.toString());}

		}

		if (LOGGER.isLoggable(Level.FINER)) {LOGGER.exiting(CLASS,
				CLASS + "." + "getDefaultVSC()",vsc);}
		return vsc;
	}

    /*
     * Enhanced methods
     */
    public void setId(java.lang.Long newId) {
        // Unlike the other setters, setId does not call _begin(); it only passes the value through
        // pcSetid.
        pcSetid(this, newId);
    }

    /* (non-Javadoc)
     * @see org.apache.openjpa.enhance.PersistenceCapable#pcGetEnhancementContractVersion()
     */
    public int pcGetEnhancementContractVersion() {
        // pcEnhancerVersion
        return 2;
    }
    
    /**
     * Class resolution helper method
     * 
     * @param string
     * @return the class the name resolves to
     */
    static Class classForName ( String string ) {
        // Turns a missing class into NoClassDefFoundError carrying the original message, so
        // callers handle no checked exception.
        try {
            return Class.forName ( string );
        }
        catch ( ClassNotFoundException e ) {
            throw new NoClassDefFoundError (
                    e.getMessage ( ) );
        }
    }
    
    /**
     * Clears all managed fields.
     */
    protected void pcClearFields() {
        // Nulls every managed field, collections included, so an instance built with
        // clearFields=true has no empty sets until the state manager fills the fields in.
        automationPolicy = null;
        availabilityPolicy = null;
        ensemble = null;
        id = null;
        images = null;
        name = null;
        oid = null;
        ovf = null;
        placementRequirements = null;
        requestToken = null;
        schemaVersion = null;
        sections = null;
        securityRequirements = null;
        state = null;
        storageRequirements = null;
        virtualServers = null;
    }

    public PersistenceCapable pcNewInstance(StateManager stateManager, Object objectId, boolean clearFields) {
        // Builds through the no-argument constructor, optionally nulls the fields, attaches the
        // given state manager and then copies the key from objectId, which must be a LongId. The
        // order matters: clearing after the key copy would wipe id again.
        VirtualSystemCollectionImpl vsc = new VirtualSystemCollectionImpl();
        if (clearFields) {
            vsc.pcClearFields();
        }
        vsc.pcStateManager = stateManager;
        vsc.pcCopyKeyFieldsFromObjectId(objectId);
        return vsc;
    }

    public PersistenceCapable pcNewInstance(StateManager stateManager, boolean clearFields) {
        // Same as the overload above but with no object id, so id is left null for the state
        // manager to fill.
        VirtualSystemCollectionImpl vsc = new VirtualSystemCollectionImpl();
        if (clearFields) {
            vsc.pcClearFields();
        }
        vsc.pcStateManager = stateManager;
        return vsc;
    }

    protected static int pcGetManagedFieldCount() {
        // Must equal the length of pcFieldNames and the number of cases in each switch below.
        return 16;
    }

    public void pcReplaceField(int fieldIndex) {
        // Turns the absolute index used by OpenJPA into this class's position; with no inherited
        // fields the two are equal. A negative result, or a value above 15, throws
        // IllegalArgumentException.
        int relativeIndex = fieldIndex - pcInheritedFieldCount;
        if (relativeIndex < 0) {
            throw new IllegalArgumentException();
        }
        switch (relativeIndex) {
            case 0:
                // The state manager supplies the value to store. String fields use
                // replaceStringField; the others use replaceObjectField with a cast that matches
                // pcFieldTypes.
                automationPolicy = pcStateManager.replaceStringField(this, fieldIndex);
                return;
            case 1:
                availabilityPolicy = pcStateManager.replaceStringField(this, fieldIndex);
                return;
            case 2:
                ensemble = (EnsembleImpl) pcStateManager.replaceObjectField(this, fieldIndex);
                return;
            case 3:
                id = (Long) pcStateManager.replaceObjectField(this, fieldIndex);
                return;
            case 4:
                images = (Collection) pcStateManager.replaceObjectField(this, fieldIndex);
                return;
            case 5:
                name = pcStateManager.replaceStringField(this, fieldIndex);
                return;
            case 6:
                oid = (Long) pcStateManager.replaceObjectField(this, fieldIndex);
                return;
            case 7:
                ovf = pcStateManager.replaceStringField(this, fieldIndex);
                return;
            case 8:
                placementRequirements = pcStateManager.replaceStringField(this, fieldIndex);
                return;
            case 9:
                requestToken = pcStateManager.replaceStringField(this, fieldIndex);
                return;
            case 10:
                schemaVersion = pcStateManager.replaceStringField(this, fieldIndex);
                return;
            case 11:
                sections = pcStateManager.replaceStringField(this, fieldIndex);
                return;
            case 12:
                securityRequirements = pcStateManager.replaceStringField(this, fieldIndex);
                return;
            case 13:
                state = pcStateManager.replaceStringField(this, fieldIndex);
                return;
            case 14:
                storageRequirements = pcStateManager.replaceStringField(this, fieldIndex);
                return;
            case 15:
                virtualServers = (Collection) pcStateManager.replaceObjectField(this, fieldIndex);
                return;
            default:
                throw new IllegalArgumentException();
        }
    }

    public void pcReplaceFields(int[] fieldIndices) {
        // Applies pcReplaceField to each index in order; an invalid index throws part-way, after
        // the earlier fields have already been replaced.
        for (int i = 0; i < fieldIndices.length; i++) {
            pcReplaceField(fieldIndices[i]);
        }
    }

    public void pcProvideField(int fieldIndex) {
        // Works in the opposite direction to pcReplaceField: it hands the current raw value of one
        // field to the state manager, using the same index table.
        int relativeIndex = fieldIndex - pcInheritedFieldCount;
        if (relativeIndex < 0) {
            throw new IllegalArgumentException();
        }
        switch (relativeIndex) {
            case 0:
                pcStateManager.providedStringField(this, fieldIndex, automationPolicy);
                return;
            case 1:
                pcStateManager.providedStringField(this, fieldIndex, availabilityPolicy);
                return;
            case 2:
                pcStateManager.providedObjectField(this, fieldIndex, ensemble);
                return;
            case 3:
                pcStateManager.providedObjectField(this, fieldIndex, id);
                return;
            case 4:
                pcStateManager.providedObjectField(this, fieldIndex, images);
                return;
            case 5:
                pcStateManager.providedStringField(this, fieldIndex, name);
                return;
            case 6:
                pcStateManager.providedObjectField(this, fieldIndex, oid);
                return;
            case 7:
                pcStateManager.providedStringField(this, fieldIndex, ovf);
                return;
            case 8:
                pcStateManager.providedStringField(this, fieldIndex, placementRequirements);
                return;
            case 9:
                pcStateManager.providedStringField(this, fieldIndex, requestToken);
                return;
            case 10:
                pcStateManager.providedStringField(this, fieldIndex, schemaVersion);
                return;
            case 11:
                pcStateManager.providedStringField(this, fieldIndex, sections);
                return;
            case 12:
                pcStateManager.providedStringField(this, fieldIndex, securityRequirements);
                return;
            case 13:
                pcStateManager.providedStringField(this, fieldIndex, state);
                return;
            case 14:
                pcStateManager.providedStringField(this, fieldIndex, storageRequirements);
                return;
            case 15:
                pcStateManager.providedObjectField(this, fieldIndex, virtualServers);
                return;
            default:
                throw new IllegalArgumentException();
        }
    }

    public void pcProvideFields(int[] fieldIndices) {
        // Stops at the first invalid index, after the earlier fields have been provided.
        for (int i = 0; i < fieldIndices.length; i++) {
            pcProvideField(fieldIndices[i]);
        }
    }

    protected void pcCopyField(VirtualSystemCollectionImpl vsc, int fieldIndex) {
        // Copies the raw field from another instance without telling any state manager;
        // collections and the ensemble are shared by reference, not duplicated.
        int relativeIndex = fieldIndex - pcInheritedFieldCount;
        if (relativeIndex < 0) {
            throw new IllegalArgumentException();
        }
        switch (relativeIndex) {
            case 0:
                automationPolicy = vsc.automationPolicy;
                return;
            case 1:
                availabilityPolicy = vsc.availabilityPolicy;
                return;
            case 2:
                ensemble = vsc.ensemble;
                return;
            case 3:
                id = vsc.id;
                return;
            case 4:
                images = vsc.images;
                return;
            case 5:
                name = vsc.name;
                return;
            case 6:
                oid = vsc.oid;
                return;
            case 7:
                ovf = vsc.ovf;
                return;
            case 8:
                placementRequirements = vsc.placementRequirements;
                return;
            case 9:
                requestToken = vsc.requestToken;
                return;
            case 10:
                schemaVersion = vsc.schemaVersion;
                return;
            case 11:
                sections = vsc.sections;
                return;
            case 12:
                securityRequirements = vsc.securityRequirements;
                return;
            case 13:
                state = vsc.state;
                return;
            case 14:
                storageRequirements = vsc.storageRequirements;
                return;
            case 15:
                virtualServers = vsc.virtualServers;
                return;
            default:
                throw new IllegalArgumentException();
        }
    }

    public void pcCopyFields(Object other, int[] fieldIndices) {
        VirtualSystemCollectionImpl vsc = (VirtualSystemCollectionImpl) other;
        // Both objects must share one non-null state manager: different managers give
        // IllegalArgumentException, and a shared null gives IllegalStateException.
        if (vsc.pcStateManager != pcStateManager) {
            throw new IllegalArgumentException();
        }
        if (pcStateManager == null) {
            throw new IllegalStateException();
        }
        for (int i = 0; i < fieldIndices.length; i++) {
            pcCopyField(vsc, fieldIndices[i]);
        }
    }

    public Object pcGetGenericContext() {
        // The status queries below treat a missing state manager as unmanaged and return null or
        // false instead of failing.
        if (pcStateManager == null) {
            return null;
        }
        return pcStateManager.getGenericContext();
    }

    public Object pcFetchObjectId() {
        if (pcStateManager == null) {
            return null;
        }
        return pcStateManager.fetchObjectId();
    }

    public boolean pcIsDeleted() {
        if (pcStateManager == null) {
            return false;
        }
        return pcStateManager.isDeleted();
    }

    public boolean pcIsDirty() {
        if (this.pcStateManager == null) {
            return false;
        }
        StateManager stateManager = this.pcStateManager;
        // RedefinitionHelper.dirtyCheck runs before the dirty flag is read, so OpenJPA's dirty
        // check can update the state manager first.
        RedefinitionHelper.dirtyCheck(stateManager);
        return stateManager.isDirty();
    }

    public boolean pcIsNew() {
        if (pcStateManager == null) {
            return false;
        }
        return pcStateManager.isNew();
    }

    public boolean pcIsPersistent() {
        if (pcStateManager == null) {
            return false;
        }
        return pcStateManager.isPersistent();
    }

    public boolean pcIsTransactional() {
        if (pcStateManager == null) {
            return false;
        }
        return pcStateManager.isTransactional();
    }

    public boolean pcSerializing() {
        if (pcStateManager == null) {
            return false;
        }
        return pcStateManager.serializing();
    }

    public void pcDirty(String fieldName) {
        // With no state manager there is nothing to mark, so the call does nothing.
        if (pcStateManager == null) {
            return;
        }
        pcStateManager.dirty(fieldName);
    }

    public StateManager pcGetStateManager() {
        return pcStateManager;
    }

    public Object pcGetVersion() {
        if (pcStateManager == null) {
            return null;
        }
        return pcStateManager.getVersion();
    }

    public synchronized void pcReplaceStateManager(StateManager stateManager) throws SecurityException {
        // An existing state manager chooses its successor through replaceStateManager, and this
        // field takes whatever it returns; only an unmanaged instance takes the argument directly.
        // The method is synchronized, so two replacements cannot interleave.
        if (this.pcStateManager != null) {
            this.pcStateManager = this.pcStateManager.replaceStateManager(stateManager);
            return;
        }
        this.pcStateManager = stateManager;
    }

    public void pcCopyKeyFieldsToObjectId(FieldSupplier supplier, Object objectId) {
        throw new InternalException();
    }

    public void pcCopyKeyFieldsToObjectId(Object objectId) {
        throw new InternalException();
    }

    public void pcCopyKeyFieldsFromObjectId(FieldConsumer consumer, Object objectId) {
        // objectId must be a LongId, or a ClassCastException is thrown. Index 3 plus the inherited
        // count is id in pcFieldNames, so the consumer receives the key for that field.
        LongId longId = (LongId) objectId;
        consumer.storeObjectField(3 + pcInheritedFieldCount, new Long(longId.getId()));
    }

    public void pcCopyKeyFieldsFromObjectId(Object objectId) {
        LongId longId = (LongId) objectId;
        // Writes the key straight into id without going through pcSetid; pcNewInstance calls this
        // right after attaching the state manager.
        this.id = new Long(longId.getId());
    }

    public Object pcNewObjectIdInstance(Object key) {
        // The key must be a String, from which LongId builds its numeric id; any other key type
        // throws ClassCastException.
        return new LongId(VirtualSystemCollectionImpl.class, (String) key);
    }

    public Object pcNewObjectIdInstance() {
        // Reads id directly, without accessingField, to build the identity object.
        return new LongId(VirtualSystemCollectionImpl.class, id);
    }
    
    /**
     * public String getAutomationPolicy() 
     * 
     * @param vsc
     */
    protected static final String pcGetautomationPolicy(VirtualSystemCollectionImpl vsc) {
        // The pattern for every pcGet accessor below: an unmanaged instance returns the field as
        // it is, while a managed one first calls accessingField with the field's index, so the
        // state manager can load the value before it is read. Index 0 is the position of
        // automationPolicy in pcFieldNames.
        if (vsc.pcStateManager == null)
            return vsc.automationPolicy;
        vsc.pcStateManager.accessingField(pcInheritedFieldCount + 0);
        return vsc.automationPolicy;
    }
    
    /**
     * public void setAutomationPolicy(String automationPolicy)
     * 
     * @param vsc
     * @param newValue
     */
    protected static final void pcSetautomationPolicy(VirtualSystemCollectionImpl vsc,
            java.lang.String newValue) {
        if (vsc.pcStateManager == null) {
            vsc.automationPolicy = newValue;
            return;
        }
        // The pattern for every pcSet accessor: a managed instance does not write the field
        // itself; the state manager receives the old and new values and takes charge of storing
        // the field.
        vsc.pcStateManager.settingStringField(vsc,
                pcInheritedFieldCount + 0, vsc.automationPolicy, newValue, 0);
    }

    /**
     * public String getAvailabilityPolicy() 
     * 
     * @param vsc
     */
    protected static final String pcGetavailabilityPolicy(VirtualSystemCollectionImpl vsc) {
        if (vsc.pcStateManager == null)
            return vsc.availabilityPolicy;
        vsc.pcStateManager.accessingField(pcInheritedFieldCount + 1);
        return vsc.availabilityPolicy;
    }
    
    /**
     * public void setAvailabilityPolicy(String availabilityPolicy)
     * 
     * @param vsc
     * @param newValue
     */
    protected static final void pcSetavailabilityPolicy(VirtualSystemCollectionImpl vsc,
            java.lang.String newValue) {
        if (vsc.pcStateManager == null) {
            vsc.availabilityPolicy = newValue;
            return;
        }
        vsc.pcStateManager.settingStringField(vsc,
                pcInheritedFieldCount + 1, vsc.availabilityPolicy, newValue, 0);
    }

    /**
     * public Ensemble getEnsemble()
     * 
     * @param vsc
     */
    private static final EnsembleImpl pcGetensemble(VirtualSystemCollectionImpl vsc) {
        if (vsc.pcStateManager == null)
            return vsc.ensemble;
        // Index 2 matches ensemble in pcFieldNames.
        vsc.pcStateManager.accessingField(pcInheritedFieldCount + 2);
        return vsc.ensemble;
    }
    
    /**
     * public void setEnsemble(Ensemble ensemble)
     * 
     * @param vsc
     * @param newValue
     */
    private static final void pcSetensemble(VirtualSystemCollectionImpl vsc,
            EnsembleImpl newValue) {
        if (vsc.pcStateManager == null) {
            vsc.ensemble = newValue;
            return;
        }
        // Object-typed fields go through settingObjectField rather than settingStringField.
        vsc.pcStateManager.settingObjectField(vsc,
                pcInheritedFieldCount + 2, vsc.ensemble, newValue, 0);
    }

    /**
     * public Long getId() 
     * 
     * @param vsc
     */
    protected static final Long pcGetid(VirtualSystemCollectionImpl vsc) {
        if (vsc.pcStateManager == null)
            return vsc.id;
        // Index 3 is id, the same index that pcCopyKeyFieldsFromObjectId hands to its consumer.
        vsc.pcStateManager.accessingField(pcInheritedFieldCount + 3);
        return vsc.id;
    }
    
    /**
     * public void setId(Long id)
     * 
     * @param vsc
     * @param newValue
     */
    protected static final void pcSetid(VirtualSystemCollectionImpl vsc,
            java.lang.Long newValue) {
        if (vsc.pcStateManager == null) {
            vsc.id = newValue;
            return;
        }
        vsc.pcStateManager.settingObjectField(vsc,
                pcInheritedFieldCount + 3, vsc.id, newValue, 0);
    }

    /**
     * public Collection<Image> getImages()
     * 
     * @param vsc
     */
    private static final Collection pcGetimages(VirtualSystemCollectionImpl vsc) {
        if (vsc.pcStateManager == null)
            return vsc.images;
        // Index 4 is images; the live collection returned here is what addImage and setImages
        // change in place.
        vsc.pcStateManager.accessingField(pcInheritedFieldCount + 4);
        return vsc.images;
    }
    
    /**
     * public void setImages(Collection<Image> images)
     * 
     * @param vsc
     * @param newValue
     */
    private static final void pcSetimages(VirtualSystemCollectionImpl vsc,
            Collection newValue) {
        if (vsc.pcStateManager == null) {
            vsc.images = newValue;
            return;
        }
        // Replacing the collection reports the old and the new collection to the state manager as
        // one change of field 4.
        vsc.pcStateManager.settingObjectField(vsc,
                pcInheritedFieldCount + 4, vsc.images, newValue, 0);
    }

    /**
     * public String getName() 
     * 
     * @param vsc
     */
    protected static final String pcGetname(VirtualSystemCollectionImpl vsc) {
        if (vsc.pcStateManager == null)
            return vsc.name;
        vsc.pcStateManager.accessingField(pcInheritedFieldCount + 5);
        return vsc.name;
    }
    
    /**
     * public void setName(String name)
     * 
     * @param vsc
     * @param newValue
     */
    protected static final void pcSetname(VirtualSystemCollectionImpl vsc,
            java.lang.String newValue) {
        if (vsc.pcStateManager == null) {
            vsc.name = newValue;
            return;
        }
        vsc.pcStateManager.settingStringField(vsc,
                pcInheritedFieldCount + 5, vsc.name, newValue, 0);
    }

    /**
     * public Long getOid() 
     * 
     * @param vsc
     */
    protected static final Long pcGetoid(VirtualSystemCollectionImpl vsc) {
        if (vsc.pcStateManager == null)
            return vsc.oid;
        vsc.pcStateManager.accessingField(pcInheritedFieldCount + 6);
        return vsc.oid;
    }
    
    /**
     * public void setOid(Long oid)
     * 
     * @param vsc
     * @param newValue
     */
    protected static final void pcSetoid(VirtualSystemCollectionImpl vsc,
            java.lang.Long newValue) {
        if (vsc.pcStateManager == null) {
            vsc.oid = newValue;
            return;
        }
        vsc.pcStateManager.settingObjectField(vsc,
                pcInheritedFieldCount + 6, vsc.oid, newValue, 0);
    }

    /**
     * public String getOvf()
     * 
     * @param vsc
     */
    protected static final String pcGetovf(VirtualSystemCollectionImpl vsc) {
        if (vsc.pcStateManager == null)
            return vsc.ovf;
        // Index 7 is ovf, the @Lob column.
        vsc.pcStateManager.accessingField(pcInheritedFieldCount + 7);
        return vsc.ovf;
    }
    
    /**
     * public void setOvf(String ovf)
     * 
     * @param vsc
     * @param newValue
     */
    protected static final void pcSetovf(VirtualSystemCollectionImpl vsc,
            java.lang.String newValue) {
        if (vsc.pcStateManager == null) {
            vsc.ovf = newValue;
            return;
        }
        vsc.pcStateManager.settingStringField(vsc,
                pcInheritedFieldCount + 7, vsc.ovf, newValue, 0);
    }

    /**
     * public String getPlacementRequirements()
     * 
     * @param vsc
     */
    protected static final String pcGetplacementRequirements(VirtualSystemCollectionImpl vsc) {
        if (vsc.pcStateManager == null)
            return vsc.placementRequirements;
        vsc.pcStateManager.accessingField(pcInheritedFieldCount + 8);
        return vsc.placementRequirements;
    }
    
    /**
     * public void setPlacementRequirements(String placementRequirements) 
     * 
     * @param vsc
     * @param newValue
     */
    protected static final void pcSetplacementRequirements(VirtualSystemCollectionImpl vsc,
            java.lang.String newValue) {
        if (vsc.pcStateManager == null) {
            vsc.placementRequirements = newValue;
            return;
        }
        vsc.pcStateManager.settingStringField(vsc,
                pcInheritedFieldCount + 8, vsc.placementRequirements, newValue, 0);
    }

    /**
     * public String getRequestToken() 
     * 
     * @param vsc
     */
    protected static final String pcGetrequestToken(VirtualSystemCollectionImpl vsc) {
        if (vsc.pcStateManager == null)
            return vsc.requestToken;
        vsc.pcStateManager.accessingField(pcInheritedFieldCount + 9);
        return vsc.requestToken;
    }
    
    /**
     * public void setRequestToken(String requestToken)
     * 
     * @param vsc
     * @param newValue
     */
    protected static final void pcSetrequestToken(VirtualSystemCollectionImpl vsc,
            java.lang.String newValue) {
        if (vsc.pcStateManager == null) {
            vsc.requestToken = newValue;
            return;
        }
        vsc.pcStateManager.settingStringField(vsc,
                pcInheritedFieldCount + 9, vsc.requestToken, newValue, 0);
    }
    
    /**
     * public String getSchemaVersion()
     * 
     * @param vsc
     */
    protected static final String pcGetschemaVersion(VirtualSystemCollectionImpl vsc) {
        if (vsc.pcStateManager == null)
            return vsc.schemaVersion;
        vsc.pcStateManager.accessingField(pcInheritedFieldCount + 10);
        return vsc.schemaVersion;
    }
    
    /**
     * public void setSchemaVersion(String schemaVersion)
     * 
     * @param vsc
     * @param newValue
     */
    protected static final void pcSetschemaVersion(VirtualSystemCollectionImpl vsc,
            java.lang.String newValue) {
        if (vsc.pcStateManager == null) {
            vsc.schemaVersion = newValue;
            return;
        }
        vsc.pcStateManager.settingStringField(vsc,
                pcInheritedFieldCount + 10, vsc.schemaVersion, newValue, 0);
    }

    /**
     * public String getSections() 
     * 
     * @param vsc
     */
    protected static final String pcGetsections(VirtualSystemCollectionImpl vsc) {
        if (vsc.pcStateManager == null)
            return vsc.sections;
        vsc.pcStateManager.accessingField(pcInheritedFieldCount + 11);
        return vsc.sections;
    }
    
    /**
     * public void setSections(String sections)
     * 
     * @param vsc
     * @param newValue
     */
    protected static final void pcSetsections(VirtualSystemCollectionImpl vsc,
            java.lang.String newValue) {
        if (vsc.pcStateManager == null) {
            vsc.sections = newValue;
            return;
        }
        vsc.pcStateManager.settingStringField(vsc,
                pcInheritedFieldCount + 11, vsc.sections, newValue, 0);
    }

    /**
     * public String getSecurityRequirements()
     * 
     * @param vsc
     */
    protected static final String pcGetsecurityRequirements(VirtualSystemCollectionImpl vsc) {
        if (vsc.pcStateManager == null)
            return vsc.securityRequirements;
        vsc.pcStateManager.accessingField(pcInheritedFieldCount + 12);
        return vsc.securityRequirements;
    }
    
    /**
     * public void setSecurityRequirements(String securityRequirements)
     * 
     * @param vsc
     * @param newValue
     */
    protected static final void pcSetsecurityRequirements(VirtualSystemCollectionImpl vsc,
            java.lang.String newValue) {
        if (vsc.pcStateManager == null) {
            vsc.securityRequirements = newValue;
            return;
        }
        vsc.pcStateManager.settingStringField(vsc,
                pcInheritedFieldCount + 12, vsc.securityRequirements, newValue, 0);
    }

    /**
     * public String getState() 
     * 
     * @param vsc
     */
    protected static final String pcGetstate(VirtualSystemCollectionImpl vsc) {
        if (vsc.pcStateManager == null)
            return vsc.state;
        vsc.pcStateManager.accessingField(pcInheritedFieldCount + 13);
        return vsc.state;
    }
    
    /**
     * public void setState(String state)
     * 
     * @param vsc
     * @param newValue
     */
    protected static final void pcSetstate(VirtualSystemCollectionImpl vsc,
            java.lang.String newValue) {
        if (vsc.pcStateManager == null) {
            vsc.state = newValue;
            return;
        }
        vsc.pcStateManager.settingStringField(vsc,
                pcInheritedFieldCount + 13, vsc.state, newValue, 0);
    }

    /**
     * public String getStorageRequirements()
     * 
     * @param vsc
     */
    protected static final String pcGetstorageRequirements(VirtualSystemCollectionImpl vsc) {
        if (vsc.pcStateManager == null)
            return vsc.storageRequirements;
        vsc.pcStateManager.accessingField(pcInheritedFieldCount + 14);
        return vsc.storageRequirements;
    }
    
    /**
     * public void setStorageRequirements(String storageRequirements)
     * 
     * @param vsc
     * @param newValue
     */
    protected static final void pcSetstorageRequirements(VirtualSystemCollectionImpl vsc,
            java.lang.String newValue) {
        if (vsc.pcStateManager == null) {
            vsc.storageRequirements = newValue;
            return;
        }
        vsc.pcStateManager.settingStringField(vsc,
                pcInheritedFieldCount + 14, vsc.storageRequirements, newValue, 0);
    }

    /**
     * public Iterator<VirtualServer> getVirtualServers()
     * 
     * @param vsc
     */
    private static final Collection pcGetvirtualServers(VirtualSystemCollectionImpl vsc) {
        if (vsc.pcStateManager == null)
            return vsc.virtualServers;
        // Index 15, the last entry in pcFieldNames, is virtualServers; addVirtualServer and
        // removeVirtualSystemDefinition change the collection returned here in place.
        vsc.pcStateManager.accessingField(pcInheritedFieldCount + 15);
        return vsc.virtualServers;
    }
    
    /**
     * public void setVirtualServers(HashSet<VirtualServer> virtualServers)
     * 
     * @param vsc
     * @param newValue
     */
    private static final void pcSetvirtualServers(VirtualSystemCollectionImpl vsc,
            Collection newValue) {
        if (vsc.pcStateManager == null) {
            vsc.virtualServers = newValue;
            return;
        }
        vsc.pcStateManager.settingObjectField(vsc,
                pcInheritedFieldCount + 15, vsc.virtualServers, newValue, 0);
    }

    public Boolean pcIsDetached() {
        // When a state manager is attached, its isDetached answer settles the result.
        if (pcStateManager != null) {
            if (pcStateManager.isDetached()) {
                return Boolean.TRUE;
            }
            return Boolean.FALSE;
        }
        // Without a state manager, any detached-state marker other than DESERIALIZED means
        // detached.
        if (pcGetDetachedState() != null && pcGetDetachedState() != PersistenceCapable.DESERIALIZED) {
            return Boolean.TRUE;
        }
        // pcisDetachedStateDefinitive returns false, so an unmanaged instance with no marker
        // yields null, meaning unknown, rather than FALSE.
        if (!pcisDetachedStateDefinitive()) {
            return null;
        }
        return Boolean.FALSE;
    }

    private boolean pcisDetachedStateDefinitive() {
        return false;
    }

    public Object pcGetDetachedState() {
        return pcDetachedState;
    }

    public void pcSetDetachedState(Object detachedState) {
        // Stores the marker that pcIsDetached reads later; null or DESERIALIZED do not count as
        // detached.
        this.pcDetachedState = detachedState;
    }
    
}
