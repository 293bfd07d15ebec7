/*
 * Holds the root of a data-center description document as an EMF SDO data object. It has a mixed
 * sequence, two string-to-string maps for namespace prefixes and schema locations, and one
 * single-valued slot for each top-level element kind. The element slots have no fields of their
 * own: each getter, setter and basicSet call goes through getMixed and reads or writes the entry
 * for its feature in the wrapped feature map. The reflective eGet, eSet, eUnset, eIsSet and
 * eInverseRemove methods switch on the package feature IDs, route each ID to those typed methods
 * or map views, and hand any other ID to the superclass. The three cached fields start null and
 * are built on first access.
 */
package com.ibm.tvdc.datacenterdescription.impl;

import com.ibm.tvdc.datacenterdescription.BayType;
import com.ibm.tvdc.datacenterdescription.BaysType;
import com.ibm.tvdc.datacenterdescription.BladeType;
import com.ibm.tvdc.datacenterdescription.BladecenterType;
import com.ibm.tvdc.datacenterdescription.CgiType;
import com.ibm.tvdc.datacenterdescription.DatacenterType;
import com.ibm.tvdc.datacenterdescription.DatacenterdescriptionPackage;
import com.ibm.tvdc.datacenterdescription.DocumentRoot;
import com.ibm.tvdc.datacenterdescription.HostType;
import com.ibm.tvdc.datacenterdescription.IomodulesType;
import com.ibm.tvdc.datacenterdescription.PortType;
import com.ibm.tvdc.datacenterdescription.ResourcelabelType;
import com.ibm.tvdc.datacenterdescription.ResourcelabelsType;
import com.ibm.tvdc.datacenterdescription.SrType;
import com.ibm.tvdc.datacenterdescription.SwitchmoduleType;
import com.ibm.tvdc.datacenterdescription.VbdType;
import com.ibm.tvdc.datacenterdescription.VdiType;
import com.ibm.tvdc.datacenterdescription.VifType;
import com.ibm.tvdc.datacenterdescription.VmType;
import com.ibm.tvdc.datacenterdescription.VmsType;
import com.ibm.tvdc.datacenterdescription.VtpmType;

import commonj.sdo.Sequence;

import java.util.Map;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.common.util.EMap.InternalMapView;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EStructuralFeature.Setting;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.EStringToStringMapEntryImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;
import org.eclipse.emf.ecore.sdo.util.BasicESequence;
import org.eclipse.emf.ecore.sdo.util.ESequence;
import org.eclipse.emf.ecore.util.BasicFeatureMap;
import org.eclipse.emf.ecore.util.EcoreEMap;
import org.eclipse.emf.ecore.util.FeatureMap.Internal;
import org.eclipse.emf.ecore.util.FeatureMap.Internal.Wrapper;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * An implementation of the model object '<em><b>Document Root</b></em>'.
 * <p>
 * The following features are implemented:
 *   <ul>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.DocumentRootImpl#getMixed <em>Mixed</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.DocumentRootImpl#getXMLNSPrefixMap <em>XMLNS Prefix Map</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.DocumentRootImpl#getXSISchemaLocation <em>XSI Schema Location</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.DocumentRootImpl#getBay <em>Bay</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.DocumentRootImpl#getBays <em>Bays</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.DocumentRootImpl#getBlade <em>Blade</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.DocumentRootImpl#getBladecenter <em>Bladecenter</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.DocumentRootImpl#getCgi <em>Cgi</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.DocumentRootImpl#getDatacenter <em>Datacenter</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.DocumentRootImpl#getHost <em>Host</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.DocumentRootImpl#getIomodules <em>Iomodules</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.DocumentRootImpl#getPort <em>Port</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.DocumentRootImpl#getResourcelabel <em>Resourcelabel</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.DocumentRootImpl#getResourcelabels <em>Resourcelabels</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.DocumentRootImpl#getSr <em>Sr</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.DocumentRootImpl#getSwitchmodule <em>Switchmodule</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.DocumentRootImpl#getVbd <em>Vbd</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.DocumentRootImpl#getVdi <em>Vdi</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.DocumentRootImpl#getVif <em>Vif</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.DocumentRootImpl#getVm <em>Vm</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.DocumentRootImpl#getVms <em>Vms</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.DocumentRootImpl#getVtpm <em>Vtpm</em>}</li>
 *   </ul>
 * </p>
 */
