/*
 * Reads and writes an XML document whose root element is VirtualConflictSets, which holds an
 * ordered list of ConflictSet elements, through the XMLBeans store of the node. The outer class
 * handles the single root child, and the nested class manages the repeated ConflictSet children by
 * index. Each accessor locks the tree's monitor and checks that the object is still attached. It
 * then asks the store to find, add, insert, count or remove children by namespace-qualified name.
 */
package com.ibm.tvdc.persistence.datacenterpolicy.impl;

import com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument;
import com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class VirtualConflictSetsDocumentImpl extends XmlComplexContentImpl implements VirtualConflictSetsDocument
{
    
    public VirtualConflictSetsDocumentImpl(SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * The namespace and the local name must both match for the root child to be found.
     */
    private static final QName VIRTUALCONFLICTSETS$0 = 
        new QName("http://www.ibm.com/tvdc/persistence/datacenterpolicy", "VirtualConflictSets");
    
    
    /**
     * Gets the "VirtualConflictSets" element
     */
    public VirtualConflictSetsDocument.VirtualConflictSets getVirtualConflictSets()
    {
        synchronized (monitor())
        {
            check_orphaned();
            VirtualConflictSetsDocument.VirtualConflictSets target = null;
            target = (VirtualConflictSetsDocument.VirtualConflictSets)get_store().find_element_user(VIRTUALCONFLICTSETS$0, 0);
            // Null means there is no root child; reading never creates one.
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "VirtualConflictSets" element
     */
    public void setVirtualConflictSets(VirtualConflictSetsDocument.VirtualConflictSets virtualConflictSets)
    {
        synchronized (monitor())
        {
            check_orphaned();
            VirtualConflictSetsDocument.VirtualConflictSets target = null;
            target = (VirtualConflictSetsDocument.VirtualConflictSets)get_store().find_element_user(VIRTUALCONFLICTSETS$0, 0);
            // The element is added only when missing, so repeated sets overwrite the one root
            // child.
            if (target == null)
            {
                target = (VirtualConflictSetsDocument.VirtualConflictSets)get_store().add_element_user(VIRTUALCONFLICTSETS$0);
            }
            // The stored element takes on the argument's content.
            target.set(virtualConflictSets);
        }
    }
    
    /**
     * Appends and returns a new empty "VirtualConflictSets" element
     */
    public VirtualConflictSetsDocument.VirtualConflictSets addNewVirtualConflictSets()
    {
        synchronized (monitor())
        {
            check_orphaned();
            VirtualConflictSetsDocument.VirtualConflictSets target = null;
            // Appends unconditionally, so a second call yields two root children while the getter
            // keeps returning the first.
            target = (VirtualConflictSetsDocument.VirtualConflictSets)get_store().add_element_user(VIRTUALCONFLICTSETS$0);
            return target;
        }
    }
    /**
     * An XML VirtualConflictSets(@http://www.ibm.com/tvdc/persistence/datacenterpolicy).
     *
     * This is a complex type.
     */
    public static class VirtualConflictSetsImpl extends XmlComplexContentImpl implements VirtualConflictSetsDocument.VirtualConflictSets
    {
        
        public VirtualConflictSetsImpl(SchemaType sType)
        {
            super(sType);
        }
        
        private static final QName CONFLICTSET$0 = 
            new QName("http://www.ibm.com/tvdc/persistence/datacenterpolicy", "ConflictSet");
        
        
        /**
         * Gets array of all "ConflictSet" elements
         */
        public ConflictSetDocument.ConflictSet[] getConflictSetArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                java.util.List targetList = new java.util.ArrayList();
                // Gathers every ConflictSet child in document order; when there are none, the
                // result is a zero-length array.
                get_store().find_all_element_users(CONFLICTSET$0, targetList);
                ConflictSetDocument.ConflictSet[] result = new ConflictSetDocument.ConflictSet[targetList.size()];
                // The array holds the stored ConflictSet objects, so changes made to them reach
                // the document.
                targetList.toArray(result);
                return result;
            }
        }
        
        /**
         * Gets ith "ConflictSet" element
         */
        public ConflictSetDocument.ConflictSet getConflictSetArray(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                ConflictSetDocument.ConflictSet target = null;
                target = (ConflictSetDocument.ConflictSet)get_store().find_element_user(CONFLICTSET$0, i);
                // Any absent position, such as i = 0 on an empty list, throws
                // IndexOutOfBoundsException.
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                return target;
            }
        }
        
        /**
         * Returns number of "ConflictSet" element
         */
        public int sizeOfConflictSetArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Valid indexes for the indexed methods run from 0 to this count minus 1.
                return get_store().count_elements(CONFLICTSET$0);
            }
        }
        
        /**
         * Sets array of all "ConflictSet" element
         */
        public void setConflictSetArray(ConflictSetDocument.ConflictSet[] conflictSetArray)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Replaces the run of ConflictSet children with one element per array entry, in
                // array order.
                arraySetterHelper(conflictSetArray, CONFLICTSET$0);
            }
        }
        
        /**
         * Sets ith "ConflictSet" element
         */
        public void setConflictSetArray(int i, ConflictSetDocument.ConflictSet conflictSet)
        {
            synchronized (monitor())
            {
                check_orphaned();
                ConflictSetDocument.ConflictSet target = null;
                target = (ConflictSetDocument.ConflictSet)get_store().find_element_user(CONFLICTSET$0, i);
                // Only an existing position can be overwritten; this method does not grow the
                // list.
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                target.set(conflictSet);
            }
        }
        
        /**
         * Inserts and returns a new empty value (as xml) as the ith "ConflictSet" element
         */
        public ConflictSetDocument.ConflictSet insertNewConflictSet(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                ConflictSetDocument.ConflictSet target = null;
                // Later sets shift up by one, so inserting at 1 into [A, B] gives [A, new, B], and
                // the new set starts empty.
                target = (ConflictSetDocument.ConflictSet)get_store().insert_element_user(CONFLICTSET$0, i);
                return target;
            }
        }
        
        /**
         * Appends and returns a new empty value (as xml) as the last "ConflictSet" element
         */
        public ConflictSetDocument.ConflictSet addNewConflictSet()
        {
            synchronized (monitor())
            {
                check_orphaned();
                ConflictSetDocument.ConflictSet target = null;
                // The new set is added after every existing set and returned empty for the caller
                // to fill.
                target = (ConflictSetDocument.ConflictSet)get_store().add_element_user(CONFLICTSET$0);
                return target;
            }
        }
        
        /**
         * Removes the ith "ConflictSet" element
         */
        public void removeConflictSet(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Later sets shift down by one, so indexes held across the call now point to
                // different sets.
                get_store().remove_element(CONFLICTSET$0, i);
            }
        }
    }
}
