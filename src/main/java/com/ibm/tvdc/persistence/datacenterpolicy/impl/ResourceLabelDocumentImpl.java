/*
 * Maps an XML document whose root is one ResourceLabel element, and that element's Name and
 * SimpleTypeEnforcementTypes children, onto typed Java accessors over the XmlBeans store. The
 * outer class manages the single root. The nested class offers the same get, set and add-new trio
 * for each of its two children, each trio keyed by its own qualified name. Every accessor holds
 * the tree-wide monitor() lock and checks that the object is still attached before it touches
 * get_store(). As a result, concurrent callers on one document see each step whole.
 */
package com.ibm.tvdc.persistence.datacenterpolicy.impl;

/**
 * A document containing one ResourceLabel(@http://www.ibm.com/tvdc/persistence/datacenterpolicy) element.
 *
 * This is a complex type.
 */
public class ResourceLabelDocumentImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument
{
    
    /**
     * Gives the schema type to the XmlBeans base class, which types the content this document
     * object holds.
     */
    public ResourceLabelDocumentImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * Namespace and local name of the root; an element with the same local name in another
     * namespace does not match.
     */
    private static final javax.xml.namespace.QName RESOURCELABEL$0 = 
        new javax.xml.namespace.QName("http://www.ibm.com/tvdc/persistence/datacenterpolicy", "ResourceLabel");
    
    
    /**
     * Gets the "ResourceLabel" element
     */
    public com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument.ResourceLabel getResourceLabel()
    {
        // Serializes against every other reader and writer of the same XML tree, since they share
        // this monitor.
        synchronized (monitor())
        {
            // Throws if this object has been removed from its tree, so no stale content is
            // returned.
            check_orphaned();
            com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument.ResourceLabel target = null;
            // Looks only at the first ResourceLabel child; a document lacking one makes this
            // method return null.
            target = (com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument.ResourceLabel)get_store().find_element_user(RESOURCELABEL$0, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "ResourceLabel" element
     */
    public void setResourceLabel(com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument.ResourceLabel resourceLabel)
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument.ResourceLabel target = null;
            // Finding an existing child first keeps the document at one root element across
            // repeated set calls.
            target = (com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument.ResourceLabel)get_store().find_element_user(RESOURCELABEL$0, 0);
            if (target == null)
            {
                // Appends a fresh empty element only when none exists yet; the set call below then
                // fills it.
                target = (com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument.ResourceLabel)get_store().add_element_user(RESOURCELABEL$0);
            }
            // Writes the argument's content into the found or new element.
            target.set(resourceLabel);
        }
    }
    
    /**
     * Appends and returns a new empty "ResourceLabel" element
     */
    public com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument.ResourceLabel addNewResourceLabel()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument.ResourceLabel target = null;
            // Always appends, even when a ResourceLabel already exists; a second one is then
            // ignored by the getter and setter, which use index 0.
            target = (com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument.ResourceLabel)get_store().add_element_user(RESOURCELABEL$0);
            return target;
        }
    }
    /**
     * An XML ResourceLabel(@http://www.ibm.com/tvdc/persistence/datacenterpolicy).
     *
     * This is a complex type.
     */
    public static class ResourceLabelImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument.ResourceLabel
    {
        
        public ResourceLabelImpl(org.apache.xmlbeans.SchemaType sType)
        {
            super(sType);
        }
        
        /**
         * Qualified name of the Name child; lookups need both this namespace and this local name
         * to match.
         */
        private static final javax.xml.namespace.QName NAME$0 = 
            new javax.xml.namespace.QName("http://www.ibm.com/tvdc/persistence/datacenterpolicy", "Name");
        /**
         * Qualified name of the SimpleTypeEnforcementTypes child, the same one
         * SimpleTypeEnforcementImpl uses for its child of that name.
         */
        private static final javax.xml.namespace.QName SIMPLETYPEENFORCEMENTTYPES$2 = 
            new javax.xml.namespace.QName("http://www.ibm.com/tvdc/persistence/datacenterpolicy", "SimpleTypeEnforcementTypes");
        
        
        /**
         * Gets the "Name" element
         */
        public com.ibm.tvdc.persistence.datacenterpolicy.NameDocument.Name getName()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.ibm.tvdc.persistence.datacenterpolicy.NameDocument.Name target = null;
                // Only the first Name child is read; with none present the method returns null
                // instead of throwing.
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
                // Updates the first Name child in place when it exists, so setName never adds a
                // second one.
                target = (com.ibm.tvdc.persistence.datacenterpolicy.NameDocument.Name)get_store().find_element_user(NAME$0, 0);
                if (target == null)
                {
                    // Creates the Name child on first use; it is empty until the set call fills
                    // it.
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
                // Appends without checking, so calling it when a Name exists leaves two, and
                // getName and setName keep using the first.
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
                // Index 0 picks the first SimpleTypeEnforcementTypes child; when absent the store
                // gives null, which is returned unchanged.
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
                // Find-then-append keeps a single SimpleTypeEnforcementTypes child across repeated
                // set calls.
                target = (com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes)get_store().find_element_user(SIMPLETYPEENFORCEMENTTYPES$2, 0);
                if (target == null)
                {
                    target = (com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes)get_store().add_element_user(SIMPLETYPEENFORCEMENTTYPES$2);
                }
                // Copies the argument's content into the element found or just appended above.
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
                // Adds another SimpleTypeEnforcementTypes element at the end even if one exists;
                // the getter and setter still reach only the first.
                target = (com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes)get_store().add_element_user(SIMPLETYPEENFORCEMENTTYPES$2);
                return target;
            }
        }
    }
}