public class DocumentRootImpl extends EDataObjectImpl implements DocumentRoot {

	/**
	 * The serial version UID for this class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The cached value of the '{@link #getMixed() <em>Mixed</em>}' attribute list.
	 * @see #getMixed()
	 */
	protected ESequence mixed = null;

	/**
	 * The cached value of the '{@link #getXMLNSPrefixMap() <em>XMLNS Prefix Map</em>}' map.
	 * @see #getXMLNSPrefixMap()
	 */
	protected EMap xMLNSPrefixMap = null;

	/**
	 * The cached value of the '{@link #getXSISchemaLocation() <em>XSI Schema Location</em>}' map.
	 * @see #getXSISchemaLocation()
	 */
	protected EMap xSISchemaLocation = null;

	/**
	 * Protected, so only subclasses and classes in this package can instantiate it. No feature
	 * storage is allocated here; the mixed sequence and both maps are created lazily by their
	 * getters.
	 */
	protected DocumentRootImpl() {
		super();
	}

	/**
	 * Returns the DOCUMENT_ROOT class from the package literals, which the EMF reflective layer
	 * uses to map feature IDs to structural features. Every ID tested in the switches below must
	 * therefore belong to this class.
	 */
	protected EClass eStaticClass() {
		return DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT;
	}

	/**
	 * Builds the mixed sequence on the first call and returns the cached one afterwards. Every
	 * element accessor calls this, so the first getBay, setHost or similar call also allocates the
	 * feature map, even when it only reads.
	 */
	public Sequence getMixed() {
		if (mixed == null) {
			// The BasicFeatureMap is owned by this object and bound to the DOCUMENT_ROOT__MIXED
			// ID, so its notifications are reported against the mixed feature. The BasicESequence
			// wrapper is what the accessors later cast to Wrapper to reach this same map again.
			mixed = new BasicESequence(new BasicFeatureMap(this, DatacenterdescriptionPackage.DOCUMENT_ROOT__MIXED));
		}
		return mixed;
	}

	/**
	 * Creates, on first use, an EcoreEMap of EStringToStringMapEntryImpl entries owned by this
	 * object under the XMLNS_PREFIX_MAP feature. Later calls reuse the same EMap, so repeated
	 * calls all see the same entries.
	 */
	public Map getXMLNSPrefixMap() {
		if (xMLNSPrefixMap == null) {
			xMLNSPrefixMap = new EcoreEMap(EcorePackage.Literals.ESTRING_TO_STRING_MAP_ENTRY, EStringToStringMapEntryImpl.class, this, DatacenterdescriptionPackage.DOCUMENT_ROOT__XMLNS_PREFIX_MAP);
		}
		// Returns the EMap's java.util.Map view rather than the EMap itself, so a put through the
		// result adds an entry to the stored map. eGet, eSet and eInverseRemove cast this view to
		// InternalMapView to get the EMap back.
		return xMLNSPrefixMap.map();
	}

	/**
	 * Same lazy construction as the prefix map, but bound to XSI_SCHEMA_LOCATION. The two maps are
	 * separate instances with separate feature IDs, so an entry put into one never appears in the
	 * other.
	 */
	public Map getXSISchemaLocation() {
		if (xSISchemaLocation == null) {
			xSISchemaLocation = new EcoreEMap(EcorePackage.Literals.ESTRING_TO_STRING_MAP_ENTRY, EStringToStringMapEntryImpl.class, this, DatacenterdescriptionPackage.DOCUMENT_ROOT__XSI_SCHEMA_LOCATION);
		}
		// Like the prefix map, the caller gets a live view: clearing it, as eUnset does, empties
		// the stored EMap.
		return xSISchemaLocation.map();
	}

