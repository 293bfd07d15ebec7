package com.ibm.apc.brain.mapping.application;

import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.mapping.WrapperHelpers;
import com.ibm.apc.brain.slewing.ExtendedUtilityFunction;
import com.ibm.apc.placemap.OperationalMode;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.Cntr;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.basics.PlaceMapException;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.impl.artefacts.ApplInstanceFactory;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimGrup;
import com.ibm.apc.placemap.supermap.WhyNot;
import com.ibm.entitlements.core.id.ECID;
import com.ibm.entitlements.ec.EntitlementClient;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.blindobject.VSPBlindObjectWrapper;
import com.ibm.vespa.util.tproperties.VSPProperties;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

import java.util.Collection;
import java.util.Map;

/** 
 * ApplWrapperImpl provides methods and contains data data structures for
 * Brain-specific extensions for Appls. 
 * <BR>
 * ApplWrapperImpl is an abstract class, and must be implemented 
 * for different types of Appls.
 * <BR>
 * 
 * @see ApplWrapper
 * @see ApplWrapperLongRunningImpl
 * @see ApplWrapperTransactionalImpl
 * @see com.ibm.apc.placemap.artefacts.Appl 
 */
public abstract class ApplWrapperImpl
                implements ApplWrapper {

    /** serialVersionUID */
    private static final long serialVersionUID = 3878260964614576750L;

    // the appl we're wrapping
    protected final Appl appl;

    // for slewing
    protected ExtendedUtilityFunction ut = null;

    /**
     * Per-BLCI cache: 0 means not computed, 1 can run, 2 cannot. It is indexed by
     * getSubTypeIndex() and sized on first use from the map passed in.
     */
    protected byte[] anyChanceAboveBLCIs = null;
    /**
     * Parallel to anyChanceAboveBLCIs. It holds reasons only for BLCIs answered "cannot run".
     */
    protected WhyNot[] anyChanceAboveBLCIsWhyNot = null;
    /**
     * Result of getMinDemandsForNewCntrPlace, built once from the first map passed in and then
     * reused.
     */
    protected Demands demandsForCntrInstAndApplInst = null;

    /**
     * Wraps the given appl.
     * 
     * @param appl the appl to wrap
     */
    public ApplWrapperImpl( Appl appl ) {
        // All caches start null, and ut null means the appl's own utility function is used.
        this.appl = appl;
    }

    /** {@inheritDoc} */
    public void dupHelper( ApplWrapper thatIn ) {
        ApplWrapperImpl that;

        // thatIn must be an ApplWrapperImpl, or this throws ClassCastException.
        that = (ApplWrapperImpl) thatIn;

        // Only references are copied, so both wrappers share and update the same cache arrays and
        // Demands. ut is not copied.
        anyChanceAboveBLCIs = that.anyChanceAboveBLCIs;
        anyChanceAboveBLCIsWhyNot = that.anyChanceAboveBLCIsWhyNot;
        demandsForCntrInstAndApplInst = that.demandsForCntrInstAndApplInst;
    }

    /** {@inheritDoc} */
    public Appl getInside() {
        return appl;
    }

    /** {@inheritDoc} */
    public UtilityFunction getExtendedUtilityFunction() {
        // Falls back to the wrapped appl's function when no extended function has been set.
        return ut != null ? ut : appl.getUtilityFunction();
    }

    /** {@inheritDoc} */
    public boolean doHaveExtendedUtilityFunction() {
        if (ut != null) {
            return true;
        }
        return false;
    }

    /** {@inheritDoc} */
    public void setExtendedUtilityFunction( ExtendedUtilityFunction newUt ) {
        ut = newUt;
    }

    /**
     * Is there any chance of this Appl running within the container in the map.
     * <BR>
     * Everyone always should ask this question before trying to place an Appl
     * (not an Instance!) more than once at a given BLCI. The answer is cached
     * per BLCI and will not change as we place Appls.
     * <BR>
     * PM wrapper, not Brain.
     * 
     * @param map 
     *        the map
     * @param blciName 
     *        the name of the BLCI
     * @param whyNot 
     *        if non-null, will receive the WhyNot
     * @return true if appl can run above BLCI
     */
    public boolean anyChanceAboveBLCI( PlaceMapWrapper map,
                                       PrimInstName<PrimCntr> blciName,
                                       WhyNot whyNot ) {
        int blciIndex;
        byte answer;

        // The index must be below getNumCntrInstsBottom() of the map that first sized the cache.
        // Otherwise the array access throws ArrayIndexOutOfBoundsException.
        blciIndex = blciName.getSubTypeIndex();

        if (anyChanceAboveBLCIs == null) {
            // A new byte array is zero-filled, so every BLCI starts as "not yet computed".
            anyChanceAboveBLCIs = new byte[map.getNumCntrInstsBottom()];
        }

        answer = anyChanceAboveBLCIs[blciIndex];

        // 1 = can run, 2 = cannot run, anything else = not yet computed
        if ((1 != answer) && (2 != answer)) {
            WhyNot innerWhyNot;
            boolean retVal;

            innerWhyNot = new WhyNot();

            // This check runs at most once per BLCI for this wrapper. Later calls return the
            // cached answer even if the map has changed.
            retVal = WrapperHelpers.canApplRunAboveBLCI( map.getInside(), appl, map.getCntrInst(blciName), innerWhyNot );

            // record inner WhyNot
            if (!retVal) {
                // The reason array is allocated only when the first negative answer is stored.
                if (anyChanceAboveBLCIsWhyNot == null) {
                    anyChanceAboveBLCIsWhyNot = new WhyNot[map.getNumCntrInstsBottom()];
                }

                anyChanceAboveBLCIsWhyNot[blciIndex] = innerWhyNot;
            }

            // Example: a failed check stores 2, so the next call for this BLCI skips the check.
            answer = ( byte ) (retVal ? 1
                                      : 2);

            anyChanceAboveBLCIs[blciIndex] = answer;
        }

        {
            boolean retVal;

            if (1 == answer) {
                retVal = true;

                // clear any stale WhyNot values
                if (whyNot != null) {
                    // On success the caller's WhyNot is cleared, so it cannot carry a reason left
                    // from an earlier call.
                    whyNot.setWhyNot( null );
                    whyNot.setSubReason( null );
                }
            } else {
                WhyNot innerWhyNot;

                retVal = false;

                // This allocation keeps the lookup below from failing on a null array when the
                // cache came from dupHelper.
                if (anyChanceAboveBLCIsWhyNot == null) {
                    anyChanceAboveBLCIsWhyNot = new WhyNot[map.getNumCntrInstsBottom()];
                }

                innerWhyNot = anyChanceAboveBLCIsWhyNot[blciIndex];

                // With no stored reason, the caller's WhyNot is left unchanged.
                if (whyNot != null && innerWhyNot != null) {
                    whyNot.setWhyNot( innerWhyNot.getWhyNot() );
                    whyNot.setSubReason( innerWhyNot.getSubReason() );
                }
            }

            return retVal;
        }
    }




    /**
     * Return the minimum initial demands needed to create a new Appl Instance
     * for this Appl in this map (not in a specific CntrInst). This adds the
     * lowest cpulowater setting of the containers eligible to hold the
     * application to the driving LID demand. The result is computed once and
     * cached. (PM wrapper, not Brain).
     * 
     * @param map The map in which the Appl Instance is to be
     * created (not just a Cntr Instance).
     * @return the initial Appl Instance demands
     */
    public Demands getMinDemandsForNewCntrPlace( PlaceMapWrapper map ) {
        Demand drivingDemand;

        if (demandsForCntrInstAndApplInst == null) {
            // The demands are deep-copied so that adding to the driving demand does not change the
            // appl's own Demands.
            demandsForCntrInstAndApplInst = getDemands().deepCopy();

            drivingDemand = map.getExtantDemands().getDrivingLIDdemand();

            // compute minimum cpulowater of eligible nodes in the map.
            float lowestSoFar = Float.MAX_VALUE;
            // Only containers with a max instance count other than null or 0 are eligible.
            Map<PrimName<PrimCntr>, Integer> allApplMaxes = appl.getMaxInstsInCntrs();
            for (Map.Entry<PrimName<PrimCntr>, Integer> e : allApplMaxes.entrySet()) {
                Integer maxInsts = e.getValue();
                if (maxInsts == null || maxInsts == 0) {
                    continue;
                }
                PrimName<PrimCntr> cntrName = e.getKey();
                // Every eligible container name must resolve in the map, or cntr is null and the
                // next line throws.
                Cntr cntr = map.getCntr( cntrName );
                float thisLID = cntr.getDemand( drivingDemand );

                if (thisLID < lowestSoFar) {
                    lowestSoFar = thisLID;

                    // we've reached the absolute minimum
                    if (lowestSoFar <= 0.0f) {
                        lowestSoFar = 0.0f;
                        break;
                    }
                }
            }

            // Example: appl driving demand 100 and lowest eligible cpulowater 50 give 150. A
            // lowest value of 0 leaves the demand unchanged.
            if (lowestSoFar > 0 && lowestSoFar < Float.MAX_VALUE) {
                // add the lowest cpulowater to the driving demand

                demandsForCntrInstAndApplInst.setDemand( drivingDemand, lowestSoFar
                                                                        + demandsForCntrInstAndApplInst.getDemand( drivingDemand ) );
            }
        }

        // The cached object itself is returned, so a caller that modifies it changes the value
        // every later call sees.
        return demandsForCntrInstAndApplInst;
    }

    /**
     * (!!!) Warning. Creates an instance, but does not link it into the map.
     * Caller should link it into the map.
     * <BR>
     * PM wrapper - not Brain.
     * 
     * @param map The map in which the Appl Instance is to be
     * created (not just a Cntr Instance).
     * @param applInstName The name of the new Appl Instance.
     * @param containingCntrInst The Cntr Instance to hold the new Appl Instance.
     * @param demands The new Appl Instance's initial demands, in the given
     * containing Cntr Instance.
     * @return new ApplInstance, not yet linked into the map.
     */
    private ApplInstance createInstInCntrInstButDoNotLinkIntoMap( PlaceMapWrapper map,
                                                                  PrimInstName<PrimAppl> applInstName,
                                                                  CntrInstance containingCntrInst,
                                                                  Demands demands ) {
        // The thickness limit comes from the bottom-level instance under the container, not from
        // the container itself.
        try {
            PrimInstName<PrimCntr> blciName;
            float thickness;

            // Compute thickness allowed in this container's effective capacity
            blciName = map.getBottomCntrInstance( containingCntrInst.getInstName() );
            thickness = appl.getThicknessLimit( blciName );

            // collect the appl's EntitlementClients by ID
            Map<ECID, EntitlementClient> ecs = VSPGenericsHelpers.newLinkedHashMap();
            for (EntitlementClient ec : getEntitlementClients()) {
                ecs.put( ec.getID(), ec );
            }

            // Properties are deep-copied so that changes on the instance do not reach the appl.
            return ApplInstanceFactory.createApplInstance( applInstName, appl, containingCntrInst.getInstName(), null, map.getExtantDemands(),
                                                           demands, thickness, ecs, getProperties().deepCopy() );
        } catch (PlaceMapException pme) {
            // PlaceMapException is rethrown unchecked, with the wrapper and container in the
            // message.
            throw new ClassCastException( "Error creating instance of '" + this + "' in container '" + containingCntrInst
                                          + "': " + pme.getMessage() );
        }
    }

    /**
     * Builds the instance and then links it into the map through the overload below.
     */
    public ApplInstance createInstInCntrInst( PlaceMapWrapper map,
                                              PrimInstName<PrimAppl> applInstName,
                                              CntrInstance containingCntrInst,
                                              Demands demands,
                                              boolean inhibitTracing ) {
        ApplInstance applInst = createInstInCntrInstButDoNotLinkIntoMap( map, applInstName, containingCntrInst, demands );
        return createInstInCntrInst( map, applInst, inhibitTracing );
    }

    public ApplInstance createInstInCntrInst( PlaceMapWrapper map,
                                              ApplInstance applInst,
                                              boolean inhibitTracing ) {
        // This call links the instance into the map. inhibitTracing is passed through unchanged.
        map.tellAboutApplInstCreated( applInst, inhibitTracing );

        return applInst;
    }

    /** {@inheritDoc} */
    public String toString() {
        return appl.toString();
    }

    /** {@inheritDoc} */
    public int hashCode() {
        // hashCode, equals and toString all delegate to the wrapped appl, so a wrapper hashes
        // exactly as its appl.
        return appl.hashCode();
    }

    /** {@inheritDoc} */
    public boolean equals( Object o ) {
        return appl.equals( o );
    }

    /** {@inheritDoc} */
    public boolean getAllocationRestriction( PrimInstName<PrimCntr> blciName ) {
        return appl.getAllocationRestriction( blciName );
    }

    /** {@inheritDoc} */
    public PrimName<PrimGrup> getApplGroupName() {
        return appl.getApplGroupName();
    }

    /** {@inheritDoc} */
    public void setApplGroupName( PrimName<PrimGrup> applGroupName )
                    throws PlaceMapException {
        appl.setApplGroupName( applGroupName );
    }

    /** {@inheritDoc} */
    public PrimName<PrimAppl> getName() {
        return appl.getName();
    }

    /** {@inheritDoc} */
    public VSPBlindObjectWrapper getBlindObject() {
        return appl.getBlindObject();
    }

    /** {@inheritDoc} */
    public float getDemand( Demand demandName ) {
        return appl.getDemand( demandName );
    }

    /** {@inheritDoc} */
    public Demands getDemands() {
        return appl.getDemands();
    }
    
    /** {@inheritDoc} */
    public Collection<EntitlementClient> getEntitlementClients() {
        return appl.getEntitlementClients();
    }

    /** {@inheritDoc} */
    public EntitlementClient getEntitlementClient( ECID ecID ) {
        return appl.getEntitlementClient( ecID );
    }
    
    /** {@inheritDoc} */
    public void addEntitlementClient( EntitlementClient ec ) {
        appl.addEntitlementClient( ec );
    }

    public void addEntitlementClients( Collection<EntitlementClient> ecs ) {
        appl.addEntitlementClients( ecs );
    }

    /** {@inheritDoc} */
    public VSPProperties getProperties() {
        return appl.getProperties();
    }

    /** {@inheritDoc} */
    public boolean getIsAdministrative() {
        return appl.getIsAdministrative();
    }

    /** {@inheritDoc} */
    public boolean getIsDisposable() {
        return appl.getIsDisposable();
    }

    /** {@inheritDoc} */
    public int getMaxOverall() {
        return appl.getMaxOverall();
    }

    /** {@inheritDoc} */
    public int getMaxInstsInCntr( PrimName<PrimCntr> cntrName ) {
        return appl.getMaxInstsInCntr( cntrName );
    }

    /** {@inheritDoc} */
    public Map<PrimName<PrimCntr>, Integer> getMaxInstsInCntrs() {
        return appl.getMaxInstsInCntrs();
    }

    /** {@inheritDoc} */
    public int getMaxBLCIs() {
        return appl.getMaxBLCIs();
    }

    /** {@inheritDoc} */
    public int getMinOverall() {
        return appl.getMinOverall();
    }

    /** {@inheritDoc} */
    public float getMinLDdemand() {
        return appl.getMinLDdemand();
    }

    /** {@inheritDoc} */
    public int getMinBLCIs() {
        return appl.getMinBLCIs();
    }

    /** {@inheritDoc} */
    public OperationalMode getOperationalMode() {
        return appl.getOperationalMode();
    }

    /** {@inheritDoc} */
    public void setOperationalMode( OperationalMode newOpMode ) {
        appl.setOperationalMode( newOpMode );
    }

    /** {@inheritDoc} */
    public float getThicknessLimit( PrimInstName<PrimCntr> cntrInstName ) {
        return appl.getThicknessLimit( cntrInstName );
    }

    public Map<PrimInstName<PrimCntr>, Float> getThicknessLimitMap() {
        return appl.getThicknessLimitMap();
    }

    public void setThicknessLimit( PrimInstName<PrimCntr> cntrInstName, float thicknessLimit ) {
        appl.setThicknessLimit( cntrInstName, thicknessLimit );
    }

    /** {@inheritDoc} */
    public Appl.ApplType getType() {
        return appl.getType();
    }

    /** {@inheritDoc} */
    public UtilityFunction getUtilityFunction() {
        return appl.getUtilityFunction();
    }

    /** {@inheritDoc} */
    public void setUtilityFunction( UtilityFunction newUt ) {
        appl.setUtilityFunction( newUt );
    }

    /** {@inheritDoc} */
    public void setBlindObject( VSPBlindObjectWrapper o ) {
        appl.setBlindObject( o );
    }

    /** {@inheritDoc} */
    public void setDemand( Demand demandName, float demandLevel ) {
        appl.setDemand( demandName, demandLevel );
    }

    /** {@inheritDoc} */
    public void setMaxOverall( int maxOverall ) {
        appl.setMaxOverall( maxOverall );
    }

    /** {@inheritDoc} */
    public void setMaxInstsInCntr( PrimName<PrimCntr> cntrName, int maxInsts ) {
        appl.setMaxInstsInCntr( cntrName, maxInsts );
    }

    /** {@inheritDoc} */
    public void setMaxBLCIs( int maxNodes ) {
        appl.setMaxBLCIs( maxNodes );
    }

    /** {@inheritDoc} */
    public void setMinOverall( int minOverall ) {
        appl.setMinOverall( minOverall );
    }

    /** {@inheritDoc} */
    public void setMinBLCIs( int minNodes ) {
        appl.setMinBLCIs( minNodes );
    }
}
