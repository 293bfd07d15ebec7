/*
 * Maps a document whose root is ObjectLabels, an element holding an ordered, repeatable list of
 * ResourceLabel children, onto typed accessors. The outer class gets, sets or appends the single
 * root element. The nested class exposes the children as an indexed array: read all or one, count,
 * replace all or one, insert, append and remove. Each method locks monitor() and calls
 * check_orphaned() first, and every index is a position among ResourceLabel children only, counted
 * from zero. Indices shift whenever elements are inserted or removed.
 */
package com.ibm.tvdc.persistence.datacenterpolicy.impl;

import com.ibm.tvdc.persistence.datacenterpolicy.ObjectLabelsDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class ObjectLabelsDocumentImpl extends XmlComplexContentImpl implements com.ibm.tvdc.persistence.datacenterpolicy.ObjectLabelsDocument {
    public ObjectLabelsDocumentImpl(SchemaType sType) {
        super(sType);
    }

    /**
     * This qualified name must match the document's root element exactly, including the namespace,
     * for the getter and setter to find it.
     */
    private static final QName OBJECTLABELS_QNAME =
        new QName("http://www.ibm.com/tvdc/persistence/datacenterpolicy",
            "ObjectLabels");

    /**
     * Gets the "ObjectLabels" element
     */
    public com.ibm.tvdc.persistence.datacenterpolicy.ObjectLabelsDocument.ObjectLabels getObjectLabels() {
        synchronized (monitor()) {
            check_orphaned();
            com.ibm.tvdc.persistence.datacenterpolicy.ObjectLabelsDocument.ObjectLabels target =
                null;
            // Gives the first ObjectLabels child, or null when the document has none.
            target = (com.ibm.tvdc.persistence.datacenterpolicy.ObjectLabelsDocument.ObjectLabels) get_store()
                         .find_element_user(OBJECTLABELS_QNAME, 0);

            if (target == null) {
                return null;
            }

            return target;
        }
    }

    /**
     * Sets the "ObjectLabels" element
     */
    public void setObjectLabels(
        com.ibm.tvdc.persistence.datacenterpolicy.ObjectLabelsDocument.ObjectLabels objectLabels) {
        synchronized (monitor()) {
            check_orphaned();
            com.ibm.tvdc.persistence.datacenterpolicy.ObjectLabelsDocument.ObjectLabels target =
                null;
            // When an ObjectLabels root already exists it is overwritten; one is appended only
            // when the lookup finds nothing.
            target = (com.ibm.tvdc.persistence.datacenterpolicy.ObjectLabelsDocument.ObjectLabels) get_store()
                         .find_element_user(OBJECTLABELS_QNAME, 0);

            if (target == null) {
                target = (com.ibm.tvdc.persistence.datacenterpolicy.ObjectLabelsDocument.ObjectLabels) get_store()
                             .add_element_user(OBJECTLABELS_QNAME);
            }

            target.set(objectLabels);
        }
    }

    /**
     * Appends and returns a new empty "ObjectLabels" element
     */
    public com.ibm.tvdc.persistence.datacenterpolicy.ObjectLabelsDocument.ObjectLabels addNewObjectLabels() {
        synchronized (monitor()) {
            check_orphaned();
            com.ibm.tvdc.persistence.datacenterpolicy.ObjectLabelsDocument.ObjectLabels target =
                null;
            // Appends without a lookup, so repeated calls create several ObjectLabels children,
            // and the getter and setter only ever reach the first.
            target = (com.ibm.tvdc.persistence.datacenterpolicy.ObjectLabelsDocument.ObjectLabels) get_store()
                         .add_element_user(OBJECTLABELS_QNAME);

            return target;
        }
    }

    /**
     * An XML ObjectLabels element.
     *
     * This is a complex type.
     */
    public static class ObjectLabelsImpl extends XmlComplexContentImpl
                                         implements ObjectLabelsDocument.ObjectLabels {
        public ObjectLabelsImpl(SchemaType sType) {
            super(sType);
        }

        /**
         * ResourceLabel may repeat, so this name is used with an index, unlike the single-child
         * names in the outer class.
         */
        private static final QName RESOURCELABEL_QNAME =
            new QName("http://www.ibm.com/tvdc/persistence/datacenterpolicy",
                "ResourceLabel");

        /**
         * Gets array of all "ResourceLabel" elements
         */
        public com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument.ResourceLabel[] getResourceLabelArray() {
            synchronized (monitor()) {
                check_orphaned();
                // The store fills the list in document order, and the array is sized to that list,
                // so an element with no ResourceLabel children yields a zero-length array, never
                // null.
                java.util.List targetList = new java.util.ArrayList();
                get_store().find_all_element_users(RESOURCELABEL_QNAME, targetList);

                com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument.ResourceLabel[] result =
                    new com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument.ResourceLabel[targetList
                        .size()];
                targetList.toArray(result);

                return result;
            }
        }

        /**
         * Gets ith "ResourceLabel" element
         */
        public com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument.ResourceLabel getResourceLabelArray(
            int i) {
            synchronized (monitor()) {
                check_orphaned();
                com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument.ResourceLabel target =
                    null;
                // Index i counts only ResourceLabel children: with three of them, i from 0 to 2
                // succeeds, while i = 3 finds nothing and throws.
                target = (com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument.ResourceLabel) get_store()
                             .find_element_user(RESOURCELABEL_QNAME, i);

                if (target == null) {
                    throw new IndexOutOfBoundsException();
                }

                return target;
            }
        }

        /**
         * Returns number of "ResourceLabel" element
         */
        public int sizeOfResourceLabelArray() {
            synchronized (monitor()) {
                check_orphaned();

                // The result is one past the last valid index for getResourceLabelArray(int),
                // setResourceLabelArray(int, …) and removeResourceLabel.
                return get_store().count_elements(RESOURCELABEL_QNAME);
            }
        }

        /**
         * Sets array of all "ResourceLabel" element
         */
        public void setResourceLabelArray(
            com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument.ResourceLabel[] resourceLabelArray) {
            synchronized (monitor()) {
                check_orphaned();
                // Makes the ResourceLabel children match the whole array, so afterwards
                // sizeOfResourceLabelArray equals the array's length.
                arraySetterHelper(resourceLabelArray, RESOURCELABEL_QNAME);
            }
        }

        /**
         * Sets ith "ResourceLabel" element
         */
        public void setResourceLabelArray(int i,
            com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument.ResourceLabel resourceLabel) {
            synchronized (monitor()) {
                check_orphaned();
                com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument.ResourceLabel target =
                    null;
                // Overwrites an existing position only; unlike the single-element setters, it
                // never creates an element and throws when index i is empty.
                target = (com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument.ResourceLabel) get_store()
                             .find_element_user(RESOURCELABEL_QNAME, i);

                if (target == null) {
                    throw new IndexOutOfBoundsException();
                }

                target.set(resourceLabel);
            }
        }

        /**
         * Inserts and returns a new empty value (as xml) as the ith "ResourceLabel" element
         */
        public com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument.ResourceLabel insertNewResourceLabel(
            int i) {
            synchronized (monitor()) {
                check_orphaned();
                com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument.ResourceLabel target =
                    null;
                // The new element takes position i, and the one that was there moves up: labels A,
                // B, C with i = 1 become A, new, B, C.
                target = (com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument.ResourceLabel) get_store()
                             .insert_element_user(RESOURCELABEL_QNAME, i);

                return target;
            }
        }

        /**
         * Appends and returns a new empty value (as xml) as the last "ResourceLabel" element
         */
        public com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument.ResourceLabel addNewResourceLabel() {
            synchronized (monitor()) {
                check_orphaned();
                com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument.ResourceLabel target =
                    null;
                // Always lands after the current last ResourceLabel, so its index equals the count
                // measured just before the call.
                target = (com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument.ResourceLabel) get_store()
                             .add_element_user(RESOURCELABEL_QNAME);

                return target;
            }
        }

        /**
         * Removes the ith "ResourceLabel" element
         */
        public void removeResourceLabel(int i) {
            synchronized (monitor()) {
                check_orphaned();
                // Later elements move down one index: removing index 0 from A, B, C leaves B at 0
                // and C at 1, so loops that remove several entries should run from the highest
                // index down.
                get_store().remove_element(RESOURCELABEL_QNAME, i);
            }
        }
    }
}
