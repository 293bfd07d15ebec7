/*
 * Implements the ConflictSet document and its ConflictSet element on top of the XMLBeans value
 * store, which holds the actual XML. Every accessor first takes the lock returned by monitor(),
 * then calls check_orphaned(), then reads or changes the store by the QName of the child element
 * or attribute; the classes keep no instance fields of their own. The document wraps one
 * ConflictSet element, and each ConflictSet keeps an ordered, repeatable list of Type string
 * elements in the policy namespace plus an optional unqualified name attribute. Indexed Type
 * accessors report a missing position with IndexOutOfBoundsException, while the single-valued
 * getters return null when nothing is there.
 */
package com.ibm.tvdc.persistence.datacenterpolicy.impl;
/**
 * A document containing one ConflictSet(@http://www.ibm.com/tvdc/persistence/datacenterpolicy) element.
 *
 * This is a complex type.
 */
public class ConflictSetDocumentImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Called with the document's schema type when the type loader creates or parses an instance;
     * all content lives in the store reached through get_store(), not in this object.
     */
    public ConflictSetDocumentImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * Key used to find the root child in the store; both the namespace and the local name must
     * match for a lookup to succeed.
     */
    private static final javax.xml.namespace.QName CONFLICTSET$0 = 
        new javax.xml.namespace.QName("http://www.ibm.com/tvdc/persistence/datacenterpolicy", "ConflictSet");
    
    
    /**
     * Gets the "ConflictSet" element
     */
    public com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.ConflictSet getConflictSet()
    {
        // Synchronizing on monitor() serializes this read with writes made through any other
        // accessor that locks the same monitor, so the store is not seen mid-change.
        synchronized (monitor())
        {
            // Fails fast when this object has been detached from its store, for example after the
            // element was removed, instead of reading stale data.
            check_orphaned();
            com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.ConflictSet target = null;
            // Index 0 picks the first ConflictSet child. If addNewConflictSet has been called
            // twice, only the first of the two is visible here.
            target = (com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.ConflictSet)get_store().find_element_user(CONFLICTSET$0, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "ConflictSet" element
     */
    public void setConflictSet(com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.ConflictSet conflictSet)
    {
        // Uses the singleton helper, which writes the given value into the first ConflictSet slot
        // and creates that slot when none exists, so repeated calls overwrite it instead of adding
        // children.
        generatedSetterHelperImpl(conflictSet, CONFLICTSET$0, 0, org.apache.xmlbeans.impl.values.XmlObjectBase.KIND_SETTERHELPER_SINGLETON);
    }
    
    /**
     * Appends and returns a new empty "ConflictSet" element
     */
    public com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.ConflictSet addNewConflictSet()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.ConflictSet target = null;
            // Always appends a fresh, empty ConflictSet, even when one already exists; use
            // setConflictSet to replace the existing one instead.
            target = (com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.ConflictSet)get_store().add_element_user(CONFLICTSET$0);
            return target;
        }
    }
    /**
     * An XML ConflictSet(@http://www.ibm.com/tvdc/persistence/datacenterpolicy).
     *
     * This is a complex type.
     */
    public static class ConflictSetImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.ConflictSet
    {
        private static final long serialVersionUID = 1L;
        
        public ConflictSetImpl(org.apache.xmlbeans.SchemaType sType)
        {
            super(sType);
        }
        
        /**
         * Type children are qualified with the policy namespace, so Type elements written without
         * that namespace are not counted or returned by any Type accessor.
         */
        private static final javax.xml.namespace.QName TYPE$0 = 
            new javax.xml.namespace.QName("http://www.ibm.com/tvdc/persistence/datacenterpolicy", "Type");
        /**
         * The empty namespace URI makes name an unqualified attribute, as in <ConflictSet
         * name="...">.
         */
        private static final javax.xml.namespace.QName NAME$2 = 
            new javax.xml.namespace.QName("", "name");
        
        
        /**
         * Gets array of all "Type" elements
         */
        public java.lang.String[] getTypeArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Collects every Type child in document order into a fresh list and then copies
                // each one's text, so three Type elements yield a three-entry array and none
                // yields an empty array rather than null.
                java.util.List targetList = new java.util.ArrayList();
                get_store().find_all_element_users(TYPE$0, targetList);
                java.lang.String[] result = new java.lang.String[targetList.size()];
                for (int i = 0, len = targetList.size() ; i < len ; i++)
                    result[i] = ((org.apache.xmlbeans.SimpleValue)targetList.get(i)).getStringValue();
                return result;
            }
        }
        
        /**
         * Gets ith "Type" element
         */
        public java.lang.String getTypeArray(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.SimpleValue target = null;
                // The store gives null when fewer than i+1 Type elements exist. With two elements,
                // i=2 has no match and is reported as IndexOutOfBoundsException.
                target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(TYPE$0, i);
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                return target.getStringValue();
            }
        }
        
        /**
         * Gets (as xml) array of all "Type" elements
         */
        public org.apache.xmlbeans.XmlString[] xgetTypeArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                java.util.List targetList = new java.util.ArrayList();
                // Same lookup as getTypeArray, but it returns the XmlString objects themselves
                // instead of their text.
                get_store().find_all_element_users(TYPE$0, targetList);
                org.apache.xmlbeans.XmlString[] result = new org.apache.xmlbeans.XmlString[targetList.size()];
                // Copying into a presized XmlString array keeps the array's element type; the
                // casts on the single-element paths rely on Type values being XmlString.
                targetList.toArray(result);
                return result;
            }
        }
        
        /**
         * Gets (as xml) ith "Type" element
         */
        public org.apache.xmlbeans.XmlString xgetTypeArray(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.XmlString target = null;
                // A missing position throws here too, so xgetTypeArray(i) never returns null.
                target = (org.apache.xmlbeans.XmlString)get_store().find_element_user(TYPE$0, i);
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                return target;
            }
        }
        
        /**
         * Returns number of "Type" element
         */
        public int sizeOfTypeArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Counts only Type elements under this ConflictSet; the name attribute does not
                // count.
                return get_store().count_elements(TYPE$0);
            }
        }
        
        /**
         * Sets array of all "Type" element
         */
        public void setTypeArray(java.lang.String[] typeArray)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Hands the whole array to the helper, which brings the stored Type children in
                // line with the given values in number and order.
                arraySetterHelper(typeArray, TYPE$0);
            }
        }
        
        /**
         * Sets ith "Type" element
         */
        public void setTypeArray(int i, java.lang.String type)
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.SimpleValue target = null;
                // Only overwrites an existing position and never grows the list; addType or
                // insertType is needed for a new position.
                target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(TYPE$0, i);
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                target.setStringValue(type);
            }
        }
        
        /**
         * Sets (as xml) array of all "Type" element
         */
        public void xsetTypeArray(org.apache.xmlbeans.XmlString[]typeArray)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // XmlString counterpart of setTypeArray, sharing the same helper.
                arraySetterHelper(typeArray, TYPE$0);
            }
        }
        
        /**
         * Sets (as xml) ith "Type" element
         */
        public void xsetTypeArray(int i, org.apache.xmlbeans.XmlString type)
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.XmlString target = null;
                // A missing index throws before anything is written.
                target = (org.apache.xmlbeans.XmlString)get_store().find_element_user(TYPE$0, i);
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                // Copies the given XmlString's value into the stored element at index i.
                target.set(type);
            }
        }
        
        /**
         * Inserts the value as the ith "Type" element
         */
        public void insertType(int i, java.lang.String type)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Inserts before the current element at i, shifting later ones back: with [a, b],
                // insertType(0, x) gives [x, a, b].
                org.apache.xmlbeans.SimpleValue target = 
                    (org.apache.xmlbeans.SimpleValue)get_store().insert_element_user(TYPE$0, i);
                target.setStringValue(type);
            }
        }
        
        /**
         * Appends the value as the last "Type" element
         */
        public void addType(java.lang.String type)
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.SimpleValue target = null;
                // Appends after the last Type, so the new value's index equals the count before
                // the call.
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(TYPE$0);
                target.setStringValue(type);
            }
        }
        
        /**
         * Inserts and returns a new empty value (as xml) as the ith "Type" element
         */
        public org.apache.xmlbeans.XmlString insertNewType(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.XmlString target = null;
                // Inserts an empty Type at i and returns it, so the caller fills in the value
                // afterwards.
                target = (org.apache.xmlbeans.XmlString)get_store().insert_element_user(TYPE$0, i);
                return target;
            }
        }
        
        /**
         * Appends and returns a new empty value (as xml) as the last "Type" element
         */
        public org.apache.xmlbeans.XmlString addNewType()
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.XmlString target = null;
                // Appends an empty Type and returns it, so the caller sets the value afterwards.
                target = (org.apache.xmlbeans.XmlString)get_store().add_element_user(TYPE$0);
                return target;
            }
        }
        
        /**
         * Removes the ith "Type" element
         */
        public void removeType(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Removes the Type at i; later elements move one index down.
                get_store().remove_element(TYPE$0, i);
            }
        }
        
        /**
         * Gets the "name" attribute
         */
        public java.lang.String getName()
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.SimpleValue target = null;
                // A missing attribute gives null here, which lets callers tell absence from a
                // present value.
                target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(NAME$2);
                if (target == null)
                {
                    return null;
                }
                return target.getStringValue();
            }
        }
        
        /**
         * Gets (as xml) the "name" attribute
         */
        public org.apache.xmlbeans.XmlString xgetName()
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.XmlString target = null;
                // No null check, so this also returns null when the attribute is absent; isSetName
                // answers the same question directly.
                target = (org.apache.xmlbeans.XmlString)get_store().find_attribute_user(NAME$2);
                return target;
            }
        }
        
        /**
         * True if has "name" attribute
         */
        public boolean isSetName()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // The attribute counts as present whenever the store finds it, whatever its value.
                return get_store().find_attribute_user(NAME$2) != null;
            }
        }
        
        /**
         * Sets the "name" attribute
         */
        public void setName(java.lang.String name)
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.SimpleValue target = null;
                // Reuses the existing attribute when present and creates it only when missing, so
                // a set is never followed by a second name attribute.
                target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(NAME$2);
                if (target == null)
                {
                    target = (org.apache.xmlbeans.SimpleValue)get_store().add_attribute_user(NAME$2);
                }
                target.setStringValue(name);
            }
        }
        
        /**
         * Sets (as xml) the "name" attribute
         */
        public void xsetName(org.apache.xmlbeans.XmlString name)
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.XmlString target = null;
                // Same find-or-create step as setName, but it copies the value from an XmlString.
                target = (org.apache.xmlbeans.XmlString)get_store().find_attribute_user(NAME$2);
                if (target == null)
                {
                    target = (org.apache.xmlbeans.XmlString)get_store().add_attribute_user(NAME$2);
                }
                target.set(name);
            }
        }
        
        /**
         * Unsets the "name" attribute
         */
        public void unsetName()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // After this call, isSetName is false and getName returns null.
                get_store().remove_attribute(NAME$2);
            }
        }
    }
}