	/**
	 * Looks up the DOCUMENT_ROOT__BAY entry in the shared feature map with resolve set to true, so
	 * a proxy stored there is resolved before the cast. It returns null when the map holds no
	 * entry for that feature.
	 */
	public BayType getBay() {
		return (BayType) ((Wrapper)getMixed()).featureMap().get(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__BAY, true);
	}

	/**
	 * Adds newBay under the Bay feature through the feature map's internal basicAdd. Resulting
	 * notifications are appended to msgs rather than sent, and the chain is returned for the
	 * caller to dispatch. eInverseRemove calls this with null to drop the element.
	 */
	public NotificationChain basicSetBay(BayType newBay, NotificationChain msgs) {
		return ((Internal)((Wrapper)getMixed()).featureMap()).basicAdd(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__BAY, newBay, msgs);
	}

	/**
	 * Public setter that writes through the feature map's set instead of basicAdd, so the caller
	 * gets no notification chain to handle. eUnset clears the Bay slot by passing null here.
	 */
	public void setBay(BayType newBay) {
		((Internal)((Wrapper)getMixed()).featureMap()).set(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__BAY, newBay);
	}

	/**
	 * Bays has its own feature key in the same map, so setting Bays leaves an existing Bay entry
	 * untouched and the reverse.
	 */
	public BaysType getBays() {
		return (BaysType) ((Wrapper)getMixed()).featureMap().get(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__BAYS, true);
	}

	/**
	 * Unlike setBays, this works with a NotificationChain and returns it, so it fits inside
	 * another chain of changes, such as inverse removal.
	 */
	public NotificationChain basicSetBays(BaysType newBays, NotificationChain msgs) {
		return ((Internal)((Wrapper)getMixed()).featureMap()).basicAdd(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__BAYS, newBays, msgs);
	}

	public void setBays(BaysType newBays) {
		((Internal)((Wrapper)getMixed()).featureMap()).set(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__BAYS, newBays);
	}

	/**
	 * Reads the Blade entry from the same shared map. Nothing in this class stops Blade and
	 * Bladecenter from holding values at the same time; each reads only its own key.
	 */
	public BladeType getBlade() {
		return (BladeType) ((Wrapper)getMixed()).featureMap().get(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__BLADE, true);
	}

	public NotificationChain basicSetBlade(BladeType newBlade, NotificationChain msgs) {
		return ((Internal)((Wrapper)getMixed()).featureMap()).basicAdd(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__BLADE, newBlade, msgs);
	}

	public void setBlade(BladeType newBlade) {
		((Internal)((Wrapper)getMixed()).featureMap()).set(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__BLADE, newBlade);
	}

	/**
	 * The resolve flag is always true here, whatever the caller of eGet passed, so a Bladecenter
	 * proxy is resolved on every read.
	 */
	public BladecenterType getBladecenter() {
		return (BladecenterType) ((Wrapper)getMixed()).featureMap().get(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__BLADECENTER, true);
	}

	public NotificationChain basicSetBladecenter(BladecenterType newBladecenter, NotificationChain msgs) {
		return ((Internal)((Wrapper)getMixed()).featureMap()).basicAdd(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__BLADECENTER, newBladecenter, msgs);
	}

	public void setBladecenter(BladecenterType newBladecenter) {
		((Internal)((Wrapper)getMixed()).featureMap()).set(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__BLADECENTER, newBladecenter);
	}

	/**
	 * Returns null until a CgiType has been stored under DOCUMENT_ROOT__CGI. eIsSet for that ID is
	 * defined as this result being non-null.
	 */
	public CgiType getCgi() {
		return (CgiType) ((Wrapper)getMixed()).featureMap().get(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__CGI, true);
	}

	public NotificationChain basicSetCgi(CgiType newCgi, NotificationChain msgs) {
		return ((Internal)((Wrapper)getMixed()).featureMap()).basicAdd(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__CGI, newCgi, msgs);
	}

	public void setCgi(CgiType newCgi) {
		((Internal)((Wrapper)getMixed()).featureMap()).set(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__CGI, newCgi);
	}

	/**
	 * Datacenter follows the same pattern as the others. Reading it on a fresh object still
	 * allocates the mixed sequence through getMixed, though nothing is added to it.
	 */
	public DatacenterType getDatacenter() {
		return (DatacenterType) ((Wrapper)getMixed()).featureMap().get(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__DATACENTER, true);
	}

