package com.ibm.apc.brain.mapping.application;

import com.ibm.apc.brain.mapping.CapacityHelpersWrapper;
import com.ibm.apc.brain.mapping.HowToPlaceAppl;
import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.route.Route;
import com.ibm.apc.placemap.artefacts.ApplLongRunning;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.type.PrimCntr;

/** ApplWrapper for long running appls. */
public class ApplWrapperLongRunningImpl extends ApplWrapperImpl
                implements ApplWrapper {
    /** serialVersionUID */
    private static final long serialVersionUID = 4734889603934852615L;

    /**
     * Same object as the superclass appl field, kept with the long-running type so no casts are
     * needed.
     */
    private final ApplLongRunning applLR;

    public ApplWrapperLongRunningImpl( final ApplLongRunning appl ) {
        super( appl );
        applLR = appl;
    }

    /** {@inheritDoc} */
    public ApplWrapperLongRunningImpl deepCopy() {
        // TODO what does deepCopy mean here? The copied ApplWrapper still
        // wraps the original ApplLongRunning ...
        return new ApplWrapperLongRunningImpl( applLR );
    }

    /**
     * True only when the job is startable, its start time has been reached, and it is either not
     * yet placed or divisible.
     */
    public boolean canPlaceMoreInstances( PlaceMapWrapper map ) {
        // verify that the job has a start time in the past and is startable
        if (isStartableAndAfterStartTime( map )) {
            // Make sure appl either isn't placed or is divisible
            if (map.getCntrInstsContainingAppl( getName() ).size() != 0 && applLR.isDivisible() == false) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /** {@inheritDoc} */
    public boolean verifySpecialCasesForNewApplInst( PlaceMapWrapper map, HowToPlaceAppl htpa ) {

        final PrimInstName<PrimCntr> cntrInstName = htpa.getCntrInstName();
        float routeLDdem;

        final Route route = htpa.getRoute();

        // Without a route, no route demand is subtracted from the capacities.
        if (route == null) {
            routeLDdem = 0.0f;
        } else {
            routeLDdem = route.getDemand( map.getExtantDemands().getDrivingLDdemand() );
        }

        // Check that the container has enough LD capacity left for the job,
        // net of the route's demand.

        final CntrInstance cntrInst = map.getCntrInst( cntrInstName );
        // Both capacities are net of the route's LD demand. Example: effective 1000 and route 100
        // give 900.
        final float totalLDcap = CapacityHelpersWrapper.getEffectiveCapacity( map.getInside(), cntrInst, map.getExtantDemands()
                        .getDrivingLDdemand() ) - routeLDdem;
        final float availLDcap = CapacityHelpersWrapper.getEffectiveAvailableCapacityForVirt( map.getInside(), cntrInst, map
                        .getExtantDemands().getDrivingLDdemand() ) - routeLDdem;

        // Get the max ld job can take, job can allocate to capacity if nothing
        // else is running.
        // please note that getMaximumSpeed is ld demand.
        float maxLDJobCanTake;
        final PrimInstName<PrimCntr> blciName = map.getBottomCntrInstance( cntrInstName );
        final CntrInstance blci = map.getCntrInst( blciName );

        // When other appls share the BLCI, the job is capped at its maximum speed. Alone, it may
        // take all of totalLDcap.
        if (map.getApplsAboveCntrInst( blci ).size() > 0) {
            // we should only take what the max is
            maxLDJobCanTake = applLR.getMaximumSpeed();
        } else {
            // job can take the whole capacity
            maxLDJobCanTake = totalLDcap;
        }

        float LDspaceNeeded;

        // Example: min LD demand 200 and maximum speed 150 give 150. A non-controllable job needs
        // maxLDJobCanTake in full.
        if (applLR.isResourceControllable() == true) {
            // min starting is the space needed
            LDspaceNeeded = Math.min( getMinLDdemand(), applLR.getMaximumSpeed() );
        } else {
            // maximum is the space needed
            LDspaceNeeded = maxLDJobCanTake;
        }

        final boolean sufficientLDSpace;

        // Equality counts as sufficient.
        sufficientLDSpace = LDspaceNeeded <= availLDcap;

        return sufficientLDSpace;
    }

    private boolean isStartableAndAfterStartTime( PlaceMapWrapper map ) {
        // A start time equal to the current time counts as reached.
        if (applLR.isStartableNow() == true
            && ( map.getCurrentTime().getTime() >= applLR.getFirstAllowedStartTime().getTime() )) {
            return true;
        }
        return false;
    }

}
