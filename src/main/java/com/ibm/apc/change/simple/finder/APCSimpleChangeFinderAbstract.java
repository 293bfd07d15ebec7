package com.ibm.apc.change.simple.finder;

import com.ibm.apc.change.simple.APCSimpleChange;
import com.ibm.apc.change.simple.APCSimpleChange.APCSimpleChangeKind;
import com.ibm.apc.placemap.InAndOutPlaceMaps;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.artefacts.Prim;
import com.ibm.apc.placemap.artefacts.PrimInstance;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.blindobject.VSPHasBlindObjects;

import java.util.Collection;
import java.util.Map;

/**
 * Compares the in and out maps. Application and container instances that a subclass owns are
 * started or stopped on bottom-level container instances (machines), or moved when the same thing
 * stops on one machine and starts on another; bottom-level
 * container instances that it owns are powered off when the out map ignores them and on when it
 * no longer does.
 */
public abstract class APCSimpleChangeFinderAbstract implements APCSimpleChangeFinder {
	/**
	 * @param prim the artefact the instance is of, in the map the instance is in
	 * @return the name to report the instance under, or null when it is not this finder's
	 */
	protected abstract String placedName(PrimInstance<?> inst, Prim<?> prim);

	/**
	 * @return whether powering the machine on and off is this finder's
	 */
	protected abstract boolean ownsPower(CntrInstance blci);

	/**
	 * The name a machine is reported under.
	 */
	protected String machineName(CntrInstance blci) {
		return String.valueOf(blci.getInstName());
	}

	public Collection<APCSimpleChange> findChanges(InAndOutPlaceMaps iaopms) {
		Collection<APCSimpleChange> changes = VSPGenericsHelpers.newLinkedHashSet();
		PlaceMap in = iaopms.getInMap();
		PlaceMap out = iaopms.getOutMap();
		if (in == null || out == null) {
			return changes;
		}
		Map<PrimInstName<?>, PrimInstance<?>> ins = placed(in);
		Map<PrimInstName<?>, PrimInstance<?>> outs = placed(out);
		Collection<APCSimpleChange> starts = VSPGenericsHelpers.newLinkedHashSet();
		for (PrimInstance<?> is : outs.values()) {
			String name = placedName(is, primOf(in, out, is));
			if (name != null && !ins.containsKey(is.getInstName())) {
				starts.add(new APCSimpleChange(APCSimpleChangeKind.START, name, null, where(out, is)));
			}
		}
		// A thing stopped on one machine and started on another is moved, once for all the
		// instances that stand for it.
		Map<String, String> movedFrom = VSPGenericsHelpers.newHashMap();
		for (PrimInstance<?> was : ins.values()) {
			String name = placedName(was, primOf(in, out, was));
			if (name != null && !outs.containsKey(was.getInstName()) && !where(in, was).equals(movedFrom.get(name))) {
				String from = where(in, was);
				APCSimpleChange start = null;
				for (APCSimpleChange s : starts) {
					if (s.getSubject().equals(name) && !s.getTo().equals(from)) {
						start = s;
					}
				}
				if (start == null) {
					changes.add(new APCSimpleChange(APCSimpleChangeKind.STOP, name, from, null));
				} else {
					starts.remove(start);
					movedFrom.put(name, from);
					changes.add(new APCSimpleChange(APCSimpleChangeKind.MOVE, name, from, start.getTo()));
				}
			}
		}
		changes.addAll(starts);
		for (CntrInstance blci : out.getCntrInstBottomList()) {
			CntrInstance was = in.getCntrInst(blci.getInstName());
			if (ownsPower(blci) && was != null && was.isIgnored() != blci.isIgnored()) {
				changes.add(new APCSimpleChange(blci.isIgnored() ? APCSimpleChangeKind.POWER_OFF
						: APCSimpleChangeKind.POWER_ON, machineName(blci), null, null));
			}
		}
		return changes;
	}

	/**
	 * The application instances and the container instances that are not machines, by name.
	 */
	private static Map<PrimInstName<?>, PrimInstance<?>> placed(PlaceMap map) {
		Map<PrimInstName<?>, PrimInstance<?>> retVal = VSPGenericsHelpers.newLinkedHashMap();
		for (PrimInstance<?> inst : map.getApplInstList()) {
			retVal.put(inst.getInstName(), inst);
		}
		for (CntrInstance inst : map.getCntrInstList()) {
			if (!inst.isBottomLevelCntrInst()) {
				retVal.put(inst.getInstName(), inst);
			}
		}
		return retVal;
	}

	/**
	 * The artefact the instance is of, as the in map holds it when it stands for something there.
	 */
	private static Prim<?> primOf(PlaceMap in, PlaceMap out, PrimInstance<?> inst) {
		Prim<?> prim = in.getPrim(inst.getPrimName());
		return (prim != null && blind(prim) != null) ? prim : out.getPrim(inst.getPrimName());
	}

	/**
	 * The machine the instance is on.
	 */
	private String where(PlaceMap map, PrimInstance<?> inst) {
		PrimInstName<PrimCntr> blciName = map.getBottomCntrInstance(inst.getInstName());
		CntrInstance blci = (blciName == null) ? null : map.getCntrInst(blciName);
		return (blci == null) ? String.valueOf(blciName) : machineName(blci);
	}

	/**
	 * @return what the artefact stands for, or null when it stands for nothing
	 */
	protected static Object blind(VSPHasBlindObjects artefact) {
		if (artefact == null || artefact.getBlindObject() == null) {
			return null;
		}
		return artefact.getBlindObject().getBlindObject();
	}
}
