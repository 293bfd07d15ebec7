/*
 * Describes a physical machine and the links attached to it. A real machine is built from a Node's
 * CPU speed and memory size; a non-real one is built from existing PmData. The link list is
 * created on the first addLink, so getLinks returns null until then and removeLink does nothing.
 */
package com.ibm.ws.vm.runtime.pub2;

import com.ibm.venture.vm.Constants;
import com.ibm.venture.vm.PmData;
import com.ibm.venture.vm.impl.PmDataImpl;
import com.ibm.ws.vm.runtime.Node;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This class summarizes information about a PM and the links attached to it.
 */
public class PMPub extends PMWithEntitlement {

	private Collection<Link> fLinks = null;

	/*
	 * Creates new PMPub object describing the real machine of the given node.
	 */
	public PMPub(Node node) {
		// The same createPMId(node) result serves as both the ID and the display name.
		super(createPMId(node), createPMId(node));
		// intialize PM description
		setTimeStamp();

		fPMState = new PmDataImpl(fPMId.getId(), fPMId.getDisplayName());
		fPMState.setCpuCapacity(node.getCPUSpeed());
		fPMState.setMemoryCapacity((float) node.getMemSize());
		fPMState.setPowerState(Constants.PowerState.POWERED_ON);
		fIsReal = true;
	}

	public PMPub(PmData pm) {
		super(pm.getId(), pm.getDisplayName());
		update(pm);
		fIsReal = false;
	}

	@Override
	protected void toStringExtra(StringBuilder b) {
		b.append(", [");
		// With no links yet, the appended text is just ", []".
		if (fLinks != null) {
			boolean first = true;
			for (Link link : fLinks) {
				if (!first) {
					b.append(", ");
				}
				first = false;
				b.append(link.getMac());
			}
		}
		b.append("]");
	}

	public synchronized void addLink(Link link) {
		if (fLinks == null) {
			fLinks = new ArrayList<Link>();
		}
		fLinks.add(link);
	}

	public synchronized void removeLink(Link link) {
		if (fLinks != null) {
			fLinks.remove(link);
		}
	}

	public synchronized Collection<Link> getLinks() {
		return fLinks;
	}
}
