/*
 * Binds an XML document whose root is the datacenterpolicy element to typed Java accessors, and
 * keeps all content in the XmlBeans store behind each object, not in Java fields. The outer class
 * manages the root element, and the nested class manages the root's three optional children:
 * SimpleTypeEnforcement, ChineseWall and SecurityLabelTemplate. Every accessor takes the monitor()
 * lock, calls check_orphaned() so that a node detached from its store is refused, and then finds
 * children by qualified name. Getters only read, setters find the first match or create it before
 * writing, and addNew methods always append.
 */
package com.ibm.tvdc.persistence.datacenterpolicy.impl;

import com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument;
import com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument;
import com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument;
import com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * Holds no state of its own: the SchemaType given to the constructor ties the instance to its
 * schema type, and the base class's store holds the element content.
 */
public class DatacenterpolicyDocumentImpl extends XmlComplexContentImpl implements com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument {
    public DatacenterpolicyDocumentImpl(SchemaType sType) {
        super(sType);
    }

    /**
     * The namespace URI must match the document exactly; with any other URI the lookup finds no
     * child, so getDatacenterpolicy returns null and setDatacenterpolicy creates a second,
     * differently named element.
     */
    private static final QName DATACENTERPOLICY_QNAME =
        new QName("http://www.ibm.com/tvdc/persistence/datacenterpolicy",
            "datacenterpolicy");

    /**
     * Gets the "datacenterpolicy" element
     */
    public com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument.Datacenterpolicy getDatacenterpolicy() {
        // The lock comes from monitor() rather than this, so the read cannot interleave with a
        // write made through another object over the same store.
        synchronized (monitor()) {
            check_orphaned();
            com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument.Datacenterpolicy target =
                null;
            // Index 0 picks the first datacenterpolicy child; when there is none the store yields
            // null, and that null is passed straight back to the caller.
            target = (com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument.Datacenterpolicy) get_store()
                         .find_element_user(DATACENTERPOLICY_QNAME, 0);

            if (target == null) {
                return null;
            }

            return target;
        }
    }

    /**
     * Sets the "datacenterpolicy" element
     */
    public void setDatacenterpolicy(
        com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument.Datacenterpolicy datacenterpolicy) {
        synchronized (monitor()) {
            check_orphaned();
            com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument.Datacenterpolicy target =
                null;
            // Searching before adding means repeated calls overwrite one element instead of piling
            // up new ones; the element is created only when the lookup comes back empty.
            target = (com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument.Datacenterpolicy) get_store()
                         .find_element_user(DATACENTERPOLICY_QNAME, 0);

            if (target == null) {
                target = (com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument.Datacenterpolicy) get_store()
                             .add_element_user(DATACENTERPOLICY_QNAME);
            }

            // By this point target is never null, because it was either found or just added, so
            // the write always lands on an element in this document's store.
            target.set(datacenterpolicy);
        }
    }

    /**
     * Appends and returns a new empty "datacenterpolicy" element
     */
    public com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument.Datacenterpolicy addNewDatacenterpolicy() {
        synchronized (monitor()) {
            check_orphaned();
            com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument.Datacenterpolicy target =
                null;
            // Never searches first, so two calls leave two datacenterpolicy children, and
            // getDatacenterpolicy and setDatacenterpolicy then only ever see the first of them.
            target = (com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument.Datacenterpolicy) get_store()
                         .add_element_user(DATACENTERPOLICY_QNAME);

            return target;
        }
    }

