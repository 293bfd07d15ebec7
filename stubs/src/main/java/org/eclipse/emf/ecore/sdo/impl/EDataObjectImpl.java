// Stand-in for EMF's SDO plug-in class org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl (EMF-SDO is not served):
// the base of the generated model objects; all their work is EMF's own EObjectImpl.
package org.eclipse.emf.ecore.sdo.impl;

import org.eclipse.emf.ecore.impl.EObjectImpl;

public class EDataObjectImpl extends EObjectImpl {

	private static final long serialVersionUID = 1L;

	protected EDataObjectImpl() {
		super();
	}
}
