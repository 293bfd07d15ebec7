/*
 * Reads and writes a ChineseWall policy element and its five child elements through the XMLBeans
 * store that backs each object. The outer class wraps a document whose root element is
 * ChineseWall. The nested ChineseWallImpl wraps that element and offers get, isSet, set, addNew
 * and unset for ChineseWallTypes, VirtualConflictSets, PhysicalConflictSets, VirtualConstraints
 * and PhysicalConstraints. Every accessor first takes the monitor() lock and then calls
 * check_orphaned(), so calls on the same tree are serialized and a detached object fails before
 * the store is touched. Children are found by qualified name in the namespace that all six QName
 * constants share, and reads, sets and removals always act on the first match (index 0).
 */
package com.ibm.tvdc.persistence.datacenterpolicy.impl;

import com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument;
import com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument;
import com.ibm.tvdc.persistence.datacenterpolicy.PhysicalConflictSetsDocument;
import com.ibm.tvdc.persistence.datacenterpolicy.PhysicalConstraintsDocument;
import com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument;
import com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * A document containing one ChineseWall(@http://www.ibm.com/tvdc/persistence/datacenterpolicy) element.
 *
 * This is a complex type.
 */
public class ChineseWallDocumentImpl extends XmlComplexContentImpl implements ChineseWallDocument
{
    
    /**
     * The schema type goes to the XMLBeans base class, which holds this document's content in its
     * store; no other state is kept here.
     */
    public ChineseWallDocumentImpl(SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * Qualified name of the root element, used to find it in the store and to add it; the
     * namespace must match the schema exactly or lookups return nothing.
     */
    private static final QName CHINESEWALL$0 = 
        new QName("http://www.ibm.com/tvdc/persistence/datacenterpolicy", "ChineseWall");
    
    
    /**
     * Gets the "ChineseWall" element
     */
    public ChineseWallDocument.ChineseWall getChineseWall()
    {
        // All store access runs under the tree's shared lock, so a concurrent set or add cannot
        // interleave with this lookup.
        synchronized (monitor())
        {
            // Throws if this object has been removed from its tree, so a stale handle fails here
            // rather than reading detached storage.
            check_orphaned();
            ChineseWallDocument.ChineseWall target = null;
            // Index 0 picks the first ChineseWall child; the store returns null when there is
            // none, and the cast only narrows the type the store already created.
            target = (ChineseWallDocument.ChineseWall)get_store().find_element_user(CHINESEWALL$0, 0);
            // A missing element gives null to the caller; reading never creates the element.
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "ChineseWall" element
     */
    public void setChineseWall(ChineseWallDocument.ChineseWall chineseWall)
    {
        synchronized (monitor())
        {
            check_orphaned();
            ChineseWallDocument.ChineseWall target = null;
            target = (ChineseWallDocument.ChineseWall)get_store().find_element_user(CHINESEWALL$0, 0);
            // Find-or-create: with no root yet one is appended, otherwise the existing one is
            // reused, so calling the setter twice replaces the content of one element instead of
            // adding a second.
            if (target == null)
            {
                target = (ChineseWallDocument.ChineseWall)get_store().add_element_user(CHINESEWALL$0);
            }
            // XmlObject.set copies the argument's content into the stored element, so later edits
            // to the argument do not change this document.
            target.set(chineseWall);
        }
    }
    
    /**
     * Appends and returns a new empty "ChineseWall" element
     */
    public ChineseWallDocument.ChineseWall addNewChineseWall()
    {
        synchronized (monitor())
        {
            check_orphaned();
            ChineseWallDocument.ChineseWall target = null;
            // Appends without looking for an existing element, unlike setChineseWall; if one
            // already exists a second follows it and getChineseWall still returns the first.
            target = (ChineseWallDocument.ChineseWall)get_store().add_element_user(CHINESEWALL$0);
            return target;
        }
    }
    /**
     * An XML ChineseWall(@http://www.ibm.com/tvdc/persistence/datacenterpolicy).
     *
     * This is a complex type.
     */
    public static class ChineseWallImpl extends XmlComplexContentImpl implements ChineseWallDocument.ChineseWall
    {
        
        /**
         * Bound to the schema type of the ChineseWall element; the child accessors below all work
         * on this element's own store.
         */
        public ChineseWallImpl(SchemaType sType)
        {
            super(sType);
        }
        
        /**
         * The five child names below are the keys for find, count, add and remove on this
         * element's store; each accessor group uses exactly one of them.
         */
        private static final QName CHINESEWALLTYPES$0 = 
            new QName("http://www.ibm.com/tvdc/persistence/datacenterpolicy", "ChineseWallTypes");
        private static final QName VIRTUALCONFLICTSETS$2 = 
            new QName("http://www.ibm.com/tvdc/persistence/datacenterpolicy", "VirtualConflictSets");
        private static final QName PHYSICALCONFLICTSETS$4 = 
            new QName("http://www.ibm.com/tvdc/persistence/datacenterpolicy", "PhysicalConflictSets");
        private static final QName VIRTUALCONSTRAINTS$6 = 
            new QName("http://www.ibm.com/tvdc/persistence/datacenterpolicy", "VirtualConstraints");
        private static final QName PHYSICALCONSTRAINTS$8 = 
            new QName("http://www.ibm.com/tvdc/persistence/datacenterpolicy", "PhysicalConstraints");
        
        
        /**
         * Gets the "ChineseWallTypes" element
         */
        public ChineseWallTypesDocument.ChineseWallTypes getChineseWallTypes()
        {
            synchronized (monitor())
            {
                check_orphaned();
                ChineseWallTypesDocument.ChineseWallTypes target = null;
                // The first ChineseWallTypes child, or null when absent; isSetChineseWallTypes
                // answers the same question without fetching the object.
                target = (ChineseWallTypesDocument.ChineseWallTypes)get_store().find_element_user(CHINESEWALLTYPES$0, 0);
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }
        
        /**
         * True if has "ChineseWallTypes" element
         */
        public boolean isSetChineseWallTypes()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Presence test by count: 0 children gives false, 1 or more gives true, so a
                // duplicate left by addNew still counts as set.
                return get_store().count_elements(CHINESEWALLTYPES$0) != 0;
            }
        }
        
        /**
         * Sets the "ChineseWallTypes" element
         */
        public void setChineseWallTypes(ChineseWallTypesDocument.ChineseWallTypes chineseWallTypes)
        {
            synchronized (monitor())
            {
                check_orphaned();
                ChineseWallTypesDocument.ChineseWallTypes target = null;
                // Looks up the existing child first so that set overwrites in place and keeps the
                // child's position among its siblings.
                target = (ChineseWallTypesDocument.ChineseWallTypes)get_store().find_element_user(CHINESEWALLTYPES$0, 0);
                if (target == null)
                {
                    target = (ChineseWallTypesDocument.ChineseWallTypes)get_store().add_element_user(CHINESEWALLTYPES$0);
                }
                target.set(chineseWallTypes);
            }
        }
        
        /**
         * Appends and returns a new empty "ChineseWallTypes" element
         */
        public ChineseWallTypesDocument.ChineseWallTypes addNewChineseWallTypes()
        {
            synchronized (monitor())
            {
                check_orphaned();
                ChineseWallTypesDocument.ChineseWallTypes target = null;
                // The returned element is empty and already attached; the caller fills it through
                // the returned object.
                target = (ChineseWallTypesDocument.ChineseWallTypes)get_store().add_element_user(CHINESEWALLTYPES$0);
                return target;
            }
        }
        
        /**
         * Unsets the "ChineseWallTypes" element
         */
        public void unsetChineseWallTypes()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Removes only the first ChineseWallTypes child; after the removal
                // isSetChineseWallTypes is false only if there was exactly one.
                get_store().remove_element(CHINESEWALLTYPES$0, 0);
            }
        }
        
        /**
         * Gets the "VirtualConflictSets" element
         */
        public VirtualConflictSetsDocument.VirtualConflictSets getVirtualConflictSets()
        {
            synchronized (monitor())
            {
                check_orphaned();
                VirtualConflictSetsDocument.VirtualConflictSets target = null;
                // As with the other children, absence is reported as null rather than as an empty
                // VirtualConflictSets, so callers must check before navigating into it.
                target = (VirtualConflictSetsDocument.VirtualConflictSets)get_store().find_element_user(VIRTUALCONFLICTSETS$2, 0);
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }
        
        /**
         * True if has "VirtualConflictSets" element
         */
        public boolean isSetVirtualConflictSets()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Counting avoids building a typed object for the child just to test presence.
                return get_store().count_elements(VIRTUALCONFLICTSETS$2) != 0;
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
                // When no VirtualConflictSets exists yet, the add below creates it at the end of
                // this element's children.
                target = (VirtualConflictSetsDocument.VirtualConflictSets)get_store().find_element_user(VIRTUALCONFLICTSETS$2, 0);
                if (target == null)
                {
                    target = (VirtualConflictSetsDocument.VirtualConflictSets)get_store().add_element_user(VIRTUALCONFLICTSETS$2);
                }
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
                // Callers that need exactly one VirtualConflictSets should prefer the setter,
                // since this appends on each call: two calls leave two children.
                target = (VirtualConflictSetsDocument.VirtualConflictSets)get_store().add_element_user(VIRTUALCONFLICTSETS$2);
                return target;
            }
        }
        
        /**
         * Unsets the "VirtualConflictSets" element
         */
        public void unsetVirtualConflictSets()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // After this, getVirtualConflictSets returns null unless a second
                // VirtualConflictSets child was present, which then becomes the first.
                get_store().remove_element(VIRTUALCONFLICTSETS$2, 0);
            }
        }
        
        /**
         * Gets the "PhysicalConflictSets" element
         */
        public PhysicalConflictSetsDocument.PhysicalConflictSets getPhysicalConflictSets()
        {
            synchronized (monitor())
            {
                check_orphaned();
                PhysicalConflictSetsDocument.PhysicalConflictSets target = null;
                // Null means the PhysicalConflictSets child is absent from this element.
                target = (PhysicalConflictSetsDocument.PhysicalConflictSets)get_store().find_element_user(PHYSICALCONFLICTSETS$4, 0);
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }
        
        /**
         * True if has "PhysicalConflictSets" element
         */
        public boolean isSetPhysicalConflictSets()
        {
            synchronized (monitor())
            {
                check_orphaned();
                return get_store().count_elements(PHYSICALCONFLICTSETS$4) != 0;
            }
        }
        
        /**
         * Sets the "PhysicalConflictSets" element
         */
        public void setPhysicalConflictSets(PhysicalConflictSetsDocument.PhysicalConflictSets physicalConflictSets)
        {
            synchronized (monitor())
            {
                check_orphaned();
                PhysicalConflictSetsDocument.PhysicalConflictSets target = null;
                // Reused if present, so the copy below replaces that child's content instead of
                // appending a new child.
                target = (PhysicalConflictSetsDocument.PhysicalConflictSets)get_store().find_element_user(PHYSICALCONFLICTSETS$4, 0);
                if (target == null)
                {
                    target = (PhysicalConflictSetsDocument.PhysicalConflictSets)get_store().add_element_user(PHYSICALCONFLICTSETS$4);
                }
                target.set(physicalConflictSets);
            }
        }
        
        /**
         * Appends and returns a new empty "PhysicalConflictSets" element
         */
        public PhysicalConflictSetsDocument.PhysicalConflictSets addNewPhysicalConflictSets()
        {
            synchronized (monitor())
            {
                check_orphaned();
                PhysicalConflictSetsDocument.PhysicalConflictSets target = null;
                // New child is appended after any existing PhysicalConflictSets elements and
                // starts with no content.
                target = (PhysicalConflictSetsDocument.PhysicalConflictSets)get_store().add_element_user(PHYSICALCONFLICTSETS$4);
                return target;
            }
        }
        
        /**
         * Unsets the "PhysicalConflictSets" element
         */
        public void unsetPhysicalConflictSets()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Only index 0 is removed; any later PhysicalConflictSets children shift down by
                // one.
                get_store().remove_element(PHYSICALCONFLICTSETS$4, 0);
            }
        }
        
        /**
         * Gets the "VirtualConstraints" element
         */
        public VirtualConstraintsDocument.VirtualConstraints getVirtualConstraints()
        {
            synchronized (monitor())
            {
                check_orphaned();
                VirtualConstraintsDocument.VirtualConstraints target = null;
                // Returns the stored object itself, so edits made through it change this document
                // directly.
                target = (VirtualConstraintsDocument.VirtualConstraints)get_store().find_element_user(VIRTUALCONSTRAINTS$6, 0);
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }
        
        /**
         * True if has "VirtualConstraints" element
         */
        public boolean isSetVirtualConstraints()
        {
            synchronized (monitor())
            {
                check_orphaned();
                return get_store().count_elements(VIRTUALCONSTRAINTS$6) != 0;
            }
        }
        
        /**
         * Sets the "VirtualConstraints" element
         */
        public void setVirtualConstraints(VirtualConstraintsDocument.VirtualConstraints virtualConstraints)
        {
            synchronized (monitor())
            {
                check_orphaned();
                VirtualConstraintsDocument.VirtualConstraints target = null;
                target = (VirtualConstraintsDocument.VirtualConstraints)get_store().find_element_user(VIRTUALCONSTRAINTS$6, 0);
                if (target == null)
                {
                    // Appended only when no VirtualConstraints child exists, which keeps this
                    // setter at most one child.
                    target = (VirtualConstraintsDocument.VirtualConstraints)get_store().add_element_user(VIRTUALCONSTRAINTS$6);
                }
                // Content is copied from the argument rather than linking the argument into the
                // tree.
                target.set(virtualConstraints);
            }
        }
        
        /**
         * Appends and returns a new empty "VirtualConstraints" element
         */
        public VirtualConstraintsDocument.VirtualConstraints addNewVirtualConstraints()
        {
            synchronized (monitor())
            {
                check_orphaned();
                VirtualConstraintsDocument.VirtualConstraints target = null;
                // Fresh empty VirtualConstraints appended at the end; getVirtualConstraints
                // returns it only if no earlier one exists.
                target = (VirtualConstraintsDocument.VirtualConstraints)get_store().add_element_user(VIRTUALCONSTRAINTS$6);
                return target;
            }
        }
        
        /**
         * Unsets the "VirtualConstraints" element
         */
        public void unsetVirtualConstraints()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Drops the first VirtualConstraints child, after which isSetVirtualConstraints
                // reflects whether any remain.
                get_store().remove_element(VIRTUALCONSTRAINTS$6, 0);
            }
        }
        
        /**
         * Gets the "PhysicalConstraints" element
         */
        public PhysicalConstraintsDocument.PhysicalConstraints getPhysicalConstraints()
        {
            synchronized (monitor())
            {
                check_orphaned();
                PhysicalConstraintsDocument.PhysicalConstraints target = null;
                // Same lookup as the other getters, for the last of the five child names.
                target = (PhysicalConstraintsDocument.PhysicalConstraints)get_store().find_element_user(PHYSICALCONSTRAINTS$8, 0);
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }
        
        /**
         * True if has "PhysicalConstraints" element
         */
        public boolean isSetPhysicalConstraints()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // True whenever at least one PhysicalConstraints child exists.
                return get_store().count_elements(PHYSICALCONSTRAINTS$8) != 0;
            }
        }
        
        /**
         * Sets the "PhysicalConstraints" element
         */
        public void setPhysicalConstraints(PhysicalConstraintsDocument.PhysicalConstraints physicalConstraints)
        {
            synchronized (monitor())
            {
                check_orphaned();
                PhysicalConstraintsDocument.PhysicalConstraints target = null;
                // Find-or-create keeps repeated setPhysicalConstraints calls from growing the
                // child list.
                target = (PhysicalConstraintsDocument.PhysicalConstraints)get_store().find_element_user(PHYSICALCONSTRAINTS$8, 0);
                if (target == null)
                {
                    target = (PhysicalConstraintsDocument.PhysicalConstraints)get_store().add_element_user(PHYSICALCONSTRAINTS$8);
                }
                target.set(physicalConstraints);
            }
        }
        
        /**
         * Appends and returns a new empty "PhysicalConstraints" element
         */
        public PhysicalConstraintsDocument.PhysicalConstraints addNewPhysicalConstraints()
        {
            synchronized (monitor())
            {
                check_orphaned();
                PhysicalConstraintsDocument.PhysicalConstraints target = null;
                // Appends unconditionally; pair with isSetPhysicalConstraints first when only one
                // child is wanted.
                target = (PhysicalConstraintsDocument.PhysicalConstraints)get_store().add_element_user(PHYSICALCONSTRAINTS$8);
                return target;
            }
        }
        
        /**
         * Unsets the "PhysicalConstraints" element
         */
        public void unsetPhysicalConstraints()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Removes the first PhysicalConstraints child from this element's store.
                get_store().remove_element(PHYSICALCONSTRAINTS$8, 0);
            }
        }
    }
}