	public NotificationChain basicSetDatacenter(DatacenterType newDatacenter, NotificationChain msgs) {
		return ((Internal)((Wrapper)getMixed()).featureMap()).basicAdd(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__DATACENTER, newDatacenter, msgs);
	}

	/**
	 * The setter takes a DatacenterType directly. eSet reaches it only after casting the Object it
	 * received, so a wrong type fails at that cast.
	 */
	public void setDatacenter(DatacenterType newDatacenter) {
		((Internal)((Wrapper)getMixed()).featureMap()).set(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__DATACENTER, newDatacenter);
	}

	/**
	 * Host is read from the feature map under its own key, the same way as Bay. The cast to
	 * HostType holds as long as only the typed setters or eSet store values under that key.
	 */
	public HostType getHost() {
		return (HostType) ((Wrapper)getMixed()).featureMap().get(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__HOST, true);
	}

	public NotificationChain basicSetHost(HostType newHost, NotificationChain msgs) {
		return ((Internal)((Wrapper)getMixed()).featureMap()).basicAdd(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__HOST, newHost, msgs);
	}

	public void setHost(HostType newHost) {
		((Internal)((Wrapper)getMixed()).featureMap()).set(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__HOST, newHost);
	}

	/**
	 * Iomodules uses the same get-with-resolve lookup. An absent entry and an entry explicitly set
	 * to null both read back as null here.
	 */
	public IomodulesType getIomodules() {
		return (IomodulesType) ((Wrapper)getMixed()).featureMap().get(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__IOMODULES, true);
	}

	public NotificationChain basicSetIomodules(IomodulesType newIomodules, NotificationChain msgs) {
		return ((Internal)((Wrapper)getMixed()).featureMap()).basicAdd(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__IOMODULES, newIomodules, msgs);
	}

	public void setIomodules(IomodulesType newIomodules) {
		((Internal)((Wrapper)getMixed()).featureMap()).set(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__IOMODULES, newIomodules);
	}

	/**
	 * Port entries live in the same mixed map as every other element, so clearing the mixed
	 * feature also removes the Port value.
	 */
	public PortType getPort() {
		return (PortType) ((Wrapper)getMixed()).featureMap().get(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__PORT, true);
	}

	public NotificationChain basicSetPort(PortType newPort, NotificationChain msgs) {
		return ((Internal)((Wrapper)getMixed()).featureMap()).basicAdd(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__PORT, newPort, msgs);
	}

	public void setPort(PortType newPort) {
		((Internal)((Wrapper)getMixed()).featureMap()).set(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__PORT, newPort);
	}

	/**
	 * Resourcelabel and Resourcelabels are separate features with separate keys; this getter never
	 * returns the plural container.
	 */
	public ResourcelabelType getResourcelabel() {
		return (ResourcelabelType) ((Wrapper)getMixed()).featureMap().get(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__RESOURCELABEL, true);
	}

	public NotificationChain basicSetResourcelabel(ResourcelabelType newResourcelabel, NotificationChain msgs) {
		return ((Internal)((Wrapper)getMixed()).featureMap()).basicAdd(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__RESOURCELABEL, newResourcelabel, msgs);
	}

	public void setResourcelabel(ResourcelabelType newResourcelabel) {
		((Internal)((Wrapper)getMixed()).featureMap()).set(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__RESOURCELABEL, newResourcelabel);
	}

	public ResourcelabelsType getResourcelabels() {
		return (ResourcelabelsType) ((Wrapper)getMixed()).featureMap().get(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__RESOURCELABELS, true);
	}

	public NotificationChain basicSetResourcelabels(ResourcelabelsType newResourcelabels, NotificationChain msgs) {
		return ((Internal)((Wrapper)getMixed()).featureMap()).basicAdd(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__RESOURCELABELS, newResourcelabels, msgs);
	}

	public void setResourcelabels(ResourcelabelsType newResourcelabels) {
		((Internal)((Wrapper)getMixed()).featureMap()).set(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__RESOURCELABELS, newResourcelabels);
	}

