/*
 * Binds a policy XML document to typed Java objects through an XmlBeans store held by the base
 * class. The outer type manages one VirtualMachineLabel root element. The nested type manages
 * three single children of that element, a Name, a SimpleTypeEnforcementTypes and a
 * ChineseWallTypes element, each with the same get, set and add-new trio. Every accessor locks the
 * object's monitor, checks that the object is still attached to its document, and then looks up or
 * creates the child by qualified name, so no state is cached beyond the name constants.
 */
package com.ibm.tvdc.persistence.datacenterpolicy.impl;

/**
 * A document containing one "VirtualMachineLabel" element.
 *
 * This is a complex type.
 */
public class VirtualMachineLabelDocumentImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument
{

    public VirtualMachineLabelDocumentImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType);
    }

    /**
     * Lookups match both this namespace and the local name; an element with the same local name in
     * another namespace is ignored.
     */
    private static final javax.xml.namespace.QName VIRTUALMACHINELABEL$0 =
        new javax.xml.namespace.QName("http://www.ibm.com/tvdc/persistence/datacenterpolicy", "VirtualMachineLabel");


    /**
     * Gets the "VirtualMachineLabel" element
     */
    public com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument.VirtualMachineLabel getVirtualMachineLabel()
    {
        // Locking the monitor makes the lookup and any follow-up store change atomic with respect
        // to other accessors on the same tree.
        synchronized (monitor())
        {
            // Throws if this object was detached from its document, so a reference kept after
            // removal fails at once instead of reading a stale node.
            check_orphaned();
            com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument.VirtualMachineLabel target = null;
            // Reads index 0, the first match, and yields null rather than throwing when the
            // document has no root element yet.
            target = (com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument.VirtualMachineLabel)get_store().find_element_user(VIRTUALMACHINELABEL$0, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }

    /**
     * Sets the "VirtualMachineLabel" element
     */
    public void setVirtualMachineLabel(com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument.VirtualMachineLabel virtualMachineLabel)
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument.VirtualMachineLabel target = null;
            // Find-then-add keeps one label: the first call creates the element, later calls
            // overwrite its content, and the document never gains a second label through this
            // setter.
            target = (com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument.VirtualMachineLabel)get_store().find_element_user(VIRTUALMACHINELABEL$0, 0);
            if (target == null)
            {
                target = (com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument.VirtualMachineLabel)get_store().add_element_user(VIRTUALMACHINELABEL$0);
            }
            // Copies the argument's content into the stored element; the argument object itself is
            // not attached, so later edits to it are not seen here.
            target.set(virtualMachineLabel);
        }
    }

    /**
     * Appends and returns a new empty "VirtualMachineLabel" element
     */
    public com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument.VirtualMachineLabel addNewVirtualMachineLabel()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument.VirtualMachineLabel target = null;
            // Appends without checking for an existing label, so calling this after the setter
            // leaves two; the returned element is live and edits to it change the document
            // directly.
            target = (com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument.VirtualMachineLabel)get_store().add_element_user(VIRTUALMACHINELABEL$0);
            return target;
        }
    }
    /**
     * An XML VirtualMachineLabel element.
     *
     * This is a complex type.
     */
    public static class VirtualMachineLabelImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument.VirtualMachineLabel
    {

        /**
         * Forwards the schema type of the label element; the three children are read from the
         * store on every call, not held in fields.
         */
        public VirtualMachineLabelImpl(org.apache.xmlbeans.SchemaType sType)
        {
            super(sType);
        }

        /**
         * The three names share one namespace and differ only in local name; each getter, setter
         * and add method uses exactly one of them.
         */
        private static final javax.xml.namespace.QName NAME$0 =
            new javax.xml.namespace.QName("http://www.ibm.com/tvdc/persistence/datacenterpolicy", "Name");
        private static final javax.xml.namespace.QName SIMPLETYPEENFORCEMENTTYPES$2 =
            new javax.xml.namespace.QName("http://www.ibm.com/tvdc/persistence/datacenterpolicy", "SimpleTypeEnforcementTypes");
        private static final javax.xml.namespace.QName CHINESEWALLTYPES$4 =
            new javax.xml.namespace.QName("http://www.ibm.com/tvdc/persistence/datacenterpolicy", "ChineseWallTypes");


        /**
         * Gets the "Name" element
         */
        public com.ibm.tvdc.persistence.datacenterpolicy.NameDocument.Name getName()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.ibm.tvdc.persistence.datacenterpolicy.NameDocument.Name target = null;
                // Index 0 means only the first Name child is returned even if several exist; when
                // there is none the result is null.
                target = (com.ibm.tvdc.persistence.datacenterpolicy.NameDocument.Name)get_store().find_element_user(NAME$0, 0);
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }

        /**
         * Sets the "Name" element
         */
        public void setName(com.ibm.tvdc.persistence.datacenterpolicy.NameDocument.Name name)
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.ibm.tvdc.persistence.datacenterpolicy.NameDocument.Name target = null;
                // When a Name exists its content is overwritten in place; otherwise an empty one
                // is added and then filled by the set call.
                target = (com.ibm.tvdc.persistence.datacenterpolicy.NameDocument.Name)get_store().find_element_user(NAME$0, 0);
                if (target == null)
                {
                    target = (com.ibm.tvdc.persistence.datacenterpolicy.NameDocument.Name)get_store().add_element_user(NAME$0);
                }
                target.set(name);
            }
        }

        /**
         * Appends and returns a new empty "Name" element
         */
        public com.ibm.tvdc.persistence.datacenterpolicy.NameDocument.Name addNewName()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.ibm.tvdc.persistence.datacenterpolicy.NameDocument.Name target = null;
                // Appends a fresh empty Name whether or not one exists, so this suits building a
                // new label, while setName suits updating one.
                target = (com.ibm.tvdc.persistence.datacenterpolicy.NameDocument.Name)get_store().add_element_user(NAME$0);
                return target;
            }
        }

        /**
         * Gets the "SimpleTypeEnforcementTypes" element
         */
        public com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes getSimpleTypeEnforcementTypes()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes target = null;
                // Returns null when the label has no SimpleTypeEnforcementTypes child, so an
                // absent section stays distinct from the empty one that the add method returns.
                target = (com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes)get_store().find_element_user(SIMPLETYPEENFORCEMENTTYPES$2, 0);
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }

        /**
         * Sets the "SimpleTypeEnforcementTypes" element
         */
        public void setSimpleTypeEnforcementTypes(com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes simpleTypeEnforcementTypes)
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes target = null;
                // Reuses the first existing SimpleTypeEnforcementTypes child, so repeated calls
                // keep one such child and only its content changes.
                target = (com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes)get_store().find_element_user(SIMPLETYPEENFORCEMENTTYPES$2, 0);
                if (target == null)
                {
                    target = (com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes)get_store().add_element_user(SIMPLETYPEENFORCEMENTTYPES$2);
                }
                // Copies the value in; the Name and ChineseWallTypes children are not touched.
                target.set(simpleTypeEnforcementTypes);
            }
        }

        /**
         * Appends and returns a new empty "SimpleTypeEnforcementTypes" element
         */
        public com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes addNewSimpleTypeEnforcementTypes()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes target = null;
                // Each call adds one more SimpleTypeEnforcementTypes child; after two calls the
                // getter still returns only the first of the two.
                target = (com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes)get_store().add_element_user(SIMPLETYPEENFORCEMENTTYPES$2);
                return target;
            }
        }

        /**
         * Gets the "ChineseWallTypes" element
         */
        public com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument.ChineseWallTypes getChineseWallTypes()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument.ChineseWallTypes target = null;
                // As with the other getters: null when absent, the first match otherwise.
                target = (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument.ChineseWallTypes)get_store().find_element_user(CHINESEWALLTYPES$4, 0);
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }

        /**
         * Sets the "ChineseWallTypes" element
         */
        public void setChineseWallTypes(com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument.ChineseWallTypes chineseWallTypes)
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument.ChineseWallTypes target = null;
                // An existing ChineseWallTypes child is reused; only when it is missing is an
                // empty one created before the value is written.
                target = (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument.ChineseWallTypes)get_store().find_element_user(CHINESEWALLTYPES$4, 0);
                if (target == null)
                {
                    target = (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument.ChineseWallTypes)get_store().add_element_user(CHINESEWALLTYPES$4);
                }
                // Writes into the stored child, so the caller's object stays separate from this
                // document.
                target.set(chineseWallTypes);
            }
        }

        /**
         * Appends and returns a new empty "ChineseWallTypes" element
         */
        public com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument.ChineseWallTypes addNewChineseWallTypes()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument.ChineseWallTypes target = null;
                // The returned empty element is already part of the label, so filling it needs no
                // further set call.
                target = (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument.ChineseWallTypes)get_store().add_element_user(CHINESEWALLTYPES$4);
                return target;
            }
        }
    }
}
