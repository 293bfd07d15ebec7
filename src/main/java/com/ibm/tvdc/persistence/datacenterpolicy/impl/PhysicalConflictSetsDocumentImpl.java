/*
 * Maps a document whose root is PhysicalConflictSets onto typed accessors; the root holds a
 * repeatable, ordered list of ConflictSet children. The outer class reads, overwrites or appends
 * the root element. The nested class reads and edits the children by zero-based position, and can
 * replace all of them with an array. Every method synchronizes on monitor() and calls
 * check_orphaned() before using get_store(), so reads and writes through different objects over
 * one store cannot interleave. Positions are renumbered after each insert or remove.
 */
package com.ibm.tvdc.persistence.datacenterpolicy.impl;

import com.ibm.tvdc.persistence.datacenterpolicy.PhysicalConflictSetsDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * Holds no Java fields for content; the SchemaType from the constructor selects the schema type,
 * and the data lives in the store the base class supplies.
 */
public class PhysicalConflictSetsDocumentImpl extends XmlComplexContentImpl
                                              implements com.ibm.tvdc.persistence.datacenterpolicy.PhysicalConflictSetsDocument {
    public PhysicalConflictSetsDocumentImpl(SchemaType sType) {
        super(sType);
    }

    /**
     * Both this root name and ConflictSet below sit in the datacenterpolicy namespace; an element
     * with the same local name but another namespace is not matched.
     */
    private static final QName PHYSICALCONFLICTSETS_QNAME =
        new QName("http://www.ibm.com/tvdc/persistence/datacenterpolicy",
            "PhysicalConflictSets");

    /**
     * Gets the "PhysicalConflictSets" element
     */
    public com.ibm.tvdc.persistence.datacenterpolicy.PhysicalConflictSetsDocument.PhysicalConflictSets getPhysicalConflictSets() {
        synchronized (monitor()) {
            check_orphaned();
            com.ibm.tvdc.persistence.datacenterpolicy.PhysicalConflictSetsDocument.PhysicalConflictSets target =
                null;
            // The first PhysicalConflictSets child is returned, or null when there is none;
            // nothing is created by a read.
            target = (com.ibm.tvdc.persistence.datacenterpolicy.PhysicalConflictSetsDocument.PhysicalConflictSets) get_store()
                         .find_element_user(PHYSICALCONFLICTSETS_QNAME, 0);

            if (target == null) {
                return null;
            }

            return target;
        }
    }

    /**
     * Sets the "PhysicalConflictSets" element
     */
    public void setPhysicalConflictSets(
        com.ibm.tvdc.persistence.datacenterpolicy.PhysicalConflictSetsDocument.PhysicalConflictSets physicalConflictSets) {
        synchronized (monitor()) {
            check_orphaned();
            com.ibm.tvdc.persistence.datacenterpolicy.PhysicalConflictSetsDocument.PhysicalConflictSets target =
                null;
            // Find-or-create: an existing root is reused and overwritten, and a new one is added
            // only when absent, so repeated calls leave one element.
            target = (com.ibm.tvdc.persistence.datacenterpolicy.PhysicalConflictSetsDocument.PhysicalConflictSets) get_store()
                         .find_element_user(PHYSICALCONFLICTSETS_QNAME, 0);

            if (target == null) {
                target = (com.ibm.tvdc.persistence.datacenterpolicy.PhysicalConflictSetsDocument.PhysicalConflictSets) get_store()
                             .add_element_user(PHYSICALCONFLICTSETS_QNAME);
            }

            target.set(physicalConflictSets);
        }
    }

    /**
     * Appends and returns a new empty "PhysicalConflictSets" element
     */
    public com.ibm.tvdc.persistence.datacenterpolicy.PhysicalConflictSetsDocument.PhysicalConflictSets addNewPhysicalConflictSets() {
        synchronized (monitor()) {
            check_orphaned();
            com.ibm.tvdc.persistence.datacenterpolicy.PhysicalConflictSetsDocument.PhysicalConflictSets target =
                null;
            // Appends a fresh, empty root on every call, even if one exists; the getter and setter
            // then keep working on the first.
            target = (com.ibm.tvdc.persistence.datacenterpolicy.PhysicalConflictSetsDocument.PhysicalConflictSets) get_store()
                         .add_element_user(PHYSICALCONFLICTSETS_QNAME);

            return target;
        }
    }

    /**
     * An XML PhysicalConflictSets element.
     *
     * This is a complex type.
     */
    public static class PhysicalConflictSetsImpl extends XmlComplexContentImpl
                                                 implements PhysicalConflictSetsDocument.PhysicalConflictSets {
        public PhysicalConflictSetsImpl(SchemaType sType) {
            super(sType);
        }

        /**
         * Every indexed method below counts positions among ConflictSet children only.
         */
        private static final QName CONFLICTSET_QNAME =
            new QName("http://www.ibm.com/tvdc/persistence/datacenterpolicy",
                "ConflictSet");

        /**
         * Gets array of all "ConflictSet" elements
         */
        public com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.ConflictSet[] getConflictSetArray() {
            synchronized (monitor()) {
                check_orphaned();
                // The store gathers the matching children in document order into this list before
                // they are copied out.
                java.util.List targetList = new java.util.ArrayList();
                get_store().find_all_element_users(CONFLICTSET_QNAME, targetList);

                com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.ConflictSet[] result =
                    new com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.ConflictSet[targetList
                        .size()];
                // The array was sized from the list, so toArray fills it in place and returns no
                // larger copy; with no ConflictSet children the result is an empty array.
                targetList.toArray(result);

                return result;
            }
        }

        /**
         * Gets ith "ConflictSet" element
         */
        public com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.ConflictSet getConflictSetArray(
            int i) {
            synchronized (monitor()) {
                check_orphaned();
                com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.ConflictSet target =
                    null;
                // A position with no element makes the store return null, which becomes an
                // IndexOutOfBoundsException: with two ConflictSets, i = 2 throws.
                target = (com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.ConflictSet) get_store()
                             .find_element_user(CONFLICTSET_QNAME, i);

                if (target == null) {
                    throw new IndexOutOfBoundsException();
                }

                return target;
            }
        }

        /**
         * Returns number of "ConflictSet" element
         */
        public int sizeOfConflictSetArray() {
            synchronized (monitor()) {
                check_orphaned();

                // Counting goes through the store, so the size reflects inserts and removes made
                // through any other object over the same content.
                return get_store().count_elements(CONFLICTSET_QNAME);
            }
        }

        /**
         * Sets array of all "ConflictSet" element
         */
        public void setConflictSetArray(
            com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.ConflictSet[] conflictSetArray) {
            synchronized (monitor()) {
                check_orphaned();
                // The helper makes the ConflictSet children match the array as a whole, so
                // sizeOfConflictSetArray afterwards equals the array's length.
                arraySetterHelper(conflictSetArray, CONFLICTSET_QNAME);
            }
        }

        /**
         * Sets ith "ConflictSet" element
         */
        public void setConflictSetArray(int i,
            com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.ConflictSet conflictSet) {
            synchronized (monitor()) {
                check_orphaned();
                com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.ConflictSet target =
                    null;
                // Only overwrites an existing position; an index past the end throws instead of
                // appending, so new entries need addNewConflictSet or insertNewConflictSet.
                target = (com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.ConflictSet) get_store()
                             .find_element_user(CONFLICTSET_QNAME, i);

                if (target == null) {
                    throw new IndexOutOfBoundsException();
                }

                // The target was found at index i, so only that child changes and its neighbours
                // keep their positions.
                target.set(conflictSet);
            }
        }

        /**
         * Inserts and returns a new empty value (as xml) as the ith "ConflictSet" element
         */
        public com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.ConflictSet insertNewConflictSet(
            int i) {
            synchronized (monitor()) {
                check_orphaned();
                com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.ConflictSet target =
                    null;
                // Places the new, empty ConflictSet at index i and moves the old occupant and all
                // later ones up by one: X, Y with i = 0 become new, X, Y.
                target = (com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.ConflictSet) get_store()
                             .insert_element_user(CONFLICTSET_QNAME, i);

                return target;
            }
        }

        /**
         * Appends and returns a new empty value (as xml) as the last "ConflictSet" element
         */
        public com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.ConflictSet addNewConflictSet() {
            synchronized (monitor()) {
                check_orphaned();
                com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.ConflictSet target =
                    null;
                // The new element goes after the current last ConflictSet, so with a count of n
                // before the call it ends up at index n.
                target = (com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.ConflictSet) get_store()
                             .add_element_user(CONFLICTSET_QNAME);

                return target;
            }
        }

        /**
         * Removes the ith "ConflictSet" element
         */
        public void removeConflictSet(int i) {
            synchronized (monitor()) {
                check_orphaned();
                // Every ConflictSet after index i shifts down by one, so an index held from before
                // the removal may now point to a different set.
                get_store().remove_element(CONFLICTSET_QNAME, i);
            }
        }
    }
}
