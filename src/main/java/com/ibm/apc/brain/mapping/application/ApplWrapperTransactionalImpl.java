package com.ibm.apc.brain.mapping.application;

import com.ibm.apc.brain.mapping.HowToPlaceAppl;
import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.placemap.artefacts.ApplTransactional;

/** ApplWrapper for transactional appls. */
public class ApplWrapperTransactionalImpl extends ApplWrapperImpl
    implements ApplWrapper {
    /** serialVersionUID */
    private static final long serialVersionUID = -7328197772959732575L;

    public ApplWrapperTransactionalImpl( final ApplTransactional appl ) {
        super( appl );
    }

    public ApplWrapperTransactionalImpl deepCopy() {
        // TODO what does deepCopy mean here? The copied ApplWrapper still
        // wraps the original ApplTransactional ...
        return new ApplWrapperTransactionalImpl( ( ApplTransactional ) getInside() );
    }

    /** {@inheritDoc} */
    public boolean verifySpecialCasesForNewApplInst( PlaceMapWrapper map, HowToPlaceAppl htpa ) {
        // Transactional appls need no extra checks, so every proposed placement passes.
        return true;
    }

    /**
     * No limit is applied here, so more instances are always allowed for transactional appls.
     */
    public boolean canPlaceMoreInstances( PlaceMapWrapper map ) {
        return true;
    }
}
