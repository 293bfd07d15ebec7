// Stand-in for EMF's SDO plug-in class org.eclipse.emf.ecore.sdo.util.BasicESequence (EMF-SDO is not served):
// the SDO Sequence view over a feature map, each entry a (feature, value) pair in document order.
package org.eclipse.emf.ecore.sdo.util;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.ExtendedMetaData;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.emf.ecore.util.FeatureMapUtil;

import commonj.sdo.Property;

/**
 * Each Sequence call is forwarded to the wrapped feature map, and the constructor registers this
 * object as that map's wrapper. A property name resolves to the owner's first feature whose Java
 * or XML name matches, and an unknown name throws IllegalArgumentException.
 */
public class BasicESequence implements ESequence, FeatureMap.Internal.Wrapper {

	protected FeatureMap.Internal featureMap;

	public BasicESequence(FeatureMap.Internal featureMap) {
		this.featureMap = featureMap;
		featureMap.setWrapper(this);
	}

	public FeatureMap featureMap() {
		return featureMap;
	}

	public int size() {
		return featureMap.size();
	}

	/** EMF features are not SDO properties without the SDO metadata layer, which this stand-in lacks. */
	public Property getProperty(int index) {
		throw new UnsupportedOperationException("no SDO property for " + featureMap.getEStructuralFeature(index).getName());
	}

	public Object getValue(int index) {
		return featureMap.getValue(index);
	}

	public Object setValue(int index, Object value) {
		return featureMap.setValue(index, value);
	}

	public boolean add(String propertyName, Object value) {
		return featureMap.add(feature(propertyName), value);
	}

	public boolean add(int propertyIndex, Object value) {
		return featureMap.add(feature(propertyIndex), value);
	}

	public boolean add(Property property, Object value) {
		return add(property.getName(), value);
	}

	public void add(int index, String propertyName, Object value) {
		featureMap.add(index, FeatureMapUtil.createEntry(feature(propertyName), value));
	}

	public void add(int index, int propertyIndex, Object value) {
		featureMap.add(index, FeatureMapUtil.createEntry(feature(propertyIndex), value));
	}

	public void add(int index, Property property, Object value) {
		add(index, property.getName(), value);
	}

	public void remove(int index) {
		featureMap.remove(index);
	}

	public void move(int toIndex, int fromIndex) {
		featureMap.move(toIndex, fromIndex);
	}

	public void add(String text) {
		addText(text);
	}

	public void add(int index, String text) {
		addText(index, text);
	}

	public void addText(String text) {
		FeatureMapUtil.addText(featureMap, text);
	}

	public void addText(int index, String text) {
		FeatureMapUtil.addText(featureMap, index, text);
	}

	/** The feature of the owner named so in Java or in XML (extended metadata). */
	protected EStructuralFeature feature(String name) {
		EClass eClass = featureMap.getEObject().eClass();
		for (EStructuralFeature feature : eClass.getEAllStructuralFeatures()) {
			if (name.equals(feature.getName()) || name.equals(ExtendedMetaData.INSTANCE.getName(feature))) {
				return feature;
			}
		}
		throw new IllegalArgumentException("no feature " + name + " in " + eClass.getName());
	}

	protected EStructuralFeature feature(int propertyIndex) {
		return featureMap.getEObject().eClass().getEStructuralFeature(propertyIndex);
	}

	public String toString() {
		return featureMap.toString();
	}
}
