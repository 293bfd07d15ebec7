package com.ibm.apc.placemap.impl.artefacts;

import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.ApplGroupTransactional;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimGrup;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A class to group transactional applications within a node zone.
 */
public class ApplGroupZonedImpl extends ApplGroupAbstractImpl implements ApplGroupTransactional
{
    /**
     * Required by Serializable
     */
    private static final long serialVersionUID = 923123411291878528L;

    
    /**
     * A simple comparator for transactional applications. We pretty much treat all applications equal
     * in this case (such a thing needs to be, but also we want to return the same thing every time 
     * for the same two applications). So we order them by name.
     */
    private static class AGTransComparator implements Comparator<Appl>, Serializable
    {
        /**
         * Required by Serializable
         */
        private static final long serialVersionUID = 918509756241979086L;


        /**
         * Order by name.
         */
        @Override
        public int compare(Appl a, Appl b)
        {
            // Two applications with the same name compare as 0, so a sorted set keeps only one of
            // them. A null name on the first argument throws NullPointerException.
            return a.getName().compareTo(b.getName());
        }
        
    }
    
    
    /**
     * The comparator keeps no state, so one shared instance serves every zoned group and its
     * copies.
     */
    private static final Comparator<Appl> TCOMP = new AGTransComparator(); 
    
    
    /**
     * @param name
     */
    public ApplGroupZonedImpl(PrimName<PrimGrup> name)
    {
        super(name);
    }

    
    /**
     * Copy construcutor.
     * 
     * @param applGroup
     */
    private ApplGroupZonedImpl(ApplGroupZonedImpl applGroup)
    {
        super(applGroup);
    }

    
    @Override
    public ApplGroupZonedImpl deepCopy()
    {
        return new ApplGroupZonedImpl(this);
    }

    @Override
    public ApplGroup.ApplGroupType getType()
    {
        // This reports ZONED_TRANSACTIONAL, not TRANSACTIONAL, even though the class implements
        // ApplGroupTransactional. Code that branches on getType therefore handles it apart from
        // plain transactional groups.
        return ApplGroup.ApplGroupType.ZONED_TRANSACTIONAL;
    }

    @Override
    public Comparator<Appl> getComparator()
    {
        return TCOMP;
    }
}