	/**
	 * Sr is one of the element slots, read through the same shared feature map as the rest.
	 */
	public SrType getSr() {
		return (SrType) ((Wrapper)getMixed()).featureMap().get(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__SR, true);
	}

	public NotificationChain basicSetSr(SrType newSr, NotificationChain msgs) {
		return ((Internal)((Wrapper)getMixed()).featureMap()).basicAdd(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__SR, newSr, msgs);
	}

	public void setSr(SrType newSr) {
		((Internal)((Wrapper)getMixed()).featureMap()).set(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__SR, newSr);
	}

	/**
	 * Switchmodule has a getter, basicSet and set triple like the others. All three funnel into
	 * the single feature map created by getMixed.
	 */
	public SwitchmoduleType getSwitchmodule() {
		return (SwitchmoduleType) ((Wrapper)getMixed()).featureMap().get(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__SWITCHMODULE, true);
	}

	public NotificationChain basicSetSwitchmodule(SwitchmoduleType newSwitchmodule, NotificationChain msgs) {
		return ((Internal)((Wrapper)getMixed()).featureMap()).basicAdd(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__SWITCHMODULE, newSwitchmodule, msgs);
	}

	public void setSwitchmodule(SwitchmoduleType newSwitchmodule) {
		((Internal)((Wrapper)getMixed()).featureMap()).set(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__SWITCHMODULE, newSwitchmodule);
	}

	/**
	 * Vbd, Vdi, Vif and Vtpm each have their own feature literal, and nothing ties their values
	 * together in this class.
	 */
	public VbdType getVbd() {
		return (VbdType) ((Wrapper)getMixed()).featureMap().get(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__VBD, true);
	}

	public NotificationChain basicSetVbd(VbdType newVbd, NotificationChain msgs) {
		return ((Internal)((Wrapper)getMixed()).featureMap()).basicAdd(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__VBD, newVbd, msgs);
	}

	public void setVbd(VbdType newVbd) {
		((Internal)((Wrapper)getMixed()).featureMap()).set(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__VBD, newVbd);
	}

	public VdiType getVdi() {
		return (VdiType) ((Wrapper)getMixed()).featureMap().get(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__VDI, true);
	}

	public NotificationChain basicSetVdi(VdiType newVdi, NotificationChain msgs) {
		return ((Internal)((Wrapper)getMixed()).featureMap()).basicAdd(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__VDI, newVdi, msgs);
	}

	public void setVdi(VdiType newVdi) {
		((Internal)((Wrapper)getMixed()).featureMap()).set(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__VDI, newVdi);
	}

	public VifType getVif() {
		return (VifType) ((Wrapper)getMixed()).featureMap().get(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__VIF, true);
	}

	public NotificationChain basicSetVif(VifType newVif, NotificationChain msgs) {
		return ((Internal)((Wrapper)getMixed()).featureMap()).basicAdd(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__VIF, newVif, msgs);
	}

	public void setVif(VifType newVif) {
		((Internal)((Wrapper)getMixed()).featureMap()).set(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__VIF, newVif);
	}

	/**
	 * Vm and Vms are distinct features. getVm returns only a VmType stored under
	 * DOCUMENT_ROOT__VM.
	 */
	public VmType getVm() {
		return (VmType) ((Wrapper)getMixed()).featureMap().get(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__VM, true);
	}

	public NotificationChain basicSetVm(VmType newVm, NotificationChain msgs) {
		return ((Internal)((Wrapper)getMixed()).featureMap()).basicAdd(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__VM, newVm, msgs);
	}

	public void setVm(VmType newVm) {
		((Internal)((Wrapper)getMixed()).featureMap()).set(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__VM, newVm);
	}

	public VmsType getVms() {
		return (VmsType) ((Wrapper)getMixed()).featureMap().get(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__VMS, true);
	}

	public NotificationChain basicSetVms(VmsType newVms, NotificationChain msgs) {
		return ((Internal)((Wrapper)getMixed()).featureMap()).basicAdd(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__VMS, newVms, msgs);
	}

