package com.ibm.apc.brain.mapping;
import com.ibm.apc.brain.mapping.applgroup.ApplGroupSubscriber;
import com.ibm.apc.brain.mapping.application.ApplWrapper;
import com.ibm.apc.brain.mapping.changes.change.impl.ApplInstDemandChangeImpl;
import com.ibm.apc.brain.utility.SystemUtility;
import com.ibm.apc.placemap.PlaceConfig;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.Cntr;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.artefacts.Offering;
import com.ibm.apc.placemap.artefacts.Prim;
import com.ibm.apc.placemap.artefacts.PrimInstance;
import com.ibm.apc.placemap.basics.PlaceMapException;
import com.ibm.apc.placemap.changes.change.ApplInstDemandChange;
import com.ibm.apc.placemap.changes.change.Change;
import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.apc.placemap.collocation.CollocationRestrictions;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.ExtantDemands;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimGrup;
import com.ibm.apc.placemap.prim.type.PrimType;
import com.ibm.entitlements.boe.BucketOfEntitlements;
import com.ibm.entitlements.core.id.BoEID;
import com.ibm.vespa.util.VSPCollectionJoiner;
import com.ibm.vespa.util.blindobject.VSPBlindObjectWrapper;
import com.ibm.vespa.util.versioner.VSPVersioner;
import com.ibm.vespa.util.wrapper.VSPWrapper;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PlaceMapWrapper implements VSPWrapper<PlaceMap>
{
    /**
     * The inner map that nearly every method here delegates to.
     */
    private PlaceMap npm;
    /**
     * Keyed by application name. delAppl removes the entry for a deleted application.
     */
    private Map<PrimName<PrimAppl>,ApplWrapper> applWrappers;
    /**
     * Supplies the system utility reference read by PlaceMapDataForComparison.
     */
    private ApplGroupSubscriber agSubscriber;

	/**
	 *  Returns the number of instances that differ between this map and the specified map
	 *
	 *  I.e. new instances count, deleted instances count.
	 */
	public int getPlacementChangeCount( PlaceMapWrapper map )
    {
        // This map is the "after" side and the argument is the "before" side. The result is
        // symmetric either way, e.g. after {a,d} and before {a,b,c} gives 1 + 2 = 3.
        PlaceMapWrapper afterMap = this;
        PlaceMapWrapper beforeMap = map;
        int numChanges = 0;
        Collection<ApplInstance> afterInsts = afterMap.getApplInstList();
        int totalInAfter = afterInsts.size();

        Collection<ApplInstance> beforeInsts = beforeMap.getApplInstList();
        int totalInBefore = beforeInsts.size();

        // When one side is empty, every instance on the other side counts as a change.
        if( totalInAfter == 0 )
        {
            numChanges = totalInBefore;
        }
        else if( totalInBefore == 0 )
        {
            numChanges = totalInAfter;
        }
        else
        {
            // Counts the after instances whose name is missing from the before map.
            for( ApplInstance afterInst : afterInsts )
            {
                PrimInstName<PrimAppl> instName = afterInst.getInstName();
                if( beforeMap.getApplInst(instName) == null )
                {
                    ++numChanges;
                }
            }

            // The shortcut relies on each instance name appearing once per map. For example, after
            // {a,b} and before {a,b,c} leaves the loop at 0, and |3-2| = 1 counts c.
            if( numChanges == 0 )
            {
                // every instance of the after map exists in the before map, so only the counts differ
                numChanges = Math.abs( totalInBefore - totalInAfter );
            }
            else // need to check other direction now
            {
                // Only reached when at least one after instance was missing, so the before map has
                // to be scanned to count its own missing names.
                for( ApplInstance beforeInst : beforeInsts )
                {
                    PrimInstName<PrimAppl> instName = beforeInst.getInstName();
                    if( afterMap.getApplInst(instName) == null )
                    {
                        ++numChanges;
                    }
                }
            }
        }
        
        return( numChanges );
	}
    
    
    /*
	 *  Returns the number of instances that differ in placement between this map and the specified map under the
	 *  specific CNTR_INST
	 */
	public int getPlacementChangeCountOnOneBLCI( PlaceMapWrapper fromMap, PrimInstName<PrimCntr> blciName )
    {
        // Same counting rule as getPlacementChangeCount, but limited to the application instances
        // above the given container instance in each map.
        PlaceMapWrapper afterMap = this;
        PlaceMapWrapper beforeMap = fromMap;
        int numChanges = 0;
        
        // An instance that moved to another container instance counts here even though it still
        // exists in both maps.
        Collection<PrimInstName<PrimAppl>> afterInsts = afterMap.getApplInstsAboveCntrInst(blciName);
        int totalInAfter = afterInsts.size();

        Collection<PrimInstName<PrimAppl>> beforeInsts = beforeMap.getApplInstsAboveCntrInst(blciName);
        int totalInBefore = beforeInsts.size();

        if( totalInAfter == 0 )
        {
            numChanges = totalInBefore;
        }
        else if( totalInBefore == 0 )
        {
            numChanges = totalInAfter;
        }
        else
        {
            // contains is called on whatever collection the map returns, so each lookup may scan
            // the other list.
            for( PrimInstName<PrimAppl> instName : afterInsts )
            {
                if( !beforeInsts.contains(instName) )
                {
                    ++numChanges;
                }
            }

            // For example, after {a} and before {a,b} under the same container instance gives
            // |2-1| = 1.
            if( numChanges == 0 )
            {
                // every instance of the after map exists in the before map, so only the counts differ
                numChanges = Math.abs( totalInBefore - totalInAfter );
            }
            else // need to check other direction now
            {
                for( PrimInstName<PrimAppl> instName : beforeInsts )
                {
                    if( !afterInsts.contains(instName) )
                    {
                        ++numChanges;
                    }
                }
            }
        }

        return( numChanges );
	}
    
    private Iterable<CntrInstance> makeCollectionJoiner(
            Collection<CntrInstance> one, Collection<CntrInstance> two )
    {
        // Returns one Iterable over both collections, with one passed first and two second.
        return new VSPCollectionJoiner<>( one, two );
    }
    
    /**
     * Zero the demand on this map(wrapper) for any instances that still have
     * that satisfaction on them.
     *
     * @param satType   The satisfaction to zero
     * @param interp    The interpreted changes FOR THIS MAPPING to add
     *                  to. An instance where the demand is rezeroed will be
     *                  added
     */
    private void zeroInstDemand( Demand satType, Pretext interp )
    {
        for( ApplInstance applInst : getApplInstList() )
        {
            Change.ChangeReturn<Void> changeRet;
            float suggNewDemand = 0.0f, oldDemand;

            oldDemand = applInst.getDemand( satType );
            // Only an exact 0.0 is skipped, so a tiny leftover demand is still changed and
            // recorded.
            if( 0.0f == oldDemand )
            {
                continue;
            }

            // The new demand is always 0, and the old value is kept in the change alongside it.
            ApplInstDemandChange c = new ApplInstDemandChangeImpl(
                        getConfig().getNameFactories().getChangeIDCreator(),
                        applInst.getPrimName(), applInst.getInstName(),
                        satType, suggNewDemand, oldDemand);

            // The change is applied to the inner PlaceMap directly, not through this wrapper.
            changeRet = c.performChangeOnMap(getInside());
            // A change that fails is not added to interp, so interp lists only instances whose
            // demand really went to zero.
            if( changeRet.didItWork ) { interp.addChange(c); }
        }
    }

	
	public PlaceMap getInside() {
		return this.npm;
	}

	public void dropMapDump( Logger overrideLogger, Level logLevel,
                             String overrideClassName, String mtdName,
                             String startMsg, String endMsg )
    {
        npm.dropMapDump( overrideLogger, logLevel, overrideClassName,
                                                    mtdName, startMsg, endMsg );
    }
	
	public String toString() {
		return npm.toString();
	}
	
	
	public Date getCurrentTime() {
		return npm.getCurrentTime();
	}

	public VSPBlindObjectWrapper getBlindObject() {
		return npm.getBlindObject();
	}


	public void setBlindObject(VSPBlindObjectWrapper o) {
		npm.setBlindObject( o );
	}
    
	public void addApplGroup( ApplGroup applGroup ) throws PlaceMapException {
		npm.addApplGroup(applGroup);
	}
	
    public void addAppl( Appl appl, ApplGroup applGroup ) throws PlaceMapException {
        // This call runs before the inner map is changed, so it also runs when addAppl then
        // throws.
        invalidateLargestNumbers();
        npm.addAppl( appl, applGroup );
	}
    public void delAppl( PrimName<PrimAppl> applName ) throws PlaceMapException {
        // The wrapper entry is removed before npm.delAppl. If that call throws, the entry stays
        // removed while the application remains in the map.
        invalidateLargestNumbers();
        applWrappers.remove( applName );
        npm.delAppl( applName );
	}
    
	public void addCntr( Cntr cntr ) throws PlaceMapException {
		npm.addCntr(cntr);
	}
	
	public void addCntrInst( CntrInstance cntrInst ) throws PlaceMapException {
		npm.addCntrInst(cntrInst);
	}

	public void addApplInst( ApplInstance applInst ) throws PlaceMapException {
		npm.addApplInst(applInst);
	}
	

	// extracting information from the map
	//
	public PlaceConfig getConfig() {
		return npm.getConfig();
	}
	
	public ExtantDemands getExtantDemands() {
		return npm.getExtantDemands();
	}
	
	public CollocationRestrictions getCollocationRestrictions() {
		return npm.getCollocationRestrictions();
	}

	public void setCollocationRestrictions(CollocationRestrictions cres) {
		npm.setCollocationRestrictions(cres);
	}
	
	public int getNumAppls() {
		return npm.getNumAppls();
	}
	
	public int getNumApplGroups() {
		return npm.getNumApplGroups();
	}
	
    public int getNumCntrs() {
		return npm.getNumCntrs();
	}

	public int getNumCntrInsts() {
		return npm.getNumCntrInsts();
	}
	
	public int getNumCntrInstsBottom() {
		return npm.getNumCntrInstsBottom();
	}

	public BucketOfEntitlements getBoE( BoEID boeID ) {
		return npm.getBoE( boeID );
	}
	
	public Cntr getCntr( PrimName<PrimCntr> cntrName ) {
		return npm.getCntr( cntrName );
	}
   
	public Appl getAppl( PrimName<PrimAppl> applName ) {
		return npm.getAppl( applName );
	}

	public <T extends PrimType> Collection<PrimInstName<T>> getPrimInsts ( PrimName<T> primName ) {
		return npm.getPrimInsts(primName);
	}
	
	public ApplGroup getApplGroup( PrimName<PrimGrup> applGroupName ) {
		return npm.getApplGroup( applGroupName );
	}
	
	
	public CntrInstance getCntrInst( PrimInstName<PrimCntr> cntrInstName ) {
		return npm.getCntrInst( cntrInstName );
	}
	
	public ApplInstance getApplInst( PrimInstName<PrimAppl> applInstName ) {
		return npm.getApplInst( applInstName );
	}

	public <TT extends PrimType> PrimInstance<TT> getPrimInst( PrimInstName<TT> primInstName ) {
		return npm.getPrimInst(primInstName);
	}
	
	public <TT extends PrimType> Prim<TT> getPrim( PrimName<TT> primName ) {
		return npm.getPrim(primName);
	}
	
	public Collection<BucketOfEntitlements> getBoEList() {
		return npm.getBoEList();
	}
	
	public Collection<Cntr> getCntrList() {
		return npm.getCntrList();
	}
   
	public Collection<Appl> getApplList() {
		return npm.getApplList();
	}
	
	public Collection<ApplGroup> getApplGroupList() {
		return npm.getApplGroupList();
	}
	
	public Collection<ApplInstance> getApplInstList(){
		return npm.getApplInstList();
	}

	public Collection<PrimInstName<PrimAppl>> getApplInstNameList(){
		return npm.getApplInstNameList();
	}

	public Collection<CntrInstance> getCntrInstList(){
		return npm.getCntrInstList();
	}
	
	public Collection<PrimInstName<PrimCntr>> getCntrInstNameList(){
		return npm.getCntrInstNameList();
	}
	
	public Collection<CntrInstance> getCntrInstBottomList(){
		return npm.getCntrInstBottomList();
	}

	public PrimInstName<PrimCntr> getBottomCntrInstance( PrimInstName<? extends PrimType> primIn ) {
		return npm.getBottomCntrInstance( primIn );
	}
	
	public Collection<PrimInstName<PrimAppl>> getApplInstNames( PrimName<PrimAppl> applName ){
		return npm.getApplInsts(applName);
	}
	
	public Collection<PrimInstName<PrimCntr>> getCntrInstNames( PrimName<PrimCntr> cntrName ){
		return npm.getCntrInsts(cntrName);
	}

	public Map<PrimName<PrimAppl>,Collection<PrimInstName<PrimAppl>>> getApplInstNamesInCntrInstName( PrimInstName<PrimCntr> cntrInstName ) {
		return npm.getApplInstNamesInCntrInstName( cntrInstName );
	}

	public Map<PrimName<PrimCntr>,Collection<PrimInstName<PrimCntr>>> getCntrInstNamesInCntrInstName( PrimInstName<PrimCntr> cntrInstName ) {
		return npm.getCntrInstNamesInCntrInstName( cntrInstName );
	}
	
	public Collection<PrimInstName<PrimAppl>> getApplInstNamesInCntrInstName( PrimInstName<PrimCntr> cntrInstName, PrimName<PrimAppl>ofApplName ){
		return npm.getApplInstNamesInCntrInstName( cntrInstName, ofApplName );
	}
	
	public Collection<PrimInstName<PrimCntr>> getCntrInstNamesInCntrInstName( PrimInstName<PrimCntr> cntrInstName, PrimName<PrimCntr>ofCntrName ) {
		return npm.getCntrInstNamesInCntrInstName( cntrInstName, ofCntrName );
	}
	
	public Collection<PrimInstName<PrimCntr>> getCntrInstsAboveCntrInst( PrimInstName<PrimCntr> cntrInstName) {
		return npm.getCntrInstsAboveCntrInst( cntrInstName );
	}
	
	public Collection<PrimInstName<PrimAppl>> getApplInstsAboveCntrInst(PrimInstName<PrimCntr> cntrInstName ) {
		return npm.getApplInstsAboveCntrInst( cntrInstName );
	}


	public Collection<PrimInstName<? extends PrimType>> getPrimInstsAboveCntrInst( PrimInstName<PrimCntr> cntrInstName )
	{
		return npm.getPrimInstsAboveCntrInst( cntrInstName );
	}

	public Collection<PrimInstName<PrimCntr>> getCntrInstsConnectedToCntrInst( PrimInstName<PrimCntr> cntrInstName )
	{
		return npm.getCntrInstsConnectedToCntrInst( cntrInstName );
	}
	
	public Collection<PrimInstName<PrimAppl>> getApplInstsAboveCntrInst(PrimInstName<PrimCntr> cntrInstNameA, PrimName<PrimAppl> applName ) {
		return npm.getApplInstsAboveCntrInst(cntrInstNameA, applName);
	}

	public Collection<PrimInstName<PrimCntr>> getCntrInstsAboveCntrInst( PrimInstName<PrimCntr> cntrInstName, PrimName<PrimCntr> cntrName)
	{
		return npm.getCntrInstsAboveCntrInst( cntrInstName, cntrName );
	}

	public Collection<PrimInstName<PrimCntr>> getCntrInstsConnectedToCntrInst( PrimInstName<PrimCntr> cntrInstName, PrimName<PrimCntr> cntrName)
	{
		return npm.getCntrInstsConnectedToCntrInst( cntrInstName, cntrName );
	}
	
	/**
	 * Get all instances of this application in the map.
	 */
	public Collection<PrimInstName<PrimAppl>> getApplInsts(PrimName<PrimAppl> applName ) {
		return npm.getApplInsts(applName);
	}
	
	public Collection<PrimInstName<PrimCntr>> getCntrInsts(PrimName<PrimCntr> cntrName ) {
		return npm.getCntrInsts(cntrName);
	}
	
	
	public int getNumApplInsts() {
		return npm.getNumApplInsts();
	}

    public int getNumBoEs() {
		return npm.getNumBoEs();
    }
    
    public int getNumOfferings() {
        return npm.getNumOfferings();
    }
	
    public Collection<Offering> getOfferingList() {
		return npm.getOfferingList();
	}

    /**
     * Stack is the set of containers below an instance
     */
	public List<PrimInstName<PrimCntr>> getStackOfCntrInsts( PrimInstName<? extends PrimType> instName )
    {
		// The list comes from the inner map, and its order is whatever that map gives.
		return npm.getStackOfCntrInsts( instName );
	}
    
    
    /**
     *  Data copied out of a PlaceMapWrapper for comparing maps.
     */
    public static class PlaceMapDataForComparison
    {
        
        private final VSPVersioner version;
        private final SystemUtility systemUtility;
        private final int changeDistanceFromOriginal;
        private final float totalSatLD;
        
        public PlaceMapDataForComparison( PlaceMapWrapper map, PlaceMapWrapper originalInputMap )
        {
            // The version is deep-copied so that later changes to map leave this snapshot
            // unchanged.
            this.version = map.getVersion().deepCopy();
            // partialInitialiseFromMap runs on the object returned by dup(), not on the reference
            // held by the subscriber.
            this.systemUtility = map.agSubscriber.getSystemUtilityReference().dup();
            systemUtility.partialInitialiseFromMap(map.getInside());
            
            this.totalSatLD = map.getTotalSatisifiedLDDemand();
            // map is the after side and originalInputMap the before side; see
            // getPlacementChangeCount for the counting rule.
            this.changeDistanceFromOriginal = map.getPlacementChangeCount(originalInputMap);
        }
        
        
        /**
         *  Obtain the Version of the source PlaceMap at the time this object was
         * constructed. This is a deep-copied object.
         * 
         * @return  A Versioner
         */
        public VSPVersioner getVersion() { return version; }
        
        /**
         * Obtain the System Utility of the source PlaceMap at the time this
         * object was constructed, partially initialised from that map. The
         * object returned is <B>mutable</B>.
         */
        public SystemUtility getSystemUtility() { return systemUtility; }

        public int getChangeDistanceFromOriginal() { return changeDistanceFromOriginal; }

        public float getTotalSatLD() { return totalSatLD; }
        
    }
    
    
    
    /**
     * Result holder for placing into the inside map
     */
    private static class PlaceMapInsideHelperRet
    {
        
        private static final String _fullClassName = PlaceMapInsideHelperRet.class.getName();
        /**
         * Keeps the text after the last '.'. For this nested class getName gives
         * "...PlaceMapWrapper$PlaceMapInsideHelperRet", so the short name is
         * "PlaceMapWrapper$PlaceMapInsideHelperRet". With no '.', lastIndexOf gives -1 and the
         * whole name is kept.
         */
        private static final String _shortClassName = _fullClassName.substring( _fullClassName.lastIndexOf('.') + 1);
        
        boolean okay;
        /**
         * Has meaning only when okay is true. Otherwise it may be null.
         */
        PrimInstName<PrimCntr> placeInCntrInstName;
        
        public String toString()
        {
            StringBuilder sb = new StringBuilder();
            
            sb.append( "{" ).append( _shortClassName ).append( " okay="  ).append( okay )
               .append( ", placeInCntrInstName=" ).append( placeInCntrInstName )
               .append( "}" );
            
            return sb.toString();
        }
        
    }
}
