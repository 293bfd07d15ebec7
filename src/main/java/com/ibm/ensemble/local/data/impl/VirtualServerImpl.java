package com.ibm.ensemble.local.data.impl;

import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.data.EntityBase;
import com.ibm.ensemble.local.data.Image;
import com.ibm.ensemble.local.data.Member;
import com.ibm.ensemble.local.data.NetworkInterface;
import com.ibm.ensemble.local.data.VirtualServer;
import com.ibm.ensemble.local.data.VirtualSystemCollection;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.Id;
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

/** Implementation class backing {@link VirtualServer}.
 */
@Entity
@Table(name = "LRTM_VS")
public class VirtualServerImpl extends VirtualServer implements PersistenceCapable {

    private static final String COPYRIGHT =
	"\n\nLicensed Materials - Property of Example Vendor" +
	"\nProgram License Number: L-LHIH-7RRKU8" +
	"\n(C) Copyright Example Vendor Corp. 2009, 2010. All Rights Reserved." +
	"\nUS Government Users Restricted Rights - Use, duplication or" +
	"\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";

	protected static final Class<VirtualServerImpl> CLASS = VirtualServerImpl.class;
	/**
	 * Used as the prefix of the delete() log message.
	 */
	protected static final String CLASSNAME = CLASS.getName();

	public static final String SEMA_JPA_FETCH_VS_ALL = "Select x from VirtualServerImpl x";
	public static final String SEMA_JPA_FETCH_MAX_VS_ID = "Select MAX(x.id) from VirtualServerImpl x";
	/**
	 * These two end in "= " so the caller appends the key value to complete the query.
	 */
	public static final String SEMA_JPA_FETCH_VS = "Select x from VirtualServerImpl x WHERE x.id = ";
	public static final String SEMA_JPA_FETCH_VS_BY_OID = "Select x from VirtualServerImpl x WHERE x.oid = ";
	
	/**
	 * Shared by all instances and written only inside the synchronized getNextId; starting at 0
	 * makes the first id on an empty table 1.
	 */
	private static Long lastNextId = 0L;
	
	/** The Virtual Server ID. */
	@Id
	@Column(name="ID")
	protected Long id;

	/** The OID of the virtualsystem resource associated with this
	 *  VirtualServer instance.
	 */
	@Basic
	@Column(name="OID")
	protected Long oid;

	/** The Member object that currently hosts this virtual server. */
	@ManyToOne(optional = true)
	private MemberImpl member;

	/** VM memory portion of allocatable memory */
    @Basic
    @Column(name="TOTAL_MEMORY")
    protected Long totalMemory = 0l;

    /** The Image object associated with this virtual server */
    @ManyToOne(cascade = CascadeType.ALL )
    private ImageImpl image;
    
	/** The name of this virtual server. */
	@Basic
	@Column(name = "VS_NAME")
	protected String name;

	/** The schema version string */
	@Basic
	@Column(name = "SCHEMA_VERSION")
	protected String schemaVersion;

	/** The sections of the profile */
	@Basic
	@Column(name = "SECTIONS")
	protected String sections;

	/** The OS type. */
	@Basic
	@Column(name = "OS_TYPE")
	protected Integer osType;

	/** The address width of the operating system. */
    @Basic
    @Column(name="ADDRESS_WIDTH")
    protected Integer addressWidth;

    /** The OS Version */
    @Basic
    @Column(name="OS_VERSION")
    protected String osVersion;

    /** The virtual server's interfaces */
    @OneToMany(cascade = CascadeType.ALL)
    protected Set<NetworkInterfaceImpl> networkInterfaces = new HashSet<NetworkInterfaceImpl>();

    /** The Virtual Server's <code>Security Label</code>. */
    @Basic
    @Column(name="SECURITY_LABEL")
    protected String securityLabel;

    /** The isolation policy indicator. */
    @Basic
    @Column(name="ISOLATION_POLICY")
    protected String isolationPolicy;

    /** Number of virtual CPUs */
    @Basic
    @Column(name="VCPUS")
    protected Integer vCpus = 0;

    /** The amount of memory guaranteed to be available
     * to the Virtual Server.
     * */
    @Basic
    @Column(name="MEMORY_RESERVATION")
    protected Long memoryReservation = 0l;

    /** The maximum amount of memory that the Virtual Server
     * can consume.
     * */
    @Basic
    @Column(name="MEMORY_LIMIT")
    protected Long memoryLimit = 0l;

    /** The memory shares indicator. */
    @Basic
    @Column(name="MEMORY_SHARES")
    protected Integer sharesMem = 0;

    /** The amount of CPU guaranteed to be
     * available to the Virtual Server.
     * */
    @Basic
    @Column(name="CPU_RESERVATION")
    protected Long cpuReservation = 0l;

    /** The maximum amount of CPU resources
     * that the Virtual Server can consume.
     * */
    @Basic
    @Column(name="CPU_LIMIT")
    protected Long cpuLimit = 0l;

    /** The CPU shares indicator. */
    @Basic
    @Column(name="CPU_SHARES")
    protected Integer sharesCpu = 0;

    /** The Virtual Server's current power state */
    @Basic
    @Column(name="POWER_STATE")
    protected PowerState powerState;

    /** The number of disks for this Virtual Server */
    @Basic
    @Column(name="NUM_OF_DISKS")
    protected Integer numOfDisks;

    /** The number of Ethernet adapters for this Virtual Server */
    @Basic
    @Column(name="NUM_OF_ETH_ADAPTERS")
    protected Integer numOfEthernetAdapters;
    
    /**
     * Defaults to true for new instances; pcClearFields sets it to null.
     */
    @Basic
    @Column(name="IS_ENCAPSULATED")
    protected Boolean isEncapsulated = true;

    /** The previous host before being hosted on current host */
	@Basic
	@Column(name="PREVIOUSHOST")
	protected String previousHost;

	/** The VirtualSystemCollection that this VirtualServer is part of. */
	@ManyToOne(optional = true)
	protected VirtualSystemCollectionImpl vsc = null;


