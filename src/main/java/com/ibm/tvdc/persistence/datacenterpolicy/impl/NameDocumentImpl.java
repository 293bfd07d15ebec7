/*
 * Maps a document whose root is a Name element, which carries an optional, unqualified from
 * attribute, onto typed accessors backed by the XmlBeans store. The outer class reads, writes or
 * appends the Name element, and the nested class handles the attribute as a plain String or as an
 * XmlString node. Each method takes the monitor() lock and calls check_orphaned() before it
 * touches the store. Presence is shown by null from the getters or by isSetFrom, and unsetFrom
 * removes the attribute.
 */
package com.ibm.tvdc.persistence.datacenterpolicy.impl;

import com.ibm.tvdc.persistence.datacenterpolicy.NameDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class NameDocumentImpl extends XmlComplexContentImpl implements com.ibm.tvdc.persistence.datacenterpolicy.NameDocument {
    public NameDocumentImpl(SchemaType sType) {
        super(sType);
    }

    /**
     * Unlike the from attribute, the Name element is qualified with the policy namespace.
     */
    private static final QName NAME_QNAME =
        new QName("http://www.ibm.com/tvdc/persistence/datacenterpolicy", "Name");

    /**
     * Gets the "Name" element
     */
    public com.ibm.tvdc.persistence.datacenterpolicy.NameDocument.Name getName() {
        synchronized (monitor()) {
            check_orphaned();
            com.ibm.tvdc.persistence.datacenterpolicy.NameDocument.Name target = null;
            // Looks only at the first Name child and returns null when there is none.
            target = (com.ibm.tvdc.persistence.datacenterpolicy.NameDocument.Name) get_store()
                         .find_element_user(NAME_QNAME, 0);

            if (target == null) {
                return null;
            }

            return target;
        }
    }

    /**
     * Sets the "Name" element
     */
    public void setName(com.ibm.tvdc.persistence.datacenterpolicy.NameDocument.Name name) {
        synchronized (monitor()) {
            check_orphaned();
            com.ibm.tvdc.persistence.datacenterpolicy.NameDocument.Name target = null;
            // A setter call on a document that already has a Name reuses it; only an empty
            // document gets a new element.
            target = (com.ibm.tvdc.persistence.datacenterpolicy.NameDocument.Name) get_store()
                         .find_element_user(NAME_QNAME, 0);

            if (target == null) {
                target = (com.ibm.tvdc.persistence.datacenterpolicy.NameDocument.Name) get_store()
                             .add_element_user(NAME_QNAME);
            }

            target.set(name);
        }
    }

    /**
     * Appends and returns a new empty "Name" element
     */
    public com.ibm.tvdc.persistence.datacenterpolicy.NameDocument.Name addNewName() {
        synchronized (monitor()) {
            check_orphaned();
            com.ibm.tvdc.persistence.datacenterpolicy.NameDocument.Name target = null;
            // Appends without checking, so calling this on a document that already has a Name
            // gives two Name children, and get/set keep using the first.
            target = (com.ibm.tvdc.persistence.datacenterpolicy.NameDocument.Name) get_store()
                         .add_element_user(NAME_QNAME);

            return target;
        }
    }

    /**
     * An XML Name element.
     *
     * This is a complex type.
     */
    public static class NameImpl extends XmlComplexContentImpl implements NameDocument.Name {
        public NameImpl(SchemaType sType) {
            super(sType);
        }

        /**
         * The empty namespace URI makes from an unqualified attribute; using the policy namespace
         * here would fail to find attributes written without a prefix.
         */
        private static final QName FROM_QNAME = new QName("", "from");

        /**
         * Gets the "from" attribute
         */
        public String getFrom() {
            synchronized (monitor()) {
                check_orphaned();
                org.apache.xmlbeans.SimpleValue target = null;
                target = (org.apache.xmlbeans.SimpleValue) get_store()
                             .find_attribute_user(FROM_QNAME);

                // A missing attribute gives null instead of a string, so callers can tell "absent"
                // from "present" without a separate isSetFrom call.
                if (target == null) {
                    return null;
                }

                return target.getStringValue();
            }
        }

        /**
         * Gets (as xml) the "from" attribute
         */
        public org.apache.xmlbeans.XmlString xgetFrom() {
            synchronized (monitor()) {
                check_orphaned();
                org.apache.xmlbeans.XmlString target = null;
                // Returns the typed node itself rather than its text, or null when absent; changes
                // made through the returned XmlString alter the attribute in place.
                target = (org.apache.xmlbeans.XmlString) get_store()
                             .find_attribute_user(FROM_QNAME);

                return target;
            }
        }

        /**
         * True if has "from" attribute
         */
        public boolean isSetFrom() {
            synchronized (monitor()) {
                check_orphaned();

                // Only tests whether the attribute exists; the value is neither read nor checked.
                return get_store().find_attribute_user(FROM_QNAME) != null;
            }
        }

        /**
         * Sets the "from" attribute
         */
        public void setFrom(String from) {
            synchronized (monitor()) {
                check_orphaned();
                org.apache.xmlbeans.SimpleValue target = null;
                target = (org.apache.xmlbeans.SimpleValue) get_store()
                             .find_attribute_user(FROM_QNAME);

                // The attribute is created only when missing, so a later setFrom replaces the
                // value rather than adding a second attribute.
                if (target == null) {
                    target = (org.apache.xmlbeans.SimpleValue) get_store()
                                 .add_attribute_user(FROM_QNAME);
                }

                target.setStringValue(from);
            }
        }

        /**
         * Sets (as xml) the "from" attribute
         */
        public void xsetFrom(org.apache.xmlbeans.XmlString from) {
            synchronized (monitor()) {
                check_orphaned();
                org.apache.xmlbeans.XmlString target = null;
                // Same find-or-create step as setFrom, but the value then comes from an XmlString
                // node rather than a Java String.
                target = (org.apache.xmlbeans.XmlString) get_store()
                             .find_attribute_user(FROM_QNAME);

                if (target == null) {
                    target = (org.apache.xmlbeans.XmlString) get_store()
                                 .add_attribute_user(FROM_QNAME);
                }

                target.set(from);
            }
        }

        /**
         * Unsets the "from" attribute
         */
        public void unsetFrom() {
            synchronized (monitor()) {
                check_orphaned();
                // After removal, getFrom and xgetFrom return null and isSetFrom returns false
                // until one of the setters adds the attribute again.
                get_store().remove_attribute(FROM_QNAME);
            }
        }
    }
}
