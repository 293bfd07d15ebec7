/*
 * Models a group of transactional applications, named through the shared abstract base and
 * reporting TRANSACTIONAL as its type. It orders its applications by name, using one stateless
 * comparator held in a static field that every instance returns. The group has no fields of its
 * own, so copying it only copies base state.
 */
package com.ibm.apc.placemap.impl.artefacts;

import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.ApplGroupTransactional;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimGrup;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A class to group transactional applications.
 */
public class ApplGroupTransactionalImpl extends ApplGroupAbstractImpl implements ApplGroupTransactional
{
    /**
     * Required by Serializable
     */
    private static final long serialVersionUID = 2135461091291878528L;

    
    /**
     * Treats all transactional applications alike but still gives a fixed order for any two of
     * them, so repeated sorts agree. It is Serializable, like the group that hands it out.
     */
    private static class AGTransComparator implements Comparator<Appl>, Serializable
    {
        /**
         * Required by Serializable
         */
        private static final long serialVersionUID = 918509756241979086L;


        @Override
        public int compare(Appl a, Appl b)
        {
            // Two applications whose names compare equal give zero, so sorting leaves them in
            // their incoming relative order.
            return a.getName().compareTo(b.getName());
        }
        
    }
    
    /**
     * Holds no state, so one shared instance can safely serve every group and every thread.
     */
    private static final Comparator<Appl> TCOMP = new AGTransComparator(); 
    
    
    /**
     * @param name
     */
    public ApplGroupTransactionalImpl(PrimName<PrimGrup> name)
    {
        super(name);
    }

    
    /**
     * Copy construcutor.
     * 
     * @param applGroup
     */
    private ApplGroupTransactionalImpl(ApplGroupTransactionalImpl applGroup)
    {
        // Only the base state needs copying, since this class adds no fields.
        super(applGroup);
    }

    
    @Override
    public ApplGroupTransactionalImpl deepCopy()
    {
        return new ApplGroupTransactionalImpl(this);
    }

    @Override
    public ApplGroup.ApplGroupType getType()
    {
        return ApplGroup.ApplGroupType.TRANSACTIONAL;
    }

    @Override
    public Comparator<Appl> getComparator()
    {
        return TCOMP;
    }

    
}
