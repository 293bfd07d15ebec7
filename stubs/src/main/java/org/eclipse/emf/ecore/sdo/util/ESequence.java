// Stand-in for EMF's SDO plug-in interface org.eclipse.emf.ecore.sdo.util.ESequence (EMF-SDO is not served):
// an SDO Sequence that is backed by an EMF feature map.
package org.eclipse.emf.ecore.sdo.util;

import org.eclipse.emf.ecore.util.FeatureMap;

import commonj.sdo.Sequence;

public interface ESequence extends Sequence {

	FeatureMap featureMap();
}
