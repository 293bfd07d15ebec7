/*
 * Maps an XML document whose root is one SecurityLabelTemplate element, and that element's
 * SubjectLabels and ObjectLabels children, onto typed Java accessors over the XmlBeans store. The
 * outer class handles the single root element. The nested class gives each child its own get, set
 * and add-new methods, told apart only by the qualified name passed to the store. Every accessor
 * locks the monitor() shared by the tree and confirms the object is still attached before using
 * get_store(). Reads and writes through any object of one document therefore never overlap.
 */
package com.ibm.tvdc.persistence.datacenterpolicy.impl;

/**
 * A document containing one SecurityLabelTemplate(@http://www.ibm.com/tvdc/persistence/datacenterpolicy) element.
 *
 * This is a complex type.
 */
public class SecurityLabelTemplateDocumentImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument
{
    
    /**
     * Passes the schema type on to the XmlBeans base class, which types the content held here.
     */
    public SecurityLabelTemplateDocumentImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * Root element name; the store matches namespace and local name together, so the same local
     * name under another namespace is not found.
     */
    private static final javax.xml.namespace.QName SECURITYLABELTEMPLATE$0 = 
        new javax.xml.namespace.QName("http://www.ibm.com/tvdc/persistence/datacenterpolicy", "SecurityLabelTemplate");
    
    
    /**
     * Gets the "SecurityLabelTemplate" element
     */
    public com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument.SecurityLabelTemplate getSecurityLabelTemplate()
    {
        // Takes the tree-wide monitor, so the lookup cannot overlap a write made through another
        // object of the same document.
        synchronized (monitor())
        {
            // Throws when this object no longer belongs to a tree, instead of working on detached
            // content.
            check_orphaned();
            com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument.SecurityLabelTemplate target = null;
            // Reads the first SecurityLabelTemplate child only; an empty document yields null
            // here, which the caller receives.
            target = (com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument.SecurityLabelTemplate)get_store().find_element_user(SECURITYLABELTEMPLATE$0, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "SecurityLabelTemplate" element
     */
    public void setSecurityLabelTemplate(com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument.SecurityLabelTemplate securityLabelTemplate)
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument.SecurityLabelTemplate target = null;
            // Looking up the existing child first means repeated set calls overwrite one root
            // element rather than stacking new ones.
            target = (com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument.SecurityLabelTemplate)get_store().find_element_user(SECURITYLABELTEMPLATE$0, 0);
            if (target == null)
            {
                // Only for a document with no root yet; the appended element is empty until the
                // set call below.
                target = (com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument.SecurityLabelTemplate)get_store().add_element_user(SECURITYLABELTEMPLATE$0);
            }
            // Writes the argument's content into the target element, whether it existed before or
            // was just created.
            target.set(securityLabelTemplate);
        }
    }
    
    /**
     * Appends and returns a new empty "SecurityLabelTemplate" element
     */
    public com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument.SecurityLabelTemplate addNewSecurityLabelTemplate()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument.SecurityLabelTemplate target = null;
            // Appends with no check for an existing root; if one exists the new element becomes
            // second and stays out of reach of the getter and setter, which use index 0.
            target = (com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument.SecurityLabelTemplate)get_store().add_element_user(SECURITYLABELTEMPLATE$0);
            return target;
        }
    }
    /**
     * An XML SecurityLabelTemplate(@http://www.ibm.com/tvdc/persistence/datacenterpolicy).
     *
     * This is a complex type.
     */
    public static class SecurityLabelTemplateImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument.SecurityLabelTemplate
    {
        
        public SecurityLabelTemplateImpl(org.apache.xmlbeans.SchemaType sType)
        {
            super(sType);
        }
        
        /**
         * Name of the SubjectLabels child; its accessors never touch ObjectLabels children,
         * because each lookup is keyed by its own qualified name.
         */
        private static final javax.xml.namespace.QName SUBJECTLABELS$0 = 
            new javax.xml.namespace.QName("http://www.ibm.com/tvdc/persistence/datacenterpolicy", "SubjectLabels");
        /**
         * Name of the ObjectLabels child, used by all three ObjectLabels accessors below.
         */
        private static final javax.xml.namespace.QName OBJECTLABELS$2 = 
            new javax.xml.namespace.QName("http://www.ibm.com/tvdc/persistence/datacenterpolicy", "ObjectLabels");
        
        
        /**
         * Gets the "SubjectLabels" element
         */
        public com.ibm.tvdc.persistence.datacenterpolicy.SubjectLabelsDocument.SubjectLabels getSubjectLabels()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.ibm.tvdc.persistence.datacenterpolicy.SubjectLabelsDocument.SubjectLabels target = null;
                // Index 0 reads the first SubjectLabels child; if the template has none, null is
                // returned.
                target = (com.ibm.tvdc.persistence.datacenterpolicy.SubjectLabelsDocument.SubjectLabels)get_store().find_element_user(SUBJECTLABELS$0, 0);
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }
        
        /**
         * Sets the "SubjectLabels" element
         */
        public void setSubjectLabels(com.ibm.tvdc.persistence.datacenterpolicy.SubjectLabelsDocument.SubjectLabels subjectLabels)
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.ibm.tvdc.persistence.datacenterpolicy.SubjectLabelsDocument.SubjectLabels target = null;
                // When a SubjectLabels child exists it is updated in place, so setting twice still
                // leaves one.
                target = (com.ibm.tvdc.persistence.datacenterpolicy.SubjectLabelsDocument.SubjectLabels)get_store().find_element_user(SUBJECTLABELS$0, 0);
                if (target == null)
                {
                    // Creates the missing SubjectLabels child, empty until the following set call
                    // fills it.
                    target = (com.ibm.tvdc.persistence.datacenterpolicy.SubjectLabelsDocument.SubjectLabels)get_store().add_element_user(SUBJECTLABELS$0);
                }
                // Transfers the argument's content into the stored SubjectLabels element.
                target.set(subjectLabels);
            }
        }
        
        /**
         * Appends and returns a new empty "SubjectLabels" element
         */
        public com.ibm.tvdc.persistence.datacenterpolicy.SubjectLabelsDocument.SubjectLabels addNewSubjectLabels()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.ibm.tvdc.persistence.datacenterpolicy.SubjectLabelsDocument.SubjectLabels target = null;
                // Appends even if a SubjectLabels child exists; getSubjectLabels and
                // setSubjectLabels then keep addressing the first one.
                target = (com.ibm.tvdc.persistence.datacenterpolicy.SubjectLabelsDocument.SubjectLabels)get_store().add_element_user(SUBJECTLABELS$0);
                return target;
            }
        }
        
        /**
         * Gets the "ObjectLabels" element
         */
        public com.ibm.tvdc.persistence.datacenterpolicy.ObjectLabelsDocument.ObjectLabels getObjectLabels()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.ibm.tvdc.persistence.datacenterpolicy.ObjectLabelsDocument.ObjectLabels target = null;
                // Reads the first ObjectLabels child; a template without one makes this return
                // null.
                target = (com.ibm.tvdc.persistence.datacenterpolicy.ObjectLabelsDocument.ObjectLabels)get_store().find_element_user(OBJECTLABELS$2, 0);
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }
        
        /**
         * Sets the "ObjectLabels" element
         */
        public void setObjectLabels(com.ibm.tvdc.persistence.datacenterpolicy.ObjectLabelsDocument.ObjectLabels objectLabels)
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.ibm.tvdc.persistence.datacenterpolicy.ObjectLabelsDocument.ObjectLabels target = null;
                // Reuses the existing ObjectLabels child when found, keeping at most one across
                // set calls.
                target = (com.ibm.tvdc.persistence.datacenterpolicy.ObjectLabelsDocument.ObjectLabels)get_store().find_element_user(OBJECTLABELS$2, 0);
                if (target == null)
                {
                    // Appends an empty ObjectLabels child only when none was found above.
                    target = (com.ibm.tvdc.persistence.datacenterpolicy.ObjectLabelsDocument.ObjectLabels)get_store().add_element_user(OBJECTLABELS$2);
                }
                // Writes the argument's content into the ObjectLabels element found or appended.
                target.set(objectLabels);
            }
        }
        
        /**
         * Appends and returns a new empty "ObjectLabels" element
         */
        public com.ibm.tvdc.persistence.datacenterpolicy.ObjectLabelsDocument.ObjectLabels addNewObjectLabels()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.ibm.tvdc.persistence.datacenterpolicy.ObjectLabelsDocument.ObjectLabels target = null;
                // Unconditional append; a second ObjectLabels child created this way is not
                // reached by the getter or setter.
                target = (com.ibm.tvdc.persistence.datacenterpolicy.ObjectLabelsDocument.ObjectLabels)get_store().add_element_user(OBJECTLABELS$2);
                return target;
            }
        }
    }
}
