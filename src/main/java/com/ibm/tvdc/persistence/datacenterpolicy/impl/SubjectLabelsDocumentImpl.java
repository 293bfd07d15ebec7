/*
 * Reads and writes an XML document whose root element is SubjectLabels, which holds an ordered
 * list of VirtualMachineLabel child elements, through the XMLBeans store of the node. The outer
 * class handles the single root child. The nested class handles the repeated VirtualMachineLabel
 * children and returns them as typed objects. Each method locks the tree's monitor and checks that
 * the object is still attached, then finds, adds, inserts, counts or removes children by a
 * namespace-qualified name, so a lookup followed by a change runs as one unit.
 */
package com.ibm.tvdc.persistence.datacenterpolicy.impl;

import com.ibm.tvdc.persistence.datacenterpolicy.SubjectLabelsDocument;
import com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class SubjectLabelsDocumentImpl extends XmlComplexContentImpl implements SubjectLabelsDocument
{
    
    public SubjectLabelsDocumentImpl(SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * Lookups match both namespace and local name, so a SubjectLabels element in another namespace
     * is not found.
     */
    private static final QName SUBJECTLABELS$0 = 
        new QName("http://www.ibm.com/tvdc/persistence/datacenterpolicy", "SubjectLabels");
    
    
    /**
     * Gets the "SubjectLabels" element
     */
    public SubjectLabelsDocument.SubjectLabels getSubjectLabels()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SubjectLabelsDocument.SubjectLabels target = null;
            target = (SubjectLabelsDocument.SubjectLabels)get_store().find_element_user(SUBJECTLABELS$0, 0);
            // When there is no root child yet, the getter returns null; it never creates one.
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
    public void setSubjectLabels(SubjectLabelsDocument.SubjectLabels subjectLabels)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SubjectLabelsDocument.SubjectLabels target = null;
            target = (SubjectLabelsDocument.SubjectLabels)get_store().find_element_user(SUBJECTLABELS$0, 0);
            // The element is created only when absent, so repeated sets keep a single root child.
            if (target == null)
            {
                target = (SubjectLabelsDocument.SubjectLabels)get_store().add_element_user(SUBJECTLABELS$0);
            }
            // The stored element's content is replaced by the argument's content.
            target.set(subjectLabels);
        }
    }
    
    /**
     * Appends and returns a new empty "SubjectLabels" element
     */
    public SubjectLabelsDocument.SubjectLabels addNewSubjectLabels()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SubjectLabelsDocument.SubjectLabels target = null;
            // Appends even if a root child already exists, and the getter then still returns the
            // first one.
            target = (SubjectLabelsDocument.SubjectLabels)get_store().add_element_user(SUBJECTLABELS$0);
            return target;
        }
    }
    /**
     * An XML SubjectLabels(@http://www.ibm.com/tvdc/persistence/datacenterpolicy).
     *
     * This is a complex type.
     */
    public static class SubjectLabelsImpl extends XmlComplexContentImpl implements SubjectLabelsDocument.SubjectLabels
    {
        
        public SubjectLabelsImpl(SchemaType sType)
        {
            super(sType);
        }
        
        /**
         * Children must carry this namespace to be counted or returned.
         */
        private static final QName VIRTUALMACHINELABEL$0 = 
            new QName("http://www.ibm.com/tvdc/persistence/datacenterpolicy", "VirtualMachineLabel");
        
        
        /**
         * Gets array of all "VirtualMachineLabel" elements
         */
        public VirtualMachineLabelDocument.VirtualMachineLabel[] getVirtualMachineLabelArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                java.util.List targetList = new java.util.ArrayList();
                // Collects every VirtualMachineLabel child in document order; when there are none,
                // the result is a zero-length array.
                get_store().find_all_element_users(VIRTUALMACHINELABEL$0, targetList);
                VirtualMachineLabelDocument.VirtualMachineLabel[] result = new VirtualMachineLabelDocument.VirtualMachineLabel[targetList.size()];
                // The array holds the stored label objects, so editing one of them edits the
                // document.
                targetList.toArray(result);
                return result;
            }
        }
        
        /**
         * Gets ith "VirtualMachineLabel" element
         */
        public VirtualMachineLabelDocument.VirtualMachineLabel getVirtualMachineLabelArray(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                VirtualMachineLabelDocument.VirtualMachineLabel target = null;
                target = (VirtualMachineLabelDocument.VirtualMachineLabel)get_store().find_element_user(VIRTUALMACHINELABEL$0, i);
                // An absent position, such as i = 2 when two labels exist, throws
                // IndexOutOfBoundsException.
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                return target;
            }
        }
        
        /**
         * Returns number of "VirtualMachineLabel" element
         */
        public int sizeOfVirtualMachineLabelArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // The count is one more than the highest index the indexed methods accept.
                return get_store().count_elements(VIRTUALMACHINELABEL$0);
            }
        }
        
        /**
         * Sets array of all "VirtualMachineLabel" element
         */
        public void setVirtualMachineLabelArray(VirtualMachineLabelDocument.VirtualMachineLabel[] virtualMachineLabelArray)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Replaces the run of VirtualMachineLabel children with one element per array
                // entry, in array order.
                arraySetterHelper(virtualMachineLabelArray, VIRTUALMACHINELABEL$0);
            }
        }
        
        /**
         * Sets ith "VirtualMachineLabel" element
         */
        public void setVirtualMachineLabelArray(int i, VirtualMachineLabelDocument.VirtualMachineLabel virtualMachineLabel)
        {
            synchronized (monitor())
            {
                check_orphaned();
                VirtualMachineLabelDocument.VirtualMachineLabel target = null;
                target = (VirtualMachineLabelDocument.VirtualMachineLabel)get_store().find_element_user(VIRTUALMACHINELABEL$0, i);
                // Overwrites only an existing position and never grows the list.
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                target.set(virtualMachineLabel);
            }
        }
        
        /**
         * Inserts and returns a new empty value (as xml) as the ith "VirtualMachineLabel" element
         */
        public VirtualMachineLabelDocument.VirtualMachineLabel insertNewVirtualMachineLabel(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                VirtualMachineLabelDocument.VirtualMachineLabel target = null;
                // Later labels shift up by one, so inserting at 0 into [A, B] gives [new, A, B];
                // the new label starts empty.
                target = (VirtualMachineLabelDocument.VirtualMachineLabel)get_store().insert_element_user(VIRTUALMACHINELABEL$0, i);
                return target;
            }
        }
        
        /**
         * Appends and returns a new empty value (as xml) as the last "VirtualMachineLabel" element
         */
        public VirtualMachineLabelDocument.VirtualMachineLabel addNewVirtualMachineLabel()
        {
            synchronized (monitor())
            {
                check_orphaned();
                VirtualMachineLabelDocument.VirtualMachineLabel target = null;
                // The label is appended last, at index sizeOfVirtualMachineLabelArray() - 1, and
                // returned empty for the caller to fill.
                target = (VirtualMachineLabelDocument.VirtualMachineLabel)get_store().add_element_user(VIRTUALMACHINELABEL$0);
                return target;
            }
        }
        
        /**
         * Removes the ith "VirtualMachineLabel" element
         */
        public void removeVirtualMachineLabel(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Later labels shift down by one, so indexes taken before the call now point to
                // different labels.
                get_store().remove_element(VIRTUALMACHINELABEL$0, i);
            }
        }
    }
}