	/**
	 * get next Virtual Server ID
	 */
	public static synchronized Long getNextId() {
		// Synchronized on the class so two callers in this JVM never get the same value. The
		// stored maximum is merged with the last value handed out, so an id already issued but not
		// yet stored is not issued again. Example: stored maximum 40 and lastNextId 42 gives 43;
		// stored maximum 50 and lastNextId 42 gives 51.
		EntityManager entityMgr = EntityBase.entityMgrFactory.createEntityManager();
		List<Long> eids;
		try {
			Query q =  entityMgr.createQuery(SEMA_JPA_FETCH_MAX_VS_ID);
			eids = q !=  null ? q.getResultList() : null;
		} finally {
			entityMgr.close();
		}
		// On an empty table MAX yields null, so lastNextId is kept as it is; with no rows and a
		// fresh start the first id is 1.
		if (eids != null && !eids.isEmpty()) {
			Long maxId = eids.get(0);
			if (maxId != null && maxId > lastNextId) {
				lastNextId = maxId;
			}
		}
		if (LOGGER.isLoggable(Level.FINEST)) {
			LOGGER.finest(String.format("Next Virtual Server ID being provided is %d", lastNextId + 1));
		}
		
		// The value logged above is computed as lastNextId + 1 so it equals what this increment
		// returns.
		return ++lastNextId;
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Constructors
	///////////////////////////////////////////////////////////////////////////
	
	/** Default constructor */
	public VirtualServerImpl() {
	}

	/** Virtual server constructor.
	 *
	 *  @param id - The Virtual Server ID.
	 **/
	public VirtualServerImpl(Long id) {
		// isEncapsulated is set to true here as well as in its field initializer.
		_begin();
		this.id = id;
		this.isEncapsulated = true;
	}
	//==========================================================================
	//  Getters and Setters
	//==========================================================================
	@Override
	public VirtualSystemCollection getVsc() {
		// Hands this entity's getEM() to the related collection before returning it; returns null
		// when none is set.
		if( pcGetvsc(this) != null ) pcGetvsc(this).setEM(getEM());
		return pcGetvsc(this);
	}

	@Override
	public void setVsc(VirtualSystemCollection vsc) {
		// Null clears the association. Otherwise the stored reference is the instance found by id
		// through getEM(), not the argument itself.
		if(vsc==null){
			_begin();pcSetvsc(this,null);
			return;
		}
		VirtualSystemCollectionImpl v = getEM().find(VirtualSystemCollectionImpl.class, vsc.getId());
		v.setEM(getEM());
		_begin();pcSetvsc(this,v );
	}
	
	public Integer getOsType() {
		return pcGetosType(this);
	}

	public void setOsType(Integer osType) {
		_begin();pcSetosType(this, osType);
	}
	
	public String getOsVersion() {
		return pcGetosVersion(this);
	}

	public void setOsVersion(String osVersion) {
		_begin();pcSetosVersion(this, osVersion);
	}

	public Integer getAddressWidth() {
		return pcGetaddressWidth(this);
	}

	public void setAddressWidth(Integer addressWidth) {
		_begin();pcSetaddressWidth(this, addressWidth);
	}

	public Integer getVCpus() {
		return pcGetvCpus(this);
	}

	public void setVCpus(Integer vCpus) {
		_begin();pcSetvCpus(this, vCpus);
	}

	public Long getMemoryReservation() {
		return pcGetmemoryReservation(this);
	}

	public void setMemoryReservation(Long memoryReservation) {
		_begin();pcSetmemoryReservation(this, memoryReservation);
	}

	public Long getMemoryLimit() {
		return pcGetmemoryLimit(this);
	}

	public void setMemoryLimit(Long memoryLimit) {
		_begin();pcSetmemoryLimit(this, memoryLimit);
	}

	public Long getCpuReservation() {
		return pcGetcpuReservation(this);
	}

	public void setCpuReservation(Long cpuReservation) {
		_begin();pcSetcpuReservation(this, cpuReservation);
	}

	public Long getCpuLimit() {
		return pcGetcpuLimit(this);
	}

	public void setCpuLimit(Long cpuLimit) {
		_begin();pcSetcpuLimit(this, cpuLimit);
	}

	/** {@inheritDoc} */
	public Long getTotalMemory() {
        return pcGettotalMemory(this);
    }


    /**{@inheritDoc}*/
    public void setTotalMemory(Long totalMemory) {
        _begin();pcSettotalMemory(this, totalMemory);
    }

	public Long getId() {
		return pcGetid(this);
	}

	public Long getOid() {
		return pcGetoid(this);
	}

	public Member getMember() {
		// Hands this entity's getEM() to the hosting member before returning it.
		if( pcGetmember(this) != null ) pcGetmember(this).setEM(getEM());
		return pcGetmember(this);
	}

	public void setMember(Member member) {
		// A null member is ignored and leaves the current member in place, unlike setVsc where
		// null clears it. A non-null argument is replaced by the instance found by id.
		if (member == null) return;
		MemberImpl m = getEM().find(MemberImpl.class, member.getId());
		m.setEM(getEM());
		_begin();pcSetmember(this,m );
	}

	public Image getImage() {
		if( pcGetimage(this) != null ) pcGetimage(this).setEM(getEM());
		return pcGetimage(this);
	}

	public void setImage(Image image) {
		// A null image is ignored. If find returns nothing for the id, the image is set to null.
		if( image == null) return;
		ImageImpl ii = getEM().find(ImageImpl.class, image.getId());
		if( ii != null ) ii.setEM(getEM());
		_begin();pcSetimage(this,ii);
	}

	/** {@inheritDoc} */
	public Integer getSharesMem() {
        return pcGetsharesMem(this);
    }

    /** {@inheritDoc} */
	public void setSharesMem(Integer sharesMem) {
        _begin();pcSetsharesMem(this, sharesMem);
    }

    public Integer getSharesCpu() {
        return pcGetsharesCpu(this);
    }

	public void setSharesCpu(Integer sharesCpu) {
        _begin();pcSetsharesCpu(this, sharesCpu);
	}


	public String getSchemaVersion() {
		return pcGetschemaVersion(this);
	}

	public String getSections() {
	    return pcGetsections(this);
	}

	public void setSchemaVersion(String schemaVersion) {
        _begin();pcSetschemaVersion(this, schemaVersion);
	}
	
	public void setSections(String sections) {
        _begin();pcSetsections(this, sections);
	}

	public Set<NetworkInterface> getNetworkInterfaces() {
        // Builds a new set on each call, so changes to the result do not reach the stored
        // collection. Each element is looked up again by id, and interfaces that find no longer
        // returns are left out.
        Set<NetworkInterface> nics = new HashSet<NetworkInterface>();
        NetworkInterfaceImpl nii;
        for(NetworkInterfaceImpl nic: (Set<NetworkInterfaceImpl>) pcGetnetworkInterfaces(this)) {
        	nii = getEM().find(NetworkInterfaceImpl.class, nic.getId());
        	if( nii != null ) {
            	nii.setEM(getEM());
            	nics.add( nii );
        	}
        }
        return nics;
    }

	public void setNetworkInterfaces(Set<NetworkInterface> networkInterfaces) {

		// Each current interface is saved and then deleted; a LocalEnsembleException is logged at
		// WARNING and the loop moves on, so one failure does not stop the rest.
		for(NetworkInterfaceImpl n : (Set<NetworkInterfaceImpl>) pcGetnetworkInterfaces(this)){
			try {
				n.save();
				n.delete();
			} catch (LocalEnsembleException e) {
				if( LOGGER.isLoggable(Level.WARNING) ) {
					LOGGER.warning("Could not delete NetworkInterface" + n.toString() + " Reason:" + e.toString());
				}
			}	
		}	
		// The stored set is emptied even when the argument is null, so passing null removes every
		// interface.
		pcGetnetworkInterfaces(this).clear();
        if( networkInterfaces != null){
        	NetworkInterfaceImpl nii;
        	_begin();
        	for(NetworkInterface nic: networkInterfaces) {
        		// Elements are re-found by id; ids that find does not return are skipped, so the
        		// stored set can end up smaller than the argument.
        		nii = getEM().find(NetworkInterfaceImpl.class, nic.getId());
        		if( nii != null ) {
            		nii.setEM(getEM());
            		pcGetnetworkInterfaces(this).add( nii );
        		}
        	}
        }
	}

	/* (non-Javadoc)
	 * @see com.ibm.ensemble.local.data.VirtualServer#addNetworkInterface(com.ibm.ensemble.local.data.NetworkInterface)
	 */
	@Override
	public void addNetworkInterface(NetworkInterface networkInterface) {
		NetworkInterfaceImpl nii;
		// A null argument, or an id that find does not return, adds nothing.
		if (networkInterface != null) {
			_begin();
			nii = getEM().find(NetworkInterfaceImpl.class, networkInterface.getId());
			if (nii != null) {
				nii.setEM(getEM());
				pcGetnetworkInterfaces(this).add(nii);
			}
		}
	}

	public String getSecurityLabel() {
        return pcGetsecurityLabel(this);
    }

	public void setSecurityLabel(String securityLabel) {
        _begin();pcSetsecurityLabel(this, securityLabel);
	}

    /**{@inheritDoc}*/
	public PowerState getPowerState() {
    	return pcGetpowerState(this);
    }

    /**{@inheritDoc}*/
	public void setPowerState(PowerState powerState) {
		_begin();pcSetpowerState(this, powerState);
	}

	public String getName() {
		return pcGetname(this);
	}

	public void setName(String name) {
		_begin();pcSetname(this, name);
	}

	public String getPreviousHost() {
		return pcGetpreviousHost(this);
	}

	public void setPreviousHost(String previousHost) {
		_begin();
		pcSetpreviousHost(this, previousHost);
	}

	public String toString() {

		StringBuffer sb = new StringBuffer();

		sb.append("\n>>>>>>>>>> start of " + this.getClass().getName());
		sb.append("\nId:                  ");
		sb.append(String.valueOf(pcGetid(this)));
		sb.append("\nOID:                 ");
		sb.append(pcGetoid(this));
		sb.append("\nName:                ");
		sb.append(pcGetname(this));
		sb.append("\nisEncapsulated:      ");
		sb.append(pcGetisEncapsulated(this));
		sb.append("\nisHidden:            ");
		// isHidden is read directly rather than through a pcGet helper.
		sb.append(isHidden);
		sb.append("\nvcpus:               ");
		sb.append(pcGetvCpus(this));
		sb.append("\ncpuReservation:      ");
		sb.append(pcGetcpuReservation(this));
		sb.append("\ncpuLimit:            ");
		sb.append(pcGetcpuLimit(this));
		sb.append("\nTotalMemory:         ");
		sb.append(String.valueOf(pcGettotalMemory(this)));
		sb.append("\nOsType:              ");
		sb.append(pcGetosType(this));
		sb.append("\nOsVersion:           ");
		sb.append(pcGetosVersion(this));
		sb.append("\nImageId:             ");
		// Prints "(none) " when no image is set, where member and VSC below print "null".
		if (pcGetimage(this) != null) {
			sb.append(String.valueOf(pcGetimage(this).getId()));
		} else {
			sb.append("(none) ");
		}
		sb.append("\nSchemaVersion:       ");
		sb.append(pcGetschemaVersion(this));
		
		sb.append("\nSections:            ");
		sb.append(pcGetsections(this));
		
		// The set is null after pcClearFields, so it is checked before iterating.
		if( pcGetnetworkInterfaces(this) != null) {
			sb.append("\nIP Addresses:       ");
			for(NetworkInterfaceImpl nic: (Set<NetworkInterfaceImpl>) pcGetnetworkInterfaces(this)) {
				sb.append("\n                     "+nic.getIPAddress());
			}
		}

		sb.append("\nSecurityLabel:       ");
		sb.append(pcGetsecurityLabel(this));
		sb.append("\nIsolationPolicy:     ");
		sb.append(pcGetisolationPolicy(this));
		
        sb.append("\nPowerState:          ");
        sb.append(pcGetpowerState(this));
        sb.append("\nMemory Reservation:  ");
        sb.append(pcGetmemoryReservation(this));
        sb.append("\nMemory Limit:        ");
        sb.append(pcGetmemoryLimit(this));
        sb.append("\nMemory Shares:       ");
        sb.append(pcGetsharesMem(this));
		
		sb.append("\nMemberID:            ");
		if( pcGetmember(this) == null) 
			sb.append("null");
		else
			sb.append(String.valueOf(pcGetmember(this).getId()));
		sb.append("\nVSC ID:              ");
		if( pcGetvsc(this) == null) 
			sb.append("null");
		else
			sb.append(String.valueOf(pcGetvsc(this).getId()));
		sb.append("\nPrevious Host:       ");
		sb.append(pcGetpreviousHost(this));
		
		sb.append("\n<<<<<<<<<< end of " + this.getClass().getName());

		return sb.toString();
	}

	public void delete() {
		if (LOGGER.isLoggable(Level.INFO)) {
			LOGGER.log(Level.INFO, new StringBuilder()
				.append(CLASSNAME).append(".").append("delete()")
				.append("\n").append(" Virtual servers removed on remove host call.")
				.append("\n").append(" virtualServerID:    ").append(getId())
				.append("\n").append(" OID:                ").append(getOid())
				.toString());
		}
		
		// The id and OID are logged first, before the entity is removed.
		this.remove();
	}

	public String getEnsembleId() {
		// Null when no member hosts this server.
		if( pcGetmember(this) == null )
			return null;
		return pcGetmember(this).getEnsemble().getId();
	}
    
    
    /**
     * The OID of the Virtual Server
     * @param oid
     */
    public void setOid(Long oid) {
    	_begin();pcSetoid(this, oid);
    }

    /** Virtual Server number of disks
     * @return pcGetnumOfDisks(this)
     */
    public Integer getNumOfDisks() {
    	return pcGetnumOfDisks(this);
    }
    
    /**
     * Sets the number of disks on the real virutal server
     * 
     * @param num The number of disks 
     */
    public void setNumOfDisks(Integer num) {
    	_begin();pcSetnumOfDisks(this, num);
    }

	/**
	 * Used for applying Virtual Server compute resource isolation policies.
	 * 
	 * @return pcGetisolationPolicy(this)
	 */
	public String getIsolationPolicy() {
		return pcGetisolationPolicy(this);
	}
    
	/**
	 * The isolation policy indicator.
	 * 
	 * @param isolationPolicy the <code>isolationPolicy</code> to set
	 */
	public void setIsolationPolicy(String isolationPolicy) {
		_begin();pcSetisolationPolicy(this, isolationPolicy);
	}
	
	
	public Integer getNumEthernetAdapters() {
		return pcGetnumOfEthernetAdapters(this);
	}

	
	public void setNumOfEthernetAdapters(Integer num) {
		_begin();pcSetnumOfEthernetAdapters(this, num);
	}


	/**
	 * Unlike the other setters this does not call _begin() first.
	 */
	public void setId(Long value) 
	{
		pcSetid(this, value);
	}


	/** {@inheritDoc} */
	@Override
	public Boolean getIsEncapsulated() {
		return pcGetisEncapsulated(this);
	}
	
	/** {@inheritDoc} */
    @Override
	public void setIsEncapsulated(Boolean isEncapsulated) {
		_begin();pcSetisEncapsulated(this, isEncapsulated);
	}

	public int pcGetEnhancementContractVersion()
    {
        return 2;
    }
    static Class class$(String c)
    {
        try
        {
            // Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so it
            // can be called from static field initializers.
            return Class.forName(c);
        }
        catch(ClassNotFoundException cnfe)
        {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

	protected void pcClearFields() {
		// Every managed field becomes null, including those with non-null initializers such as
		// totalMemory, vCpus, isEncapsulated and networkInterfaces; code that reads them
		// afterwards sees null rather than 0, true or an empty set.
		this.addressWidth = null;
		this.cpuLimit = null;
		this.cpuReservation = null;
		this.id = null;
		this.image = null;
		this.isEncapsulated = null;
		this.isolationPolicy = null;
		this.member = null;
		this.memoryLimit = null;
		this.memoryReservation = null;
		this.name = null;
		this.networkInterfaces = null;
		this.numOfDisks = null;
		this.numOfEthernetAdapters = null;
		this.oid = null;
		this.osType = null;
		this.osVersion = null;
		this.powerState = null;
		this.previousHost = null;
		this.schemaVersion = null;
		this.sections = null;
		this.securityLabel = null;
		this.sharesCpu = null;
		this.sharesMem = null;
		this.totalMemory = null;
		this.vCpus = null;
		this.vsc = null;
	}

	/**
	 * Returns a new persistence-capable instance of this type which can be attached to
	 * a StateManager with the specified id and field values.
	 */
	public PersistenceCapable pcNewInstance(StateManager pcStateManager, Object pcCopyObjectId, boolean clear) {
		// When clear is true every field is nulled first, which drops the zero defaults and
		// the empty interface set from the field initializers, so only values supplied later are
		// present. The key is then taken from the object id, which must be a LongId.
		VirtualServerImpl other = new VirtualServerImpl();
		if (clear) other.pcClearFields();
		other.pcStateManager = pcStateManager;
		other.pcCopyKeyFieldsFromObjectId(pcCopyObjectId);
		return other;
	}

	/**
	 * Returns a new persistence-capable instance of this type which can be attached to
	 * a StateManager with the specified field values.
	 */
	public PersistenceCapable pcNewInstance(StateManager pcStateManager, boolean clear) {
		// Same as the overload above, but no key is copied in.
		VirtualServerImpl other = new VirtualServerImpl();
		if (clear) other.pcClearFields();
		other.pcStateManager = pcStateManager;
		return other;
	}

	/**
	 * Returns the number of managed fields in this instance.
	 */
	protected static int pcGetManagedFieldCount() {
		// Must equal the number of entries in pcFieldNames and the highest switch case plus one:
		// 27 fields, indexes 0 to 26.
		return 27;
	}

	/**
	 * Replaces the value of the field at the specified index with the value from the StateManager.
	 */
	public void pcReplaceField(int pcFieldIndex) {
		// Indexes arrive as absolute field numbers; subtracting the inherited count gives the
		// local case. A negative result, or one above 26 that falls out of the switch, throws
		// IllegalArgumentException.
		int field = pcFieldIndex - pcInheritedFieldCount;
		if (field < 0) {
			throw new IllegalArgumentException();
		}
		switch(field) {
			case 0:
				// Each case casts to the type listed in pcFieldTypes at the same position; String
				// fields use the string form of the replace call.
				this.addressWidth = (Integer) pcStateManager.replaceObjectField(this, pcFieldIndex);
				return;
			case 1:
				this.cpuLimit = (Long) pcStateManager.replaceObjectField(this, pcFieldIndex);
				return;
			case 2:
				this.cpuReservation = (Long) pcStateManager.replaceObjectField(this, pcFieldIndex);
				return;
			case 3:
				this.id = (Long) pcStateManager.replaceObjectField(this, pcFieldIndex);
				return;
			case 4:
				this.image = (ImageImpl) pcStateManager.replaceObjectField(this, pcFieldIndex);
				return;
			case 5:
				this.isEncapsulated = (Boolean) pcStateManager.replaceObjectField(this, pcFieldIndex);
				return;
			case 6:
				this.isolationPolicy = pcStateManager.replaceStringField(this, pcFieldIndex);
				return;
			case 7:
				this.member = (MemberImpl) pcStateManager.replaceObjectField(this, pcFieldIndex);
				return;
			case 8:
				this.memoryLimit = (Long) pcStateManager.replaceObjectField(this, pcFieldIndex);
				return;
			case 9:
				this.memoryReservation = (Long) pcStateManager.replaceObjectField(this, pcFieldIndex);
				return;
			case 10:
				this.name = pcStateManager.replaceStringField(this, pcFieldIndex);
				return;
			case 11:
				this.networkInterfaces = (Set) pcStateManager.replaceObjectField(this, pcFieldIndex);
				return;
			case 12:
				this.numOfDisks = (Integer) pcStateManager.replaceObjectField(this, pcFieldIndex);
				return;
			case 13:
				this.numOfEthernetAdapters = (Integer) pcStateManager.replaceObjectField(this, pcFieldIndex);
				return;
			case 14:
				this.oid = (Long) pcStateManager.replaceObjectField(this, pcFieldIndex);
				return;
			case 15:
				this.osType = (Integer) pcStateManager.replaceObjectField(this, pcFieldIndex);
				return;
			case 16:
				this.osVersion = pcStateManager.replaceStringField(this, pcFieldIndex);
				return;
			case 17:
				this.powerState = (PowerState) pcStateManager.replaceObjectField(this, pcFieldIndex);
				return;
			case 18:
				this.previousHost = pcStateManager.replaceStringField(this, pcFieldIndex);
				return;
			case 19:
				this.schemaVersion = pcStateManager.replaceStringField(this, pcFieldIndex);
				return;
			case 20:
				this.sections = pcStateManager.replaceStringField(this, pcFieldIndex);
				return;
			case 21:
				this.securityLabel = pcStateManager.replaceStringField(this, pcFieldIndex);
				return;
			case 22:
				this.sharesCpu = (Integer) pcStateManager.replaceObjectField(this, pcFieldIndex);
				return;
			case 23:
				this.sharesMem = (Integer) pcStateManager.replaceObjectField(this, pcFieldIndex);
				return;
			case 24:
				this.totalMemory = (Long) pcStateManager.replaceObjectField(this, pcFieldIndex);
				return;
			case 25:
				this.vCpus = (Integer) pcStateManager.replaceObjectField(this, pcFieldIndex);
				return;
			case 26:
				this.vsc = (VirtualSystemCollectionImpl) pcStateManager.replaceObjectField(this, pcFieldIndex);
				return;
		}
		throw new IllegalArgumentException();
	}

	/**
	 * Replaces the field values for the fields at the specified indexes with the provided fields values.
	 */
	public void pcReplaceFields(int[] pcFieldIndexes) {
		// Stops at the first bad index; fields earlier in the array have already been replaced by
		// then.
		for (int i =0; i < pcFieldIndexes.length; i++) {
			pcReplaceField(pcFieldIndexes[i]);
		}
	}

	/**
	 * Provides the StateManager with the value of the field at the specified index
	 */
	public void pcProvideField(int pcFieldIndex) {
		// Same index scheme as pcReplaceField; the value is handed to the state manager instead of
		// being returned.
		int field = pcFieldIndex - pcInheritedFieldCount;
		if (field < 0) {
			throw new IllegalArgumentException();
		}
		switch(field) {
			case 0:
				pcStateManager.providedObjectField(this, pcFieldIndex, addressWidth);
				return;
			case 1:
				pcStateManager.providedObjectField(this, pcFieldIndex, cpuLimit);
				return;
			case 2:
				pcStateManager.providedObjectField(this, pcFieldIndex, cpuReservation);
				return;
			case 3:
				pcStateManager.providedObjectField(this, pcFieldIndex, id);
				return;
			case 4:
				pcStateManager.providedObjectField(this, pcFieldIndex, image);
				return;
			case 5:
				pcStateManager.providedObjectField(this, pcFieldIndex, isEncapsulated);
				return;
			case 6:
				pcStateManager.providedStringField(this, pcFieldIndex, isolationPolicy);
				return;
			case 7:
				pcStateManager.providedObjectField(this, pcFieldIndex, member);
				return;
			case 8:
				pcStateManager.providedObjectField(this, pcFieldIndex, memoryLimit);
				return;
			case 9:
				pcStateManager.providedObjectField(this, pcFieldIndex, memoryReservation);
				return;
			case 10:
				pcStateManager.providedStringField(this, pcFieldIndex, name);
				return;
			case 11:
				pcStateManager.providedObjectField(this, pcFieldIndex, networkInterfaces);
				return;
			case 12:
				pcStateManager.providedObjectField(this, pcFieldIndex, numOfDisks);
				return;
			case 13:
				pcStateManager.providedObjectField(this, pcFieldIndex, numOfEthernetAdapters);
				return;
			case 14:
				pcStateManager.providedObjectField(this, pcFieldIndex, oid);
				return;
			case 15:
				pcStateManager.providedObjectField(this, pcFieldIndex, osType);
				return;
			case 16:
				pcStateManager.providedStringField(this, pcFieldIndex, osVersion);
				return;
			case 17:
				pcStateManager.providedObjectField(this, pcFieldIndex, powerState);
				return;
			case 18:
				pcStateManager.providedStringField(this, pcFieldIndex, previousHost);
				return;
			case 19:
				pcStateManager.providedStringField(this, pcFieldIndex, schemaVersion);
				return;
			case 20:
				pcStateManager.providedStringField(this, pcFieldIndex, sections);
				return;
			case 21:
				pcStateManager.providedStringField(this, pcFieldIndex, securityLabel);
				return;
			case 22:
				pcStateManager.providedObjectField(this, pcFieldIndex, sharesCpu);
				return;
			case 23:
				pcStateManager.providedObjectField(this, pcFieldIndex, sharesMem);
				return;
			case 24:
				pcStateManager.providedObjectField(this, pcFieldIndex, totalMemory);
				return;
			case 25:
				pcStateManager.providedObjectField(this, pcFieldIndex, vCpus);
				return;
			case 26:
				pcStateManager.providedObjectField(this, pcFieldIndex, vsc);
				return;
		}		
		throw new IllegalArgumentException();
	}

	/**
	 * Provides the StateManager with the values of the fields at the specified indexes
	 */
	public void pcProvideFields(int[] pcFieldIndexes) {
		// Stops at the first bad index; earlier fields have already been provided.
		for (int i =0; i < pcFieldIndexes.length; i++) {
			pcProvideField(pcFieldIndexes[i]);
		}
	}

	/**
	 * Copies the field value from the provided instance to this instance
	 */
	protected void pcCopyField(VirtualServerImpl pcSourceInstance, int pcFieldIndex) {
		// Plain reference assignment, so after copying networkInterfaces both instances hold the
		// same Set object.
		int field = pcFieldIndex - pcInheritedFieldCount;
		if (field < 0) {
			throw new IllegalArgumentException();
		}
		switch(field) {
			case 0:
				this.addressWidth = pcSourceInstance.addressWidth;
				return;
			case 1:
				this.cpuLimit = pcSourceInstance.cpuLimit;
				return;
			case 2:
				this.cpuReservation = pcSourceInstance.cpuReservation;
				return;
			case 3:
				this.id = pcSourceInstance.id;
				return;
			case 4:
				this.image = pcSourceInstance.image;
				return;
			case 5:
				this.isEncapsulated = pcSourceInstance.isEncapsulated;
				return;
			case 6:
				this.isolationPolicy = pcSourceInstance.isolationPolicy;
				return;
			case 7:
				this.member = pcSourceInstance.member;
				return;
			case 8:
				this.memoryLimit = pcSourceInstance.memoryLimit;
				return;
			case 9:
				this.memoryReservation = pcSourceInstance.memoryReservation;
				return;
			case 10:
				this.name = pcSourceInstance.name;
				return;
			case 11:
				this.networkInterfaces = pcSourceInstance.networkInterfaces;
				return;
			case 12:
				this.numOfDisks = pcSourceInstance.numOfDisks;
				return;
			case 13:
				this.numOfEthernetAdapters = pcSourceInstance.numOfEthernetAdapters;
				return;
			case 14:
				this.oid = pcSourceInstance.oid;
				return;
			case 15:
				this.osType = pcSourceInstance.osType;
				return;
			case 16:
				this.osVersion = pcSourceInstance.osVersion;
				return;
			case 17:
				this.powerState = pcSourceInstance.powerState;
				return;
			case 18:
				this.previousHost = pcSourceInstance.previousHost;
				return;
			case 19:
				this.schemaVersion = pcSourceInstance.schemaVersion;
				return;
			case 20:
				this.sections = pcSourceInstance.sections;
				return;
			case 21:
				this.securityLabel = pcSourceInstance.securityLabel;
				return;
			case 22:
				this.sharesCpu = pcSourceInstance.sharesCpu;
				return;
			case 23:
				this.sharesMem = pcSourceInstance.sharesMem;
				return;
			case 24:
				this.totalMemory = pcSourceInstance.totalMemory;
				return;
			case 25:
				this.vCpus = pcSourceInstance.vCpus;
				return;
			case 26:
				this.vsc = pcSourceInstance.vsc;
				return;
		}
		throw new IllegalArgumentException();
	}

	/**
	 * Copies the fields at the specified indexes from the other instance to this instance
	 */
	public void pcCopyFields(Object pcFrom, int[] pcFieldIndexes) {
		VirtualServerImpl pcSourceInstance = (VirtualServerImpl)pcFrom;
		// Both instances must share one state manager. Two instances with no manager pass this
		// check and then fail the next one with IllegalStateException.
		if (pcSourceInstance.pcStateManager != pcStateManager) {
			throw new IllegalArgumentException();
		}
		if (pcStateManager == null) {
			throw new IllegalStateException();
		}

		// Copies in array order; an invalid index throws after the earlier fields were copied.
		for (int i = 0; i < pcFieldIndexes.length; i++) {
			pcCopyField(pcSourceInstance, pcFieldIndexes[i]);
		}
	}

	/**
	 * Return the genericContext attribute for this persistence-capable instance.
	 */
	public Object pcGetGenericContext() {
		// Each of these queries answers a neutral value, null or false, when no state manager is
		// attached, as on a new or deserialized instance; pcDirty likewise does nothing then.
		if (pcStateManager == null) return null;
		return pcStateManager.getGenericContext();
	}

	/**
	 * Returns the ID of this persistent-capable instance.
	 */
	public Object pcFetchObjectId() {
		if (pcStateManager == null) return null;
		return pcStateManager.fetchObjectId();
	}

	/**
	 * Returns true if this persistent-capable instance has been deleted.
	 */
	public boolean pcIsDeleted() {
		if (pcStateManager == null) return false;
		return pcStateManager.isDeleted();
	}

	/**
	 * Returns true if this persistent-capable instance is dirty.
	 */
	public boolean pcIsDirty() {
		if (pcStateManager == null) return false;
		// Held in a local so the dirty check and the isDirty call go to the same manager object.
		StateManager pcTmp = pcStateManager;
		RedefinitionHelper.dirtyCheck(pcTmp);
		return pcTmp.isDirty();
	}
    
	/**
	 * Returns true if this persistent-capable instance is new.
	 */
	public boolean pcIsNew() {
		if (pcStateManager == null) return false;
		return pcStateManager.isNew();
	}

	/**
	 * Returns true if this persistent-capable instance is persistent.
	 */
	public boolean pcIsPersistent() {
		if (pcStateManager == null) return false;
		return pcStateManager.isPersistent();
	}

	/**
	 * Returns true if this persistent-capable instance is transactional.
	 */
	public boolean pcIsTransactional() {
		if (pcStateManager == null) return false;
		return pcStateManager.isTransactional();
	}

	/**
	 * Returns true if this persistent-capable instance is serializing.
	 */
	public boolean pcSerializing() {
		if (pcStateManager == null) return false;
		return pcStateManager.serializing();
	}

	/**
	 * Causes this instance to be marked as dirty with the StateManager
	 */
	public void pcDirty(String fieldName) {
		if (pcStateManager == null) return;
		pcStateManager.dirty(fieldName);
	}

	/**
	 * Returns the StateManager attached to this persistent-capable instance.
	 */
	public StateManager pcGetStateManager() {
		return pcStateManager;
	}

	/**
	 * Returns the version object for this persistent-capable instance.
	 */
	public Object pcGetVersion() {
		if (pcStateManager == null) return null;
		return pcStateManager.getVersion();
	}

	/**
	 * Replaces the StateManager for this persistent-capable instance.
	 */
	public synchronized void pcReplaceStateManager(StateManager pcStateManager) throws SecurityException {
		// An attached manager decides what replaces it; the argument is installed directly only
		// when none is attached. Synchronized so two replacements on one instance do not
		// interleave.
		if (this.pcStateManager != null) {
			this.pcStateManager = this.pcStateManager.replaceStateManager(pcStateManager);
		} else {
			this.pcStateManager = pcStateManager; 
		
		}
	}

	/**
	 * Copy key fields from the other instance to the ObjectId instance.
	 */
	public void pcCopyKeyFieldsToObjectId(FieldSupplier pcFieldSupplier, Object pcObjectIdInstance) {
		throw new InternalException();
	}

	/**
	 * Copy the key fields to the ObjectId instance.
	 */
	public void pcCopyKeyFieldsToObjectId(Object pcObjectIdInstance) {
		throw new InternalException();
	}

	/**
	 * Copy the key fields fields from the ObjectId instance to the other instance
	 */
	public void pcCopyKeyFieldsFromObjectId(FieldConsumer pcFieldConsumer, Object pcObjectIdInstance) {
		// Writes the key through the consumer at index pcInheritedFieldCount + 3, which is "id" in
		// pcFieldNames.
		LongId pcTypedInstance = (LongId) pcObjectIdInstance;
		pcFieldConsumer.storeObjectField(pcInheritedFieldCount + 3, new Long(pcTypedInstance.getId()));
	}

	/**
	 * Copy the key fields fields from the ObjectId instance to this instance.
	 */
	public void pcCopyKeyFieldsFromObjectId(Object pcObjectIdInstance) {
		// Throws ClassCastException if the object id is not a LongId.
		LongId pcTypedInstance = (LongId) pcObjectIdInstance;
		this.id = new Long(pcTypedInstance.getId());
	}

	/**
	 * Returns the ObjectId for the provided persistent-capable instance
	 */
	public Object pcNewObjectIdInstance(Object pcKey) {
		// The key must be a String; the cast fails for any other type.
		return new LongId((virtualServerImplClass != null ? virtualServerImplClass : (virtualServerImplClass = class$("com.ibm.ensemble.local.data.impl.VirtualServerImpl"))), (String)pcKey);
	}

	/**
	 * Returns a new ObjectId from this persistent-capable instance
	 */
	public Object pcNewObjectIdInstance() {
		// Reads id directly rather than through pcGetid, so the state manager is not told of the
		// access.
		return new LongId((virtualServerImplClass != null ? virtualServerImplClass : (virtualServerImplClass = class$("com.ibm.ensemble.local.data.impl.VirtualServerImpl"))), id);
	}

	
	/**
	 * Gets the value of the field at index 0 from the provided instance.
	 */
	protected static final Integer pcGetaddressWidth(VirtualServerImpl instance) {
		// Pattern shared by every pcGet helper: with no state manager the field is read as it
		// stands; otherwise the manager is told which index is being read first, so it can load
		// the value before it is returned.
		if (instance.pcStateManager == null) return instance.addressWidth;

		int field = pcInheritedFieldCount + 0;
		instance.pcStateManager.accessingField(field);
		return instance.addressWidth;
	}

	/**
	 * Sets the value of the field at index 0 in the provided instance.
	 */
	protected static final void pcSetaddressWidth(VirtualServerImpl instance,Integer value) {
		// Pattern shared by every pcSet helper: with no state manager the field is assigned here;
		// otherwise the old and new values go to the manager and this method does not assign the
		// field itself.
		if (instance.pcStateManager == null) {
			instance.addressWidth = value;
			return;
		}

		instance.pcStateManager.settingObjectField(instance, pcInheritedFieldCount + 0, instance.addressWidth, value, 0);
	}

	/**
	 * Gets the value of the field at index 1 from the provided instance.
	 */
	protected static final Long pcGetcpuLimit(VirtualServerImpl instance) {
		if (instance.pcStateManager == null) return instance.cpuLimit;

		int field = pcInheritedFieldCount + 1;
		instance.pcStateManager.accessingField(field);
		return instance.cpuLimit;
	}

	/**
	 * Sets the value of the field at index 1 in the provided instance.
	 */
	protected static final void pcSetcpuLimit(VirtualServerImpl instance,Long value) {
		if (instance.pcStateManager == null) {
			instance.cpuLimit = value;
			return;
		}

		instance.pcStateManager.settingObjectField(instance, pcInheritedFieldCount + 1, instance.cpuLimit, value, 0);
	}

	/**
	 * Gets the value of the field at index 2 from the provided instance.
	 */
	protected static final Long pcGetcpuReservation(VirtualServerImpl instance) {
		if (instance.pcStateManager == null) return instance.cpuReservation;

		int field = pcInheritedFieldCount + 2;
		instance.pcStateManager.accessingField(field);
		return instance.cpuReservation;
	}

	/**
	 * Sets the value of the field at index 2 in the provided instance.
	 */
	protected static final void pcSetcpuReservation(VirtualServerImpl instance,Long value) {
		if (instance.pcStateManager == null) {
			instance.cpuReservation = value;
			return;
		}

		instance.pcStateManager.settingObjectField(instance, pcInheritedFieldCount + 2, instance.cpuReservation, value, 0);
	}

	/**
	 * Gets the value of the field at index 3 from the provided instance.
	 */
	protected static final Long pcGetid(VirtualServerImpl instance) {
		if (instance.pcStateManager == null) return instance.id;

		int field = pcInheritedFieldCount + 3;
		instance.pcStateManager.accessingField(field);
		return instance.id;
	}

	/**
	 * Sets the value of the field at index 3 in the provided instance.
	 */
	protected static final void pcSetid(VirtualServerImpl instance,Long value) {
		if (instance.pcStateManager == null) {
			instance.id = value;
			return;
		}

		instance.pcStateManager.settingObjectField(instance, pcInheritedFieldCount + 3, instance.id, value, 0);
	}

	/**
	 * Gets the value of the field at index 4 from the provided instance.
	 */
	private static final ImageImpl pcGetimage(VirtualServerImpl instance) {
		if (instance.pcStateManager == null) return instance.image;

		int field = pcInheritedFieldCount + 4;
		instance.pcStateManager.accessingField(field);
		return instance.image;
	}

	/**
	 * Sets the value of the field at index 4 in the provided instance.
	 */
	private static final void pcSetimage(VirtualServerImpl instance,ImageImpl value) {
		if (instance.pcStateManager == null) {
			instance.image = value;
			return;
		}

		instance.pcStateManager.settingObjectField(instance, pcInheritedFieldCount + 4, instance.image, value, 0);
	}

	/**
	 * Gets the value of the field at index 5 from the provided instance.
	 */
	protected static final Boolean pcGetisEncapsulated(VirtualServerImpl instance) {
		if (instance.pcStateManager == null) return instance.isEncapsulated;

		int field = pcInheritedFieldCount + 5;
		instance.pcStateManager.accessingField(field);
		return instance.isEncapsulated;
	}

	/**
	 * Sets the value of the field at index 5 in the provided instance.
	 */
	protected static final void pcSetisEncapsulated(VirtualServerImpl instance,Boolean value) {
		if (instance.pcStateManager == null) {
			instance.isEncapsulated = value;
			return;
		}

		instance.pcStateManager.settingObjectField(instance, pcInheritedFieldCount + 5, instance.isEncapsulated, value, 0);
	}

	/**
	 * Gets the value of the field at index 6 from the provided instance.
	 */
	protected static final String pcGetisolationPolicy(VirtualServerImpl instance) {
		if (instance.pcStateManager == null) return instance.isolationPolicy;

		int field = pcInheritedFieldCount + 6;
		instance.pcStateManager.accessingField(field);
		return instance.isolationPolicy;
	}

	/**
	 * Sets the value of the field at index 6 in the provided instance.
	 */
	protected static final void pcSetisolationPolicy(VirtualServerImpl instance,String value) {
		if (instance.pcStateManager == null) {
			instance.isolationPolicy = value;
			return;
		}

		// String fields go through settingStringField and the rest through settingObjectField, in
		// line with pcFieldTypes.
		instance.pcStateManager.settingStringField(instance, pcInheritedFieldCount + 6, instance.isolationPolicy, value, 0);
	}

	/**
	 * Gets the value of the field at index 7 from the provided instance.
	 */
	private static final MemberImpl pcGetmember(VirtualServerImpl instance) {
		if (instance.pcStateManager == null) return instance.member;

		int field = pcInheritedFieldCount + 7;
		instance.pcStateManager.accessingField(field);
		return instance.member;
	}

	/**
	 * Sets the value of the field at index 7 in the provided instance.
	 */
	private static final void pcSetmember(VirtualServerImpl instance,MemberImpl value) {
		if (instance.pcStateManager == null) {
			instance.member = value;
			return;
		}

		instance.pcStateManager.settingObjectField(instance, pcInheritedFieldCount + 7, instance.member, value, 0);
	}

	/**
	 * Gets the value of the field at index 8 from the provided instance.
	 */
	protected static final Long pcGetmemoryLimit(VirtualServerImpl instance) {
		if (instance.pcStateManager == null) return instance.memoryLimit;

		int field = pcInheritedFieldCount + 8;
		instance.pcStateManager.accessingField(field);
		return instance.memoryLimit;
	}

	/**
	 * Sets the value of the field at index 8 in the provided instance.
	 */
	protected static final void pcSetmemoryLimit(VirtualServerImpl instance,Long value) {
		if (instance.pcStateManager == null) {
			instance.memoryLimit = value;
			return;
		}

		instance.pcStateManager.settingObjectField(instance, pcInheritedFieldCount + 8, instance.memoryLimit, value, 0);
	}

	/**
	 * Gets the value of the field at index 9 from the provided instance.
	 */
	protected static final Long pcGetmemoryReservation(VirtualServerImpl instance) {
		if (instance.pcStateManager == null) return instance.memoryReservation;

		int field = pcInheritedFieldCount + 9;
		instance.pcStateManager.accessingField(field);
		return instance.memoryReservation;
	}

	/**
	 * Sets the value of the field at index 9 in the provided instance.
	 */
	protected static final void pcSetmemoryReservation(VirtualServerImpl instance,Long value) {
		if (instance.pcStateManager == null) {
			instance.memoryReservation = value;
			return;
		}

		instance.pcStateManager.settingObjectField(instance, pcInheritedFieldCount + 9, instance.memoryReservation, value, 0);
	}

	/**
	 * Gets the value of the field at index 10 from the provided instance.
	 */
	protected static final String pcGetname(VirtualServerImpl instance) {
		if (instance.pcStateManager == null) return instance.name;

		int field = pcInheritedFieldCount + 10;
		instance.pcStateManager.accessingField(field);
		return instance.name;
	}

	/**
	 * Sets the value of the field at index 10 in the provided instance.
	 */
	protected static final void pcSetname(VirtualServerImpl instance,String value) {
		if (instance.pcStateManager == null) {
			instance.name = value;
			return;
		}

		instance.pcStateManager.settingStringField(instance, pcInheritedFieldCount + 10, instance.name, value, 0);
	}

	/**
	 * Gets the value of the field at index 11 from the provided instance.
	 */
	protected static final Set pcGetnetworkInterfaces(VirtualServerImpl instance) {
		if (instance.pcStateManager == null) return instance.networkInterfaces;

		int field = pcInheritedFieldCount + 11;
		instance.pcStateManager.accessingField(field);
		return instance.networkInterfaces;
	}

	/**
	 * Sets the value of the field at index 11 in the provided instance.
	 */
	protected static final void pcSetnetworkInterfaces(VirtualServerImpl instance,Set value) {
		if (instance.pcStateManager == null) {
			instance.networkInterfaces = value;
			return;
		}

		instance.pcStateManager.settingObjectField(instance, pcInheritedFieldCount + 11, instance.networkInterfaces, value, 0);
	}

	/**
	 * Gets the value of the field at index 12 from the provided instance.
	 */
	protected static final Integer pcGetnumOfDisks(VirtualServerImpl instance) {
		if (instance.pcStateManager == null) return instance.numOfDisks;

		int field = pcInheritedFieldCount + 12;
		instance.pcStateManager.accessingField(field);
		return instance.numOfDisks;
	}

	/**
	 * Sets the value of the field at index 12 in the provided instance.
	 */
	protected static final void pcSetnumOfDisks(VirtualServerImpl instance,Integer value) {
		if (instance.pcStateManager == null) {
			instance.numOfDisks = value;
			return;
		}

		instance.pcStateManager.settingObjectField(instance, pcInheritedFieldCount + 12, instance.numOfDisks, value, 0);
	}

	/**
	 * Gets the value of the field at index 13 from the provided instance.
	 */
	protected static final Integer pcGetnumOfEthernetAdapters(VirtualServerImpl instance) {
		if (instance.pcStateManager == null) return instance.numOfEthernetAdapters;

		int field = pcInheritedFieldCount + 13;
		instance.pcStateManager.accessingField(field);
		return instance.numOfEthernetAdapters;
	}

	/**
	 * Sets the value of the field at index 13 in the provided instance.
	 */
	protected static final void pcSetnumOfEthernetAdapters(VirtualServerImpl instance,Integer value) {
		if (instance.pcStateManager == null) {
			instance.numOfEthernetAdapters = value;
			return;
		}

		instance.pcStateManager.settingObjectField(instance, pcInheritedFieldCount + 13, instance.numOfEthernetAdapters, value, 0);
	}

	/**
	 * Gets the value of the field at index 14 from the provided instance.
	 */
	protected static final Long pcGetoid(VirtualServerImpl instance) {
		if (instance.pcStateManager == null) return instance.oid;

		int field = pcInheritedFieldCount + 14;
		instance.pcStateManager.accessingField(field);
		return instance.oid;
	}

	/**
	 * Sets the value of the field at index 14 in the provided instance.
	 */
	protected static final void pcSetoid(VirtualServerImpl instance,Long value) {
		if (instance.pcStateManager == null) {
			instance.oid = value;
			return;
		}

		instance.pcStateManager.settingObjectField(instance, pcInheritedFieldCount + 14, instance.oid, value, 0);
	}

	/**
	 * Gets the value of the field at index 15 from the provided instance.
	 */
	protected static final Integer pcGetosType(VirtualServerImpl instance) {
		if (instance.pcStateManager == null) return instance.osType;

		int field = pcInheritedFieldCount + 15;
		instance.pcStateManager.accessingField(field);
		return instance.osType;
	}

	/**
	 * Sets the value of the field at index 15 in the provided instance.
	 */
	protected static final void pcSetosType(VirtualServerImpl instance,Integer value) {
		if (instance.pcStateManager == null) {
			instance.osType = value;
			return;
		}

		instance.pcStateManager.settingObjectField(instance, pcInheritedFieldCount + 15, instance.osType, value, 0);
	}

	/**
	 * Gets the value of the field at index 16 from the provided instance.
	 */
	protected static final String pcGetosVersion(VirtualServerImpl instance) {
		if (instance.pcStateManager == null) return instance.osVersion;

		int field = pcInheritedFieldCount + 16;
		instance.pcStateManager.accessingField(field);
		return instance.osVersion;
	}

	/**
	 * Sets the value of the field at index 16 in the provided instance.
	 */
	protected static final void pcSetosVersion(VirtualServerImpl instance,String value) {
		if (instance.pcStateManager == null) {
			instance.osVersion = value;
			return;
		}

		instance.pcStateManager.settingStringField(instance, pcInheritedFieldCount + 16, instance.osVersion, value, 0);
	}

	/**
	 * Gets the value of the field at index 17 from the provided instance.
	 */
	protected static final PowerState pcGetpowerState(VirtualServerImpl instance) {
		if (instance.pcStateManager == null) return instance.powerState;

		int field = pcInheritedFieldCount + 17;
		instance.pcStateManager.accessingField(field);
		return instance.powerState;
	}

	/**
	 * Sets the value of the field at index 17 in the provided instance.
	 */
	protected static final void pcSetpowerState(VirtualServerImpl instance,PowerState value) {
		if (instance.pcStateManager == null) {
			instance.powerState = value;
			return;
		}

		instance.pcStateManager.settingObjectField(instance, pcInheritedFieldCount + 17, instance.powerState, value, 0);
	}

	/**
	 * Gets the value of the field at index 18 from the provided instance.
	 */
	protected static final String pcGetpreviousHost(VirtualServerImpl instance) {
		if (instance.pcStateManager == null) return instance.previousHost;

		int field = pcInheritedFieldCount + 18;
		instance.pcStateManager.accessingField(field);
		return instance.previousHost;
	}

	/**
	 * Sets the value of the field at index 18 in the provided instance.
	 */
	protected static final void pcSetpreviousHost(VirtualServerImpl instance,String value) {
		if (instance.pcStateManager == null) {
			instance.previousHost = value;
			return;
		}

		instance.pcStateManager.settingStringField(instance, pcInheritedFieldCount + 18, instance.previousHost, value, 0);
	}

	/**
	 * Gets the value of the field at index 19 from the provided instance.
	 */
	protected static final String pcGetschemaVersion(VirtualServerImpl instance) {
		if (instance.pcStateManager == null) return instance.schemaVersion;

		int field = pcInheritedFieldCount + 19;
		instance.pcStateManager.accessingField(field);
		return instance.schemaVersion;
	}

	/**
	 * Sets the value of the field at index 19 in the provided instance.
	 */
	protected static final void pcSetschemaVersion(VirtualServerImpl instance,String value) {
		if (instance.pcStateManager == null) {
			instance.schemaVersion = value;
			return;
		}

		instance.pcStateManager.settingStringField(instance, pcInheritedFieldCount + 19, instance.schemaVersion, value, 0);
	}

	/**
	 * Gets the value of the field at index 20 from the provided instance.
	 */
	protected static final String pcGetsections(VirtualServerImpl instance) {
		if (instance.pcStateManager == null) return instance.sections;

		int field = pcInheritedFieldCount + 20;
		instance.pcStateManager.accessingField(field);
		return instance.sections;
	}

	/**
	 * Sets the value of the field at index 20 in the provided instance.
	 */
	protected static final void pcSetsections(VirtualServerImpl instance,String value) {
		if (instance.pcStateManager == null) {
			instance.sections = value;
			return;
		}

		instance.pcStateManager.settingStringField(instance, pcInheritedFieldCount + 20, instance.sections, value, 0);
	}

	/**
	 * Gets the value of the field at index 21 from the provided instance.
	 */
	protected static final String pcGetsecurityLabel(VirtualServerImpl instance) {
		if (instance.pcStateManager == null) return instance.securityLabel;

		int field = pcInheritedFieldCount + 21;
		instance.pcStateManager.accessingField(field);
		return instance.securityLabel;
	}

	/**
	 * Sets the value of the field at index 21 in the provided instance.
	 */
	protected static final void pcSetsecurityLabel(VirtualServerImpl instance,String value) {
		if (instance.pcStateManager == null) {
			instance.securityLabel = value;
			return;
		}

		instance.pcStateManager.settingStringField(instance, pcInheritedFieldCount + 21, instance.securityLabel, value, 0);
	}

	/**
	 * Gets the value of the field at index 22 from the provided instance.
	 */
	protected static final Integer pcGetsharesCpu(VirtualServerImpl instance) {
		if (instance.pcStateManager == null) return instance.sharesCpu;

		int field = pcInheritedFieldCount + 22;
		instance.pcStateManager.accessingField(field);
		return instance.sharesCpu;
	}

	/**
	 * Sets the value of the field at index 22 in the provided instance.
	 */
	protected static final void pcSetsharesCpu(VirtualServerImpl instance,Integer value) {
		if (instance.pcStateManager == null) {
			instance.sharesCpu = value;
			return;
		}

		instance.pcStateManager.settingObjectField(instance, pcInheritedFieldCount + 22, instance.sharesCpu, value, 0);
	}

	/**
	 * Gets the value of the field at index 23 from the provided instance.
	 */
	protected static final Integer pcGetsharesMem(VirtualServerImpl instance) {
		if (instance.pcStateManager == null) return instance.sharesMem;

		int field = pcInheritedFieldCount + 23;
		instance.pcStateManager.accessingField(field);
		return instance.sharesMem;
	}

	/**
	 * Sets the value of the field at index 23 in the provided instance.
	 */
	protected static final void pcSetsharesMem(VirtualServerImpl instance,Integer value) {
		if (instance.pcStateManager == null) {
			instance.sharesMem = value;
			return;
		}

		instance.pcStateManager.settingObjectField(instance, pcInheritedFieldCount + 23, instance.sharesMem, value, 0);
	}

	/**
	 * Gets the value of the field at index 24 from the provided instance.
	 */
	protected static final Long pcGettotalMemory(VirtualServerImpl instance) {
		if (instance.pcStateManager == null) return instance.totalMemory;

		int field = pcInheritedFieldCount + 24;
		instance.pcStateManager.accessingField(field);
		return instance.totalMemory;
	}

	/**
	 * Sets the value of the field at index 24 in the provided instance.
	 */
	protected static final void pcSettotalMemory(VirtualServerImpl instance,Long value) {
		if (instance.pcStateManager == null) {
			instance.totalMemory = value;
			return;
		}

		instance.pcStateManager.settingObjectField(instance, pcInheritedFieldCount + 24, instance.totalMemory, value, 0);
	}

	/**
	 * Gets the value of the field at index 25 from the provided instance.
	 */
	protected static final Integer pcGetvCpus(VirtualServerImpl instance) {
		if (instance.pcStateManager == null) return instance.vCpus;

		int field = pcInheritedFieldCount + 25;
		instance.pcStateManager.accessingField(field);
		return instance.vCpus;
	}

	/**
	 * Sets the value of the field at index 25 in the provided instance.
	 */
	protected static final void pcSetvCpus(VirtualServerImpl instance,Integer value) {
		if (instance.pcStateManager == null) {
			instance.vCpus = value;
			return;
		}

		instance.pcStateManager.settingObjectField(instance, pcInheritedFieldCount + 25, instance.vCpus, value, 0);
	}

	/**
	 * Gets the value of the field at index 26 from the provided instance.
	 */
	protected static final VirtualSystemCollectionImpl pcGetvsc(VirtualServerImpl instance) {
		if (instance.pcStateManager == null) return instance.vsc;

		int field = pcInheritedFieldCount + 26;
		instance.pcStateManager.accessingField(field);
		return instance.vsc;
	}

	/**
	 * Sets the value of the field at index 26 in the provided instance.
	 */
	protected static final void pcSetvsc(VirtualServerImpl instance,VirtualSystemCollectionImpl value) {
		if (instance.pcStateManager == null) {
			instance.vsc = value;
			return;
		}

		instance.pcStateManager.settingObjectField(instance, pcInheritedFieldCount + 26, instance.vsc, value, 0);
	}
	
	/**
	 * Reserved for implementation use.
	 */
	public Boolean pcIsDetached() {
		// Three outcomes: the state manager's answer if one is attached, TRUE if a detached state
		// other than DESERIALIZED is stored, and otherwise null, because
		// pcisDetachedStateDefinitive always returns false.
		if (pcStateManager != null) return Boolean.valueOf(pcStateManager.isDetached());
		if ((pcGetDetachedState() != null) && (pcGetDetachedState() != DESERIALIZED)) return Boolean.TRUE;
		if (!pcisDetachedStateDefinitive()) return null;
		return Boolean.FALSE;
	}

    private boolean pcisDetachedStateDefinitive() {
		return false;
	}
	
	/**
	 * Reserved for implementation use.
	 */
	public Object pcGetDetachedState() {
		return pcDetachedState;
	}
	
	/**
	 * Reserved for implementation use.
	 */
	public void pcSetDetachedState(Object state) {
		pcDetachedState = state;
	}

	/**
	 * Transient, so Java serialization does not carry it; a deserialized instance starts with this
	 * field and pcStateManager both null.
	 */
	private transient Object pcDetachedState;

	// Cached class literals; declared before the static initializers that read them
    static Class integerClass;
    static Class longClass;
    static Class imageImplClass;
    static Class booleanClass;
    static Class stringClass;
    static Class memberImplClass;
    static Class setClass;
    static Class powerStateClass;
    static Class virtualSystemCollectionImplClass;
    static Class virtualServerImplClass;

	/**
	 * Reserved for internal implementation use.
	 */
	private static int pcInheritedFieldCount = 0;
	/**
	 * The position of each name here is its field index. pcReplaceField, pcProvideField,
	 * pcCopyField and every pcGet/pcSet helper use the same numbering, and pcFieldTypes,
	 * pcFieldFlags and pcGetManagedFieldCount must stay in step. Example: "vsc" is entry 26, so
	 * pcGetvsc reports pcInheritedFieldCount + 26. Adding or removing a persistent field means
	 * updating all of these together.
	 */
	private static String[] pcFieldNames = {"addressWidth", "cpuLimit", "cpuReservation", "id", "image", "isEncapsulated", "isolationPolicy", "member", "memoryLimit", "memoryReservation", "name", "networkInterfaces", "numOfDisks", "numOfEthernetAdapters", "oid", "osType", "osVersion", "powerState", "previousHost", "schemaVersion", "sections", "securityLabel", "sharesCpu", "sharesMem", "totalMemory", "vCpus", "vsc"};
	/**
	 * Entry i is the declared type of pcFieldNames[i]; for example entry 11 is java.util.Set for
	 * networkInterfaces and entry 17 is the nested PowerState type. The class caches above are
	 * still null when this runs, so the first use of each type loads it through class$ and later
	 * entries reuse the cached value.
	 */
	private static Class[] pcFieldTypes = {(integerClass != null ? integerClass : (integerClass = class$("java.lang.Integer"))), (longClass != null ? longClass : (longClass = class$("java.lang.Long"))), (longClass != null ? longClass : (longClass = class$("java.lang.Long"))), (longClass != null ? longClass : (longClass = class$("java.lang.Long"))), (imageImplClass != null ? imageImplClass : (imageImplClass = class$("com.ibm.ensemble.local.data.impl.ImageImpl"))), (booleanClass != null ? booleanClass : (booleanClass = class$("java.lang.Boolean"))), (stringClass != null ? stringClass : (stringClass = class$("java.lang.String"))), (memberImplClass != null ? memberImplClass : (memberImplClass = class$("com.ibm.ensemble.local.data.impl.MemberImpl"))), (longClass != null ? longClass : (longClass = class$("java.lang.Long"))), (longClass != null ? longClass : (longClass = class$("java.lang.Long"))), (stringClass != null ? stringClass : (stringClass = class$("java.lang.String"))), (setClass != null ? setClass : (setClass = class$("java.util.Set"))), (integerClass != null ? integerClass : (integerClass = class$("java.lang.Integer"))), (integerClass != null ? integerClass : (integerClass = class$("java.lang.Integer"))), (longClass != null ? longClass : (longClass = class$("java.lang.Long"))), (integerClass != null ? integerClass : (integerClass = class$("java.lang.Integer"))), (stringClass != null ? stringClass : (stringClass = class$("java.lang.String"))), (powerStateClass != null ? powerStateClass : (powerStateClass = class$("com.ibm.ensemble.local.data.VirtualServer$PowerState"))), (stringClass != null ? stringClass : (stringClass = class$("java.lang.String"))), (stringClass != null ? stringClass : (stringClass = class$("java.lang.String"))), (stringClass != null ? stringClass : (stringClass = class$("java.lang.String"))), (stringClass != null ? stringClass : (stringClass = class$("java.lang.String"))), (integerClass != null ? integerClass : (integerClass = class$("java.lang.Integer"))), (integerClass != null ? integerClass : (integerClass = class$("java.lang.Integer"))), (longClass != null ? longClass : (longClass = class$("java.lang.Long"))), (integerClass != null ? integerClass : (integerClass = class$("java.lang.Integer"))), (virtualSystemCollectionImplClass != null ? virtualSystemCollectionImplClass : (virtualSystemCollectionImplClass = class$("com.ibm.ensemble.local.data.impl.VirtualSystemCollectionImpl")))};
	/**
	 * One entry per field, in the same order as pcFieldNames.
	 */
	private static byte[] pcFieldFlags = {26, 26, 26, 26, 10, 26, 26, 10, 26, 26, 26, 5, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 10};
	/**
	 * With no persistent superclass, pcInheritedFieldCount stays 0 and a local field index equals
	 * its absolute index.
	 */
	private static Class pcPCSuperclass = null;
	static {
		// Static initializers run in textual order, so this registration sees the arrays above
		// fully built. The prototype it passes is made by the default constructor.
		PCRegistry.register(
		    (virtualServerImplClass != null ? virtualServerImplClass : (virtualServerImplClass = class$("com.ibm.ensemble.local.data.impl.VirtualServerImpl"))),
			pcFieldNames, pcFieldTypes, pcFieldFlags,
			pcPCSuperclass, "VirtualServerImpl", new VirtualServerImpl());
	}

	/**
	 * Reserved for implementation use.
	 */
	protected transient StateManager pcStateManager;
}

/* __EOF__ */
