/*
 * Binds a policy XML document to typed Java objects, using an XmlBeans store held by the base
 * class. The outer type manages the single VirtualConstraints root element and creates it when it
 * is first set. The nested type manages that element's repeated Constraint children as an ordered,
 * indexed list. Every accessor locks the object's monitor, checks that the object is still
 * attached to its document, and then reads or edits the store by qualified name, so threads
 * sharing one tree see each call complete as a whole.
 */
package com.ibm.tvdc.persistence.datacenterpolicy.impl;

/**
 * A document containing one "VirtualConstraints" element.
 *
 * This is a complex type.
 */
public class VirtualConstraintsDocumentImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument
{
    
    public VirtualConstraintsDocumentImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * Matching uses both the namespace and the local name, so a VirtualConstraints element in any
     * other namespace is not found by these accessors.
     */
    private static final javax.xml.namespace.QName VIRTUALCONSTRAINTS$0 = 
        new javax.xml.namespace.QName("http://www.ibm.com/tvdc/persistence/datacenterpolicy", "VirtualConstraints");
    
    
    /**
     * Gets the "VirtualConstraints" element
     */
    public com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument.VirtualConstraints getVirtualConstraints()
    {
        synchronized (monitor())
        {
            // Throws if this object has been detached from its document, for example after its
            // element was removed, so the store calls below never act on a stale node.
            check_orphaned();
            com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument.VirtualConstraints target = null;
            // Index 0 selects the first matching child; the store returns null when there is none,
            // so a document without a root element yields null here rather than an exception.
            target = (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument.VirtualConstraints)get_store().find_element_user(VIRTUALCONSTRAINTS$0, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "VirtualConstraints" element
     */
    public void setVirtualConstraints(com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument.VirtualConstraints virtualConstraints)
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument.VirtualConstraints target = null;
            // Reuses an existing element when present, so calling the setter twice leaves one
            // VirtualConstraints element holding the second value.
            target = (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument.VirtualConstraints)get_store().find_element_user(VIRTUALCONSTRAINTS$0, 0);
            if (target == null)
            {
                target = (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument.VirtualConstraints)get_store().add_element_user(VIRTUALCONSTRAINTS$0);
            }
            // Writes the argument's content into the stored element rather than attaching the
            // argument object, so later changes to the argument do not show up in the document.
            target.set(virtualConstraints);
        }
    }
    
    /**
     * Appends and returns a new empty "VirtualConstraints" element
     */
    public com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument.VirtualConstraints addNewVirtualConstraints()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument.VirtualConstraints target = null;
            // Unlike the setter, this appends without looking for an existing element, so calling
            // it on a document that already has one adds a second; the returned object is live and
            // edits to it go straight into the document.
            target = (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument.VirtualConstraints)get_store().add_element_user(VIRTUALCONSTRAINTS$0);
            return target;
        }
    }
    /**
     * An XML VirtualConstraints element.
     *
     * This is a complex type.
     */
    public static class VirtualConstraintsImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument.VirtualConstraints
    {
        
        public VirtualConstraintsImpl(org.apache.xmlbeans.SchemaType sType)
        {
            super(sType);
        }
        
        private static final javax.xml.namespace.QName CONSTRAINT$0 = 
            new javax.xml.namespace.QName("http://www.ibm.com/tvdc/persistence/datacenterpolicy", "Constraint");
        
        
        /**
         * Gets array of all "Constraint" elements
         */
        public com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument.Constraint[] getConstraintArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // The store fills this list in document order, and the typed array is built at
                // exactly its size, so no Constraint children gives a zero-length array, never
                // null.
                java.util.List targetList = new java.util.ArrayList();
                get_store().find_all_element_users(CONSTRAINT$0, targetList);
                com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument.Constraint[] result = new com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument.Constraint[targetList.size()];
                // The array is new on each call, so reassigning its slots does not change the
                // document, but each entry is the stored element itself and edits to an entry do.
                targetList.toArray(result);
                return result;
            }
        }
        
        /**
         * Gets ith "Constraint" element
         */
        public com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument.Constraint getConstraintArray(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument.Constraint target = null;
                // Index i counts only Constraint children, from 0; with two constraints, i = 1 is
                // the last one and i = 2 finds nothing.
                target = (com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument.Constraint)get_store().find_element_user(CONSTRAINT$0, i);
                if (target == null)
                {
                    // A missing index becomes an exception here, unlike the single-element getter
                    // above, which returns null.
                    throw new IndexOutOfBoundsException();
                }
                return target;
            }
        }
        
        /**
         * Returns number of "Constraint" element
         */
        public int sizeOfConstraintArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                return get_store().count_elements(CONSTRAINT$0);
            }
        }
        
        /**
         * Sets array of all "Constraint" element
         */
        public void setConstraintArray(com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument.Constraint[] constraintArray)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Makes the Constraint children match the array one for one, so afterwards their
                // count equals the array length and an empty array leaves none.
                arraySetterHelper(constraintArray, CONSTRAINT$0);
            }
        }
        
        /**
         * Sets ith "Constraint" element
         */
        public void setConstraintArray(int i, com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument.Constraint constraint)
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument.Constraint target = null;
                // Only replaces an existing entry; with three constraints, i = 3 throws below
                // instead of appending, so growing the list needs addNewConstraint or
                // insertNewConstraint.
                target = (com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument.Constraint)get_store().find_element_user(CONSTRAINT$0, i);
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                target.set(constraint);
            }
        }
        
        /**
         * Inserts and returns a new empty value (as xml) as the ith "Constraint" element
         */
        public com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument.Constraint insertNewConstraint(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument.Constraint target = null;
                // Later constraints shift up by one: from A, B, C, inserting at 1 gives A, new, B,
                // C, and the returned empty element can be filled in place.
                target = (com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument.Constraint)get_store().insert_element_user(CONSTRAINT$0, i);
                return target;
            }
        }
        
        /**
         * Appends and returns a new empty value (as xml) as the last "Constraint" element
         */
        public com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument.Constraint addNewConstraint()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument.Constraint target = null;
                target = (com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument.Constraint)get_store().add_element_user(CONSTRAINT$0);
                return target;
            }
        }
        
        /**
         * Removes the ith "Constraint" element
         */
        public void removeConstraint(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Later constraints shift down by one, so removing index 0 from A, B, C leaves B
                // at 0 and C at 1; indexes saved before the call no longer match.
                get_store().remove_element(CONSTRAINT$0, i);
            }
        }
    }
}
