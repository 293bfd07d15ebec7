package com.ibm.apc.replayer.lm;

import com.ibm.apc.controller.mapbuild.APCPlaceMapBuilderBackend;
import com.ibm.apc.controller.mapbuild.APCPlaceMapSubBuilder;
import com.ibm.apc.helpers.exceptions.APCException;
import com.ibm.apc.licence.APCLMLicence;
import com.ibm.apc.licence.APCLMLicenceUser;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.basics.PlaceMapException;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.vv.mapper.APCVVPhysicalMachine;
import com.ibm.apc.vv.mapper.APCVVVirtualMachine;
import com.ibm.entitlements.core.FixedProps;
import com.ibm.entitlements.core.id.BoEID;
import com.ibm.entitlements.core.id.impl.BoEIDImpl;
import com.ibm.entitlements.core.id.impl.BoEPIDImpl;
import com.ibm.entitlements.core.id.impl.ECIDImpl;
import com.ibm.entitlements.core.id.impl.ECPIDImpl;
import com.ibm.entitlements.impl.boe.pvu.BoEPVUImpl;
import com.ibm.entitlements.impl.ec.pvu.ECPVUImpl;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.blindobject.VSPHasBlindObjects;

import java.util.Collection;
import java.util.Map;

/**
 * Puts the replayed licences into the place map that the sub-builders before it built: each
 * licence becomes a PVU bucket, glued in through the backend; each VM application whose VM uses a
 * licence gets an entitlement client of that bucket, on it and on its instances. The physical
 * machines get the core counts and per-core PVU cost by which the brain charges the buckets, the
 * VMs their core counts.
 */
public class ReplayLMPlaceMapSubBuilder implements APCPlaceMapSubBuilder {
	/**
	 * Without the parameter a core counts as an x86 core: 50 PVUs.
	 */
	private static final int DEFAULT_PVUS_PER_CORE = 50;

	private final Collection<APCLMLicence> licences;

	public ReplayLMPlaceMapSubBuilder(Collection<APCLMLicence> licences) {
		this.licences = licences;
	}

	public String getName() {
		return ReplayLMPlaceMapSubBuilder.class.getSimpleName();
	}

	public void finished() {
	}

	public void goBuild(APCPlaceMapBuilderBackend backend) throws APCException {
		PlaceMap map = backend.getPlaceMap();
		Map<String, BoEID> buckets = VSPGenericsHelpers.newHashMap();
		try {
			for (APCLMLicence licence : licences) {
				String type = licence.getLicenceType().name();
				BoEPVUImpl boe = new BoEPVUImpl(new BoEIDImpl(licence.getLicenceName(), new BoEPIDImpl(type)), type);
				boe.setCount(licence.getLicenceQuantity());
				backend.glueBoEIntoMap(map, boe);
				buckets.put(licence.getLicenceName(), boe.getID());
			}
		} catch (PlaceMapException pme) {
			throw new APCException("Failed to glue a licence into the map.", pme);
		}

		// the arbitrary configuration parameter of the same name gives the PVUs a physical machine's core counts
		String perCore = backend.getAPCConfig().getArbitraryConfigurationParameter(FixedProps.PER_CORE_PVU_COST);
		int pvusPerCore = null == perCore ? DEFAULT_PVUS_PER_CORE : Integer.parseInt(perCore.trim());
		for (CntrInstance blci : map.getCntrInstBottomList()) {
			Object pm = blindObjectOf(blci);
			if (pm instanceof APCVVPhysicalMachine) {
				blci.getProperties().setProperty(FixedProps.CORE_COUNT_PROP_NAME, ((APCVVPhysicalMachine) pm).getCoreCount());
				blci.getProperties().setProperty(FixedProps.PER_CORE_PVU_COST, pvusPerCore);
			}
		}

		for (Appl appl : map.getApplList()) {
			Object vm = blindObjectOf(appl);
			if (vm instanceof APCVVVirtualMachine) {
				addClients(map, appl, (APCVVVirtualMachine) vm, buckets);
			}
		}
	}

	/**
	 * Each licence user of the VM whose licence has a bucket becomes a client of it.
	 */
	private static void addClients(PlaceMap map, Appl appl, APCVVVirtualMachine vm, Map<String, BoEID> buckets) {
		for (APCLMLicenceUser user : vm.getAllLicences()) {
			BoEID boeID = buckets.get(user.getLicenceName());
			if (null == boeID) {
				continue;
			}
			ECPVUImpl ec = new ECPVUImpl(new ECIDImpl(vm.getFullName(), new ECPIDImpl(user.getLicenceName())),
					user.getLicenceType().name(), boeID);
			appl.addEntitlementClient(ec);
			appl.getProperties().setProperty(FixedProps.CORE_COUNT_PROP_NAME, vm.getCoreCount());
			for (PrimInstName<PrimAppl> instName : map.getApplInsts(appl.getName())) {
				ApplInstance inst = map.getApplInst(instName);
				inst.addEntitlementClient(ec);
				inst.getProperties().setProperty(FixedProps.CORE_COUNT_PROP_NAME, vm.getCoreCount());
			}
		}
	}

	private static Object blindObjectOf(VSPHasBlindObjects prim) {
		return null == prim.getBlindObject() ? null : prim.getBlindObject().getBlindObject();
	}
}
