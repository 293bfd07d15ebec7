package com.ibm.apc.placemap.impl.artefacts;

import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.ApplGroupTransactional;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimGrup;

import java.io.Serializable;
import java.util.Comparator;

public class
ApplGroupBlackBoxImpl
        extends
            ApplGroupAbstractImpl
        implements
            ApplGroupTransactional
{
    private static final long serialVersionUID = 2135672991290578528L;

    /**
     * Orders by name, so that the same two applications always compare the same way.
     */
    private static class AGTransComparator implements Comparator<Appl>, Serializable {

    	private static final long serialVersionUID = -4477627488478736575L;
    	
    	/*
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		public int compare(Appl a, Appl b) {
			return a.getName().compareTo(b.getName());
		}
	}

	/**
	 * A single comparator instance serves every black-box group.
	 */
	private static final Comparator<Appl> TCOMP = new AGTransComparator();

    // Note that by default, this is -3.4028235E38F
    private float suggestedDelta = -Float.MAX_VALUE;

    public ApplGroupBlackBoxImpl(PrimName<PrimGrup> name)
    {
        super(name);
    }

    private ApplGroupBlackBoxImpl(ApplGroupBlackBoxImpl applGroup)
    {
        // The parent copy constructor copies the appl name collection; suggestedDelta is copied
        // here.
        super(applGroup);
        this.setSuggestedDelta(applGroup.getSuggestedDelta());
    }

    public void
    setSuggestedDelta(float suggestedDelta)
    {
        this.suggestedDelta = suggestedDelta;
    }

    public float
    getSuggestedDelta()
    {
        return this.suggestedDelta;
    }

    public ApplGroupBlackBoxImpl
    deepCopy()
    {
        return new ApplGroupBlackBoxImpl(this);
    }

    public ApplGroup.ApplGroupType
    getType() {
    	return ApplGroup.ApplGroupType.BLACKBOX;
    }

	/* (non-Javadoc)
	 * @see com.ibm.apc.placemap.artefacts.ApplGroupTransactional#getComparator()
	 */
	public Comparator<Appl> getComparator() {
		return TCOMP;
	}
}