    /**
     * An XML datacenterpolicy element.
     *
     * This is a complex type.
     */
    public static class DatacenterpolicyImpl extends XmlComplexContentImpl
                                             implements DatacenterpolicyDocument.Datacenterpolicy {
        public DatacenterpolicyImpl(SchemaType sType) {
            super(sType);
        }

        /**
         * All three child names share the root's namespace, and each backs its own get/set/addNew
         * trio below; the trios use different names, so writing one child never touches the
         * others.
         */
        private static final QName SIMPLETYPEENFORCEMENT_QNAME =
            new QName("http://www.ibm.com/tvdc/persistence/datacenterpolicy",
                "SimpleTypeEnforcement");
        private static final QName CHINESEWALL_QNAME =
            new QName("http://www.ibm.com/tvdc/persistence/datacenterpolicy", "ChineseWall");
        private static final QName SECURITYLABELTEMPLATE_QNAME =
            new QName("http://www.ibm.com/tvdc/persistence/datacenterpolicy",
                "SecurityLabelTemplate");

        /**
         * Gets the "SimpleTypeEnforcement" element
         */
        public SimpleTypeEnforcementDocument.SimpleTypeEnforcement getSimpleTypeEnforcement() {
            synchronized (monitor()) {
                check_orphaned();
                SimpleTypeEnforcementDocument.SimpleTypeEnforcement target =
                    null;
                // Returns the first SimpleTypeEnforcement child, or null when the policy has none;
                // any later children with the same name are not reachable through this getter.
                target = (SimpleTypeEnforcementDocument.SimpleTypeEnforcement) get_store()
                             .find_element_user(SIMPLETYPEENFORCEMENT_QNAME, 0);

                if (target == null) {
                    return null;
                }

                return target;
            }
        }

        /**
         * Sets the "SimpleTypeEnforcement" element
         */
        public void setSimpleTypeEnforcement(
            SimpleTypeEnforcementDocument.SimpleTypeEnforcement simpleTypeEnforcement) {
            synchronized (monitor()) {
                check_orphaned();
                SimpleTypeEnforcementDocument.SimpleTypeEnforcement target =
                    null;
                // Find-then-add keeps at most one SimpleTypeEnforcement created by this method,
                // however many times it is called.
                target = (SimpleTypeEnforcementDocument.SimpleTypeEnforcement) get_store()
                             .find_element_user(SIMPLETYPEENFORCEMENT_QNAME, 0);

                if (target == null) {
                    target = (SimpleTypeEnforcementDocument.SimpleTypeEnforcement) get_store()
                                 .add_element_user(SIMPLETYPEENFORCEMENT_QNAME);
                }

                target.set(simpleTypeEnforcement);
            }
        }

        /**
         * Appends and returns a new empty "SimpleTypeEnforcement" element
         */
        public SimpleTypeEnforcementDocument.SimpleTypeEnforcement addNewSimpleTypeEnforcement() {
            synchronized (monitor()) {
                check_orphaned();
                SimpleTypeEnforcementDocument.SimpleTypeEnforcement target =
                    null;
                // Appends even when a SimpleTypeEnforcement already exists; the returned object is
                // the new child in the store, so values set on it go straight into the document.
                target = (SimpleTypeEnforcementDocument.SimpleTypeEnforcement) get_store()
                             .add_element_user(SIMPLETYPEENFORCEMENT_QNAME);

                return target;
            }
        }

        /**
         * Gets the "ChineseWall" element
         */
        public ChineseWallDocument.ChineseWall getChineseWall() {
            synchronized (monitor()) {
                check_orphaned();
                ChineseWallDocument.ChineseWall target = null;
                // Reads the first ChineseWall child, or null when there is none, without creating
                // anything.
                target = (ChineseWallDocument.ChineseWall) get_store()
                             .find_element_user(CHINESEWALL_QNAME, 0);

                if (target == null) {
                    return null;
                }

                return target;
            }
        }

        /**
         * Sets the "ChineseWall" element
         */
        public void setChineseWall(ChineseWallDocument.ChineseWall chineseWall) {
            synchronized (monitor()) {
                check_orphaned();
                ChineseWallDocument.ChineseWall target = null;
                // Reuses the first existing ChineseWall when there is one; a fresh element is
                // added only when none is present, and it is then overwritten by the next step.
                target = (ChineseWallDocument.ChineseWall) get_store()
                             .find_element_user(CHINESEWALL_QNAME, 0);

                if (target == null) {
                    target =
                            (ChineseWallDocument.ChineseWall) get_store()
                                .add_element_user(CHINESEWALL_QNAME);
                }

                target.set(chineseWall);
            }
        }

        /**
         * Appends and returns a new empty "ChineseWall" element
         */
        public ChineseWallDocument.ChineseWall addNewChineseWall() {
            synchronized (monitor()) {
                check_orphaned();
                ChineseWallDocument.ChineseWall target = null;
                // Unconditionally adds a ChineseWall child, so after one addNewChineseWall on a
                // policy that already has one, getChineseWall still returns the older element.
                target = (ChineseWallDocument.ChineseWall) get_store()
                             .add_element_user(CHINESEWALL_QNAME);

                return target;
            }
        }

        /**
         * Gets the "SecurityLabelTemplate" element
         */
        public SecurityLabelTemplateDocument.SecurityLabelTemplate getSecurityLabelTemplate() {
            synchronized (monitor()) {
                check_orphaned();
                SecurityLabelTemplateDocument.SecurityLabelTemplate target =
                    null;
                // The first SecurityLabelTemplate child is returned, or null when the policy holds
                // none.
                target = (SecurityLabelTemplateDocument.SecurityLabelTemplate) get_store()
                             .find_element_user(SECURITYLABELTEMPLATE_QNAME, 0);

                if (target == null) {
                    return null;
                }

                return target;
            }
        }

        /**
         * Sets the "SecurityLabelTemplate" element
         */
        public void setSecurityLabelTemplate(
            SecurityLabelTemplateDocument.SecurityLabelTemplate securityLabelTemplate) {
            synchronized (monitor()) {
                check_orphaned();
                SecurityLabelTemplateDocument.SecurityLabelTemplate target =
                    null;
                // Same find-or-create step as the other setters, so calling
                // setSecurityLabelTemplate twice leaves one element that holds the second value.
                target = (SecurityLabelTemplateDocument.SecurityLabelTemplate) get_store()
                             .find_element_user(SECURITYLABELTEMPLATE_QNAME, 0);

                if (target == null) {
                    target = (SecurityLabelTemplateDocument.SecurityLabelTemplate) get_store()
                                 .add_element_user(SECURITYLABELTEMPLATE_QNAME);
                }

                target.set(securityLabelTemplate);
            }
        }

        /**
         * Appends and returns a new empty "SecurityLabelTemplate" element
         */
        public SecurityLabelTemplateDocument.SecurityLabelTemplate addNewSecurityLabelTemplate() {
            synchronized (monitor()) {
                check_orphaned();
                SecurityLabelTemplateDocument.SecurityLabelTemplate target =
                    null;
                // The new SecurityLabelTemplate is added empty; callers fill it through the
                // returned object, which stays attached to this policy.
                target = (SecurityLabelTemplateDocument.SecurityLabelTemplate) get_store()
                             .add_element_user(SECURITYLABELTEMPLATE_QNAME);

                return target;
            }
        }
    }
}
