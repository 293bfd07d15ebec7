/*
 * Maps an XML document whose root is one PhysicalConstraints element, and that element's ordered
 * Constraint children, onto typed Java accessors backed by the XmlBeans store. The outer class
 * reaches its single root child by qualified name at index 0. The nested class treats every
 * Constraint child as an indexed sequence that can be read, counted, replaced, inserted into and
 * shrunk. Each accessor first takes the shared monitor() lock, then calls check_orphaned(), and
 * only then uses get_store(). This keeps reads and writes on one tree from interleaving and stops
 * a detached object from working on a stale store.
 */
package com.ibm.tvdc.persistence.datacenterpolicy.impl;

/**
 * A document containing one PhysicalConstraints(@http://www.ibm.com/tvdc/persistence/datacenterpolicy) element.
 *
 * This is a complex type.
 */
public class PhysicalConstraintsDocumentImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements com.ibm.tvdc.persistence.datacenterpolicy.PhysicalConstraintsDocument
{
    
    /**
     * Hands the schema type to the XmlBeans base class, which uses it to type the content this
     * document object holds.
     */
    public PhysicalConstraintsDocumentImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * Qualified name of the root element; store lookups match both namespace and local name, so a
     * PhysicalConstraints element in any other namespace is not found.
     */
    private static final javax.xml.namespace.QName PHYSICALCONSTRAINTS$0 = 
        new javax.xml.namespace.QName("http://www.ibm.com/tvdc/persistence/datacenterpolicy", "PhysicalConstraints");
    
    
    /**
     * Gets the "PhysicalConstraints" element
     */
    public com.ibm.tvdc.persistence.datacenterpolicy.PhysicalConstraintsDocument.PhysicalConstraints getPhysicalConstraints()
    {
        // Locks the monitor shared by the whole XML tree, so this lookup cannot interleave with a
        // write made through another object of the same document.
        synchronized (monitor())
        {
            // Raises an exception if this object has been detached from its tree, rather than
            // reading from a store it no longer belongs to.
            check_orphaned();
            com.ibm.tvdc.persistence.datacenterpolicy.PhysicalConstraintsDocument.PhysicalConstraints target = null;
            // Index 0 picks the first PhysicalConstraints child; when there is none the store
            // yields null, which is passed back, so callers must expect a document without its
            // root element.
            target = (com.ibm.tvdc.persistence.datacenterpolicy.PhysicalConstraintsDocument.PhysicalConstraints)get_store().find_element_user(PHYSICALCONSTRAINTS$0, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "PhysicalConstraints" element
     */
    public void setPhysicalConstraints(com.ibm.tvdc.persistence.datacenterpolicy.PhysicalConstraintsDocument.PhysicalConstraints physicalConstraints)
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ibm.tvdc.persistence.datacenterpolicy.PhysicalConstraintsDocument.PhysicalConstraints target = null;
            // Reuses the first existing child when there is one, so repeated calls keep a single
            // root element instead of adding more.
            target = (com.ibm.tvdc.persistence.datacenterpolicy.PhysicalConstraintsDocument.PhysicalConstraints)get_store().find_element_user(PHYSICALCONSTRAINTS$0, 0);
            if (target == null)
            {
                // Reached only while the document has no such child; the appended element stays
                // empty until the set call below fills it.
                target = (com.ibm.tvdc.persistence.datacenterpolicy.PhysicalConstraintsDocument.PhysicalConstraints)get_store().add_element_user(PHYSICALCONSTRAINTS$0);
            }
            // Writes the argument's content into the element held by the store, whether it was
            // found or just appended.
            target.set(physicalConstraints);
        }
    }
    
    /**
     * Appends and returns a new empty "PhysicalConstraints" element
     */
    public com.ibm.tvdc.persistence.datacenterpolicy.PhysicalConstraintsDocument.PhysicalConstraints addNewPhysicalConstraints()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ibm.tvdc.persistence.datacenterpolicy.PhysicalConstraintsDocument.PhysicalConstraints target = null;
            // Appends unconditionally: if a root element already exists a second one follows it,
            // and the getter and setter above still address only the first.
            target = (com.ibm.tvdc.persistence.datacenterpolicy.PhysicalConstraintsDocument.PhysicalConstraints)get_store().add_element_user(PHYSICALCONSTRAINTS$0);
            return target;
        }
    }
    /**
     * An XML PhysicalConstraints(@http://www.ibm.com/tvdc/persistence/datacenterpolicy).
     *
     * This is a complex type.
     */
    public static class PhysicalConstraintsImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements com.ibm.tvdc.persistence.datacenterpolicy.PhysicalConstraintsDocument.PhysicalConstraints
    {
        
        public PhysicalConstraintsImpl(org.apache.xmlbeans.SchemaType sType)
        {
            super(sType);
        }
        
        /**
         * Qualified name shared by every Constraint child; all list methods below count and index
         * only children with exactly this name.
         */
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
                java.util.List targetList = new java.util.ArrayList();
                // Collects every Constraint child in document order into a raw list; with none,
                // the list stays empty and a zero-length array is returned rather than null.
                get_store().find_all_element_users(CONSTRAINT$0, targetList);
                // The array is sized exactly to the list so toArray fills it in place; three
                // children give an array of length 3. The array is new on each call, so later adds
                // or removals do not change it.
                com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument.Constraint[] result = new com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument.Constraint[targetList.size()];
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
                // Unlike the single-root getter, a missing element here is an error: with three
                // Constraint children, i = 3 finds nothing and throws IndexOutOfBoundsException.
                target = (com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument.Constraint)get_store().find_element_user(CONSTRAINT$0, i);
                if (target == null)
                {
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
                // Counts only Constraint children; with a count of n, get and set accept indices 0
                // to n-1.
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
                // arraySetterHelper makes the Constraint children match the array in order, so
                // afterwards their count equals its length; five children and a two-entry array
                // leave two.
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
                // Never appends: a position with no existing child throws, so positions must first
                // be created with addNewConstraint or insertNewConstraint.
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
                // Places a new empty Constraint at index i and shifts the one there and all later
                // ones up by one; with children A and B, i = 1 gives A, new, B.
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
                // Appends after the last Constraint child, so the returned element's index is
                // sizeOfConstraintArray() minus one right afterwards.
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
                // Every Constraint after index i moves down one place, so indices that callers
                // kept for later elements now point one element further on.
                get_store().remove_element(CONSTRAINT$0, i);
            }
        }
    }
}