	public void setVms(VmsType newVms) {
		((Internal)((Wrapper)getMixed()).featureMap()).set(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__VMS, newVms);
	}

	/**
	 * Vtpm is the last element feature. A new element kind needs a triple like this and a matching
	 * case in each of the five reflective switches below, or reflective access falls through to
	 * the superclass.
	 */
	public VtpmType getVtpm() {
		return (VtpmType) ((Wrapper)getMixed()).featureMap().get(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__VTPM, true);
	}

	public NotificationChain basicSetVtpm(VtpmType newVtpm, NotificationChain msgs) {
		return ((Internal)((Wrapper)getMixed()).featureMap()).basicAdd(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__VTPM, newVtpm, msgs);
	}

	public void setVtpm(VtpmType newVtpm) {
		((Internal)((Wrapper)getMixed()).featureMap()).set(DatacenterdescriptionPackage.Literals.DOCUMENT_ROOT__VTPM, newVtpm);
	}

	/**
	 * Handles EMF's inverse removal for this object's features. The mixed feature and the two maps
	 * remove the matching object from their backing lists, and each element feature is cleared
	 * through its basicSet with null, so all resulting notifications collect in msgs. IDs not
	 * listed here fall through to EDataObjectImpl.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__MIXED:
				// basicRemove drops the feature-map entry for otherEnd and adds its notification
				// to msgs instead of sending it.
				return ((InternalEList)((Wrapper)getMixed()).featureMap()).basicRemove(otherEnd, msgs);
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__XMLNS_PREFIX_MAP:
				// The Map view is unwrapped to its EMap, because the EMap's entries are the
				// objects that can be removed by identity. Here otherEnd is one string-to-string
				// entry.
				return ((InternalEList)((InternalMapView)getXMLNSPrefixMap()).eMap()).basicRemove(otherEnd, msgs);
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__XSI_SCHEMA_LOCATION:
				return ((InternalEList)((InternalMapView)getXSISchemaLocation()).eMap()).basicRemove(otherEnd, msgs);
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__BAY:
				// Passing null through basicSetBay clears the slot while keeping notifications in
				// the same chain that the other branches use.
				return basicSetBay(null, msgs);
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__BAYS:
				return basicSetBays(null, msgs);
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__BLADE:
				return basicSetBlade(null, msgs);
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__BLADECENTER:
				return basicSetBladecenter(null, msgs);
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__CGI:
				return basicSetCgi(null, msgs);
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__DATACENTER:
				return basicSetDatacenter(null, msgs);
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__HOST:
				return basicSetHost(null, msgs);
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__IOMODULES:
				return basicSetIomodules(null, msgs);
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__PORT:
				return basicSetPort(null, msgs);
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__RESOURCELABEL:
				return basicSetResourcelabel(null, msgs);
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__RESOURCELABELS:
				return basicSetResourcelabels(null, msgs);
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__SR:
				return basicSetSr(null, msgs);
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__SWITCHMODULE:
				return basicSetSwitchmodule(null, msgs);
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__VBD:
				return basicSetVbd(null, msgs);
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__VDI:
				return basicSetVdi(null, msgs);
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__VIF:
				return basicSetVif(null, msgs);
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__VM:
				return basicSetVm(null, msgs);
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__VMS:
				return basicSetVms(null, msgs);
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__VTPM:
				return basicSetVtpm(null, msgs);
		}
		// Reached only for feature IDs this class does not declare, such as inherited ones.
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * Reflective read. For the mixed feature and the maps, coreType true yields the raw FeatureMap
	 * or EMap that EMF uses internally, and false yields the SDO Sequence or java.util.Map view.
	 * The resolve argument is not consulted for element features, because each typed getter always
	 * resolves.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__MIXED:
				// For example, eGet(DOCUMENT_ROOT__MIXED, true, true) returns the BasicFeatureMap,
				// while the same call with coreType false returns the BasicESequence around it.
				if (coreType) return ((Wrapper)getMixed()).featureMap();
				return getMixed();
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__XMLNS_PREFIX_MAP:
				// The else branch returns the same view that getXMLNSPrefixMap gives to ordinary
				// callers.
				if (coreType) return ((InternalMapView)getXMLNSPrefixMap()).eMap();
				else return getXMLNSPrefixMap();
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__XSI_SCHEMA_LOCATION:
				if (coreType) return ((InternalMapView)getXSISchemaLocation()).eMap();
				else return getXSISchemaLocation();
			// Element features ignore both flags and return the typed getter's result, which may
			// be null.
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__BAY:
				return getBay();
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__BAYS:
				return getBays();
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__BLADE:
				return getBlade();
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__BLADECENTER:
				return getBladecenter();
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__CGI:
				return getCgi();
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__DATACENTER:
				return getDatacenter();
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__HOST:
				return getHost();
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__IOMODULES:
				return getIomodules();
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__PORT:
				return getPort();
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__RESOURCELABEL:
				return getResourcelabel();
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__RESOURCELABELS:
				return getResourcelabels();
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__SR:
				return getSr();
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__SWITCHMODULE:
				return getSwitchmodule();
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__VBD:
				return getVbd();
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__VDI:
				return getVdi();
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__VIF:
				return getVif();
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__VM:
				return getVm();
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__VMS:
				return getVms();
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__VTPM:
				return getVtpm();
		}
		// Any ID not matched above is handled by EDataObjectImpl's own eGet.
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * Reflective write. For the mixed feature and the two maps, the stored collection is kept and
	 * its content is replaced with newValue through Setting.set. Element features delegate to the
	 * public setters.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__MIXED:
				((Internal)((Wrapper)getMixed()).featureMap()).set(newValue);
				return;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__XMLNS_PREFIX_MAP:
				((Setting)((InternalMapView)getXMLNSPrefixMap()).eMap()).set(newValue);
				return;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__XSI_SCHEMA_LOCATION:
				((Setting)((InternalMapView)getXSISchemaLocation()).eMap()).set(newValue);
				return;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__BAY:
				// The cast runs before setBay, so passing, say, a HostType for DOCUMENT_ROOT__BAY
				// throws ClassCastException and leaves the map unchanged.
				setBay((BayType)newValue);
				return;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__BAYS:
				setBays((BaysType)newValue);
				return;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__BLADE:
				setBlade((BladeType)newValue);
				return;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__BLADECENTER:
				setBladecenter((BladecenterType)newValue);
				return;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__CGI:
				setCgi((CgiType)newValue);
				return;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__DATACENTER:
				setDatacenter((DatacenterType)newValue);
				return;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__HOST:
				setHost((HostType)newValue);
				return;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__IOMODULES:
				setIomodules((IomodulesType)newValue);
				return;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__PORT:
				setPort((PortType)newValue);
				return;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__RESOURCELABEL:
				setResourcelabel((ResourcelabelType)newValue);
				return;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__RESOURCELABELS:
				setResourcelabels((ResourcelabelsType)newValue);
				return;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__SR:
				setSr((SrType)newValue);
				return;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__SWITCHMODULE:
				setSwitchmodule((SwitchmoduleType)newValue);
				return;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__VBD:
				setVbd((VbdType)newValue);
				return;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__VDI:
				setVdi((VdiType)newValue);
				return;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__VIF:
				setVif((VifType)newValue);
				return;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__VM:
				setVm((VmType)newValue);
				return;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__VMS:
				setVms((VmsType)newValue);
				return;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__VTPM:
				setVtpm((VtpmType)newValue);
				return;
		}
		// IDs this class does not declare go to EDataObjectImpl's eSet.
		super.eSet(featureID, newValue);
	}

	/**
	 * Reflective unset. Collection features are emptied in place and stay allocated, and element
	 * features are set to null. Because every element value lives in the mixed map, unsetting
	 * DOCUMENT_ROOT__MIXED also removes every element value at once.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__MIXED:
				((Wrapper)getMixed()).featureMap().clear();
				return;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__XMLNS_PREFIX_MAP:
				// clear on the Map view empties the backing EMap, which remains cached in the
				// field.
				getXMLNSPrefixMap().clear();
				return;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__XSI_SCHEMA_LOCATION:
				getXSISchemaLocation().clear();
				return;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__BAY:
				// The explicit cast picks the BayType overload. Setting null here is what makes
				// eIsSet for Bay report false afterwards.
				setBay((BayType)null);
				return;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__BAYS:
				setBays((BaysType)null);
				return;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__BLADE:
				setBlade((BladeType)null);
				return;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__BLADECENTER:
				setBladecenter((BladecenterType)null);
				return;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__CGI:
				setCgi((CgiType)null);
				return;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__DATACENTER:
				setDatacenter((DatacenterType)null);
				return;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__HOST:
				setHost((HostType)null);
				return;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__IOMODULES:
				setIomodules((IomodulesType)null);
				return;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__PORT:
				setPort((PortType)null);
				return;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__RESOURCELABEL:
				setResourcelabel((ResourcelabelType)null);
				return;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__RESOURCELABELS:
				setResourcelabels((ResourcelabelsType)null);
				return;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__SR:
				setSr((SrType)null);
				return;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__SWITCHMODULE:
				setSwitchmodule((SwitchmoduleType)null);
				return;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__VBD:
				setVbd((VbdType)null);
				return;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__VDI:
				setVdi((VdiType)null);
				return;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__VIF:
				setVif((VifType)null);
				return;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__VM:
				setVm((VmType)null);
				return;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__VMS:
				setVms((VmsType)null);
				return;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__VTPM:
				setVtpm((VtpmType)null);
				return;
		}
		// Unknown IDs are passed to the superclass.
		super.eUnset(featureID);
	}

	/**
	 * The mixed feature and the maps are checked through their fields, so an untouched object
	 * reports false without allocating anything, and an allocated but empty collection also
	 * reports false. An element feature counts as set exactly when its getter returns non-null.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__MIXED:
				// For example, after one getBay call mixed is non-null but its map is empty, so
				// this returns false. After setBay with a non-null value the map holds one entry
				// and this returns true.
				return mixed != null && !mixed.featureMap().isEmpty();
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__XMLNS_PREFIX_MAP:
				// Only an EMap that exists and has at least one entry counts as set; clearing it
				// through eUnset makes this false again.
				return xMLNSPrefixMap != null && !xMLNSPrefixMap.isEmpty();
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__XSI_SCHEMA_LOCATION:
				return xSISchemaLocation != null && !xSISchemaLocation.isEmpty();
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__BAY:
				// Calling getBay here allocates the mixed sequence if it is missing. That does not
				// change the MIXED result, which stays false while the map is empty.
				return getBay() != null;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__BAYS:
				return getBays() != null;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__BLADE:
				return getBlade() != null;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__BLADECENTER:
				return getBladecenter() != null;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__CGI:
				return getCgi() != null;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__DATACENTER:
				return getDatacenter() != null;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__HOST:
				return getHost() != null;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__IOMODULES:
				return getIomodules() != null;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__PORT:
				return getPort() != null;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__RESOURCELABEL:
				return getResourcelabel() != null;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__RESOURCELABELS:
				return getResourcelabels() != null;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__SR:
				return getSr() != null;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__SWITCHMODULE:
				return getSwitchmodule() != null;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__VBD:
				return getVbd() != null;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__VDI:
				return getVdi() != null;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__VIF:
				return getVif() != null;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__VM:
				return getVm() != null;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__VMS:
				return getVms() != null;
			case DatacenterdescriptionPackage.DOCUMENT_ROOT__VTPM:
				return getVtpm() != null;
		}
		// Features not declared by this class are answered by the superclass.
		return super.eIsSet(featureID);
	}

	/**
	 * For a proxy, only the superclass text is returned, so no content of the proxy is read.
	 */
	public String toString() {
		if (eIsProxy()) return super.toString();

		// The superclass text comes first and the mixed content is appended after it in
		// parentheses.
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (mixed: ");
		// Reads the field rather than getMixed, so printing never allocates. An object whose mixed
		// sequence was never created prints as " (mixed: null)", since StringBuffer.append writes
		// null as that text.
		result.append(mixed);
		result.append(')');
		return result.toString();
	}

} // DocumentRootImpl
