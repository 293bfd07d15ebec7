/*
 * Maps an XML document whose root is one SimpleTypeEnforcement element, and that element's single
 * SimpleTypeEnforcementTypes child, onto typed Java accessors over the XmlBeans store. Both the
 * outer and the nested class follow the same pattern. Get reads index 0 and may return null, set
 * updates the first child or appends one, and add-new always appends. Each accessor holds the
 * tree-wide monitor() lock and checks that the object is still attached before using get_store().
 */
package com.ibm.tvdc.persistence.datacenterpolicy.impl;

/**
 * A document containing one SimpleTypeEnforcement(@http://www.ibm.com/tvdc/persistence/datacenterpolicy) element.
 *
 * This is a complex type.
 */
public class SimpleTypeEnforcementDocumentImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument
{
    
    /**
     * Forwards the schema type to the XmlBeans base class, which types this object's content.
     */
    public SimpleTypeEnforcementDocumentImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * Qualified root name; both namespace and local name must match for the store to find the
     * element.
     */
    private static final javax.xml.namespace.QName SIMPLETYPEENFORCEMENT$0 = 
        new javax.xml.namespace.QName("http://www.ibm.com/tvdc/persistence/datacenterpolicy", "SimpleTypeEnforcement");
    
    
    /**
     * Gets the "SimpleTypeEnforcement" element
     */
    public com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument.SimpleTypeEnforcement getSimpleTypeEnforcement()
    {
        // Shares one lock with every object of the same XML tree, so this read does not overlap a
        // concurrent write.
        synchronized (monitor())
        {
            // Throws if this object has been detached from its tree.
            check_orphaned();
            com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument.SimpleTypeEnforcement target = null;
            // Returns the first SimpleTypeEnforcement child, or null when the document has none.
            target = (com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument.SimpleTypeEnforcement)get_store().find_element_user(SIMPLETYPEENFORCEMENT$0, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "SimpleTypeEnforcement" element
     */
    public void setSimpleTypeEnforcement(com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument.SimpleTypeEnforcement simpleTypeEnforcement)
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument.SimpleTypeEnforcement target = null;
            // Finding the existing root first means repeated set calls update one element instead
            // of appending more.
            target = (com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument.SimpleTypeEnforcement)get_store().find_element_user(SIMPLETYPEENFORCEMENT$0, 0);
            if (target == null)
            {
                // Appends an empty root only when none exists; set below supplies its content.
                target = (com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument.SimpleTypeEnforcement)get_store().add_element_user(SIMPLETYPEENFORCEMENT$0);
            }
            // Writes the argument's content into the found or new element.
            target.set(simpleTypeEnforcement);
        }
    }
    
    /**
     * Appends and returns a new empty "SimpleTypeEnforcement" element
     */
    public com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument.SimpleTypeEnforcement addNewSimpleTypeEnforcement()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument.SimpleTypeEnforcement target = null;
            // Always appends; with an existing root, the new element is second and ignored by the
            // index-0 getter and setter.
            target = (com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument.SimpleTypeEnforcement)get_store().add_element_user(SIMPLETYPEENFORCEMENT$0);
            return target;
        }
    }
    /**
     * An XML SimpleTypeEnforcement(@http://www.ibm.com/tvdc/persistence/datacenterpolicy).
     *
     * This is a complex type.
     */
    public static class SimpleTypeEnforcementImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument.SimpleTypeEnforcement
    {
        
        public SimpleTypeEnforcementImpl(org.apache.xmlbeans.SchemaType sType)
        {
            super(sType);
        }
        
        /**
         * Same qualified name that ResourceLabelImpl uses for its SimpleTypeEnforcementTypes
         * child.
         */
        private static final javax.xml.namespace.QName SIMPLETYPEENFORCEMENTTYPES$0 = 
            new javax.xml.namespace.QName("http://www.ibm.com/tvdc/persistence/datacenterpolicy", "SimpleTypeEnforcementTypes");
        
        
        /**
         * Gets the "SimpleTypeEnforcementTypes" element
         */
        public com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes getSimpleTypeEnforcementTypes()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes target = null;
                // Reads the first SimpleTypeEnforcementTypes child and returns null when there is
                // none.
                target = (com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes)get_store().find_element_user(SIMPLETYPEENFORCEMENTTYPES$0, 0);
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
                // Updating the existing child in place keeps at most one across repeated set
                // calls.
                target = (com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes)get_store().find_element_user(SIMPLETYPEENFORCEMENTTYPES$0, 0);
                if (target == null)
                {
                    // Creates the child on first set; it holds nothing until the set call on the
                    // next step.
                    target = (com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes)get_store().add_element_user(SIMPLETYPEENFORCEMENTTYPES$0);
                }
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
                // Appends a further child even if one exists; only the first stays reachable
                // through the getter and setter.
                target = (com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes)get_store().add_element_user(SIMPLETYPEENFORCEMENTTYPES$0);
                return target;
            }
        }
    }
}
